/*
 * Stores data sources and resource-to-account assignments as JSON maps inside the user file's
 * Windows-auth providers. Each public mutator copies its arguments into a small state object and
 * passes a callback to getOrCreateWindowsAuthProvider. That callback runs synchronously, and only
 * when at least one such provider exists; otherwise nothing happens and the completion block is
 * never called. Add, delete and update edit a provider's data-source list and then send it through
 * upsertProvider, which calls the completion block only after the server request succeeds.
 * setAssignment edits assignments in memory only and calls its success block directly.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;

import java.util.ArrayList;
import java.util.HashMap;

public class RPDataSourceStorageManager {
    
    /**
     * Appends to the first Windows-auth provider only. The stored JSON comes from a clone, so
     * later changes to the caller's object do not alter the stored entry until updateDataSource is
     * called.
     */
    public static void addDataSource(BaseDataSource dataSource, final ExecutionBlock completed) {
        final AddDataSourceState state = new AddDataSourceState();
        state.dataSource = dataSource;
        state.completed = completed;
        getOrCreateWindowsAuthProvider(new ObjectBlock(){
            @Override
            public void invoke(Object providerObject) {
                // get(0) cannot fail here, because the callback is only invoked with a non-empty
                // list.
                WindowsAuthProvider provider = ((ArrayList<WindowsAuthProvider>)providerObject).get(0);
                BaseDataSource clonedDataSource = (BaseDataSource)((IDashboardModelObject)state.dataSource).clone();
                if (clonedDataSource.getId() == null){
                    clonedDataSource.setId(CPStringUtility.generateUniquieID());
                    // The generated id is copied back to the caller's object, so it can later be
                    // matched by id in updateDataSource and deleteDataSource.
                    state.dataSource.setId(clonedDataSource.getId());
                }
                provider.getDataSources().add(clonedDataSource.toJson());
                upsertProvider(provider, state.completed);
            }
        });
    }

    /**
     * contextId is ignored; the call simply forwards.
     */
    public static void addDataSource(String contextId, BaseDataSource dataSource, ExecutionBlock completed) { addDataSource(dataSource, completed); }
    static class AddDataSourceState {
        public ExecutionBlock completed;
        public BaseDataSource dataSource;
    }
    
    /**
     * Only data sources whose provider key equals the Marketo key lose their whole account on
     * delete; every other provider only loses the assignment.
     */
    private static boolean dataSourceAccountShouldBeDeleted(BaseDataSource source) {
        return source.getProvider().equals(ProviderKeys.marketoProviderKey);
    }
    
    /**
     * Searches every Windows-auth provider and removes the first entry in each whose id matches.
     * Each provider that held a match is upserted on its own, so completed runs once per such
     * provider, and never when no id matches. The account or assignment cleanup runs in the
     * background: its success and error blocks are empty, so it does not delay or block the
     * upsert.
     */
    public static void deleteDataSource(BaseDataSource dataSource, final ExecutionBlock completed) {
        final DeleteDataSourceState state = new DeleteDataSourceState();
        state.dataSource = dataSource;
        state.completed = completed;
        getOrCreateWindowsAuthProvider(new ObjectBlock(){        
            public void invoke(Object providerObjects) {
                ArrayList<WindowsAuthProvider> providers = (ArrayList<WindowsAuthProvider>)providerObjects;
                for (int ii = 0; ii < providers.size(); ii++) {
                    WindowsAuthProvider provider = providers.get(ii);
                    boolean found = false;
                    for (int jj = 0; jj < provider.getDataSources().size(); jj++) {
                        HashMap<String, Object> map = (HashMap<String, Object>)provider.getDataSources().get(jj);
                        DataSource dataSource = new DataSource(map);
                        if (dataSource.getId().equals(state.dataSource.getId())) {
                            found = true;
                            // Removes by map reference rather than by index; the break just below
                            // ends the scan before the shortened list is read again.
                            provider.getDataSources().remove(map);
                            state.accountManager = ServiceProvider.accountManager(state.dataSource);
                            if (dataSourceAccountShouldBeDeleted(state.dataSource)) { 
                                // Looks up the account metadata first, because deleteAccount needs
                                // it rather than the data source.
                                state.accountManager.getAccount(state.dataSource, new ObjectBlock(){
                                    @Override
                                    public void invoke(Object arg) {
                                        AccountMetadata accountMetadata = (AccountMetadata)arg;
                                        state.accountManager.deleteAccount(accountMetadata, new ExecutionBlock(){
                                            @Override
                                            public void invoke() {
                                                
                                            }                                            
                                        }, new ObjectBlock(){
                                            @Override
                                            public void invoke(Object args) {
                                                
                                            }  
                                        });
                                    }
                                }, new ObjectBlock(){
                                    @Override
                                    public void invoke(Object args) {
                                        
                                    }
                                });
                            }
                            else {
                                // Passes the DataSource rebuilt from the stored map, not the
                                // caller's object.
                                state.accountManager.deleteAssignment(dataSource, new ExecutionBlock(){
                                    @Override
                                    public void invoke() {
                                        
                                    }                                    
                                }, new ObjectBlock(){
                                    @Override
                                    public void invoke(Object args) {
                                        
                                    }  
                                });
                            }
                            break;
                        }
                    }
                    if (found){
                        // An emptied list is stored as null rather than as an empty list before
                        // upload.
                        if (provider.getDataSources().size() == 0) {
                            provider.setDataSources(null);
                        }                        
                        upsertProvider(provider, state.completed);
                    }
                }
            }
        });
    }       
    static class DeleteDataSourceState {
        public IAccountManager accountManager;
        public ExecutionBlock completed;
        public BaseDataSource dataSource;
    }
    
    /**
     * Replaces each provider's first entry with a matching id with JSON built directly from the
     * caller's object; no clone is made. Only providers that changed are upserted, so an unknown
     * id sends nothing and never calls completed.
     */
    public static void updateDataSource(BaseDataSource dataSource, final ExecutionBlock completed) {
        final UpdateDataSourceState state = new UpdateDataSourceState();
        state.dataSource = dataSource;
        state.completed = completed;  
        getOrCreateWindowsAuthProvider(new ObjectBlock(){
            public void invoke(Object providerObjects) {
                ArrayList<WindowsAuthProvider> providers = (ArrayList<WindowsAuthProvider>)providerObjects;
                for (int ii = 0; ii < providers.size(); ii++) {
                    WindowsAuthProvider provider = providers.get(ii);
                    boolean found = false;
                    for (int jj = 0; jj < provider.getDataSources().size(); jj++) {
                        HashMap<String, Object> map = (HashMap<String, Object>)provider.getDataSources().get(jj);
                        DataSource dataSource = new DataSource(map);
                        if (dataSource.getId().equals(state.dataSource.getId())) {
                            found = true;
                            provider.getDataSources().set(jj, state.dataSource.toJson());
                            break;
                        }
                    }
                    if (found){
                        upsertProvider(provider, state.completed);
                    }
                }
            }
        });
    }
    static class UpdateDataSourceState {
        public ExecutionBlock completed;
        public BaseDataSource dataSource;
    }
    
    /**
     * Looks for an existing assignment for resourceId; the search stops at the first provider that
     * has one. If none is found, a new assignment goes to the first provider. No upsert is sent,
     * so the change stays in the in-memory user file. success is always invoked whenever at least
     * one provider exists.
     */
    public static void setAssignment(String resourceId, String securityId, final ExecutionBlock success) {
        final SetAssignmentState state = new SetAssignmentState();
        state.resourceId = resourceId;
        state.securityId = securityId;
        state.success = success;
        getOrCreateWindowsAuthProvider(new ObjectBlock(){
            public void invoke(Object providerObjects) {
                ArrayList<WindowsAuthProvider> providers = (ArrayList<WindowsAuthProvider>)providerObjects;
                boolean found = false;
                for (int ii = 0; ii < providers.size(); ii++) {
                    WindowsAuthProvider provider = providers.get(ii);
                    WindowsAuthAssignment matchedAssignment = null;
                    int idx = -1;
                    for (int jj = 0; jj < provider.getAssignments().size(); jj++) {
                       HashMap<String, Object> map = (HashMap<String, Object>)provider.getAssignments().get(jj);
                       WindowsAuthAssignment assignment = new WindowsAuthAssignment(new CPJSONObject(map));
                       if (assignment.getResourceId().equals(state.resourceId)) {
                           idx = jj;
                           matchedAssignment = assignment;
                           break;
                       }
                    }    
                    if (matchedAssignment != null) {
                        matchedAssignment.setAccountId(state.securityId);
                        // The modified assignment is re-serialized and put back at the same index,
                        // keeping list order.
                        provider.getAssignments().set(idx, matchedAssignment.toJson());
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    //no existing assignment for this resource, add it to the first provider
                    WindowsAuthProvider provider = providers.get(0);
                    WindowsAuthAssignment assignment = new WindowsAuthAssignment();
                    assignment.setResourceId(state.resourceId);
                    assignment.setAccountId(state.securityId);
                    provider.getAssignments().add(assignment.toJson());
                }             
                
                state.success.invoke();
            }
        });
    }

    public static void setAssignment(String contextId, String resourceId, String securityId, ExecutionBlock success) { setAssignment(resourceId, securityId, success); }
    static class SetAssignmentState {
        public String resourceId;
        public String securityId; //this is an accountId
        public ExecutionBlock success;
    }
    
    /**
     * Runs synchronously and compares DashboardModelUtils' unique identifier of ds with that of
     * every stored data source, returning the first match or null. With ignoreSelf, entries that
     * share ds's id are skipped, so an existing data source being edited does not count as its own
     * duplicate.
     */
    public static BaseDataSource getDuplicatedDataSource(BaseDataSource ds, boolean ignoreSelf) {
        String uniqueString = DashboardModelUtils.getUniqueDataSourceIdentifier(ds);
        ArrayList<WindowsAuthProvider> providers = getWindowsAuthProvider();
        for (int ii = 0; ii < providers.size(); ii++) {
            WindowsAuthProvider provider = providers.get(ii);
            for (int jj = 0; jj < provider.getDataSources().size(); jj++) {
               HashMap<String, Object> map = (HashMap<String, Object>)provider.getDataSources().get(jj);
               DataSource dataSource = new DataSource(map);
               if (!ignoreSelf || !dataSource.getId().equals(ds.getId())) {
                   String dsIdentifier = DashboardModelUtils.getUniqueDataSourceIdentifier(dataSource);
                   if (uniqueString.equals(dsIdentifier)) {
                       return dataSource;
                   }   
               }
            }
        }
        return null;
    }

    public static BaseDataSource getDuplicatedDataSource(String contextId, BaseDataSource ds, boolean ignoreSelf) { return getDuplicatedDataSource(ds, ignoreSelf); }
    
    /**
     * Created on the first upsert and then reused for every later request.
     */
    static SimpleRequestManager _reqManager;  

    /**
     * On success, broadcasts an updated-user message and then runs completed. The error block is
     * empty, so a failed request never calls completed.
     */
    private static void upsertProvider(ProviderBase provider, final ExecutionBlock completed) {
        final UpsertProviderState state = new UpsertProviderState();
        state.completed = completed;
        LorvotorUpsertProviderRequest request = new LorvotorUpsertProviderRequest(provider, new RequestSuccessBlock() {
            @Override
            public void invoke(RequestBase request, Object response) {
                EMSocketManager.manager().sendUpdatedUserMessage(null);
                if (state.completed != null) {
                    state.completed.invoke();
                }
            }
            }, new RequestErrorBlock() {
                @Override
                public void invoke(RequestBase request, CloudError error) {
                    
                }
            });
            
            if (_reqManager == null) {
                _reqManager = new SimpleRequestManager();
            }
            _reqManager.executeAndManage(request);
    } 
    static class UpsertProviderState {
        public ExecutionBlock completed;
    }
    
    /**
     * Keeps the user file's order, so "first provider" elsewhere means the first Windows-type
     * provider in that list. Returns an empty list when there are none.
     */
    private static ArrayList<WindowsAuthProvider> getWindowsAuthProvider() {
        ArrayList<ProviderBase> providers = EMUserFileManager.getUserFile().getProviders();
        ArrayList<WindowsAuthProvider> windowsAuthProviders = new ArrayList<WindowsAuthProvider>();
        for (int ii = 0; ii < providers.size(); ii++) {
            ProviderBase provider = providers.get(ii);
            if (provider.getProvider() == CloudProviderType.WINDOWS){
                windowsAuthProviders.add((WindowsAuthProvider)provider);
            }
                
        }
        return windowsAuthProviders;
 
    }
    
    /**
     * Despite its name, this never creates a provider. With no Windows-auth provider, block is
     * simply not invoked.
     */
    private static void getOrCreateWindowsAuthProvider(final ObjectBlock block) {
        EMUserFileManager.getUserFile();
        ArrayList<WindowsAuthProvider> providers = getWindowsAuthProvider();
        if (providers.size() != 0) {
            block.invoke(providers); 
        }
    }
    
}
