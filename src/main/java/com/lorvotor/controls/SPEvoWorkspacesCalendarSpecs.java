/*
 * Configures calendar specs for workspace documents. The visible column list is fixed to workspace
 * status, the alternate start and end date keys, and the completed key. New backing store objects
 * are built as copies of this class with the same context, document and view info. Items open
 * through the document manager resolved from the document id, either in a new window or as a
 * preview.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class SPEvoWorkspacesCalendarSpecs extends SPEvoCalendarSpecs
{
	public SPEvoWorkspacesCalendarSpecs(String contextID, CPJSONObject dict, String aDocId, String aDocType, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		super(contextID, dict, aDocId, aDocType, viewInfo);
	}

	public SPEvoWorkspacesCalendarSpecs(String contextID, String aDocId, String aDocType, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		// Same as the other constructor but with no stored dictionary.
		super(contextID, null, aDocId, aDocType, viewInfo);
	}
	
	@Override
	public ArrayList supportedVisibleColumns()
	{
		// _allCols is static and built once, so every instance in every context returns the same
		// list object.
		if(_allCols == null)
		{
			_allCols = new ArrayList();
			_allCols.add(EMWorkspaceStatusField.defaultFieldKey);
			_allCols.add(EMWorkspaceStartEndDateField.defaultAltFromKey);
			_allCols.add(EMWorkspaceStartEndDateField.defaultAltToKey);
			_allCols.add(EMWorkspaceBaseSchema.KEY_COMPLETED);
		}
		
		return _allCols;
	}

	static ArrayList _allCols;

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject dict)
	{
		SPEvoWorkspacesCalendarSpecs specs = new SPEvoWorkspacesCalendarSpecs(this.getContextId(), dict, this.getDocId(), this.getDocType(), this.getViewInfo());
		return specs;
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String atId)
	{
		// The identifier is applied after construction because this constructor takes no
		// dictionary.
		SPEvoWorkspacesCalendarSpecs specs = new SPEvoWorkspacesCalendarSpecs(this.getContextId(), this.getDocId(), this.getDocType(), this.getViewInfo());
		specs.setIdentifier(atId);
		return specs;
	}
	
	@Override
	public void openItem(String docId, boolean openInNewWindow)
	{
		super.openItem(docId, openInNewWindow);
		
		// After the superclass handling, the manager for the id's suffix opens the item in a new
		// window or previews it with no extra options.
		EMLinkedDocumentManager linkedDocMan = EMManager.managerByDocIdWithSuffix(this.getContextId(), docId);
		if (openInNewWindow)
		{
			linkedDocMan.openInNewWindow(docId);
		}
		else
		{
			linkedDocMan.previewDocument(docId, null);
		}
	}
}
