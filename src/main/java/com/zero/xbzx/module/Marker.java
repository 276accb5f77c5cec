/*
 * Declares Marker, an interface with no members that adds only a type.
 */
package com.zero.xbzx.module;

public interface Marker {
}
