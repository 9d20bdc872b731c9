package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An abstract base class which manages the user interface and functionality for editing the contents of a {@link EMDocumentListTypeField}.
 */
public abstract class EMDocumentFieldListEditor extends CPViewBase implements CPPopupViewDelegate, CPPopupCloseDelegate {

    private String _popupId;
    EMDocumentListTypeField _field;
    ObjectBlock _mainActionButtonClicked;
    ArrayList _initialListItems;
    boolean _isDirty;

    CPViewBase _headerView;
    int _headerHPadding;
    int _headerVPadding;
    CPLabel _headerLabel;
    CPViewBase _headerSeparator;

    CPGridViewColumnDefinition _colDef;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    /**
     * Identifiers in display order. Each one is a key in _itemLookup, and every add and remove
     * updates both collections together.
     */
    ArrayList _gridItems;
    HashMap _itemLookup;

    CPGridView _gridView;
    CPGridViewButtonFooterCell _footerCell;
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _mainButton;
    boolean _allowMultipleMismatched;

    /**
     * Initializes a new instance of {@link EMDocumentFieldListEditor}.
     *
     * @param contextId The view's context id.
     * @param field The {@link EMDocumentListTypeField} that is currently being displayed.
     * @param items The initial list of documents that the field contains.
     * @param buttonClicked callback executed when the main action button is clicked
     */
    public EMDocumentFieldListEditor(String contextId, EMDocumentListTypeField field, ArrayList items, ObjectBlock buttonClicked) {
        super(contextId);

        _field = field;
        _mainActionButtonClicked = buttonClicked;
        _initialListItems = items;
        _isDirty = false;
        _gridItems = new ArrayList();
        _itemLookup = new HashMap();

        _headerView = new CPViewBase(contextId);
        _headerView.setBackgroundColor(getCurrentTheme().getInfoBackgroundColor().getNative());
        addView(_headerView);
        _headerHPadding = getCurrentTheme().getPadding15();
        _headerVPadding = getCurrentTheme().getPadding15();

        _headerLabel = new CPLabel(getContextId());
        _headerLabel.setTextWrapping(true);
        _headerLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        _headerLabel.setTextColor(getCurrentTheme().getInfoBackgroundColor().getForeground().getNative());
        _headerLabel.setText(getListHeaderText());
        _headerView.addView(_headerLabel);

        _headerSeparator = new CPViewBase(getContextId());
        _headerSeparator.setBackgroundColor(getCurrentTheme().getDividerColor().getNative());
        _headerView.addView(_headerSeparator);

        //create current document list items
        if (_initialListItems != null) {
            for (int i = 0; i < _initialListItems.size(); i++) {
                EMDocumentListFieldItem item = createFieldItem(_initialListItems.get(i));
                String idx = item.getIdentifier();

                _gridItems.add(idx);
                _itemLookup.put(idx, item);
            }
        }

        //if the list is empty, add an empty item when the editor provides one
        if (_gridItems.size() == 0) {
            EMDocumentListFieldItem item = createEmptyListFieldItem();
            // The default createEmptyListFieldItem returns null, in which case an empty initial
            // list stays with zero rows.
            if (item != null) {
                _gridItems.add(item.getIdentifier());
                _itemLookup.put(item.getIdentifier(), item);
            }
        }

        final ObjectBlock removeAction =
                new ObjectBlock() {
                    @Override
                    public void invoke(Object o) {
                        removeItem((EMDocumentFieldListCell) o);
                    }
                };

        //get the list item for a particular data source item
        final ObjectForObjectBlock resolveListItemBlock =
                new ObjectForObjectBlock() {
                    @Override
                    public Object invoke(Object o) {
                        String dataSourceItem = (String) o;

                        // Identifiers with no lookup entry resolve to null.
                        if (NativeDictionaryUtility.containsKey(_itemLookup, dataSourceItem)) {
                            return (EMDocumentListFieldItem) _itemLookup.get(dataSourceItem);
                        }

                        return null;
                    }
                };

        //setup our callbacks for the column definition and create our list cell
        _colDef = new CPGridViewColumnDefinition(getContextId(), null,
                new CreateNewCellBlock() {
                    @Override
                    public CPGridViewCellBase invoke(String s) {
                        // Each cell gets the resolver and remove action, and any change it reports
                        // recomputes the dirty state.
                        EMDocumentFieldListCell cell = createCell(s, resolveListItemBlock, removeAction);

                        cell.registerNextPrevBlocks(
                                new CancellableObjectBlock() {
                                    @Override
                                    public boolean invoke(Object o) {
                                        return canMoveNext((EMDocumentFieldListCell) o);
                                    }
                                },
                                new ObjectBlock() {
                                    @Override
                                    public void invoke(Object o) {
                                        moveNext((EMDocumentFieldListCell) o);
                                    }
                                },
                                new CancellableObjectBlock() {
                                    @Override
                                    public boolean invoke(Object o) {
                                        return canMovePrev((EMDocumentFieldListCell) o);
                                    }
                                },
                                new ObjectBlock() {
                                    @Override
                                    public void invoke(Object o) {
                                        movePrev((EMDocumentFieldListCell) o);
                                    }
                                });

                        cell.registerOnChangedBlock(new ExecutionBlock() {
                            @Override
                            public void invoke() {
                                updateInteractionState();
                            }
                        });

                        return cell;
                    }
                });

        //create our data source helper and populate it with initial items
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(_colDef);
        _dsh.sectionFooterCellGenerator =
                new CreateCellBlock() {
                    @Override
                    public CPGridViewCellBase invoke(CPGridView gridView, CPCellPath cellPath) {
                        return createFooterCell(gridView, cellPath);
                    }
                };
        _dsh.setData(_gridItems);

        _gridView = new CPGridView(contextId);
        _gridView.headerHeight = 0;
        _gridView.rowHeight = getCurrentTheme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
        // A non-zero footer height is what shows the add-item footer row. getShowAddNewItemFooter
        // and the height calculation both read it, so single-value fields get neither the row nor
        // its height.
        _gridView.sectionFooterHeight = _field.getAllowMultiple() ? _gridView.rowHeight : 0;
        _gridView.setDataSource(_dsh);

        addView(_gridView);

        _buttonArea = new CPButtonAreaView(getContextId());
        _mainButton = _buttonArea.addCenterButton(null, getMainActionButtonTitle(),
                new PointExecutionBlock() {
                    @Override
                    public void invoke(int i, int i2) {
                        mainActionButtonClicked();
                    }
                },
                CPIconButtonStyle.ACCENT);

        addView(_buttonArea);

        //the field holds a single value but more than one item was supplied
        _allowMultipleMismatched = (field != null && !field.getAllowMultiple() && _gridItems.size() > 1);

        // This must run after _mainButton is created, since it enables or disables that button.
        // _footerCell is still null here, so the footer state is set later in createFooterCell.
        updateInteractionState();
    }

    /**
     * Gets the {@link EMDocumentListTypeField} that is currently being displayed.
     *
     * @return {@link EMDocumentListTypeField}
     */
    protected EMDocumentListTypeField getField() {
        return _field;
    }

    /**
     * Gets the main action button.
     *
     * @return {@link CPIconLabelButton}
     */
    protected CPIconLabelButton getMainActionButton() {
        return _mainButton;
    }

    /**
     * Gets whether the list editor started as empty.
     *
     * @return {@link boolean}
     */
    protected boolean getListEdtorStartedAsEmpty() {
        // This is true both when no items were passed in and when the passed list was empty.
        return (_initialListItems == null || _initialListItems.size() == 0);
    }

    public boolean getListWillDiscardItems() {
        //true when the field holds a single value but the list started with multiple items;
        //only the first item is kept on save in that case
        return _allowMultipleMismatched;
    }

    private boolean getDisplayListHeader() {
        return _allowMultipleMismatched;
    }

    /**
     * Gets the text for the list header.
     *
     * @return {@link String}
     */
    protected String getListHeaderText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emailFieldSingleValueWarningText);
    }

    /**
     * The label wraps within the width minus horizontal padding on both sides. For example, a
     * width of 300 with padding 15 gives 270 for the text, plus 30 of vertical padding.
     */
    private int getListHeaderHeight(int width) {
        int titleWidth = width - (_headerHPadding * 2);

        _headerLabel.calculateSizeToFit(titleWidth);

        return _headerLabel.getCalculatedHeight() + (_headerVPadding * 2);
    }

    protected void mainActionButtonClicked() {
        if (_mainActionButtonClicked != null) {
            final ArrayList orderedItems = getListItemsInOrder(false);

            // The field holds one value but the editor started with several items. Only the first
            // ordered item is kept, and the user must confirm before the rest are dropped.
            if (getListWillDiscardItems() && orderedItems.size() > 1) {
                // When the unsaved-changes dialog from canPopupClose is the caller, that dialog
                // has already shown the single-value warning. So this path skips a second
                // confirmation and saves only the first item directly.
                if (!_isAskingToSaveChanges) {
                    CPPopupManager.ask(this,
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeListEntries),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.customFieldRemoveListEntries),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
                            NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
                            getCurrentTheme().getAccentColor().getNative(),
                            _mainActionButtonClicked,
                            new ObjectBlock() {
                                @Override
                                public void invoke(Object o) {
                                    ObjectBlock mainActionBlock = (ObjectBlock) o;
                                    ArrayList itemsList = new ArrayList();
                                    itemsList.add(orderedItems.get(0)); //save only the first item!
                                    mainActionBlock.invoke(itemsList);
                                    _isDirty = false;
                                    closePopup();
                                }
                            },
                            new ObjectBlock() {
                                @Override
                                public void invoke(Object o) {
                                    //do nothing
                                }
                            });
                    // Returning keeps the popup open while the confirmation is shown. The OK block
                    // saves and closes on its own; cancel leaves the editor open unchanged.
                    return;
                } else {
                    ArrayList itemsList = new ArrayList();
                    itemsList.add(orderedItems.get(0));
                    _mainActionButtonClicked.invoke(itemsList);
                }
            } else {
                _mainActionButtonClicked.invoke(orderedItems);
            }
        }

        // Clearing the dirty flag before closing matters: closePopup leads to canPopupClose, which
        // returns true at once when _isDirty is false, so no unsaved-changes prompt appears. The
        // flag and close also run when no callback was supplied.
        _isDirty = false;

        closePopup();
    }

    /**
     * Gets the {@link CPGridView} for this list editor.
     *
     * @return {@link CPGridView}
     */
    protected CPGridView getGridView() {
        return _gridView;
    }

    /**
     * Gets the text for the footer cell that creates a new list item
     *
     * @return {@link String}
     */
    protected String getFooterCellText() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.item);
    }

    /**
     * Gets the title text on the main action button.
     *
     * @return {@link String}
     */
    protected String getMainActionButtonTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.save);
    }

    /**
     * Factory method that creates the footer cell for creating new list items
     *
     * @param gridView The {@link CPGridView} that the cell is being created for.
     * @param cellPath The {@link CPCellPath} that the cell is being created for.
     * @return {@link CPGridViewCellBase}
     */
    protected CPGridViewCellBase createFooterCell(CPGridView gridView, CPCellPath cellPath) {
        if (_field.getAllowMultiple()) {
            //see if we have a reusable cell
            _footerCell = (CPGridViewButtonFooterCell) gridView.dequeueReusableCellWithIdentifier("footerCell");

            if (_footerCell == null) {
                //create a new cell and set a callback
                _footerCell = new CPGridViewButtonFooterCell(getContextId(), getFooterCellText(), new ObjectBlock() {
                    @Override
                    public void invoke(Object o) {
                        footerCellClicked();
                    }
                }, CPTheme.itemGuideStyleMedium, "footerCell");

                _footerCell.setCornerRadius(0);
                _footerCell.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
            }

            // The footer cell is created lazily by the grid, after the constructor's state update.
            // It is refreshed here so a new or reused cell gets the right enabled state for the
            // current item count.
            updateInteractionState(); //make sure we are enabled or disabled correctly

            return _footerCell;
        } else {
            return null; // no "add" button if we can't have multiple items
        }
    }

    /**
     * Executed when the user taps the button footer cell that creates a new list item.
     */
    protected void footerCellClicked() {
        // Adds are capped at getMaxItemCount (3 by default). The footer cell is also disabled at
        // the cap in updateInteractionState.
        if (_gridItems.size() < getMaxItemCount()) {
            EMDocumentListFieldItem item = addItem();

            afterListItemAdded(item);
        }
    }

    /**
     * Gets the maximum number of items the list can contain.
     *
     * @return {@link int}
     */
    protected int getMaxItemCount() {
        return 3;
    }

    private EMDocumentListFieldItem addItem() {
        // The default createEmptyListFieldItem returns null. A subclass whose field allows
        // multiple items must override it, since item.getIdentifier() is called on the result.
        EMDocumentListFieldItem item = createEmptyListFieldItem();

        _gridItems.add(item.getIdentifier());
        _itemLookup.put(item.getIdentifier(), item);

        updateUI();

        return item;
    }

    /**
     * Adds a list of items to the list.
     *
     * @param newItems The items to add.
     * @param doUpdate Whether to update the view.
     */
    protected void addItems(ArrayList newItems, boolean doUpdate) {
        //only adds items up to (but not above) getMaxItemCount()
        for (int i = 0; i < newItems.size() && _gridItems.size() < getMaxItemCount(); i++) {
            EMDocumentListFieldItem item = (EMDocumentListFieldItem) newItems.get(i);
            _gridItems.add(item.getIdentifier());
            _itemLookup.put(item.getIdentifier(), item);
        }

        if (doUpdate)
            updateUI();
    }

    /**
     * Updates the entire user interface content
     */
    protected void updateUI() {
        updateInteractionState();
        updateGridLayout();
        invalidatePopupSize();
    }

    private void removeItem(EMDocumentFieldListCell cell) {
        // Cells with no data, or whose identifier is already gone, are ignored. _gridItems and
        // _itemLookup are always changed together so every listed id resolves.
        String idToRemove = (String) cell.getData();

        if (idToRemove != null && _itemLookup.containsKey(idToRemove)) {
            _gridItems.remove(idToRemove);
            _itemLookup.remove(idToRemove);

            updateUI();
        }
    }

    /**
     * Gets the first item in the list.
     */
    protected EMDocumentListFieldItem getFirstItem() {
        // The list must hold at least one identifier, or get(0) throws. The method returns null
        // when the identifier has no lookup entry.
        String idx = (String) _gridItems.get(0);

        if (NativeDictionaryUtility.containsKey(_itemLookup, idx)) {
            EMDocumentListFieldItem item = (EMDocumentListFieldItem) _itemLookup.get(idx);
            return item;
        }

        return null;
    }

    /**
     * Gets the items contained in the list, in the order they appear.
     *
     * @param includeEmptyItems Whether to include empty items.
     * @return {@link ArrayList}
     */
    protected ArrayList getListItemsInOrder(boolean includeEmptyItems) {
        ArrayList items = new ArrayList();

        for (int i = 0; i < _gridItems.size(); i++) {
            String itemIdx = (String) _gridItems.get(i);

            if (NativeDictionaryUtility.containsKey(_itemLookup, itemIdx)) {
                EMDocumentListFieldItem item = (EMDocumentListFieldItem) _itemLookup.get(itemIdx);

                boolean isItemEmpty = isListItemEmpty(item);

                // An item is kept when it has content, when empty items are allowed, or when the
                // caller asks for empty items. With the default getAllowEmptyItems of true, every
                // item is returned.
                if ((isItemEmpty && getAllowEmptyItems()) ||
                        !isItemEmpty ||
                        includeEmptyItems) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    //Creates a document list item from a raw object. The concrete sub-class should decide what to do with the raw object.
    protected abstract EMDocumentListFieldItem createFieldItem(Object rawObject);

    //controls whether to show that add new item footer
    private boolean getShowAddNewItemFooter() {
        return (_gridView.sectionFooterHeight > 0);
    }
    //controls whether to include items in the list that are empty (ie for a new name items)
    //if this returns false, any items that are blank will not be included in the final result

    protected boolean getAllowEmptyItems() {
        return true;
    }

    //determines if the main button should be enabled
    private void updateInteractionState() {
        // Save is enabled only when the subclass reports a difference from the initial items, and
        // the result is stored for canPopupClose.
        boolean isDirty = checkForChanges(_initialListItems);
        _isDirty = isDirty;

        if (isDirty)
            _mainButton.enable();
        else
            _mainButton.disable();

        if (_field.getAllowMultiple() && _footerCell != null) {
            //enable/disable the footer cell
            if (_gridItems.size() < getMaxItemCount())
                _footerCell.enable();
            else
                _footerCell.disable();
        }
    }

    /**
     * Checks that values used to construct the list are still the same values being displayed in the UI.
     *
     * @param initialListItems  Storage used to construct the list.
     * @return {@link boolean}
     */
    protected abstract boolean checkForChanges(ArrayList initialListItems);

    private String resolveItemIdForPoint(int yPos) {
        for (int i = 0; i < _gridItems.size(); i++) {
            String gridItem = (String) _gridItems.get(i);
            CPCellPath cellPath = new CPCellPath(i, 1, 1);
            CPGridViewCellBase cell = _dsh.getCell(_gridView, cellPath);

            CPPoint cellTopLeft = cell.translatePoint(new CPPoint(0, 0), _gridView);

            int topY = (int) cellTopLeft.y;

            if (topY <= yPos && (topY + cell.getCurrentHeight() >= yPos)) {
                return gridItem;
            }
        }

        return null;
    }

    /**
     * Moves focus to the next cell when the user is tabbing through the controls forward, wrapping around to the first cell.
     *
     * @param currentCell The current cell with focus.
     */
    protected void moveNext(EMDocumentFieldListCell currentCell) {
        int currentIdx = currentCell.path.rowIndex;
        int nextIdx;

        // Focus wraps at the end. With 3 items, row 2 moves to row 0.
        if (currentIdx < _gridItems.size() - 1) {
            nextIdx = ++currentIdx;
        } else {
            nextIdx = 0;
        }

        EMDocumentFieldListCell nextCell = (EMDocumentFieldListCell) getGridView().cellAtPath(new CPCellPath(nextIdx, 0, 0));

        // When the grid has no cell at that path, focus stays where it is.
        if (nextCell != null) {
            nextCell.setFocusToCell();
        }
    }

    /**
     * Moves focus to the previous cell when the user is tabbing through the controls backward, wrapping around to the last cell.
     *
     * @param currentCell The current cell with focus.
     */
    protected void movePrev(EMDocumentFieldListCell currentCell) {
        int currentIdx = currentCell.path.rowIndex;
        int nextIdx;

        // Focus wraps at the start. With 3 items, row 0 moves to row 2.
        if (currentIdx == 0) {
            nextIdx = _gridItems.size() - 1;
        } else {
            nextIdx = --currentIdx;
        }

        EMDocumentFieldListCell nextCell = (EMDocumentFieldListCell) getGridView().cellAtPath(new CPCellPath(nextIdx, 0, 0));

        if (nextCell != null) {
            nextCell.setFocusToCell();
        }
    }

    //when the data is invalidated, you have to prompt for an update
    private void updateGridLayout() {
        // The data source is invalidated first so the grid's update reads the current _gridItems.
        _dsh.invalidateData();
        _gridView.updateData(true);
    }

    /**
     * Called when the popup size needs to be changed.  It is up to the CPPopupManager to do the actual size calculation
     */
    protected void invalidatePopupSize() {
        // The popup id is only set once the popup manager shows the editor. Before that there is
        // no popup to resize.
        if (getPopupId() != null) {
            markSizeDirty();

            CPPopupManagerBase manager = CPPopupManager.manager(getContextId()).getPopupManagerById(getPopupId());

            if (manager != null) {
                manager.invalidateBounds(); //the manager will need to call layout again after getting the new bounds
            }
        }
    }

    /**
     * Inherited from CPPopupViewDelegate.  The popup manager will call this method before it shows the popup and pass an id
     * that must be stored and returned later when .PopupId is called
     *
     * @param popupId The popup's id.
     * @return {@link String}
     */
    @Override
    public String setPopupId(String popupId) {
        // The same id is returned, and it is stored for invalidatePopupSize and closePopup.
        _popupId = popupId;

        return popupId;
    }

    /**
     * Gets the popup's id.
     *
     * @return {@link String}
     */
    @Override
    public String getPopupId() {
        return _popupId;
    }

    /**
     * Closes the list editor's popup.
     */
    protected void closePopup() {
        CPPopupManager.manager(getContextId()).closePopup(this.getPopupId(), true);
    }

    private boolean _isAskingToSaveChanges;

    /**
     * Gets whether the list editor is asking the user to save changes.
     *
     * @return {@link boolean}
     */
    protected boolean getIsAskingToSaveChanges() {
        return _isAskingToSaveChanges;
    }

    /**
     * Inherited from {@link CPPopupCloseDelegate}. On "dirty data" the dialog stays open in order to ask the user whether to save or discard changes.
     *
     * @param popupId The popup's id.
     * @return {@link boolean}
     */
    @Override
    public boolean canPopupClose(String popupId) {
        // The flag is reset on every close attempt so a stale value from an earlier dialog cannot
        // make mainActionButtonClicked skip its confirmation.
        _isAskingToSaveChanges = false;

        if (!_isDirty) {
            return true;
        }

        // This re-checks against the initial items, because edits may have been reverted since the
        // last change. If nothing differs, the popup closes without asking.
        _isDirty = checkForChanges(_initialListItems); //run the checkForChanges using _initialListItems as our storage

        if (!_isDirty) {
            return true; //nothing changed after all, the popup can close
        } else {
            _isAskingToSaveChanges = true;

            CPPopupManager.ask(this,
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges),
                    NativeEMLocalizeUtil.localize((getListWillDiscardItems()) ? EMLocalizationKeys.emailFieldSingleValueWarningText : EMLocalizationKeys.unsavedChangesDetected),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.save),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard),
                    getCurrentTheme().getAccentColor().getNative(),

                    null,
                    new ObjectBlock() //save
                    {
                        @Override
                        public void invoke(Object o) {
                            // Save goes through mainActionButtonClicked while
                            // _isAskingToSaveChanges is still true, so a mismatched single-value
                            // list saves its first item without asking again. The flag is cleared
                            // only afterwards.
                            mainActionButtonClicked();
                            _isAskingToSaveChanges = false;
                        }
                    },
                    new ObjectBlock() //discard
                    {
                        @Override
                        public void invoke(Object o) {
                            _isDirty = false;
                            _isAskingToSaveChanges = false;
                            closePopup(); //just close the popup immediately
                        }
                    },
                    new ObjectBlock() //cancel
                    {
                        @Override
                        public void invoke(Object o) {
                            _isAskingToSaveChanges = false;
                            // Cancel keeps the popup open and refreshes the button and footer
                            // state, since _isDirty may have been changed by the check above.
                            updateUI();
                        }
                    });

            // Returning false keeps the popup open while the dialog is up. The save and discard
            // blocks close it themselves, and cancel leaves it open.
            return false;
        }
    }

    /**
     * Inherited from {@link CPPopupCloseDelegate}.
     */
    @Override
    public void cleanupAfterPopupCloses() {

    }

    /**
     * Inherited from {@link CPPopupViewDelegate}.
     */
    @Override
    public void popupFinishedShowing() {
        afterPopupFinishedShowing();
    }

    /**
     * Inherited from {@link CPPopupCloseDelegate}.
     */
    @Override
    public void popupClosing() {
    }

    /**
     * Gets the popup's calculated width.
     *
     * @return {@link int}
     */
    @Override
    public int getCalculatedWidth() {
        // Header height is measured against this fixed width of 100 density-scaled units.
        return NativeUIUtility.utility().densify(100);
    }

    /**
     * Gets the popup's calculated height.
     *
     * @return {@link int}
     */
    @Override
    public int getCalculatedHeight() {
        // The top padding is used only without the header; when the header is shown it starts
        // flush at the top instead.
        int topPadding = (getDisplayListHeader()) ? 0 : getCurrentTheme().getPadding5();

        if (getDisplayListHeader()) {
            topPadding += getListHeaderHeight(getCalculatedWidth()) + getCurrentTheme().getBorderWidth1();
        }

        _gridView.calculateSizeToFit();

        // Rows times row height plus padding. Say there are 3 items, a row height of 44 and
        // padding of 5, with the footer shown: 3*44+5+44 = 181, before the button area is added.
        int gridHeight = (_gridItems.size() * _gridView.rowHeight) + getCurrentTheme().getPadding5();

        if (getShowAddNewItemFooter()) {
            gridHeight += _gridView.rowHeight;
        }

        int buttonAreaHeight = _buttonArea.getCalculatedHeight(getCalculatedWidth());

        topPadding += gridHeight + buttonAreaHeight;

        // The total height is capped at 500 density-scaled units, and the grid then receives
        // whatever remains.
        return Math.min(NativeUIUtility.utility().densify(500), topPadding);
    }

    /**
     * Lays out the element's subviews when the size is changed.
     *
     * @param width Measured width of the element.
     * @param height Measured height of the element.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // This must mirror the top offset in getCalculatedHeight so the laid-out grid matches the
        // measured size.
        int topY = getDisplayListHeader() ? 0 : getCurrentTheme().getPadding5();

        _headerView.setIsHidden(!getDisplayListHeader());
        _headerSeparator.setIsHidden(!getDisplayListHeader());

        if (getDisplayListHeader()) {
            int headerHeight = getListHeaderHeight(width);
            int separatorHeight = getCurrentTheme().getBorderWidth1();

            _headerLabel.calculateSizeToFit(width - (_headerHPadding * 2));
            int lblWidth = _headerLabel.getCalculatedWidth();
            int lblHeight = _headerLabel.getCalculatedHeight();

            //this puts the text in the middle of the rectangle
            _headerView.measureView(_headerLabel,
                    (width / 2) - (lblWidth / 2),
                    (headerHeight / 2) - (lblHeight / 2),
                    lblWidth,
                    lblHeight,
                    getCurrentTheme().getRestOpacity());

            measureView(_headerView, 0, topY, width, headerHeight, 1.0);

            topY += headerHeight;

            measureView(_headerSeparator, 0, topY, width, separatorHeight, 1.0);

            topY += separatorHeight;
        }

        int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);

        // The button area is pinned to the bottom, and the grid takes the space between topY and
        // the buttons.
        measureView(_buttonArea, 0, height - buttonAreaHeight, width, buttonAreaHeight);

        _gridView.calculateSizeToFit();

        measureView(_gridView, 0, topY, width, height - (buttonAreaHeight + topY));
    }

    //field lists contain text views the user types into, so they need a generic mechanism
    //to walk them forwards and backwards and wrap around from zero to 'n'
    protected boolean canMoveNext(EMDocumentFieldListCell currentCell) {
        return true;
    }

    protected boolean canMovePrev(EMDocumentFieldListCell currentCell) {
        return true;
    }

    //Create a cell to display the contents of a given list item.
    //The cell should listen for user changes to the content
    protected abstract EMDocumentFieldListCell createCell(String identifier, ObjectForObjectBlock resolveListItemBlock, ObjectBlock removeAction);

    //Once an item has been added, the list editor can perform additional actions. By default, nothing is done.
    protected void afterListItemAdded(EMDocumentListFieldItem newItem) {
        //DO NOTHING!
    }

    protected void afterPopupFinishedShowing() {
        //DO NOTHING!
    }

    /**
     * Creates the "blank" list item for the field type. Each editable field type has its own blank state.
     */
    protected EMDocumentListFieldItem createEmptyListFieldItem() {
        return null; //DO NOTHING!
    }

    /**
     * Whether the given list item holds no values.
     */
    protected boolean isListItemEmpty(EMDocumentListFieldItem item) {
        return false; //DO NOTHING!
    }

}
