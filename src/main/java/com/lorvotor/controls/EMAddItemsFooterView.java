/*
 * Footer with a single centred Add button for a modal navigation item. The button starts disabled
 * and is re-evaluated whenever the item's selection manager reports a change or the item-selected
 * block is invoked. Clicking it hands the currently selected files to the callback.
 */
package com.lorvotor.controls;

public class EMAddItemsFooterView extends CPButtonAreaView {
    EMModalNavigationItemBase _item;
    ListBlock _addItemsCallback;
    ObjectBlock _itemSelectedBlock;
    CPIconLabelButton _addButton;

    boolean _isItemSelected;

    public EMAddItemsFooterView(EMModalNavigationItemBase item, ListBlock addItemsCallback) {
        _item = item;
        _addItemsCallback = addItemsCallback;

        // Callers invoke this block with a Boolean; anything else fails the cast.
        _itemSelectedBlock = new ObjectBlock() {
            @Override
            public void invoke(Object param) {
                itemsUpdated(((Boolean)param).booleanValue());
            }
        };

        _addButton = addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                addClicked();
            }
        }, CPIconButtonStyle.ACCENT);
        _addButton.disable();

        item.getSelectionManager().registerSelectionChanged(new ExecutionBlock() {
            @Override
            public void invoke() {
                updateButtons();
            }
        });
    }


    public ObjectBlock getItemSelectedBlock() { return _itemSelectedBlock; }

    private void itemsUpdated(boolean isItemSelected) {
        _isItemSelected = isItemSelected;
        updateButtons();
    }

    private void addClicked() {
        _addItemsCallback.invoke(_item.getSelectionManager().getSelectedFiles());
    }

    public void updateButtons() {
        if (_item.getSelectionManager() == null || _addButton == null) return;

        // Enabled when at least one document id is selected or the last item-selected flag was
        // true.
        if (_item.getSelectionManager().selectedDocumentIds.size() <= 0 && !_isItemSelected) {
            _addButton.disable();
        } else {
            _addButton.enable();
        }
    }

}
