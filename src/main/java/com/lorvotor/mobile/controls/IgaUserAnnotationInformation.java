/*
 * Wraps a UserAnnotationInformation that carries an annotation id, label, badge and main colors,
 * annotation data, badge image URI and a suggested dialog location. The public constructor builds
 * a fresh inner object, while _provideImplementation adopts one that already exists, and both
 * register this wrapper as its external object. Most accessors pass values straight through; the
 * two colors are converted between IgaBrush and the inner brush type with ComponentUtil on every
 * call.
 */
package com.lorvotor.mobile.controls;

public class IgaUserAnnotationInformation
{
    /* OBJECTS DECLARATION */
    UserAnnotationInformation _implementation;
    protected UserAnnotationInformation createImplementation()
    {
        return new UserAnnotationInformation();
    }
    
    protected UserAnnotationInformation getUserAnnotationInformation_i()
    {
        return _implementation;
    }
    
    
    /* GENERAL */
    public IgaUserAnnotationInformation()
    {
        // createImplementation is protected, so a subclass can supply the inner object built here.
        _implementation = createImplementation();
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }
    
    protected void _provideImplementation(Object implementation)
    {
        // Replaces whatever inner object the constructor built; the cast throws ClassCastException
        // if the argument is not a UserAnnotationInformation.
        _implementation = (UserAnnotationInformation)implementation;
        _implementation.setExternalObject(this);
        onImplementationCreated();
    }
    
    
    private void onImplementationCreated()
    {
    }
    public String getAnnotationId()
    {
        return getUserAnnotationInformation_i().getAnnotationId();
    }
    public void setAnnotationId(String value)
    {
        getUserAnnotationInformation_i().setAnnotationId(value);
    }
    public String getLabel()
    {
        return getUserAnnotationInformation_i().getLabel();
    }
    public void setLabel(String value)
    {
        getUserAnnotationInformation_i().setLabel(value);
    }
    public IgaBrush getBadgeColor()
    {
        // The color is kept only in the inner brush form, so reading goes through fromBrush and
        // writing through toBrush rather than holding on to the IgaBrush passed in.
        return ComponentUtil.fromBrush(getUserAnnotationInformation_i().getBadgeColor());
    }
    public void setBadgeColor(IgaBrush value)
    {
        getUserAnnotationInformation_i().setBadgeColor(ComponentUtil.toBrush(value));
    }
    public IgaBrush getMainColor()
    {
        return ComponentUtil.fromBrush(getUserAnnotationInformation_i().getMainColor());
    }
    public void setMainColor(IgaBrush value)
    {
        getUserAnnotationInformation_i().setMainColor(ComponentUtil.toBrush(value));
    }
    public String getAnnotationData()
    {
        return getUserAnnotationInformation_i().getAnnotationData();
    }
    public void setAnnotationData(String value)
    {
        getUserAnnotationInformation_i().setAnnotationData(value);
    }
    public String getBadgeImageUri()
    {
        return getUserAnnotationInformation_i().getBadgeImageUri();
    }
    public void setBadgeImageUri(String value)
    {
        getUserAnnotationInformation_i().setBadgeImageUri(value);
    }
    public double getDialogSuggestedXLocation()
    {
        return getUserAnnotationInformation_i().getDialogSuggestedXLocation();
    }
    public void setDialogSuggestedXLocation(double value)
    {
        getUserAnnotationInformation_i().setDialogSuggestedXLocation(value);
    }
    public double getDialogSuggestedYLocation()
    {
        return getUserAnnotationInformation_i().getDialogSuggestedYLocation();
    }
    public void setDialogSuggestedYLocation(double value)
    {
        getUserAnnotationInformation_i().setDialogSuggestedYLocation(value);
    }
}
