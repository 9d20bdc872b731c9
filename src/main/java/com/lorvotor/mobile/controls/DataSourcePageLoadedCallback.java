package com.lorvotor.mobile.controls;

/** 
 This class is a delegate that can be used to specify a callback to be invoked when a page is loaded from
 a data source.
*/
public abstract class DataSourcePageLoadedCallback extends FunctionDelegate {
	/** 
	 Constructs a DataSourcePageLoadedCallback delegate.
	*/
	public DataSourcePageLoadedCallback() {
	}
	/** 
	 Constructs a DataSourcePageLoadedCallback delegate.

	 @param target The object on which to invoke the delegate.
	 @param methodName The method on the target to call.
	*/
	public DataSourcePageLoadedCallback(Object target, String methodName) {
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
	 * Builds a new delegate whose invoke calls each entry of its own delegate list in list order,
	 * passing the same page arguments.
	 */
	private static FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2) {
		// Both arguments must be DataSourcePageLoadedCallback instances, or the cast throws
		// ClassCastException.
		DataSourcePageLoadedCallback lhs = (DataSourcePageLoadedCallback)delegate1;
		final DataSourcePageLoadedCallback rhs = (DataSourcePageLoadedCallback)delegate2;
		class returnDelegate extends DataSourcePageLoadedCallback {
			public void invoke(IDataSourcePage page, int pageNumber, int pageSize) {
				// The list size is read again on every pass rather than cached.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataSourcePageLoadedCallback)getDelegateList().get(i)).invoke(page, pageNumber, pageSize);
				}
			}
		}
		DataSourcePageLoadedCallback returnStaticDelegate = new returnDelegate();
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
		DataSourcePageLoadedCallback lhs = (DataSourcePageLoadedCallback)delegate1;
		final DataSourcePageLoadedCallback rhs = (DataSourcePageLoadedCallback)delegate2;
		class returnDelegate extends DataSourcePageLoadedCallback {
			public void invoke(IDataSourcePage page, int pageNumber, int pageSize) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataSourcePageLoadedCallback)getDelegateList().get(i)).invoke(page, pageNumber, pageSize);
				}
			}
		}
		DataSourcePageLoadedCallback returnStaticDelegate = new returnDelegate();
		removeLists(returnStaticDelegate, lhs, rhs);
		// Returns null instead of a delegate with nothing to call when the result's list is empty after
		// removeLists.
		if (returnStaticDelegate.getDelegateList().size() < 1) {
			return null;
		}
		return returnStaticDelegate;
	}
	/** 
	 Called when a page has been loaded.

	 @param page The page that was loaded.
	 @param pageNumber The page index that is being loaded.
	 @param pageSize The page size that was requested.
	*/
	public abstract void invoke(IDataSourcePage page, int pageNumber, int pageSize);
}
