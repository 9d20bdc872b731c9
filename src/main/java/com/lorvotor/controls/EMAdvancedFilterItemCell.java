/*
 * Shows and edits one filter item, taken from the cell's data, as a row of field, operator and
 * value dropdowns with a delete button, plus a logical-operator button above the row. Clicks open
 * popups or editors. Operator and logical-operator picks change the item in place and report it
 * through the item-updated block. A field change instead asks the owner, through the replace
 * block, to swap the item, keyed by its temp id. sizeChanged both refreshes the subviews from the
 * item and lays them out: one row for wide cells, or stacked when narrower than 500 densified
 * units. The static sizing helpers use that same width rule, so itemHeight matches the layout.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMAdvancedFilterItemCell extends CPGridViewCellBase
{
    public EMAdvancedFilterItemCell(String contextId, String reuseIdentifier, String providerKey)
    {
        super(contextId, reuseIdentifier);
        // Only the key is kept; getProvider resolves the provider from it on every use.
        _providerKey = providerKey;

        this.setBackgroundColor(CPTheme.clearColor().getNative());

        // The container holds the three dropdowns and the delete button, so sizeChanged can shift
        // the whole row down by startY to make room for the logical-operator button.
        _containerView = new CPView(this.getContextId());
        this.addView(_containerView);

        // Added to the cell itself rather than to the container, so it sits in the band above the
        // container's offset.
        _logOpButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD, true);
        _logOpButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
               EMAdvancedFilterItemCell.this.logOpClicked();
            }
        });
        this.addView(_logOpButton);

        _filedTypeCell = new EMFilterDropDownCell(getContextId(), EMFilterField.FIELD_TYPE, getItemSizingGuide());
        _filedTypeCell.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                EMAdvancedFilterItemCell.this.fieldClicked();
            }
        });
        _containerView.addView(_filedTypeCell);

        _opCell = new EMFilterDropDownCell(getContextId(), EMFilterField.OPERATOR, getItemSizingGuide());
        _opCell.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                EMAdvancedFilterItemCell.this.opClicked();
            }
        });
        _containerView.addView(_opCell);

        _valueCell = new EMFilterDropDownCell(getContextId(), EMFilterField.VALUE, getItemSizingGuide());
        _valueCell.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                EMAdvancedFilterItemCell.this.valClicked();
            }
        });
        _containerView.addView(_valueCell);

        _deleteButton = new CPIconButton(this.getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _deleteButton.setIcon(EMIcons.icons().getCloseCircleIcon(this.getContextId()));
        // The removed block is called without a null check, so the owner must set it before a
        // delete click can happen.
        _deleteButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                //remove the item represented by this cell's data.
                EMAdvancedFilterItemCell.this.getItemRemovedBlock().invoke(EMAdvancedFilterItemCell.this.getData());
            }
        });
        _containerView.addView(_deleteButton);
    }

    //region Provider
    private EMLinkedDocumentProvider getProvider(){
        return EMLinkedDocumentProvider.resolveProvider(this._providerKey);
    }
    //endregion

    //region Displaying Pickers

    //VALUE
    private void valClicked()
    {
        EMFilterItemBase itemBase = (EMFilterItemBase)this.getData();
        if (itemBase != null){
            EMLinkedDocumentProvider provider = getProvider();
            // Does nothing when the cell has no data; otherwise the item shows its own editor with
            // the provider's parent workspace group id and schema ids, and the edited item it
            // returns is reported as an update.
            itemBase.showEditor(_valueCell, _valueCell, provider.resolveParentWorkspaceGroupId(), provider.getSchemaIds(), new ObjectBlock()
            {
                @Override
                public void invoke(Object o)
                {
                    EMAdvancedFilterItemCell.this.itemUpdated((EMFilterItemBase) o);
                }
            });

        }
    }

    //LOGICAL OP
    private void logOpClicked()
    {
        // The list is built with a callback that each row selection runs, passing the chosen
        // operator string.
        ArrayList data = EMFilterItemBase.getLogicalOperatorList(this.getContextId(), new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object data)
            {
                EMAdvancedFilterItemCell.this.logicalOpSelected((String)data);
                return true;
            }
        });

        CPPopupManager.showList(_logOpButton, _logOpButton, data, CPPopupPosition.BELOW, null, null);
    }

    /**
     * The button's text only changes when sizeChanged next runs, because that is where it is read
     * from the item.
     */
    private void logicalOpSelected(String logOp){
        EMFilterItemBase itemBase = (EMFilterItemBase)this.getData();
        if (itemBase != null){
            itemBase.setLogicalOperator(logOp);
            this.itemUpdated(itemBase);
        }
    }

    /**
     * Unlike the removed and replace blocks, an unset updated block is tolerated and the update is
     * simply dropped.
     */
    private void itemUpdated(EMFilterItemBase updatedItem){
        if (this.getItemUpdatedBlock() != null){
            this.getItemUpdatedBlock().invoke(updatedItem);
        }
    }

    /**
     * Returns the block passed in, so the assignment can be chained.
     */
    public ObjectBlock setItemUpdatedBlock(ObjectBlock itemUpdatedBlock) {
        this._itemUpdatedBlock = itemUpdatedBlock;
        return itemUpdatedBlock;
    }

    public ObjectBlock getItemUpdatedBlock() {
        return this._itemUpdatedBlock;
    }

    public ObjectBlock setItemRemovedBlock(ObjectBlock itemRemovedBlock) {
        this._itemRemovedBlock = itemRemovedBlock;
        return itemRemovedBlock;
    }

    public ObjectBlock getItemRemovedBlock() {
        return this._itemRemovedBlock;
    }

    public DoubleStringBlock setReplaceItemBlock(DoubleStringBlock replaceItemBlock) {
        this._replaceItemBlock = replaceItemBlock;
        return replaceItemBlock;
    }

    public DoubleStringBlock getReplaceItemBlock() {
        return this._replaceItemBlock;
    }

    //FIELD TYPE
    private void fieldClicked()
    {
        // There are two paths: the provider's field picker, opened with the item's current field
        // type preselected, or a plain popup list built from the provider key.
        if (this.getProvider().getSupportsFilterableFieldPicker()){

            EMFilterItemBase itemBase = (EMFilterItemBase)this.getData();
            String selectedType = null;
            if (itemBase != null){
                selectedType = itemBase.getFieldType();
            }

            EMFieldPicker.showPickerForFilter(_filedTypeCell, _providerKey, selectedType, new StringBlock()
            {
                @Override
                public void invoke(String data)
                {
                    EMAdvancedFilterItemCell.this.fieldSelected(data);
                }
            });
        }
        else{
            ArrayList data = EMFilterItemBase.getFieldTypeList(this.getContextId(), _providerKey, new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object data)
                {
                    EMAdvancedFilterItemCell.this.fieldSelected((String)data);
                    return true;
                }
            });

            CPPopupManager.showList(_filedTypeCell, _filedTypeCell, data, CPPopupPosition.BELOW, null, null);
        }

    }

    /**
     * A field change is not applied in place. The owner gets the item's temp id and the new type,
     * and is expected to put a new item in its place.
     */
    private void fieldSelected(String fieldType){

        EMFilterItemBase itemBase = (EMFilterItemBase)this.getData();

        //if the fieldType did not change, then do nothing.
        if (itemBase == null ||
                CPStringUtility.areStringsEqual(fieldType, itemBase.getFieldType())){
            return;
        }

        DoubleStringBlock block = this.getReplaceItemBlock();
        // The replace block must be set before a field change is picked, because it is invoked
        // without a null check.
        block.invoke(itemBase.getTempId(), fieldType);


    }

    //OP
    private void opClicked(){
        EMFilterItemBase itemBase = (EMFilterItemBase)this.getData();
        if (itemBase != null){
            // The item supplies its own operator list; nothing is shown when the cell has no data.
            ArrayList data = itemBase.getOperatorList(new CancellableObjectBlock()
            {
                @Override
                public boolean invoke(Object data)
                {
                    EMAdvancedFilterItemCell.this.opSelected((String)data);
                    return true;
                }
            });

            CPPopupManager.showList(_opCell, _opCell, data, CPPopupPosition.BELOW, null, null);
        }
    }

    private void opSelected(String opType){
        EMFilterItemBase itemBase = (EMFilterItemBase)this.getData();
        if (itemBase != null){
            itemBase.setOperator(opType);
            this.itemUpdated(itemBase);
        }
    }
    //endregion

    //region Styling
    public static String getItemSizingGuide(){
        // This single medium item guide sizes the dropdowns and drives every height and width
        // calculation below.
        return CPTheme.itemGuideStyleMedium;
    }

    public static int vPadding(String contextId){
        // Used as the top and bottom padding around the row group, in both sizeChanged and
        // itemHeight.
        return ThemeManager.theme(contextId).getPadding10();
    }
    //endregion

    //region cell height

    public boolean setIsFirstItem(boolean isFirstItem) {
        this._isFirstItem = isFirstItem;
        return isFirstItem;
    }

    public boolean getIsFirstItem() {
        return this._isFirstItem;
    }
    //endregion

    //region Cell Overrides
    @Override
    protected void dataSet()
    {
        super.dataSet();
        // Data must be a non-null filter item when set. The updated block is registered with it at
        // that moment, so the owner should set the block before assigning data.
        EMFilterItemBase item = (EMFilterItemBase)this.getData();
        item.registerItemUpdated(this.getItemUpdatedBlock());
    }

    @Override
    public void sizeChanged(int width, int height) {

        super.sizeChanged(width, height);


        EMFilterItemBase item = (EMFilterItemBase)this.getData();
        int itemGuideHeigh = getCurrentTheme().resolveItemGuide(getItemSizingGuide()).getHeight();

        // startY is the container's vertical offset. It stays 0 for the first item; otherwise one
        // guide height is reserved and the button is centred in it, e.g. guide 44 and button 30
        // give y = 22 - 15 = 7.
        int startY = 0;
        if (item != null){
            if (this.getIsFirstItem()){
                _logOpButton.setIsHidden(true);
            }
            else{
                _logOpButton.setIsHidden(false);
                _logOpButton.setText(item.getLogicalOperatorDisplayString());
                _logOpButton.calculateSizeToFit();
                int buttonHeight = _logOpButton.getCalculatedHeight();
                startY = itemGuideHeigh;


                this.measureView(_logOpButton, 0, itemGuideHeigh/2 - buttonHeight/2, _logOpButton.getCalculatedWidth(), buttonHeight, 1);
            }

            _filedTypeCell.setIcon(item.getDisplayIcon());
            _filedTypeCell.setText(item.getDisplayName(), false);
            _opCell.setText(item.getOperatorDisplayString(), false);
            // The value cell and the item's cached content are both reset before the value display
            // is rebuilt from the item.
            _valueCell.reset();


            item.resetCachedContent();
            // These two operators take no value, so the value cell is hidden and its text cleared.
            if (CPStringUtility.areStringsEqual(item.getOperator(), EMFilter.filterOperator_NotSet)
                || CPStringUtility.areStringsEqual(item.getOperator(), EMFilter.filterOperator_IsSet)){
                _valueCell.setIsHidden(true);
                _valueCell.setText("", true);
            }
            else{
                //In the case nothing is selected yet (ie the user just added an item) then just display
                //a dropdown. Once they select the field then start showing something in the value cells.
                _valueCell.setIsHidden(false);
                _valueCell.setShowDropDownButton(true);

                if (item.getHasValue()){
                    item.updateDisplayCell(_valueCell, this.getProvider().getSchemaIds());
                }
                else{
                    _valueCell.setText(item.getEmptyValueDisplayText(), true);
                }
            }
            _valueCell.markViewAsNeedSizeChanged();

        }

        // Passing true leaves out the logical-operator band, since that space is already covered
        // by startY when the container is placed.
        int cellHeight = EMAdvancedFilterItemCell.itemHeight(this.getContextId(), true, width);
        int padding = vPadding(this.getContextId());

        // Narrow cells stack field, operator and value into three rows, with the delete button
        // beside the field row.
        boolean isSmallLayout = shouldWrapItems(width);
        int buttonWidth = buttonSize(getContextId());

        if (isSmallLayout){
            int vPadding = getCurrentTheme().getPadding10();
            int hPadding = getCurrentTheme().getPadding5();
            // The delete button and its gap take the space left of the right margin, e.g. width
            // 400, padding 10, button 24, gap 5 gives 400 - 20 - 24 - 5 = 351, and the button sits
            // at x 366 to 390.
            int firstItemWidth = width - vPadding*2 - buttonWidth - hPadding;
            this._containerView.measureView(_filedTypeCell, vPadding, padding, firstItemWidth, itemGuideHeigh, 1);
            this._containerView.measureView(_deleteButton, vPadding+firstItemWidth+hPadding, padding+ (itemGuideHeigh/2 - buttonWidth/2), buttonWidth, buttonWidth, 1);
            this._containerView.measureView(_opCell, vPadding, padding + itemGuideHeigh, firstItemWidth, itemGuideHeigh, 1);
            this._containerView.measureView(_valueCell, vPadding, padding+itemGuideHeigh + itemGuideHeigh, firstItemWidth, itemGuideHeigh, 1);
        }
        else{
            //When not wrapping content, everything is on one row.
            int spacing = itemSpacing(this.getContextId());
            int edgePadding = itemEdgePadding(this.getContextId());
            int largeItemWidth = resolveMainItemWidth(this.getContextId(), width);
            int availWidth = resolveAvailWidthForItems(this.getContextId(), width);
            // The operator cell takes whatever the two 40% cells leave, so it also absorbs
            // rounding. For example, width 800, spacing 5, button 24 and edge 15 give avail 746,
            // large 298 and small 150; the x positions are 15, 318, 473 and 776, and the button
            // ends exactly at 800.
            int smallItemWidth  = availWidth - (largeItemWidth*2);

            this._containerView.measureView(_filedTypeCell, edgePadding, padding, largeItemWidth, itemGuideHeigh, 1);
            this._containerView.measureView(_opCell, edgePadding + largeItemWidth + spacing, padding, smallItemWidth, itemGuideHeigh, 1);
            this._containerView.measureView(_valueCell, edgePadding + largeItemWidth + spacing + smallItemWidth+spacing, padding, largeItemWidth, itemGuideHeigh, 1);
            this._containerView.measureView(_deleteButton, edgePadding + largeItemWidth + spacing + smallItemWidth+spacing+largeItemWidth+spacing, padding + (itemGuideHeigh/2 - buttonWidth/2), buttonWidth, buttonWidth, 1);
        }
        this.measureView(_containerView, 0, startY, width, cellHeight, 1);

    }

    private static int itemSpacing(String contextId){
        return ThemeManager.theme(contextId).getPadding5();
    }

    public static int itemEdgePadding(String contextId){
        return ThemeManager.theme(contextId).getPadding15();
    }


    private static int buttonSize(String contextId)
    {
         return ThemeManager.theme(contextId).resolveItemGuide(getItemSizingGuide()).getButtonGuide().getSize();
    }

    public static int resolveAvailWidthForItems(String contextId, int width){
        // Subtracts three gaps between the four items, one button, and the edge padding on the
        // left only.
        return width - itemSpacing(contextId)*3 - buttonSize(contextId)  - itemEdgePadding(contextId);

    }

    public static int resolveMainItemWidth(String contextId, int width){
        // sizeChanged uses this only in the one-row case; the wrapped width here is the full width
        // less both edge paddings.
        if (shouldWrapItems(width)){
            return width - itemEdgePadding(contextId)*2;
        }
        return (int)(resolveAvailWidthForItems(contextId, width) * 0.40);
    }

    private static boolean shouldWrapItems(int width){
        // Width is compared against 500 converted to device units by densify.
        return width < NativeUIUtility.utility().densify(500);
    }

    public static int itemHeight(String contextId, boolean excludeExtraItemGuide, int width){
        int itemGuideHeigh = ThemeManager.theme(contextId).resolveItemGuide(getItemSizingGuide()).getHeight();
        int vPadding = vPadding(contextId);


        // With guide 44 and padding 10, this gives 64 for a row and 152 when wrapped. Adding the
        // extra guide yields 108 or 196, which includes the logical-operator band.
        int ret = itemGuideHeigh + vPadding*2;
        if (shouldWrapItems(width)){
          ret = itemGuideHeigh*3 + vPadding*2;
        }

        if (!excludeExtraItemGuide){
            ret += itemGuideHeigh;
        }
        return ret;
    }
    //endregion

    //region Private fields

    String _providerKey;

    CPView _containerView;
    CPIconLabelButton _logOpButton;
    EMFilterDropDownCell _filedTypeCell;
    EMFilterDropDownCell _opCell;
    EMFilterDropDownCell _valueCell;
    CPIconButton _deleteButton;

    /**
     * When true, sizeChanged hides the logical-operator button and keeps startY at 0.
     */
    private boolean _isFirstItem;
    private ObjectBlock _itemRemovedBlock;
    private ObjectBlock _itemUpdatedBlock;
    private DoubleStringBlock _replaceItemBlock;
    //endregion

}
