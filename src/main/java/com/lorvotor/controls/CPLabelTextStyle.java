/*
 * Describes one run of label text with an optional font, background and foreground, where a null
 * font or a color of 0 means that part is unstyled. The static helpers turn a localized string
 * into such runs. parseLocalizedStringForBoldStyling swaps %b pairs for numbered placeholders, and
 * buildLocalizedParamString splits on those placeholders and styles each filled-in parameter. The
 * result is the list that CPLabel.setStyledText reads.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

import java.util.ArrayList;

public class CPLabelTextStyle
{
	private String _text;

	private Typeface _font;

	private int _foreground;

	private int _background;

	public CPLabelTextStyle(String text)
	{
		this.setText(text);
		this.setBackground(0);
		this.setForeground(0);
	}

	public CPLabelTextStyle(String text, Typeface font, int background, int foreground)
	{
		this.setText(text);
		this.setFont(font);
		this.setBackground(background);
		this.setForeground(foreground);
	}

	/**
	 * CPLabel.setStyledText adds spans only for the parts that are set, so a color of exactly 0
	 * can never be applied.
	 */
	public boolean getHasStyle()
	{
		return this.getFont() != null || this.getBackground() != 0 || this.getForeground() != 0;
	}

	public String setText(String value)
	{
		_text = value;

		return value;
	}

	public String getText()
	{
		return this._text;
	}

	public Typeface setFont(Typeface value)
	{
		_font = value;

		return value;
	}

	public Typeface getFont()
	{
		return _font;
	}

	public int setBackground(int value)
	{
		_background = value;

		return value;
	}

	public int getBackground()
	{
		return this._background;
	}

	public int setForeground(int value)
	{
		_foreground = value;

		return value;
	}

	public int getForeground()
	{
		return this._foreground;
	}

	public static String parseLocalizedStringForBoldStyling(String localizedString, ArrayList boldParams)
	{
		String result = localizedString;

		int i = 1;

		do
		{
			if (!NativeStringUtility.contains(result, "%b"))
			{
				break;
			}

			// Example, with substring taking a start and a length: Save %bfile%b now gives openIdx
			// 5 and closeIdx 11, so the result becomes Save %1 now and file is added to
			// boldParams; a next pair would become %2.
			int openIdx = NativeStringUtility.indexOf(result, "%b");
			int closeIdx = NativeStringUtility.indexOf(result, "%b", openIdx + 1);

			String leftHalf = NativeStringUtility.substring(result, 0, openIdx);
			String middle = NativeStringUtility.substring(result, openIdx + 2, closeIdx - (openIdx + 2));
			String rightHalf = NativeStringUtility.substring(result, closeIdx + 2, result.length() - (closeIdx + 2));
			String paramStr = "%" + Integer.toString(i);

			result = leftHalf + paramStr + rightHalf;
			boldParams.add(middle);
			i++;
		} while (true);

		return result;
	}

	public static ArrayList buildLocalizedParamString(String baseString, ArrayList parameters, Typeface font, int background, int foreground)
	{
		ArrayList result = new ArrayList();

		int paramCount = parameters.size();

		ArrayList components = new ArrayList();
		components.add(baseString);

		for (int i = 0; i < paramCount; i++)
		{
			String paramStr = "%" + Integer.toString(i + 1);

			ArrayList newComponents = new ArrayList();

			for (int j = 0; j < components.size(); j++)
			{
				String ns = (String)components.get(j);

				// Splits every component on each placeholder in turn, keeping the placeholder as
				// its own component.
				String[] split = NativeStringUtility.split(ns, paramStr);

				for (int s = 0; s < split.length; s++)
				{
					String subStr = split[s];

					// handle interior seperators... make sure to re-add them
					if (s >= 1)
					{
						newComponents.add(paramStr);
					}

					if (subStr.length() > 0)
					{
						newComponents.add(subStr);
					}
				}
			}

			components = newComponents;
		}

		for (int ci = 0; ci < components.size(); ci++)
		{
			String str = (String)components.get(ci);

			// Only two-character tokens starting with % count as placeholders. convertToInt falls
			// back to -1 for a non-digit, which keeps the token as plain text.
			if (str.length() == 2 && NativeStringUtility.startsWith(str, "%"))
			{
				String leftPart = NativeStringUtility.substring(str, 1, 1);

				int index = NativeStringUtility.convertToInt(leftPart, -1);

				// placeholders are numbered from 1, so decrement to get the parameter index
				if (index > 0)
				{
					index--;
					// For example, Save %1 now with parameters [file] yields three runs: plain
					// Save, file with the given font and colors, and plain now.
					CPLabelTextStyle txtPart = new CPLabelTextStyle((String)parameters.get(index), font, background, foreground);

					result.add(txtPart);
				}
				else
				{
					CPLabelTextStyle txtPart = new CPLabelTextStyle(str);

					result.add(txtPart);
				}
			}
			else
			{
				CPLabelTextStyle txtPart = new CPLabelTextStyle(str);

				result.add(txtPart);
			}
		}

		return result;
	}
}
