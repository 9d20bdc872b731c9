/*
 * Card cell summarizing one workspace. A status pill and title run across the top, with an
 * overflow menu button at the top right, blocked and overdue count buttons at the bottom left, and
 * a progress chart at the bottom right. The constructor creates and wires every view,
 * updateUIWithAggregate pushes aggregate data into them and shows or hides the spinner, and
 * sizeChanged positions them. Each click either forwards to the aggregate (team tasks, blocked
 * filter or overdue filter) or opens the workspace's overflow popup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoWorkspaceProviderOverviewCell extends SPEvoWorkspaceProviderCellBase {

    SPEvoOverviewTasksAggregateChartView _chart;
    SPEvoTaskAggregateStatusButton _overdueButton;
    SPEvoTaskAggregateStatusButton _blockedButton;
    EMTeamStatusPillView _statusView;
    CPIconButton _overflowButton;
    CPOverflowLabel _titleLabel;

    public SPEvoWorkspaceProviderOverviewCell(boolean shouldStyleAsCard, String sizingGuideName, String buttonSizingGuideName) {
        super(sizingGuideName, buttonSizingGuideName);

        // Card styling is kept by default and stripped only when the caller asks for a plain row.
        if (!shouldStyleAsCard) {
            removeCardStyling();
        }

        // chart
        _chart = new SPEvoOverviewTasksAggregateChartView(false, 0.75);
        _chart.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                SPEvoWorkspaceProviderOverviewCell.this.buttonClicked();
            }
        });
        getContentContainer().addView(_chart);

        // overdue button
        _overdueButton = new SPEvoTaskAggregateStatusButton(SPEvoTaskAggregateStatusButton.statusTypeOverdue, this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _overdueButton.setShowTitleWithNumber(false);
        _overdueButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                SPEvoWorkspaceProviderOverviewCell.this.overdueClicked();
            }
        });
        getContentContainer().addView(_overdueButton);


        // blocked button
        _blockedButton = new SPEvoTaskAggregateStatusButton(SPEvoTaskAggregateStatusButton.statusTypeBlocked, this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _blockedButton.setShowTitleWithNumber(false);
        _blockedButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                SPEvoWorkspaceProviderOverviewCell.this.blockedClicked();
            }
        });
        getContentContainer().addView(_blockedButton);

        // status
        _statusView = new EMTeamStatusPillView(this.getSizingGuide().getButtonStyleName());
        // The pill here is display-only, and it is told to always hide its none state.
        _statusView.disable();
        _statusView.setAlwaysHideNoneState(true);
        getContentContainer().addView(_statusView);

        // overflow
        _overflowButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
        _overflowButton.setIcon(EMIcons.icons().getOverflowIcon());
        _overflowButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                SPEvoWorkspaceProviderOverviewCell.this.overflowClicked();
            }
        });
        getContentContainer().addView(_overflowButton);

        // title
        _titleLabel = new CPOverflowLabel();
        _titleLabel.setTextClipping(true);
        _titleLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
        getContentContainer().addView(_titleLabel);

        ThemeManager.theme().applyLevel1Shadow(this.getShadowView());
    }

    @Override
    protected int getCellContentType() {
        return CELL_CONTENT_TYPE_CUSTOM;
    }

    private void overflowClicked() {
        ArrayList<CPPopupListItem> items = new ArrayList<CPPopupListItem>();

        // Without a workspace there is nothing to list, so no popup opens.
        EMWorkspaceBase workspace = getAggregate().getWorkspace();
        if (workspace == null) {
            return;
        }
        // The workspace fills the list in place, and the popup is anchored to the overflow button.
        workspace.resolveOverflowItems(items, true);

        this.showPopup(_overflowButton, items);
    }

    protected void buttonClicked() {
        this.getAggregate().showTeamTasks();
    }

    private void blockedClicked() {
        this.getAggregate().showBlockedFilter();
    }

    private void overdueClicked() {
        this.getAggregate().showOverdueFilter();
    }

    protected void updateUIWithAggregate(SPEvoOverviewTasksAggregate aggregate) {
        _chart.setData(aggregate);
        _overdueButton.setAggreate(aggregate);
        _blockedButton.setAggreate(aggregate);

        EMWorkspaceBase workspace = aggregate.getWorkspace();
        // The status and title change only when a workspace exists; otherwise they keep whatever
        // they last showed.
        if (workspace != null) {
            _statusView.setStatus(workspace.getStatus());

            _titleLabel.setText(aggregate.getWorkspaceName());
        }

        if (aggregate.getIsLoading()) {
            this.showProgress();
        } else {
            this.hideProgress();
        }
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        final int infoPadding = ThemeManager.theme().getPadding10();
        final int leftPadding = ThemeManager.theme().getPadding15();

        _overflowButton.calculateSizeToFit();

        int overflowWidth = _overflowButton.getCalculatedWidth();
        int overflowHeight = _overflowButton.getCalculatedHeight();


        // The overflow button hugs the top-right corner, inset by infoPadding on both sides. With
        // width 300 and button width 32, overflowX = 268 - infoPadding.
        int overflowX = width - overflowWidth - infoPadding;
        int overflowY = infoPadding;
        getContentContainer().measureView(_overflowButton, overflowX, overflowY, overflowWidth, overflowHeight, 1.0f);

        _statusView.calculateSizeToFit();

        int statusHeight = _statusView.getCalculatedHeight();
        getContentContainer().measureView(_statusView, leftPadding, infoPadding, _statusView.getCalculatedWidth(), statusHeight, 1.0f);

        // The title starts on the line below the status pill and is nudged right by padding3.
        // layoutSoftNotification is given the card width minus left and right padding, and its
        // result is used as the title width.
        int nextLineY = infoPadding + statusHeight;
        _titleLabel.calculateSizeToFit();

        int labelHeight = _titleLabel.getCalculatedHeight();
        int labelWidth = _titleLabel.getCalculatedWidth();

        int titleX = leftPadding + ThemeManager.theme().getPadding3();

        int layoutWidth = layoutSoftNotification(titleX, nextLineY, width - 2 * leftPadding, labelWidth, labelHeight);

        getContentContainer().measureView(_titleLabel, titleX, nextLineY, layoutWidth, labelHeight, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));

        _overdueButton.calculateSizeToFit();
        _blockedButton.calculateSizeToFit();

        int overdueHeight = _overdueButton.getCalculatedHeight();
        int overdueWidth = _overdueButton.getCalculatedWidth();
        int blockedWidth = _blockedButton.getCalculatedWidth();

        // Both status buttons are bottom-aligned and use the overdue button's height, so they
        // share one line.
        int statusButtonY = height - overdueHeight - ThemeManager.theme().getPadding5();

        int statusButtonX = leftPadding;


        // Blocked comes first, and x advances only when it is shown, so a hidden blocked button
        // lets overdue take the left edge. Each button is shifted left by its icon edge padding,
        // so the icon rather than the frame lines up with leftPadding.
        if (!_blockedButton.getIsHidden()) {
            getContentContainer().measureView(_blockedButton, statusButtonX - _blockedButton.getIconEdgePadding(), statusButtonY, blockedWidth, overdueHeight, 1.0f);
            statusButtonX += blockedWidth;
        }

        if (!_overdueButton.getIsHidden()) {
            getContentContainer().measureView(_overdueButton, statusButtonX - _overdueButton.getIconEdgePadding(), statusButtonY, overdueWidth, overdueHeight, 1.0f);
        }

        // The chart is a square the size of the status button icon, inset padding15 from the
        // bottom-right corner. For example, width 300, height 200 and size 24 give chartX =
        // 276-padding15 and chartY = 176-padding15.
        final int chartSize = _overdueButton.getSizingGuide().getIconSize();

        int chartY = height - chartSize - ThemeManager.theme().getPadding15();
        int chartX = width - chartSize - ThemeManager.theme().getPadding15();

        getContentContainer().measureView(_chart, chartX, chartY, chartSize, chartSize, 1.0f);

        // The progress spinner view will be resized to match exactly that of the chart view.
        getContentContainer().measureView(this.getProgressView(), chartX, chartY, chartSize, chartSize, 1.0f);
    }

    @Override
    protected boolean getSupportsShadow() {
        return true;
    }

    @Override
    protected boolean getSupportsSoftNotifications() {
        return true;
    }
}
