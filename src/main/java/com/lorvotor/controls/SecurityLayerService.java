/*
 * Resolves the credentials a data source should connect with and hands them back to the caller
 * through callbacks. getAuthenticationInfo stores its arguments in a shared state object, wraps
 * the caller's success and error handlers so that each result is dispatched again through the
 * context's task executor, and then starts the lookup through
 * NativeRPUIUtility.executeOnMainThread. The lookup uses a token state held by the data source's
 * cloud provider if there is one. Otherwise it asks the account manager which account is assigned
 * to the data source and resolves that account's stored credentials.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationEmptyCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticationInfoSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.ISecurityLayerService;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

public class SecurityLayerService implements ISecurityLayerService
{
	/**
	 * Shared by the anonymous blocks of one getAuthenticationInfo call: the caller's arguments,
	 * the two wrapped handlers, and the last error or result, which is stored before being
	 * re-dispatched.
	 */
	class GetAuthenticationInfoState
    {
        public IDataLayerContext context;
        public IDataLayerUserContext userContext;
        public BaseDataSource dataSource;
        public DataLayerAuthenticationInfoSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
        public DataLayerAuthenticationInfoSuccessBlock handlerReturningOnBgThread;
        public DataLayerErrorBlock errorHandlerReturningOnBgThread;
        public ReportPlusError e;
        public AuthenticationInfo ai;
    }
	
	class GetAuthenticationInfoOnMainThreadState
    {
        public DataLayerAuthenticationInfoSuccessBlock handler;
        public DataLayerErrorBlock errorHandler;
    }

	private IAccountManager setAccountManager(IAccountManager value) 
	{
		_accountManager = value; 
		return value;
	}
	private IAccountManager _accountManager;
	private IAccountManager getAccountManager() {return _accountManager; }

	public SecurityLayerService()
    {
        setAccountManager(ServiceProvider.getAccountManagerPlatformDefault());
    }

	public void getAuthenticationInfo(final IDataLayerContext context, final IDataLayerUserContext userContext, final BaseDataSource dataSource, DataLayerAuthenticationInfoSuccessBlock handler, DataLayerErrorBlock errorHandler) 
	{
		final GetAuthenticationInfoState state = new GetAuthenticationInfoState();
        state.context = context;
        state.userContext = userContext;
        state.dataSource = dataSource;
        state.handler = handler;
        state.errorHandler = errorHandler;
        // The error wrapper records the error, then runs the caller's errorHandler as a task on
        // the context's executor instead of calling it directly; it gives the executor no error
        // block of its own.
        state.errorHandlerReturningOnBgThread = new DataLayerErrorBlock() 
        {
			
			public void invoke(ReportPlusError e) 
			{
				state.e = e;

                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
                {

					
					public void invoke() 
					{
						state.errorHandler.invoke(state.e);
					}
                        
                }, null);
			}
		};
        
        // The success wrapper does the same for results, but passes the error wrapper to the
        // executor so that a failure in that dispatch still reaches the caller's errorHandler.
        state.handlerReturningOnBgThread = new DataLayerAuthenticationInfoSuccessBlock()
        {
			
			public void invoke(AuthenticationInfo ai) 
			{
				state.ai = ai;

                state.context.getTaskExecutor().executeAsync(new DataLayerAsyncBlock()
				{
					
					public void invoke() 
					{
						state.handler.invoke(state.ai);
					}
				}, state.errorHandlerReturningOnBgThread);
			}
		};

        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock()
        {
			public void invoke() 
            {
                // Only the wrapped handlers go to the lookup, so every outcome reaches the caller
                // through the task executor.
                getAuthenticationInfoOnMainThread(state.context, state.userContext, state.dataSource, state.handlerReturningOnBgThread, state.errorHandlerReturningOnBgThread);	
			}
		});
	}

	private void getAuthenticationInfoOnMainThread(IDataLayerContext context, IDataLayerUserContext userContext, final BaseDataSource source, DataLayerAuthenticationInfoSuccessBlock handler, DataLayerErrorBlock errorHandler)
    {
        final GetAuthenticationInfoOnMainThreadState state = new GetAuthenticationInfoOnMainThreadState();
        state.handler = handler;
        state.errorHandler = errorHandler;

        AuthenticationInfo token = getAuthenticationToken(source);
        // A provider token wins outright: the account manager is not consulted and no stored
        // account is read.
        if (token != null)
        {
            state.handler.invoke(token);
            return;
        }

        getAccountManager().getAssignment(source, new ObjectBlock()
        {
			public void invoke(Object param) 
            {
				String accountId = (String)param;
                AuthenticationInfo ai = null;
                // A null account id means nothing is assigned; the handler then gets null rather
                // than an error.
                if (accountId != null)
                    ai = resolveAuthenticationInfo(accountId);

                state.handler.invoke(ai);
			}
		}, new ObjectBlock()
        {
			public void invoke(Object param) 
            {
				// The error parameter is cast to ReportPlusError, so any other type throws
				// ClassCastException here.
				state.errorHandler.invoke((ReportPlusError)param);
			}
		});
    }
	
	private AuthenticationInfo resolveAuthenticationInfo(String accountId)
    {
        // The placeholder empty account has no stored entry; it maps to empty credentials instead
        // of an AccountStorage lookup.
        if (accountId.equals(EmptyAccountMetadata.accountId))
            return new AuthenticationEmptyCredentials();

        return new AccountStorage().get(accountId);
    }

    private AuthenticationInfo getAuthenticationToken(BaseDataSource source)
    {
        ProviderBase provider = RPDatasourceHelper.getProviderFromEMUserFile(source);
        // Three conditions must all hold: a provider exists, its cloud type is not NOT_SET, and it
        // carries token state. In every other case this returns null and the caller falls back to
        // account assignment.
        if (provider != null && provider.getProvider() != CloudProviderType.NOT_SET)
        {
            if (provider instanceof ProviderTokenState)
            {
                AuthenticationToken token = new AuthenticationToken();
                token.setTokenState(((ProviderTokenState)provider).getTokenState());
                return token;
            }
        }
        return null;
    }
	

	public String getUserId(IDataLayerContext context, IDataLayerUserContext userContext) {
		return null;
	}

}
