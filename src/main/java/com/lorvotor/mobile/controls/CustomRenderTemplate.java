/*
 * Adapts internal data-template callbacks to a public measure, render and pass API. Each internal
 * method wraps the incoming info and calls the matching public method. Each wrapper is created
 * once and then re-pointed with setInner. A subclass that keeps a wrapper past the call will see
 * its contents change on the next call.
 */
package com.lorvotor.mobile.controls;

public abstract class CustomRenderTemplate
{
	void internalMeasure(DataTemplateMeasureInfo info)
	{
		if (_measureWrapper == null)
		{
			// The constructor already sets the inner info, so the setInner below repeats it on
			// first use; on later calls it is the step that refreshes the cached wrapper.
			_measureWrapper = new CustomRenderTemplateMeasureInfo(info);
		}
		_measureWrapper.setInner(info);
		measure(_measureWrapper);
	}

	public abstract void measure(CustomRenderTemplateMeasureInfo info);

	void internalRender(DataTemplateRenderInfo info)
	{
		if (_renderWrapper == null)
		{
			_renderWrapper = new CustomRenderTemplateRenderInfo(info);
		}
		_renderWrapper.setInner(info);
		render(_renderWrapper);
	}

	public abstract void render(CustomRenderTemplateRenderInfo info);

	void internalStartPass(DataTemplatePassInfo info)
	{
		if (_startPassWrapper == null)
		{
			_startPassWrapper = new CustomRenderTemplatePassInfo(info);
		}
		_startPassWrapper.setInner(info);
		startPass(_startPassWrapper);
	}

	public void startPass(CustomRenderTemplatePassInfo info)
	{
	}

	void internalEndPass(DataTemplatePassInfo info)
	{
		if (_endPassWrapper == null)
		{
			// Start and end passes use separate wrappers, so endPass never re-points the object
			// that was handed to startPass.
			_endPassWrapper = new CustomRenderTemplatePassInfo(info);
		}
		_endPassWrapper.setInner(info);
		endPass(_endPassWrapper);
	}

	public void endPass(CustomRenderTemplatePassInfo info)
	{
	}

	private CustomRenderTemplateMeasureInfo _measureWrapper;

	private CustomRenderTemplateRenderInfo _renderWrapper;

	private CustomRenderTemplatePassInfo _startPassWrapper;

	private CustomRenderTemplatePassInfo _endPassWrapper;
}
