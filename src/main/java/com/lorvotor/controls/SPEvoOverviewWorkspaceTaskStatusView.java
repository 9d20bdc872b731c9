/*
 * Grid cell that shows a task aggregate's progress as a square chart with a centred percentage, a
 * "completed" caption and an n-of-n count, plus blocked and overdue buttons along the bottom.
 * dataSet reads the cell data, which must be an SPEvoOverviewTasksAggregate, and shows nothing
 * when the task total is zero. Otherwise it fills the labels and passes the aggregate to the chart
 * and the buttons. Clicks on the chart and on the buttons call the aggregate to show team tasks or
 * the blocked or overdue filter. sizeChanged puts the buttons at the bottom and centres the chart
 * and its text in the height left above them.
 */
package com.lorvotor.controls;

public class SPEvoOverviewWorkspaceTaskStatusView extends CPGridViewCellBase {

    SPEvoOverviewTasksAggregateChartView _chart;
    SPEvoTaskAggregateStatusButton _blockedButton;
    SPEvoTaskAggregateStatusButton _overdueButton;
    /**
     * Side of the square chart, 135 scaled for screen density; the text block is centred inside
     * it.
     */
    int _progressSize = NativeUIUtility.utility().densify(135);

    CPLabel _percentageLabel = new CPLabel();
    CPLabel _percentSignLabel;
    CPLabel _completedLabel;
    CPLabel _nOFnLabel;
    
    /**
     * All progress views start hidden until dataSet finds at least one task.
     */
    public SPEvoOverviewWorkspaceTaskStatusView(String identifier) {
        super(identifier);
        
        // 17 = centered gravity
        _percentageLabel.setGravity(17);
        _percentageLabel.setFont(ThemeManager.theme().getFontSizeH1(), ThemeManager.theme().getBoldFont());
        this.addView(_percentageLabel);
        
        _percentSignLabel = new CPLabel();
        _percentSignLabel.setGravity(17);
        _percentSignLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        _percentSignLabel.setText("%");
        this.addView(_percentSignLabel);
        
        _completedLabel = new CPLabel();
        _completedLabel.setGravity(17);
        _completedLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        _completedLabel.setText(NativeEMLocalizeUtil.localize( EMLocalizationKeys.completed ).toUpperCase());
        this.addView(_completedLabel);
    
        _nOFnLabel = new CPLabel();
        _nOFnLabel.setGravity(17);
        _nOFnLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        this.addView(_nOFnLabel);
      
        _chart = new SPEvoOverviewTasksAggregateChartView(false, 0.9);
        _chart.addClickHandler(new PointExecutionBlock() {

            @Override
            public void invoke(int x, int y) {
                chartClicked();
            }});
        this.addView(_chart);

        _blockedButton = createButton(SPEvoTaskAggregateStatusButton.statusTypeBlocked);
        _blockedButton.addClickHandler(new PointExecutionBlock() {

            @Override
            public void invoke(int x, int y) {
                blockedClicked();
            }});

        _overdueButton = createButton(SPEvoTaskAggregateStatusButton.statusTypeOverdue);
        _overdueButton.addClickHandler(new PointExecutionBlock() {

            @Override
            public void invoke(int x, int y) {
                overdueClicked();
            }});

        this.setProgressVisible(false);
    }

    private void chartClicked() {
        // getData must hold an SPEvoOverviewTasksAggregate, or the cast fails; the same holds for
        // the blocked and overdue handlers.
        SPEvoOverviewTasksAggregate aggregate = (SPEvoOverviewTasksAggregate)getData();
        aggregate.showTeamTasks();
    }
    
    private void blockedClicked() {
        SPEvoOverviewTasksAggregate aggregate = (SPEvoOverviewTasksAggregate)getData();
        aggregate.showBlockedFilter();
    }
    
    private void overdueClicked() {
        SPEvoOverviewTasksAggregate aggregate = (SPEvoOverviewTasksAggregate)getData();
        aggregate.showOverdueFilter();
    }

    /**
     * Creates the button and adds it to this view; both buttons share the medium guide style,
     * accent style and number-in-title display.
     */
    private SPEvoTaskAggregateStatusButton createButton(String statusType) {
        SPEvoTaskAggregateStatusButton button = new SPEvoTaskAggregateStatusButton(statusType, CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);
        button.setShowTitleWithNumber(true);
        this.addView(button);

        return button;
    }

    @Override
    protected void dataSet() {
        super.dataSet();
        SPEvoOverviewTasksAggregate aggregate = (SPEvoOverviewTasksAggregate)getData();
        // A zero total hides every progress view, which also keeps the percentage division below
        // from dividing by zero.
        if(aggregate.getTaskTotal() == 0) {
            this.setProgressVisible(false);
        } else {
            this.setProgressVisible(true);

            // Example: 3 of 8 tasks completed gives 37.5, which is shown with zero decimal places.
            double progress = ((double)aggregate.getCompletedTotal() / (double)aggregate.getTaskTotal()) * 100;

            _percentageLabel.setText(NativeStringUtility.convertNumberToStringWithFormat(progress, 0));
            // The n-of-n text is filled with the completed count first and the total second.
            _nOFnLabel.setText(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize( EMLocalizationKeys.nOfN ), Long.toString(aggregate.getCompletedTotal()), Long.toString(aggregate.getTaskTotal())));

            _chart.setData(aggregate);

            _blockedButton.setAggreate(aggregate);
            _overdueButton.setAggreate(aggregate);
        }
    }

    /**
     * Shows or hides all seven progress views together.
     */
    private void setProgressVisible(boolean isVisible) {
        _blockedButton.setIsHidden(!isVisible);
        _overdueButton.setIsHidden(!isVisible);
        _chart.setIsHidden(!isVisible);
        _percentageLabel.setIsHidden(!isVisible);
        _percentSignLabel.setIsHidden(!isVisible);
        _completedLabel.setIsHidden(!isVisible);
        _nOFnLabel.setIsHidden(!isVisible);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        int activeHeight = height;
        if(!_overdueButton.getIsHidden() || !_blockedButton.getIsHidden()) {
            int padding = ThemeManager.theme().getPadding10();

            _overdueButton.calculateSizeToFit();
            _blockedButton.calculateSizeToFit();
            int buttonHeight = _overdueButton.getCalculatedHeight();
            // Both buttons get the wider of the two widths and the overdue button's height, so the
            // pair lines up.
            int buttonWidth = Math.max(_overdueButton.getCalculatedWidth(), _blockedButton.getCalculatedWidth());
            int y = height - padding - buttonHeight;
            if(!_overdueButton.getIsHidden() && !_blockedButton.getIsHidden()) {
                int hPadding = ThemeManager.theme().getPadding5();
                // Centres the pair and the gap between them. Example: width 300, buttonWidth 100,
                // hPadding 5 gives startX = 150 - 102 = 48, so blocked sits at 48 and overdue at
                // 153.
                int startX = width / 2 - (buttonWidth * 2 + hPadding) / 2;
                measureView(_blockedButton, startX, y, buttonWidth, buttonHeight, 1);
                measureView(_overdueButton, startX + buttonWidth + hPadding, y, buttonWidth, buttonHeight, 1);
            } else if (!_blockedButton.getIsHidden()) {
                measureView(_blockedButton, width / 2 - buttonWidth  / 2, y, buttonWidth, buttonHeight, 1);
            } else {
                measureView(_overdueButton, width / 2 - buttonWidth  / 2, y, buttonWidth, buttonHeight, 1);
            }
            // Takes the button height plus padding above and below out of the space used to centre
            // the chart.
            activeHeight -= buttonHeight + padding*2;
        }

        int topBuffer = activeHeight / 2;
        int overallHeight = _progressSize;
        // Centres the chart in the remaining height and in the full width. Example: an
        // activeHeight of 180 gives y = 90 - 67 = 23.
        int y = topBuffer - overallHeight / 2;
        int x = width / 2 - overallHeight / 2;
        measureView(_chart, x, y, _progressSize, _progressSize, 1);

        _percentageLabel.calculateSizeToFit();
        _percentSignLabel.calculateSizeToFit();
        _completedLabel.calculateSizeToFit();
        _nOFnLabel.calculateSizeToFit();
        
        int padding = ThemeManager.theme().getPadding10();

        int percentageHeight = _percentageLabel.getCalculatedHeight();
        int percentageWidth = _percentageLabel.getCalculatedWidth();
        
        int percentSignHeight = _percentSignLabel.getCalculatedHeight();
        int percentSignWidth = _percentSignLabel.getCalculatedWidth();
        
        int completedHeight = _completedLabel.getCalculatedHeight();
        int nOfnHeight = _nOFnLabel.getCalculatedHeight();
        
        // The text block is the percentage plus caption, then padding, then the count; it is
        // centred on the chart's vertical middle.
        int halfHeight = percentageHeight + completedHeight;
        int halfHeightPlusPadding = halfHeight + padding;
        int heightOfAllText = halfHeightPlusPadding + nOfnHeight;

        int percentageY = y + _progressSize/2 - heightOfAllText/2;
        
        int startx = width / 2 - percentageWidth / 2;
        measureView(_percentageLabel, startx, percentageY, percentageWidth, percentageHeight, ThemeManager.theme().getRestOpacity());
        // The number alone is centred and the percent sign is placed just to its right, centred on
        // the number's height.
        measureView(_percentSignLabel, startx + percentageWidth, percentageY + (percentageHeight/2 - percentSignHeight/2), percentSignWidth, percentSignHeight, ThemeManager.theme().getRestOpacity());
        
        int percentageCompleteY = percentageY + percentageHeight;
        // The caption and count span the chart's full width and rely on their centred gravity to
        // centre the text.
        measureView(_completedLabel, x, percentageCompleteY, _progressSize, completedHeight, ThemeManager.theme().getRestOpacity());
        
        measureView(_nOFnLabel, x, percentageCompleteY + (completedHeight + padding), _progressSize, nOfnHeight, ThemeManager.theme().getRestOpacity());
    }

    /**
     * Preferred cell height: 230 scaled for screen density.
     */
    public static int getPreferredHeight() {
        return NativeUIUtility.utility().densify(230);
    }
}
