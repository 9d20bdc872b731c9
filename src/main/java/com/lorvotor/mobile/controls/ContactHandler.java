/*
 * Defines a callback taking a Point and a boolean that can hold several targets through
 * FunctionDelegate. Combining two handlers builds a new anonymous handler whose list comes from
 * FunctionDelegate.combineLists. Its invoke forwards the same arguments to each listed handler in
 * list order. Removing builds the same kind of handler from FunctionDelegate.removeLists instead.
 */
package com.lorvotor.mobile.controls;

abstract class ContactHandler extends FunctionDelegate {
    
    public abstract void invoke (Point p1, boolean p2); 

    public ContactHandler (Object sender, String function) {
        super(sender, function);
    }

    public ContactHandler () {
    }

    /**
     * Instance entry point for combining; the work is static, so the result depends only on the
     * two arguments, not on this handler.
     */
    public FunctionDelegate combineCore(FunctionDelegate first, FunctionDelegate second) {
        return staticCombineCore(first, second);
    }
    
    private static FunctionDelegate staticCombineCore(FunctionDelegate firstDelegate, FunctionDelegate secondDelegate) {
    	final ContactHandler first = (ContactHandler)firstDelegate;
    	final ContactHandler second = (ContactHandler)secondDelegate;

        ContactHandler outDEL = new ContactHandler() {  
		    public void invoke(Point p1, boolean p2) {
	    		// Each list entry is cast to ContactHandler before the call, so the list may hold
	    		// only that type.
	    		for (int i = 0; i < this.getDelegateList().size(); i++) {
	    			((ContactHandler)this.getDelegateList().get(i)).invoke(p1,p2);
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
    	final ContactHandler first = (ContactHandler)firstDelegate;
    	final ContactHandler second = (ContactHandler)secondDelegate;  
    	
        ContactHandler outDEL = new ContactHandler() {  
		    public void invoke(Point p1, boolean p2) {
	    		for (int i = 0; i < this.getDelegateList().size(); i++) {
	    			((ContactHandler)this.getDelegateList().get(i)).invoke(p1,p2);
	    		}
	    	}
	    };
	    
	    FunctionDelegate.removeLists(outDEL, first, second);
	    
	    // Null is returned when outDEL's delegate list is empty, so callers must handle a null
	    // result.
	    if (outDEL.getDelegateList().size() < 1)
	    	return null;
	    
    	return outDEL;
    }    
}
