/*
 * Keeps callbacks per notification name, each tagged with a registrant key, so a registrant can be
 * replaced or removed by key. register and registerBatch fill _callbacks, and registerBatch also
 * records in _batches the names a key took, so unregisterBatch can undo them all. The two getters
 * build fresh lists of what to notify. With callbacksAreBlocks false, callbacks are wrapped in
 * CPWeakObject and skipped once no longer alive; with true, they are stored as given. Each method
 * casts stored values by the current mode, so the mode must be set before anything is registered.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class CPKeyedRegistrationManager
{
	/**
	 * Maps a notification name to its list of CPKeyedObject entries, each pairing a registrant key
	 * with a callback or with its CPWeakObject wrapper.
	 */
	HashMap<String, ArrayList> _callbacks = new HashMap<String, ArrayList>();
	HashMap<String, ArrayList> _batches = new HashMap<String, ArrayList>();

	public CPKeyedRegistrationManager()
	{
	}

	public void reset()
	{
		_callbacks.clear();
		_batches.clear();
	}

	private boolean _callbacksAreBlocks;

	public boolean setCallbacksAreBlocks(boolean value)
	{
		_callbacksAreBlocks = value;
		return value;
	}

	public boolean getCallbacksAreBlocks()
	{
		return _callbacksAreBlocks;
	}

	public void register(String key, String notificationKey, Object callback)
	{
		ArrayList<CPKeyedObject> objectList = new ArrayList<CPKeyedObject>();

		if (NativeDictionaryUtility.containsKey(_callbacks, notificationKey))
		{
			objectList = (ArrayList<CPKeyedObject>)_callbacks.get(notificationKey);
		}
		else
		{
			// The list is stored before it is filled, so the add below goes straight into the
			// mapped list.
			_callbacks.put(notificationKey, objectList);
		}

		int c = objectList.size();
		boolean added = false;

		// Walks backward so that pruning an entry does not skip the next one. Every entry with a
		// matching key gets the new callback, and in weak mode dead entries for other keys are
		// removed along the way.
		for (int i = c - 1; i >= 0; i--)
		{
			CPKeyedObject keyedObject = objectList.get(i);

			if (keyedObject.getKey().equals(key))
			{
				if (getCallbacksAreBlocks())
				{
					keyedObject.setValue(callback);
				}
				else
				{
					keyedObject.setValue(new CPWeakObject(callback));
				}

				added = true;
			}
			else if (!getCallbacksAreBlocks())
			{
				CPWeakObject wo = (CPWeakObject)keyedObject.getValue();

				if (!wo.getIsAlive())
				{
					// clean up any abandoned registrations for this notification
					objectList.remove(i);
				}
			}
		}

		if (!added)
		{
			if (getCallbacksAreBlocks())
			{
				objectList.add(new CPKeyedObject(key, callback));
			}
			else
			{
				objectList.add(new CPKeyedObject(key, new CPWeakObject(callback)));
			}
		}
	}

	public void registerBatch(String key, ArrayList callbacks, Object callback)
	{
		// Replaces any earlier batch list stored under this key.
		_batches.put(key, callbacks);

		for (int i = 0; i < callbacks.size(); i++)
		{
			register(key, (String)callbacks.get(i), callback);
		}
	}

	public void unregisterBatch(String key)
	{
		if (NativeDictionaryUtility.containsKey(_batches, key))
		{
			ArrayList callbacks = _batches.get(key);

			NativeDictionaryUtility.removeValue(_batches, key);

			for (int i = 0; i < callbacks.size(); i++)
			{
				unregister(key, (String)callbacks.get(i));
			}
		}
	}

	public void unregister(String key, String notificationKey)
	{
		// A null key is ignored. The loop must stop after the first removal, since removing shifts
		// the later entries and leaves the cached count stale.
		if (key != null)
		{
			if (NativeDictionaryUtility.containsKey(_callbacks, notificationKey))
			{
				ArrayList objectList = _callbacks.get(notificationKey);

				int c = objectList.size();

				for (int i = 0; i < c; i++)
				{
					CPKeyedObject keyedObject = (CPKeyedObject)objectList.get(i);

					if (keyedObject.getKey().equals(key))
					{
						objectList.remove(i);
						break;
					}
				}
			}
		}
	}

	public ArrayList getKeyedCallbacksToNotify(String nsNotificationKey)
	{
		// This CPKeyedRegistrationMangaer stores keyedObjects in a dictionary: name -> a list of keyedObjects
		// each keyedObject has a 'string key', and an object

		ArrayList result = new ArrayList();

		// Returns a new list, empty for an unknown name. Dead weak entries are only skipped here;
		// they are pruned by a later register call for the same name.
		if (NativeDictionaryUtility.containsKey(_callbacks, nsNotificationKey))
		{
			ArrayList objectList = _callbacks.get(nsNotificationKey);

			for (int i = 0; i < objectList.size(); i++)
			{
				CPKeyedObject keyedObject = (CPKeyedObject)objectList.get(i);

				if (getCallbacksAreBlocks())
				{
					result.add(keyedObject);
				}
				else
				{
					CPWeakObject wo = (CPWeakObject)keyedObject.getValue();

					if (wo.getIsAlive())
					{
						result.add(keyedObject);
					}
				}
			}
		}

		return result;
	}

	public ArrayList getCallbackObjectsToNotify(String nsNotificationKey)
	{
		// This CPKeyedRegistrationMangaer stores keyedObjects in a dictionary: name -> a list of keyedObjects
		// each keyedObject has a 'string key', and an object

		ArrayList result = new ArrayList();

		if (NativeDictionaryUtility.containsKey(_callbacks, nsNotificationKey))
		{
			ArrayList objectList = _callbacks.get(nsNotificationKey);

			for (int i = 0; i < objectList.size(); i++)
			{
				CPKeyedObject keyedObject = (CPKeyedObject)objectList.get(i);

				if (getCallbacksAreBlocks())
				{
					result.add(keyedObject.getValue());
				}
				else
				{
					CPWeakObject wo = (CPWeakObject)keyedObject.getValue();

					if (wo.getIsAlive())
					{
						result.add(wo.getValue());
					}
				}
			}
		}

		return result;
	}
}
