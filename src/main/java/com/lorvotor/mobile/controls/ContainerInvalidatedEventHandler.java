/*
 * Gives an IRenderer callback multicast behaviour on top of FunctionDelegate. staticCombineCore
 * and staticRemoveCore each create an anonymous handler, let FunctionDelegate fill its delegate
 * list from the two inputs, and return it. Invoking that handler passes the renderer to every
 * entry in list order. Removal differs only in using removeLists and in the empty-list check.
 */
package com.lorvotor.mobile.controls;

abstract class ContainerInvalidatedEventHandler extends FunctionDelegate {
    
    public abstract void invoke (IRenderer p1); 

    /**
     * Binds this handler to a sender object and a function name held by FunctionDelegate; the
     * combine and remove helpers use the no-argument form below for their anonymous results.
     */
    public ContainerInvalidatedEventHandler (Object sender, String function) {
        super(sender, function);
    }

    public ContainerInvalidatedEventHandler () {
    }

    public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
        return staticCombineCore(first, second);
    }
    
    private static FunctionDelegate staticCombineCore(FunctionDelegate firstDelegate, FunctionDelegate secondDelegate) {
    	// Both arguments are cast to this handler type, so a FunctionDelegate of another type
    	// throws ClassCastException here.
    	final ContainerInvalidatedEventHandler first = (ContainerInvalidatedEventHandler)firstDelegate;
    	final ContainerInvalidatedEventHandler second = (ContainerInvalidatedEventHandler)secondDelegate;

        ContainerInvalidatedEventHandler outDEL = new ContainerInvalidatedEventHandler() {  
		    public void invoke(IRenderer p1) {
	    		for (int i = 0; i < this.getDelegateList().size(); i++) {
	    			((ContainerInvalidatedEventHandler)this.getDelegateList().get(i)).invoke(p1);
	    		}
	    	}
	    };

	    FunctionDelegate.combineLists(outDEL, first, second);
    	
        return outDEL;
	}
    
    
    public FunctionDelegate removeCore(FunctionDelegate firstDelegate, FunctionDelegate secondDelegate) {
    	return staticRemoveCore(firstDelegate, secondDelegate);
    }
    
    private static FunctionDelegate staticRemoveCore(FunctionDelegate firstDelegate, FunctionDelegate secondDelegate) {
    	final ContainerInvalidatedEventHandler first = (ContainerInvalidatedEventHandler)firstDelegate;
    	final ContainerInvalidatedEventHandler second = (ContainerInvalidatedEventHandler)secondDelegate;  
    	
        ContainerInvalidatedEventHandler outDEL = new ContainerInvalidatedEventHandler() {  
		    public void invoke(IRenderer p1) {
	    		for (int i = 0; i < this.getDelegateList().size(); i++) {
	    			((ContainerInvalidatedEventHandler)this.getDelegateList().get(i)).invoke(p1);
	    		}
	    	}
	    };
	    
	    FunctionDelegate.removeLists(outDEL, first, second);
	    
	    // If outDEL holds no delegates, the result is null rather than an empty handler. Callers
	    // must check for null before invoking.
	    if (outDEL.getDelegateList().size() < 1)
	    	return null;
	    
    	return outDEL;
    }
}
