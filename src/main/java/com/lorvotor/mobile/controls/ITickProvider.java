/*
 * setupTicking registers a callback and returns an int ID, which requestFrame and teardownTicking
 * take afterwards.
 */
package com.lorvotor.mobile.controls;

abstract interface ITickProvider
{
	int setupTicking(Action doAutoProgressTicks);

	void teardownTicking(int connectedTickID);

	void requestFrame(int connectedTickID);
}
