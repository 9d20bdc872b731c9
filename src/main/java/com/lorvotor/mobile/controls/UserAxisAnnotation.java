/*
 * Describes an annotation placed at a value along an axis. The target axis, the axis matcher and
 * the value are dependency properties whose change callbacks raise property-changed notifications
 * under fixed names. ensureMatcher turns a matcher into a concrete axis. Changing the target axis
 * moves a PropertyUpdated subscription from the old axis to the new one, and the handler clears
 * the target when that axis loses its SeriesViewer. JSON reading and writing carry the matcher and
 * the value.
 */
package com.lorvotor.mobile.controls;

class UserAxisAnnotation extends UserBaseAnnotation 
{
    public UserAxisAnnotation()
    {
        // Marks the annotation's data target as an axis.
        this.setDataTarget(UserAnnotationTarget.AXIS);
    }

    

    
    @Override
    public void ensureMatcher(SeriesViewer forViewer)
    {
        // Resolves only when a matcher exists and no axis is set yet, and the first match wins;
        // with no match the axis stays null and a later call tries again.
        if (this.getTargetAxisMatcher() != null && this.getTargetAxis() == null)
        {
            Axis[] resolvedAxes = AxisMatcherHelper.findMatches(forViewer, this.getTargetAxisMatcher());
            if (resolvedAxes != null && resolvedAxes.length > 0)
            {
            	this.setTargetAxis(resolvedAxes[0]);
            }

         }
    }

    

    public static final String TargetAxisPropertyName = "TargetAxis";

    /**
     * Defaults to null; the callback forwards the old and new values under TargetAxisPropertyName.
     */
    public static DependencyProperty targetAxisProperty = DependencyProperty.register(TargetAxisPropertyName, Axis.class, UserAxisAnnotation.class, new PropertyMetadata(null, 
    		new PropertyChangedCallback() {
    			 public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args){
    				 
    				 ((UserAxisAnnotation)Caster.dynamicCast(sender, UserAxisAnnotation.class)).raisePropertyChanged(TargetAxisPropertyName, args.getOldValue(), args.getNewValue());
    			 }
    		}));

    /**
     * Gets/Sets the target Axis
     */
    public Axis setTargetAxis(Axis value)
    {
    	this.setValue(targetAxisProperty, value);
    	return value;
    }

    public Axis getTargetAxis()
    {
    	return (Axis)this.getValue(targetAxisProperty);
    }

    public static final String TargetAxisMatcherPropertyName = "TargetAxisMatcher";

    public static DependencyProperty targetAxisMatcherProperty = DependencyProperty.register(TargetAxisMatcherPropertyName, AxisMatcher.class, UserPointAnnotation.class, new PropertyMetadata(null, 
    		new PropertyChangedCallback() {
    			 public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args){
    				 ((UserAxisAnnotation)Caster.dynamicCast(sender, UserAxisAnnotation.class)).raisePropertyChanged(TargetAxisMatcherPropertyName, args.getOldValue(), args.getNewValue());
    			 }
    }));

    /**
     * Gets/Sets the target Axis Matchers
     */
    public AxisMatcher setTargetAxisMatcher(AxisMatcher value)
    {
    	this.setValue(targetAxisMatcherProperty, value);
        return value;
    }

    public AxisMatcher getTargetAxisMatcher()
    {
    	return (AxisMatcher)this.getValue(targetAxisMatcherProperty);
    }

	@Override
    protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
    {
        super.propertyUpdatedOverride(propertyName, oldValue, newValue);

        switch (propertyName)
        {
            case TargetAxisPropertyName:
            {
                // Stops listening to the previous axis so its updates no longer reach this
                // annotation.
                if (oldValue != null)
                {
                	Axis oldAxis = (Axis)oldValue;
                	oldAxis.setPropertyUpdated(FunctionDelegate.remove(oldAxis.getPropertyUpdated(), new PropertyUpdatedEventHandler(this, "Lorvotor.Controls.Charts.UserAxisAnnotation.Axis_PropertyUpdated") {
                		@Override
                		public void invoke(Object sender, PropertyUpdatedEventArgs e) {
                			axis_PropertyUpdated(sender, e);
                		}
                	}));
                }
                if (newValue != null)
                {
                	Axis newAxis = (Axis)newValue;
                	// Listens to the new axis so that its detaching from a viewer can be handled
                	// in axis_PropertyUpdated.
                	newAxis.setPropertyUpdated(FunctionDelegate.combine(newAxis.getPropertyUpdated(), new PropertyUpdatedEventHandler(this, "Lorvotor.Controls.Charts.UserAxisAnnotation.Axis_PropertyUpdated") {
                			@Override
                			public void invoke(Object sender, PropertyUpdatedEventArgs e) {
                				axis_PropertyUpdated(sender, e);
                			}
                		}));
                }
                break;
            }
        }
    }

    private void axis_PropertyUpdated(Object sender, PropertyUpdatedEventArgs e)
    {
        switch (e.getPropertyName())
        {
            case "SeriesViewer":
            {
                // A null new SeriesViewer means the axis left its chart, so the target axis is
                // cleared.
                if (e.getNewValue() == null)
                {
                    this.setTargetAxis(null);
                }
                break;
            }
        }
    }

    @Override
    public void fromJsonProps(JsonDictionaryObject json)
    {
        super.fromJsonProps(json);
        // The matcher is read only when the item is a dictionary; other value types are ignored.
        if (json.containsKey("targetAxisMatcher") && Caster.dynamicCast(json.getItem("targetAxisMatcher"), JsonDictionaryObject.class) != null)
        {
            this.setTargetAxisMatcher(AxisMatcher.fromJsonHelper((JsonDictionaryObject)json.getItem("targetAxisMatcher")));
        }
        // The value is read only when it is stored as a number.
        if (json.hasNumber("value"))
        {
            this.setValue(json.getNumber("value"));
        }
    }

    @Override
    public JsonDictionaryObject toJsonHelper()
    {
        JsonDictionaryObject json = super.toJsonHelper();
        AxisMatcher matcher;
        // fall back to a matcher resolved from the target axis when none was set
        if (this.getTargetAxisMatcher() == null && this.getTargetAxis() != null)
        {
            // A matcher derived from the target axis is written, so that an annotation set only by
            // axis can still be saved.
            matcher = this.getTargetAxis().resolveValidMatcher();
        }
        else if (this.getTargetAxisMatcher() != null)
        {
            matcher = this.getTargetAxisMatcher();
        }
        else
        {
            matcher = null;
        }
        // With neither matcher nor axis, the key is left out.
        if (matcher != null)
        {
            json.setItem("targetAxisMatcher", matcher.toJsonHelper());
        }
        // NaN is the property default, so an unset value is left out, while e.g. 5.0 is written as
        // a number item.
        if (!Double.isNaN(this.getValue()))
        {
            JsonDictionaryValue valueItem = new JsonDictionaryValue();
            valueItem.setType(JsonDictionaryValueType.NUMBER_VALUE);
            valueItem.setValue(this.getValue());
            json.setItem("value", valueItem);
        }
        return json;
    }

    public static final String ValuePropertyName = "Value";

    public static DependencyProperty valueProperty = DependencyProperty.register(ValuePropertyName, Double.class, UserAxisAnnotation.class, new PropertyMetadata(Double.NaN, 
    		new PropertyChangedCallback() {
    			 public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs args){
    				 ((UserAxisAnnotation)Caster.dynamicCast(sender, UserAxisAnnotation.class)).raisePropertyChanged(ValuePropertyName, args.getOldValue(), args.getNewValue());
    			 }
    }));

    /**
     * Gets/sets the value along the target axis that this annotation is set to
     */
    public double setValue(double value)
    {
    	this.setValue(valueProperty, value);
    	return value;
    }

    public double getValue()
    {
    	// Unboxes the stored Double; the NaN default keeps this non-null when never set.
    	return (double)this.getValue(valueProperty);
    }
    
    @Override
    Object _createExternal(){
    	// Supplies the external wrapper object for this annotation.
    	return new IgaUserAxisAnnotation();
    }
    
    

    

    
}
