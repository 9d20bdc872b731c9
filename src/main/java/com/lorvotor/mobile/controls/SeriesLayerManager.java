/*
 * Keeps a series' actual layer list in step with its auto layers and user layers, ordered by
 * ZIndex, and passes changes to that list on to the owner's tracked clones. A change to either
 * source collection detaches the ZIndex listener from removed layers and attaches it to added
 * ones, then rebuilds. The rebuild in updateLayers joins auto layers and then user layers, sorts
 * them by ZIndex and hands the result to sync, which edits the actual collection in place. Changes
 * raised by the actual collection become getTrackedClone and dismissTrackedClone calls on the
 * owner. The owner must be set before any layer raises a ZIndex change, because that path reads it
 * through getOwner.
 */
package com.lorvotor.mobile.controls;

class SeriesLayerManager {
	private Series _owner;
	public Series setOwner(Series value) {
		this._owner = value;
		return value;
	}
	public Series getOwner() {
		return _owner;
	}
	public SeriesLayerManager() {
	}

	/**
	 * Only a ZIndex change can alter the order, so other property changes are ignored; the re-sort
	 * uses the stored owner, not the sender.
	 */
	private void layer_PropertyChanged(Object sender, PropertyChangedEventArgs e) {
		if (StringHelper.areEqual(e.getPropertyName(), "ZIndex")) {
			updateLayers(getOwner());
		}
	}

	/**
	 * Old items are handled before new items, so a layer listed in both is detached and then
	 * attached again.
	 */
	private void onLayersCollectionChanged(Series owner, NotifyCollectionChangedEventArgs e) {
		if (e.getOldItems() != null) {
			for (int i = 0; i < e.getOldItems().getCount(); i++) {
				Object oldItem = e.getOldItems().getItemObject(i);
				if (oldItem != null) {
					SeriesLayer layer = (SeriesLayer)oldItem;
					// Every subscribe and unsubscribe here and in the reset handlers builds a new
					// handler with this same target and name string; null items are skipped.
					layer.setPropertyChanged(FunctionDelegate.remove(layer.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayerManager.Layer_PropertyChanged")
					{
						public void invoke(Object sender, PropertyChangedEventArgs e)
						{
							layer_PropertyChanged(sender, e);
						}
					}));
				}
			}
		}
		if (e.getNewItems() != null) {
			for (int i = 0; i < e.getNewItems().getCount(); i++) {
				Object newItem = e.getNewItems().getItemObject(i);
				if (newItem != null) {
					SeriesLayer layer = (SeriesLayer)newItem;
					layer.setPropertyChanged(FunctionDelegate.combine(layer.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayerManager.Layer_PropertyChanged")
					{
						public void invoke(Object sender, PropertyChangedEventArgs e)
						{
							layer_PropertyChanged(sender, e);
						}
					}));
				}
			}
		}
		// The rebuild runs even when both item lists are null.
		updateLayers(owner);
	}

	/**
	 * Holds the ZIndex comparison so that the untyped comparer passed to quickSort can reach it.
	 */
	class UpdateLayersState {
		public Func__3<SeriesLayer, SeriesLayer, Integer> comparison;

	}
	/**
	 * Auto layers go into the list before user layers, and the sort is ascending by ZIndex: layers
	 * with ZIndex 2, 0 and 1 come out in the order 0, 1, 2.
	 */
	private void updateLayers(Series owner) {
		UpdateLayersState state = new UpdateLayersState();
		SeriesLayerCollection collect = new SeriesLayerCollection();
		IEnumerator__1<SeriesLayer> autoLayers = owner.getAutoLayers().getEnumerator();
		while (autoLayers.moveNext()) {
			collect.add(autoLayers.getCurrent());
		}
		IEnumerator__1<SeriesLayer> layers = owner.getLayers().getEnumerator();
		while (layers.moveNext()) {
			collect.add(layers.getCurrent());
		}
		state.comparison = new Func__3<SeriesLayer, SeriesLayer, Integer>()
		{
			public Integer invoke(SeriesLayer x1, SeriesLayer x2)
			{
				if (x1.getZIndex() < x2.getZIndex())
					return -1;
				else if (x1.getZIndex() > x2.getZIndex())
					return 1;
				return 0;
			}
		};
		ArrayUtil.quickSort(collect, new Func__3<Object, Object, Integer>()
		{
			public Integer invoke(Object x1, Object x2)
			{
					return state.comparison.invoke((SeriesLayer)x1, (SeriesLayer)x2);
			}
		});
		sync(collect, owner.getActualLayers());
	}

	// Brings the actual layers in line with the sorted list of internal layers.
	private void sync(SeriesLayerCollection internalLayers, SeriesLayerCollection actualLayers) {
		// Walks the actual layers with i and the sorted list with j. A mismatch inserts the
		// expected layer at i, which pushes the old entry to i + 1, where it is compared with the
		// next expected layer. Nulls and entries past the end of the sorted list are marked for
		// removal. For example, actual [A, B] and sorted [B, A]: B is inserted at 0 to give [B, A,
		// B], then A matches, and the trailing B is marked and removed, leaving [B, A].
		IntList toRemove = new IntList();
		int j = 0;
		// getCount is read on every pass, so entries inserted during the loop are visited too.
		for (int i = 0; i < actualLayers.getCount(); i++) {
			if (actualLayers.inner[i] == null) {
				toRemove.add(i);
			}
			else if (j > internalLayers.getCount() - 1) {
				toRemove.add(i);
			}
			else {
				if (!actualLayers.inner[i].equals(internalLayers.inner[j])) {
					actualLayers.insert(i, internalLayers.inner[j]);
				}
				j++;
			}
		}
		// Removing from the highest recorded index downward keeps the lower recorded indices
		// valid.
		for (int i = toRemove.getCount() - 1; i >= 0; i--) {
			actualLayers.removeAt(toRemove.inner[i]);
		}
		// Sorted layers not yet placed are appended in order.
		for (; j < internalLayers.getCount(); j++) {
			actualLayers.add(internalLayers.inner[j]);
		}
	}

	public void onLayersChanged(Series owner, SeriesLayerCollection layers, NotifyCollectionChangedEventArgs e) {
		onLayersCollectionChanged(owner, e);
	}

	/**
	 * Only detaches the ZIndex listener from each layer in the given collection; it does not
	 * rebuild the actual layers.
	 */
	public void onLayersReset(Series owner, SeriesLayerCollection layers, EventArgs e) {
		IEnumerator__1<SeriesLayer> enumerator = layers.getEnumerator();
		while (enumerator.moveNext()) {
			SeriesLayer layer = enumerator.getCurrent();
			layer.setPropertyChanged(FunctionDelegate.remove(layer.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayerManager.Layer_PropertyChanged")
			{
				public void invoke(Object sender, PropertyChangedEventArgs e)
				{
					layer_PropertyChanged(sender, e);
				}
			}));
		}
	}

	public void onAutoLayersChanged(Series owner, SeriesLayerCollection autoLayers, NotifyCollectionChangedEventArgs e) {
		onLayersCollectionChanged(owner, e);
	}

	public void onAutoLayersReset(Series owner, SeriesLayerCollection autoLayers, EventArgs e) {
		IEnumerator__1<SeriesLayer> enumerator = autoLayers.getEnumerator();
		while (enumerator.moveNext()) {
			SeriesLayer layer = enumerator.getCurrent();
			layer.setPropertyChanged(FunctionDelegate.remove(layer.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.SeriesLayerManager.Layer_PropertyChanged")
			{
				public void invoke(Object sender, PropertyChangedEventArgs e)
				{
					layer_PropertyChanged(sender, e);
				}
			}));
		}
	}

	/**
	 * Added layers get a clone at newStartingIndex plus their offset; removed layers have theirs
	 * dismissed, and a replace does both. A reset dismisses clones for the owner's actual layers,
	 * then requests one for each layer of the passed collection, numbered from 0. Any other action
	 * does nothing.
	 */
	public void onActualLayersChanged(Series owner, SeriesLayerCollection actualLayers, NotifyCollectionChangedEventArgs e) {
		SeriesLayer layer;
		switch (e.getAction()) {
			case ADD:
				if (e.getNewItems() != null) {
					for (int i = 0; i < e.getNewItems().getCount(); i++) {
						layer = (SeriesLayer)e.getNewItems().getItemObject(i);
						onNewLayer(e.getNewStartingIndex() + i, layer);
					}
				}
				break;
			case REMOVE:
				if (e.getOldItems() != null) {
					for (int i = 0; i < e.getOldItems().getCount(); i++) {
						layer = (SeriesLayer)e.getOldItems().getItemObject(i);
						// Every removed item is passed the same old starting index.
						onRemoveLayer(layer, e.getOldStartingIndex());
					}
				}
				break;
			case REPLACE:
				if (e.getOldItems() != null) {
					for (int i = 0; i < e.getOldItems().getCount(); i++) {
						layer = (SeriesLayer)e.getOldItems().getItemObject(i);
						onRemoveLayer(layer, e.getOldStartingIndex());
					}
				}
				if (e.getNewItems() != null) {
					for (int i = 0; i < e.getNewItems().getCount(); i++) {
						layer = (SeriesLayer)e.getNewItems().getItemObject(i);
						onNewLayer(e.getNewStartingIndex() + i, layer);
					}
				}
				break;
			case RESET:
				onClearLayers();
				int index = 0;
				IEnumerator__1<SeriesLayer> enumerator = actualLayers.getEnumerator();
				while (enumerator.moveNext()) {
					onNewLayer(index, enumerator.getCurrent());
					index++;
				}
				break;
		}
	}

	private void onClearLayers() {
		IEnumerator__1<SeriesLayer> enumerator = getOwner().getActualLayers().getEnumerator();
		while (enumerator.moveNext()) {
			SeriesLayer layer = enumerator.getCurrent();
			getOwner().dismissTrackedClone(layer);
		}
	}

	private void onRemoveLayer(SeriesLayer layer, int index) {
		getOwner().dismissTrackedClone(layer);
	}

	private void onNewLayer(int index, SeriesLayer layer) {
		getOwner().getTrackedClone(index, layer);
	}

	public void onActualLayersReset(Series owner, SeriesLayerCollection actualLayers, EventArgs e) {
		onClearLayers();
	}

}
