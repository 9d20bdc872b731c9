/*
 * Holds one number's abbreviated form: the original value, the value divided by the unit
 * multiplier, its whole-number and fraction texts, the joined display text and its precision
 * range. DataAbbreviator fills it, and a freshly constructed one stands for a NaN or infinite
 * input.
 */
package com.lorvotor.mobile.controls;

class DataAbbreviation
{
	/**
	 * The defaults describe an unformatted value: text "NAN", a NaN original, multiplier 1 with an
	 * empty symbol, and precisionMin above precisionMax, which is an empty range. wholeNumber
	 * stays null and number stays 0.
	 */
	public DataAbbreviation()
	{
		this.setMode(DataAbbreviationMode.NONE);
		this.setMultiplier(1);
		this.setSymbol("");
		this.setFraction("");
		this.setText("NAN");
		this.setOriginalNumber(Double.NaN);
		this.setPrecisionMin(Integer.MAX_VALUE);
		this.setPrecisionMax(-Integer.MAX_VALUE);
	}

	private double _originalNumber;

	/**
	 * Each setter returns the value it stored.
	 */
	public double setOriginalNumber(double value)
	{
		this._originalNumber = value;
		return value;
	}

	public double getOriginalNumber()
	{
		return this._originalNumber;
	}

	private String _text;

	public String setText(String value)
	{
		this._text = value;
		return value;
	}

	public String getText()
	{
		return this._text;
	}

	/**
	 * The original number divided by multiplier, e.g. 1500 under a multiplier of 1000 gives 1.5.
	 */
	private double _number;

	public double setNumber(double value)
	{
		this._number = value;
		return value;
	}

	public double getNumber()
	{
		return this._number;
	}

	private String _fraction;

	public String setFraction(String value)
	{
		this._fraction = value;
		return value;
	}

	public String getFraction()
	{
		return this._fraction;
	}

	private String _wholeNumber;

	public String setWholeNumber(String value)
	{
		this._wholeNumber = value;
		return value;
	}

	public String getWholeNumber()
	{
		return this._wholeNumber;
	}

	private DataAbbreviationMode _mode;

	public DataAbbreviationMode setMode(DataAbbreviationMode value)
	{
		this._mode = value;
		return value;
	}

	public DataAbbreviationMode getMode()
	{
		return this._mode;
	}

	private String _symbol;

	public String setSymbol(String value)
	{
		this._symbol = value;
		return value;
	}

	public String getSymbol()
	{
		return this._symbol;
	}

	private double _multiplier;

	public double setMultiplier(double value)
	{
		this._multiplier = value;
		return value;
	}

	public double getMultiplier()
	{
		return this._multiplier;
	}

	private int _precisionMin;

	public int setPrecisionMin(int value)
	{
		this._precisionMin = value;
		return value;
	}

	public int getPrecisionMin()
	{
		return this._precisionMin;
	}

	private int _precisionMax;

	public int setPrecisionMax(int value)
	{
		this._precisionMax = value;
		return value;
	}

	public int getPrecisionMax()
	{
		return this._precisionMax;
	}
}
