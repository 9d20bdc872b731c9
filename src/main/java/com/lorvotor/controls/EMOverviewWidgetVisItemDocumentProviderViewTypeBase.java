/*
 * Base view type for an overview widget's visualization item that draws its data from a linked
 * document provider's aggregates. setProviderKey moves the aggregate-update registration from the
 * old provider to the new one and wires three callbacks: loading, aggregates ready, and UI updated
 * with unchanged aggregates. aggregatesDataReady and updateUI both ask the provider's view-type
 * specs whether the aggregates changed; if they did, stale aggregates are cleared and applied
 * again, and otherwise the work ends in the subclass's dataUpdated.
 */
package com.lorvotor.controls;

public abstract class EMOverviewWidgetVisItemDocumentProviderViewTypeBase extends EMLinkedDocumentProviderViewTypeBase {
    /**
     * Read only inside setProviderKey, so it must be set before the key changes, and setting it
     * later does not drop an existing registration.
     */
    private boolean _ignoreAggregateUpdates;
    /**
     * Id returned by registerForAggregateUpdates, kept so the next setProviderKey can unregister
     * from the provider it came from.
     */
    String _aggRegId;
    String _visType;
    boolean _isInEditor;

    public EMOverviewWidgetVisItemDocumentProviderViewTypeBase(String contextId, String visType, boolean isInEditor) {
        super(contextId);
        _visType = visType;
        this.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
        _isInEditor = isInEditor;
    }

    public boolean getIsInEditor() {
        return _isInEditor;
    }

    public String getViewType() {
        return _visType;
    }

    public boolean setIgnoreAggregateUpdates(boolean value) {
        _ignoreAggregateUpdates = value;
        return value;
    }

    public boolean getIgnoreAggregateUpdates() {
        return _ignoreAggregateUpdates;
    }

    public void setProviderKey(String value) {
        // The provider is read before super.setProviderKey runs, so the unregister call reaches
        // the provider that holds _aggRegId and not the new one.
        EMLinkedDocumentProvider prov = this.getProvider();
        if (prov != null) {
            prov.unregisterForAggregateUpdates(_aggRegId);
        }

        super.setProviderKey(value);

        if (!this.getIgnoreAggregateUpdates()) {
            EMLinkedDocumentProvider prov2 = this.getProvider();
            if (prov2 != null) {
                // Callbacks are passed in the order loading, data ready, unchanged, and each
                // forwards to the matching method below.
                _aggRegId = prov2.registerForAggregateUpdates(new ExecutionBlock() {
                    public void invoke() {
                        updateToLoadingState();
                    }
                }, new ExecutionBlock() {
                    public void invoke() {
                        aggregatesDataReady();
                    }
                }, new ExecutionBlock() {
                    public void invoke() {
                        uIUpdatedButAggregatesDidntChange();
                    }
                });
            }
        }
    }

    protected void updateToLoadingState() {
        if (this._notifyReloading != null) {
            this._notifyReloading.invoke();
        }
    }

    protected abstract void dataUpdated();

    /**
     * When the specs report changed aggregates they are cleared and reapplied; otherwise
     * aggregateUpdated runs the superclass step and then dataUpdated. Does nothing without a
     * provider.
     */
    public void aggregatesDataReady() {
        EMLinkedDocumentProvider oprov = this.getProvider();
        if (oprov != null) {
            EMOverviewVisItemDocumentProviderViewTypeSpecs specs = (EMOverviewVisItemDocumentProviderViewTypeSpecs) oprov.getProviderViewState().getViewTypeSpecs();
            if (specs.checkIfAggregatesChanged(oprov)) {
                oprov.clearAggregates(false);
                this.applyAggregates(oprov);
            } else {
                aggregateUpdated();
            }
        }
    }

    public void aggregateUpdated() {
        super.aggregateUpdated();
        this.dataUpdated();
    }

    public void updateUI() {
        super.updateUI();
        EMLinkedDocumentProvider prov = this.getProvider();
        // Nothing happens until the provider is ready; then the branches are tried in order:
        // changed aggregates, then a load in progress, then the unchanged case.
        if (prov != null && prov.getIsReady()) {
            EMOverviewVisItemDocumentProviderViewTypeSpecs specs = (EMOverviewVisItemDocumentProviderViewTypeSpecs) prov.getProviderViewState().getViewTypeSpecs();
            if (specs.checkIfAggregatesChanged(prov)) {
                prov.clearAggregates(false);
                this.applyAggregates(prov);
            } else if (prov.getIsAggregateLoading()) {
                this.updateToLoadingState();
            } else {
                this.uIUpdatedButAggregatesDidntChange();
            }
        }
    }

    protected void uIUpdatedButAggregatesDidntChange() {
        this.dataUpdated();
    }

    /**
     * A false result from addAggegatesToProvider is reported to the has-groups block as false, if
     * one is set.
     */
    public void applyAggregates(EMLinkedDocumentProvider oprov) {
        if (oprov != null && oprov.getIsReady()) {
            EMOverviewVisItemDocumentProviderViewTypeSpecs specs = (EMOverviewVisItemDocumentProviderViewTypeSpecs) oprov.getProviderViewState().getViewTypeSpecs();
            boolean res = specs.addAggegatesToProvider(oprov);
            if (!res && this.getNotifyHasGroupsBlock() != null) {
                this.getNotifyHasGroupsBlock().invoke(false);
            }
        }
    }
}
