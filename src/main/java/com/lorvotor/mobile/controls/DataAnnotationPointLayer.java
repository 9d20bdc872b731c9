/*
 * Keeps, for an annotation layer with a start point, an end point and a centre, a set of member
 * paths that say which item field feeds each coordinate, label and badge setting, plus one item
 * column per path and six display modes. Each path is a dependency property whose change callback
 * forwards to raisePropertyChanged. propertyUpdatedOverride reacts to those names by releasing the
 * old column and registering a new one, and the column setters raise their own names, which the
 * same method answers with dirtyAnnotation. onItemsSourceChanged releases every column from the
 * outgoing source and rebuilds all of them from the current paths on the incoming one. The
 * protected badge helpers read per-item colours, enabled flags and image paths from those columns
 * and fall back to layer-wide values when a column gives nothing.
 */
package com.lorvotor.mobile.controls;

/**
 * Abstract, so only subclasses are instantiated; _createExternal at the bottom returns null here.
 * Each column field below is written only through its setter, and that setter is what turns a new
 * column reference into a property change that propertyUpdatedOverride can act on.
 */
abstract class DataAnnotationPointLayer extends DataAnnotationRangeLayer
{
	/**
	 * This string is both the name passed to raisePropertyChanged and a case label in
	 * propertyUpdatedOverride. Every such name in the class must stay distinct, because two equal
	 * constant case labels in one switch will not compile.
	 */
	public static final String StartValueXMemberPathPropertyName = "StartValueXMemberPath";

	/**
	 * Registered with a null default, so until a path is assigned the getter returns null and that
	 * null is what registerDoubleColumn receives. The callback does no column work itself; it
	 * passes the old and new values on to raisePropertyChanged.
	 */
	public static DependencyProperty startValueXMemberPathProperty = DependencyProperty.register(StartValueXMemberPathPropertyName, String.class, DataAnnotationPointLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(StartValueXMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	/**
	 * Returns its argument rather than rereading the property, so a caller sees exactly what it
	 * passed in.
	 */
	public String setStartValueXMemberPath(final String value)
	{
		setValue(startValueXMemberPathProperty, value);
		return value;
	}

	/**
	member path of the x value of the start point
	*/
	public String getStartValueXMemberPath()
	{
		// getValue hands back Object; the cast matches the String type given at registration.
		return (String)getValue(startValueXMemberPathProperty);
	}

	/**
	 * Not a dependency property: the name is used only for raisePropertyChanged, while the column
	 * itself sits in the plain field below.
	 */
	public static final String StartValueXColumnPropertyName = "StartValueXColumn";

	/**
	 * Numeric column for the start point's x value, built from StartValueXMemberPath. It starts
	 * null and is set back to null when the layer leaves a fast items source.
	 */
	private IFastItemColumn__1<Double> _startValueXColumn;

	/**
	 * Compares by reference, so passing the column it already holds raises nothing. Any different
	 * reference, null included, raises StartValueXColumn, which propertyUpdatedOverride answers
	 * with dirtyAnnotation.
	 */
	public IFastItemColumn__1<Double> setStartValueXColumn(final IFastItemColumn__1<Double> value)
	{
		IFastItemColumn__1<Double> oldValue = _startValueXColumn;
		if (oldValue != value)
		{
			// The field is written before the event is raised, so any handler that calls
			// getStartValueXColumn during the event already sees the new column.
			_startValueXColumn = value;
			raisePropertyChanged(StartValueXColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	x value of the start point
	*/
	public IFastItemColumn__1<Double> getStartValueXColumn()
	{
		return _startValueXColumn;
	}

	/**
	 * Same role as the x path, for the start point's vertical value; a change re-registers only
	 * the y column and leaves the x column untouched.
	 */
	public static final String StartValueYMemberPathPropertyName = "StartValueYMemberPath";

	public static DependencyProperty startValueYMemberPathProperty = DependencyProperty.register(StartValueYMemberPathPropertyName, String.class, DataAnnotationPointLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(StartValueYMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setStartValueYMemberPath(final String value)
	{
		setValue(startValueYMemberPathProperty, value);
		return value;
	}

	/**
	member path of the y value of the start point
	*/
	public String getStartValueYMemberPath()
	{
		return (String)getValue(startValueYMemberPathProperty);
	}

	public static final String StartValueYColumnPropertyName = "StartValueYColumn";

	/**
	 * Numeric start y column; filled and cleared in the same places as the x column.
	 */
	private IFastItemColumn__1<Double> _startValueYColumn;

	/**
	 * Reference comparison again: reassigning the same column is a no-op and raises no event.
	 */
	public IFastItemColumn__1<Double> setStartValueYColumn(final IFastItemColumn__1<Double> value)
	{
		IFastItemColumn__1<Double> oldValue = _startValueYColumn;
		if (oldValue != value)
		{
			_startValueYColumn = value;
			raisePropertyChanged(StartValueYColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	y value of the start point
	*/
	public IFastItemColumn__1<Double> getStartValueYColumn()
	{
		return _startValueYColumn;
	}

	/**
	 * Label paths differ from value paths in one respect: propertyUpdatedOverride registers them
	 * with registerObjectColumn, so their entries are not forced to numbers.
	 */
	public static final String StartLabelXMemberPathPropertyName = "StartLabelXMemberPath";

	public static DependencyProperty startLabelXMemberPathProperty = DependencyProperty.register(StartLabelXMemberPathPropertyName, String.class, DataAnnotationPointLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(StartLabelXMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setStartLabelXMemberPath(final String value)
	{
		setValue(startLabelXMemberPathProperty, value);
		return value;
	}

	/**
	member path of the x value of the start label
	*/
	public String getStartLabelXMemberPath()
	{
		return (String)getValue(startLabelXMemberPathProperty);
	}

	public static final String StartLabelXColumnPropertyName = "StartLabelXColumn";

	/**
	 * Untyped label entries for the start x label; its type parameter is Object, matching
	 * registerObjectColumn.
	 */
	private IFastItemColumn__1<Object> _startLabelXColumn;

	/**
	 * Raises StartLabelXColumn only when the reference changes.
	 */
	public IFastItemColumn__1<Object> setStartLabelXColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _startLabelXColumn;
		if (oldValue != value)
		{
			_startLabelXColumn = value;
			raisePropertyChanged(StartLabelXColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	x value of the start label
	*/
	public IFastItemColumn__1<Object> getStartLabelXColumn()
	{
		return _startLabelXColumn;
	}

	public static final String StartLabelYMemberPathPropertyName = "StartLabelYMemberPath";

	/**
	 * Start label y path, handled exactly like the x label path.
	 */
	public static DependencyProperty startLabelYMemberPathProperty = DependencyProperty.register(StartLabelYMemberPathPropertyName, String.class, DataAnnotationPointLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(StartLabelYMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setStartLabelYMemberPath(final String value)
	{
		setValue(startLabelYMemberPathProperty, value);
		return value;
	}

	/**
	member path of the y value of the start label
	*/
	public String getStartLabelYMemberPath()
	{
		return (String)getValue(startLabelYMemberPathProperty);
	}

	public static final String StartLabelYColumnPropertyName = "StartLabelYColumn";

	/**
	 * Untyped start y label column.
	 */
	private IFastItemColumn__1<Object> _startLabelYColumn;

	public IFastItemColumn__1<Object> setStartLabelYColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _startLabelYColumn;
		if (oldValue != value)
		{
			_startLabelYColumn = value;
			raisePropertyChanged(StartLabelYColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	y value of the start label
	*/
	public IFastItemColumn__1<Object> getStartLabelYColumn()
	{
		return _startLabelYColumn;
	}

	public static final String StartLabelXDisplayModePropertyName = "StartLabelXDisplayMode";

	/**
	 * Defaults to AUTO, the only mode that resolveValueMode and resolveCenterMode below can turn
	 * into HIDDEN; any other value set here passes through them unchanged.
	 */
	public static DependencyProperty startLabelXDisplayModeProperty = DependencyProperty.register(StartLabelXDisplayModePropertyName, DataAnnotationDisplayMode.class, DataAnnotationPointLayer.class, new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(StartLabelXDisplayModePropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	/**
	 * Holds no path, so no column is involved; propertyUpdatedOverride only marks the annotation
	 * dirty when this mode changes.
	 */
	public DataAnnotationDisplayMode setStartLabelXDisplayMode(final DataAnnotationDisplayMode value)
	{
		setValue(startLabelXDisplayModeProperty, value);
		return value;
	}

	/**
	property determining the display of the start label
	*/
	public DataAnnotationDisplayMode getStartLabelXDisplayMode()
	{
		// The cast matches the enum type given at registration.
		return (DataAnnotationDisplayMode)getValue(startLabelXDisplayModeProperty);
	}

	public static final String StartLabelYDisplayModePropertyName = "StartLabelYDisplayMode";

	/**
	 * Vertical counterpart of the start label display mode, also defaulting to AUTO.
	 */
	public static DependencyProperty startLabelYDisplayModeProperty = DependencyProperty.register(StartLabelYDisplayModePropertyName, DataAnnotationDisplayMode.class, DataAnnotationPointLayer.class, new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(StartLabelYDisplayModePropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public DataAnnotationDisplayMode setStartLabelYDisplayMode(final DataAnnotationDisplayMode value)
	{
		setValue(startLabelYDisplayModeProperty, value);
		return value;
	}

	/**
	property determining the display of the start label
	*/
	public DataAnnotationDisplayMode getStartLabelYDisplayMode()
	{
		return (DataAnnotationDisplayMode)getValue(startLabelYDisplayModeProperty);
	}

	public static final String EndValueXMemberPathPropertyName = "EndValueXMemberPath";

	/**
	 * End point x path; paired with the start point paths, its column is rebuilt by the same two
	 * routes.
	 */
	public static DependencyProperty endValueXMemberPathProperty = DependencyProperty.register(EndValueXMemberPathPropertyName, String.class, DataAnnotationPointLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(EndValueXMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setEndValueXMemberPath(final String value)
	{
		setValue(endValueXMemberPathProperty, value);
		return value;
	}

	/**
	member path of the x value of the end point
	*/
	public String getEndValueXMemberPath()
	{
		return (String)getValue(endValueXMemberPathProperty);
	}

	public static final String EndValueXColumnPropertyName = "EndValueXColumn";

	/**
	 * Numeric end x column, read as doubles like the start value columns.
	 */
	private IFastItemColumn__1<Double> _endValueXColumn;

	/**
	 * No event when the same column reference is passed again.
	 */
	public IFastItemColumn__1<Double> setEndValueXColumn(final IFastItemColumn__1<Double> value)
	{
		IFastItemColumn__1<Double> oldValue = _endValueXColumn;
		if (oldValue != value)
		{
			_endValueXColumn = value;
			raisePropertyChanged(EndValueXColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	x value of the end point
	*/
	public IFastItemColumn__1<Double> getEndValueXColumn()
	{
		return _endValueXColumn;
	}

	public static final String EndValueYMemberPathPropertyName = "EndValueYMemberPath";

	/**
	 * End point y path.
	 */
	public static DependencyProperty endValueYMemberPathProperty = DependencyProperty.register(EndValueYMemberPathPropertyName, String.class, DataAnnotationPointLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(EndValueYMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setEndValueYMemberPath(final String value)
	{
		setValue(endValueYMemberPathProperty, value);
		return value;
	}

	/**
	member path of the y value of the end point
	*/
	public String getEndValueYMemberPath()
	{
		return (String)getValue(endValueYMemberPathProperty);
	}

	public static final String EndValueYColumnPropertyName = "EndValueYColumn";

	/**
	 * Numeric end y column.
	 */
	private IFastItemColumn__1<Double> _endValueYColumn;

	public IFastItemColumn__1<Double> setEndValueYColumn(final IFastItemColumn__1<Double> value)
	{
		IFastItemColumn__1<Double> oldValue = _endValueYColumn;
		if (oldValue != value)
		{
			_endValueYColumn = value;
			raisePropertyChanged(EndValueYColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	y value of the end point
	*/
	public IFastItemColumn__1<Double> getEndValueYColumn()
	{
		return _endValueYColumn;
	}

	public static final String EndLabelXMemberPathPropertyName = "EndLabelXMemberPath";

	/**
	 * End label x path, registered as an object column.
	 */
	public static DependencyProperty endLabelXMemberPathProperty = DependencyProperty.register(EndLabelXMemberPathPropertyName, String.class, DataAnnotationPointLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(EndLabelXMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setEndLabelXMemberPath(final String value)
	{
		setValue(endLabelXMemberPathProperty, value);
		return value;
	}

	/**
	member path of the x value of the end label
	*/
	public String getEndLabelXMemberPath()
	{
		return (String)getValue(endLabelXMemberPathProperty);
	}

	public static final String EndLabelXColumnPropertyName = "EndLabelXColumn";

	/**
	 * Untyped end x label column.
	 */
	private IFastItemColumn__1<Object> _endLabelXColumn;

	public IFastItemColumn__1<Object> setEndLabelXColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _endLabelXColumn;
		if (oldValue != value)
		{
			_endLabelXColumn = value;
			raisePropertyChanged(EndLabelXColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	x value of the end label
	*/
	public IFastItemColumn__1<Object> getEndLabelXColumn()
	{
		return _endLabelXColumn;
	}

	public static final String EndLabelYMemberPathPropertyName = "EndLabelYMemberPath";

	/**
	 * End label y path.
	 */
	public static DependencyProperty endLabelYMemberPathProperty = DependencyProperty.register(EndLabelYMemberPathPropertyName, String.class, DataAnnotationPointLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(EndLabelYMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setEndLabelYMemberPath(final String value)
	{
		setValue(endLabelYMemberPathProperty, value);
		return value;
	}

	/**
	member path of the y value of the end label
	*/
	public String getEndLabelYMemberPath()
	{
		return (String)getValue(endLabelYMemberPathProperty);
	}

	public static final String EndLabelYColumnPropertyName = "EndLabelYColumn";

	/**
	 * Untyped end y label column.
	 */
	private IFastItemColumn__1<Object> _endLabelYColumn;

	public IFastItemColumn__1<Object> setEndLabelYColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _endLabelYColumn;
		if (oldValue != value)
		{
			_endLabelYColumn = value;
			raisePropertyChanged(EndLabelYColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	y value of the end label
	*/
	public IFastItemColumn__1<Object> getEndLabelYColumn()
	{
		return _endLabelYColumn;
	}

	public static final String EndLabelXDisplayModePropertyName = "EndLabelXDisplayMode";

	/**
	 * End label x display mode, AUTO by default.
	 */
	public static DependencyProperty endLabelXDisplayModeProperty = DependencyProperty.register(EndLabelXDisplayModePropertyName, DataAnnotationDisplayMode.class, DataAnnotationPointLayer.class, new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(EndLabelXDisplayModePropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public DataAnnotationDisplayMode setEndLabelXDisplayMode(final DataAnnotationDisplayMode value)
	{
		setValue(endLabelXDisplayModeProperty, value);
		return value;
	}

	/**
	property determining the display of the end label
	*/
	public DataAnnotationDisplayMode getEndLabelXDisplayMode()
	{
		return (DataAnnotationDisplayMode)getValue(endLabelXDisplayModeProperty);
	}

	public static final String EndLabelYDisplayModePropertyName = "EndLabelYDisplayMode";

	/**
	 * End label y display mode, AUTO by default.
	 */
	public static DependencyProperty endLabelYDisplayModeProperty = DependencyProperty.register(EndLabelYDisplayModePropertyName, DataAnnotationDisplayMode.class, DataAnnotationPointLayer.class, new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(EndLabelYDisplayModePropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public DataAnnotationDisplayMode setEndLabelYDisplayMode(final DataAnnotationDisplayMode value)
	{
		setValue(endLabelYDisplayModeProperty, value);
		return value;
	}

	/**
	property determining the display of the end label
	*/
	public DataAnnotationDisplayMode getEndLabelYDisplayMode()
	{
		return (DataAnnotationDisplayMode)getValue(endLabelYDisplayModeProperty);
	}

	public static final String CenterLabelXMemberPathPropertyName = "CenterLabelXMemberPath";

	/**
	 * Centre label x path. Its column is rebuilt on a path change or an items source change, just
	 * like the start and end label columns.
	 */
	public static DependencyProperty centerLabelXMemberPathProperty = DependencyProperty.register(CenterLabelXMemberPathPropertyName, String.class, DataAnnotationPointLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(CenterLabelXMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setCenterLabelXMemberPath(final String value)
	{
		setValue(centerLabelXMemberPathProperty, value);
		return value;
	}

	/**
	member path of the x value of the center label
	*/
	public String getCenterLabelXMemberPath()
	{
		return (String)getValue(centerLabelXMemberPathProperty);
	}

	public static final String CenterLabelXColumnPropertyName = "CenterLabelXColumn";

	/**
	 * Untyped centre x label column.
	 */
	private IFastItemColumn__1<Object> _centerLabelXColumn;

	public IFastItemColumn__1<Object> setCenterLabelXColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _centerLabelXColumn;
		if (oldValue != value)
		{
			_centerLabelXColumn = value;
			raisePropertyChanged(CenterLabelXColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	x value of the center label
	*/
	public IFastItemColumn__1<Object> getCenterLabelXColumn()
	{
		return _centerLabelXColumn;
	}

	public static final String CenterLabelYMemberPathPropertyName = "CenterLabelYMemberPath";

	/**
	 * Centre label y path.
	 */
	public static DependencyProperty centerLabelYMemberPathProperty = DependencyProperty.register(CenterLabelYMemberPathPropertyName, String.class, DataAnnotationPointLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(CenterLabelYMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setCenterLabelYMemberPath(final String value)
	{
		setValue(centerLabelYMemberPathProperty, value);
		return value;
	}

	/**
	member path of the y value of the center label
	*/
	public String getCenterLabelYMemberPath()
	{
		return (String)getValue(centerLabelYMemberPathProperty);
	}

	public static final String CenterLabelYColumnPropertyName = "CenterLabelYColumn";

	/**
	 * Untyped centre y label column.
	 */
	private IFastItemColumn__1<Object> _centerLabelYColumn;

	public IFastItemColumn__1<Object> setCenterLabelYColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _centerLabelYColumn;
		if (oldValue != value)
		{
			_centerLabelYColumn = value;
			raisePropertyChanged(CenterLabelYColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	y value of the center label
	*/
	public IFastItemColumn__1<Object> getCenterLabelYColumn()
	{
		return _centerLabelYColumn;
	}

	public static final String CenterLabelXDisplayModePropertyName = "CenterLabelXDisplayMode";

	/**
	 * Centre label x display mode, AUTO by default; resolveCenterMode is the helper that also
	 * considers whether a label text exists.
	 */
	public static DependencyProperty centerLabelXDisplayModeProperty = DependencyProperty.register(CenterLabelXDisplayModePropertyName, DataAnnotationDisplayMode.class, DataAnnotationPointLayer.class, new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(CenterLabelXDisplayModePropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public DataAnnotationDisplayMode setCenterLabelXDisplayMode(final DataAnnotationDisplayMode value)
	{
		setValue(centerLabelXDisplayModeProperty, value);
		return value;
	}

	/**
	property determining the display of the center label
	*/
	public DataAnnotationDisplayMode getCenterLabelXDisplayMode()
	{
		return (DataAnnotationDisplayMode)getValue(centerLabelXDisplayModeProperty);
	}

	public static final String CenterLabelYDisplayModePropertyName = "CenterLabelYDisplayMode";

	/**
	 * Centre label y display mode, AUTO by default.
	 */
	public static DependencyProperty centerLabelYDisplayModeProperty = DependencyProperty.register(CenterLabelYDisplayModePropertyName, DataAnnotationDisplayMode.class, DataAnnotationPointLayer.class, new PropertyMetadata(DataAnnotationDisplayMode.AUTO, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(CenterLabelYDisplayModePropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public DataAnnotationDisplayMode setCenterLabelYDisplayMode(final DataAnnotationDisplayMode value)
	{
		setValue(centerLabelYDisplayModeProperty, value);
		return value;
	}

	/**
	property determining the display of the center label
	*/
	public DataAnnotationDisplayMode getCenterLabelYDisplayMode()
	{
		return (DataAnnotationDisplayMode)getValue(centerLabelYDisplayModeProperty);
	}

	public static final String AnnotationBadgeEnabledXMemberPathPropertyName = "AnnotationBadgeEnabledXMemberPath";

	/**
	 * Path to a per-item flag that getBadgeEnabled reads for the x badge. With no path, or no
	 * entry for an index, the layer-wide getAnnotationBadgeEnabled value is used instead.
	 */
	public static DependencyProperty annotationBadgeEnabledXMemberPathProperty = DependencyProperty.register(AnnotationBadgeEnabledXMemberPathPropertyName, String.class, DataAnnotationAxisLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(AnnotationBadgeEnabledXMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setAnnotationBadgeEnabledXMemberPath(final String value)
	{
		setValue(annotationBadgeEnabledXMemberPathProperty, value);
		return value;
	}

	/**
	member path of the annotation badge enabled x value
	*/
	public String getAnnotationBadgeEnabledXMemberPath()
	{
		return (String)getValue(annotationBadgeEnabledXMemberPathProperty);
	}

	public static final String AnnotationBadgeEnabledXColumnPropertyName = "AnnotationBadgeEnabledXColumn";

	/**
	 * Holds Object entries. getBadgeEnabled casts each non-null entry to Boolean, so the path must
	 * name a boolean field for the lookup to succeed.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeEnabledXColumn;

	/**
	 * Raises AnnotationBadgeEnabledXColumn only on a reference change.
	 */
	public IFastItemColumn__1<Object> setAnnotationBadgeEnabledXColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _annotationBadgeEnabledXColumn;
		if (oldValue != value)
		{
			_annotationBadgeEnabledXColumn = value;
			raisePropertyChanged(AnnotationBadgeEnabledXColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	annotation badge enabled x value
	*/
	public IFastItemColumn__1<Object> getAnnotationBadgeEnabledXColumn()
	{
		return _annotationBadgeEnabledXColumn;
	}

	public static final String AnnotationBadgeEnabledYMemberPathPropertyName = "AnnotationBadgeEnabledYMemberPath";

	/**
	 * Per-item badge enabled flag for the y badge.
	 */
	public static DependencyProperty annotationBadgeEnabledYMemberPathProperty = DependencyProperty.register(AnnotationBadgeEnabledYMemberPathPropertyName, String.class, DataAnnotationAxisLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(AnnotationBadgeEnabledYMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setAnnotationBadgeEnabledYMemberPath(final String value)
	{
		setValue(annotationBadgeEnabledYMemberPathProperty, value);
		return value;
	}

	/**
	member path of the annotation badge enabled y value
	*/
	public String getAnnotationBadgeEnabledYMemberPath()
	{
		return (String)getValue(annotationBadgeEnabledYMemberPathProperty);
	}

	public static final String AnnotationBadgeEnabledYColumnPropertyName = "AnnotationBadgeEnabledYColumn";

	/**
	 * Object column read by getBadgeEnabled when its y argument is true.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeEnabledYColumn;

	public IFastItemColumn__1<Object> setAnnotationBadgeEnabledYColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _annotationBadgeEnabledYColumn;
		if (oldValue != value)
		{
			_annotationBadgeEnabledYColumn = value;
			raisePropertyChanged(AnnotationBadgeEnabledYColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	annotation badge enabled y value
	*/
	public IFastItemColumn__1<Object> getAnnotationBadgeEnabledYColumn()
	{
		return _annotationBadgeEnabledYColumn;
	}

	public static final String AnnotationBadgeBackgroundXMemberPathPropertyName = "AnnotationBadgeBackgroundXMemberPath";

	/**
	 * Path to a per-item badge fill. getBadgeColor reads it when outline is false and y is false.
	 */
	public static DependencyProperty annotationBadgeBackgroundXMemberPathProperty = DependencyProperty.register(AnnotationBadgeBackgroundXMemberPathPropertyName, String.class, DataAnnotationAxisLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(AnnotationBadgeBackgroundXMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setAnnotationBadgeBackgroundXMemberPath(final String value)
	{
		setValue(annotationBadgeBackgroundXMemberPathProperty, value);
		return value;
	}

	/**
	member path of the annotation badge background x value
	*/
	public String getAnnotationBadgeBackgroundXMemberPath()
	{
		return (String)getValue(annotationBadgeBackgroundXMemberPathProperty);
	}

	public static final String AnnotationBadgeBackgroundXColumnPropertyName = "AnnotationBadgeBackgroundXColumn";

	/**
	 * Entries are turned into a brush through getBrushFromColumn inside getBadgeColor.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeBackgroundXColumn;

	public IFastItemColumn__1<Object> setAnnotationBadgeBackgroundXColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _annotationBadgeBackgroundXColumn;
		if (oldValue != value)
		{
			_annotationBadgeBackgroundXColumn = value;
			raisePropertyChanged(AnnotationBadgeBackgroundXColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	annotation badge background x value
	*/
	public IFastItemColumn__1<Object> getAnnotationBadgeBackgroundXColumn()
	{
		return _annotationBadgeBackgroundXColumn;
	}

	public static final String AnnotationBadgeBackgroundYMemberPathPropertyName = "AnnotationBadgeBackgroundYMemberPath";

	/**
	 * Per-item badge fill for the y badge.
	 */
	public static DependencyProperty annotationBadgeBackgroundYMemberPathProperty = DependencyProperty.register(AnnotationBadgeBackgroundYMemberPathPropertyName, String.class, DataAnnotationAxisLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(AnnotationBadgeBackgroundYMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setAnnotationBadgeBackgroundYMemberPath(final String value)
	{
		setValue(annotationBadgeBackgroundYMemberPathProperty, value);
		return value;
	}

	/**
	member path of the annotation badge background y value
	*/
	public String getAnnotationBadgeBackgroundYMemberPath()
	{
		return (String)getValue(annotationBadgeBackgroundYMemberPathProperty);
	}

	public static final String AnnotationBadgeBackgroundYColumnPropertyName = "AnnotationBadgeBackgroundYColumn";

	/**
	 * Read by getBadgeColor when outline is false and y is true.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeBackgroundYColumn;

	public IFastItemColumn__1<Object> setAnnotationBadgeBackgroundYColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _annotationBadgeBackgroundYColumn;
		if (oldValue != value)
		{
			_annotationBadgeBackgroundYColumn = value;
			raisePropertyChanged(AnnotationBadgeBackgroundYColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	annotation badge background y value
	*/
	public IFastItemColumn__1<Object> getAnnotationBadgeBackgroundYColumn()
	{
		return _annotationBadgeBackgroundYColumn;
	}

	public static final String AnnotationBadgeOutlineXMemberPathPropertyName = "AnnotationBadgeOutlineXMemberPath";

	/**
	 * Path to a per-item badge outline for the x badge, read by getBadgeColor when outline is
	 * true.
	 */
	public static DependencyProperty annotationBadgeOutlineXMemberPathProperty = DependencyProperty.register(AnnotationBadgeOutlineXMemberPathPropertyName, String.class, DataAnnotationAxisLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(AnnotationBadgeOutlineXMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setAnnotationBadgeOutlineXMemberPath(final String value)
	{
		setValue(annotationBadgeOutlineXMemberPathProperty, value);
		return value;
	}

	/**
	member path of the annotation badge outline x value
	*/
	public String getAnnotationBadgeOutlineXMemberPath()
	{
		return (String)getValue(annotationBadgeOutlineXMemberPathProperty);
	}

	public static final String AnnotationBadgeOutlineXColumnPropertyName = "AnnotationBadgeOutlineXColumn";

	/**
	 * Outline entries for the x badge; a null result for an index falls back to the layer-wide
	 * outline.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeOutlineXColumn;

	public IFastItemColumn__1<Object> setAnnotationBadgeOutlineXColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _annotationBadgeOutlineXColumn;
		if (oldValue != value)
		{
			_annotationBadgeOutlineXColumn = value;
			raisePropertyChanged(AnnotationBadgeOutlineXColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	annotation badge outline x value
	*/
	public IFastItemColumn__1<Object> getAnnotationBadgeOutlineXColumn()
	{
		return _annotationBadgeOutlineXColumn;
	}

	public static final String AnnotationBadgeOutlineYMemberPathPropertyName = "AnnotationBadgeOutlineYMemberPath";

	/**
	 * Per-item badge outline for the y badge.
	 */
	public static DependencyProperty annotationBadgeOutlineYMemberPathProperty = DependencyProperty.register(AnnotationBadgeOutlineYMemberPathPropertyName, String.class, DataAnnotationAxisLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(AnnotationBadgeOutlineYMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setAnnotationBadgeOutlineYMemberPath(final String value)
	{
		setValue(annotationBadgeOutlineYMemberPathProperty, value);
		return value;
	}

	/**
	member path of the annotation badge outline y value
	*/
	public String getAnnotationBadgeOutlineYMemberPath()
	{
		return (String)getValue(annotationBadgeOutlineYMemberPathProperty);
	}

	public static final String AnnotationBadgeOutlineYColumnPropertyName = "AnnotationBadgeOutlineYColumn";

	/**
	 * Read by getBadgeColor when both outline and y are true.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeOutlineYColumn;

	public IFastItemColumn__1<Object> setAnnotationBadgeOutlineYColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _annotationBadgeOutlineYColumn;
		if (oldValue != value)
		{
			_annotationBadgeOutlineYColumn = value;
			raisePropertyChanged(AnnotationBadgeOutlineYColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	annotation badge outline y value
	*/
	public IFastItemColumn__1<Object> getAnnotationBadgeOutlineYColumn()
	{
		return _annotationBadgeOutlineYColumn;
	}

	public static final String AnnotationBadgeImageXMemberPathPropertyName = "AnnotationBadgeImageXMemberPath";

	/**
	 * Path to a per-item badge image path for the x badge, read by getBadgeImagePath.
	 */
	public static DependencyProperty annotationBadgeImageXMemberPathProperty = DependencyProperty.register(AnnotationBadgeImageXMemberPathPropertyName, String.class, DataAnnotationAxisLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(AnnotationBadgeImageXMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setAnnotationBadgeImageXMemberPath(final String value)
	{
		setValue(annotationBadgeImageXMemberPathProperty, value);
		return value;
	}

	/**
	member path of the annotation badge image x path value
	*/
	public String getAnnotationBadgeImageXMemberPath()
	{
		return (String)getValue(annotationBadgeImageXMemberPathProperty);
	}

	public static final String AnnotationBadgeImageXColumnPropertyName = "AnnotationBadgeImageXColumn";

	/**
	 * Entries are fetched through getLabelAt; when the result is null the layer-wide image path is
	 * used.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeImageXColumn;

	public IFastItemColumn__1<Object> setAnnotationBadgeImageXColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _annotationBadgeImageXColumn;
		if (oldValue != value)
		{
			_annotationBadgeImageXColumn = value;
			raisePropertyChanged(AnnotationBadgeImageXColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	annotation badge image x path value
	*/
	public IFastItemColumn__1<Object> getAnnotationBadgeImageXColumn()
	{
		return _annotationBadgeImageXColumn;
	}

	public static final String AnnotationBadgeImageYMemberPathPropertyName = "AnnotationBadgeImageYMemberPath";

	/**
	 * Per-item badge image path for the y badge.
	 */
	public static DependencyProperty annotationBadgeImageYMemberPathProperty = DependencyProperty.register(AnnotationBadgeImageYMemberPathPropertyName, String.class, DataAnnotationAxisLayer.class, new PropertyMetadata(null, new PropertyChangedCallback()
	{
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args)
		{
			((DataAnnotationPointLayer)sender).raisePropertyChanged(AnnotationBadgeImageYMemberPathPropertyName, args.getOldValue(), args.getNewValue());
		}
	}));

	public String setAnnotationBadgeImageYMemberPath(final String value)
	{
		setValue(annotationBadgeImageYMemberPathProperty, value);
		return value;
	}

	/**
	member path of the annotation badge image y path value
	*/
	public String getAnnotationBadgeImageYMemberPath()
	{
		return (String)getValue(annotationBadgeImageYMemberPathProperty);
	}

	public static final String AnnotationBadgeImageYColumnPropertyName = "AnnotationBadgeImageYColumn";

	/**
	 * Read by getBadgeImagePath when y is true.
	 */
	private IFastItemColumn__1<Object> _annotationBadgeImageYColumn;

	public IFastItemColumn__1<Object> setAnnotationBadgeImageYColumn(final IFastItemColumn__1<Object> value)
	{
		IFastItemColumn__1<Object> oldValue = _annotationBadgeImageYColumn;
		if (oldValue != value)
		{
			_annotationBadgeImageYColumn = value;
			raisePropertyChanged(AnnotationBadgeImageYColumnPropertyName, oldValue, value);
		}
		return value;
	}

	/**
	annotation badge image y path value
	*/
	public IFastItemColumn__1<Object> getAnnotationBadgeImageYColumn()
	{
		return _annotationBadgeImageYColumn;
	}

	/**
	 * Only AUTO is ever changed. For example, AUTO with outOfRange true gives HIDDEN, AUTO with
	 * outOfRange false gives AUTO back, and HIDDEN or any other mode is returned as given whatever
	 * outOfRange is.
	 */
	public DataAnnotationDisplayMode resolveValueMode(final DataAnnotationDisplayMode mode, final boolean outOfRange)
	{
		// An explicit mode wins over range checks; only AUTO lets the range decide.
		if (mode == DataAnnotationDisplayMode.AUTO)
		{
			if (outOfRange)
			{
				return DataAnnotationDisplayMode.HIDDEN;
			}
		}

		return mode;
	}

	/**
	 * Like resolveValueMode, but an AUTO centre is also hidden when there is no label text. For
	 * example, AUTO with a null label gives HIDDEN even in range, AUTO with label "Peak" and
	 * outOfRange false stays AUTO, and a non-AUTO mode comes back unchanged.
	 */
	public DataAnnotationDisplayMode resolveCenterMode(final DataAnnotationDisplayMode mode, final boolean outOfRange, final String label)
	{
		if (mode == DataAnnotationDisplayMode.AUTO)
		{
			// Either condition alone is enough to hide; the label test comes first, though both
			// are simple checks with no side effects.
			if (StringHelper.isNullOrEmpty(label) || outOfRange)
			{
				return DataAnnotationDisplayMode.HIDDEN;
			}
		}

		return mode;
	}

	/**
	 * Maps each property name to its follow-up work. Path names rebuild their column, while column
	 * and display mode names only mark the annotation dirty. Names not listed fall through the
	 * switch with nothing done beyond the base class call.
	 */
	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		// The base class handles the change first, so any work it does for its own properties is
		// finished before the columns here are touched.
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);

		switch (propertyName)
		{
		// Trace for a new start x path: the getter still returns the old column, which is
		// released; the new path is registered; and the setter raises StartValueXColumn, which a
		// later pass through this switch turns into dirtyAnnotation.
		case StartValueXMemberPathPropertyName:
			// Must come before the setter call below, because after it the old column reference is
			// gone and could no longer be released.
			deregisterColumn(getStartValueXColumn());
			// Value paths use registerDoubleColumn so their columns match the
			// IFastItemColumn__1<Double> field type.
			setStartValueXColumn(registerDoubleColumn(getStartValueXMemberPath()));
			break;
		case StartValueYMemberPathPropertyName:
			deregisterColumn(getStartValueYColumn());
			setStartValueYColumn(registerDoubleColumn(getStartValueYMemberPath()));
			break;
		// Label paths use registerObjectColumn, matching the Object-typed label fields.
		case StartLabelXMemberPathPropertyName:
			deregisterColumn(getStartLabelXColumn());
			setStartLabelXColumn(registerObjectColumn(getStartLabelXMemberPath()));
			break;
		case StartLabelYMemberPathPropertyName:
			deregisterColumn(getStartLabelYColumn());
			setStartLabelYColumn(registerObjectColumn(getStartLabelYMemberPath()));
			break;
		case EndValueXMemberPathPropertyName:
			deregisterColumn(getEndValueXColumn());
			setEndValueXColumn(registerDoubleColumn(getEndValueXMemberPath()));
			break;
		case EndValueYMemberPathPropertyName:
			deregisterColumn(getEndValueYColumn());
			setEndValueYColumn(registerDoubleColumn(getEndValueYMemberPath()));
			break;
		case EndLabelXMemberPathPropertyName:
			deregisterColumn(getEndLabelXColumn());
			setEndLabelXColumn(registerObjectColumn(getEndLabelXMemberPath()));
			break;
		case EndLabelYMemberPathPropertyName:
			deregisterColumn(getEndLabelYColumn());
			setEndLabelYColumn(registerObjectColumn(getEndLabelYMemberPath()));
			break;
		case CenterLabelXMemberPathPropertyName:
			deregisterColumn(getCenterLabelXColumn());
			setCenterLabelXColumn(registerObjectColumn(getCenterLabelXMemberPath()));
			break;
		case CenterLabelYMemberPathPropertyName:
			deregisterColumn(getCenterLabelYColumn());
			setCenterLabelYColumn(registerObjectColumn(getCenterLabelYMemberPath()));
			break;
		// Badge paths are all object columns, whatever value they hold: brushes, flags or image
		// paths.
		case AnnotationBadgeBackgroundXMemberPathPropertyName:
			deregisterColumn(getAnnotationBadgeBackgroundXColumn());
			setAnnotationBadgeBackgroundXColumn(registerObjectColumn(getAnnotationBadgeBackgroundXMemberPath()));
			break;
		case AnnotationBadgeBackgroundYMemberPathPropertyName:
			deregisterColumn(getAnnotationBadgeBackgroundYColumn());
			setAnnotationBadgeBackgroundYColumn(registerObjectColumn(getAnnotationBadgeBackgroundYMemberPath()));
			break;
		case AnnotationBadgeOutlineXMemberPathPropertyName:
			deregisterColumn(getAnnotationBadgeOutlineXColumn());
			setAnnotationBadgeOutlineXColumn(registerObjectColumn(getAnnotationBadgeOutlineXMemberPath()));
			break;
		case AnnotationBadgeOutlineYMemberPathPropertyName:
			deregisterColumn(getAnnotationBadgeOutlineYColumn());
			setAnnotationBadgeOutlineYColumn(registerObjectColumn(getAnnotationBadgeOutlineYMemberPath()));
			break;
		// The badge enabled cases sit after outline here, but the order of cases has no effect on
		// the result because each ends in break.
		case AnnotationBadgeEnabledXMemberPathPropertyName:
			deregisterColumn(getAnnotationBadgeEnabledXColumn());
			setAnnotationBadgeEnabledXColumn(registerObjectColumn(getAnnotationBadgeEnabledXMemberPath()));
			break;
		case AnnotationBadgeEnabledYMemberPathPropertyName:
			deregisterColumn(getAnnotationBadgeEnabledYColumn());
			setAnnotationBadgeEnabledYColumn(registerObjectColumn(getAnnotationBadgeEnabledYMemberPath()));
			break;
		case AnnotationBadgeImageXMemberPathPropertyName:
			deregisterColumn(getAnnotationBadgeImageXColumn());
			setAnnotationBadgeImageXColumn(registerObjectColumn(getAnnotationBadgeImageXMemberPath()));
			break;
		case AnnotationBadgeImageYMemberPathPropertyName:
			deregisterColumn(getAnnotationBadgeImageYColumn());
			setAnnotationBadgeImageYColumn(registerObjectColumn(getAnnotationBadgeImageYMemberPath()));
			break;
		// A new value column means the drawn positions may have moved, so the annotation is marked
		// for redraw. This also runs when a column is set to null.
		case StartValueXColumnPropertyName:
		case StartValueYColumnPropertyName:
		case EndValueXColumnPropertyName:
		case EndValueYColumnPropertyName:
			dirtyAnnotation();
			break;
		// Label column changes lead to the same dirtyAnnotation call; they are grouped apart from
		// the value columns only by kind.
		case CenterLabelXColumnPropertyName:
		case CenterLabelYColumnPropertyName:
		case StartLabelXColumnPropertyName:
		case StartLabelYColumnPropertyName:
		case EndLabelXColumnPropertyName:
		case EndLabelYColumnPropertyName:
			dirtyAnnotation();
			break;
		// Display modes hold no column, so a mode change goes straight to dirtyAnnotation; whether
		// AUTO becomes HIDDEN is decided later through the resolve methods.
		case CenterLabelXDisplayModePropertyName:
		case CenterLabelYDisplayModePropertyName:
		case StartLabelXDisplayModePropertyName:
		case StartLabelYDisplayModePropertyName:
		case EndLabelXDisplayModePropertyName:
		case EndLabelYDisplayModePropertyName:
			dirtyAnnotation();
			break;
		// Any badge column change marks the annotation dirty so the badge helpers are consulted
		// again.
		case AnnotationBadgeBackgroundXColumnPropertyName:
		case AnnotationBadgeBackgroundYColumnPropertyName:
		case AnnotationBadgeOutlineXColumnPropertyName:
		case AnnotationBadgeOutlineYColumnPropertyName:
		case AnnotationBadgeEnabledXColumnPropertyName:
		case AnnotationBadgeEnabledYColumnPropertyName:
		case AnnotationBadgeImageXColumnPropertyName:
		case AnnotationBadgeImageYColumnPropertyName:
			dirtyAnnotation();
			break;
		}
	}

	/**
	 * Rebuilds all eighteen columns when the data source changes. Columns are released from the
	 * outgoing source and cleared, then registered on the incoming one from the member paths,
	 * which are left unchanged. A source that is not an IFastItemsSource takes part in neither
	 * step.
	 */
	protected void onItemsSourceChanged(Object oldItemsSource, Object newItemsSource)
	{
		// The base class reacts to the change before any column is released or registered here.
		super.onItemsSourceChanged(oldItemsSource, newItemsSource);

		// A null result, for a null source or one the cast does not yield, skips the release step
		// entirely.
		IFastItemsSource oldItemsSourceFast = (IFastItemsSource)Caster.dynamicCast(oldItemsSource, IFastItemsSource.class);

		if (oldItemsSourceFast != null)
		{
			// A second name for the same source object; it adds no behaviour.
			IFastItemsSource oldItemsSourceFast2 = oldItemsSourceFast;

			// Calls deregisterColumn on the outgoing source itself, not the layer's own
			// deregisterColumn used in propertyUpdatedOverride, so each column is returned to the
			// source that created it.
			oldItemsSourceFast2.deregisterColumn(getStartValueXColumn());
			oldItemsSourceFast2.deregisterColumn(getStartValueYColumn());
			oldItemsSourceFast2.deregisterColumn(getEndValueXColumn());
			oldItemsSourceFast2.deregisterColumn(getEndValueYColumn());
			oldItemsSourceFast2.deregisterColumn(getStartLabelXColumn());
			oldItemsSourceFast2.deregisterColumn(getStartLabelYColumn());
			oldItemsSourceFast2.deregisterColumn(getEndLabelXColumn());
			oldItemsSourceFast2.deregisterColumn(getEndLabelYColumn());
			oldItemsSourceFast2.deregisterColumn(getCenterLabelXColumn());
			oldItemsSourceFast2.deregisterColumn(getCenterLabelYColumn());
			oldItemsSourceFast2.deregisterColumn(getAnnotationBadgeBackgroundXColumn());
			oldItemsSourceFast2.deregisterColumn(getAnnotationBadgeBackgroundYColumn());
			oldItemsSourceFast2.deregisterColumn(getAnnotationBadgeOutlineXColumn());
			oldItemsSourceFast2.deregisterColumn(getAnnotationBadgeOutlineYColumn());
			oldItemsSourceFast2.deregisterColumn(getAnnotationBadgeEnabledXColumn());
			oldItemsSourceFast2.deregisterColumn(getAnnotationBadgeEnabledYColumn());
			oldItemsSourceFast2.deregisterColumn(getAnnotationBadgeImageXColumn());
			oldItemsSourceFast2.deregisterColumn(getAnnotationBadgeImageYColumn());

			// Clearing through the setters raises a column change for every field that held a
			// column, and each of those leads to dirtyAnnotation. Fields that were already null
			// raise nothing. If the new source is not fast, the columns stay null afterwards.
			setStartValueXColumn(null);
			setStartValueYColumn(null);
			setEndValueXColumn(null);
			setEndValueYColumn(null);
			setStartLabelXColumn(null);
			setStartLabelYColumn(null);
			setEndLabelXColumn(null);
			setEndLabelYColumn(null);
			setCenterLabelXColumn(null);
			setCenterLabelYColumn(null);
			setAnnotationBadgeBackgroundXColumn(null);
			setAnnotationBadgeBackgroundYColumn(null);
			setAnnotationBadgeOutlineXColumn(null);
			setAnnotationBadgeOutlineYColumn(null);
			setAnnotationBadgeEnabledXColumn(null);
			setAnnotationBadgeEnabledYColumn(null);
			setAnnotationBadgeImageXColumn(null);
			setAnnotationBadgeImageYColumn(null);
		}

		// The same cast test decides whether any columns are built for the incoming source.
		IFastItemsSource newItemsSourceFast = (IFastItemsSource)Caster.dynamicCast(newItemsSource, IFastItemsSource.class);
		if (newItemsSourceFast != null)
		{
			// Columns are rebuilt from whatever paths are currently set. A path never assigned is
			// still null and is passed to the register call as it is.
			setStartValueXColumn(registerDoubleColumn(getStartValueXMemberPath()));
			setStartValueYColumn(registerDoubleColumn(getStartValueYMemberPath()));
			setEndValueXColumn(registerDoubleColumn(getEndValueXMemberPath()));
			setEndValueYColumn(registerDoubleColumn(getEndValueYMemberPath()));
			setStartLabelXColumn(registerObjectColumn(getStartLabelXMemberPath()));
			setStartLabelYColumn(registerObjectColumn(getStartLabelYMemberPath()));
			setEndLabelXColumn(registerObjectColumn(getEndLabelXMemberPath()));
			setEndLabelYColumn(registerObjectColumn(getEndLabelYMemberPath()));
			setCenterLabelXColumn(registerObjectColumn(getCenterLabelXMemberPath()));
			setCenterLabelYColumn(registerObjectColumn(getCenterLabelYMemberPath()));
			setAnnotationBadgeBackgroundXColumn(registerObjectColumn(getAnnotationBadgeBackgroundXMemberPath()));
			setAnnotationBadgeBackgroundYColumn(registerObjectColumn(getAnnotationBadgeBackgroundYMemberPath()));
			setAnnotationBadgeOutlineXColumn(registerObjectColumn(getAnnotationBadgeOutlineXMemberPath()));
			setAnnotationBadgeOutlineYColumn(registerObjectColumn(getAnnotationBadgeOutlineYMemberPath()));
			setAnnotationBadgeEnabledXColumn(registerObjectColumn(getAnnotationBadgeEnabledXMemberPath()));
			setAnnotationBadgeEnabledYColumn(registerObjectColumn(getAnnotationBadgeEnabledYMemberPath()));
			setAnnotationBadgeImageXColumn(registerObjectColumn(getAnnotationBadgeImageXMemberPath()));
			setAnnotationBadgeImageYColumn(registerObjectColumn(getAnnotationBadgeImageYMemberPath()));
		}
	}

	/**
	 * Picks the badge fill or outline for one item. The column is chosen by outline and y, so
	 * there are four possible columns. When that column yields a brush for the index it wins;
	 * otherwise the layer-wide fill or outline goes to getBrushOrContrast together with
	 * defaultBrush.
	 */
	protected Brush getBadgeColor(int index, boolean outline, boolean y, Brush defaultBrush)
	{
		// outline selects between the outline columns and the background columns.
		if (outline)
		{
			// For example, outline true and y false reads AnnotationBadgeOutlineXColumn at index;
			// a null column or a null entry both end in the null branch below.
			Brush brush = getBrushFromColumn(index, (y ? getAnnotationBadgeOutlineYColumn() : getAnnotationBadgeOutlineXColumn()));
			if (null == brush)
			{
				// The layer-wide outline and defaultBrush are both passed on, and
				// getBrushOrContrast decides which is returned.
				return getBrushOrContrast(getAnnotationBadgeOutline(), defaultBrush);
			}
			else
			{
				return brush;
			}
		}
		else
		{
			// Same lookup for the fill: y true reads the background y column, y false the x
			// column.
			Brush brush = getBrushFromColumn(index, (y ? getAnnotationBadgeBackgroundYColumn() : getAnnotationBadgeBackgroundXColumn()));
			if (null == brush)
			{
				// Falls back to the layer-wide background, again through getBrushOrContrast with
				// defaultBrush.
				return getBrushOrContrast(getAnnotationBadgeBackground(), defaultBrush);
			}
			else
			{
				return brush;
			}
		}
	}

	/**
	 * Reads one item's badge enabled flag from the x or y column. With no column, an index at or
	 * past the column's count, or a null entry, the layer-wide getAnnotationBadgeEnabled value is
	 * returned.
	 */
	protected boolean getBadgeEnabled(int index, boolean y)
	{
		IFastItemColumn__1<Object> enColumn = y ? getAnnotationBadgeEnabledYColumn() : getAnnotationBadgeEnabledXColumn();
		// The count check guards the read. For example, with a count of 5, index 4 is read while
		// index 5 skips straight to the layer-wide value.
		if (enColumn != null && enColumn.getCount() > index)
		{
			Object obj = enColumn.getItem(index);
			if (obj != null)
			{
				// A non-null entry is cast to Boolean and unboxed, so it overrides the layer-wide
				// flag for this item in either direction.
				return (Boolean)obj;
			}
			else
			{
				return getAnnotationBadgeEnabled();
			}
		}
		// Reached when there is no column or the index is past its end.
		return getAnnotationBadgeEnabled();
	}

	/**
	 * Returns the image path for one item's badge, taken from the x or y image column through
	 * getLabelAt, or the layer-wide getAnnotationBadgeImagePath value when that lookup yields
	 * null.
	 */
	protected String getBadgeImagePath(int index, boolean y)
	{
		IFastItemColumn__1<Object> imPthColumn = y ? getAnnotationBadgeImageYColumn() : getAnnotationBadgeImageXColumn();
		// getLabelAt receives the column even when it is null; a null result from it, for any
		// reason, leads to the fallback.
		String imagePath = getLabelAt(index, imPthColumn);
		if (imagePath != null)
		{
			return imagePath;
		}
		else
		{
			// The layer-wide path may itself be null; it is returned as it is.
			return getAnnotationBadgeImagePath();
		}
	}

	/**
	 * Returns null here and creates nothing; a subclass can override this package-private method
	 * to return its own object.
	 */
	Object _createExternal()
	{
		return null;
	}
}
