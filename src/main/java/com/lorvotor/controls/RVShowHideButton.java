/*
 * An icon button that shows one of three visibility states and reports clicks through a boolean
 * block. It starts in the visible state and wires click and hover handlers in the constructor. A
 * click passes true when the state is anything but visible and false when it is visible; the state
 * itself changes only through updateState. While hovered, the icon previews the other look, and
 * leaving hover restores the icon for the current state.
 */
package com.lorvotor.controls;

public class RVShowHideButton extends CPIconButton {
    private boolean _allMode;
    private boolean _inHover;
    private String _state;
    private ExecutionBoolBlock _actionBlock;

    public static String state_Hidden = "hidden";
    /**
     * States are compared with equals, so a string outside these three constants keeps the
     * previous icon.
     */
    public static String state_Partial = "partial";
    public static String state_Visible = "visible";

    public RVShowHideButton(ExecutionBoolBlock actionBlock) {
        super(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.MINIMAL);
        _actionBlock = actionBlock;
        updateState(state_Visible);
        this.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                buttonPressed();
            }
        });
        this.addInteractionStateChangedHandler(new ExecutionBlock() {
            @Override
            public void invoke() {
                interactionStateChanged();
            }
        });
    }

    /**
     * Does not refresh the tooltip; the new mode shows only after the next updateState call.
     */
    public boolean setAllMode(boolean value) {
        _allMode = value;
        return value;
    }

    public boolean getAllMode() {
        return _allMode;
    }

    public void updateState(String state) {
        _state = state;
        updateIcon();
        updateTooltip();
        update();
    }

    public String getHideShowState() {
        return _state;
    }

    private void buttonPressed() {
        if (_actionBlock != null) {
            // For example, partial or hidden passes true and visible passes false.
            _actionBlock.invoke(!_state.equals(state_Visible));
        }
    }

    private void interactionStateChanged() {
        boolean curInHover = this.getIsInHoverState();
        // Acts only when the hover flag really changes; other interaction changes are ignored.
        if (curInHover != _inHover) {
            _inHover = !_inHover;
            if (_inHover) {
                // Visible previews the not-visible icon; hidden and partial both preview the eye
                // icon.
                this.setIcon(_state.equals(state_Visible) ? EMIcons.icons().getNotVisibleIcon() : EMIcons.icons().getEyeIcon());
            } else {
                updateIcon();
            }
            update();
        }
    }

    private void updateIcon() {
        if (_state.equals(state_Visible)) {
            this.setIcon(EMIcons.icons().getEyeIcon());
        }
        else if (_state.equals(state_Hidden)) {
            this.setIcon(EMIcons.icons().getNotVisibleIcon());
        }
        else if (_state.equals(state_Partial)) {
            this.setIcon(EMIcons.icons().getNonVisibleIcon());
        }
    }

    private void updateTooltip() {
        if (_state.equals(state_Visible)) {
            this.setTooltip(NativeEMLocalizeUtil.localize(getAllMode() ? EMLocalizationKeys.hideAll : EMLocalizationKeys.hide), null);
        } else {
            this.setTooltip(NativeEMLocalizeUtil.localize(getAllMode() ? EMLocalizationKeys.showAll : EMLocalizationKeys.show), null);
        }
    }

}
