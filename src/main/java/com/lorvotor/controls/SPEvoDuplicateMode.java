/*
 * Selects between duplicating a task and saving it as a template. Each constant carries an integer
 * code that valueOf(int) maps back to the constant.
 */
package com.lorvotor.controls;

enum SPEvoDuplicateMode
{
    DUPLICATE_TASK(0),
    TASK_TEMPLATE(1);

    public static final SPEvoDuplicateMode __DEFAULT = DUPLICATE_TASK;

    private int _value;

    SPEvoDuplicateMode(int value) {
        this._value = value;
    }

    public int getValue() {
        return this._value;
    }

    /**
     * Codes other than 0 and 1 fall back to __DEFAULT, so valueOf(7) returns DUPLICATE_TASK
     * instead of failing.
     */
    public static SPEvoDuplicateMode valueOf(int value) {
        switch (value) {
            case 0:
                return DUPLICATE_TASK;
            case 1:
                return TASK_TEMPLATE;
            default:
                return __DEFAULT;
        }
    }
}
