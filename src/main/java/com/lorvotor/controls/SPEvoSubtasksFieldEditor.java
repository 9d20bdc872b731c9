package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoSubtasksFieldEditor
            extends CPGridViewItemCellBase 
{
    private int _rowHeight;

    CPGridView _gridView;
    CPFooterSplitButton _addSubtaskButton;
    CPIconLabelButton _setupFieldsButton;
    SPEvoTasksTableViewColumn _col;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    String _parentTaskId;
    int _availW;

    SPEvoSubtaskDisplayViewCard _dummy;

    boolean _needsToDisplaySchemaEditor;
    EMDocumentSchema _childSchema;
    EMDocumentSchema _parentSchema;
    String _groupId;
    ExecutionBlock _heightChangedBlock;
    String _mainSchemaId;
    ArrayList _suggestedSchemaIds;
    ExecutionBlock _invalidateUIBlock;

    EMLinkedDocumentSuggestionHelper _schemaSuggestionHelper;

    /**
     * Initializes a new instance of this class with the specified
     * 
     * @param contextId This parameter is of type String.
     * @param idx This parameter is of type String.
     * @param heightChangedBlock This parameter is of type ExecutionBlock.
     */
    public SPEvoSubtasksFieldEditor(final String contextId, final String idx, final ExecutionBlock heightChangedBlock)
    {
        super(contextId, idx, "x");

        _heightChangedBlock = heightChangedBlock;
        
        setIsFocusable(false);
            
        _gridView = new CPGridView(this.getContextId());
		_gridView.headerHeight = 0;
        _gridView.setAlwaysBounceVertical(false);
        // This height is used as the default row height, the button strip height, and the fallback
        // height before any width is known.
        _gridView.rowHeight = this.getCurrentTheme().resolveItemGuide(getCellSizingGuide()).getHeight();
        _gridView.rowSeparatorColor = this.getCurrentTheme().getDividerColor().getNative();
        this.getContentContainer().addView(_gridView);

        _addSubtaskButton = new CPFooterSplitButton(this.getContextId(), new ObjectBlock()
        {
            public void invoke(final Object sender) {
                mainAddButtonClicked((CPViewBase)sender);
            }

        }, new ObjectBlock()
        {
            public void invoke(final Object sender) {
                secondaryAddButtonClicked((CPViewBase)sender);
            }

        });
        this.getContentContainer().addView(_addSubtaskButton);

        _setupFieldsButton = new CPIconLabelButton(this.getContextId(), _addSubtaskButton.getSizingGuide(), CPIconButtonStyle.STANDARD_LINK);
        _setupFieldsButton.setIcon(EMIcons.icons().getEditfieldsIcon());
        _setupFieldsButton.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(final int x, final int y) {
                setupFieldsClicked(false);
            }

        });
        _setupFieldsButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.subtaskFields));
        this.getContentContainer().addView(_setupFieldsButton);

        _col = new SPEvoTasksTableViewColumn(this.getContextId(), "x", idx, null);
        _col.setCreateNewCellBlock(new CreateNewCellBlock()
        {
            public CPGridViewCellBase invoke(final String identifier) {
                return createCell(identifier);
            }

        });
        
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(this.getContextId(), _col, 1);
        _dsh.rowHeightListener = new CPGridViewRowHeightBlock()
        {
            public int invoke(final int row, final int section) {
                // The listener's row index is what gets passed on as the row number for
                // measuring.
                return heightForRow(row);
            }

        };
        _gridView.setDataSource(_dsh);
        this.setSupportsInteractionOpacity(false);
        this.setCursor(CPCursors.DEFAULT);

        _suggestedSchemaIds = new ArrayList();
    }

    /**
     * The add and setup buttons are shown exclusively. The setup button is offered for focus only
     * when the add button is hidden or disabled, and the split part only while it is visible.
     */
    public void fillFocusableElements(final ArrayList list)
    {
        if (!_addSubtaskButton.getIsHidden() && !_addSubtaskButton.isDisabled()) {
            list.add(_addSubtaskButton.getMainButton());
            if (!_addSubtaskButton.getSplitButton().getIsHidden()) {
                list.add(_addSubtaskButton.getSplitButton());
            }
        } else {
            if (!_setupFieldsButton.getIsHidden() && !_setupFieldsButton.isDisabled()) {
                list.add(_setupFieldsButton);
            }
        }
    }

    /**
     * Sets the schema suggestion helper.
     */
    public EMLinkedDocumentSuggestionHelper setSchemaSuggestionHelper(final EMLinkedDocumentSuggestionHelper value)
    {
            // Cells copy the helper when they are created, so it should be set before the grid
            // creates cells.
            _schemaSuggestionHelper = value;
            if (_schemaSuggestionHelper != null) {
                // When schemas that were missing arrive, the grid is refreshed so rows can show
                // them.
                _schemaSuggestionHelper.registerNotifyCallbackForAddingSingleLocalId(new ExecutionBlock()
                {
                    public void invoke() {
                        missingSchemasLoaded();
                    }

                });
            }
            return value;
    }

    /**
     * Gets the schema suggestion helper.
     */
    public EMLinkedDocumentSuggestionHelper getSchemaSuggestionHelper()
    {
            return _schemaSuggestionHelper;
    }

    private void missingSchemasLoaded()
    {
        _gridView.updateData(true);
    }

    /**
     * Gets the subtask grid.
     */
    public CPGridView getSubtaskGrid()
    {
        return _gridView;
    }

    /**
     * Gets the add button.
     */
    public CPFooterSplitButton getAddButton()
    {
        return _addSubtaskButton;
    }

    /**
     * Sets the owning popup Id.
     * 
     * @param popupId The owning popup Id.
     */
    public void setOwningPopupId(final String popupId)
    {
        _col.setOwningPopupId(popupId);
        _gridView.reloadData();
    }

    private String getCellSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }

    private CPGridViewCellBase createCell(final String identifier)
    {
        final SPEvoSubtaskDisplayViewCard cell = new SPEvoSubtaskDisplayViewCard(this.getContextId(), getCellSizingGuide(), identifier);
        cell.setRowHeightChangedBlock(_heightChangedBlock);
        return cell;
    }

    /**
     * Measures a row by loading its data into one reused offscreen card. Until getCalculatedHeight
     * has stored a width, every row falls back to the default row height.
     */
    private int heightForRow(final int row)
    {
        if (_availW == 0) {
            return _gridView.rowHeight;
        }

        // The measuring card is created lazily, once. It is released in unload.
        if (_dummy == null) {
            _dummy = new SPEvoSubtaskDisplayViewCard(this.getContextId(), getCellSizingGuide(), "x");
        }
        _dummy.setData(_dsh.resolveDataObjectForRow(new CPCellPath(row, 0, 0)));
        return _dummy.calculateCellHeight(_availW);
    }

    /**
     * Sets the height of the row.
     * 
     * @param value The height of the row.
     * @return An int.
     */
    public int setRowHeight(final int value)
    {
        return _rowHeight = value;
    }

    /**
     * Gets the height of the row.
     * 
     * @return An int.
     */
    public int getRowHeight()
    {
        return _rowHeight;
    }

    private void mainAddButtonClicked(final CPViewBase sender)
    {
        showAddSubTaskDialog(_mainSchemaId);
    }

    private ArrayList resolveItemsForSecondaryAction()
    {
        //popup items for the suggested schemas that can be added as subtasks
        if (_schemaSuggestionHelper != null) {
            return _schemaSuggestionHelper.buildPopupItemsList(_suggestedSchemaIds, true, new StringBlock()
            {
                public void invoke(final String value) {
                    showAddSubTaskDialog(value);
                }

            });
        }

        // Null means there are no suggestions, so the split button is hidden.
        return null;
    }

    private void secondaryAddButtonClicked(final CPViewBase sender)
    {
        final ArrayList list = resolveItemsForSecondaryAction();
        CPPopupManager.showList(sender, sender, list, CPPopupPosition.AUTO, null, null);
    }

    /**
     * Opens the child task schema editor.
     */
    public void openChildSchemaEditor()
    {
        // With zero height the cell has not been laid out yet, so opening waits for the flag to be
        // consumed in layoutCenterContentArea.
        _needsToDisplaySchemaEditor = false;
        if (this.getCurrentHeight() > 0) {
            setupFieldsClicked(true);
        }
        else {
	        _needsToDisplaySchemaEditor = true;
        }
    }

    private void setupFieldsClicked(final boolean createNew)
    {
        final String popupId = EMDocumentSchemaEditorView.editChildSchema(_setupFieldsButton, _parentSchema, _childSchema, _groupId, createNew);
        // After the schema editor closes, the owner is asked to rebuild the UI so the edited
        // fields take effect.
        CPPopupManager.manager(this.getContextId()).subscribeToBeNotifiedWhenPopupCloses(popupId, new ExecutionBlock()
        {
            public void invoke() {
                invalidateUI();
            }

        });
    }

    private void invalidateUI()
    {
        if (_invalidateUIBlock != null) {
            _invalidateUIBlock.invoke();
        }
    }

    private void showAddSubTaskDialog(final String schemaId)
    {
        // The shared suggested path is cloned so that setting the parent id does not change the
        // column's copy.
        final EMTaskPath tp = _col.suggestedPath.clone();
        tp.parentTaskId = _parentTaskId;
        EMTaskManager.manager(this.getContextId()).showCreateTaskDialog(tp, null, schemaId, null, false, null);
    }

    /**
     * Sets the data.
     * 
     * @param addEnabled This parameter is of type boolean.
     * @param canShowSetup This parameter is of type boolean.
     * @param childSchema This parameter is of type EMDocumentSchema.
     * @param parentTaskId This parameter is of type String.
     * @param parentSchema This parameter is of type EMDocumentSchema.
     * @param suggestedPath This parameter is of type EMTaskPath.
     * @param groupId This parameter is of type String.
     * @param orderedItems List of items to be sorted. This parameter is of type ArrayList.
     * @param invalidateUiBlock This parameter is of type ExecutionBlock.
     */
    public void setSubtasks(final boolean addEnabled, final boolean canShowSetup, final EMDocumentSchema childSchema, final String parentTaskId, final EMDocumentSchema parentSchema, final EMTaskPath suggestedPath, final String groupId, final ArrayList orderedItems, final ExecutionBlock invalidateUiBlock)
    {
        _parentTaskId = parentTaskId;
        _groupId = groupId;
        _col.suggestedPath = suggestedPath;
        _childSchema = childSchema;
        _parentSchema = parentSchema;
        _invalidateUIBlock = invalidateUiBlock;
        
        ArrayList data = orderedItems;
        // Sorting is skipped for null or empty lists. The items are ordered by the index for the
        // parent task's section.
        if (data != null && data.size() > 0)
        {
            final ArrayList sortValues = new ArrayList();
            sortValues.add(EMTask.resolveIndexForSectionId(_parentTaskId));
            data = EMTaskManager.manager(this.getContextId()).sortDocuments(null, false, sortValues, data);
        }

        //update "Add Subtask" button name with main child schema name
        final EMDocumentSchemaManager dsm = EMDocumentSchemaManager.manager(this.getContextId());
        _suggestedSchemaIds.clear();
        if (EMApplicationInfo.appInfo(this.getContextId()).getSupportsSchemas()) {
            // When schemas are supported, parentSchema must be non-null and must contain a
            // subtasks field. parentSchema is also dereferenced unconditionally below.
            final SPEvoTaskSubtasksField subtasksField = (SPEvoTaskSubtasksField)parentSchema.getFieldThatSupportsFieldKey(SPEvoTaskSubtasksField.defaultFieldKey, true);

            _mainSchemaId = subtasksField.getMainSchemaId();
            // A configured main schema that no longer resolves, or was removed, is discarded.
            if (_mainSchemaId != null) {
                EMDocumentSchema mainSchema = dsm.resolveSchema(DocumentLink.documentTypeTask, _mainSchemaId);
                if (mainSchema == null || mainSchema.getIsRemoved()) {
                    _mainSchemaId = null;	//if null or removed, fall back to the parent's child schema
                }
            }

            if (_mainSchemaId == null) {
                _mainSchemaId = parentSchema.getChildSchemaId();
            }

            //update add subtask button to include the main schema name
            final EMDocumentSchema mainSchema = dsm.resolveSchema(DocumentLink.documentTypeTask, _mainSchemaId);
            // If no schema resolves, the button keeps its previous text.
            if (mainSchema != null) {
                final String addX = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addX);
                final String buttonTitle = CPStringUtility.updateStringWithParams(addX, mainSchema.resolveDisplayName());
			    _addSubtaskButton.setText(buttonTitle);
            }
        } else {
            //use default schema id
            _mainSchemaId = EMDocumentSchema.defaultSchemaId;
            _addSubtaskButton.setSplitButtonVisibility(false);

            //without schema support the title is just "Add Task"
            final String addX = NativeEMLocalizeUtil.localize(EMLocalizationKeys.addX);
            final String buttonTitle = CPStringUtility.updateStringWithParams(addX, NativeEMLocalizeUtil.localize(EMLocalizationKeys.task));
			_addSubtaskButton.setText(buttonTitle);
        }

        final String parentSchemaChildId = parentSchema.getChildSchemaId();
        // The setup button is offered only when new subtasks use the parent's own child schema,
        // which is the one the editor edits.
        final boolean mainIsChild = CPStringUtility.areStringsEqual(_mainSchemaId, parentSchemaChildId);

        //resolve the suggested schemas offered through the split button
        if(_schemaSuggestionHelper != null)
        {
            ArrayList mainSchemaIds = null;
            // The parent's own schema is suggested first only when that schema has no name.
            if (!parentSchema.getHasName()) {
                mainSchemaIds = new ArrayList();
                mainSchemaIds.add(parentSchema.getIdentifier());
            }

            ArrayList secondarySchemaIds = null;
            // When the main schema differs from the child schema, the child schema is offered as a
            // secondary choice.
            if (!mainIsChild) {
                //include the child schema
                secondarySchemaIds = new ArrayList();
                secondarySchemaIds.add(parentSchemaChildId);
            }

            // This replaces the list cleared above. Without a helper it stays empty.
            _suggestedSchemaIds = _schemaSuggestionHelper.resolveDocIdsToShow(mainSchemaIds, secondarySchemaIds, groupId);
        }

        final ArrayList secondaryActionItems = resolveItemsForSecondaryAction();
        // The split button is shown only when there is at least one popup item to offer.
        if (secondaryActionItems == null || secondaryActionItems.size() == 0) {
           _addSubtaskButton.setSplitButtonVisibility(false);
        } else {
           _addSubtaskButton.setSplitButtonVisibility(true);
        }

        // Adding enabled shows the add button. Otherwise the setup button is shown when it is
        // allowed, and if it is not, the add button is shown disabled.
        if (addEnabled) {
			_addSubtaskButton.enable();
            _setupFieldsButton.disable();
			_setupFieldsButton.setIsHidden(true);
			_addSubtaskButton.setIsHidden(false);
        } else {
			_addSubtaskButton.disable();
            if (canShowSetup && mainIsChild) {
                //display Setup Fields button
				_addSubtaskButton.setIsHidden(true);
                _setupFieldsButton.setIsHidden(false);
                _setupFieldsButton.enable();

            } else {
                //display Add button in disabled state
				_addSubtaskButton.setIsHidden(false);
                _setupFieldsButton.setIsHidden(true);
                _setupFieldsButton.disable();
            }
        }

        // Data is applied after the buttons are configured, and the grid reloads immediately.
        _dsh.setData(data);
        _gridView.updateData(true);
    }

    /**
     * Template method, subclasses should override, call super then layout their center content area.
     * 
     * @param leftForContentArea This parameter is of type int.
     * @param widthForContentArea This parameter is of type int.
     * @param heightForContentArea This parameter is of type int.
     * @param guide This parameter is of type CPItemLayoutGuide.
     */
    protected void layoutCenterContentArea(final int leftForContentArea, final int widthForContentArea, final int heightForContentArea, final CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(leftForContentArea, widthForContentArea, heightForContentArea, guide);

        _addSubtaskButton.calculateSizeToFit();
        final int b1Width = _addSubtaskButton.getCalculatedWidth();
        final int b1Height = _addSubtaskButton.getCalculatedHeight();

        final int rowHeight = _gridView.rowHeight;
        final int left = leftForContentArea;
        // The bottom rowHeight of the content area is reserved for the buttons, and each button is
        // centred vertically in it. For example, a height of 200, rowHeight 48 and button height
        // 32 give a top of 200 - 48 + (24 - 16) = 160.
        this.getContentContainer().measureView(_addSubtaskButton, left, heightForContentArea - rowHeight + (rowHeight / 2 - b1Height / 2), b1Width, b1Height, 1.0);

        _setupFieldsButton.calculateSizeToFit();
        final int b2Width = _setupFieldsButton.getCalculatedWidth();
        // The setup button takes the same spot and the add button's height. setSubtasks shows only
        // one of the two at a time.
        this.getContentContainer().measureView(_setupFieldsButton, left, heightForContentArea - rowHeight + (rowHeight / 2 - b1Height / 2), b2Width, b1Height, 1.0);

        // The grid fills everything above the button strip.
        this.getContentContainer().measureView(_gridView, left, 0, widthForContentArea, heightForContentArea - rowHeight, 1.0);

        // A schema editor requested before the cell had any height is opened here, once the setup
        // button has a laid-out position to anchor the popup.
        if (_needsToDisplaySchemaEditor) {
            _needsToDisplaySchemaEditor = false;
            setupFieldsClicked(true);
        }
    }

    /**
     * Used to determine if this cell should display a center content area. If true, this will be called during prepareForDisplay method.
     * 
     * @return A boolean.
     */
    public boolean getHasCenterContentArea()
    {
        return true;
    }

    /**
     * Stores the content width for heightForRow, then returns the sum of (row height + separator)
     * plus one extra row height for the button strip. For example, 3 rows of 60 with a separator
     * of 1 and rowHeight 48 give 3*61 + 48 = 231.
     */
    public int getCalculatedHeight(final int width)
    {
	    _availW = layoutContent(width, _gridView.rowHeight, false);
        int result = 0;

        // With no data set, only the button strip's height is reported.
        if (_dsh.getData() == null) {
            return _gridView.rowHeight;
        }

        for (int r = 0, c = _dsh.getData().size() ; r < c ; r++) {
            final int h = heightForRow(r) + _gridView.rowSeparatorHeight;
            result += h;
        }

        return result + _gridView.rowHeight;
    }

    public void unload()
    {
        super.unload();

        if (_dummy != null) {
            _dummy.unload();
        }
        _gridView.unload();
        // The helper reference is dropped along with the grid and measuring card.
        _schemaSuggestionHelper = null;
    }

    protected int getLeftEdgePadding()
    {
        return 0;
    }

    protected boolean getSupportsHighlightBackgroundView()
    {
        return false;
    }

    protected boolean getSupportsEdgePadding()
    {
        return false;
    }

}
