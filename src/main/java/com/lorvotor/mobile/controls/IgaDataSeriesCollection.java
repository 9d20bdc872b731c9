/*
 * Holds DataSeries objects in a synced collection whose external and implementation sides use the
 * same type, so items pass through unchanged in both directions.
 */
package com.lorvotor.mobile.controls;

/** 
* A collection of DataSeries
* 
*/
public class IgaDataSeriesCollection extends IgaCollection<DataSeries, DataSeries>
{
	public IgaDataSeriesCollection(DataSeries[] contents)
	{
		super();
		// A null array gives an empty collection; otherwise items are added in array order.
		if (contents != null)
		{
			for ( int i = 0; i < contents.length; i++) 
			{
				this.add(contents[i]);
			}
		}
	}

	public IgaDataSeriesCollection()
	{
		super();
	}

	SyncableObservableCollection__2<DataSeries, DataSeries> _createInnerColl()
	{
		SyncableObservableCollection__2<DataSeries, DataSeries> coll;
		TypeInfo externalType = new TypeInfo(DataSeries.class);
		TypeInfo implementationType = new TypeInfo(DataSeries.class);
		coll = new SyncableObservableCollection__2<DataSeries, DataSeries>(externalType, implementationType);

		coll.setCompare(new Func__3<DataSeries, DataSeries, Boolean>() {
			public Boolean invoke(DataSeries a, DataSeries b) {
				// Matches by reference, so two distinct series with the same settings count as
				// different items.
				return a == b;
			}
		});
		coll.setCreateTo(new Func__2<DataSeries, DataSeries>() {
			// Identity mapping: the same instance is stored on both sides.
			public DataSeries invoke(DataSeries series) {
				return series;
			}
		});
		coll.setCreateFrom(new Func__2<DataSeries, DataSeries>() {
			public DataSeries invoke(DataSeries series) {
				return series;
			}
		});

		return coll;
	}

}
