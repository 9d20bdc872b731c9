/*
 * Scatter series kinds coded 0 to 3: points, points with a line, bubbles and outliers; other codes
 * give null.
 */
package com.lorvotor.mobilechart;

public enum ScatterDataItemType
{
	SCATTER(0),
	SCATTER_LINE(1),
	BUBBLE(2),
	SCATTER_OUTLIER(3);

	private int _value;
	private ScatterDataItemType(int value) { _value = value; }
	public int getValue() { return _value; }

	public static ScatterDataItemType valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return SCATTER;
			case 1:
				return SCATTER_LINE;
			case 2:
				return BUBBLE;
			case 3:
				return SCATTER_OUTLIER;
		}
		return null;
	}
}
