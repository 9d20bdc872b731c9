package com.lorvotor.mobile.controls;

abstract class GeometryData implements IVisualData
{
	/** Synonymous with Geometry.GetPointsOverride
	 * @param figures A set of figures. Each figure is a set of segments. Each segment is a list of points.
	 * For shapes like lines and polygons, this figure collection will only
	 * have one element, and each segment will have one point.
	 * But shapes like curves will have more than one point for each segment.
	 */
	public abstract void getPointsOverride(List__1<List__1<PointData>> figures, GetPointsSettings settings);

	/** The string that represents this type of data. */
	public abstract String getType();
	/** A string representing the properties of the data object. It is merged into the serialized string before the closing brace. */
	protected String serializeOverride()
	{
		// The default adds no properties, so only the type is serialized.
		return "";
	}

	public abstract void scaleByViewport(RectData viewport);

	/** Converts to a JSON representation in string form. */
	public String serialize()
	{
		// Builds { type: "<type>", <override>}. With the default empty override the result ends in
		// a comma and a space before the closing brace.
		return StringHelper.add(StringHelper.add(StringHelper.add(StringHelper.add("{ type: \"", this.getType()), "\", "), this.serializeOverride()), "}");
	}

}
