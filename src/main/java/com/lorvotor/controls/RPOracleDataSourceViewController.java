/*
 * Configures an Oracle connection on top of the generic SQL data source editor by adding a
 * connection-mode picker (SID or Service) and one text field whose label and backing property
 * follow that mode. _currentConnectionMode decides which property the field reads and writes, and
 * _currentSidService caches the value last shown or typed. A mode switch clears both properties
 * and the cache. Each edit of the field writes the key for the current mode and removes the other
 * key. After each mode switch or field edit, a settings change is signalled and the credentials
 * picker is toggled by shouldEnableCredentialsPicker.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RPOracleDataSourceViewController extends RPSqlDataSourceViewController {
	private static final String SERVICE = "Service";
	private static final String SID = "SID";
	
	private static final String SERVICE_HINT = "Service Name";
	/**
	 * Holds null once the value is cleared, either by a mode switch or by an emptied field, so a
	 * later empty input does not remove the keys again.
	 */
	String _currentSidService = "";
	
	/**
	 * Starts as SID and is switched to Service only when the data source being edited already has
	 * a service property.
	 */
	String _currentConnectionMode = "SID";
	
	public RPOracleDataSourceViewController(BaseDataSource dataSource, boolean isEditing, ObjectBlock newDataSourceSaved) {
		super(dataSource, isEditing, newDataSourceSaved);
		if (_dataSource.getProperties().containsKey(EngineConstants.servicePropertyName)) {
			_currentConnectionMode = SERVICE;
		}
	}

	/**
	 * contextId is not used; construction is the same as the three-argument form.
	 */
	public RPOracleDataSourceViewController(String contextId, BaseDataSource dataSource, boolean isEditing, ObjectBlock newDataSourceSaved)
	{
		this(dataSource, isEditing, newDataSourceSaved);
	}

	@Override
	public String getHeaderTitle() {
		return NativeEMLocalizeUtil.localize(_isEditing ? EMLocalizationKeys.editOracle : EMLocalizationKeys.addNewOracle);
	}

	@Override
	public String getHeaderSubTitle() {
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureUrlEndpoint);
	}
	
	@Override
	protected boolean shouldEnableCredentialsPicker() {
		//endpoint must be present
		//sid or service must be present
		
		boolean result = _dataSource.getProperties().containsKey(EngineConstants.hostPropertyName)
			&& (_dataSource.getProperties().containsKey(EngineConstants.sidPropertyName) || _dataSource.getProperties().containsKey(EngineConstants.servicePropertyName));
			
		// Having the keys is not enough, because their values may be empty; for example, host
		// "db1" with sid "" and no service key gives false.
		if (result) {
			String hostName = (String)_dataSource.getProperties().getObjectValue(EngineConstants.hostPropertyName);
			String sidName = _dataSource.getProperties().containsKey(EngineConstants.sidPropertyName) ? (String)_dataSource.getProperties().getObjectValue(EngineConstants.sidPropertyName) : "";
			String serviceName = _dataSource.getProperties().containsKey(EngineConstants.servicePropertyName) ? (String)_dataSource.getProperties().getObjectValue(EngineConstants.servicePropertyName) : "";
				
			// && binds tighter than ||, so this reads as a non-empty host and (a non-empty SID or
			// a non-empty service).
			result = hostName != null && !hostName.equals("") && (sidName != null && !sidName.equals("") || serviceName != null && !serviceName.equals(""));
		}
			
		return result;
	}
	
	@Override
	protected void setChildrenItems(ArrayList childrenItems) {
		super.setChildrenItems(childrenItems);
		// The first block gets the tapped cell and opens the mode popup; the second fills the
		// row's info with the current mode.
		childrenItems.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.connectionMode, "", RPEditorSettingsDisplayValueType.STRING1, new ObjectBlock() {
			@Override
			public void invoke(Object cell) {
				showConnectionList((RPEditorSettingsBaseCell)cell);
			}
		}, 
		new ObjectBlock() {
			@Override
			public void invoke(Object infoToSetup) {
				setupConnectionMode((RPEditorSettingsInfo)infoToSetup);
				
			}
		}));
			
		// The "SidService" name is only initial; setupSidService replaces the label and hint with
		// the text for the current mode.
		childrenItems.add(RPEditorSettingsInfo.createProperty("SidService", "", RPEditorSettingsDisplayValueType.TEXT_INPUT, new ObjectBlock() {
			@Override
			public void invoke(Object infoToUpdate) {
				userUpdatedSidService((RPEditorSettingsInfo)infoToUpdate);
			}
		}, new ObjectBlock() {
			@Override
			public void invoke(Object infoToSetup) {
				setupSidService((RPEditorSettingsInfo)infoToSetup);			
			}
		}));
		
		
	}
	
	private void setupConnectionMode(RPEditorSettingsInfo infoToSetup) {
		infoToSetup.displayString = _currentConnectionMode;
	}

	private void showConnectionList(RPEditorSettingsBaseCell cell) {
		ArrayList items = new ArrayList();
		items.add(createItemForConnectionMode(SID, cell.getCurrentHeight()));
		items.add(createItemForConnectionMode(SERVICE, cell.getCurrentHeight()));
		cell.showCellPopup(items);
	}
	
	private CPPopupListItem createItemForConnectionMode(String mode, int rowHeight) {
		
		_dataSource.getProperties().containsKey(mode);
		
		CancellableObjectBlock executionBlock = new CancellableObjectBlock() {
			@Override
			public boolean invoke(Object selectedService) {
				userUpdatedConnectionMode((String)selectedService);
				return true;
			}
		};
		
		// The mode string serves as both label and value, and the entry matching the current mode
		// is shown as selected.
		return new CPPopupListItem(null, 0, mode, _currentConnectionMode.equals(mode), mode, executionBlock, true);
	}
	
	private void userUpdatedConnectionMode(String selectedService) {
		
		// Choosing the mode already in use returns early, so the typed value is kept.
		if (_currentConnectionMode.equals(selectedService)) return;
		
		_currentConnectionMode = selectedService;
		// Both keys are removed because the value typed belonged to the old mode.
		_dataSource.getProperties().removeKey(EngineConstants.servicePropertyName);
		_dataSource.getProperties().removeKey(EngineConstants.sidPropertyName);
		_currentSidService = null;
		
		dataSourceServerSettingsChanged();
		// null is passed for the info because this change came from the popup, not from a field.
		toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
		
	}

	private void userUpdatedSidService(RPEditorSettingsInfo infoToUpdate) {
		
		// An emptied field clears the stored SID or service unless it was already cleared;
		// in that case the properties are left as they were.
		if (CPStringUtility.isNullOrEmpty(infoToUpdate.displayString)) {
			if (_currentSidService == null) {
				//OK
			}
			else {
				_dataSource.getProperties().removeKey(EngineConstants.servicePropertyName);
				_dataSource.getProperties().removeKey(EngineConstants.sidPropertyName);
				_currentSidService = null;
			}
		}
		else if (!infoToUpdate.displayString.equals(_currentSidService)) {
			_currentSidService = infoToUpdate.displayString;
			
			// For example, in Service mode the text "orcl" sets service to "orcl" and removes sid.
			if (_currentConnectionMode.equals(SID)) {
				//update the sid
				_dataSource.getProperties().setObjectValue(EngineConstants.sidPropertyName, _currentSidService);
				_dataSource.getProperties().removeKey(EngineConstants.servicePropertyName);
			}
			else if (_currentConnectionMode.equals(SERVICE)) {
				_dataSource.getProperties().setObjectValue(EngineConstants.servicePropertyName, _currentSidService);
				_dataSource.getProperties().removeKey(EngineConstants.sidPropertyName);
			}
			
		}
		
		dataSourceServerSettingsChanged();
		toggleCredentialsPicker(shouldEnableCredentialsPicker(), infoToUpdate);
	}
	
	private void setupSidService(RPEditorSettingsInfo infoToSetup) {
		
		String key = null;
		
		// Any mode other than SID is treated as Service here.
		if (_currentConnectionMode.equals(SID)) {
			infoToSetup.displayNameLocalizationKey = SID;
			infoToSetup.displayHint = SID;
			key = EngineConstants.sidPropertyName;
		}
		else {
			infoToSetup.displayNameLocalizationKey = SERVICE_HINT;
			infoToSetup.displayHint = SERVICE_HINT;
			key = EngineConstants.servicePropertyName;
		}
		
		// When the key is missing, the display string and the cache are left unchanged.
		if (_dataSource.getProperties().containsKey(key)) {
			//get the sid from the properties
			_currentSidService = (String)_dataSource.getProperties().getObjectValue(key);
			infoToSetup.displayString = _currentSidService;
		}
		
		infoToSetup.isRequired = true;
	}
	
	@Override
	protected void openHelp() {
		final NativeUIUtility utility = NativeUIUtility.utility();
		utility.openUrl(EMHelpManager.urlFor(EMHelpManager.oracle, EMProductType.REVEAL));
	}

	@Override
	protected String getPortHint() {
		// Shown as a hint for the port field; 1521 is the usual Oracle listener port.
		return "1521";
	}
}
