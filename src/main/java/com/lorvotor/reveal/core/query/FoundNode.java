/*
 * Callback delegate used by tree visits: invoke receives the current ancestor stack and a node and
 * returns a boolean. Combining or removing delegates builds a new multicast FoundNode whose invoke
 * calls every delegate in its list, in order.
 */
package com.lorvotor.reveal.core.query;

public abstract class FoundNode extends com.lorvotor.mobile.controls.FunctionDelegate {
	public FoundNode() {
		super();
	}
	public FoundNode(java.lang.Object Target, java.lang.String Method) {
		super(Target, Method);
	}

	@Override
	public com.lorvotor.mobile.controls.FunctionDelegate combineCore(com.lorvotor.mobile.controls.FunctionDelegate list, com.lorvotor.mobile.controls.FunctionDelegate delegate) {

		return staticCombineCore(list, delegate);
	}

	private static com.lorvotor.mobile.controls.FunctionDelegate staticCombineCore(com.lorvotor.mobile.controls.FunctionDelegate list, com.lorvotor.mobile.controls.FunctionDelegate delegate) {
		// cannot have mix of delegate types
		FoundNode list1 = (FoundNode)list;
		// Both casts throw ClassCastException if either argument is another delegate type.
		FoundNode delegate1 = (FoundNode)delegate;
		FoundNode newList = new FoundNode() {
			@Override
			public boolean invoke(java.util.ArrayList context, QueryNode node) {
				// Each delegate is called, but only the last one's result is returned, and an
				// empty list gives false; delegates returning true then false combine to false.
				boolean result_ = false;
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					result_ = ((FoundNode)this.getDelegateList().get(i)).invoke(context, node);
				}
				return result_;
			}
		};

		combineLists(newList, list1, delegate1);
		return newList;
	}

	@Override
	public com.lorvotor.mobile.controls.FunctionDelegate removeCore(com.lorvotor.mobile.controls.FunctionDelegate list, com.lorvotor.mobile.controls.FunctionDelegate delegate) {

		return staticRemoveCore(list, delegate);
	}

	private static com.lorvotor.mobile.controls.FunctionDelegate staticRemoveCore(com.lorvotor.mobile.controls.FunctionDelegate list, com.lorvotor.mobile.controls.FunctionDelegate delegate) {
		// cannot have mix of delegate types
		FoundNode list1 = (FoundNode)list;
		FoundNode delegate1 = (FoundNode)delegate;
		FoundNode newList = new FoundNode() {
			@Override
			public boolean invoke(java.util.ArrayList context, QueryNode node) {
				// Same last-result rule as the combined delegate above.
				boolean result_ = false;
				for (int i = 0; i < this.getDelegateList().size(); i++)
				{
					result_ = ((FoundNode)this.getDelegateList().get(i)).invoke(context, node);
				}
				return result_;
			}
		};

		removeLists(newList, list1, delegate1);
		// Removing the last remaining delegate yields null instead of an empty multicast delegate.
		if (newList.getDelegateList().size() < 1) {
			return null;
		}
		return newList;
	}
	public abstract boolean invoke(java.util.ArrayList stack, QueryNode node);
}
