/*
 * Text model holding text, alignment, font info and a preferred size. Changes to the first three
 * are reported through onPropertyChanged with a name and a numeric id, fetched once per class from
 * getModelPropertyId. Preferred width and height are plain fields and raise no notification. reset
 * runs the base reset and then puts text and alignment back to their constructor values.
 */
package com.lorvotor.controls;

class XPlatTextModel extends XPlatModelBase {
    public static final String FontInfoPropertyName = "FontInfo";
    public static final String TextPropertyName = "Text";
    public static final String TextAlignmentPropertyName = "TextAlignment";
    /**
     * Resolved when the class initialises, using the same names that are later passed to
     * onPropertyChanged.
     */
    public static int fontInfoPropertyId = XPlatModelBase.getModelPropertyId("FontInfo");
    public static int textPropertyId = XPlatModelBase.getModelPropertyId("Text");
    public static int textAlignmentPropertyId = XPlatModelBase.getModelPropertyId("TextAlignment");
    public XPlatTextModel() {
        this._text = "";
        this._textAlignment = ModelTextAlignment.LEFT;
    }

    private XPlatFontInfo _fontInfo;

    public XPlatFontInfo setFontInfo(XPlatFontInfo value) {
        XPlatFontInfo oldFontInfo = this._fontInfo;
        this._fontInfo = value;
        XPlatFontInfo newFontInfo = this._fontInfo;

        // Compared by reference, so an equal but distinct font info object still raises a change.
        if (newFontInfo != oldFontInfo) {
            this.onPropertyChanged("FontInfo", fontInfoPropertyId, oldFontInfo, newFontInfo);
        }

        return value;
    }

    public XPlatFontInfo getFontInfo() {
        return this._fontInfo;
    }

    private double _preferredHeight;

    public double setPreferredHeight(double value) {
        this._preferredHeight = value;

        return value;
    }

    public double getPreferredHeight() {
        return this._preferredHeight;
    }

    private double _preferredWidth;

    public double setPreferredWidth(double value) {
        this._preferredWidth = value;

        return value;
    }

    public double getPreferredWidth() {
        return this._preferredWidth;
    }

    private String _text;

    public String setText(String value) {
        String old = this._text;
        this._text = value;
        // equals is called on the new value, so value must not be null. The constructor's empty
        // string keeps the stored text non-null from the start.
        if (!this._text.equals(old))
            this.onPropertyChanged("Text", textPropertyId, old, this._text);

        return value;
    }

    public String getText() {
        return this._text;
    }

    private ModelTextAlignment _textAlignment;

    public ModelTextAlignment setTextAlignment(ModelTextAlignment value) {

        ModelTextAlignment old = this._textAlignment;
        // Enum identity check. Unlike the text setter, the field is only assigned when the value
        // differs.
        if (value != old) {
            this._textAlignment = value;
            this.onPropertyChanged("TextAlignment", textAlignmentPropertyId, old, value);
        }
        return value;
    }

    public ModelTextAlignment getTextAlignment() {
        return this._textAlignment;
    }

    @Override
    public void reset()
    {
        // The setters used here only notify when text was not already empty or alignment not
        // already LEFT.
        super.reset();
        this.setText("");
        this.setTextAlignment(ModelTextAlignment.LEFT);
    }
}
