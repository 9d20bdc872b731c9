/*
 * Shows members as a grid of summary cells, with a header row above the grid in the wide layout
 * only. createCell builds each cell and wires its overdue click to notifyOverdueClicked with the
 * member id. setData passes data to the base class and then refreshes the header from the widget.
 * layoutGrid takes the header's height off the area before the base grid lays out the rows.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoOverviewMembersWidgetSummaryView extends SPEvoOverviewMembersWidgetViewBase {
    public SPEvoOverviewMembersWidgetSummaryView(String contextId)
    {
        super(contextId);

        _headerView = new SPEvoOverviewmembersWidgetSummaryHeaderView(getContextId());
        addView(_headerView);
    }

    SPEvoOverviewmembersWidgetSummaryHeaderView _headerView;

    @Override
    protected SPEvoOverviewMembersWidgetCellViewBase createCell(String identifier) {
        // The cell passes its current data as the block argument, so the cast here relies on
        // summary cells only ever holding summary data.
        SPEvoOverviewMembersWidgetSummaryCellView cell = new SPEvoOverviewMembersWidgetSummaryCellView(getContextId(), identifier, new ObjectBlock() {
            @Override
            public void invoke(Object arg) {
                overdueClicked((SPEvoOverviewMemberWidgetSummaryData)arg);
            }
        });
        return cell;
    }

    private void overdueClicked(SPEvoOverviewMemberWidgetSummaryData data) {
        notifyOverdueClicked(data.getMemberId());
    }

    /**
     * Static so the thumbnail provider can size rows without a view: densified 135 for narrow rows
     * and 75 for wide ones.
     */
    public static int resolveHeight(boolean narrow)
    {
        return narrow ? NativeUIUtility.utility().densify(135) : NativeUIUtility.utility().densify(75);
    }

    @Override
    protected int resolveRowHeight(boolean narrow) {
        return resolveHeight(narrow);
    }

    @Override
    public void setData(SPEvoOverviewMembersWidget widget, ArrayList data, boolean refresh) {
        // The header is refreshed after the base class has taken the new data, so the header and
        // the rows are updated together.
        super.setData(widget, data, refresh);
        _headerView.updateUI(widget);
    }

    @Override
    protected void layoutGrid(int x, int y, int width, int height, boolean narrow) {
        // In wide layout, when the widget is expanded, the grid starts the corner radius
        // (padding10) lower; the header is placed there and the rows get what remains. Narrow
        // layout hides the header and gives the rows the whole area.
        if (!narrow) {
            int cornerRadius = 0;
            if (getIsWidgetExpanded()) {
                cornerRadius = getCurrentTheme().getPadding10();
            }
            y += cornerRadius;
            height -= cornerRadius;
            int headerHeight = _headerView.getCalculatedHeight();
            _headerView.setIsHidden(false);
            measureView(_headerView, x, y, width, headerHeight, 1.0);
            height -= headerHeight;
            y += headerHeight;
        }
        else {
            _headerView.setIsHidden(true);
        }

        super.layoutGrid(x, y, width, height, narrow);
    }
}
