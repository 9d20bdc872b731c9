/*
 * Holds the data binding for an asset visualization: a single tabular column whose values are used
 * as URLs. An instance can be built empty, copied from another one (with the column cloned), or
 * read from a JSON map. toJson writes back only the type tag and the UrlColumn entry. Every
 * column-editing method reads or replaces that one field, so at most one column is bound at a
 * time.
 */
package com.lorvotor.reportplus.dashboardmodel;

import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class AssetVisualizationDataSpec extends VisualizationDataSpec implements IDashboardModelObject
{	
	private TabularColumnSpec _urlColumn;

	public TabularColumnSpec setUrlColumn(TabularColumnSpec value)
	{
		return _urlColumn = value;
	}
	public TabularColumnSpec getUrlColumn()
	{
		return _urlColumn;
	}
	
	public AssetVisualizationDataSpec() {
		super();
	}
	
	public AssetVisualizationDataSpec(AssetVisualizationDataSpec otherValue) {
		super(otherValue);
		
		this.setUrlColumn((TabularColumnSpec) CloneUtils.cloneObject(otherValue.getUrlColumn()));
	}

	public AssetVisualizationDataSpec(HashMap jobject) {
		super(jobject);
		
		// UrlColumn is optional in the map; when it is absent the column stays null and getIsEmpty
		// reports true.
		if (JsonUtility.containsKey(jobject, "UrlColumn")) {
			this.setUrlColumn(new TabularColumnSpec(NativeDataLayerUtility.getJsonObject(jobject.get("UrlColumn"))));
		}
	}
	
	public Object clone()
	{
		return new AssetVisualizationDataSpec(this);
	}
	
	public HashMap toJson() {
		HashMap jobject = new HashMap();		

		JsonUtility.saveObject(jobject, "_type", JsonUtility.getClassTypeName(this));

		JsonUtility.saveJsonObject(jobject, "UrlColumn", this.getUrlColumn());
		
		return jobject;
	}
	
	public boolean getIsEmpty()
	{
		return this.getUrlColumn() == null;
	}

	public ArrayList getAllColumns()
	{
	    ArrayList columns = new ArrayList();
		addTabularColumn(columns, this.getUrlColumn(), urlSection);

		return columns;
	}

	public ArrayList getSections(DataSpec ds, VisualizationSettings settings)
	{
	    ArrayList sections = new ArrayList();
        // The editor is offered one section, named by the inherited urlSection, and the data
        // spec's getIsXmla result is passed as the last argument.
        sections.add(new VisualizationEditorSectionInfo(urlSection, 1, false, false, false, false, ds.getIsXmla()));
		return sections;
	}
	
	// The URL section is the only section, so any column becomes the URL column.
	public void addColumn(String section, BaseColumnSpec column)
	{
		setUrlColumn((TabularColumnSpec)column);
	}
	
	public void insertColumn(String section, int index, BaseColumnSpec column)
	{
		// The index is ignored; inserting replaces the current URL column, just as addColumn does.
		setUrlColumn((TabularColumnSpec)column);
	}
	
	public int removeColumn(String section, String columnIdentifier)
	{
		// Section and identifier are not checked, so any remove clears the single column; it
		// returns 0 when a column was bound and -1 when there was nothing to remove.
		if (this.getUrlColumn() != null)
		{
			this.setUrlColumn(null);
			return 0;
		}
		return -1;
	}
	
	public ArrayList loadFromColumns(ArrayList columns)
	{
	    return columns;
	}
}
