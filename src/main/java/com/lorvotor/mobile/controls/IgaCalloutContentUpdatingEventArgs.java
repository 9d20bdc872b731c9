package com.lorvotor.mobile.controls;

/**
 * Public wrapper for callout content-updating event data. Each property forwards to the inner
 * CalloutContentUpdatingEventArgs.
 */
public class IgaCalloutContentUpdatingEventArgs
{
    protected CalloutContentUpdatingEventArgs createImplementation() {
        return new CalloutContentUpdatingEventArgs();
    }
    CalloutContentUpdatingEventArgs _implementation;

    protected CalloutContentUpdatingEventArgs getCalloutContentUpdatingEventArgs_i()
    {
        return this._implementation;
    }

    public IgaCalloutContentUpdatingEventArgs() {
        // createImplementation is overridable and runs in this constructor, before a subclass's
        // fields are initialized. The back-link is then set so the inner args lead back to this
        // wrapper.
        this._implementation = this.createImplementation();
        this._implementation.setExternalObject(this);
        this.onImplementationCreated();
    }

    /**
     * Replaces the inner args with one supplied from outside. obj must be a
     * CalloutContentUpdatingEventArgs or the cast throws ClassCastException.
     */
    protected void _provideImplementation(Object obj)
    {
        this._implementation = (CalloutContentUpdatingEventArgs)obj;
        this._implementation.setExternalObject(this);
        this.onImplementationCreated();
    }




    /**
     * Gets or sets the X value of the annotation data point.
     */
    public Object getXValue()
    {
        return this.getCalloutContentUpdatingEventArgs_i().getXValue();
    }
    public void setXValue(Object value)
    {
        this.getCalloutContentUpdatingEventArgs_i().setXValue(value);
    }




    /**
     * Gets or sets the Y value of the annotation data point.
     */
    public Object getYValue()
    {
        return this.getCalloutContentUpdatingEventArgs_i().getYValue();
    }
    public void setYValue(Object value)
    {
        this.getCalloutContentUpdatingEventArgs_i().setYValue(value);
    }



    /**
     * Gets or sets the data item for the annotation.
     */
    public Object getItem()
    {
        return this.getCalloutContentUpdatingEventArgs_i().getItem();
    }
    public void setItem( Object value)
    {
        this.getCalloutContentUpdatingEventArgs_i().setItem(value);
    }



    /**
     * Optionally gets or sets the custom content to be displayed as the annotation label.
     */
    public Object getContent()
    {
        return this.getCalloutContentUpdatingEventArgs_i().getContent();
    }
    public void setContent(Object value)
    {
        this.getCalloutContentUpdatingEventArgs_i().setContent(value);
    }



    /**
     * Empty hook, called after each inner object is created or supplied.
     */
    private void onImplementationCreated() {

    }
}
