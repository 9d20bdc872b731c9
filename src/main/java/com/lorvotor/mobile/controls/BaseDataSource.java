/*
 * Provides the shared base for a data source that wraps a provider from getActualBaseDataProvider.
 * It mirrors the provider's schema and count, relays item change notifications to an update
 * notifier, and records edits as transactions in a TransactionService. The constructor wires the
 * sort, group, summary and filter collections so that a change to any of them queues an
 * auto-refresh. Edits are gated by isCRUDSupported and stored as property-name-to-value
 * dictionaries keyed by the row's primary key values; after an edit, the row and any shifted
 * sticky copy of it are re-announced through notifySetItem. Property setters funnel into
 * onPropertyUpdated, whose switch forwards settings to the provider and queues refreshes, while
 * queueAutoRefresh enqueues at most one doRefreshInternal on the execution context until that call
 * runs.
 */
package com.lorvotor.mobile.controls;

/** @hide */
public abstract class BaseDataSource implements IDataSource,IEditableDataSource
{
	/**
	 * These names are passed to onPropertyUpdated and matched in propertyUpdatedOverride, where
	 * several of them forward a setting to the provider or queue a refresh, so changing a value
	 * here changes behaviour. ActualBaseDataProvider, ActualCount, ActualSchema,
	 * NotifyUsingSourceIndexes, UpdateNotifier and IsSectionHeaderNormalRow have no case in that
	 * switch and only reach propertyChanged. The switch also matches the literal
	 * "ActualDataProvider", which has no constant here.
	 */
	public static final java.lang.String ActualBaseDataProviderPropertyName = "ActualBaseDataProvider";
	public static final java.lang.String ActualCountPropertyName = "ActualCount";
	public static final java.lang.String ActualPrimaryKeyPropertyName = "ActualPrimaryKey";
	public static final java.lang.String ActualSchemaPropertyName = "ActualSchema";
	public static final java.lang.String DeferAutoRefreshPropertyName = "DeferAutoRefresh";
	public static final java.lang.String ExecutionContextPropertyName = "ExecutionContext";
	public static final java.lang.String FirstVisibleIndexRequestedPropertyName = "FirstVisibleIndexRequested";
	public static final java.lang.String IncludeSummaryRowsInSectionPropertyName = "IncludeSummaryRowsInSection";
	public static final java.lang.String IsSectionCollapsablePropertyName = "IsSectionCollapsable";
	public static final java.lang.String IsSectionContentVisiblePropertyName = "IsSectionContentVisible";
	public static final java.lang.String IsSectionHeaderNormalRowPropertyName = "IsSectionHeaderNormalRow";
	public static final java.lang.String IsSectionSummaryRowsAtBottomPropertyName = "IsSectionSummaryRowsAtBottom";
	public static final java.lang.String LastVisibleIndexRequestedPropertyName = "LastVisibleIndexRequested";
	public static final java.lang.String NotifyUsingSourceIndexesPropertyName = "NotifyUsingSourceIndexes";
	public static final java.lang.String PrimaryKeyPropertyName = "PrimaryKey";
	public static final java.lang.String PropertiesRequestedPropertyName = "PropertiesRequested";
	public static final java.lang.String SchemaIncludedPropertiesPropertyName = "SchemaIncludedProperties";
	public static final java.lang.String SectionHeaderDisplayModePropertyName = "SectionHeaderDisplayMode";
	public static final java.lang.String ShouldEmitSectionFootersPropertyName = "ShouldEmitSectionFooters";
	public static final java.lang.String ShouldEmitSectionHeadersPropertyName = "ShouldEmitSectionHeaders";
	public static final java.lang.String ShouldEmitShiftedRowsPropertyName = "ShouldEmitShiftedRows";
	public static final java.lang.String ShouldEmitSummaryRowsPropertyName = "ShouldEmitSummaryRows";
	public static final java.lang.String SummaryScopePropertyName = "SummaryScope";
	public static final java.lang.String UpdateNotifierPropertyName = "UpdateNotifier";
	
	public BaseDataSource()
	{
		// Field initializers have already created the sort, group and summary collections by the
		// time this body runs. Each listener forwards to a private handler, which calls an
		// overridable on...Changed hook.
		this._sortDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.Implementation.BaseDataSource.SortDescriptions_CollectionChanged") {
				@Override
public void invoke(Object sender, NotifyCollectionChangedEventArgs args){
					sortDescriptions_CollectionChanged(sender, args);
				} });
		this._groupDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.Implementation.BaseDataSource.GroupDescriptions_CollectionChanged") {
				@Override
public void invoke(Object sender, NotifyCollectionChangedEventArgs args){
					groupDescriptions_CollectionChanged(sender, args);
				} });
		this._summaryDescriptions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.Implementation.BaseDataSource.SummaryDescriptions_CollectionChanged") {
				@Override
public void invoke(Object sender, NotifyCollectionChangedEventArgs args){
					summaryDescriptions_CollectionChanged(sender, args);
				} });
		// _filterExpressions has no field initializer, so it is created here before its listener
		// can be attached.
		this._filterExpressions = new FilterExpressionCollection();
		this._filterExpressions.addListener(new NotifyCollectionChangedEventHandler(this, "Lorvotor.Controls.DataSource.Implementation.BaseDataSource.FilterExpressions_CollectionChanged") {
				@Override
public void invoke(Object sender, NotifyCollectionChangedEventArgs args){
					filterExpressions_CollectionChanged(sender, args);
				} });
		
		// The service gets merge to fold one change dictionary into another, cloneWithSource to
		// copy one, and a key comparer. Both callbacks cast their arguments to
		// Dictionary__2<String, Object>, which is the shape updatePropertyAtKey gives every UPDATE
		// value.
		this.setTransactionService(new TransactionService(new Action__2<Object, Object>(this, "Lorvotor.Controls.DataSource.Implementation.BaseDataSource.Merge") {
				@Override
public void invoke(Object target, Object source){
					merge(target, source);
				} }, new Func__2<Object, Object>(this, "Lorvotor.Controls.DataSource.Implementation.BaseDataSource.Clone") {
				@Override
public Object invoke(Object source){
					return cloneWithSource(source);
				} }, new TransactionKeyEqualityComparer()));
		
		// Combines with any handler already set instead of replacing it, so
		// onTransactionServiceStateChanged runs alongside earlier subscribers.
		this.getTransactionService().setStateChanged(FunctionDelegate.combine(this.getTransactionService().getStateChanged(), new TransactionServiceStateChanged(this, "Lorvotor.Controls.DataSource.Implementation.BaseDataSource.OnTransactionServiceStateChanged") {
				@Override
public void invoke(TransactionEvent e, Object history){
					onTransactionServiceStateChanged(e, history);
				} }));
	}
	//#region Privates
	private IDataSourceDataProvider _actualBaseDataProvider;
	private TransactionService _transactionService;
	/**
	 * Only the constructor calls this private setter. Methods such as undo, redo,
	 * isPendingTransaction and setTransactionError use getTransactionService without a null check,
	 * so they rely on the constructor having run.
	 */
	private TransactionService setTransactionService(TransactionService value)
	{
		this._transactionService = value;
		return value;
	}
	
	protected TransactionService getTransactionService()
	{
		return this._transactionService;
	}
	
	//##region Transactions
	
	private boolean _isReadOnly;
	
	/** @hide */
	public boolean setIsReadOnly(boolean value)
	{
		this._isReadOnly = value;
		return value;
	}
	
	/** @hide */
	public boolean getIsReadOnly()
	{
		return this._isReadOnly;
	}
	
	/**
	 * When true, update and delete edits re-notify the affected row at once, and commitEdits
	 * passes the flag to the transaction service's commit.
	 */
	private boolean _isBatchingEnabled = false;
	
	/** @hide */
	public boolean setIsBatchingEnabled(boolean value)
	{
		this._isBatchingEnabled = value;
		return value;
	}
	
	/** @hide */
	public boolean getIsBatchingEnabled()
	{
		return this._isBatchingEnabled;
	}
	
	/** @hide */
	public boolean getCanUndo()
	{
		return this.getTransactionService().getCanUndo();
	}
	
	/** @hide */
	public boolean getCanRedo()
	{
		return this.getTransactionService().getCanRedo();
	}
	
	/** @hide */
	public boolean getCanCommit()
	{
		// Passes -1 as the id. The result is true when the service reports at least one aggregated
		// change for that id.
		return this.getTransactionService().getAggregatedChanges(-1).length > 0;
	}
	
	/** @hide */
	protected boolean isCRUDSupported()
	{
		// All four conditions must hold. Most edit and query methods below return early, or return
		// -1, false or an empty array, when this is false. A data source with no primary key,
		// neither set explicitly nor adopted from the schema in refreshInternal, therefore ignores
		// every edit.
		return !this.getIsReadOnly() && this.getActualPrimaryKey() != null && this.getActualBaseDataProvider() != null && this.getTransactionService() != null;
	}
	
	/**
	 * Copies each entry of the source dictionary into the target, overwriting values whose keys
	 * already exist. For example, target {Name:"A", Age:3} merged with source {Age:4, City:"X"}
	 * becomes {Name:"A", Age:4, City:"X"}. A null on either side makes it a no-op.
	 */
	private void merge(final Object target, final Object source)
	{
		if (target == null || source == null)
			return;
		final Dictionary__2<String, Object> dictTgt = ((Dictionary__2<String, Object>)target);
		final Dictionary__2<String, Object> dictSrc = ((Dictionary__2<String, Object>)source);
		
		IEnumerator__1 enumerator = dictSrc.getEnumerator();
		while (enumerator.moveNext())
		{
			KeyValuePair__2 keyValuePair = (KeyValuePair__2)enumerator.getCurrent();
			// Existing keys are overwritten through setItem; keys not yet present are added.
			if (dictTgt.containsKey((String)keyValuePair.getKey()))
			{
					dictTgt.setItem((String)keyValuePair.getKey(), keyValuePair.getValue());
			}
			else
			{
					dictTgt.add((String)keyValuePair.getKey(), keyValuePair.getValue());
			}
		}
	}
	
	/**
	 * Builds a new dictionary holding the same keys and the same value references, so later merges
	 * into the copy leave the source dictionary's entries as they were. Returns null for null
	 * input.
	 */
	private Object cloneWithSource(final Object source)
	{
		if (source != null)
		{
			final Dictionary__2<String, Object> dictOrg = (Dictionary__2<String, Object>)source;
			Dictionary__2<String, Object> dictCpy = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
			IEnumerator__1 enumerator = dictOrg.getEnumerator();
			while (enumerator.moveNext())
			{
					KeyValuePair__2 keyValuePair = (KeyValuePair__2)enumerator.getCurrent();
					dictCpy.add((String)keyValuePair.getKey(), keyValuePair.getValue());
			}
			return dictCpy;
		}
		return null;
	}
	
	/**
	 * The transaction service calls this after each state change. On undo or redo, when a notifier
	 * is attached, it re-announces the affected row so views redraw it with its reverted or
	 * reapplied values. It then always forwards to onTransactionEvent, including for other event
	 * types.
	 */
	private void onTransactionServiceStateChanged(final TransactionEvent changeType, final Object history)
	{
		if ((changeType == TransactionEvent.UNDO || changeType == TransactionEvent.REDO) && this.getUpdateNotifier() != null)
		{
			// only the first transaction of the history entry is refreshed
			Transaction[] transactions = ((TransactionHistory)history).getTransactions().inner;
			// Relies on the history entry holding at least one transaction.
			Transaction transaction = transactions[0];
			int index = -1;
			TransactionType transactionType = transaction.getType();
			// Updates and deletes are located by key. An undone or redone ADD has an empty branch,
			// so no row notification is sent for it.
			if (transactionType == TransactionType.UPDATE || transactionType == TransactionType.DEL)
			{
				// Transaction ids are the Object[] keys built by the edit methods, so they go
				// straight to indexOfKey. The base indexOfKey returns -1, so nothing is notified
				// unless a subclass supports key lookup.
				index = this.indexOfKey(((Object[])transaction.getID()));
				if (index > -1)
				{
					Object item = this.getItemAtIndex(index);
					// Old and new item are the same object: the row itself is unchanged, and only
					// the values read through the transactions differ.
					this.getUpdateNotifier().notifySetItem(index, item, item);
					// A pinned row can also appear as a shifted special row among the sticky rows.
					// The loop finds the one whose target is this exact item, compared by
					// reference, refreshes it too, and stops at the first match.
					int[] stickies = this.getStickyRows();
					if (stickies != null)
					{
						for (int i = 0; i < stickies.length; i++)
						{
							DataSourceSpecialRow specialRow = ((DataSourceSpecialRow)Caster.dynamicCast(this.getItemAtIndex(stickies[i]), DataSourceSpecialRow.class));
							if (specialRow != null && specialRow.getRowType() == DataSourceRowType.SHIFTED_ROW && specialRow.getTargetRow() == item)
							{
								this.getUpdateNotifier().notifySetItem(stickies[i], specialRow, specialRow);
								break;
							}
						}
					}
				}
			}
			else if (transactionType == TransactionType.ADD)
			{
			}
		}
		
		this.onTransactionEvent(changeType, history);
	}
	
	/** @hide */
	public int updatePropertyAtKey(Object[] key, String propertyName, Object value, boolean isBatch)
	{
		if (this.isCRUDSupported())
		{
			DataSourceSpecialRow specialRow = null;
			// Only a one-element key holding a DataSourceSpecialRow is treated as a special row.
			// For any other special row type, specialRow is cleared and the key is kept as given.
			if (key.length == 1 && DataSourceSpecialRow.class.isInstance(key[0]))
			{
				specialRow = ((DataSourceSpecialRow)key[0]);
				if (specialRow.getRowType() == DataSourceRowType.SHIFTED_ROW)
				{
					if (this.getActualPrimaryKey() != null)
					{
						// The array length follows the actual primary key. For example, key fields
						// [Id, Region] produce a two-slot array that getPrimaryKeyValue fills from
						// the target row.
						key = new Object[this.getActualPrimaryKey().length];
						this.getPrimaryKeyValue(specialRow.getTargetRow(), key);
					}
					else
					{
						key = new Object[] { specialRow.getTargetRow() };
					}
				}
				else
				{
					specialRow = null;
				}
			}
		
			// Wrapping the value in a property-name dictionary gives it the shape that merge,
			// cloneWithSource, hasEdit, getTransactionErrorByKey and
			// getItemPropertyFromTransactions all expect.
			Dictionary__2<String, Object> dict = new Dictionary__2<String, Object>(new TypeInfo(String.class), new TypeInfo(Object.class));
			dict.add(propertyName, value);
			Transaction transaction = new Transaction();
			transaction.setID(key);
			transaction.setValue(dict);
			transaction.setType(TransactionType.UPDATE);
			// isBatch is passed through to the service. When either it or IsBatchingEnabled is set
			// and a notifier exists, the row is re-announced immediately so the pending value
			// shows.
			this.getTransactionService().add(transaction, isBatch);
			if ((this.getIsBatchingEnabled() || isBatch) && this.getUpdateNotifier() != null)
			{
				int index = this.indexOfKey(key);
				if (index > -1)
				{
					Object item = this.getItemAtIndex(index);
					this.getUpdateNotifier().notifySetItem(index, item, item);
				}
				// isRowPinned runs even when index is -1. The base version returns false for every
				// index, so this block only acts in subclasses that pin rows.
				if (this.isRowPinned(index))
				{
					// When the edit came through a shifted row, that row's own index is refreshed.
					// Otherwise the first shifted row among the sticky rows is used without
					// comparing its target, and index stays -1 if none is found.
					if (specialRow != null)
					{
						index = this.indexOfItem(specialRow);
					}
					else
					{
						int[] stickies = this.getStickyRows();
						index = -1;
						if (stickies != null)
						{
							for (int i = 0; i < stickies.length; i++)
							{
								specialRow = ((DataSourceSpecialRow)Caster.dynamicCast(this.getItemAtIndex(stickies[i]), DataSourceSpecialRow.class));
								if (specialRow != null && specialRow.getRowType() == DataSourceRowType.SHIFTED_ROW)
								{
									index = stickies[i];
									break;
								}
							}
						}
					}
					if (index > -1)
						this.getUpdateNotifier().notifySetItem(index, specialRow, specialRow);
				}
			}
			// This id is the one that acceptPendingTransaction, rejectPendingTransaction,
			// setTransactionError and getTransactionErrorByID take.
			return transaction.getTransactionID();
		}
		return -1;
	}
	
	/** @hide */
	public void removeItemByKey(Object[] key)
	{
		// Records a DEL transaction for the row, resolving a shifted special row to its target's
		// primary key in the same way as updatePropertyAtKey. The delete is always added as
		// non-batch, and the immediate row refresh happens only when IsBatchingEnabled is true. No
		// id is returned, so a caller cannot address this transaction directly.
		if (this.isCRUDSupported())
		{
			DataSourceSpecialRow specialRow = null;
			if (key.length == 1 && DataSourceSpecialRow.class.isInstance(key[0]))
			{
				specialRow = ((DataSourceSpecialRow)key[0]);
				if (specialRow.getRowType() == DataSourceRowType.SHIFTED_ROW)
				{
					if (this.getActualPrimaryKey() != null)
					{
						key = new Object[this.getActualPrimaryKey().length];
						this.getPrimaryKeyValue(specialRow.getTargetRow(), key);
					}
					else
					{
						key = new Object[] { specialRow.getTargetRow() };
					}
				}
				else
				{
					specialRow = null;
				}
			}
		
			Transaction transaction = new Transaction();
			transaction.setID(key);
			transaction.setType(TransactionType.DEL);
			this.getTransactionService().add(transaction, false);
			if (this.getIsBatchingEnabled() && this.getUpdateNotifier() != null)
			{
				int index = this.indexOfKey(key);
				if (index > -1)
				{
					Object item = this.getItemAtIndex(index);
					this.getUpdateNotifier().notifySetItem(index, item, item);
				}
				if (this.isRowPinned(index))
				{
					if (specialRow != null)
					{
						index = this.indexOfItem(specialRow);
					}
					else
					{
						int[] stickies = this.getStickyRows();
						index = -1;
						if (stickies != null)
						{
							for (int i = 0; i < stickies.length; i++)
							{
								specialRow = ((DataSourceSpecialRow)Caster.dynamicCast(this.getItemAtIndex(stickies[i]), DataSourceSpecialRow.class));
								if (specialRow != null && specialRow.getRowType() == DataSourceRowType.SHIFTED_ROW)
								{
									index = stickies[i];
									break;
								}
							}
						}
					}
					if (index > -1)
						this.getUpdateNotifier().notifySetItem(index, specialRow, specialRow);
				}
			}
		}
	}
	
	/** @hide */
	public void removeItem(Object item)
	{
		// Turns an item into a key and delegates to removeItemByKey. A special row is wrapped as a
		// one-element key so removeItemByKey can resolve it. A normal item uses its primary key
		// values, so primary key [Id] and an item whose Id is 7 give the key [7].
		if (this.isCRUDSupported())
		{
			Object[] key = null;
			if (DataSourceSpecialRow.class.isInstance(item))
			{
				key = new Object[] { item };
			}
			else if (this.getActualPrimaryKey() != null && this.getActualPrimaryKey().length >= 1)
			{
				key = new Object[this.getActualPrimaryKey().length];
				this.getPrimaryKeyValue(item, key);
			}
			else
			{
				key = new Object[] { item };
			}
			this.removeItemByKey(key);
		}
	}
	
	/** @hide */
	public void addItem(Object item)
	{
		// Records an ADD whose key is the item itself, wrapped in a one-element array; hasAdd and
		// getAggregatedChanges read it back from key[0]. Special rows are ignored. Unlike updates
		// and deletes, no row notification is sent.
		if (this.isCRUDSupported() && !DataSourceSpecialRow.class.isInstance(item))
		{
			Transaction transaction = new Transaction();
			transaction.setID(new Object[] { item });
			transaction.setType(TransactionType.ADD);
			this.getTransactionService().add(transaction, false);
		}
	}
	
	/** @hide */
	public void acceptPendingTransaction(int id)
	{
		// Only ids that are currently pending are saved; unknown ids are ignored.
		if (this.isCRUDSupported() && this.getTransactionService().getPendingTransaction(id) != null)
		{
			this.getTransactionService().savePendingTransaction(id);
		}
	}
	
	/** @hide */
	public void rejectPendingTransaction(int id)
	{
		// Drops a pending transaction, then re-announces its row and any shifted copy so the cell
		// shows the unedited value again. ADD transactions are skipped, because their key holds
		// the new item rather than primary key values.
		if (this.isCRUDSupported())
		{
			Transaction transaction = this.getTransactionService().getPendingTransaction(id);
			if (transaction != null)
			{
				// The transaction was fetched before clearing, so its type and key are still
				// available for the notification below.
				this.getTransactionService().clearPending(id);
				if (this.getUpdateNotifier() != null && transaction.getType() != TransactionType.ADD)
				{
					int index = this.indexOfKey(((Object[])transaction.getID()));
					if (index > -1)
					{
						Object item = this.getItemAtIndex(index);
						this.getUpdateNotifier().notifySetItem(index, item, item);
						int[] stickies = this.getStickyRows();
						if (stickies != null)
						{
							for (int i = 0; i < stickies.length; i++)
							{
								DataSourceSpecialRow specialRow = ((DataSourceSpecialRow)Caster.dynamicCast(this.getItemAtIndex(stickies[i]), DataSourceSpecialRow.class));
								if (specialRow != null && specialRow.getRowType() == DataSourceRowType.SHIFTED_ROW && specialRow.getTargetRow() == item)
								{
									this.getUpdateNotifier().notifySetItem(stickies[i], specialRow, specialRow);
									break;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/** @hide */
	public int commitEdits(boolean atomic)
	{
		if (this.isCRUDSupported())
		{
			// Read before commit is called, so the flag reflects the pending transactions that
			// commit acted on.
			boolean isRefresh = this.getTransactionService().getPendingTransactions(null).length > 0;
			int id = this.getTransactionService().commit(atomic, this.getIsBatchingEnabled());
			// When commit returns -1 although pending transactions existed, the whole view is told
			// to clear so rows are re-read. The id, or -1, is returned to the caller either way.
			if (id == -1 && isRefresh && this.getUpdateNotifier() != null)
			{
				this.getUpdateNotifier().notifyClearItems();
			}
			return id;
		}
		return -1;
	}
	
	/** @hide */
	public void cancelEdits()
	{
		if (this.isCRUDSupported())
		{
			// After the service is cleared, a full clear notification makes every visible row read
			// its values again, now without edits.
			this.getTransactionService().clear(true, null);
			if (this.getUpdateNotifier() != null)
			{
				this.getUpdateNotifier().notifyClearItems();
			}
		}
	}
	
	/** @hide */
	public void acceptPendingCommit(int id)
	{
		if (this.isCRUDSupported())
		{
			// The commit is fetched before it is accepted, so its change list is still available
			// for the notifications. Each non-ADD change's row is re-announced; ADD changes are
			// skipped because their key holds the item, not key values.
			TransactionCommit commit = this.getTransactionService().getPendingCommit(id);
			if (commit != null)
			{
				this.getTransactionService().acceptCommit(id);
				if (this.getUpdateNotifier() != null)
				{
					for (int i = 0; i < commit.getChanges().length; i++)
					{
						if (commit.getChanges()[i].getTransactionType() != TransactionType.ADD)
						{
							int index = this.indexOfKey(((Object[])commit.getChanges()[i].getID()));
							if (index > -1)
							{
								Object item = this.getItemAtIndex(index);
								this.getUpdateNotifier().notifySetItem(index, item, item);
							}
						}
					}
				}
			}
		}
	}
	
	/** @hide */
	public void rejectPendingCommit(int id)
	{
		if (this.isCRUDSupported())
		{
			// Mirrors acceptPendingCommit: the commit is read first, rejected, and then each
			// non-ADD row is re-announced so rejected values disappear from view.
			TransactionCommit commit = this.getTransactionService().getPendingCommit(id);
			if (commit != null)
			{
				this.getTransactionService().rejectCommit(id);
				if (this.getUpdateNotifier() != null)
				{
					for (int i = 0; i < commit.getChanges().length; i++)
					{
						if (commit.getChanges()[i].getTransactionType() != TransactionType.ADD)
						{
							int index = this.indexOfKey(((Object[])commit.getChanges()[i].getID()));
							if (index > -1)
							{
								Object item = this.getItemAtIndex(index);
								this.getUpdateNotifier().notifySetItem(index, item, item);
							}
						}
					}
				}
			}
		}
	}
	
	/** @hide */
	public void undo()
	{
		// The row refresh after an undo is not sent here; it comes from
		// onTransactionServiceStateChanged when the service raises an UNDO event.
		if (this.isCRUDSupported())
		{
			this.getTransactionService().undo();
		}
	}
	
	/** @hide */
	public void redo()
	{
		if (this.isCRUDSupported())
		{
			this.getTransactionService().redo();
		}
	}
	
	/** @hide */
	public boolean hasEdit(Object[] key, String propertyName)
	{
		// Reports whether propertyName has an edit for the row, checking three places in order:
		// the service state, the pending state, and the latest pending commit. A value that is not
		// a string-to-object dictionary, such as a DEL entry whose value was never set, is treated
		// as no edit because the cast result is null-checked.
		if (this.isCRUDSupported())
		{
			// resolveKey maps a shifted special row to its target's key, so an edit shows up
			// whether it is queried through the row or through its pinned copy.
			key = this.resolveKey(key);
			final TransactionState state = this.getTransactionService().getState(key);
			if (state != null)
			{
				Dictionary__2<String, Object> dict = ((Dictionary__2<String, Object>)Caster.genericDynamicCast(state.getValue(), new TypeInfo(Dictionary__2.class, new TypeInfo[] { new TypeInfo(String.class), new TypeInfo(Object.class) })));
				if (dict != null && dict.containsKey(propertyName))
				{
					return true;
				}
			}
			final TransactionState pendingState = this.getTransactionService().getPendingState(key);
			if (pendingState != null)
			{
				Dictionary__2<String, Object> dict = ((Dictionary__2<String, Object>)Caster.genericDynamicCast(pendingState.getValue(), new TypeInfo(Dictionary__2.class, new TypeInfo[] { new TypeInfo(String.class), new TypeInfo(Object.class) })));
				if (dict != null && dict.containsKey(propertyName))
				{
					return true;
				}
			}
			final TransactionState commitState = this.getTransactionService().getLatestStateFromPendingCommits(key);
			if (commitState != null)
			{
				Dictionary__2<String, Object> dict = ((Dictionary__2<String, Object>)Caster.genericDynamicCast(commitState.getValue(), new TypeInfo(Dictionary__2.class, new TypeInfo[] { new TypeInfo(String.class), new TypeInfo(Object.class) })));
				if (dict != null && dict.containsKey(propertyName))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/** @hide */
	public boolean hasDelete(Object[] key)
	{
		// Uses the same three-level lookup as hasEdit, but matches on the DEL type instead of a
		// property name.
		if (this.isCRUDSupported())
		{
			key = this.resolveKey(key);
			final TransactionState state = this.getTransactionService().getState(key);
			if (state != null && state.getTransactionType() == TransactionType.DEL)
			{
				return true;
			}
			final TransactionState pendingState = this.getTransactionService().getPendingState(key);
			if (pendingState != null && pendingState.getTransactionType() == TransactionType.DEL)
			{
				return true;
			}
			final TransactionState commitState = this.getTransactionService().getLatestStateFromPendingCommits(key);
			if (commitState != null && commitState.getTransactionType() == TransactionType.DEL)
			{
				return true;
			}
		}
		return false;
	}
	
	/** @hide */
	public boolean hasAdd(Object item)
	{
		// The item is wrapped in a one-element key, matching how addItem stores it. Pending
		// commits are not consulted.
		if (this.isCRUDSupported())
		{
			final Object[] key = new Object[] { item };
			final TransactionState state = this.getTransactionService().getState(key);
			if (state != null && state.getTransactionType() == TransactionType.ADD)
			{
				return true;
			}
			final TransactionState pendingState = this.getTransactionService().getPendingState(key);
			if (pendingState != null && pendingState.getTransactionType() == TransactionType.ADD)
			{
				return true;
			}
		}
		return false;
	}
	
	/** @hide */
	public DataSourceAggregatedResult[] getAggregatedChanges(int id)
	{
		// Converts the service's aggregated states for the given id into result objects;
		// getCanCommit uses -1 as the id. ADD results carry the item from key[0]. DEL results
		// carry the current row when indexOfKey finds it, and otherwise the key array. UPDATE
		// results list the changed property names and values plus the item from getItemFromKey, or
		// the key. Returns an empty array when CRUD is unsupported.
		if (this.isCRUDSupported())
		{
			final TransactionState[] states = this.getTransactionService().getAggregatedChanges(id);
			List__1<DataSourceAggregatedResult> output = new List__1<DataSourceAggregatedResult>(new TypeInfo(DataSourceAggregatedResult.class));
			for (int i = 0; i < states.length; i++)
			{
				Object[] key = ((Object[])states[i].getID());
				DataSourceAggregatedResult aggResult = new DataSourceAggregatedResult();
				if (states[i].getTransactionType() == TransactionType.ADD)
				{
					aggResult.setTransactionType(TransactionType.ADD);
					aggResult.setItem(key[0]);
				}
				else if (states[i].getTransactionType() == TransactionType.DEL)
				{
					aggResult.setTransactionType(TransactionType.DEL);
					int index = this.indexOfKey(key);
					if (index > -1)
					{
						aggResult.setItem(this.getItemAtIndex(index));
					}
					else
					{
						aggResult.setItem(key);
					}
				}
				else if (states[i].getTransactionType() == TransactionType.UPDATE)
				{
					aggResult.setTransactionType(TransactionType.UPDATE);
					Dictionary__2<String, Object> value = (Dictionary__2<String, Object>)states[i].getValue();
					// Keys and values are filled in the same enumeration pass, so Keys[i] always
					// pairs with Values[i]. For example, a two-entry dictionary gives two-slot
					// arrays where Keys[0] names the property whose value is Values[0].
					aggResult.setKeys(new String[value.getCount()]);
					aggResult.setValues(new Object[value.getCount()]);
					IEnumerator__1 enumerator = value.getEnumerator();
					int iterIndex = 0;
					while (enumerator.moveNext())
					{
						KeyValuePair__2 pair = (KeyValuePair__2)enumerator.getCurrent();
						aggResult.getKeys()[iterIndex] = (String)pair.getKey();
						aggResult.getValues()[iterIndex] = pair.getValue();
						iterIndex++;
					}
					Object item = this.getItemFromKey(key);
					if (item != null)
					{
						aggResult.setItem(item);
					}
					else
					{
						aggResult.setItem(key);
					}
				}
				output.add(aggResult);
			}
			return output.toArray();
		}
		return new DataSourceAggregatedResult[0];
	}
	
	/** @hide */
	public boolean isPendingTransaction(int id)
	{
		// Unlike most methods here, this does not check isCRUDSupported.
		return this.getTransactionService().getPendingTransaction(id) != null;
	}
	
	/** @hide */
	public boolean isPendingCommit(int id)
	{
		return this.getTransactionService().getPendingCommit(id) != null;
	}
	
	/** @hide */
	public void setTransactionError(int id, String error)
	{
		// Attaches an error message to a pending transaction and re-announces its row so the error
		// can be displayed. Unknown ids are ignored, and no isCRUDSupported check is made.
		Transaction transaction = this.getTransactionService().getPendingTransaction(id);
		if (transaction != null)
		{
			transaction.setError(error);
			if (this.getUpdateNotifier() != null)
			{
				int index = this.indexOfKey(((Object[])transaction.getID()));
				if (index > -1)
				{
					Object item = this.getItemAtIndex(index);
					this.getUpdateNotifier().notifySetItem(index, item, item);
				}
			}
		}
	}
	
	/** @hide */
	public String getTransactionErrorByKey(Object[] key, String propertyName)
	{
		// Returns the error of the first pending UPDATE for the row whose dictionary contains
		// propertyName. Errors on deletes or on other properties are not returned, and null means
		// none was found.
		key = this.resolveKey(key);
		final Transaction[] transaction = this.getTransactionService().getPendingTransactions(key);
		for (int i = 0; i < transaction.length; i++)
		{
			if (transaction[i].getError() != null && transaction[i].getType() == TransactionType.UPDATE && ((Dictionary__2<String, Object>)transaction[i].getValue()).containsKey(propertyName))
			{
				return transaction[i].getError();
			}
		}
		return null;
	}
	
	/** @hide */
	public String getTransactionErrorByID(int id)
	{
		Transaction transaction = this.getTransactionService().getPendingTransaction(id);
		if (transaction != null)
		{
			return transaction.getError();
		}
		return null;
	}
	
	/** @hide */
	public int getTransactionID(Object[] key, String propertyName)
	{
		// Performs the same search as getTransactionErrorByKey but ignores errors, returning the
		// first matching pending UPDATE's id or -1.
		key = this.resolveKey(key);
		final Transaction[] transaction = this.getTransactionService().getPendingTransactions(key);
		for (int i = 0; i < transaction.length; i++)
		{
			if (transaction[i].getType() == TransactionType.UPDATE && ((Dictionary__2<String, Object>)transaction[i].getValue()).containsKey(propertyName))
			{
				return transaction[i].getTransactionID();
			}
		}
		return -1;
	}
	
	private Object[] resolveKey(Object[] key)
	{
		// A one-element key holding a shifted special row becomes its target row's primary key
		// values, or the target itself when there is no primary key. Any other key is returned
		// unchanged as the same array instance.
		if (key.length == 1 && DataSourceSpecialRow.class.isInstance(key[0]))
		{
			DataSourceSpecialRow specialRow = ((DataSourceSpecialRow)key[0]);
			if (specialRow.getRowType() == DataSourceRowType.SHIFTED_ROW)
			{
				if (this.getActualPrimaryKey() != null)
				{
					Object[] retKey = new Object[this.getActualPrimaryKey().length];
					this.getPrimaryKeyValue(specialRow.getTargetRow(), retKey);
					return retKey;
				}
				else
				{
					return new Object[] { specialRow.getTargetRow() };
				}
			}
		}
		return key;
	}
	
	/**
	 * Holds a single handler, not a list, so setting it replaces the previous one.
	 */
	public DataSourceDataCommittedHandler dataCommitted = null;
	/** @hide */
	public void setDataCommitted(DataSourceDataCommittedHandler value)
	{
		this.dataCommitted = value;
	}
	
	/** @hide */
	public DataSourceDataCommittedHandler getDataCommitted()
	{
		return this.dataCommitted;
	}
	
	/**
	 * Intended for subclasses to call once a commit finishes; nothing is raised when no handler is
	 * set.
	 */
	protected void notifyCommitCompleted(int id, DataSourceAggregatedResult[] results)
	{
		if (this.getDataCommitted() != null)
		{
			this.getDataCommitted().invoke(this, new DataSourceDataCommittedEventArgs(id, results));
		}
	}
	//##endregion Transactions
	
	//##region Private Callbacks
	private void sortDescriptions_CollectionChanged(final Object sender, final NotifyCollectionChangedEventArgs e)
	{
		this.onSortDescriptionsChanged(e);
	}
	
	private void groupDescriptions_CollectionChanged(final Object sender, final NotifyCollectionChangedEventArgs e)
	{
		this.onGroupDescriptionsChanged(e);
	}
	
	private void summaryDescriptions_CollectionChanged(final Object sender, final NotifyCollectionChangedEventArgs e)
	{
		this.onSummaryDescriptionsChanged(e);
	}
	
	private void filterExpressions_CollectionChanged(final Object sender, final NotifyCollectionChangedEventArgs e)
	{
		this.onFilterExpressionsChanged(e);
	}
	//##endregion Private Callbacks
	
	protected void onSortDescriptionsChanged(final NotifyCollectionChangedEventArgs e)
	{
		this.queueAutoRefresh();
	}
	
	protected void onGroupDescriptionsChanged(final NotifyCollectionChangedEventArgs e)
	{
		// Unlike the other collection hooks, this does nothing unless getIsGroupingSupported is
		// true, and the base returns false. HasGroups is true only while at least one group
		// description exists.
		if (this.getIsGroupingSupported())
		{
			if (this.getGroupDescriptions() != null && this.getGroupDescriptions().getAll().getCount() > 0)
			{
				this.setHasGroups(true);
			}
			else
			{
				this.setHasGroups(false);
			}
			this.queueAutoRefresh();
		}
	}
	
	protected void onSummaryDescriptionsChanged(final NotifyCollectionChangedEventArgs e)
	{
		this.queueAutoRefresh();
	}
	
	//##region Data Provider
	private boolean _hasGroups;
	protected boolean setHasGroups(boolean value)
	{
		this._hasGroups = value;
		return value;
	}
	
	protected boolean getHasGroups()
	{
		return this._hasGroups;
	}
	
	/**
	 * Each subclass supplies the wrapped provider. Null means there is no provider, and most
	 * methods here then skip the provider work.
	 */
	protected abstract IDataSourceDataProvider getActualBaseDataProvider();
	
	protected void onFilterExpressionsChanged(final NotifyCollectionChangedEventArgs e)
	{
		this.queueAutoRefresh();
	}
	//#endregion Privates
	List__1<OnDataSourceSchemaChangedListener> _onSchemaChangedListeners = new List__1<OnDataSourceSchemaChangedListener>(new TypeInfo(OnDataSourceSchemaChangedListener.class));
	List__1<OnRowExpansionChangedListener> _onRowExpansionChangedListeners = new List__1<OnRowExpansionChangedListener>(new TypeInfo(OnRowExpansionChangedListener.class));
	/**
	 * Each listener gets its own event args object, all carrying the same index, expansion state
	 * and caller flag.
	 */
	public void onRowExpansionChanged(int index, boolean isExpanded, boolean callerIsDataProvider)
	{
		for (int k = 0; k < _onRowExpansionChangedListeners.getCount(); k++)
		{
			this._onRowExpansionChangedListeners.inner[k].onRowExpansionChanged(this, new DataSourceRowExpansionChangedEventArgs(index, isExpanded, callerIsDataProvider));
		}
	}
	
	private Object _externalObject;
	/** @hide */
	public Object setExternalObject(Object param)
	{
		this._externalObject = param;
		return param;
	}
	
	/** @hide */
	public Object getExternalObject()
	{
		return this._externalObject;
	}
	
	private IExternalDataSource _externalDataSource;
	/** @hide */
	public IExternalDataSource setExternalDataSource(IExternalDataSource param)
	{
		this._externalDataSource = param;
		return param;
	}
	
	/** @hide */
	public IExternalDataSource getExternalDataSource()
	{
		return this._externalDataSource;
	}
	
	/** @hide */
	public IDataSourceDataProvider getResolvedDataProvider()
	{
		return this.getActualBaseDataProvider();
	}
	
	private IDataSourceSchema _actualSchema = null;
	/** @hide */
	public IDataSourceSchema setActualSchema(IDataSourceSchema param)
	{
		// Notifies only when the reference changes, so setting the same schema again raises
		// nothing.
		IDataSourceSchema oldValue = this._actualSchema;
		this._actualSchema = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(ActualSchemaPropertyName, oldValue, param);
		}
		return param;
	}
	
	/** @hide */
	public IDataSourceSchema getActualSchema()
	{
		return this._actualSchema;
	}
	
	private int _actualCount = 0;
	/** @hide */
	public int setActualCount(int param)
	{
		// Compared as int: going from 10 to 10 raises nothing, while going from 10 to 12 raises
		// ActualCount with the old and new values.
		int oldValue = this._actualCount;
		this._actualCount = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(ActualCountPropertyName, oldValue, this._actualCount);
		}
		return param;
	}
	
	/** @hide */
	public int getActualCount()
	{
		return this._actualCount;
	}
	
	private int _firstVisibleIndexRequested = 0;
	/** @hide */
	public int setFirstVisibleIndexRequested(int param)
	{
		// A change reaches onRequestedVisibleRangeChanged through propertyUpdatedOverride, and the
		// first and last requested indexes together define the range that getStickyRows and
		// ensureComparables use.
		int oldValue = this._firstVisibleIndexRequested;
		this._firstVisibleIndexRequested = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(FirstVisibleIndexRequestedPropertyName, oldValue, this._firstVisibleIndexRequested);
		}
		return param;
	}
	
	/** @hide */
	public int getFirstVisibleIndexRequested()
	{
		return this._firstVisibleIndexRequested;
	}
	
	private int _lastVisibleIndexRequested = 0;
	/** @hide */
	public int setLastVisibleIndexRequested(int param)
	{
		int oldValue = this._lastVisibleIndexRequested;
		this._lastVisibleIndexRequested = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(LastVisibleIndexRequestedPropertyName, oldValue, this._lastVisibleIndexRequested);
		}
		return param;
	}
	
	/** @hide */
	public int getLastVisibleIndexRequested()
	{
		return this._lastVisibleIndexRequested;
	}
	
	private IDataSourceUpdateNotifier _updateNotifier;
	/** @hide */
	public IDataSourceUpdateNotifier setUpdateNotifier(IDataSourceUpdateNotifier param)
	{
		// The notifier receives every row notification this class sends. While it is null, edits
		// are still recorded but no row refresh goes out.
		IDataSourceUpdateNotifier oldValue = this._updateNotifier;
		this._updateNotifier = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(UpdateNotifierPropertyName, oldValue, param);
		}
		return param;
	}
	
	/** @hide */
	public IDataSourceUpdateNotifier getUpdateNotifier()
	{
		return this._updateNotifier;
	}
	
	//#region Events
	
	public PropertyChangedEventHandler propertyChanged = null;
	/**
	 * Holds a single handler, which is replaced rather than combined.
	 */
	public void setPropertyChanged(PropertyChangedEventHandler param)
	{
		this.propertyChanged = param;
	}
	public PropertyChangedEventHandler getPropertyChanged(){ return this.propertyChanged; }
	
	//#endregion Events
	
	//#region Properties
	
	/** @hide */
	public Object getItemProperty(Object item, String property)
	{
		// Special rows are answered by getSpecialRowItemValue and all other items by the provider.
		// Returns null when there is no provider.
		if (this.getActualBaseDataProvider() != null)
		{
			if (DataSourceSpecialRow.class.isInstance(item))
			{
				return this.getSpecialRowItemValue(((DataSourceSpecialRow)item), property);
			}
			else
			{
				return this.getActualBaseDataProvider().getItemValue(item, property);
			}
		}
		return null;
	}
	
	/** @hide */
	public Object getSpecialRowItemValue(DataSourceSpecialRow item, String property)
	{
		// For a shifted row, a value found in the transactions wins over the provider's value for
		// the target row. A transaction value of null cannot be told apart from no edit, so it
		// falls back to the provider. Other special rows, such as section rows, answer from their
		// own section values.
		if (item.getRowType() == DataSourceRowType.SHIFTED_ROW)
		{
			if (this.isCRUDSupported())
			{
				Object retVal = this.getItemPropertyFromTransactions(item.getTargetRow(), property);
				if (retVal != null)
				{
					return retVal;
				}
			}
			return this.getItemProperty(item.getTargetRow(), property);
		}
		else
		{
			return item.getSectionValue(property);
		}
	}
	
	/** @hide */
	protected Object getItemPropertyFromTransactions(Object item, String property)
	{
		// Builds the row key in the same way removeItem does. It then returns the first value for
		// the property found in the service state, then the pending state, then the latest pending
		// commit; only UPDATE entries count. For example, if both the state and the pending state
		// hold Age, the state's value is returned.
		Object[] key = null;
		if (this.getActualPrimaryKey() != null && this.getActualPrimaryKey().length >= 1)
		{
			key = new Object[this.getActualPrimaryKey().length];
			this.getPrimaryKeyValue(item, key);
		}
		else
		{
			key = new Object[] { item };
		}
		final TransactionState state = this.getTransactionService().getState(key);
		if (state != null && state.getTransactionType() == TransactionType.UPDATE)
		{
			Dictionary__2<String, Object> dict = ((Dictionary__2<String, Object>)state.getValue());
			if (dict.containsKey(property))
			{
				return dict.getItem(property);
			}
		}
		final TransactionState pendingState = this.getTransactionService().getPendingState(key);
		if (pendingState != null && pendingState.getTransactionType() == TransactionType.UPDATE)
		{
			Dictionary__2<String, Object> dict = ((Dictionary__2<String, Object>)pendingState.getValue());
			if (dict.containsKey(property))
			{
				return dict.getItem(property);
			}
		}
		final TransactionState commitState = this.getTransactionService().getLatestStateFromPendingCommits(key);
		if (commitState != null && commitState.getTransactionType() == TransactionType.UPDATE)
		{
			Dictionary__2<String, Object> dict = ((Dictionary__2<String, Object>)commitState.getValue());
			if (dict.containsKey(property))
			{
				return dict.getItem(property);
			}
		}
		return null;
	}
	
	/** @hide */
	protected boolean doesItemPropertyHaveTransaction(Object item, String property)
	{
		// Uses the same lookup order as getItemPropertyFromTransactions but reports presence, so
		// it also returns true for an edit whose value is null.
		Object[] key = null;
		if (this.getActualPrimaryKey() != null && this.getActualPrimaryKey().length >= 1)
		{
			key = new Object[this.getActualPrimaryKey().length];
			this.getPrimaryKeyValue(item, key);
		}
		else
		{
			key = new Object[] { item };
		}
		final TransactionState state = this.getTransactionService().getState(key);
		if (state != null && state.getTransactionType() == TransactionType.UPDATE)
		{
			Dictionary__2<String, Object> dict = ((Dictionary__2<String, Object>)state.getValue());
			if (dict.containsKey(property))
			{
				return true;
			}
		}
		final TransactionState pendingState = this.getTransactionService().getPendingState(key);
		if (pendingState != null && pendingState.getTransactionType() == TransactionType.UPDATE)
		{
			Dictionary__2<String, Object> dict = ((Dictionary__2<String, Object>)pendingState.getValue());
			if (dict.containsKey(property))
			{
				return true;
			}
		}
		final TransactionState commitState = this.getTransactionService().getLatestStateFromPendingCommits(key);
		if (commitState != null && commitState.getTransactionType() == TransactionType.UPDATE)
		{
			Dictionary__2<String, Object> dict = ((Dictionary__2<String, Object>)commitState.getValue());
			if (dict.containsKey(property))
			{
				return true;
			}
		}
		return false;
	}
	
	protected void onPropertyUpdated(String propertyName, Object oldValue, Object newValue)
	{
		// propertyChanged gets only the name. propertyUpdatedOverride then receives the old and
		// new values, and an override that skips the base version loses the provider forwarding in
		// its switch.
		if (this.getPropertyChanged() != null)
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(propertyName));
		this.propertyUpdatedOverride(propertyName, oldValue, newValue);
	}
	
	protected void propertyUpdatedOverride(String propertyName, Object oldValue, Object newValue)
	{
		// A switch on a null string throws NullPointerException, hence the early return.
		if (propertyName == null)
		{
			return;
		}
		switch (propertyName)
		{
			case PrimaryKeyPropertyName:
			{
				// Copying PrimaryKey into ActualPrimaryKey raises ActualPrimaryKey in turn, which
				// reaches onActualPrimaryKeyChanged.
				this.setActualPrimaryKey(this.getPrimaryKey());
				break;
			}
			case ActualPrimaryKeyPropertyName:
			{
				this.onActualPrimaryKeyChanged((String[])oldValue, (String[])newValue);
				break;
			}
			case ExecutionContextPropertyName:
			{
				// The context is set on the provider even when it is null, unlike in
				// setExecutionContext, which only fills an empty provider context.
				if (this.getActualBaseDataProvider() != null)
					this.getActualBaseDataProvider().setExecutionContext(this.getExecutionContext());
				this.queueAutoRefresh();
				break;
			}
			case FirstVisibleIndexRequestedPropertyName:
			case LastVisibleIndexRequestedPropertyName:
			{
				this.onRequestedVisibleRangeChanged();
				break;
			}
			// Matched by a literal because no constant exists here. A caller raising this name
			// with the old and new provider triggers the rewiring in onActualDataProviderChanged.
			case "ActualDataProvider":
			{
				this.onActualDataProviderChanged(oldValue, newValue);
				break;
			}
			case DeferAutoRefreshPropertyName:
			{
				if (this.getActualBaseDataProvider() != null)
					this.getActualBaseDataProvider().setDeferAutoRefresh(this.getDeferAutoRefresh());
				// newValue is the boxed boolean from setDeferAutoRefresh. Turning deferral off
				// queues a refresh, so changes held back in the meantime are applied.
				if (!((Boolean)newValue).booleanValue())
					this.queueAutoRefresh();
				break;
			}
			case PropertiesRequestedPropertyName:
			{
				if (this.getActualBaseDataProvider() != null)
					this.getActualBaseDataProvider().setPropertiesRequested(this.getPropertiesRequested());
				// Listeners hear of the change even when no provider is attached.
				this.notifyPropertiesRequestedChanged();
				break;
			}
			case SchemaIncludedPropertiesPropertyName:
			{
				if (this.getActualBaseDataProvider() != null)
					this.getActualBaseDataProvider().setSchemaIncludedProperties(this.getSchemaIncludedProperties());
				break;
			}
			// These section layout flags change which rows exist, so they only queue a refresh.
			// IsSectionHeaderNormalRow and NotifyUsingSourceIndexes have no case here and cause no
			// refresh.
			case ShouldEmitSectionFootersPropertyName:
			case ShouldEmitSectionHeadersPropertyName:
			case ShouldEmitShiftedRowsPropertyName:
			case ShouldEmitSummaryRowsPropertyName:
			case SectionHeaderDisplayModePropertyName:
			case IsSectionCollapsablePropertyName:
			case IncludeSummaryRowsInSectionPropertyName:
			case IsSectionSummaryRowsAtBottomPropertyName:
			case IsSectionContentVisiblePropertyName:
			{
				this.queueAutoRefresh();
				break;
			}
			case SummaryScopePropertyName:
			{
				if (this.getActualBaseDataProvider() != null)
					this.getActualBaseDataProvider().setSummaryScope(this.getSummaryScope());
				this.queueAutoRefresh();
				break;
			}
		}
	}
	
	protected void onActualPrimaryKeyChanged(String[] oldValue, String[] newValue)
	{
		this.onActualPrimaryKeyChangedOverrride(oldValue, newValue);
	}
	
	/**
	 * Created once and reused, so the same instance can be removed from an old provider and added
	 * to a new one.
	 */
	private DefaultDataProviderSchemaChangedListener _providerListener = new DefaultDataProviderSchemaChangedListener(this);
	private IDataSourceDataProviderUpdateNotifier _dataProviderUpdateNotifier = new DefaultDataSourceDataProviderUpdateNotifier(this);
	protected IDataSourceDataProviderUpdateNotifier getDataProviderUpdateNotifier() 
	{
		return this._dataProviderUpdateNotifier;
	}
	
	protected void onActualDataProviderChanged(Object oldValue, Object newValue)
	{
		// Moves the wiring from the old provider to the new one: update notifier, schema listener,
		// execution context, collection sync targets, requested properties, schema properties and
		// summary scope. A refresh is then queued. The old provider is unlinked before the new one
		// is linked.
		IDataSourceDataProvider oldProvider = (IDataSourceDataProvider)oldValue;
		IDataSourceDataProvider newProvider = (IDataSourceDataProvider)newValue;
		if (oldProvider != null)
			oldProvider.setUpdateNotifier(null);
		if (newProvider != null)
			newProvider.setUpdateNotifier(this._dataProviderUpdateNotifier);
		if (oldProvider != null)
			oldProvider.removeOnSchemaChangedListener(this._providerListener);
		if (newProvider != null)
			newProvider.addOnSchemaChangedListener(this._providerListener);
		if (newProvider != null)
			newProvider.setExecutionContext(this.getExecutionContext());
		if (oldProvider != null)
		{
			this.getSortDescriptions().setSyncTarget(null);
			this.getGroupDescriptions().setSyncTarget(null);
			this.getFilterExpressions().setSyncTarget(null);
			this.getSummaryDescriptions().setSyncTarget(null);
		}
		if (newProvider != null)
		{
			this.getSortDescriptions().setSyncTarget(newProvider.getSortDescriptions());
			this.getGroupDescriptions().setSyncTarget(newProvider.getGroupDescriptions());
			this.getFilterExpressions().setSyncTarget(newProvider.getFilterExpressions());
			this.getSummaryDescriptions().setSyncTarget(newProvider.getSummaryDescriptions());
			// PropertiesRequested is copied only when set, while schema properties and summary
			// scope are copied even when null.
			if (this.getPropertiesRequested() != null)
				newProvider.setPropertiesRequested(this.getPropertiesRequested());
			newProvider.setSchemaIncludedProperties(this.getSchemaIncludedProperties());
			newProvider.setSummaryScope(this.getSummaryScope());
		}
		this.queueAutoRefresh();
	}
	
	private IDataSourceExecutionContext _executionContext;
	/** @hide */
	public IDataSourceExecutionContext setExecutionContext(IDataSourceExecutionContext param)
	{
		IDataSourceExecutionContext oldValue = this._executionContext;
		this._executionContext = param;
		// The context is pushed to the provider only when the provider has none yet. The
		// ExecutionContext case in propertyUpdatedOverride then sets it on the provider regardless
		// and queues a refresh.
		if (param != null && this.getActualBaseDataProvider() != null && this.getActualBaseDataProvider().getExecutionContext() == null)
		{
			this.getActualBaseDataProvider().setExecutionContext(param);
		}
		IDataSourceExecutionContext newValue = this._executionContext;
		if (newValue != oldValue)
		{
			this.onPropertyUpdated(ExecutionContextPropertyName, oldValue, newValue);
		}
		return param;
	}
	
	/** @hide */
	public IDataSourceExecutionContext getExecutionContext()
	{
		return this._executionContext;
	}
	
	public void addOnSchemaChangedListener(OnDataSourceSchemaChangedListener listener)
	{
		this._onSchemaChangedListeners.add(listener);
	}
	public void removeOnSchemaChangedListener(OnDataSourceSchemaChangedListener listener) 
	{
		this._onSchemaChangedListeners.remove(listener);
	}
	
	public void addOnRowExpansionChangedListener(OnRowExpansionChangedListener listener)
	{
		this._onRowExpansionChangedListeners.add(listener);
	}
	public void removeOnRowExpansionChangedListener(OnRowExpansionChangedListener listener) 
	{
		this._onRowExpansionChangedListeners.remove(listener);
	}
	
	List__1<OnRootSummariesChangedListener> _onRootSummariesChangedListeners = new List__1<OnRootSummariesChangedListener>(new TypeInfo(OnRootSummariesChangedListener.class));
	/** @hide */
	public void addOnRootSummariesChangedListener(OnRootSummariesChangedListener listener)
	{
		this._onRootSummariesChangedListeners.add(listener);
	}
	
	/** @hide */
	public void removeOnRootSummariesChangedListener(OnRootSummariesChangedListener listener)
	{
		this._onRootSummariesChangedListeners.remove(listener);
	}
	
	protected void onRootSummariesChanged()
	{
		if (this._onRootSummariesChangedListeners != null && this._onRootSummariesChangedListeners.getCount() > 0)
		{
			for (int k = 0; k < this._onRootSummariesChangedListeners.getCount(); k++)
			{
				// Each listener gets a fresh, empty event args object built by the anonymous
				// invoke.
				this._onRootSummariesChangedListeners.inner[k].onRootSummariesChanged(this, new Object(){ public DataSourceRootSummariesChangedEventArgs invoke(){ return new DataSourceRootSummariesChangedEventArgs(); } }.invoke());
			}
		}
	}
	
	List__1<OnPropertiesRequestedChangedListener> _onPropertiesRequestedChangedListeners = new List__1<OnPropertiesRequestedChangedListener>(new TypeInfo(OnPropertiesRequestedChangedListener.class));
	/** @hide */
	public void addOnPropertiesRequestedChangedListener(OnPropertiesRequestedChangedListener listener)
	{
		this._onPropertiesRequestedChangedListeners.add(listener);
	}
	
	/** @hide */
	public void removeOnPropertiesRequestedChangedListener(OnPropertiesRequestedChangedListener listener)
	{
		this._onPropertiesRequestedChangedListeners.remove(listener);
	}
	
	protected void onPropertiesRequestedChanged()
	{
		if (this._onPropertiesRequestedChangedListeners != null && this._onPropertiesRequestedChangedListeners.getCount() > 0)
		{
			for (int k = 0; k < this._onPropertiesRequestedChangedListeners.getCount(); k++)
			{
				this._onPropertiesRequestedChangedListeners.inner[k].onPropertiesRequestedChanged(this, new Object(){ public DataSourcePropertiesRequestedChangedEventArgs invoke(){ return new DataSourcePropertiesRequestedChangedEventArgs(); } }.invoke());
			}
		}
	}
	
	//#endregion Properties
	
	//#region Private
	protected boolean canInitialize()
	{
		// Reads the field directly; initialization needs both a context and a provider.
		return this._executionContext != null && this.getActualBaseDataProvider() != null;
	}
	private boolean _isInitializing = false;
	
	protected boolean getIsInitializing()
	{
		return this._isInitializing;
	}
	//#endregion Private
	
	//#region IDataSource
	
	/** @hide */
	public boolean getIsFilteringSupported()
	{
		// The base reports no filtering, grouping, sorting, virtualization or lookup support, and
		// subclasses that provide these override the getters.
		return false;
	}
	
	/** @hide */
	public boolean getIsGroupingSupported()
	{
		return false;
	}
	
	/** @hide */
	public boolean getIsSortingSupported()
	{
		return false;
	}
	
	/** @hide */
	public boolean getIsVirtual()
	{
		return false;
	}
	
	/** @hide */
	public boolean getIsItemIndexLookupSupported()
	{
		return false;
	}
	
	/** @hide */
	public boolean getIsKeyIndexLookupSupported()
	{
		return false;
	}
	
	/** @hide */
	protected void initializeOverride()
	{}
	
	/** @hide */
	public SummaryResult[] getRootSummaryResults()
	{
		return null;
	}
	
	/** @hide */
	public int getRootSummaryRowCount()
	{
		return 0;
	}
	
	/** @hide */
	public int getRowCount()
	{
		// ActualCount is the provider's count after resolveFullCount, so subclasses that add rows
		// change this through that hook.
		return this.getActualCount();
	}
	
	/** @hide */
	public Object getItemPropertyAtIndex(int index, String property)
	{
		return null;
	}
	
	/** @hide */
	public Object getItemAtIndex(int index)
	{
		return null;
	}
	
	/** @hide */
	public int indexOfItem(Object item)
	{
		return -1;
	}
	
	/** @hide */
	public Object getItemFromKey(Object[] key)
	{
		return null;
	}
	
	/** @hide */
	public int indexOfKey(Object[] key)
	{
		// Returns -1 for every key. Every row notification after an edit or an undo depends on
		// this lookup, so the base class sends none of them.
		return -1;
	}
	
	/** @hide */
	public boolean getFullSectionInformationWillForceLoad()
	{
		return false;
	}
	
	/** @hide */
	public int getRowLevel(int index)
	{
		return 0;
	}
	
	/** @hide */
	public DataSourceRowType getRowType(int index)
	{
		return DataSourceRowType.NORMAL;
	}
	
	/** @hide */
	public String getMainValuePath(DataSourceRowType rowType)
	{
		// The base returns the same path for every row type.
		return "SectionInformation";
	}
	
	/** @hide */
	public SummaryResult[][] getSectionSummaryResults(int index)
	{
		return null;
	}
	
	/** @hide */
	public boolean isPlaceholderItem(int index)
	{
		return false;
	}
	
	/** @hide */
	public int[] getStickyRows()
	{
		// Queries the requested visible range. The base range query returns null, which callers
		// here treat as having no sticky rows.
		return this.getStickyRowsInRange(this.getFirstVisibleIndexRequested(), this.getLastVisibleIndexRequested());
	}
	
	/** @hide */
	public boolean isExclusivelySticky(int index)
	{
		return false;
	}
	
	/** @hide */
	public boolean isRowPinned(int index)
	{
		return false;
	}
	
	/** @hide */
	public void pinRow(Object[] row)
	{
	}
	
	/** @hide */
	public void unpinRow(Object[] row)
	{
	}
	
	/** @hide */
	public int[] getStickyRowsInRange(int startIndex, int endIndex)
	{
		return null;
	}
	
	/** @hide */
	public void clearPinnedRows()
	{
	}
	
	/** @hide */
	public int getStickyRowPriority(int index)
	{
		return -1;
	}
	
	/** @hide */
	public boolean getIsRowExpandedAtIndex(int index)
	{
		// Every row is reported expanded, and the base setIsRowExpandedAtIndex ignores the value.
		return true;
	}
	
	/** @hide */
	public void setIsRowExpandedAtIndex(int index, boolean value)
	{
	}
	
	/** @hide */
	public void onDataProviderSchemaChanged(final IDataSourceDataProvider sender, final DataSourceDataProviderSchemaChangedEventArgs args)
	{
		// Runs on the execution context, so a context must be set before the provider raises this.
		// It marks the schema dirty and queues a refresh. When auto-refresh is deferred,
		// queueAutoRefresh does nothing, so the schema, count and listeners are updated directly
		// instead.
		this.getExecutionContext().execute(new DataSourceExecutionContextExecuteCallback() {
				@Override
public void invoke() {
			_schemaDirty = true;
			queueAutoRefresh();
			// In the deferred case _schemaDirty stays true, so the next refreshInternal notifies
			// schema listeners once more.
			if (getDeferAutoRefresh())
			{
				setActualSchema(args.getSchema());
				setActualCount(resolveFullCount(args.getCount()));
				notifySchemaChanged();
			}
		} });
	}
	
	//#endregion IDataSource
	
	//#region Internal
	private void notifySchemaChanged()
	{
		// Each listener gets new args carrying the current schema and count.
		for (int i = 0; i < this._onSchemaChangedListeners.getCount(); i++)
			this._onSchemaChangedListeners.inner[i].onSchemaChanged(this, new DataSourceSchemaChangedEventArgs(this.getActualSchema(), this.getActualCount()));
	}
	
	private void notifyPropertiesRequestedChanged()
	{
		for (int i = 0; i < this._onPropertiesRequestedChangedListeners.getCount(); i++)
			this._onPropertiesRequestedChangedListeners.inner[i].onPropertiesRequestedChanged(this, new DataSourcePropertiesRequestedChangedEventArgs());
	}
	/** @hide */
	public void onSetItem(final int index, final Object oldItem, final Object newItem)
	{
		// Provider notifications enter through onX, which calls the overridable onXOverride. That
		// override refreshes ActualCount from the provider and then broadcasts to the update
		// notifier.
		this.onSetItemOverride(index, oldItem, newItem);
	}
	
	/** @hide */
	public void onBroadcastSetItem(final int index, final Object oldItem, final Object newItem)
	{
		if (this.getUpdateNotifier() != null)
			this.getUpdateNotifier().notifySetItem(index, oldItem, newItem);
	}
	
	/** @hide */
	public void onSetItemOverride(final int index, final Object oldItem, final Object newItem)
	{
		if (this.getActualBaseDataProvider() != null)
		{
			// The count is updated before broadcasting, so listeners reading getRowCount see the
			// new size. For example, an insert that takes the provider from 10 to 11 rows sets
			// ActualCount to 11 before notifySetItem goes out.
			this.setActualCount(this.resolveFullCount(this.getActualBaseDataProvider().getActualCount()));
		}
		this.onBroadcastSetItem(index, oldItem, newItem);
	}
	
	/** @hide */
	public void onClearItems()
	{
		this.onClearItemsOverride();
	}
	
	/** @hide */
	public void onBroadcastClearItems()
	{
		if (this.getUpdateNotifier() != null)
			this.getUpdateNotifier().notifyClearItems();
	}
	
	/** @hide */
	public void onClearItemsOverride()
	{
		if (this.getActualBaseDataProvider() != null)
		{
			this.setActualCount(this.resolveFullCount(this.getActualBaseDataProvider().getActualCount()));
		}
		this.onBroadcastClearItems();
	}
	
	/** @hide */
	public void onInsertItem(final int index, final Object item)
	{
		this.onInsertItemOverride(index, item);
	}
	
	/** @hide */
	public void onBroadcastInsertItem(final int index, final Object item)
	{
		if (this.getUpdateNotifier() != null)
			this.getUpdateNotifier().notifyInsertItem(index, item);
	}
	
	/** @hide */
	public void onInsertItemOverride(final int index, final Object item)
	{
		if (this.getActualBaseDataProvider() != null)
		{
			// For an insert taking the provider from 10 to 11 rows, ActualCount becomes 11 before
			// notifyInsertItem reaches listeners.
			this.setActualCount(this.resolveFullCount(this.getActualBaseDataProvider().getActualCount()));
		}
		this.onBroadcastInsertItem(index, item);
	}
	
	/** @hide */
	public void onRemoveItem(final int index, final Object item)
	{
		this.onRemoveItemOverride(index, item);
	}
	
	/** @hide */
	public void onBroadcastRemoveItem(final int index, final Object item)
	{
		if (this.getUpdateNotifier() != null)
			this.getUpdateNotifier().notifyRemoveItem(index, item);
	}
	
	/** @hide */
	public void onRemoveItemOverride(final int index, final Object item)
	{
		if (this.getActualBaseDataProvider() != null)
		{
			this.setActualCount(this.resolveFullCount(this.getActualBaseDataProvider().getActualCount()));
		}
		this.onBroadcastRemoveItem(index, item);
	}
	
	/** @hide */
	public void notifySetItem(int index, Object oldItem, Object newItem)
	{
		// Runs in the opposite direction: a caller informs this data source and the call is
		// forwarded to the provider. Nothing happens when there is no provider.
		if (this.getActualBaseDataProvider() != null)
		{
			this.getActualBaseDataProvider().notifySetItem(index, oldItem, newItem);
		}
	}
	
	/** @hide */
	public void notifyClearItems()
	{
		if (this.getActualBaseDataProvider() != null)
		{
			this.getActualBaseDataProvider().notifyClearItems();
		}
	}
	
	/** @hide */
	public void notifyInsertItem(int index, Object item)
	{
		if (this.getActualBaseDataProvider() != null)
		{
			this.getActualBaseDataProvider().notifyInsertItem(index, item);
		}
	}
	
	/** @hide */
	public void notifyRemoveItem(int index, Object item)
	{
		if (this.getActualBaseDataProvider() != null)
		{
			this.getActualBaseDataProvider().notifyRemoveItem(index, item);
		}
	}
	//#endregion Internal
	
	//#region SortDescriptions
	private SortDescriptionCollection _sortDescriptions = new SortDescriptionCollection();
	/** @hide */
	public SortDescriptionCollection getSortDescriptions()
	{
		return this._sortDescriptions;
	}
	//#endregion SortDescriptions
	
	//#region GroupDescriptions
	private SortDescriptionCollection _groupDescriptions = new SortDescriptionCollection();
	/** @hide */
	public SortDescriptionCollection getGroupDescriptions()
	{
		return this._groupDescriptions;
	}
	//#endregion GroupDescriptions
	
	//#region FilterExpressions
	private FilterExpressionCollection _filterExpressions;
	/** @hide */
	public FilterExpressionCollection getFilterExpressions()
	{
		return this._filterExpressions;
	}
	//#endregion FilterExpressions
	
	//#region Summary Description
	private SummaryDescriptionCollection _summaryDescriptions = new SummaryDescriptionCollection();
	/** @hide */
	public SummaryDescriptionCollection getSummaryDescriptions()
	{
		return this._summaryDescriptions;
	}
	//#endregion Summary Description
	
	private DataSourceSummaryScope _summaryScope = DataSourceSummaryScope.BOTH;
	/** @hide */
	public DataSourceSummaryScope setSummaryScope(DataSourceSummaryScope param)
	{
		DataSourceSummaryScope oldValue = this._summaryScope;
		this._summaryScope = param;
		if (param != oldValue)
		{
			this.onPropertyUpdated(SummaryScopePropertyName, oldValue, param);
		}
		return param;
	}
	
	/** @hide */
	public DataSourceSummaryScope getSummaryScope()
	{
		return this._summaryScope;
	}
	
	/**
	 * While true, queueAutoRefresh does nothing and doRefreshInternal clears the queued flag
	 * without refreshing. Setting it back to false queues a refresh.
	 */
	private boolean _deferAutoRefresh = false;
	/** @hide */
	public boolean setDeferAutoRefresh(boolean param)
	{
		boolean oldValue = this._deferAutoRefresh;
		this._deferAutoRefresh = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(DeferAutoRefreshPropertyName, oldValue, this._deferAutoRefresh);
		}
		return param;
	}
	
	/** @hide */
	public boolean getDeferAutoRefresh()
	{
		return this._deferAutoRefresh;
	}
	
	private String[] _primaryKey = null;
	
	/** @hide */
	public String[] setPrimaryKey(String[] param)
	{
		String[] oldValue = this._primaryKey;
		this._primaryKey = param;
		// Arrays compare by reference, so a new array with the same field names still raises
		// PrimaryKey and recomputes the actual primary key.
		if (oldValue != param)
		{
			this.onPropertyUpdated(PrimaryKeyPropertyName, oldValue, param);
		}
		return param;
	}
	
	/** @hide */
	public String[] getPrimaryKey()
	{
		return this._primaryKey;
	}
	
	private String[] _actualPrimaryKey = null;
	/** @hide */
	public String[] setActualPrimaryKey(String[] param)
	{
		// The actual key comes from PrimaryKey when one is given, and otherwise from the schema in
		// refreshInternal. Edits, removeItem and the transaction lookups build row keys from it.
		String[] oldValue = this._actualPrimaryKey;
		this._actualPrimaryKey = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(ActualPrimaryKeyPropertyName, oldValue, param);
		}
		return param;
	}
	
	/** @hide */
	public String[] getActualPrimaryKey()
	{
		return this._actualPrimaryKey;
	}
	
	private String[] _propertiesRequested = null;
	/** @hide */
	public String[] setPropertiesRequested(String[] param)
	{
		String[] oldValue = this._propertiesRequested;
		this._propertiesRequested = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(PropertiesRequestedPropertyName, oldValue, param);
		}
		return param;
	}
	
	/** @hide */
	public String[] getPropertiesRequested()
	{
		return this._propertiesRequested;
	}
	
	private String[] _schemaIncludedProperties = null;
	/** @hide */
	public String[] setSchemaIncludedProperties(String[] param)
	{
		String[] oldValue = this._schemaIncludedProperties;
		this._schemaIncludedProperties = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(SchemaIncludedPropertiesPropertyName, oldValue, param);
		}
		return param;
	}
	
	/** @hide */
	public String[] getSchemaIncludedProperties()
	{
		return this._schemaIncludedProperties;
	}
	
	private boolean _notifyUsingSourceIndexes = false;
	/** @hide */
	public boolean setNotifyUsingSourceIndexes(boolean param)
	{
		boolean oldValue = this._notifyUsingSourceIndexes;
		this._notifyUsingSourceIndexes = param;
		if (param != oldValue)
		{
			this.onPropertyUpdated(NotifyUsingSourceIndexesPropertyName, oldValue, this._notifyUsingSourceIndexes);
		}
		return param;
	}
	
	/** @hide */
	public boolean getNotifyUsingSourceIndexes()
	{
		return this._notifyUsingSourceIndexes;
	}
	
	/**
	 * Set when the provider reports a schema change. refreshInternal clears it and notifies schema
	 * listeners once.
	 */
	private boolean _schemaDirty = false;
	
	//#region AutoRefresh
	protected void refreshInternalOverride()
	{}
	
	/**
	 * Guards against enqueueing more than one refresh; it is true from queueAutoRefresh until
	 * doRefreshInternal runs.
	 */
	public boolean _autoRefreshQueued = false;
	/** @hide */
	public void queueAutoRefresh()
	{
		// The provider is asked to queue even when this object has no execution context, but this
		// class enqueues its own refresh only when a context is present. For example, three
		// collection changes in a row enqueue one doRefreshInternal, because the second and third
		// find the flag already set.
		if (!this.getDeferAutoRefresh())
		{
			if (this.getActualBaseDataProvider() != null)
			{
				this.getActualBaseDataProvider().queueAutoRefresh();
			}
			if (!_autoRefreshQueued && this.getExecutionContext() != null)
			{
				_autoRefreshQueued = true;
				this.getExecutionContext().enqueueAction(new DataSourceExecutionContextExecuteCallback(this, "Lorvotor.Controls.DataSource.Implementation.BaseDataSource.DoRefreshInternal") {
					@Override
public void invoke(){
					doRefreshInternal();
				} });
			}
		}
	}
	
	public void doRefreshInternal()
	{
		// The provider is flushed first, so its schema and count are current before
		// refreshInternal copies them. flushAutoRefresh with nothing queued still flushes the
		// provider but returns before refreshInternal.
		if (this.getDeferAutoRefresh())
		{
			_autoRefreshQueued = false;
			return;
		}
		if (this.getActualBaseDataProvider() != null)
		{
			this.getActualBaseDataProvider().flushAutoRefresh();
		}
		if (!_autoRefreshQueued)
		{
			return;
		}
		_autoRefreshQueued = false;
		this.refreshInternal();
	}
	
	public void refreshInternal()
	{
		if (this.getActualBaseDataProvider() != null)
		{
			// Order matters: the schema, count and primary key are updated before
			// refreshInternalOverride and the schema listeners run, so both see current values.
			this.setActualSchema(this.getActualBaseDataProvider().getActualSchema());
			this.setActualCount(this.resolveFullCount(this.getActualBaseDataProvider().getActualCount()));
		}
		// An explicit PrimaryKey always wins over the schema's primary key.
		if (this.getActualSchema() != null && this.getPrimaryKey() == null)
		{
			this.setActualPrimaryKey(this.getActualSchema().getPrimaryKey());
		}
		this.refreshInternalOverride();
		if (_schemaDirty)
		{
			_schemaDirty = false;
			this.notifySchemaChanged();
		}
	}
	
	/** @hide */
	public void flushAutoRefresh()
	{
		this.doRefreshInternal();
	}
	
	/** @hide */
	public void refresh()
	{
		// Unlike doRefreshInternal, this ignores DeferAutoRefresh and asks the provider to refresh
		// rather than flush. The queued flag is left unchanged, so an enqueued doRefreshInternal
		// still runs afterwards.
		if (this.getActualBaseDataProvider() != null)
			this.getActualBaseDataProvider().refresh();
		this.refreshInternal();
	}
	
	protected int resolveFullCount(int providerCount)
	{
		// Identity in the base. Every count update in this class passes through here, so a
		// subclass can add rows such as headers to the provider's count.
		return providerCount;
	}
	//#endregion AutoRefresh
	
	protected void onActualPrimaryKeyChangedOverrride(String[] oldPrimaryKey, String[] newPrimaryKey)
	{}
	
	protected void onRequestedVisibleRangeChanged()
	{}
	
	protected void onTransactionEvent(TransactionEvent changeType, Object history)
	{}
	
	//#region Helpers
	protected void getPrimaryKeyValue(Object item, Object[] key)
	{
		// Fills key in place with one provider value per primary key field, in field order, so the
		// caller must pass an array at least that long. For example, fields [Id, Region] on an
		// item with Id 7 and Region "N" fill key with [7, "N"]. With no key or no provider, key
		// keeps its existing contents.
		String[] primaryKey = this.getActualPrimaryKey();
		if (primaryKey != null && primaryKey.length >= 1 && this.getActualBaseDataProvider() != null)
		{
			for (int i = 0; i < primaryKey.length; i++)
			{
				key[i] = this.getActualBaseDataProvider().getItemValue(item, primaryKey[i]);
			}
		}
	}
	//#endregion

	public void cloneProperties(IDataSource clone)
	{
		// Copies settings and the entries of the four collections to a clone that is a
		// BaseDataSource; any other clone is ignored. Entries are added, so entries already on the
		// clone remain.
		BaseDataSource baseDataSourceClone = (BaseDataSource)Caster.dynamicCast(clone, BaseDataSource.class);
		if (baseDataSourceClone != null)
		{
			// The execution context is set first, so the refreshes queued by the setters below can
			// be enqueued on it.
			baseDataSourceClone.setExecutionContext(this.getExecutionContext());
			baseDataSourceClone.setIncludeSummaryRowsInSection(this.getIncludeSummaryRowsInSection());
			baseDataSourceClone.setIsSectionCollapsable(this.getIsSectionCollapsable());
			baseDataSourceClone.setIsSectionExpandedDefault(this.getIsSectionExpandedDefault());
			baseDataSourceClone.setIsSectionHeaderNormalRow(this.getIsSectionHeaderNormalRow());
			baseDataSourceClone.setIsSectionSummaryRowsAtBottom(this.getIsSectionSummaryRowsAtBottom());
			baseDataSourceClone.setIsSectionContentVisible(this.getIsSectionContentVisible());
			baseDataSourceClone.setPrimaryKey(this.getPrimaryKey());
			baseDataSourceClone.setPropertiesRequested(this.getPropertiesRequested());
			baseDataSourceClone.setSchemaIncludedProperties(this.getSchemaIncludedProperties());
			baseDataSourceClone.setSectionHeaderDisplayMode(this.getSectionHeaderDisplayMode());
			baseDataSourceClone.setShouldEmitSectionFooters(this.getShouldEmitSectionFooters());
			baseDataSourceClone.setShouldEmitSectionHeaders(this.getShouldEmitSectionHeaders());
			baseDataSourceClone.setShouldEmitShiftedRows(this.getShouldEmitShiftedRows());
			baseDataSourceClone.setSummaryScope(this.getSummaryScope());
			for (int i = 0; i < this.getGroupDescriptions().getAll().getCount(); i++)
			{
				baseDataSourceClone.getGroupDescriptions().add(this.getGroupDescriptions().getAll().getItem(i));
			}
			for (int i = 0; i < this.getSortDescriptions().getAll().getCount(); i++)
			{
				baseDataSourceClone.getSortDescriptions().add(this.getSortDescriptions().getAll().getItem(i));
			}
			for (int i = 0; i < this.getFilterExpressions().getAll().getCount(); i++)
			{
				baseDataSourceClone.getFilterExpressions().add(this.getFilterExpressions().getAll().getItem(i));
			}
			for (int i = 0; i < this.getSummaryDescriptions().getAll().getCount(); i++)
			{
				baseDataSourceClone.getSummaryDescriptions().add(this.getSummaryDescriptions().getAll().getItem(i));
			}
		}
	}
	
	//#region Rows
	private DataSourceSectionHeaderDisplayMode _sectionHeaderDisplayMode = DataSourceSectionHeaderDisplayMode.COMBINED;
	/** @hide */
	public boolean isRowSpanning(DataSourceRowType type)
	{
		// Only section headers and footers span the row.
		return type == DataSourceRowType.SECTION_HEADER || type == DataSourceRowType.SECTION_FOOTER;
	}
	
	/** @hide */
	public DataSourceSectionHeaderDisplayMode setSectionHeaderDisplayMode(DataSourceSectionHeaderDisplayMode param)
	{
		DataSourceSectionHeaderDisplayMode oldValue = this._sectionHeaderDisplayMode;
		this._sectionHeaderDisplayMode = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(SectionHeaderDisplayModePropertyName, oldValue, param);
		}
		return param;
	}
	
	/** @hide */
	public DataSourceSectionHeaderDisplayMode getSectionHeaderDisplayMode()
	{
		return this._sectionHeaderDisplayMode;
	}
	
	private boolean _isSectionCollapsable = true;
	/** @hide */
	public boolean setIsSectionCollapsable(boolean param)
	{
		boolean oldValue = this._isSectionCollapsable;
		this._isSectionCollapsable = param;
		if (param != oldValue)
		{
			this.onPropertyUpdated(IsSectionCollapsablePropertyName, oldValue, this._isSectionCollapsable);
		}
		return param;
	}
	
	/** @hide */
	public boolean getIsSectionCollapsable()
	{
		return this._isSectionCollapsable;
	}
	
	private boolean _isSectionExpandedDefault = true;
	/** @hide */
	public boolean setIsSectionExpandedDefault(boolean param)
	{
		// Unlike the other section flags, this setter raises no property change and so queues no
		// refresh.
		this._isSectionExpandedDefault = param;
		return param;
	}
	
	/** @hide */
	public boolean getIsSectionExpandedDefault()
	{
		return this._isSectionExpandedDefault;
	}
	
	private boolean _includeSummaryRowsInSection = false;
	
	/** @hide */
	public boolean setIncludeSummaryRowsInSection(boolean param)
	{
		boolean oldValue = this._includeSummaryRowsInSection;
		this._includeSummaryRowsInSection = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(IncludeSummaryRowsInSectionPropertyName, oldValue, this._includeSummaryRowsInSection);
		}
		return param;
	}
	
	/** @hide */
	public boolean getIncludeSummaryRowsInSection()
	{
		return this._includeSummaryRowsInSection;
	}
	
	private boolean _isSectionSummaryRowsAtBottom = false;
	/** @hide */
	public boolean setIsSectionSummaryRowsAtBottom(boolean param)
	{
		boolean oldValue = this._isSectionSummaryRowsAtBottom;
		this._isSectionSummaryRowsAtBottom = param;
		if (param != oldValue)
		{
			this.onPropertyUpdated(IsSectionSummaryRowsAtBottomPropertyName, oldValue, this._isSectionSummaryRowsAtBottom);
		}
		return param;
	}
	
	/** @hide */
	public boolean getIsSectionSummaryRowsAtBottom()
	{
		return this._isSectionSummaryRowsAtBottom;
	}
	
	private boolean _isSectionHeaderNormalRow = false;
	/** @hide */
	public boolean setIsSectionHeaderNormalRow(boolean param)
	{
		boolean oldValue = this._isSectionHeaderNormalRow;
		this._isSectionHeaderNormalRow = param;
		if (param != oldValue)
		{
			this.onPropertyUpdated(IsSectionHeaderNormalRowPropertyName, oldValue, this._isSectionHeaderNormalRow);
		}
		return param;
	}
	
	/** @hide */
	public boolean getIsSectionHeaderNormalRow()
	{
		return this._isSectionHeaderNormalRow;
	}
	
	private boolean _isSectionContentVisible = true;
	/** @hide */
	public boolean setIsSectionContentVisible(boolean param)
	{
		boolean oldValue = this._isSectionContentVisible;
		this._isSectionContentVisible = param;
		if (param != oldValue)
		{
			this.onPropertyUpdated(IsSectionContentVisiblePropertyName, oldValue, this._isSectionContentVisible);
		}
		return param;
	}
	
	/** @hide */
	public boolean getIsSectionContentVisible()
	{
		return this._isSectionContentVisible;
	}
	
	private boolean _shouldEmitSectionHeaders = true;
	/** @hide */
	public boolean setShouldEmitSectionHeaders(boolean param)
	{
		boolean oldValue = this._shouldEmitSectionHeaders;
		this._shouldEmitSectionHeaders = param;
		if (param != oldValue)
		{
			this.onPropertyUpdated(ShouldEmitSectionHeadersPropertyName, oldValue, this._shouldEmitSectionHeaders);
		}
		return param;
	}
	
	/** @hide */
	public boolean getShouldEmitSectionHeaders()
	{
		return this._shouldEmitSectionHeaders;
	}
	
	private boolean _shouldEmitSectionFooters = false;
	/** @hide */
	public boolean setShouldEmitSectionFooters(boolean param)
	{
		boolean oldValue = this._shouldEmitSectionFooters;
		this._shouldEmitSectionFooters = param;
		if (param != oldValue)
		{
			this.onPropertyUpdated(ShouldEmitSectionFootersPropertyName, oldValue, this._shouldEmitSectionFooters);
		}
		return param;
	}
	
	/** @hide */
	public boolean getShouldEmitSectionFooters()
	{
		return this._shouldEmitSectionFooters;
	}
	
	private boolean _shouldEmitShiftedRows = true;
	/** @hide */
	public boolean setShouldEmitShiftedRows(boolean param)
	{
		boolean oldValue = this._shouldEmitShiftedRows;
		this._shouldEmitShiftedRows = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(ShouldEmitShiftedRowsPropertyName, oldValue, this._shouldEmitShiftedRows);
		}
		return param;
	}
	
	/** @hide */
	public boolean getShouldEmitShiftedRows()
	{
		return this._shouldEmitShiftedRows;
	}
	
	private boolean _shouldEmitSummaryRows = true;
	/** @hide */
	public boolean setShouldEmitSummaryRows(boolean param)
	{
		boolean oldValue = this._shouldEmitSummaryRows;
		this._shouldEmitSummaryRows = param;
		if (oldValue != param)
		{
			this.onPropertyUpdated(ShouldEmitSummaryRowsPropertyName, oldValue, this._shouldEmitSummaryRows);
		}
		return param;
	}
	
	/** @hide */
	public boolean getShouldEmitSummaryRows()
	{
		return this._shouldEmitSummaryRows;
	}
	
	//#endregion
	
	//#region Columns
	protected boolean _comparablesDirty;
	
	protected boolean[] _schemaComparables;
	protected void ensureComparables(IDataSourceSchema schema)
	{
		// Recomputes only while _comparablesDirty is set. It samples the first non-special item in
		// the requested visible range and records, per schema property, whether its value is
		// Comparable. If only special rows or null are found, it returns with the flag still
		// dirty, so a later call tries again.
		if (this._comparablesDirty)
		{
			if (this.getActualCount() > 0 && this.getActualBaseDataProvider() != null)
			{
				// For example, in a requested range 0 to 5 where rows 0 and 1 are section rows,
				// row 2 is sampled. The loop never goes past LastVisibleIndexRequested.
				int firstIndex = this.getFirstVisibleIndexRequested();
				Object firstItem = this.getItemAtIndex(firstIndex);
				// skip special rows to find the first data item in the requested range
				while (firstIndex < this.getLastVisibleIndexRequested() && firstItem != null && DataSourceSpecialRow.class.isInstance(firstItem))
				{
					firstItem = this.getItemAtIndex(++firstIndex);
				}
		
				if (firstItem == null || DataSourceSpecialRow.class.isInstance(firstItem))
				{
					return;
				}
				this._schemaComparables = this.getComparables(schema, firstItem);
					this._comparablesDirty = false;
			}
		}
	}
	
	protected boolean[] getComparables(IDataSourceSchema schema, Object item)
	{
		// The array index matches schema.getPropertyNames(). A null value leaves false, so a
		// property counts as comparable only when the sampled item had a non-null Comparable
		// value.
		boolean[] comparablesArray = new boolean[schema.getPropertyNames().length];
		for (int i = 0; i < schema.getPropertyNames().length; i++)
		{
			Object value = this.getActualBaseDataProvider().getItemValue(item, schema.getPropertyNames()[i]);
			if (value != null)
			{
				comparablesArray[i] = Caster.dynamicCast(value, Comparable.class) != null;
			}
		}
		return comparablesArray;
	}
	
	/** @hide */
	public DataSourceSchemaPropertyType resolveSchemaPropertyType(String propertyName)
	{
		// Requires a provider; there is no null check here.
		return this.getActualBaseDataProvider().resolveSchemaPropertyType(propertyName);
	}
	
	//#endregion Columns
	public IDataSource clone(){ return null; }
	
	public static String getString(String name)
	{
		// Returns null for every name.
		return null;
	}
}
