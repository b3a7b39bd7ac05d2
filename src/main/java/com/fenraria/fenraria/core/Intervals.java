/*
 * Holds shared constants: four Long interval values and three fixed groups of four int ids each,
 * read statically by other code.
 */
package com.fenraria.fenraria.core;

public class Intervals {
    public static final Long longInterval = 1800L;
    public static final Long mediumInterval = 15L;
    public static final Long shortInterval = 6L;
    public static final Long minInterval = 3L;
    public static final int[] groupAIds = {10, 11, 12, 13};
    public static final int[] groupBIds = {16, 17, 18, 19};
    public static final int[] groupCIds = {23, 24, 25, 26};
}
