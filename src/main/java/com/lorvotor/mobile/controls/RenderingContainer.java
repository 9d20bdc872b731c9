package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Implementation of CustomRenderingContainer which places an internal
 * rendering view inside a floating window added through the
 * <see cref="WindowManager"/>, which handles its positioning.
 */
class RenderingContainer extends CustomRenderingContainer {

	private Context _context;
	private WindowManager _wm;
	private WindowManager.LayoutParams _params;
	private FrameLayout.LayoutParams _relativeParams = null;
	private LinearLayout _container = null;
	private CustomRenderingView _view = null;

	public RenderingContainer(Context context)
	{
		_context = context;
		_container = new LinearLayout(context);
		this._view = new CustomRenderingView(this._context);
		// The container, not the rendering view, is the content and the window root. The view
		// lives inside it from construction on.
		this.setCurrentContent(this._container);
		_wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		_params = new WindowManager.LayoutParams();
		// Width and height stay WRAP_CONTENT (-2) until setSize is called.
		_params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// A TYPE_APPLICATION window needs an activity window token, so adding it from another kind
		// of context fails.
		_params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		// A format with an alpha channel lets the floating window show transparent pixels.
		_params.format = PixelFormat.RGBA_8888;
		// the window is popped up without a fade
		_params.windowAnimations = android.R.style.Animation_Translucent;
		_params.setTitle("PointerToolTip");
		// the window neither takes focus nor receives touches
		_params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
			| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
			| WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		_container.setLayoutParams(_params);
		_container.addView(this._view);
	}

	public RenderingContext getRenderingContext()
	{
		return this._view.getRenderingContext();
	}

	public void ensureRefreshed()
	{
		super.ensureRefreshed();
		this._view.invalidate();
	}

	protected void destroyCore()
	{
		this.ensureHidden();
		this._view.destroy();
	}

	protected void ensureHiddenCore()
	{
		if (_container != null && _container.getParent() != null)
		{
			// make sure the rendering context resources are released before the window is removed.
			if (_view != null)
				_view.destroy();
			// Failures from removeView are ignored, so hiding never throws.
			try {
				this._wm.removeView(this._container);
			} catch (Exception ex) {
				
			}
		}
	}

	protected void ensureShownCore()
	{
		if (this._view != null && this._container.getParent() == null)
		{
			try {
				this._wm.addView(this._container, this._params);
			} catch (Exception ex) {
				
			}
			if (this.getIsPositionRelative())
				updateRelativePosition(this.getCurrentPosition().getX(), this.getCurrentPosition().getY());
			else
				updatePosition(this.getCurrentPosition().getX(), this.getCurrentPosition().getY());
		}
	}

	protected void updatePositionCore(double x, double y)
	{
		final View view = this._view;
		// TOP|LEFT gravity makes x and y pixel offsets from the top-left corner. The casts
		// truncate, so 10.7 becomes 10.
		_params.gravity = Gravity.TOP | Gravity.LEFT;
		_params.x = (int)x;
		_params.y = (int)y;

		// While detached, the coordinates are only stored in _params and take effect when the
		// window is added.
		if (view != null && this._container.getParent() != null)
			this._wm.updateViewLayout(this._container, _params);
	}

	public void setSize(int width, int height)
	{
		// The container's layout params and the window params are both set, so the container and
		// the window agree on the size.
		final ViewGroup.LayoutParams lp = this._container.getLayoutParams();
		lp.width = width;
		lp.height = height;
		this._container.setLayoutParams(lp);

		this._params.width = width;
		this._params.height = height;

		// only update the window layout once the window has been shown
		if (this._container != null && this._container.getParent() != null && this.getIsOpen())
			this._wm.updateViewLayout(this._container, _params);

		// The view receives the size directly rather than waiting for a layout pass.
		if (this._container != null && this._view != null)
			this._view.forceSizeChanged(width, height);
	}

	public void deferAction(Action value, RenderingContext context)
	{
		if (this._view != null)
			this._view.deferAction(value, context);
	}

	/**
	 * Before setSize this reports -2 by -2, the WRAP_CONTENT value.
	 */
	public Size getDesiredSize()
	{
		// the desired size is the explicitly set width and height of the window.
		return new Size(this._params.width, this._params.height);
	}


	protected Object updateContentCore(Object oldContent, Object newContent, CustomContentUpdateInfo updateInfo)
	{
		// the container always remains the current content; incoming values are ignored.
		return this._container;
	}

	protected void updateRelativePositionCore(double x, double y) {
		// The params are created once and reused. The margins are truncated pixel offsets.
		if (this._relativeParams == null)
			this._relativeParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		this._relativeParams.leftMargin = (int)x;
		this._relativeParams.topMargin = (int)y;
		View content = (View)this.getCurrentContent();
		// Applied only when the content is attached. Otherwise the margins are kept for a later
		// call.
		if (content != null && content.getParent() != null)
			content.setLayoutParams(this._relativeParams);
	}
	
}
