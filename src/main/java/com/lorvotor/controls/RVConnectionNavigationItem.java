/*
 * Serves as the base for a modal navigation item that shows the connection screen of one data
 * source provider in a single tab supplied by the subclass. The constructor stores the provider
 * key, team, repository, editable data source id and success callback, takes the icon from the
 * provider's metadata and builds the callback used when a connection is picked. Subclasses read
 * these values through the protected getters.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RVConnectionNavigationItem extends EMModalNavigationItemBase implements IDataSourceNavigationItem
{

    String _providerKey;
    String _teamId;
    String _repoId;
    String _editableDsId;
    ObjectBlock _successBlock;
    PathIcon _icon;
    ObjectBlock _selectConnectionBlock;

    public RVConnectionNavigationItem(String providerKey, String teamId, String repositoryId, String editableDsId, ObjectBlock callback)
    {
        _providerKey = providerKey;
        _teamId = teamId;
        _repoId = repositoryId;
        _editableDsId = editableDsId;
        _successBlock = callback;

        DatasourceUIMetadata metaData = DatasourceUIMetadata.getInstance();

        _icon = metaData.getMetadataForProvider(providerKey).getAdjustedIcon();
        // A null key or one equal to the last path part reloads the navigator; otherwise, when the
        // path has more than two parts, the last part is replaced, else the key is appended, and
        // the navigator moves there. For example, [a, b, c] with key d becomes [a, b, d], while
        // [a, b] becomes [a, b, d].
        _selectConnectionBlock = new ObjectBlock()
        {

            public void invoke(Object providerKey)
            {
                if (providerKey != null)
                {
                    if (providerKey.equals(getPathParts().get(getPathParts().size() - 1)))
                    {
                        getNavigator().reload();
                    }
                    else
                    {
                        ArrayList pathParts = getPathParts();
                        if (pathParts.size() > 2)
                            pathParts.remove(pathParts.size() - 1);
                        pathParts.add((String) providerKey);
                        getNavigator().navigatePathParts(pathParts, false);
                    }
                }
                else
                {
                    getNavigator().reload();
                }
            }
        };
        // Runs from this constructor, so the subclass's getProviderNavigationTabItem executes
        // before the subclass's own fields are initialised.
        setTabItem();
    }

    protected String getProviderKey()
    {
        return _providerKey;
    }

    protected String getTeamId()
    {
        return _teamId;
    }

    protected String getRepositoryId()
    {
        return _repoId;
    }

    protected String getEditableDsId()
    {
        return _editableDsId;
    }

    protected ObjectBlock getSuccessBlock()
    {
        return _successBlock;
    }

    protected ObjectBlock getSelectConnectionBlock()
    {
        return _selectConnectionBlock;
    }

    private void setTabItem()
    {
        ArrayList tabs = new ArrayList();

        tabs.add(getProviderNavigationTabItem());

        setTabs(tabs);
    }

    protected abstract EMModalNavigationTabItemBase getProviderNavigationTabItem();

    /**
     * Selection is supported only when a selection manager id exists.
     */
    protected boolean getSupportsSelection()
    {
        return getSelectionManagerId() != null;
    }

    public PathIcon getIcon()
    {
        return _icon;
    }

    @Override
    protected boolean getSupportsReloading()
    {
        return true;
    }

    @Override
    protected EscapeKeyCloseMode getEscapeKeyMode()
    {
        return EscapeKeyCloseMode.CLOSE;
    }

    @Override
    public String showNavigationItem()
    {
        // The item always opens at medium size.
        return showMedium();
    }

    @Override
    public String getNavigationPath()
    {
        return "connections";
    }
}
