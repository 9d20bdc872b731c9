package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

/// <summary>
/// Keeps track of managers registered per context id, with callbacks when a context is removed or reset
/// and when a user is removed.
/// </summary>
public class CPContextManager {
	/**
	 * All state is static and shared across contexts. Maps are created lazily, in groups.
	 */
	static HashMap _contextIdsShorthand;
	static HashMap _registrars;
	/**
	 * Keeps registrars in the order they were added, so notifications follow that order.
	 */
	static ArrayList _registratsInOrder;
	static HashMap _managers;
	static HashMap _managerKeysForCallbacks;
	static HashMap _managerKeysForUserCallbacks;
	static ArrayList _contextIdsInOrder;
	static HashMap _contextIdsByUser;
	static String _fallbackContext;
	/**
	 * One counter shared by all contexts.
	 */
	static int _requestCount;
	public static String universalContext = "universal";
	
	public static boolean getSupportsAppContext() {
		return false;
	}

	/// <summary>
	/// Adds a registrar (once per registrar key) and notifies it of the universal context
	/// </summary>
	public static void addRegistrar(com.lorvotor.controls.IContextRegistrar registrar)
	{
		// A second registrar with an existing key is not stored, but it still gets the
		// universal-context notice. Registrars added later are not told about contexts that
		// already exist.
		if (_registrars == null)
		{
			_registrars = new HashMap();
			_registratsInOrder = new ArrayList();
		}
		if (!NativeDictionaryUtility.containsKey(_registrars, registrar.getRegistrarKey()))
		{
			_registrars.put(registrar.getRegistrarKey(), registrar);
			_registratsInOrder.add(registrar);
		}
		// Once any registrar is added, the universal context exists. It is also listed in the
		// context order, so it can become the fallback.
		ensureContext(universalContext);
		registrar.universalContextIdRegistered(universalContext);
	}
	/// <summary>
	/// Returns whether the context id has been registered
	/// </summary>
	public static boolean doesContextExist(String contextId)
	{
		return (_managers != null && contextId != null
				&& NativeDictionaryUtility.containsKey(_managers, contextId));
	}
	/// <summary>
	/// Gets a new string to use for the current requests count, or an empty string if the context has no shorthand
	/// </summary>
	public static String getCountForRequest(String contextId)
	{
		// The counter advances even when an empty string is returned. For example, shorthand
		// "sales" and count 7 give "sales_7".
		_requestCount++;
		String shorthand = resolveContextIdShorthand(contextId);
		if (!com.lorvotor.controls.CPStringUtility.isNullOrEmpty(shorthand))
		{
			return shorthand + "_" + Integer.toString(_requestCount);
		}
		else
		{
			return "";
		}
	}
	/// <summary>
	/// Gets the shorthand for the context id, or null if there is none
	/// </summary>
	public static String resolveContextIdShorthand(String contextId)
	{
		String shorthand = null;
		if (_contextIdsShorthand != null)
		{
			shorthand = (String)_contextIdsShorthand.get(contextId);
		}
		return shorthand;
	}
	/// <summary>
	/// Stores the first five characters of the context id as its shorthand
	/// </summary>
	private static void registerContextShorthand(String contextId)
	{
		if (_contextIdsShorthand == null)
		{
			_contextIdsShorthand = new HashMap();
		}
		String shorthand = com.lorvotor.controls.CPStringUtility.substring(contextId, 0, 5);
		_contextIdsShorthand.put(contextId, shorthand);
	}
	/// <summary>
	/// gets all context Ids, except for the universal context
	/// </summary>
	public static ArrayList getAllContextIds()
	{
		ArrayList contextIds = new ArrayList();
		if (_managers != null)
		{
			ArrayList allkeys = NativeDictionaryUtility.getKeys( _managers);
			for (String key : (ArrayList<String>)allkeys)
			{
				if (!com.lorvotor.controls.CPStringUtility.areStringsEqual(key, universalContext))
				{
					contextIds.add(key);
				}
			}
		}
		return contextIds;
	}

	/// <summary>
	/// Creates the storage for a context if needed; returns true if the context already existed
	/// </summary>
	private static boolean ensureContext(String contextId)
	{
		boolean exists = true;
		if (_managers == null)
		{
			_managers = new HashMap();
			_contextIdsInOrder = new ArrayList();
			_managerKeysForCallbacks = new HashMap();
			_managerKeysForUserCallbacks = new HashMap();
		}
		// A new context starts with an empty manager map and empty callback key lists.
		if (!NativeDictionaryUtility.containsKey(_managers, contextId))
		{
			_managers.put(contextId, new HashMap());
			_managerKeysForCallbacks.put(contextId, new ArrayList());
			_managerKeysForUserCallbacks.put(contextId, new ArrayList());
			_contextIdsInOrder.add(contextId);
			exists = false;
		}
		return exists;
	}

	/// <summary>
	/// Registers a context with the context keeper and makes it the fallback context
	/// </summary>
	public static void registerContext(String contextId)
	{
		// The most recently registered context always becomes the fallback, even when it already
		// existed.
		_fallbackContext = contextId;
		// User binding, shorthand and registrar notices happen only the first time a context is
		// registered.
		if (!ensureContext(contextId))
		{
			if (_contextIdsByUser == null)
			{
				_contextIdsByUser = new HashMap();
			}
			// The empty user binding stands until registerContextForUser overwrites it.
			_contextIdsByUser.put(contextId, "");
			registerContextShorthand(contextId);
			if (_registrars != null)
			{
				for (int i = 0; i < _registratsInOrder.size(); i++)
				{
					((com.lorvotor.controls.IContextRegistrar)_registratsInOrder.get(i)).contextIdRegistered(contextId);
				}
			}
		}
	}
	/// <summary>
	/// Notifies the context's user callback managers that the user was removed, then removes all context bindings for that userId
	/// </summary>
	public static void unregisterUser(String contextId, String userId)
	{
		if (_managers != null && contextId != null && NativeDictionaryUtility.containsKey(_managers, contextId))
		{
			HashMap managers = (HashMap)_managers.get(contextId);
			ArrayList callbackKeys = (ArrayList)_managerKeysForUserCallbacks.get(contextId);
			// User callbacks run before any binding is removed.
			for (int i = 0; i < callbackKeys.size(); i++)
			{
				((com.lorvotor.controls.IContextualUserManager)managers.get((String)callbackKeys.get(i))).userRemoved(userId);
			}
			// Drops the binding of every context bound to userId, not only contextId. Managers
			// stay registered.
			ArrayList keys = NativeDictionaryUtility.getKeys(_contextIdsByUser);
			// now clean up
			for (String key : (ArrayList<String>)keys)
			{
				if (com.lorvotor.controls.CPStringUtility.areStringsEqual(userId, (String)_contextIdsByUser.get(key)))
				{
					NativeDictionaryUtility.removeValue(_contextIdsByUser, key);
				}
			}
		}
	}
	/// <summary>
	/// Removes a context id from the context keeper.  Callbacks are performed as each context is removed.  Note: context must be removed or there will be leaks.
	/// </summary>
	public static void unregisterContext(String contextId)
	{
		// Does nothing for a null or unknown context.
		if (_managers != null && contextId != null && NativeDictionaryUtility.containsKey(_managers, contextId))
		{
			HashMap managers = (HashMap)_managers.get(contextId);
			ArrayList callbackKeys = (ArrayList)_managerKeysForCallbacks.get(contextId);
			for (int i = 0; i < callbackKeys.size(); i++)
			{
				((com.lorvotor.controls.IContextualManager)managers.get((String)callbackKeys.get(i))).contextRemoved();
			}
			// now clean up
			if (NativeDictionaryUtility.containsKey(_contextIdsByUser, contextId))
			{
				NativeDictionaryUtility.removeValue(_contextIdsByUser, contextId);
			}
			// If the fallback is removed, the most recently added remaining context takes its
			// place, or null when none remain.
			_contextIdsInOrder.remove(contextId);
			if (com.lorvotor.controls.CPStringUtility.areStringsEqual(contextId, _fallbackContext))
			{
				if (_contextIdsInOrder.size() > 0)
				{
					_fallbackContext = (String)_contextIdsInOrder.get(_contextIdsInOrder.size() - 1);
				}
				else
				{
					_fallbackContext = null;
				}
			}
			NativeDictionaryUtility.removeValue(_managers, contextId);
			NativeDictionaryUtility.removeValue(_managerKeysForCallbacks, contextId);
		}
	}
	/// <summary>
	/// Notifies the context's callback managers that the context was reset
	/// </summary>
	public static void resetContext(String contextId)
	{
		// The context must already be registered; there is no null or existence check here.
		HashMap managers = (HashMap)_managers.get(contextId);
		ArrayList callbackKeys = (ArrayList)_managerKeysForCallbacks.get(contextId);
		for (int i = 0; i < callbackKeys.size(); i++)
		{
			((com.lorvotor.controls.IContextualManager)managers.get((String)callbackKeys.get(i))).contextReset();
		}
	}
	/// <summary>
	/// Registers the passed in manager for the registrationKey and contextId
	/// </summary>
	public static Object registerManagerForContext(String contextId, String registrationKey, Object manager)
	{
		// A null contextId means the fallback, which must name a registered context. An existing
		// key is replaced.
		if (contextId == null)
		{
				contextId = _fallbackContext;
		}
		HashMap managers = (HashMap)_managers.get(contextId);
		managers.put(registrationKey, manager);

		return manager;
	}

	/// <summary>
	/// Registers the passed in manager and ContextId into the CPContextManager keeper.  Callbacks happen for reset and remove
	/// </summary>
	public static Object registerManagerForContextWithCallbacks(String contextId, String registrationKey, Object manager)
	{
		if (contextId == null)
		{
			contextId = _fallbackContext;
		}
		HashMap managers = (HashMap)_managers.get(contextId);
		ArrayList callbackKeys = (ArrayList)_managerKeysForCallbacks.get(contextId);
		// Registering the same key twice appends it twice, so that key's current manager receives
		// each callback twice. A manager without the callbacks is registered like any other.
		if (manager instanceof com.lorvotor.controls.IContextualManager)
		{
			callbackKeys.add(registrationKey);
		}
		managers.put(registrationKey, manager);

		return manager;
	}
	/// <summary>
	/// Registers a key value to also listen to the user remove callbacks
	/// </summary>
	public static void registerForUserCallbacks(String contextId, String registrationKey)
	{
		// There is no fallback for a null contextId. The key must name a manager that implements
		// IContextualUserManager by the time unregisterUser runs.
		ArrayList callbackKeys = (ArrayList)_managerKeysForUserCallbacks.get(contextId);
		callbackKeys.add(registrationKey);
	}

	/// <summary>
	/// Resolves the manager for the contextId.  If the contextId is null, uses the fallback context
	/// </summary>
	public static Object resolveManager(String contextId, String registrationKey)
	{
		if (contextId == null)
		{
			contextId = _fallbackContext;
		}
		HashMap managers = (HashMap)_managers.get(contextId);
		// Returns null when nothing is registered under the key.
		Object manager = managers.get(registrationKey);

		return manager;
	}
	/// <summary>
	/// Returns the current manager for the requested context if it exists in the collection for the given key (the return value may be null)
	/// </summary>
	public static Object checkForManager(String contextId, String registrationKey)
	{
		if (contextId == null)
		{
			contextId = _fallbackContext;
		}
		HashMap managers = (HashMap)_managers.get(contextId);
		if (NativeDictionaryUtility.containsKey(managers, registrationKey))
		{
			return managers.get(registrationKey);
		}
		return null;
	}
	/// <summary>
	/// Registers a context for a userId.  Contexts with the same userId are grouped together and can all be unbound by calling unregisterUser
	/// </summary>
	public static void registerContextForUser(String contextId, String userId)
	{
		if (_contextIdsByUser == null)
		{
			_contextIdsByUser = new HashMap();
		}
		// Replaces any earlier user binding for this context.
		_contextIdsByUser.put(contextId, userId);
		registerContextShorthand(contextId);
	}

	/// <summary>
	/// Retrieves the userId for a particular context.  Returns null if there is no userId
	/// </summary>
	public static String resolveUserId(String contextId)
	{
		String userId = null;
		if (_contextIdsByUser != null)
		{
			userId = (String)_contextIdsByUser.get(contextId);
		}
		return userId;
	}
	/// <summary>
	/// Returns a list of contextIds for the given user.  Returns an array but it is mutable.
	/// </summary>
	public static ArrayList getAllContextIdsForUser(String userId)
	{
		ArrayList list = new ArrayList();
		// Only contexts that still hold managers are returned.
		if (_managers != null && _contextIdsByUser != null)
		{
			ArrayList keys = NativeDictionaryUtility.getKeys(_managers);
			for (int i = 0; i < keys.size(); i++)
			{
				String key = (String)keys.get(i);
				if (NativeDictionaryUtility.containsKey(_contextIdsByUser, key) && com.lorvotor.controls.CPStringUtility.areStringsEqual(userId, (String)_contextIdsByUser.get(key)))
				{
					list.add(key);
				}
			}

		}
		return list;
	}
}
