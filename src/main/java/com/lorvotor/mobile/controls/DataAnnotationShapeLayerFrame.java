/*
 * Holds one frame of a layer made of shapes, overlay text, axis labels and axis annotation badges,
 * where every setting is a list with one entry per item rather than a single value. The
 * constructor gives every list an empty instance, so each getter returns a usable list until a
 * setter stores something else. clear() empties those list objects in place, together with the
 * axis lists inherited from the base class. interpolate() lets the base class blend its own state
 * first. It then blends the numeric lists and brush colours of this class between two frames of
 * this type, builds a fresh blended font list, and takes the badge and user annotation lists
 * straight from the end frame.
 */
package com.lorvotor.mobile.controls;

/**
 * Extends AxisAnnotationFrame, so the axis value, axis position and axis annotation style lists
 * that clear() and the base interpolate() touch live in the base class, and the badge lists here
 * sit beside them.
 */
class DataAnnotationShapeLayerFrame extends AxisAnnotationFrame
{
	/**
	 * Every setter in this class stores the given list reference as it is, with no copy, and
	 * returns that same value so a call can be used inside an expression. A caller that keeps its
	 * list and changes it later changes this frame too, and passing null makes clear() and
	 * interpolate() throw NullPointerException when they dereference the getter's result.
	 */
	public List__1<Brush> setOverlayTextBackground(List__1<Brush> value)
	{
		_overlayTextBackground = value;
		return value;
	}
	public List__1<Brush> getOverlayTextBackground()
	{
		return _overlayTextBackground;
	}
	/**
	 * Brushes blended in RGB mode by interpolate(), so a frame between two keyframes shows an
	 * in-between background colour.
	 */
	private List__1<Brush> _overlayTextBackground;

	public List__1<Brush> setOverlayTextBorderColor(List__1<Brush> value)
	{
		_overlayTextBorderColor = value;
		return value;
	}
	public List__1<Brush> getOverlayTextBorderColor()
	{
		return _overlayTextBorderColor;
	}
	private List__1<Brush> _overlayTextBorderColor;

	/**
	 * Numeric border widths for the overlay text, blended entry by entry through the inherited
	 * numeric interpolate overload.
	 */
	public DoubleList setOverlayTextBorderThickness(DoubleList value)
	{
		_overlayTextBorderThickness = value;
		return value;
	}
	public DoubleList getOverlayTextBorderThickness()
	{
		return _overlayTextBorderThickness;
	}
	private DoubleList _overlayTextBorderThickness;

	/**
	 * Corner radii for the overlay text border, blended the same way as the border thickness.
	 */
	public DoubleList setOverlayTextBorderRadius(DoubleList value)
	{
		_overlayTextBorderRadius = value;
		return value;
	}
	public DoubleList getOverlayTextBorderRadius()
	{
		return _overlayTextBorderRadius;
	}
	private DoubleList _overlayTextBorderRadius;

	public List__1<Brush> setOverlayTextColor(List__1<Brush> value)
	{
		_overlayTextColor = value;
		return value;
	}
	public List__1<Brush> getOverlayTextColor()
	{
		return _overlayTextColor;
	}
	private List__1<Brush> _overlayTextColor;

	/**
	 * The X and Y position lists are blended separately, so an overlay text entry moves along a
	 * straight line between its start and end positions as fraction grows.
	 */
	public DoubleList setOverlayTextPositionX(DoubleList value)
	{
		_overlayTextPositionX = value;
		return value;
	}
	public DoubleList getOverlayTextPositionX()
	{
		return _overlayTextPositionX;
	}
	private DoubleList _overlayTextPositionX;

	public DoubleList setOverlayTextPositionY(DoubleList value)
	{
		_overlayTextPositionY = value;
		return value;
	}
	public DoubleList getOverlayTextPositionY()
	{
		return _overlayTextPositionY;
	}
	private DoubleList _overlayTextPositionY;

	/**
	 * Visibility flags are Boolean entries and are not blended by interpolate(), so this list
	 * keeps whatever this frame already held.
	 */
	public List__1<Boolean> setOverlayTextVisible(List__1<Boolean> value)
	{
		_overlayTextVisible = value;
		return value;
	}
	public List__1<Boolean> getOverlayTextVisible()
	{
		return _overlayTextVisible;
	}
	private List__1<Boolean> _overlayTextVisible;

	public DoubleList setOverlayTextHorizontalMargin(DoubleList value)
	{
		_overlayTextHorizontalMargin = value;
		return value;
	}
	public DoubleList getOverlayTextHorizontalMargin()
	{
		return _overlayTextHorizontalMargin;
	}
	private DoubleList _overlayTextHorizontalMargin;

	public DoubleList setOverlayTextVerticalMargin(DoubleList value)
	{
		_overlayTextVerticalMargin = value;
		return value;
	}
	public DoubleList getOverlayTextVerticalMargin()
	{
		return _overlayTextVerticalMargin;
	}
	private DoubleList _overlayTextVerticalMargin;

	public DoubleList setOverlayTextHorizontalPadding(DoubleList value)
	{
		_overlayTextHorizontalPadding = value;
		return value;
	}
	public DoubleList getOverlayTextHorizontalPadding()
	{
		return _overlayTextHorizontalPadding;
	}
	private DoubleList _overlayTextHorizontalPadding;

	public DoubleList setOverlayTextVerticalPadding(DoubleList value)
	{
		_overlayTextVerticalPadding = value;
		return value;
	}
	public DoubleList getOverlayTextVerticalPadding()
	{
		return _overlayTextVerticalPadding;
	}
	private DoubleList _overlayTextVerticalPadding;

	/**
	 * Angles are blended as plain numbers, so going from 350 to 10 passes through 180 rather than
	 * wrapping past 0.
	 */
	public DoubleList setOverlayTextAngle(DoubleList value)
	{
		_overlayTextAngle = value;
		return value;
	}
	public DoubleList getOverlayTextAngle()
	{
		return _overlayTextAngle;
	}
	private DoubleList _overlayTextAngle;

	/**
	 * Sizes of the overlay text entries, one Size per entry, which this class's interpolate()
	 * leaves unchanged.
	 */
	public List__1<Size> setOverlayTextSize(List__1<Size> value)
	{
		_overlayTextSize = value;
		return value;
	}
	public List__1<Size> getOverlayTextSize()
	{
		return _overlayTextSize;
	}
	private List__1<Size> _overlayTextSize;

	/**
	 * interpolate() replaces this field with a newly built list on every call. A reference taken
	 * from getOverlayTextFont() before that call then no longer belongs to this frame.
	 */
	public List__1<FontInfo> setOverlayTextFont(List__1<FontInfo> value)
	{
		_overlayTextFont = value;
		return value;
	}
	public List__1<FontInfo> getOverlayTextFont()
	{
		return _overlayTextFont;
	}
	private List__1<FontInfo> _overlayTextFont;

	/**
	 * Text strings are never blended, and interpolate() in this class does not touch them.
	 */
	public List__1<String> setOverlayTextContent(List__1<String> value)
	{
		_overlayTextContent = value;
		return value;
	}
	public List__1<String> getOverlayTextContent()
	{
		return _overlayTextContent;
	}
	private List__1<String> _overlayTextContent;

	/**
	 * Label text for the X axis, emptied by clear() but not changed by this class's interpolate().
	 */
	public List__1<String> setXAxisLabel(List__1<String> value)
	{
		_xAxisLabel = value;
		return value;
	}
	public List__1<String> getXAxisLabel()
	{
		return _xAxisLabel;
	}
	private List__1<String> _xAxisLabel;

	public List__1<String> setYAxisLabel(List__1<String> value)
	{
		_yAxisLabel = value;
		return value;
	}
	public List__1<String> getYAxisLabel()
	{
		return _yAxisLabel;
	}
	private List__1<String> _yAxisLabel;

	/**
	 * Each entry is itself a list of Points, one inner list per shape. clear() empties only the
	 * outer list and does not empty the inner lists.
	 */
	public List__1<List__1<Point>> setShapePositions(List__1<List__1<Point>> value)
	{
		_shapePositions = value;
		return value;
	}
	public List__1<List__1<Point>> getShapePositions()
	{
		return _shapePositions;
	}
	private List__1<List__1<Point>> _shapePositions;

	/**
	 * Boolean flags per shape, cleared with the other shape lists but never blended.
	 */
	public List__1<Boolean> setShapeClosed(List__1<Boolean> value)
	{
		_shapeClosed = value;
		return value;
	}
	public List__1<Boolean> getShapeClosed()
	{
		return _shapeClosed;
	}
	private List__1<Boolean> _shapeClosed;

	public List__1<Boolean> setShapeVisible(List__1<Boolean> value)
	{
		_shapeVisible = value;
		return value;
	}
	public List__1<Boolean> getShapeVisible()
	{
		return _shapeVisible;
	}
	private List__1<Boolean> _shapeVisible;

	/**
	 * Line thickness per shape, the one shape list blended numerically in interpolate().
	 */
	public DoubleList setShapeThickness(DoubleList value)
	{
		_shapeThickness = value;
		return value;
	}
	public DoubleList getShapeThickness()
	{
		return _shapeThickness;
	}
	private DoubleList _shapeThickness;

	/**
	 * Outline brushes per shape, blended in RGB mode next to the fill brushes.
	 */
	public List__1<Brush> setShapeOutlines(List__1<Brush> value)
	{
		_shapeOutlines = value;
		return value;
	}
	public List__1<Brush> getShapeOutlines()
	{
		return _shapeOutlines;
	}
	private List__1<Brush> _shapeOutlines;

	public List__1<Brush> setShapeBrushes(List__1<Brush> value)
	{
		_shapeBrushes = value;
		return value;
	}
	public List__1<Brush> getShapeBrushes()
	{
		return _shapeBrushes;
	}
	private List__1<Brush> _shapeBrushes;

	/**
	 * Badge settings and user annotations of the axis annotations, parallel to the inherited axis
	 * value lists.
	 */
	private List__1<Brush> _xAxisAnnotationBadgeBackground;
	/**
	 * After interpolate() this field holds the end frame's own list object, the same as every
	 * other badge and user annotation field, so changing it through either frame changes both.
	 */
	public List__1<Brush> setXAxisAnnotationBadgeBackground(List__1<Brush> value)
	{
		_xAxisAnnotationBadgeBackground = value;
		return value;
	}
	public List__1<Brush> getXAxisAnnotationBadgeBackground()
	{
		return _xAxisAnnotationBadgeBackground;
	}

	private List__1<Brush> _xAxisAnnotationBadgeOutline;
	public List__1<Brush> setXAxisAnnotationBadgeOutline(List__1<Brush> value)
	{
		_xAxisAnnotationBadgeOutline = value;
		return value;
	}
	public List__1<Brush> getXAxisAnnotationBadgeOutline()
	{
		return _xAxisAnnotationBadgeOutline;
	}

	private DoubleList _xAxisAnnotationBadgeOutlineThickness;
	public DoubleList setXAxisAnnotationBadgeOutlineThickness(DoubleList value)
	{
		_xAxisAnnotationBadgeOutlineThickness = value;
		return value;
	}
	public DoubleList getXAxisAnnotationBadgeOutlineThickness()
	{
		return _xAxisAnnotationBadgeOutlineThickness;
	}

	private DoubleList _xAxisAnnotationBadgeCornerRadius;
	public DoubleList setXAxisAnnotationBadgeCornerRadius(DoubleList value)
	{
		_xAxisAnnotationBadgeCornerRadius = value;
		return value;
	}
	public DoubleList getXAxisAnnotationBadgeCornerRadius()
	{
		return _xAxisAnnotationBadgeCornerRadius;
	}

	private DoubleList _xAxisAnnotationBadgeSize;
	public DoubleList setXAxisAnnotationBadgeSize(DoubleList value)
	{
		_xAxisAnnotationBadgeSize = value;
		return value;
	}
	public DoubleList getXAxisAnnotationBadgeSize()
	{
		return _xAxisAnnotationBadgeSize;
	}

	private DoubleList _xAxisAnnotationBadgeMargin;
	public DoubleList setXAxisAnnotationBadgeMargin(DoubleList value)
	{
		_xAxisAnnotationBadgeMargin = value;
		return value;
	}
	public DoubleList getXAxisAnnotationBadgeMargin()
	{
		return _xAxisAnnotationBadgeMargin;
	}

	/**
	 * Image paths are strings, so the only way this list changes during interpolation is by taking
	 * the end frame's list whole.
	 */
	private List__1<String> _xAxisAnnotationBadgeImagePath;
	public List__1<String> setXAxisAnnotationBadgeImagePath(List__1<String> value)
	{
		_xAxisAnnotationBadgeImagePath = value;
		return value;
	}
	public List__1<String> getXAxisAnnotationBadgeImagePath()
	{
		return _xAxisAnnotationBadgeImagePath;
	}

	/**
	 * Enable flags for the X axis badges, taken from the end frame at every interpolation step
	 * rather than blended.
	 */
	private List__1<Boolean> _xAxisAnnotationBadgeEnabled;
	public List__1<Boolean> setXAxisAnnotationBadgeEnabled(List__1<Boolean> value)
	{
		_xAxisAnnotationBadgeEnabled = value;
		return value;
	}
	public List__1<Boolean> getXAxisAnnotationBadgeEnabled()
	{
		return _xAxisAnnotationBadgeEnabled;
	}

	/**
	 * User annotation objects for the X axis, stored and passed on by reference like the badge
	 * lists.
	 */
	private List__1<UserBaseAnnotation> _xAxisUserAnnotation;
	public List__1<UserBaseAnnotation> setXAxisUserAnnotation(List__1<UserBaseAnnotation> value)
	{
		_xAxisUserAnnotation = value;
		return value;
	}
	public List__1<UserBaseAnnotation> getXAxisUserAnnotation()
	{
		return _xAxisUserAnnotation;
	}

	private List__1<Brush> _yAxisAnnotationBadgeBackground;
	public List__1<Brush> setYAxisAnnotationBadgeBackground(List__1<Brush> value)
	{
		_yAxisAnnotationBadgeBackground = value;
		return value;
	}
	public List__1<Brush> getYAxisAnnotationBadgeBackground()
	{
		return _yAxisAnnotationBadgeBackground;
	}

	private List__1<Brush> _yAxisAnnotationBadgeOutline;
	public List__1<Brush> setYAxisAnnotationBadgeOutline(List__1<Brush> value)
	{
		_yAxisAnnotationBadgeOutline = value;
		return value;
	}
	public List__1<Brush> getYAxisAnnotationBadgeOutline()
	{
		return _yAxisAnnotationBadgeOutline;
	}

	private DoubleList _yAxisAnnotationBadgeOutlineThickness;
	public DoubleList setYAxisAnnotationBadgeOutlineThickness(DoubleList value)
	{
		_yAxisAnnotationBadgeOutlineThickness = value;
		return value;
	}
	public DoubleList getYAxisAnnotationBadgeOutlineThickness()
	{
		return _yAxisAnnotationBadgeOutlineThickness;
	}

	private DoubleList _yAxisAnnotationBadgeCornerRadius;
	public DoubleList setYAxisAnnotationBadgeCornerRadius(DoubleList value)
	{
		_yAxisAnnotationBadgeCornerRadius = value;
		return value;
	}
	public DoubleList getYAxisAnnotationBadgeCornerRadius()
	{
		return _yAxisAnnotationBadgeCornerRadius;
	}

	private DoubleList _yAxisAnnotationBadgeSize;
	public DoubleList setYAxisAnnotationBadgeSize(DoubleList value)
	{
		_yAxisAnnotationBadgeSize = value;
		return value;
	}
	public DoubleList getYAxisAnnotationBadgeSize()
	{
		return _yAxisAnnotationBadgeSize;
	}

	private DoubleList _yAxisAnnotationBadgeMargin;
	public DoubleList setYAxisAnnotationBadgeMargin(DoubleList value)
	{
		_yAxisAnnotationBadgeMargin = value;
		return value;
	}
	public DoubleList getYAxisAnnotationBadgeMargin()
	{
		return _yAxisAnnotationBadgeMargin;
	}

	private List__1<String> _yAxisAnnotationBadgeImagePath;
	public List__1<String> setYAxisAnnotationBadgeImagePath(List__1<String> value)
	{
		_yAxisAnnotationBadgeImagePath = value;
		return value;
	}
	public List__1<String> getYAxisAnnotationBadgeImagePath()
	{
		return _yAxisAnnotationBadgeImagePath;
	}

	private List__1<Boolean> _yAxisAnnotationBadgeEnabled;
	public List__1<Boolean> setYAxisAnnotationBadgeEnabled(List__1<Boolean> value)
	{
		_yAxisAnnotationBadgeEnabled = value;
		return value;
	}
	public List__1<Boolean> getYAxisAnnotationBadgeEnabled()
	{
		return _yAxisAnnotationBadgeEnabled;
	}

	private List__1<UserBaseAnnotation> _yAxisUserAnnotation;
	public List__1<UserBaseAnnotation> setYAxisUserAnnotation(List__1<UserBaseAnnotation> value)
	{
		_yAxisUserAnnotation = value;
		return value;
	}
	public List__1<UserBaseAnnotation> getYAxisUserAnnotation()
	{
		return _yAxisUserAnnotation;
	}

	/**
	 * Creates every list empty so clear(), interpolate() and callers can dereference any getter
	 * without a null check. A frame built here and never filled has zero entries in every list.
	 */
	public DataAnnotationShapeLayerFrame()
	{
		// The element type info names List__1 with an empty type argument array, because each
		// element is itself a list of Points.
		setShapePositions(new List__1<List__1<Point>>(new TypeInfo(List__1.class, new TypeInfo[]{})));
		setShapeClosed(new List__1<Boolean>(new TypeInfo(Boolean.class)));
		setShapeVisible(new List__1<Boolean>(new TypeInfo(Boolean.class)));
		setShapeThickness(new DoubleList());
		setShapeOutlines(new List__1<Brush>(new TypeInfo(Brush.class)));
		setShapeBrushes(new List__1<Brush>(new TypeInfo(Brush.class)));
		setXAxisLabel(new List__1<String>(new TypeInfo(String.class)));
		setYAxisLabel(new List__1<String>(new TypeInfo(String.class)));
		setOverlayTextFont(new List__1<FontInfo>(new TypeInfo(FontInfo.class)));
		setOverlayTextColor(new List__1<Brush>(new TypeInfo(Brush.class)));
		setOverlayTextBackground(new List__1<Brush>(new TypeInfo(Brush.class)));
		setOverlayTextBorderColor(new List__1<Brush>(new TypeInfo(Brush.class)));
		setOverlayTextBorderRadius(new DoubleList());
		setOverlayTextBorderThickness(new DoubleList());
		setOverlayTextHorizontalMargin(new DoubleList());
		setOverlayTextHorizontalPadding(new DoubleList());
		setOverlayTextVerticalPadding(new DoubleList());
		setOverlayTextVerticalMargin(new DoubleList());
		setOverlayTextAngle(new DoubleList());
		setOverlayTextVisible(new List__1<Boolean>(new TypeInfo(Boolean.class)));
		setOverlayTextPositionX(new DoubleList());
		setOverlayTextPositionY(new DoubleList());
		setOverlayTextContent(new List__1<String>(new TypeInfo(String.class)));
		setOverlayTextSize(new List__1<Size>(new TypeInfo(Size.class)));
		// These badge lists exist only until the first interpolate() call on this frame, which
		// swaps each one for the end frame's list.
		setXAxisAnnotationBadgeBackground(new List__1<Brush>(new TypeInfo(Brush.class)));
		setXAxisAnnotationBadgeOutline(new List__1<Brush>(new TypeInfo(Brush.class)));
		setXAxisAnnotationBadgeOutlineThickness(new DoubleList());
		setXAxisAnnotationBadgeCornerRadius(new DoubleList());
		setXAxisAnnotationBadgeSize(new DoubleList());
		setXAxisAnnotationBadgeMargin(new DoubleList());
		setXAxisAnnotationBadgeImagePath(new List__1<String>(new TypeInfo(String.class)));
		setXAxisAnnotationBadgeEnabled(new List__1<Boolean>(new TypeInfo(Boolean.class)));
		setXAxisUserAnnotation(new List__1<UserBaseAnnotation>(new TypeInfo(UserBaseAnnotation.class)));
		setYAxisAnnotationBadgeBackground(new List__1<Brush>(new TypeInfo(Brush.class)));
		setYAxisAnnotationBadgeOutline(new List__1<Brush>(new TypeInfo(Brush.class)));
		setYAxisAnnotationBadgeOutlineThickness(new DoubleList());
		setYAxisAnnotationBadgeCornerRadius(new DoubleList());
		setYAxisAnnotationBadgeSize(new DoubleList());
		setYAxisAnnotationBadgeMargin(new DoubleList());
		setYAxisAnnotationBadgeImagePath(new List__1<String>(new TypeInfo(String.class)));
		setYAxisAnnotationBadgeEnabled(new List__1<Boolean>(new TypeInfo(Boolean.class)));
		setYAxisUserAnnotation(new List__1<UserBaseAnnotation>(new TypeInfo(UserBaseAnnotation.class)));
	}

	/**
	 * Empties every list in place and keeps the list objects, so references handed out earlier by
	 * the getters see the lists become empty. The lists are left with zero entries, not with null.
	 */
	public void clear()
	{
		// Only the outer list of shapes is emptied here. Inner point lists still held elsewhere
		// keep their points.
		getShapePositions().clear();
		getShapeClosed().clear();
		getShapeVisible().clear();
		getShapeBrushes().clear();
		getShapeOutlines().clear();
		getShapeThickness().clear();
		getXAxisLabel().clear();
		getYAxisLabel().clear();			
		getOverlayTextPositionX().clear();							
		getOverlayTextPositionY().clear();										
		getOverlayTextColor().clear();											
		getOverlayTextBackground().clear();										
		getOverlayTextBorderRadius().clear();										
		getOverlayTextBorderColor().clear();										
		getOverlayTextBorderThickness().clear();											
		getOverlayTextHorizontalMargin().clear();										
		getOverlayTextHorizontalPadding().clear();										
		getOverlayTextVerticalPadding().clear();													
		getOverlayTextVerticalMargin().clear();											
		getOverlayTextAngle().clear();										
		getOverlayTextVisible().clear();										
		getOverlayTextContent().clear();										
		getOverlayTextSize().clear();										
		getOverlayTextFont().clear();										

		// The inherited axis lists are cleared here as well, so one call resets both this class's
		// state and the base class's axis annotation state.
		getXAxes().clear();
		getYAxes().clear();
		getXAxisValues().clear();
		getYAxisValues().clear();
		getXAxisValuePositions().clear();
		getYAxisValuePositions().clear();
		getXAxisAnnotationBackgrounds().clear();
		getXAxisAnnotationBackgroundCornerRadius().clear();
		getXAxisAnnotationOutlines().clear();
		getXAxisAnnotationPaddingsLeft().clear();
		getXAxisAnnotationPaddingsTop().clear();
		getXAxisAnnotationPaddingsRight().clear();
		getXAxisAnnotationPaddingsBottom().clear();
		getXAxisAnnotationStrokeThicknesses().clear();
		getXAxisAnnotationTextColors().clear();
		getYAxisAnnotationBackgrounds().clear();
		getYAxisAnnotationBackgroundCornerRadius().clear();
		getYAxisAnnotationOutlines().clear();
		getYAxisAnnotationPaddingsLeft().clear();
		getYAxisAnnotationPaddingsTop().clear();
		getYAxisAnnotationPaddingsRight().clear();
		getYAxisAnnotationPaddingsBottom().clear();
		getYAxisAnnotationStrokeThicknesses().clear();
		getYAxisAnnotationTextColors().clear();
		// If interpolate() has run, these badge lists are the end frame's own objects, so clearing
		// them here also empties the end frame's badge settings.
		getXAxisAnnotationBadgeBackground().clear();
		getXAxisAnnotationBadgeOutline().clear();
		getXAxisAnnotationBadgeOutlineThickness().clear();
		getXAxisAnnotationBadgeCornerRadius().clear();
		getXAxisAnnotationBadgeSize().clear();
		getXAxisAnnotationBadgeMargin().clear();
		getXAxisAnnotationBadgeImagePath().clear();
		getXAxisAnnotationBadgeEnabled().clear();
		getXAxisUserAnnotation().clear();
		getYAxisAnnotationBadgeBackground().clear();
		getYAxisAnnotationBadgeOutline().clear();
		getYAxisAnnotationBadgeOutlineThickness().clear();
		getYAxisAnnotationBadgeCornerRadius().clear();
		getYAxisAnnotationBadgeSize().clear();
		getYAxisAnnotationBadgeMargin().clear();
		getYAxisAnnotationBadgeImagePath().clear();
		getYAxisAnnotationBadgeEnabled().clear();
		getYAxisUserAnnotation().clear();
	}


	// do interpolation
	public void interpolate(float fraction, Frame start, Frame end)
	{
		// The base class blends its axis lists before the casts below, so a start or end frame of
		// another type still has its base state applied before the ClassCastException is thrown.
		super.interpolate(fraction, start, end);
        
		// Both frames must be instances of this class, or the cast throws ClassCastException.
		DataAnnotationShapeLayerFrame startFrame = (DataAnnotationShapeLayerFrame) start;
		DataAnnotationShapeLayerFrame endFrame = (DataAnnotationShapeLayerFrame) end;

		// Uses the inherited four-argument numeric overload: this frame's list receives the blend
		// of the start and end lists at the given fraction.
		interpolate(getShapeThickness(), fraction, startFrame.getShapeThickness(), endFrame.getShapeThickness());
        
        // Shape fill and outline brushes go through FrameExtended with RGB mode, which blends the
        // colour channels of each pair of brushes.
        FrameExtended.interpolate(getShapeBrushes(), fraction, startFrame.getShapeBrushes(), endFrame.getShapeBrushes(), InterpolationMode.RGB);
        FrameExtended.interpolate(getShapeOutlines(), fraction, startFrame.getShapeOutlines(), endFrame.getShapeOutlines(), InterpolationMode.RGB);
		
		// The overlay text spacing, angle, position and border numbers each go through the same
		// numeric blend, one list at a time.
		interpolate(getOverlayTextHorizontalMargin(), fraction, startFrame.getOverlayTextHorizontalMargin(), endFrame.getOverlayTextHorizontalMargin());
		interpolate(getOverlayTextHorizontalPadding(), fraction, startFrame.getOverlayTextHorizontalPadding(), endFrame.getOverlayTextHorizontalPadding());
		interpolate(getOverlayTextVerticalPadding(), fraction, startFrame.getOverlayTextVerticalPadding(), endFrame.getOverlayTextVerticalPadding());
		interpolate(getOverlayTextVerticalMargin(), fraction, startFrame.getOverlayTextVerticalMargin(), endFrame.getOverlayTextVerticalMargin());
		interpolate(getOverlayTextAngle(), fraction, startFrame.getOverlayTextAngle(), endFrame.getOverlayTextAngle());
		interpolate(getOverlayTextPositionX(), fraction, startFrame.getOverlayTextPositionX(), endFrame.getOverlayTextPositionX());
		interpolate(getOverlayTextPositionY(), fraction, startFrame.getOverlayTextPositionY(), endFrame.getOverlayTextPositionY());
		interpolate(getOverlayTextBorderThickness(), fraction, startFrame.getOverlayTextBorderThickness(), endFrame.getOverlayTextBorderThickness());		
		interpolate(getOverlayTextBorderRadius(), fraction, startFrame.getOverlayTextBorderRadius(), endFrame.getOverlayTextBorderRadius());		
		// Text, background and border colours of the overlay text are blended in RGB mode, like
		// the shape brushes.
		FrameExtended.interpolate(getOverlayTextColor(), fraction, startFrame.getOverlayTextColor(), endFrame.getOverlayTextColor(), InterpolationMode.RGB);
		FrameExtended.interpolate(getOverlayTextBackground(), fraction, startFrame.getOverlayTextBackground(), endFrame.getOverlayTextBackground(), InterpolationMode.RGB);
		FrameExtended.interpolate(getOverlayTextBorderColor(), fraction, startFrame.getOverlayTextBorderColor(), endFrame.getOverlayTextBorderColor(), InterpolationMode.RGB);	

		
		// Fonts are blended into a new list of this frame's own, so it shares no list with the
		// start or end frame.
		List__1<FontInfo> startFonts = startFrame.getOverlayTextFont();
		// The end frame sets the number of fonts. Start fonts at indices past the end frame's
		// count are dropped, and end fonts with no start counterpart are blended with themselves.
		List__1<FontInfo> endFonts = endFrame.getOverlayTextFont();
		List__1<FontInfo> fonts = new List__1<FontInfo>(new TypeInfo(FontInfo.class));
		// Example: with 2 start fonts and 3 end fonts, indices 0 and 1 blend start against end,
		// and index 2 uses the end font as both from and to, giving 3 fonts in the result.
		for (int i = 0; i < endFonts.getCount(); i++)
		{
			// When the start list is shorter, from falls back to the end font at the same index,
			// so that entry is already at its end state.
			FontInfo from = i < startFonts.getCount() ? startFonts.get(i) : endFonts.get(i);
			FontInfo to = endFonts.get(i);
			// If either font is null, the end font is added as it is, which may itself be null, so
			// the result list can hold null entries.
			fonts.add(from != null && to != null ? interpolateFont(fraction, from, to) : to);
		}
		// The new list replaces this frame's font list, so an earlier font list of this frame is
		// no longer referenced by this frame afterwards.
		setOverlayTextFont(fonts);
		// The badge settings go with the end frame in the same way.
		setXAxisAnnotationBadgeBackground(endFrame.getXAxisAnnotationBadgeBackground());
		setXAxisAnnotationBadgeOutline(endFrame.getXAxisAnnotationBadgeOutline());
		setXAxisAnnotationBadgeOutlineThickness(endFrame.getXAxisAnnotationBadgeOutlineThickness());
		setXAxisAnnotationBadgeCornerRadius(endFrame.getXAxisAnnotationBadgeCornerRadius());
		setXAxisAnnotationBadgeSize(endFrame.getXAxisAnnotationBadgeSize());
		setXAxisAnnotationBadgeMargin(endFrame.getXAxisAnnotationBadgeMargin());
		setXAxisAnnotationBadgeImagePath(endFrame.getXAxisAnnotationBadgeImagePath());
		setXAxisAnnotationBadgeEnabled(endFrame.getXAxisAnnotationBadgeEnabled());
		// The X user annotation list is taken from the end frame by reference, so this frame and
		// the end frame share one list object from here on.
		setXAxisUserAnnotation(endFrame.getXAxisUserAnnotation());
		// The Y axis badge lists and user annotations are taken from the end frame by reference in
		// the same order as the X axis ones, with no blending at any fraction.
		setYAxisAnnotationBadgeBackground(endFrame.getYAxisAnnotationBadgeBackground());
		setYAxisAnnotationBadgeOutline(endFrame.getYAxisAnnotationBadgeOutline());
		setYAxisAnnotationBadgeOutlineThickness(endFrame.getYAxisAnnotationBadgeOutlineThickness());
		setYAxisAnnotationBadgeCornerRadius(endFrame.getYAxisAnnotationBadgeCornerRadius());
		setYAxisAnnotationBadgeSize(endFrame.getYAxisAnnotationBadgeSize());
		setYAxisAnnotationBadgeMargin(endFrame.getYAxisAnnotationBadgeMargin());
		setYAxisAnnotationBadgeImagePath(endFrame.getYAxisAnnotationBadgeImagePath());
		setYAxisAnnotationBadgeEnabled(endFrame.getYAxisAnnotationBadgeEnabled());
		setYAxisUserAnnotation(endFrame.getYAxisUserAnnotation());
	}

	/**
	 * Returns a new FontInfo filled by FontUtil, so neither the from nor the to font is written
	 * into. The float fraction from interpolate() arrives here widened to double.
	 */
	private FontInfo interpolateFont(double progress, FontInfo from, FontInfo to)
	{
		FontInfo result = new FontInfo();

		// FontUtil writes the blended font values into result, which is why result is created
		// fresh for each call.
		FontUtil.interpolateFont(result, progress, from, to);

		return result;
	}
}
