/*
 * Branded popup listing learning-tip buttons built from the application info, followed by a
 * centered checkbox that switches onboarding hints on and off. createSubViews builds the buttons
 * and checkbox, and layoutContent and resolveContentHeight depend on the _buttons list and
 * _checkBoxHeight it sets, so they must run after it. Closing through a tip's block and toggling
 * hints each record an analytics event.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLearningTipsView extends EMBrandedViewBase
{
    ArrayList<CPIconLabelButton> _buttons;
    int _checkBoxHeight;
    CPCheckBox _checkbox;

    protected void createSubViews(CPTheme theme, CPViewBase superView)
    {
        _buttons = new ArrayList<CPIconLabelButton>();

        // Handed to getLearningTips so that tips can close this view; it records a closed event
        // before close runs.
        ExecutionBlock block = new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                EMGoogleAnalyticsUtility.registerEvent(
                        EMGoogleAnalyticsConstants.categoryLearningTips,
                        EMGoogleAnalyticsConstants.actionClosed);
                close();
            }
        };

        // Every item must be an EMBrandedButtonInfo, or the cast in the loop throws.
        ArrayList<Object> appInfos = (ArrayList<Object>)EMApplication.getAppInfo().getLearningTips(block);
        for (int i = 0; i < appInfos.size(); i++)
        {
            EMBrandedButtonInfo buttonInfo = (EMBrandedButtonInfo)appInfos.get(i);
            CPIconLabelButton button = createButton(buttonInfo);
            _buttons.add(button);
        }

        _checkBoxHeight = theme.getSmallHitSize();
        // Checked means the ALL_HINTS_OFF bubble is turned off.
        boolean isButtonChecked = EMOnBoardingUtility.bubbleIsTurnedOff(EMOnBoardingFlags.ALL_HINTS_OFF);
        _checkbox = new CPCheckBox(CPTheme.buttonGuideStyleMedium);
        _checkbox.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.learningTipsHints));
        // The checkbox starts checked when ALL_HINTS_OFF is already turned off.
        _checkbox.setChecked(isButtonChecked ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
        _checkbox.setSupportsInteractionOpacity(true);
        _checkbox.setColor(getBrandedView().getThemeToUse().getForegroundColor().getNative());
        _checkbox.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                toggleHints();
            }
        });
        superView.addView(_checkbox);
    }

    private void toggleHints()
    {
        // The checkbox state is set explicitly after each change so it stays in step with the
        // stored flags. Going from unchecked to checked turns the ALL_HINTS_OFF bubble off; going
        // from checked to unchecked turns all bubbles back on.
        if (_checkbox.getState() == CPCheckedState.NOT_CHECKED)
        {
            EMGoogleAnalyticsUtility.registerEvent(
                    EMGoogleAnalyticsConstants.categoryLearningTips,
                    EMGoogleAnalyticsConstants.actionHintsOn);

            EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.ALL_HINTS_OFF);
            CPPopupManager.notifyPositiveMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.hintsDisabled), null, null);
            _checkbox.setChecked(CPCheckedState.CHECKED);
        }
        else
        {
            EMGoogleAnalyticsUtility.registerEvent(
                    EMGoogleAnalyticsConstants.categoryLearningTips,
                    EMGoogleAnalyticsConstants.actionHintsOff);

            EMOnBoardingUtility.turnOnAllBubbles();
            CPPopupManager.notifyPositiveMessage(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.hintsEnabled), null, null);
            _checkbox.setChecked(CPCheckedState.NOT_CHECKED);
        }
    }

    protected void layoutContent(int x, int y, int w, CPViewBase superView)
    {
        for (int i = 0; i < _buttons.size(); i++)
        {
            CPIconLabelButton button = _buttons.get(i);
            button.calculateSizeToFit();
            // Each button takes the full width and a fixed height, followed by small spacing; with
            // three buttons of height 50 and spacing 8, the checkbox starts 174 below the first
            // button's top.
            measureView(button, x, y, w, getButtonHeight());
            y += getButtonHeight() + getSmallSpacing();
        }

        _checkbox.calculateSizeToFit();
        int checkBoxWidth = _checkbox.getCalculatedWidth();
        // The checkbox is measured on superView because createSubViews added it there, and it is
        // centered horizontally within w.
        superView.measureView(_checkbox, x + ((w / 2) - (checkBoxWidth / 2)), y, checkBoxWidth, _checkBoxHeight, 1);
    }

    protected String resolveTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.learningTipsTitle);
    }

    protected String resolveSubTitle()
    {
        // Replaces the "%@" placeholder in the localized subtitle with the product name.
        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.learningTipsSubTitle), "%@", getProductName());
    }

    protected int resolveContentHeight(int w)
    {
        // Matches layoutContent: each button adds its height plus spacing, then the checkbox
        // height is added; three buttons of 50 with spacing 8 and a 40 checkbox give 214.
        return _buttons.size() * (getButtonHeight() + getSmallSpacing()) + _checkBoxHeight;
    }

    protected boolean getUsesBrandingColors()
    {
        return true;
    }

    @Override
    protected boolean getUsesCopyrightLabel()
    {
        return false;
    }
}
