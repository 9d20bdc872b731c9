/*
 * Places one content view at the origin, full width and contentHeight tall. Set contentHeight
 * before layout, because it starts at 0.
 */
package com.lorvotor.controls;

/**
 * @hide
 *
 */
public class CPModalDialogContentView extends CPView{
	CPViewBase _content;
	
	public int contentHeight;
	
	public void setContent(CPViewBase content)
	{
		_content = content;
		addView(_content);
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		if (_content != null)
		{
			measureView(_content, 0, 0, width, this.contentHeight, 1.0);
		}
	}
}
