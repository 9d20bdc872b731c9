/*
 * Keeps, for each context, a record of which dashboard popups are open. Three maps share the
 * state. One maps a dashboard id to a list of popup ids, where the last entry is the current one.
 * One maps a linked id, written as a decimal string, to one popup id. One maps a popup id to its
 * view. Every method checks a map for null before using it, and any entry removed from the first
 * two maps also has its popup id removed from the third. The manager is looked up by
 * ContextManagerKey.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

/*
Track the open dashboards (and views) so that we don't open a 2nd one.
*/
public class RPOpenDashboardManager
{
    /**
     * RPUIContextRegistrar registers one instance per context under this key.
     */
    public static final String ContextManagerKey = "RPOpenDashboardManager";

    public static RPOpenDashboardManager manager(String contextId)
    {
        // Returns whatever was registered under the key for that context, cast to this class.
        return (RPOpenDashboardManager)CPContextManager.resolveManager(contextId, ContextManagerKey);
    }

    public RPOpenDashboardManager(String contextId)
    {
        _contextId = contextId;
    }

    String _contextId;

    public String getContextId()
    {
        return _contextId;
    }

    // stored by identifier
    HashMap _openDashboardsRegistry;

    /**
     * True only when the map exists and holds at least one dashboard id.
     */
    public boolean hasDashboardOpen()
    {
        return _openDashboardsRegistry != null && _openDashboardsRegistry.size() > 0;
    }

    /**
     * Returns the most recently registered popup id for the dashboard, or null when that dashboard
     * is not recorded.
     */
    public String isDashboardOpen(String dashboardIdentifier)
    {
        if (_openDashboardsRegistry != null && NativeDictionaryUtility.containsKey(_openDashboardsRegistry, dashboardIdentifier))
        {
            ArrayList popups = (ArrayList)_openDashboardsRegistry.get(dashboardIdentifier);
            return (String)popups.get(popups.size() - 1);
        }

        return null;
    }

    /**
     * Pops only the last popup id and its view entry. For example, [p1,p2] becomes [p1] with the
     * key kept; a second call empties the list and removes the key. The popup itself is not
     * closed.
     */
    public void unregisterOpenDashboard(String dashboardIdentifier)
    {
        if (_openDashboardsRegistry != null && NativeDictionaryUtility.containsKey(_openDashboardsRegistry, dashboardIdentifier))
        {
            ArrayList popups = (ArrayList)_openDashboardsRegistry.get(dashboardIdentifier);
            String openPopup = (String)popups.get(popups.size() - 1);
            NativeDictionaryUtility.removeValue(_openVCByPopupId, openPopup);
            if (popups.size() > 0)
            {
                popups.remove(popups.size() - 1);
            }

            if (popups.size() == 0)
            {
                NativeDictionaryUtility.removeValue(_openDashboardsRegistry, dashboardIdentifier);
            }
        }
    }

    /**
     * Closes linked dashboards first, then every popup in each dashboard list, passing false to
     * closePopup. The maps are cleared but stay non-null.
     */
    public void closeAllOpenDashboards()
    {
        if (_openLinkedDashboardRegistry != null)
        {
            ArrayList linkedIds = NativeDictionaryUtility.getKeys(_openLinkedDashboardRegistry);
            for (int i = linkedIds.size() - 1; i >= 0; i--)
            {
                String linkedId = (String)linkedIds.get(i);
                if (NativeDictionaryUtility.containsKey(_openLinkedDashboardRegistry, linkedId))
                {
                    String openPopup = (String)_openLinkedDashboardRegistry.get(linkedId);
                    NativeDictionaryUtility.removeValue(_openVCByPopupId, openPopup);
                    CPPopupManager.manager(this.getContextId()).closePopup(openPopup, false);
                }
            }

            _openLinkedDashboardRegistry.clear();
        }

        if (_openDashboardsRegistry != null)
        {
            ArrayList dashboardIds = NativeDictionaryUtility.getKeys(_openDashboardsRegistry);
            for (int i = dashboardIds.size() - 1; i >= 0; i--)
            {
                String dashboardId = (String)dashboardIds.get(i);
                if (NativeDictionaryUtility.containsKey(_openDashboardsRegistry, dashboardId))
                {
                    ArrayList openPopups = (ArrayList)_openDashboardsRegistry.get((String)dashboardIds.get(i));
                    // Unlike unregisterOpenDashboard, this closes every popup in the list, in the
                    // order they were registered.
                    for (int l = 0; l < openPopups.size(); l++)
                    {
                        String openPopup = (String)openPopups.get(l);
                        NativeDictionaryUtility.removeValue(_openVCByPopupId, openPopup);
                        CPPopupManager.manager(this.getContextId()).closePopup(openPopup, false);
                    }
                }
            }

            _openDashboardsRegistry.clear();
        }
    }

    // linked dashboards are stored in their own registy
    HashMap _openLinkedDashboardRegistry;

    /**
     * Linked ids are keyed by their decimal string, so 5 is looked up as "5".
     */
    public String isLinkedDashboardOpen(int linkedId)
    {
        if (_openLinkedDashboardRegistry != null && NativeDictionaryUtility.containsKey(_openLinkedDashboardRegistry, Integer.toString(linkedId)))
        {
            return (String)_openLinkedDashboardRegistry.get(Integer.toString(linkedId));
        }

        return null;
    }

    /**
     * Drops the entry and its view record without closing the popup.
     */
    public void unregisterLinkedOpenDashboard(int linkedId)
    {
        if (_openLinkedDashboardRegistry != null)
        {
            String linkedIdKey = Integer.toString(linkedId);
            if (_openLinkedDashboardRegistry.containsKey(linkedIdKey))
            {
                String popup = (String)_openLinkedDashboardRegistry.get(linkedIdKey);
                NativeDictionaryUtility.removeValue(_openVCByPopupId, popup);
                NativeDictionaryUtility.removeValue(_openLinkedDashboardRegistry, linkedIdKey);
            }
        }
    }

    // open views stored by popup id
    HashMap _openVCByPopupId;

    // closes dashboards no longer in the given ids and linked dashboards above the given linked id
    public void ensureRegistriesUpdated(ArrayList collaborationIds, int topLinkedId)
    {
        // Keeps a dashboard open only if some entry in collaborationIds is a dashboard whose
        // resolved identifier equals the key. All popups of any other dashboard are closed and its
        // key is removed.
        if (_openDashboardsRegistry != null)
        {
            ArrayList dashboardIds = NativeDictionaryUtility.getKeys(_openDashboardsRegistry);
            for (int currentIdx = dashboardIds.size() - 1; currentIdx >= 0; currentIdx--)
            {
                String currentDid = (String)dashboardIds.get(currentIdx);
                boolean containsDid = false;

                // check if any result matches the currentDid, then we can keep it open
                for (int rIdx = 0; rIdx < collaborationIds.size(); rIdx++)
                {
                    String result = (String)collaborationIds.get(rIdx);
                    // Entries that are not dashboards are skipped, so they never keep a dashboard
                    // open.
                    if (EMTeamDashboardsNavigationViewItem.isDashboard(result))
                    {
                        String itemDid = RVNavigationHelper.resolveDashboardIdentifier(result);
                        if (itemDid.equals(currentDid))
                        {
                            containsDid = true;
                            break;
                        }
                    }
                }

                if (!containsDid)
                {
                    ArrayList openPopups = (ArrayList)_openDashboardsRegistry.get(currentDid);
                    for (int i = 0; i < openPopups.size(); i++)
                    {
                        String openPopup = (String)openPopups.get(i);
                        NativeDictionaryUtility.removeValue(_openVCByPopupId, openPopup);
                        CPPopupManager.manager(this.getContextId()).closePopup(openPopup, false);
                    }

                    NativeDictionaryUtility.removeValue(_openDashboardsRegistry, currentDid);
                }
            }
        }

        if (_openLinkedDashboardRegistry != null)
        {
            ArrayList linkedIds = NativeDictionaryUtility.getKeys(_openLinkedDashboardRegistry);
            for (int i = linkedIds.size() - 1; i >= 0; i--)
            {
                String linkedId = (String)linkedIds.get(i);
                // Keys that do not parse become -1. Example: with topLinkedId 2, "3" is closed
                // while "1" and unparseable keys stay.
                if (NativeDataLayerUtility.toInt(linkedId, -1) > topLinkedId)
                {
                    String openPopup = (String)_openLinkedDashboardRegistry.get(linkedId);
                    NativeDictionaryUtility.removeValue(_openVCByPopupId, openPopup);
                    CPPopupManager.manager(this.getContextId()).closePopup(openPopup, false);
                    NativeDictionaryUtility.removeValue(_openLinkedDashboardRegistry, linkedId);
                }
            }
        }
    }
}
