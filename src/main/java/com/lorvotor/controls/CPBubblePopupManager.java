/*
 * Shows a CPBubblePopupView through the content popup manager base, placed below the anchor view,
 * either where the base puts it or at an explicit x and y. The left, right and close blocks go
 * both into the view, for its buttons, and into fields here, so the close, right and left key
 * commands run the same actions. A tap on the capture view runs the base handling first, then the
 * optional capture action. The bubble uses the theme accent color as its background and reports
 * that it is not the top-most popup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPBubblePopupManager extends CPContentPopupManager {


    /**
     * Optional action run after the base has handled a tap on the capture view.
     */
    ExecutionBlock _captureViewClickAction;
    /**
     * The same blocks handed to the view's buttons, kept so the key commands can invoke them; any
     * of them may be null.
     */
    ExecutionBlock _closeButtonPressedBlock;
    ExecutionBlock _leftButtonPressedBlock;
    ExecutionBlock _rightButtonPressedBlock;

    /**
     * The message argument becomes the view's title and details becomes its wrapped body text; a
     * null block hides the matching button in the view.
     */
    public CPBubblePopupManager(CPViewBase captureView,
                                CPViewBase anchorView,
                                ExecutionBlock captureViewClickAction,
                                String message,
                                String details,
                                String leftButtonText,
                                String rightButtonText,
                                int currentIndex, int maxIndex,
                                boolean showDisabledReasonSupportingText,
                                String disabledReasonSupportingText,
                                ExecutionBlock leftButtonPressed,
                                ExecutionBlock rightButtonPressed,
                                ExecutionBlock closeButtonPressed,
                                int popUpWidth){
        super(captureView,
                anchorView,
                new CPBubblePopupView(
                        message,
                        details,
                        leftButtonText,
                        rightButtonText,
                        currentIndex,
                        maxIndex,
                        showDisabledReasonSupportingText,
                        disabledReasonSupportingText,
                        leftButtonPressed,
                        rightButtonPressed,
                        closeButtonPressed,
                        popUpWidth),
                -1, -1,
                null,
                CPPopupPosition.BELOW,
                true,
                null,
                true);

        this._captureViewClickAction = captureViewClickAction;
        this._closeButtonPressedBlock = closeButtonPressed;
        this._leftButtonPressedBlock = leftButtonPressed;
        this._rightButtonPressedBlock = rightButtonPressed;
    }
    /**
     * Same as the first constructor, but it passes explicit x and y coordinates to the base for
     * positioning.
     */
    public CPBubblePopupManager(CPViewBase captureView,
                                CPViewBase anchorView,
                                ExecutionBlock captureViewClickAction,
                                String message,
                                String details,
                                String leftButtonText,
                                String rightButtonText,
                                int currentIndex, int maxIndex,
                                boolean showDisabledReasonSupportingText,
                                String disabledReasonSupportingText,
                                ExecutionBlock leftButtonPressed,
                                ExecutionBlock rightButtonPressed,
                                ExecutionBlock closeButtonPressed,
                                int popUpWidth,
                                int x,
                                int y){
        super(captureView,
                anchorView,
                new CPBubblePopupView(
                        message,
                        details,
                        leftButtonText,
                        rightButtonText,
                        currentIndex,
                        maxIndex,
                        showDisabledReasonSupportingText,
                        disabledReasonSupportingText,
                        leftButtonPressed,
                        rightButtonPressed,
                        closeButtonPressed,
                        popUpWidth),
                -1, -1,
                null,
                CPPopupPosition.BELOW,
                null,
                x,
                y,
                null,
                true,
                null,
                true);

        this._captureViewClickAction = captureViewClickAction;
        this._closeButtonPressedBlock = closeButtonPressed;
        this._leftButtonPressedBlock = leftButtonPressed;
        this._rightButtonPressedBlock = rightButtonPressed;
    }

    /**
     * Matches the view, whose labels and buttons all use the accent color's foreground.
     */
    @Override
    protected CPThemeColor getBackgroundColor() {
        return ThemeManager.theme().getAccentColor();
    }


    @Override
    protected void captureViewClicked() {
        // The base handling always runs first; the action is optional and is skipped when null.
        super.captureViewClicked();

        if(this._captureViewClickAction != null){
            this._captureViewClickAction.invoke();
        }
    }

    /**
     * Maps the close, right and left key combos to the stored blocks, building a fresh list on
     * each call; a null block makes its key do nothing.
     */
    @Override
    public ArrayList getSupportedKeyCommands() {
        ArrayList commands = new ArrayList();
        commands.add(new CPKeyCommand(CPKeyCombo.getClose(), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo cpKeyCombo) {
                if(_closeButtonPressedBlock != null){
                    _closeButtonPressedBlock.invoke();
                }
            }
        }));
        commands.add(new CPKeyCommand(CPKeyCombo.getRight(), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo cpKeyCombo) {
                if(_rightButtonPressedBlock != null){
                    _rightButtonPressedBlock.invoke();
                }
            }
        }));
        commands.add(new CPKeyCommand(CPKeyCombo.getLeft(), new CPKeyboardCommandBlock() {
            @Override
            public void invoke(CPKeyCombo cpKeyCombo) {
                if(_leftButtonPressedBlock != null){
                    _leftButtonPressedBlock.invoke();
                }
            }
        }));
        return commands;
    }

    /**
     * Always false for this bubble, whatever the base would report.
     */
    @Override
    public boolean getConsiderAsTopMostPopup(){
        return false;
    }
}
