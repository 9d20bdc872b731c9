package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountManagerRemote implements IAccountManager
{

    /**
     * OAuth accounts are kept in the app's local storage only when the SDK is not embedded.
     * Embedded OAuth accounts, and every other account type, go through the credentials service
     * instead.
     */
    private static boolean isOAuthAccountInApp(AccountMetadata account)
    {
        return account instanceof OAuthAccountMetadata && !SdkUtility.isEmbedded();
    }

    private OAuthAccountStorage _oauthStorage = new OAuthAccountStorage();
    SimpleRequestManager _reqManager = new SimpleRequestManager();

    /**
     Allows to add an existing account to the credentials store. There are multiple options based on the type of the account
     to add. If the account is OAuth type and the SDK is not running embedded, it will be added to the local storage
     in the application.
     @param accountToAdd The account metadata to store
     @param success Success block to be executed once the account is stored
     @param error Error block to be executed in case of failure
     */
    public void addAccount(final AccountMetadata accountToAdd, final ExecutionBlock success, final ObjectBlock error)
    {
        // Holds the caller's account and callbacks for the anonymous callbacks below. The account
        // object is the same instance the caller passed, so the id changes made here are visible
        // to the caller.
        class AddAccountState
        {
            public AccountMetadata account;
            public ExecutionBlock success;
            public ObjectBlock error;
        }

        final AddAccountState state = new AddAccountState();
        state.account = accountToAdd;
        state.success = success;
        state.error = error;

        // The OAuth prefix is applied before the storage branch, so the locally stored provider
        // and any later prefix check in setAssignment see the prefixed id.
        if (state.account instanceof OAuthAccountMetadata)
            state.account.setId(OAuthAccountMetadata.applyOAuthPrefix(((OAuthAccountMetadata)state.account).getName()));
        if (isOAuthAccountInApp(state.account))
        {
            ProviderGenericOAuth provider = ((OAuthAccountMetadata)state.account).toProviderGenericOAuth();
            _oauthStorage.saveOAuthProvider(provider, state.success, new ExecutionBlock()
            {
                public void invoke() {
                    state.error.invoke(new ReportPlusError("Unable to save oauth account"));
                }
            });
        }

        else
        {
            // The type prefix lets transformGenericAccount recognise the type when the account
            // comes back from the service as a generic account. For example, an AWS account named
            // Sales gets the id rPlusAwsAccountPrefix followed by Sales.
            if (state.account instanceof AwsAccountMetadata)
                state.account.setId(AwsAccountMetadata.rPlusAwsAccountPrefix + state.account.getName());
            else if (state.account instanceof TwoLeggedOAuthAccountMetadata)
                state.account.setId(TwoLeggedOAuthAccountMetadata.twoLeggedAccountPrefix + state.account.getName());

            if (!(state.account instanceof OAuthAccountMetadata))
            {
                // The service only stores generic accounts, so typed accounts are flattened first.
                CredentialsSaveAccountRequest request = new CredentialsSaveAccountRequest(this.convertToGenericAccount(state.account), new RequestSuccessBlock()
                {
                    public void invoke(RequestBase request, Object response)
                    {
                        // The id returned by the service replaces the prefixed id set above, so
                        // the caller's account ends up with the stored id.
                        state.account.setId((String)response);
                        state.success.invoke();
                    }
                }, new RequestErrorBlock()
                {
                    @Override
                    public void invoke(RequestBase request, CloudError error) {
                        state.error.invoke(error);
                    }
                });

                this._reqManager.executeAndManage(request);
            }
            else
            {
                state.error.invoke(new ReportPlusError("Unable to save oauth account"));
            }
        }
    }

    /**
     * The id must not be null. Matching is by prefix only, so any id that starts with the AWS
     * prefix is read back as an AWS account.
     */
    private boolean matchAwsAccount(String id)
    {
        return id.startsWith(AwsAccountMetadata.rPlusAwsAccountPrefix);
    }

    private boolean matchTwoLeggedOAuthAccount(String id)
    {
        return id.startsWith(TwoLeggedOAuthAccountMetadata.twoLeggedAccountPrefix);
    }

    /**
     * Rebuilds a typed account from a generic one returned by the service, based on the id. The
     * empty account id is checked first. Ids that match no known prefix are returned unchanged as
     * the generic account. The field mapping mirrors convertToGenericAccount.
     */
    private AccountMetadata transformGenericAccount(GenericAccountMetadata account)
    {
        AccountMetadata metadata = account;
        if (account.getId().equals(EmptyAccountMetadata.accountId))
            metadata = new EmptyAccountMetadata();
        else if (this.matchAwsAccount(account.getId()))
        {

            // In the generic form, username carries the access key, domain carries the session
            // token and password carries the secret key.
            AwsAccountMetadata awsAccount = new AwsAccountMetadata(account.getId(), account.getName(), account.getUsername(), account.getDomain());
            awsAccount.setSecretKey(account.getPassword());

            metadata = awsAccount;
        }
        else if (this.matchTwoLeggedOAuthAccount(account.getId()))
        {
            // In the generic form, username carries the client id and password carries the client
            // secret. The domain is not read.
            TwoLeggedOAuthAccountMetadata twoLeggedOAuthAccountMetadata = new TwoLeggedOAuthAccountMetadata(account.getId(), account.getName(), account.getUsername());
            twoLeggedOAuthAccountMetadata.setClientSecret(account.getPassword());

            metadata = twoLeggedOAuthAccountMetadata;
        }
        return metadata;
    }

    /**
     * Flattens a typed account into the generic form the credentials service accepts. It returns
     * null for any type not listed here. Generic accounts are returned as the same instance, not a
     * copy.
     */
    private GenericAccountMetadata convertToGenericAccount(AccountMetadata account)
    {
        GenericAccountMetadata metadata = null;

        if (account instanceof AwsAccountMetadata)
        {
            AwsAccountMetadata awsAccount = (AwsAccountMetadata)account;
            metadata = new GenericAccountMetadata(
                awsAccount.getId(),
                awsAccount.getName(),
                awsAccount.getAccessKey(),
                awsAccount.getSessionToken());
            metadata.setPassword(awsAccount.getSecretKey());
        }
        else if (account instanceof TwoLeggedOAuthAccountMetadata)
        {
            TwoLeggedOAuthAccountMetadata twoLeggedOAuthAccount = (TwoLeggedOAuthAccountMetadata)account;
            metadata = new GenericAccountMetadata(
                twoLeggedOAuthAccount.getId(),
                twoLeggedOAuthAccount.getName(),
                twoLeggedOAuthAccount.getClientId(),
                null);
            metadata.setPassword(twoLeggedOAuthAccount.getClientSecret());
        }
        else if (account instanceof GenericAccountMetadata)
        {
            metadata = (GenericAccountMetadata)account;
        }

        return metadata;
    }

    /**
     Allows to return the metadata of an account in the SDK credentials service storage, or an empty account when the
     data source uses anonymous authentication
     @param dataSource The data source object whose account will be returned
     @param success The success block to be executed containing the account
     @param error Error block to be excecuted in case of failure
     */
    public void getAccount(BaseDataSource dataSource, final ObjectBlock success, final ObjectBlock error)
    {
        class GetAccountState
        {
            public ObjectBlock success;
            public ObjectBlock error;
        }

        final GetAccountState state = new GetAccountState();
        state.success = success;
        state.error = error;
        // Anonymous data sources succeed at once with an empty account, without any request and
        // before the callback returns.
        if (RVCredentialsHelper.hasAnonymousAuthentication(dataSource))
        {
            state.success.invoke(new EmptyAccountMetadata());
            return;
        }

        RequestSuccessBlock successBlock = new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase request, Object responseObject) {
                // Any response that is not a generic account is reported through the error block
                // with a null argument.
                if (responseObject instanceof GenericAccountMetadata) {
                    state.success.invoke(AccountManagerRemote.this.transformGenericAccount((GenericAccountMetadata)responseObject));
                } else {
                    state.error.invoke(null);
                }
            }
        };

        RequestErrorBlock errorBlock = new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase request, CloudError error) {
                state.error.invoke(error);
            }
        };

        // The data source must implement IDashboardModelObject, or this cast throws.
        HashMap json = ((IDashboardModelObject)dataSource).toJson();

        GetAccountMetadataForDataSourceRequest request = new GetAccountMetadataForDataSourceRequest(new CPJSONObject(json), successBlock, errorBlock);
        _reqManager.executeAndManage(request);
    }

    /**
     Allows to return the metadata of all account in the SDK credentials service storage
     @param success The success block to be executed containing an array of the accounts in the service.
     @param error Error block to be excecuted in case of failure
     */
    public void getAccounts(final ObjectBlock success, final ObjectBlock error)
    {
        class GetAccountsState
        {
            public ObjectBlock success;
            public ObjectBlock error;
        }
        final GetAccountsState state = new GetAccountsState();
        state.success = success;
        state.error = error;

        CredentialsGetAccountsRequest request = new CredentialsGetAccountsRequest(new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase request, Object responseObject) {
                // The service accounts come first in the list. When the SDK is not embedded, the
                // locally stored OAuth accounts are added after them.
                ArrayList<GenericAccountMetadata> accountsList = (ArrayList<GenericAccountMetadata>)responseObject;
                ArrayList<AccountMetadata> response = new ArrayList<AccountMetadata>();

                for (int i = 0; i < accountsList.size(); i++)
                    response.add(AccountManagerRemote.this.transformGenericAccount(accountsList.get(i)));

                if (!SdkUtility.isEmbedded())
                {
                    ArrayList<OAuthAccountMetadata> providers = AccountManagerRemote.this._oauthStorage.getAllOAuthAccountMetadata();
                    for (int i = 0; i < providers.size(); i++)
                        response.add(providers.get(i));
                }

                state.success.invoke(response);
            }
        }, new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase request, CloudError error) {
                state.error.invoke(error);
            }
        });
        _reqManager.executeAndManage(request);
    }

    /**
     Allows to delete an existing account by the passwords metadata storage service. If the account is an OAuth
     one, it will delete it from the local storage
     @param accountToDelete The account representation to be deleted
     @param success Success block to be executed once the account is deleted
     @param error Error block to be executed in case of failure
     */
    public void deleteAccount(AccountMetadata accountToDelete, final ExecutionBlock success, final ObjectBlock error)
    {
        class DeleteAccountState
        {
            public ExecutionBlock success;
            public ObjectBlock error;
        }

        final DeleteAccountState state = new DeleteAccountState();
        state.success = success;
        state.error = error;

        // Deletion is routed the same way as addAccount, so an account is removed from the store
        // it was saved to.
        if (isOAuthAccountInApp(accountToDelete))
        {
            _oauthStorage.removeOAuthProvider(accountToDelete.getId(), state.success, new ExecutionBlock()
            {
                public void invoke()
                {
                    state.error.invoke(new ReportPlusError("Couldn't remove account"));
                }
            });
        }
        else
        {
            CredentialsDeleteAccountRequest request = new CredentialsDeleteAccountRequest(convertToGenericAccount(accountToDelete), new RequestSuccessBlock() {
                @Override
                public void invoke(RequestBase request, Object responseObject) {
                    state.success.invoke();
                }
            }, new RequestErrorBlock() {
                @Override
                public void invoke(RequestBase request, CloudError error) {
                    state.error.invoke(error);
                }
            });

            _reqManager.executeAndManage(request);
        }
    }

    class SetAssignmentState
    {
        public String securityId;
        public ExecutionBlock success;
        public ObjectBlock error;
    }

    /**
     Allows to associate an existing account with a data source object through its id
     @param accountId Account id
     @param dataSourceObject Data source which is going to use the given account id
     @param success Success block to be executed once the account is assigned
     @param error Error block to be executed in case of failure.
     */
    public void setAssignment(String accountId, BaseDataSource dataSourceObject, final ExecutionBlock success, final ObjectBlock error)
    {
        final SetAssignmentState state = new SetAssignmentState();
        state.securityId = accountId;
        state.success = success;
        state.error = error;

        // Only an id is available here, so OAuth accounts are recognised by their id prefix rather
        // than by their type.
        if (OAuthAccountMetadata.hasOAuthPrefix(state.securityId) && !SdkUtility.isEmbedded())
        {
            _oauthStorage.associate(state.securityId,
                dataSourceObject,
                state.success,
                new DataLayerErrorBlock() {
                    @Override
                    public void invoke(ReportPlusError error) {
                        state.error.invoke(error);
                    }
                });
        }
        else
        {
            // there is a possibility user will set empty account. There is no such account in a credentials service so
            // we should do nothing here
            if (state.securityId.equals(EmptyAccountMetadata.accountId))
            {
                state.success.invoke();
            }
            else
            {
                CredentialsRequestBase request;
                // In embedded mode, only the data source's unique identifier is sent. Otherwise
                // the whole data source JSON is sent.
                if (SdkUtility.isEmbedded())
                {
                    String datasourceId = DashboardModelUtils.getUniqueDataSourceIdentifier(dataSourceObject);
                    request = new CredentialsAssociateRequest(datasourceId, state.securityId, new RequestSuccessBlock() {
                        @Override
                        public void invoke(RequestBase request, Object responseObject) {
                            state.success.invoke();
                        }
                    }, new RequestErrorBlock() {
                        @Override
                        public void invoke(RequestBase request, CloudError error) {
                            state.error.invoke(error);
                        }
                    });
                }
                else
                {
                    HashMap json = ((IDashboardModelObject)dataSourceObject).toJson();
                    request = new CredentialsDataSourceAssociateRequest(new CPJSONObject(json), state.securityId, new RequestSuccessBlock() {
                        @Override
                        public void invoke(RequestBase request, Object responseObject) {
                            // A null response finishes without updating local storage.
                            if (SdkUtility.isEmbedded() || responseObject == null)
                            {
                                state.success.invoke();
                            }
                            else
                            {
                                // The response is a JSON string that is handed to the data source
                                // storage manager. That manager then runs the success block.
                                String json = (String)responseObject;
                                RPDataSourceStorageManager.setAssignment(json, state.securityId, state.success);
                            }
                        }
                    }, new RequestErrorBlock() {
                        @Override
                        public void invoke(RequestBase request, CloudError error) {
                            state.error.invoke(error);
                        }
                    });
                }

                _reqManager.executeAndManage(request);
            }
        }
    }

    class DeleteAssignmentState
    {
        public ExecutionBlock success;
        public ObjectBlock error;
    }

    /**
     Allows to remove the account association for a specific datasource object
     @param dataSourceObject Data source object whose association will be removed from the credentials store
     @param success Success block to be executed once the association is removed
     @param error Error block to be executed in case of failure.
     */
    public void deleteAssignment(BaseDataSource dataSourceObject, final ExecutionBlock success, final ObjectBlock error)
    {
        final DeleteAssignmentState state = new DeleteAssignmentState();
        state.success = success;
        state.error = error;

        // Routing depends on whether local OAuth storage holds a provider for this data source,
        // whatever the embedding mode. The caller's error block is passed to it directly.
        ProviderGenericOAuth account = _oauthStorage.getOAuthProviderForDataSource(dataSourceObject);
        if (account != null)
        {
            _oauthStorage.deleteAssociation(dataSourceObject, state.success, state.error);
        }
        else
        {
            String datasourceId = DashboardModelUtils.getUniqueDataSourceIdentifier(dataSourceObject);
            CredentialsDeleteAssociationRequest request = new CredentialsDeleteAssociationRequest(datasourceId, new RequestSuccessBlock() {
                @Override
                public void invoke(RequestBase request, Object responseObject) {
                    state.success.invoke();
                }
            }, new RequestErrorBlock() {
                @Override
                public void invoke(RequestBase request, CloudError error) {
                    state.error.invoke(error);
                }
            });

            _reqManager.executeAndManage(request);
        }
    }

    class VerifyConnectionState
    {
        public ExecutionBlock success;
        public DataLayerErrorBlock error;
    }

    /**
     Verify account and datasource connection details
     @param dataSourceObject Data source object to test the connection with
     @param dataSourceType Type of the datasource object
     @param account Account metadata to verify
     @param success Block to execute when the verification succeeds
     @param error Error block to be executed in case of failure
     */
    public void verifyConnection(BaseDataSource dataSourceObject, String dataSourceType, AccountMetadata account, final ExecutionBlock success, final DataLayerErrorBlock error)
    {
        final VerifyConnectionState state = new VerifyConnectionState();
        state.success = success;
        state.error = error;

        // A response with verified set to false is turned into the same ReportPlusError form as a
        // request failure. Callers therefore get one error shape for both a rejection and a
        // transport error.
        RequestSuccessBlock successBlock = new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase request, Object responseObject) {
                VerifyCredentialsResponse response = (VerifyCredentialsResponse)responseObject;

                if (response.getVerified())
                {
                    state.success.invoke();
                }
                else
                {
                    CloudError cloudError = new CloudError();
                    cloudError.setErrorCode(response.getErrorCode());
                    cloudError.setErrorMessage(response.getErrorMessage());
                    ReportPlusError error = MetadataProviderNativeClientRemote.createErrorFromCloudError(cloudError);

                    state.error.invoke(error);
                }
            }
        };

        RequestErrorBlock errorBlock = new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase request, CloudError error) {
                state.error.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(error));
            }
        };

        HashMap json = ((IDashboardModelObject)dataSourceObject).toJson();

        EditorVerifyAccountRequest request = null;
        // OAuth accounts send their token under the "token" key in the authentication data. Empty
        // strings fill the domain, username and password fields.
        if (account instanceof OAuthAccountMetadata)
        {
            CPJSONObject authenticationData = new CPJSONObject();
            authenticationData.setJSONForKey("token", ((OAuthAccountMetadata)account).getToken());
            request = new EditorVerifyAccountRequest(
                    new CPJSONObject(json),
                    account.getId(),
                    AuthenticationType.token,
                    "",
                    "",
                    "",
                    authenticationData,
                    successBlock, errorBlock);
        }
        else
        {
            String domain = null;
            String username = null;
            String password = null;
            // Windows is the default, and it is kept for generic accounts and for any unmatched
            // type, with null credentials.
            int authenticationType = AuthenticationType.windows;
            if (account instanceof GenericAccountMetadata)
            {
                GenericAccountMetadata genericAccount = (GenericAccountMetadata)account;
                domain = genericAccount.getDomain();
                username = genericAccount.getUsername();
                password = genericAccount.getPassword();
            }
            else if (account instanceof AwsAccountMetadata)
            {
                AwsAccountMetadata awsAccount = (AwsAccountMetadata)account;
                // For AWS, the session token goes in the domain slot and the access key in the
                // username slot, as in the generic form.
                domain = awsAccount.getSessionToken();
                username = awsAccount.getAccessKey();
                password = awsAccount.getSecretKey();
                authenticationType = AuthenticationType.aws;
            }
            else if (account instanceof TwoLeggedOAuthAccountMetadata)
            {
                TwoLeggedOAuthAccountMetadata twoLeggedOAuthAccount = (TwoLeggedOAuthAccountMetadata)account;
                username = twoLeggedOAuthAccount.getClientId();
                password = twoLeggedOAuthAccount.getClientSecret();
                authenticationType = AuthenticationType.twoLeggedOAuth;
            }

            request = new EditorVerifyAccountRequest(
                new CPJSONObject(json),
                account.getId(),
                authenticationType,
                domain,
                username,
                password,
                null,
                successBlock, errorBlock);
        }

        _reqManager.executeAndManage(request);
    }

    /**
     Verify the connection between the specified data source object and the credentials to use.
     @param dataSourceObject Data source object to test the connection with
     @param success Block to execute with the result of the verification
     @param error Error block to be executed in case of failure
     */
    public void verifyConnection(BaseDataSource dataSourceObject, ExecutionBlock success, DataLayerErrorBlock error)
    {
        // This overload takes its credentials from the data source and sends the request built by
        // RevealServerApiClient.
        Request request = RevealServerApiClient.verifyConnection(dataSourceObject, success, error);

        _reqManager.executeAndManage(request);
    }

    class VerifyDataSourceState
    {
        public ExecutionBlock success;
        public DataLayerErrorBlock error;
    }

    /**
     Verifies a datasource's credentials when provided before activation
     @param dataSourceObject Data source object to test the connection with
     @param dataSourceType Type of the datasource object
     @param account Account metadata to verify
     @param success Block to execute when the verification succeeds
     @param error Error block to be executed in case of failure
     */
    public void verifyDataSource(BaseDataSource dataSourceObject, String dataSourceType, AccountMetadata account, final ExecutionBlock success, final DataLayerErrorBlock error)
    {
        final VerifyDataSourceState state = new VerifyDataSourceState();
        state.success = success;
        state.error = error;

        // Rejections and failures are reported in the same way as in verifyConnection.
        RequestSuccessBlock successBlock = new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase request, Object responseObject) {
                VerifyDataSourceResponse response = (VerifyDataSourceResponse)responseObject;

                if (response.getVerified())
                {
                    state.success.invoke();
                }
                else
                {
                    CloudError cloudError = new CloudError();
                    cloudError.setErrorCode(response.getErrorCode());
                    cloudError.setErrorMessage(response.getErrorMessage());
                    ReportPlusError error = MetadataProviderNativeClientRemote.createErrorFromCloudError(cloudError);

                    state.error.invoke(error);
                }
            }
        };

        RequestErrorBlock errorBlock = new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase request, CloudError error) {
                state.error.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(error));
            }
        };

        HashMap json = ((IDashboardModelObject)dataSourceObject).toJson();

        VerifyDataSourceRequest request = null;
        if (account instanceof OAuthAccountMetadata)
        {
            CPJSONObject authenticationData = new CPJSONObject();
            authenticationData.setJSONForKey("token", ((OAuthAccountMetadata)account).getToken());
            // The request carries only the data source JSON and the account id.
            request = new VerifyDataSourceRequest(
                new CPJSONObject(json),
                account.getId(),
                successBlock, errorBlock);
        }
        else
        {
            String domain = null;
            String username = null;
            String password = null;
            int authenticationType = AuthenticationType.windows;
            if (account instanceof GenericAccountMetadata)
            {
                GenericAccountMetadata genericAccount = (GenericAccountMetadata)account;
                domain = genericAccount.getDomain();
                username = genericAccount.getUsername();
                password = genericAccount.getPassword();
            }
            else if (account instanceof AwsAccountMetadata)
            {
                AwsAccountMetadata awsAccount = (AwsAccountMetadata)account;
                domain = awsAccount.getSessionToken();
                username = awsAccount.getAccessKey();
                password = awsAccount.getSecretKey();
                authenticationType = AuthenticationType.aws;
            }
            else if (account instanceof TwoLeggedOAuthAccountMetadata)
            {
                TwoLeggedOAuthAccountMetadata twoLeggedOAuthAccount = (TwoLeggedOAuthAccountMetadata)account;
                username = twoLeggedOAuthAccount.getClientId();
                password = twoLeggedOAuthAccount.getClientSecret();
                authenticationType = AuthenticationType.twoLeggedOAuth;
            }

            request = new VerifyDataSourceRequest(
                new CPJSONObject(json),
                account.getId(),
                successBlock, errorBlock);
        }

        _reqManager.executeAndManage(request);
    }

    public void deleteAllAccounts(final ExecutionBlock success, final ObjectBlock error) 
    {
    }

    public void getAssignment(BaseDataSource datasource, ObjectBlock success, ObjectBlock error) {
        error.invoke(new ReportPlusError("Not implemented"));

    }
}
