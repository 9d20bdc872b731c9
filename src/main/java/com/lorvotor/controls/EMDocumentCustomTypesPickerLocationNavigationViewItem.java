/*
 * A navigation entry for one location (a group id) in the custom type picker. It stores the picker
 * settings and passes them unchanged into the navigation view it creates, along with itself. The
 * group id serves as path, unique identifier and analytics path. The title depends on the group's
 * document type: a user location gets a display name from the custom type manager for the child
 * doc type, and any other location gets the name of its resolved document.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentCustomTypesPickerLocationNavigationViewItem extends EMPrimaryNavigationViewItem {

	public EMDocumentCustomTypesPickerLocationNavigationViewItem(String contextId, String typesDocType, String childDocType, String suggestedGroupId, 
			ArrayList docIdsToIgnore, int viewType, BoolForObjectBlock docIsSupportedCallback) {
		super(contextId);

		_docSupportedCallback = docIsSupportedCallback;
		_customTypesDocType = typesDocType;
		_childDocType = childDocType;
		_groupId = suggestedGroupId;
		_docIdsToIgnore = docIdsToIgnore;
		_viewType = viewType;
	}

	public String getCustomTypesDocType() {
		return _customTypesDocType;
	}

	private EMDocumentCustomTypeManager getCustomTypeManager() {
		// The manager is looked up on every call, from the custom types doc type.
		return (EMDocumentCustomTypeManager)EMManager.managerForDocType(getContextId(), _customTypesDocType);
	}

	public String getChildDocType() {
		return _childDocType;
	}

	public String getGroupId() {
		return _groupId;
	}

	@Override
	public String getAnalyticsPath() {
		return this.getPath();
	}

	@Override
	public String getPath() {
		return _groupId;
	}

	@Override
	public String getUniqueIdentifier() {
		return this.getPath();
	}

	@Override
	public String getTitle() {
		String docType = EMManager.docTypeForDocId(this.getContextId(), _groupId);
		if (DocumentLink.isUser(docType)) {
			return this.getCustomTypeManager().resolveUserFileDisplayNameForChildDocType(_childDocType);
		}
		
		// A non-user group is looked up by id through managerByDocIdWithSuffix. The id must
		// resolve to a document, because getName is called on the result directly.
		EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(this.getContextId(), _groupId);
		return manager.resolveDocumentById(_groupId).getName();
	}

	@Override
	public EMPrimaryNavigationViewBase createDisplayView() {
		return new EMDocumentCustomTypesProviderNavigationView(_customTypesDocType, _childDocType, _groupId, _viewType, 
				_docIdsToIgnore, _docSupportedCallback, this);
	}
	
	BoolForObjectBlock _docSupportedCallback;
	String _customTypesDocType; 
	String _childDocType;
	String _groupId;
	ArrayList _docIdsToIgnore;
	int _viewType;
}
