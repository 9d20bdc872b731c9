package com.lorvotor.mobile.controls;

/**
 * Public wrapper that forwards every property to an inner CalloutAnnotation. The inner object
 * keeps a back-link to this wrapper as its external object, so the same wrapper can be found again
 * from the inner side.
 */
public class IgaCalloutAnnotation
{
    protected CalloutAnnotation createImplementation() {
        return new CalloutAnnotation();
    }
	
    CalloutAnnotation _implementation;
	
    protected CalloutAnnotation getCalloutAnnotation_i()
    {
        return this._implementation;
    }
	
    public IgaCalloutAnnotation() {
        // createImplementation is overridable and runs inside this constructor, so a subclass
        // override runs before that subclass's own fields are initialized.
        this._implementation = this.createImplementation();
        // The back-link must be set before anything converts the inner object back to a wrapper.
        // Collection conversion reads it to return this instance instead of a new one.
        this._implementation.setExternalObject(this);
        this.onImplementationCreated();
    }
	
    /**
     * Replaces the inner object with one supplied from outside. obj must be a CalloutAnnotation or
     * the cast throws ClassCastException. The new object is linked back to this wrapper.
     */
    protected void _provideImplementation(Object obj)
    {
        this._implementation = (CalloutAnnotation)obj;
        this._implementation.setExternalObject(this);
        this.onImplementationCreated();
    }



	/**
     * Gets or sets the X value of the annotation data point.
     */
    public Object getXValue()
    {
        return this.getCalloutAnnotation_i().getXValue();
    }
    public void setXValue(Object value)
    {
        this.getCalloutAnnotation_i().setXValue(value);
    }



	/**
     * Gets or sets the Y value of the annotation data point.
     */
    public Object getYValue()
    {
        return this.getCalloutAnnotation_i().getYValue();
    }
    public void setYValue(Object value)
    {
        this.getCalloutAnnotation_i().setYValue(value);
    }



	/**
     * Gets or sets the text shown for the annotation in the chart.
     */
    public String getText()
    {
        return this.getCalloutAnnotation_i().getText();
    }
    public void setText(String value)
    {
        this.getCalloutAnnotation_i().setText(value);
    }
    
    
    

	/**
     * An object that identifies the annotation.
     */
    public Object getKey()
    {
        return this.getCalloutAnnotation_i().getKey();
    }
    public void setKey(Object value)
    {
        this.getCalloutAnnotation_i().setKey(value);
    }
    
    
    

	/**
     * Gets or sets the content for the annotation label displayed in the chart.
     */
    public Object getContent()
    {
        return this.getCalloutAnnotation_i().getContent();
    }
    public void setContent(Object value)
    {
        this.getCalloutAnnotation_i().setContent(value);
    }
    
    
    

	/**
     * Gets or sets the series that owns this annotation.
     */
    public IgaSeries getSeries()
    {
        // No series on the inner annotation means no wrapper, so null is returned.
        if (this.getCalloutAnnotation_i().getSeries() == null) {
            return null;
        }
        // A wrapper for the inner series is built only once, on first request, and stored as that
        // series' external object. Later calls return the stored one.
        if (this.getCalloutAnnotation_i().getSeries().getExternalObject() == null)
        {
            IgaSeries __tempSeries = IgaSeries._createFromInternal(this.getCalloutAnnotation_i().getSeries());
            // _createFromInternal may return null. In that case null is stored and returned, and
            // the next call tries again.
            if (__tempSeries != null)
            {
                __tempSeries._implementation = this.getCalloutAnnotation_i().getSeries();
            }
            this.getCalloutAnnotation_i().getSeries().setExternalObject(__tempSeries);
        }
        return (IgaSeries)this.getCalloutAnnotation_i().getSeries().getExternalObject();
    }
    public void setSeries(IgaSeries value)
    {
        // null clears the series. Otherwise the wrapper's inner series is what the annotation
        // holds.
        if (value == null) {
            this.getCalloutAnnotation_i().setSeries(null);
        } else {
            this.getCalloutAnnotation_i().setSeries( value.getSeries_i());
        }
    }
    
    
    

	/**
     * Gets/Sets the text color of the annotation.
     */
    public IgaBrush getTextColor()
    {
        // Brushes cross between IgaBrush and the inner brush type through ComponentUtil on every
        // get and set. The same applies to the other brush properties below.
        return ComponentUtil.fromBrush(this.getCalloutAnnotation_i().getTextColor());
    }
    public void setTextColor(IgaBrush value)
    {
        this.getCalloutAnnotation_i().setTextColor(ComponentUtil.toBrush(value));
    }



    /**
     * Gets/Sets the background of the annotation.
     */
    public IgaBrush getBackground()
    {
        return ComponentUtil.fromBrush(this.getCalloutAnnotation_i().getBackground());
    }
    public void setBackground(IgaBrush value)
    {
        this.getCalloutAnnotation_i().setBackground(ComponentUtil.toBrush(value));
    }



    /**
     * Gets/Sets the stroke/outline of the annotation rectangle.
     */
    public IgaBrush getOutline()
    {
        return ComponentUtil.fromBrush(this.getCalloutAnnotation_i().getOutline());
    }
    public void setOutline(IgaBrush value)
    {
        this.getCalloutAnnotation_i().setOutline(ComponentUtil.toBrush(value));
    }
    
    
    

	/**
     * Gets/Sets the brush for the callout line showing the annotated point.
     */
    public IgaBrush getLeaderBrush()
    {
        return ComponentUtil.fromBrush(this.getCalloutAnnotation_i().getLeaderBrush());
    }
    public void setLeaderBrush(IgaBrush value)
    {
        this.getCalloutAnnotation_i().setLeaderBrush(ComponentUtil.toBrush(value));
    }
    
    
    

	/**
     * Gets/Sets the thickness of the leader line and annotation rect outline.
     */
    public double getStrokeThickness()
    {
        return this.getCalloutAnnotation_i().getStrokeThickness();
    }
    public void setStrokeThickness(double value)
    {
        this.getCalloutAnnotation_i().setStrokeThickness(value);
    }
    
    
    

	/**
     * Gets/Sets the left padding of the annotation.
     */
    public double getBackgroundPaddingLeft()
    {
        return this.getCalloutAnnotation_i().getBackgroundPaddingLeft();
    }
    public void setBackgroundPaddingLeft(double value)
    {
        this.getCalloutAnnotation_i().setBackgroundPaddingLeft(value);
    }
    
    
    

	/**
     * Gets or sets the top padding of the annotation.
     */
    public double getBackgroundPaddingTop()
    {
        return this.getCalloutAnnotation_i().getBackgroundPaddingTop();
    }
    public void setBackgroundPaddingTop(double value)
    {
        this.getCalloutAnnotation_i().setBackgroundPaddingTop(value);
    }
    
    
    

	/**
     * Gets/Sets the right padding of the annotation.
     */
    public double getBackgroundPaddingRight()
    {
        return this.getCalloutAnnotation_i().getBackgroundPaddingRight();
    }
    public void setBackgroundPaddingRight(double value)
    {
        this.getCalloutAnnotation_i().setBackgroundPaddingRight(value);
    }
    
    
    

	/**
     * Gets/Sets the bottom padding of the annotation.
     */
    public double getBackgroundPaddingBottom()
    {
        return this.getCalloutAnnotation_i().getBackgroundPaddingBottom();
    }
    public void setBackgroundPaddingBottom(double value)
    {
        this.getCalloutAnnotation_i().setBackgroundPaddingBottom(value);
    }
    
    
    

	/**
     * Gets/Sets the radius for rounding the corners of the annotation.
     */
    public double getBackgroundCornerRadius()
    {
        return this.getCalloutAnnotation_i().getBackgroundCornerRadius();
    }
    public void setBackgroundCornerRadius(double value)
    {
        this.getCalloutAnnotation_i().setBackgroundCornerRadius(value);
    }
    
    
    
	
    /**
     * Empty hook, called after each inner object is created or supplied.
     */
    private void onImplementationCreated() {

    }
}
