/*
 * Declares the handle for a running timer, whose only operation is stopping it.
 */
package com.lorvotor.controls;

abstract interface IXPlatTimer {
	 void stop();
}
