/*
 * Registers, once per class load, a factory under IDomainChartToolbarProvider in the DVContainer
 * instance. The factory returns a new DataPieChartToolbarProvider on each invocation, and later
 * calls to register do nothing.
 */
package com.lorvotor.mobile.controls;

class DataPieChartToolbarFactoryManager
{
    private static boolean _isRegistered;

    public static void register()
    {
        if (!_isRegistered)
        {
            DVContainer.getInstance().registerFactory(IDomainChartToolbarProvider.class, new Func__1<Object>()
            {
               
            	public Object invoke() {
                    return new DataPieChartToolbarProvider();
                } 
            });

            // The flag is set only after registerFactory returns, so if registration throws, the
            // flag stays false and a later call tries again.
            _isRegistered = true;
        }
    }
}
