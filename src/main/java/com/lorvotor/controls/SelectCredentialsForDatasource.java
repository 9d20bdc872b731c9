/*
 * Model behind choosing, verifying and assigning a stored account for one data source. The
 * constructor wraps the data source in a DataSourceContext, and every method works against that
 * context and the injected account manager. verifyAndSetAccount chains several asynchronous steps:
 * it fetches the provider's metadata to learn whether anonymous authentication is supported,
 * verifies the connection, adjusts the data source's anonymous flag, and then assigns the account
 * unless skipAssignment is set. Results and failures reach the caller's observer through the base
 * class's success and error handlers.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class SelectCredentialsForDatasource extends ModelBase 
{
	public DataSourceContext setContext(DataSourceContext value)
	{
		_context = value;
		return value;
	}
	private DataSourceContext _context;
	public DataSourceContext getContext() { return _context; }

	public AccountMetadata setAccountMetadata(AccountMetadata value)
	{
		_accountMetadata = value;
		return value;
	}
	private AccountMetadata _accountMetadata;
	public AccountMetadata getAccountMetadata() { return _accountMetadata; }
	
	public boolean setSkipAssignment(boolean value)
	{
		_skipAssignment = value;
		return value;
	}
	/**
	 * When true, a verified account is stored on this model but not assigned through the account
	 * manager; the observer is notified of success directly.
	 */
	private boolean _skipAssignment;
	public boolean getSkipAssignment() { return _skipAssignment; }

	private IAccountManager _accountManager;
	
	public SelectCredentialsForDatasource(BaseDataSource dataSource, IAccountManager accountManager)
	{
		// set the context, datasource
		setContext(new DataSourceContext(dataSource));
		_accountManager = accountManager;
	}

	public SelectCredentialsForDatasource(String contextId, BaseDataSource dataSource, IAccountManager accountManager)
	{
		this(dataSource, accountManager);
	}

	public AccountMetadata setVerifiedAccount(AccountMetadata value)
	{
		_verifiedAccount = value;
		return value;
	}
	private AccountMetadata _verifiedAccount;
	public AccountMetadata getVerifiedAccount() { return _verifiedAccount; }

	/**
	 * If fetching the provider metadata fails, anonymous authentication is treated as unsupported
	 * and verification still goes ahead, so a metadata error is never reported to the observer.
	 */
	public void verifyAndSetAccount(AccountMetadata accountMetadata, final ObjectBlock notifyObserver)
	{
		final VerifyAndSetAccountState state = new VerifyAndSetAccountState();
        state.accountMetadata = accountMetadata;
        state.notifyObserver = notifyObserver;
        
        MetadataProviderNativeClientFactory.metadataProviderNativeClient(getContext().getDataSource()).getProviderMetadata(new ObjectBlock() 
        {
			
			public void invoke(Object param) 
			{
				ProviderMetadata metadata = (ProviderMetadata)param; 
				verifyAndSetAccount(state.accountMetadata, metadata.getIsAnonymousAuthenticationSupported(), state.notifyObserver);
			}
		}, new ObjectBlock()
        {
			
			public void invoke(Object param) 
			{
				verifyAndSetAccount(state.accountMetadata, false, state.notifyObserver);
			}
		}); 
	}
	
	private void verifyAndSetAccount(AccountMetadata accountMetadata,
			boolean supportsAnonymousAuth, ObjectBlock notifyObserver) 
	{
		// The state object holds the values the verification callback needs after this method has
		// returned.
		final VerifyAndSetAccountWithAnonymousState state = new VerifyAndSetAccountWithAnonymousState();
        state.accountMetadata = accountMetadata;
        state.supportsAnonymousAuth = supportsAnonymousAuth;
        state.notifyObserver = notifyObserver;
        
        // ensure we can actually log in here. 
        _accountManager.verifyConnection(getContext().getDataSource(), dashboardId, state.accountMetadata, new ExecutionBlock() 
        {
			
			public void invoke() 
			{
				// The account is stored only after verification succeeds; a failed verification
				// leaves the previous selection in place.
				setAccountMetadata(state.accountMetadata);
				// The anonymous flag is touched only when the provider supports it. For example,
				// choosing the empty account sets it to true, and choosing a real account
				// afterwards sets it back to false because the key now exists.
				if (state.supportsAnonymousAuth)
				{
					if (getAccountMetadata() instanceof EmptyAccountMetadata)
					{
						// in case the selected account is 'empty', treat it like 'anonymous auth' if provider supports it
						getContext().getDataSource().getProperties().setObjectValue(EngineConstants.useAnonymousAuthentication, true);
					}
					else
					{
						// in case something was previously in the datasource, reset it
						if (getContext().getDataSource().getProperties().containsKey(EngineConstants.useAnonymousAuthentication))
						{
							getContext().getDataSource().getProperties().setObjectValue(EngineConstants.useAnonymousAuthentication, false);
						}
					}
				}
				
				// With assignment skipped, the success handler runs right away and no
				// account-manager call is made.
				if (!getSkipAssignment())
				{
					_accountManager.setAssignment(state.accountMetadata.getId(), 
												  getContext().getDataSource(), 
            						   	  		  createSuccessHandler(state.notifyObserver), 
            						   	  		  createErrorHandler(state.notifyObserver));
				}
				else
				{
					createSuccessHandler(state.notifyObserver).invoke();
				}
			}
		}, createDataLayerErrorHandler(state.notifyObserver));
	}

	/**
	 * Pass-through that verifies the connection without storing the account or changing the data
	 * source's properties.
	 */
	public void verifyConnection(AccountMetadata accountMetadata, ExecutionBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		_accountManager.verifyConnection(getContext().getDataSource(), dashboardId, accountMetadata, successHandler, errorHandler);
	}

	public void verifyDataSource(AccountMetadata accountMetadata, ExecutionBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		_accountManager.verifyDataSource(getContext().getDataSource(), dashboardId, accountMetadata, successHandler, errorHandler);
	}

	public void setAccount(AccountMetadata accountMetadata, ObjectBlock notifyObserver)
	{
		// The metadata is stored before the assignment starts, so it stays set even if the
		// assignment fails.
		setAccountMetadata(accountMetadata);
		_accountManager.setAssignment(accountMetadata.getId(), 
									  getContext().getDataSource(), 
            						  createSuccessHandler(notifyObserver), 
            						  createErrorHandler(notifyObserver));
	}

	public void getAccountsMetadata(final ObjectBlock notifyObserver)
	{
        final GetAccountsMetadataState state = new GetAccountsMetadataState();
        state.notifyObserver = notifyObserver;
        state.emptyAccount = new EmptyAccountMetadata();
        
        _accountManager.getAccounts(new ObjectBlock()
        {
			
			
			public void invoke(Object param) 
			{
				// Unchecked cast: the account manager must return an ArrayList of AccountMetadata.
				ArrayList<AccountMetadata> accountsMetadata = (ArrayList<AccountMetadata>)param; 
				// The manager's list is modified in place, with the empty account always first.
				// For example, three stored accounts reach the observer as four entries, with the
				// empty one at index 0.
				accountsMetadata.add(0, state.emptyAccount);
				reportSuccess(state.notifyObserver, accountsMetadata);
			}
		}, createErrorHandler(state.notifyObserver));
	}

	public void deleteAccount(AccountMetadata accountMetadata, ObjectBlock notifyObserver)
	{
		_accountManager.deleteAccount(accountMetadata, createSuccessHandler(notifyObserver), createErrorHandler(notifyObserver));
	}
	
    /**
     * Holds the values captured by the getAccounts callback, including the single empty account
     * that is prepended.
     */
    class GetAccountsMetadataState
    {
        public ObjectBlock notifyObserver;
        public EmptyAccountMetadata emptyAccount;
    }

    class VerifyAndSetAccountWithAnonymousState
    {
        public AccountMetadata accountMetadata;
        public ObjectBlock notifyObserver;
        public boolean supportsAnonymousAuth;
    }

    /**
     * Holds what the provider-metadata callbacks need to call the private verifyAndSetAccount
     * overload.
     */
    class VerifyAndSetAccountState
    {
        public AccountMetadata accountMetadata;
        public ObjectBlock notifyObserver;
    }

	
}
