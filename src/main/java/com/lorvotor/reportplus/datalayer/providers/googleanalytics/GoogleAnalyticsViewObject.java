/*
 * Carries the identifiers and settings of one analytics view as plain fields with getters and
 * setters. The constructor fills only the view id, view name, account id and web property id.
 * Currency, time zone and view type stay null, and starred stays false, until their setters run.
 * Each setter stores its argument and returns it, so a call can double as an expression.
 */
package com.lorvotor.reportplus.datalayer.providers.googleanalytics;

public class GoogleAnalyticsViewObject {
    private String _accountId;

	public String setAccountId(String value)
	{
		_accountId = value;
		return _accountId;
	}

	public String getAccountId()
	{
		return _accountId;
	}
	private String _currency;

	public String setCurrency(String value)
	{
		_currency = value;
		return _currency;
	}

	public String getCurrency()
	{
		return _currency;
	}
	private boolean _starred;

	public boolean setStarred(boolean value)
	{
		_starred = value;
		return _starred;
	}

	public boolean getStarred()
	{
		return _starred;
	}
	private String _timeZone;

	public String setTimeZone(String value)
	{
		_timeZone = value;
		return _timeZone;
	}

	public String getTimeZone()
	{
		return _timeZone;
	}
	private String _viewId;

	public String setViewId(String value)
	{
		_viewId = value;
		return _viewId;
	}

	public String getViewId()
	{
		return _viewId;
	}
	private String _viewName;

	public String setViewName(String value)
	{
		_viewName = value;
		return _viewName;
	}

	public String getViewName()
	{
		return _viewName;
	}
	private String _viewType;

	public String setViewType(String value)
	{
		_viewType = value;
		return _viewType;
	}

	public String getViewType()
	{
		return _viewType;
	}
	private String _webPropertyId;

	public String setWebPropertyId(String value)
	{
		_webPropertyId = value;
		return _webPropertyId;
	}

	public String getWebPropertyId()
	{
		return _webPropertyId;
	}

	/**
	 * Assigns through the setters rather than the fields directly, and the values the setters
	 * return are discarded.
	 */
	public GoogleAnalyticsViewObject(String viewId, String viewName, String accountId, String webPropertyId) {
		this.setViewId(viewId);
		this.setViewName(viewName);
		this.setAccountId(accountId);
		this.setWebPropertyId(webPropertyId);
	}
}
