/*
 * Lays out an onboarding prompt for a workspace name: a wrapping label with localized, partly bold
 * text above one text box. The constructor builds and styles both views. getCalculatedHeight
 * reports the height a parent should allot, and sizeChanged places the label across the padded
 * width with the box centered beneath it. getWorkspaceName reads the box's text, trimmed.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEVoNewUserInfoView extends CPViewBase {

    // #region Members

    CPLabel _workspaceLabel = new CPLabel();
    CPDialogTextBox _workspaceTextBox1;

    // #endregion

    // #region Properties

    public String getWorkspaceName() {
        String s = _workspaceTextBox1.getText();
        return NativeStringUtility.trim(s);
    }

    // #endregion

    // #region constructor

    public SPEVoNewUserInfoView() {

        // #region layout

        _workspaceLabel.setTextWrapping(true);
        _workspaceLabel.setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getRegularFont());
        _workspaceLabel.setTextColor(ThemeManager.theme().getForegroundColorOverMainAtRest().getNative());
        addView(_workspaceLabel);
        setStyledMessage(_workspaceLabel, NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingUserInfoWorkspace));

        _workspaceTextBox1 = new CPDialogTextBox(false, CPTheme.itemGuideStyleSmall, "workspaceTextBox1");
        _workspaceTextBox1.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _workspaceTextBox1.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingUserInfoWorkspaceHintText));
        // Pressing Enter only clears the box's focus; it submits nothing.
        _workspaceTextBox1.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
            @Override
            public void invoke() {
                workspaceEnterKeyPressed(_workspaceTextBox1);
            }
        });
        addView(_workspaceTextBox1);


        // #endregion
    }

    // #endregion

    // #region handlers

    void workspaceEnterKeyPressed(CPDialogTextBox textField) {
        textField.clearFocus();
    }

    // #endregion

    // #region style attributed label

    private void setStyledMessage(CPLabel label, String text) {
        ArrayList<Integer> variables = new ArrayList<Integer>();
        // turn escaped "\n" sequences into real newlines
        text = NativeStringUtility.replace(text, "\\n", "\n");
        // parseLocalizedStringForBoldStyling fills variables, which buildLocalizedParamString
        // pairs with the bold font to produce the label's style runs.
        String encodedText = CPLabelTextStyle.parseLocalizedStringForBoldStyling(text, variables);
        ArrayList<CPLabelTextStyle> styles = CPLabelTextStyle.buildLocalizedParamString(encodedText, variables, ThemeManager.theme().getBoldFont(), 0, 0);
        label.setStyledText(styles);
    }

    // #endregion

    // #region helpers

    private boolean isSmallScreen() {
        return ThemeManager.theme().getisMeidumScreen() || ThemeManager.theme().getIsSmallScreen();
    }

    // #endregion

    // #region sizing

    @Override
    public int getCalculatedHeight() {
        // Height is padding, label height at this width, small hit size and padding again.
        // Example: padding 10, label 40, hit size 44 gives 10 + 40 + 54 = 104.
        int currentWidth = getCurrentWidth();
        int padding = ThemeManager.theme().getPadding10();
        int hitTargetSmall = ThemeManager.theme().getSmallHitSize();
        int availableHeight = 0;

        availableHeight += padding;

        _workspaceLabel.calculateSizeToFit(currentWidth);
        availableHeight += _workspaceLabel.getCalculatedHeight();

        availableHeight += (hitTargetSmall+ padding);

        return availableHeight;
    }

    @Override
    public void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);

        // Example: w 400, island padding 16 and densify(318) giving 318: currentWidth 368, width
        // 318, startX 200 - 159 = 41.
        int currentWidth = w - (ThemeManager.theme().getInnerIslandPadding() * 2);
        int width = Math.min(currentWidth, NativeUIUtility.utility().densify(318));
        int startX = (w / 2) - (width / 2);
        int height = ThemeManager.theme().getSmallHitSize();
        int availableHeight = 0;

        _workspaceLabel.calculateSizeToFit(currentWidth);
        int workspaceHeight = _workspaceLabel.getCalculatedHeight();
        // The label sits at the island padding on the left and at the top; the box starts below it
        // after a further padding10 gap.
        measureView(_workspaceLabel, ThemeManager.theme().getInnerIslandPadding(), 0,currentWidth, workspaceHeight, 1);
        availableHeight += workspaceHeight + ThemeManager.theme().getPadding10();

        measureView(_workspaceTextBox1, startX, availableHeight, width, height, 1);
    }

    // #endregion
}
