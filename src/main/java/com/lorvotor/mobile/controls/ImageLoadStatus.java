package com.lorvotor.mobile.controls;

/**
 * ImageLoadStatus: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum ImageLoadStatus
{
    FAILED(0),
    COMPLETED(1),
    CANCELED(2),
    UNKNOWN(3),
    LOADING(4);

    private int _value;

    private ImageLoadStatus(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static ImageLoadStatus valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return FAILED;
            case 1:
                return COMPLETED;
            case 2:
                return CANCELED;
            case 3:
                return UNKNOWN;
            case 4:
                return LOADING;
            default:
                return null;
        }
    }
}
