/*
 * Shows a data agent in a grid cell as its name plus a coloured status pill on the right. When a
 * data item is set, the cell shows the status cached by the status manager, or else shows
 * "connecting" and requests the status asynchronously. Each answer updates the pill only if the
 * cell is still loaded and still shows the same agent. Layout measures the pill from its label and
 * gives the remaining width to the base cell.
 */
package com.lorvotor.controls;

public class RVDataAgentCell extends CPGridViewItemIconCell {

	public RVDataAgentCell(String contextId, String identifier, String iconName, RVDataAgentStatusManager statusManager) {
		super(contextId, identifier, iconName);
		
		_statusLabel = new CPLabel(contextId);
		_statusLabel.setFont(this.getCurrentTheme().getFontSizeSecondary(), this.getCurrentTheme().getBoldFont());
		_statusLabel.setTextColor(this.getCurrentTheme().getAccentInverseColor().getNative());
		
		_statusContainer = new CPView(contextId);
		_statusContainer.setCornerRadius(this.getCurrentTheme().getItemCornerRadius());
		_statusContainer.addView(_statusLabel);
		
		this.getContentContainer().addView(_statusContainer);
		
		this.setCursor(CPCursors.DEFAULT);
		
		_statusManager = statusManager;
	}
	
	/**
	 * Id of the agent currently shown, used to discard status replies meant for an agent the cell
	 * no longer displays.
	 */
	private String _agentId;
	private CPLabel _statusLabel;
	private CPView _statusContainer;
	private RVDataAgentStatusManager _statusManager;

	@Override
	protected void dataSet() {
		super.dataSet();
		
		RevealDataAgent dataAgent = (RevealDataAgent)this.getData();
		
		_agentId = dataAgent.getIdentifier();
		
		this.getTextLabel().setText(dataAgent.getName());
		
		// A null status means none is known yet and triggers a request, while an empty string
		// means the agent is known to be disconnected.
		String agentStatus = _statusManager.getAgentStatus(dataAgent.getIdentifier());
		
		if (agentStatus == null) {
			//triggerUpdate
			this.triggerAgentStatusUpdate();
		}
		else {
			this.updateAgentStatus(_agentId, agentStatus);
		}
	}
	
	private void triggerAgentStatusUpdate() {
		_statusLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataAgentConnecting));
		
		_statusContainer.setBackgroundColor(this.getCurrentTheme().getWarningColor().getNative());
		
		_statusManager.requestAgentStatus(_agentId, new DoubleStringBlock () {

			@Override
			public void invoke(String arg1, String arg2) {
				RVDataAgentCell.this.updateAgentStatus(arg1, arg2);
			}
			
		});
		
	}
	/**
	 * Skips replies that arrive after unload or for another agent id, because the cell may have
	 * been reassigned while the request was pending. The pill's text length changes here, so a
	 * size change is signalled.
	 */
	private void updateAgentStatus(String agentId, String statusString) {
		if (this.getIsUnloaded()) {
			return;
		}
		
		if (CPStringUtility.areStringsEqual(agentId, _agentId)) {
			if (CPStringUtility.isNullOrEmpty(statusString)) {
				_statusContainer.setBackgroundColor(this.getCurrentTheme().getOverdueBackgroundColor().getNative());
				
				_statusLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataAgentNotConnected));
			}
			else {
				_statusContainer.setBackgroundColor(this.getCurrentTheme().getSuccessColor().getNative());
				
				String initString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealDataAgentConnected);
				
				// The localized connected text carries a "%@" placeholder that is replaced with
				// the reported status string.
				initString = NativeStringUtility.replace(initString, "%@", statusString);
				
				_statusLabel.setText(initString);
			}
		
			this.triggerSizeChanged();
		}
	}
	
	/**
	 * The pill is the label's fitted size plus horizontal and vertical padding, right-aligned and
	 * vertically centred in the parent layout. For example, a 60x14 label with paddings of 10 and
	 * 5 gives an 80x24 pill, and a 40-high parent puts its top at 20 - 12 = 8.
	 */
	@Override
	protected void layoutCenterContentArea(int x, int width, int height, CPItemLayoutGuide parentLayout) {
		
		_statusLabel.calculateSizeToFit();
		
		int containerHeight = parentLayout.getHeight();
		
		int innerPadding = this.getCurrentTheme().getPadding10();
		int verticalPadding = this.getCurrentTheme().getPadding5();
		int midHeight = containerHeight / 2;
		int maxHeight = _statusLabel.getCalculatedHeight() + 2 * verticalPadding;
		int maxWidth = _statusLabel.getCalculatedWidth()+ 2 * innerPadding;
		int innerY = midHeight - maxHeight / 2;
		
		
		_statusContainer.measureView(_statusLabel, innerPadding, verticalPadding, _statusLabel.getCalculatedWidth(), _statusLabel.getCalculatedHeight());
		this.getContentContainer().measureView(_statusContainer, x + width - maxWidth, innerY, maxWidth, maxHeight);
		
		// Narrowing the width by the pill's width keeps the base content from overlapping the
		// pill.
		super.layoutCenterContentArea(x, width - maxWidth, height, parentLayout);		
	}
}
