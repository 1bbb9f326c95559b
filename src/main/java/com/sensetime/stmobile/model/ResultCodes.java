/*
 * A single integer result code constant, 500, named by its value.
 */
package com.sensetime.stmobile.model;

public class ResultCodes {
    public static final int RESULT_CODE_500 = 500;
}
