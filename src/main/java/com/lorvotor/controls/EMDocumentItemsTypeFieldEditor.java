package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Extends EMDocumentFieldEditorBase.
 *
 * Base class for editors of EMDocumentFields which have items.
 */
public abstract class EMDocumentItemsTypeFieldEditor extends EMDocumentFieldEditorBase
{


    // keeps the items in the order in which they are displayed.
    ArrayList _itemIds;

    // maps item ids to their cell editors, so that we can retrieve them for data updates.
    HashMap _itemLookup;
    /**
     * Fixed row height taken from the sizing guide. Layout gives every item row exactly this
     * height, and the reported height uses it too.
     */
    int _itemSize;
    EMDocumentItemsFocusContainerView _cellContainer;
    CPIconLabelButton _addButton;



    @SuppressWarnings("unchecked")
    public EMDocumentItemsTypeFieldEditor(String contextId, EMDocumentField field, EMDocumentFieldViewMode viewMode, ObjectBlock valueChangedBlock)
    {
        super(contextId, field, viewMode, valueChangedBlock);
    }



    /*
     * called when creating a new field. Used to setup the default set of items.
     */
    @SuppressWarnings("unchecked")
    protected void setupNewField(EMDocumentField field)
    {
        super.setupNewField(field);

        // setup default items.
        EMDocumentItemsTypeField itemsField = (EMDocumentItemsTypeField)field;
        // Three default items are seeded at indices 0 to 2. createDefaultItem turns these into
        // name parameters "1" to "3" and color indices 5 to 7.
        itemsField.addItem(createDefaultItem(0));
        itemsField.addItem(createDefaultItem(1));
        itemsField.addItem(createDefaultItem(2));
    }



    @SuppressWarnings("unchecked")
    protected void setupUI(EMDocumentField field)
    {
        // Both collections start empty here; invalidateData below is what fills them from the
        // field.
        _itemIds = new ArrayList();
        _itemLookup = new HashMap();
        _itemSize = getSizingGuide().getHeight();

        // create cell container
        if (_cellContainer == null)
        {



            // creating cell container
            _cellContainer = new EMDocumentItemsFocusContainerView(getContextId(), new ExecutionBlock(){ public void invoke() {setFocusToFirstItem();}},
                                                                                          new ExecutionBlock(){ public void invoke() {setFocusToLastItem();}},
                                                                                          new BoolExecutionBlock(){ public boolean invoke() {return hasFocusableItems();}});
            // The container is created and added once only. Later setupUI calls reuse it.
            getContainerView().addView(_cellContainer);

        }



        // create cell data using the given data.
        invalidateData();

        // create default content.
        if (getCanEdit())
        {
            // The add button exists only in edit mode. Layout checks it for null, so read-only
            // editors get rows and padding only.
            _addButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD_LINK);
            _addButton.setIcon(EMIcons.icons().getPlusIcon());
            _addButton.setText(getItemTypeName());
            _addButton.setOverrideIconSize(getCurrentTheme().getTinyIconSize());
            _addButton.addClickHandler(new PointExecutionBlock(){ public void invoke(int x, int y) { addClicked(); }});
            getContainerView().addView(_addButton);
        }


    }



    /*
     * returns cell.
     */
    @SuppressWarnings("unchecked")
    private EMDocumentItemsTypeFieldItemEditor buildCell(final String itemId)
    {
        // in edit mode, cells get a delete block.
        boolean canEdit = getCanEdit();
        // A non-null delete block is what lets a cell remove its item, so read-only cells get
        // none.
        ObjectBlock deleteBlock = null;

        if (canEdit)
        {
            // In edit mode hidden items still get a cell, so a hidden default item can be toggled
            // back through this block.
            deleteBlock = new ObjectBlock(){ public void invoke(Object data) { removeItem((EMDocumentItemsTypeFieldItemEditor)data); }};
        }
        else
        {
            // return null for readonly mode + hidden cells.
            EMDocumentItemsTypeField field = (EMDocumentItemsTypeField)getField();
            EMDocumentItemsTypeFieldItem fieldItem = field.resolveFieldItemById(itemId);

            // Returning null makes invalidateData skip this id, so it never enters _itemIds or
            // _itemLookup.
            if (fieldItem == null || fieldItem.getIsHidden())
            {
                return null;
            }
        }


        // setup drag-drop.
        boolean reorderEnabled = false;

        if (canEdit)
        {
            // Drag-drop needs both edit mode and the field's permission for this id.
            if (canReorderItem(itemId))
            {
                reorderEnabled = true;
            }
        }

        // create cell.
        EMDocumentItemsTypeFieldItemEditor _cellView = createCell(getSizingGuide().getName(), itemId, reorderEnabled, deleteBlock);
        _cellView.setDisableEditMode(!canEdit);

        _cellView.registerEnterPressed(new ObjectBlock(){ @SuppressWarnings("unchecked") public void invoke(Object data) { enterPressedOnItem((EMDocumentItemsTypeFieldItemEditor)data); }});

        _cellView.registerNextPrevBlocks(new CancellableObjectBlock(){ public boolean invoke(Object data) { return canMoveNext((EMDocumentItemsTypeFieldItemEditor)data); }},
                                      new ObjectBlock(){ public void invoke(Object data) { moveNext((EMDocumentItemsTypeFieldItemEditor)data); }},
                                      new CancellableObjectBlock(){ public boolean invoke(Object data) { return canMovePrev((EMDocumentItemsTypeFieldItemEditor)data); }},
                                      new ObjectBlock(){ public void invoke(Object data) { movePrev((EMDocumentItemsTypeFieldItemEditor)data); }}

            );

        _cellView.setField((EMDocumentItemsTypeField)getField());
        _cellView.setData(itemId);
        _cellView.registerItemChanged(new ExecutionBlock() { public void invoke() { ensureButtonState(); }});

        // ensure default value is reevaluated onLostFocus.
        _cellView.registerLostFocusBlock(new ObjectBlock() { @SuppressWarnings("unchecked") public void invoke(Object arg) { itemLostFocus(); }});


        if (reorderEnabled)
        {
            // The drop target is found by Y position. After a drop, invalidateData rebuilds
            // _itemIds in the field's new order.
            _cellView.registerDragDropStuff(getScrollView(), new ExecutionBlock(){ public void invoke() { triggerSizeChanged(); }}, new StringForLayoutNumberBlock(){ public String invoke(int y) { return resolveItemIdForPoint(y);}}, new ExecutionBlock() { public void invoke() { invalidateData(); }});

        }

        // add to container.
        _cellContainer.addView((_cellView));

        // The cell has already been added to the container above; callers only store it.
        return _cellView;

    }


    /*
     * Method that validates if an item with given id can be re-ordered.
     */
    protected boolean canReorderItem(String itemId)
    {
        EMDocumentItemsTypeField field = (EMDocumentItemsTypeField)getField();
        return field.canReorderItem(itemId);
    }




    /*
     * gets called when one of the item editors loses focus.
     */
    private void itemLostFocus()
    {
        triggerDefaultValueUpdate(false);

    }

    /*
     * resolve cell id for dragged Y
     */
    protected String resolveItemIdForPoint(int yPos)
    {
        // Cells are checked in display order, and both bounds are inclusive. With 44-high cells at
        // Y 0 and 44, a Y of 44 matches the first cell. The method returns null when no cell spans
        // yPos.
        for (int i = 0; i< _itemIds.size(); i++)
        {
            String itemId = (String)_itemIds.get(i);
            EMDocumentItemsTypeFieldItemEditor cell = (EMDocumentItemsTypeFieldItemEditor)_itemLookup.get(itemId);

            // translate and get y.
            int itemYPos = (int)cell.translatePoint(new CPPoint(0,0), getContainerView()).y;


            // check if y lies within the cell.
            if (itemYPos <= yPos && itemYPos + cell.getCurrentHeight() >= yPos)
            {
                // found.
                return itemId;
            }
        }

        // did not find.
        return null;
    }



    /*
     * move next block.
     */
    private boolean canMoveNext(EMDocumentItemsTypeFieldItemEditor origin)
    {
        String originId = (String) origin.getData();
        ArrayList itemIds = resolveItemIds();

        int index = itemIds.indexOf(originId);

        // Only non-default items count as move targets, so default items are stepped over.
        return index < itemIds.size() && getNextValidIndex(index + 1) != -1;
    }


    /*
     * sets focus to first valid item.
     */
    private void setFocusToFirstItem()
    {
        ArrayList itemIds = _itemIds;


        for (int i = 0; i < itemIds.size(); i++)
        {
            String candidateItemId = (String) itemIds.get(i);
            EMDocumentItemsTypeFieldItemEditor candidateCell = (EMDocumentItemsTypeFieldItemEditor)_itemLookup.get(candidateItemId);

            // Cells whose text editor is disabled are skipped, and focus goes to the first enabled
            // one.
            if (candidateCell.getTextEditor().isDisabled() == false)
            {
                setFocusToItemAtIndex(i);
                return;
            }

        }
    }



    /*
     * sets focus to last valid item.
     */
    private void setFocusToLastItem()
    {
        ArrayList itemIds = _itemIds;

        // Same as setFocusToFirstItem, but searching from the end.
        for (int i = itemIds.size() - 1; i >= 0; i--)
        {
            String candidateItemId = (String) itemIds.get(i);
            EMDocumentItemsTypeFieldItemEditor candidateCell = (EMDocumentItemsTypeFieldItemEditor)_itemLookup.get(candidateItemId);

            if (candidateCell.getTextEditor().isDisabled() == false)
            {
                setFocusToItemAtIndex(i);
                return;
            }

        }
    }


    /*
     * checks if container has items which can be focused on.
     */
    @SuppressWarnings("unchecked")
    private boolean hasFocusableItems()
    {
        ArrayList itemIds = _itemIds;

        for (int i = 0; i < itemIds.size(); i++)
        {
            String candidateItemId = (String) itemIds.get(i);
            EMDocumentItemsTypeFieldItemEditor candidateCell = (EMDocumentItemsTypeFieldItemEditor)_itemLookup.get(candidateItemId);

            // The cell container calls this through the block passed in setupUI to decide whether
            // it can take focus.
            if (candidateCell.getTextEditor().isDisabled() == false)
            {
                return true;
            }

        }

        return false;
    }


    /*
     * moves to next cell.
     */
    @SuppressWarnings("unchecked")
    private void moveNext(EMDocumentItemsTypeFieldItemEditor origin)
    {
        String originId = (String) origin.getData();
        ArrayList itemIds = resolveItemIds();

        int index = itemIds.indexOf(originId);
        if (index < itemIds.size())
        {
            index++;
            int nextValidIndex = getNextValidIndex(index);

            if (nextValidIndex != -1)
            {
                setFocusToItemAtIndex(nextValidIndex);
            }
        }
    }

    /*
     * iterates through list until it finds next valid item.
     */
    private int getNextValidIndex(int startingIndex)
    {
        EMDocumentItemsTypeField field = (EMDocumentItemsTypeField)getField();
        ArrayList itemIds = resolveItemIds();

        // "Valid" means not a default item. Every id must resolve to an item, because the result
        // is dereferenced without a null check.
        for (int i = startingIndex; i < itemIds.size(); i++)
        {
            EMDocumentItemsTypeFieldItem fieldItem = field.resolveFieldItemById((String)itemIds.get(i));
            if (!fieldItem.getIsDefaultItem())
            {
                return i;
            }
        }

        return -1;
    }


    /*
     * move prev block.
     */
    private boolean canMovePrev(EMDocumentItemsTypeFieldItemEditor origin)
    {
        String originId = (String) origin.getData();
        ArrayList itemIds = resolveItemIds();

        int index = itemIds.indexOf(originId);

        // An index of 0 or -1 has no predecessor, so moving back is refused.
        return index > 0 && getPrevValidIndex(index - 1) != -1;
    }

    /*
     * moves to prev cell.
     */
    private void movePrev(EMDocumentItemsTypeFieldItemEditor origin)
    {
        String originId = (String) origin.getData();
        ArrayList itemIds = resolveItemIds();

        int index = itemIds.indexOf(originId);
        if (index > 0)
        {
            index--;
            int prevValidIndex = getPrevValidIndex(index);

            if (prevValidIndex != -1)
            {
                setFocusToItemAtIndex(prevValidIndex);
            }

        }
    }


    /*
     * iterates through list until it finds previous valid item.
     */
    private int getPrevValidIndex(int startingIndex)
    {
        EMDocumentItemsTypeField field = (EMDocumentItemsTypeField)getField();
        ArrayList itemIds = resolveItemIds();

        // Searches backwards from startingIndex inclusive and returns -1 when only default items
        // remain.
        for (int i = startingIndex; i >= 0; i--)
        {
            EMDocumentItemsTypeFieldItem fieldItem = field.resolveFieldItemById((String)itemIds.get(i));
            if (!fieldItem.getIsDefaultItem())
            {
                return i;
            }
        }

        return -1;
    }

    /*
     * iterates through list until it finds latest valid cell.
     */
    private int getLastValidIndex()
    {
        EMDocumentItemsTypeField field = (EMDocumentItemsTypeField)getField();
        ArrayList itemIds = resolveItemIds();

        // Returns -1 when every item is a default item.
        for (int i = itemIds.size() - 1; i >= 0; i--)
        {
            EMDocumentItemsTypeFieldItem fieldItem = field.resolveFieldItemById((String)itemIds.get(i));
            if (!fieldItem.getIsDefaultItem())
            {
                return i;
            }
        }

        return -1;
    }


    /*
     * enter pressed on last editor adds a new cell.
     */
     @SuppressWarnings("unchecked")
    private void enterPressedOnItem(EMDocumentItemsTypeFieldItemEditor origin)
    {
        String originId = (String) origin.getData();
        ArrayList itemIds = resolveItemIds();

        int index = itemIds.indexOf(originId);
        // Enter on the last non-default item appends a new item; anywhere else it behaves like
        // moving next.
        if (index == getLastValidIndex())
        {
            addClicked();
        }
        else
        {
            moveNext(origin);
        }
    }


    /*
     * given id identifies a specific item, which needs to be removed from list.
     */
    private void removeItem(EMDocumentItemsTypeFieldItemEditor originCell)
    {
        EMDocumentItemsTypeField field = (EMDocumentItemsTypeField)getField();
        EMDocumentItemsTypeFieldItem item = originCell.resolveItem();

        // Default items are never removed from the field; delete only flips their hidden flag, so
        // deleting a hidden default item shows it again.
        if (item.getIsDefaultItem())
        {
            // toggle hidden status
            boolean isHidden = item.getIsHidden();
            item.setIsHidden(!isHidden);
        }
        else
        {
            // item resides in current item list, just remove it.
            field.removeItem(item);
        }

        // The cell set is rebuilt first, then the popup is resized because the row count may have
        // changed.
        invalidateData();

        invalidatePopupSize();
    }


    @SuppressWarnings("unchecked")
    private void invalidateData()
    {
        // generate new ordered map.
        ArrayList ids = resolveItemIds();
        // The copies are taken before clear(), because the old cells must still be found by id
        // after both collections are emptied.
        HashMap oldValueMap = NativeDictionaryUtility.copyDictionary(_itemLookup);
        ArrayList oldIds = ArrayUtility.copyCPList(ids);

        // reset content
        _itemLookup.clear();
        _itemIds.clear();


        // go through ids , for each id, if oldValuesMap contains the cell, just copy it (and don't remove it).
        // if not, create it, using factory (method from subclass).

        for (int i = 0; i < oldIds.size(); i++)
        {
            String itemId = (String)oldIds.get(i);
            EMDocumentItemsTypeFieldItemEditor cell = null;

            // Existing cells are reused by id, so an editor keeps its state across rebuilds. Only
            // ids that are new get a freshly built cell.
            if (NativeDictionaryUtility.containsKey(oldValueMap, itemId))
            {
                // cell existed.
                cell = (EMDocumentItemsTypeFieldItemEditor)oldValueMap.get(itemId);

                // remove from old dictionary.
                NativeDictionaryUtility.removeValue(oldValueMap, itemId);
            }
            else
            {
                // create new.
                cell = buildCell(itemId);

            }



            // Null cells are read-only hidden items and are left out of the display order.
            if (cell != null)
            {
                // store cell.
                _itemLookup.put(itemId, cell);
                _itemIds.add(itemId);
            }

        }



        // get values from old dictionary, and remove from parent.
        ArrayList remainingKeys = NativeDictionaryUtility.getKeys(oldValueMap);
        // Ids left in oldValueMap are no longer in the field. Their cells are detached from the
        // container and unloaded.
        for (int i = 0; i < remainingKeys.size(); i++)
        {
            EMDocumentItemsTypeFieldItemEditor removedCell = (EMDocumentItemsTypeFieldItemEditor)oldValueMap.get((String)remainingKeys.get(i));
            _cellContainer.removeView(removedCell);
            removedCell.unload();
        }


        ensureButtonState();
    }



    /*
     * returns field as EMDocumentItemsTypeField.
     */
    @SuppressWarnings("unchecked")
    public EMDocumentItemsTypeField getItemsField()
    {
        // Unchecked cast; the field given to this editor must be an EMDocumentItemsTypeField.
        return (EMDocumentItemsTypeField)getField();
    }

    /*
     * returns all item Ids including hidden items.
     */
    @SuppressWarnings("unchecked")
    protected ArrayList resolveItemIds()
    {
        EMDocumentItemsTypeField field = getItemsField();
        // Hidden items are included. Callers that need only visible items filter them afterwards.
        return field.getOrderedItemIdsIncludingHidden();
    }



    /*
     * gets called when editor is in edit mode, and + button is clicked.
     */
    private void addClicked()
    {
        // When addItem appends to the end, the old count is the index the new item takes, and
        // focus goes there.
        int initialItemCount = resolveItemIds().size();

        EMDocumentItemsTypeField field = (EMDocumentItemsTypeField)getField();
        int nextColorIndex = field.resolveNextSuggestedColorIndex();


        // Each added item gets a fresh generated id, the type name as its name, and the field's
        // suggested next color.
        EMDocumentItemsTypeFieldItem item = createItem(getItemTypeName(), NativeStringUtility.generateUID(), nextColorIndex);

        getItemsField().addItem(item);
        invalidateData();

        invalidatePopupSize();

        setFocusToItemAtIndex(initialItemCount);
    }



    /*
     * sets focus to the item selected at index - scrolls if necessary.
     */
    private void setFocusToItemAtIndex(int index)
    {
        // Out-of-range indices are ignored. Indices refer to _itemIds, the displayed order.
        if (index >= 0 && index < _itemIds.size())
        {
            String itemId = (String) _itemIds.get(index);
            EMDocumentItemsTypeFieldItemEditor cell = (EMDocumentItemsTypeFieldItemEditor)_itemLookup.get(itemId);

            if (cell != null)
            {
                // focus
                cell.setFocus();

                // see if we need to scroll to cell.
                CPScrollView scrollView = getScrollView();

                // based on current scroll state:
                int startPos = scrollView.getContentOffsetY(); // current position.
                // The visible window runs from the scroll offset to offset plus height. With
                // offset 100 and height 300 that is 100 to 400.
                int height = scrollView.getCurrentHeight();
                int endPos = startPos + height;

                // cell start
                int cellStart = (int) cell.translatePoint(new CPPoint(0,0), getContainerView()).y;
                // Row positions come from the container view and are compared with the scroll
                // view's offsets as the same space.
                int cellEnd = cellStart + cell.frameH;


                // if cellStart is before
                if (cellStart < startPos)
                {
                    // scroll to cell start.
                    scrollView.scrollTo(0, cellStart);
                }
                // if cellEnd is after endPos.
                else if (cellEnd > endPos)
                {
                    // scroll to get cell bottom into view.
                    int cellHeight = cell.frameH;
                    // Aligns the cell bottom with the window bottom. A cell at 380, 44 high, in a
                    // 300-high view gives 380 - (300 - 44) = 124, so the cell ends at 424 = 124 +
                    // 300.
                    int scrollTo = cellStart - (height - cellHeight);
                    scrollView.scrollTo(0, scrollTo);
                }

            }
        }
    }



    /**
     * returns name for default items, based on index (used when we first create the list)
     */
    abstract protected String getItemNNameString();

    /*
     * returns name for newly created item, such as 'Item'
     */
    abstract protected String getItemTypeName();


    /*
     * creates a default item with name + index + color.
     */
    private EMDocumentItemsTypeFieldItem createDefaultItem(int index)
    {
        // The name template gets the 1-based index and the color is index + 5. Index 0 gives
        // parameter "1" and color 5.
        String name = CPStringUtility.updateStringWithParams(getItemNNameString(), Integer.toString(index + 1));
        EMDocumentItemsTypeFieldItem item = createItem(name, NativeStringUtility.generateUID(), index + 5);
        return item;
    }


    /*
     * create given item, using factory.
     */
    @SuppressWarnings("unchecked")
    private EMDocumentItemsTypeFieldItem createItem(String name, String itemId, int colorIndex)
    {
        EMDocumentItemsTypeField field = (EMDocumentItemsTypeField)getField();
        return field.createItem(name, itemId, colorIndex);
    }


    /*
     * creates given cell.
     */
    @SuppressWarnings("unchecked")
    private EMDocumentItemsTypeFieldItemEditor createCell(String fieldName, String itemId, boolean allowsReorder, ObjectBlock deleteBlock)
    {
        EMDocumentItemsTypeField field = (EMDocumentItemsTypeField)getField();
        return field.createFieldEditorItemCell(fieldName, itemId, allowsReorder, deleteBlock);
    }




    /*
     * checks if editor has items.
     */
    @SuppressWarnings("unchecked")
    protected boolean hasItems(EMDocumentField internalField)
    {
        // The argument is ignored. Hidden items count, so a list with only hidden items still has
        // items.
        return resolveItemIds().size() > 0;
    }




    /*
     * extends canAddOrUpdate to require at least one item which is not hidden.
     */
    @SuppressWarnings("unchecked")
    protected boolean canAddOrUpdate(EMDocumentField field)
    {

        // Besides the base checks, at least one resolvable, non-hidden item must exist. A list
        // whose items are all hidden is rejected.
        boolean isValid = super.canAddOrUpdate(field) && hasItems(field);

        if (isValid)
        {
            EMDocumentItemsTypeField itemsField = (EMDocumentItemsTypeField)getField();
            ArrayList itemIds = resolveItemIds();

            // iterate through items, and return if any item is NOT hidden.
            for (int i = 0; i< itemIds.size(); i++)
            {
                EMDocumentItemsTypeFieldItem item = itemsField.resolveFieldItemById((String)itemIds.get(i));
                if (item != null && !item.getIsHidden())
                {
                    return isValid;
                }
            }

            return false;
        }

        return isValid;

    }

    protected String resolveFieldInInvalidStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidItemsFieldMessageTitle);
    }

    protected String resolveFieldInInvalidStateMessage()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidItemsFieldErrorMessage);
    }


    /*
     * extends updateFieldBeforeAddOrUpdate to take focus away from item editors.
     */
    @Override
    protected void updateFieldBeforeAddOrUpdate(EMDocumentField targetField)
    {
        super.updateFieldBeforeAddOrUpdate(targetField);


        // Every item editor is made to drop focus before the field is added or updated.
        for (int i = 0; i < _itemIds.size(); i++)
        {
            String itemId = (String)_itemIds.get(i);
            EMDocumentItemsTypeFieldItemEditor itemEditor = (EMDocumentItemsTypeFieldItemEditor)_itemLookup.get(itemId);

            // ensure editor does not keep focus.
            itemEditor.ensureEditorDoesNotHaveFocus();
        }
    }



    /*
     * layout items + Add button.
     */
    @SuppressWarnings("unchecked")
    protected int layoutAdditionalContent(int xPos, int yPos, int gridC, int bottomPadding, boolean doLayout)
    {
        // The returned height counts every id from resolveItemIds at _itemSize each, hidden ones
        // included. For example, 3 × 44 = 132.
        int totalItemsHeight = resolveItemIds().size() * _itemSize;


        // Row positions are applied only when doLayout is true. Otherwise only the height is
        // computed.
        if (doLayout)
        {
            int currentWidth = getCurrentWidth();
            int internalYPos = 0;
            int count = _itemIds.size();

            for (int i = 0; i< count; i++)
            {
                String itemId = (String)_itemIds.get(i);
                EMDocumentItemsTypeFieldItemEditor cell = (EMDocumentItemsTypeFieldItemEditor)_itemLookup.get(itemId);

                // set frame, in order not to check size again.
                cell.frameX = 0;
                // Rows are stacked at multiples of _itemSize inside the container, in _itemIds
                // order. The order of views in the container does not matter.
                cell.frameY = internalYPos;
                cell.frameW = currentWidth;
                cell.frameH = _itemSize;

                _cellContainer.measureView(cell, 0, internalYPos, currentWidth, _itemSize, cell.frameOpacity);

                internalYPos += _itemSize;
            }

            // update content view
            getContainerView().measureView(_cellContainer, 0, yPos, getCurrentWidth(), internalYPos, 1.0);
            // yPos moves below the rows so the add button is placed after the last item.
            yPos += internalYPos;


        }


        if (_addButton != null)
        {
            _addButton.calculateSizeToFit();
            int buttonHeight = _addButton.getCalculatedHeight();

            // perform layout
            int _height = totalItemsHeight + bottomPadding;
            if (doLayout)
            {
                int _width = _addButton.getCalculatedWidth() ;
                // The button is shifted left by its icon edge padding so the icon lines up with
                // xPos.
                getContainerView().measureView(_addButton, xPos - _addButton.getIconEdgePadding(), yPos, _width, buttonHeight, 1.0);
            }


            // For example, 132 for rows, 8 padding and a 30-high button gives 170.
            _height += buttonHeight;

            return _height;
        }
        else
        {
            // just apply padding.
            return totalItemsHeight + bottomPadding;
        }

    }




}
