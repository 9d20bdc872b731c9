/*
 * Declares a render item with an index, a dirty flag, pre-render and post-render hooks, a validity
 * check and undirty.
 */
package com.lorvotor.mobile.controls;

interface ISchedulableRender
{
    int getIndex();

    boolean getIsDirty();

    boolean setIsDirty(boolean value);

    void preRender();

    void postRender();

    boolean isValid();

    void undirty(boolean wasRendered);
}
