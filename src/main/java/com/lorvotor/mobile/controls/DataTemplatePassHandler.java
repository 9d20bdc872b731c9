/*
 * Abstract callback for the start or end of a pass, combinable through FunctionDelegate. Both
 * combineCore and removeCore cast their inputs to this type and build an anonymous handler whose
 * invoke forwards one DataTemplatePassInfo to each handler in its delegate list, in index order.
 * They fill that list with combineLists or removeLists. A combined handler is always returned,
 * while a removal that leaves the list empty yields null.
 */
package com.lorvotor.mobile.controls;

@SuppressWarnings("serial")
/*package private*/ abstract class DataTemplatePassHandler extends FunctionDelegate
{

    public DataTemplatePassHandler()
	{
	}
	public DataTemplatePassHandler(Object target, String method) {
		super(target, method);
	}

    @Override
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
		return DataTemplatePassHandler.staticCombineCore(a, b);
	}

    private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {
		// These casts throw ClassCastException if either input is a non-null delegate of another
		// type.
		final DataTemplatePassHandler a2 = (DataTemplatePassHandler)a;
		final DataTemplatePassHandler b2 = (DataTemplatePassHandler)b;
		DataTemplatePassHandler d = new DataTemplatePassHandler() {
			@Override
			public void invoke(final DataTemplatePassInfo arg) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataTemplatePassHandler)getDelegateList().get(i)).invoke(arg);
				}
			}
		};
        combineLists(d, a2, b2);
		return d;
	}

    @Override
    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
		return DataTemplatePassHandler.staticRemoveCore(a, b);
	}

    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {
		final DataTemplatePassHandler a2 = (DataTemplatePassHandler)a;
		final DataTemplatePassHandler b2 = (DataTemplatePassHandler)b;
		DataTemplatePassHandler d = new DataTemplatePassHandler() {
			@Override
			public void invoke(final DataTemplatePassInfo arg) {
				for (int i = 0; i < getDelegateList().size(); i++) {
					((DataTemplatePassHandler)getDelegateList().get(i)).invoke(arg);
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

	public abstract void invoke(DataTemplatePassInfo arg);
}
