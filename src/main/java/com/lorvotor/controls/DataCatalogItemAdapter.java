package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadataRoot;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;

import java.util.ArrayList;

/**
 * Adapter methods for data catalog items.  
 *
 */
public abstract class DataCatalogItemAdapter
{
	private BaseDataSource _notUsed;

	/**
	 * Context ID handed to the metadata client factory on every lookup this adapter makes.
	 */
	private String _contextId;

	public String getContextId() { return _contextId; }

	////////////////////////////////////////////////////////////////
	// Constructors

	/**
	 * Protected initializer
	 * @param contextId The current context ID.
	 */
	protected DataCatalogItemAdapter(String contextId)
	{
		// Stored as given; each metadata client created later is built for this context.
		_contextId = contextId;
	}

	////////////////////////////////////////////////////////////////
	// Public Methods

	/**
	 * Iterate over all data catalog items reachable from the provider.
	 * @param provider The provider to retrieve catalog items from.
	 * @param itemAction The callback called with the root metadata item and every item that represents the root of a catalog item.
	 * @param tracker The operation progress tracker.
	 */
	public void enumerateDataSourceItems(RPExistingProvider provider, DoubleObjectBlock itemAction, OperationObserver tracker) {
		// The closure carries the arguments into the callbacks below, so they need not be captured
		// one by one.
		EnumerateDataSourceItemsClosure closure = new EnumerateDataSourceItemsClosure();
		closure.provider = provider;
		closure.itemAction = itemAction;
		closure.tracker = tracker;

		// Opens one tracker step that is closed exactly once, by either the success or the error
		// callback. exitStep(true) marks the step as failed.
		tracker.enterStep();
		// start the enumeration from the root item
		getRootDataSourceItemMetadata(closure.provider,
                new ObjectBlock() {
					public void invoke(Object result) {
						Object item = result;
						// The child walk opens its own nested steps. This outer step closes as
						// soon as the walk has been started, not when every nested step has
						// finished.
						enumerateRootChildren(closure.provider, (MetadataItem) item, closure.itemAction, closure.tracker);
						closure.tracker.exitStep(false);
					}
				}, new com.lorvotor.reportplus.datalayer.DataLayerErrorBlock() {
					public void invoke(com.lorvotor.reportplus.datalayer.ReportPlusError e) {
						// report an error
						closure.tracker.exitStep(true);
					}
				});

	}

	class EnumerateDataSourceItemsClosure {
		public RPExistingProvider provider;
		public DoubleObjectBlock itemAction;
		public OperationObserver tracker;
	}

	/**
	 * Retieve the root data source item from a given provider.
	 * @param provider The provider to use to get the root item.
	 * @param successBlock The block to call with the root item without any children.  Any real children must be loaded on a later stage.
	 * @param errorBlock The block to call in case of error.
	 */
	public void getRootDataSourceItemMetadata(RPExistingProvider provider, ObjectBlock successBlock, DataLayerErrorBlock errorBlock) {
		// The result reaches successBlock or errorBlock, never both. With a preset data source
		// item this happens before the method returns; otherwise it happens from the metadata
		// client's callback.
		GetRootDataSourceItemMetadataClosure closure = new GetRootDataSourceItemMetadataClosure();
		closure.provider = provider;
		closure.successBlock = successBlock;
		closure.errorBlock = errorBlock;

		closure.dataSource = closure.provider.getDataSource();
		closure.metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(getContextId(), closure.dataSource);
		// A provider that already names an item skips the remote root lookup. That item is wrapped
		// as the root with no children loaded.
		if (closure.provider.getDataSourceItem() != null) {
			//////////////////////////////////////////////
			// The provider already has an item: wrap it as the root metadata
			DataSourceItemMetadata rootDataSourceMetadata = new DataSourceItemMetadata();
			rootDataSourceMetadata.setDataSource(closure.provider.getDataSource());
			rootDataSourceMetadata.setDataSourceItem(closure.provider.getDataSourceItem());
			closure.successBlock.invoke(rootDataSourceMetadata);
		}
		else
		{
			//////////////////////////////////////////////
			// Asking for the root metadata

			closure.metadataClient.getRoot(
					closure.dataSource,
					new ObjectBlock() {
						public void invoke(Object result) {
							Object item = result;
							// The client may return either a bare MetadataItem, which gets
							// wrapped, or an already built DataSourceItemMetadataRoot, which is
							// used as is.
							DataSourceItemMetadataRoot rootMetadataItem = null;
							if (item instanceof MetadataItem) {
								rootMetadataItem = new DataSourceItemMetadataRoot((MetadataItem) item);
							} else if (item instanceof DataSourceItemMetadataRoot) {
								rootMetadataItem = (DataSourceItemMetadataRoot) item;
							}
							DataSourceItemMetadataRoot realRootMetadataItem = rootMetadataItem;

							//////////////////////////////////////////////
							// For a single item provider the first child of the root is returned instead of the root
							if (realRootMetadataItem.getIsSingleItemProvider()) {
								// For a single item provider, the caller gets the provider's first
								// child as the root. Any later children are ignored. A null or
								// empty child list is reported through errorBlock, not as success.
								closure.metadataClient.getChildren(
										closure.dataSource,
										realRootMetadataItem,
										new ObjectBlock() {
											public void invoke(Object result) {
												Object item = result;
												ArrayList realRootMetadataItemChildren = (ArrayList) item;
												if (realRootMetadataItemChildren == null || realRootMetadataItemChildren.size() == 0) {
													closure.errorBlock.invoke(new ReportPlusError("Unexpected empty result in getChildren"));
												} else {
                                                    closure.successBlock.invoke(realRootMetadataItemChildren.get(0));
                                                }
											}
										},
										new ObjectBlock() {
											public void invoke(Object result) {
												closure.errorBlock.invoke((ReportPlusError) result);
											}
										});

								// Stops here so successBlock is not called a second time with the
								// bare root.
								return;
							}

							//////////////////////////////////////////////
							// Attach the provider's data source item to the root, if there is one
							if (closure.provider.getDataSourceItem() != null) {
								realRootMetadataItem.setDataSourceItem(closure.provider.getDataSourceItem());
							}

							closure.successBlock.invoke(realRootMetadataItem);
						}
					},
					new ObjectBlock() {
						public void invoke(Object error) {
							closure.errorBlock.invoke((ReportPlusError) error);
						}
					});
		}
	}
	class GetRootDataSourceItemMetadataClosure {
		public RPExistingProvider provider;
		public BaseDataSource dataSource;
		public IMetadataProviderNativeClient metadataClient;
		public ObjectBlock successBlock;
		public DataLayerErrorBlock errorBlock;
	}

	/**
	 * Check if this item has any chance to have an item that might be considered a data catalog item.
	 * @param item The metadata item to analyze.
	 * @return <TT>true</TT> if the item is a candidate for a data catalog item.
	 */
	protected abstract boolean canHaveChildren(MetadataItem item);

	/**
	 * Check if this item might be the root of the data catalog item.  The check is done based on the type and
	 * content of a metadata item.
	 * @param item The metadata item to analyze for being a data catalog item.
	 * @return True if the item is supposed to be the root of a data catalog item.
	 */
	protected abstract boolean isDataCatalogItem(MetadataItem item);

	/**
	 * Enumerate the children of the root item recursively.
	 * @param provider The provider the items come from.
	 * @param rootMetadataItem The root metadata item to enumerate the children for.
	 * @param itemAction The block to call with the root item and every item that is the root of a catalog item.
	 * @param tracker The operation progress tracker.
	 */
	protected void enumerateRootChildren(RPExistingProvider provider, MetadataItem rootMetadataItem, DoubleObjectBlock itemAction, OperationObserver tracker) {
		// The root is both the anchor passed to itemAction and the first item whose children are
		// listed.
		enumerateChildren(provider, rootMetadataItem, rootMetadataItem, itemAction, tracker);
	}
	/**
	 * Each call opens one tracker step and closes it in its callback. Every child that can have
	 * children starts a further recursive call with its own step. An error on one branch closes
	 * only that branch's step and stops that branch alone.
	 */
	protected void enumerateChildren(RPExistingProvider provider, MetadataItem rootMetadataItem, MetadataItem item, DoubleObjectBlock itemAction, OperationObserver tracker) {
		EnumerateChildrenClosure closure = new EnumerateChildrenClosure();
		closure.provider = provider;
		closure.rootMetadataItem = rootMetadataItem;
		closure.itemAction = itemAction;
		closure.tracker = tracker;

		// Children are read from the resource source when one is set, else from the data source.
		// The metadata client is always chosen by the data source.
		BaseDataSource dataSource = closure.provider.getResourceSource() == null ? closure.provider.getDataSource() : closure.provider.getResourceSource();
		BaseDataSource id = closure.provider.getDataSource();
		IMetadataProviderNativeClient metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(getContextId(), id);
		closure.tracker.enterStep();
		metadataClient.getChildren(
				dataSource,
				item,
				false,
                new ObjectBlock() {
					@SuppressWarnings("unchecked")
					public void invoke(Object children) {
						ArrayList<MetadataItem> childMetadataItems = (ArrayList<MetadataItem>) children;
						for (int i = 0; i < childMetadataItems.size(); i++) {
							MetadataItem childMetadataItem = childMetadataItems.get(i);

							// Reporting and descending are independent checks. An item can be
							// reported and still be searched for nested catalog items, and the
							// report comes first.
							if (isDataCatalogItem(childMetadataItem)) {
								//////////////////////////////////////////////
								// record the item
								closure.itemAction.invoke(closure.rootMetadataItem, childMetadataItem);
							}

							if (canHaveChildren(childMetadataItem)) {
								enumerateChildren(closure.provider, closure.rootMetadataItem, childMetadataItem, closure.itemAction, closure.tracker);
							}
						}

						// Closed only after every qualifying child's recursive call has been
						// started.
						closure.tracker.exitStep(false);
					}
				},
				new ObjectBlock() {
					public void invoke(Object result) {
						// report an error
						closure.tracker.exitStep(true);
					}
				});
	}
	class EnumerateChildrenClosure {
		public RPExistingProvider provider;
		public MetadataItem rootMetadataItem;
		public DoubleObjectBlock itemAction;
		public OperationObserver tracker;
	}

}
