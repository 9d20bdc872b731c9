/*
 * Scroll view whose two constructors pass straight through to the base class, with or without a
 * context id.
 */
package com.lorvotor.controls;

public class CPScrollView extends CPScrollViewBase {
    public CPScrollView() { }

    public CPScrollView(String contextId) { super(contextId); }
}
