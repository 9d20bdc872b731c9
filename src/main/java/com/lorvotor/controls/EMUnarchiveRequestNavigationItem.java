/*
 * Turns an unarchive-request navigation path into the matching popup or a document preview.
 * performAction ensures the navigator has a previous path, then processPathParts checks the action
 * code, document type and id and resolves the document through that type's manager, fetching it
 * asynchronously when it is not already held. processDocument combines the pending request, the
 * denying or granting member, the archive state and the user's permissions to choose an owner
 * view, a send-request view or a preview. The shown popup's id is kept in _popupId so the grant,
 * deny and send callbacks can close it later.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMUnarchiveRequestNavigationItem extends EMNonVisualNavigationItem
{
    public EMUnarchiveRequestNavigationItem(String contextId)
    {
        super(contextId);
    }

    // region Constants

    String _popupId;

    /**
     * Action codes read from navigation part 1; any other value makes processPathParts return
     * false. processDocument compares against the literal "d", which equals
     * UnarchiveActionDenyPath.
     */
    private final static String UnarchiveActionRequestPath = "r";
    private final static String UnarchiveActionAcceptPath = "a";
    private final static String UnarchiveActionDenyPath = "d";

    // endregion

    // region Public Methods

    @Override
    public String getNavigationPath()
    {
        return "unarchiveRequest";
    }

    // endregion

    // region Protected Methods

    @Override
    protected void performAction(final ArrayList navigationParts, String path)
    {
        // With no previous path, the navigator first goes to the empty path "", so later
        // navigation has a path to return to.
        if (CPNavigatorManager.manager(this.getContextId()).previousPath() == null)
        {
            CPNavigatorManager.manager(this.getContextId()).navigateTo("", false, true);
        }

        // False covers only a malformed path or an unknown document type; a failed asynchronous
        // fetch calls couldNotLoad from its own error block.
        if (!processPathParts(navigationParts))
        {
            couldNotLoad();
        }
    }

    // endregion

    // region Private Methods

    private boolean processPathParts(final ArrayList pathParts)
    {
        // Expected layout is [?, action, docType, docId]; index 0 is never read. For example, [x,
        // "r", type, id] continues, while a three-part path fails here.
        if (pathParts.size() < 4)
        {
            return false;
        }

        final String unarchiveAction = (String)pathParts.get(1);
        if (CPStringUtility.isNullOrEmpty(unarchiveAction) || (!CPStringUtility.areStringsEqual(UnarchiveActionRequestPath, unarchiveAction) && !CPStringUtility.areStringsEqual(UnarchiveActionAcceptPath, unarchiveAction) && !CPStringUtility.areStringsEqual(UnarchiveActionDenyPath, unarchiveAction)))
        {
            return false;
        }

        final String docType = (String)pathParts.get(2);
        // A document type with no manager makes the whole path invalid.
        final EMLinkedDocumentManager manager = EMManager.managerForDocType(getContextId(), docType);
        if (manager != null)
        {
            final String docId = (String)pathParts.get(3);

            // getDocumentOrInfo returns a document already held; when it returns null,
            // requestDocument fetches it and the success block continues into processDocument with
            // the fetched object.
            LinkedDocument doc = manager.getDocumentOrInfo(docId);
            if (doc == null)
            {
                manager.requestDocument(docId, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object object)
                    {
                        processDocument(unarchiveAction, docType, docId, (LinkedDocument)object, manager);
                    }
                }, new StringObjectBlock()
                {
                    @Override
                    public void invoke(String s, Object object)
                    {
                        couldNotLoad();
                    }
                }, false, true);
            }
            else
            {
                processDocument(unarchiveAction, docType, docId, doc, manager);
            }

            // Returns true even while the fetch is still pending, so performAction does not report
            // an error for a load that may yet succeed.
            return true;
        }

        return false;
    }

    private void processDocument(String unarchiveAction, String docType, final String docId, LinkedDocument doc, final EMLinkedDocumentManager manager)
    {
        String requestedByMemberId = null;
        // Only a pending request supplies the requester id and message; without one both stay null
        // and actingUser ends up null.
        final CPJSONObject archivedReq = EMArchiveUtility.getPendingRequest(this.getContextId(), docId, docType);
        if (archivedReq != null)
        {
            requestedByMemberId = archivedReq.resolveStringForKey(LinkedDocument.requestedByUserKey);
        }

        final String deniedByMemberId = doc.getUnarchiveRequestDeniedBy();
        final String grantedByMemberId = doc.getUnarchiveRequestGrantedBy();

        String message = null;
        if (archivedReq != null)
        {
            message = archivedReq.resolveStringForKey(LinkedDocument.messageKey);
        }

        // The member that requested or issued the request to unarchive the document
        EMMember actingUser;
        EMMember currentOwner = null;
        if (!CPStringUtility.isNullOrEmpty(requestedByMemberId))
        {
            actingUser = EMMemberManager.getMember(this.getContextId(), requestedByMemberId);
        }
        else
        {
            actingUser = null;
        }

        // The owner who either denied or granted the request
        if (!CPStringUtility.isNullOrEmpty(deniedByMemberId))
        {
            currentOwner = EMMemberManager.getMember(this.getContextId(), deniedByMemberId);
        }
        else
        {
            currentOwner = EMMemberManager.getMember(this.getContextId(), grantedByMemberId);
        }

        boolean isArchived = EMArchiveUtility.isArchived(this.getContextId(), doc);

        // Users who can unarchive or archive see the owner-side views; all other users reach only
        // the resend-request branch.
        if (manager.canUnarchiveDocument(docId, true, false) || manager.canArchiveDocument(docId))
        {
            if (UnarchiveActionRequestPath.equals(unarchiveAction))
            {
                // if the document is archived
                if (isArchived)
                {
                    // If the document was denied by an owner and there is no pending request,
                    // then we should message them that the document was denied
                    if (currentOwner != null && CPStringUtility.areStringsEqual(deniedByMemberId, currentOwner.getIdentifier()) && actingUser == null)
                    {
                        _popupId = EMArchiveUtility.showOwnerUnarchiveDeniedView(this.getContextId(), currentOwner.getIdentifier());
                        return;
                    }
                    // otherwise, there is a pending request to be granted or denied
                    else if (actingUser != null)
                    {
                        // The archived parent, when there is one, is handed to the grant callback
                        // so the grant can be routed through the parent's manager.
                        DocumentLink parent = EMArchiveUtility.getArchivedParent(this.getContextId(), docId, docType);
                        final String parentType = parent != null ? parent.getDocumentType() : null;
                        final String parentId = parent != null ? parent.getIdentifier() : null;

                        _popupId = EMArchiveUtility.showOwnerUnarchiveView(this.getContextId(), docType, docId, parentType, parentId, requestedByMemberId, message,
                                new StringBlock()
                                {
                                    @Override
                                    public void invoke(String userId)
                                    {
                                        // The member id supplied by the view is ignored; granting
                                        // uses only the document and parent identifiers.
                                        unarchiveRequestGranted(docId, manager, parentId, parentType);
                                    }
                                },
                                new ExecutionBlock()
                                {
                                    @Override
                                    public void invoke()
                                    {
                                        unarchiveRequestDenied(docId, manager);
                                    }
                                });

                        return;
                    }
                }
                else
                {
                    // Request was already granted by an owner
                    if (currentOwner != null && CPStringUtility.areStringsEqual(grantedByMemberId, currentOwner.getIdentifier()))
                    {
                        _popupId = EMArchiveUtility.showOwnerUnarchiveGrantedView(this.getContextId(), currentOwner.getIdentifier());
                        return;
                    }
                }
            }
        }
        else // the user does not have permission to unarchive but they can send a request
        {
            // A previous request was denied and nothing is pending, so offer to send a new request
            if ("d".equals(unarchiveAction) && isArchived && currentOwner != null && actingUser == null)
            {
                _popupId = EMArchiveUtility.showSendRequestView(this.getContextId(), docType, docId, currentOwner.getIdentifier(), true,
                        new StringBlock()
                        {
                            @Override
                            public void invoke(String s)
                            {
                                // The string returned by the send-request view is forwarded to
                                // unarchiveRequestAccess, and the popup closes whether the call
                                // succeeds or fails.
                                manager.unarchiveRequestAccess(docId, s, new ExecutionBlock()
                                {
                                    @Override
                                    public void invoke()
                                    {
                                        closeUnarchiveRequestView();
                                    }
                                }, new CloudErrorBlock()
                                {
                                    @Override
                                    public void invoke(CloudError cloudError)
                                    {
                                        closeUnarchiveRequestView();
                                    }
                                });
                            }
                        }, null);

                return;
            }
        }

        // after handling any unarchive request actions, preview the document
        manager.previewDocument(docId, null);
    }

    /**
     * Closes the popup before granting. When both parent type and id are present, the grant goes
     * through the parent's manager with the child id and type; otherwise it is made on the
     * document itself. Null blocks mean no completion is awaited.
     */
    private void unarchiveRequestGranted(final String docId, final EMLinkedDocumentManager manager, final String parentId, final String parentType)
    {
        this.closeUnarchiveRequestView();

        if (!CPStringUtility.isNullOrEmpty(parentType) && !CPStringUtility.isNullOrEmpty(parentId))
        {
            EMLinkedDocumentManager m = EMManager.managerForDocType(this.getContextId(), parentType);
            if (m != null)
            {
                m.grantUnarchiveRequest(parentId, docId, manager.getDocumentType(), null, null);
            }
        }
        else
        {
            manager.grantUnarchiveRequest(docId, null, null, null, null);
        }
    }

    private void unarchiveRequestDenied(final String docId, final EMLinkedDocumentManager manager)
    {
        // The popup is closed on both success and error, so the view never stays open after a deny
        // attempt.
        manager.denyUnarchiveRequest(docId, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                closeUnarchiveRequestView();
            }
        }, new CloudErrorBlock()
        {
            @Override
            public void invoke(CloudError cloudError)
            {
                closeUnarchiveRequestView();
            }
        });
    }

    private void closeUnarchiveRequestView()
    {
        // Closing only happens when an id is recorded. Resetting the id afterwards makes a second
        // call a no-op.
        if (!CPStringUtility.isNullOrEmpty(_popupId))
        {
            CPPopupManager.manager(this.getContextId()).closePopup(_popupId, false);
        }

        _popupId = null;
    }

    private void couldNotLoad()
    {
        // Shows a localized not-found error on the root view, then resets this navigation item.
        CPPopupManager.notifyErrorMessage(EMUtility.rootView(this.getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.notFound), null, null);
        this.cleanupAndReset();
    }

    // endregion
}
