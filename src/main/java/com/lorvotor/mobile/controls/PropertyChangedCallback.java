/*
 * A multicast delegate for dependency-property change notifications, whose invoke receives the
 * changed object and the change arguments. combineCore and removeCore each build a new anonymous
 * callback, and FunctionDelegate's combineLists or removeLists fills its delegate list from the
 * two operands. That callback's invoke walks the list in order and calls each entry with the same
 * sender and arguments.
 */
package com.lorvotor.mobile.controls;

abstract class PropertyChangedCallback extends FunctionDelegate {
    
   
    public PropertyChangedCallback() {
    	
    }
    
    public PropertyChangedCallback(Object origin, String methodName) {
    	super(origin, methodName);
    }
    
    /**
     * Concrete callbacks implement this directly, while combined callbacks implement it by looping
     * over their delegate list.
     */
    public abstract void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e);
    
    public FunctionDelegate combineCore(FunctionDelegate s1, FunctionDelegate s2) {
    	return staticCombineCore(s1, s2);
    }
    
    /**
     * Both operands are cast to PropertyChangedCallback, so any other FunctionDelegate type passed
     * here throws ClassCastException.
     */
    private static FunctionDelegate staticCombineCore(FunctionDelegate s1, FunctionDelegate s2) {
    	final PropertyChangedCallback del1 = (PropertyChangedCallback)s1;
    	final PropertyChangedCallback del2 = (PropertyChangedCallback)s2;
    	
    	final PropertyChangedCallback result = new PropertyChangedCallback() {
    	        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
    	        	PropertyChangedCallback methodToInvoke;  
    	            // Entries run in list order, and an exception thrown by one entry stops the
    	            // entries after it.
    	            for (int i = 0 ; i < getDelegateList().size(); i++) { 
    	            	methodToInvoke = ((PropertyChangedCallback)(getDelegateList().get(i)));
    	            	methodToInvoke.invoke(sender, e);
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
     * Builds the same kind of looping callback as staticCombineCore, but its delegate list is
     * filled by removeLists from the two operands.
     */
    private static FunctionDelegate staticRemoveCore(FunctionDelegate s1, FunctionDelegate s2) {
    	final PropertyChangedCallback del1 = (PropertyChangedCallback)s1;
    	final PropertyChangedCallback del2 = (PropertyChangedCallback)s2;
    	
    	final PropertyChangedCallback result = new PropertyChangedCallback() {
    	        public void invoke(DependencyObject sender, DependencyPropertyChangedEventArgs e) {
    	        	PropertyChangedCallback methodToInvoke;  
    	            for (int i = 0 ; i < getDelegateList().size(); i++) { 
    	            	methodToInvoke = ((PropertyChangedCallback)(getDelegateList().get(i)));
    	            	methodToInvoke.invoke(sender, e);
    	            }  
    	        }
    	
    	    };
    	    
    	removeLists(result, del1, del2);
    	// Returns null, not an empty delegate, when result's delegate list is empty after
    	// removeLists.
    	if (result.getDelegateList().size() < 1) {
    		return null;
    	}
    	
    	return result;
    }
}
