/*
 * Shows one filtered page of the widget library as a selectable grid. It is backed by an
 * EMOverviewAddWidgetProvider built from the filter type, the filter data, the workspace id and
 * the navigation item's existing widget types. For the all filter, the navigator's current action
 * serves as a search term that is pushed into the provider whenever it changes. Clicking a cell
 * either lets the widget run its own add flow or hands the widget to the add-widgets block and
 * then runs the close block.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOverviewAddWidgetNavigationView extends EMLinkedDocumentProviderNavigationViewBase
{
    public EMOverviewAddWidgetNavigationView(String filterType, String filterData, ExecutionBlock closeBlock, ListBoolBlock addWidgetsBlock, EMPrimaryNavigationViewItem item)
    {
        super(item);
        
        _filterType = filterType;
        _filter = filterData;
        _closeBlock = closeBlock;
        _addWidgetsBlock = addWidgetsBlock;
    }

    protected ListBoolBlock getAddWidgetsBlock()
    {
        return _addWidgetsBlock;
    }

    /**
     * Entries are widget templates rather than real documents, and addDocument below does nothing.
     */
    @Override
    protected boolean getIsActualDocument()
    {
        return false;
    }

    protected void addDocument(CPViewBase baseView)
    {       
    }

    protected PathIcon getEmptyStateIcon()
    {
        return EMIcons.icons().getTemplatesEmptyStateIcon();
    }

    protected String getEmptyStateTitle()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.allWidgets);
    }

    protected String getEmptyStateDescription()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.allWidgetsDescription);
    }

    @Override
    protected String getDocType()
    {
        return DocumentLink.documentTypeOverviewWidget;
    }

    /**
     * The cast requires the view's item to be an EMOverviewAddWidgetNavigationViewItem.
     */
    @Override
    protected String getDocumentId()
    {
        String retVal = ((EMOverviewAddWidgetNavigationViewItem)this.getItem()).getWorkspaceId();
        return retVal;
    }

    @Override
    protected void itemUpdated()
    {
        super.itemUpdated();

        this.searchTermUpdated();
    }

    /**
     * Refreshes once on attach: if searchTermUpdated already called update, no second update is
     * made.
     */
    @Override
    protected void navigatorAttached()
    {
       if (!this.searchTermUpdated()) {
            this.update(null);
        }
    }

    /**
     * Returns true only when it changed the term and refreshed, and does nothing without a
     * navigator. Only the all filter reads the navigator's current action. For example, a stored
     * null and a current action "chart" store "chart", pass it to the provider and update; a
     * repeat call with "chart" returns false.
     */
    boolean searchTermUpdated()
    {
        boolean retval = false;

        if (this.getItem().getNavigator() != null)
        {
            if (CPStringUtility.areStringsEqual(_filterType, EMOverviewAddWidgetProvider.addWidgetAllFilterType))
            {
                String searchTerm = this.getItem().getNavigator().currentAction();
                if (!CPStringUtility.areStringsEqual(_searchTerm, searchTerm))
                {
                    _searchTerm = searchTerm;
                    // The cast relies on resolveProvider building an EMOverviewAddWidgetProvider.
                    EMOverviewAddWidgetProvider provider = (EMOverviewAddWidgetProvider)this.getProvider();
                    provider.setSearchTerm(_searchTerm);

                    this.update(null);

                    retval = true;                    
                }
            }
        }

        return retval;
    }

    /**
     * The provider's document type is looked up from the workspace id, and the item's existing
     * widget types are passed along with the filter.
     */
    @Override
    protected EMLinkedDocumentProvider resolveProvider(String navigationPath, String documentId, String tabTitle, EMLinkedDocumentProviderViewInfo supportedInfo)
    {
        EMOverviewAddWidgetNavigationViewItem navItem = (EMOverviewAddWidgetNavigationViewItem)this.getItem();

        String docType = EMManager.docTypeForDocId(this.getContextId(), this.getDocumentId());
        
        EMLinkedDocumentProvider provider = new EMOverviewAddWidgetProvider(this.getContextId(), docType, this.getDocumentId(), _filterType, _filter, navItem.getExistingWidgetTypes(), supportedInfo);

        return provider;
    }

    /**
     * Enables the grid view in selection mode and routes cell clicks to cellClicked.
     */
    @Override
    protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo()
    {
        EMLinkedDocumentProviderViewInfo retVal = new EMLinkedDocumentProviderViewInfo();

        retVal.supportsViewTypeGridView = true;

        retVal.cellClickedCallback = new ObjectBlock()
        {
            public void invoke(Object p)
            {
                cellClicked((CPGridViewCellBase)p);
            }
        };

        retVal.selectionMode = true;

        return retVal;
    }

    private void triggerClose()
    {
        if(_closeBlock != null)
        {
            this._closeBlock.invoke();
        }
    }

    /**
     * The cell data must be an EMOverviewWidget. If handlesCustomAddWidget returns true, the
     * widget has taken over and receives its own callback for closing. Otherwise the widget is
     * sent alone in a list with the flag false, and then the view closes. With a null add block,
     * nothing is added and the view stays open.
     */
    private void cellClicked(CPGridViewCellBase cell)
    {
        EMOverviewWidget widget = (EMOverviewWidget)cell.getData();
        if (!widget.handlesCustomAddWidget(cell, this._addWidgetsBlock, new ExecutionBlock() {
            @Override
            public void invoke() {
                triggerClose();
            }
        }, getDocumentId())) {
            if(_addWidgetsBlock != null) {
                @SuppressWarnings("unchecked")
                ArrayList widgetList = new ArrayList();
                widgetList.add(widget);
                this._addWidgetsBlock.invoke(widgetList, false);
                this.triggerClose();
            }
        }
    }

    /**
     * The empty state is shown only when a provider exists, and the return value reports whether
     * it was shown.
     */
    @Override
    protected boolean setEmptyState(EMProgresssAndEmptyStateView progressView)
    {
        if (this.getProvider() != null)
        {
            progressView.showEmptyState(getEmptyStateIcon(), getEmptyStateTitle(), getEmptyStateDescription());
            return true;
        }

        return false;
    }

    String _filterType;
    String _filter;
    /**
     * Holds the last term pushed to the provider, so searchTermUpdated can detect a change.
     */
    String _searchTerm;
    ExecutionBlock _closeBlock;
    ListBoolBlock _addWidgetsBlock;
}
