/*
 * A process-wide singleton that supplies email contact suggestions from the user's cloud
 * providers. register stores a progress callback and a results callback under a fresh id, and
 * queues a one-time contact download for each Google provider, cached by provider identifier.
 * search matches that cache locally by name and, for Microsoft providers, queues a network search
 * whose results arrive later through the results callback. Providers whose requests fail with
 * NEEDS_OAUTHORIZE and that are login providers are listed for authorization until
 * providerAuthorized removes them and re-fetches their contacts.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMEmailContactsManager {
	/**
	 * Created lazily by manager() and shared by every static entry point.
	 */
	static EMEmailContactsManager _manager;

	private static EMEmailContactsManager manager() {
		if (_manager == null)
			_manager = new EMEmailContactsManager();
		
		return _manager;
	}
	
	/**
	 * Maps a provider identifier to an ArrayList of contact JSON objects. An entry, possibly
	 * empty, exists from the moment a fetch is queued.
	 */
	HashMap _googleContactsCache; //[email contacts]
	/**
	 * The map guards against duplicates by identifier, while the list keeps insertion order and is
	 * returned directly by authoriztionItems.
	 */
	HashMap _needAuthoriztionProviderLookup;
	ArrayList _needAuthoriztionProviders;
	ExecutionBoolBlock _showHideProgressBlock;
	
	EMQueuedRequestManager _googleContactsQueue;
	EMQueuedRequestManager _msContactsQueue;
	/**
	 * Id returned by the latest register; only this registration's callbacks are kept.
	 */
	String _currentRegId;
	ListBlock _emailsFoundBlock;

	public EMEmailContactsManager() {
		_googleContactsCache = new HashMap();
		_needAuthoriztionProviderLookup = new HashMap();
		_needAuthoriztionProviders = new ArrayList();
		_googleContactsQueue = new EMQueuedRequestManager();
		_msContactsQueue = new EMQueuedRequestManager();
	}

	/**
	 * Drops the current callbacks and resets both queues; the Google cache and the authorization
	 * list are kept.
	 */
	public static void reset()
	{
		manager().resetAll();

		manager()._googleContactsQueue.reset();
		manager()._msContactsQueue.reset();
	}

	private void resetAll()
	{
		this.unregisterCallbacks(_currentRegId);
	}

	public static void unregister(String regId)
	{
		manager().unregisterCallbacks(regId);
	}

	/**
	 * Clears only when regId matches the current id, so a stale unregister after a newer register
	 * leaves the newer callbacks in place.
	 */
	private void unregisterCallbacks(String regId)
	{
		if (_currentRegId != null && _currentRegId.equals(regId)) {
			
			_msContactsQueue.reset();
			_emailsFoundBlock = null;
			_showHideProgressBlock = null;
			_currentRegId = null;
		}
	}

	/**
	 * Hides progress once the Microsoft queue reports no queued requests left.
	 */
	private void microsoftRequestFinished(String uid)
	{
		if (_msContactsQueue.getActualQueuedCount() == 0 && _showHideProgressBlock != null)
			_showHideProgressBlock.invoke(false);
	}


	public static String register(ExecutionBoolBlock showHideProgressBlock, ListBlock emailsFoundBlock)
	{
		return manager().registerCallbacks(showHideProgressBlock, emailsFoundBlock);
	}

	/**
	 * Each call replaces the previous callbacks and id. Google providers that are already cached
	 * are skipped by setupGoogleProvider.
	 */
	private String registerCallbacks(ExecutionBoolBlock showHideProgressBlock, ListBlock emailsFoundBlock)
	{
		_showHideProgressBlock = showHideProgressBlock;
		_emailsFoundBlock = emailsFoundBlock;
		_currentRegId = NativeStringUtility.generateUID();

		ArrayList providers = EMUserFileManager.getUserFile().getProviders();
		int count = providers.size();
		
		for (int i = 0; i < count; i++) {
			ProviderBase provider = (ProviderBase)providers.get(i);
			if (provider.getProvider() == CloudProviderType.GOOGLE || provider.getProvider() == CloudProviderType.GOOGLE_PROVIDER)
				setupGoogleProvider(provider);
		}

		return _currentRegId;
	}

	private void setupGoogleProvider(ProviderBase provider)
	{
		final String providerId = provider.getIdentifier();
	    if (!NativeDictionaryUtility.containsKey(_googleContactsCache, providerId))
	    {
	        String uid = NativeStringUtility.generateUID();
	        ProviderTokenState googleProvider = (ProviderTokenState)provider;
	        // An empty placeholder is stored before the request so repeated calls find the key and
	        // don't queue again. Searches see no contacts until the response replaces it.
	        _googleContactsCache.put(providerId, new ArrayList()); //prevent other calls from firing
	        GoogleGetEmailAddressesRequest request = new GoogleGetEmailAddressesRequest(googleProvider.getTokenState(), new RequestSuccessBlock() {
				@Override
				public void invoke(RequestBase requestBase, Object jsonObject) {
					EMEmailContactsManager.this.googleRequestFinished(((GoogleGetEmailAddressesRequest)requestBase).getUID());
					EMEmailContactsManager.this.googleEmailsFounds(providerId, (ArrayList)jsonObject);
				}
			}, new RequestErrorBlock() {
				@Override
				public void invoke(RequestBase requestBase, CloudError error) {
					EMEmailContactsManager.this.googleRequestFinished(((GoogleGetEmailAddressesRequest)requestBase).getUID());
					// On failure the placeholder stays, so no re-fetch happens until
					// providerAuthorized removes it.
					if (error.getErrorType() == CloudErrorType.NEEDS_OAUTHORIZE)
						EMEmailContactsManager.this.addNeedsAuthoriztionProvider(((GoogleGetEmailAddressesRequest)requestBase).getGoogleProvider());
				}
				
			});
	        request.setUID(uid);
	        request.setGoogleProvider(provider);
	        _googleContactsQueue.queue(null, request);
	    }
	}

	private void googleEmailsFounds(String providerId, ArrayList googleMails)
	{
		_googleContactsCache.put(providerId, googleMails);
	}

	private void googleRequestFinished(String uid)
	{
	    
	}


	public static ArrayList search(String search)
	{
		return manager().searchEmails(search);
	}

	public static ArrayList authoriztionItems()
	{
		return manager()._needAuthoriztionProviders;
	}

	private void addNeedsAuthoriztionProvider(ProviderBase provider)
	{
		// Only login providers are added, and each identifier is added at most once.
		if (!NativeDictionaryUtility.containsKey(_needAuthoriztionProviderLookup, provider.getIdentifier()))
		{
			if (EMUserFileManager.getUserFile().isLoginProvider(provider))
			{
				_needAuthoriztionProviderLookup.put(provider.getIdentifier(), provider);
				_needAuthoriztionProviders.add(provider);
			}
		}
	}

	public static void providerAuthorized(ProviderBase provider)
	{
		manager().removeProviderFromNeedsAuthorized(provider);
	}

	/**
	 * Removes the provider from both the map and the list by identifier; if it had a contact cache
	 * entry, that entry is dropped and the contacts are fetched again.
	 */
	private void removeProviderFromNeedsAuthorized(ProviderBase provider)
	{
		if (NativeDictionaryUtility.containsKey(_needAuthoriztionProviderLookup, provider.getIdentifier()))
		{
			NativeDictionaryUtility.removeValue(_needAuthoriztionProviderLookup, provider.getIdentifier());
			for (int i = 0; i < _needAuthoriztionProviders.size(); i++)
			{
				if (((ProviderBase)_needAuthoriztionProviders.get(i)).getIdentifier().equals (provider.getIdentifier()))
				{
					_needAuthoriztionProviders.remove(i);
					break;
				}
			}

			if (NativeDictionaryUtility.containsKey(_googleContactsCache, provider.getIdentifier()))
			{
				NativeDictionaryUtility.removeValue(_googleContactsCache, provider.getIdentifier());
				setupGoogleProvider(provider);
			}
		}
	}

	private ArrayList searchEmails(String search)
	{
		
		ArrayList providers = EMUserFileManager.getUserFile().getProviders();
		int count = providers.size();

		//for ms we have to do a network request.  for google we maintain a cache
		if(search.length() > 1) {
			for (int i = 0; i < count; i++) {
				ProviderBase provider = (ProviderBase)providers.get(i);
				if (provider.getProvider() == CloudProviderType.MICROSOFT || provider.getProvider() == CloudProviderType.MICROSOFT_PROVIDER) {
					
					final String uid = NativeStringUtility.generateUID();
			        ProviderTokenState tokenProvider = (ProviderTokenState)provider;
					
			        MicrosoftGetEmailAddressesRequest request = new MicrosoftGetEmailAddressesRequest(tokenProvider.getTokenState(), new RequestSuccessBlock() {
						@Override
						public void invoke(RequestBase requestBase, Object jsonObject) {
							EMEmailContactsManager.this.microsoftRequestFinished(((MicrosoftGetEmailAddressesRequest)requestBase).getUID());
							EMEmailContactsManager.this.emailsFound((ArrayList)jsonObject);
						}
					}, new RequestErrorBlock() {
						@Override
						public void invoke(RequestBase requestBase, CloudError error) {
							// On an authorization failure an empty result list is still delivered;
							// the progress check runs on every error.
							if (error.getErrorType() == CloudErrorType.NEEDS_OAUTHORIZE) {
								MicrosoftGetEmailAddressesRequest request = (MicrosoftGetEmailAddressesRequest)requestBase;
								EMEmailContactsManager.this.addNeedsAuthoriztionProvider(request.getMicrosoftProvider());
							    EMEmailContactsManager.this.emailsFound(new ArrayList());
							}
						    EMEmailContactsManager.this.microsoftRequestFinished(((MicrosoftGetEmailAddressesRequest)requestBase).getUID());
						}
					});
			        request.setUID(uid);
			        request.setSearch(search);
			        request.setMicrosoftProvider(provider);
					
			        if (_showHideProgressBlock != null)
			            _showHideProgressBlock.invoke(true);
					_msContactsQueue.queue(null, request);
				}
			}
		}

		ArrayList matchedEmails = new ArrayList();

		// Cached contacts are matched from one character. The name is lowercased but the search is
		// used as given, e.g. "ann" matches "Anna"; contacts with no name are skipped.
		if (search.length() > 0) {
		    
			ArrayList keys = NativeDictionaryUtility.getKeys(_googleContactsCache);
			count = keys.size();
			for (int i = 0; i < count; i++) {
				String key = (String)keys.get(i);
				
				ArrayList googleContacts = (ArrayList)_googleContactsCache.get(key);
				int googleCount = googleContacts.size();
				for (int j = 0; j < googleCount; j++) {
					CPJSONObject json = (CPJSONObject)googleContacts.get(j);
					String name = json.resolveStringForKey("name");
					if (name != null && NativeStringUtility.contains(name.toLowerCase(), search))
					    matchedEmails.add(json);
				}
			}
		}
		
		// Holds only the Google cache matches.
		return matchedEmails;
	}

	/**
	 * Results are dropped when no listener is registered.
	 */
	private void emailsFound(ArrayList emails)
	{
		if (_emailsFoundBlock != null)
			_emailsFoundBlock.invoke(emails);
	}
}
