/*
 * Carries the state of one report execution on the server: flags about snapshots, processing,
 * credentials and parameters, the execution and expiry times, the page count, the execution ID and
 * the report path. Each field is plain storage with a getter and a setter, and each setter returns
 * the value it stored. The constructor fills the parameter list, the data source prompt list and
 * the page settings map with empty containers. Their getters therefore return non-null collections
 * until a caller replaces them.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class SSRSExecutionInfo
{
	private boolean _hasSnapshot;
	private boolean _needsProcessing;
	private boolean _allowQueryExecution;
	private boolean _credentialsRequired;
	private boolean _parametersRequired;
	/**
	 * Null until set, like the other Calendar field.
	 */
	private Calendar _expirationDateTime;
	private Calendar _executionDateTime;
	/**
	 * 0 until set; nothing here checks it against a range.
	 */
	private int _numPages;
	/**
	 * The setter stores the caller's list reference, not a copy, so later changes to that list
	 * show through the getter.
	 */
	private ArrayList _arrayOfReportParameter;
	private ArrayList _dataSourcePrompts;
	private boolean _hasDocumentMap;
	private String _executionId;
	private String _reportPath;
	private String _historyId;
	/**
	 * Raw map with no fixed key or value type; starts empty.
	 */
	private HashMap _reportPageSettings;
	/**
	 * 0 until set; this class does not fix its unit.
	 */
	private int _autoRefreshInterval;

	public boolean setHasSnapshot(boolean value)
	{
		_hasSnapshot = value;
		return value;
	}

	public boolean getHasSnapshot()
	{
		return _hasSnapshot;
	}

	public boolean setNeedsProcessing(boolean value)
	{
		_needsProcessing = value;
		return value;
	}

	public boolean getNeedsProcessing()
	{
		return _needsProcessing;
	}

	public boolean setAllowQueryExecution(boolean value)
	{
		_allowQueryExecution = value;
		return value;
	}

	public boolean getAllowQueryExecution()
	{
		return _allowQueryExecution;
	}

	public boolean setCredentialsRequired(boolean value)
	{
		_credentialsRequired = value;
		return value;
	}

	public boolean getCredentialsRequired()
	{
		return _credentialsRequired;
	}

	public boolean setParametersRequired(boolean value)
	{
		_parametersRequired = value;
		return value;
	}

	public boolean getParametersRequired()
	{
		return _parametersRequired;
	}

	public Calendar setExpirationDateTime(Calendar value)
	{
		_expirationDateTime = value;
		return value;
	}

	public Calendar getExpirationDateTime()
	{
		return _expirationDateTime;
	}

	public Calendar setExecutionDateTime(Calendar value)
	{
		_executionDateTime = value;
		return value;
	}

	public Calendar getExecutionDateTime()
	{
		return _executionDateTime;
	}

	public int setNumPages(int value)
	{
		_numPages = value;
		return value;
	}

	public int getNumPages()
	{
		return _numPages;
	}

	public ArrayList setArrayOfReportParameter(ArrayList value)
	{
		_arrayOfReportParameter = value;
		return value;
	}

	public ArrayList getArrayOfReportParameter()
	{
		return _arrayOfReportParameter;
	}

	public ArrayList setDataSourcePrompts(ArrayList value)
	{
		_dataSourcePrompts = value;
		return value;
	}

	public ArrayList getDataSourcePrompts()
	{
		return _dataSourcePrompts;
	}

	public boolean setHasDocumentMap(boolean value)
	{
		_hasDocumentMap = value;
		return value;
	}

	public boolean getHasDocumentMap()
	{
		return _hasDocumentMap;
	}

	public String setExecutionId(String value)
	{
		_executionId = value;
		return value;
	}

	public String getExecutionId()
	{
		return _executionId;
	}

	public String setReportPath(String value)
	{
		_reportPath = value;
		return value;
	}

	public String getReportPath()
	{
		return _reportPath;
	}

	public String setHistoryId(String value)
	{
		_historyId = value;
		return value;
	}

	public String getHistoryId()
	{
		return _historyId;
	}

	public HashMap setReportPageSettings(HashMap value)
	{
		_reportPageSettings = value;
		return value;
	}

	public HashMap getReportPageSettings()
	{
		return _reportPageSettings;
	}

	public int setAutoRefreshInterval(int value)
	{
		_autoRefreshInterval = value;
		return value;
	}

	public int getAutoRefreshInterval()
	{
		return _autoRefreshInterval;
	}

	/**
	 * Goes through the setters rather than writing the fields directly, and ignores their return
	 * values. Passing null to these setters later removes the non-null guarantee.
	 */
	public SSRSExecutionInfo()
	{
		setArrayOfReportParameter(new ArrayList());
		setDataSourcePrompts(new ArrayList());
		setReportPageSettings(new HashMap());
	}
}
