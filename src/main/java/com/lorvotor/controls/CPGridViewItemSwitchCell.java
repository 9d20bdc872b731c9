/*
 * Places a toggle switch at the right end of an icon cell's centered content area and reports its
 * changes to one optional handler. Clicking anywhere on the cell flips the switch, and layout
 * hands the remaining width to the inherited icon cell layout.
 */
package com.lorvotor.controls;

public class CPGridViewItemSwitchCell extends CPGridViewItemIconCell {

    ExecutionBoolBlock _callback;
    CPSwitch _switch;

    public CPGridViewItemSwitchCell(String contextId, String itemStyle, String identifier) {
        super(contextId, itemStyle, identifier);

        // The switch's change block goes through valChanged, so a handler set later with
        // addToggleHandler still receives changes.
        _switch = new CPSwitch(this.getContextId(), new ExecutionBoolBlock() {
            @Override
            public void invoke(boolean value) {
                valChanged(value);
            }
        });
        _switch.setValue(false, false);

        this.getContentContainer().addView(_switch);

        this.setCornerRadius(0.0);
    }

    /**
     * Only one handler is kept: a second call replaces the first, and null stops forwarding.
     */
    public void addToggleHandler(ExecutionBoolBlock callback) {
        _callback = callback;
    }
    public void setToggle(boolean state){
        _switch.setValue(state, false);
    }

    public boolean getToggleState(){
        return _switch.getValue();
    }

    @Override
    public void disable() {
        super.disable();
        _switch.disable();
    }

    @Override
    public void enable() {
        super.enable();
        _switch.enable();
    }

    private void valChanged(boolean value) {
        if (_callback != null) {
            _callback.invoke(value);
        }
    }

    @Override
    protected void handleClick(int x, int y) {
        super.handleClick(x, y);

        // Inverts the current switch value after the base click handling, using the three-argument
        // setValue rather than the two-argument form used by setToggle.
        _switch.setValue(!_switch.getValue(), true, true);
    }

    @Override
    protected void layoutCenterContentArea(int centeredStartX, int centeredWidth, int height, CPItemLayoutGuide g) {

        // The switch is right-aligned and vertically centered; for example centeredStartX 10,
        // centeredWidth 200, a 40 by 20 switch and height 50 put it at x 170, y 15, and with
        // padding 5 the base layout gets width 155.
        int sWidth = _switch.getCalculatedWidth();
        int sHeight = _switch.getCalculatedHeight();
        int padding5 = this.getCurrentTheme().getPadding5();
        this.getContentContainer().measureView(_switch, (centeredStartX + centeredWidth) - sWidth, height / 2 - sHeight / 2, sWidth, sHeight, 1);

        super.layoutCenterContentArea(centeredStartX, centeredWidth - (sWidth + padding5), height, g);
    }
}
