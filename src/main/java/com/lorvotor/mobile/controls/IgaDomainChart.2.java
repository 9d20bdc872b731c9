package com.lorvotor.mobile.controls;
import android.view.View;

/**
 * This view holds no tooltip state of its own. Every accessor reads or writes the object returned
 * by getDomainChart_i. Values are converted on the way: colors become IgaBrush, each Thickness is
 * exposed as four separate double sides, and each text style is split into family, size and style
 * parts.
 */
public class IgaDomainChart extends View {
    
    //region REGION: DataToolTipValueRowMargin property
    public void setDataToolTipValueRowMarginBottom(double margin) {
        // This must run before the next line, which dereferences the margin and would fail on
        // null.
        this.ensureDataToolTipValueRowMargin();
        // Only the bottom side changes. It is written into the Thickness the chart already holds
        // rather than passed as a new object, so the other three sides keep their current values.
        this.getDomainChart_i().getDataToolTipValueRowMargin().setBottom(margin);
    }
    
    /**
     * NaN means no margin object has been set yet, which keeps it distinct from a real margin of
     * 0. NaN never equals itself, so callers must test it with Double.isNaN. Reading never creates
     * the margin; only the setters do.
     */
    public double getDataToolTipValueRowMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipValueRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueRowMargin().getLeft();
        else return Double.NaN;
    }
    
    /**
     * Left, right and top follow the same order as bottom: ensure the Thickness exists, then write
     * the one side into it.
     */
    public void setDataToolTipValueRowMarginLeft(double margin) {
        this.ensureDataToolTipValueRowMargin();
        this.getDomainChart_i().getDataToolTipValueRowMargin().setLeft(margin);
    }
    
    public double getDataToolTipValueRowMarginRight() {
        if (this.getDomainChart_i().getDataToolTipValueRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueRowMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueRowMarginRight(double margin) {
        this.ensureDataToolTipValueRowMargin();
        this.getDomainChart_i().getDataToolTipValueRowMargin().setRight(margin);
    }
    
    public double getDataToolTipValueRowMarginTop() {
        if (this.getDomainChart_i().getDataToolTipValueRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueRowMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueRowMarginTop(double margin) {
        this.ensureDataToolTipValueRowMargin();
        this.getDomainChart_i().getDataToolTipValueRowMargin().setTop(margin);
    }
    
    /**
     * The chart may hold no value-row margin at all. Each side setter writes into the existing
     * Thickness, so without this step the first side set would throw NullPointerException. The
     * call does nothing once a Thickness exists, so calling it before every side write is
     * harmless. It does not replace an existing margin, so earlier sides are kept.
     */
    private void ensureDataToolTipValueRowMargin() {
        if (this.getDomainChart_i().getDataToolTipValueRowMargin() != null) return;
        this.getDomainChart_i().setDataToolTipValueRowMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipValueRowVisible property
    public boolean getDataToolTipValueRowVisible() {
        return this.getDomainChart_i().getDataToolTipValueRowVisible();
    }
    
    /**
     * This and the other plain properties below pass the value straight through, with no check or
     * conversion in this class.
     */
    public void setDataToolTipValueRowVisible(boolean dataToolTipValueRowVisible) {
        this.getDomainChart_i().setDataToolTipValueRowVisible(dataToolTipValueRowVisible);
    }
    //endregion
    
    //region REGION: DataToolTipValueTextWhenMissingData property
    
    public String getDataToolTipValueTextWhenMissingData() {
        return this.getDomainChart_i().getDataToolTipValueTextWhenMissingData();
    }
    
    public void setDataToolTipValueTextWhenMissingData(String dataToolTipValueTextWhenMissingData) {
        this.getDomainChart_i().setDataToolTipValueTextWhenMissingData(dataToolTipValueTextWhenMissingData);
    }
    //endregion
    
    //region REGION: DataToolTipValueTextUseSeriesColors property
    
    public boolean getDataToolTipValueTextUseSeriesColors() {
        return this.getDomainChart_i().getDataToolTipValueTextUseSeriesColors();
    }
    
    public void setDataToolTipValueTextUseSeriesColors(boolean dataToolTipValueTextUseSeriesColors) {
        this.getDomainChart_i().setDataToolTipValueTextUseSeriesColors(dataToolTipValueTextUseSeriesColors);
    }
    //endregion
    
    //region REGION: DataToolTipValueTextMargin property
    public double getDataToolTipValueTextMarginBottom() {
        // Same rule as the value-row margin: NaN when the chart holds no value-text margin, and
        // reading never creates one.
        if (this.getDomainChart_i().getDataToolTipValueTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueTextMargin().getBottom();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueTextMarginBottom(double margin) {
        this.ensureDataToolTipValueTextMargin();
        this.getDomainChart_i().getDataToolTipValueTextMargin().setBottom(margin);
    }
    
    public double getDataToolTipValueTextMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipValueTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueTextMargin().getLeft();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueTextMarginLeft(double margin) {
        this.ensureDataToolTipValueTextMargin();
        this.getDomainChart_i().getDataToolTipValueTextMargin().setLeft(margin);
    }
    
    public double getDataToolTipValueTextMarginRight() {
        if (this.getDomainChart_i().getDataToolTipValueTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueTextMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueTextMarginRight(double margin) {
        this.ensureDataToolTipValueTextMargin();
        this.getDomainChart_i().getDataToolTipValueTextMargin().setRight(margin);
    }
    
    public double getDataToolTipValueTextMarginTop() {
        if (this.getDomainChart_i().getDataToolTipValueTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipValueTextMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipValueTextMarginTop(double margin) {
        this.ensureDataToolTipValueTextMargin();
        this.getDomainChart_i().getDataToolTipValueTextMargin().setTop(margin);
    }
    
    /**
     * Same lazy creation as ensureDataToolTipValueRowMargin. Every value-text margin side setter
     * depends on it to avoid writing into a null Thickness.
     */
    private void ensureDataToolTipValueTextMargin() {
        if (this.getDomainChart_i().getDataToolTipValueTextMargin() != null) return;
        this.getDomainChart_i().setDataToolTipValueTextMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipValueTextColor property
    public IgaBrush getDataToolTipValueTextColor() {
        // Colors cross in both directions through the ComponentUtil pair: IgaBrush on this side,
        // the chart's own brush type on the other. Any new color accessor should use the same
        // pair.
        return ComponentUtil.fromBrush(this.getDomainChart_i().getDataToolTipValueTextColor());
    }
    
    public void setDataToolTipValueTextColor(IgaBrush dataToolTipValueTextColor) {
        this.getDomainChart_i().setDataToolTipValueTextColor(ComponentUtil.toBrush(dataToolTipValueTextColor));
    }
    //endregion
    
    //region REGION: DataToolTipValueTextFontFamily property
    public String getDataToolTipValueTextFontFamily() {
        // "Verdana" is the family default handed to the converter. It has to match the family
        // default that the size and style setters of the same text style pass.
        return AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getDataToolTipValueTextStyle(), "Verdana");
    }
    
    public void setDataToolTipValueTextFontFamily(String fontFamily) {
        // The whole value-text style is rebuilt from the current one and set back, not edited in
        // place. 11.0 and 0 are the size and style defaults. They must stay equal to the defaults
        // in the size and style getters, or the three parts of one style would disagree on their
        // baseline.
        this.getDomainChart_i().setDataToolTipValueTextStyle(AndroidAPIConverter.setFontFamily(this.getDomainChart_i().getDataToolTipValueTextStyle(), fontFamily, 11.0, 0));
    }
    //endregion
    
    //region REGION: DataToolTipValueTextFontSize property
    public double getDataToolTipValueTextFontSize() {
        // 11.0 is the size default, kept equal to the size passed by the family and style setters.
        return AndroidAPIConverter.getFontSize(this.getDomainChart_i().getDataToolTipValueTextStyle(), 11.0);
    }
    
    public void setDataToolTipValueTextFontSize(double fontSize) {
        // The family default "Verdana" and style default 0 here mirror the family and style
        // getters. Changing one default means changing it in every accessor of this text style.
        this.getDomainChart_i().setDataToolTipValueTextStyle(AndroidAPIConverter.setFontSize(this.getDomainChart_i().getDataToolTipValueTextStyle(), fontSize, "Verdana", 0));
    }
    //endregion
    
    //region REGION: DataToolTipValueTextFontStyle property
    public int getDataToolTipValueTextFontStyle() {
        // 0 is the style default, the same value the family and size setters pass.
        return AndroidAPIConverter.getFontStyle(this.getDomainChart_i().getDataToolTipValueTextStyle(), 0);
    }
    
    public void setDataToolTipValueTextFontStyle(int fontStyle) {
        // As with the other font setters, only fontStyle comes from the caller. "Verdana" and 11.0
        // are the shared defaults for the parts not being set.
        this.getDomainChart_i().setDataToolTipValueTextStyle(AndroidAPIConverter.setFontStyle(this.getDomainChart_i().getDataToolTipValueTextStyle(), fontStyle, "Verdana", 11.0));
    }
    //endregion
    
    //region REGION: DataToolTipHeaderFormatString property
    public String getDataToolTipHeaderFormatString() {
        return this.getDomainChart_i().getDataToolTipHeaderFormatString();
    }
    
    public void setDataToolTipHeaderFormatString(String dataToolTipHeaderFormatString) {
        this.getDomainChart_i().setDataToolTipHeaderFormatString(dataToolTipHeaderFormatString);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderFormatSpecifiers property
    public Object[] getDataToolTipHeaderFormatSpecifiers() {
        // The array is handed over and returned as is; this class neither copies nor checks it.
        return this.getDomainChart_i().getDataToolTipHeaderFormatSpecifiers();
    }
    
    public void setDataToolTipHeaderFormatSpecifiers(Object[] dataToolTipHeaderFormatSpecifiers) {
        this.getDomainChart_i().setDataToolTipHeaderFormatSpecifiers(dataToolTipHeaderFormatSpecifiers);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderFormatCulture property
    public String getDataToolTipHeaderFormatCulture() {
        return this.getDomainChart_i().getDataToolTipHeaderFormatCulture();
    }
    
    public void setDataToolTipHeaderFormatCulture(String dataToolTipHeaderFormatCulture) {
        this.getDomainChart_i().setDataToolTipHeaderFormatCulture(dataToolTipHeaderFormatCulture);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderFormatDate property
    public DataLegendHeaderDateMode getDataToolTipHeaderFormatDate() {
        return this.getDomainChart_i().getDataToolTipHeaderFormatDate();
    }
    
    public void setDataToolTipHeaderFormatDate(DataLegendHeaderDateMode dataToolTipHeaderFormatDate) {
        this.getDomainChart_i().setDataToolTipHeaderFormatDate(dataToolTipHeaderFormatDate);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderFormatTime property
    public DataLegendHeaderTimeMode getDataToolTipHeaderFormatTime() {
        return this.getDomainChart_i().getDataToolTipHeaderFormatTime();
    }
    
    public void setDataToolTipHeaderFormatTime(DataLegendHeaderTimeMode dataToolTipHeaderFormatTime) {
        this.getDomainChart_i().setDataToolTipHeaderFormatTime(dataToolTipHeaderFormatTime);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderText property
    public String getDataToolTipHeaderText() {
        return this.getDomainChart_i().getDataToolTipHeaderText();
    }
    
    public void setDataToolTipHeaderText(String dataToolTipHeaderText) {
        this.getDomainChart_i().setDataToolTipHeaderText(dataToolTipHeaderText);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderTextColor property
    public IgaBrush getDataToolTipHeaderTextColor() {
        return ComponentUtil.fromBrush(this.getDomainChart_i().getDataToolTipHeaderTextColor());
    }
    
    public void setDataToolTipHeaderTextColor(IgaBrush dataToolTipHeaderTextColor) {
        this.getDomainChart_i().setDataToolTipHeaderTextColor(ComponentUtil.toBrush(dataToolTipHeaderTextColor));
    }
    //endregion
    
    //region REGION: DataToolTipHeaderTextMargin property
    public double getDataToolTipHeaderTextMarginBottom() {
        // NaN when the chart holds no header-text margin; reading does not create one.
        if (this.getDomainChart_i().getDataToolTipHeaderTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderTextMargin().getBottom();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderTextMarginBottom(double margin) {
        this.ensureDataToolTipHeaderTextMargin();
        this.getDomainChart_i().getDataToolTipHeaderTextMargin().setBottom(margin);
    }
    
    public double getDataToolTipHeaderTextMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipHeaderTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderTextMargin().getLeft();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderTextMarginLeft(double margin) {
        this.ensureDataToolTipHeaderTextMargin();
        this.getDomainChart_i().getDataToolTipHeaderTextMargin().setLeft(margin);
    }
    
    public double getDataToolTipHeaderTextMarginRight() {
        if (this.getDomainChart_i().getDataToolTipHeaderTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderTextMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderTextMarginRight(double margin) {
        this.ensureDataToolTipHeaderTextMargin();
        this.getDomainChart_i().getDataToolTipHeaderTextMargin().setRight(margin);
    }
    
    public double getDataToolTipHeaderTextMarginTop() {
        if (this.getDomainChart_i().getDataToolTipHeaderTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderTextMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderTextMarginTop(double margin) {
        this.ensureDataToolTipHeaderTextMargin();
        this.getDomainChart_i().getDataToolTipHeaderTextMargin().setTop(margin);
    }
    
    /**
     * Header-text margin sides are written into this Thickness, so it must exist before any of
     * them is set.
     */
    private void ensureDataToolTipHeaderTextMargin() {
        if (this.getDomainChart_i().getDataToolTipHeaderTextMargin() != null) return;
        this.getDomainChart_i().setDataToolTipHeaderTextMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipHeaderRowMargin property
    public double getDataToolTipHeaderRowMarginBottom() {
        // NaN when the chart holds no header-row margin; reading does not create one.
        if (this.getDomainChart_i().getDataToolTipHeaderRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderRowMargin().getBottom();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderRowMarginBottom(double margin) {
        this.ensureDataToolTipHeaderRowMargin();
        this.getDomainChart_i().getDataToolTipHeaderRowMargin().setBottom(margin);
    }
    
    public double getDataToolTipHeaderRowMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipHeaderRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderRowMargin().getLeft();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderRowMarginLeft(double margin) {
        this.ensureDataToolTipHeaderRowMargin();
        this.getDomainChart_i().getDataToolTipHeaderRowMargin().setLeft(margin);
    }
    
    public double getDataToolTipHeaderRowMarginRight() {
        if (this.getDomainChart_i().getDataToolTipHeaderRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderRowMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderRowMarginRight(double margin) {
        this.ensureDataToolTipHeaderRowMargin();
        this.getDomainChart_i().getDataToolTipHeaderRowMargin().setRight(margin);
    }
    
    public double getDataToolTipHeaderRowMarginTop() {
        if (this.getDomainChart_i().getDataToolTipHeaderRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipHeaderRowMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipHeaderRowMarginTop(double margin) {
        this.ensureDataToolTipHeaderRowMargin();
        this.getDomainChart_i().getDataToolTipHeaderRowMargin().setTop(margin);
    }
    
    /**
     * Same lazy creation for the header-row margin, needed before any of its sides is written.
     */
    private void ensureDataToolTipHeaderRowMargin() {
        if (this.getDomainChart_i().getDataToolTipHeaderRowMargin() != null) return;
        this.getDomainChart_i().setDataToolTipHeaderRowMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipHeaderRowVisible property
    public boolean getDataToolTipHeaderRowVisible() {
        return this.getDomainChart_i().getDataToolTipHeaderRowVisible();
    }
    
    public void setDataToolTipHeaderRowVisible(boolean dataToolTipHeaderRowVisible) {
        this.getDomainChart_i().setDataToolTipHeaderRowVisible(dataToolTipHeaderRowVisible);
    }
    //endregion
    
    //region REGION: DataToolTipHeaderTextFontFamily property
    public String getDataToolTipHeaderTextFontFamily() {
        // Header text uses the same three defaults as value text: "Verdana", 11.0 and 0. The
        // family, size and style accessors below must all keep them equal.
        return AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), "Verdana");
    }
    
    public void setDataToolTipHeaderTextFontFamily(String fontFamily) {
        // The header-text style is read, rebuilt with the new family, and set back as a whole.
        this.getDomainChart_i().setDataToolTipHeaderTextStyle(AndroidAPIConverter.setFontFamily(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), fontFamily, 11.0, 0));
    }
    //endregion
    
    //region REGION: DataToolTipHeaderTextFontSize property
    public double getDataToolTipHeaderTextFontSize() {
        return AndroidAPIConverter.getFontSize(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), 11.0);
    }
    
    public void setDataToolTipHeaderTextFontSize(double fontSize) {
        this.getDomainChart_i().setDataToolTipHeaderTextStyle(AndroidAPIConverter.setFontSize(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), fontSize, "Verdana", 0));
    }
    //endregion
    
    //region REGION: DataToolTipHeaderTextFontStyle property
    public int getDataToolTipHeaderTextFontStyle() {
        return AndroidAPIConverter.getFontStyle(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), 0);
    }
    
    public void setDataToolTipHeaderTextFontStyle(int fontStyle) {
        this.getDomainChart_i().setDataToolTipHeaderTextStyle(AndroidAPIConverter.setFontStyle(this.getDomainChart_i().getDataToolTipHeaderTextStyle(), fontStyle, "Verdana", 11.0));
    }
    //endregion
    
    //region REGION: DataToolTipGroupTextColor property
    public IgaBrush getDataToolTipGroupTextColor() {
        return ComponentUtil.fromBrush(this.getDomainChart_i().getDataToolTipGroupTextColor());
    }
    
    public void setDataToolTipGroupTextColor(IgaBrush dataToolTipGroupTextColor) {
        this.getDomainChart_i().setDataToolTipGroupTextColor(ComponentUtil.toBrush(dataToolTipGroupTextColor));
    }
    //endregion
    
    //region REGION: DataToolTipGroupTextMargin property
    public double getDataToolTipGroupTextMarginBottom() {
        // NaN when the chart holds no group-text margin; reading does not create one.
        if (this.getDomainChart_i().getDataToolTipGroupTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupTextMargin().getBottom();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupTextMarginBottom(double margin) {
        this.ensureDataToolTipGroupTextMargin();
        this.getDomainChart_i().getDataToolTipGroupTextMargin().setBottom(margin);
    }
    
    public double getDataToolTipGroupTextMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipGroupTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupTextMargin().getLeft();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupTextMarginLeft(double margin) {
        this.ensureDataToolTipGroupTextMargin();
        this.getDomainChart_i().getDataToolTipGroupTextMargin().setLeft(margin);
    }
    
    public double getDataToolTipGroupTextMarginRight() {
        if (this.getDomainChart_i().getDataToolTipGroupTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupTextMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupTextMarginRight(double margin) {
        this.ensureDataToolTipGroupTextMargin();
        this.getDomainChart_i().getDataToolTipGroupTextMargin().setRight(margin);
    }
    
    public double getDataToolTipGroupTextMarginTop() {
        if (this.getDomainChart_i().getDataToolTipGroupTextMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupTextMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupTextMarginTop(double margin) {
        this.ensureDataToolTipGroupTextMargin();
        this.getDomainChart_i().getDataToolTipGroupTextMargin().setTop(margin);
    }
    
    /**
     * Same lazy creation for the group-text margin, needed before any of its sides is written.
     */
    private void ensureDataToolTipGroupTextMargin() {
        if (this.getDomainChart_i().getDataToolTipGroupTextMargin() != null) return;
        this.getDomainChart_i().setDataToolTipGroupTextMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipGroupRowMargin property
    public double getDataToolTipGroupRowMarginBottom() {
        // NaN when the chart holds no group-row margin; reading does not create one.
        if (this.getDomainChart_i().getDataToolTipGroupRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupRowMargin().getBottom();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupRowMarginBottom(double margin) {
        this.ensureDataToolTipGroupRowMargin();
        this.getDomainChart_i().getDataToolTipGroupRowMargin().setBottom(margin);
    }
    
    public double getDataToolTipGroupRowMarginLeft() {
        if (this.getDomainChart_i().getDataToolTipGroupRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupRowMargin().getLeft();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupRowMarginLeft(double margin) {
        this.ensureDataToolTipGroupRowMargin();
        this.getDomainChart_i().getDataToolTipGroupRowMargin().setLeft(margin);
    }
    
    public double getDataToolTipGroupRowMarginRight() {
        if (this.getDomainChart_i().getDataToolTipGroupRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupRowMargin().getRight();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupRowMarginRight(double margin) {
        this.ensureDataToolTipGroupRowMargin();
        this.getDomainChart_i().getDataToolTipGroupRowMargin().setRight(margin);
    }
    
    public double getDataToolTipGroupRowMarginTop() {
        if (this.getDomainChart_i().getDataToolTipGroupRowMargin() != null)
            return this.getDomainChart_i().getDataToolTipGroupRowMargin().getTop();
        else return Double.NaN;
    }
    
    public void setDataToolTipGroupRowMarginTop(double margin) {
        this.ensureDataToolTipGroupRowMargin();
        this.getDomainChart_i().getDataToolTipGroupRowMargin().setTop(margin);
    }
    
    /**
     * Same lazy creation for the group-row margin, needed before any of its sides is written.
     */
    private void ensureDataToolTipGroupRowMargin() {
        if (this.getDomainChart_i().getDataToolTipGroupRowMargin() != null) return;
        this.getDomainChart_i().setDataToolTipGroupRowMargin(new Thickness());
    }
    //endregion
    
    //region REGION: DataToolTipGroupRowVisible property
    public boolean getDataToolTipGroupRowVisible() {
        return this.getDomainChart_i().getDataToolTipGroupRowVisible();
    }
    
    public void setDataToolTipGroupRowVisible(boolean dataToolTipGroupRowVisible) {
        this.getDomainChart_i().setDataToolTipGroupRowVisible(dataToolTipGroupRowVisible);
    }
    //endregion
    
    //region REGION: DataToolTipGroupTextFontFamily property
    public String getDataToolTipGroupTextFontFamily() {
        // Group text shares the "Verdana", 11.0 and 0 defaults with value and header text. Keep
        // all three accessors of this style in step.
        return AndroidAPIConverter.getFontFamily(this.getDomainChart_i().getDataToolTipGroupTextStyle(), "Verdana");
    }
    
    public void setDataToolTipGroupTextFontFamily(String fontFamily) {
        // The group-text style is rebuilt from the current one and replaced as a whole, with only
        // the family taken from the caller.
        this.getDomainChart_i().setDataToolTipGroupTextStyle(AndroidAPIConverter.setFontFamily(this.getDomainChart_i().getDataToolTipGroupTextStyle(), fontFamily, 11.0, 0));
    }
    //endregion
    
    //region REGION: DataToolTipGroupTextFontSize property
    public double getDataToolTipGroupTextFontSize() {
        return AndroidAPIConverter.getFontSize(this.getDomainChart_i().getDataToolTipGroupTextStyle(), 11.0);
    }
    
    public void setDataToolTipGroupTextFontSize(double fontSize) {
        this.getDomainChart_i().setDataToolTipGroupTextStyle(AndroidAPIConverter.setFontSize(this.getDomainChart_i().getDataToolTipGroupTextStyle(), fontSize, "Verdana", 0));
    }
    //endregion
    
    //region REGION: DataToolTipGroupTextFontStyle property
    public int getDataToolTipGroupTextFontStyle() {
        return AndroidAPIConverter.getFontStyle(this.getDomainChart_i().getDataToolTipGroupTextStyle(), 0);
    }
    
    public void setDataToolTipGroupTextFontStyle(int fontStyle) {
        this.getDomainChart_i().setDataToolTipGroupTextStyle(AndroidAPIConverter.setFontStyle(this.getDomainChart_i().getDataToolTipGroupTextStyle(), fontStyle, "Verdana", 11.0));
    }
    //endregion
    
    //region REGION: DataToolTipSummaryTitleTextColor property
    public IgaBrush getDataToolTipSummaryTitleTextColor() {
        // The summary-title color goes through the same ComponentUtil conversion as the other
        // tooltip colors.
        return ComponentUtil.fromBrush(this.getDomainChart_i().getDataToolTipSummaryTitleTextColor());
    }
    //endregion
}
