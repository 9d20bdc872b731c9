/*
 * Shows a widget's text in a read-only, padding-free multiline text view. applySettings copies
 * text, alignment and font size from the widget's text box data spec, and applyTheme sets the text
 * and background colors from the theme. sizeChanged lays the view out at the given width and at
 * most the given height.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;

public class TextBoxVisualization extends BaseVisualization
{
    CPMultilineTextView _textbox = new CPMultilineTextView();

    public TextBoxVisualization ()
    {
        this._textbox.setTextBoxPadding(0);
        this._textbox.setReadOnly(true);
        this.addView(this._textbox);

    }

    @Override public void applySettings()
    {
        super.applySettings();

        // The cast requires the widget's data spec to be a TextBoxDataSpec.
        TextBoxDataSpec dataSpec = (TextBoxDataSpec)this.widgetWrapper.widget.getDataSpec();
        setupTextboxWithSpec(this._textbox, dataSpec);
    }

    /**
     * Static, so any text view can be set up from a spec; the font size is resolved from the spec
     * while the font face always comes from the current theme.
     */
    public static void setupTextboxWithSpec(CPMultilineTextView tb, TextBoxDataSpec dataSpec)
    {
        tb.setText(dataSpec.getText());
        tb.setTextAlignment(VisualizationHelper.resolveTextAlignment(dataSpec.getAlignment()));
        tb.setFont(VisualizationHelper.resolveFontSize(dataSpec.getFontSize()), ThemeManager.theme().getRegularFont());
    }

    @Override public void applyTheme()
    {
        super.applyTheme();
        this._textbox.setTextColor(NativeColorUtility.convertIntToNativeColor(this.getTheme().getForegroundColor()));
        this._textbox.setBackgroundColor(NativeColorUtility.convertIntToNativeColor(this.getTheme().getWidgetBackgroundColor()));
    }

    @Override public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        this._textbox.calculateSizeToFit(width);
        // Fits the text at the full width, then caps the height: 300 available with 120 of text
        // gives 120, and taller text is held to the given height.
        height = Math.min(height, this._textbox.getCalculatedHeight());

        this.measureView(this._textbox, 0, 0, width, height);
    }
}
