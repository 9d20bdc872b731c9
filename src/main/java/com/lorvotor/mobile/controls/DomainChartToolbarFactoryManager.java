/*
 * Registers a DVContainer factory for IDomainChartToolbarProvider whose function returns a new
 * DomainChartToolbarProvider on each call.
 */
package com.lorvotor.mobile.controls;

class DomainChartToolbarFactoryManager {
	private static boolean _isRegistered;

    public static void register()
    {
    	if (!_isRegistered) {
            DVContainer.getInstance().registerFactory(IDomainChartToolbarProvider.class, new Func__1<Object>(){
				public Object invoke() {
					return new DomainChartToolbarProvider();
				}});
    		// Set after registering, so later calls to register skip it.
    		_isRegistered = true;
    	}
    }
}
