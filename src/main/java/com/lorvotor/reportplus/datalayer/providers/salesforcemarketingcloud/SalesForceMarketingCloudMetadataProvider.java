/*
 * Supplies Marketing Cloud metadata: the accounts for a data source and the object types that can
 * be queried. getAccounts first authenticates through the provider, then retrieves Account records
 * with a fixed field list. Each returned Results element becomes a data source item. Both steps
 * run asynchronously and report through the given success and error handlers.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.NativeXmlElementProxy;
import com.lorvotor.controls.NativeXmlProxy;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;

public class SalesForceMarketingCloudMetadataProvider extends SalesForceMarketingCloudBaseMetadataProvider {

    /**
     * Identifier that getProviderId returns for this provider.
     */
    public static final String ProviderId = "SALESFORCE_MARKETING_CLOUD";

    @Override
    protected TaskHandle getAccounts(
	final IDataLayerContext context,
	final IDataLayerUserContext userContext,
	final BaseDataSource dataSource,
	MetadataItem parentItem,
	final DataLayerListSuccessBlock successHandler,
	final DataLayerErrorBlock errorHandler
    ) {
	
	// Returned at once, before authentication finishes. The retrieval task is attached to it
	// later, inside the authentication callback.
	final TaskHandle mainTask = new TaskHandle();
	final BaseDataSource _dataSource = dataSource;
	
	SalesForceMarketingCloudProvider.runWithAuthentication(
	    context, 
	    userContext, 
	    dataSource, 
	    new DataLayerObjectSuccessBlock() {
		
		@Override
		public void invoke(Object parameter) {
		    
		    // The authentication step passes its token as the callback parameter. The token
		    // authorizes the retrieve call below.
		    AuthenticationToken token = (AuthenticationToken)parameter;
		    
		    ArrayList<String> fields = new ArrayList<String>();
		    fields.add("ID");
		    fields.add("AccountType");
		    fields.add("Name");
		    
		    SalesForceMarketingCloudClient client = new SalesForceMarketingCloudClient();
		    TaskHandle task = client.retrieveObject(
			"Account", 
			fields, 
			null, 
			token, 
			new DataLayerObjectSuccessBlock() {

			    @Override
			    public void invoke(Object parameter) {

				NativeXmlProxy response = (NativeXmlProxy)parameter;
				// Parsed items go to successHandler. A failure in either step goes to the same
				// errorHandler.
				ArrayList items = parseAccountResponse(response, _dataSource);
				successHandler.invoke(items);
			    }
			}, 
			errorHandler
		    );
		    mainTask.addInternalTask(task);
		}
	    },
	    errorHandler
	);
	
	return mainTask;
    }
    
    /**
     * Reads ID and Name from each Results element, in document order. Their text is read with no
     * null check, so every element is expected to contain both children.
     */
    private ArrayList parseAccountResponse(NativeXmlProxy response, BaseDataSource dataSource) {
	
        ArrayList items = new ArrayList();
        ArrayList results = response.findElementsByName("Results");
        
        for(int i = 0; i < results.size(); i++) {
            
            NativeXmlElementProxy element = (NativeXmlElementProxy)results.get(i);
            NativeXmlElementProxy id = element.findFirstChildByName("ID");
            NativeXmlElementProxy name = element.findFirstChildByName("Name");
            items.add(SalesForceMarketingCloudProviderModel.createAccountDataSourceItem(dataSource, id.getElementText(), name.getElementText()));
        }
        
        return items;
    }

    @Override
    protected ArrayList getObjectTypes(BaseDataSource dataSource) {
	
        ArrayList items = new ArrayList();
        // Only the Send object type is offered, with Send passed as both of its values.
        items.add(SalesForceMarketingCloudProviderModel.createObjectTypeDataSourceItem(dataSource, "Send", "Send"));

        return items;
    }

    @Override
    protected String getProviderId()
    {
        return SalesForceMarketingCloudMetadataProvider.ProviderId;
    }
}
