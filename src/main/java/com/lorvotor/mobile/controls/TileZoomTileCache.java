package com.lorvotor.mobile.controls;

/**
 * Tiles keyed by their info's string, with a list ordered from least to most recently used.
 */
class TileZoomTileCache {
	private Dictionary__2<String, TileZoomTile> _cache = new Dictionary__2<String, TileZoomTile>(new TypeInfo(String.class), new TypeInfo(TileZoomTile.class));
	private LinkedList__1<TileZoomTile> _mru = new LinkedList__1<TileZoomTile>(new TypeInfo(TileZoomTile.class));
	private int _maxTiles;
	private TileZoomManager _owner;

	public TileZoomTileCache(int maxTiles, TileZoomManager owner) {
		_maxTiles = maxTiles;
		_owner = owner;
	}


	/**
	 * Does not destroy tile content. The manager destroys it before calling this.
	 */
	public void clear() {
		_cache.clear();
		_mru = new LinkedList__1<TileZoomTile>(new TypeInfo(TileZoomTile.class));
	}

	public void touch(TileZoomTile tile) {
		// Move to the most recently used end of the list.
		_mru.remove(tile.getNode());
		_mru.addLast(tile);
		tile.setNode(_mru.getLast());
	}

	public void addTile(TileZoomTile value) {
		// Add to the end of the most recently used list
		_mru.addLast(value);

		_cache.add(value.getInfo().toString(), value);

		value.setOwningCache(this);
		value.setNode(_mru.getLast());

		// Remove from the bottom of the most recently used list
		while (_cache.getCount() > _maxTiles) {
			// Evicts from the least recently used end. The new tile sits at the other end, so it
			// survives unless maxTiles is 0.
			removeTile(_mru.getFirst().getValue());
		}
	}

	private void removeTile(TileZoomTile value) {
		_mru.remove(value.getNode());
		_cache.removeKey(value.getInfo().toString());

		_owner.destroyTile(value);
	}

	public TileZoomTile getTile(TileZoomTileInfo key) {
		if (_cache.containsKey(key.toString())) {
			TileZoomTile tile = _cache.getItem(key.toString());
			tile.touch();

			return tile;
		} else {
			return null;
		}
	}

}
