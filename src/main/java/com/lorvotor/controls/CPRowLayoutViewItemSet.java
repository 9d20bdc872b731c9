/*
 * Callback that receives a CPRowLayoutItemView when a layout is set.
 */
package com.lorvotor.controls;

public abstract class CPRowLayoutViewItemSet {
    public abstract void invoke(CPRowLayoutItemView view);
}
