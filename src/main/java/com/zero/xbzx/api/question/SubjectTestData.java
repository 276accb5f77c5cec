/*
 * Declares an empty class with no fields or methods, so it carries no data.
 */
package com.zero.xbzx.api.question;

public class SubjectTestData {

}
