/*
 * Holds the drawing appearance of one primitive shape: stroke and fill colors with optional
 * extended brush data, stroke thickness, visibility, opacity, canvas position, z-index and dash
 * settings. Every setter stores its argument and returns that same value, so a set can sit inside
 * an expression. scaleByViewport rewrites the canvas position relative to a viewport rectangle,
 * and scaleFromDevicePixels converts the stroke thickness. serialize writes the fields as a
 * brace-delimited text block with one field per line.
 */
package com.lorvotor.mobile.controls;

class PrimitiveAppearanceData implements IVisualData {
    private ColorData _stroke;
    public ColorData setStroke(ColorData value) {
        _stroke = value;
        return value;
    }
    public ColorData getStroke() {
        return _stroke;
    }
    /**
     * Optional brush detail for the stroke, serialized on its own line apart from the plain stroke
     * color.
     */
    private BrushAppearanceData _strokeExtended;
    public BrushAppearanceData setStrokeExtended(BrushAppearanceData value) {
        _strokeExtended = value;
        return value;
    }
    public BrushAppearanceData getStrokeExtended() {
        return _strokeExtended;
    }
    private ColorData _fill;
    public ColorData setFill(ColorData value) {
        _fill = value;
        return value;
    }
    public ColorData getFill() {
        return _fill;
    }
    /**
     * Optional brush detail for the fill, serialized on its own line apart from the plain fill
     * color.
     */
    private BrushAppearanceData _fillExtended;
    public BrushAppearanceData setFillExtended(BrushAppearanceData value) {
        _fillExtended = value;
        return value;
    }
    public BrushAppearanceData getFillExtended() {
        return _fillExtended;
    }
    private double _strokeThickness;
    public double setStrokeThickness(double value) {
        _strokeThickness = value;
        return value;
    }
    public double getStrokeThickness() {
        return _strokeThickness;
    }
    private boolean _isVisible;
    public boolean setIsVisible(boolean value) {
        _isVisible = value;
        return value;
    }
    public boolean getIsVisible() {
        return _isVisible;
    }
    private double _opacity;
    public double setOpacity(double value) {
        _opacity = value;
        return value;
    }
    public double getOpacity() {
        return _opacity;
    }
    private double _canvasLeft;
    public double setCanvasLeft(double value) {
        _canvasLeft = value;
        return value;
    }
    public double getCanvasLeft() {
        return _canvasLeft;
    }
    private double _canvasTop;
    public double setCanvasTop(double value) {
        _canvasTop = value;
        return value;
    }
    public double getCanvasTop() {
        return _canvasTop;
    }
    /**
     * Stacking order on the canvas, read and written only through setCanvaZIndex and
     * getCanvaZIndex.
     */
    private int _canvasZIndex;
    public int setCanvaZIndex(int value) {
        _canvasZIndex = value;
        return value;
    }
    public int getCanvaZIndex() {
        return _canvasZIndex;
    }
    /**
     * Dash pattern kept as an untyped array; nothing here checks its element types.
     */
    private Object[] _dashArray;
    public Object[] setDashArray(Object[] value) {
        _dashArray = value;
        return value;
    }
    public Object[] getDashArray() {
        return _dashArray;
    }
    private int _dashCap;
    public int setDashCap(int value) {
        _dashCap = value;
        return value;
    }
    public int getDashCap() {
        return _dashCap;
    }
    /**
     * Moves canvasLeft and canvasTop into viewport-relative units by subtracting the viewport
     * origin and dividing by the viewport size. For example, left 150 with viewport left 100 and
     * width 200 gives (150 - 100) / 200 = 0.25. Nothing else is changed, and each call applies the
     * mapping again to the already mapped values.
     */
    public void scaleByViewport(RectData viewport) {
        setCanvasLeft((getCanvasLeft() - viewport.getLeft()) / viewport.getWidth());
        setCanvasTop((getCanvasTop() - viewport.getTop()) / viewport.getHeight());
    }
    /**
     * Fields are written in a fixed order, each as "name: value, " on its own line, with dashCap
     * last and without the trailing comma. A null color or brush object becomes the literal null,
     * and isVisible becomes true or false.
     */
    public String serialize() {
        IGStringBuilder sb = new IGStringBuilder();
        sb.appendLine("{");
        sb.appendLine(StringHelper.add(StringHelper.add("stroke: ", (getStroke() != null ? getStroke().serialize() : "null")), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("fill: ", (getFill() != null ? getFill().serialize() : "null")), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("strokeExtended: ", (getStrokeExtended() != null ? getStrokeExtended().serialize() : "null")), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("fillExtended: ", (getFillExtended() != null ? getFillExtended().serialize() : "null")), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("strokeThickness: ", getStrokeThickness()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("isVisible: ", (getIsVisible() ? "true" : "false")), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("opacity: ", getOpacity()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("canvasLeft: ", getCanvasLeft()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("canvasTop: ", getCanvasTop()), ", "));
        sb.appendLine(StringHelper.add(StringHelper.add("canvasZIndex: ", getCanvaZIndex()), ", "));
        sb.appendLine("dashArray: null, ");
        sb.appendLine(StringHelper.add("dashCap: ", getDashCap()));
        sb.appendLine("}");
        return sb.toString();
    }
    /**
     * Replaces strokeThickness with what DeviceUtils.fromPixelUnits returns for it, and no other
     * field is converted. Each call converts the current value again, so it should run once per
     * shape.
     */
    public void scaleFromDevicePixels(VisualDataPixelScalingOptions options) {
        setStrokeThickness(DeviceUtils.fromPixelUnits(getStrokeThickness()));
    }
}
