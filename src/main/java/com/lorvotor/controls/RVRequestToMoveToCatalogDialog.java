/*
 * Shows a modal dialog asking to move one dashboard into the data catalog, with a warning box, a
 * description text box, a keep-a-copy check box and Cancel and Move buttons. show builds the view,
 * opens it through CPPopupManager and stores the returned popup id, which closing, resizing and
 * keyboard handling later use to find the popup. layoutDialog holds all the geometry: sizeChanged
 * runs it to place views, while the two height methods run it only to measure and then add the nav
 * bar height. Move passes the dashboard, description and check box state to EMRevealFileManager
 * and closes the dialog from its completion callback.
 */
package com.lorvotor.controls;

public class RVRequestToMoveToCatalogDialog extends CPViewBase implements CPPopupViewDelegate, CPModalDialogDelegate, CPTextViewKeyboardDelegate {

    private String _popupId;
    public String setPopupId(String value) {
        _popupId = value;
        return value;
    }
    public String getPopupId() {
        return _popupId;
    }

    /**
     * The id is only resolved to dashboard info when Move is pressed, not when the dialog opens.
     */
    String _dashboardIdToPutInCatalog;
    CPView _infoView;
    CPLabel _rememberLabel;
    CPLabel _rememberMessage;
    CPView _containerView;

    CPGridViewItemTextBoxCell _descriptionCell;
    CPLabel _messageLabel;
    CPLabel _alsoLabel;
    CPCheckBox _checkBox;
    CPButtonAreaView _buttonArea;

    public RVRequestToMoveToCatalogDialog(String dashboardIdToPutInCatalog) {

        _dashboardIdToPutInCatalog = dashboardIdToPutInCatalog;

        setBackgroundColor(ThemeManager.theme().getAppBackgroundColor().getNative());

        _infoView = new CPView();
        _infoView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        _infoView.setBackgroundColor(ThemeManager.theme().getInfoBackgroundColor().getNative());
        addView(_infoView);

        _rememberLabel = new CPLabel();
        _rememberLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        _rememberLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.remember));
        _rememberLabel.setTextColor(ThemeManager.theme().getInfoBackgroundColor().getForeground().getNative());
        addView(_rememberLabel);

        _rememberMessage = new CPLabel();
        _rememberMessage.setTextWrapping(true);
        _rememberMessage.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _rememberMessage.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.catalogMovingWarningMessage));
        _rememberMessage.setTextColor(ThemeManager.theme().getInfoBackgroundColor().getForeground().getNative());
        addView(_rememberMessage);

        _containerView = new CPView();
        _containerView.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        _containerView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        addView(_containerView);

        _descriptionCell = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleMedium, "descriptionCell");
        _descriptionCell.useBorder = true;
        _descriptionCell.useShadow = false;
        // Making the dialog the keyboard delegate means resolveViewToResizeForKeyboard picks the
        // view that resizes when the on-screen keyboard appears, in RESIZE_WINDOW mode.
        _descriptionCell.getTextView().setKeyboardDelegate(this);
        _descriptionCell.getTextView().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);
        _descriptionCell.supportsHoverBackground = false;
        _descriptionCell.setSupportsInteractionOpacity(false);
        _descriptionCell.disableHighlightBackgroundView();
        _descriptionCell.setCustomLeftEdgePadding(ThemeManager.theme().getDisplayAreaPadding());
        _descriptionCell.setCustomNoRightContentEdgePadding(ThemeManager.theme().getDisplayAreaPadding());
        _descriptionCell.topAligned = true;
        _descriptionCell.setIgnoreDisabledOpacity(true);
        _descriptionCell.ensureStates();
        // New lines are disabled, so the description is sent as a single line even though the box
        // is laid out 95 units tall.
        _descriptionCell.getTextView().setDisableNewLines(true);
        _descriptionCell.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.catalogMovingDescriptionHintText));
        addView(_descriptionCell);

        CPTextViewManager.register(_descriptionCell.getTextView(), null);

        _messageLabel = new CPLabel();
        _messageLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        _messageLabel.setTextWrapping(true);
        _messageLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.catalogViewerMessageLabel));
        addView(_messageLabel);

        _alsoLabel = new CPLabel();
        _alsoLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());
        _alsoLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.also));
        addView(_alsoLabel);

        // The callback does nothing. The check box state is read only when Move is pressed.
        _checkBox = new CPCheckBox(CPTheme.buttonGuideStyleMedium, new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean checked) {

            }
        });
        // The box starts unchecked, so by default no copy of the dashboard is kept.
        _checkBox.setChecked(CPCheckedState.NOT_CHECKED);
        _checkBox.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.keepCopyOfDashboard));
        addView(_checkBox);

        _buttonArea = new CPButtonAreaView();
        // Cancel closes the popup without moving anything.
        _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                cancel();
            }
        }, CPIconButtonStyle.BORDERED);
        // Move does not close the dialog right away. Closing happens in the callback passed inside
        // moveDashboard.
        _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.move), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                moveDashboard();
            }
        }, CPIconButtonStyle.ACCENT);
        addView(_buttonArea);

    }

    private void cancel() {
        closePopup();
    }

    private void moveDashboard() {
        // The check box becomes a boolean that is true only for CHECKED. The popup stays open
        // until the manager invokes the completion block.
        EMRevealFileManager.moveDashboardToPendingReview(this, EMRevealFileManager.resolveRevealInfo(_dashboardIdToPutInCatalog), _descriptionCell.getText(), _checkBox.getState() == CPCheckedState.CHECKED, new ExecutionBlock() {
            @Override
            public void invoke() {
                closePopup();
            }
        });

    }

    private void closePopup() {
        // The popup is found by the id stored by show. A dialog created without show has no id
        // set.
        CPPopupManager.closePopup(getPopupId(), true);
    }

    /**
     * The dialog lays itself out at the new width. If the content is taller than the height it was
     * given, it asks its popup manager to recompute the bounds. If no manager is found for the id,
     * nothing else happens.
     */
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int layoutHeight = layoutDialog(width, true);
        if (layoutHeight > height) {
            CPPopupManagerBase manager = CPPopupManager.getPopupManagerById(getPopupId());
            if (manager != null) {
                manager.invalidateBounds();
            }
        }
    }

    /**
     * Walks y down through the info box, the container and the button area, and returns the total
     * height. When layout is false it measures only. Both modes advance y by the same amounts, so
     * the measured height matches the layout that is actually drawn.
     */
    private int layoutDialog(int width, boolean layout) {
        int padding = ThemeManager.theme().getDisplayAreaPadding();

        int y = padding;

        int infoY = y;
        int infoPadding = padding;
        y += infoPadding;

        int infoX = padding;
        int infoWidth = width - padding * 2;
        int infoContentPadding = padding;

        // Text inside the info box is inset twice: once for the box and once for its inner
        // padding. For example, with width 400 and padding 16, the box sits at x 16 with width
        // 368, and the text sits at x 32 with width 336.
        int infoContentX = infoPadding + infoContentPadding;
        int infoContentWidth = infoWidth - infoContentPadding * 2;

        _rememberLabel.calculateSizeToFit();
        int textHeight = _rememberLabel.getCalculatedHeight();

        int textX = infoContentX;
        int textWidth = infoContentWidth;

        _rememberMessage.calculateSizeToFit(textWidth);
        int paragraphHeight = _rememberMessage.getCalculatedHeight();
        int paragraphX = textX;
        int paragraphY = y + textHeight;
        int paragraphWidth = textWidth;

        // The box height is its top and bottom padding plus the text. With padding 16, a 20 tall
        // label and a 40 tall paragraph it is 92, and y ends at 16 + 92 = 108 once the bottom
        // padding is added below.
        int infoHeight = infoPadding + infoContentPadding + textHeight + paragraphHeight;

        if (layout) {
            measureView(_infoView, infoX, infoY, infoWidth, infoHeight, 1.0);

            measureView(_rememberLabel, textX, y, textWidth, textHeight, ThemeManager.theme().getRestOpacity());
            measureView(_rememberMessage, paragraphX, paragraphY, paragraphWidth, paragraphHeight, ThemeManager.theme().getRestOpacity());

            // Both branches advance y by the same amount, so measuring and laying out give the
            // same height.
            y += textHeight + paragraphHeight;
        } else {
            y += textHeight + paragraphHeight;
        }
        int infoPadding2 = padding;
        y += infoPadding2;

        int separationPadding = ThemeManager.theme().getPadding5();
        y += separationPadding;
        int containerY = y;

        int containerX = padding;
        int containerWidth = width - padding * 2;

        // Items sit at padding, and their content starts one more padding in at textboxX. Their
        // width is the container width minus padding on both sides.
        int itemX = padding;
        int itemWidth = containerWidth - padding * 2;
        int containerPadding = padding;
        y += containerPadding;

        int textboxX = itemX + padding;
        int textboxY = y;
        int textboxWidth = itemWidth;
        // The text box has a fixed height of 95 units, scaled for the screen density by densify.
        int textboxHeight = NativeUIUtility.utility().densify(95);
        y += textboxHeight;

        int textboxPadding = separationPadding;
        y += textboxPadding;

        _messageLabel.calculateSizeToFit(itemWidth);
        int messageX = itemX + padding;
        int messageY = y;
        int messageWidth = itemWidth;
        int messageHeight = _messageLabel.getCalculatedHeight();
        y += messageHeight;

        int paddingAfterMessage = padding;
        y += paddingAfterMessage;

        _alsoLabel.calculateSizeToFit();
        int alsoX = itemX + padding;
        int alsoY = y;
        int alsoWidth = itemWidth;
        int alsoHeight = _alsoLabel.getCalculatedHeight();
        y += alsoHeight;

        int paddingAfterAlso = separationPadding;
        y += paddingAfterAlso;

        _checkBox.calculateSizeToFit();
        // The check box is shifted left by its icon edge padding and horizontal inset, so its
        // visible box lines up with the left edge of the labels above it.
        int checkboxX = itemX + padding - (_checkBox.getIconEdgePadding() + _checkBox.getHInset());
        int checkboxY = y;
        int checkboxWidth = _checkBox.getCalculatedWidth();
        int checkboxHeight = _checkBox.getCalculatedHeight();
        y += checkboxHeight;

        int containerInnerPadding = padding;
        y += containerInnerPadding;

        // The container spans from where it starts down to just after its bottom inner padding.
        int containerHeight = (y - containerY);

        if (layout) {
            measureView(_containerView, containerX, containerY, containerWidth, containerHeight, 1.0);

            measureView(_descriptionCell, textboxX, textboxY, textboxWidth, textboxHeight, 1.0);
            measureView(_messageLabel, messageX, messageY, messageWidth, messageHeight, ThemeManager.theme().getRestOpacity());
            // The "also" label is drawn at the theme's disabled opacity. The message uses rest
            // opacity.
            measureView(_alsoLabel, alsoX, alsoY, alsoWidth, alsoHeight, ThemeManager.theme().getDisabledOpacity());
            measureView(_checkBox, checkboxX, checkboxY, checkboxWidth, checkboxHeight, 1.0);
        }

        int padding3 = padding;

        y += padding3;

        // The button area spans the full dialog width from x 0, ignoring the side padding used
        // above.
        int buttonX = 0;
        int buttonY = y;
        int buttonWidth = width;
        int buttonHeight = _buttonArea.getCalculatedHeight(buttonWidth);

        if (layout) {
            measureView(_buttonArea, buttonX, buttonY, buttonWidth, buttonHeight, 1.0);
        }

        y += buttonHeight;

        // The returned height ends at the bottom of the button area, with no padding below it.
        int height = y;
        return height;
    }

    /**
     * The width is fixed by the theme's message box width, whatever the content.
     */
    public int getCalculatedWidth() {
        return ThemeManager.theme().getMessageBoxWidth();
    }

    public int getCalculatedHeight() {
        // This is the same measurement as calculateHeightForDialog, but at the fixed message box
        // width.
        int maxHeight = ThemeManager.theme().getNavBarHeight() + layoutDialog(getCalculatedWidth(), false);
        return maxHeight;
    }

    /**
     * setPopupId returns its argument, so the id given by showModalDialogWithView is stored on the
     * view and returned to the caller in one step.
     */
    public static String show(CPViewBase parentView, String dashboardIdToPutInCatalog) {
        RVRequestToMoveToCatalogDialog view = new RVRequestToMoveToCatalogDialog(dashboardIdToPutInCatalog);
        return view.setPopupId(CPPopupManager.showModalDialogWithView(parentView, view, NativeEMLocalizeUtil.localize(EMLocalizationKeys.moveToDataCatalog), EMIcons.icons().getDataCatalogIcon(), null, false, false));
    }

    /**
     * The dialog does nothing at these popup lifecycle points.
     */
    @Override
    public void popupFinishedShowing() {

    }

    @Override
    public int calculateHeightForDialog(int forWidth) {
        int requiredHeight = ThemeManager.theme().getNavBarHeight() + layoutDialog(forWidth, false);
        return requiredHeight;
    }

    @Override
    public void popupClosing() {

    }

    @Override
    public void cleanupAfterPopupCloses() {

    }

    /**
     * The popup's root view is the one resized for the keyboard. This returns null when no popup
     * manager matches the stored id.
     */
    @Override
    public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase textView) {
        CPPopupManagerBase manager = CPPopupManager.getPopupManagerById(getPopupId());
        if (manager != null) {
            return manager.rootView;
        }

        return null;
    }

}
