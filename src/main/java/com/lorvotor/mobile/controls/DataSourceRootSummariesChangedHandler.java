package com.lorvotor.mobile.controls;

/** 
 Used for the root summaries changed event.
*/
public abstract class DataSourceRootSummariesChangedHandler extends FunctionDelegate {
	/** 
	 Constructs a DataSourceRootSummariesChangedHandler instance.
	*/
	public DataSourceRootSummariesChangedHandler() {
	}
	/** 
	 Constructs a DataSourceRootSummariesChangedHandler instance.

	 @param target The object on which to invoke the delegate.
	 @param methodName The method on the target to call.
	*/
	public DataSourceRootSummariesChangedHandler(Object target, String methodName) {
		super(target, methodName);
	}
	/** 
	 Combines two delegates through staticCombineCore.

	 @param delegate1 The first instance used in the operation.
	 @param delegate2 The second instance used in the operation.
	 @return The combined instance.
	*/
	public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		return staticCombineCore(delegate1, delegate2);
	}
	/**
	 * Builds a new delegate whose invoke calls each entry of its own delegate list in list order
	 * with the same sender and args.
	 */
	private static FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		// Both arguments must be DataSourceRootSummariesChangedHandler instances, or the cast
		// throws ClassCastException.
		DataSourceRootSummariesChangedHandler lhs = (DataSourceRootSummariesChangedHandler)delegate1;
		final DataSourceRootSummariesChangedHandler rhs = (DataSourceRootSummariesChangedHandler)delegate2;
		class returnDelegate extends DataSourceRootSummariesChangedHandler {
			public void invoke(Object sender, DataSourceRootSummariesChangedEventArgs args) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataSourceRootSummariesChangedHandler)getDelegateList().get(i)).invoke(sender, args);
				}
			}
		}
		DataSourceRootSummariesChangedHandler returnStaticDelegate = new returnDelegate();
		combineLists(returnStaticDelegate, lhs, rhs);
		return returnStaticDelegate;
	}
	/** 
	 Removes a delegate through staticRemoveCore.

	 @param delegate1 The first instance used in the operation.
	 @param delegate2 The second instance used in the operation.
	 @return The resulting instance.
	*/
	public FunctionDelegate removeCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		return staticRemoveCore(delegate1, delegate2);
	}
	private static FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		DataSourceRootSummariesChangedHandler lhs = (DataSourceRootSummariesChangedHandler)delegate1;
		final DataSourceRootSummariesChangedHandler rhs = (DataSourceRootSummariesChangedHandler)delegate2;
		class returnDelegate extends DataSourceRootSummariesChangedHandler {
			public void invoke(Object sender, DataSourceRootSummariesChangedEventArgs args) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataSourceRootSummariesChangedHandler)getDelegateList().get(i)).invoke(sender, args);
				}
			}
		}
		DataSourceRootSummariesChangedHandler returnStaticDelegate = new returnDelegate();
		removeLists(returnStaticDelegate, lhs, rhs);
		// Returns null instead of a handler with nothing to call when the resulting list is empty after
		// removeLists.
		if (returnStaticDelegate.getDelegateList().size() < 1) {
			return null;
		}
		return returnStaticDelegate;
	}
	/** 
	 Called when the root summaries in a DataSource have changed.

	 @param sender The sender of the event.
	 @param e The event arguments.
	*/
	public abstract void invoke(Object sender, DataSourceRootSummariesChangedEventArgs e);
}
