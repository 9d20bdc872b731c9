package com.lorvotor.mobile.controls;

/** 
 This class represents the event delegate used when the requested properties of a data source have changed.
*/
public abstract class DataSourcePropertiesRequestedChangedHandler extends FunctionDelegate {
	/** 
	 Constructs a DataSourcePropertiesRequestedChangedHandler instance.
	*/
	public DataSourcePropertiesRequestedChangedHandler() {
	}
	/** 
	 Constructs a DataSourcePropertiesRequestedChangedHandler instance.

	 @param target The target to invoke a method on.
	 @param methodName The method to invoke.
	*/
	public DataSourcePropertiesRequestedChangedHandler(Object target, String methodName) {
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
		// Both arguments must be DataSourcePropertiesRequestedChangedHandler instances, or the
		// cast throws ClassCastException.
		DataSourcePropertiesRequestedChangedHandler lhs = (DataSourcePropertiesRequestedChangedHandler)delegate1;
		final DataSourcePropertiesRequestedChangedHandler rhs = (DataSourcePropertiesRequestedChangedHandler)delegate2;
		class returnDelegate extends DataSourcePropertiesRequestedChangedHandler {
			public void invoke(Object sender, DataSourcePropertiesRequestedChangedEventArgs args) {
				// The list size is read again on every pass rather than cached.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataSourcePropertiesRequestedChangedHandler)getDelegateList().get(i)).invoke(sender, args);
				}
			}
		}
		DataSourcePropertiesRequestedChangedHandler returnStaticDelegate = new returnDelegate();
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
		DataSourcePropertiesRequestedChangedHandler lhs = (DataSourcePropertiesRequestedChangedHandler)delegate1;
		final DataSourcePropertiesRequestedChangedHandler rhs = (DataSourcePropertiesRequestedChangedHandler)delegate2;
		class returnDelegate extends DataSourcePropertiesRequestedChangedHandler {
			public void invoke(Object sender, DataSourcePropertiesRequestedChangedEventArgs args) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataSourcePropertiesRequestedChangedHandler)getDelegateList().get(i)).invoke(sender, args);
				}
			}
		}
		DataSourcePropertiesRequestedChangedHandler returnStaticDelegate = new returnDelegate();
		removeLists(returnStaticDelegate, lhs, rhs);
		// Returns null instead of a handler with nothing to call when the resulting list is empty after
		// removeLists.
		if (returnStaticDelegate.getDelegateList().size() < 1) {
			return null;
		}
		return returnStaticDelegate;
	}
	/** 
	 Method to be overridden and invoked when the requested properties have changed.

	 @param sender The sender of the event.
	 @param e The event arguments.
	*/
	public abstract void invoke(Object sender, DataSourcePropertiesRequestedChangedEventArgs e);
}
