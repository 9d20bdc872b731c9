/*
 * An Android View that hands drawing, sizing and touch handling to a ComponentProxy. onDraw passes
 * the canvas to the proxy, size changes are forwarded, and touches go through a DroidEventProxy.
 * The proxy requests a redraw through its NeedsInvalidate callback, which calls invalidate on this
 * view.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

class CustomRenderingView extends View
{
	public CustomRenderingView(Context context)
	{
		super(context);
		_context = context;

		_eventProxy = new DroidEventProxy(this);
		_proxy = new ComponentProxy(this, _eventProxy);

		// The view has not been laid out during construction, so these sizes are still zero until
		// onSizeChanged sends the real ones.
		_proxy.setWidth(getWidth());
		_proxy.setHeight(getHeight());
		_proxy.NeedsInvalidate = new NeedsInvalidateEventHandler() {
			@Override
			public void invoke()
			{
				CustomRenderingView.this.invalidate();
			}
		};
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		// The base view gets the first chance at the touch; the event is still passed on to the
		// proxy.
		boolean handled = super.onTouchEvent(evt);
		// The proxy call comes first in the OR, so it is never short-circuited and the proxy sees
		// every event.
		return _eventProxy.onTouchEvent(evt) || handled;
	}

	@Override
	protected void onDraw( android.graphics.Canvas canvas)
	{
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		_proxy.doInvalidate(canvas);
	}

	@Override
	protected void onSizeChanged( int width,  int height,  int oldWidth,  int oldHeight)
	{
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		_proxy.doSizeChanged(width, height);
	}

	/**
	 * Pushes a size to the proxy without a layout pass; the view's own size is not changed.
	 */
	public void forceSizeChanged( int width,  int height)
	{
		_proxy.doSizeChanged(width, height);
	}

	protected void onDestroy()
	{
		_proxy.destroy();
	}

	public void destroy()
	{
		_proxy.destroy();
	}

	private Context _context;
	private DroidEventProxy _eventProxy;
	private ComponentProxy _proxy;

	public RenderingContext getRenderingContext() {
		return _proxy.getRenderingContext(false);
	}

	public void deferAction( Action action,  RenderingContext renderingContext) {
		if (_proxy != null) {
			_proxy.makePending(action, renderingContext);

		}
	}

}
