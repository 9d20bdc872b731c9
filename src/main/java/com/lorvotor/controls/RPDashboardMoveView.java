/*
 * View holding one dashboard selector cell bound to the reveal file's identifier. On resize the
 * cell spans the full width, sits padding30 below the top, and is one extra-large hit size tall.
 */
package com.lorvotor.controls;

public class RPDashboardMoveView extends CPViewBase {

    RPDashboardSelectorCell _dashboardCell;

    public RPDashboardMoveView(EMRevealFile revealFile){
        _dashboardCell = new RPDashboardSelectorCell(false, "dashboardCell");
        _dashboardCell.setData(revealFile.getIdentifier());

        addView(_dashboardCell);
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int padding = ThemeManager.theme().getPadding30();
        int buttonHeight = ThemeManager.theme().getExtraLargeHitSize();
        measureView(_dashboardCell, 0, padding, width, buttonHeight);
    }
}
