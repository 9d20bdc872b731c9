/*
 * Shows child content in its own overlay window, added through the WindowManager instead of inside
 * the chart's view tree. The children's native views sit in a FrameLayout wrapped by a transparent
 * LinearLayout, and _content mirrors the frame's child order so index-based calls act on the same
 * item in both. ensureShownCore adds the window, then places it either by window coordinates or by
 * frame margins. ensureHiddenCore removes it on a posted runnable, destroyCore only hides it, and
 * getDesiredSize measures the content against the current display size.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A composite custom content that places the container child in a popup relative to the chart
 */
class ChartRelativeToolTipContainer extends CompositeCustomContent
{
    private Context _context = null;

    // visible view over chart
    private LinearLayout _view;

    private FrameLayout _frame;

    // window manager for overlays
    private WindowManager _wm;

    // custom layout parameters
    private WindowManager.LayoutParams _params;
    /**
     * Created lazily on the first relative positioning and then reused.
     */
    private FrameLayout.LayoutParams _relativeParams = null;

    // screen size
    android.graphics.Point _screenSize;

    /**
     * Keeps the same order as the frame's children, so an index in this list is also the frame
     * child index.
     */
    List<BaseCustomContent> _content = new ArrayList<BaseCustomContent>();

    /**
     * Default constructor
     *
     * @param context The context used to create the views and obtain the window manager
     */
    public ChartRelativeToolTipContainer(Context context)
    {
        super();
        _context = context;

        // create view
        _view = new LinearLayout(_context);

        // create frame
        _frame = new FrameLayout(_context);
        // The frame is the layout's only child, so the single view added to the window carries all
        // child content.
        _view.addView(_frame);

        // set view transparency
        _view.setBackgroundColor(Color.TRANSPARENT);

        // get windows manager
        _wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        // setup layout parameters
        _params = new WindowManager.LayoutParams();
        _params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        _params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        _params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        _params.windowAnimations = android.R.style.Animation_Translucent;
        _params.format = PixelFormat.RGBA_8888;
        _params.setTitle("ToolTip");
        // Not focusable and not touchable, so key and touch input go to the windows behind, such
        // as the chart. NO_LIMITS lets the tooltip extend past the screen edges.
        _params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        // detect current screen size
        _screenSize = new android.graphics.Point();
        // Display.getSize needs API 13 or later; older versions read width and height separately.
        if (Build.VERSION.SDK_INT >= 13)
        {
            _wm.getDefaultDisplay().getSize(_screenSize);
        }
        else
        {
            _screenSize.x = _wm.getDefaultDisplay().getWidth();
            _screenSize.y = _wm.getDefaultDisplay().getHeight();
        }
    }

    @Override
    protected void addChildContentCore(BaseCustomContent item)
    {
        // Skips items that are already present, so the same native view is never added to the
        // frame twice.
        if (!_content.contains(item))
        {
            _content.add(item);
            _frame.addView((View)item.getNativeContent());
        }
    }

    @Override
    protected void destroyCore()
    {
        ensureHidden();
    }

    @Override
    public Object getNativeContent()
    {
        return _view;
    }

    @Override
    public Size getDesiredSize()
    {
        View v = (View)getNativeContent();
        if (v != null)
        {
            // ensure view properties
            if (v.getLayoutParams() == null)
            {
                // Gives a view that has no layout params the same window params it uses when
                // added.
                v.setLayoutParams(_params);
            }

            // update screen size
            if (Build.VERSION.SDK_INT >= 13)
            {
                _wm.getDefaultDisplay().getSize(_screenSize);
            }
            else
            {
                _screenSize.x = _wm.getDefaultDisplay().getWidth();
                _screenSize.y = _wm.getDefaultDisplay().getHeight();
            }

            // measure view
            v.measure(View.MeasureSpec.makeMeasureSpec(_screenSize.x, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(_screenSize.y, View.MeasureSpec.AT_MOST));

            // get final view size
            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();

            return new Size(w, h);
        }

        return new Size(0, 0);
    }

    @Override
    protected void ensureHiddenCore()
    {
        if (_view != null && _view.getParent() != null)
        {
            final View toRemove = _view;
            // The removal runs later on the view's message queue, so the parent is checked again
            // inside the runnable. Errors from removeView are ignored.
            _view.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (toRemove != null && toRemove.getParent() != null)
                    {
                        try
                        {
                            // attempt to remove the layout
                            _wm.removeView(toRemove);
                        }
                        catch (Exception e)
                        {
                            // ignore failures to remove the view
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void ensureShownCore()
    {
        // Adds the window only when it is not attached, so repeated show calls do not add it
        // twice. Positioning still runs even if addView threw.
        if (_view != null && _view.getParent() == null)
        {
            try
            {
                // attempt to add the layout
                _wm.addView(_view, _params);
            }
            catch (Exception e)
            {
                // ignore failures to add the view
            }

            // position the layout
            if (getIsPositionRelative())
            {
                updateRelativePosition(getCurrentPosition().getX(), getCurrentPosition().getY());
            }
            else
            {
                updatePosition(getCurrentPosition().getX(), getCurrentPosition().getY());
            }
        }
    }

    @Override
    protected void removeChildContentCore(BaseCustomContent item)
    {
        _content.remove(item);
        // Removes the item from both the list and the frame so their indexes stay aligned.
        _frame.removeView((View)item.getNativeContent());
    }

    @Override
    protected void removeChildContentAtIndexCore(int index)
    {
        _content.remove(index);
        _frame.removeViewAt(index);
    }

    @Override
    protected void insertChildContentAtIndexCore(BaseCustomContent item, int index)
    {
        _content.add(index, item);
        _frame.addView((View)item.getNativeContent(), index);
    }

    @Override
    protected BaseCustomContent getChildContentAtIndexCore(int index)
    {
        return _content.get(index);
    }

    @Override
    protected int getChildContentCountCore()
    {
        return _content.size();
    }

    @Override
    protected void updatePositionCore(double x, double y)
    {
        // TOP|LEFT gravity makes x and y offsets from the screen's top-left corner. The int casts
        // truncate, so 12.7 becomes 12.
        _params.gravity = Gravity.TOP | Gravity.LEFT;
        _params.x = (int)x;
        _params.y = (int)y;

        // update view if added
        if (_view != null && _view.getParent() != null)
        {
            // When the window is not attached, the new params are kept and take effect at the next
            // addView in ensureShownCore.
            _wm.updateViewLayout(_view, _params);
        }
    }

    @Override
    protected void updateRelativePositionCore(double x, double y)
    {
        if (_relativeParams == null)
        {
            _relativeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Relative placement moves the wrapper by margins instead of window coordinates; the cast
        // truncates fractions the same way.
        _relativeParams.leftMargin = (int)x;
        _relativeParams.topMargin = (int)y;

        // update view if added
        if (_view != null && _view.getParent() != null)
        {
            // Margins set while the window is detached are kept and applied by the call
            // ensureShownCore makes after adding the window.
            _view.setLayoutParams(_relativeParams);
        }
    }
}
