/*
 * Mutable holder for two int values, both starting at zero.
 */
package com.lormemex.zsq.shipei;

public class IntPair {
    public int first;
    public int second;
}
