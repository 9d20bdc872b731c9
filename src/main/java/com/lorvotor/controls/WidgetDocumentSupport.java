package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.BaseWidget;
import com.lorvotor.reportplus.dashboardmodel.DataSpecBindings;
import com.lorvotor.reportplus.dashboardmodel.ExternalWidget;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;

import java.util.ArrayList;

/**
 * Support methods for WidgetDocument and it widget model 
 */
public class WidgetDocumentSupport
{
	/**
	 * Separates the dashboard id from the widget id in selection identifiers. Neither id is
	 * escaped before joining.
	 */
	private static String selectWidgetSplitter = "~";

	/**
	 * Create a WidgetDocument from the corresponding document and widget. The widget and associated data sources are trimmed down to the information relevant to it. 
	 * @param document
	 * @param widget
	 * @return
	 */
	public static WidgetDocument createWidgetDocument(DashboardDocument document, Widget widget)
	{
		// The trimming is applied to a new Widget built from the original, not to the dashboard's
		// own widget instance.
		Widget trimmed = new Widget(widget);
		trimWidget(trimmed);

		WidgetDocument widgetDocument = new WidgetDocument(document.getContextId() );
		widgetDocument.setWidgetModel(trimmed);
		// The name comes from the original widget's title.
		widgetDocument.setName(widget.getTitle());
		widgetDocument.setDataSources(getReferencedDataSources(document, trimmed));
		return widgetDocument;
	}

	/**
	 * Create a WidgetDocument for the document and widget to be used in the widget selection mode.
	 * @param document
	 * @param widget
	 * @return
	 */
	public static WidgetDocument createSelectWidgetDocument(DashboardDocument document, Widget widget)
	{
		WidgetDocument dummy = createWidgetDocument(document, widget);
		String identifier = generateSelectedWidgetId(document.getIdentifier(), widget.getId() );
		dummy.setIdentifier(identifier);
		return dummy;
	}

	/**
	 * Generate a widget selection identifier for a dashboard and individual widget identifier. The widget suffix is appended for widget selection 
	 * @param dashboardId
	 * @param widgetId
	 */
	public static String generateSelectedWidgetId(String dashboardId, String widgetId)
	{
		// For dashboard "d1" and widget "w1" this gives "d1~w1" followed by widgetSuffix.
		return dashboardId + selectWidgetSplitter + widgetId + RVNavigationConstants.widgetSuffix;
	}

	private static String [] getWidgetSelectionSplit(WidgetDocument doc)
	{
		// A null document or an empty identifier yields null, so both selection getters return
		// null.
		if (doc != null && !CPStringUtility.isNullOrEmpty(doc.getIdentifier()))
		{

			String[] split = new String[(1)];
			split[0] = (selectWidgetSplitter);
			return CPStringUtility.splitString(doc.getIdentifier(), split);
		}

		return null;
	}

	/**
	 * Given a WidgetDocument from widget selection mode, return the dashboard identifier for it. 
	 * @param doc
	 * @return
	 */
	public static String getWidgetSelectionDashboardId(WidgetDocument doc)
	{
		String[] split = getWidgetSelectionSplit(doc);
		if (split != null && split.length > 0)
		{
			return split[0];
		}

		return null;
	}

	/**
	 * Given a widget document from widget selection mode, return the widget identifier for it.
	 * @param doc
	 * @return
	 */
	public static String getWidgetSelectionWidgetId(WidgetDocument doc)
	{
		String[] split = getWidgetSelectionSplit(doc);
		if (split != null && split.length > 1)
		{
			String result = split[1];
			// The suffix is stripped only when present. For example, "w1" followed by widgetSuffix
			// becomes "w1".
			if (NativeStringUtility.endsWith(result, RVNavigationConstants.widgetSuffix))
			{
				result = CPStringUtility.substring(result, 0, result.length() - RVNavigationConstants.widgetSuffix.length());
			}

			return result;
		}

		return null;
	}

	/**
	 * Given a dashboard and external widget document, add the data sources from the external document into the dashboard.
	 * @param document
	 * @param widgetDocument
	 */
	public static void addDataSourcesFromExternalWidget(DashboardDocument document, WidgetDocument widgetDocument)
	{
		for (Object dataSource : widgetDocument.getDataSources())
		{
			document.addDataSource((BaseDataSource)dataSource);
		}
	}

	/**
	 * Holds the continuation and the copy for the completion block, which runs after the recursion
	 * finishes.
	 */
	static class UpdateExternalWidgetsState
	{
		public ObjectBlock continuation;
		public DashboardDocument dashboardCopy;
	}

	/**
	 * Given a dashboard document, pass a copy of it to the completion block in which every widget that is an external reference is replaced by an ExternalWidget placeholder.
	 * @param document
	 * @param completionBlock
	 */
	public static void updateExternalWidgetsBeforeSaving(DashboardDocument document, ObjectBlock completionBlock)
	{
		UpdateExternalWidgetsState state = new UpdateExternalWidgetsState();
		state.continuation = completionBlock;

		// If no widgets then nothing to do.
		if (document.getWidgets().size() == 0)
		{
			state.continuation.invoke(document);
			return ;
		}

		// Apply the changes of the document to the copy before replacing external widgets with placeholders.
		ActivityTrackingBackingStore backingStore = document.resolveDocumentWithChanges();
		state.dashboardCopy = (DashboardDocument)document.cloneDashboard();
		// The copy is rebuilt from JSON, which does not hold the external reference flags.
		for (int i = 0; i < document.getWidgets().size(); i++)
		{
			((Widget)state.dashboardCopy.getWidgets().get(i)).setIsExternalReference(((Widget)document.getWidgets().get(i)).getIsExternalReference());
		}
		if (backingStore != null)
		{
			state.dashboardCopy.updatePartial(CPJSONObject.createFromString(backingStore.convertToString()));
		}

		updateExternalWidgetsBeforeSaving(state.dashboardCopy.getWidgets(), 0, new ExecutionBlock()
		{
			public void invoke()
			{
				state.dashboardCopy.saveToBackingStore();


				state.continuation.invoke(state.dashboardCopy);
			}
		});
	}

	private static void updateExternalWidgetsBeforeSaving(ArrayList widgets, int curIndex, ExecutionBlock completionBlock)
	{
		// No more widgets to update. Invoke the completion block.
		if (curIndex >= widgets.size())
		{
			completionBlock.invoke();
			return ;
		}

		Widget curWidget = (Widget)widgets.get(curIndex);
		if (curWidget.getIsExternalReference())
		{
			widgets.set(curIndex, createExternalWidget(curWidget));
		}

		updateExternalWidgetsBeforeSaving(widgets, curIndex + 1, completionBlock);
	}

	private static ExternalWidget createExternalWidget(Widget widget)
	{
		// The placeholder keeps only the id, spans and bindings. On load, processExternalWidgets
		// requests the widget document by this same id to restore the content.
		ExternalWidget externalWidget = new ExternalWidget();
		externalWidget.setId(widget.getId());
		externalWidget.setColumnSpan(widget.getColumnSpan());
		externalWidget.setRowSpan(widget.getRowSpan());

		if (widget.getDataSpec() != null && widget.getDataSpec().getBindings() != null)
		{
			externalWidget.setBindings((DataSpecBindings)widget.getDataSpec().getBindings().clone());
		}

		return externalWidget;
	}

	/**
	 * From a external widget located in a dashboard, get the widget document and external widget to resolve the current widget. 
	 * @param externalWidget
	 * @param doc
	 * @return
	 */
	public static Widget createWidgetFromExternal(BaseWidget externalWidget, WidgetDocument doc)
	{
		Widget original = doc.getWidgetModel();
		if (original == null)
		{
			// Returns null when the widget document has no widget model. processExternalWidgetDoc
			// then leaves the placeholder in the list.
			return null;
		}
		Widget result = new Widget(original);
		// Layout, id and bindings come from the dashboard placeholder, and all other content from
		// the widget document. The id replaces the document-identity id that getWidgetModel
		// assigns.
		result.setColumnSpan(externalWidget.getColumnSpan());
		result.setRowSpan(externalWidget.getRowSpan());
		result.setId(externalWidget.getId());
		result.setIsExternalReference(true);
		if (result.getDataSpec() != null)
		{
			result.getDataSpec().setBindings(externalWidget.getDashboardBindings());
		}

		return result;
	}

	static class ProcessExternalWidgetsState
	{
		public ObjectBlock continuation;
		public DashboardDocument dashboardCopy;
	}

	/**
	 * For the given a dashboard document, replace all ExternalWidget widget instances with the actual widget document definition and adds the data sources as well. 
	 * @param document
	 * @param createCopy Whether to work on a copy of the document instead of the document itself
	 * @param completionBlock
	 */
	public static void processExternalWidgets(DashboardDocument document, boolean createCopy, ObjectBlock completionBlock)
	{
		ProcessExternalWidgetsState state = new ProcessExternalWidgetsState();
		state.continuation = completionBlock;

		// With no external widgets, the original document is passed on even when createCopy is
		// true.
		if (!containsExternalWidget(document.getWidgets()))
		{
			state.continuation.invoke(document);
			return ;
		}

		// With createCopy false, the passed document itself is modified and saved.
		state.dashboardCopy = createCopy ? (DashboardDocument)document.cloneDashboard() : document;
		processExternalWidgets(state.dashboardCopy, state.dashboardCopy.getWidgets(), 0, new ExecutionBlock()
		{
			public void invoke()
			{
				state.dashboardCopy.saveToBackingStore();
				state.dashboardCopy.notifyExternalWidgetsResolved();


				state.continuation.invoke(state.dashboardCopy);
			}
		});

	}

	private static boolean containsExternalWidget(ArrayList widgets)
	{
		int count = (widgets == null ? 0 : widgets.size());

		for (int i = 0; i < count; i++)
		{
			BaseWidget widget = (BaseWidget)widgets.get(i);
			if (widget instanceof ExternalWidget)
			{
				return true;
			}
		}

		return false;
	}

	static class ProcessExternalWidgetsStepState
	{
		public DashboardDocument dashboard;
		public ArrayList widgets;
		public int pos;
		public ExecutionBlock continuation;
	}

	/**
	 * Resolves one widget per step in list order. The next step starts only from the request's
	 * success or failure callback, so requests never overlap. A failed request leaves that
	 * placeholder in the list.
	 */
	private static void processExternalWidgets(DashboardDocument dashboard, ArrayList widgets, int pos, ExecutionBlock executionBlock)
	{
		ProcessExternalWidgetsStepState state = new ProcessExternalWidgetsStepState();
		state.dashboard = dashboard;
		state.widgets = widgets;
		state.pos = pos;
		state.continuation = executionBlock;

		// All widgets processed. Invoke the completion block.
		if (state.pos >= state.widgets.size())
		{
			state.continuation.invoke();
			return ;
		}

		BaseWidget currentWidget = (BaseWidget)state.widgets.get(state.pos);
		if (currentWidget instanceof ExternalWidget)
		{
			RevealFileManager.manager(state.dashboard.getContextId()).requestDocument(currentWidget.getId(), new ObjectBlock()
			{
				public void invoke(Object widgetFileObject)
				{
					// The requested file must be a WidgetDocument, or the cast throws.
					WidgetDocument currentWidgetDocument = (WidgetDocument)widgetFileObject;
					processExternalWidgetDoc(state.dashboard, state.widgets, state.pos, currentWidgetDocument);

					// Move onto next external widget.
					processExternalWidgets(state.dashboard, state.widgets, state.pos + 1, state.continuation);
				}
			}, new StringObjectBlock()
			{
				public void invoke(String messageString, Object dataObject)
				{
					// Move onto next external widget.
					processExternalWidgets(state.dashboard, state.widgets, state.pos + 1, state.continuation);
				}
			});
		}
		else
		{
			// Move onto next widget.
			processExternalWidgets(state.dashboard, state.widgets, state.pos + 1, state.continuation);
		}

	}

	/**
	 * From a dashboard document and widget document, return the widget replacing externalwidgets that have been resolved. 
	 * @param dashboard
	 * @param widgets
	 * @param index
	 * @param externalWidgetDoc
	 * @return
	 */
	public static Widget processExternalWidgetDoc(DashboardDocument dashboard, ArrayList widgets, int index, WidgetDocument externalWidgetDoc)
	{
		BaseWidget currentWidget = (BaseWidget)widgets.get(index);
		// Data sources are added before the widget is resolved, so they are added even when the
		// document has no widget and the placeholder stays.
		addDataSourcesFromExternalWidget(dashboard, externalWidgetDoc);
		Widget widgetDoc = createWidgetFromExternal(currentWidget, externalWidgetDoc);

		// If a valid widget was loaded from the external widget ref then replace the widget data model.
		if (widgetDoc != null)
		{
			widgets.set(index, widgetDoc);
		}

		return widgetDoc;
	}

	/**
	 * Given a Widget, trim down all properties that are not needed as part of this WidgetDocument. 
	 * @param widget
	 */
	private static void trimWidget(Widget widget)
	{
		// Reset the widget size to the current document size.
		widget.setRowSpan(60);
		widget.setColumnSpan(60);

		// Clear of any bindings from the original dashboard for now. It could be saved and used too.
		if (widget.getDataSpec() != null)
		{
			// The dashboard's bindings are replaced with an empty set. createWidgetFromExternal
			// later restores bindings from the placeholder.
			widget.getDataSpec().setBindings(new DataSpecBindings());
		}
	}

	/**
	 * From the dashboard document, return the data sources referenced by the data source items of the widget, without duplicates.
	 * @param document
	 * @param widget
	 * @return
	 */
	private static ArrayList getReferencedDataSources(DashboardDocument document, Widget widget)
	{
		ArrayList dataSources = document.getDataSources();
		ArrayList widgets = new ArrayList();
		widgets.add(widget);
		ArrayList dataSourceItems = DashboardModelUtils.getAllDataSourceItems(widgets, new ArrayList(), true);

		ArrayList referenced = new ArrayList();
		// Tracks ids already added, so a data source shared by several items is listed once.
		ArrayList addedIDs = new ArrayList();
		int count = dataSourceItems.size();
		for (int i = 0; i < count; i++)
		{
			BaseDataSourceItem baseDataSourceItem = (BaseDataSourceItem)dataSourceItems.get(i);
			addReferencedDataSource(referenced, addedIDs, baseDataSourceItem, dataSources);

			if (baseDataSourceItem.getResourceItem() != null)
			{
				// The resource item's data source is included as well.
				addReferencedDataSource(referenced, addedIDs, baseDataSourceItem.getResourceItem(), dataSources);
			}
		}

		return referenced;
	}

	private static void addReferencedDataSource(ArrayList referenced, ArrayList addedIDs, BaseDataSourceItem baseDataSourceItem, ArrayList dataSources)
	{
		// Items whose data source is not found among the dashboard's sources are skipped.
		BaseDataSource reference = DashboardDocumentUtils.getDataSource(dataSources, baseDataSourceItem.getDataSourceId());
		if (reference != null && !addedIDs.contains(reference.getId()))
		{
			referenced.add(reference);
			addedIDs.add(reference.getId());
		}
	}
}
