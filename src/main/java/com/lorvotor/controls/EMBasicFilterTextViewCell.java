/*
 * Side-bar filter cell with a text box. Typing replaces the filter items with one Contains item
 * holding the text. When items are set or cleared, the text of the first item is copied back into
 * the box. A clear button inside the box empties it and is hidden whenever there is no text.
 * Focusing the box selects all its text, and the cell accepts the side bar's keyboard action
 * block. Subclasses supply the item type and may override how text is read from or written to an
 * item.
 */
package com.lorvotor.controls;

public abstract class EMBasicFilterTextViewCell
    extends EMBasicFilterCellBase
{
    public EMBasicFilterTextViewCell(final ExecutionBlock updatedBlock)
    {
        super(updatedBlock);
        
        // The text box is reused under the "titleSearchCell" identifier and shows a localized
        // hint.
        _textView = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleSmall, "titleSearchCell");
        _textView.setCustomLeftEdgePadding(ThemeManager.theme().getPadding25());
        _textView.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterByTitleHintText));
        _textView.registerTextChanged(new ExecutionBlock()
        {
            public void invoke()
            {
                textUpdated();
            }
        });
        
        _textView.registerGotFocus(new ExecutionBlock()
        {
            public void invoke()
            {
                textViewGotFocus();
            }
        });
        
        _clearTextButton = _textView.addButton(EMIcons.icons().getCloseCircleIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.clearSearchText), new ExecutionBlock()
        {
            public void invoke()
            {
                clearText();
            }
        });
        
        // The clear button starts hidden; updateTextView shows or hides it from then on.
        _clearTextButton.setIsHidden(true);
        
        getContentContainer().addView(_textView);
        
        setDisableBackgroundHighlights(true);
        setSupportsInteractionOpacity(false);
        setCustomLeftEdgePadding(0);
        setCustomNoRightContentEdgePadding(0);
    }

    public EMBasicFilterTextViewCell(String contextId, ExecutionBlock updatedBlock)
    {
        this(updatedBlock);
        // The context id is assigned after the chained constructor, so it is unset while that
        // constructor runs.
        _contextId = contextId;
    }
    
    private void textViewGotFocus()
    {
        (_textView.getTextView()).selectAllText();
    }
    
    protected String getSearchText(final EMFilterItemBase item)
    {
        // By default the item is cast to a string item. Overrides must pair with
        // setFilterItemSearchText.
        return ((EMFilterItemStringBase)item).getValue();
    }
    
    protected void setFilterItemSearchText(final EMFilterItemBase item, final String textValue)
    {
        ((EMFilterItemStringBase)item).setValue(textValue);
    }
    
    public void registerKeyboardAction(final ExecutionBlock keyboardAction)
    {
        (_textView.getTextView()).allowOutsideKeyCommandsAtSameLevel = true;
        this.keyboardAction = keyboardAction;
    }
    
    public boolean getSupportsKeyboardAction()
    {
        // Always true, so the side bar registers its apply-filter block with this cell.
        return true;
    }

    protected void filterItemsSet()
    {
        super.filterItemsSet();
        
        updateTextView();
    }
    
    public void clear()
    {
        super.clear();
        
        // After the base clear has emptied the items and notified, the box is set to "" and the
        // clear button is hidden.
        updateTextView();
    }
    
    private void clearText()
    {
        _textView.setText("");
    }
    
    private void updateTextView()
    {
        String searchText = "";

        if (getFilterItems() != null && getFilterItems().size() != 0)
        {
            searchText = getSearchText((EMFilterItemBase)getFilterItems().get(0));
        }
        
        // The text is only set when it differs, so a box that already shows the item's text, as
        // right after typing, is left unchanged.
        if (!CPStringUtility.areStringsEqual(searchText, _textView.getText()))
        {
            _textView.setText(searchText);
        }
        
        // The button is hidden for null or empty text and shown otherwise.
        _clearTextButton.setIsHidden(CPStringUtility.isNullOrEmpty(searchText));
    }
    
    private void textUpdated()
    {
        String searchText = _textView.getText();
        
        getFilterItems().clear();
    
        // Blank text adds no item. Typing "  " leaves the items empty, then updateTextView resets
        // the box to "".
        if (!CPStringUtility.isBlank(searchText))
        {
            addFilterItems(searchText);
        }
        
        // Typing "abc" stores one item holding "abc". The box already matches, so it is not reset,
        // and the clear button becomes visible.
        updateTextView();
        updated();
    }
    
    protected void addFilterItems(final String searchText)
    {
        EMFilterItemBase newItem = createFilterItem();
        
        newItem.setGroupId(newItem.getFieldType());
        // The item is grouped by its field type, joined by OR, and matched with Contains, which
        // allows partial text.
        newItem.setLogicalOperator(EMFilter.logicalOperator_OR);
        
        setFilterItemSearchText(newItem, searchText);
        
        newItem.setOperator(EMFilter.filterOperator_Contains);
        
        getFilterItems().add(newItem);
    }
    
    protected abstract EMFilterItemBase createFilterItem();

    public boolean getHasCenterContentArea()
    {
        return true;
    }
    
    public boolean getHasLeftContent()
    {
        return false;
    }
    
    protected void layoutCenterContentArea(final int centerContentX, final int centerContentWidth, final int availableHeight, final CPItemLayoutGuide itemLayoutGuide)
    {
        super.layoutCenterContentArea(centerContentX, centerContentWidth, availableHeight, itemLayoutGuide);
        
        int padding5 = ThemeManager.theme().getPadding5();
    
        int padding3 = ThemeManager.theme().getPadding3();
        
        // The box is inset by padding5 on each side and padding3 top and bottom. With padding5 5,
        // padding3 3, width 200 and height 40, it is placed at x + 5, y 3, with size 190 by 34.
        getContentContainer().measureView(_textView, centerContentX + padding5, padding3, centerContentWidth - padding5 * 2, availableHeight - padding3 * 2);
    }
    
    private CPGridViewItemTextBoxCell _textView;
    private CPIconButton _clearTextButton;
}
