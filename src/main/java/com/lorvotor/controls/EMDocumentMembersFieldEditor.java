/*
 * Edits the settings of a members document field through a one-column grid of cells: a "people
 * from" cell that opens a source list, a multiple-selection checkbox and a notify checkbox. Each
 * control writes straight into the field from getMembersField and then calls ensureButtonState.
 * Choosing a source goes through peopleFromSelected, which resets notify, relabels the source cell
 * and rebuilds the grid rows, so the notify row appears or disappears with the source. setupUI has
 * to run first, since it creates the grid and the three cells that every other method reads.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentMembersFieldEditor extends EMDocumentFieldEditorBase {
    EMDocumentMemberPeopleFromCell _peopleFromCell;
    CPGridViewItemCheckBoxCell _multipleCell;
    CPGridViewItemCheckBoxCell _notifyCell;
    CPGridView _gridView;
    /**
     * Id of the open source list popup, kept so groupSelected can close that list after a group is
     * picked inside its drill-down.
     */
    String _peopleFromPopupId;

    public EMDocumentMembersFieldEditor(String contextId, EMDocumentField field, EMDocumentFieldViewMode viewMode, ObjectBlock actionBlock) {
        super(contextId, field, viewMode, actionBlock);
    }

    protected void setupNewField(EMDocumentField field) {
        super.setupNewField(field);
    }

    protected EMDocumentMembersFieldBase getMembersField() { return (EMDocumentMembersFieldBase) getField(); }

    public int getCalculatedWidth() {
        // The editor is never narrower than 340 density-scaled units, whatever the base width is.
        return Math.max(super.getCalculatedWidth(), NativeUIUtility.utility().densify(340));
    }

    protected void setupUI(EMDocumentField field) {
        _gridView = new CPGridView(getContextId());
        _gridView.headerHeight = 0;
        _gridView.setNeverUseTopAndBottomSpacing(true);
        _gridView.rowSeparatorHeight = getCurrentTheme().getBorderWidth1();
        _gridView.rowSeparatorColor = getCurrentTheme().getDividerColor().getNative();
        _gridView.ignoreLastRowSeparator = true;
        _gridView.rowHeight = getCurrentTheme().getMediumHitSize();
        this.getContainerView().addView(_gridView);

        CPGridViewColumnDefinition columnDef = new CPGridViewColumnDefinition(getContextId(), null, null);
        // Each data item is a ready-made cell object rather than a value to render, which is why
        // updateGridCells passes the cell instances themselves.
        columnDef.setDataIsListOfCells(true);
        CPGridViewSingleFieldMultiColumnDataSourceHelper dataSource = new CPGridViewSingleFieldMultiColumnDataSourceHelper(this.getContextId(), columnDef, 1);
        _gridView.setDataSource(dataSource);

        _peopleFromCell = new EMDocumentMemberPeopleFromCell(this.getContextId(), getSizingGuide().getName(), "peopleCell");
        _peopleFromCell.getRightButton().setOverrideFontSize(getCurrentTheme().getFontSizeBody());
        _peopleFromCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.peopleFrom));
        setCellProperties(_peopleFromCell);
        _peopleFromCell.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                showPeopleFromList();
            }
        });
        _peopleFromCell.setCapturesTabFocus(true);
        // Sets the initial button icon and text from the field's current source, using the right
        // button configured above.
        setUpPeopleFromCell();

        _multipleCell = createCheckboxCell("multipleCell", EMLocalizationKeys.selectMultiple, new ExecutionBlock() {
            @Override
            public void invoke() {
                selectMultipleChanged();
            }
        });
        _multipleCell.setCapturesTabFocus(true);
        // Both checkboxes start from the field's stored flags, so the grid shows the saved
        // settings.
        _multipleCell.setCheckedState(this.getMembersField().getAllowMultiple() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);

        _notifyCell = createCheckboxCell("notifyCell", EMLocalizationKeys.notifyPeople, new ExecutionBlock() {
            @Override
            public void invoke() {
                notifyMembersChanged();
            }
        });
        _notifyCell.getCheckBox().setChecked(this.getMembersField().getNotifyMembers() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
        _notifyCell.setCapturesTabFocus(true);
        // The grid is filled only after all three cells exist, because updateGridCells adds them
        // by reference.
        updateGridCells();

        // When the field can't be edited, the cells stay visible but disabled.
        if (!this.getCanEdit()) {
            _notifyCell.disable();
            _multipleCell.disable();
            _peopleFromCell.disable();
        }
    }

    /**
     * Copies the checkbox state into the field after a click; only CHECKED counts as true, so any
     * other state stores false.
     */
    private void selectMultipleChanged() {
        getMembersField().setAllowMultiple(_multipleCell.getCheckBox().getState() == CPCheckedState.CHECKED);
        ensureButtonState();
    }

    private void notifyMembersChanged() {
        getMembersField().setNotifyMembers(_notifyCell.getCheckBox().getState() == CPCheckedState.CHECKED);
        ensureButtonState();
    }


    /**
     * Rebuilds the row list on every call: the source and multiple rows are always present, and
     * the notify row is added only when people come from the workspace and the field does not
     * always notify. For example, switching the source from workspace to a group drops the grid
     * from three rows to two.
     */
    void updateGridCells() {
        ArrayList data = new ArrayList<>();
        data.add(_peopleFromCell);
        data.add(_multipleCell);

        if (this.getMembersField().getPeopleFromType() == EMDocumentMembersField.peopleFromWorkspace && !this.getMembersField().getAlwaysNotify()) {
            data.add(_notifyCell);
        }

        _gridView.getDataSource().setData(data);
        _gridView.updateData(true);
    }

    /**
     * Builds the source list in the order all, org, workspace, then a spacer and a group
     * drill-down item; the org option and the whole group section exist only when an org id
     * resolves for this context. The list is anchored below the cell's right button and its popup
     * id is stored for groupSelected.
     */
    void showPeopleFromList() {
        boolean hasOrg = EMUserFile.resolveOrgId(this.getContextId()) != null;

        ArrayList items = new ArrayList<>();
        items.add(createPeopleFromItem(EMDocumentMembersField.peopleFromAll));

        if (hasOrg) {
            items.add(createPeopleFromItem(EMDocumentMembersField.peopleFromOrg));
        }
        items.add(createPeopleFromItem(EMDocumentMembersField.peopleFromWorkspace));

        if (hasOrg) {
            items.add(new CPPopupListItemSpacer(getContextId()));

            String groupText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAGroup);
            PathIcon groupIcon = this.getPeopleFromIcon(EMDocumentMembersField.peopleFromGroup);
            String groupSubtext = this.getPeopleFromString(EMDocumentMembersField.peopleFromGroup);
            items.add(new CPPopupListDrillItem(getContextId(), groupText, groupIcon, groupSubtext, "selectGroup", new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object obj) {
                    groupClicked((CPViewBase)obj);
                    // The drill item opens the group selector and returns false, unlike the plain
                    // source items, which return true after applying their choice.
                    return false;
                }
            }));
        }

        this._peopleFromPopupId = CPPopupManager.showList(this._peopleFromCell.getRightButton(), null, items, CPPopupPosition.BELOW, null, null);
    }

    /**
     * Opens a group selector as a content popup anchored to the tapped drill item; the caller does
     * not keep the returned id.
     */
    private String groupClicked(CPViewBase view) {
        EMGroupSelectorView groupView = new EMGroupSelectorView(getContextId(), new StringBlock() {
            @Override
            public void invoke(String s) {
                groupSelected(s);
            }
        });
        return CPPopupManager.showContentPopup(view, view, groupView, -1, -1, CPPopupPosition.AUTO, null, null);
    }

    void groupSelected(String groupId) {
        // Closes the whole source list before applying the group, so the list does not stay open
        // over the updated cell.
        CPPopupManager.manager(getContextId()).closePopup(this._peopleFromPopupId, false);
        this.peopleFromSelected(EMDocumentMembersField.peopleFromGroup, groupId);
    }

    /**
     * Makes one list item whose value is the option number; its action casts the value it receives
     * to Integer and applies it with no group id. The item is shown checked when it matches the
     * field's current source.
     */
    private CPPopupListItem createPeopleFromItem(int peopleFromOption) {
        CancellableObjectBlock action = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object obj) {
                peopleFromSelected((Integer)obj, null);
                return true;
            }
        };


        String title = this.getPeopleFromString(peopleFromOption);
        PathIcon icon = this.getPeopleFromIcon(peopleFromOption);
        boolean isChecked = this.getMembersField().getPeopleFromType() == peopleFromOption;

        return new CPPopupListItem(getContextId(), icon, 0, title, null, isChecked, peopleFromOption, action);
    }

    /**
     * Applies a new source; a null groupId, as sent by the plain options, clears any earlier
     * group. Notify is forced off in both the field and the checkbox on every source change, so a
     * workspace notify setting does not carry over to another source. The cell, the grid rows and
     * the popup size are then refreshed in that order.
     */
    void peopleFromSelected(int peopleFromType, String groupId) {
        this.getMembersField().setPeopleFromType(peopleFromType);
        this.getMembersField().setPeopleFromGroupId(groupId);

        this.getMembersField().setNotifyMembers(false);
        _notifyCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);

        this.setUpPeopleFromCell();
        this.updateGridCells();
        this.invalidatePopupSize();
        ensureButtonState();
    }

    /**
     * For a group source whose member resolves, the button shows that group's own icon and name;
     * an unknown group id, or any other source, falls back to the generic icon and label for the
     * type.
     */
    void setUpPeopleFromCell() {
        if (this.getMembersField().getPeopleFromType() == EMDocumentMembersField.peopleFromGroup) {
            EMMember group = EMMemberManager.getMember(getContextId(), this.getMembersField().getPeopleFromGroupId());
            if (group != null) {
                ((EMTeamIconButton)_peopleFromCell.getRightButton()).setMember(group.getIdentifier());
                _peopleFromCell.setButtonIcon(null);
                _peopleFromCell.setButtonText(group.getName());
                return;
            }

            this.setEmptyPeopleFromCell();
        }
        else {
            this.setEmptyPeopleFromCell();
        }
    }


    void setEmptyPeopleFromCell() {
        ((EMTeamIconButton)_peopleFromCell.getRightButton()).setMember(null);
        _peopleFromCell.setButtonIcon(this.getPeopleFromIcon(this.getMembersField().getPeopleFromType()));
        _peopleFromCell.setButtonText(this.getPeopleFromString(this.getMembersField().getPeopleFromType()));
    }

    /**
     * Maps a source type to its icon; an unrecognised type yields null.
     */
    PathIcon getPeopleFromIcon(int peopleFromType) {
        if (peopleFromType == EMDocumentMembersField.peopleFromAll) {
            return EMIcons.icons().getUserIcon();
        }
        else if (peopleFromType == EMDocumentMembersField.peopleFromOrg) {
            return EMOrgManager.manager(this.getContextId()).resolveIconForDocumentId(null);
        }
        else if (peopleFromType == EMDocumentMembersField.peopleFromWorkspace) {
            return EMTeamManager.manager(this.getContextId()).resolveIconForDocumentId(null);
        }
        else if (peopleFromType == EMDocumentMembersField.peopleFromGroup) {
            return EMGroupManager.manager(this.getContextId()).resolveIconForDocumentId(null);
        }

        return null;
    }

    /**
     * Maps a source type to its label; all, workspace and group use localized keys.
     */
    String getPeopleFromString(int peopleFromType) {
        String key = "";

        if (peopleFromType == EMDocumentMembersField.peopleFromAll) {
            key = EMLocalizationKeys.anySlingshotContact;
        }
        else if (peopleFromType == EMDocumentMembersField.peopleFromOrg) {
            // Org shows the organisation's own name rather than a localized label. An empty string
            // is shown when the org document does not resolve in this context.
            String orgId = EMUserFile.resolveOrgId(this.getContextId());
            EMOrg org = (EMOrg)EMManager.getDocumentByIdWithSuffix(getContextId(), orgId);
            return org != null ? org.getName() : "";
        }
        else if (peopleFromType == EMDocumentMembersField.peopleFromWorkspace) {
            key = EMLocalizationKeys.currentWorkspace;
        }
        else if (peopleFromType == EMDocumentMembersField.peopleFromGroup) {
            key = EMLocalizationKeys.group;
        }

        return NativeEMLocalizeUtil.localize(key);
    }

    protected boolean canAddOrUpdate(EMDocumentField doc) {
        return super.canAddOrUpdate(doc);
    }

    protected void updateFieldBeforeAddOrUpdate(EMDocumentField field) {
        super.updateFieldBeforeAddOrUpdate(field);
    }

    protected int layoutAdditionalContent(int x, int y, int width, int availableHeight, boolean measure) {
        int itemCount = _gridView.getDataSource().getData().size();
        // Height is the rows plus one unit per gap plus one separator height; with 3 rows of 44
        // and a separator of 1 that is 3*44 + 2 + 1 = 135. The grid is only placed when measure is
        // true, but the height is returned either way.
        int height = (_gridView.rowHeight * itemCount) + (itemCount - 1) + _gridView.rowSeparatorHeight;
        if (measure) {
            this.getContainerView().measureView(_gridView, 0, y, this.getCurrentWidth(), height, 1);
        }

        return height;
    }
}
