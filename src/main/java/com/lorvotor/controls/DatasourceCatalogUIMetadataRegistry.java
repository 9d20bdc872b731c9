/*
 * Builds the catalog flavour of the data source UI registry for one context: every factory
 * override below returns a catalog-specific provider UI bound to this registry's context id. The
 * constructor registers four extra providers beyond the base class. Three are built as full
 * DatasourceUIMetadata objects. Databricks goes through a private helper that derives the key from
 * the model and fixes the boolean flags. Each factory creates a new UI object per call and keeps
 * no state apart from the context id held by the base class.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ConfigurableProviderModel;
import com.lorvotor.reportplus.datalayer.api.IProviderModel;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

public class DatasourceCatalogUIMetadataRegistry extends DatasourceUIMetadataRegistry {

    public DatasourceCatalogUIMetadataRegistry(String contextId){
        super(contextId);

        // LinkedIn and Facebook organic both go in the analytics group with all three middle flags
        // and the trailing flag false. Their UIs come from the private CData helpers below, not
        // from a base-class hook.
        registerProvider(new DatasourceUIMetadata(getContextId(), DatasourceGroup.analytics, ProviderKeys.linkedInOrganicProviderKey, null, EMLocalizationKeys.linkedInOrganicDescription, EMDataSourceIcons.icons().getLinkedInOrganicIcon(), EMDataSourceIcons.icons().getLinkedInOrganicAdornerIcon(), false, false, false, new LinkedInOrganicProviderModel(), createLinkedInOrganicUI(), false));
        registerProvider(new DatasourceUIMetadata(getContextId(), DatasourceGroup.analytics, ProviderKeys.facebookOrganicProviderKey, null, EMLocalizationKeys.facebookOrganicDescription, EMDataSourceIcons.icons().getFacebookOrganicIcon(), EMDataSourceIcons.icons().getFacebookOrganicAdornerIcon(), false, false, false, new FacebookOrganicProviderModel(), createFacebookOrganicUI(), false));
        // Unlike the others, Slingshot uses a literal description, the same icon twice, and true
        // for the first and trailing flags. createSlingshotUI is resolved through this class's
        // override, so it gets a SlingshotCatalogUI.
        registerProvider(new DatasourceUIMetadata(getContextId(), DatasourceGroup.other, ProviderKeys.slingshotProviderKey, null, "Testing Slingshot Datasource", EMIcons.icons().getSlingshotLogoColorIcon(), EMIcons.icons().getSlingshotLogoColorIcon(), true, false, false, new SlingshotProviderModel(), createSlingshotUI(), true));
        // Databricks uses a ConfigurableProviderModel keyed by the Databricks provider key. Going
        // through the helper means it is registered with the three middle flags true.
        registerProvider(DatasourceGroup.datastores, new ConfigurableProviderModel(ProviderKeys.databricksProviderKey), new DatabricksCatalogUI(getContextId()), EMLocalizationKeys.databricksDescription, EMDataSourceIcons.icons().getDatabricksIcon(), EMDataSourceIcons.icons().getDatabricksAdornerIcon());
    }

    /**
     * The provider key is read from the model, so the key and the model cannot disagree. For
     * example, the Databricks call above gives providerKey = ProviderKeys.databricksProviderKey.
     * The fourth argument is always null and the trailing flag false.
     */
    private void registerProvider(String group, IProviderModel model, IProviderUI providerUI, String description, PathIcon icon, PathIcon adornerIcon){
        String providerKey = model.getProviderKey();
        DatasourceUIMetadata datasourceMetadata = new DatasourceUIMetadata(getContextId(), group, providerKey, null,
                description, icon, adornerIcon, true, true, true, model, providerUI, false);
        registerProvider(datasourceMetadata);
    }

    /**
     * Overrides the base factory hook so the Azure AS provider gets its catalog UI. The overrides
     * that follow do the same for the other providers.
     */
    @Override
    protected IProviderUI createAzureASUI() {
        return new AzureASCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createExcelUI(){
        return new ExcelCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createJsonUI(){
        return new JsonCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createCsvUI(){
        return new CsvCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createAthenaUI(){
        return new AthenaCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createRedshiftUI(){
        return new RedshiftCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createAzureSynapseUI(){
        return new AzureSynapseCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createDynamicsCRMUI(){
        return new DynamicsCRMCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createBigQueryUI(){
        return new BigQueryCatalogUI(getContextId());
    }


    @Override
    protected IProviderUI createGoogleAdsUI() {
        return new GoogleAdsCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createGoogleAnalytics4UI() {
        return new GoogleAnalytics4CatalogUI(getContextId());
    }

    /**
     * Facebook organic reuses the generic CData catalog UI, told which configuration property to
     * use by the model's CFG_PROPERTY_NAME and which help entry by its RVHelpConstants value.
     */
    private IProviderUI createFacebookOrganicUI() {
        return  new CDataGenericCatalogUI(getContextId(),
                FacebookOrganicProviderModel.CFG_PROPERTY_NAME,
                RVHelpConstants.facebookOrganic);
    }

    /**
     * Same generic CData UI as Facebook organic, parameterised with the LinkedIn organic property
     * name and help constant.
     */
    private IProviderUI createLinkedInOrganicUI() {
        return  new CDataGenericCatalogUI(getContextId(),
                LinkedInOrganicProviderModel.CFG_PROPERTY_NAME,
                RVHelpConstants.linkedInOrganic);
    }

    @Override
    protected IProviderUI createGoogleSearchUI(){
        return new GoogleSearchCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createHubSpotUI(){
        return new HubSpotCatalogUI(getContextId());
    }


    @Override
    protected IProviderUI createInstagramUI() {
        return new InstagramCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createMarketoUI(){
        return new MarketoCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createODataUI(){
        return new ODataCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createQuickBooksUI(){
        return new QuickBooksCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createQuickBooksDesktopUI(){
        return new QuickBooksDesktopCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createSalesForceMarketingCloudUI(){
        return new SalesForceMarketingCloudCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createSalesForceUI(){
        return new SalesForceCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createSharepointUI(){
        return new SharepointCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createSSRSUI(){
        return new SSRSCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createSSASUI(){
        return new SSASCatalogUI(getContextId());
    }
    
    @Override
    protected IProviderUI createAzureSqlUI(){
        return new AzureSqlCatalogUI(getContextId());
    }


    @Override
    protected IProviderUI createFacebookUI(){
        return new FacebookCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createLinkedInUI() {
        return new LinkedInCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createMsSqlUI() {
        return new MsSqlCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createMySqlUI() {
        return new MySqlCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createOracleUI() {
        return new OracleCatalogUI(getContextId());
    }
    @Override
    protected IProviderUI createPostgresUI() {
        return new PostgresCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createRestUI() {
        return new RestCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createSlingshotAnalyticsUI() {
        return new SlingshotAnalyticsCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createSlingshotUI() {
        // Also reached from the constructor's Slingshot registration, so changing it changes that
        // entry too.
        return new SlingshotCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createSnowflakeUI(){return new SnowflakeCatalogUI(getContextId());}

    @Override
    protected IProviderUI createSybaseUI() {
        return new SybaseCatalogUI(getContextId());
    }

    @Override
    protected IProviderUI createWebResourceUI(){
        return new WebResourceCatalogUI(getContextId());
    }
}
