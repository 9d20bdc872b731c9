/*
 * Resolves which map tile provider and token apply to a workspace. It walks an ordered list of
 * candidate workspace ids and takes the first one whose stored provider is not UNSET. The
 * constructors read the personal-provider preference before updateTeam runs, because updateTeam
 * uses it to decide whether the user's own file goes first or last in that list. The validity
 * check and message builder read the resolved info and the workspace it came from. The popup
 * methods open settings screens for the candidates, and the static setters write a provider or
 * token back to one workspace.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

// Class used to resolve a personal/org/team the tile provider is configured on.
public class MapTileProviderInfo {

    // If false, only resolve the information from this team.
    boolean _performResolution;

    // A list of team ids used for resolving provider info.
    ArrayList _resolutionWorkspaceIds = new ArrayList();

    // The resolved info
    MapTeamTileProviderInfo _resolvedInfo;

    // preference that has priority over org teams
    boolean _alwaysUsePersonal;

    // cached user file, used when building the team selector popup
    EMUserFile _userFile;
    // The workspace this provider info was created for
    String _workspaceId;
    
    // The workspace document id this is resolved from
    String _resolvingWorkspaceId;

    // The reveal map provider.
    public static String REVEAL_MAP_PROVIDER = "rmp";

    // The reveal map provider token.
    public static String REVEAL_MAP_PROVIDER_TOKEN = "rmpt";

    public MapTileProviderInfo()
    {
    	// Until updateTeam replaces it, the getters read this fresh instance; in embedded mode the
    	// constructors never replace it.
    	_resolvedInfo = new MapTeamTileProviderInfo();
        _userFile = EMUserFileManager.getUserFile();
        
        // Embedded mode forces the personal provider without reading the user's stored preference.
        if(SdkUtility.isEmbedded()){
        	_alwaysUsePersonal = true;
        }else
        {   
	        _alwaysUsePersonal = RPTeamUserState.resolveUserState().getMapUserPersonalProvider();
        }
    }
    
    public MapTileProviderInfo(EMWorkspaceBase workspace, boolean performResolution)
    {
    	this();
    	
        // Returning here skips updateTeam, leaving _workspaceId null and the resolution list empty
        // in embedded mode.
        if(SdkUtility.isEmbedded()){
        	return;
        }
        
    	if(workspace != null)
    		updateTeam(workspace, performResolution);
    }

    public MapTileProviderInfo(String contextId, EMWorkspaceBase workspace, boolean performResolution)
    {
        this(workspace, performResolution);
    }

    // The tile provider.
    public MapImageryType getProvider()
    {
        return _resolvedInfo.getProvider();
    }

    // The token.
    public String getToken()
    {
        return _resolvedInfo.getToken();
    }

    // True to always apply personal provider.
    public boolean getAlwaysUsePersonal()
    {
        return _alwaysUsePersonal;
    }

    // The resolution IDs.
    public ArrayList getResolutionWorkspaceIds()
    {
        return _resolutionWorkspaceIds;
    }

    // the resolved data
    public MapTeamTileProviderInfo getResolvedInfo()
    {
        return _resolvedInfo;
    }

    public EMWorkspaceBase getWorkspace()
    {
    	return (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(_workspaceId);
    }
    
    public EMWorkspaceBase getResolvingWorkspace()
    {
    	return (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(_resolvingWorkspaceId);
    }
    
    
    
    /**
     * Rebuilds the candidate list and resolved info from scratch. The workspace must be non-null,
     * since its identifier is read at once. The list is cleared first so repeated calls do not
     * keep ids from earlier workspaces.
     */
    public void updateTeam(EMWorkspaceBase workspace, boolean performResolution)
    {
    	_workspaceId = workspace.getIdentifier();
        _performResolution = performResolution;
        _resolutionWorkspaceIds.clear();

        // Without resolution only the given workspace is used, and its stored info is taken as is,
        // even when its provider is UNSET.
        if (!performResolution)
        {
            _resolutionWorkspaceIds.add(workspace.getIdentifier());
            _resolvedInfo = MapTeamTileProviderInfo.getTeamProviderInfo(workspace);
            _resolvingWorkspaceId = workspace.getIdentifier();
            return;
        }

        // With the preference set, the user file goes first and so outranks the workspace and its
        // organization.
        if (_alwaysUsePersonal)
        {
            _resolutionWorkspaceIds.add(EMUserFileManager.getUserFile().getIdentifier());
        }

        // The contains check keeps a workspace that is the user file itself from appearing twice,
        // giving [user] rather than [user, user].
        if(!_resolutionWorkspaceIds.contains(workspace.getIdentifier())){
	        _resolutionWorkspaceIds.add(workspace.getIdentifier());
        }
        

	    // add the org to the resolution
	    String orgId = workspace.getOrgIdFromPath();

	    // The organization named by the workspace path is tried after the workspace, and only when
	    // its document can be found.
	    if(!CPStringUtility.isNullOrEmpty(orgId)){
	    	LinkedDocument organizationDoc = EMManager.getDocumentByIdWithSuffix(orgId);
	
	    	if(organizationDoc != null && !_resolutionWorkspaceIds.contains(organizationDoc.getIdentifier())){
	        	_resolutionWorkspaceIds.add(organizationDoc.getIdentifier());
	        }
	    }
        

        // For a user-type workspace the organization comes from the user file instead. For any
        // other workspace the user file is appended last, unless the preference already put it
        // first. Example: team T in org O gives [T, O, U] without the preference and [U, T, O]
        // with it.
        if (DocumentLink.isUser(workspace.getDocType()))
        {
        	orgId = EMUserFile.resolveOrgId();
    
            if(orgId != null){
            	LinkedDocument organizationDoc = EMManager.getDocumentByIdWithSuffix(orgId);
            	if(organizationDoc != null && !_resolutionWorkspaceIds.contains(organizationDoc.getIdentifier()))
	        	_resolutionWorkspaceIds.add(organizationDoc.getIdentifier());
            }
        }
        else if(!_alwaysUsePersonal){
        	EMUserFile userfile = EMUserFileManager.getUserFile();
        	
        	if(!_resolutionWorkspaceIds.contains(userfile.getIdentifier()))
        		_resolutionWorkspaceIds.add(userfile.getIdentifier());
        }

        // The first candidate whose provider is not UNSET wins and is recorded as the resolving
        // workspace. If none qualifies, _resolvedInfo holds the last candidate's UNSET info and
        // _resolvingWorkspaceId is left as it was.
        for (int i = 0; i < _resolutionWorkspaceIds.size(); i++)
        {
        	String currWorkspaceId = (String) _resolutionWorkspaceIds.get(i);
            _resolvedInfo = MapTeamTileProviderInfo.getTeamProviderInfo((EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(currWorkspaceId));

            if (getProvider() != MapImageryType.UNSET)
            {
                // we resolved from an actual setting, return
            	_resolvingWorkspaceId = currWorkspaceId;
                return;
            }
        }
    }
    
    /**
     * UNSET is never valid, NONE is valid without a token, and any other provider needs a
     * non-empty token.
     */
    public boolean getIsValid()
    {
        if (getProvider() == MapImageryType.UNSET) { return false; }

        if (getProvider() == MapImageryType.NONE)
        {
            // none is always valid even if the key was removed
            return true;
        }
        else
        {
            return !CPStringUtility.isNullOrEmpty(getToken());
        }
    }
    
    
    /**
     * Picks one of three localized messages. The NONE case puts the resolving workspace's name
     * into %1. The provider case puts the provider name into %1 and that workspace's name into %2.
     * Both valid cases read the workspace recorded by updateTeam.
     */
    public String getProviderMessage()
    {
        if (!getIsValid())
        {
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.visualizationRequiresTileProvider);
        }
        else if (getProvider() == MapImageryType.NONE)
        {
            return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tileProviderDisabled), "%1", getResolvingWorkspace().getName());
        }
        else
        {
            // The provider display name is looked up under a key made of "TileProvider_" plus the
            // imagery type string.
            String providerName = NativeEMLocalizeUtil.localize("TileProvider_" + VisualizationHelper.getImageryTypeString(getProvider()));
            String s = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.usingTileProvider), "%1", providerName);

            return NativeStringUtility.replace(s, "%2", getResolvingWorkspace().getName());
        }
    }

    /**
     * The first item always opens the user's own settings. Each further item is a non-user
     * candidate from the resolution list that belongs to the user's parent or child teams.
     */
    public void showTeamSelectorPopup(CPViewBase fromRect, CPPopupPosition preferedPosition, ExecutionBlock notifyChanged)
    {
       
        EMUserFile userFile = EMUserFileManager.getUserFile();
        ArrayList menuItems = new ArrayList();
        menuItems.add(createItemForTileProviderSettings(userFile, notifyChanged));
        
        for (int i = 0; i < this.getResolutionWorkspaceIds().size(); i++)
        {
        	
            EMWorkspaceBase workspace = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix((String) this.getResolutionWorkspaceIds().get(i));
            // User-type candidates are skipped because the first item already covers the user
            // file. Team membership is checked against the user file cached at construction.
            if (!DocumentLink.isUser(workspace.getDocType()) && _userFile.getAllParentAndChildTeams().contains(workspace.getIdentifier()))
            {
                menuItems.add(createItemForTileProviderSettings(workspace, notifyChanged));
            }
        }

        // More than one item means at least one team or organization qualified. Otherwise the
        // settings of the workspace passed to updateTeam open directly rather than a one-entry
        // list.
        if (menuItems.size() > 1)
        {
        	CPPopupManager.showList(fromRect, fromRect, menuItems, preferedPosition, NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseTileProviderSettings), null);
        }
        else
        {
            this.navigateToTeamSettings(this.getWorkspace(), notifyChanged);
        }
    }

    private CPPopupListItem createItemForTileProviderSettings(final EMWorkspaceBase workspace, final ExecutionBlock closeAction)
    {
        // The item carries the workspace identifier as its object. The block receives that id
        // back, looks the workspace up again and opens its settings with the close action.
        CPPopupListItem item = new CPPopupListItem(getIconForTeam(workspace), workspace.getName(), workspace.getIdentifier(), new CancellableObjectBlock() {
		 															public boolean invoke(Object workspaceId)
																	{
																		EMWorkspaceBase chosenWorkspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix((String) workspaceId);
																		navigateToTeamSettings(chosenWorkspace, closeAction);
																		return true;
																	}

		});

        if (DocumentLink.isUser(workspace.getDocType()))
        {
            item.description = NativeEMLocalizeUtil.localize(EMLocalizationKeys.member);
        }
        else if (DocumentLink.isOrg(workspace.getDocType()))
        {
            item.description = NativeEMLocalizeUtil.localize(EMLocalizationKeys.organization);
        }
        else
        {
            item.description = NativeEMLocalizeUtil.localize(EMLocalizationKeys.workspace);        	
        }

        return item;
    }

    /**
     * User files open the general settings and other workspaces open their team settings, both at
     * the "dashboards" sub-item. notifyChanged runs once the shown popup closes.
     */
    private void navigateToTeamSettings(EMWorkspaceBase workspace, ExecutionBlock notifyChanged)
    {
        EMModalNavigationItemBase navItem;

        if (DocumentLink.isUser(workspace.getDocType()))
        {
             navItem = new EMGeneralSettingsNavigationItem();
        }
        else
        {
        	navItem = new EMTeamSettingsNavigationItem(workspace.getIdentifier());
        }

        navItem.setSubItemPath("dashboards");

        CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(navItem.showMedium(), notifyChanged);
    }

    private PathIcon getIconForTeam(EMWorkspaceBase workspace)
    {
        if (DocumentLink.isUser(workspace.getDocType()))
        {
            return EMIcons.icons().getGenericAvatarIconBlack();
        }
        else if (DocumentLink.isOrg(workspace.getDocType()))
        {
            return EMIcons.icons().getOrganizationIcon();
        }
        else
        {
            return EMIcons.icons().getWorkspaceIcon();
        }
    }
    
    

    /**
     * Writes to the workspace passed to updateTeam, which may differ from the workspace the
     * current setting was resolved from.
     */
    public void setTileProvider(String provider) {
        setTeamTileProvider(getWorkspace(), provider);
    }

    public void setTileProviderToken(String token) {
        setTeamTileProviderToken(getWorkspace(), token);
    }
    /**
     * Reads the workspace's stored info, changes only the provider and writes it back through
     * update.
     */
    public static void setTeamTileProvider(EMWorkspaceBase workspace, String provider)
    {
        MapTeamTileProviderInfo tileProviderInfo = MapTeamTileProviderInfo.getTeamProviderInfo(workspace);
        tileProviderInfo.setProviderString(provider);
        tileProviderInfo.update(workspace);
    }

    public static void setTeamTileProviderToken(EMWorkspaceBase workspace, String providerToken)
    {
        MapTeamTileProviderInfo tileProviderInfo = MapTeamTileProviderInfo.getTeamProviderInfo(workspace);
        MapImageryType provider = tileProviderInfo.getProvider();

        // The token is stored as null when the stored provider is NONE or UNSET. Because the
        // provider is read before this write, set the provider first when changing both.
        String token = (provider == MapImageryType.NONE || provider == MapImageryType.UNSET) ? null : providerToken;

        tileProviderInfo.setToken(token);
        tileProviderInfo.update(workspace);
    }

}
