/*
 * Switch cell that adds a right-aligned value label beside the switch and dims its texts when the
 * bound info has disableTextView set. Layout puts the switch at the right edge and the label to
 * its left. It returns the width that is left for the text labels.
 */
package com.lorvotor.controls;

public class RPEditorSettingsExtendedSwitchCell extends  RPEditorSettingsSwitchCell {

    private CPLabel _rightLabel;

    public RPEditorSettingsExtendedSwitchCell(String uiTestId) {
        super(uiTestId);
        _rightLabel = new CPLabel();
        _rightLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        _rightLabel.setIsHidden(true);
        getContentContainer().addView(_rightLabel);
    }

    public RPEditorSettingsExtendedSwitchCell(String contextId, String uiTestId) {
        this(uiTestId);
        _contextId = contextId;
    }

    protected void dataSet(){
        super.dataSet();
        RPEditorSettingsInfo dataInfo = (RPEditorSettingsInfo)getData();
        getSubTextLabel().setText(dataInfo.displaySubString);

        // One opacity sets both the text alpha and the icon opacity. For example, a disabled
        // opacity of 0.4 gives alpha (int)(255*0.4) = 102.
        double opacity = dataInfo.disableTextView ? ThemeManager.theme().getDisabledOpacity() : ThemeManager.theme().getRestOpacity();
        if(dataInfo.disableTextView){
            getTextLabel().setTextColor(ColorUtility.applyAlphaToNativeColor( (int)(255 * opacity), ThemeManager.theme().getForegroundColor().getNative()));
            getSubTextLabel().setTextColor(ColorUtility.applyAlphaToNativeColor( (int)(255 * opacity), ThemeManager.theme().getForegroundColor().getNative()));
        }
        else{
            getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
            getSubTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        }
        setIconRestOpacity(opacity);
        setSupportsInteractionOpacity(!dataInfo.disableTextView);

        _rightLabel.setText(dataInfo.displayStringValue);
        // A blank or null value hides the label, which also leaves it out of layout.
        _rightLabel.setIsHidden(CPStringUtility.isBlank(dataInfo.displayStringValue));
    }

    @Override
    protected int textLabelAreaChanged(int x, int y, int width, int height) {
        int switchWidth = _switch.getCalculatedWidth();
        // Moves x to the switch's left edge. The switch is a square as tall as it is wide,
        // centered vertically.
        x +=  (width - switchWidth);
        getContentContainer().measureView(_switch, x, (height / 2) - (switchWidth / 2), switchWidth, switchWidth, 1);

        int supplementaryWidth = 0;
        if(!_rightLabel.getIsHidden()){
            // The label is sized to fit the width left beside the switch.
            _rightLabel.calculateSizeToFit(width - switchWidth);
            int lwidth = _rightLabel.getCalculatedWidth();
            int lheight = _rightLabel.getCalculatedHeight();
            int padding = ThemeManager.theme().getPadding10();
            supplementaryWidth += (padding + lwidth);
            x -= (padding + lwidth);
            getContentContainer().measureView(_rightLabel, x, (height / 2) - (lheight / 2), lwidth, lheight);
        }
        // With width 300, switch 40, label 60 and padding 10, the switch sits at x+260 and the
        // label at x+190, and 190 is returned.
        return width - switchWidth - supplementaryWidth;
    }


}
