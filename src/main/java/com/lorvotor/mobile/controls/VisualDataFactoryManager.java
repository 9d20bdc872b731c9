/*
 * Registers three factories with the DVContainer singleton, one for each visual data manager
 * interface (data chart, axis, series), each creating a new concrete instance per call; a static
 * flag turns every call after the first into a no-op.
 */
package com.lorvotor.mobile.controls;

class VisualDataFactoryManager
{
	public static void register()
	{
		if (!_isRegistered)
		{
			DVContainer.getInstance().registerFactory(IDataChartVisualDataManager.class, new Func__1<Object>()
					{
				@Override
				public Object invoke()
				{
					return new DataChartVisualDataManager();
				}
					});
			
			DVContainer.getInstance().registerFactory(IAxisVisualDataManager.class, new Func__1<Object>()
					{
				@Override
				public Object invoke()
				{
					return new AxisVisualDataManager();
				}
					});
			
			DVContainer.getInstance().registerFactory(ISeriesVisualDataManager.class, new Func__1<Object>()
					{
				@Override
				public Object invoke()
				{
					return new SeriesVisualDataManager();
				}
					});
			
			// The flag is set only after all three registrations, so if one throws, a later call
			// runs the whole block again.
			_isRegistered = true;
		}
	}
	
	private static boolean _isRegistered;
}
