/*
 * Provides a horizontal strip of toggle buttons that filters BaseDataSource items by comparing
 * each item's description with the selected status. The selected status lives in _currentFilter;
 * changes go out through the StringBlock, and filterData applies it. setProjectAggregates recounts
 * per status, updates button labels and visibility, and decides whether the strip may show.
 * sizeChanged lays out the visible buttons left to right. Team registrations kept in
 * _registrations are released on each recount and on unload.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

import java.util.ArrayList;
import java.util.HashMap;

public class RVDataSourceFilterByStatusTabbedView extends CPViewBase implements EMTeamDelegate
{
	/**
	 * Count key used for the button whose tag is null.
	 */
	private static String all;
	static
	{
		all = "all";
	}
	
	public RVDataSourceFilterByStatusTabbedView(String originalFilter, StringBlock filterChanged)
	{
		this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		_currentFilter = originalFilter;
		_filterChanged = filterChanged;
		_buttons = new ArrayList();
		// The only button, tagged null, stands for the unfiltered "all" view.
		addButton(null);
		
	}
	
	private void addButton(final String s)
	{
		CPIconLabelButton b = null;
		
		if(s == null)
		{
			b = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
			b.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.all));
		}
		
		CPNestedButton nestedBtn = new CPNestedButton(b);
		nestedBtn.tagData = s;
		// The button starts selected when its tag equals the initial filter.
		nestedBtn.setSelectedState(CPStringUtility.areStringsEqual(s, _currentFilter));
		
		nestedBtn.addClickHandler(new PointExecutionBlock() {

			@Override
			public void invoke(int arg0, int arg1)
			{
				statusChanged(s);
				
			}
		});
		
		this.addView(nestedBtn);
		_buttons.add(nestedBtn);
	}
	
	HashMap _registrations;
	
	String _currentFilter;
	StringBlock _filterChanged;
	
	private void statusChanged( String s)
	{
		// Listeners hear only real changes, but the loop below re-syncs every button's selection
		// even when the filter is unchanged.
		if(!CPStringUtility.areStringsEqual(s, _currentFilter))
		{
			_currentFilter = s;
			
			if(_filterChanged != null)
				_filterChanged.invoke(s);
		}
		
		for(int i = 0; i < _buttons.size(); i++)
		{
			CPIconButton btn = (CPIconButton)_buttons.get(i);
			btn.setSelectedState(CPStringUtility.areStringsEqual(s, (String)btn.tagData));
		}
	}
	
	ArrayList _buttons;
	boolean _forcedHidden;
	boolean _hasTabs;
	
	
	public void setProjectAggregates(ArrayList refs)
	{
		// Earlier team registrations are released before a fresh map replaces them.
		cleanUpReg();		
		
		_registrations = new HashMap();
		
		CPJSONObject countByStatus = new CPJSONObject();
		
		 // Tabs are only shown when there is more than one status to choose from
		 if( countByStatus.getKeys().size() <= 1)
		 {
			 this.changeHiddentState(true);
			 
			 _hasTabs = false;
		 }		
		 else
		 {
			 _hasTabs = true;
		 }
		 
		 // The "all" count is the number of refs, so an empty list hides the "all" button.
		 countByStatus.setValueForKey(all, refs.size());
		
		boolean currentRemoved = false;
		for(int i = 0; i < _buttons.size(); i++)
		{
			CPIconLabelButton btn = (CPIconLabelButton)_buttons.get(i);
			// A null tag is looked up under the "all" key. With 3 refs the "all" button is
			// labelled "3".
			String btnStatus = (btn.tagData == null) ? all : (String)btn.tagData;
			int count = countByStatus.resolveIntegerForKey(btnStatus);
			boolean hide = count == 0;
			btn.setIsHidden(hide);
			
			// If the button for the current filter is now hidden, the filter is reset to null once
			// the loop finishes.
			if(btn.getIsHidden() && CPStringUtility.areStringsEqual(_currentFilter, btnStatus))
				currentRemoved = true;
			
			btn.setText(Integer.toString(count));			
		}
		
		// sizeChanged sets this flag. If the reset or the visibility change below already caused a
		// layout, no second layout is forced; otherwise one is triggered.
		_sizeChangedInvoked = false;
		
		if(currentRemoved)
			this.statusChanged(null);		
		
		if(_hasTabs)
			changeHiddentState(false);		
		
		if(!_sizeChangedInvoked)
			this.triggerSizeChanged();
	}
	
	/**
	 * Returns the input list itself when the strip is hidden, no filter is set or data is null;
	 * otherwise it returns a new list of the items whose description equals the filter.
	 */
	public ArrayList filterData(ArrayList data)
	{		
		if(this.getIsHidden() || _currentFilter == null || data == null)
			return data;		
		
		ArrayList filteredData = new ArrayList();
		
		for(int i = 0; i < data.size(); i++)
		{
			BaseDataSource ds = (BaseDataSource)data.get(i);
			if(CPStringUtility.areStringsEqual(ds.getDescription(), _currentFilter))
				filteredData.add(ds);
		}
		
		return filteredData;
	}
	
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		_sizeChangedInvoked = true;
		int lastX = 0;
		
		for(int i = 0; i < _buttons.size(); i++)
		{
			CPIconButton btn = (CPIconButton)_buttons.get(i);
			lastX = layoutButton(btn, lastX, width, height);
		}
	}
	
	boolean _sizeChangedInvoked;
	
	/**
	 * Hidden buttons take no space. Each visible button is vertically centred, and the next one
	 * starts padding5 later. For widths 40 and 30 with a gap P, they land at x = 0 and x = 40 + P.
	 */
	private int layoutButton(CPIconButton btn, int lastX, int width, int height)
	{
		if(btn.getIsHidden())
			return lastX;
		
		btn.calculateSizeToFit();
		int w = btn.getCalculatedWidth();
		int h = btn.getCalculatedHeight();
		int y = height / 2 - h / 2;
		int x = lastX;
		measureView(btn, x, y, w, h, 1.0f);
		lastX = x + w + ThemeManager.theme().getPadding5();
		return lastX;
	}
	
	boolean _ignoreTeamUpdate;
	
	/**
	 * Forcing hidden hides the strip at once; clearing the flag does not show it, which needs a
	 * later changeHiddentState(false).
	 */
	public void setForceHidden(boolean hidden)
	{
		_forcedHidden = hidden;
		
		if(hidden)
			changeHiddentState(hidden);
	}
	
	/**
	 * Hiding is always allowed, but showing requires tabs and no forced hide. Each real visibility
	 * change re-sends the current filter so listeners can filter again.
	 */
	public void changeHiddentState(boolean hidden)
	{
		if(this.getIsHidden() != hidden)
		{
			if(hidden || (_hasTabs && !_forcedHidden))
			{
				this.setIsHidden(hidden);
				
				if(_filterChanged != null)
					_filterChanged.invoke(_currentFilter);
			}
		}
	}

	@Override
	public void teamReceived(EMTeam team)
	{
		// Unless team updates are being ignored, a received team re-sends the current filter and
		// forces a new layout.
		if(!_ignoreTeamUpdate)
		{
			if(_filterChanged != null)
				_filterChanged.invoke(_currentFilter);
			
			this.triggerSizeChanged();
		}
	}
	
	private void cleanUpReg()
	{
		if(_registrations != null)
		{
			ArrayList teamIds = NativeDictionaryUtility.getKeys(_registrations);
			for(int i = 0; i < teamIds.size(); i++)
			{
				String id = (String)teamIds.get(i);
				// Each team id is unregistered with the registration value stored under it.
				EMTeamManager.unregisterNotifications(id, (String)_registrations.get(id));
			}
				
			_registrations = null;
		}
	}
	
	public void unload()
	{
		super.unload();
		// Unloading releases the team registrations as well.
		cleanUpReg();
	}
}
