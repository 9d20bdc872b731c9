package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base class for EMProject
 * @unlisted
 */
abstract class EMWorkspaceBase extends EMGroupBase
{
	// region Constants
	public static String startDateKey = "startDate";
	public static String endDateKey = "endDate";
	public static String visibleTabsProperty = "vt";
	public static String statusKey = "status";
	// endregion
	
	// region Public Statics
	public static String workspaceStatus_OnTarget = "a";
	public static String workspaceStatus_AtRisk = "b";
	public static String workspaceStatus_Danger = "c";
	public static String workspaceStatus_Completed = "d";
	public static String workspaceStatus_None = "aa";
	// endregion

	// region Private members
	ArrayList _visibleTabIds;
	EMBrandingInfo _brandingInfo;
	// endregion
	
	// region Constructors (2)
	/**
	 * Default constructor.
	 * @constructor
	 */
	public EMWorkspaceBase()
	{
		super();
	}	
	
	/**
	 * Revive an instance of the class from a plain JavaScript object.
	 * @param dictionary JavaScript object representation for the class
	 * @internal
	 * @unlisted
	 * @constructor
	 */
	public EMWorkspaceBase(CPJSONObject dictionary)
	{
		super(dictionary);	
	}
	// endregion

	public EMWorkspaceBaseUserState getWorkspaceUserState()
	{
		return (EMWorkspaceBaseUserState)resolveUserState();
	}

	public static String timeTrackingSettingsKey = "timeTrackingSettings";

	/**
	 * The workspace's time tracking settings, attached as a child store so changes are saved with
	 * the workspace.
	 */
	public EMTimeTrackingSettingsData getTimeTrackingSettings()
	{
		EMTimeTrackingSettingsData settings = (EMTimeTrackingSettingsData)resolveChildTrackingObject(timeTrackingSettingsKey);
		if (settings == null)
		{
			settings = new EMTimeTrackingSettingsData(getContextId(), null);
			resolveChildTrackingObject(timeTrackingSettingsKey, settings);
		}
		return settings;
	}

	// region Visible tabs
	private void ensureVisibleTabs()
	{
		// Builds the cache once from the comma-separated "vt" value. An empty list means no
		// restriction: isTabVisible then reports every tab as visible.
		if (_visibleTabIds == null)
		{
			_visibleTabIds = new ArrayList();

			// Has this team ever had a visible tab?
			if (this.containsKey(visibleTabsProperty))
			{
				String items = getVisibleTabsVal();

				// Empty segments are dropped, so "public,,people" gives [public, people].
				String[] tabIds = NativeStringUtility.split(items, ",");

				for (int i = 0; i < tabIds.length; i++)
				{
					String tabId = tabIds[i];

					if (!CPStringUtility.isNullOrEmpty(tabId))
					{
						_visibleTabIds.add(tabId);
					}
				}
			}
		}
	}

	public String getVisibleTabsVal()
	{
		return resolveStringForKey(visibleTabsProperty);
	}

	/**
	 * Writes the cache back as a comma-joined string, e.g. [public, people] gives "public,people".
	 * Does nothing if the cache was never built.
	 */
	private void updateVisibleTabIds()
	{
		if (_visibleTabIds != null)
		{
			String idList = "";

			int count = _visibleTabIds.size();

			for (int i = 0; i < count; i++)
			{
				String tabId = (String)_visibleTabIds.get(i);

				idList += tabId;

				if (i != count - 1)
				{
					idList += ",";
				}
			}

			setStringProperty(visibleTabsProperty, idList, null);
		}
	}

	/**
	 * Returns a value that indicates whether the specified tab is visible.
	 * @param tabId The tab ID that denotes the tab to query (such as public, people, etc.)
	 * @return
	 */
	public boolean isTabVisible(String tabId)
	{
		ensureVisibleTabs();

		// A null id, or an empty list, counts as visible.
		if (_visibleTabIds.size() == 0 || tabId == null)
		{
			return true;
		}

		return _visibleTabIds.contains(tabId);
	}

	/**
	 * Hides the specified tab.
	 * @param tabId The tab ID that denotes the tab to hide (such as public, people, etc.)
	 */
	public void hideTab(String tabId)
	{
		// isTabVisible builds the cache, so _visibleTabIds is non-null below. Removing the last
		// listed tab leaves an empty list, which then reads as every tab visible.
		if (isTabVisible(tabId) && tabId != null)
		{
			_visibleTabIds.remove(tabId);
			updateVisibleTabIds();
		}
	}

	/**
	 * Shows the specified tab. Denoted by string IDs.
	 * @param tabId The tab ID that denotes the tab to show (such as public, people, etc.)
	 */
	public void showTab(String tabId)
	{
		// With an empty list, adding the first id limits visibility to that one tab. An id that is
		// already listed is not added again.
		if (!isTabVisible(tabId) || _visibleTabIds.size() == 0)
		{
			_visibleTabIds.add(tabId);
			updateVisibleTabIds();
		}
	}

	// endregion
	
	protected void partialPropertyUpdating(String key, CPJSONObject value)
	{
		super.partialPropertyUpdating(key, value);
		
		// The stored "vt" value changed, so the cache is dropped and rebuilt from the new value on
		// the next read.
		if (CPStringUtility.areStringsEqual(key, visibleTabsProperty))
		{
			_visibleTabIds = null;
		}
	}	

	// region Start date
	public long getStartDateInSeconds()
	{
		long startDateInSeconds = 0;

		// A missing key reads as 0, which the date getters treat as no date.
		if (!containsKey(startDateKey))
		{
			return startDateInSeconds;
		}

		startDateInSeconds = resolveLongForKey(startDateKey);

		return startDateInSeconds;
	}

	/**
	 * Sets the start date of a workspace, when it was decided to start working on this workspace.
	 * @param value
	 */
	public CPDateTime setStartDate(CPDateTime value)
	{		
		setDateHelper(value, startDateKey);

		return value;
	}

	/**
	 * Gets the start date of a workspace, when it was decided to start working on this workspace. Returns null if there is no start date.
	 * @return
	 */
	public CPDateTime getStartDate()
	{
		long startDateInSeconds = getStartDateInSeconds();

		CPDateTime startDate = null;

		// Zero seconds means no start date, so null is returned.
		if (startDateInSeconds != 0)
		{
			startDate = CPDateTime.createFromUTCSeconds(startDateInSeconds);
		}

		return startDate;
	}

	/**
	 * Returns a value that indicates whether a workspace has a start date set.
	 * @return
	 */
	public boolean getHasStartDate()
	{
		// Only a positive number of seconds counts as a set start date.
		return getStartDateInSeconds() > 0;
	}

	/**
	 * Normalizes to midnight UTC before comparing. Two times on the same UTC day are equal, so
	 * they write nothing and record no activity.
	 */
	private void setDateHelper(CPDateTime date, String key)
	{
		date = CPDateTime.ensureMidnightUTC(date, true);
		
		boolean isStartDate = CPStringUtility.areStringsEqual(key, startDateKey);

		long oldDate = 0;

		if (isStartDate)
		{
			oldDate = getStartDateInSeconds();
		}
		else
		{
			oldDate = getEndDateInSeconds();
		}

		long newDate = CPDateTime.convertToTimeInSeconds(date);

		if (oldDate == newDate)
		{
			return;
		}

		BackingStoreActivity activity = null;

		if (isStartDate)
		{
			activity = EMProjectNotificationHelper.createStartDateChange(this, oldDate, newDate);
		}
		else
		{
			activity = EMProjectNotificationHelper.createEndDateChange(this, oldDate, newDate);
		}

		// The notification helper may return null; the property is then written without an
		// activity.
		if (activity != null)
		{
			activity.activtyDateValue = newDate;
		}

		this.setLongProperty(key, newDate, activity);
	}	
	// endregion

	// region End date
	public long getEndDateInSeconds()
	{
		long endDateInSeconds = 0;

		if (!containsKey(endDateKey))
		{
			return endDateInSeconds;
		}

		endDateInSeconds = resolveLongForKey(endDateKey);

		return endDateInSeconds;
	}

	/**
	 * Sets the end date of a workspace.
	 * @param value
	 */
	public CPDateTime setEndDate(CPDateTime value)
	{		
		setDateHelper(value, endDateKey);

		return value;
	}

	/**
	 * Gets the end date of a workspace. Returns null if there is no end date.
	 * @return
	 */
	public CPDateTime getEndDate()
	{
		long endDateInSeconds = getEndDateInSeconds();

		CPDateTime endDate = null;

		if (endDateInSeconds != 0)
		{
			endDate = CPDateTime.createFromUTCSeconds(endDateInSeconds);
		}

		return endDate;
	}	

	/**
	 * Returns a value that indicates whether this workspace is past due or not.
	 * @return
	 */
	public boolean getPastDue()
	{
		if (getHasEndDate())
		{
			// A completed workspace is never past due, whatever its end date.
			if (getStatus().equals(EMTeam.workspaceStatus_Completed))
			{
				return false;
			}

			return getEndDate().isPastDue();
		}

		return false;
	}

	/**
	 * Returns a value that indicates whether a workspace has an end date set.
	 * @return
	 */
	public boolean getHasEndDate()
	{
		return getEndDateInSeconds() > 0;
	}
	// endregion

	// region Status
	/**
	 * Gets or sets a status that indicates the state of this workspace. Returns workspaceStatus_None if no status is set.
	 * @return
	 */
	public String setStatus(String value)
	{
		String previousValue = this.resolveStringForKey(statusKey);
		
		// previousValue is the raw stored value and may be null, while getStatus reports that case
		// as workspaceStatus_None.
		BackingStoreActivity activity = EMProjectNotificationHelper.createStatusChange(this, previousValue, value);
		this.setStringProperty(statusKey, value, activity);

		return value;
	}

	public String getStatus()
	{
		String value = this.resolveStringForKey(statusKey);

		// An unset status reads as workspaceStatus_None.
		if (value == null)
		{
			value = EMWorkspaceBase.workspaceStatus_None;
		}

		return value;
	}

	/**
	 * Gets a value that indicates whether a workspace has been completed or not.
	 * @return
	 */
	public boolean getIsCompleted()
	{

		return CPStringUtility.areStringsEqual(getStatus(), workspaceStatus_Completed);
	}

	@Override
	public boolean getIsComplete()
	{
		return getIsCompleted();
	}

	/**
	 * Gets a title that can be used to denote the overall status of this workspace. Will return null for an unknown status string.
	 * @param status
	 * @return
	 */
	public static String titleForStatus(String status)
	{

		// A null status maps to the "none" key. An unrecognised status maps to null, so no title
		// is returned.
		String value = EMWorkspaceBase.localizationKeyForStatus(status);

		if (CPStringUtility.isNullOrEmpty(value))
		{
			return null;
		}

		return NativeEMLocalizeUtil.localize(value);
	}

	/**
	 * Gets a color that can be used to denote the overall status of this workspace. Will return the foreground color if no status string is passed.
	 * @param status
	 * @return
	 */
	public static CPThemeColorSet colorForStatus(String status)
	{
		// Null and workspaceStatus_None both get a new set built from the foreground color. Any
		// status outside the five constants returns null.
		if (status == null || status.equals(EMWorkspaceBase.workspaceStatus_None))
		{
			return new CPThemeColorSet(ThemeManager.theme().getForegroundColor().getColor());
		}
		else if (status.equals(EMWorkspaceBase.workspaceStatus_OnTarget))
		{
			return ThemeManager.theme().getSuccessColor();
		}
		else if (status.equals(EMWorkspaceBase.workspaceStatus_AtRisk))
		{
			return ThemeManager.theme().getWarningColor();
		}
		else if (status.equals(EMWorkspaceBase.workspaceStatus_Danger))
		{
			return ThemeManager.theme().getErrorColor();
		}
		else if (status.equals(EMWorkspaceBase.workspaceStatus_Completed))
		{
			return ThemeManager.theme().getAccentColor();
		}

		return null;
	}

	public static CPThemeColorSet colorForStatus(String contextId, String status) { return colorForStatus(status); }

	/**
	 * Gets an icon that represents a workspace status.
	 * @param status
	 * @return
	 */
	public static PathIcon iconForStatus(String status)
	{

		// status must be null or one of the five status constants. For any other value
		// colorForStatus returns null and getColor would fail.
		CPThemeColorSet set = colorForStatus(status);

		return EMIcons.icons().getTasksStatusIcon(set.getColor());
	}

	/**
	 * Gets the localized string key used to represent a certain status string. Will return null for an unknown status string.
	 * @param status
	 * @return
	 */
	public static String localizationKeyForStatus(String status)
	{
		String value = null;

		// A null status is treated the same as workspaceStatus_None.
		if (status == null || status.equals(EMTeam.workspaceStatus_None))
		{
			value = EMLocalizationKeys.none;
		}
		else if (status.equals(EMTeam.workspaceStatus_OnTarget))
		{
			value = EMLocalizationKeys.onTarget;
		}
		else if (status.equals(EMTeam.workspaceStatus_AtRisk))
		{
			value = EMLocalizationKeys.atRisk;
		}
		else if (status.equals(EMTeam.workspaceStatus_Danger))
		{
			value = EMLocalizationKeys.danger;
		}
		else if (status.equals(EMTeam.workspaceStatus_Completed))
		{
			value = EMLocalizationKeys.completed;
		}

		return value;
	}
	// endregion

	public ArrayList getWorkspaceIds()
	{
		
		return childDocumentIdsForKey(EMProjectManager.manager().getCollectionKey());
	}

	protected void editSettings()
	{
		EMTeamManager.editTeam(getIdentifier(), null);
	}

	protected void showManageMembers()
	{
		EMTeamManager.editTeam(getIdentifier(), EMTeamMembersNavigationViewItem.pathPart);
	}

	protected BackingStoreActivity resolveNameChangedActivity(String oldName, String newName)
	{
		return new BackingStoreActivity(EMGoogleAnalyticsConstants.labelTeamNameChanged, EMLocalizationKeys.activityDocTypeRenamed, BackingStoreActivity.localizationParameterDocTypeLowerPrefix + getDocType(), newName);
	}

	@Override
	protected boolean getSupportsManagerMembersScreen()
	{
		return true;
	}

	// region Settings

	/**
	 * Gets or sets a {@link EMBrandingInfo} that maintains the logo and color scheme for the team.
	 * @param value
	 * @see EMBrandingInfo
	 */
	public EMBrandingInfo setBrandingInfo(EMBrandingInfo value)
	{		
		// value must be non-null, because its JSON is read right away. The cache and the stored
		// "branding" object are set together.
		_brandingInfo = value;

		setObjectProperty("branding", _brandingInfo.getJSONObject());

		return value;
	}

	/**
	 * Gets or sets a {@link EMBrandingInfo} that maintains the logo and color scheme for the team.
	 * @return
	 * @see EMBrandingInfo
	 */
	public EMBrandingInfo getBrandingInfo()
	{		
		// Created once and cached. When nothing is stored, a default is created and saved under
		// "branding" so later reads find the key.
		if (_brandingInfo == null)
		{
			if (containsKey("branding"))
			{
				CPJSONObject jsonBranding = resolveJSONForKey("branding");

				_brandingInfo = new EMBrandingInfo(jsonBranding);
			}
			else
			{
				_brandingInfo = new EMBrandingInfo();
				setValueForKey("branding", _brandingInfo.getJSONObject());
			}
		}

		return _brandingInfo;
	}

	// endregion
	
	// region RevealApps
	// region Reveal File IDs
	/**
	 * Gets a list of document IDs that denote all the Reveal files attached to this workspace.
	 * @return
	 */
	public ArrayList getRevealFileIds()
	{
		
		return childDocumentIdsForKey(DocumentLink.revealFileIdCollectionKey);
	}
	// endregion

	// region Reveal Data Catalog item IDs
	/**
	 * Gets a list of document IDs that denote the Reveal Data Catalog items connected to this workspace.
	 * @return
	 */
	public ArrayList getRevealDataCatalogItemIds()
	{
		
		return childDocumentIdsForKey(DocumentLink.revealDataCatalogItemCollectionKey);
	}
	// endregion

	// region Reveal file filter IDs
	public ArrayList getRevealFileFilterIds()
	{
		
		return childDocumentIdsForKey(DocumentLink.revealFileFilterCollectionKey);
	}
	// endregion

	// region Reveal Data Catalog filter IDs
	public ArrayList getRevealDataCatalogFilterIds()
	{
		
		return childDocumentIdsForKey(DocumentLink.revealDataCatalogFilterCollectionKey);
	}
	// endregion
	// endregion
}
