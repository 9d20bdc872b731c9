package com.lorvotor.mobile.controls;

import android.content.Context;
import android.view.View;

/**
 * Provides a base class for adapters that manage tooltips.
 */
public abstract class ChartToolTipContainerAdapter 
{
	/**
	 * Subclasses return the view to show for the given tooltip data.
	 */
	public abstract View getView(IgaDataContext data, View currentView, CustomContentUpdateInfo updateInfo);

	/**
	 * Kept as given; this class never replaces it.
	 */
	private Context _context;
	/**
	 *  Initializes a new instance of the {@link ChartToolTipContainerAdapter} class.
	 @param context
	 */
	public ChartToolTipContainerAdapter(Context context)
	{
		_context = context;
	}

	/**
	 *  Returns the {@link Context} object associated with this adapter.
	 */
	public Context getContext()
	{
		return _context;
	}
}
