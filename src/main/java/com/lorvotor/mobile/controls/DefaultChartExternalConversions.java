package com.lorvotor.mobile.controls;

class DefaultChartExternalConversions implements IDataContextExternalConversions
{
	/**
	 * The wrapper is created once per DataContext and cached on it, so later calls return the same
	 * object. The cast fails if another type is stored there.
	 */
	@Override
	public Object getExternalDataContext(DataContext dc)
	{
		// Get context from external object.
		IgaDataContext context = (IgaDataContext)dc.getExternalObject();

		// No valid context, create data context.
		if (context == null)
		{
			// Create context
			context = new IgaDataContext();

			// Setup with internal.
			context._provideImplementation(dc);

			// Store in internal.
			dc.setExternalObject(context);
		}

		return context;
	}
}
