/*
 * Callback interface through which a listener receives the updated private chat count.
 */
package com.lorvotor.controls;

interface EMPrivateChatCountDelegate {
	
	public void privateChatCountUpdated(int count);
}
