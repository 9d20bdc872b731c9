/*
 * Themed panel that shows a wrapped message about how credentials are stored for the given option.
 * calculateSizeToFit must run before sizeChanged, because it caches the height that layout and
 * getCalculatedHeight both read.
 */
package com.lorvotor.controls;

public class RPOAuthBottomMessageContentView extends RPEditorSettingsContentView
{
    int _mediumPadding;

    int _extraSmallPadding;

    CPLabel _message;

    /**
     * Cached label height plus padding; it stays zero until calculateSizeToFit runs.
     */
    int _calcH;

    public RPOAuthBottomMessageContentView(SelectCredentialsForDatasource option) {
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        setCursor(CPCursors.DEFAULT);

        _mediumPadding = ThemeManager.theme().getPadding20();
        _extraSmallPadding = ThemeManager.theme().getPadding5();

        _message = new CPLabel();
        _message.setText(RVCredentialsHelper.getCredentialsStorageMessage(option));
        _message.setTextWrapping(true);
        _message.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());

        addView(_message);
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        measureView(_message, 0, _mediumPadding, width - _mediumPadding * 2, _calcH, ThemeManager.theme().getRestOpacity());
    }

    public void calculateSizeToFit(int width) {
        _message.calculateSizeToFit(width - _mediumPadding * 2);

        // For example, a 40-pixel label with a padding of 20 gives 60.
        _calcH = _message.getCalculatedHeight() + _mediumPadding;
    }

    public int getCalculatedHeight() {
        // Adds the small padding above and below; with a padding of 5, 60 becomes 70.
        return _calcH + _extraSmallPadding * 2;
    }

    public boolean overridesFocus() {
        return false;
    }
}
