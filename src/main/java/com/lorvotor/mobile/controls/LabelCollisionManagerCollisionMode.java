package com.lorvotor.mobile.controls;

/**
 * LabelCollisionManagerCollisionMode: its constants as the engine uses them; getValue gives the code, valueOf(int) maps it back.
 */
enum LabelCollisionManagerCollisionMode
{
    SIMULATED_ANNEALING(0),
    GREEDY_CENTER_OF_MASS(1);

    private int _value;

    private LabelCollisionManagerCollisionMode(int value)
    {
        _value = value;
    }

    public int getValue()
    {
        return _value;
    }

    public static LabelCollisionManagerCollisionMode valueOf(int i)
    {
        switch (i)
        {
            case 0:
                return SIMULATED_ANNEALING;
            case 1:
                return GREEDY_CENTER_OF_MASS;
            default:
                return null;
        }
    }
}
