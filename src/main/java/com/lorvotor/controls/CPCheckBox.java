package com.lorvotor.controls;

/**
 * Button that acts as control with checkbox behaviour.
 */
public class CPCheckBox extends CPIconLabelButton
{
    CPCheckedState _checkedState;
    PathIconView _checkedIconView;
    private PathIcon _customCheckedIcon;
    private PathIcon _customUncheckedIcon;
    private boolean _triggerSizeChangeWhenCheckStateChanges;
    /**
     * Chooses the default icon set. Custom icons take precedence.
     */
    public boolean isRadioButton = false;

    /**
     * Creates an instance of CPCheckBox
     * @param sizingGuide the button sizing guide of the checkbox.
     */
    public CPCheckBox(String sizingGuide)
    {
        super(sizingGuide, CPIconButtonStyle.STANDARD);
    }

    /**
     * Creates an instance of CPCheckBox with a isCheckedChangedBlock
     * @param sizingGuide the button sizing guide of the checkbox.
     * @param isCheckedChangedBlock the block that will be called with the new value for whether the check box is checked
     */
    public CPCheckBox(String sizingGuide, ExecutionBoolBlock isCheckedChangedBlock)
    {
        this(sizingGuide);
        this._isCheckedChangedBlock = isCheckedChangedBlock;
    }

    public CPCheckBox(String contextId, String sizingGuide)
    {
        this(contextId, sizingGuide, null);
    }

    public CPCheckBox(String contextId, String sizingGuide, ExecutionBoolBlock isCheckedChangedBlock)
    {
        this(sizingGuide, isCheckedChangedBlock);
        _contextId = contextId;
    }

    @Override
    public void setup()
    {
        super.setup();
        // A size change fires on state changes by default.
        this.setTriggerSizeChangeWhenCheckStateChanges(true);
        this._checkedIconView = new PathIconView();
        this._checkedIconView.outlineOnly = false;
        this.addView(this._checkedIconView);
    }
    
    @Override
    protected void applyButtonStyling()
    {
        super.applyButtonStyling();
        // Runs after base styling, so the rest opacity of 1.0 wins.
        this.setRestOpacity(1.0);
    }
    
    /**
     * @param value The custom icon to use for the checked state of the CPCheckBox
     */
    public PathIcon setCustomCheckedIcon(PathIcon value)
    {
        this._customCheckedIcon = value;
        return value;
    }
    public PathIcon getCustomCheckedIcon()
    {
        return this._customCheckedIcon;
    }
    /**
     * @param value The custom icon to use for the unchecked state of the CPCheckBox
     */
    public PathIcon setCustomUncheckedIcon(PathIcon value)
    {
        this._customUncheckedIcon = value;
        return value;
    }
    public PathIcon getCustomUncheckedIcon()
    {
        return this._customUncheckedIcon;
    }

    /**
     * Takes a state object and returns a string representing the checked state.
     * Returns 'Checked', 'NotChecked', or 'NotSet' based on whether the CPCheckBox state is Checked, NotChecked, or NotSet respectively.
     * @param state the state object
     * @return a string representing the state
     */
    public static String resolveCheckedStateString(CPCheckedState state)
    {
        // null and NOT_SET both give "NotSet".
        return state == CPCheckedState.CHECKED ? "Checked" : (state == CPCheckedState.NOT_CHECKED ? "NotChecked" : "NotSet");
    }
    
    protected PathIcon resolveCheckedIcon()
    {
        if (this.getCustomCheckedIcon() != null)
            return this.getCustomCheckedIcon();
        
        return this.isRadioButton ? UIPathIcons.icons().getCheckedIcon() : UIPathIcons.icons().getSelectedIcon();
    }
    protected PathIcon resolveUncheckedIcon()
    {
        if (this.getCustomUncheckedIcon() != null)
            return this.getCustomUncheckedIcon();
        
        return this.isRadioButton ? UIPathIcons.icons().getUncheckedIcon() : UIPathIcons.icons().getUnselectedIcon();
    }

    /**
     * Get the CPCheckedState for the checkbox. The possible CPCheckedState values are CHECKED, NOT_CHECKED and NOT_SET
     * @return the CPCheckedState value for the checkbox
     */
    public CPCheckedState getState()
    {
        return this._checkedState;
    }

    /**
     * Set the value of the CPCheckedState value for the checkbox. The CPCheckedState values are CHECKED, NOT_CHECKED, and NOT_SET.
     * If the value of triggerSizeChangeWhenCheckStateChanges is true, setting the state will cause a sizeChanged event to fire on the CPCheckBox.
     * @param newState the new state for the CPCheckBox
     */
    public void setChecked(CPCheckedState newState)
    {
        this._checkedState = newState;
        this.ensureState(this._checkedState);
    }

    /**
     * The parameter is not read. Icons are resolved from the current settings, so custom icons set
     * later apply only on the next state change.
     */
    protected void ensureState(CPCheckedState state)
    {
        this._checkedIconView.setIcon(this.resolveCheckedIcon());
        this.setIcon(this.resolveUncheckedIcon());
        this.update();
        if (this.getTriggerSizeChangeWhenCheckStateChanges())
        {
            this.triggerSizeChanged();
        }
    }

    /**
     * The colour of the checked icon.
     */
    public void setCheckedIconColor(CPThemeColorSet color)
    {
        this._checkedIconView.setIconColor(color.getNative());
        this._checkedIconView.render(false);
    }

    @Override
    public void update()
    {
        super.update();
        this._checkedIconView.render(false);
    }

    /**
     * When CHECKED, the base icon is drawn at double size and alpha 0 while the checked icon fills
     * the frame. Otherwise the checked icon shrinks to 10% at the center with alpha 0.
     */
    @Override
    protected void measureIcon(int iconFrameX, int iconFrameY, int iconFrameWidth, int iconFrameHeight, double alpha)
    {
        int centerX = iconFrameX + iconFrameWidth / 2;
        int centerY = iconFrameY + iconFrameHeight / 2;
        if (this._checkedState == CPCheckedState.CHECKED)
        {
            // Example: a 24 frame gives a 48x48 base icon centered on the same point.
            int extendedWidth = (int)(iconFrameWidth * 2.0);
            int extendedHeight = (int)(iconFrameHeight * 2.0);
            super.measureIcon(centerX - extendedWidth / 2, centerY - extendedHeight / 2, extendedWidth, extendedHeight, 0.0);
        }
        else
        {
            // The int cast truncates. Example: 24 * 0.1 = 2.4 becomes 2.
            int uncheckedWidth = (int)(iconFrameWidth * 0.1);
            int uncheckedHeight = (int)(iconFrameHeight * 0.1);
            super.measureIcon(iconFrameX, iconFrameY, iconFrameWidth, iconFrameHeight, alpha);
            this.measureView(this._checkedIconView, centerX - uncheckedWidth / 2, centerY - uncheckedHeight / 2, uncheckedWidth, uncheckedHeight, 0.0);
            return;
        }
        this.measureView(this._checkedIconView, iconFrameX, iconFrameY, iconFrameWidth, iconFrameHeight, alpha);
    }

    /**
     * Set whether a sizeChange event should be triggered on check state changes.
     * @param value true for sizeChange to fire, otherwise false
     */
    public boolean setTriggerSizeChangeWhenCheckStateChanges(boolean value)
    {
        this._triggerSizeChangeWhenCheckStateChanges = value;
        return value;
    }

    /**
     * Returns whether a sizeChange event is triggered on check state changes.
     */
    public boolean getTriggerSizeChangeWhenCheckStateChanges()
    {
        return this._triggerSizeChangeWhenCheckStateChanges;
    }

    ExecutionBoolBlock _isCheckedChangedBlock;
    @Override
    protected void handleClick(int tapPointX, int tapPointY)
    {
        super.handleClick(tapPointX, tapPointY);
        // A click toggles the state only when a change block is set.
        if (this._isCheckedChangedBlock != null)
        {
            // Only CHECKED goes to NOT_CHECKED. NOT_SET and null both become CHECKED.
            this.setChecked(this.getState() == CPCheckedState.CHECKED ? CPCheckedState.NOT_CHECKED : CPCheckedState.CHECKED);
            this._isCheckedChangedBlock.invoke(this._checkedState == CPCheckedState.CHECKED);
        }
    }
}
