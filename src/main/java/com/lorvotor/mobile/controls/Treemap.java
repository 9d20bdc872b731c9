/*
 * Models a treemap control: it holds the styling and data-binding properties, builds a tree of
 * nodes from the rows of a FastItemsSource, lays the nodes out into frames with a swappable layout
 * calculator, picks colors, fonts and labels per node, and writes the result into pooled visuals
 * owned by a TreemapView. Property setters go through onPropertyChanged and
 * propertyUpdatedOverride, where most changes only set dirty flags and ask the view to schedule an
 * arrange, so the real work happens later in renderTreeMap. Three TreemapFrame buffers rotate so
 * that a DoubleAnimator can blend what was last shown into the new layout, and each
 * TransitionProgress change draws one blended frame. Pointer handlers hit-test the frame on screen
 * to raise enter, leave, over, pressed and released events and to drill into or out of a focused
 * parent node. Across all these paths the shared state is the cached tree data, the focus node
 * with its focus item, the hovered header, and the dirty flags.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

/**
 * Implements INotifyPropertyChanged through the public propertyChanged field and its accessors.
 * The name constants below are the keys that setters pass to onPropertyChanged and that
 * propertyUpdatedOverride switches on, so a new property needs a constant, a setter that compares
 * old and new values, and a case in that switch.
 */
class Treemap implements INotifyPropertyChanged
{
	/**
	 * The four pixel-scaling names are private, so outside code sees them only as strings in
	 * propertyChanged events and has no constant to compare against.
	 */
	private static final String ActualInteractionPixelScalingRatioPropertyName = "ActualInteractionPixelScalingRatio";
	private static final String ActualPixelScalingRatioPropertyName = "ActualPixelScalingRatio";
	public static final String BreadcrumbSequencePropertyName = "BreadcrumbSequence";
	public static final String CustomValueColumnPropertyName = "CustomValueColumn";
	public static final String CustomValueMemberPathPropertyName = "CustomValueMemberPath";
	public static final String DarkTextColorPropertyName = "DarkTextColor";
	public static final String FastItemsSourcePropertyName = "FastItemsSource";
	public static final String FillBrushesPropertyName = "FillBrushes";
	public static final String FillScaleLogarithmBasePropertyName = "FillScaleLogarithmBase";
	public static final String FillScaleMaximumValuePropertyName = "FillScaleMaximumValue";
	public static final String FillScaleMinimumValuePropertyName = "FillScaleMinimumValue";
	public static final String FillScaleModePropertyName = "FillScaleMode";
	public static final String FocusItemPropertyName = "FocusItem";
	public static final String HeaderBackgroundPropertyName = "HeaderBackground";
	public static final String HeaderDarkTextColorPropertyName = "HeaderDarkTextColor";
	public static final String HeaderDisplayModePropertyName = "HeaderDisplayMode";
	public static final String HeaderHeightPropertyName = "HeaderHeight";
	public static final String HeaderHoverBackgroundPropertyName = "HeaderHoverBackground";
	public static final String HeaderHoverDarkTextColorPropertyName = "HeaderHoverDarkTextColor";
	public static final String HeaderHoverTextColorPropertyName = "HeaderHoverTextColor";
	public static final String HeaderLabelBottomMarginPropertyName = "HeaderLabelBottomMargin";
	public static final String HeaderLabelLeftMarginPropertyName = "HeaderLabelLeftMargin";
	public static final String HeaderLabelRightMarginPropertyName = "HeaderLabelRightMargin";
	public static final String HeaderLabelTopMarginPropertyName = "HeaderLabelTopMargin";
	public static final String HeaderTextColorPropertyName = "HeaderTextColor";
	public static final String HeaderTextStylePropertyName = "HeaderTextStyle";
	public static final String IDColumnPropertyName = "IDColumn";
	public static final String IdMemberPathPropertyName = "IdMemberPath";
	private static final String InteractionPixelScalingRatioPropertyName = "InteractionPixelScalingRatio";
	public static final String IsFillScaleLogarithmicPropertyName = "IsFillScaleLogarithmic";
	public static final String ItemsSourcePropertyName = "ItemsSource";
	public static final String LabelBottomMarginPropertyName = "LabelBottomMargin";
	public static final String LabelColumnPropertyName = "LabelColumn";
	public static final String LabelHorizontalAlignmentPropertyName = "LabelHorizontalAlignment";
	public static final String LabelHorizontalFitModePropertyName = "LabelHorizontalFitMode";
	public static final String LabelLeftMarginPropertyName = "LabelLeftMargin";
	public static final String LabelMemberPathPropertyName = "LabelMemberPath";
	public static final String LabelRightMarginPropertyName = "LabelRightMargin";
	public static final String LabelTopMarginPropertyName = "LabelTopMargin";
	public static final String LabelVerticalAlignmentPropertyName = "LabelVerticalAlignment";
	public static final String LabelVerticalFitModePropertyName = "LabelVerticalFitMode";
	public static final String LayoutOrientationPropertyName = "LayoutOrientation";
	public static final String LayoutTypePropertyName = "LayoutType";
	public static final String MinimumDisplaySizePropertyName = "MinimumDisplaySize";
	public static final String OutlinePropertyName = "Outline";
	public static final String OverlayHeaderBackgroundPropertyName = "OverlayHeaderBackground";
	public static final String OverlayHeaderHoverBackgroundPropertyName = "OverlayHeaderHoverBackground";
	public static final String OverlayHeaderLabelBottomMarginPropertyName = "OverlayHeaderLabelBottomMargin";
	public static final String OverlayHeaderLabelLeftMarginPropertyName = "OverlayHeaderLabelLeftMargin";
	public static final String OverlayHeaderLabelRightMarginPropertyName = "OverlayHeaderLabelRightMargin";
	public static final String OverlayHeaderLabelTopMarginPropertyName = "OverlayHeaderLabelTopMargin";
	public static final String ParentIDColumnPropertyName = "ParentIDColumn";
	public static final String ParentIdMemberPathPropertyName = "ParentIdMemberPath";
	public static final String ParentNodeBottomMarginPropertyName = "ParentNodeBottomMargin";
	public static final String ParentNodeBottomPaddingPropertyName = "ParentNodeBottomPadding";
	public static final String ParentNodeLeftMarginPropertyName = "ParentNodeLeftMargin";
	public static final String ParentNodeLeftPaddingPropertyName = "ParentNodeLeftPadding";
	public static final String ParentNodeRightMarginPropertyName = "ParentNodeRightMargin";
	public static final String ParentNodeRightPaddingPropertyName = "ParentNodeRightPadding";
	public static final String ParentNodeTopMarginPropertyName = "ParentNodeTopMargin";
	public static final String ParentNodeTopPaddingPropertyName = "ParentNodeTopPadding";
	private static final String PixelScalingRatioPropertyName = "PixelScalingRatio";
	public static final String RootTitlePropertyName = "RootTitle";
	public static final String StrokeThicknessPropertyName = "StrokeThickness";
	public static final String StyleMappingsPropertyName = "StyleMappings";
	public static final String TextColorPropertyName = "TextColor";
	public static final String TextStylePropertyName = "TextStyle";
	public static final String TransitionDurationPropertyName = "TransitionDuration";
	public static final String TransitionProgressPropertyName = "TransitionProgress";
	public static final String ValueColumnPropertyName = "ValueColumn";
	public static final String ValueMemberPathPropertyName = "ValueMemberPath";
	public static final String ViewportPropertyName = "Viewport";
	/**
	 * Runs from 0 to 1 over TransitionDuration milliseconds with a cubic ease. Its property
	 * changes are copied into TransitionProgress, which draws each blended frame.
	 */
	private DoubleAnimator _animator;
	/**
	 * While a transition runs, _currentFrame holds the blended layout on screen, _previousFrame
	 * the start layout and _nextFrame the target. renderTreeMap and the TransitionProgress case
	 * swap these references instead of allocating new frames, so all three must stay distinct
	 * objects.
	 */
	private TreemapFrame _currentFrame;
	private Point _currentMousePosition;
	/**
	 * True only while updateFocusItem writes FocusItem, so onFocusItemChanged does not search the
	 * tree for a node the caller already set.
	 */
	private boolean _ignoreFocusChanges = false;
	private IFastItemColumn__1<Object> _customValueColumn;
	private String _customValueMemberPath;
	private Brush _darkTextColor;
	private FastItemsSource _fastItemsSource;
	private boolean _fastItemsSourceAttached;
	private BrushCollection _fillBrushes;
	private int _fillScaleLogarithmBase;
	private double _fillScaleMaximumValue;
	private double _fillScaleMinimumValue;
	private TreemapFillScaleMode _fillScaleMode;
	private TreemapNodeStyleMappingCollection _styleMappings;
	/**
	 * The node drilled into; null shows the whole tree. It is kept in step with _focusItem, which
	 * holds that node's source item for outside callers.
	 */
	private TreemapTreeNode _focusNode;
	private Brush _headerBackground;
	private Brush _headerDarkTextColor;
	private TreemapHeaderDisplayMode _headerDisplayMode;
	private double _headerHeight;
    private double _defaultStrokeThickness;
	private Brush _headerHoverBackground;
	private Brush _headerHoverDarkTextColor;
	private Brush _headerHoverTextColor;
	private double _headerLabelBottomMargin;
	private double _headerLabelLeftMargin;
	private double _headerLabelRightMargin;
	private FontInfo _headerTextStyle;
	private double _headerLabelTopMargin;
	private Brush _headerTextColor;
	/**
	 * Parent node whose header is under the pointer; the brush resolvers compare nodes against it
	 * by reference to pick hover colors.
	 */
	private TreemapTreeNode _hoveredHeaderNode;
	private IFastItemColumn__1<Object> _idColumn;
	private String _idMemberPath;
	/**
	 * _isDirty makes renderTreeMap lay out and draw again, and _isMappingDirty makes prepareFrame
	 * recompute each node's list of matching style mappings.
	 */
	private boolean _isDataDirty;
	private boolean _isDirty;
	private boolean _isFillScaleLogarithmic;
	private boolean _isMappingDirty;
	private IEnumerable _itemsSource;
	private IFastItemColumn__1<Object> _labelColumn;
	private HorizontalAlignment _labelHorizontalAlignment;
	private TreemapLabelHorizontalFitMode _labelHorizontalFitMode;
	private double _labelBottomMargin;
	private double _labelLeftMargin;
	private String _labelMemberPath;
	private double _labelRightMargin;
	private double _labelTopMargin;
	private VerticalAlignment _labelVerticalAlignment;
	private TreemapLabelVerticalFitMode _labelVerticalFitMode;
	private TreemapLayoutCalculator _layoutCalculator;
	private TreemapOrientation _layoutOrientation;
	private TreemapLayoutType _layoutType;
	private double _minimumDisplaySize;
	private TreemapFrame _nextFrame;
	private Brush _outline;
	/**
	 * Deepest parent node frame under the pointer, set from getOverFrame on every pointer update;
	 * used for drilling and for header hover.
	 */
	private TreemapNodeFrame _overNode;
	private Brush _overlayHeaderBackground;
	private Brush _overlayHeaderHoverBackground;
	private double _overlayHeaderLabelBottomMargin;
	private double _overlayHeaderLabelLeftMargin;
	private double _overlayHeaderLabelRightMargin;
	private double _overlayHeaderLabelTopMargin;
	private IFastItemColumn__1<Object> _parentIDColumn;
	private String _parentIdMemberPath;
	private double _parentNodeBottomMargin;
	private double _parentNodeBottomPadding;
	private double _parentNodeLeftMargin;
	private double _parentNodeLeftPadding;
	private double _parentNodeRightMargin;
	private double _parentNodeRightPadding;
	private double _parentNodeTopMargin;
	private double _parentNodeTopPadding;
	private TreemapFrame _previousFrame;
	private String _rootTitle;
	private String _breadcrumbSequence;
	private double _strokeThickness;
	private Brush _textColor;
	private FontInfo _textStyle;
	private int _transitionDuration;
	private double _transitionProgress;
	private IFastItemColumn__1<Double> _valueColumn;
	private String _valueMemberPath;
	private TreemapView _view;
	/**
	 * Null means the tree must be rebuilt from the items source; prepareFrame rebuilds it lazily,
	 * so data events only need to drop it.
	 */
	private TreemapTreeData _treeData;
	/**
	 * Width of the ellipsis character. It is NaN until trimTextBlock first measures it, and the
	 * measured value is reused for all later calls.
	 */
	private double _collapsingWidth;
	public PropertyChangedEventHandler  propertyChanged = null;
	/**
	 * Deepest node frame of any kind under the pointer. Changing it raises leave for the old node
	 * and enter for the new one.
	 */
	private TreemapNodeFrame _specificNode;
	private Object _focusItem;
	public TreemapNodeStylingEventHandler  nodeStyling = null;
	public TreemapNodePointerEventHandler nodePointerOver = null;
	public TreemapNodePointerEventHandler nodePointerEnter = null;
	public TreemapNodePointerEventHandler nodePointerLeave = null;
	public TreemapNodePointerEventHandler nodePointerPressed = null;
	public TreemapNodePointerEventHandler nodePointerReleased = null;
	private Object _externalObject;

	/**
	 * Kept in a field so that the same handler instance can be combined into a FastItemsSource's
	 * event and later removed from it when the source is replaced.
	 */
	private EventHandler__1<FastItemsSourceEventArgs> fastItemsSource_Event;
	/**
	 * Starts empty; isValid refuses to render until a non-empty viewport is assigned.
	 */
	private Rect _viewport;

	public Treemap()
	{
		// Fields are assigned directly rather than through setters, so no change events or
		// relayouts run while the object is built. A NaN double means unset: later code then uses
		// a default or a derived value, e.g. a NaN StrokeThickness falls back to
		// _defaultStrokeThickness and a NaN HeaderHeight to the measured header height.
		_collapsingWidth = Double.NaN;
        // One device unit converted to pixels, used whenever StrokeThickness is NaN.
        _defaultStrokeThickness = DeviceUtils.toPixelUnits(1);
		_specificNode = null;
		_focusItem = null;
		_externalObject = null;
		_ignoreFocusChanges = false;
		_fastItemsSourceAttached = false;
		_valueMemberPath = null;
		_rootTitle = "Root";
		_breadcrumbSequence = " : ";
		_fillBrushes = new BrushCollection();
		_styleMappings = new TreemapNodeStyleMappingCollection();
		_fillScaleMode = TreemapFillScaleMode.SUM;
		_isFillScaleLogarithmic = false;
		_fillScaleLogarithmBase = 10;
		_fillScaleMinimumValue = Double.NaN;
		_fillScaleMaximumValue = Double.NaN;
		_labelVerticalFitMode = TreemapLabelVerticalFitMode.AUTO;
		_labelHorizontalFitMode = TreemapLabelHorizontalFitMode.AUTO;
		_textStyle = null;
		_headerTextStyle = null;
		_headerDisplayMode = TreemapHeaderDisplayMode.AUTO;
		_headerLabelLeftMargin = DeviceUtils.toPixelUnits(5);
		_headerLabelTopMargin = DeviceUtils.toPixelUnits(3);
		_headerLabelRightMargin = DeviceUtils.toPixelUnits(5);
		_headerLabelBottomMargin = DeviceUtils.toPixelUnits(3);
		_overlayHeaderLabelLeftMargin = DeviceUtils.toPixelUnits(10);
		_overlayHeaderLabelTopMargin = DeviceUtils.toPixelUnits(10);
		_overlayHeaderLabelRightMargin = DeviceUtils.toPixelUnits(10);
		_overlayHeaderLabelBottomMargin = DeviceUtils.toPixelUnits(10);
		_labelLeftMargin = DeviceUtils.toPixelUnits(5);
		_labelTopMargin = DeviceUtils.toPixelUnits(3);
		_labelRightMargin = DeviceUtils.toPixelUnits(5);
		_labelBottomMargin = DeviceUtils.toPixelUnits(3);
		_parentNodeLeftMargin = DeviceUtils.toPixelUnits(0);
		_parentNodeTopMargin = DeviceUtils.toPixelUnits(0);
		_parentNodeRightMargin = DeviceUtils.toPixelUnits(0);
		_parentNodeBottomMargin = DeviceUtils.toPixelUnits(0);
		_parentNodeLeftPadding = DeviceUtils.toPixelUnits(3);
		_parentNodeTopPadding = DeviceUtils.toPixelUnits(3);
		_parentNodeRightPadding = DeviceUtils.toPixelUnits(3);
		_parentNodeBottomPadding = DeviceUtils.toPixelUnits(3);
		_labelHorizontalAlignment = HorizontalAlignment.CENTER;
		_labelVerticalAlignment = VerticalAlignment.CENTER;
		_headerHeight = Double.NaN;
		_strokeThickness = Double.NaN;
		_layoutOrientation = TreemapOrientation.HORIZONTAL;
		_layoutType = TreemapLayoutType.SQUARIFIED;
		_minimumDisplaySize = DeviceUtils.toPixelUnits(3);
		_transitionDuration = 500;
		_transitionProgress = 0;
		// PixelScalingRatio NaN means automatic. The actual ratio starts at 1.0 and the
		// interaction ratio at 0.5, which is the same half-of-actual rule propertyUpdatedOverride
		// applies later.
		_pixelScalingRatio = Double.NaN;
		_actualPixelScalingRatio = 1.0;
		_interactionPixelScalingRatio = Double.NaN;
		_actualInteractionPixelScalingRatio = 0.5;
		_treeData = null;

		// create the view

		TreemapView view;

		// setModel runs before setView and onInit, so the view already holds this model when it
		// initialises.
		view = new TreemapView();
		view.setModel(this);
		// SquarifiedCalculator matches the SQUARIFIED default set above; propertyUpdatedOverride
		// replaces the calculator only when LayoutType changes.
		setLayoutCalculator(new SquarifiedCalculator());
		setView(view);

		getView().onInit();
		// Every FastItemsSource change lands in dataUpdatedOverride, whatever its action,
		// position, count or property name.
		fastItemsSource_Event = new EventHandler__1<FastItemsSourceEventArgs>()
		{
			@Override
			public void invoke(
					Object sender,
					FastItemsSourceEventArgs arguments)
			{
				Treemap.this.dataUpdatedOverride(arguments.getAction(), arguments.getPosition(), arguments.getCount(), arguments.getPropertyName());
			}
		};

		// Three separate frames exist from the start because renderTreeMap swaps them before
		// anything is drawn, and the dirty flag makes the first valid renderTreeMap lay out.
		_viewport = Rect.getEmpty();
		setPreviousFrame(new TreemapFrame());
		setNextFrame(new TreemapFrame());
		setCurrentFrame(new TreemapFrame());
		setIsDirty(true);
		// The animator is built with the duration as it stands here; later TransitionDuration
		// changes reach it through setIntervalMilliseconds in propertyUpdatedOverride.
		setAnimator(new DoubleAnimator(0, 1, getTransitionDuration()));
		getAnimator().setEasingFunction(new EasingFunctionHandler(null, "Lorvotor.EasingFunctions.CubicEase")
		{
			public double invoke(double time)
			{
				return EasingFunctions.cubicEase(time);
			}
		});

		// Each animator property change calls animator_PropertyChanged, which copies the
		// animator's progress into TransitionProgress and so triggers a blended render.
		getAnimator().setPropertyChanged(FunctionDelegate.combine(getAnimator().getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.Implementation.Treemap.Animator_PropertyChanged")
		{
			public void invoke(Object sender, PropertyChangedEventArgs e)
			{
				Treemap.this.animator_PropertyChanged(sender, e);
			}
		}));

		

		TreemapNodeStyleMappingCollection collection;

		// The mapping collection is created in this constructor and has no setter, so these two
		// handlers are wired once and stay attached for the life of the object.
		collection = this.getStyleMappings();
		collection.setCollectionChanged(FunctionDelegate.combine(collection.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Charts.Implementation.Treemap._styleMappings_CollectionChanged")
		{
			public void invoke(Object sender, NotifyCollectionChangedEventArgs e)
			{
				Treemap.this._styleMappings_CollectionChanged(sender, e);
			}
		}));

		collection.setCollectionResetting(FunctionDelegate.combine(collection.getCollectionResetting(), new EventHandler__1<EventArgs>(this, "Lorvotor.Controls.Charts.Implementation.Treemap._styleMappings_CollectionResetting")
		{
			public void invoke(Object sender, EventArgs e)
			{
				Treemap.this._styleMappings_CollectionResetting(sender, e);
			}
		}));

	}

	/**
	 * Runs when the mapping collection is about to be cleared. A reset reports no old items, so
	 * each mapping still present is unhooked here, one by one, before the collection empties; then
	 * every per-node mapping list is marked stale.
	 */
	private void _styleMappings_CollectionResetting(Object sender, EventArgs e)
	{
		TreemapNodeStyleMapping properties;

		IEnumerator__1<TreemapNodeStyleMapping> enumerator = this.getStyleMappings().getEnumerator();

		while (enumerator.moveNext())
		{
			properties = enumerator.getCurrent();

			// The removal passes a fresh handler that carries the same owner and name string as
			// the handler added in _styleMappings_CollectionChanged.
			properties.setPropertyChanged(FunctionDelegate.remove(properties.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.Implementation.Treemap.StyleMapping_PropertyChanged")
			{
				public void invoke(Object sender, PropertyChangedEventArgs e)
				{
					Treemap.this.styleMapping_PropertyChanged(sender, e);
				}
			}));

		}
		this.setIsDirty(true);
		this.setIsMappingDirty(true);
		this.getView().scheduleArrange();
	}

	/**
	 * Keeps subscriptions in step with the collection: removed mappings are unhooked and added
	 * ones hooked, so later edits to a mapping reach styleMapping_PropertyChanged. Null entries
	 * are skipped on both sides.
	 */
	private void _styleMappings_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		INotifyPropertyChanged properties;

		if ((e.getOldItems() != null))
		{

			IEnumerator enumerator = e.getOldItems().getEnumeratorObject();

			while (enumerator.moveNext())
			{
				properties = (INotifyPropertyChanged)enumerator.getCurrentObject();

				if ((properties != null))
				{
					properties.setPropertyChanged(FunctionDelegate.remove(properties.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.Implementation.Treemap.StyleMapping_PropertyChanged")
					{
						public void invoke(Object sender, PropertyChangedEventArgs e)
						{
							Treemap.this.styleMapping_PropertyChanged(sender, e);
						}
					}));

				}
			}
		}
		if ((e.getNewItems() != null))
		{

			IEnumerator enumerator = e.getNewItems().getEnumeratorObject();

			while (enumerator.moveNext())
			{
				properties = (INotifyPropertyChanged)enumerator.getCurrentObject();

				if ((properties != null))
				{
					properties.setPropertyChanged(FunctionDelegate.combine(properties.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.Implementation.Treemap.StyleMapping_PropertyChanged")
					{
						public void invoke(Object sender, PropertyChangedEventArgs e)
						{
							Treemap.this.styleMapping_PropertyChanged(sender, e);
						}
					}));

				}
			}
		}
		// Both flags are needed: the mapping flag makes prepareFrame rebuild each node's mapping
		// list, and the plain flag makes renderTreeMap call prepareFrame at all.
		this.setIsDirty(true);
		this.setIsMappingDirty(true);
		this.getView().scheduleArrange();
	}

	/**
	 * Any property of any hooked mapping, such as its value or range, can change which nodes it
	 * matches, so every node's list is recomputed.
	 */
	private void styleMapping_PropertyChanged(Object sender, PropertyChangedEventArgs e)
	{
		this.setIsDirty(true);
		this.setIsMappingDirty(true);
		this.getView().scheduleArrange();
	}

	/**
	 * Ignores the details of the change: any insert, remove, replace or reset drops the whole
	 * tree, which prepareFrame rebuilds from every row on the next render.
	 */
	protected void dataUpdatedOverride(FastItemsSourceEventAction action, int itemindex, int count, String propertyName)
	{
		_treeData = null;
		this.setIsDirty(true);
		this.setIsDataDirty(true);
		this.setIsMappingDirty(true);
		this.getView().scheduleArrange();
	}

	/**
	 * Frame accessors raise no events; frames are internal render buffers swapped by reference.
	 */
	protected TreemapFrame setPreviousFrame(TreemapFrame value)
	{
		this._previousFrame = value;
        return value;
	}
	protected TreemapFrame getPreviousFrame()
	{
		return this._previousFrame;
	}
	protected TreemapFrame setNextFrame(TreemapFrame value)
	{
		this._nextFrame = value;
        return value;
	}
	protected TreemapFrame getNextFrame()
	{
		return this._nextFrame;
	}
	protected TreemapFrame setCurrentFrame(TreemapFrame value)
	{
		this._currentFrame = value;
        return value;
	}
	protected TreemapFrame getCurrentFrame()
	{
		return this._currentFrame;
	}

	/**
	 * Only forwards to the view; it does not mark the model dirty.
	 */
	public void notifySizeChanged()
	{
		this.getView().notifySizeChanged();
	}
	public void destroy()
	{
		provideContainer(null);
	}
	/**
	 * Raises the public event first, carrying only the name, then runs the internal reaction with
	 * both values. Setters call this only when the value changed, so listeners never see a change
	 * that did nothing.
	 */
	protected void onPropertyChanged(String propertyName, Object oldValue, Object newValue)
	{

		if ((this.getPropertyChanged() != null))
		{
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		}

		this.propertyUpdatedOverride(propertyName, oldValue, newValue);
	}

	/**
	 * Central reaction to property changes. Most cases mark the model dirty and ask the view to
	 * schedule an arrange, leaving layout to renderTreeMap; others swap the layout calculator,
	 * restyle text, update pixel ratios, draw animation frames, or rebind data columns and drop
	 * the tree.
	 */
	protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
	{

		switch (propertyName)
		{
			case Treemap.LayoutTypePropertyName:

				// A layout type outside these three leaves the current calculator in place, but
				// the model is still marked dirty.
				switch ((TreemapLayoutType)newValue)
				{
					case SQUARIFIED:

						this.setLayoutCalculator(new SquarifiedCalculator());
						break;

					case SLICE_AND_DICE:

						this.setLayoutCalculator(new SliceAndDiceCalculator());
						break;

					case STRIPPED:

						this.setLayoutCalculator(new StrippedCalculator());
						break;

				}
				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.FocusItemPropertyName:

				this.onFocusItemChanged();
				break;
			// Visual properties: each needs a new layout and appearance pass, but the tree and the
			// per-node mapping lists are kept.
			case Treemap.TextColorPropertyName:
			case Treemap.DarkTextColorPropertyName:
			case Treemap.HeaderDarkTextColorPropertyName:
			case Treemap.HeaderHoverDarkTextColorPropertyName:
			case Treemap.OverlayHeaderLabelLeftMarginPropertyName:
			case Treemap.OverlayHeaderLabelTopMarginPropertyName:
			case Treemap.OverlayHeaderLabelRightMarginPropertyName:
			case Treemap.OverlayHeaderLabelBottomMarginPropertyName:
			case Treemap.HeaderLabelLeftMarginPropertyName:
			case Treemap.HeaderLabelTopMarginPropertyName:
			case Treemap.HeaderLabelRightMarginPropertyName:
			case Treemap.HeaderLabelBottomMarginPropertyName:
			case Treemap.LabelLeftMarginPropertyName:
			case Treemap.LabelTopMarginPropertyName:
			case Treemap.LabelRightMarginPropertyName:
			case Treemap.LabelBottomMarginPropertyName:
			case Treemap.ParentNodeLeftMarginPropertyName:
			case Treemap.ParentNodeTopMarginPropertyName:
			case Treemap.ParentNodeRightMarginPropertyName:
			case Treemap.ParentNodeBottomMarginPropertyName:
			case Treemap.ParentNodeLeftPaddingPropertyName:
			case Treemap.ParentNodeTopPaddingPropertyName:
			case Treemap.ParentNodeRightPaddingPropertyName:
			case Treemap.ParentNodeBottomPaddingPropertyName:
			case Treemap.HeaderTextColorPropertyName:
			case Treemap.HeaderHoverTextColorPropertyName:
			case Treemap.OverlayHeaderHoverBackgroundPropertyName:
			case Treemap.HeaderHoverBackgroundPropertyName:
			case Treemap.StrokeThicknessPropertyName:
			case Treemap.OutlinePropertyName:
			case Treemap.FillBrushesPropertyName:
			case Treemap.IsFillScaleLogarithmicPropertyName:
			case Treemap.FillScaleMinimumValuePropertyName:
			case Treemap.FillScaleMaximumValuePropertyName:
			case Treemap.HeaderBackgroundPropertyName:
			case Treemap.OverlayHeaderBackgroundPropertyName:
			case Treemap.HeaderHeightPropertyName:
			case Treemap.FillScaleLogarithmBasePropertyName:
			case Treemap.FillScaleModePropertyName:
			case Treemap.MinimumDisplaySizePropertyName:
			case Treemap.LayoutOrientationPropertyName:
			case Treemap.LabelHorizontalAlignmentPropertyName:
			case Treemap.LabelVerticalAlignmentPropertyName:
			case Treemap.HeaderDisplayModePropertyName:
			case Treemap.LabelHorizontalFitModePropertyName:
			case Treemap.LabelVerticalFitModePropertyName:

				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.BreadcrumbSequencePropertyName:

				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.RootTitlePropertyName:

				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.TextStylePropertyName:

				// The view is told about the new font before the relayout, so text measured in
				// prepareFrame uses it.
				this.getView().onTextStyleChanged(this.getTextStyle());
				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.HeaderTextStylePropertyName:

				this.getView().onHeaderTextStyleChanged(this.getHeaderTextStyle());
				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.PixelScalingRatioPropertyName:

				// NaN leaves the actual ratio unchanged; any other value is copied into
				// ActualPixelScalingRatio, whose own change event then runs the next case.
				Double pixelScalingRatio = (Double)newValue;
				if (!Double.isNaN(pixelScalingRatio))
				{
					this.setActualPixelScalingRatio(pixelScalingRatio.doubleValue());
				}
				break;
			case Treemap.ActualPixelScalingRatioPropertyName:

				// The interaction ratio is derived only while none is set explicitly: e.g. an
				// actual ratio of 2.0 gives an interaction ratio of 1.0.
				if (Double.isNaN(this.getInteractionPixelScalingRatio()))
				{
					this.setActualInteractionPixelScalingRatio(this.getActualPixelScalingRatio() / 2);
				}
				if (this.getView() != null)
				{
					this.getView().onPixelScalingRatioChanged();
				}
				break;
			case Treemap.InteractionPixelScalingRatioPropertyName:

				Double interactionPixelScalingRatio = (Double)newValue;
				if (!Double.isNaN(interactionPixelScalingRatio))
				{
					this.setActualInteractionPixelScalingRatio(interactionPixelScalingRatio.doubleValue());
				}
				break;
			case Treemap.ActualInteractionPixelScalingRatioPropertyName:

				if (this.getView() != null)
				{
					this.getView().onPixelScalingRatioChanged();
				}
				break;
			case Treemap.TransitionProgressPropertyName:

				// At the end of a transition the animator stops, then previous and next swap:
				// previous now holds the target just reached, and next gets the old start buffer,
				// which prepareFrame fills with a fresh layout before it is drawn.
				if (this.getTransitionProgress() >= 1.0)
				{
					this.getAnimator().stop();
					this.getView().onPixelScalingRatioChanged();

					TreemapFrame temp;

					temp = this.getNextFrame();
					this.setNextFrame(this.getPreviousFrame());
					this.setPreviousFrame(temp);
					this.prepareFrame();
					this.renderFrame(this.getNextFrame());
					this.getView().renderComplete();
					this.getView().scheduleArrange();
					return;
				}
				// During the transition each progress step blends previous and next into current
				// and draws it; no new layout is computed.
				this.getCurrentFrame().interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());
				this.renderFrame(this.getCurrentFrame());
				this.getView().renderComplete();
				break;
			case Treemap.ViewportPropertyName:

				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.FastItemsSourcePropertyName:

				FastItemsSource oldFastItemsSource;
				FastItemsSource newFastItemsSource;

				// On a source change the old source loses the event handler and every registered
				// column, and the tree is dropped. The new source gets the handler and one column
				// per member path, so paths set before the source existed take effect here.
				oldFastItemsSource = (FastItemsSource)oldValue;
				newFastItemsSource = (FastItemsSource)newValue;

				if (oldValue != null)
				{
					oldFastItemsSource.setEvent(FunctionDelegate.remove(oldFastItemsSource.getEvent(), this.fastItemsSource_Event));
					_fastItemsSourceAttached = false;
					oldFastItemsSource.deregisterColumn(this.getValueColumn());
					oldFastItemsSource.deregisterColumn(this.getIDColumn());
					oldFastItemsSource.deregisterColumn(this.getParentIDColumn());
					oldFastItemsSource.deregisterColumn(this.getLabelColumn());
					oldFastItemsSource.deregisterColumn(this.getCustomValueColumn());
					this.setValueColumn(null);
					this.setIDColumn(null);
					this.setParentIDColumn(null);
					this.setLabelColumn(null);
					_treeData = null;
				}
				if (newValue != null)
				{
					newFastItemsSource.setEvent(FunctionDelegate.combine(newFastItemsSource.getEvent(), this.fastItemsSource_Event));
					this._fastItemsSourceAttached = true;
					this.setValueColumn(this.registerDoubleColumn(this.getValueMemberPath()));
					this.setIDColumn(this.registerObjectColumn(this.getIdMemberPath()));
					this.setParentIDColumn(this.registerObjectColumn(this.getParentIdMemberPath()));
					this.setLabelColumn(this.registerObjectColumn(this.getLabelMemberPath()));
					this.setCustomValueColumn(this.registerObjectColumn(this.getCustomValueMemberPath()));
				}
				this.setIsDirty(true);
				this.setIsDataDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.TransitionDurationPropertyName:

				// Needs no relayout; only the animator's interval changes.
				this.getAnimator().setIntervalMilliseconds(this.getTransitionDuration());
				break;
			case Treemap.ValueMemberPathPropertyName:

				// Without a FastItemsSource nothing is registered yet and the new path is read
				// when a source is attached. With one, the old column is swapped for a new one and
				// the tree dropped. The same pattern repeats for the custom value, id, label and
				// parent id paths below.
				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getValueColumn());
					this.setValueColumn(this.registerDoubleColumn(this.getValueMemberPath()));
					_treeData = null;
				}
				this.setIsDirty(true);
				this.setIsDataDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.CustomValueMemberPathPropertyName:

				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getCustomValueColumn());
					this.setCustomValueColumn(this.registerObjectColumn(this.getCustomValueMemberPath()));
					_treeData = null;
				}
				this.setIsDirty(true);
				this.setIsDataDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.IdMemberPathPropertyName:

				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getIDColumn());
					this.setIDColumn(this.registerObjectColumn(this.getIdMemberPath()));
					_treeData = null;
				}
				this.setIsDirty(true);
				this.setIsDataDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.LabelMemberPathPropertyName:

				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getLabelColumn());
					this.setLabelColumn(this.registerObjectColumn(this.getLabelMemberPath()));
					_treeData = null;
				}
				this.setIsDirty(true);
				this.setIsDataDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.ParentIdMemberPathPropertyName:

				if (this.getFastItemsSource() != null)
				{
					this.getFastItemsSource().deregisterColumn(this.getParentIDColumn());
					this.setParentIDColumn(this.registerObjectColumn(this.getParentIdMemberPath()));
					_treeData = null;
				}
				this.setIsDirty(true);
				this.setIsDataDirty(true);
				this.getView().scheduleArrange();
				break;
			case Treemap.ItemsSourcePropertyName:

				// Wraps the raw enumerable in a new FastItemsSource and assigns it through
				// setFastItemsSource, so the FastItemsSource case above does the event and column
				// wiring.
				this.setFastItemsSource((new Object() {public FastItemsSource invoke() {
					FastItemsSource result;
					result = new FastItemsSource();
					result.setItemsSource(Treemap.this.getItemsSource());
					return result;
				}}).invoke());
				break;

		}
	}

	/**
	 * Maps FocusItem to a tree node by reference identity, scanning all nodes. It returns early
	 * when updateFocusItem is the writer or when no tree exists yet; prepareFrame calls it again
	 * once the tree is built. If no node holds the item, the focus node stays as it was.
	 */
	private void onFocusItemChanged()
	{

		if (_ignoreFocusChanges)
		{
			return;
		}
		if (_treeData == null)
		{
			return;
		}
		if (this.getFocusItem() == null)
		{
			this.setFocusNode(null);
			this.setIsDirty(true);
			this.getView().scheduleArrange();
			return;
		}

		TreemapTreeNode node;

		for (int i = 0; i < _treeData.getAllKeys().getCount(); i++)
		{
			node = _treeData.getAllNodes().getItem(_treeData.getAllKeys().inner[i]);
			if (node.getSourceItem() == this.getFocusItem())
			{
				this.setFocusNode(node);
				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;
			}
		}
	}

	public TreemapView setView(TreemapView value)
	{
		this._view = value;
        return value;
	}
	public TreemapView getView()
	{
		return this._view;
	}

	/**
	 * Compares with equals, so assigning an equal Rect raises nothing and causes no relayout.
	 */
	public Rect setViewport(Rect value)
	{

		Rect oldValue;

		oldValue = _viewport;
		_viewport = value;
		if (!oldValue.equals(_viewport))
		{
			this.onPropertyChanged(Treemap.ViewportPropertyName, oldValue, _viewport);
		}
        return value;
	}
	public Rect getViewport()
	{
		return _viewport;
	}


	/**
	 * The event's name is not checked; any animator property change re-reads the progress, and
	 * setTransitionProgress skips values that did not change.
	 */
	private void animator_PropertyChanged(Object sender, PropertyChangedEventArgs e)
	{
		this.setTransitionProgress(this.getAnimator().getTransitionProgress());
	}

	protected DoubleAnimator setAnimator(DoubleAnimator value)
	{
		this._animator = value;
        return value;
	}
	protected DoubleAnimator getAnimator()
	{
		return this._animator;
	}
	/**
	 * This setter calls propertyUpdatedOverride directly, so the column is rebound but
	 * propertyChanged listeners are not told about this property.
	 */
	public String setValueMemberPath(String value)
	{
		String oldValue;

		oldValue = _valueMemberPath;
		_valueMemberPath = value;

		if (StringHelper.areNotEqual(oldValue, _valueMemberPath))
		{
			this.propertyUpdatedOverride(Treemap.ValueMemberPathPropertyName, oldValue, value);
		}
        return value;
	}
	public String getValueMemberPath()
	{
		return _valueMemberPath;
	}
	/**
	 * Also reaches propertyUpdatedOverride directly, skipping the public event; the root title
	 * appears in the root label and in the focused node's breadcrumb.
	 */
	public String setRootTitle(String value)
	{

		String oldValue;

		oldValue = _rootTitle;
		_rootTitle = value;

		if (StringHelper.areNotEqual(oldValue, _rootTitle))
		{
			this.propertyUpdatedOverride(Treemap.RootTitlePropertyName, oldValue, value);
		}
        return value;
	}
	public String getRootTitle()
	{
		return _rootTitle;
	}
	/**
	 * Also reaches propertyUpdatedOverride directly, skipping the public event; the sequence is
	 * placed between the root title and each ancestor label.
	 */
	public String setBreadcrumbSequence(String value)
	{

		String oldValue;

		oldValue = _breadcrumbSequence;
		_breadcrumbSequence = value;

		if (StringHelper.areNotEqual(oldValue, _rootTitle))
		{
			this.propertyUpdatedOverride(Treemap.BreadcrumbSequencePropertyName, oldValue, value);
		}
        return value;
	}
	public String getBreadcrumbSequence()
	{
		return _breadcrumbSequence;
	}
	/**
	 * Goes through onPropertyChanged, so listeners hear it and the parent id column is rebound
	 * when a source exists.
	 */
	public String setParentIdMemberPath(String value)
	{
		String oldValue;
		oldValue = _parentIdMemberPath;
		_parentIdMemberPath = value;
		if (StringHelper.areNotEqual(oldValue, _parentIdMemberPath))
		{
			this.onPropertyChanged(Treemap.ParentIdMemberPathPropertyName, oldValue, value);
		}
        return value;
	}
	public String getParentIdMemberPath()
	{
		return _parentIdMemberPath;
	}
	public String setLabelMemberPath(String value)
	{
		String oldValue;
		oldValue = _labelMemberPath;
		_labelMemberPath = value;
		if (StringHelper.areNotEqual(oldValue, _labelMemberPath))
		{
			this.onPropertyChanged(Treemap.LabelMemberPathPropertyName, oldValue, value);
		}
        return value;
	}
	public String getLabelMemberPath()
	{
		return _labelMemberPath;
	}
	public String setCustomValueMemberPath(String value)
	{
		String oldValue;
		oldValue = _customValueMemberPath;
		_customValueMemberPath = value;
		if (StringHelper.areNotEqual(oldValue, _customValueMemberPath))
		{
			this.onPropertyChanged(Treemap.CustomValueMemberPathPropertyName, oldValue, value);
		}
        return value;
	}
	public String getCustomValueMemberPath()
	{
		return _customValueMemberPath;
	}
	public String setIdMemberPath(String value)
	{
		String oldValue;
		oldValue = _idMemberPath;
		_idMemberPath = value;
		if (StringHelper.areNotEqual(oldValue, _idMemberPath))
		{
			this.onPropertyChanged(Treemap.IdMemberPathPropertyName, oldValue, value);
		}
        return value;
	}
	public String getIdMemberPath()
	{
		return _idMemberPath;
	}
	/**
	 * Compared by reference: setting the same collection again does nothing even if its contents
	 * changed; content changes arrive through the notify methods or the FastItemsSource event.
	 */
	public IEnumerable setItemsSource(IEnumerable value)
	{
		IEnumerable oldValue;
		oldValue = _itemsSource;
		_itemsSource = value;
		if (oldValue != _itemsSource)
		{
			this.onPropertyChanged(Treemap.ItemsSourcePropertyName, oldValue, value);
		}
        return value;
	}
	public IEnumerable getItemsSource()
	{
		return _itemsSource;
	}
	/**
	 * Compared by reference, so adding brushes to the same collection raises no change here;
	 * markDirty requests a relayout after such edits.
	 */
	public BrushCollection setFillBrushes(BrushCollection value)
	{
		BrushCollection oldValue;
		oldValue = _fillBrushes;
		_fillBrushes = value;
		if (oldValue != _fillBrushes)
		{
			this.onPropertyChanged(Treemap.FillBrushesPropertyName, oldValue, value);
		}
        return value;
	}
	public BrushCollection getFillBrushes()
	{
		return _fillBrushes;
	}
	/**
	 * Has no setter; the collection's events were wired in the constructor.
	 */
	public TreemapNodeStyleMappingCollection getStyleMappings()
	{
		return _styleMappings;
	}
	public TreemapFillScaleMode setFillScaleMode(TreemapFillScaleMode value)
	{
		TreemapFillScaleMode oldValue;
		oldValue = _fillScaleMode;
		_fillScaleMode = value;
		if (oldValue != _fillScaleMode)
		{
			this.onPropertyChanged(Treemap.FillScaleModePropertyName, oldValue, value);
		}
        return value;
	}
	public TreemapFillScaleMode getFillScaleMode()
	{
		return _fillScaleMode;
	}
	public boolean setIsFillScaleLogarithmic(boolean value)
	{
		boolean oldValue;
		oldValue = _isFillScaleLogarithmic;
		_isFillScaleLogarithmic = value;
		if (oldValue != _isFillScaleLogarithmic)
		{
			this.onPropertyChanged(Treemap.IsFillScaleLogarithmicPropertyName, oldValue, value);
		}
        return value;
	}
	public boolean getIsFillScaleLogarithmic()
	{
		return _isFillScaleLogarithmic;
	}
	public int setFillScaleLogarithmBase(int value)
	{
		int oldValue;
		oldValue = _fillScaleLogarithmBase;
		_fillScaleLogarithmBase = value;
		if (oldValue != _fillScaleLogarithmBase)
		{
			this.onPropertyChanged(Treemap.FillScaleLogarithmBasePropertyName, oldValue, value);
		}
        return value;
	}
	public int getFillScaleLogarithmBase()
	{
		return _fillScaleLogarithmBase;
	}
	/**
	 * For double setters, oldValue != value is true when both are NaN, so assigning NaN to a
	 * property that is already NaN still raises a change and a relayout.
	 */
	public double setFillScaleMinimumValue(double value)
	{
		double oldValue;
		oldValue = _fillScaleMinimumValue;
		_fillScaleMinimumValue = value;
		if (oldValue != _fillScaleMinimumValue)
		{
			this.onPropertyChanged(Treemap.FillScaleMinimumValuePropertyName, oldValue, value);
		}
        return value;
	}
	public double getFillScaleMinimumValue()
	{
		return _fillScaleMinimumValue;
	}
	public double setFillScaleMaximumValue(double value)
	{
		double oldValue;
		oldValue = _fillScaleMaximumValue;
		_fillScaleMaximumValue = value;
		if (oldValue != _fillScaleMaximumValue)
		{
			this.onPropertyChanged(Treemap.FillScaleMaximumValuePropertyName, oldValue, value);
		}
        return value;
	}
	public double getFillScaleMaximumValue()
	{
		return _fillScaleMaximumValue;
	}
	public TreemapLabelVerticalFitMode setLabelVerticalFitMode(TreemapLabelVerticalFitMode value)
	{
		TreemapLabelVerticalFitMode oldValue;
		oldValue = _labelVerticalFitMode;
		_labelVerticalFitMode = value;
		if (oldValue != _labelVerticalFitMode)
		{
			this.onPropertyChanged(Treemap.LabelVerticalFitModePropertyName, oldValue, value);
		}
        return value;
	}
	public TreemapLabelVerticalFitMode getLabelVerticalFitMode()
	{
		return _labelVerticalFitMode;
	}
	/**
	 * AUTO resolves to SHOW, so labels are not hidden for height unless HIDE is set explicitly.
	 */
	private TreemapLabelVerticalFitMode getActualLabelVerticalFitMode()
	{
		return this.getLabelVerticalFitMode() == TreemapLabelVerticalFitMode.AUTO ? TreemapLabelVerticalFitMode.SHOW : this.getLabelVerticalFitMode();
	}

	public TreemapLabelHorizontalFitMode setLabelHorizontalFitMode(TreemapLabelHorizontalFitMode value)
	{
		TreemapLabelHorizontalFitMode oldValue;
		oldValue = _labelHorizontalFitMode;
		_labelHorizontalFitMode = value;
		if (oldValue != _labelHorizontalFitMode)
		{
			this.onPropertyChanged(Treemap.LabelHorizontalFitModePropertyName, oldValue, value);
		}
        return value;
	}
	public TreemapLabelHorizontalFitMode getLabelHorizontalFitMode()
	{
		return _labelHorizontalFitMode;
	}
	/**
	 * AUTO resolves to ELLIPSIS, so long labels are shortened rather than hidden unless HIDE is
	 * set.
	 */
	private TreemapLabelHorizontalFitMode getActualLabelHorizontalFitMode()
	{
		return this.getLabelHorizontalFitMode() == TreemapLabelHorizontalFitMode.AUTO ? TreemapLabelHorizontalFitMode.ELLIPSIS : this.getLabelHorizontalFitMode();
	}
	public Brush setOverlayHeaderHoverBackground(Brush value)
	{
		Brush oldValue;
		oldValue = _overlayHeaderHoverBackground;
		_overlayHeaderHoverBackground = value;
		if (oldValue != _overlayHeaderHoverBackground)
		{
			this.onPropertyChanged(Treemap.OverlayHeaderHoverBackgroundPropertyName, oldValue, value);
		}
        return value;
	}
	public Brush getOverlayHeaderHoverBackground()
	{
		return _overlayHeaderHoverBackground;
	}
	public Brush setHeaderHoverBackground(Brush value)
	{
		Brush oldValue;
		oldValue = _headerHoverBackground;
		_headerHoverBackground = value;
		if (oldValue != _headerHoverBackground)
		{
			this.onPropertyChanged(Treemap.HeaderHoverBackgroundPropertyName, oldValue, value);
		}
        return value;
	}
	public Brush getHeaderHoverBackground()
	{
		return _headerHoverBackground;
	}
	public Brush setHeaderBackground(Brush value)
	{
		Brush oldValue;
		oldValue = _headerBackground;
		_headerBackground = value;
		if (oldValue != _headerBackground)
		{
			this.onPropertyChanged(Treemap.HeaderBackgroundPropertyName, oldValue, value);
		}
        return value;
	}
	public Brush getHeaderBackground()
	{
		return _headerBackground;
	}
	public Brush setOverlayHeaderBackground(Brush value)
	{
		Brush oldValue;
		oldValue = _overlayHeaderBackground;
		_overlayHeaderBackground = value;
		if (oldValue != _overlayHeaderBackground)
		{
			this.onPropertyChanged(Treemap.OverlayHeaderBackgroundPropertyName, oldValue, value);
		}
        return value;
	}
	public Brush getOverlayHeaderBackground()
	{
		return _overlayHeaderBackground;
	}
	public Brush setHeaderTextColor(Brush value)
	{
		Brush oldValue;
		oldValue = _headerTextColor;
		_headerTextColor = value;
		if (oldValue != _headerTextColor)
		{
			this.onPropertyChanged(Treemap.HeaderTextColorPropertyName, oldValue, value);
		}
        return value;
	}
	public Brush getHeaderTextColor()
	{
		return _headerTextColor;
	}
	public Brush setHeaderDarkTextColor(Brush value)
	{
		Brush oldValue;
		oldValue = _headerDarkTextColor;
		_headerDarkTextColor = value;
		if (oldValue != _headerDarkTextColor)
		{
			this.onPropertyChanged(Treemap.HeaderDarkTextColorPropertyName, oldValue, value);
		}
        return value;
	}
	public Brush getHeaderDarkTextColor()
	{
		return _headerDarkTextColor;
	}
	public Brush setTextColor(Brush value)
	{
		Brush oldValue;
		oldValue = _textColor;
		_textColor = value;
		if (oldValue != _textColor)
		{
			this.onPropertyChanged(Treemap.TextColorPropertyName, oldValue, value);
		}
        return value;
	}
	public Brush getTextColor()
	{
		return _textColor;
	}
	public Brush setDarkTextColor(Brush value)
	{
		Brush oldValue;
		oldValue = _darkTextColor;
		_darkTextColor = value;
		if (oldValue != _darkTextColor)
		{
			this.onPropertyChanged(Treemap.DarkTextColorPropertyName, oldValue, value);
		}
        return value;
	}
	public Brush getDarkTextColor()
	{
		return _darkTextColor;
	}
	public Brush setHeaderHoverTextColor(Brush value)
	{
		Brush oldValue;
		oldValue = _headerHoverTextColor;
		_headerHoverTextColor = value;
		if (oldValue != _headerHoverTextColor)
		{
			this.onPropertyChanged(Treemap.HeaderHoverTextColorPropertyName, oldValue, value);
		}
        return value;
	}
	public Brush getHeaderHoverTextColor()
	{
		return _headerHoverTextColor;
	}
	public Brush setHeaderHoverDarkTextColor(Brush value)
	{
		Brush oldValue;
		oldValue = _headerHoverDarkTextColor;
		_headerHoverDarkTextColor = value;
		if (oldValue != _headerHoverDarkTextColor)
		{
			this.onPropertyChanged(Treemap.HeaderHoverDarkTextColorPropertyName, oldValue, value);
		}
        return value;
	}
	public Brush getHeaderHoverDarkTextColor()
	{
		return _headerHoverDarkTextColor;
	}
	/**
	 * Compared by reference; a different FontInfo object with equal contents still counts as a
	 * change.
	 */
	public FontInfo setTextStyle(FontInfo value)
	{

		FontInfo oldValue, newValue;

		oldValue = _textStyle;
		_textStyle = value;
		newValue = _textStyle;

		if (oldValue != newValue)
		{
			this.onPropertyChanged(Treemap.TextStylePropertyName, oldValue, newValue);
		}
        return value;
	}
	public FontInfo getTextStyle()
	{
		return _textStyle;
	}
	public FontInfo setHeaderTextStyle(FontInfo value)
	{

		FontInfo oldValue, newValue;

		oldValue = _headerTextStyle;
		_headerTextStyle = value;
		newValue = _headerTextStyle;

		if (oldValue != newValue)
		{
			this.onPropertyChanged(Treemap.HeaderTextStylePropertyName, oldValue, newValue);
		}
        return value;
	}
	public FontInfo getHeaderTextStyle()
	{
		return _headerTextStyle;
	}
	public TreemapHeaderDisplayMode setHeaderDisplayMode(TreemapHeaderDisplayMode value)
	{
		TreemapHeaderDisplayMode oldValue;
		TreemapHeaderDisplayMode newValue;
		oldValue = _headerDisplayMode;
		_headerDisplayMode = value;
		newValue = _headerDisplayMode;
		if (oldValue != newValue)
		{
			this.onPropertyChanged(Treemap.HeaderDisplayModePropertyName, oldValue, newValue);
		}
        return value;
	}
	public TreemapHeaderDisplayMode getHeaderDisplayMode()
	{
		return _headerDisplayMode;
	}
	/**
	 * AUTO resolves to HEADER, so the overlay margins, brushes and two-pass rendering apply only
	 * when OVERLAY is set explicitly.
	 */
	private TreemapHeaderDisplayMode getActualHeaderDisplayMode()
	{
		return this.getHeaderDisplayMode() == TreemapHeaderDisplayMode.AUTO ? TreemapHeaderDisplayMode.HEADER : this.getHeaderDisplayMode();
	}
	public double setHeaderLabelLeftMargin(double value)
	{
		double oldValue;
		oldValue = _headerLabelLeftMargin;
		_headerLabelLeftMargin = value;
		if (oldValue != _headerLabelLeftMargin)
		{
			this.onPropertyChanged(Treemap.HeaderLabelLeftMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getHeaderLabelLeftMargin()
	{
		return _headerLabelLeftMargin;
	}
	public double setHeaderLabelTopMargin(double value)
	{
		double oldValue;
		oldValue = _headerLabelTopMargin;
		_headerLabelTopMargin = value;
		if (oldValue != _headerLabelTopMargin)
		{
			this.onPropertyChanged(Treemap.HeaderLabelTopMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getHeaderLabelTopMargin()
	{
		return _headerLabelTopMargin;
	}
	public double setHeaderLabelRightMargin(double value)
	{
		double oldValue;
		oldValue = _headerLabelRightMargin;
		_headerLabelRightMargin = value;
		if (oldValue != _headerLabelRightMargin)
		{
			this.onPropertyChanged(Treemap.HeaderLabelRightMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getHeaderLabelRightMargin()
	{
		return _headerLabelRightMargin;
	}
	public double setHeaderLabelBottomMargin(double value)
	{
		double oldValue;
		oldValue = _headerLabelBottomMargin;
		_headerLabelBottomMargin = value;
		if (oldValue != _headerLabelBottomMargin)
		{
			this.onPropertyChanged(Treemap.HeaderLabelBottomMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getHeaderLabelBottomMargin()
	{
		return _headerLabelBottomMargin;
	}
	public double setOverlayHeaderLabelLeftMargin(double value)
	{
		double oldValue;
		oldValue = _overlayHeaderLabelLeftMargin;
		_overlayHeaderLabelLeftMargin = value;
		if (oldValue != _overlayHeaderLabelLeftMargin)
		{
			this.onPropertyChanged(Treemap.OverlayHeaderLabelLeftMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getOverlayHeaderLabelLeftMargin()
	{
		return _overlayHeaderLabelLeftMargin;
	}
	public double setOverlayHeaderLabelTopMargin(double value)
	{
		double oldValue;
		oldValue = _overlayHeaderLabelTopMargin;
		_overlayHeaderLabelTopMargin = value;
		if (oldValue != _overlayHeaderLabelTopMargin)
		{
			this.onPropertyChanged(Treemap.OverlayHeaderLabelTopMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getOverlayHeaderLabelTopMargin()
	{
		return _overlayHeaderLabelTopMargin;
	}
	public double setOverlayHeaderLabelRightMargin(double value)
	{
		double oldValue;
		oldValue = _overlayHeaderLabelRightMargin;
		_overlayHeaderLabelRightMargin = value;
		if (oldValue != _overlayHeaderLabelRightMargin)
		{
			this.onPropertyChanged(Treemap.OverlayHeaderLabelRightMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getOverlayHeaderLabelRightMargin()
	{
		return _overlayHeaderLabelRightMargin;
	}
	public double setOverlayHeaderLabelBottomMargin(double value)
	{
		double oldValue;
		oldValue = _overlayHeaderLabelBottomMargin;
		_overlayHeaderLabelBottomMargin = value;
		if (oldValue != _overlayHeaderLabelBottomMargin)
		{
			this.onPropertyChanged(Treemap.OverlayHeaderLabelBottomMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getOverlayHeaderLabelBottomMargin()
	{
		return _overlayHeaderLabelBottomMargin;
	}
	public double setLabelLeftMargin(double value)
	{
		double oldValue;
		oldValue = _labelLeftMargin;
		_labelLeftMargin = value;
		if (oldValue != _labelLeftMargin)
		{
			this.onPropertyChanged(Treemap.LabelLeftMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getLabelLeftMargin()
	{
		return _labelLeftMargin;
	}
	public double setLabelTopMargin(double value)
	{
		double oldValue;
		oldValue = _labelTopMargin;
		_labelTopMargin = value;
		if (oldValue != _labelTopMargin)
		{
			this.onPropertyChanged(Treemap.LabelTopMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getLabelTopMargin()
	{
		return _labelTopMargin;
	}
	public double setLabelRightMargin(double value)
	{
		double oldValue;
		oldValue = _labelRightMargin;
		_labelRightMargin = value;
		if (oldValue != _labelRightMargin)
		{
			this.onPropertyChanged(Treemap.LabelRightMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getLabelRightMargin()
	{
		return _labelRightMargin;
	}
	public double setLabelBottomMargin(double value)
	{
		double oldValue;
		oldValue = _labelBottomMargin;
		_labelBottomMargin = value;
		if (oldValue != _labelBottomMargin)
		{
			this.onPropertyChanged(Treemap.LabelBottomMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getLabelBottomMargin()
	{
		return _labelBottomMargin;
	}
	public double setParentNodeLeftMargin(double value)
	{
		double oldValue;
		oldValue = _parentNodeLeftMargin;
		_parentNodeLeftMargin = value;
		if (oldValue != _parentNodeLeftMargin)
		{
			this.onPropertyChanged(Treemap.ParentNodeLeftMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getParentNodeLeftMargin()
	{
		return _parentNodeLeftMargin;
	}
	public double setParentNodeTopMargin(double value)
	{
		double oldValue;
		oldValue = _parentNodeTopMargin;
		_parentNodeTopMargin = value;
		if (oldValue != _parentNodeTopMargin)
		{
			this.onPropertyChanged(Treemap.ParentNodeTopMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getParentNodeTopMargin()
	{
		return _parentNodeTopMargin;
	}
	public double setParentNodeRightMargin(double value)
	{
		double oldValue;
		oldValue = _parentNodeRightMargin;
		_parentNodeRightMargin = value;
		if (oldValue != _parentNodeRightMargin)
		{
			this.onPropertyChanged(Treemap.ParentNodeRightMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getParentNodeRightMargin()
	{
		return _parentNodeRightMargin;
	}
	public double setParentNodeBottomMargin(double value)
	{
		double oldValue;
		oldValue = _parentNodeBottomMargin;
		_parentNodeBottomMargin = value;
		if (oldValue != _parentNodeBottomMargin)
		{
			this.onPropertyChanged(Treemap.ParentNodeBottomMarginPropertyName, oldValue, value);
		}
        return value;
	}
	public double getParentNodeBottomMargin()
	{
		return _parentNodeBottomMargin;
	}
	public double setParentNodeLeftPadding(double value)
	{
		double oldValue;
		oldValue = _parentNodeLeftPadding;
		_parentNodeLeftPadding = value;
		if (oldValue != _parentNodeLeftPadding)
		{
			this.onPropertyChanged(Treemap.ParentNodeLeftPaddingPropertyName, oldValue, value);
		}
        return value;
	}
	public double getParentNodeLeftPadding()
	{
		return _parentNodeLeftPadding;
	}
	public double setParentNodeTopPadding(double value)
	{
		double oldValue;
		oldValue = _parentNodeTopPadding;
		_parentNodeTopPadding = value;
		if (oldValue != _parentNodeTopPadding)
		{
			this.onPropertyChanged(Treemap.ParentNodeTopPaddingPropertyName, oldValue, value);
		}
        return value;
	}
	public double getParentNodeTopPadding()
	{
		return _parentNodeTopPadding;
	}
	public double setParentNodeRightPadding(double value)
	{
		double oldValue;
		oldValue = _parentNodeRightPadding;
		_parentNodeRightPadding = value;
		if (oldValue != _parentNodeRightPadding)
		{
			this.onPropertyChanged(Treemap.ParentNodeRightPaddingPropertyName, oldValue, value);
		}
        return value;
	}
	public double getParentNodeRightPadding()
	{
		return _parentNodeRightPadding;
	}
	public double setParentNodeBottomPadding(double value)
	{
		double oldValue;
		oldValue = _parentNodeBottomPadding;
		_parentNodeBottomPadding = value;
		if (oldValue != _parentNodeBottomPadding)
		{
			this.onPropertyChanged(Treemap.ParentNodeBottomPaddingPropertyName, oldValue, value);
		}
        return value;
	}
	public double getParentNodeBottomPadding()
	{
		return _parentNodeBottomPadding;
	}
	public HorizontalAlignment setLabelHorizontalAlignment(HorizontalAlignment value)
	{
		HorizontalAlignment oldValue;
		oldValue = _labelHorizontalAlignment;
		_labelHorizontalAlignment = value;
		if (oldValue != _labelHorizontalAlignment)
		{
			this.onPropertyChanged(Treemap.LabelHorizontalAlignmentPropertyName, oldValue, value);
		}
        return value;
	}
	public HorizontalAlignment getLabelHorizontalAlignment()
	{
		return _labelHorizontalAlignment;
	}
	public VerticalAlignment setLabelVerticalAlignment(VerticalAlignment value)
	{
		VerticalAlignment oldValue;
		oldValue = _labelVerticalAlignment;
		_labelVerticalAlignment = value;
		if (oldValue != _labelVerticalAlignment)
		{
			this.onPropertyChanged(Treemap.LabelVerticalAlignmentPropertyName, oldValue, value);
		}
        return value;
	}
	public VerticalAlignment getLabelVerticalAlignment()
	{
		return _labelVerticalAlignment;
	}
	/**
	 * NaN means prepareFrame measures the header height from the header font; a number overrides
	 * it, though overlay mode still passes zero header height to the layout calculator.
	 */
	public double setHeaderHeight(double value)
	{
		double oldValue;
		oldValue = _headerHeight;
		_headerHeight = value;
		if (oldValue != _headerHeight)
		{
			this.onPropertyChanged(Treemap.HeaderHeightPropertyName, oldValue, value);
		}
        return value;
	}
	public double getHeaderHeight()
	{
		return _headerHeight;
	}
	public Brush setOutline(Brush value)
	{
		Brush oldValue;
		oldValue = _outline;
		_outline = value;
		if (oldValue != _outline)
		{
			this.onPropertyChanged(Treemap.OutlinePropertyName, oldValue, value);
		}
        return value;
	}
	public Brush getOutline()
	{
		return _outline;
	}
	public double setStrokeThickness(double value)
	{
		double oldValue;
		oldValue = _strokeThickness;
		_strokeThickness = value;
		if (oldValue != _strokeThickness)
		{
			this.onPropertyChanged(Treemap.StrokeThicknessPropertyName, oldValue, value);
		}
        return value;
	}
	public double getStrokeThickness()
	{
		return _strokeThickness;
	}
	public TreemapOrientation setLayoutOrientation(TreemapOrientation value)
	{
		TreemapOrientation oldValue;
		oldValue = _layoutOrientation;
		_layoutOrientation = value;
		if (oldValue != _layoutOrientation)
		{
			this.onPropertyChanged(Treemap.LayoutOrientationPropertyName, oldValue, value);
		}
        return value;
	}
	public TreemapOrientation getLayoutOrientation()
	{
		return _layoutOrientation;
	}
	public TreemapLayoutType setLayoutType(TreemapLayoutType value)
	{
		TreemapLayoutType oldValue;
		oldValue = _layoutType;
		_layoutType = value;
		if (oldValue != _layoutType)
		{
			this.onPropertyChanged(Treemap.LayoutTypePropertyName, oldValue, value);
		}
        return value;
	}
	public TreemapLayoutType getLayoutType()
	{
		return _layoutType;
	}
	public double setMinimumDisplaySize(double value)
	{
		double oldValue;
		oldValue = _minimumDisplaySize;
		_minimumDisplaySize = value;
		if (oldValue != _minimumDisplaySize)
		{
			this.onPropertyChanged(Treemap.MinimumDisplaySizePropertyName, oldValue, value);
		}
        return value;
	}
	public double getMinimumDisplaySize()
	{
		return _minimumDisplaySize;
	}
	/**
	 * Zero or less turns animation off in getShouldAnimate, so layouts then appear at once.
	 */
	public int setTransitionDuration(int value)
	{
		int oldValue;
		oldValue = _transitionDuration;
		_transitionDuration = value;
		if (oldValue != _transitionDuration)
		{
			this.onPropertyChanged(Treemap.TransitionDurationPropertyName, oldValue, value);
		}
        return value;
	}
	public int getTransitionDuration()
	{
		return _transitionDuration;
	}
	/**
	 * Protected because only the animator should drive it; the TransitionProgress case draws a
	 * frame for each new value.
	 */
	protected double setTransitionProgress(double value)
	{
		double oldValue;
		oldValue = _transitionProgress;
		_transitionProgress = value;
		if (oldValue != _transitionProgress)
		{
			this.onPropertyChanged(Treemap.TransitionProgressPropertyName, oldValue, value);
		}
        return value;
	}
	protected double getTransitionProgress()
	{
		return _transitionProgress;
	}
	/**
	 * Setting it directly bypasses ItemsSource, so the notify methods, which compare against
	 * ItemsSource, no longer match this source.
	 */
	public FastItemsSource setFastItemsSource(FastItemsSource value)
	{
		FastItemsSource oldValue, newValue;
		oldValue = _fastItemsSource;
		_fastItemsSource = value;
		newValue = _fastItemsSource;
		if (oldValue != newValue)
		{
			this.onPropertyChanged(Treemap.FastItemsSourcePropertyName, oldValue, newValue);
		}
        return value;
	}
	public FastItemsSource getFastItemsSource()
	{
		return _fastItemsSource;
	}
	/**
	 * Column setters are private; columns change only when a source is attached or a member path
	 * changes.
	 */
	private IFastItemColumn__1<Double> setValueColumn(IFastItemColumn__1<Double> value)
	{
		this._valueColumn = value;
        return value;
	}
	public IFastItemColumn__1<Double> getValueColumn()
	{
		return this._valueColumn;
	}
	private IFastItemColumn__1<Object> setCustomValueColumn(IFastItemColumn__1<Object> value)
	{
		this._customValueColumn = value;
        return value;
	}
	public IFastItemColumn__1<Object> getCustomValueColumn()
	{
		return this._customValueColumn;
	}
	private IFastItemColumn__1<Object> setParentIDColumn(IFastItemColumn__1<Object> value)
	{
		this._parentIDColumn = value;
        return value;
	}
	public IFastItemColumn__1<Object> getParentIDColumn()
	{
		return this._parentIDColumn;
	}
	private IFastItemColumn__1<Object> setIDColumn(IFastItemColumn__1<Object> value)
	{
		this._idColumn = value;
        return value;
	}
	public IFastItemColumn__1<Object> getIDColumn()
	{
		return this._idColumn;
	}
	private IFastItemColumn__1<Object> setLabelColumn(IFastItemColumn__1<Object> value)
	{
		this._labelColumn = value;
        return value;
	}
	public IFastItemColumn__1<Object> getLabelColumn()
	{
		return this._labelColumn;
	}
	/**
	 * Pixel scaling fields are declared next to their accessors; the constructor gives them their
	 * starting values.
	 */
	private double _pixelScalingRatio;
	public double setPixelScalingRatio(double value)
	{
		double oldValue;
		oldValue = _pixelScalingRatio;
		_pixelScalingRatio = value;
		if (oldValue != _pixelScalingRatio)
		{
			this.onPropertyChanged(Treemap.PixelScalingRatioPropertyName, oldValue, value);
		}
        return value;
	}
	public double getPixelScalingRatio()
	{
		return _pixelScalingRatio;
	}
	private double _actualPixelScalingRatio;
	public double setActualPixelScalingRatio(double value)
	{
		double oldValue;
		oldValue = _actualPixelScalingRatio;
		_actualPixelScalingRatio = value;
		if (oldValue != _actualPixelScalingRatio)
		{
			this.onPropertyChanged(Treemap.ActualPixelScalingRatioPropertyName, oldValue, value);
		}
        return value;
	}
	public double getActualPixelScalingRatio()
	{
		return _actualPixelScalingRatio;
	}
	private double _interactionPixelScalingRatio;
	public double setInteractionPixelScalingRatio(double value)
	{
		double oldValue;
		oldValue = _interactionPixelScalingRatio;
		_interactionPixelScalingRatio = value;
		if (oldValue != _interactionPixelScalingRatio)
		{
			this.onPropertyChanged(Treemap.InteractionPixelScalingRatioPropertyName, oldValue, value);
		}
        return value;
	}
	public double getInteractionPixelScalingRatio()
	{
		return _interactionPixelScalingRatio;
	}
	private double _actualInteractionPixelScalingRatio;
	public double setActualInteractionPixelScalingRatio(double value)
	{
		double oldValue;
		oldValue = _actualInteractionPixelScalingRatio;
		_actualInteractionPixelScalingRatio = value;
		if (oldValue != _actualInteractionPixelScalingRatio)
		{
			this.onPropertyChanged(Treemap.ActualInteractionPixelScalingRatioPropertyName, oldValue, value);
		}
        return value;
	}
	public double getActualInteractionPixelScalingRatio()
	{
		return _actualInteractionPixelScalingRatio;
	}
	/**
	 * Both register helpers need an attached FastItemsSource; propertyUpdatedOverride calls them
	 * only after checking for one.
	 */
	protected IFastItemColumn__1<Double> registerDoubleColumn(String memberPath)
	{
		return this.getFastItemsSource().registerColumn(memberPath);
	}
	protected IFastItemColumn__1<Object> registerObjectColumn(String memberPath)
	{
		return this.getFastItemsSource().registerColumnObject(memberPath);
	}
	/**
	 * Public way to request a relayout, e.g. after editing the contents of FillBrushes.
	 */
	public void markDirty()
	{
		this.setIsDirty(true);
		this.getView().scheduleArrange();
	}
	protected boolean setIsDirty(boolean value)
	{
		this._isDirty = value;
        return value;
	}
	protected boolean getIsDirty()
	{
		return this._isDirty;
	}
	protected boolean setIsMappingDirty(boolean value)
	{
		this._isMappingDirty = value;
        return value;
	}
	protected boolean getIsMappingDirty()
	{
		return this._isMappingDirty;
	}
	protected boolean setIsDataDirty(boolean value)
	{
		this._isDataDirty = value;
        return value;
	}
	protected boolean getIsDataDirty()
	{
		return this._isDataDirty;
	}
	/**
	 * Reflects the animator's own state, not TransitionProgress; hit testing and hover use it to
	 * pick which frame is on screen.
	 */
	public boolean getAnimating()
	{
		return this.getAnimator().animationActive();
	}

	/**
	 * Builds a fresh tree with one node per usable row, reading the registered columns by row
	 * index.
	 */
	private TreemapTreeData buildTreeData()
	{

		// A value column is required, plus a label or id column to name nodes; otherwise no tree
		// is built and prepareFrame stops early.
		if (this.getValueColumn() == null || (this.getLabelColumn() == null && this.getIDColumn() == null))
		{
			return null;
		}

		TreemapTreeData data;

		data = new TreemapTreeData();

		Object customValue, tempObj;
		double value;
		String label, id, parentID;
		TreemapTreeNode node;

		for (int i = 0; i < this.getFastItemsSource().getCount(); i++)
		{
			customValue = null;
			// The custom column is read only where it has a row at this index; otherwise the
			// node's custom value stays null.
			if (((this.getCustomValueColumn() != null) && this.getCustomValueColumn().getCount() > i))
			{
				customValue = this.getCustomValueColumn().getItem(i);
			}
			tempObj = this.getValueColumn().getItem(i);
			value = (Double)tempObj;
			id = null;
			parentID = null;
			label = "";
			if (this.getLabelColumn() != null)
			{
				tempObj = this.getLabelColumn().getItem(i);

				label = tempObj != null ? tempObj.toString() : "";
			}
			// With an id column, a row whose id is null is skipped. Spaces in ids become
			// underscores, so ids "New York" and "New_York" end up the same key.
			if (this.getIDColumn() != null)
			{
				tempObj = this.getIDColumn().getItem(i);
				if (tempObj == null)
				{
					continue;
				}
				else
				{
					id = tempObj.toString().replace(" ", "_");
				}
			}
			// Without an id column the label becomes the id, e.g. label "North America" gives id
			// "North_America". A row with an empty label is then skipped.
			if (id == null)
			{
				id = label.replace(" ", "_");
				if ((null == id || id.length() == 0))
				{
					continue;
				}
			}
			// Parent ids get the same space replacement so they match the ids built above; a null
			// parent id leaves the node without a parent.
			if (this.getParentIDColumn() != null)
			{
				tempObj = this.getParentIDColumn().getItem(i);
				if (tempObj != null)
				{
					parentID = tempObj.toString().replace(" ", "_");
				}
			}
			node = new TreemapTreeNode();
			node.setID(id);
			node.setParentID(parentID);
			node.setSourceItem(this.getFastItemsSource().getItem(i));
			node.setValue(value);
			node.setCustomValue(customValue);
			node.setLabel(label);

			data.addNode(node);
		}

		// sum runs once every node has been added, before the tree is handed to the layout.
		data.sum();

		return data;
	}

	protected TreemapLayoutCalculator setLayoutCalculator(TreemapLayoutCalculator value)
	{
		this._layoutCalculator = value;
        return value;
	}
	protected TreemapLayoutCalculator getLayoutCalculator()
	{
		return this._layoutCalculator;
	}

	/**
	 * Builds the next frame: rebuilds the tree if needed, refreshes the mapping lists, reconciles
	 * focus, lays out into the next frame, then sets each placed node's brushes, label and sizes
	 * and applies style mappings and the nodeStyling handler. It writes only the next frame;
	 * drawing is left to the caller.
	 */
	protected void prepareFrame()
	{
		if (_treeData == null)
		{
			_treeData = this.buildTreeData();
			if (_treeData == null)
			{
				return;
			}
			// The tree was rebuilt, so FocusItem is looked up again among the new node objects.
			this.onFocusItemChanged();
		}

		TreemapNodeStyleMapping currentMapping;
		TreemapTreeNode currentNode;

		int keyIndex;
		// Each node's mapping list is rebuilt by testing every mapping with appliesTo, in
		// collection order, so later mappings are applied after earlier ones.
		if (this.getIsMappingDirty())
		{
			this.setIsMappingDirty(false);
			keyIndex = 0;
			while (keyIndex < _treeData.getAllKeys().getCount())
			{
				currentNode = _treeData.getAllNodes().getItem(_treeData.getAllKeys().inner[keyIndex]);
				currentNode.getStyleMappings().clear();
				for (int i = 0; i < this.getStyleMappings().getCount(); i++)
				{
					currentMapping = this.getStyleMappings().inner[i];
					if (this.appliesTo(currentMapping, currentNode))
					{
						currentNode.getStyleMappings().add(currentMapping);
					}
				}
				keyIndex++;
			}
		}

		// Mapping lists are refreshed even when the view is not ready, but the layout below
		// measures text through the view, so it stops here.
		if (!this.getView().ready())
		{
			return;
		}

		TreemapLayoutSettings settings;

		settings = new TreemapLayoutSettings();
		settings.setTreeData(_treeData);

		// After a rebuild the focus node may be gone or replaced by a new object with the same id.
		// The first case clears focus and FocusItem; the second moves focus to the new object and
		// publishes its source item again.
		if (this.getFocusNode() != null && !_treeData.getAllNodes().containsKey(this.getFocusNode().getID()))
		{
			this.setFocusNode(null);
			this.updateFocusItem(null);
		}
		else
		{
			if (this.getFocusNode() != null)
			{
				TreemapTreeNode currentFocusNode;
				currentFocusNode = _treeData.getAllNodes().getItem(this.getFocusNode().getID());
				if (currentFocusNode != this.getFocusNode())
				{
					this.setFocusNode(currentFocusNode);
					this.updateFocusItem(this.getFocusNode());
				}
			}
		}

		settings.setViewport(this.getViewport());
		settings.setDrillNode(this.getFocusNode());
		settings.setMinimumDisplaySize(this.getMinimumDisplaySize());
		settings.setLayoutOrientation(this.getLayoutOrientation());

		TreemapHeaderDisplayMode headerDisplayMode;
		headerDisplayMode = this.getActualHeaderDisplayMode();

		double headerLabelLeftMargin;
		double headerLabelTopMargin;
		double headerLabelRightMargin;
		double headerLabelBottomMargin;
		double labelLeftMargin;
		double labelTopMargin;
		double labelRightMargin;
		double labelBottomMargin;

		HorizontalAlignment labelHorizontalAlignment;
		VerticalAlignment labelVerticalAlignment;

		double headerTextHeight;
		double labelTextHeight;

		double headerHeight;
		double labelHeight;

		headerLabelLeftMargin = this.resolveHeaderLabelLeftMargin();
		headerLabelTopMargin = this.resolveHeaderLabelTopMargin();
		headerLabelRightMargin = this.resolveHeaderLabelRightMargin();
		headerLabelBottomMargin = this.resolveHeaderLabelBottomMargin();
		labelLeftMargin = this.resolveLabelLeftMargin();
		labelTopMargin = this.resolveLabelTopMargin();
		labelRightMargin = this.resolveLabelRightMargin();
		labelBottomMargin = this.resolveLabelBottomMargin();

		labelHorizontalAlignment = this.resolveLabelHorizontalAlignment();
		labelVerticalAlignment = this.resolveLabelVerticalAlignment();

		// One line of text is sized by measuring "M" in the header and label fonts, e.g. a header
		// text height of 14 with margins 3 and 3 gives a header height of 20.
		headerTextHeight = this.getView().getDesiredHeaderTextHeight("M");
		labelTextHeight = this.getView().getDesiredTextHeight("M");

		headerHeight = headerTextHeight + headerLabelTopMargin + headerLabelBottomMargin;
		labelHeight = labelTextHeight + labelTopMargin + labelBottomMargin;

		settings.setNodePadding(new Thickness(this.getParentNodeLeftPadding(), this.getParentNodeTopPadding(), this.getParentNodeRightPadding(), this.getParentNodeBottomPadding()));
		settings.setNodeMargin(new Thickness(this.getParentNodeLeftMargin(), this.getParentNodeTopMargin(), this.getParentNodeRightMargin(), this.getParentNodeBottomMargin()));

		// An explicit HeaderHeight replaces the measured value. Overlay mode passes zero to the
		// layout calculator, while the headerHeight local is still used below for labels.
		if (!Double.isNaN(this.getHeaderHeight()))
		{
			headerHeight = this.getHeaderHeight();
		}
		settings.setHeaderHeight(headerHeight);

		if (headerDisplayMode == TreemapHeaderDisplayMode.OVERLAY)
		{
			settings.setHeaderHeight(0);
		}
		settings.setIsVisible(this.getFocusNode() == null);
		this.getLayoutCalculator().calculateLayout(this.getNextFrame(), settings);

		double computedValue;

		double min;
		double max;

		// The GLOBAL modes scan every node in the tree, so the range covers nodes outside the
		// frame too; SUM and VALUE scan only the nodes placed in the next frame. NaN values are
		// ignored; if none remain, min stays Double.MAX_VALUE and max stays -Double.MAX_VALUE.
		if (this.getFillScaleMode() == TreemapFillScaleMode.GLOBAL_SUM || this.getFillScaleMode() == TreemapFillScaleMode.GLOBAL_VALUE)
		{
			max = -Double.MAX_VALUE;
			min = Double.MAX_VALUE;

			keyIndex = 0;
			while (keyIndex < _treeData.getAllKeys().getCount())
			{
				computedValue = this.getFillScaleMode() == TreemapFillScaleMode.GLOBAL_SUM ? _treeData.getAllNodes().getItem(_treeData.getAllKeys().inner[keyIndex]).getArea() : (_treeData.getAllNodes().getItem(_treeData.getAllKeys().inner[keyIndex])).getValue();
				if (!Double.isNaN(computedValue))
				{
					min = Math.min(computedValue, min);
					max = Math.max(computedValue, max);
				}
				keyIndex++;
			}
		}
		else
		{
			max = -Double.MAX_VALUE;
			min = Double.MAX_VALUE;
			keyIndex = 0;
			while (keyIndex < this.getNextFrame().getFrameKeys().getCount())
			{
				computedValue = this.getFillScaleMode() == TreemapFillScaleMode.SUM ? (_treeData.getAllNodes().getItem(this.getNextFrame().getFrameKeys().inner[keyIndex]).getArea()) : (_treeData.getAllNodes().getItem(this.getNextFrame().getFrameKeys().inner[keyIndex])).getValue();
				if (!Double.isNaN(computedValue))
				{
					min = Math.min(computedValue, min);
					max = Math.max(computedValue, max);
				}
				keyIndex++;
			}
		}

		// Styles each placed node in frame order, using the min and max just found for the fill
		// scale.
		for (int i = 0; i < this.getNextFrame().getFrameKeys().getCount(); i++)
		{
			String key;
			key = this.getNextFrame().getFrameKeys().inner[i];
			currentNode = _treeData.getAllNodes().getItem(key);
			Brush fillBrush;
			fillBrush = this.resolveFillBrush(currentNode, min, max);
			Brush outline;
			outline = this.resolveOutlineBrush(currentNode);
			Brush headerBrush;
			headerBrush = this.resolveHeaderBrush(currentNode);
			double strokeThickness;
			strokeThickness = this.resolveStrokeThickness(currentNode);

			String label;
			double headerWidth;
			double labelHeightToFit;
			label = this.resolveActualLabel(this.getNextFrame(), currentNode, headerLabelLeftMargin, headerLabelRightMargin, labelLeftMargin, labelRightMargin, headerHeight, labelHeight);
			Brush nodeFontBrush;
			nodeFontBrush = this.resolveNodeFontBrush(currentNode, fillBrush, headerBrush);

			this.resolveNodeFontInfo(currentNode);
			// Parents are measured with the header font and leaves with the text font; a parent's
			// label height is the header height computed above.
			headerWidth = this.isHeader(currentNode) ? this.getView().getDesiredHeaderTextWidth(label) : this.getView().getDesiredTextWidth(label);
			labelHeightToFit = this.isHeader(currentNode) ? headerHeight : this.getView().getDesiredTextHeight(label);

			this.getNextFrame().setAppearance(currentNode, label, fillBrush, outline, headerBrush, nodeFontBrush, strokeThickness, headerDisplayMode, headerWidth, labelHeightToFit, headerLabelLeftMargin, headerLabelTopMargin, headerLabelRightMargin, headerLabelBottomMargin, labelLeftMargin, labelTopMargin, labelRightMargin, labelBottomMargin, labelHorizontalAlignment, labelVerticalAlignment);

			if (currentNode.getStyleMappings().getCount() > 0)
			{
				for (int j = 0; j < currentNode.getStyleMappings().getCount(); j++)
				{
					TreemapNodeStyleMapping mapping;
					boolean parent;
					mapping = currentNode.getStyleMappings().inner[j];
					// Mappings that target CHILD apply only to leaves; any other target type
					// applies to every node that it matched.
					parent = ((currentNode.getChildren() != null) && currentNode.getChildren().getCount() > 0);
					if (mapping.getTargetType() != TreemapNodeStyleMappingTargetType.CHILD || !parent)
					{
						
						this.getNextFrame().applyStyleMapping(currentNode, currentNode.getStyleMappings().inner[j], new Func__4<TreemapTreeNode, Brush, Brush, Brush>(this, "Lorvotor.Controls.Charts.Implementation.Treemap.ResolveNodeFontBrush")
						{
							public Brush invoke(TreemapTreeNode node, Brush fillBrush, Brush headerBrush)
							{
								return Treemap.this.resolveNodeFontBrush(node, fillBrush, headerBrush);
							}
						});
					}
				}
			}

			// The handler gets a fresh, empty style to fill in, and that style is applied after
			// the node's style mappings.
			if (this.getNodeStyling() != null)
			{
				boolean isParent;
				TreemapNodeStylingEventArgs stylingArgs;
				stylingArgs = new TreemapNodeStylingEventArgs();
				stylingArgs.setItem(currentNode.getSourceItem());
				TreemapTreeNode parentNode;
				// Parent fields are filled only when the parent id is present in the tree;
				// otherwise they keep their defaults.
				if ((currentNode.getParentID() != null && _treeData.getAllNodes().containsKey(currentNode.getParentID())))
				{
					parentNode = _treeData.getAllNodes().getItem(currentNode.getParentID());
					stylingArgs.setParentItem(parentNode.getSourceItem());
					stylingArgs.setParentLabel(parentNode.getLabel());
					stylingArgs.setParentSum(parentNode.getArea());
					stylingArgs.setParentValue(parentNode.getValue());
				}
				stylingArgs.setSum(currentNode.getArea());
				stylingArgs.setValue(currentNode.getValue());
				stylingArgs.setLabel(currentNode.getLabel());
				stylingArgs.setCustomValue(currentNode.getCustomValue());
				isParent = (currentNode.getChildren() != null && currentNode.getChildren().getCount() > 0);
				if (isParent)
				{
					stylingArgs.setIsParent(true);
				}
				stylingArgs.setStyle(new TreemapNodeStyle());
				this.getNodeStyling().invoke(this, stylingArgs);
				
				this.getNextFrame().applyStyleMapping(currentNode, stylingArgs.getStyle(), new Func__4<TreemapTreeNode, Brush, Brush, Brush>(this, "Lorvotor.Controls.Charts.Implementation.Treemap.ResolveNodeFontBrush")
				{
					public Brush invoke(TreemapTreeNode node, Brush fillBrush, Brush headerBrush)
					{
						return Treemap.this.resolveNodeFontBrush(node, fillBrush, headerBrush);
					}
				});
			}
		}
	}

	/**
	 * A node with at least one child is drawn with a header; a node without children is a leaf and
	 * is drawn with a label.
	 */
	private boolean isHeader(TreemapTreeNode node)
	{
		return (node.getChildren() != null && node.getChildren().getCount() > 0);
	}

	/**
	 * The label resolvers return the properties as they stand; only the header margin resolvers
	 * below depend on the display mode.
	 */
	private double resolveLabelBottomMargin()
	{
		return this.getLabelBottomMargin();
	}

	private double resolveLabelRightMargin()
	{
		return this.getLabelRightMargin();
	}

	private double resolveLabelTopMargin()
	{
		return this.getLabelTopMargin();
	}

	private double resolveLabelLeftMargin()
	{
		return this.getLabelLeftMargin();
	}

	private HorizontalAlignment resolveLabelHorizontalAlignment()
	{
		return this.getLabelHorizontalAlignment();
	}

	private VerticalAlignment resolveLabelVerticalAlignment()
	{
		return this.getLabelVerticalAlignment();
	}

	/**
	 * Overlay headers use their own margins; every other display mode uses the normal header
	 * margins.
	 */
	private double resolveHeaderLabelBottomMargin()
	{
		if (this.getActualHeaderDisplayMode() == TreemapHeaderDisplayMode.OVERLAY)
		{
			return this.getOverlayHeaderLabelBottomMargin();
		}
		else
		{
			return this.getHeaderLabelBottomMargin();
		}
	}

	private double resolveHeaderLabelRightMargin()
	{
		if (this.getActualHeaderDisplayMode() == TreemapHeaderDisplayMode.OVERLAY)
		{
			return this.getOverlayHeaderLabelRightMargin();
		}
		else
		{
			return this.getHeaderLabelRightMargin();
		}
	}

	private double resolveHeaderLabelTopMargin()
	{
		if (this.getActualHeaderDisplayMode() == TreemapHeaderDisplayMode.OVERLAY)
		{
			return this.getOverlayHeaderLabelTopMargin();
		}
		else
		{
			return this.getHeaderLabelTopMargin();
		}
	}

	private double resolveHeaderLabelLeftMargin()
	{
		if (this.getActualHeaderDisplayMode() == TreemapHeaderDisplayMode.OVERLAY)
		{
			return this.getOverlayHeaderLabelLeftMargin();
		}
		else
		{
			return this.getHeaderLabelLeftMargin();
		}
	}

	/**
	 * Shortens text to fit maxWidth with margins, returning the text itself, a prefix ending in an
	 * ellipsis, the ellipsis alone, or an empty string in HIDE mode. Header nodes are measured
	 * with the header font, leaves with the text font.
	 */
	public String trimTextBlock(TreemapTreeNode node, String text, double maxWidth, double leftMargin, double rightMargin)
	{

		String target;

		target = text;

		int max;
		int middle;
		double targetWidth;
		double probeWidth;
		String probe;
		max = text.length();

		String ellipsis;

		// The ellipsis width is measured once and cached in _collapsingWidth for all later calls.
		if (Double.isNaN(_collapsingWidth))
		{
			if (this.isHeader(node))
			{
				_collapsingWidth = this.getView().getDesiredHeaderTextWidth("…");
			}
			else
			{
				_collapsingWidth = this.getView().getDesiredTextWidth("…");
			}
		}

		if (maxWidth <= _collapsingWidth + leftMargin + rightMargin)
		{
			// not more than an ellipsis fits between the margins
			if (this.getActualLabelHorizontalFitMode() == TreemapLabelHorizontalFitMode.HIDE)
			{
				return "";
			}
			else
			{
				return "…";
			}
		}
		ellipsis = "…";
		if (this.isHeader(node))
		{
			targetWidth = this.getView().getDesiredHeaderTextWidth(text);
		}
		else
		{
			targetWidth = this.getView().getDesiredTextWidth(text);
		}
		// Text that fits with its margins is returned unchanged, even in HIDE mode.
		if (targetWidth + leftMargin + rightMargin <= maxWidth)
		{
			return text;
		}
		// estimate the cut position from the width ratio, then probe whether it still fits
		middle = (int)Math.ceil(max * (maxWidth / (targetWidth + leftMargin + rightMargin)));
		// The cut position is first guessed from the width ratio, e.g. "Revenue" (7 chars)
		// measuring 70 with margins 5 and 5 in width 50: 80 > 50, so middle = ceil(7 × 50 / 80) =
		// 5 and the probe is "Reven…". If it fits, one more character is tried, and if "Revenu…"
		// fits as well, middle jumps to the full length.
		probe = StringHelper.add(StringHelper.substring(text, 0, middle), ellipsis);
		probeWidth = this.isHeader(node) ? this.getView().getDesiredHeaderTextWidth(probe) : this.getView().getDesiredTextWidth(probe);
		if (!(probeWidth + leftMargin + rightMargin > maxWidth))
		{
			middle++;
			probe = StringHelper.add(StringHelper.substring(text, 0, middle), ellipsis);
			probeWidth = this.isHeader(node) ? this.getView().getDesiredHeaderTextWidth(probe) : this.getView().getDesiredTextWidth(probe);
			if (!(probeWidth + leftMargin + rightMargin > maxWidth))
			{
				middle = max;
			}
		}
		// Each pass cuts to middle - 1 characters plus an ellipsis, so middle starts one above the
		// first candidate, then measures again until the text fits. In HIDE mode the first needed
		// cut returns an empty string instead. When middle reaches 0 the loop stops with the
		// ellipsis alone.
		while (targetWidth + leftMargin + rightMargin > maxWidth)
		{
			if (middle == 0)
			{
				break;
			}
			middle--;
			// target already ends in an ellipsis from the previous pass; cutting to middle
			// characters removes it together with one more text character.
			target = StringHelper.substring(target, 0, middle);
			target = StringHelper.add(target, ellipsis);
			if (this.getActualLabelHorizontalFitMode() == TreemapLabelHorizontalFitMode.HIDE)
			{
				return "";
			}
			if (this.isHeader(node))
			{
				targetWidth = this.getView().getDesiredHeaderTextWidth(target);
			}
			else
			{
				targetWidth = this.getView().getDesiredTextWidth(target);
			}
		}
		return target;
	}

	/**
	 * Builds the text a node shows: the root title for a null node, a breadcrumb for the focused
	 * node, otherwise the node's own label, then trims it to the node's width.
	 */
	private String resolveActualLabel(TreemapFrame nextFrame, TreemapTreeNode node, double headerLeftMargin, double headerRightMargin, double labelLeftMargin, double labelRightMargin, double headerHeight, double labelHeight)
	{
		double labelMarginLeft;
		double labelMarginRight;
		labelMarginRight = 0;
		labelMarginLeft = 0;
		if (node == null)
		{
			// With the defaults this gives "Root : ". An empty or null root title gives an empty
			// label.
			if (this.getBreadcrumbSequence() != null && this.getRootTitle() != null && !StringHelper.isNullOrEmpty(this.getRootTitle()))
			{
				return StringHelper.add(this.getRootTitle(), this.getBreadcrumbSequence());
			}
			return "";
		}
		Rect bounds;
		bounds = nextFrame.getBounds(node);
		double nodeWidth;
		nodeWidth = bounds._width;
		double nodeHeight;
		nodeHeight = bounds._height;
		String label;
		label = node.getLabel();
		// For the focused node, ancestor labels are prefixed nearest first, e.g. France under
		// Europe shows "Root : Europe : France" with the default title and sequence. The walk
		// stops at a parent id missing from the tree.
		if (this.getFocusNode() != null && this.getFocusNode() == node && this.getBreadcrumbSequence() != null)
		{
			for (TreemapTreeNode workingNode = node;;)
			{
				if (!(workingNode.getParentID() != null))
				{
					break;
				}
				if (_treeData.getAllNodes().containsKey(workingNode.getParentID()))
				{
					
					workingNode = _treeData.getAllNodes().getItem(workingNode.getParentID());
					if (workingNode.getLabel() != null)
					{
						label = StringHelper.add(StringHelper.add(workingNode.getLabel(), this.getBreadcrumbSequence()), label);
					}
				}
				else
				{
					break;
				}
			}
			if (this.getRootTitle() != null && !StringHelper.isNullOrEmpty(this.getRootTitle()))
			{
				label = StringHelper.add(StringHelper.add(this.getRootTitle(), this.getBreadcrumbSequence()), label);
			}
		}

		boolean hasFrame;
		hasFrame = nextFrame.hasFrame(node.getID());
		// A node without a frame keeps zero margins and skips the height check, but is still
		// trimmed to its bounds' width.
		if (hasFrame)
		{
			nextFrame.getNodeFrame(node.getID());
			if (node.getChildren().getCount() > 0)
			{
				// In HIDE mode the header is blanked when the node is shorter than one header
				// line; SHOW and AUTO keep it.
				if (this.getActualLabelVerticalFitMode() == TreemapLabelVerticalFitMode.HIDE)
				{
					if (nodeHeight < headerHeight)
					{
						return "";
					}
				}
				labelMarginLeft = headerLeftMargin;
				labelMarginRight = headerRightMargin;
			}
			else
			{
				if (this.getActualLabelVerticalFitMode() == TreemapLabelVerticalFitMode.HIDE)
				{
					if (nodeHeight < labelHeight)
					{
						return "";
					}
				}
				labelMarginLeft = labelLeftMargin;
				labelMarginRight = labelRightMargin;
			}
		}
		return this.trimTextBlock(node, label, nodeWidth, labelMarginLeft , labelMarginRight);
	}

	/**
	 * The node is not used; every node gets the same thickness.
	 */
	private double resolveStrokeThickness(TreemapTreeNode node)
	{
		if (!Double.isNaN(this.getStrokeThickness()))
		{
			return this.getStrokeThickness();
		}
		return _defaultStrokeThickness;
	}

	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
			this.propertyChanged = value;
	}

	public PropertyChangedEventHandler  getPropertyChanged()
	{
		return propertyChanged;
	}

	/**
	 * Overlay mode uses the overlay brushes. Otherwise a hovered header gets the hover brush, and
	 * other headers get HeaderBackground or, when that is null, the view's default.
	 */
	private Brush resolveHeaderBrush(TreemapTreeNode node)
	{
		if (this.getActualHeaderDisplayMode() == TreemapHeaderDisplayMode.OVERLAY)
		{
			return this.resolveOverlayHeaderBrush(node);
		}

		if (node == this.getHoveredHeaderNode())
		{
			return this.resolveHoveredHeaderBrush(node);
		}
		else
		{

			if (this.getHeaderBackground() != null)
			{
				return this.getHeaderBackground();
			}
			else
			{
				return this.getView().getDefaultHeaderBrush();
			}
		}
	}

	private Brush resolveOverlayHeaderBrush(TreemapTreeNode node)
	{
		if (node == this.getHoveredHeaderNode())
		{
			return this.resolveOverlayHoveredHeaderBrush(node);
		}
		else
		{

			if (this.getOverlayHeaderBackground() != null)
			{
				return this.getOverlayHeaderBackground();
			}
			else
			{
				return this.getView().getDefaultOverlayHeaderBrush();
			}
		}
	}

	/**
	 * Parents are matched against their header brush and leaves against their fill brush, each
	 * time handing a text brush and a dark text brush to BrushUtil.getContrastingBrush. Each
	 * candidate falls back to the view default when its property is null. Hovered parent headers
	 * use the hover colors instead.
	 */
	private Brush resolveNodeFontBrush(TreemapTreeNode node, Brush fillBrush, Brush headerBrush)
	{

		Brush brush;
		Brush darkTextBrush;
		Brush rawDarkTextBrush;

		Brush headerDarkTextBrush;
		Brush rawHeaderDarkTextBrush;

		Brush headerTextBrush;
		Brush rawHeaderTextBrush;

		Brush textBrush;
		Brush rawTextBrush;

		if (node.getChildren().getCount() > 0)
		{
			// has children
			if (node == this.getHoveredHeaderNode())
			{
				return this.resolveHoveredHeaderFontBrush(node, headerBrush);
			}
			rawHeaderDarkTextBrush = this.getView().getDefaultHeaderDarkFontBrush();
			rawHeaderTextBrush = this.getView().getDefaultHeaderFontBrush();
			headerTextBrush = this.getHeaderTextColor() != null ? this.getHeaderTextColor() : rawHeaderTextBrush;
			headerDarkTextBrush = this.getHeaderDarkTextColor() != null ? this.getHeaderDarkTextColor() : rawHeaderDarkTextBrush;
			brush = BrushUtil.getContrastingBrush(headerBrush, headerTextBrush, headerDarkTextBrush);
			return brush;
		}
		else
		{
			rawDarkTextBrush = this.getView().getDefaultDarkTextColor();
			rawTextBrush = this.getView().getDefaultTextColor();
			textBrush = this.getTextColor() != null ? this.getTextColor() : rawTextBrush;
			darkTextBrush = this.getDarkTextColor() != null ? this.getDarkTextColor() : rawDarkTextBrush;

			brush = BrushUtil.getContrastingBrush(fillBrush, textBrush, darkTextBrush);
			return brush;
		}
	}

	/**
	 * Parents use HeaderTextStyle and leaves TextStyle; both fall back to the view's default text
	 * style when null.
	 */
	private FontInfo resolveNodeFontInfo(TreemapTreeNode node)
	{
		if (node.getChildren().getCount() > 0)
		{
			// has children
			if (this.getHeaderTextStyle() != null)
			{
				return this.getHeaderTextStyle();
			}
			return this.getView().getDefaultTextStyle();
		}
		else
		{
			if (this.getTextStyle() != null)
			{
				return this.getTextStyle();
			}
			return this.getView().getDefaultTextStyle();
		}
	}

	/**
	 * Attach and detach only forward to the view; the model's state and frames are kept.
	 */
	public void onDetachedFromUI()
	{
		this.getView().onDetachedFromUI();
	}

	public void onAttachedToUI()
	{
		this.getView().onAttachedToUI();
	}
	private Brush resolveHoveredHeaderBrush(TreemapTreeNode node)
    {
        if (this.getHeaderHoverBackground() != null)
        {
            return this.getHeaderHoverBackground();
        }
        else
        {
            return this.getView().getDefaultHeaderHoverBrush();
        }
    }
	private Brush resolveOverlayHoveredHeaderBrush(TreemapTreeNode node)
    {
        if (this.getOverlayHeaderHoverBackground() != null)
        {
            return this.getOverlayHeaderHoverBackground();
        }
        else
        {
            return this.getView().getDefaultOverlayHeaderHoverBrush();
        }
    }
	/**
	 * Hover text colors fall back to the normal header text colors, which fall back to the view
	 * defaults; e.g. with only HeaderTextColor set, a hovered header uses it as the light
	 * candidate.
	 */
	private Brush resolveHoveredHeaderFontBrush(TreemapTreeNode node, Brush headerBrush)
    {

        Brush rawHeaderDarkTextBrush;

        Brush rawHeaderTextBrush;
		Brush headerTextBrush;
		Brush headerDarkTextBrush;
		Brush defaultHover;

        rawHeaderDarkTextBrush = this.getView().getDefaultHeaderDarkFontBrush();
        rawHeaderTextBrush = this.getView().getDefaultHeaderFontBrush();

        headerTextBrush = this.getHeaderTextColor() != null ? this.getHeaderTextColor() : rawHeaderTextBrush;
        headerDarkTextBrush = this.getHeaderDarkTextColor() != null ? this.getHeaderDarkTextColor() : rawHeaderDarkTextBrush;

		defaultHover = this.getHeaderHoverTextColor() != null ? this.getHeaderHoverTextColor() : headerTextBrush;

        return BrushUtil.getContrastingBrush(headerBrush, defaultHover, this.getHeaderHoverDarkTextColor() != null ? this.getHeaderHoverDarkTextColor() : headerDarkTextBrush);
    }
	/**
	 * Every node gets the same outline: Outline when set, otherwise the view default.
	 */
	private Brush resolveOutlineBrush(TreemapTreeNode node)
	{
		if (this.getOutline() != null)
		{
			return this.getOutline();
		}
		else
		{
			return this.getView().getDefaultOutlineBrush();
		}
	}

	/**
	 * Maps the node's value onto FillBrushes: position 0 is the first brush and Count - 1 the
	 * last, with the min and max from prepareFrame as the two ends. With no brushes, or a NaN
	 * value, the unknown-value brush is used.
	 */
	private Brush resolveFillBrush(TreemapTreeNode node, double min, double max)
	{
		if (this.getFillBrushes() == null || this.getFillBrushes().getCount() == 0)
		{
			return this.resolveUnknownValueBrush(node);
		}

		double computedValue;
		computedValue = this.getNodeValue(node);
		if (Double.isNaN(computedValue))
		{
			return this.resolveUnknownValueBrush(node);
		}
		double scaledValue;
		double normalizeMax;
		// Logarithmic scaling needs a positive base and a positive value, e.g. base 10, min 1, max
		// 1000 and value 100 give 2 of 3, so with four brushes the position is 2 / 3 × 3 = 2, the
		// third brush. Values of zero or less get the unknown-value brush.
		if (this.getIsFillScaleLogarithmic() && this.getFillScaleLogarithmBase() > 0)
		{
			if (!(computedValue > 0))
			{
				return this.resolveUnknownValueBrush(node);
			}
			scaledValue = MathHelpers.logBase(computedValue, this.getFillScaleLogarithmBase()) - MathHelpers.logBase(min, this.getFillScaleLogarithmBase());
			normalizeMax = MathHelpers.logBase(max, this.getFillScaleLogarithmBase()) - MathHelpers.logBase(min, this.getFillScaleLogarithmBase());
		}
		else
		{
			// Linear scaling, e.g. min 10, max 50 and value 30 with four brushes give 20 / 40 × 3
			// = 1.5.
			scaledValue = computedValue - min;
			normalizeMax = max - min;
		}
		double position;
		// If min equals max, normalizeMax is zero and the division gives NaN. The brush then
		// depends on BrushCollectionUtil.getInterpolatedBrush.
		position = scaledValue / normalizeMax * (this.getFillBrushes().getCount() - 1);
		return BrushCollectionUtil.getInterpolatedBrush(this.getFillBrushes(), position);
	}

	/**
	 * The SUM modes read the node's area and the VALUE modes its own value; any other mode falls
	 * back to the area.
	 */
	private double getNodeValue(TreemapTreeNode node)
	{
		double nodeValue;
		nodeValue = Double.NaN;

		switch (this.getFillScaleMode())
		{
			case SUM:
			case GLOBAL_SUM:
				nodeValue = node.getArea();
				break;
			case VALUE:
			case GLOBAL_VALUE:
				nodeValue = node.getValue();
				break;
			default:
				nodeValue = node.getArea();
				break;
		}
		return nodeValue;
	}

	/**
	 * The node is ignored; every unknown value gets the view's default header brush.
	 */
	private Brush resolveUnknownValueBrush(TreemapTreeNode node)
	{
		return this.getView().getDefaultHeaderBrush();
	}

	/**
	 * Fills pooled visuals from a frame in key order and trims the pool to the number used. In
	 * overlay mode a second pass draws the parents again after all nodes, with fill and outline
	 * cleared, so overlay headers land above their children; the first pass hides those overlay
	 * headers.
	 */
	protected void renderFrame(TreemapFrame renderFrame)
	{
		List__1<TreemapVisual> renderedVisuals;
		int visualCount;
		renderedVisuals = new List__1<TreemapVisual>(new TypeInfo(TreemapVisual.class));
		Pool__1<TreemapVisual> visuals;
		visuals = this.getView().getVisuals();
		if (this.getActualHeaderDisplayMode() == TreemapHeaderDisplayMode.OVERLAY)
		{
			visualCount = this.renderFrames(renderFrame, false, 0, visuals, new Func__2<TreemapNodeFrame, Boolean>()
			{
				public Boolean invoke(TreemapNodeFrame nodeFrame)
				{
					return true;
				}
			}, renderedVisuals);
			visualCount = this.renderFrames(renderFrame, true, visualCount, visuals, new Func__2<TreemapNodeFrame, Boolean>()
			{
				public Boolean invoke(TreemapNodeFrame nodeFrame)
				{
					return nodeFrame.getNode().getChildren() != null && nodeFrame.getNode().getChildren().getCount() > 0;
				}
			}, renderedVisuals);
		}
		else
		{
			visualCount = this.renderFrames(renderFrame, false, 0, visuals, new Func__2<TreemapNodeFrame, Boolean>()
			{
				public Boolean invoke(TreemapNodeFrame nodeFrame)
				{
					return true;
				}
			}, renderedVisuals);
		}
		// The pool count is cut to the visuals used, and the view receives only the visuals drawn
		// this time.
		visuals.setCount(visualCount);
		this.getView().completeRender(renderedVisuals);
	}

	/**
	 * visualCount is the pool index to start from, so the second pass continues after the first;
	 * the returned value is the next free index.
	 */
	private int renderFrames(TreemapFrame renderFrame, boolean isOverlay, int visualCount, Pool__1<TreemapVisual> visuals, Func__2<TreemapNodeFrame, Boolean> rule, List__1<TreemapVisual> renderedVisuals)
	{
		int visualsToSkip;
		visualsToSkip = visualCount;
		int i;
		String key;
		TreemapNodeFrame nodeFrame;
		TreemapVisual currentVisual;
		boolean hasChildren;
		boolean hasHeader;

		i = 0;
		while (i < renderFrame.getFrameKeys().getCount())
		{
			key = renderFrame.getFrameKeys().inner[i];
			nodeFrame = renderFrame.getNodeFrame(key);
			if (rule.invoke(nodeFrame))
			{

				// A node with empty or zero-size bounds collapses the visual at this index without
				// advancing, so the next drawn node reuses that same visual.
				currentVisual = visuals.getItem(visualsToSkip);

				if ((nodeFrame.getBounds().getIsEmpty()) || (nodeFrame.getBounds()._width == 0 && nodeFrame.getBounds()._height == 0))
				{
					currentVisual.setVisibility(Visibility.COLLAPSED);
				}
				else
				{
					visualsToSkip++;

					renderedVisuals.add(currentVisual);

					hasChildren = nodeFrame.getNode().getChildren().getCount() != 0;
					// true when this parent node shows its header as an overlay
					hasHeader = hasChildren && nodeFrame.getHeaderDisplayMode() == TreemapHeaderDisplayMode.OVERLAY;

					currentVisual.setFontInfo(this.resolveNodeFontInfo(nodeFrame.getNode()));
					currentVisual.setFillBrush(nodeFrame.getFillColor());
					currentVisual.setOutlineBrush(nodeFrame.getOutlineColor());
					currentVisual.setHeaderBrush(nodeFrame.getHeaderColor());
					currentVisual.setHeaderLabelMargin(new Thickness(nodeFrame.getHeaderLabelLeftMargin(), nodeFrame.getHeaderLabelTopMargin(), nodeFrame.getHeaderLabelRightMargin(), nodeFrame.getHeaderLabelBottomMargin()));
					currentVisual.setLabelMargin(new Thickness(nodeFrame.getLabelLeftMargin(), nodeFrame.getLabelTopMargin(), nodeFrame.getLabelRightMargin(), nodeFrame.getLabelBottomMargin()));
					currentVisual.setNodeFontBrush(nodeFrame.getNodeFontBrush());
					currentVisual.setHeaderText(nodeFrame.getLabel());
					currentVisual.setStrokeThickness(nodeFrame.getStrokeThickness());
					currentVisual.setVisibility(Visibility.VISIBLE);

					Rect rect;
					// snap to whole pixels even when not animating, to reduce the blur of anti-aliased edges

					rect = snapBounds(nodeFrame.getBounds(), nodeFrame.getStrokeThickness());

					currentVisual.setBounds(rect);
					currentVisual.setIsLeaf(!hasChildren);
					// A parent shows either a normal header or an overlay header, never both; a
					// leaf shows only its leaf label.
					currentVisual.setHeaderVisibility(hasChildren && hasHeader == false ? Visibility.VISIBLE : Visibility.COLLAPSED);
					currentVisual.setOverlayHeaderVisibility(hasChildren && hasHeader == true ? Visibility.VISIBLE : Visibility.COLLAPSED);
					currentVisual.setLeafVisibility(!hasChildren ? Visibility.VISIBLE : Visibility.COLLAPSED);
					currentVisual.setHeaderWidth(nodeFrame.getHeaderWidth());
					currentVisual.setHeaderHeight(nodeFrame.getHeaderHeight());
					currentVisual.setLabelHorizontalAlignment(nodeFrame.getLabelHorizontalAlignment());
					currentVisual.setLabelVerticalAlignment(nodeFrame.getLabelVerticalAlignment());
					// The first pass hides overlay headers, which the second pass then draws over
					// the children.
					if (!isOverlay && hasChildren && hasHeader)
					{
						currentVisual.setOverlayHeaderVisibility(Visibility.COLLAPSED);
					}
					if (isOverlay && hasChildren && hasHeader)
					{
						currentVisual.setFillBrush(null);
						currentVisual.setOutlineBrush(null);
					}
				}
			}
			i++;
		}
		return visualsToSkip;
	}

	/**
	 * Floors each edge, then aligns it for the stroke, e.g. stroke 1 with left 10.7 and right
	 * 110.2: floored to 10 and 110, shifted to 10.5 and 110.5, width 100. The size comes from the
	 * snapped edges, not from the original width.
	 */
	private Rect snapBounds(Rect rect, double strokeThickness)
	{
		double top;
		double right;
		double bottom;
		double left;

		top = alignLineToPixels(Math.floor(rect._top), strokeThickness);
		bottom = alignLineToPixels(Math.floor(rect._bottom), strokeThickness);
		right = alignLineToPixels(Math.floor(rect._right), strokeThickness);
		left = alignLineToPixels(Math.floor(rect._left), strokeThickness);
		return new Rect(left, top, right - left, bottom - top);
	}

	/**
	 * A fractional thickness such as 1.5 leaves the position as it is. The callers here pass
	 * floored values, so targetPosition + 0.5 < linePosition never holds for them and the
	 * direction is always 1: thickness 3 moves 10 to 10.5, while thickness 2 keeps 10.
	 */
	private double alignLineToPixels(double linePosition, double thickness)
	{
		// if thickness is 0 or negative, return the original linePosition.
		if (thickness <= 0)
		{
			return linePosition;
		}
		double modOfThickness;
		modOfThickness = thickness % 2;

		double targetPosition;
		int roundingDirection;

		// Only whole-pixel thicknesses are snapped: even ones to a pixel edge, odd ones to a pixel center.
		if (modOfThickness == 1 || (modOfThickness) == 0)
		{
			targetPosition = Math.floor(linePosition);
			// past the half-way point, round up instead of down
			roundingDirection = ((targetPosition + 0.5 < linePosition) ? -1 : 1);
			if (roundingDirection < 0)
			{
				targetPosition = Math.ceil(linePosition);
			}

			linePosition = targetPosition;

			// Odd thickness: move half a pixel so the line is centered on a pixel
			// and a thin line isn't blurred across two pixels.
			if (modOfThickness == 1)
			{
				linePosition += roundingDirection * 0.5;
			}
		}
		return linePosition;
	}

	/**
	 * Rendering needs a non-empty viewport and a ready view; renderTreeMap returns at once
	 * otherwise.
	 */
	protected boolean isValid()
	{
		return !this.getViewport().getIsEmpty() && this.getView().ready();
	}

	/**
	 * Main render entry: rotates frames when dirty, lays out into the next frame, then either
	 * starts a transition from the previous layout or draws the next frame directly. When nothing
	 * is dirty and a transition is running, it only draws the next blended frame.
	 */
	public void renderTreeMap()
	{
		if (!this.isValid())
		{
			return;
		}
		// Before a new layout the buffers rotate so the layout is written into a frame not on
		// screen. When not animating, the last target becomes the start and the old start buffer
		// becomes the target. When animating, the blended frame on screen becomes the start, so
		// the new transition begins from that in-between state, and the old start buffer becomes
		// current.
		if (this.getIsDirty())
		{
			TreemapFrame oldPrevious;
			oldPrevious = this.getPreviousFrame();
			if (this.getAnimating())
			{
				if (this.getAnimator().getNeedsFlush())
				{
					this.getAnimator().flush();
				}
				this.setPreviousFrame(this.getCurrentFrame());
				this.setCurrentFrame(oldPrevious);
			}
			else
			{
				this.setPreviousFrame(this.getNextFrame());
				this.setNextFrame(oldPrevious);
			}
		}
		else
		{
			// Nothing changed but a transition is running, so the next blended frame is drawn.
			if (this.getAnimating())
			{
				this.getCurrentFrame().interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());
				this.renderFrame(this.getCurrentFrame());
			}
		}

		if (this.getIsDirty())
		{
			this.prepareFrame();
		}

		// startAnimation resets progress to 0, so the first blended frame matches the start
		// layout.
		if (this.getIsDirty() && this.getShouldAnimate())
		{
			this.startAnimation();
			this.getCurrentFrame().interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());
			this.renderFrame(this.getCurrentFrame());
		}
		else if (this.getIsDirty())
		{
			this.renderFrame(this.getNextFrame());
		}

		// Dirty is cleared only after drawing, and renderComplete is reported even when nothing
		// was drawn.
		this.setIsDirty(false);
		this.getView().renderComplete();
	}

	/**
	 * Decides whether a style mapping matches a node. The mapping mode picks the node's value,
	 * area or custom value; numbers match an exact mapping value or else a range, strings match an
	 * equal string, and any other value goes to ObjectUtil.equalsStatic.
	 */
	private boolean appliesTo(TreemapNodeStyleMapping mapping, TreemapTreeNode node)
	{
		Object computedValue;

		computedValue = null;

		switch (mapping.getMappingMode())
		{
			case VALUE:
				computedValue = node.getValue();
				break;
			case SUM:
				computedValue = node.getArea();
				break;
			case CUSTOM_VALUE:
				computedValue = node.getCustomValue();
				break;
		}

		if (this.isNumber(computedValue))
		{
			double computedValDouble;
			double mappingVal;
			computedValDouble = this.asNumber(computedValue);
			if (mapping.getValue() != null)
			{
				if (!this.isNumber(mapping.getValue()))
				{
					return false;
				}
				// do = comparison
				mappingVal = this.asNumber(mapping.getValue());
				// NaN equals NaN here, unlike Java's ==, so a mapping whose value is NaN matches
				// nodes whose value is NaN.
				if (Double.isNaN(mappingVal) && Double.isNaN(computedValDouble))
				{
					return true;
				}
				return computedValDouble == mappingVal;
			}

			// Range checks include both ends. A range with one bound left NaN matches nothing,
			// because any comparison with NaN is false.
			if (!Double.isNaN(mapping.getMinimumValue()) || !Double.isNaN(mapping.getMaximumValue()))
			{
				double minimum;
				double maximum;
				minimum = mapping.getMinimumValue();
				maximum = mapping.getMaximumValue();
				if (computedValDouble >= minimum && computedValDouble <= maximum)
				{
					return true;
				}
			}
		}
		else if (this.isString(computedValue))
		{
			// A string value matches only a mapping value that is an equal string; a numeric
			// mapping value never matches a string.
			if (mapping.getValue() != null && this.isString(mapping.getValue()))
			{
				return ((String)mapping.getValue()).equals((String)computedValue);

			}
			else
			{
				return false;
			}
		}
		else
		{
			// Other values, including a null custom value, are compared with the mapping value by
			// ObjectUtil.equalsStatic.
			return ObjectUtil.equalsStatic(computedValue, mapping.getValue());
		}
		return false;
	}

	private boolean isString(Object value)
	{
		return value instanceof String;
	}

	/**
	 * Converts the boxed number types that isNumber accepts; anything else gives NaN.
	 */
	private double asNumber(Object value)
	{
		if (value instanceof Double)
		{

			return ((Double)value).doubleValue();
		}
		if (value instanceof Integer)
		{

			return ((Integer)value).intValue();
		}
		if (value instanceof Short)
		{

			return ((Short)value).shortValue();
		}
		if (value instanceof Long)
		{

			return ((Long)value).longValue();
		}
		if (value instanceof Float)
		{

			return ((Float)value).floatValue();
		}
		if (value instanceof Byte)
		{

			return ((Byte)value).byteValue();
		}
		// Fallback for other types that Caster.dynamicCast accepts as Double.
		if (Caster.dynamicCast(value, Double.class) != null)
		{

			return (Double)value;
		}

		return Double.NaN;
	}

	/**
	 * Mirrors asNumber: the same boxed types are accepted, in the same order, with the same
	 * fallback.
	 */
	private boolean isNumber(Object value)
	{
		if (value instanceof Double)
		{

			return true;
		}
		if (value instanceof Integer)
		{

			return true;
		}
		if (value instanceof Short)
		{

			return true;
		}
		if (value instanceof Long)
		{

			return true;
		}
		if (value instanceof Float)
		{

			return true;
		}
		if (value instanceof Byte)
		{

			return true;
		}

		return null != Caster.dynamicCast(value, Double.class);
	}

	/**
	 * Finds the deepest parent node frame that contains the point, or null. Hit testing uses the
	 * frame on screen: current while animating, next otherwise. Bounds include every edge, so a
	 * point on a shared border hits both neighbours. Leaves are never returned.
	 */
	public TreemapNodeFrame getOverFrame(Point point)
	{

		// Holder for the comparator's depths; see OverFrameDepths.
		final OverFrameDepths depths = new OverFrameDepths();

		TreemapFrame hitFrame;

		hitFrame = this.getNextFrame();

		if (this.getAnimating())
		{
			hitFrame = this.getCurrentFrame();
		}

		TreemapNodeFrame nodeFrame;

		List__1<TreemapNodeFrame> candidateHits;
		candidateHits = new List__1<TreemapNodeFrame>(new TypeInfo(TreemapNodeFrame.class));

		for (int i = 0; i < hitFrame.getFrameKeys().getCount(); i++)
		{
			nodeFrame = hitFrame.getNodeFrame(hitFrame.getFrameKeys().inner[i]);
			if (point.getX() >= nodeFrame.getBounds()._left && point.getX() <= nodeFrame.getBounds()._right && point.getY() >= nodeFrame.getBounds()._top && point.getY() <= nodeFrame.getBounds()._bottom)
			{
				candidateHits.add(nodeFrame);
			}
		}

		// sort the hits so the deepest node comes first
		candidateHits.sort(new Func__3<TreemapNodeFrame, TreemapNodeFrame, Integer>()
		{
			// Deeper nodes sort first; equal depths compare as 0, leaving their order to the sort.
			public Integer invoke(TreemapNodeFrame n1, TreemapNodeFrame n2)
			{
				depths.n2Depth = Treemap.this.getNodeDepth(n2);
				depths.n1Depth = Treemap.this.getNodeDepth(n1);

				if (depths.n2Depth > depths.n1Depth)
				{
					return 1;
				}
				if (depths.n1Depth > depths.n2Depth)
				{
					return -1;
				}
				return 0;
			}
		});

		IEnumerator__1<TreemapNodeFrame> enumerator = candidateHits.getEnumerator();

		while (enumerator.moveNext())
		{
			nodeFrame = enumerator.getCurrent();

			if (nodeFrame.getNode().getChildren().getCount() > 0)
			{
				return nodeFrame;
			}
		}
		return null;
	}
	/**
	 * Gives the anonymous comparator mutable fields, since an anonymous class can read only
	 * effectively final locals.
	 */
	class OverFrameDepths
	{
		public int n2Depth;
		public int n1Depth;
	}

	/**
	 * Counts ancestors reachable in the tree: a top-level node has depth 0, and the walk stops at
	 * a parent id missing from the tree, e.g. when the parent's row was skipped.
	 */
	private int getNodeDepth(TreemapNodeFrame node)
	{
		int depth;
		depth = 0;

		TreemapTreeNode workingNode;
		workingNode = node.getNode();

		while (workingNode.getParentID() != null)
		{
			if (!(_treeData != null && _treeData.getAllNodes().containsKey(workingNode.getParentID())))
			{
				break;
			}
			workingNode = _treeData.getAllNodes().getItem(workingNode.getParentID());
			depth++;
		}
		return depth;
	}

	/**
	 * Like getOverFrame but returns any node, leaf or parent. In overlay mode a parent whose
	 * overlay header is under the point wins over the deeper children under that header.
	 */
	public TreemapNodeFrame getSpecificNode(Point point)
	{

		final SpecificNodeDepths depths = new SpecificNodeDepths();

		TreemapFrame hitFrame;

		hitFrame = this.getNextFrame();

		if (this.getAnimating())
		{
			hitFrame = this.getCurrentFrame();
		}

		TreemapNodeFrame nodeFrame;
		List__1<TreemapNodeFrame> candidateHits;
		candidateHits = new List__1<TreemapNodeFrame>(new TypeInfo(TreemapNodeFrame.class));

		for (int i = 0; i < hitFrame.getFrameKeys().getCount(); i++)
		{
			nodeFrame = hitFrame.getNodeFrame(hitFrame.getFrameKeys().inner[i]);
			if (point.getX() >= nodeFrame.getBounds()._left && point.getX() <= nodeFrame.getBounds()._right && point.getY() >= nodeFrame.getBounds()._top && point.getY() <= nodeFrame.getBounds()._bottom)
			{
				candidateHits.add(nodeFrame);
			}
		}

		// sort the hits so the deepest node comes first
		candidateHits.sort(new Func__3<TreemapNodeFrame, TreemapNodeFrame, Integer>()
		{
			public Integer invoke(TreemapNodeFrame n1, TreemapNodeFrame n2)
			{
				depths.n2Depth = Treemap.this.getNodeDepth(n2);
				depths.n1Depth = Treemap.this.getNodeDepth(n1);

				if (depths.n2Depth > depths.n1Depth)
				{
					return 1;
				}
				if (depths.n1Depth > depths.n2Depth)
				{
					return -1;
				}
				return 0;
			}
		});

		// an overlay header under the point wins over the nodes it covers
		if (this.getActualHeaderDisplayMode() == TreemapHeaderDisplayMode.OVERLAY)
		{

			IEnumerator__1<TreemapNodeFrame> overlayEnumerator = candidateHits.getEnumerator();

			while (overlayEnumerator.moveNext())
			{
				nodeFrame = overlayEnumerator.getCurrent();

				if (nodeFrame.getNode().getChildren().getCount() > 0 && isOverHeader(point, nodeFrame))
				{
					return nodeFrame;
				}
			}
		}
		IEnumerator__1<TreemapNodeFrame> enumerator = candidateHits.getEnumerator();

		if (enumerator.moveNext())
		{
			// order will be deepest first, so just grab the first one.
			return enumerator.getCurrent();
		}
		return null;
	}
	/**
	 * Same holder as OverFrameDepths, for this method's comparator.
	 */
	class SpecificNodeDepths
	{
		public int n2Depth;
		public int n1Depth;
	}

	/**
	 * Progress is reset through the field, not the setter, so going back to 0 does not run the
	 * TransitionProgress case. Calling stop before start restarts a running animation from the
	 * beginning.
	 */
	private void startAnimation()
	{
		_transitionProgress = 0;
		this.getAnimator().stop();
		this.getAnimator().start();
		this.getView().onPixelScalingRatioChanged();
	}

	/**
	 * A duration of zero or less disables transitions.
	 */
	private boolean getShouldAnimate()
	{
		return this.getTransitionDuration() > 0;
	}

	/**
	 * Forwards the container to the view; destroy passes null.
	 */
	public void provideContainer(Object container)
	{
		this.getView().onContainerProvided(container);
	}

	public void flush()
	{
		this.getView().flush();
	}

	
	/**
	 * Plain setter with no events; hover and drilling read it directly.
	 */
	protected TreemapNodeFrame setOverNode(TreemapNodeFrame value)
	{
		this._overNode = value;
        return value;
	}
	protected TreemapNodeFrame getOverNode()
	{
		return this._overNode;
	}
	/**
	 * Leave fires for the old node before enter fires for the new one, and only when the reference
	 * changes, so moving within one node fires neither.
	 */
	protected TreemapNodeFrame setSpecificNode(TreemapNodeFrame value)
	{
		TreemapNodeFrame oldValue;
		oldValue = _specificNode;
		_specificNode = value;
		if (oldValue != value)
		{
			leaveOldNode(oldValue);
			enterNewNode(value);
		}
        return value;
	}
	protected TreemapNodeFrame getSpecificNode()
	{
		return this._specificNode;
	}

	private void enterNewNode(TreemapNodeFrame node)
	{
		if (node != null)
		{
			if (this.getNodePointerEnter() != null)
			{

				this.getNodePointerEnter().invoke(this, this.getNodePointerArgs(node));
			}
		}
	}

	private void leaveOldNode(TreemapNodeFrame node)
	{
		if (node != null)
		{
			if (this.getNodePointerLeave() != null)
			{

				this.getNodePointerLeave().invoke(this, this.getNodePointerArgs(node));
			}
		}
	}

	/**
	 * Copies the node and its parent for pointer handlers, using the last recorded mouse position.
	 * IsRightButton starts false; the right-button handlers set it afterwards.
	 */
	private TreemapNodePointerEventArgs getNodePointerArgs(TreemapNodeFrame node)
	{
		TreemapNodePointerEventArgs nodePointerArgs;
		nodePointerArgs = new TreemapNodePointerEventArgs();
		if (node != null)
		{
			nodePointerArgs.setCustomValue(node.getNode().getCustomValue());
			nodePointerArgs.setItem(node.getNode().getSourceItem());
			nodePointerArgs.setPosition(this.getCurrentMousePosition());
			nodePointerArgs.setSum(node.getNode().getArea());
			nodePointerArgs.setValue(node.getNode().getValue());
			nodePointerArgs.setLabel(node.getNode().getLabel());
			nodePointerArgs.setIsOverHeader(this.isOverHeader(this.getCurrentMousePosition(), node));
			TreemapTreeNode parent;
			if (node.getNode().getParentID() != null && (_treeData != null && _treeData.getAllNodes().containsKey(node.getNode().getParentID())))
			{

				parent = _treeData.getAllNodes().getItem(node.getNode().getParentID());
				nodePointerArgs.setParentItem(parent.getSourceItem());
				nodePointerArgs.setParentSum(parent.getArea());
				nodePointerArgs.setParentValue(parent.getValue());
				nodePointerArgs.setParentLabel(parent.getLabel());
			}
		}
		nodePointerArgs.setIsRightButton(false);
		return nodePointerArgs;
	}
	/**
	 * Compared by reference. onPropertyChanged then runs onFocusItemChanged, which finds the
	 * matching node unless updateFocusItem is the caller.
	 */
	public Object setFocusItem(Object value)
	{
		Object oldValue;
		oldValue = _focusItem;
		_focusItem = value;
		if (oldValue != _focusItem)
		{
			this.onPropertyChanged(Treemap.FocusItemPropertyName, oldValue, value);
		}
        return value;
	}
	public Object getFocusItem()
	{
		return _focusItem;
	}

	protected TreemapTreeNode setHoveredHeaderNode(TreemapTreeNode value)
	{
		this._hoveredHeaderNode = value;
        return value;
	}
	protected TreemapTreeNode getHoveredHeaderNode()
	{
		return this._hoveredHeaderNode;
	}
	/**
	 * Raises no event; callers also call updateFocusItem and mark dirty when needed.
	 */
	protected TreemapTreeNode setFocusNode(TreemapTreeNode value)
	{
		this._focusNode = value;
        return value;
	}
	protected TreemapTreeNode getFocusNode()
	{
		return this._focusNode;
	}

	/**
	 * Updates hit results before building the args, so the pressed event describes the node now
	 * under the pointer.
	 */
	public void onMouseDown(Point point)
	{
		this.updateMousePosition(point);
		if (this.getNodePointerPressed() != null && this.getSpecificNode() != null)
		{
			TreemapNodePointerEventArgs nodePointerArgs;
			nodePointerArgs = getNodePointerArgs(this.getSpecificNode());
			this.getNodePointerPressed().invoke(this, nodePointerArgs);
		}
	}

	/**
	 * Raises the released event; if no handler marks it handled, the click drills into or out of a
	 * parent node.
	 */
	public void onMouseUp(Point point)
	{
		this.updateMousePosition(point);
		boolean isHandled;
		isHandled = false;

		TreemapNodePointerEventArgs nodePointerArgs;

		if (this.getNodePointerReleased() != null && this.getSpecificNode() != null)
		{
			nodePointerArgs = getNodePointerArgs(this.getSpecificNode());
			this.getNodePointerReleased().invoke(this, nodePointerArgs);
			isHandled = nodePointerArgs.getIsHandled();
		}

		if (!isHandled)
		{
			if (this.getOverNode() != null)
			{
				// Clicking the header of the already focused parent drills back out to the whole
				// tree.
				if (this.getOverNode().getNode() == this.getFocusNode() && isOverHeader(point, this.getOverNode()))
				{
					this.setFocusNode(null);
					this.setIsDirty(true);
					this.getView().scheduleArrange();
					this.updateFocusItem(null);
				}
				else
				{

					// Clicking anywhere inside another parent drills into that parent.
					this.setFocusNode(this.getOverNode().getNode());
					this.updateFocusItem(this.getOverNode().getNode());
					this.setIsDirty(true);
					this.getView().scheduleArrange();
				}
			}
			else
			{

				// With no parent under the pointer, for instance outside every node, focus is
				// cleared.
				this.setFocusNode(null);
				this.setIsDirty(true);
				this.updateFocusItem(null);
				this.getView().scheduleArrange();
			}
		}
	}

	/**
	 * The finally block clears the guard even if a propertyChanged listener throws.
	 */
	private void updateFocusItem(TreemapTreeNode node)
	{

		try
		{
			_ignoreFocusChanges = true;
			if (node == null)
			{
				this.setFocusItem(null);
			}
			else
			{

				this.setFocusItem(node.getSourceItem());
			}
			_ignoreFocusChanges = false;
		}
		finally
		{
			_ignoreFocusChanges = false;
		}


	}

	/**
	 * True when the point is inside the node's bounds and no more than the header height below its
	 * top edge, e.g. top 40 and header height 20 accept y from 40 to 60. A null node is never over
	 * a header.
	 */
	private boolean isOverHeader(Point point, TreemapNodeFrame node)
	{

		TreemapFrame hitFrame;


		hitFrame = this.getNextFrame();

		if (this.getAnimating())
		{
			hitFrame = this.getCurrentFrame();
		}

		if (node == null)
		{
			return false;
		}

		if (!(point.getX() >= node.getBounds()._left && point.getX() <= node.getBounds()._right && point.getY() >= node.getBounds()._top && point.getY() <= node.getBounds()._bottom && (point.getY() - node.getBounds()._top) <= node.getHeaderHeight()))
		{
			return false;
		}
		return true;
	}

	/**
	 * Only changes reported for the bound ItemsSource are forwarded, as a REPLACE event on the
	 * FastItemsSource; no source means nothing happens.
	 */
	public void notifySetItem(Object source, int index, Object oldItem, Object newItem)
	{

		if (!sourcesEqual(source))
		{
			return;
		}

		FastItemsSource fastItemsSource;
		fastItemsSource = this.getFastItemsSource();

		if (fastItemsSource == null)
		{
			return;
		}

		fastItemsSource.handleCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REPLACE, newItem, oldItem, index));
	}

	/**
	 * Forwards a RESET event for the bound ItemsSource to the FastItemsSource.
	 */
	public void notifyClearItems(Object source)
	{

		if (!sourcesEqual(source))
		{
			return;
		}

		this.getFastItemsSource().handleCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.RESET));
	}

	private boolean sourcesEqual(Object source)
	{

		return sourcesEqual(source, this.getItemsSource());

	}

	/**
	 * Uses the source's equals, so a null source never matches, while a null itemsSource is simply
	 * passed to equals.
	 */
	public static boolean sourcesEqual(Object source, Object itemsSource)
	{

		if (source == null)
		{
			return false;
		}

		return source.equals(itemsSource);
	}

	/**
	 * Forwards an ADD event for the bound ItemsSource to the FastItemsSource.
	 */
	public void notifyInsertItem(Object source, int index, Object newItem)
	{

		if (!sourcesEqual(source))
		{
			return;
		}

		FastItemsSource fastItemsSource;
		fastItemsSource = this.getFastItemsSource();

		if (fastItemsSource == null)
		{
			return;
		}

		fastItemsSource.handleCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.ADD, newItem, index));
	}

	/**
	 * Forwards a REMOVE event for the bound ItemsSource to the FastItemsSource.
	 */
	public void notifyRemoveItem(Object source, int index, Object oldItem)
	{

		if (!sourcesEqual(source))
		{
			return;
		}

		FastItemsSource fastItemsSource;
		fastItemsSource = this.getFastItemsSource();

		if (fastItemsSource == null)
		{
			return;
		}

		fastItemsSource.handleCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REMOVE, oldItem, index));
	}

	public void onMouseEnter(Point point)
	{
		this.updateMousePosition(point);
	}

	/**
	 * Clearing the specific node fires a leave event for the node last under the pointer. The
	 * relayout is skipped while animating, since the animation keeps drawing anyway.
	 */
	public void onMouseLeave(Point point)
	{
		this.updateMousePosition(point);

		this.setOverNode(null);
		this.setSpecificNode(null);

		if (!this.getAnimating())
		{

			this.setIsDirty(true);
			this.getView().scheduleArrange();
		}
	}
	protected Point setCurrentMousePosition(Point value)
	{
		_currentMousePosition = value;
        return value;
	}
	protected Point getCurrentMousePosition()
	{
		return _currentMousePosition;
	}

	/**
	 * Copies the point, then recomputes the over node, the specific node (raising leave and enter)
	 * and the header hover, in that order. Each pointer handler calls this first, so its events
	 * see fresh hit results and the new position.
	 */
	protected void updateMousePosition(Point point)
	{
		this.setCurrentMousePosition(new Point(point.getX(), point.getY()));
		this.setOverNode(this.getOverFrame(point));
		TreemapNodeFrame specificNode;
		specificNode = getSpecificNode(point);
		this.setSpecificNode(specificNode);

		this.updateHeaderHighlight(point);
	}
	/**
	 * Runs the same path as a real pointer move, including the over event.
	 */
	public void simulateHover(Point point)
	{
		this.onMouseOver(point);
	}
	public void onMouseOver(Point point)
	{
		this.updateMousePosition(point);
		if (this.getSpecificNode() != null)
		{
			if (this.getNodePointerOver() != null)
			{
				this.getNodePointerOver().invoke(this, getNodePointerArgs(this.getSpecificNode()));
			}
		}
	}

	/**
	 * Skipped while animating. The model is marked dirty only when the hovered header changes, so
	 * moving within one header causes no relayout.
	 */
	private void updateHeaderHighlight(Point point)
	{
		if (!this.getAnimating())
		{

			if (isOverHeader(point, this.getOverNode()))
			{
				TreemapTreeNode old;
				old = this.getHoveredHeaderNode();
				this.setHoveredHeaderNode(this.getOverNode().getNode());
				if (this.getHoveredHeaderNode() != old)
				{
					// the hovered header changed, so render again
					this.setIsDirty(true);
					this.getView().scheduleArrange();
				}
			}
			else
			{
				TreemapTreeNode old;
				old = this.getHoveredHeaderNode();
				this.setHoveredHeaderNode(null);
				if (this.getHoveredHeaderNode() != old)
				{
					// a header was hovered and no longer is, so render again
					this.setIsDirty(true);
					this.getView().scheduleArrange();
				}
			}
		}
	}
	/**
	 * Same as onMouseDown, but the args report a right-button press.
	 */
	public void onRightMouseDown(Point point)
	{
		this.updateMousePosition(point);
		if (this.getNodePointerPressed() != null && this.getSpecificNode() != null)
		{
			TreemapNodePointerEventArgs nodePointerArgs;
			nodePointerArgs = getNodePointerArgs(this.getSpecificNode());
			nodePointerArgs.setIsRightButton(true);
			this.getNodePointerPressed().invoke(this, nodePointerArgs);
		}
	}

	/**
	 * An unhandled right-button release clears focus, drilling out to the whole tree wherever it
	 * lands.
	 */
	public void onRightMouseUp(Point point)
	{
		this.updateMousePosition(point);
		boolean isHandled;
		isHandled = false;

		TreemapNodePointerEventArgs nodePointerArgs;

		if (this.getNodePointerReleased() != null && this.getSpecificNode() != null)
		{
			nodePointerArgs = getNodePointerArgs(this.getSpecificNode());
			nodePointerArgs.setIsRightButton(true);
			this.getNodePointerReleased().invoke(this, nodePointerArgs);
			isHandled = nodePointerArgs.getIsHandled();
		}

		if (!isHandled)
		{
			this.setOverNode(null);
			this.setFocusNode(null);
			this.updateFocusItem(null);
			this.setIsDirty(true);
			this.getView().scheduleArrange();
		}
	}

	/**
	 * The style argument is not read; any change requests a full relayout.
	 */
	public void onTreeMapStyleMappingChanged(TreemapNodeStyle node)
	{
		this.setIsDirty(true);
		this.getView().scheduleArrange();
	}
	/**
	 * Each handler setter replaces the single handler; none combines with an earlier one.
	 */
	public void setNodeStyling(TreemapNodeStylingEventHandler value)
	{
		this.nodeStyling = value;
	}

	public TreemapNodeStylingEventHandler getNodeStyling()
	{
		return nodeStyling;
	}


	public void setNodePointerOver(TreemapNodePointerEventHandler value)
	{
		this.nodePointerOver = value;
	}

	public TreemapNodePointerEventHandler getNodePointerOver()
	{
		return nodePointerOver;
	}


	public void setNodePointerEnter(TreemapNodePointerEventHandler value)
	{
		this.nodePointerEnter = value;
	}

	public TreemapNodePointerEventHandler getNodePointerEnter()
	{
		return nodePointerEnter;
	}


	public void setNodePointerLeave(TreemapNodePointerEventHandler value)
	{
		this.nodePointerLeave = value;
	}

	public TreemapNodePointerEventHandler getNodePointerLeave()
	{
		return nodePointerLeave;
	}


	public void setNodePointerPressed(TreemapNodePointerEventHandler value)
	{
		this.nodePointerPressed = value;
	}

	public TreemapNodePointerEventHandler getNodePointerPressed()
	{
		return nodePointerPressed;
	}


	public void setNodePointerReleased(TreemapNodePointerEventHandler value)
	{
		this.nodePointerReleased = value;
	}

	public TreemapNodePointerEventHandler getNodePointerReleased()
	{
		return nodePointerReleased;
	}
	/**
	 * Stored and returned as given; nothing in this class reads it.
	 */
	public Object setExternalObject(Object value)
	{
		_externalObject = value;
        return value;
	}
	public Object getExternalObject()
	{
		return _externalObject;
	}


	/**
	 * Creates a new IgaTreemap for the given Android Context.
	 */
	Object _createExternal(Context context)
	{
		return new IgaTreemap(context);
	}
}
