package com.elreNia.base;

/**
 * One preference as Backup writes and reads it. Only the value its constructor was given is set;
 * the others stay unset (value null, valueInt -1, valueLong -1).
 */
public class Setting {

    /**
     * A -1 given to a constructor reads back the same as an unset value, and a null string the
     * same as no string.
     */
    private String key;
    private String value = null;
    private int valueInt = -1;
    private long valueLong = -1;

    public Setting(String key, long valueLong) {
        this.key = key;
        this.valueLong = valueLong;
    }

    public Setting(String key, int valueInt) {
        this.key = key;
        this.valueInt = valueInt;
    }

    public Setting(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getValueInt() {
        return valueInt;
    }

    public long getValueLong() {
        return valueLong;
    }
}
