/*
 * Draws the screenshot panel's header bar: a title label on the left, then a take-screenshot
 * button and a close button on the right that run the blocks passed to the constructor.
 * sizeChanged places them right to left, each vertically centred, and the title gets only the
 * space left over.
 */
package com.lorvotor.controls;

public class EMScreenshotHeaderView extends CPViewBase {

    CPIconLabelButton _title;
    CPIconLabelButton _actionButton;
    CPIconButton _closeButton;

    ExecutionBlock _actionBlock;
    ExecutionBlock _closeBlock;

    public EMScreenshotHeaderView(ExecutionBlock takeAction, ExecutionBlock closeAction)
    {
        _actionBlock = takeAction;
        _closeBlock = closeAction;
        
        this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        
        _title = ThemeManager.theme().createNavBarButton(NativeEMLocalizeUtil.localize(EMLocalizationKeys.toolTipCaptureScreenshot), EMIcons.icons().getCameraIcon(), null);
        // The title is a disabled button used as a label; ignoring disabled opacity keeps it from
        // looking dimmed.
        _title.disable();
        _title.setIgnoreDisabledOpacity(true);
        _title.setOverrideFontSize(ThemeManager.theme().getFontSizeH3());
        _title.setFont(ThemeManager.theme().getMediumFont());
        _title.setOverrideIconLabelPadding(ThemeManager.theme().getPadding15());
        this.addView(_title);
        
        _actionButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.ACCENT);

        
        _actionButton.setIcon(EMIcons.icons().getCameraIcon());
        _actionButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackTakeScreenshot));
        _actionButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                // Either block may be null, in which case its click does nothing.
                if (_actionBlock != null)
                {
                    _actionBlock.invoke();
                }
            }
        });
        this.addView(_actionButton);
        
        _closeButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                if (_closeBlock != null)
                {
                    _closeBlock.invoke();
                }
            }
        });
        this.addView(_closeButton);
    }

    public EMScreenshotHeaderView(String contextId, ExecutionBlock takeAction, ExecutionBlock closeAction)
    {
        this(takeAction, closeAction);
        // _contextId is inherited and set after the other constructor has built the views.
        _contextId = contextId;
    }
    
    @Override
    public void sizeChanged(int w, int h)
    {
        super.sizeChanged(w, h);
        
        int pad = ThemeManager.theme().getPadding10();
        boolean isSmall = ThemeManager.theme().isSmallArea(w);

        // In a small area the action button shows only its icon; the text changes before
        // calculateSizeToFit so the measured width reflects it.
        if (isSmall)
        {
            _actionButton.setText("");
        }
        else
        {
            _actionButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.feedbackTakeScreenshot));
        }
        
        _closeButton.calculateSizeToFit();
        int closeWidth = _closeButton.getCalculatedWidth();
        int closeHeight = _closeButton.getCalculatedHeight();
        
        this.measureView(_closeButton, w - closeWidth - pad, h / 2 - closeHeight / 2, closeWidth, closeHeight, 1.0);

        _actionButton.calculateSizeToFit();
        int actionWidth = _actionButton.getCalculatedWidth();
        int actionHeight = _actionButton.getCalculatedHeight();
        
        // With w 400, pad 10, close width 30 and action width 120: close x = 360, action x = 400 -
        // 30 - 20 - 120 = 230, and with padding20 of 20 the title is capped at 230 - 20 - 10 =
        // 200.
        int actionX = w - closeWidth - pad * 2 - actionWidth;
        
        this.measureView(_actionButton, actionX, h / 2 - actionHeight / 2, actionWidth, actionHeight, 1.0);

        int maxW = actionX - ThemeManager.theme().getPadding20() - pad;

        _title.calculateSizeToFit();
        int titleWidth = Math.min(maxW, _title.getCalculatedWidth());
        int titleHeight = _title.getCalculatedHeight();
        
        this.measureView(_title, pad, h / 2  - titleHeight / 2, titleWidth, titleHeight, 1.0);
    }
    
    public int getPreferredHeight()
    {
        // Reports 0 while hidden, otherwise the theme's large hit size.
        if (this.getIsHidden())
        {
            return 0;
        }
        return ThemeManager.theme().getLargeHitSize();
    }
}
