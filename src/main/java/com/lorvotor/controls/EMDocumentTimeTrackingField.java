/*
 * Models a time-tracking document field as four sub-fields: estimate, tracked total, remaining and
 * progress. Each is stored as a long document property under a key built from the field's lookup
 * key plus a suffix. Logged time lives as child entries in a collection keyed by the lookup key
 * plus "_entries". The total, remaining and progress values are derived from those entries and the
 * estimate, then written back in prepareDocumentToBeSaved. The hide flags decide which sub-fields
 * reach keys, descriptors, filters and supportsProperty, and hiding the estimate also hides
 * remaining and progress. Running timers are stopped and turned into entries rounded up to whole
 * minutes, and edits to the estimate or entries are recorded as activities.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobilechart.FormatSettingsNumberType;

class EMDocumentTimeTrackingField extends EMDocumentField
{
	/**
	 * Used as a set: values are empty strings and only key presence is checked, holding both the
	 * public sub-field ids and their derived property keys.
	 */
	HashMap _supportedLookup;
	/**
	 * Public sub-field ids in display order (estimate, total, remaining, progress); both resolve
	 * methods hand out this same list instance.
	 */
	ArrayList _orderedFieldIds;
	/**
	 * Maps each derived property key back to the public sub-field id it stores, so cleanFieldId
	 * can translate storage keys into ids.
	 */
	HashMap _propFieldIdLookup;
	/**
	 * Cached collection key for the time entries, filled on first use by
	 * resolveTimeTrackingEntriesCollectionKey.
	 */
	String _ttCollectionKey;

	public EMDocumentTimeTrackingField(String contextId, CPJSONObject json)
	{
		super(contextId, json);
		// The maps and list must exist before the addSupport calls below, which write into all
		// three.
		this._supportedLookup = new HashMap();
		this._orderedFieldIds = new ArrayList();
		this._propFieldIdLookup = new HashMap();
		// The four public ids go into both the supported set and the ordered list, and this call
		// order fixes the display order.
		this.addSupport(EMDocumentTimeTrackingField.estimatedTimeKey, true, null);
		this.addSupport(EMDocumentTimeTrackingField.timeTrackingKey, true, null);
		this.addSupport(EMDocumentTimeTrackingField.remainingTimeKey, true, null);
		this.addSupport(EMDocumentTimeTrackingField.timeProgressKey, true, null);
		// Derived property keys are only marked supported and mapped to their id; they never
		// appear in the ordered list.
		this.addSupport(this.resolveEstimatePropertyKey(), false, EMDocumentTimeTrackingField.estimatedTimeKey);
		this.addSupport(this.resolveTimeTrackingTotalPropertyKey(), false, EMDocumentTimeTrackingField.timeTrackingKey);
		this.addSupport(this.resolveRemainingPropertyKey(), false, EMDocumentTimeTrackingField.remainingTimeKey);
		this.addSupport(this.resolveTimeProgressPropertyKey(), false, EMDocumentTimeTrackingField.timeProgressKey);
	}

	@Override
	protected String getFallbackSpecialFieldKey()
	{
		return EMDocumentTimeTrackingField.timeTrackingKey;
	}

	@Override
	public boolean getIsPaywalled()
	{
		// Paywalled whenever the unlock feature is not enabled for this field's context.
		return !EMFeaturesUtility.isFeatureEnabled(this.getContextId(), EMFeaturesUtility.timeTrackingCustomFieldPaywallUnlocked);
	}

	@Override
	public void showPaywallView()
	{
		EMPaywallTimeTrackingView view = new EMPaywallTimeTrackingView(this.getContextId());
		view.show();
	}

	@Override
	public PathIcon getFieldIcon()
	{
		return EMIcons.icons().getClockIcon();
	}

	@Override
	public String getFieldTypeDisplayName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeTracking);
	}

	private void addSupport(String key, boolean addToOrdered, String originKey)
	{
		// A null key is ignored entirely, so nothing is added to any of the three collections.
		if (key != null)
		{
			// The value is irrelevant; supportsProperty only tests for the key.
			this._supportedLookup.put(key, "");
			if (addToOrdered)
			{
				this._orderedFieldIds.add(key);
			}
			if (originKey != null)
			{
				this._propFieldIdLookup.put(key, originKey);
			}
		}
	}

	@Override
	protected String getFallbackFieldType()
	{
		return EMDocumentField.fieldTypeTimeTracking;
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject params)
	{
		return new EMDocumentTimeTrackingField(this.getContextId(), params);
	}

	@Override
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
	{
		// Built with no JSON, so of this field's state only the identifier and document type are
		// carried over to the new field.
		EMDocumentTimeTrackingField field = new EMDocumentTimeTrackingField(this.getContextId(), null);
		field.setIdentifier(id);
		field.setFieldDocType(this.getFieldDocType());
		return field;
	}

	@Override
	public boolean supportsProperty(String key)
	{
		// Unregistered or null keys are rejected first, so the hide checks below only ever see
		// registered keys.
		if (key == null || !NativeDictionaryUtility.containsKey(this._supportedLookup, key))
		{
			return false;
		}
		// Hide checks compare against public ids only, so derived property keys stay supported
		// while their sub-field is hidden. The total is never hidden. For example, with the
		// estimate hidden, estTime, remTime and timeProg all return false, because the remaining
		// and progress getters report hidden too.
		if (this.getHideEstimatedField() && CPStringUtility.areStringsEqual(key, EMDocumentTimeTrackingField.estimatedTimeKey))
		{
			return false;
		}
		if (this.getHideRemainingField() && CPStringUtility.areStringsEqual(key, EMDocumentTimeTrackingField.remainingTimeKey))
		{
			return false;
		}
		if (this.getHideTimeProgressField() && CPStringUtility.areStringsEqual(key, EMDocumentTimeTrackingField.timeProgressKey))
		{
			return false;
		}
		return true;
	}

	@Override
	public void addKeysForField(ArrayList keys)
	{
		// Keys are appended in display order. The field's own lookup key stands in for the total
		// and is added unconditionally, while the other three depend on supportsProperty.
		if (this.supportsProperty(EMDocumentTimeTrackingField.estimatedTimeKey))
		{
			keys.add(EMDocumentTimeTrackingField.estimatedTimeKey);
		}
		keys.add(this.getLookupKey());
		if (this.supportsProperty(EMDocumentTimeTrackingField.remainingTimeKey))
		{
			keys.add(EMDocumentTimeTrackingField.remainingTimeKey);
		}
		if (this.supportsProperty(EMDocumentTimeTrackingField.timeProgressKey))
		{
			keys.add(EMDocumentTimeTrackingField.timeProgressKey);
		}
	}

	@Override
	public boolean matchesVisibleFieldId(String fieldId, String lookingForId)
	{
		// Plain equality, unlike resolveNameForFieldId, so a property key does not match its
		// public id here.
		return CPStringUtility.areStringsEqual(fieldId, lookingForId);
	}

	@Override
	public ArrayList resolveAllInvdividualFieldIdsForDisplayInFormView()
	{
		// Returns the internal list directly, so a caller that modifies it changes the field's own
		// ordering.
		return this._orderedFieldIds;
	}

	@Override
	public ArrayList resolveAllIndividualFieldIds()
	{
		return this._orderedFieldIds;
	}

	static String _minVal;
	static String _hrVal;
	public static String estimatedTimeKey = "estTime";
	public static String remainingTimeKey = "remTime";
	public static String timeProgressKey = "timeProg";
	public static String timeTrackingKey = "timeTracking";
	public static int defaultTimeProgressFieldWidth = 160;

	public boolean setHideEstimatedField(boolean value)
	{
		// Hiding the estimate drops the stored "hrf" and "htpf" entries and turns off the required
		// mark, because only the estimate can be required (see currentlySupportsRequired).
		// Unhiding later does not restore those removed values.
		if (value)
		{
			this.removeFromLedger("hrf");
			this.removeFromLedger("htpf");
			this.setSchemaShouldMarkThisFieldAsRequired(false);
		}
		// Every setter here stores the flag and returns the value it was given.
		this.setBoolProperty("hef", value, null);
		return value;
	}

	public boolean getHideEstimatedField()
	{
		return this.resolveBoolForKey("hef");
	}

	public boolean setHideRemainingField(boolean value)
	{
		this.setBoolProperty("hrf", value, null);
		return value;
	}

	public boolean getHideRemainingField()
	{
		// A hidden estimate forces remaining hidden regardless of the "hrf" value, since remaining
		// is derived from the estimate.
		if (this.getHideEstimatedField())
		{
			return true;
		}
		return this.resolveBoolForKey("hrf");
	}

	public boolean setHideTimeProgressField(boolean value)
	{
		this.setBoolProperty("htpf", value, null);
		return value;
	}

	public boolean getHideTimeProgressField()
	{
		// Progress is also a ratio against the estimate, so it is hidden whenever the estimate is.
		if (this.getHideEstimatedField())
		{
			return true;
		}
		return this.resolveBoolForKey("htpf");
	}

	@Override
	public String getDefaultFiedLocKey()
	{
		return EMLocalizationKeys.timeTracking;
	}

	public String getTimeTrackingName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeTracking);
	}

	public String getEstimatedTrackingName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.estimatedTime);
	}

	public String getRemainingTimeName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.remainingTime);
	}

	public String getTimeProgressName()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeProgress);
	}

	@Override
	public String getFieldPropertyType()
	{
		return EMDocumentField.propertyTypeLong;
	}

	protected CreateNewCellWithGuideBlock resolveTimeTrackingCreateCellBlock(EMLinkedDocumentProviderViewInfo providerInfo, String fieldId)
	{
		// Each of the four public ids gets the base class's cell block; any other id, including a
		// derived property key, yields null.
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.estimatedTimeKey))
		{
			return this.resolveCreateCellBlock(providerInfo, fieldId);
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.timeTrackingKey))
		{
			return this.resolveCreateCellBlock(providerInfo, fieldId);
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.remainingTimeKey))
		{
			return this.resolveCreateCellBlock(providerInfo, fieldId);
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.timeProgressKey))
		{
			return this.resolveCreateCellBlock(providerInfo, fieldId);
		}
		return null;
	}

	@Override
	protected void buildDescriptors(ArrayList descriptors, EMLinkedDocumentProviderViewInfo providerInfo)
	{
		// Descriptors are appended in display order. The total column is always present with a
		// fixed width from 190, while each optional column uses 170 and is skipped when its hide
		// getter reports true.
		if (!this.getHideEstimatedField())
		{
			descriptors.add(this.createFieldDescriptor(providerInfo, EMDocumentTimeTrackingField.estimatedTimeKey, this.resolveEstimatePropertyKey(), CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(170))));
		}
		descriptors.add(this.createFieldDescriptor(providerInfo, EMDocumentTimeTrackingField.timeTrackingKey, this.resolveTimeTrackingTotalPropertyKey(), CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(190))));
		if (!this.getHideRemainingField())
		{
			descriptors.add(this.createFieldDescriptor(providerInfo, EMDocumentTimeTrackingField.remainingTimeKey, this.resolveRemainingPropertyKey(), CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(170))));
		}
		if (!this.getHideTimeProgressField())
		{
			descriptors.add(this.createFieldDescriptor(providerInfo, EMDocumentTimeTrackingField.timeProgressKey, this.resolveTimeProgressPropertyKey(), CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(170))));
		}
	}

	protected EMDocumentFieldDescriptor createFieldDescriptor(EMLinkedDocumentProviderViewInfo providerInfo, String fieldId, String propId, CPColumnWidth columnWidth)
	{
		// The descriptor's id is the public sub-field id, while propId carries the storage key;
		// the localized name fills both name slots.
		String adjPropId = fieldId;
		String name = this.resolveNameForFieldId(adjPropId);
		return new EMDocumentFieldDescriptor(adjPropId, propId, name, name, EMDocumentField.propertyTypeLong, false, true, null, columnWidth, this.resolveTimeTrackingCreateCellBlock(providerInfo, fieldId));
	}

	private String cleanFieldId(String fieldId)
	{
		// Translates a derived property key into its public id. Anything not in the map, including
		// the public ids themselves, passes through unchanged.
		if (NativeDictionaryUtility.containsKey(this._propFieldIdLookup, fieldId))
		{
			return (String)this._propFieldIdLookup.get(fieldId);
		}
		return fieldId;
	}

	@Override
	public String resolveNameForFieldId(String fieldId)
	{
		// Accepts either a public id or a property key, since both are normalized first; unrelated
		// ids return null.
		String adj = this.cleanFieldId(fieldId);
		if (CPStringUtility.areStringsEqual(adj, EMDocumentTimeTrackingField.estimatedTimeKey))
		{
			return this.getEstimatedTrackingName();
		}
		if (CPStringUtility.areStringsEqual(adj, EMDocumentTimeTrackingField.timeTrackingKey))
		{
			return this.getTimeTrackingName();
		}
		if (CPStringUtility.areStringsEqual(adj, EMDocumentTimeTrackingField.remainingTimeKey))
		{
			return this.getRemainingTimeName();
		}
		if (CPStringUtility.areStringsEqual(adj, EMDocumentTimeTrackingField.timeProgressKey))
		{
			return this.getTimeProgressName();
		}
		return null;
	}

	@Override
	public boolean currentlySupportsRequired(String fieldId)
	{
		// A null id is treated as asking about the estimate. Any other non-estimate id returns
		// false, and the estimate itself is requirable only while it is visible.
		if (fieldId != null && !CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.estimatedTimeKey))
		{
			return false;
		}
		return !this.getHideEstimatedField();
	}

	@Override
	public String resolveRequiredFieldIdForField(String fieldId)
	{
		// The estimate is the only requirable sub-field, so every id maps to it.
		return EMDocumentTimeTrackingField.estimatedTimeKey;
	}

	@Override
	public boolean isRequiredFieldValueSetOnDocument(EMLinkedDocument linkedDoc, EMFieldEditorViewProvider editorProvider)
	{
		// Only the stored estimate counts for the required check; logged entries and the other
		// derived values are ignored.
		String propertyKey = this.resolveEstimatePropertyKey();
		Number longValue = this.getLongValueForDocument(propertyKey, linkedDoc);
		return !NativeNullableUtility.isNullLong(longValue);
	}

	@Override
	public EMDocumentFieldEditorBase createFieldEditor(EMDocumentFieldViewMode viewMode, ObjectBlock onChangeBlock)
	{
		return new EMDocumentTimeTrackingFieldEditor(this.getContextId(), this, viewMode, onChangeBlock);
	}

	@Override
	public EMFieldEditorViewProvider createFormViewProvider(EMDocumentSchema schema, String docType, String layoutId, boolean isEditSchemaMode, ObjectExecutionBlock resolveDocumentBlock, ExecutionBlock updatedBlock)
	{
		return new EMDocumentTimeTrackingFieldEditorViewProvider(this.getContextId(), schema, docType, EMDocumentTimeTrackingField.timeTrackingKey, layoutId, isEditSchemaMode, resolveDocumentBlock, updatedBlock);
	}

	@Override
	public void registerFilterDescriptors(EMDocumentFieldFiltersProvider filterInfo, EMDocumentSchema schema)
	{
		// The doc type is copied to a final local so each anonymous factory below can capture it.
		final String dtCpy = filterInfo.getDocType();
		// Filters follow the same visibility rules as descriptors: the total is always registered,
		// and the estimate, remaining and progress only when not hidden. Progress gets a progress
		// filter and the other three get time-duration filters on their property keys.
		if (!this.getHideEstimatedField())
		{
			final String key = this.resolveEstimatePropertyKey();
			this.registerFilterDescriptor(false, key, null, this.resolveNameForFieldId(EMDocumentTimeTrackingField.estimatedTimeKey), filterInfo, schema, new CreateFilterItemBlock()
			{
				@Override
				public EMFilterItemBase invoke(CPJSONObject params)
				{
					return new EMFilterTimeDurationItem(EMDocumentTimeTrackingField.this.getContextId(), dtCpy, key, params);
				}
			}, null, null);
		}
		final String totalKey = this.resolveTimeTrackingTotalPropertyKey();
		this.registerFilterDescriptor(false, totalKey, null, this.resolveNameForFieldId(EMDocumentTimeTrackingField.timeTrackingKey), filterInfo, schema, new CreateFilterItemBlock()
		{
			@Override
			public EMFilterItemBase invoke(CPJSONObject params)
			{
				return new EMFilterTimeDurationItem(EMDocumentTimeTrackingField.this.getContextId(), dtCpy, totalKey, params);
			}
		}, null, null);
		if (!this.getHideRemainingField())
		{
			final String remainingKey = this.resolveRemainingPropertyKey();
			this.registerFilterDescriptor(false, remainingKey, null, this.resolveNameForFieldId(EMDocumentTimeTrackingField.remainingTimeKey), filterInfo, schema, new CreateFilterItemBlock()
			{
				@Override
				public EMFilterItemBase invoke(CPJSONObject params)
				{
					return new EMFilterTimeDurationItem(EMDocumentTimeTrackingField.this.getContextId(), dtCpy, remainingKey, params);
				}
			}, null, null);
		}
		if (!this.getHideTimeProgressField())
		{
			final String progressKey = this.resolveTimeProgressPropertyKey();
			this.registerFilterDescriptor(false, progressKey, null, this.resolveNameForFieldId(EMDocumentTimeTrackingField.timeProgressKey), filterInfo, schema, new CreateFilterItemBlock()
			{
				@Override
				public EMFilterItemBase invoke(CPJSONObject params)
				{
					return new EMFilterProgressItem(EMDocumentTimeTrackingField.this.getContextId(), dtCpy, progressKey, params);
				}
			}, null, null);
		}
	}

	@Override
	public EMDocumentFieldTableViewCellEditorProvider createTableViewCellProvider(String docType, String fieldId)
	{
		// Each public id gets its own cell editor provider; any other id, including a property
		// key, returns null.
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.estimatedTimeKey))
		{
			return new EMDocumentEstimatedTimeFieldTableViewCellEditorProvider(this.getContextId(), docType, fieldId);
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.timeTrackingKey))
		{
			return new EMDocumentTimeTrackingFieldTableViewCellEditorProvider(this.getContextId(), docType, fieldId);
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.remainingTimeKey))
		{
			return new EMDocumentRemainingTimeFieldTableViewCellEditorProvider(this.getContextId(), docType, fieldId);
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.timeProgressKey))
		{
			return new EMDocumentTimeProgressFieldTableViewCellEditorProvider(this.getContextId(), docType, fieldId);
		}
		return null;
	}

	@Override
	public EMDocumentSchemaOverviewCardFieldViewProvider createOverviewCardViewProvider(String location, String fieldId)
	{
		// Same id dispatch as the table cell providers, with null for anything unrecognized.
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.estimatedTimeKey))
		{
			return new EMDocumentSchemaOverviewEstimatedTimeFieldViewProvider(this.getContextId(), location);
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.timeTrackingKey))
		{
			return new EMDocumentSchemaOverviewTimeTrackingFieldViewProvider(this.getContextId(), location);
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.remainingTimeKey))
		{
			return new EMDocumentSchemaOverviewRemainingTimeFieldViewProvider(this.getContextId(), location);
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.timeProgressKey))
		{
			return new EMDocumentSchemaOverviewTimeProgressFieldViewProvider(this.getContextId(), location);
		}
		return null;
	}

	@Override
	public String resolveFieldKeyToInsertFieldBefore(String fieldId, HashMap existingFieldKeys)
	{
		// Keeps the order estimate, total, remaining, progress by inserting before the nearest
		// later sibling that already exists. For example, inserting estTime with timeTracking
		// present returns timeTracking; with only remTime present it returns remTime.
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.timeTrackingKey))
		{
			if (NativeDictionaryUtility.containsKey(existingFieldKeys, EMDocumentTimeTrackingField.remainingTimeKey))
			{
				return EMDocumentTimeTrackingField.remainingTimeKey;
			}
		}
		else
		{
			if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.estimatedTimeKey))
			{
				if (NativeDictionaryUtility.containsKey(existingFieldKeys, EMDocumentTimeTrackingField.timeTrackingKey))
				{
					return EMDocumentTimeTrackingField.timeTrackingKey;
				}
				if (NativeDictionaryUtility.containsKey(existingFieldKeys, EMDocumentTimeTrackingField.remainingTimeKey))
				{
					return EMDocumentTimeTrackingField.remainingTimeKey;
				}
			}
		}
		// Reached when no later sibling exists or the id is progress or unknown; timeProg is
		// returned even if it is not among the existing keys.
		return EMDocumentTimeTrackingField.timeProgressKey;
	}

	@Override
	public String resolveFieldKeyToInsertFieldAfter(String fieldId, HashMap existingFieldKeys)
	{
		// Mirror of the insert-before logic, searching for the nearest earlier sibling. For
		// example, timeProg with remTime present returns remTime, otherwise timeTracking if
		// present.
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.remainingTimeKey))
		{
			if (NativeDictionaryUtility.containsKey(existingFieldKeys, EMDocumentTimeTrackingField.timeTrackingKey))
			{
				return EMDocumentTimeTrackingField.timeTrackingKey;
			}
		}
		else
		{
			if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.timeProgressKey))
			{
				if (NativeDictionaryUtility.containsKey(existingFieldKeys, EMDocumentTimeTrackingField.remainingTimeKey))
				{
					return EMDocumentTimeTrackingField.remainingTimeKey;
				}
				if (NativeDictionaryUtility.containsKey(existingFieldKeys, EMDocumentTimeTrackingField.timeTrackingKey))
				{
					return EMDocumentTimeTrackingField.timeTrackingKey;
				}
			}
		}
		// Fallback when no earlier sibling exists, returned whether or not estTime is present.
		return EMDocumentTimeTrackingField.estimatedTimeKey;
	}

	public void updateEstimateUI(EMTimeTrackingEntryEditor editor, EMLinkedDocument doc, boolean enabled)
	{
		// The text is refreshed before the enabled state is applied, so a disabled editor still
		// shows the current estimate.
		editor.setText(this.resolveEstimateDisplayValue(doc));
		if (!enabled)
		{
			editor.disable();
		}
		else
		{
			editor.enable();
		}
	}

	public void updateTimeTrackingUI(EMTimeTrackingTimerEditor editor, EMLinkedDocument doc, boolean enabled)
	{
		editor.updateUI(this, doc, enabled);
	}

	public long resolveRemainingTime(EMLinkedDocument doc)
	{
		// Both values are in seconds. With no estimate (zero) remaining is reported as zero
		// whatever has been logged. For example, an estimate of 3600 with 4500 logged gives -900,
		// meaning overrun.
		long est = this.resolveEstimate(doc);
		long td = this.resolveDuration(doc);
		if (est != 0)
		{
			return est - td;
		}
		return 0;
	}

	public void updateRemainingTimetUI(CPOverflowLabel remainingTimeLabel, EMLinkedDocument doc, boolean enabled)
	{
		long remaining = this.resolveRemainingTime(doc);
		// Zero clears the label, which covers both a missing estimate and an estimate exactly used
		// up; alignment and color are left as they were.
		if (remaining != 0)
		{
			if (enabled)
			{
				remainingTimeLabel.setTextAlignment(5);
			}
			if (remaining < 0)
			{
				// Overrun is shown as its absolute value inside the localized over-time message,
				// in the theme's error color. For example, -900 becomes the display string for 900
				// seconds.
				long diff = Math.abs(remaining);
				String procVal = resolveDisplayStringForDuration(diff, false);
				String finalVal = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeTrackingRemainingOverTime), procVal);
				remainingTimeLabel.setText(finalVal);
				remainingTimeLabel.setTextColor(this.getCurrentTheme().getErrorColorTextOnly().getNative());
			}
			else
			{
				remainingTimeLabel.setText(resolveDisplayStringForDuration(remaining, false));
				remainingTimeLabel.setTextColor(this.getCurrentTheme().getForegroundColor().getNative());
			}
		}
		else
		{
			remainingTimeLabel.setText(null);
		}
	}

	public void updateTimeProgressUI(EMTimeTrackingProgressView progressView, EMLinkedDocument doc, boolean enabled)
	{
		progressView.updateUI(this, doc);
	}

	public void setEstimate(EMLinkedDocument doc, long value)
	{
		String propertyKey = this.resolveEstimatePropertyKey();
		// The activity is built before the property is written and is passed along with the write.
		BackingStoreActivity activity = this.buildEstimateActivity(doc, value);
		doc.setLongProperty(propertyKey, value, activity, 0);
	}

	BackingStoreActivity buildEstimateActivity(EMLinkedDocument doc, long value)
	{
		boolean didClear = false;
		String key = EMLocalizationKeys.fieldSetToValue;
		// A zero estimate is logged as a clear; otherwise the activity carries the duration value
		// and a placeholder for it.
		if (value == 0)
		{
			key = EMLocalizationKeys.fieldCleared;
			didClear = true;
		}
		BackingStoreActivity activity = new BackingStoreActivity(EMGoogleAnalyticsConstants.actionEdited, key);
		activity.overrideUserId = doc.getOverrideActivityUserId();
		activity.localizationParams.add(this.getEstimatedTrackingName());
		if (!didClear)
		{
			activity.activtyDurationValue = value;
			activity.localizationParams.add(BackingStoreActivity.localizationParameterDurationPlaceHolder);
		}
		return activity;
	}

	@Override
	public void prepareDocumentToBeSaved(EMLinkedDocument document)
	{
		// Derived values are recomputed from the current entries and estimate and stored with no
		// activity, so saving logs nothing for them. The base class runs last, after all three
		// values are in place.
		String propertyKey = this.resolveRemainingPropertyKey();
		long remainingTime = this.resolveRemainingTime(document);
		document.setLongProperty(propertyKey, remainingTime, null, 0);
		propertyKey = this.resolveTimeProgressPropertyKey();
		long timeProgress = this.resolveTimeProgress(document);
		document.setLongProperty(propertyKey, timeProgress, null, 0);
		propertyKey = this.resolveTimeTrackingTotalPropertyKey();
		long durationValue = this.resolveDuration(document);
		document.setLongProperty(propertyKey, durationValue, null, 0);
		super.prepareDocumentToBeSaved(document);
	}

	public long resolveEstimate(EMLinkedDocument doc)
	{
		String estKey = this.resolveEstimatePropertyKey();
		long resolveValue = doc.resolveLongForKey(estKey);
		return resolveValue;
	}

	public String resolveEstimateDisplayValue(EMLinkedDocument doc)
	{
		long est = this.resolveEstimate(doc);
		return resolveDisplayStringForDuration(est, false);
	}

	private String resolveEstimatePropertyKey()
	{
		// For a lookup key "abc" this yields the long property type prefix followed by "abc_est";
		// the other three keys differ only in suffix.
		return EMDocumentField.propertyTypeLong + this.getLookupKey() + "_est";
	}

	private String resolveRemainingPropertyKey()
	{
		return EMDocumentField.propertyTypeLong + this.getLookupKey() + "_rem";
	}

	private String resolveTimeProgressPropertyKey()
	{
		return EMDocumentField.propertyTypeLong + this.getLookupKey() + "_tp";
	}

	private String resolveTimeTrackingTotalPropertyKey()
	{
		return EMDocumentField.propertyTypeLong + this.getLookupKey() + "_tot";
	}

	@Override
	public String resolvePropertyKey(String fieldId)
	{
		// Maps a public id to its storage key and returns null for anything else, including a key
		// that is already a property key.
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.estimatedTimeKey))
		{
			return this.resolveEstimatePropertyKey();
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.timeTrackingKey))
		{
			return this.resolveTimeTrackingTotalPropertyKey();
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.remainingTimeKey))
		{
			return this.resolveRemainingPropertyKey();
		}
		if (CPStringUtility.areStringsEqual(fieldId, EMDocumentTimeTrackingField.timeProgressKey))
		{
			return this.resolveTimeProgressPropertyKey();
		}
		return null;
	}

	@Override
	public String resolveLookupKey(String fieldId)
	{
		// Turns a property key back into its public id, while other inputs come back unchanged.
		return this.cleanFieldId(fieldId);
	}

	@Override
	public ArrayList resolveFieldIdsThatSupportsNumericAggregates()
	{
		// Progress is left out, so only the three duration sub-fields offer numeric aggregates.
		ArrayList keys = new ArrayList();
		keys.add(EMDocumentTimeTrackingField.estimatedTimeKey);
		keys.add(EMDocumentTimeTrackingField.timeTrackingKey);
		keys.add(EMDocumentTimeTrackingField.remainingTimeKey);
		return keys;
	}

	@Override
	public LinkedDocumentFilterQueryBuilder createBuilderForAggregate(String propKey, ArrayList filters)
	{
		// Aggregates use a duration filter restricted to values greater than zero seconds on the
		// given property key.
		EMFilterTimeDurationItem filter = new EMFilterTimeDurationItem(this.getContextId(), this.getFieldDocType(), propKey, null);
		filter.setOperator(EMFilter.filterOperator_GreaterThan);
		filter.setDurationTimeInSeconds(0);
		return filter.createBuilder(filters);
	}

	private String resolveTimeTrackingEntriesCollectionKey()
	{
		// Computed from the lookup key on first use and reused afterwards.
		if (this._ttCollectionKey == null)
		{
			this._ttCollectionKey = this.getLookupKey() + "_entries";
		}
		return this._ttCollectionKey;
	}

	public long resolveDuration(EMLinkedDocument doc)
	{
		// Sums the duration of every logged entry. A null entry list or an empty one gives zero.
		ArrayList entries = this.resolveTimeEntries(doc);
		long dur = 0;
		if (entries != null)
		{
			for (int i = 0; i < entries.size(); i++)
			{
				EMTimeTrackingLogEntry entry = (EMTimeTrackingLogEntry)entries.get(i);
				dur += entry.getDuration();
			}
		}
		return dur;
	}

	public long resolveTimeProgress(EMLinkedDocument doc)
	{
		long dur = this.resolveDuration(doc);
		String secondKey = this.resolveEstimatePropertyKey();
		// The stored estimate is read here rather than through resolveEstimate so that a missing
		// value can be told apart from zero.
		Number estTime = this.getLongValueForDocument(secondKey, doc);
		if (!NativeNullableUtility.isNull(estTime))
		{
			long lv = NativeNullableUtility.unwrapLong(estTime);
			// A missing, zero or negative estimate gives zero progress, which also avoids dividing
			// by zero.
			if (lv > 0)
			{
				double p = ((double)dur / (double)lv);
				p = p * 100.0;
				// Below 100 percent the value is floored and at or above it is ceiled, so 100
				// appears only once the estimate is met. For example, 1800 of 3600 gives 50, 3599
				// of 3600 gives 99, and 3601 of 3600 gives 101.
				if (p < 100.0)
				{
					p = Math.floor(p);
				}
				else
				{
					p = Math.ceil(p);
				}
				return (long)p;
			}
		}
		return 0;
	}

	public void removeTimeEntry(EMLinkedDocument doc, EMTimeTrackingLogEntry entry)
	{
		String key = this.resolveTimeTrackingEntriesCollectionKey();
		doc.removeChildItemForProperty(key, entry, true, this.buildEntryActivity(doc, entry, false));
	}

	public void addTimeEntry(EMLinkedDocument doc, EMTimeTrackingLogEntry entry)
	{
		String key = this.resolveTimeTrackingEntriesCollectionKey();
		// New entries go in at position 0, the front of the collection, along with an "added"
		// activity.
		doc.insertChildItemForProperty(key, entry, 0, true, this.buildEntryActivity(doc, entry, true));
	}

	public void updateTimeEntry(EMLinkedDocument doc, EMTimeTrackingLogEntry entry)
	{
		String key = this.resolveTimeTrackingEntriesCollectionKey();
		// Updates record an activity built from the entry's backup, which holds its state before
		// the edit.
		doc.addEntryForChildItemBeingUpdatedForProperty(key, entry, this.buildEntryUpdateActivity(doc, entry));
	}

	BackingStoreActivity buildEntryActivity(EMLinkedDocument doc, EMTimeTrackingLogEntry entry, boolean wasAdd)
	{
		String activityKey = EMLocalizationKeys.timeEntryAdded;
		String actionKey = EMGoogleAnalyticsConstants.actionAdded;
		// The same builder serves removals by swapping in the removed text and delete action.
		if (!wasAdd)
		{
			activityKey = EMLocalizationKeys.timeEntryRemoved;
			actionKey = EMGoogleAnalyticsConstants.actionDeleted;
		}
		BackingStoreActivity activity = new BackingStoreActivity(actionKey, activityKey);
		activity.localizationParams.add(BackingStoreActivity.localizationParameterDurationPlaceHolder);
		activity.localizationParams.add(BackingStoreActivity.localizationParameterDateTimePlaceHolder);
		activity.localizationParams.add(BackingStoreActivity.localizationParameterMemberSetPrefix + entry.getMemberId());
		activity.overrideUserId = doc.getOverrideActivityUserId();
		activity.activtyDurationValue = entry.getDuration();
		// The start is cloned so that converting to UTC does not alter the entry's own start time.
		CPDateTime dt = entry.getStart().clone();
		dt.convertToUTC();
		activity.activtyDateValue = dt.getTimeInSeconds();
		activity.activtyDateIsLocal = true;
		return activity;
	}

	BackingStoreActivity buildEntryUpdateActivity(EMLinkedDocument doc, EMTimeTrackingLogEntry entry)
	{
		EMTimeTrackingLogEntry original = (EMTimeTrackingLogEntry)entry.getOriginalBackup();
		// An empty backup means the entry had no earlier saved state, so the update is logged as
		// an addition instead.
		if (original.getKeys().size() == 0)
		{
			return this.buildEntryActivity(doc, entry, true);
		}
		String activityKey = EMLocalizationKeys.timeEntryModified;
		String actionKey = EMGoogleAnalyticsConstants.actionEdited;
		BackingStoreActivity activity = new BackingStoreActivity(actionKey, activityKey);
		// The parameters list the old duration, date and member first, then the new ones, each old
		// value taken from the backup.
		activity.localizationParams.add(BackingStoreActivity.localizationParameterDurationFromPlaceHolder);
		activity.localizationParams.add(BackingStoreActivity.localizationParameterDateTimeFromPlaceHolder);
		activity.localizationParams.add(BackingStoreActivity.localizationParameterMemberSetPrefix + original.getMemberId());
		activity.localizationParams.add(BackingStoreActivity.localizationParameterDurationPlaceHolder);
		activity.localizationParams.add(BackingStoreActivity.localizationParameterDateTimePlaceHolder);
		activity.localizationParams.add(BackingStoreActivity.localizationParameterMemberSetPrefix + entry.getMemberId());
		activity.overrideUserId = doc.getOverrideActivityUserId();
		activity.activtyDurationFromValue = original.getDuration();
		CPDateTime dt = original.getStart().clone();
		dt.convertToUTC();
		activity.activtyDateFromValue = dt.getTimeInSeconds();
		activity.activtyDateFromIsLocal = true;
		activity.activtyDurationValue = entry.getDuration();
		dt = entry.getStart().clone();
		dt.convertToUTC();
		activity.activtyDateValue = dt.getTimeInSeconds();
		activity.activtyDateIsLocal = true;
		return activity;
	}

	public ArrayList resolveTimeEntries(EMLinkedDocument doc)
	{
		// May return null when the document has no entries, a case that resolveDuration handles.
		return doc.resolveChildList(this.resolveTimeTrackingEntriesCollectionKey());
	}

	@Override
	public void registerCollectionPropertiesForDocument(EMLinkedDocument doc, ArrayList items)
	{
		super.registerCollectionPropertiesForDocument(doc, items);
		// The base collections are registered first, then the entries collection, so the document
		// tracks it as a child list.
		items.add(this.resolveTimeTrackingEntriesCollectionKey());
	}

	@Override
	public ActivityTrackingBackingStore createChildItemForPropertyForDocument(EMLinkedDocument doc, String propertyKey, CPJSONObject childData)
	{
		// Children of the entries collection are built as log entries, and every other property
		// goes to the base class.
		if (CPStringUtility.areStringsEqual(propertyKey, this.resolveTimeTrackingEntriesCollectionKey()))
		{
			return new EMTimeTrackingLogEntry(this.getContextId(), childData);
		}
		return super.createChildItemForPropertyForDocument(doc, propertyKey, childData);
	}

	public void logRunningEntry(EMLinkedDocument doc, ExecutionBlock completionBlock)
	{
		if (doc != null)
		{
			EMTimeTrackingManager manager = EMTimeTrackingManager.manager(this.getContextId());
			EMTimeTrackingRunningInfo runningInfo = manager.findTimeTrackingTimerForDocId(doc.getIdentifier());
			// Acts only when a timer is found, is running and belongs to this document; otherwise
			// nothing is logged and the completion block is never invoked.
			if (runningInfo != null && runningInfo.getIsRunning() && CPStringUtility.areStringsEqual(doc.getIdentifier(), runningInfo.getDocId()))
			{
				// The timer is stopped first, then its duration is taken from the same running
				// info.
				manager.stopTimeTrackingTimer(doc.getIdentifier());
				long dur = runningInfo.calculateDuration();
				this.logRunningEntry(doc, runningInfo.getStartTime(), dur, completionBlock);
			}
		}
	}

	public void logRunningEntry(final EMLinkedDocument doc, final long startTime, final long duration, final ExecutionBlock completionBlock)
	{
		// Durations are in seconds, so anything under a minute prompts before logging.
		long thresh = 60;
		if (duration < thresh)
		{
			String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeTrackingUnderMinuteTitle);
			String msg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.timeTrackingUnderMinuteQuestion);
			String saveText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.save);
			String discardText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard);
			int color = this.getCurrentTheme().getAccentColor().getNative();
			ObjectBlock extraCompletionBlock = null;
			// The callback creates the entry from the object handed back to it, which is cast to a
			// document; the second block is null, so that choice creates nothing and never calls
			// completionBlock.
			ObjectBlock completionBlock1 = new ObjectBlock()
			{
				@Override
				public void invoke(Object obj)
				{
					EMDocumentTimeTrackingField.this.createAndAddEntry((EMLinkedDocument)obj, startTime, duration, completionBlock);
				}
			};
			CPPopupManager.ask(EMUtility.rootView(this.getContextId()), title, msg, saveText, discardText, color, doc, completionBlock1, extraCompletionBlock);
		}
		else
		{
			this.createAndAddEntry(doc, startTime, duration, completionBlock);
		}
	}

	private void createAndAddEntry(EMLinkedDocument doc, long startTime, long duration, ExecutionBlock completionBlock)
	{
		long finalDuration = duration;
		// For example, 61 seconds becomes 120, 125 becomes 180, and 0 is raised to 60 by the
		// minimum check below.
		long remainingSec = finalDuration % 60;
		// round up to the next full minute, at least one minute
		if (remainingSec > 0)
		{
			finalDuration += 60 - remainingSec;
		}
		if (finalDuration < 60)
		{
			finalDuration = 60;
		}
		// startTime is read as UTC seconds, and the entry is credited to the current member.
		CPDateTime dt = CPDateTime.createFromUTCSeconds(startTime);
		EMTimeTrackingLogEntry newEntry = new EMTimeTrackingLogEntry(this.getContextId(), EMMemberManager.myself(this.getContextId()), dt, finalDuration);
		this.addTimeEntry(doc, newEntry);
		if (completionBlock != null)
		{
			// The completion block runs only after the entry has been added.
			completionBlock.invoke();
		}
	}

	public String resolveDisplayForDuration(EMWorkspaceBase ws, EMLinkedDocument doc)
	{
		if (doc != null)
		{
			// A running timer replaces the logged sum rather than adding to it; unlike
			// logRunningEntry, the timer's document id is not compared again here. A null document
			// returns null.
			long dur = this.resolveDuration(doc);
			boolean isRunning = false;
			String docId = doc.getIdentifier();
			EMTimeTrackingManager manager = EMTimeTrackingManager.manager(this.getContextId());
			EMTimeTrackingRunningInfo runningInfo = manager.findTimeTrackingTimerForDocId(docId);
			if (runningInfo != null && runningInfo.getIsRunning())
			{
				isRunning = true;
				dur = runningInfo.calculateDuration();
			}
			return resolveDisplayStringForDuration(dur, isRunning);
		}
		return null;
	}

	public static String resolveDisplayStringForDuration(long duration, boolean isRunning)
	{
		// The two-argument form always uses the non-friendly format.
		return EMDocumentTimeTrackingField.resolveDisplayStringForDuration(duration, isRunning, false);
	}

	public static String resolveDisplayStringForDuration(long duration, boolean isRunning, boolean useFriendlyFormat)
	{
		return CPMKFormattingUtils.resolveDisplayStringForDuration(duration, isRunning, useFriendlyFormat);
	}

	@Override
	public EMDocumentTemplateSupport getSupportsTemplating()
	{
		return EMDocumentTemplateSupport.SUPPORTED;
	}

	public static String timeTrackingTemplateValue()
	{
		// Built from the fixed timeTracking id instead of the lookup key, so the template key has
		// the estimate's shape with a constant middle part: the long type prefix, then
		// "timeTracking_est".
		return EMDocumentField.propertyTypeLong + EMDocumentTimeTrackingField.timeTrackingKey + "_est";
	}

	@Override
	public ArrayList getTemplateFieldKeys()
	{
		ArrayList fieldKeys = new ArrayList();
		fieldKeys.add(EMDocumentTimeTrackingField.timeTrackingTemplateValue());
		return fieldKeys;
	}

	@Override
	public CPFormattingSpecs resolveFormattingSpecs()
	{
		CPFormattingSpecs specs = new CPFormattingSpecs();
		// Values are formatted as seconds, the unit used throughout for estimates, entries and
		// remaining time.
		specs.setValueFormatType(FormatSettingsNumberType.SECONDS);
		return specs;
	}

	@Override
	public boolean getIsDefaultField()
	{
		// The flags below are constant for every instance of this field type.
		return true;
	}

	@Override
	public boolean getIsOptionalDefaultField()
	{
		return true;
	}

	@Override
	public boolean getSupportsDefaultValue()
	{
		return false;
	}

	@Override
	public boolean getSupportsRequired()
	{
		return true;
	}

	@Override
	public boolean getWillHandleDisplayingErrorForInvalidValueInEditor()
	{
		return true;
	}
}
