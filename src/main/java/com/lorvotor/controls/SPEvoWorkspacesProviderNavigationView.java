/*
 * Navigation view for a team document's workspace list, with a status tab bar above the list. The
 * chosen status is kept in CPMemoryStateManager under a key per document. It is pushed to the
 * provider when the provider is ready and again on each tab change, after which the list is
 * updated. The view also builds the SPEvoWorkspacesProvider, its nav bar and add actions, and the
 * empty state.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoWorkspacesProviderNavigationView extends EMLinkedDocumentProviderNavigationViewBase
{
    SPEvoOverviewFilterByStatusTabbedView _statusBar;
    String _regId;

    public SPEvoWorkspacesProviderNavigationView(EMPrimaryNavigationViewItem item)
    {
        super(item);

        UIUtility.setAccessibilityName(this, "OverviewWorkspaceListView");

        // The bar starts on the stored status, and its callback routes each tab change to
        // filterChanged.
        _statusBar = new SPEvoOverviewFilterByStatusTabbedView(getCurrentStatus(), new StringBlock()
        {
            public void invoke(String s)
            {
                filterChanged(s);
            }
        });
        addView(_statusBar);

        update(null);
    }

    protected String getFilterKey()
    {
        // Example: document "abc" stores its filter under "abc_Projects_filterBar".
        return getDocumentId() + "_Projects_filterBar";
    }

    private String getCurrentStatus()
    {
        String value = CPMemoryStateManager.getStringValue(getFilterKey());
        // An empty stored string stands for all statuses and is read back as null; a null value
        // stays null.
        return value != null && value.length() == 0 ? null : value;
    }

    /**
     * The provider's status is set before update so that resolveGroupIds builds the group from the
     * new filter. A null status is stored as an empty string.
     */
    private void filterChanged(String status)
    {
        ((SPEvoWorkspacesProvider)getProvider()).setStatus(status);

        update(null);

        if (status == null)
        {
            status = "";
        }

        CPMemoryStateManager.setValue(getFilterKey(), status);

        triggerSizeChanged();
    }

    /**
     * A newly ready provider does not yet have the stored filter, so it is applied here before the
     * bar is tied to the provider key.
     */
    protected void providerReady()
    {
        super.providerReady();

        ((SPEvoWorkspacesProvider)getProvider()).setStatus(getCurrentStatus());

        _statusBar.setProviderKey(getProviderKey());
    }

    protected String getDocType() { return ((EMTeamNavigationViewItem)getItem()).getDocType(); }

    protected String getDocumentId() { return ((EMTeamNavigationViewItem)getItem()).getDocumentId(); }

    protected boolean getIsActualDocument() { return false; }

    protected void itemUpdated()
    {
        super.itemUpdated();
        ArrayList navBarItems = new ArrayList();
        addGroupByAndViewTypeItems(navBarItems);
        addOverflowItem(navBarItems);
        getItem().setNavBarItems(navBarItems);
    }

    protected void addAdditionalBarItems(ArrayList navBarItems)
    {
        EMLinkedDocumentProvider provider = getProvider();
        // The add item is offered only for a provider that allows edits.
        if (provider != null && provider.getCanEdit())
        {
            navBarItems.add(new EMPrimaryNavigationViewNavBarMainAddItem(EMProjectManager.manager().resolveDocumentTypeName(null, false), null, null, null, new ListBlock()
            {
                public void invoke(ArrayList items)
                {
                    setAddItems(items);
                }
            }));
        }
    }

    private void setAddItems(ArrayList items)
    {
        items.add(new EMRootActionItem(EMIcons.icons().getTasksIcon(), EMProjectManager.manager().resolveDocumentTypeName(null, false), new ObjectBlock()
        {
            public void invoke(Object data)
            {
                addDocument((CPViewBase)data);
            }
        }));
    }

    protected void addDocument(CPViewBase view)
    {
        EMWorkspaceConfigView.createWorkspace(getDocumentId(), null);
    }

    /**
     * Returns true whenever a provider exists. Both branches show the same empty state; an
     * editable provider gets a create action, while a read-only one has any earlier action
     * cleared.
     */
    protected boolean setEmptyState(EMProgresssAndEmptyStateView stateView)
    {
        EMLinkedDocumentProvider provider = getProvider();

        if (provider != null)
        {
            EMProjectManager manager = EMProjectManager.manager();
            String title = manager.resolveDocumentTypeName(null, true);
            String subtitle = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateWorkspacesSubTitle), manager.resolveDocumentTypeName(null, true));

            if (provider.getCanEdit())
            {
                stateView.addAction(manager.resolveDocumentTypeName(null, false), new ObjectBlock()
                {
                    public void invoke(Object data)
                    {
                        addDocument((CPViewBase)data);
                    }
                });

                stateView.showEmptyState(EMIcons.icons().getEmptyStateBoardIcon(), title, subtitle);
            }
            else
            {
                stateView.clearAction();

                stateView.showEmptyState(EMIcons.icons().getEmptyStateBoardIcon(), title, subtitle);
            }

            return true;
        }

        return false;
    }

    protected EMLinkedDocumentProvider resolveProvider(String docType, String docId, String suffix, EMLinkedDocumentProviderViewInfo supportedInfo)
    {
        // The provider is built from the item's document id, which becomes its parent document.
        EMLinkedDocumentProvider toReturn = new SPEvoWorkspacesProvider(getDocumentId(), supportedInfo);
        return toReturn;
    }

    protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo()
    {
        return new EMLinkedDocumentProviderViewInfo();
    }

    protected void displayViewDataChanged()
    {
        super.displayViewDataChanged();

        // Visibility is compared before and after ensureData, and a size change is triggered only
        // when it flips.
        boolean wasHidden = _statusBar.getIsHidden();
        _statusBar.ensureData();

        if (wasHidden != _statusBar.getIsHidden())
        {
            triggerSizeChanged();
        }
    }

    /**
     * Returns the height the bar takes, or 0 when it is hidden, so the list below can start at
     * yOffset plus that value.
     */
    protected int layoutFilterBar(int yOffset)
    {
        int statusHeight = 0;

        if (!_statusBar.getIsHidden())
        {
            statusHeight = _statusBar.getCalculatedHeight();

            measureView(_statusBar, 0, 0, yOffset, statusHeight, 1.0);
        }

        return statusHeight;
    }

    public void unload()
    {
        super.unload();

        // The id is released only if one was set, and it is cleared so a second unload skips this
        // step.
        if (_regId != null)
        {
            EMTeamManager.unregisterNotifications(_regId, getDocumentId());
            _regId = null;
        }
    }
}
