/*
 * Shows a workspace's completed-task progress as a small chart plus a "completed/total" label,
 * right-aligned in the row's center content area. The constructor builds both views.
 * updateUIWithAggregate fills them from the aggregate and shows or hides the progress spinner.
 * layoutCenterContentArea puts the chart at the right edge, places the progress view on exactly
 * the chart's frame, and sets the label just left of the chart. A chart click and a cell button
 * click both open the team tasks.
 */
package com.lorvotor.controls;

public class SPEvoWorkspaceProviderCompletedCell extends SPEvoWorkspaceProviderTableViewCell {

    SPEvoOverviewTasksAggregateChartView _chart;
    CPOverflowLabel _label;

    public SPEvoWorkspaceProviderCompletedCell(String sizingGuideName, String buttonSizingGuideName) {
        super(sizingGuideName, buttonSizingGuideName);

        _chart = new SPEvoOverviewTasksAggregateChartView(false, 0.75);
        // The chart click is routed through buttonClicked, so the chart and the cell button share
        // one action.
        _chart.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                SPEvoWorkspaceProviderCompletedCell.this.buttonClicked();
            }
        });
        this.getContentContainer().addView(_chart);

        _label = new CPOverflowLabel();
        _label.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        this.getContentContainer().addView(_label);
    }

    @Override
    protected void buttonClicked() {
        this.getAggregate().showTeamTasks();
    }

    protected int getCellContentType() {
        return CELL_CONTENT_TYPE_CUSTOM;
    }

    protected void updateUIWithAggregate(SPEvoOverviewTasksAggregate aggregate) {
        _chart.setData(aggregate);

        // For example, 3 of 8 tasks completed shows "3/8". The label is hidden whenever the chart
        // is, so the count never appears without its chart.
        _label.setText(aggregate.getCompletedTotal() + "/" + aggregate.getTaskTotal());
        _label.setIsHidden(_chart.getIsHidden());

        if (aggregate.getIsLoading()) {
            this.showProgress();
        } else {
            this.hideProgress();
        }
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide) {
        super.layoutCenterContentArea(x, width, height, layoutGuide);

        // The chart's frame is a square whose side is the button guide's size, while the chart's
        // own drawing size is overridden to the smaller icon size.
        int chartSize = layoutGuide.getButtonGuide().getSize();

        _chart.setOverrideChartSize(layoutGuide.getButtonGuide().getIconSize());

        _label.calculateSizeToFit();

        int labelWidth = _label.getCalculatedWidth();
        int labelHeight = _label.getCalculatedHeight();

        {
            // Right-aligns the chart so its right edge sits at x + width.
            int ax = x + width - chartSize;
            int ay =(height / 2) - (chartSize / 2);
            getContentContainer().measureView(_chart, ax, ay, chartSize, chartSize, 1.0f);

            // The progress spinner view will be resized to match exactly that of the chart view.
            getContentContainer().measureView(this.getProgressView(), ax, ay, chartSize, chartSize, 1.0f);
        }

        {
            // The label sits left of the chart with padding5 between them. With x=100, width=200,
            // chartSize=24 and labelWidth=30, ax = 300-24-30-padding5 = 246-padding5. It is
            // vertically centred, so height 40 and label height 16 give ay=12.
            int ax = x + width - chartSize - (labelWidth + ThemeManager.theme().getPadding5());
            int ay = (height / 2) - (labelHeight / 2);
            getContentContainer().measureView(_label, ax, ay, labelWidth, labelHeight, ThemeManager.theme().getDisabledOpacity());
        }


    }
}
