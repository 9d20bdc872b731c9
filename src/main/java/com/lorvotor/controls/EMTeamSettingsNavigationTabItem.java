/*
 * Single settings tab for a document; its rows come from the app info's team settings tabs for
 * that document id. The title is resolved once, at construction, from the document's group manager
 * and stays null if no manager is found. The icon is looked up on each call.
 */
package com.lorvotor.controls;

// Tabs for Navigation item to manage/list team(s)/group(s) 
//
class EMTeamSettingsNavigationTabItem extends EMModalNavigationTabItemBase
{
    public EMTeamSettingsNavigationTabItem(String docId)
    {
        _docId = docId;
        EMGroupBaseManager manager = (EMGroupBaseManager)EMManager.managerByDocIdWithSuffix(docId);
        if (manager != null)
        {
            _title = manager.resolveStringForType(EMLocalizationKeys.editWorkspace, false);
        }
    }

    /* interface ModalNavigationTabItem */
    public void loadItems()
    {
        setItems(EMApplication.getAppInfo().resolveTeamSettingsTabs(_docId));
    }

    public String getPath()
    {
        return pathPart;
    }

    public String getTitle()
    {
        return _title;
    }

    public PathIcon getIcon()
    {
        EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(_docId);
        if (manager != null)
        {
            return manager.resolveIconForDocumentId(_docId);
        }
        else
        {
            return null;
        }
    }

    /**
     * Static path segment shared by every instance.
     */
    static public String pathPart = "teamSettings";
    String _docId;
    String _title;
}
