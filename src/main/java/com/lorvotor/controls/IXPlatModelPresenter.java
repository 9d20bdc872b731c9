/*
 * Declares a presenter that exposes its native view and receives notice when a model is removed,
 * updated or recycled.
 */
package com.lorvotor.controls;

interface IXPlatModelPresenter
{
    Object getNativeView();

    void onModelRemoved(com.lorvotor.controls.XPlatModelBase model);

    void modelUpdated(com.lorvotor.controls.XPlatModelBase model);

    void onModelRecycled(com.lorvotor.controls.XPlatModelBase model);
}
