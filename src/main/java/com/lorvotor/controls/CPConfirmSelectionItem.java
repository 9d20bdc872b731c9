/*
 * Holds the icon, title, description and key that a confirm-selection cell displays; the cell
 * reports the key when clicked.
 */
package com.lorvotor.controls;

public class CPConfirmSelectionItem
{
	public CPConfirmSelectionItem(PathIcon icon, String title, String description, String key)
	{
		this.icon = icon;
		this.title = title;
		this.description = description;
		this.key = key;
	}
	
	public PathIcon icon;
	public String title;
	public String description;
	public String key;
}
