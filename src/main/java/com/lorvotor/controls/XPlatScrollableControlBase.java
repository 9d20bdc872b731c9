/*
 * Adds scrolling state on top of the control base: pending left and top scroll offsets and a
 * viewport manager. Relative scrolls are applied through that manager, and setting a viewport
 * clears both pending offsets.
 */
package com.lorvotor.controls;

/**
 * A base class for scrollable controls. 
 */
abstract class XPlatScrollableControlBase extends XPlatControlBase
{
	private int _pendingLeftScroll;
	protected int setPendingLeftScroll(int value)
	{
		_pendingLeftScroll = value;
		return value;
	}
	protected int getPendingLeftScroll()
	{
		return _pendingLeftScroll;
	}

	private int _pendingTopScroll;
	protected int setPendingTopScroll(int value)
	{
		_pendingTopScroll = value;
		return value;
	}
	protected int getPendingTopScroll()
	{
		return _pendingTopScroll;
	}

	private IXPlatViewportManager _viewportManager;
	public IXPlatViewportManager setViewportManager(IXPlatViewportManager value)
	{
		_viewportManager = value;
		return value;
	}
	public IXPlatViewportManager getViewportManager()
	{
		return _viewportManager;
	}

	public XPlatScrollableControlBase()
	{
		// -1 marks that no scroll is pending.
		setPendingLeftScroll(-1);
		setPendingTopScroll(-1);
	}

	/**
	 * Turns a relative offset into an absolute viewport position: a visible region starting at x
	 * 100 with an x offset of 20 moves the viewport's left edge to 120. The int casts truncate
	 * toward zero, and a viewport manager must be set first.
	 */
	public void performScrollOffset(double x, double y)
	{
		double left = getModel().getActualVisibleRegionX();
		left += x;
		double top = getModel().getActualVisibleRegionY();
		top += y;

		getViewportManager().moveViewportTo((int)left, (int)top);
	}

	public void setViewport(double originX, double originY, double viewportWidth, double viewportHeight)
	{
		// An explicit viewport replaces any scroll still pending, so both offsets go back to -1
		// before the base class applies it.
		setPendingLeftScroll(-1);
		setPendingTopScroll(-1);

		super.setViewport(originX, originY, viewportWidth, viewportHeight);
	}

}
