/*
 * Builds the cloud storage rows of a navigation list from the user file's providers and shortcuts,
 * and runs the sign-in and re-authorization flows those rows start. Each row's block calls
 * signIntoProvider, which snapshots the provider list and popup key in static fields and passes
 * EMUserFile.signIntoProvider a callback. On success providerAuthenticated closes the popup,
 * stores the provider info in the static contentProviderInfo and signals a user file change.
 * ensureProviderNavigation later uses that info once to log an analytics event and navigate to the
 * new provider, then clears it. The fix path reuses the same sign-in with fixing set and redirect
 * off, then adds fixProviderAuthenticated after the usual callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMContentProvidersNavigationItemsHelper {
     /**
      * Optional navigator override; when null, getNavigator falls back to the shared
      * CPNavigatorManager.getNavigator().
      */
     CPNavigatorManager _navigator;
    /**
     * Allowed CloudProviderType values; null or empty means any content provider type passes
     * shouldConsiderProvider.
     */
    ArrayList _supportedProviders;
    /**
     * Row type tags handed to each created subitem: this one marks provider, subsite, add and
     * empty-state rows, the next one marks shortcut rows.
     */
    public static String cloudStorageSubItemType = "4";
    public static String cloudStorageShortcutSubItemType = "5";

     /**
      * Both constructors call unload, which clears the static contentProviderInfo, so creating a
      * helper drops any pending post-sign-in redirect.
      */
     public EMContentProvidersNavigationItemsHelper() {
        unload();
    }

    public EMContentProvidersNavigationItemsHelper(ArrayList supportedProviders) {
        _supportedProviders = supportedProviders;
        unload();
    }

     /**
      * Returns the value it stores so the call can be used as an expression.
      */
     public CPNavigatorManager setNavigator(CPNavigatorManager value) {
        _navigator = value;
        return value;
    }
    public CPNavigatorManager getNavigator() {
        return _navigator != null ? _navigator : CPNavigatorManager.getNavigator();
    }

     public String getProvidersGroup() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.cloudStorage);
    }

     /**
      * The allow list is checked first and a miss rejects the type at once; otherwise the type
      * must still be a content provider. Example: list [A] with type B gives false, and an empty
      * list defers wholly to isContentProvider.
      */
     public boolean shouldConsiderProvider(CloudProviderType type) {
        if (_supportedProviders != null && _supportedProviders.size() > 0 &&
            !_supportedProviders.contains(type)) {
            return false;
        }

        return CloudProviderTypeUtility.isContentProvider(type);
    }

    /**
     * The loop walks the argument and removes rejected entries from the list returned by
     * ArrayUtility.copyCPList, so the loop index is not shifted by removals.
     */
    private ArrayList filterProviders(ArrayList providers) {
        ArrayList filteredProviders = ArrayUtility.copyCPList(providers);
        for (int i = 0; i < providers.size(); i++)
        {
            EMCloudStorageData data = (EMCloudStorageData)providers.get(i);
            if (!shouldConsiderProvider(CloudProviderTypeUtility.convertStringToType(data.getType())))
            {
                filteredProviders.remove(data);
            }
        }
        return filteredProviders;
    }

     /**
      * Row order: login providers are inserted at index 0, so with providers [A(login), B,
      * C(login)] the result starts [C, A, B]; SharePoint subsites follow their provider; then an
      * empty-state row if nothing qualified, the add row, a separator and shortcut rows.
      */
     public ArrayList createProviderItems(String parentPath, boolean allowFileUpload, boolean foldersOnly, boolean redirectToNewProvider, CancellableObjectBlock selectionBlock) {
        ArrayList providers = EMUserFileManager.getUserFile().getProviders();
        ArrayList items = new ArrayList();
        for (int i = 0; i < providers.size(); i++) {
            ProviderBase provider = (ProviderBase)providers.get(i);
            if (!shouldConsiderProvider(provider.getProvider()))
                continue;

            // Only identifier and parent path are set here; a selected row sends its
            // EMProviderAccessItem to signIntoProvider.
            EMContentNavigationViewItem navItem = new EMContentNavigationViewItem(provider.getIdentifier(), parentPath,
                null, false, null, null, null, false, new ObjectBlock() {
                    @Override
                    public void invoke(Object obj) {
                        signIntoProvider((EMProviderAccessItem)obj);
                    }
                });

            // The selection block is set only on top-level provider rows, not on subsite or
            // shortcut rows.
            navItem.setSupportsSelectionForFileBlock(selectionBlock);
            navItem.setSupportsFileUpload(allowFileUpload);
            navItem.setGetFoldersOnly(foldersOnly);

            EMPrimaryNavigationSubitem item;

            // Login providers get a plain subitem at the front; all others get the reorderable
            // kind appended in provider order.
            if (navItem.getIsLoginProvider())
            {
                item = new EMPrimaryNavigationSubitem(
                                CloudFileUtility.resolveMonoChromeIconForProvider(provider.getProvider()),
                                navItem, null, CloudProviderTypeUtility.convertTypeToString(provider.getProvider()), cloudStorageSubItemType);
                items.add(0, item);
            }
            else{
                item = new EMPrimaryNavigationReorderableSubitem(
                        CloudFileUtility.resolveMonoChromeIconForProvider(provider.getProvider()),
                        navItem, null, CloudProviderTypeUtility.convertTypeToString(provider.getProvider()), cloudStorageSubItemType);
                items.add(item);
            }



            // Each SharePoint subsite gets its own reorderable row under the same provider
            // identifier, carrying the subsite's resource, title and identifier.
            if (provider.getProvider() == CloudProviderType.SHARE_POINT)
            {
                ArrayList subsiteIds = provider.getSubsiteIds();
                if (subsiteIds != null)
                {
                    for (int j = 0; j < subsiteIds.size(); j++)
                    {
                        SharePointSubsite subsite = provider.getSubsiteById(subsiteIds.get(j).toString());

                        EMContentNavigationViewItem subsiteItem = new EMContentNavigationViewItem(provider.getIdentifier(), parentPath,
                        subsite.getResource(), false, subsite.getTitle(), subsite.getIdentifier(), null, false, new ObjectBlock() {
                            @Override
                            public void invoke(Object obj) {
                                signIntoProvider((EMProviderAccessItem)obj);
                            }
                        });

                        subsiteItem.setSupportsFileUpload(allowFileUpload);
                        subsiteItem.setGetFoldersOnly(foldersOnly);

                        items.add(new EMPrimaryNavigationReorderableSubitem(
                                CloudFileUtility.resolveMonoChromeIconForProvider(provider.getProvider()),
                                subsiteItem, null, CloudProviderTypeUtility.convertTypeToString(provider.getProvider()), cloudStorageSubItemType));
                    }
                }
            }
        }

        // Subsite rows count here, so the empty-state row appears only when no provider or subsite
        // row was added; the add row is appended in both cases.
        if (items.size() == 0) {
            setEmptyProviderItem(items, null, redirectToNewProvider);
        }
        setAddProviderItem(items, null, redirectToNewProvider);

        ArrayList shortcuts = EMUserFileManager.getUserFile().getShortcuts();
        // The separator depends only on the shortcut count, so it is added even if every shortcut
        // is skipped below.
        if (shortcuts.size() > 0)
            items.add(EMPrimaryNavigationSubitem.createSeparator());

        for (int i = 0; i < shortcuts.size(); i++) {
            EMProviderShortcut shortcut = (EMProviderShortcut) shortcuts.get(i);
            ProviderBase provider = shortcut.getParentProvider();
            // Shortcuts whose parent provider resolves to null produce no row.
            if (provider != null)
            {
                EMProviderShortcutNavigationViewItem shortcutItem = new EMProviderShortcutNavigationViewItem(shortcut.getIdentifier(), new ObjectBlock() {
                    @Override
                    public void invoke(Object obj) {
                        signIntoProvider((EMProviderAccessItem)obj);
                    }
                }
                );

                shortcutItem.setSupportsFileUpload(allowFileUpload);
                shortcutItem.setGetFoldersOnly(foldersOnly);

                // Shortcut rows use the shortcut icon, the localized shortcuts label and the
                // shortcut row tag.
                items.add(new EMPrimaryNavigationReorderableSubitem(
                    CloudFileUtility.resolveMonoChromeIconForProviderShortcut(provider.getProvider()), shortcutItem, NativeEMLocalizeUtil.localize(EMLocalizationKeys.shortcuts), CloudProviderTypeUtility.convertTypeToString(provider.getProvider()), cloudStorageShortcutSubItemType));
            }
        }

           return items;
    }

    /**
     * The add row's block opens the add-provider popup anchored on the view it receives.
     */
    private void setAddProviderItem(ArrayList list, String path, boolean redirectToNewProvider) {
        list.add(
                EMPrimaryNavigationSubitem.createAddStateItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), path, cloudStorageSubItemType, new ObjectBlock() {
                        @Override
                        public void invoke(Object obj) {
                            showAddProviderPopup((CPViewBase)obj, redirectToNewProvider);
                        }
                    }
                )
        );
    }

    /**
     * The empty-state row takes icon, title and subtitle from the public getters below and opens
     * the same add-provider popup.
     */
    public void setEmptyProviderItem(ArrayList list, String path, boolean redirectToNewProvider) {
        list.add(
            new EMPrimaryNavigationSubitem(
                null,
                new EMEmptyStateNavigationViewItem("empty", getEmptyStateIcon(), true, getEmptyStateTitle(), getEmptyStateSubtitle(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.youHaveZeroProviders), NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), new ObjectBlock() {
                @Override
                public void invoke(Object obj) {
                    showAddProviderPopup((CPViewBase)obj, redirectToNewProvider);
                }
            }), path, cloudStorageSubItemType)
        );
    }

    public PathIcon getEmptyStateIcon() {
        return EMIcons.icons().getEmptyPersonalContentIcon();
    }

    public String getEmptyStateTitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStatePinPersonalContentTitle);
    }

    public String getEmptyStateSubtitle() {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStatePersonalContentSubTitle);
    }

    /**
     * The four-argument overload filters whatever list it gets, so its own callers also get the
     * allow list applied.
     */
    public void showAddProviderPopup(CPViewBase view, boolean redirectToNewProvider) {
        showAddProviderPopup(view, filterProviders(EMUserFile.resolveProvidersList()),
                null, redirectToNewProvider);
    }

    public void showAddProviderPopup(CPViewBase view, ArrayList providers, final ObjectBlock finishedBlock, final boolean redirectToNewProvider)
    {
        // The popup passes the chosen provider type string; sign-in starts as a new account (not
        // fixing) and the block always reports true.
        CancellableObjectBlock signInBlock = new CancellableObjectBlock()
        {
            @Override
            public boolean invoke(Object obj) {
                signIntoProvider((String)obj, finishedBlock, false, redirectToNewProvider);

                return true;
            }
        };

        EMCloudStorageView popup = new EMCloudStorageView(NativeEMLocalizeUtil.localize(EMLocalizationKeys.addPersonalContentProviderTitle),
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.addPersonalContentProviderSubtitle), EMIcons.icons().getEmptyPersonalContentIcon(),
            filterProviders(providers), null, signInBlock);

        popup.show(view);
    }

    /**
     * Consumes the pending provider info once: analytics fire only if the provider resolves, but
     * the redirect depends only on the flag; the info is cleared at the end even when nothing
     * matched.
     */
    public void ensureProviderNavigation(String parentPath, String parentTitle) {
        EMUserFile userFile = EMUserFileManager.getUserFile();

        EMProviderInfo contentProviderInfoRef = contentProviderInfo;
        if (contentProviderInfoRef != null && contentProviderInfoRef.providerId != null) {
            ProviderBase provider = userFile.resolveProviderForID(contentProviderInfoRef.providerId);
            if (provider != null) {
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryProviders,
                        EMGoogleAnalyticsConstants.actionAdded, CloudProviderTypeUtility.convertTypeToString(provider.getProvider()));
            }
                if (contentProviderInfoRef.redirectToNewProvider)
            {
                String newProviderPath = CPNavigatorManager.buildPathFromParts(EMContentNavigationViewItem.resolveNewProviderPathParts(parentPath, parentTitle, contentProviderInfoRef));
                // Reloads when already on the new provider's path, since navigating to the current
                // path would otherwise be the requested action.
                if (getNavigator().getPath().equals(newProviderPath))
                {
                    getNavigator().reload();

                }
                else
                    getNavigator().navigateToPath(newProviderPath, true);
            }
        }

        contentProviderInfo = null;
    }
    /**
     * Shared by all instances; set by providerAuthenticated, cleared by ensureProviderNavigation
     * and unload.
     */
    static EMProviderInfo contentProviderInfo;

     /**
      * The fix flag chooses between re-authorizing the existing provider and a new sign-in that
      * redirects to it.
      */
     public void signIntoProvider(EMProviderAccessItem data) {
        if (data.getFixProvider()) {
            fixProvider(data.getProvider(), data.getAuthorizedBlock());
        } else {
            signIntoProvider(CloudProviderTypeUtility.convertTypeToString(data.getProvider().getProvider()), data.getAuthorizedBlock(), false, true);
        }
    }

    /**
     * Snapshot of the provider list taken before sign-in, compared in checkForNewProvider.
     */
    static ArrayList _previousProviders;
    /**
     * Key of the sign-in popup, closed and reset after authentication.
     */
    static String _providerPopup;
     public static String signIntoProvider(String type, ObjectBlock authorizedBlock, boolean fixingProvider, boolean redirectToNewProvider) {
        EMUserFile userFile = EMUserFileManager.getUserFile();
        // The snapshot must be taken before sign-in starts so a newly added account shows up as
        // the difference.
        _previousProviders = userFile.getProviders();

        _providerPopup = EMUserFile.signIntoProvider(type, new ObjectBlock() {
            @Override
            public void invoke(Object obj) {
                providerAuthenticated((EMProviderInfo) obj, fixingProvider, redirectToNewProvider, authorizedBlock);
            }
        }, fixingProvider, redirectToNewProvider
        );

        return _providerPopup;
    }

    /**
     * A non-empty popup key closes the popup; a null providerInfo stops there, storing nothing and
     * skipping authorizedBlock.
     */
    private static void providerAuthenticated(EMProviderInfo providerInfo, boolean fixing, boolean redirectToNewProvider, ObjectBlock authorizedBlock)
    {
        if (!CPStringUtility.isNullOrEmpty(_providerPopup)) {
            CPPopupManager.closePopup(_providerPopup, false);
            _providerPopup = null;
        }

        if (providerInfo != null) {
            providerInfo.fixProvider = fixing;
            providerInfo.redirectToNewProvider = redirectToNewProvider;

            // contentProviderInfo is set before the change notification, so anything handling that
            // notification can already read it.
            contentProviderInfo = providerInfo;
            EMUserFileManager.notifyUserFileChanged();

            if (authorizedBlock != null) {
                authorizedBlock.invoke(providerInfo);
            }
        }
    }

     /**
      * Runs when the item has a provider object or its type passes shouldConsiderProvider; owners
      * re-authorize their own provider, others trigger an owner token expired request for the
      * path.
      */
     public void fixFolderProvider(EMProviderAccessItem data, CloudFile file) {
        if (data.getProvider() != null || shouldConsiderProvider(data.getProviderType()))
        {
            if (data.getPath() == null) {
                EMUtility.debugFail("Null shortcut path");
                return;
            }

            if (data.getIsOwner())
            {
                ProviderBase provider = data.getProvider();
                if (provider != null)
                    fixProvider(provider, data.getAuthorizedBlock());
                else
                    fixProviderByType(data.getProviderType(), data.getAuthorizedBlock());
            }
            else
            {
                String ownerId = null;
                if (data.getProvider() != null)
                    ownerId = ((ProviderLorvotorWebProxy)data.getProvider()).getOwnerUserId();

                if (ownerId == null && file != null)
                    ownerId = file.getUserId();

                EMCloudFileManager.manager().sendOwnerTokenExpiredRequest(data.getPath(), null);
            }
        }
    }

    /**
     * Web proxy providers map their actual provider through resolveContentProviderType; others use
     * getActualProvider as is.
     */
    public static String fixProvider(ProviderBase provider, ObjectBlock authorizedBlock)
    {
        CloudProviderType cloudProviderType = provider.getActualProvider();
        if (provider instanceof ProviderLorvotorWebProxy)
            cloudProviderType = CloudProviderTypeUtility.resolveContentProviderType(
                ((ProviderLorvotorWebProxy)provider).getActualProvider());
        return fixProviderByType(cloudProviderType, authorizedBlock);
    }

     /**
      * Chain on success: providerAuthenticated closes the popup and stores the info with fix on
      * and redirect off, then calls this block, which runs fixProviderAuthenticated with the
      * caller's authorizedBlock.
      */
     public static String fixProviderByType(CloudProviderType type, ObjectBlock authorizedBlock)
    {
        return signIntoProvider(CloudProviderTypeUtility.convertTypeToString(type), new ObjectBlock() {
            @Override
            public void invoke(Object obj) {
                fixProviderAuthenticated((EMProviderInfo)obj, authorizedBlock
                );
            }
        }
        , true, false);
    }

    private static void fixProviderAuthenticated(EMProviderInfo providerInfo, ObjectBlock authorizedBlock)
    {
        // Must run before _providerPopup is reset below.
        checkForNewProvider(providerInfo, true);

        CPPopupManager.closePopup(_providerPopup, false);
        _providerPopup = null;

        if (authorizedBlock != null)
        {
                authorizedBlock.invoke(providerInfo);
        }
    }

    /**
     * Compares provider identifiers against the pre-sign-in snapshot only when the list grew; the
     * change notification after that is independent of growth.
     */
    private static void checkForNewProvider(EMProviderInfo providerInfo, boolean fixing)
    {
        EMUserFile userFile = EMUserFileManager.getUserFile();

        if (userFile != null)
        {
            ArrayList currentProviders = userFile.getProviders();
            if (_previousProviders != null && currentProviders != null)
            {
                if (_previousProviders.size() < currentProviders.size())
                {
                    if (providerInfo == null)
                    {
                        //look for missing account
                        for (int i = 0; i < currentProviders.size(); i++)
                        {
                            ProviderBase provider = (ProviderBase)currentProviders.get(i);

                            boolean found = false;
                            for (int j = 0; j < _previousProviders.size(); j++)
                            {
                                ProviderBase oldProvider = (ProviderBase)_previousProviders.get(j);
                                if (oldProvider.getIdentifier().equals(provider.getIdentifier()))
                                {
                                    found = true;
                                    break;
                                }
                            }

                            if (!found)
                            {
                                String providerId = provider.getIdentifier();
                                break;
                            }
                        }
                    }
                    else
                    {
                        boolean found = false;
                        for (int i = 0; i < _previousProviders.size(); i++)
                        {
                            ProviderBase oldProvider = (ProviderBase)_previousProviders.get(i);
                            if (providerInfo.providerId.equals(oldProvider.getIdentifier()))
                            {
                                found = true;
                                break;
                            }
                        }

                        if (!found)
                        {
                            String providerId = providerInfo.providerId;
                        }
                    }
                }

                // fixProviderAuthenticated passes fixing true, so the || short-circuits there and
                // contentProviderInfo is not read.
                if (fixing || contentProviderInfo.fixProvider)
                    EMUserFileManager.notifyUserFileChanged();
            }
        }
    }

      /**
       * Clears the static pending info, so a later ensureProviderNavigation does nothing until a
       * new sign-in completes.
       */
      public void unload() {
        contentProviderInfo = null;
    }
}
