/*
 * Stores accounts, links data sources to accounts and verifies connections with the credentials
 * those links resolve to. Each public method takes success and error blocks, and most results go
 * back through the notify helpers, which pass them to NativeRPUIUtility.executeOnMainThread.
 * Account data lives in AccountStorage, OAuth links in OAuthAccountStorage and other links in a
 * separate assignment storage keyed by the data source's unique identifier; reads check the OAuth
 * storage first. Verification finds the provider, builds credentials from an account id or from
 * metadata, then runs the provider check on the data-layer task executor.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationAws;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationEmptyCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.AuthenticationTwoLeggedOAuth;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IProviderBase;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyDataSourceRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public class AccountManagerLocal implements IAccountManager {

    /**
     * Shared by every instance, so log lines from each instance appear under the single
     * "AccountManager" logger name.
     */
    private static ILogger log = LoggerFactory.getInstance().getLogger("AccountManager");

    /**
     * Used only by the server-engine branch of the assignment-based verifyConnection, which hands
     * its request here to be run and kept track of.
     */
    private SimpleRequestManager _reqManager;

    public AccountManagerLocal() {
        this._reqManager = new SimpleRequestManager();

        this._accountStorage = new AccountStorage();
        this._accountAssignmentStorage = new JsonFileAccountAssignmentStorage();
        this._oauthStorage = new OAuthAccountStorage();
    }

    /**
     * The three storages below are assigned in the constructor even though they are declared after
     * it; Java starts them as null before the constructor body runs.
     */
    private AccountStorage _accountStorage;
    private IAccountAssignmentStorage _accountAssignmentStorage;
    private OAuthAccountStorage _oauthStorage;

    @Override
    public void addAccount(AccountMetadata metadata, ExecutionBlock completion, ObjectBlock error) {
        // Passes straight through to AccountStorage, so completion and error are called however
        // that storage calls them, with no dispatch through executeOnMainThread.
        _accountStorage.add(metadata, completion, error);
    }

    /**
     * The State classes collect values that the anonymous callbacks read later. Some values are
     * only assigned after a callback has been created, such as dsId, creds and verifyBlock, and a
     * field on a final holder makes them readable inside the callback.
     */
    class GetAccountState {
        ObjectBlock success;
        ObjectBlock error;
    }

    @Override
    public void getAccount(BaseDataSource datasource, final ObjectBlock success, final ObjectBlock error) {
        final GetAccountState state = new GetAccountState();
        state.success = success;
        state.error = error;

        // Anonymous data sources skip the assignment lookup. They get EmptyAccountMetadata, which
        // is passed directly to success rather than through notifyObserver.
        if(RVCredentialsHelper.hasAnonymousAuthentication(datasource)) {
            state.success.invoke(new EmptyAccountMetadata());
            return;
        }

        getAssignment(datasource, new ObjectBlock() {
            @Override
            public void invoke(Object assignmentId) {
                // A lookup can succeed and still return a null id when the data source has no
                // link. That case is reported as an error here, while the assignment-based
                // verifyConnection passes null credentials on to the provider instead.
                if(assignmentId == null) {
                    notifyObserver(state.error, "Missing assignment");
                    return;
                }

                // The reserved empty-account id never has a stored entry, so it turns into
                // EmptyAccountMetadata here rather than going through a storage lookup.
                if(assignmentId.equals(EmptyAccountMetadata.accountId)) {
                    notifyObserver(state.success, new EmptyAccountMetadata());
                    return;
                }

                AuthenticationInfo creds = resolveCredentials((String)assignmentId);

                // resolveCredentials returns null when AccountStorage has nothing for the id. For
                // example, a link to an account that has since been removed comes out as "Missing
                // credential: <id>".
                if(creds != null) {
                    notifyObserver(state.success, _accountStorage.createAccountMetadata(creds));
                    return;
                }

                notifyObserver(state.error, "Missing credential: " + (String)assignmentId);
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object err) {
                // The storage error detail is dropped; callers only ever see the fixed text
                // "Missing assignment".
                notifyObserver(state.error, "Missing assignment");
            }
        });
    }

    @Override
    public void getAccounts(ObjectBlock success, ObjectBlock error) {
        // Reads storage synchronously and calls success at once; the error block is never used.
        success.invoke(getAccountsImpl());
    }

    class SetAssignmentState {
        String dsId;
        ObjectBlock error;
    }

    @Override
    public void setAssignment(final String accountId, BaseDataSource datasource, final ExecutionBlock success, final ObjectBlock error) {
        final SetAssignmentState state = new SetAssignmentState();
        state.error = error;

        // OAuth account ids are linked through OAuthAccountStorage. Every other id is written to
        // the assignment storage under the data source's unique identifier.
        if(AccountStorage.isOauthAccount(accountId)) {
            _oauthStorage.associate(accountId, datasource, success, new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError err) {
                    state.error.invoke(err);
                }
            });
        }
        else {
            state.dsId = DashboardModelUtils.getUniqueDataSourceIdentifier(datasource);

            // The storage reports the result both by its return value and by the error block.
            // success is notified only when the call returns true; in any other case the caller
            // hears only what the storage sends to the error block.
            if (_accountAssignmentStorage.setAssignment(accountId, state.dsId, new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError err) {
                    log.error("SetAssignment failed for datasource '{}'. Error follows: {}", state.dsId, err);
                    notifyObserver(state.error, err);
                }
            })) {

                notifyObserver(success);
            }
        }
    }

    class GetAssignmentState {
        ObjectBlock success;
        ObjectBlock error;
    }

    @Override
    public void getAssignment(BaseDataSource datasource, final ObjectBlock success, final ObjectBlock error) {
        final GetAssignmentState state = new GetAssignmentState();
        state.success = success;
        state.error = error;

        // An OAuth link takes priority. If a data source has both an OAuth provider and a stored
        // assignment, the OAuth account id is the one returned.
        ProviderGenericOAuth oauth = _oauthStorage.getOAuthProviderForDataSource(datasource);

        if(oauth != null) {
            state.success.invoke(oauth.getAccountId());
        } else {
            // The id given to success may be null when nothing is linked, so callers must handle a
            // null id.
            _accountAssignmentStorage.getAssignmentId(DashboardModelUtils.getUniqueDataSourceIdentifier(datasource), new StringBlock() {
                @Override
                public void invoke(String id) {
                    state.success.invoke(id);
                }
            }, new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError err) {
                    state.error.invoke(err);
                }
            });
        }
    }

    class DeleteAssignmentState {
        ObjectBlock error;
        String dsId;
    }

    @Override
    public void deleteAssignment(BaseDataSource datasource, ExecutionBlock success, ObjectBlock error) {
        final DeleteAssignmentState state = new DeleteAssignmentState();
        state.error = error;

        ProviderGenericOAuth oauth = _oauthStorage.getOAuthProviderForDataSource(datasource);

        // This must check the same source as getAssignment, so that the link getAssignment would
        // report is the one that gets deleted.
        if(oauth != null) {
            _oauthStorage.deleteAssociation(datasource, success, state.error);
        } else {
            state.dsId = DashboardModelUtils.getUniqueDataSourceIdentifier(datasource);

            if(_accountAssignmentStorage.deleteAssignmentForDataSource(state.dsId, new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError err) {
                    log.error("DeleteAssignment failed for datasource '{}'. Error follows: {}", state.dsId, err);
                    state.error.invoke(err);
                }
            })) {
                // success is called directly here, not through notifyObserver, unlike in
                // setAssignment.
                success.invoke();
            }
        }
    }

    class DeleteAccountState {
        AccountMetadata account;
        ExecutionBlock success;
        ObjectBlock error;
    }

    @Override
    public void deleteAccount(AccountMetadata account, ExecutionBlock success, ObjectBlock error) {
        final DeleteAccountState state = new DeleteAccountState();
        state.account = account;
        state.success = success;
        state.error = error;

        // The account is removed first and only then are its assignments cleared by security id.
        // If removal fails, the assignments are left alone and the error observer gets a null
        // argument, so that observer must accept null.
        _accountStorage.remove(state.account.getId(), new ExecutionBlock() {
            @Override
            public void invoke() {
                if(_accountAssignmentStorage.deleteAssignmentForSecurityId(state.account.getId(), new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError err) {
                        log.error("DeleteAssignment failed for sid '{}'. Error follows: {}", state.account.getId(), err);
                        notifyObserver(state.error, err);
                    }
                })) {
                    notifyObserver(state.success);
                }
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                notifyObserver(state.error, (ReportPlusError)null);
            }
        });
    }

    class DeleteAllAccountsState {
        ExecutionBlock success;
        ObjectBlock error;
    }

    @Override
    public void deleteAllAccounts(ExecutionBlock success, ObjectBlock error) {
        final DeleteAllAccountsState state = new DeleteAllAccountsState();
        state.success = success;
        state.error = error;

        // Removes every stored account one at a time, then clears the links to the reserved
        // empty-account id, which deleteAccount never touches because that id has no stored
        // account.
        deleteAccountsImpl(getAccountsImpl(), new ExecutionBlock() {
            @Override
            public void invoke() {
                if(_accountAssignmentStorage.deleteAssignmentForSecurityId(EmptyAccountMetadata.accountId, new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError err) {
                        state.error.invoke(err);
                    }
                })) {
                    state.success.invoke();
                }
            }
        }, state.error);
    }

    /**
     * A metadata object with an id is looked up in storage, or mapped to empty credentials for the
     * reserved id. One without an id is turned into credentials from its own fields, so
     * connections can be tested without saving the account.
     */
    public AuthenticationInfo getAuthenticationInfo(final AccountMetadata creds) {
        if(creds.getId() != null) {
            //Check the credentials associated with the creds
            return resolveCredentials(creds.getId());
        }
        else {
            return createAuthInfoFromMetadata(creds);
        }
    }

    class VerifyConnectionState {
        public BaseDataSource datasource;
        public AuthenticationInfo creds;
        public ExecutionBlock success;
        public DataLayerErrorBlock error;
        public IDataLayerContext ctx;
        public IProviderBase provider;
    }

    @Override
    public void verifyConnection(BaseDataSource datasource, String providerKey, AccountMetadata creds, ExecutionBlock success, DataLayerErrorBlock error) {

        // All versions of verification look up the provider first. An unknown type is reported by
        // calling error directly, before any work is handed to the executor.
        final VerifyConnectionState state = new VerifyConnectionState();
        state.datasource = datasource;
        state.success = success;
        state.error = error;
        state.ctx = DataLayerContextManager.context();
        state.provider = getProvider(state.datasource.getProvider());
        if(state.provider == null) {
            state.error.invoke(new ReportPlusError("Provider type not registered: " + state.datasource.getProvider()));
            return;
        }

        // Credentials are resolved on the calling thread before the async block is queued, so a
        // failed storage lookup passes null credentials to the provider rather than producing an
        // error.
        state.creds = getAuthenticationInfo(creds);

        final TaskHandle task = new TaskHandle();

        // Two error paths are possible: the provider rejecting the connection, or the executor
        // failing to run the block. Both reach the caller through notifyError.
        DataLayerContextManager.context().getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                state.provider.verifyConnection(state.ctx, new ProviderVerifyConnectionRequest(state.datasource, state.creds), new DataLayerSuccessBlock() {
                    @Override
                    public void invoke() {
                        notifyObserver(state.success);
                    }
                }, new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError err) {
                        notifyError(state.error, err);
                    }
                });
            }
        }, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError err) {
                notifyError(state.error, err);
            }
        });
    }

    class VerifyConnectionWithAssignmentState {
        public BaseDataSource datasource;
        public AuthenticationInfo creds;
        public ExecutionBlock success;
        public DataLayerErrorBlock error;
        public IDataLayerContext ctx;
        public IProviderBase provider;
        public ObjectBlock verifyBlock;
    }

    @Override
    public void verifyConnection(BaseDataSource datasource, final ExecutionBlock success, final DataLayerErrorBlock error) {

        final VerifyConnectionWithAssignmentState state = new VerifyConnectionWithAssignmentState();
        state.datasource = datasource;
        state.success = success;
        state.error = error;

        // Data sources served by the server engine are checked by a remote request and never reach
        // the local provider or the assignment lookup.
        if(RPDatasourceHelper.dataSourceShouldUseServerEngine(state.datasource)) {
            Request req = RevealServerApiClient.verifyConnection(state.datasource, new ExecutionBlock() {
                @Override
                public void invoke() {
                    notifyObserver(state.success);
                }
            }, new DataLayerErrorBlock() {
                @Override
                public void invoke(ReportPlusError err) {
                    notifyError(state.error, err);
                }
            });

            _reqManager.executeAndManage(req);
            return;
        }
        state.ctx = DataLayerContextManager.context();
        state.provider = getProvider(state.datasource.getProvider());
        if(state.provider == null) {
            state.error.invoke(new ReportPlusError("Provider type not registered: " + state.datasource.getProvider()));
            return;
        }

        // A single verify step is shared by the anonymous path and the assignment path. It turns
        // an assignment id into credentials, giving null for a null id, and then runs the provider
        // check on the executor.
        state.verifyBlock = new ObjectBlock() {
            @Override
            public void invoke(Object assignmentId) {

                state.creds = (assignmentId == null) ? null : resolveCredentials((String)assignmentId);

                final TaskHandle task = new TaskHandle();

                DataLayerContextManager.context().getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
                    @Override
                    public void invoke() {
                        state.provider.verifyConnection(state.ctx, new ProviderVerifyConnectionRequest(state.datasource, state.creds), new DataLayerSuccessBlock() {
                            @Override
                            public void invoke() {
                                notifyObserver(state.success);
                            }
                        }, new DataLayerErrorBlock() {
                            @Override
                            public void invoke(ReportPlusError err) {
                                // Only the message of the provider's error is kept; notifyError
                                // wraps it in a new ReportPlusError, so any other detail in the
                                // original error is lost.
                                notifyError(state.error, err.getErrorMessage());
                            }
                        });
                    }
                }, new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError err) {
                        notifyError(state.error, err.getErrorMessage());
                    }
                });
            }
        };

        // Anonymous data sources go straight to the verify step with the reserved empty-account
        // id. That id resolves to AuthenticationEmptyCredentials without any storage lookup.
        if(RVCredentialsHelper.hasAnonymousAuthentication(state.datasource)){
            state.verifyBlock.invoke(EmptyAccountMetadata.accountId);
        } else {
            this.getAssignment(state.datasource, new ObjectBlock() {
                @Override
                public void invoke(Object assignmentId) {
                    state.verifyBlock.invoke(assignmentId);
                }
            }, new ObjectBlock() {
                @Override
                public void invoke(Object assignmentId) {
                    // The failure object passed in is ignored, and the caller only gets the fixed
                    // "Missing assignment" message.
                    notifyError(state.error, "Missing assignment");
                }
            });
        }
    }

    class VerifyDataSourceState {
        public BaseDataSource datasource;
        public AuthenticationInfo creds;
        public ExecutionBlock success;
        public DataLayerErrorBlock error;
        public IDataLayerContext ctx;
        public IProviderBase provider;
    }

    @Override
    public void verifyDataSource(BaseDataSource datasource, String connectionKey, AccountMetadata creds, ExecutionBlock success, DataLayerErrorBlock error) {
        final VerifyDataSourceState state = new VerifyDataSourceState();
        state.datasource = datasource;
        state.success = success;
        state.error = error;
        state.ctx = DataLayerContextManager.context();
        // Follows the same steps as verifyConnection with explicit credentials, but sends a
        // ProviderVerifyDataSourceRequest to the provider's verifyDataSource.
        state.provider = getProvider(state.datasource.getProvider());
        if(state.provider == null) {
            state.error.invoke(new ReportPlusError("Provider type not registered: " + state.datasource.getProvider()));
            return;
        }

        state.creds = getAuthenticationInfo(creds);


        final TaskHandle task = new TaskHandle();

        DataLayerContextManager.context().getTaskExecutor().executeAsync(new DataLayerAsyncBlock() {
            @Override
            public void invoke() {
                state.provider.verifyDataSource(state.ctx, new ProviderVerifyDataSourceRequest(state.datasource, state.creds), new DataLayerSuccessBlock() {
                    @Override
                    public void invoke() {
                        notifyObserver(state.success);
                    }
                }, new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError err) {
                        notifyError(state.error, err);
                    }
                });
            }
        }, new DataLayerErrorBlock() {
            @Override
            public void invoke(ReportPlusError err) {
                notifyError(state.error, err);
            }
        });
    }

    /**
     * Data providers are searched before resource providers, so a type registered as both resolves
     * to the data provider. The method returns null when neither knows the type.
     */
    private static IProviderBase getProvider(final String type) {
        IDataLayerContext ctx = DataLayerContextManager.context();

        IProviderBase provider = ctx.getDataProvider(type);

        if(provider == null) {
            provider = ctx.getResourceProvider(type);
        }

        return provider;
    }

    private AuthenticationInfo resolveCredentials(String secId) {
        // The reserved empty-account id is answered without touching storage. A null secId would
        // throw here, so the verify path checks for null before calling.
        if(secId.equals(EmptyAccountMetadata.accountId)) {
            return new AuthenticationEmptyCredentials();
        }

        // May return null when no account has this id; getAccount turns that into a "Missing
        // credential" error.
        return _accountStorage.get(secId);
    }

    private AuthenticationInfo createAuthInfoFromMetadata(AccountMetadata metadata) {
        // Subtypes are checked in a fixed order. For OAuth, the token is built from the metadata's
        // provider description and then given a TokenState holding the stored token.
        if(metadata instanceof OAuthAccountMetadata) {
            OAuthAccountMetadata oauth = (OAuthAccountMetadata)metadata;
            AuthenticationToken token = AuthenticationToken.fromOAuthProvider(oauth.toProviderGenericOAuth());
            TokenState state = new TokenState();
            state.setToken(oauth.getToken());
            token.setTokenState(state);

            return token;
        }
        else if(metadata instanceof AwsAccountMetadata) {
            AwsAccountMetadata aws = (AwsAccountMetadata)metadata;
            return new AuthenticationAws(aws.getAccessKey(), aws.getSecretKey(), aws.getSessionToken());
        }
        else if(metadata instanceof TwoLeggedOAuthAccountMetadata) {
            TwoLeggedOAuthAccountMetadata oauth = (TwoLeggedOAuthAccountMetadata)metadata;
            return new AuthenticationTwoLeggedOAuth(oauth.getClientId(), oauth.getClientSecret());

        }
        else {
            // Any metadata that is not one of the three types above is cast to
            // GenericAccountMetadata. A different subtype therefore fails here with a
            // ClassCastException.
            GenericAccountMetadata generic = (GenericAccountMetadata)metadata;
            return new AuthenticationCredentials(generic.getUsername(), generic.getPassword(), generic.getDomain());
        }
    }

    class NotifyExecutionState {
        public ExecutionBlock block;
    }

    /**
     * The notify helpers hand a callback to executeOnMainThread instead of calling it directly, so
     * the caller's block runs whenever that utility schedules it.
     */
    private void notifyObserver(final ExecutionBlock block) {
        final NotifyExecutionState state = new NotifyExecutionState();
        state.block = block;

        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
            @Override
            public void invoke() {
                state.block.invoke();
            }
        });
    }

    class NotifyErrorState {
        public DataLayerErrorBlock errorBlock;
        public ReportPlusError error;
    }

    /**
     * Lets callers that only have a message report it through the same dispatch path as a full
     * ReportPlusError.
     */
    private void notifyError(DataLayerErrorBlock block, String error) {
        notifyError(block, new ReportPlusError(error));
    }

    private void notifyError(DataLayerErrorBlock errorBlock, final ReportPlusError error ) {
        final NotifyErrorState state = new NotifyErrorState();
        state.errorBlock = errorBlock;
        state.error = error;

        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
            @Override
            public void invoke() {
                state.errorBlock.invoke(state.error);
            }
        });
    }

    class NotifyObjectState {
        public ObjectBlock block;
        public Object result;
    }

    /**
     * Also used to send errors to ObjectBlock error observers, passing the error or message as the
     * result object.
     */
    private void notifyObserver(final ObjectBlock block,final Object result) {
        final NotifyObjectState state = new NotifyObjectState();
        state.block = block;
        state.result = result;

        NativeRPUIUtility.executeOnMainThread(new DataLayerBlock() {
            @Override
            public void invoke() {
                state.block.invoke(state.result);
            }
        });
    }

    class DeleteAccountsState {
        public ArrayList accounts;
        public ExecutionBlock success;
        public ObjectBlock error;
    }

    private void deleteAccountsImpl(ArrayList accounts,ExecutionBlock success, ObjectBlock error) {
        final DeleteAccountsState state = new DeleteAccountsState();
        state.accounts = accounts;
        state.success = success;
        state.error = error;

        // An empty list finishes at once. success may be null here and is then simply skipped.
        if (state.accounts.size() == 0) {
            if (state.success != null) {
                state.success.invoke();
            }
        }
        else {
            // Deletes the last account, then recurses on the remaining ones
            int index = state.accounts.size() - 1;

            // Takes the last entry off the list it was given, deletes that account, and recurses
            // on what is left. For example, [A, B, C] deletes C, then B, then A, then calls
            // success. The first failure goes to error and stops the recursion, leaving the
            // earlier entries in place.
            final AccountMetadata p = (AccountMetadata)state.accounts.get(index);
            state.accounts.remove(index);
            deleteAccount(p, new ExecutionBlock() {
                @Override
                public void invoke() {
                    deleteAccountsImpl(state.accounts, state.success, state.error);
                }
            }, state.error);
        }
    }

    private ArrayList getAccountsImpl() {
        // Returns whatever list AccountStorage.getAll gives. deleteAccountsImpl removes entries
        // from that list as it works through it.
        return _accountStorage.getAll();
    }

}
