/*
 * Queues IRequest objects under string keys in one shared, lazily created instance until the
 * caller runs or cancels them. addPendingRequest appends to the key's list, creating it on first
 * use. executeAllRequests and cancelAllRequests each take the key's whole list out of the map
 * under the lock, so a list is handled by only one of them, then call execute or cancel on every
 * request outside the lock; an unknown key does nothing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class PendingRequestsManager
{
	
	private HashMap requests;
	
	static PendingRequestsManager _instance;
	
	public static PendingRequestsManager instance()
	{
		if (_instance == null)
		{
			_instance = new PendingRequestsManager();
		}
		
		return _instance;
	}
	
	private PendingRequestsManager()
	{
		requests = new HashMap();
	}
	
	/**
	 * The map lock covers finding or creating the key's list and the add, so a request never
	 * lands in a list that executeAllRequests or cancelAllRequests has already taken.
	 */
	public void addPendingRequest(String key, IRequest request)
	{
		ArrayList list = null;
		
		synchronized (requests)
		{
			if (NativeDictionaryUtility.containsKey(requests, key))
			{
				list = (ArrayList) requests.get(key);
			}
			
			if (list == null)
			{
				list = new ArrayList();

				requests.put(key, list);
			}

			synchronized (list)
			{
				list.add(request);
			}
		}
	}
	
	public void executeAllRequests(String key)
	{
		ArrayList list = null;
		
		synchronized (requests)
		{
			if (NativeDictionaryUtility.containsKey(requests, key))
			{
				list = (ArrayList) requests.get(key);
				
				requests.remove(key);
			}
		}
		
		if (list == null)
		{
			return;
		}
		
		int r = 0;
		int count = list.size();
		
		// The loop runs outside the map lock, so a request added for this key meanwhile goes into
		// a fresh list for a later call.
		for (r = 0; r < count; r++)
		{
			((IRequest) list.get(r)).execute();
		}
	}
	
	public void cancelAllRequests(String key)
	{
		ArrayList list = null;
		
		synchronized (requests)
		{
			if (NativeDictionaryUtility.containsKey(requests, key))
			{
				list = (ArrayList) requests.get(key);
				
				requests.remove(key);
			}
		}
		
		if (list == null)
		{
			return;
		}
		
		int r = 0;
		int count = list.size();
		
		for (r = 0; r < count; r++)
		{
			((IRequest) list.get(r)).cancel();
		}
	}

}
