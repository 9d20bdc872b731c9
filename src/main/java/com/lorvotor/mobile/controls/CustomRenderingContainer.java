/*
 * Extends the content holder with rendering hooks: subclasses supply the rendering context, sizing
 * and deferred actions, while ensureRefreshed and ensureRenderContextReady do nothing unless
 * overridden. The skip-detach-cleanup flag is only stored here.
 */
package com.lorvotor.mobile.controls;

abstract class CustomRenderingContainer extends CustomContent
{

	private boolean _skipDetachCleanup = false;

	public boolean setSkipDetachCleanup( boolean value)
	{
		_skipDetachCleanup = value;
		return value;
	}

	public boolean getSkipDetachCleanup()
	{
		return _skipDetachCleanup;
	}

	public abstract RenderingContext getRenderingContext();

	public abstract void setSize( int width,  int height);

	public void ensureRefreshed()
	{
	}

	public void ensureRenderContextReady()
	{
	}

	public abstract void deferAction( Action action,  RenderingContext context);
}
