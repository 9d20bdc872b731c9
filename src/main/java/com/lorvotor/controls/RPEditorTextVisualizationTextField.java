/*
 * Wraps one CPMultilineTextView as a grid cell for the text-box body. The editor is set up with no
 * padding and a hint, registered with CPTextViewManager on creation and unregistered in unload.
 * Every focus notification the container receives is forwarded to the editor.
 */
package com.lorvotor.controls;

public class RPEditorTextVisualizationTextField extends CPGridViewItemCellBase implements DynamicFocusableContainer
{
    public RPEditorTextVisualizationTextField()
    {
        super(CPTheme.itemGuideStyleLarge, "x");

        _rtb = new CPMultilineTextView();

        _rtb.setTextBoxPadding(0);
        _rtb.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterText));

        CPTextViewManager.register(_rtb, null);

        _rtb.setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.MOVE_WINDOW);
        getContentContainer().setBackgroundColor(CPTheme.clearColor().getNative());
        getContentContainer().addView(_rtb);
    }

    CPMultilineTextView _rtb;

    public CPMultilineTextView getEditor()
    {
        return _rtb;
    }

    public int getCalculatedHeight(int availableWidth)
    {
        _rtb.calculateSizeToFit(availableWidth);

        // The height fits the wrapped text at the given width but never drops below the large hit
        // size, so an empty editor stays easy to tap.
        return Math.max(_rtb.getCalculatedHeight(), ThemeManager.theme().getLargeHitSize());
    }

    protected  void layoutContent(int w, int h)
    {
        getContentContainer().measureView(_rtb, 0, 0, w, h, 1);
    }

    public void giveEditorFocus()
    {
        _rtb.setFocus();
    }

    public void containerGotForwardFocus() {
        giveEditorFocus();
    }

    public void containerGotBackwardFocus() {
        giveEditorFocus();
    }

    public void elementInContainerGotManualFocus(CPViewBase view) {
        giveEditorFocus();
    }

    public void unload()
    {
        super.unload();

        CPTextViewManager.unregisterTextView(_rtb);
    }

    public boolean containerHasFocusableElements()
    {
        return true;
    }

    protected boolean getSupportsHighlightBackgroundView()
    {
        return false;
    }
}
