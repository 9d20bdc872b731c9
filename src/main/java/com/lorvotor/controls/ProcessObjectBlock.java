/*
 * Callback that maps one object to another through package-visible invoke.
 */
package com.lorvotor.controls;

public abstract class ProcessObjectBlock {
    abstract Object invoke( Object obj);
};
