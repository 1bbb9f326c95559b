/*
 * Two integer feature code constants, 300 and 301, named by value.
 */
package com.sensetime.stmobile.model;

public class FeatureCodes {
    public static final int FEATURE_CODE_300 = 300;
    public static final int FEATURE_CODE_301 = 301;
}
