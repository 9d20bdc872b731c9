/*
 * A modal picker for custom types with a single tab, opening at a suggested group when one is
 * given. Clicking an item for preview opens it as a preview through the custom type manager.
 * Choosing it there leads to itemSelected, which closes the popup and then hands the item to the
 * caller's block. Without a given title, the primary title is a localized library string filled in
 * with the child type's name.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentCustomTypesPickerNavigationItem extends EMModalNavigationItemBase {
	public EMDocumentCustomTypesPickerNavigationItem(String contextId, String title, String typesDocType, String childDocType, String suggestedGroupId, 
			ArrayList docIdsToIgnore, int viewType, BoolForObjectBlock docIsSupportedCallback, ObjectBlock itemSelectedBlock) {
		super(contextId);
		
		_customTypesDocType = typesDocType;
		_childDocType = childDocType;
		_title = title;

		// The suggested group is first replaced by its root group that can be edited. Both the tab
		// and the initial sub-path then use this result.
		suggestedGroupId = EMManager.resolveRootGroupIdThatCanBeEdited(contextId, suggestedGroupId);
		
		ArrayList tabs = new ArrayList();
		EMDocumentCustomTypesPickerNavigationTabItem tab =
				new EMDocumentCustomTypesPickerNavigationTabItem(this.getContextId(), typesDocType, childDocType, suggestedGroupId, 
				docIdsToIgnore, viewType, docIsSupportedCallback);
		tabs.add(tab);
		this.setTabs(tabs);

		// A null or empty group leaves the sub-path unset, so the picker opens at its default.
		if (!CPStringUtility.isNullOrEmpty(suggestedGroupId)) {
			this.setSubItemPath(suggestedGroupId);
		}
		
		_itemSelectedBlock = itemSelectedBlock;
	}
	
	@Override
	protected void itemClickedForPreview(Object item) {
		super.itemClickedForPreview(item);		
		
		EMDocumentCustomType customType = (EMDocumentCustomType)item;
		this.getCustomTypeManager().openDocumentAsPreview(EMUtility.rootView(this.getContextId()), customType, new ObjectBlock() {			
			@Override
			public void invoke(Object type) {
				// Choosing from the preview takes the same route as a direct selection.
				itemSelected((EMDocumentCustomType)type);
			}
		});
	}
	
	@Override
	public void itemSelected(Object item) {
		super.itemSelected(item);
		
		// The popup closes before the caller's block runs, and the block is optional.
		CPPopupManager.manager(this.getContextId()).closePopup(this.getPopupId(), false);

		if (_itemSelectedBlock != null) {
			_itemSelectedBlock.invoke(item);
		}
	}
	
	private EMDocumentCustomTypeManager getCustomTypeManager() {
		return (EMDocumentCustomTypeManager)EMManager.managerForDocType(getContextId(), _customTypesDocType);
	}

	@Override
	protected boolean getSupportsSelection() {
		// Plain selection is off. Items are chosen through the preview flow that
		// getSupportsPreviewAndSelect turns on.
		return false;
	}
	
	@Override
	public String getNavigationPath() {
		// The path joins both doc types with a suffix, so types "a" and "b" give "abprovider".
		return _customTypesDocType + _childDocType + "provider";
	}

	@Override
	public PathIcon getIcon() {
		return EMIcons.icons().getLibraryIcon();
	}

	@Override
	public String getPrimaryTitle() {
		if (CPStringUtility.isNullOrEmpty(_title)) {
			EMDocumentCustomTypeManager customTypeManager = this.getCustomTypeManager();
			return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentCustomTypeLibrary), 
					customTypeManager.resolveTypeName(_childDocType, true));
		}
		
		return _title;
	}

	@Override
	public boolean getSupportsPreviewAndSelect() {
		return true;
	}

	String _title;
	String _customTypesDocType;
	String _childDocType;
	ObjectBlock _itemSelectedBlock;
}
