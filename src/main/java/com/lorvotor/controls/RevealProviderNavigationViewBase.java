/*
 * Base for provider-backed navigation views that adds filter saving. A popup offers saving the
 * current filter in place or under a new name, and a separate save-as path copies the filter into
 * a chosen parent. Copies are made by round-tripping the filter's JSON into a new document with
 * its identifier cleared, then adding it through the filter document manager. The empty state
 * offers a clear-filter link when the loaded filter is no longer the initial one. With the
 * defaults here the save flag is false and the manager is null, so the save title and action are
 * null; enabling saving needs both overridden.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class RevealProviderNavigationViewBase extends EMLinkedDocumentProviderNavigationViewBase
{
    public RevealProviderNavigationViewBase(EMPrimaryNavigationViewItem navItem)
    {
        super(navItem);
    }

    protected boolean getIsSaveFilterEnabled()
    {
        return false;
    }

    protected EMLinkedDocumentManager getFilterDocumentManager()
    {
        return null;
    }

    protected String getSaveFilterAsTitle()
    {
        // Returns null while saving is disabled, matching getSaveFilterAsAction.
        if (!getIsSaveFilterEnabled())
            return null;

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveChanges);
    }

    protected ObjectBlock getSaveFilterAsAction()
    {
        if (!getIsSaveFilterEnabled())
            return null;

        return new ObjectBlock()
        {
            public void invoke(final Object sender)
            {
                // The sender is cast to a view so the popup can be anchored to it; a sender that
                // is not a CPViewBase throws ClassCastException.
                saveFilterChanges((CPViewBase)sender);
            }
        };
    }

    private void saveFilterChanges(final CPViewBase relativeView)
    {
        // Builds a two-entry menu, save in place and save as, separated by a spacer; each entry's
        // block returns true after starting its action.
        final ArrayList items = new ArrayList();

        items.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveThisFilter), null, new CancellableObjectBlock()
        {
            public boolean invoke(final Object sender)
            {
                saveFilter();
                return true;
            }
        }));

        items.add(new CPPopupListItemSpacer(false));

        items.add(new CPPopupListItem(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveAsEllipsis), null, new CancellableObjectBlock()
        {
            public boolean invoke(final Object sender)
            {
                duplicateFilter(relativeView);
                return true;
            }
        }));

        CPPopupManager.showList(relativeView, items, null /* info */);
    }

    private void saveFilter()
    {
        final EMFilter filter = this.getProvider().getFilter();

        if (filter != null)
        {
            // Writes the current filter back to its document with notification on and no
            // callbacks, then resets the initial-state baseline to this filter.
            this.getFilterDocumentManager().updateDocument(filter, NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFilterUpdated), true /* sendNotification */, null /* successBlock */, null /* errorBlock */);

            this.resetFilterInitialState();
        }
    }

    private void duplicateFilter(final CPViewBase relativeView)
    {
        final EMFilter filter = this.getProvider().getFilter();

        // Without a current filter no name prompt is shown.
        if (filter == null)
            return;

        CPPopupManager.showTextEditorPopup(relativeView, null /* text */, NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock()
        {
            public void invoke(final String name)
            {
                // The provider's filter is read again in duplicateFilterWithName when the name
                // arrives, rather than reusing the one checked above.
                duplicateFilterWithName(name);
            }
        });

    }

    private void duplicateFilterWithName(final String filterName)
    {
        final EMFilter filter = this.getProvider().getFilter();

        if (filter != null)
        {
            // The copy is added to the workspace taken from the filter's own path; the original is
            // then refreshed from the manager and applied again through update.
            this.copyFilterWithName(filter, filterName, filter.getParentWorkspaceIdFromPath());

            this.getFilterDocumentManager().refreshDocument(filter.getIdentifier(), new ObjectBlock()
            {
                public void invoke(final Object document)
                {
                    update((EMFilter)document);
                }
            });

        }
    }

    protected void saveAsFilter(CPViewBase relativeView, final String parentId)
    {
        final EMFilter filter = this.getProvider().getFilter();

        if (filter == null)
            return;

        CPPopupManager.showTextEditorPopup(relativeView, null /* text */, NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.create), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon(), new StringBlock()
        {
            public void invoke(final String name)
            {
                saveAsFilterWithName(name, parentId);
            }
        });
    }

    private void saveAsFilterWithName(final String filterName, final String parentId)
    {
        final EMFilter filter = this.getProvider().getFilter();

        if (filter != null)
        {
            this.copyFilterWithName(filter, filterName, parentId);

            // Unlike duplicating, save-as clears the provider's filter after copying, so
            // updateFilter runs with no filter set.
            this.getProvider().setFilter(null);

            updateFilter();
        }
    }

    private void copyFilterWithName(final EMFilter filter, final String filterName, final String parentId)
    {
        // Clones the filter, takes its document JSON and has the manager create a new document
        // from that parsed JSON.
        final EMFilter copiedVersion = (EMFilter)this.getFilterDocumentManager().createDocument(CPJSONObject.createFromString(((EMLinkedDocument)filter.cloneObject(true)).getDocumentJSON()));

        // The identifier is cleared before adding, so the copy does not carry the original's id;
        // the target's document type is derived from parentId.
        copiedVersion.setIdentifier(null);
        copiedVersion.setName(filterName);

        this.getFilterDocumentManager().addDocument(copiedVersion, parentId, EMManager.docTypeForDocId(parentId));
    }

    protected boolean setFilterEmptyState(EMProgresssAndEmptyStateView emptyStateView)
    {
        // A filter other than the one loaded initially counts as custom; only then is a
        // clear-filter link added, styled as a standard link without the add icon.
        final boolean hasCustomFilter = !this.isLoadedWithInitialFilter();

        if (hasCustomFilter)
        {
            ObjectBlock addAction = new ObjectBlock()
            {
                public void invoke(Object sender)
                {
                    clearFilter();
                }
            };

            emptyStateView.addAction(NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateFilterClearFilters), addAction);
            emptyStateView.removeAddIcon();
            emptyStateView.setAddActionStyle(CPIconButtonStyle.STANDARD_LINK);
        }

        emptyStateView.showEmptyState(EMIcons.icons().getEmptyStateFilteredTasksIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateFilterTitle), NativeEMLocalizeUtil.localize(EMLocalizationKeys.emptyStateFilterSubTitle));

        // Always reports that the empty state was handled.
        return true;
    }

    protected void clearFilter()
    {
        boolean hasCustomFilter = !this.isLoadedWithInitialFilter();

        // With the initial filter still loaded, its items are emptied in place and the baseline
        // reset; otherwise the custom filter is dropped by updating with null.
        if (!hasCustomFilter)
        {
            EMFilter currentFilter = this.getProvider().getFilter();
            currentFilter.updateItems(new ArrayList());

            this.update(currentFilter);

            this.resetFilterInitialState();
        }
        else
        {
            this.update(null /* filter */);
        }
    }
}
