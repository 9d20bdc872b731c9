/*
 * Stores OAuth account entries as raw JSON maps inside the user file's REPORT_PLUS provider, and
 * sends changes to the server as partial provider upserts. Each method that changes data reads or
 * edits the local entry list inside lock(), builds a ProviderReportPlus payload there, and sends
 * it through upsertProvider after the lock block returns. Values cross into and out of the
 * anonymous lock and callback blocks through small local captures objects. A deleted entry is sent
 * as an entry whose identifier is DELETE_PREFIX plus the old identifier. After a successful
 * upsert, sendUpdatedUserMessage runs and then the caller's completion block.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerLockBlock;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

import java.util.ArrayList;
import java.util.HashMap;

public class OAuthAccountStorage implements IOAuthAccountStorage {

    /**
     * Shared by all instances; it logs failed upserts and failed token saves.
     */
    private static ILogger _logger = LoggerFactory.getInstance().getLogger("OAuthAccountStorage");

    /**
     * Per-instance monitor handed to NativeDataLayerUtility.lock; every read or change of the
     * stored entry list here runs inside a block locked on it, so calls on one instance are
     * serialized but two instances do not exclude each other.
     */
    private Object _lockObject = new Object();

    /**
     * Runs every upsert request this class builds.
     */
    SimpleRequestManager _reqManager;

    public OAuthAccountStorage() {
        _reqManager = new SimpleRequestManager();
    }

    /**
     * Adds or replaces the entry for the account. For example, if a stored entry with the same
     * account id has identifier X, the payload holds the new entry plus a marker DELETE_PREFIX+X;
     * after success the local X entry is removed and the new one appended.
     */
    public void saveOAuthProvider(final ProviderGenericOAuth __oauthProvider,
                                  final ExecutionBlock __completed,
                                  final ExecutionBlock error) {

        // Mutable holder, because the anonymous blocks cannot assign to the method's locals.
        class SaveOAuthProviderCaptures {
            public ProviderReportPlus providerToUpsert;
            public ProviderGenericOAuth oauthProvider;
            public ExecutionBlock completed;
            public String providerToDeleteIdentifier;
        }
        final SaveOAuthProviderCaptures captures = new SaveOAuthProviderCaptures() {{
            this.oauthProvider = __oauthProvider;
            this.completed = __completed;
            this.providerToUpsert = new ProviderReportPlus();
            // Stays null when no stored entry shares the account id, and then the post-success
            // step removes nothing.
            this.providerToDeleteIdentifier = null;
        }};

        lock(new DataLayerLockBlock() {
            @Override
            public void invoke() {
                ProviderReportPlus provider = getOrCreateReportPlusProvider();

                // The payload targets the stored REPORT_PLUS provider by its identifier and
                // carries only the entries listed here, not the whole stored list.
                captures.providerToUpsert.setIdentifier(provider.getIdentifier());
                captures.providerToUpsert.setOAuthProviders(new ArrayList());
                captures.providerToUpsert.getOAuthProviders().add(captures.oauthProvider.getJSONObject());

                // Matching is by account id and stops at the first hit, so at most one delete
                // marker is added.
                for (int c = 0; c < provider.getOAuthProviders().size(); c++) {
                    // Stored entries are raw HashMaps and are wrapped only to read their fields.
                    CPJSONObject rep = new CPJSONObject((HashMap) provider.getOAuthProviders().get(c));
                    ProviderGenericOAuth cProvider = new ProviderGenericOAuth(rep);
                    if (cProvider.getAccountId().equals(captures.oauthProvider.getAccountId())) {
                        captures.providerToDeleteIdentifier = cProvider.getIdentifier();
                        ProviderGenericOAuth delete = new ProviderGenericOAuth();
                        // This is a delete marker, the old identifier prefixed with DELETE_PREFIX.
                        // It is sent in the same upsert as the new entry.
                        delete.setIdentifier(ActivityTrackingBackingStore.DELETE_PREFIX + captures.providerToDeleteIdentifier);
                        captures.providerToUpsert.getOAuthProviders().add(delete.getJSONObject());
                        break;
                    }
                }
            }
        });

        // The request goes out after the first lock is released; the local list changes only in
        // the success callback, so on failure the stored entries stay as they were and only the
        // error block runs.
        upsertProvider(captures.providerToUpsert, new ExecutionBlock() {
            @Override
            public void invoke() {
                // The list is looked up again under a fresh lock, since other calls may have
                // changed it while the request was pending.
                lock(new DataLayerLockBlock() {
                    @Override
                    public void invoke() {
                        ProviderReportPlus provider = getOrCreateReportPlusProvider();
                        if (captures.providerToDeleteIdentifier != null) {
                            for (int c = 0; c < provider.getOAuthProviders().size(); c++) {
                                CPJSONObject rep = new CPJSONObject((HashMap) provider.getOAuthProviders().get(c));
                                ProviderGenericOAuth cProvider = new ProviderGenericOAuth(rep);
                                // The removal matches by the identifier captured earlier, not by
                                // account id, so it drops exactly the entry that was replaced.
                                if (cProvider.getIdentifier().equals(captures.providerToDeleteIdentifier)) {
                                    provider.getOAuthProviders().remove(c);
                                    break;
                                }
                            }
                        }

                        // The new entry is appended whether or not an old one was removed.
                        provider.getOAuthProviders().add(captures.oauthProvider.getJSONObject());
                    }
                });

                // Completion runs after the local list has been updated, so the caller can already
                // read the new entry.
                if (captures.completed != null) {
                    captures.completed.invoke();
                }
            }
        }, error);
    }

    /**
     * Links a data source to the account's entry. A data source already linked to another account
     * is moved: that account's entry loses the link in the same payload. An unknown account
     * reports an error, and a link that already exists completes with no request.
     */
    public void associate(final String __accountId,
                          BaseDataSource __dataSource,
                          final ExecutionBlock __completed,
                          DataLayerErrorBlock error) {

        class AssociateCaptures {
            public String accountId;
            public BaseDataSource dataSource;
            public ProviderReportPlus providerToUpsert;
            /**
             * Set only once an entry for accountId is found; the data source itself is never
             * looked up.
             */
            public boolean dsFound;
            public DataLayerErrorBlock errorBlock;
        }
        final AssociateCaptures captures = new AssociateCaptures() {{
            this.accountId = __accountId;
            this.dataSource = __dataSource;
            this.errorBlock = error;
            this.dsFound = false;
            this.providerToUpsert = null;
        }};

        lock(new DataLayerLockBlock() {
            @Override
            public void invoke() {
                ProviderGenericOAuth found = getOAuthProviderInternal(captures.accountId) ;
                // Returning here leaves dsFound false, so the caller gets the error after the
                // lock.
                if (found == null) {
                    return;
                }

                captures.dsFound = true;

                // This identifier is the key kept in an entry's associated data source ids, for
                // both lookup and removal.
                String uniqueDataSourceIdentifier = DashboardModelUtils.getUniqueDataSourceIdentifier(captures.dataSource);
                ProviderGenericOAuth previousAssociatedProvider = getOAuthProviderForDataSourceInternal(captures.dataSource);
                if (previousAssociatedProvider != null) {
                    // Already linked to this account: the payload stays null and the method
                    // completes without a request.
                    if (previousAssociatedProvider.getAccountId().equals(captures.accountId)) {
                        return;
                    }

                    previousAssociatedProvider.removeDataSourceAssociation(uniqueDataSourceIdentifier);
                }

                captures.providerToUpsert = new ProviderReportPlus();

                found.associateDataSourceId(uniqueDataSourceIdentifier);
                captures.providerToUpsert.setIdentifier(getOrCreateReportPlusProvider().getIdentifier());
                captures.providerToUpsert.setOAuthProviders(new ArrayList());

                // Payload entries set only the identifier and the data source id list, so other
                // fields of the stored entry are not sent.
                ProviderGenericOAuth upsertFound = new ProviderGenericOAuth();
                upsertFound.setIdentifier(found.getIdentifier());
                upsertFound.setAssociatedDataSourceIds(found.getAssociatedDataSourceIds());
                captures.providerToUpsert.getOAuthProviders().add(upsertFound.getJSONObject());

                // Example: a source linked to account B and now associated with A gives two
                // entries, A with the id added and B with it removed.
                if (previousAssociatedProvider != null) {
                    ProviderGenericOAuth upsertPrevious = new ProviderGenericOAuth();
                    upsertPrevious.setIdentifier(previousAssociatedProvider.getIdentifier());
                    upsertPrevious.setAssociatedDataSourceIds(previousAssociatedProvider.getAssociatedDataSourceIds());
                    captures.providerToUpsert.getOAuthProviders().add(upsertPrevious.getJSONObject());
                }
            }
        });

        // Checked after the lock block has returned, since the block cannot end the outer method.
        if (captures.dsFound == false) {
            captures.errorBlock.invoke(new ReportPlusError("Couldn't find the dataSource to associate"));
            return;
        }

        if (captures.providerToUpsert != null) {
            // Completion goes straight to the upsert, while a failure is reported as a
            // ReportPlusError with a fixed message.
            this.upsertProvider(captures.providerToUpsert, __completed, new ExecutionBlock() {
                @Override
                public void invoke() {
                    captures.errorBlock.invoke(new ReportPlusError("Unable to update account association"));
                }
            });
        } else {
            __completed.invoke();
        }
    }

    /**
     * Drops the account's entry from the local list under the lock before any request, then sends
     * only a delete marker. If the request fails, the local entry is already gone and the error
     * block just reports the failure.
     */
    public void removeOAuthProvider(final String __accountId, final ExecutionBlock __completed, ExecutionBlock error) {
        class RemoveOAuthProviderCaptures {
            public String accountId;
            public ProviderReportPlus providerToUpsert;
        }
        final RemoveOAuthProviderCaptures captures = new RemoveOAuthProviderCaptures() {{
            this.accountId = __accountId;
            this.providerToUpsert = null;
        }};

        lock(new DataLayerLockBlock() {
            @Override
            public void invoke() {
                ProviderReportPlus rp = getOrCreateReportPlusProvider();
                String removedIdentifier = null;
                // Only the first entry with the account id is removed.
                for (int i = 0; i < rp.getOAuthProviders().size(); i++) {
                    CPJSONObject json = new CPJSONObject((HashMap) rp.getOAuthProviders().get(i));
                    ProviderGenericOAuth oauthProvider = new ProviderGenericOAuth(json);
                    if (oauthProvider.getAccountId().equals(captures.accountId)) {
                        rp.getOAuthProviders().remove(i);
                        removedIdentifier = oauthProvider.getIdentifier();
                        break;
                    }
                }

                // No entry for the account: no payload is built, and completion runs without a
                // request.
                if (removedIdentifier != null) {
                    ProviderGenericOAuth deleted = new ProviderGenericOAuth();
                    deleted.setIdentifier(ActivityTrackingBackingStore.DELETE_PREFIX + removedIdentifier);

                    captures.providerToUpsert = new ProviderReportPlus();
                    captures.providerToUpsert.setIdentifier(rp.getIdentifier());
                    captures.providerToUpsert.setOAuthProviders(new ArrayList());
                    captures.providerToUpsert.getOAuthProviders().add(deleted.getJSONObject());
                }
            }
        });

        if (captures.providerToUpsert != null) {
            this.upsertProvider(captures.providerToUpsert, __completed, error);
        } else {
            if (__completed != null) {
                __completed.invoke();
            }
        }
    }

    /**
     * Lock-guarded lookup; returns null when no entry has the account id.
     */
    public ProviderGenericOAuth getOAuthProvider(final String __accountId) {

        class GetOAuthProviderCaptures {
            public String accountId;
            public ProviderGenericOAuth res;
        }
        final GetOAuthProviderCaptures captures = new GetOAuthProviderCaptures() {{
            this.accountId = __accountId;
        }};

        lock(new DataLayerLockBlock() {
            @Override
            public void invoke() {
                captures.res = getOAuthProviderInternal(captures.accountId);
            }
        });

        return captures.res;
    }

    /**
     * Called only from inside a lock block. A linear scan that returns the first entry whose
     * account id matches, or null.
     */
    private ProviderGenericOAuth getOAuthProviderInternal(String accountId) {
        ProviderReportPlus rp = getOrCreateReportPlusProvider();

        for (int i = 0; i < rp.getOAuthProviders().size(); i++) {
            CPJSONObject json = new CPJSONObject((HashMap) rp.getOAuthProviders().get(i));
            ProviderGenericOAuth oauthProvider = new ProviderGenericOAuth(json);
            if (oauthProvider.getAccountId().equals(accountId)) {
                return oauthProvider;
            }
        }

        return null;
    }

    /**
     * Lock-guarded reverse lookup from a data source to the account entry linked to it, or null.
     */
    public ProviderGenericOAuth getOAuthProviderForDataSource(final BaseDataSource __ds) {
        class GetOAuthProviderForDataSourceCaptures {
            public BaseDataSource ds;
            public ProviderGenericOAuth res;
        }
        final GetOAuthProviderForDataSourceCaptures captures = new GetOAuthProviderForDataSourceCaptures() {{
            this.ds = __ds;
        }};

        lock(new DataLayerLockBlock() {
            @Override
            public void invoke() {
                captures.res = getOAuthProviderForDataSourceInternal(captures.ds);
            }
        });

        return captures.res;
    }

    /**
     * Called only from inside a lock block. Returns the first entry whose associated ids contain
     * the source's unique identifier.
     */
    private ProviderGenericOAuth getOAuthProviderForDataSourceInternal(BaseDataSource ds) {
        String identifier = DashboardModelUtils.getUniqueDataSourceIdentifier(ds);

        ProviderReportPlus rp = getOrCreateReportPlusProvider();
        // Null happens when there is no user file or no provider list.
        if (rp == null) {
            return null;
        }

        for (int i = 0; i < rp.getOAuthProviders().size(); i++) {
            CPJSONObject json = new CPJSONObject((HashMap) rp.getOAuthProviders().get(i));
            ProviderGenericOAuth oauthProvider = new ProviderGenericOAuth(json);
            if (oauthProvider.getAssociatedDataSourceIds().contains(identifier)) {
                return oauthProvider;
            }
        }

        return null;
    }

    /**
     * Falls back to a fresh empty list only when there is no user file or provider list.
     */
    private ArrayList getAllOAuthProviders() {
        ProviderReportPlus rp = getOrCreateReportPlusProvider();
        if (rp != null) {
            return rp.getOAuthProviders();

        }

        return new ArrayList();
    }
    /**
     * Turns each stored map into OAuthAccountMetadata under the lock, into a list this method
     * creates. With no entries the result is empty, not null.
     */
    public ArrayList getAllOAuthAccountMetadata() {
        class GetAllOAuthAccountMetadataCaptures {
            public ArrayList result;
        }
        final GetAllOAuthAccountMetadataCaptures captures = new GetAllOAuthAccountMetadataCaptures() {{
            this.result = new ArrayList();
        }};

        lock(new DataLayerLockBlock() {
            @Override
            public void invoke() {
                ArrayList providers = getAllOAuthProviders();
                for (int i = 0; i < providers.size(); i++) {
                    OAuthAccountMetadata metadata = OAuthAccountMetadata.fromProviderGenericOAuthJson((HashMap) providers.get(i));
                    captures.result.add(metadata);
                }
            }
        });

        return captures.result;
    }

    /**
     * The payload is built from the linked account's entry; with no linked account there is nothing
     * to delete and completed runs at once. Failure reaches the caller as a ReportPlusError.
     */
    public void deleteAssociation(BaseDataSource __dataSource, final ExecutionBlock __completed, final ObjectBlock __error) {
        class DeleteAssociationCaptures {
            public BaseDataSource dataSource;
            public ProviderReportPlus providerToUpsert;
            public ObjectBlock error;
        }
        final DeleteAssociationCaptures captures = new DeleteAssociationCaptures() {{
            this.dataSource = __dataSource;
            this.error = __error;
            this.providerToUpsert = new ProviderReportPlus();
        }};

        lock(new DataLayerLockBlock() {
            @Override
            public void invoke() {
                BaseDataSource ds = captures.dataSource;

                String identifier = DashboardModelUtils.getUniqueDataSourceIdentifier(ds);
                ProviderGenericOAuth affectedProvider = getOAuthProviderForDataSourceInternal(ds);
                // A null payload marks that no account holds the source, and the code after the
                // lock then completes at once.
                if (affectedProvider == null) {
                    captures.providerToUpsert = null;
                    return;
                }
                affectedProvider.removeDataSourceAssociation(identifier);

                // As in associate, the payload targets the REPORT_PLUS provider and carries only
                // the identifier and updated id list of the affected entry.
                captures.providerToUpsert.setIdentifier(getOrCreateReportPlusProvider().getIdentifier());
                captures.providerToUpsert.setOAuthProviders(new ArrayList());

                ProviderGenericOAuth updatedProvider = new ProviderGenericOAuth();
                updatedProvider.setIdentifier(affectedProvider.getIdentifier());
                updatedProvider.setAssociatedDataSourceIds(affectedProvider.getAssociatedDataSourceIds());
                captures.providerToUpsert.getOAuthProviders().add(updatedProvider.getJSONObject());
            }
        });
        if (captures.providerToUpsert == null) {
            if (__completed != null) {
                __completed.invoke();
            }
            return;
        }
        upsertProvider(captures.providerToUpsert, __completed, new ExecutionBlock() {
            @Override
            public void invoke() {
                captures.error.invoke(new ReportPlusError("Couldn't delete account association."));
            }
        });
    }

    /**
     * Returns the first REPORT_PLUS provider in the user file. If there is none, it creates one
     * with a generated identifier and adds it to the user file locally, with no request, which is
     * why callers hold the lock. Returns null when there is no user file or provider list.
     */
    private ProviderReportPlus getOrCreateReportPlusProvider() {
        ProviderReportPlus reportPlusProvider = null;

        EMUserFile userFile = EMUserFileManager.getUserFile();
        if (userFile == null) {
            return null;
        }

        ArrayList providers = userFile.getProviders();
        if (providers == null) {
            return null;
        }

        for (int i = 0; i < providers.size(); i++) {
            ProviderBase provider = (ProviderBase) providers.get(i);
            if (provider.getProvider() == CloudProviderType.REPORT_PLUS) {
                reportPlusProvider = (ProviderReportPlus) provider;
                break;
            }
        }

        if (reportPlusProvider == null) {
            reportPlusProvider = new ProviderReportPlus();
            reportPlusProvider.setIdentifier(CPStringUtility.generateUniquieID());
            userFile.addProvider(reportPlusProvider);
        }

        return reportPlusProvider;
    }

    /**
     * Wraps the payload in an upsert request. Success sends an updated-user message and then runs
     * completed; failure logs the CloudError and then runs error. Either block may be null.
     */
    private void upsertProvider(final ProviderBase __provider, final ExecutionBlock __completed, final ExecutionBlock __error) {
        class UpsertProviderCaptures {
            public ExecutionBlock completed;
            public ExecutionBlock error;
        }
        final UpsertProviderCaptures captures = new UpsertProviderCaptures() {{
            this.completed = __completed;
            this.error = __error;
        }};


        LorvotorUpsertProviderRequest request = new LorvotorUpsertProviderRequest(__provider, new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase req, Object result) {
                EMSocketManager.manager().sendUpdatedUserMessage(null);
                if (captures.completed != null) {
                    captures.completed.invoke();
                }
            }
        }, new RequestErrorBlock() {
            @Override
            public void invoke(RequestBase req, CloudError error) {
                _logger.error("Unable to upsert provider: {}", error);
                if (captures.error != null) {
                    captures.error.invoke();
                }
            }
        });

        _reqManager.executeAndManage(request);
    }

    /**
     * Applies a refreshed token state to the entry for its related account and sends the whole
     * updated entry. An unknown account sends nothing, and a failure is only logged.
     */
    @Override
    public void updateTokenState(final GenericOAuthTokenState __tokenState) {
        class UpdateTokenStateCaptures {
            public GenericOAuthTokenState tokenState;
            public ProviderReportPlus providerToUpsert;
        }
        final UpdateTokenStateCaptures captures = new UpdateTokenStateCaptures() {{
            this.tokenState = __tokenState;
            this.providerToUpsert = null;
        }};

        lock(new DataLayerLockBlock() {
            @Override
            public void invoke() {
                ProviderGenericOAuth provider = getOAuthProvider(captures.tokenState.getRelatedAccountId());
                if (provider != null) {
                    provider.updateWithGenericOAuthTokenState(captures.tokenState);

                    ProviderReportPlus existingProvider = getOrCreateReportPlusProvider();
                    captures.providerToUpsert = new ProviderReportPlus();
                    captures.providerToUpsert.setIdentifier(existingProvider.getIdentifier());
                    captures.providerToUpsert.setOAuthProviders(new ArrayList());

                    // Unlike the association methods, the full entry JSON is sent, including the
                    // updated token fields.
                    captures.providerToUpsert.getOAuthProviders().add(provider.getJSONObject());
                }
            }
        });

        if (captures.providerToUpsert != null) {
            // Null completion: nothing waits on a successful save.
            upsertProvider(captures.providerToUpsert, null, new ExecutionBlock() {
                @Override
                public void invoke() {
                    _logger.error("Error saving refreshed token for account: " + captures.tokenState.getRelatedAccountId());
                }
            });
        }
    }

    /**
     * Every lock in this class goes through here on the same per-instance object.
     */
    private void lock(DataLayerLockBlock lockBlock) {
        NativeDataLayerUtility.lock(_lockObject, lockBlock);
    }
}
