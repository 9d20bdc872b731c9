/*
 * Button that shows one count from a task aggregate: blocked, overdue or total tasks. The
 * constructor picks colours, shadow or zero insets, and the icon from the status type. setAggreate
 * then sets the text and tooltip, or hides the button when the count is zero.
 */
package com.lorvotor.controls;

public class SPEvoTaskAggregateStatusButton extends CPIconLabelButton {

    /**
     * The status types are compared with equals against these strings, so any other value gets no
     * icon and a count of zero.
     */
    public static String statusTypeBlocked = "blocked";
    public static String statusTypeOverdue = "overdue";
    public static String statusTypeTotal = "total";

    private boolean _showTitleWithNumber;
    private boolean _showCompletedWithTotal;

    String _statusType;

    public boolean setShowCompletedWithTotal(boolean newVal) {
        this._showCompletedWithTotal = newVal;
        return newVal;
    }

    public boolean getShowCompletedWithTotal() {
        return this._showCompletedWithTotal;
    }

    public boolean setShowTitleWithNumber(boolean newVal) {
        this._showTitleWithNumber = newVal;
        return newVal;
    }

    public boolean getShowTitleWithNumber() {
        return this._showTitleWithNumber;
    }

    /**
     * The total type has no title, so it shows only the number and gets no tooltip.
     */
    public void setAggreate(SPEvoOverviewTasksAggregate aggregate) {
        long total = 0;
        // -1 marks that no completed count should be shown.
        long completedTotal = -1;
        String title = null;
        if (this._statusType.equals(SPEvoTaskAggregateStatusButton.statusTypeBlocked)) {
            total = aggregate.getBlockedTotal();
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.blocked);
        }
        else if (this._statusType.equals(SPEvoTaskAggregateStatusButton.statusTypeOverdue)) {
            total = aggregate.getOverdueTotal();
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.overdue);
        }
        else if (this._statusType.equals(SPEvoTaskAggregateStatusButton.statusTypeTotal)) {
            total = aggregate.getTaskTotal();
            if (this.getShowCompletedWithTotal()) {
                completedTotal = aggregate.getCompletedTotal();
            }

        }

        // A count of zero or less hides the button.
        if (total > 0) {
            this.setIsHidden(false);

            String str = Long.toString(total);
            if (completedTotal != -1) {
                // For example, 3 completed out of 10 tasks gives "3/10".
                str = Long.toString(completedTotal) + "/" + str;
            }

            if (this.getShowTitleWithNumber() && title != null) {
                this.setText(str + " " + title.toLowerCase());
            }
            else {
                this.setText(str);
            }

            if (title != null) {
                this.setTooltip(str + " " + title.toLowerCase(), "");
            }
        }
        else {
            this.setIsHidden(true);
        }
    }

    /**
     * Keeps full opacity and a clickable cursor even when disabled.
     */
    public void disable() {
        super.disable();

        this.setIgnoreDisabledOpacity(true);
        this.setCursor(CPCursors.CLICKABLE);
    }

    public SPEvoTaskAggregateStatusButton(String statusType, String nativeSizingGuide, CPIconButtonStyle style) {
        super(nativeSizingGuide, style);

        this._statusType = statusType;

        // Only accent buttons get the item-background accent, a warning or error colour for
        // blocked or overdue, and a shadow. Other styles have their inner padding and horizontal
        // inset set to zero.
        if (style == CPIconButtonStyle.ACCENT) {
            this.setAccentColor(new CPThemeColorSet(ThemeManager.theme().getItemBackgroundColor().getColor()));

            if (this._statusType.equals(statusTypeBlocked)) {
                this.setColor(ThemeManager.theme().getWarningColor().getNative());

            }
            else if (this._statusType.equals(statusTypeOverdue)) {
                this.setColor(ThemeManager.theme().getErrorColor().getNative());
            }

            this.setUseStandardPressedAndHoverWhenAccent(true);
            ThemeManager.theme().applyLevel1Shadow(this.getShadowView());
        }
        else {
            this.setOverrideIconLabelPadding(0);
            this.setOverrideHInset(0);
        }

        if (this._statusType.equals(statusTypeBlocked)) {
            this.setIcon(EMIcons.icons().getBlockedIcon());
        }
        else if (this._statusType.equals(statusTypeOverdue)) {
            this.setIcon(EMIcons.icons().getApproachingIcon());
        }
        else if (this._statusType.equals(statusTypeTotal)) {
            this.setIcon(EMIcons.icons().getTasksIcon());
        }
    }
}
