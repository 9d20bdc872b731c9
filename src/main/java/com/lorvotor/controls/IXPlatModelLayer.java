/*
 * Declares a named layer that can remove the model identified by a given key.
 */
package com.lorvotor.controls;

interface IXPlatModelLayer
{
    String getName();

    void removeModel(XPlatModelKey modelKey);
}
