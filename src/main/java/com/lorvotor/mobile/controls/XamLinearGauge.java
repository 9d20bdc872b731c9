/*
 * Implements a linear gauge control that draws its scale, ranges, ticks, labels, backing and
 * needle into shapes owned by an XamLinearGaugeView. Each registered property sends its changes to
 * onPropertyChanged, and so do TransitionProgress and the two pixel scaling ratios; that method
 * usually marks the gauge dirty and asks the view to schedule an arrange. arrangeGauge rebuilds
 * the scaler and fills the next LinearGaugeFrame through the prepare methods, in the order labels,
 * viewport, needle, scale, backing. The render methods then draw that frame, recycling Path and
 * TextBlock objects through StackPool instances. When TransitionDuration is positive, a
 * DoubleAnimator drives TransitionProgress, and each step draws the current frame interpolated
 * between the previous and next frames. Mouse entry points hit-test the drawn needle and ranges
 * for dragging and tool tips, and exportVisualData takes a snapshot of the drawn shapes.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

class XamLinearGauge extends Control  
{

    /**
     * These names serve as registration keys for the DependencyProperty fields below and as the
     * case labels that onPropertyChanged switches on. A few, such as TransitionProgress and
     * PixelScalingRatio, belong to plain fields whose setters call onPropertyChanged themselves.
     */
    public static final String OrientationPropertyName = "Orientation";
    public static final String BackingBrushPropertyName = "BackingBrush";
    public static final String BackingOutlinePropertyName = "BackingOutline";
    public static final String BackingStrokeThicknessPropertyName = "BackingStrokeThickness";
    public static final String BackingInnerExtentPropertyName = "BackingInnerExtent";
    public static final String BackingOuterExtentPropertyName = "BackingOuterExtent";
    public static final String ScaleInnerExtentPropertyName = "ScaleInnerExtent";
    public static final String ScaleOuterExtentPropertyName = "ScaleOuterExtent";
    public static final String ScaleStartExtentPropertyName = "ScaleStartExtent";
    public static final String ScaleEndExtentPropertyName = "ScaleEndExtent";
    public static final String ScaleBrushPropertyName = "ScaleBrush";
    public static final String ScaleOutlinePropertyName = "ScaleOutline";
    public static final String ScaleStrokeThicknessPropertyName = "ScaleStrokeThickness";
    public static final String MinimumValuePropertyName = "MinimumValue";
    public static final String MaximumValuePropertyName = "MaximumValue";
    public static final String TickBrushPropertyName = "TickBrush";
    public static final String MinorTickBrushPropertyName = "MinorTickBrush";
    public static final String FontBrushPropertyName = "FontBrush";
    public static final String IntervalPropertyName = "Interval";
    public static final String LabelIntervalPropertyName = "LabelInterval";
    public static final String LabelExtentPropertyName = "LabelExtent";
    public static final String TicksPostInitialPropertyName = "TicksPostInitial";
    public static final String TicksPreTerminalPropertyName = "TicksPreTerminal";
    public static final String LabelsPostInitialPropertyName = "LabelsPostInitial";
    public static final String LabelsPreTerminalPropertyName = "LabelsPreTerminal";
    public static final String MinorTickCountPropertyName = "MinorTickCount";
    public static final String TickStartExtentPropertyName = "TickStartExtent";
    public static final String TickEndExtentPropertyName = "TickEndExtent";
    public static final String TickStrokeThicknessPropertyName = "TickStrokeThickness";
    public static final String MinorTickStartExtentPropertyName = "MinorTickStartExtent";
    public static final String MinorTickEndExtentPropertyName = "MinorTickEndExtent";
    public static final String MinorTickStrokeThicknessPropertyName = "MinorTickStrokeThickness";
    public static final String MergeViewPortsPropertyName = "MergeViewPorts";
    public static final String IsScaleInvertedPropertyName = "IsScaleInverted";
    public static final String NeedleBrushPropertyName = "NeedleBrush";
    public static final String NeedleOutlinePropertyName = "NeedleOutline";
    public static final String NeedleStrokeThicknessPropertyName = "NeedleStrokeThickness";
    public static final String IsNeedleDraggingEnabledPropertyName = "IsNeedleDraggingEnabled";
    public static final String NeedleBreadthPropertyName = "NeedleBreadth";
    public static final String LabelFormatPropertyName = "LabelFormat";
    public static final String LabelFormatSpecifiersPropertyName = "LabelFormatSpecifiers";
    public static final String PixelScalingRatioPropertyName = "PixelScalingRatio";
    public static final String ActualPixelScalingRatioPropertyName = "ActualPixelScalingRatio";
    public static final String NeedleShapePropertyName = "NeedleShape";
    public static final String NeedleNamePropertyName = "NeedleName";
    public static final String NeedleInnerExtentPropertyName = "NeedleInnerExtent";
    public static final String NeedleOuterExtentPropertyName = "NeedleOuterExtent";
    public static final String NeedleInnerBaseWidthPropertyName = "NeedleInnerBaseWidth";
    public static final String NeedleOuterBaseWidthPropertyName = "NeedleOuterBaseWidth";
    public static final String NeedleInnerPointWidthPropertyName = "NeedleInnerPointWidth";
    public static final String NeedleOuterPointWidthPropertyName = "NeedleOuterPointWidth";
    public static final String NeedleInnerPointExtentPropertyName = "NeedleInnerPointExtent";
    public static final String NeedleOuterPointExtentPropertyName = "NeedleOuterPointExtent";
    public static final String TransitionDurationPropertyName = "TransitionDuration";
    public static final String TransitionProgressPropertyName = "TransitionProgress";
    public static final String ShowToolTipTimeoutPropertyName = "ShowToolTipTimeout";
    public static final String ToolTipPropertyName = "ToolTip";
    public static final String RangesPropertyName = "Ranges";
    public static final String RangeBrushesPropertyName = "RangeBrushes";
    public static final String RangeOutlinesPropertyName = "RangeOutlines";
    public static final String ValuePropertyName = "Value";
    public static final String RangeInnerExtentPropertyName = "RangeInnerExtent";
    public static final String RangeOuterExtentPropertyName = "RangeOuterExtent";
    public static final String FontPropertyName = "Font";

    /**
     * Each registration follows one pattern: the value type, a default in PropertyMetadata, and a
     * callback that casts the owner to XamLinearGauge and passes the name with old and new values
     * to onPropertyChanged. MinimumValue 0 and MaximumValue 100 match the starting values of
     * _actualMinimumValue and _actualMaximumValue.
     */
    public static DependencyProperty minimumValueProperty = DependencyProperty.register(XamLinearGauge.MinimumValuePropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.0d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.MinimumValuePropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty maximumValueProperty = DependencyProperty.register(XamLinearGauge.MaximumValuePropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(100.0d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.MaximumValuePropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * Value starts as NaN. prepareNeedle treats NaN as nothing to prepare and renderNeedle hides
     * the needle for it, so a new gauge shows no needle until a value is set.
     */
    public static DependencyProperty valueProperty = DependencyProperty.register(XamLinearGauge.ValuePropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.ValuePropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * prepareNeedle copies the needle shape into LinearGraphNeedleParameters; changing the shape
     * marks the gauge dirty.
     */
    public static DependencyProperty needleShapeProperty = DependencyProperty.register(XamLinearGauge.NeedleShapePropertyName, LinearGraphNeedleShape.class, XamLinearGauge.class, new PropertyMetadata(LinearGraphNeedleShape.NEEDLE, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleShapePropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * A NeedleName change only marks the gauge dirty; no method in this class reads the name.
     */
    public static DependencyProperty needleNameProperty = DependencyProperty.register(XamLinearGauge.NeedleNamePropertyName, String.class, XamLinearGauge.class, new PropertyMetadata((String)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleNamePropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * RangeInnerExtent and RangeOuterExtent are gauge-wide fallbacks. prepareScale uses them for
     * any XamLinearGraphRange whose own start or end extent is NaN.
     */
    public static DependencyProperty rangeInnerExtentProperty = DependencyProperty.register(XamLinearGauge.RangeInnerExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.05d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.RangeInnerExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * Scale inner and outer extents are copied to the scale frame. renderScale draws the scale
     * path only while these two and the start and end extents are all numbers.
     */
    public static DependencyProperty scaleInnerExtentProperty = DependencyProperty.register(XamLinearGauge.ScaleInnerExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.05d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.ScaleInnerExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty rangeOuterExtentProperty = DependencyProperty.register(XamLinearGauge.RangeOuterExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.65d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.RangeOuterExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty scaleOuterExtentProperty = DependencyProperty.register(XamLinearGauge.ScaleOuterExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.65d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.ScaleOuterExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * All needle extents and widths default to NaN. prepareNeedle passes them to
     * LinearGraphNeedleParameters unchanged, NaN included, along with a default width derived from
     * NeedleBreadth.
     */
    public static DependencyProperty needleInnerExtentProperty = DependencyProperty.register(XamLinearGauge.NeedleInnerExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleInnerExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty needleOuterExtentProperty = DependencyProperty.register(XamLinearGauge.NeedleOuterExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleOuterExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty needleInnerBaseWidthProperty = DependencyProperty.register(XamLinearGauge.NeedleInnerBaseWidthPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleInnerBaseWidthPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty needleOuterBaseWidthProperty = DependencyProperty.register(XamLinearGauge.NeedleOuterBaseWidthPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleOuterBaseWidthPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty needleInnerPointWidthProperty = DependencyProperty.register(XamLinearGauge.NeedleInnerPointWidthPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleInnerPointWidthPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty needleOuterPointWidthProperty = DependencyProperty.register(XamLinearGauge.NeedleOuterPointWidthPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleOuterPointWidthPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty needleInnerPointExtentProperty = DependencyProperty.register(XamLinearGauge.NeedleInnerPointExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleInnerPointExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty needleOuterPointExtentProperty = DependencyProperty.register(XamLinearGauge.NeedleOuterPointExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleOuterPointExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * When Interval is NaN, prepareScale uses a tenth of the actual span as the major tick step,
     * so a range of 0 to 100 gets a tick every 10.
     */
    public static DependencyProperty intervalProperty = DependencyProperty.register(XamLinearGauge.IntervalPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.IntervalPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * TicksPostInitial moves the first major tick up from the actual minimum, and TicksPreTerminal
     * moves the last allowed tick down from the actual maximum. For 0 to 100 with both set to 5,
     * the ticks run 5, 15, up to 95.
     */
    public static DependencyProperty ticksPostInitialProperty = DependencyProperty.register(XamLinearGauge.TicksPostInitialPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.0d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.TicksPostInitialPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty ticksPreTerminalProperty = DependencyProperty.register(XamLinearGauge.TicksPreTerminalPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.0d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.TicksPreTerminalPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * When LabelInterval is NaN, labels follow the major tick step: Interval, or a tenth of the
     * span.
     */
    public static DependencyProperty labelIntervalProperty = DependencyProperty.register(XamLinearGauge.LabelIntervalPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(Double.NaN, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.LabelIntervalPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * renderLabels places labels across the breadth by LabelExtent. At 0, vertical labels sit at
     * the scale viewport's left, and horizontal labels sit one full viewport breadth below the
     * scale viewport's top.
     */
    public static DependencyProperty labelExtentProperty = DependencyProperty.register(XamLinearGauge.LabelExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.0d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.LabelExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * These label offsets work like the tick offsets: they shift where the label sequence starts
     * and where it must stop.
     */
    public static DependencyProperty labelsPostInitialProperty = DependencyProperty.register(XamLinearGauge.LabelsPostInitialPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.0d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.LabelsPostInitialPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty labelsPreTerminalProperty = DependencyProperty.register(XamLinearGauge.LabelsPreTerminalPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.0d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.LabelsPreTerminalPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * The count is stored as a double. prepareScale places this many minor ticks between
     * consecutive major ticks, so the default 4 splits a step of 10 into minor ticks 2 apart.
     */
    public static DependencyProperty minorTickCountProperty = DependencyProperty.register(XamLinearGauge.MinorTickCountPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(4.0d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.MinorTickCountPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * Tick extents are fractions of the scale breadth. In horizontal mode renderTicks measures
     * them up from the bottom (y = breadth * (1 - extent)); in vertical mode it measures them from
     * the left edge.
     */
    public static DependencyProperty tickStartExtentProperty = DependencyProperty.register(XamLinearGauge.TickStartExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.05d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.TickStartExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty tickEndExtentProperty = DependencyProperty.register(XamLinearGauge.TickEndExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.65d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.TickEndExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * Default stroke thicknesses are computed by DeviceUtils.toPixelUnits once, when the class is
     * initialized, and keep that value after that.
     */
    public static DependencyProperty tickStrokeThicknessProperty = DependencyProperty.register(XamLinearGauge.TickStrokeThicknessPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(DeviceUtils.toPixelUnits(2.0), new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.TickStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * Brush defaults are null. Brush changes other than FontBrush reach the view through
     * onBrushChanged, FontBrush triggers updateStyle instead, and every brush change also marks
     * the gauge dirty.
     */
    public static DependencyProperty tickBrushProperty = DependencyProperty.register(XamLinearGauge.TickBrushPropertyName, Brush.class, XamLinearGauge.class, new PropertyMetadata((Brush)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.TickBrushPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty fontBrushProperty = DependencyProperty.register(XamLinearGauge.FontBrushPropertyName, Brush.class, XamLinearGauge.class, new PropertyMetadata((Brush)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.FontBrushPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * NeedleBreadth is a width in pixels. prepareNeedle turns half of it into a fraction of the
     * scale breadth, which becomes the needle's default width.
     */
    public static DependencyProperty needleBreadthProperty = DependencyProperty.register(XamLinearGauge.NeedleBreadthPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(DeviceUtils.toPixelUnits(6.0), new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleBreadthPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty needleBrushProperty = DependencyProperty.register(XamLinearGauge.NeedleBrushPropertyName, Brush.class, XamLinearGauge.class, new PropertyMetadata((Brush)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleBrushPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty needleOutlineProperty = DependencyProperty.register(XamLinearGauge.NeedleOutlinePropertyName, Brush.class, XamLinearGauge.class, new PropertyMetadata((Brush)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleOutlinePropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty needleStrokeThicknessProperty = DependencyProperty.register(XamLinearGauge.NeedleStrokeThicknessPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(DeviceUtils.toPixelUnits(1.0), new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.NeedleStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * Minor ticks default to 0.05 to 0.35 of the breadth, shorter than the major ticks' 0.05 to
     * 0.65.
     */
    public static DependencyProperty minorTickStartExtentProperty = DependencyProperty.register(XamLinearGauge.MinorTickStartExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.05d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.MinorTickStartExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty minorTickEndExtentProperty = DependencyProperty.register(XamLinearGauge.MinorTickEndExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.35d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.MinorTickEndExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty minorTickStrokeThicknessProperty = DependencyProperty.register(XamLinearGauge.MinorTickStrokeThicknessPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(DeviceUtils.toPixelUnits(1.0), new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.MinorTickStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty minorTickBrushProperty = DependencyProperty.register(XamLinearGauge.MinorTickBrushPropertyName, Brush.class, XamLinearGauge.class, new PropertyMetadata((Brush)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.MinorTickBrushPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * IsScaleInverted is passed to every LinearGraphScaler built here. scaleStart and
     * scaleStartPoint also use it to mirror where the scale begins.
     */
    public static DependencyProperty isScaleInvertedProperty = DependencyProperty.register(XamLinearGauge.IsScaleInvertedPropertyName, Boolean.class, XamLinearGauge.class, new PropertyMetadata(false, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.IsScaleInvertedPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty backingBrushProperty = DependencyProperty.register(XamLinearGauge.BackingBrushPropertyName, Brush.class, XamLinearGauge.class, new PropertyMetadata((Brush)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.BackingBrushPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty backingOutlineProperty = DependencyProperty.register(XamLinearGauge.BackingOutlinePropertyName, Brush.class, XamLinearGauge.class, new PropertyMetadata((Brush)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.BackingOutlinePropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty backingStrokeThicknessProperty = DependencyProperty.register(XamLinearGauge.BackingStrokeThicknessPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(DeviceUtils.toPixelUnits(2.0), new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.BackingStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * The backing extents default to the full breadth, 0 to 1.
     */
    public static DependencyProperty backingInnerExtentProperty = DependencyProperty.register(XamLinearGauge.BackingInnerExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.0d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.BackingInnerExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty backingOuterExtentProperty = DependencyProperty.register(XamLinearGauge.BackingOuterExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(1.0d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.BackingOuterExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * Scale start and end extents are fractions of the viewport length. The defaults leave 5% at
     * each end, so a horizontal viewport 300 pixels wide gets a 270-pixel scale starting at 15.
     */
    public static DependencyProperty scaleStartExtentProperty = DependencyProperty.register(XamLinearGauge.ScaleStartExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.05d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.ScaleStartExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty scaleEndExtentProperty = DependencyProperty.register(XamLinearGauge.ScaleEndExtentPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(0.95d, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.ScaleEndExtentPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty scaleBrushProperty = DependencyProperty.register(XamLinearGauge.ScaleBrushPropertyName, Brush.class, XamLinearGauge.class, new PropertyMetadata((Brush)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.ScaleBrushPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty scaleOutlineProperty = DependencyProperty.register(XamLinearGauge.ScaleOutlinePropertyName, Brush.class, XamLinearGauge.class, new PropertyMetadata((Brush)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.ScaleOutlinePropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty scaleStrokeThicknessProperty = DependencyProperty.register(XamLinearGauge.ScaleStrokeThicknessPropertyName, Double.class, XamLinearGauge.class, new PropertyMetadata(DeviceUtils.toPixelUnits(1.0), new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.ScaleStrokeThicknessPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * This property is private and false by default. When true, scaleBreadth uses the whole
     * viewport, and scaleStartPoint starts at x 0 instead of the scale viewport's left.
     */
    private static DependencyProperty mergeViewPortsProperty = DependencyProperty.register(XamLinearGauge.MergeViewPortsPropertyName, Boolean.class, XamLinearGauge.class, new PropertyMetadata(false, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.MergeViewPortsPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * Dragging is off by default. onMouseDown starts a drag only when this is true and the press
     * hits the needle.
     */
    public static DependencyProperty isNeedleDraggingEnabledProperty = DependencyProperty.register(XamLinearGauge.IsNeedleDraggingEnabledPropertyName, Boolean.class, XamLinearGauge.class, new PropertyMetadata(false, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.IsNeedleDraggingEnabledPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * onPropertyChanged combines LabelFormat and LabelFormatSpecifiers into a BindingFormatter; a
     * null format removes the formatter.
     */
    public static DependencyProperty labelFormatProperty = DependencyProperty.register(XamLinearGauge.LabelFormatPropertyName, String.class, XamLinearGauge.class, new PropertyMetadata((String)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.LabelFormatPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty labelFormatSpecifiersProperty = DependencyProperty.register(XamLinearGauge.LabelFormatSpecifiersPropertyName, Object[].class, XamLinearGauge.class, new PropertyMetadata((Object[])null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.LabelFormatSpecifiersPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * A duration of 0 turns animation off, because getShouldAnimate requires a positive value.
     * Each change is pushed into the animator's interval.
     */
    public static DependencyProperty transitionDurationProperty = DependencyProperty.register(XamLinearGauge.TransitionDurationPropertyName, Integer.class, XamLinearGauge.class, new PropertyMetadata(0, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.TransitionDurationPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * The tool tip timeout and the ToolTip value are only stored here. onPropertyChanged has no
     * case for either, so changing them schedules no arrange.
     */
    public static DependencyProperty showToolTipTimeoutProperty = DependencyProperty.register(XamLinearGauge.ShowToolTipTimeoutPropertyName, Integer.class, XamLinearGauge.class, new PropertyMetadata(500, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.ShowToolTipTimeoutPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty toolTipProperty = DependencyProperty.register(XamLinearGauge.ToolTipPropertyName, Object.class, XamLinearGauge.class, new PropertyMetadata((Object)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.ToolTipPropertyName, e.getOldValue(), e.getNewValue()); }}));


    /**
     * Orientation decides, in every layout helper, which viewport dimension is the length and
     * which is the breadth. Changing it also recomputes the actual range and the scaler.
     */
    public static DependencyProperty orientationProperty = DependencyProperty.register(XamLinearGauge.OrientationPropertyName, LinearScaleOrientation.class, XamLinearGauge.class, new PropertyMetadata(LinearScaleOrientation.HORIZONTAL, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.OrientationPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * Ranges defaults to null, but the constructor installs an empty collection. The Ranges case
     * in onPropertyChanged moves the collection-changed subscription from the old collection to
     * the new one.
     */
    public static DependencyProperty rangesProperty = DependencyProperty.register(XamLinearGauge.RangesPropertyName, LinearGraphRangeCollection.class, XamLinearGauge.class, new PropertyMetadata((LinearGraphRangeCollection)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.RangesPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * For ranges with no brush or outline of their own, prepareScale picks from RangeBrushes and
     * RangeOutlines in turn by index.
     */
    public static DependencyProperty rangeBrushesProperty = DependencyProperty.register(XamLinearGauge.RangeBrushesPropertyName, BrushCollection.class, XamLinearGauge.class, new PropertyMetadata((BrushCollection)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.RangeBrushesPropertyName, e.getOldValue(), e.getNewValue()); }}));

    public static DependencyProperty rangeOutlinesProperty = DependencyProperty.register(XamLinearGauge.RangeOutlinesPropertyName, BrushCollection.class, XamLinearGauge.class, new PropertyMetadata((BrushCollection)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.RangeOutlinesPropertyName, e.getOldValue(), e.getNewValue()); }}));

    /**
     * A font change makes the view update its style before the gauge is marked dirty.
     */
    public static DependencyProperty fontProperty = DependencyProperty.register(XamLinearGauge.FontPropertyName, FontInfo.class, XamLinearGauge.class, new PropertyMetadata((FontInfo)null, new PropertyChangedCallback()  {
 public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
((XamLinearGauge)d).onPropertyChanged(XamLinearGauge.FontPropertyName, e.getOldValue(), e.getNewValue()); }}));


    /**
     * The animator runs from 0 to 1 over TransitionDuration milliseconds, and its property-changed
     * events feed setTransitionProgress.
     */
    private DoubleAnimator _animator;
    public DoubleAnimator setAnimator(DoubleAnimator value)
    {
        _animator = value;

        return value;
    }
    public DoubleAnimator getAnimator()
    {
        return _animator;
    }
    /**
     * Runs for any property change on the animator, whichever property it names. It copies the
     * animator's progress into TransitionProgress, and the TransitionProgress case of
     * onPropertyChanged then interpolates and renders.
     */
    private void animator_PropertyChanged(Object sender, PropertyChangedEventArgs e)
    {
        {
            this.setTransitionProgress(getAnimator().getTransitionProgress());
        }
    }

    /**
     * Relies on the animator created in the constructor. arrangeGauge uses this to decide whether
     * a dirty pass swaps the current frame or the next one.
     */
    public boolean getAnimating()
    {
        return getAnimator().animationActive();
    }

    /**
     * Progress is a plain field, not a registered property. Its setter calls the
     * TransitionProgress case of onPropertyChanged itself without checking for equality, so every
     * call re-renders.
     */
    private double _transitionProgress = 0;
    private double setTransitionProgress(double value)
    {
        double oldValue = _transitionProgress;
        _transitionProgress = value;

        this.onPropertyChanged(XamLinearGauge.TransitionProgressPropertyName, oldValue, _transitionProgress);

        return value;
    }
    public double getTransitionProgress()
    {
        return _transitionProgress;
    }

    /**
     * Writes the field directly instead of calling setTransitionProgress, so the reset to 0 draws
     * nothing. stop is called before start, so any transition already under way is ended before
     * the new one begins.
     */
    private void startAnimation()
    {
        _transitionProgress = 0;
        getAnimator().stop();
        getAnimator().start();
    }

    private boolean getShouldAnimate()
    {
        return getTransitionDuration() > 0;
    }

    /**
     * An optional label formatting handler. When it is null, prepareLabels rounds label values to
     * two decimals; when it is set, the label it leaves in the event arguments replaces the text.
     */
    public FormatLinearGraphLabelHandler formatLabel;
    public void setFormatLabel(FormatLinearGraphLabelHandler value)
    {
        formatLabel = value;
    }
    public FormatLinearGraphLabelHandler getFormatLabel()
    {
        return formatLabel;
    }

    /**
     * An optional alignment handler that prepareLabels calls for each label after computing the
     * default offsets. The scale frame stores whatever width, height and offsets the handler
     * leaves in the arguments.
     */
    public AlignLinearGraphLabelHandler alignLabel;
    public void setAlignLabel(AlignLinearGraphLabelHandler value)
    {
        alignLabel = value;
    }
    public AlignLinearGraphLabelHandler getAlignLabel()
    {
        return alignLabel;
    }

    /**
     * The Value case of onPropertyChanged raises this with the boxed old and new values. It is a
     * single handler field, replaced by each call to setValueChanged.
     */
    public DoubleValueChangedEventHandler valueChanged;
    public void setValueChanged(DoubleValueChangedEventHandler value)
    {
        valueChanged = value;
    }
    public DoubleValueChangedEventHandler getValueChanged()
    {
        return valueChanged;
    }

    /**
     * Three frames take part in a transition: previous holds the state being animated from, next
     * is filled by the prepare methods, and current holds the interpolation that is drawn while
     * animating. arrangeGauge and the TransitionProgress case swap these references rather than
     * copying frame contents, so the three must stay distinct objects.
     */
    private LinearGaugeFrame _previousFrame;
    protected LinearGaugeFrame setPreviousFrame(LinearGaugeFrame value)
    {
        _previousFrame = value;

        return value;
    }
    protected LinearGaugeFrame getPreviousFrame()
    {
        return _previousFrame;
    }

    private LinearGaugeFrame _nextFrame;
    protected LinearGaugeFrame setNextFrame(LinearGaugeFrame value)
    {
        _nextFrame = value;

        return value;
    }
    protected LinearGaugeFrame getNextFrame()
    {
        return _nextFrame;
    }

    private LinearGaugeFrame _currentFrame;
    protected LinearGaugeFrame setCurrentFrame(LinearGaugeFrame value)
    {
        _currentFrame = value;

        return value;
    }
    protected LinearGaugeFrame getCurrentFrame()
    {
        return _currentFrame;
    }

    /**
     * The scaler maps values to pixel positions along the scale. It is rebuilt on every valid
     * arrange and whenever a property that shapes the scale changes, and it stays null until one
     * of those happens.
     */
    private LinearGraphScaler _scaler;
    protected LinearGraphScaler setScaler(LinearGraphScaler value)
    {
        _scaler = value;

        return value;
    }
    protected LinearGraphScaler getScaler()
    {
        return _scaler;
    }

    /**
     * Constructor
     */
    public XamLinearGauge()  
    {
        // The pixel ratio fields are written directly because their setters call
        // onPropertyChanged, and its ActualPixelScalingRatio case needs the view, which does not
        // exist yet. NaN marks a requested ratio that is not set; 1 is the ratio in effect.
        _pixelScalingRatio = Double.NaN;
        _actualPixelScalingRatio = 1;

        // The view is created before any setter runs, because setRanges and every pool callback
        // below go through getView().
        setView(new XamLinearGaugeView(this));
        getView().onInit();

        // Viewports start as empty rectangles, not null, because setViewport calls equals on the
        // old value. isValid also refuses to arrange while the viewport is empty.
        _viewport = Rect.getEmpty();
        _scaleViewport = Rect.getEmpty();

        _backingViewport = Rect.getEmpty();
        // Three separate frames ensure that the reference swaps in arrangeGauge never give two
        // roles the same object.
        setPreviousFrame(new LinearGaugeFrame());
        setNextFrame(new LinearGaugeFrame());
        setCurrentFrame(new LinearGaugeFrame());
        // When its change callback runs, this reaches the Ranges case of onPropertyChanged, which
        // subscribes to this collection's changes.
        setRanges(new LinearGraphRangeCollection());
        // Starts dirty so the first valid arrangeGauge prepares and renders everything.
        setIsDirty(true);
        
        // The animator takes the current TransitionDuration, 0 at this point; later duration
        // changes reach it through setIntervalMilliseconds.
        setAnimator(new DoubleAnimator(0.0d, 1.0d,getTransitionDuration()));
        // Combined with any handler the animator already has, so progress changes reach
        // animator_PropertyChanged.
        getAnimator().setPropertyChanged(FunctionDelegate.combine(getAnimator().getPropertyChanged(), (new PropertyChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamLinearGauge.Animator_PropertyChanged") {
 public void invoke(Object sender, PropertyChangedEventArgs e) { animator_PropertyChanged(sender, e); }})));

        setDefaultStyleKey(XamLinearGauge.class);

        {
            // Range shapes come from a pool whose create, activate, deactivate and destroy steps
            // are all handed to the view. Each pass, renderScale pushes the displayed shapes back
            // and pops fresh ones.
            StackPool__1<Path> newRangeShapes = new StackPool__1<Path>(new TypeInfo(Path.class));
                    newRangeShapes.setActivate((new Action__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.RangePathActivate") {
 public void invoke(Path path1) { getView().rangePathActivate(path1); }}));
newRangeShapes.setDeactivate((new Action__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.RangePathDeactivate") {
 public void invoke(Path path2) { getView().rangePathDeactivate(path2); }}));
newRangeShapes.setDestroy((new Action__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.RangePathDestroy") {
 public void invoke(Path path3) { getView().rangePathDestroy(path3); }}));
newRangeShapes.setCreate((new Func__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.RangePathCreate") {
 public Path invoke() { return getView().rangePathCreate(); }}));


            setRangeShapes(newRangeShapes);
        }

        {
            // This pool holds tick paths; renderTicks draws both major and minor ticks from it.
            StackPool__1<Path> newTicks = new StackPool__1<Path>(new TypeInfo(Path.class));
                    newTicks.setActivate((new Action__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.PathActivate") {
 public void invoke(Path path4) { getView().pathActivate(path4); }}));
newTicks.setDeactivate((new Action__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.PathDeactivate") {
 public void invoke(Path path5) { getView().pathDeactivate(path5); }}));
newTicks.setDestroy((new Action__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.PathDestroy") {
 public void invoke(Path path6) { getView().pathDestroy(path6); }}));
newTicks.setCreate((new Func__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.PathCreate") {
 public Path invoke() { return getView().pathCreate(); }}));


            setTicks(newTicks);
        }

        {
            // A second pool with the same path callbacks is stored as the minor tick pool.
            StackPool__1<Path> newTicks = new StackPool__1<Path>(new TypeInfo(Path.class));
                    newTicks.setActivate((new Action__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.PathActivate") {
 public void invoke(Path path1) { getView().pathActivate(path1); }}));
newTicks.setDeactivate((new Action__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.PathDeactivate") {
 public void invoke(Path path2) { getView().pathDeactivate(path2); }}));
newTicks.setDestroy((new Action__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.PathDestroy") {
 public void invoke(Path path3) { getView().pathDestroy(path3); }}));
newTicks.setCreate((new Func__1<Path>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.PathCreate") {
 public Path invoke() { return getView().pathCreate(); }}));

            setMinorTicks(newTicks);
        }

        {
            // Label text blocks use the view's label callbacks, and renderLabels recycles them on
            // each pass.
            StackPool__1<TextBlock> newLabels = new StackPool__1<TextBlock>(new TypeInfo(TextBlock.class));
                    newLabels.setActivate((new Action__1<TextBlock>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.LabelActivate") {
 public void invoke(TextBlock tb1) { getView().labelActivate(tb1); }}));
newLabels.setDeactivate((new Action__1<TextBlock>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.LabelDeactivate") {
 public void invoke(TextBlock tb2) { getView().labelDeactivate(tb2); }}));
newLabels.setDestroy((new Action__1<TextBlock>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.LabelDestroy") {
 public void invoke(TextBlock tb3) { getView().labelDestroy(tb3); }}));
newLabels.setCreate((new Func__1<TextBlock>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.LabelCreate") {
 public TextBlock invoke() { return getView().labelCreate(); }}));


            setLabels(newLabels);
        }

        {
            // The titles pool is built the same way, using the view's title callbacks.
            StackPool__1<TextBlock> newLabels = new StackPool__1<TextBlock>(new TypeInfo(TextBlock.class));
                    newLabels.setActivate((new Action__1<TextBlock>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.TitleActivate") {
 public void invoke(TextBlock tb1) { getView().titleActivate(tb1); }}));
newLabels.setDeactivate((new Action__1<TextBlock>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.TitleDeactivate") {
 public void invoke(TextBlock tb2) { getView().titleDeactivate(tb2); }}));
newLabels.setDestroy((new Action__1<TextBlock>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.TitleDestroy") {
 public void invoke(TextBlock tb3) { getView().titleDestroy(tb3); }}));
newLabels.setCreate((new Func__1<TextBlock>(getView(), "Lorvotor.Controls.Gauges.XamLinearGaugeView.TitleCreate") {
 public TextBlock invoke() { return getView().titleCreate(); }}));


            setTitles(newLabels);
        }
    }

    /**
     * Attach and detach notifications are passed straight to the view.
     */
    public void onDetachedFromUI()
    {
        getView().onDetachedFromUI();
    }

    public void onAttachedToUI()
    {
        getView().onAttachedToUI();
    }

    public LinearScaleOrientation setOrientation(LinearScaleOrientation value)
    {
        this.setValue(XamLinearGauge.orientationProperty, value);
        return value;
    }
    public LinearScaleOrientation getOrientation()
    {
        return (LinearScaleOrientation)this.getValue(XamLinearGauge.orientationProperty);
    }

    public LinearGraphRangeCollection setRanges(LinearGraphRangeCollection value)
    {
        this.setValue(XamLinearGauge.rangesProperty, value);
        return value;
    }
    public LinearGraphRangeCollection getRanges()
    {
        return (LinearGraphRangeCollection)this.getValue(XamLinearGauge.rangesProperty);
    }

    public BrushCollection setRangeBrushes(BrushCollection value)
    {
        this.setValue(XamLinearGauge.rangeBrushesProperty, value);
        return value;
    }
    public BrushCollection getRangeBrushes()
    {
        return (BrushCollection)this.getValue(XamLinearGauge.rangeBrushesProperty);
    }

    public BrushCollection setRangeOutlines(BrushCollection value)
    {
        this.setValue(XamLinearGauge.rangeOutlinesProperty, value);
        return value;
    }
    public BrushCollection getRangeOutlines()
    {
        return (BrushCollection)this.getValue(XamLinearGauge.rangeOutlinesProperty);
    }

    /**
     * Setting MinimumValue goes through the scale-shaping case of onPropertyChanged, which
     * recomputes the actual range and the scaler.
     */
    public double setMinimumValue(double value)
    {
        this.setValue(XamLinearGauge.minimumValueProperty, Double.valueOf(value));
        return value;
    }
    public double getMinimumValue()
    {
        return ((Double)this.getValue(XamLinearGauge.minimumValueProperty)).doubleValue();
    }

    /**
     * The actual bounds are MinimumValue and MaximumValue put in order, recomputed by
     * onPropertyChanged. Setting them directly bypasses that step and schedules nothing.
     */
    private double _actualMinimumValue = 0;
    public double setActualMinimumValue(double value)
    {
        _actualMinimumValue = value;
        return value;
    }
    public double getActualMinimumValue()
    {
        return _actualMinimumValue;
    }

    public double setMaximumValue(double value)
    {
        this.setValue(XamLinearGauge.maximumValueProperty, Double.valueOf(value));
        return value;
    }
    public double getMaximumValue()
    {
        return ((Double)this.getValue(XamLinearGauge.maximumValueProperty)).doubleValue();
    }

    private double _actualMaximumValue = 100;
    public double setActualMaximumValue(double value)
    {
        _actualMaximumValue = value;
        return value;
    }
    public double getActualMaximumValue()
    {
        return _actualMaximumValue;
    }

    /**
     * Overloads the inherited setValue(property, value). The value is stored without clamping:
     * out-of-range or NaN values just hide the needle in renderNeedle, and only dragNeedle clamps
     * to the actual range.
     */
    public double setValue(double value)
    {
        this.setValue(XamLinearGauge.valueProperty, Double.valueOf(value));
        return value;
    }
    public double getValue()
    {
        return ((Double)this.getValue(XamLinearGauge.valueProperty)).doubleValue();
    }

    public LinearGraphNeedleShape setNeedleShape(LinearGraphNeedleShape value)
    {
        this.setValue(XamLinearGauge.needleShapeProperty, value);
        return value;
    }
    public LinearGraphNeedleShape getNeedleShape()
    {
        return (LinearGraphNeedleShape)this.getValue(XamLinearGauge.needleShapeProperty);
    }

    public String setNeedleName(String value)
    {
        this.setValue(XamLinearGauge.needleNameProperty, value);
        return value;
    }
    public String getNeedleName()
    {
        return (String)this.getValue(XamLinearGauge.needleNameProperty);
    }

    public double setRangeInnerExtent(double value)
    {
        this.setValue(XamLinearGauge.rangeInnerExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getRangeInnerExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.rangeInnerExtentProperty)).doubleValue();
    }

    public double setScaleInnerExtent(double value)
    {
        this.setValue(XamLinearGauge.scaleInnerExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getScaleInnerExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.scaleInnerExtentProperty)).doubleValue();
    }

    public double setRangeOuterExtent(double value)
    {
        this.setValue(XamLinearGauge.rangeOuterExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getRangeOuterExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.rangeOuterExtentProperty)).doubleValue();
    }

    public double setScaleOuterExtent(double value)
    {
        this.setValue(XamLinearGauge.scaleOuterExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getScaleOuterExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.scaleOuterExtentProperty)).doubleValue();
    }

    public double setNeedleInnerExtent(double value)
    {
        this.setValue(XamLinearGauge.needleInnerExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getNeedleInnerExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.needleInnerExtentProperty)).doubleValue();
    }

    public double setNeedleOuterExtent(double value)
    {
        this.setValue(XamLinearGauge.needleOuterExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getNeedleOuterExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.needleOuterExtentProperty)).doubleValue();
    }

    public double setNeedleInnerBaseWidth(double value)
    {
        this.setValue(XamLinearGauge.needleInnerBaseWidthProperty, Double.valueOf(value));
        return value;
    }
    public double getNeedleInnerBaseWidth()
    {
        return ((Double)this.getValue(XamLinearGauge.needleInnerBaseWidthProperty)).doubleValue();
    }

    public double setNeedleOuterBaseWidth(double value)
    {
        this.setValue(XamLinearGauge.needleOuterBaseWidthProperty, Double.valueOf(value));
        return value;
    }
    public double getNeedleOuterBaseWidth()
    {
        return ((Double)this.getValue(XamLinearGauge.needleOuterBaseWidthProperty)).doubleValue();
    }

    public double setNeedleInnerPointWidth(double value)
    {
        this.setValue(XamLinearGauge.needleInnerPointWidthProperty, Double.valueOf(value));
        return value;
    }
    public double getNeedleInnerPointWidth()
    {
        return ((Double)this.getValue(XamLinearGauge.needleInnerPointWidthProperty)).doubleValue();
    }

    public double setNeedleOuterPointWidth(double value)
    {
        this.setValue(XamLinearGauge.needleOuterPointWidthProperty, Double.valueOf(value));
        return value;
    }
    public double getNeedleOuterPointWidth()
    {
        return ((Double)this.getValue(XamLinearGauge.needleOuterPointWidthProperty)).doubleValue();
    }

    public double setNeedleInnerPointExtent(double value)
    {
        this.setValue(XamLinearGauge.needleInnerPointExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getNeedleInnerPointExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.needleInnerPointExtentProperty)).doubleValue();
    }

    public double setNeedleOuterPointExtent(double value)
    {
        this.setValue(XamLinearGauge.needleOuterPointExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getNeedleOuterPointExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.needleOuterPointExtentProperty)).doubleValue();
    }

    public double setInterval(double value)
    {
        this.setValue(XamLinearGauge.intervalProperty, Double.valueOf(value));
        return value;
    }
    public double getInterval()
    {
        return ((Double)this.getValue(XamLinearGauge.intervalProperty)).doubleValue();
    }

    public double setTicksPostInitial(double value)
    {
        this.setValue(XamLinearGauge.ticksPostInitialProperty, Double.valueOf(value));
        return value;
    }
    public double getTicksPostInitial()
    {
        return ((Double)this.getValue(XamLinearGauge.ticksPostInitialProperty)).doubleValue();
    }

    public double setTicksPreTerminal(double value)
    {
        this.setValue(XamLinearGauge.ticksPreTerminalProperty, Double.valueOf(value));
        return value;
    }
    public double getTicksPreTerminal()
    {
        return ((Double)this.getValue(XamLinearGauge.ticksPreTerminalProperty)).doubleValue();
    }

    public double setLabelInterval(double value)
    {
        this.setValue(XamLinearGauge.labelIntervalProperty, Double.valueOf(value));
        return value;
    }
    public double getLabelInterval()
    {
        return ((Double)this.getValue(XamLinearGauge.labelIntervalProperty)).doubleValue();
    }

    public double setLabelExtent(double value)
    {
        this.setValue(XamLinearGauge.labelExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getLabelExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.labelExtentProperty)).doubleValue();
    }

    public double setLabelsPostInitial(double value)
    {
        this.setValue(XamLinearGauge.labelsPostInitialProperty, Double.valueOf(value));
        return value;
    }
    public double getLabelsPostInitial()
    {
        return ((Double)this.getValue(XamLinearGauge.labelsPostInitialProperty)).doubleValue();
    }

    public double setLabelsPreTerminal(double value)
    {
        this.setValue(XamLinearGauge.labelsPreTerminalProperty, Double.valueOf(value));
        return value;
    }
    public double getLabelsPreTerminal()
    {
        return ((Double)this.getValue(XamLinearGauge.labelsPreTerminalProperty)).doubleValue();
    }

    public double setMinorTickCount(double value)
    {
        this.setValue(XamLinearGauge.minorTickCountProperty, Double.valueOf(value));
        return value;
    }
    public double getMinorTickCount()
    {
        return ((Double)this.getValue(XamLinearGauge.minorTickCountProperty)).doubleValue();
    }

    public double setTickStartExtent(double value)
    {
        this.setValue(XamLinearGauge.tickStartExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getTickStartExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.tickStartExtentProperty)).doubleValue();
    }

    public double setTickEndExtent(double value)
    {
        this.setValue(XamLinearGauge.tickEndExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getTickEndExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.tickEndExtentProperty)).doubleValue();
    }

    public double setTickStrokeThickness(double value)
    {
        this.setValue(XamLinearGauge.tickStrokeThicknessProperty, Double.valueOf(value));
        return value;
    }
    public double getTickStrokeThickness()
    {
        return ((Double)this.getValue(XamLinearGauge.tickStrokeThicknessProperty)).doubleValue();
    }

    public Brush setTickBrush(Brush value)
    {
        this.setValue(XamLinearGauge.tickBrushProperty, value);
        return value;
    }
    public Brush getTickBrush()
    {
        return (Brush)this.getValue(XamLinearGauge.tickBrushProperty);
    }

    public Brush setFontBrush(Brush value)
    {
        this.setValue(XamLinearGauge.fontBrushProperty, value);
        return value;
    }
    public Brush getFontBrush()
    {
        return (Brush)this.getValue(XamLinearGauge.fontBrushProperty);
    }

    public double setNeedleBreadth(double value)
    {
        this.setValue(XamLinearGauge.needleBreadthProperty, Double.valueOf(value));
        return value;
    }
    public double getNeedleBreadth()
    {
        return ((Double)this.getValue(XamLinearGauge.needleBreadthProperty)).doubleValue();
    }

    public Brush setNeedleBrush(Brush value)
    {
        this.setValue(XamLinearGauge.needleBrushProperty, value);
        return value;
    }
    public Brush getNeedleBrush()
    {
        return (Brush)this.getValue(XamLinearGauge.needleBrushProperty);
    }

    public Brush setNeedleOutline(Brush value)
    {
        this.setValue(XamLinearGauge.needleOutlineProperty, value);
        return value;
    }
    public Brush getNeedleOutline()
    {
        return (Brush)this.getValue(XamLinearGauge.needleOutlineProperty);
    }

    public double setNeedleStrokeThickness(double value)
    {
        this.setValue(XamLinearGauge.needleStrokeThicknessProperty, Double.valueOf(value));
        return value;
    }
    public double getNeedleStrokeThickness()
    {
        return ((Double)this.getValue(XamLinearGauge.needleStrokeThicknessProperty)).doubleValue();
    }

    public double setMinorTickStartExtent(double value)
    {
        this.setValue(XamLinearGauge.minorTickStartExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getMinorTickStartExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.minorTickStartExtentProperty)).doubleValue();
    }

    public double setMinorTickEndExtent(double value)
    {
        this.setValue(XamLinearGauge.minorTickEndExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getMinorTickEndExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.minorTickEndExtentProperty)).doubleValue();
    }

    public double setMinorTickStrokeThickness(double value)
    {
        this.setValue(XamLinearGauge.minorTickStrokeThicknessProperty, Double.valueOf(value));
        return value;
    }
    public double getMinorTickStrokeThickness()
    {
        return ((Double)this.getValue(XamLinearGauge.minorTickStrokeThicknessProperty)).doubleValue();
    }

    public Brush setMinorTickBrush(Brush value)
    {
        this.setValue(XamLinearGauge.minorTickBrushProperty, value);
        return value;
    }
    public Brush getMinorTickBrush()
    {
        return (Brush)this.getValue(XamLinearGauge.minorTickBrushProperty);
    }

    public boolean setIsScaleInverted(boolean value)
    {
        this.setValue(XamLinearGauge.isScaleInvertedProperty, Boolean.valueOf(value));
        return value;
    }
    public boolean getIsScaleInverted()
    {
        return ((Boolean)this.getValue(XamLinearGauge.isScaleInvertedProperty)).booleanValue();
    }

    public Brush setBackingBrush(Brush value)
    {
        this.setValue(XamLinearGauge.backingBrushProperty, value);
        return value;
    }
    public Brush getBackingBrush()
    {
        return (Brush)this.getValue(XamLinearGauge.backingBrushProperty);
    }

    public Brush setBackingOutline(Brush value)
    {
        this.setValue(XamLinearGauge.backingOutlineProperty, value);
        return value;
    }
    public Brush getBackingOutline()
    {
        return (Brush)this.getValue(XamLinearGauge.backingOutlineProperty);
    }

    public double setBackingStrokeThickness(double value)
    {
        this.setValue(XamLinearGauge.backingStrokeThicknessProperty, Double.valueOf(value));
        return value;
    }
    public double getBackingStrokeThickness()
    {
        return ((Double)this.getValue(XamLinearGauge.backingStrokeThicknessProperty)).doubleValue();
    }

    public double setBackingInnerExtent(double value)
    {
        this.setValue(XamLinearGauge.backingInnerExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getBackingInnerExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.backingInnerExtentProperty)).doubleValue();
    }

    public double setBackingOuterExtent(double value)
    {
        this.setValue(XamLinearGauge.backingOuterExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getBackingOuterExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.backingOuterExtentProperty)).doubleValue();
    }

    public double setScaleStartExtent(double value)
    {
        this.setValue(XamLinearGauge.scaleStartExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getScaleStartExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.scaleStartExtentProperty)).doubleValue();
    }

    public double setScaleEndExtent(double value)
    {
        this.setValue(XamLinearGauge.scaleEndExtentProperty, Double.valueOf(value));
        return value;
    }
    public double getScaleEndExtent()
    {
        return ((Double)this.getValue(XamLinearGauge.scaleEndExtentProperty)).doubleValue();
    }

    public Brush setScaleBrush(Brush value)
    {
        this.setValue(XamLinearGauge.scaleBrushProperty, value);
        return value;
    }
    public Brush getScaleBrush()
    {
        return (Brush)this.getValue(XamLinearGauge.scaleBrushProperty);
    }

    public Brush setScaleOutline(Brush value)
    {
        this.setValue(XamLinearGauge.scaleOutlineProperty, value);
        return value;
    }
    public Brush getScaleOutline()
    {
        return (Brush)this.getValue(XamLinearGauge.scaleOutlineProperty);
    }

    public double setScaleStrokeThickness(double value)
    {
        this.setValue(XamLinearGauge.scaleStrokeThicknessProperty, Double.valueOf(value));
        return value;
    }
    public double getScaleStrokeThickness()
    {
        return ((Double)this.getValue(XamLinearGauge.scaleStrokeThicknessProperty)).doubleValue();
    }

    private boolean setMergeViewPorts(boolean value)
    {
        this.setValue(XamLinearGauge.mergeViewPortsProperty, Boolean.valueOf(value));
        return value;
    }
    private boolean getMergeViewPorts()
    {
        return ((Boolean)this.getValue(XamLinearGauge.mergeViewPortsProperty)).booleanValue();
    }

    public boolean setIsNeedleDraggingEnabled(boolean value)
    {
        this.setValue(XamLinearGauge.isNeedleDraggingEnabledProperty, Boolean.valueOf(value));
        return value;
    }
    public boolean getIsNeedleDraggingEnabled()
    {
        return ((Boolean)this.getValue(XamLinearGauge.isNeedleDraggingEnabledProperty)).booleanValue();
    }

    public String setLabelFormat(String value)
    {
        this.setValue(XamLinearGauge.labelFormatProperty, value);
        return value;
    }
    public String getLabelFormat()
    {
        return (String)this.getValue(XamLinearGauge.labelFormatProperty);
    }

    public Object[] setLabelFormatSpecifiers(Object[] value)
    {
        this.setValue(XamLinearGauge.labelFormatSpecifiersProperty, value);
        return value;
    }
    public Object[] getLabelFormatSpecifiers()
    {
        return (Object[])this.getValue(XamLinearGauge.labelFormatSpecifiersProperty);
    }

    /**
     * onPropertyChanged rebuilds this from LabelFormat and its specifiers. When present, its
     * output replaces the numeric label text before any FormatLabel handler sees it.
     */
    private BindingFormatter _bindingFormatter;
    public BindingFormatter setBindingFormatter(BindingFormatter value)
    {
        _bindingFormatter = value;

        return value;
    }
    public BindingFormatter getBindingFormatter()
    {
        return _bindingFormatter;
    }

    public int setTransitionDuration(int value)
    {
        this.setValue(XamLinearGauge.transitionDurationProperty, Integer.valueOf(value));
        return value;
    }
    public int getTransitionDuration()
    {
        return ((Integer)this.getValue(XamLinearGauge.transitionDurationProperty)).intValue();
    }

    /// <summary>
    /// The timeout in milliseconds for showing the tooltip.
    /// </summary>
    public int setShowToolTipTimeout(int value)
    {
        this.setValue(XamLinearGauge.showToolTipTimeoutProperty, Integer.valueOf(value));
        return value;
    }
    public int getShowToolTipTimeout()
    {
        return ((Integer)this.getValue(XamLinearGauge.showToolTipTimeoutProperty)).intValue();
    }

    /// <summary>
    /// The tool tip for the range items or needle.
    /// </summary>
    public Object setToolTip(Object value)
    {
        this.setValue(XamLinearGauge.toolTipProperty, value);
        return value;
    }
    public Object getToolTip()
    {
        return this.getValue(XamLinearGauge.toolTipProperty);
    }

    /**
     * A plain flag with no change notification. While it is false, onMouseOver and onMouseLeave do
     * nothing about tool tips.
     */
    private boolean _showToolTip;
    public boolean setShowToolTip(boolean value)
    {
        _showToolTip = value;

        return value;
    }
    public boolean getShowToolTip()
    {
        return _showToolTip;
    }

    public FontInfo setFont(FontInfo value)
    {
        this.setValue(XamLinearGauge.fontProperty, value);
        return value;
    }
    public FontInfo getFont()
    {
        return (FontInfo)this.getValue(XamLinearGauge.fontProperty);
    }

    /**
     * Set by property, range and viewport changes and by refresh. arrangeGauge clears it only
     * after a valid pass; an invalid gauge returns before the reset and stays dirty.
     */
    private boolean _isDirty;
    protected boolean setIsDirty(boolean value)
    {
        _isDirty = value;

        return value;
    }
    protected boolean getIsDirty()
    {
        return _isDirty;
    }

    /**
     * Stores the tick marks for the scale.
     */
    private StackPool__1<Path> _ticks;
    /**
     * This is the major tick pool, and renderTicks pops minor tick paths from it as well.
     */
    public StackPool__1<Path> setTicks(StackPool__1<Path> value)
    {
        _ticks = value;

        return value;
    }
    public StackPool__1<Path> getTicks()
    {
        return _ticks;
    }

    /**
     * Stores the minor tick marks for the scale.
     */
    private StackPool__1<Path> _minorTicks;
    public StackPool__1<Path> setMinorTicks(StackPool__1<Path> value)
    {
        _minorTicks = value;

        return value;
    }
    public StackPool__1<Path> getMinorTicks()
    {
        return _minorTicks;
    }

    /**
     * Stores the labels for the scale.
     */
    private StackPool__1<TextBlock> _labels;
    public StackPool__1<TextBlock> setLabels(StackPool__1<TextBlock> value)
    {
        _labels = value;

        return value;
    }
    public StackPool__1<TextBlock> getLabels()
    {
        return _labels;
    }

    /**
     * Stores the titles for the scale.
     */
    private StackPool__1<TextBlock> _titles;
    public StackPool__1<TextBlock> setTitles(StackPool__1<TextBlock> value)
    {
        _titles = value;

        return value;
    }
    public StackPool__1<TextBlock> getTitles()
    {
        return _titles;
    }

    private StackPool__1<Path> _rangeShapes;
    public StackPool__1<Path> setRangeShapes(StackPool__1<Path> value)
    {
        _rangeShapes = value;

        return value;
    }
    public StackPool__1<Path> getRangeShapes()
    {
        return _rangeShapes;
    }

    /// <summary>
    /// Gets the value for the specified point on the gauge.
    /// </summary>
    /// <param name="point">The point on the gauge.</param>
    /// <returns>The value for the point.</returns>
    public double getValueForPoint(Point point)
    {
        // Converts a pointer position to a value. Horizontal gauges use the x coordinate directly.
        // Vertical gauges measure from the bottom of the viewport because values grow upward, so
        // with a viewport 200 high a point at y 50 is unscaled from 150. getScaler() must already
        // have been set by an arrange or by a scale-shaping property change.
        double result = point.getX(), divisor = 0;
        if (getOrientation() == LinearScaleOrientation.VERTICAL)
        {
            result = getViewport().getHeight();
            divisor = point.getY();
        }

        return getScaler().unscale(result - divisor);
    }

    /// <summary>
    /// Whether the user has started to perform a needle drag operation.
    /// </summary>
    private boolean _isDragging = false;

    /// <summary>
    /// Gets a value indicating whether a drag operation is currently in progress.
    /// </summary>
    public boolean getIsDragging()
    {
        return _isDragging;
    }

    /// <summary>
    /// Gets the point coordinates that surround the bounds of the needle.
    /// </summary>
    private List__1<Point> _needleBoundingPoints;

    /// <summary>
    /// Gets the bounding rectangle.
    /// </summary>
    private Rect _needleBoundingRect;

    /// <summary>
    /// Determines whether the specified point would be within the needle.
    /// </summary>
    /// <param name="point">The point to check.</param>
    /// <returns><c>true</c> if the point would fall within the needle; otherwise, <c>false</c>.</returns>
    public boolean needleContainsPoint(Point point)
    {
        // renderNeedle resets the bounding points to null before drawing and leaves them null when
        // the needle is hidden or yields no points, so a hidden needle contains no point.
        if (_needleBoundingPoints == null)
        {
            return false;
        }

        // ensure that the point is within the bounding points
        return PolygonUtil.polygonContainsPoint(_needleBoundingPoints, point);
    }

    public boolean needleContainsPoint(Point point, boolean useSimpleHitTest)
    {
        // Checking the points also covers the rectangle, since renderNeedle assigns both together.
        // The simple test uses the rectangle that renderNeedle enlarged to a minimum touch size,
        // so it accepts presses near a thin needle that the polygon test would reject.
        if (_needleBoundingPoints == null)
        {
            return false;
        }

        // ensure that the point is within the bounding points
        return (useSimpleHitTest) ? _needleBoundingRect.containsPoint(point) : PolygonUtil.polygonContainsPoint(_needleBoundingPoints, point);
    }

    /// <summary>
    /// Updates the needle's location based on the position of the specified point.
    /// </summary>
    /// <param name="point">The point.</param>
    protected void dragNeedle(Point point, boolean useSimpleHitTest)
    {
        // ensure that the value is within bounds of the minimum and maximum
        double previousValue = getValue(), newValue = Math.max(Math.min(getValueForPoint(point), getActualMaximumValue()), getActualMinimumValue());

        // The new value is the point's value clamped into the actual range; with 0 to 100, a point
        // that maps to 130 sets 100. Skipping equal values avoids a Value change and an arrange
        // for moves that don't change the value. A NaN previous value never compares equal, so the
        // first drag always sets a value.
        if (newValue != previousValue)
        {
            setValue(newValue);
        }
    }

    /// <summary>
    /// Exports the visual data for the gauge.
    /// </summary>
    public LinearGaugeVisualData exportVisualData()
    {
        // Builds a new snapshot: the viewport rectangle, empty label, tick and range lists, and
        // needle data holding only the value. exportViewShapes then fills these from the view's
        // current shapes.
        LinearGaugeVisualData visualData = new LinearGaugeVisualData();

        // export the viewport
        visualData.setViewport( new RectData(getViewport().getLeft(), getViewport().getTop(), getViewport().getWidth(), getViewport().getHeight()));
        visualData.setScaleLabels( new LinearGraphScaleLabelVisualDataList());
        visualData.setScaleTickmarks( new LinearGraphScaleTickmarkVisualDataList());

        // prepare the lists for the visual data
        visualData.setRanges( new LinearGraphRangeVisualDataList());

        // export the needle data
        LinearNeedleVisualData needleData = new LinearNeedleVisualData();
        needleData.setValue(getValue());
        visualData.setNeedle(needleData);

        // export the views
        getView().exportViewShapes(visualData);

        // export tool tip
        ToolTipInfo toolTipInfo = getView().getToolTipInfo();
        // A tool tip is exported only while the view reports one. Its type picks the exported
        // item: for "range", the info's index selects an entry in the exported range list; for
        // "needle", the needle data is used. Any other type leaves the item null, but the brushes
        // and thickness are still copied.
        if (toolTipInfo != null)
        {
            ToolTipItemVisualData itemVisualData = null;

            // determine which object to export
            String toolTipType = toolTipInfo.getType();
            if ("range".equals(toolTipType))
            {
                itemVisualData = visualData.getRanges().inner[toolTipInfo.getIndex()];
            }
            else if ("needle".equals(toolTipType))
            {
                itemVisualData = visualData.getNeedle();
            }

            LinearGraphToolTipVisualData tooltipData = new LinearGraphToolTipVisualData();
            tooltipData.setItem(itemVisualData);
            // Brush, outline and thickness come from the tool tip's data context; the brushes are
            // converted for export with AppearanceHelper.fromBrush.
            tooltipData.setItemBrush(AppearanceHelper.fromBrush(toolTipInfo.getDataContext().getBrush()));
            tooltipData.setOutline(AppearanceHelper.fromBrush(toolTipInfo.getDataContext().getOutline()));
            tooltipData.setThickness(toolTipInfo.getDataContext().getThickness());

            visualData.setToolTip(tooltipData);
        }

        return visualData;
    }

    /// <summary>
    /// Exports the visual data, scaled by viewport and from device pixels.
    /// </summary>
    /// <returns>Returns a serialized instance of LinearGaugeVisualData.</returns>
    public String exportSerializedVisualData()
    {
        // The steps must stay in this order: scale by the viewport, then convert from device
        // pixels using new scaling options, then serialize.
        LinearGaugeVisualData visualData = exportVisualData();

        // scale by viewport
        visualData.scaleByViewport();

        // scale from device pixels
        VisualDataPixelScalingOptions scalingOptions = new VisualDataPixelScalingOptions();

        visualData.scaleFromDevicePixels(scalingOptions);

        return visualData.serialize();
    }

    /// <summary>
    /// Flushes the view.
    /// </summary>
    public void flush()
    {
        // Passes the call on to the view; the gauge's own state does not change.
        getView().flush();
    }

    /**
     * Destroys the gauge.
     */
    public void destroy()
    {
        // Destroying only hands the view a null container through provideContainer; no other gauge
        // state is cleared.
        provideContainer(null);
    }

    /**
     * Provides a native UI container object to the gauge for use in render operations.
     * @param container The native
     *            UI container.
     */
    public void provideContainer(Object container)
    {
        // The container goes unchanged to the view, which does all the native drawing.
        getView().onContainerProvided(container);
    }

    /// <summary>
    /// Invoked when the mouse is over the gauge.
    /// </summary>
    /// <param name="point">The point at which the mouse is located.</param>
    public void onMouseOver(Point point, boolean shiftKey, boolean ctrlKey)
    {
        // Hovering shows tool tips only when ShowToolTip is on, and the event argument passed
        // along is null.
        if (this.getShowToolTip())
            this.showTooltips(point,null);
    }

    /// <summary>
    /// Invoked when the mouse leaves the gauge.
    /// </summary>
    public void onMouseLeave()
    {
        // A point far outside the drawn shapes makes the needle and range hit tests fail, so
        // showTooltips ends at hideTooltip unless some shape covers that point.
        if (this.getShowToolTip())
            this.showTooltips(new Point(-10000,-10000),null);
    }

    /// <summary>
    /// Invoked when the mouse moves over the gauge.
    /// </summary>
    public void onMouseMove(Point point, boolean useSimpleHitTest)
    {
        // if we are dragging, move the needle
        if (_isDragging)
        {
            // A move changes the value only while a drag started in onMouseDown is active;
            // dragNeedle clamps the value and sets it.
            this.dragNeedle(point, useSimpleHitTest);
        }
    }

    /// <summary>
    /// Invoked when the mouse is pressed on the gauge.
    /// </summary>
    public void onMouseDown(Point point, boolean useSimpleHitTest)
    {
        // ensure that the needle is enabled for dragging
        if (this.getIsNeedleDraggingEnabled())
        {
            // determine if the user clicked on the needle
            if (!_isDragging && this.needleContainsPoint(point, useSimpleHitTest))
            {
                // A press starts a drag only when dragging is enabled, no drag is active and the
                // press hits the needle. The needle does not move until the next onMouseMove.
                _isDragging = true;
            }
        }
    }

    /// <summary>
    /// Invoked when the mouse is released from on the gauge.
    /// </summary>
    public void onMouseUp(Point point)
    {
        // ensure that we have previously been dragging
        if (_isDragging)
        {
            // Releasing ends any drag, and the value set by the last move stays.
            _isDragging = false;
        }
    }

    /// <summary>
    /// Invoked when the container has changed size.
    /// </summary>
    public void containerResized()
    {
        // Resizes go to the view; the gauge's own viewport changes only when setViewport receives
        // a different rectangle.
        getView().onContainerResized();
    }

    /// <summary>
    /// Informs the gauge that the style has been updated.
    /// </summary>
    public void styleUpdated()
    {
        // Style updates are handled entirely by the view.
        getView().styleUpdated();
    }

    /// <summary>
    /// Converts a list of point data into a list of points.
    /// </summary>
    /// <param name="pathData">The point data.</param>
    /// <returns>A list of points.</returns>
    private List__1<Point> toPointList(List__1<PointData> pathData)
    {
        // Copies each PointData into a Point, keeping the order, to get the list type PolygonUtil
        // takes; an empty input gives an empty list.
        List__1<Point> pointList = new List__1<Point>(new TypeInfo(Point.class));
        for (int i = 0; i < pathData.getCount(); i++)
        {
            PointData pointData = pathData.inner[i];
            pointList.add(new Point(pointData.getX(), pointData.getY()));
        }

        return pointList;
    }

    /**
     * These lists hold the shapes currently taken out of each pool. Each render pass pushes all of
     * them back into their pool and fills the list again, and showTooltips hit-tests the displayed
     * range paths.
     */
    private List__1<Path> _displayedTicks = new List__1<Path>(new TypeInfo(Path.class));
    private List__1<Path> _displayedRanges = new List__1<Path>(new TypeInfo(Path.class));
    private List__1<TextBlock> _displayedLabels = new List__1<TextBlock>(new TypeInfo(TextBlock.class));
    private List__1<TextBlock> _displayedTitles = new List__1<TextBlock>(new TypeInfo(TextBlock.class));

    /// <summary>
    /// Shows the tool tips if necessary.
    /// </summary>
    /// <param name="point">The point that the mouse was shown at.</param>
    private void showTooltips(Point point, Object args)
    {
        // check the needle bounding points first.
        if (_needleBoundingPoints != null && _needleBoundingPoints.getCount() > 0)
        {
            // The needle takes priority over ranges: a point inside the needle polygon shows the
            // needle tool tip with index -1 and ends the search.
            if (PolygonUtil.polygonContainsPoint(_needleBoundingPoints, point))
            {
                getView().showTooltip(point, args, -1, "needle");
                return;
            }
        }

        // for each range shape, check if we show a tool tip
        for (int i = 0; i < _displayedRanges.getCount(); i++)
        {
            // Ranges are tested in display order and the first match wins, so where ranges overlap
            // the earlier one gets the tool tip. Only the first figure of each range path is
            // tested. The index passed to the view counts displayed ranges, so it can differ from
            // the Ranges index when prepareScale skipped a range outside the actual range.
            Path rangePath = _displayedRanges.inner[i];
            PathVisualData rangeVisualData = new PathVisualData("range", rangePath);

            // get the points for this range
            List__1<List__1<PointData>> points = rangeVisualData.getPoints(new GetPointsSettings());

            // ensure that there are points and that they contain the mouse point
            if (points.getCount() > 0 && PolygonUtil.polygonContainsPoint(toPointList(points.inner[0]), point))
            {
                getView().showTooltip(point, args, i, "range");
                return;
            }
        }

        // no point to show, so hide the tool tip
        getView().hideTooltip();
    }

    /**
     * Does work only on a dirty pass. It must run after prepareLabels, because it reads the label
     * sizes that call just wrote into the next frame. It reserves a strip for labels: a horizontal
     * 300x100 viewport with labels 20 high gets a scale viewport of 0,0,300,80, and a vertical one
     * starts at the widest label's width. A label larger than the viewport leaves that dimension
     * unreduced.
     */
    private void refreshViewport()
    {
        if (!getIsDirty())
        {
            return;
        }

        LinearGraphScaleFrame scaleFrame = getNextFrame().getScaleFrame();

        // shrink the viewport to make room for the label
        if (getOrientation() == LinearScaleOrientation.HORIZONTAL)
        {
            double maxHeight = 0;
            for (int i = 0; i < scaleFrame.getLabelHeights().length; i++)
            {
                maxHeight = Math.max(maxHeight, scaleFrame.getLabelHeights()[i]);
            }

            double height = getViewport().getHeight();

            if (height >= maxHeight)
                height -= maxHeight;

            setScaleViewport(new Rect(0, 0, getViewport().getWidth(), height));
        }
        else
        {
            double maxWidth = 0;
            for (int i = 0; i < scaleFrame.getLabelWidths().length; i++)
            {
                maxWidth = Math.max(maxWidth, scaleFrame.getLabelWidths()[i]);
            }

            double width = getViewport().getWidth();

            if (width >= maxWidth)
                width -= maxWidth;

            setScaleViewport(new Rect(maxWidth, 0, width, getViewport().getHeight()));
        }
    }

    /**
     * Gets the view.
     */
    private XamLinearGaugeView _view;
    public XamLinearGaugeView setView(XamLinearGaugeView value)
    {
        _view = value;

        return value;
    }
    public XamLinearGaugeView getView()
    {
        return _view;
    }

    /**
     * Gets the viewport for the entire gauge, which includes space for the backing, scale,
     * needles, labels, ticks etc.
     */
    private Rect _viewport;
    /**
     * Only a rectangle that differs from the current one under equals marks the gauge dirty and
     * schedules an arrange, so repeating the same size costs nothing. The current viewport must
     * never be null; the constructor starts it as an empty rectangle.
     */
    public Rect setViewport(Rect value)
    {
        Rect oldViewport = _viewport;

        _viewport = value;

        if (!oldViewport.equals(_viewport))
        {
            this.onViewportChanged(oldViewport, _viewport);
        }

        return value;
    }
    public Rect getViewport()
    {
        return _viewport;
    }

    /**
     * Gets the viewport for the scale itself, which includes ranges, needles, ticks and
     * labels.
     */
    private Rect _scaleViewport;
    /**
     * refreshViewport recomputes this on each dirty arrange. Tick, label, scale body and vertical
     * needle placement read its left, top and size.
     */
    public Rect setScaleViewport(Rect value)
    {
        _scaleViewport = value;

        return value;
    }
    public Rect getScaleViewport()
    {
        return _scaleViewport;
    }

    /**
     * Gets the viewport of the view area including the backing.
     */
    private Rect _backingViewport;
    /**
     * renderBacking sizes the backing geometry from this rectangle's width and height. It starts
     * empty and changes only through this setter.
     */
    public Rect setBackingViewport(Rect value)
    {
        _backingViewport = value;

        return value;
    }
    public Rect getBackingViewport()
    {
        return _backingViewport;
    }

    /**
     * Gets a value indicating whether the linear gauge is valid, and therefore can be arranged.
     */
    protected boolean isValid()
    {
        // Arranging needs non-NaN actual bounds, a non-empty viewport and a view that reports
        // ready. The actual bounds come from Math.min and Math.max, so a NaN MinimumValue or
        // MaximumValue makes them NaN and blocks arranging.
        return !Double.isNaN(this.getActualMinimumValue()) && !Double.isNaN(this.getActualMaximumValue()) && !getViewport().getIsEmpty() && getView().ready();
    }

    /**
     * Invoked during the arrangement phase of the view, which allows the gauge to prepare
     * the render operation at the proper time.
     */
    public void arrangeGauge()
    {
        // An invalid gauge returns before the dirty flag is cleared, so pending changes are still
        // prepared on the first valid arrange.
        if (!isValid())
        {
            return;
        }

        double scaleStart = scaleStart();
        // The scaler is rebuilt on every pass because the viewport, and with it the pixel range
        // from scaleStart to scaleStart + scaleLength, may have changed since the last rebuild
        // driven by a property change.
        this.setScaler(new LinearGraphScaler(this.getActualMinimumValue(), this.getActualMaximumValue(), scaleStart, scaleStart + scaleLength(), this.getIsScaleInverted()));

        if (this.getIsDirty())
        {
            // A dirty pass that interrupts a running animation first flushes the animator if it
            // needs it. It then moves the current interpolated frame into the previous slot, so
            // the new transition starts from what is on screen. The old previous frame becomes the
            // current frame and is overwritten by the next interpolation.
            if (this.getAnimating())
            {
                if (this.getAnimator().getNeedsFlush())
                    this.getAnimator().flush();

                // swap the current and previous frames
                LinearGaugeFrame temp = this.getPreviousFrame();
                this.setPreviousFrame(this.getCurrentFrame());
                this.setCurrentFrame(temp);
            }
            else
            {
                // swap the previous and next frames
                LinearGaugeFrame temp = this.getPreviousFrame();
                // Without animation, the last target frame becomes the previous frame, and its old
                // object becomes next, which the prepare calls below refill.
                this.setPreviousFrame(this.getNextFrame());
                this.setNextFrame(temp);
            }
        }
        else
        {
            // A clean pass during an animation only redraws the interpolated backing, scale and
            // needle at the current progress, leaving ticks and labels as they are. A clean pass
            // without animation draws nothing.
            if (this.getAnimating())
            {
                // interpolate the values between the next frames to the current frames
                this.getCurrentFrame().interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());

                this.renderBacking(this.getCurrentFrame());
                this.renderScale(this.getCurrentFrame());
                this.renderNeedle(this.getCurrentFrame());
            }
        }

        if (this.getIsDirty())
        {
            // Preparation fills the next frame. Labels come first because refreshViewport sizes
            // the scale viewport from their measured sizes. The needle comes after the viewport
            // because its default width depends on scaleBreadth.
            this.prepareLabels();

            // must be placed after labels
            this.refreshViewport();

            this.prepareNeedle();
            this.prepareScale();
            this.prepareBacking();
        }

        if (this.getIsDirty() && this.getShouldAnimate())
        {
            // On an animated dirty pass, progress resets to 0, and the current frame is
            // interpolated at that progress between previous and next. It is then drawn in full,
            // ticks and labels included; later animator steps continue through the
            // TransitionProgress case.
            this.startAnimation();
            this.getCurrentFrame().interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());

            this.renderBacking(this.getCurrentFrame());
            this.renderScale(this.getCurrentFrame());
            this.renderNeedle(this.getCurrentFrame());
            this.renderTicks(this.getCurrentFrame());
            this.renderLabels(this.getCurrentFrame());
        }
        else if (this.getIsDirty())
        {
            // Without animation, the newly prepared next frame is drawn directly.
            this.renderBacking(this.getNextFrame());
            this.renderScale(this.getNextFrame());
            this.renderNeedle(this.getNextFrame());
            this.renderTicks(this.getNextFrame());
            this.renderLabels(this.getNextFrame());
        }

        // The flag is cleared after every valid pass, dirty or not, and the view is told that the
        // arrange has finished.
        this.setIsDirty(false);
        this.getView().arrangeComplete();
    }

    /**
     * Fills the next frame's scale frame: the extents, the range rectangles clipped to the actual
     * range, the tick styling, and the pixel positions of major and minor ticks. Frame objects are
     * reused between passes, so ranges are cleared and tick arrays overwritten rather than
     * appended to.
     */
    private void prepareScale()
    {
        int rangeIndex;

        // get the frame for the scale
        LinearGraphScaleFrame scale = this.getNextFrame().getScaleFrame();

        LinearGraphScaler scaler = this.getScaler();
        double minorTickCount = this.getMinorTickCount();

        scale.setScaleStartExtent(this.getScaleStartExtent());
        scale.setScaleEndExtent(this.getScaleEndExtent());
        scale.setScaleInnerExtent(this.getScaleInnerExtent());
        scale.setScaleOuterExtent(this.getScaleOuterExtent());

        // null out all the existing ranges
        scale.getRanges().clear();

        // add all the ranges from the visible range set
        for (rangeIndex = 0; rangeIndex < this.getRanges().getCount(); rangeIndex++)
        {
            // A range entirely outside the actual range is skipped. With 0 to 100, a range of -10
            // to 0 ends at the minimum and is dropped, while 100 to 110 starts at the maximum and
            // survives as a zero-length range from 100 to 100. A range partly outside is clipped,
            // so 80 to 120 becomes 80 to 100.
            XamLinearGraphRange range = this.getRanges().inner[rangeIndex];

            if (range.getEndValue() <= this.getActualMinimumValue() || range.getStartValue() > this.getActualMaximumValue())
            {
                continue;
            }

            double rangeStart = range.getStartValue(), rangeEnd = range.getEndValue();
            if (rangeStart < this.getActualMinimumValue())
            {
                rangeStart = this.getActualMinimumValue();
            }

            if (rangeEnd > this.getActualMaximumValue())
            {
                rangeEnd = this.getActualMaximumValue();
            }

            LinearGraphRectFrame rangeFrame = new LinearGraphRectFrame();

            // A range's own brush and outline take priority. Otherwise the brush collections are
            // used in turn by the range's index in the Ranges collection, and that index counts
            // skipped ranges too.
            rangeFrame.brush = (range.getBrush() != null) ? range.getBrush() : getBrushByIndex(rangeIndex, this.getRangeBrushes());
            rangeFrame.outline = (range.getOutline() != null) ? range.getOutline() : getBrushByIndex(rangeIndex, this.getRangeOutlines());
            rangeFrame.strokeThickness = range.getStrokeThickness();
            // Positions are stored after scaling, so the frame holds pixel positions, not data
            // values.
            rangeFrame.startValue = scaler.scale(rangeStart);
            rangeFrame.endValue = scaler.scale(rangeEnd);
            rangeFrame.startInnerExtent = range.getInnerStartExtent();
            rangeFrame.endInnerExtent = range.getInnerEndExtent();
            rangeFrame.startOuterExtent = range.getOuterStartExtent();
            rangeFrame.endOuterExtent = range.getOuterEndExtent();

            // Any extent left as NaN on the range falls back to the gauge-wide RangeInnerExtent or
            // RangeOuterExtent.
            if (Double.isNaN(rangeFrame.startInnerExtent))
                rangeFrame.startInnerExtent = this.getRangeInnerExtent();

            rangeFrame.endInnerExtent = range.getInnerEndExtent();
            if (Double.isNaN(rangeFrame.endInnerExtent))
                rangeFrame.endInnerExtent = this.getRangeInnerExtent();

            rangeFrame.startOuterExtent = range.getOuterStartExtent();
            if (Double.isNaN(rangeFrame.startOuterExtent))
                rangeFrame.startOuterExtent = this.getRangeOuterExtent();

            rangeFrame.endOuterExtent = range.getOuterEndExtent();
            if (Double.isNaN(rangeFrame.endOuterExtent))
                rangeFrame.endOuterExtent = this.getRangeOuterExtent();

            // add the range to the scale
            scale.getRanges().add(rangeFrame);
        }

        scale.setFontBrush(this.getFontBrush());
        scale.setTickBrush(this.getTickBrush());
        scale.setTickStrokeThickness(this.getTickStrokeThickness());
        scale.setTickStartExtent(this.getTickStartExtent());
        scale.setTickEndExtent(this.getTickEndExtent());
        scale.setMinorTickBrush(this.getMinorTickBrush());
        scale.setMinorTickStrokeThickness(this.getMinorTickStrokeThickness());
        scale.setMinorTickStartExtent(this.getMinorTickStartExtent());
        scale.setMinorTickEndExtent(this.getMinorTickEndExtent());

        // The major step is Interval; if that is NaN, a tenth of the span; if the step is 0, the
        // whole span, which gives only the two end ticks. A span of 0 or a negative step leaves
        // both tick lists empty.
        double frequency = this.getInterval();

        if (Double.isNaN(frequency))
            frequency = (this.getActualMaximumValue() - this.getActualMinimumValue()) / 10d;

        if (frequency == 0.0)
            frequency = this.getActualMaximumValue() - this.getActualMinimumValue();

        DoubleList ticks = new DoubleList();
        DoubleList minorTicks = new DoubleList();

        if (frequency > 0)
        {
            double startValue = this.getActualMinimumValue() + this.getTicksPostInitial();
            double endValue = this.getActualMaximumValue() - this.getTicksPreTerminal();

            // The step must be at least one hundred-thousandth of the distance to cover, which
            // limits the loop to about 100,000 major ticks. The loop also accepts a tick that
            // overshoots endValue by less than step/10000, so accumulated floating-point error
            // does not drop the last tick.
            if (frequency >= Math.abs(endValue - startValue) / 100000)
            {
                for (double tick = startValue; tick <= endValue || valueCloseEnough(tick, endValue, frequency); tick += frequency)
                {
                    ticks.add(scaler.scale(tick));

                    // Minor ticks divide each major step evenly: with a step of 10 and a count of
                    // 4, they fall 2, 4, 6 and 8 past each major tick. Minor ticks beyond endValue
                    // are skipped, so the last major tick gets none.
                    for (int index = 0; index < minorTickCount; index++)
                    {
                        double minorTick = tick + (frequency / (minorTickCount + 1.0)) * (index + 1.0);
                        if (minorTick > endValue)
                            continue;

                        minorTicks.add(scaler.scale(minorTick));
                    }
                }
            }
        }

        // When either count changes, both arrays are replaced together; otherwise they are reused
        // in place.
        if (scale.getTicks().length != ticks.getCount() || scale.getMinorTicks().length != minorTicks.getCount())
        {
            scale.setTicks(new double[ticks.getCount()]);
            scale.setMinorTicks(new double[minorTicks.getCount()]);
        }

        for (int index = 0; index < ticks.getCount(); index++)
        {
            scale.getTicks()[index] = ticks.inner[index];
        }

        for (rangeIndex = 0; rangeIndex < minorTicks.getCount(); rangeIndex++)
        {
            scale.getMinorTicks()[rangeIndex] = minorTicks.inner[rangeIndex];
        }
    }

    /**
     * Estimates the space the labels need without writing to any frame. It computes label values
     * with the same step rules as prepareLabels, formats and measures each one through the view,
     * and returns the tallest label with the total run length for horizontal gauges, or the widest
     * label with the total stacked height for vertical ones.
     */
    private Size measureLabels()
    {
        double minorTickFrequency = this.getInterval();
        double frequency = this.getLabelInterval();

        if (Double.isNaN(minorTickFrequency))
            minorTickFrequency = (this.getActualMaximumValue() - this.getActualMinimumValue()) / 10d;

        if (Double.isNaN(frequency))
            frequency = minorTickFrequency;

        if (frequency == 0)
            frequency = this.getActualMaximumValue() - this.getActualMinimumValue();

        DoubleList values = new DoubleList();

        // calculate the points for the labels
        if (frequency > 0)
        {
            double startValue = this.getLabelsPostInitial() + this.getActualMinimumValue();
            double endValue = this.getActualMaximumValue() - this.getLabelsPreTerminal();

            if (frequency >= Math.abs(endValue - startValue) / 100000)
            {
                // Here the tolerance at the end of the run is based on the major tick step, not
                // the label step.
                for (double tick = startValue; tick <= endValue || valueCloseEnough(tick, endValue, minorTickFrequency); tick += frequency)
                {
                    values.add(tick);
                }
            }
        }

        double[] labelWidths = new double[values.getCount()];
        double[] labelHeights = new double[values.getCount()];

        // measure each of these values
        for (int i = 0; i < values.getCount(); i++)
        {
            // Values are rounded to two decimals only when there is neither a FormatLabel handler
            // nor a binding formatter, so 3.14159 is measured as 3.14.
            double value = values.inner[i];
            if (this.getFormatLabel() == null && this.getBindingFormatter() == null)
            {
                value = Math.round(value * 100d) / 100d;
            }

            String labelText = NumberUtil.doubleToString(value);
            if (this.getBindingFormatter() != null)
            {
                labelText = this.getBindingFormatter().format(value);
            }

            // Each label gets new event arguments here, and the label the handler leaves in them
            // is what gets measured.
            FormatLinearGraphLabelEventArgs formatArgs = new FormatLinearGraphLabelEventArgs();
            formatArgs.setValue( value);
            formatArgs.setLabel( labelText);

            if (this.getFormatLabel() != null)
            {
                getFormatLabel().invoke(this, formatArgs);
            }

            labelText = formatArgs.getLabel();

            // create a label element to measure the label
            TextBlock lbl = new TextBlock();
            lbl.setText(labelText);

            Size size = this.getView().getLabelSize(lbl);

            labelWidths[i] = size.getWidth();
            labelHeights[i] = size.getHeight();
        }

        // maxScaleWidth is the fraction of the length that lies outside the scale, 1 - end +
        // start. With 0.05 and 0.95 that is 0.1, so the totals are divided by 0.9 to cover the
        // full viewport length.
        double maxScaleWidth = 1.0 - this.getScaleEndExtent() + this.getScaleStartExtent();
        if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
        {
            double maxHeight = 0;
            for (int i = 0; i < labelHeights.length; i++)
            {
                maxHeight = Math.max(maxHeight, labelHeights[i]);
            }

            double totalWidth = 0;

            // add the sizes
            for (int i = 0; i < labelWidths.length; i++)
            {
                totalWidth += labelWidths[i];
            }

            // The horizontal total is the sum of all widths, plus half the first and half the last
            // width, plus 5 per gap. Three labels 20 wide give 60 + 10 + 10 + 10 = 90, or 100
            // after dividing by 0.9.
            if (labelWidths.length > 0)
                totalWidth += labelWidths[0] / 2.0;

            if (labelWidths.length > 1)
                totalWidth += labelWidths[labelWidths.length - 1] / 2.0;

            if (labelWidths.length > 0)
                totalWidth += (labelWidths.length - 1) * 5.0;

            if (maxScaleWidth > 0)
                totalWidth /= Math.abs(1.0 - maxScaleWidth);

            return new Size(totalWidth, maxHeight);
        }
        else
        {
            double maxWidth = 0;
            for (int i = 0; i < labelWidths.length; i++)
            {
                maxWidth = Math.max(maxWidth, labelWidths[i]);
            }

            double totalHeight = 0;

            // add the sizes
            for (int i = 0; i < labelHeights.length; i++)
            {
                totalHeight += labelHeights[i];
            }

            // The vertical total subtracts the two half heights before scaling and adds the
            // 5-per-gap spacing after it. Three labels 10 high give (30 - 5 - 5) / 0.9 + 10, about
            // 32.2.
            if (labelHeights.length > 0)
                totalHeight -= labelHeights[0] / 2.0;

            if (labelHeights.length > 1)
                totalHeight -= labelHeights[labelHeights.length - 1] / 2.0;

            if (maxScaleWidth > 0)
                totalHeight /= Math.abs(1.0 - maxScaleWidth);

            if (labelHeights.length > 0)
                totalHeight += (labelHeights.length - 1) * 5.0;

            return new Size(maxWidth, totalHeight);
        }
    }

    /**
     * Fills the next frame's label arrays. For each label value it stores the scaled position, the
     * text after rounding, binding formatting and the FormatLabel handler, and the size and
     * offsets after default alignment and the AlignLabel handler. refreshViewport depends on the
     * widths and heights written here.
     */
    private void prepareLabels()
    {
        double labelValue;

        // get the frame for the scale
        LinearGraphScaleFrame scale = this.getNextFrame().getScaleFrame();

        LinearGraphScaler scaler = this.getScaler();
        double minorTickFrequency = this.getInterval();
        double frequency = this.getLabelInterval();

        double minorTickCount = this.getMinorTickCount();

        if (Double.isNaN(minorTickFrequency))
            minorTickFrequency = (this.getActualMaximumValue() - this.getActualMinimumValue()) / 10d;

        // If LabelInterval is set, it replaces the major step; otherwise labels use Interval or a
        // tenth of the span. A step of 0 becomes the whole span.
        if (!Double.isNaN(frequency))
            minorTickFrequency = frequency;

        frequency = minorTickFrequency;

        if (frequency == 0)
            frequency = this.getActualMaximumValue() - this.getActualMinimumValue();

        List__1<Tuple__2<Double,Double>> values = new List__1<Tuple__2<Double,Double>>(new TypeInfo(Tuple__2.class, new TypeInfo[0]));

        // calculate the points for the labels
        if (frequency > 0)
        {
            double startValue = this.getLabelsPostInitial() + this.getActualMinimumValue();
            double endValue = this.getActualMaximumValue() - this.getLabelsPreTerminal();

            if (frequency >= Math.abs(endValue - startValue) / 100000)
            {
                // Each entry pairs the raw value, used for the text, with its scaled pixel
                // position, used for placement. The tolerance at the end of the run is based on
                // the label step.
                for (double tick = startValue; tick <= endValue || valueCloseEnough(tick, endValue, frequency); tick += frequency)
                {
                    values.add(new Tuple__2<Double,Double>(new TypeInfo(Double.class), new TypeInfo(Double.class), Double.valueOf(tick), Double.valueOf(scaler.scale(tick))));
                }
            }
        }

        // Only the length of the labels array is compared; when it differs, all six arrays are
        // replaced together, so they always share one length.
        if (scale.getLabels().length != values.getCount())
        {
            scale.setLabelValues( new double[values.getCount()]);
            scale.setLabels( new String[values.getCount()]);
            scale.setLabelWidths( new double[values.getCount()]);
            scale.setLabelHeights( new double[values.getCount()]);
            scale.setLabelXOffsets( new double[values.getCount()]);
            scale.setLabelYOffsets(new double[values.getCount()]);
        }

        scale.setLabelExtent(this.getLabelExtent());

        // One format argument object and one align argument object are reused for every label, so
        // a handler that keeps a reference sees it change on the next label.
        FormatLinearGraphLabelEventArgs formatArgs = new FormatLinearGraphLabelEventArgs();
        formatArgs.setActualMinimumValue( this.getActualMinimumValue());
        formatArgs.setActualMaximumValue( this.getActualMaximumValue());

        AlignLinearGraphLabelEventArgs alignArgs = new AlignLinearGraphLabelEventArgs();
        alignArgs.setActualMinimumValue(this.getActualMinimumValue());
        alignArgs.setActualMaximumValue(this.getActualMaximumValue());

        for (int index = 0; index < values.getCount(); index++)
        {
            labelValue = values.inner[index].getItem1();

            // Without a FormatLabel handler, the value is rounded to two decimals even when a
            // binding formatter will produce the text.
            if (this.getFormatLabel() == null)
            {
                labelValue = Math.round(labelValue * 100d) / 100d;
            }

            String labelText = MathUtil.numberToMinDecimalsString(labelValue);
            if (this.getBindingFormatter() != null)
            {
                labelText = this.getBindingFormatter().format(labelValue);
            }

            formatArgs.setValue( labelValue);
            alignArgs.setValue( labelValue);

            formatArgs.setLabel( labelText);

            if (this.getFormatLabel() != null)
            {
                getFormatLabel().invoke(this, formatArgs);
            }

            labelText = formatArgs.getLabel();

            alignArgs.setLabel( labelText);

            // create a label element to measure the label
            TextBlock lbl = new TextBlock();
            lbl.setText(labelText);

            Size size = this.getView().getLabelSize(lbl);

            alignArgs.setWidth(size.getWidth());
            alignArgs.setHeight( size.getHeight());

            // By default, horizontal labels are centred on their position and sit above it, so a
            // 40x16 label gets offsets -20 and -16. Vertical labels end at their position and are
            // centred on it vertically.
            if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
            {
                alignArgs.setOffsetX((size.getWidth() / 2d) * -1d);
                alignArgs.setOffsetY(size.getHeight() * -1d);
            }
            else
            {
                alignArgs.setOffsetX(size.getWidth() * -1);
                alignArgs.setOffsetY((size.getHeight() / 2d) * -1d);
            }

            if (this.getAlignLabel() != null)
            {
                getAlignLabel().invoke(this, alignArgs);
            }

            // The handler may have changed the size as well as the offsets, and the frame keeps
            // whatever it left.
            scale.getLabelWidths()[index] = alignArgs.getWidth();
            scale.getLabelHeights()[index] = alignArgs.getHeight();
            scale.getLabelXOffsets()[index] = alignArgs.getOffsetX();
            scale.getLabelYOffsets()[index] = alignArgs.getOffsetY();
            scale.getLabels()[index] = labelText;
            scale.getLabelValues()[index] = values.inner[index].getItem2();
        }
    }

    /**
     * The tolerance is one ten-thousandth of the interval, 0.001 for an interval of 10, and falls
     * back to 0.00001 when the interval is NaN. The comparison is strict, so a difference exactly
     * equal to the tolerance does not count.
     */
    private boolean valueCloseEnough(double differenceValue, double comparisonValue, double interval)
    {
        double equalityTest = interval / 10000d;

        if (Double.isNaN(equalityTest))
            equalityTest = 0.00001d;

        double difference = Math.abs(differenceValue - comparisonValue);

        return difference < equalityTest;
    }

    /**
     * Copies the backing properties into the next frame without deriving anything.
     */
    private void prepareBacking()
    {
        // get the frame for the backing
        LinearGraphBackingFrame backing = this.getNextFrame().getBackingFrame();
        backing.setBrush( this.getBackingBrush());
        backing.setOutline( this.getBackingOutline());
        backing.setStrokeThickness( this.getBackingStrokeThickness());
        backing.setInnerExtent( this.getBackingInnerExtent());
        backing.setOuterExtent( this.getBackingOuterExtent());
    }

    private void prepareNeedle()
    {
        // verify that the value is not NaN, in which case we do nothing
        double rawValue = this.getValue();
        // A NaN value leaves the next frame's needle as it was; renderNeedle hides the needle
        // separately in that case.
        if (Double.isNaN(rawValue))
        {
            return;
        }

        LinearGraphNeedleFrame needleFrame;

        // The cast assumes the next frame's scale frame is a LinearGaugeScaleFrame, the same type
        // renderNeedle reads the needle from.
        LinearGaugeScaleFrame frame = (LinearGaugeScaleFrame)this.getNextFrame().getScaleFrame();
        LinearGraphScaler scaler = this.getScaler();

        // create a needle parameters instance
        LinearGraphNeedleParameters parameters = new LinearGraphNeedleParameters();
        parameters.setNeedleShape( this.getNeedleShape());
        parameters.setIsScaleInverted( this.getIsScaleInverted());
        parameters.setScaleOrientation( this.getOrientation());

        parameters.setOuterExtent( this.getNeedleOuterExtent());
        parameters.setInnerExtent( this.getNeedleInnerExtent());
        parameters.setOuterPointExtent( this.getNeedleOuterPointExtent());
        parameters.setInnerPointExtent( this.getNeedleInnerPointExtent());
        parameters.setOuterBaseWidth( this.getNeedleOuterBaseWidth());
        parameters.setInnerBaseWidth( this.getNeedleInnerBaseWidth());
        parameters.setInnerPointWidth( this.getNeedleInnerPointWidth());
        parameters.setOuterPointWidth( this.getNeedleOuterPointWidth());
        // The default width is half the needle breadth as a fraction of the scale breadth: a
        // 6-pixel breadth on a 60-pixel scale gives 0.05. Because it depends on the scale
        // viewport, preparation runs after refreshViewport.
        parameters.setDefaultWidth(this.getNeedleBreadth() * 0.5 / this.scaleBreadth());

        needleFrame = new LinearGraphNeedleFrame();
        needleFrame.setNeedleBrush( this.getNeedleBrush());
        needleFrame.setNeedleOutline( this.getNeedleOutline());
        needleFrame.setNeedleStrokeThickness( this.getNeedleStrokeThickness());

        LinearGraphNeedlePreparer preparer = new LinearGraphNeedlePreparer();
        preparer.setParameters(parameters);
        preparer.prepareNeedle(needleFrame);

        // The angle is fixed at -90, and the needle position is stored in pixels through the
        // scaler.
        needleFrame.setNeedleAngle( -90);
        needleFrame.setNeedleValue( scaler.scale(rawValue));

        frame.setNeedle(needleFrame);
    }

    /**
     * Picks brushes in turn by index: with three brushes, index 4 gets item 1. A null or empty
     * collection gives null, so the range gets no brush from the collection.
     */
    public Brush getBrushByIndex(int index, BrushCollection brushCollection)
    {
        Brush brush = null;

        if (brushCollection == null || brushCollection.getCount() <= 0)
        {
            return brush;
        }

        brush = brushCollection.getItem(index % brushCollection.getCount());

        return brush;
    }

    /**
     * Redraws major ticks and then minor ticks from the scale frame. First every displayed path
     * goes back into the tick pool, with deactivation deferred until the end. Each tick then pops
     * a path, gets a one-segment line geometry and is recorded as displayed.
     */
    private void renderTicks(LinearGraphFrame frame)
    {
        int tickIndex;

        Rect viewport = this.getScaleViewport();

        // get the frame for the scale
        LinearGraphScaleFrame scale = frame.getScaleFrame();

        StackPool__1<Path> ticks = this.getTicks();
        double[] tickValue = scale.getTicks();
        double tickStartExtent = scale.getTickStartExtent();
        double tickEndExtent = scale.getTickEndExtent();
        Brush tickBrush = scale.getTickBrush();
        double tickStrokeThickness = scale.getTickStrokeThickness();

        StackPool__1<Path> minorTicks = this.getMinorTicks();
        double[] minorTickValue = scale.getMinorTicks();
        double minorTickStartExtent = scale.getMinorTickStartExtent();
        double minorTickEndExtent = scale.getMinorTickEndExtent();
        Brush minorTickBrush = scale.getMinorTickBrush();
        double minorTickStrokeThickness = scale.getMinorTickStrokeThickness();

        ticks.setDeferDisactivate(true);

        for (tickIndex = 0; tickIndex < this._displayedTicks.getCount(); tickIndex++)
        {
            ticks.push(this._displayedTicks.inner[tickIndex]);
        }

        this._displayedTicks.clear();

        // The breadth comes from the scale viewport, or the whole viewport when MergeViewPorts is
        // on. The length comes from the full viewport, and vertical ticks use it to flip positions
        // so that larger values sit higher.
        double size = this.scaleBreadth(), length = this.viewportLength(),
            sx, sy, ex, ey;

        for (tickIndex = 0; tickIndex < tickValue.length; tickIndex++)
        {
            sx = sy = ex = ey = 0.0d;
            // Vertical ticks run across the breadth from left to right at y = length - position.
            // Horizontal ticks run vertically at x = left + position, with extents measured up
            // from the bottom: a breadth of 80 with extents 0.05 and 0.65 gives y from 76 to 28.
            if (this.getOrientation() == LinearScaleOrientation.VERTICAL)
            {
                sx = viewport.getLeft() + size * tickStartExtent;
                sy = length - tickValue[tickIndex];

                ex = viewport.getLeft() + size * tickEndExtent;
                ey = sy;
            }
            else
            {
                sx = viewport.getLeft() + tickValue[tickIndex];
                sy = size * (1.0 - tickStartExtent);

                ex = sx;
                ey = size * (1.0 - tickEndExtent);
            }

            Path tick = ticks.pop();
            PathGeometry tickGeometry = new PathGeometry();
            PathFigure tickFigure = new PathFigure();
            tickFigure.setStartPoint(new Point(sx, sy));

            LineSegment tickSegment = new LineSegment();
            tickSegment.setPoint(new Point(ex, ey));

            tickFigure.getSegments().add(tickSegment);
            tickGeometry.getFigures().add(tickFigure);

            tick.setData(tickGeometry);
            tick.setStroke(tickBrush);
            tick.setStrokeThickness(tickStrokeThickness);

            this._displayedTicks.add(tick);
        }

        // Minor ticks use the same geometry with their own extents, brush and thickness.
        for (tickIndex = 0; tickIndex < minorTickValue.length; tickIndex++)
        {
            sx = sy = ex = ey = 0.0d;
            if (this.getOrientation() == LinearScaleOrientation.VERTICAL)
            {
                sx = viewport.getLeft() + size * minorTickStartExtent;
                sy = length - minorTickValue[tickIndex];

                ex = viewport.getLeft() + size * minorTickEndExtent;
                ey = sy;
            }
            else
            {
                sx = minorTickValue[tickIndex];
                sy = size * (1.0 - minorTickStartExtent);

                ex = sx;
                ey = size * (1.0 - minorTickEndExtent);
            }

            // minor ticks share the major tick pool, since all displayed ticks are returned to it
            Path tick = ticks.pop();

            PathGeometry tickGeometry = new PathGeometry();
            PathFigure tickFigure = new PathFigure();
            tickFigure.setStartPoint(new Point(sx, sy));

            LineSegment tickSegment = new LineSegment();
            tickSegment.setPoint(new Point(ex, ey));

            tickFigure.getSegments().add(tickSegment);
            tickGeometry.getFigures().add(tickFigure);

            tick.setData(tickGeometry);
            tick.setStroke(minorTickBrush);
            tick.setStrokeThickness(minorTickStrokeThickness);

            this._displayedTicks.add(tick);
        }

        // restore deferred removal
        ticks.setDeferDisactivate(false);
    }

    /**
     * Places one pooled text block per label at its scaled position plus the offsets prepareLabels
     * stored. Vertical labels sit at the scale viewport's left plus LabelExtent of the breadth, at
     * y = top + length - position. Horizontal labels sit at x = left + position, (1 - LabelExtent)
     * of the breadth below the top.
     */
    private void renderLabels(LinearGraphFrame frame)
    {
        double labelX, labelY, labelXOffset, labelYOffset, labelWidth, labelHeight;

        // cache and clean
        Rect viewport = this.getScaleViewport();

        // get the frame for the scale
        LinearGraphScaleFrame scale = frame.getScaleFrame();

        double[] labelValue = scale.getLabelValues();
        String[] label = scale.getLabels();
        double[] labelXOffsets = scale.getLabelXOffsets();
        double[] labelYOffsets = scale.getLabelYOffsets();
        double[] labelWidthValue = scale.getLabelWidths();
        double[] labelHeightValue = scale.getLabelHeights();
        double labelExtent = scale.getLabelExtent();

        StackPool__1<TextBlock> labels = this.getLabels();
        labels.setDeferDisactivate(true);

        // All displayed labels go back to the pool before any are popped, so the same text blocks
        // are reused from pass to pass.
        for (int labelIndex = 0; labelIndex < this._displayedLabels.getCount(); labelIndex++)
        {
            labels.push(this._displayedLabels.inner[labelIndex]);
        }

        this._displayedLabels.clear();

        Brush fontBrush = scale.getFontBrush();

        double viewportBreadth = this.viewportBreadth(), viewportLength = this.viewportLength();

        // create textblocks for the label
        for (int labelIndex = 0; labelIndex < label.length; labelIndex++)
        {
            if (this.getOrientation() == LinearScaleOrientation.VERTICAL)
            {
                labelX = viewport.getLeft() + viewportBreadth * labelExtent;
                labelY = viewport.getTop() + viewportLength - labelValue[labelIndex];
            }
            else
            {
                labelX = viewport.getLeft() + labelValue[labelIndex];
                labelY = viewport.getTop() + (1.0 - labelExtent) * viewportBreadth;
            }

            TextBlock lbl = labels.pop();
            lbl.setText(label[labelIndex]);

            this.getView().setTextBrush(lbl, fontBrush);

            labelWidth = labelWidthValue[labelIndex];
            labelHeight = labelHeightValue[labelIndex];
            labelXOffset = labelXOffsets[labelIndex];
            labelYOffset = labelYOffsets[labelIndex];

            this.getView().positionLabel(lbl, labelX + labelXOffset, labelY + labelYOffset);

            this._displayedLabels.add(lbl);
        }

        labels.setDeferDisactivate(false);
    }

    /**
     * Redraws the scale body and the range shapes from the frame. Range paths are recycled through
     * their pool the same way as ticks, the view's single scale path is reused, and once all range
     * paths exist the view is told their new order.
     */
    private void renderScale(LinearGraphFrame frame)
    {
        int rangeIndex;

        // get the frame for the scale
        LinearGraphScaleFrame scale = frame.getScaleFrame();

        StackPool__1<Path> rangeShapes = this.getRangeShapes();
        rangeShapes.setDeferDisactivate(true);

        for (rangeIndex = 0; rangeIndex < this._displayedRanges.getCount(); rangeIndex++)
        {
            rangeShapes.push(this._displayedRanges.inner[rangeIndex]);
        }

        this._displayedRanges.clear();

        double size = this.scaleBreadth(),
            length = this.viewportLength();

        Point startPoint = this.scaleStartPoint();

        Path path = this.getView().getScalePath();

        // The scale path gets geometry only when all four scale extents are numbers; otherwise its
        // data is cleared and no scale body is drawn.
        if (!Double.isNaN(scale.getScaleInnerExtent())
            && !Double.isNaN(scale.getScaleOuterExtent())
            && !Double.isNaN(scale.getScaleStartExtent())
            && !Double.isNaN(scale.getScaleEndExtent()))
        {
            Geometry geometry = scale.getPathGeometry(startPoint, size, this.scaleLength(), this.getOrientation());
            path.setData(geometry);
            path.setFill(this.getScaleBrush());
            path.setStroke(this.getScaleOutline());
            path.setStrokeThickness(this.getScaleStrokeThickness());
        }
        else
        {
            path.setData(null);
        }

        for (rangeIndex = 0; rangeIndex < scale.getRanges().getCount(); rangeIndex++)
        {
            LinearGraphRectFrame range = scale.getRanges().inner[rangeIndex];

            // add the range to the scale
            Path newRange = rangeShapes.pop();
            // Ranges are laid out over the full viewport length, while the scale body uses
            // scaleLength.
            Geometry rangeGeometry = range.getPathGeometry(startPoint, size, length, this.getOrientation());
            newRange.setData(rangeGeometry);
            newRange.setFill(range.brush);
            newRange.setStroke(range.outline);
            newRange.setStrokeThickness(range.strokeThickness);

            this._displayedRanges.add(newRange);
        }

        this.getView().setRangeRenderOrder(this._displayedRanges);

        rangeShapes.setDeferDisactivate(false);
    }

    /**
     * The backing geometry takes the breadth first and then the length, so a horizontal backing
     * viewport of 300x100 passes 100 and then 300.
     */
    private void renderBacking(LinearGraphFrame frame)
    {
        // cache and clean
        Rect backingViewport = this.getBackingViewport();

        Path backing = this.getView().getBackingPath();

        // get the frame for the backing
        LinearGraphBackingFrame backingFrame = frame.getBackingFrame();
        Geometry geometry = backingFrame.getPathGeometry(
            (this.getOrientation() == LinearScaleOrientation.HORIZONTAL) ? backingViewport.getHeight() : backingViewport.getWidth(),
            (this.getOrientation() == LinearScaleOrientation.HORIZONTAL) ? backingViewport.getWidth() : backingViewport.getHeight(),
            this.getOrientation());
        backing.setData(geometry);
        backing.setFill(backingFrame.getBrush());
        backing.setStroke(backingFrame.getOutline());
        backing.setStrokeThickness(backingFrame.getStrokeThickness());
    }

    private void renderNeedle(LinearGraphFrame frame)
    {
        // clear out the previous bounding points
        this._needleBoundingPoints = null;

        // Because the bounding points are cleared first, hit tests fail whenever this pass hides
        // the needle or yields no points.
        Path needle = this.getView().getNeedlePath();

        double value = this.getValue();
        // A value outside the actual range hides the needle instead of pinning it to an end; Value
        // itself stays as it was set.
        if (Double.isNaN(value) || value < this.getActualMinimumValue() || value > this.getActualMaximumValue())
        {
            needle.setData(null);
        }
        else
        {
            LinearGraphNeedleFrame needleFrame = ((LinearGaugeScaleFrame)frame.getScaleFrame()).getNeedle();

            double scaleBreadth = this.scaleBreadth(),
              viewportLength = this.viewportLength(),
              xOffset = needleFrame.getNeedleValue(), yOffset = 0;

            // Horizontal needles are offset along x by their pixel position. Vertical needles are
            // offset along y by length - position, so larger values sit higher, and along x by the
            // scale viewport's left.
            if (this.getOrientation() == LinearScaleOrientation.VERTICAL)
            {
                yOffset = viewportLength - needleFrame.getNeedleValue();
                xOffset = this.getScaleViewport().getLeft();
            }

            Geometry needlePath = needleFrame.getPathGeometry(scaleBreadth, xOffset, yOffset);
            needle.setData(needlePath);
            needle.setFill(needleFrame.getNeedleBrush());
            needle.setStroke(needleFrame.getNeedleOutline());
            needle.setStrokeThickness(needleFrame.getNeedleStrokeThickness());

            // get the points for the needle
            PathVisualData pathVisualData = new PathVisualData("needle", needle);
            // Hit testing uses the first figure of the drawn needle path, read back through
            // PathVisualData.
            List__1<List__1<PointData>> points = pathVisualData.getPoints(new GetPointsSettings());

            if (points.getCount() > 0)
            {
                this._needleBoundingPoints = toPointList(points.inner[0]);

                // calculate the bounding rectangle in scale space
                double minX = Double.MAX_VALUE;
                // The bounding box is widened along the scale direction to give a usable touch
                // target. inflateBy receives the box's own width (its height when vertical), or 48
                // converted pixel units when that is smaller, so a needle 6 wide is inflated by
                // the 48-unit amount.
                double maxX = -Double.MAX_VALUE;
                double minY = minX;
                double maxY = maxX;

                for (int i = 0; i < this._needleBoundingPoints.getCount(); i++)
                {
                    if (this._needleBoundingPoints.inner[i].getX() < minX)
                    {
                        minX = this._needleBoundingPoints.inner[i].getX();
                    }

                    if (this._needleBoundingPoints.inner[i].getY() < minY)
                    {
                        minY = this._needleBoundingPoints.inner[i].getY();
                    }

                    if (this._needleBoundingPoints.inner[i].getX() > maxX)
                    {
                        maxX = this._needleBoundingPoints.inner[i].getX();
                    }

                    if (this._needleBoundingPoints.inner[i].getY() > maxY)
                    {
                        maxY = this._needleBoundingPoints.inner[i].getY();
                    }
                }

                this._needleBoundingRect = new Rect(new Point(minX, minY), new Point(maxX, maxY));
                double minBounds = DeviceUtils.toPixelUnits(48d);

                if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
                {
                    this._needleBoundingRect = RectUtil.inflateBy(this._needleBoundingRect, (this._needleBoundingRect.getWidth() < minBounds) ? minBounds : this._needleBoundingRect.getWidth(), 0);
                }
                else
                {
                    this._needleBoundingRect = RectUtil.inflateBy(this._needleBoundingRect, 0, (this._needleBoundingRect.getHeight() < minBounds) ? minBounds : this._needleBoundingRect.getHeight());
                }
            }
        }
    }

    /**
     * Any real change to the viewport invalidates the whole layout and asks the view for a new
     * arrange.
     */
    private void onViewportChanged(Rect oldValue, Rect newValue)
    {
        this.setIsDirty(true);
        this.getView().scheduleArrange();
    }

    /**
     * Applies the same invalidation as a viewport change, for the labels viewport.
     */
    private void onLabelsViewportChanged(Rect oldValue, Rect newValue)
    {
        this.setIsDirty(true);
        this.getView().scheduleArrange();
    }

    /**
     * The breadth is the size across the scale: the scale viewport's height for horizontal gauges
     * or its width for vertical ones, or the whole viewport's when MergeViewPorts is on.
     */
    private double scaleBreadth()
    {
        return this.getOrientation() == LinearScaleOrientation.HORIZONTAL ? (this.getMergeViewPorts()) ? this.getViewport().getHeight() : this.getScaleViewport().getHeight() : (this.getMergeViewPorts()) ? this.getViewport().getWidth() : this.getScaleViewport().getWidth();
    }

    /**
     * The length is the full viewport's size along the scale times the span of the scale extents:
     * a width of 300 with extents 0.05 and 0.95 gives 270.
     */
    private double scaleLength()
    {
        return this.getOrientation() == LinearScaleOrientation.HORIZONTAL ? this.getViewport().getWidth() * (this.getScaleEndExtent() - this.getScaleStartExtent()) : this.getViewport().getHeight() * (this.getScaleEndExtent() - this.getScaleStartExtent());
    }

    /**
     * This helper and viewportLength give the full viewport's size across and along the scale,
     * without subtracting the label strip.
     */
    private double viewportBreadth()
    {
        return this.getOrientation() == LinearScaleOrientation.HORIZONTAL ? this.getViewport().getHeight() : this.getViewport().getWidth();
    }

    private double viewportLength()
    {
        return this.getOrientation() == LinearScaleOrientation.HORIZONTAL ? this.getViewport().getWidth() : this.getViewport().getHeight();
    }

    /**
     * Gives the pixel coordinate where the scale begins: the viewport origin plus the start
     * fraction of its span. When inverted, the fraction becomes 1 - ScaleEndExtent. With left 0
     * and width 300, extents 0.1 and 0.9 start at 30 either way, while extents 0.1 and 0.8 start
     * at 30 normally and at 60 inverted.
     */
    private double scaleStart()
    {
        double origin = 0d, span = 0d, scaleStartExtent = this.getScaleStartExtent();

        if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
        {
            if (this.getIsScaleInverted())
            {
                scaleStartExtent = (1.0 - this.getScaleEndExtent());
            }

            origin = this.getViewport().getLeft();
            span = this.getViewport().getWidth();
        }
        else
        {
            if (this.getIsScaleInverted())
            {
                scaleStartExtent = (1.0 - this.getScaleEndExtent());
            }

            origin = this.getViewport().getTop();
            span = this.getViewport().getHeight();
        }

        return origin + (scaleStartExtent * span);
    }

    /**
     * Gives the start point of the scale body in scale viewport coordinates. A horizontal gauge
     * starts at the left plus the start fraction of the width (1 - end when inverted), at the top.
     * A vertical gauge that is not inverted starts at the top plus 1 - end of the height, because
     * values grow upward, so a viewport 200 high with end 0.95 starts at y 10.
     */
    private Point scaleStartPoint()
    {
        double x = this.getScaleViewport().getLeft();

        if(this.getMergeViewPorts())
            x = 0d;

        double y = this.getScaleStartExtent();

        if (this.getOrientation() == LinearScaleOrientation.HORIZONTAL)
        {
            if (this.getIsScaleInverted())
            {
                y = (1.0 - this.getScaleEndExtent());
            }
            x += this.getScaleViewport().getWidth() * y;
            y = this.getScaleViewport().getTop();
        }
        else
        {
            if (!this.getIsScaleInverted())
            {
                y = (1.0 - this.getScaleEndExtent());
            }

            y = this.getScaleViewport().getTop() + this.getScaleViewport().getHeight() * y;
        }

        return new Point(x, y);
    }

    /**
     * Two switches run in turn. The first notifies the view about pixel ratios and brushes; the
     * second updates gauge state and usually marks it dirty and schedules an arrange. A name can
     * match both, as the brush names do. Names with no case, such as ToolTip,
     * IsNeedleDraggingEnabled or MergeViewPorts, trigger nothing further.
     */
    private void onPropertyChanged(String propName, Object oldValue, Object newValue)
    {
        switch (propName)
        {
            case XamLinearGauge.ActualPixelScalingRatioPropertyName:
                this.getView().pixelScalingRatioChanged();
                break;
            case XamLinearGauge.BackingBrushPropertyName:
            case XamLinearGauge.BackingOutlinePropertyName:
            case XamLinearGauge.ScaleBrushPropertyName:
            case XamLinearGauge.ScaleOutlinePropertyName:
            case XamLinearGauge.TickBrushPropertyName:
            case XamLinearGauge.MinorTickBrushPropertyName:
            case XamLinearGauge.NeedleBrushPropertyName:
            case XamLinearGauge.NeedleOutlinePropertyName:
                this.getView().onBrushChanged(propName, oldValue, newValue);
                break;
            case XamLinearGauge.RangeBrushesPropertyName:
                this.getView().onRangeBrushesChanged((BrushCollection)oldValue, (BrushCollection)newValue);
                break;
            case XamLinearGauge.RangeOutlinesPropertyName:
                this.getView().onRangeOutlinesChanged((BrushCollection)oldValue, (BrushCollection)newValue);
                break;
            case XamLinearGauge.PixelScalingRatioPropertyName:
                // When the clamped ratio is NaN, the actual ratio becomes 1; otherwise the clamped
                // ratio is used. setActualPixelScalingRatio calls back into this method, and its
                // ActualPixelScalingRatio case informs the view.
                double pixelScalingRatio = DeviceUtils.clampPixelScalingRatio(this.getPixelScalingRatio());
                if (Double.isNaN(pixelScalingRatio))
                {
                    this.setActualPixelScalingRatio(1.0);
                }
                else
                {
                    this.setActualPixelScalingRatio(DeviceUtils.clampPixelScalingRatio(this.getPixelScalingRatio()));
                }

                break;
        }

        switch (propName)
        {
            case XamLinearGauge.LabelFormatPropertyName:
            case XamLinearGauge.LabelFormatSpecifiersPropertyName:
                // A new BindingFormatter is built on every change to the format or its specifiers.
                // A null format removes it, and labels fall back to numeric text.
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
            case XamLinearGauge.ValuePropertyName:
                // The handler receives the boxed old and new values; the old one is NaN the first
                // time a value is set.
                if (this.getValueChanged() != null)
                {
                    this.getValueChanged().invoke(this, new DoubleValueChangedEventArgs((Double)oldValue, (Double)newValue));
                }

                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            case XamLinearGauge.TransitionDurationPropertyName:
                // A duration change reaches the animator but does not mark the gauge dirty, so the
                // scheduled arrange redraws nothing on a gauge that is not animating.
                this.getAnimator().setIntervalMilliseconds(this.getTransitionDuration());
                this.getView().scheduleArrange();
                break;
            case XamLinearGauge.TransitionProgressPropertyName:
                // At progress 1 or more the transition is finished. The animator stops, next and
                // previous swap so that previous holds the frame just reached, and next is
                // prepared again from the current properties and drawn. The interpolation below
                // then runs at that final progress.
                if (this.getTransitionProgress() >= 1.0)
                {
                    this.getAnimator().stop();
                    LinearGaugeFrame temp = this.getNextFrame();
                    this.setNextFrame(this.getPreviousFrame());
                    this.setPreviousFrame(temp);

                    this.prepareLabels();
                    this.prepareNeedle();
                    this.prepareScale();
                    this.prepareBacking();

                    this.renderBacking(this.getNextFrame());
                    this.renderScale(this.getNextFrame());
                    this.renderNeedle(this.getNextFrame());
                    this.renderTicks(this.getNextFrame());
                    this.renderLabels(this.getNextFrame());
                }
                //interpolate the values between the next frames to the current frames
                this.getCurrentFrame().interpolate(this.getTransitionProgress(), this.getPreviousFrame(), this.getNextFrame());

                // Every progress step redraws all five parts from the interpolated current frame
                // and reports completion to the view, without touching the dirty flag.
                this.renderBacking(this.getCurrentFrame());
                this.renderScale(this.getCurrentFrame());
                this.renderNeedle(this.getCurrentFrame());
                this.renderTicks(this.getCurrentFrame());
                this.renderLabels(this.getCurrentFrame());
                this.getView().arrangeComplete();

                break;
            case XamLinearGauge.NeedleBrushPropertyName:
            case XamLinearGauge.NeedleNamePropertyName:
            case XamLinearGauge.NeedleBreadthPropertyName:
            case XamLinearGauge.NeedleShapePropertyName:
            case XamLinearGauge.NeedleInnerExtentPropertyName:
            case XamLinearGauge.NeedleOuterExtentPropertyName:
            case XamLinearGauge.NeedleInnerPointExtentPropertyName:
            case XamLinearGauge.NeedleOuterPointExtentPropertyName:
            case XamLinearGauge.NeedleInnerBaseWidthPropertyName:
            case XamLinearGauge.NeedleOuterBaseWidthPropertyName:
            case XamLinearGauge.NeedleInnerPointWidthPropertyName:
            case XamLinearGauge.NeedleOuterPointWidthPropertyName:
            case XamLinearGauge.NeedleStrokeThicknessPropertyName:
            case XamLinearGauge.NeedleOutlinePropertyName:
            case XamLinearGauge.BackingBrushPropertyName:
            case XamLinearGauge.BackingOutlinePropertyName:
            case XamLinearGauge.BackingStrokeThicknessPropertyName:
            case XamLinearGauge.BackingInnerExtentPropertyName:
            case XamLinearGauge.BackingOuterExtentPropertyName:
            case XamLinearGauge.ScaleBrushPropertyName:
            case XamLinearGauge.ScaleOutlinePropertyName:
            case XamLinearGauge.ScaleStrokeThicknessPropertyName:
            case XamLinearGauge.ScaleInnerExtentPropertyName:
            case XamLinearGauge.ScaleOuterExtentPropertyName:
            case XamLinearGauge.TickBrushPropertyName:
            case XamLinearGauge.MinorTickBrushPropertyName:
            case XamLinearGauge.RangeBrushesPropertyName:
            case XamLinearGauge.RangeOutlinesPropertyName:
            case XamLinearGauge.RangeInnerExtentPropertyName:
            case XamLinearGauge.RangeOuterExtentPropertyName:
            case XamLinearGauge.IntervalPropertyName:
            case XamLinearGauge.LabelIntervalPropertyName:
            case XamLinearGauge.LabelExtentPropertyName:
            case XamLinearGauge.LabelsPostInitialPropertyName:
            case XamLinearGauge.LabelsPreTerminalPropertyName:
            case XamLinearGauge.TicksPostInitialPropertyName:
            case XamLinearGauge.TicksPreTerminalPropertyName:
            case XamLinearGauge.TickStartExtentPropertyName:
            case XamLinearGauge.TickEndExtentPropertyName:
            case XamLinearGauge.TickStrokeThicknessPropertyName:
            case XamLinearGauge.MinorTickStartExtentPropertyName:
            case XamLinearGauge.MinorTickEndExtentPropertyName:
            case XamLinearGauge.MinorTickCountPropertyName:
            case XamLinearGauge.MinorTickStrokeThicknessPropertyName:
                // These properties affect only the prepared frame content, so marking the gauge
                // dirty and scheduling an arrange is enough.
                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            case XamLinearGauge.RangesPropertyName:
                LinearGraphRangeCollection oldCollection = (LinearGraphRangeCollection)oldValue;
                LinearGraphRangeCollection newCollection = (LinearGraphRangeCollection)newValue;

                // The handler moves from the old collection to the new one. The removal builds a
                // new handler object with the same target and name string as the one that was
                // combined in.
                if (oldCollection != null)
                {
                    {
                        oldCollection.setCollectionChanged(FunctionDelegate.remove(oldCollection.getCollectionChanged(), (new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamLinearGauge.Ranges_CollectionChanged") {
 public void invoke(Object sender2, NotifyCollectionChangedEventArgs e2) { ranges_CollectionChanged(sender2, e2); }})));
                    }
                } if (newCollection != null)
                {
                    {
                        newCollection.setCollectionChanged(FunctionDelegate.combine(newCollection.getCollectionChanged(), (new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamLinearGauge.Ranges_CollectionChanged") {
 public void invoke(Object sender2, NotifyCollectionChangedEventArgs e2) { ranges_CollectionChanged(sender2, e2); }})));
                    }
                }

                this.setIsDirty(true);
                this.getView().scheduleArrange();

                break;
            case XamLinearGauge.OrientationPropertyName:
            case XamLinearGauge.IsScaleInvertedPropertyName:
            case XamLinearGauge.MaximumValuePropertyName:
            case XamLinearGauge.MinimumValuePropertyName:
            case XamLinearGauge.ScaleEndExtentPropertyName:
            case XamLinearGauge.ScaleStartExtentPropertyName:
                // Minimum and maximum are put in order here, so a MinimumValue of 100 with a
                // MaximumValue of 0 gives an actual range of 0 to 100. The scaler is rebuilt at
                // once, so getValueForPoint sees the new range before the next arrange.
                this.setActualMinimumValue(Math.min(this.getMinimumValue(), this.getMaximumValue()));
                this.setActualMaximumValue(Math.max(this.getMinimumValue(), this.getMaximumValue()));

                double start = this.scaleStart();

                this.setScaler(new LinearGraphScaler(this.getActualMinimumValue(), this.getActualMaximumValue(), start, start + this.scaleLength(), this.getIsScaleInverted()));

                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            case XamLinearGauge.FontBrushPropertyName:
            case XamLinearGauge.FontPropertyName:
                // Font and font brush changes make the view update its style before the gauge is
                // marked dirty.
                this.getView().updateStyle();
                this.setIsDirty(true);
                this.getView().scheduleArrange();
                break;
            default:
                
                break;
        }
    }

    /**
     * Keeps per-range subscriptions matched to the collection's contents: removed ranges lose the
     * range_PropertyChanged handler, added ranges gain it, and any collection change invalidates
     * the gauge. Items are cast to XamLinearGraphRange, so the collection must hold only ranges.
     */
    private void ranges_CollectionChanged(Object sender, NotifyCollectionChangedEventArgs args)
    {
        // disconnect property changes on old values
        if (args.getOldItems() != null)
        {
            IEnumerator enumerator = args.getOldItems().getEnumeratorObject();

            while (enumerator.moveNext())
            {
                XamLinearGraphRange obj = (XamLinearGraphRange)enumerator.getCurrentObject();

                obj.setPropertyChanged(FunctionDelegate.remove(obj.getPropertyChanged(), (new PropertyChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamLinearGauge.Range_PropertyChanged") {
 public void invoke(Object sender2, PropertyChangedEventArgs e2) { range_PropertyChanged(sender2, e2); }})));
            }
        }

        // connect property changes on new values
        if (args.getNewItems() != null)
        {
            IEnumerator enumerator = args.getNewItems().getEnumeratorObject();
            while (enumerator.moveNext())
            {
                XamLinearGraphRange obj = (XamLinearGraphRange)enumerator.getCurrentObject();

                obj.setPropertyChanged(FunctionDelegate.combine(obj.getPropertyChanged(), (new PropertyChangedEventHandler(this, "Lorvotor.Controls.Gauges.XamLinearGauge.Range_PropertyChanged") {
 public void invoke(Object sender2, PropertyChangedEventArgs e2) { range_PropertyChanged(sender2, e2); }})));
            }
        }

        setIsDirty(true);
        getView().scheduleArrange();
    }

    /**
     * Any property change on a subscribed range invalidates the whole gauge, whichever property
     * changed.
     */
    void range_PropertyChanged(Object object, PropertyChangedEventArgs property)
    {
        setIsDirty(true);
        getView().scheduleArrange();
    }

    /**
     * Needle property changes cause the same full invalidation.
     */
    void needle_PropertyChanged(Object object, PropertyChangedEventArgs property)
    {
        setIsDirty(true);
        getView().scheduleArrange();
    }

    /**
     * Redraws the gauge.
     */
    public void refresh()
    {
        // Forces a full prepare and render on the next arrange, even when no property changed.
        setIsDirty(true);
        getView().scheduleArrange();
    }

    /**
     * Gets the font info for the gauge.
     */
    public FontInfo getFontInfo()
    {
        // Returns the Font property, which may be null, its default.
        return getFont();
    }

    private double _pixelScalingRatio;
    /**
     * The requested ratio. It is NaN until set, and each set runs the PixelScalingRatio case,
     * which derives the actual ratio.
     */
    public double setPixelScalingRatio(double value)
    {
        double oldValue = _pixelScalingRatio;
        _pixelScalingRatio = value;

        onPropertyChanged(XamLinearGauge.PixelScalingRatioPropertyName, oldValue, _pixelScalingRatio);

        return value;
    }
    public double getPixelScalingRatio()
    {
        return _pixelScalingRatio;
    }

    private double _actualPixelScalingRatio;
    /**
     * The ratio in effect, set by the PixelScalingRatio case. Every set notifies the view through
     * onPropertyChanged, even when the value is unchanged.
     */
    public double setActualPixelScalingRatio(double value)
    {
        double oldValue = _actualPixelScalingRatio;
        _actualPixelScalingRatio = value;

        onPropertyChanged(XamLinearGauge.ActualPixelScalingRatioPropertyName, oldValue, _actualPixelScalingRatio);

        return value;
    }
    public double getActualPixelScalingRatio()
    {
        return _actualPixelScalingRatio;
    }

    Object _createExternal(Context context)
    {
        // Creates an IgaLinearGauge for the given Android Context and returns it without storing
        // it; setExternalObject is where such an object is kept.
        IgaLinearGauge gauge = new IgaLinearGauge(context);
        return gauge;
    }

    private Object _externalObject = null;
    /**
     * Holds whatever object the caller associates with this gauge; the gauge only stores and
     * returns it.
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
}
