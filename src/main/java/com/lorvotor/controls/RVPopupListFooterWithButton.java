/*
 * Popup footer holding one icon-and-label button. When tapped, it closes the popup whose id it was
 * given and then runs the supplied action.
 */
package com.lorvotor.controls;

public class RVPopupListFooterWithButton extends CPPopupFooter {

    CPIconLabelButton _button;
    ExecutionBlock _buttonClickedBlock;

    public RVPopupListFooterWithButton(String imageName, CPIconButtonStyle style, String text, final ExecutionBlock buttonClickedBlock) {

        _button = new CPIconLabelButton(imageName, style);
        _button.setText(text);
        _button.setOverrideHInset(0);
        _buttonClickedBlock = buttonClickedBlock;

        // With a null block no click handler is attached, so buttonClicked never runs with a null
        // block.
        if (_buttonClickedBlock != null) {

            _button.addClickHandler(new PointExecutionBlock() {

                @Override
                public void invoke(int x, int y) {
                    buttonClicked();
                }
            });
        }

        addView(_button);
        setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        _button.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
    }

    private String _popupId;

    public String setPopupId(String value) { _popupId = value; return value; }

    public String getPopupId() { return _popupId; }

    private void buttonClicked() {

        // The popup closes first, without animation, and only then does the action run. Without an
        // id the action still runs.
        if (getPopupId() != null) {
            CPPopupManager.closePopup(getPopupId(), false);
        }

        _buttonClickedBlock.invoke();
    }

    @Override
    public int getCalculatedHeight() {
        return ThemeManager.theme().getSmallHitSize();
    }

    @Override
    public int getCalculatedWidth() {
        return _button.getCalculatedWidth();
    }

    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        _button.calculateSizeToFit();

        int hInset = ThemeManager.theme().getPadding15();
        // The button starts at the 15 inset and is capped to the width left over: width 300, inset
        // 15 and button 400 give 285.
        int buttonW = Math.min(width - hInset, _button.getCalculatedWidth());
        measureView(_button, hInset, 0, buttonW, height, 1.0);
    }

}
