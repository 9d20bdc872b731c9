/*
 * Abstract base for chart series that plot open, high, low, close and volume values against a
 * category X axis and a numeric Y axis. Setting a member-path property makes
 * propertyUpdatedOverride register a double column on the fast items source. Column changes then
 * update the Y range, rebuild buckets on the view's bucket calculator and re-render. Animated
 * rendering rotates three CategoryFrame objects (previous, current, transition); the thumbnail and
 * alternate views each use a frame of their own. When the X axis is a sorting axis, values are
 * read in sorted order, through cached DoubleList arrays kept in step by dataUpdatedOverride or
 * through sorted read-only wrappers. Lazy typical price, true range and true low columns, with
 * trend helpers, are packed into data sources for financial calculations.
 */
package com.lorvotor.mobile.controls;

import java.util.Calendar;

@SuppressWarnings({"serial","unchecked"})
abstract class FinancialSeries extends Series implements
	IHasCategoryAxis,
	IHasCategoryModePreference
{
	/** The name of the CategoryMode property. */
	private static final String CategoryModePropertyName = "CategoryMode"; //$NON-NLS-1$

	/** The name of the CloseColumn property. */
	public static final String CloseColumnPropertyName = "CloseColumn"; //$NON-NLS-1$

	/** The name of the CloseMemberPath property. */
	public static final String CloseMemberPathPropertyName = "CloseMemberPath"; //$NON-NLS-1$

	/** The name of the HighColumn property. */
	public static final String HighColumnPropertyName = "HighColumn"; //$NON-NLS-1$

	/** The name of the HighMemberPath property. */
	public static final String HighMemberPathPropertyName = "HighMemberPath"; //$NON-NLS-1$

	/** The name of the IsCustomCategoryStyleAllowed property. */
	public static final String IsCustomCategoryStyleAllowedPropertyName = "IsCustomCategoryStyleAllowed"; //$NON-NLS-1$

	/** The name of the IsTransitionInEnabled property. */
	public static final String IsTransitionInEnabledPropertyName = "IsTransitionInEnabled"; //$NON-NLS-1$

	/** The name of the LowColumn property. */
	public static final String LowColumnPropertyName = "LowColumn"; //$NON-NLS-1$

	/** The name of the LowMemberPath property. */
	public static final String LowMemberPathPropertyName = "LowMemberPath"; //$NON-NLS-1$

	/** The name of the NegativeBrush property. */
	public static final String NegativeBrushPropertyName = "NegativeBrush"; //$NON-NLS-1$

	/** The name of the OpenColumn property. */
	public static final String OpenColumnPropertyName = "OpenColumn"; //$NON-NLS-1$

	/** The name of the OpenMemberPath property. */
	public static final String OpenMemberPathPropertyName = "OpenMemberPath"; //$NON-NLS-1$

	/** The name of the TransitionInMode property. */
	public static final String TransitionInModePropertyName = "TransitionInMode"; //$NON-NLS-1$

	/** The name of the VolumeColumn property. */
	public static final String VolumeColumnPropertyName = "VolumeColumn"; //$NON-NLS-1$

	/** The name of the VolumeMemberPath property. */
	public static final String VolumeMemberPathPropertyName = "VolumeMemberPath"; //$NON-NLS-1$

	/** The name of the XAxis property. */
	public static final String XAxisPropertyName = "XAxis"; //$NON-NLS-1$

	/** The name of the YAxis property. */
	public static final String YAxisPropertyName = "YAxis"; //$NON-NLS-1$

	// --------------------------- NegativeBrush --------------------------------

	/** Gets or sets the brush used for negative items.
     * This is a dependency property.
     */
	public static DependencyProperty negativeBrushProperty = 
		DependencyProperty.register("NegativeBrush", 
		Brush.class, 
		FinancialSeries.class, 
		new PropertyMetadata(null, new PropertyChangedCallback()
                {
			// Forwards the change as "NegativeBrush", the name propertyUpdatedOverride switches on
			// to re-render the series.
			public void invoke(DependencyObject instance, DependencyPropertyChangedEventArgs args)
			{
				((FinancialSeries)instance).raisePropertyChanged("NegativeBrush", args.getOldValue(), args.getNewValue()); //$NON-NLS-1$
			}

                }));

	// Default is null; the change is raised as "XAxis", which propertyUpdatedOverride handles by
	// moving this series' registration from the old axis to the new one.
	public static DependencyProperty xAxisProperty = DependencyProperty.register("XAxis", 
		CategoryAxisBase.class, 
		FinancialSeries.class, 
		new PropertyMetadata(null, new PropertyChangedCallback()
                {
			public void invoke(DependencyObject instance, DependencyPropertyChangedEventArgs args)
			{
				((FinancialSeries)instance).raisePropertyChanged("XAxis", args.getOldValue(), args.getNewValue()); //$NON-NLS-1$
			}

                }));

	// Default is null; the "YAxis" change moves registration between axes and recomputes the Y
	// range in propertyUpdatedOverride.
	public static DependencyProperty yAxisProperty = DependencyProperty.register("YAxis", 
		NumericYAxis.class, 
		FinancialSeries.class, 
		new PropertyMetadata(null, new PropertyChangedCallback()
                {
			public void invoke(DependencyObject instance, DependencyPropertyChangedEventArgs args)
			{
				((FinancialSeries)instance).raisePropertyChanged("YAxis", args.getOldValue(), args.getNewValue()); //$NON-NLS-1$
			}

                }));

	/** (property) OpenMemberPath
	            Gets or sets the path to the Open property used on the Financial.

     * This is a dependency property.
     */
	public static DependencyProperty openMemberPathProperty = 
		DependencyProperty.register("OpenMemberPath", 
		String.class, 
		FinancialSeries.class, 
		new PropertyMetadata(null, new PropertyChangedCallback()
                {
			public void invoke(DependencyObject instance, DependencyPropertyChangedEventArgs args)
			{
				((FinancialSeries)instance).raisePropertyChanged("OpenMemberPath", args.getOldValue(), args.getNewValue()); //$NON-NLS-1$
			}

                }));

	// Only stores the path; the column itself is registered in the OpenMemberPath case of
	// propertyUpdatedOverride, and only while a fast items source is set.
	public String setOpenMemberPath(String value)
	{
		this.setValue(FinancialSeries.openMemberPathProperty, value);
		return value;
	}

	public String getOpenMemberPath()
	{
		return (String)this.getValue(FinancialSeries.openMemberPathProperty);
	}

	// Column registered on the fast items source for the open path; stays null until both a source
	// and a non-empty path exist.
	private com.lorvotor.mobile.controls.IFastItemColumn__1<Double> _openColumn;

		// The comparison is by reference: only a different column object clears the cached sorted
		// array and raises OpenColumn, so setting the same column twice triggers no range update
		// or render.
		private com.lorvotor.mobile.controls.IFastItemColumn__1<Double> setOpenColumn(com.lorvotor.mobile.controls.IFastItemColumn__1<Double> value)
	{
		com.lorvotor.mobile.controls.IFastItemColumn__1<Double> oldOpenColumn = this._openColumn;
		if (oldOpenColumn != value)
		{
			this._openColumn = value;
			this._openArray = null;
			this.raisePropertyChanged("OpenColumn", oldOpenColumn, this._openColumn); //$NON-NLS-1$
		}
		return value;
	}

	public com.lorvotor.mobile.controls.IFastItemColumn__1<Double> getOpenColumn()
	{
		return this._openColumn;
	}

	/** (property) HighMemberPath
	            Gets or sets the path to the High property used on the Financial.

     * This is a dependency property.
     */
	public static DependencyProperty highMemberPathProperty = 
		DependencyProperty.register("HighMemberPath", 
		String.class, 
		FinancialSeries.class, 
		new PropertyMetadata(null, new PropertyChangedCallback()
                {
			public void invoke(DependencyObject instance, DependencyPropertyChangedEventArgs args)
			{
				((FinancialSeries)instance).raisePropertyChanged("HighMemberPath", args.getOldValue(), args.getNewValue()); //$NON-NLS-1$
			}

                }));

	// As with the open path, registration happens later in propertyUpdatedOverride, not in this
	// setter.
	public String setHighMemberPath(String value)
	{
		this.setValue(FinancialSeries.highMemberPathProperty, value);
		return value;
	}

	public String getHighMemberPath()
	{
		return (String)this.getValue(FinancialSeries.highMemberPathProperty);
	}

	private com.lorvotor.mobile.controls.IFastItemColumn__1<Double> _highColumn;

		// A new column invalidates _highArray, because that cache holds values of the previous
		// column in sorted order.
		private com.lorvotor.mobile.controls.IFastItemColumn__1<Double> setHighColumn(com.lorvotor.mobile.controls.IFastItemColumn__1<Double> value)
	{
		com.lorvotor.mobile.controls.IFastItemColumn__1<Double> oldHighColumn = this._highColumn;
		if (oldHighColumn != value)
		{
			this._highColumn = value;
			this._highArray = null;
			this.raisePropertyChanged("HighColumn", oldHighColumn, this._highColumn); //$NON-NLS-1$
		}
		return value;
	}

	public com.lorvotor.mobile.controls.IFastItemColumn__1<Double> getHighColumn()
	{
		return this._highColumn;
	}

	/** (property) LowMemberPath
	            Gets or sets the path to the Low property used on the Financial.

     * This is a dependency property.
     */
	public static DependencyProperty lowMemberPathProperty = 
		DependencyProperty.register("LowMemberPath", 
		String.class, 
		FinancialSeries.class, 
		new PropertyMetadata(null, new PropertyChangedCallback()
                {
			public void invoke(DependencyObject instance, DependencyPropertyChangedEventArgs args)
			{
				((FinancialSeries)instance).raisePropertyChanged("LowMemberPath", args.getOldValue(), args.getNewValue()); //$NON-NLS-1$
			}

                }));

	public String setLowMemberPath(String value)
	{
		this.setValue(FinancialSeries.lowMemberPathProperty, value);
		return value;
	}

		public String getLowMemberPath()
	{
		return (String)this.getValue(FinancialSeries.lowMemberPathProperty);
	}

	private com.lorvotor.mobile.controls.IFastItemColumn__1<Double> _lowColumn;

		// Replacing the column clears _lowArray so getLowColumnAsArray rebuilds it from the new
		// column.
		private com.lorvotor.mobile.controls.IFastItemColumn__1<Double> setLowColumn(com.lorvotor.mobile.controls.IFastItemColumn__1<Double> value)
	{
		com.lorvotor.mobile.controls.IFastItemColumn__1<Double> oldLowColumn = this._lowColumn;
		if (oldLowColumn != value)
		{
			this._lowColumn = value;
			this._lowArray = null;
			this.raisePropertyChanged("LowColumn", oldLowColumn, this._lowColumn); //$NON-NLS-1$
		}
		return value;
	}

		public com.lorvotor.mobile.controls.IFastItemColumn__1<Double> getLowColumn()
	{
		return this._lowColumn;
	}

	/** (property) CloseMemberPath
	            Gets or sets the path to the Close property used on the Financial.

     * This is a dependency property.
     */
	public static DependencyProperty closeMemberPathProperty = 
		DependencyProperty.register("CloseMemberPath", 
		String.class, 
		FinancialSeries.class, 
		new PropertyMetadata(null, new PropertyChangedCallback()
                {
			public void invoke(DependencyObject instance, DependencyPropertyChangedEventArgs args)
			{
				((FinancialSeries)instance).raisePropertyChanged("CloseMemberPath", args.getOldValue(), args.getNewValue()); //$NON-NLS-1$
			}

                }));

	public String setCloseMemberPath(String value)
	{
		this.setValue(FinancialSeries.closeMemberPathProperty, value);
		return value;
	}

		public String getCloseMemberPath()
	{
		return (String)this.getValue(FinancialSeries.closeMemberPathProperty);
	}

	private com.lorvotor.mobile.controls.IFastItemColumn__1<Double> _closeColumn;

		// Raising CloseColumn here also leads propertyUpdatedOverride to refresh the final value
		// from the new column.
		private com.lorvotor.mobile.controls.IFastItemColumn__1<Double> setCloseColumn(com.lorvotor.mobile.controls.IFastItemColumn__1<Double> value)
	{
		com.lorvotor.mobile.controls.IFastItemColumn__1<Double> oldCloseColumn = this._closeColumn;
		if (oldCloseColumn != value)
		{
			this._closeColumn = value;
			this._closeArray = null;
			this.raisePropertyChanged("CloseColumn", oldCloseColumn, this._closeColumn); //$NON-NLS-1$
		}
		return value;
	}

		public com.lorvotor.mobile.controls.IFastItemColumn__1<Double> getCloseColumn()
	{
		return this._closeColumn;
	}

	/** (property) VolumeMemberPath
	            Gets or sets the path to the Volume property used on the Financial.

     * This is a dependency property.
     */
	public static DependencyProperty volumeMemberPathProperty = 
		DependencyProperty.register("VolumeMemberPath", 
		String.class, 
		FinancialSeries.class, 
		new PropertyMetadata(null, new PropertyChangedCallback()
                {
			public void invoke(DependencyObject instance, DependencyPropertyChangedEventArgs args)
			{
				((FinancialSeries)instance).raisePropertyChanged("VolumeMemberPath", args.getOldValue(), args.getNewValue()); //$NON-NLS-1$
			}

                }));

	public String setVolumeMemberPath(String value)
	{
		this.setValue(FinancialSeries.volumeMemberPathProperty, value);
		return value;
	}

		public String getVolumeMemberPath()
	{
		return (String)this.getValue(FinancialSeries.volumeMemberPathProperty);
	}

	private com.lorvotor.mobile.controls.IFastItemColumn__1<Double> _volumeColumn;

		// Same pattern as the other column setters: reference check, cache reset, then a
		// VolumeColumn change.
		private com.lorvotor.mobile.controls.IFastItemColumn__1<Double> setVolumeColumn(com.lorvotor.mobile.controls.IFastItemColumn__1<Double> value)
	{
		com.lorvotor.mobile.controls.IFastItemColumn__1<Double> oldVolumeColumn = this._volumeColumn;
		if (oldVolumeColumn != value)
		{
			this._volumeColumn = value;
			this._volumeArray = null;
			this.raisePropertyChanged("VolumeColumn", oldVolumeColumn, this._volumeColumn); //$NON-NLS-1$
		}
		return value;
	}

		public com.lorvotor.mobile.controls.IFastItemColumn__1<Double> getVolumeColumn()
	{
		return this._volumeColumn;
	}


	/**
	     * The current CategoryFrame.
	     */
			public CategoryFrame currentFrame;

	// Set by onViewCreated; the bucket calculator used by nearly every render path is read from
	// this view.
	private FinancialSeriesView _financialView;

	/**
	     * During transitions, the CategoryFrame being transitioned from.
	     */
	public CategoryFrame previousFrame;

        /** Raised when assigning category styles. */
		public AssigningCategoryStyleEventHandler assigningCategoryStyle = null;

	/**
	     * Maps each registered column to its member path.
	     */
	protected Dictionary__2<com.lorvotor.mobile.controls.IFastItemColumn__1<Double>, String> columnToMapping = new Dictionary__2<>(new TypeInfo(IFastItemColumn__1.class, new TypeInfo[0]), new TypeInfo(String.class));
	/**
	     * Maps each member path to its column name.
	     */
	protected Dictionary__2<String, String> mappingToColumnName = new Dictionary__2<>(new TypeInfo(String.class), new TypeInfo(String.class));

	/**
	     * During transitions, the interpolated CategoryFrame being rendered.
	     */
	public CategoryFrame transitionFrame;
	// True only while the FastItemsSource case swaps all five columns, so each column-change case
	// skips its own bucket calculation and render; one combined range check and render follows at
	// the end of that case.
	private boolean _ignoreColumnChanges = false;
	// Shared by performCategoryStyleOverride to fill the style-override arguments and to apply the
	// results before and after the event.
	protected CategorySeriesRenderManager renderManager;

	// Handler called by calculateTypicalColumn through callTypical; while null, typical values are
	// computed as the mean of high, low and close.
	public FinancialEventHandler typical = null;
	public FinancialEventHandler typicalBasedOn = null;
	/**
	     * Set while fetching the TypicalBasedOn list to prevent recursive event calls.
	     */
	private boolean _dontRenderTypical = false;

	// Copies of each column reordered by the sorting axis' sorted indices; null means not built,
	// and the get...ColumnAsArray methods build them on demand. They are cleared when their column
	// object is replaced or the data resets.
	private DoubleList _openArray;
	private DoubleList _highArray;
	private DoubleList _lowArray;
	private DoubleList _closeArray;
	private DoubleList _volumeArray;


    // The render manager, transition preparer and thumbnail frame are created before any property
    // change can reach the render code.
    public FinancialSeries()
    {
		this.renderManager = new CategorySeriesRenderManager();

		this.setActualIsCustomCategoryStyleAllowed(false);
        this.setSourceFramePreparer(new CategoryTransitionSourceFramePreparer());
        // Built with the same argument as the alternate frame in renderAlternateView.
        this.setThumbnailFrame(new CategoryFrame(3));

		this.setDefaultStyleKey(FinancialSeries.class);

        // _categoryMode starts out null, so this call always sees a different value and raises a
        // CategoryMode change.
        this.setCategoryMode(CategoryMode.MODE0);

    }

	// The base class handles the view first; the cast then requires every view given to this
	// series to be a FinancialSeriesView, or it throws ClassCastException.
	public void onViewCreated(SeriesView view)
	{
		super.onViewCreated(view);

		this.setFinancialView((FinancialSeriesView)view);
	}

		public FinancialSeriesView setFinancialView(FinancialSeriesView value)
	{
		this._financialView = value;

		return value;
	}

	public FinancialSeriesView getFinancialView()
	{
		return this._financialView;
	}

	// X comes first, then Y; either entry is null while that axis is unset.
	public Axis[] getAxes()
	{
		return new Axis[] { 
				(Axis)this.getXAxis(), 
				this.getYAxis()  };
	}

	// resolveMemberPath turns the requested path into a property name; if that name is one of the
	// five financial member-path properties, the item is read using that property's current path,
	// otherwise the base class answers. Example: a result of "HighMemberPath" reads the item
	// through getHighMemberPath().
	public Object getItemValue(Object item, String memberPath)
	{
		String propertyToCheck = this.resolveMemberPath(memberPath);

		if (StringHelper.areEqual(propertyToCheck, "OpenMemberPath")) //$NON-NLS-1$
		{

			return this.getItemValueByMemberPath(item, memberPath, this.getOpenMemberPath());
		}
		if (StringHelper.areEqual(propertyToCheck, "HighMemberPath")) //$NON-NLS-1$
		{

			return this.getItemValueByMemberPath(item, memberPath, this.getHighMemberPath());
		}
		if (StringHelper.areEqual(propertyToCheck, "LowMemberPath")) //$NON-NLS-1$
		{

			return this.getItemValueByMemberPath(item, memberPath, this.getLowMemberPath());
		}
		if (StringHelper.areEqual(propertyToCheck, "CloseMemberPath")) //$NON-NLS-1$
		{

			return this.getItemValueByMemberPath(item, memberPath, this.getCloseMemberPath());
		}
		if (StringHelper.areEqual(propertyToCheck, "VolumeMemberPath")) //$NON-NLS-1$
		{

			return this.getItemValueByMemberPath(item, memberPath, this.getVolumeMemberPath());
		}

		return super.getItemValue(item, memberPath);
	}

	// The view must be a FinancialSeriesView; validateSeries sets this size to 0 whenever the
	// series cannot render.
	protected int getBucketSize(SeriesView view)
	{
		return ((FinancialSeriesView)view).getBucketCalculator().getBucketSize();
	}

	protected int getFirstBucket(SeriesView view)
	{
		return ((FinancialSeriesView)view).getBucketCalculator().getFirstBucket();
	}

	// Finds the buckets on either side of the mouse in world coordinates and joins their high
	// values in one segment, using slot 0 as the X position. Example: previous {0.1, 4, 9} and
	// next {0.2, 3, 7} give the segment (0.1, 9) to (0.2, 7). Returns null when no bucket pair
	// matches.
	public Point[][] getHighStrokeSegments(Point mousePosition)
	{
		double[][] nearBuckets = this.getMatchingBuckets(
				this.getXAxis(), 
				this.currentFrame.buckets, 
				this.getBucketSize(this.getView()), 
				this.getFirstBucket(this.getView()), 
				this.toWorldPosition(mousePosition), 
				true);
		if (nearBuckets == null)
		{
			return null;
		}

		double[] previousBucket = null;
		double[] nextBucket = null;

		previousBucket = nearBuckets[0]; // previous
		nextBucket = nearBuckets[1]; // next

		// Read through the overridable getHighIndexInBucket, so a subclass with another bucket
		// layout can move the high slot.
		int high = this.getHighIndexInBucket();

		Point startPoint = new Point(previousBucket[0], previousBucket[high]);
		Point endPoint = new Point(nextBucket[0], nextBucket[high]);

		Point[][] segments = new Point[1][];
		segments[0] = new Point[] { 
				startPoint, 
				endPoint };

		return segments;
	}

	// Same search as getHighStrokeSegments, but the segment joins the slot-1 values of the two
	// buckets.
	public Point[][] getLowStrokeSegments(Point mousePosition)
	{
		double[][] nearBuckets = this.getMatchingBuckets(
				this.getXAxis(), 
				this.currentFrame.buckets, 
				this.getBucketSize(this.getView()), 
				this.getFirstBucket(this.getView()), 
				this.toWorldPosition(mousePosition), 
				true);
		if (nearBuckets == null)
		{
			return null;
		}

		double[] previousBucket = null;
		double[] nextBucket = null;

		previousBucket = nearBuckets[0]; // previous
		nextBucket = nearBuckets[1]; // next

		// Unlike the high slot, this index is fixed here instead of coming from an accessor.
		int low = 1;

		Point startPoint = new Point(previousBucket[0], previousBucket[low]);
		Point endPoint = new Point(nextBucket[0], nextBucket[low]);

		Point[][] segments = new Point[1][];
		segments[0] = new Point[] { 
				startPoint, 
				endPoint };

		return segments;
	}

	protected int getHighIndexInBucket()
	{
		return 2;
	}

	private int getCloseIndexInBucket()
	{
		return 4;
	}

	// Writing the dependency property raises NegativeBrush, whose case in propertyUpdatedOverride
	// re-renders the series.
	public Brush setNegativeBrush(Brush value)
	{
		this.setValue(FinancialSeries.negativeBrushProperty, value);

		return value;
	}

	public Brush getNegativeBrush()
	{
		return (Brush)this.getValue(FinancialSeries.negativeBrushProperty);
	}

	// Fill and outline both resolve to the same NegativeBrush value.
	public Brush resolveNegativeBrush()
	{
		return this.getNegativeBrush();
	}

	public Brush resolveNegativeOutline()
	{
		return this.getNegativeBrush();
	}

	public boolean getIsNegativeColorSupported()
	{
		return true;
	}

	// Setting both axes to null runs the XAxis and YAxis cases of propertyUpdatedOverride, which
	// deregister this series from the old axes and rebuild buckets.
	public void clearAxes()
	{
		super.clearAxes();

		this.setXAxis(null);
		this.setYAxis(null);
	}

	public CategoryAxisBase setXAxis(CategoryAxisBase value)
	{
		this.setValue(FinancialSeries.xAxisProperty, value);

		return value;
	}

	public CategoryAxisBase getXAxis()
	{
		return (CategoryAxisBase)this.getValue(FinancialSeries.xAxisProperty);
	}

	// Accepts a CategoryXAxis or any axis that reports itself as date-time. The cast to Axis is
	// reached only when the argument is not a CategoryXAxis, so such arguments must be Axis
	// instances.
	public boolean canUseAsXAxis(Object axis)
	{
		if (Caster.dynamicCast(axis, CategoryXAxis.class) != null || ((Axis)axis).getIsDateTime())
		{
			return true;
		}

		return false;
	}

	public NumericYAxis setYAxis(NumericYAxis value)
	{
		this.setValue(FinancialSeries.yAxisProperty, value);

		return value;
	}

	public NumericYAxis getYAxis()
	{
		return (NumericYAxis)this.getValue(FinancialSeries.yAxisProperty);
	}

	// Only NumericYAxis instances qualify, matching the type registered for yAxisProperty.
	public boolean canUseAsYAxis(Object axis)
	{
		return Caster.dynamicCast(axis, NumericYAxis.class) != null;
	}

	// The X axis alone is used to turn the position into a fractional item index.
	public double getExactUnsortedItemIndex(Point position)
	{
		return this.getExactUnsortedItemIndexHelper(
			position, 
			this.getXAxis());
	}

	// The helper gets all five columns in one FinancialValueList, so when skipping unknowns it
	// looks at every column. It also gets a callback to getExactUnsortedItemIndex to turn the
	// position into a fractional index.
	public int getPreviousOrExactIndex(Point position, boolean skipUnknowns)
	{
		return this.getPreviousOrExactIndexHelper(
			position, 
			skipUnknowns, 
			this.getXAxis(), 
			new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point input)
             	{
             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
             	}

             }, 
			new FinancialValueList(
				this.getOpenColumn(), 
				this.getHighColumn(), 
				this.getLowColumn(), 
				this.getCloseColumn(), 
				this.getVolumeColumn()));
	}

	// Mirror of getPreviousOrExactIndex that searches forward from the position.
	public int getNextOrExactIndex(Point position, boolean skipUnknowns)
	{
		return this.getNextOrExactIndexHelper(
			position, 
			skipUnknowns, 
			this.getXAxis(), 
			new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point input)
             	{
             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
             	}

             }, 
			new FinancialValueList(
				this.getOpenColumn(), 
				this.getHighColumn(), 
				this.getLowColumn(), 
				this.getCloseColumn(), 
				this.getVolumeColumn()));
	}

	// With no axis the result is positive infinity, so the series ranks as infinitely far.
	// Otherwise the distance is measured on the X axis using its cached item count, whatever axis
	// was passed.
	public double getDistanceToIndex(Point position, int indexToCompare, Axis axis, ScalerParams scalerParams, double offset)
	{
		if (axis == null)
		{
			return Double.POSITIVE_INFINITY;
		}

		int totalItems = this.getXAxis().cachedItemsCount;
		return this.getDistanceToIndexHelper(
			position, 
			indexToCompare, 
			this.getXAxis(), 
			scalerParams, 
			offset, 
			totalItems, 
			new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point input)
             	{
             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
             	}

             });
	}

	// Offset from the X axis for the view's current window, viewport and effective viewport; 0
	// when there is no X axis (see getOffset).
	public double getOffsetValue()
	{
		return this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));
	}

	// Category width as the X axis computes it for the current view geometry.
	public double getCategoryWidth()
	{
		return this.getXAxis().getCategorySize(this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));
	}

	// The value getter and both index finders are passed as null, leaving their choice to
	// getSeriesValuePositionHelper; the per-column variants below pass their own callbacks.
	public Point getSeriesValuePosition(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));

		return this.getSeriesValuePositionHelper(
			position, 
			useInterpolation, 
			skipUnknowns, 
			offset, 
			this.getYAxis(), 
			this.getXAxis(), 
			null, 
			null, 
			null);
	}

	// Scaler parameters combine the view's window, viewport, effective viewport and the X axis
	// inversion flag; the helper then reads one value across all five columns together.
	public double getSeriesValue(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		Rect effectiveViewport = this.getEffectiveViewport(this.getView());
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), effectiveViewport);
		ScalerParams sp = new ScalerParams(this.getView().getWindowRect(), this.getView().getViewport(), this.getXAxis().getIsInverted(), effectiveViewport);

		return this.getSeriesValueHelper(
			new FinancialValueList(
				this.getOpenColumn(), 
				this.getHighColumn(), 
				this.getLowColumn(), 
				this.getCloseColumn(), 
				this.getVolumeColumn()), 
			position, 
			this.getXAxis(), 
			sp, 
			offset, 
			new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point input)
             	{
             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
             	}

             }, useInterpolation, skipUnknowns);
	}

	// Same steps as getSeriesValue, limited to the high column, so interpolation and skipping look
	// only at high values.
	public double getSeriesHighValue(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		Rect effectiveViewport = this.getEffectiveViewport(this.getView());
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), effectiveViewport);
		ScalerParams sp = new ScalerParams(this.getView().getWindowRect(), this.getView().getViewport(), this.getXAxis().getIsInverted(), effectiveViewport);

		return this.getSeriesValueHelper(
			this.getHighColumn(), 
			position, 
			this.getXAxis(), 
			sp, 
			offset, 
			new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point input)
             	{
             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
             	}

             }, useInterpolation, skipUnknowns);
	}

	// Low-column version of getSeriesValue.
	public double getSeriesLowValue(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		Rect effectiveViewport = this.getEffectiveViewport(this.getView());
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), effectiveViewport);
		ScalerParams sp = new ScalerParams(this.getView().getWindowRect(), this.getView().getViewport(), this.getXAxis().getIsInverted(), effectiveViewport);

		return this.getSeriesValueHelper(
			this.getLowColumn(), 
			position, 
			this.getXAxis(), 
			sp, 
			offset, 
			new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point input)
             	{
             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
             	}

             }, useInterpolation, skipUnknowns);
	}

	// Close-column version of getSeriesValue.
	public double getSeriesCloseValue(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		Rect effectiveViewport = this.getEffectiveViewport(this.getView());
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), effectiveViewport);
		ScalerParams sp = new ScalerParams(this.getView().getWindowRect(), this.getView().getViewport(), this.getXAxis().getIsInverted(), effectiveViewport);

		return this.getSeriesValueHelper(
			this.getCloseColumn(), 
			position, 
			this.getXAxis(), 
			sp, 
			offset, 
			new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point input)
             	{
             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
             	}

             }, useInterpolation, skipUnknowns);
	}

	// Open-column version of getSeriesValue.
	public double getSeriesOpenValue(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		Rect effectiveViewport = this.getEffectiveViewport(this.getView());
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), effectiveViewport);
		ScalerParams sp = new ScalerParams(this.getView().getWindowRect(), this.getView().getViewport(), this.getXAxis().getIsInverted(), effectiveViewport);

		return this.getSeriesValueHelper(
			this.getOpenColumn(), 
			position, 
			this.getXAxis(), 
			sp, 
			offset, 
			new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point input)
             	{
             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
             	}

             }, useInterpolation, skipUnknowns);
	}

	// Volume-column version of getSeriesValue.
	public double getSeriesVolumeValue(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		Rect effectiveViewport = this.getEffectiveViewport(this.getView());
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), effectiveViewport);
		ScalerParams sp = new ScalerParams(this.getView().getWindowRect(), this.getView().getViewport(), this.getXAxis().getIsInverted(), effectiveViewport);

		return this.getSeriesValueHelper(
			this.getVolumeColumn(), 
			position, 
			this.getXAxis(), 
			sp, 
			offset, 
			new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point input)
             	{
             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
             	}

             }, useInterpolation, skipUnknowns);
	}

	// Passes three callbacks: getSeriesHighValue as the value getter, and previous/next index
	// finders that search only the high column. A gap in high values is therefore skipped even if
	// other columns have data there.
	public Point getSeriesHighValuePosition(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));

		return this.getSeriesValuePositionHelper(
			position, 
			useInterpolation, 
			skipUnknowns, 
			offset, 
			this.getYAxis(), 
			this.getXAxis(), 
			new Func__4<Point, Boolean, Boolean, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetSeriesHighValue")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point param1, Boolean param2, Boolean param3)
             	{
             		return FinancialSeries.this.getSeriesHighValue(param1, param2, param3);
             	}

             }, new Func__3<Point, Boolean, Integer>()
                    {
             	
             	public Integer invoke(Point param1, Boolean param2)
             	{
             		return FinancialSeries.this.getPreviousOrExactIndexHelper(
						param1, 
						param2, 
						FinancialSeries.this.getXAxis(), 
						new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
						{
		             	
		             	public Double invoke(Point input)
		             	{
		             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
		             	}

		             }, FinancialSeries.this.getHighColumn());
             	}

             }, new Func__3<Point, Boolean, Integer>()
                    {
             	
             	public Integer invoke(Point param1, Boolean param2)
             	{
             		return FinancialSeries.this.getNextOrExactIndexHelper(
						param1, 
						param2, 
						FinancialSeries.this.getXAxis(), 
						new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
						{
		             	
		             	public Double invoke(Point input)
		             	{
		             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
		             	}

		             }, FinancialSeries.this.getHighColumn());
             	}

             });
	}

	// Low-column counterpart of getSeriesHighValuePosition.
	public Point getSeriesLowValuePosition(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));

		return this.getSeriesValuePositionHelper(
			position, 
			useInterpolation, 
			skipUnknowns, 
			offset, 
			this.getYAxis(), 
			this.getXAxis(), 
			new Func__4<Point, Boolean, Boolean, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetSeriesLowValue")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point param1, Boolean param2, Boolean param3)
             	{
             		return FinancialSeries.this.getSeriesLowValue(param1, param2, param3);
             	}

             }, new Func__3<Point, Boolean, Integer>()
                    {
             	
             	public Integer invoke(Point param1, Boolean param2)
             	{
             		return FinancialSeries.this.getPreviousOrExactIndexHelper(
						param1, 
						param2, 
						FinancialSeries.this.getXAxis(), 
						new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
						{
		             	
		             	public Double invoke(Point input)
		             	{
		             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
		             	}

		             }, FinancialSeries.this.getLowColumn());
             	}

             }, new Func__3<Point, Boolean, Integer>()
                    {
             	
             	public Integer invoke(Point param1, Boolean param2)
             	{
             		return FinancialSeries.this.getNextOrExactIndexHelper(
						param1, 
						param2, 
						FinancialSeries.this.getXAxis(), 
						new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
						{
		             	
		             	public Double invoke(Point input)
		             	{
		             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
		             	}

		             }, FinancialSeries.this.getLowColumn());
             	}

             });
	}

	// Open-column counterpart of getSeriesHighValuePosition.
	public Point getSeriesOpenValuePosition(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));

		return this.getSeriesValuePositionHelper(
			position, 
			useInterpolation, 
			skipUnknowns, 
			offset, 
			this.getYAxis(), 
			this.getXAxis(), 
			new Func__4<Point, Boolean, Boolean, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetSeriesOpenValue")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point param1, Boolean param2, Boolean param3)
             	{
             		return FinancialSeries.this.getSeriesOpenValue(param1, param2, param3);
             	}

             }, new Func__3<Point, Boolean, Integer>()
                    {
             	
             	public Integer invoke(Point param1, Boolean param2)
             	{
             		return FinancialSeries.this.getPreviousOrExactIndexHelper(
						param1, 
						param2, 
						FinancialSeries.this.getXAxis(), 
						new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
						{
		             	
		             	public Double invoke(Point input)
		             	{
		             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
		             	}

		             }, FinancialSeries.this.getOpenColumn());
             	}

             }, new Func__3<Point, Boolean, Integer>()
                    {
             	
             	public Integer invoke(Point param1, Boolean param2)
             	{
             		return FinancialSeries.this.getNextOrExactIndexHelper(
						param1, 
						param2, 
						FinancialSeries.this.getXAxis(), 
						new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
						{
		             	
		             	public Double invoke(Point input)
		             	{
		             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
		             	}

		             }, FinancialSeries.this.getOpenColumn());
             	}

             });
	}

	// Close-column counterpart of getSeriesHighValuePosition.
	public Point getSeriesCloseValuePosition(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));

		return this.getSeriesValuePositionHelper(
			position, 
			useInterpolation, 
			skipUnknowns, 
			offset, 
			this.getYAxis(), 
			this.getXAxis(), 
			new Func__4<Point, Boolean, Boolean, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetSeriesCloseValue")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point param1, Boolean param2, Boolean param3)
             	{
             		return FinancialSeries.this.getSeriesCloseValue(param1, param2, param3);
             	}

             }, new Func__3<Point, Boolean, Integer>()
                    {
             	
             	public Integer invoke(Point param1, Boolean param2)
             	{
             		return FinancialSeries.this.getPreviousOrExactIndexHelper(
						param1, 
						param2, 
						FinancialSeries.this.getXAxis(), 
						new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
						{
		             	
		             	public Double invoke(Point input)
		             	{
		             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
		             	}

		             }, FinancialSeries.this.getCloseColumn());
             	}

             }, new Func__3<Point, Boolean, Integer>()
                    {
             	
             	public Integer invoke(Point param1, Boolean param2)
             	{
             		return FinancialSeries.this.getNextOrExactIndexHelper(
						param1, 
						param2, 
						FinancialSeries.this.getXAxis(), 
						new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
						{
		             	
		             	public Double invoke(Point input)
		             	{
		             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
		             	}

		             }, FinancialSeries.this.getCloseColumn());
             	}

             });
	}

	// Volume-column counterpart of getSeriesHighValuePosition.
	public Point getSeriesVolumeValuePosition(Point position, boolean useInterpolation, boolean skipUnknowns)
	{
		double offset = this.getOffset(this.getView().getWindowRect(), this.getView().getViewport(), this.getEffectiveViewport(this.getView()));

		return this.getSeriesValuePositionHelper(
			position, 
			useInterpolation, 
			skipUnknowns, 
			offset, 
			this.getYAxis(), 
			this.getXAxis(), 
			new Func__4<Point, Boolean, Boolean, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetSeriesVolumeValue")  //$NON-NLS-1$
			{
             	
             	public Double invoke(Point param1, Boolean param2, Boolean param3)
             	{
             		return FinancialSeries.this.getSeriesVolumeValue(param1, param2, param3);
             	}

             }, new Func__3<Point, Boolean, Integer>()
                    {
             	
             	public Integer invoke(Point param1, Boolean param2)
             	{
             		return FinancialSeries.this.getPreviousOrExactIndexHelper(
						param1, 
						param2, 
						FinancialSeries.this.getXAxis(), 
						new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
						{
		             	
		             	public Double invoke(Point input)
		             	{
		             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
		             	}

		             }, FinancialSeries.this.getVolumeColumn());
             	}

             }, new Func__3<Point, Boolean, Integer>()
                    {
             	
             	public Integer invoke(Point param1, Boolean param2)
             	{
             		return FinancialSeries.this.getNextOrExactIndexHelper(
						param1, 
						param2, 
						FinancialSeries.this.getXAxis(), 
						new Func__2<Point, Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.GetExactUnsortedItemIndex")  //$NON-NLS-1$
						{
		             	
		             	public Double invoke(Point input)
		             	{
		             		return FinancialSeries.this.getExactUnsortedItemIndex(input);
		             	}

		             }, FinancialSeries.this.getVolumeColumn());
             	}

             });
	}

	// After the base invalidation, each axis that is set is re-rendered with the flag false.
	public void invalidateAxes()
	{
		super.invalidateAxes();
		if (this.getXAxis() != null)
		{

			this.getXAxis().renderAxis(false);
		}
		if (this.getYAxis() != null)
		{

			this.getYAxis().renderAxis(false);
		}
	}

	// Buckets depend on the window rectangle and the actual resolution, so they are recomputed
	// before rendering.
	protected void windowRectChangedOverride(Rect oldRect, Rect newRect)
	{
		this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

		this.renderSeries(false);
	}

	// A viewport change in the first 5% of a running transition-in makes the transition-in viable
	// again. Example: progress 0.03 qualifies, 0.05 does not.
	protected void viewportRectChangedOverride(Rect oldRect, Rect newRect)
	{
		if (this.getTransitionInIsInProgress() && this.getTransitionProgress() < 0.05)
		{

			this.setTransitionInViable(true);
		}

		this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

		this.renderSeries(false);
	}

	/**
	     * Creates new column, registers it and add to the dictionary so we can deregister it.
	     */
	private com.lorvotor.mobile.controls.IFastItemColumn__1<Double> registerColumn(IFastItemsSource source, String name, String columnName)
	{
		// Registers a double column for the member path and records two entries: column to path,
		// and path to the column property name such as "OpenColumn". deRegisterColumn removes
		// both.
		com.lorvotor.mobile.controls.IFastItemColumn__1<Double> column = this.registerDoubleColumn(name);
		this.columnToMapping.add(column, name);
		this.mappingToColumnName.add(name, columnName);
		return column;
	}

	/**
	     * Deregisters column using passed in source and deletes it from dictionaries.
	     */
	private void deRegisterColumn(IFastItemsSource source, com.lorvotor.mobile.controls.IFastItemColumn__1<Double> column)
	{
		// A null column means nothing was registered, for example when the path was empty while
		// the source was being set.
		if (column == null)
		{
			return;
		}
		source.deregisterColumn(column);
		// The path is read before the column entry is removed, because it is the key into the
		// second dictionary.
		String name = this.columnToMapping.getItem(column);
		this.mappingToColumnName.removeKey(name);
		this.columnToMapping.removeKey(column);
	}

	protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue)
	{
		super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
		// A switch on a null String throws NullPointerException, so a null name returns right
		// after the base call.
		if (propertyName == null)
		{
			return;
		}
		switch(propertyName)
		{
			// Buckets are rebuilt and the series re-rendered only while both a sync link and a
			// viewer are present.
			case "SyncLink": //SyncLink //$NON-NLS-1$
				if (this.getSyncLink() != null && this.getSeriesViewer() != null) //SyncLink
				{

					this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

					this.renderSeries(false);
				}
				break;
			// Leaving a viewer (old set, new null) deregisters the series from both axes; joining
			// one (old null, new set) registers it. A move from one viewer straight to another
			// matches neither branch and only rebuilds and renders.
			case "SeriesViewer": //SeriesViewer //$NON-NLS-1$
				if (oldValue != null && newValue == null)
				{
					if (this.getXAxis() != null)
					{

						this.getXAxis().deregisterSeries(this);
					}
					if (this.getYAxis() != null)
					{

						this.getYAxis().deregisterSeries(this);
					}
				}
				if (oldValue == null && newValue != null)
				{
					if (this.getXAxis() != null)
					{

						this.getXAxis().registerSeries(this);
					}
					if (this.getYAxis() != null)
					{

						this.getYAxis().registerSeries(this);
					}
				}

				this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

				this.renderSeries(false);

				break;
			// The old column is deregistered first to free its dictionary entries, then a column
			// is registered for the new path; setOpenColumn then raises OpenColumn. Without a
			// source, nothing is registered until the FastItemsSource case runs.
			case "OpenMemberPath": //OpenMemberPath //$NON-NLS-1$
				if (this.getFastItemsSource() != null)
				{
					this.deRegisterColumn(this.getFastItemsSource(), this.getOpenColumn());
					this.setOpenColumn(this.registerColumn(this.getFastItemsSource(), this.getOpenMemberPath(), "OpenColumn")); //$NON-NLS-1$
				}
				break;
			// Buckets are rebuilt and the series rendered only when updateRange returns false and
			// column changes are not being ignored; when updateRange returns true, nothing is
			// rendered in this case.
			case "OpenColumn": //OpenColumn //$NON-NLS-1$
				if (this.getYAxis() != null)
				{
					if (this.getYAxis().updateRange() == false)
					{

						if (this._ignoreColumnChanges == false)
						{

							this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

							this.renderSeries(false);
						}
					}
				}
				break;
			// Same deregister-then-register sequence as OpenMemberPath, for the high column.
			case "HighMemberPath": //HighMemberPath //$NON-NLS-1$
				if (this.getFastItemsSource() != null)
				{
					this.deRegisterColumn(this.getFastItemsSource(), this.getHighColumn());
					this.setHighColumn(this.registerColumn(this.getFastItemsSource(), this.getHighMemberPath(), "HighColumn")); //$NON-NLS-1$
				}
				break;
			// Same render rule as OpenColumn.
			case "HighColumn": //HighColumn //$NON-NLS-1$
				if (this.getYAxis() != null)
				{
					if (this.getYAxis().updateRange() == false)
					{

						if (this._ignoreColumnChanges == false)
						{

							this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

							this.renderSeries(false);
						}
					}
				}
				break;
			// Same deregister-then-register sequence, for the low column.
			case "LowMemberPath": //LowMemberPath //$NON-NLS-1$
				if (this.getFastItemsSource() != null)
				{
					this.deRegisterColumn(this.getFastItemsSource(), this.getLowColumn());
					this.setLowColumn(this.registerColumn(this.getFastItemsSource(), this.getLowMemberPath(), "LowColumn")); //$NON-NLS-1$
				}
				break;
			case "LowColumn": //LowColumn //$NON-NLS-1$
				if (this.getYAxis() != null)
				{
					if (this.getYAxis().updateRange() == false)
					{

						if (this._ignoreColumnChanges == false)
						{

							this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

							this.renderSeries(false);
						}
					}
				}
				break;
			// Same deregister-then-register sequence, for the close column.
			case "CloseMemberPath": //CloseMemberPath //$NON-NLS-1$
				if (this.getFastItemsSource() != null)
				{
					this.deRegisterColumn(this.getFastItemsSource(), this.getCloseColumn());
					this.setCloseColumn(this.registerColumn(this.getFastItemsSource(), this.getCloseMemberPath(), "CloseColumn")); //$NON-NLS-1$
				}
				break;
			case "CloseColumn": //CloseColumn //$NON-NLS-1$
				if (this.getYAxis() != null)
				{
					if (this.getYAxis().updateRange() == false)
					{

						if (this._ignoreColumnChanges == false)
						{

							this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

							this.renderSeries(false);
						}
					}
				}

				// Unlike the other column cases, the final value is refreshed here whatever
				// updateRange returns and even during a source swap, since it is read from the
				// close column.
				this.updateFinalValue();
				break;
			case "VolumeMemberPath": //VolumeMemberPath //$NON-NLS-1$
				if (this.getFastItemsSource() != null)
				{
					this.deRegisterColumn(this.getFastItemsSource(), this.getVolumeColumn());
					this.setVolumeColumn(this.registerColumn(this.getFastItemsSource(), this.getVolumeMemberPath(), "VolumeColumn")); //$NON-NLS-1$
				}
				break;
			// Same render rule as OpenColumn.
			case "VolumeColumn": //VolumeColumn //$NON-NLS-1$
				if (this.getYAxis() != null)
				{
					if (this.getYAxis().updateRange() == false)
					{

						if (this._ignoreColumnChanges == false)
						{

							this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

							this.renderSeries(false);
						}
					}
				}
				break;
			// The flag batches the column swap: each cleared or newly registered column raises its
			// own change, but those cases skip rendering while the flag is set.
			case "FastItemsSource": //FastItemsSource //$NON-NLS-1$
				this._ignoreColumnChanges = true;
				//Deregister existing.
				if (Caster.dynamicCast(oldValue, IFastItemsSource.class) != null)
				{

					this.deRegisterColumn((IFastItemsSource)Caster.dynamicCast(oldValue, IFastItemsSource.class), this.getOpenColumn());

					this.deRegisterColumn((IFastItemsSource)Caster.dynamicCast(oldValue, IFastItemsSource.class), this.getHighColumn());

					this.deRegisterColumn((IFastItemsSource)Caster.dynamicCast(oldValue, IFastItemsSource.class), this.getLowColumn());

					this.deRegisterColumn((IFastItemsSource)Caster.dynamicCast(oldValue, IFastItemsSource.class), this.getCloseColumn());

					this.deRegisterColumn((IFastItemsSource)Caster.dynamicCast(oldValue, IFastItemsSource.class), this.getVolumeColumn());

					// Clearing a column raises a change only when it held a column, and that
					// change is ignored for rendering because the flag is still set.
					this.setOpenColumn(null);
					this.setHighColumn(null);
					this.setLowColumn(null);
					this.setCloseColumn(null);
					this.setVolumeColumn(null);

				}
				//Register new.
				if (Caster.dynamicCast(newValue, IFastItemsSource.class) != null)
				{
					// Unlike the member-path cases, a null or empty path is skipped here, so that
					// column stays null.
					if (StringHelper.isNullOrEmpty(this.getOpenMemberPath()) == false)
					{

						this.setOpenColumn(this.registerColumn((IFastItemsSource)Caster.dynamicCast(newValue, IFastItemsSource.class), this.getOpenMemberPath(), "OpenColumn")); //$NON-NLS-1$
					}
					if (StringHelper.isNullOrEmpty(this.getHighMemberPath()) == false)
					{

						this.setHighColumn(this.registerColumn((IFastItemsSource)Caster.dynamicCast(newValue, IFastItemsSource.class), this.getHighMemberPath(), "HighColumn")); //$NON-NLS-1$
					}
					if (StringHelper.isNullOrEmpty(this.getLowMemberPath()) == false)
					{

						this.setLowColumn(this.registerColumn((IFastItemsSource)Caster.dynamicCast(newValue, IFastItemsSource.class), this.getLowMemberPath(), "LowColumn")); //$NON-NLS-1$
					}
					if (StringHelper.isNullOrEmpty(this.getCloseMemberPath()) == false)
					{

						this.setCloseColumn(this.registerColumn((IFastItemsSource)Caster.dynamicCast(newValue, IFastItemsSource.class), this.getCloseMemberPath(), "CloseColumn")); //$NON-NLS-1$
					}
					if (StringHelper.isNullOrEmpty(this.getVolumeMemberPath()) == false)
					{

						this.setVolumeColumn(this.registerColumn((IFastItemsSource)Caster.dynamicCast(newValue, IFastItemsSource.class), this.getVolumeMemberPath(), "VolumeColumn")); //$NON-NLS-1$
					}
				}

				// The flag is cleared before the final range check, so later single-column changes
				// render normally again.
				this._ignoreColumnChanges = false;
				if (this.getYAxis() != null)
				{
					if (this.getYAxis().updateRange() == false)
					{

						this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

						this.renderSeries(false);
					}
				}
				break;
			// Moves the series' registration from the old axis to the new one, rebuilds buckets,
			// re-renders and notifies thumbnail listeners. The axis is then stored through a cast
			// to ITimeRangeSelectorAxis, and getItemLabel uses that stored value.
			case "XAxis": //XAxis //$NON-NLS-1$
				if (oldValue != null)
				{

					((Axis)oldValue).deregisterSeries(this);
				}
				if (newValue != null)
				{

					((Axis)newValue).registerSeries(this);
				}

				this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

				this.renderSeries(false);
				this.notifyThumbnailAppearanceChanged();
				this.setTimeXAxis((ITimeRangeSelectorAxis)Caster.dynamicCast(this.getXAxis(), ITimeRangeSelectorAxis.class));
				break;
			// Unlike XAxis, the Y range is recomputed after the buckets are rebuilt and before
			// rendering, and no time axis is stored.
			case "YAxis": //YAxis //$NON-NLS-1$
				if (oldValue != null)
				{

					((Axis)oldValue).deregisterSeries(this);
				}
				if (newValue != null)
				{

					((Axis)newValue).registerSeries(this);
				}

				this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());
				if (this.getYAxis() != null)
				{

					this.getYAxis().updateRange();
				}

				this.renderSeries(false);
				this.notifyThumbnailAppearanceChanged();
				break;
			// Each animation tick first interpolates transitionFrame between previousFrame and
			// currentFrame at the current progress. Exactly at 1.0 the current frame is drawn
			// instead, with its speed modifiers cleared; in between, the interpolated frame is
			// drawn.
			case "TransitionProgress": //TransitionProgress //$NON-NLS-1$
				this.transitionFrame.interpolate((float)this.getTransitionProgress(), this.previousFrame, this.currentFrame);

				// Returning here leaves the whole method, so the viewer's animating notification
				// is skipped as well.
				if (this.clearAndAbortIfInvalid(this.getView()))
				{
					return;
				}

				if (this.getTransitionProgress() == 1.0)
				{
					this.currentFrame.clearSpeedModifiers();
					this.renderFrame(this.currentFrame, this.getFinancialView());

					// Ending a transition-in puts the animator back on the regular duration and
					// easing for later transitions.
					if (this.getTransitionInIsInProgress())
					{

						this.setTransitionInIsInProgress(false);

						this.clearSpeedModifiers();
						// The cast to int truncates, e.g. 250.9 ms becomes 250.
						this.getAnimator().setIntervalMilliseconds((int)this.getTotalMilliseconds());
						this.getAnimator().setEasingFunction(this.getTransitionEasingFunction());
					}
				}
				else
				{
					this.renderFrame(this.transitionFrame, this.getFinancialView());
				}

				if (this.getSeriesViewer() != null)
				{

					this.getSeriesViewer().raiseSeriesAnimating(this);
				}

				break;
			case "NegativeBrush": //NegativeBrush //$NON-NLS-1$
				this.renderSeries(false);
				break;
			// The effective flag comes from fetchIsCustomCategoryStyleAllowed, which subclasses
			// may override, before the series is redrawn.
			case "IsCustomCategoryStyleAllowed": //IsCustomCategoryStyleAllowed //$NON-NLS-1$
				this.setActualIsCustomCategoryStyleAllowed(this.fetchIsCustomCategoryStyleAllowed());
				this.renderSeries(false);
				break;
			// Only the X axis is told to spread; the series is not re-rendered in this case.
			case "CategoryMode": //CategoryMode //$NON-NLS-1$
				if (this.getXAxis() != null)
				{

					this.getXAxis().spread(true);
				}
				break;
		}
	}	

	// Assigned in the static block near the end of the class, not in a field initializer.
	public static DependencyProperty isCustomCategoryStyleAllowedProperty;

	public boolean setIsCustomCategoryStyleAllowed(boolean value)
	{
		this.setValue(FinancialSeries.isCustomCategoryStyleAllowedProperty, value);
		return value;
	}

	public boolean getIsCustomCategoryStyleAllowed()
	{
		// Unboxes the stored Boolean; the registered default is false.
		return (boolean)this.getValue(FinancialSeries.isCustomCategoryStyleAllowedProperty);
	}

	// Effective value that gates the AssigningCategoryStyle event; the constructor sets it to
	// false and the IsCustomCategoryStyleAllowed case refreshes it.
	private boolean _actualIsCustomCategoryStyleAllowed;
	
	protected boolean setActualIsCustomCategoryStyleAllowed(boolean value)
	{
		this._actualIsCustomCategoryStyleAllowed = value;
		return value;
	}

	protected boolean getActualIsCustomCategoryStyleAllowed()
	{
		return this._actualIsCustomCategoryStyleAllowed;
	}
	
	// Replaces any earlier handler; only one is held at a time.
	public void setAssigningCategoryStyle(AssigningCategoryStyleEventHandler value)
	{
		this.assigningCategoryStyle = value;
	}
	
		public AssigningCategoryStyleEventHandler getAssigningCategoryStyle()
	{
		return this.assigningCategoryStyle;
	}
	
	// True when a handler exists and custom styling is allowed, or whenever highlighting is on,
	// because performCategoryStyleOverride also applies highlighting info.
	public boolean shouldOverrideCategoryStyle()
	{
		return (this.getAssigningCategoryStyle() != null && this.getActualIsCustomCategoryStyleAllowed()) || this.getActualHighlightingMode() != SeriesHighlightingMode.NONE;
	}

	protected void raiseAssigningCategoryStyles(AssigningCategoryStyleEventArgs args)
	{
		// The event is raised only under the same handler-and-allowed condition that
		// shouldOverrideCategoryStyle checks.
		if (this.getAssigningCategoryStyle() != null && this.getActualIsCustomCategoryStyleAllowed())
		{
			this.getAssigningCategoryStyle().invoke(this, args);
		}
	}

	// Order matters: the argument bounds are filled for the bucket range, the pre-step applies the
	// fade opacity, highlighting info is attached, the event is raised, and the post-step applies
	// the results. A negative startIndex is passed to the post-step as its last flag.
	protected void performCategoryStyleOverride(List__1<double[]> buckets, int startIndex, int endIndex, CategoryAxisBase xAxis, ScalerParams csp, boolean isThumbnail)
	{
		boolean isHighlightingEnabled = (this.getActualHighlightingMode() != SeriesHighlightingMode.NONE);

		this.renderManager.populateArgsBounds(this.renderManager.getOverrideArgs(), xAxis.getIsSorting(), buckets, startIndex, endIndex, xAxis, csp, isThumbnail, false);

		this.renderManager.prePerformStyleOverride(this.getActualHighlightingFadeOpacity());

		AssigningCategoryStyleEventArgs args = this.renderManager.categoryOverrideArgs;

		HighlightingInfo highlightingInfo = null;
		IFastItemsSource source = this.getFastItemsSource();

		if (isHighlightingEnabled && this.getSeriesViewer() != null)
		{

			// The range comes from the arguments' start and end indices set by populateArgsBounds,
			// not from the startIndex and endIndex parameters.
			highlightingInfo = this.getSeriesViewer().getHighlightingManager().getHighlightingInfo(this, source, args.getStartIndex(), args.getEndIndex(), false);

			args.setHighlightingInfo(highlightingInfo);
		}

		args.setIsThumbnail(isThumbnail);
		this.raiseAssigningCategoryStyles(args);	

		this.renderManager.postPerformStyleOverride(this, highlightingInfo, isThumbnail, isHighlightingEnabled, startIndex < 0);
	}

	// Registered in the static block with default AUTO; getDefaultTransitionInMode is passed next
	// to it to prepareSourceFrame.
	public static DependencyProperty transitionInModeProperty;

	public CategoryTransitionInMode setTransitionInMode(CategoryTransitionInMode value)
	{
		this.setValue(FinancialSeries.transitionInModeProperty, value);
		return value;
	}

	public CategoryTransitionInMode getTransitionInMode()
	{
		return (CategoryTransitionInMode)this.getValue(FinancialSeries.transitionInModeProperty);
	}

	// Registered in the static block with default false; shouldTransitionIn returns this value.
	public static DependencyProperty isTransitionInEnabledProperty;

	public boolean setIsTransitionInEnabled(boolean value)
	{
		this.setValue(FinancialSeries.isTransitionInEnabledProperty, value);
		return value;
	}

	public boolean getIsTransitionInEnabled()
	{
		return (boolean)this.getValue(FinancialSeries.isTransitionInEnabledProperty);
	}

	// Passed to prepareSourceFrame together with the user's TransitionInMode.
	protected CategoryTransitionInMode getDefaultTransitionInMode()
	{
		return CategoryTransitionInMode.EXPAND;
	}

	// Passed to prepareSourceFrame together with the user's speed type.
	protected TransitionInSpeedType getDefaultTransitionInSpeedType()
	{
		return TransitionInSpeedType.INDEX_SCALED;
	}

	private CategoryFrame _thumbnailFrame;

			private CategoryFrame setThumbnailFrame(CategoryFrame value)
	{
		this._thumbnailFrame = value;

		return value;
	}

	private CategoryFrame getThumbnailFrame()
	{
		return this._thumbnailFrame;
	}

	// When the thumbnail is not dirty, only the surface is prepared and the existing drawing is
	// kept. Otherwise buckets are rebuilt, the series is validated, the thumbnail frame is
	// prepared unless a skip was requested, and the frame is rendered. Finally the dirty flag is
	// cleared.
	public void renderThumbnail(Rect viewport, RenderSurface rs)
	{
		super.renderThumbnail(viewport, rs);

		if (this.getThumbnailDirty() == false)
		{

			this.getView().prepSurface(rs);
			return;
		}


		// The thumbnail view has its own bucket calculator, separate from the main view's.
		FinancialSeriesView view = (FinancialSeriesView)Caster.dynamicCast(this.getThumbnailView(), FinancialSeriesView.class);
		this.getView().prepSurface(rs);



		view.getBucketCalculator().calculateBuckets(this.getActualResolution());

		// On abort the dirty flag stays set, so the next thumbnail request tries again.
		if (this.clearAndAbortIfInvalid(this.getThumbnailView()))
		{
			return;
		}

		if (this.getSkipThumbnailPrepare() == false)
		{

			this.prepareFrame(this.getThumbnailFrame(), view);
		}
		// The skip request lasts for one call only.
		this.setSkipThumbnailPrepare(false);



		this.renderFrame(this.getThumbnailFrame(), view);
		this.setThumbnailDirty(false);
	}

	private CategoryFrame _alternateFrame;

			private CategoryFrame setAlternateFrame(CategoryFrame value)
	{
		this._alternateFrame = value;

		return value;
	}

	private CategoryFrame getAlternateFrame()
	{
		return this._alternateFrame;
	}

	// The named alternate view is looked up and cast to FinancialSeriesView. The alternate frame
	// is created on first use and then cleared and prepared on every call, so nothing carries over
	// between alternate renders.
	public void renderAlternateView(Rect viewport, Rect windowRect, RenderSurface rs, String alternateViewName, double opacity)
	{
		super.renderAlternateView(viewport, windowRect, rs, alternateViewName, opacity);
		SeriesView view = this.getSeriesInteractionManager().getAlternateViews().getItem(alternateViewName);
		FinancialSeriesView financialView = (FinancialSeriesView)view;

		financialView.getBucketCalculator().calculateBuckets(this.getActualResolution());

		view.prepAltSurface(rs);

		if (this.clearAndAbortIfInvalid(financialView))
		{
			return;
		}

		if (this.getAlternateFrame() == null)
		{
			this.setAlternateFrame(new CategoryFrame(3));
		}

		this.getAlternateFrame().clearFrame();



		this.prepareFrame(this.getAlternateFrame(), financialView);

		this.renderFrame(this.getAlternateFrame(), financialView);

	}

	// Returns the other axis of the pair. If one object were both X and Y, the X check would win
	// and Y would be returned.
	public Axis getMatchingAxis(Axis axis)
	{
		if (this.getXAxis() == axis)
		{
			return this.getYAxis();
		}
		if (this.getYAxis() == axis)
		{
			return this.getXAxis();
		}
		return null;
	}

	public CategoryAxisBase getAssociatedCategoryAxis()
	{
		return this.getXAxis();
	}

	// Used by renderSeriesOverride to shape the starting frame of a transition-in.
	public CategoryTransitionSourceFramePreparer setSourceFramePreparer(CategoryTransitionSourceFramePreparer value)
	{
		this._sourceFramePreparer = value;

		return value;
	}

	public CategoryTransitionSourceFramePreparer getSourceFramePreparer()
	{
		return this._sourceFramePreparer;
	}

	private CategoryTransitionSourceFramePreparer _sourceFramePreparer;

	// Scales the Y axis reference value into view coordinates using that axis' inversion flag.
	// Returns 0 when the window or viewport is empty or no Y axis is set.
	public double getWorldZeroValue(FinancialSeriesView currentView)
	{
		Rect windowRect = currentView.getWindowRect();
		Rect viewport = currentView.getViewport();
		Rect effectiveViewport = this.getEffectiveViewport(this.getView());
		double zeroValue = 0;

		if (windowRect.getIsEmpty() == false && viewport.getIsEmpty() == false && this.getYAxis() != null)
		{
			ScalerParams sp = new ScalerParams(windowRect, viewport, this.getYAxis().getIsInverted(), effectiveViewport);
			sp.setReferenceValue(this.getReferenceValue());
			zeroValue = this.getYAxis().getScaledValue(this.getYAxis().getReferenceValue(), sp);

		}

		return zeroValue;
	}

	// Clears the modifiers in the base class and on all three animation frames.
	protected void clearSpeedModifiers()
	{
		super.clearSpeedModifiers();

		this.previousFrame.clearSpeedModifiers();
		this.currentFrame.clearSpeedModifiers();
		this.transitionFrame.clearSpeedModifiers();
	}

	// The frame's custom clip is applied before the view draws.
	public void renderFrame(CategoryFrame frameToRender, FinancialSeriesView currentView)
	{
		this.setCustomClipRect(frameToRender.getCustomClip());

		currentView.onRenderFrame();
	}

	// Any one failed condition makes the series invalid and resets bucket size to 0. The
	// conditions are: a non-empty source, a surface, non-empty rectangles, both axes attached to a
	// viewer, a Y range whose minimum differs from its maximum, a bucket size of at least 1, an X
	// items source and at least one cached X item.
	public boolean validateSeries(Rect viewport, Rect windowRect, SeriesView view)
	{
		boolean result = super.validateSeries(viewport, windowRect, view);
		FinancialSeriesView financialView = (FinancialSeriesView)view;

		if (this.getFastItemsSource() == null || this.getFastItemsSource().getCount() == 0 || view.hasSurface() == false || windowRect.getIsEmpty() || viewport.getIsEmpty() || this.getXAxis() == null || this.getYAxis() == null || financialView.getBucketCalculator().getBucketSize() < 1 || this.getXAxis().getSeriesViewer() == null || this.getYAxis().getSeriesViewer() == null || this.getYAxis().getActualMinimumValue() == this.getYAxis().getActualMaximumValue() || this.getXAxis().getItemsSource() == null || this.getXAxis().cachedItemsCount < 1)
		{

			financialView.getBucketCalculator().setBucketSize( 0 );
			result = false;

		}

		return result;
	}

	/**
	     * Gets the viewport and window rect of this series' view.
	     */
	public void getViewInfo( ByRefParam<Rect> viewport, ByRefParam<Rect> windowRect)
	{
		// Results come back through the two holders; the viewport holder is the first parameter.
		windowRect.value = this.getView().getWindowRect();
		viewport.value = this.getView().getViewport();
	}

	// Buckets are always rebuilt first. With skipPrepare, the existing frames are only redrawn.
	// Otherwise, when animating, the frames are rotated so no new frame is allocated. During a
	// running animation, the half-done transition frame becomes the new start and the old previous
	// frame becomes the new transition frame. With no animation, the current frame becomes the
	// start. The current frame is then prepared as the target.
	public void renderSeriesOverride(boolean transitionInOverride)
	{
		super.renderSeriesOverride(transitionInOverride);

		this.getFinancialView().getBucketCalculator().calculateBuckets(this.getActualResolution());

		if (this.clearAndAbortIfInvalid(this.getView()))
		{
			return;
		}

		if (this.getSkipPrepare())
		{
			// Redraws the interpolated frame while an animation runs, otherwise the current one.
			if (this.animationActive())
			{
				this.renderFrame(this.transitionFrame, this.getFinancialView());
			}
			else
			{
				this.renderFrame(this.currentFrame, this.getFinancialView());
			}
			return;
		}

		if (this.shouldAnimate(transitionInOverride))
		{
			CategoryFrame reclaimedFrame = this.previousFrame;
			if (this.animationActive())
			{
				// Pending animator work is flushed before the transition frame is reused as the
				// new start.
				if (this.getAnimator().getNeedsFlush())
				{
					this.getAnimator().flush();
				}
				this.previousFrame = this.transitionFrame;
				this.transitionFrame = reclaimedFrame;
			}
			else
			{
				this.previousFrame = this.currentFrame;
				this.currentFrame = reclaimedFrame;
			}
			this.prepareFrame(this.currentFrame, this.getFinancialView());
			// For a transition-in, the animator is stopped and given the transition-in duration
			// and easing, with the normal easing as fallback. The source preparer then rewrites
			// the previous frame as the starting shape, using the world zero value of the Y
			// reference and the view's viewport.
			if (this.getTransitionInViableResolved())
			{
				this.getAnimator().stop();
				this.getAnimator().setIntervalMilliseconds((int)this.getTotalTransitionInMilliseconds());
				this.getAnimator().setEasingFunction((this.getTransitionInEasingFunction() != null ? this.getTransitionInEasingFunction() : this.getTransitionEasingFunction()));
				this.getSourceFramePreparer().prepareSourceFrame(this.previousFrame, this.currentFrame, this.getIsVertical(), this.getXAxis(), this.getYAxis(), this.getTransitionInMode(), this.getDefaultTransitionInMode(), this.getTransitionInSpeedType(), this.getDefaultTransitionInSpeedType(), new Func__1<Double>()
					{
		           	
		           	public Double invoke()
		           	{
		           		return FinancialSeries.this.getWorldZeroValue(FinancialSeries.this.getFinancialView());
		           	}

		           }, this.getFinancialView().getViewport());
			}

			this.checkTransitionInterrupted();
			this.startAnimation();
			// The viable flag is used up here and transition-in is marked in progress; the
			// TransitionProgress case clears that mark at 1.0.
			if (this.getTransitionInViableResolved())
			{
				this.setTransitionInViable(false);
				this.setTransitionInIsInProgress(true);
			}


		}
		else
		{
			// Without animation the current frame is prepared and drawn at once.
			this.prepareFrame(this.currentFrame, this.getFinancialView());
			this.renderFrame(this.currentFrame, this.getFinancialView());
		}
	}

	// At this level preparing only clears the frame.
	public void prepareFrame(CategoryFrame frameToPrep, FinancialSeriesView currentView)
	{
		frameToPrep.clearFrame();
	}

	/**
	     * Returns the items at the given starting and end viewport indices.
	     */
	protected Object[] getCategoryItemsHelper(int startIndex, int endIndex, Axis countingAxis)
	{
		// Returns null for a reversed range, a negative index, an end index at or beyond the item
		// count, or no counting axis. Example: with 10 items, (2, 4) yields 3 items and (4, 10)
		// yields null.
		if (endIndex < startIndex || startIndex < 0 || startIndex > this.getFastItemsSource().getCount() || endIndex < 0 || endIndex >= this.getFastItemsSource().getCount() || countingAxis == null)
		{
			return null;
		}

		// The range is inclusive, so the length is end - start + 1.
		Object[] items = new Object[endIndex - startIndex + 1];

		IntList sortedIndices = null;
		boolean sorting = countingAxis.getIsSorting();
		if (sorting)
		{

			sortedIndices = ((ISortingAxis)countingAxis).getSortedIndices();
		}

		for (int i = startIndex; i <= endIndex; i++)
		{

			if (sorting)
			{
				int j = sortedIndices.inner[i];
			}

			// Items are read by raw index i.
			items[i - startIndex] = this.getFastItemsSource().getItem(i);
		}
		return items;
	}

        // The Y axis is passed as the counting axis for the sorting check.
        public Object[] getCategoryItems(int startIndex, int endIndex)
	{
		return this.getCategoryItemsHelper(startIndex, endIndex, this.getYAxis());
	}

	// Last info returned by getHighlightingInfo; the same object is returned again while the range
	// does not change.
	private HighlightingInfo _prevHighlightingInfo;

	private HighlightingInfo setPrevHighlightingInfo(HighlightingInfo value)
	{
		this._prevHighlightingInfo = value;

		return value;
	}

		private HighlightingInfo getPrevHighlightingInfo()
	{
		return this._prevHighlightingInfo;
	}

        protected boolean getIsHighlightingSupported()
	{
		return true;
	}

	// Dropping the remembered info makes the next call build a new object.
	public void clearHighlights()
	{
		super.clearHighlights();

		this.setPrevHighlightingInfo(null);
	}
	// Per-category info when the series has individual elements, a specific highlighting mode is
	// active and no average point is requested; otherwise full-range info. Either result is
	// remembered for the next call.
	public HighlightingInfo getHighlightingInfo(Object element, Point mouseLocation, boolean averagePoint)
	{
		if (this.getHasIndividualElements() && isSpecificHighlightingMode(this.getActualHighlightingMode()) && averagePoint == false)
		{
			HighlightingInfo result = this.getSpecificHighlightingInfo(element, mouseLocation, this.getPrevHighlightingInfo());
			this.setPrevHighlightingInfo(result);
			return result;
		}
		else
		{
			HighlightingInfo result = this.getFullSeriesInfo(element, mouseLocation, this.getPrevHighlightingInfo());
			this.setPrevHighlightingInfo(result);
			return result;
		}
	}

	// Maps the mouse to world coordinates (Y with top and height on a vertical axis, otherwise X
	// with left and width), then scans the active frame's buckets by their slot-0 position.
	// Example: window left 0 and width 200, viewport left 0 and width 1, mouse x 50 gives 0.25.
	public int getSortingCategoryBucketIndex(Point mouseLoc)
	{
		CategoryFrame currentFrame = this.getActiveFrame();

		Rect viewportRect = this.getView().getViewport();
		Rect windowRect = this.getView().getWindowRect();

		double worldPosition = 0;
		if (this.getXAxis().getIsVertical())
		{
			worldPosition = (mouseLoc.getY() - windowRect.getTop()) / windowRect.getHeight() * viewportRect.getHeight() + viewportRect.getTop();
		}
		else
		{
			worldPosition = (mouseLoc.getX() - windowRect.getLeft()) / windowRect.getWidth() * viewportRect.getWidth() + viewportRect.getLeft();
		}

		int num = currentFrame.buckets.getCount();
		for (int i = 0; i < num; i++)
		{
			double[] bucket = currentFrame.buckets.inner[i];

			double[] nextBucket = null;
			if (i < num - 1)
			{
				nextBucket = currentFrame.buckets.inner[i + 1];
			}

			// Matches the first bucket whose next bucket lies at or beyond the position, or a last
			// bucket at or before it; then the nearer of the pair wins, with ties going to the
			// next. Example: buckets at 0.2 and 0.3 with position 0.26 give diffs 0.06 and 0.04,
			// so i + 1.
			if (bucket[0] <= worldPosition && nextBucket == null || nextBucket != null && nextBucket[0] >= worldPosition)
			{
				if (nextBucket != null)
				{
					double diff0 = Math.abs(bucket[0] - worldPosition);
					double diff1 = Math.abs(nextBucket[0] - worldPosition);

					if (diff0 < diff1)
					{
						return i;
					}
					else
					{
						return i + 1;
					}
				}

				return i;
			}
		}
		// Reached with no match: an empty frame returns 0, and a single bucket lying right of the
		// position returns 1.
		return num;
	}

	// On a sorting axis the bucket index under the mouse is used as a single-item range. Otherwise
	// the item index is rounded down to a whole bucket.
	protected HighlightingInfo getSpecificHighlightingInfo(Object element, Point mouseLoc, HighlightingInfo previousInfo)
	{
		int totalItems = this.getFastItemsSource().getCount();

		int firstBucket = this.getFinancialView().getBucketCalculator().getFirstBucket();
		int lastBucket = this.getFinancialView().getBucketCalculator().getLastBucket();
		int bucketSize = this.getFinancialView().getBucketCalculator().getBucketSize();

		int startIndex = -1;
		int endIndex = -1;

		if (this.getXAxis().getIsSorting())
		{

			// The return value is discarded; the call flushes pending animation work when an
			// animation is active.
			this.getActiveFrame();

			int bucketIndex = this.getSortingCategoryBucketIndex(mouseLoc);

			startIndex = bucketIndex;
			endIndex = startIndex;
		}
		else
		{
			// integer division: the item index is rounded down to its bucket
			int categoryIndex = (int)java.lang.Math.floor(this.getItemIndex(mouseLoc) / bucketSize);
			// Example: bucket size 5 and item index 12 give category 2, so items 10 to 14.
			startIndex = categoryIndex * bucketSize;
			endIndex = startIndex + bucketSize - 1;
		}



		// An unchanged range returns the previous object itself instead of a new one.
		if (previousInfo != null)
		{
			if (previousInfo.getStartIndex() == startIndex && previousInfo.getEndIndex() == endIndex)
			{
				return previousInfo;
			}
		}

		HighlightingInfo result = new HighlightingInfo();

		result.setSeries(this);
		result.setStartIndex(startIndex);
		result.setEndIndex(endIndex);
		return result;
	}

	// Covers 0 to count - 1; with an empty source that is 0 to -1.
	protected HighlightingInfo getFullSeriesInfo(Object element, Point mouseLoc, HighlightingInfo previousInfo)
	{


		HighlightingInfo result = new HighlightingInfo();

		result.setSeries(this);
		result.setStartIndex(0);

		result.setEndIndex(this.getFastItemsSource().getCount() - 1);

		result.setIsFullRange(true);

		if (previousInfo != null)
		{
			if (previousInfo.getStartIndex() == result.getStartIndex() && previousInfo.getEndIndex() == result.getEndIndex())
			{
				return previousInfo;
			}
		}

		return result;
	}

	protected boolean fetchIsCustomCategoryStyleAllowed()
	{
		return this.getIsCustomCategoryStyleAllowed();
	}

        // Maps the point's X linearly from the window onto the unscaled X range spanned by the
        // content viewport. Example: left 0, right 10, window left 0 and width 100, x 25 gives
        // 2.5, which becomes 2.0 in any mode other than MODE0. Returns -1 when either rectangle is
        // empty or no X axis is set.
        public double getExactItemIndex(Point point)
	{
		double item = -1;

		Rect windowRect = this.getView().getWindowRect();
		Rect viewportRect = this.getView().getViewport();

		if (windowRect.getIsEmpty() || viewportRect.getIsEmpty() == true || this.getXAxis() == null)
		{
			item = -1;
		}
		else
		{
			Rect effectiveViewport = this.getEffectiveViewport(this.getView());
			ScalerParams sp = new ScalerParams(windowRect, viewportRect, this.getXAxis().getIsInverted(), effectiveViewport);

			Rect cv = this.getContentViewport(this.getView());
			double left = this.getXAxis().getUnscaledValue(cv.getLeft(), sp);
			double right = this.getXAxis().getUnscaledValue(cv.getRight(), sp);
			item = left + (point.getX() - windowRect.getLeft()) / windowRect.getWidth() * (right - left);

				//Compensation for being an ordinal axis.
				//Essentially it means that the current item at the start of the axis are halfway over.
			if (this.getXAxis().getCategoryMode() != CategoryMode.MODE0)
			{
				item -= 0.5;
			}
		}
		return item;
	}

	// Math.round rounds halves up: 2.5 gives 3, and the -1 failure value stays -1.
	public int getItemIndex(Point point)
	{
		double exactIndex = this.getExactItemIndex(point);
		int nearestIndex = (int)Math.round(exactIndex);
		return nearestIndex;
	}

	public boolean getIsPrimaryAxisSortingAxis()
	{
		return Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null;
	}

	public CategoryAxisBase getCategoryAxisIfPresent()
	{
		return this.getXAxis();
	}

	// Converts the point with fromWorldPosition and unscales its X. That X is clamped between the
	// unscaled content viewport edges, and the sorting axis returns the closest index. Example:
	// edges 100 and 200 with unscaled 250 clamp to 200. Returns -1 when either rectangle is empty.
	public int getItemIndexSorted(Point p)
	{
		Rect windowRect = this.getView().getWindowRect();
		Rect viewportRect = this.getView().getViewport();
		Rect effectiveViewport = this.getEffectiveViewport(this.getView());

		if (windowRect.getIsEmpty() || viewportRect.getIsEmpty())
		{
			return -1;
		}

		Rect renderableRegion = new Rect(0, 0, 1, 1);

		ScalerParams sp = new ScalerParams(windowRect, viewportRect, this.getXAxis().getIsInverted(), effectiveViewport);

		ISortingAxis sa = (ISortingAxis)Caster.dynamicCast(this.getXAxis(), ISortingAxis.class);

		Rect cv = this.getContentViewport(this.getView());

		double worldLeft = cv.getLeft();
		double worldRight = cv.getRight();

		Point windowPos = this.fromWorldPosition(p);

		double scaledWorldX = windowPos.getX();

		double unscaledWorldX = this.getXAxis().getUnscaledValue(scaledWorldX, sp);
		double unscaledLeft = this.getXAxis().getUnscaledValue(worldLeft, sp);
		double unscaledRight = this.getXAxis().getUnscaledValue(worldRight, sp);

		double unscaledClamped = Math.min(unscaledRight, unscaledWorldX);
		unscaledClamped = Math.max(unscaledLeft, unscaledClamped);

		double ceilingValue = unscaledClamped;

		int item = sa.getIndexClosestToUnscaledValue(ceilingValue);

		return item;
	}

	// A sorting X axis uses the sorted lookup and returns null on -1. Both paths then require 0 <=
	// index < count and a source, so positions outside the data give null.
	public Object getItem(Point point)
	{
		int item = -1;

		boolean sorting = Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null;
		if (sorting)
		{
			item = this.getItemIndexSorted(point);
			if (item == -1)
			{
				return null;
			}
		}
		else
		{
			item = this.getItemIndex(point);
		}

		if (item >= 0 && this.getFastItemsSource() != null && item < this.getFastItemsSource().getCount())
		{
			return this.getFastItemsSource().getItem(item);
		}
		else
		{
			return null;
		}
	}

	// During an animation the interpolated frame is returned, after any pending animator work is
	// flushed; otherwise the current frame.
	public CategoryFrame getActiveFrame()
	{
		CategoryFrame frame = this.currentFrame;
		if (this.animationActive())
		{
			if (this.getAnimator().getNeedsFlush())
			{
				this.getAnimator().flush();
			}

			frame = this.transitionFrame;
		}
		return frame;
	}

	// 0 without an X axis; otherwise the axis computes the offset from the view geometry and this
	// series' index.
	protected double getOffset(Rect windowRect, Rect viewport, Rect effectiveViewport)
	{
		if (this.getXAxis() == null)
		{
			return 0;
		}

		return this.getXAxis().getOffset(windowRect, viewport, effectiveViewport, this.getIndex());
	}

	protected boolean shouldTransitionIn()
	{
		return this.getIsTransitionInEnabled();
	}
	
    // The default dependencies of the typical column are High, Low and Close. A TypicalBasedOn
    // handler may replace them with a non-empty list of its own; a null or empty list keeps the
    // default.
    protected IList__1<String> fetchTypicalBasedOn()
    {
		IList__1<String> ret = new List__1(new TypeInfo(String.class)); //$NON-NLS-1$

		ret.add("HighColumn"); //$NON-NLS-1$

		ret.add("LowColumn"); //$NON-NLS-1$

		ret.add("CloseColumn"); //$NON-NLS-1$


		// provideDataSource calls this method again while building, and the flag makes that inner
		// call return the default list at once instead of recursing.
		if (this.getTypicalBasedOn()== null || this.getFastItemsSource() == null || this._dontRenderTypical == true)
		{

			return ret;
		}
		//Disable Typical rendering while building the data source to prevent recursive calls
		this._dontRenderTypical = true;
        FinancialCalculationDataSource ds = this.provideDataSource(0, this.getFastItemsSource().getCount());
		// The flag is cleared before the handler runs, so later calls consult the handler again.
		this._dontRenderTypical = false;
        FinancialEventArgs args = new FinancialEventArgs(0, this.getFastItemsSource().getCount(), ds,  this.provideSupportingCalculations(ds));
        this.getTypicalBasedOn().invoke(this, args);
        if (args.getBasedOn() != null && args.getBasedOn().getCount() > 0)
		{
            ret = args.getBasedOn();
        }
        return ret;

    }

	// Registers the three remaining dependency properties, with defaults false, AUTO and false;
	// each callback forwards changes under the property's own name.
	static
	{
		
		isCustomCategoryStyleAllowedProperty = DependencyProperty.register("IsCustomCategoryStyleAllowed", Boolean.class, FinancialSeries.class, new PropertyMetadata(false, new PropertyChangedCallback()
		            {
			public void invoke(DependencyObject instance, DependencyPropertyChangedEventArgs args)
			{
				((FinancialSeries)instance).raisePropertyChanged("IsCustomCategoryStyleAllowed", args.getOldValue(), args.getNewValue()); //$NON-NLS-1$
			}

		            }));
		FinancialSeries.transitionInModeProperty = DependencyProperty.register("TransitionInMode", 
			CategoryTransitionInMode.class, 
			FinancialSeries.class, 
			new PropertyMetadata(CategoryTransitionInMode.AUTO, new PropertyChangedCallback()
		            {
				public void invoke(DependencyObject instance, DependencyPropertyChangedEventArgs args)
				{
					((FinancialSeries)instance).raisePropertyChanged("TransitionInMode", args.getOldValue(), args.getNewValue()); //$NON-NLS-1$
				}

				            }));
		FinancialSeries.isTransitionInEnabledProperty = DependencyProperty.register("IsTransitionInEnabled", 
			Boolean.class, 
			FinancialSeries.class, 
			new PropertyMetadata(false, new PropertyChangedCallback()
		            {
				public void invoke(DependencyObject instance, DependencyPropertyChangedEventArgs args)
				{
					((FinancialSeries)instance).raisePropertyChanged("IsTransitionInEnabled", args.getOldValue(), args.getNewValue()); //$NON-NLS-1$
				}

				            }));
		
	}

	Object _createExternal()
	{
		return null;
	}

	protected IEnumerable__1<Double> getTypicalColumn()
	{

		return this.calculateTypicalColumn();
	}

	// Lazy sequence written as a state machine: each moveNext resumes at state, yields at most one
	// value and saves the next state. With a Typical handler, the handler gets a fresh data
	// source, and if that source then holds a typical column, its values are yielded. Otherwise
	// each item yields (high + low + close) / 3, in sorted order on a sorting axis. Example: high
	// 12, low 6, close 9 yields 9.0.
	private IEnumerable__1<Double> calculateTypicalColumn()
	{

		class CalculateTypicalColumnClosure 
		{
			public int count;
			public int countCopy;
			public FinancialCalculationDataSource dataSource;
			public IEnumerator__1<Double> columnEnumerator;
			public int i;
			public int iCopy;
			public IList__1<Integer> sorted;
			public boolean userSpecified;
			public double value;
		}

		return new EnumerableImpl__1<Double>(new TypeInfo(Double.class)) 
		{
        public IEnumerator getEnumeratorObject()
		{
			return getEnumerator();
		}

		@Override
		public IEnumerator__1<Double> getEnumerator()
        {
				// Each enumerator gets a new closure, so parallel enumerations keep separate
				// positions and each one calls the handler again.
				final CalculateTypicalColumnClosure closure = new CalculateTypicalColumnClosure();
                return new EnumeratorImpl__1<Double>(new TypeInfo(Double.class)) 		
				{
					public Double current;
					public int state = 0;

					public Object getCurrentObject()
					{
						return current;
					}

					public Double getCurrent()
					{
						return current;
					}

					public boolean moveNext()
			{
				// continue jumps to the loop test; states stay positive until -2 ends the loop,
				// and later calls meet case -2 and return false.
				do
				{
				switch(state)
				{
					case -2:
						return false;
					case 0:
						closure.userSpecified = false;
						state = 1;
						continue;
					case 1:
						if (FinancialSeries.this.hasTypical())
						{
							state = 2;
							continue;
						}
						state = 11;
						continue;
					case 2:
						//call the Typical event
						closure.dataSource = FinancialSeries.this.provideDataSource(0, FinancialSeries.this.getFastItemsSource().getCount());
						FinancialSeries.this.callTypical(new FinancialEventArgs(0, FinancialSeries.this.getFastItemsSource().getCount(), closure.dataSource, FinancialSeries.this.provideSupportingCalculations(closure.dataSource)));
						state = 3;
						continue;
					case 3:
						//if the handler supplied a Typical column, use it
						if (closure.dataSource.getTypicalColumn() != null)
						{
							state = 4;
							continue;
						}
						state = 10;
						continue;
					case 4:
						closure.userSpecified = true;
						state = 5;
						continue;
					case 5:
						closure.columnEnumerator = closure.dataSource.getTypicalColumn().getEnumerator();
						state = 8;
						continue;
					case 6:
						// Yields one value from the handler's column and parks in state 7, which
						// resumes the enumerator at state 8.
						closure.value = closure.columnEnumerator.getCurrent().doubleValue();
						current = closure.value;
						state = 7;
						return true;
					case 7:
						state = 8;
						continue;
					case 8:
						if (closure.columnEnumerator.moveNext())
						{
							state = 6;
							continue;
						}
						state = 9;
						continue;
					case 9:
						state = 10;
						continue;
					case 10:
						state = 11;
						continue;
					case 11:
						state = 12;
						continue;
					case 12:
						// A handler-supplied column replaces the computed one completely;
						// userSpecified routes straight to the end.
						if (closure.userSpecified == false)
						{
							state = 13;
							continue;
						}
						state = 30;
						continue;
					case 13:
						state = 14;
						continue;
					case 14:
						//No user specified column so calculate automatically
						if (FinancialSeries.this.getXAxisSortRequired() && ((ISortingAxis)FinancialSeries.this.getXAxis()).getSortedIndices() != null)
						{
							state = 15;
							continue;
						}
						state = 22;
						continue;
					case 15:
						closure.count = FinancialSeries.this.getFastItemsSource().getCount();
						closure.sorted = ListCaster.toIListInt(((ISortingAxis)FinancialSeries.this.getXAxis()).getSortedIndices());
						state = 16;
						continue;
					case 16:
						closure.i = 0;
						state = 20;
						continue;
					case 17:
						// sorted.getItem(i) gives the raw item index for the i-th position along
						// the axis.
						current = (FinancialSeries.this.getHighColumn().getItem(closure.sorted.getItem(closure.i).intValue()) + FinancialSeries.this.getLowColumn().getItem(closure.sorted.getItem(closure.i).intValue()) + FinancialSeries.this.getCloseColumn().getItem(closure.sorted.getItem(closure.i).intValue())) / 3.0;
						state = 18;
						return true;
					case 18:

						state = 19;
						continue;
					case 19:
						{closure.i++;
						state = 20;
						continue;}
					case 20:
						if (closure.i < closure.count)
						{
							state = 17;
							continue;
						}
						state = 21;
						continue;
					case 21:
						state = 29;
						continue;
					case 22:
						closure.count = FinancialSeries.this.getFastItemsSource().getCount();
						state = 23;
						continue;
					case 23:
						closure.i = 0;
						state = 27;
						continue;
					case 24:
						// Unsorted branch: raw item order, one mean per item up to the source
						// count.
						current = (FinancialSeries.this.getHighColumn().getItem(closure.i) + FinancialSeries.this.getLowColumn().getItem(closure.i) + FinancialSeries.this.getCloseColumn().getItem(closure.i)) / 3.0;
						state = 25;
						return true;
					case 25:

						state = 26;
						continue;
					case 26:
						{closure.i++;
						state = 27;
						continue;}
					case 27:
						if (closure.i < closure.count)
						{
							state = 24;
							continue;
						}
						state = 28;
						continue;
					case 28:
						state = 29;
						continue;
					case 29:
						state = 30;
						continue;
					case 30:
						state = -2;
						continue;
					default:
						break;
				}
				} while (state > 0);

				return false;
			}
		};
	}

		};
	}

	protected IEnumerable__1<Double> getTR()
	{
		return this.calculateTR();
	}

	// True range per item: the first item yields high - low. Each later item yields the largest of
	// high - low, |high - previous close| and |low - previous close|, with each term passed
	// through makeSafe. Example: high 10, low 7, previous close 12 gives max(3, 2, 5) = 5. The
	// count comes from the high column.
	private IEnumerable__1<Double> calculateTR()
	{
		class CalculateTRClosure 
		{
			public int count;
			public int countCopy;
			public int i;
			public int iCopy;
			public IList__1<Integer> sorted;
		}

		return new EnumerableImpl__1<Double>(new TypeInfo(Double.class)) 
		{
        public IEnumerator getEnumeratorObject()
		{
			return getEnumerator();
		}

		@Override
		public IEnumerator__1<Double> getEnumerator()
        {
				final CalculateTRClosure closure = new CalculateTRClosure();
                return new EnumeratorImpl__1<Double>(new TypeInfo(Double.class)) 		
		{
			public Double current;
			public int state = 0;

			public Object getCurrentObject()
			{
				return current;
			}

			public Double getCurrent()
			{
				return current;
			}

			public boolean moveNext()
			{
				do
				{
				switch(state)
				{
					case -2:
						return false;
					case 0:
						state = 1;
						continue;
					case 1:
						if (FinancialSeries.this.getXAxisSortRequired() && ((ISortingAxis)FinancialSeries.this.getXAxis()).getSortedIndices() != null)
						{
							state = 2;
							continue;
						}
						state = 13;
						continue;
					case 2:
						closure.count = FinancialSeries.this.getHighColumn().getCount();
						closure.sorted = ListCaster.toIListInt(((ISortingAxis)FinancialSeries.this.getXAxis()).getSortedIndices());


						state = 3;
						continue;
					case 3:
						// An empty column skips the first yield, and the loop starting at 1 does
						// nothing, so the sequence is empty.
						if (closure.count > 0)
						{
							state = 4;
							continue;
						}
						state = 6;
						continue;
					case 4:
						current = FinancialSeries.this.makeSafe(FinancialSeries.this.getHighColumn().getItem(closure.sorted.getItem(0).intValue()) - FinancialSeries.this.getLowColumn().getItem(closure.sorted.getItem(0).intValue()));
						state = 5;
						return true;
					case 5:

						state = 6;
						continue;
					case 6:
						state = 7;
						continue;
					case 7:
						closure.i = 1;
						state = 11;
						continue;
					case 8:
						// In the sorted branch, "previous close" means the item before this one
						// along the axis, found through sorted index i - 1.
						current = Math.max(
							FinancialSeries.this.makeSafe(FinancialSeries.this.getHighColumn().getItem(closure.sorted.getItem(closure.i).intValue()) - FinancialSeries.this.getLowColumn().getItem(closure.sorted.getItem(closure.i).intValue())), 
							Math.max(FinancialSeries.this.makeSafe(Math.abs(FinancialSeries.this.getHighColumn().getItem(closure.sorted.getItem(closure.i).intValue()) - FinancialSeries.this.getCloseColumn().getItem(closure.sorted.getItem(closure.i - 1).intValue()))), 
								FinancialSeries.this.makeSafe(Math.abs(FinancialSeries.this.getLowColumn().getItem(closure.sorted.getItem(closure.i).intValue()) - FinancialSeries.this.getCloseColumn().getItem(closure.sorted.getItem(closure.i - 1).intValue())))));
						state = 9;
						return true;
					case 9:

						state = 10;
						continue;
					case 10:
						{closure.i++;
						state = 11;
						continue;}
					case 11:
						if (closure.i < closure.count)
						{
							state = 8;
							continue;
						}
						state = 12;
						continue;
					case 12:
						state = 24;
						continue;
					case 13:
						closure.count = FinancialSeries.this.getHighColumn().getCount();
						state = 14;
						continue;
					case 14:
						if (closure.count > 0)
						{
							state = 15;
							continue;
						}
						state = 17;
						continue;
					case 15:
						current = FinancialSeries.this.makeSafe(FinancialSeries.this.getHighColumn().getItem(0) - FinancialSeries.this.getLowColumn().getItem(0));
						state = 16;
						return true;
					case 16:

						state = 17;
						continue;
					case 17:
						state = 18;
						continue;
					case 18:
						closure.i = 1;
						state = 22;
						continue;
					case 19:
						// Unsorted branch: the previous close is simply item i - 1.
						current = Math.max(
							FinancialSeries.this.makeSafe(FinancialSeries.this.getHighColumn().getItem(closure.i) - FinancialSeries.this.getLowColumn().getItem(closure.i)), 
							Math.max(FinancialSeries.this.makeSafe(Math.abs(FinancialSeries.this.getHighColumn().getItem(closure.i) - FinancialSeries.this.getCloseColumn().getItem(closure.i - 1))), 
								FinancialSeries.this.makeSafe(Math.abs(FinancialSeries.this.getLowColumn().getItem(closure.i) - FinancialSeries.this.getCloseColumn().getItem(closure.i - 1)))));
						state = 20;
						return true;
					case 20:

						state = 21;
						continue;
					case 21:
						{closure.i++;
						state = 22;
						continue;}
					case 22:
						if (closure.i < closure.count)
						{
							state = 19;
							continue;
						}
						state = 23;
						continue;
					case 23:
						state = 24;
						continue;
					case 24:
						state = -2;
						continue;
					default:
						break;
				}
				} while (state > 0);

				return false;
			}
		};
	}};
	}

	protected IEnumerable__1<Double> getTL()
	{
		return this.calculateTL();
	}

	// True low per item: the first item yields its low. Each later item yields min(low, previous
	// close), both passed through makeSafe. Example: low 7 and previous close 6 give 6. The count
	// comes from the low column.
	private IEnumerable__1<Double> calculateTL()
	{
		class CalculateTLClosure 
		{
			public int count;
			public int countCopy;
			public int i;
			public int iCopy;
			public IList__1<Integer> sorted;
		}

		return new EnumerableImpl__1<Double>(new TypeInfo(Double.class)) 
		{
        public IEnumerator getEnumeratorObject()
		{
			return getEnumerator();
		}

		@Override
		public IEnumerator__1<Double> getEnumerator()
        {
				final CalculateTLClosure closure = new CalculateTLClosure();
                return new EnumeratorImpl__1<Double>(new TypeInfo(Double.class)) 		
		{
			public Double current;
			public int state = 0;

			public Object getCurrentObject()
			{
				return current;
			}

			public Double getCurrent()
			{
				return current;
			}

			public boolean moveNext()
			{
				do
				{
				switch(state)
				{
					case -2:
						return false;
					case 0:
						state = 1;
						continue;
					case 1:
						if (FinancialSeries.this.getXAxisSortRequired() && ((ISortingAxis)FinancialSeries.this.getXAxis()).getSortedIndices() != null)
						{
							state = 2;
							continue;
						}
						state = 13;
						continue;
					case 2:
						closure.count = FinancialSeries.this.getLowColumn().getCount();
						closure.sorted = ListCaster.toIListInt(((ISortingAxis)FinancialSeries.this.getXAxis()).getSortedIndices());


						state = 3;
						continue;
					case 3:
						if (closure.count > 0)
						{
							state = 4;
							continue;
						}
						state = 6;
						continue;
					case 4:
						current = FinancialSeries.this.makeSafe(FinancialSeries.this.getLowColumn().getItem(closure.sorted.getItem(0).intValue()));
						state = 5;
						return true;
					case 5:

						state = 6;
						continue;
					case 6:
						state = 7;
						continue;
					case 7:
						closure.i = 1;
						state = 11;
						continue;
					case 8:
						// Sorted branch reads both values through the axis' sorted indices.
						current = Math.min(
							FinancialSeries.this.makeSafe(FinancialSeries.this.getLowColumn().getItem(closure.sorted.getItem(closure.i).intValue())), 
							FinancialSeries.this.makeSafe(FinancialSeries.this.getCloseColumn().getItem(closure.sorted.getItem(closure.i - 1).intValue())));
						state = 9;
						return true;
					case 9:

						state = 10;
						continue;
					case 10:
						{closure.i++;
						state = 11;
						continue;}
					case 11:
						if (closure.i < closure.count)
						{
							state = 8;
							continue;
						}
						state = 12;
						continue;
					case 12:
						state = 24;
						continue;
					case 13:
						closure.count = FinancialSeries.this.getLowColumn().getCount();
						state = 14;
						continue;
					case 14:
						if (closure.count > 0)
						{
							state = 15;
							continue;
						}
						state = 17;
						continue;
					case 15:
						current = FinancialSeries.this.makeSafe(FinancialSeries.this.getLowColumn().getItem(0));
						state = 16;
						return true;
					case 16:

						state = 17;
						continue;
					case 17:
						state = 18;
						continue;
					case 18:
						closure.i = 1;
						state = 22;
						continue;
					case 19:
						current = Math.min(
							FinancialSeries.this.makeSafe(FinancialSeries.this.getLowColumn().getItem(closure.i)), 
							FinancialSeries.this.makeSafe(FinancialSeries.this.getCloseColumn().getItem(closure.i - 1)));
						state = 20;
						return true;
					case 20:

						state = 21;
						continue;
					case 21:
						{closure.i++;
						state = 22;
						continue;}
					case 22:
						if (closure.i < closure.count)
						{
							state = 19;
							continue;
						}
						state = 23;
						continue;
					case 23:
						state = 24;
						continue;
					case 24:
						state = -2;
						continue;
					default:
						break;
				}
				} while (state > 0);

				return false;
			}
		};
	}};
	}

	// Wraps the column as read-only; when the X axis sorts and has sorted indices, the wrapper
	// reads through them. A null column gives null.
	public IList__1<Double> makeReadOnlyAndEnsureSorted(IList__1<Double> column)
	{
		if (column == null)
		{
			return null;
		}

		ISortingAxis axis = null;
		boolean isSorting = this.getXAxisSortRequired();
		if (isSorting)
		{
			axis = (ISortingAxis)this.getXAxis();
		}
		IList__1<Double> result = column;
		if (isSorting && axis.getSortedIndices() != null)
		{
			result = new SafeSortedReadOnlyDoubleCollection(column, ListCaster.toIListInt(axis.getSortedIndices()));
		}
		else
		{
			result = new SafeReadOnlyDoubleCollection(column);
		}
		return result;
	}

	// On a sorting X axis, builds and caches a DoubleList of the values in sorted order, reused
	// until setOpenColumn or a RESET clears it. Example: values {5, 3, 8} with sorted indices {1,
	// 0, 2} give {3, 5, 8}. Otherwise the column's own array is returned.
	public double[] getOpenColumnAsArray()
	{
		if (this.getOpenColumn() == null)
		{
			return null;
		}
		if (this.getXAxis() != null && Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null)
		{
			if (this._openArray != null)
			{
				return this._openArray.asArray();
			}
			DoubleList sortedValues = new DoubleList(this.getOpenColumn().getCount());
			IntList sortedIndices = ((ISortingAxis)this.getXAxis()).getSortedIndices();
			double[] values = (double[])this.getOpenColumn().asArray();
			for (int i = 0; i < sortedIndices.getCount(); i++)
			{
				sortedValues.add(values[sortedIndices.inner[i]]);
			}
			this._openArray = sortedValues;
			return this._openArray.asArray();
		}
		return (double[])this.getOpenColumn().asArray();
	}

	// Same sorted caching as getOpenColumnAsArray, for high values.
	public double[] getHighColumnAsArray()
	{
		if (this.getHighColumn() == null)
		{
			return null;
		}
		if (this.getXAxis() != null && Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null)
		{
			if (this._highArray != null)
			{
				return this._highArray.asArray();
			}
			DoubleList sortedValues = new DoubleList(this.getHighColumn().getCount());
			IntList sortedIndices = ((ISortingAxis)this.getXAxis()).getSortedIndices();
			double[] values = (double[])this.getHighColumn().asArray();
			for (int i = 0; i < sortedIndices.getCount(); i++)
			{
				sortedValues.add(values[sortedIndices.inner[i]]);
			}
			this._highArray = sortedValues;
			return this._highArray.asArray();
		}
		return (double[])this.getHighColumn().asArray();
	}

	// Same sorted caching as getOpenColumnAsArray, for low values.
	public double[] getLowColumnAsArray()
	{
		if (this.getLowColumn() == null)
		{
			return null;
		}
		if (this.getXAxis() != null && Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null)
		{
			if (this._lowArray != null)
			{
				return this._lowArray.asArray();
			}
			DoubleList sortedValues = new DoubleList(this.getLowColumn().getCount());
			IntList sortedIndices = ((ISortingAxis)this.getXAxis()).getSortedIndices();
			double[] values = (double[])this.getLowColumn().asArray();
			for (int i = 0; i < sortedIndices.getCount(); i++)
			{
				sortedValues.add(values[sortedIndices.inner[i]]);
			}
			this._lowArray = sortedValues;
			return this._lowArray.asArray();
		}
		return (double[])this.getLowColumn().asArray();
	}

	// Same sorted caching as getOpenColumnAsArray, for close values.
	public double[] getCloseColumnAsArray()
	{
		if (this.getCloseColumn() == null)
		{
			return null;
		}
		if (this.getXAxis() != null && Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null)
		{
			if (this._closeArray != null)
			{
				return this._closeArray.asArray();
			}
			DoubleList sortedValues = new DoubleList(this.getCloseColumn().getCount());
			IntList sortedIndices = ((ISortingAxis)this.getXAxis()).getSortedIndices();
			double[] values = (double[])this.getCloseColumn().asArray();
			for (int i = 0; i < sortedIndices.getCount(); i++)
			{
				sortedValues.add(values[sortedIndices.inner[i]]);
			}
			this._closeArray = sortedValues;
			return this._closeArray.asArray();
		}
		return (double[])this.getCloseColumn().asArray();
	}

	// Same sorted caching as getOpenColumnAsArray, for volume values.
	public double[] getVolumeColumnAsArray()
	{
		if (this.getVolumeColumn() == null)
		{
			return null;
		}
		if (this.getXAxis() != null && Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null)
		{
			if (this._volumeArray != null)
			{
				return this._volumeArray.asArray();
			}
			DoubleList sortedValues = new DoubleList(this.getVolumeColumn().getCount());
			IntList sortedIndices = ((ISortingAxis)this.getXAxis()).getSortedIndices();
			double[] values = (double[])this.getVolumeColumn().asArray();
			for (int i = 0; i < sortedIndices.getCount(); i++)
			{
				sortedValues.add(values[sortedIndices.inner[i]]);
			}
			this._volumeArray = sortedValues;
			return this._volumeArray.asArray();
		}
		return (double[])this.getVolumeColumn().asArray();
	}

	/**
	     * Keeps the cached sorted column arrays in step with changes in the data.
	     */
	protected void dataUpdatedOverride(FastItemsSourceEventAction action, int position, int count, String propertyName)
	{
		// Only caches that are already built are edited. INSERT reads sortedIndices at the new
		// positions, so the axis must already have updated its sorted indices. Example: position 3
		// with count 2 inserts at 3 and 4. REMOVE drops count entries starting at position.
		super.dataUpdatedOverride(action, position, count, propertyName);
		if (this.getXAxis() != null && Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null)
		{
			IntList sortedIndices = ((ISortingAxis)this.getXAxis()).getSortedIndices();
			switch (action)
			{
				case INSERT:
					for (int end = position + count; position < end; position++)
					{
						int sortedIndex = sortedIndices.inner[position];
						if (this._openArray != null)
						{
							this._openArray.insert(position, this.getOpenColumn().getItem(sortedIndex));
						}
						if (this._highArray != null)
						{
							this._highArray.insert(position, this.getHighColumn().getItem(sortedIndex));
						}
						if (this._lowArray != null)
						{
							this._lowArray.insert(position, this.getLowColumn().getItem(sortedIndex));
						}
						if (this._closeArray != null)
						{
							this._closeArray.insert(position, this.getCloseColumn().getItem(sortedIndex));
						}
						if (this._volumeArray != null)
						{
							this._volumeArray.insert(position, this.getVolumeColumn().getItem(sortedIndex));
						}
					}
					break;
				case REMOVE:
					if (this._openArray != null)
					{
						this._openArray.removeRange(position, count);
					}
					if (this._highArray != null)
					{
						this._highArray.removeRange(position, count);
					}
					if (this._lowArray != null)
					{
						this._lowArray.removeRange(position, count);
					}
					if (this._closeArray != null)
					{
						this._closeArray.removeRange(position, count);
					}
					if (this._volumeArray != null)
					{
						this._volumeArray.removeRange(position, count);
					}
					break;
				// Every cache is cleared to null, so the next getter rebuilds it.
				case RESET:
					this._openArray = null;
					this._highArray = null;
					this._lowArray = null;
					this._closeArray = null;
					this._volumeArray = null;
					break;
				case CHANGE:
				case REPLACE:
					// CHANGE and REPLACE overwrite entries in place, so the cache lengths stay the
					// same.
					for (int end = position + count; position < end; position++)
					{
						int sortedIndex = sortedIndices.inner[position];
						if (this._openArray != null)
						{
							this._openArray.inner[position] = this.getOpenColumn().getItem(sortedIndex);
						}
						if (this._highArray != null)
						{
							this._highArray.inner[position] = this.getHighColumn().getItem(sortedIndex);
						}
						if (this._lowArray != null)
						{
							this._lowArray.inner[position] = this.getLowColumn().getItem(sortedIndex);
						}
						if (this._closeArray != null)
						{
							this._closeArray.inner[position] = this.getCloseColumn().getItem(sortedIndex);
						}
						if (this._volumeArray != null)
						{
							this._volumeArray.inner[position] = this.getVolumeColumn().getItem(sortedIndex);
						}
					}
					break;
				default:
					break;
			}
			// In this override the final value and percent change are refreshed only when the X
			// axis sorts.
			this.updateFinalValue();
			this.updatePercentChange();
		}
	}

	public FinancialEventHandler getTypicalBasedOn()
	{
		return this.typicalBasedOn;
	}

	public void setTypicalBasedOn(FinancialEventHandler value)
	{
		this.typicalBasedOn = value;
	}
	public FinancialEventHandler getTypical()
	{
		return this.typical;
	}

	public void setTypical(FinancialEventHandler value)
	{
		this.typical = value;
	}
	protected boolean hasTypical()
	{
		return this.getTypical() != null;
	}

	// The handler is invoked without a null check; callers test hasTypical first.
	protected void callTypical(FinancialEventArgs args)
	{
		this.getTypical().invoke(this, args);
	}

	// Returns false as soon as a listed name has no registered column; null entries and unknown
	// names are ignored, so an empty list passes. Example: {"HighColumn", "VolumeColumn"} with no
	// volume column gives false.
	protected boolean validateBasedOn(IList__1<String> bindings)
	{
		IEnumerator__1<String> enumerator = bindings.getEnumerator();
		while (enumerator.moveNext())
		{
			String binding = enumerator.getCurrent();
			if (binding == null)
			{
				continue;
			}
			switch(binding)
			{
				case "OpenColumn": //OpenColumn //$NON-NLS-1$
					if (this.getOpenColumn() == null)
					{
						return false;
					}
					break;
				case "HighColumn": //HighColumn //$NON-NLS-1$
					if (this.getHighColumn() == null)
					{
						return false;
					}
					break;
				case "LowColumn": //LowColumn //$NON-NLS-1$
					if (this.getLowColumn() == null)
					{
						return false;
					}
					break;
				case "CloseColumn": //CloseColumn //$NON-NLS-1$
					if (this.getCloseColumn() == null)
					{
						return false;
					}
					break;
				case "VolumeColumn": //VolumeColumn //$NON-NLS-1$
					if (this.getVolumeColumn() == null)
					{
						return false;
					}
					break;
			}
		}
		return true;
	}


	public boolean getXAxisSortRequired()
	{
		return this.getXAxis() != null && Caster.dynamicCast(this.getXAxis(), ISortingAxis.class) != null;
	}

	/**
	     * Builds the data source used by the financial calculations.
	     * @return FinancialCalculationDataSource
	     */
	protected FinancialCalculationDataSource provideDataSource(int position, int count)
	{
		// Captures sort-aware read-only views of the five columns first. It then builds a data
		// source whose typical, true range and true low columns are lazy CalculatedColumns, each
		// paired with the column names it depends on. Minimum and maximum start as NaN, and the
		// count is the full source count (0 with no source), apart from the position and count
		// window.
		class ProvideDataSourceClosure 
		{
			public int count;
			public int position;
			public IList__1<Double> readOnlyCloseColumn;
			public IList__1<Double> readOnlyHighColumn;
			public IList__1<Double> readOnlyLowColumn;
			public IList__1<Double> readOnlyOpenColumn;
			public IList__1<Double> readOnlyVolumeColumn;
		}
final ProvideDataSourceClosure closure = new ProvideDataSourceClosure();

		closure.position = position;
		closure.count = count;
		closure.readOnlyOpenColumn = this.makeReadOnlyAndEnsureSorted(this.getOpenColumn());
		closure.readOnlyCloseColumn = this.makeReadOnlyAndEnsureSorted(this.getCloseColumn());
		closure.readOnlyHighColumn = this.makeReadOnlyAndEnsureSorted(this.getHighColumn());
		closure.readOnlyLowColumn = this.makeReadOnlyAndEnsureSorted(this.getLowColumn());
		closure.readOnlyVolumeColumn = this.makeReadOnlyAndEnsureSorted(this.getVolumeColumn());

		return new Object () 
		{
			public FinancialCalculationDataSource invoke() {
		FinancialCalculationDataSource ds = new FinancialCalculationDataSource();

		// Building this column calls fetchTypicalBasedOn, which is why that method guards against
		// re-entry.
		ds.setTypicalColumn(new CalculatedColumn(new SafeEnumerable( 
				FinancialSeries.this.getTypicalColumn()), FinancialSeries.this.fetchTypicalBasedOn()));

		ds.setTrueRange(new CalculatedColumn(new SafeEnumerable( FinancialSeries.this.getTR()), 
               new Object(){

                public List__1<String> invoke() {
                   List__1<String> ret = new  List__1(new TypeInfo(String.class)); //$NON-NLS-1$
					ret.add("HighColumn"); //$NON-NLS-1$
					ret.add("LowColumn"); //$NON-NLS-1$
					ret.add("CloseColumn"); //$NON-NLS-1$			

                   return ret;
                }
           }.invoke()));
		ds.setTrueLow(new CalculatedColumn(new SafeEnumerable( FinancialSeries.this.getTL()), 
               new Object(){
                public List__1<String> invoke() {
                   List__1<String> ret = new  List__1(new TypeInfo(String.class)); //$NON-NLS-1$
					ret.add("LowColumn"); //$NON-NLS-1$
					ret.add("CloseColumn"); //$NON-NLS-1$			

                   return ret;
                }
           }.invoke()));
		ds.setOpenColumn(closure.readOnlyOpenColumn);
		ds.setCloseColumn(closure.readOnlyCloseColumn);
		ds.setHighColumn(closure.readOnlyHighColumn);
		ds.setLowColumn(closure.readOnlyLowColumn);
		ds.setVolumeColumn(closure.readOnlyVolumeColumn);
		ds.setCalculateFrom(closure.position);
		ds.setCalculateCount(closure.count);

		ds.setMinimumValue(Double.NaN);
		ds.setMaximumValue(Double.NaN);
		ds.setCount( FinancialSeries.this.getFastItemsSource() != null ?  FinancialSeries.this.getFastItemsSource()
                .getCount() : 0);
		return ds;
	}}.invoke();
	}

	protected FinancialCalculationSupportingCalculations provideSupportingCalculations(final FinancialCalculationDataSource dataSource)
	{

		// Bundles EMA, SMA, STDEV and moving-sum strategies with empty dependency lists. It adds
		// four data-source calculations: short and long EMAs of volume (based on VolumeColumn) and
		// of the typical column (based on that column's own dependency list). Range-enumeration
		// helpers and makeSafe are included too.
		class ProvideSupportingCalculationsClosure 
		{
			public FinancialCalculationDataSource dataSource;
			public FinancialCalculationDataSource ds1;
			public FinancialCalculationDataSource ds2;
			public FinancialCalculationDataSource ds3;
			public FinancialCalculationDataSource ds4;
		}
final ProvideSupportingCalculationsClosure closure = new ProvideSupportingCalculationsClosure();

		closure.dataSource = dataSource;
		return new Object () 
		{
			public FinancialCalculationSupportingCalculations invoke() {
		FinancialCalculationSupportingCalculations fcsc = new FinancialCalculationSupportingCalculations();

		ColumnSupportingCalculation e = new ColumnSupportingCalculation(new SupportingCalculationStrategy(null,"Lorvotor.Controls.Charts.TrendCalculators.EMA")
                {

			public  IEnumerable__1<Double> invoke( IEnumerable__1<Double> src, int period)  {
				return TrendCalculators.eMA(src, period);
			} 

        }, new List__1(new TypeInfo(String.class)));
		fcsc.setEMA(e);

		
		ColumnSupportingCalculation sma = new ColumnSupportingCalculation(new SupportingCalculationStrategy(null,"Lorvotor.Controls.Charts.TrendCalculators.SMA")
                {

			public   IEnumerable__1<Double> invoke(IEnumerable__1<Double> src,  int period) {
				return TrendCalculators.sMA(src, period);
			}

        }, new List__1(new TypeInfo(String.class)));
		fcsc.setSMA(sma);

		
		ColumnSupportingCalculation stDev = new ColumnSupportingCalculation(new SupportingCalculationStrategy(null,"Lorvotor.Controls.Charts.TrendCalculators.STDEV")
                {

			public   IEnumerable__1<Double> invoke(IEnumerable__1<Double> src,  int period) {
				return TrendCalculators.sTDEV(src, period);
			}

        }, new List__1(new TypeInfo(String.class)));
		fcsc.setSTDEV(stDev);

		
		ColumnSupportingCalculation ms = new ColumnSupportingCalculation(new SupportingCalculationStrategy(null,"Lorvotor.Controls.Charts.TrendCalculators.MovingSum")
                {

			public   IEnumerable__1<Double> invoke(IEnumerable__1<Double> src,  int period) {
				return TrendCalculators.movingSum(src, period);
			}

        }, new List__1(new TypeInfo(String.class)));
		fcsc.setMovingSum(ms);

		
		DataSourceSupportingCalculation svolOsc = new DataSourceSupportingCalculation(new ProvideColumnValuesStrategy()
                {

			public   IEnumerable__1<Double> invoke(FinancialCalculationDataSource dS1)  {
				// Each strategy stores the data source it was last called with in the closure,
				// then reads that source's period.
				closure.ds1 = dS1;
				return TrendCalculators.eMA(closure.ds1.getVolumeColumn(), closure.ds1.getShortPeriod());
			}


        }, new Object() {

                public List__1<String> invoke() {
                   List__1<String> ret = new  List__1(new TypeInfo(String.class)); //$NON-NLS-1$
					ret.add("VolumeColumn"); //$NON-NLS-1$
                   return ret;
                }
            }.invoke());
		
		fcsc.setShortVolumeOscillatorAverage(svolOsc);

		
		DataSourceSupportingCalculation svolOr = new DataSourceSupportingCalculation(new ProvideColumnValuesStrategy()
                {

			public   IEnumerable__1<Double> invoke( FinancialCalculationDataSource dS2)  {
				closure.ds2 = dS2;
				return TrendCalculators.eMA(closure.ds2.getVolumeColumn(), closure.ds2.getLongPeriod());
			}


        }, new Object() {

                public List__1<String> invoke() {
                   List__1<String> ret = new  List__1(new TypeInfo(String.class)); //$NON-NLS-1$
					ret.add("VolumeColumn"); //$NON-NLS-1$
                   return ret;
                }
            }.invoke());
		fcsc.setLongVolumeOscillatorAverage(svolOr);

		
		DataSourceSupportingCalculation slstOsc = new DataSourceSupportingCalculation(new ProvideColumnValuesStrategy()
                {

			public   IEnumerable__1<Double> invoke(FinancialCalculationDataSource dS3)  {
				closure.ds3 = dS3;
				return TrendCalculators.eMA(closure.ds3.getTypicalColumn(), closure.ds3.getShortPeriod());
			}


        }, closure.dataSource.getTypicalColumn().getBasedOn());
		
		fcsc.setShortPriceOscillatorAverage(slstOsc);

		
		DataSourceSupportingCalculation slOsc = new DataSourceSupportingCalculation(new ProvideColumnValuesStrategy()
                {

			public   IEnumerable__1<Double> invoke(FinancialCalculationDataSource dS4)  {
				closure.ds4 = dS4;
				return TrendCalculators.eMA(closure.ds4.getTypicalColumn(), closure.ds4.getLongPeriod());
			}


        }, closure.dataSource.getTypicalColumn().getBasedOn());
		
		fcsc.setLongPriceOscillatorAverage(slOsc);

		
		Func__4<Func__2<Integer, Double>, Integer, Integer, IEnumerable__1<Double>> toRngFunc = new Func__4<Func__2<Integer, Double>, Integer, Integer, IEnumerable__1<Double>>(null, "Lorvotor.Controls.Charts.Series.ToEnumerableRange") //$NON-NLS-1$
                {

			public IEnumerable__1<Double> invoke(Func__2<Integer, Double> getItem, Integer startIdx, Integer count) {
                return Series.toEnumerableRange(getItem, startIdx, count);
			}
        };
		fcsc.setToEnumerableRange(toRngFunc);

		
		Func__3<Func__2<Integer, Double>, Integer, IEnumerable__1<Double>> toRngFunc2 = new Func__3<Func__2<Integer, Double>, Integer, IEnumerable__1<Double>>(null, "Lorvotor.Controls.Charts.Series.ToEnumerable") //$NON-NLS-1$
                {

			public IEnumerable__1<Double> invoke(Func__2<Integer, Double> getItem, Integer count) {
                return Series.toEnumerable( getItem, count);
			}
        };
		fcsc.setToEnumerable(toRngFunc2);

		
		Func__2<Double,Double> makeSafeFunc = new Func__2<Double,Double>(this, "Lorvotor.Controls.Charts.FinancialSeries.MakeSafe") //$NON-NLS-1$
                {

			public Double invoke(Double value) {
                return Double.valueOf(FinancialSeries.this.makeSafe( ( value).doubleValue()));
			}
        };
		fcsc.setMakeSafe(makeSafeFunc);

		return fcsc;
	}}.invoke();
	}

	// NaN and both infinities become 0; finite values pass through unchanged. Example: 0.0 / 0.0
	// yields 0.
	public double makeSafe(double value)
	{
		if (Double.isInfinite(value) || Double.isNaN((value)))
		{
			value = 0;
		}
		return value;
	}

	// A date-time X axis chooses the mode for this series; otherwise the series' own mode is used.
	public CategoryMode modePreference(CategoryAxisBase xAxis)
	{
		IDateTimeAxis dxa = (IDateTimeAxis)Caster.dynamicCast(this.getXAxis(), IDateTimeAxis.class);
		return dxa != null ? dxa.preferredCategoryMode(this) : this.getCategoryMode();
	}

	public boolean getIsFinancial()
    {
        return true;
    }

	// Equal values raise nothing; a different value is stored and raised as CategoryMode.
	public CategoryMode setCategoryMode(CategoryMode value)
	{
		CategoryMode oldValue = this.getCategoryMode();
		if (value != oldValue)
		{
			this._categoryMode = value;
			this.raisePropertyChanged("CategoryMode", oldValue, this.getCategoryMode()); //$NON-NLS-1$
		}

		return value;
	}

		public CategoryMode getCategoryMode()
	{
		return this._categoryMode;
	}

	private CategoryMode _categoryMode;

	// Only the light brush becomes NegativeBrush; the dark one goes only to the base class.
	public void setNegativeColors(Brush light, Brush dark)
	{
		super.setNegativeColors(light, dark);

		this.setNegativeBrush(light);
	}

	private void updateFinalValue()
	{
		// The final value is the close at the last raw index, or NaN with no close column or no
		// items. Example: close column {4, 6, 5} gives 5.
		this.setFinalValue((this.getCloseColumn() == null || this.getCloseColumn().getCount() == 0) ? Double.NaN : this.getCloseColumn().getItem(this.getCloseColumn().getCount() - 1));
	}

	// Set by the XAxis case; getItemLabel formats dates only while this is not null.
	private ITimeRangeSelectorAxis _timeXAxis;

	private ITimeRangeSelectorAxis setTimeXAxis(ITimeRangeSelectorAxis value)
	{
		this._timeXAxis = value;
		return value;
	}

	private ITimeRangeSelectorAxis getTimeXAxis()
	{
		return this._timeXAxis;
	}

	/**
	* The helper used for retrieving the date-time property value
	* specified by the TimeXAxis.
	*/
	private FastReflectionHelper _itemTimeGetter;

	private FastReflectionHelper setItemTimeGetter(FastReflectionHelper value)
	{
		this._itemTimeGetter = value;
		return value;
	}

	private FastReflectionHelper getItemTimeGetter()
	{
		return this._itemTimeGetter;
	}

	/**
* Returns the label for an item. Formats the item's date value
* if TimeXAxis is set.
* @param item the item for which to get a label
* @return the label text
*/
	public Object getItemLabel(Object item)
	{
		// For a non-null item with a time X axis, reads the item's date-time member through a
		// reflection helper. The helper is cached and rebuilt whenever the axis' member path
		// changes. Only Calendar values are formatted with the axis label format; any other value
		// falls through to the base label.
		if (this.getTimeXAxis() != null && item != null)
		{
			//Cache property getter
			if (this.getItemTimeGetter() == null || 
				StringHelper.areNotEqual(this.getItemTimeGetter().getPropertyName(), this.getTimeXAxis().getDateTimeMemberPath()))
			{

				this.setItemTimeGetter(new FastReflectionHelper(false, this.getTimeXAxis().getDateTimeMemberPath()));
			}
			Object value = this.getItemTimeGetter().getPropertyValue(item);

			//Try cast
			if (value instanceof Calendar)
			{
				return DateHelpers.dateToString((Calendar)value, this.getTimeXAxis().itemLabelFormat());
			}
		}

		return super.getItemLabel(item);
	}

}
