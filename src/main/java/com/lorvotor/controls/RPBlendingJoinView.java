/*
 * Lets the user blend a second data source into the tabular data spec of the widget being edited,
 * by choosing join field pairs and picking which of the second source's fields to add. The
 * constructor builds the layout from the widget's spec and any saved join conditions, then asks
 * the data client to create a widget for the target data source; when that arrives,
 * loadTargetFields creates the AdditionalTable with a generated alias if there is none, adds the
 * first join row and fills the checkbox grid. Checking a target field adds a copy named
 * "alias.name" to the widget's spec, and editing a join row rebuilds the table's join conditions.
 * Each change is reported to the delegate through dashboardAndWidgetUpdated, and the join button
 * prunes stale visualization columns before handing the cloned dashboard and the widget to
 * joinCompleted.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.JoinCondition;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

/**
 * Acts as the check-state delegate and cell-setup delegate of the target-fields grid, so the grid
 * asks isCellChecked and cellDataSet for every field cell and reports toggles through
 * cellCheckedStateChanged.
 */
public class RPBlendingJoinView extends CPViewBase implements CPCheckedItemStateDelegate, CPGridViewCellSetupDelegate {

    /**
     * Only used to describe the source data source cell; all edits go to _dash, which is the
     * result of clone() with its data sources replaced.
     */
    DashboardDocument _originalDash;
    DashboardDocument _dash;
    /**
     * Null while a new blend is being set up; loadTargetFields creates it once the target widget
     * is loaded, and onDataSourceForBlendingSelected drops it again when the user picks another
     * source.
     */
    AdditionalTable _additionalTable;
    Widget _widget;
    SelectedDataSourceItemInfo _targetDatasource;
    RPBlendingDelegate _delegate;
    ProviderMetadata _providerMetadata;
    protected WidgetEditorDelegate _editorDelegate;
    WidgetWrapper _widgetWrapper;
    boolean _isNew;
    /**
     * Set to true by both the success and the error callback of createWidget, so viewLoaded shows
     * the progress indicator only while that request is still pending.
     */
    boolean _targetDataSourceLoaded;
    CPLabel _instruction1;
    CPLabel _instruction2;
    RPDatasourceCell _sourceDatasourceCell;
    RPDatasourceCell _blendDatasourceCell;

    /**
     * Join rows in display order; while every row is valid, row i produced join condition i of
     * _additionalTable, which joinRowDeleted relies on.
     */
    ArrayList _joinFields;
    CPScrollView _joinsView;
    CPViewBase _joinsViewContent;
    ObjectBlock _fieldChanged;
    ObjectBlock _joinRowRemoved;
    /**
     * The editing widget's own spec, changed in place: selected target fields are appended to its
     * field list and the AdditionalTable to its additional tables.
     */
    TabularDataSpec _dataSpec;
    CPIconLabelButton _addJoinRowButton;
    CPViewBase _separator;

    CPScrollView _sourceFieldsView;
    CPViewBase _sourceFieldsScrollContainer;
    ArrayList _sourceFields;

    /**
     * Null until loadTargetFields runs, so before the target widget loads no field of _dataSpec
     * matches it and the selected count is 0.
     */
    String _targetTableAlias;
    /**
     * Null until createWidget succeeds; loadTargetFields and the grid data read the target fields
     * from it.
     */
    Widget _targetWidget;
    /**
     * True only when every join row has both fields; it gates the field checkboxes, the add-row
     * button and the join button.
     */
    boolean _isJoinValid = false;
    /**
     * Filled by the popup-id callback passed to showSelectDatasourcesScreen, so the selection
     * callback can close that same popup.
     */
    String _datasourcePopupId;

    boolean _showOnlySelectedTargetFields;
    RPBlendingJoinTargetFieldsHeaderCell _targetFieldsHeaderCell;
    CPSearchCell _targetFieldsSearchCell;
    /**
     * Kept in lower case (or null) so fieldMatchesSearchTerm can compare it against the
     * lower-cased display name.
     */
    String _targetFieldsSearchTerm;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _targetFieldsDsh;
    CPGridView _targetFieldsGridView;

    CPButtonAreaView _buttonArea;
    CPIconLabelButton _joinButton;

    public RPBlendingJoinView(
            AdditionalTable additionalTable,
            DashboardDocument originalDashboard,
            ArrayList alternativeDataSources,
            Widget editingWidget,
            SelectedDataSourceItemInfo targetDatasource,
            RPBlendingDelegate blendingDelegate,
            ProviderMetadata pm,
            WidgetEditorDelegate editorDelegate,
            WidgetWrapper widgetWrapper) {

        _originalDash = originalDashboard;
        // The data sources are replaced on the clone only, so the dashboard passed in keeps its
        // own list.
        _dash = (DashboardDocument) _originalDash.clone();
        _dash.setDataSources(alternativeDataSources);
        _additionalTable = additionalTable;
        _widget = editingWidget;
        _targetDatasource = targetDatasource;
        _delegate = blendingDelegate;
        _providerMetadata = pm;
        _editorDelegate = editorDelegate;
        _widgetWrapper = widgetWrapper;
        // A null table means a new blend: createTargetDatasourceWidget then adds the target data
        // source to _dash, and loadTargetFields generates a fresh alias.
        _isNew = additionalTable == null;
        _targetDataSourceLoaded = false;
        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

        //instructions
        _instruction1 = new CPLabel();
        _instruction1.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dSBlendInstruction1));
        _instruction1.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _instruction1.setTextWrapping(true);
        addView(_instruction1);

        _instruction2 = new CPLabel();
        _instruction2.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dSBlendInstruction2));
        _instruction2.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _instruction2.setTextWrapping(true);
        addView(_instruction2);

        // The source cell gets no change action, so only the blend cell lets the user pick a
        // different source.
        _sourceDatasourceCell = new RPDatasourceCell("sourceCell", new RPEditorDatasourceCellData(_widget.getDataSpec().getDataSourceItem(), _originalDash, null, null));
        _sourceDatasourceCell.setIsFocusable(false);
        addView(_sourceDatasourceCell);

        // Created without data; createTargetDatasourceWidget sets its data together with the
        // action that reopens the data source selector.
        _blendDatasourceCell = new RPDatasourceCell("blendCell", null);
        addView(_blendDatasourceCell);

        //join fields
        _joinFields = new ArrayList();

        _joinsView = new CPScrollView();
        addView(_joinsView);
        _joinsViewContent = new CPViewBase();
        _joinsViewContent.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _joinsView.addView(_joinsViewContent);

        _fieldChanged = new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                joinRowModified();
            }
        };

        _joinRowRemoved = new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                joinRowDeleted((RPBlendingJoinFieldRow)object);
            }
        };

        // The cast assumes the widget is tabular; the same spec receives the AdditionalTable and
        // the selected target fields later.
        _dataSpec = (TabularDataSpec) _widget.getDataSpec();
        boolean hasFields = false;
        // Saved rows are rebuilt only for an existing table with at least one condition, and
        // hasFields then decides whether the add-row button starts visible.
        if (_additionalTable != null && _additionalTable.getJoinConditions().size() > 0) {
            hasFields = true;
            //create join fields for the join conditions
            TabularDataSpec targetDataSpec = _targetDatasource.getDataSpec();
            // Conditions that were saved earlier are treated as a valid join, which enables the
            // checkboxes and the join button without any edit.
            setIsJoinValid(true);
            for (int i = 0; i < _additionalTable.getJoinConditions().size(); i ++) {
                JoinCondition joinCondition = _additionalTable.getJoinConditions().get(i);
                // Left names are read with their own alias when they have one, and right names
                // with this table's alias.
                String leftName = joinCondition.getLeftFieldName();
                // A leading "[" means the left name has no alias, so "[Sales]" gives a null alias,
                // while "B.[Amount]" gives "B" as the text before the first dot.
                String leftAlias = leftName.startsWith("[") ? null : CPStringUtility.substring(leftName, 0, NativeStringUtility.indexOf(leftName, "."));
                // For "[Sales]" the name becomes "Sales"; for "B.[Amount]" it becomes "Amount" and
                // then "B.Amount", the form in which target fields are stored in _dataSpec.
                String joinSourceFieldName = getFieldNameFromJoinCondition(leftAlias, leftName);
                if (leftAlias != null) {
                    joinSourceFieldName = leftAlias + "." + joinSourceFieldName;
                }
                // With alias "A", a right name of "A.[Region]" becomes "Region", the plain name
                // used by the target widget's spec.
                String joinTargetFieldName = getFieldNameFromJoinCondition(_additionalTable.getAlias(), joinCondition.getRightFieldName());

                TabularDataSpec tabularDataSpec = _dataSpec;
                Field joinSourceField = FiltersUtility.utility().getFieldForNameFromSpec(tabularDataSpec, joinSourceFieldName);

                Field joinTargetField = FiltersUtility.utility().getFieldForNameFromSpec(targetDataSpec, joinTargetFieldName);

                RPBlendingJoinFieldRow blendingJoinFieldRow;
                // The first rebuilt row gets a null removal callback, so only later rows can call
                // joinRowDeleted through _joinRowRemoved.
                blendingJoinFieldRow = new RPBlendingJoinFieldRow(
                        _editorDelegate,
                        getSizingGuide().getName(),
                        joinSourceField,
                        joinTargetField,
                        tabularDataSpec.getFields(),
                        targetDataSpec.getFields(),
                        _additionalTable,
                        _fieldChanged,
                        i == 0 ? null : _joinRowRemoved);

                _joinFields.add(blendingJoinFieldRow);
                _joinsViewContent.addView(blendingJoinFieldRow);
            }
        }

        _addJoinRowButton = new CPIconLabelButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.LINK);
        _addJoinRowButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dSBlendAddRowMsg));
        // For a new blend the button stays hidden; joinRowModified shows it once every row is
        // valid.
        _addJoinRowButton.setIsHidden(!hasFields);
        _addJoinRowButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                addJoinRow();
            }
        });
        _joinsViewContent.addView(_addJoinRowButton);

        //source fields
        _separator = new CPViewBase();
        _separator.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        addView(_separator);

        _sourceFieldsView = new CPScrollView();
        addView(_sourceFieldsView);
        _sourceFieldsScrollContainer = new CPViewBase();
        _sourceFieldsScrollContainer.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _sourceFieldsView.addView(_sourceFieldsScrollContainer);
        _sourceFields = new ArrayList();
        // Only fields that do not carry the blended table's alias are listed, so target fields
        // added earlier are not shown on the source side; with no table yet every field is listed.
        for (int i = 0; i < _dataSpec.getFields().size(); i ++) {
            Field field = _dataSpec.getFields().get(i);
            if (field.getTableAlias() == null || _additionalTable == null || !field.getTableAlias().equals(_additionalTable.getAlias())) {
                // The field's index in the spec serves as the cell identifier.
                CPGridViewItemIconCell sourceGridCell = new CPGridViewItemIconCell(getFieldSizingGuide().getName(), Integer.toString(i));
                sourceGridCell.setIsFocusable(false);
                sourceGridCell.setIcon(RVCatalogMetadataHelper.getIconForDataTypeWithFormatting(field.getFieldType(), RVCatalogMetadataHelper.getFieldDisplayFormatting(field)));
                // These cells are display only; joins are chosen in the join rows, not here.
                sourceGridCell.disable();
                sourceGridCell.getTextLabel().setText(field.getFieldLabel() != null ? field.getFieldLabel() : field.getFieldName());
                _sourceFields.add(sourceGridCell);
                _sourceFieldsScrollContainer.addView(sourceGridCell);
            }
        }

        // The grid shows one target field per cell as a check box whose checked state comes from
        // isCellChecked, not from the cell itself.
        _targetFieldsDsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String identifier) {
                CPGridViewItemCheckBoxCell cell = new CPGridViewItemCheckBoxCell(getFieldSizingGuide().getName(), identifier);
                cell.setCheckedStateDelegate(RPBlendingJoinView.this);
                cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
                // Checking a box must not also select the grid cell; the state change is handled
                // only in cellCheckedStateChanged.
                cell.setCheckedStateSelectsCell(false);
                cell.ensureChecked(cell.getEditMode());
                cell.setCornerRadius(0.0);
                return cell;
            }
        }));
        // Every call returns the same header cell, which createTargetFieldsSectionHeaderCell
        // builds on first use.
        _targetFieldsDsh.sectionHeaderCellGenerator = new CreateCellBlock() {
            @Override
            public CPGridViewCellBase invoke(CPGridView grid, CPCellPath cellPath) {
                return RPBlendingJoinView.this.createTargetFieldsSectionHeaderCell(grid, cellPath.sectionIndex);
            }
        };
        _targetFieldsDsh.setAlwaysDisplaySectionHeaders(true);

        // _targetWidget is still null here, so this sets an empty list until loadTargetFields
        // replaces it.
        _targetFieldsDsh.setData(resolveTargetGridViewData());

        _targetFieldsGridView = new CPGridView();
        _targetFieldsGridView.headerHeight = 0;
        _targetFieldsGridView.rowSpacing = 0;
        _targetFieldsGridView.rowHeight = getFieldSizingGuide().getHeight();
        _targetFieldsGridView.rowSeparatorHeight = 0;
        // Tall enough for the header cell, which also holds the search cell.
        _targetFieldsGridView.sectionHeaderHeight = ThemeManager.theme().getSmallHitSize() + ThemeManager.theme().getVerySmallHitSize();
        _targetFieldsGridView.setDataSource(_targetFieldsDsh);
        addView(_targetFieldsGridView);

        //create targetWidget
        createTargetDatasourceWidget(_isNew);

        //buttons
        _buttonArea = new CPButtonAreaView();
        addView(_buttonArea);

        _joinButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.joinData), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                //analytics
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryVisualizations, EMGoogleAnalyticsConstants.actionUpdated, EMGoogleAnalyticsConstants.labelDataBlend);

                joinData();
            }
        }, CPIconButtonStyle.ACCENT);
        // At this point only rebuilt saved conditions make the join valid; updateJoinButtonState
        // later also requires at least one selected target field.
        if (!_isJoinValid) {
            _joinButton.disable();
        }
    }

    private CPItemLayoutGuide getSizingGuide() {
        return ThemeManager.theme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide());
    }

    private CPItemLayoutGuide getFieldSizingGuide() {
        return ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium);
    }

    /**
     * The header cell may not exist yet; createTargetFieldsSectionHeaderCell applies the current
     * value when it builds the cell.
     */
    private void setIsJoinValid(boolean validity) {
        _isJoinValid = validity;
        //update the header cell
        if (_targetFieldsHeaderCell != null) {
            _targetFieldsHeaderCell.setHeaderEnabled(_isJoinValid, !_showOnlySelectedTargetFields);
        }
    }

    /**
     * The header and search cells are built once and reused; every call refreshes the enabled
     * state and the selection text, so the header stays current after each grid reload.
     */
    private CPGridViewItemCellBase createTargetFieldsSectionHeaderCell(CPGridView grid, int sectionIndex) {
        if (_targetFieldsHeaderCell == null) {
            _targetFieldsHeaderCell = new RPBlendingJoinTargetFieldsHeaderCell(CPTheme.itemGuideStyleMedium, "targetFieldsHeader", new ExecutionBlock() {
                @Override
                public void invoke() {
                    RPBlendingJoinView.this.toggleShowSelectedTargetFields();
                }
            });
            _targetFieldsSearchCell = new CPSearchCell("targetFieldsSearchCell", new StringBlock() {
                @Override
                public void invoke(String text) {
                	applyTargetFieldsSearch(text);
                }
            }, CPTheme.itemGuideStyleMedium);
            _targetFieldsHeaderCell.setSearchCell(_targetFieldsSearchCell);
            // keep the search field visible always
            _targetFieldsHeaderCell.setAlwaysKeepCellLocked(true);
        }

        _targetFieldsHeaderCell.setHeaderEnabled(_isJoinValid, !_showOnlySelectedTargetFields);
        updateTargetFieldsSelectionInfo();

        return _targetFieldsHeaderCell;
    }

    private void toggleShowSelectedTargetFields() {
        // Switching to the selected-only view needs at least one selected target field, and
        // switching back is always allowed; before the target widget loads the count is 0, so
        // loadTargetFields is never reached with a null widget.
        if (_showOnlySelectedTargetFields || getTargetFieldsSelectedCount() > 0) {
        	_showOnlySelectedTargetFields = !_showOnlySelectedTargetFields;

            // Search is blocked while only selected fields are shown, but the stored term is kept
            // and still filters in resolveTargetGridViewData.
            if (_targetFieldsSearchCell != null) {
                if (_showOnlySelectedTargetFields) {
                    _targetFieldsSearchCell.disableSearch();
                } else {
                    _targetFieldsSearchCell.enableSearch();
                }
            }

            updateTargetFieldsSelectionInfo();

            loadTargetFields();
        }
    }

    private void applyTargetFieldsSearch(String searchText) {
        _targetFieldsSearchTerm = searchText == null ? null : StringHelper.toLowerCaseInvariant(searchText);

        // Before the target widget loads, only the term is stored; the first loadTargetFields
        // applies it.
        if (_targetWidget != null) {
            loadTargetFields();
        }
    }

    private void addJoinRow() {
        // Hidden until the new empty row becomes valid; joinRowModified shows it again when every
        // row is valid.
        _addJoinRowButton.setIsHidden(true);

        // Uses the loaded target widget's fields when available, otherwise the fields of the
        // selected data source's spec.
        TabularDataSpec dataSpec = _targetWidget != null ? (TabularDataSpec) _targetWidget.getDataSpec() :  _targetDatasource.getDataSpec();
        //create new row
        RPBlendingJoinFieldRow blendingJoinFieldRow = new RPBlendingJoinFieldRow(
                _editorDelegate,
                getSizingGuide().getName(),
                null,
                null,
                _dataSpec.getFields(),
                dataSpec.getFields(),
                _additionalTable,
                _fieldChanged,
                _joinRowRemoved);
        _joinFields.add(blendingJoinFieldRow);
        _joinsViewContent.addView(blendingJoinFieldRow);
        // The joins area grows by one row, so the layout is recomputed.
        triggerSizeChanged();
    }

    /**
     * Expects _additionalTable to be set; the join button that calls this is enabled only after a
     * valid join and at least one selected target field.
     */
    private void joinData() {
        /*
         * Remove the visualization columns that use fields of the target datasource
         * which are no longer selected.
         */
        ArrayList usedFields = new ArrayList();
        //collect the selected fields from the target datasource
        for (int i = 0; i < _dataSpec.getFields().size(); i ++) {
            Field field = _dataSpec.getFields().get(i);
            if (field.getTableAlias() != null && field.getTableAlias().equals(_additionalTable.getAlias())) {
                usedFields.add(field);
            }
        }
        //check if there is a column from the target datasource whose field is not selected in the UI
        //If so, remove the column
        ArrayList fieldsToBeRemoved = new ArrayList();
        // Example: if alias "A" has only "A.Qty" selected, a column whose field has alias "A" and
        // another name is removed, while columns of other tables are never touched.
        ArrayList fields = _widget.getVisualizationDataSpec().getAllColumns();
        for (int i = 0; i < fields.size(); i ++) {
            BaseColumnSpec columnSpec = (BaseColumnSpec) fields.get(i);
            Field columnField = columnSpec.getTabularField();
            String tableAlias = columnField == null ? null : columnField.getTableAlias();
            if (tableAlias != null && tableAlias.equals(_additionalTable.getAlias())) {
                boolean exists = false;
                for (int j = 0; j < usedFields.size(); j ++) {
                    Field field = (Field) usedFields.get(j);
                    if (tableAlias.equals(field.getTableAlias()) && columnField.getFieldName().equals(field.getFieldName())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    fieldsToBeRemoved.add(columnSpec);
                }
            }
        }
        // Removal happens after the scan, so the column list is not changed while it is being
        // walked.
        for (int i = 0; i < fieldsToBeRemoved.size(); i ++) {
            BaseColumnSpec columnSpec = (BaseColumnSpec) fieldsToBeRemoved.get(i);
            _widget.getVisualizationDataSpec().removeColumn(columnSpec.getLocation(), columnSpec.getIdentifier());
        }
        //hand the joined dashboard and widget back to the delegate
        _delegate.joinCompleted(_dash, _widget);
    }

    /**
     * Conditions are rebuilt from scratch on every edit, and the list stays empty while any row is
     * invalid, so it never mixes valid and invalid rows.
     */
    void joinRowModified() {
        _additionalTable.setJoinConditions(new ArrayList());
        boolean isValid = true;
        //recreate all join conditions
        for (int i = 0; i < _joinFields.size(); i ++) {
            RPBlendingJoinFieldRow fieldRow = (RPBlendingJoinFieldRow) _joinFields.get(i);
            boolean currentValidity = fieldRow.isValid();
            // Any invalid row clears isValid, empties the condition list and ends the loop.
            if (!currentValidity) {
                isValid = false;
                _additionalTable.setJoinConditions(new ArrayList());
                break;
            }
            JoinCondition joinCondition = new JoinCondition();
            // A source field with no alias and name "Sales" gives "[Sales]".
            String leftFieldName = "["+fieldRow.getSourceField().getFieldName()+"]";
            if (fieldRow.getSourceField().getTableAlias() != null && !fieldRow.getSourceField().getTableAlias().equals("")) {
                int startIndex = NativeStringUtility.indexOf(fieldRow.getSourceField().getFieldName(), ".") + 1;
                // With alias "B" and name "B.Amount", startIndex is 2 and the length is 6, giving
                // "Amount" and then "B.[Amount]", which the constructor parses back to "B.Amount".
                String columnNameWithoutAlias = CPStringUtility.substring(fieldRow.getSourceField().getFieldName(), startIndex, fieldRow.getSourceField().getFieldName().length() - startIndex);
                leftFieldName = fieldRow.getSourceField().getTableAlias()+".["+columnNameWithoutAlias+"]";
            }
            joinCondition.setLeftFieldName(leftFieldName);
            // With alias "A" and target field "Region" this gives "A.[Region]".
            joinCondition.setRightFieldName(_additionalTable.getAlias() + ".["+fieldRow.getTargetField().getFieldName()+"]");
            _additionalTable.getJoinConditions().add(joinCondition);
        }
        setIsJoinValid(isValid);

        // Reloading the grid makes cellDataSet enable or disable every check box to match the new
        // validity.
        _targetFieldsDsh.invalidateData();
        _targetFieldsGridView.updateData(true);

        _addJoinRowButton.setIsHidden(!_isJoinValid);

        joinModified();

        updateJoinButtonState();
        triggerSizeChanged();
    }

    /**
     * Rows reach this method only through _joinRowRemoved, which every row gets except the first
     * one, so at least one join row stays.
     */
    void joinRowDeleted(RPBlendingJoinFieldRow fieldRow) {
        fieldRow.unload();
        /* the join condition is only removed if the row has both fields
         */
        if (fieldRow.getSourceField() != null && fieldRow.getTargetField() != null) {
            //remove the join condition of the row
            // Conditions are kept in row order, so only the condition at the row's position
            // is removed. Rows missing a field never produced a condition, so nothing is
            // looked up for them.
            int rowIndex = _joinFields.indexOf(fieldRow);
            // The bound check covers the case where another row is invalid: joinRowModified has
            // then emptied the list, so nothing is removed.
            if (rowIndex >= 0 && rowIndex < _additionalTable.getJoinConditions().size()) {
                _additionalTable.getJoinConditions().remove(rowIndex);
            }
        }
        // The row is looked up before it leaves _joinFields, because its position is the condition
        // index.
        _joinsViewContent.removeView(fieldRow);
        _joinFields.remove(fieldRow);

        // The add button returns unless a remaining row still lacks a field.
        _addJoinRowButton.setIsHidden(false);
        for (int i = 0; i < _joinFields.size(); i ++) {
            RPBlendingJoinFieldRow blendingJoinFieldRow = (RPBlendingJoinFieldRow) _joinFields.get(i);
            if (!blendingJoinFieldRow.isValid()) {
                _addJoinRowButton.setIsHidden(true);
                break;
            }
        }

        joinModified();
        triggerSizeChanged();
    }

    /**
     * Counts the fields in _dataSpec that carry the target alias, which are exactly the checked
     * target fields added by cellCheckedStateChanged.
     */
    private int getTargetFieldsSelectedCount() {
        int targetFieldsSelectedCount = 0;
        if (_dataSpec != null && _dataSpec.getFields() != null && _targetTableAlias != null) {
            for (int i = _dataSpec.getFields().size() - 1; i >= 0; i--) {
                Field field = _dataSpec.getFields().get(i);
                if (field.getTableAlias() != null && field.getTableAlias().equals(_targetTableAlias)) {
                    targetFieldsSelectedCount++;
                }
            }
        }
        return targetFieldsSelectedCount;
    }

    /**
     * The join button is enabled only when the join is valid and at least one target field is
     * selected; with a null alias no field matches, so it stays disabled.
     */
    private void updateJoinButtonState() {
        boolean hasUsedFields = false;
        for (int i = _dataSpec.getFields().size() - 1; i >= 0; i--) {
            Field field = _dataSpec.getFields().get(i);
            if (field.getTableAlias() != null && field.getTableAlias().equals(_targetTableAlias)) {
                hasUsedFields = true;
                break;
            }
        }
        if (_isJoinValid && hasUsedFields) {
            _joinButton.enable();
        } else {
            _joinButton.disable();
        }
    }

    /**
     * With alias "B" and "B.[Amount]", the first substring drops "B." to give "[Amount]", and the
     * second keeps length minus two characters from index 1, giving "Amount"; with a null alias
     * only the brackets are removed.
     */
    private String getFieldNameFromJoinCondition(String tableAlias, String joinFieldName) {
        String fieldName = joinFieldName;
        if (tableAlias != null) {
            fieldName = CPStringUtility.substring(fieldName, tableAlias.length() + 1);
        }
        return CPStringUtility.substring(fieldName, 1, fieldName.length() - 2);// remove [ and ]
    }

    /**
     * Both createWidget callbacks hide this indicator, so it is shown only if the view appears
     * before the request ends.
     */
    public void viewLoaded() {
        if (!_targetDataSourceLoaded) {
            ProgressHelper.showProgress(_targetFieldsGridView);
        }
    }

    public void createTargetDatasourceWidget(boolean isNew) {
        // Only a new blend adds the target data source, and its resource source when present, to
        // the cloned dashboard.
        if (isNew) {
            _dash.addDataSource(_targetDatasource.getDataSource());
            if (_targetDatasource.getResourceSource() != null) {
                _dash.addDataSource(_targetDatasource.getResourceSource());
            }
        }

        // The blend cell's action reopens the data source selector through changeBlendDatasource.
        _blendDatasourceCell.setData(new RPEditorDatasourceCellData(_targetDatasource.getDataSourceItem(), _dash, null, new ExecutionBlock() {
            @Override
            public void invoke() {
                changeBlendDatasource();
            }
        }));

        DataClientFactory.dataClient(_targetDatasource.getDataSource()).createWidget(_dash, _targetDatasource.getDataSourceItem(), null, 12 * 120, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                ProgressHelper.hideProgress(_targetFieldsGridView,false);
                Widget widget = (Widget) object;
                //Apply the metadata if present for this selected datasource
                Widget metadataWidget = RVDataCatalogHelper.getMetadataWidget(_targetDatasource);
                // Metadata from the data catalog is applied to the created widget before its
                // fields are listed.
                _targetWidget = RVCatalogMetadataHelper.applyMetadataWidget(widget, metadataWidget, _targetDatasource.getCatalogItemMetadataId(), true);

                _targetDataSourceLoaded = true;
                // A new target starts with the full field list rather than the selected-only view.
                _showOnlySelectedTargetFields = false;
                loadTargetFields();
            }
        }, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError error) {
                _targetDataSourceLoaded = true;
                ProgressHelper.hideProgress(_targetFieldsGridView,false);

                ObjectBlock okBlock = null;
                //no authentication configured for the selected datasource: close the join on OK
                if (error.getErrorCode() == ReportPlusErrorCode.AUTHENTICATION_NOT_CONFIGURED) {
                    okBlock = new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {
                            _delegate.joinCompleted(null, null);
                        }
                    };
                }
                CPPopupManager.askRich(
                        RPBlendingJoinView.this,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
                        error.getErrorMessage(),
                        null,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                        null,
                        ThemeManager.theme().getErrorColor().getNative(),
                        null,
                        okBlock,
                        null);
            }
        });
    }

    /**
     * Picks the letter after the highest first letter of the existing table aliases: with aliases
     * "A" and "C" the code rises from 65 to 67 and becomes 'D'; with no tables the alias is "A",
     * and with only "A" it is "B".
     */
    String generateTableAlias() {
        String alias = "A";
        if (_dataSpec.getAdditionalTables().size() > 0) {
            int maxCharCode = 65;

            for (int i = 0; i < _dataSpec.getAdditionalTables().size(); i ++) {
                String currentAlias = _dataSpec.getAdditionalTables().get(i).getAlias();
                char firstLetter = NativeStringUtility.charAt(currentAlias, 0);
                if (firstLetter > maxCharCode) {
                    maxCharCode = firstLetter;
                }
            }
            maxCharCode++;
            alias = NativeUIUtility.utility().addCharToString("", (char) maxCharCode);
        }

        // For the Redshift provider key the alias is lower-cased, so "B" becomes "b".
        if (_widgetWrapper.getMainDataSource().getProvider().equals(ProviderKeys.redshiftProviderKey)) {
            return StringHelper.toLowerCaseInvariant(alias);
        } else {
            return alias;
        }
    }

    private void loadTargetFields() {
        // blending of widgets with non-tabular data specs is not supported
        if (_targetWidget.getDataSpec().getIsTabular()) {
            if (_additionalTable == null) {
                _additionalTable = new AdditionalTable();
                // The alias is generated once per table; later loads, such as search or toggle
                // refreshes, reuse the table's alias.
                _targetTableAlias = generateTableAlias();
                _additionalTable.setAlias(_targetTableAlias);
                // The target widget's spec becomes the table's spec, and the table is appended to
                // the editing widget's additional tables.
                _additionalTable.setDataSpec(_targetWidget.getDataSpec());
                _dataSpec.getAdditionalTables().add(_additionalTable);
            } else {
                _targetTableAlias = _additionalTable.getAlias();
            }
            // A new blend starts with one empty row that has no removal callback, matching the
            // first row rebuilt in the constructor.
            if (_joinFields.size() == 0) {
                RPBlendingJoinFieldRow blendingJoinFieldRow = new RPBlendingJoinFieldRow(
                        _editorDelegate,
                        getSizingGuide().getName(),
                        null,
                        null,
                        ((TabularDataSpec)_widget.getDataSpec()).getFields(),
                        ((TabularDataSpec)_targetWidget.getDataSpec()).getFields(),
                        _additionalTable,
                        _fieldChanged,
                        null);
                _joinFields.add(blendingJoinFieldRow);
                _joinsViewContent.addView(blendingJoinFieldRow);
            }

            // The data is rebuilt from the current search term and selected-only flag before the
            // grid reloads.
            _targetFieldsDsh.setData(resolveTargetGridViewData());
            _targetFieldsDsh.invalidateData();
            _targetFieldsGridView.updateData(true);

            updateTargetFieldsSelectionInfo();

            triggerSizeChanged();
        } else {
            CPPopupManager.alertRich(
                    this,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.dSBlendingUnsupportedTitle),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.dSBlendingUnsupportedSubTitle),
                    null,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                    null,
                    new ObjectBlock() {
                @Override
                public void invoke(Object object) {
                    changeBlendDatasource();
                }
            });
        }
    }

    private void updateTargetFieldsSelectionInfo() {
        if (_targetFieldsHeaderCell != null) {
            // The header shows "show all" while filtered to selected fields, otherwise the
            // selected count, for example "3 selected".
            String info = _showOnlySelectedTargetFields ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerShowAll) : (getTargetFieldsSelectedCount() + " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.lowerSelected));

            _targetFieldsHeaderCell.setSelectionInfo("", info);
        }
    }

    void changeBlendDatasource() {
        final SelectedDataSourceHolder selectedDataSourceHolder = new SelectedDataSourceHolder();

        String preSelectedId = null;
        DataSourceSelectorMode mode = DataSourceSelectorMode.BLEND;

        // For providers that require server-side aggregation and support composites from the same
        // data source, the selector opens with the main data source preselected.
        if (_providerMetadata.getServerSideAggregationSupported() && !_providerMetadata.getServerSideAggregationOptional() && _providerMetadata.getSameDatasourceServerSideCompositeSupported()) {
            mode = DataSourceSelectorMode.PRE_SELECTED_DATA_SOURCE;
            preSelectedId = _widgetWrapper.getMainDataSource().getId();
        }
        RPAppUtility.utility().getAppManager(_dash.appInstanceId).showSelectDatasourcesScreen(this, null, _dash, new ObjectBlock() {
            @Override
            public void invoke(Object object) {
                selectedDataSourceHolder.selected = object;
                // An invalid choice is not dropped: the aggregation dialog is shown, and
                // confirming it turns off server aggregation on the widget's data source item
                // before the same selection is applied.
                final boolean isValid = RPEditorFieldListView.validateBlending((SelectedDataSourceItemInfo) selectedDataSourceHolder.selected, _widgetWrapper, _providerMetadata);
                if (isValid){
                    onDataSourceForBlendingSelected(selectedDataSourceHolder.selected);
                    CPPopupManager.closePopup(_datasourcePopupId, true);
                } else {
                    CPPopupManager.closePopup(_datasourcePopupId, true);
                    _editorDelegate.showServerSideAggregationDialog(RPBlendingJoinView.this, false, new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            _widget.getDataSpec().getDataSourceItem().getProperties().setBoolValue(ProviderKeys.serverAggregationMode, false);
                            onDataSourceForBlendingSelected(selectedDataSourceHolder.selected);
                        }
                    });
                }
            }
        }, preSelectedId, null, mode, DataSourceSelectorTriggerType.DATA_BLENDING, RPEditorFieldListView.getIsBlendingSupportedBlock(), new StringBlock() {
            @Override
            public void invoke(final String popupId) {
                // This callback stores the popup id so the selection callback above can close that
                // popup.
                _datasourcePopupId = popupId;
            }
        }
        );
    }

    private void onDataSourceForBlendingSelected(Object selected) {
        //reset everything
        setIsJoinValid(false);
        // The fields of the old table are removed from the end toward the start, so each removal
        // does not shift an index still to be visited.
        if (_additionalTable != null) {
            //remove the additional table and its fields
            for (int i = _dataSpec.getFields().size() - 1; i >= 0; i --) {
                Field field = _dataSpec.getFields().get(i);
                if (field.getTableAlias() != null && field.getTableAlias().equals(_additionalTable.getAlias())) {
                    _dataSpec.getFields().remove(i);
                }
            }
            _dataSpec.getAdditionalTables().remove(_additionalTable);
            // Clearing the table makes loadTargetFields create a new one with a newly generated
            // alias for the new source.
            _additionalTable = null;
        }
        _targetDatasource = (SelectedDataSourceItemInfo) selected;
        //clean joinsContainer
        for (int i = 0; i < _joinFields.size(); i ++) {
            // The rows are taken out of the view first, then the list is cleared, so no stale row
            // stays visible.
            CPViewBase blendingJoinFieldRow = (CPViewBase) _joinFields.get(i);
            _joinsViewContent.removeView(blendingJoinFieldRow);
        }
        _joinFields.clear();
        _addJoinRowButton.setIsHidden(true);
        createTargetDatasourceWidget(true);
        // No field with the old alias remains in the spec, so this disables the join button until
        // new fields are chosen.
        updateJoinButtonState();
        triggerSizeChanged();
    }

    void joinModified() {
        if (_delegate != null) {
            // The cloned dashboard and its data sources are reported, not the original dashboard.
            _delegate.dashboardAndWidgetUpdated(_dash, _dash.getDataSources(), _widget);
        }
    }

    /**
     * Lays out from the top: the first instruction, the two data source cells side by side, the
     * join rows, a separator, then source fields on the left and the target grid on the right
     * above a bottom button area.
     */
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        int padding20 = ThemeManager.theme().getPadding20();
        int padding10 = ThemeManager.theme().getPadding10();
        int halfWidth = width / 2;
        int fieldHeight = getFieldSizingGuide().getHeight();
        int itemHeight = getSizingGuide().getHeight();
        int currentHeight = 0;

        //heading
        _instruction1.calculateSizeToFit(width - 2 * padding20);
        int instructionWidth = _instruction1.getCalculatedWidth();
        int instructionHeight = _instruction1.getCalculatedHeight();
        measureView(_instruction1, padding20, padding20, instructionWidth, instructionHeight, ThemeManager.theme().getRestOpacity());
        currentHeight += padding20 + instructionHeight;

        //datasource cells
        int dataSourceHeight = ThemeManager.theme().getLargeHitSize();
        measureView(_sourceDatasourceCell, 0, currentHeight, halfWidth, dataSourceHeight);
        measureView(_blendDatasourceCell, halfWidth, currentHeight, halfWidth, dataSourceHeight);
        currentHeight += dataSourceHeight;
        int joinY = 0;
        //join fields
        for (int i = 0; i < _joinFields.size(); i ++) {
            CPViewBase blendingJoinFieldRow = (CPViewBase) _joinFields.get(i);
            _joinsViewContent.measureView(blendingJoinFieldRow, 0, joinY, width, itemHeight);
            joinY += (itemHeight + padding10);
        }
        _addJoinRowButton.calculateSizeToFit();
        int buttonWidth = _addJoinRowButton.getCalculatedWidth();
        int buttonHeight = _addJoinRowButton.getCalculatedHeight();
        // The add button is always placed after the rows, but its height counts toward the content
        // only while it is visible.
        _joinsViewContent.measureView(_addJoinRowButton, width - padding20 * 2 - buttonWidth, joinY, buttonWidth, buttonHeight);
        if (!_addJoinRowButton.getIsHidden()) {
            joinY += buttonHeight;
        }
        // The joins area is capped at three rows plus two paddings: with itemHeight 40 and
        // padding10 10 the cap is 140, so four rows (joinY 200) scroll inside a 140-high view.
        int joinsViewHeight = Math.min(joinY, itemHeight * 3 + 2 * padding10);
        measureView(_joinsView, 0, currentHeight, width, joinsViewHeight);
        _joinsView.setContentSize(width, joinY);

        currentHeight += joinsViewHeight + padding20;

        //separator
        int separatorHeight = NativeUIUtility.utility().densify(2);
        measureView(_separator, 0, currentHeight, width, separatorHeight);
        currentHeight += separatorHeight;

        //buttonsArea
        int preBasisHeight = _buttonArea.getCalculatedHeight(width);
        // The button area is pinned to the bottom, and the field lists fill the space between the
        // separator and yBasis.
        int yBasis = height - preBasisHeight;

        //source fields
        int sourceFieldsHeight = 0;
        for (int i = 0; i < _sourceFields.size(); i ++) {
            CPViewBase sourceFieldCell = (CPViewBase) _sourceFields.get(i);
            _sourceFieldsScrollContainer.measureView(sourceFieldCell, 0, sourceFieldsHeight, halfWidth - 2 * padding20, fieldHeight);
            sourceFieldsHeight += fieldHeight;
        }

        measureView(_sourceFieldsView, padding20, currentHeight, halfWidth - padding20 - padding10, yBasis - currentHeight);
        // The content is at least as tall as the visible area, even with few source fields.
        _sourceFieldsView.setContentSize(halfWidth - 2 * padding20, Math.max(yBasis - currentHeight, sourceFieldsHeight));

        _instruction2.calculateSizeToFit(halfWidth - 2 * padding20);
        instructionWidth = _instruction2.getCalculatedWidth();
        instructionHeight = _instruction2.getCalculatedHeight();

        // The second instruction is centred in the first field-height band on the right, and the
        // target grid starts just below that band.
        measureView(_instruction2, halfWidth + padding20, currentHeight  + fieldHeight / 2 - instructionHeight / 2,  instructionWidth, instructionHeight, ThemeManager.theme().getRestOpacity());

        //target fields
        measureView(_targetFieldsGridView, halfWidth + padding10, currentHeight + fieldHeight, halfWidth - padding20 - padding10,
                           yBasis - currentHeight - fieldHeight);
        measureView(_buttonArea, 0, yBasis, width, preBasisHeight);
    }

    /**
     * A field is kept only if it passes both filters: it is selected when the selected-only view
     * is on, and its display name contains the search term when a term is set.
     */
    private ArrayList resolveTargetGridViewData() {
        ArrayList fieldsArray = new ArrayList();

        if (_targetWidget != null && _targetWidget.getDataSpec() != null) {
            TabularDataSpec dataSpec = (TabularDataSpec) _targetWidget.getDataSpec();
            for (int i = 0; i < dataSpec.getFields().size(); i++) {
                Field field = dataSpec.getFields().get(i);
                if ((!_showOnlySelectedTargetFields || isFieldIncludedInSpec(field, false)) && (CPStringUtility.isBlank(_targetFieldsSearchTerm) || fieldMatchesSearchTerm(field, _targetFieldsSearchTerm))) {
                    fieldsArray.add(field);
                }
            }
        }

        return fieldsArray;
    }

    private static boolean fieldMatchesSearchTerm(Field field, String searchTerm) {
        String displayName =  DashboardModelUtils.getFieldDisplayName(field);
        // The term is already lower case, so lower-casing the name makes the match
        // case-insensitive; a null display name never matches.
        boolean isMatch = displayName != null && StringHelper.toLowerCaseInvariant(displayName).contains(searchTerm);
        return isMatch;
    }

    public void cellClicked(CPGridViewCellBase gridViewCell) {
    }

    public void cellDataSet(CPGridViewCellBase gridViewCell) {
        Field field = (Field) gridViewCell.getData();
        CPGridViewItemCheckBoxCell checkBoxCell = (CPGridViewItemCheckBoxCell) gridViewCell;

        checkBoxCell.setIcon(RVCatalogMetadataHelper.getIconForDataTypeWithFormatting(field.getFieldType(), RVCatalogMetadataHelper.getFieldDisplayFormatting(field)));

        checkBoxCell.setIconColor(FiltersUtility.utility().getIconColorForDataType(field.getFieldType()));

        checkBoxCell.getTextLabel().setText(RVCatalogMetadataHelper.getFieldDisplayName(field));

        // Target fields can be checked only while the join is valid, so no field is added before
        // every join row is complete.
        if (_isJoinValid) {
            checkBoxCell.enable();
        } else {
            checkBoxCell.disable();
        }
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase gridViewCell) {
        return null;
    }

    /**
     * Target fields are stored as "alias.name", so with alias "A" the field "Region" is looked up
     * as "A.Region"; with remove set, only the first match is removed.
     */
    boolean isFieldIncludedInSpec(Field field, boolean remove) {
        TabularDataSpec dataSpec = _dataSpec;
        String fieldName = _targetTableAlias +"."+field.getFieldName();
        for (int i = 0; i < dataSpec.getFields().size(); i ++) {
            Field field1 = dataSpec.getFields().get(i);
            if (fieldName.equals(field1.getFieldName())) {
                if (remove) {
                    dataSpec.getFields().remove(i);
                }
                return true;
            }
        }
        return false;
    }

    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState newState) {
        Field field = (Field) cell.getData();
        String fieldName = _targetTableAlias +"."+field.getFieldName();
        if (newState == CPCheckedState.CHECKED) {
            // On check the field is copied, its empty label is set to the plain name so the
            // display text keeps the name without the alias, and then it is renamed "alias.name"
            // and tagged with the alias so the count, the lookup and joinData can find it.
            Field newField = new Field(field);
            if (newField.getFieldLabel() == null || newField.getFieldLabel().length() == 0) {
                newField.setFieldLabel(field.getFieldName());
            }
            newField.setFieldName(fieldName);
            newField.setTableAlias(_targetTableAlias);
            _dataSpec.getFields().add(newField);
        } else {
            // On uncheck the matching "alias.name" field is removed from the spec.
            isFieldIncludedInSpec(field, true);
        }

        updateTargetFieldsSelectionInfo();

        // A newly added column shows up at the right of the preview, so the delegate scrolls it
        // there.
        _delegate.scrollPreviewGridToTheRight();

        joinModified();

        updateJoinButtonState();
        triggerSizeChanged();
    }

    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell) {
        Field field = (Field) cell.getData();
        // The checked state is read from the spec each time, so it stays correct after grid
        // reloads and filtering.
        if (field != null && isFieldIncludedInSpec(field, false)) {
            return CPCheckedState.CHECKED;
        }
        return CPCheckedState.NOT_CHECKED;
    }

    /**
     * Lets the anonymous selection callback store the chosen item in a field, since it cannot
     * assign a local variable.
     */
    private class SelectedDataSourceHolder {
        public Object selected;
    }
}
