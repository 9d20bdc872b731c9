/*
 * Draws a bullet graph: a horizontal or vertical scale with coloured ranges, tick marks and
 * labels, a bar running from the minimum to the current value, and a narrow target marker.
 * Settings live in dependency properties. Every change goes through onPropertyChanged, which
 * usually sets the dirty flag and asks the view to schedule an arrange. arrangeGauge builds a
 * scaler that maps values to pixels. The prepare methods then fill the "next" frame, and the
 * render methods either draw that frame directly or draw the "current" frame, interpolated between
 * the previous and next frames while the animator advances TransitionProgress. Paths and
 * TextBlocks are recycled through stack pools whose create, activate, deactivate and destroy hooks
 * call into the view. The class also handles tooltip hit-testing and exports visual data.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

/**
 *  A Bullet Graph control that displays linear graph range data
 *  next to a value in the form of a bar.
 */

class XamBulletGraph extends Control
{

	//#region Members

	public static final String ActualPixelScalingRatioPropertyName = "ActualPixelScalingRatio";
	/**
	 * The property-changed callbacks pass these constants to onPropertyChanged, which switches on
	 * the literal text of each name. A constant and its matching case label must therefore stay
	 * identical, or the change is silently ignored.
	 */
	public static final String BackingBrushPropertyName = "BackingBrush";
	public static final String BackingInnerExtentPropertyName = "BackingInnerExtent";
	public static final String BackingOuterExtentPropertyName = "BackingOuterExtent";
	public static final String BackingOutlinePropertyName = "BackingOutline";
	public static final String BackingStrokeThicknessPropertyName = "BackingStrokeThickness";
	public static final String FontBrushPropertyName = "FontBrush";
	public static final String FontPropertyName = "Font";
	public static final String IntervalPropertyName = "Interval";
	public static final String IsScaleInvertedPropertyName = "IsScaleInverted";
	public static final String LabelExtentPropertyName = "LabelExtent";
	public static final String LabelFormatPropertyName = "LabelFormat";
	public static final String LabelFormatSpecifiersPropertyName = "LabelFormatSpecifiers";
	public static final String LabelIntervalPropertyName = "LabelInterval";
	public static final String LabelsPostInitialPropertyName = "LabelsPostInitial";
	public static final String LabelsPreTerminalPropertyName = "LabelsPreTerminal";
	public static final String MaximumValuePropertyName = "MaximumValue";
	public static final String MergeViewPortsPropertyName = "MergeViewPorts";
	public static final String MinimumValuePropertyName = "MinimumValue";
	public static final String MinorTickBrushPropertyName = "MinorTickBrush";
	public static final String MinorTickCountPropertyName = "MinorTickCount";
	public static final String MinorTickEndExtentPropertyName = "MinorTickEndExtent";
	public static final String MinorTickStartExtentPropertyName = "MinorTickStartExtent";
	public static final String MinorTickStrokeThicknessPropertyName = "MinorTickStrokeThickness";
	public static final String OrientationPropertyName = "Orientation";
	public static final String PixelScalingRatioPropertyName = "PixelScalingRatio";
	public static final String RangeBrushesPropertyName = "RangeBrushes";
	public static final String RangeInnerExtentPropertyName = "RangeInnerExtent";
	public static final String RangeOuterExtentPropertyName = "RangeOuterExtent";
	public static final String RangeOutlinesPropertyName = "RangeOutlines";
	public static final String RangesPropertyName = "Ranges";
	/**
	 * These three names drop the "PropertyName" suffix but work like the others. Their strings are
	 * matched in the second switch of onPropertyChanged, which marks the graph dirty.
	 */
	public static final String ScaleBackgroundBrushName = "ScaleBackgroundBrush";
	public static final String ScaleBackgroundOutlineName = "ScaleBackgroundOutline";
	public static final String ScaleBackgroundThicknessName = "ScaleBackgroundThickness";
	public static final String ScaleEndExtentPropertyName = "ScaleEndExtent";
	public static final String ScaleStartExtentPropertyName = "ScaleStartExtent";
	public static final String ShowToolTipTimeoutPropertyName = "ShowToolTipTimeout";
	public static final String TargetValueBreadthPropertyName = "TargetValueBreadth";
	public static final String TargetValueBrushPropertyName = "TargetValueBrush";
	public static final String TargetValueInnerExtentPropertyName = "TargetValueInnerExtent";
	public static final String TargetValueNamePropertyName = "TargetValueName";
	public static final String TargetValueOuterExtentPropertyName = "TargetValueOuterExtent";
	public static final String TargetValueOutlinePropertyName = "TargetValueOutline";
	public static final String TargetValuePropertyName = "TargetValue";
	public static final String TargetValueStrokeThicknessPropertyName = "TargetValueStrokeThickness";
	public static final String TickBrushPropertyName = "TickBrush";
	public static final String TickEndExtentPropertyName = "TickEndExtent";
	public static final String TickStartExtentPropertyName = "TickStartExtent";
	public static final String TickStrokeThicknessPropertyName = "TickStrokeThickness";
	public static final String TicksPostInitialPropertyName = "TicksPostInitial";
	public static final String TicksPreTerminalPropertyName = "TicksPreTerminal";
	public static final String ToolTipPropertyName = "ToolTip";
	public static final String TransitionDurationPropertyName = "TransitionDuration";
	public static final String TransitionProgressPropertyName = "TransitionProgress";
	public static final String ValueBrushPropertyName = "ValueBrush";
	public static final String ValueInnerExtentPropertyName = "ValueInnerExtent";
	public static final String ValueNamePropertyName = "ValueName";
	public static final String ValueOuterExtentPropertyName = "ValueOuterExtent";
	public static final String ValueOutlinePropertyName = "ValueOutline";
	public static final String ValuePropertyName = "Value";
	public static final String ValueStrokeThicknessPropertyName = "ValueStrokeThickness";

	/**
	 * Default values for the LabelExtent, MinorTickEndExtent, MinorTickStartExtent, TickEndExtent
	 * and TickStartExtent properties, expressed as fractions of the scale's cross-axis size.
	 */
	private static final double defaultLabelExtent = 0.0;
	private static final double minorTickEndExtentValue = 0.2;
	private static final double minorTickStartExtentValue = 0.1;
	private static final double tickEndExtentValue = 0.2;
	private static final double tickStartExtentValue = 0.06;

	/**
	 * Runs the transition progress from 0.0 to 1.0. Each change it reports is copied into
	 * _transitionProgress by animator_PropertyChanged, which then drives a render pass.
	 */
	private DoubleAnimator _animator;
	private BindingFormatter _bindingFormatter;
	/**
	 * Three frame buffers that are swapped, not reallocated. Prepare methods write the target
	 * state into the next frame; the previous frame holds the state being animated from; the
	 * current frame receives the interpolation between the two and is what gets drawn during a
	 * transition.
	 */
	private BulletGraphFrame _currentFrame;
	/**
	 * Set by nearly every property or range change and cleared at the end of arrangeGauge. While
	 * it is false, arrangeGauge skips the prepare step and only re-renders if an animation is
	 * running.
	 */
	private boolean _isDirty;
	/**
	 * Pools of reusable visuals. Each render pass pushes the displayed items back into their pool
	 * and pops as many as it needs, so visual objects are reused across arranges.
	 */
	private StackPool__1<TextBlock> _labels;
	private StackPool__1<Path> _minorTicks;
	private BulletGraphFrame _nextFrame;
	private BulletGraphFrame _previousFrame;
	private StackPool__1<Path> _rangeShapes;
	/**
	 * Rebuilt at the start of every arrangeGauge and whenever orientation, inversion, minimum,
	 * maximum or scale extents change. The prepare methods use it to turn data values into pixel
	 * positions along the scale.
	 */
	private LinearGraphScaler _scaler;
	/**
	 * A plain flag with no change notification. onMouseOver and onMouseLeave do nothing unless it
	 * is true.
	 */
	private boolean _showToolTip;
	private StackPool__1<Path> _ticks;
	private StackPool__1<TextBlock> _titles;
	private XamBulletGraphView _view;
	/**
	 * Updated by animator_PropertyChanged through setTransitionProgress, which fires the
	 * "TransitionProgress" case. startAnimation writes this field directly to reset it to zero
	 * without triggering a render.
	 */
	private double _transitionProgress = 0.0;

	/**
	 *  An optional handler that can be used to perform additional formatting on labels.
	*/
	public FormatLinearGraphLabelHandler formatLabel = null;

	/**
	 *  An optional handler that can be used to arrange labels.
	*/
	public AlignLinearGraphLabelHandler alignLabel = null;
	/**
	 * The actual range starts as 0..100, matching the MinimumValue and MaximumValue defaults. It
	 * is recomputed only in the
	 * Orientation/IsScaleInverted/MinimumValue/MaximumValue/ScaleStartExtent/ScaleEndExtent case
	 * of onPropertyChanged, as the min and max of the two properties.
	 */
	private double _actualMinimumValue = 0.0;
	private double _actualMaximumValue = 100.0;
	/**
	 * NaN marks the ratio as unset. The PixelScalingRatio case clamps the value through
	 * DeviceUtils and falls back to an actual ratio of 1 when the clamp yields NaN.
	 */
	private double _pixelScalingRatio = Double.NaN;
	private double _actualPixelScalingRatio = 1.0;

	/**
	 * Returns the labels currently displayed to the user.
	 @return A list of TextBlocks.
	*/
	private List__1<TextBlock> _displayedLabels = new List__1 <TextBlock>(new TypeInfo(TextBlock.class));

	/**
	 * Returns the titles currently displayed to the user.
	 @return A list of TextBlocks.
	*/
	private List__1<TextBlock> _displayedTitles = new List__1 <TextBlock>(new TypeInfo(TextBlock.class));

	/**
	 * Returns the ticks currently displayed to the user.
	 @return A list of Paths.
	*/
	private List__1<Path> _displayedTicks = new List__1 <Path>(new TypeInfo(Path.class));

	/**
	 * Returns the ranges currently displayed to the user.
	 @return A list of Paths.
	*/
	private List__1<Path> _displayedRanges = new List__1 <Path>(new TypeInfo(Path.class));

	/**
	 * Allows storing external object in the control to interop with external bindings. This should not be used outside of the control desing/render.
	*/
	private Object _externalObject = null;



	//#endregion

	//#region Public Properties

	//#region Orientation

	/**
	 * Identifies the <see cref="Orientation"/> property.
	*/
	 public static  DependencyProperty orientationProperty = DependencyProperty.register(OrientationPropertyName, LinearScaleOrientation.class, XamBulletGraph.class, new PropertyMetadata(LinearScaleOrientation.HORIZONTAL, new PropertyChangedCallback() {
		// Each registration callback casts the sender back to XamBulletGraph and forwards the
		// property name with the old and new values. All reactions to the property therefore live
		// in onPropertyChanged.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(OrientationPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The orientation of the XamBulletGraph.
	 @return A LinearScaleOrientation value.
	*/
	 public LinearScaleOrientation setOrientation(LinearScaleOrientation value) {
		// Each public setter stores through the dependency property system, which raises the
		// registered callback, and returns the value it was given so calls can be chained in
		// expressions.
		this.setValue(XamBulletGraph.orientationProperty, value);
		return value;
	}

	 public LinearScaleOrientation getOrientation() {
		// The cast assumes the stored object is a LinearScaleOrientation. The registration
		// declares that type and a HORIZONTAL default, so an unset property reads as horizontal.
		return (LinearScaleOrientation)this.getValue(XamBulletGraph.orientationProperty);
	}

	//#endregion

	//#region Scale

	/**
	 * Identifies the <see cref="ScaleBackgroundBrush"/> property.
	*/
	 public static  DependencyProperty scaleBackgroundBrushProperty = DependencyProperty.register(ScaleBackgroundBrushName, Brush.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ScaleBackgroundBrushName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brush used to fill the background of the scale.
	 @return A Brush.
	*/
	 public Brush setScaleBackgroundBrush(Brush value) {
		this.setValue(XamBulletGraph.scaleBackgroundBrushProperty, value);
		return value;
	}

	 public Brush getScaleBackgroundBrush() {
		return (Brush)this.getValue(XamBulletGraph.scaleBackgroundBrushProperty);
	}

	/**
	 * Identifies the <see cref="ScaleBackgroundOutline"/> property.
	*/
	 public static  DependencyProperty scaleBackgroundOutlineProperty = DependencyProperty.register(ScaleBackgroundOutlineName, Brush.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ScaleBackgroundOutlineName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brush used for the scale outline.
	 @return A Brush.
	*/
	 public Brush setScaleBackgroundOutline(Brush value) {
		this.setValue(XamBulletGraph.scaleBackgroundOutlineProperty, value);
		return value;
	}

	 public Brush getScaleBackgroundOutline() {
		return (Brush)this.getValue(XamBulletGraph.scaleBackgroundOutlineProperty);
	}

	/**
	 * Identifies the <see cref="ScaleBackgroundThickness"/> property.
	*/
	 public static  DependencyProperty scaleBackgroundThicknessProperty = DependencyProperty.register(ScaleBackgroundThicknessName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(1.0)), new PropertyChangedCallback() {
		// The default thickness is converted to pixel units once, when the class initialises the
		// static field, so it reflects the device density at that moment.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ScaleBackgroundThicknessName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The thickness of the scale's outline.
	 @return A measurement in pixels.
	*/
	 public double setScaleBackgroundThickness(double value) {
		this.setValue(XamBulletGraph.scaleBackgroundThicknessProperty, value);
		return value;
	}

	 public double getScaleBackgroundThickness() {
		return (double)this.getValue(XamBulletGraph.scaleBackgroundThicknessProperty);
	}

	/**
	 * Identifies the <see cref="Ranges"/> property.
	 * @see XamLinearGraphRange
	*/
	 public static  DependencyProperty rangesProperty = DependencyProperty.register(RangesPropertyName, LinearGraphRangeCollection.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// When this property changes, onPropertyChanged moves its collection-changed subscription
		// from the old collection to the new one. The constructor assigns a fresh empty
		// collection, so the property is non-null unless a caller sets null.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(RangesPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The XamLinearGraphRanges represented by the XamBulletGraph.
	 @return A LinearGraphRangeCollection.
	*/
	 public LinearGraphRangeCollection setRanges(LinearGraphRangeCollection value) {
		this.setValue(XamBulletGraph.rangesProperty, value);
		return value;
	}

	 public LinearGraphRangeCollection getRanges() {
		// prepareScale iterates this collection directly, so setting it to null would make that
		// loop fail on getCount. The constructor's initial collection avoids that for a default
		// instance.
		return (LinearGraphRangeCollection)this.getValue(XamBulletGraph.rangesProperty);
	}

	/**
	 * Identifies the <see cref="RangeBrushes"/> property.
	*/
	 public static  DependencyProperty rangeBrushesProperty = DependencyProperty.register(RangeBrushesPropertyName, BrushCollection.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(RangeBrushesPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brushes used to fill the ranges. <p></p> If more ranges exist 
	 * than there are brushes specified in this collection, brushes will be re-used
	 * in the order specified by this collection.
	 @return A BrushCollection.
	*/
	 public BrushCollection setRangeBrushes(BrushCollection value) {
		this.setValue(XamBulletGraph.rangeBrushesProperty, value);
		return value;
	}

	 public BrushCollection getRangeBrushes() {
		// Read by prepareScale only for ranges whose own brush is null. getBrushByIndex cycles
		// through the collection by each range's position in Ranges.
		return (BrushCollection)this.getValue(XamBulletGraph.rangeBrushesProperty);
	}

	/**
	 * Identifies the <see cref="RangeOutlines"/> property.
	*/
	 public static  DependencyProperty rangeOutlinesProperty = DependencyProperty.register(RangeOutlinesPropertyName, BrushCollection.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(RangeOutlinesPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brushes used for the range outlines.
	 @return A BrushCollection.
	*/
	 public BrushCollection setRangeOutlines(BrushCollection value) {
		this.setValue(XamBulletGraph.rangeOutlinesProperty, value);
		return value;
	}

	 public BrushCollection getRangeOutlines() {
		return (BrushCollection)this.getValue(XamBulletGraph.rangeOutlinesProperty);
	}

	/**
	 * Identifies the <see cref="MinimumValue"/> property.
	*/
	 public static  DependencyProperty minimumValueProperty = DependencyProperty.register(MinimumValuePropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
		// Changing this recomputes ActualMinimumValue and ActualMaximumValue as min/max of the two
		// properties. For example, MinimumValue 100 with MaximumValue 0 yields an actual range of
		// 0..100.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(MinimumValuePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The minimum value displayed on the XamBulletGraph. If this property is not specified, 
	 * the MinimumValue will be zero. If a value greater than the MaximumValue is specified,
	 * then the actual minimum value will be the value specified by MaximumValue.
	 @return A number.
	*/
	 public double setMinimumValue(double value) {
		this.setValue(XamBulletGraph.minimumValueProperty, value);
		return value;
	}

	 public double getMinimumValue() {
		return (double)this.getValue(XamBulletGraph.minimumValueProperty);
	}

	/**
	 * The actual minimum value displayed on the XamBulletGraph. 
	 @return A number.
	*/
	 public double setActualMinimumValue(double value) {
		// The actual-value setters write the field without firing onPropertyChanged, so calling
		// them directly neither marks the graph dirty nor rebuilds the scaler.
		this._actualMinimumValue = value;
		return value;
	}

	 public double getActualMinimumValue() {
		return this._actualMinimumValue;
	}

	/**
	 * Identifies the <see cref="MaximumValue"/> property.
	*/
	 public static  DependencyProperty maximumValueProperty = DependencyProperty.register(MaximumValuePropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(100.0), new PropertyChangedCallback() {
		// The default of 100.0 matches the initial _actualMaximumValue field. Like MinimumValue,
		// it is swapped with MinimumValue in the actual range when the two are out of order.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(MaximumValuePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The maximum value displayed on the XamBulletGraph. 
	 If this property is not specified, the MaximumValue will be set to 100.0.
	 If a value less than the MinimumValue is specified, then the actual maximum value
	 will be the value specified by MinimumValue.
	 @return A number.
	*/
	 public double setMaximumValue(double value) {
		this.setValue(XamBulletGraph.maximumValueProperty, value);
		return value;
	}

	 public double getMaximumValue() {
		return (double)this.getValue(XamBulletGraph.maximumValueProperty);
	}

	/**
	 * The actual maximum value displayed on the XamBulletGraph. 
	 @return A number.
	*/
	 public double setActualMaximumValue(double value) {
		this._actualMaximumValue = value;
		return value;
	}

	 public double getActualMaximumValue() {
		return this._actualMaximumValue;
	}

	/**
	 * Identifies the <see cref="TargetValue"/> property.
	*/
	 public static  DependencyProperty targetValueProperty = DependencyProperty.register(TargetValuePropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
		// A NaN default means no target marker. prepareTargetValue returns before computing
		// positions, and renderTargetValue clears the marker path whenever the target is NaN or
		// outside the actual range.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TargetValuePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The target value represented by the XamBulletGraph. 
	 @return A number.
	*/
	 public double setTargetValue(double value) {
		this.setValue(XamBulletGraph.targetValueProperty, value);
		return value;
	}

	 public double getTargetValue() {
		// Unboxing assumes the stored value is a non-null Double. The registered default is
		// Double.NaN rather than null for that reason.
		return (double)this.getValue(XamBulletGraph.targetValueProperty);
	}

	/**
	 * Identifies the <see cref="TargetValueName"/> property.
	*/
	 public static  DependencyProperty targetValueNameProperty = DependencyProperty.register(TargetValueNamePropertyName, String.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TargetValueNamePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The name of the target value.
	 @return A string.
	*/
	 public String setTargetValueName(String value) {
		this.setValue(XamBulletGraph.targetValueNameProperty, value);
		return value;
	}

	 public String getTargetValueName() {
		return (String)this.getValue(XamBulletGraph.targetValueNameProperty);
	}

	/**
	 * Identifies the <see cref="Value"/> property.
	*/
	 public static  DependencyProperty valueProperty = DependencyProperty.register(ValuePropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
		// A NaN default means no value bar. prepareValue returns early and renderValue clears the
		// bar path when the value is NaN.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ValuePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The primary bar value represented by the XamBulletGraph.
	 @return A number.
	*/
	 public double setValue(double value) {
		// This overload takes a primitive double and passes it to the two-argument
		// dependency-property setValue. Inside the class, getValue() with no arguments reads the
		// bar value, while getValue(property) reads any dependency property.
		this.setValue(XamBulletGraph.valueProperty, value);
		return value;
	}

	 public double getValue() {
		return (double)this.getValue(XamBulletGraph.valueProperty);
	}

	/**
	 * Identifies the <see cref="ValueName"/> property.
	*/
	 public static  DependencyProperty valueNameProperty = DependencyProperty.register(ValueNamePropertyName, String.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ValueNamePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The name of the primary bar value.
	 @return A string.
	*/
	 public String setValueName(String value) {
		this.setValue(XamBulletGraph.valueNameProperty, value);
		return value;
	}

	 public String getValueName() {
		return (String)this.getValue(XamBulletGraph.valueNameProperty);
	}

	/**
	 * Identifies the <see cref="RangeInnerExtent"/> property.
	*/
	 public static  DependencyProperty rangeInnerExtentProperty = DependencyProperty.register(RangeInnerExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.2), new PropertyChangedCallback() {
		// The graph-wide inner extent used for the scale background, and for any range whose own
		// inner start or end extent is NaN. The default 0.2 puts range shapes' inner edge one
		// fifth of the way across the scale.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(RangeInnerExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The range inner extent of the XamBulletGraph, represented as a fraction of 1.0.
	 @return A number.
	*/
	 public double setRangeInnerExtent(double value) {
		this.setValue(XamBulletGraph.rangeInnerExtentProperty, value);
		return value;
	}

	 public double getRangeInnerExtent() {
		return (double)this.getValue(XamBulletGraph.rangeInnerExtentProperty);
	}

	/**
	 * Identifies the <see cref="RangeOuterExtent"/> property.
	*/
	 public static  DependencyProperty rangeOuterExtentProperty = DependencyProperty.register(RangeOuterExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.95), new PropertyChangedCallback() {
		// The outer counterpart of RangeInnerExtent, defaulting to 0.95. prepareScale substitutes
		// it per edge when a range leaves its own outer extents as NaN.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(RangeOuterExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The range outer extent of the XamBulletGraph, represented as a fraction of 1.0.
	 @return A number.
	*/
	 public double setRangeOuterExtent(double value) {
		this.setValue(XamBulletGraph.rangeOuterExtentProperty, value);
		return value;
	}

	 public double getRangeOuterExtent() {
		return (double)this.getValue(XamBulletGraph.rangeOuterExtentProperty);
	}

	/**
	 * Identifies the <see cref="ValueInnerExtent"/> property.
	*/
	 public static  DependencyProperty valueInnerExtentProperty = DependencyProperty.register(ValueInnerExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.5), new PropertyChangedCallback() {
		// The value bar occupies the band between ValueInnerExtent and ValueOuterExtent, 0.5 to
		// 0.65 by default, so it is drawn narrower than the ranges behind it.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ValueInnerExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The bar inner extent of the XamBulletGraph, represented as a fraction of 1.0.
	 @return A number.
	*/
	 public double setValueInnerExtent(double value) {
		this.setValue(XamBulletGraph.valueInnerExtentProperty, value);
		return value;
	}

	 public double getValueInnerExtent() {
		return (double)this.getValue(XamBulletGraph.valueInnerExtentProperty);
	}

	/**
	 * Identifies the <see cref="ValueOuterExtent"/> property.
	*/
	 public static  DependencyProperty valueOuterExtentProperty = DependencyProperty.register(ValueOuterExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.65), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ValueOuterExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The primary bar outer extent of the XamBulletGraph, represented as a fraction of 1.0.
	 @return A number.
	*/
	 public double setValueOuterExtent(double value) {
		this.setValue(XamBulletGraph.valueOuterExtentProperty, value);
		return value;
	}

	 public double getValueOuterExtent() {
		return (double)this.getValue(XamBulletGraph.valueOuterExtentProperty);
	}

	/**
	 * Identifies the <see cref="Interval"/> property.
	*/
	 public static  DependencyProperty intervalProperty = DependencyProperty.register(IntervalPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
		// The NaN default makes prepareScale, prepareLabels and measureLabels derive an interval
		// of one tenth of the actual span; for 0..100 that is 10. A zero interval is replaced by
		// the full span, which gives ticks only at the two ends.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(IntervalPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The interval between the ticks on the scale. If this property is not specified,
	 * it will be one tenth of the difference between MinimumValue and MaximumValue.
	 If a value of zero is specified, the interval will be set to span the range of values
	 between MinimumValue and MaximumValue.
	 @return A number.
	*/
	 public double setInterval(double value) {
		this.setValue(XamBulletGraph.intervalProperty, value);
		return value;
	}

	 public double getInterval() {
		return (double)this.getValue(XamBulletGraph.intervalProperty);
	}

	/**
	 * Identifies the <see cref="TicksPostInitial"/> property.
	*/
	 public static  DependencyProperty ticksPostInitialProperty = DependencyProperty.register(TicksPostInitialPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
		// Shifts the first tick forward by this many value units. With a minimum of 0, interval 10
		// and TicksPostInitial 3, ticks fall at 3, 13, 23 and so on, because the loop starts from
		// minimum plus this offset.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TicksPostInitialPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * Determines the minimum amount of space, expressed in values, between the beginning of the XamBulletGraph 
	 * and the first tick. This does not prevent a tick from being drawn, but does affect tick placement.
	 @return A number.
	*/
	 public double setTicksPostInitial(double value) {
		this.setValue(XamBulletGraph.ticksPostInitialProperty, value);
		return value;
	}

	 public double getTicksPostInitial() {
		return (double)this.getValue(XamBulletGraph.ticksPostInitialProperty);
	}

	/**
	 * Identifies the <see cref="TicksPreTerminal"/> property.
	*/
	 public static  DependencyProperty ticksPreTerminalProperty = DependencyProperty.register(TicksPreTerminalPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
		// Pulls the last allowed tick position back from the maximum. With maximum 100 and
		// TicksPreTerminal 5, no tick is placed beyond 95, apart from the close-enough tolerance
		// in valueCloseEnough.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TicksPreTerminalPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * Determines the minimum amount of space, expressed in values, between the end of the XamBulletGraph 
	 * and the last tick. This does not prevent a tick from being drawn, but does affect tick placement.
	 @return A number.
	*/
	 public double setTicksPreTerminal(double value) {
		this.setValue(XamBulletGraph.ticksPreTerminalProperty, value);
		return value;
	}

	 public double getTicksPreTerminal() {
		return (double)this.getValue(XamBulletGraph.ticksPreTerminalProperty);
	}

	/**
	 * Identifies the <see cref="LabelInterval"/> property.
	*/
	 public static  DependencyProperty labelIntervalProperty = DependencyProperty.register(LabelIntervalPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(Double.NaN), new PropertyChangedCallback() {
		// When NaN, labels use the tick interval, whether that was set or derived. When set,
		// prepareLabels uses it in place of Interval; a zero result is widened to the full span.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(LabelIntervalPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The interval between labels, expressed in units of the currently used linear units.
	 If a value of zero is specified, the interval will be set to span the range of values
	 between MinimumValue and MaximumValue.
	 @return A number.
	*/
	 public double setLabelInterval(double value) {
		this.setValue(XamBulletGraph.labelIntervalProperty, value);
		return value;
	}

	 public double getLabelInterval() {
		return (double)this.getValue(XamBulletGraph.labelIntervalProperty);
	}

	/**
	 * Identifies the <see cref="LabelExtent"/> property.
	*/
	 public static  DependencyProperty labelExtentProperty = DependencyProperty.register(LabelExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(defaultLabelExtent), new PropertyChangedCallback() {
		// A fraction of the viewport's cross-axis size, measured from the bottom edge for
		// horizontal graphs and from the left edge for vertical ones, as computed in renderLabels.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(LabelExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The relative distance from the scale along which labels will be placed.
	 @return A number.
	*/
	 public double setLabelExtent(double value) {
		this.setValue(XamBulletGraph.labelExtentProperty, value);
		return value;
	}

	 public double getLabelExtent() {
		return (double)this.getValue(XamBulletGraph.labelExtentProperty);
	}

	/**
	 * Identifies the <see cref="LabelsPostInitial"/> property.
	*/
	 public static  DependencyProperty labelsPostInitialProperty = DependencyProperty.register(LabelsPostInitialPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(LabelsPostInitialPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * Determines the minimum amount of space, expressed in values, between the beginning of the XamBulletGraph 
	 * and the first label. This does not prevent a tick from being drawn, but does affect tick placement.
	 @return A number.
	*/
	 public double setLabelsPostInitial(double value) {
		this.setValue(XamBulletGraph.labelsPostInitialProperty, value);
		return value;
	}

	 public double getLabelsPostInitial() {
		return (double)this.getValue(XamBulletGraph.labelsPostInitialProperty);
	}

	/**
	 * Identifies the <see cref="LabelsPreTerminal"/> property.
	*/
	 public static  DependencyProperty labelsPreTerminalProperty = DependencyProperty.register(LabelsPreTerminalPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(LabelsPreTerminalPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * Determines the minimum amount of space, expressed in values, between the end of the XamBulletGraph 
	 * and the last labels. This does not prevent labels from being drawn, but does affect tick placement.
	 @return A number.
	*/
	 public double setLabelsPreTerminal(double value) {
		this.setValue(XamBulletGraph.labelsPreTerminalProperty, value);
		return value;
	}

	 public double getLabelsPreTerminal() {
		return (double)this.getValue(XamBulletGraph.labelsPreTerminalProperty);
	}

	/**
	 * Identifies the <see cref="MinorTickCount"/> property.
	*/
	 public static  DependencyProperty minorTickCountProperty = DependencyProperty.register(MinorTickCountPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(3.0), new PropertyChangedCallback() {
		// Stored as a double. prepareScale treats NaN as 3 and loops while the index is below the
		// count, so a fractional count such as 2.5 still yields three minor ticks, spaced at
		// interval / 3.5.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(MinorTickCountPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The number of minor ticks to place between major ticks.
	 These minor ticks have a different style than the normal ticks.
	 @return A number.
	*/
	 public double setMinorTickCount(double value) {
		this.setValue(XamBulletGraph.minorTickCountProperty, value);
		return value;
	}

	 public double getMinorTickCount() {
		return (double)this.getValue(XamBulletGraph.minorTickCountProperty);
	}

	/**
	 * Identifies the <see cref="TickStartExtent"/> property.
	*/
	 public static  DependencyProperty tickStartExtentProperty = DependencyProperty.register(TickStartExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(tickStartExtentValue), new PropertyChangedCallback() {
		// Ticks are drawn across the scale from this extent to TickEndExtent. Horizontally the y
		// coordinate is (1 - extent) times the scale breadth, so larger extents sit higher.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TickStartExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The relative offset at which the starting point of ticks will be placed.
	 @return A number.
	*/
	 public double setTickStartExtent(double value) {
		this.setValue(XamBulletGraph.tickStartExtentProperty, value);
		return value;
	}

	 public double getTickStartExtent() {
		return (double)this.getValue(XamBulletGraph.tickStartExtentProperty);
	}

	/**
	 * Identifies the <see cref="TickEndExtent"/> property.
	*/
	 public static  DependencyProperty tickEndExtentProperty = DependencyProperty.register(TickEndExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(tickEndExtentValue), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TickEndExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The relative offset at which the ending point of ticks will be placed.
	 @return A number.
	*/
	 public double setTickEndExtent(double value) {
		this.setValue(XamBulletGraph.tickEndExtentProperty, value);
		return value;
	}

	 public double getTickEndExtent() {
		return (double)this.getValue(XamBulletGraph.tickEndExtentProperty);
	}

	/**
	 * Identifies the <see cref="TickStrokeThickness"/> property.
	*/
	 public static  DependencyProperty tickStrokeThicknessProperty = DependencyProperty.register(TickStrokeThicknessPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(2.0)), new PropertyChangedCallback() {
		// The pixel default is computed once at class initialisation, like the other DeviceUtils
		// defaults. prepareScale copies the value into each frame.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TickStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The width or length of ticks, depending upon orientation.
	 @return A measurement in pixels.
	*/
	 public double setTickStrokeThickness(double value) {
		this.setValue(XamBulletGraph.tickStrokeThicknessProperty, value);
		return value;
	}

	 public double getTickStrokeThickness() {
		return (double)this.getValue(XamBulletGraph.tickStrokeThicknessProperty);
	}

	/**
	 * Identifies the <see cref="TickBrush"/> property.
	*/
	 public static  DependencyProperty tickBrushProperty = DependencyProperty.register(TickBrushPropertyName, Brush.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TickBrushPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brush used to stroke the scale ticks.
	 @return A brush.
	*/
	 public Brush setTickBrush(Brush value) {
		this.setValue(XamBulletGraph.tickBrushProperty, value);
		return value;
	}

	 public Brush getTickBrush() {
		return (Brush)this.getValue(XamBulletGraph.tickBrushProperty);
	}

	/**
	 * Identifies the <see cref="FontBrush"/> property.
	*/
	 public static  DependencyProperty fontBrushProperty = DependencyProperty.register(FontBrushPropertyName, Brush.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(FontBrushPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brush to fill the font.
	 @return A brush.
	*/
	 public Brush setFontBrush(Brush value) {
		this.setValue(XamBulletGraph.fontBrushProperty, value);
		return value;
	}

	 public Brush getFontBrush() {
		return (Brush)this.getValue(XamBulletGraph.fontBrushProperty);
	}

	/**
	 * Identifies the <see cref="ValueBrush"/> property.
	*/
	 public static  DependencyProperty valueBrushProperty = DependencyProperty.register(ValueBrushPropertyName, Brush.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ValueBrushPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brush used to fill the primary needle.
	 @return A brush.
	*/
	 public Brush setValueBrush(Brush value) {
		this.setValue(XamBulletGraph.valueBrushProperty, value);
		return value;
	}

	 public Brush getValueBrush() {
		return (Brush)this.getValue(XamBulletGraph.valueBrushProperty);
	}

	/**
	 * Identifies the <see cref="ValueOutline"/> property.
	*/
	 public static  DependencyProperty valueOutlineProperty = DependencyProperty.register(ValueOutlinePropertyName, Brush.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ValueOutlinePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brush used to stroke the outline of the primary needle.
	 @return A brush.
	*/
	 public Brush setValueOutline(Brush value) {
		this.setValue(XamBulletGraph.valueOutlineProperty, value);
		return value;
	}

	 public Brush getValueOutline() {
		return (Brush)this.getValue(XamBulletGraph.valueOutlineProperty);
	}

	/**
	 * Identifies the <see cref="ValueStrokeThickness"/> property.
	*/
	 public static  DependencyProperty valueStrokeThicknessProperty = DependencyProperty.register(ValueStrokeThicknessPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(1.0)), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ValueStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The thickness of the value needle's outline.
	 @return A measurement in pixels.
	*/
	 public double setValueStrokeThickness(double value) {
		this.setValue(XamBulletGraph.valueStrokeThicknessProperty, value);
		return value;
	}

	 public double getValueStrokeThickness() {
		return (double)this.getValue(XamBulletGraph.valueStrokeThicknessProperty);
	}

	/**
	 * Identifies the <see cref="MinorTickStartExtent"/> property.
	*/
	 public static  DependencyProperty minorTickStartExtentProperty = DependencyProperty.register(MinorTickStartExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(minorTickStartExtentValue), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(MinorTickStartExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The relative offset at which the starting point of minor ticks will be placed.
	 @return A number.
	*/
	 public double setMinorTickStartExtent(double value) {
		this.setValue(XamBulletGraph.minorTickStartExtentProperty, value);
		return value;
	}

	 public double getMinorTickStartExtent() {
		return (double)this.getValue(XamBulletGraph.minorTickStartExtentProperty);
	}

	/**
	 * Identifies the <see cref="MinorTickEndExtent"/> property.
	*/
	 public static  DependencyProperty minorTickEndExtentProperty = DependencyProperty.register(MinorTickEndExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(minorTickEndExtentValue), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(MinorTickEndExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The relative offset at which the ending point of minor ticks will be placed.
	 @return A number.
	*/
	 public double setMinorTickEndExtent(double value) {
		this.setValue(XamBulletGraph.minorTickEndExtentProperty, value);
		return value;
	}

	 public double getMinorTickEndExtent() {
		return (double)this.getValue(XamBulletGraph.minorTickEndExtentProperty);
	}

	/**
	 * Identifies the <see cref="MinorTickStrokeThickness"/> property.
	*/
	 public static  DependencyProperty minorTickStrokeThicknessProperty = DependencyProperty.register(MinorTickStrokeThicknessPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(1.0)), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(MinorTickStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The width or length of minor ticks, depending upon orientation.
	 @return A measurement in pixels.
	*/
	 public double setMinorTickStrokeThickness(double value) {
		this.setValue(XamBulletGraph.minorTickStrokeThicknessProperty, value);
		return value;
	}

	 public double getMinorTickStrokeThickness() {
		return (double)this.getValue(XamBulletGraph.minorTickStrokeThicknessProperty);
	}

	/**
	 * Identifies the <see cref="MinorTickBrush"/> property.
	*/
	 public static  DependencyProperty minorTickBrushProperty = DependencyProperty.register(MinorTickBrushPropertyName, Brush.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(MinorTickBrushPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brush used to stroke the minor ticks.
	 @return A brush.
	*/
	 public Brush setMinorTickBrush(Brush value) {
		this.setValue(XamBulletGraph.minorTickBrushProperty, value);
		return value;
	}

	 public Brush getMinorTickBrush() {
		return (Brush)this.getValue(XamBulletGraph.minorTickBrushProperty);
	}

	/**
	 * Identifies the <see cref="IsScaleInverted"/> property.
	*/
	 public static  DependencyProperty isScaleInvertedProperty = DependencyProperty.register(IsScaleInvertedPropertyName, Boolean.class, XamBulletGraph.class, new PropertyMetadata(Boolean.valueOf(false), new PropertyChangedCallback() {
		// Changing this also rebuilds the scaler. scaleStart and scaleStartPoint use 1 -
		// ScaleEndExtent as the start fraction in the inverted case, which matters only when the
		// two extents are not symmetric.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(IsScaleInvertedPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * Determines if the direction of the linear values are inverted. For example,
	 * in a vertical orientation, if you specify an IsScaleInverted value of 
	 * False, the smaller values will be at the bottom. If you specify a value of True, 
	 * the smaller values will be at the top.
	 @return True if the scale should be inverted.
	*/
	 public boolean setIsScaleInverted(boolean value) {
		this.setValue(XamBulletGraph.isScaleInvertedProperty, value);
		return value;
	}

	 public boolean getIsScaleInverted() {
		return (boolean)this.getValue(XamBulletGraph.isScaleInvertedProperty);
	}

	/**
	 * Identifies the <see cref="BackingBrush"/> property.
	*/
	 public static  DependencyProperty backingBrushProperty = DependencyProperty.register(BackingBrushPropertyName, Brush.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// The backing is drawn first in every render pass and covers the backing viewport between
		// BackingInnerExtent and BackingOuterExtent, which default to the full 0..1.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(BackingBrushPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brush used to fill the bullet graph.
	 @return A brush.
	*/
	 public Brush setBackingBrush(Brush value) {
		this.setValue(XamBulletGraph.backingBrushProperty, value);
		return value;
	}

	 public Brush getBackingBrush() {
		return (Brush)this.getValue(XamBulletGraph.backingBrushProperty);
	}

	/**
	 * Identifies the <see cref="BackingOutline"/> property.
	*/
	 public static  DependencyProperty backingOutlineProperty = DependencyProperty.register(BackingOutlinePropertyName, Brush.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(BackingOutlinePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brush for the outline of the backing.
	 @return A brush.
	*/
	 public Brush setBackingOutline(Brush value) {
		this.setValue(XamBulletGraph.backingOutlineProperty, value);
		return value;
	}

	 public Brush getBackingOutline() {
		return (Brush)this.getValue(XamBulletGraph.backingOutlineProperty);
	}

	/**
	 * Identifies the <see cref="BackingStrokeThickness"/> property.
	*/
	 public static  DependencyProperty backingStrokeThicknessProperty = DependencyProperty.register(BackingStrokeThicknessPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(2.0)), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(BackingStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The thickness of the backing's outline.
	 @return A measurement in pixels.
	*/
	 public double setBackingStrokeThickness(double value) {
		this.setValue(XamBulletGraph.backingStrokeThicknessProperty, value);
		return value;
	}

	 public double getBackingStrokeThickness() {
		return (double)this.getValue(XamBulletGraph.backingStrokeThicknessProperty);
	}

	/**
	 * Identifies the <see cref="BackingInnerExtent"/> property.
	*/
	 public static  DependencyProperty backingInnerExtentProperty = DependencyProperty.register(BackingInnerExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.0), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(BackingInnerExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The backing inner extent of the XamBulletGraph, represented as a fraction of 1.0.
	 @return A number.
	*/
	 public double setBackingInnerExtent(double value) {
		this.setValue(XamBulletGraph.backingInnerExtentProperty, value);
		return value;
	}

	 public double getBackingInnerExtent() {
		return (double)this.getValue(XamBulletGraph.backingInnerExtentProperty);
	}

	/**
	 * Identifies the <see cref="BackingOuterExtent"/> property.
	*/
	 public static  DependencyProperty backingOuterExtentProperty = DependencyProperty.register(BackingOuterExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(1.0), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(BackingOuterExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The backing outer extent of the XamBulletGraph, represented as a fraction of 1.0.
	 @return A number.
	*/
	 public double setBackingOuterExtent(double value) {
		this.setValue(XamBulletGraph.backingOuterExtentProperty, value);
		return value;
	}

	 public double getBackingOuterExtent() {
		return (double)this.getValue(XamBulletGraph.backingOuterExtentProperty);
	}

	/**
	 * Identifies the <see cref="ScaleStartExtent"/> property.
	*/
	 public static  DependencyProperty scaleStartExtentProperty = DependencyProperty.register(ScaleStartExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.05), new PropertyChangedCallback() {
		// With the defaults 0.05 and 0.95, the scale covers the middle 90% of the viewport's
		// length. For a 400-pixel-wide horizontal graph, scaleStart is 20 and scaleLength is 360.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ScaleStartExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The starting point of the scale relative to the viewport.
	 @return A number.
	*/
	 public double setScaleStartExtent(double value) {
		this.setValue(XamBulletGraph.scaleStartExtentProperty, value);
		return value;
	}

	 public double getScaleStartExtent() {
		return (double)this.getValue(XamBulletGraph.scaleStartExtentProperty);
	}

	/**
	 * Identifies the <see cref="ScaleEndExtent"/> property.
	*/
	 public static  DependencyProperty scaleEndExtentProperty = DependencyProperty.register(ScaleEndExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.95), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ScaleEndExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The ending point of the scale relative to the viewport.
	 @return A number.
	*/
	 public double setScaleEndExtent(double value) {
		this.setValue(XamBulletGraph.scaleEndExtentProperty, value);
		return value;
	}

	 public double getScaleEndExtent() {
		return (double)this.getValue(XamBulletGraph.scaleEndExtentProperty);
	}

	/**
	 * Identifies the <see cref="TargetValueBrush"/> property.
	*/
	 public static  DependencyProperty targetValueBrushProperty = DependencyProperty.register(TargetValueBrushPropertyName, Brush.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TargetValueBrushPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brush used to fill the target value needle.
	 @return A brush.
	*/
	 public Brush setTargetValueBrush(Brush value) {
		this.setValue(XamBulletGraph.targetValueBrushProperty, value);
		return value;
	}

	 public Brush getTargetValueBrush() {
		return (Brush)this.getValue(XamBulletGraph.targetValueBrushProperty);
	}

	/**
	 * Identifies the <see cref="TargetValueBreadth"/> property.
	*/
	 public static  DependencyProperty targetValueBreadthProperty = DependencyProperty.register(TargetValueBreadthPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(3.0)), new PropertyChangedCallback() {
		// The marker's width along the scale, in pixels rather than value units.
		// prepareTargetValue centres it on the scaled target, spanning half the breadth on each
		// side.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TargetValueBreadthPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The width or height of the target value, represented in pixel units.
	 @return A measurement in pixels.
	*/
	 public double setTargetValueBreadth(double value) {
		this.setValue(XamBulletGraph.targetValueBreadthProperty, value);
		return value;
	}

	 public double getTargetValueBreadth() {
		return (double)this.getValue(XamBulletGraph.targetValueBreadthProperty);
	}

	/**
	 * Identifies the <see cref="TargetValueInnerExtent"/> property.
	*/
	 public static  DependencyProperty targetValueInnerExtentProperty = DependencyProperty.register(TargetValueInnerExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.3), new PropertyChangedCallback() {
		// Together with TargetValueOuterExtent (0.85), this sets the cross-axis band of the target
		// marker, 0.3 to 0.85 by default, which is wider than the value bar so the marker stands
		// out.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TargetValueInnerExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The extent of the inner of end of the target value polygon.
	 @return A number.
	*/
	 public double setTargetValueInnerExtent(double value) {
		this.setValue(XamBulletGraph.targetValueInnerExtentProperty, value);
		return value;
	}

	 public double getTargetValueInnerExtent() {
		return (double)this.getValue(XamBulletGraph.targetValueInnerExtentProperty);
	}

	/**
	 * Identifies the <see cref="TargetValueOuterExtent"/> property.
	*/
	 public static  DependencyProperty targetValueOuterExtentProperty = DependencyProperty.register(TargetValueOuterExtentPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(0.85), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TargetValueOuterExtentPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The extent of the outer end of the target value polygon.
	 @return A number.
	*/
	 public double setTargetValueOuterExtent(double value) {
		this.setValue(XamBulletGraph.targetValueOuterExtentProperty, value);
		return value;
	}

	 public double getTargetValueOuterExtent() {
		return (double)this.getValue(XamBulletGraph.targetValueOuterExtentProperty);
	}

	/**
	 * Identifies the <see cref="TargetValueOutline"/> property.
	*/
	 public static  DependencyProperty targetValueOutlineProperty = DependencyProperty.register(TargetValueOutlinePropertyName, Brush.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TargetValueOutlinePropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The brush used to stroke the target value needle.
	 @return A brush.
	*/
	 public Brush setTargetValueOutline(Brush value) {
		this.setValue(XamBulletGraph.targetValueOutlineProperty, value);
		return value;
	}

	 public Brush getTargetValueOutline() {
		return (Brush)this.getValue(XamBulletGraph.targetValueOutlineProperty);
	}

	/**
	 * Identifies the <see cref="TargetValueStrokeThickness"/> property.
	*/
	 public static  DependencyProperty targetValueStrokeThicknessProperty = DependencyProperty.register(TargetValueStrokeThicknessPropertyName, Double.class, XamBulletGraph.class, new PropertyMetadata(Double.valueOf(DeviceUtils.toPixelUnits(1.0)), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TargetValueStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The thickness of the target value needle's outline.
	 @return A measurement in pixels.
	*/
	 public double setTargetValueStrokeThickness(double value) {
		this.setValue(XamBulletGraph.targetValueStrokeThicknessProperty, value);
		return value;
	}

	 public double getTargetValueStrokeThickness() {
		return (double)this.getValue(XamBulletGraph.targetValueStrokeThicknessProperty);
	}

	 /**
	  * Private, and registered with a false default. When true, scaleBreadth measures the whole
	  * viewport instead of the scale viewport, and scaleStartPoint starts from x 0 instead of the
	  * scale viewport's left edge.
	  */
	 private static DependencyProperty mergeViewPortsProperty = DependencyProperty.register(MergeViewPortsPropertyName, Boolean.class, XamBulletGraph.class, new PropertyMetadata(Boolean.valueOf(false), new PropertyChangedCallback() {
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(MergeViewPortsPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	private boolean setMergeViewPorts(boolean value) {
		this.setValue(XamBulletGraph.mergeViewPortsProperty, value);
		return value;
	}

	private boolean getMergeViewPorts() {
		return (boolean)this.getValue(XamBulletGraph.mergeViewPortsProperty);
	}

	/**
	 * Identifies the <see cref="LabelFormat"/> property.
	*/
	 public static  DependencyProperty labelFormatProperty = DependencyProperty.register(LabelFormatPropertyName, String.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// Setting this, or LabelFormatSpecifiers, replaces the BindingFormatter. A null format
		// removes it, so labels fall back to plain number formatting.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(LabelFormatPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The format string to use to format labels.
	 @return A format string.
	*/
	 public String setLabelFormat(String value) {
		this.setValue(XamBulletGraph.labelFormatProperty, value);
		return value;
	}

	 public String getLabelFormat() {
		return (String)this.getValue(XamBulletGraph.labelFormatProperty);
	}

	/**
	 * Identifies the <see cref="LabelFormatSpecifiers"/> property.
	*/
	 public static  DependencyProperty labelFormatSpecifiersProperty = DependencyProperty.register(LabelFormatSpecifiersPropertyName, Object[].class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// Format arguments handed to the BindingFormatter with LabelFormat. They have no effect
		// while LabelFormat is null, because no formatter is created then.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(LabelFormatSpecifiersPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * A list of labelFormat specifiers to use when formatting labels.
	 @return A object[].
	*/
	 public Object[] setLabelFormatSpecifiers(Object[] value) {
		this.setValue(XamBulletGraph.labelFormatSpecifiersProperty, value);
		return value;
	}

	 public Object[] getLabelFormatSpecifiers() {
		return (Object[])this.getValue(XamBulletGraph.labelFormatSpecifiersProperty);
	}

	 /**
	  * Normally assigned by the LabelFormat case of onPropertyChanged. A formatter set directly
	  * here takes part in label text at the next label preparation but does not by itself mark the
	  * graph dirty.
	  */
	 public BindingFormatter setBindingFormatter(BindingFormatter value) {
		this._bindingFormatter = value;
		return value;
	}

	 public BindingFormatter getBindingFormatter() {
		return this._bindingFormatter;
	}

	/**
	 * Identifies the <see cref="TransitionDuration"/> property.
	*/
	 public static  DependencyProperty transitionDurationProperty = DependencyProperty.register(TransitionDurationPropertyName, Integer.class, XamBulletGraph.class, new PropertyMetadata(Integer.valueOf(0), new PropertyChangedCallback() {
		// The 0 default turns animation off: getShouldAnimate needs a positive duration, so
		// arrangeGauge renders the next frame directly. A change also updates the animator's
		// interval.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(TransitionDurationPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * Gets or sets the duration, in milliseconds, of the animated transition
	 * that occurs when the graph is rearranged.
	 @return Duration, in milliseconds.
	*/
	 public int setTransitionDuration(int value) {
		this.setValue(XamBulletGraph.transitionDurationProperty, value);
		return value;
	}

	 public int getTransitionDuration() {
		return (int)this.getValue(XamBulletGraph.transitionDurationProperty);
	}

	/**
	 * Identifies the <see cref="ShowToolTipTimeout"/> property.
	*/
	 public static  DependencyProperty showToolTipTimeoutProperty = DependencyProperty.register(ShowToolTipTimeoutPropertyName, Integer.class, XamBulletGraph.class, new PropertyMetadata(Integer.valueOf(500), new PropertyChangedCallback() {
		// Stored as a dependency property with a 500 ms default. onPropertyChanged has no case for
		// its name, so changing it does not trigger a re-arrange.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ShowToolTipTimeoutPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * Gets or sets the amount of time, in milliseconds, before the tooltip is 
	 * displayed when the user presses down on the gauge element. 
	 @return Amount of time, in milliseconds.
	*/
	 public int setShowToolTipTimeout(int value) {
		this.setValue(XamBulletGraph.showToolTipTimeoutProperty, value);
		return value;
	}

	 public int getShowToolTipTimeout() {
		return (int)this.getValue(XamBulletGraph.showToolTipTimeoutProperty);
	}

	/**
	 * Identifies the <see cref="ToolTip"/> property.
	*/
	 public static  DependencyProperty toolTipProperty = DependencyProperty.register(ToolTipPropertyName, Object.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// Holds arbitrary tooltip content. onPropertyChanged has no case for it, so changing it
		// does not mark the graph dirty.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(ToolTipPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * Gets or sets a tool tip that is displayed when the user presses down 
	 * on the gauge element.
	 @return The data to use as the tooltip.
	*/
	 public Object setToolTip(Object value) {
		this.setValue(XamBulletGraph.toolTipProperty, value);
		return value;
	}

	 public Object getToolTip() {
		return (Object)this.getValue(XamBulletGraph.toolTipProperty);
	}

	 /**
	  * Toggling this only gates onMouseOver and onMouseLeave. It does not hide a tooltip that is
	  * already shown.
	  */
	 public boolean setShowToolTip(boolean value) {
		this._showToolTip = value;
		return value;
	}

	 public boolean getShowToolTip() {
		return this._showToolTip;
	}

	/**
	 * Identifies the <see cref="Font"/> property.
	*/
	 public static  DependencyProperty fontProperty = DependencyProperty.register(FontPropertyName, FontInfo.class, XamBulletGraph.class, new PropertyMetadata(null, new PropertyChangedCallback() {
		// Changing the font restyles the view through updateStyle and re-arranges, because label
		// sizes measured in prepareLabels depend on it.
		public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
			((XamBulletGraph)sender).onPropertyChanged(FontPropertyName, e.getOldValue(), e.getNewValue());
		}
	}));
	/**
	 * The information that describes the font used to draw text.
	 @return A FontInfo providing details about the font to be used.
	*/
	 public FontInfo setFont(FontInfo value) {
		this.setValue(XamBulletGraph.fontProperty, value);
		return value;
	}

	 public FontInfo getFont() {
		return (FontInfo)this.getValue(XamBulletGraph.fontProperty);
	}

	//#endregion

	//#region Complex Graphics

	 public StackPool__1<Path> setTicks(StackPool__1<Path> value) {
		// The pool accessors store and return the StackPool instances made in the constructor.
		// Replacing a pool after rendering strands the visuals currently listed as displayed from
		// the old pool.
		this._ticks = value;
		return value;
	}

	 public StackPool__1<Path> getTicks() {
		return this._ticks;
	}

	 public StackPool__1<Path> setMinorTicks(StackPool__1<Path> value) {
		this._minorTicks = value;
		return value;
	}

	 public StackPool__1<Path> getMinorTicks() {
		return this._minorTicks;
	}

	 public StackPool__1<TextBlock> setLabels(StackPool__1<TextBlock> value) {
		this._labels = value;
		return value;
	}

	 public StackPool__1<TextBlock> getLabels() {
		return this._labels;
	}

	 public StackPool__1<TextBlock> setTitles(StackPool__1<TextBlock> value) {
		this._titles = value;
		return value;
	}

	 public StackPool__1<TextBlock> getTitles() {
		return this._titles;
	}

	 public StackPool__1<Path> setRangeShapes(StackPool__1<Path> value) {
		this._rangeShapes = value;
		return value;
	}

	 public StackPool__1<Path> getRangeShapes() {
		return this._rangeShapes;
	}

	//#endregion

	//#endregion

	//#region Constructor

	/**
	 * Initializes a new instance of the XamBulletGraph class.
	*/
	 public XamBulletGraph()
	{
		// Order matters: the viewport fields must be non-null before setViewport compares against
		// the old value, and the view must exist before setRanges, whose change callback calls
		// getView().scheduleArrange. The pools are built last so their hooks target the finished
		// view.
		super();
		this._pixelScalingRatio = Double.NaN;
		this._actualPixelScalingRatio = 1.0;
		// A background range that listens for its own property changes through
		// range_PropertyChanged. prepareScale fills the scale background from graph-level
		// properties, not from this object.
		this._scaleBackgroundRange = new XamLinearGraphRange();
		this._scaleBackgroundRange.setPropertyChanged( FunctionDelegate.combine(_scaleBackgroundRange.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamBulletGraph.Range_PropertyChanged") {
				public void invoke(Object sender, PropertyChangedEventArgs args) {
					range_PropertyChanged(sender, args);
				}
		}));
		this.setView(new XamBulletGraphView(this));
		this.getView().onInit();
		// Empty rectangles make isValid fail until a real viewport is set, so arrangeGauge returns
		// early instead of laying out against a zero-sized area.
		this._viewport = Rect.getEmpty();
		this._scaleViewport = Rect.getEmpty();
		this._backingViewport = Rect.getEmpty();
		this.setPreviousFrame(new BulletGraphFrame());
		this.setNextFrame(new BulletGraphFrame());
		this.setCurrentFrame(new BulletGraphFrame());
		this.setRanges(new LinearGraphRangeCollection());
		// Starting dirty ensures the first arrangeGauge that passes isValid runs the full prepare
		// and render sequence.
		this.setIsDirty(true);
		// The animator runs from 0 to 1 over TransitionDuration, which is 0 at this point. The
		// TransitionDuration case of onPropertyChanged updates its interval later.
		this.setAnimator(new DoubleAnimator(0.0, 1.0, this.getTransitionDuration()));
		// Each animator property change is routed to animator_PropertyChanged, which copies the
		// progress and thus triggers the "TransitionProgress" render path.
		this.getAnimator().setPropertyChanged( FunctionDelegate.combine(this.getAnimator().getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamBulletGraph.Animator_PropertyChanged") {
				public void invoke(Object sender, PropertyChangedEventArgs args) {
					animator_PropertyChanged(sender, args);
				}
		}));
		this.setDefaultStyleKey(XamBulletGraph.class);
		// Five pools are built, but renderTicks draws both major and minor ticks from the tick
		// pool. The minor-tick pool is created and stored but not popped in the code here.
		this.setRangeShapes(this.__createpath_StackPool());
		this.setTicks(this.__createpath_StackPool2());
		this.setMinorTicks(this.__createpath_StackPool3());
		this.setLabels(this.__createTextBlocks());
		this.setTitles(this.__createTextBlocks2());
	}

	/**
	 * Builds the pool for range shapes. It wires the pool's create, activate, deactivate and
	 * destroy hooks to the view's range-path methods, so the view controls how each pooled Path is
	 * made, shown, hidden and disposed of.
	 */
	private StackPool__1<Path> __createpath_StackPool()
	{
		StackPool__1<Path> result = new StackPool__1<Path>(new TypeInfo(Path.class));
		result.setActivate( new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.RangePathActivate") {
				public void invoke(Path p) { getView().rangePathActivate(p); }
		});
		result.setDeactivate( new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.RangePathDeactivate") {
				public void invoke(Path p) { getView().rangePathDeactivate(p); }
		});
		result.setDestroy( new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.RangePathDestroy") {
				public void invoke(Path p) { getView().rangePathDestroy(p); }
		});
		result.setCreate( new Func__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.RangePathCreate") {
				public Path invoke() { return getView().rangePathCreate(); }
		});
		return result;
	}

	/**
	 * Same wiring as the range pool, but with the view's generic path hooks. It is used for tick
	 * lines.
	 */
	private StackPool__1<Path> __createpath_StackPool2()
	{
		StackPool__1<Path> result = new StackPool__1<Path>(new TypeInfo(Path.class));
		result.setActivate( new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.PathActivate") {
				public void invoke(Path p) { getView().pathActivate(p); }
		});
		result.setDeactivate( new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.PathDeactivate") {
				public void invoke(Path p) { getView().pathDeactivate(p); }
		});
		result.setDestroy( new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.PathDestroy") {
				public void invoke(Path p) { getView().pathDestroy(p); }
		});
		result.setCreate( new Func__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.PathCreate") {
				public Path invoke() { return getView().pathCreate(); }
		});
		return result;
	}

	/**
	 * Identical to the tick pool factory; it produces the separate pool stored as MinorTicks.
	 */
	private StackPool__1<Path> __createpath_StackPool3()
	{
		StackPool__1<Path> result = new StackPool__1<Path>(new TypeInfo(Path.class));
		result.setActivate( new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.PathActivate") {
				public void invoke(Path p) { getView().pathActivate(p); }
		});
		result.setDeactivate( new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.PathDeactivate") {
				public void invoke(Path p) { getView().pathDeactivate(p); }
		});
		result.setDestroy( new Action__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.PathDestroy") {
				public void invoke(Path p) { getView().pathDestroy(p); }
		});
		result.setCreate( new Func__1<Path>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.PathCreate") {
				public Path invoke() { return getView().pathCreate(); }
		});
		return result;
	}

	/**
	 * Label pool: TextBlocks are created, shown, hidden and destroyed through the view's label
	 * hooks.
	 */
	private StackPool__1<TextBlock> __createTextBlocks()
	{
		StackPool__1<TextBlock> result = new StackPool__1<TextBlock>(new TypeInfo(TextBlock.class));
		result.setActivate( new Action__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.LabelActivate") {
				public void invoke(TextBlock tb) { getView().labelActivate(tb); }
		});
		result.setDeactivate( new Action__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.LabelDeactivate") {
				public void invoke(TextBlock tb) { getView().labelDeactivate(tb); }
		});
		result.setDestroy( new Action__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.LabelDestroy") {
				public void invoke(TextBlock tb) { getView().labelDestroy(tb); }
		});
		result.setCreate( new Func__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.LabelCreate") {
				public TextBlock invoke() { return getView().labelCreate(); }
		});
		return result;
	}

	/**
	 * Title pool, wired to the view's title hooks instead of the label hooks.
	 */
	private StackPool__1<TextBlock> __createTextBlocks2()
	{
		StackPool__1<TextBlock> result = new StackPool__1<TextBlock>(new TypeInfo(TextBlock.class));
		result.setActivate( new Action__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.TitleActivate") {
				public void invoke(TextBlock tb) { getView().titleActivate(tb); }
		});
		result.setDeactivate( new Action__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.TitleDeactivate") {
				public void invoke(TextBlock tb) { getView().titleDeactivate(tb); }
		});
		result.setDestroy( new Action__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.TitleDestroy") {
				public void invoke(TextBlock tb) { getView().titleDestroy(tb); }
		});
		result.setCreate( new Func__1<TextBlock>(this.getView(), "Lorvotor.Controls.Gauges.XamBulletGraphView.TitleCreate") {
				public TextBlock invoke() { return getView().titleCreate(); }
		});
		return result;
	}

	//#endregion

	//#region Internal Properties

	public DoubleAnimator setAnimator(DoubleAnimator value) {
		this._animator = value;
		return value;
	}

	public DoubleAnimator getAnimator() {
		return this._animator;
	}

	//#endregion

	//#region Internal Methods

	public void onDetachedFromUI()
	{
		// The attach and detach notifications are forwarded unchanged to the view.
		this.getView().onDetachedFromUI();
	}

	public void onAttachedToUI()
	{
		this.getView().onAttachedToUI();
	}

	private void animator_PropertyChanged(Object sender, PropertyChangedEventArgs e)
	{
		// Any property the animator reports, not only progress, copies the current progress. That
		// fires the TransitionProgress case, which interpolates and redraws.
		this.setTransitionProgress(this.getAnimator().getTransitionProgress());
	}

	public boolean getAnimating()
	{
		// True while the animator reports an active animation. arrangeGauge uses this to choose
		// between the frame swaps for an interrupted or a settled transition.
		return this.getAnimator().animationActive() ? true : false;
	}

	private double setTransitionProgress(double value)
	{
		// Notifies even when the new value equals the old one, so every animator tick produces a
		// render pass.
		double oldValue = this._transitionProgress;
		this._transitionProgress = value;
		this.onPropertyChanged("TransitionProgress", oldValue, this._transitionProgress);
		return value;
	}

	public double getTransitionProgress()
	{
		return this._transitionProgress;
	}

	private void startAnimation()
	{
		// The reset writes the field directly rather than through setTransitionProgress, so no
		// extra render fires. Stopping before starting restarts a running animation from zero.
		this._transitionProgress = 0.0;
		this.getAnimator().stop();
		this.getAnimator().start();
	}

	private boolean getShouldAnimate()
	{
		// Only a positive TransitionDuration enables animation. Zero or negative durations render
		// the next frame immediately in arrangeGauge.
		return this.getTransitionDuration() > 0;
	}

	//#endregion

	//#region Protected Properties

	//#region LblCache

		//#region FormatLabel

	/**
	 * A function used to format label text.
	 Note: FormatLabel requires a call to the arrange method to update the labels if the data changes, but nothing else.
	 @param value The function.
	*/
	 public void setFormatLabel(FormatLinearGraphLabelHandler value)
	{
		// Read by prepareLabels and measureLabels. Setting it does not mark the graph dirty, so
		// new label text appears only after the next arrange that runs the prepare step.
		this.formatLabel = value;
	}

	public FormatLinearGraphLabelHandler getFormatLabel()
	{
		return this.formatLabel;
	}

		//#endregion

		//#region AlignLabel

	/**
	 * A function used to perform a custom positioning of the label.
	 Note: AlignLabel requires a call to the arrange method to update the labels if the data changes, but nothing else.
	 @param value The function.
	*/
	 public void setAlignLabel(AlignLinearGraphLabelHandler value)
	{
		// Read only in prepareLabels, where the handler may change each label's width, height and
		// offsets before they are stored in the frame.
		this.alignLabel = value;
	}

	public AlignLinearGraphLabelHandler getAlignLabel()
	{
		return this.alignLabel;
	}

		//#endregion

	//#endregion

	//#region Frames

		//#region PreviousFrame

	protected BulletGraphFrame setPreviousFrame(BulletGraphFrame value)
	{
		// The frame accessors swap references only. arrangeGauge and the TransitionProgress case
		// exchange these three buffers instead of copying their contents.
		this._previousFrame = value;
		return value;
	}

	protected BulletGraphFrame getPreviousFrame()
	{
		return this._previousFrame;
	}

		//#endregion

		//#region NextFrame

	protected BulletGraphFrame setNextFrame(BulletGraphFrame value)
	{
		this._nextFrame = value;
		return value;
	}

	protected BulletGraphFrame getNextFrame()
	{
		return this._nextFrame;
	}

		//#endregion

		//#region CurrentFrame

	protected BulletGraphFrame setCurrentFrame(BulletGraphFrame value)
	{
		this._currentFrame = value;
		return value;
	}

	protected BulletGraphFrame getCurrentFrame()
	{
		return this._currentFrame;
	}

		//#endregion

	//#endregion

	//#region Scaler

	protected LinearGraphScaler setScaler(LinearGraphScaler scaler)
	{
		// Replaced by arrangeGauge and by the range-related cases of onPropertyChanged.
		// getValueForPoint and the prepare methods fail if called before either has run.
		this._scaler = scaler;
		return scaler;
	}

	protected LinearGraphScaler getScaler()
	{
		return this._scaler;
	}

	//#endregion

	//#region Visual Data

	/**
	 * Returns the scale value for the given point in the viewport.
	*/
	public double getValueForPoint(Point point)
	{
		// Horizontally the x coordinate goes to the scaler as it is. Vertically the position is
		// measured from the viewport bottom: with a height of 200 and a touch at y 50, the scaler
		// unscales 150.
		double position = point.getX();
		double offset = 0.0;
		if (this.getOrientation() == LinearScaleOrientation.VERTICAL)
		{
			// Vertical positions are measured from the bottom of the viewport.
			position = this.getViewport().getHeight();
			offset = point.getY();
		}
		return this.getScaler().unscale(position - offset);
	}

	public BulletGraphVisualData exportVisualData()
	{
		// Builds a plain data snapshot. Viewport, value and target come from here, while the view
		// fills the label, tickmark and range lists through exportViewShapes.
		BulletGraphVisualData visualData = new BulletGraphVisualData();
		visualData.setViewport(new RectData(this.getViewport().getLeft(), this.getViewport().getTop(), this.getViewport().getWidth(), this.getViewport().getHeight()));
		visualData.setScaleLabels(new LinearGraphScaleLabelVisualDataList());
		visualData.setScaleTickmarks(new LinearGraphScaleTickmarkVisualDataList());
		visualData.setRanges(new LinearGraphRangeVisualDataList());

		ValueVisualData valueData = new ValueVisualData();
		valueData.setValue(this.getValue());
		visualData.setValue(valueData);

		BulletGraphTargetValueVisualData targetValueData = new BulletGraphTargetValueVisualData();
		targetValueData.setValue(this.getTargetValue());
		visualData.setTargetValue(targetValueData);

		// Must run before the tooltip block, because a range tooltip indexes into the ranges list
		// that this call fills.
		this.getView().exportViewShapes(visualData);

		ToolTipInfo tooltipInfo = this.getView().getToolTipInfo();
		if (tooltipInfo != null)
		{
			ToolTipItemVisualData toolTipItemVisualData;
			String type = tooltipInfo.getType();
			// Only "range" and "value" are matched by name. Any other type, including the
			// "targetvalue" string that showTooltips passes, maps to the target value data.
			if ("range".equals(type))
			{
				toolTipItemVisualData = visualData.getRanges().inner[tooltipInfo.getIndex()];
			}
			else if ("value".equals(type))
			{
				toolTipItemVisualData = visualData.getValue();
			}
			else
			{
				toolTipItemVisualData = visualData.getTargetValue();
			}

			LinearGraphToolTipVisualData toolTipData = new LinearGraphToolTipVisualData();
			toolTipData.setItem(toolTipItemVisualData);
			// Brush, outline and thickness come from the tooltip's data context, converted to
			// exportable appearance data through AppearanceHelper.
			toolTipData.setItemBrush(AppearanceHelper.fromBrush(tooltipInfo.getDataContext().getBrush()));
			toolTipData.setOutline(AppearanceHelper.fromBrush(tooltipInfo.getDataContext().getOutline()));
			toolTipData.setThickness(tooltipInfo.getDataContext().getThickness());
			visualData.setToolTip(toolTipData);
		}
		return visualData;
	}

	public String exportSerializedVisualData()
	{
		// Coordinates are first made relative to the viewport, then converted from device pixels,
		// and only then serialised. Swapping the two scaling steps would change the exported
		// numbers.
		BulletGraphVisualData visualData = this.exportVisualData();
		visualData.scaleByViewport();
		visualData.scaleFromDevicePixels(new VisualDataPixelScalingOptions());
		return visualData.serialize();
	}

	//#endregion

	//#region Container

	public void destroy()
	{
		// Destruction means handing the view a null container; the view's onContainerProvided
		// handles the teardown.
		this.provideContainer(null);
	}

	public void provideContainer(Object container)
	{
		// The lifecycle and styling entry points below all delegate directly to the view without
		// touching the dirty flag.
		this.getView().onContainerProvided(container);
	}

	public void onMouseOver(Point point, boolean onMouseMove, boolean isFinger)
	{
		// The onMouseMove and isFinger arguments are ignored; any pointer movement over the
		// control re-runs hit-testing when tooltips are enabled.
		if (this.getShowToolTip())
		{
			this.showTooltips(point, null);
		}
	}

	public void onMouseLeave()
	{
		if (this.getShowToolTip())
		{
			// A point far outside the graph hides any visible tooltip.
			this.showTooltips(new Point(-10000.0, -10000.0), null);
		}
	}

	public void containerResized()
	{
		this.getView().onContainerResized();
	}

	public void styleUpdated()
	{
		this.getView().styleUpdated();
	}

	public void flush()
	{
		this.getView().flush();
	}

	private List__1<Point> toPointList(List__1<PointData> points)
	{
		// Converts exported point data into Point objects for PolygonUtil. Only the x and y of
		// each entry are copied, in order.
		List__1<Point> result = new List__1<Point>(new TypeInfo(Point.class));
		for (int i = 0; i < points.getCount(); i++)
		{
			result.add(new Point(points.inner[i].getX(), points.inner[i].getY()));
		}
		return result;
	}

	private void showTooltips(Point point, Object context)
	{
		// Hit-testing runs in priority order, target marker, then value bar, then ranges, and the
		// first containing polygon wins. Only the first point list of each path is tested, and a
		// miss on all of them hides the tooltip.
		List__1 targetValuePoints = new PathVisualData("targetValue", this.getView().getTargetValuePath()).getPoints(new GetPointsSettings());
		if (targetValuePoints.getCount() > 0 && PolygonUtil.polygonContainsPoint(this.toPointList(((List__1[])targetValuePoints.inner)[0]), point))
		{
			// Non-range hits pass -1 as the index, since only range tooltips refer to a position
			// in a list.
			this.getView().showTooltip(point, context, -1, "targetvalue");
			return;
		}

		List__1 valuePoints = new PathVisualData("value", this.getView().getValuePath()).getPoints(new GetPointsSettings());
		if (valuePoints.getCount() > 0 && PolygonUtil.polygonContainsPoint(this.toPointList(((List__1[])valuePoints.inner)[0]), point))
		{
			this.getView().showTooltip(point, context, -1, "value");
			return;
		}

		for (int i = 0; i < this._displayedRanges.getCount(); i++)
		{
			// The index i is the position among drawn ranges, in the order renderScale added them.
			// Ranges that prepareScale skipped for lying outside the actual span are not counted,
			// so i can differ from the index in the Ranges collection.
			List__1 rangePoints = new PathVisualData("range", this._displayedRanges.inner[i]).getPoints(new GetPointsSettings());
			if (rangePoints.getCount() > 0 && PolygonUtil.polygonContainsPoint(this.toPointList(((List__1[])rangePoints.inner)[0]), point))
			{
				this.getView().showTooltip(point, context, i, "range");
				return;
			}
		}

		this.getView().hideTooltip();
	}

	//#endregion

	//#region View

	public XamBulletGraphView setView(XamBulletGraphView value)
	{
		this._view = value;
		return value;
	}

	public XamBulletGraphView getView()
	{
		return this._view;
	}

	//#endregion

	//#region Dpi Scaling

		//#region PixelScalingRatio

	/**
	 * The PixelScalingRatio
	 @param value PixelScalingRatio
	 @return PixelScalingRatio
	*/
	 public double setPixelScalingRatio(double value)
	{
		// Notifies "PixelScalingRatio", whose case clamps the value and stores it as
		// ActualPixelScalingRatio. That in turn notifies the view through
		// pixelScalingRatioChanged.
		double oldValue = this._pixelScalingRatio;
		this._pixelScalingRatio = value;
		this.onPropertyChanged("PixelScalingRatio", oldValue, this._pixelScalingRatio);
		return value;
	}

	/**
	 * The PixelScalingRatio
	 @return PixelScalingRatio.
	*/
	 public double getPixelScalingRatio()
	{
		return this._pixelScalingRatio;
	}

		//#endregion

		//#region ActualPixelScalingRatio

	/**
	 * The ActualPixelScalingRatio
	 @param value ActualPixelScalingRatio
	 @return The given value.
	*/
	 public double setActualPixelScalingRatio(double value)
	{
		// Always notifies, which makes the view rescale even when a clamped ratio matches the old
		// actual value.
		double oldValue = this._actualPixelScalingRatio;
		this._actualPixelScalingRatio = value;
		this.onPropertyChanged("ActualPixelScalingRatio", oldValue, this._actualPixelScalingRatio);
		return value;
	}

	/**
	 * The ActualPixelScalingRatio
	 @return ActualPixelScalingRatio
	*/
	 public double getActualPixelScalingRatio()
	{
		return this._actualPixelScalingRatio;
	}

		//#endregion

	//#endregion

	//#region Viewports

	/**
	 * The Viewport
	*/
	 private Rect _viewport;

	/**
	 * The ScaleViewport
	*/
	 private Rect _scaleViewport;

	/**
	 * The BackingViewport
	*/
	 private Rect _backingViewport;

	/**
	 * The constructor creates this range and subscribes range_PropertyChanged to it, so changes to
	 * its properties re-arrange the graph.
	 */
	private XamLinearGraphRange _scaleBackgroundRange;

	/**
	 * The outer viewport for use with binding.
	 @param value The outer viewport for use with binding.
	 @return The new value of the outer viewport.
	*/
	 public Rect setViewport(Rect value)
	{
		// A change marks the graph dirty and schedules an arrange only when the new rectangle
		// differs from the old one. The comparison needs a non-null old value, which the
		// constructor supplies with an empty Rect.
		Rect oldValue = this._viewport;
		this._viewport = value;
		if (!oldValue.equals(this._viewport))
		{
			this.onViewportChanged(oldValue, this._viewport);
		}
		return value;
	}

	/**
	 * The outer viewport for use with binding.
	 @return A Rect describing the outer viewport.
	*/
	 public Rect getViewport()
	{
		return this._viewport;
	}

	/**
	 * The scale viewport.
	 @param value The scale viewport.
	 @return The new value of the scale viewport.
	*/
	 public Rect setScaleViewport(Rect value)
	{
		// No notification: refreshViewport writes this during an arrange, and the render methods
		// read it in the same pass.
		this._scaleViewport = value;
		return value;
	}

	/**
	 * The scale viewport.
	 @return A Rect describing the scale viewport.
	*/
	 public Rect getScaleViewport()
	{
		return this._scaleViewport;
	}

	/**
	 * The backing viewport.
	 @param value The backing viewport.
	 @return The new value of the backing viewport.
	*/
	 public Rect setBackingViewport(Rect value)
	{
		// Stored without notification. renderBacking reads it to size the backing path, so it
		// needs to be set before an arrange that renders.
		this._backingViewport = value;
		return value;
	}

	/**
	 * The backing viewport.
	 @return A Rect describing the backing viewport.
	*/
	 public Rect getBackingViewport()
	{
		return this._backingViewport;
	}

	//#endregion

	//#region Validity

	/**
	 * Returns true if the XamBulletGraph is in a valid state.
	 @return True if the XamBulletGraph is in a valid state.
	*/
	 protected boolean isValid()
	{
		// A valid state requires a non-NaN actual range, a non-empty viewport and a view that
		// reports ready. Until all hold, arrangeGauge does nothing and the dirty flag stays set.
		return !Double.isNaN(this.getActualMinimumValue()) && !Double.isNaN(this.getActualMaximumValue()) && !((boolean)this.getViewport().getIsEmpty()) && (boolean)this.getView().ready();
	}

	//#endregion

	//#region ArrangeGauge

	/**
	 * Updates the state of the gauge arrangement and renders it.
	*/
	 public void arrangeGauge()
	{
		// Returning here leaves _isDirty unchanged, so a later arrange after the viewport or view
		// becomes ready still performs the full prepare pass.
		if (!(boolean)this.isValid())
		{
			return;
		}

		double start = this.scaleStart();
		// The scaler maps the actual range onto pixels from the scale start to start plus
		// scaleLength. With a 400-pixel-wide horizontal viewport at left 0 and the default
		// extents, 0..100 maps onto 20..380.
		this.setScaler(new LinearGraphScaler(this.getActualMinimumValue(), this.getActualMaximumValue(), start, start + this.scaleLength(), this.getIsScaleInverted()));

		if (this.getIsDirty())
		{
			// A change arriving mid-transition swaps previous and current, so the partly
			// interpolated frame becomes the new starting point and the graph animates on from
			// where it visibly is.
			if (this.getAnimating())
			{
				if (this.getAnimator().getNeedsFlush())
				{
					// Pending animator work is flushed before the swap so the current frame is not
					// overwritten by a stale update after it becomes the previous frame.
					this.getAnimator().flush();
				}
				BulletGraphFrame temp = this.getPreviousFrame();
				this.setPreviousFrame(this.getCurrentFrame());
				this.setCurrentFrame(temp);
			}
			else
			{
				// When no animation is running, the last target frame becomes the previous frame
				// and the old previous buffer is reused as the next frame, which the prepare
				// methods then overwrite.
				BulletGraphFrame temp = this.getPreviousFrame();
				this.setPreviousFrame(this.getNextFrame());
				this.setNextFrame(temp);
			}
		}
		else
		{
			if (this.getAnimating())
			{
				// With no new changes but a running animation, only backing, scale, target and
				// value are redrawn from the interpolated frame; ticks and labels are left as they
				// are.
				this.getCurrentFrame().interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());
				this.renderBacking(this.getCurrentFrame());
				this.renderScale(this.getCurrentFrame());
				this.renderTargetValue(this.getCurrentFrame());
				this.renderValue(this.getCurrentFrame());
			}
		}

		if (this.getIsDirty())
		{

			// prepareLabels must run before refreshViewport, which sizes the scale viewport from
			// the label widths and heights just written to the next frame. The remaining prepare
			// methods only read the scaler and properties.
			this.prepareLabels();
			this.refreshViewport();
			this.prepareTargetValue();
			this.prepareValue();
			this.prepareScale();
			this.prepareBacking();
		}

		if (this.getIsDirty() && (boolean)this.getShouldAnimate())
		{
			// The animation restarts at progress 0, so the first interpolation draws the starting
			// state. Later animator ticks render the remaining steps through the
			// TransitionProgress case.
			this.startAnimation();
			this.getCurrentFrame().interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());
			this.renderBacking(this.getCurrentFrame());
			this.renderScale(this.getCurrentFrame());
			this.renderTargetValue(this.getCurrentFrame());
			this.renderValue(this.getCurrentFrame());
			this.renderTicks(this.getCurrentFrame());
			this.renderLabels(this.getCurrentFrame());
		}
		else if (this.getIsDirty())
		{
			// Without animation the freshly prepared next frame is drawn directly, including ticks
			// and labels.
			this.renderBacking(this.getNextFrame());
			this.renderScale(this.getNextFrame());
			this.renderTargetValue(this.getNextFrame());
			this.renderValue(this.getNextFrame());
			this.renderTicks(this.getNextFrame());
			this.renderLabels(this.getNextFrame());
		}

		// Cleared after rendering whether or not an animation was started. Later frames of the
		// transition are driven by TransitionProgress, not by this method.
		this.setIsDirty(false);

		this.getView().arrangeComplete();
	}

	private  void prepareScale()
	{

		// Every value written here goes into the next frame. Only a render or an interpolation
		// makes it visible.
		LinearGraphScaleFrame scaleFrame = this.getNextFrame().getScaleFrame();
		LinearGraphScaler scaler = this.getScaler();

		double minorTickCount = this.getMinorTickCount();
		// A NaN minor tick count falls back to 3, the same as the registered default.
		if (Double.isNaN(minorTickCount))
		{
			minorTickCount = 3;
		}

		scaleFrame.setScaleStartExtent(this.getScaleStartExtent());
		scaleFrame.setScaleEndExtent(this.getScaleEndExtent());
		// The scale itself always spans the full cross-axis band 0..1. The range and background
		// extents position shapes inside it.
		scaleFrame.setScaleInnerExtent(0);
		scaleFrame.setScaleOuterExtent(1.0);

		// The range list is rebuilt from scratch on every prepare, so removed ranges disappear and
		// reordered ones follow the collection order.
		scaleFrame.getRanges().clear();

		for (int i = 0; i < this.getRanges().getCount(); i++)
		{
			XamLinearGraphRange range = this.getRanges().getItem(i);
			// A range ending exactly at the minimum is skipped, while one starting exactly at the
			// maximum is kept and clamped to a zero-length shape.
			if ((boolean)(range.getEndValue() <= this.getActualMinimumValue()))
			{
				continue;
			}

			if ((boolean)(range.getStartValue() > this.getActualMaximumValue()))
			{
				continue;
			}

			double actualRangeStartValue = range.getStartValue();
			double actualRangeEndValue = range.getEndValue();

			// Partly visible ranges are clamped. With an actual range of 0..100, a range from -20
			// to 40 is drawn from 0 to 40.
			if (actualRangeStartValue < this.getActualMinimumValue())
			{
				actualRangeStartValue = this.getActualMinimumValue();
			}

			if (actualRangeEndValue > this.getActualMaximumValue())
			{
				actualRangeEndValue = this.getActualMaximumValue();
			}

			LinearGraphRectFrame rectFrame = new LinearGraphRectFrame();
			// The fallback brush uses i, the position in the Ranges collection including skipped
			// ranges. The palette colour of each range therefore does not shift when earlier
			// ranges fall outside the scale.
			rectFrame.brush = range.getBrush() != null ? range.getBrush() : this.getBrushByIndex(i, this.getRangeBrushes());
			rectFrame.outline = range.getOutline() != null ? range.getOutline() : this.getBrushByIndex(i, this.getRangeOutlines());
			rectFrame.strokeThickness = range.getStrokeThickness();
			// Range start and end are stored as pixel positions from the scaler, not as data
			// values, so interpolation between frames works in screen space.
			rectFrame.startValue = scaler.scale(actualRangeStartValue);
			rectFrame.endValue = scaler.scale(actualRangeEndValue);
			// These four raw extents are overwritten below by the NaN-aware values.
			rectFrame.startInnerExtent = range.getInnerStartExtent();
			rectFrame.endInnerExtent = range.getInnerEndExtent();
			rectFrame.startOuterExtent = range.getOuterStartExtent();
			rectFrame.endOuterExtent = range.getOuterEndExtent();

			// Each of the four extents falls back separately to the graph-wide RangeInnerExtent or
			// RangeOuterExtent when the range leaves it NaN, so a range can set only its start
			// edges and inherit the end ones.
			double rangeInnerExtent = range.getInnerStartExtent();
			if ((boolean)Double.isNaN(rangeInnerExtent))
			{
				rangeInnerExtent = this.getRangeInnerExtent();
			}
			rectFrame.startInnerExtent = rangeInnerExtent;
			rangeInnerExtent = range.getInnerEndExtent();

			if (Double.isNaN(rangeInnerExtent))
			{
				rangeInnerExtent = this.getRangeInnerExtent();
			}

			rectFrame.endInnerExtent = rangeInnerExtent;

			double rangeOuterExtent = range.getOuterStartExtent();
			if (Double.isNaN(rangeOuterExtent))
			{
				rangeOuterExtent = this.getRangeOuterExtent();
			}
			rectFrame.startOuterExtent = rangeOuterExtent;

			rangeOuterExtent = range.getOuterEndExtent();
			if (Double.isNaN(rangeOuterExtent))
			{
				rangeOuterExtent = this.getRangeOuterExtent();
			}
			rectFrame.endOuterExtent = rangeOuterExtent;

			scaleFrame.getRanges().add(rectFrame);
		}

		// The scale background spans the whole actual range and uses the graph-wide range extents,
		// so it lies directly behind the default-sized ranges.
		scaleFrame.getScaleBackgroundFrame().brush = this.getScaleBackgroundBrush();
		scaleFrame.getScaleBackgroundFrame().outline = this.getScaleBackgroundOutline();
		scaleFrame.getScaleBackgroundFrame().strokeThickness = this.getScaleBackgroundThickness();
		scaleFrame.getScaleBackgroundFrame().startValue = scaler.scale(this.getActualMinimumValue());
		scaleFrame.getScaleBackgroundFrame().endValue = scaler.scale(this.getActualMaximumValue());
		scaleFrame.getScaleBackgroundFrame().startInnerExtent = this.getRangeInnerExtent();
		scaleFrame.getScaleBackgroundFrame().endInnerExtent = this.getRangeInnerExtent();
		scaleFrame.getScaleBackgroundFrame().startOuterExtent = this.getRangeOuterExtent();
		scaleFrame.getScaleBackgroundFrame().endOuterExtent = this.getRangeOuterExtent();

		scaleFrame.setFontBrush(this.getFontBrush());

		scaleFrame.setTickBrush(this.getTickBrush());
		scaleFrame.setTickStrokeThickness(this.getTickStrokeThickness());
		scaleFrame.setTickStartExtent(this.getTickStartExtent());
		scaleFrame.setTickEndExtent(this.getTickEndExtent());
		scaleFrame.setMinorTickBrush(this.getMinorTickBrush());
		scaleFrame.setMinorTickStrokeThickness(this.getMinorTickStrokeThickness());
		scaleFrame.setMinorTickStartExtent(this.getMinorTickStartExtent());
		scaleFrame.setMinorTickEndExtent(this.getMinorTickEndExtent());

		double interval = this.getInterval();

		// Unset interval: one tenth of the span, so 0..100 gives ticks every 10, eleven in all
		// counting both ends.
		if (Double.isNaN(interval))
		{
			interval = (this.getActualMaximumValue() - this.getActualMinimumValue()) / 10;
		}

		// A zero interval becomes the full span, which yields exactly two ticks, at the minimum
		// and at the maximum.
		if (interval == 0)
		{
			interval = this.getActualMaximumValue() - this.getActualMinimumValue();
		}

		DoubleList ticks = new DoubleList();
		DoubleList minorTicks = new DoubleList();

		// A negative interval leaves both tick lists empty, since the loop runs only for positive
		// steps.
		if (interval > 0)
		{
			double v = this.getActualMinimumValue() + this.getTicksPostInitial();
			double maximum = this.getActualMaximumValue() - this.getTicksPreTerminal();

			// Skips tick generation when the interval is smaller than 1/100000 of the span, which
			// caps the loop at about 100,001 major ticks.
			if (interval >= Math.abs(maximum - v) / 100000)
			{
				// The extra close-enough test keeps the last tick when floating-point steps
				// overshoot slightly. For example, ten additions of 0.1 reach 0.9999999999999999
				// rather than 1.0.
				while (v <= maximum || this.valueCloseEnough(v, maximum, interval))
				{
					ticks.add(scaler.scale(v));
					for (int i = 0; i < minorTickCount; i++)
					{
						// Minor ticks split each interval evenly. With interval 10 and three
						// minors, they fall at 2.5, 5 and 7.5 past each major tick, and those
						// beyond the maximum are skipped, so the last major tick gets none.
						double minorV = v + ((interval / (minorTickCount + 1)) * (i + 1));
						if (minorV > maximum)
						{
							continue;
						}
						minorTicks.add(scaler.scale(minorV));
					}
					v += interval;
				}
			}
		}

		// Both arrays are reallocated when either count changes; otherwise the existing arrays are
		// overwritten in place. That matters because frames are swapped and interpolated by
		// reference.
		if (scaleFrame.getTicks().length != ticks.getCount() || scaleFrame.getMinorTicks().length != minorTicks.getCount())
		{
			scaleFrame.setTicks(new double[ticks.getCount()]);
			scaleFrame.setMinorTicks(new double[minorTicks.getCount()]);
		}

		for (int i = 0; i < ticks.getCount(); i++)
		{
			scaleFrame.getTicks()[i] = ticks.getItem(i);
		}

		for (int i = 0; i < minorTicks.getCount(); i++)
		{
			scaleFrame.getMinorTicks()[i] = minorTicks.getItem(i);
		}
	}

	private Size measureLabels()
	{
		// Measures the area the labels need without changing any frame. It repeats the interval
		// and label-interval fallbacks of prepareLabels, and it passes the tick interval, not the
		// label interval, to valueCloseEnough.
		double interval = this.getInterval();
		double lblInterval = this.getLabelInterval();

		if (Double.isNaN(interval))
		{
			interval = (this.getActualMaximumValue() - this.getActualMinimumValue()) / 10;
		}
		if (Double.isNaN(lblInterval))
		{
			lblInterval = interval;
		}
		if (lblInterval == 0)
		{
			lblInterval = this.getActualMaximumValue() - this.getActualMinimumValue();
		}

		DoubleList labels = new DoubleList();

		if (lblInterval > 0)
		{
			double v = this.getActualMinimumValue() + this.getLabelsPostInitial();
			double maximum = this.getActualMaximumValue() - this.getLabelsPreTerminal();

			if (lblInterval >= Math.abs(maximum - v) / 100000)
			{
				while (v <= maximum || this.valueCloseEnough(v, maximum, interval))
				{
					labels.add(v);
					v += lblInterval;
				}
			}
		}

		double[] widths = new double[labels.getCount()];
		double[] heights = new double[labels.getCount()];

		for (int i = 0; i < labels.getCount(); i++)
		{
			double labelPos = labels.getItem(i);

			//General format numbers.
			if (this.getFormatLabel() == null && this.getBindingFormatter() == null)
			{
				// Without any formatter, positions are rounded to two decimals before being turned
				// into text, so 33.3333 becomes 33.33.
				labelPos = Math.round(labelPos * 100.0) / 100.0;
			}

			String label = NumberUtil.doubleToString(labelPos);
			if (this.getBindingFormatter() != null)
			{
				// A binding formatter replaces the plain number text. A FormatLabel handler
				// invoked afterwards may still change it through the event args.
				label = this.getBindingFormatter().format(labelPos);
			}

			// Create event args so we can give the user information about the label they will be
			// formatting.
			FormatLinearGraphLabelEventArgs eventArgs = new FormatLinearGraphLabelEventArgs();
			eventArgs.setValue(labelPos);
			eventArgs.setLabel(label);

			if (this.getFormatLabel() != null)
			{
				this.getFormatLabel().invoke(this, eventArgs);
			}

			label = eventArgs.getLabel();

			TextBlock t = new TextBlock();
			t.setText(label);
			// Each label is measured through the view using a throwaway TextBlock that holds only
			// the text, so the measured size depends on the view's label styling.
			Size dims = this.getView().getLabelSize(t);

			widths[i] = (double)dims.getWidth();
			heights[i] = (double)dims.getHeight();

		}

		// The share of the length taken by the two margins outside the scale. With the 0.05 and
		// 0.95 defaults it is 1 - 0.95 + 0.05 = 0.1.
		double labelPercentage = 1.0 - this.getScaleEndExtent() + this.getScaleStartExtent();

		if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
		{
			double maxHeight = 0;
			for (int i = 0; i < heights.length; i++)
			{
				maxHeight = Math.max(maxHeight, heights[i]);
			}
			double maxWidth = 0;
			for (int i = 0; i < widths.length; i++)
			{
				// Horizontal width is the sum of the label widths, plus half the first and half
				// the last, plus 5 pixels per gap, divided by 1 - 0.1. Three 20-pixel labels give
				// (60 + 10 + 10 + 10) / 0.9 = 100.
				maxWidth += widths[i];
			}

			if ((boolean)(widths.length > 0))
			{
				maxWidth += widths[0] / 2;
			}

			if ((boolean)(widths.length > 1))
			{
				maxWidth += widths[widths.length - 1] / 2;
			}

			// Margin between adjacent labels.
			if ((boolean)(widths.length > 0))
			{
				maxWidth += (widths.length - 1) * 5.0;
			}

			if (labelPercentage > 0)
			{
				maxWidth = maxWidth / Math.abs(1.0 - labelPercentage);
			}

			return new Size(maxWidth, maxHeight);
		}
		else
		{
			double maxWidth = 0;
			for (int i = 0; i < widths.length; i++)
			{
				maxWidth = Math.max(maxWidth, widths[i]);
			}

			double maxHeight = 0;
			for (int i = 0; i < heights.length; i++)
			{
				maxHeight += heights[i];
			}

			// Vertically, half of the first and last label heights are subtracted, the division
			// comes before the margins are added, and the margins are added afterwards. Three
			// 10-pixel labels give (30 - 5 - 5) / 0.9 + 10, about 32.2.
			if ((boolean)(heights.length > 0))
			{
				maxHeight -= heights[0] / 2;
			}

			if ((boolean)(heights.length > 1))
			{
				maxHeight -= heights[heights.length - 1] / 2;
			}

			if ((boolean)(labelPercentage > 0))
			{
				maxHeight = maxHeight / Math.abs(1.0 - labelPercentage);
			}

			// Margin between adjacent labels.
			if ((boolean)(heights.length > 0))
			{
				maxHeight += (heights.length - 1) * 5.0;
			}

			return new Size(maxWidth, maxHeight);
		}
	}

	private void refreshViewport()
	{
		// Recomputes the scale viewport only during a dirty arrange, since label sizes change only
		// then.
		if (!this.getIsDirty())
		{
			return;
		}

		// Arrange values.
		LinearGraphScaleFrame scaleFrame = this.getNextFrame().getScaleFrame();

		// Horizontally the labels take a strip at the bottom. A 100-pixel-tall viewport with
		// 14-pixel labels gives a scale viewport 86 pixels tall at the top, or the full height
		// when the labels are taller than the viewport.
		if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
		{
			double maxHeight = 0;

			for (int i = 0; i < scaleFrame.getLabelHeights().length; i++)
			{
				maxHeight = Math.max(maxHeight, scaleFrame.getLabelHeights()[i]);
			}

			if ((boolean)(this.getViewport().getHeight() >= maxHeight))
			{
				maxHeight = this.getViewport().getHeight() - maxHeight;
			}
			else
			{
				maxHeight = this.getViewport().getHeight();
			}

			this.setScaleViewport(new Rect(0, 0, this.getViewport().getWidth(), maxHeight));
		}
		else
		{
			// Vertically the labels take a strip on the left. The scale viewport starts at the
			// widest label's width; its width shrinks by that amount only when the viewport is at
			// least that wide.
			double maxWidth = 0;
			for (int i = 0; i < scaleFrame.getLabelWidths().length; i++)
			{
				maxWidth = Math.max(maxWidth, scaleFrame.getLabelWidths()[i]);
			}

			double scaleWidth;
			if ((boolean)(this.getViewport().getWidth() >= maxWidth))
			{
				scaleWidth = this.getViewport().getWidth() - maxWidth;
			}
			else
			{
				scaleWidth = this.getViewport().getWidth();
			}

			this.setScaleViewport(new Rect(maxWidth, 0, scaleWidth, this.getViewport().getHeight()));
		}
	}

	private  void prepareLabels()
	{
		// Labels are built into the next frame, like the rest of the prepare step. Their pixel
		// positions come from the scaler current at this point.
		LinearGraphScaleFrame scaleFrame = this.getNextFrame().getScaleFrame();
		LinearGraphScaler scaler = this.getScaler();
		double interval = this.getInterval();
		double lblInterval = this.getLabelInterval();

		if (Double.isNaN(interval))
		{
			interval = (this.getActualMaximumValue() - this.getActualMinimumValue()) / 10;
		}
		// A set LabelInterval replaces the tick interval outright. A zero result from either
		// source is widened to the whole span below.
		if (!Double.isNaN(lblInterval))
		{
			interval = lblInterval;
		}
		if (interval == 0)
		{
			interval = this.getActualMaximumValue() - this.getActualMinimumValue();
		}
		// Each entry pairs a label's data value with its pixel position. The value feeds the text
		// and the handlers; the position is what renderLabels places.
		List__1<Tuple__2<Double, Double>> labels = new List__1<Tuple__2<Double, Double>>(new TypeInfo(Tuple__2.class, new TypeInfo[0]));

			if (interval > 0)
			{
				double v = this.getActualMinimumValue() + this.getLabelsPostInitial();
				double maximum = this.getActualMaximumValue() - this.getLabelsPreTerminal();

				// The same 1/100000 span guard and close-enough loop as for ticks, here starting
				// at LabelsPostInitial and stopping at LabelsPreTerminal.
				if (interval >= Math.abs(maximum - v) / 100000)
				{
					while (v <= maximum || this.valueCloseEnough(v, maximum, interval))
					{
						labels.add(new Tuple__2<Double, Double>(new TypeInfo(Double.class), new TypeInfo(Double.class), v, scaler.scale(v)));
						v += interval;
					}
				}
			}

			// All six label arrays are reallocated together when the count changes, so they always
			// share one length. Otherwise they are overwritten in place.
			if (scaleFrame.getLabels().length != labels.getCount())
			{
				scaleFrame.setLabelValues(new double[labels.getCount()]);
				scaleFrame.setLabels(new String[labels.getCount()]);
				scaleFrame.setLabelWidths(new double[labels.getCount()]);
				scaleFrame.setLabelHeights(new double[labels.getCount()]);
				scaleFrame.setLabelXOffsets(new double[labels.getCount()]);
				scaleFrame.setLabelYOffsets(new double[labels.getCount()]);
			}

			scaleFrame.setLabelExtent(this.getLabelExtent());

			// One event-args object is reused for all labels. A handler that keeps the reference
			// sees its fields overwritten by later labels.
			FormatLinearGraphLabelEventArgs eventArgs = new FormatLinearGraphLabelEventArgs();
			eventArgs.setActualMinimumValue(this.getActualMinimumValue());
			eventArgs.setActualMaximumValue(this.getActualMaximumValue());

			AlignLinearGraphLabelEventArgs alignEventArgs = new AlignLinearGraphLabelEventArgs();
			alignEventArgs.setActualMinimumValue(this.getActualMinimumValue());
			alignEventArgs.setActualMaximumValue(this.getActualMaximumValue());

			for (int i = 0; i < labels.getCount(); i++)
			{
				double labelPos = (labels.getItem(i).getItem1());
				if (this.getFormatLabel() == null)
				{
					// Rounding to two decimals is skipped only when a FormatLabel handler exists.
					// A binding formatter, unlike in measureLabels, still receives the rounded
					// value.
					labelPos = Math.round(labelPos * 100.0) / 100.0;
				}

				String format = MathUtil.numberToMinDecimalsString(labelPos);

				if (this.getBindingFormatter() != null)
				{
					format = this.getBindingFormatter().format(labelPos);
				}

				eventArgs.setValue(labelPos);
				alignEventArgs.setValue(labelPos);

				// Create event args so we can give the user information about the label they will be
				// formatting.
				eventArgs.setLabel(format);

				// The handler may rewrite eventArgs' label; whatever it leaves there becomes the
				// stored text.
				if (this.getFormatLabel() != null)
				{
					this.getFormatLabel().invoke(this, eventArgs);
				}

				format = eventArgs.getLabel();
				alignEventArgs.setLabel(format);

				TextBlock t = new TextBlock();
				t.setText(format);
				Size dims = this.getView().getLabelSize(t);
				alignEventArgs.setWidth(dims.getWidth());
				alignEventArgs.setHeight(dims.getHeight());

				// Default anchoring. Horizontally the label is centred on its position and lifted
				// by its full height; vertically it is moved left by its full width and centred. A
				// 30 by 12 horizontal label gets offsets (-15, -12).
				if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
				{
					alignEventArgs.setOffsetX(dims.getWidth() / 2.0 * -1);
					alignEventArgs.setOffsetY(dims.getHeight() * -1);
				}
				else
				{
					alignEventArgs.setOffsetX(dims.getWidth() * -1);
					alignEventArgs.setOffsetY(dims.getHeight() / 2.0 * -1);
				}

				if (this.getAlignLabel() != null)
				{
					// The align handler may change the size as well as the offsets.
					// refreshViewport later uses the possibly changed sizes to size the label
					// strip.
					this.getAlignLabel().invoke(this, alignEventArgs);
				}

				scaleFrame.getLabelWidths()[i] = alignEventArgs.getWidth();
				scaleFrame.getLabelHeights()[i] = alignEventArgs.getHeight();
				scaleFrame.getLabelXOffsets()[i] = alignEventArgs.getOffsetX();
				scaleFrame.getLabelYOffsets()[i] = alignEventArgs.getOffsetY();
				scaleFrame.getLabels()[i] = format;
				// The second tuple item, the scaled pixel position, is stored rather than the data
				// value.
				scaleFrame.getLabelValues()[i] = (labels.getItem(i).getItem2());
			}
	}

	private boolean valueCloseEnough(double x, double y, double interval)
	{
		// The tolerance is one ten-thousandth of the interval; an interval of 10 gives 0.001. A
		// NaN interval falls back to 0.00001.
		double closeEnoughGap = interval / 10000.0;

		if ((boolean)Double.isNaN(closeEnoughGap))
		{
			closeEnoughGap = 0.00001;
		}

		return Math.abs(x - y) < closeEnoughGap;
	}

	private  void prepareBacking()
	{
		// Backing settings are copied as they are. Only renderBacking turns the extents into
		// geometry, using the backing viewport.
		LinearGraphBackingFrame frame = this.getNextFrame().getBackingFrame();
		frame.setBrush(this.getBackingBrush());
		frame.setOutline(this.getBackingOutline());
		frame.setStrokeThickness(this.getBackingStrokeThickness());
		frame.setInnerExtent(this.getBackingInnerExtent());
		frame.setOuterExtent(this.getBackingOuterExtent());
	}

	private  void prepareTargetValue()
	{
		LinearGraphRectFrame rectFrame = this.getNextFrame().getNeedleFrame();
		LinearGraphScaler scaler = this.getScaler();

		// Style and extents are copied even when the target is NaN, so the marker's look is
		// current whenever a target is later set.
		rectFrame.startInnerExtent = this.getTargetValueInnerExtent();
		rectFrame.endInnerExtent = this.getTargetValueInnerExtent();
		rectFrame.startOuterExtent = this.getTargetValueOuterExtent();
		rectFrame.endOuterExtent = this.getTargetValueOuterExtent();

		rectFrame.brush = this.getTargetValueBrush();
		rectFrame.outline = this.getTargetValueOutline();
		rectFrame.strokeThickness = this.getTargetValueStrokeThickness();

		// Returning here leaves the frame's previous start and end pixels in place.
		// renderTargetValue hides the marker for a NaN target, so those stale values are not
		// drawn.
		if ((boolean)Double.isNaN(this.getTargetValue()))
		{
			return;
		}

		// The marker is centred on the scaled target. A target that scales to 200 with a 6-pixel
		// breadth spans 197 to 203.
		double targetValueStart = scaler.scale(this.getTargetValue());
		double targetValueLength = this.getTargetValueBreadth();

		rectFrame.startValue = targetValueStart - (targetValueLength / 2);
		rectFrame.endValue = targetValueStart + (targetValueLength / 2);


	}

	private void prepareValue()
	{
		BulletGraphScaleFrame scaleFrame = (BulletGraphScaleFrame)this.getNextFrame().getScaleFrame();
		LinearGraphScaler scaler = this.getScaler();

		// A NaN value leaves the frame's earlier value rectangle untouched. renderValue clears the
		// bar path for NaN, so it is not shown.
		if ((boolean)Double.isNaN(this.getValue()))
		{
			return;
		}

		double actualMinimumValue = this.getActualMinimumValue();
		if ((boolean)Double.isNaN(actualMinimumValue))
		{
			actualMinimumValue = this.getActualMinimumValue();
		}

		// The bar always starts at the actual minimum and runs to the value, so a value below the
		// minimum gives a rectangle ending before its start. renderValue hides that case.
		double primaryItemStart = actualMinimumValue;
		double primaryItemEnd = this.getValue();

		LinearGraphRectFrame rectFrame = new LinearGraphRectFrame();
		rectFrame.brush = this.getValueBrush();
		rectFrame.outline = this.getValueOutline();
		rectFrame.strokeThickness = this.getValueStrokeThickness();
		rectFrame.startValue = scaler.scale(primaryItemStart);
		rectFrame.endValue = scaler.scale(primaryItemEnd);
		rectFrame.startInnerExtent = this.getValueInnerExtent();
		rectFrame.endInnerExtent = this.getValueInnerExtent();
		rectFrame.startOuterExtent = this.getValueOuterExtent();
		rectFrame.endOuterExtent = this.getValueOuterExtent();

		// A new rectangle frame is assigned on each prepare, unlike the target marker, which is
		// updated in place.
		scaleFrame.setActualValue(rectFrame);
	}

	/**
	 * Gets the brush corresponding to the index provided,
	 * considering the order of the brushes specified in brushes.
	 */
	 public Brush getBrushByIndex(int index, BrushCollection brushes)
	{
		// Brushes cycle by index modulo the collection size. With 2 brushes, range index 4 gets
		// brush 0. A null or empty collection yields null, which leaves the shape unfilled.
		if ((boolean)(brushes != null && brushes.getCount() > 0))
		{
			return brushes.getItem(index % brushes.getCount());
		}
		return null;
	}

	//#endregion

	//#region Render

	private  void renderTicks(LinearGraphFrame destinationFrame)
	{
		Rect viewport = this.getScaleViewport();

		LinearGraphScaleFrame destinationScaleFrame = destinationFrame.getScaleFrame();
		StackPool__1<Path> ticks = this.getTicks();
		double[] ticksLibrary = destinationScaleFrame.getTicks();
		double startExtent = destinationScaleFrame.getTickStartExtent();
		double endExtent = destinationScaleFrame.getTickEndExtent();
		Brush brush = destinationScaleFrame.getTickBrush();
		double strokeThickness = destinationScaleFrame.getTickStrokeThickness();

		double[] minorTicksLibrary = destinationScaleFrame.getMinorTicks();
		double minorTicksStartExtent = destinationScaleFrame.getMinorTickStartExtent();
		double minorTicksEndExtent = destinationScaleFrame.getMinorTickEndExtent();
		Brush minorTicksBrush = destinationScaleFrame.getMinorTickBrush();
		double minorTicksStrokeThickness = destinationScaleFrame.getMinorTickStrokeThickness();

		// Deactivation is deferred while every displayed path goes back into the pool and is
		// popped again, and it is switched back on at the end of the method.
		ticks.setDeferDisactivate(true);

		for (int i = 0; i < this._displayedTicks.getCount(); i++)
		{
			ticks.push(this._displayedTicks.getItem(i));
		}
		this._displayedTicks.clear();

		// width is the scale's cross-axis size; height is the full viewport length along the axis,
		// despite the variable names.
		double width = this.scaleBreadth();
		double height = this.viewportLength();

		double startX = viewport.getLeft();
		double startY = viewport.getTop();
		double endX = viewport.getLeft();
		double endY = viewport.getTop();

		for (int i = 0; i < ticksLibrary.length; i++)
		{
			if (this.getOrientation() == LinearScaleOrientation.VERTICAL)
			{
				startX = viewport.getLeft() + (width * startExtent);
				// Vertically, y is the viewport length minus the scaled value, and x spans the
				// cross-axis band between the two tick extents.
				startY = height - ticksLibrary[i];
				endX = viewport.getLeft() + (width * endExtent);
				endY = startY;
			}
			else
			{
				startX = viewport.getLeft() + ticksLibrary[i];
				// Horizontally, y is measured up from the bottom of the scale band. With a breadth
				// of 80 and the defaults 0.06 and 0.2, a tick runs from y 75.2 to y 64.
				startY = (1.0 - startExtent) * width;
				endX = startX;
				endY = (1.0 - endExtent) * width;
			}

			// The pool supplies a recycled path or, when it runs out, one made through the view's
			// create hook. Its geometry is rebuilt from scratch on every render.
			Path p = ticks.pop();

			PathGeometry pathGeometry = new PathGeometry();
			PathFigure pathFigure = new PathFigure();
			pathFigure.setStartPoint(new Point(startX, startY));

			LineSegment lineSegment = new LineSegment();
			lineSegment.setPoint(new Point(endX, endY));
			pathFigure.getSegments().add(lineSegment);

			pathGeometry.getFigures().add(pathFigure);
			p.setData(pathGeometry);

			p.setStroke(brush);
			p.setStrokeThickness(strokeThickness);
			this._displayedTicks.add(p);
		}

		for (int i = 0; i < minorTicksLibrary.length; i++)
		{
			if (this.getOrientation() == LinearScaleOrientation.VERTICAL)
			{
				startX = viewport.getLeft() + (width * minorTicksStartExtent);
				startY = height - minorTicksLibrary[i];
				endX = viewport.getLeft() + (width * minorTicksEndExtent);
				endY = startY;
			}
			else
			{
				startX = minorTicksLibrary[i];
				startY = (1.0 - minorTicksStartExtent) * width;
				endX = startX;
				endY = (1.0 - minorTicksEndExtent) * width;
			}

			// Minor ticks come from the same tick pool and go into the same displayed list as the
			// major ticks, so both are recycled together on the next pass.
			Path p = ticks.pop();

			PathGeometry pathGeometry = new PathGeometry();
			PathFigure pathFigure = new PathFigure();
			pathFigure.setStartPoint(new Point(startX, startY));

			LineSegment lineSegment = new LineSegment();
			lineSegment.setPoint(new Point(endX, endY));
			pathFigure.getSegments().add(lineSegment);

			pathGeometry.getFigures().add(pathFigure);
			p.setData(pathGeometry);

			p.setStroke(minorTicksBrush);
			p.setStrokeThickness(minorTicksStrokeThickness);
			this._displayedTicks.add(p);
		}

		ticks.setDeferDisactivate(false);
	}

	private  void renderLabels(LinearGraphFrame destinationFrame)
	{

		Rect viewport = this.getScaleViewport();

		LinearGraphScaleFrame destinationScaleFrame = destinationFrame.getScaleFrame();

		double[] labelValuesLibrary = destinationScaleFrame.getLabelValues();
		String[] labelsLibrary = destinationScaleFrame.getLabels();
		double[] labelWidthsLibrary = destinationScaleFrame.getLabelWidths();
		double[] labelHeightsLibrary = destinationScaleFrame.getLabelHeights();
		double[] labelXOffsetsLibrary = destinationScaleFrame.getLabelXOffsets();
		double[] labelYOffsetsLibrary = destinationScaleFrame.getLabelYOffsets();
		double labelExtent = destinationScaleFrame.getLabelExtent();

		StackPool__1<TextBlock> labels = this.getLabels();

		labels.setDeferDisactivate(true);

		for (int i = 0; i < this._displayedLabels.getCount(); i++)
		{
			labels.push(this._displayedLabels.getItem(i));
		}
		this._displayedLabels.clear();

		Brush fontBrush = destinationScaleFrame.getFontBrush();

		// Labels are positioned against the full viewport's cross-axis size, not the scale
		// viewport's, so LabelExtent is a fraction of the whole control.
		double width = this.viewportBreadth();
		double height = this.viewportLength();

		double x = viewport.getLeft();
		double y = viewport.getTop();

		for (int i = 0; i < labelsLibrary.length; i++)
		{
			if (this.getOrientation() == LinearScaleOrientation.VERTICAL)
			{
				x = viewport.getLeft() + (width * labelExtent);
				// Vertically, labels sit LabelExtent across from the left edge; horizontally, they
				// sit (1 - LabelExtent) of the breadth down from the top. With the default extent
				// 0, a horizontal label is anchored at the bottom edge and lifted by its height
				// offset.
				y = viewport.getTop() + (height - labelValuesLibrary[i]);
			}
			else
			{
				x = viewport.getLeft() + labelValuesLibrary[i];
				y = viewport.getTop() + ((1.0 - labelExtent) * width);
			}

			TextBlock t = labels.pop();
			t.setText(labelsLibrary[i]);
			this.getView().setTextBrush(t, fontBrush);

			double lblWidth = labelWidthsLibrary[i];
			double lblHeight = labelHeightsLibrary[i];
			double lblXOffset = labelXOffsetsLibrary[i];
			double lblYOffset = labelYOffsetsLibrary[i];

			// Only the stored offsets adjust the position. The stored width and height were
			// already used when sizing the scale viewport.
			this.getView().positionLabel(t, x + lblXOffset, y + lblYOffset);
			this._displayedLabels.add(t);
		}

		labels.setDeferDisactivate(false);
	}

	private  void renderScale(LinearGraphFrame destinationFrame)
	{

		LinearGraphScaleFrame destinationScaleFrame = destinationFrame.getScaleFrame();
		StackPool__1<Path> pool = this.getRangeShapes();

		// Range shapes are recycled the same way as ticks: return all, pop one per range, then
		// re-enable deactivation once the render order is set.
		pool.setDeferDisactivate(true);

		for (int i = 0; i < this._displayedRanges.getCount(); i++)
		{
			pool.push(this._displayedRanges.getItem(i));
		}
		this._displayedRanges.clear();

		double length = this.scaleBreadth();
		double breadth = this.viewportLength();
		Point start = this.scaleStartPoint();

		Path scalePath = this.getView().getScalePath();
		// The scale outline geometry is rebuilt from the frame for the current start point,
		// lengths and orientation on each render.
		scalePath.setData(destinationScaleFrame.getPathGeometry(start, length, breadth, this.getOrientation()));

		for (int i = 0; i < destinationScaleFrame.getRanges().getCount(); i++)
		{
			LinearGraphRectFrame collection = destinationScaleFrame.getRanges().getItem(i);

			Path shape = pool.pop();
			shape.setData(collection.getPathGeometry(start, length, breadth, this.getOrientation()));
			shape.setFill(collection.brush);
			shape.setStroke(collection.outline);
			shape.setStrokeThickness(collection.strokeThickness);
			this._displayedRanges.add(shape);
		}

		// The view is given the final ordered list so it can stack the range shapes. This happens
		// before deactivation resumes for unused pooled paths.
		this.getView().setRangeRenderOrder(this._displayedRanges);
		pool.setDeferDisactivate(false);

		// The scale background is a separate view path, redrawn after the ranges with the
		// background frame's brush, outline and thickness.
		Path scaleBackgroundPath = this.getView().getScaleBackgroundPath();
		scaleBackgroundPath.setData(destinationScaleFrame.getScaleBackgroundFrame().getPathGeometry(start, length, breadth, this.getOrientation()));
		scaleBackgroundPath.setFill(destinationScaleFrame.getScaleBackgroundFrame().brush);
		scaleBackgroundPath.setStroke(destinationScaleFrame.getScaleBackgroundFrame().outline);
		scaleBackgroundPath.setStrokeThickness(destinationScaleFrame.getScaleBackgroundFrame().strokeThickness);
	}

	private  void renderBacking(LinearGraphFrame destinationFrame)
	{
		Rect viewport = this.getBackingViewport();
		Path path = this.getView().getBackingPath();

		LinearGraphBackingFrame backingFrame = destinationFrame.getBackingFrame();
		// The backing geometry receives the cross-axis size first and the length second, swapping
		// width and height according to orientation.
		path.setData(backingFrame.getPathGeometry(this.getOrientation() == LinearScaleOrientation.HORIZONTAL ? viewport.getHeight() : viewport.getWidth(), this.getOrientation() == LinearScaleOrientation.HORIZONTAL ? viewport.getWidth() : viewport.getHeight(), this.getOrientation()));
		path.setFill(backingFrame.getBrush());
		path.setStroke(backingFrame.getOutline());
		path.setStrokeThickness(backingFrame.getStrokeThickness());
	}

	private  void renderTargetValue(LinearGraphFrame destinationFrame)
	{
		Path targetValue = this.getView().getTargetValuePath();

		// The marker is hidden for a NaN target or one outside the actual range. Targets exactly
		// at the minimum or maximum are still drawn.
		if (Double.isNaN(this.getTargetValue()) || this.getTargetValue() < this.getActualMinimumValue() || this.getTargetValue() > this.getActualMaximumValue())
		{
			targetValue.setData(null);
			return;
		}

		LinearGraphRectFrame targetValueFrame = destinationFrame.getNeedleFrame();

		double length = this.scaleBreadth();
		double breadth = this.viewportLength();
		Point start = this.scaleStartPoint();

		targetValue.setData(targetValueFrame.getPathGeometry(start, length, breadth, this.getOrientation()));
		targetValue.setFill(targetValueFrame.brush);
		targetValue.setStroke(targetValueFrame.outline);
		targetValue.setStrokeThickness(targetValueFrame.strokeThickness);
	}

	private void renderValue(LinearGraphFrame destinationFrame)
	{
		Path value = this.getView().getValuePath();

		// A value equal to the minimum is hidden, since its bar would have zero length, while a
		// value exactly at the maximum is drawn.
		if (this.getValue() <= this.getActualMinimumValue() || this.getValue() > this.getActualMaximumValue() || Double.isNaN(this.getValue()))
		{
			value.setData(null);
			return;
		}

		BulletGraphScaleFrame scaleFrame = (BulletGraphScaleFrame)destinationFrame.getScaleFrame();

		double length = this.scaleBreadth();
		double breadth = this.viewportLength();
		Point start = this.scaleStartPoint();

		LinearGraphRectFrame frame = scaleFrame.getActualValue();

		value.setData(frame.getPathGeometry(start, length, breadth, this.getOrientation()));
		value.setFill(frame.brush);
		value.setStroke(frame.outline);
		value.setStrokeThickness(frame.strokeThickness);
	}

	private void onViewportChanged(Rect oldViewport, Rect newViewport)
	{
		// A viewport change invalidates everything, because the scaler, label strip and all
		// geometry depend on the viewport size.
		this.setIsDirty(true);
		this.getView().scheduleArrange();
	}

	/**
	 * Reacts the same way as onViewportChanged: it sets the dirty flag and schedules an arrange.
	 */
	private void onLabelsViewportChanged(Rect oldViewport, Rect newViewport)
	{
		this.setIsDirty(true);
		this.getView().scheduleArrange();
	}

	private  double scaleBreadth()
	{
		// The cross-axis size of the scale: the height when horizontal, the width when vertical,
		// taken from the whole viewport when viewports are merged.
		if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
		{
			return (this.getMergeViewPorts() ? this.getViewport() : this.getScaleViewport()).getHeight();

		}
		else
		{
			return (this.getMergeViewPorts() ? this.getViewport() : this.getScaleViewport()).getWidth();
		}
	}

	private  double scaleLength()
	{
		if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
		{
			// Length of the scale in pixels along the axis. A 400-pixel-wide horizontal graph with
			// extents 0.05 and 0.95 gives 360.
			return this.getViewport().getWidth() * (this.getScaleEndExtent() - this.getScaleStartExtent());
		}
		else
		{
			return this.getViewport().getHeight() * (this.getScaleEndExtent() - this.getScaleStartExtent());
		}
	}

	private  double viewportBreadth()
	{
		if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
		{
			return this.getViewport().getHeight();
		}
		else
		{
			return this.getViewport().getWidth();
		}
	}

	private  double viewportLength()
	{
		if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
		{
			return this.getViewport().getWidth();
		}
		else
		{
			return this.getViewport().getHeight();
		}
	}

	private  double scaleStart()
	{
		if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
		{
			double start = this.getScaleStartExtent();

			if (this.getIsScaleInverted())
			{
				// Inverting swaps which margin comes first. With extents 0.1 and 0.8, the start
				// fraction is 0.1 normally and 1 - 0.8 = 0.2 when inverted.
				start = 1.0 - this.getScaleEndExtent();
			}

			// Unlike scaleStartPoint, this is based on the outer viewport and adds its left or
			// top, giving the scaler an absolute pixel origin.
			start = start * this.getViewport().getWidth();
			start += this.getViewport().getLeft();
			return start;
		}
		else
		{
			double start = this.getScaleStartExtent();

			if (this.getIsScaleInverted())
			{
				start = 1.0 - this.getScaleEndExtent();
			}

			start = start * this.getViewport().getHeight();
			start += this.getViewport().getTop();
			return start;
		}
	}

	private  Point scaleStartPoint()
	{
		double left = this.getScaleViewport().getLeft();

		if (this.getMergeViewPorts())
		{
			left = 0;
		}

		double start = this.getScaleStartExtent();
		if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
		{
			if (this.getIsScaleInverted())
			{
				start = 1.0 - this.getScaleEndExtent();
			}

			start = left + (start * this.getScaleViewport().getWidth());
			return new Point(start, this.getScaleViewport().getTop());
		}
		else
		{
			// Vertically the geometry starts from the top, so the non-inverted case uses the
			// end-extent margin. With height 200, top 0 and end extent 0.95, the start is at y 10.
			if (!(boolean)this.getIsScaleInverted())
			{
				start = 1.0 - this.getScaleEndExtent();
			}

			start = this.getScaleViewport().getTop() + (start * this.getScaleViewport().getHeight());
			return new Point(left, start);
		}
	}

	//#endregion

	//#region Property Changed / XxxChanged

	private void onPropertyChanged(String property, Object oldValue, Object newValue)
	{
		// The first switch only tells the view about brush changes. Most of these names also reach
		// the second switch, which marks the graph dirty.
		switch (property)
		{
			case "ValueBrush":
			case "TargetValueBrush":
			case "TargetValueOutline":
			case "BackingBrush":
			case "BackingOutline":
			case "ValueOutline":
			case "TickBrush":
			case "MinorTickBrush":

				this.getView().onBrushChanged(property, oldValue, newValue);
				break;

			case "RangeBrushes":
				this.getView().onRangeBrushesChanged((BrushCollection)oldValue, (BrushCollection)newValue);

				break;

			case "RangeOutlines":
				this.getView().onRangeOutlinesChanged((BrushCollection)oldValue, (BrushCollection)newValue);

				break;
		}

		// The second switch decides how much work a change needs: most properties only mark the
		// graph dirty, while the cases below also restyle, rewire handlers, rebuild the scaler,
		// update scaling or render animation steps.
		switch (property)
		{
			case "Value":
			case "ValueInnerExtent":
			case "ValueOuterExtent":
			case "ValueBrush":
			case "ValueOutline":
			case "ValueStrokeThickness":
			case "TargetValueBrush":
			case "TargetValueOutline":
			case "TargetValueStrokeThickness":
			case "TargetValueBreadth":
			case "TargetValueInnerExtent":
			case "TargetValueOuterExtent":
			case "BackingBrush":
			case "BackingOutline":
			case "TickBrush":
			case "MinorTickBrush":
			case "RangeBrushes":
			case "RangeOutlines":
			case "MergeViewPorts":
			case "TargetValue":
			case "TargetValueName":
			case "RangeInnerExtent":
			case "RangeOuterExtent":
			case "BackingStrokeThickness":
			case "BackingInnerExtent":
			case "BackingOuterExtent":
			case "Interval":
			case "LabelInterval":
			case "LabelExtent":
			case "LabelsPostInitial":
			case "LabelsPreTerminal":
			case "TicksPostInitial":
			case "TicksPreTerminal":
			case "TickStartExtent":
			case "TickEndExtent":
			case "TickStrokeThickness":
			case "MinorTickStartExtent":
			case "MinorTickEndExtent":
			case "MinorTickCount":
			case "MinorTickStrokeThickness":
			case "ScaleBackgroundBrush":
			case "ScaleBackgroundOutline":
			case "ScaleBackgroundThickness":

				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;

			case "FontBrush":
			case "Font":

				// Font changes restyle the view before marking dirty, so the next prepareLabels
				// measures text with the new font.
				this.getView().updateStyle();
				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;

			case "Ranges":

				LinearGraphRangeCollection oldRanges = (LinearGraphRangeCollection)oldValue;
				LinearGraphRangeCollection newRanges = (LinearGraphRangeCollection)newValue;

				if (oldRanges != null)
				{
					// The handler is removed from the old collection using this instance and the
					// same name string it was added with. Only collection change events are moved
					// here; per-item range subscriptions are made in ranges_CollectionChanged as
					// items are added.
					oldRanges.setCollectionChanged( FunctionDelegate.remove(oldRanges.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamBulletGraph.Ranges_CollectionChanged") {
						public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
							ranges_CollectionChanged(sender, args);
						}
					}));

				}

				if (newRanges != null)
				{
					newRanges.setCollectionChanged( FunctionDelegate.combine(newRanges.getCollectionChanged(), new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamBulletGraph.Ranges_CollectionChanged") {
						public void invoke(Object sender, NotifyCollectionChangedEventArgs args) {
							ranges_CollectionChanged(sender, args);
						}
					}));

				}

				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;

			case "Orientation":
			case "IsScaleInverted":
			case "MinimumValue":
			case "MaximumValue":
			case "ScaleEndExtent":
			case "ScaleStartExtent":

				// The actual range is the ordered pair of the two properties, so reversed values
				// still produce a valid range rather than an empty one.
				this.setActualMinimumValue(Math.min(this.getMinimumValue(), this.getMaximumValue()));
				this.setActualMaximumValue(Math.max(this.getMinimumValue(), this.getMaximumValue()));

				double start = this.scaleStart();
				// The scaler is rebuilt immediately so getValueForPoint reflects the new range
				// before the scheduled arrange runs.
				this.setScaler(new LinearGraphScaler(this.getActualMinimumValue(), this.getActualMaximumValue(), start, start + this.scaleLength(), this.getIsScaleInverted()));

				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;

			case "PixelScalingRatio":
				// The clamp is applied twice, once to test for NaN and once to use the result. A
				// NaN result falls back to an actual ratio of 1.
				if (Double.isNaN(DeviceUtils.clampPixelScalingRatio(this.getPixelScalingRatio())))
				{
					this.setActualPixelScalingRatio(1);
				}
				else
				{
					this.setActualPixelScalingRatio(DeviceUtils.clampPixelScalingRatio(this.getPixelScalingRatio()));
				}

				break;
			case "ActualPixelScalingRatio":

				this.getView().pixelScalingRatioChanged();
				break;

			case "TransitionDuration":
				// Only the animator's interval is updated and an arrange scheduled. The graph is
				// not marked dirty, so the new duration applies to the next change.
				this.getAnimator().setIntervalMilliseconds(this.getTransitionDuration());
				this.getView().scheduleArrange();
				break;
			case "TransitionProgress":
				// At the end of a transition the animator stops and the next and previous frames
				// swap. The new next frame is then rebuilt from the current properties and drawn,
				// catching changes made during the animation.
				if (this.getTransitionProgress() >= 1)
				{
					this.getAnimator().stop();

					BulletGraphFrame temp = this.getNextFrame();
					this.setNextFrame(this.getPreviousFrame());
					this.setPreviousFrame(temp);
					this.prepareLabels();
					this.prepareTargetValue();
					this.prepareValue();
					this.prepareScale();
					this.prepareBacking();
					this.renderBacking(this.getNextFrame());
					this.renderScale(this.getNextFrame());
					this.renderTargetValue(this.getNextFrame());
					this.renderValue(this.getNextFrame());
					this.renderTicks(this.getNextFrame());
					this.renderLabels(this.getNextFrame());
				}

				// Runs on every progress step, including the final one, interpolating between the
				// previous and next frames and redrawing everything, then telling the view the
				// arrange is complete.
				this.getCurrentFrame().interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());
				this.renderBacking(this.getCurrentFrame());
				this.renderScale(this.getCurrentFrame());
				this.renderTargetValue(this.getCurrentFrame());
				this.renderValue(this.getCurrentFrame());
				this.renderTicks(this.getCurrentFrame());
				this.renderLabels(this.getCurrentFrame());
				this.getView().arrangeComplete();
				break;

			case "LabelFormat":
			case "LabelFormatSpecifiers":
				// A new BindingFormatter is built on every change to either property, combining
				// the current format string and specifiers. A null format removes it.
				if (this.getLabelFormat() != null)
				{
					this.setBindingFormatter(new BindingFormatter());
					this.getBindingFormatter().setFormatString(this.getLabelFormat());
					this.getBindingFormatter().setFormatSpecifiers(this.getLabelFormatSpecifiers());
				}
				else
				{
					this.setBindingFormatter(null);
				}

				this.setIsDirty(true);
				this.getView().scheduleArrange();
				break;
		}
	}

	private void ranges_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs e)
	{
		// Removed ranges lose their property-change subscription and added ones gain it, so only
		// ranges currently in the collection trigger re-arranges.
		if (e.getOldItems() != null)
		{
			for ( IEnumerator enumerator = e.getOldItems().getEnumeratorObject(); enumerator.moveNext(); )
			{
				XamLinearGraphRange item = (XamLinearGraphRange)enumerator.getCurrentObject();
				item.setPropertyChanged( FunctionDelegate.remove(item.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamBulletGraph.Range_PropertyChanged") {
					public void invoke(Object sender, PropertyChangedEventArgs args) {
						range_PropertyChanged(sender, args);
					}
				}));
			}
		}

		if (e.getNewItems() != null)
		{
			for ( IEnumerator enumerator = e.getNewItems().getEnumeratorObject(); enumerator.moveNext(); )
			{
				XamLinearGraphRange item = (XamLinearGraphRange)enumerator.getCurrentObject();
				item.setPropertyChanged( FunctionDelegate.combine(item.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamBulletGraph.Range_PropertyChanged") {
					public void invoke(Object sender, PropertyChangedEventArgs args) {
						range_PropertyChanged(sender, args);
					}
				}));
			}
		}

		// Any collection change, including a reset that reports no items, marks the graph dirty.
		this.setIsDirty(true);
		this.getView().scheduleArrange();
	}

	void range_PropertyChanged(Object sender, PropertyChangedEventArgs e)
	{
		// Every range property change, including those of the scale background range, triggers a
		// full re-arrange regardless of which property changed.
		this.setIsDirty(true);
		this.getView().scheduleArrange();
	}

	/**
	 * Setting the flag has no side effects. Callers pair it with scheduleArrange when they want a
	 * redraw.
	 */
	protected boolean setIsDirty(boolean value)
	{
		this._isDirty = value;
		return value;
	}

	protected boolean getIsDirty()
	{
		return this._isDirty;
	}

	/**
	 * Marks the bullet graph as dirty and schedules a re-arrange.
	*/
	public void refresh()
	{
		// The public way to force a full prepare and render pass, for example after a formatter's
		// output would change.
		this.setIsDirty(true);
		this.getView().scheduleArrange();
	}

	//#endregion

	//#region Exports

	/**
	 * Returns the font used to draw text.
	 @return Font information.
	*/
	 public FontInfo getFontInfo()
	{
		// Returns the Font dependency property, which is null unless one has been set.
		return this.getFont();
	}

	/**
	 * The external object to be stored and exported while not used internally by the control.
	*/
	 public Object setExternalObject(Object value)
	{
		// The object is stored and returned as given.
		this._externalObject = value;
		return value;
	}

	 public Object getExternalObject()
	{
		return this._externalObject;
	}

	//#endregion

	//#region Factory Methods
	 Object _createExternal(Context context)
	{
		// Builds a new IgaBulletGraph for the given Android Context.
		return new IgaBulletGraph(context);
	}
	//#endregion

}
