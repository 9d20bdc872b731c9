/*
 * Stores a visualization item's aggregate settings in the inherited spec object: the list of
 * aggregated property keys, one shared aggregate type, and per-property color settings. It uses
 * them to register aggregates on a linked document provider, read values back, build filters and
 * set visible columns. Almost every method starts from resolveAggregateProperties, which filters
 * the stored list against _numberFieldCache and falls back to "count" for single-property items.
 * Mutators take that resolved list, edit it and write it back through updateAggregateProperties.
 * The field cache is reset by cleanupFieldCache and then filled by checkFieldForCache calls.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

abstract class EMOverviewVisItemDocumentProviderViewTypeSpecs extends EMLinkedDocumentProviderViewTypeSpecs 
{
	/**
	 * Spec key that holds the list of aggregate property keys read by resolveAggregateProperties
	 * and written by updateAggregateProperties.
	 */
	private static String aggregatePropertiesKey = "aggProps";
	
	/**
	 * Takes the vis type, name, icon and multi-property flag from the settings item; the other
	 * constructor takes them as separate values.
	 */
	public EMOverviewVisItemDocumentProviderViewTypeSpecs(String contextId, CPJSONObject specs, String childDocType, String childDocTypeName, boolean isInEditor, EMOverviewVisualizationDocumentProviderItem settings, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		super(contextId, specs, childDocType, childDocTypeName, viewInfo);
		
		this._visType = settings.getVisType();
		this._name = settings.getName();
		this._isInEditor = isInEditor;
		this._icon = settings.getIcon();
		this._supportsMultipleAggregateProperties = settings.getSupportsMultipleAggregateProperties();
	}
	public EMOverviewVisItemDocumentProviderViewTypeSpecs(String contextId, CPJSONObject specs, String childDocType, String childDocTypeName, boolean isInEditor, String visType, String name, PathIcon icon, boolean supportsMultipleAggregateProperties, EMLinkedDocumentProviderViewInfo viewInfo)
	{
		super(contextId, specs, childDocType, childDocTypeName, viewInfo);
		
		this._visType = visType;
		this._isInEditor = isInEditor;
		this._name = name;
		this._icon = icon;
		this._supportsMultipleAggregateProperties = supportsMultipleAggregateProperties;
	}
	
	/**
	 * Overwrites the vis type that getViewType reports, after construction.
	 */
	public void ensureViewType(String viewType)
	{
		this._visType = viewType;
	}
	
	/**
	 * When false the item holds one aggregate property: addProperty replaces the existing entry,
	 * and an empty resolved list becomes ["count"].
	 */
	boolean _supportsMultipleAggregateProperties;
	public boolean getIsInEditor() { return this._isInEditor; }
	
	boolean _isInEditor;
	@Override
	public String getViewType() { return this._visType; }
	
	String _visType;
	@Override
	public String getDisplayName() { return this._name; }
	
	String _name;
	@Override
	public PathIcon getIcon() { return this._icon; }
	
	PathIcon _icon;
	@Override
	public String getGoogleAnalyticsLabel() { return this.getDisplayName(); }
	
	/**
	 * For single-property items a lone "count" is stored as an empty list, because
	 * resolveAggregateProperties turns an empty list back into ["count"]; so ["count"] is written
	 * as [] and ["hours"] is written unchanged.
	 */
	private void updateAggregateProperties(ArrayList aggregateProps)
	{
		ArrayList aggPropsToUse = aggregateProps;
		if (!this._supportsMultipleAggregateProperties && aggregateProps != null && aggregateProps.size() == 1)
		{
			String primaryAgg = (String) aggregateProps.get(0);
			if (CPStringUtility.areStringsEqual(primaryAgg, countProperty))
			{
				aggPropsToUse = new ArrayList();
			}
		}
		
		setListOfStringsProperty(aggregatePropertiesKey, aggPropsToUse, null);
	}
	
	/**
	 * Once this map exists, resolveAggregateProperties drops every stored key except "count" that
	 * checkFieldForCache has not added since, so a reset must be followed by re-caching the
	 * fields.
	 */
	protected void cleanupFieldCache()
	{
		this._numberFieldCache = new HashMap();
	}
	
	/**
	 * Needs cleanupFieldCache to have created the map first. Each numeric-aggregate id of the
	 * field is recorded under its resolved property key; the empty-string value is unused, and
	 * only the key's presence matters.
	 */
	protected void checkFieldForCache(String key, EMDocumentField field)
	{
		ArrayList fieldsThatSupportAggregates = field.resolveFieldIdsThatSupportsNumericAggregates();
		if (fieldsThatSupportAggregates != null && fieldsThatSupportAggregates.size() > 0)
		{
			for (int i = 0; i < fieldsThatSupportAggregates.size(); i++)
			{
				String fieldKey = (String) fieldsThatSupportAggregates.get(i);
				this._numberFieldCache.put(field.resolvePropertyKey(fieldKey), "");
			}
		}
	}
	HashMap _numberFieldCache;
	
	/**
	 * Returns the assigned value; while true, resolveAggregateProperties keeps every stored key
	 * without consulting the cache.
	 */
	public boolean setIgnoreCache(boolean value)
	{
		return this._ignoreCache = value;
	}
	public boolean getIgnoreCache()
	{
		return this._ignoreCache;
	}
	private boolean _ignoreCache;
	
	/**
	 * Example with the cache holding only "hours": stored ["count", "hours", "old"] resolves to
	 * ["count", "hours"]. With no cache and the ignore flag off, the stored list is copied as is.
	 * Callers edit the returned list and write it back.
	 */
	public ArrayList resolveAggregateProperties()
	{
		ArrayList aggregates = this.resolveListForKey(aggregatePropertiesKey);
		ArrayList validProperties = null;
		// "count" is not a field, so it always passes the filter; any other key must be in the
		// cache unless the ignore flag is set.
		if (this.getIgnoreCache() || this._numberFieldCache != null)
		{
			validProperties = new ArrayList();
			
			for (int i = 0; i < aggregates.size(); i++)
			{
				String agg = (String) aggregates.get(i);
				if (!CPStringUtility.areStringsEqual(agg, countProperty))
				{
					if (this.getIgnoreCache() || NativeDictionaryUtility.containsKey(this._numberFieldCache, agg))
					{
						validProperties.add(agg);
					}
				}
				else
				{
					validProperties.add(agg);
				}
			}
		}
		if (validProperties == null)
		{
			validProperties = ArrayUtility.copyCPList(aggregates);
		}
		
		// A single-property item with nothing valid gets "count", so for such items the result is
		// never empty.
		if (!this._supportsMultipleAggregateProperties && validProperties.size() == 0)
		{
			validProperties.add(countProperty);
		}
		
		return validProperties;
	}
	
	/**
	 * An index at or past the end appends instead of replacing, e.g. index 5 on a two-item list
	 * adds a third item.
	 */
	public void replacePropertyAtIndex(int index, String property)
	{
		ArrayList aggregateProps = this.resolveAggregateProperties();
		if (index >= aggregateProps.size())
		{
			aggregateProps.add(property);
		}
		else
		{
			aggregateProps.set(index, property);
		}
		
		this.updateAggregateProperties(aggregateProps);
	}
	
	/**
	 * Runs after the list is written back so that the color suggestion in
	 * resolveOrAddPropertyAdditionalSettings sees the new property as the last entry.
	 */
	public void addProperty(String property)
	{
		ArrayList aggregateProps = this.resolveAggregateProperties();
		// A single-property item swaps its one entry for the new property instead of growing the
		// list.
		if (aggregateProps.size() > 0 && !this._supportsMultipleAggregateProperties)
		{
			aggregateProps.clear();
		}
		aggregateProps.add(property);
		this.updateAggregateProperties(aggregateProps);
		
		this.resolveOrAddPropertyAdditionalSettings(property);
	}
	
	/**
	 * ArrayList.remove throws IndexOutOfBoundsException for an index outside the resolved list.
	 */
	public void removePropertyAtIndex(int index)
	{
		ArrayList aggregateProps = this.resolveAggregateProperties();
		aggregateProps.remove(index);
		this.updateAggregateProperties(aggregateProps);
	}
	
	public void swapProperties(int firstIndex, int secondIndex)
	{
		ArrayList aggregateProps = this.resolveAggregateProperties();
		ArrayUtility.swapData(aggregateProps, firstIndex, secondIndex);
		this.updateAggregateProperties(aggregateProps);
	}
	
	/**
	 * Pseudo-property meaning the document count rather than a field value; every method handles
	 * it separately and maps it to DOCUMENT_GROUP_TOTAL_AGGREGATE.
	 */
	public static String countProperty = "count";
	
	/**
	 * Checks the resolved list, so for a single-property item with nothing stored, "count" reports
	 * as in use.
	 */
	public boolean isAggregatePropertyAlreadyBeingUsed(String property)
	{
		ArrayList aggregateProps = this.resolveAggregateProperties();
		if (aggregateProps.contains(property))
		{
			return true;
		}
		
		return false;
	}
	public boolean getSupportsMultipleAggregateProperties() { return this._supportsMultipleAggregateProperties; }
	
	private static String aggregateTypeKey = "aggType";
	
	protected String setAggregateType(String value)
	{
		this.setStringPropertyWithNullSupport(aggregateTypeKey, value, null);
		return value;
	}
	
	/**
	 * A null or empty stored type falls back to a double sum; this one type applies to every
	 * non-count property.
	 */
	protected String getAggregateType()
	{
		String typeUsed = this.resolveStringForKey(aggregateTypeKey);
		typeUsed = CPStringUtility.isNullOrEmpty(typeUsed) ? EMSearchGroupingInfo.AGGREGATE_SUM_DOUBLE : typeUsed;
		return typeUsed;
	}
	
	public void setAggType(String aggType)
	{
		this.setAggregateType(aggType);
	}
	
	public boolean checkIfAggregatesChanged(EMLinkedDocumentProvider provider)
	{
		return this.checkIfAggregatesChanged(provider, true);
	}
	/**
	 * Reports a change when the provider is flagged dirty (only if forceCheckDirty), when the
	 * provider's aggregate count differs from the resolved list size, or when any expected ref id
	 * is missing from the provider.
	 */
	public boolean checkIfAggregatesChanged(EMLinkedDocumentProvider provider, boolean forceCheckDirty)
	{
		boolean wereAggregatesChangedOrAreDirty = false;
		ArrayList aggProps = this.resolveAggregateProperties();
		
		if (forceCheckDirty && provider.getAreAggregatesDirty())
		{
			// need to recreate the aggregates
			wereAggregatesChangedOrAreDirty = true;
		}
		else
		{
			if (aggProps.size() != provider.resolveCurrentAggregateCount())
			{
				wereAggregatesChangedOrAreDirty = true;
			}
			else
			{
				// check if any of the fields changed
				for (int i = 0; i < aggProps.size(); i++)
				{
					// Example with type T: ["count", "hours"] expects refs
					// DOCUMENT_GROUP_TOTAL_AGGREGATE and "hours" followed by T, the same refs
					// addAggegatesToProvider registers.
					String aggProp = (String) aggProps.get(i);
					
					String aggRef;
					if (CPStringUtility.areStringsEqual(aggProp, countProperty))
					{
						aggRef = EMLinkedDocumentProvider.DOCUMENT_GROUP_TOTAL_AGGREGATE;
					}
					else
					{
						aggRef = this.resolveRefIdForProp(aggProp);
					}
					
					if (!provider.checkIfAggregateRefIsBeingUsed(aggRef))
					{
						wereAggregatesChangedOrAreDirty = true;
						break;
					}
				}
			}
		}
		
		return wereAggregatesChangedOrAreDirty;
	}
	
	/**
	 * Returns whether anything was registered; single-property items always register at least the
	 * count aggregate.
	 */
	public boolean addAggegatesToProvider(EMLinkedDocumentProvider provider)
	{
		ArrayList aggProps = this.resolveAggregateProperties();
		
		for (int i = 0; i < aggProps.size(); i++)
		{
			String aggProp = (String) aggProps.get(i);
			
			if (CPStringUtility.areStringsEqual(aggProp, countProperty))
			{
				provider.addCountAggregate(EMLinkedDocumentProvider.DOCUMENT_GROUP_TOTAL_AGGREGATE);
			}
			else
			{
				String refId = this.resolveRefIdForProp(aggProp);
				provider.addAggregateByType(this.getAggregateType(), refId, aggProp);
			}
		}
		
		return aggProps.size() > 0;
	}
	
	/**
	 * The ref id must match the one given to addAggregateByType, e.g. "hours" plus the aggregate
	 * type; "count" maps to the total aggregate constant alone.
	 */
	private String resolveRefIdForProp(String aggProp)
	{
		String aggregateType = this.resolveAggregateTypeForProperty(aggProp);
		
		String refId;
		
		if (!CPStringUtility.areStringsEqual(aggProp, countProperty))
		{
			refId = aggProp + aggregateType;
		}
		else
		{
			refId = aggregateType;
		}
		
		return refId;
	}
	
	/**
	 * "count" ignores the stored aggregate type and always uses the group total aggregate.
	 */
	public String resolveAggregateTypeForProperty(String aggProp)
	{
		String aggregateType;
		
		if (CPStringUtility.areStringsEqual(aggProp, countProperty))
		{
			aggregateType = EMLinkedDocumentProvider.DOCUMENT_GROUP_TOTAL_AGGREGATE;
		}
		else
		{
			aggregateType = this.getAggregateType();
		}
		
		return aggregateType;
	}
	
	// if you have only one property, this will return that value
	public double resolveValueFromAggegate(EMLinkedDocumentProvider provider)
	{
		ArrayList props = this.resolveAggregateProperties();
		String refId = this.resolveRefIdForProp((String) props.get(0));
		
		return provider.resolveTotalAggregateValue(refId);
	}
	
	/**
	 * One value per resolved property for the given group, in the same order as the property list.
	 */
	public double[] resolveValuesFromAggegateForGroup(EMLinkedDocumentProvider provider, String group)
	{
		ArrayList props = this.resolveAggregateProperties();
		double[] values = new double[props.size()];
		
		for (int i = 0; i < props.size(); i++)
		{
			String propKey = (String) props.get(i);
			String refId = this.resolveRefIdForProp(propKey);
			
			values[i] = provider.resolveAggregateValueForGroup(group, refId);
		}
		
		return values;
	}
	
	/**
	 * Searches the provider's schemas in order, looked up as task documents, and returns the first
	 * field that supports the key. It returns null for "count", for missing schema ids, or when no
	 * schema has a match.
	 */
	public EMDocumentField resolveFieldForAggregateProperty(EMLinkedDocumentProvider provider, String aggProp)
	{
		if (CPStringUtility.areStringsEqual(aggProp, countProperty))
		{
			return null;
		}
		
		EMDocumentField resolvedField = null;
		
		ArrayList schemaIds = provider.getSchemaIds();
		if (schemaIds != null)
		{
			EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(this.getContextId());
			
			for (int i = 0; i < schemaIds.size(); i++)
			{
				String schemaId = (String) schemaIds.get(i);
				EMDocumentSchema schema = manager.resolveSchema(DocumentLink.documentTypeTask, schemaId);
				
				if (schema != null)
				{
					EMDocumentField field = schema.getFieldThatSupportsFieldKey(aggProp);
					if (field != null)
					{
						resolvedField = field;
						break;
					}
				}
			}
		}
		
		return resolvedField;
	}
	
	/**
	 * "count" and unresolved properties get default formatting specs.
	 */
	public CPFormattingSpecs resolveFormattingSpecsForProperty(EMLinkedDocumentProvider provider, String aggProp)
	{
		EMDocumentField field = this.resolveFieldForAggregateProperty(provider, aggProp);
		if (field != null)
		{
			return field.resolveFormattingSpecs();
		}
		
		return new CPFormattingSpecs();
	}
	
	/**
	 * Collects one CPKeyedObject (id, field) per distinct numeric-aggregate id across all task
	 * schemas of the provider. Order follows schema, then field, then id; for duplicate ids the
	 * first field seen wins. A null provider or missing schema ids gives an empty list.
	 */
	public ArrayList resolveNumericFields(EMLinkedDocumentProvider provider)
	{
		ArrayList finalResult = new ArrayList();
		
		if (provider != null)
		{
			ArrayList schemaIds = provider.getSchemaIds();
			if (schemaIds != null)
			{
				HashMap seenFieldInfo = new HashMap();
				
				EMDocumentSchemaManager manager = EMDocumentSchemaManager.manager(this.getContextId());
				
				for (int i = 0; i < schemaIds.size(); i++)
				{
					String schemaId = (String) schemaIds.get(i);
					EMDocumentSchema schema = manager.resolveSchema(DocumentLink.documentTypeTask, schemaId);
					
					if (schema != null)
					{
						ArrayList schemaFields = schema.resolveFieldIds();
						
						for (int fieldIndex = 0; fieldIndex < schemaFields.size(); fieldIndex++)
						{
							String fieldKey = (String) schemaFields.get(fieldIndex);
							EMDocumentField field = schema.getFieldThatSupportsFieldKey(fieldKey);
							
							if (field != null)
							{
								ArrayList resultIds = field.resolveFieldIdsThatSupportsNumericAggregates();
								
								if (resultIds != null)
								{
									for (int orderIndex = 0; orderIndex < resultIds.size(); orderIndex++)
									{
										String resultId = (String) resultIds.get(orderIndex);
										
										if (!NativeDictionaryUtility.containsKey(seenFieldInfo, resultId))
										{
											finalResult.add(new CPKeyedObject(resultId, field));
											seenFieldInfo.put(resultId, "");
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return finalResult;
	}
	
	/**
	 * For "count" the name is the localized docTypeCount text filled with the child document type
	 * name, or the plain localized count text when there is no provider or child manager. Other
	 * keys use their field's name, or null if no field is found.
	 */
	public String resolvePropertyName(EMLinkedDocumentProvider provider, String aggProp)
	{
		if (CPStringUtility.areStringsEqual(aggProp, countProperty))
		{
			String name = null;
			
			if (provider != null)
			{
				EMLinkedDocumentManager childManager = provider.getChildManager();
				if (childManager != null)
				{
					String childTypeName = childManager.resolveDocumentTypeName(null, false);
					name = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.docTypeCount), childTypeName);
				}
			}
			
			if (name == null)
			{
				name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.count);
			}
			
			return name;
		}
		else
		{
			EMDocumentField field = this.resolveFieldForAggregateProperty(provider, aggProp);
			if (field != null)
			{	
				return field.resolveNameForFieldId(aggProp);
			}
		}
		
		return null;
	}
	
	/**
	 * Gives null for a negative index or one past the resolved list, instead of throwing.
	 */
	public String resolveAggregatePropertyForIndex(int index)
	{
		if (index >= 0)
		{
			ArrayList aggregateProps = this.resolveAggregateProperties();
			if (aggregateProps.size() > index)
			{
				String aggProp = (String) aggregateProps.get(index);
				return aggProp;
			}
		}
		
		return null;
	}
	
	@Override
	public ArrayList supportedVisibleColumns()
	{
		return new ArrayList();
	}
	
	/**
	 * Null unless the widget's view provider exists and reports its schemas ready; the view
	 * provider is cast to the document-provider kind.
	 */
	public static EMOverviewVisItemDocumentProviderViewTypeSpecs resolveSpecs(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider)
	{
		EMOverviewVisItemDocumentProviderViewTypeSpecs specs = null;
		
		EMOverviewWidgetViewProviderWithDocumentProvider viewProvider = (EMOverviewWidgetViewProviderWithDocumentProvider) provider.resolveViewProvider(widget);
		
		if (viewProvider != null && viewProvider.getAreSchemasReady())
		{
			specs = EMOverviewVisItemDocumentProviderViewTypeSpecs.resolveSpecs(viewProvider.getProvider());
		}
		
		return specs;
	}
	
	/**
	 * Null unless the provider is ready; the provider's view type specs are cast to this type.
	 */
	public static EMOverviewVisItemDocumentProviderViewTypeSpecs resolveSpecs(EMLinkedDocumentProvider provider)
	{
		EMOverviewVisItemDocumentProviderViewTypeSpecs specs = null;
		
		if (provider != null && provider.getIsReady())
		{
			specs = (EMOverviewVisItemDocumentProviderViewTypeSpecs) provider.getProviderViewState().getViewTypeSpecs();
		}
		
		return specs;
	}
	
	/**
	 * Numeric field count plus one for "count"; e.g. three numeric ids give 4, and no specs give
	 * 1.
	 */
	public static int resolveNumberOfValueItemsSupported(EMOverviewWidget widget, EMOverviewWidgetEditorProvider provider, EMLinkedDocumentProvider documentProvider)
	{
		EMOverviewVisItemDocumentProviderViewTypeSpecs specs = resolveSpecs(documentProvider);
		
		int numberOfPossibleItems = 1;
		
		if (specs != null)
		{
			ArrayList aggFields = specs.resolveNumericFields(documentProvider);
			numberOfPossibleItems = aggFields.size() + 1;
		}
		
		return numberOfPossibleItems;
	}
	
	/**
	 * Resolving creates the property's settings if they are missing, so even a read assigns and
	 * stores a suggested color index; 0 is returned only for a null id.
	 */
	public int resolveColorIndexForProperty(String propertyId)
	{
		int colorIndex = 0;
		
		EMOverviewWidgetNumericValuePropertyAdditionalSettings additionalSettings = this.resolveOrAddPropertyAdditionalSettings(propertyId);
		if (additionalSettings != null)
		{
			colorIndex = additionalSettings.getColorIndex();
		}
		
		return colorIndex;
	}
	
	public void setColorIndexForProperty(String propertyId, int colorIndex)
	{
		EMOverviewWidgetNumericValuePropertyAdditionalSettings additionalSettings = this.resolveOrAddPropertyAdditionalSettings(propertyId);
		if (additionalSettings != null)
		{
			additionalSettings.setColorIndex(colorIndex);
		}
	}
	
	/**
	 * Maps the property's color index onto the current theme's user color sets.
	 */
	public CPThemeColorSet resolveColorForProperty(String propertyId)
	{
		int colorIndex = this.resolveColorIndexForProperty(propertyId);
		
		CPThemeColorSet colorSet = this.getCurrentTheme().resolveUserColorSetForIndex(colorIndex);
		return colorSet;
	}
	
	/**
	 * Example: "hours" is stored as the child object "hours_settings".
	 */
	private String resolveSettingsKeyForProperty(String propertyId)
	{
		return propertyId + "_settings";
	}
	
	public EMOverviewWidgetNumericValuePropertyAdditionalSettings resolvePropertyAdditionalSettings(String propertyId)
	{
		if (propertyId != null)
		{
			String settingsKey = this.resolveSettingsKeyForProperty(propertyId);
			
			EMOverviewWidgetNumericValuePropertyAdditionalSettings additionalSettings = (EMOverviewWidgetNumericValuePropertyAdditionalSettings) this.resolveChildTrackingObject(settingsKey);
			return additionalSettings;
		}
		
		return null;
	}
	
	/**
	 * New settings are registered as a child object before the color check, and get a suggested
	 * index only when they have no color set of their own.
	 */
	public EMOverviewWidgetNumericValuePropertyAdditionalSettings resolveOrAddPropertyAdditionalSettings(String propertyId)
	{
		if (propertyId != null)
		{
			EMOverviewWidgetNumericValuePropertyAdditionalSettings settings = this.resolvePropertyAdditionalSettings(propertyId);
			if (settings == null)
			{
				String settingsKey = this.resolveSettingsKeyForProperty(propertyId);
				
				settings = new EMOverviewWidgetNumericValuePropertyAdditionalSettings(this.getContextId(), null);
				this.resolveChildTrackingObject(settingsKey, settings);
				if (!settings.getHasColorSet())
				{
					settings.setColorIndex(this.resolveNextSuggestedColorIndex(propertyId));
				}
			}
			
			return settings;
		}
		
		return null;
	}
	
	/**
	 * Example with 5 color sets and list [a, b, c], where c is the property asked about, a uses 0
	 * and b uses 1: the used set is {0, 1}. The start is the second-to-last entry b's index plus
	 * one, so 2, which is free. If b used 4, the start would be 5, wrapping to 0; 0 is taken, so
	 * the scan moves on to 1.
	 */
	public int resolveNextSuggestedColorIndex(String propertyId)
	{
		ArrayList aggProps = this.resolveAggregateProperties();
		int aggPropsCount = aggProps.size();
		
		int numberOfColorSets = ThemeManager.theme(this.getContextId()).getUserColorSets().size();
		
		// ok so the point here is that to resolve a suggestion as to the color index you want where,
		// we need to check the property that comes before the given property
		// BUT if that color index is in use, we need to use the next color index (from the color index used BEFORE it), and so on until we
		// get a value that isn't used
		
		HashMap check = new HashMap();
		for (int i = 0; i < aggPropsCount; i++)
		{
			String otherPropId = (String) aggProps.get(i);
			if (!CPStringUtility.areStringsEqual(propertyId, otherPropId))
			{
				EMOverviewWidgetNumericValuePropertyAdditionalSettings settingsForProp = this.resolvePropertyAdditionalSettings(otherPropId);
				if (settingsForProp != null)
				{
					int indexForProp = settingsForProp.getColorIndex();
					check.put(Integer.toString(indexForProp), "");
				}
			}
		}
		
		// now figure out starting point
		int startingIndex = aggPropsCount - 1;
		
		// The neighbor examined is always the entry second from the end of the list, not a
		// neighbor found by searching for propertyId; with fewer than two entries the start stays
		// at size minus one.
		if (startingIndex > 0)
		{
			String targetProp = (String) aggProps.get(startingIndex - 1);
			if (!CPStringUtility.areStringsEqual(propertyId, targetProp))
			{
				// check if that property has a color index specified and, if so, grab that
				EMOverviewWidgetNumericValuePropertyAdditionalSettings targetPropSettings = this.resolvePropertyAdditionalSettings(targetProp);
				if (targetPropSettings != null)
				{
					int targetIndex = targetPropSettings.getColorIndex();
					// we want the next index
					targetIndex += 1;
					
					startingIndex = targetIndex;
				}
			}
		}
		
		// now see if we are out of index range and, if so, cycle
		if (startingIndex >= numberOfColorSets)
		{
			// Example: start 7 with 5 color sets wraps to 2.
			startingIndex = startingIndex % numberOfColorSets;
		}
		
		// now need to check if we've already got an item of this index outside of the specified prop (i know we've checked for THAT)
		// if so, just keep going, until we get a property that is free
		if (NativeDictionaryUtility.containsKey(check, Integer.toString(startingIndex)))
		{
			// if we have everything used up, then eh
			boolean working = true;
			int i = 0;
			
			// Bounded to one full cycle; when every index is used, the loop returns to the taken
			// starting index and that index is returned.
			while (working && i < numberOfColorSets)
			{
				startingIndex += 1;
				startingIndex = startingIndex % numberOfColorSets;
				
				if (!NativeDictionaryUtility.containsKey(check, Integer.toString(startingIndex)))
				{
					working = false;
				}
				
				i++;
			}
		}
		
		return startingIndex;
	}
	
	/**
	 * Builds an OR of per-property aggregate filters for the properties that resolve to a child
	 * field. If none resolve, the incoming builder is returned unchanged, even if it is null.
	 */
	public LinkedDocumentFilterQueryBuilder appendAggregateFiltersToBuilder(LinkedDocumentFilterQueryBuilder builder, EMLinkedDocumentProvider childDocProvider)
	{
		LinkedDocumentFilterQueryBuilder finalBuilder = builder;
		
		ArrayList orData = new ArrayList();
		ArrayList aggProps = this.resolveAggregateProperties();
		// Walks the list backwards, so the OR entries are in reverse property order.
		for (int i = aggProps.size() - 1; i >= 0; i--)
		{
			String aggProp = (String) aggProps.get(i);
			
			EMDocumentField field = childDocProvider.resolveField(aggProp);
			
			if (field != null)
			{
				ArrayList schemaIds = childDocProvider.getSchemaIds();
				LinkedDocumentFilterQueryBuilder fieldBuilder = field.createBuilderForAggregate(aggProp, schemaIds);
				orData.add(fieldBuilder.getJSONObject());
			}
		}
		
		if (orData.size() > 0)
		{
			LinkedDocumentFilterQueryBuilder localOr = childDocProvider.createEmptyFilter().buildQuery();
			localOr.setOr(orData);
			
			// With no incoming builder the OR filter stands alone; otherwise a new builder from
			// the child type's manager ANDs the incoming filter with it.
			if (builder == null)
			{
				finalBuilder = localOr;
			}
			else
			{
				EMLinkedDocumentManager childTypeManager = EMManager.managerForDocType(this.getContextId(), childDocProvider.getChildDocType());
				finalBuilder = childTypeManager.createQueryBuilder();
				
				ArrayList andData = new ArrayList();
				andData.add(builder.getJSONObject());
				andData.add(localOr.getJSONObject());
				
				finalBuilder.setAnd(andData);
			}
		}
		
		return finalBuilder;
	}
	
	/**
	 * Each resolved property that exists on the secondary provider becomes a visible column, then
	 * the group-by key is added. Because columns are inserted at the front, the group-by column
	 * ends up leftmost, followed by the properties in their original order.
	 */
	public void setupSecondarySpecsFromPrimarySpecs(EMLinkedDocumentProvider primaryProvider, EMLinkedDocumentProvider secondaryProvider, EMLinkedDocumentProviderViewTypeSpecs secondarySpecs)
	{
		// assuming the first is the main sort item
		ArrayList aggProps = this.resolveAggregateProperties();
		for (int i = aggProps.size() - 1; i >= 0; i--)
		{
			String aggProp = (String) aggProps.get(i);
			EMDocumentField field = secondaryProvider.resolveField(aggProp);
			if (field != null)
			{
				this.addColumnToBeVisible(field.resolveLookupKey(aggProp), secondarySpecs);
			}
		}
		
		// A date group-by is replaced on the secondary provider by an ungrouped list sorted on
		// that field with order value 1; otherwise this spec's own group-by key is shown.
		if (primaryProvider.isGroupByFieldADateField())
		{
			String groupByKey = primaryProvider.getGroupBy();
			
			// date grouping becomes a sort on the secondary provider
			secondaryProvider.setGroupBy(EMLinkedDocumentProviderUserState.KEY_NONE);
			secondaryProvider.setSortOrder(groupByKey, 1);
			
			this.addColumnToBeVisible(groupByKey, secondarySpecs);
		}
		else
		{
			this.addColumnToBeVisible(this.getGroupBy(), secondarySpecs);
		}
	}
	
	/**
	 * A null key is ignored. The key is inserted at the front only if absent, but the column list
	 * is written back to the specs either way.
	 */
	private void addColumnToBeVisible(String columnKey, EMLinkedDocumentProviderViewTypeSpecs specs)
	{
		if (columnKey != null)
		{
			ArrayList visColumns = specs.getVisibleColumns();
			if (!visColumns.contains(columnKey))
			{
				visColumns.add(0, columnKey);
			}
			specs.setVisibleColumns(visColumns);
		}
	}
}
