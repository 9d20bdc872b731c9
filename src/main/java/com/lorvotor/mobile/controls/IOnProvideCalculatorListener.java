package com.lorvotor.mobile.controls;

/**
 * Event handler invoked by providers of this event.
 */
public interface IOnProvideCalculatorListener {
	/**
	 * Invoked when the event is fired.
	 * <em>sender</em> represents the object that is dispatching
	 *  the event. <em>args</em> represents the event data.
	 */
	void onProvideCalculator(Object sender, ProvideCalculatorEventArgs args);
}
