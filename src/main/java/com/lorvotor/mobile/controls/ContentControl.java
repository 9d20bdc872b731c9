/*
 * Extends Control with two stored properties, a content object and a DataTemplate; each setter
 * stores its value with no other effect and returns it.
 */
package com.lorvotor.mobile.controls;

class ContentControl extends Control {
	private Object _content;
	 
	public Object setContent(Object value)
	{
		 _content = value;
	            
		return value;
	}
	 
    public Object getContent()
    {
		return _content;
    }
	 
	private DataTemplate _contentTemplate;
	 
	public DataTemplate setContentTemplate(DataTemplate value)
	{
		_contentTemplate = value;
		return value;
	}	            
	 
    public DataTemplate getContentTemplate()
    {
		return _contentTemplate;
    }             
}
