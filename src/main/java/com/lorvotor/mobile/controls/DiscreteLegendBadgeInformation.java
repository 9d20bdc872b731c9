package com.lorvotor.mobile.controls;

/**
 * The badge container a discrete legend item draws its badge into, kept with the rendering
 * context of that container.
 */
class DiscreteLegendBadgeInformation
{
	private CustomRenderingContainer _badge;
	private RenderingContext _context;

	public CustomRenderingContainer setBadge(CustomRenderingContainer value)
	{
		_badge = value;
		return value;
	}

	public CustomRenderingContainer getBadge()
	{
		return _badge;
	}

	public RenderingContext setContext(RenderingContext value)
	{
		_context = value;
		return value;
	}

	public RenderingContext getContext()
	{
		return _context;
	}
}
