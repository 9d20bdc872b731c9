package com.lorvotor.mobile.controls;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Builds and reuses the row views for legend items. Each row is a LinearLayout whose child 0 is a
 * FrameLayout for the badge and child 1 is a FrameLayout holding the label TextView. The adapter
 * also answers visual-data queries about the last row it handled.
 */
public class LegendItemAdapter
{
	//region Public - Interface
	/**
	 * The Context used to create various views.
	 */
	private Context _context;
	
	/**
	 * Initializes a new instance of the {@link LegendItemAdapter} class.
	 * @param context - The Context used to create various views.
	 */
	public LegendItemAdapter(Context context)
{

		_context = context;
	}

	/**
	 * Returns the Context used to create various views.
	 * @return The Context used to create various views.
	 */
	public Context getContext()
	{
		return _context;
	}

	/**
	 * Label of the row most recently returned by getView. The settings callback and the
	 * visual-data queries read this field, so they only ever see the latest row.
	 */
	private TextView _tv;
	/**
	 * Set only when getView builds a new row, so a reused convertView does not change it.
	 */
	private FrameLayout _badgeFrame;

	/**
	 * Returns the View representing the legend item for the current LegendItemAdapter.
	 * @param context - The {@link IgaDataContext} object that provides the data for the current legend item.
	 * @param convertView - A View object representing the legend item.
	 * @param info - A {CustomContentUpdateInfo} object storing information about View update.
	 * @return A View object representing the legend item.
	 */
	public View getView(IgaDataContext context, View convertView, CustomContentUpdateInfo info)
	{
		FrameLayout badgeFrame;
		FrameLayout labelFrame;
		
		if(null == convertView)
		{
			LinearLayout parent = new LinearLayout(_context);
			convertView = (View) parent;
			badgeFrame = new FrameLayout(_context);
			labelFrame = new FrameLayout(_context);
	        
	        LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        labelLayoutParams.gravity = Gravity.CENTER;
	        labelFrame.setLayoutParams(labelLayoutParams);
	        
	        LinearLayout.LayoutParams badgeLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        badgeLayoutParams.gravity = Gravity.CENTER;
	        // 5 dp on each side, converted to pixels for the current screen density. At density
	        // 2.0 this is 10 px.
	        badgeLayoutParams.leftMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, _context.getResources().getDisplayMetrics());
	        badgeLayoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, _context.getResources().getDisplayMetrics());
	        badgeLayoutParams.rightMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, _context.getResources().getDisplayMetrics());
	        badgeLayoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, _context.getResources().getDisplayMetrics());

	        badgeFrame.setLayoutParams(badgeLayoutParams);
	         
	        _badgeFrame = badgeFrame;
	        
	        // Order matters: the reuse branch reads the badge frame at index 0 and the label frame
	        // at index 1.
	        parent.addView(badgeFrame);
	        parent.addView(labelFrame);
		}
		else
		{
			LinearLayout parent = (LinearLayout)convertView;
			badgeFrame = (FrameLayout)parent.getChildAt(0);
			labelFrame = (FrameLayout)parent.getChildAt(1);
		}

		// A view can have only one parent, so the badge is detached from any other parent before
		// being added here. If it already sits in this frame, nothing changes.
		View badge = (View)info.getItem("Badge");
		if(null != badge)
		{
			ViewGroup badgeParent = (ViewGroup)badge.getParent();
		
			if(badgeFrame != badgeParent)
			{
				if(null != badgeParent)
				{
					badgeParent.removeView(badge);
				}
				
				badgeFrame.addView(badge);
			}
		}
		
		boolean initialized = false;
		TextView tv = null;
		// A label frame with exactly one child is taken as already holding the TextView. Otherwise
		// a new TextView is added and the row counts as freshly initialized.
		if(labelFrame.getChildCount() == 1)
		{
			tv = (TextView)labelFrame.getChildAt(0);
		}
		else
		{
			tv = new TextView(_context);
			labelFrame.addView(tv);
			
			initialized = true;
		}
		
		_tv = tv;
		
		IgaLegendBase legend = (IgaLegendBase)info.getItem("Owner");
		if(null != legend)
		{
			LegendSettings settings = legend.getSettings();
			if(null != settings)
			{
				// Styles are pushed when the settings are dirty or the label is new. The dirty
				// flag is not cleared here.
				if(settings.getIsDirty() || initialized)
				{
				  propagateSettings(settings, tv);
					
					// Subscribe to settings change notifications
						LegendItemAdapter self = this;
						// One callback serves the whole adapter. When it fires, it styles whatever
						// _tv points to at that moment, not the label that was current when it was
						// created.
						if(null ==  _settingsNotify)
						{
							_settingsNotify = new NotifyLegendSettingsChanged()
							{
								@Override
								public void invoke(LegendSettings newSettings) {
									propagateSettings(newSettings, self._tv);
								}
							};
						}
						// The callback is registered only when the owning legend is new or has
						// been collected, so repeated calls for the same legend do not register it
						// twice. The legend is held weakly so this field does not keep it alive.
						if (null == _owningLegend ||
							null == (_owningLegend.get()) ||
							_owningLegend.get() != legend)
						{
							_owningLegend = new WeakReference<IgaLegendBase>(legend);
							legend.addSettingsNotifyTarget(_settingsNotify);
						}
				}
			}
		}
		
		// Precedence from lowest to highest: this default, the series title, the item label, the
		// legend label. Each later non-null value replaces the one before it.
		String data = "Series Title";
		
		Object series = context.getSeries();
		if(null != series && series instanceof IgaSeries)
		{
			IgaSeries ics = (IgaSeries)series;
			if (ics.getTitle() != null)
			{
				data = ics.getTitle().toString();
			}
		}
		else if (series != null && series instanceof IgaStackedFragmentSeries)
		{
			IgaStackedFragmentSeries ics = (IgaStackedFragmentSeries)context.getSeries();
			if (ics != null && ics.getTitle() != null)
			{
				data = ics.getTitle().toString();
			}
		}
		
		if (context.getItemLabel() != null)
		{
			data = context.getItemLabel().toString();
		}
		
		if (context.getLegendLabel() != null)
		{
			data = context.getLegendLabel().toString();
		}

		// Text is set only when it changed. A new TextView is laid out when added, so only a
		// reused label needs an explicit layout request and redraw.
		boolean diff = null == data || !data.equals(tv.getText());
		if(diff)
		{
			tv.setText(data);
			if(!initialized)
			{
				tv.requestLayout();
				tv.invalidate();
			}
		}
		
		return convertView;
	}
	
	private NotifyLegendSettingsChanged _settingsNotify = null;
	
	private WeakReference<IgaLegendBase> _owningLegend = null;
	
	/**
	 * Text size is applied in raw pixels, so the settings value must already be in px.
	 */
	private void propagateSettings(final LegendSettings newSettings, final TextView tv)
	{
		tv.setTypeface(newSettings.getTypeface());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)newSettings.getTextSize());
		tv.setTextColor(newSettings.getTextColor());
	}
	
	//endregion Public - Interface
	
	//region Public - Visual Data Methods
    
    /**
     * Retrieves an array of keys that can be used to access exposed visual data about the element.
     * @return An array of keys that can be used to access exposed visual data about the element.
     */
    public String[] getVisualDataKeys()
    {
    	// Created once and then shared. Every caller gets the same array, so changing its entries
    	// changes what later calls return.
    	if(null == _visualDataKeys)
    	{
    		_visualDataKeys = new String[] 
    		{
    				"Label",
    				"LabelBounds",
    				"BadgeBounds",
    				"Bounds"
    		};
    	}
    	
    	return _visualDataKeys;
    }
    
    // Backing field for getVisualDataKeys()
    private String[] _visualDataKeys = null;

    /**
     * Retrieves visual data by a specific key from the element.
     * @param key - The key of the visual data to retrieve.
     * @return The visual data associated with the key from the element, if any, or null if the key is unknown.
     */
    @SuppressWarnings("unused")
	public Object getVisualDataForKey(String key)
    {
    	// Returns null for an unknown key, or when getView has not yet set the field the key
    	// reads. A null key throws, because switching on a String calls hashCode.
    	Object value = null;

    	// Get the value associated with the key
    	switch (key)
    	{
	    	case "Label":
	    		if(null != _tv)
	    		{
	    			value = _tv.getText();
	    		}
	    		
	    		break;
	    	case "LabelBounds":
	    		if(null != _tv)
	    		{
		    		// Walks up to the nearest IgaLegendBase ancestor and returns null if there is
		    		// none. Window positions are made relative to that legend: a label at window x
		    		// 130 in a legend at x 100 gets x 30.
		    		ViewParent rootView = _tv.getParent();
		    		while(null != rootView && !(rootView instanceof IgaLegendBase))
		    		{
		    			rootView = rootView.getParent();
		    		}
		    		
		    		if(null == rootView)
		    		{
		    			// Root is null
		    			return null;
		    		}
		    		
		    		int[] itemViewPosition = new int[2];
		    		
		    		_tv.getLocationInWindow(itemViewPosition);

		    		int[] legendItemViewPosition = new int[2];
		    		
		    		((IgaLegendBase)rootView).getLocationInWindow(legendItemViewPosition);

		    		int xPosition = itemViewPosition[0] - legendItemViewPosition[0];
		    		int yPosition = itemViewPosition[1] - legendItemViewPosition[1];
		    		value = new Rect(xPosition, yPosition, 
		    			_tv.getMeasuredWidth(), _tv.getMeasuredHeight());
				}
			    break;
	    	case "BadgeBounds":
	    		if(null != _badgeFrame)
	    		{
		    		// Same lookup as LabelBounds, applied to the badge frame.
		    		ViewParent rootView = _badgeFrame.getParent();
		    		while(null != rootView && !(rootView instanceof IgaLegendBase))
		    		{
		    			rootView = rootView.getParent();
		    		}
		    		
		    		if(null == rootView)
		    		{
		    			// Root is null
		    			return null;
		    		}
		    		
		    		int[] itemViewPosition = new int[2];
		    		
		    		_badgeFrame.getLocationInWindow(itemViewPosition);

		    		int[] legendItemViewPosition = new int[2];
		    		
		    		((IgaLegendBase)rootView).getLocationInWindow(legendItemViewPosition);

		    		int xPosition = itemViewPosition[0] - legendItemViewPosition[0];
		    		int yPosition = itemViewPosition[1] - legendItemViewPosition[1];
		    		value = new Rect(xPosition, yPosition, 
		    			_badgeFrame.getMeasuredWidth(), _badgeFrame.getMeasuredHeight());
				}
			    break;
	    	case "Bounds":
	    		if(null != _badgeFrame)
	    		{
		    		// View parent will be a LinearLayout that holds
	    			// both the Badge and the Label
	    			View returnParent = (View)_badgeFrame.getParent();
	    			// The badge frame's parent is the whole row, so these bounds cover both the
	    			// badge and the label.
	    			ViewParent rootView = returnParent.getParent();
		    		while(null != rootView && !(rootView instanceof IgaLegendBase))
		    		{
		    			rootView = rootView.getParent();
		    		}
		    		
		    		if(null == rootView)
		    		{
		    			// Root is null
		    			return null;
		    		}
		    		
		    		int[] itemViewPosition = new int[2];
		    		
		    		returnParent.getLocationInWindow(itemViewPosition);

		    		int[] legendItemViewPosition = new int[2];
		    		
		    		((IgaLegendBase)rootView).getLocationInWindow(legendItemViewPosition);

		    		int xPosition = itemViewPosition[0] - legendItemViewPosition[0];
		    		int yPosition = itemViewPosition[1] - legendItemViewPosition[1];
		    		value = new Rect(xPosition, yPosition, 
		    				returnParent.getMeasuredWidth(), returnParent.getMeasuredHeight());
				}
			    break;
    	}

    	// Return the value
    	return value;
    }

    //endregion Public - Visual Data Methods
}
