/*
 * Gives a view a solid fill, an optional border, a corner radius and a drop shadow, drawn with
 * GradientDrawables. The fill sits in a LayerDrawable shared by the view and a hidden
 * shadow-background child. The border is drawn by a second GradientDrawable on a separate child
 * view, created the first time a positive width is set. setup must run before any setter, since
 * they all write into the drawables and children it creates. The corner radius goes to both
 * drawables and the shadow view and also clips the canvas. addShadow reveals the shadow children,
 * which sizeChanged places around the bounds.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base view with background color, border, corner radius and shadow support.
 */
public class CPView extends CPViewBase
{
    public CPView() { }

    public CPView(String contextId) { super(contextId); }


    private int _backgroundColor;
    GradientDrawable _bgv;
    GradientDrawable _otherBgv;
    LayerDrawable _layerDrawable;
    int _borderColor;
    /**
     * -1 means no border; updateStroke treats it as the off state.
     */
    int _borderWidth;
    /**
     * Created lazily by updateStroke and brought to the front in sizeChanged so the stroke draws
     * over the other children.
     */
    View _borderView;
    CPViewBase _shadowBackgroundView;
    CPShadowView _shadowView;
    @Override
    public void setup()
    {
        super.setup();
        _shadowView = new CPShadowView();
        _shadowView.setIsHidden(true);
        addView(_shadowView);
        _shadowBackgroundView = new CPViewBase();
        _shadowBackgroundView.setIsHidden(true);
        addView(_shadowBackgroundView);
        _borderColor = 0;
        // Starts with no border, so a color alone shows nothing until setBorderWidth is called.
        _borderWidth = -1;


        _bgv = new GradientDrawable();
        _otherBgv = new GradientDrawable();
        _layerDrawable = new LayerDrawable(new Drawable[]{_bgv});

        // setBackground exists only from API 16, so below that the drawables are never attached.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(_layerDrawable);
            _shadowBackgroundView.setBackground(_layerDrawable);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor)
    {
        _backgroundColor = backgroundColor;
        _bgv.setColor(_backgroundColor);
        RefreshBackgrounds();
    }

    /**
     * Detaches and then reattaches the same LayerDrawable on both views after its fill or stroke
     * changes.
     */
    private void RefreshBackgrounds(){
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(null);
            _shadowBackgroundView.setBackground(null);
            setBackground(_layerDrawable);
            _shadowBackgroundView.setBackground(_layerDrawable);
        }
    }
    @Override
    public int getBackgroundColor()
    {
        return _backgroundColor;
    }


    /**
     * Gets border width.
     *
     * @return the border width
     */
    public int getBorderWidth()
    {
        return _borderWidth;
    }

    /**
     * Sets border width.
     *
     * @param value the value
     */
    public void setBorderWidth(int value)
    {
        _borderWidth = value;
        updateStroke();
    }

    /**
     * Gets border color.
     *
     * @return the border color
     */
    public int getBorderColor()
    {
        return _borderColor;
    }

    /**
     * Sets border color.
     *
     * @param value the value
     */
    public void setBorderColor(int value)
    {
        _borderColor = value;
       updateStroke();
    }

    /**
     * A width above 0 creates the border view once. Any width other than -1 strokes both drawables
     * and shows the border view if it exists. -1 clears both strokes and hides the view. Example:
     * setBorderWidth(2) creates the view and strokes both drawables 2 px wide in _borderColor, and
     * a later setBorderWidth(-1) hides it again. Width 0 applies a zero stroke but creates no
     * view.
     */
    private void updateStroke(){
        if (_borderView == null && _borderWidth > 0) {
            this._borderView = new View(getContext());
            this.addView(_borderView);
            if (Build.VERSION.SDK_INT >= 16) {
               _borderView.setBackground(_otherBgv);
            }
        }

        if (_borderWidth  != -1){
            _bgv.setStroke(_borderWidth, _borderColor);
            _otherBgv.setStroke(_borderWidth, _borderColor);

            if (_borderView != null){
                _borderView.setVisibility(View.VISIBLE);
                RefreshBackgrounds();
            }
        }else if (_borderWidth == -1 && _borderView != null){
            _bgv.setStroke(0, 0);
            _otherBgv.setStroke(0, 0);
            _borderView.setVisibility(View.INVISIBLE);
        }
    }

    double _cornerRadius;

    /**
     * Gets corner radius.
     *
     * @return the corner radius
     */
    public double getCornerRadius()
    {
        return _cornerRadius;
    }

    /**
     * Sets corner radius.
     *
     * @param value the value
     */
    public void setCornerRadius(double value)
    {
        _cornerRadius = value;

        _bgv.setCornerRadius((float)value);
        _otherBgv.setCornerRadius((float)value);
        // The shadow view is given the same radius as the fill.
        _shadowView.shadowCornerRadius = (float)value;

    }

    @Override
    public void setAlpha(float value){
        int tempShadowColor = _shadowView.shadowColor;

        super.setAlpha(value);
    }


    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // Any shadow color other than -1 turns off child clipping in the parent, which is cast to
        // ViewGroup, so drawing can extend past this view's bounds.
        if (_shadowView.shadowColor != -1)
        {
            ((ViewGroup)this.getParent()).setClipChildren(false);
        }

        measureView(_shadowBackgroundView, 0,0, width,height, 1d);
        // The shadow view grows by twice viewOffset on every side: with viewOffset 10 it sits at
        // (-20, -20) and measures width + 40 by height + 40.
        int offset = _shadowView.viewOffset * 2;
        measureView(_shadowView, -offset, - offset, width +  (offset * 2),height + (offset * 2), 1d);

        if (_borderView != null) {
            // Raised above the other children so the border covers them.
            _borderView.bringToFront();
            measureView(_borderView, 0,0, width,height, 1d);
        }
    }

@Override
protected void AddPathToDrawing(Canvas canvas, float width, float height)
{
    // The canvas is clipped only for a positive radius, and the rounded rectangle uses the same
    // radius as the drawables.
    if ((float)_cornerRadius > 0) {
        Path path = new Path();
        path.addRoundRect(0f, 0f, width, height, (float)_cornerRadius, (float)_cornerRadius, Path.Direction.CW);
        canvas.clipPath(path);
    }

}



    /**
     * blurRadius and yOffset pass through densify for the view offset and the Y offset, while
     * shadowBlur keeps the raw blurRadius. render(false) redraws the shadow with the new values.
     */
    public void addShadow(int color, int yOffset, int blurRadius){
        this._shadowBackgroundView.setIsHidden(false);
        this._shadowView.setIsHidden(false);
        this._shadowView.viewOffset = NativeUIUtility.utility().densify(blurRadius);
        this._shadowView.shadowColor = color;
        this._shadowView.shadowBlur = blurRadius;
        this._shadowView.shadowOffsetY = NativeUIUtility.utility().densify(yOffset);
        this._shadowView.render(false);
    }

}
