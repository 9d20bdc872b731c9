/*
 * Section header cell for the filter editor that shows a title and a link-style button toggling
 * selection; clicks run the block given at construction. The button is right-aligned, and changing
 * its text re-runs layout so its width follows the new text.
 */
package com.lorvotor.controls;

public class FilterEditorGridHeaderCell extends CPGridViewItemCell {

    public FilterEditorGridHeaderCell(String itemStyle, String identifier, ExecutionBlock buttonClicked) {
        super(itemStyle, identifier);
        _buttonClicked = buttonClicked;
        _toggleSelectionButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.LINK);
        _toggleSelectionButton.setColor(ThemeManager.theme().getAccentColor().getNative());
        // A null block makes clicks do nothing.
        _toggleSelectionButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
            if (null != _buttonClicked)
                _buttonClicked.invoke();
        }});
        addView(_toggleSelectionButton);
    }

    public void setTitleText(String value) {
        getTextLabel().setText(value);
    }

    public void setSelectionText(String value) {
        _toggleSelectionButton.setText(value);
        // Re-running layout at the current size refits the button to the new text.
        sizeChanged(getCurrentWidth(), getCurrentHeight());
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);
        _toggleSelectionButton.calculateSizeToFit();
        int buttonWidth = _toggleSelectionButton.getCalculatedWidth();
        final int padding = 8;
        // The button's left edge is width minus its fitted width minus the dedensified padding;
        // for example, a 300-wide cell with an 80-wide button gives 212 if dedensify returns 8
        // unchanged.
        measureView(_toggleSelectionButton, width - buttonWidth - NativeUIUtility.utility().dedensify(padding), 0, buttonWidth, height,
                resolveOpacity(ThemeManager.theme().getRestOpacity(),
                        _toggleSelectionButton.getSupportsInteractionOpacity()));
    }


    CPIconLabelButton _toggleSelectionButton;
    ExecutionBlock _buttonClicked;
}
