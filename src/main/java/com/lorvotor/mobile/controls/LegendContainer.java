/*
 * Wraps an Android ViewGroup as the legend's composite content and keeps a _content list of child
 * contents that answers count and index lookups. The view is made lazily by ensureView through
 * updateContentView: the view a CustomLegendContainer provides when one is set, else a vertical
 * LinearLayout. Adds, inserts and removes update _content first, then offer the native change to
 * the custom container. The ViewGroup is changed directly only when that hook returns false or no
 * custom container exists. Setting a custom container rebuilds the view and replays all existing
 * children into it.
 */
package com.lorvotor.mobile.controls;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

class LegendContainer extends CompositeCustomContent
{

	/**
	 * Forces lazy creation so the native view exists before it is returned.
	 */
	@Override
	public Object getNativeContent()
	{
		ensureView();
		return _view;
	}
	
	/**
	 * Android context used to build the default LinearLayout.
	 */
	private Context _context = null;
	public LegendContainer( Context context )
	{
		_context = context;
	}
	
	private GradientDrawable _shape;
	private ViewGroup _view;
	private android.graphics.Point _screenSize;
	private CustomLegendContainer _customContainer;
	
	/**
	 * Clearing _customView means provideContainer receives null rather than the previous
	 * container's view.
	 */
	public void setCustomContainer( CustomLegendContainer custom )
	{
		_customView = null;
		_customContainer = custom;
		
		regenerateContent();
	}
	
	/**
	 * Only acts once a view exists. Children are detached from last to first, a new view is built,
	 * and the saved children are replayed through addChildContent in their original order, so each
	 * goes through the new container's hooks.
	 */
	private void regenerateContent()
	{
		if( _view != null )
		{
			for( int x=_view.getChildCount()-1; x>=0; x-- )
			{
				_view.removeViewAt(x);
			}
			_view = null;
			
			ensureView();
			List<BaseCustomContent> existing = new ArrayList<BaseCustomContent>(_content);
			_content.clear();
			for( int x=0; x<existing.size(); x++ )
			{
				addChildContent(existing.get(x));
			}
		}
	}
	
	// called so that we can manage the creation and settings of a container
	// this allows us to prepare for either a horizontal legend or vertical legend
	// but also for changes in the containing legend
	public void onSettingsUpdated( LegendSettings settings )
	{
		// Stored settings are passed to every later custom-container hook and to provideContainer;
		// onSettingsChanged may receive a null _view, since ensureView has not run yet.
		_settings = settings;
		
		// allows the custom container the ability to change anything it wants
		boolean manualHandling = false;
		if( _customContainer != null )
		{
			manualHandling = _customContainer.onSettingsChanged( _view, _settings );
		}
		
		if( manualHandling == false )
		{
			ensureView();

			// if it is a linear layout
			if( _view instanceof LinearLayout )
			{
				// adjust it accordingly
				if( _settings.getIsHorizontal() )
				{
					((LinearLayout)_view).setOrientation(LinearLayout.HORIZONTAL);
				}
				else
				{
					((LinearLayout)_view).setOrientation(LinearLayout.VERTICAL);
				}
			}
		}
	}
	

	private LegendSettings _settings;
	private FrameLayout.LayoutParams _relativeParams = null;
	
	
	@Override
	public Size getDesiredSize()
	{
		View v = (View)this.getNativeContent();
		return new Size(0,0);
	}
	
	/**
	 * With a custom container its view is remembered in _customView and handed back on the next
	 * call; otherwise cc is reused, or a new vertical LinearLayout is made when cc is null.
	 */
	public View updateContentView( DataContext context, View cc, CustomContentUpdateInfo uic )
	{
		if( _customContainer != null )
		{
			_customView = _customContainer.provideContainer( _customView, _settings );
			return _customView;
		}
		
		// create a vertical linear layout
		if( cc == null )
		{
			cc = new LinearLayout( _context );
			((LinearLayout)cc).setOrientation(LinearLayout.VERTICAL);
		}
		return cc;
	}
	
	private ViewGroup _customView;
	
	/**
	 * _view is null here, so without a custom container this always builds a new LinearLayout.
	 */
	private void ensureView()
	{
		if( _view == null )
		{
			// this is our legend container. we dont destroy this.
			_view = (ViewGroup)updateContentView( null, _view, new CustomContentUpdateInfo() );
		}
	}
	
	/**
	 * Only hides the view; it is kept for reuse.
	 */
	protected void destroyCore()
	{
		ensureHidden();
		
		// we leave the view intact.
	}
	
	/**
	 * Ordered child contents backing index lookup and count, and the list that regenerateContent
	 * replays.
	 */
	List<BaseCustomContent> _content = new ArrayList<BaseCustomContent>();
	
    protected void ensureHiddenCore()
    {
    	ensureView();
    	
    	if( _view != null )
    	{
    		_view.setVisibility( View.INVISIBLE );
    	}
    }
    
    protected void ensureShownCore()
    {
    	ensureView();
    	
    	if( _view != null )
    	{
    		_view.setVisibility( View.VISIBLE );
    	}
    }


    /**
     * Adding a child already in _content is ignored, so a child appears at most once through this
     * path.
     */
    protected void addChildContentCore(BaseCustomContent cc)
    {
    	ensureView();
    	
    	if( _content.contains(cc ) == false )
    	{
    		_content.add( cc );
        	
        	boolean manualHandling = false;
        	if( _customContainer != null )
        	{
        		manualHandling = _customContainer.onAddingChild(_view, (View)cc.getNativeContent(), _settings );
        	}
        	
        	if( manualHandling == false )
        	{
        		_view.addView((View) cc.getNativeContent());
        	}
    		
    	}
    }

    /**
     * _content removal is by identity and does nothing for an absent child; the native removal is
     * still attempted.
     */
    protected void removeChildContentCore(BaseCustomContent cc)
    {
    	ensureView();
    	_content.remove( cc );
    	
    	boolean manualHandling = false;
    	if( _customContainer != null )
    	{
    		manualHandling = _customContainer.onRemovingChild(_view, (View)cc.getNativeContent(), _settings );
    	}
    	
    	if( manualHandling == false )
    	{
    		_view.removeView((View) cc.getNativeContent());
    	}
    }

    /**
     * The same index is used for _content and the ViewGroup; an index out of range throws from
     * ArrayList.get before any view changes.
     */
    protected void removeChildContentAtIndexCore(int index)
    {
    	ensureView();
    	BaseCustomContent cc = this._content.get(index);
    	_content.remove( index );
    	
    	boolean manualHandling = false;
    	if( _customContainer != null )
    	{
    		manualHandling = _customContainer.onRemovingChildAtIndex(_view, (View)cc.getNativeContent(), index, _settings );
    	}
    	
    	if( manualHandling == false )
    	{
    		_view.removeViewAt(index);
    	}
    }

    /**
     * An Android view can have only one parent, so a view held elsewhere is detached first. A view
     * already in this ViewGroup at another position is moved to index, and one already at index is
     * left alone.
     */
    protected void insertChildContentAtIndexCore(BaseCustomContent cc, int index)
    {
    	ensureView();
    	
    	_content.add( index, cc );
    	boolean manualHandling = false;
    	if( _customContainer != null )
    	{
    		manualHandling = _customContainer.onInsertingChild(_view, (View)cc.getNativeContent(), index, _settings );
    	}
    	
    	if( manualHandling == false )
    	{
    		View curChild = (View)cc.getNativeContent();
    		if( curChild.getParent() != _view )
    		{
    			if( curChild.getParent() != null )
    			{
    				((ViewGroup)curChild.getParent()).removeView(curChild);
    			}
    			_view.addView( (View)cc.getNativeContent(), index);
    		}
    		else if(_view.getChildAt(index) != curChild )
    		{
    			// remove then add
    			_view.removeView(curChild);
    			_view.addView(curChild, index);
    		}
    	}
    	
    }

    protected BaseCustomContent getChildContentAtIndexCore(int index)
    {
    	ensureView();
    	return this._content.get(index);
    }

    /**
     * Count comes from _content alone, without creating the view.
     */
    protected int getChildContentCountCore()
    {
    	return this._content.size();
    }

    protected void updatePositionCore(double x, double y)
    {
    	ensureView();
    }

    protected void updateRelativePositionCore(double x, double y)
    {
    	ensureView();
    	
    	// The params are created once; margins are updated on every call and applied to the
    	// view, which keeps them when it is later added to a parent.
    	if( _relativeParams == null )
    	{
    		_relativeParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT );
    	}
    	// Fractions are truncated: x of 12.7 gives a left margin of 12.
    	_relativeParams.leftMargin = (int)x;
    	_relativeParams.topMargin = (int)y;
    	if( _view != null )
    	{
    		_view.setLayoutParams(_relativeParams);
    	}
    }

    /**
     * After the base end-update, a layout and redraw of the parent are posted to run later on the
     * UI thread rather than at once.
     */
    protected void notifyEndUpdateCore()
    {
    	super.notifyEndUpdateCore();
    	
    	// force a measure and layout of the parent
    	if( ((View)this.getNativeContent()).getParent() != null )
    	{
    		final Object p = ((View)this.getNativeContent()).getParent();
    		if( p instanceof View )
    		{
    			((View)p).post(new Runnable()
    			{
    				public void run()
    				{
    					((View) p).requestLayout();
    					((View) p).invalidate();
    				}
    			});
    		}
    	}
    	
    }
	
}
