/*
 * Serves as the navigation item for documents shared with a group or user, optionally limited to
 * some document types. It creates an EMSharedWithProviderNavigationView as its display, passing
 * along the type limit and the just-me flag. Its unique id is built from its path, its group id
 * and the doc-type limits joined together. The title depends on whether the group id belongs to a
 * user. navigateTo passes the path segments that remain to navigate, which blocks compound ids not
 * shared with the user and then defers to EMManager.interceptNavigation.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMSharedWithNavigationViewItem extends EMTeamNavigationViewItem
{
	public static String navPath = "withme";
	
	ArrayList _limitDocTypes;
	boolean _justMe;
	String _uidSuffix;
	boolean _supportsTitle;
	
	public EMSharedWithNavigationViewItem(String userFileId, ArrayList limitDocTypes, boolean justMe, boolean supportsTitle)
	{
		super(userFileId);
		
		_justMe = justMe;
		_limitDocTypes = limitDocTypes;
		_supportsTitle = supportsTitle;

		// The limits are joined with no separator. For example, ["a","b"] gives "ab", so the
		// unique id is "withme_" + group id + "_ab". With no limits the suffix is empty and the id
		// ends in "_".
		_uidSuffix = "";
		if (_limitDocTypes != null)
		{
			for (int i=0;i<_limitDocTypes.size();i++)
			{
				_uidSuffix += (String)_limitDocTypes.get(i);
			}
		}
	}

	public EMSharedWithNavigationViewItem(String contextId, String userFileId, ArrayList limitDocTypes, boolean justMe, boolean supportsTitle)
	{
		this(userFileId, limitDocTypes, justMe, supportsTitle);
	}
	
	@Override public String getDocType()
	{
		return getGroup().getDocType();
	}
	@Override public String getDocumentId()
	{
		return getGroupId();
	}

	@Override public String getPath() { return navPath; }
	
	@Override public String getUniqueIdentifier()
	{
		return getPath() + "_" + getGroupId() + "_" + _uidSuffix;
	}
	@Override public String getTitle()
	{
		// Returns null when titles are disabled; otherwise chooses "shared with me" for a user
		// group and "shared with" for anything else.
		if (_supportsTitle)
		{
			String docType = EMManager.docTypeForDocId(getGroupId());
			if (DocumentLink.isUser(docType))
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithMe);
			else
				return NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith);
		}
		else
			return null;
	}
	@Override public EMPrimaryNavigationViewBase createDisplayView()
	{
		return new EMSharedWithProviderNavigationView(this, _limitDocTypes, _justMe);
	}
	
	@Override public boolean navigateTo(int index, ArrayList path)
	{
		// The base class handles the path first. When the path ends at this item (index equals
		// size), the child view is reset and navigation succeeds.
		super.navigateTo(index, path);
		
		if (index < path.size())
		{
			return navigate(index, path);
		}
		else
		{
			resetCurrentChild();
			
			return true;
		}
	}
	protected boolean navigate(int index, ArrayList path)
	{
		if (index < path.size())
		{
			String docIdInternal = (String)path.get(index);
			// Only a segment containing EMManager.docSep is checked, using its first two pieces. A
			// segment without the separator goes straight to interception.
			if (NativeStringUtility.contains(docIdInternal, EMManager.docSep))
			{
				String[] pieces = NativeStringUtility.split(docIdInternal, EMManager.docSep);
				if (!EMManager.isDocumentIdSharedWithMe(false, pieces[0], pieces[1]))
				{
					// A compound id that fails the check clears the current child and stops
					// navigation with false.
					resetCurrentChild();
					
					return false;
				}
			}
			
			return EMManager.interceptNavigation(getGroupId(), index, path, this);
		}
		else
		{
			return true;
		}
	}
	@Override public String getAnalyticsPath()
	{
		return "sharedWithMe";
	}
}
