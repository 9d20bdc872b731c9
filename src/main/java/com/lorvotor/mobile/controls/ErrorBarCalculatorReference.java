package com.lorvotor.mobile.controls;

/**
 * Specifies a reference axis, which is used to determine the required length by an error bar.
 */
public enum ErrorBarCalculatorReference 
{
	/**
	 * Specifies the X-axis as the reference axis.
	 */
	X(0),

    /**
     * Specifies the Y-axis as the reference axis.
     */
    Y(1);
	
    private int _value;

    ErrorBarCalculatorReference(int value)
    {
    	_value = value;
    }
    
    public int getValue()
    {
    	return _value;
    }
    
    /**
     * Maps a stored int back to its constant. Any value other than 0 or 1 returns null instead of
     * throwing. This is an overload, separate from the String valueOf that every enum has.
     */
    public static ErrorBarCalculatorReference valueOf(int value)
    {
        switch (value)
        {
            case 0:
            {
                return X;
            }

            case 1:
            {
                return Y;
            }

            default:
            {
                return null;
            }
        }
    }	
}
