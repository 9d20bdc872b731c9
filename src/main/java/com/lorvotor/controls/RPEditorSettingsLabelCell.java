/*
 * Settings cell that adds a right-aligned value label showing the info's displayString, in the
 * info's textFont when one is given.
 */
package com.lorvotor.controls;

public class RPEditorSettingsLabelCell extends RPEditorSettingsBaseCell {
    CPOverflowLabel _valueLabel;



    public RPEditorSettingsLabelCell(String uiTestId) {
        super(uiTestId);

        // The cell keeps full opacity even when it is disabled.
        setIgnoreDisabledOpacity(true);
        _valueLabel = new CPOverflowLabel();
        _valueLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _valueLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        addView(_valueLabel);
    }

    public RPEditorSettingsLabelCell(String contextId, String uiTestId) {
        this(uiTestId);
        _contextId = contextId;
    }

    public void setValueLabelTextColor(int color){
        _valueLabel.setTextColor(color);
    }

    protected void dataSet(){
        super.dataSet();
        RPEditorSettingsInfo dataInfo = (RPEditorSettingsInfo)getData();
        // Null data leaves the label's previous text and font in place.
        if(dataInfo != null){
            _valueLabel.setText(dataInfo.displayString);
            // Without a textFont the font set earlier stays, including a font from a previous
            // binding.
            if(dataInfo.textFont != null) {
                _valueLabel.setFont(ThemeManager.theme().getFontSizeBody(), dataInfo.textFont);
            }

        }
    }

    protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide sizingGuide) {
        super.layoutCenterContentArea(x, width, height, sizingGuide);
        String text = _valueLabel.getText();
        // An empty or null label gets no layout pass.
        if (text != null && !text.equals("")) {
            int lheight = _valueLabel.calculateSize(width);
            int lwidth = _valueLabel.getCalculatedWidth();
            int y = (height / 2) - (lheight / 2);
            // Right-aligns the label inside the indent padding. For example, x 16, width 300,
            // label width 80 and indent 12 give x 224, and y centers the label vertically.
            x += width - lwidth - sizingGuide.getIndentPadding();

            measureView(_valueLabel, x, y, lwidth, lheight, ThemeManager.theme().getRestOpacity());
        }

    }

}
