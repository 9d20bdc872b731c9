package com.lorvotor.mobile.controls;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

class DefaultLegendItemContent extends CustomContent
{
	public LegendItemAdapter getAdapter() { return _adapter; }
	public Object getVisualDataForKey(String key)
	{
		if (_adapter != null)
		{
			return _adapter.getVisualDataForKey(key);
		}

		return null;
	}
	public String[] getVisualDataKeys()
	{
		if (_adapter != null)
		{
			return _adapter.getVisualDataKeys();
		}

		return null;
	}
	public DefaultLegendItemContent(LegendItemAdapter adapter, Context context)
	{
		
		_adapter = adapter;
	}

	private static int title;
	private FrameLayout.LayoutParams _relativeParams = null;
	private Context _context = null;
	private LegendItemAdapter _adapter = null;

	/**
	 * The x and y arguments are not used; the stored current position is applied, and only when
	 * the view has a parent.
	 */
	protected void updatePositionCore(double x, double y)
	{	
		// Get current view.
		View currentView = (View)this.getCurrentContent();

		// If the current view is placed inside a parent we can update the position relative.
		if (currentView != null && currentView.getParent() != null) {
			updateRelativePosition(this.getCurrentPosition().getX(), this.getCurrentPosition().getY());
		}
	}
	
	protected Object updateContentCore(Object dataContext, Object currentContent, CustomContentUpdateInfo info)
	{
		// The casts require an IgaDataContext and an Android View.
		IgaDataContext dC = (IgaDataContext)dataContext;
		View currentContentView = (View)currentContent;

		View updatedView = updateContentView(dC, currentContentView, info);

		return updatedView;
	}

	public View updateContentView(IgaDataContext dataContext, View currentContent, CustomContentUpdateInfo info)
	{
		// Visual adapter for legend items.
		LegendItemAdapter adapter = _adapter;

		if (adapter != null)
		{
			return adapter.getView(dataContext, currentContent, info);
		}

		// Circumstance where visual adapter doesn't exist. This MUST
		// have a legend item adapter to work with.
		return currentContent;
	}

	protected void ensureHiddenCore()
	{
		// Get current view and hide it.
		View currentView = (View)this.getCurrentContent();

		if (currentView != null)
		{
			// INVISIBLE still keeps the view's layout space, unlike GONE.
			currentView.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void ensureShownCore()
	{
		// Get current view and show it.
		View currentView = (View)this.getCurrentContent();

		if (currentView != null)
		{
			currentView.setVisibility(View.VISIBLE);
		}
	}
	
	protected void destroyCore()
	{
		// Hide it.
		this.ensureHidden();
	}

	public Size getDesiredSize()
	{
		// Always reports 0 x 0 whatever the view's content.
		Size size = new Size(0, 0);

		// The desired size is not measured; an empty size is reported.
		View currentView = (View)this.getCurrentContent();

		return size;
	}
		
	protected void updateRelativePositionCore(double x, double y)
	{
		// Easy positioning for straight Android views in conjunction with a FrameLayout.
		if (_relativeParams == null)
		{
			// A single LayoutParams object is reused across calls and mutated in place.
			_relativeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		}

		// Margins are truncated toward zero, e.g. 10.7 gives 10.
		_relativeParams.leftMargin = (int)x;
		_relativeParams.topMargin = (int)y;

		// Apply the margins to the current view if it has a parent.
		View currentView = (View)this.getCurrentContent();
		// Without a parent the margins are only stored, and are applied on a later call once a
		// parent exists.
		if (currentView != null && currentView.getParent() != null)
		{
			currentView.setLayoutParams(_relativeParams);
		}
	}
}
