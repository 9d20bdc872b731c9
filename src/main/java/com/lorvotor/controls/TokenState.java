package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * The state of token authorization.
 * 
 */
public class TokenState implements OAuthTokenStateCallback
{
	/**
	 * The request factory used to create refresh requests and resolve provider keys.
	 */
	private IRequestFactory _requestFactory;
	
	/**
	 * A key used to access a value stored in the json dictionary.
	 */
	public static String dataSourcesKey = "dataSources";
	
	/**
	 * A key used to access a value stored in the json dictionary.
	 */
	private static String isLoginKey = "isLogin";
	
	/**
	 * Creates a new instance of the TokenState.
	 */
	public TokenState()
	{
		// Data sources start as an empty list, so getJSON can iterate them without a null check.
		_requestFactory = new TokenStateRefreshFactory();
		this.setDataSources(new ArrayList());
	}
	
	/**
	 * A null factory is accepted here; getRequestFactory replaces it with a
	 * TokenStateRefreshFactory on first use.
	 */
	public TokenState(IRequestFactory factory)
	{
		_requestFactory = factory;
		this.setDataSources(new ArrayList());
	}
	
	/**
	 * The request factory, falling back to a TokenStateRefreshFactory when none is set.
	 */
	public IRequestFactory getRequestFactory()
	{
		// Lazily installs the default factory, so this getter never returns null.
		if (_requestFactory == null)
		{
			_requestFactory = new TokenStateRefreshFactory();
		}
		
		return _requestFactory;
	}
	
	// Start token refresh logic
	/**
	 * The incomplete, queued up requests that need to completed once an up-to-date authentication key is found.
	 */
	ArrayList _queuedRequests;
	
	/**
	 * A TokenStateRefresh request that's waiting on a response from the given cloud provider.
	 */
	IRequest _refreshTokenRequest;
	
	/**
	 * Attempt to refresh the authentication token, which can then be used to retry the request.
	 * @param request The request that will be retried once the authentication token has been refreshed.
	 * @param force Passed on to the request factory when creating the refresh request.
	 */
	public void refreshToken(final OAuthRequestBase request, boolean force)
	{
		if (this.getRequestFactory() == null)
		{
			return;
		}
		
		// Only the caller that finds no pending queue starts a refresh. Requests arriving while
		// that refresh is outstanding are only queued and get retried or failed when it completes.
		if (enqueueRequest(request))
		{
			// This instance is passed as both the token state and the callback, so the outcome
			// comes back through foundTokenState or tokenStateError.
			this._refreshTokenRequest = this.getRequestFactory().createRefreshRequest(this, request.getProvider(), this, force);
            this._refreshTokenRequest.execute();
		}
	}
	
	/**
	 * Add a request to an internal array and signal that the array has already been initialized.
	 * @param request The request to add to the internal array.
	 * @returns True if the list is not initialized, which needs to trigger additional logic outside of this method.
	 */
	protected boolean enqueueRequest(final IOAuthRequest request)
	{
		// The holder object carries the result out of the anonymous block, because the block can
		// only capture final locals.
		final EnqueueRequestState closure = new EnqueueRequestState();
		closure.request = request;
		closure.needsExecute = false;
		
		// The null check, list creation and add happen under one lock, so two concurrent callers
		// cannot both see null and start two refreshes.
		NativeThreadUtility.lock(this, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				if (_queuedRequests == null)
				{
					_queuedRequests = new ArrayList();
					// Set only by the caller that creates the list; that caller must start the
					// refresh.
					closure.needsExecute = true;
				}
				
				_queuedRequests.add(closure.request);
			}
		});
		
		return closure.needsExecute;
	}
	
	/**
	 * Process the queued requests, which should be retried or error, then clean up the array.
	 * @returns The itemized list of requests to be processed.
	 */
	private ArrayList processQueuedRequests()
	{
		final ProcessQueuedRequestsState closure = new ProcessQueuedRequestsState();
		closure.copy = null;
		
		NativeThreadUtility.lock(this, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				// The queue is null when no refresh is pending, and the method then returns null.
				if (_queuedRequests != null)
				{
					// The copy is taken under the lock and iterated outside it, so retried
					// requests run without holding the lock.
					closure.copy = new ArrayList();
					int size = _queuedRequests.size();
					
					for (int i = 0; i < size; i++)
					{
						closure.copy.add(_queuedRequests.get(i));
					}
					
					// Resetting the queue to null re-arms enqueueRequest. A request that fails
					// again during the retry then starts a new refresh instead of waiting on the
					// finished one.
					_queuedRequests = null;
				}
			}
		});
		
		return closure.copy;
	}
	
	/**
	 * Called when an up-to-date token state was found.
	 * @param tokenState The token state that was found.
	 */
	@Override
	public void foundTokenState(TokenState tokenState)
	{
		this.refreshSuccess();
	}
	
	/**
	 * Retries all queued requests with this token state.
	 */
	public void refreshSuccess()
	{
		this._refreshTokenRequest = null;
		ArrayList copy = this.processQueuedRequests();
		if (copy != null)
		{
			IOAuthRequest request;
			int size = copy.size();
			for (int i = 0; i < size; i++)
			{
				request = (IOAuthRequest)copy.get(i);
				// Each queued request is given this token state before it is re-executed.
				request.setTokenState(this);
				request.execute();
			}
		}
	}
	
	/**
	 * Error in cloud authorization.
	 * @param error The cloud error that occurs.
	 */
	public void refreshError(CloudError error)
	{
		this._refreshTokenRequest = null;
		// Every queued request receives the same error and none is retried; the queue is cleared
		// either way.
		ArrayList copy = this.processQueuedRequests();
		if (copy != null)
		{
			int size = copy.size();
			for (int i = 0; i < size; i++)
			{
				((IOAuthRequest)copy.get(i)).error(error);
			}
		}
	}
	
	/**
	 * Error in cloud authorization.
	 * @param error The cloud error that occurs.
	 */
	@Override
	public void tokenStateError(CloudError error)
	{
		this.refreshError(error);
	}
	// End token refresh logic
	
	/**
	 * The string that stores the additional identifier.
	 */
	private String _additionalIdentifier;
	
	/**
	 * Value that updates the value of the additional identifier.
	 */
	public String setAdditionalIdentifier(String value)
	{
		_additionalIdentifier = value;
		return value;
	}
	
	/**
	 * Retreives the value stored in the _additionalIdentifier variable
	 */
	public String getAdditionalIdentifier()
	{
		return _additionalIdentifier;
	}
	
	/**
	 * The bool that stores if logged in.
	 */
	private boolean _isLogin;
	
	/**
	 * The bool that is true if a user is currently logged in and tied to this tokenState.
	 */
	public boolean setIsLogin(boolean value)
	{
		_isLogin = value;
		return value;
	}
	
	/**
	 * Returns the value stored in _isLogin
	 */
	public boolean getIsLogin()
	{
		return _isLogin;
	}
	
	/**
	 * The Id that stores the Org id.
	 */
	private String _organizationId;
	
	/**
	 * The Id that stores the Org id.
	 * @param value The Id that stores the Org id.
	 */
	public String setOrganizationId(String value)
	{
		_organizationId = value;
		return value;
	}
	
	/**
	 * Returns the stored value of the Org id.
	 */
	public String getOrganizationId()
	{
		return _organizationId;
	}
	
	
	/**
	 * The token that stores the token object.
	 */
	private TokenObject _token;
	
	/**
	 * Sets the TokenObject of this token state.
	 */
	public TokenObject setToken(TokenObject value)
	{
		_token = value;
		return value;
	}
	
	/**
	 * Returns the current TokenObject(and its coresponding values) from the TokenState class.
	 */
	public TokenObject getToken()
	{
		return this._token;
	}
	
	/**
	 * The information specific to the user.
	 */
	private CloudAccountUserInfo _userInfo;
	
	/**
	 * Sets the userInfo variable that holds some information specific to the user.
	 */
	public CloudAccountUserInfo setUserInfo(CloudAccountUserInfo value)
	{
		_userInfo = value;
		return value;
	}
	
	/**
	 * Gets the information specific to the user.
	 * @return The CloudAccountUserInfo specific to the user.
	 */
	public CloudAccountUserInfo getUserInfo()
	{
		return _userInfo;
	}
	
	/**
	 * The CloudProviderType of this tokenState.
	 */
	private CloudProviderType _provider;
	
	/**
	 * Sets the CloudProvider value that stores what kind of cloud provider it is.
	 */
	public CloudProviderType setProvider(CloudProviderType value)
	{
		_provider = value;
		return value;
	}
	
	/**
	 * Returns the cloud provider type stored in _provider.
	 */
	public CloudProviderType getProvider()
	{
		return _provider;
	}
	
	/**
	 * The data sources for this Token.
	 */
	private ArrayList _dataSources;
	
	/**
	 * Sets the list of a user's data sources.
	 */
	public ArrayList setDataSources(ArrayList value)
	{
		_dataSources = value;
		return value;
	}
	
	/**
	 * Returns the data sources stored in _dataSources.
	 */
	public ArrayList getDataSources()
	{
		return _dataSources;
	}
	
	/**
	 * Gets the OAuth keys for the provider of this authorized session.
	 * @return the OAuth keys
	 */
	public OAuthKeys getProviderKeys()
	{
		return this.getRequestFactory().resolveKeys(this.getProvider());
	}
	
	/**
	 * Retrieves a JSONObject that can be exported or saved into another JSONObject.
	 */
	public CPJSONObject getJSON()
	{
		CPJSONObject dictionary = new CPJSONObject();
		
		if (this.getToken() != null)
		{
			dictionary.setValueForKey("token", this.getToken().getJSONObject());
		}
		
		// The provider is stored as an int, and loadJSON converts it back with convertIntToType.
		dictionary.setValueForKey("provider", CloudProviderTypeUtility.convertTypeToInt(this.getProvider()));
		// A null identifier is written as an empty string, so after a round trip it reads back as
		// "" rather than null.
		dictionary.setValueForKey("id", this.getAdditionalIdentifier() == null ? "" : this.getAdditionalIdentifier());
		
		//Datasources -> each element has getJSONObject
		ArrayList array = new ArrayList();
		// Every element must be a DataSourceAssignment, or the cast throws.
		for(int i = 0; i < this.getDataSources().size(); i++)
		{
			DataSourceAssignment dataSourceAss = (DataSourceAssignment)this.getDataSources().get(i);
			array.add(dataSourceAss.getJSONObject());
		}
		
		dictionary.setValueForKey(TokenState.dataSourcesKey, array);
		
		if (this.getUserInfo() != null)
		{
			dictionary.setValueForKey("userInfo", this.getUserInfo().getJSONObject());
		}
		
		if (this.getOrganizationId() != null)
		{
			dictionary.setValueForKey("organizationId", this.getOrganizationId());
		}
		
		// The flag is written only when true, so a false value is left out of the dictionary.
		if (this.getIsLogin())
		{
			dictionary.setValueForKey(TokenState.isLoginKey, this.getIsLogin());
		}
		
		return dictionary;
	}
	
	/**
	 * Initilizes the tokenState with the loaded from a JSON file.
	 */
	public void loadJSON(CPJSONObject dictionary)
	{
		// The provider is read first because the user info conversion below depends on
		// getProvider.
		if(dictionary.containsKey("provider"))
		{
			this.setProvider(CloudProviderTypeUtility.convertIntToType(dictionary.resolveIntegerForKey("provider")));
		}
		
		// Older format: user and token are stored as JSON strings
		boolean v3Format = false;
		// A nested "userInfo" object, which may be wrapped under "store", takes precedence over
		// the string-encoded "user" field. v3Format records which layout was found so the token is
		// read the same way.
		if (dictionary.containsKey("userInfo"))
		{
			CPJSONObject userInfoDict = dictionary.resolveJSONForKey("userInfo");
			this.setUserInfo(CloudProviderTypeUtility.convertJSONToUserInfoForType(userInfoDict.containsKey("store") ? userInfoDict.resolveJSONForKey("store") : userInfoDict, this.getProvider()));
			v3Format = false;
		}
		else if(dictionary.containsKey("user"))
		{
			this.setUserInfo(CloudProviderTypeUtility.convertJSONToUserInfoForType(CPJSONObject.createFromString(dictionary.resolveStringForKey("user")), this.getProvider()));
			v3Format = true;
		}
		
		if (dictionary.containsKey("token"))
		{
			// The token layout follows the user layout. With neither user key present, the token
			// is read as a nested object.
			if (!v3Format)
			{
				CPJSONObject newDict = dictionary.resolveJSONForKey("token");
				CPJSONObject storeDict = newDict.containsKey("store") ? newDict.resolveJSONForKey("store") : newDict;
				this.setToken(new TokenObject(storeDict));
			}
			else
			{
				CPJSONObject tokenDict = CPJSONObject.createFromString(dictionary.resolveStringForKey("token"));
				// In the string-encoded layout, the token JSON must contain a "store" object.
				this.setToken(new TokenObject(tokenDict.resolveJSONForKey("store")));
			}
		}
		
		// "additionalIdentifier" takes precedence over "id", which is the key getJSON writes.
		if (dictionary.containsKey("additionalIdentifier"))
		{
			this.setAdditionalIdentifier(dictionary.resolveStringForKey("additionalIdentifier"));
		}
		else if (dictionary.containsKey("id"))
		{
			this.setAdditionalIdentifier(dictionary.resolveStringForKey("id"));
		}
		
		if (dictionary.containsKey("organizationId"))
		{
			this.setOrganizationId(dictionary.resolveStringForKey("organizationId"));
		}
		
		if (dictionary.containsKey(TokenState.dataSourcesKey))
		{
			ArrayList list = dictionary.resolveListForKey(TokenState.dataSourcesKey);
			// The list is replaced rather than appended to, so loading into an existing instance
			// does not accumulate entries.
			this.setDataSources(new ArrayList());
			
			for (int i = 0; i < list.size(); i++)
			{
				Object obj = list.get(i);
				CPJSONObject dataSourceDict = CPJSONObject.createFromJSONObject(obj);
				// Entries may be wrapped under "store", matching the userInfo and token handling
				// above.
				if (dataSourceDict.containsKey("store"))
				{
					dataSourceDict = dataSourceDict.resolveJSONForKey("store");
				}
				
				this.getDataSources().add(new DataSourceAssignment(dataSourceDict));
			}
		}
		else
		{
			this.setDataSources(new ArrayList());
		}
		
		// Always overwritten, so a prior true value does not survive loading a dictionary.
		this.setIsLogin(dictionary.resolveBoolForKey(TokenState.isLoginKey));
	}
    
    /**
     * 
     * @param payload JWT payload
     * @return json object from payload string
     */
    public static CPJSONObject convertPayloadToJSON(String payload)
    {
    	// The second dot-separated segment is decoded. Input with no dot yields an empty object.
    	String[] structrue = NativeStringUtility.split(payload, ".");
    	if(structrue.length == 1)
    	{
    		return new CPJSONObject();
    	}
    	
    	String base64 = structrue[1];
    	// Converts the URL-safe base64 alphabet to the standard one before decoding.
    	base64 = NativeStringUtility.replace(base64, "_", "/");
    	base64 = NativeStringUtility.replace(base64, "-", "+");
    	
    	// Pads with "=" to a multiple of 4; a 10-character segment has 10 % 4 = 2, so "=" is added
    	// twice to reach 12.
    	int neededPadding = base64.length() % 4;
    	
    	while (neededPadding > 0)
    	{
    		base64 += "=";
    		neededPadding = base64.length() % 4;
    	}
    	String jsonStr = NativeRequestUtility.utility().base64Decode(base64);
    	return CPJSONObject.createFromString(jsonStr);
    }
    
	/**
	 * Used by native classes to convert a CPJSONObject an equivalent class.
	 */
	public static TokenState loadFromJSON(CPJSONObject JSONObject)
	{
		// The result uses the default TokenStateRefreshFactory.
		TokenState ret = new TokenState();
		ret.loadJSON(JSONObject);
		return ret;
	}
	
	class ProcessQueuedRequestsState
	{
		public ArrayList copy;
	}
	
	class EnqueueRequestState
	{
		public boolean needsExecute;
		public IOAuthRequest request;
	}
}
