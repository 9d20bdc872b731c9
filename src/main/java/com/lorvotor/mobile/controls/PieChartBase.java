/*
 * Implements the shared engine of a pie or doughnut chart control. It keeps its settings in
 * registered dependency properties and wraps the items source in a FastItemsSource with value and
 * label columns. From those columns it builds regular slices plus one trailing others slice, lays
 * slices and labels out on the view's panel, and fills an itemwise legend. Every change, whether
 * from a property callback or a plain setter, goes through raisePropertyChanged, whose
 * propertyUpdated delegate includes propertyUpdatedOverride, so one switch decides what to
 * recompute. The full refresh runs prepareData, prepareSlices, prepareLabels, renderSlices,
 * renderLabels and renderLegendItems in that order, each reading what the one before stored.
 * Selection is held as SelectedSlices indices, SelectedItem and SelectedItems at once, and the two
 * sync methods copy one form into the other while the _stop flags keep notifications from bouncing
 * back.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

/**
 * Abstract, so only subclasses are created; it answers the legend interfaces itself, reporting a
 * single series with no markers, sub items or stacking, and getContainer hands back this same
 * object as the legend owner.
 */
abstract class PieChartBase extends Control
        implements INotifyPropertyChanged, ILegendOwner, ILegendSeries, ILegendTemplateProvider {

    /**
     * These name constants are the keys passed to raisePropertyChanged and matched by the switch
     * in propertyUpdatedOverride; several, such as ValueColumn, LabelColumn, FontBrush, TextStyle
     * and PixelScalingRatio, belong to plain fields whose setters raise the notification directly
     * rather than through a registered property.
     */
    public static final String ActualBrushesPropertyName = "ActualBrushes";
    public static final String ActualItemsSourcePropertyName = "ActualItemsSource";
    public static final String ActualLabelInnerColorPropertyName = "ActualLabelInnerColor";
    public static final String ActualLabelOuterColorPropertyName = "ActualLabelOuterColor";
    public static final String ActualOutlinesPropertyName = "ActualOutlines";
    public static final String ActualPixelScalingRatioPropertyName = "ActualPixelScalingRatio";
    public static final String AllowSliceExplosionPropertyName = "AllowSliceExplosion";
    public static final String AllowSliceSelectionPropertyName = "AllowSliceSelection";
    public static final String BrushesPropertyName = "Brushes";
    private static final String ContentPresenterName = "ContentPresenter";
    public static final String CreateLegendItemContentPropertyName = "CreateLegendItemContent";
    public static final String ExplodedRadiusPropertyName = "ExplodedRadius";
    public static final String FastItemsSourcePropertyName = "FastItemsSource";
    public static final String FontBrushPropertyName = "FontBrush";
    public static final String FormatLabelPropertyName = "FormatLabel";
    public static final String FormatLegendLabelPropertyName = "FormatLegendLabel";
    public static final String InnerExtentPropertyName = "InnerExtent";
    public static final String IsDragInteractionEnabledPropertyName = "IsDragInteractionEnabled";
    public static final String IsSurfaceInteractionDisabledPropertyName = "IsSurfaceInteractionDisabled";
    public static final String ItemsSourcePropertyName = "ItemsSource";
    public static final String LabelColumnPropertyName = "LabelColumn";
    public static final String LabelExtentPropertyName = "LabelExtent";
    public static final String LabelFormatPropertyName = "LabelFormat";
    public static final String LabelFormatSpecifiersPropertyName = "LabelFormatSpecifiers";
    public static final String LabelInnerColorPropertyName = "LabelInnerColor";
    public static final String LabelMemberPathPropertyName = "LabelMemberPath";
    public static final String LabelOuterColorPropertyName = "LabelOuterColor";
    private static final String LabelTemplatePropertyName = "LabelTemplate";
    public static final String LabelsPositionPropertyName = "LabelsPosition";
    public static final String LeaderLineMarginPropertyName = "LeaderLineMargin";
    public static final int LeaderLinePathControlPointOffset = 30;
    public static final String LeaderLineStylePropertyName = "LeaderLineStyle";
    public static final String LeaderLineTypePropertyName = "LeaderLineType";
    public static final String LeaderLineVisibilityPropertyName = "LeaderLineVisibility";
    public static final String LegendItemBadgeTemplatePropertyName = "LegendItemBadgeTemplate";
    public static final String LegendItemTemplatePropertyName = "LegendItemTemplate";
    public static final String LegendLabelColumnPropertyName = "LegendLabelColumn";
    public static final String LegendLabelFormatPropertyName = "LegendLabelFormat";
    public static final String LegendLabelFormatSpecifiersPropertyName = "LegendLabelFormatSpecifiers";
    public static final String LegendLabelMemberPathPropertyName = "LegendLabelMemberPath";
    public static final String LegendOthersLabelFormatPropertyName = "LegendOthersLabelFormat";
    public static final String LegendOthersLabelFormatSpecifiersPropertyName = "LegendOthersLabelFormatSpecifiers";

    public static final String LegendPropertyName = "Legend";

    public static final String OthersCategoryStylePropertyName = "OthersCategoryStyle";
    public static final String OthersCategoryTextPropertyName = "OthersCategoryText";
    public static final String OthersCategoryThresholdPropertyName = "OthersCategoryThreshold";
    public static final String OthersCategoryTypePropertyName = "OthersCategoryType";
    public static final String OthersLabelFormatPropertyName = "OthersLabelFormat";
    public static final String OthersLabelFormatSpecifiersPropertyName = "OthersLabelFormatSpecifiers";
    public static final String OutlinesPropertyName = "Outlines";
    public static final String PixelScalingRatioPropertyName = "PixelScalingRatio";

    public static final String RadiusFactorPropertyName = "RadiusFactor";

    public static final String SelectedItemPropertyName = "SelectedItem";

    public static final String SelectedStylePropertyName = "SelectedStyle";
    private static final String SelectionModePropertyName = "SelectionMode";
    public static final String ShouldDisplayMockDataPropertyName = "ShouldDisplayMockData";
    public static final String ShouldUseSkeletonStyleForMockDataPropertyName = "ShouldUseSkeletonStyleForMockData";

    public static final String StartAnglePropertyName = "StartAngle";
    public static final String SweepDirectionPropertyName = "SweepDirection";
    public static final String TextStylePropertyName = "TextStyle";
    public static final String ToolTipPropertyName = "ToolTip";
    public static final String ToolTipStylePropertyName = "ToolTipStyle";
    public static final String ValueColumnPropertyName = "ValueColumn";
    public static final String ValueMemberPathPropertyName = "ValueMemberPath";

    /**
     * Registered without an explicit default; its callback, like every callback here except
     * SelectedItem's, only forwards old and new values to raisePropertyChanged, and the
     * FastItemsSource case of propertyUpdatedOverride then moves the data handler and column
     * registrations from the old source to the new one.
     */
    public static DependencyProperty fastItemsSourceProperty = DependencyProperty.register(FastItemsSourcePropertyName,
            FastItemsSource.class, PieChartBase.class, new PropertyMetadata(new PropertyChangedCallback() {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                    ((PieChartBase) d).raisePropertyChanged(FastItemsSourcePropertyName, e.getOldValue(),
                            e.getNewValue());
                }
            }));

    /**
     * A change here reaches the ItemsSource case, which recomputes ActualItemsSource through
     * resolveItemsSource, so even a null value can still produce mock data when
     * ShouldDisplayMockData is on.
     */
    public static DependencyProperty itemsSourceProperty = DependencyProperty.register(ItemsSourcePropertyName,
            IEnumerable.class, PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                @Override
                public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                    ((PieChartBase) d).raisePropertyChanged(ItemsSourcePropertyName, e.getOldValue(), e.getNewValue());
                }
            }));

    /**
     * The source actually drawn, either ItemsSource or generated mock data; each change wraps the
     * new value, null included, in a fresh FastItemsSource, which in turn fires the
     * FastItemsSource case.
     */
    public static DependencyProperty actualItemsSourceProperty = DependencyProperty
            .register(ActualItemsSourcePropertyName, IEnumerable.class, PieChartBase.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                            ((PieChartBase) d).raisePropertyChanged(ActualItemsSourcePropertyName, e.getOldValue(),
                                    e.getNewValue());
                        }
                    }));

    /**
     * These fields are declared without initialisers and assigned in the static block below, in
     * declaration order, so they stay null until class initialisation has finished.
     */
    public static DependencyProperty innerExtentProperty;

    public static DependencyProperty valueMemberPathProperty;

    public static DependencyProperty labelMemberPathProperty;

    public static DependencyProperty legendLabelMemberPathProperty;

    public static DependencyProperty labelsPositionProperty;

    public static DependencyProperty labelOuterColorProperty;

    public static DependencyProperty labelInnerColorProperty;

    public static DependencyProperty actualLabelOuterColorProperty;

    public static DependencyProperty actualLabelInnerColorProperty;

    public static DependencyProperty leaderLineVisibilityProperty;

    public static DependencyProperty leaderLineStyleProperty;

    public static DependencyProperty leaderLineTypeProperty;

    public static DependencyProperty leaderLineMarginProperty;

    public static DependencyProperty toolTipProperty;

    public static DependencyProperty othersCategoryThresholdProperty;

    public static DependencyProperty othersCategoryTypeProperty;

    public static DependencyProperty othersCategoryTextProperty;

    public static DependencyProperty explodedRadiusProperty;

    public static DependencyProperty radiusFactorProperty;

    public static DependencyProperty allowSliceSelectionProperty;

    public static DependencyProperty allowSliceExplosionProperty;

    public static DependencyProperty legendProperty;

    public static DependencyProperty labelExtentProperty;

    public static DependencyProperty startAngleProperty;

    public static DependencyProperty sweepDirectionProperty;

    public static DependencyProperty othersCategoryStyleProperty;

    public static DependencyProperty selectedStyleProperty;

    public static DependencyProperty toolTipStyleProperty;

    public static DependencyProperty brushesProperty;

    public static DependencyProperty actualBrushesProperty;

    public static DependencyProperty outlinesProperty;

    public static DependencyProperty actualOutlinesProperty;

    public static DependencyProperty labelFormatProperty;

    public static DependencyProperty labelFormatSpecifiersProperty;

    public static DependencyProperty othersLabelFormatProperty;

    public static DependencyProperty othersLabelFormatSpecifiersProperty;

    public static DependencyProperty legendLabelFormatProperty;

    public static DependencyProperty legendLabelFormatSpecifiersProperty;

    public static DependencyProperty legendOthersLabelFormatProperty;

    public static DependencyProperty legendOthersLabelFormatSpecifiersProperty;

    public static DependencyProperty legendItemTemplateProperty;

    public static DependencyProperty legendItemBadgeTemplateProperty;

    public static DependencyProperty labelTemplateProperty;

    public static DependencyProperty isDragInteractionEnabledProperty;

    public static DependencyProperty isSurfaceInteractionDisabledProperty;

    public static DependencyProperty shouldDisplayMockDataProperty;

    public static DependencyProperty shouldUseSkeletonStyleForMockDataProperty;

    public static DependencyProperty selectionModeProperty;

    public static DependencyProperty selectedItemProperty;
    static {
        // Each registration passes the property name, its value type, this class as owner and
        // metadata holding a default and a change callback; every Double and Boolean property here
        // gets a non-null default so that its getter can unbox the stored value before any set.
        innerExtentProperty = DependencyProperty.register(InnerExtentPropertyName, Double.class, PieChartBase.class,
                new PropertyMetadata(0.0, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(InnerExtentPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // Default null; the FastItemsSource and ValueMemberPath cases pass the path to
        // registerDoubleColumn as is, unless resolveValueMemberPath substitutes the fixed mock
        // path.
        valueMemberPathProperty = DependencyProperty.register(ValueMemberPathPropertyName, String.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(ValueMemberPathPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // Metadata receives only a callback here, so the default is whatever the single-argument
        // PropertyMetadata constructor supplies.
        labelMemberPathProperty = DependencyProperty.register(LabelMemberPathPropertyName, String.class,
                PieChartBase.class, new PropertyMetadata(new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LabelMemberPathPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // This callback casts through Caster.dynamicCast before raising; the resulting
        // notification re-registers the legend label column and rebuilds labels and legend
        // whenever a FastItemsSource exists.
        legendLabelMemberPathProperty = DependencyProperty.register(LegendLabelMemberPathPropertyName, String.class,
                PieChartBase.class, new PropertyMetadata(new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) Caster.dynamicCast(d, PieChartBase.class)).raisePropertyChanged(
                                LegendLabelMemberPathPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));

        // CENTER by default; renderLabels treats CENTER and INSIDE_END as forced positions that
        // collapse labels which do not fit, BEST_FIT as a fallback chain from centre to inside end
        // to outside, and NONE as no labels at all.
        labelsPositionProperty = DependencyProperty.register(LabelsPositionPropertyName, LabelsPosition.class,
                PieChartBase.class, new PropertyMetadata(LabelsPosition.CENTER, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LabelsPositionPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // The user-set brushes; label placement reads only the Actual variants, which
        // resolvePossiblyTransparentBrush derives from these whenever the user value or the
        // mock-data flags change.
        labelOuterColorProperty = DependencyProperty.register(LabelOuterColorPropertyName, Brush.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LabelOuterColorPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        labelInnerColorProperty = DependencyProperty.register(LabelInnerColorPropertyName, Brush.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LabelInnerColorPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // The Actual label colors are derived values; changing either one makes
        // propertyUpdatedOverride re-prepare and re-render the labels.
        actualLabelOuterColorProperty = DependencyProperty.register(ActualLabelOuterColorPropertyName, Brush.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(ActualLabelOuterColorPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        actualLabelInnerColorProperty = DependencyProperty.register(ActualLabelInnerColorPropertyName, Brush.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(ActualLabelInnerColorPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // Visible by default; a change only re-runs renderLabels.
        leaderLineVisibilityProperty = DependencyProperty.register(LeaderLineVisibilityPropertyName, Visibility.class,
                PieChartBase.class, new PropertyMetadata(Visibility.VISIBLE, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LeaderLineVisibilityPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        leaderLineStyleProperty = DependencyProperty.register(LeaderLineStylePropertyName, Style.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LeaderLineStylePropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // STRAIGHT by default; every place that hides or updates leader lines uses the straight
        // LeaderLine for STRAIGHT and the LeaderLinePath for any other type.
        leaderLineTypeProperty = DependencyProperty.register(LeaderLineTypePropertyName, LeaderLineType.class,
                PieChartBase.class, new PropertyMetadata(LeaderLineType.STRAIGHT, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LeaderLineTypePropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // The default is 6 converted by DeviceUtils.toPixelUnits, evaluated once when the class
        // initialises rather than per instance; a change refreshes every pooled label's leader
        // line and then lays the labels out again.
        leaderLineMarginProperty = DependencyProperty.register(LeaderLineMarginPropertyName, Double.class,
                PieChartBase.class,
                new PropertyMetadata(DeviceUtils.toPixelUnits(6.0), new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LeaderLineMarginPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // Accepts any object; a change is pushed to the view through updateToolTipContent.
        toolTipProperty = DependencyProperty.register(ToolTipPropertyName, Object.class, PieChartBase.class,
                new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(ToolTipPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));

        // Default 3; prepareData reads it as a percentage of the total when OthersCategoryType is
        // PERCENT, so 3 becomes 0.03, and as a raw value otherwise, and any kept value at or below
        // it goes into the others slice.
        othersCategoryThresholdProperty = DependencyProperty.register(OthersCategoryThresholdPropertyName, Double.class,
                PieChartBase.class, new PropertyMetadata(3.0, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(OthersCategoryThresholdPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // PERCENT by default; any other type makes the threshold compare against raw values
        // instead of shares of the total.
        othersCategoryTypeProperty = DependencyProperty.register(OthersCategoryTypePropertyName, OthersCategoryType.class,
                PieChartBase.class, new PropertyMetadata(OthersCategoryType.PERCENT, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(OthersCategoryTypePropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // Null by default, which lets resolveOthersCategoryText fall back to the localized string
        // and then to the literal default.
        othersCategoryTextProperty = DependencyProperty.register(OthersCategoryTextPropertyName, String.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(OthersCategoryTextPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // Default 0.2, read through getActualExplodedRadius clamped to 0..1 and multiplied by the
        // slice radius in renderSlices, so a 100 unit radius moves the exploded origin 20 units
        // out along the slice's middle angle.
        explodedRadiusProperty = DependencyProperty.register(ExplodedRadiusPropertyName, Double.class,
                PieChartBase.class, new PropertyMetadata(0.2, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(ExplodedRadiusPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // Default 0.9; renderSlices multiplies it, clamped to 0..1, by half the smaller panel
        // side, so a 400 by 300 panel gives a radius of 135 before stroke padding is taken off.
        radiusFactorProperty = DependencyProperty.register(RadiusFactorPropertyName, Double.class, PieChartBase.class,
                new PropertyMetadata(0.9, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(RadiusFactorPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // True by default; when false, sliceClicked skips selection and the selection handlers
        // skip their re-render, although syncSelectionProperties still runs on index changes.
        allowSliceSelectionProperty = DependencyProperty.register(AllowSliceSelectionPropertyName, Boolean.class,
                PieChartBase.class, new PropertyMetadata(true, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(AllowSliceSelectionPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // True by default; when false the exploded-slices handler and setExplodedSlices skip their
        // re-render.
        allowSliceExplosionProperty = DependencyProperty.register(AllowSliceExplosionPropertyName, Boolean.class,
                PieChartBase.class, new PropertyMetadata(true, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(AllowSliceExplosionPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // The legend that receives this series' itemwise entries; the Legend case clears this
        // series from the previous legend before renderLegendItems fills the new one.
        legendProperty = DependencyProperty.register(LegendPropertyName, LegendBase.class, PieChartBase.class,
                new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LegendPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));

        // Gap between the slice radius and outside labels, default 10 converted to pixel units
        // once at class initialisation; resolveCollisions also puts shifted labels on a circle of
        // radius plus this extent.
        labelExtentProperty = DependencyProperty.register(LabelExtentPropertyName, Double.class, PieChartBase.class,
                new PropertyMetadata(DeviceUtils.toPixelUnits(10.0), new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LabelExtentPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // Degrees, default 0; the StartAngle case copies the new value into _actualStartAngle,
        // which prepareSlices uses as the first slice's start angle.
        startAngleProperty = DependencyProperty.register(StartAnglePropertyName, Double.class, PieChartBase.class,
                new PropertyMetadata(0.0, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(StartAnglePropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // CLOCKWISE adds each slice's sweep to the running angle and any other direction subtracts
        // it; fitsInsideBounds swaps start and end in the latter case to keep a rising range.
        sweepDirectionProperty = DependencyProperty.register(SweepDirectionPropertyName, SweepDirection.class,
                PieChartBase.class, new PropertyMetadata(SweepDirection.CLOCKWISE, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(SweepDirectionPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        othersCategoryStyleProperty = DependencyProperty.register(OthersCategoryStylePropertyName, Style.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(OthersCategoryStylePropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // The stroke thickness of this style feeds the padding computed in renderSlices, so a
        // thicker selected outline shrinks the radius of every slice.
        selectedStyleProperty = DependencyProperty.register(SelectedStylePropertyName, Style.class, PieChartBase.class,
                new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(SelectedStylePropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        toolTipStyleProperty = DependencyProperty.register(ToolTipStylePropertyName, Style.class, PieChartBase.class,
                new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(ToolTipStylePropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // User brushes; the Brushes case only derives ActualBrushes, and it is the ActualBrushes
        // case that moves the collection-changed handler and re-renders.
        brushesProperty = DependencyProperty.register(BrushesPropertyName, BrushCollection.class, PieChartBase.class,
                new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(BrushesPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));

        actualBrushesProperty = DependencyProperty.register(ActualBrushesPropertyName, BrushCollection.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(ActualBrushesPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        outlinesProperty = DependencyProperty.register(OutlinesPropertyName, BrushCollection.class, PieChartBase.class,
                new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(OutlinesPropertyName, e.getOldValue(), e.getNewValue());
                    }
                }));

        actualOutlinesProperty = DependencyProperty.register(ActualOutlinesPropertyName, BrushCollection.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(ActualOutlinesPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // A change to the label format or its specifiers rebuilds _bindingFormatter; a null format
        // removes the formatter even when specifiers are still set.
        labelFormatProperty = DependencyProperty.register(LabelFormatPropertyName, String.class, PieChartBase.class,
                new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LabelFormatPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        labelFormatSpecifiersProperty = DependencyProperty.register(LabelFormatSpecifiersPropertyName, Object[].class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LabelFormatSpecifiersPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        othersLabelFormatProperty = DependencyProperty.register(OthersLabelFormatPropertyName, String.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(OthersLabelFormatPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        othersLabelFormatSpecifiersProperty = DependencyProperty.register(OthersLabelFormatSpecifiersPropertyName,
                Object[].class, PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(OthersLabelFormatSpecifiersPropertyName,
                                e.getOldValue(), e.getNewValue());
                    }
                }));

        legendLabelFormatProperty = DependencyProperty.register(LegendLabelFormatPropertyName, String.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LegendLabelFormatPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        legendLabelFormatSpecifiersProperty = DependencyProperty.register(LegendLabelFormatSpecifiersPropertyName,
                Object[].class, PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LegendLabelFormatSpecifiersPropertyName,
                                e.getOldValue(), e.getNewValue());
                    }
                }));

        legendOthersLabelFormatProperty = DependencyProperty.register(LegendOthersLabelFormatPropertyName, String.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LegendOthersLabelFormatPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        legendOthersLabelFormatSpecifiersProperty = DependencyProperty
                .register(LegendOthersLabelFormatSpecifiersPropertyName, Object[].class, PieChartBase.class,
                        new PropertyMetadata(null, new PropertyChangedCallback() {
                            @Override
                            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                                ((PieChartBase) d).raisePropertyChanged(LegendOthersLabelFormatSpecifiersPropertyName,
                                        e.getOldValue(), e.getNewValue());
                            }
                        }));

        // Applied as the ContentTemplate of every legend ContentControl that renderLegendItems
        // builds, when non-null.
        legendItemTemplateProperty = DependencyProperty.register(LegendItemTemplatePropertyName, DataTemplate.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LegendItemTemplatePropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        legendItemBadgeTemplateProperty = DependencyProperty.register(LegendItemBadgeTemplatePropertyName,
                DataTemplate.class, PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LegendItemBadgeTemplatePropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // When non-null, prepareLabels skips both setting the label's data context and creating
        // its default content.
        labelTemplateProperty = DependencyProperty.register(LabelTemplatePropertyName, DataTemplate.class,
                PieChartBase.class, new PropertyMetadata(null, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(LabelTemplatePropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // Default false; no case in propertyUpdatedOverride reacts to this name.
        isDragInteractionEnabledProperty = DependencyProperty.register(IsDragInteractionEnabledPropertyName,
                Boolean.class, PieChartBase.class, new PropertyMetadata(false, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(IsDragInteractionEnabledPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // Default false; its change tells the view through onIsSurfaceInteractionDisabledChanged.
        isSurfaceInteractionDisabledProperty = DependencyProperty.register(IsSurfaceInteractionDisabledPropertyName,
                Boolean.class, PieChartBase.class, new PropertyMetadata(false, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(IsSurfaceInteractionDisabledPropertyName,
                                e.getOldValue(), e.getNewValue());
                    }
                }));

        // Mock data only appears while ItemsSource is null; toggling this re-derives label colors,
        // brushes, outlines and the actual items source.
        shouldDisplayMockDataProperty = DependencyProperty.register(ShouldDisplayMockDataPropertyName, Boolean.class,
                PieChartBase.class, new PropertyMetadata(false, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(ShouldDisplayMockDataPropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // Takes effect only together with ShouldDisplayMockData and a null ItemsSource; then
        // brushes turn grayscale and label colors fully transparent.
        shouldUseSkeletonStyleForMockDataProperty = DependencyProperty
                .register(ShouldUseSkeletonStyleForMockDataPropertyName, Boolean.class, PieChartBase.class,
                        new PropertyMetadata(false, new PropertyChangedCallback() {
                            @Override
                            public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                                ((PieChartBase) d).raisePropertyChanged(
                                        ShouldUseSkeletonStyleForMockDataPropertyName, e.getOldValue(),
                                        e.getNewValue());
                            }
                        }));

        // SINGLE by default; switching mode reconciles SelectedItem and SelectedItems in the
        // SelectionMode case.
        selectionModeProperty = DependencyProperty.register(SelectionModePropertyName, SliceSelectionMode.class,
                PieChartBase.class, new PropertyMetadata(SliceSelectionMode.SINGLE, new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {
                        ((PieChartBase) d).raisePropertyChanged(SelectionModePropertyName, e.getOldValue(),
                                e.getNewValue());
                    }
                }));

        // The one callback with logic of its own: it raises a cancellable changing event, then
        // either commits by syncing indices, notifying and raising SelectedItemChanged, or writes
        // the old value back.
        selectedItemProperty = DependencyProperty.register(SelectedItemPropertyName, Object.class, PieChartBase.class,
                new PropertyMetadata(new PropertyChangedCallback() {
                    @Override
                    public void invoke(DependencyObject d, DependencyPropertyChangedEventArgs e) {

                        PieChartBase chart = (PieChartBase) Caster.dynamicCast(d, PieChartBase.class);

                        // Set only while the cancel branch below restores the old value, so that
                        // nested callback neither raises events nor reverts a second time.
                        if (chart._stopSelectedItemDPCallback) {
                            return;
                        }

                        // Handlers see old and new values and may set cancel; the new value is
                        // already stored when this runs, which is why cancelling has to write the
                        // old one back.
                        SelectedItemChangingEventArgs eChanging = new SelectedItemChangingEventArgs(e.getOldValue(),
                                e.getNewValue());
                        chart.onSelectedItemChanging(chart, eChanging);
                        // When the change stands, indices are resynced unless the change came from
                        // a slice-driven path such as syncSelectionProperties, which raises
                        // _stopSelectedItemsUpdate because the indices already hold the truth.
                        if (!eChanging.getCancel()) {
                            // sync list of indices
                            if (!chart._stopSelectedItemsUpdate)
                                chart.syncSelectionIndices();
                            // Raised after the sync so the SelectedItem case in
                            // propertyUpdatedOverride, which re-prepares and re-renders slices,
                            // sees the updated indices.
                            chart.raisePropertyChanged(SelectedItemPropertyName, e.getOldValue(), e.getNewValue());
                            chart.onSelectedItemChanged(d,
                                    new SelectedItemChangedEventArgs(e.getOldValue(), e.getNewValue()));
                        } else {
                            // Under the flag, the write-back re-enters this callback and returns
                            // at once, so a cancelled change raises no changed events and leaves
                            // indices untouched.
                            chart._stopSelectedItemDPCallback = true;
                            chart.setSelectedItem(e.getOldValue());
                            chart._stopSelectedItemDPCallback = false;
                        }
                    }
                }));

    }
    /**
     * Start angle used by prepareSlices, kept apart from StartAngle and written only by the
     * StartAngle case, so it stays 0 until StartAngle first changes.
     */
    private double _actualStartAngle;

    /**
     * Formatters are rebuilt by propertyUpdatedOverride from the matching format and specifier
     * properties and are null when the format is null; prepareLabels and renderLegendItems test
     * them for null to decide whether to build a PieSliceDataContext at all.
     */
    private BindingFormatter _bindingFormatter;

    /**
     * Factory invoked on a cache miss in getDiscreteLegendItem; its setter raises a notification
     * that no switch case handles.
     */
    private CreateCustomContentHandler _createLegendItemContent;

    /**
     * Badge container whose skip-detach-cleanup flag renderLegendItems raises while an itemwise
     * legend is in use and lowers otherwise.
     */
    private CustomRenderingContainer _currentLegendBadge;

    private RenderingContext _currentLegendBadgeRenderingContext;

    private CustomContent _currentLegendItemContent;

    private Object _externalObject;

    private Brush _fontBrush;

    /**
     * Columns registered on the current FastItemsSource; they are deregistered and nulled when
     * that source is replaced, so they are null whenever no source is attached.
     */
    private IFastItemColumn__1<Object> _labelColumn;

    private BindingFormatter _legendBindingFormatter;

    private List__1<UIElement> _legendItems;

    private IFastItemColumn__1<Object> _legendLabelColumn;

    private BindingFormatter _legendOthersBindingFormatter;

    /**
     * Source items whose values fell at or below the others threshold, in source order; the list
     * itself becomes the data context of the others slice.
     */
    private List__1<Object> _others;

    private BindingFormatter _othersBindingFormatter;

    /**
     * Sum of the values placed into the others slice, the numerator of its angle and percent.
     */
    private double _othersTotal;

    /**
     * Source row indices of the items held in _others, parallel to that list.
     */
    private IntList _othersValueIndices;

    private ObjectCollection _selectedItems;

    private PieChartSliceSelector _sliceSelector;

    /**
     * Sum of every positive, finite value, the others included, and the denominator of every slice
     * sweep and percent.
     */
    private double _total;

    /**
     * Slice count from the last prepareSlices, including the others slice.
     */
    private int _totalSliceCount;

    private IFastItemColumn__1<Double> _valueColumn;

    /**
     * Maps slice position to source row: slice i takes its value, item and labels from row
     * _valueIndices[i], and the others slice, when present, sits right after the last mapped
     * position.
     */
    private IntList _valueIndices;

    private PieChartBaseView _view;

    /**
     * Rectangle at 0,0 sized to the panel, refreshed by each renderSlices and exported by
     * exportVisualData.
     */
    private Rect _viewport;

    /**
     * Pool of slices; the selection sync methods index its active list directly by slice index,
     * which works because prepareSlices gives slice i the index i.
     */
    public Pool__1<Slice> slices;

    /**
     * Pool of labels; prepareLabels fills label i alongside slice i and then sets the count to the
     * labels it filled.
     */
    public Pool__1<PieLabel> labels;

    /**
     * Overridable factory; the constructor calls it before building the pools and the slice
     * selector, which all reach the view.
     */
    public PieChartBaseView createView() {
        return new PieChartBaseView(this);
    }

    /**
     * Hook called right after creation; the base version only stores the view.
     */
    public void onViewCreated(PieChartBaseView view) {
        this.setView(view);
    }

    public PieChartBaseView setView(PieChartBaseView value) {
        _view = value;
        return value;
    }

    public PieChartBaseView getView() {
        return _view;
    }

    /**
     * Attach and detach simply forward to the view, which the constructor always creates.
     */
    public void onDetachedFromUI() {
        this.getView().onDetachedFromUI();
    }

    public void onAttachedToUI() {
        this.getView().onAttachedToUI();
    }

    /**
     * Each flag records whether this instance's handler is currently combined into the matching
     * collection or source; _explodedAttached is the one read, by explodeSlice and prepareSlices.
     */
    private boolean _brushesAttached = false;
    private boolean _outlinesAttached = false;
    private boolean _fastItemsSourceAttached = false;
    private boolean _selectedAttached = false;
    private boolean _explodedAttached = false;
    /**
     * Raised by syncSelectionIndices while it rewrites SelectedSlices, so
     * selectedIndicesChangedOverride does not turn that rewrite back into item changes.
     */
    private boolean _stopSelectedSlicesUpdate = false;
    /**
     * Raised while slice indices drive the item-level selection; while set, the SelectedItem
     * callback skips syncSelectionIndices, the SelectedItem case skips its re-render and
     * onSelectedItemsChangedOverride returns early.
     */
    private boolean _stopSelectedItemsUpdate = false;
    /**
     * Raised only while a cancelled SelectedItem change is being reverted.
     */
    private boolean _stopSelectedItemDPCallback = false;
    /**
     * Construction order matters: the view exists before the pools and slice selector, the index
     * lists exist before prepareData can clear them, and each handler field is assigned before it
     * is combined into the collection it listens to.
     */
    public PieChartBase() {
        super();
        // Starts as an empty rectangle so exportVisualData has a value before the first
        // renderSlices.
        this.setViewport(Rect.getEmpty());
        PieChartBaseView view = this.createView();
        this.onViewCreated(view);
        // onInit runs only after onViewCreated has stored the view on this chart.
        view.onInit();

        // The style key is the base class, not the concrete subclass.
        this.setDefaultStyleKey(PieChartBase.class);


        // Created here because prepareData clears these lists without null checks.
        this.setValueIndices(new IntList());
        this.setOthersValueIndices(new IntList());
        this.setOthers(new List__1<>(new TypeInfo(Object.class)));

        // Unpacks PropertyUpdatedEventArgs into propertyUpdatedOverride; combined into
        // propertyUpdated below, it is the route by which every raisePropertyChanged call reaches
        // the dispatch switch.
        _propertyUpdatedOverride = new PropertyUpdatedEventHandler() {
            public void invoke(Object sender, PropertyUpdatedEventArgs args) {
                propertyUpdatedOverride(sender, args.getPropertyName(), args.getOldValue(), args.getNewValue());
            }
        };

        // Shared by ActualBrushes and ActualOutlines: an edit inside either collection redraws
        // slices and rebuilds the legend without touching data or labels.
        _brushesChangedOverride = new NotifyCollectionChangedEventHandler() {
            public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
                renderSlices();
                renderLegendItems();
            }
        };

        // Adding or removing an exploded index rebuilds slice and label geometry, but only while
        // explosion is allowed.
        _explodedIndicesChangedOverride = new NotifyCollectionChangedEventHandler() {
            public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
                if (getAllowSliceExplosion()) {
                    prepareSlices();
                    prepareLabels();
                    renderSlices();
                    renderLabels();
                }
            }
        };

        // Listeners live in fields so the same delegate instance can later be removed from a
        // collection that is being replaced.
        _selectedIndicesChangedOverride = new NotifyCollectionChangedEventHandler() {
            public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
                selectedIndicesChangedOverride(e);
            }
        };

        _selectedItemsChangedOverride = new NotifyCollectionChangedEventHandler() {
            public void invoke(Object sender, NotifyCollectionChangedEventArgs e) {
                onSelectedItemsChangedOverride(e);
            }
        };

        // Every data change the FastItemsSource reports, whatever its action, position or count,
        // goes to dataUpdatedOverride, which by default redraws the whole chart.
        fastItemsSource_Event = new EventHandler__1<FastItemsSourceEventArgs>() {
            public void invoke(Object sender, FastItemsSourceEventArgs args) {
                dataUpdatedOverride(args.getAction(), args.getPosition(), args.getCount(), args.getPropertyName());
            }
        };
        // Combined with any existing delegate rather than replacing it; external code should also
        // combine, because setPropertyUpdated replaces the whole chain, this override included.
        this.setPropertyUpdated(FunctionDelegate.combine(this.getPropertyUpdated(), _propertyUpdatedOverride));
        // Register for notifications
        this.getSelectedSlices().setCollectionChanged(FunctionDelegate
                .combine(this.getSelectedSlices().getCollectionChanged(), _selectedIndicesChangedOverride));

        // The selected-slices collection comes from its field initializer, which has already run,
        // so it is non-null when the handler above is combined into it.
        _selectedAttached = true;
        // The exploded-slices collection is likewise non-null here, created by its field
        // initializer.
        this.getExplodedSlices().setCollectionChanged(FunctionDelegate
                .combine(this.getExplodedSlices().getCollectionChanged(), _explodedIndicesChangedOverride));
        _explodedAttached = true;

        // SelectedItems is created only here, since its private setter has no other caller, so
        // this one collection instance and its handler last for the control's lifetime.
        this.setSelectedItems(new ObjectCollection());
        this.getSelectedItems()
                .setCollectionChanged(FunctionDelegate.combine(this.getSelectedItems().getCollectionChanged(),
                        _selectedItemsChangedOverride));

        // Pool callbacks are delegates onto the view
        Pool__1<Slice> slicePool = new Pool__1<>(new TypeInfo(Slice.class));
        // Each pool callback calls getView when it runs rather than capturing the view, so it
        // follows whatever view is stored at that moment.
        slicePool.setCreate(new Func__1<Slice>(PieChartBase.this.getView(),
                "Lorvotor.Controls.Charts.PieChartBaseView.SliceCreate") {
            public Slice invoke() {
                return PieChartBase.this.getView().sliceCreate();
            }
        });
        slicePool.setActivate(new Action__1<Slice>(PieChartBase.this.getView(),
                "Lorvotor.Controls.Charts.PieChartBaseView.SliceActivate") {
            public void invoke(Slice arg) {
                PieChartBase.this.getView().sliceActivate(arg);
            }
        });
        slicePool.setDisactivate(new Action__1<Slice>(PieChartBase.this.getView(),
                "Lorvotor.Controls.Charts.PieChartBaseView.SliceDisactivate") {
            public void invoke(Slice arg) {
                PieChartBase.this.getView().sliceDisactivate(arg);
            }
        });
        slicePool.setDestroy(new Action__1<Slice>(PieChartBase.this.getView(),
                "Lorvotor.Controls.Charts.PieChartBaseView.SliceDestroy") {
            public void invoke(Slice arg) {
                PieChartBase.this.getView().sliceDestroy(arg);
            }
        });
        this.slices = slicePool;
        // The label pool is wired the same way, each lifecycle step going to the view's label
        // methods.
        Pool__1<PieLabel> labelPool = new Pool__1<>(new TypeInfo(PieLabel.class));
        labelPool.setCreate(new Func__1<PieLabel>(PieChartBase.this.getView(),
                "Lorvotor.Controls.Charts.PieChartBaseView.LabelCreate") {
            public PieLabel invoke() {
                return PieChartBase.this.getView().labelCreate();
            }
        });
        labelPool.setActivate(new Action__1<PieLabel>(PieChartBase.this.getView(),
                "Lorvotor.Controls.Charts.PieChartBaseView.LabelActivate") {
            public void invoke(PieLabel arg) {
                PieChartBase.this.getView().labelActivate(arg);
            }
        });
        labelPool.setDisactivate(new Action__1<PieLabel>(PieChartBase.this.getView(),
                "Lorvotor.Controls.Charts.PieChartBaseView.LabelDisactivate") {
            public void invoke(PieLabel arg) {
                PieChartBase.this.getView().labelDisactivate(arg);
            }
        });
        labelPool.setDestroy(new Action__1<PieLabel>(PieChartBase.this.getView(),
                "Lorvotor.Controls.Charts.PieChartBaseView.LabelDestroy") {
            public void invoke(PieLabel arg) {
                PieChartBase.this.getView().labelDestroy(arg);
            }
        });
        this.labels = labelPool;

        // Built last, with this chart as its owner; prepareSlices and the selection methods rely
        // on it being present.
        this.setSliceSelector(new PieChartSliceSelector(this));
    }

    /**
     * Normally assigned by the ActualItemsSource case rather than by callers; each assignment
     * reaches the FastItemsSource case.
     */
    public FastItemsSource setFastItemsSource(FastItemsSource value) {
        setValue(fastItemsSourceProperty, value);
        return value;
    }

    public FastItemsSource getFastItemsSource() {
        return (FastItemsSource) getValue(fastItemsSourceProperty);
    }

    /**
     * Raises ValueColumn only when the column instance changes; that case runs renderChart and
     * both selection syncs synchronously, so registering a new column also redraws the chart.
     */
    private IFastItemColumn__1<Double> setValueColumn(IFastItemColumn__1<Double> value) {
        IFastItemColumn__1<Double> old = _valueColumn;
        if (old != value) {
            _valueColumn = value;
            raisePropertyChanged(ValueColumnPropertyName, old, _valueColumn);
        }
        return value;
    }

    public IFastItemColumn__1<Double> getValueColumn() {
        return _valueColumn;
    }

    /**
     * Written by prepareSlices and read by outside code; nothing here uses it for layout.
     */
    public int setTotalSliceCount(int value) {
        _totalSliceCount = value;
        return value;
    }

    public int getTotalSliceCount() {
        return _totalSliceCount;
    }

    public double setOthersTotal(double value) {
        _othersTotal = value;
        return value;
    }

    public double getOthersTotal() {
        return _othersTotal;
    }

    /**
     * Written only by prepareData, which resets it to 0 and then sums the kept values.
     */
    public double setTotal(double value) {
        _total = value;
        return value;
    }

    public double getTotal() {
        return _total;
    }

    public IntList setValueIndices(IntList value) {
        _valueIndices = value;
        return value;
    }

    public IntList getValueIndices() {
        return _valueIndices;
    }

    public IntList setOthersValueIndices(IntList value) {
        _othersValueIndices = value;
        return value;
    }

    public IntList getOthersValueIndices() {
        return _othersValueIndices;
    }

    public List__1<Object> setOthers(List__1<Object> value) {
        _others = value;
        return value;
    }

    public List__1<Object> getOthers() {
        return _others;
    }

    /**
     * Written by the StartAngle case; prepareSlices rounds it to five decimals before use.
     */
    public double setActualStartAngle(double value) {
        _actualStartAngle = value;
        return value;
    }

    public double getActualStartAngle() {
        return _actualStartAngle;
    }

    public List__1<UIElement> setLegendItems(List__1<UIElement> value) {
        _legendItems = value;
        return value;
    }

    public List__1<UIElement> getLegendItems() {
        return _legendItems;
    }

    /**
     * Normalizes the inner extent to a percentage: a magnitude above 1 is taken as a percentage
     * already, anything else as a fraction, so 40 stays 40, 0.4 becomes 40 and exactly 1 becomes
     * 100, an inner radius equal to the outer radius.
     */
    public double getActualInnerExtent() {
        double innerExtent = Math.abs(this.getInnerExtent());
        if (innerExtent > 1) {
            return this.getInnerExtent();
        } else {
            return this.getInnerExtent() * 100;
        }
    }

    public PieChartSliceSelector setSliceSelector(PieChartSliceSelector value) {
        _sliceSelector = value;
        return value;
    }

    public PieChartSliceSelector getSliceSelector() {
        return _sliceSelector;
    }

    private SRProvider _sr = null;

    /**
     * Created on the first string lookup and reused afterwards.
     */
    private SRProvider getSRProvider() {
        if (_sr == null) {
            _sr = new SRProvider();
        }
        return _sr;
    }

    /**
     * Falls back to a built-in English message when the resource lookup returns null, empty or
     * whitespace.
     */
    public String getInvalidLabelBindingError() {
        String sr = this.getSRProvider().getString("InvalidLabelBinding");
        if (StringHelper.isNullOrWhitespace(sr)) {
            return "There is no such value for the labels to bind.";
        } else {
            return sr;
        }
    }

    /**
     * Feeds the ItemsSource case, which recomputes ActualItemsSource; setWidgetLevelDataSource and
     * removeWidgetLevelDataSource are thin wrappers over this.
     */
    public IEnumerable setItemsSource(IEnumerable value) {
        setValue(itemsSourceProperty, value);
        return value;
    }

    public IEnumerable getItemsSource() {
        return (IEnumerable) getValue(itemsSourceProperty);
    }

    public IEnumerable setActualItemsSource(IEnumerable value) {
        setValue(actualItemsSourceProperty, value);
        return value;
    }

    public IEnumerable getActualItemsSource() {
        return (IEnumerable) getValue(actualItemsSourceProperty);
    }

    /**
     * Stores a value clamped to 0..100 with NaN mapped to 0; the range checks test the original
     * argument, so positive infinity ends as 100 and negative infinity as 0, and the return value
     * is the argument itself, so passing 150 stores 100 but returns 150.
     */
    public double setInnerExtent(double value) {
        double val = value;

        if (Double.isNaN(val) || Double.isInfinite(val)) {
            val = 0.0;
        }

        if (value > 100.0) {
            val = 100.0;
        } else if (value < 0.0) {
            val = 0.0;
        }


        setValue(innerExtentProperty, val);
        return value;
    }

    /**
     * Unboxes the stored Double, which the 0.0 default keeps non-null.
     */
    public double getInnerExtent() {
        return ((Double) getValue(innerExtentProperty)).doubleValue();
    }

    public String setValueMemberPath(String value) {
        setValue(valueMemberPathProperty, value);
        return value;
    }

    public String getValueMemberPath() {
        return (String) getValue(valueMemberPathProperty);
    }

    public String setLabelMemberPath(String value) {
        setValue(labelMemberPathProperty, value);
        return value;
    }

    public String getLabelMemberPath() {
        return (String) getValue(labelMemberPathProperty);
    }

    public String setLegendLabelMemberPath(String value) {
        setValue(legendLabelMemberPathProperty, value);
        return value;
    }

    public String getLegendLabelMemberPath() {
        return (String) getValue(legendLabelMemberPathProperty);
    }

    /**
     * Compares against the field before raising, so assigning the same column raises nothing;
     * LabelColumn has no case in propertyUpdatedOverride, so callers re-prepare labels themselves.
     */
    private IFastItemColumn__1<Object> setLabelColumn(IFastItemColumn__1<Object> value) {
        if (_labelColumn != value) {
            IFastItemColumn__1<Object> old = this.getLabelColumn();
            _labelColumn = value;
            raisePropertyChanged(LabelColumnPropertyName, old, this.getLabelColumn());
        }

        return value;
    }

    public IFastItemColumn__1<Object> getLabelColumn() {
        return _labelColumn;
    }

    /**
     * Same pattern for the legend label column, also without a switch case of its own.
     */
    private IFastItemColumn__1<Object> setLegendLabelColumn(IFastItemColumn__1<Object> value) {
        if (_legendLabelColumn != value) {
            IFastItemColumn__1<Object> old = this.getLegendLabelColumn();
            _legendLabelColumn = value;
            raisePropertyChanged(LegendLabelColumnPropertyName, old, this.getLegendLabelColumn());
        }

        return value;
    }

    public IFastItemColumn__1<Object> getLegendLabelColumn() {
        return _legendLabelColumn;
    }

    /**
     * Reaches the LabelsPosition case, which re-prepares and re-renders labels and updates the
     * view.
     */
    public LabelsPosition setLabelsPosition(LabelsPosition value) {
        setValue(labelsPositionProperty, value);
        return value;
    }

    public LabelsPosition getLabelsPosition() {
        return (LabelsPosition) getValue(labelsPositionProperty);
    }

    public Brush setLabelOuterColor(Brush value) {
        setValue(labelOuterColorProperty, value);
        return value;
    }

    public Brush getLabelOuterColor() {
        return (Brush) getValue(labelOuterColorProperty);
    }

    public Brush setLabelInnerColor(Brush value) {
        setValue(labelInnerColorProperty, value);
        return value;
    }

    public Brush getLabelInnerColor() {
        return (Brush) getValue(labelInnerColorProperty);
    }

    public Brush setActualLabelOuterColor(Brush value) {
        setValue(actualLabelOuterColorProperty, value);
        return value;
    }

    public Brush getActualLabelOuterColor() {
        return (Brush) getValue(actualLabelOuterColorProperty);
    }

    public Brush setActualLabelInnerColor(Brush value) {
        setValue(actualLabelInnerColorProperty, value);
        return value;
    }

    public Brush getActualLabelInnerColor() {
        return (Brush) getValue(actualLabelInnerColorProperty);
    }

    public Visibility setLeaderLineVisibility(Visibility value) {
        setValue(leaderLineVisibilityProperty, value);
        return value;
    }

    public Visibility getLeaderLineVisibility() {
        return (Visibility) getValue(leaderLineVisibilityProperty);
    }

    public Style setLeaderLineStyle(Style value) {
        setValue(leaderLineStyleProperty, value);
        return value;
    }

    public Style getLeaderLineStyle() {
        return (Style) getValue(leaderLineStyleProperty);
    }

    public LeaderLineType setLeaderLineType(LeaderLineType value) {
        setValue(leaderLineTypeProperty, value);
        return value;
    }

    public LeaderLineType getLeaderLineType() {
        return (LeaderLineType) getValue(leaderLineTypeProperty);
    }

    public double setLeaderLineMargin(double value) {
        setValue(leaderLineMarginProperty, value);
        return value;
    }

    public double getLeaderLineMargin() {
        return ((Double) getValue(leaderLineMarginProperty)).doubleValue();
    }

    public Object setToolTip(Object value) {
        setValue(toolTipProperty, value);
        return value;
    }

    public Object getToolTip() {
        return getValue(toolTipProperty);
    }

    public Object setExternalObject(Object value) {
        _externalObject = value;
        return value;
    }

    public Object getExternalObject() {
        return _externalObject;
    }

    /**
     * Reaches a case that runs renderChart and both selection syncs, since the split into slices
     * may change.
     */
    public double setOthersCategoryThreshold(double value) {
        setValue(othersCategoryThresholdProperty, value);
        return value;
    }

    public double getOthersCategoryThreshold() {
        return ((Double) getValue(othersCategoryThresholdProperty)).doubleValue();
    }

    public OthersCategoryType setOthersCategoryType(OthersCategoryType value) {
        setValue(othersCategoryTypeProperty, value);
        return value;
    }

    public OthersCategoryType getOthersCategoryType() {
        return (OthersCategoryType) getValue(othersCategoryTypeProperty);
    }

    public String setOthersCategoryText(String value) {
        setValue(othersCategoryTextProperty, value);
        return value;
    }

    public String getOthersCategoryText() {
        return (String) getValue(othersCategoryTextProperty);
    }

    public double setExplodedRadius(double value) {
        setValue(explodedRadiusProperty, value);
        return value;
    }

    public double getExplodedRadius() {
        return ((Double) getValue(explodedRadiusProperty)).doubleValue();
    }

    /**
     * Clamps ExplodedRadius to 0..1 and maps NaN, either infinity and negatives to 0: 1.5 gives 1,
     * -0.2 gives 0, 0.3 stays 0.3.
     */
    public double getActualExplodedRadius() {
        double exploded = this.getExplodedRadius();

        if (Double.isNaN(exploded) || Double.isInfinite(exploded) || exploded < 0.0) {
            return 0.0;
        }
        if (exploded > 1.0) {
            return 1.0;
        }
        return exploded;
    }

    public double setRadiusFactor(double value) {
        setValue(radiusFactorProperty, value);
        return value;
    }

    public double getRadiusFactor() {
        return ((Double) getValue(radiusFactorProperty)).doubleValue();
    }

    /**
     * Same clamp for RadiusFactor; 0 collapses every slice's radius to 0 in renderSlices, and
     * out-of-range values never reach the geometry.
     */
    public double getActualRadiusFactor() {
        double actual = this.getRadiusFactor();

        if (Double.isNaN(actual) || Double.isInfinite(actual) || actual < 0.0) {
            return 0.0;
        }
        if (actual > 1.0) {
            return 1.0;
        }
        return actual;
    }

    public boolean setAllowSliceSelection(boolean value) {
        setValue(allowSliceSelectionProperty, value);
        return value;
    }

    public boolean getAllowSliceSelection() {
        return ((Boolean) getValue(allowSliceSelectionProperty)).booleanValue();
    }

    public boolean setAllowSliceExplosion(boolean value) {
        setValue(allowSliceExplosionProperty, value);
        return value;
    }

    public boolean getAllowSliceExplosion() {
        return ((Boolean) getValue(allowSliceExplosionProperty)).booleanValue();
    }

    /**
     * Created at field initialisation so the constructor can attach to it; it may later be
     * replaced, or set to null, through setExplodedSlices.
     */
    private IndexCollection _explodedSlices = new IndexCollection();

    /**
     * Moves the exploded handler from the old collection to the new one; a null argument leaves
     * _explodedAttached false, so explodeSlice does nothing and prepareSlices marks no slice
     * exploded.
     */
    public IndexCollection setExplodedSlices(IndexCollection value) {
        if (_explodedSlices != null) {
            // Remove event
            _explodedSlices.setCollectionChanged(FunctionDelegate.remove(_explodedSlices.getCollectionChanged(),
                    _explodedIndicesChangedOverride));
        }

        _explodedAttached = false;

        _explodedSlices = value;

        if (_explodedSlices != null) {
            // Add event
            _explodedSlices.setCollectionChanged(FunctionDelegate.combine(_explodedSlices.getCollectionChanged(),
                    _explodedIndicesChangedOverride));
            _explodedAttached = true;
        }

        // Re-renders on every replacement, because the new collection may hold different indices
        // from the one it replaced.
        if (this.getAllowSliceExplosion()) {
            this.prepareSlices();
            this.prepareLabels();
            this.renderSlices();
            this.renderLabels();
        }

        return value;
    }

    public IndexCollection getExplodedSlices() {
        return _explodedSlices;
    }

    public LegendBase setLegend(LegendBase value) {
        setValue(legendProperty, value);
        return value;
    }

    public LegendBase getLegend() {
        return (LegendBase) getValue(legendProperty);
    }

    /**
     * Unlike most plain setters it raises a notification even when the value is unchanged.
     */
    public CreateCustomContentHandler setCreateLegendItemContent(CreateCustomContentHandler value) {
        CreateCustomContentHandler old = _createLegendItemContent;
        _createLegendItemContent = value;
        raisePropertyChanged(CreateLegendItemContentPropertyName, old, value);
        return value;
    }

    public CreateCustomContentHandler getCreateLegendItemContent() {
        return _createLegendItemContent;
    }

    public CustomContent setCurrentLegendItemContent(CustomContent value) {
        _currentLegendItemContent = value;
        return value;
    }

    public CustomContent getCurrentLegendItemContent() {
        return _currentLegendItemContent;
    }

    public CustomRenderingContainer setCurrentLegendBadge(CustomRenderingContainer value) {
        _currentLegendBadge = value;
        return value;
    }

    public CustomRenderingContainer getCurrentLegendBadge() {
        return _currentLegendBadge;
    }

    public RenderingContext setCurrentLegendBadgeRenderingContext(RenderingContext value) {
        _currentLegendBadgeRenderingContext = value;
        return value;
    }

    public RenderingContext getCurrentLegendBadgeRenderingContext() {
        return _currentLegendBadgeRenderingContext;
    }

    /**
     * Asks the view manager's factory for a new container on every call.
     */
    public CustomRenderingContainer createLegendBadgeContainer() {
        return this.getView().getViewManager().getCreateLegendBadgeContainer().invoke();
    }

    private LRUCache__2<Object, CustomContent> _items = null;

    /**
     * Caches legend content per data item in an LRU cache of capacity 100, created on first use,
     * so the same item reuses its content; the factory from setCreateLegendItemContent runs only
     * on a miss and must be set before one, or the invoke throws a NullPointerException.
     */
    public CustomContent getDiscreteLegendItem(DataContext dataContext) {
        if (_items == null) {
            _items = new LRUCache__2<>(new TypeInfo(Object.class), new TypeInfo(CustomContent.class), 100);
        }

        if (_items.containsKey(dataContext.getItem())) {
            return _items.getItem(dataContext.getItem());
        } else {
            CustomContent i = this.getCreateLegendItemContent().invoke();

            _items.setItem(dataContext.getItem(), i);

            return i;
        }
    }

    private LRUCache__2<Object, DiscreteLegendBadgeInformation> _badges = null;

    /**
     * Same caching for badges: a miss creates a badge container and stores its rendering context
     * with it, and a hit returns the stored pair as is.
     */
    public DiscreteLegendBadgeInformation getDiscreteLegendBadgeInfo(DataContext dataContext) {
        if (_badges == null) {
            _badges = new LRUCache__2<>(new TypeInfo(Object.class),
                    new TypeInfo(DiscreteLegendBadgeInformation.class), 100);
        }

        if (_badges.containsKey(dataContext.getItem())) {
            return _badges.getItem(dataContext.getItem());
        } else {
            DiscreteLegendBadgeInformation i = new DiscreteLegendBadgeInformation();

            i.setBadge(this.createLegendBadgeContainer());
            i.setContext(i.getBadge().getRenderingContext());

            _badges.setItem(dataContext.getItem(), i);

            return i;
        }
    }

    public double setLabelExtent(double value) {
        setValue(labelExtentProperty, value);
        return value;
    }

    public double getLabelExtent() {
        return ((Double) getValue(labelExtentProperty)).doubleValue();
    }

    public double setStartAngle(double value) {
        setValue(startAngleProperty, value);
        return value;
    }

    public double getStartAngle() {
        return ((Double) getValue(startAngleProperty)).doubleValue();
    }

    public SweepDirection setSweepDirection(SweepDirection value) {
        setValue(sweepDirectionProperty, value);
        return value;
    }

    public SweepDirection getSweepDirection() {
        return (SweepDirection) getValue(sweepDirectionProperty);
    }

    /**
     * Initialised at declaration so the constructor can attach its handler.
     */
    private IndexCollection _selectedSlices = new IndexCollection();

    /**
     * Detaches from the current collection before replacing it, which requires the current one to
     * be non-null; the new one may be null, in which case no handler is attached.
     */
    public IndexCollection setSelectedSlices(IndexCollection value) {
        // Remove event
        _selectedSlices.setCollectionChanged(FunctionDelegate.remove(_selectedSlices.getCollectionChanged(),
                _selectedIndicesChangedOverride));

        _selectedAttached = false;

        _selectedSlices = value;

        if (_selectedSlices != null) {
            // Add event
            _selectedSlices.setCollectionChanged(FunctionDelegate.combine(_selectedSlices.getCollectionChanged(),
                    _selectedIndicesChangedOverride));
            _selectedAttached = true;
        }

        // Selection affects slice styling, labels and legend badges, so the legend is rebuilt here
        // too, unlike in setExplodedSlices.
        if (this.getAllowSliceSelection()) {
            this.prepareSlices();
            this.prepareLabels();
            this.renderSlices();
            this.renderLabels();
            this.renderLegendItems();
        }

        return value;
    }

    public IndexCollection getSelectedSlices() {
        return _selectedSlices;
    }

    public Style setOthersCategoryStyle(Style value) {
        setValue(othersCategoryStyleProperty, value);
        return value;
    }

    public Style getOthersCategoryStyle() {
        return (Style) getValue(othersCategoryStyleProperty);
    }

    public Style setSelectedStyle(Style value) {
        setValue(selectedStyleProperty, value);
        return value;
    }

    public Style getSelectedStyle() {
        return (Style) getValue(selectedStyleProperty);
    }

    public Style setToolTipStyle(Style value) {
        setValue(toolTipStyleProperty, value);
        return value;
    }

    public Style getToolTipStyle() {
        return (Style) getValue(toolTipStyleProperty);
    }

    public BrushCollection setBrushes(BrushCollection value) {
        setValue(brushesProperty, value);
        return value;
    }

    public BrushCollection getBrushes() {
        return (BrushCollection) getValue(brushesProperty);
    }

    public BrushCollection setActualBrushes(BrushCollection value) {
        setValue(actualBrushesProperty, value);
        return value;
    }

    public BrushCollection getActualBrushes() {
        return (BrushCollection) getValue(actualBrushesProperty);
    }

    public BrushCollection setOutlines(BrushCollection value) {
        setValue(outlinesProperty, value);
        return value;
    }

    public BrushCollection getOutlines() {
        return (BrushCollection) getValue(outlinesProperty);
    }

    public BrushCollection setActualOutlines(BrushCollection value) {
        setValue(actualOutlinesProperty, value);
        return value;
    }

    public BrushCollection getActualOutlines() {
        return (BrushCollection) getValue(actualOutlinesProperty);
    }

    public String setLabelFormat(String value) {
        setValue(labelFormatProperty, value);
        return value;
    }

    public String getLabelFormat() {
        return (String) getValue(labelFormatProperty);
    }

    public Object[] setLabelFormatSpecifiers(Object[] value) {
        setValue(labelFormatSpecifiersProperty, value);
        return value;
    }

    public Object[] getLabelFormatSpecifiers() {
        return (Object[]) getValue(labelFormatSpecifiersProperty);
    }

    public String setOthersLabelFormat(String value) {
        setValue(othersLabelFormatProperty, value);
        return value;
    }

    public String getOthersLabelFormat() {
        return (String) getValue(othersLabelFormatProperty);
    }

    public Object[] setOthersLabelFormatSpecifiers(Object[] value) {
        setValue(othersLabelFormatSpecifiersProperty, value);
        return value;
    }

    public Object[] getOthersLabelFormatSpecifiers() {
        return (Object[]) getValue(othersLabelFormatSpecifiersProperty);
    }

    public String setLegendLabelFormat(String value) {
        setValue(legendLabelFormatProperty, value);
        return value;
    }

    public String getLegendLabelFormat() {
        return (String) getValue(legendLabelFormatProperty);
    }

    public Object[] setLegendLabelFormatSpecifiers(Object[] value) {
        setValue(legendLabelFormatSpecifiersProperty, value);
        return value;
    }

    public Object[] getLegendLabelFormatSpecifiers() {
        return (Object[]) getValue(legendLabelFormatSpecifiersProperty);
    }

    public String setLegendOthersLabelFormat(String value) {
        setValue(legendOthersLabelFormatProperty, value);
        return value;
    }

    public String getLegendOthersLabelFormat() {
        return (String) getValue(legendOthersLabelFormatProperty);
    }

    public Object[] setLegendOthersLabelFormatSpecifiers(Object[] value) {
        setValue(legendOthersLabelFormatSpecifiersProperty, value);
        return value;
    }

    public Object[] getLegendOthersLabelFormatSpecifiers() {
        return (Object[]) getValue(legendOthersLabelFormatSpecifiersProperty);
    }

    public DataTemplate setLegendItemTemplate(DataTemplate value) {
        setValue(legendItemTemplateProperty, value);
        return value;
    }

    public DataTemplate getLegendItemTemplate() {
        return (DataTemplate) getValue(legendItemTemplateProperty);
    }

    public DataTemplate setLegendItemBadgeTemplate(DataTemplate value) {
        setValue(legendItemBadgeTemplateProperty, value);
        return value;
    }

    public DataTemplate getLegendItemBadgeTemplate() {
        return (DataTemplate) getValue(legendItemBadgeTemplateProperty);
    }

    public DataTemplate setLabelTemplate(DataTemplate value) {
        setValue(labelTemplateProperty, value);
        return value;
    }

    public DataTemplate getLabelTemplate() {
        return (DataTemplate) Caster.dynamicCast(getValue(labelTemplateProperty), DataTemplate.class);
    }

    public boolean setIsDragInteractionEnabled(boolean value) {
        setValue(isDragInteractionEnabledProperty, value);
        return value;
    }

    public boolean getIsDragInteractionEnabled() {
        return ((Boolean) getValue(isDragInteractionEnabledProperty)).booleanValue();
    }

    public boolean setIsSurfaceInteractionDisabled(boolean value) {
        setValue(isSurfaceInteractionDisabledProperty, value);
        return value;
    }

    public boolean getIsSurfaceInteractionDisabled() {
        return ((Boolean) getValue(isSurfaceInteractionDisabledProperty)).booleanValue();
    }

    public boolean setShouldDisplayMockData(boolean value) {
        setValue(shouldDisplayMockDataProperty, value);
        return value;
    }

    public boolean getShouldDisplayMockData() {
        return ((Boolean) getValue(shouldDisplayMockDataProperty)).booleanValue();
    }

    public boolean setShouldUseSkeletonStyleForMockData(boolean value) {
        setValue(shouldUseSkeletonStyleForMockDataProperty, value);
        return value;
    }

    public boolean getShouldUseSkeletonStyleForMockData() {
        return ((Boolean) getValue(shouldUseSkeletonStyleForMockDataProperty)).booleanValue();
    }

    /**
     * Optional handler consulted by prepareLabels after the binding formatters; it receives a
     * PieChartFormatLabelEventArgs and the label it sets there becomes the label text.
     */
    public PieChartFormatLabelEventHandler formatLabel = null;

    public void setFormatLabel(PieChartFormatLabelEventHandler value) {
        this.formatLabel = value;
    }

    public PieChartFormatLabelEventHandler getFormatLabel() {
        return this.formatLabel;
    }

    /**
     * Legend counterpart used by renderLegendItems; it runs before the legend binding formatters,
     * which overwrite its result whenever they apply.
     */
    public PieChartFormatLabelEventHandler formatLegendLabel = null;

    public void setFormatLegendLabel(PieChartFormatLabelEventHandler value) {
        this.formatLegendLabel = value;
    }

    public PieChartFormatLabelEventHandler getFormatLegendLabel() {
        return this.formatLegendLabel;
    }

    protected boolean hasFormatLabel() {
        return this.getFormatLabel() != null;
    }

    protected boolean hasFormatLegendLabel() {
        return this.getFormatLegendLabel() != null;
    }

    /**
     * NaN stands for no explicit ratio; the PixelScalingRatio case clamps the value through
     * DeviceUtils and uses 1 whenever the result is NaN.
     */
    private double _pixelScalingRatio = Double.NaN;

    /**
     * Raises on every call, even for an unchanged value.
     */
    public double setPixelScalingRatio(double value) {
        double previous = _pixelScalingRatio;
        _pixelScalingRatio = value;

        this.raisePropertyChanged(PixelScalingRatioPropertyName, previous, _pixelScalingRatio);
        return value;
    }

    public double getPixelScalingRatio() {
        return _pixelScalingRatio;
    }

    /**
     * The effective ratio, 1 until the first PixelScalingRatio change; its own change notifies the
     * view.
     */
    private double _actualPixelScalingRatio = 1;

    public double setActualPixelScalingRatio(double value) {
        double previous = _actualPixelScalingRatio;
        _actualPixelScalingRatio = value;

        this.raisePropertyChanged(ActualPixelScalingRatioPropertyName, previous, _actualPixelScalingRatio);
        return value;
    }

    public double getActualPixelScalingRatio() {
        return _actualPixelScalingRatio;
    }

    public SliceSelectionMode setSelectionMode(SliceSelectionMode value) {
        setValue(selectionModeProperty, value);
        return value;
    }

    public SliceSelectionMode getSelectionMode() {
        return (SliceSelectionMode) getValue(selectionModeProperty);
    }

    /**
     * The write goes through the SelectedItem callback, which may cancel it and restore the
     * previous value.
     */
    public Object setSelectedItem(Object value) {
        setValue(selectedItemProperty, value);
        return value;
    }

    public Object getSelectedItem() {
        return getValue(selectedItemProperty);
    }

    /**
     * Private and called only by the constructor, so getSelectedItems is non-null after
     * construction.
     */
    private ObjectCollection setSelectedItems(ObjectCollection value) {
        _selectedItems = value;
        return value;
    }

    public ObjectCollection getSelectedItems() {
        return _selectedItems;
    }

    public LabelClickEventHandler labelClick = null;

    public void setLabelClick(LabelClickEventHandler value) {
        this.labelClick = value;
    }

    public LabelClickEventHandler getLabelClick() {
        return this.labelClick;
    }

    /**
     * Raises labelClick only when a handler is set; labelClicked reads the args back afterwards.
     */
    public void onLabelClick(Object sender, LabelClickEventArgs e) {
        if (this.getLabelClick() != null) {
            this.getLabelClick().invoke(sender, e);
        }
    }

    public SelectedItemChangingEventHandler selectedItemChanging = null;

    public void setSelectedItemChanging(SelectedItemChangingEventHandler value) {
        this.selectedItemChanging = value;
    }

    public SelectedItemChangingEventHandler getSelectedItemChanging() {
        return this.selectedItemChanging;
    }

    /**
     * Handlers may set cancel on the args; the SelectedItem callback reads that flag after this
     * returns.
     */
    public void onSelectedItemChanging(Object sender, SelectedItemChangingEventArgs e) {
        if (this.getSelectedItemChanging() != null) {
            this.getSelectedItemChanging().invoke(sender, e);
        }
    }

    public SelectedItemsChangingEventHandler selectedItemsChanging = null;

    public void setSelectedItemsChanging(SelectedItemsChangingEventHandler value) {
        this.selectedItemsChanging = value;
    }

    public SelectedItemsChangingEventHandler getSelectedItemsChanging() {
        return this.selectedItemsChanging;
    }

    public void onSelectedItemsChanging(Object sender, SelectedItemsChangingEventArgs e) {
        if (this.getSelectedItemsChanging() != null) {
            this.getSelectedItemsChanging().invoke(sender, e);
        }
    }

    public SelectedItemChangedEventHandler selectedItemChanged = null;

    public void setSelectedItemChanged(SelectedItemChangedEventHandler value) {
        this.selectedItemChanged = value;
    }

    public SelectedItemChangedEventHandler getSelectedItemChanged() {
        return this.selectedItemChanged;
    }

    public void onSelectedItemChanged(Object sender, SelectedItemChangedEventArgs e) {
        if (this.getSelectedItemChanged() != null) {
            this.getSelectedItemChanged().invoke(sender, e);
        }
    }

    public SelectedItemsChangedEventHandler selectedItemsChanged = null;

    public void setSelectedItemsChanged(SelectedItemsChangedEventHandler value) {
        this.selectedItemsChanged = value;
    }

    public SelectedItemsChangedEventHandler getSelectedItemsChanged() {
        return this.selectedItemsChanged;
    }

    public void onSelectedItemsChanged(Object sender, SelectedItemsChangedEventArgs e) {
        if (this.getSelectedItemsChanged() != null) {
            this.getSelectedItemsChanged().invoke(sender, e);
        }
    }

    public SliceClickEventHandler sliceClick = null;

    public void setSliceClick(SliceClickEventHandler value) {
        this.sliceClick = value;
    }

    public SliceClickEventHandler getSliceClick() {
        return this.sliceClick;
    }

    public void onSliceClick(Object sender, SliceClickEventArgs e) {
        if (this.getSliceClick() != null) {
            this.getSliceClick().invoke(sender, e);
        }
    }

    /**
     * Toggles membership of the slice's index in ExplodedSlices; each branch tests current
     * membership, so repeated calls with the same flag add or remove at most once, and each real
     * change fires the exploded handler, which re-prepares and re-renders while explosion is
     * allowed.
     */
    public void explodeSlice(Slice slice, boolean explode) {
        // nothing to do while no exploded collection is attached
        if (!_explodedAttached) {
            return;
        }

        if (!this.getExplodedSlices().contains(slice.getIndex()) && explode) {
            this.getExplodedSlices().add(slice.getIndex());
        }

        if (this.getExplodedSlices().contains(slice.getIndex()) && !explode) {
            this.getExplodedSlices().remove(slice.getIndex());
        }
    }

    public void selectSlice(Slice slice, boolean select) {
        // Prevent over-manipulation
        _stopSelectedItemsUpdate = true;

        // For a given flag only one of the two branches can act: select adds a missing index,
        // deselect removes a present one; the collection change then runs
        // selectedIndicesChangedOverride, which derives SelectedItem and SelectedItems from the
        // indices.
        if (!this.getSelectedSlices().contains(slice.getIndex()) && select) {
            this.getSelectedSlices().add(slice.getIndex());
        }

        if (this.getSelectedSlices().contains(slice.getIndex()) && !select) {
            this.getSelectedSlices().remove(slice.getIndex());
        }

        // Lowered after both changes; syncSelectionProperties, reached through the collection
        // handler, also raises and lowers this flag on its own.
        _stopSelectedItemsUpdate = false;
    }

    /**
     * Slice styling is entirely the view's job.
     */
    public void setSliceAppearance(Slice slice) {
        this.getView().setSliceAppearance(slice);
    }

    /**
     * Label text for a slice as the view resolves it; renderLegendItems uses it for item and
     * legend labels.
     */
    public Object getLabel(Slice slice) {
        return this.getView().getLabel(slice);
    }

    /**
     * Returns a zero-size rectangle at the origin for any slice and label position.
     */
    public Rect getSliceInnerBounds(Slice slice, LabelsPosition labelPosition) {
        return new Rect(0, 0, 0, 0);
    }

    /**
     * Decides whether a label's bounds lie wholly inside its slice: every corner must first be
     * within the slice radius of the slice origin, then, unless the slice is a full circle, every
     * corner's angle must fall between the slice's start and end. A label with no slice does not
     * fit.
     */
    public boolean fitsInsideBounds(PieLabel label, Point center) {
        Slice slice = label.getSlice();
        if (slice == null) {
            return false;
        }
        Point origin = slice.getSliceOrigin();
        // For counterclockwise slices the stored start angle is the larger one, so start and end
        // are swapped to keep a rising angular range.
        double sliceStartAngle = this
                .getSweepDirection() == SweepDirection.CLOCKWISE ? slice.getStartAngle() : slice.getEndAngle();
        double sliceEndAngle = this.getSweepDirection() == SweepDirection.CLOCKWISE ? slice.getEndAngle()
                : slice.getStartAngle();
        // The bounding angles are re-derived from rim points through findAngle, so they come out
        // on the same scale as the corner angles below whatever range the stored angles use.
        Point startPoint = GeometryUtil.findRadialPoint(origin, sliceStartAngle, slice.getRadius());
        Point endPoint = GeometryUtil.findRadialPoint(origin, sliceEndAngle, slice.getRadius());
        double startAngle = findAngle(startPoint.getX(), origin.getX(), startPoint.getY(), origin.getY());
        double endAngle = findAngle(endPoint.getX(), origin.getX(), endPoint.getY(), origin.getY());
        boolean isCircle = this.isCircle(slice);

        // check radial bounds first
        double topRightRadius = MathUtil.hypot(label.getBounds().getRight() - origin.getX(),
                label.getBounds().getTop() - origin.getY());
        // A corner farther than the radius from the slice origin lies outside the pie; only the
        // outer radius is checked here.
        if (topRightRadius > slice.getRadius()) {
            return false;
        }
        double bottomRightRadius = MathUtil.hypot(label.getBounds().getRight() - origin.getX(),
                label.getBounds().getBottom() - origin.getY());
        if (bottomRightRadius > slice.getRadius()) {
            return false;
        }
        double topLeftRadius = MathUtil.hypot(label.getBounds().getLeft() - origin.getX(),
                label.getBounds().getTop() - origin.getY());
        if (topLeftRadius > slice.getRadius()) {
            return false;
        }
        double bottomLeftRadius = MathUtil.hypot(label.getBounds().getLeft() - origin.getX(),
                label.getBounds().getBottom() - origin.getY());
        if (bottomLeftRadius > slice.getRadius()) {
            return false;
        }

        // A full 360 degree slice covers every direction, so the radial checks alone decide.
        if (isCircle) {
            return true;
        } else {
            // When the range wraps past 0 the start is moved below 0 to make the range continuous;
            // a slice from 330 to 30 becomes -30 to 30.
            boolean spansZeroPoint = false;
            if (startAngle > endAngle) {
                startAngle = startAngle - 360;
                spansZeroPoint = true;
            }

            double topRightAngle = findAngle(label.getBounds().getRight(), origin.getX(), label.getBounds().getTop(),
                    origin.getY());
            // In the wrapping case corner angles above 180 are moved down by 360, so a corner at
            // 350 becomes -10 and falls inside -30..30, while a corner at 20 stays 20 and a corner
            // at 200 becomes -160 and fails.
            if (spansZeroPoint && topRightAngle > 180 && topRightAngle < 360) {
                topRightAngle = topRightAngle - 360;
            }

            // top right
            if (topRightAngle < startAngle) {
                return false;
            } else if (topRightAngle > endAngle) {
                return false;
            }

            double bottomRightAngle = findAngle(label.getBounds().getRight(), origin.getX(),
                    label.getBounds().getBottom(), origin.getY());
            if (spansZeroPoint && bottomRightAngle > 180 && bottomRightAngle < 360) {
                bottomRightAngle = bottomRightAngle - 360;
            }

            // bottom right
            if (bottomRightAngle < startAngle) {
                return false;
            } else if (bottomRightAngle > endAngle) {
                return false;
            }

            double topLeftAngle = findAngle(label.getBounds().getLeft(), origin.getX(), label.getBounds().getTop(),
                    origin.getY());
            if (spansZeroPoint && topLeftAngle > 180 && topLeftAngle < 360) {
                topLeftAngle = topLeftAngle - 360;
            }

            // top left
            if (topLeftAngle < startAngle) {
                return false;
            } else if (topLeftAngle > endAngle) {
                return false;
            }

            double bottomLeftAngle = findAngle(label.getBounds().getLeft(), origin.getX(), label.getBounds().getBottom(),
                    origin.getY());
            if (spansZeroPoint && bottomLeftAngle > 180 && bottomLeftAngle < 360) {
                bottomLeftAngle = bottomLeftAngle - 360;
            }

            // bottom left
            if (bottomLeftAngle < startAngle) {
                return false;
            } else if (bottomLeftAngle > endAngle) {
                return false;
            }

            return true;
        }
    }

    /**
     * Rounds to five decimal places, so 359.9999999 becomes 360 and 12.3456789 becomes 12.34568;
     * prepareSlices rounds slice sweeps this way and isCircle compares the rounded sweep with 360.
     */
    public static double roundAngle(double angle) {
        return Math.round(angle * Math.pow(10, 5)) / Math.pow(10, 5);
    }

    /**
     * A slice counts as a full circle when its rounded sweep is exactly 360, as with a single kept
     * value that holds the whole total.
     */
    private boolean isCircle(Slice slice) {
        double angleMeasure = Math.abs(slice.getEndAngle() - slice.getStartAngle());
        if (roundAngle(angleMeasure) == 360) {
            return true;
        }
        return false;
    }

    /**
     * Returns the direction of point p from center c in degrees: the asin of dy over the distance
     * gives -90..90, a point left of the center is reflected as 180 minus that and a point right
     * of it gets 360 added, before GeometryUtil.simplifyAngle. For dy 30 at distance 60 (asin 30),
     * a point to the right gives 390 before simplification and one to the left gives 150.
     */
    private static double findAngle(double px, double cx, double py, double cy) {
        // A point equal to the center divides 0 by 0 here and yields NaN.
        double aasinInput = (py - cy) / MathUtil.hypot(px - cx, py - cy);
        double angle = 180 * Math.asin(aasinInput) / Math.PI;

        // now find the angle across 360
        if (px < cx) {
            // Points exactly above or below the center skip both adjustments and keep plus or
            // minus 90.
            angle = 180 - angle;
        }

        if (px > cx) {
            angle = 360 + angle;
        }

        // A point on the axis right of the center yields 360 plus 0, which is mapped to 0 before
        // simplification.
        if (angle == 360) {
            angle = 0;
        }

        return GeometryUtil.simplifyAngle(angle);
    }

    // This method sorts labels in descending y-axis value of the label's radial point
    // Also specifies the specific label edge used for evaluating collisions between two labels
    public static void sortLabels(List__1<PieLabel> labels) {
        // Sorts the list in place by the y of each label's radial point, using an exchange sort
        // that is quadratic in the label count. Keys are swapped whenever the earlier one is
        // greater or equal, so they end smallest first: keys 50, 20, 40 become 20, 40, 50, and
        // equal keys do not keep their order.
        double[] labelRadialY = new double[labels.getCount()];

        // Keys are computed once into a parallel array and swapped together with the labels, so
        // each key stays with its label.
        for (int i = 0; i < labels.getCount(); i++) {
            double radialY;
            // Reads the backing array directly, which holds valid labels for positions below
            // getCount.
            PieLabel label = labels.inner[i];
            Slice slice = label.getSlice();
            // The key uses slice.getOrigin and the label angle on the slice radius, not the
            // label's current bounds, so the order follows where each label points on the rim.
            Point radialPoint = GeometryUtil.findRadialPoint(slice.getOrigin(), label.getAngle(), slice.getRadius());
            radialY = radialPoint.getY();
            labelRadialY[i] = radialY;
        }

        for (int i = 0; i < labels.getCount(); i++) {
            for (int j = i + 1; j < labels.getCount(); j++) {
                if (labelRadialY[i] >= labelRadialY[j]) {
                    PieLabel tempLabel = labels.inner[i];
                    labels.inner[i] = labels.inner[j];
                    labels.inner[j] = tempLabel;
                    double tempY = labelRadialY[i];
                    labelRadialY[i] = labelRadialY[j];
                    labelRadialY[j] = tempY;
                }
            }
        }
    }

    // This method relies on the sorting above where label intersection is evaluated with the
    // application of the 'hit test' point which can be different for this specific series
    public void resolveCollisions(List__1<PieLabel> labels) {
        // quit if there are no labels
        if (labels.getCount() == 0) {
            return;
        }

        // Spreads overlapping outside labels of one side vertically, then hides or clips any that
        // leave the viewport horizontally. It expects the list already sorted by sortLabels and
        // takes radius and origin from the first label's slice for all of them, which matches
        // renderSlices giving every slice the same radius.
        double widthViewport = this.getView().getViewport().getWidth();
        double heightViewport = this.getView().getViewport().getHeight();

        int labelsCount = labels.getCount();
        double radius = labels.inner[0].getSlice().getRadius();
        Point origin = labels.inner[0].getSlice().getSliceOrigin();
        int collisionCounter = 0;
        // Counts only overlaps between neighbours in sorted order; the count only gates the
        // shifting below.
        for (int i = 0; i < labelsCount - 1; i++) {
            if (labels.inner[i].getBounds().intersectsWith(labels.inner[i + 1].getBounds())) {
                collisionCounter++;
            }
        }

        // The smallest height is used when clamping and centring shifted labels, and the total
        // height decides fit: if the labels together are taller than the viewport no shifting is
        // tried at all.
        double maxHeight = Double.NEGATIVE_INFINITY;
        double minHeight = Double.POSITIVE_INFINITY;
        double totalHeight = 0;

        IEnumerator__1<PieLabel> heightEnumerator = labels.getEnumerator();
        while (heightEnumerator.moveNext()) {
            PieLabel l = heightEnumerator.getCurrent();
            minHeight = Math.min(minHeight, l.getBounds().getHeight());
            maxHeight = Math.max(maxHeight, l.getBounds().getHeight());
            totalHeight = totalHeight + l.getBounds().getHeight();
        }

        // resolve collisions as long as the heights of the labels is less than available height
        // Otherwise really not much else we can do
        boolean fits = totalHeight > heightViewport ? false : true;

        // Shift intersecting labels down
        if (fits && collisionCounter > 0) {
            // Downward pass: whenever label i overlaps a later label j, j moves just below i
            // (bottom plus 0.01), capped at the viewport height minus the smallest label height,
            // and its x is recomputed to sit on the circle of radius plus LabelExtent. With radius
            // 100 and extent 10 that circle is 110; origin y 200 and new top 250 with smallest
            // height 20 give ydiff 60 and an x offset of sqrt(12100 - 3600), about 92.2.
            for (int i = 0; i < labelsCount - 1; i++) {
                for (int j = i + 1; j < labelsCount; j++) {
                    if (labels.inner[i].getBounds().intersectsWith(labels.inner[j].getBounds())) {
                        Rect bounds = labels.inner[j].getBounds();
                        // The Rect from getBounds is edited in place and then written back through
                        // setBounds once its x is also set.
                        bounds.setY(Math.min(labels.inner[i].getBounds().getBottom() + 0.01, heightViewport - minHeight));
                        double r2 = (radius + this.getLabelExtent());
                        double ydiff = Math.abs(origin.getY() - (bounds.getY() + minHeight / 2));
                        // The absolute value before sqrt keeps x defined when a label has been
                        // pushed farther from the origin vertically than the circle reaches.
                        double xPos = Math.sqrt(Math.abs(r2 * r2 - ydiff * ydiff));
                        double angle = GeometryUtil.simplifyAngle(labels.inner[j].getAngle());
                        // Labels pointing left (between 90 and 270 degrees) are mirrored left of
                        // the origin and offset by their width, so their right edge rather than
                        // their left sits on the circle.
                        if (angle > 90 && angle < 270) {
                            xPos = -1 * (xPos + bounds.getWidth());
                        }
                        bounds.setX(origin.getX() + xPos);
                        labels.inner[j].setBounds(bounds);
                    }
                }
            }
            // Now shift labels up
            for (int i = labelsCount - 1; i > 0; i--) {
                // Upward pass from the bottom: a label overlapping a later one moves just above it
                // (its top minus the smallest height minus 0.01), never above 0, with x recomputed
                // the same way, so labels piled against the bottom edge by the first pass can move
                // back up.
                for (int j = i - 1; j >= 0; j--) {
                    if (labels.inner[i].getBounds().intersectsWith(labels.inner[j].getBounds())) {
                        Rect bounds = labels.inner[j].getBounds();
                        bounds.setY(Math.max(labels.inner[i].getBounds().getTop() - minHeight - 0.01, 0));
                        double r2 = (radius + this.getLabelExtent());
                        double ydiff = Math.abs(origin.getY() - (bounds.getY() + minHeight / 2));
                        double xPos = Math.sqrt(Math.abs(r2 * r2 - ydiff * ydiff));
                        double angle = GeometryUtil.simplifyAngle(labels.inner[j].getAngle());
                        if (angle > 90 && angle < 270) {
                            xPos = -1 * (xPos + bounds.getWidth());
                        }
                        bounds.setX(origin.getX() + xPos);
                        labels.inner[j].setBounds(bounds);
                    }
                }
            }

        }

        // The horizontal fit runs for every label, whether or not any shifting happened above.
        IEnumerator__1<PieLabel> boundsEnumerator = labels.getEnumerator();
        while (boundsEnumerator.moveNext()) {
            PieLabel l = boundsEnumerator.getCurrent();
            Rect bounds = l.getBounds();

            // A label lying entirely right of the viewport or entirely left of 0 is collapsed
            // along with its leader line of the configured kind.
            if (bounds.getLeft() > widthViewport || bounds.getRight() < 0) {
                // Label does not fit in bounds, hide it
                l.setVisibility(Visibility.COLLAPSED);
                if (this.getLeaderLineType() == LeaderLineType.STRAIGHT) {
                    l.getLeaderLine().setVisibility(Visibility.COLLAPSED);
                } else {
                    l.getLeaderLinePath().setVisibility(Visibility.COLLAPSED);
                }
                continue;
            }

            if (bounds.getLeft() < 0) {
                // outside left edge, clip
                double diff = Math.abs(bounds.getX());
                // Clipping on the left moves the label to x 0 and keeps its width unless the
                // overflow exceeds it, so x -15 with width 40 becomes x 0 with width 40.
                bounds.setX(0);
                if (diff > bounds.getWidth()) {
                    bounds.setWidth(0);
                }
                l.setBounds(bounds);
            } else if (bounds.getRight() > widthViewport) {
                // outside right edge, clip
                double diff = (bounds.getRight() - widthViewport);
                // Clipping on the right shrinks the width by the overflow: viewport 300, x 280 and
                // width 40 give overflow 20 and width 20; an overflow beyond the width leaves
                // width 0.
                if (diff > bounds.getWidth()) {
                    bounds.setWidth(0);
                } else {
                    bounds.setWidth(bounds.getWidth() - diff);
                }
                l.setBounds(bounds);
            }
        }
    }

    /**
     * The action, position, count and property name are ignored here and the whole chart is
     * redrawn; a subclass may override this to react more narrowly.
     */
    protected void dataUpdatedOverride(FastItemsSourceEventAction action, int position, int count, String propertyName) {
        this.renderChart();
    }

    /**
     * Full refresh in dependency order: totals and indices, slice angles, label text (reads slice
     * angles), slice radius and origins (reads the panel size), label placement (reads slice
     * radius), legend entries, then the view redraw.
     */
    public void renderChart() {
        this.prepareData();
        this.prepareSlices();
        this.prepareLabels();
        this.renderSlices();
        this.renderLabels();
        this.renderLegendItems();
        this.getView().updateView();
    }

    /**
     * Rebuilds the totals and the split between regular and others slices: pass one sums every
     * positive finite value, pass two sends each to the others group or to the regular index list.
     * With values 50, 30, 18, 2 and the default PERCENT threshold 3 the total is 100, 2/100 = 0.02
     * is at most 0.03, so rows 0 to 2 become slices and row 3 goes to others with others total 2.
     */
    public void prepareData() {
        this.setTotal(0);
        this.setOthersTotal(0);
        this.getValueIndices().clear();
        this.getOthersValueIndices().clear();
        this.getOthers().clear();

        // With no source or an empty value column the lists stay cleared and both totals stay 0,
        // which the later steps treat as no slices.
        if (this.getActualItemsSource() == null || this.getFastItemsSource() == null || this.getValueColumn() == null
                || this.getValueColumn().getCount() == 0) {
            return;
        }

        IEnumerator__1<Double> valueEnumerator = this.getValueColumn().getEnumerator();
        while (valueEnumerator.moveNext()) {
            double d = valueEnumerator.getCurrent().doubleValue();
            // NaN, infinite, zero and negative values count nowhere: they add nothing to the total
            // and get neither a slice nor an others entry.
            if (Double.isNaN(d) || Double.isInfinite(d) || d <= 0) {
                continue;
            }

            this.setTotal(this.getTotal() + d);
        }

        for (int i = 0; i < this.getValueColumn().getCount(); i++) {
            double value = this.getValueColumn().getItem(i);
            boolean isInvalid = value <= 0;
            if (Double.isNaN(value) || Double.isInfinite(value) || isInvalid) {
                continue;
            }
            double percentage = getOthersCategoryType() == OthersCategoryType.PERCENT ? value / this.getTotal()
                    : value;
            // The test is at-or-below, so a value exactly at the threshold joins others; under
            // PERCENT a threshold of 0 sends nothing there, since every kept value is positive.
            if (percentage <= (getOthersCategoryType() == OthersCategoryType.PERCENT
                    ? (this.getOthersCategoryThreshold() / 100) : this.getOthersCategoryThreshold())) {
                this.setOthersTotal(this.getOthersTotal() + value);
                this.getOthersValueIndices().add(i);
                // The others list keeps source items, not values; they become the others slice's
                // data context and what selection sync selects.
                this.getOthers().addObject(this.getFastItemsSource().getItem(i));
            } else {
                this.getValueIndices().add(i);
            }
        }
    }

    /**
     * Gives each slice its angles, index, data context and selection and explosion state. Sweeps
     * are |value| x 360 / total, rounded to five decimals, and accumulate from the actual start
     * angle with the others slice last: total 100 with values 50, 30, 18 and others 2 from 0 gives
     * 0-180, 180-288, 288-352.8 and 352.8-360.
     */
    public void prepareSlices() {
        if (this.getActualItemsSource() == null || this.getFastItemsSource() == null) {
            // Without a source the slice pool count drops to 0 and nothing else is prepared.
            this.slices.setCount(0);
            return;
        }

        int count = this.getValueIndices().getCount();
        boolean hasOthers = this.getOthersValueIndices().getCount() > 0;
        // Counterclockwise sweeps subtract instead, so the same data gives 0 to -180, -180 to -288
        // and so on.
        double lastAngle = roundAngle(this.getActualStartAngle());
        double endAngle = roundAngle(this.getActualStartAngle());

        if (hasOthers) {
            count += 1;
        }

        // The stored count includes the others slice.
        this.setTotalSliceCount(count);

        double value;
        boolean isOthersSlice;
        for (int i = 0; i < count; i++) {
            if (i == count - 1 && hasOthers) {
                value = this.getOthersTotal();
                isOthersSlice = true;
            } else {
                // The value comes from the source row mapped through _valueIndices, not from
                // position i.
                value = this.getValueColumn().getItem(this.getValueIndices().inner[i]);
                isOthersSlice = false;
            }
            if (this.getSweepDirection() == SweepDirection.CLOCKWISE) {
                endAngle = lastAngle + roundAngle(Math.abs(value) * 360 / this.getTotal());
            } else {
                endAngle = lastAngle - roundAngle(Math.abs(value) * 360 / this.getTotal());
            }
            Slice slice = this.slices.getItem(i);
            // The suspend flag is held on while geometry and state are set and released after the
            // last property.
            slice.setSuspendCreation(true);
            slice.setStartAngle(lastAngle);
            slice.setEndAngle(endAngle);
            slice.setInnerExtentStart(this.getActualInnerExtent());
            slice.setInnerExtentEnd(this.getActualInnerExtent());
            slice.setIsOthersSlice(isOthersSlice);
            slice.setExplodedRadius(this.getActualExplodedRadius());
            slice.setIndex(i);
            // The others slice's data context is the whole others list, which
            // syncSelectionProperties relies on when it expands that slice into items.
            slice.setDataContext(isOthersSlice ? this.getOthers() : this.getFastItemsSource().getItem(this.getValueIndices().inner[i]));
            // The slice selector sets the slice's selection state from the current selection.
            this.getSliceSelector().setSliceSelectionState(slice);
            slice.setIsExploded(_explodedAttached ? this.getExplodedSlices().contains(i) : false);
            slice.setSuspendCreation(false);

            lastAngle = endAngle;
        }
        // The pool count is set to exactly the slices filled in this pass, whatever a previous
        // pass used.
        this.slices.setCount(count);
    }

    /**
     * OthersCategoryText wins whenever it is non-null, even if empty; otherwise the localized
     * string, or 'Others' when that is null or whitespace.
     */
    private String resolveOthersCategoryText() {
        String defaultOthersCategoryText = this.getSRProvider().getPieChart_Others();
        if (StringHelper.isNullOrWhitespace(defaultOthersCategoryText)) {
            defaultOthersCategoryText = "Others";
        }

        return this.getOthersCategoryText() != null ? this.getOthersCategoryText() : defaultOthersCategoryText;
    }

    /**
     * Works out, slice by slice in prepareSlices order, the label text and legend label, creating
     * and measuring a PieLabel when the label column has rows. It reads slices.getItem(i) for
     * angles and percentages, so prepareSlices must already have run for the same data.
     */
    public void prepareLabels() {
        if (this.getActualItemsSource() == null || this.getFastItemsSource() == null) {
            this.labels.setCount(0);
            return;
        }

        if (this.getLabelColumn() == null || this.getLabelColumn().getCount() == 0
                || this.getLabelsPosition() == LabelsPosition.NONE) {
            this.labels.setCount(0);
            // still need to fill in legend label(s)
        }

        // Same count rule as prepareSlices: regular slices plus one when any others row exists.
        int count = this.getValueIndices().getCount();
        Object label = null;
        boolean isOthersSlice;
        if (this.getOthersValueIndices().getCount() > 0) {
            count += 1;
        }

        String str = null;
        Object legendLabelSrc = null;
        int labelCount = 0;
        // Lets the view prepare for measuring before label bounds are requested below.
        this.getView().labelPreMeasure();

        for (int i = 0; i < count; i++) {
            isOthersSlice = false;
            legendLabelSrc = null;
            label = null;
            str = "";
            // Others slice: the label starts as the others text and goes to the first formatter
            // that applies.
            if (i == count - 1 && this.getOthersValueIndices().getCount() > 0) {
                String othersText = this.resolveOthersCategoryText();
                label = othersText;
                isOthersSlice = true;

                // A data context is built only when some formatter could use it; _bindingFormatter
                // never applies here because the slice is the others slice, so the others binding
                // formatter and then FormatLabel are the candidates.
                if (this.hasFormatLabel() || this.getBindingFormatter() != null
                        || this.getOthersBindingFormatter() != null) {
                    PieSliceDataContext dc = new PieSliceDataContext();
                    dc.setSeries(this);
                    // isOthersSlice is true in this branch, so the item is always the others list.
                    dc.setItem(isOthersSlice ? this.getOthers()
                            : this.getFastItemsSource().getItem(this.getValueIndices().inner[i]));
                    dc.setPercentValue(
                            this.getPercentValue(this.slices.getItem(i)));
                    dc.setIsOthersSlice(isOthersSlice);
                    if (label != null) {
                        dc.setItemLabel(label.toString());
                        dc.setLegendLabel(label.toString());
                    }
                    if (this.getBindingFormatter() != null && !isOthersSlice) {
                        label = this.getBindingFormatter().format(dc);
                    } else if (this.getOthersBindingFormatter() != null && isOthersSlice) {
                        label = this.getOthersBindingFormatter().format(dc);
                    } else if (this.hasFormatLabel()) {
                        PieChartFormatLabelEventArgs args = new PieChartFormatLabelEventArgs();
                        args.setItem(dc);
                        args.setLabel(label != null ? label.toString() : null);
                        // The handler receives the others text as its starting label and may
                        // replace it.
                        this.getFormatLabel().invoke(this, args);
                        label = args.getLabel();
                    }
                }

                // A null result from a formatter or handler falls back to the others text.
                str = label != null ? label.toString() : this.resolveOthersCategoryText();
            } else {
                // A raw label comes from the label column only when it has at least as many rows
                // as there are regular slices, so 3 slices with a 2-row column get no label; the
                // row read is the mapped source index.
                label = this.getLabelColumn() != null && this.getLabelColumn().getCount() >= this.getValueIndices().getCount() ? this.getLabelColumn().getItem(this.getValueIndices().inner[i]) : null;
                // The legend label source is read whenever the legend column has any rows.
                legendLabelSrc = this.getLegendLabelColumn() != null && this.getLegendLabelColumn().getCount() > 0 ? this.getLegendLabelColumn().getItem(this.getValueIndices().inner[i]) : null;
                // In this branch isOthersSlice is false, so the row's item is used and
                // _bindingFormatter is preferred over FormatLabel.
                if (this.hasFormatLabel() || this.getBindingFormatter() != null
                        || this.getOthersBindingFormatter() != null) {
                    PieSliceDataContext dc = new PieSliceDataContext();
                    dc.setSeries(this);
                    dc.setItem(isOthersSlice ? this.getOthers()
                            : this.getFastItemsSource().getItem(this.getValueIndices().inner[i]));
                    dc.setItemLabel(label != null ? label.toString() : null);
                    // The legend label falls back to the item label when there is no legend column
                    // value.
                    dc.setLegendLabel((legendLabelSrc != null ? legendLabelSrc.toString()
                            : label != null ? label.toString() : null));
                    dc.setPercentValue(
                            this.getPercentValue(this.slices.getItem(i)));
                    dc.setIsOthersSlice(isOthersSlice);
                    Object newLabel = null;

                    if ((this.getBindingFormatter() != null && !isOthersSlice)
                            || (this.getOthersBindingFormatter() != null && isOthersSlice)) {
                        newLabel = isOthersSlice ? this.getOthersBindingFormatter().format(dc) : this.getBindingFormatter().format(dc);
                    } else if (this.hasFormatLabel()) {
                        PieChartFormatLabelEventArgs args = new PieChartFormatLabelEventArgs();
                        args.setItem(dc);
                        // Here the FormatLabel handler starts from a null label, unlike in the
                        // others branch.
                        args.setLabel(null);
                        this.getFormatLabel().invoke(this, args);
                        newLabel = args.getLabel();
                    }

                    // A formatter or handler that returns null falls back to the raw label column
                    // value.
                    if (newLabel == null && this.getLabelColumn() != null && this.getLabelColumn().getCount() > 0) {
                        newLabel = this.getLabelColumn().getItem(this.getValueIndices().inner[i]);
                    }

                    label = newLabel;
                }
                str = label != null ? label.toString() : null;
            }

            // Labels are created only with a non-empty label column; they are numbered by slice,
            // so without that column labelCount stays 0 and the label pool ends empty.
            if (this.getLabelColumn() != null && this.getLabelColumn().getCount() > 0) {
                PieLabel pieLabel = this.labels.getItem(i);
                Slice itemSlice = this.slices.getItem(i);

                itemSlice.setLabel(pieLabel);
                // The label angle is the middle of the slice, passed through simplifyAngle: a
                // slice from 288 to 352.8 gets 320.4.
                pieLabel.setAngle(GeometryUtil.simplifyAngle((itemSlice.getStartAngle() + itemSlice.getEndAngle()) / 2));
                pieLabel.setSlice(itemSlice);
                // A new TextBlock is built on every pass and handed to the label.
                TextBlock textBlock = new TextBlock();
                textBlock.setText(str);
                pieLabel.setLabel(textBlock);
                // create default label content when no template is specified
                if (this.getLabelTemplate() == null) {
                    // With a LabelTemplate present, neither the data context nor the default
                    // content is set here.
                    pieLabel.setDataContext(isOthersSlice ? this.getOthers()
                            : this.getFastItemsSource().getItem(this.getValueIndices().inner[i]));
                    pieLabel.createContent(this.getView());
                }
                // Made visible here; renderLabels may collapse it again.
                pieLabel.setVisibility(Visibility.VISIBLE);
                // renderLabels keeps the width and height from these bounds and replaces the
                // position.
                pieLabel.setBounds(this.getView().getLabelBounds(pieLabel));
                labelCount = labelCount + 1;
            }

            // The legend label is stored on the slice, or null when the row has none, whether or
            // not a label was created for it.
            if (this.getLegendLabelColumn() != null && this.getLegendLabelColumn().getCount() > 0) {
                // Need to set legend label use by ssdc
                Slice itemSlice = this.slices.getItem(i);
                String s = legendLabelSrc != null ? legendLabelSrc.toString() : null;
                itemSlice.setLegendLabel(s);
            }
        } // end for loop per slice

        // The label pool count is set to the labels filled in this pass.
        this.labels.setCount(labelCount);
    }

    public Rect setViewport(Rect value) {
        _viewport = value;
        return value;
    }

    public Rect getViewport() {
        return _viewport;
    }

    /**
     * Sizes and centres the slices in the view's panel: the radius is RadiusFactor times half the
     * smaller side, reduced when half the thicker of the unselected and selected strokes would
     * reach past that half side. A 300 by 300 panel with factor 1 and stroke 4 gives max radius
     * 150 and padding 2, so the radius becomes 148.
     */
    public void renderSlices() {
        if (this.getActualItemsSource() == null || this.getFastItemsSource() == null) {
            return;
        }

        // updatePieViewport returns the panel size used for everything below, including the stored
        // viewport.
        Size panelSize = this.getView().updatePieViewport();
        this.setViewport(new Rect(0, 0, panelSize.getWidth(), panelSize.getHeight()));
        double strokeThickness = this.getView().getUnselectedStrokeThickness();
        double selectedStrokeThickness = this.getView().getStrokeThicknessFromStyle(this.getSelectedStyle());
        // A NaN stroke thickness from the style counts as 0.
        double unselectedWidth = Double.isNaN(strokeThickness) ? 0 : strokeThickness / 2;
        double selectedWidth = Double.isNaN(selectedStrokeThickness) ? 0 : selectedStrokeThickness / 2;
        double padding = Math.max(selectedWidth, unselectedWidth);
        double maxRadius = Math.min(panelSize.getWidth() / 2, panelSize.getHeight() / 2);
        Point origin = new Point(panelSize.getWidth() / 2, panelSize.getHeight() / 2);
        double radius = this.getActualRadiusFactor() * maxRadius;
        double radiusWithPadding = radius + padding;
        if (radiusWithPadding > maxRadius) {
            radius = radius - (radiusWithPadding - maxRadius);
        }

        // Only active slices, the ones kept by the last prepareSlices count, are updated.
        IEnumerator__1<Slice> sliceEnumerator = this.slices.getActive().getEnumerator();
        while (sliceEnumerator.moveNext()) {
            Slice slice = sliceEnumerator.getCurrent();
            // The exploded origin is offset along the unsimplified middle angle by radius times
            // the clamped exploded radius, for example 148 x 0.2 = 29.6.
            double angle = (slice.getStartAngle() + slice.getEndAngle()) / 2;
            Point explodedOrigin = GeometryUtil.findCenter(panelSize.getWidth(), panelSize.getHeight(), true, angle,
                    radius * this.getActualExplodedRadius());
            // Every slice gets the same origin and radius; the exploded origin is stored beside
            // them and the view's appearance update decides what is drawn.
            slice.setSuspendCreation(true);
            slice.setInnerExtentStart(this.getActualInnerExtent());
            slice.setInnerExtentEnd(this.getActualInnerExtent());
            slice.setRadius(radius);
            slice.setExplodedRadius(this.getActualExplodedRadius());
            slice.setOrigin(origin);
            slice.setExplodedOrigin(explodedOrigin);
            this.setSliceAppearance(slice);
            slice.setSuspendCreation(false);
        }
        this.getView().updateView();

    }

    /**
     * Chooses a placement for each label from LabelsPosition and files it into one of four groups:
     * centred, inside end, or outside on the right or the left. Only the outside groups go through
     * collision resolution and leader-line updates. CENTER and INSIDE_END keep their spot and
     * collapse labels that do not fit, BEST_FIT tries centre, inside end, then outside, and
     * OUTSIDE_END goes straight outside.
     */
    public void renderLabels() {
        double widthViewport = this.getView().getViewport().getWidth();
        double heightViewport = this.getView().getViewport().getHeight();

        // Before the view has a size there is nothing to place against, so it returns without
        // touching the labels.
        if (heightViewport == 0 || widthViewport == 0) {
            return;
        }

        // With no labels, or with NONE, the pool is emptied, which also drops labels prepared
        // earlier.
        if (this.labels.getActive().getCount() == 0 || this.getLabelsPosition() == LabelsPosition.NONE) {
            this.labels.setCount(0);
            return;
        }

        List__1<PieLabel> rightLabels = new List__1<>(new TypeInfo(PieLabel.class));
        List__1<PieLabel> leftLabels = new List__1<>(new TypeInfo(PieLabel.class));
        List__1<PieLabel> quadrant1to2Center = new List__1<>(new TypeInfo(PieLabel.class));
        List__1<PieLabel> quadrant2to4Center = new List__1<>(new TypeInfo(PieLabel.class));

        IEnumerator__1<PieLabel> labelEnumerator = this.labels.getActive().getEnumerator();
        while (labelEnumerator.moveNext()) {
            PieLabel label = labelEnumerator.getCurrent();
            Slice labelSlice = label.getSlice();
            // If a slice exists in the pool but doesn't exist globally any longer, skip
            if (labelSlice == null) {
                continue;
            }

            // Geometry is measured from the slice's own origin; width and height come from the
            // bounds prepareLabels measured.
            Point origin = labelSlice.getSliceOrigin();
            double labelWidth = label.getBounds().getWidth();
            double labelHeight = label.getBounds().getHeight();

            // This section is only supposed to check for label fits inside located at the 'center' of the slice
            if (this.getLabelsPosition() == LabelsPosition.CENTER
                    || this.getLabelsPosition() == LabelsPosition.BEST_FIT) {
                // The centre spot sits halfway across the ring between the inner radius (inner
                // extent percent of the radius) and the outer radius: radius 100 with inner extent
                // 40 gives 40 and a label radius of 70, and with no hole it is half the radius.
                double innerRadius = (labelSlice.getRadius() * labelSlice.getInnerExtentStart()) / 100;
                double labelAngleRadius = labelSlice.getRadius()
                        - ((labelSlice.getRadius() - innerRadius) / 2);
                Point point = GeometryUtil.findRadialPoint(origin, label.getAngle(), labelAngleRadius);
                label.setBounds(new Rect(point.getX() - labelWidth / 2, point.getY() - labelHeight / 2, labelWidth, labelHeight));
                // pass through if not fit inside in doughnut center in best-fit case
                boolean fitsInside = this.fitsInsideBounds(label, point);
                // CENTER keeps every label here and collapses those that do not fit; under
                // BEST_FIT a label that does not fit falls through to the next attempt.
                if (fitsInside || this.getLabelsPosition() == LabelsPosition.CENTER) {
                    // set initial color if available
                    if (this.getActualLabelInnerColor() != null) {
                        // The inner color becomes the slice's foreground; with none, clearing the
                        // local value lets the default apply.
                        labelSlice.setForeground(this.getActualLabelInnerColor());
                    } else {
                        labelSlice.clearValue(Slice.foregroundProperty);
                    }
                    labelSlice.setLabelInside(true);
                    quadrant1to2Center.add(label);
                    label.setActualLabelPosition(LabelsPosition.CENTER);
                    // Labels placed inside a slice never show a leader line.
                    if (label.getSlice().getOwner().getLeaderLineType() == LeaderLineType.STRAIGHT) {
                        label.getLeaderLine().setVisibility(Visibility.COLLAPSED);
                    } else {
                        label.getLeaderLinePath().setVisibility(Visibility.COLLAPSED);
                    }
                    if (!fitsInside && this.getLabelsPosition() == LabelsPosition.CENTER) {
                        label.setVisibility(Visibility.COLLAPSED);
                    } else {
                        label.setVisibility(Visibility.VISIBLE);
                    }
                    continue;

                }
            }

            if (this.getLabelsPosition() == LabelsPosition.INSIDE_END
                    || this.getLabelsPosition() == LabelsPosition.BEST_FIT) {
                // Inside end puts the label so that its outer corner meets the rim and then pulls
                // it 5 units inward, as findLabelOffset computes.
                double labelAngleRadius = findLabelOffset(origin, labelSlice.getRadius(), label);
                Point point = GeometryUtil.findRadialPoint(origin, label.getAngle(), labelAngleRadius);

                // Check if label fits entirely within the slice Bounds
                label.setBounds(new Rect(point.getX() - labelWidth / 2, point.getY() - labelHeight / 2, labelWidth, labelHeight));

                // Same fit test and outcomes as the centre case, for INSIDE_END and for the second
                // BEST_FIT attempt.
                boolean fitsInside = this.fitsInsideBounds(label, point);
                if (fitsInside || this.getLabelsPosition() == LabelsPosition.INSIDE_END) {
                    // set initial color if available
                    if (this.getActualLabelInnerColor() != null) {
                        labelSlice.setForeground(this.getActualLabelInnerColor());
                    } else {
                        labelSlice.clearValue(Slice.foregroundProperty);
                    }
                    labelSlice.setLabelInside(true);
                    quadrant2to4Center.add(label);
                    label.setActualLabelPosition(LabelsPosition.INSIDE_END);
                    if (label.getSlice().getOwner().getLeaderLineType() == LeaderLineType.STRAIGHT) {
                        label.getLeaderLine().setVisibility(Visibility.COLLAPSED);
                    } else {
                        label.getLeaderLinePath().setVisibility(Visibility.COLLAPSED);
                    }
                    if (!fitsInside && this.getLabelsPosition() == LabelsPosition.INSIDE_END) {
                        label.setVisibility(Visibility.COLLAPSED);
                    } else {
                        label.setVisibility(Visibility.VISIBLE);
                    }
                    continue;

                }
            }

            // Put label outside at end no matter what
            if (this.getActualLabelOuterColor() != null) {
                // Outside labels use the outer color and mark the slice as having its label
                // outside.
                labelSlice.setForeground(this.getActualLabelOuterColor());
            } else {
                labelSlice.clearValue(Slice.foregroundProperty);
            }
            labelSlice.setLabelInside(false);

            // Label does not fit within the Bounds
            // Always place on first pass in roughly the correct position
            Point point = GeometryUtil.findRadialPoint(origin, label.getAngle(),
                    labelSlice.getRadius() + this.getLabelExtent());

            // Outside labels stay visible here; resolveCollisions may still collapse them
            // horizontally.
            label.setActualLabelPosition(LabelsPosition.OUTSIDE_END);
            label.setVisibility(Visibility.VISIBLE);
            label.updateCascadingLeaderLineStroke();

            // The label is anchored by the corner nearest the pie: for angles 0 to 90 its top-left
            // sits on the point, 90 to 180 its top-right, 180 to 270 its bottom-right, and from
            // 270 on its bottom-left. Angles below 90 or from 270 on join the right group, the
            // rest the left.
            if (label.getAngle() < 90 && label.getAngle() >= 0) {
                label.setBounds(new Rect(point.getX(), point.getY(), labelWidth, labelHeight));
                rightLabels.add(label);
            } else if (label.getAngle() < 180 && label.getAngle() >= 90) {
                label.setBounds(new Rect(point.getX() - labelWidth, point.getY(), labelWidth, labelHeight));
                leftLabels.add(label);
            } else if (label.getAngle() < 270 && label.getAngle() >= 180) {
                label.setBounds(new Rect(point.getX() - labelWidth, point.getY() - labelHeight, labelWidth, labelHeight));
                leftLabels.add(label);
            } else {
                label.setBounds(new Rect(point.getX(), point.getY() - labelHeight, labelWidth, labelHeight));
                rightLabels.add(label);
            }
            // Each outside label is clamped vertically into the viewport before the collision
            // passes run.
            if (label.getBounds().getY() < 0) {
                label.setBounds(new Rect(label.getBounds().getX(), 0, label.getBounds().getWidth(),
                        label.getBounds().getHeight()));
            }
            if (label.getBounds().getBottom() > heightViewport) {
                label.setBounds(new Rect(label.getBounds().getX(),
                        (heightViewport - label.getBounds().getHeight()), label.getBounds().getWidth(),
                        label.getBounds().getHeight()));
            }

        }

        // Sort labels to deconflict, then resolve overlaps on each side
        sortLabels(rightLabels);
        // Each side is sorted and resolved on its own, so a right label and a left label are never
        // moved against each other.
        resolveCollisions(rightLabels);

        sortLabels(leftLabels);
        resolveCollisions(leftLabels);

        // Register result of resolveCollisions to actual bounds
        IEnumerator__1<PieLabel> centerEnumerator = quadrant1to2Center.getEnumerator();
        // Centred and inside-end labels are committed exactly as computed.
        while (centerEnumerator.moveNext()) {
            PieLabel rect = centerEnumerator.getCurrent();
            this.getView().updateLabelPosition(rect, rect.getBounds().getX(), rect.getBounds().getY());
        }

        IEnumerator__1<PieLabel> insideEndEnumerator = quadrant2to4Center.getEnumerator();
        while (insideEndEnumerator.moveNext()) {
            PieLabel rect = insideEndEnumerator.getCurrent();
            this.getView().updateLabelPosition(rect, rect.getBounds().getX(), rect.getBounds().getY());
        }

        IEnumerator__1<PieLabel> rightEnumerator = rightLabels.getEnumerator();
        while (rightEnumerator.moveNext()) {
            PieLabel rect = rightEnumerator.getCurrent();
            this.getView().updateLabelPosition(rect, rect.getBounds().getX(), rect.getBounds().getY());

            // Outside labels get their leader line of the configured kind updated once their final
            // position is known.
            if (rect.getSlice().getOwner().getLeaderLineType() == LeaderLineType.STRAIGHT) {
                rect.updateLeaderLine();
            } else {
                rect.updateLeaderLinePath();
            }

        }

        IEnumerator__1<PieLabel> leftEnumerator = leftLabels.getEnumerator();
        while (leftEnumerator.moveNext()) {
            PieLabel rect = leftEnumerator.getCurrent();
            this.getView().updateLabelPosition(rect, rect.getBounds().getX(), rect.getBounds().getY());

            if (rect.getSlice().getOwner().getLeaderLineType() == LeaderLineType.STRAIGHT) {
                rect.updateLeaderLine();
            } else {
                rect.updateLeaderLinePath();
            }

        }

        this.getView().updateView();
    }

    /**
     * Returns how far from the centre a label's centre should sit so that its outer corner touches
     * the circle of the given radius, minus 5. The corner offset from getCollisionPoint subtends
     * an angle with the label direction; that angle, scaled by corner distance over radius,
     * approximates the arc the corner covers on the rim, and the label direction is turned by it
     * before the rim point is taken.
     */
    private static double findLabelOffset(Point center, double radius, PieLabel label) {
        // Find the uniform vector of the label angle direction
        double radians = label.getAngle() * Math.PI / 180.0d;
        // Unit vector along the label angle, placed at the origin so its angle can be compared
        // with the corner vector's.
        Point labelAngleMarker = GeometryUtil.findRadialPoint(new Point(0, 0), label.getAngle(), 1);
        // Find the intersection angle (arc over radius of circle) relative to the uniform vector
        Point collisionPoint = getCollisionPoint(label);
        // For a 40 by 20 label at angle 0 the corner is (20, 10), at distance about 22.36 with
        // unit vector (0.894, 0.447); the angle between that and the label direction is about
        // 0.464 rad, which on radius 100 scales to about 0.104 rad, roughly 5.9 degrees.
        double vectorDistance = Math.sqrt(collisionPoint.getX() * collisionPoint.getX()
                + collisionPoint.getY() * collisionPoint.getY());
        Point labelVector = new Point(collisionPoint.getX() / vectorDistance, collisionPoint.getY() / vectorDistance);
        double angleRemaining = getAngleBetween(labelAngleMarker, labelVector) * (vectorDistance / radius);
        // Move the bounds rect to edge of circle
        double angleTo = GeometryUtil.getAngleTo(new Point(0, 0), labelAngleMarker);

        // The turn becomes negative when the corner vector's angle is below the label direction's,
        // so the rim point is taken on the same side as the corner.
        if (GeometryUtil.getAngleTo(new Point(0, 0), labelVector) < angleTo) {
            angleRemaining = -angleRemaining;
        }

        radians = radians + angleRemaining;
        double degrees = radians * 180.0d / Math.PI;
        Point edgePoint = GeometryUtil.findRadialPoint(center, degrees, radius);

        // Now move the original label bounds to the same distance away as edge point
        Point centerPoint = getCenterFromCollisionPoint(label, edgePoint);
        // The label centre is the rim point moved back by the corner offset, and its distance from
        // the centre, less the 5 unit margin, is the result.
        double labelDistance = Math.sqrt((centerPoint.getX() - center.getX()) * (centerPoint.getX() - center.getX())
                + (centerPoint.getY() - center.getY()) * (centerPoint.getY() - center.getY()));
        return labelDistance - 5;
    }

    /**
     * Inverse of getCollisionPoint: subtracts the same corner offset from the target, so for
     * angles 0 to 90 the centre is the target minus (half width, half height).
     */
    private static Point getCenterFromCollisionPoint(PieLabel label, Point target) {
        double angle = GeometryUtil.simplifyAngle(label.getAngle());
        double width = label.getBounds().getWidth();
        double height = label.getBounds().getHeight();
        double halfWidth = width / 2;
        double halfHeight = height / 2;
        if (angle >= 0 && angle <= 90) {
            return new Point(target.getX() - halfWidth, target.getY() - halfHeight);
        } else if (angle >= 90 && angle <= 180) {
            return new Point(target.getX() + halfWidth, target.getY() - halfHeight);
        } else if (angle >= 180 && angle <= 270) {
            return new Point(target.getX() + halfWidth, target.getY() + halfHeight);
        } else {
            return new Point(target.getX() - halfWidth, target.getY() + halfHeight);
        }
    }

    /**
     * Angle in radians between two vectors, 0 to pi, from the arccosine of their normalized dot
     * product; a zero-length vector makes it NaN.
     */
    private static double getAngleBetween(Point a, Point b) {
        return Math.acos((a.getX() * b.getX() + a.getY() * b.getY()) / (Math.sqrt(a.getX() * a.getX() + a.getY() * a.getY()) * Math.sqrt(b.getX() * b.getX() + b.getY() * b.getY())));
    }

    /**
     * Picks the corner offset from the label centre that lies in the label's own direction
     * quadrant: (+half width, +half height) for 0 to 90, (-half width, +half height) for 90 to
     * 180, and so on; a boundary angle such as 90 takes the first branch that matches.
     */
    private static Point getCollisionPoint(PieLabel label) {
        double angle = GeometryUtil.simplifyAngle(label.getAngle());
        double width = label.getBounds().getWidth();
        double height = label.getBounds().getHeight();
        double halfWidth = width / 2;
        double halfHeight = height / 2;
        if (angle >= 0 && angle <= 90) {
            return new Point(halfWidth, halfHeight);
        } else if (angle >= 90 && angle <= 180) {
            return new Point(-1 * halfWidth, halfHeight);
        } else if (angle >= 180 && angle <= 270) {
            return new Point(-1 * halfWidth, -1 * halfHeight);
        } else {
            return new Point(halfWidth, -1 * halfHeight);
        }
    }

    // draw the legend items
    public void renderLegendItems() {
        // Rebuilds this series' itemwise legend entries from the active slices, one ContentControl
        // per slice holding a PieSliceDataContext. Without a legend, or with one that is not
        // itemwise, nothing is built; with neither label column holding rows, this series' entries
        // are cleared instead.
        if (this.getLegend() != null && this.getLegend().getIsItemwise()) {
            if ((this.getLabelColumn() == null || this.getLabelColumn().getCount() == 0)
                    && (this.getLegendLabelColumn() == null || this.getLegendLabelColumn().getCount() == 0)) {
                this.getLegend().clearLegendItemsForSeries(this);
                return;
            }

            // The current badge skips its detach cleanup while entries are rebuilt for an itemwise
            // legend; the else branch below lowers that flag again.
            if (this.getCurrentLegendBadge() != null) {
                this.getCurrentLegendBadge().setSkipDetachCleanup(true);
            }

            // A fresh list is built on every call and handed to the legend at the end.
            this.setLegendItems(new List__1<>(new TypeInfo(UIElement.class)));

            IEnumerator__1<Slice> sliceEnumerator = this.slices.getActive().getEnumerator();
            while (sliceEnumerator.moveNext()) {
                Slice slice = sliceEnumerator.getCurrent();
                ContentControl item = new ContentControl();
                Object label = getLabel(slice);
                // Brush, outline and thickness are read from the view and slice as currently
                // rendered, so renderSlices must run first for current colors.
                Brush itemBrush = this.getView().getActualBackground(slice);
                Brush outline = this.getView().getActualOutline(slice);
                PieSliceDataContext dc = new PieSliceDataContext();
                dc.setSeries(this);
                dc.setSlice(slice);
                dc.setItem(slice.getDataContext());
                dc.setItemBrush(itemBrush);
                dc.setOutline(outline);
                dc.setThickness(slice.getStrokeThickness());
                dc.setItemLabel(label != null ? label.toString() : null);
                // determine legend label
                String lblPreview = null;
                // Legend label priority: the others text for the others slice, then the legend
                // label prepareLabels stored on the slice, then the item label.
                if (slice.getIsOthersSlice()) {
                    lblPreview = this.resolveOthersCategoryText();
                } else if (slice.getLegendLabel() != null) {
                    lblPreview = slice.getLegendLabel();
                } else if (label != null) {
                    lblPreview = label.toString();
                }
                dc.setLegendLabel(lblPreview);
                dc.setPercentValue(
                        this.getPercentValue(slice));
                dc.setIsOthersSlice(slice.getIsOthersSlice());
                item.setContent(dc);
                // ssdc is the same object as dc, read back through the control's content.
                PieSliceDataContext ssdc = (PieSliceDataContext) item.getContent();

                if (this.hasFormatLegendLabel() || this.getLegendBindingFormatter() != null
                        || this.getLegendOthersBindingFormatter() != null) {

                    Object newLabel = null;

                    // FormatLegendLabel runs first, but a legend binding formatter that applies
                    // afterwards overwrites its result; a null final result keeps the label chosen
                    // above.
                    if (this.hasFormatLegendLabel()) {
                        PieChartFormatLabelEventArgs args = new PieChartFormatLabelEventArgs();
                        args.setItem(ssdc);
                        args.setLabel(null);
                        this.getFormatLegendLabel().invoke(this, args);
                        newLabel = args.getLabel();
                    }

                    if (this.getLegendBindingFormatter() != null && !ssdc.getIsOthersSlice()) {
                        newLabel = this.getLegendBindingFormatter().format(item.getContent());
                    }

                    if (this.getLegendOthersBindingFormatter() != null && ssdc.getIsOthersSlice()) {
                        newLabel = this.getLegendOthersBindingFormatter().format(item.getContent());
                    }

                    if (newLabel != null) {
                        ssdc.setLegendLabel(newLabel.toString());
                    }
                }
                if (this.getLegendItemTemplate() != null) {
                    item.setContentTemplate(this.getLegendItemTemplate());
                }
                this.getLegendItems().add(item);
            }

            // The legend must implement IChartItemLegend at this point, or the cast throws.
            if (this.getLegend().getIsItemwise()) {
                ((IChartItemLegend) this.getLegend()).createItemwiseLegendItems(this.getLegendItems(), this);
            }
        } else {
            if (this.getCurrentLegendBadge() != null) {
                this.getCurrentLegendBadge().setSkipDetachCleanup(false);
            }
        }
    }

    /**
     * Snapshot of viewport, view data and each slice's visual data; the others slice is exported
     * both in the slice list and again on its own.
     */
    public PieChartVisualData exportVisualData() {
        PieChartVisualData data = new PieChartVisualData();
        data.setViewport(RectData.fromRect(this.getViewport()));

        this.getView().exportViewData(data);

        for (int i = 0; i < this.slices.getCount(); i++) {
            PieSliceVisualData sd = this.slices.getItem(i).exportVisualData();
            data.getSlices().add(sd);

            if (this.slices.getItem(i).getIsOthersSlice()) {
                data.setOthersSlice(this.slices.getItem(i).exportVisualData());
            }
        }
        data.setOthers(this.getOthers());
        data.setName(this.getName());

        data.setRadiusFactor(this.getActualRadiusFactor());
        data.setLeaderLineMargin(this.getLeaderLineMargin());
        data.setDipScalingRatio(DeviceUtils.getDIPScalingRatio());

        return data;
    }

    /**
     * The exported data is scaled by viewport and converted from device pixels with default
     * options before serializing.
     */
    public String exportSerializedVisualData() {
        PieChartVisualData data = this.exportVisualData();
        data.scaleByViewport();
        data.scaleFromDevicePixels(new VisualDataPixelScalingOptions());

        return data.serialize();
    }

    /**
     * Requires a current FastItemsSource; the callers either check for one or run right after it
     * is assigned.
     */
    protected IFastItemColumn__1<Double> registerDoubleColumn(String propertyPath) {
        return this.getFastItemsSource().registerColumn(propertyPath);
    }

    protected IFastItemColumn__1<Object> registerObjectColumn(String propertyPath) {
        return this.getFastItemsSource().registerColumnObject(propertyPath);
    }

    public BindingFormatter setBindingFormatter(BindingFormatter value) {
        _bindingFormatter = value;
        return value;
    }

    public BindingFormatter getBindingFormatter() {
        return _bindingFormatter;
    }

    public BindingFormatter setOthersBindingFormatter(BindingFormatter value) {
        _othersBindingFormatter = value;
        return value;
    }

    public BindingFormatter getOthersBindingFormatter() {
        return _othersBindingFormatter;
    }

    public BindingFormatter setLegendBindingFormatter(BindingFormatter value) {
        _legendBindingFormatter = value;
        return value;
    }

    public BindingFormatter getLegendBindingFormatter() {
        return _legendBindingFormatter;
    }

    public BindingFormatter setLegendOthersBindingFormatter(BindingFormatter value) {
        _legendOthersBindingFormatter = value;
        return value;
    }

    public BindingFormatter getLegendOthersBindingFormatter() {
        return _legendOthersBindingFormatter;
    }

    /**
     * Central reaction to every property notification, registered or plain. Cases cascade:
     * ItemsSource sets ActualItemsSource, whose change creates a FastItemsSource, whose change
     * registers columns, whose ValueColumn change redraws; Brushes likewise sets ActualBrushes and
     * label colors set their Actual values. Names with no case, such as LabelColumn or
     * CreateLegendItemContent, trigger nothing.
     */
    protected void propertyUpdatedOverride(Object sender, String propertyName, Object oldValue, Object newValue) {
        switch (propertyName) {
            case ShouldDisplayMockDataPropertyName:
            case ShouldUseSkeletonStyleForMockDataPropertyName: {
                // The mock-data flags re-derive every value that depends on them, ending with the
                // actual items source so its cascade runs with the new colors in place.
                this.setActualLabelInnerColor(this.resolvePossiblyTransparentBrush(this.getLabelInnerColor()));
                this.setActualLabelOuterColor(this.resolvePossiblyTransparentBrush(this.getLabelOuterColor()));
                this.setActualBrushes(this.resolveBrushCollection(this.getBrushes()));
                this.setActualOutlines(this.resolveBrushCollection(this.getOutlines()));

                // mock data or items source
                this.setActualItemsSource(this.resolveItemsSource());
                break;
            }

            case ItemsSourcePropertyName: {
                // Real source or mock data, as resolveItemsSource decides.
                this.setActualItemsSource(this.resolveItemsSource());
                break;
            }

            case ActualItemsSourcePropertyName: {
                // In mock mode colors are derived again for the new source, since a real
                // ItemsSource turns skeleton styling off.
                if (this.getShouldDisplayMockData()) {
                    this.setActualBrushes(this.resolveBrushCollection(this.getBrushes()));
                    this.setActualOutlines(this.resolveBrushCollection(this.getOutlines()));
                    this.setActualLabelInnerColor(this.resolvePossiblyTransparentBrush(this.getLabelInnerColor()));
                    this.setActualLabelOuterColor(this.resolvePossiblyTransparentBrush(this.getLabelOuterColor()));
                }

                // A new FastItemsSource wraps every new source value, null included, so
                // FastItemsSource is non-null after the first change and the render methods check
                // ActualItemsSource as well.
                FastItemsSource d = new FastItemsSource();
                IEnumerable src = (IEnumerable) newValue;
                d.setItemsSource(src);
                this.setFastItemsSource(d);
                break;
            }
            case LabelFormatPropertyName:
            case LabelFormatSpecifiersPropertyName: {
                // A new BindingFormatter is built on each format or specifier change, while
                // without a format it is dropped so specifiers alone have no effect; labels are
                // not re-prepared here.
                if (this.getLabelFormat() != null) {
                    this.setBindingFormatter(new BindingFormatter());
                    this.getBindingFormatter().setFormatString(this.getLabelFormat());
                    this.getBindingFormatter().setFormatSpecifiers(this.getLabelFormatSpecifiers());
                } else {
                    this.setBindingFormatter(null);
                }
                break;
            }
            case OthersLabelFormatPropertyName:
            case OthersLabelFormatSpecifiersPropertyName: {
                if (this.getOthersLabelFormat() != null) {
                    this.setOthersBindingFormatter(new BindingFormatter());
                    this.getOthersBindingFormatter().setFormatString(this.getOthersLabelFormat());
                    this.getOthersBindingFormatter().setFormatSpecifiers(this.getOthersLabelFormatSpecifiers());
                } else {
                    this.setOthersBindingFormatter(null);
                }
                break;
            }
            case LegendLabelFormatPropertyName:
            case LegendLabelFormatSpecifiersPropertyName: {
                if (this.getLegendLabelFormat() != null) {
                    this.setLegendBindingFormatter(new BindingFormatter());
                    this.getLegendBindingFormatter().setFormatString(this.getLegendLabelFormat());
                    this.getLegendBindingFormatter().setFormatSpecifiers(this.getLegendLabelFormatSpecifiers());
                } else {
                    this.setLegendBindingFormatter(null);
                }
                break;
            }
            case LegendOthersLabelFormatPropertyName:
            case LegendOthersLabelFormatSpecifiersPropertyName: {
                if (this.getLegendOthersLabelFormat() != null) {
                    this.setLegendOthersBindingFormatter(new BindingFormatter());
                    this.getLegendOthersBindingFormatter().setFormatString(this.getLegendOthersLabelFormat());
                    this.getLegendOthersBindingFormatter().setFormatSpecifiers(this.getLegendOthersLabelFormatSpecifiers());
                } else {
                    this.setLegendOthersBindingFormatter(null);
                }
                break;
            }
            case FastItemsSourcePropertyName: {

                // remove old selection states
                if (Caster.dynamicCast(oldValue, FastItemsSource.class) != null) {
                    // Detaching the old source removes its data handler and columns and clears the
                    // whole selection, because the indices and items refer to the old data.
                    FastItemsSource d = (FastItemsSource) oldValue;
                    d.setEvent(FunctionDelegate.remove(d.getEvent(), fastItemsSource_Event));
                    _fastItemsSourceAttached = false;
                    d.deregisterColumn(this.getValueColumn());
                    d.deregisterColumn(this.getLabelColumn());
                    this.setValueColumn(null);
                    this.setLabelColumn(null);
                    // Clearing SelectedItem goes through its callback, so a changing handler can
                    // still cancel it.
                    this.setSelectedItem(null);
                    this.getSelectedItems().clear();
                    if (this.getSelectedSlices() != null) {
                        this.getSelectedSlices().clear();
                    }

                    ((FastItemsSource) Caster.dynamicCast(oldValue, FastItemsSource.class))
                            .deregisterColumn(this.getLegendLabelColumn());
                    this.setLegendLabelColumn(null);
                }

                // attach the new source, bind its columns and resync selection
                if (Caster.dynamicCast(newValue, FastItemsSource.class) != null) {
                    // Attaching the new source combines the data handler in first, then registers
                    // the columns with mock-aware paths.
                    FastItemsSource d = (FastItemsSource) newValue;
                    d.setEvent(FunctionDelegate.combine(d.getEvent(), fastItemsSource_Event));
                    _fastItemsSourceAttached = true;

                    // Perform the Data Bindings when the Data Source is Attached
                    this.setValueColumn(this.registerDoubleColumn(this.resolveValueMemberPath(this.getValueMemberPath())));
                    // setValueColumn just above already raised ValueColumn and ran renderChart
                    // when the column instance changed; the label columns raise notifications that
                    // have no case of their own.
                    this.setLabelColumn(this.registerObjectColumn(this.resolveLabelMemberPath(this.getLabelMemberPath())));
                    this.setLegendLabelColumn(this.registerObjectColumn(this.getLegendLabelMemberPath()));
                    this.prepareSlices();
                    // Existing item-level selection is mapped onto the new slices first; only when
                    // there is none are leftover slice indices turned into items.
                    if (this.getSelectedItem() != null || this.getSelectedItems().getCount() > 0) {
                        // Update selected indices with new types
                        this.syncSelectionIndices();
                    } else if (this.getSelectedSlices() != null && this.getSelectedSlices().getCount() > 0) {
                        // Update collection from properties
                        this.syncSelectionProperties();
                    }
                }
                // Final full redraw with all three columns bound.
                this.renderChart();
                break;
            }
            // Re-registering replaces the value column and, through its own notification, redraws
            // the chart.
            case ValueMemberPathPropertyName: {
                if (this.getFastItemsSource() != null) {
                    this.getFastItemsSource().deregisterColumn(this.getValueColumn());
                    this.setValueColumn(this.registerDoubleColumn(this.resolveValueMemberPath(this.getValueMemberPath())));
                }
                break;
            }
            case LegendLabelMemberPathPropertyName:
                // The legend label column is rebound, then labels and legend are rebuilt, since
                // prepareLabels is where legend labels get stored on slices.
                if (this.getFastItemsSource() != null) {
                    this.getFastItemsSource().deregisterColumn(this.getLegendLabelColumn());
                    this.setLegendLabelColumn(this.registerObjectColumn(this.getLegendLabelMemberPath()));
                    this.prepareLabels(); // need to prep to bind to the new label and legend column
                    this.renderLabels();
                    this.renderLegendItems();
                }
                break;
            case FormatLegendLabelPropertyName:
                this.renderLegendItems();
                break;
            case FormatLabelPropertyName:
            case LabelMemberPathPropertyName: {
                // The label column is rebound with the mock-aware path and labels are re-prepared,
                // re-laid out and carried into the legend.
                if (this.getFastItemsSource() != null) {
                    this.getFastItemsSource().deregisterColumn(this.getLabelColumn());
                    this.setLabelColumn(this.registerObjectColumn(this.resolveLabelMemberPath(this.getLabelMemberPath())));
                    this.prepareLabels(); // need to prep to bind to the new label column
                    this.renderLabels();
                    this.renderLegendItems();
                }
                break;
            }
            case StartAnglePropertyName: {
                // The only place the actual start angle changes; slices and labels are then
                // rebuilt from it.
                this.setActualStartAngle((Double) newValue);
                this.prepareSlices();
                this.prepareLabels();
                this.renderSlices();
                this.renderLabels();
                break;
            }
            case ToolTipPropertyName: {
                this.getView().updateToolTipContent(this.getToolTip());
                break;
            }
            case LegendPropertyName: {
                LegendBase oldLegend = null;
                // The previous legend drops this series' entries before the new legend is filled.
                oldLegend = oldValue != null ? (LegendBase) Caster.dynamicCast(oldValue, LegendBase.class) : null;
                if (oldLegend != null) {
                    oldLegend.clearLegendItemsForSeries(this);
                }
                this.renderLegendItems();
                break;
            }
            case LegendItemBadgeTemplatePropertyName:
            case LegendItemTemplatePropertyName: {
                this.renderLegendItems();
                break;
            }
            case RadiusFactorPropertyName:
            case ExplodedRadiusPropertyName:
            case SweepDirectionPropertyName: {
                // These changes need new angles or a new radius but no new data.
                this.prepareSlices();
                this.prepareLabels();
                this.renderSlices();
                this.renderLabels();
                break;
            }
            case OthersCategoryStylePropertyName:
            case SelectedStylePropertyName: {
                // Styles change appearance and stroke padding only, so slices and legend are
                // redrawn without re-preparing.
                this.renderSlices();
                this.renderLegendItems();
                break;
            }
            case BrushesPropertyName: {
                // Goes through resolveBrushCollection, which returns a grayscale copy in skeleton
                // mock mode and the same collection otherwise.
                this.setActualBrushes(this.resolveBrushCollection(this.getBrushes()));
                break;
            }
            case OutlinesPropertyName: {
                this.setActualOutlines(this.resolveBrushCollection(this.getOutlines()));
                break;
            }
            case ActualBrushesPropertyName: {
                // The collection-changed handler follows the actual collection, so edits to the
                // replaced collection no longer redraw the chart.
                if (oldValue != null) {
                    ((BrushCollection) oldValue).setCollectionChanged(FunctionDelegate
                            .remove(((BrushCollection) oldValue).getCollectionChanged(), _brushesChangedOverride));
                    _brushesAttached = false;
                }
                if (newValue != null) {
                    ((BrushCollection) newValue).setCollectionChanged(FunctionDelegate
                            .combine(((BrushCollection) newValue).getCollectionChanged(), _brushesChangedOverride));
                    _brushesAttached = true;
                }
                this.renderSlices();
                this.renderLegendItems();
                break;
            }
            case ActualOutlinesPropertyName: {
                // Outlines share _brushesChangedOverride with brushes; an edit to either redraws
                // slices and legend.
                if (oldValue != null) {
                    ((BrushCollection) oldValue).setCollectionChanged(FunctionDelegate
                            .remove(((BrushCollection) oldValue).getCollectionChanged(), _brushesChangedOverride));
                    _outlinesAttached = false;
                }
                if (newValue != null) {
                    ((BrushCollection) newValue).setCollectionChanged(FunctionDelegate
                            .combine(((BrushCollection) newValue).getCollectionChanged(), _brushesChangedOverride));
                    _outlinesAttached = true;
                }
                this.renderSlices();
                this.renderLegendItems();
                break;
            }
            case ValueColumnPropertyName:
            case OthersCategoryThresholdPropertyName:
            case OthersCategoryTypePropertyName: {
                // Data and threshold changes can renumber slices, so after the redraw the indices
                // are rebuilt from the selected items, and then the item properties from those
                // indices.
                this.renderChart();
                this.syncSelectionIndices();
                this.syncSelectionProperties();
                break;
            }
            case AllowSliceExplosionPropertyName:
            case AllowSliceSelectionPropertyName: {
                // These flags redraw everything so selection and explosion styling catch up.
                this.renderChart();
                break;
            }
            case LabelsPositionPropertyName: {
                // A position change rebuilds the labels, lays them out and asks the view to
                // redraw.
                this.prepareLabels();
                this.renderLabels();
                this.getView().updateView();
                break;
            }
            case LabelInnerColorPropertyName: {
                // Color changes flow through their Actual values, whose cases rebuild the labels.
                this.setActualLabelInnerColor(this.resolvePossiblyTransparentBrush(this.getLabelInnerColor()));
                break;
            }
            case LabelOuterColorPropertyName: {
                this.setActualLabelOuterColor(this.resolvePossiblyTransparentBrush(this.getLabelOuterColor()));
                break;
            }
            case ActualLabelInnerColorPropertyName:
            case ActualLabelOuterColorPropertyName:
            case LabelExtentPropertyName: {
                // Labels are rebuilt and laid out again for new colors or a new extent.
                this.prepareLabels();
                this.renderLabels();
                break;
            }
            case OthersCategoryTextPropertyName: {
                this.prepareLabels();
                this.renderLabels();
                this.renderLegendItems();
                break;
            }
            case LeaderLineVisibilityPropertyName: {
                this.renderLabels();
                break;
            }
            case LeaderLineStylePropertyName: {
                this.renderLabels();
                break;
            }
            case FontBrushPropertyName:
            case TextStylePropertyName: {
                // Font changes are left entirely to the view.
                this.getView().styleUpdated();
                break;
            }
            case PixelScalingRatioPropertyName: {
                // clampPixelScalingRatio is applied once for the NaN test and again for the value;
                // a NaN ratio, the unset default included, yields 1.
                if (Double.isNaN(DeviceUtils.clampPixelScalingRatio(this.getPixelScalingRatio()))) {
                    this.setActualPixelScalingRatio(1);
                } else {
                    this.setActualPixelScalingRatio(
                            DeviceUtils.clampPixelScalingRatio(this.getPixelScalingRatio()));
                }
                break;
            }
            case ActualPixelScalingRatioPropertyName: {
                this.getView().pixelScalingRatioChanged();
                break;
            }
            case LabelTemplatePropertyName: {
                this.prepareLabels();
                this.renderLabels();
                break;
            }
            case LeaderLineTypePropertyName:
            case LeaderLineMarginPropertyName: {
                // Each pooled label's leader line is refreshed by the view for the new type or
                // margin before labels are laid out again.
                this.labels.doToAll(new Action__1<PieLabel>(this.getView(),
                        "Lorvotor.Controls.Charts.PieChartBaseView.UpdateLabelLeaderLine") {
                    public void invoke(PieLabel arg) {
                        PieChartBase.this.getView().updateLabelLeaderLine(arg);
                    }
                });
                this.renderLabels();
                break;

            }
            case IsSurfaceInteractionDisabledPropertyName: {
                this.getView().onIsSurfaceInteractionDisabledChanged();
                break;
            }
            case InnerExtentPropertyName: {
                // Inner extent changes slice shapes and label centres, so the whole chart is
                // redrawn.
                this.renderChart();
                break;
            }
            case SelectedItemPropertyName: {

                // Skipped while slice indices drive the selection, because those paths redraw on
                // their own.
                if (!_stopSelectedItemsUpdate) {
                    this.prepareSlices();
                    this.renderSlices();
                    this.renderLegendItems();
                }

                break;
            }
            case SelectionModePropertyName: {
                // sync over selected items
                if ((SliceSelectionMode) newValue == SliceSelectionMode.SINGLE && this.getSelectedItems() != null
                        && this.getSelectedItems().getCount() > 1) {
                    // Entering SINGLE with several selected items clears them all and leaves
                    // SelectedItem as it was.
                    this.getSelectedItems().clear();
                } else if ((SliceSelectionMode) newValue == SliceSelectionMode.MULTIPLE && this.getSelectedItem() != null
                        && this.getSelectedItems() != null && !this.getSelectedItems().containsObject(this.getSelectedItem())) {
                    // Entering MULTIPLE with a SelectedItem missing from the items: an
                    // others-slice selection is expanded into its underlying items, any other item
                    // is added as is, and the item properties are then resynced.
                    if (Caster.dynamicCast(this.getSelectedItem(), PieSliceOthersContext.class) != null) {
                        IEnumerator others = ((PieSliceOthersContext) Caster
                                .dynamicCast(this.getSelectedItem(), PieSliceOthersContext.class)).getData().getEnumeratorObject();
                        while (others.moveNext()) {
                            Object curr = others.getCurrentObject();
                            this.getSelectedItems().addObject(curr);
                        }
                    } else {
                        this.getSelectedItems().addObject(this.getSelectedItem());
                    }

                    this.syncSelectionProperties();
                }
                // In every case slice indices are rebuilt from the items and the slices redrawn.
                this.syncSelectionIndices();
                this.prepareSlices();
                this.renderSlices();
                break;
            }
        }

    }

    /**
     * Skeleton styling applies only when mock data is shown, skeleton style is on and no real
     * ItemsSource exists; then every brush is converted to grayscale into a new collection, and a
     * null source stays null.
     */
    protected BrushCollection resolveBrushCollection(BrushCollection source) {
        if (this.getShouldDisplayMockData() && this.getShouldUseSkeletonStyleForMockData()
                && this.getItemsSource() == null) {
            if (source == null) {
                return null;
            }

            BrushCollection result = new BrushCollection();

            IEnumerator__1<Brush> brushEnumerator = source.getEnumerator();
            while (brushEnumerator.moveNext()) {
                result.add(BrushUtil.toGrayscale(brushEnumerator.getCurrent()));
            }

            return result;
        }

        return source;
    }

    protected Brush resolvePossiblyTransparentBrush(Brush brush) {
        if (this.getShouldDisplayMockData() && this.getShouldUseSkeletonStyleForMockData() && this.getItemsSource() == null) {
            // A brush with alpha 0 is fully transparent, which hides label text in skeleton mock
            // mode.
            return BrushUtil.fromArgb((byte) 0, (byte) 0, (byte) 0, (byte) 0);
        }

        return brush;
    }

    private String resolveLabelMemberPath(String labelBinding) {
        // In mock mode without a real source, the fixed member path 'Label' replaces the user's
        // path.
        return this.getShouldDisplayMockData() && this.getItemsSource() == null ? "Label" : labelBinding;
    }

    private String resolveValueMemberPath(String valueBinding) {
        // Same substitution for values, with the fixed path 'Value'.
        return this.getShouldDisplayMockData() && this.getItemsSource() == null ? "Value" : valueBinding;
    }

    /**
     * Mock data is generated at most once per control and reused on later toggles.
     */
    private IEnumerable _mockData = null;

    protected IEnumerable resolveItemsSource() {
        // A real ItemsSource always wins; otherwise the result is null unless mock data is on.
        if (this.getItemsSource() != null) {
            return this.getItemsSource();
        }

        if (!this.getShouldDisplayMockData()) {
            return null;
        }

        if (_mockData == null) {
            _mockData = PieChartMockDataGenerator.generate();
        }

        return _mockData;
    }

    /**
     * Reacts to changes of SelectedSlices: the item-level properties are derived from the indices,
     * then slices and legend restyled while selection is allowed; rewrites made by
     * syncSelectionIndices are ignored through _stopSelectedSlicesUpdate.
     */
    protected void selectedIndicesChangedOverride(NotifyCollectionChangedEventArgs e) {
        if (_stopSelectedSlicesUpdate) {
            return;
        }

        this.syncSelectionProperties();

        // Prepare and update the definitions / styles
        if (this.getAllowSliceSelection()) {
            this.prepareSlices();
            this.renderSlices();
            this.renderLegendItems();
        }

    }

    /**
     * Reacts to changes of SelectedItems: indices are derived from items, slices and legend
     * restyled, and SelectedItemsChanged raised with copies of removed and added items plus the
     * live collection.
     */
    protected void onSelectedItemsChangedOverride(NotifyCollectionChangedEventArgs e) {
        if (e.getAction() == NotifyCollectionChangedAction.RESET && e.getNewItems() == null
                && e.getOldItems() == null) {
            // A Reset notification carrying neither new nor old items resyncs nothing and raises
            // no event.
            return;
        }

        // Changes made while slice indices drive the selection are not echoed back into indices,
        // and no SelectedItemsChanged is raised for them.
        if (_stopSelectedItemsUpdate) {
            return;
        }

        this.syncSelectionIndices();

        // Prepare and update the definitions / styles
        if (this.getAllowSliceSelection()) {
            this.prepareSlices();
            this.renderSlices();
            this.renderLegendItems();
        }

        // Copies are taken so handlers receive collections of their own rather than the
        // notification's lists.
        ObjectCollection oldItems = new ObjectCollection();
        ObjectCollection newItems = new ObjectCollection();

        if (e.getOldItems() != null) {
            for (int i = 0; i < e.getOldItems().getCount(); i++) {
                oldItems.addObject(e.getOldItems().getItemObject(i));
            }
        }

        if (e.getNewItems() != null) {
            for (int i = 0; i < e.getNewItems().getCount(); i++) {
                newItems.addObject(e.getNewItems().getItemObject(i));
            }
        }

        ObjectCollection selectedItems = this.getSelectedItems();
        this.onSelectedItemsChanged(this,
                new SelectedItemsChangedEventArgs(oldItems, newItems, selectedItems));
    }

    /**
     * Name-only change notification for outside listeners.
     */
    public PropertyChangedEventHandler propertyChanged = null;

    // Event fired when a property changes
    public void setPropertyChanged(PropertyChangedEventHandler value) {
        this.propertyChanged = value;
    }

    // Event fired when a property changes
    public PropertyChangedEventHandler getPropertyChanged() {
        return this.propertyChanged;
    }


    /**
     * Notification with old and new values; the constructor combines propertyUpdatedOverride into
     * it, so replacing it through the setter drops the internal reactions.
     */
    public PropertyUpdatedEventHandler propertyUpdated = null;

    public void setPropertyUpdated(PropertyUpdatedEventHandler propertyUpdated) {
        this.propertyUpdated = propertyUpdated;
    }

    public PropertyUpdatedEventHandler getPropertyUpdated() {
        return this.propertyUpdated;
    }

    private PropertyUpdatedEventHandler _propertyUpdatedOverride;

    private NotifyCollectionChangedEventHandler _brushesChangedOverride;

    private NotifyCollectionChangedEventHandler _explodedIndicesChangedOverride;

    private NotifyCollectionChangedEventHandler _selectedIndicesChangedOverride;

    private NotifyCollectionChangedEventHandler _selectedItemsChangedOverride;

    private EventHandler__1<FastItemsSourceEventArgs> fastItemsSource_Event;

    /*
     * <summary> Raise a property changed </summary> <param name="propertyName">The
     * name of the changed property</param>
     */
    protected void raisePropertyChanged(String propertyName, Object oldValue, Object newValue) {
        // Both channels fire synchronously, name-only first and then with values, so a setter
        // returns only after every cascading update in propertyUpdatedOverride has finished.
        if (this.getPropertyChanged() != null) {
            this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
        }

        if (this.getPropertyUpdated() != null) {
            this.getPropertyUpdated().invoke(this, new PropertyUpdatedEventArgs(propertyName, oldValue, newValue));
        }
    }

    /**
     * Derives SelectedItem and SelectedItems from SelectedSlices, reading slices by position in
     * the active list, which matches slice indices because prepareSlices numbers slices in order;
     * the last index in SelectedSlices is taken as the current one. Nothing happens without a
     * source or active slices.
     */
    private void syncSelectionProperties() {

        if (this.getActualItemsSource() == null || this.slices.getActive().getCount() == 0) {
            return;
        }

        // Prevent over-manipulation
        _stopSelectedItemsUpdate = true;

        // _stopSelectedItemsUpdate is held from just before this line to the end, so the writes
        // below neither resync indices nor redraw through the SelectedItem path.
        int sliceIndicesLen = this.getSelectedSlices().getCount();

        // An empty index list clears both item-level properties.
        if (sliceIndicesLen == 0) {
            if (this.getSelectedItems().getCount() > 0) {
                this.getSelectedItems().clear();
            }
            if (this.getSelectedItem() != null) {
                this.setSelectedItem(null);
            }
        }

        if (this.getSelectionMode() == SliceSelectionMode.SINGLE) {
            if (sliceIndicesLen != 0) {
                // SINGLE: the last selected index decides; an others slice becomes a
                // PieSliceOthersContext wrapping its item list and the slice, any other slice
                // yields its data item.
                Slice currSlice = this.slices.getActive().inner[this.getSelectedSlices().inner[sliceIndicesLen - 1]];
                if (currSlice.getIsOthersSlice()) {
                    PieSliceOthersContext others = new PieSliceOthersContext();
                    // The others slice's data context is the others list, so this normally yields
                    // it; a context that is not an IList gives null data.
                    others.setData((IList) (currSlice.getDataContext() instanceof IList ? currSlice.getDataContext() : null));
                    others.setSlice(currSlice);
                    this.setSelectedItem(others);
                } else {
                    this.setSelectedItem(currSlice.getDataContext());
                }
            }
        } else if (this.getSelectionMode() == SliceSelectionMode.MULTIPLE) {
            if (sliceIndicesLen != 0) {
                // MULTIPLE: SelectedItems is rebuilt from scratch through the slice selector, one
                // item per regular slice and every underlying item of an others slice.
                this.getSelectedItems().clear();

                IEnumerator__1<Integer> indexEnumerator = this.getSelectedSlices().getEnumerator();
                while (indexEnumerator.moveNext()) {
                    int i = indexEnumerator.getCurrent().intValue();
                    Slice slice = this.slices.getActive().inner[i];
                    if (slice.getIsOthersSlice()) {
                        IEnumerator othersEnumerator = ((IEnumerable) (slice.getDataContext() instanceof IEnumerable ? slice.getDataContext() : null)).getEnumeratorObject();
                        while (othersEnumerator.moveNext()) {
                            Object item = othersEnumerator.getCurrentObject();
                            this.getSliceSelector().multiSelectItem(item);
                        }
                    } else {
                        this.getSliceSelector().multiSelectItem(slice.getDataContext());
                    }
                }

                // SelectedItem then becomes the last selected slice's data context, the raw others
                // list for an others slice rather than the wrapper used in SINGLE mode.
                this.setSelectedItem(this.slices.getActive().inner[this.getSelectedSlices().inner[sliceIndicesLen - 1]].getDataContext());
            }
        }

        _stopSelectedItemsUpdate = false;
    }

    /**
     * Rebuilds SelectedSlices from the item-level selection by asking the slice selector, for each
     * active slice, whether its data is selected; _stopSelectedSlicesUpdate keeps each add from
     * calling back into syncSelectionProperties.
     */
    private void syncSelectionIndices() {

        // With no source or no slices there is nothing to map, and the indices are left as they
        // were.
        if (this.getActualItemsSource() == null || this.slices.getActive().getCount() == 0) {
            return;
        }

        // prevent over-manipulation
        _stopSelectedSlicesUpdate = true;

        // clear everything out
        this.getSelectedSlices().clear();

        // populate
        IEnumerator__1<Slice> sliceEnumerator = this.slices.getActive().getEnumerator();
        // Indices are added in slice order, so the last index ends up being the highest selected
        // slice.
        while (sliceEnumerator.moveNext()) {
            Slice currSlice = sliceEnumerator.getCurrent();
            if (this.getSliceSelector().isSliceDataSelected(currSlice)) {
                this.getSelectedSlices().add(currSlice.getIndex());
            }
        }

        _stopSelectedSlicesUpdate = false;
    }

    /**
     * Overload that also updates the tooltip.
     */
    public void sliceClicked(Slice slice, MouseEventArgs e) {
        sliceClicked(slice, e, false);
    }

    public void sliceClicked(Slice slice, MouseEventArgs e, boolean suppressTooltip) {
        // important - allow slice selection BEFORE the slice click event
        if (this.getAllowSliceSelection()) {
            // Selection changes before SliceClick fires, so handlers already see the updated
            // selection.
            if (this.getSelectionMode() == SliceSelectionMode.SINGLE) {
                this.getSliceSelector().singleSelectSlice(slice);
            } else if (this.getSelectionMode() == SliceSelectionMode.MULTIPLE) {
                this.getSliceSelector().multiSelectSlice(slice);
            }
        }

        // The click event carries the platform event as the view extracts it from the mouse args.
        this.onSliceClick(this, new SliceClickEventArgs(slice, this.getView().getOriginalEvent(e)));
        if (!suppressTooltip) {
            this.getView().updateToolTip(slice, e);
        }
    }

    // Simulates a left mouse up at the given point
    public void simulateLeftClick(Point touchPointRelativeToSeries) {
        // The point is relative to the series area; the view's mouse-up handler does the rest.
        this.getView().canvasMouseUp(touchPointRelativeToSeries);
    }

    // Returns true if the slice click event should continue
    public boolean labelClicked(Slice slice, MouseEventArgs e) {
        // Handlers decide through the args whether the slice click that follows should proceed,
        // and the returned flag carries that to the caller.
        LabelClickEventArgs args = new LabelClickEventArgs(slice, this.getView().getOriginalEvent(e));
        this.onLabelClick(this, args);
        return args.getAllowSliceClick();
    }

    private Object _currentItem = null;

    /*
     * Sets the current item with the supplied. Use this when you need to manually
     * enter a slice.
     *
     * @param item The item that you are entering
     */
    public void itemEntered(Object item, Object originalEvent) {
        // Raises SliceEnter only when the item differs from the current one and is not null;
        // unlike itemMouseMoved it raises no SliceLeave for the previous item, and the tooltip is
        // updated in every case.
        if (item != _currentItem) {
            _currentItem = item;
            if (item != null) {
                this.onSliceEntered(item, originalEvent);
            }
        }

        this.getView().updateToolTip(item, originalEvent);
    }

    /**
     * Enter, leave and hover handlers receive a SliceEventArgs whose slice is the item cast to
     * Slice.
     */
    public SliceEventHandler sliceEnter = null;

    public void setSliceEnter(SliceEventHandler value) {
        this.sliceEnter = value;
    }

    public SliceEventHandler getSliceEnter() {
        return this.sliceEnter;
    }

    public SliceEventHandler sliceLeave = null;

    public void setSliceLeave(SliceEventHandler value) {
        this.sliceLeave = value;
    }

    public SliceEventHandler getSliceLeave() {
        return this.sliceLeave;
    }

    public SliceEventHandler sliceHover = null;

    public void setSliceHover(SliceEventHandler value) {
        this.sliceHover = value;
    }

    public SliceEventHandler getSliceHover() {
        return this.sliceHover;
    }

    private SliceEventArgs getArgs(Object item, Object originalEvent) {
        // The cast requires the item to be a Slice or null.
        return new SliceEventArgs((Slice) item, originalEvent);
    }

    private void onSliceEntered(Object item, Object originalEvent) {
        if (this.getSliceEnter() != null) {
            this.getSliceEnter().invoke(item, this.getArgs(item, originalEvent));
        }
    }

    private void onSliceExited(Object item, Object originalEvent) {
        if (this.getSliceLeave() != null) {
            this.getSliceLeave().invoke(item, this.getArgs(item, originalEvent));
        }
    }

    private void onSliceHover(Object item, Object originalEvent) {
        if (this.getSliceHover() != null) {
            this.getSliceHover().invoke(item, this.getArgs(item, originalEvent));
        }
    }

    /*
     * Sets the current item with the supplied item, raising leave/enter/hover
     * events as needed. Pass in null to leave the current item.
     */
    public void itemMouseMoved(Object item, Object originalEvent, boolean force) {
        // Hover state machine: null to A raises enter for A, A to A raises hover, A to B raises
        // leave for A then enter for B, and A to null raises leave for A; the tooltip is updated
        // after each call.
        Object oldItem = _currentItem;
        if (item != oldItem) {
            // If we hit an item
            if (oldItem != null) {
                // Exited the old item
                this.onSliceExited(oldItem, originalEvent);
            }

            // Update the current item to the new item
            _currentItem = item;

            // Check for Null again before anything is done
            if (_currentItem != null) {
                // Entered the new item
                this.onSliceEntered(item, originalEvent);
            }
        } else if (oldItem != null) {

            this.onSliceHover(item, originalEvent);
        }

        this.getView().updateToolTip(item, originalEvent);
    }

    public void itemMouseMoved(Object element, Object eventArgs) {
        // Two-argument form that passes false for force.
        itemMouseMoved(element, eventArgs, false);
    }

    public void itemMouseLeft(Object item, MouseEventArgs e) {
        // Closes the tooltip first, then raises SliceLeave for the current item, if any, and
        // forgets it.
        this.getView().closeToolTip();

        Object oldItem = _currentItem;

        // Check if the current item is not null first.
        if (oldItem != null) {
            // Check for Null again before anything is done
            if (oldItem != null) {
                this.onSliceExited(oldItem, e);
            }

            // No more current item
            _currentItem = null;
        }
    }

    public void onSizeUpdated() {
        // Any size change triggers a full redraw.
        this.renderChart();
    }

    public void provideContainer(Object container) {
        this.getView().onContainerProvided(container);
    }

    public void onContainerResized(double width, double height) {
        this.getView().onContainerResized(width, height);
    }

    public void notifyContainerResized() {
        this.getView().notifyContainerResized();
    }

    public Rect getContainerRect() {
        return this.getView().getContainerRect();
    }

    public Point getContainerOffsets() {
        return this.getView().getContainerOffsets();
    }

    public void destroy() {
        // Dropping the items source first cascades through ActualItemsSource and FastItemsSource,
        // detaching the data handler and clearing selection, before the view's container is
        // released.
        this.removeWidgetLevelDataSource();
        this.getView().onContainerProvided(null);
    }

    public void flush() {
        this.getView().flush();
    }

    public Brush setFontBrush(Brush value) {
        // Raises FontBrush, whose case asks the view to restyle.
        Brush oldValue = _fontBrush;
        _fontBrush = value;
        raisePropertyChanged(FontBrushPropertyName, oldValue, value);
        return value;
    }

    public Brush getFontBrush() {
        return _fontBrush;
    }

    private FontInfo _textStyle = null;

    /**
     * Raises TextStyle, which the same case hands to the view's styleUpdated.
     */
    public FontInfo setTextStyle(FontInfo value) {
        FontInfo oldValue = _textStyle;
        _textStyle = value;
        raisePropertyChanged(TextStylePropertyName, oldValue, value);
        return value;
    }

    public FontInfo getTextStyle() {
        return _textStyle;
    }

    /**
     * Share of the total a slice stands for, in percent: the others slice uses the others total,
     * any other slice its value through _valueIndices, so 30 of a 100 total gives 30. A 0 total
     * makes the division yield infinity or NaN, and a null slice, column or index list gives NaN.
     */
    public double getPercentValue(Slice slice) {
        if (slice == null || this.getValueColumn() == null || this.getValueIndices() == null) {
            return Double.NaN;
        }

        double val = 0;
        if (slice.getIsOthersSlice()) {
            val = this.getOthersTotal() / this.getTotal() * 100;
        } else {
            val = this.getValueColumn().getItem(this.getValueIndices().inner[slice.getIndex()]) / this.getTotal() * 100;
        }

        return val;
    }

    /**
     * Forwards an item replacement to the FastItemsSource as a REPLACE change, but only when the
     * given source equals the current ItemsSource and a FastItemsSource exists.
     */
    public void notifySetItem(Object source, int index, Object oldItem, Object newItem) {
        if (!this.sourcesEqual(source)) {
            return;
        }

        FastItemsSource dataSource = this.getFastItemsSource();
        if (dataSource == null) {
            return;
        }

        dataSource.handleCollectionChanged(
                new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REPLACE, newItem, oldItem, index));
    }

    /**
     * Forwards a clear as RESET under the same source check.
     */
    public void notifyClearItems(Object source) {
        if (!this.sourcesEqual(source)) {
            return;
        }

        this.getFastItemsSource()
                .handleCollectionChanged(new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.RESET));
    }

    private boolean sourcesEqual(Object source) {
        return sourcesEqual(source, this.getItemsSource());
    }

    /**
     * A null source never matches; otherwise equals decides, so an equal but distinct collection
     * also matches.
     */
    public static boolean sourcesEqual(Object source, Object other) {
        if (source == null) {
            return false;
        }


        return source.equals(other);
    }

    /**
     * Insertions are forwarded as ADD with the new item and its index.
     */
    public void notifyInsertItem(Object source, int index, Object newItem) {
        if (!this.sourcesEqual(source)) {
            return;
        }

        FastItemsSource dataSource = this.getFastItemsSource();
        if (dataSource == null) {
            return;
        }

        dataSource.handleCollectionChanged(
                new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.ADD, newItem, index));
    }

    /**
     * Removals are forwarded as REMOVE with the old item and its index.
     */
    public void notifyRemoveItem(Object source, int index, Object oldItem) {
        if (!this.sourcesEqual(source)) {
            return;
        }

        FastItemsSource dataSource = this.getFastItemsSource();
        if (dataSource == null) {
            return;
        }

        dataSource.handleCollectionChanged(
                new NotifyCollectionChangedEventArgs(NotifyCollectionChangedAction.REMOVE, oldItem, index));
    }

    /**
     * The source must be an IEnumerable, or the cast throws a ClassCastException.
     */
    public void setWidgetLevelDataSource(Object source) {
        this.setItemsSource((IEnumerable) source);
    }

    /**
     * Clears ItemsSource, which falls back to mock data when ShouldDisplayMockData is on.
     */
    public void removeWidgetLevelDataSource() {
        this.setItemsSource(null);
    }

    public void styleUpdated() {
        this.getView().styleUpdated();
    }

    public FontInfo getFontInfo() {
        return this.getTextStyle();
    }

    /**
     * Returns null for any context.
     */
    Object _createExternal(Context context) {
        return null;
    }

    /**
     * There are no sub items, so the action is never called.
     */
    public void forSubItems(Action__1<Object> action) {
        // None
    }

    /**
     * The chart acts as its own legend owner.
     */
    public ILegendOwner getContainer() {

        return this;
    }

    public boolean getHasMarkers() {
        return false;
    }

    public boolean getHasSubItems() {
        return false;
    }

    public boolean getIsStacked() {
        return false;
    }

    public boolean getIsUsableInLegend() {
        return true;
    }

    public boolean getIsVertical() {
        return false;
    }

    /**
     * Reports -1 as the legend index in every case.
     */
    public int resolveLegendIndex() {
        return -1;
    }
}
