/*
 * Filter cell for the user who created a catalog item. Clicking it opens a people picker beside
 * the button, and the chosen members replace the cell's members before the popup closes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVCatalogFilterCreatedByCell extends EMBasicFilterMemberCell {

    public RVCatalogFilterCreatedByCell(String userId, ExecutionBlock block) {
        super(userId, block);
        getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.createdBy));
    }

    String _assignToPopupId;
    @Override
    protected void handleClick(int forceResult, int popoverContent) {
        super.handleClick(forceResult, popoverContent);

        // The picker starts from the current members and suggests members of _suggestedTeamId. On
        // confirm it updates the members, closes the popup by the id stored below, and then clears
        // that id.
        EMPeoplePicker picker = new EMPeoplePicker(resolveSelectedMembers(), EMMemberManager.getListOfSuggestedMembers(_suggestedTeamId, true, true), false, null, false, true, false, true, false, false, NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign), new ListStringBlock() {
            @Override
            public void invoke(ArrayList values, String forcePosition) {
                updateMembers(values);
                CPPopupManager.closePopup(_assignToPopupId, true);
                _assignToPopupId = null;
            }
        });

        _assignToPopupId = CPPopupManager.showContentPopup(resolveButton(), this, picker, -1, -1, CPPopupPosition.RIGHT, null, null);
    }

    @Override
    protected EMFilterItemMemberBase createFilterItemMember() {
        return new RevealDataCatalogItemFilterItemCreatedBy();
    }

    public String getField() {
        return "createdByUser";
    }
}
