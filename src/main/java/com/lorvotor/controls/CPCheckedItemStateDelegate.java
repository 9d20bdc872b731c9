/*
 * Lets a grid check-box cell ask for its checked state and report when that state changes.
 */
package com.lorvotor.controls;

public interface CPCheckedItemStateDelegate
{
    CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell);
    void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState newState);
}
