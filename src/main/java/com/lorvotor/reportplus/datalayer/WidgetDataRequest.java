/*
 * Describes a request for one widget's data: the widget, its context, cache settings and optional
 * row and cell limits. The JSON constructor and toJson use the same capitalized keys. When no
 * cache settings are given, they come from the widget's data spec expiration. When settings are
 * given, their not-older-than date is tightened to that expiration. The copyWithWidget variants
 * carry these settings to another widget, and one of them also extends the data source list.
 */
package com.lorvotor.reportplus.datalayer;

import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class WidgetDataRequest
{
	public WidgetDataRequest(HashMap settings)
	{
		if (JsonUtility.containsKey(settings, "Widget"))
		{
			setWidget(new Widget(NativeDataLayerUtility.getJsonObject(settings.get("Widget"))));
		}

		if (JsonUtility.containsKey(settings, "Context"))
		{
			HashMap contextJson = NativeDataLayerUtility.getJsonObject(settings.get("Context"));
			setContext(new WidgetContext(contextJson));
		}

		if (JsonUtility.containsKey(settings, "CacheSettings"))
		{
			setCacheSettings(new RequestCacheSettings(NativeDataLayerUtility.getJsonObject(settings.get("CacheSettings"))));
		}
		else if (this.getWidget() != null)
		{
			setCacheSettingsFromWidgetExpiration();
		}

		setMaxRows(JsonUtility.loadOptionalInt(settings, "MaxRows"));
		setMaxCells(JsonUtility.loadOptionalInt(settings, "MaxCells"));
	}

	public HashMap toJson()
	{
		HashMap jsonObject = new HashMap<String, Object>();

		JsonUtility.saveObject(jsonObject, "Widget", getWidget());

		if (getContext() != null)
		{
			jsonObject.put("Context", getContext().toJson());
		}

		if (getCacheSettings() != null)
		{
			jsonObject.put("CacheSettings", getCacheSettings().toJson());
		}

		// Limits that isNullInt reports as empty are not written, so an unset limit is simply
		// absent from the JSON.
		if (!NativeNullableUtility.isNullInt(getMaxRows()))
		{
			jsonObject.put("MaxRows", getMaxRows());
		}

		if (!NativeNullableUtility.isNullInt(getMaxCells()))
		{
			jsonObject.put("MaxCells", getMaxCells());
		}

		return jsonObject;
	}
	private Widget _widget;
	public Widget setWidget(Widget value) { _widget = value; return value; }
	public Widget getWidget() { return _widget; }

	private WidgetContext _context;
	private WidgetContext setContext(WidgetContext value) { _context = value; return value; }
	public WidgetContext getContext() { return _context; }

	// initial configuration for caching behaviour
	private RequestCacheSettings _cacheSettings;
	public RequestCacheSettings setCacheSettings(RequestCacheSettings value) { _cacheSettings = value; return value; }
	public RequestCacheSettings getCacheSettings() { return _cacheSettings; }

	// Flag indicating whether aggregate fields should be calculated in-memory proactively,
	// regardless of capabilities of DataProvider
	private boolean _aggregateInMemory;
	public boolean setAggregateInMemory(boolean value) { _aggregateInMemory = value; return value; }
	public boolean getAggregateInMemory() { return _aggregateInMemory; }

	// Optional: Limits the max number of rows to load for the source
	private Number _maxRows;
	public Number setMaxRows(Number value) { _maxRows = value; return value; }
	public Number getMaxRows() { return _maxRows; }

	// Optional: Limits the max number of cells to load for each widget and in total
	private Number _maxCells;
	public Number setMaxCells(Number value) { _maxCells = value; return value; }
	public Number getMaxCells() { return _maxCells; }

	/**
	 * Needs a widget. A request built from JSON without a Widget key has none, and this call then
	 * throws NullPointerException.
	 */
	public String getWidgetId() { return this.getWidget().getId(); }

	// Constructor
	public WidgetDataRequest(Widget widget, WidgetContext context)
	{
		setWidget(widget);
		setContext(context);
		setCacheSettingsFromWidgetExpiration();
	}
	/**
	 * For an expiration of 30 minutes, the settings accept cached data no older than
	 * getDateTimeWithMinutesFromNow(-30). With no data spec, or an expiration of zero or below,
	 * the cache is skipped. The widget must not be null.
	 */
	private void setCacheSettingsFromWidgetExpiration()
	{
		if (this.getWidget().getDataSpec() != null && this.getWidget().getDataSpec().getExpiration() > 0)
		{
			setCacheSettings(RequestCacheSettings.createNotOlderThanSettings(notOlderThanFromDataSpecExpiration(this.getWidget())));
		}
		else
		{
			setCacheSettings(RequestCacheSettings.createSkipCacheSettings());
		}
	}
	// Constructor
	public WidgetDataRequest(Widget widget, WidgetContext context, RequestCacheSettings cacheSettings)
	{
		setWidget(widget);
		setContext(context);

		// Rebuilding the settings from their JSON gives this request its own object, so changing
		// its date below leaves the caller's object as it was. A null cacheSettings throws
		// NullPointerException.
		setCacheSettings(new RequestCacheSettings(cacheSettings.toJson()));
		
		if (widget.getDataSpec() != null && widget.getDataSpec().getExpiration() > 0)
		{
			Calendar notOlderThanFromExpiration = notOlderThanFromDataSpecExpiration(widget);

			// The expiration-derived date replaces the stored one when none is stored, or when
			// compareDates ranks the expiration date above it.
			if (NativeNullableUtility.isNull(this.getCacheSettings().getNotOlderThan())
			        || NativeDataLayerUtility.compareDates(notOlderThanFromExpiration, NativeNullableUtility.unwrapDateTime(this.getCacheSettings().getNotOlderThan())) > 0)
			{
				this.getCacheSettings().setNotOlderThan(notOlderThanFromExpiration);
			}
		}
	}

	private static Calendar notOlderThanFromDataSpecExpiration(Widget widget)
	{
		return NativeDataLayerUtility.getDateTimeWithMinutesFromNow(-widget.getDataSpec().getExpiration());
	}

	// Creates a WidgetDataRequest with the same settings but with a different widget
	public WidgetDataRequest copyWithWidget(Widget widget)
	{
		return copyWithWidget(widget, this.getContext());
	}
	// creates a widgetDataRequest with the same settings and cloning context in order to set appended data sources
	public WidgetDataRequest copyWithWidgetAndNewDataSources(Widget widget, ArrayList<BaseDataSource> dataSources)
	{
		// The context is shallow-copied, then given a fresh list, because appending to the shared
		// list would also change this request's context. This context's data sources come first,
		// followed by the new ones. A null context throws NullPointerException.
		WidgetContext clonedContext = this.getContext().shallowCopy();
		clonedContext.setDataSources(new ArrayList<BaseDataSource>());
		clonedContext.getDataSources().addAll(this.getContext().getDataSources());
		clonedContext.getDataSources().addAll(dataSources);
		return copyWithWidget(widget, clonedContext);
	}

	protected WidgetDataRequest copyWithWidget(Widget widget, WidgetContext context)
	{
		// The constructor derives cache settings from the new widget's expiration, but the next
		// line discards them. The copy then shares this request's cache settings object.
		WidgetDataRequest copy = new WidgetDataRequest(widget, context);
		copy.setCacheSettings(this.getCacheSettings());
		copy.setAggregateInMemory(this.getAggregateInMemory());
		copy.setMaxRows(this.getMaxRows());
		copy.setMaxCells(this.getMaxCells());

		return copy;
	}
}
