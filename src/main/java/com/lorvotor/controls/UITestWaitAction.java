/*
 * Sleeps the test thread without touching any view.
 */
package com.lorvotor.controls;

public class UITestWaitAction extends UITestActionBase {

	private long _milliseconds;

	public UITestWaitAction(long milliseconds) {
		_milliseconds = milliseconds;
	}

	@Override
	protected void doPerform(UITestInteractionBase interaction) {
		try {
			Thread.sleep(_milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
