package com.lorvotor.controls;

/**
 * A manager registered for user callbacks (CPContextManager.registerForUserCallbacks): told when
 * a user is removed.
 */
public interface IContextualUserManager {
	public void userRemoved(String userId);
}
