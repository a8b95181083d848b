/*
 * Immutable holder of one Traffic row whose five fields are all kept as the strings given, so
 * Backup can write and read rows without converting counts or timestamps.
 */
package com.elreNia.base;

/**
 * One row of the Traffic table, as Backup writes and reads it.
 */
public class TrafficUnit {

    private String key;
    private String updstmp;
    private String value;
    private String type;
    /**
     * The count is a String like the other fields; a caller that needs a number parses it.
     */
    private String count;

    public TrafficUnit(String key, String updstmp, String value, String type, String count) {
        this.key = key;
        this.updstmp = updstmp;
        this.value = value;
        this.type = type;
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public String getUpdstmp() {
        return updstmp;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getCount() {
        return count;
    }
}
