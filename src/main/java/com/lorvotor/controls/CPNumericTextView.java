/*
 * Restricts a text view to numeric input within optional bounds. Each edit goes through
 * textChanged, which accepts text that is in range, a lone minus sign, or a non-negative number
 * still under the minimum, and otherwise removes the last character. Only accepted edits reach the
 * base class. setValue and lostFocus pad numbers with leading zeros up to the minimum digit count,
 * and getValue parses the text back into a number. The arrow up and down commands step the value
 * by one, wrapping between the bounds.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPNumericTextView extends CPTextView
{
	/**
	 * When false, textChanged rejects any text containing a minus sign.
	 */
	private boolean _allowNegatives = true;
	public boolean setAllowNegatives(boolean value)
	{
		_allowNegatives = value;
		return value;
	}
	public boolean getAllowNegatives()
	{
		return _allowNegatives;
	}

	/**
	 * Optional bound; null skips the check wherever the bound is read.
	 */
	private Number _minValue;
	public Number setMinValue(Number value)
	{
		_minValue = value;
		return value;
	}
	public Number getMinValue()
	{
		return _minValue;
	}

	private Number _maxValue;
	public Number setMaxValue(Number value)
	{
		_maxValue = value;
		return value;
	}
	public Number getMaxValue()
	{
		return _maxValue;
	}

	/**
	 * Read only when formatting in setValue and lostFocus; typing shorter numbers is never
	 * blocked.
	 */
	private int _minDigits = 0;
	public int setMinNumberOfDigits(int value)
	{
		_minDigits = value;
		return value;
	}
	public int getMinNumberOfDigits()
	{
		return _minDigits;
	}

	/**
	 * The default of Integer.MAX_VALUE leaves typed length effectively unlimited.
	 */
	private int _maxDigits = Integer.MAX_VALUE;
	public int setMaxNumberOfDigits(int value)
	{
		_maxDigits = value;
		return value;
	}
	public int getMaxNumberOfDigits()
	{
		return _maxDigits;
	}
	
	
	public CPNumericTextView()
	{
		super();
		setKeyboardType(2);
	}

	/**
	 * Accepts numeric text whose parsed value lies within whichever bounds are set, ends included:
	 * with min 1 and max 10, "10" passes and "11" fails.
	 */
	private boolean isValidValue(String text)
	{
		if (CPStringUtility.isNumeric(text))
		{
			double current = NativeStringUtility.parseNumber(text);
			if (!NativeNullableUtility.isNullDouble(_minValue))
			{
				double realMin = NativeNullableUtility.unwrapDouble(_minValue);
				if (realMin > current)
				{
					return false;
				}
			}

			if (!NativeNullableUtility.isNullDouble(_maxValue))
			{
				double realMax = NativeNullableUtility.unwrapDouble(_maxValue);
				if (realMax < current)
				{
					return false;
				}
			}

			return true;
		}

		return false;
	}
	
	/**
	 * Returns true for non-negative numeric text still below the minimum, which more digits can
	 * bring into range: with min 10, "1" may become "15".
	 */
	private boolean isPartialValue(String text)
	{
		if (CPStringUtility.isNumeric(text) && !NativeNullableUtility.isNullDouble(_minValue))
		{
			double current = NativeStringUtility.parseNumber(text);
			return current >= 0 && current < NativeNullableUtility.unwrapDouble(_minValue);
		}
		return false;
	}
	
	/**
	 * With min 10 and max 50, typing "5" passes as a partial value. Typing "55" next is above the
	 * maximum and is not partial, so the field is cut back to "5".
	 */
	protected void textChanged()
	{
		String text = getText();
		if (text != null && text.length() > 0)
		{
			// A lone "-" is let through so a negative number can be started, and a non-negative
			// number below the minimum so more digits can follow. The length limit
			// counts every character, so with a limit of 3, "-12" fits but "-123" does not.
			if ((isValidValue(text) || text.equals("-") || isPartialValue(text)) && (_allowNegatives || !NativeStringUtility.contains(text, "-")) && 
				text.length() <= _maxDigits)
			{
				super.textChanged();
			}
			else
			{
				// Rejected text loses its last character and the caret goes to the end. Returning
				// here keeps the base class from seeing the rejected edit.
				setText(CPStringUtility.substring(text, 0, text.length() - 1));
				moveCaretToTheEnd();
				return;
			}
		}
		else if (text != null && text.equals(""))
		{
			// Empty text always passes through to the base class, so the field can be cleared.
			super.textChanged();
		}
	}
	
	/**
	 * A null value clears the text. Otherwise zeros are prefixed up to the minimum digit count, so
	 * with 3 digits, 7 becomes "007".
	 */
	public void setValue(Number value)
	{
		if (NativeNullableUtility.isNull(value))
		{
			setText("");
		}
		else
		{
			String text = NativeStringUtility.convertNumberToString(NativeNullableUtility.unwrapDouble(value));
				
			if (text.length() < _minDigits)
			{
				while (text.length() < _minDigits)
				{
					text = "0" + text;
				}
			}
			setText(text);
		}
	}
	
	/**
	 * Returns null for null, empty or non-numeric text; otherwise the parsed number wrapped as a
	 * double.
	 */
	public Number getValue()
	{
		String text = getText();
		if (text != null && text.length() > 0 && CPStringUtility.isNumeric(text))
		{
			return NativeNullableUtility.wrapDouble(NativeStringUtility.parseNumber(text));
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * On leaving the field, non-numeric text is cleared and short numbers are zero-padded as in
	 * setValue. If this box held user focus, the focus manager's record of it is then cleared, and
	 * only after that does the base class run.
	 */
	public void lostFocus()
	{
		String text = getText();
		if (text != null && text.length() > 0)
		{
			if (!CPStringUtility.isNumeric(text))
			{
				setText("");
			}
			else if (text.length() < _minDigits)
			{
				while (text.length() < _minDigits)
				{
					text = "0" + text;
				}
				setText(text);
			}
		}
		
		if (hasUserFocus())
		{
			CPKeyboardEventManager.getCurrentFocusManager().registerFocusedTextbox(null);
		}
		
		super.lostFocus();
	}
	
	public ArrayList getSupportedKeyCommands()
	{
		ArrayList arr = super.getSupportedKeyCommands();
		
		// arrow up: increment, wrapping to the minimum past the maximum
		arr.add(new CPKeyCommand(new CPKeyCombo(19), new CPKeyboardCommandBlock() {
			public void invoke(CPKeyCombo keyCombo)
			{
				Number value = getValue();
				// Nothing happens while the field holds no numeric value.
				if (!NativeNullableUtility.isNullDouble(value))
				{
					double realVal = NativeNullableUtility.unwrapDouble(value);
					realVal++;
					// With min 1 and max 10, pressing up at 10 gives 11, which is past the
					// maximum, so the value becomes 1. With no maximum set, the value simply keeps
					// growing.
					if (!NativeNullableUtility.isNullDouble(_maxValue) && realVal > NativeNullableUtility.unwrapDouble(_maxValue))
					{
						realVal = NativeNullableUtility.unwrapDouble(_minValue);
					}
					
					// Going through setValue re-applies zero padding to the stepped value.
					setValue(NativeNullableUtility.wrapDouble(realVal));
				}
			}
		}));
		
		// arrow down: decrement, wrapping to the maximum past the minimum
		arr.add(new CPKeyCommand(new CPKeyCombo(20), new CPKeyboardCommandBlock() {
			public void invoke(CPKeyCombo keyCombo)
			{
				Number value = getValue();
				if (!NativeNullableUtility.isNullDouble(value))
				{
					double realVal = NativeNullableUtility.unwrapDouble(value);
					realVal--;
					// With min 1 and max 10, pressing down at 1 gives 0, which is below the
					// minimum, so the value becomes 10.
					if (!NativeNullableUtility.isNullDouble(_minValue) && realVal < NativeNullableUtility.unwrapDouble(_minValue))
					{
						realVal = NativeNullableUtility.unwrapDouble(_maxValue);
					}
					
					setValue(NativeNullableUtility.wrapDouble(realVal));
				}
			}
		}));
		
		return arr;
	}
}
