/*
 * Registers, once per static flag, factories with the DVContainer singleton that create a new
 * AnnotationInfoProvider or AxisAnnotationManager on each request; later register calls do
 * nothing.
 */
package com.lorvotor.mobile.controls;

class AnnotationFactoryManager
{
	private static boolean _isRegistered = false;
	
	/** Registers factories for the annotation classes. */
	public static void register()
	{
		if (!_isRegistered)
		{
			DVContainer.getInstance().registerFactory(IAnnotationInfoProvider.class, new Func__1<Object>()
			{

				public Object invoke()
				{
					return new AnnotationInfoProvider();
				}
			});
			DVContainer.getInstance().registerFactory(IAxisAnnotationManager.class, new Func__1<Object>()
			{

				public Object invoke()
				{
					return new AxisAnnotationManager();
				}
			});

			_isRegistered = true;
		}
	}
}
