/*
 * Navigation entry for one template list, defined by a filter type and an optional filter value.
 * Its path is also its unique identifier. The title is chosen according to the filter type.
 * createDisplayView opens an EMTemplateProviderNavigationView with the same filter and view info.
 */
package com.lorvotor.controls;

class EMTemplateListNavigationViewItem extends EMPrimaryNavigationViewItem {


    EMTemplateViewInfo _templateInfo;

    protected EMTemplateViewInfo getTemplateViewInfo() {
        return _templateInfo;
    }


    protected String _filterType;
    String _workspaceId;
    String _title;
    String _path;

    String _filter;


    public EMTemplateListNavigationViewItem(String contextId, String filterType, String filterValue, String workspaceId, EMTemplateViewInfo viewInfo) {
        super(contextId);

        _filterType = filterType;
        _filter = filterValue;
        _templateInfo = viewInfo;

        _workspaceId = workspaceId;

        _path = filterType;

        // For filter type T and value V the path is "TV". The featured type, or an empty value,
        // keeps just "T". filterType must be non-null, because equals is called on it.
        if(!filterType.equals(EMTemplateProvider.featuredTemplateFilterType) && !CPStringUtility.isNullOrEmpty(_filter)) {
            _path += _filter;
        }

        // For any filter type not matched below, the title stays null.
        if(_filterType.equals(EMTemplateProvider.sharedWithMeTemplateFilterType)) {
            _title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWithMe);
        }
        else if(_filterType.equals(EMTemplateProvider.outOfBoxTemplateFilterType)) {

            // For out-of-box entries, the filter value is treated as a department and shown by its
            // friendly name.
            _title = EMUserHelper.getFriendlyDepartment(_filter, null);

        }
        else if(_filterType.equals(EMTemplateProvider.featuredTemplateFilterType)) {
            _title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.featured);
        }
    }


    @Override
    public String getAnalyticsPath() {
        return _filterType;
    }

    public String getWorkspaceId() {
        return _workspaceId;
    }

    @Override
    public String getPath() {
        return _path;
    }

    @Override
    public String getTitle() {
        return _title;
    }

    @Override
    public String getUniqueIdentifier() {
        return getPath();
    }

    public String getFilterType() {
        return _filterType;
    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        return new EMTemplateProviderNavigationView(this, _filterType, _filter, _templateInfo);
    }

}
