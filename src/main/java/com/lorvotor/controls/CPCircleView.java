/*
 * A view whose corner radius is reset to half its larger side on every resize, so a square view
 * renders as a circle.
 */
package com.lorvotor.controls;

public class CPCircleView extends CPView
{
    public CPCircleView() { }

    public CPCircleView(String contextId) { super(contextId); }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        this.setCornerRadius(Math.max(width, height) / 2.0);
    }
}
