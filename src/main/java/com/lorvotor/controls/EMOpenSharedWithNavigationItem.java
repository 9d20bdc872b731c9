/*
 * Handles the "openSharedWith" path by opening the share flow for the document it names, with
 * parts index 1 as the id and index 2 as the doc type. A document the manager already knows is
 * shared at once. Otherwise a progress indicator shows while the manager requests it, and the
 * result either opens sharing or shows a not-found error. Both outcomes end in cleanupAndReset,
 * and cleanup and unload hide the progress indicator.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOpenSharedWithNavigationItem extends EMNonVisualNavigationItem
{
    public EMOpenSharedWithNavigationItem()
    {
    }

    @Override
    protected void performAction(ArrayList parts, String subItem)
    {
        // Fewer than three parts is reported as not found.
        if(parts.size() < 3)
        {
            showError(null);
            return;
        }

        // Get document type
        EMLinkedDocumentManager manager = EMManager.managerForDocType((String) parts.get(2));

        // An unknown doc type ends here without any error message.
        if(manager != null)
        {
            final String docId = (String) parts.get(1);
            String token = null;

            if (parts.size() > 3)
            {
                token = (String) parts.get(3);
            }

            LinkedDocument document = manager.resolveDocumentById(docId);

            if(document != null)
            {
                showSharedWithView(document);
            }
            else
            {
                if(CPNavigatorManager.previousPath() == null)
                {
                    // There is no previous path. Navigate home so we can get back.
                    CPNavigatorManager.navigateTo("", false, true);
                }

                // Show progress and look for the item to show up.
                showProgress();

                // The success block receives the LinkedDocument and the failure block a
                // CloudError; either one ends the progress through cleanupAndReset.
                manager.requestDocument(docId, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object obj)
                    {
                        LinkedDocument document = (LinkedDocument) obj;

                        showSharedWithView(document);
                    }
                }, new StringObjectBlock()
                {

                    @Override
                    public void invoke(String alternateString, Object obj)
                    {
                        CloudError error = (CloudError) obj;

                        showError(error);
                    }
                });
            }
        }
    }

    protected void showSharedWithView(LinkedDocument document)
    {
        // The manager is looked up again from the document's own doc type rather than from the
        // path.
        EMLinkedDocumentManager manager = EMManager.managerForDocType(document.getDocType());
        manager.shareDocument(document.getIdentifier(), null);

        cleanupAndReset();
    }

    /**
     * Shows the same localized not-found title for every error, including a null one.
     */
    protected void showError(CloudError error)
    {
        // Show the not found alert
        String message = EMLocalizationKeys.notFound;

        String title = NativeEMLocalizeUtil.localize(message);

        CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), title, null, null);

        cleanupAndReset();
    }

    @Override
    public void unload()
    {
        super.unload();

        hideProgress();
    }

    @Override
    protected void cleanup()
    {
        hideProgress();

        super.cleanup();
    }

    @Override
    public String getNavigationPath()
    {
        return "openSharedWith";
    }
}
