/*
 * Callback run when a key command fires; it receives the pressed combination.
 */
package com.lorvotor.controls;

public abstract class CPKeyboardCommandBlock {
    public abstract void invoke(CPKeyCombo combo);
}
