/*
 * A search query with a public flag for whether sites are searched.
 */
package com.lorvotor.controls;

public class SharePointSearchQuery extends SearchQuery {

	public
	boolean searchSites;
	
	public SharePointSearchQuery() {
		
	}

}
