/*
 * Base grid cell for data source cards. It casts the generic cell data to
 * RVCatalogDatasourceCellData and hands that data to the select block on click. It creates a
 * progress view lazily. On cleanup it hides progress and unregisters any soft-notification
 * callback recorded in _regId and _teamId.
 */
package com.lorvotor.controls;

public class RVDataSourceCellViewBase extends CPGridViewItemCellBase 
{

	public RVDataSourceCellViewBase(ObjectBlock selectDataSourceBlock, String sizingGuideName, String identifier) 
	{
		super(sizingGuideName, identifier);
		_selectDataSourceBlock = selectDataSourceBlock;
	}
	
	ObjectBlock _selectDataSourceBlock;
	
	protected RVCatalogDatasourceCellData getDataSourceData()
	{
		return (RVCatalogDatasourceCellData)this.getData();
	}
	
	public CPViewBase getOverflowPointerView()
	{
		return null;
	}
	
	protected void handleClick(int x, int y)
	{
		super.handleClick(x, y);
		
		// Runs after the base click handling and passes the cell's data, not the cell.
		_selectDataSourceBlock.invoke(this.getDataSourceData());
	}
	
	private void ensureProgressView()
	{
		// The progress view is created hidden on the first getProgressView call, so hideProgress
		// does nothing until then.
		if( _progressView == null)
		{
			_progressView = new ProgressDisplayView(true, null,null);
			_progressView.setIsHidden(true);
			_progressView.setColors(ThemeManager.theme().getItemBackgroundColor().getColor(), ThemeManager.theme().getAccentColor().getColor());
			getContentContainer().addView(_progressView);
		}
	}
	
	protected void hideProgress()
	{
		if(_progressView != null)
		{
			_progressView.setIsHidden(true);
			_progressView.stop();
		}
	}
	
	protected void dataSet()
	{
		super.dataSet();		
	}

	protected ProgressDisplayView getProgressView()
	{
		ensureProgressView();
		
		return _progressView;
	}
	
	ProgressDisplayView _progressView;
	
	String _regId;
	String _teamId;
	
	protected void cleanup()
	{
		super.cleanup();
		this.hideProgress();
		
		// Both ids are cleared after unregistering, so a second cleanup skips this step.
		if(_regId != null)
		{
			EMSoftNotificationManager.manager().unregisterSoftNotificationCallback(_regId,_teamId);
			_regId = null;
			_teamId = null;
		}
	}	
}
