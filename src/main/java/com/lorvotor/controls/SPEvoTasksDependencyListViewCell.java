/*
 * Shows one task dependency as a grid cell: a check icon when the dependency is complete, its name
 * as the text label, and a delete button only when a delete action is supplied. The constructor
 * builds the icon and button once. dataSet refreshes text, icon visibility and opacity each time
 * data is assigned, and the layout overrides reserve space for whichever of the two views is
 * visible. Clicking the delete button passes the cell's current EMTaskDependency to the delete
 * action.
 */
package com.lorvotor.controls;

public class SPEvoTasksDependencyListViewCell extends CPGridViewItemCell
{
    /**
     * deleteAction may be null; the button is then created but hidden, and the right-content
     * methods below skip it.
     */
    public SPEvoTasksDependencyListViewCell(String identifier, String group, ObjectBlock deleteAction)
    {
        super(identifier, group);

        _icon = new PathIconView();
        _icon.setIcon(EMIcons.icons().getTaskscheckIcon());
        _icon.outlineOnly = false;

        this.getContentContainer().addView(_icon);

        _deleteAction = deleteAction;

        _deleteButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _deleteButton.setIcon(EMIcons.icons().getCloseIcon());
        // The hidden flag set here is what getHasRightContent, getNumberOfItemsInRightContentArea
        // and layoutRightContentArea read to decide whether the button takes space.
        _deleteButton.setIsHidden(deleteAction == null);

        _deleteButton.addClickHandler(new PointExecutionBlock()
            {
                public void invoke(int x, int y)
                {
                    onDeleteClicked();
                }
            });

        this.getContentContainer().addView(_deleteButton);

        this.setCursor(CPCursors.DEFAULT);
        CPTheme theme = ThemeManager.theme();
        theme.applyLevel1Shadow(this.getShadowView());
    }

    private void onDeleteClicked()
    {
        // The cell's data must be an EMTaskDependency, since the cast fails otherwise; the action
        // receives the dependency itself, not its identifier.
        EMTaskDependency data = (EMTaskDependency)this.getData();
        _deleteAction.invoke(data);
    }

    @Override
    public boolean getHasRightContent()
    {
        // Right content exists when the base class has some or the delete button is visible.
        return  super.getHasRightContent() || !_deleteButton.getIsHidden();
    }

    @Override
    public int getNumberOfItemsInRightContentArea()
    {
        // For example, if the base reports 1 item and the button is visible, the count becomes 2.
        int retVal = super.getNumberOfItemsInRightContentArea();

        if (!_deleteButton.getIsHidden())
        {
            retVal++;
        }

        return retVal;
    }

    @Override
    protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide layoutGuide)
    {
        if (!_deleteButton.getIsHidden())
        {
            // The button takes slot 0, and rightArea grows by the button guide size only when
            // layoutButton reports it placed, so the base content is laid out past it.
            if (this.layoutButton(_deleteButton, 0, false, false, contentIndex, rightArea, layoutGuide))
            {
                rightArea = rightArea + layoutGuide.getButtonGuide().getSize();
            }
        }

        super.layoutRightContentArea(contentIndex, rightArea, layoutGuide);
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();

        EMTaskDependency data = (EMTaskDependency)this.getData();
        this.getTextLabel().setText(data.getName());

        // Incomplete dependencies hide the check icon, which lets layoutCenterContentArea give the
        // label the full width.
        _icon.setIsHidden(!data.getIsComplete());

        CPTheme theme = ThemeManager.theme();
        // Completed dependencies are dimmed with the theme's disabled opacity; others use the
        // normal rest opacity.
        this.setRestOpacity(data.getIsComplete() ? theme.getDisabledOpacity() : theme.getRestOpacity());
    }

    @Override
    protected boolean getSupportsShadow()
    {
        return true;
    }

    @Override
    protected boolean getSupportsHighlightBackgroundView()
    {
        return false;
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide)
    {
        // The icon is vertically centred and the label is shifted past it: with height 40, icon
        // size 16 and padding 8, the icon top is 12, and x grows and width shrinks by 24.
        if (!_icon.getIsHidden())
        {
            int iconSize = this.getSizingGuide().getButtonGuide().getIconSize();
            this.getContentContainer().measureView(_icon, x, (height / 2) - (iconSize / 2),
                iconSize, iconSize, this.resolveOpacity(this.getIconRestOpacity(), this.getSupportsInteractionOpacity()));

            x += (iconSize + this.getSizingGuide().getButtonGuide().getIconLabelPadding());
            width -= (iconSize + this.getSizingGuide().getButtonGuide().getIconLabelPadding());
        }

        super.layoutCenterContentArea(x, width, height, layoutGuide);
    }

    @Override
    public boolean getHasCenterContentArea()
    {
        return true;
    }

    PathIconView _icon;

    ObjectBlock _deleteAction;

    CPIconButton _deleteButton;

    @Override
    public boolean getSupportsInteractionOpacity()
    {
        return false;
    }
}
