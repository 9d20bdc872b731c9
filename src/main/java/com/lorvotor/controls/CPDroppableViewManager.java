/*
 * Keeps a static registry of drop targets, with one map per drop key from generated identifiers to
 * delegates, shared by all instances. register and unregister update that map and notify the
 * listener for the key, which is set up by calling getDroppableObjects with a non-null
 * newRegistration block. finishedDragOperation clears every listener, while reset clears the
 * registry but keeps the listeners.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPDroppableViewManager {

	static HashMap _droppableObjects = new HashMap();
	
	static HashMap _dropListeners;
	
	/**
	 * The contextId is ignored here and in the static overloads, which all share one registry.
	 */
	public CPDroppableViewManager(String contextId) { this(); }

	public CPDroppableViewManager() {
		
	}
	
	public static String register(CPDroppableViewDelegate delegate, String dropKey) {
		HashMap registry = getRegistry(dropKey);
		
		String identifier = NativeStringUtility.generateUID();
		
		registry.put(identifier, delegate);
		
		if (_dropListeners != null &&
			NativeDictionaryUtility.containsKey(_dropListeners, dropKey))
		{
			CPDroppableViewManagerListener listener = (CPDroppableViewManagerListener)_dropListeners.get(dropKey);
			
			if (listener.newRegistration != null) {
				listener.newRegistration.invoke(identifier, delegate);
			}
		}
		
		return identifier;
	}	

	public static String register(String contextId, CPDroppableViewDelegate delegate, String dropKey) { return register(delegate, dropKey); }
	
	public static void reset() {
		_droppableObjects = new HashMap();
	}
	
	private static HashMap getRegistry(String dropKey) {
		// Creates an empty map the first time a key is used, so lookups never return null, though
		// an unknown key leaves an empty entry behind.
		if (!NativeDictionaryUtility.containsKey(_droppableObjects, dropKey)) {
			_droppableObjects.put(dropKey, new HashMap());
		}
		
		return (HashMap)_droppableObjects.get(dropKey);
	}

	public static void unregister(String identifier, String dropKey) {
		HashMap registry = getRegistry(dropKey);
		
		// The listener is told before the delegate is removed, so it can still look the delegate
		// up.
		if (_dropListeners != null && 
			NativeDictionaryUtility.containsKey(_dropListeners, dropKey)) {
			CPDroppableViewManagerListener listener = (CPDroppableViewManagerListener)_dropListeners.get(dropKey);
			
			if (listener.unregistered != null) {
				listener.unregistered.invoke(identifier);
			}
		}
		
		NativeDictionaryUtility.removeValue(registry, identifier);
	}

	public static void unregister(String contextId, String identifier, String dropKey) { unregister(identifier, dropKey); }

	public static boolean areThereAnyDropTargets(String dropKey, Object content) {
		HashMap allObj = getDroppableObjects(dropKey, null, null);
		
		ArrayList keys = NativeDictionaryUtility.getKeys(allObj);
		
		CPDroppableViewDelegate delegate;
		
		for (int i = 0; i < keys.size(); i++) {
			delegate = (CPDroppableViewDelegate)allObj.get(keys.get(i));
			
			// Stops at the first delegate that accepts; a key with no targets gives false.
			if (delegate.acceptsDropObject(dropKey, content)) {
				return true;
			}
		}
		
		return false;
	}

	public static HashMap getDroppableObjects(String dropKey, StringObjectBlock newRegistration, StringBlock unregistered)
	{
		// A later call for the same key replaces the earlier listener. With a null newRegistration
		// nothing is stored, even if unregistered is given.
		if (newRegistration != null) {
			if (_dropListeners == null) {
				_dropListeners = new HashMap();
			}
			
			CPDroppableViewManagerListener listener = new CPDroppableViewManagerListener();
			listener.newRegistration = newRegistration;
			listener.unregistered = unregistered;
			
			_dropListeners.put(dropKey, listener);
		}
		
		return getRegistry(dropKey);
	}

	public static void finishedDragOperation() {
		_dropListeners = null;
	}
}
