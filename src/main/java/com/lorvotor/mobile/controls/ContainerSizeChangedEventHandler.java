/*
 * Wraps a callback taking two double values as a FunctionDelegate that can fan out to several
 * targets. Combining yields a fresh anonymous handler whose list FunctionDelegate.combineLists
 * fills from both inputs. Its invoke hands the same pair of values to every entry, first to last.
 * Removing works the same way through removeLists, with an empty remainder turned into null.
 */
package com.lorvotor.mobile.controls;

abstract class ContainerSizeChangedEventHandler extends FunctionDelegate {
    
    public abstract void invoke (double p1, double p2); 

    public ContainerSizeChangedEventHandler (Object sender, String function) {   
        super(sender, function);
    }

    public ContainerSizeChangedEventHandler () {      
    }

    /**
     * Overrides the FunctionDelegate hook by delegating to a static helper, so the result is built
     * only from the two given handlers.
     */
    public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
        return staticCombineCore(first, second);
    }
    
    private static FunctionDelegate staticCombineCore(FunctionDelegate firstDelegate, FunctionDelegate secondDelegate) {
    	final ContainerSizeChangedEventHandler first = (ContainerSizeChangedEventHandler)firstDelegate;
    	final ContainerSizeChangedEventHandler second = (ContainerSizeChangedEventHandler)secondDelegate;

        ContainerSizeChangedEventHandler outDEL = new ContainerSizeChangedEventHandler() {  
		    public void invoke(double p1, double p2) {        
		    	// The loop reads the list size on each pass and casts every entry to this handler
		    	// type before calling it.
		    	for (int i = 0; i < this.getDelegateList().size(); i++) {
		    		((ContainerSizeChangedEventHandler)this.getDelegateList().get(i)).invoke(p1,p2);
		    	}
		    }
	    };

	    FunctionDelegate.combineLists(outDEL, first, second);
    	
        return outDEL;
	}
    
    
    /**
     * The remove hook likewise forwards to a static helper.
     */
    public FunctionDelegate removeCore(FunctionDelegate firstDelegate, FunctionDelegate secondDelegate) {
    	return staticRemoveCore(firstDelegate, secondDelegate);
    }
    
    private static FunctionDelegate staticRemoveCore(FunctionDelegate firstDelegate, FunctionDelegate secondDelegate) {
    	final ContainerSizeChangedEventHandler first = (ContainerSizeChangedEventHandler)firstDelegate;
    	final ContainerSizeChangedEventHandler second = (ContainerSizeChangedEventHandler)secondDelegate;  
    	
        ContainerSizeChangedEventHandler outDEL = new ContainerSizeChangedEventHandler() {  
		    public void invoke(double p1, double p2) {        
		    	for (int i = 0; i < this.getDelegateList().size(); i++) {
		    		((ContainerSizeChangedEventHandler)this.getDelegateList().get(i)).invoke(p1,p2);
		    	}
		    }
	    };
	    
	    FunctionDelegate.removeLists(outDEL, first, second);
	    
	    // An empty delegate list in outDEL gives null, not a handler. Anything that invokes the
	    // result must test for null.
	    if (outDEL.getDelegateList().size() < 1)
	    	return null;
	    
    	return outDEL;
    }    
}
