/*
 * Navigation item for the templates of one location, keyed by workspace id. The constructor picks
 * a title in one of three cases: workspace-settings mode uses a localized library title with the
 * child type's name, a user workspace uses the personal-templates title, and anything else uses
 * the group document's name and records whether it is an organisation. createDisplayView uses that
 * flag to choose an org view or a location view.
 */
package com.lorvotor.controls;

class EMLocationTemplateNavigationViewItem extends EMTemplateListNavigationViewItem
{
    //region Member Variables

    String _path;
    EMTemplateViewInfo _locationTemplateInfo;
    String _title;
    boolean _isOrg;

    //endregion

    //region Constructor

    public EMLocationTemplateNavigationViewItem(String contextId, String workspaceId, EMTemplateViewInfo locationTemplateInfo)
    {
        // The base item gets the workspace template filter type and the same template info.
        super(contextId, EMTemplateProvider.workspaceTemplateFilterType, null, workspaceId, locationTemplateInfo);

        _path = workspaceId;

        String docType = EMManager.docTypeForDocId(getContextId(), workspaceId);

        // Settings mode is checked first, so it wins even for a user workspace.
        if (locationTemplateInfo != null && locationTemplateInfo.getInWorkspaceSettingsMode())
        {
            _locationTemplateInfo = locationTemplateInfo;
            EMTemplateManager templateManager = EMTemplateManager.manager(getContextId());
            _title = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentCustomTypeLibrary),
                    templateManager.resolveTypeName(locationTemplateInfo.getChildDocType(), true));
        }
        else if (DocumentLink.isUser(docType)){
            _title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.personalTemplates);
        }
        else {
            // The cast requires the manager for any non-user doc type to be an EMGroupBaseManager.
            EMGroupBaseManager man = (EMGroupBaseManager)EMManager.managerForDocType(getContextId(), docType);
            LinkedDocument doc = man.getDocumentOrInfo(workspaceId);
            // _isOrg is set only in this branch, so settings mode and personal templates always
            // get the location view.
            _isOrg = DocumentLink.isOrg(doc.getDocType());
            _title = doc.getName();
        }

    }

    //endregion

    //region Overridden Methods

    @Override
    public String getPath()
    {
        return _path;
    }

    @Override
    public String getTitle()
    {
        return _title;
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        // The settings-mode info is preferred; otherwise the base item's template view info is
        // used.
        EMTemplateViewInfo locationInfo = _locationTemplateInfo != null ? _locationTemplateInfo : getTemplateViewInfo();
        if (_isOrg){
            return new EMOrgTemplateProviderNavigationView(this, locationInfo);
        }
        else {
            return new EMLocationTemplateProviderNavigationView(this, getFilterType(), locationInfo);
        }
    }

    @Override
    public void unload()
    {
        super.unload();

        // The held info is dropped after the base unload.
        _locationTemplateInfo = null;
    }

    //endregion

}
