package com.lorvotor.controls;

/**
 * A set of static methods for saving objects that will be persisted even after the user closes your app.
 */
// doc_hide
public class CPLongTermMemoryStorageUtility
{
	public static String contextManagerKey = "CPLongTermMemoryStorageUtility";

	public CPLongTermMemoryStorageUtility(String contextId) { }

	public static CPLongTermMemoryStorageUtility utility(String contextId) { return new CPLongTermMemoryStorageUtility(contextId); }

	/**
	 * Saves a string value to the specified key. All values are saved as strings but this is a handy wrapper (no need to convert to string.)
	 * @param key The unique key, an arbitrary string value, used to retrieve items.
	 * @param theString The String val to save
	 */
	public static void saveString(String key, String theString)
	{
		// Every value type shares one key space, so saving a bool or number under a key that holds
		// JSON replaces it.
		NativeLongTermStorageUtility.saveItemForKey(key, theString);
	}

	/**
	 * Returns the String value for the specified key. All values are stored as strings but this is a handy wrapper for direct string consumption.
	 * @param key The unique key, an arbitrary string value, used to retrieve items.
	 */
	public static String getString(String key)
	{
		return NativeLongTermStorageUtility.loadItemForKey(key);
	}

	/**
	 * Saves an CPJSONObject to the specified key.
	 * @param key The unique key, an arbitrary string value, used to retrieve items.
	 * @param theJson The CPJSONObject to be saved.
	 */
	public static void saveJson(String key, CPJSONObject theJson)
	{
		// A null theJson throws NullPointerException here.
		NativeLongTermStorageUtility.saveItemForKey(key, theJson.convertToString());
	}

	/**
	 * Returns a CPJSONObject saved with the specified key. If no data is saved with the specified key then a new blank CPJSONObject is created and returned.
	 * @param key The unique key, an arbitrary string value, used to retrieve items.
	 */
	public static CPJSONObject getJson(String key)
	{
		return getJsonHelper(key, true);
	}

	/**
	 * Returns a CPJSONObject saved with the specified key. This differs from @getJson in that null is returned instead of a new blank CPJSONObject if the key does not exist.
	 * @param key The unique key, an arbitrary string value, used to retrieve items.
	 */
	public static CPJSONObject getJsonIfExists(String key)
	{
		return getJsonHelper(key, false);
	}

	/**
	 * A missing key and an empty stored string are treated the same. Despite the parameter name, a
	 * generated object is only returned, never saved; with false, null is returned.
	 */
	public static CPJSONObject getJsonHelper(String key, boolean generateAndSaveIfNull)
	{
		CPJSONObject val = null;
		String jsonStr = getString(key);

		if(!CPStringUtility.isNullOrEmpty(jsonStr))
		{
			val = CPJSONObject.createFromString(jsonStr);
		}
		else if(generateAndSaveIfNull)
		{
			val = new CPJSONObject();
		}

		return val;
	}

	/**
	 * Removes the item for the specified key.
 	 * @param key The unique key, an arbitrary string value, used to retrieve items.
 	 */
	public static void removeItem(String key)
	{
		NativeLongTermStorageUtility.deleteItemForKey(key);
	}

	/**
	 * Saves a boolean value to the specified key. All values are saved as strings but this is a handy wrapper (no need to convert to string.)
	 * @param key The unique key, an arbitrary string value, used to retrieve items.
	 * @param val The boolean to be saved.
	 */
	public static void saveBool(String key, boolean val)
	{
		// Stored as the literal "true" or "false". getBool compares exactly and case-sensitively,
		// so any other stored string reads as false.
		NativeLongTermStorageUtility.saveItemForKey(key, (val ? "true" : "false"));
	}

	/**
	 * Returns a boolean value saved with the specified key. All values are stored as strings but this is a handy wrapper for direct boolean consumption.
	 * @param key The unique key, an arbitrary string value, used to retrieve items.
	 * @return true if the saved string was "true", false otherwise
	 */
	public static boolean getBool(String key)
	{
		String storedValue = NativeLongTermStorageUtility.loadItemForKey(key);

		if(storedValue != null && storedValue.equals("true"))
		{
			return true;
		}

		return false;
	}

	/**
	 * Saves a double value to the specified key. All values are saved as strings but this is a handy wrapper (no need to convert to string.)
	 * @param key The unique key, an arbitrary string value, used to retrieve items.
	 * @param val The double value to be saved.
	 */
	public static void saveDouble(String key, double val)
	{
		NativeLongTermStorageUtility.saveItemForKey(key, NativeStringUtility.convertNumberToString(val));
	}

	/**
	 * Returns a double value saved with the specified key. All values are stored as strings but this is a handy wrapper for direct double consumption.
	 * @param key The unique key, an arbitrary string value, used to retrieve items.
	 */
	public static double getDouble(String key)
	{
		String storedValue = NativeLongTermStorageUtility.loadItemForKey(key);

		// A missing or empty value returns 0.0, which cannot be told apart from a stored zero.
		return (CPStringUtility.isNullOrEmpty(storedValue) ? 0.0 : NativeStringUtility.parseNumber(storedValue));
	}

	/**
	 * Removes ALL the data stored using the CPLongTermMemoryStorageUtility class. This action cannot be undone, use with care!
	 */
	public static void clear()
	{
		NativeLongTermStorageUtility.clear();
	}
}
