/*
 * Connects the shared RVUtility layer to application services for one context id. Most overrides
 * look up a per-context manager through getContextId() and delegate to it: the user file, the data
 * catalog, the file manager, team user state, feature flags or app info. Several methods build
 * overflow and help menus as lists of CPPopupListItem. Their callbacks read inputs kept in small
 * holder objects and run only when the item is tapped. The credential and OAuth paths chain
 * asynchronous callbacks: a login controller reports provider info, completeOAuthLogin saves the
 * user file and reports account metadata, and the credentials model then finishes or imports data
 * sources into storage.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettingsBase;
import com.lorvotor.reportplus.datalayer.api.DataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.HashMap;
import com.lorvotor.mobile.controls.Func__3;
import com.lorvotor.reportplus.datalayer.providers.ssas.AzureAnalysisServicesProviderModel;

/**
 * One instance serves one context id, which the base class keeps and getContextId() returns.
 * Almost every method here resolves its collaborators from that id at call time instead of caching
 * them.
 */
public class AppRVUtility extends RVUtility implements IEMAppUtility, IContextualUserManager {

    /**
     * A single logger shared by every instance; in this class only the upsert-provider error
     * callback writes to it.
     */
    private static ILogger _logger = LoggerFactory.getInstance().getLogger("AppRVUtility");

    public AppRVUtility(String contextId) {
        super(contextId);

        // Every construction re-applies the production flag from EMUtility, through a static call
        // on RVUtility rather than on this instance.
        RVUtility.setProduction(EMUtility.isProduction());
    }

    public static AppRVUtility appUtility(String ctx)
    {
        // Returns the utility registered for the context, cast to this subclass. If the stored
        // utility is not an AppRVUtility, the cast throws ClassCastException.
        return (AppRVUtility)RVUtility.utility(ctx);
    }

    @Override
    public void onSignOut()
    {
        // Sign-out goes to the app-level RPAppUtility singleton, and this context id is not passed
        // along.
        RPAppUtility.utility().onSignOut();
    }

    /**
     * Created lazily by getAppManager and then reused for the life of this utility.
     */
    RPApp _rpApp;

    public IRPApp getAppManager(String contextId)
    {
        // The contextId argument plays no part in the lookup, so every call returns the same RPApp
        // whatever id is passed.
        if (_rpApp == null) {
            _rpApp = new RPApp();
        }
        return _rpApp;
    }

    @Override
    public ICatalogItemMetadata resolveCatalogItemMetadata(String catalogItemId)
    {
        // The resolved document is cast to ICatalogItemMetadata. A null result passes through as
        // null, but a document of another type throws ClassCastException here.
        LinkedDocument object = RevealDataCatalogItemManager.manager(getContextId()).resolveDocumentById(catalogItemId);
        return (ICatalogItemMetadata)object;
    }

    @Override
    public void resolveCatalogItemMetadataAndRun(String catalogItemId, ObjectBlock then)
    {
        // Asynchronous counterpart of resolveCatalogItemMetadata: the manager resolves the item
        // and hands it to the then block instead of returning it.
        RevealDataCatalogItemManager.manager(getContextId()).resolveMetadataItemAndRun(catalogItemId, then);
    }

    @Override
    public void getDataCatalogDataSourceData(BaseDataSourceItem dataSource, IDashboardDocument ownerDashboard, ObjectBlock completed) {
        // The owner dashboard must be a DashboardDocument, because the cast fails for any other
        // IDashboardDocument implementation.
        RVCatalogExplorer.getDataCatalogDataSourceData(dataSource, (DashboardDocument)ownerDashboard, completed);
    }

    @Override
    public RVDataSourceExplorer createDataSourceExplorer(IDataClientFactory dataClientFactory, CPViewBase rootView, IDashboardDocument ownerDashboard, DataSourceSelectorMode mode, ObjectBlock completed, Func__3<AssetType, Object, AssetResult> shareAsset) {
        // The explorer is bound to this utility's context id, and the owner dashboard is cast to
        // DashboardDocument as in getDataCatalogDataSourceData.
        return new RVCatalogExplorer(dataClientFactory, getContextId(), rootView, (DashboardDocument)ownerDashboard, mode, completed);
    }

    @Override
    public FormattingDefaultSettingsBase resolveUserFormattingSettings() {
        // Formatting defaults come from the per-context user dashboard settings instance, so each
        // context keeps its own defaults.
        return RPUserDashboardFormattingSettings.instance(getContextId());
    }

    @Override
    public boolean mapUsesPersonalProvider()
    {
        // Reads the flag from the team user state resolved for this context each time it is asked,
        // so the answer follows later changes to that state.
        RPTeamUserState us = RPTeamUserState.resolveUserState(getContextId());
        return us.getMapUserPersonalProvider();
    }

    @Override
    public String registerForDashboardNotifications(String appId, IDashboardFileDelegate delegate)
    {
        // The returned string identifies this registration; the same appId and that id must be
        // passed to unregisterDashboardNotifications to remove it.
        return RevealFileManager.manager(getContextId()).registerForDashboardNotifications(appId, delegate);
    }

    @Override
    public void unregisterDashboardNotifications(String appId, String id)
    {
        // Undoes a registration made by registerForDashboardNotifications, using the id that call
        // returned.
        RevealFileManager.manager(getContextId()).unregisterDashboardNotifications(appId, id);
    }

    /**
     * Holder for the values the static method's anonymous callbacks read when a menu item is
     * tapped, which can be long after the method has returned.
     */
    static class FavoriteDataSourceCapture {
        public String contextId;
        public String dsId;

    }
    /**
     * Appends exactly one item to items. It is a remove-favorite item when the data source is
     * already a favorite at build time, and an add-favorite item otherwise. The state is checked
     * once while the menu is built, so the item shown reflects the favorite status at that moment.
     */
    public static void addFavoriteOverflowItemForDataSource(String contextId, String dsId, ArrayList items)
    {
        final FavoriteDataSourceCapture captured = new FavoriteDataSourceCapture();
        captured.contextId = contextId;
        captured.dsId = dsId;

        // The favorite check and both callbacks use the contextId argument, not a utility
        // instance, which lets this method stay static.
        if (RPTeamUserState.resolveUserState(contextId).isFavoriteDataSource(dsId)) {
            items.add(new CPPopupListItem(contextId,
                        EMIcons.icons().getRemoveStarIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeFavorite),
                        null, new CancellableObjectBlock() {

                @Override
                public boolean invoke(Object object) {
                    // Removing a favorite records no analytics event, unlike the add path below.
                    RPTeamUserState.resolveUserState(captured.contextId).removeFavoriteDataSource(captured.dsId);
                    return true;
                }
            }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
        }
        else {
            items.add(new CPPopupListItem(captured.contextId,
                        EMIcons.icons().getStarIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.addFavorite),
                         null, new CancellableObjectBlock() {

                @Override
                public boolean invoke(Object object) {
                    // The favorited event is registered before the data source is added to the
                    // favorites of the user state.
                    EMGoogleAnalyticsUtility.registerEvent(captured.contextId, EMGoogleAnalyticsConstants.categoryRevealDataCatalogItem, EMGoogleAnalyticsConstants.actionFavorited);

                    RPTeamUserState.resolveUserState(captured.contextId).addFavoriteDataSource(captured.dsId);
                    return true;
                }
            }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
        }
    }

    /**
     * Non-static inner holder: its values are read by callbacks that also call instance methods
     * such as viewDashboardProperties and showThumbnail.
     */
    class DashboardPropertiesCapture {
        public CPViewBase relativeView;
        public DashboardDocument dashboard;
    }

    /**
     * Adds nothing for sample dashboards. Otherwise it adds the properties item, then up to two
     * more items, each gated by its own app info flag. All of them go into the document overflow
     * group.
     */
    @Override
    public void addViewDashboardPropertiesOverflowItem(CPViewBase relativeView, IDashboardDocument ownerDashboard, ArrayList items)
    {
        final DashboardPropertiesCapture captured = new DashboardPropertiesCapture();
        captured.relativeView = relativeView;
        // The cast requires a DashboardDocument; any other IDashboardDocument implementation
        // throws ClassCastException before any item is added.
        captured.dashboard = (DashboardDocument)ownerDashboard;

        // Sample dashboards get none of these items, including the properties view.
        if (!captured.dashboard.isSample()) {
            items.add(new CPPopupListItem(captured.relativeView.getContextId(),
                        EMIcons.icons().getInformationIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewProperties),
                        null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object object) {
                    viewDashboardProperties(captured.relativeView, captured.dashboard);
                    return true;
                }
            }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));

            // This flag is read from the app info of the relative view's context, while the
            // thumbnail check below uses this utility's context id.
            if(EMUtility.appInfo(captured.relativeView.getContextId()).getSupportsOutOfBoxTemplateCreator()){
                items.add(new CPPopupListItem(captured.relativeView.getContextId(),
                    EMIcons.icons().getTemplatesIcon(),
                    "Create OOB Template",
                    null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object object) {

                        // Asks the file manager of the view's context to build a template from the
                        // dashboard's identifier when the item is tapped.
                        RevealFileManager.manager(captured.relativeView.getContextId()).createOutOfBoxTemplate(captured.dashboard.getIdentifier());
                        return true;
                    }
                }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));

            }

            // The thumbnail item only appears when the app info for this utility's context reports
            // support for document thumbnails.
            if (EMApplicationInfo.appInfo(getContextId()).getSupportsDocumentThumbnails()) {
                items.add(new CPPopupListItem(getContextId(),
                        EMIcons.icons().getTemplatesIcon(),
                        "Generate Thumbnail",
                        null, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object object) {
                        // Only the dashboard identifier is passed on, so the thumbnail view works
                        // from the stored dashboard file rather than from this in-memory document.
                        showThumbnail(captured.relativeView, captured.dashboard.getIdentifier());
                        return true;
                    }
                }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
            }
        }
    }

    private void showThumbnail(CPViewBase relativeView, String dashboardId){
        // The document type tells the thumbnail view to treat the identifier as a dashboard file.
        EMDocumentThumbnailView.showThumb(relativeView, dashboardId, DocumentLink.documentTypeDashboardFile);
    }

    /**
     * Returns true only when all of these hold: the dashboard has a creator, a data source is
     * given, the provider supports public links, the current user is not the creator, and either
     * no item is given or the provider supports cloud sharing for that item. For example, when the
     * creator opens their own dashboard, the identifiers match and the result is false.
     */
    @Override
    public boolean canUserRequestAccessToDashboardAuthor(IDashboardDocument dashboard, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem) {
        boolean result = false;

        DashboardDocument dash = (DashboardDocument)dashboard;
        // A null dashboard, a null creator or a null data source short-circuits to false before
        // any user file lookup.
        if (dash != null && dash.getCreatedBy() != null && dataSource != null) {
            String dashboardCreatorId = dash.getCreatedBy().getIdentifier();
            // The current user comes from the user file of the dashboard's own context, not from
            // this utility's context id.
            EMUserFile userFile = EMUserFileManager.getUserFile(dash.getContextId());
            String currentUserId = userFile.getIdentifier();

            // The false argument goes to hasPublicLinkSupport unchanged. A null dataSourceItem
            // skips the cloud-sharing check and leaves the result to the first two conditions.
            result = DataLayerUtility.hasPublicLinkSupport(dataSource.getProvider(), false) && !currentUserId.equals(dashboardCreatorId) &&
                    (dataSourceItem == null || DashboardModelUtils.supportsCloudSharing(dataSource.getProvider(), dataSourceItem));
        }

        return result;
    }

    private void viewDashboardProperties(CPViewBase relativeView, IDashboardDocument dashboard) {
        // The completion block does nothing, so closing the properties view does not notify the
        // menu that opened it.
        DashboardPropertiesView view = new DashboardPropertiesView((DashboardDocument)dashboard, new ObjectBlock() {
            @Override
            public void invoke(Object param) {

            }
        });
        view.show(relativeView);
    }

    /**
     * Holder for the dashboard id that the favorite callbacks read when tapped.
     */
    static class FavoriteDashboardCapture {
        public String dashboardId;
    }
    /**
     * Same two-way choice as addFavoriteOverflowItemForDataSource, but the context comes from this
     * instance. Each callback calls getContextId() again when it runs instead of capturing the id.
     */
    @Override
    public void addFavoriteOverflowItemForDashboard(String dashboardId, ArrayList items)
    {
        final FavoriteDashboardCapture captured = new FavoriteDashboardCapture();
        captured.dashboardId = dashboardId;

        // Favorite status is read once while the menu is built, so the choice of item does not
        // change later.
        if (RPTeamUserState.resolveUserState(getContextId()).isFavoriteDashboard(dashboardId)) {
            items.add(new CPPopupListItem(getContextId(),
                        EMIcons.icons().getRemoveStarIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.removeFavorite),
                        null, new CancellableObjectBlock() {

                @Override
                public boolean invoke(Object object) {
                    RPTeamUserState.resolveUserState(getContextId()).removeFavoriteDashboard(captured.dashboardId);

                    return true;
                }
            }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
        }
        else {
            items.add(new CPPopupListItem(getContextId(),
                        EMIcons.icons().getStarIcon(),
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.addFavorite),
                        null, new CancellableObjectBlock() {

                @Override
                public boolean invoke(Object object) {
                    // Only the add path registers an analytics event, under the dashboard
                    // category.
                    EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryRevealDashboard, EMGoogleAnalyticsConstants.actionFavorited);

                    RPTeamUserState.resolveUserState(getContextId()).addFavoriteDashboard(captured.dashboardId);
                    return true;
                }
            }).withGroupInfo(CPPopupListItemBase.overflowItemGroupDocument));
        }
    }

    /**
     * Builds the credentials controller and presents it as a small-screen modal dialog. Arguments
     * are matched by position: modal becomes the factory's showAccountsList argument and
     * newDataSource becomes allowEnterCredentials. The navigationController argument plays no part
     * in the presentation.
     */
    public void showSelectCredentialsViewController(CPViewBase relativeView, CPNavigationViewController navigationController, SelectCredentialsForDatasource credentialsListener, ExecutionBlock onClose, boolean modal,
                                                    boolean newDataSource) {
        ViewControllerBase selectCredVC = createSelectCredentialsViewController(credentialsListener, onClose, modal, newDataSource);
        CPPopupManager.showSmallScreenModalDialog(relativeView, selectCredVC, true);
    }

    @Override
    public ViewControllerBase createSelectCredentialsViewController(SelectCredentialsForDatasource credentialsListener, ExecutionBlock onClose, boolean showAccountsList, boolean allowEnterCredentials) {
        // The controller gets this utility's context id together with all four caller arguments.
        return new RVSelectCredentialsViewController(getContextId(), credentialsListener, onClose, showAccountsList, allowEnterCredentials);
    }

    @Override
    public String showCredentialsViewController(CPViewBase relativeView, ViewControllerBase selectCredentialsController) {
        // Only controllers of the type this class's factory produces are shown as small-screen
        // modals. Any other controller goes to the base class presentation.
        if (selectCredentialsController instanceof RVSelectCredentialsViewController) {
            return CPPopupManager.showSmallScreenModalDialog(relativeView, selectCredentialsController, true);
        }
        else {
            // Whichever branch runs, the string from the presenting call is returned to the
            // caller.
            return super.showCredentialsViewController(relativeView, selectCredentialsController);
        }
    }

    /**
     * Holds the continuation so the error callback can run it as well.
     */
    static class PublicLinkCapture {
        public ExecutionBlock continuation;
    }
    /**
     * The continuation runs on every path: when the document is not a catalog data source, when it
     * has no resource, after a successful update and after an update error. Callers therefore
     * continue whether or not the link was stored. Only the update paths run it asynchronously;
     * the early exits run it before this method returns.
     */
    @Override
    public void updatePublicLinkInCatalogDataSource(IDashboardDocument dashboard, BaseDataSourceItem dataSourceItem, String linkId, ExecutionBlock continuation) {
        final PublicLinkCapture captured = new PublicLinkCapture();
        captured.continuation = continuation;

        // The data-source id of the item is mapped to the catalog item it references, and that
        // catalog id is what gets resolved.
        String catalogItemId = RVCatalogMetadataUtils.getReferencedCatalogItemId(dataSourceItem.getDataSourceId());
        LinkedDocument document = RevealDataCatalogItemManager.manager(getContextId()).resolveDocumentById(catalogItemId);
        if (document instanceof RevealDataCatalogDataSource) {
            RevealDataCatalogDataSource revealDataCatalogDataSource = (RevealDataCatalogDataSource)document;
            RevealDataCatalogResource resource = revealDataCatalogDataSource.getResource();

            if (resource != null) {
                // The resource is changed and then set back on the data source before
                // updateDocument sends the document to the catalog manager.
                resource.setPublicLinkId(linkId);
                revealDataCatalogDataSource.setResource(resource);
                // The continuation is passed directly as the success block, and the error block
                // calls the same continuation. A failed update therefore looks the same to the
                // caller as a successful one.
                RevealDataCatalogItemManager.manager(getContextId()).updateDocument(document, null, false, captured.continuation, new CloudErrorBlock() {
                    @Override
                    public void invoke(CloudError cloudError) {
                        captured.continuation.invoke();
                    }
                });
            }
            else {
                continuation.invoke();
            }
        }
        else {
            continuation.invoke();
        }

    }

    public IDashboardDocument createNewDashboard() {
        // Returns a fresh, empty document bound to this utility's context; nothing here stores it.
        return new DashboardDocument(getContextId());
    }

    public CPViewBase rootView() {
        return EMUtility.rootView(getContextId());
    }

    public String getVersion() {
        return EMUtility.appInfo(getContextId()).getVersion();
    }

    public String getSavedWith() {
        // The result is the platform name, a single space, then the app version reported for this
        // context.
        String version = EMUtility.appInfo(getContextId()).getVersion();
        return EMUtility.getPlatformName() + " " + version;
    }

    public String getDefaultDashboardExportLogoName(){
        // The default logo name comes from the app info of this context.
        return EMUtility.appInfo(getContextId()).getDashboardExportDefaultLogoName();
    }


    public int extendWidgetViewOverflowItems(CPViewBase relativeView, ArrayList items, Object param,
                                             final ExecutionBlock dataChanged, final CallbackBlock canDelete)
    {
        // canDelete is adapted into an ExecutionBlock that calls canDelete with dataChanged as its
        // argument, and a null canDelete stays null. The count returned is the one reported by app
        // info.
        return EMUtility.appInfo(getContextId()).extendWidgetViewOverflowItems(relativeView, items, param, dataChanged, canDelete == null ? null : new ExecutionBlock() { public void invoke() { canDelete.invoke(dataChanged); } });
    }

    @Override
    public boolean handleCloudError(CPViewBase relativeView, IRequest request, CloudError error)
    {
        // The relativeView argument plays no part: errors are always handled against the root view
        // of this context.
        return EMUtility.handleError(EMUtility.rootView(getContextId()), request, error);
    }

    @Override
    public void copyNativeImageToClipboard(Bitmap image, CPViewBase view) {
        // A successful copy shows a positive notification on the given view; a failed copy goes to
        // showCopyToClipboardError.
        if (NativeImageUtility.copyImageToClipboard(image)) {
            CPPopupManager.notifyPositiveMessage(view, NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyToClipboardSuccessMessage), null, null);
        }
        else {
            showCopyToClipboardError(view);
        }
    }

    @Override
    public String getPoweredByText()
    {
        String poweredby = NativeEMLocalizeUtil.localize(EMLocalizationKeys.poweredBy);

        // Joins the localized powered-by text and the product name from this context's sign-in
        // manager with a single space.
        return poweredby + " " + EMUtility.signInManager(getContextId()).getProductName();
    }

    @Override
    public String localizeProductString(String identifier) {
        // Product strings are localized for this context, so the result can differ from one
        // context to another.
        return EMUtility.localizeProductString(getContextId(), identifier);
    }

    @Override
    public void completeDashboardNavigation(String identifier, DashboardViewParameters parameters)
    {
        // The identifier and view parameters are turned into a navigation path part, which is
        // pushed onto this context's navigator.
        String pathPart = RVNavigationHelper.createDashboardLinkPathFromId(identifier, parameters);
        CPNavigatorManager.manager(getContextId()).pushPathPart(pathPart, true);
    }

    /**
     * The provider type compared here gets a controller built with the resource URL and fixed
     * redirect and callback URLs. Every other provider type uses the shorter constructor with both
     * URL arguments null, so resourceUrl plays no part for them.
     */
    public ViewControllerBase createLinkProviderWebViewController(CloudProviderType provider, String resourceUrl, ObjectBlock loginCompleted) {
        if (provider == CloudProviderType.AZURE_ANALYSIS_SERVICES) {
            return createAzureLinkProviderWebViewController(getContextId(), resourceUrl, loginCompleted);
        }
        return new LinkProviderWebViewController(getContextId(), provider, null, null, loginCompleted);
    }

    @Override
    public ProviderBase resolveProvider(Object providerInfo, boolean setActive) {
        // providerInfo may be a plain provider id string or an EMProviderInfo; any other type
        // throws ClassCastException here.
        String providerId = (providerInfo instanceof String) ? (String)providerInfo : ((EMProviderInfo)providerInfo).providerId;
        EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
        ProviderBase result = userFile.resolveProvider(providerId);

        // setActive only raises a user-file-changed notification; the provider that is resolved
        // and returned is the same either way.
        if (setActive) {
            EMUserFileManager.notifyUserFileChanged(getContextId());
        }

        return result;
    }

    @Override
    public ProviderBase resolveProviderForDataSource(BaseDataSource dataSource) {
        return AppDataSourceHelper.getProviderFromEMUserFile(getContextId(), dataSource);
    }

    /**
     * Returns the first provider in the user file whose type matches the one checked below, or
     * creates one when none exists. It returns null when there is no user file or no provider
     * list.
     */
    @Override
    public ProviderReportPlus resolveProviderReportPlus() {
        EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
        if(userFile == null)
            return null;

        ArrayList providers = userFile.getProviders();
        if(providers == null)
            return null;

        ProviderReportPlus result = null;
        for (int providerIndex = 0; providerIndex < providers.size(); providerIndex++)
        {
            ProviderBase provider = (ProviderBase)providers.get(providerIndex);
            // The cast below assumes that any provider of this type is a ProviderReportPlus
            // instance.
            if (provider.getProvider() == CloudProviderType.REPORT_PLUS)
            {
                result = (ProviderReportPlus)provider;
                break;
            }
        }

        // With no match, a provider with a fresh unique identifier is added to the user file.
        // Nothing in this method saves the user file or sends a change notification.
        if (result == null)
        {
            result = new ProviderReportPlus();
            result.setIdentifier(CPStringUtility.generateUniquieID());
            userFile.addProvider(result);
        }
        return result;
    }

    @Override
    public ProviderBase resolveProviderForId(String providerId)
    {
        // Looks up the provider by id in this context's user file; what comes back for an unknown
        // id is left to the user file.
        return EMUserFileManager.getUserFile(getContextId()).resolveProviderForID(providerId);
    }

    @Override
    public boolean isLoginProvider(ProviderBase provider)
    {
        // The check is made against this context's user file.
        return EMUserFileManager.getUserFile(getContextId()).isLoginProvider(provider);
    }

    @Override
    public boolean isLoginProviderIdentifier(String identifier)
    {
        // A null identifier returns false without loading the user file.
        if (identifier != null) {
            return identifier.equals(EMUserFileManager.getUserFile(getContextId()).loginProviderIdentifier());
        }
        return false;
    }

    @Override
    public Object createOAuthorizeHelper(CPViewBase view, String identifier, ArrayList scopes, TokenState tokenState, ExecutionBlock then, ExecutionBlock error, boolean transparentBackground) {
        // The helper is static, so this context id is not passed; the view and the callbacks carry
        // everything the helper needs.
        return OAuthorizeHelper.authorize(view, identifier, scopes, tokenState, then, error, transparentBackground);
    }


    /**
     * Holds the success and error callbacks for the request blocks; either one may be null.
     */
    static class UpsertProviderCapture {
        public ExecutionBlock completed;
        public ExecutionBlock error;
    }
    /**
     * The request uses the provider's own context id. The socket message on success goes through
     * this utility's context instead. On success the updated-user message is sent before completed
     * runs; on error the error is logged before the error block runs.
     */
    @Override
    public Request createUpsertProviderRequest(ProviderBase provider, ExecutionBlock completed, ExecutionBlock error) {
        final UpsertProviderCapture captured = new UpsertProviderCapture();
        captured.completed = completed;
        captured.error = error;

        return new LorvotorUpsertProviderRequest(provider.getContextId(), provider, new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase request, Object response) {
                EMSocketManager.manager(getContextId()).sendUpdatedUserMessage(null);
                // Both callbacks are optional: a null block is skipped, and the request outcome
                // still takes effect.
                if (captured.completed != null) {
                    captured.completed.invoke();
                }
            }

        }, new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase request, CloudError error) {
                _logger.error("Unable to upsert provider: {}", error);
                if (captured.error != null) {
                    captured.error.invoke();
                }
            }
        });
    }

    /**
     * Static entry point that resolves the context's utility and always passes false for
     * createPublicLink.
     */
    public static ViewControllerBase getCloudLoginViewController(String contextId, String dataSourceId, CloudProviderType provider, String awsAccount, ObjectBlock accountInfo) {
        return RVUtility.utility(contextId).getCloudLoginViewController(dataSourceId, provider, false, awsAccount, accountInfo);
    }

    /**
     * Registers the provider-adding analytics event, labeled with the provider's title, then
     * builds the link web view. The awsAccount argument becomes
     * createLinkProviderWebViewController's resourceUrl, which only the special-cased provider
     * type reads.
     */
    @Override
    public ViewControllerBase getCloudLoginViewController(String dataSourceId, CloudProviderType provider, boolean createPublicLink, String awsAccount, ObjectBlock accountInfo) {
        String providerId = CloudProviderTypeUtility.convertTypeToTitle(provider);
        EMGoogleAnalyticsUtility.registerEvent(getContextId(), EMGoogleAnalyticsConstants.categoryProviders, EMGoogleAnalyticsConstants.actionAdding, providerId);

        return createLinkProviderWebViewController(provider, awsAccount, accountInfo);
    }

    @Override
    public void validateCloudFilePublicLink(boolean force, BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, ObjectBlock completed, ObjectBlock error) {
        // Validation is delegated to the data-source helper with this context id; completed and
        // error are handed on unchanged.
        AppDataSourceHelper.validateCloudFilePublicLink(getContextId(), force, dataSource, dataSourceItem, completed, error);
    }

    /**
     * Builds the link controller with a fixed native-client redirect URI and a callback URL made
     * from the base API URL plus a fixed callback path.
     */
    private static LinkProviderWebViewController createAzureLinkProviderWebViewController(String contextId, String azureAnalysisServicesURI, ObjectBlock accountInfo) {

        LinkProviderWebViewController resultViewController = new LinkProviderWebViewController(contextId, CloudProviderType.AZURE_ANALYSIS_SERVICES,
                azureAnalysisServicesURI, null, "https://login.microsoftonline.com/common/oauth2/nativeclient",
                LorvotorAPIRequestBase.getBaseLorvotorAPIURL() + "Link/CallbackAzureAnalysisServices", accountInfo);

        return resultViewController;
    }

    /**
     * Create a new instance of GenericOAuthSignInWebViewController
     * @param provider {@link OAuthProvider} provider model
     * @param completed callback to execute when sign-in completes
     * @param error callback to execute if an error occurred
     * @return instance of GenericOAuthSignInWebViewController
     */
    public ViewControllerBase createGenericOAuthSignInWebViewController(OAuthProvider provider, ObjectBlock completed, ErrorBlock error){
        return new GenericOAuthSignInWebViewController(getContextId(), provider, completed, error);
    }

    /**
     * Holds the completion block, the provider id and the resolved provider for the save callback.
     */
    class OAuthLoginCapture {
        public ObjectBlock onComplete;
        public String providerId;
        public ProviderTokenState returnedProvider;
    }
    /**
     * providerInfo must be an EMProviderInfo, or the cast throws. The provider is resolved from
     * the user file and cast to ProviderTokenState. Then the data source's OAuth provider
     * assignment is recorded and the user file is saved. The only reply is account metadata built
     * from the provider's name and subtitle. No error block is given, so onComplete runs only
     * through the save completion block.
     */
    @Override
    public void completeOAuthLogin(BaseDataSource dataSource, Object providerInfo, ObjectBlock onComplete) {
        final OAuthLoginCapture captured = new OAuthLoginCapture();

        captured.onComplete = onComplete;
        captured.providerId = ((EMProviderInfo)providerInfo).providerId;


        EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());
        captured.returnedProvider = (ProviderTokenState)userFile.resolveProvider(captured.providerId);

        // The assignment is recorded before the save starts, so it is written as part of this
        // update of the user file.
        AppDataSourceHelper.setDsOauthProviderAssigment(getContextId(), dataSource, captured.providerId);
        EMUserFileManager.manager(getContextId()).updateDocument(userFile, null, true, new ExecutionBlock() {
            @Override
            public void invoke() {
                // Name and subtitle are read when the save completes, not when the provider was
                // resolved, so they reflect any change made in between.
                captured.onComplete.invoke(new GenericAccountMetadata(captured.providerId, captured.returnedProvider.getName(), captured.returnedProvider.getSubTitle(), null));
            }
        }, null);
    }


    @Override
    public void setDataSourceAssignment(String providerId, String dsId, ExecutionBlock then) {
        // With no provider id there is nothing to assign, and then runs at once.
        if (providerId == null) {
            then.invoke();
        }
        else {
            RPDataSourceStorageManager.setAssignment(getContextId(), providerId, dsId, then);
        }
    }

    @Override
    public BaseDataSource getDuplicatedDataSource(BaseDataSource dataSource, boolean includeProviderProperties) {
        // Returns null when no matching data source is stored; addDataSource near the end of this
        // class relies on that.
        return RPDataSourceStorageManager.getDuplicatedDataSource(getContextId(), dataSource, includeProviderProperties);
    }

    @Override
    public void addDataSource(BaseDataSource dataSource, ExecutionBlock then) {
        // Storage is delegated to the per-context storage manager; then is handed on unchanged.
        RPDataSourceStorageManager.addDataSource(getContextId(), dataSource, then);
    }

    @Override
    public boolean dataChartsEnabled() {
        // areChartsEnabledForPlatform always returns true, so in practice the result is the
        // feature flag alone.
        return EMFeaturesUtility.dataChartsEnabled(getContextId())
                && areChartsEnabledForPlatform();
    }

    @Override
    public boolean dataChartsScatterEnabled() {
        return EMFeaturesUtility.dataChartsScatterEnabled(getContextId());
    }
    
    @Override
    public boolean dataChartsSlicedEnabled() {
        return EMFeaturesUtility.dataChartsSlicedEnabled(getContextId());
    }

    @Override
    public boolean supportsDataDotWorldDatasource() {
        return EMFeaturesUtility.supportsDataDotWorldDatasource(getContextId());
    }

    @Override
    public boolean isProviderEnabled(String providerKey) {
        // The feature key is the provider key with a fixed prefix; for example, key "abc" is
        // checked as "revealProvider_abc".
        return EMFeaturesUtility.isFeatureEnabled(getContextId(), "revealProvider_" + providerKey);
    }

    /**
     * Builds the help menu for the visualization editor. Seven topic items come first, then a
     * spacer, then the editor topic. Each item opens its help topic through openHelpUrl when
     * tapped.
     */
    @Override
    public ArrayList getVisualizationEditorHelpList() {
        ArrayList items = new ArrayList();
        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpFields)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.fields);
                return true;
            }
        }));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpVisualization)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.dataVisualizations);
                return true;
            }
        }));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpFilters)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.filters);
                return true;
            }
        }));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpLinking)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.dashboardLinking);
                return true;
            }
        }));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpChangingDataSource)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.changingDataSource);
                return true;
            }
        }));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpBlending)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.dataBlending);
                return true;
            }
        }));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpVisualizationTutorials)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.visualizationTutorials);
                return true;
            }
        }));

        // The spacer sets the general editor topic apart from the seven specific topics above it.
        items.add(new CPPopupListItemSpacer(getContextId()));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpVisualizationEditor)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.visualizationEditor);
                return true;
            }
        }));

        return items;
    }

    /**
     * Builds the dashboard editor help menu: six topic items, a spacer, then the general
     * dashboards topic. Each opens its help topic through openHelpUrl when tapped.
     */
    @Override
    public ArrayList getDashboardEditorHelpList() {
        ArrayList items = new ArrayList();
        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpAddingVisualization)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.dataVisualizations);
                return true;
            }
        }));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpAddingTextBox)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.textBoxVisualization);
                return true;
            }
        }));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpStylingDashboards)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.dashboardStyling);
                return true;
            }
        }));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDashboardFilters)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.dashboardFilters);
                return true;
            }
        }));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpSharingDashboards)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.sharingDashboards);
                return true;
            }
        }));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpExportingDashboards)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.exportingDashboards);
                return true;
            }
        }));

        items.add(new CPPopupListItemSpacer(getContextId()));

        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpDashboards)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.dashboards);
                return true;
            }
        }));

        return items;
    }

    /**
     * The cloud sharing topic is always present, and the spreadsheet topic is added only when
     * microsoftSupport is true. The list therefore has either one or two items.
     */
    @Override
    public ArrayList getCloudFilesSharingHelpList(boolean microsoftSupport) {
        ArrayList items = new ArrayList();
        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpSharingDashboardsFromCloud)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.cloudFilesDashboardSharing);
                return true;
            }
        }));

        if (microsoftSupport) {
            items.add(new CPPopupListItem(getContextId(),
                    null,
                    NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpWorkingSpreadSheet)),
                    null, new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object object) {
                    openHelpUrl(RVHelpConstants.eXCELFiles);
                    return true;
                }
            }));
        }
        return items;
    }

    @Override
    public ArrayList getSpreadhSheetHelpList() {
        // A single-item list with the spreadsheet topic, the same one that the cloud sharing list
        // adds conditionally.
        ArrayList items = new ArrayList();
        items.add(new CPPopupListItem(getContextId(),
                null,
                NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(EMLocalizationKeys.helpWorkingSpreadSheet)),
                null, new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object object) {
                openHelpUrl(RVHelpConstants.eXCELFiles);
                return true;
            }
        }));
        return items;
    }

    @Override
    public void openHelpUrl(String helpTopic)
    {
        // The help manager builds the URL for the topic and the REVEAL product type, and the
        // native UI utility opens it.
        NativeUIUtility.utility().openUrl(EMHelpManager.urlFor(helpTopic, EMProductType.REVEAL));
    }

    @Override
    public void userRemoved(String contextId)
    {
        // Clears the data layer cache with both arguments null whichever contextId is removed; the
        // argument plays no part in what is cleared.
        clearDataLayerCache(null, null);
    }

    @Override
    public boolean supportsGrayScaleWidgetLoadingIndicator()
    {
        // The grayscale loading indicator is tied to the dashboard templates feature flag of this
        // context.
        return EMFeaturesUtility.dashboardTemplatesEnabled(getContextId());
    }

    @Override
    public boolean actionsOnHoverTooltipEnabled() {
        // Hover tooltips for actions are off for every context.
        return false;
    }

    @Override
    public boolean supportsAIVisualizationData() {
        // AI visualization data is available only when this context's app info reports chat
        // support.
        return EMUtility.appInfo(getContextId()).getSupportsEmilyChat();
    }

    @Override
    public String getAIName() {
        return EMUtility.appInfo(getContextId()).getAIName();
    }

    /**
     * Chooses a display subtitle for a data source. A null source gives "" and an explicit
     * subtitle always wins. Otherwise the provider key selects a format built from connection
     * properties. Branches that find nothing, and the OAuth and subsite branches without a match,
     * fall through to the description.
     */
    @Override
    public String getSubtitleForDataSource(BaseDataSource dataSource){
        String dsSubtitle = "";
        if(dataSource == null){
            return "";
        }

        if(dataSource.getSubtitle() != null){
            return dataSource.getSubtitle();
        }

        else if(dataSource.getProvider().equals(ProviderKeys.sQLServerProviderKey) ||
                dataSource.getProvider().equals(ProviderKeys.mySQLProviderKey) ||
                dataSource.getProvider().equals(ProviderKeys.sybaseProviderKey) ||
                dataSource.getProvider().equals(ProviderKeys.oracleProviderKey) ||
                dataSource.getProvider().equals(ProviderKeys.hiveProviderKey) ||
                dataSource.getProvider().equals(ProviderKeys.postgresProviderKey) ||
                dataSource.getProvider().equals(ProviderKeys.imapProviderKey) ||
                dataSource.getProvider().equals(ProviderKeys.azureSQLProviderKey) ||
                dataSource.getProvider().equals(ProviderKeys.azureSynapseProviderKey) ||
                dataSource.getProvider().equals(ProviderKeys.redshiftProviderKey)){

            // For this group of server-database providers, host and database give "database @
            // host"; for example host "h1" and database "sales" give "sales @ h1". Without a
            // database the host alone is returned, which may be null.
            dsSubtitle = (String)dataSource.getProperties().getObjectValue(EngineConstants.hostPropertyName);
            String dbName = (String)dataSource.getProperties().getObjectValue(EngineConstants.databasePropertyName);
            if(dbName != null) {
                dsSubtitle = dbName + " @ " + dsSubtitle;
            }

            return dsSubtitle;
        }

        else if (dataSource.getProvider().equals(ProviderKeys.athenaProviderKey)){
            // A missing database becomes "", so the result then starts with " @ " followed by the
            // data catalog.
            String dbName = AthenaProviderModel.database(dataSource);
            if(dbName == null){
                dbName = "";
            }

            dsSubtitle = dbName + " @ " + AthenaProviderModel.dataCatalog(dataSource);
            return dsSubtitle;
        }

        else if (dataSource.getProvider().equals(ProviderKeys.s3ProviderKey)) {
            // The account and its trailing space are included only when present. For example,
            // account "acct" and region "r1" give "acct r1"; with no account the result is just
            // "r1".
            String awsAccount = S3ProviderModel.formattedAWSAccount(dataSource);
            if(awsAccount == null){
                awsAccount = "";
            }else{
                awsAccount =  awsAccount + " ";
            }

            dsSubtitle = awsAccount + S3ProviderModel.region(dataSource);
            return dsSubtitle;
        }
        else if (dataSource.getProvider().equals(ProviderKeys.webServiceProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.rESTProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.oDataProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.uservoiceProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.sSRSProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.dynamicsCRMProviderKey)){

            // Every provider in this group shows its URL property as the subtitle, which may be
            // null.
            String urlString = (String)dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
            return urlString;

        }
        else if (dataSource.getProvider().equals(ProviderKeys.sSASProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey)){


            // && binds tighter than ||, so the URL is used either when the mode is exactly "HTTP"
            // or when the provider is the second key in this group, whatever its mode. The host is
            // used otherwise.
            String mode = (String)dataSource.getProperties().getObjectValue(EngineConstants.modePropertyName);
            String serverHostName = null;
            if(mode != null && mode.equals("HTTP") || dataSource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey)){
                serverHostName = (String)dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
            }else{
                serverHostName = (String)dataSource.getProperties().getObjectValue(EngineConstants.hostPropertyName);
            }

            // The catalog is read from the database property, and when present it is placed before
            // the server as "catalog @ server".
            String catalog = (String)dataSource.getProperties().getObjectValue(EngineConstants.databasePropertyName);
            if(catalog != null) {
                dsSubtitle = catalog + " @ " + serverHostName;
            }else{
                dsSubtitle = serverHostName;
            }
            return dsSubtitle;
        }
        else if (dataSource.getProvider().equals(ProviderKeys.sharepointProviderKey)
        || dataSource.getProvider().equals(ProviderKeys.bigQueryProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.dataDotWorldProviderKey)) {

            // A project-name property wins over the subsite and URL rules below, whichever
            // provider in this group the data source has.
            if (dataSource.getProperties().containsKey(EngineConstants.bQProjectName)) {
                return (String)dataSource.getProperties().getObjectValue(EngineConstants.displayNamePropertyName) + " @ " + (String)dataSource.getProperties().getObjectValue(EngineConstants.bQProjectName);
            }

            // A subsite id shows that subsite's title. If the provider or the subsite cannot be
            // resolved, control falls through to the description at the end.
            if (dataSource.getProperties().containsKey(EngineConstants.subsiteIdPropertyName)) {
                ProviderBase providerBase = resolveProviderForDataSource(dataSource);
                if (providerBase != null) {
                    SharePointSubsite subsite = providerBase.getSubsiteById((String) dataSource.getProperties().getObjectValue(EngineConstants.subsiteIdPropertyName));
                    if (subsite != null) {
                        return subsite.getTitle();
                    }
                }
            }
            else if (dataSource.getProvider().equals(ProviderKeys.sharepointProviderKey) &&
                    dataSource.getProperties().containsKey(EngineConstants.urlPropertyName)) {
                // show the object's url relative to the site url
                String siteUrl = (String) dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
                // The most specific URL found wins: the list item URL, then the list URL, then the
                // web URL, else "".
                String objectUrl = null;
                if(dataSource.getProperties().containsKey(EngineConstants.listItemUrlPropertyName)){
                    objectUrl = (String)dataSource.getProperties().getObjectValue(EngineConstants.listItemUrlPropertyName);
                }
                else if(dataSource.getProperties().containsKey(EngineConstants.listUrlPropertyName)){
                    objectUrl = (String)dataSource.getProperties().getObjectValue(EngineConstants.listUrlPropertyName);
                }
                else if(dataSource.getProperties().containsKey(EngineConstants.webUrlPropertyName)){
                    objectUrl = (String)dataSource.getProperties().getObjectValue(EngineConstants.webUrlPropertyName);
                }
                else {
                    objectUrl = "";
                }
                // Removes the site URL from the object URL, so the part below the site remains.
                // For example, site S with list URL S plus "/Lists/X" gives "/Lists/X". A blank
                // remainder is shown as "/".
                objectUrl = NativeStringUtility.replace(objectUrl, siteUrl, "");
                return CPStringUtility.isBlank(objectUrl) == false ? objectUrl : "/";
            }
        }
        else if (dataSource.getProvider().equals(ProviderKeys.hubSpotProviderKey) ||
                dataSource.getProvider().equals(ProviderKeys.quickBooksProviderKey)) {
            // For these token-based providers, the email of the token's user info is shown. With
            // no provider, token state or user info, control falls through to the description.
            ProviderBase providerBase = resolveProviderForDataSource(dataSource);
            if(providerBase != null){
                if(((ProviderTokenState)providerBase).getTokenState() != null && ((ProviderTokenState)providerBase).getTokenState().getUserInfo() != null){
                    dsSubtitle = ((ProviderTokenState)providerBase).getTokenState().getUserInfo().getEmail();
                    return dsSubtitle;
                }
            }
        }
        else if(dataSource.getProvider().equals(ProviderKeys.marketoProviderKey)){
            // This provider shows its URL property, which may be null.
            dsSubtitle = (String)dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName);
            return dsSubtitle;
        }
        else if (dataSource.getProvider().equals(ProviderKeys.salesforceProviderKey)){
            // This provider shows its account id property, which may be null.
            dsSubtitle = (String)dataSource.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
            return dsSubtitle;
        }
        else if(dataSource.getProperties().containsKey(EngineConstants.accountNamePropertyName) && dataSource.getProperties().containsKey(EngineConstants.displayNamePropertyName)){
            // This check comes before the next provider branch. Any data source that reaches it
            // with both properties present shows "account / display name", even one whose provider
            // has its own branch further down.
            return (String)dataSource.getProperties().getObjectValue(EngineConstants.accountNamePropertyName) + " / " + (String)dataSource.getProperties().getObjectValue(EngineConstants.displayNamePropertyName);

        }
        else if(dataSource.getProvider().equals(ProviderKeys.snowflakeProviderKey)){
            // For this provider the host, when not empty, replaces the account. A non-empty
            // database is placed in front, so account "a", host "h" and database "d" give "d @ h".
            String selectedAccount = null;
            String hostName = null;
            String database = null;
            selectedAccount = SnowflakeProviderModel.account(dataSource);
            hostName = SnowflakeProviderModel.host(dataSource);
            database = SnowflakeProviderModel.database(dataSource, null);

            if(!CPStringUtility.isNullOrEmpty(hostName)){
                selectedAccount = hostName;
            }
            if(!CPStringUtility.isNullOrEmpty(database)){
                selectedAccount = database + " @ " + selectedAccount;
            }

            return selectedAccount;
        }
        else {
            // Any other provider asks its registered UI metadata for a subtitle. The metadata
            // itself is used without a null check, while a missing provider model or a null
            // subtitle leads on to the description.
            DatasourceUIMetadata metadata = DatasourceUIMetadataRegistry.instance(getContextId()).getMetadataForProvider(dataSource.getProvider());
            if(metadata.getProviderModel() != null){
                String subTitle = metadata.getProviderModel().dataSourceSelectorSubtitle(dataSource);
                if(subTitle != null)
                    return subTitle;
            }
        }

        // Last fallback for the branches that produced nothing, and the result when none of them
        // matches.
        return dataSource.getDescription();
    }

    /**
     * Returns the given object unchanged when no provider resolves for it. Otherwise it returns a
     * new DataSource with the provider's identifier set under "ProviderId", and the original is
     * not modified.
     */
    @Override
    public BaseDataSource generateDataSourceWithProviderId(BaseDataSource dataSource){
        String providerId = null;
        ProviderBase provider = resolveProviderForDataSource(dataSource);
        if (provider != null)
        {
            providerId = provider.getIdentifier();
        }
        else {
            return dataSource;
        }

        //making a duplicate of the data source
        BaseDataSource newDataSource = null;
        String json = null;

        // Round-trips the data source through a JSON string and parses it back. The copy is built
        // from freshly parsed objects, so setting the property below does not touch the original's
        // property object.
        CPJSONObject serializedDS = CPJSONObject.createFromJSONObject(dataSource.toJson());
        json = serializedDS.convertToString();
        CPJSONObject jsonObject = CPJSONObject.createFromString(json);
        newDataSource = new DataSource(jsonObject.getJSONObject());

        newDataSource.getProperties().setObjectValue("ProviderId", providerId);
        return newDataSource;
    }

    /**
     * Holds the arguments that the nested completion blocks read once login or credential entry
     * finishes.
     */
    class SelectCredentialsCapture {
        public String contextId;
        public IDashboardDocument dashboard;
        public SelectCredentialsForDatasource model;
        public BaseDataSource datasource;
        public ExecutionBlock onCompleted;
    }
    /**
     * Chooses a credentials controller for the model. In the OAuth branch two providers get their
     * own data-source controllers, and other providers go through cloud login and
     * completeOAuthLogin. Every other model gets the standard credentials controller. Apart from
     * the cloud login path, completion imports data sources when a dashboard is given and then
     * runs onCompleted on the main thread.
     */
    public ViewControllerBase createSelectCredentialsViewController(String contextId, IDashboardDocument dashboard, SelectCredentialsForDatasource model, boolean showAccountsList, ExecutionBlock onCompleted) {
        final SelectCredentialsCapture captured = new SelectCredentialsCapture();
        captured.contextId = contextId;
        captured.dashboard = dashboard;
        captured.model = model;
        captured.onCompleted = onCompleted;

        // The data source is read from the model's context once, before any branch, and the
        // callbacks use this same object.
        captured.datasource = captured.model.getContext().getDataSource();

        ViewControllerBase selectCredentialsView = null;
        if (captured.model instanceof SelectOAuthCredentials) {
            SelectOAuthCredentials selectOauthAccount = (SelectOAuthCredentials)captured.model;

            if (captured.datasource.getProvider().equals(ProviderKeys.marketoProviderKey)) {
               selectCredentialsView = new RPMarketoDataSourceViewController(captured.contextId, captured.datasource, true, new ObjectBlock() {
                   @Override
                   public void invoke(Object param) {
                       // A null dashboard skips the import, and onCompleted still runs.
                       if (captured.dashboard != null) {
                           importDataSource(captured.model, captured.dashboard);
                       }

                       executeOnMainThread(captured.onCompleted);
                   }
               });
            }
            else if (captured.datasource.getProvider().equals(ProviderKeys.salesForceMarketingCloudProviderKey)) {
                selectCredentialsView = new RPSMCDataSourceViewController(captured.contextId, captured.datasource, true, new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {
                        if (captured.dashboard != null) {
                            importDataSource(captured.model, captured.dashboard);
                        }

                        executeOnMainThread(captured.onCompleted);
                    }
                });
            }
            else {
                String dataSourceURL = null;
                if(captured.datasource.getProvider().equals(ProviderKeys.azureAnalysisServicesKey)){
                    // Only this provider gets a resource URL. It travels through the awsAccount
                    // slot of getCloudLoginViewController, which hands it on as the resource URL.
                    dataSourceURL = AzureAnalysisServicesProviderModel.getURL(captured.datasource);
                }
                selectCredentialsView = getCloudLoginViewController(captured.contextId, captured.model.getContext().getDataSource().getId(), selectOauthAccount.getCloudProviderType(), dataSourceURL, new ObjectBlock() {
                    @Override
                    public void invoke(Object param) {
                        // Completion goes through the utility registered for the captured context,
                        // which may differ from this instance.
                        RVUtility.utility(captured.contextId).completeOAuthLogin(captured.datasource, param, new ObjectBlock() {
                            @Override
                            public void invoke(Object parameter) {
                                // A null account from the login completion ends the chain, so
                                // onCompleted is not called. This path neither imports data
                                // sources nor switches to the main thread.
                                if (parameter != null) {
                                    captured.model.setAccount((GenericAccountMetadata)parameter, new ObjectBlock() {
                                        @Override
                                        public void invoke(Object parameter) {
                                            captured.onCompleted.invoke();
                                        }
                                    });
                                }
                            }
                        });
                    }
                });
            }
        }
        else {
            // Wraps onCompleted so that data sources are imported into storage first and the
            // caller's block then runs on the main thread.
            ExecutionBlock onCompletedWithImport = new ExecutionBlock() {
                public void invoke() {
                    if (captured.dashboard != null) {
                        importDataSource(captured.model, captured.dashboard);
                    }
                    executeOnMainThread(captured.onCompleted);
                }
            };
            // Positional arguments: true fills the showAccountsList slot, and this method's
            // showAccountsList argument fills allowEnterCredentials.
            selectCredentialsView = utility(captured.contextId).createSelectCredentialsViewController(
                    captured.model, onCompletedWithImport, true, showAccountsList);
        }

        return selectCredentialsView;
    }

    /**
     * Holds the account manager and model that the per-data-source completion blocks read.
     */
    static class ImportDataSourceCapture {
        IAccountManager accountManager;
        SelectCredentialsForDatasource model;
    }
    /**
     * For the listed server-database providers without a database property, the dashboard's
     * widgets are scanned. One data source is stored per distinct database they use, and the
     * model's account is assigned to each one stored. Any other data source is stored as it is,
     * with no completion block and no account assignment.
     */
    private static void importDataSource(SelectCredentialsForDatasource credentialsListener, IDashboardDocument dashboard) {
        final ImportDataSourceCapture captured = new ImportDataSourceCapture();
        captured.model = credentialsListener;

        BaseDataSource dataSource = captured.model.getContext().getDataSource();
        if ((dataSource.getProvider().equals(ProviderKeys.sQLServerProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.mySQLProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.sSASProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.postgresProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.sybaseProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.oracleProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.sSASProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.azureSQLProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.azureSynapseProviderKey)
                || dataSource.getProvider().equals(ProviderKeys.redshiftProviderKey)
        )  && !dataSource.getProperties().containsKey(EngineConstants.databasePropertyName))
        {
            // One account manager, resolved from the original data source, serves every
            // per-database copy.
            captured.accountManager = ServiceProvider.accountManager(dataSource);
            // One provider in the list keeps its database under the "Catalog" property; the others
            // use the engine's database property name.
            ArrayList dataSourceWithDBs = createDataSourcesWithDatabase(dataSource, dashboard, dataSource.getProvider().equals(ProviderKeys.sSASProviderKey) ? "Catalog" : EngineConstants.databasePropertyName);

            for(int i = 0; i < dataSourceWithDBs.size(); i++) {
                // Declared final inside the loop so each completion block assigns the account to
                // its own copy.
                final BaseDataSource dataSourceWithDB = (BaseDataSource) dataSourceWithDBs.get(i);

                addDataSource(dashboard.getContextId(), dataSourceWithDB, new ExecutionBlock() {
                    @Override
                    public void invoke() {
                        // The assignment happens only in the add completion. addDataSource runs
                        // that completion only when the copy was not already stored, so copies
                        // that were already stored get no assignment here. Both result blocks of
                        // the assignment do nothing.
                        captured.accountManager.setAssignment(captured.model.getAccountMetadata().getId(), dataSourceWithDB, new ExecutionBlock() {
                            public void invoke() {
                            }
                        }, new ObjectBlock() {
                            public void invoke(Object param) {
                            }
                        });

                    }
                });

            }
        } else {
            // The null completion means nothing runs after this data source is stored.
            addDataSource(dashboard.getContextId(), dataSource, null);
        }
    }

    static class MainThreadCapture {
        public ExecutionBlock action;
    }
    /**
     * Runs the action later on the main thread via NativeRPUIUtility, wrapped in a DataLayerBlock;
     * nothing here runs it right away.
     */
    private static void executeOnMainThread(ExecutionBlock action) {

        final MainThreadCapture captured = new MainThreadCapture();
        captured.action = action;

        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
            @Override
            public void invoke() {
                captured.action.invoke();
            }
        });
    }
    /**
     * Makes one copy of the data source for each distinct database value found on widgets whose
     * data source item points at it. Each copy's description and database property hold that
     * value. For example, widgets using databases A, A and B give two copies. A dashboard without
     * matching widgets gives an empty list.
     */
    private static ArrayList createDataSourcesWithDatabase(BaseDataSource dataSource, IDashboardDocument dashboard, String propertyNameForDatabase) {
        ArrayList newDataSources = new ArrayList();
        HashMap lookup = new HashMap();

        for(int i = 0; i < dashboard.getWidgets().size(); i++) {
            Widget widget = (Widget) dashboard.getWidgets().get(i);
            // Widgets without a data source item are skipped, and so are items pointing at other
            // data sources.
            if (widget.getDataSpec().getDataSourceItem() != null && dataSource.getId().equals(widget.getDataSpec().getDataSourceItem().getDataSourceId())) {
                String database = (String) widget.getDataSpec().getDataSourceItem().getProperties().getObjectValue(propertyNameForDatabase);

                // The copy constructor needs a concrete DataSource, so any other BaseDataSource
                // subclass throws ClassCastException here.
                BaseDataSource newDs = new DataSource((DataSource)dataSource);
                newDs.setDescription(database);
                newDs.getProperties().setObjectValue(propertyNameForDatabase, database);

                String dataSourceIdentifier = DashboardModelUtils.getUniqueDataSourceIdentifier(newDs);
                // Copies are de-duplicated by their unique data-source identifier, so widgets that
                // share a database add only one copy.
                if (!NativeDictionaryUtility.containsKey(lookup, dataSourceIdentifier)) {
                    lookup.put(dataSourceIdentifier, true);
                    newDataSources.add(newDs);
                }
            }
        }

        return newDataSources;
    }

    private static void addDataSource(String contextId, BaseDataSource dataSource, ExecutionBlock addDataSourceCompleted) {
        // only add data sources that are not stored yet
        BaseDataSource duplicateDS = utility(contextId).getDuplicatedDataSource(dataSource, false);
        // A data source that is already stored is skipped, and its completion block never runs, so
        // callers must not depend on that block being invoked.
        if (duplicateDS == null) {
            utility(contextId).addDataSource(dataSource, addDataSourceCompleted);
        }
    }

    private static boolean areChartsEnabledForPlatform() {
    	 // Returns true for every platform, so dataChartsEnabled depends on the feature flag
    	 // alone.
    	 return true;
    }

    public void	setup() {

    }
}
