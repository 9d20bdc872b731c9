/*
 * Settings grid row showing an icon, a title and a switch at the right edge; flipping the switch
 * raises the same click as tapping the row, so the grid's delegate handles both the same way.
 */
package com.lorvotor.controls;

public class EMMainLevelSettingsCell extends CPGridViewItemIconCell
{
    CPSwitch _switch;
    public EMMainLevelSettingsCell(String sizingGuide)
    {
        super(sizingGuide, "mainLevel");
        _switch = new CPSwitch(new ExecutionBoolBlock()
        {
            @Override
            public void invoke(boolean parameter)
            {
                valChanged(parameter);
            }
        });
        getContentContainer().addView(_switch);
        setCornerRadius(0);
    }

    public void setMainLevelVisibility(boolean visibility)
    {
        // The view calls this when data is bound and after each click, so the switch mirrors the
        // stored visibility.
        _switch.setValue(visibility, false);
    }

    private void valChanged(boolean val)
    {
        // The new value is not used here; the click handler decides from stored state.
        triggerClick();
    }

    @Override
    protected void layoutCenterContentArea(int left, int width, int height, CPItemLayoutGuide itemGuide)
    {
        // The switch sits at the right edge, vertically centered.
        int switchWidth = _switch.getCalculatedWidth();
        int switchHeight = _switch.getCalculatedHeight();
        int switchSpacing = ThemeManager.theme().getPadding5();
        getContentContainer().measureView(_switch, left + width - switchWidth, height / 2 - switchHeight / 2, switchWidth, switchHeight, 1);
        // The base content gets the width left after the switch and spacing, e.g. width 300 with a
        // 50-wide switch and padding 5 leaves 245.
        super.layoutCenterContentArea(left, width - (switchWidth + switchSpacing), height, itemGuide);
    }
}
