/*
 * Mirrors an array or Iterable of objects as an ordered list of JsonDataSourceItem snapshots and
 * renders that list as a JSON array. Every item is built with one schema, taken from the first
 * non-null element. Each item is registered under its UUID and, when its original is non-null, in
 * two identity maps that link it to its source object. The notify methods apply insert, remove,
 * replace, update and clear changes by index and keep those maps in step, so the indices passed
 * must match the current list.
 */
package com.lorvotor.mobile;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.UUID;

class JsonDataSource
{
	/**
	 * Items in source order; the index arguments of the notify methods refer to positions in this
	 * list.
	 */
	private ArrayList<JsonDataSourceItem> _data;
		private HashMap<UUID, JsonDataSourceItem> _uuidToItem;
		/**
		 * Identity maps, so two distinct but equal originals get separate entries, while a
		 * repeated instance keeps only its last item in _originalToItem.
		 */
		private IdentityHashMap<JsonDataSourceItem, Object> _itemToOriginal;
		private IdentityHashMap<Object, JsonDataSourceItem> _originalToItem;

		/**
		 * Schema handed down by an enclosing item when this source is nested; it can receive the
		 * item schema derived here.
		 */
		private JsonDataSourceSchema _parentSchema;

		/**
		 * Schema used for every item; null until the first non-null element is seen, and reset by
		 * notifyClearItems.
		 */
		private JsonDataSourceSchema _schema;

		public JsonDataSource()
		{
			_data = new ArrayList<JsonDataSourceItem>();
			_uuidToItem = new HashMap<UUID, JsonDataSourceItem>();
			_itemToOriginal = new IdentityHashMap<JsonDataSourceItem, Object>();
			_originalToItem = new IdentityHashMap<Object, JsonDataSourceItem>();

			_parentSchema = null;
			_schema = null;
		}

		/**
		 * Works like create but passes schema on as the parent schema. Returns null for null and
		 * for values that are neither arrays nor Iterable.
		 */
		public static JsonDataSource createWithSchema(Object value, JsonDataSourceSchema schema)
		{
			if (value == null)
			{
				return null;
			}

			if (value.getClass().isArray())
			{
				return JsonDataSource.createFromArray((Object[])value, schema);
			}
			else if (value instanceof Iterable)
			{
				return JsonDataSource.createFromIterable((Iterable)value, schema);
			}

			return null;
		}

		public boolean hasId(UUID id)
		{
			return _uuidToItem.containsKey(id);
		}

		public JsonDataSourceItem lookupById(UUID id)
		{
			if (_uuidToItem.containsKey(id))
			{
				return _uuidToItem.get(id);
			}

			return null;
		}

		public boolean hasOriginal(Object value)
		{
			return _originalToItem.containsKey(value);
		}

		/**
		 * Lookup is by reference identity, not by equals.
		 */
		public JsonDataSourceItem fromOriginal(Object value)
		{
			if (_originalToItem.containsKey(value))
			{
				return _originalToItem.get(value);
			}

			return null;
		}

		public Object toOriginal(JsonDataSourceItem item)
		{
			if (_itemToOriginal.containsKey(item))
			{
				return _itemToOriginal.get(item);
			}

			return null;
		}

		public static JsonDataSource create(Object value)
		{
			if (value == null)
			{
				return null;
			}

			if (value.getClass().isArray())
			{
				return JsonDataSource.createFromArray((Object[])value, null);
			}
			else if (value instanceof Iterable)
			{
				return JsonDataSource.createFromIterable((Iterable)value, null);
			}

			return null;
		}

		private static JsonDataSource createFromIterable(Iterable iterable, JsonDataSourceSchema parentSchema)
		{
			JsonDataSource ds = new JsonDataSource();

			ds._parentSchema = parentSchema;

			for (Object item : iterable)
			{
				ds.add(item);
			}

			return ds;
		}

		private static JsonDataSource createFromArray(Object[] arr,JsonDataSourceSchema parentSchema)
		{
			JsonDataSource ds = new JsonDataSource();

			ds._parentSchema = parentSchema;

			for (int i = 0; i < arr.length; i++)
			{
				ds.add(arr[i]);
			}

			return ds;
		}

		/**
		 * The schema must be settled before the item is built. A null element seen while _schema
		 * is still null becomes a null item.
		 */
		private void add(Object item)
		{
			ensureSchema(item);

			JsonDataSourceItem dsi = JsonDataSourceItem.create(item, _schema);

			onAddItem(dsi, item);

			_data.add(dsi);
		}

		/**
		 * Every item gets a UUID entry. Null originals get no identity-map entries, so
		 * fromOriginal cannot find them.
		 */
		private void onAddItem(JsonDataSourceItem item, Object original)
		{
			_uuidToItem.put(item.getId(), item);

			if (original != null)
			{
				_originalToItem.put(original, item);
				_itemToOriginal.put(item, original);
			}
		}

		/**
		 * Does its work only while _schema is null, so later elements reuse the first schema even
		 * if their class differs.
		 */
		private void ensureSchema(Object original)
		{
			// do we need to create a schema?
			if (original != null && _schema == null)
			{
				// set the itemSchema
				if (_parentSchema != null && _parentSchema.getItemSchema() != null)
				{
					_schema = _parentSchema.getItemSchema();
				}

				_schema = JsonDataSourceItem.extractSchema(original);

				// The first derived schema is recorded on the parent schema when the parent has
				// none, so the parent can hand it to later nested sources.
				if (_parentSchema != null && _parentSchema.getItemSchema() == null)
				{
					_parentSchema.setItemSchema(_schema);
				}
			}
		}

		/**
		 * index must lie between 0 and the current size. The new item is registered before it is
		 * placed in the list.
		 */
		public JsonDataSourceItem notifyInsertItem(Object source, int index, Object item)
		{
			ensureSchema(item);

			JsonDataSourceItem dsi = JsonDataSourceItem.create(item, _schema);

			onAddItem(dsi, item);

			_data.add(index, dsi);
			return dsi;
		}

		/**
		 * The item to unregister is taken from the list at index, so the maps are cleaned through
		 * the stored item even when item is a different instance.
		 */
		public JsonDataSourceItem notifyRemoveItem(Object source, int index, Object item)
		{
			ensureSchema(item);

			JsonDataSourceItem dsi = _data.get(index);

			onRemove(dsi, item);

			_data.remove(index);
			return dsi;
		}

		private void onRemove(JsonDataSourceItem item, Object original)
		{
			// remove from uuid
			if (_uuidToItem.containsKey(item.getId()))
			{
				_uuidToItem.remove(item.getId());
			}

			// remove from item to original
			if (_itemToOriginal.containsKey(item))
			{
				Object origItem = _itemToOriginal.get(item);

				// remove original pointing to item
				if (_originalToItem.containsKey(origItem))
				{
					_originalToItem.remove(origItem);
				}

				// remove item pointing to original
				_itemToOriginal.remove(item);
			}

			// remove original to item
			if (original != null && _originalToItem.containsKey(original))
			{
				// remove item pointing to original
				_itemToOriginal.remove(original);
			}
		}

		/**
		 * Rebuilds the whole list from source. Old registrations are dropped and the schema is
		 * reset, so it is derived again from the new first non-null element; then every element is
		 * added in order. A source that is neither an array nor an Iterable leaves the list empty.
		 */
		public void notifyClearItems(Object source)
		{
			for (int i = 0; i < _data.size(); i++)
			{
				JsonDataSourceItem item = _data.get(i);

				onRemove(item, null);
			}

			_data.clear();
			_schema = null;

			// add the items
			if (source.getClass().isArray())
			{
				Object[] src = (Object[])source;

				for (int i = 0; i < src.length; i++)
				{
					add(src[i]);
				}
			}
			else if (source instanceof Iterable)
			{
				Iterable src = (Iterable)source;

				for (Object item : src)
				{
					add(item);
				}
			}
		}

		/**
		 * The old item is unregistered before the new one is registered. In the reverse order,
		 * replacing an element with the same instance would delete the fresh identity-map entries.
		 */
		public JsonDataSourceItem notifySetItem(Object source, int index, Object oldItem, Object newItem)
		{
			ensureSchema(newItem);

			JsonDataSourceItem dsi = JsonDataSourceItem.create(newItem, _schema);

			JsonDataSourceItem oldDsi = _data.get(index);

			onRemove(oldDsi, oldItem);

			onAddItem(dsi, newItem);

			_data.set(index, dsi);
			return dsi;
		}

		public JsonDataSourceItem get(int index)
		{
			return _data.get(index);
		}

		/**
		 * Passing null as the original still unregisters the old item, because onRemove finds its
		 * original through _itemToOriginal.
		 */
		public JsonDataSourceItem notifyUpdateItem(Object source, int index, Object newItem)
		{
			ensureSchema(newItem);

			JsonDataSourceItem dsi = JsonDataSourceItem.create(newItem, _schema);

			onRemove(_data.get(index), null);

			onAddItem(dsi, newItem);

			_data.set(index, dsi);
			return dsi;
		}

		/**
		 * Null items render as the literal null. For example, one object and one null item give
		 * "[{...}, null]", and an empty list gives "[]".
		 */
		public String toJson()
		{
			String[] parts = new String[_data.size()];

			for (int i = 0; i < _data.size(); i++)
			{
				JsonDataSourceItem dsi = _data.get(i);
				parts[i] = !dsi.getIsNull() ? dsi.toJson() : "null";
			}

			return "[" + TextUtils.join(", ", parts) + "]";
		}
}
