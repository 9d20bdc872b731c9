/*
 * Rendering message carrying a template name and its data template. Both must be set before
 * toString, which calls toString on each of them.
 */
package com.lorvotor.mobile.controls;

class TemplateChangedMessage extends RenderingMessage
{
	private String _templateName;
	public String setTemplateName(String value)
	{
		this._templateName = value;
		return value;
	}
	public String getTemplateName()
	{
		return this._templateName;
	}
	
	private DataTemplate _template;
	public DataTemplate setTemplate(DataTemplate value)
	{
		this._template = value;
		return value;
	}
	public DataTemplate getTemplate()
	{
		return this._template;
	}
	
	public String toString()
	{
		return "TemplateChangedMessage[" + this.getTemplateName().toString() + ", " + this.getTemplate().toString() + "]";
	}
}
