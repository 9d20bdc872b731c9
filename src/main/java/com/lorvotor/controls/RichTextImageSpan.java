/*
 * Draws an inline image as a replacement span inside a fixed layout box. getSize reserves the box
 * height plus a top margin above the baseline and reports the box width, narrowed to the limit
 * width minus the indent when a limit is set. draw asks the RichTextImage to load its picture if
 * needed, then scales it to fit the box while keeping its aspect ratio, centres it and draws it
 * against the line bottom. When the picture only arrives later, the invalidate block is called
 * with the span start so the owner can redraw.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ReplacementSpan;

public class RichTextImageSpan extends ReplacementSpan {

    private RichTextImage _image;
    private int _lw;
    private int _lh;
    private int _mt;
    private int _limitWidth;
    private int _indent;
    
    private IntBlock _invalidateBlock;
    
    public RichTextImageSpan(RichTextImage image, int layoutWidth, int layoutHeight, int indent, int marginTop) {
        _image = image;
        _lw = layoutWidth;
        _lh = layoutHeight;
        _mt = marginTop;
        _indent = indent;
    }
    
    public int getCurrentIndent() { return _indent; }
    public int getLayoutWidth() { return _lw; }
    
    public int setLimitWidth(int value) { return _limitWidth = value; }
    public int getLimitWidth() { return _limitWidth; }

    public IntBlock setInvalidateBlock(IntBlock value) { return _invalidateBlock = value; }
    public IntBlock getInvalidateBlock() { return _invalidateBlock; }
    
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Putting the whole box plus margin into the ascent, with zero descent, makes the line
        // tall enough for the image, which sits entirely above the baseline.
        if (fm != null) {
            fm.ascent = -(_lh + _mt);
            fm.descent = 0;
            
            fm.top = fm.ascent;
            fm.bottom = 0;
        }
        
        // Example: limit 300, indent 40 and layout width 400 give min(260, 400) = 260; a result
        // below zero is clamped to 0.
        if (_limitWidth > 0) {
            return Math.max(0, Math.min(_limitWidth - _indent, _lw));
        }
        
        return _lw;
    }
    
    @Override
    public void draw(Canvas canvas, final CharSequence text, final int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (_image.getImage() == null) {
            _image.getImage(new ObjectBoolBlock() {
                public void invoke(Object sender, boolean isLoaded) {
                    // Only a later load (isLoaded false) asks for a redraw; an image that was
                    // ready at once is drawn below in this same pass.
                    if (!isLoaded && getInvalidateBlock() != null) {
                        getInvalidateBlock().invoke(start);
                    }
                }
            });
        }
        
        CPImage img = _image.getImage();
        
        if (img == null || img.getImage() == null) return;
        
        final int containerWidth = _lw;
        final int containerHeight = _lh;
        final int width = img.getWidth();
        final int height = img.getHeight();
        // Fit-inside scaling: for a 200x100 box and a 400x400 image, tw = min(200, 100/400*400) =
        // 100 and th = min(100, 200/400*400) = 100, so xo = 50 and yo = 0.
        final int tw = (int)Math.round(Math.min(containerWidth, (double)containerHeight / (double)height * (double)width));
        final int th = (int)Math.round(Math.min(containerHeight, (double)containerWidth / (double)width * (double)height));
        final int xo = (int)Math.round((double)_lw / 2.0 - (double)tw / 2.0);
        final int yo = (int)Math.round((double)_lh / 2.0 - (double)th / 2.0);
        final Bitmap bmp = img.getImage();
        final Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
        // The destination is measured up from the line bottom, so yo leaves equal space above and
        // below the image inside the box.
        final Rect dst = new Rect(	(int)Math.round((double)(x + xo) + 0),
        							(int)Math.round((double)(bottom - (th + yo)) + 0),
        							(int)Math.round((double)(x + xo + tw) + 0),
        							(int)Math.round((double)(bottom - yo) + 0));
        
        canvas.drawBitmap(bmp, src, dst, paint);
    }

    private void debug(String message) {
    }
}
