/*
 * Multicast factory for CustomRenderingContainer instances. combineCore and removeCore pass to
 * static helpers that wrap a new anonymous handler around the merged or reduced delegate list; its
 * invoke calls each entry in order and returns only the container from the last call. A removal
 * that empties the list returns null instead of an empty handler.
 */
package com.lorvotor.mobile.controls;

/**
 * Makes the container that custom rendering draws into; combined, the last result counts.
 */
abstract class CreateCustomRenderingContainerHandler extends FunctionDelegate {
	/**
	 * Works only on its two arguments; the receiver's own state is not read.
	 */
	public FunctionDelegate combineCore(FunctionDelegate delegate1,
			FunctionDelegate delegate2) {
		return staticCombineCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticCombineCore(
			FunctionDelegate delegate1, FunctionDelegate delegate2) {
		CreateCustomRenderingContainerHandler del1 = (CreateCustomRenderingContainerHandler) delegate1;
		CreateCustomRenderingContainerHandler del2 = (CreateCustomRenderingContainerHandler) delegate2;
		CreateCustomRenderingContainerHandler del = new CreateCustomRenderingContainerHandler() {
			public CustomRenderingContainer invoke() {
				CustomRenderingContainer result = null;
				for (int i = 0; i < getDelegateList().size(); i++) {
					result = ((CreateCustomRenderingContainerHandler) getDelegateList().get(i))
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
		CreateCustomRenderingContainerHandler del1 = (CreateCustomRenderingContainerHandler) delegate1;
		CreateCustomRenderingContainerHandler del2 = (CreateCustomRenderingContainerHandler) delegate2;
		CreateCustomRenderingContainerHandler del = new CreateCustomRenderingContainerHandler() {
			public CustomRenderingContainer invoke() {
				CustomRenderingContainer result = null;
				// Each entry is cast back to this handler type, so the list must hold only such
				// handlers or the cast throws.
				for (int i = 0; i < getDelegateList().size(); i++) {
					result = ((CreateCustomRenderingContainerHandler) getDelegateList().get(i))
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

	public CreateCustomRenderingContainerHandler() {
	}

	public CreateCustomRenderingContainerHandler(Object source, String method) {
		super(source, method);
	}

	/**
	 * Subclasses implement the actual creation; combined handlers override it to loop over their
	 * list.
	 */
	public abstract CustomRenderingContainer invoke();
}
