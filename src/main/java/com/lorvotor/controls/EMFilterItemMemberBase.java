/*
 * Handles a filter item whose value is a single member. The member is stored in the item's JSON
 * under "member" and rebuilt into the cached `_member` field on first read. `showEditor` keeps the
 * update block and opens a people picker. The picked member, or null when nothing is selected,
 * goes through `valuePicked`, which stores it and then runs that block. `getHasValue` and the
 * description both read through `getMember`, so a member present only in the stored JSON still
 * counts as a value.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMFilterItemMemberBase extends EMFilterItemBase {

    /**
     * Cached member, filled lazily by `getMember` from the JSON; null means either not yet
     * resolved or no member stored.
     */
    EMMember _member;
    /**
     * Update block from the most recent `showEditor` call; a later call replaces it, so only the
     * latest editor's block runs on a pick.
     */
    ExecutionBlock _updatedBlock;

    /* ctors */
    public EMFilterItemMemberBase(String type) {
        super(type);
    }

    /**
     * The context id is accepted but not used.
     */
    public EMFilterItemMemberBase(String contextId, String type) {
        this(type);
    }
    public EMFilterItemMemberBase(String type, CPJSONObject filterItemData) {
        super(type, filterItemData);
    }

    public EMFilterItemMemberBase(String contextId, String type, CPJSONObject filterItemData) {
        this(type, filterItemData);
    }

    @Override
    public void resetCachedContent() {
    }

    @Override
    public void updateDisplayCell(EMFilterDropDownCell cell) {
        cell.setMember(this.getMember());
    }
    @Override
    public boolean getHasValue() {
        return this.getMember() != null;
    }

    /* member */
    public EMMember setMember(EMMember value) {
        // Field and JSON are written together so the lazy read in `getMember` never returns a
        // stale cached value.
        _member = value;
        this.setJSONForKey("member", value);
        return value;
    }
    public EMMember getMember() {
        // Rebuilds only when the cache is empty and the key exists, so the JSON is parsed at most
        // once until the cache is replaced by `setMember`.
        if (_member == null && this.containsKey("member")) {
            _member = new EMMember(this.resolveJSONForKey("member"));
        }
        return _member;
    }

    protected boolean getIncludeUnassignedMember() {
        return true;
    }

    protected boolean getIsMemberNotSet() {
        EMMember member = this.getMember();
        // True only for a member that reports itself as not set; a null member gives false.
        return member != null && member.getIsNotSet();
    }

    /**
     * The member the query looks for.
     */
    protected EMMember getMemberForFilter() {
        return this.getMember();
    }

    /**
     * Identifier of the member the query looks for, or null when none is chosen.
     */
    protected String getMemberIdForFilter() {
        EMMember member = this.getMemberForFilter();
        return member != null ? member.getIdentifier() : null;
    }

    protected boolean getIsMemberUnassigned() {
        EMMember member = this.getMember();
        // A member without an identifier counts as unassigned, which differs from having no member
        // at all (null gives false).
        return member != null && member.getIdentifier() == null;
    }

    @Override
    public String showEditor(CPViewBase v, CPView anchorView, String searchText, ExecutionBlock updatedBlock) {
        _updatedBlock = updatedBlock;
        return showPeoplePicker(v, anchorView, searchText, this.getMember(), new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                // A null result from the picker stays null, so it clears the member like the
                // no-selection path.
                EMMember member = object != null ? (EMMember) object : null;
                valuePicked(member);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                // An empty selection clears the member and still notifies the update block.
                valuePicked(null);
            }
        }, false, this.getIncludeUnassignedMember());
    }

    private void valuePicked(EMMember member) {
        this.setMember(member);
        if (_updatedBlock != null) {
            _updatedBlock.invoke();
        }
    }

    protected String showPeoplePicker(CPViewBase v, CPView anchorView, String searchText, EMMember selectedMember, final ObjectBlock action, final ExecutionBlock noSelectionAction, boolean allowsMultiselect, boolean includeUnassignedItem) {

        // The list holds at most one item, the current member, so the picker opens with it
        // preselected.
        ArrayList selectedItems = new ArrayList();
        CPPopupPosition popupPosition = CPPopupPosition.AUTO;
        if (selectedMember != null) {
            selectedItems.add(selectedMember);
        }

        EMPeoplePicker peoplePicker = new EMPeoplePicker(selectedItems, EMMemberManager.getListOfSuggestedMembers(searchText, true, true), false, null, includeUnassignedItem, true, true, true, true, true,
        NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply),new ListStringBlock() {
            @Override
            public void invoke(ArrayList selectedItems, String searchText) {
                // Only the first selected item is used, even when multiselect is allowed.
                if (selectedItems.size() > 0)
                {
                    action.invoke(selectedItems.get(0));
                }
                else if (noSelectionAction != null)
                {
                    noSelectionAction.invoke();
                }

            }
        });
        peoplePicker.setAllowMultiSelect(allowsMultiselect);

        return CPPopupManager.showContentPopup(v, anchorView, peoplePicker, -1, -1, popupPosition, null, null);
    }

    @Override
    public void addToDescription(int groupId, CPButtonLayoutGuide guide, ArrayList descriptionChunks) {

        // With no member, nothing is added to the description.
        if (this.getHasValue()) {
            String operator = this.getOperator();
            if (operator.equals(EMFilter.filterOperator_NotEqual)) {
                descriptionChunks.add(createNotDescriptionView(guide));
            }

            EMMemberPickerButton pickerButton = new EMMemberPickerButton( "x", null, guide.getName());
            pickerButton.changeButtonStyle(CPIconButtonStyle.MINIMAL);
            pickerButton.noLabelsMode = false;


            // The button shows the one current member, styled minimally and without its drop-down,
            // so it acts as a read-only label.
            ArrayList<EMMember> memberList = new ArrayList<EMMember>();
            memberList.add(getMember());
            pickerButton.setMembers(memberList);
            pickerButton.hideDropDownButton();
            this.setPropsOnButtonsForDescritpion(pickerButton);
            descriptionChunks.add(pickerButton);

        }

    }
}
