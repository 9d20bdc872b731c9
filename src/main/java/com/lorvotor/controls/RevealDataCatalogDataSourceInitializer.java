/*
 * Loads catalog metadata for a data catalog data source and writes one catalog document per data
 * source item, plus a summary document. The static initialize entry point first requests any
 * stored catalog documents and feeds them to the editor model. It then enumerates the provider's
 * items. For each item it builds a widget on a throwaway dashboard, optionally expands an XMLA
 * schema, and loads the widget's data before saving the item document. Every asynchronous call is
 * bracketed by enterStep and exitStep on an OperationObserver, with exitStep(true) on error paths.
 * A tree of observers rooted at _rootOperation links per-item work to the summary save and the
 * final callback.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.FieldMetadata;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;
import java.util.HashMap;

public class RevealDataCatalogDataSourceInitializer {

	/**
	 * Root of the observer tree; it is created in initializeDataSourceItems, and its callback
	 * pushes the model back onto the data source and then runs the caller's completion action.
	 */
	private OperationObserver _rootOperation;
	private RevealDataCatalogDataSource _dataSource;
	private String _contextId;
	private RVDataSourceMetadataEditorModel _model;
	private RPExistingProvider _provider;
	private BaseDataSource _resourceSource;
	private DataCatalogItemAdapter _itemAdapter;

	private RevealDataCatalogDataSourceInitializer(RevealDataCatalogDataSource dataSource, DataCatalogItemAdapter itemAdapter) {
		_dataSource = dataSource;
		_contextId = dataSource.getContextId();
		// The last argument is true when the data source has no identifier yet.
		_model = new RVDataSourceMetadataEditorModel(_contextId, dataSource.getProvider(), dataSource.getIdentifier() == null);
		_provider = RVDataCatalogHelper.getExistingProviderFromDs(_dataSource);
		// Prefers the provider's resource source and falls back to its data source when the
		// resource source is null.
		_resourceSource = _provider.getResourceSource() == null ? _provider.getDataSource() : _provider.getResourceSource();
		_itemAdapter = itemAdapter;
	}

	/**
	 * Without an item adapter for the provider, the action runs at once with the untouched data
	 * source, and no documents are read or written.
	 */
	public static void initialize(RevealDataCatalogDataSource dataSource, final ObjectBlock action, ExecutionBlock executeActionsBlock, final ExecutionBlock onAsyncOpEnded) {
		String contextId = dataSource.getContextId();
		DataCatalogItemAdapter itemAdapter = RVDataCatalogHelper.createDataCatalogItemAdapter(dataSource.getProvider(), contextId);
		if (itemAdapter == null) {
			if (action != null) {
				action.invoke(dataSource);
			}
			return;
		}

		final RevealDataCatalogDataSourceInitializer initializer = new RevealDataCatalogDataSourceInitializer(dataSource, itemAdapter);
		final RevealDataCatalogDataSource ds = dataSource;
		ArrayList ids = dataSource.getRevealCatalogItemIds();

		// Shared completion path for every branch below: it signals onAsyncOpEnded before handing
		// the data source to action.
		final ExecutionBlock onComplete = new ExecutionBlock() {
			public void invoke() {
				initializer.doesNothing();
				if (onAsyncOpEnded != null) {
					onAsyncOpEnded.invoke();
				}
				if (action != null) {
					action.invoke(ds);
				}
			}
		};

		// Runs synchronously, before any asynchronous request is issued.
		if (executeActionsBlock != null) {
			executeActionsBlock.invoke();
		}

		// A null or empty id list skips loading stored documents and goes straight to item
		// enumeration.
		if (ids != null && ids.size() > 0) {
			RevealDataCatalogItemManager.manager(contextId).requestDocuments(ids, null, false, new ListBlock() {
				public void invoke(ArrayList documents) {
					initializer._model.itemsMetadataLoaded(documents);
					initializer.initializeDataSourceItems(new ExecutionBlock() {
						public void invoke() {
							onComplete.invoke();
						}
					});
				}
			}, new CloudErrorBlock() {
				// On a failed document request, item enumeration is skipped entirely and
				// completion fires directly.
				public void invoke(CloudError error) {
					onComplete.invoke();
				}
			});
		} else {
			initializer.initializeDataSourceItems(new ExecutionBlock() {
				public void invoke() {
					onComplete.invoke();
				}
			});
		}
	}

	private void initializeDataSourceItems(final ExecutionBlock action) {
		// The failed flag is ignored, so the model is written back to the data source even when
		// some step reported an error.
		_rootOperation = new OperationObserver(new ExecutionBoolBlock() {
			public void invoke(boolean failed) {
				_model.updateDataSourceMetadata(_dataSource);
				action.invoke();
			}
		});

		// Child of the root observer; each enumerated item hangs its own observer from this one,
		// and its callback saves the summary under the root.
		final OperationObserver itemsOperation = new OperationObserver(new ExecutionBoolBlock() {
			public void invoke(boolean failed) {
				saveSummary(_rootOperation);
			}
		}, _rootOperation);


		_itemAdapter.enumerateDataSourceItems(_provider, new DoubleObjectBlock() {
			public void invoke(Object item, Object metaData) {
				processMetadataItem((MetadataItem)item, (MetadataItem)metaData, itemsOperation);
			}
		}, itemsOperation);


	}

	/**
	 * Adds the summary as a new document when it has no identifier yet, otherwise updates it in
	 * place; either way the step is closed on the parent observer.
	 */
	private void saveSummary(final OperationObserver parentOperation) {
		parentOperation.enterStep();
		RevealDataCatalogItemsSummary summary = _model.getSummary();
		RevealDataCatalogItemManager manager = RevealDataCatalogItemManager.manager(_contextId);

		if (summary.getIdentifier() == null) {
			// The summary identifier is the data source identifier with
			// RevealDataCatalogItem.summarySuffix appended.
			summary.setIdentifier(_dataSource.getIdentifier() + RevealDataCatalogItem.summarySuffix);
			manager.addDocument(summary, _dataSource.getIdentifier(), DocumentLink.documentTypeRevealDataCatalogItem, new StringBlock() {
				public void invoke(String identifier) {
					parentOperation.exitStep(false);
				}
			}, new CloudErrorBlock() {
				public void invoke(CloudError error) {
					parentOperation.exitStep(true);
				}
			});
		} else {
			manager.updateDocument(summary, null, false, new ExecutionBlock() {
				public void invoke() {
					parentOperation.exitStep(false);
				}
			}, new CloudErrorBlock() {
				public void invoke(CloudError error) {
					parentOperation.exitStep(true);
				}
			});
		}
	}
	
	private void processMetadataItem(MetadataItem item, final MetadataItem metaData, OperationObserver observer) {
		TabularDataSpec spec;
		// Accepts plain metadata by wrapping it in DataSourceItemMetadata; the spec is then cast
		// to TabularDataSpec, so a non-tabular spec would throw here.
		DataSourceItemMetadata dataSourceItemMetadata = metaData instanceof DataSourceItemMetadata ? (DataSourceItemMetadata)metaData : new DataSourceItemMetadata(metaData);
		spec = (TabularDataSpec)dataSourceItemMetadata.getDataSpec();

		SelectedDataSourceItemInfo info = RVItemContentViewBase.createSelectedDataSourceItemInfoHelper(metaData.getDataSourceItem(), metaData, _resourceSource, _model, item, spec);

		// Reuses metadata already in the model for this data source item, which may have come from
		// the documents loaded in initialize, and creates fresh metadata only when none exists.
		RevealDataCatalogItemMetadata itemMetadata = _model.getItemMetadata(info.getDataSourceItem());
		if (itemMetadata == null) {
			itemMetadata = _model.createItemMetadata(info);
		}

		final RevealDataCatalogItemMetadata itemMetadataCopy = itemMetadata;

		// Its callback saves the item under _rootOperation rather than under the enumeration
		// observer.
		final OperationObserver itemOperation = new OperationObserver(new ExecutionBoolBlock() {
			public void invoke(boolean failed) {
				saveItem(itemMetadataCopy, _rootOperation);
			}
		}, observer);

		// A temporary dashboard that exists only to host the new widget and its data sources while
		// it loads.
		final DashboardDocument dashboard = new DashboardDocument(_contextId);
		AppDataSourceHelper.addNewDataSources(dashboard, info);

		itemOperation.enterStep();
		DataClientFactory.dataClient(info.getDataSource(), _contextId).createWidget(dashboard, info.getDataSourceItem(), info.getDataSpec(), info.getExpiration(), new ObjectBlock() {
			public void invoke(Object widget) {
				Widget w = (Widget)widget;
				itemMetadataCopy.setWidget(w);
				onCreateWidget(metaData, dashboard, itemMetadataCopy, itemOperation);
				// The step is closed only after onCreateWidget has opened its own steps, so those
				// steps are registered first.
				itemOperation.exitStep(false);
			}
		}, new DataLayerErrorBlock() {
			public void invoke(ReportPlusError error) {
				itemOperation.exitStep(true);
			}
		});
	}

	private void saveItem(final RevealDataCatalogItemMetadata item, final OperationObserver parentOperation) {
		// The summary receives this item's metadata before the item itself is persisted.
		_model.getSummary().updateItemMetadata(item);
		parentOperation.enterStep();
		if (item.getIdentifier() == null) {
			RevealDataCatalogItemManager.manager(_contextId).addDocument(item, _dataSource.getIdentifier(), DocumentLink.documentTypeRevealDataCatalogItem, new StringBlock() {
				public void invoke(String identifier) {
					parentOperation.exitStep(false);
				}
			}, new CloudErrorBlock() {
				public void invoke(CloudError error) {
					parentOperation.exitStep(true);
				}
			});
		} else {
			RevealDataCatalogItemManager.manager(_contextId).updateDocument(item, null, false, new ExecutionBlock() {
				public void invoke() {
					parentOperation.exitStep(false);
				}
			}, new CloudErrorBlock() {
				public void invoke(CloudError error) {
					parentOperation.exitStep(true);
				}
			});
		}
	}

	private void onCreateWidget(final MetadataItem item, DashboardDocument dashboard, final RevealDataCatalogItemMetadata itemMetadata, final OperationObserver itemOperation) {
		final Widget widget = itemMetadata.getWidget();

		// Widgets created without visualization settings get a grid visualization.
		if (widget.getVisualizationSettings() == null) {
			RVDataSourceMetadataEditorView.setGridVisualization(_contextId, widget, false);
		}
		RVDataSourceMetadataEditorView.fixDataSourceReferences(widget, dashboard.getDataSources());

		dashboard.addWidget(widget);

		// For XMLA-compatible providers an extra schema-loading step runs alongside the data load
		// below, on the same item observer.
		if (RPDatasourceHelper.isXmlaCompatibleProvider(_contextId, _dataSource.getProvider())) {

			HashMap offlineMapping = new HashMap();
			final RPEditorXmlaSchema xmlaSchema = new RPEditorXmlaSchema(_contextId);
			RVXmlaItemMetadata xmlaMetadata = itemMetadata.getXmlaMetadata();
			// Starts from empty XMLA metadata when the item has none yet.
			final RVXmlaItemMetadata xmlaMetadataCopy = xmlaMetadata == null ? new RVXmlaItemMetadata() : xmlaMetadata;
			itemOperation.enterStep();
			FiltersUtility.utility(_contextId).loadXmlaSchema(item.getDataSource(), item.getDataSourceItem(), null, false, new ObjectBlock() {
				public void invoke(Object arg) {
					onXmlaSchemaLoaded(item, itemMetadata, xmlaMetadataCopy, xmlaSchema, (ArrayList)arg, itemOperation);
					itemOperation.exitStep(false);
				}
			}, new ObjectBlock() {
				public void invoke(Object arg) {
					itemOperation.exitStep(true);
				}
			});
		}

		final WidgetWrapper wrapper = new WidgetWrapper(_contextId, widget, dashboard);
		// The data load runs for every provider; its error path logs the failure and marks the
		// step as failed.
		itemOperation.enterStep();
		DataClientFactory.dataClient(wrapper).loadDataForWidget(wrapper, new DataLayerSuccessBlock() {
			public void invoke() {
				// The data is fetched here, but its value is discarded.
				wrapper.getData();
				itemOperation.exitStep(false);
			}
		}, new DataLayerErrorBlock() {
			public void invoke(ReportPlusError error) {
				LoggerFactory.getInstance().getLogger().error("Failed to get data for widget {}", error);
				itemOperation.exitStep(true);
			}
		}, NativeNullableUtility.wrapInt(10));
	}

	private void onXmlaSchemaLoaded(MetadataItem item, final RevealDataCatalogItemMetadata itemMetadata, final RVXmlaItemMetadata xmlaMetadata, RPEditorXmlaSchema schema, ArrayList schemas, final OperationObserver itemOperation) {
		schema.schemaLoaded(schemas, item.getDataSource());
		itemOperation.enterStep();
		// The field callback fires once per expanded field and copies it into the XMLA metadata,
		// giving it empty FieldMetadata first when it has none. The completion callback stores the
		// gathered metadata on the item and closes the step.
		schema.expandAll(item.getDataSource(), item.getDataSourceItem(), null, true, true, new ObjectBlock() {
			public void invoke(Object xmlaFieldWrapperObject) {
				IRPEditorXMLAFieldWrapper field = (IRPEditorXMLAFieldWrapper)xmlaFieldWrapperObject;
				if (field.getMetadata() == null) {
					field.setMetadata(new FieldMetadata());
				}
				RVMetadataXmlaView.xmlaFieldUpdatedHelper(xmlaMetadata, field);
			}
		}, new ExecutionBlock() {
			public void invoke() {
				itemMetadata.setXmlaMetadata(xmlaMetadata);
				itemOperation.exitStep(false);
			}
		});

	}

	public void doesNothing() {}

}
