package com.lorvotor.mobile;

import java.util.HashMap;

// <summary>
// The event arguments for async completed.
// </summary>
public class AsyncCompletedEventArgs extends BaseRendererElement
{
    
    /**
     * Adds no properties of its own; only the base properties are written.
     */
    public void serializeCore(RendererSerializer serializer)
    {
        super.serializeCore(serializer);
    }

    
    void _toEventJson(BaseRendererControl control, HashMap<String, String> serializedProps)
    { 
        super._toEventJson(control, serializedProps); 
    }

    
    void _fromEventJson(BaseRendererControl control, HashMap<String, String> serializedProps)
    { 
        super._fromEventJson(control, serializedProps); 
    }

    
    public Object findByName(String name)
    {
    		return null;
    }

    /**
     * Return a String containing the type name of the object.
     */
    protected String getType()
    {
    	// The type string matches the class name exactly.
    	return "AsyncCompletedEventArgs";
    }
}
