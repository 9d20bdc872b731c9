/*
 * Tracks text views in named groups so focus can move from one view to the next view registered in
 * the same group, and records which registered view has focus. A single manager, created lazily,
 * holds two maps: one from group name to an ordered list of registration IDs, and one from
 * registration ID to view. The register and unregister calls keep both maps in step with the ID
 * and group stored on each view. The focus calls store the focused view's ID and pass focus
 * changes to NativeCPTextViewManager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPTextViewManager
{
	static CPTextViewManager _manager = null;
	
	/**
	 * The first call creates the manager and runs the native setup along with that creation.
	 */
	private static CPTextViewManager getManager()
	{
		if (_manager == null)
		{
			_manager = new CPTextViewManager();
			NativeCPTextViewManager.setup();
		}
		
		return _manager;
	}
	
	/**
	 * Returns the view registered right after tv in its group's list, or null when tv is
	 * unregistered or is last. For a list [a, b, c], b is found at index 1, moves to 2 and returns
	 * c; c moves to 3, which equals the size, so the result is null.
	 */
	public static CPTextViewBase getNextTextView(CPTextViewBase tv)
	{
		if (tv.getTextViewGroup() != null && NativeDictionaryUtility.containsKey(getManager()._groups, tv.getTextViewGroup()))
		{
			ArrayList tvsInGroup = (ArrayList)getManager()._groups.get(tv.getTextViewGroup());
			int idx = tvsInGroup.indexOf(tv.getTextViewRegistrationId());
			if (idx != -1)
			{
				idx++;
				if (tvsInGroup.size() > idx)
				{
					String regId = (String)tvsInGroup.get(idx);
					return (CPTextViewBase)getManager()._textViews.get(regId);
				}
			}
		}
		
		return null;
	}
	
	public static void register(CPTextViewBase tv, String group)
	{
		// Clearing any earlier registration first keeps a view in at most one group list.
		unregisterTextView(tv);
		if (group == null)
		{
			// A null group gets a fresh ID, so the view sits alone in its own group and has no
			// next view.
			group = NativeStringUtility.generateUID();
		}
		
		String regId = NativeStringUtility.generateUID();
		
		tv.setTextViewRegistrationId(regId);
		tv.setTextViewGroup(group);
		
		CPTextViewManager manager = getManager();
		
		if (!NativeDictionaryUtility.containsKey(manager._groups, group))
		{
			manager._groups.put(group, new ArrayList());
		}
		
		((ArrayList)manager._groups.get(group)).add(regId);
		
		manager._textViews.put(regId, tv);
	}
	
	public static void unregisterGroup(String group)
	{
		if (group == null)
			return;
		
		CPTextViewManager manager = getManager();
		
		if (NativeDictionaryUtility.containsKey(manager._groups, group))
		{
			ArrayList tvsInGroup = (ArrayList)manager._groups.get(group);
			for (int i = 0; i < tvsInGroup.size(); i++)
			{
				String regId = (String)tvsInGroup.get(i);
				CPTextViewBase textView = (CPTextViewBase)manager._textViews.get(regId);
				textView.setTextViewGroup(null);
				textView.setTextViewRegistrationId(null);
				NativeDictionaryUtility.removeValue(manager._textViews, regId);
			}
			
			NativeDictionaryUtility.removeValue(manager._groups, group);
		}
	}

	/**
	 * The context ID is ignored; only the group is unregistered.
	 */
	public static void unregisterGroup(String contextId, String group) { unregisterGroup(group); }
	
	public static void unregisterTextView(CPTextViewBase tv)
	{
		String regId = tv.getTextViewRegistrationId();
		if (regId != null)
		{
			CPTextViewManager manager = getManager();
			String group = tv.getTextViewGroup();
			
			if (NativeDictionaryUtility.containsKey(manager._groups, group))
			{
				ArrayList tvsInGroup = (ArrayList)manager._groups.get(group);
				tvsInGroup.remove(regId);
				
				// Empty groups are dropped, so the group map only keeps groups that still have
				// members.
				if (tvsInGroup.size() == 0)
				{
					NativeDictionaryUtility.removeValue(manager._groups, group);
				}
			}
			
			NativeDictionaryUtility.removeValue(manager._textViews, regId);
			
			tv.setTextViewRegistrationId(null);
			tv.setTextViewGroup(null);
		}
	}
	
	
	public static void gotFocus(CPTextViewBase tv)
	{
		// An unregistered view has a null ID, which clears the stored focus without telling the
		// native side.
		getManager()._activeTextView = tv.getTextViewRegistrationId();
		if (getManager()._activeTextView != null)
		{
			NativeCPTextViewManager.textViewGotFocus(tv);
		}
	}
	
	public static void lostFocus(CPTextViewBase tv)
	{
		CPTextViewManager _manager = getManager();
		
		// Only the view that holds focus can clear it, so a late lost-focus from an earlier view
		// does not wipe the focus of a newer one.
		if (tv.getTextViewRegistrationId() != null && _manager._activeTextView != null && tv.getTextViewRegistrationId().equals(_manager._activeTextView))
		{
			_manager._activeTextView = null;
			NativeCPTextViewManager.textViewLostFocus(tv);
		}
	}
	
	public static CPTextViewBase currentlyFocusedTextView()
	{
		CPTextViewManager manager = getManager();
		// If the focused view was unregistered, its ID is gone from the map, so null comes back.
		if (manager._activeTextView != null && NativeDictionaryUtility.containsKey(manager._textViews, manager._activeTextView))
		{
			return (CPTextViewBase)manager._textViews.get(manager._activeTextView);
		}
		
		return null;
	}
	
	String _activeTextView;
	
	HashMap _groups = new HashMap();
	HashMap _textViews = new HashMap();
}
