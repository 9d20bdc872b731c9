/*
 * Abstract render callback on FunctionDelegate that can be merged with other render handlers or
 * have some removed. Combining builds an anonymous handler whose list is filled by combineLists
 * from both inputs; calling it passes the same DataTemplateRenderInfo to each listed handler in
 * index order. Removing builds the same handler through removeLists and returns null once no
 * delegate remains.
 */
package com.lorvotor.mobile.controls;

@SuppressWarnings("serial")
/*package private*/ abstract class DataTemplateRenderHandler extends FunctionDelegate
{
	public DataTemplateRenderHandler()
	{
	}
	public DataTemplateRenderHandler(Object target, String method) {
		super(target, method);
	}

    @Override
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return DataTemplateRenderHandler.staticCombineCore(a, b);
	}

    private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		final DataTemplateRenderHandler a2 = (DataTemplateRenderHandler)a;
		final DataTemplateRenderHandler b2 = (DataTemplateRenderHandler)b;
		DataTemplateRenderHandler d = new DataTemplateRenderHandler() {
			@Override
			public void invoke(final DataTemplateRenderInfo arg) {
				// The list is read again on every invoke, so the call order follows the list's
				// current contents.
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataTemplateRenderHandler)getDelegateList().get(i)).invoke(arg);
				}
			}
		};
        combineLists(d, a2, b2);
		return d;
	}

    @Override
    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
		return DataTemplateRenderHandler.staticRemoveCore(a, b);
	}

    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
		final DataTemplateRenderHandler a2 = (DataTemplateRenderHandler)a;
		final DataTemplateRenderHandler b2 = (DataTemplateRenderHandler)b;
		DataTemplateRenderHandler d = new DataTemplateRenderHandler() {
			@Override
			public void invoke(final DataTemplateRenderInfo arg) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataTemplateRenderHandler)getDelegateList().get(i)).invoke(arg);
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

	public abstract void invoke(DataTemplateRenderInfo arg);
}
