package com.lorvotor.controls;

import java.util.ArrayList;

/**
 MapDataSourceInfo is a wrapper around a JSON data source descriptor used to load a map data source from the server.
 */
public class MapDataSourceInfo extends BackingStoreObjectBase
{
	/** Constructor for creating an empty MapDataSourceInfo. */
	public MapDataSourceInfo()
	{
	}
	/**
	 Constructor for creating a MapDataSourceInfo from dictionary data.
	 
	 @param rawData Raw data for the map data source.
	 */
	public MapDataSourceInfo(CPJSONObject rawData)
	{
		super(rawData);
	}
	
	/**
	 * Text is stored per language code; a language with no stored text gives whatever
	 * CPJSONLocalizedText returns for a missing entry.
	 */
	public String getLocationTooltipExampleText(String languageCode) {
		return this._locationTooltipExampleText.getLocalizedText(languageCode);
	}
	public void setLocationTooltipExampleText(String languageCode, String value) {
		this._locationTooltipExampleText.setLocalizedText(languageCode, value);
	}
	
	CPJSONLocalizedText _locationTooltipExampleText = new CPJSONLocalizedText();
	
    public MapDataSourceInfo parentInfo;
    public int indentLevel;

    /**
     Gets the name of this map data source.
     
     @return The name of this map data source.
     */
    public String getLocalizedName()
    {
        // The localized store is tried first. An empty result, or one equal to the id, means there
        // is no translation there.
        String localizedName = MapFileDataStore.getLocalizedText(this.getId());

        if (CPStringUtility.isNullOrEmpty(localizedName) || CPStringUtility.areStringsEqual(localizedName, this.getId()))
        {
            // Spaces are removed from the id to form the fallback key, e.g. id "United States"
            // gives key "UnitedStates".
            String localizationKey = NativeStringUtility.replace(this.getId(), " ", "");
            localizedName = NativeEMLocalizeUtil.localize(localizationKey);
            // localize returned the key unchanged, so no translation exists either way and the raw
            // id is shown.
            if (CPStringUtility.areStringsEqual(localizationKey, localizedName))
            {
                localizedName = this.getId();
            }
        }
        else if (localizedName != null && NativeStringUtility.startsWith(localizedName, "WO_"))
        {
            // Values starting with "WO_" are cut from index 3 on, which drops that prefix.
            localizedName = NativeStringUtility.substring(localizedName, 3, localizedName.length() - 3);
        }

        return localizedName;
    }

    public String getLocationTooltip(String languageCode)
    {
        // The localized template's "%@" is replaced by the localized location data type. The
        // per-language example text is then appended without a separator.
        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.locationNeeds), "%@", MapFileDataStore.getLocalizedText(this.getLocationDataType())) + this.getLocationTooltipExampleText(languageCode);
    }

    /**
     The map data source ID. This should map to a map data source file name on the server.
     */
    public String getId()
    {
        return this.resolveStringForKey("id");
    }

    /**
     The map data source version. This should match the version in the file name on the server.
     */
    public String getVersion()
    {
        return this.resolveStringForKey("version");
    }

    /**
     The map data source file name part, used to build the names of the files downloaded from the server.
     */
    public String getFileName()
    {
        return this.resolveStringForKey("fileName");
    }

    /**
     URL to a web server to download the corresponding file from.
     */
    public String getServerOverride()
    {
        return this.resolveStringForKey("serverOverride");
    }

    /**
     The map data source grouping description. E.g. if the map data source is a map of the states of the United States,
     the grouping might say "States By Country".
     */
    private String _grouping;
    public String setGrouping(String value)
    {
		this._grouping = value;
		return value;
    }
	public String getGrouping()
	{
		// The value is resolved lazily and cached. A null from the backing store is not cached, so
		// the lookup repeats on the next call. A value set through setGrouping wins over the
		// stored key.
		if (this._grouping == null)
		{
			this._grouping = this.resolveStringForKey("grouping");
		}
		return this._grouping;
	}

    /**
     This indicates if the map has a filterField, i.e. a field name to look up names and shapes in the data source.
     */
    public String getFilterField()
    {
        return this.resolveStringForKey("filterField");
    }

    /**
     The filter that determines which records to show. If this is not set, all records will show.
     */
    public String getFilterKeyword()
    {
        return this.resolveStringForKey("filterKeyword");
    }

    /**
     An ordered list of field names to use for matching incoming data to keys in the data source. Keys can come from the labelField, labelAbbreviationField, or filterField.
     */
    public ArrayList getMatchFields()
    {
        return this.resolveListForKey("matchFields");
    }

    /**
     The label field found in the data source features.
     */
    public String getLabelField()
    {
        return this.resolveStringForKey("labelField");
    }

    /**
     The secondary field found in the data source features. This can be an abbreviation, or it can serve for a secondary means of fuzzy matching when comparing names.
     */
    public String getLabelAbbreviationField()
    {
        return this.resolveStringForKey("labelAbbreviationField");
    }

    /**
     This indicates whether the map can show labels.
     */
    public boolean getCanShowLabels()
    {
        return this.resolveBoolForKey("canShowLabels");
    }

    public boolean getShiftPointsAndWorldRect()
    {
        return this.resolveBoolForKey("shiftPointsAndWorldRect");
    }

    /**
     The type of location data that this map data source expects. E.g. "country" would expect things like "United States" or "France" for corresponding data.
     */
    public String getLocationDataType()
    {
        return this.resolveStringForKey("locationDataType");
    }

    public ArrayList getSearchTags()
    {
        return this.resolveListForKey("searchTags");
    }

    public ArrayList getLocalizedSearchTags(String languageCode)
    {
        // The result is cached in the backing store per language, e.g. "fr" is cached under
        // "searchTags_fr", so translation runs once per language code.
        String key = "searchTags_" + languageCode;
            
        if (!this.containsKey(key))
        {
            ArrayList tags = this.getSearchTags();
            ArrayList localizedTags = new ArrayList();
            if (tags != null)
            {
                // Tags are translated from "en" into the requested language, one entry per tag and
                // in the same order.
                MapLocalizationFileInfo localizationFileInfo = MapFileDataStore.getInstance().getLocalizationInfo("en", languageCode);
                for (int i = 0; i < tags.size(); i++)
                {
                    String locStr = localizationFileInfo.getLocalizedText((String)tags.get(i));
                    localizedTags.add(locStr);
                }
            }
            // An empty list is stored when there are no tags, so a missing tag list is also
            // resolved only once.
            this.setValueForKey(key, localizedTags);
        }
        return this.resolveListForKey(key);
    }

    public boolean containsSearchTag(String searchText, String languageCode)
    {
        // searchText must not be null. Both sides are lowercased, so the match is a
        // case-insensitive substring test against any localized tag.
        searchText = searchText.toLowerCase();
        ArrayList tags = this.getLocalizedSearchTags(languageCode);
        boolean retval = false;
        for (int i = 0; i < tags.size(); i++)
        {
            String tag = ((String)(tags.get(i))).toLowerCase();
            if (NativeStringUtility.contains(tag, searchText))
            {
                retval = true;
            }                
        }

        return retval;
    }

    /**
     Whether or not the data source supports drilling down into its children.
     */
    public boolean getSupportsDrillDown()
    {
        return this.resolveBoolForKey("supportsDrillDown");
    }

    /**
     The drill down field that can be used to search for child map resources. Defaults to the 'Name' field.
     */
    public String getDrillDownField()
    {
        String returnValue = this.resolveStringForKey("drillDownField");
        // A null or empty drillDownField falls back to "Name".
        if (CPStringUtility.isNullOrEmpty(returnValue))
        {
            returnValue = "Name";
        }
        return returnValue;
    }

    /**
     This allows mapping ids, or aliases to other mapping ids.
     */
    public String getAlternateId()
    {
        return this.resolveStringForKey("alternateId");
    }

    public boolean getSupportsChoropleth()
    {
        // Only these two flags pass true as the second argument to resolveBoolForKey.
        return this.resolveBoolForKey("supportsChoropleth", true);
    }

    public boolean getSupportsScatterMap()
    {
        return this.resolveBoolForKey("supportsScatterMap", true);
    }

    public ArrayList getChildren()
    {
        this.ensureChildren();
        return this._children;
    }
	ArrayList _children;
    void ensureChildren()
    {
        // Without a "children" key, _children stays null and getChildren returns null, not an
        // empty list.
        if (this.containsKey("children"))
        {
            // The child list is built once. Later changes to the "children" key are not reflected.
            if (this._children == null)
            {
                this._children = new ArrayList();
                ArrayList serverChildren = this.resolveListForKey("children");
                if (serverChildren != null)
                {
					for (int i = 0, count_i = serverChildren.size(); i < count_i; i++)
                    {
                        CPJSONObject serverChild = CPJSONObject.createFromJSONObject(serverChildren.get(i));
                        MapDataSourceInfo mapDataSourceInfo = new MapDataSourceInfo(serverChild);
                        // Each child links back to this instance. indentLevel is not set here.
                        mapDataSourceInfo.parentInfo = this;
                        this._children.add(mapDataSourceInfo);
                    }
                }
            }
        }
    }
	private ArrayList _whenLocalFileAvailableQueue;
    public void whenLocalFileAvailable(final ExecutionBlock handler)
    {
        if (this._whenLocalFileAvailableQueue == null)
            this._whenLocalFileAvailableQueue = new ArrayList();
        // The handler is queued before the file check, so the same drain in onLocalFilesAvailable
        // runs it whether the files are already local or still downloading.
        this._whenLocalFileAvailableQueue.add(handler);

        boolean hasDbfFile = !CPStringUtility.isNullOrEmpty(MapFileDataStore.getMapInfoDbf(this));
        boolean hasShapeFile = !CPStringUtility.isNullOrEmpty(MapFileDataStore.getMapInfoShp(this));

        if (hasDbfFile && hasShapeFile)
        {
            this.onLocalFilesAvailable();
        }
        else
        {
            // The server base is chosen in order: per-source override, then the store's server
            // path, then the resolved server URL plus the relative path.
            String urlBase = this.getServerOverride();

            if (CPStringUtility.isNullOrEmpty(urlBase))
                urlBase = MapFileDataStore.getInstance().getServerPath();

            if (CPStringUtility.isNullOrEmpty(urlBase))
                urlBase = MapFileDataStore.resolveServerUrl() + "/" + MapFileDataStore.getInstance().getRelativeServerPath(); // use regular servers

            if (!hasDbfFile)
            {
                // The download URL is the base plus fileName plus extension, e.g. fileName
                // "states" gives "<base>/states.dbf".
                final String file = this.getFileName() + ".dbf";
                String requestURL = urlBase + "/" + file;

                HttpRequestBuilder createRequest = HttpRequestBuilder.create()
                    .setURL(requestURL)
                    .setHttpMethod(SessionHTTPMethod.GET)
                    .setFileDownloadedHandler(new FileDownloadedBlock()
                    {
                        public void invoke(String localFilePath)
                        {
                            MapFileDataStore.getInstance().addFileToStorage(file, file, MapDataSourceInfo.this.getVersion(), localFilePath);

                            // Each download re-checks both files, so queued handlers run only once
                            // the second of the two files has been stored.
                            if (!CPStringUtility.isNullOrEmpty(MapFileDataStore.getMapInfoDbf(MapDataSourceInfo.this)) && !CPStringUtility.isNullOrEmpty(MapFileDataStore.getMapInfoShp(MapDataSourceInfo.this)))
                            {
                                MapDataSourceInfo.this.onLocalFilesAvailable();
                            }
                        }
                    })
                    .setErrorHandler(new CloudErrorBlock()
                    {
                        // On a failed download nothing runs. Queued handlers stay queued until a
                        // later call finds both files.
                        public void invoke(CloudError error)
                        {
                        }
                    });
                createRequest.buildAndExecute();
            }

            if (!hasShapeFile)
            {
                final String file1 = this.getFileName() + ".shp";
                String requestURL = urlBase + "/" + file1;

                HttpRequestBuilder createRequest1 = HttpRequestBuilder.create()
                    .setURL(requestURL)
                    .setHttpMethod(SessionHTTPMethod.GET)
                    .setFileDownloadedHandler(new FileDownloadedBlock()
                    {
                        public void invoke(String localFilePath1)
                        {
                            MapFileDataStore.getInstance().addFileToStorage(file1, file1, MapDataSourceInfo.this.getVersion(), localFilePath1);

                            if (!CPStringUtility.isNullOrEmpty(MapFileDataStore.getMapInfoDbf(MapDataSourceInfo.this)) && !CPStringUtility.isNullOrEmpty(MapFileDataStore.getMapInfoShp(MapDataSourceInfo.this)))
                            {
								MapDataSourceInfo.this.onLocalFilesAvailable();
                            }
                        }
                    })
                    .setErrorHandler(new CloudErrorBlock()
                    {
                        public void invoke(CloudError error)
                        {
                        }
                    });

                createRequest1.buildAndExecute();
            }
        }

    }

    private void onLocalFilesAvailable()
    {
        if (this._whenLocalFileAvailableQueue != null)
        {
			// This loop runs exactly once and holds the queue's lock while draining it.
			for (ArrayList list = this._whenLocalFileAvailableQueue; list != null; list = null) synchronized (list)
			{
				while (this._whenLocalFileAvailableQueue.size() > 0)
				{
					ExecutionBlock handler = (ExecutionBlock)(this._whenLocalFileAvailableQueue.get(0));
					// Each handler is removed before it is invoked. A handler that re-enters
					// whenLocalFileAvailable therefore cannot be run twice, and handlers run in
					// the order they were added.
					this._whenLocalFileAvailableQueue.remove(0);
					handler.invoke();
				}
			}
        }
    }
}
