/*
 * Registers with the DVContainer singleton one factory per interaction-manager interface, six in
 * all, each a Func__1 whose invoke builds a new manager of the matching concrete class. The static
 * flag makes register run its registrations once: the first call records all six and later calls
 * do nothing.
 */
package com.lorvotor.mobile.controls;

/* Our factory manager for interactivity */

class InteractivityFactoryManager
{
	/**
	 * Set only after all six registrations, so a throw partway leaves it false and a later call
	 * registers again from the start.
	 */
	private static boolean _isRegistered = false;

	public static void register()
	{
		if( !_isRegistered)
		{
			DVContainer.getInstance().registerFactory( ISeriesInteractionManager.class,
					new Func__1<Object>()
					{
						public Object invoke()
						{
							return new SeriesInteractionManager();
						}
					});

			DVContainer.getInstance().registerFactory( ICategorySeriesInteractionManager.class,
					new Func__1<Object>()
					{
						public Object invoke()
						{
							return new CategorySeriesInteractionManager();
						}
					});

			DVContainer.getInstance().registerFactory( IAnchoredCategorySeriesInteractionManager.class,
					new Func__1<Object>()
					{
						public Object invoke()
						{
							return new AnchoredCategorySeriesInteractionManager();
						}
					});

			DVContainer.getInstance().registerFactory( IHorizontalAnchoredCategorySeriesInteractionManager.class,
					new Func__1<Object>()
					{
						public Object invoke()
						{
							return new HorizontalAnchoredCategorySeriesInteractionManager();
						}
					});

			DVContainer.getInstance().registerFactory( IVerticalAnchoredCategorySeriesInteractionManager.class,
					new Func__1<Object>()
					{
						public Object invoke()
						{
							return new VerticalAnchoredCategorySeriesInteractionManager();
						}
					});

			DVContainer.getInstance().registerFactory( ISeriesViewerInteractionManager.class,
					new Func__1<Object>()
					{
						public Object invoke()
						{
							return new SeriesViewerInteractionManager();
						}
					});

			_isRegistered = true;
		}
	}
}
