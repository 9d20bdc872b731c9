/*
 * Backs message-center lists whose chat ids are known up front. setChatIds asks EMChatManager for
 * the documents it does not hold yet. chatsReady then rebuilds the grid, the lookup from chat id
 * to reference id and one generic callback per chat. Requests run in rounds of at most 75 new ids,
 * and only one batch key is tracked; a new setChatIds, hiding the view or unload cancels it. A
 * state view shows progress, empty and error states, and subclasses adjust ordering, sorting, cell
 * type and empty-state text through overridable hooks.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class EMMessageCenterKnownListViewBase extends EMMessageCenterListViewBase implements CPGridViewCellSetupDelegate, LinkedDocumentDelegate {
    protected CPGridView getGridView() { return _gridView; }
    
    CPGridView _gridView;
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    EMProgresssAndEmptyStateView _stateView;
    /**
     * The ids shown in the grid, in display order. It is null until the first chatsReady, which is
     * how visibilityChanged recognizes a list that never loaded.
     */
    ArrayList _chatIds;
    /**
     * Maps each held chat id to the reference id registered with EMChatManager; the reference is
     * released when the id leaves the list or on unload.
     */
    HashMap _chatIdsLookup = new HashMap();
    /**
     * Maps each chat id to the id of its generic callback registration.
     */
    HashMap _chatDelegatesLookup = new HashMap();
	ExecutionBoolBlock _stateChangedBlock;
	String _batchKey;
	/**
	 * Set when hiding cancels an in-flight request, so that becoming visible re-sends
	 * _requestedChatIds.
	 */
	boolean _reloadWhenVisible;
	ArrayList _requestedChatIds;
	
	protected EMMessageCenterKnownListViewBase(String contextId, StringBlock chatSelectedBlock, ExecutionBlock emptyStateChangedBlock)
	{
		this(contextId, chatSelectedBlock, emptyStateChangedBlock, null);
	}
	
	protected EMMessageCenterKnownListViewBase(String contextId, StringBlock chatSelectedBlock, ExecutionBlock emptyStateChangedBlock, ObjectBlock reloadDataBlock) 
	{
		super(contextId, chatSelectedBlock, emptyStateChangedBlock, reloadDataBlock);
		this.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		
		_stateView = new EMProgresssAndEmptyStateView(contextId, true);
		_stateView.setBackgroundColor(this.getCurrentTheme().getItemBackgroundColor().getNative());
		addView(_stateView);

		_gridView = new CPGridView(getContextId());
		_gridView.setIsHidden(true);
		_gridView.headerHeight = 0;
		_gridView.rowSeparatorHeight = 0;
		// Read through the overridable getRowHeight, so subclasses can change the row height.
		_gridView.rowHeight = getRowHeight();
		_gridView.rowSpacing = 0;
		addView(_gridView);
		
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this.getContextId(), this, new CreateNewCellBlock(){
            public CPGridViewCellBase invoke(String reuseIdentifier)
            {
                return createCell(reuseIdentifier);
            }
        }));
		
		_gridView.setDataSource(_dsh);		
	}

	public void registerEmptyStateChanged(ExecutionBoolBlock block)
	{
		_stateChangedBlock = block;
	}
	
	protected int getRowHeight() { return this.getCurrentTheme().getLargeHitSize(); }
	
	protected void setChatIds(ArrayList chatIds)  
	{
	    // Cancelling first means only the latest call's result rebuilds the list.
	    cancelBatch();
	    if(getIsUnloaded()) return;
	    _requestedChatIds = chatIds;
	    _reloadWhenVisible = false;
	    
		// dictToCopyToCleanup collects ids that are already loaded and stay listed, with their
		// reference ids. existingDict starts as a copy of the lookup; whatever is left in it at
		// the end is released.
		HashMap dictToCopyToCleanup = new HashMap();
		HashMap existingDict = NativeDictionaryUtility.copyDictionary(_chatIdsLookup);
		HashMap needToReq = new HashMap();
		ArrayList skippedIds = new ArrayList();
		boolean fillAndIndicateNeedMore=false;
		int numberToReq=0;
		// Only ids that are not loaded yet count toward this cap. With 100 new ids, the first 75
		// are requested and the flag is set. After they arrive, chatsReady calls setChatIds again,
		// the 75 are kept and the remaining 25 are requested.
		int maxNumber = 75;
		for(int i=0; i<chatIds.size(); i++){
			if(numberToReq < maxNumber){
				String cid = (String)chatIds.get(i);
				String orgPref = EMLinkedDocumentManager.extractOrgPrefixFromId(cid);
				// Ids without an org prefix are removed from the given list, which this method
				// changes in place, and are reported through chatIdsNotFound.
				if(orgPref != null){
					if(!NativeDictionaryUtility.containsKey(_chatIdsLookup, cid)){
						//add it to the list to request
						numberToReq++;
						needToReq.put(cid, "");
					}else{
						//we already have this cid, so keep its reference instead of cleaning it up
						Object refToDoc = existingDict.get(cid);
						NativeDictionaryUtility.removeValue(existingDict, cid);
						dictToCopyToCleanup.put(cid, refToDoc);
					}
					
				}else{
					chatIds.remove(cid);
					skippedIds.add(cid);
					// the next id has moved into this index
					i--;
				}
			}else{
				// Ids past the cut that are already loaded are kept; any other id needs another round.
				String cid = (String)chatIds.get(i);
				if(NativeDictionaryUtility.containsKey(existingDict, cid)){
					Object refToDoc = existingDict.get(cid);
					NativeDictionaryUtility.removeValue(existingDict, cid);
					dictToCopyToCleanup.put(cid, refToDoc);
				}else{
					fillAndIndicateNeedMore=true;
				}
			}
		}
		if(skippedIds.size() > 0){
			chatIdsNotFound(skippedIds);
		}
		// When previous chats are kept, every loaded id moves to the kept map, so nothing is
		// released even if it is no longer listed.
		if(getKeepPreviousChats()){
			//put all existing cleanup back in
			ArrayList keys = NativeDictionaryUtility.getKeys(existingDict);
			for(int i=0; i<keys.size(); i++){
				String cid = (String)keys.get(i);
				dictToCopyToCleanup.put(cid, existingDict.get(cid));
			}
			existingDict.clear();
		}
		
		if(needToReq.size() > 0){
			final  boolean hitMax = fillAndIndicateNeedMore;
			final HashMap fcopyToCleanup = dictToCopyToCleanup;
			final HashMap fexistingDict = existingDict;
			final HashMap fneedToReq = needToReq;
			
			// The batch key marks the request as in flight until chatsReady or failedToGetChats
			// clears it.
			_batchKey = EMChatManager.manager(this.getContextId()).requestDocuments(NativeDictionaryUtility.getKeys(needToReq), null, false, new ListBlock(){
	            public void invoke(ArrayList docs)
	            {
	            	// The kept map goes into chatsReady's existingDict parameter and the leftover
	            	// map into its dictToCopyToCleanup parameter, so the names are swapped
	            	// relative to this method.
	            	EMMessageCenterKnownListViewBase.this.chatsReady(docs, hitMax, chatIds, fneedToReq, fcopyToCleanup, fexistingDict);
	            }
	        }, new CloudErrorBlock(){
	            public void invoke(CloudError error)
	            {
	            	EMMessageCenterKnownListViewBase.this.failedToGetChats(error);
	            }
	        });
		}else{
			//just run thru as there are no new chats to get
			final HashMap fcopyToCleanup = dictToCopyToCleanup;
			final HashMap fexistingDict = existingDict;
			final HashMap fneedToReq = needToReq;
			// With nothing to fetch, the list is rebuilt at once from the kept ids.
			chatsReady(null, fillAndIndicateNeedMore, chatIds, fneedToReq, fcopyToCleanup, fexistingDict);
		}
	}	
	
	/**
	 * Takes a map of chat id to reference id and releases each reference; null or empty maps are
	 * ignored.
	 */
	private void cleanupReferences(HashMap cleanup){
		if(cleanup!=null && cleanup.size() > 0){
			EMChatManager cm = EMChatManager.manager(this.getContextId());
			ArrayList keys = NativeDictionaryUtility.getKeys(cleanup);
			for(int i = 0; i < keys.size(); i++){
				String cid = (String)keys.get(i);
				String refId = (String)cleanup.get(cid);
				cm.removeReference(refId, cid);
			}
		}
	}
	
	/**
	 * Rebuilds all per-chat state: the lookup and callbacks are cleared, then refilled from the
	 * returned docs, each under a new reference id, followed by the kept ids that were not
	 * requested. Each returned doc is removed from needToReq, so whatever remains there was not
	 * returned.
	 */
	private void chatsReady(ArrayList docs, boolean hitMax, ArrayList chatIds, HashMap needToReq, HashMap existingDict, HashMap dictToCopyToCleanup){
		_batchKey = null;
		_chatIdsLookup.clear();
		cleanupChatDelegates();
		_chatIds =new ArrayList();
		EMChatManager cm = EMChatManager.manager(this.getContextId());
		
		if(docs != null){
			for(int i =0; i<docs.size(); i++){
				EMChat docc = (EMChat)docs.get(i);
				String cid = docc.getIdentifier();
				_chatIds.add(cid);
				String refId = NativeStringUtility.generateUID();
				_chatIdsLookup.put(cid, refId);
				cm.addRef(refId, docc, false);
				_chatDelegatesLookup.put(cid, cm.registerGenericCallback(cid, this, false, false));
				NativeDictionaryUtility.removeValue(needToReq, cid);
			}
		}

		//now go thru the existing items that were not requested
		ArrayList dictKeys;
		dictKeys = NativeDictionaryUtility.getKeys(existingDict);
		for(int i = 0; i < dictKeys.size(); i++){
			String docId = (String)dictKeys.get(i);
			_chatIds.add(docId);
			_chatIdsLookup.put(docId, existingDict.get(docId));
			_chatDelegatesLookup.put(docId, cm.registerGenericCallback(docId, this, false, false));
		}
		//now go thru the needToReq and let the app know these did not get returns
		dictKeys = NativeDictionaryUtility.getKeys(needToReq);
		if(dictKeys.size() > 0){
			// Ids that were requested but not returned are reported and removed from the caller's
			// list, so a follow-up round does not ask for them again.
			chatIdsNotFound(dictKeys);
			
			//remove any of the chatIds that we got back in dictionary from the orig ids
			for(int i =0; i < dictKeys.size(); i++){
				String docId = (String)dictKeys.get(i);
				chatIds.remove(docId);
			}
		}
		
		// Releases the references of previously loaded ids that are not in the new list.
		cleanupReferences(dictToCopyToCleanup);
		
		_stateView.stopProgress();
		if(_chatIds.size() == 0){
			_stateView.showEmptyState(this.getEmptyStateIcon(), this.getEmptyStateTitle(), this.getEmptyStateMessage());
			_gridView.setIsHidden(true);
		}else{
			
			// Without either ordering hook, the order is returned docs first, then kept ids.
			if(getSortByLastMessageDate()){
				CPObjectSortConverter conv = new CPObjectSortConverter(null, new LongForObjectBlock(){
					public long invoke(Object obj){
						// Chats the manager cannot resolve get a sort value of 0.
						return EMMessageCenterKnownListViewBase.this.resolveSortValue((String)obj, cm);
					}
				}, null);
				_chatIds = NativeSortUtility.sortListNumericLong(conv, _chatIds, false);
			}else if(getKeepOrderOfChatIds()){
				ArrayList tmp = new ArrayList();
				//now build a list from the passed in order using the processed chatIds that were received
				for(int i =0;  i < chatIds.size(); i++){
					String id = (String)chatIds.get(i);
					if(NativeDictionaryUtility.containsKey(_chatIdsLookup, id)){
						tmp.add(id);
					}
				}
				_chatIds = tmp;
			}
			
			_gridView.setIsHidden(false);
			_stateView.hideEmptyState();
		}
		
		if(_stateChangedBlock != null){
			// Receives true when the list ended up empty.
			_stateChangedBlock.invoke(_chatIds.size() == 0);
		}
		emptyStateChanged();
		
		_dsh.setData(_chatIds);
		_gridView.updateData(true);
		
		if(this.getSelectedChatId() != null){
			// A selection that is no longer listed is cleared through chatSelected(null).
			if(!NativeDictionaryUtility.containsKey(_chatIdsLookup, this.getSelectedChatId())){
				this.chatSelected(null);
			}
		}

		// Another round fetches the ids past the 75 cap; the grid already shows what has loaded so
		// far.
		if(hitMax){
			setChatIds(chatIds);
		}
	}
	
	private long resolveSortValue(String chatId, EMChatManager cm){
		long result = 0;
		
		EMChat chat = (EMChat)cm.getDocumentOrInfo(chatId);
		if(chat != null){
			result = chat.getSortByLastMessageValue();  
		}
		
		return result;
	}
	protected void chatIdsNotFound(ArrayList chatIds){
    	
    }

	
	private void failedToGetChats(CloudError cloudError)
	{
		_batchKey = null;
		// The retry action reloads through loadDataInitially, which subclasses implement.
		_stateView.showErrorState(null, null, null, null, new ObjectBlock(){
	        public void invoke(Object sender)
			{
				reloadData();
			}
		});
	}
	
	
	
	public boolean getIsRequestingChats() { 
		// True between requestDocuments and its result, its failure or its cancellation.
		return !CPStringUtility.isNullOrEmpty(_batchKey); 
	}
	
	protected void loadDataInitially()
	{
		
	}

	
	private void reloadData() 
	{
		_stateView.showProgress();
		loadDataInitially();
	}
	
	protected void stopLoadingData()
	{	
		
	}

	
	@Override
	protected void visibilityChanged(boolean isVisible)  
	{
		super.visibilityChanged(isVisible);
		if(isVisible){
			// A list that has never loaded anything reloads on becoming visible; one whose request
			// was cancelled on hiding asks again for the same ids.
			if(_chatIds == null){
				this.reloadData();
			}else if(_reloadWhenVisible){
				setChatIds(_requestedChatIds);
			}
		}
		else
		{
			// Once set, the flag survives repeated hides until the next setChatIds clears it.
			_reloadWhenVisible = _reloadWhenVisible || getIsRequestingChats();
			cancelBatch();	
			
			if(_chatIds == null)
			{
				// A list that never loaded stops its spinner and lets the subclass stop loading
				// through stopLoadingData.
				_stateView.stopProgress();
				stopLoadingData();
			}
		}
	}
	
	private void cancelBatch(){
	    if(_batchKey != null){
	        EMChatManager cm = EMChatManager.manager(this.getContextId());
	        cm.cancelBatchRequest(_batchKey);
	        _batchKey = null;
	    }
	}
	
	@Override
	public void sizeChanged(int width, int height)  
	{
		super.sizeChanged(width, height);
		layoutContent(width, height);
		// The state view spans the whole area, while the grid starts below a padding5 gap.
		measureView(_stateView, 0,0,width,height, 1);

	}
	
	protected void layoutContent(int width, int height)
	{
		int padding = this.getCurrentTheme().getPadding5();
		layoutGrid(0, padding, width, height-padding);
	}
	
	protected void layoutGrid(int lft, int top, int width, int height)
	{
		int forthLeft=0;
		int forthWidth=width;
		measureView(_gridView, lft+forthLeft, top, forthWidth, height, 1);
	}
	
	@Override
    public void setChat(String chatId)
    {
	    super.setChat(chatId);
        // Refreshes the rows so that cellDataSet recomputes which one is selected.
        _gridView.updateData(true);
    }
	
	protected void topicDeleted(String topicId) {
		// Deleting the selected topic clears the selection.
		if(CPStringUtility.areStringsEqual(getSelectedChatId(), topicId)) {
			chatSelected(null);
		}
	}
	
	protected CPGridViewCellBase createCell(String cellData)
    {
    	EMPrivateChatDiscussionPrivateChatCell cell = new EMPrivateChatDiscussionPrivateChatCell(cellData, null);
    	
    	cell.setChatSelectedBlock(new StringBlock(){
            public void invoke(String chatId)
            {
            	EMMessageCenterKnownListViewBase.this.chatSelected(chatId);
            }
        });
    	
    	cell.registerDeleteNotification(new StringBlock(){
    		 @Override
    		 public void invoke(String topicId)
    		 {
    			EMMessageCenterKnownListViewBase.this.topicDeleted(topicId); 
    		 }
    	});

    	return cell;
    }
	
	@Override
	public void setChatIsVisible(boolean visible){
		super.setChatIsVisible(visible);
	}

   
	@Override
	public void setSmallMode(boolean smallMode){
		super.setSmallMode(smallMode);
		// Leaving small mode selects the first row if nothing is selected.
		ensureSelection(true);
	}

	public boolean getHasChats()  
	{
		return _chatIds != null && _chatIds.size() > 0;
	}
	
	private void ensureSelection(boolean forceChangeToFirstIfInvalid){
		
		if(!getHasChats()) return;
		// Auto-selection happens only outside small mode and only when nothing is selected; an
		// existing selection is left alone.
		if(forceChangeToFirstIfInvalid && !getIsSmallMode())
		{	
			if(this.getSelectedChatId() == null)
			{
				CPGridViewCellBase cell = _gridView.cellAtPath(new CPCellPath(0, 0, 0));
				
				if(cell != null)
				{
					this.chatSelected((String)cell.getData());
				}
				else 
				{
					// When row 0 has no cell yet, its chat id is read from the data source
					// instead.
					String data = (String)_gridView.getDataSource().resolveDataObjectForRow(new CPCellPath(0, 0, 0));
					
					this.chatSelected(data);
				}
			}	
		}
		
		
	}
	
	public void cellClicked(CPGridViewCellBase cellView){		
	}
	@Override
	public void cellDataSet(CPGridViewCellBase cellView)
	{
	    // The selected state is set from the current selection every time data is bound.
	    cellView.setSelectedState(CPStringUtility.areStringsEqual(this.getSelectedChatId(), (String)cellView.getData()));
		
		handleDataSetOnCell(cellView);
	}
	
	protected void handleDataSetOnCell(CPGridViewCellBase cell)
	{
		
	}
	
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cellView){
		return null;
	}

	
	private void cleanupChatDelegates() {
		ArrayList keys = NativeDictionaryUtility.getKeys(this._chatDelegatesLookup);
		EMChatManager cm = EMChatManager.manager(this.getContextId());
		for(int i = 0; i < keys.size(); i++){
			String chatId = (String)keys.get(i);
			// Each registration is removed with the id stored when it was made.
			cm.unregisterGenericCallback((String)_chatDelegatesLookup.get(chatId), chatId);
		}
		_chatDelegatesLookup.clear();
	}
	@Override
	public void unload(){
		super.unload();
		
		cancelBatch();
		// Releases every reference this list still holds.
		cleanupReferences(_chatIdsLookup);		
		_chatIdsLookup.clear();
		cleanupChatDelegates();
				
	    _gridView.unload();
	    _stateView.unload();
	}

	protected boolean getKeepOrderOfChatIds(){
		return false;
	}
	/**
	 * Sorting by last message date takes precedence over keeping the given order.
	 */
	protected boolean getSortByLastMessageDate(){
		return false;
	}
	protected boolean getKeepPreviousChats(){
		return false;
	}
	
	//====================================
	// LinkedDocumentDelegate
	public void linkedDocumentReceived(LinkedDocument linkedDoc, boolean isExternallyUpdated){
		//not needed for known items
	}
	public void linkedDocumentRequestFailed(String refId, CloudError cloudError){
		//not needed for known items
	}
	public void linkedDocumentRemoved(String refId){
		//if we have this chat, release its reference and drop it from the lookup
		if(NativeDictionaryUtility.containsKey(_chatIdsLookup, refId)){
			String cid = (String)_chatIdsLookup.get(refId);
			EMChatManager cm = EMChatManager.manager(this.getContextId());
			cm.removeReference(cid, refId);
			NativeDictionaryUtility.removeValue(_chatIdsLookup, refId);
		}
		//now rebuild the list from the current chatIds
		setChatIds(_chatIds);
	}
	
	//====================================
}
