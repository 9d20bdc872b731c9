/*
 * Shows a banner for an archived document, offering either to unarchive it, to request unarchiving
 * from its owners, or to open an archived parent document. One of the set entry points checks that
 * the document is archived and whether the user may unarchive it. It then goes through the ensure
 * and update helpers to updateUI, which sets the text and button and keeps the click action in a
 * field. A button click runs that action: an unarchive call, navigation to the parent, or a
 * request popup whose message is sent to the owners. The popup id is kept in a field so the popup
 * can be closed after the send succeeds or fails.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class EMUnarchiveBannerView extends EMAppBannerView 
{
    /**
     * The overflow and the button start hidden; the button is shown only once updateUI has
     * content. The ready block is stored so it runs after every UI update, not just the first.
     */
    public EMUnarchiveBannerView(String contextId, ExecutionBlock readyBlock)
    {
        super(contextId);

        this.setOverflowVisibility(false);
        this.setButtonVisibility(false);
        this._readyBlock = readyBlock;
    }

    public String getKind()
    {
        return bannerKind;
    }
    /**
     * The kind that getKind returns for every instance of this banner.
     */
    public static String bannerKind = "unarchive";

public int getBackgroundColor()
{
    return this.getCurrentTheme().getInfoBackgroundColor().getNative();
        
}

protected Typeface getTitleFont()
    {
        return this.getCurrentTheme().getRegularFont();
    }

public int getTitleTextColor()
{
    return this.getCurrentTheme().getInfoBackgroundColor().getForeground().getNative();
        
}

protected CPIconButtonStyle getButtonStyle() { return CPIconButtonStyle.BORDERED; } 

protected CPIconButtonStyle getSecondaryButtonStyle() { return CPIconButtonStyle.STANDARD; }

protected CPThemeColorSet getSecondaryButtonColor() { return this.getCurrentTheme().getSuccessColor(); } 

protected boolean getIsSecondaryButtonEnabled() { return false; } 


    /**
     * Does nothing unless a manager is found, that manager supports archiving for this id, and the
     * document is archived in this context. In that case it shows either the owner's unarchive
     * action or the request action.
     */
    public void setUnarchiveBanner(final String docId, final String docType, final ExecutionBlock readyBlock)
    {
        EMLinkedDocumentManager manager = resolveManager(docType, docId);
        // Requires both that a manager is found and that it supports archiving for this id.
        if (manager != null && manager.supportsArchive(docId))
        {
            LinkedDocument doc = manager.getDocumentOrInfo(docId);
            if (doc != null && EMArchiveUtility.isArchived(this.getContextId(), doc))
            {
                // Determine what action needs to be offered.
                final String docName = manager.resolveArchiveDocumentName(docId).toLowerCase();
                // The same canUnarchiveDocument(docId, true, false) check decides ownership in
                // every entry point here.
                final boolean isOwner = manager.canUnarchiveDocument(docId, true, false);
                final boolean hasExistingRequest = this.hasPendingRequestForDoc(docId, docType);

                updateUnarchiveBanner(docId, docType, docName, isOwner, hasExistingRequest, readyBlock);
            }
        }
    }

    /**
     * Returns true when it took over the banner and false when the caller should fall back. It
     * returns false when the document is not archived, when no parent with a non-empty name is
     * found, or when the parent banner rejects its names.
     */
    public boolean setUnarchiveParentBanner(final String docId, final String docType, final ExecutionBlock readyBlock)
    {
        EMLinkedDocumentManager manager = resolveManager(docType, docId);
        LinkedDocument doc = manager != null ? manager.getDocumentOrInfo(docId) : null;
        if (doc != null && EMArchiveUtility.isArchived(this.getContextId(), doc))
        {
            // Determine what action needs to be offered.
            final String docName = manager.resolveArchiveDocumentName(docId);
            final boolean hasExistingRequest = this.hasPendingRequestForDoc(docId, docType);
            final boolean isOwner = manager.canUnarchiveDocument(docId, true, false);
            // A non-owner always gets the request banner and a true result. This holds even if
            // updateUnarchiveBanner returns early on an empty name.
            if (!isOwner)
            {
                // Need to request access to unarchive. No need to show additional details.
                this.updateUnarchiveBanner(docId, docType, docName, isOwner, hasExistingRequest, readyBlock);

                return true;
            }
            else
            {
                // Check for an archived parent workspace first.
                String parentDocName = null;
                // An archived parent workspace takes priority. If one is found but its name
                // resolves empty, the parent link below is not tried and the method returns false.
                LinkedDocument parent = EMArchiveUtility.getArchivedParentWorkspace(this.getContextId(), docId, docType);
                if (parent != null)
                {
                    // The manager is re-resolved for the parent's own type and id, so the name and
                    // URL come from the parent's manager.
                    manager = resolveManager(parent.getDocType(), parent.getIdentifier());
                    if (manager != null)
                    {
                        parentDocName = manager.resolveArchiveDocumentName(parent.getIdentifier());
                    }

                    if (!CPStringUtility.isNullOrEmpty(parentDocName))
                    {
                        String parentDocUrl = manager.resolveLocalUrlForDocument(parent.getIdentifier());

                        // Passing isOwner as true makes updateUnarchiveParentBanner show the
                        // open-parent action instead of a request.
                        return this.updateUnarchiveParentBanner(docId, docType, docName, parent.getName(), parentDocName, parentDocUrl, isOwner, true, hasExistingRequest, readyBlock);
                    }
                }
                else
                {
                    // No parent workspace was found, so fall back to the archived parent link.
                    DocumentLink docInfo = EMArchiveUtility.getArchivedParent(this.getContextId(), docId, docType);
                    if (docInfo != null)
                    {
                        manager = resolveManager(docInfo.getDocumentType(), docInfo.getIdentifier());
                        if (manager != null)
                        {
                            parentDocName = manager.resolveArchiveDocumentName(docInfo.getIdentifier());
                        }

                        if (!CPStringUtility.isNullOrEmpty(parentDocName))
                        {
                            String parentDocUrl = manager.resolveLocalUrlForDocument(docInfo.getIdentifier());

                            return this.updateUnarchiveParentBanner(docId, docType, docName, docInfo.getName(), parentDocName, parentDocUrl, isOwner, true, hasExistingRequest, readyBlock);
                       }
                    }
                }
            }
        }
        return false;
    }

    /**
     * This overload takes the parent explicitly and returns nothing. It loads the parent
     * asynchronously so that the parent's own unarchive permission can be checked before the
     * banner is chosen.
     */
    public void setUnarchiveParentBanner(final String docId, final String docType, final String parentDocId, final String parentDocType, final String parentName, final ExecutionBlock finishedBlock)
    {
        EMLinkedDocumentManager manager = resolveManager(docType, docId);
        LinkedDocument doc = manager != null ? manager.getDocumentOrInfo(docId) : null;
        if (doc != null && EMArchiveUtility.isArchived(this.getContextId(), doc))
        {
            final String docName = manager.resolveArchiveDocumentName(docId);
            final boolean hasExistingRequest = this.hasPendingRequestForDoc(docId, docType);
            final boolean isOwner = manager.canUnarchiveDocument(docId, true, false);

            // When no manager exists for the parent, the plain unarchive banner is used instead.
            final EMLinkedDocumentManager parentManager2 = resolveManager(parentDocType, parentDocId);
            if (parentManager2 != null)
            {
                parentManager2.requestDocument(parentDocId, new ObjectBlock() {
                    // On success, the parent's unarchive permission is read from its manager and
                    // passed as the isOwner argument. Note that ensureUnarchiveParentBanner takes
                    // alreadyHasRequest before isOwner, the reverse of ensureUnarchiveBanner.
                    public void invoke(Object parentDoc)
                    {
                        String confirmedParentName = parentName;
                        String confirmedParentId = parentDocId;
                        String confirmedParentType = parentDocType;

                        // Determine what action needs to be offered.
                        ensureUnarchiveParentBanner(docId, docType, docName, confirmedParentId, confirmedParentType, confirmedParentName, hasExistingRequest, parentManager2.canUnarchiveDocument(confirmedParentId, true, false), finishedBlock);
                    }
                }, new StringObjectBlock() {
                    // When the parent cannot be loaded, the decision falls back to the ownership
                    // of the document itself, computed before the request.
                    public void invoke(String errorMessage, Object details)
                    {
                        // Use the cached values.
                        ensureUnarchiveBanner(docId, docType, docName, parentDocId, parentDocType, parentName, isOwner, hasExistingRequest, finishedBlock);
                    }
                });
            }
            else
            {
                // No manager for the parent; show the plain unarchive banner.
                this.updateUnarchiveBanner(docId, docType, docName, isOwner, hasExistingRequest, finishedBlock);
            }
        }
    }

    /**
     * An owner still goes through ensureUnarchiveParentBanner with isOwner false, so the parent's
     * permission decides between open and request. A non-owner gets the plain request banner.
     */
    private void ensureUnarchiveBanner(String docId, String docType, String docName, String parentDocId, String parentDocType, String parentName, boolean isOwner, boolean alreadyHasRequest, ExecutionBlock finishedBlock)
    {
        if (isOwner)
        {
            // Make sure the parent banner is still valid.
            this.ensureUnarchiveParentBanner(docId, docType, docName, parentDocId, parentDocType, parentName, alreadyHasRequest, false, finishedBlock);
        }
        else
        {
            // Need to request access to unarchive. No need to show additional details.
            this.updateUnarchiveBanner(docId, docType, docName, isOwner, alreadyHasRequest, finishedBlock);
        }
    }

    /**
     * Picks the request variant only when neither the caller's flag nor the parent manager's check
     * allows unarchiving the parent. Otherwise it shows the open-parent variant.
     */
    private void ensureUnarchiveParentBanner(String docId, String docType, String docName, String parentDocId, String parentDocType, String parentName, boolean alreadyHasRequest, boolean isOwner, ExecutionBlock finishedBlock)
    {
        EMLinkedDocumentManager parentManager = resolveManager(parentDocType, parentDocId);
        String parentDocName = parentManager.resolveArchiveDocumentName(parentDocId);
        String parentDocUrl = parentManager.resolveLocalUrlForDocument(parentDocId);

        // Example: flag false and the parent check false gives the request-only banner with
        // hasParentDoc false; either one true gives the open-parent banner.
        if (!isOwner && !parentManager.canUnarchiveDocument(parentDocId, true, false))
        {
            // Unarchive needs to be requested.
            this.updateUnarchiveParentBanner(docId, docType, docName, parentName, parentDocName, parentDocUrl, false, false, alreadyHasRequest, finishedBlock);
        }
        else
        {
            this.updateUnarchiveParentBanner(docId, docType, docName, parentName, parentDocName, parentDocUrl, true, true, alreadyHasRequest, finishedBlock);
        }
    }

    /**
     * Leaves the banner unchanged when any of the id, type or name is null or empty. In that case
     * the ready block does not run either.
     */
    private void updateUnarchiveBanner(final String docId, final String docType, String docName, boolean isOwner, boolean hasExistingRequest, final ExecutionBlock finishedBlock)
    {
        if (CPStringUtility.isNullOrEmpty(docId) || CPStringUtility.isNullOrEmpty(docType) || CPStringUtility.isNullOrEmpty(docName))
        {
            return;
        }

        if (isOwner)
        {
            String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unarchiveBannerDescription);
            // The localized template's "%@" placeholder receives the lowercased document name. The
            // result is passed through localize once more.
            text = NativeStringUtility.replace(text, "%@", docName.toLowerCase());
            text = NativeEMLocalizeUtil.localize(text);

            String buttonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unarchive);
            PathIcon buttonIcon = EMIcons.icons().getUnarchiveIcon();

            // The final true marks the unarchive action as available. The finished block is
            // forwarded so it runs when the unarchive call completes.
            this.updateUI(text, buttonText, buttonIcon, new ExecutionBlock() { 
                public void invoke()
                {
                    unarchiveDoc(docId, docType, finishedBlock, null);
                }
            }, true);
        }
        else
        {
            String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unarchiveRequestBannerDescription);
            text = NativeStringUtility.replace(text, "%@", docName.toLowerCase());
            text = NativeEMLocalizeUtil.localize(text);

            // The label switches to the already-requested text when this user has a pending
            // request.
            String buttonText = NativeEMLocalizeUtil.localize(hasExistingRequest ? EMLocalizationKeys.unarchiveRequested : EMLocalizationKeys.requestUnarchive);

            this.updateUI(text, buttonText, null, new ExecutionBlock() { 
                public void invoke()
                {
                    unarchiveRequestToOwners(docId, docType, finishedBlock);
                }
            }, !hasExistingRequest);
        }
    }

    /**
     * Returns false without touching the banner when the document or parent name is empty, and
     * true after any update. The owner path and the hasParentDoc path both offer to open the
     * parent at url; the remaining path offers an unarchive request.
     */
    private boolean updateUnarchiveParentBanner(final String docId, final String docType, String docName, String parentName, String parentDocName, final String url, boolean isOwner, boolean hasParentDoc, boolean hasExistingRequest, final ExecutionBlock finishedBlock)
    {
        if (CPStringUtility.isNullOrEmpty(docName) || CPStringUtility.isNullOrEmpty(parentDocName))
        {
            return false;
        }

        if (isOwner)
        {
            // No need to offer the unarchive request if the user can do the action.
            // Offer to open the parent doc instead.

            String parentPart = "";
            if (!CPStringUtility.isNullOrEmpty(parentName))
            {
                // Names over 50 characters are truncated to 50; shorter ones get a trailing
                // period. For example, "Q3 Plans" becomes "Q3 Plans." and a 60-character name is
                // cut to 50. A null or empty name leaves the third placeholder empty.
                parentPart = (parentName.length() > 50) ? CPStringUtility.truncate(parentName, 50, true, false) : parentName + ".";
            }

            String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unarchiveParentBannerDescription);

            // The description template uses numbered placeholders: %1 is the document, %2 the
            // parent document name and %3 the parent name part. Only %1 and %2 are filled in the
            // non-owner variant.
            text = NativeStringUtility.replace(text, "%1", docName.toLowerCase());
            text = NativeStringUtility.replace(text, "%2", parentDocName.toLowerCase());
            text = NativeStringUtility.replace(text, "%3", parentPart);

            String buttonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.openDocument);
            // The open-document label embeds the parent document name without lowercasing it.
            buttonText = NativeStringUtility.replace(buttonText, "%@", parentDocName);
            PathIcon buttonIcon = UIPathIcons.icons().getOpenIcon();

            this.updateUI(text, buttonText, buttonIcon, new ExecutionBlock() { 
                public void invoke()
                {
                    openParentDoc(url, finishedBlock);
                }
            }, true);
        }
        else
        {
            String text = NativeEMLocalizeUtil.localize(EMLocalizationKeys.unarchiveRequestParentBannerDescription);

            text = NativeStringUtility.replace(text, "%1", docName.toLowerCase());
            text = NativeStringUtility.replace(text, "%2", parentDocName.toLowerCase());

            // Every caller that passes hasParentDoc as true also passes isOwner as true, so within
            // this file this branch is reached only with both false.
            if (hasParentDoc)
            {
                // Offer to open the parent doc.
                String buttonText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.openDocument);
                buttonText = NativeStringUtility.replace(buttonText, "%@", parentDocName);

                PathIcon buttonIcon = UIPathIcons.icons().getOpenIcon();

                this.updateUI(text, buttonText, buttonIcon, new ExecutionBlock() { 
                    public void invoke()
                    {
                        openParentDoc(url, finishedBlock);
                    }
                }, true);
            }
            else
            {
                String buttonText = NativeEMLocalizeUtil.localize(hasExistingRequest ? EMLocalizationKeys.unarchiveRequested : EMLocalizationKeys.requestUnarchive);

                this.updateUI(text, buttonText, null, new ExecutionBlock() { 
                    public void invoke()
                    {
                        unarchiveRequestToOwners(docId, docType, finishedBlock);
                    }
                }, !hasExistingRequest);
            }
        }
        return true;
    }

    /**
     * Runs in a fixed order. Content and style are set first, the button is shown, the click
     * action is swapped in, the ready block runs, and then a size change is triggered so layout
     * reflects the new text.
     */
    private void updateUI(String text, String buttonText, PathIcon buttonIcon, ExecutionBlock clickedBlock, boolean isActionOn)
    {
        this.setText(text);
        this.setButtonText(buttonText);
        this.setButtonIcon(buttonIcon);

        // The style setter receives the inverse of isActionOn.
        this.setButtonStyle(!isActionOn);

        this.setButtonVisibility(true);
        // A null block keeps the previous click action; every call in this file passes a non-null
        // block.
        if (clickedBlock != null)
        {
            _clickedBlock = clickedBlock;
        }
        if (_readyBlock != null)
        {
            _readyBlock.invoke();
        }
        this.triggerSizeChanged();
    } 
    /**
     * The action the button runs; it is replaced on each banner update.
     */
    ExecutionBlock _clickedBlock;
    /**
     * Invoked after every banner update made through updateUI.
     */
    ExecutionBlock _readyBlock;

protected void buttonClicked()
{
    // The base handling runs before the banner's own action.
    super.buttonClicked();
    if (_clickedBlock != null)
        _clickedBlock.invoke();
}

    private void unarchiveDoc(String docId, String docType, ExecutionBlock finishedBlock, CloudErrorBlock errorBlock)
    {
        // The null fourth argument and the finished and error blocks are handed to the archive
        // utility unchanged.
        EMArchiveUtility.unarchiveDocument(this.getContextId(), docId, docType, null, finishedBlock, errorBlock);
    }

    private void openParentDoc(String url, ExecutionBlock finishedBlock)
    {
        // Navigation happens first; the finished block then runs right away, without waiting for
        // any result from navigation.
        CPNavigatorManager.manager(this.getContextId()).navigateToPath(url, false);
        if (finishedBlock != null)
        {
            finishedBlock.invoke();
        }
    }

    /**
     * Uses the locally resolvable document when available and fetches it otherwise. Both paths end
     * in showUnarchiveRequest; nothing happens if no manager is found.
     */
    private void unarchiveRequestToOwners(final String docId, final String docType, final ExecutionBlock finishedBlock)
    {
        EMLinkedDocumentManager manager = resolveManager(docType, docId);
        if (manager != null)
        {
            LinkedDocument doc = manager.resolveDocumentById(docId);
            if (doc != null)
            {
                this.showUnarchiveRequest(doc, finishedBlock);
            }
            else
            {
                manager.requestDocument(docId, new ObjectBlock() { 
                    public void invoke(Object doc2)
                    {
                        LinkedDocument _doc = (LinkedDocument)doc2;
                        showUnarchiveRequest(_doc, finishedBlock);
                    }
                });
            }
        }
    }

    /**
     * Opens the send-request popup and keeps its id in _popupId so it can be closed later. The
     * popup's message callback starts the actual send.
     */
    private void showUnarchiveRequest(LinkedDocument doc, final ExecutionBlock finishedBlock)
    {
        final String docId = doc.getIdentifier();
        final String docType = doc.getDocType();

        EMLinkedDocumentManager manager = resolveManager(docType, docId);
        if (manager != null)
        {
            final String analyticsLabel = manager.getGoogleAnalyticsCategoryLabelForDocument(doc);
            _popupId = EMArchiveUtility.showSendRequestView(this.getContextId(), docType, docId, null, false, new StringBlock() { 
                public void invoke(String message)
                {
                    sendUnarchiveRequest(docId, docType, message, analyticsLabel, finishedBlock);
                }
            }, null);
            // This event records that the popup was shown. The sent event is recorded separately
            // when a message is submitted.
            EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryArchive, EMGoogleAnalyticsConstants.actionRequestedToUnarchive, analyticsLabel);
        }
    }

    /**
     * Resolves the document the same way as unarchiveRequestToOwners before sending. The sent
     * event is registered right after the send is started, whether the document was available
     * locally or is still being fetched.
     */
    private void sendUnarchiveRequest(final String docId, String docType, final String message, String analyticsLabel, final ExecutionBlock finishedBlock)
    {
        EMLinkedDocumentManager manager = resolveManager(docType, docId);
        if (manager != null)
        {
            String docName = manager.resolveArchiveDocumentName(docId).toLowerCase();
            LinkedDocument doc = manager.resolveDocumentById(docId);
            if (doc != null)
            {
                this.sendUnarchiveRequest(doc, message, finishedBlock);
            }
            else
            {
                manager.requestDocument(docId, new ObjectBlock() { 
                    public void invoke(Object doc2)
                    {
                        LinkedDocument _doc = (LinkedDocument)doc2;
                        sendUnarchiveRequest(_doc, message, finishedBlock);
                    }
                });
            }
            EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryArchive, EMGoogleAnalyticsConstants.actionRequestedToUnarchiveSent, analyticsLabel);
        }
    }

    private void sendUnarchiveRequest(LinkedDocument doc, String message, final ExecutionBlock finishedBlock)
    {
        String docId = doc.getIdentifier();
        EMLinkedDocumentManager manager = resolveManager(doc.getDocType(), docId);
        if (manager != null)
        {
            // Success and failure are handled the same way, so the finished block runs and the
            // popup closes whatever the outcome.
            manager.unarchiveRequestAccess(docId, message, new ExecutionBlock() {
                /// Success handler.
                public void invoke()
                {
                    sentUnarchiveRequest(finishedBlock);
                }
            }, new CloudErrorBlock() {
                /// Error handler.
                public void invoke(CloudError error)
                {
                    // Finish and close the request popup either way.
                    sentUnarchiveRequest(finishedBlock);
                }
            });
        }
    }

    /**
     * Runs the finished block and then closes the request popup. Clearing the id afterwards stops
     * a later call from closing the same popup again.
     */
    private void sentUnarchiveRequest(ExecutionBlock finishedBlock)
    {
        if (finishedBlock != null)
        {
            finishedBlock.invoke();
        }
        if (!CPStringUtility.isNullOrEmpty(_popupId))
        {
            CPPopupManager.manager(this.getContextId()).closePopup(_popupId, false);
            _popupId = null;
        }
    } 
    /**
     * The id of the open request popup, or null once it has been closed.
     */
    String _popupId;

    /**
     * Counts as pending only when a pending request exists and its requested-by value is
     * non-empty. A request record without that value reads as no request.
     */
    private boolean hasPendingRequestForDoc(String docId, String docType)
    {
        CPJSONObject request = EMArchiveUtility.getPendingRequest(this.getContextId(), docId, docType);
        if (request != null)
        {
            String requestBy = request.resolveStringForKey(LinkedDocument.requestedByUserKey);
            return !CPStringUtility.isNullOrEmpty(requestBy);
        }
        return false;
    }

    /**
     * Looks up the manager by document type first and falls back to a lookup by the document id.
     * The result can still be null, which the callers check before using it.
     */
    private EMLinkedDocumentManager resolveManager(String docType, String docId)
    {
        EMLinkedDocumentManager manager = EMManager.managerForDocType(this.getContextId(), docType);

        // Fall back to resolving the manager by the doc id.
        if (manager == null)
        {
            manager = EMManager.managerByDocIdWithSuffix(this.getContextId(), docId);
        }

        return manager;
    }
}
