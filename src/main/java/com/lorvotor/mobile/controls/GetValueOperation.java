package com.lorvotor.mobile.controls;

/**
 * GetValueOperation: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum GetValueOperation
{
    GET_PROPERTY(0),
    INT_INDEXER(1),
    STRING_INDEXER(2);

    private int _value;

    private GetValueOperation(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static GetValueOperation valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return GET_PROPERTY;
            case 1:
                return INT_INDEXER;
            case 2:
                return STRING_INDEXER;
            default:
                return null;
        }
    }
}
