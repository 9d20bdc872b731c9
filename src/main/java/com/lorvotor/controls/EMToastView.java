/*
 * Shows a notification as a rounded, theme-colored card: the sender's team icon on the left, a
 * medium-weight item-name title, the message text beneath it and a close button at the top right.
 * Tapping anywhere on the card opens the notification through EMNotificationManager and then runs
 * the close block. The close button runs only the close block. Both paths invoke the close block
 * without a null check, so callers must pass one. sizeChanged centers the icon vertically and fits
 * both labels into the space to its right.
 */
package com.lorvotor.controls;

public class EMToastView extends CPInteractionView {
    ExecutionBlock _closeBlock;
    CPLabel _title;
    CPLabel _subtitle;
    EMTeamIconView _icon;
    CPIconButton _closeButton;

    public EMToastView(final EMNotification notification, ExecutionBlock closeBlock) {
        this._closeBlock = closeBlock;
        this.setCornerRadius(ThemeManager.theme().getSmallCornerRadius());
        this.setBackgroundColor((ThemeManager.theme().getLevel2ColorSet().getNative()));
        this.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                openNotification(notification);
            }
        });
        this._title = new CPLabel();
        this._title.setTextWrapping(true);
        this._title.setTextClipping(true);
        this._title.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
        this._title.setTextColor(ThemeManager.theme().getLevel2InteractiveColorSet().getSelectedForeground().getNative());
        this._title.setText(notification.getItemName());
        this.addView(this._title);
        this._subtitle = new CPLabel();
        this._subtitle.setTextWrapping(true);
        this._subtitle.setTextClipping(true);
        this._subtitle.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this._subtitle.setTextColor(ThemeManager.theme().getLevel2InteractiveColorSet().getForeground().getNative());
        this._subtitle.setText(notification.resolveMessageText());
        this.addView(this._subtitle);
        this._icon = new EMTeamIconView();
        this._icon.setMemberId(notification.getFromUserId());
        this.addView(this._icon);
        this._closeButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        this._closeButton.setColor(ThemeManager.theme().getLevel2InteractiveColorSet().getForeground().getNative());
        this._closeButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                _closeBlock.invoke();
            }
        });
        this._closeButton.setIcon(EMIcons.icons().getCloseIcon());
        this.addView(this._closeButton);
    }

    void openNotification(EMNotification notification) {
        EMNotificationManager.openNotification(notification);
        this._closeBlock.invoke();
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        int spacing = ThemeManager.theme().getPadding20();
        int bottomSpacing = ThemeManager.theme().getPadding5();
        int iconWidth = NativeUIUtility.utility().densify(40);
        // closeSize comes from the button's small sizing guide.
        int closeSize = this._closeButton.getSizingGuide().getSize();
        this.measureView(this._icon, spacing, (height - iconWidth) / 2, iconWidth, iconWidth);
        int startX = spacing + iconWidth + spacing;
        // For example, with padding 20, a 40 icon, a 24 close button and width 360, text starts at
        // x 80 and the title gets 360 - 80 - 20 - 24 = 236.
        int availableWidth = width - startX - spacing - closeSize;
        this._title.calculateSizeToFit(availableWidth);
        // The title may wrap but is capped at a density-scaled 40 in height, and clipping cuts off
        // the rest.
        int titleHeight = Math.min(this._title.getCalculatedHeight(), NativeUIUtility.utility().densify(40));
        this.measureView(this._title, startX, spacing, availableWidth, titleHeight);
        int yOffset = spacing + titleHeight + bottomSpacing;
        // The subtitle starts below the title row, so it also takes the close button's width (260
        // in the example). Its height is bounded by what is left above the bottom padding.
        this._subtitle.calculateSizeToFit(availableWidth + closeSize, height - yOffset - bottomSpacing);
        this.measureView(this._subtitle, startX, yOffset, availableWidth + closeSize, this._subtitle.getCalculatedHeight());
        // The close button is inset from the top and right edges by the small bottom padding, not
        // by the main spacing.
        this.measureView(this._closeButton, width - closeSize - bottomSpacing, bottomSpacing, closeSize, closeSize);
    }
}
