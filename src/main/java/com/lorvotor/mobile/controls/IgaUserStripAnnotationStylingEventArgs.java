/*
 * Wraps a UserStripAnnotationStylingEventArgs so that styling event data can be read and changed
 * in terms of IgaUserStripAnnotation wrappers. The constructor creates a fresh implementation,
 * while _provideImplementation adopts an existing one. Both register this object as the
 * implementation's external object before calling onImplementationCreated.
 */
package com.lorvotor.mobile.controls;

public class IgaUserStripAnnotationStylingEventArgs {
    
    UserStripAnnotationStylingEventArgs _implementation;
    
    protected UserStripAnnotationStylingEventArgs createImplementation()
	{
		return new UserStripAnnotationStylingEventArgs();
	}
    protected UserStripAnnotationStylingEventArgs getUserStripAnnotationStylingEventArgs_i(){
        return _implementation;
    }
        
    public IgaUserStripAnnotationStylingEventArgs(){
        _implementation = createImplementation();
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }
    
    /**
     * The argument must be a UserStripAnnotationStylingEventArgs, or the cast throws
     * ClassCastException.
     */
    protected void _provideImplementation(Object implementation) {
        _implementation = (UserStripAnnotationStylingEventArgs) implementation;
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }
    
    private void onImplementationCreated(){
    }
    				
	public IgaUserStripAnnotation getAnnotation()
	{
        // Returns null when the event has no annotation. Otherwise the first call builds a wrapper
        // through _createFromInternal, points its _implementation at the annotation and stores it
        // as the annotation's external object. Later calls return that same wrapper instance. If
        // _createFromInternal yields null, null is stored and returned, and the next call tries
        // again.
        if (getUserStripAnnotationStylingEventArgs_i().getAnnotation() == null) return null;
        if (getUserStripAnnotationStylingEventArgs_i().getAnnotation().getExternalObject() == null) {
            IgaUserStripAnnotation newChart = (IgaUserStripAnnotation)IgaUserStripAnnotation._createFromInternal(getUserStripAnnotationStylingEventArgs_i().getAnnotation());
            if (newChart != null)
            {
                newChart._implementation = getUserStripAnnotationStylingEventArgs_i().getAnnotation();
            }
            getUserStripAnnotationStylingEventArgs_i().getAnnotation().setExternalObject(newChart);

        }
        return (IgaUserStripAnnotation)getUserStripAnnotationStylingEventArgs_i().getAnnotation().getExternalObject();
    }
	public void setAnnotation(IgaUserStripAnnotation value)
	{
		// A null value clears the annotation. Otherwise the wrapper's underlying
		// UserStripAnnotation is stored, not the wrapper itself.
		if (value == null) getUserStripAnnotationStylingEventArgs_i().setAnnotation(null);
        else getUserStripAnnotationStylingEventArgs_i().setAnnotation(value.getUserStripAnnotation_i());
	}
}
