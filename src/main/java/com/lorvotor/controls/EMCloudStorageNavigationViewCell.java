/*
 * Adds a chevron button on the right side of a cloud navigation cell. Pressing the chevron
 * triggers the cell's own click, and the chevron's hover and pressed look follows the cell's
 * state.
 */
package com.lorvotor.controls;

public class EMCloudStorageNavigationViewCell extends EMCloudNavigationViewCell {

    CPIconButton _navigateButton;

    public EMCloudStorageNavigationViewCell(String identifier) {
        super(identifier);

        this._navigateButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        this._navigateButton.setIcon(UIPathIcons.icons().getChevronRightIcon());
        this._navigateButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                triggerClick();
            }
        });

        this.addView(this._navigateButton);
    }

    @Override
    public int getNumberOfItemsInRightContentArea() {
        // The chevron takes one slot more than the base class counts.
        return super.getNumberOfItemsInRightContentArea() + 1;
    }

    @Override
    protected void updateInteractionStates(boolean isHover, boolean isMouseDown)
    {
        super.updateInteractionStates(isHover, isMouseDown);
        this.ensureInteractionState();
    }

    private void ensureInteractionState()
    {
        // Hover is cleared when the check box is hovered, or when the cell is checked and the
        // chevron itself is not hovered; otherwise the chevron mirrors the cell's hover and
        // mouse-down state.
        if (this.getCheckBox().getIsInHoverState() || (this.getCheckBoxState() == CPCheckedState.CHECKED && !this._navigateButton.getIsInHoverState()))
        {
            this._navigateButton.clearHover();
        }
        else
        {
            this._navigateButton.forceInteractionState(this.getIsInHoverState(), this.getIsInMouseDownState());
        }
    }

    @Override
    protected void layoutRightContentArea(int start, int width,
            CPItemLayoutGuide layoutGuide)
    {
        // The chevron is laid out at index 0 before the base class lays out its own right-side
        // content.
        this.layoutButton(this._navigateButton, 0, true, true, start, width, layoutGuide);

        super.layoutRightContentArea(start, width, layoutGuide);
    }

    @Override
    protected int getCheckBoxLayoutIndex()
    {
        // Index 1 keeps the check box off slot 0, which the chevron uses.
        return 1;
    }

    @Override
    public boolean getHasRightContent()
    {
        // we have the drill in button on the right side
        return true;
    }
}
