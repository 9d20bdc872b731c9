/*
 * Loads chat logs through one shared manager instance, keeping a list of waiting callbacks per log
 * id and a request queue keyed by log id. loadChatLog goes through the shared instance to
 * queueLogRequest, which records the callback and queues the request. On success, logLoaded pushes
 * the log into its chat, updates the stored reference, runs every waiting callback and then drops
 * the list. On failure the list is dropped without running anyone. clearChatLogs cancels and
 * forgets everything held for each log id of one chat.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMChatLogManager extends EMLinkedDocumentManager
{
	/**
	 * Created lazily by manager() on first use; setManager can replace it, and every static entry
	 * point such as loadChatLog then uses the replacement.
	 */
	static EMChatLogManager _manager;
	public static EMChatLogManager manager()
	{
		if(EMChatLogManager._manager == null)
		{
			EMChatLogManager._manager = new EMChatLogManager();
			
		}
		
		return EMChatLogManager._manager;
		
	}
	
	public static void setManager(EMChatLogManager manager)
	{
		EMChatLogManager._manager = manager;
	}
	
	/**
	 * Maps a log id to an ArrayList of ObjectBlock callbacks waiting for that log; an id has an
	 * entry only while a load is outstanding.
	 */
	HashMap _logCallbackLookup = null;
	EMQueuedRequestManager _getLogRequestQueue = null;
	
	@Override
	public void resetManager()
	{
		super.resetManager();
		
		// Both fields are created in the constructor, so a reset after construction never meets
		// null here.
		this._logCallbackLookup.clear();
		this._getLogRequestQueue.reset();
	}
	
	public EMChatLogManager() { this((String)null); }

	public EMChatLogManager(String contextId)
	{
		super(contextId);
		this._logCallbackLookup = new HashMap();
		this._getLogRequestQueue = new EMQueuedRequestManager();
		this._getLogRequestQueue.changeLoadingOrder(false);
	}
	
	public String getDocumentType()
	{
		return DocumentLink.documentTypeChatLog;
	}
	public String getCollectionKey()
	{
		return DocumentLink.chatLogCollectionKey;
	}
	
	public EMPrimaryNavigationViewItem createViewItem(String key, String captionName)
	{
		return null;
	}
	
	protected String getGoogleAnalyticsCategory()
	{
		return EMGoogleAnalyticsConstants.categoryChats;
	}
	
	public LinkedDocument createDocument(CPJSONObject data)
	{
		return new EMChatLog(data);
	}
	
	public String getSharedCollectionKey()
	{
		return null;
	}
	
	public String resolveDocumentTypeName(String collectionKey, boolean plural)
	{
		return null;	
	}
	
	public PathIcon resolveIconForDocumentId(String identifier)
	{
		return null;
		
	}
	
	public String localizedDocumentNameForDocument(LinkedDocument doc)
	{
		return null;
	}

	protected void notifyDocumentReceived(LinkedDocument doc, boolean updated, Object context)
	{
		;
	}
	
	/**
	 * Static entry point; the returned request belongs to the shared manager's queue, so cancel
	 * through cancelLogCallback with the same log id.
	 */
	public static Request loadChatLog(String chatId, String logId, ObjectBlock callback)
	{
		return EMChatLogManager.manager().queueLogRequest(chatId, logId, callback);
	}
	
	private Request queueLogRequest(String chatId, String logId, ObjectBlock callback)
	{
		LorvotorGetChatLogRequest req = new LorvotorGetChatLogRequest(chatId, logId, new RequestSuccessBlock()
		{
			public void invoke(RequestBase r, Object obj)
			{
				LorvotorGetChatLogRequest getReq = (LorvotorGetChatLogRequest)r;
				EMChatLogManager.this.logLoaded(getReq.getChatId(), (EMChatLog)obj);
				
			}
		}, new RequestErrorBlock()
		{
			public void invoke(RequestBase r, CloudError e)
			{
				EMChatLogManager.this.logFailedToLoad(logId);
			}
			
		});
		
		// The first caller for a log id creates the list and later callers append to it; two loads
		// of "L1" before it arrives leave two callbacks, and both run when it loads.
		if(!NativeDictionaryUtility.containsKey(this._logCallbackLookup, logId))
		{
			this._logCallbackLookup.put(logId, new ArrayList());
		}
		
		((ArrayList)this._logCallbackLookup.get(logId)).add(callback);
		
		// Queued only after the callback is recorded, so a result handled through logLoaded always
		// finds the callback list.
		this._getLogRequestQueue.queue(logId, req);
		return req;
	}
	
	private void logLoaded(String chatId, EMChatLog log)
	{
		// A log without an identifier is ignored completely: its chat is not updated and any
		// callbacks stay in the lookup.
		if(log.getIdentifier() != null)
		{
			EMChat chat = EMChatManager.resolveChat(chatId);
			if(chat != null)
			{
				chat.updateLog(log);
				
			}
			// Runs after the chat update but before the callbacks, so callbacks see the manager's
			// stored reference already refreshed.
			this.updateReferenceAndNotify(log, false);
			if(NativeDictionaryUtility.containsKey(this._logCallbackLookup, log.getIdentifier()))
			{
				ArrayList callbacks = (ArrayList)this._logCallbackLookup.get(log.getIdentifier());
				for(int i = 0; i < callbacks.size(); i++)
				{
					((ObjectBlock)callbacks.get(i)).invoke(log);
				}
				
				// Removed only after every callback has run; a later load of the same id starts a
				// new list.
				NativeDictionaryUtility.removeValue(this._logCallbackLookup, log.getIdentifier());
				
			}
			
		}
		
	}
	
	public void cancelLogCallback(String logId)
	{
		this._getLogRequestQueue.cancel(logId);
		
	}
	
	/**
	 * Does nothing when the chat cannot be resolved; otherwise, for each log id it cancels the
	 * queued request, drops stored references and discards waiting callbacks without calling them.
	 */
	public void clearChatLogs(String chatId)
	{
		EMChat chat = EMChatManager.resolveChat(chatId);
		if(chat != null)
		{
			ArrayList logIds = chat.getLogIds();
			for(int i = 0; i < logIds.size(); i++)
			{
				String logId = (String)logIds.get(i);
				this._getLogRequestQueue.cancel(logId);
				this.removeAllReferences(logId);
				
				NativeDictionaryUtility.removeValue(this._logCallbackLookup, logId);	
			}
			
			
		}
		
	}
	
	/**
	 * Waiting callbacks are discarded and never invoked, so callers receive no error through them.
	 */
	private void logFailedToLoad(String logId)
	{
		NativeDictionaryUtility.removeValue(this._logCallbackLookup, logId);	
	}
	
	
	
}
