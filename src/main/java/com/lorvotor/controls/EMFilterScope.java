/*
 * Pairs each document filter scope with a fixed int code and decodes codes back through a switch,
 * so valueOf(SEARCH.getValue()) returns SEARCH again, while a code such as 7 or -1 returns ANY
 * instead of null.
 */
package com.lorvotor.controls;

/**
 * Where a document filter applies.
 */
public enum EMFilterScope {
    ANY(0),
    LOCAL(1),
    QUICK_VIEW(2),
    SEARCH(3);

    public static final EMFilterScope __DEFAULT = ANY;

    private int _value;

    EMFilterScope(int value) {
        _value = value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * An unknown number gives __DEFAULT.
     */
    public static EMFilterScope valueOf(int value) {
        switch (value) {
            case 0:
                return ANY;
            case 1:
                return LOCAL;
            case 2:
                return QUICK_VIEW;
            case 3:
                return SEARCH;
            default:
                return __DEFAULT;
        }
    }
}
