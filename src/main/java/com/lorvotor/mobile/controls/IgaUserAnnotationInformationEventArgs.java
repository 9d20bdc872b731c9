/*
 * Wraps a UserAnnotationInformationEventArgs whose one exposed property is the annotation
 * information. Reading it wraps the inner information in an IgaUserAnnotationInformation on first
 * access and records that wrapper as the inner object's external object, so later reads return the
 * same wrapper; writing unwraps the given wrapper.
 */
package com.lorvotor.mobile.controls;

public class IgaUserAnnotationInformationEventArgs
{
    /* OBJECTS DECLARATION */
    UserAnnotationInformationEventArgs _implementation;
    protected UserAnnotationInformationEventArgs createImplementation()
    {
        return new UserAnnotationInformationEventArgs();
    }
    
    protected UserAnnotationInformationEventArgs getUserAnnotationInformationEventArgs_i()
    {
        return _implementation;
    }
    
    
    /* GENERAL */
    public IgaUserAnnotationInformationEventArgs()
    {
        _implementation = createImplementation();
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }
    
    protected void _provideImplementation(Object implementation)
    {
        _implementation = (UserAnnotationInformationEventArgs)implementation;
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }

    public IgaUserAnnotationInformation getAnnotationInfo()
    {
        if (getUserAnnotationInformationEventArgs_i().getAnnotationInfo() == null)
        {
            return null;
        }

        if (getUserAnnotationInformationEventArgs_i().getAnnotationInfo().getExternalObject() == null)
        {
            // The constructor first builds and links a fresh inner object of its own; that object
            // is then replaced by the event's information, which is linked back to this wrapper.
            IgaUserAnnotationInformation newObject = new IgaUserAnnotationInformation();
            newObject._implementation = getUserAnnotationInformationEventArgs_i().getAnnotationInfo();
            getUserAnnotationInformationEventArgs_i().getAnnotationInfo().setExternalObject(newObject);
        }

        return (IgaUserAnnotationInformation)getUserAnnotationInformationEventArgs_i().getAnnotationInfo().getExternalObject();
    }
    public void setAnnotationInfo(IgaUserAnnotationInformation value)
    {
        if (value == null)
        {
            // Null clears the inner property directly, since there is no wrapper to unwrap.
            getUserAnnotationInformationEventArgs_i().setAnnotationInfo(null);
        }
        else 
        {
            getUserAnnotationInformationEventArgs_i().setAnnotationInfo(value.getUserAnnotationInformation_i());
        }
    }
    
    private void onImplementationCreated()
    {
    }
}
