/*
 * Model that keeps a URL and a title in the backing store under the keys url and title; it is
 * built either from those two values or from existing JSON, and each setter returns the value it
 * was given.
 */
package com.lorvotor.controls;

public class CustomVisualizationModel extends BackingStoreObjectBase {

	// Model

	private final static String PURL = "url";
	public String setUrl(String url) {
		setValueForKey(PURL, url);
		return url;
	}

	public String getUrl() {
		return resolveStringForKey(PURL);
	}

	private final static String pTitle = "title";
	public String setTitle(String title) {
		setValueForKey(pTitle, title);
		return title;
	}

	public String getTitle() {
		return resolveStringForKey(pTitle);
	}

	public CustomVisualizationModel(String url, String title) {
		this.setUrl(url);
		this.setTitle(title);
	}

	public CustomVisualizationModel(CPJSONObject json) {
		super(json);
	}
}
