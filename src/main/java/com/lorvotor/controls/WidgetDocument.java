package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseWidget;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

/**
 * A revel data file which can store a single widget and its related datasources. 
 */
public class WidgetDocument extends RevealFile implements CPCustomIconViewDelegate
{
	/**
	 * Create a new WidgetDocument from the context
	 * @param contextId
	 */
	public WidgetDocument(String contextId)
	{
		super(contextId);
		// The file type is applied after the base constructor, so a new document is tagged as a
		// widget.
		setFileType(RevealFile.WIDGET);
	}

	/**
	 * Create a Revelfile with the given values.
	 * @param contextId 
	 * @param values 
	 */
	public WidgetDocument(String contextId, CPJSONObject values)
	{
		super(contextId, values);
		// The widget type is applied after the base constructor has read the values, so it is the
		// type this document ends up with.
		setFileType(RevealFile.WIDGET);
	}

	public WidgetDocument cloneWidget()
	{
		CPJSONObject cloned = cloneJSON();
		return new WidgetDocument(getContextId(), cloned);
	}

	/**
	 * The description text of the document, stored on the backing widget model.
	 * @param value
	 */
	public String setDescriptionText(String value)
	{
		Widget w = getWidgetModel();
		if (w != null)
		{
			// When no widget is stored, the text is dropped but still returned.
			w.setDescription(value);
			setObjectProperty(widgetPropertyName, w.toJson());
		}

		return value;
	}
	public String getDescriptionText()
	{
		Widget widgetModel = getWidgetModel();
		if (widgetModel != null)
		{
			return widgetModel.getDescription();
		}

		return null;
	}

	/**
	 * A data model representation of the widget. 
	 * @param value
	 */
	public Widget setWidgetModel(Widget value)
	{
		// Both caches are cleared so the next getWidgetModel and resolveDummyDashboard calls
		// rebuild from the newly stored JSON.
		_cachedWidget = null;
		_convertedDoc = null;

		// Make sure to remove this object from the document besides just overriding it.
		if (value == null)
		{
			// Null removes the key, so containsKey reports false and the document counts as
			// partial.
			removeForKey(widgetPropertyName);
		}
		else
		{
			setObjectProperty(widgetPropertyName, value.toJson());
		}

		_convertedDoc = null;
		return value;
	}
	public Widget getWidgetModel()
	{
		Widget widgetModel = null;
		if (containsKey(widgetPropertyName))
		{
			if (_cachedWidget == null)
			{
				// Parsed once and cached. The same instance is returned until setWidgetModel
				// clears the cache, so edits to it stay in memory and are not written back to the
				// stored JSON.
				widgetModel = (Widget)BaseWidget.fromJson(NativeDataLayerUtility.getJsonObject(resolveObjectForKey(widgetPropertyName)));
				// Use the document identity as the widget id to prevent widget id conflicts.
				widgetModel.setId(getIdentifier());
				_cachedWidget = widgetModel;
			}

			widgetModel = _cachedWidget;
		}

		return widgetModel;
	}

	Widget _cachedWidget;

	/**
	 * The data sources referenced by the widget in the document. 
	 * @param value
	 */
	public ArrayList setDataSources(ArrayList value)
	{
		// Null removes the key rather than storing an empty list.
		if (value == null)
		{
			removeForKey(dataSourceCollectionPropertyName);
			return value;
		}

		int count = value.size();
		ArrayList serialized = new ArrayList();
		for (int i = 0; i < count; i++)
		{
			// Every element must be a BaseDataSource; anything else fails the cast, and a null
			// element throws.
			BaseDataSource source = (BaseDataSource)value.get(i);
			serialized.add(source.toJson());
		}

		setObjectProperty(dataSourceCollectionPropertyName, serialized);
		return value;
	}
	public ArrayList getDataSources()
	{
		ArrayList sources = new ArrayList();
		// Rebuilt from the stored JSON on every call, unlike the widget model, which is cached.
		ArrayList serialized = resolveListForKey(dataSourceCollectionPropertyName);
		int count = serialized.size();
		for (int i = 0; i < count; i++)
		{
			sources.add(BaseDataSource.fromJson(NativeDataLayerUtility.getJsonObject(serialized.get(i))));
		}

		return sources;
	}

	/**
	 * Whether this widget document represents a partial document or not. This represents whether the widget document has nothing or everything but the widget.
	 * @return
	 */
	public boolean getIsPartialDocument()
	{
		// Partial when the widget key is absent or the trimmed flag is set.
		return !containsKey(widgetPropertyName) || getIsTrimmedDocument();
	}

	/**
	 * Whether this widget document has everything but the widget. 
	 * @return
	 */
	public boolean getIsTrimmedDocument()
	{
		return resolveBoolForKey(isTrimmedPropertyName);
	}

	/**
	 * Whether the widget document contains invalid data sources, that is data sources without an id.
	 * @return
	 */
	public boolean containsInvalidDataSource()
	{
		ArrayList dataSources = getDataSources();
		if (dataSources != null && dataSources.size() > 0)
		{
			int dataSourceCount = dataSources.size();
			for (int i = 0; i < dataSourceCount; i++)
			{
				BaseDataSource bds = (BaseDataSource)dataSources.get(i);
				if (bds.getId() == null)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Resolve a dashboard that represents this widget document.
	 */
	public DashboardDocument resolveDummyDashboard()
	{
		// Built once and cached. Only setWidgetModel clears the cache, so later name or data
		// source changes are not seen here until the widget model is set again.
		if (_convertedDoc == null)
		{
			DashboardDocument dg = new DashboardDocument(getContextId());
			dg.setIdentifier(getIdentifier());
			dg.setIsDummyDashboardForWidgetDocument(true);

			// Update the row and column span based on that of the document as the widget model might have larger or smaller values that don't line up. 
			Widget widget = getWidgetModel();
			if (widget != null)
			{
				// This is the cached widget model, so these span and title changes also show
				// through getWidgetModel. 60 matches the span trimWidget gives a stored widget.
				widget.setColumnSpan(60);
				widget.setRowSpan(60);

				widget.setTitle(getName());

				dg.setTitle(getName());

				dg.addWidget(widget);
			}
			dg.setDataSources(getDataSources());

			dg.saveToBackingStore();

			dg.setValueForKey(LinkedDocument.linksKey, resolveListForKey(LinkedDocument.linksKey));

			_convertedDoc = dg;
		}

		return _convertedDoc;
	}
	DashboardDocument _convertedDoc;

	// Backing store property keys
	private static String widgetPropertyName = "widget";
	private static String dataSourceCollectionPropertyName = "dataSources";
	private static String isTrimmedPropertyName = "isTrimmed";
	public String getCustomIconViewTypeIdentifer()
	{
		return "widget";
	}

	public CPViewBase createCustomIconView()
	{
		return new RoundedDynamicThumbnail(getContextId());
	}

	public void updateDataOnCustomIconView(CPViewBase customView)
	{
		// Expects the RoundedDynamicThumbnail from createCustomIconView; any other view fails the
		// cast.
		RoundedDynamicThumbnail thumbnail = (RoundedDynamicThumbnail)customView;
		thumbnail.setWidget(this);
	}

	public int getNumberOfCustomIconSlots()
	{
		return 1;
	}
}
