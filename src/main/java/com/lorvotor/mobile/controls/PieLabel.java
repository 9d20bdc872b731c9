/*
 * Holds one pie slice's label state: the slice, label bounds, angle, label content, leader line
 * shapes and resolved label position. It also fits the label text and builds the leader line
 * geometry. createContent sets the bounds and may shorten the text when labels sit outside the
 * slice end. updateLeaderLine draws a straight line from the slice edge to the label.
 * updateLeaderLinePath shapes a Bézier curve over the same span. Both update methods read the
 * slice, the bounds and their leader shape without null checks, so all three must be assigned
 * first.
 */
package com.lorvotor.mobile.controls;

class PieLabel
	extends Control
{
	private Slice _slice;
	public Slice setSlice(Slice value)
	{
		_slice = value;
		return value;
	}
	public Slice getSlice()
	{
		return _slice;
	}
	private Rect _bounds;
	public Rect setBounds(Rect value)
	{
		_bounds = value;
		return value;
	}
	public Rect getBounds()
	{
		return _bounds;
	}
	private double _angle;
	public double setAngle(double value)
	{
		_angle = value;
		return value;
	}
	public double getAngle()
	{
		return _angle;
	}
	private Object _label;
	public Object setLabel(Object value)
	{
		_label = value;
		return value;
	}
	public Object getLabel()
	{
		return _label;
	}
	private Line _leaderLine;
	public Line setLeaderLine(Line value)
	{
		_leaderLine = value;
		return value;
	}
	public Line getLeaderLine()
	{
		return _leaderLine;
	}
	private Path _leaderLinePath;
	public Path setLeaderLinePath(Path value)
	{
		_leaderLinePath = value;
		return value;
	}
	public Path getLeaderLinePath()
	{
		return _leaderLinePath;
	}
	private LabelsPosition _actualLabelPosition;
	public LabelsPosition setActualLabelPosition(LabelsPosition value)
	{
		_actualLabelPosition = value;
		return value;
	}
	public LabelsPosition getActualLabelPosition()
	{
		return _actualLabelPosition;
	}
	public PieLabel()
	{
	}
	public void updateCascadingLeaderLineStroke()
	{
		
	}
	public void createContent(PieChartBaseView parent)
	{
		// Only the OUTSIDE_END position sets the bounds and may trim the text. For every other
		// position the label is left as it was.
		if (parent.getModel().getLabelsPosition() == LabelsPosition.OUTSIDE_END)
		{
			setBounds(parent.getLabelBounds(this));
			TextBlock textBlock = (TextBlock)Caster.dynamicCast(getLabel(), TextBlock.class);
			String labelText = textBlock.getText();
			parent.getModel().renderSlices();
			// The anchor lies labelExtent beyond the slice radius, along the label angle. It
			// starts from the exploded origin when the slice is exploded. Overflow means the
			// measured text width plus the anchor's x is past the viewport width.
			Point basePoint = GeometryUtil.findRadialPoint(getSlice().getIsExploded() ? getSlice().getExplodedOrigin() : getSlice().getOrigin(), getAngle(), getSlice().getRadius() + parent.getModel().getLabelExtent());
			double parentWidth = parent.getViewport()._width;
			if (parent.getDesiredWidth(textBlock) + basePoint.getX() > parentWidth)
			{
				// When the anchor is already at or past the right edge, nothing is trimmed and the
				// full text is kept.
				if (basePoint.getX() < parentWidth)
				{
					// Drops one trailing character per pass. Each shorter string is written back
					// to textBlock so that getDesiredWidth measures the new text. The loop stops
					// once the text fits or becomes empty.
					while (labelText.length() > 0 && parent.getDesiredWidth(textBlock) + basePoint.getX() > parentWidth)
					{
						labelText = labelText.substring(0, labelText.length() - 1);
						textBlock.setText(labelText);
					}
					// The last three kept characters are swapped for an ellipsis, so the length
					// does not change. For example, "Revenue" becomes "Reve...".
					if (labelText.length() > 3)
					{
						labelText = labelText.substring(0, labelText.length() - 3) + "...";
					}
					else
					{
						// With three or fewer characters left, the label becomes "..." alone if
						// that fits inside the bounds width; otherwise it becomes empty.
						if (parent.getDesiredWidth("...") < getBounds()._width)
						{
							labelText = "...";
						}
						else
						{
							labelText = "";
						}
					}
				}
			}
			// A fresh TextBlock replaces the measured one, so after this branch the label is
			// always a TextBlock holding the fitted text.
			TextBlock label = new TextBlock();
			label.setText(labelText);
			setLabel(label);
		}
	}
	public void updateLeaderLine()
	{
		// Any owner leader-line visibility other than VISIBLE wins. When it is VISIBLE, the line
		// follows the slice label's own visibility.
		getLeaderLine().setVisibility(getSlice().getOwner().getLeaderLineVisibility() != Visibility.VISIBLE ? getSlice().getOwner().getLeaderLineVisibility() : getSlice().getLabel().getVisibility());
		double kLeaderLineMargin = getSlice().getOwner().getLeaderLineMargin();
		Point p1 = GeometryUtil.findRadialPoint(getSlice().getSliceOrigin(), getAngle(), getSlice().getRadius());
		getLeaderLine().setX1(p1.getX());
		getLeaderLine().setY1(p1.getY());
		Point p2;
		// Angles below 90 or from 270 up place the label to the right of the pie, so the line ends
		// at the label's left-edge midpoint. Other angles end it at the right-edge midpoint.
		if (getAngle() < 90.0 || getAngle() >= 270.0)
		{
			p2 = new Point(getBounds()._left, (getBounds()._top + getBounds()._bottom) / 2.0);
		}
		else
		{
			p2 = new Point(getBounds()._right, (getBounds()._top + getBounds()._bottom) / 2.0);
		}
		// A positive margin recomputes the end with pointAtDistance, but only when the margin is
		// shorter than the whole segment. Otherwise the end stays equal to the start, giving a
		// zero-length line. A margin of zero or less ends the line exactly on the label edge.
		if (kLeaderLineMargin > 0.0)
		{
			if (kLeaderLineMargin < GeometryUtil.getSegmentLength(p1, p2))
			{
				p1 = GeometryUtil.pointAtDistance(p2, p1, kLeaderLineMargin);
			}
		}
		else
		{
			p1 = p2;
		}
		getLeaderLine().setX2(p1.getX());
		getLeaderLine().setY2(p1.getY());
	}
	public void updateLeaderLinePath()
	{
		getLeaderLinePath().setVisibility(getSlice().getOwner().getLeaderLineVisibility() != Visibility.VISIBLE ? getSlice().getOwner().getLeaderLineVisibility() : getSlice().getLabel().getVisibility());
		Point origin = getSlice().getSliceOrigin();
		// Expects the path data to be a PathGeometry whose first figure's first segment is a
		// BezierSegment; any other shape fails the casts.
		PathFigure figure = ((PathGeometry)getLeaderLinePath().getData()).getFigures().inner[0];
		BezierSegment segment = (BezierSegment)figure.getSegments().inner[0];
		double kLeaderLineMargin = getSlice().getOwner().getLeaderLineMargin();
		double halfHeight = (getBounds()._top + getBounds()._bottom) / 2.0;
		// Horizontal gap between the label edge and the curve's second control point.
		double kSegmentLength = 30.0;
		Point p1 = GeometryUtil.findRadialPoint(origin, getAngle(), getSlice().getRadius());
		Point halfLeaderLinePoint;
		Point controlPoint;
		Point endPoint;
		// p2 lies half the label extent beyond the slice radius, along the label angle.
		Point p2 = GeometryUtil.findRadialPoint(origin, getAngle(), getSlice().getRadius() + getSlice().getOwner().getLabelExtent() / 2.0);
		if (getAngle() < 90.0 && getAngle() >= 0.0)
		{
			halfLeaderLinePoint = new Point(getBounds()._left - kSegmentLength, halfHeight);
			endPoint = new Point(getBounds()._left, halfHeight);
		}
		else if (getAngle() < 180.0 && getAngle() >= 90.0)
		{
			halfLeaderLinePoint = new Point(getBounds()._right + kSegmentLength, halfHeight);
			endPoint = new Point(getBounds()._right, halfHeight);
		}
		else if (getAngle() < 270.0 && getAngle() >= 180.0)
		{
			halfLeaderLinePoint = new Point(getBounds()._right + kSegmentLength, halfHeight);
			endPoint = new Point(getBounds()._right, halfHeight);
		}
		else
		{
			halfLeaderLinePoint = new Point(getBounds()._left - kSegmentLength, halfHeight);
			endPoint = new Point(getBounds()._left, halfHeight);
		}
		if (kLeaderLineMargin > 0.0)
		{
			if (kLeaderLineMargin < GeometryUtil.getSegmentLength(p1, endPoint))
			{
				controlPoint = GeometryUtil.pointAtDistance(endPoint, p1, kLeaderLineMargin);
				double dx = p2.getX() - p1.getX();
				double dy = p2.getY() - p1.getY();
				p2 = GeometryUtil.pointAtDistance(p2, p1, kLeaderLineMargin);
				double dxn = p2.getX() - p1.getX();
				double dyn = p2.getY() - p1.getY();
				// If moving p2 by the margin flips the sign of its x or y offset from p1, p2
				// collapses onto p1.
				if (dx > 0.0 && dxn < 0.0 || dx < 0.0 && dxn > 0.0 || dy > 0.0 && dyn < 0.0 || dy < 0.0 && dyn > 0.0)
				{
					p2 = p1;
				}
				halfLeaderLinePoint = GeometryUtil.pointAtDistance(halfLeaderLinePoint, p1, kLeaderLineMargin);
				// Pulls halfLeaderLinePoint toward p1 in the same proportion as the trimmed end.
				// For example, with p1 to the end at 100 and p1 to controlPoint at 80, the ratio
				// is 0.8.
				double ratio = GeometryUtil.getSegmentLength(p1, controlPoint) / GeometryUtil.getSegmentLength(p1, endPoint);
				halfLeaderLinePoint.setX(p1.getX() + (halfLeaderLinePoint.getX() - p1.getX()) * ratio);
				halfLeaderLinePoint.setY(p1.getY() + (halfLeaderLinePoint.getY() - p1.getY()) * ratio);
			}
			else
			{
				// When the margin is not shorter than the span to the label, the path is collapsed
				// and its geometry is left unchanged.
				getLeaderLinePath().setVisibility(Visibility.COLLAPSED);
				return;
			}
		}
		else
		{
			controlPoint = endPoint;
		}
		// For angles in [0, 180), p2's y drops back to p1's y when p2 has the larger y. For other
		// angles this happens when p2 has the smaller y.
		if (getAngle() < 180.0 && getAngle() >= 0.0)
		{
			if (p2.getY() > halfLeaderLinePoint.getY())
			{
				p2.setY(p1.getY());
			}
		}
		else if (p2.getY() < halfLeaderLinePoint.getY())
		{
			p2.setY(p1.getY());
		}
		figure.setStartPoint(p1);
		// The ARC type puts the first control point on the start point; any other type uses p2.
		if (getSlice().getOwner().getLeaderLineType() == LeaderLineType.ARC)
		{
			segment.setPoint1(p1);
		}
		else
		{
			segment.setPoint1(p2);
		}
		segment.setPoint2(halfLeaderLinePoint);
		segment.setPoint3(controlPoint);
	}
}
