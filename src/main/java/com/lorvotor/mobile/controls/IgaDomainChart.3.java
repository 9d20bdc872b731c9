package com.lorvotor.mobile.controls;

import android.view.View;

/**
 * Thin Android facade over the object returned by getDomainChart_i(). Every property reads or
 * writes straight through to it, so this view holds no state of its own for any of these values.
 */
public class IgaDomainChart extends View {

    /**
     * The IgaBrush is converted by ComponentUtil.toBrush before it is stored, and the getters
     * convert back with fromBrush. Keep the two conversions paired for each color property.
     */
    public void setDataToolTipSummaryTitleTextColor(IgaBrush value)
    {
        getDomainChart_i().setDataToolTipSummaryTitleTextColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }

    /**
     * Every font getter and setter for a text style passes the same fallback values: "Verdana",
     * 11.0 and style 0. If one of them changes, change it in all six accessors of that style, or a
     * getter will report a value the setters never write.
     */
    public String getDataToolTipSummaryTitleTextFontFamily()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), "Verdana");
    }

    /**
     * The setter reads the current style and passes it to setFontFamily together with the size and
     * style fallbacks. The new style is built from the existing one, not from scratch, and is then
     * stored back as a whole.
     */
    public void setDataToolTipSummaryTitleTextFontFamily(String value)
    {
        getDomainChart_i().setDataToolTipSummaryTitleTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontFamily(
                        getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), value, 11.0, 0));
    }

    public double getDataToolTipSummaryTitleTextFontSize()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), 11.0);
    }

    /**
     * This is the same read-then-replace pattern as the family setter. Only the size argument
     * comes from the caller; the family and style arguments are the shared fallbacks.
     */
    public void setDataToolTipSummaryTitleTextFontSize(double value)
    {
        getDomainChart_i().setDataToolTipSummaryTitleTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontSize(
                        getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), value, "Verdana", 0));
    }

    /**
     * The font style is an int, and 0 is the value handed in as the default here and in every
     * setter.
     */
    public int getDataToolTipSummaryTitleTextFontStyle()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), 0);
    }

    /**
     * The size fallback 11.0 must match the one used by getDataToolTipSummaryTitleTextFontSize.
     */
    public void setDataToolTipSummaryTitleTextFontStyle(int value)
    {
        getDomainChart_i().setDataToolTipSummaryTitleTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontStyle(
                        getDomainChart_i().getDataToolTipSummaryTitleTextStyle(), value, "Verdana", 11.0));
    }

    /**
     * Enum values pass through unchanged, with no conversion or validation on this side.
     */
    public DataLegendSummaryType getDataToolTipSummaryType()
    {
        return getDomainChart_i().getDataToolTipSummaryType();
    }

    public void setDataToolTipSummaryType(DataLegendSummaryType value)
    {
        getDomainChart_i().setDataToolTipSummaryType(value);
    }

    public String getDataToolTipSummaryTitleText()
    {
        return getDomainChart_i().getDataToolTipSummaryTitleText();
    }

    public void setDataToolTipSummaryTitleText(String value)
    {
        getDomainChart_i().setDataToolTipSummaryTitleText(value);
    }

    /**
     * NaN means no margin object exists yet, so it is distinct from a real margin of 0. Callers
     * must test with Double.isNaN, because NaN never compares equal to itself.
     */
    public double getDataToolTipSummaryTitleTextMarginBottom() {
        if (getDomainChart_i().getDataToolTipSummaryTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryTitleTextMargin().getBottom();
        return Double.NaN;
    }

    /**
     * The ensure call has to come first. On a chart with no title margin yet, the following getter
     * returns null and setBottom would throw. Only this one side changes, and it is set on the
     * existing Thickness in place; the setter is not called again.
     */
    public void setDataToolTipSummaryTitleTextMarginBottom(double value) {
        ensureDataToolTipSummaryTitleTextMargin();
        getDomainChart_i().getDataToolTipSummaryTitleTextMargin().setBottom(value);
    }

    public double getDataToolTipSummaryTitleTextMarginLeft() {
        if (getDomainChart_i().getDataToolTipSummaryTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryTitleTextMargin().getLeft();
        return Double.NaN;
    }

    public void setDataToolTipSummaryTitleTextMarginLeft(double value) {
        ensureDataToolTipSummaryTitleTextMargin();
        getDomainChart_i().getDataToolTipSummaryTitleTextMargin().setLeft(value);
    }

    public double getDataToolTipSummaryTitleTextMarginRight() {
        if (getDomainChart_i().getDataToolTipSummaryTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryTitleTextMargin().getRight();
        return Double.NaN;
    }

    public void setDataToolTipSummaryTitleTextMarginRight(double value) {
        ensureDataToolTipSummaryTitleTextMargin();
        getDomainChart_i().getDataToolTipSummaryTitleTextMargin().setRight(value);
    }

    public double getDataToolTipSummaryTitleTextMarginTop() {
        if (getDomainChart_i().getDataToolTipSummaryTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryTitleTextMargin().getTop();
        return Double.NaN;
    }

    public void setDataToolTipSummaryTitleTextMarginTop(double value) {
        ensureDataToolTipSummaryTitleTextMargin();
        getDomainChart_i().getDataToolTipSummaryTitleTextMargin().setTop(value);
    }

    /**
     * A Thickness is created only when none is present, so sides set earlier are kept. After the
     * first side is set, the other three read back as whatever a new Thickness holds, not as NaN.
     */
    private void ensureDataToolTipSummaryTitleTextMargin() {
        if (getDomainChart_i().getDataToolTipSummaryTitleTextMargin() != null)
            return;

        getDomainChart_i().setDataToolTipSummaryTitleTextMargin(new Thickness());
    }

    /**
     * The row margin follows the same contract as the title margin: NaN while unset, and a lazy
     * Thickness on the first write.
     */
    public double getDataToolTipSummaryRowMarginBottom() {
        if (getDomainChart_i().getDataToolTipSummaryRowMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryRowMargin().getBottom();
        return Double.NaN;
    }

    /**
     * The ensure call must run before the getter is dereferenced, for the same reason as in the
     * title margin setters.
     */
    public void setDataToolTipSummaryRowMarginBottom(double value) {
        ensureDataToolTipSummaryRowMargin();
        getDomainChart_i().getDataToolTipSummaryRowMargin().setBottom(value);
    }

    public double getDataToolTipSummaryRowMarginLeft() {
        if (getDomainChart_i().getDataToolTipSummaryRowMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryRowMargin().getLeft();
        return Double.NaN;
    }

    public void setDataToolTipSummaryRowMarginLeft(double value) {
        ensureDataToolTipSummaryRowMargin();
        getDomainChart_i().getDataToolTipSummaryRowMargin().setLeft(value);
    }

    public double getDataToolTipSummaryRowMarginRight() {
        if (getDomainChart_i().getDataToolTipSummaryRowMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryRowMargin().getRight();
        return Double.NaN;
    }

    public void setDataToolTipSummaryRowMarginRight(double value) {
        ensureDataToolTipSummaryRowMargin();
        getDomainChart_i().getDataToolTipSummaryRowMargin().setRight(value);
    }

    public double getDataToolTipSummaryRowMarginTop() {
        if (getDomainChart_i().getDataToolTipSummaryRowMargin() != null)
            return getDomainChart_i().getDataToolTipSummaryRowMargin().getTop();
        return Double.NaN;
    }

    public void setDataToolTipSummaryRowMarginTop(double value) {
        ensureDataToolTipSummaryRowMargin();
        getDomainChart_i().getDataToolTipSummaryRowMargin().setTop(value);
    }

    /**
     * This only creates the row margin when it is absent, so existing sides survive repeated
     * setter calls.
     */
    private void ensureDataToolTipSummaryRowMargin() {
        if (getDomainChart_i().getDataToolTipSummaryRowMargin() != null)
            return;

        getDomainChart_i().setDataToolTipSummaryRowMargin(new Thickness());
    }

    /**
     * The internal brush is converted to IgaBrush on every call, so the result reflects the
     * chart's current value at read time.
     */
    public IgaBrush getDataToolTipSummaryValueTextColor() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(
                getDomainChart_i().getDataToolTipSummaryValueTextColor());
    }

    public void setDataToolTipSummaryValueTextColor(IgaBrush value)
    {
        getDomainChart_i().setDataToolTipSummaryValueTextColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }

    /**
     * The value text style shares the "Verdana" / 11.0 / 0 fallbacks with the title style. The two
     * styles are still stored separately, so changing one leaves the other unchanged.
     */
    public String getDataToolTipSummaryValueTextFontFamily()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipSummaryValueTextStyle(), "Verdana");
    }

    public void setDataToolTipSummaryValueTextFontFamily(String value)
    {
        getDomainChart_i().setDataToolTipSummaryValueTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontFamily(
                        getDomainChart_i().getDataToolTipSummaryValueTextStyle(), value, 11.0, 0));
    }

    public double getDataToolTipSummaryValueTextFontSize()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipSummaryValueTextStyle(), 11.0);
    }

    public void setDataToolTipSummaryValueTextFontSize(double value)
    {
        getDomainChart_i().setDataToolTipSummaryValueTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontSize(
                        getDomainChart_i().getDataToolTipSummaryValueTextStyle(), value, "Verdana", 0));
    }

    public int getDataToolTipSummaryValueTextFontStyle()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipSummaryValueTextStyle(), 0);
    }

    public void setDataToolTipSummaryValueTextFontStyle(int value)
    {
        getDomainChart_i().setDataToolTipSummaryValueTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontStyle(
                        getDomainChart_i().getDataToolTipSummaryValueTextStyle(), value, "Verdana", 11.0));
    }

    /**
     * Label text passes through as given. Null and empty strings are not filtered here.
     */
    public String getDataToolTipSummaryLabelText() {
        return getDomainChart_i().getDataToolTipSummaryLabelText();
    }

    public void setDataToolTipSummaryLabelText(String value) {
        getDomainChart_i().setDataToolTipSummaryLabelText(value);
    }

    public IgaBrush getDataToolTipSummaryLabelTextColor() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(
                getDomainChart_i().getDataToolTipSummaryLabelTextColor());
    }

    public void setDataToolTipSummaryLabelTextColor(IgaBrush value) {
        getDomainChart_i().setDataToolTipSummaryLabelTextColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }

    /**
     * The label text style uses the same fallback triple, which must stay consistent across its
     * getters and setters.
     */
    public String getDataToolTipSummaryLabelTextFontFamily()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), "Verdana");
    }

    public void setDataToolTipSummaryLabelTextFontFamily(String value)
    {
        getDomainChart_i().setDataToolTipSummaryLabelTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontFamily(
                        getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), value, 11.0, 0));
    }

    public double getDataToolTipSummaryLabelTextFontSize()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), 11.0);
    }

    public void setDataToolTipSummaryLabelTextFontSize(double value)
    {
        getDomainChart_i().setDataToolTipSummaryLabelTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontSize(
                        getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), value, "Verdana", 0));
    }

    public int getDataToolTipSummaryLabelTextFontStyle()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), 0);
    }

    public void setDataToolTipSummaryLabelTextFontStyle(int value)
    {
        getDomainChart_i().setDataToolTipSummaryLabelTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontStyle(
                        getDomainChart_i().getDataToolTipSummaryLabelTextStyle(), value, "Verdana", 11.0));
    }

    /**
     * Units text on the summary row is a separate property from getDataToolTipUnitsText, and each
     * one is stored on its own.
     */
    public String getDataToolTipSummaryUnitsText() {
        return getDomainChart_i().getDataToolTipSummaryUnitsText();
    }

    public void setDataToolTipSummaryUnitsText(String value) {
        getDomainChart_i().setDataToolTipSummaryUnitsText(value);
    }

    public IgaBrush getDataToolTipSummaryUnitsTextColor() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(
                getDomainChart_i().getDataToolTipSummaryUnitsTextColor());
    }

    public void setDataToolTipSummaryUnitsTextColor(IgaBrush value) {
        getDomainChart_i().setDataToolTipSummaryUnitsTextColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }

    /**
     * The summary units style uses the same fallback values as the other tooltip text styles.
     */
    public String getDataToolTipSummaryUnitsTextFontFamily()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), "Verdana");
    }

    public void setDataToolTipSummaryUnitsTextFontFamily(String value)
    {
        getDomainChart_i().setDataToolTipSummaryUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontFamily(
                        getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), value, 11.0, 0));
    }

    public double getDataToolTipSummaryUnitsTextFontSize()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), 11.0);
    }

    public void setDataToolTipSummaryUnitsTextFontSize(double value)
    {
        getDomainChart_i().setDataToolTipSummaryUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontSize(
                        getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), value, "Verdana", 0));
    }

    public int getDataToolTipSummaryUnitsTextFontStyle()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), 0);
    }

    public void setDataToolTipSummaryUnitsTextFontStyle(int value)
    {
        getDomainChart_i().setDataToolTipSummaryUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontStyle(
                        getDomainChart_i().getDataToolTipSummaryUnitsTextStyle(), value, "Verdana", 11.0));
    }

    /**
     * The badge margin reads NaN until any side has been set, as the other margins do.
     */
    public double getDataToolTipBadgeMarginBottom() {
        if (getDomainChart_i().getDataToolTipBadgeMargin() != null)
            return getDomainChart_i().getDataToolTipBadgeMargin().getBottom();
        return Double.NaN;
    }

    /**
     * The ensure call must precede the getter dereference, or the first call on an unset margin
     * throws.
     */
    public void setDataToolTipBadgeMarginBottom(double value) {
        ensureDataToolTipBadgeMargin();
        getDomainChart_i().getDataToolTipBadgeMargin().setBottom(value);
    }

    public double getDataToolTipBadgeMarginLeft() {
        if (getDomainChart_i().getDataToolTipBadgeMargin() != null)
            return getDomainChart_i().getDataToolTipBadgeMargin().getLeft();
        return Double.NaN;
    }

    public void setDataToolTipBadgeMarginLeft(double value) {
        ensureDataToolTipBadgeMargin();
        getDomainChart_i().getDataToolTipBadgeMargin().setLeft(value);
    }

    public double getDataToolTipBadgeMarginRight() {
        if (getDomainChart_i().getDataToolTipBadgeMargin() != null)
            return getDomainChart_i().getDataToolTipBadgeMargin().getRight();
        return Double.NaN;
    }

    public void setDataToolTipBadgeMarginRight(double value) {
        ensureDataToolTipBadgeMargin();
        getDomainChart_i().getDataToolTipBadgeMargin().setRight(value);
    }

    public double getDataToolTipBadgeMarginTop() {
        if (getDomainChart_i().getDataToolTipBadgeMargin() != null)
            return getDomainChart_i().getDataToolTipBadgeMargin().getTop();
        return Double.NaN;
    }

    public void setDataToolTipBadgeMarginTop(double value) {
        ensureDataToolTipBadgeMargin();
        getDomainChart_i().getDataToolTipBadgeMargin().setTop(value);
    }

    /**
     * This lazily creates the badge Thickness. Later calls leave an existing one, including its
     * other sides, untouched.
     */
    private void ensureDataToolTipBadgeMargin() {
        if (getDomainChart_i().getDataToolTipBadgeMargin() != null)
            return;

        getDomainChart_i().setDataToolTipBadgeMargin(new Thickness());
    }

    /**
     * The badge shape enum is forwarded without conversion.
     */
    public LegendItemBadgeShape getDataToolTipBadgeShape() {
        return getDomainChart_i().getDataToolTipBadgeShape();
    }

    public void setDataToolTipBadgeShape(LegendItemBadgeShape value) {
        getDomainChart_i().setDataToolTipBadgeShape(value);
    }

    /**
     * The display mode enum is forwarded without conversion.
     */
    public DataLegendUnitsMode getDataToolTipUnitsDisplayMode() {
        return getDomainChart_i().getDataToolTipUnitsDisplayMode();
    }

    public void setDataToolTipUnitsDisplayMode(DataLegendUnitsMode value) {
        getDomainChart_i().setDataToolTipUnitsDisplayMode(value);
    }

    /**
     * This is the tooltip-level units text, distinct from the summary units text above.
     */
    public String getDataToolTipUnitsText() {
        return getDomainChart_i().getDataToolTipUnitsText();
    }

    public void setDataToolTipUnitsText(String value) {
        getDomainChart_i().setDataToolTipUnitsText(value);
    }

    /**
     * The brush conversion here mirrors the one used for the summary colors.
     */
    public IgaBrush getDataToolTipUnitsTextColor() {
        return com.lorvotor.mobile.controls.ComponentUtil.fromBrush(
                getDomainChart_i().getDataToolTipUnitsTextColor());
    }

    public void setDataToolTipUnitsTextColor(IgaBrush value) {
        getDomainChart_i().setDataToolTipUnitsTextColor(com.lorvotor.mobile.controls.ComponentUtil.toBrush(value));
    }

    /**
     * NaN here signals that there is no units text margin, not a zero margin.
     */
    public double getDataToolTipUnitsTextMarginBottom() {
        if (getDomainChart_i().getDataToolTipUnitsTextMargin() != null)
            return getDomainChart_i().getDataToolTipUnitsTextMargin().getBottom();
        return Double.NaN;
    }

    /**
     * Calling ensure first prevents a null dereference the first time any side is set.
     */
    public void setDataToolTipUnitsTextMarginBottom(double value) {
        ensureDataToolTipUnitsTextMargin();
        getDomainChart_i().getDataToolTipUnitsTextMargin().setBottom(value);
    }

    public double getDataToolTipUnitsTextMarginLeft() {
        if (getDomainChart_i().getDataToolTipUnitsTextMargin() != null)
            return getDomainChart_i().getDataToolTipUnitsTextMargin().getLeft();
        return Double.NaN;
    }

    public void setDataToolTipUnitsTextMarginLeft(double value) {
        ensureDataToolTipUnitsTextMargin();
        getDomainChart_i().getDataToolTipUnitsTextMargin().setLeft(value);
    }

    public double getDataToolTipUnitsTextMarginRight() {
        if (getDomainChart_i().getDataToolTipUnitsTextMargin() != null)
            return getDomainChart_i().getDataToolTipUnitsTextMargin().getRight();
        return Double.NaN;
    }

    public void setDataToolTipUnitsTextMarginRight(double value) {
        ensureDataToolTipUnitsTextMargin();
        getDomainChart_i().getDataToolTipUnitsTextMargin().setRight(value);
    }

    public double getDataToolTipUnitsTextMarginTop() {
        if (getDomainChart_i().getDataToolTipUnitsTextMargin() != null)
            return getDomainChart_i().getDataToolTipUnitsTextMargin().getTop();
        return Double.NaN;
    }

    public void setDataToolTipUnitsTextMarginTop(double value) {
        ensureDataToolTipUnitsTextMargin();
        getDomainChart_i().getDataToolTipUnitsTextMargin().setTop(value);
    }

    /**
     * A Thickness is only created when none exists yet, so earlier sides are preserved.
     */
    private void ensureDataToolTipUnitsTextMargin() {
        if (getDomainChart_i().getDataToolTipUnitsTextMargin() != null)
            return;

        getDomainChart_i().setDataToolTipUnitsTextMargin(new Thickness());
    }

    /**
     * The units text style shares the "Verdana" / 11.0 / 0 fallbacks with the summary styles.
     */
    public String getDataToolTipUnitsTextFontFamily()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontFamily(getDomainChart_i().getDataToolTipUnitsTextStyle(), "Verdana");
    }

    public void setDataToolTipUnitsTextFontFamily(String value)
    {
        getDomainChart_i().setDataToolTipUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontFamily(
                        getDomainChart_i().getDataToolTipUnitsTextStyle(), value, 11.0, 0));
    }

    public double getDataToolTipUnitsTextFontSize()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontSize(getDomainChart_i().getDataToolTipUnitsTextStyle(), 11.0);
    }

    public void setDataToolTipUnitsTextFontSize(double value)
    {
        getDomainChart_i().setDataToolTipUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontSize(
                        getDomainChart_i().getDataToolTipUnitsTextStyle(), value, "Verdana", 0));
    }

    public int getDataToolTipUnitsTextFontStyle()
    {
        return com.lorvotor.mobile.controls.AndroidAPIConverter.getFontStyle(getDomainChart_i().getDataToolTipUnitsTextStyle(), 0);
    }

    public void setDataToolTipUnitsTextFontStyle(int value)
    {
        getDomainChart_i().setDataToolTipUnitsTextStyle(
                com.lorvotor.mobile.controls.AndroidAPIConverter.setFontStyle(
                        getDomainChart_i().getDataToolTipUnitsTextStyle(), value, "Verdana", 11.0));
    }

    /**
     * The tooltip title margin uses the same NaN-when-unset contract as the summary title margin,
     * but it is a separate object.
     */
    public double getDataToolTipTitleTextMarginBottom() {
        if (getDomainChart_i().getDataToolTipTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipTitleTextMargin().getBottom();
        return Double.NaN;
    }

    /**
     * This calls ensureDataToolTipTitleTextMargin, not the summary title variant. Mixing the two
     * would leave this margin null and throw on the next line.
     */
    public void setDataToolTipTitleTextMarginBottom(double value) {
        ensureDataToolTipTitleTextMargin();
        getDomainChart_i().getDataToolTipTitleTextMargin().setBottom(value);
    }

    public double getDataToolTipTitleTextMarginLeft() {
        if (getDomainChart_i().getDataToolTipTitleTextMargin() != null)
            return getDomainChart_i().getDataToolTipTitleTextMargin().getLeft();
        return Double.NaN;
    }

    public void setDataToolTipTitleTextMarginLeft(double value) {
        ensureDataToolTipTitleTextMargin();
        getDomainChart_i().getDataToolTipTitleTextMargin().setLeft(value);
    }

}
