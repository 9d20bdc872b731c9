package com.lorvotor.controls;

public class RVDropboxDataSourceItem extends RVDataSourceItem implements IRVResourceItem  {

	
	
	public RVDropboxDataSourceItem() {
		// Each item gets its own new Dropbox data source.
		super(new RVDropboxDataSource());
	}

	
	private String _path;
	/**
	 A string that represents the path of the data source item.
	 */
	public String setPath(String value) {
		_path = value;
		return value;
	}

	

	public String getPath() {
		return _path;
	}
	

}
