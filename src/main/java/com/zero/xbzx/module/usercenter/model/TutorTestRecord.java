/*
 * Declares an empty model class with no fields or methods.
 */
package com.zero.xbzx.module.usercenter.model;

public class TutorTestRecord {
}
