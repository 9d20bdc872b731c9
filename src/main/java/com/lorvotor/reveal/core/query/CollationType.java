/*
 * Lists two collation modes, each paired with an integer code that getValue returns and
 * valueOf(int) maps back to the constant.
 */
package com.lorvotor.reveal.core.query;

public enum CollationType
{
	NONE(0),
	NO_CASE(1);

	public static final CollationType __DEFAULT = NONE;
	private int _value;
    private CollationType(int s){
        this._value = s;
    }

    public int getValue() {
        return this._value;
    }

    /**
     * Any code other than 0 or 1 falls back to NONE through __DEFAULT instead of throwing, so
     * valueOf(5) returns NONE.
     */
    public static CollationType valueOf(int value) {
        switch (value)
        {
        	case 0:
                return CollationType.NONE;
            case 1:
                return CollationType.NO_CASE;
        }
        return __DEFAULT;
    }
}
