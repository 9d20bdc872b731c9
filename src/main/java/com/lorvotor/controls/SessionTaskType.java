/*
 * Lists the two session task kinds, each paired with a fixed integer; valueOf(int) maps 0 and 1
 * back to DATA and DOWNLOAD and returns null for any other value.
 */
package com.lorvotor.controls;

/**
 *  An enumeration specifying possible types of session tasks
 */
public enum SessionTaskType {
    DATA(0), DOWNLOAD(1);


    private int _value;

	SessionTaskType(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static SessionTaskType valueOf(int value) {

        switch (value) {

            case 0:
                return SessionTaskType.DATA;
            case 1:
                return SessionTaskType.DOWNLOAD;

        }

        return null;
    }
}
