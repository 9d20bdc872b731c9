/*
 * Lists documents of one doc type for a workspace tab. When the workspace id has a document
 * manager, the view registers for its callbacks, and each received workspace document replaces the
 * list with its child ids under the manager's collection key. For the sharedWithMe id without a
 * manager, the shared documents of the doc type are loaded once in the constructor. Adding a
 * document creates it through getManager and records the new id when the add completes; unload
 * releases the callback registration.
 */
package com.lorvotor.controls;

public class EMTeamBasedDocumentListNavigationView extends EMItemListNavigationViewBase implements LinkedDocumentDelegate
{

	String _workspaceId;
	
	String _docType;
	
	String _title;
	
	String _addHintText;
	
	String _regKey;

	/**
	 * Creates an instance of the defaut document list navigation view that
	 * shows documents of a given docType in a tab
	 * 
	 * @param workspaceId
	 *            the worspace from which to show documents (DocumentLink.sharedWithMe
	 *            is cross-workspace)
	 * @param docType
	 * @param title
	 *            The title to be shown for the view
	 * @param addText
	 *            the text shown in the selection cell
	 */
	public EMTeamBasedDocumentListNavigationView(String workspaceId, String docType, String title, String addText, EMPrimaryNavigationViewItem parentItem)
	{
		super(parentItem, workspaceId);
		_workspaceId = workspaceId;
		_docType = docType;
		_title = title;
		_addHintText = addText;

		// The manager can be null, as for the cross-workspace sharedWithMe id, and then no
		// callback is registered.
		EMLinkedDocumentManager manager = getWorkspaceManager();
		if (manager != null)
		{
			_regKey = manager.registerGenericCallback(_workspaceId, this);
		}
		else if (CPStringUtility.areStringsEqual(workspaceId, DocumentLink.sharedWithMe))
		{
			updateData(EMManager.getAllSharedWithMeDocumentIdsForDocType(docType, true, true));
		}
	}

	@Override
	protected CPGridViewCellBase createCell(String identifier)
	{
		// Shared-with-me lists use document cells given the doc type and a shouldIgnore predicate;
		// other workspaces use the base class cell.
		if (CPStringUtility.areStringsEqual(_workspaceId, DocumentLink.sharedWithMe))
		{
			EMItemDocumentCell cell = new EMItemDocumentCell(getSizingGuide(), identifier, _docType,
					new CancellableStringBlock()
					{
						public boolean invoke(String documentId)
						{
							return shouldIgnore(documentId);
						}
					});
			this.applyStylingToCell(cell);
			return cell;
		}
		else
		{
			//get the default cell for the doc type
			return super.createCell(identifier);
		}
	}

	protected EMLinkedDocumentManager getWorkspaceManager()
	{
		return EMManager.managerByDocIdWithSuffix(_workspaceId);
	}

	@Override
	protected String getDocType()
	{
		return _docType;
	}

	@Override
	protected boolean getHasFooter()
	{
		boolean ret = false;

		// The footer is shown only when a manager exists and the user can edit the workspace
		// document.
		EMLinkedDocumentManager manager = getWorkspaceManager();
		
		if (manager != null)
		{
			LinkedDocument workspace = EMManager.getDocumentByIdWithSuffix(_workspaceId);
			
			if (EMUserFileManager.canEdit(workspace))
				ret = true;
		}

		return ret;
	}

	@Override
	protected String getFooterText()
	{
		return _title;
	}

	@Override
	protected String getAddDocumentHintText()
	{
		return _addHintText;
	}

	@Override
	protected void finishAddingDocument(String name)
	{
		LinkedDocument document = getManager().createDocument(null);
		document.setName(name);
		document.setIgnoreNavigate(true);

		// The workspace's own doc type is passed as the parent type, and the completion block
		// receives the new document's id.
		String docType = EMManager.docTypeForDocId(_workspaceId);

		getManager().addDocument(document, _workspaceId, docType, new StringBlock()
		{
			public void invoke(String data)
			{
				setNewlyAddedDocumentId(data);
			}
		}, null);
	}

	public void unload()
	{
		super.unload();
		// _regKey stays null when no manager was found at construction, so there is nothing to
		// release.
		if (_regKey != null)
			getWorkspaceManager().unregisterGenericCallback(_regKey, _workspaceId);
	}

	public void linkedDocumentReceived(LinkedDocument document, boolean isExternallyUpdated)
	{
		// The whole list is replaced with the document's current child ids, not merged.
		updateData(document.childDocumentIdsForKey(getManager().getCollectionKey()));
	}

	public void linkedDocumentRequestFailed(String id, CloudError error)
	{
	}

	public void linkedDocumentRemoved(String id)
	{
	}
}
