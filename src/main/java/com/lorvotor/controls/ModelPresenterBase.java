/*
 * Base for presenters that mirror an XPlatModelBase onto one Android view. Each model update is
 * forwarded to the two-argument hook with a flag that is true only on the first call, and the
 * view's alpha is then synced when opacity is marked dirty. Recycling shows the view and removal
 * hides it, both through the subclass's setIsHidden.
 */
package com.lorvotor.controls;

import android.view.View;

abstract class ModelPresenterBase implements IXPlatModelPresenter
{
	private boolean _isFirstUpdate = true;

	private View _element;								 
	private View setElement(View element)
	{				
		_element = element;
		return element;
	}					        	           
	public View getElement()
	{				
		return _element;
	}
	
	public ModelPresenterBase(View element)
	{
		setElement(element);
	}
	
	abstract public CPViewCore getParent();
								        	           
	@Override
	public Object getNativeView()
	{
		return getElement();
	}
						
	@Override
	public void modelUpdated(XPlatModelBase model)
	{
		// The flag is passed before it is cleared, so only the first update sees true.
		this.modelUpdated(model, _isFirstUpdate);	
		_isFirstUpdate = false;
		// Alpha is touched only when opacity is dirty, with the double narrowed to float.
		if (model.isDirtyById(XPlatModelBase.opacityPropertyId))
			getElement().setAlpha((float)model.getOpacity());
	}	
	
	@Override
	public void onModelRecycled(XPlatModelBase model)
	{
		this.setIsHidden(false);
	}
	
	@Override
	public void onModelRemoved(XPlatModelBase model)
	{
		this.setIsHidden(true);
	}
	
	abstract protected void setIsHidden(boolean value);

	protected void modelUpdated(XPlatModelBase model, boolean isFirstUpdate)
	{

	}
}
