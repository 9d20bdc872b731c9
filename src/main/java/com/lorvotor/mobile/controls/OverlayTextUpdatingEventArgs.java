package com.lorvotor.mobile.controls;

/**
 * Holds the same appearance properties as OverlayTextInfo, plus dataIndex. OverlayTextInfo.from
 * copies all of them except dataIndex and externalObject. Adding a property here needs matching
 * members there and a line in from().
 */
class OverlayTextUpdatingEventArgs extends EventArgs {
    /**
     * Defaults to 0, which cannot be told apart from the first data item when it was never set.
     */
    private int _dataIndex;
    private String _textContent;
    private double _textAngle;
    private boolean _textVisible;
    private OverlayTextLocation _textLocation;
    private Brush _textColor;
    private Brush _background;
    private Brush _borderStroke;
    private Brush _shapeBrush;
    private Brush _shapeOutline;
    private double _borderThickness;
    private AnnotationAppearanceMode _borderMode;
    private AnnotationAppearanceMode _backgroundMode;
    private AnnotationAppearanceMode _textColorMode;
    private double _borderShift;
    private double _backgroundShift;
    private double _textColorShift;
    private double _verticalMargin;
    private double _horizontalMargin;
    private double _verticalPadding;
    private double _horizontalPadding;
    private double _borderRadius;
    private boolean _textEmpty;
    private boolean _shapeIsHorizontal;

    /**
     * Null until setExternalObject is called. _createExternal does not assign it.
     */
    private Object _externalObject = null;

    /**
     Gets/Sets The index of the data item that corresponds to the overlay text element.
     */

    public int setDataIndex(int value) {
        // No range check. A negative index is stored as given.
        _dataIndex = value;
        return value;
    }

    public int getDataIndex() {
        return _dataIndex;
    }

    /**
     Gets/Sets The margin, in pixels, for the left and right sides of the shape and text elements.
     */

    public double setHorizontalMargin(double value) {
        // Like every setter here, it stores the value unchanged and returns it. There are no range
        // checks, so negative margins, paddings or thicknesses are kept.
        _horizontalMargin = value;
        return value;
    }

    public double getHorizontalMargin() {
        return _horizontalMargin;
    }

    /**
     Gets/Sets The horizontal padding, in pixels.
     */

    public double setHorizontalPadding(double value) {
        _horizontalPadding = value;
        return value;
    }

    public double getHorizontalPadding() {
        return _horizontalPadding;
    }

    /**
     Gets/Sets The vertical padding, in pixels.
     */

    public double setVerticalPadding(double value) {
        _verticalPadding = value;
        return value;
    }

    public double getVerticalPadding() {
        return _verticalPadding;
    }

    /**
     Gets/Sets The margin, in pixels, for the top and bottom sides of the shape and text elements.
     */

    public double setVerticalMargin(double value) {
        _verticalMargin = value;
        return value;
    }

    public double getVerticalMargin() {
        return _verticalMargin;
    }

    /**
     Gets/Sets The border radius.
     */

    public double setBorderRadius(double value) {
        _borderRadius = value;
        return value;
    }

    public double getBorderRadius() {
        return _borderRadius;
    }

    /**
     Gets/Sets The border thickness.
     */

    public double setBorderThickness(double value) {
        _borderThickness = value;
        return value;
    }

    /**
     * The returned value is the same one OverlayTextInfo.from copies into its borderThickness.
     */
    public double getBorderThickness() {
        return _borderThickness;
    }

    /**
     Gets/Sets The border stroke brightness shift.
     */

    public double setBorderShift(double value) {
        _borderShift = value;
        return value;
    }

    public double getBorderShift() {
        return _borderShift;
    }

    /**
     Gets/Sets The background brightness shift.
     */

    public double setBackgroundShift(double value) {
        _backgroundShift = value;
        return value;
    }

    public double getBackgroundShift() {
        return _backgroundShift;
    }

    /**
     Gets/Sets The text color shift.
     */

    public double setTextColorShift(double value) {
        _textColorShift = value;
        return value;
    }

    public double getTextColorShift() {
        return _textColorShift;
    }

    /**
     Gets/Sets The mode to apply the shift for the border.
     */

    public AnnotationAppearanceMode setBorderMode(AnnotationAppearanceMode value) {
        _borderMode = value;
        return value;
    }

    public AnnotationAppearanceMode getBorderMode() {
        return _borderMode;
    }

    /**
     Gets/Sets The mode to apply the shift for the background.
     */

    public AnnotationAppearanceMode setBackgroundMode(AnnotationAppearanceMode value) {
        _backgroundMode = value;
        return value;
    }

    public AnnotationAppearanceMode getBackgroundMode() {
        return _backgroundMode;
    }

    /**
     Gets/Sets The mode to apply the shift for the text.
     */

    public AnnotationAppearanceMode setTextColorMode(AnnotationAppearanceMode value) {
        _textColorMode = value;
        return value;
    }

    public AnnotationAppearanceMode getTextColorMode() {
        return _textColorMode;
    }

    /**
     Gets/Sets The text for the item.
     */

    public String setTextContent(String value) {
        // Null or empty text is accepted. textEmpty is set on its own and is not updated from
        // this.
        _textContent = value;
        return value;
    }

    public String getTextContent() {
        return _textContent;
    }

    /**
     Gets/Sets The angle of the text for the item.
     */

    public double setTextAngle(double value) {
        _textAngle = value;
        return value;
    }

    public double getTextAngle() {
        return _textAngle;
    }

    /**
     Gets/Sets Whether the item is visible or not.
     */

    public boolean setTextVisible(boolean value) {
        _textVisible = value;
        return value;
    }

    public boolean getTextVisible() {
        return _textVisible;
    }

    /**
     Whether or not the item is empty.
     */

    public boolean setTextEmpty(boolean value) {
        // Independent of textContent. Callers must keep the two consistent themselves.
        _textEmpty = value;
        return value;
    }

    public boolean getTextEmpty() {
        return _textEmpty;
    }

    /**
     Gets/Sets The location of the item.
     */

    public OverlayTextLocation setTextLocation(OverlayTextLocation value) {
        // May be any OverlayTextLocation constant, including HIDDEN, or null. No check is made.
        _textLocation = value;
        return value;
    }

    public OverlayTextLocation getTextLocation() {
        return _textLocation;
    }

    /**
     Gets/Sets The color of the text for the item.
     */

    public Brush setTextColor(Brush value) {
        _textColor = value;
        return value;
    }

    public Brush getTextColor() {
        return _textColor;
    }

    /**
     Gets/Sets The background color.
     */

    public Brush setBackground(Brush value) {
        _background = value;
        return value;
    }

    public Brush getBackground() {
        return _background;
    }

    /**
     Gets/Sets The border stroke color.
     */

    public Brush setBorderStroke(Brush value) {
        _borderStroke = value;
        return value;
    }

    public Brush getBorderStroke() {
        return _borderStroke;
    }

    /**
     Gets/Sets The brush applied to the shape.
     */

    public Brush setShapeBrush(Brush value) {
        _shapeBrush = value;
        return value;
    }

    public Brush getShapeBrush() {
        return _shapeBrush;
    }

    /**
     Gets/Sets The outline for the shape.
     */

    public Brush setShapeOutline(Brush value) {
        _shapeOutline = value;
        return value;
    }

    public Brush getShapeOutline() {
        return _shapeOutline;
    }

    /**
     Whether or not the shape is horizontally oriented.
     */

    public boolean setShapeIsHorizontal(boolean value) {
        _shapeIsHorizontal = value;
        return value;
    }

    public boolean getShapeIsHorizontal() {
        return _shapeIsHorizontal;
    }

    public Object setExternalObject(Object value) {
        _externalObject = value;
        return value;
    }

    public Object getExternalObject() {
        return _externalObject;
    }

    /**
     * Creates a new IgaOverlayTextUpdatingEventArgs on every call and does not store it.
     */
    Object _createExternal() {
        return new IgaOverlayTextUpdatingEventArgs();
    }    
}
