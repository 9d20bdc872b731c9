/*
 * Android tooltip container that hosts child custom contents in one view group and shows that
 * group as its own non-focusable, non-touchable window through the WindowManager. ensureView
 * creates the view lazily, either from an optional adapter or as a vertical LinearLayout, and it
 * always gets a white background with a black border. Adding, inserting and removing children
 * keeps _content and the view group's children in the same order. Showing attaches the window and
 * then applies either the absolute window position or the relative layout margins.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

class ChartCompositeToolTipContent extends CompositeCustomContent {

    private Context _context = null;
    private FrameLayout.LayoutParams _relativeParams = null;
    /**
     * Child contents in the same order as the view group's children; removal and lookup by index
     * rely on the two matching.
     */
    List<BaseCustomContent> _content = new ArrayList<BaseCustomContent>();
    private ViewGroup _view;
    private GradientDrawable _shape;
    private WindowManager _wm;
    /**
     * Shared by addView and by absolute position updates, which change gravity, x and y on this
     * object directly.
     */
    private android.view.WindowManager.LayoutParams _params;
    private Point _screenSize;
    private ChartToolTipContainerAdapter _adapter;

    public ChartCompositeToolTipContent(Context context) {
        super();
        this._context = context;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        shape.setStroke(1, Color.BLACK);
        this._shape = shape;
        
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        _wm = wm;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.windowAnimations = android.R.style.Animation_Translucent;
        params.format = PixelFormat.RGBA_8888;
        params.setTitle("ToolTip");
        // Not focusable and not touchable, so the tooltip window does not take key or touch input.
        params.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        _params = params;
        _screenSize = new Point();

        // Display.getSize arrived in API 13; older versions use getWidth and getHeight instead.
        if (Build.VERSION.SDK_INT >= 13) {
            wm.getDefaultDisplay().getSize(_screenSize);
        } else {
            _screenSize.x = wm.getDefaultDisplay().getWidth();
            _screenSize.y = wm.getDefaultDisplay().getHeight();
        }
    }
    
    public ChartToolTipContainerAdapter getAdapter()
    {
    	return _adapter;
    }
    
    public ChartCompositeToolTipContent(ChartToolTipContainerAdapter adapter, Context context)
    {
    	this(context);
    	this._adapter = adapter;
    	this._context = context;
    }

    /**
     * With an adapter, the data context is wrapped in an IgaDataContext and the adapter's view is
     * kept only when it is a ViewGroup; otherwise a new LinearLayout is built. Without an adapter,
     * a non-null existing view is kept unchanged apart from its background.
     */
    public View updateContentView(DataContext context, View existingView, CustomContentUpdateInfo state) {

    	if (_adapter != null)
    	{
    		IgaDataContext newContext = new IgaDataContext();
    		newContext._provideImplementation(context);
    		View adaptedView = _adapter.getView(newContext, existingView, state);
    		// only view groups can host the child contents
    		if (adaptedView instanceof ViewGroup)
    			existingView = adaptedView;
    		else
    			existingView = null;
    	}

        if (existingView == null) {
            LinearLayout l = new LinearLayout(_context);
            existingView = l;
            l.setBackgroundColor(Color.WHITE);
            l.setOrientation(LinearLayout.VERTICAL);
        }
        if (existingView != null) {
            // setBackground exists from API 16 and setBackgroundDrawable is used before that;
            // every view built here shares the same drawable instance.
            if (Build.VERSION.SDK_INT >= 16) {
                existingView.setBackground(_shape);
            } else {
                existingView.setBackgroundDrawable(_shape);
            }
        }
        return existingView;
    }

    /**
     * Builds the view only once; the child and window operations below call this first so that
     * _view is set before it is used.
     */
    private void ensureView() {
        if (_view == null) {
            _view = (ViewGroup) updateContentView(null, _view, new CustomContentUpdateInfo());
        }
    }

    @Override
    public Size getDesiredSize() {
        View nativeView = (View)getNativeContent();
        if(nativeView != null)
        {
            if (nativeView.getLayoutParams() == null) {
                nativeView.setLayoutParams(_params);
            }
            if (Build.VERSION.SDK_INT >= 13) {
                _wm.getDefaultDisplay().getSize(_screenSize);
            } else {
                _screenSize.x = _wm.getDefaultDisplay().getWidth();
                _screenSize.y = _wm.getDefaultDisplay().getHeight();
            }
            nativeView.measure(MeasureSpec.makeMeasureSpec(_screenSize.x, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(_screenSize.y, MeasureSpec.AT_MOST));
            int width = nativeView.getMeasuredWidth();
            int height = nativeView.getMeasuredHeight();

            return new Size(width, height);
        }
        else
        {
            return new Size(0,0);
        }
    }

    @Override
    protected void addChildContentCore(BaseCustomContent child) {
        ensureView();
        // A child that is already present is ignored, so adding it twice does not add its view
        // twice.
        if (!_content.contains(child)) {
            _content.add(child);
            View v = (View) child.getNativeContent();
            _view.addView(v);
        }
    }

    @Override
    protected void destroyCore() {
        ensureHidden();
    }

    @Override
    public Object getNativeContent() {
        ensureView();
        return _view;
    }

    @Override
    protected void ensureHiddenCore() {
        ensureView();
        // A parent means the view is attached as a window; the check avoids removing a view that
        // was never added.
        if (_view != null && _view.getParent() != null) {
            _wm.removeView(_view);
        }
    }

    @Override
    protected void ensureShownCore() {
        ensureView();
        if (_view != null && _view.getParent() == null) {

            try
            {
                _wm.addView(_view, _params);
            }
            catch(Exception e)
            {
            }

            // The current position is applied after attaching, because updates made while the
            // tooltip was hidden never reached a window.
            if(getIsPositionRelative())
            	updateRelativePosition(getCurrentPosition().getX(), getCurrentPosition().getY());
            else
            	updatePosition(getCurrentPosition().getX(), getCurrentPosition().getY());
        }
    }

    @Override
    protected void removeChildContentCore(BaseCustomContent child) {
        ensureView();
        _content.remove(child);
        View v = (View)child.getNativeContent();
        _view.removeView(v);
    }

    @Override
    protected void removeChildContentAtIndexCore(int index) {
        ensureView();
        // Removes at the same index from both the list and the view group, relying on the two
        // staying in step.
        _content.remove(index);
        _view.removeViewAt(index);
    }

    @Override
    protected void insertChildContentAtIndexCore(BaseCustomContent child, int index) {
        ensureView();
        _content.add(index, child);
        View v = (View)child.getNativeContent();
        _view.addView(v, index);
    }

    @Override
    protected BaseCustomContent getChildContentAtIndexCore(int index) {
        ensureView();
        return _content.get(index);
    }

    @Override
    protected int getChildContentCountCore() {
        return _content.size();
    }

    @Override
    protected void updatePositionCore(double x, double y) {
        ensureView();
        // LEFT and TOP gravity makes x and y offsets from the top-left corner; the int cast
        // truncates, so 120.7 becomes 120.
        _params.gravity = Gravity.LEFT | Gravity.TOP;
        _params.x = (int)x;
        _params.y = (int)y;
        // While hidden, only the stored parameters change, and addView picks them up on the next
        // show.
        if (_view != null && _view.getParent() != null) {
            _wm.updateViewLayout(_view, _params);
        }
    }

    @Override
    protected void updateRelativePositionCore(double x, double y) {
        ensureView();
        // The params are created only once, so only the first call sets the margins and later
        // coordinates are ignored; those margins reach the view only if it is already attached at
        // that first call.
        if (_relativeParams == null) {
            _relativeParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            _relativeParams.leftMargin = (int)x;
            _relativeParams.topMargin = (int)y;
            if (_view != null && _view.getParent() != null) {
                _view.setLayoutParams(_relativeParams);
            }
        }
    }
}
