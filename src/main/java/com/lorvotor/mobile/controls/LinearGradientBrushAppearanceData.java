/*
 * Describes a linear gradient as appearance data: its start and end coordinates plus a list of
 * stop records. serializeOverride writes the coordinates and the serialized stops in one text
 * line.
 */
package com.lorvotor.mobile.controls;

class LinearGradientBrushAppearanceData extends BrushAppearanceData
{
	public LinearGradientBrushAppearanceData()
	{
		// The stops list starts empty rather than null, which the serializer relies on when it
		// reads the count.
		this.setStops(new List__1<GradientStopAppearanceData>(new TypeInfo(GradientStopAppearanceData.class)));
	}
	private double _startX;
	public double setStartX(double value)
	{
		this._startX = value;
		return value;
	}
	public double getStartX()
	{
		return _startX;
	}
	
	private double _startY;
	public double setStartY(double value)
	{
		this._startY = value;
		return value;
	}
	public double getStartY()
	{
		return _startY;
	}
	
	private double _endX;
	public double setEndX(double value)
	{
		this._endX = value;
		return value;
	}
	public double getEndX()
	{
		return _endX;
	}
	
	private double _endY;
	public double setEndY(double value)
	{
		this._endY = value;
		return value;
	}
	public double getEndY()
	{
		return _endY;
	}
	
	private List__1<GradientStopAppearanceData> _stops;
	public List__1<GradientStopAppearanceData> setStops(List__1<GradientStopAppearanceData> value)
	{
		this._stops = value;
		return value;
	}
	public List__1<GradientStopAppearanceData> getStops()
	{
		return this._stops;
	}

	protected String serializeOverride()
	{
		IGStringBuilder sb = new IGStringBuilder();
		// The order is startX, endX, startY, endY, not grouped by point.
		sb.append(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("startX: ",
			Double.valueOf(this.getStartX())), ", endX: "), Double.valueOf(this.getEndX())), ", startY: "),
			Double.valueOf(this.getStartY())), ", endY: "), Double.valueOf(this.getEndY())));
		sb.append(", stops: [");

		for (int i = 0; i < this.getStops().getCount(); i++)
		{
			if (i > 0)
			{
				sb.append(", ");
			}

			// The backing array is read directly, bounded by getCount, giving for example "stops:
			// [s0, s1]".
			sb.append(this.getStops().inner[i].serialize());
		}

		sb.append("]");
		return sb.toString();
	}
	
	public String getType()
	{
		return "linear";
	}
}
