package com.lorvotor.mobile.controls;

/**
 * Annotation layer whose overrides mark it as a hover and tooltip layer and turn off the default
 * tooltip behavior. Most settings live in dependency properties and are read and written through
 * getValue/setValue. The text styles are kept in plain fields and raise their own change events.
 */
class DataToolTipLayer extends AnnotationLayer
{
	//{ region Properties 
    public static DependencyProperty valueFormatMaxFractionsProperty;
    /**
     * Each key is static, so all layers share one key per setting while each layer keeps its own
     * value. The keys are not final, so reassigning one changes which slot every instance reads
     * and writes.
     */
    public static DependencyProperty valueFormatMinFractionsProperty;
    public static DependencyProperty valueFormatModeProperty;
    public static DependencyProperty valueFormatCultureProperty;
    public static DependencyProperty valueFormatUseGroupingProperty;
    public static DependencyProperty valueFormatStringProperty;
    public static DependencyProperty valueFormatSpecifiersProperty;
    public static DependencyProperty valueRowMarginProperty;
    public static DependencyProperty valueRowVisibleProperty;
    public static DependencyProperty valueTextWhenMissingDataProperty;
    public static DependencyProperty valueTextUseSeriesColorsProperty;
    public static DependencyProperty valueTextMarginProperty;
    public static DependencyProperty valueTextColorProperty;
    public static DependencyProperty headerFormatStringProperty;
    public static DependencyProperty headerFormatSpecifiersProperty;
    public static DependencyProperty headerFormatCultureProperty;
    public static DependencyProperty headerFormatDateProperty;
    public static DependencyProperty headerFormatTimeProperty;
    public static DependencyProperty headerTextProperty;
    public static DependencyProperty headerTextColorProperty;
    public static DependencyProperty headerTextMarginProperty;
    public static DependencyProperty headerRowMarginProperty;
    public static DependencyProperty headerRowVisibleProperty;
    public static DependencyProperty groupRowVisibleProperty;
    public static DependencyProperty groupTextColorProperty;
    public static DependencyProperty groupTextMarginProperty;
    public static DependencyProperty groupRowMarginProperty;
    public static DependencyProperty summaryTitleTextColorProperty;
    public static DependencyProperty summaryTypeProperty;
    public static DependencyProperty summaryTitleTextProperty;
    public static DependencyProperty summaryTitleTextMarginProperty;
    public static DependencyProperty summaryRowMarginProperty;
    public static DependencyProperty summaryValueTextColorProperty;
    public static DependencyProperty summaryLabelTextProperty;
    public static DependencyProperty summaryLabelTextColorProperty;
    public static DependencyProperty summaryUnitsTextProperty;
    public static DependencyProperty summaryUnitsTextColorProperty;
    public static DependencyProperty badgeMarginProperty;
    public static DependencyProperty badgeShapeProperty;
    public static DependencyProperty layoutModeProperty;
    public static DependencyProperty unitsDisplayModeProperty;
    public static DependencyProperty unitsTextProperty;
    public static DependencyProperty unitsTextColorProperty;
    public static DependencyProperty unitsTextMarginProperty;
    public static DependencyProperty titleTextMarginProperty;
    public static DependencyProperty titleTextColorProperty;
    public static DependencyProperty labelDisplayModeProperty;
    public static DependencyProperty labelTextColorProperty;
    public static DependencyProperty labelTextMarginProperty;
    public static DependencyProperty toolTipBackgroundProperty;
    public static DependencyProperty toolTipBorderBrushProperty;
    public static DependencyProperty toolTipBorderThicknessProperty;
    //}
    //{ region Axe Properties 
    /**
     * Gets or sets the maximum number of digits allowed for the fractional part of the formatted value, 
     * that is the value items. 
     */
    public int getValueFormatMaxFractions()
    {
        // The value is cast to Integer and then unboxed to int. A null stored value throws
        // NullPointerException, and a stored value of another type throws ClassCastException, so
        // this property must hold an Integer.
        return (Integer)(this.getValue(DataToolTipLayer.valueFormatMaxFractionsProperty));
    }
    /**
     * Gets or sets the minimum number of digits allowed for the fractional part of the formatted value, 
     * that is the value items. 
     */
    public int setValueFormatMinFractions(int value)
    {
        // The int is autoboxed to Integer, which is the type the matching getter casts back to.
        // Like every setter here, it returns the argument as passed.
        this.setValue(DataToolTipLayer.valueFormatMinFractionsProperty, value);
        return value;
    }
    /**
     * Gets or sets the minimum number of digits allowed for the fractional part of the formatted value, 
     * that is the value items. 
     */
    public int getValueFormatMinFractions()
    {
        // The same unboxing rule applies: the stored value must be a non-null Integer.
        return (Integer)(this.getValue(DataToolTipLayer.valueFormatMinFractionsProperty));
    }
    /**
     * Gets or sets the way how the value items of series are displayed.
     */
    public DataLegendValueMode setValueFormatMode(DataLegendValueMode value)
    {
        this.setValue(DataToolTipLayer.valueFormatModeProperty, value);
        return value;
    }
    /**
     * Gets or sets the way how the value items of series are displayed.
     */
    public DataLegendValueMode getValueFormatMode()
    {
        // This is a plain reference cast with no unboxing, so an unset or null value comes back as
        // null instead of throwing.
        return (DataLegendValueMode)(this.getValue(DataToolTipLayer.valueFormatModeProperty));
    }
    /**
     * Gets or sets the culture to use for value items.
     */
    public String setValueFormatCulture(String value)
    {
        this.setValue(DataToolTipLayer.valueFormatCultureProperty, value);
        return value;
    }
    /**
     * Gets or sets the culture to use for value items.
     */
    public String getValueFormatCulture()
    {
        return (String)(this.getValue(DataToolTipLayer.valueFormatCultureProperty));
    }
    /**
     * Gets or sets the value that indicates whether grouping separators are chosen for value items.
     */
    public boolean setValueFormatUseGrouping(boolean value)
    {
        this.setValue(DataToolTipLayer.valueFormatUseGroupingProperty, value);
        return value;
    }
    /**
     * Gets or sets the value that indicates whether grouping separators are chosen for value items.
     */
    public boolean getValueFormatUseGrouping()
    {
        // Casting an Object to boolean compiles to a Boolean cast followed by unboxing, so a null
        // stored value throws NullPointerException.
        return (boolean)this.getValue(DataToolTipLayer.valueFormatUseGroupingProperty);
    }
    /**
     * Gets or sets value to format for value items.
     */
    public String setValueFormatString(String value)
    {
        this.setValue(DataToolTipLayer.valueFormatStringProperty, value);
        return value;
    }
    /**
     * Gets or sets value to format for value items.
     */
    public String getValueFormatString()
    {
        return (String)(this.getValue(DataToolTipLayer.valueFormatStringProperty));
    }
    /**
     * Gets or sets the (optional) instances for tokens in value format.
     */
    public Object[] setValueFormatSpecifiers(Object[] value)
    {
        this.setValue(DataToolTipLayer.valueFormatSpecifiersProperty, value);
        return value;
    }
    /**
     * Gets or sets the (optional) instances for tokens in value format.
     */
    public Object[] getValueFormatSpecifiers()
    {
        // Arrays are covariant, so a stored String[] or other reference array passes this cast.
        // Callers that write into the returned array may then hit ArrayStoreException.
        return (Object[])(this.getValue(DataToolTipLayer.valueFormatSpecifiersProperty));
    }
    /**
     * Gets or sets the margin between rows in the value area.
     */

    public Thickness setValueRowMargin(Thickness value)
    {
        this.setValue(valueRowMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin between rows in the value area.
     */

    public Thickness getValueRowMargin()
    {
        return (Thickness)(this.getValue(valueRowMarginProperty));
    }
    /**
     * Gets or sets a value indicating whether value items are displayed.
     */

    public boolean setValueRowVisible(boolean value)
    {
        this.setValue(valueRowVisibleProperty, value);
        return value;
    }
    /**
     * Gets or sets a value indicating whether value items are displayed.
     */

    public boolean getValueRowVisible()
    {
        // As with the other boolean getters, the stored value must be a non-null Boolean.
        return (boolean)this.getValue(valueRowVisibleProperty);
    }
    /**
     * Gets or sets the text to display for the value item when a data is missing.
     */

    public String setValueTextWhenMissingData(String value)
    {
        this.setValue(valueTextWhenMissingDataProperty, value);
        return value;
    }
    /**
     * Gets or sets the text to display for the value item when a data is missing.
     */

    public String getValueTextWhenMissingData()
    {
        return (String)(this.getValue(valueTextWhenMissingDataProperty));
    }
    /**
     * Gets or sets a value indicating whether the brush color of each value item should by taken from the series
     * color.
     */

    public boolean setValueTextUseSeriesColors(boolean value)
    {
        this.setValue(valueTextUseSeriesColorsProperty, value);
        return value;
    }
    /**
     * Gets or sets a value indicating whether the brush color of each value item should by taken from the series
     * color.
     */

    public boolean getValueTextUseSeriesColors()
    {
        // This also unboxes, so the stored value must be a non-null Boolean.
        return (boolean)this.getValue(valueTextUseSeriesColorsProperty);
    }
    /**
     * Gets or sets the margin around the text of the value items.
     */

    public Thickness setValueTextMargin(Thickness value)
    {
        this.setValue(valueTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around the text of the value items.
     */

    public Thickness getValueTextMargin()
    {
        return (Thickness)(this.getValue(valueTextMarginProperty));
    }
    /**
     * Gets or sets the color of the text of the value items.
     */

    public Brush setValueTextColor(Brush value)
    {
        this.setValue(valueTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the text of the value items.
     */

    public Brush getValueTextColor()
    {
        return (Brush)(this.getValue(valueTextColorProperty));
    }
    /**
     * Text styles bypass the dependency property store. Change detection uses reference identity.
     * Passing a different FontInfo with equal contents still raises the event, while passing the
     * same instance again raises nothing.
     */
    public FontInfo setValueTextStyle(FontInfo value)
    {
        FontInfo fi = _valueTextStyle;
        _valueTextStyle = value;
        // The field is assigned before the event is raised, so handlers that call
        // getValueTextStyle already see the new value. The event carries both the old and the new
        // style.
        if (fi != value)
        {
            this.raisePropertyChanged("ValueTextStyle", fi, value);
        }
        return value;
    }
    /**
     * This starts as null, and the getter returns null until a style is set.
     */
    private FontInfo _valueTextStyle = null;
    public FontInfo getValueTextStyle()
    {
        return _valueTextStyle;
    }

    /**
     * Gets or sets the string used to format the date contained in the date/time data value appearing in the tooltip.
     */
    public String setHeaderFormatString(String value)
    {
        this.setValue(DataToolTipLayer.headerFormatStringProperty, value);
        return value;
    }
    /**
     * Gets or sets the string used to format the date contained in the date/time data value appearing in the tooltip.
     */
    public String getHeaderFormatString()
    {
        return (String)(this.getValue(DataToolTipLayer.headerFormatStringProperty));
    }
    /**
     * Gets or sets a value that specifies the (optional) instances to use for tokens in the header format string.
     */
    public Object[] setHeaderFormatSpecifiers(Object[] value)
    {
        this.setValue(DataToolTipLayer.headerFormatSpecifiersProperty, value);
        return value;
    }
    /**
     * Gets or sets a value that specifies the (optional) instances to use for tokens in the header format string.
     */
    public Object[] getHeaderFormatSpecifiers()
    {
        return (Object[])(this.getValue(DataToolTipLayer.headerFormatSpecifiersProperty));
    }
    /**
     * Gets or sets the culture to use for the header text.
     */
    public String setHeaderFormatCulture(String value)
    {
        this.setValue(DataToolTipLayer.headerFormatCultureProperty, value);
        return value;
    }
    /**
     * Gets or sets the culture to use for the header text.
     */
    public String getHeaderFormatCulture()
    {
        return (String)(this.getValue(DataToolTipLayer.headerFormatCultureProperty));
    }
    /**
     * Gets or sets the mode that determines the date part of the header text of the tooltip.
     */
    public DataLegendHeaderDateMode setHeaderFormatDate(DataLegendHeaderDateMode value)
    {
        this.setValue(DataToolTipLayer.headerFormatDateProperty, value);
        return value;
    }
    /**
     * Gets or sets the mode that determines the date part of the header text of the tooltip.
     */
    public DataLegendHeaderDateMode getHeaderFormatDate()
    {
        return (DataLegendHeaderDateMode)(this.getValue(DataToolTipLayer.headerFormatDateProperty));
    }
    /**
     * Gets or sets the mode that determines the time part of the header text of the tooltip.
     */
    public DataLegendHeaderTimeMode setHeaderFormatTime(DataLegendHeaderTimeMode value)
    {
        this.setValue(DataToolTipLayer.headerFormatTimeProperty, value);
        return value;
    }
    /**
     * Gets or sets the mode that determines the time part of the header text of the tooltip.
     */
    public DataLegendHeaderTimeMode getHeaderFormatTime()
    {
        return (DataLegendHeaderTimeMode)(this.getValue(DataToolTipLayer.headerFormatTimeProperty));
    }
    /**
     * Gets or sets the text used for the value header in data row of the tooltip.
     */
    public String setHeaderText(String value)
    {
        this.setValue(DataToolTipLayer.headerTextProperty, value);
        return value;
    }
    /**
     * Gets or sets the text used for the value header in data row of the tooltip.
     */
    public String getHeaderText()
    {
        return (String)(this.getValue(DataToolTipLayer.headerTextProperty));
    }
    /**
     * Gets or sets the color of the header in data row text.
     */
    public Brush setHeaderTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.headerTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the header in data row text.
     */
    public Brush getHeaderTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.headerTextColorProperty));
    }

    /**
     * Gets or sets the margin of the header in data row text, e.g. "date".
     */
    public Thickness setHeaderTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.headerTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin of the header in data row text, e.g. "date".
     */
    public Thickness getHeaderTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.headerTextMarginProperty));
    }
    /**
     * Gets or sets the margin of the row containing date and time labels.
     */
    public Thickness setHeaderRowMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.headerRowMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin of the row containing date and time labels.
     */
    public Thickness getHeaderRowMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.headerRowMarginProperty));
    }
    /**
     * Gets or sets the value indicating whether the header item is displayed.
     */
    public boolean setHeaderRowVisible(boolean value)
    {
        this.setValue(DataToolTipLayer.headerRowVisibleProperty, value);
        return value;
    }
    /**
     * Gets or sets the value indicating whether the header item is displayed.
     */
    public boolean getHeaderRowVisible()
    {
        return (boolean)(this.getValue(DataToolTipLayer.headerRowVisibleProperty));
    }
    /**
     * This starts as null. setHeaderTextStyle notifies only when the reference changes, in the
     * same way as setValueTextStyle.
     */
    private FontInfo _headerTextStyle = null;

    /**
     * Gets or sets the text style used for the header date and/or time in the tooltip.
     */
    public FontInfo setHeaderTextStyle(FontInfo value)
    {
        FontInfo fi = _headerTextStyle;
        _headerTextStyle = value;
        // The comparison is by identity, not equals, so re-setting an equal but distinct FontInfo
        // still notifies listeners.
        if (fi != value)
        {
            this.raisePropertyChanged("HeaderTextStyle", fi, value);
        }
        return value;
    }

    /**
     * Gets or sets the text style used for the header date and/or time in the tooltip.
     */
    public FontInfo getHeaderTextStyle()
    {
        return _headerTextStyle;
    }
    //}

    //{ region Group Area 
    /**
     * Gets or sets the value indicating whether the group item is displayed.
     */
    public boolean setGroupRowVisible(boolean value)
    {
        this.setValue(DataToolTipLayer.groupRowVisibleProperty, value);
        return value;
    }
    /**
     * Gets or sets the value indicating whether the group item is displayed.
     */
    public boolean getGroupRowVisible()
    {
        return (boolean)(this.getValue(DataToolTipLayer.groupRowVisibleProperty));
    }
    /**
     * Gets or sets the color of the group text.
     */
    public Brush setGroupTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.groupTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the group text.
     */
    public Brush getGroupTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.groupTextColorProperty));
    }
    /**
     * Gets or sets the margin around the group text.
     */
    public Thickness setGroupTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.groupTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around the group text.
     */
    public Thickness getGroupTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.groupTextMarginProperty));
    }
    /**
     * Gets or sets the margin of the group row.
     */
    public Thickness setGroupRowMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.groupRowMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin of the group row.
     */
    public Thickness getGroupRowMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.groupRowMarginProperty));
    }
    /**
     * This starts as null and follows the same identity-based change pattern as the other text
     * style fields.
     */
    private FontInfo _groupTextStyle = null;
    /**
     * Gets or sets the text style used for the label or header in a group row.
     */
    public FontInfo setGroupTextStyle(FontInfo value)
    {
        FontInfo fi = _groupTextStyle;
        _groupTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("GroupTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the label or header in a group row.
     */
    public FontInfo getGroupTextStyle()
    {
        return _groupTextStyle;
    }

    //}
    //{ region Summary area

    /**
     * Gets or sets the color of the data summary area title text; for example; "Stats".
     */
    public Brush setSummaryTitleTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.summaryTitleTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the data summary area title text; for example; "Stats".
     */
    public Brush getSummaryTitleTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.summaryTitleTextColorProperty));
    }
    /**
     * This starts as null, and only a change of reference raises "SummaryTitleTextStyle".
     */
    private FontInfo _summaryTitleTextStyle = null;
    /**
     * Gets or sets the text style used for the summary title textblock.
     */
    public FontInfo setSummaryTitleTextStyle(FontInfo value)
    {
        FontInfo fi = _summaryTitleTextStyle;
        _summaryTitleTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("SummaryTitleTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the summary title textblock.
     */
    public FontInfo getSummaryTitleTextStyle()
    {
        return _summaryTitleTextStyle;
    }
    /**
     * Gets or sets the display mode for an integrated summary area; for example; Average, Min, Max.
     */
    public DataLegendSummaryType setSummaryType(DataLegendSummaryType value)
    {
        this.setValue(DataToolTipLayer.summaryTypeProperty, value);
        return value;
    }
    /**
     * Gets or sets the display mode for an integrated summary area; for example; Average, Min, Max.
     */
    public DataLegendSummaryType getSummaryType()
    {
        return (DataLegendSummaryType)(this.getValue(DataToolTipLayer.summaryTypeProperty));
    }
    /**
     * Gets or sets the text to use in the title area of an integrated summary area; for example, "Stats".
     */
    public String setSummaryTitleText(String value)
    {
        this.setValue(DataToolTipLayer.summaryTitleTextProperty, value);
        return value;
    }
    /**
     * Gets or sets the text to use in the title area of an integrated summary area; for example, "Stats".
     */
    public String getSummaryTitleText()
    {
        return (String)(this.getValue(DataToolTipLayer.summaryTitleTextProperty));
    }
    /**
     * Gets or sets the margin around the text in the title area of an integrated summary area.
     */
    public Thickness setSummaryTitleTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.summaryTitleTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around the text in the title area of an integrated summary area.
     */
    public Thickness getSummaryTitleTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.summaryTitleTextMarginProperty));
    }
    /**
     * Gets or sets the margin between rows of a summary item.
     */

    public Thickness setSummaryRowMargin(Thickness value)
    {
        this.setValue(summaryRowMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin between rows of a summary item.
     */

    public Thickness getSummaryRowMargin()
    {
        return (Thickness)(this.getValue(summaryRowMarginProperty));
    }
    /**
     * Gets or sets the color of the value in a summary area.
     */
    public Brush setSummaryValueTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.summaryValueTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the value in a summary area.
     */
    public Brush getSummaryValueTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.summaryValueTextColorProperty));
    }
    /**
     * This starts as null, and only a change of reference raises "SummaryValueTextStyle".
     */
    private FontInfo _summaryValueTextStyle = null;
    /**
     * Gets or sets the text style used for the value textblock in the summary area of the tooltip.
     */
    public FontInfo setSummaryValueTextStyle(FontInfo value)
    {
        FontInfo fi = _summaryValueTextStyle;
        _summaryValueTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("SummaryValueTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the value textblock in the summary area of the tooltip.
     */
    public FontInfo getSummaryValueTextStyle()
    {
        return _summaryValueTextStyle;
    }
    /**
     * Gets or sets the text to display for a summary; for example, "PV".
     */
    public String setSummaryLabelText(String value)
    {
        this.setValue(DataToolTipLayer.summaryLabelTextProperty, value);
        return value;
    }
    /**
     * Gets or sets the text to display for a summary; for example, "PV".
     */
    public String getSummaryLabelText()
    {
        return (String)(this.getValue(DataToolTipLayer.summaryLabelTextProperty));
    }
    /**
     * Gets or sets the color of the summary label.
     */
    public Brush setSummaryLabelTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.summaryLabelTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the summary label.
     */
    public Brush getSummaryLabelTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.summaryLabelTextColorProperty));
    }
    /**
     * This starts as null, and only a change of reference raises "SummaryLabelTextStyle".
     */
    private FontInfo _summaryLabelTextStyle = null;
    /**
     * Gets or sets the text style used for the label textblock in a summary row.
     */
    public FontInfo setSummaryLabelTextStyle(FontInfo value)
    {
        FontInfo fi = _summaryLabelTextStyle;
        _summaryLabelTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("SummaryLabelTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the label textblock in a summary row.
     */
    public FontInfo getSummaryLabelTextStyle()
    {
        return _summaryLabelTextStyle;
    }
    /**
     * Gets or sets units label text; for example, "psi".
     */
    public String setSummaryUnitsText(String value)
    {
        this.setValue(DataToolTipLayer.summaryUnitsTextProperty, value);
        return value;
    }
    /**
     * Gets or sets units label text; for example, "psi".
     */
    public String getSummaryUnitsText()
    {
        return (String)(this.getValue(DataToolTipLayer.summaryUnitsTextProperty));
    }
    /**
     * Gets or sets the color of the summary units text.
     */
    public Brush setSummaryUnitsTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.summaryUnitsTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the summary units text.
     */
    public Brush getSummaryUnitsTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.summaryUnitsTextColorProperty));
    }
    /**
     * This starts as null, and only a change of reference raises "SummaryUnitsTextStyle".
     */
    private FontInfo _summaryUnitsTextStyle = null;
    /**
     * Gets or sets the text style used for the units textblock on an integrated summary area.
     */
    public FontInfo setSummaryUnitsTextStyle(FontInfo value)
    {
        FontInfo fi = _summaryUnitsTextStyle;
        _summaryUnitsTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("SummaryUnitsTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the units textblock on an integrated summary area.
     */
    public FontInfo getSummaryUnitsTextStyle()
    {
        return _summaryUnitsTextStyle;
    }
    //}
    //{ region Badge properties
    /**
     * Gets or sets the margin around the badge icon.
     */
    public Thickness setBadgeMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.badgeMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around the badge icon.
     */
    public Thickness getBadgeMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.badgeMarginProperty));
    }
    /**
     * Gets or sets the shape of the badge to the left of labels.
     */

    public LegendItemBadgeShape setBadgeShape(LegendItemBadgeShape value)
    {
        this.setValue(badgeShapeProperty, value);
        return value;
    }
    /**
     * Gets or sets the shape of the badge to the left of labels.
     */

    public LegendItemBadgeShape getBadgeShape()
    {
        return (LegendItemBadgeShape)(this.getValue(badgeShapeProperty));
    }
    //}
    //{ region TOP LEVEL TOOLTIP STUFF 
    /**
     * Gets or sets the arrangement of the legend elements.
     */

    public DataLegendLayoutMode setLayoutMode(DataLegendLayoutMode value)
    {
        this.setValue(layoutModeProperty, value);
        return value;
    }
    /**
     * Gets or sets the arrangement of the legend elements.
     */

    public DataLegendLayoutMode getLayoutMode()
    {
        return (DataLegendLayoutMode)(this.getValue(layoutModeProperty));
    }

    /**
     * Gets or sets a value indicating whether to read the label for every value item or\nspecify a string for all items in that series.
     */
    public DataLegendUnitsMode setUnitsDisplayMode(DataLegendUnitsMode value)
    {
        this.setValue(DataToolTipLayer.unitsDisplayModeProperty, value);
        return value;
    }
    /**
     * Gets or sets a value indicating whether to read the label for every value item or\nspecify a string for all items in that series.
     */
    public DataLegendUnitsMode getUnitsDisplayMode()
    {
        return (DataLegendUnitsMode)(this.getValue(DataToolTipLayer.unitsDisplayModeProperty));
    }
    /**
     * Gets or sets the text to use for a value with respect to the units of its data property.
     */
    public String setUnitsText(String value)
    {
        this.setValue(DataToolTipLayer.unitsTextProperty, value);
        return value;
    }
    /**
     * Gets or sets the text to use for a value with respect to the units of its data property.
     */
    public String getUnitsText()
    {
        return (String)(this.getValue(DataToolTipLayer.unitsTextProperty));
    }
    /**
     * Gets or sets the color of the series units.
     */
    public Brush setUnitsTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.unitsTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the series units.
     */
    public Brush getUnitsTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.unitsTextColorProperty));
    }
    /**
     * Gets or sets the margin around each series units area.
     */
    public Thickness setUnitsTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.unitsTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around each series units area.
     */
    public Thickness getUnitsTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.unitsTextMarginProperty));
    }
    /**
     * This starts as null, and only a change of reference raises "UnitsTextStyle".
     */
    private FontInfo _unitsTextStyle = null;
    /**
     * Gets or sets the text style used for the units textblock in each series units display.
     */
    public FontInfo setUnitsTextStyle(FontInfo value)
    {
        FontInfo fi = _unitsTextStyle;
        _unitsTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("UnitsTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the units textblock in each series units display.
     */
    public FontInfo getUnitsTextStyle()
    {
        return _unitsTextStyle;
    }
    /**
     * Gets or sets the margin around each series title area.
     */
    public Thickness setTitleTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.titleTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around each series title area.
     */
    public Thickness getTitleTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.titleTextMarginProperty));
    }
    /**
     * Gets or sets the color of the series titles.
     */
    public Brush setTitleTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.titleTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of the series titles.
     */
    public Brush getTitleTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.titleTextColorProperty));
    }
    /**
     * This starts as null, and only a change of reference raises "TitleTextStyle".
     */
    private FontInfo _titleTextStyle = null;
    /**
     * Gets or sets the text style used for the title textblock if showing the Title (the series title such as `New Series`) in each legend item.
     */
    public FontInfo setTitleTextStyle(FontInfo value)
    {
        FontInfo fi = _titleTextStyle;
        _titleTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("TitleTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the title textblock if showing the Title (the series title such as `New Series`) in each legend item.
     */
    public FontInfo getTitleTextStyle()
    {
        return _titleTextStyle;
    }
    /**
     * Gets or sets the source of a tooltip label for a series in the legend.
     */
    public DataLegendLabelMode setLabelDisplayMode(DataLegendLabelMode value)
    {
        this.setValue(DataToolTipLayer.labelDisplayModeProperty, value);
        return value;
    }
    /**
     * Gets or sets the source of a tooltip label for a series in the legend.
     */
    public DataLegendLabelMode getLabelDisplayMode()
    {
        return (DataLegendLabelMode)(this.getValue(DataToolTipLayer.labelDisplayModeProperty));
    }
    /**
     * Gets or sets the color of each series tooltip label.
     */
    public Brush setLabelTextColor(Brush value)
    {
        this.setValue(DataToolTipLayer.labelTextColorProperty, value);
        return value;
    }
    /**
     * Gets or sets the color of each series tooltip label.
     */
    public Brush getLabelTextColor()
    {
        return (Brush)(this.getValue(DataToolTipLayer.labelTextColorProperty));
    }
    /**
     * Gets or sets the margin around each series label.
     */
    public Thickness setLabelTextMargin(Thickness value)
    {
        this.setValue(DataToolTipLayer.labelTextMarginProperty, value);
        return value;
    }
    /**
     * Gets or sets the margin around each series label.
     */
    public Thickness getLabelTextMargin()
    {
        return (Thickness)(this.getValue(DataToolTipLayer.labelTextMarginProperty));
    }
    /**
     * This starts as null, and only a change of reference raises "LabelTextStyle".
     */
    private FontInfo _labelTextStyle = null;
    /**
     * Gets or sets the text style used for the label textblock used for the tooltip label for each series in a legend item.
     */
    public FontInfo setLabelTextStyle(FontInfo value)
    {
        FontInfo fi = _labelTextStyle;
        _labelTextStyle = value;
        if (fi != value)
        {
            this.raisePropertyChanged("LabelTextStyle", fi, value);
        }
        return value;
    }
    /**
     * Gets or sets the text style used for the label textblock used for the tooltip label for each series in a legend item.
     */
    public FontInfo getLabelTextStyle()
    {
        return _labelTextStyle;
    }
    /**
     * Gets or sets the background of the actual tooltip.
     */
    public Brush setToolTipBackground(Brush value)
    {
        this.setValue(DataToolTipLayer.toolTipBackgroundProperty, value);
        return value;
    }
    /**
     * Gets or sets the background of the actual tooltip.
     */
    public Brush getToolTipBackground()
    {
        return (Brush)(this.getValue(DataToolTipLayer.toolTipBackgroundProperty));
    }
    /**
     * Gets or sets the border brush of the actual tooltip.
     */
    public Brush setToolTipBorderBrush(Brush value)
    {
        this.setValue(DataToolTipLayer.toolTipBorderBrushProperty, value);
        return value;
    }
    /**
     * Gets or sets the border brush of the actual tooltip.
     */
    public Brush getToolTipBorderBrush()
    {
        return (Brush)(this.getValue(DataToolTipLayer.toolTipBorderBrushProperty));
    }
    /**
     * Gets or sets the border thickness.
     */

    public double setToolTipBorderThickness(double value)
    {
        // The double is autoboxed to Double before it is stored.
        this.setValue(toolTipBorderThicknessProperty, value);
        return value;
    }
    /**
     * Gets or sets the border thickness.
     */

    public double getToolTipBorderThickness()
    {
        // The value is cast to double and unboxed, so a null stored value throws
        // NullPointerException.
        return (double)(this.getValue(toolTipBorderThicknessProperty));
    }
    //}

    @Override
    Object _createExternal()
    {
        // Every call builds a new IgaDataToolTipLayer. Nothing here caches it, so callers that
        // need one shared instance must keep the first result.
        return new IgaDataToolTipLayer();
    }
    /**
     * These flags are constants. Every instance reports itself as a hover and tooltip layer with
     * the default tooltip behavior disabled, whatever its property values are.
     */
    @Override
    public boolean getIsAnnotationHoverLayer() { return true; }
    @Override
    public boolean getIsDefaultTooltipBehaviorDisabled() { return true; }
    @Override
    public boolean getIsToolTipLayer() { return true; }
    /**
     * This returns true for every instance, independent of any setting on the layer.
     */
    @Override
    protected boolean requiresPrepare()
    {
        return true;
    }




	/**
	 * This is a non-static inner class, so each instance holds an implicit reference to its
	 * enclosing DataToolTipLayer and can only be created through one. Its public fields start as
	 * null, false and 0 until they are assigned.
	 */
	class __closure_DataToolTipLayer_PrepareFrame
	{
        public DataToolTipLayerFrame f;
		public boolean skipUnknowns;
		public boolean useInterpolation;
		public int i;
	}
    /**
     * This is also an inner class tied to an enclosing layer. Its list reference starts as null
     * until it is assigned.
     */
    class __closure_DataToolTipLayer_GetSeriesInfo
	{
        public List__1<Series> allCatSeries;
	}

	/**
	 * This is an inner class with one public list field, which starts as null.
	 */
	class __closure_DataToolTipLayer_PrepareIndividualSeries
	{
        public List__1<String> exclusions;
	}

	/**
	 * This is an inner class with one public list field, which starts as null.
	 */
	class __closure_DataToolTipLayer_PrepareGroupedSeries
	{
        public List__1<String> includedSeries;
	}

}
