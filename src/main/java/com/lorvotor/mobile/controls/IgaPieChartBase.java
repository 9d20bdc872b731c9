/*
 * Exposes a pie chart as an Android View whose state and behaviour live in a separate PieChartBase
 * implementation object. Nearly every public getter and setter forwards to that object, converting
 * brushes, points, pixel units, styles, legends and collections between the outer Iga types and
 * the inner ones. The constructor links view and implementation both ways and builds a
 * ComponentProxy around a DroidEventProxy. It installs factories for rendering containers and
 * legend content, then hands the proxy to the implementation, after which Android's draw, size and
 * touch callbacks reach the chart through the proxy. Event setters wrap each outer handler in an
 * inner delegate and keep both, so a later set can detach the earlier delegate.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * A subclass reaches the shared implementation through getPieChartBase_i, and the package-private
 * constructor means instances come from package code such as _createFromInternal rather than from
 * XML inflation with the usual View constructors.
 */
public class IgaPieChartBase extends View
{
    /**
     * Each event uses a pair of fields: the outer handler the caller supplied, and the inner
     * delegate that was actually combined into the implementation's event. The wrapped field is
     * the one that must be removed on re-assignment, since the implementation never sees the outer
     * handler itself.
     */
    private IEventHandler<IgaPieChartFormatLabelEventArgs > _formatLabel;
    private PieChartFormatLabelEventHandler _formatLabel_wrapped;
    private IEventHandler<IgaPieChartFormatLabelEventArgs > _formatLegendLabel;
    private PieChartFormatLabelEventHandler _formatLegendLabel_wrapped;
    private IEventHandler<IgaLabelClickEventArgs > _labelClick;
    private LabelClickEventHandler _labelClick_wrapped;
    private IEventHandler<IgaSelectedItemChangingEventArgs > _selectedItemChanging;
    private SelectedItemChangingEventHandler _selectedItemChanging_wrapped;
    private IEventHandler<IgaSelectedItemsChangingEventArgs > _selectedItemsChanging;
    private SelectedItemsChangingEventHandler _selectedItemsChanging_wrapped;
    private IEventHandler<IgaSelectedItemChangedEventArgs > _selectedItemChanged;
    private SelectedItemChangedEventHandler _selectedItemChanged_wrapped;
    private IEventHandler<IgaSelectedItemsChangedEventArgs > _selectedItemsChanged;
    private SelectedItemsChangedEventHandler _selectedItemsChanged_wrapped;
    private IEventHandler<IgaSliceClickEventArgs > _sliceClick;
    private SliceClickEventHandler _sliceClick_wrapped;
    private IEventHandler<IgaSliceEventArgs > _sliceEnter;
    private SliceEventHandler _sliceEnter_wrapped;
    private IEventHandler<IgaSliceEventArgs > _sliceLeave;
    private SliceEventHandler _sliceLeave_wrapped;
    private IEventHandler<IgaSliceEventArgs > _sliceHover;
    private SliceEventHandler _sliceHover_wrapped;
    /**
     * Cache for getSelectedItems. It stays null until getSelectedItems or setSelectedItems runs;
     * after that, getSelectedItems keeps returning this same instance.
     */
    private com.lorvotor.mobile.controls.IgaObjectCollection _selectedItems = null;
    
    /**
     * Returns the implementation field assigned in the constructor. Every forwarding accessor
     * below goes through this method, so all of them act on the one object this view was built
     * around.
     */
    protected PieChartBase getPieChartBase_i() {
        return _implementation;
    }
    /**
     * Package-private so code in the same package can reach the implementation directly; it is set
     * once in the constructor and not reassigned in this class.
     */
    PieChartBase _implementation;
    
    /**
     * Maps an inner chart object back to its outer view by asking the implementation for its
     * external object, then casting. A null inner yields null. An inner that is not a
     * PieChartBase, or whose external object is not an IgaPieChartBase, fails with
     * ClassCastException.
     */
    static IgaPieChartBase _createFromInternal(Context context, Object inner)
    {
        if (inner == null) return null;
        return (IgaPieChartBase)((PieChartBase)inner)._createExternal(context);
    }
    
    IgaPieChartBase(final Context context, PieChartBase implementation) {
        super(context);
        // The two assignments link the objects both ways: this view reaches the implementation
        // through the field, and code holding the implementation can reach this view through its
        // external object, as getLegend does for legends.
        _implementation = implementation;
        getPieChartBase_i().setExternalObject(this);
        
        // The event proxy must exist before the ComponentProxy, because the ComponentProxy takes
        // it as a constructor argument.
        _eventProxy = new DroidEventProxy(this);
        _proxy = new ComponentProxy(this, _eventProxy);
        // During construction an Android View has not been laid out, so getWidth and getHeight
        // return 0 here; the real size reaches the proxy later through onSizeChanged.
        _proxy.setWidth(this.getWidth());
        _proxy.setHeight(this.getHeight());
        
        // When the proxy reports that it needs a redraw, this calls View.invalidate. Android then
        // schedules onDraw, which hands the canvas to _proxy.doInvalidate, closing the repaint
        // loop.
        _proxy.NeedsInvalidate = new NeedsInvalidateEventHandler() {
            @Override
            public void invoke() {
                invalidate();
            }
        };
        
        // The conversions are stored statically and shared across charts. The default is installed
        // only when none is set, so the first chart created sets it, and any implementation set
        // earlier elsewhere is left in place.
        if (DataContextExternalConversions.getImplementation() == null) {
            DataContextExternalConversions.setImplementation(new DefaultChartExternalConversions());
        }
        // Each time the view manager asks for a custom rendering container, a new
        // RenderingContainer is created on the Context captured from the constructor parameter.
        implementation.getView().getViewManager().setCreateCustomRenderingContainer(new CreateCustomRenderingContainerHandler() {
            @Override
            public CustomRenderingContainer invoke() {
                return new RenderingContainer(context);
            }
        });
        // The legend badge factory differs from the one above only by calling
        // setSkipDetachCleanup(false) on each new container before returning it.
        implementation.getView().getViewManager().setCreateLegendBadgeContainer(new CreateCustomRenderingContainerHandler() {
            @Override
            public CustomRenderingContainer invoke() {
                RenderingContainer result = new RenderingContainer(context);
                result.setSkipDetachCleanup(false);
                return result;
            }    
        });
        // Legend item content is built per request from a DefaultLegendItemContent backed by a new
        // LegendItemAdapter, both using the constructor's Context.
        implementation.setCreateLegendItemContent(new CreateCustomContentHandler() {
            @Override
            public CustomContent invoke() {
                return new DefaultLegendItemContent(new LegendItemAdapter(context), context);
            }    
        });
        // Called last, after the invalidate handler and all three factories are set, so they are
        // already in place if the implementation uses them when it receives the container.
        implementation.provideContainer(_proxy);
    }

    /**
     * The View's own touch handling gets the event first. The event is still passed on to the
     * proxy, and the returned value tells Android whether either consumed it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        return _eventProxy.onTouchEvent(event) || handled;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The base View drawing runs first; the proxy then paints the chart on the same canvas, so
        // chart output lies on top of anything the base class drew.
        super.onDraw(canvas);
        _proxy.doInvalidate(canvas);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // This is where the proxy learns the laid-out pixel size, replacing the zero width and
        // height it was given in the constructor.
        super.onSizeChanged(w, h, oldw, oldh);
        _proxy.doSizeChanged(w, h);
    }
    
    /**
     * Created once in the constructor and used by onDraw, onSizeChanged, onDestroy and, through
     * the event proxy, onTouchEvent.
     */
    private ComponentProxy _proxy;
    private DroidEventProxy _eventProxy;
    
    /**
     * Protected so subclasses can extend teardown; it only destroys the proxy and does not detach
     * the view or clear event handlers set through this class.
     */
    protected void onDestroy() {
        _proxy.destroy();
    }

    /**
     * Public entry point for teardown; it routes through onDestroy so any subclass override also
     * runs.
     */
    public void destroy() {
        onDestroy();
    }

    public java.lang.Object getItemsSource()
    {
        // setItemsSource stores non-null values inside a CollectionWrapper, so this unwraps it and
        // returns the caller's original object. If the implementation's source was set elsewhere
        // to something that is not a CollectionWrapper, the cast throws ClassCastException.
        return getPieChartBase_i().getItemsSource() == null ? null : ((CollectionWrapper)getPieChartBase_i().getItemsSource()).getInner();
    }
    
    public void setItemsSource(java.lang.Object value)
    {
        // A non-null value is wrapped in a new CollectionWrapper on every call; null is passed
        // through and clears the source.
        getPieChartBase_i().setItemsSource((value != null && value != null ? new CollectionWrapper(value) : null));
    }
    
    public double getInnerExtent()
    {
        return getPieChartBase_i().getInnerExtent();
    }
    
    public void setInnerExtent(double value)
    {
        getPieChartBase_i().setInnerExtent(value);
    }
    
    public java.lang.String getValueMemberPath()
    {
        return getPieChartBase_i().getValueMemberPath();
    }
    
    public void setValueMemberPath(java.lang.String value)
    {
        getPieChartBase_i().setValueMemberPath(value);
    }
    
    public java.lang.String getLabelMemberPath()
    {
        return getPieChartBase_i().getLabelMemberPath();
    }
    
    public void setLabelMemberPath(java.lang.String value)
    {
        getPieChartBase_i().setLabelMemberPath(value);
    }
    
    public java.lang.String getLegendLabelMemberPath()
    {
        return getPieChartBase_i().getLegendLabelMemberPath();
    }
    
    public void setLegendLabelMemberPath(java.lang.String value)
    {
        getPieChartBase_i().setLegendLabelMemberPath(value);
    }
    
    public com.lorvotor.mobile.controls.LabelsPosition getLabelsPosition()
    {
        return getPieChartBase_i().getLabelsPosition();
    }
    
    public void setLabelsPosition(com.lorvotor.mobile.controls.LabelsPosition value)
    {
        getPieChartBase_i().setLabelsPosition(value);
    }
    
    public com.lorvotor.mobile.controls.IgaBrush getLabelOuterColor()
    {
        // Brush properties convert with ComponentUtil: fromBrush turns the implementation's brush
        // into an IgaBrush, and toBrush converts the other way in the setter.
        return ComponentUtil.<IgaBrush>fromBrush(getPieChartBase_i().getLabelOuterColor());
    }
    
    public void setLabelOuterColor(com.lorvotor.mobile.controls.IgaBrush value)
    {
        getPieChartBase_i().setLabelOuterColor(ComponentUtil.toBrush(value));
    }
    
    public com.lorvotor.mobile.controls.IgaBrush getLabelInnerColor()
    {
        return ComponentUtil.<IgaBrush>fromBrush(getPieChartBase_i().getLabelInnerColor());
    }
    
    public void setLabelInnerColor(com.lorvotor.mobile.controls.IgaBrush value)
    {
        getPieChartBase_i().setLabelInnerColor(ComponentUtil.toBrush(value));
    }
    
    public com.lorvotor.mobile.controls.IgaBrush getActualLabelOuterColor()
    {
        // The Actual colour properties are writable here as well as readable; their setters
        // forward with the same brush conversion as the plain ones.
        return ComponentUtil.<IgaBrush>fromBrush(getPieChartBase_i().getActualLabelOuterColor());
    }
    
    public void setActualLabelOuterColor(com.lorvotor.mobile.controls.IgaBrush value)
    {
        getPieChartBase_i().setActualLabelOuterColor(ComponentUtil.toBrush(value));
    }
    
    public com.lorvotor.mobile.controls.IgaBrush getActualLabelInnerColor()
    {
        return ComponentUtil.<IgaBrush>fromBrush(getPieChartBase_i().getActualLabelInnerColor());
    }
    
    public void setActualLabelInnerColor(com.lorvotor.mobile.controls.IgaBrush value)
    {
        getPieChartBase_i().setActualLabelInnerColor(ComponentUtil.toBrush(value));
    }
    
    public com.lorvotor.mobile.controls.Visibility getLeaderLineVisibility()
    {
        return getPieChartBase_i().getLeaderLineVisibility();
    }
    
    public void setLeaderLineVisibility(com.lorvotor.mobile.controls.Visibility value)
    {
        getPieChartBase_i().setLeaderLineVisibility(value);
    }
    
    public com.lorvotor.mobile.controls.IgaBrush getLeaderLineFill()
    {
        // Leader line appearance is stored in one shared Style object on the implementation. When
        // no Style exists yet, the brush getters pass null to fromBrush rather than creating a
        // Style.
        return ComponentUtil.<IgaBrush>fromBrush(getPieChartBase_i().getLeaderLineStyle() != null ? getPieChartBase_i().getLeaderLineStyle().getFill(): null);
    }
    
    public void setLeaderLineFill(com.lorvotor.mobile.controls.IgaBrush value)
    {
        // The Style is created on demand before the first leader line setter writes to it. Each
        // setter then changes one field of that same Style, so earlier fill, stroke, thickness or
        // opacity values are kept.
        ensureLeaderLineStyle();
        getPieChartBase_i().getLeaderLineStyle().setFill(ComponentUtil.toBrush(value));
    }
    
    public com.lorvotor.mobile.controls.IgaBrush getLeaderLineStroke()
    {
        return ComponentUtil.<IgaBrush>fromBrush(getPieChartBase_i().getLeaderLineStyle() != null ? getPieChartBase_i().getLeaderLineStyle().getStroke(): null);
    }
    
    public void setLeaderLineStroke(com.lorvotor.mobile.controls.IgaBrush value)
    {
        ensureLeaderLineStyle();
        getPieChartBase_i().getLeaderLineStyle().setStroke(ComponentUtil.toBrush(value));
    }
    
    public double getLeaderLineStrokeThickness()
    {
        // Numeric getters return NaN when no Style has been created. For example, on a fresh chart
        // getLeaderLineStrokeThickness gives NaN, but after setLeaderLineFill it returns whatever
        // the new Style holds for thickness.
        return getPieChartBase_i().getLeaderLineStyle() != null ? getPieChartBase_i().getLeaderLineStyle().getStrokeThickness() : Double.NaN;
    }
    
    public void setLeaderLineStrokeThickness(double value)
    {
        ensureLeaderLineStyle();
        getPieChartBase_i().getLeaderLineStyle().setStrokeThickness(value);
    }
    
    public double getLeaderLineOpacity()
    {
        return getPieChartBase_i().getLeaderLineStyle() != null ? getPieChartBase_i().getLeaderLineStyle().getOpacity() : Double.NaN;
    }
    
    public void setLeaderLineOpacity(double value)
    {
        ensureLeaderLineStyle();
        getPieChartBase_i().getLeaderLineStyle().setOpacity(value);
    }
    
    /**
     * Creates a Style only when the implementation has none, so existing settings are never
     * replaced. The other two ensure methods in this class follow the same rule for their own
     * Style.
     */
    private void ensureLeaderLineStyle()
    {
        if (getPieChartBase_i().getLeaderLineStyle() != null)
            return;
        getPieChartBase_i().setLeaderLineStyle(new Style());
    }
    
    public com.lorvotor.mobile.controls.LeaderLineType getLeaderLineType()
    {
        return getPieChartBase_i().getLeaderLineType();
    }
    
    public void setLeaderLineType(com.lorvotor.mobile.controls.LeaderLineType value)
    {
        getPieChartBase_i().setLeaderLineType(value);
    }
    
    public double getLeaderLineMargin()
    {
        // The margin passes through APIHelpers pixel-unit conversion with a factor of 1: setting
        // applies toPixelUnits before storing, and getting applies fromPixelUnits, so the public
        // value is read back in the same units it was set in.
        return APIHelpers.fromPixelUnits(1, getPieChartBase_i().getLeaderLineMargin());
    }
    
    public void setLeaderLineMargin(double value)
    {
        getPieChartBase_i().setLeaderLineMargin(APIHelpers.toPixelUnits(1, value));
    }
    
    public double getOthersCategoryThreshold()
    {
        return getPieChartBase_i().getOthersCategoryThreshold();
    }
    
    public void setOthersCategoryThreshold(double value)
    {
        getPieChartBase_i().setOthersCategoryThreshold(value);
    }
    
    public com.lorvotor.mobile.controls.OthersCategoryType getOthersCategoryType()
    {
        return getPieChartBase_i().getOthersCategoryType();
    }
    
    public void setOthersCategoryType(com.lorvotor.mobile.controls.OthersCategoryType value)
    {
        getPieChartBase_i().setOthersCategoryType(value);
    }
    
    public java.lang.String getOthersCategoryText()
    {
        return getPieChartBase_i().getOthersCategoryText();
    }
    
    public void setOthersCategoryText(java.lang.String value)
    {
        getPieChartBase_i().setOthersCategoryText(value);
    }
    
    public double getExplodedRadius()
    {
        return getPieChartBase_i().getExplodedRadius();
    }
    
    public void setExplodedRadius(double value)
    {
        getPieChartBase_i().setExplodedRadius(value);
    }
    
    public double getRadiusFactor()
    {
        return getPieChartBase_i().getRadiusFactor();
    }
    
    public void setRadiusFactor(double value)
    {
        getPieChartBase_i().setRadiusFactor(value);
    }
    
    public boolean getAllowSliceSelection()
    {
        return getPieChartBase_i().getAllowSliceSelection();
    }
    
    public void setAllowSliceSelection(boolean value)
    {
        getPieChartBase_i().setAllowSliceSelection(value);
    }
    
    public boolean getAllowSliceExplosion()
    {
        return getPieChartBase_i().getAllowSliceExplosion();
    }
    
    public void setAllowSliceExplosion(boolean value)
    {
        getPieChartBase_i().setAllowSliceExplosion(value);
    }
    
    public com.lorvotor.mobile.controls.IgaLegendBase getLegend()
    {
        // Converts the implementation's legend back to the outer legend through its external
        // object; null when no legend is set. A legend whose external object is not an
        // IgaLegendBase fails the cast.
        if (getPieChartBase_i().getLegend() == null) return null; return (IgaLegendBase)getPieChartBase_i().getLegend().getExternalObject();
    }
    
    public void setLegend(com.lorvotor.mobile.controls.IgaLegendBase value)
    {
        // Null clears the legend; otherwise the outer legend's own implementation is stored, so
        // the outer object must already be linked to an inner legend.
        if (value == null) getPieChartBase_i().setLegend(null); else getPieChartBase_i().setLegend(value.getLegendBase_i());
    }
    
    public double getLabelExtent()
    {
        return getPieChartBase_i().getLabelExtent();
    }
    
    public void setLabelExtent(double value)
    {
        getPieChartBase_i().setLabelExtent(value);
    }
    
    public double getStartAngle()
    {
        return getPieChartBase_i().getStartAngle();
    }
    
    public void setStartAngle(double value)
    {
        getPieChartBase_i().setStartAngle(value);
    }
    
    public com.lorvotor.mobile.controls.SweepDirection getSweepDirection()
    {
        return getPieChartBase_i().getSweepDirection();
    }
    
    public void setSweepDirection(com.lorvotor.mobile.controls.SweepDirection value)
    {
        getPieChartBase_i().setSweepDirection(value);
    }
    
    public com.lorvotor.mobile.controls.IgaBrush getOthersCategoryFill()
    {
        // The others category Style follows the same pattern as the leader line Style: getters
        // report null or NaN when no Style exists, and setters create one first through
        // ensureOthersCategoryStyle.
        return ComponentUtil.<IgaBrush>fromBrush(getPieChartBase_i().getOthersCategoryStyle() != null ? getPieChartBase_i().getOthersCategoryStyle().getFill(): null);
    }
    
    public void setOthersCategoryFill(com.lorvotor.mobile.controls.IgaBrush value)
    {
        // Creating the Style here, before the write, means setting fill on a fresh chart does not
        // fail with a null Style.
        ensureOthersCategoryStyle();
        getPieChartBase_i().getOthersCategoryStyle().setFill(ComponentUtil.toBrush(value));
    }
    
    public com.lorvotor.mobile.controls.IgaBrush getOthersCategoryStroke()
    {
        return ComponentUtil.<IgaBrush>fromBrush(getPieChartBase_i().getOthersCategoryStyle() != null ? getPieChartBase_i().getOthersCategoryStyle().getStroke(): null);
    }
    
    public void setOthersCategoryStroke(com.lorvotor.mobile.controls.IgaBrush value)
    {
        ensureOthersCategoryStyle();
        getPieChartBase_i().getOthersCategoryStyle().setStroke(ComponentUtil.toBrush(value));
    }
    
    public double getOthersCategoryStrokeThickness()
    {
        return getPieChartBase_i().getOthersCategoryStyle() != null ? getPieChartBase_i().getOthersCategoryStyle().getStrokeThickness() : Double.NaN;
    }
    
    public void setOthersCategoryStrokeThickness(double value)
    {
        ensureOthersCategoryStyle();
        getPieChartBase_i().getOthersCategoryStyle().setStrokeThickness(value);
    }
    
    public double getOthersCategoryOpacity()
    {
        return getPieChartBase_i().getOthersCategoryStyle() != null ? getPieChartBase_i().getOthersCategoryStyle().getOpacity() : Double.NaN;
    }
    
    public void setOthersCategoryOpacity(double value)
    {
        ensureOthersCategoryStyle();
        getPieChartBase_i().getOthersCategoryStyle().setOpacity(value);
    }
    
    /**
     * Guards the others category Style exactly as ensureLeaderLineStyle guards the leader line
     * Style; a Style that is already present is reused.
     */
    private void ensureOthersCategoryStyle()
    {
        if (getPieChartBase_i().getOthersCategoryStyle() != null)
            return;
        getPieChartBase_i().setOthersCategoryStyle(new Style());
    }
    
    public com.lorvotor.mobile.controls.IgaBrush getSelectedSliceFill()
    {
        // Selected slice appearance lives in the implementation's selected Style; the getters read
        // it without creating it, returning null brushes or NaN numbers when it is absent.
        return ComponentUtil.<IgaBrush>fromBrush(getPieChartBase_i().getSelectedStyle() != null ? getPieChartBase_i().getSelectedStyle().getFill(): null);
    }
    
    public void setSelectedSliceFill(com.lorvotor.mobile.controls.IgaBrush value)
    {
        ensureSelectedStyle();
        getPieChartBase_i().getSelectedStyle().setFill(ComponentUtil.toBrush(value));
    }
    
    public com.lorvotor.mobile.controls.IgaBrush getSelectedSliceStroke()
    {
        return ComponentUtil.<IgaBrush>fromBrush(getPieChartBase_i().getSelectedStyle() != null ? getPieChartBase_i().getSelectedStyle().getStroke(): null);
    }
    
    public void setSelectedSliceStroke(com.lorvotor.mobile.controls.IgaBrush value)
    {
        ensureSelectedStyle();
        getPieChartBase_i().getSelectedStyle().setStroke(ComponentUtil.toBrush(value));
    }
    
    public double getSelectedSliceStrokeThickness()
    {
        return getPieChartBase_i().getSelectedStyle() != null ? getPieChartBase_i().getSelectedStyle().getStrokeThickness() : Double.NaN;
    }
    
    public void setSelectedSliceStrokeThickness(double value)
    {
        ensureSelectedStyle();
        getPieChartBase_i().getSelectedStyle().setStrokeThickness(value);
    }
    
    public double getSelectedSliceOpacity()
    {
        return getPieChartBase_i().getSelectedStyle() != null ? getPieChartBase_i().getSelectedStyle().getOpacity() : Double.NaN;
    }
    
    public void setSelectedSliceOpacity(double value)
    {
        ensureSelectedStyle();
        getPieChartBase_i().getSelectedStyle().setOpacity(value);
    }
    
    /**
     * Lazily creates the selected Style used by the four selected slice setters above; it is never
     * replaced once present.
     */
    private void ensureSelectedStyle()
    {
        if (getPieChartBase_i().getSelectedStyle() != null)
            return;
        getPieChartBase_i().setSelectedStyle(new Style());
    }
    
    public com.lorvotor.mobile.controls.IgaBrush[] getBrushes()
    {
        // Brush arrays convert as whole collections: fromBrushCollection builds the IgaBrush
        // array, and toBrushCollection builds the implementation's brush collection in the setter.
        return ComponentUtil.<IgaBrush[]>fromBrushCollection(getPieChartBase_i().getBrushes());
    }
    
    public void setBrushes(com.lorvotor.mobile.controls.IgaBrush[] value)
    {
        getPieChartBase_i().setBrushes(ComponentUtil.toBrushCollection(value));
    }
    
    public com.lorvotor.mobile.controls.IgaBrush[] getActualBrushes()
    {
        return ComponentUtil.<IgaBrush[]>fromBrushCollection(getPieChartBase_i().getActualBrushes());
    }
    
    public void setActualBrushes(com.lorvotor.mobile.controls.IgaBrush[] value)
    {
        getPieChartBase_i().setActualBrushes(ComponentUtil.toBrushCollection(value));
    }
    
    public com.lorvotor.mobile.controls.IgaBrush[] getOutlines()
    {
        return ComponentUtil.<IgaBrush[]>fromBrushCollection(getPieChartBase_i().getOutlines());
    }
    
    public void setOutlines(com.lorvotor.mobile.controls.IgaBrush[] value)
    {
        getPieChartBase_i().setOutlines(ComponentUtil.toBrushCollection(value));
    }
    
    public com.lorvotor.mobile.controls.IgaBrush[] getActualOutlines()
    {
        return ComponentUtil.<IgaBrush[]>fromBrushCollection(getPieChartBase_i().getActualOutlines());
    }
    
    public void setActualOutlines(com.lorvotor.mobile.controls.IgaBrush[] value)
    {
        getPieChartBase_i().setActualOutlines(ComponentUtil.toBrushCollection(value));
    }
    
    public java.lang.String getLabelFormat()
    {
        return getPieChartBase_i().getLabelFormat();
    }
    
    public void setLabelFormat(java.lang.String value)
    {
        getPieChartBase_i().setLabelFormat(value);
    }
    
    public java.lang.Object[] getLabelFormatSpecifiers()
    {
        // Label format specifier arrays are handed to and from the implementation without
        // conversion, unlike the brush arrays.
        return getPieChartBase_i().getLabelFormatSpecifiers();
    }
    
    public void setLabelFormatSpecifiers(java.lang.Object[] value)
    {
        getPieChartBase_i().setLabelFormatSpecifiers(value);
    }
    
    public java.lang.String getOthersLabelFormat()
    {
        return getPieChartBase_i().getOthersLabelFormat();
    }
    
    public void setOthersLabelFormat(java.lang.String value)
    {
        getPieChartBase_i().setOthersLabelFormat(value);
    }
    
    public java.lang.Object[] getOthersLabelFormatSpecifiers()
    {
        return getPieChartBase_i().getOthersLabelFormatSpecifiers();
    }
    
    public void setOthersLabelFormatSpecifiers(java.lang.Object[] value)
    {
        getPieChartBase_i().setOthersLabelFormatSpecifiers(value);
    }
    
    public java.lang.String getLegendLabelFormat()
    {
        return getPieChartBase_i().getLegendLabelFormat();
    }
    
    public void setLegendLabelFormat(java.lang.String value)
    {
        getPieChartBase_i().setLegendLabelFormat(value);
    }
    
    public java.lang.Object[] getLegendLabelFormatSpecifiers()
    {
        return getPieChartBase_i().getLegendLabelFormatSpecifiers();
    }
    
    public void setLegendLabelFormatSpecifiers(java.lang.Object[] value)
    {
        getPieChartBase_i().setLegendLabelFormatSpecifiers(value);
    }
    
    public java.lang.String getLegendOthersLabelFormat()
    {
        return getPieChartBase_i().getLegendOthersLabelFormat();
    }
    
    public void setLegendOthersLabelFormat(java.lang.String value)
    {
        getPieChartBase_i().setLegendOthersLabelFormat(value);
    }
    
    public java.lang.Object[] getLegendOthersLabelFormatSpecifiers()
    {
        return getPieChartBase_i().getLegendOthersLabelFormatSpecifiers();
    }
    
    public void setLegendOthersLabelFormatSpecifiers(java.lang.Object[] value)
    {
        getPieChartBase_i().setLegendOthersLabelFormatSpecifiers(value);
    }
    
    public boolean getIsDragInteractionEnabled()
    {
        return getPieChartBase_i().getIsDragInteractionEnabled();
    }
    
    public void setIsDragInteractionEnabled(boolean value)
    {
        getPieChartBase_i().setIsDragInteractionEnabled(value);
    }
    
    public boolean getIsSurfaceInteractionDisabled()
    {
        return getPieChartBase_i().getIsSurfaceInteractionDisabled();
    }
    
    public void setIsSurfaceInteractionDisabled(boolean value)
    {
        getPieChartBase_i().setIsSurfaceInteractionDisabled(value);
    }
    
    public boolean getShouldDisplayMockData()
    {
        // Mock data properties forward directly; they only tell the implementation whether to show
        // placeholder data and whether to use skeleton styling for it.
        return getPieChartBase_i().getShouldDisplayMockData();
    }
    
    public void setShouldDisplayMockData(boolean value)
    {
        getPieChartBase_i().setShouldDisplayMockData(value);
    }
    
    public boolean getShouldUseSkeletonStyleForMockData()
    {
        return getPieChartBase_i().getShouldUseSkeletonStyleForMockData();
    }
    
    public void setShouldUseSkeletonStyleForMockData(boolean value)
    {
        getPieChartBase_i().setShouldUseSkeletonStyleForMockData(value);
    }
    
    public double getPixelScalingRatio()
    {
        return getPieChartBase_i().getPixelScalingRatio();
    }
    
    public void setPixelScalingRatio(double value)
    {
        getPieChartBase_i().setPixelScalingRatio(value);
    }
    
    public double getActualPixelScalingRatio()
    {
        // The actual scaling ratio is writable here as well as readable, and it forwards unchanged
        // like the requested ratio.
        return getPieChartBase_i().getActualPixelScalingRatio();
    }
    
    public void setActualPixelScalingRatio(double value)
    {
        getPieChartBase_i().setActualPixelScalingRatio(value);
    }
    
    public com.lorvotor.mobile.controls.SliceSelectionMode getSelectionMode()
    {
        return getPieChartBase_i().getSelectionMode();
    }
    
    public void setSelectionMode(com.lorvotor.mobile.controls.SliceSelectionMode value)
    {
        getPieChartBase_i().setSelectionMode(value);
    }
    
    public java.lang.Object getSelectedItem()
    {
        return getPieChartBase_i().getSelectedItem();
    }
    
    public void setSelectedItem(java.lang.Object value)
    {
        getPieChartBase_i().setSelectedItem(value);
    }
    
    public com.lorvotor.mobile.controls.IgaObjectCollection getSelectedItems()
    {
        // Built on first call only. It wraps the implementation's selected items collection or, if
        // that is null, a new empty ObjectCollection(0). Later calls return the cached wrapper,
        // even if the implementation's collection has since been replaced.
        if (_selectedItems == null) {
            IgaObjectCollection ret = new IgaObjectCollection();
            ret._fromInner(getPieChartBase_i().getSelectedItems() != null ? getPieChartBase_i().getSelectedItems() : new ObjectCollection(0));
            _selectedItems = ret;
        }
        return _selectedItems;
    }
    
    public void setSelectedItems(com.lorvotor.mobile.controls.IgaObjectCollection value)
    {
        // Any earlier wrapper is unlinked from its sync target first, so later changes to it no
        // longer reach the implementation's selection.
        IgaObjectCollection ret = _selectedItems;
        if (ret != null) {
            ret._setSyncTarget(null);
            _selectedItems = null;
        }
        // The new wrapper is built from the caller's collection by _fromOuter and replaces the
        // cached one, so getSelectedItems then returns this wrapper instead of creating its own.
        _selectedItems = new IgaObjectCollection()._fromOuter(value);
        // The sync collection is pointed at the implementation's selected items, or at a new empty
        // collection if there are none, and cleared before the wrapper is linked. That way the
        // implementation's selection starts empty when the new wrapper is attached as the sync
        // target.
        SyncableObservableCollection__1<Object> sync = new SyncableObservableCollection__1<Object>(new TypeInfo(Object.class));
        {
            sync._inner = getPieChartBase_i().getSelectedItems() != null ? getPieChartBase_i().getSelectedItems() : new ObjectCollection(0);
            sync.clear();
            _selectedItems._setSyncTarget(sync);
        }
    }
    
    public com.lorvotor.mobile.controls.IgaBrush getFontBrush()
    {
        return ComponentUtil.<IgaBrush>fromBrush(getPieChartBase_i().getFontBrush());
    }
    
    public void setFontBrush(com.lorvotor.mobile.controls.IgaBrush value)
    {
        getPieChartBase_i().setFontBrush(ComponentUtil.toBrush(value));
    }
    
    public java.lang.String getFontFamily()
    {
        // The text style holds family, size and style together. Each getter passes a fallback of
        // "Verdana", 11.0 or 0, which AndroidAPIConverter receives for the case where the current
        // text style lacks that part.
        return AndroidAPIConverter.getFontFamily(getPieChartBase_i().getTextStyle(), "Verdana");
    }
    
    public void setFontFamily(java.lang.String value)
    {
        // Each font setter reads the current text style, lets AndroidAPIConverter produce an
        // updated one, and stores it back. The other two parts are given defaults (here size 11.0
        // and style 0), so a chart with no text style yet still gets a complete one.
        getPieChartBase_i().setTextStyle(AndroidAPIConverter.setFontFamily(getPieChartBase_i().getTextStyle(), value, 11.0, 0));
    }
    
    public double getFontSize()
    {
        return AndroidAPIConverter.getFontSize(getPieChartBase_i().getTextStyle(), 11.0);
    }
    
    public void setFontSize(double value)
    {
        // Same read-modify-write as setFontFamily; for example setFontSize(14) on a chart with no
        // text style supplies "Verdana" as the family and 0 as the style alongside 14.
        getPieChartBase_i().setTextStyle(AndroidAPIConverter.setFontSize(getPieChartBase_i().getTextStyle(), value, "Verdana", 0));
    }
    
    public int getFontStyle()
    {
        // The style is a plain int, returned with 0 as the fallback when the text style carries
        // none.
        return AndroidAPIConverter.getFontStyle(getPieChartBase_i().getTextStyle(), 0);
    }
    
    public void setFontStyle(int value)
    {
        getPieChartBase_i().setTextStyle(AndroidAPIConverter.setFontStyle(getPieChartBase_i().getTextStyle(), value, "Verdana", 11.0));
    }
    
    public java.lang.String exportSerializedVisualData()
    {
        return getPieChartBase_i().exportSerializedVisualData();
    }
    
    public void simulateLeftClick(com.lorvotor.mobile.controls.IgaPoint location)
    {
        // The click location is converted from IgaPoint to the implementation's point type with
        // ComponentUtil.toPoint before forwarding.
        getPieChartBase_i().simulateLeftClick(ComponentUtil.toPoint(location));
    }
    
    public void flush()
    {
        getPieChartBase_i().flush();
    }
    
    public void notifySetItem(java.lang.Object sender, int index, java.lang.Object oldItem, java.lang.Object newItem)
    {
        // The notify methods forward collection change notifications unchanged, including the
        // sender, so the implementation can update for a single set, insert, remove or clear.
        getPieChartBase_i().notifySetItem(sender, index, oldItem, newItem);
    }
    
    public void notifyClearItems(java.lang.Object sender)
    {
        getPieChartBase_i().notifyClearItems(sender);
    }
    
    public void notifyInsertItem(java.lang.Object sender, int index, java.lang.Object newItem)
    {
        getPieChartBase_i().notifyInsertItem(sender, index, newItem);
    }
    
    public void notifyRemoveItem(java.lang.Object sender, int index, java.lang.Object oldItem)
    {
        getPieChartBase_i().notifyRemoveItem(sender, index, oldItem);
    }
    
    /**
     * Returns the outer handler, not the wrapped delegate, so a caller gets back exactly what it
     * set.
     */
    public IEventHandler<IgaPieChartFormatLabelEventArgs > getFormatLabel()
    {
        return _formatLabel;
    }
    
    /**
     * Setting replaces rather than adds: at most one handler set through this method is attached
     * at a time. For example, setFormatLabel(a) combines wrapper W1 into the implementation;
     * setFormatLabel(b) removes W1, then combines a new W2 for b; setFormatLabel(null) removes W2
     * and stops there.
     */
    public void setFormatLabel(IEventHandler<IgaPieChartFormatLabelEventArgs > value)
    {
        if (_formatLabel_wrapped != null) {
            // Removal uses the wrapped delegate, since that is the object that was combined into
            // the implementation's event; removing the outer handler would match nothing.
            getPieChartBase_i().setFormatLabel(PieChartFormatLabelEventHandler.remove(getPieChartBase_i().getFormatLabel(), _formatLabel_wrapped));
            _formatLabel_wrapped = null;
            _formatLabel = null;
        }
        
        _formatLabel = value;
        // A null value only unsubscribes; no wrapper is created, and both fields are left null.
        if (value == null) return;
        // The anonymous delegate uses self to call back into this view, both to read the current
        // handler field and to pass this view as the sender.
        final IgaPieChartBase self = this;
        _formatLabel_wrapped = new PieChartFormatLabelEventHandler (this, "_formatLabel_wrapped") {
            @Override
            public void invoke(Object sender, PieChartFormatLabelEventArgs e) {
                // A new outer args object is created per invocation and bound to the inner args
                // through _provideImplementation. The handler is read from the field at call time
                // and receives this view, not the implementation, as sender.
                IgaPieChartFormatLabelEventArgs tmp = new IgaPieChartFormatLabelEventArgs();
                tmp._provideImplementation(e);
                self._formatLabel.invoke(self, tmp);
            }
        }; 
        
        // combine adds the new delegate to whatever the implementation's formatLabel field already
        // holds, so delegates attached elsewhere stay in place.
        getPieChartBase_i().setFormatLabel(PieChartFormatLabelEventHandler.combine(getPieChartBase_i().formatLabel, _formatLabel_wrapped));
    }
    
    public IEventHandler<IgaPieChartFormatLabelEventArgs > getFormatLegendLabel()
    {
        return _formatLegendLabel;
    }
    
    /**
     * Same detach, wrap and combine sequence as setFormatLabel, applied to the legend label event;
     * it reuses the same args types, so one handler type can serve both label and legend label
     * formatting.
     */
    public void setFormatLegendLabel(IEventHandler<IgaPieChartFormatLabelEventArgs > value)
    {
        if (_formatLegendLabel_wrapped != null) {
            getPieChartBase_i().setFormatLegendLabel(PieChartFormatLabelEventHandler.remove(getPieChartBase_i().getFormatLegendLabel(), _formatLegendLabel_wrapped));
            _formatLegendLabel_wrapped = null;
            _formatLegendLabel = null;
        }
        
        _formatLegendLabel = value;
        if (value == null) return;
        final IgaPieChartBase self = this;
        _formatLegendLabel_wrapped = new PieChartFormatLabelEventHandler (this, "_formatLegendLabel_wrapped") {
            @Override
            public void invoke(Object sender, PieChartFormatLabelEventArgs e) {
                // Each legend label event gets a new IgaPieChartFormatLabelEventArgs that wraps
                // the inner args for that call.
                IgaPieChartFormatLabelEventArgs tmp = new IgaPieChartFormatLabelEventArgs();
                tmp._provideImplementation(e);
                self._formatLegendLabel.invoke(self, tmp);
            }
        }; 
        
        getPieChartBase_i().setFormatLegendLabel(PieChartFormatLabelEventHandler.combine(getPieChartBase_i().formatLegendLabel, _formatLegendLabel_wrapped));
    }
    
    public IEventHandler<IgaLabelClickEventArgs > getLabelClick()
    {
        return _labelClick;
    }
    
    /**
     * Replaces any earlier label click handler set here; null only detaches the existing wrapper.
     */
    public void setLabelClick(IEventHandler<IgaLabelClickEventArgs > value)
    {
        if (_labelClick_wrapped != null) {
            getPieChartBase_i().setLabelClick(LabelClickEventHandler.remove(getPieChartBase_i().getLabelClick(), _labelClick_wrapped));
            _labelClick_wrapped = null;
            _labelClick = null;
        }
        
        _labelClick = value;
        if (value == null) return;
        final IgaPieChartBase self = this;
        _labelClick_wrapped = new LabelClickEventHandler (this, "_labelClick_wrapped") {
            @Override
            public void invoke(Object sender, LabelClickEventArgs e) {
                // The inner LabelClickEventArgs is wrapped in a new IgaLabelClickEventArgs on each
                // click before the outer handler runs with this view as sender.
                IgaLabelClickEventArgs tmp = new IgaLabelClickEventArgs();
                tmp._provideImplementation(e);
                self._labelClick.invoke(self, tmp);
            }
        }; 
        
        getPieChartBase_i().setLabelClick(LabelClickEventHandler.combine(getPieChartBase_i().labelClick, _labelClick_wrapped));
    }
    
    public IEventHandler<IgaSelectedItemChangingEventArgs > getSelectedItemChanging()
    {
        return _selectedItemChanging;
    }
    
    /**
     * Single-item selection changing event; same replace-on-set pattern, with the inner args
     * wrapped as IgaSelectedItemChangingEventArgs.
     */
    public void setSelectedItemChanging(IEventHandler<IgaSelectedItemChangingEventArgs > value)
    {
        if (_selectedItemChanging_wrapped != null) {
            getPieChartBase_i().setSelectedItemChanging(SelectedItemChangingEventHandler.remove(getPieChartBase_i().getSelectedItemChanging(), _selectedItemChanging_wrapped));
            _selectedItemChanging_wrapped = null;
            _selectedItemChanging = null;
        }
        
        _selectedItemChanging = value;
        if (value == null) return;
        final IgaPieChartBase self = this;
        _selectedItemChanging_wrapped = new SelectedItemChangingEventHandler (this, "_selectedItemChanging_wrapped") {
            @Override
            public void invoke(Object sender, SelectedItemChangingEventArgs e) {
                // The outer args object is built from the inner args on each call through
                // _provideImplementation.
                IgaSelectedItemChangingEventArgs tmp = new IgaSelectedItemChangingEventArgs();
                tmp._provideImplementation(e);
                self._selectedItemChanging.invoke(self, tmp);
            }
        }; 
        
        getPieChartBase_i().setSelectedItemChanging(SelectedItemChangingEventHandler.combine(getPieChartBase_i().selectedItemChanging, _selectedItemChanging_wrapped));
    }
    
    public IEventHandler<IgaSelectedItemsChangingEventArgs > getSelectedItemsChanging()
    {
        return _selectedItemsChanging;
    }
    
    /**
     * Multi-item selection changing event; the pattern is unchanged, and only the args types
     * differ from the single-item version above.
     */
    public void setSelectedItemsChanging(IEventHandler<IgaSelectedItemsChangingEventArgs > value)
    {
        if (_selectedItemsChanging_wrapped != null) {
            getPieChartBase_i().setSelectedItemsChanging(SelectedItemsChangingEventHandler.remove(getPieChartBase_i().getSelectedItemsChanging(), _selectedItemsChanging_wrapped));
            _selectedItemsChanging_wrapped = null;
            _selectedItemsChanging = null;
        }
        
        _selectedItemsChanging = value;
        if (value == null) return;
        final IgaPieChartBase self = this;
        _selectedItemsChanging_wrapped = new SelectedItemsChangingEventHandler (this, "_selectedItemsChanging_wrapped") {
            @Override
            public void invoke(Object sender, SelectedItemsChangingEventArgs e) {
                IgaSelectedItemsChangingEventArgs tmp = new IgaSelectedItemsChangingEventArgs();
                tmp._provideImplementation(e);
                self._selectedItemsChanging.invoke(self, tmp);
            }
        }; 
        
        getPieChartBase_i().setSelectedItemsChanging(SelectedItemsChangingEventHandler.combine(getPieChartBase_i().selectedItemsChanging, _selectedItemsChanging_wrapped));
    }
    
    public IEventHandler<IgaSelectedItemChangedEventArgs > getSelectedItemChanged()
    {
        return _selectedItemChanged;
    }
    
    /**
     * Single-item selection changed event; detaches the previous wrapper before storing the new
     * handler, exactly like the changing events.
     */
    public void setSelectedItemChanged(IEventHandler<IgaSelectedItemChangedEventArgs > value)
    {
        if (_selectedItemChanged_wrapped != null) {
            getPieChartBase_i().setSelectedItemChanged(SelectedItemChangedEventHandler.remove(getPieChartBase_i().getSelectedItemChanged(), _selectedItemChanged_wrapped));
            _selectedItemChanged_wrapped = null;
            _selectedItemChanged = null;
        }
        
        _selectedItemChanged = value;
        if (value == null) return;
        final IgaPieChartBase self = this;
        _selectedItemChanged_wrapped = new SelectedItemChangedEventHandler (this, "_selectedItemChanged_wrapped") {
            @Override
            public void invoke(Object sender, SelectedItemChangedEventArgs e) {
                IgaSelectedItemChangedEventArgs tmp = new IgaSelectedItemChangedEventArgs();
                tmp._provideImplementation(e);
                self._selectedItemChanged.invoke(self, tmp);
            }
        }; 
        
        getPieChartBase_i().setSelectedItemChanged(SelectedItemChangedEventHandler.combine(getPieChartBase_i().selectedItemChanged, _selectedItemChanged_wrapped));
    }
    
    public IEventHandler<IgaSelectedItemsChangedEventArgs > getSelectedItemsChanged()
    {
        return _selectedItemsChanged;
    }
    
    /**
     * Multi-item selection changed event; null unsubscribes without creating a wrapper.
     */
    public void setSelectedItemsChanged(IEventHandler<IgaSelectedItemsChangedEventArgs > value)
    {
        if (_selectedItemsChanged_wrapped != null) {
            getPieChartBase_i().setSelectedItemsChanged(SelectedItemsChangedEventHandler.remove(getPieChartBase_i().getSelectedItemsChanged(), _selectedItemsChanged_wrapped));
            _selectedItemsChanged_wrapped = null;
            _selectedItemsChanged = null;
        }
        
        _selectedItemsChanged = value;
        if (value == null) return;
        final IgaPieChartBase self = this;
        _selectedItemsChanged_wrapped = new SelectedItemsChangedEventHandler (this, "_selectedItemsChanged_wrapped") {
            @Override
            public void invoke(Object sender, SelectedItemsChangedEventArgs e) {
                IgaSelectedItemsChangedEventArgs tmp = new IgaSelectedItemsChangedEventArgs();
                tmp._provideImplementation(e);
                self._selectedItemsChanged.invoke(self, tmp);
            }
        }; 
        
        getPieChartBase_i().setSelectedItemsChanged(SelectedItemsChangedEventHandler.combine(getPieChartBase_i().selectedItemsChanged, _selectedItemsChanged_wrapped));
    }
    
    public IEventHandler<IgaSliceClickEventArgs > getSliceClick()
    {
        return _sliceClick;
    }
    
    /**
     * Slice click uses its own args type, IgaSliceClickEventArgs, while enter, leave and hover
     * below share IgaSliceEventArgs.
     */
    public void setSliceClick(IEventHandler<IgaSliceClickEventArgs > value)
    {
        if (_sliceClick_wrapped != null) {
            getPieChartBase_i().setSliceClick(SliceClickEventHandler.remove(getPieChartBase_i().getSliceClick(), _sliceClick_wrapped));
            _sliceClick_wrapped = null;
            _sliceClick = null;
        }
        
        _sliceClick = value;
        if (value == null) return;
        final IgaPieChartBase self = this;
        _sliceClick_wrapped = new SliceClickEventHandler (this, "_sliceClick_wrapped") {
            @Override
            public void invoke(Object sender, SliceClickEventArgs e) {
                // Each slice click builds a new IgaSliceClickEventArgs around the inner args, so
                // handlers do not receive the implementation's args object directly.
                IgaSliceClickEventArgs tmp = new IgaSliceClickEventArgs();
                tmp._provideImplementation(e);
                self._sliceClick.invoke(self, tmp);
            }
        }; 
        
        getPieChartBase_i().setSliceClick(SliceClickEventHandler.combine(getPieChartBase_i().sliceClick, _sliceClick_wrapped));
    }
    
    public IEventHandler<IgaSliceEventArgs > getSliceEnter()
    {
        return _sliceEnter;
    }
    
    /**
     * Enter, leave and hover share the SliceEventHandler delegate type but keep separate field
     * pairs, so replacing one does not detach the others.
     */
    public void setSliceEnter(IEventHandler<IgaSliceEventArgs > value)
    {
        if (_sliceEnter_wrapped != null) {
            getPieChartBase_i().setSliceEnter(SliceEventHandler.remove(getPieChartBase_i().getSliceEnter(), _sliceEnter_wrapped));
            _sliceEnter_wrapped = null;
            _sliceEnter = null;
        }
        
        _sliceEnter = value;
        if (value == null) return;
        final IgaPieChartBase self = this;
        _sliceEnter_wrapped = new SliceEventHandler (this, "_sliceEnter_wrapped") {
            @Override
            public void invoke(Object sender, SliceEventArgs e) {
                // Builds the outer slice args from the inner args per call and invokes the handler
                // current at that moment.
                IgaSliceEventArgs tmp = new IgaSliceEventArgs();
                tmp._provideImplementation(e);
                self._sliceEnter.invoke(self, tmp);
            }
        }; 
        
        getPieChartBase_i().setSliceEnter(SliceEventHandler.combine(getPieChartBase_i().sliceEnter, _sliceEnter_wrapped));
    }
    
    public IEventHandler<IgaSliceEventArgs > getSliceLeave()
    {
        return _sliceLeave;
    }
    
    /**
     * Slice leave follows the same pattern: the previous wrapper is removed from the
     * implementation's sliceLeave event before the new one is combined.
     */
    public void setSliceLeave(IEventHandler<IgaSliceEventArgs > value)
    {
        if (_sliceLeave_wrapped != null) {
            getPieChartBase_i().setSliceLeave(SliceEventHandler.remove(getPieChartBase_i().getSliceLeave(), _sliceLeave_wrapped));
            _sliceLeave_wrapped = null;
            _sliceLeave = null;
        }
        
        _sliceLeave = value;
        if (value == null) return;
        final IgaPieChartBase self = this;
        _sliceLeave_wrapped = new SliceEventHandler (this, "_sliceLeave_wrapped") {
            @Override
            public void invoke(Object sender, SliceEventArgs e) {
                IgaSliceEventArgs tmp = new IgaSliceEventArgs();
                tmp._provideImplementation(e);
                self._sliceLeave.invoke(self, tmp);
            }
        }; 
        
        getPieChartBase_i().setSliceLeave(SliceEventHandler.combine(getPieChartBase_i().sliceLeave, _sliceLeave_wrapped));
    }
    
    public IEventHandler<IgaSliceEventArgs > getSliceHover()
    {
        return _sliceHover;
    }
    
    /**
     * Slice hover follows the same pattern; its wrapper is combined with the implementation's
     * sliceHover field, so hover delegates attached elsewhere are kept.
     */
    public void setSliceHover(IEventHandler<IgaSliceEventArgs > value)
    {
        if (_sliceHover_wrapped != null) {
            getPieChartBase_i().setSliceHover(SliceEventHandler.remove(getPieChartBase_i().getSliceHover(), _sliceHover_wrapped));
            _sliceHover_wrapped = null;
            _sliceHover = null;
        }
        
        _sliceHover = value;
        if (value == null) return;
        final IgaPieChartBase self = this;
        _sliceHover_wrapped = new SliceEventHandler (this, "_sliceHover_wrapped") {
            @Override
            public void invoke(Object sender, SliceEventArgs e) {
                // As with enter and leave, a new IgaSliceEventArgs wraps the inner args for each
                // hover event before the outer handler runs.
                IgaSliceEventArgs tmp = new IgaSliceEventArgs();
                tmp._provideImplementation(e);
                self._sliceHover.invoke(self, tmp);
            }
        }; 
        
        getPieChartBase_i().setSliceHover(SliceEventHandler.combine(getPieChartBase_i().sliceHover, _sliceHover_wrapped));
    }
    
    private void onImplementationCreated() {}
}
