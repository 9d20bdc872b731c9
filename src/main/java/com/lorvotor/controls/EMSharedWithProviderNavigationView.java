/*
 * Shows the documents shared with a user or a group as a linked-document navigation view, backed
 * by an EMSharedWithProvider built from the item's document id and the doc type limits given at
 * construction. The constructor stores its arguments and then, unless a subclass defers it through
 * getUpdateOnInit, runs update and restores the saved filter, which is keyed per document by
 * getLocalFilterMemoryKey. itemUpdated rebuilds the nav bar items, and setEmptyState picks user
 * wording or group wording from the manager found for the document.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// EMSharedWithProviderNavigationView
public class EMSharedWithProviderNavigationView extends EMLinkedDocumentProviderNavigationViewBase
{
	String _regId;
	boolean _justMe;
	ArrayList _limitDocTypes;

	// EMSharedWithProviderNavigationView(EMPrimaryNavigationViewItem, ArrayList, boolean)
	public EMSharedWithProviderNavigationView(EMPrimaryNavigationViewItem item, ArrayList limitDocTypes, boolean justMe)
	{
		// call super
		super(item);
		_justMe = justMe;
		_limitDocTypes = limitDocTypes;
		// Both fields are assigned above this check, so an update made here already sees the doc
		// type limits and the just-me flag.
		if (getUpdateOnInit())
		{
			update(null);
			restoreFilterFromMemory();
		}
	}

	/**
	 * A subclass with fields of its own to set first updates itself at the end of its constructor.
	 */
	protected boolean getUpdateOnInit()
	{
		return true;
	}


	// EMSharedWithProviderNavigationView.getDocType()
	protected String getDocType()
	{
		// The cast requires the item to be an EMTeamNavigationViewItem; any other item type throws
		// ClassCastException here and in getDocumentId.
		return ((EMTeamNavigationViewItem)this.getItem()).getDocType();
	}


	// EMSharedWithProviderNavigationView.getDocumentId()
	protected String getDocumentId()
	{
		return ((EMTeamNavigationViewItem)this.getItem()).getDocumentId();
	}


	// EMSharedWithProviderNavigationView.getLocalFilterMemoryKey()
	protected String getLocalFilterMemoryKey()
	{
		// Example: document id "abc" gives the key "abc_sharedWith", so this view's saved filter
		// stays apart from other views of the same document.
		return this.getDocumentId() + "_sharedWith";
	}


	// EMSharedWithProviderNavigationView.itemUpdated()
	// Override
	protected void itemUpdated()
	{
		// call super
		super.itemUpdated();
		// A fresh list is built on every call, with group-by and view-type items first and the
		// overflow item last, and it replaces the previous nav bar items.
		ArrayList items = new ArrayList();
		this.addGroupByAndViewTypeItems(items);
		this.addOverflowItem(items);
		this.getItem().setNavBarItems(items);
	}


	// EMSharedWithProviderNavigationView.setEmptyState(EMProgresssAndEmptyStateView)
	// Override
	protected boolean setEmptyState(EMProgresssAndEmptyStateView pev)
	{
		// With no provider, nothing is shown and false is returned.
		boolean rv = false;
		if (this.getProvider() != null)
		{
			rv = true;
			PathIcon icon = EMIcons.icons().getEmptySharedWithMeIcon();
			String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithMe);
			String detail = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithEmptyStateDescription);
			EMGroupBaseManager mgr = (EMGroupBaseManager)EMManager.managerByDocIdWithSuffix(this.getDocumentId());
			// The personal "shared with me" text is the default and is replaced only when a
			// manager exists for the document and its type is not a user.
			if (mgr != null && DocumentLink.isUser(mgr.getDocumentType()) == false)
			{
				// we are viewing docs shared with this group
				icon = EMIcons.icons().getEmptySharedWithUsIcon();
				title = mgr.resolveStringForType(EMLocalizationKeys.sharedWithGroup, false);
				detail = mgr.resolveStringForType(EMLocalizationKeys.sharedWithGroupEmptyStateDescription, true);
			}
			pev.showEmptyState(icon, title, detail);
		}
		return rv;
	}


	// EMSharedWithProviderNavigationView.resolveProvider(String, String, String, EMLinkedDocumentProviderViewInfo)
	// Override
	protected EMLinkedDocumentProvider resolveProvider(String docId, String docType, String parentDocId, EMLinkedDocumentProviderViewInfo vi)
	{
		// The docId, docType and parentDocId arguments are ignored; the provider always uses this
		// view's own document id and the stored type limits.
		return new EMSharedWithProvider(this.getDocumentId(), vi, _limitDocTypes);
	}


	// EMSharedWithProviderNavigationView.resolveSupportedInfo()
	// Override
	protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo()
	{
		EMLinkedDocumentProviderViewInfo vi = new EMLinkedDocumentProviderViewInfo();
		return vi;
	}


	// EMSharedWithProviderNavigationView.unload()
	// Override
	public void unload()
	{
		// call super
		super.unload();
		// Unregisters only when a registration id is held, and clears it afterwards so a repeated
		// unload does not unregister twice.
		if(_regId != null)
		{
			EMTeamManager.unregisterNotifications(_regId, this.getDocumentId());
			_regId = null;
		}
	}


	// EMSharedWithProviderNavigationView.getSupportsFilterSideBar()
	// Override
	protected boolean getSupportsFilterSideBar()
	{
		return true;
	}


	// EMSharedWithProviderNavigationView.addDocument(CPViewBase)
	// Override
	protected void addDocument(CPViewBase sender)
	{
	}


	// EMSharedWithProviderNavigationView.getIsActualDocument()
	// Override
	protected boolean getIsActualDocument()
	{
		return false;
	}
}
