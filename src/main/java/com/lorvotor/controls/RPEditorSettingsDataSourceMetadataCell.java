/*
 * Data source cell for DATA_SOURCE_META_DATA settings rows. After the base cell handles new data,
 * it stores the data's click block as overflowClickedAction. After the base cell handles a click,
 * it invokes that block with this cell.
 */
package com.lorvotor.controls;

// A data source cell 
public class RPEditorSettingsDataSourceMetadataCell extends RPDatasourceCell
{
	public RPEditorSettingsDataSourceMetadataCell(String sizingGuideName)
	{
		super(sizingGuideName, null);
		setCapturesTabFocus(true);
	}

	public RPEditorSettingsDataSourceMetadataCell(String contextId, String sizingGuideName)
	{
		this(sizingGuideName);
		_contextId = contextId;
	}


	protected void dataSet()
	{
		super.dataSet();

		RPEditorDatasourceCellData dataObject;
		dataObject = (RPEditorDatasourceCellData)getData();
	
	
		if (dataObject.getClickBlock() != null)
		{
			this.overflowClickedAction = dataObject.getClickBlock();
		}
	}
	
	
	protected void handleClick(int x, int y)
	{
		super.handleClick(x,y);
		RPEditorDatasourceCellData dataObject;
		dataObject = (RPEditorDatasourceCellData)getData();
		// A click on a cell that has no data yet does nothing beyond the base handling.
		if (dataObject != null)
		{
			if (dataObject.getClickBlock() != null)
			{
				ObjectBlock action;
				action = dataObject.getClickBlock();
				action.invoke(this);
			}
		}
	}
}
