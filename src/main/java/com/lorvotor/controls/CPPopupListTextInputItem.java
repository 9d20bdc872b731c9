package com.lorvotor.controls;

/**
 * A CPPopupListItem which renders a text input
 */
public class CPPopupListTextInputItem extends CPPopupListItemBase
{
    /**
     * Creates a CPPopupListTextInputItem
     * @param contextId The context ID for the item
     * @param text The initial text
     * @param hintText The hint text
     * @param textChangeAction The handler for the text view text change event
     * @param tag An optional tag associated with the item
     * @param action The action to execute when the item is selected
     */
    public CPPopupListTextInputItem(String contextId, String text, String hintText, StringObjectBlock textChangeAction, Object tag, CancellableObjectBlock action)
    {
        // maxWidth and gotFocusAction are not set here; maxWidth starts at 0, which the cell
        // treats as no limit.
        super(contextId, tag, action);
        this.text = text;
        this.hintText = hintText;
        this.textChangeAction = textChangeAction;
    }

    @Override
    public String getCellIdentifier()
    {
        return "textinput";
    }

    @Override
    public void calculateSizeToFit(CPLabel label)
    {
        // The item is a square of the sizing guide height, and the label is not used.
        calculatedWidth = calculatedHeight = getCurrentTheme().getPopupListSizingGuide().getHeight();
    }

    @Override
    public CPPopupListViewCellBase createNewCell(String identifier)
    {
        return new CPPopupListTextInputCell(getContextId(), identifier);
    }

    @Override
    public boolean setIsSelected(boolean value)
    {
        // Deselecting while the text field is focused clears focus, which ends editing; the cell's
        // lost-focus handler then resets hasFocus.
        if (!value && hasFocus) {
            NativeUIUtility.utility().clearFocus();
        }
        super.setIsSelected(value);
        // This returns the requested value, not anything from the base call.
        return value;
    }

    @Override
    public boolean getIsSelected()
    {
        return super.getIsSelected();
    }

    /**
     * The maximum width for the text input view
     */
    public int maxWidth;

    /**
     * The text displayed in the text input
     */
    public String text;

    /**
     * The hint text for the text view
     */
    public String hintText;

    /**
     * An event handler for when the text in the text view gets focus
     */
    public ObjectBlock gotFocusAction;

    /**
     * An event handler for when the text in the text view gets edited
     */
    public StringObjectBlock textChangeAction;

    /**
     * Processes the enter key for the item
     */
    public void processEnterKey() {
        // Enter only ends editing by clearing focus; it does not run the item's action.
        if (hasFocus) {
            NativeUIUtility.utility().clearFocus();
        }
    }
}
