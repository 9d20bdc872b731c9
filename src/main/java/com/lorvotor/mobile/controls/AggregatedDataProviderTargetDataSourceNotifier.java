/*
 * Wraps an update notifier so that every notification reaches the aggregated data provider first
 * and is then forwarded unchanged to the wrapped target, if one is set.
 */
package com.lorvotor.mobile.controls;

class AggregatedDataProviderTargetDataSourceNotifier implements IDataSourceUpdateNotifier
{
    private AggregatedDataProvider _adp;

    private IDataSourceUpdateNotifier _target;
    public IDataSourceUpdateNotifier getTarget()
    {
        return this._target;
    }

    public AggregatedDataProviderTargetDataSourceNotifier(AggregatedDataProvider adp, IDataSourceUpdateNotifier target)
    {
        this._adp = adp;
        this._target = target;
    }

    public void notifyClearItems()
    {
        // The provider is told before the target, so it has handled the change by the time the
        // target hears of it. A null target means only the provider is notified.
        _adp.onTargetNotifyClearItems();

        if (this.getTarget() != null)
        {
            this.getTarget().notifyClearItems();
        }
    }

    public void notifyInsertItem(int index, Object newItem)
    {
        _adp.onTargetNotifyInsertItem(index, newItem);

        if (this.getTarget() != null)
        {
            this.getTarget().notifyInsertItem(index, newItem);
        }
    }

    public void notifyRemoveItem(int index, Object oldItem)
    {
        _adp.onTargetNotifyRemoveItem(index, oldItem);

        if (this.getTarget() != null)
        {
            this.getTarget().notifyRemoveItem(index, oldItem);
        }
    }

    public void notifySetItem(int index, Object oldValue, Object newValue)
    {
        _adp.onTargetNotifySetItem(index, oldValue, newValue);

        if (this.getTarget() != null)
        {
            this.getTarget().notifySetItem(index, oldValue, newValue);
        }
    }

    public void rangeActualized(int startIndex, int count)
    {
        _adp.onTargetRangeActualized(startIndex, count);

        if (this.getTarget() != null)
        {
            this.getTarget().rangeActualized(startIndex, count);
        }
    }
}
