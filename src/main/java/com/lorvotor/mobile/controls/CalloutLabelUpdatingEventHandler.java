/*
 * Builds multicast handlers for the callout label updating event. combineCore and removeCore pass
 * to static builders, which cast both operands to this type and create an anonymous subclass. That
 * subclass's invoke forwards sender and args to each entry of its inherited delegate list in
 * order. The base class's combineLists or removeLists populates that list after the object is
 * built. Concrete handlers provide their own invoke.
 */
package com.lorvotor.mobile.controls;

/**
 * Represents the method that will handle the <strong>CalloutLabelUpdating</strong> event of the <strong>DataCalloutLayer</strong> or <strong>GeographicDataCalloutLayer</strong> class.
 */
abstract class CalloutLabelUpdatingEventHandler extends FunctionDelegate {

	public CalloutLabelUpdatingEventHandler() {
		super();
	}

	public CalloutLabelUpdatingEventHandler(Object target, String function) {
		super(target, function);
	}


	/**
	 * This instance is not used; the static builder works only from handler1 and handler2.
	 */
	public FunctionDelegate combineCore(FunctionDelegate handler1, FunctionDelegate handler2) {
		return staticCombineCore(handler1, handler2);
	}

	private static FunctionDelegate staticCombineCore(FunctionDelegate handler1, FunctionDelegate handler2) {
		// A handler of another FunctionDelegate subtype fails here with ClassCastException; null
		// is let through by the cast.
		CalloutLabelUpdatingEventHandler calloutLabelUpdatingEventHandler1 = (CalloutLabelUpdatingEventHandler)handler1;
		CalloutLabelUpdatingEventHandler calloutLabelUpdatingEventHandler2 = (CalloutLabelUpdatingEventHandler)handler2;
		CalloutLabelUpdatingEventHandler newDelegateResult = new CalloutLabelUpdatingEventHandler()
		{
								public void invoke(Object object, CalloutLabelUpdatingEventArgs eventArgs)
								{
									// Handlers run in list order on one shared args object, so a
									// label an earlier handler sets on eventArgs is what the next
									// handler reads.
									for (int i = 0; i < getDelegateList().size(); i++)
									{
										CalloutLabelUpdatingEventHandler d = (CalloutLabelUpdatingEventHandler)getDelegateList().get(i);
										d.invoke(object, eventArgs);
									}
								
								}
							
			  };
		// combineLists fills the list that the invoke above iterates; until this call the result
		// has no entries of its own.
		combineLists(newDelegateResult, calloutLabelUpdatingEventHandler1, calloutLabelUpdatingEventHandler2);
		return newDelegateResult;
	}

	public FunctionDelegate removeCore(FunctionDelegate handler1, FunctionDelegate handler2) {
		return staticRemoveCore(handler1, handler2);
	}

	private static FunctionDelegate staticRemoveCore(FunctionDelegate handler1, FunctionDelegate handler2) {
		CalloutLabelUpdatingEventHandler calloutLabelUpdatingEventHandler1 = (CalloutLabelUpdatingEventHandler)handler1;
		CalloutLabelUpdatingEventHandler calloutLabelUpdatingEventHandler2 = (CalloutLabelUpdatingEventHandler)handler2;
		CalloutLabelUpdatingEventHandler newDelegateResult = new CalloutLabelUpdatingEventHandler()
		{
			                                                                        public void invoke(Object object, CalloutLabelUpdatingEventArgs eventArgs)
			                                                                        {
				                                                                        for (int i = 0; i < getDelegateList().size(); i++)
				                                                                        {
					                                                                        CalloutLabelUpdatingEventHandler d = (CalloutLabelUpdatingEventHandler)getDelegateList().get(i);
					                                                                        d.invoke(object, eventArgs);
				                                                                        }
			                                                                        
			                                                                        }
			                                                                
		  };
		// The result is a new object even when nothing matches, so callers get a distinct
		// delegate, or null if the list ends up empty.
		removeLists(newDelegateResult, calloutLabelUpdatingEventHandler1, calloutLabelUpdatingEventHandler2);
		// Null is returned instead of an empty delegate when the result's list has no
		// entries after removal.
		if (newDelegateResult.getDelegateList().size() < 1)
		{
			return null;
		}
		else
		{
			return newDelegateResult;
		}
	}

	/**
	 * Single handlers implement this; the combined results override it to fan out to their list.
	 */
	public abstract void invoke(Object sender, CalloutLabelUpdatingEventArgs args);
}
