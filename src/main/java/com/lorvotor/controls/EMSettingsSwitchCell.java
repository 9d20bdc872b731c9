/*
 * Settings row with a switch on the right and an optional edit icon. Flipping the switch passes
 * the new value to the caller's bool block. Tapping the row runs the caller's cell action and,
 * once setCellClickChangesSwitchValue turns it on, also flips the switch. The edit icon shows only
 * when a cell action exists. The second constructor also stores a context id in the inherited
 * _contextId field.
 */
package com.lorvotor.controls;

public class EMSettingsSwitchCell extends EMSettingsCellBase
{
    CPSwitch _switch;
    PathIconView _editIcon;
    ExecutionBoolBlock _valueChanged;
    ExecutionBlock _cellClicked;
    /**
     * Defaults to false, so a row tap leaves the switch alone until the setter enables toggling.
     */
    boolean _cellClickChangesSwitchValue;

    /**
     * @param icon
     * @param title
     * @param enabled
     * @param valueChanged
     * @param cellAction
     * @param reuseIdentifier
     */
    public EMSettingsSwitchCell(PathIcon icon, String title, boolean enabled, ExecutionBoolBlock valueChanged, ExecutionBlock cellAction, String reuseIdentifier)
    {
        super(icon, title, reuseIdentifier);

        _valueChanged = valueChanged;
        _cellClicked = cellAction;

        _switch = new CPSwitch(new ExecutionBoolBlock()
        {
            @Override
            public void invoke(boolean value)
            {
                valueChanged(value);
            }
        });

        _switch.setValue(enabled, false);
        this.addView(_switch);

        _editIcon = new PathIconView();
        _editIcon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
        _editIcon.setIcon(EMIcons.icons().getEditIcon());
        _editIcon.setIsHidden(cellAction == null);
        this.addView(_editIcon);
    }

    public EMSettingsSwitchCell(String contextId, PathIcon icon, String title, boolean enabled, ExecutionBoolBlock valueChanged, ExecutionBlock cellAction, String reuseIdentifier)
    {
        this(icon, title, enabled, valueChanged, cellAction, reuseIdentifier);
        _contextId = contextId;
    }

    private void valueChanged(boolean value)
    {
        if (_valueChanged != null)
        {
            _valueChanged.invoke(value);
        }
    }

    @Override
    protected void handleClick(int x, int y)
    {
        // Base click handling runs first, then the cell action, then the optional toggle.
        super.handleClick(x, y);

        if (_cellClicked != null)
        {
            _cellClicked.invoke();
        }

        if (_cellClickChangesSwitchValue)
        {
            _switch.setValue(!_switch.getValue(), true, true);
        }
    }

    public boolean setCellClickChangesSwitchValue(boolean value)
    {
        _cellClickChangesSwitchValue = value;
        // Returns the same value it was given.
        return value;
    }

    public boolean getSwitchValue()
    {
        return _switch.getValue();
    }

    @Override
    protected int textLabelAreaChanged(int left, int top, int rightBound, int bottomBound)
    {
        int space = ThemeManager.theme().getPadding10();

        int boxWidth = this.getSizingGuide().getButtonGuide().getIconSize();

        int switchWidth = _switch.getCalculatedWidth();
        int switchHeight = _switch.getCalculatedHeight();

        int switchLeft = rightBound - switchWidth;

        // The switch is right-aligned in the label area and centered vertically on half the bottom
        // bound.
        getContentContainer().measureView(_switch, left + switchLeft, (bottomBound / 2) - (switchHeight / 2), switchWidth, switchHeight, 1.0d);

        // The title stops one icon size plus a padding gap before the switch; e.g. switch left
        // 240, icon 24 and padding 10 give 206.
        return switchLeft - (boxWidth + space);
    }
}
