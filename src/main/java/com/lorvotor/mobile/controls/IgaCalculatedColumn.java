/*
 * Wraps a CalculatedColumn passed to _provideImplementation, linking it back to this wrapper
 * before running the empty creation hook.
 */
package com.lorvotor.mobile.controls;

public class IgaCalculatedColumn {
    CalculatedColumn _implementation;
    protected CalculatedColumn getCalculatedColumn_i() { return this._implementation; }
    protected void _provideImplementation(Object _implementation) {
        // An argument of any other type throws ClassCastException here, before any link is set.
        this._implementation = (CalculatedColumn)_implementation;
        this._implementation.setExternalObject(this);
        onImplementationCreated();
    }

    private void onImplementationCreated() {
    }
}
