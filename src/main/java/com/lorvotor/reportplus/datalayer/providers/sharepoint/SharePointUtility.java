/*
 * Builds the relative SharePoint REST path for an item's list. It uses the GUID form when a list
 * id exists, and a "ListItem" item without one uses its list name as that id; otherwise it uses
 * the title form.
 */
package com.lorvotor.reportplus.datalayer.providers.sharepoint;

import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class SharePointUtility
{
	public static String getSharePointListPath(BaseDataSourceItem item)
	{
		String listId = (String)item.getProperties().getObjectValue(EngineConstants.listIdPropertyName);
		String listName = (String)item.getProperties().getObjectValue("ListName");

		if (listId == null && ((String)item.getProperties().getObjectValue(EngineConstants.itemTypePropertyName)).equals("ListItem"))
		{
			listId = listName;
		}

		if (listId != null)
		{
			// Braces are stripped and the id lower-cased, so {AB-CD} becomes lists(guid'ab-cd').
			return "/_api/web/lists(guid'" + StringHelper.toLowerCaseInvariant(listId.replace("{", "").replace("}", "")) + "')";
		}
		else
		{
			// Single quotes are doubled for the quoted title, so Bob's list becomes 'Bob''s list'.
			return "/_api/web/lists/getByTitle('" + listName.replace("'", "''") + "')";
		}
	}
}
