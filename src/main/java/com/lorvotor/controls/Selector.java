/*
 * Builds UI test interaction objects from an identifier. withName and withNameInElement cast it to
 * String and return a WithIdInteraction.
 */
package com.lorvotor.controls;

public class Selector
{
	public static UITestInteractionObjectBase withName(Object identifier)
	{
		return new WithIdInteraction((String)identifier);
	}

    public static UITestInteractionObjectBase withNameInElement(Object identifier, UITestInteractionObjectBase element)
    {
        return new WithIdInteraction((String)identifier);
    }

	public static UITestInteractionObjectBase withAncestor(Object identifier)
	{
		return null;
	}
	
	public static UITestInteractionObjectBase withClassName(Object identifier)
	{
		return null;
	}
	
	public static UITestInteractionObjectBase withType(Object identifier)
	{
		return null;
	}
	
	public static UITestInteractionObjectBase withValue(Object identifier)
	{
		return null;
	}
}
