/*
 * Icon view that shows an SdkImageIcon's bitmap in a child image view instead of drawing paths.
 * Its setup, render and draw methods do nothing.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class SdkImageIconView extends PathIconView
{
    // region Fields
	private CPImageView _img;
    // endregion 

	public SdkImageIconView(String contextId)
	{
        super(contextId);

        _img = new CPImageView(contextId);
        addView(_img);
    }
	
    @Override
    public void setup()
	{
    }
	
	@Override
	public void render(boolean invalidate)
	{
    }
	
    @Override
    public void sizeChanged(int width, int height)
	{
        // The image view is sized to fill the whole view.
        measureView(_img, 0, 0, width, height);
    }
	
    @Override
    public void draw(Canvas canvas, int width, int height, Object drawStyle)
    {
    	
    }

    @Override
    public void setIcon(PathIcon value)
	{
        super.setIcon(value);

        // Icons of any other type still go to the base class but leave the image unchanged.
        if (value instanceof SdkImageIcon)
        {
	        Bitmap source = ((SdkImageIcon)value).getSource();
	        _img.setImage(source);    
        }
    }

}
