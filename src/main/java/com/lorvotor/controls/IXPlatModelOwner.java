/*
 * Declares an owner of models that can be asked to refresh itself.
 */
package com.lorvotor.controls;

abstract interface IXPlatModelOwner
{
    void refresh();
}
