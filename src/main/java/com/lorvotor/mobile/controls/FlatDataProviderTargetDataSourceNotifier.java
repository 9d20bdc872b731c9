/*
 * Relays data source change notifications, reporting each change first to the owning
 * FlatDataProvider and then passing the same arguments on to an optional downstream notifier.
 * Every method keeps that order, so the provider has handled a change before the downstream
 * listener sees it. With a null target, only the provider is notified.
 */
package com.lorvotor.mobile.controls;

class FlatDataProviderTargetDataSourceNotifier extends Object implements IDataSourceUpdateNotifier {
    public IDataSourceUpdateNotifier getTarget() {
        return _target;
    }
    private IDataSourceUpdateNotifier _target;
    private FlatDataProvider _adp;

    /**
     * The provider must be non-null, since every notification calls it unconditionally; the target
     * may be null.
     */
    public FlatDataProviderTargetDataSourceNotifier(FlatDataProvider adp, IDataSourceUpdateNotifier target) {
        super();
        _adp = adp;
        _target = target;
    }
    public void notifyClearItems() {
        _adp.onTargetNotifyClearItems();
        if (_target != null) {
            _target.notifyClearItems();
        }
    }
    public void notifyInsertItem(int index, Object newItem) {
        _adp.onTargetNotifyInsertItem(index, newItem);
        if (_target != null) {
            _target.notifyInsertItem(index, newItem);
        }
    }
    public void notifyRemoveItem(int index, Object oldItem) {
        _adp.onTargetNotifyRemoveItem(index, oldItem);
        if (_target != null) {
            _target.notifyRemoveItem(index, oldItem);
        }
    }
    public void notifySetItem(int index, Object oldItem, Object newItem) {
        _adp.onTargetNotifySetItem(index, oldItem, newItem);
        if (_target != null) {
            _target.notifySetItem(index, oldItem, newItem);
        }
    }
    /**
     * Range actualization is relayed the same way, with both indices passed through unchanged.
     */
    public void rangeActualized(int startIndex, int endIndex) {
        _adp.onTargetRangeActualized(startIndex, endIndex);
        if (_target != null) {
            _target.rangeActualized(startIndex, endIndex);
        }
    }
}
