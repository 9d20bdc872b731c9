/*
 * A grid cell that draws one group of filter rules. Its data is an ArrayList of EMFilterItemBase;
 * each item is shown by a recycled EMAdvancedFilterItemCell inside a rounded container, followed
 * by an add-rule button. Above the container sits a logical-operator button, hidden for the first
 * group, and the operator chosen there is written into the group's first item. This cell never
 * changes the list itself: edits go out through blocks set by the owner, for adding a field and
 * for items that are updated, removed or replaced. sizeChanged lays out the rows, and
 * calculateHeightForWidth adds up the same row heights, paddings and button heights.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMAdvancedFilterGroupCell extends CPGridViewCellBase {

    /**
     * This is the gap between the operator button and the container, and it is also the bottom gap
     * that calculateHeightForWidth adds below the group.
     */
    int _outsidePadding = getCurrentTheme().getPadding3();

    // Constructor
    public EMAdvancedFilterGroupCell(String contextId, String identifier, String providerKey)
    {
        super(contextId, identifier);

        _providerKey = providerKey;
        setAlwaysKeepCellLocked(true);
        _containerView = new CPView(getContextId());
        _containerView.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        _containerView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
        addView(_containerView);

        // The operator button is added to the cell, not to the container, so it sits above the
        // container, which sizeChanged moves down by the button's height.
        _logOpButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);
        _logOpButton.addClickHandler(new PointExecutionBlock(){ public void invoke(int x, int y){
            firstItemLogOpButtonClicked();
        }});
        addView(_logOpButton);

        _addRuleButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD_LINK, false);
        _addRuleButton.setIcon(UIPathIcons.icons().getPlusIcon());
        _addRuleButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.rule));
        _addRuleButton.addClickHandler(new PointExecutionBlock(){ public void invoke(int x, int y){
            addRule();
        }});
        _containerView.addView(_addRuleButton);

        _sidePadding = _vPadding = getCurrentTheme().getPadding10();

        // Row cells are created on demand by createCell, and all rows share the type id "x".
        _recycleUtil = new CPRecycleViewUtility(getContextId(), new ViewForIdBlock(){ public CPViewBase invoke(String id){
            return createCell();
        }}, new StringViewBlock(){ public void invoke(String id, CPViewBase view){

        }});
    }

    // Members
    CPRecycleViewUtility _recycleUtil;
    private DoubleStringBlock _addFieldToGroupBlock;
    String _providerKey;
    CPView _containerView;
    CPIconLabelButton _logOpButton;
    CPIconLabelButton _addRuleButton;
    int _sidePadding;
    int _vPadding;
    private boolean _isFirstGroup;
    private ObjectBlock _itemUpdatedBlock;
    private ObjectBlock _itemRemovedBlock;
    private DoubleStringBlock _replaceItemBlock;

    // Methods
    public void markAsOnlyGroup()
    {
        _containerView.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
    }

    public void markAsNotOnlyGroup()
    {
        _containerView.setBackgroundColor(getCurrentTheme().getMainSecondaryBackgroundColor().getNative());
    }

    private EMLinkedDocumentProvider getProvider()
    {
        return EMLinkedDocumentProvider.resolveProvider(_providerKey);
    }

    private void addRule()
    {
        // Both branches end in fieldSelectedForNewRule with the chosen field key; only the way the
        // field is picked differs.
        if(getProvider().getSupportsFilterableFieldPicker())
        {
            // use the field picker, condensed version
            EMFieldPicker.showPickerForFilter(_addRuleButton, _providerKey, null, new StringBlock(){
                @Override
                public void invoke(String fieldName) {
                    fieldSelectedForNewRule(fieldName);
                }
            });
        }
        else
        {
            // we need to use the old approach, based upon field type
            ArrayList list = EMFilterItemBase.getFieldTypeList(getContextId(), _providerKey, new CancellableObjectBlock(){ public boolean invoke(Object Item){
                fieldSelectedForNewRule((String)Item);
                return true;
            }});
            CPPopupManager.showList(_addRuleButton, _addRuleButton, list, CPPopupPosition.BELOW, null, null);
        }
    }

    private void fieldSelectedForNewRule(String fieldKey)
    {
        // The owner's block receives the chosen field key and this cell's identifier, which names
        // the group the new rule joins.
        getAddFieldToGroupBlock().invoke(fieldKey, getIdentifier());
    }

    private void firstItemLogOpButtonClicked()
    {
        // Choosing an entry passes its operator key to logicalOpSelected.
        ArrayList logOpList = EMFilterItemBase.getLogicalOperatorList(getContextId(), new CancellableObjectBlock(){ public boolean invoke(Object Item){
            logicalOpSelected((String)Item);
            return true;
        }});
        CPPopupManager.showList(_logOpButton, _logOpButton, logOpList, CPPopupPosition.BELOW, null, null);
    }

    private void logicalOpSelected(String opKey)
    {
        // we just need the first item and to update it
        ArrayList list = (ArrayList)getData();
        // The operator shown for a group is stored on its first item, so only that item is changed
        // and reported. A missing or empty list ignores the choice.
        if(list != null && list.size() > 0)
        {
            EMFilterItemBase first = (EMFilterItemBase)list.get(0);
            first.setLogicalOperator(opKey);
            getItemUpdatedBlock().invoke(first);
        }
    }

    private EMAdvancedFilterItemCell createCell()
    {
        EMAdvancedFilterItemCell cell = new EMAdvancedFilterItemCell(getContextId(), "x", _providerKey);
        // The blocks are copied when the cell is created, so a row built before a setter call
        // keeps the earlier block.
        cell.setItemUpdatedBlock(getItemUpdatedBlock());
        cell.setItemRemovedBlock(getItemRemovedBlock());
        cell.setReplaceItemBlock(getReplaceItemBlock());
        return cell;
    }

    @Override
    protected void dataSet() {
        super.dataSet();
    }

    public DoubleStringBlock setAddFieldToGroupBlock(DoubleStringBlock value)
    {
        _addFieldToGroupBlock = value;
        return value;
    }
    public DoubleStringBlock getAddFieldToGroupBlock()
    {
        return _addFieldToGroupBlock;
    }

    public ObjectBlock setItemUpdatedBlock(ObjectBlock value)
    {
        _itemUpdatedBlock = value;
        return value;
    }
    public ObjectBlock getItemUpdatedBlock()
    {
        return _itemUpdatedBlock;
    }

    public ObjectBlock setItemRemovedBlock(ObjectBlock value)
    {
        _itemRemovedBlock = value;
        return value;
    }
    public ObjectBlock getItemRemovedBlock()
    {
        return _itemRemovedBlock;
    }

    public DoubleStringBlock setReplaceItemBlock(DoubleStringBlock value)
    {
        _replaceItemBlock = value;
        return value;
    }
    public DoubleStringBlock getReplaceItemBlock()
    {
        return _replaceItemBlock;
    }

    public boolean setIsFirstGroup(boolean value)
    {
        _isFirstGroup = value;
        return value;
    }
    public boolean getIsFirstGroup()
    {
        return _isFirstGroup;
    }

    @Override
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);

        int yPosition = _vPadding;

        // This starts with every row id currently visible. Ids still present in the data are
        // removed in the loop, so the ones left at the end belong to items no longer in the group
        // and are recycled. For example, visible {a,b,c} with data [a,c] recycles b.
        ArrayList viewIdsToKeep = _recycleUtil.resolveListOfVisibleItemIds();

        // The container height starts with the top and bottom padding and grows by each row and
        // the add-rule button.
        int containerHeight = _vPadding * 2;

        int logOpYShift = 0;

        // we can get some very basic layout measurements if we are positioned properly in our super view
        ArrayList data = (ArrayList)getData();
        if(data != null && data.size() > 0)
        {
            // we need a cell for each row of the group, plus the add rule button
            _logOpButton.setIsHidden(getIsFirstGroup());

            // Rows other than the first use the itemHeight variant with false; the first row
            // switches to the variant with true below.
            int itemHeight = EMAdvancedFilterItemCell.itemHeight(getContextId(), false, w);

            for(int i = 0; i < data.size(); i++)
            {
                EMFilterItemBase item = (EMFilterItemBase)data.get(i);

                // get the cell
                EMAdvancedFilterItemCell cell = (EMAdvancedFilterItemCell)_recycleUtil.getViewForItemId(item.getTempId(), "x", _containerView, null);
                int cellHeight = itemHeight;
                if(i == 0)
                {
                    // first item, this one determines the cell type for showing the second line of text
                    if(!getIsFirstGroup())
                    {
                        _logOpButton.setText(item.getLogicalOperatorDisplayString());
                        _logOpButton.calculateSizeToFit();
                        int ft = _logOpButton.getCalculatedHeight();
                        // The button is placed at the top left, and the container is pushed down
                        // by its height plus _outsidePadding. For example, a 30-high button with a
                        // padding of 8 puts the container at y 38.
                        measureView(_logOpButton, 0, 0, _logOpButton.getCalculatedWidth(), _logOpButton.getCalculatedHeight(), 1.0);
                        logOpYShift += ft + _outsidePadding;
                    }

                    // this is always the first item
                    cell.setIsFirstItem(true);
                    cellHeight = EMAdvancedFilterItemCell.itemHeight(getContextId(), true, w);
                }
                else
                {
                    cell.setIsFirstItem(false);
                }

                viewIdsToKeep.remove(item.getTempId());

                // send it the data
                cell.setData(item);
                // Rows stack from _vPadding at full width w. For example, with padding 10, a first
                // row of 60 and other rows of 40, rows sit at y 10, 70 and 110.
                _containerView.measureView(cell, 0, yPosition, w, cellHeight);
                containerHeight += cellHeight;

                yPosition += cellHeight;
            }

            // now we can measure the add rule button
            // we need an add rule button
            _addRuleButton.calculateSizeToFit();
            int ruleButtonHeight = _addRuleButton.getCalculatedHeight();
            // it goes directly below the data cells = we don't have a vertical padding here
            _containerView.measureView(_addRuleButton, 0, yPosition, _addRuleButton.getCalculatedWidth(), ruleButtonHeight, 1.0);
            containerHeight += ruleButtonHeight;
        }
        else
        {
            // no data, just hide the log op button and measure the overall container
            _logOpButton.setIsHidden(true);
        }

        // measure the container
        measureView(_containerView, 0, logOpYShift, w, containerHeight, 1.0);

        for(int i = 0; i < viewIdsToKeep.size(); i++)
        {
            String keep = (String)viewIdsToKeep.get(i);
            _recycleUtil.recycleView(keep);
        }
    }

    @Override
    public int calculateHeightForWidth(int w) {
        // we should be able to calculate our height easily from the data we have
        ArrayList data = (ArrayList)getData();
        if(data != null)
        {
            int logOpHeight = 0;
            _addRuleButton.calculateSizeToFit();
            if(!getIsFirstGroup())
            {
                if(data.size() > 0)
                {
                    // The label is set before measuring so that the height matches the text that
                    // sizeChanged will show.
                    _logOpButton.setText(((EMFilterItemBase)data.get(0)).getLogicalOperatorDisplayString());
                }
                _logOpButton.calculateSizeToFit();
                logOpHeight = _logOpButton.getCalculatedHeight() + _outsidePadding;
            }

            // we get to 2 * _vPadding b/c 1 is at the top and the other at the bottom
            int height = logOpHeight + _vPadding + EMAdvancedFilterItemCell.itemHeight(getContextId(), true, w);
            if(data.size() > 1)
            {
                height += (data.size() - 1) * EMAdvancedFilterItemCell.itemHeight(getContextId(), false, w);
            }

            height += _addRuleButton.getCalculatedHeight();
            height += _vPadding;
            // sizeChanged fills only up to the container's bottom (228 in that example), so this
            // last padding leaves a gap below the group.
            height += _outsidePadding;
            return height;
        }

        // When there is no data list, the base class's height is used.
        return super.calculateHeightForWidth(w);
    }
}
