/*
 * Stores per-user activity flags and settings as a child tracking object under the "scoreCard" key
 * of the current user file's personal user state. Static accessors resolve the scorecard, creating
 * it if needed, and call ensureBackup before each update. Reads fall back to defaults when there
 * is no user state or no stored key. The "has copied/moved" getters scan the registered category
 * objects and report true if any of them has the flag set.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 	Accumulates the activity data for the user.
 */
class EMScorecard extends ActivityTrackingBackingStore
{
	/** Creates a new, empty scorecard. */
	public EMScorecard()
	{
	}


	/**
		Create a new instance.
	*/
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		return new EMScorecard(json);
	}


	/**
		Creates a new (empty) object with the given identifier.
	*/
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMScorecard newStore = new EMScorecard();
		newStore.setIdentifier(identifier);
		return newStore;
	}


	/**
		Override to perform an update of the object.
	*/
	protected void performUpdate()
	{
		// Changes are saved by asking the user file manager to update the current user file's user
		// state as a whole.
		EMUserFileManager.manager().updateUserState(EMUserFileManager.getUserFile().getIdentifier());
	}


	public EMScorecard(final CPJSONObject backingStore)
	{
		super(backingStore);
	}
	
	
	/**
		Static method to resolve the scorecard of the current user state, creating it if needed.
	*/
	public static EMScorecard resolveScorecard()
	{
		EMScorecard result = null;
		
		final EMPersonalUserState userState = EMUserFileManager.getUserFile().getUserState();
		if (userState != null)
		{
			// Looks up an existing scorecard first. When none exists, a new empty one is attached
			// under the same key so later calls get that instance. The result stays null when the
			// user file has no user state.
			result = (EMScorecard)userState.resolveChildTrackingObject(scorecardKey);
			if (result == null)
			{
				result = new EMScorecard();
				userState.resolveChildTrackingObject(scorecardKey, result);
			}
		}
		
		return result;
	}


	public void registerCategory(String category, EMScorecardCategoryBase stats)
	{
		// Only the first registration for a category id attaches its stats object; later calls
		// with the same id keep the existing one.
		if (resolveChildTrackingObject(category) == null)
		{
			resolveChildTrackingObject(category, stats);
		}
	}


	public static String resolveCategory(String category)
	{
		// The user activity category is folded into the general category; any other value is
		// returned unchanged.
		return CPStringUtility.areStringsEqual(category, EMGoogleAnalyticsConstants.categoryUserActivity) ? EMGoogleAnalyticsConstants.categoryGeneral : category;
	}


	private static ArrayList getAllCategoryIds()
	{
		// The id list is filled once by the application info and then cached in a static field for
		// all instances.
		if (_allCategoryIds == null)
		{
			_allCategoryIds = new ArrayList();
			EMApplicationInfo.getAppInfo().registerScoreCardCategories(_allCategoryIds);
		}

		return _allCategoryIds;
	}
	private static ArrayList _allCategoryIds;


	/**
		Returns a list of JSON objects that represent each category model.
	*/
	private ArrayList getAllCategories()
	{
		// Stays null, not an empty list, when none of the known category ids are stored, which is
		// why the getters below check for null.
		ArrayList allCategories = null;
		
		for (int i = 0; i < getAllCategoryIds().size(); i++)
		{
			String categoryId = (String)getAllCategoryIds().get(i);
			if (containsKey(categoryId))
			{
				CPJSONObject categoryJson = resolveJSONForKey(categoryId);
				if (allCategories == null)
				{
					allCategories = new ArrayList();
				}
				allCategories.add(categoryJson);
			}
		}
		
		return allCategories;
	}

	
	private boolean isBooleanChildPropertySet(ArrayList categories, String name)
	{
		boolean isSet = false;

		if (categories == null)
		{
			return isSet;
		}
		
		for (int i = 0; i < categories.size(); i++)
		{
			CPJSONObject categoryJson = (CPJSONObject)categories.get(i);
			// A missing key counts as unset, and the first category with the flag true ends the
			// scan.
			if (categoryJson.containsKey(name) && categoryJson.resolveBoolForKey(name))
			{
				isSet = true;
				break;
			}
		}
		
		return isSet;
	}


	/**
		Indicates whether an item has been copied.
	*/
	public boolean getHasCopiedItem()
	{
		ArrayList categories = getAllCategories();
		if (categories == null)
		{
			return false;
		}
		
		return isBooleanChildPropertySet(categories, EMScorecardCategoryBase.hasCopiedItemKey);
	}


	/**
		If a link has been copied once, this is true.
	*/
	public boolean getHasCopiedLink()
	{
		ArrayList categories = getAllCategories();
		if (categories == null)
		{
			return false;
		}
		
		return isBooleanChildPropertySet(categories, EMScorecardCategoryBase.hasCopiedLinkKey);
	}


	/**
		If a move item has happened once, this is true.
	*/
	public boolean getHasMovedItem()
	{
		ArrayList categories = getAllCategories();
		if (categories == null)
		{
			return false;
		}
		
		return isBooleanChildPropertySet(categories, EMScorecardCategoryBase.hasMovedItemKey);
	}


	public static int setEmilyNotificationFrequency(int notificationFrequency)
	{
		EMScorecard scorecard = resolveScorecard();
		if (scorecard != null)
		{
			scorecard.ensureBackup();
			// Values below 1 are stored as 1, yet the argument is returned unchanged: passing 0
			// stores 1 and returns 0. Nothing is stored when there is no scorecard.
			scorecard.updateIntValue(emilyNotificationFrequency_Key, (notificationFrequency >= 1 ? notificationFrequency : 1));
		}
		return notificationFrequency;
	}
	private static String emilyNotificationFrequency_Key = "enfreq";


	public static int getEmilyNotificationFrequency()
	{
		EMScorecard scorecard = resolveScorecard();
		// Defaults to 1 when there is no scorecard or no stored value.
		return (scorecard != null && scorecard.containsKey(emilyNotificationFrequency_Key) ? scorecard.resolveIntegerForKey(emilyNotificationFrequency_Key) : 1);
	}


	public static boolean setIsDebug(boolean value)
	{
		EMScorecard scorecard = resolveScorecard();
		if (scorecard != null)
		{
			scorecard.ensureBackup();
			scorecard.updateBoolValue("isDebug", value);
		}
		return value;
	}


	public static boolean getIsDebug()
	{
		EMScorecard scorecard = resolveScorecard();
		return (scorecard == null ? false : scorecard.resolveBoolForKey("isDebug"));
	}


	public static boolean getIsDisabled()
	{
		EMScorecard scorecard = resolveScorecard();
		// Defaults to false, meaning enabled, when there is no scorecard or no flag.
		return (scorecard != null && scorecard.containsKey("disabled") ? scorecard.resolveBoolForKey("disabled") : false);
	}

	
	/**
		Sets the reset flag and turns debugging off.
	*/
	public static void reset()
	{
		EMScorecard scorecard = resolveScorecard();
		if (scorecard != null)
		{
			scorecard.ensureBackup();
			scorecard.updateBoolValue("reset", true);
			scorecard.updateBoolValue("isDebug", false); // Ensure debugging is off.
		}
	}
	
	
	public static void disable()
	{
		setEnabledState(false);
	}
	
	
	public static void enable()
	{
		setEnabledState(true);
	}
	
	
	private static void setEnabledState(boolean value)
	{
		EMScorecard scorecard = resolveScorecard();
		if (scorecard != null)
		{
			scorecard.ensureBackup();
			// The stored "disabled" flag is the inverse of value, so enable stores false and
			// disable stores true.
			scorecard.updateBoolValue("disabled", !value);
		}
	}


	protected boolean getSupportsUpdates()
	{
		return true;
	}


	/**
		Tag constants
	*/
	public static String scorecardKey = "scoreCard";
}
