/*
 * Names the keys a test can press, each with a small integer code.
 */
package com.lorvotor.controls;

public enum UITestKeyEnum {
    ENTER (0),
    ESCAPE (1);

    private int _value;

    UITestKeyEnum(int value) {
        this._value = value;
    }

    public int getValue() {
        return this._value;
    }

    /**
     * Maps 0 and 1 back to keys; any other value returns null.
     */
    public static UITestKeyEnum valueOf(int value) {
        switch (value)
        {
            case 0:	return ENTER;
            case 1:	return ESCAPE;
        }

        return null;
    }

}
