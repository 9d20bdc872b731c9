package com.lorvotor.controls;

/**
 * Integer values map to and from stored numbers through getValue and valueOf.
 */
enum EMProviderSelectionType{
    //**
     //* Cannot select this section
     //*/
NONE(0),//**
    //* Select and preview this section.  Prompt for single item selection if > 1 item
    //*/
SINGLE(1),//**
    //* Select and preview this section. If more than 1 item, show in a separate zoom view to select multiple items.
    //*/
MULTI(2),PREVIEW_AND_SELECT(3);
    private int _value;
    private EMProviderSelectionType(int value) {
        _value = value;
    }
    public int getValue() {
        return _value;
    }
    public static final EMProviderSelectionType __DEFAULT = NONE;
    /**
     * Unknown numbers, for example 7 or -1, yield NONE rather than throwing.
     */
    public static EMProviderSelectionType valueOf(int value) {
        switch (value) {
            case 0:
                return NONE;
            case 1:
                return SINGLE;
            case 2:
                return MULTI;
            case 3:
                return PREVIEW_AND_SELECT;
            default:
                return __DEFAULT;
        }
    }
}


//**
 //* \defgroup EMProviderSelectionTypePrivateClass EMProviderSelectionType Class
 //*  Class representing an enumeration of what preview template sections should be shown.
 //* \sa EMProviderSelectionType
 //* @{
 //*
 //*
 //*/
