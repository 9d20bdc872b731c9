/*
 * Lays out the labels, title and tick marks of one chart axis, and keeps per-layout state that the
 * rest of the panel reads. measureLabels sizes the panel from the extent and label settings.
 * arrangeLabels then runs in a fixed order: title, tick creation, tick arrangement, label bounds,
 * text placement, annotations, panel rotation and margin auto-expansion. determineLabelBounds
 * rebuilds the text block and bounds lists, then hands overlay labels to decollideOverlays, which
 * sorts them by padded top and shifts them to stay in view and apart. Drawing, text measuring and
 * transforms are delegated to the AxisLabelPanelBaseView created in the constructor, and several
 * hooks are left empty here for overrides.
 */
package com.lorvotor.mobile.controls;

/** 
 Base SeriesViewer axis label panel class
 
 */
abstract class AxisLabelPanelBase extends Panel 
{
	
	/**
	 * Parallel to _textBlocks: arrangeLabels only places labels when both lists have the same
	 * count.
	 */
	private List__1<Rect> _labelBounds;
	
	/**
	 * Starts as null so that the first non-null list passed to setLabelDataContext triggers
	 * makeDirty.
	 */
	private List__1<Object> _labelDatacontext = null;
	
	private AxisLabelSettings _labelSettings;
	
	private boolean _useWrapping;
	
	private boolean _useRotation;
	
	/**
	 * Stored and returned only; nothing in this class reads it.
	 */
	private double _crossingValue;
	
	private Func__1<Boolean> _seriesViewerSizeChanged;
	
	private boolean _foundCollisions;
	
	private List__1<FrameworkElement> _textBlocks;
	
	private List__1<LabelPosition> _labelPositions;
	
	/**
	 * Set to NaN in the constructor; otherwise only stored and returned through the protected
	 * accessors.
	 */
	private double _cachedOverlayExtent;
	
	private double _cachedOverlayRenderExtent;
	
	private Rect _largestUntruncatedBounds;
	
	private boolean _labelsTruncated;
	
	private Size _measuredSize;
	
	private Rect _labelViewport;
	
	/**
	 * An empty rect means no override, so getLabelViewport falls back to _labelViewport.
	 */
	private Rect _labelViewportOverride;
	
	private Rect _viewportRect;
	
	/**
	 * Initialised to empty here, so the first setWindowRect reports an empty rect as the old value
	 * to windowRectChanged.
	 */
	private Rect _windowRect = Rect.getEmpty();
	
	private boolean _useStaggering;
	
	private Object _longestTextBlock;
	
	private boolean _areLabelsUnevenlySpaced;
	
	private Axis _axis;
	private AxisLabelPanelBaseView _view;
	
	public AxisLabelPanelBaseView createView()  
	{
			return new AxisLabelPanelBaseView(this);
	}
	
	public void onViewCreated(AxisLabelPanelBaseView input)  
	{
	}
	
	public AxisLabelPanelBaseView setView(AxisLabelPanelBaseView value)  
	{
			_view = value; return value;
	}
	public AxisLabelPanelBaseView getView() 
	{
			return _view;
	}
	public final static String ExtentPropertyName = "Extent";
	
	/**
	 * The change callback copies each new Extent value into the plain actualExtent field, which
	 * measureLabels and getDesiredExtent read; the registered default is 50.
	 */
	public static DependencyProperty extentProperty = DependencyProperty.register(ExtentPropertyName, Double.class, AxisLabelPanelBase.class, new PropertyMetadata(50.0,
		new PropertyChangedCallback()
	{
		@Override
		public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e)
		{
			AxisLabelPanelBase self = (AxisLabelPanelBase)d;
			self.actualExtent = (Double)e.getNewValue();
		}
	}
												 ));
	/** 
	 A double representing width for horizontal panel or height for vertical panels.
	 
	 */
	public double actualExtent = 50; 
	
	private Rect _finalBoundsFromLabelArranger;
	
	public Rect setFinalBoundsFromLabelArranger(Rect value)  
	{
			_finalBoundsFromLabelArranger = value; return value;
	}
	public Rect getFinalBoundsFromLabelArranger() 
	{
			return _finalBoundsFromLabelArranger;
	}
	
	/** 
	 Initializes a new instance of the AxisLabelPanelBase class.
	 
	 */
	public AxisLabelPanelBase()
	{
		// The view must exist before the label lists are created, and onViewCreated runs before
		// the view's onInit so that an override sees the view before it initialises.
		setCachedOverlayExtent(Double.NaN);
		setViewportRect(Rect.getEmpty());
		setLabelViewportOverride(Rect.getEmpty());
		setLabelViewport(Rect.getEmpty());
		setView(createView());
		onViewCreated(getView());
		getView().onInit();
		setTextBlocks(new List__1<FrameworkElement>(new TypeInfo(FrameworkElement.class)));
		setLabelPositions(new List__1<LabelPosition>(new TypeInfo(LabelPosition.class)));
		setLabelBounds(new List__1<Rect>(new TypeInfo(Rect.class)));
		setUseStaggering(false);
		setUseRotation(false);
		setUseWrapping(false);
		setFoundCollisions(false);
		setLabelsTruncated(false);
		setLargestUntruncatedBounds(Rect.getEmpty());
		// Written to the field directly; it becomes true only once determineLabelBounds finishes
		// building bounds.
		_widthAndHeightAreSet = false;
	}
	
	private double _interval;
	
	/** 
	 Interval between labels
	 
	 */
	public double setInterval(double value)  
	{
			_interval = value; return value;
	}
	public double getInterval() 
	{
			return _interval;
	}
	
	/** 
	 Gets or Sets the Axis instance for the panel. 
	 
	 */
	public Axis setAxis(Axis value)  
	{
			_axis = value; return value;
	}
	public Axis getAxis() 
	{
			return _axis;
	}
	
	private boolean _widthAndHeightAreSet;
	
	/** 
	 Flag used to track whether or not the fixed width or height has been set
	 
	 */
	public boolean setWidthAndHeightAreSet(boolean value)  
	{
			_widthAndHeightAreSet = value; return value;
	}
	public boolean getWidthAndHeightAreSet() 
	{
			return _widthAndHeightAreSet;
	}
	
	/** 
	 Collection of DataContext corresponding to labels
	 
	 */
	public List__1<Object> setLabelDataContext(List__1<Object> value)  
	{
		// makeDirty runs only when the old list was null, so replacing one non-null list with
		// another does not mark the panel dirty.
		List__1<Object> previous = _labelDatacontext;
			_labelDatacontext = value; 
			if (previous == null && previous != value)
					makeDirty(); return value;
	}
	public List__1<Object> getLabelDataContext() 
	{
			return _labelDatacontext;
	}
	
	/** 
	 Collection of label positions defined by data values
	 
	 */
	public List__1<LabelPosition> setLabelPositions(List__1<LabelPosition> value)  
	{
			_labelPositions = value; return value;
	}
	public List__1<LabelPosition> getLabelPositions() 
	{
			return _labelPositions;
	}
	
	/** 
	 AxisLabelPanelBase viewport rectangle defining max size
	 
	 */
	public Rect setViewportRect(Rect value)  
	{
			_viewportRect = value; return value;
	}
	public Rect getViewportRect() 
	{
			return _viewportRect;
	}
	
	/** 
	 Called when the window rect has changed.
	 
	 @param oldRect The old rect.
	 @param newRect The new rect.
	 
	 */
	protected void windowRectChanged(Rect oldRect, Rect newRect)  
	{
	}
	
	/** 
	 Property that defines the window rect for the chart.
	 
	 */
	public Rect setWindowRect(Rect value)  
	{
		Rect previous = _windowRect;
			_windowRect = value; 
			windowRectChanged(previous, _windowRect);
		return value;
	}
	public Rect getWindowRect() 
	{
			return _windowRect;
	}
	
	/** 
	 Called when the label viewport has changed.
	 
	 @param oldRect The old rect.
	 @param newRect The new rect.
	 
	 */
	protected void labelViewportSizeChanged(Rect oldRect, Rect newRect)  
	{
	}
	
	/** 
	 The viewport rect for the labelPanel. 
	 
	 */
	public Rect setLabelViewport(Rect value)  
	{
		Rect previous = _labelViewport;
			_labelViewport = value; 
			labelViewportSizeChanged(previous, _labelViewport);
		return value;
	}
	/**
	 * A non-empty override, as set by overrideViewport, hides the stored label viewport until
	 * unOverrideViewport clears it.
	 */
	public Rect getLabelViewport() 
	{
					if (!getLabelViewportOverride().getIsEmpty())
				return getLabelViewportOverride();
			else
				return _labelViewport;
	}
	
	public Rect setLabelViewportOverride(Rect value)  
	{
			_labelViewportOverride = value; return value;
	}
	public Rect getLabelViewportOverride() 
	{
			return _labelViewportOverride;
	}
	
	/** 
	 The axis crossing value
	 
	 */
	public double setCrossingValue(double value)  
	{
			_crossingValue = value; return value;
	}
	public double getCrossingValue() 
	{
			return _crossingValue;
	}
	
	/** 
	 Callback for the SeriesViewerSizeChanged in order to recalculate after size changes
	 
	 */
	public Func__1<Boolean> setSeriesViewerSizeChanged(Func__1<Boolean> value)  
	{
			_seriesViewerSizeChanged = value; return value;
	}
	public Func__1<Boolean> getSeriesViewerSizeChanged() 
	{
			return _seriesViewerSizeChanged;
	}
	
	/** 
	 Text blocks for labels
	 
	 */
	public List__1<FrameworkElement> setTextBlocks(List__1<FrameworkElement> value)  
	{
			_textBlocks = value; return value;
	}
	public List__1<FrameworkElement> getTextBlocks() 
	{
			return _textBlocks;
	}
	
	/** 
	 Collection of label bounding rectangles including margins and padding
	 
	 */
	public List__1<Rect> setLabelBounds(List__1<Rect> value)  
	{
			_labelBounds = value; return value;
	}
	public List__1<Rect> getLabelBounds() 
	{
			return _labelBounds;
	}
	
	/** 
	 Label settings including angle, visibility, margin, and padding
	 
	 */
	public AxisLabelSettings setLabelSettings(AxisLabelSettings value)  
	{
			_labelSettings = value; return value;
	}
	public AxisLabelSettings getLabelSettings() 
	{
			return _labelSettings;
	}
	
	/** 
	 Calculate the minimum distance between two labels that aren't overlays
	 
	 */
	public double getLabelPositionSpan()  
	{
		
		// Compares only neighbouring entries in list order and skips any pair that includes an
		// overlay. For example, values 0, 10 and 25 give 10. Fewer than two positions, or no
		// usable pair, returns Double.MAX_VALUE.
		LabelPosition a;
		LabelPosition b;
		double minSeparation = Double.MAX_VALUE;
		if (getLabelPositions() != null && getLabelPositions().getCount() > 1)
		{
			for (int i = 1; i < getLabelPositions().getCount(); i++)
			{
				a = getLabelPositions().getItem(i);
				b = getLabelPositions().getItem(i - 1);
				if (a.getIsOverlay())
					continue;
				if (b.getIsOverlay())
					continue;
				double separation = Math.abs(a.getValue() - b.getValue());
				if (separation < minSeparation)
					minSeparation = separation;
			}
		}
		
		return minSeparation;
	}
	
	/** 
	 Whether label collisions were found
	 
	 */
	public boolean setFoundCollisions(boolean value)  
	{
			_foundCollisions = value; return value;
	}
	public boolean getFoundCollisions() 
	{
			return _foundCollisions;
	}
	
	/** 
	 Store the uncrunched bounds of the largest label.
	 
	 */
	public Rect setLargestUntruncatedBounds(Rect value)  
	{
			_largestUntruncatedBounds = value; return value;
	}
	public Rect getLargestUntruncatedBounds() 
	{
			return _largestUntruncatedBounds;
	}
	
	/** 
	 Resets the truncation status of the labels.
	 
	 */
	public void resetTruncationStatus()  
	{
			setLabelsTruncated(false);
			setLargestUntruncatedBounds(Rect.getEmpty());
	}
	
	/** 
	 Store the labels truncation status.
	 
	 */
	public boolean setLabelsTruncated(boolean value)  
	{
			_labelsTruncated = value; return value;
	}
	public boolean getLabelsTruncated() 
	{
			return _labelsTruncated;
	}
	
	/** 
	 Marks that rotation will be used
	 
	 */
	public boolean setUseRotation(boolean value)  
	{
			_useRotation = value; return value;
	}
	public boolean getUseRotation() 
	{
			return _useRotation;
	}
	
	/** 
	 Marks that staggering will be used
	 
	 */
	public boolean setUseStaggering(boolean value)  
	{
			_useStaggering = value; return value;
	}
	public boolean getUseStaggering() 
	{
			return _useStaggering;
	}
	
	/** 
	 Marks that wrapping will be used
	 
	 */
	public boolean setUseWrapping(boolean value)  
	{
			_useWrapping = value; return value;
	}
	public boolean getUseWrapping() 
	{
			return _useWrapping;
	}
	
	/** 
	 TextBlock that is longest in text.  When wrapping is used, need to use the size of this for decolliding.
	 
	 */
	public Object setLongestTextBlock(Object value)  
	{
			_longestTextBlock = value; return value;
	}
	public Object getLongestTextBlock() 
	{
			return _longestTextBlock;
	}
	
	/** 
	 True if any interior major ticks have position markers set.
	 
	 */
	public boolean setAreLabelsUnevenlySpaced(boolean value)  
	{
			_areLabelsUnevenlySpaced = value; return value;
	}
	public boolean getAreLabelsUnevenlySpaced() 
	{
			return _areLabelsUnevenlySpaced;
	}
	
	/** 
	 Quick and rough algorithm to detect label collisions
	 
	 @param reserved Flags for the labels that have already been reserved
	 
	 */
	protected boolean detectCollisions(List__1<Rect> labelBounds, List__1<Boolean> reserved) 
	{
		// Compares each unreserved label with every later unreserved label (j + 1 runs from i + 1
		// to the end) and stops at the first overlap. Lists with 0 or 1 bounds return false, and
		// reserved must have at least as many entries as labelBounds.
		boolean result = false;
		
		for (int i = 0; i < labelBounds.getCount() - 1; i++)
		{
			if (reserved.getItem(i) == true)
			{
				continue;
			}
			
			for (int j = i; j < labelBounds.getCount() - 1; j++)
			{
				if (reserved.getItem(j + 1) == true)
				{
					continue;
				}
				
				if (labelBounds.getItem(i).intersectsWith(labelBounds.getItem(j + 1)))
				{
					result = true;
					return result;
				}
			}
		}
		
		
		return result;
	}
	
	/** 
	 True if there is label setting to reduce collisions
	 
	 */
	public boolean getHasUserAngle()  
	{
		// False when no label settings are attached.
		return getLabelSettings() != null && getLabelSettings().hasUserAngle();
	}
	
	/** 
	 Determines the effective angle for label text removing the 360 degrees full rotation and also checks and retrieves the appropriate angle override if an angle override is intended to be used.
	 
	 */
	public double getEffectiveAngle()  
	{
		// The axis angle override wins when the user gave no angle, or gave exactly 0. Otherwise
		// the label settings angle is used, and 0 is returned when there are no settings.
		if (getAxis().getHasAngleOverride() && (!getHasUserAngle() || (getHasUserAngle() && getLabelSettings().getAngle() == 0)))
			return getAxis().resolveAngleOverride();
		else if (getLabelSettings() != null)
			return getLabelSettings().getAngle();
		else
			return 0;
	}
	
	/** 
	 Determines the effective angle for title text removing the 360 degrees full rotation.
	 
	 */
	public double getTitleEffectiveAngle()  
	{
		// Title angle comes only from the axis title settings; no settings means 0.
		double angle = 0;
		if (getAxis().getTitleSettings() != null)
			angle = getAxis().getTitleSettings().getAngle();
		else
			angle = 0;
		
		return angle;
	}
	
	/** 
	 Returns whether label should be displayed or not
	 
	 @param labelIndex The index of the label to check.
	 @param labelBounds The bounding box of the label.
	 
	 @return true if the label should be displayed.
	 
	 */
	public boolean shouldDisplay(int labelIndex, Rect labelBounds) 
	{
		boolean result = true;
		
		// Only the first label of a non-angular axis can be hidden. It is hidden when
		// ShowFirstLabel is off and the viewer's window scale along the axis direction is exactly
		// 1.0, meaning not zoomed.
		if (labelIndex == 0 && !getAxis().getIsAngular() && getLabelSettings() != null)
		{
			if (getAxis().getIsVertical())
			{
				if (!getLabelSettings().getShowFirstLabel() && getAxis().getSeriesViewer().fetchActualWindowScaleVertical() == 1.0)
				{
					result = false;
				}
			}
			else
			{
				if (!getLabelSettings().getShowFirstLabel() && getAxis().getSeriesViewer().fetchActualWindowScaleHorizontal() == 1.0)
				{
					result = false;
				}
			}
		}
		
		return result;
	}
	
	/** 
	 Gets desired width for label object
	 
	 @param label The label to calculate the desired width.
	 
	 @return The desired width of the label.
	 
	 */
	public double getDesiredWidth(Object label)  
	{
		// This and the three measuring methods below only forward to the view.
		return getView().getDesiredWidth(label);
	}
	
	/** 
	 Gets the bounded text block width
	 
	 @param textBlock The textblock to retrieve bounds for
	 
	 @return The width of text block.
	 
	 */
	public double getWidthBounds(Object textBlock)  
	{
		return getView().getWidthBounds(textBlock);
	}
	
	/** 
	 Gets the bounded text block height
	 
	 @param textBlock The textblock to retrieve the desired height for
	 
	 @return The height of the text block.
	 
	 */
	public double getHeightBounds(Object textBlock)  
	{
		return getView().getHeightBounds(textBlock);
	}
	
	/** 
	 Gets desired height for label object
	 
	 @param label The textblock to retrive the desired height for.
	 
	 @return The height of the text block.
	 
	 */
	public double getDesiredHeight(Object label)  
	{
		return getView().getDesiredHeight(label);
	}
	
	/** 
	 Method for determining label bounds
	 
	 @return A collection of rectangles describing bounds for each label.
	 
	 */
	public List__1<Rect> determineLabelBounds()  
	{
		
		double angle;
		
		// No children or no label positions gives a fresh empty list, and the current text blocks
		// and bounds are left untouched.
		if (getChildren().getCount() < 1 || getLabelPositions().getCount() == 0)
			return new List__1<Rect>(new TypeInfo(Rect.class));
		
		// Both lists are replaced, not cleared, so callers holding the old lists keep the previous
		// layout.
		setTextBlocks(new List__1<FrameworkElement>(new TypeInfo(FrameworkElement.class)));
		setLabelBounds(new List__1<Rect>(new TypeInfo(Rect.class)));
		
		//Keep label extent bound
		bindExtent();
		
		getView().determineLongestLabel();
		
		// A full turn needs no rotation
		angle = getEffectiveAngle();
		// Any whole multiple of 360, such as 0, 720 or -360, leaves the text unrotated, so
		// rotation is turned off. Other angles leave the flag as it was.
		if (angle % 360 == 0)
		{
			setUseRotation(false);
		}
		
		// When no text block has been collected, an empty list is returned before any bounds are
		// built.
		if (getTextBlocks().getCount() == 0)
			return new List__1<Rect>(new TypeInfo(Rect.class));
		
		setLabelBounds(createBoundsRectangles());
		
		// Overlay labels are repositioned after the regular bounds exist, because
		// decollideOverlays reads and rewrites entries of that same list.
		setLabelBounds(decollideOverlays(getLabelBounds()));
		
		_widthAndHeightAreSet = true;
		
		return getLabelBounds();
	}
	
	/** 
	 Positions overlay labels appropriately
	 
	 @param originalLabelBounds The original bounding boxes for labels.
	 
	 @return The adjusted bounding boxes.
	 
	 */
	public List__1<Rect> decollideOverlays(List__1<Rect> originalLabelBounds)  
	{
		class DecollideState 
		{
			public Rect i1Bounds;
			public Rect i2Bounds;
			public double i1PositionY;
			public double i2PositionY;
			public Thickness autoPad;
			public List__1<Rect> labelBounds;
		}
					DecollideState locals__ = new DecollideState();
			
			class OverlayScanState 
		{
			public Rect overlayBounds;
			public double viewMax;
		}

		// The caller's list is modified in place through setItem and returned, so the input and
		// the result are the same object.
		locals__.labelBounds = originalLabelBounds;
		
		// When the axis neither avoids annotation collisions nor keeps annotations in view, the
		// bounds come back unchanged.
		if (!getAxis().getShouldAvoidAnnotationCollisions() && !getAxis().getShouldKeepAnnotationsInView())
		{
			return locals__.labelBounds;
		}
		
		// The default padding for overlays is the largest of the four label margins, applied on
		// every side.
		double az = Math.max(getView().getLabelLeftMargin(), Math.max(getView().getLabelTopMargin(), Math.max(getView().getLabelRightMargin(), getView().getLabelBottomMargin())));
		
		locals__.autoPad = new Thickness(az);
		
		if (getUseRotation())
		{
			// When rotated, the padding becomes az divided by the square root of 2. For example, a
			// largest margin of 10 gives about 7.07 on each side.
			double hr = (az * az) / 2;
			double r = Math.sqrt(hr);
			
			locals__.autoPad = new Thickness(r);
		}
		
		IntList overlays = collectOverlays(locals__.labelBounds);
		
		List__1<Thickness> overlayBounds = new List__1<Thickness>(new TypeInfo(Thickness.class));

		
		if (overlays.getCount() < 1)
		{
			return locals__.labelBounds;
		}
		
		
			// The comparator orders overlay label indices by the top of their padded bounds, so
			// the passes below walk overlays from top to bottom. It writes its intermediate values
			// into the shared locals__ object.
			Func__3 compare = new Func__3<Integer, Integer, Integer>()
		{
			public Integer invoke(Integer i1, Integer i2)
		{

			locals__.i1Bounds = getOverlayBounds(i1, locals__.labelBounds.getItem(i1), locals__.autoPad);
			locals__.i2Bounds = getOverlayBounds(i2, locals__.labelBounds.getItem(i2), locals__.autoPad);
			
			locals__.i1PositionY = locals__.i1Bounds.getTop();
			locals__.i2PositionY = locals__.i2Bounds.getTop();
			
			if (locals__.i1PositionY < locals__.i2PositionY)
				return -1;
			else if (locals__.i1PositionY > locals__.i2PositionY)
				return 1;
			else
				return 0;
		}
		};
		
		overlays.sort(compare);
		
		
			OverlayScanState locals__1 = new OverlayScanState();
			Rect overlay;
		for (int i = 0; i < overlays.getCount(); i++)
		{
			overlay = locals__.labelBounds.getItem(overlays.getItem(i));
			locals__1.overlayBounds = getOverlayBounds(overlays.getItem(i), locals__.labelBounds.getItem(overlays.getItem(i)), locals__.autoPad);
			// viewMax is read from the same viewport top that the test subtracts it from, so the
			// condition reduces to the overlay's top being below 0. In that case the label is
			// moved down so its top becomes 0.
			locals__1.viewMax = getAxis().getSeriesViewer().getViewportRect().getTop();
			
			if (getAxis().getShouldKeepAnnotationsInView() && overlay.getTop() < getAxis().getSeriesViewer().getViewportRect().getTop() - locals__1.viewMax)
			{
				Rect temp = new Rect(overlay.getLeft(), overlay.getTop() + (getAxis().getSeriesViewer().getViewportRect().getTop() - locals__1.viewMax - overlay.getTop()), overlay.getWidth(), overlay.getHeight());
				locals__.labelBounds.setItem(overlays.getItem(i), temp);
			}
		}
		
		// Checks only neighbouring overlays in sorted order, which relies on the sort just done.
		boolean collisions = overlayCollisionsExist(locals__.labelBounds, overlays, locals__.autoPad);
		
		if (collisions && getAxis().getShouldAvoidAnnotationCollisions())
		{
			int indexA;
			int indexB;
			Rect a;
			Rect b;
			for (int i = 0; i < overlays.getCount() - 1; i++)
			{
				indexA = overlays.getItem(i);
				indexB = overlays.getItem(i + 1);
				a = locals__.labelBounds.getItem(indexA);
				b = locals__.labelBounds.getItem(indexB);
				Rect ao = getOverlayBounds(indexA, locals__.labelBounds.getItem(indexA), locals__.autoPad);
				Rect bo = getOverlayBounds(indexB, locals__.labelBounds.getItem(indexB), locals__.autoPad);
				// Moves the later overlay b down when its padded box overlaps a's, or when a's
				// padded top is below b's padded bottom. b's padded top then lands at ao.bottom +
				// 1. For example, ao bottom 40 with b padded by 5 puts b's top at 46.
				if (ao.intersectsWith(bo) || ao.getTop() > bo.getBottom())
				{
					Rect temp = new Rect(b.getLeft(), ao.getBottom() + 1 + (b.getTop() - bo.getTop()), b.getWidth(), b.getHeight());
					locals__.labelBounds.setItem(indexB, temp);
				}
			}
		}
		
		
		
			Rect i1Bounds;
			Rect i2Bounds;
			int index;
		// Walks from the bottom-most overlay upward. Any overlay whose padded bottom passes the
		// viewport bottom plus the viewer's bottom margin is shifted up by exactly the overflow.
		for (int i = overlays.getCount() - 1; i >= 0; --i)
		{
			index = overlays.getItem(i);
			i1Bounds = locals__.labelBounds.getItem(index);
			i2Bounds = getOverlayBounds(index, locals__.labelBounds.getItem(index), locals__.autoPad);
			double bottomMargin = getAxis().getSeriesViewer().getView().getActualBottomMargin();
		
			if (getAxis().getShouldKeepAnnotationsInView() && i2Bounds.getBottom() > getAxis().getSeriesViewer().getViewportRect().getBottom() + bottomMargin)
			{
				Rect temp = new Rect(i1Bounds.getLeft(), i1Bounds.getTop() - (i2Bounds.getBottom() - (getAxis().getSeriesViewer().getViewportRect().getBottom() + bottomMargin)), i1Bounds.getWidth(), i1Bounds.getHeight());
				locals__.labelBounds.setItem(index, temp);
			}
		}
		
		
		
		// Unlike the downward pass, this pass runs whenever collision avoidance is on, even if no
		// overlap was found earlier.
		if (getAxis().getShouldAvoidAnnotationCollisions())
		{
			int indexA;
			int indexB;
			Rect a;
			Rect b;
			for (int i = overlays.getCount() - 1; i >= 1; --i)
			{
				indexA = overlays.getItem(i);
				indexB = overlays.getItem(i - 1);
				a = locals__.labelBounds.getItem(indexA);
				b = locals__.labelBounds.getItem(indexB);
				Rect ao = getOverlayBounds(indexA, locals__.labelBounds.getItem(indexA), locals__.autoPad);
				Rect bo = getOverlayBounds(indexB, locals__.labelBounds.getItem(indexB), locals__.autoPad);
				// Pushes the earlier overlay b up above a. For example, ao top 100, bo height 30
				// and padding 5 give a new b top of 100 - (30 + 1 + 5) = 64.
				if (ao.intersectsWith(bo) || ao.getTop() < bo.getBottom())
				{
					Rect temp = new Rect(b.getLeft(), ao.getTop() - (bo.getHeight() + 1 + (b.getTop() - bo.getTop())), b.getWidth(), b.getHeight());
					locals__.labelBounds.setItem(indexB, temp);
				}
			}
		}
		
		return locals__.labelBounds;
	}
	
	protected Rect getOverlayBounds(int overlayIndex, Rect bounds, Thickness defaultPadding)  
	{
		
		// Uses the label's own overlay padding unless any side is NaN or any side exceeds the
		// default padding. For example, with a default of 5 and a label padding of (2, 2, 8, 2),
		// the right side 8 exceeds 5, so the default 5 is used on all sides. The result is the
		// bounds grown outward by the chosen padding.
		Thickness labelPadding = getLabelPositions().getItem(overlayIndex).getOverlayPadding();
		
		if (Double.isNaN(labelPadding.getLeft()) || Double.isNaN(labelPadding.getTop()) || Double.isNaN(labelPadding.getRight()) || Double.isNaN(labelPadding.getBottom()))
		{
			labelPadding = defaultPadding;
		}
		double leftMargin = labelPadding.getLeft();
		double topMargin = labelPadding.getTop();
		double rightMargin = labelPadding.getRight();
		double bottomMargin = labelPadding.getBottom();
		
		if (leftMargin > defaultPadding.getLeft() || topMargin > defaultPadding.getTop() || rightMargin > defaultPadding.getRight() || bottomMargin > defaultPadding.getBottom())
		{
			labelPadding = defaultPadding;
		}
		
		Rect overlayBounds = new Rect(bounds.getLeft() - labelPadding.getLeft(), bounds.getTop() - labelPadding.getTop(), bounds.getWidth() + labelPadding.getLeft() + labelPadding.getRight(), bounds.getHeight() + labelPadding.getTop() + labelPadding.getBottom());
		return overlayBounds;
	}
	
	protected boolean overlayCollisionsExist(List__1<Rect> labelBounds, IntList overlays, Thickness defaultPadding)  
	{
		// Zero or one overlay cannot collide.
		if (overlays.getCount() <= 1)
		{
			return false;
		}
		
		int indexA;
		int indexB;
		Rect a;
		Rect b;
		for (int i = 0; i < overlays.getCount() - 1; i++)
		{
			indexA = overlays.getItem(i);
			indexB = overlays.getItem(i + 1);
			a = labelBounds.getItem(indexA);
			b = labelBounds.getItem(indexB);
			Rect aoverlay = getOverlayBounds(indexA, labelBounds.getItem(indexA), defaultPadding);
			Rect boverlay = getOverlayBounds(indexB, labelBounds.getItem(indexB), defaultPadding);
			if (aoverlay.intersectsWith(boverlay))
				return true;
		}
		
		
		return false;
	}
	
	protected IntList collectOverlays(List__1<Rect> labelBounds)  
	{
		// Index i of labelBounds is matched to index i of the label positions, so the positions
		// list must be at least as long as the bounds list.
		IntList overlays = new IntList();
		for (int i = 0; i < labelBounds.getCount(); i++)
		{
			if (getLabelPositions().getItem(i).getIsOverlay())
			{
				overlays.add(i);
			}
		}
		
		return overlays;
	}
	
	/** 
	 Gets box width aligned to angle
	 
	 @param angle The angle to project size.
	 @param labelSize The size to project.
	 
	 @return A new box bounds size aligned to angle.
	 
	 */
	public double getRotatedRectWidth(double angle, Size labelSize)  
	{
		// Converts degrees to radians, then takes the width of the box enclosing the rotated size.
		// For example, 100 by 20 at 90 degrees gives 20, and at 45 degrees gives (100 + 20) x
		// 0.7071, about 84.85.
		angle = angle * 0.017453292519943295;
		return Math.abs(labelSize.getWidth() * Math.cos(angle)) + Math.abs(labelSize.getHeight() * Math.sin(angle));
	}
	
	/** 
	 Gets box height aligned to angle
	 
	 @param angle The angle to project on.
	 @param labelSize The size to project.
	 
	 @return A new size bounds aligned to angle.
	 
	 */
	public double getRotatedRectHeight(double angle, Size labelSize)  
	{
		// Mirrors getRotatedRectWidth: 100 by 20 at 90 degrees gives a height of 100.
		angle = angle * 0.017453292519943295;
		return Math.abs(labelSize.getHeight() * Math.cos(angle)) + Math.abs(labelSize.getWidth() * Math.sin(angle));
	}
	
	/** 
	 Title width of labeling on horizontal axis
	 
	 */
	
	public double getTitleWidth()  
	{
		return getView().getAxisTitleDesiredWidth();
	}
	/** 
	 Title height of labeling on vertical axis
	 
	 */
	
	public double getTitleHeight()  
	{
		return getView().getAxisTitleDesiredHeight();
	}
	
	/** 
	 The height of the title text block with top and bottom margin and rotation. 
	 
	 */
	public double getTitleHeightBounds()  
	{
		// An absent title or a collapsed title contributes no height. Otherwise the height of the
		// rotated title box is used, plus the top and bottom title margins.
		if (getAxis().getTitle() == null || (getAxis().getTitleSettings() != null && getAxis().getTitleSettings().getVisibility() == Visibility.COLLAPSED))
		{
			return 0;
		}
		double textHeight = getTitleHeight();
		double textWidth = getTitleWidth();
		
		Rect bounds = new Rect(0, 0, textWidth, textHeight);
		bounds = RectUtil.rotateAboutCenter(bounds, getTitleEffectiveAngle());
		
		return bounds.getHeight() + getView().getTitleTopMargin() + getView().getTitleBottomMargin();
	}
	
	/** 
	 The width of the title text block with left and right margin and rotation. 
	 
	 */
	public double getTitleWidthBounds()  
	{
		// Same rules as getTitleHeightBounds, using the rotated width plus the left and right
		// margins.
		if (getAxis().getTitle() == null || (getAxis().getTitleSettings() != null && getAxis().getTitleSettings().getVisibility() == Visibility.COLLAPSED))
		{
			return 0;
		}
		double textHeight = getTitleHeight();
		double textWidth = getTitleWidth();
		
		Rect bounds = new Rect(0, 0, textWidth, textHeight);
		bounds = RectUtil.rotateAboutCenter(bounds, getTitleEffectiveAngle());
		
		return bounds.getWidth() + getView().getTitleLeftMargin() + getView().getTitleRightMargin();
	}
	
	public Size arrangeLabels(Size originalSize)  
	{
		// No axis or no children leaves the size unchanged and arranges nothing.
		if (getAxis() == null || getChildren().getCount() == 0)
		{
			return originalSize;
		}
		
		arrangeTitle(originalSize);
		
		createTicks();
		
		arrangeTicks(originalSize);
		
		setLabelBounds(determineLabelBounds());
		
		// If label bounds and text blocks are out of step, the method stops before any label is
		// placed, so items are never paired by a wrong index.
		if (getTextBlocks().getCount() != getLabelBounds().getCount())
		{
			return originalSize;
		}
		
		double leftPadding = getView().getLabelLeftMargin();
		double topPadding = getView().getLabelTopMargin();
		double rightPadding = getView().getLabelRightMargin();
		double bottomPadding = getView().getLabelBottomMargin();
		
		if (getUseRotation())
		{
			// In the rotated case each visible label is placed and its rotation transform set. The
			// loop below then places every label a second time.
			for (int i = 0; i < getTextBlocks().getCount(); i++)
			{
				if (shouldDisplay(i, getLabelBounds().getItem(i)))
					getView().arrangeTextToBounds(getTextBlocks().getItem(i), getLabelBounds().getItem(i), leftPadding, topPadding, rightPadding, bottomPadding);
				setLabelRotationTransform(getTextBlocks().getItem(i), getEffectiveAngle());
			}
		}
		
		for (int i = 0; i < getTextBlocks().getCount(); i++)
		{
			if (!getUseRotation())
			{
				// Without rotation, transforms left from an earlier rotated layout are removed
				// before placing.
				getView().clearTransforms(getTextBlocks().getItem(i));
			}
			
			if (shouldDisplay(i, getLabelBounds().getItem(i)))
				getView().arrangeTextToBounds(getTextBlocks().getItem(i), getLabelBounds().getItem(i), leftPadding, topPadding, rightPadding, bottomPadding);
			else
				getView().arrangeTextToBounds(getTextBlocks().getItem(i), new Rect(0, 0, 0, 0), leftPadding, topPadding, rightPadding, bottomPadding);
		}
		
		if (getAxis().getAnnotationTextBlocks().getCount() > 0)
		{
			getAxis().getAxisAnnotationManager().arrangeAnnotations(getAxis(), getView(), getTextBlocks(), getLabelBounds(), getUseRotation(), getEffectiveAngle(), leftPadding, topPadding, rightPadding, bottomPadding);
		}
		
		
		// Panel rotation runs after all labels and annotations are placed. The base implementation
		// does nothing.
		applyPanelRotation(originalSize);
		
		// auto expand margins
		if (this.isHorizontalPanel() && getAxisIsNotEmbedded() && getAxis() != null && getAxis().getChart() != null && !getAxis().pendingSizeChange && getAxis().getChart().getActualShouldAutoExpandMarginForInitialLabels() &&
				!getAxis().getChart().getIsMarginAutoExpanded() && getLabelBounds() != null && getLabelBounds().getCount() > 0)
		{
			// Annotation text blocks are excluded by backing up from the end. For example, 10
			// bounds and 3 annotations give a last label index of 6, clamped at 0.
			int lastIndex = getLabelBounds().getCount() - 1;
			if (getAxis().getAnnotationTextBlocks().getCount() > 0)
				lastIndex = lastIndex - getAxis().getAnnotationTextBlocks().getCount();
			
			if (lastIndex < 0)
				lastIndex = 0;
			
			getAxis().getChart().performMarginAutoExpansion(this, getLabelViewport(), getLabelBounds().getItem(0), getLabelBounds().getItem(lastIndex));
		}
		
		return originalSize;
	}
	
	protected boolean getAxisIsNotEmbedded()  
	{
		// With no label settings the axis is treated as embedded, which blocks margin
		// auto-expansion.
		boolean result = false;
		
		if (getAxis().getLabelSettings() != null)
		{
			AxisLabelsLocation location = getAxis().getLabelSettings().getActualLocation();
			
			result = (location != AxisLabelsLocation.INSIDE_BOTTOM && location != AxisLabelsLocation.INSIDE_TOP);
		}
		
		return result;
	}
	
	/** 
	 The label bounds for use in title arrangement for the labelviewport
	 
	 */
	public Rect getTitleBounds()  
	{
		// Returns an empty rect, so arrangeTitle centres the title on that rect unless
		// getTitleBounds is overridden.
		Rect titleMargin = Rect.getEmpty();
		Rect titleBounds = titleMargin;
		
		return titleBounds;
	}
	
	/** 
	 Arrange title
	 
	 */
	protected void arrangeTitle(Size originalSize)  
	{
		// No title text block means there is nothing to arrange.
		if (getAxis().getTitleTextBlock() == null)
			return;
		
		FrameworkElement flowText = getAxis().getTitleTextBlock();
		// The title is measured with unlimited space before its desired size is read through
		// getTitleWidth and getTitleHeight.
		getView().handleMeasureLabel(flowText, new Size(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY));
		// Angles within 1e-06 of zero count as unrotated.
		boolean angle = Math.abs(getTitleEffectiveAngle() - 0) > 1e-06;
		
		Rect titleBounds = getTitleBounds();
		// Center of the title bounds
		double centerX = titleBounds.getLeft() + (titleBounds.getWidth() / 2);
		double centerY = titleBounds.getTop() + (titleBounds.getHeight() / 2);
		
		double width = getTitleWidth() + getView().getTitleLeftMargin() + getView().getTitleRightMargin();
		double height = getTitleHeight() + getView().getTitleTopMargin() + getView().getTitleBottomMargin();
		
		//Top left corner of the title rect with no angle
		double xTopLine = centerX - (width / 2);
		double yTopLine = centerY - (height / 2);
		Rect rect = new Rect(xTopLine, yTopLine, width, height);
		
		if (angle)
		{
			setTitleRotationTransform(getAxis().getTitleTextBlock());
		}
		else
		{
			getView().clearTransforms(getAxis().getTitleTextBlock());
		}
		
		getView().arrangeTextToBounds(getAxis().getTitleTextBlock(), rect, getView().getTitleLeftMargin(), getView().getTitleTopMargin(), getView().getTitleRightMargin(), getView().getTitleBottomMargin());
		
		// The title is collapsed and given a zero rect when its own settings are not visible, when
		// the label settings are not visible, or when there is no title. It is arranged first, so
		// the visibility set here is what finally applies.
		if ((getAxis().getTitleSettings() != null && getAxis().getTitleSettings().getVisibility() != Visibility.VISIBLE) || (getAxis().getLabelSettings() != null && getAxis().getLabelSettings().getVisibility() != Visibility.VISIBLE) || getAxis().getTitle() == null)
		{
				getAxis().getTitleTextBlock().setVisibility(Visibility.COLLAPSED);
				getView().arrangeTextToBounds(getAxis().getTitleTextBlock(), new Rect(0, 0, 0, 0), 0, 0, 0, 0);
		}
			else
			{
				getAxis().getTitleTextBlock().setVisibility(Visibility.VISIBLE);
		}
	}
	
	protected void arrangeTicks(Size originalSize)  
	{
		getView().arrangeTicks(originalSize);
	}
	
	/** 
	 Helper method for getting axis tick values.
	 
	 */
	protected IEnumerable__1<Double> getTickValues()  
	{
		
		// A category axis supplies its major line positions directly. A numeric axis has each
		// major tick value converted to a scaled coordinate. Any other axis gives null.
		if (Caster.<CategoryAxisBase> dynamicCast(getAxis(), CategoryAxisBase.class) != null)
		{
			return ListCaster.<Double> toIEnumerableDouble(((CategoryAxisBase)getAxis()).getMajorLinePositions());
		}
		else if (Caster.<NumericAxisBase> dynamicCast(getAxis(), NumericAxisBase.class) != null)
		{
			DoubleList scaledValues = new DoubleList();
			for (int i = 0; i < ((NumericAxisBase)getAxis()).getActualTickmarkValues().majorValuesArray().length; i++)
			{
				double d = ((NumericAxisBase)getAxis()).getActualTickmarkValues().majorValuesArray()[i];
				Rect effectiveViewport = getAxis().getCurrentEffectiveViewport();
				// The scaler parameters are rebuilt for every tick from the viewer window rect,
				// the axis viewport, the inversion flag and the effective viewport.
				ScalerParams cs = new ScalerParams(getAxis().getSeriesViewer().getWindowRect(), getAxis().getViewportRect(), getAxis().getIsInvertedCached(), effectiveViewport);
				scaledValues.add(getAxis().getScaledValue(d, cs));
			}
			return ListCaster.<Double> toIEnumerableDouble(scaledValues);
		}
		
		return null;
	}
	
	public AxisLabelsLocation getActualLabelLocation()  
	{
		AxisLabelsLocation labelLocation = AxisLabelsLocation.OUTSIDE_BOTTOM;
		if (getLabelSettings() != null)
		{
			labelLocation = getLabelSettings().getActualLocation();
		}
		else
		{
			labelLocation = getDefaultLabelsLocation();
		}
		
		// With no crossing axis, the inside locations are mirrored: top becomes bottom, left
		// becomes right, and the reverse. Outside locations are kept.
		if (getAxis().getCrossingAxis() == null)
		{
			if (labelLocation == AxisLabelsLocation.INSIDE_TOP)
			{
				labelLocation = AxisLabelsLocation.INSIDE_BOTTOM;
			}
			else if (labelLocation == AxisLabelsLocation.INSIDE_BOTTOM)
			{
				labelLocation = AxisLabelsLocation.INSIDE_TOP;
			}
			else if (labelLocation == AxisLabelsLocation.INSIDE_LEFT)
			{
				labelLocation = AxisLabelsLocation.INSIDE_RIGHT;
			}
			else if (labelLocation == AxisLabelsLocation.INSIDE_RIGHT)
			{
				labelLocation = AxisLabelsLocation.INSIDE_LEFT;
			}
		}
		
		return labelLocation;
	}
	
	public void verticalTick(GeometryCollection geoColl, double x, double top, double bottom, Rect windowRect, PathRenderingInfo template)  
	{
		double x1 = x;
		double x2 = x;
		
		if (template != null)
		{
		
			// The tick is widened by half the stroke for the visibility test only. For example, x
			// = 5 with thickness 2 spans 4 to 6, so it is still drawn when the window's left edge
			// is 5.5.
			double halfThickness = template.getStrokeThickness() / 2;
			x1 -= halfThickness;
			x2 += halfThickness;
		}
		
		// check if line is out of bounds horizontally, exclude if so
		if (x2 < windowRect.getLeft() || x1 > windowRect.getRight())
		{
			return;
		}
		
		if (template != null && template.getAlignToPixels())
		{
			// Pixel alignment changes only the drawn x, after the visibility test has used the
			// unaligned edges.
			x = getAxis().alignLineToPixels(x, windowRect.getLeft(), windowRect.getRight(), template);
		}
		
		LineGeometry p = new LineGeometry();
		p.setStartPoint(new Point(x, top));
		p.setEndPoint(new Point(x, bottom));
		geoColl.add(p);
	}
	
	public void horizontalTick(GeometryCollection geoColl, double y, double left, double right, Rect windowRect, PathRenderingInfo template)  
	{
		// Visibility is tested on the exact y, with no stroke widening.
		if (y > windowRect.getBottom() || y < windowRect.getTop())
		{
			return;
		}
		
		if (template.getAlignToPixels())
		{
			y = getAxis().alignLineToPixels(y, windowRect.getTop(), windowRect.getBottom(), template);
		}
		
		LineGeometry p = new LineGeometry();
		p.setStartPoint(new Point(left, y));
		p.setEndPoint(new Point(right, y));
		geoColl.add(p);
	}
	
	public void setLabelRotationTransform(FrameworkElement label, double angle)  
	{
		
		angle = getEffectiveAngle();
		
		getView().handleSetLabelRotationTransform(label, angle);
	}
	
	public Point[] getRotatedLabelBoundsPoints(Rect labelBounds, double angle)  
	{
		class RotatedPointsState 
		{
			public double effectiveAngle ;
			public double centerY;
			public double centerX;
			public double xShift;
			public double yShift;
		}
		
			RotatedPointsState locals = new RotatedPointsState();
	
		// Rotate about the left edge at mid height, then shift the result back into place.
		double height = labelBounds.getHeight();
		double width = labelBounds.getWidth();
		TransformGroup transformGroup = new TransformGroup();
		
		locals.centerX = labelBounds.getLeft();
		locals.centerY = labelBounds.getTop() + height / 2;
		
		locals.effectiveAngle = AngleSimplifier.simplifyAngle(angle);
		
		RotateTransform rotateTransform = new RotateTransform();
		rotateTransform.setAngle(locals.effectiveAngle);
		rotateTransform.setCenterX(locals.centerX);
		rotateTransform.setCenterY(locals.centerY);
		
		
		locals.yShift = 0;
		locals.xShift = 0;
		
		if (locals.effectiveAngle == 0 || locals.effectiveAngle == 360)
		{
			
		}
		else
		{
			if (locals.effectiveAngle > 0 && locals.effectiveAngle < 180)
			{
				locals.yShift = (height / 2 * Math.sin(MathUtil.radians(locals.effectiveAngle))) * -1;
			}
			else
			{
				// For the remaining angles the pivot's x is set to the label width and the result
				// is shifted left by that width. The vertical shift uses the angle minus 180.
				rotateTransform.setCenterX(width);
				locals.xShift = width * -1;
				locals.yShift = (height / 2 * Math.sin(MathUtil.radians(locals.effectiveAngle - 180))) * -1;
			}
		}
		
		TranslateTransform translateTransform = new TranslateTransform();
		translateTransform.setY(locals.yShift);
		translateTransform.setX(locals.xShift);
		
		transformGroup.getChildren().add(rotateTransform);
		transformGroup.getChildren().add(translateTransform);
		
		Matrix rotMatrix = TransformMatrixHelpler.coerceToMatrix(transformGroup);
		Point topLeft = RectUtil.getTopLeft(labelBounds);
		Point topRight = RectUtil.getTopRight(labelBounds);
		Point bottomRight = RectUtil.getBottomRight(labelBounds);
		Point bottomLeft = RectUtil.getBottomLeft(labelBounds);
		// Corners come back in the order top-left, top-right, bottom-right, bottom-left.
		Point[] points = new Point[] {TransformMatrixHelpler.transformByMatrix(rotMatrix, topLeft), TransformMatrixHelpler.transformByMatrix(rotMatrix, topRight), TransformMatrixHelpler.transformByMatrix(rotMatrix, bottomRight), TransformMatrixHelpler.transformByMatrix(rotMatrix, bottomLeft)};
		
		return points;
	}
	
	public Rect getRotatedLabelBounds(Rect labelBounds, double angle)  
	{
		// Takes the axis-aligned box around the four rotated corners. The Math.max calls keep
		// width and height from going negative.
		Point[] labelCorners = getRotatedLabelBoundsPoints(labelBounds, angle);
		double minX = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = -Double.MAX_VALUE;
		for (int i = 0; i < labelCorners.length; i++)
		{
			if (labelCorners[i].getX() < minX)
				minX = labelCorners[i].getX();
			
			if (labelCorners[i].getY() < minY)
				minY = labelCorners[i].getY();
			
			if (labelCorners[i].getX() > maxX)
				maxX = labelCorners[i].getX();
			
			if (labelCorners[i].getY() > maxY)
				maxY = labelCorners[i].getY();
		}
		
		double boundsWidth = Math.max(maxX - minX, 0);
		double boundsHeight = Math.max(maxY - minY, 0);
		
		Rect bounds = new Rect(minX, minY, boundsWidth, boundsHeight);
		
		return bounds;
	}
	
	
	/** 
	 Applies a panel rotation transform on the given label panel.
	 
	 @param originalSize The original size of the panel, which might be needed to adjust the transform.
	 
	 */
	public void applyPanelRotation(Size originalSize) {}
	
	public void setTitleRotationTransform(FrameworkElement label)  
	{
		handleSetTitleLabelRotationTransform(label, getTitleEffectiveAngle());
	}
	
	public void handleSetTitleLabelRotationTransform(FrameworkElement label, double effAngle)  
	{
		class TitleRotationState 
		{
			public double effAngle;
			public double centerX;
			public double centerY;
		}
		
			TitleRotationState locals__ = new TitleRotationState();
	 
		
		locals__.effAngle = effAngle;
		
		FrameworkElement textBlockElement = Caster.<FrameworkElement> dynamicCast(label, FrameworkElement.class);
		
		double height = getTitleHeight();
		double width = getTitleWidth();
		
		// Rotation is about the centre of the title's desired size, and it replaces any render
		// transform already on the element.
		locals__.centerX = width * 0.5;
		locals__.centerY = height * 0.5;
		
		RotateTransform rotateTransform = new RotateTransform();
		rotateTransform.setAngle(locals__.effAngle);
		rotateTransform.setCenterX(locals__.centerX);
		rotateTransform.setCenterY(locals__.centerY);
		
		TransformGroup transformGroup = new TransformGroup();
		
		transformGroup.getChildren().add(rotateTransform);
		
		textBlockElement.setRenderTransform(transformGroup);
	}
	
	public void createFontInfoMap()  
	{
	}
	
	protected void createTicks()  
	{
	}
	
	/** 
	 Gets whether automatic rotation is supported by this panel
	 
	 */
	public boolean getSupportsAutoRotation()  
	{
		return false;
	}
	
	/** 
	 Returns whether panel orientation is horizontal
	 
	 */
	public boolean isHorizontalPanel()  
	{
		return false;
	}
	
	public Size measureLabels(Size availableSize)  
	{
		// The title text block is added to the children once, and is bound to the title settings
		// at that moment.
		if (!getChildren().contains(getAxis().getTitleTextBlock()) && getAxis().getTitleTextBlock() != null)
		{
			getChildren().add(getAxis().getTitleTextBlock());
			AxisLabelManager.bindTitleLabel(getAxis().getTitleTextBlock(), getAxis().getTitleSettings());
		}
		IEnumerator__1<UIElement> en = getChildren().getEnumerator();
		while (en.moveNext())
		{
			UIElement ele = en.getCurrent();
			// Every child except the title and the ticks element is measured as a label.
			if (ele != getAxis().getTitleTextBlock() && ele != getView().getTicks())
			{
				getView().handleMeasureLabel(ele);
			}
		}
		
		double defExtent;
		if (getAxis() == null)
		{
			defExtent = 50;
			
		}
		else
		{
			// An extent that is not positive, or is NaN, falls back to 50.
			if (this.actualExtent <= 0 || Double.isNaN(this.actualExtent))
			{
				defExtent = 50;
				
			}
			else
			{
				defExtent = this.actualExtent;
			}
		}
		
		double extent = defExtent;
		
		// Use the user extent only while the axis has no series
		if (getAxis() != null)
		{
			// The user extent replaces the default only while the axis has no series.
			if (getAxis().getSeries() == null || getAxis().getSeries().getCount() == 0)
			{
				if (getAxis().hasUserExtent())
				{
					extent = getAxis().getUserExtent();
				}
			}
		}
		
		boolean isHorizontal = isHorizontalPanel();
		
		// The cap is the available height for a horizontal panel and the available width for a
		// vertical one.
		double hardcap = isHorizontal ? availableSize.getHeight() : availableSize.getWidth();
		
		extent = Math.min(extent, hardcap);
		
		// The label settings may set a smaller limit, in pixels or as a part of the room there is.
		AxisLabelSettings labelSettings = getLabelSettings();
		if (labelSettings != null)
		{
			if (!Double.isNaN(labelSettings.getMaximumExtent()))
			{
				extent = Math.min(extent, labelSettings.getMaximumExtent());
			}
			// The percentage limit applies only when the available size is finite. For example, an
			// extent of 80 with a cap of 300 and a percentage of 0.2 becomes min(80, 60) = 60.
			if (!Double.isNaN(labelSettings.getMaximumExtentPercentage()) && !Double.isInfinite(hardcap))
			{
				extent = Math.min(extent, labelSettings.getMaximumExtentPercentage() * hardcap);
			}
		}
		
		if (Double.isInfinite(extent))
			extent = 50;
		
		// Only the extent is derived; the other dimension is fixed at 50.
		return (isHorizontal ? new Size(50, extent) : new Size(extent, 50));
	}
	
	public double setExtent(double value)  
	{
		setValue(extentProperty, value);return value;
	}
	/** 
	 A double representing width for horizontal panel or height for vertical panels.
	 
	 */
	public double getExtent() 
	{
		// Reads the dependency property, which can differ from actualExtent only if that field is
		// written directly.
		return (double)getValue(extentProperty);
	}
	
	public AxisTitlePosition getTitlePosition(TitleSettings settings)  
	{
		if (settings == null)
		{
			// With no settings the viewer default is used without the null checks made in the AUTO
			// branch.
			return getAxis().getSeriesViewer().getDefaultHorizontalAxisTitlePosition(getAxis());
		}
		
		if (settings.getPosition() == AxisTitlePosition.AUTO)
		{
			// An AUTO position falls back to BOTTOM when the axis or its viewer is missing.
			if (getAxis() != null && getAxis().getSeriesViewer() != null)
				return getAxis().getSeriesViewer().getDefaultHorizontalAxisTitlePosition(getAxis());
			
			return AxisTitlePosition.BOTTOM;
		}
		
		return settings.getPosition();
	}
	
	/** 
	 This panel's default placement within the overall seriesviewer ui when this decides to show
	 
	 */
	public AxisLabelsLocation getDefaultLabelsLocation()  
	{
		return AxisLabelsLocation.OUTSIDE_BOTTOM;
	}
	
	public boolean validLocation(AxisLabelsLocation location)  
	{
		return true;
	}
	
	public IEnumerable__1<Object> getLabels()  
	{
		// Lazily yields each child except the title text block and the ticks element, checking the
		// children only as moveNext advances.
		return new EnumerableImpl__1<Object>(new TypeInfo(Object.class))
		{
			@Override public IEnumerator getEnumeratorObject() { return getEnumerator(); }
			@Override public IEnumerator__1<Object> getEnumerator()
		{
			class LabelsState 
			{
				public IEnumerator__1<UIElement> en;
				public UIElement ele;
			}
					
					LabelsState locals__ = new LabelsState();
			
					return new EnumeratorImpl__1<Object>(new TypeInfo(Object.class))
					{
						int state;
						Object current;
						
				
				@Override
				public Object getCurrentObject()
				{
					return current;

				}
				@Override
				public Object getCurrent()
				{
					return current;

				}

				@Override
				public boolean moveNext()
				{
					while(true)
					{
						
						switch (state)
						{
							case 0:

			
								state = 1;
	break;
case 1:
// The children enumerator is taken on the first moveNext, not when getLabels is called.
locals__.en = getChildren().getEnumerator();
	state = 7;
	break;
case 2:
locals__.ele = locals__.en.getCurrent();
	state = 3;
	break;
case 3:
if (locals__.ele != getAxis().getTitleTextBlock() && locals__.ele != getView().getTicks())
{	state = 4;
	break;
}
state = 6;
	break;
case 4:
current = (locals__.ele);
	state = 5;
	return true;
case 5:
	state = 6;
	break;
case 6:
	state = 7;
	break;
case 7:
// State 7 advances the children enumerator. State 2 reads the current child, state 3 filters it,
// and state 4 yields it and returns true.
if (locals__.en.moveNext())
{	state = 2;
	break;
}
state = 8;
	break;
case 8:
	state = -2;
	break;
case -2:
	return false;
				}
				}
			}
		};
	}
		};
	}
	
	public String trimTextBlock(int labelIndex, TextBlock textBlock, double labelLength, double textBlockLength, double extent)  
	{
		return getView().trimTextBlock(textBlock, labelLength, textBlockLength, extent);
	}
	
	public void considerForLongestTextBlock(Object newBlock)  
	{
		// A block replaces the current longest only when its desired width is strictly greater, so
		// the first of equal-width blocks is kept.
		if (getLongestTextBlock() == null || getDesiredWidth(getLongestTextBlock()) < getDesiredWidth(newBlock))
			setLongestTextBlock(newBlock);
	}
	
	public void onProcessTextBlock(FrameworkElement textBlock)  
	{
		// Appends to the list that determineLabelBounds resets, so blocks collected in one pass do
		// not carry over to the next.
		getTextBlocks().add(textBlock);
	}
	
	/** 
	 Returns a list of all text blocks needing to be transformed.  This will include labels and annotations.
	 
	 */
	public IEnumerable__1<Object> getAllTextBlocks()  
	{
		// Yields the axis text blocks, then the axis annotation text blocks. Counts are re-read at
		// each step, so the lists are read live during enumeration.
		return new EnumerableImpl__1<Object>(new TypeInfo(Object.class))
		{
			@Override public IEnumerator getEnumeratorObject() { return getEnumerator(); }
			@Override public IEnumerator__1<Object> getEnumerator()
		{
			class AllTextBlocksState 
			{
				public int i;
				public int i1;
			}
					
					AllTextBlocksState locals__ = new AllTextBlocksState();
			
					return new EnumeratorImpl__1<Object>(new TypeInfo(Object.class))
					{
						int state;
						Object current;
						
				
				@Override
				public Object getCurrentObject()
				{
					return current;

				}
				@Override
				public Object getCurrent()
				{
					return current;

				}

				@Override
				public boolean moveNext()
				{
					while(true)
					{
						
						switch (state)
						{
							case 0:

			
								state = 1;
	break;
case 1:
locals__.i = 0;
	state = 5;
	break;
case 2:
current = (getAxis().getTextBlocks().getItem(locals__.i));
	state = 3;
	return true;
case 3:
	state = 4;
	break;
case 4:
++locals__.i;
	state = 5;
	break;
case 5:
// Loops between states 2 and 5 over the axis text blocks, then moves on to the annotations.
if (locals__.i < getAxis().getTextBlocks().getCount())
{	state = 2;
	break;
}
state = 6;
	break;
case 6:
	state = 7;
	break;
case 7:
locals__.i1 = 0;
	state = 11;
	break;
case 8:
current = (getAxis().getAnnotationTextBlocks().getItem(locals__.i1));
	state = 9;
	return true;
case 9:
	state = 10;
	break;
case 10:
++locals__.i1;
	state = 11;
	break;
case 11:
// Loops between states 8 and 11 over the annotations. State -2 then makes every further moveNext
// return false.
if (locals__.i1 < getAxis().getAnnotationTextBlocks().getCount())
{	state = 8;
	break;
}
state = 12;
	break;
case 12:
	state = -2;
	break;
case -2:
	return false;
				}
				}
			}
		};
	}
		};
	}
	
	protected int staggerLabels(double extent, ByRefParam<List__1<Rect>> labelBounds, List__1<Boolean> reserved)  
	{
		return 0;
	}

	public void unlock()  
	{
	}
	
	public void unlockAndRefresh()  
	{
	}
	
	public void makeDirty()  
	{
	}
	
	public void updateLabelBounds()  
	{
		// Replaces the bounds with a freshly determined list. An early exit in
		// determineLabelBounds leaves an empty list here.
		setLabelBounds(determineLabelBounds());
	}
	protected double setCachedOverlayExtent(double value)  
	{
			_cachedOverlayExtent = value; return value;
	}
	protected double getCachedOverlayExtent() 
	{
			return _cachedOverlayExtent;
	}
	protected double setCachedOverlayRenderExtent(double value)  
	{
			_cachedOverlayRenderExtent = value; return value;
	}
	protected double getCachedOverlayRenderExtent() 
	{
			return _cachedOverlayRenderExtent;
	}
	
	public void bindExtent()  
	{
	}
	
	public void ensureExtentSet()  
	{
				// The view's font is ensured before the bounds are recomputed, so measuring uses
				// it.
				getView().ensureContextFont();updateLabelBounds();
	}
	
	public List__1<Rect> createBoundsRectangles()  
	{
		return null;
	}
	
	public double getDesiredExtent(Rect layoutSlotBounds)  
	{
		return this.actualExtent;
	}
	
	public Size setMeasuredSize(Size value)  
	{
			_measuredSize = value; return value;
	}
	public Size getMeasuredSize() 
	{
			return _measuredSize;
	}
	
	public void overrideViewport()  
	{
			// The override is placed at the origin with the last measured size, and it takes
			// precedence in getLabelViewport.
			setLabelViewportOverride(new Rect(0, 0, getMeasuredSize().getWidth(), getMeasuredSize().getHeight()));
	}
	
	public void unOverrideViewport()  
	{
			setLabelViewportOverride(Rect.getEmpty());
	}
	
	public void measure()  
	{
				getView().measure();
	}
	
	public void provideContext(RenderingContext ctx)  
	{
				getView().onContextProvided(ctx);
	}
	
	public void arrange()  
	{
				getView().arrange();
	}
	
	public void render()  
	{
				getView().render();
	}
}
