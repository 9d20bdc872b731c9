/*
 * Groups one member's time-log entries under a collapsible header: updateEntries recycles or
 * creates one entry cell per log entry, hides them to match the header's expansion state and
 * pushes their summed duration to the header. Expanding or collapsing the header toggles every
 * entry's visibility and notifies the owner, which can then ask getCalculatedHeight for the new
 * height. updateEntries must run before layout, height queries or expansion toggles, as those read
 * the entry list it creates.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMTimeTrackingUserTimeLogsView extends CPView
{
	ArrayList _entryViews;
	EMDocumentFieldButtonMode _mode;
	ObjectBlock _entryModifiedBlock;
	ExecutionBlock _expansionStateChanged;
	ObjectBlock _requestToRemoveEntryBlock;
	String _memberId;
	boolean _canEdit;
	EMTimeTrackingUserTimeLogHeaderView _headerView;
	
	public EMTimeTrackingUserTimeLogsView(String contextId, String memberId, boolean canEdit, EMDocumentFieldButtonMode mode, ExecutionBlock expansionStateChanged, ObjectBlock entryModifiedBlock, ObjectBlock requestToRemoveEntryBlock)
	{
		super(contextId);
		EMDocumentFieldButtonMode defaultMode = EMDocumentFieldButtonMode.__DEFAULT;
		_mode = mode;
		_entryModifiedBlock = entryModifiedBlock;
		_expansionStateChanged = expansionStateChanged;
		_requestToRemoveEntryBlock = requestToRemoveEntryBlock;
		
		setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		setCornerRadius(getCurrentTheme().getItemCornerRadius());
		setClipToBounds(true);
		
		_memberId = memberId;
		_canEdit = canEdit;
		_headerView = new EMTimeTrackingUserTimeLogHeaderView(getContextId(), memberId, "x");
		_headerView.addExpansionChangedListener(new ObjectBoolBlock()
		{
			public void invoke(Object arg0, boolean arg1)
			{
				expansionChanged(arg1);
			}
		});
		addView(_headerView);
	}
	
	public void updateEntries(ArrayList entries)
	{
		ArrayList oldEntryViews = _entryViews;
		_entryViews = new ArrayList();
		// Entries are walked from last to first, so the first view in _entryViews shows the last
		// entry; existing views are reused from the front of the old list, e.g. 3 old views and 2
		// entries reuse two and unload the third.
		for (int i = entries.size() - 1; i >= 0; i--)
		{
			EMTimeTrackingLogEntry entry = (EMTimeTrackingLogEntry)(entries.get(i));
			EMTimeTrackingUserTimeLogEntryView entryView;
			if (oldEntryViews != null && oldEntryViews.size() > 0)
			{
				entryView = (EMTimeTrackingUserTimeLogEntryView)(oldEntryViews.get(0));
				oldEntryViews.remove(0);
			}
			else
			{
				entryView = new EMTimeTrackingUserTimeLogEntryView(getContextId(), _canEdit, _mode, _entryModifiedBlock, _requestToRemoveEntryBlock);
				addView(entryView);
			}
			// New and reused views take the header's current state, so a refresh while collapsed
			// keeps them hidden.
			entryView.setIsHidden(!_headerView.getIsExpanded());
			entryView.setData(entry);
			_entryViews.add(entryView);
		}
		if (oldEntryViews != null && oldEntryViews.size() > 0)
		{
			for (int i = 0; i < oldEntryViews.size(); i++)
			{
				EMTimeTrackingUserTimeLogEntryView entryView = (EMTimeTrackingUserTimeLogEntryView)(oldEntryViews.get(i));
				entryView.unload();
				removeView(entryView);
			}
		}
		
		long l = 0;
		// The header total is the plain sum of the entries' durations; an empty list gives 0.
		for (int i = 0; i < entries.size(); i++)
		{
			EMTimeTrackingLogEntry entry = (EMTimeTrackingLogEntry)(entries.get(i));
			l += entry.getDuration();
		}
		_headerView.updateDuration(EMDocumentTimeTrackingField.resolveDisplayStringForDuration(l, false));
		
		// Entry views added in this call sit above the header, so it is raised to stay on top of
		// them.
		_headerView.bringToFront();
	}
	
	private void expansionChanged(boolean isExpanded)
	{
		for (int i = 0; i < _entryViews.size(); i++)
		{
			((EMTimeTrackingUserTimeLogEntryView)(_entryViews.get(i))).setIsHidden(!isExpanded);
		}
		if (_expansionStateChanged != null)
		{
			_expansionStateChanged.invoke();
		}
		
	}
	
	public int getCalculatedHeight()
	{
		int headerHeight = _headerView.getSizingGuide().getHeight();
		// All entries are assumed to share the first entry's height; with header 40, entry 30 and
		// three entries, expanded gives 130 and collapsed gives 40.
		return _headerView.getIsExpanded() && _entryViews.size() > 0 ? headerHeight + (((EMTimeTrackingUserTimeLogEntryView)_entryViews.get(0)).getSizingGuide().getHeight() * _entryViews.size()) : headerHeight;
	}
	
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		int headerHeight = _headerView.getSizingGuide().getHeight();
		measureView(_headerView, 0, 0, w, headerHeight, 1);
		int currentY = headerHeight;
		
		int entryHeight = _entryViews.size() > 0 ? ((EMTimeTrackingUserTimeLogEntryView)_entryViews.get(0)).getSizingGuide().getHeight() : 0;
		if (!_headerView.getIsExpanded())
		{
			// When collapsed, the entries are stacked from one entry height above the header's
			// bottom edge, so they sit under the header, which is in front, and the rest falls
			// outside the bounds that this view clips.
			currentY = headerHeight - entryHeight;
		}
		
		for (int i = 0; i < _entryViews.size(); i++)
		{
			EMTimeTrackingUserTimeLogEntryView entryView = (EMTimeTrackingUserTimeLogEntryView)(_entryViews.get(i));
			measureView(entryView, 0, currentY, w, entryHeight, 1);
			currentY += entryHeight;
		}
	}
	
	public void unload()
	{
		super.unload();
	}
}
