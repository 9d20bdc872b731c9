/*
 * Finds which output columns need creative lookups, then copies a source dataset into _loader and
 * resolves the URNs in those columns through LinkedIn creative fetches. createLookupMap yields the
 * column positions. copyAndFillLookups hands them to FillDatasetLookupsHelper with two blocks: one
 * pulls lookup keys from each row, the other calls fetchLookups for each batch of collected ids.
 * fetchLookups splits the ids into one query string per category by URN prefix and starts one
 * LinkedInCreativeFetcher per non-empty string, all filling the same maps. It reports success when
 * the count of started fetches reaches zero and forwards at most one error.
 */
package com.lorvotor.reportplus.datalayer.providers.linkedin;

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
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.DatasetMetadata;
import com.lorvotor.reportplus.datalayer.engine.FillDatasetLookupsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LinkedInCreativeLookupsHelper
{
	private IDataLayerContext _context;
	private IDataLoader _loader;
	private String _dsId;
	private String _adAccountId;

	public LinkedInCreativeLookupsHelper(IDataLayerContext context, IDataLoader loader, String dsId, String adAccountId, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler)
	{
		this._context = context;
		this._loader = loader;
		this._dsId = dsId;
		this._adAccountId = adAccountId;
		this._handler = successHandler;
		this._errorHandler = errorHandler;
	}

	/**
	 * Returns the positions of the columns whose names need a lookup, not the fields themselves,
	 * in field order. For example, fields named a, ctv.status, b, ctv.type give [1, 3]. A list
	 * with none of the listed names gives an empty list.
	 */
	public ArrayList createLookupMap(ArrayList<Field> fields)
	{
		ArrayList lookups = new ArrayList();
		int i = 0;
		
		Iterator<Field> fields_iterator = fields.iterator();
		while (fields_iterator.hasNext())
		{
			Field f = fields_iterator.next();
			String fn = f.getFieldName();
			// A null name is mapped to the empty string because switching on a null String throws
			// NullPointerException, and the empty string matches no case.
			switch (fn == null ? "" : fn)
			{
				case "ctv.share":
				case "ctv.status":
				case "ctv.type":
				case "ctv.derived_name":
				case "ctv.derived_title":
				case "ctv.derived_text":
				case "ctv.campaignGroup":

					lookups.add(i);
					break;
			}

			i++;
		}

		return lookups;
	}

	class CopyAndFillLookupsCapture
	{
		public ArrayList lookups;
		public TokenState tokenState;

	}

	/**
	 * Copies the rows of source into _loader, using lookups as the positions of the columns to
	 * resolve. lookups must hold at least two positions, because the row block reads the first as
	 * the creative URN column and the second as the reference URN column. The same handle is
	 * passed to FillDatasetLookupsHelper and returned.
	 */
	public TaskHandle copyAndFillLookups(IDataLoader source, ArrayList lookups, TokenState tokenState)
	{
		final CopyAndFillLookupsCapture capture = new CopyAndFillLookupsCapture();
		capture.lookups = lookups;
		capture.tokenState = tokenState;

		final TaskHandle handle = new TaskHandle();
		ArrayList<TableSchemaColumn> cols = DatasetMetadata.getSchemaFromDatasetFields(source.getDataset().getMetadata().getFields());
		IDataRow builder = _loader.prepare(cols, _context, _errorHandler);
		// When prepare returns null, the handle comes back at once and nothing is copied; the same
		// happens below when the iterator is null. Both calls receive _errorHandler.
		if (builder == null)
		{
			return handle;
		}

		IDatasetIterator reader = source.getDataset().iterator(_errorHandler);
		if (reader == null)
		{
			return handle;
		}

		new FillDatasetLookupsHelper(reader, cols, capture.lookups, source.getRowCount(), _loader, builder, handle, new TwoObjectsBlock()
		{
			public Object invoke(Object rowIterator, Object values)
			{
				IDatasetIterator it = (IDatasetIterator)rowIterator;

				// Both values are cast to String, so the first two lookup columns must hold
				// strings or null.
				String urnId = (String)it.getObjectValue((Integer)capture.lookups.get(0));
				String referenceUrnId = (String)it.getObjectValue((Integer)capture.lookups.get(1));
				// A row with neither URN returns false and leaves values untouched.
				if (urnId == null && referenceUrnId == null)
				{
					return NativeNullableUtility.wrapBool(false);
				}
				// Slot 1 gets the reference URN and every other slot gets the creative URN. With
				// three lookup positions the array becomes [urn, ref, urn], and one of them may be
				// null.
				for (int j = 0; j < capture.lookups.size(); j++)
				{
					if (j == 1)
					{
						((String[])values)[j] = referenceUrnId;
					}
					else
					{
						((String[])values)[j] = urnId;
					}
				}
				return NativeNullableUtility.wrapBool(true);
			}
		}, new FourObjectsBlock()
		{
			public Object invoke(Object ids, Object maps, Object successBlock, Object errorBlock)
			{
				return fetchLookups(_dsId, (ArrayList[])ids, (HashMap[])maps, capture.tokenState, (DataLayerSuccessBlock)successBlock, (DataLayerErrorBlock)errorBlock);
			}
		}, _handler, _errorHandler).processNextBatch();

		return handle;
	}

	class FetchLookupsCapture
	{

		public DataLayerErrorBlock errorHandler;
		public Object errorLockObj;
		public boolean errored;
		public DataLayerSuccessBlock handler;
		public Object lockObj;
		public int pendingQueries;
	}

	private DataLayerSuccessBlock _handler;
	private DataLayerErrorBlock _errorHandler;

	/**
	 * A non-empty ids must hold at least two lists: ids[0] holds creative URNs and ids[1] holds
	 * campaign URNs. maps is shared by every fetcher started here, so all results land in the same
	 * lookup maps.
	 */
	private TaskHandle fetchLookups(String dsId, ArrayList[] ids, final HashMap[] maps, final TokenState token, DataLayerSuccessBlock successBlock, DataLayerErrorBlock errorBlock)
	{
		final FetchLookupsCapture capture = new FetchLookupsCapture();
		capture.handler = successBlock;
		capture.errorHandler = errorBlock;
		TaskHandle handle = new TaskHandle();

		if (ids.length == 0)
		{
			capture.handler.invoke();
			return handle;
		}

		LinkedinCreativeCategory share = LinkedinCreativeCategory.shares;
		LinkedinCreativeCategory ugcPost = LinkedinCreativeCategory.posts;
		LinkedinCreativeCategory inMail = LinkedinCreativeCategory.inMailContents;
		LinkedinCreativeCategory adCampaign = LinkedinCreativeCategory.campaigns;

		ArrayList creativeIds = ids[0];
		ArrayList campaignIds = ids[1];
		String sharesQueryParams = "";
		String postsQueryParams = "";
		String inMailQueryParams = "";
		String adQueryParams = "";

		// Walks both lists in step up to the longer one, using null past the end of the shorter.
		// Each creative id goes into at most one of the three strings, the first whose prefix it
		// matches. An id that matches none is not fetched. Creative ids keep their full URN.
		int arrayLength = Math.max(creativeIds.size(), campaignIds.size());
		for (int i = 0; i < arrayLength; i++)
		{
			String id = null;
			if (i < creativeIds.size())
			{
				id = (String)creativeIds.get(i);
			}

			String campaignId = null;
			if (i < campaignIds.size())
			{
				campaignId = (String)campaignIds.get(i);
			}

			// populate campaigns collector string.
			adQueryParams = addIdToCampaignIds(adQueryParams, campaignId);

			if (NativeStringUtility.startsWith(id, share.toPrefix()))
			{
				if (sharesQueryParams.length() > 0)
				{
					sharesQueryParams += '&';
				}

				sharesQueryParams += "ids=" + id;
			}
			else if (NativeStringUtility.startsWith(id, ugcPost.toPrefix()))
			{
				if (postsQueryParams.length() > 0)
				{
					postsQueryParams += '&';
				}

				postsQueryParams += "ids=" + id;
			}
			else if (NativeStringUtility.startsWith(id, inMail.toPrefix()))
			{
				if (inMailQueryParams.length() > 0)
				{
					inMailQueryParams += '&';
				}

				inMailQueryParams += "ids=" + id;
			}
		}

		// pendingQueries counts started fetches plus one held until all are started. It is raised
		// before each fetchData call, so a response never decrements a count that does not yet
		// include its own query.
		capture.pendingQueries = 1;
		capture.errored = false;
		capture.lockObj = new Object();
		capture.errorLockObj = new Object();

		DataLayerSuccessBlock fetchSuccess = new DataLayerSuccessBlock()
		{
			public void invoke()
			{
				boolean finished = false;

				// The decrement and the zero test happen under the lock. The handler is then
				// called outside the lock, by the caller whose decrement leaves the count at zero
				// or less.
				synchronized (capture.lockObj)
				{
					capture.pendingQueries--;
					if (capture.pendingQueries <= 0)
					{
						finished = true;
					}
				}

				if (finished)
				{
					capture.handler.invoke();
				}
			}
		};
		DataLayerErrorBlock fetchError = new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{
				boolean invokeError = false;

				synchronized (capture.errorLockObj)
				{
					// Only the first error from any fetcher is forwarded, and later ones are
					// dropped.
					if (!capture.errored)
					{
						capture.errored = true;
						invokeError = true;
					}
				}

				if (invokeError)
				{
					capture.errorHandler.invoke(error);
				}
			}
		};

		// Each non-empty query string gets its own fetcher for its category. All fetchers share
		// dsId, _adAccountId, maps, token and the two counting callbacks, and each fetch task is
		// added to the returned handle.
		if (adQueryParams.length() > 0)
		{
			synchronized (capture.lockObj)
			{
				capture.pendingQueries++;
			}

			LinkedInCreativeFetcher fetcher = new LinkedInCreativeFetcher(dsId, _adAccountId, adCampaign, maps, token, fetchSuccess, fetchError);
			handle.addInternalTask(fetcher.fetchData(adQueryParams));
		}

		if (sharesQueryParams.length() > 0)
		{
			synchronized (capture.lockObj)
			{
				capture.pendingQueries++;
			}

			LinkedInCreativeFetcher fetcher = new LinkedInCreativeFetcher(dsId, _adAccountId, share, maps, token, fetchSuccess, fetchError);
			handle.addInternalTask(fetcher.fetchData(sharesQueryParams));
		}

		if (postsQueryParams.length() > 0)
		{
			synchronized (capture.lockObj)
			{
				capture.pendingQueries++;
			}

			LinkedInCreativeFetcher fetcher = new LinkedInCreativeFetcher(dsId, _adAccountId, ugcPost, maps, token, fetchSuccess, fetchError);
			handle.addInternalTask(fetcher.fetchData(postsQueryParams));
		}

		if (inMailQueryParams.length() > 0)
		{
			synchronized (capture.lockObj)
			{
				capture.pendingQueries++;
			}

			LinkedInCreativeFetcher fetcher = new LinkedInCreativeFetcher(dsId, _adAccountId, inMail, maps, token, fetchSuccess, fetchError);
			handle.addInternalTask(fetcher.fetchData(inMailQueryParams));
		}

		// Releases the count held since setup. With two queries started, the count goes 1, 2, 3.
		// Once both responses and this call have run, in any order, it reaches 0 and success
		// fires. If no query was started, the count drops from 1 to 0 here and success fires at
		// once.
		fetchSuccess.invoke();
		return handle;
	}

	/**
	 * Appends a campaign id without its prefix only when it starts with the campaign prefix;
	 * otherwise returns campaignIds unchanged. Entries are joined with '&', as in ids=X&ids=Y.
	 */
	private static String addIdToCampaignIds(String campaignIds, String campaignId)
	{
		LinkedinCreativeCategory adCampaign = LinkedinCreativeCategory.campaigns;

		if (!NativeStringUtility.startsWith(campaignId, adCampaign.toPrefix()))
		{
			return campaignIds;
		}

		if (campaignIds.length() > 0)
		{
			campaignIds += '&';
		}

		// The third argument is the count of characters after the prefix. An id of 20 characters
		// with a 13-character prefix gives start 13 and length 7, leaving the bare id.
		campaignIds += "ids=" + NativeStringUtility.substring(campaignId, adCampaign.toPrefix().length(), campaignId.length() - adCampaign.toPrefix().length());
		return campaignIds;
	}
}
