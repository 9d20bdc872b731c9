/*
 * A settings row that shows one wrapped message in the secondary font size. The message is
 * centered vertically inside a fixed height taken from the default item sizing guide, with theme
 * padding on the left and right.
 */
package com.lorvotor.controls;

public class RVEditorSettingsMessageContentView extends RPEditorSettingsContentView
{
    int _calcH;
    int _padding;
    CPLabel _message;
    
    public RVEditorSettingsMessageContentView(String exampleText)
    {
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        setCursor(CPCursors.DEFAULT);
        _padding = ThemeManager.theme().getPadding20();
        
        _message = new CPLabel();
        _message.setText(exampleText);
        _message.setTextWrapping(true);
        _message.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        addView(_message);
    }
    
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        // Wraps the text to the row width less the padding on both sides.
        _message.calculateSizeToFit(width - (2 * _padding));
        // Centers vertically, for example _calcH 48 and message height 20 give y = 24 - 10 = 14.
        // This uses the _calcH set by calculateSizeToFit; before that call _calcH is 0 and y comes
        // out negative.
        measureView(_message, _padding, ((_calcH / 2) - (_message.getCalculatedHeight() / 2)), width - (2 * _padding), _calcH, ThemeManager.theme().getRestOpacity());
    }
    
    public void calculateSizeToFit(int width)
    {
        // The height comes only from the sizing guide and ignores both the width and the message
        // length, so text that wraps past that height is not accounted for.
        _calcH = ThemeManager.theme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide()).getHeight();
    }
    
    public int getCalculatedHeight()
    {
        return _calcH;
    }
    
    public boolean overridesFocus()
    {
        return false;
    }
}
