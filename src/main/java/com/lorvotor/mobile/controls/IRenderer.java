/*
 * Declares the drawing surface used for rendering. It covers save and restore, rectangle clipping,
 * font and opacity state, and translate, scale and transform. It also covers styled shape,
 * geometry and text rendering, text measurement, image drawing, clearing, drop shadows and
 * content-control rendering.
 */
package com.lorvotor.mobile.controls;

interface IRenderer
{
    void save();
    void restore();

    void setRectangleClip(Rect value);

    String getFont();
    void setFont(String value);

    Object setData(Object value);
    Object getData();

    Object getUnderlyingContext();

    void setFontInfo(FontInfo value);
    FontInfo getFontInfo();

    int[] getPixelAt(int x, int y);
    void setOpacity(double opacity);

    void translate(double x, double y);
    void applyTransform(Transform transformMatrix);
    void scale(double scaleX, double scaleY);

    void applyStyle(Shape el, Style style);

    void renderPath(Path e);
    void renderPolyline(Polyline e);
    void renderPolygon(Polygon e);
    void renderLine(Line e);
    void renderRectangle(Rectangle e);
    void renderGeometry(Geometry e);
    void renderTextBlock(TextBlock tb);
    void renderTextBlockInRect(TextBlock tb, Rect rectToFitWithin);
    double measureTextWidth(String txt);
    /**
     * Takes a font size and a useWidth flag and returns TextFontMetrics, whereas measureTextWidth
     * takes only the text and returns a double.
     */
    TextFontMetrics measureTextSize(String txt, double fontSize, boolean useWidth);
    void drawImage(Object img, double x, double y, double drawWidth, double drawHeight, double opacity);
    /**
     * This overload takes a source rectangle (sx, sy, sWidth, sHeight) as well as the destination
     * rectangle, unlike the overload above, which takes only a destination.
     */
    void drawImage(Object img, double sx, double sy, double sWidth, double sHeight, double dx, double dy, double dWidth, double dHeight, double opacity);
    void clearRectangle(double x, double y, double width, double height);
    void enableDropShadow(String color, double blur, double offsetX, double offsetY);

    void disableDropShadow();

    void renderContentControl(DataTemplateRenderInfo templateInfo, ContentControl ce);
}
