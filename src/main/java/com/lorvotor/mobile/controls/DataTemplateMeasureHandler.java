/*
 * Abstract measure callback built on FunctionDelegate that can be combined with, and removed from,
 * other measure handlers. combineCore builds an anonymous handler, lets combineLists fill its
 * delegate list from the two inputs, and returns it. Invoking that handler calls each listed
 * handler in index order with the same DataTemplateMeasureInfo. removeCore builds the same kind of
 * handler through removeLists, but returns null instead when its list ends up empty.
 */
package com.lorvotor.mobile.controls;

@SuppressWarnings("serial")
/*package private*/ abstract class DataTemplateMeasureHandler extends FunctionDelegate
{
    public DataTemplateMeasureHandler()
	{
	}
	/**
	 * Passes the target and the method name on to FunctionDelegate.
	 */
	public DataTemplateMeasureHandler(Object target, String method) {
		super(target, method);
	}

    @Override
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return DataTemplateMeasureHandler.staticCombineCore(a, b);
	}

    private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		final DataTemplateMeasureHandler a2 = (DataTemplateMeasureHandler)a;
		final DataTemplateMeasureHandler b2 = (DataTemplateMeasureHandler)b;
		DataTemplateMeasureHandler d = new DataTemplateMeasureHandler() {
			@Override
			public void invoke(final DataTemplateMeasureInfo arg) {
				// Each listed handler gets the same arg object, so a change one handler makes to
				// it is seen by the handlers after it.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataTemplateMeasureHandler)getDelegateList().get(i)).invoke(arg);
				}
			}
		};
        combineLists(d, a2, b2);
		return d;
	}

    @Override
    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
		return DataTemplateMeasureHandler.staticRemoveCore(a, b);
	}

    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
		final DataTemplateMeasureHandler a2 = (DataTemplateMeasureHandler)a;
		final DataTemplateMeasureHandler b2 = (DataTemplateMeasureHandler)b;
		DataTemplateMeasureHandler d = new DataTemplateMeasureHandler() {
			@Override
			public void invoke(final DataTemplateMeasureInfo arg) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataTemplateMeasureHandler)getDelegateList().get(i)).invoke(arg);
				}
			}
		};
        removeLists(d, a2, b2);
		// Null is returned when d's delegate list is empty at this point, so callers must expect
		// null.
		if (d.getDelegateList().size() < 1) {
			return null;
		}
		return d;
	}

	public abstract void invoke(DataTemplateMeasureInfo arg);
}
