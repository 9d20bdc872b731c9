/*
 * Extends the linear graph's visual data with an optional needle path primitive and needle data.
 * scaleByViewport and scaleFromDevicePixels also apply to the needle path when it is present.
 * serialize splices the needle entries into the base object text.
 */
package com.lorvotor.mobile.controls;

/**
 *@hidden 
 */

class LinearGaugeVisualData extends LinearGraphVisualData
{
	public LinearGaugeVisualData()
	{
	}
	
	private PrimitiveVisualData _needlePath;
	public PrimitiveVisualData setNeedlePath(PrimitiveVisualData value)
	{
		this._needlePath = value;
		return value;
	}
	public PrimitiveVisualData getNeedlePath()
	{
		return this._needlePath;
	}
	
	private LinearNeedleVisualData _needle;
	public LinearNeedleVisualData setNeedle(LinearNeedleVisualData value)
	{
		this._needle = value;
		return value;
	}
	public LinearNeedleVisualData getNeedle()
	{
		return this._needle;
	}
	
	public void scaleByViewport()
	{
		super.scaleByViewport();
		
		if (this.getNeedlePath() != null)
		{
			// The needle path is normalized against the same viewport as the rest of the graph.
			this.getNeedlePath().scaleByViewport(this.getViewport());
		}
	}
	
	public void scaleFromDevicePixels(VisualDataPixelScalingOptions scalingOptions)
	{
		super.scaleFromDevicePixels(scalingOptions);

		if (this.getNeedlePath() != null)
		{
			// Only the needle path's appearance is rescaled here, not its geometry.
			this.getNeedlePath().getAppearance().scaleFromDevicePixels(scalingOptions);
		}
	}

	public String serialize()
	{
		String baseJson = super.serialize();
		IGStringBuilder sb = new IGStringBuilder();
		// isFirst decides whether a comma separator is needed before the next entry.
		boolean isFirst = baseJson.length() == 0;

		if (this.getNeedlePath() != null)
		{
			if (isFirst)
				isFirst = false;
			else
				sb.append(", ");

			sb.append("needlePath: ");
			sb.appendLine(this.getNeedlePath().serialize());
		}

		if (this.getNeedle() != null)
		{
			if (isFirst)
				isFirst = false;
			else
				sb.append(", ");

			sb.append("needle: ");
			sb.appendLine(this.getNeedle().serialize());
		}

		if (isFirst) 
		{
			// With no needle entries added, the base text is returned unchanged.
			return baseJson;
		}

		sb.append("}");

		// The last character of the base text is dropped and the added entries are appended with a
		// closing brace; for example, "{a: 1}" becomes "{a: 1, needlePath: …}" with line breaks
		// after each entry.
		return StringHelper.add(StringHelper.substring(baseJson, 0, baseJson.length() - 1) , sb.toString());
	}
}
