/*
 * Lets several handlers for a summary value formatting event act as one multicast delegate.
 * Combining or removing handlers never changes either input; each call builds a new anonymous
 * handler and passes it first to the shared list helper, along with the two inputs cast to this
 * type. That new handler's invoke calls every entry of its own delegate list in list order, with
 * the same sender and args.
 */
package com.lorvotor.mobile.controls;

abstract class FormatSummaryValueTextHandler extends FunctionDelegate
{
	
	public FormatSummaryValueTextHandler() {	
	}
	
	public FormatSummaryValueTextHandler(Object object, String method){
		super(object, method);
	}
	
	@Override
	public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		return staticCombineCore(delegate1, delegate2);
	}
	
	/**
	 * Both arguments must be handlers of this type, or the casts throw ClassCastException.
	 */
	private static FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		FormatSummaryValueTextHandler caster1 = (FormatSummaryValueTextHandler)delegate1;
		FormatSummaryValueTextHandler caster2 = (FormatSummaryValueTextHandler)delegate2;
			
		FormatSummaryValueTextHandler newDelegate = new FormatSummaryValueTextHandler()	{	
	        @Override
			public void invoke(Object sender, FormatSummaryValueTextEventArgs args) {
	    		// Each listed handler gets the same args object, so a later handler sees any
	    		// summary text an earlier one set.
	    		for(int i=0;i<this.getDelegateList().size();i++) {
	    			FormatSummaryValueTextHandler del = (FormatSummaryValueTextHandler) getDelegateList().get(i); 
	    			del.invoke(sender, args);
	    		}
	    	}
	    };
	    
	    FunctionDelegate.combineLists(
	    		newDelegate,
	    		caster1, 
	    		caster2);
		return newDelegate;
	}
	
		
	@Override
	public FunctionDelegate removeCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		return staticRemoveCore(delegate1, delegate2);	
	}
	
	/**
	 * The result has the same invoke loop as the combined delegate but takes its list from
	 * removeLists.
	 */
	private static FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		FormatSummaryValueTextHandler caster1 = (FormatSummaryValueTextHandler)delegate1;
		FormatSummaryValueTextHandler caster2 = (FormatSummaryValueTextHandler)delegate2;
			
		FormatSummaryValueTextHandler newDelegate = new FormatSummaryValueTextHandler()	{
	    	@Override
			public void invoke(Object sender, FormatSummaryValueTextEventArgs args) {
	    		for(int i=0;i<this.getDelegateList().size();i++) {
	    			FormatSummaryValueTextHandler del = (FormatSummaryValueTextHandler)getDelegateList().get(i); 
	    			del.invoke(sender, args);
	    		}
	    	}
	    };
		
		FunctionDelegate.removeLists(
				newDelegate,
				caster1, 
				caster2);
		// Returns null when newDelegate's list is empty after removeLists, so the caller keeps no
		// handler instead of an empty one.
		if(newDelegate.getDelegateList().size() < 1) {
			return null;
		}
		
		return newDelegate;
	}
	
	
	
	/**
	 * Subclasses supply the work done for a single event; combined delegates override this with a
	 * loop.
	 */
	public abstract void invoke(Object sender, FormatSummaryValueTextEventArgs args);
}
