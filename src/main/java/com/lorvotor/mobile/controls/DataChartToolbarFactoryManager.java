/*
 * Registers a factory with the DV container, at most once per class load. Each call of the factory
 * creates a new DataChartToolbarProvider for IDataChartToolbarProvider; later calls to register do
 * nothing.
 */
package com.lorvotor.mobile.controls;

class DataChartToolbarFactoryManager {

    private static boolean _isRegistered = false;

    public static void register() {

        if (!_isRegistered) {
            DVContainer.getInstance().registerFactory(IDataChartToolbarProvider.class, new Func__1<Object>() {
                @Override
                public Object invoke() {
                    return new DataChartToolbarProvider();
                }
            });
            _isRegistered = true;
        }
    }

}
