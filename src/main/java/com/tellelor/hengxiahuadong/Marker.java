/*
 * Declares an empty interface with no members for other types to implement.
 */
package com.tellelor.hengxiahuadong;

public interface Marker {}
