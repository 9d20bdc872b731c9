/*
 * Data form of a poly Bézier segment. It holds its points as PointData converted from a
 * PolyBezierSegment, writes them as a "points: [ ... ]" text block, can rescale them into
 * viewport-relative fractions, and can append them to another list. It reports its type as
 * "PolyBezierSpline".
 */
package com.lorvotor.mobile.controls;

class PolyBezierSegmentData extends SegmentData {
	private List__1<PointData> _points;
	public List__1<PointData> setPoints(List__1<PointData> value) {
		_points = value;
		return value;
	}

	public List__1<PointData> getPoints() {
		return _points;
	}

	public PolyBezierSegmentData() {
		setPoints(new List__1<PointData>(new TypeInfo(PointData.class)));
	}

	public PolyBezierSegmentData(PolyBezierSegment segment) {
		setPoints(new List__1<PointData>(new TypeInfo(PointData.class)));

		// Each segment point is converted with PointData.fromPoint and added in the same order.
		for (int i = 0; i < segment.getPoints().getCount(); ++i) {
			getPoints().add(PointData.fromPoint(segment.getPoints().inner[i]));
		}
	}

	protected String serializeOverride() {
		IGStringBuilder builder = new IGStringBuilder();

		builder.appendLine("points: [");

		// A ", " separator goes before every point except the first, giving entries shaped like "{
		// x: X, y: Y}" inside the brackets.
		for (int i = 0; i < getPoints().getCount(); i++) {
			if (i != 0) {
				builder.append(", ");
			}

			builder.append(StringHelper.add(StringHelper.add(StringHelper.add(
				StringHelper.add("{ x: ", getPoints().inner[i].getX()),
				", y: "), getPoints().inner[i].getY()),
				"}"));
		}

		builder.appendLine("]");

		return builder.toString();
	}

	public String getType() {
		return "PolyBezierSpline";
	}
	public void scaleByViewport(RectData viewport)
{

for(int i = 0; i < getPoints().getCount(); i++) {
// Each coordinate becomes a fraction of the viewport, (x - left) / width. With left 100 and width
// 200, x = 150 becomes 0.25. A zero width or height gives an infinite or NaN coordinate under
// double arithmetic.
getPoints().inner[i] = new PointData(((getPoints().inner[i].getX() - viewport.getLeft()) / viewport.getWidth()),
												  ((getPoints().inner[i].getY() - viewport.getTop()) / viewport.getHeight()));
}
}

public void getPointsOverride(List__1<PointData> target, GetPointsSettings settings)
{

// Appends fresh PointData copies of the coordinates after any entries the target already holds.
for(int i = 0; i < getPoints().getCount(); i++) {
target.add(new PointData(getPoints().inner[i].getX(),
		getPoints().inner[i].getY()));
}
}
}
