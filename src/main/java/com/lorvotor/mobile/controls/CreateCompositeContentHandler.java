/*
 * A multicast delegate that produces CompositeCustomContent. Combining two handlers builds a new
 * handler whose delegate list combineLists fills, and invoking that handler calls every listed
 * handler in order and returns only the last result. Removing builds a handler from removeLists
 * and gives null once nothing is left. Subclasses supply invoke.
 */
package com.lorvotor.mobile.controls;

/**
 * Makes a composite content element; combined, the last result counts.
 */
abstract class CreateCompositeContentHandler extends FunctionDelegate {
	public FunctionDelegate combineCore(FunctionDelegate delegate1,
			FunctionDelegate delegate2) {
		return staticCombineCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticCombineCore(
			FunctionDelegate delegate1, FunctionDelegate delegate2) {
		// A delegate of another type makes these casts throw ClassCastException.
		CreateCompositeContentHandler del1 = (CreateCompositeContentHandler) delegate1;
		CreateCompositeContentHandler del2 = (CreateCompositeContentHandler) delegate2;
		CreateCompositeContentHandler del = new CreateCompositeContentHandler() {
			public CompositeCustomContent invoke() {
				CompositeCustomContent result = null;
				// Every handler runs even though only the last result is kept; an empty list
				// returns null.
				for (int i = 0; i < getDelegateList().size(); i++) {
					result = ((CreateCompositeContentHandler) getDelegateList().get(i))
							.invoke();
				}
				return result;
			}
		};
		combineLists(del, del1, del2);
		return del;
	}

	public FunctionDelegate removeCore(FunctionDelegate delegate1,
			FunctionDelegate delegate2) {
		return staticRemoveCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticRemoveCore(
			FunctionDelegate delegate1, FunctionDelegate delegate2) {
		CreateCompositeContentHandler del1 = (CreateCompositeContentHandler) delegate1;
		CreateCompositeContentHandler del2 = (CreateCompositeContentHandler) delegate2;
		CreateCompositeContentHandler del = new CreateCompositeContentHandler() {
			public CompositeCustomContent invoke() {
				CompositeCustomContent result = null;
				for (int i = 0; i < getDelegateList().size(); i++) {
					result = ((CreateCompositeContentHandler) getDelegateList().get(i))
							.invoke();
				}
				return result;
			}
		};
		removeLists(del, del1, del2);
		// An empty list becomes null, so removing the last handler leaves no delegate at all.
		if (del.getDelegateList().size() < 1) {
			return null;
		} else {
			return del;
		}
	}

	public CreateCompositeContentHandler() {
	}

	public CreateCompositeContentHandler(Object source, String method) {
		super(source, method);
	}

	public abstract CompositeCustomContent invoke();
}
