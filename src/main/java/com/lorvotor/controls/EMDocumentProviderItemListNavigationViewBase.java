/*
 * Provides an abstract item list that gets its document ids from a linked document provider built
 * by a subclass. setupProvider registers the provider under a key, points the grid's datasource
 * helper at that key and the group id, then loads the ids for the group. Provider callbacks call
 * refresh, which shows the grid and schedules performRefresh on a one-shot timer. Any pending
 * timer is replaced, so a burst of callbacks leads to one update. Unload stops the timer and
 * unregisters the provider key.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMDocumentProviderItemListNavigationViewBase extends EMItemListNavigationViewBase
{

    public EMDocumentProviderItemListNavigationViewBase(String documentId, EMPrimaryNavigationViewItem primaryNavigationItem) {
        super(primaryNavigationItem, documentId);
        this._docId= documentId;
        // This runs after _docId is set because getGroupId returns it. setupProvider also uses
        // _providerDSH, so resolveDsh must already have run.
        this.setupProvider();
    }

    EMLinkedDocumentProviderKanbanGroupingDSH _providerDSH;
    String _providerKey;
    CPTimer _updateTimer;
    String _docId;

    @Override
    protected CPGridViewDatasourceHelper resolveDsh(CPGridViewColumnDefinition c) {
        // The helper's callback runs checkState, which hides the grid once loading has failed.
        this._providerDSH= new EMLinkedDocumentProviderKanbanGroupingDSH(this.getSizingGuide(), new ExecutionBlock() {
			@Override
        	public void invoke() {
                EMDocumentProviderItemListNavigationViewBase.this.checkState();
            }
        });
        this._providerDSH.setCanDisplayEmptyCell(true);
        this._providerDSH.setSupportsTotalAggregateForHeight(false);
        this._providerDSH.getColumn().setSetupCellDelegate(this);
        this._providerDSH.setCreateCellOverride(new CreateNewCellBlock() {
			@Override
        	public CPGridViewCellBase invoke(String reuseId) {
                return EMDocumentProviderItemListNavigationViewBase.this.createCell(reuseId);
            }
        });
        return this._providerDSH;
    }

    private void checkState() {
        if (this._providerDSH.getHasFailedToLoad()) {
            this.hideGrid();
        }
    }

    @Override
    protected ActivityTrackingBackingStore getDocumentById(String documentId) {
        EMLinkedDocumentProvider p= this.getProvider();
        if (p != null) {
            // The child document is resolved through the provider, with this view's document id as
            // the second argument. With no provider registered, the base lookup is used.
            return p.resolveChild(documentId, this.getDocumentId());
        }
        return super.getDocumentById(documentId);
    }

    @Override
    protected CPGridViewCellBase createCell(String reuseId) {
        EMItemListCell cell= (EMItemListCell)super.createCell(reuseId);
        cell.setTextWrapping(true);
        return cell;
    }

    protected String getGroupId() {
        return this._docId;
    }

    protected void setupProvider() {
        // The key guard registers at most one provider while a key is held. Unload clears the key.
        if (this._providerKey == null) {
            EMLinkedDocumentProvider provider= this.createProvider();
            // When createProvider returns null, nothing is registered and no data is loaded.
            if (provider != null) {
                this._providerKey= EMLinkedDocumentProvider.registerProvider(provider);
                provider.resolveGroupIds(new ExecutionBlock() {
					@Override
                	public void invoke() {
                        EMDocumentProviderItemListNavigationViewBase.this.refresh();
                    }
                }, null);
                this._providerDSH.setGroupId(this.getGroupId());
                this._providerDSH.setProviderKey(this._providerKey);
                this.performRefresh();
            }
        }
    }

    protected EMLinkedDocumentProvider getProvider() {
        return EMLinkedDocumentProvider.resolveProvider(this._providerKey);
    }

    private void clearTimer() {
        if (this._updateTimer != null) {
            this._updateTimer.stop();
            this._updateTimer= null;
        }
    }

    protected void refresh() {
        this.showGrid();
        this.clearTimer();
        this._updateTimer= new CPTimer();
        // The short delay lets several refresh calls in quick succession collapse into one
        // performRefresh.
        this._updateTimer.startAndFireOnce(0.05, new ExecutionBlock() {
			@Override
        	public void invoke() {
                EMDocumentProviderItemListNavigationViewBase.this.performRefresh();
            }
        });
    }

    private void performRefresh() {
        // Clearing the timer here cancels any pending scheduled refresh, since this update already
        // covers it.
        this.clearTimer();
        EMLinkedDocumentProvider _provider= this._providerDSH.getProvider();
        if (_provider != null) {
            this.updateData(this.resolveData(_provider));
        }
    }

    protected ArrayList resolveData(EMLinkedDocumentProvider _provider) {
        // refresh is passed as the provider's callback, so later changes to the group's ids
        // schedule a reload.
        return _provider.documentIdsForGroup(this._providerDSH.getGroupId(), new ExecutionBlock() {
			@Override
        	public void invoke() {
                EMDocumentProviderItemListNavigationViewBase.this.refresh();
            }
        });
    }

    @Override
    public void unload() {
        super.unload();
        this.clearTimer();
        EMLinkedDocumentProvider.unregister(this._providerKey);
        this._providerKey= null;
    }

    @Override
    protected String getDocType() {
        return this._providerDSH.getProvider().getChildDocType();
    }

    protected abstract EMLinkedDocumentProvider createProvider();

    @Override
    protected boolean getCanHideItemsToIgnore() {
        return false;
    }
}
