/*
 * Popup that lists document schemas as checkboxes, or as radio buttons in single-select mode, and
 * passes the chosen schemas to a callback when Continue is pressed, then closes itself. The
 * constructor builds one cell per schema. A default or unnamed schema's cell is kept apart and
 * placed first above a separator, and the others go into _schemaCheckBoxCells. Selection lives in
 * _selectedSchemaIds: cellCheckedStateChanged updates it, isCellChecked reads it, and
 * ensureButtonState enables Continue only while it is non-empty. sizeChanged lays out the cells in
 * a scroll view above the button area, and getCalculatedHeight reports the preferred height.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMDocumentSchemaMultiSelectView extends CPViewBase implements CPPopupViewDelegate, CPCheckedItemStateDelegate {
    /**
     * Holds the most recently created default or unnamed schema cell, which is laid out first,
     * above _sep.
     */
    CPGridViewItemCheckBoxCell _notNamedSchemaCell;
    private String _popupId;
    CPViewBase _sep;
    ListBlock _callback;
    boolean _multiSelect;
    boolean _canEditDefault;
    String _sizingGuide;
    /**
     * Used as a set: keys are schema ids and values are empty strings.
     */
    HashMap _selectedSchemaIds;
    /**
     * Maps schema id to schema, so continueClicked can turn selected ids back into schema objects.
     */
    HashMap _schemaLookup;
    CPScrollView _scrollView;
    CPViewBase _container;
    CPButtonAreaView _buttonArea;
    CPIconButton _continueButton;

    ArrayList _schemaCheckBoxCells;

    public EMDocumentSchemaMultiSelectView(String contextId, boolean canEditDefaultSchema, boolean multiSelect, String docTypeId, ArrayList schemas, ListBlock callback) {
        super(contextId);

        _callback = callback;
        _multiSelect = multiSelect;
        _canEditDefault = canEditDefaultSchema;
        _sizingGuide = CPTheme.itemGuideStyleMedium;
        _selectedSchemaIds = new HashMap();
        _schemaLookup = new HashMap();

        _scrollView = new CPScrollView(getContextId());
        _scrollView.setPinchGestureEnabled(false);
        addView(_scrollView);

        _container = new CPViewBase(getContextId());
        _scrollView.addView(_container);

        _buttonArea = new CPButtonAreaView(getContextId());

        _continueButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.continueLabel),
                new PointExecutionBlock() {
                    @Override
                    public void invoke(int i, int i2) {
                        continueClicked();
                    }
                },
                CPIconButtonStyle.ACCENT);

        addView(_buttonArea);

        _schemaCheckBoxCells = new ArrayList();
        for (int i = 0; i < schemas.size(); i++){
            EMDocumentSchema schema = (EMDocumentSchema)schemas.get(i);
            _schemaLookup.put(schema.getIdentifier(), schema);
            createCellForSchemaId(docTypeId, schema.getIdentifier());

        }

        // Runs after the cells exist, so a preselected default schema already enables Continue.
        ensureButtonState();
    }

    private void createCellForSchemaId(String documentTypeId, String documentSchemaId) {
        EMDocumentSchemaManager mgr = EMDocumentSchemaManager.manager(getContextId());
        EMDocumentSchema schema = mgr.resolveSchema(documentTypeId, documentSchemaId);
        CPGridViewItemCheckBoxCell cell = new CPGridViewItemCheckBoxCell(getContextId(), _sizingGuide, "x");
        // A paywalled schema shows the paid-feature icon alongside its own icon.
        if (schema.getIsPaywalled()){
            cell.setCustomIcon(null, schema.resolveIcon(), EMIcons.icons().getPaidFeatureIcon(), null);
        } else {
            cell.setIcon(schema.resolveIcon());
        }
        cell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);

        // A cell is locked when the user can't edit the schema, unless it is the default schema
        // and editing the default is allowed. Example: a named schema the user can't edit is
        // always locked.
        if ((!schema.getIsDefaultSchema() || !_canEditDefault) && !EMUserFileManager.canEdit(schema)){
            String docTypeName = EMManager.managerForDocType(getContextId(), documentTypeId).resolveDocumentTypeName(null, false);
            String specifiedFmt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.noPermissionMessageForModifyingDocumentType);
            String message = CPStringUtility.updateStringWithParams(specifiedFmt, docTypeName);
            disableCell(cell, NativeEMLocalizeUtil.localize(EMLocalizationKeys.needPermissions), message);
        }

        if (!_multiSelect){
            cell.setIsRadioButton(true);
        }

        cell.getTextLabel().setText(schema.resolveDisplayName());
        cell.setCheckedStateDelegate(this);
        // The schema id is stored as cell data, and both delegate callbacks read it back.
        cell.setData(documentSchemaId);
        cell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
        cell.setCornerRadius(0);
        _container.addView(cell);

        if (schema.getIsDefaultSchema()|| CPStringUtility.isNullOrEmpty(schema.getName())){
            _notNamedSchemaCell = cell;

            _sep = new CPViewBase(getContextId());
            _sep.setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
            _container.addView(_sep);

            // Evaluates as (default and editable default) or user can edit. Such a cell starts
            // checked and selected without going through cellCheckedStateChanged.
            if (schema.getIsDefaultSchema() && _canEditDefault || EMUserFileManager.canEdit(schema)){
                _selectedSchemaIds.put(documentSchemaId, "");
                cell.getCheckBox().setChecked(CPCheckedState.CHECKED);
            }
        } else {
            _schemaCheckBoxCells.add(cell);
        }
    }

    /**
     * Makes the cell read-only, with a lock icon, a tooltip explaining why, and disabled-level
     * opacity on the checkbox.
     */
    private void disableCell(CPGridViewItemCheckBoxCell cell, String tooltipTitle, String tooltipMessage){
        cell.setTooltip(tooltipTitle, tooltipMessage);
        cell.getCheckBox().setCustomUncheckedIcon(EMIcons.icons().getLockIcon());
        cell.getCheckBox().disable();
        cell.setSupportsInteractionOpacity(false);
        cell.setEditMode(CPGridViewCheckBoxEditMode.READ_ONLY);
        cell.setDisableBackgroundHighlights(true);
        cell.setCursor(CPCursors.DEFAULT);
        cell.getCheckBox().setCursor(CPCursors.DEFAULT);
        cell.getCheckBox().setRestOpacity(getCurrentTheme().getDisabledOpacity());
    }

    private void ensureButtonState(){
        if (_selectedSchemaIds.size() > 0){
            _continueButton.enable();
        } else {
            _continueButton.disable();
        }
    }

    private void continueClicked(){
        // Each selected id is looked up in _schemaLookup. The callback runs before the popup
        // closes.
        ArrayList selectedSchemas = new ArrayList();
        ArrayList keys = NativeDictionaryUtility.getKeys(_selectedSchemaIds);
        for (int i = 0; i < keys.size(); i++){
            String key = (String)keys.get(i);
            selectedSchemas.add(_schemaLookup.get(key));
        }

        _callback.invoke(selectedSchemas);
        close(false);
    }

    private void close(boolean animated) {
        CPPopupManager popupMgr = CPPopupManager.manager(getContextId());
        popupMgr.closePopup(this.getPopupId(), animated);
    }

    private int getSepSize(){
        return getCurrentTheme().getPadding10();
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);
        int scrollViewHeight = 0;
        int myTop = 0;
        int cellHeight = getCurrentTheme().resolveItemGuide(_sizingGuide).getHeight();

        if (_notNamedSchemaCell != null){
            _container.measureView(_notNamedSchemaCell, 0, myTop, newWidth, cellHeight, 1);
            myTop += cellHeight;

            int sepHeight = getSepSize();
            _container.measureView(_sep, 0, myTop, newWidth, sepHeight, 1);
            myTop += sepHeight;
            scrollViewHeight += cellHeight + sepHeight;
        }

        for (int i = 0; i < _schemaCheckBoxCells.size(); i++){
            CPGridViewItemCheckBoxCell cell = (CPGridViewItemCheckBoxCell)_schemaCheckBoxCells.get(i);

            _container.measureView(cell, 0, myTop, newWidth, cellHeight, 1);
            myTop += cellHeight;
            scrollViewHeight += cellHeight;
        }

        int buttonHeight = _buttonArea.getCalculatedHeight(newWidth);
        int scrollViewTop = newHeight - buttonHeight;

        measureView(_buttonArea, 0, scrollViewTop, newWidth, buttonHeight, 1);
        measureView(_scrollView, 0, 0, newWidth, scrollViewTop, 1);

        scrollViewHeight = Math.max(buttonHeight, scrollViewHeight);

        _scrollView.setContentSize(newWidth, scrollViewHeight);
    }

    @Override
    public void cleanupAfterPopupCloses() {

    }

    @Override
    public void popupFinishedShowing() {

    }

    @Override
    public void popupClosing() {

    }

    @Override
    public String setPopupId(String s) {
        _popupId = s;
        return s;
    }

    @Override
    public String getPopupId() {
        return _popupId;
    }

    @Override
    public int getCalculatedWidth() {
        return getCurrentTheme().getCardWidth();
    }

    @Override
    public int getCalculatedHeight() {
        int cellHeight = getCurrentTheme().resolveItemGuide(_sizingGuide).getHeight();
        int scrollViewHeight = 0;

        int count = _schemaCheckBoxCells.size();
        int sepHeight = 0;
        if (_notNamedSchemaCell != null){
            count += 1;
            sepHeight = getSepSize();
        }
        scrollViewHeight += cellHeight * count;
        int buttonHeight = _buttonArea.getCalculatedHeight(getCalculatedWidth());
        scrollViewHeight += buttonHeight;
        scrollViewHeight += sepHeight;
        return scrollViewHeight;
    }

    @Override
    public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cpGridViewItemCheckBoxCell, CPCheckedState cpCheckedState) {
        String schemaId = (String)cpGridViewItemCheckBoxCell.getData();
        if (cpCheckedState == CPCheckedState.CHECKED) {
            if (EMPaywallSchemaView.isPaywalled(getContextId()) && _notNamedSchemaCell != null && !(CPStringUtility.areStringsEqual(schemaId, (String)_notNamedSchemaCell.getData()))){
                cpGridViewItemCheckBoxCell.getCheckBox().setChecked(CPCheckedState.NOT_CHECKED);
                EMPaywallSchemaView.show(getContextId());
            } else {
                if (!_multiSelect) {
                    _selectedSchemaIds.clear();
                }

                _selectedSchemaIds.put(schemaId, "");
            }
        } else {
            NativeDictionaryUtility.removeValue(_selectedSchemaIds, schemaId);
        }

        ensureButtonState();

        if (!_multiSelect){
            if (_notNamedSchemaCell != null){
                _notNamedSchemaCell.getCheckBox().setChecked(isCellChecked(_notNamedSchemaCell));
            }

            for (int i = 0; i < _schemaCheckBoxCells.size(); i++){
                CPGridViewItemCheckBoxCell checkBoxCell = (CPGridViewItemCheckBoxCell)_schemaCheckBoxCells.get(i);
                checkBoxCell.getCheckBox().setChecked(isCellChecked(checkBoxCell));
            }
        }
    }

    @Override
    public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cpGridViewItemCheckBoxCell) {
        String schemaId = (String)cpGridViewItemCheckBoxCell.getData();
        if (NativeDictionaryUtility.containsKey(_selectedSchemaIds, schemaId)){
            return CPCheckedState.CHECKED;
        } else {
            return CPCheckedState.NOT_CHECKED;
        }
    }
}
