package com.lorvotor.controls;

/**
 * The kind of data source account. The numbers are the AuthenticationType codes sent as
 * "accountType" (token 1, aws 3, twoLeggedOAuth 4); GENERIC is plain credentials.
 */
public enum AccountType {
    GENERIC(0),
    OAUTH(1),
    AWS(3),
    TWO_LEGGED_OAUTH(4),
    EMPTY(5);

    private int _value;

    AccountType(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives null.
     */
    public static AccountType valueOf(int value) {
        switch (value) {
            case 0:
                return GENERIC;
            case 1:
                return OAUTH;
            case 3:
                return AWS;
            case 4:
                return TWO_LEGGED_OAUTH;
            case 5:
                return EMPTY;
            default:
                return null;
        }
    }
}
