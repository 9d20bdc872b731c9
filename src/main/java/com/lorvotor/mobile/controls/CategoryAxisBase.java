/*
 * Keeps a category axis in step with its data and its series. Setting ItemsSource makes the fast
 * items source provider supply a fast items source, whose count becomes the item count. Changes to
 * either source rehook collection events and rerender the axis and its series. spread chooses the
 * category mode and the mode-2 group count from series preferences, including those of
 * synchronized charts when a subclass allows sharing. Setters raise changes under the name
 * constants declared here, and propertyUpdatedOverride reacts to those names. Category size, group
 * center and unscaling return NaN here, so offset, gap and label-spacing maths yield numbers only
 * when a subclass supplies them.
 */
package com.lorvotor.mobile.controls;

/**
 * Internal base class for category axes that are used in category series.
 */
abstract class CategoryAxisBase extends Axis implements ICategoryScaler
{
	/**
	 * #region Overrides
	 */
	
	@Override
	public AxisView createView()
	{
	    // Returns a view bound to this axis; onViewCreated later casts it back to
	    // CategoryAxisBaseView and stores it, and renderLabels then depends on it.
	    return new CategoryAxisBaseView(this);
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region OnViewCreated
	 */
	
	@Override
	public void onViewCreated(AxisView view)
	{
	    // The base setup runs first. The cast below throws ClassCastException for a view that is
	    // not a CategoryAxisBaseView, which cannot happen for views made by createView.
	    super.onViewCreated(view);
	
	    // Stores the view so that renderLabels can reach addLabels without casting again.
	    setCategoryView((CategoryAxisBaseView)view);
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region CategoryView
	 */
	
	private CategoryAxisBaseView categoryView;
	/**
	 * Returns the value it was given so a call can also serve as an expression; no notification is
	 * raised.
	 */
	public CategoryAxisBaseView setCategoryView(CategoryAxisBaseView value)
	{
	    categoryView = value;
	    return value;
	}
	public CategoryAxisBaseView getCategoryView()
	{
	    return categoryView;
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region Constructors
	 */
	
	/**
	 * Initializes a new instance of the CategoryAxisBase class.
	 */
	protected CategoryAxisBase()
	{
	    // Starts with an empty list so getCategoryBoundingBox can read getCount and loop over it
	    // before any line positions have been stored.
	    setMajorLinePositions(new DoubleList());
	}
	
	/**
	 * #endregion
	 */

	/**
	 * #region Public Methods
	 */
	
	/**
	 * Calculates the label spacing for an interval value and window rect.
	 */
	@Override
	protected double getLabelSpacingForInterval(
	    double interval,
	    Rect windowRect,
	    Rect viewportRect,
	    Rect effectiveViewport)
	{
	    // Spacing is the category size times the interval, so a 40 px category with an interval of
	    // 2 gives 80 px. Here getCategorySize returns NaN, so the result is NaN unless a subclass
	    // overrides it.
	    return getCategorySize(windowRect, viewportRect, effectiveViewport) * interval;
	}
	
	/**
	 * Validates that the axis is valid.
	 */
	@Override
	public boolean validateAxis(
	    Rect viewportRect,
	    Rect windowRect,
	    AxisView view)
	{
	    // A failed base check ends validation before any category-specific test is made.
	    if (!super.validateAxis(viewportRect, windowRect, view))
	    {
	        return false;
	    }
	
	    // The axis is valid only with a source set and a positive cachedItemsCount; an empty
	    // source (count 0) or a null source fails. cachedItemsCount follows every setItemsCount
	    // call.
	    return getItemsSource() != null && cachedItemsCount > 0;
	}
	
	/**
	 * Called when this object is detached from the UI.
	 */
	public void onDetached()
	{
	    // Releases only when a fast source, a provider and a source are all present. Whatever the
	    // provider returns from the release is stored as the new fast source, and that goes
	    // through the FastItemsSource change handling.
	    if (getFastItemsSource() != null && getFastItemsSourceProvider() != null && getItemsSource() != null)
	    {
	        setFastItemsSource(getFastItemsSourceProvider().releaseFastItemsSource(getItemsSource()));
	    }
	}
	
	/**
	 * Called when this object is attached to the UI.
	 */
	public void onAttached()
	{
	    // Acquires only when no fast source is held, so attaching twice does not ask the provider
	    // for a second one.
	    if (getFastItemsSource() == null && getFastItemsSourceProvider() != null && getItemsSource() != null)
	    {
	        setFastItemsSource(getFastItemsSourceProvider().getFastItemsSource(getItemsSource()));
	    }
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region MajorLinePositions
	 */
	
	private DoubleList _majorLinePositions;
	/**
	 * The pixel positions of the major lines; getCategoryBoundingBox reads them through the inner
	 * array to find category edges or centers.
	 */
	public DoubleList setMajorLinePositions(DoubleList value)
	{
	    _majorLinePositions = value;
	    return value;
	}
	
	public DoubleList getMajorLinePositions()
	{
	    return _majorLinePositions;
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region Methods
	 */
	
	/**
	 * Gets the bounding box of the category at a given scaled position.
	 */
	public Rect getCategoryBoundingBox(
	    Point scaledValue,
	    boolean zeroMode,
	    double clampingSize)
	{
	    // Angular axes always get an empty rectangle; only linear orientations are mapped to a
	    // band.
	    if (getIsAngular())
	    {
	        return Rect.getEmpty();
	    }
	
	    // Passes the axis's own orientation; the helper can also be called with an explicit
	    // orientation.
	    return getCategoryBoundingBoxHelper(scaledValue, zeroMode, clampingSize, getIsVertical());
	}
	
	/**
	 * Gets the bounding box of the category at a given scaled position.
	 */
	public Rect getCategoryBoundingBoxHelper(
	    Point scaledValue,
	    boolean zeroMode,
	    double clampingSize,
	    boolean isVertical)
	{
	    // For a horizontal axis the pixel is X and its range runs from the viewport's left to
	    // right edge; the vertical case below swaps in Y with the top and bottom edges.
	    double pixelValue = scaledValue.getX();
	
	    double startValue;
	    double endValue;
	
	    startValue = getViewportRect()._left;
	    endValue = getViewportRect()._right;
	
	    if (isVertical)
	    {
	        pixelValue = scaledValue.getY();
	        startValue = getViewportRect()._top;
	        endValue = getViewportRect()._bottom;
	    }
	
	    // By default the stored list is read in place without being copied.
	    DoubleList labelLocations = getMajorLinePositions();
	
	    // A reversed copy is built only when exactly one of isVertical and getIsInverted is true.
	    // The non-MODE0 branch stops at the first position greater than the pixel, so its result
	    // depends on the order chosen here.
	    if ((isVertical && !getIsInverted())
	        || (!isVertical && getIsInverted()))
	    {
	        labelLocations = new DoubleList();
	        for (int i = getMajorLinePositions().getCount() - 1; i >= 0; i--)
	        {
	            // Reads the backing array directly; only indices below getCount hold positions.
	            labelLocations.add(getMajorLinePositions().inner[i]);
	        }
	    }
	
	    Rect categoryRect;
	
	    // In MODE0 the box is a band of clampingSize centered on a point. In every other mode it
	    // spans from one position to the next.
	    if (getCategoryMode() == CategoryMode.MODE0)
	    {
	        // zeroMode centers the band on the scaled value itself, without snapping to a line and
	        // without the range checks below.
	        if (zeroMode)
	        {
	            if (isVertical)
	            {
	                categoryRect = new Rect(
	                                    getViewportRect()._left,
	                                    scaledValue.getY() - (clampingSize / 2.0),
	                                    getViewportRect()._width,
	                                    clampingSize);
	            }
	            else
	            {
	                // Horizontal example: x = 105 and clampingSize = 20 give left 95 and width 20,
	                // spanning the full viewport height.
	                categoryRect = new Rect(
	                                    scaledValue.getX() - (clampingSize / 2.0),
	                                    getViewportRect()._top,
	                                    clampingSize,
	                                    getViewportRect()._height);
	            }
	
	            // Clipping to the viewport trims a band that runs past either edge, so its width
	            // can be less than clampingSize.
	            categoryRect.intersect(getViewportRect());
	
	            return categoryRect;
	        }
	
	        // A pixel past either end of the viewport's range has no category and yields an empty
	        // rectangle.
	        if (pixelValue > endValue)
	        {
	            return Rect.getEmpty();
	        }
	
	        if (pixelValue < startValue)
	        {
	            return Rect.getEmpty();
	        }
	
	        // A linear nearest-position search. Because the comparison is strict, a tie keeps the
	        // earlier index.
	        double distance = Double.MAX_VALUE;
	        int closest = -1;
	
	        for (int i = 0; i < labelLocations.getCount(); i++)
	        {
	            double currentDistance = Math.abs(labelLocations.inner[i] - pixelValue);
	            if (currentDistance < distance)
	            {
	                closest = i;
	                distance = currentDistance;
	            }
	        }
	
	        // closest stays -1 only when the list is empty.
	        if (closest == -1)
	        {
	            return Rect.getEmpty();
	        }
	
	        // Example: positions 50, 100, 150 and pixel 118 give closest 100 (distance 18 against
	        // 32). With clampingSize 30 the band starts at 85 and is 30 wide.
	        double closestPixelValue = labelLocations.inner[closest];
	
	        if (isVertical)
	        {
	            categoryRect = new Rect(
	                                getViewportRect()._left,
	                                closestPixelValue - (clampingSize / 2.0),
	                                getViewportRect()._width,
	                                clampingSize);
	        }
	        else
	        {
	            categoryRect = new Rect(
	                                closestPixelValue - (clampingSize / 2.0),
	                                getViewportRect()._top,
	                                clampingSize,
	                                getViewportRect()._height);
	        }
	
	        categoryRect.intersect(getViewportRect());
	
	        return categoryRect;
	    }
	    else
	    {
	        // Ends at the first position greater than the pixel, or at getCount when no position
	        // is greater.
	        int labelIndex;
	
	        for (labelIndex = 0; labelIndex < labelLocations.getCount(); labelIndex++)
	        {
	            if (labelLocations.inner[labelIndex] > pixelValue)
	            {
	                break;
	            }
	        }
	
	        // An index of 0 means the pixel lies before the first position, or the list is empty,
	        // so no category encloses it.
	        if (labelIndex == 0)
	        {
	            return Rect.getEmpty();
	        }
	
	        if (pixelValue > endValue)
	        {
	            return Rect.getEmpty();
	        }
	
	        if (pixelValue < startValue)
	        {
	            return Rect.getEmpty();
	        }
	
	        // By default the last category runs to the far viewport edge in the axis direction.
	        double edge2 = getViewportRect()._right;
	        if (isVertical)
	        {
	            edge2 = getViewportRect()._bottom;
	        }
	
	        // When a later position exists, that position is the category's far edge instead.
	        if (labelIndex < labelLocations.getCount())
	        {
	            edge2 = labelLocations.inner[labelIndex];
	        }
	
	        // The pre-decrement steps back to the position at or below the pixel. Java evaluates
	        // arguments left to right, so the size argument reads that same index. Example:
	        // positions 50, 100, 150 and pixel 118 stop at index 2 with edge2 = 150, giving start
	        // 100 and size 50.
	        if (isVertical)
	        {
	            categoryRect = new Rect(
	                                getViewportRect()._left,
	                                labelLocations.inner[--labelIndex],
	                                getViewportRect()._width,
	                                edge2 - labelLocations.inner[labelIndex]);
	        }
	        else
	        {
	            categoryRect = new Rect(
	                                labelLocations.inner[--labelIndex],
	                                getViewportRect()._top,
	                                edge2 - labelLocations.inner[labelIndex],
	                                getViewportRect()._height);
	        }
	
	        // Unlike the MODE0 results, this rectangle is not intersected with the viewport. With
	        // a right edge of 200, pixel 170 spans from 150 to 200.
	        return categoryRect;
	    }
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region FastItemsSource
	 */
	
	public static DependencyProperty fastItemsSourceProperty =
	    DependencyProperty.register("FastItemsSource",
	        IFastItemsSource.class, CategoryAxisBase.class, new PropertyMetadata(
	            new PropertyChangedCallback()
	            {
	                // Forwards every FastItemsSource change to raisePropertyChanged under the same
	                // name; propertyUpdatedOverride then rehooks collection events and recounts
	                // items.
	                @Override
	                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
	                {
	                    ((CategoryAxisBase)d).raisePropertyChanged(
	                        "FastItemsSource", e.getOldValue(), e.getNewValue());
	                }
	            }));

	/**
	 * Must match both the registered name and the name raised by the callback, because
	 * propertyUpdatedOverride switches on this constant.
	 */
	public static final String FastItemsSourcePropertyName = "FastItemsSource";

	public IFastItemsSource setFastItemsSource(IFastItemsSource value)
	{
	    setValue(fastItemsSourceProperty, value);
	    return value;
	}
	/**
	 * The cast assumes only IFastItemsSource values are stored; setFastItemsSource is the typed
	 * way to set one.
	 */
	public IFastItemsSource getFastItemsSource()
	{
	    return (IFastItemsSource)getValue(fastItemsSourceProperty);
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region ItemsSource
	 */
	
	public static DependencyProperty itemsSourceProperty =
	    DependencyProperty.register("ItemsSource",
	        IEnumerable.class, CategoryAxisBase.class, new PropertyMetadata(
	            null, new PropertyChangedCallback()
	            {
	                @Override
	                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
	                {
	                    // The callback has to reach the axis to ask its provider to release the
	                    // old source.
	                    CategoryAxisBase axis = (CategoryAxisBase)Caster.dynamicCast(d, CategoryAxisBase.class);
	
	                    if (axis.getFastItemsSourceProvider() != null)
	                    {
	                        // The old source is released before the change is raised, which also
	                        // happens when the old value is null. The ItemsSource case in
	                        // propertyUpdatedOverride then acquires the fast source for the new
	                        // value.
	                        axis.getFastItemsSourceProvider().releaseFastItemsSource((IEnumerable)e.getOldValue());
	                    }
	
	                    ((CategoryAxisBase)d).raisePropertyChanged(
	                        "ItemsSource", e.getOldValue(), e.getNewValue());
	                }
	            }));

	public static final String ItemsSourcePropertyName = "ItemsSource";

	public IEnumerable setItemsSource(IEnumerable value)
	{
	    setValue(itemsSourceProperty, value);
	    return value;
	}
	public IEnumerable getItemsSource()
	{
	    return (IEnumerable)getValue(itemsSourceProperty);
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region ItemsCount
	 */
	
	private int _itemsCount = 0;	
	/**
	 * Every call refreshes cachedItemsCount, but a change is raised only when the value differs.
	 * Setting 5 twice raises once (old to 5) and then nothing.
	 */
	public int setItemsCount(int value)
	{
	    int oldItemsCount = _itemsCount;
	    _itemsCount = value;
	    cachedItemsCount = _itemsCount;
	
	    // The raised ItemsCount change reaches propertyUpdatedOverride, which turns it into a
	    // range-changed event and an axis render.
	    if (oldItemsCount != _itemsCount)
	    {
	        raisePropertyChanged(ItemsCountPropertyName, oldItemsCount, _itemsCount);
	    }
	    return value;
	}
	
	/**
	 * Returns the last value set, which callers fill from resolveItemsCount after a source change
	 * or a collection event.
	 */
	public int getItemsCount()
	{
	    return _itemsCount;
	}

	/**
	 * The number of categories the axis lays out: the items of its source. A subclass may count
	 * more (a proportional angle axis adds its others slice).
	 */
	protected int resolveItemsCount()
	{
	    // Assumes a fast source is present; every caller in this class checks getFastItemsSource
	    // for null first.
	    return getFastItemsSource().getCount();
	}
	
	/**
	 * Last items count set, used when validating and rendering the axis.
	 */
	public int cachedItemsCount = 0;
	
	/**
	 * Matched by the ItemsCount case in propertyUpdatedOverride.
	 */
	public static final String ItemsCountPropertyName = "ItemsCount";

	/**
	 * #endregion
	 */
	
	/**
	 * #region CategoryMode
	 */
	
	public static final String CategoryModePropertyName = "CategoryMode";
	
	/**
	 * Has no initializer, so it is null until spread or updateCategoryMode assigns a mode. The
	 * first assignment therefore always counts as a change and raises.
	 */
	private CategoryMode _categoryMode;
	public CategoryMode setCategoryMode(CategoryMode value)
	{
	    // Compares by reference, which is enough for enum constants; an unchanged mode raises
	    // nothing.
	    CategoryMode altMode = _categoryMode;
	
	    if (altMode != value)
	    {
	        _categoryMode = value;
	
	        raisePropertyChanged(CategoryModePropertyName, altMode, value);
	    }
	    return value;
	}
	public CategoryMode getCategoryMode()
	{
	    return _categoryMode;
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region Gap
	 */
	
	public static final String GapPropertyName = "Gap";
	
	/**
	 * Gap defaults to 0.2. Its callback raises "Gap", which falls into the gap-related case in
	 * propertyUpdatedOverride.
	 */
	public static DependencyProperty gapProperty =
	    DependencyProperty.register("Gap",
	        Double.class, CategoryAxisBase.class, new PropertyMetadata(
	            0.2, new PropertyChangedCallback()
	            {
	                @Override
	                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
	                {
	                    ((CategoryAxisBase)d).raisePropertyChanged(
	                        "Gap", e.getOldValue(), e.getNewValue());
	                }
	            }));
	public double setGap(double value)
	{
	    setValue(gapProperty, value);
	    return value;
	}
	public double getGap()
	{
	    // Unboxes the stored Double.
	    return (Double)getValue(gapProperty);
	}
	
	/**
	 * The result is the gap clamped to [0, cachedMaximumGap], raised if needed so that half the
	 * gap times the category size reaches MinimumGapSize.
	 */
	protected double resolveActualGap(
	    Rect windowRect,
	    Rect viewportRect,
	    Rect effectiveViewport)
	{
	    double actualGap = 0;
	    // A NaN gap leaves actualGap at 0 instead of passing NaN to the clamp.
	    if (!Double.isNaN(getGap()))
	    {
	        actualGap = MathUtil.clamp(getGap(), 0, cachedMaximumGap);
	    }
	
	    // The minimum size applies only to non-angular axes and only when it is positive, so the
	    // default of 0 turns it off.
	    if (!getIsAngular() && getMinimumGapSize() > 0)
	    {
	        double categorySize = getCategorySize(windowRect, viewportRect, effectiveViewport);
	        // When getCategorySize is NaN, as in this class, the comparison is false and the
	        // clamped gap stands.
	        if ((actualGap * 0.5) * categorySize < getMinimumGapSize())
	        {
	            // Solves 0.5 × gap × size = MinimumGapSize. Example: gap 0.2 and size 50 give 5
	            // px; a minimum of 10 lifts the gap to 10 / 50 / 0.5 = 0.4, which is within a
	            // maximum of 1.
	            actualGap = MathUtil.clamp(getMinimumGapSize() / categorySize / 0.5, 0, cachedMaximumGap);
	        }
	    }
	
	    return actualGap;
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region MaximumGap
	 */
	
	public static final String MaximumGapPropertyName = "MaximumGap";
	
	/**
	 * MaximumGap defaults to 1.0. resolveActualGap clamps against cachedMaximumGap, which is
	 * copied from this property in propertyUpdatedOverride.
	 */
	public static DependencyProperty maximumGapProperty =
	    DependencyProperty.register("MaximumGap",
	        Double.class, CategoryAxisBase.class, new PropertyMetadata(
	            1.0, new PropertyChangedCallback()
	            {
	                @Override
	                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
	                {
	                    ((CategoryAxisBase)d).raisePropertyChanged(
	                        "MaximumGap", e.getOldValue(), e.getNewValue());
	                }
	            }));
	public double setMaximumGap(double value)
	{
	    setValue(maximumGapProperty, value);
	    return value;
	}
	public double getMaximumGap()
	{
	    return (Double)getValue(maximumGapProperty);
	}
	
	/**
	 * Cached value of MaximumGap
	 */
	public double cachedMaximumGap = 1;
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region MinimumGapSize
	 */
	
	public static final String MinimumGapSizePropertyName = "MinimumGapSize";
	
	/**
	 * Defaults to 0, so by default resolveActualGap leaves the clamped gap unchanged.
	 */
	public static DependencyProperty minimumGapSizeProperty =
	    DependencyProperty.register("MinimumGapSize",
	        Double.class, CategoryAxisBase.class, new PropertyMetadata(
	            0.0, new PropertyChangedCallback()
	            {
	                @Override
	                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
	                {
	                    ((CategoryAxisBase)d).raisePropertyChanged(
	                        "MinimumGapSize", e.getOldValue(), e.getNewValue());
	                }
	            }));
	public double setMinimumGapSize(double value)
	{
	    setValue(minimumGapSizeProperty, value);
	    return value;
	}
	public double getMinimumGapSize()
	{
	    return (Double)getValue(minimumGapSizeProperty);
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region Overlap
	 */
	
	public static final String OverlapPropertyName = "Overlap";
	
	/**
	 * Defaults to 0. In this class a change only triggers the gap-related case in
	 * propertyUpdatedOverride.
	 */
	public static DependencyProperty overlapProperty =
	    DependencyProperty.register("Overlap",
	        Double.class, CategoryAxisBase.class, new PropertyMetadata(
	            0.0, new PropertyChangedCallback()
	            {
	                @Override
	                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
	                {
	                    ((CategoryAxisBase)d).raisePropertyChanged(
	                        "Overlap", e.getOldValue(), e.getNewValue());
	                }
	            }));
	public double setOverlap(double value)
	{
	    setValue(overlapProperty, value);
	    return value;
	}
	public double getOverlap()
	{
	    return (Double)getValue(overlapProperty);
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region UseClusteringMode
	 */
	
	public static final String UseClusteringModePropertyName = "UseClusteringMode";
	
	/**
	 * Defaults to false. When this axis or any related axis turns it on, spread promotes MODE0 to
	 * MODE2 with at least one group.
	 */
	public static DependencyProperty useClusteringModeProperty =
	    DependencyProperty.register("UseClusteringMode",
	        Boolean.class, CategoryAxisBase.class, new PropertyMetadata(
	            false, new PropertyChangedCallback()
	            {
	                @Override
	                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
	                {
	                    ((CategoryAxisBase)d).raisePropertyChanged(
	                        "UseClusteringMode", e.getOldValue(), e.getNewValue());
	                }
	            }));
	public boolean setUseClusteringMode(boolean value)
	{
	    setValue(useClusteringModeProperty, value);
	    return value;
	}
	public boolean getUseClusteringMode()
	{
	    return (Boolean)getValue(useClusteringModeProperty);
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region GroupCount
	 */
	
	public static final String GroupCountPropertyName = "GroupCount";
	
	/**
	 * The number of MODE2 groups. spread sets it to the count of this axis's own series that
	 * prefer MODE2, with a floor of 1 under clustering.
	 */
	private int _mode2GroupCount = 0;
	public int setMode2GroupCount(int value)
	{
	    int altMode = _mode2GroupCount;
	
	    if (value != altMode)
	    {
	        _mode2GroupCount = value;
	
	        // Raised under "GroupCount"; propertyUpdatedOverride here has no case for that name.
	        raisePropertyChanged(GroupCountPropertyName, altMode, _mode2GroupCount);
	    }
	
	    return value;
	}
	
	public int getMode2GroupCount()
	{
	    return _mode2GroupCount;
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region UnscaledValue
	 */
	
	/**
	 * Translates a scaled value into chart coordinates.
	 */
	public double unscaleValue(double value)
	{
	    // Builds scaler parameters from the viewer's window rect, this axis's viewport, the
	    // current effective viewport and the inversion flag. getSeriesViewer must be set for this
	    // to work.
	    Rect windowRect = getSeriesViewer().getWindowRect();
	    Rect viewportRect = getViewportRect();
	    Rect effectiveViewport = getCurrentEffectiveViewport();
	
	    boolean inverted = getIsInverted();
	
	    // The base getUnscaledValue returns NaN, so a result needs a subclass override.
	    return getUnscaledValue(value, new ScalerParams(windowRect, viewportRect, inverted, effectiveViewport));
	}
	
	/**
	 * Enumerates the series of this axis, followed by the series of the
	 * synchronized charts when the mode is shared.
	 */
	private IEnumerable__1<Series> relatedSeries()
	{
	    // Holds the locals that must survive between moveNext calls: the chart being visited and
	    // the three enumerators.
	    class RelatedSeriesClosure
	    {
	        public SeriesViewer chart;
	        public Series currentSeries;
	        public Series chartSeries;
	        public IEnumerator__1<Series> seriesEnumerator;
	        public IEnumerator__1<SeriesViewer> viewerEnumerator;
	        public IEnumerator__1<Series> chartSeriesEnumerator;
	    }
	    
	    // Yields this axis's own series, then the series of every other synchronized chart when
	    // the viewer is sync-ready and shouldShareMode allows it.
	    return new EnumerableImpl__1<Series>(new TypeInfo(Series.class))
	    {
	        @Override
	        public IEnumerator getEnumeratorObject()
	        {
	            return getEnumerator();
	        }
	        
	        @Override
	        public IEnumerator__1<Series> getEnumerator()
	        {
	            // Each getEnumerator call gets its own closure, so enumerations in progress do not
	            // disturb each other.
	            final RelatedSeriesClosure closure = new RelatedSeriesClosure();
	        	
	            return new EnumeratorImpl__1<Series>(new TypeInfo(Series.class))
	            {
	            	public Series current;
	                public int state = 0;        
	            	
	                @Override
	                public Series getCurrent() { return current; }
	                @Override
	                public Object getCurrentObject() {return current;}
	                
	                // Hand-written state machine standing in for an iterator block.
	                @Override 
	                public boolean moveNext()
	                {
                        // A break goes back into the switch with the new state, and a return
                        // leaves the loop. Cases without a break fall through into the next case
                        // within the same call.
                        do
                        {
                            switch (state)
                            {
    	                    case 0:
    	                        state = 1;
    	                        
    	                    case 1:
    	                        // States 0 and 1 run only on the first call and open the
    	                        // enumerator over this axis's own series.
    	                        closure.seriesEnumerator = CategoryAxisBase.this.getSeries().getEnumerator();
    	                        state = 4;
    	                        break; 
    	                        
    	                    case 2:
    	                        // Yields the next own series. State 3 sends the following call
    	                        // back to state 4 to advance.
    	                        closure.currentSeries = closure.seriesEnumerator.getCurrent();
    	                        current = closure.currentSeries;					
    	                        state = 3;
    	                        return true;   	                        
    	                    case 3:
    	                    	state = 4;
    	                        break;  
    	                        
    	                    case 4:
    	                        // When the own series run out, the flow moves on to the
    	                        // synchronized-chart phase in states 5 and 6.
    	                        if (closure.seriesEnumerator.moveNext())
    	                        {
    	                            state = 2;
    	                            break;
    	                        }
    	                        state = 5;                        
    	                        break;
    	                        
    	                    case 5:
    	                        state = 6;
    	                        
    	                    case 6:
    	                        // With no viewer, a viewer that is not sync-ready, or sharing
    	                        // refused, only own series are yielded. Since shouldShareMode
    	                        // returns false here, this base yields only its own series.
    	                        if (CategoryAxisBase.this.getSeriesViewer() == null ||
    	                            !CategoryAxisBase.this.getSeriesViewer().getIsSyncReady() ||
    	                            !CategoryAxisBase.this.shouldShareMode(CategoryAxisBase.this.getSeriesViewer()))
    	                        {
    	                            state = 20;
    	                            break;
    	                        }
    	                        state = 7;

    	                    case 7:
    	                        state = 8;
    	                        
    	                    case 8:
    	                        // Walks the viewer's synchronized charts, advancing in state 18.
    	                        closure.viewerEnumerator = CategoryAxisBase.this.getSeriesViewer().synchronizedCharts().getEnumerator();
    	                        state = 18;
    	                        break;
    	                        
    	                    case 9:
    	                        closure.chart = closure.viewerEnumerator.getCurrent();
    	                        
    	                        state = 10;
    	                        
    	                    case 10:
    	                        // The axis's own viewer is skipped because its series were already
    	                        // yielded in the first phase.
    	                        if (closure.chart == CategoryAxisBase.this.getSeriesViewer())
    	                        {
    	                            state = 17;
    	                            break;
    	                        }
    	                        
    	                        state = 11;
    	                        
    	                    case 11:
    	                        state = 12;
    	                        
    	                    case 12:
    	                        // Opens the enumerator over the series of the other chart.
    	                        closure.chartSeriesEnumerator = closure.chart.getSeries().getEnumerator();
    	                        state = 15;
    	                        break;
    	                        
    	                    case 13:
    	                        // Yields one series of the other chart; state 14 returns to state
    	                        // 15 to advance.
    	                        closure.chartSeries = closure.chartSeriesEnumerator.getCurrent();
    	                        
    	                        current = closure.chartSeries;					
    	                        
    	                        state = 14;
    	                        return true;
    	                        
    	                    case 14:
    	                        state = 15;
    	                        
    	                        break;
    	                        
    	                    case 15:
    	                        // When the chart's series run out, states 16 and 17 lead back to
    	                        // state 18 for the next chart.
    	                        if (closure.chartSeriesEnumerator.moveNext())
    	                        {
    	                            state = 13;
    	                            break;
    	                        }
    	                        state = 16;
    	                        
    	                        break;
    	                        
    	                    case 16:
    	                        state = 17;
    	                        
    	                    case 17:
    	                        state = 18;
    	                        
    	                    case 18:
    	                        // When no charts remain, states 19 and 20 fall through to -2.
    	                        if (closure.viewerEnumerator.moveNext())
    	                        {
    	                            state = 9;
    	                            break;
    	                        }
    	                        
    	                        state = 19;
    	                        
    	                    case 19: 
    	                        state = 20;
    	                        
    	                    case 20:
    	                        state = -2;
    	                        
    	                    // -2 is terminal, so every later moveNext also returns false.
    	                    case -2:
    	                        return false;
                            }
                        }
	                    while (state > 0);                     

                        return false;
	                }
	            };
	        }
	    };
	}
	
	/**
	 * Tests membership in this axis's own series only; spread uses it so that series from other
	 * charts do not add to the group count.
	 */
	private boolean hasSeries(Series series)
	{
	    return getSeries().contains(series);
	}
	
	/**
	 * Enumerates the category axes of the synchronized charts when the mode is shared.
	 */
	private IEnumerable__1<CategoryAxisBase> relatedAxes()
	{
	    // Holds the chart walk's state between moveNext calls: the viewer as a XamDataChart, each
	    // other chart and the enumerators over charts and axes.
	    class RelatedAxesClosure
	    {
	        public Axis axis;
	        public SeriesViewer chart;
	        public XamDataChart dataChart;
	        public IEnumerator__1<SeriesViewer> viewerEnumerator;
	        public IEnumerator__1<Axis> axisEnumerator;
	        public XamDataChart otherChart;
	    }
	    
	    // Yields every CategoryAxisBase on the other synchronized charts, never this axis's own
	    // chart, and only when sharing is allowed.
	    return new EnumerableImpl__1<CategoryAxisBase>(new TypeInfo(CategoryAxisBase.class))
	    {
	        @Override
	        public IEnumerator getEnumeratorObject()
	        {
	            return getEnumerator();
	        }
	        
	        @Override
	        public IEnumerator__1<CategoryAxisBase> getEnumerator()
	        {
	            final RelatedAxesClosure closure = new RelatedAxesClosure();
	        	
	            return new EnumeratorImpl__1<CategoryAxisBase>(new TypeInfo(CategoryAxisBase.class))
	            {
	            	public CategoryAxisBase current;
	                public int state = 0;        
	                	            	
	                @Override
	                public CategoryAxisBase getCurrent() { return current; }
	                @Override
	                public Object getCurrentObject() {return current;}
	                
	                // Hand-written state machine standing in for an iterator block.
	                @Override 
	                public boolean moveNext()
	                {	                	
                        do
                        {
                            switch (state)
                            {
	                            case 0:
	                            	// The viewer is read once, when enumeration starts; later
	                            	// changes to the viewer do not affect an enumeration already
	                            	// running.
	                            	closure.dataChart = (XamDataChart)Caster.dynamicCast(CategoryAxisBase.this.getSeriesViewer(), XamDataChart.class);
		                            state = 1;
		                            
	                            case 1:
	                                // A missing chart, a chart that is not sync-ready, or sharing
	                                // refused ends the enumeration with nothing yielded.
	                                if (closure.dataChart == null ||
	                                    !closure.dataChart.getIsSyncReady() ||
	                                    !CategoryAxisBase.this.shouldShareMode(closure.dataChart))
	                                {
	                                    state = 21;
	                                    break;
	                                }
	                                
	                                state = 2;
	                                
	                            case 2:
	                                state = 3;
	                                
	                            case 3:
	                                closure.viewerEnumerator = closure.dataChart.synchronizedCharts().getEnumerator();
	                                state = 19;
	                                break;
	                                
	                            case 4:
	                                closure.chart = closure.viewerEnumerator.getCurrent();
	                                
	                                state = 5;
	                                
	                            case 5:
	                                // The own chart is skipped, so this axis and its siblings on
	                                // the same chart are never yielded.
	                                if (closure.chart == CategoryAxisBase.this.getSeriesViewer())
	                                {
	                                    state = 18;
	                                    break;
	                                }
	                                
	                                state = 6;
	                                
	                            case 6:
	                                closure.otherChart = (XamDataChart)Caster.dynamicCast(closure.chart, XamDataChart.class);
	                                state = 7;
	                                
	                            case 7:
	                                // Charts that are not XamDataChart are passed over, and the
	                                // walk moves on to the next chart.
	                                if (closure.otherChart != null)
	                                {
	                                    state = 8;
	                                    
	                                    break;
	                                }
	                                state = 17;
	                                
	                                break;
	                                
	                            case 8:
	                                state = 9;
	                                
	                            case 9:
	                                // Walks all axes of the other chart; each one is tested as a
	                                // category axis in state 11.
	                                closure.axisEnumerator = closure.otherChart.getAxes().getEnumerator();
	                                state = 15;
	                                break;
	                                
	                            case 10:
	                                closure.axis = closure.axisEnumerator.getCurrent();
	                                
	                                state = 11;
	                                
	                            case 11:
	                                // Axes that are not category axes go to state 14, which
	                                // advances to the next axis without yielding.
	                                if ((CategoryAxisBase)Caster.dynamicCast(closure.axis, CategoryAxisBase.class) != null)
	                                {
	                                    state = 12;
	                                }
	                                else
	                                {                                
	                                    state = 14;
	                                    break;
	                                }   
	                                
	                            case 12:
	                                // Yields the axis cast to CategoryAxisBase; state 13 then
	                                // falls through to advance.
	                                current = (CategoryAxisBase)Caster.dynamicCast(closure.axis, CategoryAxisBase.class);
	                                
	                                state = 13;
	                                
	                                return true;
	                                
	                            case 13:
	                                state = 14;
	                                
	                            case 14:
	                                state = 15;
	                                
	                            case 15:
	                                if (closure.axisEnumerator.moveNext())
	                                {
	                                    state = 10;
	                                
	                                    break;
	                                }
	                                
	                                state = 16;
	                                
	                            case 16:
	                                state = 17;
	                                
	                            case 17:
	                                state = 18;
	                                
	                            case 18:
	                                state = 19;
	                                
	                            case 19:
	                                // Once the axes of one chart are used up, the flow advances to
	                                // the next synchronized chart here.
	                                if (closure.viewerEnumerator.moveNext())
	                                {
	                                    state = 4;
	                                    break;
	                                }
	                                
	                                state = 20;
	                                
	                            case 20:
	                                state = 21;
	                                
	                            case 21:
	                                state = -2;
	                                
	                            case -2:
	                                return false;
                            }
                        }
	                    while (state > 0);           	
                    	
                        return false;
	                }
	            };
	        }
	    };
	}
	
	/**
	 * Updates the axis spreading.
	 */
	private boolean _spreading = false;
	/**
	 * Works out the mode and group count from related series and clustering flags, then stores
	 * them. With recurse true it also makes every related axis recompute once.
	 */
	public void spread(boolean recurse)
	{
	    // The flag stops re-entry during a pass. Setting the mode or count can trigger handlers
	    // that reach spread again, and those calls return at once.
	    if (_spreading)
	    {
	        return;
	    }
	
	    try
	    {
	        _spreading = true;
	
	        // Starts from MODE0. A MODE2 preference wins over MODE1, and once any MODE2 series is
	        // seen a later MODE1 series cannot lower the mode.
	        CategoryMode newMode = CategoryMode.MODE0;
	        int mode2Count = 0;
	        boolean hadMode2Series = false;
	
	        IEnumerator__1<Series> seriesEnumerator = relatedSeries().getEnumerator();
	        while (seriesEnumerator.moveNext())
	        {
	            Series currentSeries = seriesEnumerator.getCurrent();
	            // Series that are not category, radial or financial are skipped. The rest are cast
	            // directly, so each must implement IHasCategoryModePreference.
	            if (!currentSeries.getIsCategory() &&
	                !currentSeries.getIsRadial() &&
	                !currentSeries.getIsFinancial())
	            {
	                continue;
	            }
	
	            IHasCategoryModePreference series = (IHasCategoryModePreference)currentSeries;
	            CategoryMode seriesPreference = series.modePreference(this);
	
	            if (seriesPreference == CategoryMode.MODE2)
	            {
	                newMode = CategoryMode.MODE2;
	
	                // Only this axis's own series add to the group count. Two own MODE2 series
	                // plus three on a synchronized chart set MODE2 with a count of 2.
	                if (hasSeries(currentSeries))
	                {
	                    mode2Count++;
	                }
	
	                hadMode2Series = true;
	            }
	
	            if (seriesPreference == CategoryMode.MODE1 && !hadMode2Series)
	            {
	                newMode = CategoryMode.MODE1;
	            }
	        }
	
	        // Clustering is on if this axis or any related axis enables it.
	        boolean clusteringMode = getUseClusteringMode();
	
	        IEnumerator__1<CategoryAxisBase> axisEnumerator = relatedAxes().getEnumerator();
	        while (axisEnumerator.moveNext())
	        {
	            CategoryAxisBase axis = axisEnumerator.getCurrent();
	            if (axis.getUseClusteringMode())
	            {
	                clusteringMode = true;
	            }
	
	            // Related axes recompute with recurse false, so they do not call back into this
	            // round.
	            if (recurse)
	            {
	                axis.spread(false);
	            }
	        }
	
	        // Clustering turns MODE0 into MODE2 with at least one group. A count already found
	        // from MODE2 series is kept.
	        if (newMode == CategoryMode.MODE0 && clusteringMode)
	        {
	            newMode = CategoryMode.MODE2;
	
	            if (mode2Count == 0)
	            {
	                mode2Count = 1;
	            }
	        }
	
	        // Each setter raises only on a real change, so a pass that changes nothing triggers no
	        // rerender.
	        setCategoryMode(newMode);
	        setMode2GroupCount(mode2Count);
	    }
	    finally
	    {
	        // Resets the flag even if the pass throws, so later calls are not locked out.
	        _spreading = false;
	    }
	}
	
	/**
	 * Notification that a property has changed.
	 */
	@Override
	protected void propertyUpdatedOverride(
	    Object sender,
	    String propertyName,
	    Object oldValue,
	    Object newValue)
	{
	    // The base handling runs first; the cases below add category-specific work.
	    super.propertyUpdatedOverride(sender, propertyName, oldValue, newValue);
	
	    // A null name becomes the empty string, because switching on a null String throws
	    // NullPointerException. No case matches the empty string.
	    switch (propertyName == null ? "" : propertyName)
	    {
	        case "FastItemsSourceProvider":
	
	            IFastItemsSourceProvider oldItemsSourceProvider = (IFastItemsSourceProvider)Caster.dynamicCast(oldValue, IFastItemsSourceProvider.class);
	            if(oldItemsSourceProvider != null)
	            {
	                // Releases the current source from the old provider. What the release returns
	                // is stored as the fast source, and it stays there when the new provider is
	                // null.
	                setFastItemsSource(oldItemsSourceProvider.releaseFastItemsSource(getItemsSource()));
	            }
	
	            IFastItemsSourceProvider newItemsSourceProvider = (IFastItemsSourceProvider)Caster.dynamicCast(newValue, IFastItemsSourceProvider.class);
	            if (newItemsSourceProvider != null)
	            {
	                // Acquires the fast source for the current items source from the new provider.
	                setFastItemsSource(newItemsSourceProvider.getFastItemsSource(getItemsSource()));
	            }
	
	            // Resetting to 0 before recounting raises two changes even for an unchanged count.
	            // A count of 5 goes 5 to 0 and then 0 to 5.
	            setItemsCount(0);
	
	            if (getFastItemsSource() != null)
	            {
	                setItemsCount(resolveItemsCount());
	            }
	
	            // The mode may depend on the new data, so this axis and its related axes are
	            // recalculated.
	            spread(true);
	            break;
	
	        case ItemsSourcePropertyName:
	            if (getFastItemsSourceProvider() != null)
	            {
	                // The ItemsSource callback has already released the old source before raising
	                // this change; this case acquires the fast source for the new one.
	                setFastItemsSource(getFastItemsSourceProvider().getFastItemsSource(getItemsSource()));
	            }
	            break;
	
	        case FastItemsSourcePropertyName:
	            IFastItemsSource oldFastItemsSource =
	                (IFastItemsSource)Caster.dynamicCast(oldValue, IFastItemsSource.class);
	
	            // Refreshes the private snapshot before any other work, so code that reads it sees
	            // the new source.
	            cacheFastItemsSource();
	
	            setMustInvalidateLabels(true);
	
	            // Unhooks the old source. A fresh handler with the same target and method name as
	            // the one combined below is passed to remove.
	            if (oldFastItemsSource != null)
	            {
	                oldFastItemsSource.setEvent(
	                    FunctionDelegate.remove(oldFastItemsSource.getEvent(),                	
	                        new EventHandler__1<FastItemsSourceEventArgs>(this, "Lorvotor.Controls.Charts.CategoryAxisBase.HandleFastItemsSourceEvent")
	                        {
	                            @Override
	                            public void invoke(Object sender_, FastItemsSourceEventArgs e)
	                            {
	                                CategoryAxisBase.this.handleFastItemsSourceEvent(sender_, e);
	                            }
	                        })
	                    );
	            }
	
	            // Recounts from the new source; with no source the count stays at 0, which also
	            // makes validateAxis fail.
	            setItemsCount(0);
	            if (getFastItemsSource() != null)
	            {
	                setItemsCount(resolveItemsCount());
	            }
	
	            if (getFastItemsSource() != null)
	            {
	                // hook new collection events
	                getFastItemsSource().setEvent(
	                    FunctionDelegate.combine(getFastItemsSource().getEvent(),                	
	                        new EventHandler__1<FastItemsSourceEventArgs>(this, "Lorvotor.Controls.Charts.CategoryAxisBase.HandleFastItemsSourceEvent")
	                        {
	                            @Override
	                            public void invoke(Object sender_, FastItemsSourceEventArgs e)
	                            {
	                                CategoryAxisBase.this.handleFastItemsSourceEvent(sender_, e);
	                            }
	                        })
	                    );
	
	                // Renders the axis before its series.
	                renderAxis(false);
	
	                // Rerender all series and notify the thumbnail of the changes.
	                {
	                    // Rerenders each direct series and refreshes the thumbnail only for series
	                    // attached to a viewer.
	                    IEnumerator__1<Series>  enum_series = directSeries().getEnumerator();
	                    for (; enum_series.moveNext();)
	                    {
	                        Series currentSeries = enum_series.getCurrent();
	                        currentSeries.renderSeries(false);
	                        if(currentSeries.getSeriesViewer() != null)
	                        {
	                            currentSeries.notifyThumbnailAppearanceChanged();
	                        }
	                    }
	                }
	                // Truncation is reconsidered only when the viewer suppresses axis label
	                // truncation.
	                if (getSeriesViewer() != null && getSeriesViewer().getMustSuppressAxisLabelTruncation())
	                {
	                    getSeriesViewer().reconsiderTruncationScenarios();
	                }
	            }
	            else     // equal to null
	            {
	                // With no source, marks are cleared and every direct series drops its
	                // rendering instead of rerendering.
	                clearAllMarks();
	
	                {
	                    IEnumerator__1<Series> enum_series = directSeries().getEnumerator();
	                    for (; enum_series.moveNext();)
	                    {
	                        Series currentSeries = enum_series.getCurrent();
	                        currentSeries.clearRendering(
	                            true,
	                            currentSeries.getView());
	                        if(currentSeries.getSeriesViewer() != null)
	                        {
	                            currentSeries.notifyThumbnailAppearanceChanged();
	                        }
	                    }
	                }
	            }
	            break;
	
	        // Reports the index range from 0 to count − 1. A change from 5 to 8 items reports a
	        // maximum moving from 4 to 7; a count of 0 gives −1.
	        case ItemsCountPropertyName:
	            raiseRangeChanged(new AxisRangeChangedEventArgs(
	                0,
	                0,
	                (Integer)oldValue - 1,
	                (Integer)newValue - 1));
	
	            renderAxis(false);
	            break;
	
	        case UseClusteringModePropertyName:
	            setMustInvalidateLabels(true);
	
	            // Only this axis's own series are rescanned here, without the related-chart walk
	            // that spread does.
	            updateCategoryMode();
	
	            renderAxis(false);

	            // Series are rerendered after the axis, so they lay out against the axis as just
	            // rendered.
	            forceSeriesUpdate();
	
	            break;
	
	        case CategoryModePropertyName:
	            setMustInvalidateLabels(true);

	            renderAxis(false);
	
	            // A category series whose matching axis crosses at this one must redraw against
	            // the new mode.
	            renderCrossingAxis();
	
	            forceSeriesUpdate();
	
	            break;
	
	        case OverlapPropertyName:
	        case MinimumGapSizePropertyName:
	        case MaximumGapPropertyName:
	        case GapPropertyName:
	            // The cached maximum is refreshed first, so later calls to resolveActualGap clamp
	            // against the new value.
	            cachedMaximumGap = getMaximumGap();

	            setMustInvalidateLabels(true);
	
	            {
	                IEnumerator__1<Series> enumerator = directSeries().getEnumerator();
	                for (; enumerator.moveNext();)
	                {
	                    Series currentSeries = enumerator.getCurrent();
	                    // Every direct series has its thumbnail marked dirty, but only series that
	                    // prefer MODE2 are rerendered, since the gap changes the layout of their
	                    // groups.
	                    currentSeries.setThumbnailDirty(true);
	                    
	                    IHasCategoryModePreference series = (IHasCategoryModePreference)Caster.dynamicCast(currentSeries, IHasCategoryModePreference.class);
	
	                    if (series != null && series.modePreference(this) == CategoryMode.MODE2)
	                    {
	                        currentSeries.renderSeries(false);
	                    }
	                    
	                }
	            }
	
	            renderAxis(false);
	            if(getSeriesViewer() != null)
	            {
	            	// The viewer is told that the thumbnail appearance changed only when a viewer
	            	// exists.
	            	getSeriesViewer().notifyThumbnailAppearanceChanged();
	            }
	            break;
	
	        case "CrossingValue":
	        case "CrossingAxis":
	            setMustInvalidateLabels(true);
	
	            // Changes to crossing value and crossing axis are the only changes in this method
	            // that call renderAxis with true.
	            renderAxis(true);
	            break;
	    }
	}
	
	/**
	 * Force all our series to update.
	 */
	protected void forceSeriesUpdate()
	{
	    // Since we're an axis, need to make sure our related series re-render.
	    IEnumerator__1<Series> enum_series = directSeries().getEnumerator();
	    // Rerenders each direct series once; series of synchronized charts are not touched.
	    for (; enum_series.moveNext();)
	    {
	        Series currentSeries = enum_series.getCurrent();
	        currentSeries.renderSeries(false);
	    }
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region CollectionChanged
	 */
	
	public void handleFastItemsSourceEvent(Object sender, FastItemsSourceEventArgs e)
	{
	    // The sender is ignored; only the event arguments matter.
	    onFastItemsSourceEvent(e);
	}
	
	/**
	 * Raised when the collection backing the fast items source changes.
	 */
	protected void onFastItemsSourceEvent(FastItemsSourceEventArgs e)
	{       
	    // The listed actions recount and rerender the axis. Other actions skip the render but are
	    // still recounted below.
	    switch (e.getAction())
	    {
	        case CHANGE:
	        case REMOVE:
	        case INSERT:
	        case REPLACE:
	        case RESET:
	            if(getFastItemsSource() != null)
	            {
	                setItemsCount(resolveItemsCount());
	            }
	            renderAxis(false);
	            break;
	    }
	
	    // This second recount raises nothing when the count already matches, because setItemsCount
	    // raises only on a change.
	    if (getFastItemsSource() != null)
	    {
	        setItemsCount(resolveItemsCount());
	    }
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region SetCategoryMode
	 */
	
	/**
	 * Updates the category mode based on the current set of series preferences.
	 */
	private void updateCategoryMode()
	{
	    // Looks at this axis's own series only, and takes any series with a mode preference
	    // whatever its kind. MODE2 beats MODE1, which beats MODE0.
	    boolean isMode1Needed = false;
	    boolean isMode2Needed = false;
	
	    IEnumerator__1 enumerator = getSeries().getEnumerator();
	    for (; enumerator.moveNext();)
	    {
	        Series currentSeries = (Series) enumerator.getCurrent();
	
	        IHasCategoryModePreference series = (IHasCategoryModePreference)Caster.dynamicCast(currentSeries, IHasCategoryModePreference.class);

	        // Series without a mode preference play no part in the choice.
	        if (series == null)
	        {
	            continue;
	        }
	
	        CategoryMode seriesPreference = series.modePreference(this);
	        isMode1Needed = isMode1Needed || seriesPreference == CategoryMode.MODE1;
	        isMode2Needed = isMode2Needed || seriesPreference == CategoryMode.MODE2;
	    }
	
	    // Set the category mode based on the preferences of the actual 
	    // series present.
	    CategoryMode newMode = CategoryMode.MODE0;
	    if (isMode2Needed)
	    {
	        newMode = CategoryMode.MODE2;
	    }
	    else if (isMode1Needed)
	    {
	        newMode = CategoryMode.MODE1;
	    }
	
	    // If the new mode is set to none (ItemIndex), then enable clustering
	    // mode if that option is set.
	    if (newMode == CategoryMode.MODE0 && getUseClusteringMode())
	    {
	        newMode = CategoryMode.MODE2;
	
	        // The count is raised to 1 only when it is 0; a larger count from earlier is kept.
	        if (getMode2GroupCount() == 0)
	        {
	            setMode2GroupCount(1);
	        }
	    }
	
	    setCategoryMode(newMode);
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region Series (de)registration
	 */
	
	/**
	 * Registers a series with this axis and updates the category mode.
	 */
	@Override
	public boolean registerSeries(Series series)
	{
	    // Work is done only when the base accepted the series; a duplicate or rejected series
	    // changes nothing here.
	    boolean registered = super.registerSeries(series);
	
	    if (registered)
	    {
	        // Recalculates the mode for this axis and its related axes before anything is
	        // rendered.
	        spread(true);
	
	        // padded gaps/overlaps depend on other series that belong to the axis.
	        // this new series may render differently so all category series must be updated.
	        IHasCategoryModePreference categorySeries = (IHasCategoryModePreference)Caster.dynamicCast(series, IHasCategoryModePreference.class);
	        if (categorySeries != null && categorySeries.modePreference(this) == CategoryMode.MODE2)
	        {
	            IEnumerator__1<Series> enum_series = directSeries().getEnumerator();
	            for (; enum_series.moveNext();)
	            {
	                Series currentSeries = enum_series.getCurrent();
	                IHasCategoryModePreference family = (IHasCategoryModePreference)Caster.dynamicCast(currentSeries, IHasCategoryModePreference.class);
	
	                // The new series is left out; each other MODE2 series is rerendered because
	                // its group position can move.
	                if (family != null && family != categorySeries && family.modePreference(this) == CategoryMode.MODE2)
	                {
	                    currentSeries.renderSeries(false);
	                }
	            }
	        }
	
	        renderAxis(false);
	
	        // The range is updated after the render, for registration only.
	        updateRange();
	    }
	
	    return registered;
	}
	
	/**
	 * Deregisters a series from this axis and updates the category mode.
	 */
	@Override
	public boolean deregisterSeries(Series series)
	{
	    // Deregistration follows registration but never calls updateRange.
	    boolean deregistered = super.deregisterSeries(series);
	
	    if (deregistered)
	    {
	        spread(true);
	
	        // padded gaps/overlaps depend on other series that belong to the axis.
	        // the remaining series may render differently so all category series must be updated.
	        IHasCategoryModePreference categorySeries = (IHasCategoryModePreference)Caster.dynamicCast(series, IHasCategoryModePreference.class);
	        // A removed series that preferred MODE1 or MODE2 causes every remaining series with a
	        // preference to rerender.
	        if (categorySeries != null && categorySeries.modePreference(this) != CategoryMode.MODE0)
	        {
	            IEnumerator__1<Series> enum_series = directSeries().getEnumerator();
	            for (; enum_series.moveNext();)
	            {
	                Series currentSeries = enum_series.getCurrent();
	                IHasCategoryModePreference family = (IHasCategoryModePreference)Caster.dynamicCast(currentSeries, IHasCategoryModePreference.class);
	
	                if (family != null)
	                {
	                    currentSeries.renderSeries(false);
	                }
	            }
	        }
	
	        renderAxis(false);
	    }
	
	    return deregistered;
	}
	
	/**
	 * Re-renders the matching axis of a category series whose crossing axis is this axis.
	 */
	private void renderCrossingAxis()
	{
	    // If several series qualify, the last one found wins, and only that axis is rerendered.
	    Axis crossingAxis = null;
	    IEnumerator__1<Series> enum_series = directSeries().getEnumerator();
	    for (; enum_series.moveNext();)
	    {
	        Series currentSeries = enum_series.getCurrent();
	
	        if (!currentSeries.getIsCategory())
	        {
	            continue;
	        }
	
	        // The matching axis of each category series is checked for whether its crossing axis
	        // is this axis.
	        Axis series = currentSeries.getMatchingAxis(this);
	        if (series != null && series.getCrossingAxis() == this)
	        {
	            crossingAxis = series;
	        }
	    }
	
	    if (crossingAxis != null)
	    {
	        // The no-argument renderAxis overload is used here.
	        crossingAxis.renderAxis();
	    }
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region ICategoryScaler Members
	 */
	
	/**
	 * Gets the CategoryMode used for layout.
	 */
	@Override
	public CategoryMode getScalerCategoryMode()
	{
	    // The scaler members delegate to the axis's own methods, so subclass overrides of those
	    // methods also apply here.
	    return getCategoryMode();
	}
	
	/**
	 * Gets the category size.
	 */
	@Override
	public double getScalerCategorySize(
	    Rect windowRect,
	    Rect viewportRect,
	    Rect effectiveViewport)
	{
	    return getCategorySize(windowRect, viewportRect, effectiveViewport);
	}
	
	/**
	 * Gets the center of the group.
	 */
	@Override
	public double getScalerGroupCenter(
	    int groupIndex,
	    Rect windowRect,
	    Rect viewportRect,
	    Rect effectiveViewport)
	{
	    // Returns NaN unless a subclass overrides getGroupCenter.
	    return getGroupCenter(groupIndex, windowRect, viewportRect, effectiveViewport);
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region Methods
	 */
	
	/**
	 * The FastItemsSource cached for fast lookup.
	 */
	private IFastItemsSource _fastItemsSource;
	/**
	 * Copies the current property value into a private field; the FastItemsSource case refreshes
	 * it on each change.
	 */
	public void cacheFastItemsSource()
	{
	    _fastItemsSource = getFastItemsSource();
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region RenderLabels
	 */
	
	/**
	 * Renders labels.
	 */
	public void renderLabels()
	{
	    // A null setting falls back to a default instance, so visibility is read from its default.
	    AxisLabelSettings labelSettings = getLabelSettings();
	    if (labelSettings == null)
	    {
	        labelSettings = new AxisLabelSettings();
	    }
	
	    if (labelSettings.getVisibility() == Visibility.COLLAPSED)
	    {
	        // Collapsed labels empty all three pools, text blocks as well as annotation text and
	        // backings.
	        getTextBlocks().setCount(0);
	        getAnnotationTextBlocks().setCount(0);
	        getAnnotationBackings().setCount(0);
	    }
	    else
	    {
	        // getCategoryView must have been set by onViewCreated. The count addLabels returns
	        // trims the text block pool to the labels actually used.
	        int labelIndex = getCategoryView().addLabels(
	                getLabelDataContext());
	
	        getTextBlocks().setCount(labelIndex);
	    }
	
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region ObservableCollection
	 */
	
	/**
	 * Passes a collection change on to the fast items source.
	 */
	public void handleCollectionChanged(NotifyCollectionChangedEventArgs args)
	{
	    // Without a fast source the change is dropped; otherwise that source handles it.
	    if(this.getFastItemsSource() != null)
	    {
	        this.getFastItemsSource().handleCollectionChanged(args);
	    }
	}
	
	/**
	 * Raises collection changed.
	 */
	public void notifySetItem(int index, Object oldItem, Object newItem)
	{
	    // Builds a REPLACE event with the new item before the old one, then the index, for the
	    // fast source.
	    this.handleCollectionChanged(new NotifyCollectionChangedEventArgs(
	        NotifyCollectionChangedAction.REPLACE, newItem, oldItem, index));
	}
	
	/**
	 * Raises collection changed.
	 */
	public void notifyClearItems()
	{
	    // A RESET carries no items or index.
	    this.handleCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.RESET));
	}
	
	/**
	 * Raises collection changed.
	 */
	public void notifyInsertItem(int index, Object newItem)
	{
	    // Builds an ADD event, and 1750 builds a REMOVE; both carry one item and its index.
	    this.handleCollectionChanged(new NotifyCollectionChangedEventArgs(
	        NotifyCollectionChangedAction.ADD, newItem, index));
	}
	
	/**
	 * Raises collection changed.
	 */
	public void notifyRemoveItem(int index, Object oldItem)
	{
	    this.handleCollectionChanged(new NotifyCollectionChangedEventArgs(
	        NotifyCollectionChangedAction.REMOVE, oldItem, index));
	}
	
	/**
	 * #endregion
	 */
	
	/**
	 * #region Calculation Methods
	 */
	
	/**
	 * Gets the offset for a given group.
	 */
	public double getOffset(
	    Rect windowRect,
	    Rect viewportRect,
	    Rect effectiveViewport,
	    int groupIndex)
	{
	    // Uses the axis's current mode, so getCategoryMode must be set before this is called.
	    return getOffset(windowRect, viewportRect, effectiveViewport, groupIndex, getCategoryMode().getValue());
	}
	
	public double getOffset(
	    Rect windowRect,
	    Rect viewportRect,
	    Rect effectiveViewport,
	    int groupIndex,
	    int mode)
	{
	    // A MODE0 request is treated as MODE1 whenever the axis itself is not in MODE0.
	    CategoryMode modeValue = CategoryMode.valueOf(mode);
	
	    if (modeValue == CategoryMode.MODE0 &&
	        getCategoryMode() != CategoryMode.MODE0)
	    {
	        modeValue = CategoryMode.MODE1;
	    }
	
	    double returnValue = 0;
	    // MODE0 has no case, so its offset stays 0.
	    switch (modeValue)
	    {
	        case MODE1:
	            double categorySize = this.getCategorySize(windowRect, viewportRect, effectiveViewport);
	            // The center of the category: a 40 px category gives 20.
	            returnValue = categorySize / 2.0;
	            break;
	
	        case MODE2:
	            // Here getGroupCenter returns NaN, so MODE2 needs a subclass to give a number.
	            returnValue = this.getGroupCenter(groupIndex, windowRect, viewportRect, effectiveViewport);
	            break;
	    }

	    // The sign flips when exactly one of vertical and inverted is true: vertical and not
	    // inverted turns 20 into −20.
	    if (getIsVertical() != getIsInverted())
	    {
	        returnValue *= -1;
	    }
	    return returnValue;
	}
	
	/**
	 * Gets the offset of a series for a given group and mode.
	 */
	@Override
	public double getSeriesOffset(
	    Rect windowRect,
	    Rect viewportRect,
	    Rect effectiveViewport,
	    int groupIndex,
	    int mode)
	{
	    // Series pass their own mode, which can differ from the axis mode.
	    return getOffset(windowRect, viewportRect, effectiveViewport, groupIndex, mode);
	}
	
	/**
	 * Gets the group center for a given group index.
	 */
	public double getGroupCenter(
	    int groupIndex,
	    Rect windowRect,
	    Rect viewportRect,
	    Rect effectiveViewport)
	{
	    // The base has no geometry, and NaN here flows through getOffset in MODE2.
	    return Double.NaN;
	}
	
	/**
	 * Gets the category size.
	 */
	public double getCategorySize(
	    Rect windowRect,
	    Rect viewportRect,
	    Rect effectiveViewport)
	{
	    // getLabelSpacingForInterval and resolveActualGap both depend on this; with NaN, the gap
	    // check in resolveActualGap is skipped.
	    return Double.NaN;
	}
	
	/**
	 * Gets the size for a single group.
	 */
	public double getGroupSize(
	    Rect windowRect,
	    Rect viewportRect,
	    Rect effectiveViewport)
	{
	    // The base returns NaN; a subclass has to supply a group size.
	    return Double.NaN;
	}
	
	/**
	 * Gets whether this is a category axis.
	 */
	@Override
	public boolean getIsCategory()
	{
	    return true;
	}
	
	/**
	 * Gets whether this is a numeric axis.
	 */
	@Override
	public boolean getIsContinuous()
	{
	    return false;
	}
	
	/**
	 * Gets the chart value for a group index and scaled position.
	 */
	public double getUnscaledValue(
	    double scaledValue,
	    Rect windowRect,
	    Rect viewportRect,
	    CategoryMode mode)
	{
	    return Double.NaN;
	}
	
	/**
	 * Translates a scaled value into data coordinates.
	 */
	@Override
	public double getUnscaledValue(double scaledValue, ScalerParams scalerParams)
	{
	    return Double.NaN;
	}
	
	/**
	 * Gets whether the axis should share the CategoryMode preference with
	 * an overview or detail view.
	 */
	public boolean shouldShareMode(SeriesViewer viewer)
	{
	    // Returning false here keeps relatedSeries to this axis's own series and leaves
	    // relatedAxes empty.
	    return false;
	}
	
	/**
	 * #endregion
	 */
	
	@Override
	Object _createExternal()	
	{
		// Returns null in this class.
		return null;
	}
}
