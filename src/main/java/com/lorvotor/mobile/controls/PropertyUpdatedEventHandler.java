/*
 * A multicast delegate for property-update events, whose invoke takes a sender and a
 * PropertyUpdatedEventArgs. combineCore and removeCore each create a new anonymous handler, and
 * FunctionDelegate's combineLists or removeLists fills its delegate list. That handler calls each
 * listed handler in order with the same sender and arguments, and a removal that leaves the list
 * empty yields null.
 */
package com.lorvotor.mobile.controls;

abstract class PropertyUpdatedEventHandler extends FunctionDelegate {

    
    
    public PropertyUpdatedEventHandler() {
    	
    }
    public PropertyUpdatedEventHandler(Object origin, String methodName) {
    	super(origin, methodName);
    }
    
    public abstract void invoke(Object sender, PropertyUpdatedEventArgs args);
    
    public FunctionDelegate combineCore(FunctionDelegate s1, FunctionDelegate s2) {
    	return staticCombineCore(s1, s2);
    }
    
    /**
     * Casting both operands means a FunctionDelegate of another type throws ClassCastException
     * here.
     */
    private static FunctionDelegate staticCombineCore(FunctionDelegate s1, FunctionDelegate s2) {
    	final PropertyUpdatedEventHandler del1 = (PropertyUpdatedEventHandler)s1;
    	final PropertyUpdatedEventHandler del2 = (PropertyUpdatedEventHandler)s2;
    	
    	final PropertyUpdatedEventHandler result = new PropertyUpdatedEventHandler() {
    	        public void invoke(Object sender, PropertyUpdatedEventArgs args) {
    	        	PropertyUpdatedEventHandler methodToInvoke;  
    	            // Handlers run in list order, and an exception from one handler keeps the
    	            // later ones from running.
    	            for (int i = 0 ; i < getDelegateList().size(); i++) { 
    	            	methodToInvoke = ((PropertyUpdatedEventHandler)(getDelegateList().get(i)));
    	            	methodToInvoke.invoke(sender, args);
    	            }  
    	        }
    	
    	    };
    	    
    	combineLists(result, del1, del2);
    	return result;
    }
    
    public FunctionDelegate removeCore(FunctionDelegate s1, FunctionDelegate s2) {
    	return staticRemoveCore(s1,s2);
    }
    
    /**
     * Builds the same looping handler as staticCombineCore, but removeLists builds its delegate
     * list from the two operands.
     */
    private static FunctionDelegate staticRemoveCore(FunctionDelegate s1, FunctionDelegate s2) {
    	final PropertyUpdatedEventHandler del1 = (PropertyUpdatedEventHandler)s1;
    	final PropertyUpdatedEventHandler del2 = (PropertyUpdatedEventHandler)s2;
    	
    	final PropertyUpdatedEventHandler result = new PropertyUpdatedEventHandler() {
    	        public void invoke(Object sender, PropertyUpdatedEventArgs args) {
    	        	PropertyUpdatedEventHandler methodToInvoke;  
    	            for (int i = 0 ; i < getDelegateList().size(); i++) { 
    	            	methodToInvoke = ((PropertyUpdatedEventHandler)(getDelegateList().get(i)));
    	            	methodToInvoke.invoke(sender, args);
    	            }  
    	        }
    	
    	    };
    	    
    	removeLists(result, del1, del2);
    	// Returns null, not an empty handler, when result's delegate list is empty after
    	// removeLists.
    	if (result.getDelegateList().size() < 1) {
    		return null;
    	}
    	
    	return result;
    }
}
