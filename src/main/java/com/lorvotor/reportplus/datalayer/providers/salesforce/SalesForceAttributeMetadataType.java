/*
 * Lists Salesforce attribute metadata kinds, each with a fixed integer code from 0 for the unknown
 * kind to 15 for float. getValue gives the code and valueOf(int) maps a code back to its constant,
 * so the two round-trip for every code from 0 to 15.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforce;

public enum SalesForceAttributeMetadataType {
    SFUNKNOWNATTRIBUTE_METADATA(0),
    SFBIG_INT_ATTRIBUTE_METADATA(1),
    SFBOOLEAN_ATTRIBUTE_METADATA(2),
    SFBOOLEAN_OPTION_SET_METADATA(3),
    SFDATE_TIME_ATTRIBUTE_METADATA(4),
    SFDECIMAL_ATTRIBUTE_METADATA(5),
    SFDOUBLE_ATTRIBUTE_METADATA(6),
    SFINTEGER_ATTRIBUTE_METADATA(7),
    SFLOOKUP_ATTRIBUTE_METADATA(8),
    SFMEMO_ATTRIBUTE_METADATA(9),
    SFMONEY_ATTRIBUTE_METADATA(10),
    SFPICKLIST_ATTRIBUTE_METADATA(11),
    SFSTATE_ATTRIBUTE_METADATA(12),
    SFSTATUS_ATTRIBUTE_METADATA(13),
    SFSTRING_ATTRIBUTE_METADATA(14),
    SFFLOAT_ATTRIBUTE_METADATA(15);

    /**
     * The code is set by each constant's constructor; it matches declaration order but is stored
     * explicitly, so reordering the constants leaves it unchanged.
     */
    private int _value;

    private SalesForceAttributeMetadataType(int Value) {
        _value = Value;
    }

    public int getValue() {
        return _value;
    }

    /**
     * Overloads the enum's built-in valueOf(String) with an int lookup; any code outside 0 to 15
     * returns null rather than throwing, so callers must check for null. A new constant needs its
     * own case here as well.
     */
    public static SalesForceAttributeMetadataType valueOf(int value) {
        switch (value) {
            case 0:
                return SFUNKNOWNATTRIBUTE_METADATA;
            case 1:
                return SFBIG_INT_ATTRIBUTE_METADATA;
            case 2:
                return SFBOOLEAN_ATTRIBUTE_METADATA;
            case 3:
                return SFBOOLEAN_OPTION_SET_METADATA;
            case 4:
                return SFDATE_TIME_ATTRIBUTE_METADATA;
            case 5:
                return SFDECIMAL_ATTRIBUTE_METADATA;
            case 6:
                return SFDOUBLE_ATTRIBUTE_METADATA;
            case 7:
                return SFINTEGER_ATTRIBUTE_METADATA;
            case 8:
                return SFLOOKUP_ATTRIBUTE_METADATA;
            case 9:
                return SFMEMO_ATTRIBUTE_METADATA;
            case 10:
                return SFMONEY_ATTRIBUTE_METADATA;
            case 11:
                return SFPICKLIST_ATTRIBUTE_METADATA;
            case 12:
                return SFSTATE_ATTRIBUTE_METADATA;
            case 13:
                return SFSTATUS_ATTRIBUTE_METADATA;
            case 14:
                return SFSTRING_ATTRIBUTE_METADATA;
            case 15:
                return SFFLOAT_ATTRIBUTE_METADATA;
            default:
                return null;
        }
    }
}
