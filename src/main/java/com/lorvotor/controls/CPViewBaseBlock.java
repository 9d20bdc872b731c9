/*
 * Abstract callback whose invoke takes one CPViewBase argument.
 */
package com.lorvotor.controls;

public abstract class CPViewBaseBlock {
    public abstract void invoke(CPViewBase originatingChild);
}
