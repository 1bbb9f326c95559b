/*
 * One row of the download table, filled column by column by queryAll.
 */
package com.sensetime.sensearsourcemanager.cache;

public class MaterialRecord {

    public String id;
    public String fileName;
    public int size;
    public long updateTime;
}
