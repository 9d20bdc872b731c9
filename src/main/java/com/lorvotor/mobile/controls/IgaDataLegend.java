/*
 * Turns a XamDataLegend into an Android View. The constructor links the implementation back to
 * this view, builds a DroidEventProxy and a ComponentProxy, and hands that proxy to the
 * implementation as its container. Android's touch, draw and size callbacks reach the legend
 * through the two proxies. The legend asks for a repaint through the proxy's NeedsInvalidate
 * handler, which calls invalidate and so leads back to onDraw. Every public property reads or
 * writes the implementation, converting brushes, fonts and margins on the way. Event setters wrap
 * the caller's handler and keep one wrapper per event, so setting a new handler replaces the
 * previous one.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Data legend view that wraps a XamDataLegend implementation.
 */
public class IgaDataLegend extends View {
    /**
     * Returns the implementation assigned in the constructor. Every property and method below
     * reaches the legend through this accessor rather than through the field.
     */
    protected XamDataLegend getXamDataLegend_i() { return _implementation; }
    /**
     * Maps an implementation object back to a view. Null input gives null. Any other object must
     * be a XamDataLegend, and its _createExternal result must be an IgaDataLegend, or one of the
     * two casts throws ClassCastException.
     */
    static IgaDataLegend _createFromInternal(Context context, Object obj) {
        if (obj == null)
            return null;
        return (IgaDataLegend)((XamDataLegend)obj)._createExternal(context);
    }
    public IgaDataLegend(Context context)
    {
        // Creates a new XamDataLegend, so a view built this way starts out as the only view linked
        // to its implementation.
        this(context, new XamDataLegend());
    }
    /**
     Instantiate and connect to an existing XamDataLegend
     */
    IgaDataLegend(Context context, XamDataLegend impl)
    {
        // Java requires super(context) to run first. Every later step builds the link between the
        // view and the implementation.
        super(context);
        _implementation = impl;
        // Links the implementation back to this view before any proxy exists.
        _implementation.setExternalObject(this);
        // The event proxy has to be built before the ComponentProxy, because the ComponentProxy
        // constructor takes it as an argument.
        _eventProxy = new DroidEventProxy(this);
        _proxy = new ComponentProxy(this, _eventProxy);
        // A View that has not been laid out reports a width and height of 0, so these calls seed
        // the proxy with 0 x 0. The real size arrives later through onSizeChanged.
        _proxy.setWidth(getWidth());
        _proxy.setHeight(getHeight());

        // The proxy fires this handler when the legend needs repainting. invalidate schedules
        // onDraw, which passes the canvas back to the proxy through doInvalidate, closing the
        // loop.
        _proxy.NeedsInvalidate = new NeedsInvalidateEventHandler() {
            @Override
            public void invoke() {
                IgaDataLegend.this.invalidate();
            }
        };

        // The conversions implementation is static and shared by all instances. The first view to
        // get here installs the default, and an implementation that is already set is kept as it
        // is.
        if (DataContextExternalConversions.getImplementation() == null)
            DataContextExternalConversions.setImplementation(new DefaultChartExternalConversions());
        // The container is handed over only after the NeedsInvalidate handler is assigned, so a
        // repaint requested while the implementation sets itself up already reaches invalidate.
        // The size report that follows repeats the width and height read during construction.
        impl.provideContainer(_proxy);
        _proxy.doSizeChanged(getWidth(), getHeight());
    }

    //region View Draw Support

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The view's own handling, such as click handling on a clickable view, gets the first
        // chance. The event is still passed on to the legend's event proxy.
        boolean handled = super.onTouchEvent(event);
        // The proxy call is on the left of ||, so it runs for every event even when super already
        // handled it. Returning true for a down event keeps the rest of that gesture coming to
        // this view.
        return _eventProxy.onTouchEvent(event) || handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // All legend painting happens in the proxy, using the canvas Android supplies for this
        // pass. The view adds no drawing of its own.
        _proxy.doInvalidate(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);

        // Forwards every layout size change, so the proxy follows the view's real dimensions after
        // the 0 x 0 it received in the constructor. Example: a first layout at 600 x 200 pixels
        // calls doSizeChanged(600, 200).
        _proxy.doSizeChanged(w, h);
    }

    /**
     * View has no onDestroy lifecycle callback, so Android never calls this method. It runs only
     * through destroy() or through a subclass. A subclass that overrides it has to call this
     * version for the proxy to be destroyed.
     */
    protected void onDestroy() {
        _proxy.destroy();
    }

    /**
     * Public teardown entry point for whoever owns the view. It goes through onDestroy so that
     * subclasses can add their own cleanup.
     */
    public void destroy() {
        onDestroy();
    }

    /**
     * Passes Android touch events on to the legend. It is created once, in the constructor.
     */
    private DroidEventProxy _eventProxy;
    /**
     * Bridges drawing, size and invalidation between this view and the implementation. destroy()
     * calls its destroy method, but the field keeps its reference afterwards.
     */
    private ComponentProxy _proxy;
    /**
     * The constructor sets this field, and the property methods read it through
     * getXamDataLegend_i(). Its package-private access lets _createFromInternal's callers and
     * other classes in this package reach it.
     */
    XamDataLegend _implementation;
    //endregion

    public DataAbbreviationMode getActualAbbreviationMode() {
        return getXamDataLegend_i().getActualAbbreviationMode();
    }
    public int getActualFormatMinimumDigits() {
        return getXamDataLegend_i().getActualFormatMinimumDigits();
    }
    public int getActualFormatMaximumDigits() {
        return getXamDataLegend_i().getActualFormatMaximumDigits();
    }
    /**
     * The array comes straight from the implementation, and this method makes no copy of it.
     */
    public double[] getActualSerieValues() {
        return getXamDataLegend_i().getActualSerieValues();
    }
    public DataAbbreviationMode getFormatAbbreviationMode() {
        return getXamDataLegend_i().getFormatAbbreviationMode();
    }
    public void setFormatAbbreviationMode(DataAbbreviationMode value) {
        getXamDataLegend_i().setFormatAbbreviationMode(value);
    }
    public int getFormatMaximumDigits() {
        return getXamDataLegend_i().getFormatMaximumDigits();
    }
    public void setFormatMaximumDigits(int value) {
        getXamDataLegend_i().setFormatMaximumDigits(value);
    }
    public int getFormatMinimumDigits() {
        return getXamDataLegend_i().getFormatMinimumDigits();
    }
    public void setFormatMinimumDigits(int value) {
        getXamDataLegend_i().setFormatMinimumDigits(value);
    }
    public String getHeaderText() {
        return getXamDataLegend_i().getHeaderText();
    }
    public void setHeaderText(String value) {
        getXamDataLegend_i().setHeaderText(value);
    }
    /**
     * Brushes cross the boundary through ComponentUtil. fromBrush turns the implementation's brush
     * into an IgaBrush on read, and toBrush converts it back on write.
     */
    public IgaBrush getHeaderTextColor() {
        return ComponentUtil.fromBrush(getXamDataLegend_i().getHeaderTextColor());
    }
    public void setHeaderTextColor(IgaBrush value) {
        getXamDataLegend_i().setHeaderTextColor(ComponentUtil.toBrush(value));
    }
    public double getHeaderTextMarginBottom() {
        // A margin object that was never created reads as NaN on every side. Callers have to test
        // the result with Double.isNaN rather than ==, because NaN never equals itself.
        return getXamDataLegend_i().getHeaderTextMargin() != null ? getXamDataLegend_i().getHeaderTextMargin().getBottom() : Double.NaN;
    }
    public void setHeaderTextMarginBottom(double value) {
        // The setter creates the margin object on first use and then changes one side of it in
        // place. The other sides keep whatever the Thickness holds, which right after creation is
        // its no-argument default. No setter call hands the changed object back to the
        // implementation.
        ensureHeaderTextMargin();
        getXamDataLegend_i().getHeaderTextMargin().setBottom(value);
    }
    public double getHeaderTextMarginLeft() {
        return getXamDataLegend_i().getHeaderTextMargin() != null ? getXamDataLegend_i().getHeaderTextMargin().getLeft() : Double.NaN;
    }
    public void setHeaderTextMarginLeft(double value) {
        ensureHeaderTextMargin();
        getXamDataLegend_i().getHeaderTextMargin().setLeft(value);
    }
    public double getHeaderTextMarginRight() {
        return getXamDataLegend_i().getHeaderTextMargin() != null ? getXamDataLegend_i().getHeaderTextMargin().getRight() : Double.NaN;
    }
    public void setHeaderTextMarginRight(double value) {
        ensureHeaderTextMargin();
        getXamDataLegend_i().getHeaderTextMargin().setRight(value);
    }
    public double getHeaderTextMarginTop() {
        return getXamDataLegend_i().getHeaderTextMargin() != null ? getXamDataLegend_i().getHeaderTextMargin().getTop() : Double.NaN;
    }
    public void setHeaderTextMarginTop(double value) {
        ensureHeaderTextMargin();
        getXamDataLegend_i().getHeaderTextMargin().setTop(value);
    }

    /**
     * Installs a new Thickness only when none exists, so repeated side setters edit the same
     * object and never discard sides set earlier. Example: setHeaderTextMarginLeft(4) followed by
     * setHeaderTextMarginTop(2) leaves left at 4 and top at 2.
     */
    private void ensureHeaderTextMargin() {
        if (getXamDataLegend_i().getHeaderTextMargin() != null)
            return;
        getXamDataLegend_i().setHeaderTextMargin(new Thickness());
    }
    public double getHeaderRowMarginBottom() {
        // The header row margin follows the same rules as the header text margin: NaN when absent,
        // and the object is created by the first side setter.
        return getXamDataLegend_i().getHeaderRowMargin() != null ? getXamDataLegend_i().getHeaderRowMargin().getBottom() : Double.NaN;
    }
    public void setHeaderRowMarginBottom(double value) {
        ensureHeaderRowMargin();
        getXamDataLegend_i().getHeaderRowMargin().setBottom(value);
    }
    public double getHeaderRowMarginLeft() {
        return getXamDataLegend_i().getHeaderRowMargin() != null ? getXamDataLegend_i().getHeaderRowMargin().getLeft() : Double.NaN;
    }
    public void setHeaderRowMarginLeft(double value) {
        ensureHeaderRowMargin();
        getXamDataLegend_i().getHeaderRowMargin().setLeft(value);
    }
    public double getHeaderRowMarginRight() {
        return getXamDataLegend_i().getHeaderRowMargin() != null ? getXamDataLegend_i().getHeaderRowMargin().getRight() : Double.NaN;
    }
    public void setHeaderRowMarginRight(double value) {
        ensureHeaderRowMargin();
        getXamDataLegend_i().getHeaderRowMargin().setRight(value);
    }
    public double getHeaderRowMarginTop() {
        return getXamDataLegend_i().getHeaderRowMargin() != null ? getXamDataLegend_i().getHeaderRowMargin().getTop() : Double.NaN;
    }
    public void setHeaderRowMarginTop(double value) {
        ensureHeaderRowMargin();
        getXamDataLegend_i().getHeaderRowMargin().setTop(value);
    }

    /**
     * Creates the header row margin only when it is missing, so each side setter keeps the sides
     * already written.
     */
    private void ensureHeaderRowMargin() {
        if (getXamDataLegend_i().getHeaderRowMargin() != null)
            return;
        getXamDataLegend_i().setHeaderRowMargin(new Thickness());
    }
    public boolean getHeaderRowVisible() {
        return getXamDataLegend_i().getHeaderRowVisible();
    }
    public void setHeaderRowVisible(boolean value) {
        getXamDataLegend_i().setHeaderRowVisible(value);
    }
    public String getHeaderFontFamily() {
        // Font getters read the current font through AndroidAPIConverter. They pass the defaults
        // the setters also use: Verdana for the family, 11.0 for the size and 0 for the style.
        return AndroidAPIConverter.getFontFamily(getXamDataLegend_i().getHeaderTextFont(), "Verdana");
    }
    public void setHeaderFontFamily(String value) {
        // Each font setter reads the current font, replaces one attribute through
        // AndroidAPIConverter and stores the rebuilt font. The remaining arguments are the shared
        // defaults. Example: setHeaderFontFamily("Arial") passes the current header font together
        // with Arial, 11.0 and 0.
        getXamDataLegend_i().setHeaderTextFont(AndroidAPIConverter.setFontFamily(getXamDataLegend_i().getHeaderTextFont(), value, 11.0, 0));
    }
    public double getHeaderFontSize() {
        return AndroidAPIConverter.getFontSize(getXamDataLegend_i().getHeaderTextFont(), 11.0);
    }
    public void setHeaderFontSize(double value) {
        // Example: setHeaderFontSize(14) passes the current header font with 14, Verdana and 0,
        // then writes the result back as the header font.
        getXamDataLegend_i().setHeaderTextFont(AndroidAPIConverter.setFontSize(getXamDataLegend_i().getHeaderTextFont(), value, "Verdana", 0));
    }
    public int getHeaderFontStyle() {
        return AndroidAPIConverter.getFontStyle(getXamDataLegend_i().getHeaderTextFont(), 0);
    }
    public void setHeaderFontStyle(int value) {
        // The style is a plain int. Here the family and size defaults are supplied in place of the
        // style default of 0.
        getXamDataLegend_i().setHeaderTextFont(AndroidAPIConverter.setFontStyle(getXamDataLegend_i().getHeaderTextFont(), value, "Verdana", 11.0));
    }
    public IgaBrush getSummaryTextColor() {
        return ComponentUtil.fromBrush(getXamDataLegend_i().getSummaryTextColor());
    }
    /**
     * The summary color is converted through toBrush exactly as the header color is.
     */
    public void setSummaryTextColor(IgaBrush value) {
        getXamDataLegend_i().setSummaryTextColor(ComponentUtil.toBrush(value));
    }
    public String getSummaryTextFontFamily() {
        return AndroidAPIConverter.getFontFamily(getXamDataLegend_i().getSummaryTextFont(), "Verdana");
    }
    public void setSummaryTextFontFamily(String value) {
        // Summary font setters follow the header pattern: read the current summary font, replace
        // one attribute, and store the result with the defaults Verdana, 11.0 and 0 alongside.
        getXamDataLegend_i().setSummaryTextFont(AndroidAPIConverter.setFontFamily(getXamDataLegend_i().getSummaryTextFont(), value, 11.0, 0));
    }
    public double getSummaryTextFontSize() {
        return AndroidAPIConverter.getFontSize(getXamDataLegend_i().getSummaryTextFont(), 11.0);
    }
    public void setSummaryTextFontSize(double value) {
        getXamDataLegend_i().setSummaryTextFont(AndroidAPIConverter.setFontSize(getXamDataLegend_i().getSummaryTextFont(), value, "Verdana", 0));
    }
    public int getSummaryTextFontStyle() {
        return AndroidAPIConverter.getFontStyle(getXamDataLegend_i().getSummaryTextFont(), 0);
    }
    public void setSummaryTextFontStyle(int value) {
        getXamDataLegend_i().setSummaryTextFont(AndroidAPIConverter.setFontStyle(getXamDataLegend_i().getSummaryTextFont(), value, "Verdana", 11.0));
    }
    public DataLegendSummaryType getSummaryType() {
        return getXamDataLegend_i().getSummaryType();
    }
    public void setSummaryType(DataLegendSummaryType value) {
        getXamDataLegend_i().setSummaryType(value);
    }
    public String getSummaryValueFormat() {
        return getXamDataLegend_i().getSummaryValueFormat();
    }
    public void setSummaryValueFormat(String value) {
        getXamDataLegend_i().setSummaryValueFormat(value);
    }
    /**
     * The specifier array is passed through in both directions without conversion.
     */
    public Object[] getSummaryValueFormatSpecifiers() {
        return getXamDataLegend_i().getSummaryValueFormatSpecifiers();
    }
    public void setSummaryValueFormatSpecifiers(Object[] value) {
        getXamDataLegend_i().setSummaryValueFormatSpecifiers(value);
    }
    public String getSummaryText() {
        return getXamDataLegend_i().getSummaryText();
    }
    public void setSummaryText(String value) {
        getXamDataLegend_i().setSummaryText(value);
    }
    /**
     * The summary text margin uses the same NaN-when-absent reads and creation on first write as
     * the header margins.
     */
    public double getSummaryTextMarginBottom() {
        return getXamDataLegend_i().getSummaryTextMargin() != null ? getXamDataLegend_i().getSummaryTextMargin().getBottom() : Double.NaN;
    }
    public void setSummaryTextMarginBottom(double value) {
        ensureSummaryTextMargin();
        getXamDataLegend_i().getSummaryTextMargin().setBottom(value);
    }
    public double getSummaryTextMarginLeft() {
        return getXamDataLegend_i().getSummaryTextMargin() != null ? getXamDataLegend_i().getSummaryTextMargin().getLeft() : Double.NaN;
    }
    public void setSummaryTextMarginLeft(double value) {
        ensureSummaryTextMargin();
        getXamDataLegend_i().getSummaryTextMargin().setLeft(value);
    }
    public double getSummaryTextMarginRight() {
        return getXamDataLegend_i().getSummaryTextMargin() != null ? getXamDataLegend_i().getSummaryTextMargin().getRight() : Double.NaN;
    }
    public void setSummaryTextMarginRight(double value) {
        ensureSummaryTextMargin();
        getXamDataLegend_i().getSummaryTextMargin().setRight(value);
    }
    public double getSummaryTextMarginTop() {
        return getXamDataLegend_i().getSummaryTextMargin() != null ? getXamDataLegend_i().getSummaryTextMargin().getTop() : Double.NaN;
    }
    public void setSummaryTextMarginTop(double value) {
        ensureSummaryTextMargin();
        getXamDataLegend_i().getSummaryTextMargin().setTop(value);
    }

    /**
     * Creates the summary text margin only when it is missing, so earlier sides survive later side
     * setters.
     */
    private void ensureSummaryTextMargin() {
        if (getXamDataLegend_i().getSummaryTextMargin() != null)
            return;
        getXamDataLegend_i().setSummaryTextMargin(new Thickness());
    }
    /**
     * The summary row margin has its own Thickness, separate from the summary text margin.
     */
    public double getSummaryRowMarginBottom() {
        return getXamDataLegend_i().getSummaryRowMargin() != null ? getXamDataLegend_i().getSummaryRowMargin().getBottom() : Double.NaN;
    }
    public void setSummaryRowMarginBottom(double value) {
        ensureSummaryRowMargin();
        getXamDataLegend_i().getSummaryRowMargin().setBottom(value);
    }
    public double getSummaryRowMarginLeft() {
        return getXamDataLegend_i().getSummaryRowMargin() != null ? getXamDataLegend_i().getSummaryRowMargin().getLeft() : Double.NaN;
    }
    public void setSummaryRowMarginLeft(double value) {
        ensureSummaryRowMargin();
        getXamDataLegend_i().getSummaryRowMargin().setLeft(value);
    }
    public double getSummaryRowMarginRight() {
        return getXamDataLegend_i().getSummaryRowMargin() != null ? getXamDataLegend_i().getSummaryRowMargin().getRight() : Double.NaN;
    }
    public void setSummaryRowMarginRight(double value) {
        ensureSummaryRowMargin();
        getXamDataLegend_i().getSummaryRowMargin().setRight(value);
    }
    public double getSummaryRowMarginTop() {
        return getXamDataLegend_i().getSummaryRowMargin() != null ? getXamDataLegend_i().getSummaryRowMargin().getTop() : Double.NaN;
    }
    public void setSummaryRowMarginTop(double value) {
        ensureSummaryRowMargin();
        getXamDataLegend_i().getSummaryRowMargin().setTop(value);
    }

    /**
     * Creates the summary row margin only on the first side write.
     */
    private void ensureSummaryRowMargin() {
        if (getXamDataLegend_i().getSummaryRowMargin() != null)
            return;
        getXamDataLegend_i().setSummaryRowMargin(new Thickness());
    }
    public boolean getSummaryRowVisible() {
        return getXamDataLegend_i().getSummaryRowVisible();
    }
    public void setSummaryRowVisible(boolean value) {
        getXamDataLegend_i().setSummaryRowVisible(value);
    }
    /**
     * The series row margin reads NaN on every side until one of its setters creates it.
     */
    public double getSeriesRowMarginBottom() {
        return getXamDataLegend_i().getSeriesRowMargin() != null ? getXamDataLegend_i().getSeriesRowMargin().getBottom() : Double.NaN;
    }
    public void setSeriesRowMarginBottom(double value) {
        ensureSeriesRowMargin();
        getXamDataLegend_i().getSeriesRowMargin().setBottom(value);
    }
    public double getSeriesRowMarginLeft() {
        return getXamDataLegend_i().getSeriesRowMargin() != null ? getXamDataLegend_i().getSeriesRowMargin().getLeft() : Double.NaN;
    }
    public void setSeriesRowMarginLeft(double value) {
        ensureSeriesRowMargin();
        getXamDataLegend_i().getSeriesRowMargin().setLeft(value);
    }
    public double getSeriesRowMarginRight() {
        return getXamDataLegend_i().getSeriesRowMargin() != null ? getXamDataLegend_i().getSeriesRowMargin().getRight() : Double.NaN;
    }
    public void setSeriesRowMarginRight(double value) {
        ensureSeriesRowMargin();
        getXamDataLegend_i().getSeriesRowMargin().setRight(value);
    }
    public double getSeriesRowMarginTop() {
        return getXamDataLegend_i().getSeriesRowMargin() != null ? getXamDataLegend_i().getSeriesRowMargin().getTop() : Double.NaN;
    }
    public void setSeriesRowMarginTop(double value) {
        ensureSeriesRowMargin();
        getXamDataLegend_i().getSeriesRowMargin().setTop(value);
    }

    /**
     * Creates the series row margin only when it is missing.
     */
    private void ensureSeriesRowMargin() {
        if (getXamDataLegend_i().getSeriesRowMargin() != null)
            return;
        getXamDataLegend_i().setSeriesRowMargin(new Thickness());
    }
    public boolean getSeriesRowVisible() {
        return getXamDataLegend_i().getSeriesRowVisible();
    }
    public void setSeriesRowVisible(boolean value) {
        getXamDataLegend_i().setSeriesRowVisible(value);
    }
    /**
     * The badge margin reads NaN on every side until one of its setters creates it.
     */
    public double getSeriesBadgeMarginBottom() {
        return getXamDataLegend_i().getSeriesBadgeMargin() != null ? getXamDataLegend_i().getSeriesBadgeMargin().getBottom() : Double.NaN;
    }
    public void setSeriesBadgeMarginBottom(double value) {
        ensureSeriesBadgeMargin();
        getXamDataLegend_i().getSeriesBadgeMargin().setBottom(value);
    }
    public double getSeriesBadgeMarginLeft() {
        return getXamDataLegend_i().getSeriesBadgeMargin() != null ? getXamDataLegend_i().getSeriesBadgeMargin().getLeft() : Double.NaN;
    }
    public void setSeriesBadgeMarginLeft(double value) {
        ensureSeriesBadgeMargin();
        getXamDataLegend_i().getSeriesBadgeMargin().setLeft(value);
    }
    public double getSeriesBadgeMarginRight() {
        return getXamDataLegend_i().getSeriesBadgeMargin() != null ? getXamDataLegend_i().getSeriesBadgeMargin().getRight() : Double.NaN;
    }
    public void setSeriesBadgeMarginRight(double value) {
        ensureSeriesBadgeMargin();
        getXamDataLegend_i().getSeriesBadgeMargin().setRight(value);
    }
    public double getSeriesBadgeMarginTop() {
        return getXamDataLegend_i().getSeriesBadgeMargin() != null ? getXamDataLegend_i().getSeriesBadgeMargin().getTop() : Double.NaN;
    }
    public void setSeriesBadgeMarginTop(double value) {
        ensureSeriesBadgeMargin();
        getXamDataLegend_i().getSeriesBadgeMargin().setTop(value);
    }

    /**
     * Creates the series badge margin only when it is missing, keeping any sides already set.
     */
    private void ensureSeriesBadgeMargin() {
        if (getXamDataLegend_i().getSeriesBadgeMargin() != null)
            return;
        getXamDataLegend_i().setSeriesBadgeMargin(new Thickness());
    }
    public LegendItemBadgeShape getSeriesBadgeShape() {
        return getXamDataLegend_i().getSeriesBadgeShape();
    }
    public void setSeriesBadgeShape(LegendItemBadgeShape value) {
        getXamDataLegend_i().setSeriesBadgeShape(value);
    }
    /**
     * The title margin reads NaN on every side until one of its setters creates it.
     */
    public double getSeriesTitleMarginBottom() {
        return getXamDataLegend_i().getSeriesTitleMargin() != null ? getXamDataLegend_i().getSeriesTitleMargin().getBottom() : Double.NaN;
    }
    public void setSeriesTitleMarginBottom(double value) {
        ensureSeriesTitleMargin();
        getXamDataLegend_i().getSeriesTitleMargin().setBottom(value);
    }
    public double getSeriesTitleMarginLeft() {
        return getXamDataLegend_i().getSeriesTitleMargin() != null ? getXamDataLegend_i().getSeriesTitleMargin().getLeft() : Double.NaN;
    }
    public void setSeriesTitleMarginLeft(double value) {
        ensureSeriesTitleMargin();
        getXamDataLegend_i().getSeriesTitleMargin().setLeft(value);
    }
    public double getSeriesTitleMarginRight() {
        return getXamDataLegend_i().getSeriesTitleMargin() != null ? getXamDataLegend_i().getSeriesTitleMargin().getRight() : Double.NaN;
    }
    public void setSeriesTitleMarginRight(double value) {
        ensureSeriesTitleMargin();
        getXamDataLegend_i().getSeriesTitleMargin().setRight(value);
    }
    public double getSeriesTitleMarginTop() {
        return getXamDataLegend_i().getSeriesTitleMargin() != null ? getXamDataLegend_i().getSeriesTitleMargin().getTop() : Double.NaN;
    }
    public void setSeriesTitleMarginTop(double value) {
        ensureSeriesTitleMargin();
        getXamDataLegend_i().getSeriesTitleMargin().setTop(value);
    }

    /**
     * Creates the series title margin only when it is missing.
     */
    private void ensureSeriesTitleMargin() {
        if (getXamDataLegend_i().getSeriesTitleMargin() != null)
            return;
        getXamDataLegend_i().setSeriesTitleMargin(new Thickness());
    }
    /**
     * The value margin reads NaN on every side until one of its setters creates it.
     */
    public double getSeriesValueMarginBottom() {
        return getXamDataLegend_i().getSeriesValueMargin() != null ? getXamDataLegend_i().getSeriesValueMargin().getBottom() : Double.NaN;
    }
    public void setSeriesValueMarginBottom(double value) {
        ensureSeriesValueMargin();
        getXamDataLegend_i().getSeriesValueMargin().setBottom(value);
    }
    public double getSeriesValueMarginLeft() {
        return getXamDataLegend_i().getSeriesValueMargin() != null ? getXamDataLegend_i().getSeriesValueMargin().getLeft() : Double.NaN;
    }
    public void setSeriesValueMarginLeft(double value) {
        ensureSeriesValueMargin();
        getXamDataLegend_i().getSeriesValueMargin().setLeft(value);
    }
    public double getSeriesValueMarginRight() {
        return getXamDataLegend_i().getSeriesValueMargin() != null ? getXamDataLegend_i().getSeriesValueMargin().getRight() : Double.NaN;
    }
    public void setSeriesValueMarginRight(double value) {
        ensureSeriesValueMargin();
        getXamDataLegend_i().getSeriesValueMargin().setRight(value);
    }
    public double getSeriesValueMarginTop() {
        return getXamDataLegend_i().getSeriesValueMargin() != null ? getXamDataLegend_i().getSeriesValueMargin().getTop() : Double.NaN;
    }
    public void setSeriesValueMarginTop(double value) {
        ensureSeriesValueMargin();
        getXamDataLegend_i().getSeriesValueMargin().setTop(value);
    }

    /**
     * Creates the series value margin only when it is missing.
     */
    private void ensureSeriesValueMargin() {
        if (getXamDataLegend_i().getSeriesValueMargin() != null)
            return;
        getXamDataLegend_i().setSeriesValueMargin(new Thickness());
    }
    /**
     * The cursor position is stored on the implementation exactly as given. This view does no
     * coordinate conversion.
     */
    public double getTargetCursorPositionX() {
        return getXamDataLegend_i().getTargetCursorPositionX();
    }
    public void setTargetCursorPositionX(double value) {
        getXamDataLegend_i().setTargetCursorPositionX(value);
    }
    public double getTargetCursorPositionY() {
        return getXamDataLegend_i().getTargetCursorPositionY();
    }
    public void setTargetCursorPositionY(double value) {
        getXamDataLegend_i().setTargetCursorPositionY(value);
    }
    /**
     * The axis value is typed Object and is passed through as given, null included.
     */
    public Object getTargetAxisValue() {
        return getXamDataLegend_i().getTargetAxisValue();
    }
    public void setTargetAxisValue(Object value) {
        getXamDataLegend_i().setTargetAxisValue(value);
    }
    /**
     * The units mode enum is passed through unchanged.
     */
    public DataLegendUnitsMode getSeriesUnitsMode() {
        return getXamDataLegend_i().getSeriesUnitsMode();
    }
    public void setSeriesUnitsMode(DataLegendUnitsMode value) {
        getXamDataLegend_i().setSeriesUnitsMode(value);
    }
    public String getSeriesUnitsText() {
        return getXamDataLegend_i().getSeriesUnitsText();
    }
    public void setSeriesUnitsText(String value) {
        getXamDataLegend_i().setSeriesUnitsText(value);
    }
    public IgaBrush getSeriesUnitsColor() {
        return ComponentUtil.fromBrush(getXamDataLegend_i().getSeriesUnitsColor());
    }
    public void setSeriesUnitsColor(IgaBrush value) {
        getXamDataLegend_i().setSeriesUnitsColor(ComponentUtil.toBrush(value));
    }
    /**
     * The units margin reads NaN on every side until one of its setters creates it.
     */
    public double getSeriesUnitsMarginBottom() {
        return getXamDataLegend_i().getSeriesUnitsMargin() != null ? getXamDataLegend_i().getSeriesUnitsMargin().getBottom() : Double.NaN;
    }
    public void setSeriesUnitsMarginBottom(double value) {
        ensureSeriesUnitsMargin();
        getXamDataLegend_i().getSeriesUnitsMargin().setBottom(value);
    }
    public double getSeriesUnitsMarginLeft() {
        return getXamDataLegend_i().getSeriesUnitsMargin() != null ? getXamDataLegend_i().getSeriesUnitsMargin().getLeft() : Double.NaN;
    }
    public void setSeriesUnitsMarginLeft(double value) {
        ensureSeriesUnitsMargin();
        getXamDataLegend_i().getSeriesUnitsMargin().setLeft(value);
    }
    public double getSeriesUnitsMarginRight() {
        return getXamDataLegend_i().getSeriesUnitsMargin() != null ? getXamDataLegend_i().getSeriesUnitsMargin().getRight() : Double.NaN;
    }
    public void setSeriesUnitsMarginRight(double value) {
        ensureSeriesUnitsMargin();
        getXamDataLegend_i().getSeriesUnitsMargin().setRight(value);
    }
    public double getSeriesUnitsMarginTop() {
        return getXamDataLegend_i().getSeriesUnitsMargin() != null ? getXamDataLegend_i().getSeriesUnitsMargin().getTop() : Double.NaN;
    }
    public void setSeriesUnitsMarginTop(double value) {
        ensureSeriesUnitsMargin();
        getXamDataLegend_i().getSeriesUnitsMargin().setTop(value);
    }

    /**
     * Creates the series units margin only when it is missing.
     */
    private void ensureSeriesUnitsMargin() {
        if (getXamDataLegend_i().getSeriesUnitsMargin() != null)
            return;
        getXamDataLegend_i().setSeriesUnitsMargin(new Thickness());
    }
    /**
     * The units font uses the same defaults (Verdana, 11.0, 0) as every other font property here.
     */
    public String getSeriesUnitsFontFamily() {
        return AndroidAPIConverter.getFontFamily(getXamDataLegend_i().getSeriesUnitsFont(), "Verdana");
    }
    public void setSeriesUnitsFontFamily(String value) {
        getXamDataLegend_i().setSeriesUnitsFont(AndroidAPIConverter.setFontFamily(getXamDataLegend_i().getSeriesUnitsFont(), value, 11.0, 0));
    }
    public double getSeriesUnitsFontSize() {
        return AndroidAPIConverter.getFontSize(getXamDataLegend_i().getSeriesUnitsFont(), 11.0);
    }
    public void setSeriesUnitsFontSize(double value) {
        getXamDataLegend_i().setSeriesUnitsFont(AndroidAPIConverter.setFontSize(getXamDataLegend_i().getSeriesUnitsFont(), value, "Verdana", 0));
    }
    public int getSeriesUnitsFontStyle() {
        return AndroidAPIConverter.getFontStyle(getXamDataLegend_i().getSeriesUnitsFont(), 0);
    }
    public void setSeriesUnitsFontStyle(int value) {
        getXamDataLegend_i().setSeriesUnitsFont(AndroidAPIConverter.setFontStyle(getXamDataLegend_i().getSeriesUnitsFont(), value, "Verdana", 11.0));
    }
    /**
     * The value color is converted through ComponentUtil, the same way as the other brushes.
     */
    public IgaBrush getSeriesValueColor() {
        return ComponentUtil.fromBrush(getXamDataLegend_i().getSeriesValueColor());
    }
    public void setSeriesValueColor(IgaBrush value) {
        getXamDataLegend_i().setSeriesValueColor(ComponentUtil.toBrush(value));
    }
    /**
     * Value font setters rebuild the series value font one attribute at a time, supplying the
     * shared defaults for the other two.
     */
    public String getSeriesValueFontFamily() {
        return AndroidAPIConverter.getFontFamily(getXamDataLegend_i().getSeriesValueFont(), "Verdana");
    }
    public void setSeriesValueFontFamily(String value) {
        getXamDataLegend_i().setSeriesValueFont(AndroidAPIConverter.setFontFamily(getXamDataLegend_i().getSeriesValueFont(), value, 11.0, 0));
    }
    public double getSeriesValueFontSize() {
        return AndroidAPIConverter.getFontSize(getXamDataLegend_i().getSeriesValueFont(), 11.0);
    }
    public void setSeriesValueFontSize(double value) {
        getXamDataLegend_i().setSeriesValueFont(AndroidAPIConverter.setFontSize(getXamDataLegend_i().getSeriesValueFont(), value, "Verdana", 0));
    }
    public int getSeriesValueFontStyle() {
        return AndroidAPIConverter.getFontStyle(getXamDataLegend_i().getSeriesValueFont(), 0);
    }
    public void setSeriesValueFontStyle(int value) {
        getXamDataLegend_i().setSeriesValueFont(AndroidAPIConverter.setFontStyle(getXamDataLegend_i().getSeriesValueFont(), value, "Verdana", 11.0));
    }
    /**
     * The title color is converted through ComponentUtil, the same way as the other brushes.
     */
    public IgaBrush getSeriesTitleColor() {
        return ComponentUtil.fromBrush(getXamDataLegend_i().getSeriesTitleColor());
    }
    public void setSeriesTitleColor(IgaBrush value) {
        getXamDataLegend_i().setSeriesTitleColor(ComponentUtil.toBrush(value));
    }
    /**
     * Title font setters rebuild the series title font one attribute at a time, in the same way.
     */
    public String getSeriesTitleFontFamily() {
        return AndroidAPIConverter.getFontFamily(getXamDataLegend_i().getSeriesTitleFont(), "Verdana");
    }
    public void setSeriesTitleFontFamily(String value) {
        getXamDataLegend_i().setSeriesTitleFont(AndroidAPIConverter.setFontFamily(getXamDataLegend_i().getSeriesTitleFont(), value, 11.0, 0));
    }
    public double getSeriesTitleFontSize() {
        return AndroidAPIConverter.getFontSize(getXamDataLegend_i().getSeriesTitleFont(), 11.0);
    }
    public void setSeriesTitleFontSize(double value) {
        getXamDataLegend_i().setSeriesTitleFont(AndroidAPIConverter.setFontSize(getXamDataLegend_i().getSeriesTitleFont(), value, "Verdana", 0));
    }
    public int getSeriesTitleFontStyle() {
        return AndroidAPIConverter.getFontStyle(getXamDataLegend_i().getSeriesTitleFont(), 0);
    }
    public void setSeriesTitleFontStyle(int value) {
        getXamDataLegend_i().setSeriesTitleFont(AndroidAPIConverter.setFontStyle(getXamDataLegend_i().getSeriesTitleFont(), value, "Verdana", 11.0));
    }
    /**
     * PixelScalingRatio and ActualPixelScalingRatio are separate implementation properties, and
     * this view exposes setters for both.
     */
    public double getPixelScalingRatio() {
        return getXamDataLegend_i().getPixelScalingRatio();
    }
    public void setPixelScalingRatio(double value) {
        getXamDataLegend_i().setPixelScalingRatio(value);
    }
    public double getActualPixelScalingRatio() {
        return getXamDataLegend_i().getActualPixelScalingRatio();
    }
    public void setActualPixelScalingRatio(double value) {
        getXamDataLegend_i().setActualPixelScalingRatio(value);
    }
    /**
     * The row index is passed as given, with no range check in the view. The implementation
     * decides what an index outside the rows means.
     */
    public int getHighlightRowIndex() {
        return getXamDataLegend_i().getHighlightRowIndex();
    }
    public void setHighlightRowIndex(int value) {
        getXamDataLegend_i().setHighlightRowIndex(value);
    }
    /**
     * The highlight row brush is converted through ComponentUtil, like the other colors.
     */
    public IgaBrush getHighlightRowColor() {
        return ComponentUtil.fromBrush(getXamDataLegend_i().getHighlightRowColor());
    }
    public void setHighlightRowColor(IgaBrush value) {
        getXamDataLegend_i().setHighlightRowColor(ComponentUtil.toBrush(value));
    }
    /**
     * Highlight row font properties use the same read, replace and store pattern and the same
     * defaults.
     */
    public String getHighlightRowFontFamily() {
        return AndroidAPIConverter.getFontFamily(getXamDataLegend_i().getHighlightRowFont(), "Verdana");
    }
    public void setHighlightRowFontFamily(String value) {
        getXamDataLegend_i().setHighlightRowFont(AndroidAPIConverter.setFontFamily(getXamDataLegend_i().getHighlightRowFont(), value, 11.0, 0));
    }
    public double getHighlightRowFontSize() {
        return AndroidAPIConverter.getFontSize(getXamDataLegend_i().getHighlightRowFont(), 11.0);
    }
    public void setHighlightRowFontSize(double value) {
        getXamDataLegend_i().setHighlightRowFont(AndroidAPIConverter.setFontSize(getXamDataLegend_i().getHighlightRowFont(), value, "Verdana", 0));
    }
    public int getHighlightRowFontStyle() {
        return AndroidAPIConverter.getFontStyle(getXamDataLegend_i().getHighlightRowFont(), 0);
    }
    public void setHighlightRowFontStyle(int value) {
        getXamDataLegend_i().setHighlightRowFont(AndroidAPIConverter.setFontStyle(getXamDataLegend_i().getHighlightRowFont(), value, "Verdana", 11.0));
    }
    /**
     * Returns the implementation's serialized visual data string with no processing in the view.
     */
    public String exportSerializedVisualData() {
        return getXamDataLegend_i().exportSerializedVisualData();
    }
    /**
     * Lets callers notify the implementation of a size change directly. This path is separate from
     * onSizeChanged, which reports through the proxy instead.
     */
    public void notifySizeChanged() {
        getXamDataLegend_i().notifySizeChanged();
    }
    /**
     * Delegates straight to the implementation's flush.
     */
    public void flush() {
        getXamDataLegend_i().flush();
    }
    /**
     * The abbreviation helpers pass every argument to the implementation, and the mode is
     * forwarded as given, null included.
     */
    public double getAbbreviatedNumber(double number, DataAbbreviationMode mode, int numberOfDigits, int numberOfPrecisionDigits) {
        return getXamDataLegend_i().getAbbreviatedNumber(number, mode == null ? null : mode, numberOfDigits, numberOfPrecisionDigits);
    }
    public String getAbbreviatedSymbol(double value, DataAbbreviationMode mode, int numberOfDigits, int numberOfPrecisionDigits) {
        return getXamDataLegend_i().getAbbreviatedSymbol(value, mode == null ? null : mode, numberOfDigits, numberOfPrecisionDigits);
    }
    public String getAbbreviatedString(double number, DataAbbreviationMode mode, int numberOfDigits, int numberOfPrecisionDigits) {
        return getXamDataLegend_i().getAbbreviatedString(number, mode == null ? null : mode, numberOfDigits, numberOfPrecisionDigits);
    }
    /**
     * Returns the handler last passed to the setter, not the implementation's combined handler.
     */
    public IEventHandler<IgaDataLegendSummaryCalculationEventArgs> getCalculateSummaryValue() { return _calculateSummaryValue; }
    public void setCalculateSummaryValue(IEventHandler<IgaDataLegendSummaryCalculationEventArgs> value) {
        // Any previous wrapper is removed from the implementation's handler chain first, so this
        // view keeps at most one summary wrapper attached. Handlers combined in by other code stay
        // in place.
        if (_calculateSummaryValue_wrapped != null) {
            getXamDataLegend_i().setCalculateSummaryValue(DataLegendSummaryCalculationHandler.remove(getXamDataLegend_i().getCalculateSummaryValue(), _calculateSummaryValue_wrapped));
            _calculateSummaryValue_wrapped = null;
            _calculateSummaryValue = null;
        }
        _calculateSummaryValue = value;
        // a null handler only clears the previous subscription
        if (value == null)
            return;
        // The wrapper captures the view rather than the handler, so each call reads
        // _calculateSummaryValue at the moment the event fires.
        final IgaDataLegend self = this;

        _calculateSummaryValue_wrapped = new DataLegendSummaryCalculationHandler(this, "_calculateSummaryValue_wrapped") {
            @Override
            public void invoke(Object sender, DataLegendSummaryCalculationEventArgs e) {
                // Each event gets a new IgaDataLegendSummaryCalculationEventArgs that wraps the
                // implementation's arguments. The caller's handler then receives this view as the
                // sender, in place of the implementation's sender.
                IgaDataLegendSummaryCalculationEventArgs argImpl = new IgaDataLegendSummaryCalculationEventArgs();
                argImpl._provideImplementation(e);
                self._calculateSummaryValue.invoke(self, argImpl);
            }
        };
        // Combining with the current handler keeps any other subscribers and adds this wrapper.
        // Example: setting h1 and then h2 removes h1's wrapper and adds a new one, so only h2 is
        // called.
        getXamDataLegend_i().setCalculateSummaryValue(DataLegendSummaryCalculationHandler.combine(getXamDataLegend_i().calculateSummaryValue, _calculateSummaryValue_wrapped));
    }
    /**
     * The wrapper currently attached to the implementation, kept so that the next set can remove
     * exactly this one.
     */
    private DataLegendSummaryCalculationHandler _calculateSummaryValue_wrapped;
    /**
     * The caller's handler as given; the wrapper reads it each time the event fires.
     */
    private IEventHandler<IgaDataLegendSummaryCalculationEventArgs> _calculateSummaryValue;
    /**
     * Returns the caller's header row handler rather than the implementation's combined chain.
     */
    public IEventHandler<IgaDataLegendRowFormatEventArgs> getFormatHeaderRow() { return _formatHeaderRow; }
    public void setFormatHeaderRow(IEventHandler<IgaDataLegendRowFormatEventArgs> value) {
        // Detaches the earlier header row wrapper before anything new is attached.
        if (_formatHeaderRow_wrapped != null) {
            getXamDataLegend_i().setFormatHeaderRow(DataLegendRowFormatHandler.remove(getXamDataLegend_i().getFormatHeaderRow(), _formatHeaderRow_wrapped));
            _formatHeaderRow_wrapped = null;
            _formatHeaderRow = null;
        }
        _formatHeaderRow = value;
        // A null handler stops here, after the removal, leaving no header row wrapper attached.
        if (value == null)
            return;
        final IgaDataLegend self = this;

        _formatHeaderRow_wrapped = new DataLegendRowFormatHandler(this, "_formatHeaderRow_wrapped") {
            @Override
            public void invoke(Object sender, DataLegendRowFormatEventArgs e) {
                // Row format arguments are wrapped the same way as summary arguments, with this
                // view as the sender.
                IgaDataLegendRowFormatEventArgs argImpl = new IgaDataLegendRowFormatEventArgs();
                argImpl._provideImplementation(e);
                self._formatHeaderRow.invoke(self, argImpl);
            }
        };
        // Adds the new wrapper to whatever header row handlers the implementation already has.
        getXamDataLegend_i().setFormatHeaderRow(DataLegendRowFormatHandler.combine(getXamDataLegend_i().formatHeaderRow, _formatHeaderRow_wrapped));
    }
    /**
     * Kept so that a later set can remove exactly this wrapper.
     */
    private DataLegendRowFormatHandler _formatHeaderRow_wrapped;
    private IEventHandler<IgaDataLegendRowFormatEventArgs> _formatHeaderRow;
    public IEventHandler<IgaDataLegendRowFormatEventArgs> getFormatSeriesRow() { return _formatSeriesRow; }
    public void setFormatSeriesRow(IEventHandler<IgaDataLegendRowFormatEventArgs> value) {
        // Detaches the earlier series row wrapper before a new one is attached.
        if (_formatSeriesRow_wrapped != null) {
            getXamDataLegend_i().setFormatSeriesRow(DataLegendRowFormatHandler.remove(getXamDataLegend_i().getFormatSeriesRow(), _formatSeriesRow_wrapped));
            _formatSeriesRow_wrapped = null;
            _formatSeriesRow = null;
        }
        _formatSeriesRow = value;
        // A null handler stops here, after the removal.
        if (value == null)
            return;
        final IgaDataLegend self = this;

        _formatSeriesRow_wrapped = new DataLegendRowFormatHandler(this, "_formatSeriesRow_wrapped") {
            @Override
            public void invoke(Object sender, DataLegendRowFormatEventArgs e) {
                IgaDataLegendRowFormatEventArgs argImpl = new IgaDataLegendRowFormatEventArgs();
                argImpl._provideImplementation(e);
                // Reads the current series row handler when the event fires and passes this view
                // as the sender.
                self._formatSeriesRow.invoke(self, argImpl);
            }
        };
        // Adds the wrapper to the implementation's existing series row handlers.
        getXamDataLegend_i().setFormatSeriesRow(DataLegendRowFormatHandler.combine(getXamDataLegend_i().formatSeriesRow, _formatSeriesRow_wrapped));
    }
    private DataLegendRowFormatHandler _formatSeriesRow_wrapped;
    private IEventHandler<IgaDataLegendRowFormatEventArgs> _formatSeriesRow;
    public IEventHandler<IgaDataLegendRowFormatEventArgs> getFormatSummaryRow() { return _formatSummaryRow; }
    public void setFormatSummaryRow(IEventHandler<IgaDataLegendRowFormatEventArgs> value) {
        // Detaches the earlier summary row wrapper before a new one is attached.
        if (_formatSummaryRow_wrapped != null) {
            getXamDataLegend_i().setFormatSummaryRow(DataLegendRowFormatHandler.remove(getXamDataLegend_i().getFormatSummaryRow(), _formatSummaryRow_wrapped));
            _formatSummaryRow_wrapped = null;
            _formatSummaryRow = null;
        }
        _formatSummaryRow = value;
        // A null handler stops here, after the removal.
        if (value == null)
            return;
        final IgaDataLegend self = this;

        _formatSummaryRow_wrapped = new DataLegendRowFormatHandler(this, "_formatSummaryRow_wrapped") {
            @Override
            public void invoke(Object sender, DataLegendRowFormatEventArgs e) {
                IgaDataLegendRowFormatEventArgs argImpl = new IgaDataLegendRowFormatEventArgs();
                argImpl._provideImplementation(e);
                // Reads the current summary row handler when the event fires and passes this view
                // as the sender.
                self._formatSummaryRow.invoke(self, argImpl);
            }
        };
        // Adds the wrapper to the implementation's existing summary row handlers, leaving other
        // subscribers in place.
        getXamDataLegend_i().setFormatSummaryRow(DataLegendRowFormatHandler.combine(getXamDataLegend_i().formatSummaryRow, _formatSummaryRow_wrapped));
    }
    private DataLegendRowFormatHandler _formatSummaryRow_wrapped;
    private IEventHandler<IgaDataLegendRowFormatEventArgs> _formatSummaryRow;
    private void onImplementationCreated() {
    }
}
