/*
 * Abstract callback that subclasses implement to act on the CPRange passed to invoke.
 */
package com.lorvotor.controls;

public abstract class RangeBlock {
    public abstract void invoke(CPRange range);
}
