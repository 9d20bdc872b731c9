/*
 * Lists the LinkedIn creative categories with fixed integer codes 0 to 3 and converts codes back
 * to constants.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

public enum CreativeCategory{
    SHARES (0),
    POSTS (1),
    IN_MAIL_CONTENTS (2),
    CAMPAIGNS (3);
    
    public final static CreativeCategory __DEFAULT = SHARES;
    
    private int _value;
    private CreativeCategory(int val) { _value = val; }
    public int getValue() { return _value; }
    /**
     * Overloads the String-based valueOf. Any code outside 0 to 3, such as 7 or -1, maps to
     * __DEFAULT, which is SHARES.
     */
    public static CreativeCategory valueOf(int val) {
        switch (val) {
            case 0:
                return SHARES;
            case 1:
                return POSTS;
            case 2:
                return IN_MAIL_CONTENTS;
            case 3:
                return CAMPAIGNS;
            default:
                return __DEFAULT;
        }
    }
}
