/*
 * Holds one legend cell's texts (label, value, units), together with the per-text colour, font,
 * margin, measured size, bounds and maximum size. The constructor picks default brushes and fonts
 * from the owning view according to the row kind set in DataLegendRowBase. Series rows take
 * separate title, value and units styles. Summary, group and header rows use one brush and one
 * font for all three texts. Layout code then fills in sizes and bounds, and the helper predicates
 * decide from those values whether each text can be drawn.
 */
package com.lorvotor.mobile.controls;

/**
 * Most members are stored fields. Decisions are made only in the constructor and in the final six
 * predicates plus resetMaxSizes.
 */
class DataLegendRowCell extends DataLegendRowBase
{
    private int _index;
    private DataAbbreviationMode _valueAbbreviation;
    /**
     * NaN marks "no value yet". The constructor sets it, and a NaN check distinguishes an unset
     * cell from a real zero.
     */
    private double _valueOriginal;
    private String _valueMemberPath;
    private String _valueMemberLabel;
    private String _labelText;
    private String _valueText;
    private String _unitsText;
    private Brush _labelTextColor;
    private Brush _unitsTextColor;
    private Brush _valueTextColor;
    private FontInfo _labelTextStyle;
    private FontInfo _valueTextStyle;
    private FontInfo _unitsTextStyle;
    private Thickness _labelTextMargin;
    private Thickness _valueTextMargin;
    private Thickness _unitsTextMargin;
    /**
     * The measured text sizes start at 0×0, so the *HasDimensions checks return false until
     * measurement stores a positive width and height.
     */
    private Size _labelTextSize;
    private Size _valueTextSize;
    private Size _unitsTextSize;
    private boolean _unitsTextAllowed;
    private boolean _labelTextAllowed;
    private Rect _labelTextBounds;
    private Rect _valueTextBounds;
    private Rect _unitsTextBounds;
    /**
     * The constructor does not set the max sizes, so they stay null until resetMaxSizes or a
     * setter assigns them.
     */
    private Size _labelMaxSize;
    private Size _valueMaxSize;
    private Size _unitsMaxSize;
    
    public DataLegendRowCell(DataLegendViewImplementation owner, boolean isSummaryRow, boolean isHeaderRow, boolean isGroupRow, int seriesIndex)
    {
        super(owner, isSummaryRow, isHeaderRow, isGroupRow, seriesIndex);
        // These two locals exist only so the non-series branches can fetch one brush and one font
        // once and apply them to all three texts.
        Brush brush = null;
        FontInfo fontInfo = null;
        this.setValueOriginal(Double.NaN);
        this.setLabelTextMargin(new Thickness(0.0));
        this.setValueTextMargin(new Thickness(0.0));
        this.setUnitsTextMargin(new Thickness(0.0));
        this.setLabelTextSize(new Size(0.0, 0.0));
        this.setValueTextSize(new Size(0.0, 0.0));
        this.setUnitsTextSize(new Size(0.0, 0.0));
        // Both units and label text start allowed. Layout code may later clear these flags to
        // suppress a text.
        this.setUnitsTextAllowed(true);
        this.setLabelTextAllowed(true);
        // A series row gets distinct title, value and units styling from the owner.
        if (this.getIsSeriesRow())
        {
            this.setLabelTextColor(owner.getDefaultTitleTextBrush());
            this.setValueTextColor(owner.getDefaultValueTextBrush());
            this.setUnitsTextColor(owner.getDefaultUnitsTextBrush());
            this.setLabelTextStyle(owner.getDefaultTitleTextFont());
            this.setValueTextStyle(owner.getDefaultValueTextFont());
            this.setUnitsTextStyle(owner.getDefaultUnitsTextFont());
        }
        else if (this.getIsSummaryRow())
        {
            brush = owner.getDefaultSummaryTextBrush();
            fontInfo = owner.getDefaultSummaryTextFont();
            this.setLabelTextColor(brush);
            this.setValueTextColor(brush);
            this.setUnitsTextColor(brush);
            this.setLabelTextStyle(fontInfo);
            this.setValueTextStyle(fontInfo);
            this.setUnitsTextStyle(fontInfo);
        }
        else if (this.getIsGroupRow())
        {
            brush = owner.getDefaultGroupTextBrush();
            fontInfo = owner.getDefaultGroupTextFont();
            this.setLabelTextColor(brush);
            this.setValueTextColor(brush);
            this.setUnitsTextColor(brush);
            this.setLabelTextStyle(fontInfo);
            this.setValueTextStyle(fontInfo);
            this.setUnitsTextStyle(fontInfo);
        }
        else
        {
            brush = owner.getDefaultHeaderTextBrush();
            fontInfo = owner.getDefaultHeaderTextFont();
            this.setLabelTextColor(brush);
            this.setValueTextColor(brush);
            this.setUnitsTextColor(brush);
            this.setLabelTextStyle(fontInfo);
            this.setValueTextStyle(fontInfo);
            this.setUnitsTextStyle(fontInfo);
        }
        // Bounds start empty rather than null, so callers can read them before layout.
        this.setLabelTextBounds(Rect.getEmpty());
        this.setValueTextBounds(Rect.getEmpty());
        this.setUnitsTextBounds(Rect.getEmpty());
    }
    
    /**
     * This index belongs to this cell. DataLegendRowBase has no such field.
     */
    public int setIndex(int value)
    {
        this._index = value; return value;
    }
    
    public int getIndex()
    {
        return this._index;
    }
    
    public DataAbbreviationMode setValueAbbreviation(DataAbbreviationMode value)
    {
        this._valueAbbreviation = value; return value;
    }
    
    public DataAbbreviationMode getValueAbbreviation()
    {
        return this._valueAbbreviation;
    }
    
    public double setValueOriginal(double value)
    {
        this._valueOriginal = value; return value;
    }
    
    public double getValueOriginal()
    {
        return this._valueOriginal;
    }
    
    public String setValueMemberPath(String value)
    {
        this._valueMemberPath = value; return value;
    }
    
    public String getValueMemberPath()
    {
        return this._valueMemberPath;
    }
    
    public String setValueMemberLabel(String value)
    {
        this._valueMemberLabel = value; return value;
    }
    
    public String getValueMemberLabel()
    {
        return this._valueMemberLabel;
    }
    
    public String setLabelText(String value)
    {
        this._labelText = value; return value;
    }
    
    public String getLabelText()
    {
        return this._labelText;
    }
    
    public String setValueText(String value)
    {
        this._valueText = value; return value;
    }
    
    public String getValueText()
    {
        return this._valueText;
    }
    
    public String setUnitsText(String value)
    {
        this._unitsText = value; return value;
    }
    
    public String getUnitsText()
    {
        return this._unitsText;
    }
    
    public Brush setLabelTextColor(Brush value)
    {
        this._labelTextColor = value; return value;
    }
    
    public Brush getLabelTextColor()
    {
        return this._labelTextColor;
    }
    
    public Brush setUnitsTextColor(Brush value)
    {
        this._unitsTextColor = value; return value;
    }
    
    public Brush getUnitsTextColor()
    {
        return this._unitsTextColor;
    }
    
    public Brush setValueTextColor(Brush value)
    {
        this._valueTextColor = value; return value;
    }
    
    public Brush getValueTextColor()
    {
        return this._valueTextColor;
    }
    
    public FontInfo setLabelTextStyle(FontInfo value)
    {
        this._labelTextStyle = value; return value;
    }
    
    public FontInfo getLabelTextStyle()
    {
        return this._labelTextStyle;
    }
    
    public FontInfo setValueTextStyle(FontInfo value)
    {
        this._valueTextStyle = value; return value;
    }
    
    public FontInfo getValueTextStyle()
    {
        return this._valueTextStyle;
    }
    
    public FontInfo setUnitsTextStyle(FontInfo value)
    {
        this._unitsTextStyle = value; return value;
    }
    
    public FontInfo getUnitsTextStyle()
    {
        return this._unitsTextStyle;
    }
    
    public Thickness setLabelTextMargin(Thickness value)
    {
        this._labelTextMargin = value; return value;
    }
    
    public Thickness getLabelTextMargin()
    {
        return this._labelTextMargin;
    }
    
    public Thickness setValueTextMargin(Thickness value)
    {
        this._valueTextMargin = value; return value;
    }
    
    public Thickness getValueTextMargin()
    {
        return this._valueTextMargin;
    }
    
    public Thickness setUnitsTextMargin(Thickness value)
    {
        this._unitsTextMargin = value; return value;
    }
    
    public Thickness getUnitsTextMargin()
    {
        return this._unitsTextMargin;
    }
    
    public Size setLabelTextSize(Size value)
    {
        this._labelTextSize = value; return value;
    }
    
    public Size getLabelTextSize()
    {
        return this._labelTextSize;
    }
    
    public Size setValueTextSize(Size value)
    {
        this._valueTextSize = value; return value;
    }
    
    public Size getValueTextSize()
    {
        return this._valueTextSize;
    }
    
    public Size setUnitsTextSize(Size value)
    {
        this._unitsTextSize = value; return value;
    }
    
    public Size getUnitsTextSize()
    {
        return this._unitsTextSize;
    }
    
    public boolean setUnitsTextAllowed(boolean value)
    {
        this._unitsTextAllowed = value; return value;
    }
    
    public boolean getUnitsTextAllowed()
    {
        return this._unitsTextAllowed;
    }
    
    public boolean setLabelTextAllowed(boolean value)
    {
        this._labelTextAllowed = value; return value;
    }
    
    public boolean getLabelTextAllowed()
    {
        return this._labelTextAllowed;
    }
    
    public Rect setLabelTextBounds(Rect value)
    {
        this._labelTextBounds = value; return value;
    }
    
    public Rect getLabelTextBounds()
    {
        return this._labelTextBounds;
    }
    
    public Rect setValueTextBounds(Rect value)
    {
        this._valueTextBounds = value; return value;
    }
    
    public Rect getValueTextBounds()
    {
        return this._valueTextBounds;
    }
    
    public Rect setUnitsTextBounds(Rect value)
    {
        this._unitsTextBounds = value; return value;
    }
    
    public Rect getUnitsTextBounds()
    {
        return this._unitsTextBounds;
    }
    
    public Size setLabelMaxSize(Size value)
    {
        this._labelMaxSize = value; return value;
    }
    
    public Size getLabelMaxSize()
    {
        return this._labelMaxSize;
    }
    
    public Size setValueMaxSize(Size value)
    {
        this._valueMaxSize = value; return value;
    }
    
    public Size getValueMaxSize()
    {
        return this._valueMaxSize;
    }
    
    public Size setUnitsMaxSize(Size value)
    {
        this._unitsMaxSize = value; return value;
    }
    
    public Size getUnitsMaxSize()
    {
        return this._unitsMaxSize;
    }
    
    /**
     * Both dimensions must be strictly positive. A 40×0 size, for instance, returns false.
     */
    public boolean labelTextHasDimensions()
    {
        return this.getLabelTextSize().getWidth() > 0.0 && this.getLabelTextSize().getHeight() > 0.0;
    }
    
    public boolean unitsTextHasDimensions()
    {
        return this.getUnitsTextSize().getWidth() > 0.0 && this.getUnitsTextSize().getHeight() > 0.0;
    }
    
    public boolean valueTextHasDimensions()
    {
        return this.getValueTextSize().getWidth() > 0.0 && this.getValueTextSize().getHeight() > 0.0;
    }
    
    /**
     * Only a null check. An empty label string still counts as plotable, unlike valueTextPlotable.
     */
    public boolean labelTextPlotable()
    {
        return (this.getLabelText() != null);
    }
    
    public boolean unitsTextPlotable()
    {
        return (this.getUnitsText() != null);
    }
    
    /**
     * Stricter than the label and units checks. The text must be non-empty and its measured size
     * positive in both directions. For example, "12" measured at 0×14 is not plotable.
     */
    public boolean valueTextPlotable()
    {
        return !StringHelper.isNullOrEmpty(this.getValueText()) && this.getValueTextSize().getWidth() > 0.0 && this.getValueTextSize().getHeight() > 0.0;
    }
    
    /**
     * Sets all three max sizes to 0×0 so that a new layout pass can grow them from zero. It also
     * gives them non-null values, since the constructor leaves them unset.
     */
    public void resetMaxSizes()
    {
        this.setLabelMaxSize(new Size(0.0, 0.0));
        this.setValueMaxSize(new Size(0.0, 0.0));
        this.setUnitsMaxSize(new Size(0.0, 0.0));
    }
    
}
