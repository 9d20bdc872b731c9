/*
 * Lists a team's dashboard repositories as a document list, with a footer showing the localized
 * list label. A new repository is created from a typed title, and the id it receives is marked as
 * the newly added document.
 */
package com.lorvotor.controls;

public class RevealListsNavigationView extends EMTeamBasedDocumentListNavigationView
{
    public RevealListsNavigationView(String teamId, EMPrimaryNavigationViewItem navItem)
    {
        super(teamId, DocumentLink.documentTypeDashboardFile, NativeEMLocalizeUtil.localize(navItem.getAnalyticsPath()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.listName), navItem);
    }


    protected String getFooterText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.list);
    }

    protected void finishAddingDocument(String title)
    {
        // The view's document id is used as the owner of the new repository and to derive its
        // document type.
        final String teamId = getDocumentId();

        EMRevealFileManager.addRevealRepo(title, teamId, EMManager.docTypeForDocId(teamId), new StringBlock()
        {
            public void invoke(String documentId)
            {
                setNewlyAddedDocumentId(documentId);
            }
        }, new CloudErrorBlock()
        {
            public void invoke(CloudError error)
            {

            }
        });

    }

    public void cellDataSet(CPGridViewCellBase cell)
    {
        super.cellDataSet(cell);
    }
}
