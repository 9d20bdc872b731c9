/*
 * Basic created-by member filter cell for dashboard files: it is labelled with the localized
 * created-by text, opens its popup to the right and creates created-by filter items.
 */
package com.lorvotor.controls;

public class RevealFileFilterCreatedByCell extends EMBasicFilterMemberCell {
    /**
     * Scope this cell was built for; it decides whether the dynamic me entry is offered.
     */
    EMFilterScope _filterScope;
    public RevealFileFilterCreatedByCell(String contextId, String identifier, EMFilterScope filterScope, ExecutionBlock invokeOnSelect) {
        super(contextId, identifier, invokeOnSelect);
        _filterScope = filterScope;
        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy));
    }

    @Override
    public String getField() {
        return RevealFileFilterItemCreatedBy.fieldName;
    }

    @Override
    protected CPPopupPosition getPreferredPopupPosition() {
        return CPPopupPosition.RIGHT;
    }

    @Override
    protected EMFilterItemMemberBase createFilterItemMember() {
        return new RevealFileFilterItemCreatedBy(getContextId());
    }

    @Override
    protected boolean getIncludeDynamicMeMember(){
        // Offered only if the app supports dynamic me and the scope is not SEARCH, so in a search
        // scope this is false whatever the app supports.
        EMApplicationInfo info = EMApplicationInfo.appInfo(getContextId());
        return info.getSupportsDynamicMe() && _filterScope != EMFilterScope.SEARCH;
    }

    @Override
    protected boolean getIncludeNotSetMember(){
        return false;
    }
}
