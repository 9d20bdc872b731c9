/*
 * Draws a section header that, for a pending section with children, replaces the inherited count
 * label with a themed notification badge showing the child count. ensurePendingView decides which
 * count display is visible, creating the badge and its label lazily on first need.
 * textLabelAreaChanged calls it on every layout and then positions the badge right after the text
 * label.
 */
package com.lorvotor.controls;

/**
 * @hidden
 */
public class EMTeamMemberPermissionsSectionHeaderCell extends EMTeamMemberSectionHeaderSelectorCell
{

    CPLabel _pendingCountLabel;
    CPCircleView _pendingCountView;
    /**
     * Set by the owner before layout; together with a positive numberOfChildren it turns the badge
     * on.
     */
    public boolean isPendingSection;

    public EMTeamMemberPermissionsSectionHeaderCell(String itemStyle, String identifier)
    {
        super(itemStyle, identifier);
    }

    public boolean ensurePendingView() {
        if (numberOfChildren > 0 && isPendingSection) {
            // The badge view and its label are created once and afterwards only unhidden, so
            // repeated layouts reuse them.
            if (_pendingCountView == null) {
                _pendingCountView = ThemeManager.theme().createNotificationIcon();
                getContentContainer().addView(_pendingCountView);

                _pendingCountLabel = new CPLabel();
                _pendingCountLabel.setFont(ThemeManager.theme().getFontSizeSubSecondary(), ThemeManager.theme().getBoldFont());
                _pendingCountLabel.setTextColor(ThemeManager.theme().getNotificationColor().getForeground().getNative());
                _pendingCountView.addView(_pendingCountLabel);

            } else {
                _pendingCountView.setIsHidden(false);
                _pendingCountLabel.setIsHidden(false);

            }

            _pendingCountLabel.setText(Integer.toString(numberOfChildren));
            getCountLabel().setIsHidden(true);
            return true;

        } else {
            // The null check covers headers that never showed a badge; for them only the inherited
            // count label is made visible.
            if (_pendingCountView != null) {
                _pendingCountView.setIsHidden(true);
                _pendingCountLabel.setIsHidden(true);
            }
            getCountLabel().setIsHidden(false);
        }

        return false;
    }

    @Override
    protected int textLabelAreaChanged(int x, int y, int width, int height) {

        if (ensurePendingView()) {

            // Reserve the text label's width plus padding before the badge
            int labelWidth = getTextLabel().getCalculatedWidth();
            int neededAreaWidth = labelWidth;
            int pad = ThemeManager.theme().getPadding10();
            neededAreaWidth += pad;

            // now layout the badge label

            _pendingCountLabel.calculateSizeToFit();

            int countLabelWidth = _pendingCountLabel.getCalculatedWidth();
            int countLabelHeight = _pendingCountLabel.getCalculatedHeight();
            int viewDiameter = ThemeManager.theme().getBadgeSize();
            // The pill grows for wide counts but never gets smaller than the badge diameter.
            // Example with badge size 20 and padding3 of 3: a count 14 wide gives max(17, 20) =
            // 20, a circle, while a count 24 wide gives 27; with label width 80 and pad 10 the
            // return is 80 + 10 + 20 = 110.
            int pillWidth = Math.max(countLabelWidth + ThemeManager.theme().getPadding3(), viewDiameter);

            _pendingCountView.setCornerRadius(viewDiameter / 2.0);
            getContentContainer().measureView(_pendingCountView, x + labelWidth + pad, y + (height - viewDiameter) / 2, pillWidth, viewDiameter, 1);
            _pendingCountView.measureView(_pendingCountLabel, pillWidth / 2 - countLabelWidth / 2, viewDiameter / 2 - countLabelHeight / 2, countLabelWidth, countLabelHeight, 1);

            neededAreaWidth += pillWidth;

            return neededAreaWidth;

        } else {
            return super.textLabelAreaChanged(x, y, width, height);
        }
    }
}
