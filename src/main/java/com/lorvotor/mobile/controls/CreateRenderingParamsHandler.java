/*
 * Combines and splits multicast handlers that build axis rendering parameters from four
 * rectangles. combineCore and removeCore each build a new anonymous handler whose invoke walks its
 * delegate list in order and passes the same rectangles to every entry. That handler's list is
 * then filled by combineLists or removeLists, inherited from FunctionDelegate, so the handler has
 * to exist before those calls run. Subclasses supply invoke; the two constructors either leave the
 * source unset or bind a source object and a method name.
 */
package com.lorvotor.mobile.controls;

/**
 * Makes the axis rendering parameters for the given window and viewport; combined, the last result counts.
 */
abstract class CreateRenderingParamsHandler extends FunctionDelegate {
	public FunctionDelegate combineCore(FunctionDelegate delegate1,
			FunctionDelegate delegate2) {
		return staticCombineCore(delegate1, delegate2);
	}

	private static FunctionDelegate staticCombineCore(
			FunctionDelegate delegate1, FunctionDelegate delegate2) {
		CreateRenderingParamsHandler del1 = (CreateRenderingParamsHandler) delegate1;
		CreateRenderingParamsHandler del2 = (CreateRenderingParamsHandler) delegate2;
		CreateRenderingParamsHandler del = new CreateRenderingParamsHandler() {
			public AxisRenderingParametersBase invoke(Rect viewportRect, Rect windowRect, Rect effectiveViewport, Rect contentViewport) {
				AxisRenderingParametersBase result = null;
				// Every entry is called even though only the final assignment survives, so the
				// side effects of earlier handlers still happen; an empty list returns null.
				for (int i = 0; i < getDelegateList().size(); i++) {
					result = ((CreateRenderingParamsHandler) getDelegateList().get(i))
							.invoke(viewportRect, windowRect, effectiveViewport, contentViewport);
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
		CreateRenderingParamsHandler del1 = (CreateRenderingParamsHandler) delegate1;
		CreateRenderingParamsHandler del2 = (CreateRenderingParamsHandler) delegate2;
		CreateRenderingParamsHandler del = new CreateRenderingParamsHandler() {
			public AxisRenderingParametersBase invoke(Rect viewportRect, Rect windowRect, Rect effectiveViewport, Rect contentViewport) {
				AxisRenderingParametersBase result = null;
				for (int i = 0; i < getDelegateList().size(); i++) {
					result = ((CreateRenderingParamsHandler) getDelegateList().get(i))
							.invoke(viewportRect, windowRect, effectiveViewport, contentViewport);
				}
				return result;
			}
		};
		removeLists(del, del1, del2);
		// When removal leaves no entries, the combined handler is dropped and null is returned, so
		// callers treat null as having no handler at all.
		if (del.getDelegateList().size() < 1) {
			return null;
		} else {
			return del;
		}
	}

	public CreateRenderingParamsHandler() {
	}

	public CreateRenderingParamsHandler(Object source, String method) {
		super(source, method);
	}

	public abstract AxisRenderingParametersBase invoke(Rect viewportRect, Rect windowRect, Rect effectiveViewport, Rect contentViewport);
}
