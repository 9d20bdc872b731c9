/*
 * Holds the look and shape settings of a ring-shaped backing: fill and outline brushes, stroke
 * width, start and end angles, oversweep, outer and inner extents as multipliers of a radius, and
 * a corner radius. It turns these into a closed PathGeometry. interpolate blends two frames into
 * this one, field by field. getPathGeometry picks between a full circle built by doCircle and a
 * fitted wedge with rounded outer corners built by doFitted. Both append segments to the same
 * PathFigure, which is then closed and wrapped in a new geometry. Angles are in radians because
 * they go straight into Math.sin and Math.cos, and setters store values unchecked and return them.
 */
package com.lorvotor.mobile.controls;

class BackingFrame
{

	public BackingFrame()
	{
	}
	
	/**
	 * Fill brush; it is only blended in interpolate and never read by the geometry code.
	 */
	private Brush _brush;
	public Brush setBrush(Brush value)
	{
		_brush = value;
		return value;
	}
	public Brush getBrush()
	{
		return _brush;
	}
	
	private Brush _outline;
	public Brush setOutline(Brush value)
	{
		_outline = value;
		return value;
	}
	public Brush getOutline()
	{
		return _outline;
	}
	
	/**
	 * Only interpolate reads this; the path geometry does not depend on it.
	 */
	private double _strokeThickness;
	public double setStrokeThickness(double value)
	{
		_strokeThickness = value;
		return value;
	}
	public double getStrokeThickness()
	{
		return _strokeThickness;
	}
	
	/**
	 * Radians; doFitted widens it by subtracting the oversweep before drawing.
	 */
	private double _startAngle;
	public double setStartAngle(double value)
	{
		_startAngle = value;
		return value;
	}
	public double getStartAngle()
	{
		return _startAngle;
	}
	
	private double _endAngle;
	public double setEndAngle(double value)
	{
		_endAngle = value;
		return value;
	}
	public double getEndAngle()
	{
		return _endAngle;
	}
	
	/**
	 * Radians added to both ends of the sweep, both in the full-circle test in getPathGeometry and
	 * in doFitted.
	 */
	private double _oversweep;
	public double setOversweep(double value)
	{
		_oversweep = value;
		return value;
	}
	public double getOversweep()
	{
		return _oversweep;
	}
	
	/**
	 * Multiplied by the radius passed to getPathGeometry to get the outer rim radius; for example,
	 * 0.9 × 100 gives 90.
	 */
	private double _outerExtent;
	public double setOuterExtent(double value)
	{
		_outerExtent = value;
		return value;
	}
	public double getOuterExtent()
	{
		return _outerExtent;
	}
	
	/**
	 * Multiplied by the radius to get the inner rim radius; doCircle ignores it, so a full circle
	 * is a filled disc.
	 */
	private double _innerExtent;
	public double setInnerExtent(double value)
	{
		_innerExtent = value;
		return value;
	}
	public double getInnerExtent()
	{
		return _innerExtent;
	}
	
	/**
	 * Requested corner rounding; doFitted reduces it to half the ring thickness when it would not
	 * fit.
	 */
	private double _cornerRadius;
	public double setCornerRadius(double value)
	{
		_cornerRadius = value;
		return value;
	}
	public double getCornerRadius()
	{
		return _cornerRadius;
	}
	
	/**
	 * Each field becomes a + (b - a) * amount, so 0 gives frame1, 1 gives frame2 and values
	 * outside 0..1 extrapolate the doubles. For example, strokes of 2 and 6 at 0.25 give 3. Each
	 * line reads a field of both frames before writing that same field, so this may also be frame1
	 * or frame2. Brushes are blended by BrushUtil in RGB mode.
	 */
	public void interpolate(double amount, BackingFrame frame1, BackingFrame frame2)
	{
		this.setStrokeThickness(frame1.getStrokeThickness() + (frame2.getStrokeThickness() - frame1.getStrokeThickness()) * amount);
		this.setBrush(BrushUtil.getInterpolation(frame1.getBrush(), amount, frame2.getBrush(), InterpolationMode.RGB));
		this.setOutline(BrushUtil.getInterpolation(frame1.getOutline(), amount, frame2.getOutline(), InterpolationMode.RGB));
		this.setStartAngle(frame1.getStartAngle() + (frame2.getStartAngle() - frame1.getStartAngle()) * amount);
		this.setEndAngle(frame1.getEndAngle() + (frame2.getEndAngle() - frame1.getEndAngle()) * amount);
		this.setOuterExtent(frame1.getOuterExtent() + (frame2.getOuterExtent() - frame1.getOuterExtent()) * amount);
		this.setInnerExtent(frame1.getInnerExtent() + (frame2.getInnerExtent() - frame1.getInnerExtent()) * amount);
		this.setCornerRadius(frame1.getCornerRadius() + (frame2.getCornerRadius() - frame1.getCornerRadius()) * amount);
		this.setOversweep(frame1.getOversweep() + (frame2.getOversweep() - frame1.getOversweep()) * amount);
	}
	
	/**
	 * Bundles the inputs of doCircle so the arc pieces read them from one place.
	 */
	class CircleState
	{
		public double radius;
		public double centerX;
		public double centerY;
	}
	
	/**
	 * Builds a circle of radius × outerExtent from two half arcs. An endpoint-defined arc cannot
	 * make a whole turn back to its own start point, so two halves are needed. With radius 100,
	 * extent 0.9 and center (50, 50), the path starts at (140, 50), arcs to (-40, 50), then
	 * returns to (140, 50).
	 */
	private void doCircle(PathFigure pf, double radius, double centerX, double centerY)
	{
		CircleState state = new CircleState();
		state.radius = radius;
		state.centerX = centerX;
		state.centerY = centerY;
		
		pf.setStartPoint(new Point(state.radius * getOuterExtent() + state.centerX, 0D + state.centerY));

		ArcSegment piece1 = new ArcSegment();
		piece1.setPoint(new Point(-1D * state.radius * getOuterExtent() + state.centerX, 0D + state.centerY));
		piece1.setIsLargeArc(false);
		piece1.setSweepDirection(SweepDirection.CLOCKWISE);
		piece1.setSize(new Size(state.radius * getOuterExtent(), state.radius * getOuterExtent()));

		ArcSegment piece2 = new ArcSegment();
		piece2.setPoint(new Point(state.radius * getOuterExtent() + state.centerX, 0D + state.centerY));
		piece2.setIsLargeArc(false);
		piece2.setSweepDirection(SweepDirection.CLOCKWISE);
		piece2.setSize(new Size(state.radius * getOuterExtent(), state.radius * getOuterExtent()));
		
		pf.getSegments().add(piece1);
		pf.getSegments().add(piece2);
		pf.setIsClosed(true);
	}
	
	/**
	 * Intermediate values of doFitted; p1 and p2 end up as the end-side and start-side points
	 * where the figure meets the inner circle.
	 */
	class FittedState
	{
        public Point p1;
        public Point p2;
        public double angle1;
        public double angle2;
        public double cosStartPlusDiff;
        public double sinStart;
        public double cosStart;
        public double cosEndMinusDiff;
        public double startAngle;
        public double endAngle;
        public double angleDiff;
        public double cornerRadius;
        public double outerRadius;
        public double innerRadius;
        public double roundedOuterRadius;
        public double sinStartPlusDiff;
        public double sinEndMinusDiff;
        public double sinEnd;
        public double cosEnd;
        public double centerX;
        public double centerY;
	}
	
	/**
	 * Absolute tolerance of 1e-5, used to detect when a constructed point did not move away from
	 * its anchor.
	 */
	private boolean closeEnough(double d1, double d2)
	{
		return (Math.abs(d1 - d2) < .00001);
	}
	
	/**
	 * Builds a wedge with two rounded outer corners and an inner arc: a corner arc, the outer rim
	 * arc, a second corner arc, a line in to the inner circle, an inner arc back, and a line to
	 * the start. When no usable inner intersections exist, or the two inner points would cross,
	 * only the outer arc and a closing line are drawn.
	 */
	private void doFitted(PathFigure pf, double radius, double centerX, double centerY)
	{
		FittedState state = new FittedState();
		state.centerX = centerX;
		state.centerY = centerY;
		double e1 = getOuterExtent();
		double e2 = getInnerExtent();
		state.startAngle = getStartAngle();
		state.endAngle = getEndAngle();
		double oversweep = getOversweep();

		// The angles without oversweep only set the direction of the edge lines used for the inner
		// intersections.
		double constrainedStartAngle = state.startAngle;
		double constrainedEndAngle = state.endAngle;

		state.startAngle -= oversweep;
		state.endAngle += oversweep;

		state.sinStart = Math.sin(state.startAngle);
		state.cosStart = Math.cos(state.startAngle);
		state.sinEnd = Math.sin(state.endAngle);
		state.cosEnd = Math.cos(state.endAngle);

		state.cornerRadius = getCornerRadius();

		state.outerRadius = e1 * radius;
		state.innerRadius = e2 * radius;

		// Caps the corner radius at half the ring thickness so the two roundings fit between the
		// rims. For example, outer 100, inner 60 and corner 30 give 60 > 40, so the corner becomes
		// 20.
		if (state.cornerRadius * 2D > state.outerRadius - state.innerRadius)
		{
			state.cornerRadius = (state.outerRadius - state.innerRadius) / 2D;
		}

        // Angular offset of each corner's tangent point on the outer rim; radius 100 and corner 20
        // give atan(20 / 80) ≈ 0.245 rad.
        state.angleDiff = Math.atan(state.cornerRadius / (radius - state.cornerRadius));

        // The figure starts and ends on the wedge edges this far from the center, so each corner
        // arc ends one corner radius in from the rim.
        state.roundedOuterRadius = state.outerRadius - state.cornerRadius;

        double diagRadius = state.innerRadius;
        diagRadius -= state.cornerRadius;

        double sinStartMinusDiff = Math.sin(state.startAngle - state.angleDiff);
        state.sinStartPlusDiff = Math.sin(state.startAngle + state.angleDiff);
        double cosStartMinusDiff = Math.cos(state.startAngle - state.angleDiff);
        state.cosStartPlusDiff = Math.cos(state.startAngle + state.angleDiff);
        state.sinEndMinusDiff = Math.sin(state.endAngle - state.angleDiff);
        double sinEndPlusDiff = Math.sin(state.endAngle + state.angleDiff);
        state.cosEndMinusDiff = Math.cos(state.endAngle - state.angleDiff);
        double cosEndPlusDiff = Math.cos(state.endAngle + state.angleDiff);
        
        double sinrStart = Math.sin(constrainedStartAngle);
        double sinrEnd = Math.sin(constrainedEndAngle);
        double cosrStart = Math.cos(constrainedStartAngle);
        double cosrEnd = Math.cos(constrainedEndAngle);
        
        // Default start on the start edge, one corner radius inside the outer rim; the fallback
        // branches below replace it.
        pf.setStartPoint(new Point(state.cosStart * state.roundedOuterRadius + state.centerX, state.sinStart * state.roundedOuterRadius + state.centerY));

		// First corner: arc of corner radius up to the outer rim at startAngle + angleDiff, taking
		// the large sweep only if angleDiff exceeds π/2.
		ArcSegment piece1 = new ArcSegment();
		piece1.setPoint(new Point(state.cosStartPlusDiff * state.outerRadius + state.centerX, state.sinStartPlusDiff * state.outerRadius + state.centerY));
		piece1.setIsLargeArc(state.angleDiff * 2D > Math.PI ? true : false);
		piece1.setSweepDirection(SweepDirection.CLOCKWISE);
		piece1.setSize(new Size(state.cornerRadius, state.cornerRadius));

		// Outer rim between the two corner tangent points; a span over π, for example 0.3 to 4.0
		// rad, needs the large-arc flag.
		ArcSegment piece2 = new ArcSegment();
		piece2.setPoint(new Point(state.cosEndMinusDiff * state.outerRadius + state.centerX, state.sinEndMinusDiff * state.outerRadius + state.centerY));
		piece2.setIsLargeArc(((state.endAngle - state.angleDiff) - (state.startAngle + state.angleDiff)) > Math.PI ? true : false);
		piece2.setSweepDirection(SweepDirection.CLOCKWISE);
		piece2.setSize(new Size(state.outerRadius, state.outerRadius));

		// Second corner: arc from the rim back down onto the end edge at roundedOuterRadius.
		ArcSegment piece3 = new ArcSegment();
		piece3.setPoint(new Point(state.cosEnd * state.roundedOuterRadius + state.centerX, state.sinEnd * state.roundedOuterRadius + state.centerY));
		piece3.setIsLargeArc(state.angleDiff * 2D > Math.PI ? true : false);
		piece3.setSweepDirection(SweepDirection.CLOCKWISE);
		piece3.setSize(new Size(state.cornerRadius, state.cornerRadius));
		
        // Two points on the un-oversept end ray; they only supply the slope of the end edge.
        Point endRay1 = new Point(cosrEnd * state.outerRadius + state.centerX, sinrEnd * state.outerRadius + state.centerY);
        Point endRay2 = new Point(cosrEnd * state.innerRadius + state.centerX, sinrEnd * state.innerRadius + state.centerY);
		
        // Outer rim point at the oversept end angle, the anchor the edge line passes through.
        Point roundedEndRay1 = new Point(state.cosEnd * state.outerRadius + state.centerX, state.sinEnd * state.outerRadius + state.centerY);
        Point roundedEndRay2 = new Point(state.cosEnd * state.innerRadius + state.centerX, state.sinEnd * state.innerRadius + state.centerY);
        
        double yEq5 = roundedEndRay1.getY();
        double xEq5 = roundedEndRay1.getX();

        // This builds a second point on the line through roundedEndRay1 parallel to the end edge,
        // taken at x = centerX. When the edge is vertical the point stays equal to roundedEndRay1,
        // so the closeness check below substitutes endRay2.
        double m5 = 0D;
        if (endRay1.getX() - endRay2.getX() != 0)
        {
            m5 = (endRay1.getY() - endRay2.getY()) / (endRay1.getX() - endRay2.getX());

            xEq5 = state.centerX;
            yEq5 = m5 * (state.centerX - roundedEndRay1.getX()) + roundedEndRay1.getY();
        }

        Point start5 = new Point(xEq5, yEq5);

        if (closeEnough(start5.getX(), roundedEndRay1.getX())
            && closeEnough(start5.getY(), roundedEndRay1.getY()))
        {
            start5 = endRay2;
        }

        // Meets the line through start5 and roundedEndRay1 with the inner circle, giving
        // candidates for where the end edge reaches the inner rim.
        Tuple__2<Point, Point> intersections5 = GeometryUtil.getCircleIntersection(start5, roundedEndRay1, new Point(state.centerX, state.centerY), state.innerRadius);
        
		
        Point startRay1 = new Point(cosrStart * state.outerRadius + state.centerX, sinrStart * state.outerRadius + state.centerY);
        Point startRay2 = new Point(cosrStart * state.innerRadius + state.centerX, sinrStart * state.innerRadius + state.centerY);
		
        Point roundedStartRay1 = new Point(state.cosStart * state.outerRadius + state.centerX, state.sinStart * state.outerRadius + state.centerY);
        Point roundedStartRay2 = new Point(state.cosStart * state.innerRadius + state.centerX, state.sinStart * state.innerRadius + state.centerY);
        
        double yEq6 = roundedStartRay1.getY();
        double xEq6 = roundedStartRay1.getX();

        // The start side repeats the construction: a vertical start edge likewise leaves start6
        // equal to roundedStartRay1, so the closeness check then substitutes startRay2.
        double m6 = 0D;
        if (startRay1.getX() - startRay2.getX() != 0)
        {
            m6 = (startRay1.getY() - startRay2.getY()) / (startRay1.getX() - startRay2.getX());

            xEq6 = state.centerX;
            yEq6 = m6 * (state.centerX - roundedStartRay1.getX()) + roundedStartRay1.getY();
        }

        Point start6 = new Point(xEq6, yEq6);

        if (closeEnough(start6.getX(), roundedStartRay1.getX())
            && closeEnough(start6.getY(), roundedStartRay1.getY()))
        {
            start6 = startRay2;
        }

        Tuple__2<Point, Point> intersections6 = GeometryUtil.getCircleIntersection(start6, roundedStartRay1, new Point(state.centerX, state.centerY), state.innerRadius);

        // A NaN coordinate in either result is treated as no usable intersection, and the figure
        // falls back to the outer arc plus a line back to its start point.
        if (Double.isNaN(intersections5.getItem1().getX())
            || Double.isNaN(intersections5.getItem1().getY())
            || Double.isNaN(intersections5.getItem2().getX())
            || Double.isNaN(intersections5.getItem2().getY())
            || Double.isNaN(intersections6.getItem1().getX())
            || Double.isNaN(intersections6.getItem1().getY())
            || Double.isNaN(intersections6.getItem2().getX())
            || Double.isNaN(intersections6.getItem2().getY()))
        {
    			pf.setStartPoint(new Point(state.cosStart * state.outerRadius + state.centerX, state.sinStart * state.outerRadius + state.centerY));
    			pf.getSegments().add(piece2);

    			LineSegment sixthPiece = new LineSegment();
    			sixthPiece.setPoint(new Point(state.cosStart * state.outerRadius + state.centerX, state.sinStart * state.outerRadius + state.centerY));
    			pf.getSegments().add(sixthPiece);
        }
        else
        {
        		state.p1 = null;
        		state.p2 = null;

        		// Squared distances keep the same order as real ones without needing a square
        		// root; on a tie item2 is chosen.
        		double d1 = ((intersections5.getItem1().getX() - roundedEndRay1.getX()) * (intersections5.getItem1().getX() - roundedEndRay1.getX())) +
                    ((intersections5.getItem1().getY() - roundedEndRay1.getY()) * (intersections5.getItem1().getY() - roundedEndRay1.getY()));

        		double d2 = ((intersections5.getItem2().getX() - roundedEndRay1.getX()) * (intersections5.getItem2().getX() - roundedEndRay1.getX())) +
                    ((intersections5.getItem2().getY() - roundedEndRay1.getY()) * (intersections5.getItem2().getY() - roundedEndRay1.getY()));

        		if (d1 < d2)
        		{
        			state.p1 = intersections5.getItem1();
        		}
        		else
        		{
        			state.p1 = intersections5.getItem2();
        		}

        		// Same choice on the start side, measured from roundedStartRay1, to get p2.
        		d1 = ((intersections6.getItem1().getX() - roundedStartRay1.getX()) * (intersections6.getItem1().getX() - roundedStartRay1.getX())) +
                    ((intersections6.getItem1().getY() - roundedStartRay1.getY()) * (intersections6.getItem1().getY() - roundedStartRay1.getY()));

        		d2 = ((intersections6.getItem2().getX() - roundedStartRay1.getX()) * (intersections6.getItem2().getX() - roundedStartRay1.getX())) +
                    ((intersections6.getItem2().getY() - roundedStartRay1.getY()) * (intersections6.getItem2().getY() - roundedStartRay1.getY()));

        		if (d1 < d2)
        		{
        			state.p2 = intersections6.getItem1();
        		}
        		else
        		{
        			state.p2 = intersections6.getItem2();
        		}

        		// If the start-side inner point is no farther from the end corner than the end-side one,
        		// the rounded corners would overlap, so only the outer arc is drawn.
        		if((state.p2.getX() - roundedEndRay1.getX()) * (state.p2.getX() - roundedEndRay1.getX()) + (state.p2.getY() - roundedEndRay1.getY()) * (state.p2.getY() - roundedEndRay1.getY()) <=
        			(state.p1.getX() - roundedEndRay1.getX()) * (state.p1.getX() - roundedEndRay1.getX()) + (state.p1.getY() - roundedEndRay1.getY()) * (state.p1.getY() - roundedEndRay1.getY()))
        		{
        			pf.setStartPoint(new Point(state.cosStart * state.outerRadius + state.centerX, state.sinStart * state.outerRadius + state.centerY));
        			pf.getSegments().add(piece2);
        			LineSegment b1 = new LineSegment();
        			b1.setPoint(new Point(state.cosStart * state.outerRadius + state.centerX, state.sinStart * state.outerRadius + state.centerY));
        			pf.getSegments().add(b1);

        		}
        		else
        		{
    				// The full outline: both corners and the rim, then a straight edge in to p1 on
    				// the inner circle.
    				pf.getSegments().add(piece1);
    		        pf.getSegments().add(piece2);
    		        pf.getSegments().add(piece3);
    		        LineSegment b1 = new LineSegment();
        			b1.setPoint(state.p1);
        			pf.getSegments().add(b1);

            // Arc along the inner radius from p1 to p2.
        			state.angle1 = GeometryUtil.getAngleTo(new Point(state.centerX, state.centerY), state.p1);
        			state.angle2 = GeometryUtil.getAngleTo(new Point(state.centerX, state.centerY), state.p2);

            while (state.angle2 < state.angle1) state.angle2 += 2D * Math.PI;

            // Angle2 was pushed up past angle1 by whole turns, so the difference is the clockwise
            // span; for example, 5.9 and 0.2 become 5.9 and about 6.48, a 0.58 span that needs a
            // small arc.
            ArcSegment b2 = new ArcSegment();
            b2.setPoint(state.p2);
            b2.setIsLargeArc(state.angle2 - state.angle1 > Math.PI ? true : false);
            b2.setSweepDirection(SweepDirection.CLOCKWISE);
            b2.setSize(new Size(state.innerRadius, state.innerRadius));
            pf.getSegments().add(b2);
            
            // Returns to the start point on the start edge, which joins the figure up to piece1's
            // starting point.
            LineSegment b3 = new LineSegment();
            b3.setPoint(new Point(state.cosStart * state.roundedOuterRadius + state.centerX, state.sinStart * state.roundedOuterRadius + state.centerY));
            pf.getSegments().add(b3);
        		}
        }
	}
	
	/**
	 * Equal start and end angles mean a full circle even with zero oversweep, and so does a span
	 * wider than 2π once the oversweep is added. For example, start 0, end 6.2 and oversweep 0.1
	 * give 6.4 > 2π. Every other case uses doFitted, and each call builds a new geometry.
	 */
	public PathGeometry getPathGeometry(double radius, double centerX, double centerY)
	{
		PathGeometry pg = new PathGeometry();
		PathFigure pf = new PathFigure();
		if (getStartAngle() == getEndAngle())
		{
			doCircle(pf, radius, centerX, centerY);
		}
		else
		{
			double e1 = getOuterExtent();
			double e2 = getInnerExtent();
			double startAngle = getStartAngle();
			double endAngle = getEndAngle();
			double oversweep = getOversweep();
			if (endAngle + oversweep - (startAngle - oversweep) > Math.PI * 2D)
				doCircle(pf, radius, centerX, centerY);
			else
			{
				doFitted(pf, radius, centerX, centerY);
			}
		}
		// Closes the figure in every branch, including the fallbacks that end with a line back to
		// their start point.
		pf.setIsClosed(true);
		pg.getFigures().add(pf);
		return pg;
	}
}
