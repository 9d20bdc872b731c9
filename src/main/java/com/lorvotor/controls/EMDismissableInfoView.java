/*
 * Shows an info, warning, error or success banner cell whose background tint, icon and border come
 * from the theme color for its type. Giving a dismiss key adds a close button in the right content
 * area. Pressing it records the key as dismissed in the user state, then runs the optional
 * callback. isDismissed reads the same state, so callers can skip a banner the user already
 * closed. Cell height is computed from the measured title and subtitle labels.
 */
package com.lorvotor.controls;

public class EMDismissableInfoView extends CPGridViewItemIconCell {
    /**
     * Reference to the dismissal key
     */
    String _dismissKey;

    /**
     * Reference to the dismiss callback
     */
    ExecutionBlock _dismissCallback;

    /**
     * Starts as INFO through __DEFAULT; the constructor then replaces it through setViewType.
     */
    EMDismissableInfoViewType _infoType = EMDismissableInfoViewType.__DEFAULT;

    /**
     * Stays null when no dismiss key is given; layoutRightContentArea checks for that.
     */
    CPIconButton _dismissButton;

    public static String overviewWidgetLibraryKey = "owl";

    public EMDismissableInfoView(String context, EMDismissableInfoViewType infoType, String mainText, String subText, String dismissKey, ExecutionBlock dismissCallback)
    {
        super(context, CPTheme.itemGuideStyleLarge, "dismissiableInfo");

        _dismissKey = dismissKey;
        _dismissCallback = dismissCallback;

        // The cell is disabled, and setIgnoreDisabledOpacity(true) asks it not to dim for being
        // disabled.
        this.disable();
        this.setIgnoreDisabledOpacity(true);

        this.getTextLabel().setText(mainText);

        this.getTextLabel().setFont(this.getCurrentTheme().getFontSizeBody(), this.getCurrentTheme().getBoldFont());

        this.getSubTextLabel().setText(subText);
        this.getSubTextLabel().setTextWrapping(true);

        this.setOverrideSubTextLabelRestOpacity(1.0);

        this.setBorderWidth(this.getCurrentTheme().getBorderWidth1());

        // The button exists only with a key, matching getHasRightContent.
        if (!CPStringUtility.isNullOrEmpty(_dismissKey))
        {
            _dismissButton = new CPIconLabelButton(this.getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
            _dismissButton.setIcon(EMIcons.icons().getCloseIcon());

            // The click point is ignored; any click dismisses.
            _dismissButton.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int arg1, int arg2) {
                    EMDismissableInfoView.this.dismiss();
                }
            });

            this.getContentContainer().addView(_dismissButton);
        }
        this.setViewType(infoType);
    }

    /**
     * The tint alpha is (int)(0.1·255) = 25 for error, warning and success, and (int)(0.12·255) =
     * 30 for INFO or any other value, which falls to the accent branch.
     */
    public void setViewType(EMDismissableInfoViewType type)
    {
        this._infoType = type;

        if (type == EMDismissableInfoViewType.ERROR)
        {
            this.setBackgroundColor(ColorUtility.applyAlphaToNativeColor((int)(0.1 * 255), this.getCurrentTheme().getErrorColor().getNative()));
            this.setIcon(EMIcons.icons().getColoredAlertIcon("error", this.getCurrentTheme().getErrorColor().getColor()));

            this.setBorderColor(this.getCurrentTheme().getErrorColor().getNative());
        }
        else if (_infoType == EMDismissableInfoViewType.WARNING)
        {
            this.setBackgroundColor(ColorUtility.applyAlphaToNativeColor((int)(0.1 * 255), this.getCurrentTheme().getWarningColor().getNative()));
            this.setIcon(EMIcons.icons().getColoredAlertIcon("warning", this.getCurrentTheme().getWarningColor().getColor()));

            this.setBorderColor(this.getCurrentTheme().getWarningColor().getNative());
        }
        else if (_infoType == EMDismissableInfoViewType.SUCCESS)
        {
            this.setBackgroundColor(ColorUtility.applyAlphaToNativeColor((int)(0.1 * 255), this.getCurrentTheme().getSuccessColor().getNative()));
            this.setIcon(EMIcons.icons().getColoredRadioIcon("success", this.getCurrentTheme().getSuccessColor().getColor()));

            this.setBorderColor(this.getCurrentTheme().getSuccessColor().getNative());
        }
        else
        {
            this.setBackgroundColor(ColorUtility.applyAlphaToNativeColor((int) (0.12 * 255), this.getCurrentTheme().getAccentColor().getNative()));
            this.setIcon(EMIcons.icons().getColoredInfoIcon("info", this.getCurrentTheme().getAccentColor().getColor()));

            this.setBorderColor(this.getCurrentTheme().getAccentColor().getNative());
        }
    }


    /**
     * Reads the same dismissed flag that dismiss sets for this key.
     */
    public static boolean isDismissed(String context, String key)
    {
        return EMUserFileManager.getUserFile(context).getUserState().isConfirmDismissed(key);
    }

    public boolean getHasRightContent()
    {
        //We only draw a right item if the consumer told us that they wanted the user to manually hide
        //this view.
        return !CPStringUtility.isNullOrEmpty(_dismissKey);
    }

    @Override
    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide layoutGuide) {
        super.layoutCenterContentArea(x, width, height, layoutGuide);
    }

    /**
     * The close button is sized to fit and placed at leftEdge, top 0.
     */
    protected void layoutRightContentArea(int viewBound, int leftEdge, CPItemLayoutGuide layoutGuide)
    {
        super.layoutRightContentArea(viewBound, leftEdge, layoutGuide);
        if (_dismissButton != null)
        {
            _dismissButton.calculateSizeToFit();

            int buttonWidth = _dismissButton.getCalculatedWidth();

            int buttonHeight = _dismissButton.getCalculatedHeight();

            this.getContentContainer().measureView(_dismissButton, leftEdge, 0, buttonWidth, buttonHeight, 1.0);
        }
    }

    /**
     * Always reports one item, including when no close button was created.
     */
    public int getNumberOfItemsInRightContentArea()
    {
        return 1;
    }

    /**
     * Measures both labels at the cell width minus an indent on each side. The height is title +
     * padding + subtitle (only when it has text) + padding, but never below the theme's larger hit
     * size. For example, title 20, padding 10 and subtitle 30 give 70; with no subtitle the height
     * is 40, raised to the hit size if that is 44.
     */
    public int calculateCellHeight(int cellWidth)
    {
        int componentPadding = this.getCurrentTheme().getPadding10();

        int actualWidth = cellWidth - this.getIndentContentSize() - this.getIndentContentSize();

        this.getTextLabel().calculateSize(actualWidth);

        int titleAdd = this.getTextLabel().getCalculatedHeight() + componentPadding;

        if (this.getSubTextLabel().hasText())
        {
            this.getSubTextLabel().calculateSize(actualWidth);

            titleAdd += this.getSubTextLabel().getCalculatedHeight();
        }

        titleAdd += componentPadding; //padding at the bottom.

        this.markSizeDirty();

        return Math.max(titleAdd, this.getCurrentTheme().getLargerHitSize());
    }


    /**
     * The dismissal is stored before the callback runs, so a callback that calls isDismissed
     * already sees it. This is only reached from the close button, which exists only when a key
     * was given.
     */
    void dismiss()
    {
        EMUserFileManager.getUserFile(this.getContextId()).getUserState().markConfirmDismissed(_dismissKey);
        if (_dismissCallback != null)
        {
            _dismissCallback.invoke();
        }
    }
}
