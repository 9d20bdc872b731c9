/*
 * Opens a linked document by its identifier and then navigates to it, runs a supplied action for
 * it, or shows it in a modal. performAction takes the identifier and any trailing parts and calls
 * load. load uses the document the type's manager already holds when that document has valid
 * paths. Otherwise it asks for the document asynchronously and shows progress, and preProcessId
 * makes sure only the latest request is processed. processDocument tries each valid path through
 * processPath until one is handled, and opens the document in a modal when none is. cleanup hides
 * progress and drops the trailing parts, and it runs before each navigation.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMOpenDocumentNavigationItem extends EMNonVisualNavigationItem
{
    /**
     * Trailing path segments given after the identifier. processPath appends them to the own-files
     * navigation path or passes them to the action, and cleanup resets them to null.
     */
    private ArrayList _additonalParts;
    /**
     * Token of the most recent asynchronous request. Each load that has to request the document
     * replaces it, so a success callback from an earlier request no longer matches and is dropped.
     */
    protected String preProcessId;

    public EMOpenDocumentNavigationItem(String docType, String path)
    {
        this(docType, path, null);
    }

    /**
     * When an action is set and the manager supports the open-document action for the document,
     * processPath passes the ancestors to the action and does not navigate.
     */
    public EMOpenDocumentNavigationItem(String docType, String path, DictionaryListStringBlock action)
    {
        _docType = docType;
        _path = path;
        _action = action;
    }

    public EMOpenDocumentNavigationItem(String contextId, String docType, String path, DictionaryListStringBlock action)
    {
        this(docType, path, action);
        _contextId = contextId;
    }

    public String getNavigationPath()
    {
        return _path;
    }

    protected ArrayList setAdditonalParts(ArrayList value)
    {
        _additonalParts = value;
        return value;
    }

    protected ArrayList getAdditonalParts()
    {
        return _additonalParts;
    }

    /**
     * parts.get(1) is the identifier, so parts needs at least two elements. For example, [x,
     * "abc", "p1", "p2"] loads "abc" with additional parts ["p1", "p2"]. cleanup runs first so
     * that parts left from a previous action do not carry over.
     */
    protected void performAction(ArrayList parts, String viewId)
    {
        cleanup();

        String identifier = (String)parts.get(1);
        if (parts.size() > 2)
        {
            setAdditonalParts(new ArrayList());
            for(int index = 2; index < parts.size(); index++)
            {
                getAdditonalParts().add(parts.get(index));
            }

        }
        load(identifier);
    }

    /**
     * A document without valid paths counts as not ready, so load requests it again even when the
     * manager already resolved it.
     */
    protected boolean documentReadyToProcess(LinkedDocument doc)
    {
        return doc != null && doc.getValidPaths() != null && doc.getValidPaths().size() > 0;
    }

    public void load(String identifier)
    {
        EMLinkedDocumentManager docManager = EMManager.managerForDocType(_docType);

        LinkedDocument doc = docManager.resolveDocumentById(identifier);
        if (doc != null && documentReadyToProcess(doc))
        {
            processDocument(doc);
        }
        else
        {
            // Progress stays visible until processDocument, cleanup or unload hides it.
            showProgress();
            final String pid;
            pid = NativeStringUtility.generateUID();

            this.preProcessId = pid;

            // Only the success callback checks pid; the error callback reports the failure for any
            // request.
            docManager.requestDocument(identifier,
                    new ObjectBlock()
                    {
                        public void invoke(Object item)
                        {
                            preProcessDocument((LinkedDocument)item, pid);
                        }
                    },
                    new StringObjectBlock()
                    {
                        public void invoke(String identifier, Object cloudErrorAsObject)
                        {
                            CloudError cloudError = (CloudError)cloudErrorAsObject;
                            couldNotLoad(cloudError);
                        }
                    });
        }

    }

    protected void preProcessDocument(LinkedDocument document, String id)
    {
        if (CPStringUtility.areStringsEqual(id, this.preProcessId))
        {
            processDocument(document);
        }
    }

    protected void couldNotLoad()
    {
        couldNotLoad(null);
    }

    /**
     * Error code 409 selects the invitation-expired message. Any other code, or a null error,
     * selects not-found.
     */
    protected void couldNotLoad(CloudError error)
    {
        String message;
        message = EMLocalizationKeys.notFound;
        if (error != null && error.getErrorCode() == 409)
        {
            message = EMLocalizationKeys.invitationExpired;
        }
        CPPopupManager.notifyErrorMessage(EMUtility.getRootView(),
                NativeEMLocalizeUtil.localize(message),
                null,
                null);

        cleanupAndReset();
    }

    protected void processDocument(LinkedDocument document)
    {
        hideProgress();
        // The document's own identifier becomes childId, the target that the navigation path ends
        // on.
        processAncestors(document, document.getValidPaths(), document.getIdentifier());
    }

    /**
     * The first path for which processPath returns true ends the search. With no paths, or no path
     * containing a workspace-base link, the document opens in a modal.
     */
    protected void processAncestors(LinkedDocument document, ArrayList validPaths, String childId)
    {
        if (validPaths != null && validPaths.size() > 0)
        {
            for (int index = 0; index < validPaths.size(); index++)
            {
                if (processPath(document, (ArrayList)validPaths.get(index), childId))
                {
                    return;
                }
            }
        }
        openInModal(document);
    }

    /**
     * Each link adds one or two parts: its manager's navigation part when there is a manager and
     * that part is non-null, then the link identifier.
     */
    protected void addPart(ArrayList pathParts, DocumentLink link)
    {
        EMLinkedDocumentManager docManager = EMManager.managerForDocType(link.getDocumentType());

        if (docManager != null)
        {
            String navPathPart = docManager.getNavigationPathPart();
            if (navPathPart != null)
            {
                pathParts.add(navPathPart);
            }
        }
        pathParts.add(link.getIdentifier());
    }

    /**
     * Walks the links from the last index to the first and builds the navigation parts and a map
     * from document type to identifier. A repeated type gets a numeric suffix, so two folder links
     * give the keys "folder" and "folder1". Returns false only when no workspace-base link is
     * found, so that the caller tries the next path.
     */
    protected boolean processPath(LinkedDocument document, ArrayList path, String childId)
    {
        HashMap ancestors = new HashMap();
        HashMap idTypes = new HashMap();
        String parentWorkspaceId = null;
        ArrayList pathParts = new ArrayList();

        boolean hasSharedPath = false;

        for (int index = path.size() - 1; index >= 0; index--)
        {
            DocumentLink link = (DocumentLink)path.get(index);

            // A single shared link anywhere in the path marks the whole path as shared.
            if (link.getShared()) {
                hasSharedPath = true;
            }

            // Maps each identifier to its type so that the shared-ancestor scan below can look up
            // the type of a path part.
            idTypes.put(link.getIdentifier(), link.getDocumentType());

            // A workspace base clears everything collected so far, so the parts and ancestors
            // start at the workspace base with the lowest index, and parentWorkspaceId holds that
            // base.
            if (DocumentLink.isWorkspaceBase(link.getDocumentType()))
            {
                pathParts.clear();
                ancestors.clear();
                addPart(pathParts, link);
                parentWorkspaceId = link.getIdentifier();
                ancestors.put(link.getDocumentType(), link.getIdentifier());
            }
            else
            {
                addPart(pathParts, link);

                String key = link.getDocumentType();
                int index2 = 1;
                while (NativeDictionaryUtility.containsKey(ancestors, key))
                {
                    key = link.getDocumentType() + Integer.toString(index2);
                    index2++;
                }
                ancestors.put(key, link.getIdentifier());
            }
        }

        if (parentWorkspaceId != null)
        {
            EMLinkedDocumentManager docManager = EMManager.managerForDocType(_docType);
            String navPathPart = docManager.getNavigationPathPart();
            if (navPathPart != null)
            {
                pathParts.add(navPathPart);
            }

            if (_action != null && docManager.documentSupportsOpenDocumentAction(document))
            {
                _action.invoke(ancestors, getAdditonalParts(), resolveIdentifier(parentWorkspaceId, childId));
                cleanup();
                return true;
            }

            // Without a user file nothing is navigated or cleaned up, but true is still returned,
            // so no modal opens either.
            EMUserFile userFile = EMUserFileManager.getUserFile();
            if (userFile != null)
            {
                // Access counts as explicit when the workspace is the user's own file or one of
                // its groups.
                boolean hasExplicitMyFilesAccess = CPStringUtility.areStringsEqual(parentWorkspaceId, userFile.getIdentifier()) || userFile.containsGroup(parentWorkspaceId);
                // Own-files navigation is used only on an unshared path. The document identifier
                // goes after the ancestors, followed by any additional parts.
                if (!hasSharedPath && hasExplicitMyFilesAccess)
                {
                    docManager.appendDocumentIdentifierToEndOfPath(pathParts, resolveIdentifier(parentWorkspaceId, childId));
                    if (getAdditonalParts() != null)
                    {
                        ArrayUtility.addToCPReadOnlyList(pathParts, getAdditonalParts());
                    }
                }
                else if (!EMApplicationInfo.getAppInfo().getSupportSharing())
                {
                    openInModal(document);
                    cleanup();
                    return true;
                }
                else
                {
                    // If the document itself is shared with the user, the shared-with path for the
                    // document replaces everything collected from the path.
                    final boolean isShared = EMManager.isDocumentIdSharedWithMe(false, _docType, childId);
                    if (isShared)
                    {
                        pathParts = EMMySharedStuffNavigationItem.buildPathPartsForSharedWith(_docType, childId);
                    }
                    else
                    {
                        int index2;
                        boolean foundPath = false;
                        // Scans from the end toward the start for the nearest ancestor identifier
                        // shared with the user. Navigation parts that are not identifiers are
                        // skipped because they are not keys in idTypes. When a match is found, its
                        // shared-with path gets childId appended.
                        for (index2 = pathParts.size() - 1; index2 >= 0; index2--)
                        {
                            String pathPart = (String)pathParts.get(index2);
                            if (NativeDictionaryUtility.containsKey(idTypes, pathPart))
                            {
                                String pathType = (String)idTypes.get(pathPart);

                                if (EMManager.isDocumentIdSharedWithMe(false, pathType, pathPart))
                                {
                                    pathParts = EMMySharedStuffNavigationItem.buildPathPartsForSharedWith(pathType, pathPart);
                                    pathParts.add(childId);
                                    foundPath = true;
                                    break;
                                }
                            }
                        }
                        if (!foundPath)
                        {
                            // No shared ancestor on an unshared path falls back to the modal. A
                            // shared path instead goes to the document's shared-with path and
                            // forces a refresh of the user file.
                            if (!hasSharedPath)
                            {
                                openInModal(document);
                                cleanup();
                                return true;
                            }
                            pathParts = EMMySharedStuffNavigationItem.buildPathPartsForSharedWith(_docType, childId);
                            EMUserFileManager.refreshUserFile(true);
                        }
                    }
                }
                // Clears progress and additional parts before navigating, because they were
                // already copied into pathParts.
                cleanup();

                CPNavigatorManager.navigateToPathParts(pathParts, true);
            }
            return true;
        }
        return false;
    }

    /**
     * Uses the manager for this item's type, not the document's. Nothing is shown when
     * createViewItem returns null.
     */
    private void openInModal(LinkedDocument document)
    {
        // show the document on its own in a modal
        EMLinkedDocumentManager docManager = EMManager.managerForDocType(_docType);

        EMPrimaryNavigationViewItem item = docManager.createViewItem(document.getParentWorkspaceIdFromPath(), document.getIdentifier());
        if (item != null)
        {
            new EMSingleModalNavigationItem(docManager.resolveIconForDocumentId(document.getIdentifier()),
                    docManager.localizedDocumentNameForDocument(document),
                    "modal",
                    item).show();
        }

    }

    public void unload()
    {
        super.unload();
        hideProgress();
    }

    /**
     * Runs before every navigation or action, so a later performAction starts without stale parts.
     */
    protected void cleanup()
    {
        hideProgress();

        if (getAdditonalParts() != null)
        {
            setAdditonalParts(null);
        }
    }

    /**
     * Returns identifier unchanged and ignores parentWorkspaceId; subclasses can override it to
     * adjust the identifier used for actions and paths.
     */
    protected String resolveIdentifier(String parentWorkspaceId, String identifier)
    {
        return identifier;
    }

    /**
     * Type of the document to open. It selects the manager used in load, processPath and
     * openInModal.
     */
    String _docType;

    String _path;

    DictionaryListStringBlock _action;
}
