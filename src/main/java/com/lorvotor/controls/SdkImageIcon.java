/*
 * Icon that carries a bitmap instead of path data, giving its PathIcon base zero size and an empty
 * path list.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class SdkImageIcon extends PathIcon
{
	private Bitmap _source;

    public SdkImageIcon(Bitmap source)
	{
        super(0, 0, new ArrayList());

        _source = source;
    }
	
    public Bitmap getSource()
	{
        return _source;
    }
}
