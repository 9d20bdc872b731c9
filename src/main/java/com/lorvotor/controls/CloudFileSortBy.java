/*
 * Lists the cloud file sort orders, each carrying a fixed int code from 0 to 6 that valueOf(int)
 * maps back to its constant.
 */
package com.lorvotor.controls;

public enum CloudFileSortBy {
    
    DEFAULT(0), 
    NAME_ASC(1), 
    NAME_DESC(2), 
    OWNER_ASC(3), 
    OWNER_DESC(4), 
    DATE_ASC(5), 
    DATE_DESC(6);
    /**
     * Fallback that valueOf(int) returns for codes outside 0 to 6.
     */
    public static final CloudFileSortBy __DEFAULT = DEFAULT;
    
    private int _value;
    
    CloudFileSortBy(int value) {
        _value = value;
    }
    
    public int getValue() {
        return _value;
    }
    
    /**
     * Unknown codes such as -1 or 7 fall back to DEFAULT instead of throwing.
     */
    public static CloudFileSortBy valueOf(int value) {
        switch (value) {
           case 0:
              return DEFAULT;
           case 1:
              return NAME_ASC;
           case 2:
              return NAME_DESC;
           case 3:
              return OWNER_ASC;
           case 4:
              return OWNER_DESC;
           case 5:
              return DATE_ASC;
           case 6:
              return DATE_DESC;
           default:
              return __DEFAULT;
        }
    }
}
