/*
 * Abstract command whose subclasses implement execute, taking and returning untyped objects.
 */
package com.lorvotor.controls;

abstract class EMAPICall
{

    public abstract Object execute(Object args);
}
