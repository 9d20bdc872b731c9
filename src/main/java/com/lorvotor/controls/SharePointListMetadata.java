/*
 * Holds a list's fields and views as untyped lists and finds a view either by its default flag or
 * by its ID. Both lookups scan the views in order and return the first match, or null when none
 * matches. The views list must be non-null and hold only SharePointView objects, or the size call
 * or the cast fails.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SharePointListMetadata
{
	private ArrayList _fields;
    
    public ArrayList setFields(ArrayList value)
    {
        return this._fields = value;
    }
    
	public ArrayList getFields() { 
        return _fields; 
    }

	private ArrayList _views;
    
    public ArrayList setViews(ArrayList value)
    {
        return this._views = value;
    }
    
	public ArrayList getViews() { 
        return _views; 
    }


	public SharePointListMetadata(ArrayList fields, ArrayList views)
	{
		this.setFields(fields);
		this.setViews(views);
		
	}
	
	public SharePointView getDefaultView()
	{
		SharePointView view;
		
		for (int index = 0; index < this.getViews().size(); index++)
		{
			view = (SharePointView)this.getViews().get(index);
			if (view.getDefaultView())
				return view;
		}
		return null;
	}
	
	public SharePointView getViewById(String viewId)
	{
		SharePointView view;
		
		for(int index = 0; index < this.getViews().size(); index++)
		{
			view = (SharePointView)this.getViews().get(index);
			// Only the stored ID is lowercased, so viewId has to be lowercase to match: stored
			// "ABC" matches "abc" but not "ABC".
			if (view.getId().toLowerCase().equals(viewId))
			{
				return view;
			}
		}

		return null;
	}
}
