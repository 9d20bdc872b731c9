/*
 * Lets a LinkedIn data source replace standardized member values in dataset rows with looked-up
 * data. createLookupMap must run first. It finds the positions of recognised member fields and
 * sets the category that both the row filter and fetchLookups read. copyAndFillLookups then hands
 * the schema, a prepared row and a dataset iterator to FillDatasetLookupsHelper. That helper calls
 * back once per row to collect values and once to fetch them, and fetchLookups builds the query
 * for LinkedInStandardizedDataFetcher.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

import com.lorvotor.controls.CPStringUtility;
import com.lorvotor.controls.FourObjectsBlock;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.TokenState;
import com.lorvotor.controls.TwoObjectsBlock;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.IDatasetIterator;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.FillDatasetLookupsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class LinkedInStandardizedDataLookupsHelper 
{
	/**
	 * Stays unknown when no recognised field was seen, which makes fetchLookups report success at
	 * once without fetching.
	 */
	private LinkedInStandardizedDataCategory _standardizedDataCategory = LinkedInStandardizedDataCategory.unknown;
	private IDataLayerContext _context;
	private IDataLoader _loader;
	private String _dsId;
	private DataLayerSuccessBlock _handler;
	private DataLayerErrorBlock _errorHandler;
	public LinkedInStandardizedDataLookupsHelper (IDataLayerContext context, IDataLoader loader, String dsId, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler )
	{
		_context = context;
		_loader = loader;
		_dsId = dsId;
		_handler = handler;
		_errorHandler = errorHandler;
	}
	
	
	/**
	 * Returns the zero-based positions of recognised fields as boxed Integers. For fields [DATE,
	 * MEMBER_INDUSTRY, MEMBER_SENIORITY] the result is [1, 2]. When several recognised fields
	 * appear, the last one sets the category, here seniorities.
	 */
	public ArrayList createLookupMap(ArrayList<Field> columnLookups)
  {
      ArrayList lookups = new ArrayList();
      int i = 0;
      
      for (Field columnLookup : columnLookups)
      {
          String fieldName = columnLookup.getFieldName();
          // fields without a name are not lookups
          if (fieldName != null)
          {
              switch (fieldName)
              {
                  case "MEMBER_COUNTRY_V2":
                  case "MEMBER_REGION_V2":
                      lookups.add(i);
                      _standardizedDataCategory = LinkedInStandardizedDataCategory.geo;
                      break;
                  case "MEMBER_COMPANY":
                      lookups.add(i);
                      _standardizedDataCategory = LinkedInStandardizedDataCategory.organizations;
                      break;
                  case "MEMBER_INDUSTRY":
                      lookups.add(i);
                      _standardizedDataCategory = LinkedInStandardizedDataCategory.industries;
                      break;
                  case "MEMBER_JOB_FUNCTION":
                      lookups.add(i);
                      _standardizedDataCategory = LinkedInStandardizedDataCategory.functions;
                      break;
                  case "MEMBER_JOB_TITLE":
                      lookups.add(i);
                      _standardizedDataCategory = LinkedInStandardizedDataCategory.titles;
                      break;
                  case "MEMBER_SENIORITY":
                      lookups.add(i);
                      _standardizedDataCategory = LinkedInStandardizedDataCategory.seniorities;
                      break;
              }
          }
          // The position advances outside the null check, so positions stay aligned with the field
          // list even past unnamed fields.
          i++;
      }

      return lookups;
  }
	
	public TaskHandle copyAndFillLookups(IDataLoader loader, ArrayList lookups, TokenState tokenState)
	{
		final CopyAndFillLookupsState state = new CopyAndFillLookupsState();
		state.lookups = lookups;
		state.tokenState = tokenState;
		
		TaskHandle handle = new TaskHandle();
		
		// The schema and iterator come from the loader passed in here, while the row is prepared
		// by the loader given to the constructor.
		final ArrayList<TableSchemaColumn> schema = DatasetMetadata.getSchemaFromDatasetFields(loader.getDataset().getMetadata().getFields());
        IDataRow row = _loader.prepare(schema, _context, _errorHandler);
        // If row preparation or the iterator yields null, no batch starts and the new handle is
        // returned as it is.
        if (row != null)
        {
        	IDatasetIterator iterator = loader.getDataset().iterator(_errorHandler);
            if (iterator != null)
            {
            	FillDatasetLookupsHelper helper = new FillDatasetLookupsHelper(
                                             iterator,
                                             schema,
                                             state.lookups, 
                                             loader.getRowCount(), 
                                             _loader, 
                                             row,
                                             handle,
                                             new TwoObjectsBlock()
                                             {
					                          	// Per-row filter that reads only the first lookup
					                          	// column. If its text begins with the category
					                          	// prefix, that value is written into every lookup
					                          	// slot and true is returned; otherwise false is
					                          	// returned and the slots are untouched.
					                          	public Object invoke(Object iterator, Object lookupValues)
					                          	{
					                          		IDatasetIterator datasetIterator = (IDatasetIterator)iterator;
					                          		String[] values = (String[])lookupValues;
						                            String value = (String)datasetIterator.getObjectValue((Integer)state.lookups.get(0));
						                            if (value != null && NativeStringUtility.startsWith(value, _standardizedDataCategory.toPrefix()))
						                            {
						                                for (int i = 0; i < state.lookups.size(); i++)
						                                {
						                                    values[i] = value;
						                                }
						                                return NativeNullableUtility.wrapBool(true);
						                            }
						                            return NativeNullableUtility.wrapBool(false);
					                          	}
                                             }, 
                                             new FourObjectsBlock()
                                             {
													// Delegates to fetchLookups with the token state
													// captured when copyAndFillLookups started.
													@Override
													public Object invoke(Object lookupLists, Object lookupMaps, Object successBlock, Object errorBlock) 
													{
														return fetchLookups(_dsId, (ArrayList[])lookupLists, (HashMap[])lookupMaps, state.tokenState, (DataLayerSuccessBlock)successBlock, (DataLayerErrorBlock)errorBlock );	
													}
												}, 
												_handler, 
												_errorHandler);
        			// Only the first batch starts here; the helper drives the later batches and
        			// the final callbacks.
        			helper.processNextBatch();
            }
        }
		return handle;
	}
	
	/**
	 * An unknown category or an empty id list calls the success handler immediately and returns a
	 * handle that tracks nothing.
	 */
	private TaskHandle fetchLookups(String dsId, ArrayList[] lookupLists, HashMap[] lookupMaps, TokenState tokenState, final DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler )
  {
      if (_standardizedDataCategory.equals(LinkedInStandardizedDataCategory.unknown))
      {
          handler.invoke();
          return new TaskHandle();
      }

      LinkedInStandardizedDataFetcher fetcher = new LinkedInStandardizedDataFetcher(
    		  dsId,
    		  _standardizedDataCategory,
              lookupMaps,
              tokenState,
              handler,
              errorHandler);

      // Batch categories send only the ids in the first lookup list, each cut after the prefix
      // length. With a prefix of length 3 and ids "P12" and "P34", the query is ids=12&ids=34.
      // Other categories fetch with a null query.
      if (_standardizedDataCategory.allowsBatchQuery())
      {
          ArrayList ids = lookupLists[0];
          String query = "";

          for (int i = 0; i < ids.size(); i++)
          {
              String id = (String)ids.get(i);
              if (query.length() > 0)
              {
                  query += '&';
              }
              query += "ids=" + CPStringUtility.substring(id, _standardizedDataCategory.toPrefix().length());
          }
          
          if (query.length() > 0)
              return fetcher.fetchData(query);
          else 
          {
              handler.invoke();
              return new TaskHandle();
          }
      }
      else 
      {
          return fetcher.fetchData(null);
      }
  }
	
	
  /**
   * Gives the anonymous blocks access to the lookups and token state passed to copyAndFillLookups.
   */
  class CopyAndFillLookupsState
  {
      public ArrayList lookups;
      public TokenState tokenState;
  }
}
