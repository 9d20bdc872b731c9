/*
 * Filter cell for choosing cloud file authors. A click opens a people picker popup seeded with the
 * current selection and with suggested members. The picked members go back through updateMembers,
 * which the base class turns into filter items using getMemberFilterItems. That method folds every
 * picked member into a single author item that matches by name.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMCloudFileFilterAuthorCell extends EMBasicFilterMemberCell {

    /**
     * Id of the open picker popup; it is closed and cleared when a selection is made.
     */
    String _assignToPopupId;

    public EMCloudFileFilterAuthorCell(String teamId, ExecutionBlock updated) {
        super(teamId, updated);
        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.author));
    }

    @Override
    protected void handleClick(int x, int y) {
        super.handleClick(x, y);

        // The current selection is read before the picker is built, so that the picker opens with
        // those members already checked.
        ArrayList users = resolveSelectedMembers();

        ListStringBlock selectedBlock = new ListStringBlock() {
            @Override
            public void invoke(ArrayList members, String pickerTitle) {
                // Applies the selection first, then closes the popup with the id stored when it
                // was shown.
                updateMembers(members);
                CPPopupManager.closePopup(_assignToPopupId, true);
                _assignToPopupId = null;
            }
        };

        // this is so we only get cloud file users
        ArrayList suggMembers = EMMemberManager.getListOfSuggestedMembers(_suggestedTeamId, true, true);
        EMPeoplePickerBase suggPicker = new EMPeoplePicker(users, suggMembers, false, null,
                true, true,
                false, true,
                false, false,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.assign),
                selectedBlock);
        // The returned popup id must be stored before the user can pick, because the selection
        // block uses it to close the popup.
        _assignToPopupId = CPPopupManager.showContentPopup(resolveButton(), EMCloudFileFilterAuthorCell.this, suggPicker, -1, -1, CPPopupPosition.RIGHT, null, null);
    }

    @Override
    protected EMFilterItemMemberBase createFilterItemMember() {
        return new EMCloudFileFilterItemAuthor();
    }

    @Override
    protected ArrayList getMemberFilterItems(ArrayList items) {
        if (items == null || !(items.size() > 0)) {
            return new ArrayList();
        }

        ArrayList authorNames = new ArrayList();

        for (int i = 0; i < items.size(); i++) {
            EMMember m = (EMMember)items.get(i);

            String id = m.getIdentifier();

            if (m.getIsPerson()) {
                //we need to convert to personal team id
                id = EMTeamManager.convertIdToPersonalTeamId(m.getIdentifier());
            }

            // Names, not identifiers, are collected, because the author filter compares by name.
            authorNames.add(m.getName());
        }

        ArrayList filterItems = new ArrayList();

        EMCloudFileFilterItemAuthor builder = (EMCloudFileFilterItemAuthor)createFilterItemMember();
        // The item's member is taken from the first entry only; the full selection travels in the
        // names list.
        builder.setMember((EMMember)items.get(0));
        builder.setAuthorNames(authorNames);
        filterItems.add(builder);

        return filterItems;
    }

    @Override
    public String getField() {
        return "author";
    }
}
