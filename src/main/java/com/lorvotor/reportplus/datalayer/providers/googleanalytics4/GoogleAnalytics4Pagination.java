/*
 * Pages GA4 report requests. After each response it decides whether another page is needed and
 * stores the next offset; before each later request it rebuilds the body so that offset is sent.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics4;

import com.lorvotor.reportplus.datalayer.providers.restapi.IRequestBodyProducer;
import com.lorvotor.reportplus.datalayer.providers.restapi.IRestApiRequestPreparer;
import com.lorvotor.reportplus.datalayer.providers.restapi.IRestApiResponseProcessor;
import com.lorvotor.reportplus.datalayer.providers.restapi.RestApiExecution;

public class GoogleAnalytics4Pagination implements IRestApiRequestPreparer, IRestApiResponseProcessor {
	public static String offsetParam = "offset";
	public static int pageSize = 10000;
	
	private IRequestBodyProducer requestBodyProducer;
	
	public GoogleAnalytics4Pagination(IRequestBodyProducer requestBodyProducer) {
		this.requestBodyProducer = requestBodyProducer;
	}
	
	@Override
	public void prepare(RestApiExecution state) {
		// The first request keeps its initial body. From the second page on, the body is
		// regenerated from the build context, which by then holds the updated offset.
		if (state.getPageCount() > 0) {
			state.setBodyString(this.requestBodyProducer.body(state.getBuildUrlContext()));
		}
	}
	
	@Override
	public void process(RestApiExecution state) {
		// Paging continues only while the row count equals pageSize times the pages fetched.
		// Example: page count 0 with 10000 rows gives 10000 == 10000*1, so the same URL is
		// requested again with offset 10000; 7300 rows ends paging.
		int currentOffset = state.getPageCount() + 1;
		if (GoogleAnalytics4Pagination.pageSize * currentOffset != state.getRowCount()) {
			state.setNextPageRequestURL(null);
		}
		else {
			state.setNextPageRequestURL(state.getCurrentPageUrl());
			state.getBuildUrlContext().getUrlParameterValues().put(GoogleAnalytics4Pagination.offsetParam, state.getRowCount());
		}
	}
}
