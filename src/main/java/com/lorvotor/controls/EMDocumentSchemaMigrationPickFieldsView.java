/*
 * Builds a migration step that lists the fields returned by the helper's
 * getAllFieldsNotONToSchemas as checkbox rows in a grid, headed either by a "select all" checkbox
 * cell or by a notice explaining why the fields can't be edited. The constructor picks the header
 * and notice text from the migration helper's state, then hands the field list to a data-source
 * helper that renders rows through createCell, cellDataSet and isCellChecked. Row and header
 * clicks write the selection into the migration helper, which owns it, and then call
 * invalidateSize so layoutContents measures again. layoutContents stacks the header or notice, the
 * grid, and a trailing notice when the helper reports fields to add to a library.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMDocumentSchemaMigrationPickFieldsView extends EMDocumentSchemaMigrationBaseView implements CPGridViewCellSetupDelegate, CPCheckedItemStateDelegate {
    /**
     * One sizing guide drives the header cell, every row cell and the grid's row height, so all of
     * them share a single height.
     */
    String _sizingGuide;
    CPViewBase _infoLabelContainer;
    CPLabel _infoLabel;
    /**
     * Fixed at construction. When false, _headerCell is never created and rows get no
     * checked-state delegate, so the callbacks that touch _headerCell can't run.
     */
    boolean _canEditFields;
    CPGridViewItemCheckBoxCell _headerCell;
    CPGridView _gridView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;

    public EMDocumentSchemaMigrationPickFieldsView(String contextId, EMDocumentSchemaMigrationHelper migrationHelper, ExecutionBlock ensureBtnState, ExecutionBlock invalidateSize) {
        super(contextId, migrationHelper, ensureBtnState, invalidateSize);
        _sizingGuide = CPTheme.itemGuideStyleMedium;
        _infoLabelContainer = new CPViewBase(getContextId());
        _infoLabelContainer.setBackgroundColor(getCurrentTheme().getInfoBackgroundColor().getNative());
        addView(_infoLabelContainer);

        _infoLabel = new CPLabel(getContextId());
        _infoLabel.setTextWrapping(true);
        _infoLabel.setTextColor(getCurrentTheme().getInfoBackgroundColor().getForeground().getNative());
        addView(_infoLabel);

        // The size of this list is the count shown in the header text, and the same list becomes
        // the grid's data.
        ArrayList<EMDocumentField> allFields = getMigrationHelper().getAllFieldsNotONToSchemas();

        EMDocumentSchema toSchema = migrationHelper.getToSchema();
        String toObjectTypeName = null;
        String toObjectName = null;
        // A named target schema is described as a schema of the document type. Otherwise it is
        // described as a list, using the helper's list name.
        if (toSchema.getHasName()){
            String docTypeId = migrationHelper.getDocType();
            String docTypeName = EMManager.managerForDocType(getContextId(), docTypeId).resolveDocumentTypeName(null, false);
            String specifiedFmt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentSchemaTypeName);
            toObjectTypeName = CPStringUtility.updateStringWithParams(specifiedFmt, docTypeName);
            toObjectName = toSchema.getName();
        } else {
            toObjectTypeName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.list).toLowerCase();
            toObjectName = migrationHelper.getListName();
        }

        String infoLabelText;
        // Starts empty, so a group message gets an empty name when the group id is null and no
        // linked document is found.
        String groupName = "";
        _canEditFields = migrationHelper.getCanEditToSchema();
        if (_canEditFields){
            _headerCell = new CPGridViewItemCheckBoxCell(getContextId(), _sizingGuide, "x");
            _headerCell.setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
            _headerCell.setCornerRadius(0);
            _headerCell.setCursor(CPCursors.DEFAULT);
            _headerCell.setDisableBackgroundHighlights(true);
            _headerCell.getCheckBox().displayIconRightOfText = true;
            // The header always starts unchecked, whatever the helper has already marked to add.
            _headerCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
            _headerCell.setEditMode(CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA);
            _headerCell.registerCheckStateChangedCallback(new ExecutionBlock() {
                @Override
                public void invoke() {
                    headerCheckboxClicked();
                }
            });
            addView(_headerCell);
            String headerTextNotFormatted;
            // The subtasks wording takes priority, then the wording for a missing target name,
            // then the full wording with name and type.
            if (migrationHelper.getOnlyChildSchemaFieldsAreMissing()){
                String specifiedFmt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsHeaderTitleForSubtasks);
                headerTextNotFormatted = CPStringUtility.updateStringWithParams(specifiedFmt, Integer.toString(allFields.size()));
            } else if (CPStringUtility.isNullOrEmpty(toObjectName)){
                String specifiedFmt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsHeaderTitleMissingDocName);
                headerTextNotFormatted = CPStringUtility.updateStringWithParams(specifiedFmt, Integer.toString(allFields.size()));
            } else {
                String specifiedFmt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsHeaderTitle);
                headerTextNotFormatted = CPStringUtility.updateStringWithParams(specifiedFmt, Integer.toString(allFields.size()), toObjectName, toObjectTypeName);
            }

            ArrayList boldTokens = new ArrayList();
            // parseLocalizedStringForBoldStyling returns the text and fills boldTokens.
            // buildLocalizedParamString then uses both to apply the bold font.
            String newHeaderText = CPLabelTextStyle.parseLocalizedStringForBoldStyling(headerTextNotFormatted, boldTokens);
            ArrayList headerAttributedString = CPLabelTextStyle.buildLocalizedParamString(newHeaderText, boldTokens, getCurrentTheme().getBoldFont(), 0, 0);

            _headerCell.getTextLabel().setStyledText(headerAttributedString);

            String specifiedFmt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsMoveToWorkspaceLibraryWarnging);
            // The group name comes from the linked document if one resolves. Otherwise it falls
            // back to the document type name from the id's manager, but only when the id is
            // non-null.
            LinkedDocument linkedGroup = EMManager.getDocumentByIdWithSuffix(getContextId(), migrationHelper.getGroupId());
            if (linkedGroup == null && migrationHelper.getGroupId() != null){
                groupName = EMManager.managerByDocIdWithSuffix(getContextId(), migrationHelper.getGroupId()).resolveDocumentTypeName(null, false);
            }
            else if (linkedGroup != null){
                groupName = linkedGroup.getName();
            }

            // In editable mode this notice starts hidden. layoutContents shows it below the grid
            // only when the helper has fields to add to a library.
            infoLabelText = CPStringUtility.updateStringWithParams(specifiedFmt, groupName);

            _infoLabelContainer.setIsHidden(true);
            _infoLabel.setIsHidden(true);
            _infoLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());

        } else {
            // Non-editable notices are checked in priority order: a different library, no move
            // permission, can't move to the library, and finally the no-permission or lose-fields
            // warning.
            if (migrationHelper.getFieldsBelongToDifferentLibrary()) {
                infoLabelText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsDiffLibraryWarning);
            } else if (migrationHelper.getNoPermissionToMoveField()) {
                infoLabelText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noPermsissionToMoveFieldWarning);
            } else if (!migrationHelper.getCanMoveFieldsToLibrary()) {
                LinkedDocument linkedGroup = EMManager.getDocumentByIdWithSuffix(getContextId(), migrationHelper.getGroupId());
                if (linkedGroup == null && migrationHelper.getGroupId() != null){
                    groupName = EMManager.managerByDocIdWithSuffix(getContextId(), migrationHelper.getGroupId()).resolveDocumentTypeName(null, false);
                }
                else if (linkedGroup != null){
                    groupName = linkedGroup.getName();
                }
                String libToken = NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsCantMoveToLibrary);
                 infoLabelText = CPStringUtility.updateStringWithParams(libToken, groupName);
            } else {
                // The no-permissions wording needs both a schema name and the type text. An
                // unnamed or empty-named target falls back to the lose-fields warning.
                if (toSchema.getHasName() && !CPStringUtility.isNullOrEmpty(toObjectName)){
                    String specifiedFmt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsNoPermissionsWarning);
                    infoLabelText = CPStringUtility.updateStringWithParams(specifiedFmt, toObjectName, toObjectTypeName);
                } else {
                    infoLabelText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.migrateFieldsLoseFieldsWarning);
                }
            }
            // A body-size font is used here, while the editable notice uses the smaller secondary
            // size.
            _infoLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        }
        ArrayList boldTokens2 = new ArrayList();
        String newInfoText = CPLabelTextStyle.parseLocalizedStringForBoldStyling(infoLabelText, boldTokens2);
        ArrayList infoAttributedString = CPLabelTextStyle.buildLocalizedParamString(newInfoText, boldTokens2, getCurrentTheme().getBoldFont(), 0, 0);

        _infoLabel.setStyledText(infoAttributedString);

        _gridView = new CPGridView(getContextId());
        // The grid draws no header of its own; the select-all cell is a separate view placed above
        // it.
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = getCurrentTheme().getBorderWidth1();
        _gridView.rowHeight = getCurrentTheme().resolveItemGuide(_sizingGuide).getHeight();
        _gridView.sectionHeaderHeight = getCurrentTheme().getPadding10();
        addView(_gridView);

        // The column definition registers this view as the cell setup delegate and builds every
        // row through createCell.
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(getContextId(), this, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String identifier) {
                return createCell(identifier);

            }
        }));


        // Section header cells come from createSectionHeaderCell, and their heights from
        // heightForSectionHeader.
        _dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
            @Override
            public CPGridViewCellBase invoke(CPGridView cpGridView, CPCellPath cpCellPath) {

                return createSectionHeaderCell(cpCellPath);
            }
        };

        _dsh.sectionKey = "PickerSectionTitle";

        _dsh.sectionHeaderHeightListener = new CPGridViewRowHeightBlock() {
            @Override
            public int invoke(int searchDataRowIndex, int section) {
                return heightForSectionHeader(section);
            }
        };

        // Data is set before the helper is attached as the grid's data source.
        _dsh.setData(allFields);
        _gridView.setDataSource(_dsh);

    }

    private CPGridViewCellBase createSectionHeaderCell(CPCellPath cellPath) {
        // A dequeued cell with the "sectionHeader" identifier is reused; a new one is created only
        // when none is available.
        CPGridViewItemSectionHeaderCell cell = (CPGridViewItemSectionHeaderCell)_gridView.dequeueReusableCellWithIdentifier("sectionHeader");
        if (cell == null){
            cell = new CPGridViewItemSectionHeaderCell(getContextId(), CPTheme.itemGuideStyleMedium, "sectionHeader", true);
            cell.setCornerRadius(0);
        }
        return cell;
    }

    private int heightForSectionHeader(int section) {
        // The first section gets no header. Every later section gets the padding height set on the
        // grid in the constructor.
        if (section == 0){
            return 0;
        }

        return _gridView.sectionHeaderHeight;
    }

    private CPGridViewCellBase createCell(String identifier) {
        CPGridViewItemCheckBoxCell cell = new CPGridViewItemCheckBoxCell(getContextId(), _sizingGuide, identifier);
        cell.setCornerRadius(0);
        // Editable rows toggle on a click anywhere in the cell and report to this view. Read-only
        // rows are disabled but keep full opacity.
        if (_canEditFields){
            cell.setCheckedStateDelegate(this);
            cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        } else {
            cell.setIgnoreDisabledOpacity(true);
            cell.disable();
        }
        cell.setSupportsAttributes(true);
        return cell;
    }

    @Override
    protected int layoutContents(int width, int at, boolean forMeasuring) {
        int padding = getCurrentTheme().getPadding15();
        int top = 0;

        if (!_canEditFields){
            _infoLabelContainer.setIsHidden(false);
            _infoLabel.setIsHidden(false);
            int height = layoutInfoLabel(width, top, padding, forMeasuring);
            top += height;
        } else {
            _infoLabelContainer.setIsHidden(true);
            _infoLabel.setIsHidden(true);
            // The header cell takes one row height at the top.
            top += _gridView.rowHeight;

            if (getCurrentTheme().getIsSmallScreen()){
                // On small screens the select-all text is dropped and only the checkbox remains.
                _headerCell.setCheckBoxText(null);
            } else {
                _headerCell.setCheckBoxText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAll));
            }

            if (forMeasuring){
                measureView(_headerCell, 0, 0, width, top, 1);
            }
        }

        int rowsInSections = _dsh.getData().size();
        // Example: 5 fields, rowHeight 40 and separator 1 give 205. One section header height is
        // added when there is more than one section.
        int gridHeight = (_gridView.rowHeight + _gridView.rowSeparatorHeight) * rowsInSections;
        if (_dsh.getNumberOfSectionsInGrid() > 1){
            gridHeight += _gridView.sectionHeaderHeight;
        }
        if (forMeasuring){
            // Example: at 300 with a previous height of 500 makes the grid 200 shorter, and the
            // returned height shrinks by the same amount. When at is at or past the previous
            // height, nothing is subtracted.
            gridHeight -= at < getPrevCalculatedHeight() ? getPrevCalculatedHeight() - at : 0;
            measureView(_gridView, 0, top, width, gridHeight, 1);
        }
        top += gridHeight;

        // The trailing notice reuses the same label and container that hold the info text.
        if (getMigrationHelper().resolveFieldsToAddToLibrary().size() > 0){
            _infoLabelContainer.setIsHidden(false);
            _infoLabel.setIsHidden(false);
            int height = layoutInfoLabel(width, top, padding, forMeasuring);
            top += height;
        }
        return top;
    }

    /**
     * The label is inset by padding on each side, and the container adds infoPadding above and
     * below. Example: width 400 and padding 15 give a label width of 370, and a 36-high label with
     * infoPadding 10 gives 56.
     */
    private int layoutInfoLabel(int width, int top, int padding, boolean forMeasuring) {
        int height;
        int labelWidth = width - (padding * 2);
        int infoPadding = getCurrentTheme().getPadding10();
        _infoLabel.calculateSizeToFit(labelWidth);
        int labelHeight = _infoLabel.getCalculatedHeight();
        height = labelHeight + (infoPadding * 2);
        if (forMeasuring){
            measureView(_infoLabel, padding, top + infoPadding, labelWidth, labelHeight, 1);
            measureView(_infoLabelContainer, 0, top, width, height, 1);
        }
        return height;
    }

    @Override
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cpGridViewItemCheckBoxCell, CPCheckedState cpCheckedState) {
        EMDocumentField field = (EMDocumentField)cpGridViewItemCheckBoxCell.getData();
        if (cpCheckedState == CPCheckedState.CHECKED){
            getMigrationHelper().addFieldToSchema(field);
        } else {
            getMigrationHelper().removeFieldFromToSchema(field);
            _headerCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
        }

        invalidateSize();
    }

    /**
     * Checking the header marks every field through the helper, and unchecking it clears them all.
     * updateData(true) makes the rows ask isCellChecked again, so they show the new selection.
     */
    private void headerCheckboxClicked() {
        if (_headerCell.getCheckBoxState() == CPCheckedState.CHECKED){
            getMigrationHelper().addAllFieldsToAdd();
        } else {
            getMigrationHelper().clearFieldsToAddToSchema();
        }
        _gridView.updateData(true);
        invalidateSize();
    }

    @Override
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cpGridViewItemCheckBoxCell) {
        EMDocumentField field = (EMDocumentField)cpGridViewItemCheckBoxCell.getData();
        if (getMigrationHelper().isFieldMarkedToAdd(field)){
            return CPCheckedState.CHECKED;
        }

        return CPCheckedState.NOT_CHECKED;
    }

    @Override
    public void cellDataSet(CPGridViewCellBase cell) {
        EMDocumentField field = (EMDocumentField)cell.getData();
        CPGridViewItemCheckBoxCell cb = (CPGridViewItemCheckBoxCell)cell;
        cb.setIcon(field.resolveIcon());
        cb.getTextLabel().setText(field.getName());
    }

    @Override
    public void cellClicked(CPGridViewCellBase cpGridViewCellBase) {

    }

    @Override
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cpGridViewCellBase) {
        return null;
    }
}
