/*
 * Base for segments that serialize as a brace-wrapped block. serialize writes the getType value as
 * the type entry, then adds whatever serializeOverride returns, which stays empty unless a
 * subclass overrides it.
 */
package com.lorvotor.mobile.controls;

abstract class SegmentData implements IVisualData
{
	public abstract void getPointsOverride(List__1<PointData> points, GetPointsSettings settings);
	public abstract void scaleByViewport(RectData newViewport);


	protected String serializeOverride()
	{
		return "";
	}

	public abstract String getType();

	/**
	 * Default function for serializing the object.
	
	 * Returns:The serialization.
	 */
	public String serialize()
	{
		IGStringBuilder sb = new IGStringBuilder();
		sb.appendLine("{");
		sb.appendLine(StringHelper.add(StringHelper.add("type: \"", this.getType()), "\", "));
		sb.appendLine(this.serializeOverride());
		sb.appendLine("}");
		return sb.toString();
	}
}
