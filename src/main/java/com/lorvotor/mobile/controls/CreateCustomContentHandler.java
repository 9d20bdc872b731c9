/*
 * Chains factories for CustomContent. combineCore hands both operands to combineLists under a
 * fresh handler, whose invoke runs each listed factory in list order and keeps the final return
 * value, discarding earlier ones. removeCore does the same through removeLists and returns null
 * when the remaining list is empty.
 */
package com.lorvotor.mobile.controls;

/**
 * Makes a custom content element; combined, the last result counts.
 */
abstract class CreateCustomContentHandler extends FunctionDelegate {
	public FunctionDelegate combineCore(FunctionDelegate delegate1,
			FunctionDelegate delegate2) {
		return staticCombineCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticCombineCore(
			FunctionDelegate delegate1, FunctionDelegate delegate2) {
		CreateCustomContentHandler del1 = (CreateCustomContentHandler) delegate1;
		CreateCustomContentHandler del2 = (CreateCustomContentHandler) delegate2;
		// Built with the no-argument constructor, so it has no source or method of its own; it
		// only walks the list that combineLists fills.
		CreateCustomContentHandler del = new CreateCustomContentHandler() {
			public CustomContent invoke() {
				CustomContent result = null;
				for (int i = 0; i < getDelegateList().size(); i++) {
					result = ((CreateCustomContentHandler) getDelegateList().get(i))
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
		CreateCustomContentHandler del1 = (CreateCustomContentHandler) delegate1;
		CreateCustomContentHandler del2 = (CreateCustomContentHandler) delegate2;
		CreateCustomContentHandler del = new CreateCustomContentHandler() {
			public CustomContent invoke() {
				CustomContent result = null;
				// With handlers A then B, both run and B's content is returned; a null from the
				// last handler wins over earlier non-null results.
				for (int i = 0; i < getDelegateList().size(); i++) {
					result = ((CreateCustomContentHandler) getDelegateList().get(i))
							.invoke();
				}
				return result;
			}
		};
		removeLists(del, del1, del2);
		if (del.getDelegateList().size() < 1) {
			return null;
		} else {
			return del;
		}
	}

	public CreateCustomContentHandler() {
	}

	public CreateCustomContentHandler(Object source, String method) {
		super(source, method);
	}

	public abstract CustomContent invoke();
}
