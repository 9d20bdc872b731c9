/*
 * Edits per-field metadata (visibility and labels) for one half of an XMLA schema tree, either
 * dimensions or measures, on top of the inherited schema grid view. A click on a cell's visibility
 * control runs toggleVisibility, which changes the field's FieldMetadata and pushes the hidden
 * state down to its children. It then recomputes the partially-hidden flags of the ancestors
 * bottom-up and refreshes the header show/hide button. Every changed field is reported through
 * fieldUpdated to the caller's block. The view selector and the show/hide button stay disabled
 * until schemaUpdated delivers data, and the selector switches between all fields and visible
 * fields only.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;

import java.util.ArrayList;

/**
 * Serves as its own cell delegate: createNewCellInstance passes this view to every cell it builds.
 */
public class RVMetadataEditorXmlaSchemaView extends RPEditorXmlaSchemaView implements RVMetadataEditorXmlaDelegate {
    /**
     * Receives every field wrapper whose metadata or partial flag changes, ancestors included.
     */
    private ObjectBlock _fieldUpdatedBlock;
    private ObjectBlock _editFieldBlock;
    private CPIconLabelButton _viewSelectorButton;
    /**
     * Plain mutable identifiers; they are compared with equals and also used as the popup item
     * values handed back to selectView.
     */
    public static String view_All = "All";
    public static String view_Visible = "Visible";
    /**
     * Scratch results of updateAllFieldsVisibilityIcon, recomputed from scratch on each call and
     * read only there.
     */
    private boolean _allFieldsVisible;
    private boolean _allFieldsHidden;
    public RVMetadataEditorXmlaSchemaView(WidgetEditorDelegate delegate, RVXmlaItemMetadata _metadata, ObjectBlock fieldUpdatedBlock, ObjectBlock editFieldBlock, boolean dimensionsOnly) {
        super(delegate, false);
        this._xmlaMetadata = _metadata;
        this._fieldUpdatedBlock = fieldUpdatedBlock;
        this._editFieldBlock = editFieldBlock;
        // The view starts in the "All" mode; selectView sets this flag to true only when the
        // Visible view is chosen.
        this._applyMetadataVisibility = false;

        // Exactly one grid is shown, so every later getShowOnlyMeasures check tells which grid
        // holds the data.
        if (dimensionsOnly)
            this.setShowOnlyDimensions(true);
        else
            this.setShowOnlyMeasures(true);

        this._dimensionsGrid.setDynamicRowHeightMode(true);
        this._measuresGrid.setDynamicRowHeightMode(true);
        // Row heights come from the data, because labeled fields need extra room (see
        // resolveHeightForRow).
        this._dimensionsDsh.rowHeightListener = new CPGridViewRowHeightBlock() {
            public int invoke(int rowIndex, int section) {
                return resolveHeightForRow(rowIndex, true);
            }
        };
        this._measuresDsh.rowHeightListener = new CPGridViewRowHeightBlock() {
            public int invoke(int rowIndex, int section) {
                return resolveHeightForRow(rowIndex, false);
            }
        };
        this._hideHeaderCell = true;
        // The isVisible argument is ignored; toggleAllFieldsVisibility reads the button's own
        // current state instead.
        this._searchAdditionalButton = new RVShowHideButton(new ExecutionBoolBlock() {
            public void invoke(boolean isVisible) {
                toggleAllFieldsVisibility();
            }
        });
        // Both header controls stay disabled until schemaUpdated, since with no grid data there is
        // nothing to toggle or filter.
        this._searchAdditionalButton.disable();
        this.addView(this._searchAdditionalButton);
        this._searchCellRightPadding = ThemeManager.theme().getPadding10();

        // View Selector
        this._viewSelectorButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL, true);
        this._viewSelectorButton.setFont(ThemeManager.theme().getBoldFont());
        this._viewSelectorButton.setOverrideFontSize(ThemeManager.theme().getFontSizeBody());
        this._viewSelectorButton.setText(NativeEMLocalizeUtil.localize(dimensionsOnly ? EMLocalizationKeys.revealMetadataAllDimensions : EMLocalizationKeys.revealMetadataAllMeasures));
        this._viewSelectorButton.disable();
        this._viewSelectorButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                showViewSelector();
            }
        });
        this.addView(this._viewSelectorButton);
    }

    /**
     * After the base view loads the schema, this enables the controls and sets the show/hide icon
     * from the loaded first-level fields.
     */
    @Override
    public void schemaUpdated(ArrayList schema) {
        super.schemaUpdated(schema);
        this._viewSelectorButton.enable();
        this._searchAdditionalButton.enable();
        this.updateAllFieldsVisibilityIcon();
    }

    /**
     * Creates and attaches an empty FieldMetadata on first edit, so callers can always write to
     * the returned object.
     */
    private FieldMetadata ensureFieldMetadata(IRPEditorXMLAFieldWrapper field) {
        FieldMetadata metadata = field.getMetadata();
        if (metadata == null) {
            metadata = new FieldMetadata();
            field.setMetadata(metadata);
        }

        return metadata;
    }

    /**
     * Reads the grid data of the grid now shown and keeps only root fields, those with no parent
     * wrapper.
     */
    private ArrayList getFirstLevelItems() {
        ArrayList firstLevelItems = new ArrayList();
        ArrayList gridData = this.getGridData(this.getShowOnlyMeasures());
        int len = gridData.size();
        for (int i = 0; i < len; i++) {
            IRPEditorXMLAFieldWrapper field = (IRPEditorXMLAFieldWrapper) gridData.get(i);
            if (field.getParentWrapper() == null)
                firstLevelItems.add(field);
        }

        return firstLevelItems;
    }

    /**
     * Partial or Hidden means show everything, and Visible means hide everything; the button is
     * then set straight to the new state before the grid reloads.
     */
    private void toggleAllFieldsVisibility() {
        String hideShowState = ((RVShowHideButton) this._searchAdditionalButton).getHideShowState();
        boolean shouldShow = hideShowState.equals(RVShowHideButton.state_Partial) || hideShowState.equals(RVShowHideButton.state_Hidden);
        this.applyVisibilityToFirstLevelItems(shouldShow);
        ((RVShowHideButton) this._searchAdditionalButton).updateState(shouldShow ? RVShowHideButton.state_Visible : RVShowHideButton.state_Hidden);
        this.updateGridData();
    }

    /**
     * Applies one hidden value to each root field, clears its partial flag, reports it, and
     * cascades the value to its descendants.
     */
    private void applyVisibilityToFirstLevelItems(boolean shouldShow) {
        ArrayList firstLevelItems = this.getFirstLevelItems();
        int len = firstLevelItems.size();
        boolean isHidden = !shouldShow;
        for (int i = 0; i < len; i++) {
            IRPEditorXMLAFieldWrapper field = (IRPEditorXMLAFieldWrapper) firstLevelItems.get(i);
            // When showing, fields without metadata are skipped, so showing all never creates
            // metadata objects.
            if (shouldShow && field.getMetadata() == null)
                continue;
            this.ensureFieldMetadata(field);
            field.getMetadata().setIsHidden(isHidden);
            RVCatalogMetadataHelper.setXmlaFieldPartiallyHidden(field, false);
            this.fieldUpdated(field);
            this.updateVisibilityForChildren(field, true);
        }
    }

    /**
     * Children loaded on first expansion get no hidden state yet, so a hidden parent pushes its
     * hidden state down to them at that point.
     */
    @Override
    protected void expandedForFirstTime(IRPEditorXMLAFieldWrapper field) {
        super.expandedForFirstTime(field);
        if (field.getMetadata() != null && field.getMetadata().getIsHidden())
            this.updateVisibilityForChildren(field, true);
    }

    /**
     * Sets the button from the root fields. One partial field, or a mix of visible and hidden
     * fields, gives Partial. For example, visible then hidden ends the loop at the second field
     * with both flags false. An empty list keeps both flags true and shows Visible.
     */
    private void updateAllFieldsVisibilityIcon() {
        ArrayList firstLevelItems = this.getFirstLevelItems();
        int len = firstLevelItems.size();
        this._allFieldsVisible = true;
        this._allFieldsHidden = true;
        for (int i = 0; i < len; i++) {
            IRPEditorXMLAFieldWrapper field = (IRPEditorXMLAFieldWrapper) firstLevelItems.get(i);
            if (RVCatalogMetadataHelper.isXmlaFieldPartiallyHidden(field)) {
                this._allFieldsVisible = false;
                this._allFieldsHidden = false;
                break;
            }
            // This test leaves the field's partial flag aside, because any partial field has
            // already ended the loop above.
            if (RVCatalogMetadataHelper.isXmlaFieldVisible(field))
                this._allFieldsHidden = false;
            else
                this._allFieldsVisible = false;

            if (!this._allFieldsVisible && !this._allFieldsHidden)
                break;
        }

        ((RVShowHideButton) this._searchAdditionalButton).updateState(this._allFieldsVisible ? RVShowHideButton.state_Visible : (this._allFieldsHidden ? RVShowHideButton.state_Hidden : RVShowHideButton.state_Partial));
    }

    /**
     * A partially hidden field becomes fully visible. Any other field flips its hidden flag, and
     * its children follow. The ancestors are updated next, then the header icon, then the clicked
     * row and its expanded rows below.
     */
    public void toggleVisibility(RPEditorXmlaCell cell, IRPEditorXMLAFieldWrapper field) {
        FieldMetadata metadata = this.ensureFieldMetadata(field);
        if (metadata.getIsPartiallyHidden()) {
            metadata.setIsHidden(false);
            metadata.setIsPartiallyHidden(false);
            this.updateVisibilityForChildren(field, true);
        } else {
            metadata.setIsHidden(!metadata.getIsHidden());
            this.updateVisibilityForChildren(field, true);
        }
        this.fieldUpdated(field);
        // When the field ends up visible, each ancestor that has metadata is also unhidden, so a
        // visible child never sits under a hidden parent.
        this.updatePartiallyHiddenForAncestors(field, !metadata.getIsHidden());
        this.updateAllFieldsVisibilityIcon();
        this.updateCellAndExpandedDescendants(cell);
    }

    /**
     * Refreshes the cell's row and then each following row while it is indented deeper. For
     * example, with the cell at row 4, level 1, and rows 5–6 at level 2 and row 7 at level 1, rows
     * 4, 5 and 6 are refreshed.
     */
    private void updateCellAndExpandedDescendants(RPEditorXmlaCell cell) {
        CPGridView gridView = cell.gridView;
        int section = cell.path.sectionIndex;
        int row = cell.path.rowIndex;
        int level = cell.getIndentLevel();
        int rowCount = gridView.getDataSource().getNumberOfRowsInSection(section);
        RPEditorXmlaCell descendant;
        // A do-while, so the cell's own row is always refreshed, even when it is the last row in
        // the section.
        do {
            gridView.updateRowAtIndex(section, row, false);
            row++;
            descendant = null;
            // The walk also stops at the end of the section or at a cell that is not an
            // RPEditorXmlaCell.
            if (row < rowCount) {
                CPGridViewCellBase nextCell = gridView.cellAtPath(new CPCellPath(row, section, 0));
                if (nextCell instanceof RPEditorXmlaCell) {
                    descendant = (RPEditorXmlaCell) nextCell;
                }
            }
        }
        while (descendant != null && descendant.getIndentLevel() > level);
    }

    /**
     * Only forwards the field to the editor block given to the constructor; this view opens no
     * editor itself.
     */
    public void openEditor(IRPEditorXMLAFieldWrapper field) {
        this._editFieldBlock.invoke(field);
    }

    /**
     * Reloads only the grid now shown, matching the grid chosen in the constructor.
     */
    private void updateGridData() {
        if (this.getShowOnlyMeasures())
            this._measuresGrid.updateData(true);
        else
            this._dimensionsGrid.updateData(true);
    }

    /**
     * Walks from the field's parent up to the root. Each parent's partial flag is computed from
     * children already updated in the step before, so the order must stay bottom-up.
     */
    private void updatePartiallyHiddenForAncestors(IRPEditorXMLAFieldWrapper field, boolean shouldResetHidden) {
        IRPEditorXMLAFieldWrapper parent = field;
        while (parent.getParentWrapper() != null) {
            parent = parent.getParentWrapper();
            this.updatePartiallyHidden(parent);
            if (shouldResetHidden && parent.getMetadata() != null) {
                parent.getMetadata().setIsHidden(false);
            }
            this.fieldUpdated(parent);
        }
    }

    /**
     * A field is partial if any child is hidden or itself partial. A field with no children is
     * never partial.
     */
    private void updatePartiallyHidden(IRPEditorXMLAFieldWrapper field) {
        ArrayList children = field.getChildren();
        int len = children.size();
        for (int i = 0; i < len; i++) {
            IRPEditorXMLAFieldWrapper child = (IRPEditorXMLAFieldWrapper) children.get(i);
            if (!RVCatalogMetadataHelper.isXmlaFieldVisible(child) || RVCatalogMetadataHelper.isXmlaFieldPartiallyHidden(child)) {
                RVCatalogMetadataHelper.setXmlaFieldPartiallyHidden(field, true);
                return;
            }
        }

        RVCatalogMetadataHelper.setXmlaFieldPartiallyHidden(field, false);
    }

    /**
     * Creates metadata when missing, stores the label and reports the change.
     */
    public void labelUpdated(IRPEditorXMLAFieldWrapper field, String label) {
        FieldMetadata metadata = this.ensureFieldMetadata(field);
        metadata.setLabel(label);
        this.fieldUpdated(field);
    }

    protected void fieldUpdated(IRPEditorXMLAFieldWrapper field) {
        this._fieldUpdatedBlock.invoke(field);
    }

    /**
     * Refreshes one row in the dimensions or measures grid, as chosen by the caller.
     */
    public void updateFieldAtRow(boolean dimensions, int section, int row) {
        (dimensions ? this._dimensionsGrid : this._measuresGrid).updateRowAtIndex(section, row, true);
    }

    /**
     * Uses the large hit size, plus the tiny guide size when a label is set. With 44 and 16, for
     * example, a labeled row is 60 high.
     */
    private int resolveHeightForRow(int row, boolean isDimension) {
        // Always looks in section 0 and ignores the section the grid passed in.
        Object dataObj = (isDimension ? this._dimensionsDsh : this._measuresDsh).resolveDataObjectForRow(new CPCellPath(row, 0, 0));

        int height = ThemeManager.theme().getLargeHitSize();
        if (dataObj instanceof IRPEditorXMLAFieldWrapper && RVCatalogMetadataHelper.isXmlaFieldLabelSet((IRPEditorXMLAFieldWrapper) dataObj)) {
            return height + this.resolveHeightForCellSubtitle();
        }
        return height;
    }

    private int resolveHeightForCellSubtitle() {
        return ThemeManager.theme().resolveButtonGuide(CPTheme.buttonGuideStyleTinyMouseOnly).getSize();
    }

    /**
     * A null delegate or a missing schema leaves the cell with Analysis Services set to false.
     */
    @Override
    protected RPEditorXmlaCell createNewCellInstance(String identifier, boolean draggable, boolean showLevels, BoolForObjectBlock indentBlock, ObjectExecutionBlock expandedElementsBlock, DoubleObjectBlock expansionChanged) {
        RVMetadataEditorXmlaCell cell = new RVMetadataEditorXmlaCell(this, identifier, draggable, showLevels, indentBlock, expandedElementsBlock, expansionChanged);

        RPEditorXmlaSchema schema = this._editorDelegate == null ? null : this._editorDelegate.getXmlaSchema();
        cell.setIsAnalysisServices(schema != null && schema.isAnalysisServices());

        return cell;
    }

    /**
     * Keeps a strip of very-small-hit-size height at the top for the selector button, inset by the
     * padding. The inherited content is laid out below that strip.
     */
    @Override
    public void layoutContent(int x, int y, int width, int height) {
        int hPadding = ThemeManager.theme().getPadding10();
        int h = ThemeManager.theme().getVerySmallHitSize();

        this._viewSelectorButton.calculateSizeToFit();
        // The button is sized to its text, but never wider than the width left after the left
        // padding.
        this.measureView(this._viewSelectorButton, x + hPadding, y, Math.min(width - hPadding, this._viewSelectorButton.getCalculatedWidth()), h);
        super.layoutContent(x, y + h, width, height);
    }

    /**
     * Marks the current view as selected in the popup by reading the flag that selectView sets.
     */
    private void showViewSelector() {
        CancellableObjectBlock selectViewBlock = new CancellableObjectBlock() {
            public boolean invoke(Object newValue) {
                selectView((String) newValue);
                return true;
            }
        };

        // Any value other than Visible, including the constructor's false, shows "All" as
        // selected.
        String selectedViewType = this._applyMetadataVisibility ? RVMetadataEditorXmlaSchemaView.view_Visible : RVMetadataEditorXmlaSchemaView.view_All;
        ArrayList items = new ArrayList();
        items.add(RVMetadataEditorXmlaSchemaView.createViewTypeItem(RVMetadataEditorXmlaSchemaView.view_All, selectedViewType, this.getShowOnlyDimensions(), selectViewBlock));
        items.add(RVMetadataEditorXmlaSchemaView.createViewTypeItem(RVMetadataEditorXmlaSchemaView.view_Visible, selectedViewType, this.getShowOnlyDimensions(), selectViewBlock));
        CPPopupManager.showList(this._viewSelectorButton, this._viewSelectorButton, items, CPPopupPosition.RIGHT, NativeEMLocalizeUtil.localize(EMLocalizationKeys.show), null);
    }

    private void selectView(String viewType) {
        this._viewSelectorButton.setText(getViewName(viewType, this.getShowOnlyDimensions()));
        this._applyMetadataVisibility = viewType.equals(RVMetadataEditorXmlaSchemaView.view_Visible);
        // The button text has changed length, so its size is recomputed before the tree reload.
        this.triggerSizeChanged();

        // The header icon is refreshed in the completion callback, because getFirstLevelItems
        // reads the reloaded grid data.
        this.updateTreeData(this.getShowOnlyMeasures(), true, false, new ExecutionBlock() {
            public void invoke() {
                updateAllFieldsVisibilityIcon();
            }
        });
    }

    /**
     * The item is marked selected when its view type equals the current one, and the type string
     * is the item's value.
     */
    private static CPPopupListItem createViewTypeItem(String viewType, String selectedViewType, boolean dimension, CancellableObjectBlock selectViewBlock) {
        return new CPPopupListItem(null, 0, RVMetadataEditorXmlaSchemaView.getViewName(viewType, dimension), CPStringUtility.areStringsEqual(selectedViewType, viewType), viewType, selectViewBlock);
    }

    /**
     * Picks the dimensions or the measures wording based on the flag, so the same two view types
     * serve both grids.
     */
    private static String getViewName(String viewType, boolean dimension) {
        if (viewType.equals(RVMetadataEditorXmlaSchemaView.view_All))
            return NativeEMLocalizeUtil.localize(dimension ? EMLocalizationKeys.revealMetadataAllDimensions : EMLocalizationKeys.revealMetadataAllMeasures);
        else if (viewType.equals(RVMetadataEditorXmlaSchemaView.view_Visible))
            return NativeEMLocalizeUtil.localize(dimension ? EMLocalizationKeys.revealMetadataVisibleDimensions : EMLocalizationKeys.revealMetadataVisibleMeasures);

        // An unknown view type is returned as is, used directly as the button text.
        return viewType;
    }
}
