package com.lorvotor.controls;

// Initial checkbox item that helps describe that all inserted tasks will get dates matching the offsets & workweek parameters of the templates used.
public class SPEvoTaskTemplatesDateCell extends CPGridViewItemCheckBoxCell
{
    CPIconButton _infoButton;

    public SPEvoTaskTemplatesDateCell(String contextId, String reuseIdentifier, String columnIdentifier)
    {
        super(contextId, reuseIdentifier, columnIdentifier);

        CPOverflowLabel label = getTextLabel();
        label.setText(NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dates)));

        // Prefer selecting the entire cell.
        setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);

        // Checking the box does not also select the grid cell.
        setCheckedStateSelectsCell(false);

        // Special case.  Turn off corner rounding
        setCornerRadius(0);

        // Provide info button.
        CPItemLayoutGuide guide = getSizingGuide();

        _infoButton = new CPIconButton(getContextId(), guide.getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _infoButton.setIcon(EMIcons.icons().getInformationIcon());
        _infoButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.templateTaskDates), null);
        _infoButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                helpButtonClicked();
            }
        });
        getContentContainer().addView(_infoButton);
    }


    void helpButtonClicked()
    {
        // Show the tooltip as a helpTip for 5 seconds
        _infoButton.showTooltipForDuration(5);
    }


    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide guide)
    {
        // Make room for the info button on the right
        int offset = getCurrentTheme().getPadding5();

        int buttonSize = _infoButton.getCalculatedHeight();
        // For example, a width of 200, padding of 5 and button of 24 leave 171 for the label.
        int availableWidth = width - (offset + buttonSize);

        // Measure button on right in the content container
        CPView contentContainer = getContentContainer();
        // Right-aligned and vertically centered: with a height of 40 and a 24 button, the top is
        // at 8.
        contentContainer.measureView(_infoButton, x + width - buttonSize, (height / 2) - (buttonSize / 2), buttonSize, buttonSize, 1.0);
        super.layoutCenterContentArea(x, availableWidth, height, guide);
    }
}
