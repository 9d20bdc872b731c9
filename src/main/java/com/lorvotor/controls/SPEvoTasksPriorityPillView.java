/*
 * Shows a task priority as a bold pill: the none priority gets a clear pill, theme foreground
 * color and theme rest opacity, and can be hidden, while other priorities get their own pill color
 * at full opacity.
 */
package com.lorvotor.controls;

public class SPEvoTasksPriorityPillView extends CPIIconLabelPillButton {
    public SPEvoTasksPriorityPillView(String buttonGuideName) {
        super(buttonGuideName);
    }

    public SPEvoTasksPriorityPillView(String buttonGuideName, boolean directAccess) {
        super(buttonGuideName, directAccess);
    }

    protected void setupPill() {
        super.setupPill();
        setFont(ThemeManager.theme().getBoldFont());
    }

    public void setPriority(String priority, boolean hideNone) {
        setText(EMTask.titleForPriority(priority));
        // priority must not be null; hideNone only has effect for the none priority.
        if (priority.equals(EMTask.eMTaskPriorityNone)) {
            setIsHidden(hideNone);
            setPillColor(CPTheme.clearColor());
            setColor(ThemeManager.theme().getForegroundColor().getNative());
            setRestOpacity(ThemeManager.theme().getRestOpacity());
        } else {
            setIsHidden(false);
            setColor(getDefaultForegroundColor());
            setPillColor(EMTask.colorForTaskPriority(priority));
            setRestOpacity(1.0);
        }
    }
}
