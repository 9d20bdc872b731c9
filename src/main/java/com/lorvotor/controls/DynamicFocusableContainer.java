package com.lorvotor.controls;

/**
 * This interface allows sending custom messages to container that should manage auxiliary actions
 * focus.
 *
 */
public interface DynamicFocusableContainer {
    /**
     * This message is sent when one of elements in container got forward focus e.g. during focus
     * iteration by TAB key.
     *
     */
    public void containerGotForwardFocus();

    /**
     * This message is sent when one of elements in container got backward focus e.g. during focus
     * iteration by SHIFT + TAB keys.
     *
     */
    public void containerGotBackwardFocus();

    /**
     * This message is sent when one of elements in container got focus manually.
     *
     */
    void elementInContainerGotManualFocus(CPViewBase element);

    /**
     * This message provides information whether container has elements that can be focused e.g. by
     * user or programmatically. Message has to be sent so dock container can skip that
     * DynamicFocusableContainer if it doesn't have elements to focus.
     * @return the Boolean value indicating if one of elements in container can be focused.
     */
    boolean containerHasFocusableElements();
}
