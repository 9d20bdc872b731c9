/*
 * Builds a short summary of selected item names and a longer tooltip that lists them all, through
 * static methods backed by one shared instance. Callers run init, then append once per selected
 * item, then read the summary and the tooltip. Items up to the threshold are joined with commas in
 * the summary and the rest become a "+N" count, while the tooltip lists every item, one per line.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMSelectedItemsStringBuilder {

	static EMSelectedItemsStringBuilder _builder;
	
	ArrayList _allItems;
	ArrayList _includedItems;
	String _emptySelectionText;
	int _overflowCount;
	int _overflowThreshold;
	
	private EMSelectedItemsStringBuilder() { }
	
	/**
	 * Creates the shared instance on first use, with the localized empty text and a threshold of
	 * 1; init replaces these values.
	 */
	private static EMSelectedItemsStringBuilder getBuilder() {
		if (_builder == null) {
			_builder = new EMSelectedItemsStringBuilder();
			getBuilder()._emptySelectionText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.any);
			getBuilder()._overflowThreshold = 1;
			getBuilder()._overflowCount = 0;
			getBuilder()._includedItems = new ArrayList();
			getBuilder()._allItems = new ArrayList();
		}
		
		return _builder;
	}
	
	public static void append(String item) {
		
		// With threshold 2 and items A, B and C, the summary is "A,B +1" and the tooltip has the
		// three names on separate lines.
		if (getBuilder()._includedItems.size() < getBuilder()._overflowThreshold)
			getBuilder()._includedItems.add(item);
		else getBuilder()._overflowCount++;
		
		getBuilder()._allItems.add(item);
	}
	
	public static void init(String emptySelectionText, int overflowThreshold) {
		getBuilder()._emptySelectionText = emptySelectionText;
		getBuilder()._overflowThreshold = overflowThreshold;
		getBuilder()._includedItems = new ArrayList();
		getBuilder()._allItems = new ArrayList();
		getBuilder()._overflowCount = 0;
	}
	
	public static String getCompletedSelectedItemsString() {
		
		var completed = getBuilder().getItemsAsDelimitedString(getBuilder()._includedItems, ",");
		if (getBuilder()._overflowCount > 0)
			completed = completed + " +" + getBuilder()._overflowCount;
			
		// With no included items the empty selection text is returned; with threshold 0 this
		// happens even after items were appended, because none are ever included.
		if (getBuilder()._includedItems.size() == 0)
			return getBuilder()._emptySelectionText;
		
		return completed;
	}
	
	public static String getCompletedSelectedItemsTooltip() {
		if (getBuilder()._includedItems.size() == 0) {
			var list = new ArrayList();
			list.add(getBuilder()._emptySelectionText);
			return getBuilder().getItemsAsDelimitedString(list, "\n");
		}
		
		return getBuilder().getItemsAsDelimitedString(getBuilder()._allItems, "\n");
	}
	
	private String getItemsAsDelimitedString(ArrayList items, String delimiter) {
		var length = items.size();
		var completed = "";
		for (int i = 0; i < length; i++) {
			var member = (String) items.get(i);
			completed = completed + member;
			
			if (i < length -1)
				completed = completed + delimiter;
		}
		
		return completed;
	}
}
