/*
 * Adapts WidgetDataRequest to a client JSON shape. Incoming JSON is transformed to the base
 * class's keys before the base constructor parses it. toJson maps the base output back to
 * lower-case names and lifts the context members to the top level.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.reportplus.dashboardmodel.IJSONDeserializable;
import com.lorvotor.reportplus.dashboardmodel.IJSONSerializable;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.DTOUtil;

import java.util.Calendar;
import java.util.HashMap;

public class WidgetDataRequestDTO extends WidgetDataRequest implements IJSONDeserializable, IJSONSerializable
{
	public WidgetDataRequestDTO(Widget widget, WidgetContext context, RequestCacheSettings cacheSettings)
	{
		super(widget, context, cacheSettings);
	}
	public WidgetDataRequestDTO(HashMap json)
	{
		super(WidgetDataRequestDTO.transform(json));

		if (JsonUtility.loadBool(json, "refresh"))
		{
			// A refresh asks for data no older than now. This runs after the base constructor, so
			// if the JSON carries neither CacheSettings nor a widget, the cache settings are null
			// and this line throws.
			getCacheSettings().setNotOlderThan(Calendar.getInstance());
		}
		DashboardModelUtils.migrateVisualization(getWidget());
	}
	private static HashMap transform(HashMap json)
	{
		DTOUtil.move(json, "dataSources", "Context", true);

		DTOUtil.rename(json, "globalDateFilter", new String[] { "Context", "DateGlobalFilter" });
		DTOUtil.rename(json, "globalFilters", new String[] { "Context", "GlobalFiltersContext" });
		DTOUtil.rename(json, "quickFilters", new String[] { "Context", "QuickFiltersContext" });

		DTOUtil.rename(json, "selectedWidget", "Widget");

		DTOUtil.capitalize(json, "maxRows");
		DTOUtil.capitalize(json, "maxCells");

		return json;
	}
	@Override
	public HashMap toJson()
	{
		HashMap dto = super.toJson();

		// Once Context exists, dataSources, globalFilters and quickFilters are always written,
		// possibly as null. globalDateFilter is written only when the context holds it.
		if (dto.containsKey("Context"))
		{
			HashMap context = (HashMap)dto.get("Context");
			dto.remove("Context");

			dto.put("dataSources", context.get("DataSources"));

			if (context.containsKey("DateGlobalFilter"))
			{
				dto.put("globalDateFilter", context.get("DateGlobalFilter"));
			}

			dto.put("globalFilters", context.get("GlobalFiltersContext"));
			dto.put("quickFilters", context.get("QuickFiltersContext"));
		}

		// The Widget key is kept next to selectedWidget, whereas MaxRows and MaxCells are renamed
		// and their old keys removed.
		dto.put("selectedWidget", dto.get("Widget"));

		if (dto.containsKey("MaxRows"))
		{
			dto.put("maxRows", dto.get("MaxRows"));
			dto.remove("MaxRows");
		}

		if (dto.containsKey("MaxCells"))
		{
			dto.put("maxCells", dto.get("MaxCells"));
			dto.remove("MaxCells");
		}

		return dto;
	}
}
