package com.lorvotor.controls;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the Activity that hosts a view. Without a view, or when the view's context is no
 * Activity, the main activity set at start-up is returned.
 */
public class ContextHelper
{
	private static Activity _mainActivity;

	public static void setMainActivity(Activity activity)
	{
		_mainActivity = activity;
	}

	public static Activity getActivityContext(Object view)
	{
		if (view instanceof View)
		{
			Context context = ((View)view).getContext();
			while (context instanceof ContextWrapper)
			{
				if (context instanceof Activity)
					return (Activity)context;
				context = ((ContextWrapper)context).getBaseContext();
			}
		}
		return _mainActivity;
	}
}
