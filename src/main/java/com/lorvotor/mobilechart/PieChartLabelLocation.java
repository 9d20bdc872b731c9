package com.lorvotor.mobilechart;

/**
 * The integer codes are not in declaration order (`OUTSIDE_EDGE` is 6). The label layer draws
 * `OUTSIDE_EDGE` as arc text, like `INSIDE`.
 */
public enum PieChartLabelLocation
{
	/**
	 No labels appear alongside the series.
	 */
	NO_LABELS(0),

	/**
	 The label appears inside of each slice.
	 */
	INSIDE(1),

	/**
	 The label appears just inside of the outer edge of each slice.
	 */
	INSIDE_EDGE(2),

	/**
	 Slice labels are placed outside the slices and centered.
	 */
	OUTSIDE_CENTER(3),

	/**
	 Slice labels are placed outside the slices and in their corners.
	 */
	OUTSIDE_CORNER(4),

	/**
	 Slice labels are placed outside the slices and in columns, aligned with other nearby labels.
	 */
	OUTSIDE_COLUMN(5),

	/**
	 Label placement automatically adjusts appearance type based on available space.
	 */
	OUTSIDE_EDGE(6);
	
	private int _value;
	private PieChartLabelLocation(int value) { _value = value; }
	public int getValue() { return _value; }
	
	/**
	 * Maps a code back to its constant. Returns null for any code outside 0..6, so callers must
	 * handle null.
	 */
	public static PieChartLabelLocation valueOf(int value)
	{
		switch (value)
		{
			case 0:
				return PieChartLabelLocation.NO_LABELS;
			case 1:
				return PieChartLabelLocation.INSIDE;
			case 2:
				return PieChartLabelLocation.INSIDE_EDGE;
			case 3:
				return PieChartLabelLocation.OUTSIDE_CENTER;
			case 4:
				return PieChartLabelLocation.OUTSIDE_CORNER;
			case 5:
				return PieChartLabelLocation.OUTSIDE_COLUMN;
			case 6:
				return PieChartLabelLocation.OUTSIDE_EDGE;
		}
		return null;
	}
}
