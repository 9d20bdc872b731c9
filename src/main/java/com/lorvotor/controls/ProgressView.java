/*
 * Draws a circular progress ring in the theme accent colour. In determinate mode it fills to a set
 * fraction; in indeterminate mode it spins a short arc, driven by a linear animation that restarts
 * itself until the view is unloaded.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

public class ProgressView extends AnimatableDrawingView{
    public ProgressView(boolean indeterminate)
    {
        _isIndeterminate = indeterminate;
        progressColor = ThemeManager.theme().getAccentColor().getColor();
    }

    public ProgressView(String contextId, boolean indeterminate)
    {
        this(indeterminate);
        _contextId = contextId;
    }

    @Override
    public AnimationType getAnimationType()
    {
        return AnimationType.LINEAR;
    }

    public int progressColor;
    double _progress;
    double _indeterminateProgress;

    boolean _isIndeterminate;

    public double animationDuration()
    {
        // Length of one animation cycle; the values passed to tick in each cycle place the
        // spinning arc.
        return 750;
    }

    public void updateProgress(double value)
    {
        if (_progress> 0)
        {
            _isIndeterminate = false;
        }
        else if (_progress < 0)
        {
            _isIndeterminate = true;
        }

        _progress = value;
    }

    @Override
    public void tick(double value)
    {
        _indeterminateProgress = value;
    }

    @Override
    public void animationComplete()
    {
        if (!this.getIsUnloaded())
        {
            this.start();
        }
    }

    @Override
    public void draw(Canvas canvas, int width, int height, Object stateObject)
    {
        double progress = _isIndeterminate ? _indeterminateProgress : _progress;

        float size = Math.min(width, height);
        // Angles start at -90, so zero progress is at the top; 0.25 gives 0, a quarter turn.
        // Indeterminate mode draws a 40-degree arc that ends at this angle.
        float angle = (float)(-90 + progress * 360);
        float startAngle = _isIndeterminate ? angle - 40 : -90;
        // Ring thickness ratio is 1 - 4/size, floored at 0.5; size 40 gives 0.9 and size 8 gives
        // 0.5.
        float ringSize = (float)Math.max(.5, 1 - (2 / (size / 2))) * 1;

        drawSlice(canvas, (width / 2) - (size / 2), (height / 2) - (size / 2), size, size, startAngle, angle, ringSize, 1, progressColor , 0, 0);
    }

    public void unload()
    {
        this.stop();
        super.unload();
    }
}
