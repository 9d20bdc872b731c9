/*
 * Represents one entry in a cloud-storage navigation tree: either a provider root or a folder
 * inside that provider. It also builds the sidebar actions and the display view for that entry.
 * Constructors fill in the provider id, path and title. When a title cannot be found locally, an
 * asynchronous provider request fetches it and later calls notifyTitleReady or notifyTileFailed.
 * navigateTo walks a list of path parts one level per item, keeping at most one child item,
 * reusing or replacing it, and recursing into it, or hands dashboard paths to an API call. The
 * provider is resolved lazily and cached in _provider, which most other methods read through
 * getProvider.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMContentNavigationViewItem extends EMContentNavigationViewItemBase
{
    /**
     * The one child item for the next path level. navigateTo replaces it when the requested path
     * differs, and resetCurrentChild unloads and clears it.
     */
    EMContentNavigationViewItem _child;
    /**
     * Cache for getProvider; it stays null until a lookup returns a provider.
     */
    com.lorvotor.controls.ProviderBase _provider;
    private CancellableObjectBlock _supportsSelectionForFileBlock;

    public static CloudProviderType newProviderType = CloudProviderType.NOT_SET;
    public static String lastVisibleTeamId = null;

    CloudFile _folder;
    String _title;
    /**
     * For a provider root this holds the provider id, not a path. It also serves as the item's
     * unique identifier.
     */
    String _providerId;
    /**
     * Null only for provider roots. getAnalyticsPath and createDisplayView both use null here to
     * tell a root from a folder.
     */
    String _path;
    String _filePath;

    boolean _preventShortcutting;
    com.lorvotor.controls.ObjectBlock _signIntoProviderBlock;
    PathIcon _providerIcon;
    boolean _isLocalNavigation;
    String _subsiteId;
    boolean _supportsFileUpload;

    boolean _getFoldersOnly;
    String _tabPath;
    String _subTitle;
    /**
     * Pending title lookup; both of its callbacks set it back to null.
     */
    Request _getMetaDataRequest;
    boolean _isCloudStorageSelectionView;
    ObjectBlock _itemSelectedBlock;

    /**
     * Picks one of three cases. With no path, the item is the provider root and takes its title
     * and subtitle from the provider. With both a title and a subsite id, it uses that title and
     * shows the path as subtitle. Otherwise it asks titleForPath and falls back to an asynchronous
     * lookup.
     */
    public EMContentNavigationViewItem(String providerId, String tabPath, String path, boolean isLocalNavigation, String title, String subsiteId, CloudFile folder, boolean preventShortcutting, com.lorvotor.controls.ObjectBlock signIntoProviderBlock)
    {
        super();

        _providerId = providerId;
        _isLocalNavigation = isLocalNavigation;
        _subsiteId = subsiteId;
        _supportsFileUpload = true;
        _getFoldersOnly = false;
        _folder = folder;
        _signIntoProviderBlock = signIntoProviderBlock;
        _tabPath = tabPath;
        _preventShortcutting = preventShortcutting;

        String name = null;
        String subtitle = null;

        // getProvider resolves from _providerId and _folder, so both must already be assigned
        // above this call.
        com.lorvotor.controls.ProviderBase provider = getProvider();
        if (provider != null)
        {
            _providerIcon = CloudFileUtility.resolveMonoChromeIconForProvider(provider.getProvider());
            name = provider.getName();
            subtitle = provider.getSubTitle();
        }

        // Example: providerId "p1" with a null path gives _path "p1", a null _filePath and the
        // provider's name as title. If the provider is not found, the title stays null.
        if (path == null)
        {
            _filePath = null;
            _path = _providerId;
            _title = name;
        	_subTitle = subtitle;
        }
        else if (title != null && subsiteId != null)
        {
            _path = path;
            _filePath = path;
            _title = title;
	        _subTitle = _path;
        }
        else
        {
            _path = path;
            _filePath = path;
            _title = titleForPath(path);

            // A null title starts the provider lookup, and _title stays null until titleReceived
            // runs.
            if (_title == null)
            {
                // The title is not known locally, so ask the provider for it
                _getMetaDataRequest = CloudProviderTypeUtility.createFileManagerForProvider(getProvider()).getFilePathName(_path, new com.lorvotor.controls.StringBlock()
                {
                    public void invoke(String title) {
                        titleReceived(title);
                    }
                }, new com.lorvotor.controls.CloudErrorBlock()
                {
                    public void invoke(CloudError error) {
                        errorGettingTitle();
                    }
                });

                // The file manager may return no request; then no lookup runs and the title stays
                // null.
                if (_getMetaDataRequest != null)
                {
                    _getMetaDataRequest.execute();
                }
            }

        }
    }

    public com.lorvotor.controls.CancellableObjectBlock setSupportsSelectionForFileBlock(com.lorvotor.controls.CancellableObjectBlock value)
    {
        _supportsSelectionForFileBlock = value;

        return value;
    }
    public com.lorvotor.controls.CancellableObjectBlock getSupportsSelectionForFileBlock()
    {
        return _supportsSelectionForFileBlock;
    }

    public String getFilePath()
    {
        return _filePath;
    }

    protected String getProviderId()
    {
        return _providerId;
    }

    public boolean getIsCloudStorageSelectionView()
    {
        return _isCloudStorageSelectionView;
    }

    public boolean getPreventShortcutting()
    {
        return _preventShortcutting;
    }

    /**
     * Used for selection views. It runs the main constructor, then stores the selection flag and
     * block that getNavigationViewItem passes on to every child.
     */
    public EMContentNavigationViewItem(String providerId, String tabPath, String path, boolean isLocalNavigation, String title, String subsiteId, boolean isCloudStorageSelectionView, ObjectBlock itemSelectedBlock, CloudFile folder, boolean preventShortcutting, com.lorvotor.controls.ObjectBlock signIntoProviderBlock)
    {
        this(providerId, tabPath, path, isLocalNavigation, title, subsiteId, folder, preventShortcutting, signIntoProviderBlock);

        _isCloudStorageSelectionView = isCloudStorageSelectionView;
        _itemSelectedBlock = itemSelectedBlock;
    }

    /**
     * Builds an item straight from a CloudFile. _path gets the path identifier while _filePath
     * gets the file identifier, shortcutting is always prevented, and the subtitle is left null.
     * The icon comes from the folder's own provider type, so no provider lookup happens here.
     */
    public EMContentNavigationViewItem(CloudFile folder, com.lorvotor.controls.ObjectBlock signIntoProviderBlock)
    {
        super();

        _folder = folder;
        _title = _folder.getName();
        _providerId = folder.getProviderId();
        _path = folder.getPathIdentifier();
        _filePath = folder.getIdentifier();
        _preventShortcutting = true;
        _signIntoProviderBlock = signIntoProviderBlock;

        _providerIcon = CloudFileUtility.resolveMonoChromeIconForProvider(folder.getProviderType());
    }

    /**
     * Leaves every field at its default value.
     */
    protected EMContentNavigationViewItem()
    {
    	super();
    }

    /**
     * The shortcut id and its provider must both resolve, because both are dereferenced without
     * checks. The shortcut location becomes both _path and _filePath, so a shortcut item is never
     * treated as a provider root.
     */
    protected void setupShortcut(String shortcutId, com.lorvotor.controls.ObjectBlock updatedContentBlock)
    {
        EMProviderShortcut shortcut = EMUserFileManager.getUserFile().getShortcutById(shortcutId);

        _providerId = shortcut.getProviderId();
        _title = shortcut.getName();

        _filePath = shortcut.getLocation();
        _path = shortcut.getLocation();

        com.lorvotor.controls.ProviderBase provider = getProvider();
        _subTitle = provider.getSubTitle();
        _providerIcon = CloudFileUtility.resolveMonoChromeIconForProviderShortcut(provider.getProvider());
    }

    /**
     * Callback for the title lookup. The pending request is cleared before the title is stored and
     * listeners are notified.
     */
    private void titleReceived(String title)
    {
        _getMetaDataRequest = null;

        _title = title;

        notifyTitleReady();
    }

    private void errorGettingTitle()
    {
        _getMetaDataRequest = null;

        notifyTileFailed();
    }

    /**
     * Looks up the provider once from the user file, using _providerId and _folder. A null result
     * is not cached, so the next call tries again.
     */
    public com.lorvotor.controls.ProviderBase getProvider()
    {
        if (_provider == null)
        {
            _provider = EMUserFileManager.getUserFile().resolveProvider(_providerId, _folder);
        }

        return _provider;
    }

    public com.lorvotor.controls.ProviderBase getProviderBase()
    {
        return getProvider();
    }

    /**
     * Provider roots report the provider type's name; every folder reports the fixed value
     * "Folder".
     */
    public String getAnalyticsPath()
    {
        if (_filePath == null)
        {
            return CloudProviderTypeUtility.convertTypeToString(getProvider().getProvider());
        }
        else
        {
            return "Folder";
        }
    }

    public String getPath()
    {
        return _path;
    }

    public String getUniqueIdentifier()
    {
        return getPath();
    }

    public String getTitle()
    {
        return _title;
    }

    public String getSubtitle()
    {
        return _subTitle;
    }

    public int getPreferredItemHeight()
    {
        return ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();
    }

    public PathIcon getIcon()
    {
        return _providerIcon;
    }

    public com.lorvotor.controls.ObjectBlock setItemSelectedBlock(com.lorvotor.controls.ObjectBlock value)
    {
        _itemSelectedBlock = value;

        return value;
    }
    public com.lorvotor.controls.ObjectBlock getItemSelectedBlock()
    {
        return _itemSelectedBlock;
    }

    public com.lorvotor.controls.ObjectBlock getSignIntoProviderBlock()
    {
        return _signIntoProviderBlock;
    }

    public boolean setSupportsFileUpload(boolean value)
    {
        _supportsFileUpload = value;

        return value;
    }
    public boolean getSupportsFileUpload()
    {
        return _supportsFileUpload;
    }

    public boolean setGetFoldersOnly(boolean value)
    {
        _getFoldersOnly = value;

        return value;
    }
    public boolean getGetFoldersOnly()
    {
        return _getFoldersOnly;
    }

    /**
     * True only when the user file exists and its login provider has a non-null identifier equal
     * to _providerId. If any of these is missing, the result is false.
     */
    public boolean getIsLoginProvider()
    {
        boolean result = false;
        EMUserFile userFile = EMUserFileManager.getUserFile();
        if (userFile != null)
        {
            ProviderTokenState login = userFile.loginProvider();
            result = login == null ? false : login.getIdentifier() != null ? _providerId.equals(login.getIdentifier()) : false;
        }

        return result;
    }

    /**
     * Returns null for folder items and for the entry whose provider id matches the user file's
     * identifier; otherwise it returns a list, which may be empty. Example: a SHARE_POINT login
     * provider with subsites enabled gets only the add-subsite item and a spacer, because the
     * remove item is withheld.
     */
    public ArrayList resolveOverflowItems(com.lorvotor.controls.CPGridViewItemOverflowCell sidebarItem)
    {
        ArrayList items = null;

        if (_folder == null && !_providerId.equals(EMUserFileManager.getUserFile().getIdentifier()))
        {
            items = new ArrayList();

            if (EMFeaturesUtility.supportsSharePointSubsites())
            {
                if (getProvider() != null && getProvider().getProvider() == CloudProviderType.SHARE_POINT)
                {
                    com.lorvotor.controls.CPPopupListItem item = new com.lorvotor.controls.CPPopupListItem(EMContentIcons.icons().getSharepointIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharePointAddSubsite), null, new com.lorvotor.controls.CancellableObjectBlock()
                    {
                        public boolean invoke(Object sender)
                        {
                            addSubsite();

                            return true;
                        }
                    });

                    items.add(item);

                    items.add(new com.lorvotor.controls.CPPopupListItemSpacer());
                }
            }

            // The login provider cannot be removed
            if (!getIsLoginProvider())
            {
                com.lorvotor.controls.CPPopupListDeleteItem item = new com.lorvotor.controls.CPPopupListDeleteItem(EMIcons.icons().getTrashIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove), null, new com.lorvotor.controls.CancellableObjectBlock()
                {
                    public boolean invoke(Object sender)
                    {
                        askToRemoveProvider();

                        return true;
                    }
                });

                items.add(item);
            }
        }

        return items;
    }

    /**
     * Hands the current path and provider to the sign-in block as an access item. It does nothing
     * when no block was given.
     */
    private void addSubsite()
    {
        if (_signIntoProviderBlock != null)
        {
            _signIntoProviderBlock.invoke(new EMProviderAccessItem(_path, getProvider(), getProvider().getActualProvider(), true, false, null));
        }
    }

    /**
     * Builds a three-part path: tab path, selected path, then the subsite's resource or else the
     * provider id. Example: ("tab", "sel", providerId "p" with no subsite) gives ["tab", "sel",
     * "p"]. On the subsite branch, the provider and subsite are dereferenced without checks.
     */
    public static ArrayList resolveNewProviderPathParts(String tabPath, String selectedPath, EMProviderInfo providerInfo)
    {
        ArrayList result = new ArrayList();

        result.add(tabPath);
        result.add(selectedPath);

        if (providerInfo.subsiteId != null)
        {
            result.add(EMUserFileManager.getUserFile().resolveProvider(providerInfo.providerId).getSubsiteById(providerInfo.subsiteId).getResource());
        }
        else
        {
            result.add(providerInfo.providerId);
        }

        return result;
    }

    /**
     * The prompt text is the localized remove label plus the provider's title. A non-empty
     * subtitle is added in parentheses on a new line. Confirming runs removeProvider.
     */
    private void askToRemoveProvider()
    {
        String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove) + " " + CloudProviderTypeUtility.convertTypeToContentProviderTitle(getProvider().getProvider());

        if (getSubtitle() != null && getSubtitle().length() > 0)
        {
            message += "\n(" + getSubtitle() + ")";
        }

        CPPopupManager.ask(EMUtility.getRootView(), message,

                NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),

                NativeEMLocalizeUtil.localize(EMLocalizationKeys.remove),

                NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),

                ThemeManager.theme().getErrorColor().getNative(), null,

            new ObjectBlock() {
                public void invoke(Object index)
                {
                    removeProvider();
                }
            },

        null);
    }

    /**
     * Looks up the provider type again with a null folder instead of reading the cache. An item
     * with a subsite id deletes only that subsite; any other item deletes the whole provider.
     */
    private void removeProvider()
    {
        EMUserFile userFile = EMUserFileManager.getUserFile();

        CloudProviderType type = userFile.resolveProvider(_providerId, null).getProvider();

        if (_subsiteId != null)
        {
            userFile.deleteProviderSubsite(_providerId, _subsiteId, type);
        }
        else
        {
            userFile.deleteProvider(_providerId, type);
        }
    }

    /**
     * An analytics event is logged only when a provider root is opened (null _filePath). The view
     * is built for both roots and folders.
     */
    public EMPrimaryNavigationViewBase createDisplayView()
    {
        if (_filePath == null)
        {
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryProviders, EMGoogleAnalyticsConstants.actionNavigated, CloudProviderTypeUtility.convertTypeToString(getProvider().getProvider()));
        }

        return new EMContentNavigationView(this, _filePath, _providerId, _folder, getGetFoldersOnly(), _signIntoProviderBlock);
    }

    /**
     * Child factory. It passes on the selection flag, selection block, shortcut flag and sign-in
     * block; subclasses can override it to create other item types.
     */
    protected EMContentNavigationViewItem getNavigationViewItem(String providerId, String tabPath, String path, boolean isLocalNavigation, String title, String subsiteId, CloudFile folder)
    {
        return new EMContentNavigationViewItem(providerId, tabPath, path, isLocalNavigation, title, subsiteId, getIsCloudStorageSelectionView(), getItemSelectedBlock(), folder, _preventShortcutting, getSignIntoProviderBlock());
    }

    /**
     * level indexes pathParts, and each item handles pathParts[level] and then recurses with level
     * + 1. Example: ["a", "b"] from level 0 creates child "a", which creates child "b", which
     * clears any child it has at level 2. The result is false only when _providerId is null; the
     * child's result is ignored.
     */
    public boolean navigateTo(int level, ArrayList pathParts)
    {
        boolean result = true;
        if (_providerId == null)
        {
            result = false;
        }
        else
        {
            if (level < pathParts.size())
            {
                String path = ((String)pathParts.get(level));

                EMAPICall openDashboard = EMApplicationInfo.resolveAPICall(EMAPIConstants.navigateToDashboard);
                // A dashboard path with a registered API call clears the child. The call receives
                // this item, the level and the full path list, and this level returns without
                // recursing.
                if (EMTeamDashboardsNavigationViewItem.isDashboard(path) && openDashboard != null)
                {
                    // A dashboard (one made from a file here) opens over this folder.
                    resetCurrentChild();
                    NavigateToDashboardAPIArgs args = new NavigateToDashboardAPIArgs();
                    args.setIndex(level);
                    args.setPathParts(pathParts);
                    args.setNavItem(this);
                    openDashboard.execute(args);
                    return result;
                }

                // A child with the same path is reused and keeps its state. Otherwise the old
                // child is unloaded first, and the new one gets the three settings the factory
                // does not pass on.
                if (this._child == null || (!this._child.getPath().equals(path)))
                {
                    resetCurrentChild();

                    _child = getNavigationViewItem(_providerId, _tabPath, path, _isLocalNavigation, null, _subsiteId, _folder);
                    _child.setSupportsSelectionForFileBlock(getSupportsSelectionForFileBlock());
                    _child.setGetFoldersOnly(getGetFoldersOnly());
                    _child.setSupportsFileUpload(getSupportsFileUpload());
                }

                _child.navigateTo(level + 1, pathParts);
            }
            else
            {
                resetCurrentChild();
            }
        }

        return result;
    }

    /**
     * Runs the base reset before unloading this item's own child.
     */
    public void resetCurrentChild()
    {
        super.resetCurrentChild();

        if (_child != null)
        {
            _child.unload();
            _child = null;
        }
    }

    public EMPrimaryNavigationViewItem getChild()
    {
        return _child;
    }

    public com.lorvotor.controls.EMAppSideBarItem createSecondaryCell(String reuseId, String identifier)
    {
        return new com.lorvotor.controls.EMAppSideBarItem(reuseId, identifier);
    }

    /**
     * Reuse identifier used with the cells made by createSecondaryCell.
     */
    public String getSecondaryCellIdentifier()
    {
        return "cloudstoragecell";
    }
}
