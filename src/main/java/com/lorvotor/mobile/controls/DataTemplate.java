/*
 * Groups a template object of any type with the four callbacks used to draw it: a render handler,
 * a measure handler and two pass handlers. Each pair of accessors just stores or returns a field,
 * and each setter returns the value it stored.
 */
package com.lorvotor.mobile.controls;

/*package private*/ class DataTemplate
{
	private Object _originalTemplate;
	
	public Object setOriginalTemplate(Object value)
	{
		return this._originalTemplate = value;
	}
	public Object getOriginalTemplate()
	{
		return this._originalTemplate;
	}

	private DataTemplateRenderHandler _render;

	public DataTemplateRenderHandler setRender(DataTemplateRenderHandler value)
	{
		return this._render = value;
	}
	public DataTemplateRenderHandler getRender()
	{
		return this._render;
	}

	private DataTemplateMeasureHandler _measure;

	public DataTemplateMeasureHandler setMeasure(DataTemplateMeasureHandler value)
	{
		return this._measure = value;
	}
	public DataTemplateMeasureHandler getMeasure()
	{
		return this._measure;
	}

	/**
	 * The start and completion callbacks share the pass handler type and both take a
	 * DataTemplatePassInfo.
	 */
	private DataTemplatePassHandler _passStarting;

	public DataTemplatePassHandler setPassStarting(DataTemplatePassHandler value)
	{
		return this._passStarting = value;
	}
	public DataTemplatePassHandler getPassStarting()
	{
		return this._passStarting;
	}

	private DataTemplatePassHandler _passCompleted;

	public DataTemplatePassHandler setPassCompleted(DataTemplatePassHandler value)
	{
		return this._passCompleted = value;
	}
	public DataTemplatePassHandler getPassCompleted()
	{
		return this._passCompleted;
	}
}
