/*
 * Builds the display data for one data-source row: title, subtitle, icons, overflow icon and
 * resource source, all read from the provider. The title comes from the provider or from a
 * subsite, and is replaced by a DisplayName property for existing providers whose source supports
 * subsites. Icons come from provider metadata and are then replaced for assets and SharePoint
 * items, so the last setter wins. Existing providers get the overflow icon whenever it is
 * requested; other providers get it only when they are not the login provider.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class RPSelectDatasourceCellData extends RPDatasourceCellDataBase
{

    /**
     * Private setter, so the subsite is fixed by the constructor.
     */
    private String setSubsiteId (String value)
    {
        _subsiteId=value;
        return value;
    }

    public String getSubsiteId ()
    {
        return _subsiteId;
    }
    private String _subsiteId;


    public ProviderBase setProvider (ProviderBase value)
    {
        _provider=value;
        return value;
    }

    public ProviderBase getProvider ()
    {
        return _provider;
    }
    private ProviderBase _provider;


    public String setGroupName (String value)
    {
        _groupName=value;
        return value;
    }

    public String getGroupName ()
    {
        return _groupName;
    }
    private String _groupName;

    /**
     * Existing providers use their display subtitle; any other provider uses getSubTitle.
     * getProvider must not be null.
     */
    private String getSubtitleFromProvider()
    {
        return (getProvider() instanceof RPExistingProvider)?((RPExistingProvider)getProvider()).getDisplaySubtitle():getProvider().getSubTitle();
    }

    /**
     * iconKey is used only for providers that are not RPExistingProvider. tag becomes the group
     * name, and a non-null subSiteId makes the row show that subsite.
     */
    public RPSelectDatasourceCellData(ProviderBase prov, String iconKey, String tag, boolean showOverflow, String subSiteId)
    {
        this.setProvider(prov);
        this.setGroupName(tag);
        this.setSubsiteId(subSiteId);
        if (this.getSubsiteId() == null)
        {
            setTitleText(this.getProvider().getName());
            setSubTitleText(this.getSubtitleFromProvider());
        } else
        {
            // The subsite lookup must find a match; its title and resource become the title and
            // subtitle.
            SharePointSubsite siteToTest = this.getProvider().getSubsiteById(this.getSubsiteId());

            setTitleText(siteToTest.getTitle());
            setSubTitleText(siteToTest.getResource());
        }


        // This block runs after the subsite branch and can override it. A DisplayName property
        // replaces the title only when present, while the subtitle is always recomputed from the
        // provider.
        if((getProvider() instanceof RPExistingProvider) &&
                ((RPExistingProvider)getProvider()).getDataSource() != null &&
                DatasourceUIMetadata.getInstance().supportsSubsites((((RPExistingProvider)getProvider()).getDataSource()).getProvider())
                )
        {
            if (((RPExistingProvider)getProvider()).getDataSource().getProperties().containsKey("DisplayName"))
            {
                setTitleText((String)((RPExistingProvider)getProvider()).getDataSource().getProperties().getObjectValue("DisplayName"));
            }
            setSubTitleText(this.getSubtitleFromProvider());

        }



        setCanHighlight(true);
        // The metadata icon is set first, so the asset and SharePoint branches below replace it.
        if (prov instanceof RPExistingProvider)
        {
            RPExistingProvider eProv = (RPExistingProvider)prov ;
            if ((eProv).getDataSource() != null)
            {
                DatasourceUIMetadata mdata= DatasourceUIMetadata.getInstance().getMetadataForProvider(eProv.getDataSource().getProvider());
                if (mdata != null)
                {
                    setIcon(mdata.getIcon());
                    setDarkIcon(mdata.getDarkIcon());
                }
            }

            if(eProv.getDataSourceItem() != null && eProv.getDataSourceItem().getProperties() != null)
            {
                // A row counts as an asset only when the flag is present and true. Its icon then
                // comes from the file type property, and the dark variant is cleared.
                if(eProv.getDataSourceItem().getProperties().containsKey(EngineConstants.isAssetPropertyName)
                        && eProv.getDataSourceItem().getProperties().getBoolValue(EngineConstants.isAssetPropertyName))
                {
                    setIcon(CloudFileUtility.resolveIconForType((String)eProv.getDataSourceItem().getProperties().getObjectValue(EngineConstants.fileTypePropertyName)));
                    setDarkIcon(null);
                }
                else


                {
                    // Only for SharePoint items that carry an item type. The list type gets a
                    // library or list icon chosen by the library flag, every other type gets the
                    // folder icon, and the provider's metadata icons move to the subtitle.
                    if(eProv.getDataSource().getProvider().equals(ProviderKeys.sharepointProviderKey) && eProv.getDataSourceItem().getProperties().containsKey(EngineConstants.itemTypePropertyName))
                    {
                        if(((String)eProv.getDataSourceItem().getProperties().getObjectValue(EngineConstants.itemTypePropertyName)).equals(EngineConstants.sharepointListItemType))
                        {
                            if(eProv.getDataSourceItem().getProperties().getBoolValue(EngineConstants.isLibraryPropertyName))
                                setIcon(EMContentIcons.icons().getSharepointLibraryGenericIcon());
                            else
                                setIcon(EMContentIcons.icons().getSharepointListGenericIcon());
                            setDarkIcon(null);
                        }
                        else
                        {
                            setIcon(EMContentIcons.icons().getFolderIcon());
                            setDarkIcon(null);
                        }

                        DatasourceUIMetadata m = DatasourceUIMetadata.getInstance().getMetadataForProvider(eProv.getDataSource().getProvider());
                        if (m != null)
                        {
                            setSubTitleIcon(m.getIcon());

                            setSubTitleDarkIcon(m.getDarkIcon());
                        }
                    }
                }
            }



            // The resource source provider is recorded only when the provider has a resource
            // source.
            if (eProv.getResourceSource() != null)
            {
                setResourceSource(eProv.getResourceSource().getProvider());
            }
            if (showOverflow)
            {
                setOverflowIcon(EMIcons.icons().getOverflowIcon());
            }
        }
        else
        {
            // Providers that are not RPExistingProvider get the overflow icon only when it is
            // requested and they are not the user file's login provider.
            if (!EMUserFileManager.getUserFile().isLoginProvider(prov) && showOverflow)
            {


                setOverflowIcon(EMIcons.icons().getOverflowIcon());
            }
            if (iconKey != null)
            {

                DatasourceUIMetadata mdata= DatasourceUIMetadata.getInstance().getMetadataForProvider(iconKey);
                if (mdata != null)
                {
                    this.setIcon(mdata.getIcon());
                    this.setDarkIcon(mdata.getDarkIcon());
                }
            }
        }
    }



    /**
     * Shortcut with no icon key and no subsite, so the title and subtitle come from the provider.
     */
    public RPSelectDatasourceCellData(ProviderBase prov, String tag, boolean showOverflow)
    {
        this(prov, null, tag, showOverflow, null);


    }
}
