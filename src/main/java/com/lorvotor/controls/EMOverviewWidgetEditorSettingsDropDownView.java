/*
 * Settings row that pairs a drop-down cell with an optional remove button, below the base class's
 * title label. A click on either is handed to the row's item, which must be an
 * EMOverviewWidgetSettingsDropDownItem, along with the widget and editor provider resolved at
 * click time. The drop-down path also passes a callback that notifies the provider. updateUI lets
 * the item restyle the cell, then re-lays out both the cell and the row.
 */
package com.lorvotor.controls;

public class EMOverviewWidgetEditorSettingsDropDownView extends EMOverviewWidgetEditorSettingsItemViewBase
{
    public EMOverviewWidgetEditorSettingsDropDownView(String contextId, ObjectExecutionBlock resolveEditorProviderBlock, ObjectExecutionBlock resolveWidgetBlock)
    {
        super(contextId, resolveEditorProviderBlock, resolveWidgetBlock);

        _dropDownCell = new EMOverviewWidgetEditorSettingsDropDownCell(getContextId(), CPTheme.itemGuideStyleMedium);
        _dropDownCell.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                dropDownClicked();
            }
        });
        addView(_dropDownCell);

        _removeButton = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _removeButton.setIcon(EMIcons.icons().getCloseCircleIcon(getContextId()));
        // The remove button starts hidden. Only setRemoveButtonHidden shows it, and layoutContent
        // reserves space for it only while it is visible.
        _removeButton.setIsHidden(true);
        _removeButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                removeButtonClicked();
            }
        });
        addView(_removeButton);
    }

    EMOverviewWidgetEditorSettingsDropDownCell _dropDownCell;
    CPIconButton _removeButton;

    protected boolean getSupportsTitleLabel()
    {
        // Returning true makes the base constructor create the title label.
        return true;
    }

    public void setRemoveButtonHidden(boolean hidden)
    {
        _removeButton.setIsHidden(hidden);
    }

    private void removeButtonClicked()
    {
        EMOverviewWidgetEditorProvider provider = resolveEditorProvider();
        EMOverviewWidget widget = resolveWidget();
        // The cast fails if the row was given any other item type.
        EMOverviewWidgetSettingsDropDownItem item = (EMOverviewWidgetSettingsDropDownItem)getItem();
        item.removeButtonClicked(widget, provider);
    }

    public EMOverviewWidgetEditorSettingsDropDownCell getDropDownCell()
    {
        return _dropDownCell;
    }

    public void setTextAndStyle(String text)
    {
        _dropDownCell.setTextAndStyle(text);
    }

    public void reset()
    {
        _dropDownCell.reset();
    }

    private void dropDownClicked()
    {
        EMOverviewWidgetEditorProvider provider = resolveEditorProvider();
        EMOverviewWidget widget = resolveWidget();
        EMOverviewWidgetSettingsDropDownItem item = (EMOverviewWidgetSettingsDropDownItem)getItem();

        item.dropdownButtonClicked(_dropDownCell, widget, provider, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                // Callback handed to the item. When invoked, it tells the provider that the widget
                // was updated.
                notifyWidgetUpdated();
            }
        });
    }

    public void updateUI(EMOverviewWidgetEditorProvider provider, EMOverviewWidget widget)
    {
        EMOverviewWidgetSettingsDropDownItem item = (EMOverviewWidgetSettingsDropDownItem)getItem();
        item.updateDropDownButton(widget, provider, this);

        // The cell is re-sized first so its new text and icon lay out. The row follows, since its
        // height depends on the cell.
        _dropDownCell.triggerSizeChanged();

        triggerSizeChanged();
    }

    public int getCalculatedHeight()
    {
        // The title height and padding from the base, plus the cell's fixed sizing-guide height.
        return super.getCalculatedHeight() + _dropDownCell.getSizingGuide().getHeight();
    }

    protected void layoutContent(int x, int y, int width, int height)
    {
        super.layoutContent(x, y, width, height);

        // The remove button is a square whose side is its fitted height. It is pinned to the right
        // edge and centred vertically, and the cell takes the remaining width. With a width of 300
        // and a button height of 32, the button sits at x + 268 and the cell is 268 wide.
        if(!_removeButton.getIsHidden())
        {
            _removeButton.calculateSizeToFit();

            int calculatedHeight = _removeButton.getCalculatedHeight();

            measureView(_removeButton, x + width - calculatedHeight, y + (height / 2) - (calculatedHeight / 2), calculatedHeight, calculatedHeight, 1);

            width -= calculatedHeight;
        }


        measureView(_dropDownCell, x, y, width, height, 1);
    }
}
