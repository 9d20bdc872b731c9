/*
 * Gives n a short display form. The first of Q, T, B, M, K whose threshold does not exceed |n|
 * scales n and supplies the letter; otherwise n is printed with no letter.
 */
package com.lorvotor.mobile.controls;

class DataAbbrivator
{
	/**
	 * Parallel to numbers: multipliers[i] is the letter for threshold numbers[i], so both arrays
	 * need the same length and largest-first order.
	 */
	static char[] multipliers = new char[] { 'Q', 'T', 'B', 'M', 'K' };
	static double[] numbers = new double[] { 1000000000000000d, 1000000000000d, 1000000000, 1000000, 1000 };

	public static DataAbbrivatorInfo get(double n)
	{
		double abs = Math.abs(n);
		// Holds the loop values in one final object so the anonymous classes below can read them.
		final class DataAbbrivatorGetState
		{
			public int index;
			public String num;
			public String value;
		};
		final DataAbbrivatorGetState state = new DataAbbrivatorGetState();
		for (state.index = 0; state.index < multipliers.length; state.index++)
		{
			if (abs >= numbers[state.index])
			{
				state.value = NumberUtil.doubleToString(MathHelpers.round10N(n / numbers[state.index], 1));
				final DataAbbrivatorGetState __self = state;

				return (new Object()
				{
					public DataAbbrivatorInfo invoke()
					{
						DataAbbrivatorInfo info = new DataAbbrivatorInfo();
						info.setValue(__self.value);
						info.setMultiplier(CharHelper.toString(multipliers[__self.index]));
						return info;
					}
				}).invoke();
			}
		}
		state.num = MathUtil.numberToMinDecimalsString(n);

		return (new Object()
		{
			public DataAbbrivatorInfo invoke()
			{
				DataAbbrivatorInfo info = new DataAbbrivatorInfo();
				info.setValue(state.num);
				info.setMultiplier("");
				return info;
			}
		}).invoke();
	}

}
