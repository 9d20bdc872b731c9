package com.lorvotor.mobile.controls;

/**
 An object with data specific to a 
 single **OverlayText** element. 
 */
public class OverlayTextInfo {
    /**
     * Every field defaults per Java: references null, numbers 0, booleans false. Setters do no
     * range or null checks.
     */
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
    /**
     * rectElement, textElement, textPosition, textSize, textFont and shapeBounds have no
     * counterpart in OverlayTextUpdatingEventArgs. from() leaves them at their defaults, so they
     * stay null until set directly.
     */
    private Rectangle _rectElement;
    private TextBlock _textElement;
    private Point _textPosition;
    private Size _textSize;
    private boolean _textEmpty;
    private FontInfo _textFont;
    private boolean _shapeIsHorizontal;
    private Rect _shapeBounds;

    /**
     * Starts null. Only setExternalObject assigns it; _createExternal does not.
     */
    private Object _externalObject = null;

    /**
     Gets/Sets The margin, in pixels, for the left and right sides of the shape and text elements.
     */

    public double setHorizontalMargin(double value) {
        // Each setter stores the value unchanged and returns that same value, so a set can be used
        // inline as an expression. Negative or NaN values are stored as given.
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
        // Null is accepted. textEmpty is a separate flag and is not derived from this text.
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
        // Stored independently of textLocation, so false here and HIDDEN there are both kept as
        // given.
        _textVisible = value;
        return value;
    }

    public boolean getTextVisible() {
        return _textVisible;
    }

    /**
     Gets/Sets The location of the text in relation to the shape.
     */

    public OverlayTextLocation setTextLocation(OverlayTextLocation value) {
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
     Gets/Sets The rectangle element of the item.
     */

    public Rectangle setRectElement(Rectangle value) {
        _rectElement = value;
        return value;
    }

    public Rectangle getRectElement() {
        return _rectElement;
    }

    /**
     Gets/Sets The TextBlock element of the item.
     */

    public TextBlock setTextElement(TextBlock value) {
        _textElement = value;
        return value;
    }

    public TextBlock getTextElement() {
        return _textElement;
    }

    /**
     Gets or sets The font to use for the bound text block for the item.
     */

    public FontInfo setTextFont(FontInfo value) {
        _textFont = value;
        return value;
    }

    public FontInfo getTextFont() {
        return _textFont;
    }

    /**
     Gets or sets The position to use for the bound text block for the item.
     */

    public Point setTextPosition(Point value) {
        _textPosition = value;
        return value;
    }

    public Point getTextPosition() {
        return _textPosition;
    }

    /**
     Gets or sets The measured text size for the bound text block.
     */

    public Size setTextSize(Size value) {
        _textSize = value;
        return value;
    }

    public Size getTextSize() {
        return _textSize;
    }

    /**
     Whether or not the item is empty.
     */

    public boolean setTextEmpty(boolean value) {
        // Not computed from textContent. For example, content "" with textEmpty false stays false.
        _textEmpty = value;
        return value;
    }

    public boolean getTextEmpty() {
        return _textEmpty;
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

    /**
     Gets / Sets The bounding rect for the shape.
     */

    public Rect setShapeBounds(Rect value) {
        _shapeBounds = value;
        return value;
    }

    public Rect getShapeBounds() {
        return _shapeBounds;
    }

    // Copies the values of the given event args into a new info object.
    public static OverlayTextInfo from(OverlayTextUpdatingEventArgs args) {
        // Copies the 23 appearance values the event args carry. The args' dataIndex and
        // externalObject are not copied. Brushes, enum values and the string are shared
        // references, not cloned, so changing a brush later changes what both objects see. A
        // property added to both classes also needs a line here, or it silently keeps its default.
        OverlayTextInfo result = new OverlayTextInfo();

        // The order of these calls does not matter, because each setter only stores its own field.
        result.setTextLocation(args.getTextLocation());
        result.setTextAngle(args.getTextAngle());
        result.setTextVisible(args.getTextVisible());
        result.setTextContent(args.getTextContent());
        result.setTextColor(args.getTextColor());
        result.setTextEmpty(args.getTextEmpty());
        result.setBackground(args.getBackground());
        result.setHorizontalMargin(args.getHorizontalMargin());
        result.setVerticalPadding(args.getVerticalPadding());
        result.setVerticalMargin(args.getVerticalMargin());
        result.setHorizontalPadding(args.getHorizontalPadding());
        result.setBorderStroke(args.getBorderStroke());
        result.setBorderThickness(args.getBorderThickness());
        result.setBorderRadius(args.getBorderRadius());
        result.setBorderShift(args.getBorderShift());
        result.setBackgroundShift(args.getBackgroundShift());
        result.setTextColorShift(args.getTextColorShift());
        result.setBorderMode(args.getBorderMode());
        result.setBackgroundMode(args.getBackgroundMode());
        result.setTextColorMode(args.getTextColorMode());
        result.setShapeBrush(args.getShapeBrush());
        result.setShapeOutline(args.getShapeOutline());
        result.setShapeIsHorizontal(args.getShapeIsHorizontal());

        // A new instance is returned on every call. Its externalObject is null.
        return result;
    }

    public Object setExternalObject(Object value) {
        _externalObject = value;
        return value;
    }

    public Object getExternalObject() {
        return _externalObject;
    }

    /**
     * Builds a new IgaOverlayTextInfo on every call without storing it in _externalObject. Two
     * calls give two distinct objects.
     */
    Object _createExternal() {
        return new IgaOverlayTextInfo();
    }

}
