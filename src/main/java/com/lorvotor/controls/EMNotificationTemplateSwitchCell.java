package com.lorvotor.controls;

/**
 * Cell which shows whether notifications for a specified group are turned on or off.
 */
public class EMNotificationTemplateSwitchCell extends CPGridViewItemCell
{
    CPSwitch _switch;
    ExecutionBoolBlock _switchBlock;
    String _groupId;
    
    /**
     * The title replaces "%@" in the localized text with the group's title.
     */
    public EMNotificationTemplateSwitchCell(String groupId, ExecutionBoolBlock block)
    {
        super(CPTheme.itemGuideStyleLarge, "templateSwitchCell");
        
        _groupId = groupId;
        _switchBlock = block;
        
        this.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getMediumFont());
        
        String title = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyMeAboutNotifications),
                "%@",
                EMNotificationManager.titleForGroup(_groupId));
        
        this.getTextLabel().setText(title);
        
        _switch = new CPSwitch(new ExecutionBoolBlock()
            {
                public void invoke(boolean value)
                {
                    valueChanged(value);
                }
            });
        
        this.addView(_switch);        
        
        setCornerRadius(0);
    }
    
    /**
     * Updates the value being displayed in the cell.
     * @param value new value of the switch.
     */
    public void updateValue(boolean value)
    {
        _switch.setValue(value, false);
    }
    
    protected void valueChanged(boolean value)
    {
        if (_switchBlock != null)
        {
            _switchBlock.invoke(value);
        }
    }
  
    /**
     * Called when the cell is clicked.
     * @param x x position.
     * @param y y position.
     */
    protected void handleClick(int x, int y)
    {
        super.handleClick(x, y);
        
        // A click anywhere toggles the switch and reports the new value. Changes made on the
        // switch itself arrive through valueChanged instead.
        updateValue(!_switch.getValue());
        
        if (_switchBlock != null)
        {
            _switchBlock.invoke(_switch.getValue());
        }
    }
    
    /**
     * Allows cell to layout a text label section of the cell.
     * @param x x position of the area.
     * @param y y position of the area.
     * @param width width of the area.
     * @param height height of the area.
     * @return integer value for text width.
     */
    protected int textLabelAreaChanged(int x, int y, int width, int height)
    {
        int padding = ThemeManager.theme().getPadding10();
        
        int iconSize = this.getSizingGuide().getButtonGuide().getIconSize();
        
        int switchWidth = _switch.getCalculatedWidth();
        
        int switchHeight = _switch.getCalculatedHeight();
        
        // place the switch at the right edge of the area
        int switchX = width - switchWidth;
        
        this.getContentContainer().measureView(_switch, x + switchX, (height/2) - (switchHeight/2), switchWidth, switchHeight, 1);
        
        // we need to reserve enough space for the switch
        switchX -= padding;
        
        return switchX;
    }
  
    /**
     * Indicates if the cell can be recycled.  As a general rule, any cell that has a text input
     * or some custom state logic would not be able to be recycled.
     * @return true if the cell can be recycled, otherwise false.
     */
    public boolean canBeRecycled()
    {
        // Never recycled, because the switch holds per-group state.
        return false;
    }
}
