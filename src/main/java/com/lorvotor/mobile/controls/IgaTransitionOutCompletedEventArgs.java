/*
 * Pairs this event-args wrapper with a TransitionOutCompletedEventArgs: the public constructor
 * builds a new one through createImplementation, while _provideImplementation adopts an existing
 * object instead, and both link the wrapper back as its external object.
 */
package com.lorvotor.mobile.controls;

public class IgaTransitionOutCompletedEventArgs
{
    
    TransitionOutCompletedEventArgs _implementation;
    protected TransitionOutCompletedEventArgs createImplementation()
    {
        return new TransitionOutCompletedEventArgs();
    }
    
    protected TransitionOutCompletedEventArgs getTransitionOutCompletedEventArgs_i()
    {
        return _implementation;
    }
    
    
    /* GENERAL */
    public IgaTransitionOutCompletedEventArgs()
    {
        // createImplementation is protected and overridable, so a subclass decides which object is
        // built here.
        _implementation = createImplementation();
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }
    protected void _provideImplementation(Object implementation)
    {
        _implementation = (TransitionOutCompletedEventArgs)implementation;
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }
    
    
    private void onImplementationCreated()
    {
    }
}
