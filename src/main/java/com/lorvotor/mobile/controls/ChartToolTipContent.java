/*
 * Shows a tooltip view either as a floating window through the WindowManager or, in relative mode,
 * by setting margins on frame layout parameters. The base class supplies the current content and
 * position. The core hooks add the view to the window manager when it has no parent, remove it
 * when it has one, and move it with window coordinates or margins. Content comes from handing the
 * data to the optional adapter. The desired size comes from measuring the view against the screen
 * size.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Represents the content of a tooltip.
 */
class ChartToolTipContent extends CustomContent 
{
	private static int title;
	private FrameLayout.LayoutParams _relativeParams = null;
	private Context _context = null;
	private WindowManager _wm;
	private WindowManager.LayoutParams _params;
	private android.graphics.Point _screenSize = new android.graphics.Point();


	public ChartToolTipContent(Context context)
	{
		_context = context;
		_wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// The window wraps its content and is neither touchable nor focusable, so touches and key
		// input go to the windows beneath it.
		_params = new WindowManager.LayoutParams();
		_params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		_params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		_params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		_params.setTitle("ToolTip");
		_params.format = PixelFormat.RGBA_8888;
		_params.windowAnimations = android.R.style.Animation_Translucent;
		_params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | 
						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | 
		                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

		android.graphics.Point screenSize = new android.graphics.Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			// Display.getSize is only available from API 13
			_wm.getDefaultDisplay().getSize(_screenSize);
		}
		else {
			_screenSize.x = _wm.getDefaultDisplay().getWidth();
			_screenSize.y = _wm.getDefaultDisplay().getHeight();
		}			
	}

	/**
	 *  Represents the adapter used to bind objects to the tooltip view.
	 */
	public ChartToolTipAdapter getAdapter()
	{
		return this._adapter;
	}

	/**
	 * Stays null when the context-only constructor is used; updateContentView then returns the
	 * current view unchanged.
	 */
	private ChartToolTipAdapter _adapter = null;

	/**
	 *  Initializes a new instance of the {@link ChartToolTipContent} class.
	 @param adapter
	 */
	public ChartToolTipContent(ChartToolTipAdapter adapter, Context context)
	{
		this(context);
		_adapter = adapter;
	}

	@Override
	protected void updatePositionCore(double x, double y)
	{
		final View coreView = (View)this.getCurrentContent();
		if (coreView != null)
		{
			// Nothing moves while the view is detached; ensureShownCore applies the stored
			// position right after attaching it.
			if (coreView.getParent() != null)
			{
				if (this.getIsPositionRelative())
				{
					// Relative mode uses the stored current position, not the x and y arguments.
					this.updateRelativePosition(this.getCurrentPosition().getX(), this.getCurrentPosition().getY());
				}
				else
				{

					// Coordinates count from the top-left corner, and the int casts truncate, so
					// 12.7 becomes 12.
					_params.gravity = Gravity.TOP | Gravity.LEFT; 
					_params.x = (int) x;
					_params.y = (int) y;

					// Any window manager failure is discarded, and the window stays where it was.
					try {
						_wm.updateViewLayout(coreView, _params);
					}
					catch (Exception ex)
					{
					}
				}
			}
		}
	}


	@Override
	protected Object updateContentCore(Object data, Object currentContent, CustomContentUpdateInfo updateInfo)
	{
		IgaDataContext context = (IgaDataContext)data;
		View view = (View)currentContent;

		return this.updateContentView(context, view, updateInfo);
	}


	/**
	 *  Returns the current tooltip view.
	 */
	public View updateContentView(IgaDataContext data, View currentView, CustomContentUpdateInfo updateInfo)
	{
		View view = currentView;
		if (this._adapter != null)
		{
			view = this._adapter.getView(data, currentView, updateInfo);
		}
		return view;
	}

	@Override
	protected void ensureHiddenCore()
	{
		View coreView = (View) this.getCurrentContent();
		if (coreView != null)
		{
			if (coreView.getParent() != null)
			{

				try {
					_wm.removeView(coreView);
				}
				catch (Exception ex)
				{
				}

			}
		}
	}

	@Override
	protected void ensureShownCore()
	{
		View coreView = (View) this.getCurrentContent();
		if (coreView != null)
		{
			// Adding only when the view has no parent means an attached view is never added a
			// second time.
			if (coreView.getParent() == null)
			{
				try {
					_wm.addView(coreView, _params);
				}
				catch (Exception ex)
				{
				}

				// Positioning runs only after the add, because updatePositionCore does nothing for
				// a view without a parent.
				this.updatePosition(this.getCurrentPosition().getX(), this.getCurrentPosition().getY());
			}
		}
	}

	@Override
	protected void destroyCore()
	{
		this.ensureHidden();
	}


	@Override
	public Size getDesiredSize()
	{
		View coreView = (View) this.getCurrentContent();
		if (coreView != null)
		{

			// only way to compute desired width and height regardless of parent properties
			if (coreView.getLayoutParams() == null)
				coreView.setLayoutParams(_params);


			// The screen size is read again on each call, so a changed display size is picked up
			// before measuring.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				_wm.getDefaultDisplay().getSize(_screenSize);
			}
			else {
				_screenSize.x = _wm.getDefaultDisplay().getWidth();
				_screenSize.y = _wm.getDefaultDisplay().getHeight();
			}
			// AT_MOST lets the view choose any size up to the full screen, so the result is its
			// wrap-content size capped at the screen size.
			coreView.measure(View.MeasureSpec.makeMeasureSpec(_screenSize.x, 
					View.MeasureSpec.AT_MOST), 
					View.MeasureSpec.makeMeasureSpec(_screenSize.y, 
							View.MeasureSpec.AT_MOST));
			int width = coreView.getMeasuredWidth();
			int height = coreView.getMeasuredHeight();

			return new Size(width, height);
		}
		// With no content the desired size is zero by zero.
		return new Size(0, 0);
	}



	@Override
	protected void updateRelativePositionCore(double x, double y)
	{

		// One FrameLayout params object is created on first use and reused. Its margins are
		// updated even while the view is detached, but they are applied only to an attached view.
		if (_relativeParams == null)
		{
			_relativeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		}
		_relativeParams.leftMargin = (int) x;
		_relativeParams.topMargin = (int) y;
		final View coreView = (View)this.getCurrentContent();
		if (coreView != null)
		{
			if (coreView.getParent() != null)
			{
				coreView.setLayoutParams(_relativeParams);
			}
		}
	}
}
