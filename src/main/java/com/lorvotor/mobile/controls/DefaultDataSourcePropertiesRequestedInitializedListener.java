/*
 * Relays properties-requested change notifications from a data source to the owning DomainChart's
 * onDataSourcePropertiesRequestedChanged, passing the source and event arguments unchanged.
 */
package com.lorvotor.mobile.controls;

class DefaultDataSourcePropertiesRequestedInitializedListener implements OnPropertiesRequestedChangedListener
{
	private DomainChart _owner;

    public DefaultDataSourcePropertiesRequestedInitializedListener(DomainChart owner)
    {
        this._owner = owner;
    }

	public void onPropertiesRequestedChanged(IDataSource ds, DataSourcePropertiesRequestedChangedEventArgs e) {
		this._owner.onDataSourcePropertiesRequestedChanged(ds, e);
	}

}
