/*
 * Draws a header row labelled with the saved-credentials title, with a bordered plus button at its
 * right edge that runs the supplied add-credential block when clicked. The cell is disabled and
 * not focusable, yet it ignores the disabled opacity, so it shows at full strength as a static
 * header. textLabelAreaChanged places the button and narrows the label so the two do not overlap.
 */
package com.lorvotor.controls;

public class RVSelectCredentialsHeader extends CPGridViewItemCell {

    ExecutionBlock _addCredentialBlock;
    CPIconLabelButton _credentialButton;

    public RVSelectCredentialsHeader(String identifier, ExecutionBlock addCredentialsBlock) {
        super(CPTheme.itemGuideStyleMedium, identifier);
        this.setIsFocusable(false);

        _addCredentialBlock = addCredentialsBlock;
        this.setIgnoreDisabledOpacity(true);
        this.disable();
        this.setCornerRadius(0);
        this.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.savedCredentials));
        this.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getBoldFont());

        _credentialButton = new CPIconLabelButton(CPTheme.itemGuideStyleSmall, CPIconButtonStyle.BORDERED);
        _credentialButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.credential));
        _credentialButton.setIcon(UIPathIcons.icons().getPlusIcon());
        _credentialButton.setRestOpacity(1);
        _credentialButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                _addCredentialBlock.invoke();
            }
        });
        this.addView(_credentialButton);
    }

    @Override
    protected int textLabelAreaChanged(int x, int y, int width, int height) {
        int xPos = x;

        _credentialButton.calculateSizeToFit();
        int buttonWidth = _credentialButton.getCalculatedWidth();
        int buttonHeight = _credentialButton.getCalculatedHeight();
        // Centres the button vertically and right-aligns it: x 16, width 300, height 48 and a
        // 90x32 button give y 8 and x 226. The label width returned is then 300 minus 90 minus the
        // theme's 10-padding.
        int buttonY = (height - buttonHeight) / 2;
        xPos += (width - buttonWidth);
        this.getContentContainer().measureView(_credentialButton, xPos, buttonY, buttonWidth, buttonHeight);
        width = width - (buttonWidth + ThemeManager.theme().getPadding10());

        return width;
    }
}
