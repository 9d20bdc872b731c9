/*
 * Defines the abstract handler type for overlay-value-resolving events on top of FunctionDelegate,
 * and subclasses supply invoke(sender, e). Combining and removing both build a new anonymous
 * handler c. The invoke of c walks c's own delegate list in index order and calls invoke on each
 * entry with the same sender and args. combineCore hands a and b to combineLists to fill c, while
 * removeCore hands them to removeLists and can yield null.
 */
package com.lorvotor.mobile.controls;

abstract class SeriesLayerPropertyOverlayValueResolvingEventHandler extends FunctionDelegate {
	
	public SeriesLayerPropertyOverlayValueResolvingEventHandler()
	{
		super();
	}

	public SeriesLayerPropertyOverlayValueResolvingEventHandler(Object target, String targetMethod)
	{
		super(target, targetMethod);
	}
	
	/**
	 * Subclasses receive the sender and event args; the composite handlers built below forward
	 * both unchanged to every entry in their list.
	 */
	public abstract void invoke(Object sender, SeriesLayerPropertyOverlayValueResolvingEventArgs e);	

	/**
	 * Does not use this instance and defers to the static version, so the result depends only on a
	 * and b.
	 */
	public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return SeriesLayerPropertyOverlayValueResolvingEventHandler.staticCombineCore(a, b);
	}
	
	private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
    {
        // Both casts throw ClassCastException if a or b is a FunctionDelegate of another handler
        // type; a null reference passes through the cast.
        SeriesLayerPropertyOverlayValueResolvingEventHandler a1 = (SeriesLayerPropertyOverlayValueResolvingEventHandler)a;
        SeriesLayerPropertyOverlayValueResolvingEventHandler b1 = (SeriesLayerPropertyOverlayValueResolvingEventHandler)b;
        SeriesLayerPropertyOverlayValueResolvingEventHandler c = new SeriesLayerPropertyOverlayValueResolvingEventHandler()
        {
            @Override
            public void invoke(Object sender, SeriesLayerPropertyOverlayValueResolvingEventArgs e)
            {
                // Here this is the composite c, not an outer handler, and the size is read again
                // on each pass of the loop.
                for (int i = 0; i < this.getDelegateList().size(); i++)
                {                    
                    // Every list entry must be this handler type, or this cast throws
                    // ClassCastException during event dispatch.
                    SeriesLayerPropertyOverlayValueResolvingEventHandler ntarget = (SeriesLayerPropertyOverlayValueResolvingEventHandler)this.getDelegateList().get(i);
                    ntarget.invoke(sender, e);
                }
            }
        };
        SeriesLayerPropertyOverlayValueResolvingEventHandler.combineLists((FunctionDelegate)c, a1, b1);
        return c;
    }

    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
		return SeriesLayerPropertyOverlayValueResolvingEventHandler.staticRemoveCore(a, b);
	}
    
    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
    {
    	SeriesLayerPropertyOverlayValueResolvingEventHandler a1 = (SeriesLayerPropertyOverlayValueResolvingEventHandler)a;
        SeriesLayerPropertyOverlayValueResolvingEventHandler b1 = (SeriesLayerPropertyOverlayValueResolvingEventHandler)b;
        // Uses the same forwarding invoke as in staticCombineCore; the two methods differ only in
        // whether combineLists or removeLists fills c.
        SeriesLayerPropertyOverlayValueResolvingEventHandler c = new SeriesLayerPropertyOverlayValueResolvingEventHandler()
        {
            @Override
            public void invoke(Object sender, SeriesLayerPropertyOverlayValueResolvingEventArgs e)
            {
                for (int i = 0; i < this.getDelegateList().size(); i++)
                {
                    SeriesLayerPropertyOverlayValueResolvingEventHandler ntarget = (SeriesLayerPropertyOverlayValueResolvingEventHandler)this.getDelegateList().get(i);
                    ntarget.invoke(sender, e);
                }
            }
        };
        SeriesLayerPropertyOverlayValueResolvingEventHandler.removeLists((FunctionDelegate)c, a1, b1);
        // If c's delegate list is empty after removeLists, null is returned instead of c. a is
        // dereferenced here, so it must not be null.
        if (c.getDelegateList().size() < 1)
        {
            return null;
        }        
        return (FunctionDelegate)c;
    }

}
