/*
 * Builds, lays out and draws a data legend: a stack of header, series and summary rows that show
 * each series' value at the cursor position or at an explicit axis value of an attached target.
 * Property changes go through onPropertyChanged, which queues a refresh through the view.
 * doRefresh then rebuilds _content in generateContent, measures and places every row in
 * calculateLayout, and maps the rows onto pooled view elements in renderContent. Format handlers
 * can rewrite each row after its defaults are computed and before its layout. exportVisualData
 * reads the finished layout back out for serialization.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;

/**
 * Serves as the chart-facing IDataLegend, receiving cursor, size and series notifications, and as
 * an IOnDemandRender client. Because of the second role, a refresh either finishes the render
 * itself or leaves the drawing to doRender.
 */
class XamDataLegend extends Control implements INotifyPropertyChanged, IDataLegend, IOnDemandRender {

    /*#region Public*/
    //#region Public

    /*#region ExportVisualData*/
    //#region ExportVisualData

    public String exportSerializedVisualData()
    {
        // Builds the visual data first, then converts its measures with scaleFromDevicePixels
        // using default scaling options, and only then serializes the result to JSON.
        DataLegendVisualData vd = this.exportVisualData();

        VisualDataPixelScalingOptions opts = new VisualDataPixelScalingOptions();
        vd.scaleFromDevicePixels(opts);

        String serializedJson = vd.serialize();

        return serializedJson;
    }

    public DataLegendVisualData exportVisualData()
    {
        // Reads the content left by the last generateContent and calculateLayout pass without
        // refreshing it, so call this after a refresh to export current rows.
        DataLegendContent content = this._content;

        DataLegendVisualData data = new DataLegendVisualData();

        data.setWidth(content.getWidth());
        data.setHeight(content.getHeight());

        // One export row per content row, in content order: header first, then series, then
        // summary, the same order in which generateContent adds them.
        for (int i = 0; i < content.getRows().getCount(); i++)
        {
            DataLegendRowInfo rowInfo = content.getRows().inner[i];

            DataLegendVisualDataRow row = new DataLegendVisualDataRow();

            // The series index and row margins are exported before the visibility check. Text,
            // fonts, colours and badge data are exported only when the row reports itself visible.
            row.setSeriesIndex(rowInfo.getSeriesIndex());
            row.setRowMarginTop(rowInfo.getRowMargin().getTop());
            row.setRowMarginBottom(rowInfo.getRowMargin().getBottom());
            row.setRowMarginRight(rowInfo.getRowMargin().getRight());
            row.setRowMarginLeft(rowInfo.getRowMargin().getLeft());

            if (rowInfo.getIsRowVisible())
            {
                // Each bounds rectangle is exported only when it is not empty, leaving the
                // matching export bounds unset otherwise.
                if (rowInfo.getTitleTextBounds().getIsEmpty() == false)
                {
                    row.setTitleBounds(RectData.fromRect(rowInfo.getTitleTextBounds()));
                }
                if (rowInfo.getValueTextBounds().getIsEmpty() == false)
                {
                    row.setValueBounds(RectData.fromRect(rowInfo.getValueTextBounds()));
                }
                if (rowInfo.getUnitsTextBounds().getIsEmpty() == false)
                {
                    row.setUnitsBounds(RectData.fromRect(rowInfo.getUnitsTextBounds()));
                }

                // Each text part gets its brush, its four margins, its font and its text in its
                // own appearance object. The same three texts are also copied onto the row fields
                // further down.
                row.getTitleAppearance().setLabelBrush(AppearanceHelper.fromBrush(rowInfo.getTitleTextColor()));
                row.getValueAppearance().setLabelBrush(AppearanceHelper.fromBrush(rowInfo.getValueTextColor()));
                row.getUnitsAppearance().setLabelBrush(AppearanceHelper.fromBrush(rowInfo.getUnitsTextColor()));

                row.getTitleAppearance().setMarginTop(rowInfo.getTitleTextMargin().getTop());
                row.getValueAppearance().setMarginTop(rowInfo.getValueTextMargin().getTop());
                row.getUnitsAppearance().setMarginTop(rowInfo.getUnitsTextMargin().getTop());

                row.getTitleAppearance().setMarginBottom(rowInfo.getTitleTextMargin().getBottom());
                row.getValueAppearance().setMarginBottom(rowInfo.getValueTextMargin().getBottom());
                row.getUnitsAppearance().setMarginBottom(rowInfo.getUnitsTextMargin().getBottom());

                row.getTitleAppearance().setMarginLeft(rowInfo.getTitleTextMargin().getLeft());
                row.getValueAppearance().setMarginLeft(rowInfo.getValueTextMargin().getLeft());
                row.getUnitsAppearance().setMarginLeft(rowInfo.getUnitsTextMargin().getLeft());

                row.getTitleAppearance().setMarginRight(rowInfo.getTitleTextMargin().getRight());
                row.getValueAppearance().setMarginRight(rowInfo.getValueTextMargin().getRight());
                row.getUnitsAppearance().setMarginRight(rowInfo.getUnitsTextMargin().getRight());

                // setFont copies only the font fields that are set, so fields left unset keep the
                // appearance's defaults.
                this.setFont(row.getTitleAppearance(), rowInfo.getTitleTextFont());
                this.setFont(row.getValueAppearance(), rowInfo.getValueTextFont());
                this.setFont(row.getUnitsAppearance(), rowInfo.getUnitsTextFont());

                row.getTitleAppearance().setText(rowInfo.getTitleText());
                row.getValueAppearance().setText(rowInfo.getValueText());
                row.getUnitsAppearance().setText(rowInfo.getUnitsText());

                row.setTitleText(rowInfo.getTitleText());
                row.setValueText(rowInfo.getValueText());
                row.setUnitsText(rowInfo.getUnitsText());

                row.setActualValue(rowInfo.getActualValue());

                // Badge data is exported only for rows whose badge is visible. The badge shape
                // comes from the live series array, not from the row.
                if (rowInfo.getIsBadgeVisible())
                {
                    row.setBadgeWidth(rowInfo.getBadgeWidth());
                    row.setBadgeHeight(rowInfo.getBadgeHeight());
                    row.setBadgeMarginTop(rowInfo.getBadgeMargin().getTop());
                    row.setBadgeMarginBottom(rowInfo.getBadgeMargin().getBottom());
                    row.setBadgeMarginRight(rowInfo.getBadgeMargin().getRight());
                    row.setBadgeMarginLeft(rowInfo.getBadgeMargin().getLeft());
                    // Rows are only added by generateContent after it stores _currentSeries, so a
                    // valid row index addresses that array. An index outside it, for example -1,
                    // exports the shape "None" instead of throwing.
                    if (rowInfo.getSeriesIndex() >= 0 && rowInfo.getSeriesIndex() < this._currentSeries.length)
                    {
                        IDataLegendSeries series = this._currentSeries[rowInfo.getSeriesIndex()];
                        row.setBadgeShape(series.getDataLegendBadgeShapeAndMarker());
                    } else
                    {
                        row.setBadgeShape("None");
                    }
                }
            }

            data.getRows().add(row);
        }

        return data;
    }

    /**
     * Copies the font field by field and skips null fields and a NaN size. For example, a FontInfo
     * that sets only a size of 14 changes just the size in app. A null font leaves app untouched.
     */
    private void setFont(LabelAppearanceData app, FontInfo font)
    {
        if (font != null)
        {
            if (font.getFontFamily() != null)
            {
                app.setFontFamily(font.getFontFamily());
            }

            if (Double.isNaN(font.getFontSize()) == false)
            {
                app.setFontSize(font.getFontSize());
            }

            if (font.getFontWeight() != null)
            {
                app.setFontWeight(font.getFontWeight());
            }

            if (font.getFontStyle() != null)
            {
                app.setFontStyle(font.getFontStyle());
            }

            if (font.getFontStretch() != null)
            {
                app.setFontStretch(font.getFontStretch());
            }
        }
    }

    //#endregion

    /*#region ctor*/
    //#region ctor

    /**
     * Creates and initializes a new instance of the XamDataLegend class.
     */
    public XamDataLegend() {
        // Starting with an empty viewport makes the first doRender measure the content and set the
        // viewport to the desired size.
        this.setViewport(Rect.getEmpty());
        this.setDefaultStyleKey(XamDataLegend.class);

        // The view must exist before the highlight default below is set, because that setter goes
        // through the property's change callback, which ends in queueRefresh and getView().
        this.setView(this.createView());

        // Fills in the highlight brush only while the property still holds its null default. The
        // brush is built from four ARGB byte components.
        if (this.getHighlightRowColor() == null) {
            this.setHighlightRowColor(BrushUtil.fromArgb((byte) 0xFF, (byte) 0x9b, (byte) 0x9b, (byte) 0x9b));
        }
    }

    //#endregion

    /*#region Callbacks*/
    //#region Callbacks

    /*#region CalculateSummaryValue*/
    //region CalculateSummaryValue

    public void setCalculateSummaryValue(DataLegendSummaryCalculationHandler value) {
        // Used only when SummaryType is CUSTOM, where resolveSummaryCalculationStrategy hands it
        // to DataLegendSummaryCalculationCustom together with this legend. Setting it does not
        // queue a refresh.
        this.calculateSummaryValue = value;
    }

    public DataLegendSummaryCalculationHandler getCalculateSummaryValue() {
        return this.calculateSummaryValue;
    }

    public DataLegendSummaryCalculationHandler calculateSummaryValue = null;

    //#endregion

    /*#region FormatHeaderRow*/
    //region FormatHeaderRow

    public void setFormatHeaderRow(DataLegendRowFormatHandler value) {
        // Invoked from onFormatHeaderRow after the header's default value text is computed and
        // before margins and layout are applied. Setting the handler does not queue a refresh.
        this.formatHeaderRow = value;
    }

    public DataLegendRowFormatHandler getFormatHeaderRow() {
        return this.formatHeaderRow;
    }

    public DataLegendRowFormatHandler formatHeaderRow = null;

    //#endregion

    /*#region FormatSeriesRow*/
    //region FormatSeriesRow

    public void setFormatSeriesRow(DataLegendRowFormatHandler value) {
        // Invoked from onFormatSeriesRow once per series row, after abbreviation and highlight are
        // applied. The handler can edit only the fields carried by the event args.
        this.formatSeriesRow = value;
    }

    public DataLegendRowFormatHandler getFormatSeriesRow() {
        return this.formatSeriesRow;
    }

    public DataLegendRowFormatHandler formatSeriesRow = null;

    //#endregion

    /*#region FormatSummaryRow*/
    //region FormatSummaryRow

    public void setFormatSummaryRow(DataLegendRowFormatHandler value) {
        // Invoked from onFormatSummaryRow after the summary value is formatted. If the handler
        // leaves both title and value empty, addSummaryContent drops the row.
        this.formatSummaryRow = value;
    }

    public DataLegendRowFormatHandler getFormatSummaryRow() {
        return this.formatSummaryRow;
    }

    public DataLegendRowFormatHandler formatSummaryRow = null;

    //#endregion

    /*#region FormatSummaryRow*/
    //region FormatSummaryRow

    private void onFormatSummaryRow(DataLegendRowInfo summaryRowInfo) {
        // Fills the summary's empty value text. A formatter built from SummaryValueFormat takes
        // priority. Otherwise the value is abbreviated with the mode and digits settled in
        // resolveAbbreviations, and the abbreviation symbol is combined with the units shared by
        // all series.
        DataLegendRowFormatEventArgs args = this.onFormatRowStarted(summaryRowInfo);

        double actualValue = summaryRowInfo.getActualValue();

        // A NaN summary blanks the value and units. If the title is empty as well,
        // addSummaryContent drops the row.
        if (!Double.isNaN(actualValue)) {
            if (this.getSummaryValueBindingFormatter() != null) {
                args.setValueText(this.getSummaryValueBindingFormatter().format(actualValue));
            } else {
                String units = this.resolveUnitsForAllSeries();

                // UNSET together with -1 digit counts makes getAbbreviatedData use the actual mode
                // and digits of the current refresh.
                DataAbbreviation abbr = this.getAbbreviatedData(actualValue, DataAbbreviationMode.UNSET, -1, -1);

                args.setValueText(abbr.getText());
                args.setUnitsText(StringHelper.add(abbr.getSymbol(), units));
            }
        } else {
            args.setValueText("");
            args.setUnitsText("");
        }

        // The handler runs after the default formatting, so it sees the abbreviated text and can
        // replace it.
        if (this.getFormatSummaryRow() != null) {
            this.getFormatSummaryRow().invoke(this, args);
        }

        // Writes the possibly edited args back into the row. The visibility flag written here
        // decides whether the caller adds the row at all.
        this.onFormatRowCompleted(summaryRowInfo, args);
    }

    //#endregion

    /*#region FormatSeriesRow*/
    //region FormatSeriesRow

    private void onFormatSeriesRow(DataLegendRowInfo seriesRowInfo) {
        // Series rows prefer the abbreviation that resolveAbbreviations computed over the whole
        // value set. Only an index past the end of that list falls back to abbreviating this
        // single value.
        DataLegendRowFormatEventArgs args = this.onFormatRowStarted(seriesRowInfo);

        double actualValue = seriesRowInfo.getActualValue();

        if (!Double.isNaN(actualValue)) {
            // Use preformatted abbreviations

            if (seriesRowInfo.getSeriesIndex() < this.getActualSerieAbbreviations().getCount()) {
                // Append abbreviation symbol to unit label

                DataAbbreviation abbr = this.getActualSerieAbbreviations().inner[seriesRowInfo.getSeriesIndex()];

                args.setValueText(abbr.getText());
                args.setUnitsText(StringHelper.add(abbr.getSymbol(), seriesRowInfo.getUnitsText()));
            } else {
                // Use actual value
                DataAbbreviation abbr = this.getAbbreviatedData(actualValue, DataAbbreviationMode.UNSET, -1, -1);

                // Append abbreviation symbol to unit label
                args.setValueText(abbr.getText());
                args.setUnitsText(StringHelper.add(abbr.getSymbol(), seriesRowInfo.getUnitsText()));
            }
        } else {
            // When no value is known (no cursor, no axis value and nothing remembered), the row
            // keeps its title and badge but shows blank value and units.
            args.setValueText("");
            args.setUnitsText("");
        }

        if (this.getFormatSeriesRow() != null) {
            this.getFormatSeriesRow().invoke(this, args);
        }

        this.onFormatRowCompleted(seriesRowInfo, args);
    }

    //#endregion

    /*#region FormatHeaderRow*/
    //region FormatHeaderRow

    private void onFormatHeaderRow(DataLegendRowInfo headerRowInfo) {
        // A header row's value text is replaced only when the row carries a non-NaN actual value.
        // Otherwise the empty text set in addHeaderContent stays.
        DataLegendRowFormatEventArgs args = this.onFormatRowStarted(headerRowInfo);

        double actualValue = headerRowInfo.getActualValue();

        if (!Double.isNaN(actualValue)) {
            DataAbbreviation abbr = this.getAbbreviatedData(actualValue, DataAbbreviationMode.UNSET, -1, -1);

            args.setValueText(abbr.getText());
            args.setUnitsText(StringHelper.add(abbr.getSymbol(), headerRowInfo.getUnitsText()));
        }

        if (this.getFormatHeaderRow() != null) {
            this.getFormatHeaderRow().invoke(this, args);
        }

        this.onFormatRowCompleted(headerRowInfo, args);
    }

    //#endregion

    private DataLegendRowFormatEventArgs onFormatRowStarted(DataLegendRowInfo currentRowInfo) {
        // Copies the row's actual value, the text, colour and font of its three parts, its badge
        // and row visibility and its series index into fresh args. Margins, badge size and badge
        // shape are not carried, so handlers cannot change them.
        DataLegendRowFormatEventArgs args = new DataLegendRowFormatEventArgs();

        args.setActualValue(currentRowInfo.getActualValue());

        args.setTitleText(currentRowInfo.getTitleText());
        args.setTitleTextColor(currentRowInfo.getTitleTextColor());
        args.setTitleTextFont(currentRowInfo.getTitleTextFont());

        args.setValueText(currentRowInfo.getValueText());
        args.setValueTextColor(currentRowInfo.getValueTextColor());
        args.setValueTextFont(currentRowInfo.getValueTextFont());

        args.setUnitsText(currentRowInfo.getUnitsText());
        args.setUnitsTextColor(currentRowInfo.getUnitsTextColor());
        args.setUnitsTextFont(currentRowInfo.getUnitsTextFont());

        args.setIsBadgeVisible(currentRowInfo.getIsBadgeVisible());
        args.setIsRowVisible(currentRowInfo.getIsRowVisible());
        args.setSeriesIndex(currentRowInfo.getSeriesIndex());

        return args;
    }

    /**
     * Mirrors onFormatRowStarted by writing back every carried field, the series index included. A
     * handler that changes SeriesIndex therefore also changes the series whose badge shape
     * exportVisualData looks up.
     */
    private void onFormatRowCompleted(DataLegendRowInfo currentRowInfo, DataLegendRowFormatEventArgs args) {
        currentRowInfo.setTitleText(args.getTitleText());
        currentRowInfo.setTitleTextColor(args.getTitleTextColor());
        currentRowInfo.setTitleTextFont(args.getTitleTextFont());

        currentRowInfo.setValueText(args.getValueText());
        currentRowInfo.setValueTextColor(args.getValueTextColor());
        currentRowInfo.setValueTextFont(args.getValueTextFont());

        currentRowInfo.setUnitsText(args.getUnitsText());
        currentRowInfo.setUnitsTextColor(args.getUnitsTextColor());
        currentRowInfo.setUnitsTextFont(args.getUnitsTextFont());

        currentRowInfo.setIsBadgeVisible(args.getIsBadgeVisible());
        currentRowInfo.setIsRowVisible(args.getIsRowVisible());
        currentRowInfo.setSeriesIndex(args.getSeriesIndex());
    }

    //#endregion

    /*#region INotifyPropertyChanged implementation*/
    //region INotifyPropertyChanged implementation

    /*#region PropertyChanged*/
    //region PropertyChanged

    @Override
    public void setPropertyChanged(PropertyChangedEventHandler value) {
        // Single handler slot: setting a handler replaces the previous listener instead of adding
        // another one.
        this.propertyChanged = value;
    }

    @Override
    public PropertyChangedEventHandler getPropertyChanged() {
        return this.propertyChanged;
    }

    public PropertyChangedEventHandler propertyChanged = null;

    //#endregion

    /*#region propertyUpdatedOverride*/
    //region propertyUpdatedOverride

    protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue) {
        // Runs for every change raised through onPropertyChanged, applies whatever side effect the
        // named property needs, then always queues a refresh. Because queueRefresh returns early
        // while a refresh is pending, a burst of changes ends up in one pending refresh.
        switch (propertyName) {
            case XamDataLegend.TargetPropertyName:
                // Moves the legend between targets. The old target detaches before the new one
                // attaches. A non-null value must implement IDataLegendTarget, or the cast throws
                // ClassCastException.
                this.onTargetChanged((IDataLegendTarget) oldValue, (IDataLegendTarget) newValue);
                break;
            case XamDataLegend.TargetCursorPositionXPropertyName:
                // The explicit coordinate, NaN included, is copied into the actual position. That
                // setter raises its own change, which queues the refresh that recomputes the
                // values.
                this.setActualCursorPositionX(this.getTargetCursorPositionX());
                break;
            case XamDataLegend.TargetCursorPositionYPropertyName:
                this.setActualCursorPositionY(this.getTargetCursorPositionY());
                break;
            case XamDataLegend.SummaryValueFormatPropertyName:
            case XamDataLegend.SummaryValueFormatSpecifiersPropertyName:
                // Both format properties share this case, so changing only the specifiers also
                // rebuilds the formatter. A null format drops the formatter, which sends the
                // summary back to abbreviation.
                if (this.getSummaryValueFormat() != null) {
                    BindingFormatter bf = new BindingFormatter();
                    bf.setFormatString(this.getSummaryValueFormat());
                    bf.setFormatSpecifiers(this.getSummaryValueFormatSpecifiers());
                    this.setSummaryValueBindingFormatter(bf);
                } else {
                    this.setSummaryValueBindingFormatter(null);
                }
                break;
            case ActualPixelScalingRatioPropertyName:
                // Unboxes newValue. The only path that raises this name,
                // setActualPixelScalingRatio, always passes a double.
                this.getView().onPixelScalingRatioChanged((Double)newValue);
                break;
        }

        this.queueRefresh();
    }

    /**
     * Side effects run before listeners are told, so a PropertyChanged handler already sees the
     * rebuilt formatter or the new target attachment.
     */
    private void onPropertyChanged(String propertyName, Object oldValue, Object newValue) {
        this.propertyUpdatedOverride(propertyName, oldValue, newValue);

        if (this.getPropertyChanged() != null) {
            this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
        }
    }
    //#endregion

    /*#region onTargetChanged*/
    //region onTargetChanged

    private void onTargetChanged(IDataLegendTarget oldTarget, IDataLegendTarget newTarget) {
        // Either side may be null: setting Target from null only attaches, and clearing it only
        // detaches.
        if (oldTarget != null) {
            oldTarget.detachDataLegend(this);
        }

        if (newTarget != null) {
            newTarget.attachDataLegend(this);
        }
    }

    //#endregion

    //#endregion

    /*#region IDataLegend implementation*/
    //region IDataLegend implementation

    /*#region notifyCursorPositionChanged*/
    //region notifyCursorPositionChanged

    /**
     * Notify the dataLegend that the cursor position has changed so its content can be updated
     */
    @Override
    public void notifyCursorPositionChanged(Point position) {
        // Cursor updates from the target apply only while neither TargetCursorPosition is set. If
        // either explicit coordinate is a number, the bound position wins and this notification is
        // dropped.
        if (Double.isNaN(this.getTargetCursorPositionX()) &&
                Double.isNaN(this.getTargetCursorPositionY())) {
            // X and Y are set separately and each may raise a change. The second queueRefresh
            // returns early while the first refresh is still queued.
            this.setActualCursorPositionX(position.getX());
            this.setActualCursorPositionY(position.getY());
        }
    }

    //#endregion

    /*#region notifySizeChanged*/
    //region notifySizeChanged

    public void notifySizeChanged() {
        // Size changes go straight to the view. The content is not rebuilt here.
        this.getView().onContainerResized();
    }

    //#endregion

    /*#region notifySeriesCollectionChanged*/
    //region notifySeriesCollectionChanged

    @Override
    public void notifySeriesCollectionChanged() {
        // Only queues a refresh; updateContent later reads the current series array from the
        // target.
        this.queueRefresh();
    }

    //#endregion

    @Override
    public void notifyVisualPropertiesChanged(IDataLegendSeries dataLegendSeries) {
        // not applicable
    }

    //#endregion

    /*#region ActualAbbreviationMode*/
    //region ActualAbbreviationMode

    private DataAbbreviationMode setActualAbbreviationMode(DataAbbreviationMode value) {
        this._actualAbbreviationMode = value;
        return value;
    }

    /**
     * The mode resolveAbbreviations settled on in the last refresh. The field has no initializer,
     * so this is null before the first refresh.
     */
    public DataAbbreviationMode getActualAbbreviationMode() {
        return this._actualAbbreviationMode;
    }

    private DataAbbreviationMode _actualAbbreviationMode;

    //#endregion

    /*#region ActualFormatMinimumDigits*/
    //region ActualFormatMinimumDigits

    private int setActualFormatMinimumDigits(int value) {
        this._actualFormatMinimumDigits = value;
        return value;
    }

    /**
     * Zero before the first refresh. After it, this is FormatMinimumDigits or, when no digit
     * setting is given, the largest learned minimum precision.
     */
    public int getActualFormatMinimumDigits() {
        return this._actualFormatMinimumDigits;
    }

    private int _actualFormatMinimumDigits;

    //#endregion

    /*#region ActualFormatMaximumDigits*/
    //region ActualFormatMaximumDigits

    private int setActualFormatMaximumDigits(int value) {
        this._actualFormatMaximumDigits = value;
        return value;
    }

    /**
     * Zero before the first refresh, then FormatMaximumDigits as set by the user;
     * resolveAbbreviations never learns this one.
     */
    public int getActualFormatMaximumDigits() {
        return this._actualFormatMaximumDigits;
    }

    private int _actualFormatMaximumDigits;

    //#endregion

    /*#region ActualSerieValues*/
    //region ActualSerieValues

    private double[] setActualSerieValues(double[] value) {
        this._actualSerieValues = value;
        return value;
    }

    /**
     * The non-NaN series values gathered in the last refresh. The field is null before the first
     * refresh.
     */
    public double[] getActualSerieValues() {
        return this._actualSerieValues;
    }

    private double[] _actualSerieValues;

    //#endregion

    /*#region ActualSerieAbbreviations*/
    //region ActualSerieAbbreviations

    private List__1<DataAbbreviation> setActualSerieAbbreviations(List__1<DataAbbreviation> value) {
        this._actualSerieAbbreviations = value;
        return value;
    }

    /**
     * Filled by resolveAbbreviations on each refresh and read by index in onFormatSeriesRow.
     */
    private List__1<DataAbbreviation> getActualSerieAbbreviations() {
        return this._actualSerieAbbreviations;
    }

    private List__1<DataAbbreviation> _actualSerieAbbreviations;

    //#endregion

    /*#region FormatAbbreviationMode*/
    //region FormatAbbreviationMode

    public DataAbbreviationMode setFormatAbbreviationMode(DataAbbreviationMode value) {
        // UNSET or AUTOMATIC set here is turned into SHARED by resolveAbbreviations. The change
        // callback queues a refresh like every other property.
        this.setValue(XamDataLegend.formatAbbreviationModeProperty, value);
        return value;
    }

    public DataAbbreviationMode getFormatAbbreviationMode() {
        return (DataAbbreviationMode)this.getValue(XamDataLegend.formatAbbreviationModeProperty);
    }

    public final static String FormatAbbreviationModePropertyName = "FormatAbbreviationMode";

    public static DependencyProperty formatAbbreviationModeProperty =
            DependencyProperty.register(FormatAbbreviationModePropertyName, DataAbbreviationMode.class, XamDataLegend.class, new PropertyMetadata(DataAbbreviationMode.AUTOMATIC,
                    new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(FormatAbbreviationModePropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
            ));

    //#endregion

    /*#region FormatMaximumDigits*/
    //region FormatMaximumDigits

    public int setFormatMaximumDigits(int value) {
        // Negative values, including the default -1, count as not set. When both digit properties
        // are negative, resolveAbbreviations learns the minimum digits from the data.
        this.setValue(XamDataLegend.formatMaximumDigitsProperty, value);
        return value;
    }

    public int getFormatMaximumDigits() {
        return (Integer)this.getValue(XamDataLegend.formatMaximumDigitsProperty);
    }

    public final static String FormatMaximumDigitsPropertyName = "FormatMaximumDigits";

    public static DependencyProperty formatMaximumDigitsProperty =
            DependencyProperty.register(FormatMaximumDigitsPropertyName, Integer.class, XamDataLegend.class,
                    new PropertyMetadata(-1, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(FormatMaximumDigitsPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region FormatMinimumDigits*/
    //region FormatMinimumDigits

    public int setFormatMinimumDigits(int value) {
        this.setValue(XamDataLegend.formatMinimumDigitsProperty, value);
        return value;
    }

    public int getFormatMinimumDigits() {
        return (Integer)this.getValue(XamDataLegend.formatMinimumDigitsProperty);
    }

    public final static String FormatMinimumDigitsPropertyName = "FormatMinimumDigits";

    public static DependencyProperty formatMinimumDigitsProperty =
            DependencyProperty.register(FormatMinimumDigitsPropertyName, Integer.class, XamDataLegend.class,
                    new PropertyMetadata(-1, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(FormatMinimumDigitsPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*header-row*/
    /*#region HeaderText*/
    //region HeaderText

    public String setHeaderText(String value) {
        // A non-null value wins over the shared axis label in resolveHeaderText, even when it is
        // empty. An empty value therefore hides the header row.
        this.setValue(XamDataLegend.headerTextProperty, value);
        return value;
    }

    public String getHeaderText() {
        return (String)this.getValue(XamDataLegend.headerTextProperty);
    }

    public final static String HeaderTextPropertyName = "HeaderText";

    public static DependencyProperty headerTextProperty =
            DependencyProperty.register(HeaderTextPropertyName, String.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(HeaderTextPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region HeaderTextColor*/
    //region HeaderTextColor

    /*Description:
      Get/Set the color of the header textblock.
      If not specified, fallsback to SeriesTitleColor or SeriesValueColor if available, otherwise Editor default*/
    public Brush setHeaderTextColor(Brush value) {
        // Applied to all three parts of the header row (title, value and units), each falling back
        // separately when this is null.
        this.setValue(XamDataLegend.headerTextColorProperty, value);
        return value;
    }

    public Brush getHeaderTextColor() {
        return (Brush)this.getValue(XamDataLegend.headerTextColorProperty);
    }

    public final static String HeaderTextColorPropertyName = "HeaderTextColor";

    public static DependencyProperty headerTextColorProperty =
            DependencyProperty.register(HeaderTextColorPropertyName, Brush.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(HeaderTextColorPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region HeaderTextMargin*/
    //region HeaderTextMargin

    /*Description:
      Get/Set the margin of the header TextBlock element within a HeaderRow.
      Defaults To 2,0,0,0.*/
    public Thickness setHeaderTextMargin(Thickness value) {
        // Negative sides are clamped to 0 by validate when the header row is built.
        this.setValue(XamDataLegend.headerTextMarginProperty, value);
        return value;
    }

    public Thickness getHeaderTextMargin() {
        return (Thickness)this.getValue(XamDataLegend.headerTextMarginProperty);
    }

    public final static String HeaderTextMarginPropertyName = "HeaderTextMargin";

    public static DependencyProperty headerTextMarginProperty =
            DependencyProperty.register(HeaderTextMarginPropertyName, Thickness.class, XamDataLegend.class,
                    new PropertyMetadata(new Thickness(2,0,0,0), new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(HeaderTextMarginPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region HeaderRowMargin*/
    //region HeaderRowMargin

    /*Description:
      Get/Set the margin of a HeaderRow within a DataLegend.
      Defaults To 5,5,5,5.*/
    public Thickness setHeaderRowMargin(Thickness value) {
        this.setValue(XamDataLegend.headerRowMarginProperty, value);
        return value;
    }

    public Thickness getHeaderRowMargin() {
        return (Thickness)this.getValue(XamDataLegend.headerRowMarginProperty);
    }

    public final static String HeaderRowMarginPropertyName = "HeaderRowMargin";

    public static DependencyProperty headerRowMarginProperty =
            DependencyProperty.register(HeaderRowMarginPropertyName, Thickness.class, XamDataLegend.class,
                    new PropertyMetadata(new Thickness(5), new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(HeaderRowMarginPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region HeaderRowVisible*/
    //region HeaderRowVisible

    /*Description:
      Get/Set the visibility of the header row*/
    public boolean setHeaderRowVisible(boolean value) {
        // False returns from addHeaderContent before the remembered header text is read or
        // updated.
        this.setValue(XamDataLegend.headerRowVisibleProperty, value);
        return value;
    }

    public boolean getHeaderRowVisible() {
        return (Boolean)this.getValue(XamDataLegend.headerRowVisibleProperty);
    }

    public final static String HeaderRowVisiblePropertyName = "HeaderRowVisible";

    public static DependencyProperty headerRowVisibleProperty =
            DependencyProperty.register(HeaderRowVisiblePropertyName, Boolean.class, XamDataLegend.class,
                    new PropertyMetadata(true, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(HeaderRowVisiblePropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region HeaderTextFont*/
    //region HeaderTextFont

    /**
     * Description:
     Get/Set the properties for the header TextBlock element within the HeaderRow.
     Defaults To default values.
     Fallsback to SeriesTitleFont or SeriesValueFont if available.
     */
    public FontInfo setHeaderTextFont(FontInfo value) {
        // Stored in a plain field rather than a dependency property, and the change check compares
        // references. Mutating the same FontInfo instance and setting it again raises nothing and
        // queues no refresh.
        FontInfo old = this._headerTextFont;

        this._headerTextFont = value;

        if (old != this._headerTextFont) {
            this.onPropertyChanged(HeaderTextFontPropertyName, old, this._headerTextFont);
        }

        return value;
    }

    public FontInfo getHeaderTextFont() {
        return this._headerTextFont;
    }

    private FontInfo _headerTextFont = null;
    public final static String HeaderTextFontPropertyName = "HeaderTextFont";

    //#endregion

    /*summary-row*/
    /*#region SummaryTextColor*/
    //region SummaryTextColor

    /*Description:
      Get/Set the color of the SummaryRow element.
      Defaults To the SeriesTitleColor*/
    public Brush setSummaryTextColor(Brush value) {
        // When set, this colour is used for the summary's title, value and units. Otherwise each
        // part falls back to the matching series colour.
        this.setValue(XamDataLegend.summaryTextColorProperty, value);
        return value;
    }

    public Brush getSummaryTextColor() {
        return (Brush)this.getValue(XamDataLegend.summaryTextColorProperty);
    }

    public final static String SummaryTextColorPropertyName = "SummaryTextColor";

    public static DependencyProperty summaryTextColorProperty =
            DependencyProperty.register(SummaryTextColorPropertyName, Brush.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SummaryTextColorPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SummaryTextFont*/
    //region SummaryTextFont

    /**
     * Description:
     Get/Set the properties for the SummaryRow element.
     Defaults To default values.
     Fallsback to SeriesTitleFont or SeriesValueFont if available.
     */
    public FontInfo setSummaryTextFont(FontInfo value) {
        // Same reference-based change check as the other font setters. When set, this font wins
        // over the series fonts for all three summary parts.
        FontInfo old = this._summaryTextFont;

        this._summaryTextFont = value;

        if (old != this._summaryTextFont) {
            this.onPropertyChanged(SummaryTextFontPropertyName, old, this._summaryTextFont);
        }

        return value;
    }

    public FontInfo getSummaryTextFont() {
        return this._summaryTextFont;
    }

    private FontInfo _summaryTextFont = null;
    public final static String SummaryTextFontPropertyName = "SummaryTextFont";

    //#endregion

    /*#region SummaryType*/
    //region SummaryType

    public DataLegendSummaryType setSummaryType(DataLegendSummaryType value) {
        // AUTOMATIC uses the same strategy as TOTAL. NONE removes the summary row, just as
        // SummaryRowVisible set to false does.
        this.setValue(XamDataLegend.summaryTypeProperty, value);
        return value;
    }

    public DataLegendSummaryType getSummaryType() {
        return (DataLegendSummaryType)this.getValue(XamDataLegend.summaryTypeProperty);
    }

    public final static String SummaryTypePropertyName = "SummaryType";

    public static DependencyProperty summaryTypeProperty =
            DependencyProperty.register(SummaryTypePropertyName, DataLegendSummaryType.class, XamDataLegend.class,
                    new PropertyMetadata(DataLegendSummaryType.AUTOMATIC, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SummaryTypePropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SummaryValueFormat*/
    //region SummaryValueFormat

    public String setSummaryValueFormat(String value) {
        // Changing it rebuilds the binding formatter in propertyUpdatedOverride. When set, the
        // summary value text comes from that formatter and the summary units text stays empty.
        this.setValue(XamDataLegend.summaryValueFormatProperty, value);
        return value;
    }

    public String getSummaryValueFormat() {
        return (String)this.getValue(XamDataLegend.summaryValueFormatProperty);
    }

    public final static String SummaryValueFormatPropertyName = "SummaryValueFormat";

    public static DependencyProperty summaryValueFormatProperty =
            DependencyProperty.register(SummaryValueFormatPropertyName, String.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SummaryValueFormatPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SummaryValueFormatSpecifiers*/
    //region SummaryValueFormatSpecifiers

    public Object[] setSummaryValueFormatSpecifiers(Object[] value) {
        this.setValue(XamDataLegend.summaryValueFormatSpecifiersProperty, value);
        return value;
    }

    public Object[] getSummaryValueFormatSpecifiers() {
        return (Object[])this.getValue(XamDataLegend.summaryValueFormatSpecifiersProperty);
    }

    public final static String SummaryValueFormatSpecifiersPropertyName = "SummaryValueFormatSpecifiers";

    public static DependencyProperty summaryValueFormatSpecifiersProperty =
            DependencyProperty.register(SummaryValueFormatSpecifiersPropertyName, Object[].class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SummaryValueFormatSpecifiersPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SummaryValueBindingFormatter*/
    //region SummaryValueBindingFormatter

    public BindingFormatter setSummaryValueBindingFormatter(BindingFormatter value) {
        // Normally managed by propertyUpdatedOverride, so a value set directly here is replaced
        // the next time SummaryValueFormat or its specifiers change. Setting it does not queue a
        // refresh.
        this._summaryValueBindingFormatter = value;
        return value;
    }

    public BindingFormatter getSummaryValueBindingFormatter() {
        return this._summaryValueBindingFormatter;
    }

    private BindingFormatter _summaryValueBindingFormatter;

    //#endregion

    /*#region SummaryText*/
    //region SummaryText

    /**
     * Description:
     Get/Set the text of the SummaryRow element.
     Defaults To SummaryType specific text.
     */
    public String setSummaryText(String value) {
        // A non-null value wins over the strategy's own summary text, so an empty string blanks
        // the title.
        this.setValue(XamDataLegend.summaryTextProperty, value);
        return value;
    }

    public String getSummaryText() {
        return (String)this.getValue(XamDataLegend.summaryTextProperty);
    }

    public final static String SummaryTextPropertyName = "SummaryText";

    public static DependencyProperty summaryTextProperty =
            DependencyProperty.register(SummaryTextPropertyName, String.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SummaryTextPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SummaryTextMargin*/
    //region SummaryTextMargin

    /*Description:
      Get/Set the margin of the SummaryRow element.
      Defaults To 2,0,0,0.*/
    public Thickness setSummaryTextMargin(Thickness value) {
        this.setValue(XamDataLegend.summaryTextMarginProperty, value);
        return value;
    }

    public Thickness getSummaryTextMargin() {
        return (Thickness)this.getValue(XamDataLegend.summaryTextMarginProperty);
    }

    public final static String SummaryTextMarginPropertyName = "SummaryTextMargin";

    public static DependencyProperty summaryTextMarginProperty =
            DependencyProperty.register(SummaryTextMarginPropertyName, Thickness.class, XamDataLegend.class,
                    new PropertyMetadata(new Thickness(2,0,0,0), new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SummaryTextMarginPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SummaryRowMargin*/
    //region SummaryRowMargin

    /*Description:
      Get/Set the margin of a SummaryRow within a DataLegend.
      Defaults To 5,5,5,5.*/
    public Thickness setSummaryRowMargin(Thickness value) {
        this.setValue(XamDataLegend.summaryRowMarginProperty, value);
        return value;
    }

    public Thickness getSummaryRowMargin() {
        return (Thickness)this.getValue(XamDataLegend.summaryRowMarginProperty);
    }

    public final static String SummaryRowMarginPropertyName = "SummaryRowMargin";

    public static DependencyProperty summaryRowMarginProperty =
            DependencyProperty.register(SummaryRowMarginPropertyName, Thickness.class, XamDataLegend.class,
                    new PropertyMetadata(new Thickness(5), new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SummaryRowMarginPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SummaryRowVisible*/
    //region SummaryRowVisible

    /*Description:
       Get/Set the visibility of the summary row*/
    public boolean setSummaryRowVisible(boolean value) {
        this.setValue(XamDataLegend.summaryRowVisibleProperty, value);
        return value;
    }

    public boolean getSummaryRowVisible() {
        return (Boolean)this.getValue(XamDataLegend.summaryRowVisibleProperty);
    }

    public final static String SummaryRowVisiblePropertyName = "SummaryRowVisible";

    public static DependencyProperty summaryRowVisibleProperty =
            DependencyProperty.register(SummaryRowVisiblePropertyName, Boolean.class, XamDataLegend.class,
                    new PropertyMetadata(true, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SummaryRowVisiblePropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*series-row*/

    /*#region SeriesRowMargin*/
    //region SeriesRowMargin

    /*Description:
      Get/Set the margin of a SeriesRow within a DataLegend.
      Defaults To 5,5,5,5.*/
    public Thickness setSeriesRowMargin(Thickness value) {
        this.setValue(XamDataLegend.seriesRowMarginProperty, value);
        return value;
    }

    public Thickness getSeriesRowMargin() {
        return (Thickness)this.getValue(XamDataLegend.seriesRowMarginProperty);
    }

    public final static String SeriesRowMarginPropertyName = "SeriesRowMargin";

    public static DependencyProperty seriesRowMarginProperty =
            DependencyProperty.register(SeriesRowMarginPropertyName, Thickness.class, XamDataLegend.class,
                    new PropertyMetadata(new Thickness(5), new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesRowMarginPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SeriesRowVisible*/
    //region SeriesRowVisible

    /*Description:
   Get/Set the visibility of the series rows*/
    public boolean setSeriesRowVisible(boolean value) {
        // False hides series rows, yet series values are still resolved for the summary and
        // generateContent still pushes the badge shape onto each series.
        this.setValue(XamDataLegend.seriesRowVisibleProperty, value);
        return value;
    }

    public boolean getSeriesRowVisible() {
        return (Boolean)this.getValue(XamDataLegend.seriesRowVisibleProperty);
    }

    public final static String SeriesRowVisiblePropertyName = "SeriesRowVisible";

    public static DependencyProperty seriesRowVisibleProperty =
            DependencyProperty.register(SeriesRowVisiblePropertyName, Boolean.class, XamDataLegend.class,
                    new PropertyMetadata(true, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesRowVisiblePropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SeriesBadgeMargin*/
    //region SeriesBadgeMargin

    /**
     * Description:
     Get/Set the margin of the Series badge element within a SeriesRow.
     Default To 0,0,0,0.
     */
    public Thickness setSeriesBadgeMargin(Thickness value) {
        this.setValue(XamDataLegend.seriesBadgeMarginProperty, value);
        return value;
    }

    public Thickness getSeriesBadgeMargin() {
        return (Thickness)this.getValue(XamDataLegend.seriesBadgeMarginProperty);
    }

    public final static String SeriesBadgeMarginPropertyName = "SeriesBadgeMargin";

    public static DependencyProperty seriesBadgeMarginProperty =
            DependencyProperty.register(SeriesBadgeMarginPropertyName, Thickness.class, XamDataLegend.class,
                    new PropertyMetadata(new Thickness(0,0,0,0), new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesBadgeMarginPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SeriesBadgeShape*/
    //region SeriesBadgeShape

    /**
     * Description:
     Get/Set the shape of the Series badge element.
     Default To LegendItemBadgeShape.Automatic.
     */
    public LegendItemBadgeShape setSeriesBadgeShape(LegendItemBadgeShape value) {
        // A shape other than AUTOMATIC is written onto every series by syncLegendBadgeShape on
        // each refresh, which changes the series' own legend badge shape.
        this.setValue(XamDataLegend.seriesBadgeShapeProperty, value);
        return value;
    }

    public LegendItemBadgeShape getSeriesBadgeShape() {
        return (LegendItemBadgeShape)this.getValue(XamDataLegend.seriesBadgeShapeProperty);
    }

    public final static String SeriesBadgeShapePropertyName = "SeriesBadgeShape";

    public static DependencyProperty seriesBadgeShapeProperty =
            DependencyProperty.register(SeriesBadgeShapePropertyName, LegendItemBadgeShape.class, XamDataLegend.class,
                    new PropertyMetadata(LegendItemBadgeShape.AUTOMATIC, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesBadgeShapePropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SeriesTitleMargin*/
    //region SeriesTitleMargin

    /**
     * Description:
     Get/Set the margin of the Series title TextBlock element within a SeriesRow.
     Defaults To 0,0,5,0.
     Example:
     'SeriesTitleMargin="4,4,4,4"'
     */
    public Thickness setSeriesTitleMargin(Thickness value) {
        this.setValue(XamDataLegend.seriesTitleMarginProperty, value);
        return value;
    }

    public Thickness getSeriesTitleMargin() {
        return (Thickness)this.getValue(XamDataLegend.seriesTitleMarginProperty);
    }

    public final static String SeriesTitleMarginPropertyName = "SeriesTitleMargin";

    public static DependencyProperty seriesTitleMarginProperty =
            DependencyProperty.register(SeriesTitleMarginPropertyName, Thickness.class, XamDataLegend.class,
                    new PropertyMetadata(new Thickness(0,0,5,0), new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesTitleMarginPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SeriesValueMargin*/
    //region SeriesValueMargin

    /**
     * Description:
     Get/Set the margin of the Series value TextBlock element within a SeriesRow.
     Defaults To 5,0,0,0.
     Example:
     'SeriesValueMargin="4,4,4,4"'
     */
    public Thickness setSeriesValueMargin(Thickness value) {
        this.setValue(XamDataLegend.seriesValueMarginProperty, value);
        return value;
    }

    public Thickness getSeriesValueMargin() {
        return (Thickness)this.getValue(XamDataLegend.seriesValueMarginProperty);
    }

    public final static String SeriesValueMarginPropertyName = "SeriesValueMargin";

    public static DependencyProperty seriesValueMarginProperty =
            DependencyProperty.register(SeriesValueMarginPropertyName, Thickness.class, XamDataLegend.class,
                    new PropertyMetadata(new Thickness(5,0,0,0), new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesValueMarginPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*cursor*/

    /*in*/

    /*#region TargetCursorPositionX*/
    //region TargetCursorPositionX

    /*Description:
   Allows specifing an explicity value for the cursor X Position when binding is used.*/
    @Override
    public double setTargetCursorPositionX(double value) {
        // Every change is copied into ActualCursorPositionX, NaN included. Resetting both explicit
        // coordinates to NaN therefore clears the cursor until the target reports a new position.
        this.setValue(XamDataLegend.targetCursorPositionXProperty, value);
        return value;
    }

    @Override
    public double getTargetCursorPositionX() {
        return (Double)this.getValue(XamDataLegend.targetCursorPositionXProperty);
    }

    public final static String TargetCursorPositionXPropertyName = "TargetCursorPositionX";

    public static DependencyProperty targetCursorPositionXProperty =
            DependencyProperty.register(TargetCursorPositionXPropertyName, Double.class, XamDataLegend.class,
                    new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(TargetCursorPositionXPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region TargetCursorPositionY*/
    //region TargetCursorPositionY

    /*Description:
   Allows specifing an explicity value for the cursor Y Position when binding is used.*/
    @Override
    public double setTargetCursorPositionY(double value) {
        this.setValue(XamDataLegend.targetCursorPositionYProperty, value);
        return value;
    }

    @Override
    public double getTargetCursorPositionY() {
        return (Double)this.getValue(XamDataLegend.targetCursorPositionYProperty);
    }

    public final static String TargetCursorPositionYPropertyName = "TargetCursorPositionY";

    public static DependencyProperty targetCursorPositionYProperty =
            DependencyProperty.register(TargetCursorPositionYPropertyName, Double.class, XamDataLegend.class,
                    new PropertyMetadata(Double.NaN, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(TargetCursorPositionYPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region TargetAxisValue*/
    //region TargetAxisValue

    /*Description:
   Allows specifing an explicity value on the target axis when binding is used.*/
    public Object setTargetAxisValue(Object value) {
        // Used only while no cursor position is known, because resolveSeriesValue and
        // resolveAxisLabel check the cursor first.
        this.setValue(XamDataLegend.targetAxisValueProperty, value);
        return value;
    }

    public Object getTargetAxisValue() {
        return this.getValue(XamDataLegend.targetAxisValueProperty);
    }

    public final static String TargetAxisValuePropertyName = "TargetAxisValue";

    public static DependencyProperty targetAxisValueProperty =
            DependencyProperty.register(TargetAxisValuePropertyName, Object.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(TargetAxisValuePropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region Target*/
    //region Target

    /*Description:
   Get/Set the target whose series are shown by the data legend.*/
    @Override
    public Object setTarget(Object value) {
        // Typed as Object for the interface, but updateContent casts any non-null target to
        // IDataLegendTarget.
        this.setValue(XamDataLegend.targetProperty, value);
        return value;
    }

    @Override
    public Object getTarget() {
        return this.getValue(XamDataLegend.targetProperty);
    }

    public final static String TargetPropertyName = "Target";

    public static DependencyProperty targetProperty =
            DependencyProperty.register(TargetPropertyName, Object.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(TargetPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*out*/

    /*#region ActualCursorPositionX*/
    //region ActualCursorPositionX

    protected double setActualCursorPositionX(double value) {
        // Raises a change only when the value differs. Because NaN != NaN is true in Java, writing
        // NaN over NaN still counts as a change and queues a refresh.
        double oldValue = this._actualCursorPositionX;

        this._actualCursorPositionX = value;

        if (oldValue != this._actualCursorPositionX) {
            this.onPropertyChanged(XamDataLegend.ActualCursorPositionXPropertyName, oldValue, this._actualCursorPositionX);
        }

        return value;
    }

    protected double getActualCursorPositionX() {
        return this._actualCursorPositionX;
    }

    /**
     * NaN means no cursor. hasCursorPosition needs both coordinates to be numbers.
     */
    private double _actualCursorPositionX = Double.NaN;

    private final static String ActualCursorPositionXPropertyName = "ActualCursorPositionX";

    //#endregion

    /*#region ActualCursorPositionY*/
    //region ActualCursorPositionY

    protected double setActualCursorPositionY(double value) {
        double oldValue = this._actualCursorPositionY;

        this._actualCursorPositionY = value;

        if (oldValue != this._actualCursorPositionY) {
            this.onPropertyChanged(XamDataLegend.ActualCursorPositionYPropertyName, oldValue, this._actualCursorPositionY);
        }

        return value;
    }

    protected double getActualCursorPositionY() {
        return this._actualCursorPositionY;
    }

    private double _actualCursorPositionY = Double.NaN;

    private final static String ActualCursorPositionYPropertyName = "ActualCursorPositionY";

    //#endregion

    /*series*/
    /*units*/
    /*#region SeriesUnitsMode*/
    //region SeriesUnitsMode

    /*Description:
    Gets or sets units of series mode which determines source of units of series label information.
    Defaults To Automatic.*/
    public DataLegendUnitsMode setSeriesUnitsMode(DataLegendUnitsMode value) {
        // NONE is the only mode tested in this class: it removes units from measuring the maxima,
        // from row height, from placement and from rendering. Every other mode lays the units out
        // the same way.
        this.setValue(XamDataLegend.seriesUnitsModeProperty, value);
        return value;
    }

    public DataLegendUnitsMode getSeriesUnitsMode() {
        return (DataLegendUnitsMode)this.getValue(XamDataLegend.seriesUnitsModeProperty);
    }

    public final static String SeriesUnitsModePropertyName = "SeriesUnitsMode";

    public static DependencyProperty seriesUnitsModeProperty =
            DependencyProperty.register(SeriesUnitsModePropertyName, DataLegendUnitsMode.class, XamDataLegend.class,
                    new PropertyMetadata(DataLegendUnitsMode.AUTOMATIC, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesUnitsModePropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SeriesUnitsText*/
    //region SeriesUnitsText

    /**
     * Gets or sets the text content of the series units label.
     * Defaults to null, in which case the units of each series are used.
     */
    public String setSeriesUnitsText(String value) {
        // An empty string still replaces each series row's units with empty text, whereas
        // resolveUnitsForAllSeries treats an empty string as unset when it picks the summary
        // units.
        this.setValue(XamDataLegend.seriesUnitsTextProperty, value);
        return value;
    }

    public String getSeriesUnitsText() {
        return (String)this.getValue(XamDataLegend.seriesUnitsTextProperty);
    }

    public final static String SeriesUnitsTextPropertyName = "SeriesUnitsText";

    public static DependencyProperty seriesUnitsTextProperty =
            DependencyProperty.register(SeriesUnitsTextPropertyName, String.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesUnitsTextPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SeriesUnitsColor*/
    //region SeriesUnitsColor

    /*Description:
      Get/Set the color of the Series units textblock.*/
    public Brush setSeriesUnitsColor(Brush value) {
        this.setValue(XamDataLegend.seriesUnitsColorProperty, value);
        return value;
    }

    public Brush getSeriesUnitsColor() {
        return (Brush)this.getValue(XamDataLegend.seriesUnitsColorProperty);
    }

    public final static String SeriesUnitsColorPropertyName = "SeriesUnitsColor";

    public static DependencyProperty seriesUnitsColorProperty =
            DependencyProperty.register(SeriesUnitsColorPropertyName, Brush.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesUnitsColorPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SeriesUnitsMargin*/
    //region SeriesUnitsMargin

    /*Description:
      Get/Set the margin of the Series units TextBlock element within a SeriesRow.
      Defaults To 5,0,0,0.*/
    public Thickness setSeriesUnitsMargin(Thickness value) {
        this.setValue(XamDataLegend.seriesUnitsMarginProperty, value);
        return value;
    }

    public Thickness getSeriesUnitsMargin() {
        return (Thickness)this.getValue(XamDataLegend.seriesUnitsMarginProperty);
    }

    public final static String SeriesUnitsMarginPropertyName = "SeriesUnitsMargin";

    public static DependencyProperty seriesUnitsMarginProperty =
            DependencyProperty.register(SeriesUnitsMarginPropertyName, Thickness.class, XamDataLegend.class,
                    new PropertyMetadata(new Thickness(5,0,0,0), new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesUnitsMarginPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SeriesUnitsFont*/
    //region SeriesUnitsFont

    /**
     * Description:
     Get/Set the properties for the Series units TextBlock element within a SeriesRow.
     Defaults To default values.
     */
    public FontInfo setSeriesUnitsFont(FontInfo value) {
        // Same reference-based change check as setHeaderTextFont. When set, this font is the
        // fallback for the units parts of header and summary rows.
        FontInfo old = this._seriesUnitsFont;

        this._seriesUnitsFont = value;

        if (old != this._seriesUnitsFont) {
            this.onPropertyChanged(SeriesUnitsFontPropertyName, old, this._seriesUnitsFont);
        }

        return value;
    }

    public FontInfo getSeriesUnitsFont() {
        return this._seriesUnitsFont;
    }

    private FontInfo _seriesUnitsFont = null;
    public final static String SeriesUnitsFontPropertyName = "SeriesUnitsFont";

    //#endregion

    /*value*/
    /*#region SeriesValueColor*/
    //region SeriesValueColor

    /*Description:
      Get/Set the color of the series value textblock.*/
    public Brush setSeriesValueColor(Brush value) {
        this.setValue(XamDataLegend.seriesValueColorProperty, value);
        return value;
    }

    public Brush getSeriesValueColor() {
        return (Brush)this.getValue(XamDataLegend.seriesValueColorProperty);
    }

    public final static String SeriesValueColorPropertyName = "SeriesValueColor";

    public static DependencyProperty seriesValueColorProperty =
            DependencyProperty.register(SeriesValueColorPropertyName, Brush.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesValueColorPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SeriesValueFont*/
    //region SeriesValueFont

    /**
     * Description:
     Get/Set the properties for the series value TextBlock element within a SeriesRow.
     Defaults To default values.
     */
    public FontInfo setSeriesValueFont(FontInfo value) {
        FontInfo old = this._seriesValueFont;

        this._seriesValueFont = value;

        if (old != this._seriesValueFont) {
            this.onPropertyChanged(SeriesValueFontPropertyName, old, this._seriesValueFont);
        }

        return value;
    }

    public FontInfo getSeriesValueFont() {
        return this._seriesValueFont;
    }

    private FontInfo _seriesValueFont = null;
    public final static String SeriesValueFontPropertyName = "SeriesValueFont";

    //#endregion

    /*title*/
    /*#region SeriesTitleColor*/
    //region SeriesTitleColor

    /*Description:
    Get/Set the color of the series title textblock.*/
    public Brush setSeriesTitleColor(Brush value) {
        this.setValue(XamDataLegend.seriesTitleColorProperty, value);
        return value;
    }

    public Brush getSeriesTitleColor() {
        return (Brush)this.getValue(XamDataLegend.seriesTitleColorProperty);
    }

    public final static String SeriesTitleColorPropertyName = "SeriesTitleColor";

    public static DependencyProperty seriesTitleColorProperty =
            DependencyProperty.register(SeriesTitleColorPropertyName, Brush.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(SeriesTitleColorPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region SeriesTitleFont*/
    //region SeriesTitleFont

    /**
     * Description:
     Get/Set the properties for the series title TextBlock element within a SeriesRow.
     Defaults To default values.
     */
    public FontInfo setSeriesTitleFont(FontInfo value) {
        FontInfo old = this._seriesTitleFont;

        this._seriesTitleFont = value;

        if (old != this._seriesTitleFont) {
            this.onPropertyChanged(SeriesTitleFontPropertyName, old, this._seriesTitleFont);
        }

        return value;
    }

    public FontInfo getSeriesTitleFont() {
        return this._seriesTitleFont;
    }

    private FontInfo _seriesTitleFont = null;
    public final static String SeriesTitleFontPropertyName = "SeriesTitleFont";

    //#endregion

    /*ratio*/
    /*#region PixelScalingRatio*/
    //region PixelScalingRatio

    /**
     * Gets or sets the pixel scaling ratio content will be scaled and drawn at.
     * Defaults to NaN.
     * Example:
     * 'PixelScalingRatio="1.25"'
     */
    public double setPixelScalingRatio(double value) {
        // Raises a change on every call, even when the value is unchanged, because no old/new
        // comparison is made.
        double oldValue = this._pixelScalingRatio;

        this._pixelScalingRatio = value;

        this.onPropertyChanged(XamDataLegend.PixelScalingRatioPropertyName, oldValue, this._pixelScalingRatio);

        return value;
    }

    public double getPixelScalingRatio() {
        return this._pixelScalingRatio;
    }

    private double _pixelScalingRatio = Double.NaN;

    public final static String PixelScalingRatioPropertyName = "PixelScalingRatio";

    //#endregion

    /*#region ActualPixelScalingRatio*/
    //region ActualPixelScalingRatio

    public double setActualPixelScalingRatio(double value) {
        // Also raises a change on every call. propertyUpdatedOverride forwards the new ratio to
        // the view before queueing a refresh.
        double oldValue = this._actualPixelScalingRatio;

        this._actualPixelScalingRatio = value;

        this.onPropertyChanged(XamDataLegend.ActualPixelScalingRatioPropertyName, oldValue, this._actualPixelScalingRatio);

        return value;
    }

    public double getActualPixelScalingRatio() {
        return this._actualPixelScalingRatio;
    }

    /**
     * Starts at 1, so the view receives no ratio until something sets one.
     */
    private double _actualPixelScalingRatio = 1;

    public final static String ActualPixelScalingRatioPropertyName = "ActualPixelScalingRatio";

    //#endregion

    /*highlight*/
    /*#region HighlightRowIndex*/
    //region HighlightRowIndex

    /**
     * Description:
     Gets or sets the series row index to highlight.
     Defaults to -1.
     Example:
     'HighlightRowIndex="1"'
     */
    public int setHighlightRowIndex(int value) {
        // Compared with each row's series index in applyRowHighlight. The default -1 highlights
        // nothing, because rows with index -1 are skipped there.
        this.setValue(XamDataLegend.highlightRowIndexProperty, value);
        return value;
    }

    public int getHighlightRowIndex() {
        return (Integer)this.getValue(XamDataLegend.highlightRowIndexProperty);
    }

    public final static String HighlightRowIndexPropertyName = "HighlightRowIndex";

    public static DependencyProperty highlightRowIndexProperty =
            DependencyProperty.register(HighlightRowIndexPropertyName, Integer.class, XamDataLegend.class,
                    new PropertyMetadata(-1, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(HighlightRowIndexPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region HighlightRowColor*/
    //region HighlightRowColor

    /*Description:
      Get/Set the color of the highlighted series row.
      Defaults To Gray*/
    public Brush setHighlightRowColor(Brush value) {
        this.setValue(XamDataLegend.highlightRowColorProperty, value);
        return value;
    }

    public Brush getHighlightRowColor() {
        return (Brush)this.getValue(XamDataLegend.highlightRowColorProperty);
    }

    public final static String HighlightRowColorPropertyName = "HighlightRowColor";

    public static DependencyProperty highlightRowColorProperty =
            DependencyProperty.register(HighlightRowColorPropertyName, Brush.class, XamDataLegend.class,
                    new PropertyMetadata(null, new PropertyChangedCallback() {
                        @Override
                        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args) {
                            ((XamDataLegend)sender).onPropertyChanged(HighlightRowColorPropertyName, args.getOldValue(), args.getNewValue());
                        }
                    }
                    ));

    //#endregion

    /*#region HighlightRowFont*/
    //region HighlightRowFont

    /**
     * Description:
     Get/Set the properties for the highlighted series row.
     Defaults To default values.
     */
    public FontInfo setHighlightRowFont(FontInfo value) {
        FontInfo old = this._highlightRowFont;

        this._highlightRowFont = value;

        if (old != this._highlightRowFont) {
            this.onPropertyChanged(HighlightRowFontPropertyName, old, this._highlightRowFont);
        }

        return value;
    }

    public FontInfo getHighlightRowFont() {
        return this._highlightRowFont;
    }

    private FontInfo _highlightRowFont = null;
    public final static String HighlightRowFontPropertyName = "HighlightRowFont";

    //#endregion

    //#endregion

    /*#region View*/
    //#region View

    public DataLegendViewImplementation setView(DataLegendViewImplementation value) {
        this._view = value;
        return value;
    }

    public DataLegendViewImplementation getView() {
        return this._view;
    }

    /**
     * Gives the view a back reference to this legend. The constructor installs the result before
     * anything can queue a refresh.
     */
    public DataLegendViewImplementation createView() {
        return new DataLegendViewImplementation(this);
    }

    private DataLegendViewImplementation _view;

    //#endregion

    /*#region Viewport*/
    //#region Viewport

    public Rect setViewport(Rect value) {
        // Neither notifies nor queues a refresh. doRender replaces an empty viewport with the
        // desired size.
        this._viewport = value;
        return this._viewport;
    }

    /**
     * Gets the viewport currently attached to the XamDataLegend.
     */
    public Rect getViewport() {
        return this._viewport;
    }

    private Rect _viewport;

    //#endregion

    /*#region destroy*/
    //#region destroy

    public void destroy() {
        // Detaches from the current container by handing the view a null container.
        this.provideContainer(null);
    }

    //#endregion

    /*#region External*/
    //#region External

    public Object setExternalObject(Object value) {
        this._externalObject = value;
        return value;
    }

    public Object getExternalObject() {
        return this._externalObject;
    }

    private Object _externalObject;

    //#endregion

    Object _createExternal(Context context) {
        // Creates the Android-side IgaDataLegend for the given Context. This method does not store
        // the result.
        return new IgaDataLegend(context);
    }

    /*#region flush*/
    //#region flush

    public void flush() {
        this.getView().flush();
    }

    //#endregion

    /*#region onAttachedToUI*/
    //#region onAttachedToUI

    public void onAttachedToUI() {
        this.getView().onAttachedToUI();
    }

    //#endregion

    /*#region onDetachedFromUI*/
    //#region onDetachedFromUI

    public void onDetachedFromUI() {
        this.getView().onDetachedFromUI();
    }

    //#endregion

    /*#region provideContainer*/
    //#region provideContainer

    /*Description:
      Called to allow attaching to and detaching from a container.*/
    public void provideContainer(Object container) {
        this.getView().onContainerProvided(container);
    }

    //#endregion

    /*#region queueRefresh*/
    //#region queueRefresh

    /**
     * Queues a refresh of the data legend, unless one is already queued.
     */
    public void queueRefresh() {
        // The guard keeps repeated changes from queueing more than one refresh. doRefresh clears
        // the flag.
        if (this._refreshQueued == true) {
            return;
        }

        // The flag takes the view's answer, so when the view declines to queue, the flag stays
        // false and the next change tries again.
        this._refreshQueued = this.getView().queueRefresh();
    }

    public void doRefresh() {
        // Cleared first, so changes raised while refreshing, such as badge shapes synced onto
        // series, can queue a follow-up refresh.
        this._refreshQueued = false;

        // Sizes before and after updateContent are compared. For example, content growing from
        // 120x40 to 120x58 calls desiredSizeChanged, while an unchanged 120x40 skips that layout
        // request.
        Size assumedDesiredSize = new Size(0, 0);

        if (this._content != null) {
            assumedDesiredSize = new Size(this._content.getWidth(), this._content.getHeight());
        }

        this.updateContent();

        Size effectiveDesiredSize = new Size(0, 0);

        if (this._content != null) {
            effectiveDesiredSize = new Size(this._content.getWidth(), this._content.getHeight());
        }

        // Only if desired size changed, invoke layout update
        if (assumedDesiredSize.equals(effectiveDesiredSize) == false) {
            this.getView().desiredSizeChanged(effectiveDesiredSize.getWidth(), effectiveDesiredSize.getHeight());
        }

        // Draws at once unless on-demand rendering is on. In that mode renderContent only updates
        // the pooled elements and leaves finishRender out.
        this.renderContent(this._content, this._shouldOnDemandRender);
    }

    /**
     * True between a successful queueRefresh and the start of doRefresh. ensureContentUpdated uses
     * it to decide whether the content may be stale.
     */
    private boolean _refreshQueued = false;

    //#endregion

    /*#region setShouldOnDemandRender*/
    //#region setShouldOnDemandRender

    @Override
    public boolean setShouldOnDemandRender(boolean value) {
        this._shouldOnDemandRender = value;
        return value;
    }

    @Override
    public boolean getShouldOnDemandRender() {
        return this._shouldOnDemandRender;
    }

    /**
     * Set through IOnDemandRender. Decides whether doRefresh finishes the render itself or leaves
     * it to doRender.
     */
    private boolean _shouldOnDemandRender = false;

    //#endregion

    /*#region doRender*/
    //#region doRender

    @Override
    public void doRender(RenderingContext context, double delta) {

        // Force measure if viewport is empty
        if (this.getViewport().getIsEmpty()) {
            // Measuring here may rebuild the content through ensureContentUpdated, so the first
            // render gets a viewport as large as the content.
            Size desiredSize = this.resolveDesiredSize();

            this.setViewport(new Rect(0, 0, desiredSize.getWidth(), desiredSize.getHeight()));
        }

        // A render could happen before the refresh due to a size change
        // I.e. old content will be rendered before new one is available
        this.renderContent(this._content, true);

        // Elements were updated with onDemand set to true, which skips finishRender. The view then
        // draws into the supplied context.
        this.getView().renderWithContext(context, delta);
    }

    //#endregion

    /*#region DesiredSize*/
    //#region DesiredSize

    @Override
    public void ensureUpdated() {
        // The size is discarded; the call exists for its side effect of bringing the content up to
        // date.
        this.resolveDesiredSize();
    }

    @Override
    public Size getDesiredSize() {
        return this.resolveDesiredSize();
    }

    public Size resolveDesiredSize() {
        // Returns the size calculateLayout computed, after rebuilding the content if a refresh is
        // pending.
        this.ensureContentUpdated();

        if (this._content == null) {
            return new Size(0.0, 0.0);
        }

        return new Size(this._content.getWidth(), this._content.getHeight());
    }

    private void ensureContentUpdated() {
        // Three cases. If a refresh is pending, the content is rebuilt now and the pending
        // doRefresh rebuilds it again. If nothing is pending and content exists, the content is
        // used as is. If nothing is pending and there is no content, a refresh is queued and the
        // content is also built now.
        if (this._refreshQueued != true) {
            if (this._content != null) {
                return;
            }

            this.queueRefresh();
        }

        this.updateContent();
    }

    //#endregion

    /*#region _content*/
    //#region _content

    private void updateContent() {
        // A null target stops the update after clearContent, before any series are read.
        if (this.getTarget() == null) {
            this.clearContent();

            return;
        }

        // The target must be an IDataLegendTarget. Its series array is filtered by the included
        // and excluded keys before any row is built.
        IDataLegendSeries[] series = this.filterSeries(((IDataLegendTarget) this.getTarget()).getDataLegendSeries());

        this.generateContent(series);
    }

    /**
     * Keeps the series that the included keys name (all when null) and the excluded keys do not.
     */
    private IDataLegendSeries[] filterSeries(IDataLegendSeries[] series) {
        // With no filter set, the same array is returned, not a copy. Example: with included
        // {"a","b"} and excluded {"b"}, a Series keyed "a" stays while "b" and "c" are dropped.
        if (series == null || (this._includedSeries == null && this._excludedSeries == null)) {
            return series;
        }
        // Arrays.asList wraps the arrays without copying, and List.contains compares with equals,
        // so key matching is exact and case-sensitive.
        java.util.List<String> included = this._includedSeries == null ? null : java.util.Arrays.asList(this._includedSeries);
        java.util.List<String> excluded = this._excludedSeries == null ? null : java.util.Arrays.asList(this._excludedSeries);
        java.util.ArrayList<IDataLegendSeries> kept = new java.util.ArrayList<IDataLegendSeries>();
        for (IDataLegendSeries s : series) {
            // Only Series instances carry a key. Other IDataLegendSeries implementations get null,
            // so they survive only when included is null or contains null, and excluded does not
            // contain null.
            String key = s instanceof Series ? ((Series) s).getDataLegendKey() : null;
            if ((included == null || included.contains(key)) && (excluded == null || !excluded.contains(key))) {
                kept.add(s);
            }
        }
        // The original order is kept. From here on, series indexes are positions in this filtered
        // array, not in the target's list.
        return kept.toArray(new IDataLegendSeries[kept.size()]);
    }

    private String[] _includedSeries;
    public String[] setIncludedSeries(String[] value) {
        // Keeps the caller's array without copying and queues a refresh. Its elements are read
        // again at every later refresh.
        this._includedSeries = value;
        this.queueRefresh();
        return value;
    }

    private String[] _excludedSeries;
    public String[] setExcludedSeries(String[] value) {
        // Same handling as setIncludedSeries: a key listed here removes the matching series even
        // if included also names it.
        this._excludedSeries = value;
        this.queueRefresh();
        return value;
    }

    /**
     * True while the legend is drawn inside a data tooltip, whose box gives it its background.
     */
    private boolean _isEmbeddedInDataTooltip;
    public boolean setIsEmbeddedInDataTooltip(boolean value) {
        this._isEmbeddedInDataTooltip = value;
        return value;
    }

    /**
     * Calls the public one-argument setter named "set" + name; an unknown name is ignored.
     */
    public void updatePropertyByName(String name, Object value) {
        // Searches every public method, inherited ones included, for one named "set" + name with
        // one parameter. For example, ("HeaderText", "Sales") calls setHeaderText, and
        // ("HighlightRowIndex", 2) is unboxed into setHighlightRowIndex(int). Private and
        // protected setters cannot be reached.
        for (java.lang.reflect.Method method : this.getClass().getMethods()) {
            if (method.getName().equals("set" + name) && method.getParameterTypes().length == 1) {
                Class<?> type = method.getParameterTypes()[0];
                // Skips overloads that cannot take the value: null needs a reference parameter,
                // and a non-null value needs a matching reference type. Primitive parameters
                // accept any non-null value and leave unboxing and widening to Method.invoke,
                // which throws IllegalArgumentException when the value does not fit.
                if (value == null ? type.isPrimitive() : !(type.isPrimitive() || type.isInstance(value))) {
                    continue;
                }
                try {
                    // Only the first accepted overload runs. getMethods returns methods in no
                    // particular order.
                    method.invoke(this, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // An exception from the setter is unwrapped from InvocationTargetException and
                    // rethrown inside IllegalStateException, so callers see the setter's own
                    // exception as the cause.
                    throw new IllegalStateException(e.getCause());
                }
                return;
            }
        }
    }

    private void clearContent() {
    }

    private void generateContent(IDataLegendSeries[] series) {
        // Rows are rebuilt on every refresh in the fixed order header, series, summary, and
        // calculateLayout stacks them downward in that order.
        this._content.clear();

        // Must be stored before resolveAbbreviations, which reads _currentSeries through
        // resolveValuesFromSeries.
        this._currentSeries = series;

        this.resolveAbbreviations();

        // Add header
        addHeaderContent(this._content, series);

        // Add series
        for (int i = 0; i < series.length; i++) {
            // Pushes the legend-wide badge shape onto each series even when series rows are
            // hidden. addSeriesContent syncs again using the row's resolved shape.
            this.syncLegendBadgeShape(series[i], this.getSeriesBadgeShape());
            this.addSeriesContent(this._content, series[i], i);
        }

        // Add summary
        this.addSummaryContent(this._content, series);

        // Compute measures
        this.calculateLayout(this._content);
    }

    /**
     * A single content object reused across refreshes: this class clears and refills it and never
     * assigns a new one, so export and rendering read the rows of the latest refresh.
     */
    private DataLegendContent _content = new DataLegendContent();
    /**
     * The filtered series of the last refresh, null until generateContent first runs.
     * resolveValuesFromSeries, resolveUnitsForAllSeries and exportVisualData index into it.
     */
    private IDataLegendSeries[] _currentSeries;

    //#endregion

    /*#region Measures*/
    //#region Measures

    private void calculateLayout(DataLegendContent content) {
        // Works in three passes: measure the texts of every row, take column maxima across all
        // rows, then place the rows top to bottom. The content size is the widest row by the
        // bottom of the last row.
        Size series1TitleMaxSize, series1ValueMaxSize, series1UnitsMaxSize, badgeMaxSize;

        // Measure elements' content and initial size
        for (int i = 0; i < content.getRows().getCount(); i++) {
            this.measureContent(content.getRows().inner[i]);
        }

        // Determine maximum size for all cells

        series1TitleMaxSize = new Size(0, 0);
        series1ValueMaxSize = new Size(0, 0);
        series1UnitsMaxSize = new Size(0, 0);
        badgeMaxSize = new Size(0, 0);

        double maxRowHeaderWidth = 0;

        for (int i = 0; i < content.getRows().getCount(); i++) {
            DataLegendRowInfo row = content.getRows().inner[i];

            // The maxima include each part's margins, so the value column width already contains
            // the value margins.
            badgeMaxSize = this.determineMaximumLegendBadgeSize(badgeMaxSize, row);
            series1TitleMaxSize = this.determineMaximumTitleTextSize(series1TitleMaxSize, row);
            series1ValueMaxSize = this.determineMaximumValueTextSize(series1ValueMaxSize, row);

            // Under units mode NONE the units maximum stays 0x0.
            if (this.getSeriesUnitsMode() != DataLegendUnitsMode.NONE) {
                series1UnitsMaxSize = this.determineMaximumUnitsTextSize(series1UnitsMaxSize, row);
            }

            // Row header width is the title width, plus the badge for series rows
            if (row.getIsHeaderRow() || row.getIsSummaryRow()) {
                // Header and summary rows count only the title width plus title margins; series
                // rows also add the badge width and badge margins. Example: a series title 40 wide
                // with right margin 5 and a 20-wide badge with zero margins gives 65, and a header
                // title 50 wide with left margin 2 gives 52, so the value column starts at 65.
                maxRowHeaderWidth = Math.max(maxRowHeaderWidth, row.getTitleTextSize().getWidth() +
                        row.getTitleTextMargin().getLeft() +
                        row.getTitleTextMargin().getRight());
            } else {
                maxRowHeaderWidth = Math.max(maxRowHeaderWidth, row.getTitleTextSize().getWidth() +
                        row.getTitleTextMargin().getLeft() +
                        row.getTitleTextMargin().getRight() +
                            (row.getBadgeWidth() +
                                    row.getBadgeMargin().getLeft() +
                                    row.getBadgeMargin().getRight()));
            }
        }

        // Determine elements size
        double x;
        double y;

        x = 0;
        y = 0;

        Size sizePortion;

        for (int i = 0; i < content.getRows().getCount(); i++) {
            // determineBounds returns the row's bottom edge, so y becomes the next row's top
            // rather than a height to add. x keeps the widest row.
            sizePortion = this.determineBounds(y, content.getRows().inner[i], maxRowHeaderWidth, series1TitleMaxSize, series1ValueMaxSize, series1UnitsMaxSize, badgeMaxSize);

            y = sizePortion.getHeight();
            x = Math.max(x, sizePortion.getWidth());
        }

        content.setWidth(x);
        content.setHeight(y);
    }

    /**
     * The badge size plus its margins, keeping the larger of that and the running maximum in each
     * dimension; the three text helpers below work the same way.
     */
    private Size determineMaximumLegendBadgeSize(Size badgeMaxSize, DataLegendRowInfo row) {
        Size measurement = new Size(row.getBadgeWidth(), row.getBadgeHeight());
        Thickness margin = row.getBadgeMargin();
        return new Size(
                Math.max(measurement.getWidth() + margin.getLeft() + margin.getRight(), badgeMaxSize.getWidth()),
                Math.max(measurement.getHeight() + margin.getTop() + margin.getBottom(), badgeMaxSize.getHeight()));
    }

    /**
     * Places one row starting at y0. Every part is centred vertically in a band as tall as the
     * row's tallest part, and values are right-aligned in a column that starts after the widest
     * row header passed in valueMaxSizeWidth.
     */
    private Size determineBounds(double y0, DataLegendRowInfo row, double valueMaxSizeWidth, Size titleMaxSize, Size valueMaxSize, Size unitsMaxSize, Size badgeHeaderMaxSize) {
        double x = 0;
        double y = 0;

        // The badge height counts even for header rows, which populateRowMargins gives a height of
        // 15, so their band is at least 15 tall.
        double targetHeight = row.getBadgeHeight(); // Max of all elements of the row

        targetHeight = Math.max(targetHeight, 0); // Ensure non-negative
        targetHeight = Math.max(row.getTitleTextSize().getHeight(), targetHeight);
        targetHeight = Math.max(row.getValueTextSize().getHeight(), targetHeight);

        if (this.getSeriesUnitsMode() != DataLegendUnitsMode.NONE) {
            targetHeight = Math.max(row.getUnitsTextSize().getHeight(), targetHeight);
        }

        x += row.getRowMargin().getLeft();
        y = y0 + row.getRowMargin().getTop();

        // Build default badge bounds
        if (row.getIsHeaderRow() || row.getIsSummaryRow()) {
            // Header and summary rows get a zero badge rectangle, and renderRow also skips their
            // badges by row kind.
            row.setBadgeBounds(new Rect(0, 0, 0, 0));
        } else {
            x += row.getBadgeMargin().getLeft();

            double dy = 0; // Horizontal layout

            // Example: a 20-high band and a 15-high badge give dy 2.5, which centres the badge.
            if (targetHeight > row.getBadgeHeight()) {
                dy = (targetHeight - row.getBadgeHeight()) / 2;
            }

            // store badge bounds
            row.setBadgeBounds(new Rect(x, y + dy, row.getBadgeWidth(), row.getBadgeHeight()));

            x += row.getBadgeBounds().getWidth() + row.getBadgeMargin().getRight(); // Horizontal layout
        }

        // Build title bounds
        x += row.getTitleTextMargin().getLeft();

        double dy = 0; // Horizontal layout

        if (targetHeight > row.getTitleTextSize().getHeight()) {
            dy = (targetHeight - row.getTitleTextSize().getHeight()) / 2;
        }

        // calculated height
        row.setTitleTextBounds(new Rect(x, y + dy, row.getTitleTextSize().getWidth(), row.getTitleTextSize().getHeight()));

        // Value bounds are set only for text with positive measured width and height.
        if (row.getValueTextSize().getWidth() > 0 && row.getValueTextSize().getHeight() > 0) {
            // Values are right-aligned in a column placed after the widest row header
            double valueX = valueMaxSizeWidth + row.getValueTextMargin().getLeft();
            // Example: header width 65, value margins 5 on the left and 0 on the right, and value
            // widths 30 and 20 give a column maximum of 35. The 30-wide value then starts at 75
            // and the 20-wide value at 85, so both end at 105.
            valueX += valueMaxSize.getWidth() - row.getValueTextSize().getWidth();

            // Build value bounds
            dy = 0; // Horizontal layout

            if (targetHeight > row.getValueTextSize().getHeight()) {
                // Properly align value textblock
                // take into account its line height
                dy = targetHeight - row.getValueTextSize().getHeight();
                dy /= 2;
            }

            // store value text bounds
            row.setValueTextBounds(new Rect(valueX, y + dy, row.getValueTextSize().getWidth(), row.getValueTextSize().getHeight()));

            // x jumps to the value's right edge plus its right margin, so the units follow the
            // value column.
            x = row.getValueTextBounds().getLeft() + row.getValueTextBounds().getWidth() + row.getValueTextMargin().getRight(); // Horizontal layout

        }

        // Build units bounds
        if (this.getSeriesUnitsMode() != DataLegendUnitsMode.NONE) {
            // Units need non-empty text and a positive measured size; otherwise no units bounds
            // are set and x does not move.
            if (StringHelper.isNullOrEmpty(row.getUnitsText()) == false) {
                if (row.getUnitsTextSize().getWidth() > 0 && row.getUnitsTextSize().getHeight() > 0) {
                    x += row.getUnitsTextMargin().getLeft();

                    dy = 0; // Horizontal layout

                    if (targetHeight > row.getUnitsTextSize().getHeight()) {
                        dy = (targetHeight - row.getUnitsTextSize().getHeight()) / 2;
                    }

                    // calculated height
                    // calculated width
                    row.setUnitsTextBounds(new Rect(x, y + dy, row.getUnitsTextSize().getWidth(), row.getUnitsTextSize().getHeight()));

                    x += row.getUnitsTextBounds().getWidth() + row.getUnitsTextMargin().getRight(); // Horizontal layout
                }
            }
        }

        x += row.getRowMargin().getRight(); // Horizontal layout
        // The returned height is absolute: y0 + top margin + band + bottom margin. For example, 0
        // + 5 + 20 + 5 = 30 becomes the next row's y0.
        y += targetHeight + row.getRowMargin().getBottom();

        return new Size(x, y);
    }

    private Size determineMaximumValueTextSize(Size series1ValueMaxSize, DataLegendRowInfo row) {
        Size measurement = row.getValueTextSize();
        Thickness margin = row.getValueTextMargin();
        return new Size(
                Math.max(measurement.getWidth() + margin.getLeft() + margin.getRight(), series1ValueMaxSize.getWidth()),
                Math.max(measurement.getHeight() + margin.getTop() + margin.getBottom(), series1ValueMaxSize.getHeight()));
    }

    private Size determineMaximumUnitsTextSize(Size series1UnitsMaxSize, DataLegendRowInfo row) {
        Size measurement = row.getUnitsTextSize();
        Thickness margin = row.getUnitsTextMargin();
        return new Size(
                Math.max(measurement.getWidth() + margin.getLeft() + margin.getRight(), series1UnitsMaxSize.getWidth()),
                Math.max(measurement.getHeight() + margin.getTop() + margin.getBottom(), series1UnitsMaxSize.getHeight()));
    }

    private Size determineMaximumTitleTextSize(Size series1TitleMaxSize, DataLegendRowInfo row) {
        Size measurement = row.getTitleTextSize();
        Thickness margin = row.getTitleTextMargin();
        return new Size(
                Math.max(measurement.getWidth() + margin.getLeft() + margin.getRight(), series1TitleMaxSize.getWidth()),
                Math.max(measurement.getHeight() + margin.getTop() + margin.getBottom(), series1TitleMaxSize.getHeight()));
    }

    /**
     * Null texts measure as 0x0 without calling the view. Empty strings are still measured, each
     * part with its own row font.
     */
    private void measureContent(DataLegendRowInfo row) {
        if (row.getTitleText() != null) {
            row.setTitleTextSize(this.getView().measureText(row.getTitleText(), row.getTitleTextFont()));
        } else {
            row.setTitleTextSize(new Size(0, 0));
        }

        if (row.getValueText() != null) {
            row.setValueTextSize(this.getView().measureText(row.getValueText(), row.getValueTextFont()));
        } else {
            row.setValueTextSize(new Size(0, 0));
        }

        if (row.getUnitsText() != null) {
            row.setUnitsTextSize(this.getView().measureText(row.getUnitsText(), row.getUnitsTextFont()));
        } else {
            row.setUnitsTextSize(new Size(0, 0));
        }
    }

    //#endregion

    /*#region ValueCalculation*/
    //#region ValueCalculation

    private void addSummaryContent(DataLegendContent content, IDataLegendSeries[] series) {
        // Builds at most one summary row from all non-NaN series values. SummaryRowVisible set to
        // false or SummaryType NONE returns before any value is read.
        if (this.getSummaryRowVisible() != true) {
            return;
        }

        if (this.getSummaryType() == DataLegendSummaryType.NONE) {
            // no need for displaying a summary
            return;
        }

        // Determine value to display
        double[] serieValues = this.resolveValuesFromSeries();
        // The strategy chosen from SummaryType reduces the values, and its result supplies both
        // the number and the default title.
        DataLegendSummaryResult summaryResult = this.resolveSummaryCalculationStrategy().calculate(serieValues);

        String title = this.getSummaryText() != null ? this.getSummaryText() : summaryResult.getSummaryText();

        // Build content
        DataLegendRowInfo summaryRowInfo = new DataLegendRowInfo(this.getView(), true, false);
        summaryRowInfo.setActualValue(summaryResult.getSummaryValue());
        // Value and units start empty, and onFormatSummaryRow fills them from the summary number.
        summaryRowInfo.setValueText("");
        // Each part's colour and font fall back in order: the summary setting, then the matching
        // series setting, then the new row's own default.
        summaryRowInfo.setValueTextColor(this.getSummaryTextColor() != null ? this.getSummaryTextColor() : (this.getSeriesValueColor() != null ? this.getSeriesValueColor() : summaryRowInfo.getValueTextColor()));
        summaryRowInfo.setValueTextFont(this.getSummaryTextFont() != null ? this.getSummaryTextFont() : (this.getSeriesValueFont() != null ? this.getSeriesValueFont() : summaryRowInfo.getValueTextFont()));
        summaryRowInfo.setTitleText(title);
        summaryRowInfo.setTitleTextColor(this.getSummaryTextColor() != null ? this.getSummaryTextColor() : (this.getSeriesTitleColor() != null ? this.getSeriesTitleColor() : summaryRowInfo.getTitleTextColor()));
        summaryRowInfo.setTitleTextFont(this.getSummaryTextFont() != null ? this.getSummaryTextFont() : (this.getSeriesTitleFont() != null ? this.getSeriesTitleFont() : summaryRowInfo.getTitleTextFont()));
        summaryRowInfo.setUnitsText("");
        summaryRowInfo.setUnitsTextColor(this.getSummaryTextColor() != null ? this.getSummaryTextColor() : (this.getSeriesUnitsColor() != null ? this.getSeriesUnitsColor() : summaryRowInfo.getUnitsTextColor()));
        summaryRowInfo.setUnitsTextFont(this.getSummaryTextFont() != null ? this.getSummaryTextFont() : (this.getSeriesUnitsFont() != null ? this.getSeriesUnitsFont() : summaryRowInfo.getUnitsTextFont()));

        // Highlight is applied before the format handler, so the handler has the last word on
        // colours and fonts.
        this.applyRowHighlight(summaryRowInfo);

        this.onFormatSummaryRow(summaryRowInfo);

        // Do not display row at all in case title and value are overriden by empty strings
        if (StringHelper.isNullOrEmpty(summaryRowInfo.getTitleText()) &&
                StringHelper.isNullOrEmpty(summaryRowInfo.getValueText())) {
            return;
        }

        if (summaryRowInfo.getIsRowVisible()) {
            // Margins and badge sizes are set only on rows that are actually added, just before
            // layout reads them.
            this.populateRowMargins(summaryRowInfo);

            content.addRow(summaryRowInfo);
        }
    }

    /**
     * Fills unset arguments from the resolved state: UNSET or AUTOMATIC takes the actual mode, and
     * negative digit counts take the actual minimum or maximum. Example: (1500, UNSET, -1, 2) uses
     * the actual mode and actual minimum digits but a maximum of 2.
     */
    private DataAbbreviation getAbbreviatedData(double dV, DataAbbreviationMode mode, int minimumDigits, int maximumDigits) {
        DataAbbreviationMode adjustedMode;

        if (mode == DataAbbreviationMode.UNSET || mode == DataAbbreviationMode.AUTOMATIC) {
            adjustedMode = this.getActualAbbreviationMode();
        } else {
            adjustedMode = mode;
        }

        maximumDigits = maximumDigits < 0 ? this.getActualFormatMaximumDigits() : maximumDigits;

        return DataAbbreviator.abbreviate(dV, adjustedMode, minimumDigits < 0 ? this.getActualFormatMinimumDigits() : minimumDigits, maximumDigits);
    }

    /**
     * The public helpers share getAbbreviatedData, so their results follow the mode and digits of
     * the last refresh.
     */
    public double getAbbreviatedNumber(double dV, DataAbbreviationMode mode, int minimumDigits, int maximumDigits) {
        DataAbbreviation data = this.getAbbreviatedData(dV, mode, minimumDigits, maximumDigits);

        return data.getNumber();
    }

    public String getAbbreviatedSymbol(double dV, DataAbbreviationMode mode, int minimumDigits, int maximumDigits) {
        DataAbbreviation data = this.getAbbreviatedData(dV, mode, minimumDigits, maximumDigits);

        return data.getSymbol();
    }

    public String getAbbreviatedString(double dV, DataAbbreviationMode mode, int minimumDigits, int maximumDigits) {
        DataAbbreviation data = this.getAbbreviatedData(dV, mode, minimumDigits, maximumDigits);

        // Returns the abbreviated text with the symbol added through StringHelper.add.
        return StringHelper.add(data.getText(), data.getSymbol());
    }

    // Resolves the actual abbreviation mode and digits from the user settings and the series values
    private void resolveAbbreviations() {
        // Starts again from the user settings on each refresh, so values learned in the previous
        // refresh never carry over.
        this.setActualFormatMinimumDigits(this.getFormatMinimumDigits());
        this.setActualFormatMaximumDigits(this.getFormatMaximumDigits());
        this.setActualAbbreviationMode(this.getFormatAbbreviationMode());

        // If not provided, default to the shared mode
        if (this.getActualAbbreviationMode() == DataAbbreviationMode.UNSET ||
                this.getActualAbbreviationMode() == DataAbbreviationMode.AUTOMATIC) {
            this.setActualAbbreviationMode(DataAbbreviationMode.SHARED);
        }

        // Get all serie values per mode and per format options
        this.setActualSerieValues(this.resolveValuesFromSeries());
        // Abbreviates the whole non-NaN value set in one call with the resolved mode and digits.
        // Series rows then reuse this list by index.
        this.setActualSerieAbbreviations(DataAbbreviator.abbreviateMultiple(this.getActualSerieValues(), this.getActualAbbreviationMode(), this.getActualFormatMinimumDigits(), this.getActualFormatMaximumDigits()));

        if (this.getActualAbbreviationMode() == DataAbbreviationMode.SHARED ||
                this.getActualAbbreviationMode() == DataAbbreviationMode.KILO ||
                this.getActualAbbreviationMode() == DataAbbreviationMode.MILLION ||
                this.getActualAbbreviationMode() == DataAbbreviationMode.BILLION ||
                this.getActualAbbreviationMode() == DataAbbreviationMode.TRILLION ||
                this.getActualAbbreviationMode() == DataAbbreviationMode.QUADRILLION) {
            // For these modes the results are learned back. After the loop the actual mode is the
            // mode of the last abbreviation, and when neither digit setting is given, the minimum
            // digits become the largest PrecisionMin seen; for example, 1, 3, 2 gives 3.
            if (this.getActualSerieAbbreviations().getCount() > 0) {
                // Assign best learn precision (max of minimums)
                // Assign best mode

                int bestLearnPrecision = -Integer.MAX_VALUE;
                DataAbbreviation ab;

                for (int i = 0; i < this.getActualSerieAbbreviations().getCount(); i++) {
                    ab = this.getActualSerieAbbreviations().inner[i];

                    this.setActualAbbreviationMode(ab.getMode());

                    // The running maximum is written on every pass. When either digit setting is
                    // given, nothing is learned.
                    if (this.getFormatMinimumDigits() < 0 && this.getFormatMaximumDigits() < 0) {
                        bestLearnPrecision = Math.max(bestLearnPrecision, ab.getPrecisionMin());
                        this.setActualFormatMinimumDigits(bestLearnPrecision);
                    }
                }
            }
        }
    }

    /**
     * Picks the summary units. A non-empty SeriesUnitsText wins; otherwise the last series with a
     * non-empty unit wins. For example, "kg", "", "lb" gives "lb", and when no series has a unit
     * the result is empty.
     */
    private String resolveUnitsForAllSeries() {
        String bestUnits;

        if (StringHelper.isNullOrEmpty(this.getSeriesUnitsText())) {
            bestUnits = "";

            for (int i = 0; i < this._currentSeries.length; i++) {
                String currentUnit = this._currentSeries[i].getDataLegendSeriesUnit();

                if (StringHelper.isNullOrEmpty(currentUnit) == false) {
                    bestUnits = currentUnit;
                }
            }
        } else {
            // Same units for all series rows
            bestUnits = this.getSeriesUnitsText();
        }

        return bestUnits;
    }

    /**
     * Calls resolveSeriesValue for each series, which also updates the remembered previous values.
     * NaN results are left out, so the array can be shorter than the series array.
     */
    private double[] resolveValuesFromSeries() {
        DoubleList list = new DoubleList();
        double currentValue;

        for (int i = 0; i < this._currentSeries.length; i++) {
            currentValue = this.resolveSeriesValue(this._currentSeries[i], i);

            if (Double.isNaN(currentValue) == false) {
                list.add(currentValue);
            }
        }

        // Copies exactly getCount() entries into an array of that size.
        double[] array = new double[list.getCount()];

        for (int i = 0; i < list.getCount(); i++) {
            array[i] = list.inner[i];
        }

        return array;
    }

    private IDataLegendSummaryCalculation resolveSummaryCalculationStrategy() {
        // AUTOMATIC shares TOTAL's strategy, and CUSTOM wraps whatever CalculateSummaryValue
        // currently holds. A case matched by none of the branches gets the empty strategy.
        switch (this.getSummaryType()) {
            case TOTAL:
            case AUTOMATIC:
                return new DataLegendSummaryCalculationTotal();
            case AVERAGE:
                return new DataLegendSummaryCalculationAverage();
            case MIN:
                return new DataLegendSummaryCalculationMin();
            case MAX:
                return new DataLegendSummaryCalculationMax();
            case CUSTOM:
                return new DataLegendSummaryCalculationCustom(this, this.getCalculateSummaryValue());
            case NONE:
                return new DataLegendSummaryCalculationEmpty();
        }

        return new DataLegendSummaryCalculationEmpty();
    }

    private void applyRowHighlight(DataLegendRowInfo row) {
        // The -1 check matters: HighlightRowIndex also defaults to -1, so without it every row
        // with an unset index would be highlighted by default.
        if (row.getSeriesIndex() == -1) {
            // Series index is not specified, stylable property is ignored
            return;
        }

        // Colour and font are applied independently, so a highlight colour alone keeps the row's
        // fonts.
        if (row.getSeriesIndex() == this.getHighlightRowIndex()) {
            // apply highlight color
            if (this.getHighlightRowColor() != null) {
                row.setTitleTextColor(this.getHighlightRowColor());
                row.setValueTextColor(this.getHighlightRowColor());
                row.setUnitsTextColor(this.getHighlightRowColor());
            }

            // apply highlight font
            if (this.getHighlightRowFont() != null) {
                row.setTitleTextFont(this.getHighlightRowFont());
                row.setValueTextFont(this.getHighlightRowFont());
                row.setUnitsTextFont(this.getHighlightRowFont());
            }
        }
    }

    private void addSeriesContent(DataLegendContent content, IDataLegendSeries series, int seriesRowIndex) {
        // Builds one row for the series at seriesRowIndex. Its value comes from
        // resolveSeriesValue, so it can be a remembered value when the cursor now gives NaN.
        if (this.getSeriesRowVisible() != true) {
            return;
        }

        double currentValue = this.resolveSeriesValue(series, seriesRowIndex);
        // A non-null SeriesUnitsText, even an empty one, replaces every series' own unit.
        String currentUnits = this.getSeriesUnitsText() != null ? this.getSeriesUnitsText() : series.getDataLegendSeriesUnit();
        String currentTitle = this.resolveSeriesTitleText(series);

        DataLegendRowInfo seriesRowInfo = new DataLegendRowInfo(this.getView(), false, false);
        seriesRowInfo.setActualValue(currentValue);
        seriesRowInfo.setTitleText(currentTitle);
        seriesRowInfo.setTitleTextColor(this.getSeriesTitleColor() != null ? this.getSeriesTitleColor() : seriesRowInfo.getTitleTextColor());
        seriesRowInfo.setTitleTextFont(this.getSeriesTitleFont() != null ? this.getSeriesTitleFont() : seriesRowInfo.getTitleTextFont());
        // The value text stays empty until onFormatSeriesRow fills it from the actual value.
        seriesRowInfo.setValueText("");
        seriesRowInfo.setValueTextColor(this.getSeriesValueColor() != null ? this.getSeriesValueColor() : seriesRowInfo.getValueTextColor());
        seriesRowInfo.setValueTextFont(this.getSeriesValueFont() != null ? this.getSeriesValueFont() : seriesRowInfo.getValueTextFont());
        seriesRowInfo.setUnitsText(currentUnits);
        seriesRowInfo.setUnitsTextColor(this.getSeriesUnitsColor() != null ? this.getSeriesUnitsColor() : seriesRowInfo.getUnitsTextColor());
        seriesRowInfo.setUnitsTextFont(this.getSeriesUnitsFont() != null ? this.getSeriesUnitsFont() : seriesRowInfo.getUnitsTextFont());
        seriesRowInfo.setSeriesIndex(seriesRowIndex);
        // The badge shape is decided before the handler runs and is not carried in the args, so
        // the handler cannot change it.
        seriesRowInfo.setBadgeShape(this.resolveSeriesLegendBadgeShape(series));

        this.applyRowHighlight(seriesRowInfo);

        this.onFormatSeriesRow(seriesRowInfo);

        if (seriesRowInfo.getIsRowVisible()) {
            // Make sure the badge shape is synced between the data legend and the series
            if (seriesRowInfo.getIsBadgeVisible()) {
                // Only rows with a visible badge sync the shape and fetch the series' badge
                // template and context. renderLegendBadge later reads these.
                this.syncLegendBadgeShape(series, seriesRowInfo.getBadgeShape());

                DataTemplate badge = this.resolveSeriesLegendBadge(series);
                Object context = this.resolveSeriesLegendBadgeContext(series);

                seriesRowInfo.setBadgeTemplate(badge);
                seriesRowInfo.setBadgeContext(context);
            }

            this.populateRowMargins(seriesRowInfo);

            content.addRow(seriesRowInfo);
        }
    }

    private String resolveSeriesTitleText(IDataLegendSeries series) {
        return series.getDataLegendSeriesTitle();
    }

    private DataTemplate resolveSeriesLegendBadge(IDataLegendSeries series) {
        return series.getDataLegendBadge();
    }

    private Object resolveSeriesLegendBadgeContext(IDataLegendSeries series) {
        return series.getDataLegendBadgeContext();
    }

    private LegendItemBadgeShape resolveSeriesLegendBadgeShape(IDataLegendSeries series) {
        // The legend setting wins unless it is AUTOMATIC, in which case the series keeps its own
        // shape.
        if (this.getSeriesBadgeShape() != LegendItemBadgeShape.AUTOMATIC) {
            return this.getSeriesBadgeShape();
        }

        return series.getLegendItemBadgeShape();
    }

    private void syncLegendBadgeShape(IDataLegendSeries series, LegendItemBadgeShape shape) {
        // Automatic leaves the series' own shape untouched
        if (shape == LegendItemBadgeShape.AUTOMATIC) {
            // do nothing
            return;
        }

        // Writes only when the shapes differ. This changes the series object itself, which the
        // target shares.
        if (series.getLegendItemBadgeShape() != shape) {
            series.setLegendItemBadgeShape(shape);
        }
    }

    private double resolveSeriesValue(IDataLegendSeries series, int seriesRowIndex) {
        double currentValue;

        // The cursor position wins over TargetAxisValue. With neither, the value is NaN and the
        // remembered value is used.
        if (this.hasCursorPosition() == true) {
            currentValue = series.getDataLegendValueFromCursorPosition(this.getActualCursorPositionX(), this.getActualCursorPositionY());
        } else if (this.hasTargetAxisValue() == true) {
            currentValue = series.getDataLegendValueFromTargetAxisValue(this.getTargetAxisValue());
        } else {
            currentValue = Double.NaN;
        }

        // If value is NaN, fallsback to previous value (if available)
        if (!Double.isNaN(currentValue)) {
            // Remembers the last non-NaN value per row index. For example, index 0 reads 12.5,
            // then NaN when the cursor leaves the data, and 12.5 is returned again. Only an index
            // never seen before stays NaN.
            if (this._seriesPreviousValues.containsKey(seriesRowIndex)) {
                this._seriesPreviousValues.setItem(seriesRowIndex, currentValue);
            } else {
                this._seriesPreviousValues.add(seriesRowIndex, currentValue);
            }
        } else {
            if (this._seriesPreviousValues.containsKey(seriesRowIndex)) {
                currentValue = this._seriesPreviousValues.getItem(seriesRowIndex);
            }
        }

        return currentValue;
    }

    private boolean hasTargetAxisValue() {
        return this.getTargetAxisValue() != null;
    }

    private boolean hasCursorPosition() {
        // Both coordinates must be numbers; a single NaN counts as no cursor.
        return !Double.isNaN(this.getActualCursorPositionX()) && !Double.isNaN(this.getActualCursorPositionY());
    }

    /**
     * Keys are row indexes in the filtered series array. Entries are only added or overwritten in
     * this class.
     */
    private Dictionary__2<Integer, Double> _seriesPreviousValues = new Dictionary__2<>(new TypeInfo(Integer.class), new TypeInfo(Double.class));

    //#endregion

    /*#region Rendering*/
    //#region Rendering

    private void renderContent(DataLegendContent content, boolean onDemand) {
        // Walks the rows and assigns pooled view elements in order. The context counts how many of
        // each kind were used, and each pool is then trimmed to that count, so elements left over
        // from a longer previous content are released.
        DataLegendRenderContext context = new DataLegendRenderContext();

        for (int i = 0; i < content.getRows().getCount(); i++) {
            this.renderRow(content, content.getRows().inner[i], context);
        }

        // delete remaining material
        this.getView().getLegendBadges().setCount(context.getLegendBadgeCount());
        this.getView().getTitleTextLabels().setCount(context.getTitleTextCount());
        this.getView().getValueTextLabels().setCount(context.getValueTextCount());
        // Under units mode NONE the units pool is not trimmed here.
        if (getSeriesUnitsMode() != DataLegendUnitsMode.NONE) {
            this.getView().getUnitsTextLabels().setCount(context.getUnitsTextCount());
        }

        // Skipped in on-demand mode, which leaves the drawing to doRender.
        if (onDemand != true) {
            this.getView().finishRender(content);
        }
    }

    private void renderRow(DataLegendContent content, DataLegendRowInfo row, DataLegendRenderContext context) {
        // Display object
        TextBlock textLabel;
        ContentControl elementRenderer;

        // Display badge
        if (row.getBadgeWidth() > 0 && row.getBadgeHeight() > 0) {
            // Badges are drawn only for series rows with a positive size. The pool item index is
            // the running badge count.
            if (row.getIsHeaderRow() != true && row.getIsSummaryRow() != true) {
                elementRenderer = this.getView().getLegendBadges().getItem(context.getLegendBadgeCount());
                context.setLegendBadgeCount(context.getLegendBadgeCount() + 1);

                this.renderLegendBadge(elementRenderer, content, row, context);
            }
        }

        // Display title text
        if (!row.getTitleTextBounds().getIsEmpty()) {
            // Empty or zero-size bounds take no label, so the counters advance only for parts that
            // are drawn.
            if (row.getTitleTextBounds().getWidth() > 0 && row.getTitleTextBounds().getHeight() > 0) {
                textLabel = this.getView().getTitleTextLabels().getItem(context.getTitleTextCount());
                context.setTitleTextCount(context.getTitleTextCount() + 1);

                this.renderTitleText(textLabel, content, row, context);
            }
        }

        // Display value text
        if (!row.getValueTextBounds().getIsEmpty()) {
            if (row.getValueTextBounds().getWidth() > 0 && row.getValueTextBounds().getHeight() > 0) {
                textLabel = this.getView().getValueTextLabels().getItem(context.getValueTextCount());
                context.setValueTextCount(context.getValueTextCount() + 1);

                this.renderValueText(textLabel, content, row, context);
            }
        }

        // Display units
        if (this.getSeriesUnitsMode() != DataLegendUnitsMode.NONE) {
            if (!row.getUnitsTextBounds().getIsEmpty()) {
                if (row.getUnitsTextBounds().getWidth() > 0 && row.getUnitsTextBounds().getHeight() > 0) {
                    textLabel = this.getView().getUnitsTextLabels().getItem(context.getUnitsTextCount());
                    context.setUnitsTextCount(context.getUnitsTextCount() + 1);

                    this.renderUnitsText(textLabel, content, row, context);
                }
            }
        }
    }

    private void renderValueText(TextBlock textLabel, DataLegendContent content, DataLegendRowInfo row, DataLegendRenderContext context) {
        // Sets the pooled label's text, its position from the laid-out bounds, its font and its
        // fill; the title and units variants below do the same with their own fields.
        textLabel.setText(row.getValueText());

        this.getView().setPosition(textLabel, row.getValueTextBounds().getLeft(), row.getValueTextBounds().getTop());

        this.getView().ensureFont(textLabel, row.getValueTextFont());

        textLabel.setFill(row.getValueTextColor());
    }

    private void renderUnitsText(TextBlock textLabel, DataLegendContent content, DataLegendRowInfo row, DataLegendRenderContext context) {
        textLabel.setText(row.getUnitsText());

        this.getView().setPosition(textLabel, row.getUnitsTextBounds().getLeft(), row.getUnitsTextBounds().getTop());

        this.getView().ensureFont(textLabel, row.getUnitsTextFont());

        textLabel.setFill(row.getUnitsTextColor());
    }

    private void renderTitleText(TextBlock textLabel, DataLegendContent content, DataLegendRowInfo row, DataLegendRenderContext context) {
        textLabel.setText(row.getTitleText());

        this.getView().setPosition(textLabel, row.getTitleTextBounds().getLeft(), row.getTitleTextBounds().getTop());

        this.getView().ensureFont(textLabel, row.getTitleTextFont());

        textLabel.setFill(row.getTitleTextColor());
    }

    private void renderLegendBadge(ContentControl legendBadge, DataLegendContent content, DataLegendRowInfo row, DataLegendRenderContext context) {
        // The badge content comes from the series' template and context set in addSeriesContent.
        // Its size comes from populateRowMargins and its position from determineBounds.
        legendBadge.setContentTemplate(row.getBadgeTemplate());
        legendBadge.setContent(row.getBadgeContext());
        legendBadge.setWidth(row.getBadgeWidth());
        legendBadge.setHeight(row.getBadgeHeight());

        this.getView().setPosition(legendBadge, row.getBadgeBounds().getLeft(), row.getBadgeBounds().getTop());
    }

    private void log(String message) {
    }

    //#endregion

    /*#region Content*/
    //#region Content

    /*#region addHeaderContent*/
    //#region addHeaderContent

    private void addHeaderContent(DataLegendContent content, IDataLegendSeries[] series) {
        // Produces at most one header row, titled by HeaderText or by an axis label all series
        // share. HeaderRowVisible set to false returns before the remembered text is touched.
        if (this.getHeaderRowVisible() == false) {
            return;
        }

        String headerText = this.resolveHeaderText(series);

        // set integrity
        if (headerText == null) {
            // no new header text, old one should be used
            headerText = this._headerPreviousText;
        } else {
            // remember the new header text
            this._headerPreviousText = headerText;
        }

        // Empty text, including the remembered initial value before any label was found, means no
        // header row. Once a label such as "Mar" has been seen, it keeps showing after the cursor
        // leaves and resolveHeaderText returns null.
        if (StringHelper.isNullOrEmpty(headerText)) {
            return;
        }

        DataLegendRowInfo headerRowInfo = new DataLegendRowInfo(this.getView(), false, true);

        // Title
        headerRowInfo.setTitleText(headerText);
        headerRowInfo.setTitleTextColor(this.getHeaderTextColor() != null ? this.getHeaderTextColor() : (this.getSeriesTitleColor() != null ? this.getSeriesTitleColor() : headerRowInfo.getTitleTextColor()));
        headerRowInfo.setTitleTextFont(this.getHeaderTextFont() != null ? this.getHeaderTextFont() : (this.getSeriesTitleFont() != null ? this.getSeriesTitleFont() : headerRowInfo.getTitleTextFont()));

        // Value
        headerRowInfo.setValueText("");
        // HeaderTextColor and HeaderTextFont cover all three parts of the header row, each falling
        // back first to the matching series setting and then to the row default.
        headerRowInfo.setValueTextColor(this.getHeaderTextColor() != null ? this.getHeaderTextColor() : (this.getSeriesValueColor() != null ? this.getSeriesValueColor() : headerRowInfo.getValueTextColor()));
        headerRowInfo.setValueTextFont(this.getHeaderTextFont() != null ? this.getHeaderTextFont() : (this.getSeriesValueFont() != null ? this.getSeriesValueFont() : headerRowInfo.getValueTextFont()));

        // Units
        headerRowInfo.setUnitsText("");
        headerRowInfo.setUnitsTextColor(this.getHeaderTextColor() != null ? this.getHeaderTextColor() : (this.getSeriesUnitsColor() != null ? this.getSeriesUnitsColor() : headerRowInfo.getUnitsTextColor()));
        headerRowInfo.setUnitsTextFont(this.getHeaderTextFont() != null ? this.getHeaderTextFont() : (this.getSeriesUnitsFont() != null ? this.getSeriesUnitsFont() : headerRowInfo.getUnitsTextFont()));

        // Passes through applyRowHighlight like the other rows, which acts only when the row's
        // index equals HighlightRowIndex and is not -1.
        this.applyRowHighlight(headerRowInfo);

        this.onFormatHeaderRow(headerRowInfo);

        if (headerRowInfo.getIsRowVisible()) {
            this.populateRowMargins(headerRowInfo);

            content.addRow(headerRowInfo);
        }
    }

    /**
     * Starts empty, so the header stays hidden until a label or HeaderText is first found.
     */
    private String _headerPreviousText = "";

    //#endregion

    /*#region populateRowMargins*/
    //#region populateRowMargins

    private Thickness validate(Thickness margin) {
        // Returns a new Thickness and leaves the property value as it was. Each negative side
        // becomes 0; for example, a top of -3 becomes 0 while the other sides keep their values.
        Thickness invalidatedMargin = new Thickness(0);

        if (margin.getTop() >= 0) {
            invalidatedMargin.setTop(margin.getTop());
        }

        if (margin.getBottom() >= 0) {
            invalidatedMargin.setBottom(margin.getBottom());
        }

        if (margin.getLeft() >= 0) {
            invalidatedMargin.setLeft(margin.getLeft());
        }

        if (margin.getRight() >= 0) {
            invalidatedMargin.setRight(margin.getRight());
        }

        return invalidatedMargin;
    }

    private void populateRowMargins(DataLegendRowInfo row) {
        // We validate all margins to filter out negative values

        if (row.getIsSeriesRow()) {
            // Title and row margins come from the settings of the row's kind, while value and
            // units margins are shared by all kinds.
            row.setTitleTextMargin(this.validate(this.getSeriesTitleMargin()));
            row.setRowMargin(this.validate(this.getSeriesRowMargin()));
        } else if (row.getIsHeaderRow()) {
            row.setTitleTextMargin(this.validate(this.getHeaderTextMargin()));
            row.setRowMargin(this.validate(this.getHeaderRowMargin()));
        } else {
            row.setTitleTextMargin(this.validate(this.getSummaryTextMargin()));
            row.setRowMargin(this.validate(this.getSummaryRowMargin()));
        }

        row.setValueTextMargin(this.validate(this.getSeriesValueMargin()));
        row.setUnitsTextMargin(this.validate(this.getSeriesUnitsMargin()));

        if (row.getIsSummaryRow() != true) {
            // Every non-summary row, the header included, gets the badge margin and a badge of
            // K_MINIMUM_ITEM_SIZE by 5 less, that is 20 by 15.
            row.setBadgeMargin(this.validate(this.getSeriesBadgeMargin()));

            // Default badge size is derived from the minimum legend item size
            row.setBadgeWidth(XamDataLegend.K_MINIMUM_ITEM_SIZE);
            row.setBadgeHeight(XamDataLegend.K_MINIMUM_ITEM_SIZE - 5);
        }
    }

    //#endregion

    private String resolveHeaderText(IDataLegendSeries[] series) {
        // An explicit HeaderText wins; otherwise the header is the axis label all series agree on.
        // Null labels are ignored, so "Jan", null, "Jan" gives "Jan", while "Jan", "Feb" gives
        // null, which addHeaderContent replaces with the remembered text.
        if (this.getHeaderText() != null) {
            return this.getHeaderText();
        }
        String seriesLabel;
        String lastSeriesLabel = null;

        for (int i = 0; i < series.length; i++) {
            seriesLabel = resolveAxisLabel(series[i]);

            if (seriesLabel != null) {
                if (lastSeriesLabel == null) {
                    lastSeriesLabel = seriesLabel;
                } else if (lastSeriesLabel.equals(seriesLabel)) {
                    // still equal, update result
                    lastSeriesLabel = seriesLabel;
                } else {
                    // not equal, return null;
                    lastSeriesLabel = null;
                    break;
                }
            }
        }

        return lastSeriesLabel;
    }

    private String resolveAxisLabel(IDataLegendSeries series) {
        // Checks the cursor position first, then TargetAxisValue, in the same order as
        // resolveSeriesValue. A series without a label yields "" in either branch, which
        // resolveHeaderText treats as a distinct label. null means neither source is set.
        if (hasCursorPosition() == true) {
            Object val = series.getDataLegendAxisLabelFromCursorPosition(this.getActualCursorPositionX(), this.getActualCursorPositionY());

            return val != null ? val.toString() : "";
        }
        if (hasTargetAxisValue() == true) {
            Object val = series.getDataLegendAxisLabelFromTargetAxisValue(this.getTargetAxisValue());

            return val != null ? val.toString() : "";
        }
        return null;
    }

    //#endregion

    private static final int K_MINIMUM_ITEM_SIZE = 20;
}
