package com.lorvotor.mobile.controls;

/**
 * Public wrapper for callout label-updating event data. Each property forwards to the inner
 * CalloutLabelUpdatingEventArgs.
 */
public class IgaCalloutLabelUpdatingEventArgs
{
    protected CalloutLabelUpdatingEventArgs createImplementation() {
        return new CalloutLabelUpdatingEventArgs();
    }
    CalloutLabelUpdatingEventArgs _implementation;

    protected CalloutLabelUpdatingEventArgs getCalloutLabelUpdatingEventArgs_i()
    {
        return this._implementation;
    }

    public IgaCalloutLabelUpdatingEventArgs() {
        // createImplementation is overridable and runs in this constructor, before a subclass's
        // fields are initialized. The back-link is then set so the inner args lead back to this
        // wrapper.
        this._implementation = this.createImplementation();
        this._implementation.setExternalObject(this);
        this.onImplementationCreated();
    }

    /**
     * Replaces the inner args with one supplied from outside. obj must be a
     * CalloutLabelUpdatingEventArgs or the cast throws ClassCastException.
     */
    protected void _provideImplementation(Object obj)
    {
        this._implementation = (CalloutLabelUpdatingEventArgs)obj;
        this._implementation.setExternalObject(this);
        this.onImplementationCreated();
    }



    /**
     * Gets or sets the X value of the annotation data point.
     */
    public Object getXValue()
    {
        return this.getCalloutLabelUpdatingEventArgs_i().getXValue();
    }
    public void setXValue(Object value)
    {
        this.getCalloutLabelUpdatingEventArgs_i().setXValue(value);
    }




    /**
     * Gets or sets the Y value of the annotation data point.
     */
    public Object getYValue()
    {
        return this.getCalloutLabelUpdatingEventArgs_i().getYValue();
    }
    public void setYValue(Object value)
    {
        this.getCalloutLabelUpdatingEventArgs_i().setYValue(value);
    }



    /**
     * Gets or sets the data item for the annotation.
     */
    public Object getItem()
    {
        return this.getCalloutLabelUpdatingEventArgs_i().getItem();
    }
    public void setItem(Object value)
    {
        this.getCalloutLabelUpdatingEventArgs_i().setItem(value);
    }



    /**
     * Optionally gets or sets the custom text to be displayed as the annotation label.
     */
    public Object getLabel()
    {
        return this.getCalloutLabelUpdatingEventArgs_i().getLabel();
    }
    public void setLabel(Object value)
    {
        this.getCalloutLabelUpdatingEventArgs_i().setLabel(value);
    }



    /**
     * Empty hook, called after each inner object is created or supplied.
     */
    private void onImplementationCreated() {

    }
}
