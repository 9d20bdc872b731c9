package com.lorvotor.controls;

import android.graphics.Canvas;
import android.graphics.Typeface;

/**
 * A class capable of displaying a watermark.
 */
public class CPWatermark extends DrawingViewBase {
    public CPWatermark(String contextId, String text) {
        super(contextId);

        // default watermark appearance
        this.setText(text);
        this.setLocation(CPWatermarkLocation.TILE);
        this.setPadding(getCurrentTheme().getPadding25());
        this.setTextColor(getCurrentTheme().getAccentColorTextOnly().getNative());
        this.setFont(getCurrentTheme().getDrawingBoldFont());
        this.setFontSize(getCurrentTheme().getFontSizeH1());
        this.setDegrees(45);
        this.setTextOpacity(0.5);
        // Hit testing is off, so touches pass through to views underneath.
        this.disable(); // this guy isn't touchable
    }
    private String _text;
    /**
     * This is only the field initialiser; the constructor sets TILE. A location with no case in
     * draw draws nothing.
     */
    private CPWatermarkLocation _location = CPWatermarkLocation.__DEFAULT; // placement of watermark
    private int _padding;
    private int _textColor;
    private float _fontSize;
    private Typeface _font;
    private float _degrees;
    private double _textOpacity;
    
    public String setText(String value) {
        _text = value;
        return _text;
    }
    
    public String getText() {
        return _text;
    }
    
    public CPWatermarkLocation setLocation(CPWatermarkLocation value) {
        _location = value;
        return _location;
    }
    
    public CPWatermarkLocation getLocation() {
        return _location;
    }
    
    public int setPadding(int value) {
        _padding = value;
        return _padding;
    }
    
    public int getPadding() {
        return _padding;
    }
    
    public int setTextColor(int value) {
        _textColor = value;
        return _textColor;
    }
    
    public int getTextColor() {
        return _textColor;
    }
    
    public float setFontSize(float value) {
        _fontSize = value;
        return _fontSize;
    }
    
    public float getFontSize() {
        return _fontSize;
    }
    
    public Typeface setFont(Typeface o) {
        _font = o;
        return _font;
    }
    
    public Typeface getFont() {
        return _font;
    }
    
    public float setDegrees(float degrees) {
        _degrees = degrees;
        return _degrees;
    }
    
    public float getDegrees() {
        return _degrees;
    }
    
    public double setTextOpacity(double value) {
        _textOpacity = value;
        return _textOpacity;
    }
    
    public double getTextOpacity() {
        return _textOpacity;
    }
    

    public void draw(Canvas canvas, int width, int height, Object data) {
        super.draw(canvas, width, height, data);

        // intersect my drawing rect into the canvas (so nothing pokes through)..
        clipCanvas(canvas, 0,0, width, height);

        measureText(getText(), getFont(), getFontSize());
        float measuredX = getMeasuredTextWidth();
        float measuredY = getMeasuredTextHeight();
        float bl = getTextBaseline(getText(), getFont(), getFontSize());

        // get location of where to place text
        float padding = getPadding();

        // make transparent color for text
        int textColor = ColorUtility.convertToInt(getTextColor()); // convert passed in color to int for manipulation
        // Opacity 0 to 1 becomes an alpha of 0 to 255. The default 0.5 gives 127.
        textColor = ColorUtility.applyAlphaToColor((int)(getTextOpacity() * 0xFF), textColor);

        // position and draw the text
        switch (getLocation()) {
            case BOTTOM_LEFT:
                drawWatermarkText(canvas, measuredX, measuredY, bl, padding, height - (measuredY + padding), textColor);
                break;
            case BOTTOM_RIGHT:
                drawWatermarkText(canvas, measuredX, measuredY, bl, width - (measuredX + padding), height - (measuredY + padding), textColor);
                break;
            case MIDDLE:
                drawWatermarkText(canvas, measuredX, measuredY, bl, width/2f - measuredX/2f, height/2f - measuredY/2f, textColor);
                break;
            case TILE:
                // treat it like a square, pick the highest i.e. to be the box size for the tile and space out the paint of the text (square size + padding*2)
                float boxSize = Math.max(measuredX + (2f * padding), measuredY + (2f * padding));
                // Rounding up draws partial tiles at the edges, and the clip trims them. A width
                // of 400 with box 150 gives 3 columns.
                int rows = (int) Math.ceil(height/boxSize);
                int cols = (int) Math.ceil(width/boxSize);
                float curY = padding;
                for (int i = 0; i < rows; i++) {
                    float curX = padding;
                    for (int k = 0; k < cols; k++) {
                        drawWatermarkText(canvas, measuredX, measuredY, bl, curX, curY, textColor);
                        curX += boxSize;
                    }
                    curY += boxSize;
                }
                break;
            case TOP_LEFT:
                drawWatermarkText(canvas, measuredX, measuredY, bl, padding, padding, textColor);
                break;
            case TOP_RIGHT:
                drawWatermarkText(canvas, measuredX, measuredY, bl, width - (measuredX + padding), padding, textColor);
                break;
        }
    }
    
    RectRotationBounds _bounds = new RectRotationBounds();
    private void drawWatermarkText(Canvas canvas, float w, float h, float baseline, float x, float y, int textColor) {
        // Each call saves and restores the canvas, so rotations do not build up across tiles.
        saveCanvas(canvas);

        // A zero angle skips the transform entirely.
        if (getDegrees() != 0) {
            // make some space for the bounds
            float rotationAngle = CPMathUtility.convertDegreesToRadians(getDegrees());
            CPMathUtility.calculateBoundsOfRect(_bounds, x,y,w,h, rotationAngle);

            // move the canvas drawing so that it centers on the bounds (Width/Height), rotate and then move it back
            float offsetX = x + w/2f;
            float offsetY = y + h/2f;


            translateCanvas(canvas, offsetX, offsetY);
            rotateCanvas(canvas, rotationAngle);
            translateCanvas(canvas, -offsetX, -offsetY);
        }

        // draw the text at the correct position
        drawText(canvas, getText(), x,y, baseline, h, textColor, 0,0, getFont(), getFontSize());

        restoreCanvas(canvas);
    }

}
