package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * A cell which renders a CPPopupListItemGroup
 */
public class CPPopupListItemGroupCell extends CPPopupListViewCellBase
{
    /**
     * Background highlights are off for the whole row; each button in the group takes its own
     * clicks and focus.
     */
    public CPPopupListItemGroupCell(String contextId, String identifier)
    {
        super(contextId, identifier);
        setDisableBackgroundHighlights(true);
    }

    @Override
    protected void processItem(CPPopupListItemBase item)
    {
        super.processItem(item);
        // The item must be a CPPopupListItemGroup; any other item type throws ClassCastException
        // here.
        CPPopupListItemGroup group = (CPPopupListItemGroup)item;
        setItems(group.getItems());
    }

    /**
     * Sets the items in the group for the cell
     * @param items The items to render
     */
    public void setItems(ArrayList items) {
        // Old buttons are taken out of the container before the list is cleared, so rebinding a
        // reused cell leaves no stale buttons. _focusIndex is kept as is; the focus methods
        // range-check it against the new button count.
        for (int i = 0; i < _buttons.size(); i++) {
            CPIconButton button = (CPIconButton)_buttons.get(i);
            getContentContainer().removeView(button);
        }

        _buttons.clear();

        for (int i = 0; i < items.size(); i++) {
            // Every element of items must be a CPPopupListItem.
            CPPopupListItem item = (CPPopupListItem)items.get(i);
            CPIconButton button = createButton(item);
            _buttons.add(button);
            getContentContainer().addView(button);
        }
    }

    private CPIconButton createButton(final CPPopupListItem popupItem)
    {
        CPIconButton button = new CPIconButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        button.setIcon(popupItem.icon);
        button.setTooltip(popupItem.name, null);
        if (popupItem.isDisabled) {
            button.disable();
        }
        button.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x,int y) {
                clickPopupItem(popupItem);
            }
        });
        return button;
    }

    private void clickPopupItem(final CPPopupListItem item)
    {
        // The action gets this cell when returnCellInCallback is set, and the item's tag
        // otherwise.
        Object objectToPassToCallback = item.returnCellInCallback ? this : item.tag;

        // Callback can return a boolean of true if the action should result in closing the popup
        if (item.action != null && item.action.invoke(objectToPassToCallback))
        {
            if (this.popup != null) this.popup.hide(true);
        }
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(x, width, height, guide);

        // Buttons are placed left to right from x as squares of the button guide size, with no
        // spacing. For example, size 40 and x 10 give lefts of 10, 50 and 90.
        int itemX = x;
        for (int i = 0; i < _buttons.size(); i++) {
            final CPIconButton button = (CPIconButton)_buttons.get(i);
            measureView(button, itemX, 0, guide.getButtonGuide().getSize(), guide.getButtonGuide().getSize());
            itemX += guide.getButtonGuide().getSize();
        }
    }

    // An array of buttons for each action
    private ArrayList _buttons = new ArrayList();

    @Override
    protected boolean getSupportsEdgePadding()
    {
        return false;
    }

    @Override
    protected boolean getSupportsLeftEdgeIndentPadding()
    {
        return false;
    }

    @Override
    public boolean getHasCenterContentArea()
    {
        return true;
    }

    @Override
    public boolean getHasTextArea()
    {
        return true;
    }

    /**
     * -1 means no button has been focused yet.
     */
    private int _focusIndex = -1;
    private void focusCurrentItem() {
        // This also covers an index left out of range after setItems shrank the list.
        if (_focusIndex < 0 || _focusIndex >= _buttons.size())
        {
            // Set the initial focus to the first button not disabled
            moveFocusForward();
        }
        if (_focusIndex >= 0 && _focusIndex < _buttons.size())
        {
            // Set the focus for the button we were on
            ((CPIconButton)_buttons.get(_focusIndex)).elementGotFocus();
        }
    }

    /**
     * Moves focus forward to the next column button that isn't disabled
     */
    private void moveFocusForward()
    {
        for (int i = 0; i < _buttons.size(); i++)
        {
            // The search starts one past the current button and wraps around. Starting from -1, it
            // checks index 0 first. With 3 buttons and focus on 2, it checks 0, 1, 2. If every
            // button is disabled, the index is unchanged. With no buttons, the loop never runs, so
            // there is no modulo by zero.
            int buttonIndex = (_focusIndex + i + 1) % _buttons.size();

            CPIconButton button = (CPIconButton)_buttons.get(buttonIndex);
            if (!button.isDisabled())
            {
                _focusIndex = buttonIndex;
                break;
            }
        }
    }

    /**
     * Moves focus backward to the next column button that isn't disabled
     */
    private void moveFocusBackward()
    {
        for (int i = 0, count = _buttons.size(); i < count; i++)
        {
            // Adding count between the two modulos wraps a step back from 0 to the last button. For
            // example, focus 0 of 3 checks 2, 1, 0.
            int buttonIndex = ((_focusIndex - i - 1) % count + count) % count;

            CPIconButton button = (CPIconButton)_buttons.get(buttonIndex);
            if (!button.isDisabled())
            {
                _focusIndex = buttonIndex;
                break;
            }
        }
    }

    private void unfocusCurrentItem()
    {
        if (_focusIndex >= 0 && _focusIndex < _buttons.size())
        {
            // Unfocus the current one we're focusing
            ((CPIconButton)_buttons.get(_focusIndex)).elementLostFocus();
        }
    }

    @Override
    public void elementGotFocus()
    {
        super.elementGotFocus();
        focusCurrentItem();
    }

    @Override
    public void elementLostFocus()
    {
        super.elementLostFocus();
        unfocusCurrentItem();
    }

    @Override
    public ArrayList getSupportedKeyCommands()
    {
        ArrayList result = super.getSupportedKeyCommands();
        // Left arrow key
        result.add(new CPKeyCommand(new CPKeyCombo(21), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo combo) {
                // Unfocus must run before the index moves, or elementLostFocus would reach the new
                // button instead of the old one.
                unfocusCurrentItem();
                moveFocusBackward();
                focusCurrentItem();
            }
        }));
        // Right arrow key
        result.add(new CPKeyCommand(new CPKeyCombo(22), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo combo) {
                unfocusCurrentItem();
                moveFocusForward();
                focusCurrentItem();
            }
        }));
        // Enter key
        result.add(new CPKeyCommand(new CPKeyCombo(66), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo combo) {
                enterKeyPressed();
            }
        }));
        return result;
    }

    public void enterKeyPressed()
    {
        // Enter acts only when a button holds focus; triggerClick runs the same handler as a tap,
        // which is clickPopupItem.
        if (_focusIndex >= 0 && _focusIndex < _buttons.size())
        {
            // Trigger the click for the item
            ((CPIconButton)_buttons.get(_focusIndex)).triggerClick();
        }
    }

    @Override
    protected void applyFocusStyling()
    {
        // don't highlight for the group
    }
}
