/*
 * Callbacks a keyboard-aware view supplies for close requests and the escape-key mode.
 */
package com.lorvotor.controls;

public interface CPKeyboardDelegate {
    void askToCloseAction();
    EscapeKeyCloseMode getEscapeKeyModeAction();
}
