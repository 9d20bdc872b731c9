/*
 * Settings row that adds a themed button to the base cell's icon and title. A click runs the
 * action given at construction, and the button is hidden when that action is null. Subclasses can
 * change the button's sizing guide and style through the two getters the constructor reads.
 */
package com.lorvotor.controls;

public class EMSettingsButtonCell extends EMSettingsCellBase
{
    ExecutionBlock _buttonAction;
    CPIconLabelButton _button;

    /**
     * @param icon
     * @param title
     * @param buttonLabel
     * @param action
     * @param reuseIdentifier
     */
    public EMSettingsButtonCell(PathIcon icon, String title, String buttonLabel, ExecutionBlock action, String reuseIdentifier)
    {
        super(icon, title, reuseIdentifier);

        _buttonAction = action;

        _button = new CPIconLabelButton(this.getButtonSizingGuide(), this.getButtonStyle());
        _button.setText(buttonLabel);
        _button.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int arg1, int arg2)
            {
                buttonClicked();
            }
        });

        _button.setIsHidden(action == null);

        this.addView(_button);
    }

    protected String getButtonSizingGuide()
    {
        return CPTheme.buttonGuideStyleSmall;
    }

    protected CPIconButtonStyle getButtonStyle()
    {
        return CPIconButtonStyle.ACCENT;
    }

    protected void buttonClicked()
    {
        if (_buttonAction != null)
        {
            _buttonAction.invoke();
        }
    }

    @Override
    protected int textLabelAreaChanged(int left, int top, int rightBound, int bottomBound)
    {
        int space = ThemeManager.theme().getPadding10();

        // The button's size is computed first so that the calculated width and height read below
        // are current.
        _button.calculateSizeToFit();

        int buttonWidth = _button.getCalculatedWidth();
        int buttonHeight = _button.getCalculatedHeight();

        // Left edge of the button inside the label area; e.g. a right bound of 300 and a button 80
        // wide give 220.
        int calendarLeft = rightBound - buttonWidth;

        getContentContainer().measureView(_button, left + calendarLeft, (bottomBound / 2) - (buttonHeight / 2), buttonWidth, buttonHeight, 1.0d);

        // The title text must end one padding gap before the button; with the numbers above and a
        // padding of 10, this returns 210.
        return calendarLeft - space;
    }
}
