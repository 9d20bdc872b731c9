/*
 * Runs a parameters screen for a data source that takes a from date and a to date. The Done button
 * tracks whether any parameter is missing. Selecting an item first checks the date pair and only
 * then hands over to the inherited selection flow. On a bad range an alert is shown and progress
 * is hidden instead. The metadata grid uses a dedicated parameter handler with large-hit-size
 * rows, and no separate parameters grid handler is supplied.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;
import java.util.Calendar;

public class RPMarketoParametersViewController extends RPDataSourceParametersViewController 
{



	public RPMarketoParametersViewController(BaseDataSource datasource, MetadataItem tableItem, ArrayList parameters, boolean isEditing, ObjectBlock doneHandler) {
		
		super(datasource, tableItem, parameters, isEditing, doneHandler);
	}



	@Override
	public PathIcon getPreviewTitleIcon() {
		return EMContentIcons.icons().getDataScriptIcon();
	}
	
	@Override
	protected TabularDataSpec getDataSpec()
	{
		if (this.getMetadataItem() instanceof DataSourceItemMetadata)
			return (TabularDataSpec)((DataSourceItemMetadata)this.getMetadataItem()).getDataSpec();

		return null;
	}

	@Override
	public String getScreenSubTitle() {
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.marketoParametersMessage);
	}



    @Override
    protected MetadataBrowserBaseDSH getMetadataBrowserDSH() {
    	
    	
    	RPMarketoParameterDSH cmdDSH = new RPMarketoParameterDSH(this.getMetadataItem(), new CPGridViewColumnDefinition(this, null));
		cmdDSH.setRowHeight(ThemeManager.theme().getLargeHitSize());
		return cmdDSH;

    }
    
 

	@Override
	protected String getDoneButtonText() {
		
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply);
	}




	@Override
	public String getPreviewTitle()
	{
		return null;
	}


	@Override
	protected void parameterChanged()
	{
		// Runs on every parameter edit, so Done stays disabled exactly while isMissingParameter
		// reports a gap.
		if (this.isMissingParameter())
		{
			this.disableDone();
		}
		else
		{
			this.enableDone();
		}

	}
	
	private boolean validateParameters(){
		Calendar fromDate = (Calendar)this.getMetadataItem().getDataSourceItem().getParameters().getObjectValue(EngineConstants.paramFromDate);
        Calendar toDate = (Calendar)this.getMetadataItem().getDataSourceItem().getParameters().getObjectValue(EngineConstants.paramToDate);
        // toDate is pushed forward by 1 and fromDatePage by 31 in the same addToDate slot, which
        // the 31-day error key marks as the day field. The first check compares against the
        // already shifted toDate. Example: from day 1 and to day 31 give a shifted to of 32 and a
        // fromDatePage of 32, so neither check fails. With to day 32, the shifted to is 33,
        // fromDatePage 32 is earlier, and the 31-day alert fires.
        toDate = DateUtility.addToDate(toDate,0,0,1,0,0);
        Calendar fromDatePage = DateUtility.addToDate(fromDate,0,0,31,0,0);
        if(NativeDataLayerUtility.compareDates(fromDate, toDate) > 0){
        	CPPopupManager.alertRich(getView(),NativeEMLocalizeUtil.localize( EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rangeDateFromGreaterToError), null, 
                    NativeEMLocalizeUtil.localize( EMLocalizationKeys.ok), null, null);
        	return false;
        }
        else if (NativeDataLayerUtility.compareDates(fromDatePage, toDate) < 0){
        	CPPopupManager.alertRich(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.rangeDateUnder31DaysError), null, 
                    NativeEMLocalizeUtil.localize( EMLocalizationKeys.ok), null, null);
        	return false;
        }  
		return true;
	}
	

	@Override
	protected void datasourceItemSelected() {
		// When validation fails the inherited selection is skipped entirely, so progress is hidden
		// here instead.
		if (this.validateParameters()){
			this.baseDatasourceItemSelected();
		}
		else{
			this.hideProgress();
		}
	}
	
	/**
	 * Lets the override reach the inherited datasourceItemSelected once validation has passed.
	 */
	private void baseDatasourceItemSelected()
	{
		super.datasourceItemSelected();
	}

	@Override
	protected RPParametersDSH getParametersMetadataDSH() {
		return null;
	}
	



	
	
	

}
