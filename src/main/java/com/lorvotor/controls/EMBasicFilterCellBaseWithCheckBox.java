/*
 * Filter cell with one checkbox: checked means the list holds exactly one item from
 * createFilterItemMember, unchecked means it is empty. A click toggles the box, rebuilds the list,
 * relayouts and notifies listeners. When items are set from outside, filterItemsSet brings the
 * checkbox back in line.
 */
package com.lorvotor.controls;

public abstract class EMBasicFilterCellBaseWithCheckBox extends EMBasicFilterCellBase
{
    CPCheckBox _checkBox;

    public EMBasicFilterCellBaseWithCheckBox(ExecutionBlock updatedBlock)
    {
        super(updatedBlock);

        this._checkBox = new CPCheckBox(getSizingGuide().getButtonStyleName());
        this._checkBox.setIgnoreDisabledOpacity(true);
        this._checkBox.setCursor(CPCursors.CLICKABLE);
        this._checkBox.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                EMBasicFilterCellBaseWithCheckBox.this.checkBoxClicked();
            }
        });

        this.getContentContainer().addView(this._checkBox);

        this.setIconRestOpacity(ThemeManager.theme().getRestOpacity());

        this.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
        this.setBorderWidth(ThemeManager.theme().getBorderWidth1());

        // getFieldLabel is called during construction, so an override runs before the subclass's
        // own fields are initialized; the default label is "Field".
        this.getTextLabel().setText(getFieldLabel());
    }

    public void clear()
    {
        super.clear();
        // The base clear empties the list but leaves the box, so it is unchecked here; neither
        // step notifies listeners.
        this._checkBox.setChecked(CPCheckedState.NOT_CHECKED);
    }

    protected void filterItemsSet()
    {
        super.filterItemsSet();
        updateCheckBox();
    }

    public void checkBoxClicked()
    {
        // In radio-button mode clicks change nothing here.
        if (this.getIsRadioButton() == false)
        {
            this._checkBox.setChecked(this._checkBox.getState() == CPCheckedState.CHECKED ? CPCheckedState.NOT_CHECKED : CPCheckedState.CHECKED);
            updateFilterItems();
            notifyUpdated();
        }
    }

    private void updateCheckBox()
    {
        if (this.getFilterItems() != null && this.getFilterItems().size() > 0)
        {
            this._checkBox.setChecked(CPCheckedState.CHECKED);
        }
        else
        {
            this._checkBox.setChecked(CPCheckedState.NOT_CHECKED);
        }
    }

    public CPCheckedState getCheckBoxState()
    {
        return this._checkBox.getState();
    }

    public boolean setIsRadioButton(boolean newValue)
    {
        this._checkBox.isRadioButton = newValue;
        return newValue;
    }

    public boolean getIsRadioButton()
    {
        return this._checkBox.isRadioButton;
    }

    protected void layoutRightContentArea(int x, int y, CPItemLayoutGuide layoutGuide)
    {
        super.layoutRightContentArea(x, y, layoutGuide);

        this.layoutButton(this._checkBox, 0, false, false, x, y, layoutGuide);
    }


    public int getCalculatedHeight()
    {
        return getSizingGuide().getHeight();
    }

    public boolean canBeRecycled()
    {
        return false;
    }

    public void showBorder(boolean value)
    {
        if (value == true)
        {
            this.setBorderColor(ThemeManager.theme().getDividerColor().getNative());
            this.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        }
        else
        {
            this.setBorderWidth(0);
        }
    }

    private void updateFilterItems()
    {
        // The list is emptied in place, so it must already have been set, and it ends with at most
        // one item.
        this.getFilterItems().clear();

        if (this.getCheckBoxState() == CPCheckedState.CHECKED)
        {
            EMFilterItemBase item = createFilterItemMember();

            this.getFilterItems().add(item);
        }

        // The checkbox is derived again from the list, so box and items always agree; updated then
        // notifies and relayouts.
        updateCheckBox();
        updated();
    }

    protected abstract EMFilterItemBase createFilterItemMember();

    protected String getFieldLabel()
    {
        return "Field";
    }

    public int getNumberOfItemsInRightContentArea()
    {
        return 1;
    }

    public boolean getHasRightContent()
    {
        return true;
    }
}
