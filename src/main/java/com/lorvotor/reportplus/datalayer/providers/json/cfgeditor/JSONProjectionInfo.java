/*
 * Describes one projected column: its path, a type code, a label and a format. Each format setter
 * stores the format and sets columnType to 2, 3 or 4. clone makes a copy that shares the same path
 * object.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

class JSONProjectionInfo
{

	public JSONPathExpression path;

	public int columnType;

	public String label;

	public String format;

	public void setDateFormat(String value)
	{
		columnType = 2;
		this.format = value;
	}

	public void setDateTimeFormat(String value)
	{
		columnType = 3;
		this.format = value;
	}

	public void setTimeFormat(String value)
	{
		columnType = 4;
		this.format = value;
	}

	@Override
	public JSONProjectionInfo clone()
	{
		JSONProjectionInfo p = new JSONProjectionInfo();
		p.path = path;
		p.columnType = columnType;
		p.label = label;
		p.format = format;

		return p;
	}
}
