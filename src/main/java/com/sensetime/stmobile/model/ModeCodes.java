/*
 * Three integer mode constants, 1 to 3, named by ordinal word.
 */
package com.sensetime.stmobile.model;

public class ModeCodes {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    public static final int MODE_THREE = 3;
}
