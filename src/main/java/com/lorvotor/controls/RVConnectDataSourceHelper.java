/*
 * Starts connecting a data source for a provider key. Nine cloud keys go through
 * addOrSelectCloudProvider, which either lists the team's existing providers of that type in a
 * popup with an add entry, or goes straight to OAuth sign-in. Other keys go directly to
 * resolveNewProvider with no cell or data source. A selected or newly signed-in provider is turned
 * into a catalog data source by showForProvider and then shown through resolveNewProvider, which
 * asks the provider's UI metadata for a view and shows it. _browserSignInHelper holds the sign-in
 * helper between initOauthSignIn and its success or cancel callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;

/** 
 * Manages connecting to a new datasource.If the provider requires OAuth. it will also initiate that process.
 */
public class RVConnectDataSourceHelper
{
    String _contextId;
    
    String getContextId()
    {
        return _contextId;
    }
    
    /**
     * Set while OAuth sign-in is in progress; signInSuccess and signInCancelled clear it.
     */
    RVOAuthSignInHelper _browserSignInHelper;
    
    public RVConnectDataSourceHelper(String contextId)
    {
        this._contextId = contextId;
    }
    
    private boolean isCloudBasedProvider(String providerKey)
    {
        return (ProviderKeys.facebookProviderKey.equals(providerKey) ||
                ProviderKeys.facebookOrganicProviderKey.equals(providerKey) ||
                ProviderKeys.instagramProviderKey.equals(providerKey) ||
                ProviderKeys.linkedInProviderKey.equals(providerKey) ||
                ProviderKeys.quickBooksProviderKey.equals(providerKey) ||
                ProviderKeys.hubSpotProviderKey.equals(providerKey) ||
                ProviderKeys.salesforceProviderKey.equals(providerKey) ||
                ProviderKeys.googleSearchProviderKey.equals(providerKey) ||
                ProviderKeys.linkedInOrganicProviderKey.equals(providerKey));
    }
    
    public boolean show(String providerKey, 
            String wsid,
            String repoId,
            CPViewBase view, 
            ExecutionBlock showingPopupCallback, 
            ObjectBlock successBlock)
    {
        // The cloud path always returns true, because it only opens a popup or starts sign-in.
        // Otherwise the result is whether a view was shown and returned a non-null result.
        if (isCloudBasedProvider(providerKey))
        {
            addOrSelectCloudProvider(providerKey, wsid, repoId, view, showingPopupCallback, successBlock);
            return true;
        }
        else
        {
            String res = showForProviderKey(providerKey, wsid, repoId, showingPopupCallback, successBlock);
            return res != null;
        }
    }
    
    private String showForProviderKey(String providerKey,
            String wsid,
            String repoId,
            ExecutionBlock showingPopupCallback,
            ObjectBlock successBlock)
    {
        // No cell or data source is passed here, so if the metadata supplies no view there is no
        // fallback view. The result is then null, and show returns false.
        String result = this.resolveNewProvider(null, null, providerKey, wsid, repoId, showingPopupCallback, successBlock);
        return result;
    }
    
    private String showForProvider(ProviderBase provider,
            String wsid,
            String repoId,
            ExecutionBlock showingPopupCallback,
            ObjectBlock successBlock)
    {
        // Builds a data source from the chosen provider, converts it to a catalog data source and
        // wraps that in a cell. This gives resolveNewProvider a cell and a data source, so it can
        // fall back to the basic settings view. The provider key is taken from the data source.
        BaseDataSource ds = RPDatasourceHelper.createDataSourceForProvider(this.getContextId(), provider, null);
        
        RevealDataCatalogDataSource catDataSource = 
            RVDataCatalogHelper.convertToCatalogDataSource(this.getContextId(), ds, null, null, null, null);
        
        RVCatalogDatasourceCellData catalogDataSourceCell = new RVCatalogDatasourceCellData(catDataSource);
        
        String result = this.resolveNewProvider(catalogDataSourceCell, catDataSource, ds.getProvider(), wsid, repoId, showingPopupCallback, successBlock);
        return result;
    }
    
    
    public String resolveNewProvider(RVCatalogDatasourceCellData cell, 
            RevealDataCatalogDataSource ds, 
            String providerKey,
            String wsid,
            String repoId,
            ExecutionBlock showingPopupCallback,
            ObjectBlock successBlock)
    {
        String result = null;
        // The provider's UI metadata may return a view. When it returns null and a catalog data
        // source is present, the basic settings view is used instead.
        Object view = DatasourceUIMetadataRegistry.instance(this.getContextId()).getMetadataForProvider(providerKey).
                catalogDataSourceViewController(cell, wsid, repoId, false, successBlock);
        
        if(view == null && ds != null){
            view = new RVDataSourceBasicSettingsView(getContextId(), ds, wsid, repoId, false, null, successBlock);
        }

        if(view != null){
            // showingPopupCallback runs only when a view will be shown, immediately before it is
            // shown.
            if (showingPopupCallback != null)
            {
                showingPopupCallback.invoke();
            }
            
            // Views implementing IDataSourceNavigationItem are shown as navigation items. Any
            // other view is cast to RVPopupContentView, and the result of its show call becomes
            // the return value.
            if (view instanceof IDataSourceNavigationItem)
            {
                
                result = ((IDataSourceNavigationItem)view).showNavigationItem();
            }
            else
            {
                result = ((RVPopupContentView)view).show(null);
            }
        }
        
        // Stays null when no view was produced.
        return result;
    }
    
    private ArrayList getExistingProvidersFromTeam(String providerKey)
    {
        ArrayList providerList = new ArrayList();
        EMUserFile uf = EMUserFileManager.getUserFile(getContextId());
        // Providers in the user file are matched on the cloud provider type for this key, not on
        // the key string itself. With no user file or no provider list, the result is an empty
        // list.
        CloudProviderType existingProviderType = RPDatasourceHelper.getCloudProviderType(this.getContextId(), providerKey, null);
        if (uf != null)
        {
            ArrayList providers = uf.getProviders();
	        if (providers != null)
	        {
                for (int i = 0; i < providers.size(); i++)
                {
                    ProviderBase provider = (ProviderBase)providers.get(i);
                    if (provider.getProvider() == existingProviderType)
	                {
                        providerList.add(provider);
	                }
                }
            }
        }
        return providerList;
    }
    
    /**
     * Holds the arguments for the anonymous item handlers. popupId is filled in only after the
     * list is shown, and the handlers read it when an item is clicked.
     */
    class AddOrSelectCloudProviderCaptures
    {
        public String provider;
        public String wsid;
        public String repoId;
        public ExecutionBlock showingPopupCallback;
        public ObjectBlock successBlock;
        public String popupId;
    }
    
    private void addOrSelectCloudProvider(String providerKey, 
            String wsid,
            String repoId,
            CPViewBase view, 
            ExecutionBlock showingPopupCallback, 
            ObjectBlock successBlock)
    {
        final AddOrSelectCloudProviderCaptures captures = new AddOrSelectCloudProviderCaptures();
        captures.provider = providerKey;
        captures.wsid = wsid;
        captures.repoId = repoId;
        captures.showingPopupCallback = showingPopupCallback;
        captures.successBlock = successBlock;
        
        ArrayList existingProviders = getExistingProvidersFromTeam(captures.provider);
        //If the team has providers defined for this datasource type, select from them
        if (existingProviders != null && existingProviders.size() > 0)
        {
            ArrayList items = new ArrayList();

            DatasourceUIMetadata metadata = DatasourceUIMetadataRegistry.instance(getContextId()).getMetadataForProvider(captures.provider);

            for (int i = 0; i < existingProviders.size(); i++)
            {
                ProviderBase existingProvider = (ProviderBase)existingProviders.get(i);
                CPPopupListItem item = new CPPopupListItem(
                        this.getContextId(), 
                        metadata.getAdjustedIcon(),
                        existingProvider.getName(),
                        existingProvider,
                        new CancellableObjectBlock()
                {
                    public boolean invoke(Object value) 
                    {
                        ProviderBase selectedProvider = (ProviderBase)value;
                        // The popup id is assigned once showList returns, so by the time an item
                        // is picked the list can be closed before the chosen provider is shown.
                        if (captures.popupId != null)
                        {
                            CPPopupManager.manager(RVConnectDataSourceHelper.this.getContextId()).closePopup(captures.popupId, false);
                        }
                        RVConnectDataSourceHelper.this.showForProvider(selectedProvider, captures.wsid, captures.repoId, captures.showingPopupCallback, captures.successBlock);
                        return true;
                    }
                });
                
                item.description = existingProvider.getSubTitle();
                items.add(item);
            }
            //create the option to add another datasource
            CPPopupListItem newDataSource = new CPPopupListItem(
                    this.getContextId(), 
                    UIPathIcons.icons().getPlusIcon(),
                    ThemeManager.theme(this.getContextId()).getAccentColorTextOnly().getColor(),
                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), 
                    null,
                    new CancellableObjectBlock()
            {
                public boolean invoke(Object value) 
                {
                    // The add entry starts a fresh OAuth sign-in for the same provider key.
                    RVConnectDataSourceHelper.this.initOauthSignIn(captures.provider, captures.wsid, captures.repoId, captures.showingPopupCallback, captures.successBlock);
                    return true;
                }
            });
            
            items.add(newDataSource);
            // Example: two existing providers give a list of three items, the two providers with
            // their subtitles as descriptions followed by the add entry.
            captures.popupId = CPPopupManager.showList(view, items, CPPopupPosition.AUTO, null);
            
        }
        else
        {
            // With no existing providers of this type, sign-in starts directly.
            this.initOauthSignIn(captures.provider, captures.wsid, captures.repoId, captures.showingPopupCallback, captures.successBlock);
        }
    }
    
    private void initOauthSignIn(String providerKey, 
            String wsid,
            String repoId,
            ExecutionBlock showingPopupCallback, 
            ObjectBlock successBlock)
    {
        final InitOauthSignInCaptures captures = new InitOauthSignInCaptures();
        captures.wsid = wsid;
        captures.repoId = repoId;
        captures.showingPopupCallback = showingPopupCallback;
        captures.successBlock = successBlock;
        
        // Stored in _browserSignInHelper until one of the callbacks below clears it. The success
        // value is cast to ProviderBase and passed on with the captured arguments; the cancel
        // block only clears the field.
        this._browserSignInHelper = RVOAuthSignInHelper.signIn(EMUtility.rootView(this.getContextId()), 
                "", 
                RPDatasourceHelper.getCloudProviderType(this.getContextId(), providerKey, null),
                new ObjectBlock()
        {
            public void invoke(Object value)
            {
                RVConnectDataSourceHelper.this.signInSuccess((ProviderBase)value, captures.wsid, captures.repoId, captures.showingPopupCallback, captures.successBlock);
            }
        }, 
        new ExecutionBlock()
        {
            @Override
            public void invoke() 
            {
                RVConnectDataSourceHelper.this.signInCancelled();
            }
        }, false);
    }
    
    /**
     * Holds the arguments passed through to signInSuccess.
     */
    class InitOauthSignInCaptures
    {
        public String wsid;
        public String repoId;
        public ExecutionBlock showingPopupCallback;
        public ObjectBlock successBlock;
    }
    
    private void signInSuccess(ProviderBase provider, String wsid, String repoId, ExecutionBlock showingPopupCallback, ObjectBlock successBlock)
    {
        // Clears the sign-in helper, then continues along the same path as picking an existing
        // provider from the list.
        this._browserSignInHelper = null;
        this.showForProvider(provider, wsid, repoId, showingPopupCallback, successBlock);
    }
    
    private void signInCancelled()
    {
        this._browserSignInHelper = null;
    }
}
