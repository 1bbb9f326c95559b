/*
 * Two integer property code constants, 800 and 801, named by value.
 */
package com.sensetime.stmobile.model;

public class PropertyCodes {
    public static final int PROPERTY_CODE_800 = 800;
    public static final int PROPERTY_CODE_801 = 801;
}
