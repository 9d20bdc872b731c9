/*
 * Declares an on-demand render flag, a render call given a context and the elapsed time, a desired
 * size and an update hook.
 */
package com.lorvotor.mobile.controls;

interface IOnDemandRender
{
    boolean setShouldOnDemandRender(boolean value);
    boolean getShouldOnDemandRender();

    void doRender(final RenderingContext rc, final double elapsed);

    Size getDesiredSize();

    void ensureUpdated();
}
