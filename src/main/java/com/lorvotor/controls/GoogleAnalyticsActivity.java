/*
 * Holds one analytics event's label, numeric value, value description and action in public fields.
 * The four-argument constructor, which takes desc before action, calls the three-argument one and
 * then sets the description, which the three-argument form leaves null.
 */
package com.lorvotor.controls;

public class GoogleAnalyticsActivity
{
    public String googleAnalyticsAction;
    public String googleAnalyticsLabel;
    public Number googleAnalyticsValue;
    public String googleAnalyticsValueDesc;
    
    public GoogleAnalyticsActivity(String label, Number value, String desc, String action)
    {
        this(label, value, action);
        this.googleAnalyticsValueDesc = desc;
    }
    
    public GoogleAnalyticsActivity(String label, Number value, String action)
    {
        googleAnalyticsLabel = label;
        googleAnalyticsValue = value;
        this.googleAnalyticsAction = action;
    }
}
