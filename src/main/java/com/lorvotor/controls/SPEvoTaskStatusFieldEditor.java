/*
 * Builds and lays out the editor for a task status field as three stacked sections. The first
 * holds the fixed to-do item. The second holds the default status items, then the custom ones,
 * then an add button when editing is allowed. The third holds the fixed completed item. setupUI
 * creates the fixed views, then invalidateData matches one item editor to each status id in the
 * field, creating, reusing or unloading editors and recomputing the index bounds. Keyboard moves,
 * Enter and the add button all work on a flat index (0 for to-do, then defaults, then custom
 * items, then completed), mapped from ids by resolveIndexForItemId and back to editors by
 * setFocusToItemAtIndex. Layout writes each item editor's frame, which the focus code later reads
 * to scroll that item into view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class SPEvoTaskStatusFieldEditor extends EMDocumentFieldEditorBase
{
    // region Properties

    int _completedItemIndex;
    /**
     * Number of non-ignored status items, default and custom together, counted from zero on each
     * invalidateData.
     */
    int _lastCustomItemIndex;

    /**
     * Ids that invalidateData skips; createItem adds every id it is given without a remove block,
     * which covers the to-do and completed items.
     */
    HashMap _ignoreItemIds;
    /**
     * Custom (non-default) item ids in field order, rebuilt on each invalidateData; drag
     * hit-testing only looks at these.
     */
    ArrayList _otherItemsIds;
    /**
     * Item id to editor for both default and custom items, kept across invalidateData calls so
     * existing editors are reused rather than rebuilt.
     */
    HashMap _otherItemsLookup;
    /**
     * Default item ids in field order; their count shifts every custom item's flat index.
     */
    ArrayList _otherDefaultItemIds;

    EMDocumentDropDownFieldItemEditor _todoItem;
    EMDocumentDropDownFieldItemEditor _completedItem;
    CPLabel _notStartedLabel;
    CPLabel _startedLabel;
    CPLabel _doneLabel;
    CPViewBase _sep1;
    CPViewBase _sep2;
    CPIconLabelButton _addButton;

    // endregion

    // region Constructor

    public SPEvoTaskStatusFieldEditor(String contextId, EMDocumentField field, EMDocumentFieldViewMode viewMode, ObjectBlock removeBlock)
    {
        super(contextId, field, viewMode, removeBlock);
    }

    // endregion

    // region Methods

    private CPLabel createLabel(String title)
    {
        // The label is attached to the container view here, so callers get a view that is already
        // added.
        CPLabel label = new CPLabel(getContextId());
        label.setText(title.toUpperCase());
        label.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
        getContainerView().addView(label);
        return label;
    }

    @Override
    protected void setupUI(EMDocumentField field)
    {
        // Both maps must exist before createItem runs below, since createItem writes to
        // _ignoreItemIds and invalidateData copies _otherItemsLookup.
        _ignoreItemIds = new HashMap();
        _otherItemsLookup = new HashMap();

        _notStartedLabel = createLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notStarted));
        _startedLabel = createLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.started));
        _doneLabel = createLabel(NativeEMLocalizeUtil.localize(EMLocalizationKeys.complete));

        _sep1 = createSepView();
        _sep2 = createSepView();

        // A null remove block makes createItem record these ids as ignored, so invalidateData does
        // not build second editors for them.
        _todoItem = createItem(EMTask.eMTaskStateToDo, true, false, null);
        _completedItem = createItem(EMTask.eMTaskStateCompleted, true, false, null);

        // The add button exists only for editable fields; layout checks it for null.
        if (getCanEdit())
        {
            _addButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD_LINK);
            _addButton.setIcon(EMIcons.icons().getPlusIcon());
            _addButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.value));
            _addButton.setOverrideIconSize(getCurrentTheme().getTinyIconSize());
            _addButton.addClickHandler(new PointExecutionBlock()
            {
                @Override
                public void invoke(int x, int y)
                {
                    SPEvoTaskStatusFieldEditor.this.addClicked();
                }
            });
            getContainerView().addView(_addButton);
        }

        // Builds editors for the field's other status items and sets _completedItemIndex, which
        // navigation depends on.
        invalidateData();
    }

    private void addClicked()
    {
        int nextColorIndex;

        //when adding, always add to the end
        int focusIndex = _completedItemIndex;

        // focusIndex was read before invalidateData raises _completedItemIndex by one, so it is
        // the flat index of the new item when that item is ordered after the existing custom
        // items: completed 4 becomes 5 and the new item takes 4.
        nextColorIndex = ((EMDocumentItemsTypeField)getField()).resolveNextSuggestedColorIndex();

        // New items start with the localized status title, a freshly generated id and the field's
        // suggested next color index.
        EMDocumentDropDownFieldItem item = new EMDocumentDropDownFieldItem(getContextId(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.status), NativeStringUtility.generateUID(), nextColorIndex);
        ((EMDocumentItemsTypeField)getField()).addItem(item);
        // Editors are rebuilt before focusing, because setFocusToItemAtIndex looks up the new
        // item's editor in _otherItemsLookup.
        invalidateData();
        invalidatePopupSize();

        setFocusToItemAtIndex(focusIndex);
    }

    private void removeItem(EMDocumentItemsTypeFieldItemEditor previewFieldItemEditor)
    {
        EMDocumentItemsTypeField field = (EMDocumentItemsTypeField)getField();
        EMDocumentItemsTypeFieldItem item = previewFieldItemEditor.resolveItem();

        // Default items are never deleted: each remove toggles their hidden flag, so a second
        // remove shows the item again. Custom items leave the field, and the rebuild below unloads
        // their editor as stale.
        if (item.getIsDefaultItem())
        {
            item.setIsHidden(!item.getIsHidden());
        }
        else
        {
            field.removeItem(item);
        }

        invalidateData();
        invalidatePopupSize();
    }

    /**
     * Builds one item editor, wires its Enter, next/previous, change and optional drag callbacks
     * back to this editor, adds it to the container and loads the item by id.
     */
    private EMDocumentDropDownFieldItemEditor createItem(String itemId, boolean allowColorPick, boolean allowDrag, ObjectBlock removeBlock)
    {
        EMDocumentDropDownFieldItemEditor editor = new EMDocumentDropDownFieldItemEditor(getContextId(), getSizingGuide().getName(), itemId, allowDrag, removeBlock);
        // Read-only fields disable editing on every item, and color picking is turned off whenever
        // allowColorPick is false.
        editor.setDisableColorPicking(!allowColorPick);
        editor.setDisableEditMode(!getCanEdit());
        editor.registerEnterPressed(new ObjectBlock()
        {
            @Override
            public void invoke(Object arg1)
            {
                SPEvoTaskStatusFieldEditor.this.enterPressedOnItem((EMDocumentItemsTypeFieldItemEditor)arg1);
            }
        });

        editor.registerNextPrevBlocks(new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object arg1)
            {
                return SPEvoTaskStatusFieldEditor.this.canMoveNext((EMDocumentItemsTypeFieldItemEditor)arg1);
            }
        }, new ObjectBlock()
        {
            @Override
            public void invoke(Object arg1)
            {
                SPEvoTaskStatusFieldEditor.this.moveNext((EMDocumentItemsTypeFieldItemEditor)arg1);
            }
        }, new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object arg1)
            {
                return SPEvoTaskStatusFieldEditor.this.canMovePrev((EMDocumentItemsTypeFieldItemEditor)arg1);
            }
        }, new ObjectBlock()
        {
            @Override
            public void invoke(Object arg1)
            {
                SPEvoTaskStatusFieldEditor.this.movePrev((EMDocumentItemsTypeFieldItemEditor)arg1);
            }
        });

        editor.registerItemChanged(new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                SPEvoTaskStatusFieldEditor.this.ensureButtonState();
            }
        });

        // Drag is wired only when allowDrag is set: a drag resizes the content, rows are
        // hit-tested through resolveItemIdForPoint, and the lists are rebuilt on drop.
        if (allowDrag)
        {
            editor.registerDragDropStuff(getScrollView(), new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    SPEvoTaskStatusFieldEditor.this.triggerSizeChanged();
                }
            }, new StringForLayoutNumberBlock()
            {
                @Override
                public String invoke(int arg1)
                {
                    return SPEvoTaskStatusFieldEditor.this.resolveItemIdForPoint(arg1);
                }
            }, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    SPEvoTaskStatusFieldEditor.this.invalidateData();
                }
            });
        }

        // Any editor made without a remove block has its id skipped by invalidateData from then
        // on.
        if (removeBlock == null)
        {
            _ignoreItemIds.put(itemId, "");
        }

        editor.setField((EMDocumentItemsTypeField)getField());
        getContainerView().addView(editor);
        editor.setData(itemId);

        return editor;
    }

    /**
     * Returns the custom item id whose row spans currentY, both edges inclusive, or null when none
     * does. A row at y 100 with height 40 matches 100 through 140; on a shared edge the earlier
     * row wins. Default items are not checked.
     */
    protected String resolveItemIdForPoint(int currentY)
    {
        for (int i = 0; i < _otherItemsIds.size(); i++)
        {
            String key = (String)_otherItemsIds.get(i);
            EMDocumentItemsTypeFieldItemEditor editor = (EMDocumentItemsTypeFieldItemEditor)_otherItemsLookup.get(key);

            if ((editor.getCurrentY() <= currentY) && ((editor.getCurrentY() + editor.getCurrentHeight()) >= currentY))
            {
                return key;
            }
        }

        return null;
    }

    /**
     * Matches editors to the field's ordered ids, including hidden ones. Ignored ids are skipped,
     * unseen ids get a new editor, seen ids keep theirs, and editors whose ids are gone are
     * removed from the view and unloaded.
     */
    private void invalidateData()
    {
        EMDocumentDropDownFieldItem item;
        EMDocumentItemsTypeFieldItemEditor editor;
        String key;

        _lastCustomItemIndex = 0;
        _otherItemsIds = new ArrayList();
        _otherDefaultItemIds = new ArrayList();

        //get includings hidden items
        SPEvoTaskStatusField field = (SPEvoTaskStatusField)getField();
        ArrayList ids = field.getOrderedItemIdsIncludingHidden();

        //copy the current lookup to find editors that are no longer needed
        int i;
        // Every key still left in this copy after the loop belongs to an item that is no longer in
        // the field.
        HashMap startingKeys = NativeDictionaryUtility.copyDictionary(_otherItemsLookup);
        _otherItemsIds.clear();

        for (i = 0; i < ids.size(); i++)
        {
            key = (String)ids.get(i);

            if (!NativeDictionaryUtility.containsKey(_ignoreItemIds, key))
            {
                _lastCustomItemIndex++;

                item = field.resolveItemById(key);

                // Removing and reordering are both offered only when the field is editable.
                boolean allowReorder = getCanEdit();
                if (!NativeDictionaryUtility.containsKey(startingKeys, key))
                {
                    ObjectBlock removeBlock = null;

                    if (allowReorder)
                    {
                        removeBlock = new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object arg1)
                            {
                                SPEvoTaskStatusFieldEditor.this.removeItem((EMDocumentItemsTypeFieldItemEditor)arg1);
                            }
                        };
                    }

                    // Default items get no color picking and no drag; custom items allow color
                    // picking, and drag when editable.
                    if (item.getIsDefaultItem())
                    {
                        _otherItemsLookup.put(key, createItem(key, false, false, removeBlock));
                    }
                    else
                    {
                        _otherItemsLookup.put(key, createItem(key, true, allowReorder, removeBlock));
                    }
                }
                else
                {
                    // The existing editor is reused, and dropping its key marks it as still
                    // needed.
                    NativeDictionaryUtility.removeValue(startingKeys, key);
                }

                // Splitting here makes layout and indexing place every default before every custom
                // item, whatever the field order.
                if (item.getIsDefaultItem())
                {
                    _otherDefaultItemIds.add(key);
                }
                else
                {
                    _otherItemsIds.add(key);
                }
            }
        }

        //go through any items remaining in startingKeys and remove them
        //if the items are still around at this point, then in/for whatever reason, they should be ditched
        ArrayList keys = NativeDictionaryUtility.getKeys(startingKeys);
        for (i = 0; i < keys.size(); i++)
        {
            editor = (EMDocumentItemsTypeFieldItemEditor)startingKeys.get((String)keys.get(i));
            getContainerView().removeView(editor);
            editor.unload();
            NativeDictionaryUtility.removeValue(_otherItemsLookup, (String)keys.get(i));
        }

        // With no status items besides to-do and completed this is 1, placing completed right
        // after to-do.
        _completedItemIndex = _lastCustomItemIndex + 1;
    }

    /**
     * Stacks labels, items, separators and the add button top to bottom and returns the total
     * height. When isForVisual is false nothing is positioned, so the same pass also serves as a
     * measurement.
     */
    @Override
    protected int layoutAdditionalContent(int x, int y, int width, int topPadding, boolean isForVisual)
    {
        // Sections are separated by twice the padding used under labels; topPadding 4 gives 8.
        int outerPadding = 2 * topPadding;
        CPItemLayoutGuide guide = getSizingGuide();
        // The incoming x is replaced: labels and the add button use the guide's indent, while
        // items and separators start at 0 and span the full width.
        x = guide.getLeftEdgePadding() + guide.getIndentPadding();

        int innerWidth = getCurrentWidth();
        int curElY = 0;

        curElY += layoutLabel(_notStartedLabel, x, y + curElY, width, isForVisual);
        curElY += topPadding;

        curElY += layoutItem(_todoItem, 0, y + curElY, innerWidth, isForVisual);
        curElY += outerPadding;

        curElY += layoutSep(_sep1, y + curElY, isForVisual);
        curElY += outerPadding;

        curElY += layoutLabel(_startedLabel, x, y + curElY, width, isForVisual);
        curElY += topPadding;

        // Defaults come before custom items with no gap between rows, in the same order as the
        // flat index.
        for (int i = 0; i < _otherDefaultItemIds.size(); i++)
        {
            String key = (String)_otherDefaultItemIds.get(i);
            curElY += layoutItem((EMDocumentDropDownFieldItemEditor)_otherItemsLookup.get(key), 0, y + curElY, innerWidth, isForVisual);
        }

        for (int i = 0; i < _otherItemsIds.size(); i++)
        {
            String key = (String)_otherItemsIds.get(i);
            curElY += layoutItem((EMDocumentDropDownFieldItemEditor)_otherItemsLookup.get(key), 0, y + curElY, innerWidth, isForVisual);
        }

        if (_addButton != null)
        {
            _addButton.calculateSizeToFit();
            int hei = _addButton.getCalculatedHeight();

            if (isForVisual)
            {
                int wid = _addButton.getCalculatedWidth();
                // The button sits left of the label indent by its icon edge padding.
                getContainerView().measureView(_addButton, x - _addButton.getIconEdgePadding(), y + curElY, wid, hei, 1);
            }

            curElY += hei + outerPadding;
        }

        curElY += layoutSep(_sep2, y + curElY, isForVisual);
        curElY += outerPadding;

        curElY += layoutLabel(_doneLabel, x, y + curElY, width, isForVisual);
        curElY += topPadding;

        curElY += layoutItem(_completedItem, 0, y + curElY, innerWidth, isForVisual);
        curElY += outerPadding;

        return curElY;
    }

    private int layoutLabel(CPLabel label, int x, int y, int width, boolean isForVisual)
    {
        label.calculateSizeToFit();
        int height = label.getCalculatedHeight();

        if (isForVisual)
        {
            // Section labels are drawn at the theme's disabled opacity.
            getContainerView().measureView(label, x, y, width, height, getCurrentTheme().getDisabledOpacity());
        }

        return height;
    }

    private int layoutItem(EMDocumentDropDownFieldItemEditor item, int x, int y, int width, boolean isForVisual)
    {
        CPItemLayoutGuide guide = item.getSizingGuide();
        int hei = guide.getHeight();

        if (isForVisual)
        {
            //set the frame of this editor directly
            item.frameX = x;
            item.frameY = y;
            item.frameW = width;
            item.frameH = hei;

            // setFocusToItemAtIndex reads frameY and frameH to scroll, so these values are current
            // only after a visual layout pass.
            getContainerView().measureView(item, x, y, width, hei, item.frameOpacity);
        }

        return hei;
    }

    private int layoutSep(CPViewBase sep, int y, boolean isForVisual)
    {
        // Separators are one theme border width tall and span the editor's full current width.
        int innerHei = getCurrentTheme().getBorderWidth1();

        if (isForVisual)
        {
            getContainerView().measureView(sep, 0, y, getCurrentWidth(), innerHei, 1);
        }

        return innerHei;
    }

    /**
     * Returns true only when the next index falls in the default block (1 up to the default
     * count), which is the case moveNext redirects. With no default items it is always false.
     */
    private boolean canMoveNext(EMDocumentItemsTypeFieldItemEditor obj)
    {
        String key = (String)obj.getData();
        int cur = resolveIndexForItemId(key);

        if (cur < _completedItemIndex)
        {
            int next = cur + 1;
            int midCheck = _otherDefaultItemIds.size();
            if (next > 0 && next <= midCheck)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Moves focus forward one flat index, jumping over the default block. With two defaults, from
     * to-do (0) the next index 1 becomes 3, the first custom item, or completed if there are no
     * custom items. On completed nothing happens.
     */
    private void moveNext(EMDocumentItemsTypeFieldItemEditor obj)
    {
        String key = (String)obj.getData();
        int cur = resolveIndexForItemId(key);

        if (cur < _completedItemIndex)
        {
            int next = cur + 1;
            int midCheck = _otherDefaultItemIds.size();
            if (next > 0 && next <= midCheck)
            {
                next = midCheck + 1;
            }

            setFocusToItemAtIndex(next);
        }
    }

    /**
     * Mirrors canMoveNext: true only when the previous index lands in the default block.
     */
    private boolean canMovePrev(EMDocumentItemsTypeFieldItemEditor obj)
    {
        String key = (String)obj.getData();
        int cur = resolveIndexForItemId(key);

        if (cur > 0)
        {
            int prev = cur - 1;
            int midCheck = _otherDefaultItemIds.size();
            if (prev > 0 && prev <= midCheck)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Moves focus back one index, jumping over the default block to to-do. With two defaults, from
     * index 3 the previous index 2 becomes 0. On to-do nothing happens.
     */
    private void movePrev(EMDocumentItemsTypeFieldItemEditor obj)
    {
        String key = (String)obj.getData();
        int cur = resolveIndexForItemId(key);

        if (cur > 0)
        {
            int prev = cur - 1;
            int midCheck = _otherDefaultItemIds.size();
            if (prev > 0 && prev <= midCheck)
            {
                prev = 0;
            }

            setFocusToItemAtIndex(prev);
        }
    }

    /**
     * Enter on the last index before completed, or on to-do when there are no custom items, adds a
     * new item; anywhere else, focus moves on. With no status items at all, completed is 1, so
     * Enter on to-do (0) adds.
     */
    private void enterPressedOnItem(EMDocumentItemsTypeFieldItemEditor obj)
    {
        String key = (String)obj.getData();
        int cur = resolveIndexForItemId(key);
        if (cur == _completedItemIndex - 1)
        {
            addClicked();
        }
        else if (cur == 0 && _otherItemsIds.size() == 0)
        {
            addClicked();
        }
        else
        {
            moveNext(obj);
        }
    }

    /**
     * Custom items follow to-do and the defaults: with two defaults, the custom item at list
     * position 1 resolves to 1 + 3 = 4.
     */
    private int resolveIndexForItemId(String key)
    {
        if (CPStringUtility.areStringsEqual(key, EMTask.eMTaskStateToDo))
        {
            return 0;
        }
        if (CPStringUtility.areStringsEqual(key, EMTask.eMTaskStateCompleted))
        {
            return _completedItemIndex;
        }

        return (_otherItemsIds.indexOf(key) + (_otherDefaultItemIds.size() + 1));
    }

    @Override
    protected void updateFieldBeforeAddOrUpdate(EMDocumentField documentField)
    {
        super.updateFieldBeforeAddOrUpdate(documentField);

        // The base update runs first; then focus is taken off the to-do, completed and custom item
        // editors.
        _todoItem.ensureEditorDoesNotHaveFocus();
        _completedItem.ensureEditorDoesNotHaveFocus();

        for (int i = 0; i < _otherItemsIds.size(); i++)
        {
            String key = (String)_otherItemsIds.get(i);
            ((EMDocumentItemsTypeFieldItemEditor)_otherItemsLookup.get(key)).ensureEditorDoesNotHaveFocus();
        }
    }

    /**
     * Maps a flat index to its editor, focuses it and scrolls so its laid-out frame is visible.
     * Callers pass only to-do, custom or completed indices; an index in the default block would
     * give a negative list position, which is why moveNext and movePrev redirect it first.
     */
    private void setFocusToItemAtIndex(int index)
    {
        EMDocumentItemsTypeFieldItemEditor item;

        if (index == 0)
        {
            item = _todoItem;
        }
        else if (index == _completedItemIndex)
        {
            item = _completedItem;
        }
        else
        {
            // With two defaults, index 4 becomes list position 1.
            index -= (_otherDefaultItemIds.size() + 1);
            String key = (String)_otherItemsIds.get(index);
            item = (EMDocumentItemsTypeFieldItemEditor)_otherItemsLookup.get(key);
        }

        item.setFocus();

        //make sure item is in view
        CPScrollView scrollView = getScrollView();
        int offset = scrollView.getContentOffsetY();
        int viewableHeight = scrollView.getCurrentHeight();
        int lower = offset + viewableHeight;

        int curY = item.frameY;
        int padding = curY + item.frameH;

        // Items above the visible area scroll to their top, and items below scroll until their
        // bottom meets the visible bottom. With offset 200, height 300 and an item at 480 that is
        // 40 tall, the view scrolls to 220.
        if (curY < offset)
        {
             scrollView.scrollTo(0, curY);
        }
        else if (padding > lower)
        {
             scrollView.scrollTo(0, curY - (viewableHeight - item.frameH));
        }
    }

    // endregion
}
