package com.lorvotor.controls;

/**
 * Large-number formatting: none, chosen from the value, or thousands (K), millions (M), billions (B), trillions (T).
 * The numbers are stored in documents and read back with valueOf, so they must stay.
 */
public enum CPMKFormattingType {
    NONE(0),
    AUTO(1),
    K(2),
    M(3),
    B(4),
    T(5);

    public static final CPMKFormattingType __DEFAULT = NONE;

    private int _value;

    CPMKFormattingType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives __DEFAULT.
     */
    public static CPMKFormattingType valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return AUTO;
            case 2:
                return K;
            case 3:
                return M;
            case 4:
                return B;
            case 5:
                return T;
            default:
                return __DEFAULT;
        }
    }
}
