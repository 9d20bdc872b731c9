/*
 * Builds and animates one piece of a path outline, which is either a circular arc or a polyline.
 * interpolateSegment blends two source segments into this one. When the two differ in kind, arc
 * size or direction, generateTween first resamples each of them into 20 points so they can be
 * blended point by point. renderSegment then scales and offsets the result, appends it to a
 * PathFigure, and returns the new pen position for the next segment. The flags and point lists are
 * public and are read and written across these calls.
 */
package com.lorvotor.mobile.controls;

/** 
 Helper class for generating the morphing path geometry for a morph segment
*/
class MorphSegment {

	/**
	 * True when segmentPoints describe an arc from point 0 to point 1 with arcRadius; false for a
	 * polyline.
	 */
	public boolean isArcPhase;

	/**
	 * Set when this segment came from blending mismatched sources, so tweenPoints hold its shape.
	 */
	public boolean isTween;

	public boolean hasTweenPoints;

	public boolean isLargeArc;

	public boolean isClockwise;

	public double arcRadius;

	/**
	 * For an arc only the first two points are read, as start and end.
	 */
	public List__1<Point> segmentPoints = new List__1<Point>(new TypeInfo(Point.class));

	public List__1<Point> tweenPoints = new List__1<Point>(new TypeInfo(Point.class));

	public MorphSegment() {
	}

	public void generateTween(double targetArcRadius) {
		tweenPoints.clear();
		Point a;
		Point b;
		if (isArcPhase) {
			if (segmentPoints.getCount() == 0) {
				a = new Point(0, 0);
				b = new Point(0, 0);
			} else {
				a = segmentPoints.inner[0];
				b = segmentPoints.inner[1];
			}
			Point center = GeometryUtil.getCenterFromArcSegment(a, b, arcRadius, !isClockwise, isLargeArc);
			double startAngle = GeometryUtil.getAngleTo(center, a);
			double endAngle = GeometryUtil.getAngleTo(center, b);
			// Shifts the end angle by whole turns so a clockwise sweep runs upward from startAngle
			// and a counterclockwise one downward; e.g. start 3 rad and end 1 rad clockwise
			// becomes end 1 + 2π ≈ 7.28.
			while (isClockwise && endAngle < startAngle) {
				endAngle += 2.0 * Math.PI;
			}
			while (!isClockwise && endAngle > startAngle) {
				endAngle -= 2.0 * Math.PI;
			}

			// Takes 20 samples at ratios 0, 0.05 … 0.95, so the end point itself is not emitted; a
			// line from (0,0) to (20,0) yields x = 0, 1, … 19.
			for (int i = 0; i < 20; i++) {
				double ratio = (double)i / (double)20;
				double angle;
				if (isClockwise) {
					angle = startAngle + (endAngle - startAngle) * ratio;
				} else {
					angle = startAngle - (startAngle - endAngle) * ratio;
				}
				tweenPoints.add(new Point(center.getX() + Math.cos(angle) * arcRadius, center.getY() + Math.sin(angle) * arcRadius));
			}
		} else {
			if (segmentPoints.getCount() == 0) {
				a = new Point(0, 0);
				b = new Point(0, 0);
			} else {
				a = segmentPoints.inner[0];
				b = segmentPoints.inner[1];
			}
			double startX = a.getX();
			double startY = a.getY();
			double endX = b.getX();
			double endY = b.getY();
			for (int i = 0; i < 20; i++) {
				double ratio = (double)i / (double)20;
				double x = startX + (endX - startX) * ratio;
				double y = startY + (endY - startY) * ratio;
				tweenPoints.add(new Point(x, y));
			}
		}
		hasTweenPoints = true;
	}

	public Point renderSegment(Point pen, PathFigure pathFigure, double scale, double offsetX, double offsetY) {
		List__1<Point> points = segmentPoints;
		int count = points.getCount();
		// Without points the figure is left untouched and the pen passes through.
		if (count == 0) {
			return pen;
		}
		// Only the first segment in a figure sets its start point; each point maps to offset +
		// value × scale, so (2,3) at scale 10 with offset (5,5) becomes (25,35).
		if (pathFigure.getSegments().getCount() == 0) {
			Point start = points.inner[0];
			pathFigure.setStartPoint(new Point(offsetX + start.getX() * scale, offsetY + start.getY() * scale));
		}
		PathSegment path;
		Point newPen;
		if (isArcPhase) {
			path = null;
			newPen = pen;
			if (count > 1) {
				ArcSegment arcPath = new ArcSegment();
				path = arcPath;
				Point p = points.inner[1];
				arcPath.setPoint(new Point(offsetX + p.getX() * scale, offsetY + p.getY() * scale));
				arcPath.setIsLargeArc(this.isLargeArc);
				arcPath.setSweepDirection(isClockwise ? SweepDirection.CLOCKWISE : SweepDirection.COUNTERCLOCKWISE);
				// The radius is scaled like the coordinates so the arc keeps its shape.
				arcPath.setSize(new Size(arcRadius * scale, arcRadius * scale));
				newPen = arcPath.getPoint();
			}
		} else {
			PolyLineSegment polyPath = new PolyLineSegment();
			path = polyPath;
			newPen = pen;
			if (count > 1) {
				PointCollection polyPathPC = polyPath.getPoints();
				// Point 0 is not added again; the polyline continues from wherever the figure
				// currently ends.
				for (int i = 1; i < count; i++) {
					Point p = points.inner[i];
					polyPathPC.add(new Point(offsetX + p.getX() * scale, offsetY + p.getY() * scale));
				}
				int last = polyPath.getPoints().getCount() - 1;
				newPen = polyPath.getPoints().inner[last];
			}
		}
		pathFigure.getSegments().add(path);
		return newPen;
	}

	public void interpolateSegment(double progress, MorphSegment startSegment, MorphSegment endSegment) {
		List__1<Point> startPoints = startSegment.segmentPoints;
		List__1<Point> endPoints = endSegment.segmentPoints;
		if (startPoints.getCount() == 0 && endPoints.getCount() == 0) {
			return;
		}
		// Flags are cleared first so only what the two sources agree on survives.
		isArcPhase = false;
		isTween = false;
		hasTweenPoints = false;
		isLargeArc = false;
		isClockwise = false;
		boolean startTween = startSegment.isTween;
		boolean endTween = endSegment.isTween;

		// Any mismatch in kind, arc size or direction, or a source that is already a tween, forces
		// both sides to be blended through sampled tween points.
		if (startSegment.isArcPhase != endSegment.isArcPhase || startTween || endTween || startSegment.isLargeArc != endSegment.isLargeArc || startSegment.isClockwise != endSegment.isClockwise) {

			isTween = true;
			startTween = true;
			endTween = true;
		}
		if (startTween && !startSegment.isTween) {
			// Tween points are generated once and reused on later frames while hasTweenPoints
			// stays set.
			if (!startSegment.hasTweenPoints) {
				startSegment.generateTween(endSegment.arcRadius);
			}

			startPoints = startSegment.tweenPoints;
		}
		if (endTween && !endSegment.isTween) {
			if (!endSegment.hasTweenPoints) {
				endSegment.generateTween(startSegment.arcRadius);
			}

			endPoints = endSegment.tweenPoints;
		}
		// A source that is already a tween contributes its stored tween points.
		if (startSegment.isTween) {
			startPoints = startSegment.tweenPoints;
		}
		if (endSegment.isTween) {
			endPoints = endSegment.tweenPoints;
		}
		tweenPoints.clear();
		if (startSegment.isArcPhase && endSegment.isArcPhase) {
			isArcPhase = true;
		}

		InterpolationUtil.interpolatePoints(segmentPoints, progress, startPoints, endPoints);
		// Copying the blended points into tweenPoints lets this segment act as a tween source in a
		// later blend.
		if (isTween) {
			int count = segmentPoints.getCount();
			for (int i = 0; i < count; i++) {
				Point p = segmentPoints.inner[i];
				tweenPoints.add(new Point(p.getX(), p.getY()));
			}
			hasTweenPoints = true;
		}
		boolean startLargeArc = startSegment.isLargeArc;
		boolean endLargeArc = endSegment.isLargeArc;
		// Arc size and direction keep their cleared false value unless both sources agree.
		if (startLargeArc == endLargeArc) {
			isLargeArc = endLargeArc;
		}
		boolean startClockwise = startSegment.isClockwise;
		boolean endClockwise = endSegment.isClockwise;
		if (startClockwise == endClockwise) {
			isClockwise = endClockwise;
		}
		if (isArcPhase) {
			double startRadius = startSegment.arcRadius;
			double endRadius = endSegment.arcRadius;
			// The radius is blended linearly only when both sources are arcs; e.g. 10 to 30 at
			// progress 0.25 gives 15.
			arcRadius = startRadius + (endRadius - startRadius) * progress;
		}
	}

	public void reset() {
		// isLargeArc, isClockwise and arcRadius are left as they were.
		segmentPoints.clear();
		tweenPoints.clear();
		isTween = false;
		hasTweenPoints = false;
		isArcPhase = false;
	}
}
