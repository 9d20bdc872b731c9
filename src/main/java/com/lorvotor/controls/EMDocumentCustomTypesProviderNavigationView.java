/*
 * Lists custom-type documents for a group in a navigation view built on the linked-document
 * provider base. The constructor stores its settings and creates a root add action only when no
 * document-supported callback is given. When a groupId is given, it also registers this view as a
 * generic callback with that group's manager, and unload removes the registration. A received
 * linked document triggers a refresh and a rebuild of the nav bar items. resolveProvider and
 * resolveSupportedInfo give the base class a provider and view info built from the same fields,
 * and the add bar item appears only when the provider reports edit rights.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentCustomTypesProviderNavigationView extends EMLinkedDocumentProviderNavigationViewBase implements LinkedDocumentDelegate
{
	BoolForObjectBlock _docSupportedCallback;
	ArrayList _docIdsToIgnore;
	int _viewMode;
	String _childDocType;
	String _customTypeDocType;
	String _groupId;
	EMRootActionItem _mainAction;
	String _regId;

	public EMDocumentCustomTypesProviderNavigationView(String customTypeDocType, String childDocType, String groupId, int viewMode, ArrayList docIdsToIgnore, BoolForObjectBlock docSupportedCallback, EMPrimaryNavigationViewItem item)
	{
		super(item);

		_docSupportedCallback = docSupportedCallback;
		_docIdsToIgnore = docIdsToIgnore;
		_viewMode = viewMode;
		_childDocType = childDocType;
		_customTypeDocType = customTypeDocType;
		_groupId = groupId;

		EMDocumentCustomTypeManager mc = getCustomTypeManager();

		if (_docSupportedCallback == null)
		{
			// The add action exists only when _docSupportedCallback is null, so
			// createAddDocumentBarItems checks _mainAction for null and shows no add item
			// otherwise.
			_mainAction = new EMRootActionItem( EMIcons.icons().getPlusIcon(),  mc.resolveDocumentTypeName( null, false), new ObjectBlock() {

                @Override
                public void invoke(Object input) {
                    addDocument((CPViewBase)input);
                    
                }});			
		}
		
		if (groupId != null)
		{
			// If no manager is found, _regId stays null, so unload skips unregistering.
			EMLinkedDocumentManager mgr = EMManager.managerByDocIdWithSuffix(getContextId(), groupId);
			if (mgr != null)
			{
				_regId = mgr.registerGenericCallback(groupId, this);				
			}
			
		}
	}
	
	@Override
	public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated) {
		// Any received document causes a full update followed by itemUpdated, so the nav bar items
		// match the new contents; the removal and failure callbacks do nothing.
		update(null);
		itemUpdated();

	}

	@Override
	public void linkedDocumentRemoved(String docId) {
		return;

	}

	@Override
	public void linkedDocumentRequestFailed(String docId, CloudError error) {
		return;

	}
	
	protected void addDocument(CPViewBase parent) {
		EMDocumentCustomTypeManager dcm =getCustomTypeManager(); 
		// The dialog creates a document of the child type in the group, and its callback passes
		// the new id on to documentCreated.
		dcm.showCreateNewDocumentDialog(parent, _childDocType, _groupId, new StringBlock()
		{
			@Override
			public void invoke(String input) 
			{
				documentCreated(input);				
			}});


	}

	private void documentCreated(String docId)
	{
	}
	
	private EMDocumentCustomTypeManager getCustomTypeManager()
	{
		// The manager is looked up by the custom-type doc type on every call, and the cast throws
		// ClassCastException if that manager is of another class.
		EMLinkedDocumentManager h = EMManager.managerForDocType(getContextId(), _customTypeDocType);
		return (EMDocumentCustomTypeManager)h;		
	}

	@Override
	protected EMLinkedDocumentProvider resolveProvider(String contextId, String docId, String docType, EMLinkedDocumentProviderViewInfo supportedViewTypes) 
	{
		// A new provider is built on each call and carries the group id and the ignore list.
		EMDocumentCustomTypeProvider dp = new EMDocumentCustomTypeProvider(getContextId(), _customTypeDocType, _childDocType, _groupId, _docIdsToIgnore, supportedViewTypes);	
		return (EMLinkedDocumentProvider)dp;
	}

	@Override
	protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo() 
	{
		EMDocumentCustomTypeProviderViewInfo vi = new EMDocumentCustomTypeProviderViewInfo();
		vi.isDocumentSupportedBlock = _docSupportedCallback;
		// Library mode forces small display, and read-only picker mode hides the overflow button;
		// any other mode keeps the defaults.
		if (_viewMode == EMDocumentCustomTypeProvider.customTypeViewModeLibrary)
			vi.alwaysDisplayInSmallMode = true;
		else if (_viewMode == EMDocumentCustomTypeProvider.customTypeViewModePickerReadOnly)
			vi.hideOverflowButton = true;

		// In a preview-and-select picker a click previews the type instead of opening it.
		if (getItem() != null && getItem().getPreviewAndSelectManagerId() != null)
		{
			// The click goes through docSelected, which ignores it once the view is unloaded.
			vi.cellClickedCallback = new ObjectBlock() {
				public void invoke(Object cell) {
					docSelected(((EMLinkedDocumentProviderCellBase)cell).getDocument());
				}
			};
		}
		
		return (EMLinkedDocumentProviderViewInfo)vi;
	} 
	
	protected boolean getSupportsEmptyStateActionInEmptyMode()
	{
		return true;
	}
	
	@Override
	protected boolean setEmptyState(EMProgresssAndEmptyStateView state)
	{
		EMDocumentCustomTypeManager mgr = getCustomTypeManager();
		// Whether the empty-state action may edit is decided from the group document found by
		// _groupId.
		mgr.fillLibraryEmptyState(_childDocType, EMUserFileManager.canEdit(EMManager.getDocumentByIdWithSuffix(getContextId(), _groupId)), state);
		
		return true;
	}
	
	protected void itemUpdated()
	{
		super.itemUpdated();
		// The list is rebuilt from scratch each time, with group-by and view-type items first and
		// the overflow item last, and it replaces the previous nav bar items.
		ArrayList items = new ArrayList();
		addGroupByAndViewTypeItems(items);
		addOverflowItem(items);
		getItem().setNavBarItems(items);
	}

	/**
	 * Document id and type are null and getIsActualDocument is false because this view lists a
	 * group rather than showing one document.
	 */
	@Override
	protected String getDocumentId() {
		return null;
	}

	@Override
	protected String getDocType() {
		return null;
	}
	
	@Override
	protected boolean getIsActualDocument()
	{
		return false;
	}
	
	private void docSelected(LinkedDocument lf)
	{
	    if (!getIsUnloaded())
	    {
	        selectItemFromPreview(lf);
	    }
	}

	@Override
	protected void createAddDocumentBarItems(ArrayList items)
	{
		if (_mainAction != null)
		{
			EMLinkedDocumentProvider provider = getProvider();

			// All three must hold: a provider is resolved, a group is set and the provider reports
			// edit rights.
			if (provider != null && _groupId != null && provider.getCanEdit())
			{
				EMDocumentCustomTypeManager dcs = this.getCustomTypeManager();

				// When the add item asks for its actions, this block supplies the single
				// _mainAction.
				ListBlock b = new ListBlock() {
					@Override
					public void invoke(ArrayList p) {

						p.add(_mainAction);
					}};

				items.add(new EMPrimaryNavigationViewNavBarMainAddItem(
						getContextId(),
						dcs.resolveDocumentTypeName( null,false),
						null,
						null,
						null,
						b));
			}
		}
	}
	
	@Override
	public void unload()
	{
		super.unload();
		// The same groupId used at registration is needed to unregister, and both fields are
		// cleared afterwards so a second unload does nothing.
		if (_regId != null)
		{
			EMManager.managerByDocIdWithSuffix(getContextId(), _groupId).unregisterGenericCallback(_regId, _groupId);
			_regId = null;
			_groupId = null;
		}		
	}
}
