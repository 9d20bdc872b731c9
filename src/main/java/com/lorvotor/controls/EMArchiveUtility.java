/*
 * Answers archive questions about linked documents and starts archive, unarchive and
 * unarchive-request actions. Nearly every lookup first resolves a document manager through
 * getManager, which tries the document type and then the document id suffix; a missing id, manager
 * or document gives false or null rather than an error. Archived-parent lookups can write the
 * parent they find back onto the LinkedDocument, so later reads of getArchivedParent see it. A
 * static popup id is shared by the four show methods, so each one closes the popup it tracks
 * before opening its own.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMArchiveUtility
{
	/**
	 * Gives false for an empty id or when no manager resolves; otherwise the LinkedDocument
	 * overload decides, which also refreshes that document's archived parent from the manager.
	 */
	public static boolean isArchived(String contextId, String docId, String docType)
	{
		if( CPStringUtility.isNullOrEmpty(docId) )
		{
			// cannot tell if nothing is identified
			return false;
		}
		
		EMLinkedDocumentManager manager = getManager(contextId, docId, docType);
		if( manager != null )
		{
			// getDocumentOrInfo may yield null, which the overload turns into false.
			return isArchived(contextId, manager.getDocumentOrInfo(docId));
		}
		
		return false;
	}
	
	/**
	 * A document counts as archived either through an archived parent or through its own positive
	 * archivedOn value; a null document is never archived.
	 */
	public static boolean isArchived(String contextId, LinkedDocument doc)
	{
		if( doc != null )
		{
			EMLinkedDocumentManager manager = getManager(contextId, doc.getIdentifier(), doc.getDocType());
			
			if( manager != null )
			{
				// check for parent using the API instead of the linkedDoc info
				doc.setArchivedParent(manager.getArchivedParentForDoc(doc.getIdentifier()));
			}
			
			return doc.getArchivedParent() != null || doc.getArchivedOn() > 0;
		}
		
		return false;
	}
	
	/**
	 * Archive support is decided only by the manager; an empty id or an unresolved manager gives
	 * false.
	 */
	public static boolean isSupportedArchiveDoc(String contextId, String docId, String docType)
	{
		if( CPStringUtility.isNullOrEmpty(docId) )
		{
			return false;
		}
		
		EMLinkedDocumentManager manager = getManager(contextId, docId, docType);
		if( manager != null )
		{
			return manager.supportsArchive(docId);
		}
		
		return false;
	}
	
	/**
	 * When no manager resolves, nothing happens and neither callback block is invoked.
	 */
	public static void archiveDocument(String contextId, String docId, String docType, boolean archive, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
	{
		EMLinkedDocumentManager manager = getManager(contextId, docId, docType);
		if( manager != null )
		{
			manager.archiveDocument(docId, archive, successBlock, errorBlock);
		}
	}
	
	/**
	 * Same as archiveDocument: with no manager, neither callback block runs.
	 */
	public static void unarchiveDocument(String contextId, String docId, String docType, String message, ExecutionBlock successBlock, CloudErrorBlock errorBlock)
	{
		EMLinkedDocumentManager manager = getManager(contextId, docId, docType);
		if( manager != null )
		{
			manager.unarchiveDocument(docId, message, successBlock, errorBlock);
		}
	}
	
	/**
	 * Needs the archive feature to be enabled and the document info to be loadable, otherwise null
	 * even if a parent exists. Every parent found is returned, but it is stored on the document
	 * only when its type is a workspace base.
	 */
	public static DocumentLink getArchivedParent(String contextId, String docId, String docType)
	{
		if( EMFeaturesUtility.archiveEnabled(contextId) )
		{
			EMLinkedDocumentManager manager = getManager(contextId, docId, docType);
			if( manager != null )
			{
				LinkedDocument doc = manager.getDocumentOrInfo(docId);
				if( doc != null )
				{
					DocumentLink parent = manager.getArchivedParentForDoc(docId);
					if( parent != null && DocumentLink.isWorkspaceBase(parent.getDocumentType()) )
					{
						doc.setArchivedParent(parent);
					}
					return parent;
				}
			}
		}
		return null;
	}
	
	public static LinkedDocument getArchivedParentWorkspace(String contextId, String docId, String docType)
	{
		if( !EMFeaturesUtility.archiveEnabled(contextId) )
		{
			return null;
		}
		
		// The originating id starts equal to the current id, so the first level can never return
		// the caller's own document.
		return getArchivedParentWorkspace(contextId, docId, docId, docType);
	}
	
	/**
	 * Walks up through parent workspace ids taken from document paths and returns the highest
	 * archived workspace in an unbroken archived chain. Example: document D is archived, its
	 * parent workspace W1 is archived, and W1's parent W2 is not archived. The recursion into W2
	 * returns null because W2's archivedOn is not positive, so W1 is returned.
	 */
	private static LinkedDocument getArchivedParentWorkspace(String contextId, String originatingDocId, String currentDocId, String currentDocType)
	{
		if( CPStringUtility.isNullOrEmpty(originatingDocId) || CPStringUtility.isNullOrEmpty(currentDocId) || CPStringUtility.isNullOrEmpty(currentDocType) )
		{
			// cannot tell if nothing is identified
			return null;
		}
		
		EMLinkedDocumentManager manager = getManager(contextId, currentDocId, currentDocType);
		if( manager != null )
		{
			LinkedDocument doc = manager.getDocumentOrInfo(currentDocId);
			// The climb only goes on while the current document is archived, so the first document
			// that is not archived ends the chain with null.
			if( doc != null && doc.getArchivedOn() > 0 )
			{
				String parentWorkspaceId = doc.getParentWorkspaceIdFromPath();
				
				// now get the parent workspace
				EMLinkedDocumentManager parentManager = EMManager.managerByDocIdWithSuffix(contextId, parentWorkspaceId);
				if( parentManager != null )
				{
					LinkedDocument parent = parentManager.getDocumentOrInfo(parentWorkspaceId);
					if( parent != null && parentManager.supportsArchive(parent.getIdentifier()) )
					{
						String oldestParentWorkspaceId = parent.getParentWorkspaceIdFromPath();
						
						if( !CPStringUtility.isNullOrEmpty(oldestParentWorkspaceId) )
						{
							EMLinkedDocumentManager oldestParentManager = EMManager.managerByDocIdWithSuffix(contextId, oldestParentWorkspaceId);
							
							// Recursion is tried only when the grandparent workspace also supports
							// archiving; otherwise the search stops at the parent.
							if( oldestParentManager != null && oldestParentManager.supportsArchive(oldestParentWorkspaceId) )
							{
								// make sure there is an archived parent to find and get oldest parent
								LinkedDocument oldestArchivedParent = getArchivedParentWorkspace(contextId, originatingDocId, oldestParentWorkspaceId, EMManager.docTypeForDocId(contextId, oldestParentWorkspaceId));
								if( oldestArchivedParent != null )
								{
									return oldestArchivedParent;
								}
							}
						}
						
						// no archived ancestor further up, so return the parent if it is archived
						if( parent.getArchivedOn() > 0 )
						{
							return parent;
						}
					}
				}
				
				// On a recursive level, an archived workspace whose own parents gave nothing is
				// itself the topmost archived ancestor.
				if( !originatingDocId.equals(currentDocId) && DocumentLink.isWorkspaceBase(currentDocType) )
				{
					// an archived workspace in the chain above the original caller's document
					return doc;
				}
			}
		}
		
		return null;
	}
	
	
	
	/**
	 * Holds the id of the unarchive-request popup opened last, or null once that popup has closed;
	 * it is static, so it is shared across all contexts.
	 */
	static String _unarchiveRequestPopupId = null;
	
	/**
	 * Closes any tracked popup, shows the owner unarchive view, records its id and subscribes to
	 * clear the id when the popup closes; the new id is returned.
	 */
	public static String showOwnerUnarchiveView(String contextId, String userId, String message, String ownerId, String workspaceName, String workspaceType, String workspaceIcon, StringBlock successBlock, ExecutionBlock errorBlock)
	{
		if( !CPStringUtility.isNullOrEmpty(EMArchiveUtility._unarchiveRequestPopupId) )
		{
			// close exisiting popup and delete it
			CPPopupManager.manager(contextId).closePopup(EMArchiveUtility._unarchiveRequestPopupId, false);
		}
		
		EMArchiveUtility._unarchiveRequestPopupId = 
		EMUnarchiveRequestView.showOwnerUnarchiveView(EMUtility.rootView(contextId), userId, message, ownerId, workspaceName, workspaceType, workspaceIcon, successBlock, errorBlock);
		
		// Clearing the id on close stops later show calls from closing a popup that is already
		// gone.
		CPPopupManager.manager(contextId).subscribeToBeNotifiedWhenPopupCloses(EMArchiveUtility._unarchiveRequestPopupId, new ExecutionBlock() {
			@Override
			public void invoke()
			{
				EMArchiveUtility._unarchiveRequestPopupId = null;
			}
		});
		
		return EMArchiveUtility._unarchiveRequestPopupId;
	}
	
	/**
	 * Same close, show, track and clear sequence as showOwnerUnarchiveView, for the granted
	 * notice.
	 */
	public static String showOwnerUnarchiveGrantedView(String contextId, String ownerId)
	{
		if( !CPStringUtility.isNullOrEmpty(EMArchiveUtility._unarchiveRequestPopupId) )
		{
			// close exisiting popup and delete it
			CPPopupManager.manager(contextId).closePopup(EMArchiveUtility._unarchiveRequestPopupId, false);
		}
		
		EMArchiveUtility._unarchiveRequestPopupId = EMUnarchiveRequestView.showOwnerUnarchiveGrantedView(EMUtility.rootView(contextId), ownerId);
		
		CPPopupManager.manager(contextId).subscribeToBeNotifiedWhenPopupCloses(EMArchiveUtility._unarchiveRequestPopupId, new ExecutionBlock() {
			@Override
			public void invoke()
			{
				EMArchiveUtility._unarchiveRequestPopupId = null;
			}
		});
		
		return _unarchiveRequestPopupId;
	}
	
	/**
	 * Same close, show, track and clear sequence, for the denied notice.
	 */
	public static String showOwnerUnarchiveDeniedView(String contextId, String ownerId)
	{
		if( !CPStringUtility.isNullOrEmpty(EMArchiveUtility._unarchiveRequestPopupId) )
		{
			// close exisiting popup and delete it
			CPPopupManager.manager(contextId).closePopup(EMArchiveUtility._unarchiveRequestPopupId, false);
		}
		
		EMArchiveUtility._unarchiveRequestPopupId = EMUnarchiveRequestView.showOwnerUnarchiveDeniedView(EMUtility.rootView(contextId), ownerId);
		
		CPPopupManager.manager(contextId).subscribeToBeNotifiedWhenPopupCloses(EMArchiveUtility._unarchiveRequestPopupId, new ExecutionBlock() {
			@Override
			public void invoke()
			{
				EMArchiveUtility._unarchiveRequestPopupId = null;
			}
		});
		
		return _unarchiveRequestPopupId;
	}
	
	/**
	 * Same close, show, track and clear sequence, for the form that sends an unarchive request.
	 */
	public static String showSendRequestView(String contextId, String userId, String ownerId, String name, boolean addDefaultMessageText, StringBlock requestFinishedBlock, ExecutionBlock invokeAlways)
	{
		if( !CPStringUtility.isNullOrEmpty(EMArchiveUtility._unarchiveRequestPopupId) )
		{
			// close exisiting popup and delete it
			CPPopupManager.manager(contextId).closePopup(EMArchiveUtility._unarchiveRequestPopupId, false);
		}
		
		EMArchiveUtility._unarchiveRequestPopupId = EMUnarchiveRequestView.showSendRequestView(EMUtility.rootView(contextId), userId, ownerId, name, addDefaultMessageText, requestFinishedBlock, invokeAlways);
		
		CPPopupManager.manager(contextId).subscribeToBeNotifiedWhenPopupCloses(EMArchiveUtility._unarchiveRequestPopupId, new ExecutionBlock() {
			@Override
			public void invoke()
			{
				EMArchiveUtility._unarchiveRequestPopupId = null;
			}
		});
		
		return _unarchiveRequestPopupId;
	}
	
	/**
	 * For non-workspace documents, an archived parent workspace is preferred, then any archived
	 * parent link, and the document's own banner comes last. finishedBlock receives false when a
	 * parent banner is shown and true for the document banner. If nothing applies and no manager
	 * resolves, finishedBlock is never invoked.
	 */
	public static void updateUnarchiveBanner(String contextId, EMUnarchiveBannerView bannerView, String docId, String docType, final ObjectBlock finishedBlock)
	{
		if( !DocumentLink.isWorkspace(docType) )
		{
			// look for archived parent doc info first
			LinkedDocument archivedParentWorkspace = EMArchiveUtility.getArchivedParentWorkspace(contextId, docId, docType);
			if( archivedParentWorkspace != null )
			{
				bannerView.setUnarchiveParentBanner(docId, docType, archivedParentWorkspace.getIdentifier(), archivedParentWorkspace.getDocType(), archivedParentWorkspace.getName(), new ExecutionBlock() {
					@Override
					public void invoke()
					{
						finishedBlock.invoke(false);
					}
				});
				return;
			}
			else
			{
				DocumentLink link = EMArchiveUtility.getArchivedParent(contextId, docId, docType);
				if( link != null )
				{
					bannerView.setUnarchiveParentBanner(docId, docType, link.getIdentifier(), link.getDocumentType(), link.getName(), new ExecutionBlock() {
						@Override
						public void invoke()
						{
							finishedBlock.invoke(false);
						}
					});
					return;
				}
			}
		}
		
		// otherwise update the banner for the current document
		EMLinkedDocumentManager manager = getManager(contextId, docId, docType);
		if( manager != null )
		{
			bannerView.setUnarchiveBanner(docId, docType, new ExecutionBlock() {
				@Override
				public void invoke()
				{
					finishedBlock.invoke(true);
				}
			});
		}
	}
	
	
	/**
	 * Gives null when no manager resolves; otherwise the LinkedDocument overload scans the
	 * document's pending requests.
	 */
	public static CPJSONObject getPendingRequest(String contextId, String identifier, String docType)
	{
		EMLinkedDocumentManager manager = getManager(contextId, identifier, docType);
		if( manager != null )
		{
			return EMArchiveUtility.getPendingRequest(contextId, manager.getDocumentOrInfo(identifier));
		}
		
		return null;
	}
	
	/**
	 * Scans the pending request list in order and returns the first entry whose type is
	 * "unarchiveRequest"; it gives null when the key, the list or any matching entry is missing.
	 */
	public static CPJSONObject getPendingRequest(String contextId, LinkedDocument doc)
	{
		if( doc != null && doc.containsKey(LinkedDocument.pendingRequestsKey) )
		{
			// return the first pending request of the unarchive type
			ArrayList pending = doc.resolveListForKey(LinkedDocument.pendingRequestsKey);
			if( pending != null && pending.size() > 0 )
			{
				int count = pending.size();
				for( int i = 0; i < count; ++i )
				{
					CPJSONObject requestData = CPJSONObject.createFromJSONObject(pending.get(i));
					String type = requestData.resolveStringForKey("type");
					if( CPStringUtility.areStringsEqual("unarchiveRequest", type) )
					{
						return requestData;
					}
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Reports a change when the pending requester, the denied-by user, the granted-by user or the
	 * action differs between the two documents; if either document is null it reports no change.
	 */
	public static boolean hasUnarchiveRequestChanges(String contextId, LinkedDocument doc1, LinkedDocument doc2)
	{
		if( doc1 != null && doc2 != null )
		{
			CPJSONObject pendingInfo1 = EMArchiveUtility.getPendingRequest(contextId, doc1);
			String requestUser1 = pendingInfo1 != null ? pendingInfo1.resolveStringForKey(LinkedDocument.requestedByUserKey) : null;
			
			CPJSONObject pendingInfo2 = EMArchiveUtility.getPendingRequest(contextId, doc2);
			String requestUser2 = pendingInfo2 != null ? pendingInfo2.resolveStringForKey(LinkedDocument.requestedByUserKey) : null;
			
			if( !CPStringUtility.areStringsEqual(requestUser1, requestUser2) ||
				!CPStringUtility.areStringsEqual(doc1.getUnarchiveRequestDeniedBy(), doc2.getUnarchiveRequestDeniedBy()) ||
				!CPStringUtility.areStringsEqual(doc1.getUnarchiveRequestGrantedBy(), doc2.getUnarchiveRequestGrantedBy()) ||
				!CPStringUtility.areStringsEqual(doc1.getAction(), doc2.getAction()) )
			{
				// unarchive request changes
				return true;
			}
		}
		
		// no unarchive request changes
		return false;
	}
	
	/**
	 * Returns null only when neither the type lookup nor the id-suffix lookup finds a manager.
	 */
	private static EMLinkedDocumentManager getManager(String contextId, String docId, String docType)
	{
		// prefer the manager for the doc type, fall back to the doc id suffix
		EMLinkedDocumentManager manager = EMManager.managerForDocType(contextId, docType);
		if( manager != null )
		{
			return manager;
		}
		
		return EMManager.managerByDocIdWithSuffix(contextId, docId);
	}
}
