package com.lorvotor.mobile.controls;

/**
 * Gives the axes their number abbreviator: each number gets the largest of K, M, B, T, Q that it
 * reaches (1500 becomes "1.5K").
 */
class NumberAbbreviatorFactory
{
	public static INumberAbbreviator getAbbreviator(SRProvider srp)
	{
		return new INumberAbbreviator()
		{
			public String abbreviate(double value)
			{
				DataAbbreviation abbreviation = DataAbbreviator.abbreviate(value, DataAbbreviationMode.INDEPENDENT, -1, -1);
				return StringHelper.add(abbreviation.getText(), abbreviation.getSymbol());
			}
		};
	}
}
