package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.mobile.controls.TypeInfo;

//
// Hidden model layer that keeps models that don't need to be visible in their own currently invisible layer.
//
class XPlatHiddenLayer extends XPlatModelLayerBase
{
	public XPlatHiddenLayer()
	{
		super();
	}

	public void removeModel(XPlatModelKey key, XPlatModelBase model)
	{
		if (this.containsKey(key))
		{
			XPlatList<XPlatModelBase> list = (XPlatList<XPlatModelBase>)this.getValue(key);
			list.remove(model);

			if (list.getCount() == 0)
			{
				this.remove(key);
			}
		}
	}

	/**
	 * Returns true when the key was already present. Returns false when a new list had to be
	 * created for it.
	 */
	public boolean addModel(XPlatModelKey key, XPlatModelBase model)
	{
		boolean keyWasAdded = this.containsKey(key);
		XPlatList<XPlatModelBase> list = null;
		
		if (!keyWasAdded)
		{
			list = new XPlatList<XPlatModelBase>(new TypeInfo(XPlatModelBase.class));
			this.setValue(key, list);
		}
		else
		{
			list = (XPlatList<XPlatModelBase>)this.getValue(key);
		}

		list.add(model);

		return keyWasAdded;
	}

	/**
	 * Calls the processor for every model under every key not marked removed, then empties the
	 * layer.
	 */
	public void processRemovedModels(Action__1<XPlatModelBase> processor)
	{
		XPlatList<XPlatModelKey> keys = this._items.getKeyList();

		for (int i = 0, count = keys.getCount(); i < count; i++)
		{
			// If the key has been removed, skip it.

			if (this._items.isRemoved(i))
			{
				continue;
			}

			// Otherwise, grab the list.

			XPlatList<XPlatModelBase> list = (XPlatList<XPlatModelBase>)this._items.getItem(keys.getItem(i));

			for (int j = 0; j < list.getCount(); j++)
			{
				processor.invoke(list.getItem(j));
			}
		}

		this._items.clear();
	}
}
