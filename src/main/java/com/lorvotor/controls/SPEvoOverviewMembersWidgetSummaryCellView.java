/*
 * Renders one member's task progress as a table cell: an overdue-count button, a read-only
 * progress slider, a completed/total count label, and, in the narrow layout only, an overdue
 * caption and a date-title label. The constructor creates and adds all five views once.
 * updateUIWithData then sets their values and visibility from a summary data item and reports
 * whether the row should be tall. layoutOtherContent positions the views afterwards and reads the
 * hidden flags that the update set, so it must run after the update. A click on the overdue button
 * hands the cell's current data to the block given at construction.
 */
package com.lorvotor.controls;

public class SPEvoOverviewMembersWidgetSummaryCellView extends SPEvoOverviewMembersWidgetCellViewBase {
    /**
     * overdueClickedBlock may be null, in which case overdue clicks do nothing; it is stored
     * before the button is wired so the handler never sees an unset field.
     */
    public SPEvoOverviewMembersWidgetSummaryCellView(String contextId, String identifier, ObjectBlock overdueClickedBlock)
    {
        super(contextId, identifier);

        _overdueClickedBlock = overdueClickedBlock;

        _overdueButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        // The click position is ignored; every click routes to overdueButtonClicked, which
        // forwards the whole data item rather than coordinates.
        _overdueButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                overdueButtonClicked();
            }
        });
        _overdueButton.setIcon(EMIcons.icons().getCalendarCrossIcon());
        _overdueButton.setColor(getCurrentTheme().getErrorColorTextOnly().getNative());
        _overdueButton.setIgnoreDisabledOpacity(true);
        getContentContainer().addView(_overdueButton);

        _sliderView = new CPProgressStepSlider(getContextId(), CPTheme.buttonGuideStyleSmall, null);
        // Disabled so the slider only displays percentComplete and cannot be dragged; its value is
        // set from data on each update.
        _sliderView.disable();
        _sliderView.setLabelPadding(0);
        _sliderView.setHideLabel(true);
        _sliderView.setSmallDraggingMode(true);
        getContentContainer().addView(_sliderView);

        _overdueLabel = new CPLabel(getContextId());
        _overdueLabel.setFont(getCurrentTheme().getFontSizeSubSecondary(), getCurrentTheme().getRegularFont());
        // The caption text is fixed here and never changed by updates; only its visibility and
        // position change in layout.
        _overdueLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.overdue));
        getContentContainer().addView(_overdueLabel);

        _dateLabel = new CPLabel(getContextId());
        _dateLabel.setFont(getCurrentTheme().getFontSizeSubSecondary(), getCurrentTheme().getRegularFont());
        getContentContainer().addView(_dateLabel);

        _countLabel = new CPLabel(getContextId());
        _countLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
        _countLabel.setFont(getCurrentTheme().getFontSizeSecondary(), getCurrentTheme().getRegularFont());
        getContentContainer().addView(_countLabel);

    }

    ObjectBlock _overdueClickedBlock;
    CPIconLabelButton _overdueButton;
    CPProgressStepSlider _sliderView;

    CPLabel _overdueLabel;
    CPLabel _dateLabel;
    CPLabel _countLabel;

    private void overdueButtonClicked() {
        if (_overdueClickedBlock != null) {
            _overdueClickedBlock.invoke(getData());
        }
    }

    @Override
    protected boolean updateUIWithData(int index, SPEvoOverviewMemberWidgetData data) {
        // Assumes every data item given to this cell is summary data; any other subtype makes the
        // cast throw ClassCastException.
        SPEvoOverviewMemberWidgetSummaryData summaryData = (SPEvoOverviewMemberWidgetSummaryData)data;

        _sliderView.setValue(summaryData.getPercentComplete());

        // The date label always gets a trailing colon and space, so a title of "Due" shows as
        // "Due: ".
        _dateLabel.setText(summaryData.getDateTitle() + ": ");

        // While loading, the spinner runs and the slider and count are hidden whatever the counts
        // say; otherwise they are hidden only when the total is zero, and the spinner is stopped
        // in both branches.
        if (data.getIsLoading()) {
            startProgress();
            _sliderView.setIsHidden(true);
            _countLabel.setIsHidden(true);
        }
        else {
            if (summaryData.getTaskTotalCount() == 0) {
                _sliderView.setIsHidden(true);
                _countLabel.setIsHidden(true);

                stopProgress();
            }
            else {
                _sliderView.setIsHidden(false);
                _countLabel.setIsHidden(false);

                stopProgress();
            }
        }

        // Set even when hidden, so the text is current when the label reappears; 3 completed of 8
        // shows "3/8".
        _countLabel.setText(Integer.toString(summaryData.getCompletedTaskCount()) + "/" + Integer.toString(summaryData.getTaskTotalCount()));

        // The button shows only when the data supports overdue display and the count is nonzero,
        // with the count as its text, for example "2"; every other case hides it.
        if (summaryData.getSupportsShowingOverdue() && (summaryData.getOverdueCount() != 0)) {
            _overdueButton.setIsHidden(summaryData.getOverdueCount() == 0);
            _overdueButton.setText(Integer.toString(summaryData.getOverdueCount()));
        }
        else {
            _overdueButton.setIsHidden(true);
        }

        triggerSizeChanged();

        // The row is tall when the slider is visible or data is loading; a finished item with zero
        // total tasks gives a short row.
        boolean shouldBeTall = !_sliderView.getIsHidden() || data.getIsLoading();
        return shouldBeTall;
    }


    public int resolveEdgePadding()
    {
        return getCurrentTheme().getDisplayAreaPadding();
    }

    private int resolveSliderInset()
    {
        return _sliderView.getHInset();
    }

    /**
     * Slider width is a densified base of 70 (narrow) or 100 (wide) plus the slider's horizontal
     * inset on both sides.
     */
    private int resolveSliderWidth(boolean narrow)
    {
        return narrow ? NativeUIUtility.utility().densify(70) + resolveSliderInset() * 2 :
                NativeUIUtility.utility().densify(100) +  resolveSliderInset() * 2;
    }

    /**
     * Right-aligns the slider: with x 0, width 400, base 100 at density 1, inset 4 and edge
     * padding 16, width is 108 and the result is 400 - (108 + 16 - 4) = 280, so the right edge
     * sits at 388, edge padding minus inset from the cell's right side.
     */
    public int resolveSliderX(int x, int width, boolean narrow)
    {
        return x + width - (resolveSliderWidth(narrow) + resolveEdgePadding() - resolveSliderInset());
    }

    /**
     * In the wide layout the overdue button is placed this densified distance to the left of the
     * slider's x.
     */
    public int resolveOverdueXOffset()
    {
        return NativeUIUtility.utility().densify(100);
    }
    @Override
    protected void layoutOtherContent(int x, int y, int width, int height, boolean narrow) {
        int edgePadding = resolveEdgePadding();
        int sliderWidth = resolveSliderWidth(narrow);
        int sliderX = resolveSliderX(x, width, narrow);
        int sliderHeight = _sliderView.getCalculatedHeight();

        // Size-to-fit must run before the calculated width and height are read, or stale sizes
        // would be used.
        _overdueButton.calculateSizeToFit();
        int overdueButtonWidth = _overdueButton.getCalculatedWidth();
        int overdueButtonHeight = _overdueButton.getCalculatedHeight();
        // The button is shifted left by its inset plus icon padding so the icon itself, not the
        // button frame, lines up with the target x.
        int overdueButtonOffset = _overdueButton.getHInset() + _overdueButton.getIconEdgePadding();

        // Narrow rows stack the overdue caption above the button on the left, and the date and
        // count above the slider on the right.
        if (narrow) {
            int padding5 = getCurrentTheme().getPadding5();

            if (_overdueButton.getIsHidden()) {
                _overdueLabel.setIsHidden(true);
            }
            else {
                _overdueLabel.setIsHidden(false);
                _overdueLabel.calculateSizeToFit();
                int overdueLabelWidth = _overdueLabel.getCalculatedWidth();
                int overdueLabelHeight = _overdueLabel.getCalculatedHeight();
                // Vertically centres the caption-and-button block on the cell's midline; the
                // button is then placed padding5 above the caption's bottom, so the two overlap
                // slightly.
                int blockY = y + (height / 2) - (overdueLabelHeight + overdueButtonHeight - padding5 * 2) / 2;

                // The caption is drawn at the theme's disabled opacity to dim it, while the button
                // stays fully opaque.
                measureView(_overdueLabel, edgePadding, blockY, overdueLabelWidth, overdueLabelHeight, getCurrentTheme().getDisabledOpacity());
                measureView(_overdueButton, edgePadding - overdueButtonOffset, blockY + (overdueLabelHeight - padding5), overdueButtonWidth, overdueButtonHeight, 1.0);
            }

            // The date label follows the slider's visibility, so a loading or zero-total row shows
            // neither.
            if (_sliderView.getIsHidden())
            {
                _dateLabel.setIsHidden(true);
            }
            else
            {
                _dateLabel.setIsHidden(false);

                _countLabel.calculateSizeToFit();
                int countLabelWidth = _countLabel.getCalculatedWidth();
                int countLabelHeight = _countLabel.getCalculatedHeight();
                int blockY = y + (height / 2) - (countLabelHeight + sliderHeight - padding5 * 2) / 2;

                _dateLabel.calculateSizeToFit();
                int dateLabelWidth = _dateLabel.getCalculatedWidth();
                int dateLabelHeight = _dateLabel.getCalculatedHeight();

                // The count label's right edge sits edge padding inside the slider's right edge.
                int countX = sliderX + sliderWidth  - resolveEdgePadding() - countLabelWidth;

                getContentContainer().measureView(_countLabel, countX, blockY, countLabelWidth, countLabelHeight, 1.0);
                // The date label sits padding3 to the left of the count and is centred on the
                // count's height.
                getContentContainer().measureView(_dateLabel, countX - (dateLabelWidth + getCurrentTheme().getPadding3()), blockY + (countLabelHeight / 2) - (dateLabelHeight / 2), dateLabelWidth, dateLabelHeight, getCurrentTheme().getDisabledOpacity());
                // The slider goes under the count, raised by padding5 so the two read as one
                // block.
                getContentContainer().measureView(_sliderView, sliderX, blockY + (countLabelHeight - padding5), sliderWidth, sliderHeight, 1.0);
            }
        }
        else {
            // Wide rows never show the caption or date; the count sits left of the slider in the
            // same horizontal span.
            _dateLabel.setIsHidden(true);
            _overdueLabel.setIsHidden(true);

            if (!_sliderView.getIsHidden()) {
                _countLabel.calculateSizeToFit();
                int countLabelWidth = _countLabel.getCalculatedWidth();
                int countLabelHeight = _countLabel.getCalculatedHeight();

                getContentContainer().measureView(_countLabel, sliderX, y + (height / 2) - (countLabelHeight / 2), countLabelWidth, countLabelHeight, 1.0);
                // The slider starts after the count and shrinks by the count's width, so count
                // plus slider fill exactly sliderWidth.
                getContentContainer().measureView(_sliderView, sliderX + countLabelWidth, y + (height / 2) - (sliderHeight / 2), sliderWidth - countLabelWidth, sliderHeight, 1.0);
            }

            if (!_overdueButton.getIsHidden()) {
                // The button stays a fixed distance left of the slider even when the slider is
                // hidden.
                int buttonX = sliderX - resolveOverdueXOffset();
                getContentContainer().measureView(_overdueButton, buttonX - overdueButtonOffset, y + (height / 2) - (overdueButtonHeight / 2), overdueButtonWidth, overdueButtonHeight, 1.0);
            }
        }
    }

}
