package com.lorvotor.controls;

/**
 * Defines visual markers that can be displayed on a map.
 */
public enum MarkerSymbol
{
    /**
     * Represents a circle marker in the map.
     */
    CIRCLE( 0 ),

    /**
     * Represents a triangle marker in the map.
     */
    TRIANGLE( 1 ),

    /**
     * Represents a square marker in the map.
     */
    SQUARE( 2 ),

    /**
     * Represents a diamond marker in the map.
     */
    DIAMOND( 3 ),

    /**
     * Represents a pyramid shape marker in the map.
     */
    PYRAMID( 4 ),

    /**
     * Represents a pentagon shape marker in the map.
     */
    PENTAGON( 5 ),

    /**
     * Represents a hexagon shape marker in the map.
     */
    HEXAGON( 6 ),

    /**
     * Represents a tetragram shape marker in the map.
     */
    TETRAGRAM( 7 ),

    /**
     * Represents a pentagram shape marker in the map.
     */
    PENTAGRAM( 8 ),

    /**
     * Represents a hexagram shape marker in the map.
     */
    HEXAGRAM( 9 ),
    ;

    /**
     * Each code must match its case in valueOf(int) below.
     */
    private int _value;
    MarkerSymbol( int value )
    {
        this._value = value;
    }

    /**
     * MarkerSymbol as an integer.
     */
    public int getValue()
    {
        return this._value;
    }

    /**
     * Parse integer to MarkerSymbol.
     */
    public static MarkerSymbol valueOf( int value )
    {
        switch ( value )
        {
            case 0:
                return CIRCLE;
            case 1:
                return TRIANGLE;
            case 2:
                return SQUARE;
            case 3:
                return DIAMOND;
            case 4:
                return PYRAMID;
            case 5:
                return PENTAGON;
            case 6:
                return HEXAGON;
            case 7:
                return TETRAGRAM;
            case 8:
                return PENTAGRAM;
            case 9:
                return HEXAGRAM;
            default:
                return null;
        }
    }
}
