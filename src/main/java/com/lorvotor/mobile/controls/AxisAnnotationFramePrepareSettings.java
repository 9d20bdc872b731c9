/*
 * Holds the style and visibility values for one X axis annotation and one Y axis annotation. They
 * are kept as mirrored pairs, so each X property has a Y twin with the same type and default.
 * Every value is a plain field with a getter and a setter; no setter validates, copies or reacts
 * to its argument, and each returns the value it stored so the call can be used inside an
 * expression. Fields without an initializer start at Java defaults: null for brushes, Thickness,
 * user annotations and image paths, 0.0 for doubles and false for flags, so annotations and badges
 * stay off until a caller turns them on.
 */
package com.lorvotor.mobile.controls;

class AxisAnnotationFramePrepareSettings
{
	/* PRIVATE */
	private Brush __xAxisAnnotationBackground; // types.Brush
	/**
	 * Stores the argument as given, null included, and hands the same reference back so the call
	 * can be chained into an assignment.
	 */
	public Brush setXAxisAnnotationBackground(Brush value)
	{
		__xAxisAnnotationBackground = value;
		return value;
	}
	public Brush getXAxisAnnotationBackground()
	{
		return __xAxisAnnotationBackground;
	}

	/**
	 * Y twin of the background brush; the X and Y fields are independent, so setting one never
	 * changes the other.
	 */
	private Brush __yAxisAnnotationBackground; // types.Brush
	public Brush setYAxisAnnotationBackground(Brush value)
	{
		__yAxisAnnotationBackground = value;
		return value;
	}
	public Brush getYAxisAnnotationBackground()
	{
		return __yAxisAnnotationBackground;
	}

	/**
	 * Outline brush for the X annotation, stored as given with no check for null.
	 */
	private Brush __xAxisAnnotationOutline; // types.Brush
	public Brush setXAxisAnnotationOutline(Brush value)
	{
		__xAxisAnnotationOutline = value;
		return value;
	}
	public Brush getXAxisAnnotationOutline()
	{
		return __xAxisAnnotationOutline;
	}

	private Brush __yAxisAnnotationOutline; // types.Brush
	public Brush setYAxisAnnotationOutline(Brush value)
	{
		__yAxisAnnotationOutline = value;
		return value;
	}
	public Brush getYAxisAnnotationOutline()
	{
		return __yAxisAnnotationOutline;
	}

	/**
	 * The text colour is held as a Brush rather than a plain colour value, so whatever brush the
	 * caller passes is kept unchanged.
	 */
	private Brush __xAxisAnnotationTextColor; // types.Brush
	public Brush setXAxisAnnotationTextColor(Brush value)
	{
		__xAxisAnnotationTextColor = value;
		return value;
	}
	public Brush getXAxisAnnotationTextColor()
	{
		return __xAxisAnnotationTextColor;
	}

	private Brush __yAxisAnnotationTextColor; // types.Brush
	public Brush setYAxisAnnotationTextColor(Brush value)
	{
		__yAxisAnnotationTextColor = value;
		return value;
	}
	public Brush getYAxisAnnotationTextColor()
	{
		return __yAxisAnnotationTextColor;
	}

	/**
	 * The badge has its own background and outline brushes, separate from the annotation's own
	 * background and outline fields above.
	 */
	private Brush __xAxisAnnotationBadgeBackground; // types.Brush
	public Brush setXAxisAnnotationBadgeBackground(Brush value)
	{
		__xAxisAnnotationBadgeBackground = value;
		return value;
	}
	public Brush getXAxisAnnotationBadgeBackground()
	{
		return __xAxisAnnotationBadgeBackground;
	}

	private Brush __yAxisAnnotationBadgeBackground; // types.Brush
	public Brush setYAxisAnnotationBadgeBackground(Brush value)
	{
		__yAxisAnnotationBadgeBackground = value;
		return value;
	}
	public Brush getYAxisAnnotationBadgeBackground()
	{
		return __yAxisAnnotationBadgeBackground;
	}

	private Brush __xAxisAnnotationBadgeOutline; // types.Brush
	public Brush setXAxisAnnotationBadgeOutline(Brush value)
	{
		__xAxisAnnotationBadgeOutline = value;
		return value;
	}
	public Brush getXAxisAnnotationBadgeOutline()
	{
		return __xAxisAnnotationBadgeOutline;
	}

	private Brush __yAxisAnnotationBadgeOutline; // types.Brush
	public Brush setYAxisAnnotationBadgeOutline(Brush value)
	{
		__yAxisAnnotationBadgeOutline = value;
		return value;
	}
	public Brush getYAxisAnnotationBadgeOutline()
	{
		return __yAxisAnnotationBadgeOutline;
	}

	/**
	 * Padding is a Thickness reference; the setter keeps the exact object passed in rather than a
	 * copy, and the field is null until set.
	 */
	private Thickness __xAxisAnnotationPadding; // Thickness
	public Thickness setXAxisAnnotationPadding(Thickness value)
	{
		__xAxisAnnotationPadding = value;
		return value;
	}
	public Thickness getXAxisAnnotationPadding()
	{
		return __xAxisAnnotationPadding;
	}

	private Thickness __yAxisAnnotationPadding; // Thickness
	public Thickness setYAxisAnnotationPadding(Thickness value)
	{
		__yAxisAnnotationPadding = value;
		return value;
	}
	public Thickness getYAxisAnnotationPadding()
	{
		return __yAxisAnnotationPadding;
	}

	/**
	 * No initializer, so this starts at 0.0 through the Java default for double; the setter
	 * accepts any double, including negative values or NaN.
	 */
	private double __xAxisAnnotationBackgroundCornerRadius; // double
	public double setXAxisAnnotationBackgroundCornerRadius(double value)
	{
		__xAxisAnnotationBackgroundCornerRadius = value;
		return value;
	}
	public double getXAxisAnnotationBackgroundCornerRadius()
	{
		return __xAxisAnnotationBackgroundCornerRadius;
	}

	private double __yAxisAnnotationBackgroundCornerRadius; // double
	public double setYAxisAnnotationBackgroundCornerRadius(double value)
	{
		__yAxisAnnotationBackgroundCornerRadius = value;
		return value;
	}
	public double getYAxisAnnotationBackgroundCornerRadius()
	{
		return __yAxisAnnotationBackgroundCornerRadius;
	}

	private double __xAxisAnnotationStrokeThickness = 0.0; // double // Default to 0 so that there is no border by default.
	/**
	 * No range check is done here, so a negative or NaN thickness is stored just as given.
	 */
	public double setXAxisAnnotationStrokeThickness(double value)
	{
		__xAxisAnnotationStrokeThickness = value;
		return value;
	}
	public double getXAxisAnnotationStrokeThickness()
	{
		return __xAxisAnnotationStrokeThickness;
	}

	private double __yAxisAnnotationStrokeThickness = 0.0; // double // Default to 0 so that there is no border by default.
	public double setYAxisAnnotationStrokeThickness(double value)
	{
		__yAxisAnnotationStrokeThickness = value;
		return value;
	}
	public double getYAxisAnnotationStrokeThickness()
	{
		return __yAxisAnnotationStrokeThickness;
	}

	/**
	 * Explicitly initialized to 0.0, which matches the Java default; the other badge doubles below
	 * follow the same pattern.
	 */
	private double __xAxisAnnotationBadgeOutlineThickness = 0.0; // double
	public double setXAxisAnnotationBadgeOutlineThickness(double value)
	{
		__xAxisAnnotationBadgeOutlineThickness = value;
		return value;
	}
	public double getXAxisAnnotationBadgeOutlineThickness()
	{
		return __xAxisAnnotationBadgeOutlineThickness;
	}

	private double __yAxisAnnotationBadgeOutlineThickness = 0.0; // double
	public double setYAxisAnnotationBadgeOutlineThickness(double value)
	{
		__yAxisAnnotationBadgeOutlineThickness = value;
		return value;
	}
	public double getYAxisAnnotationBadgeOutlineThickness()
	{
		return __yAxisAnnotationBadgeOutlineThickness;
	}

	private double __xAxisAnnotationBadgeCornerRadius = 0.0; // double
	public double setXAxisAnnotationBadgeCornerRadius(double value)
	{
		__xAxisAnnotationBadgeCornerRadius = value;
		return value;
	}
	public double getXAxisAnnotationBadgeCornerRadius()
	{
		return __xAxisAnnotationBadgeCornerRadius;
	}

	private double __yAxisAnnotationBadgeCornerRadius = 0.0; // double
	public double setYAxisAnnotationBadgeCornerRadius(double value)
	{
		__yAxisAnnotationBadgeCornerRadius = value;
		return value;
	}
	public double getYAxisAnnotationBadgeCornerRadius()
	{
		return __yAxisAnnotationBadgeCornerRadius;
	}

	/**
	 * Badge size starts at 0.0 and has no lower or upper bound enforced by this class.
	 */
	private double __xAxisAnnotationBadgeSize = 0.0; // double
	public double setXAxisAnnotationBadgeSize(double value)
	{
		__xAxisAnnotationBadgeSize = value;
		return value;
	}
	public double getXAxisAnnotationBadgeSize()
	{
		return __xAxisAnnotationBadgeSize;
	}

	private double __yAxisAnnotationBadgeSize = 0.0; // double
	public double setYAxisAnnotationBadgeSize(double value)
	{
		__yAxisAnnotationBadgeSize = value;
		return value;
	}
	public double getYAxisAnnotationBadgeSize()
	{
		return __yAxisAnnotationBadgeSize;
	}

	/**
	 * Badge margin starts at 0.0; like every double here, it is read back exactly as it was
	 * written.
	 */
	private double __xAxisAnnotationBadgeMargin = 0.0; // double
	public double setXAxisAnnotationBadgeMargin(double value)
	{
		__xAxisAnnotationBadgeMargin = value;
		return value;
	}
	public double getXAxisAnnotationBadgeMargin()
	{
		return __xAxisAnnotationBadgeMargin;
	}

	private double __yAxisAnnotationBadgeMargin = 0.0; // double
	public double setYAxisAnnotationBadgeMargin(double value)
	{
		__yAxisAnnotationBadgeMargin = value;
		return value;
	}
	public double getYAxisAnnotationBadgeMargin()
	{
		return __yAxisAnnotationBadgeMargin;
	}

	/**
	 * Reference to a user-supplied annotation object for the X axis; it stays null until set, and
	 * the setter keeps the same instance it is given.
	 */
	private UserBaseAnnotation __xAxisUserAnnotation; // UserBaseAnnotation
	public UserBaseAnnotation setXAxisUserAnnotation(UserBaseAnnotation value)
	{
		__xAxisUserAnnotation = value;
		return value;
	}
	public UserBaseAnnotation getXAxisUserAnnotation()
	{
		return __xAxisUserAnnotation;
	}

	private UserBaseAnnotation __yAxisUserAnnotation; // UserBaseAnnotation
	public UserBaseAnnotation setYAxisUserAnnotation(UserBaseAnnotation value)
	{
		__yAxisUserAnnotation = value;
		return value;
	}
	public UserBaseAnnotation getYAxisUserAnnotation()
	{
		return __yAxisUserAnnotation;
	}

	/**
	 * Image path string stored verbatim; null and empty strings are both kept without any check or
	 * normalisation.
	 */
	private String __xAxisAnnotationBadgeImagePath; // String
	public String setXAxisAnnotationBadgeImagePath(String value)
	{
		__xAxisAnnotationBadgeImagePath = value;
		return value;
	}
	public String getXAxisAnnotationBadgeImagePath()
	{
		return __xAxisAnnotationBadgeImagePath;
	}

	private String __yAxisAnnotationBadgeImagePath; // String
	public String setYAxisAnnotationBadgeImagePath(String value)
	{
		__yAxisAnnotationBadgeImagePath = value;
		return value;
	}
	public String getYAxisAnnotationBadgeImagePath()
	{
		return __yAxisAnnotationBadgeImagePath;
	}

	/**
	 * Badge flag starts false through the Java default, so a badge stays disabled until this is
	 * set to true.
	 */
	private boolean __xAxisAnnotationBadgeEnabled; // boolean
	public boolean setXAxisAnnotationBadgeEnabled(boolean value)
	{
		__xAxisAnnotationBadgeEnabled = value;
		return value;
	}
	public boolean getXAxisAnnotationBadgeEnabled()
	{
		return __xAxisAnnotationBadgeEnabled;
	}

	private boolean __yAxisAnnotationBadgeEnabled; // boolean
	public boolean setYAxisAnnotationBadgeEnabled(boolean value)
	{
		__yAxisAnnotationBadgeEnabled = value;
		return value;
	}
	public boolean getYAxisAnnotationBadgeEnabled()
	{
		return __yAxisAnnotationBadgeEnabled;
	}

	/**
	 * Visibility flag for the X annotation, false until set; it is stored separately from the
	 * badge flags, so enabling a badge does not set it.
	 */
	private boolean __showXAnnotation; // boolean
	public boolean setShowXAnnotation(boolean value)
	{
		__showXAnnotation = value;
		return value;
	}
	public boolean getShowXAnnotation()
	{
		return __showXAnnotation;
	}

	private boolean __showYAnnotation; // boolean
	public boolean setShowYAnnotation(boolean value)
	{
		__showYAnnotation = value;
		return value;
	}
	public boolean getShowYAnnotation()
	{
		return __showYAnnotation;
	}



}
