/*
 * Hosts one native Android view as its only managed child and stretches it to fill this view on
 * every size change.
 */
package com.lorvotor.controls;

import android.view.View;

public class CPNativeViewDecorator extends CPViewBase
{
	private View _child;
	
	public View setChild(View value)
	{
		View old = _child;
        // Setting the same view again does nothing; null removes the current child.
        if (value != old)
        {
        	if (old != null)
        		removeView(old);

            _child = value;
            if (_child != null)
            	addView(_child);
        }
        return _child;
	}

	public View getChild()
	{
		return _child;
	}

    @Override
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        if (_child != null)
        	measureView(_child, 0, 0, w, h, 1.0);
    }
}
