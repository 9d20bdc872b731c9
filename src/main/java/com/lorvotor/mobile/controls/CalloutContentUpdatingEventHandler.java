/*
 * Builds multicast handlers for the callout content updating event. A combine or remove call
 * creates an anonymous subclass whose invoke walks the inherited delegate list in order and passes
 * the same sender and args to each entry. combineCore and removeCore are instance entry points
 * that hand off to static builders. Those builders cast both operands and then let the base
 * class's combineLists or removeLists fill the new result's list. Subclasses supply invoke for
 * single handlers.
 */
package com.lorvotor.mobile.controls;

/**
 * Represents the method that will handle the <strong>CalloutContentUpdating</strong> event of the <strong>DataCalloutLayer</strong> or <strong>GeographicDataCalloutLayer</strong> class.
 */
abstract class CalloutContentUpdatingEventHandler extends FunctionDelegate {

	public CalloutContentUpdatingEventHandler() {
		super();
	}

	public CalloutContentUpdatingEventHandler(Object target, String function) {
		super(target, function);
	}


	/**
	 * FunctionDelegate calls this hook, but it ignores this instance, so the result depends only
	 * on the two arguments passed in.
	 */
	public FunctionDelegate combineCore(FunctionDelegate handler1, FunctionDelegate handler2) {
		return staticCombineCore(handler1, handler2);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate handler1, FunctionDelegate handler2) {
		// Either cast throws ClassCastException if a handler is another FunctionDelegate subtype;
		// a null reference passes the cast unchanged.
		CalloutContentUpdatingEventHandler calloutContentUpdatingEventHandler1 = (CalloutContentUpdatingEventHandler)handler1;
		CalloutContentUpdatingEventHandler calloutContentUpdatingEventHandler2 = (CalloutContentUpdatingEventHandler)handler2;
		CalloutContentUpdatingEventHandler newDelegateResult = new CalloutContentUpdatingEventHandler()
		{
								public void invoke(Object object, CalloutContentUpdatingEventArgs eventArgs)
								{
									// The list size is read again on each pass and entries run in
									// list order, so any change an earlier handler makes to
									// eventArgs is seen by the later ones.
									for (int i = 0; i < getDelegateList().size(); i++)
									{
										CalloutContentUpdatingEventHandler d = (CalloutContentUpdatingEventHandler)getDelegateList().get(i);
										d.invoke(object, eventArgs);
									}
								
								}
							
			  };
		// The list is filled after the anonymous object is built, and its invoke reads whatever
		// entries combineLists leaves on newDelegateResult.
		combineLists(newDelegateResult, calloutContentUpdatingEventHandler1, calloutContentUpdatingEventHandler2);
		return newDelegateResult;
	}

	public FunctionDelegate removeCore(FunctionDelegate handler1, FunctionDelegate handler2) {
		return staticRemoveCore(handler1, handler2);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate handler1, FunctionDelegate handler2) {
		CalloutContentUpdatingEventHandler calloutContentUpdatingEventHandler1 = (CalloutContentUpdatingEventHandler)handler1;
		CalloutContentUpdatingEventHandler calloutContentUpdatingEventHandler2 = (CalloutContentUpdatingEventHandler)handler2;
		CalloutContentUpdatingEventHandler newDelegateResult = new CalloutContentUpdatingEventHandler()
		{
			                                                                        public void invoke(Object object, CalloutContentUpdatingEventArgs eventArgs)
			                                                                        {
				                                                                        for (int i = 0; i < getDelegateList().size(); i++)
				                                                                        {
					                                                                        CalloutContentUpdatingEventHandler d = (CalloutContentUpdatingEventHandler)getDelegateList().get(i);
					                                                                        d.invoke(object, eventArgs);
				                                                                        }
			                                                                        
			                                                                        }
			                                                                
		  };
		// removeLists writes the remaining entries into a fresh result; handler1 itself is never
		// returned.
		removeLists(newDelegateResult, calloutContentUpdatingEventHandler1, calloutContentUpdatingEventHandler2);
		// Null, not an empty delegate, comes back when the result's list has no entries.
		// The size check reads the new result, not handler1.
		if (newDelegateResult.getDelegateList().size() < 1)
		{
			return null;
		}
		else
		{
			return newDelegateResult;
		}
	}

	public abstract void invoke(Object sender, CalloutContentUpdatingEventArgs args);
}
