/*
 * Holds the persisted view state for the data-source provider. It registers the list view type and
 * the fields used as columns and group-by keys, and derives a storage key from my-analytics mode
 * and the restricted view name so each combination is stored apart. Both values are written into
 * the state when it is created and read back when it is restored from JSON. Which fields are
 * registered depends on the view info's samples-view and group-by flags.
 */
package com.lorvotor.controls;

public class RevealDataCatalogDataSourceProviderUserState extends EMLinkedDocumentProviderUserState
{
	/**
	 * Three keys reuse item property keys, which lets resolvePropertyValueForDocument match them.
	 * Last modified and access are plain strings, and none of the keys is final.
	 */
	public static String KEY_PROVIDER = RevealDataCatalogItem.providerKey;
    public static String KEY_LAST_MODIFIED = "lastModified";
    public static String KEY_ACCESS = "access";
    public static String KEY_PROVIDER_GROUP = RevealDataCatalogItem.providerGroupKey;
    public static String KEY_CERTIFICATION = RevealDataCatalogItem.certificationKey;

	public RevealDataCatalogDataSourceProviderUserState(boolean myAnalyticsMode, String restrictedViewName)
    {
        _myAnalytics = myAnalyticsMode;
        _restrictedView = restrictedViewName;

        // The analytics mode and restricted view are persisted with the user state
        setValueForKey("myAnalytics", myAnalyticsMode);
        setValueForKey("restrictedView", restrictedViewName);
    }

    public RevealDataCatalogDataSourceProviderUserState(CPJSONObject data)
    {
        super(data);

	    // These key names must match the ones written by the other constructor, or restored state
	    // loses both values.
	    _myAnalytics = this.resolveBoolForKey("myAnalytics");
	    _restrictedView = this.resolveStringForKey("restrictedView");
    }

    @Override
    public String getUserStateKey()
    {
	    // With my-analytics on and a restricted view named v, the key is datasourcesviewus_mya_v.
	    // With my-analytics on and no view it is datasourcesviewus_mya, and with my-analytics off
	    // it is datasourcesviewus even if a view is set.
	    String myAnalyticsModeStr = ((_myAnalytics) ? "_mya" : "");
	    if (_myAnalytics && _restrictedView != null)
	    {
	        myAnalyticsModeStr = "_mya" + "_" + _restrictedView;
	    }

	    return "datasourcesviewus" + myAnalyticsModeStr;
    }

    @Override
    protected void registerSupportedViewTypes()
    {
        // The anonymous block needs the outer instance. The view type is created when the block is
        // invoked, reading group-by support from the view info at that moment.
        final RevealDataCatalogDataSourceProviderUserState that = this;
        //// Begin list view
        registerViewType("tvcs", VIEWTYPE_LIST, new ObjectExecutionBlock()
        {
        	@Override
        	public Object invoke()
        	{
        		RevealDataCatalogDataSourceProviderViewInfo vInfo = (RevealDataCatalogDataSourceProviderViewInfo) that.getViewInfo();
        		return new RevealDataCatalogDataSourceProviderTableViewType(that.getDocId(), that.getDocType(), vInfo.getSupportsGroupBy());
        	}
        });
        //// End list view
    }

    @Override
    protected void registerSupportedFields()
    {
        RevealDataCatalogDataSourceProviderViewInfo vInfo = (RevealDataCatalogDataSourceProviderViewInfo) getViewInfo();
        // Group-by support decides whether provider and category can group. The none field can
        // always group, and title never can.
        boolean supportsGroupBy = vInfo.getSupportsGroupBy();
        registerField(KEY_PROVIDER, RevealDataCatalogItem.providerKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.provider), EMGoogleAnalyticsConstants.labelFieldProvider, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, supportsGroupBy);
        registerField(KEY_PROVIDER_GROUP, RevealDataCatalogItem.providerGroupKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.category), EMGoogleAnalyticsConstants.labelFieldProviderGroup, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, supportsGroupBy);
        // Certification is registered only outside the samples view and only when the feature is
        // available. Its column is fixed at 100 density-scaled units.
        if (!vInfo.getSamplesView() && RVCertificationHelper.isCertificationFeatureAvailable())
        {
            registerField(KEY_CERTIFICATION, RevealDataCatalogItem.certificationKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.certified), EMGoogleAnalyticsConstants.labelFieldCertification, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, supportsGroupBy, false, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(100)),
            new CreateNewCellWithGuideBlock()
            {
                @Override
                public CPGridViewCellBase invoke(String itemStyle, String identifier)
                {
                    return new RevealDataCatalogProviderTableCertificationCell(itemStyle, identifier);
                }
            });
        }
        // The none field has an empty property key.
        registerField(KEY_NONE, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.none), EMGoogleAnalyticsConstants.labelFieldNone, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, true);
        // Title is the only field here that passes true for the seventh argument alongside last
        // modified outside samples view, and it takes its width from titleColumnWidth.
        registerField(KEY_TITLE, EMLinkedDocument.defaultNameKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.title), EMGoogleAnalyticsConstants.labelFieldTitle, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, false, true, null, titleColumnWidth(),
        new CreateNewCellWithGuideBlock()
        {
            @Override
            public CPGridViewCellBase invoke(String itemStyle, String identifier)
            {
                return new RevealDataCatalogProviderTableTitleCell(itemStyle, identifier);
            }
        });

        // In the samples view, last modified has an empty property key, no display name and no
        // analytics label, and the access field is not registered. Outside it, last modified is
        // fixed at 135 units and access at 130.
        if (vInfo.getSamplesView())
        {
            registerField(KEY_LAST_MODIFIED, "", "", "", EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, false, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)),
                    new CreateNewCellWithGuideBlock()
                    {
                        @Override
                        public CPGridViewCellBase invoke(String itemStyle, String identifier)
                        {
                            return new RevealDataCatalogProviderTableLastModifiedCell(itemStyle, identifier);
                        }
                    });
        }
        else
        {
            registerField(KEY_LAST_MODIFIED, RevealDataCatalogItem.lastModifiedDateKey, NativeEMLocalizeUtil.localize(EMLocalizationKeys.lastModified), EMGoogleAnalyticsConstants.labelFieldLastModified, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_LONG, false, true, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(135)),
                    new CreateNewCellWithGuideBlock()
                    {
                        @Override
                        public CPGridViewCellBase invoke(String itemStyle, String identifier)
                        {
                            return new RevealDataCatalogProviderTableLastModifiedCell(itemStyle, identifier);
                        }
                    });

            registerField(KEY_ACCESS, "", NativeEMLocalizeUtil.localize(EMLocalizationKeys.access), EMGoogleAnalyticsConstants.labelFieldAccess, EMSearchGroupingInfo.GROUPBY_PROPERTY_TYPE_STRING, false, false, null, CPColumnWidth.createWithFixedWidth(NativeUIUtility.utility().densify(130)),
                    new CreateNewCellWithGuideBlock()
                    {
                        @Override
                        public CPGridViewCellBase invoke(String itemStyle, String identifier)
                        {
                            return new RevealDataCatalogProviderTableAccessCell(itemStyle, identifier);
                        }
                    });
        }
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data)
    {
        // Restores from JSON, so the mode and view name come from the stored keys.
        return new RevealDataCatalogDataSourceProviderUserState(data);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String key)
    {
        // An id-based copy carries the same my-analytics mode and restricted view, so it gets the
        // same storage key.
        RevealDataCatalogDataSourceProviderUserState retVal = new RevealDataCatalogDataSourceProviderUserState(_myAnalytics, _restrictedView);
        retVal.setIdentifier(key);
        return retVal;
    }

    private boolean _myAnalytics;
    private String _restrictedView;
}
