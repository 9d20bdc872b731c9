/*
 * Shows a popup for configuring one notification group: an enable switch at the top, a grid of the
 * group's configurable templates below it, and a reset-to-default link at the bottom that is
 * visible only while the group differs from its defaults. The constructor shows progress and
 * registers for the group's configuration, and notificationGroupConfigReceived later fills the
 * grid, sets the switch and hides progress. Edits from the switch or from cells go through
 * notifyGroupChanged, which marks the group dirty and restarts a one-shot timer that sends the
 * update. unload sends any still-pending update and unregisters.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMNotificationsConfigurationView extends CPView implements EMNotificationUserGroupConfigurationDelegate, CPGridViewCellSetupDelegate,
			CPContentPopupDynamicSizingViewDelegate, CPPopupViewDelegate
{
	public EMNotificationsConfigurationView(String groupId)
	{
		_groupId = groupId;
		_updateTimer = new CPTimer();
		
		CPTheme theme = this.getTheme();
		
		setBackgroundColor(theme.getMainBackgroundColor().getNative());
		
		String s = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyMeAboutNotifications);
		s = NativeStringUtility.replace(s, "%@", EMNotificationManager.titleForGroup(_groupId));
		
		// Toggling the switch updates the group and schedules a server update through
		// switchValueChanged.
		_switch = new EMNotificationTemplateSwitchCell(_groupId, new ExecutionBoolBlock() {
		
			public void invoke(boolean param) 
			{
				switchValueChanged(param);
			}
		});
		this.addView(_switch);
		
		_gridView = new CPGridView();
		_gridView.setIsFocusable(false);
		_gridView.headerHeight = 0;
		_gridView.rowHeight = theme.getMediumHitSize();
		this.addView(_gridView);
		
		_resetButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.LINK);
		_resetButton.setIsHidden(true);
		_resetButton.setColor(theme.getAccentColor().getNative());
		_resetButton.setIcon(EMIcons.icons().getUndoIcon());
		_resetButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.resetToDefault));
		_resetButton.setFont(theme.getMediumFont());
		_resetButton.addClickHandler(new PointExecutionBlock()
		{
			public void invoke(int x, int y)
			{
				reset();
			}
		});
		this.addView(_resetButton);
		
		// The single column builds every cell through createCell, keyed by template id, and the
		// helper built on it becomes the grid's data source.
		CPGridViewColumnDefinition col = new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
        {
            public CPGridViewCellBase invoke(String cellId)
            {
                return createCell(cellId);
            }
        });
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(col);
		
		this._gridView.setDataSource(_dsh);
		
		// Row heights are measured per row instead of using the fixed rowHeight, because template
		// cells can differ in height.
		_dsh.rowHeightListener = new CPGridViewRowHeightBlock()
		{
			public int invoke(int row, int section)
			{
				return resolveHeightForRow(row);
			}
		};
		
		// Progress stays visible until notificationGroupConfigReceived hides it.
		ProgressHelper.showProgress(this);
		
		// The "GroupConfig" key and group id must match the unregister call in unload.
		EMNotificationManager.registerForGroupConfig("GroupConfig", _groupId, this);
	}
	
	/**
	 * Reuses one off-screen cell for measuring: it loads the row's data object and asks for its
	 * height at the current width. The cell is created once, with template "x" and no group or
	 * callback, since it is never displayed.
	 */
	private int resolveHeightForRow(int row)
	{
		if(_dummyCell == null)
		{
			_dummyCell = new EMNotificationTemplateConfigCell("x", null, null);				
		}
		
		Object o = _dsh.resolveDataObjectForRow(new CPCellPath(row, 0, 0));
		_dummyCell.setData(o);
		
		int w = this.getCurrentWidth();
		
		return _dummyCell.getCalculatedHeight(w);
	}
	
	private CPLabel createLabel(String s)
	{
		CPLabel l = new CPLabel();
		l.setFont(this.getTheme().getFontSizeBody(), this.getTheme().getBoldFont());
		l.setText(s);
		
		this.addView(l);
		
		return l;
	}
	
	/**
	 * Each cell calls notifyGroupChanged when edited, so a change inside any cell schedules a
	 * server update.
	 */
	private CPGridViewCellBase createCell(String templateId)
	{
		EMNotificationTemplateConfigCell cell = new EMNotificationTemplateConfigCell(templateId, _groupId, new ExecutionBlock()
		{
			public void invoke()
			{
				notifyGroupChanged();
			}
		});
		return cell;
	}
	
	/**
	 * Returns an empty list until a configuration has arrived, otherwise the group's templates
	 * reduced to the configurable ones.
	 */
	private ArrayList getNotificationTemplates()
	{
		if(_group == null)
			return new ArrayList();
		
		ArrayList list = _group.getNotificationTemplates();
		list = this.filterOutNonConfigurableTemplates(list);
		
		return list;		
	}		
	
	public void unload()
	{
		super.unload();
		
		// A change made inside the timer's wait would otherwise be dropped when the view unloads,
		// so the timer is stopped and the update is sent now.
		if(_needsUpdate)
		{
			_updateTimer.stop();
			sendUpdateToServer();
		}
		
		EMNotificationManager.unregisterForGroupConfig("GroupConfig", _groupId);
	}
	
	
	/**
	 * Lays out top to bottom: the switch at its sizing-guide height, a padding gap, then the grid,
	 * which keeps a bottom strip one row high for the reset link only while that link is visible.
	 * Example: height 500, switch 60, padding 10, row 48 gives a grid at y=70 with height 382 when
	 * the link shows, or 430 when it is hidden.
	 */
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		CPTheme theme = ThemeManager.theme();
		
		int p = theme.getDisplayAreaPadding();
		int th = 0;
		int ts;
		
		ts = _switch.getSizingGuide().getHeight();
		this.measureView(_switch, 0, th, width, ts, 1.0);
		
		th += ts + ThemeManager.theme().getPadding10();

		_resetButton.calculateSizeToFit();
		
		int rh = _gridView.rowHeight;
		
		int rw = _resetButton.getCalculatedWidth();
		int off = 0;
		
		if(!_resetButton.getIsHidden())
			off = rh;
		
		this.measureView(_gridView, 0, th, width, height - th - off);
		
		this.measureView(_resetButton, width - p - rw, height - rh,
				rw, rh);		
	}
	
	/**
	 * Starts from a densified base of 288 and adds one medium hit size per template, counting the
	 * configurable-template map when there is one and all templates otherwise. With no defaults it
	 * returns the base. Example: at a density where densify leaves 288 unchanged, 4 templates and
	 * a hit size of 48 give 480.
	 */
	public static int preferredHeight(String groupId)
	{
		int f = 288;

		NativeUIUtility ut = NativeUIUtility.utility();
		f = ut.densify(f);

		EMNotificationGroup group = EMNotificationManager.getDefaultsForGroup(groupId);
		
		if(group == null)
			return f;
		
		HashMap map = EMNotificationManager.getConfigurableTemplates(group);
		
		int count = 0;
		
		if(map != null)
		{
			count = map.size();
		}
		else
		{
			ArrayList list = group.getNotificationTemplates();
			count = list.size();			
		}
		
		if(count > 0)
		{
			f += count * ThemeManager.theme().getMediumHitSize();
		}
		
		return f;
	}
	
	/**
	 * On small screens returns the container height last reported to
	 * contentPopupContainerSizeChanged, which is 0 until that has been called.
	 */
	public int getCalculatedHeight()
	{
		if(!ThemeManager.theme().getIsLargeScreen())
		{
			return _ph;
		}
		
		return preferredHeight(_groupId);		
	}
	
	public int getCalculatedWidth()
	{
		return
			NativeUIUtility.utility().densify(700);
	}
	
	EMNotificationGroup _group;
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	
	public CPPopupPosition getForcedPopupPosition()
	{
		if(!ThemeManager.theme().getIsLargeScreen())
		{
			return CPPopupPosition.MENU;
		}
		
		return CPPopupPosition.NONE;
	}

	public void contentPopupContainerSizeChanged(int width, int height)
	{
		_pw = width;
		_ph = height;
	}
	
	int _ph, _pw;
	
	CPIconLabelButton _resetButton;
	
	EMNotificationTemplateSwitchCell _switch;

	/**
	 * A null group yields an empty grid and a disabled switch set to off. The relayout is skipped
	 * until the view has a width, and it also picks up any change in the reset link's visibility.
	 */
	public void notificationGroupConfigReceived(EMNotificationGroup group)
	{
		_group = group;

		this.checkIsDefault(group);
		
		ProgressHelper.hideProgress(this, false);
		if(group != null)
		{						
			_switch.enable();
			
	    	_dsh.setData(this.getNotificationTemplates());
	    	
			_switch.updateValue(group.getGroupNotificationsEnabled());							
		}
		else
		{
			_dsh.setData(new ArrayList());		

			_switch.disable();
	    	
			_switch.updateValue(false);			
		}

		_gridView.updateData(true);			
		
		if(this.getCurrentWidth() > 0)
			this.triggerSizeChanged();
	}
	
	/**
	 * Keeps, in their original order, the templates whose identifier is a key of the configurable
	 * map. The input comes back unchanged when it is empty, when no defaults exist for the group,
	 * or when the map is null.
	 */
	private ArrayList filterOutNonConfigurableTemplates(ArrayList list)
	{
		if(list == null || list.size() == 0)
			return list;

		EMNotificationGroup group = EMNotificationManager.getDefaultsForGroup(_groupId);
		
		if(group == null)
		{
			EMUtility.debugFail("Can't find the default settings for this group.");
			return list;
		}
			
		HashMap map = EMNotificationManager.getConfigurableTemplates(group);
		
		if(map == null)
			return list;
		
		ArrayList l = new ArrayList();
		
		for(int i = 0; i < list.size(); i++)
		{
			EMNotificationTemplate t = (EMNotificationTemplate)list.get(i);
			
			if(NativeDictionaryUtility.containsKey(map, t.getIdentifier()))
			{
				l.add(t);
			}
		}
		
		return l;
	}
	
	
	/**
	 * The reset link is hidden when the group is null, when no defaults exist, or when the group
	 * equals its defaults.
	 */
	private void checkIsDefault(EMNotificationGroup group)
	{
		if(group != null)
		{
			EMNotificationGroup d = EMNotificationManager.getDefaultsForGroup(group.getIdentifier());
			
			if(d == null || d.isEqualToGroup(group))
			{
				this.updateResetButton(true);
				
				return;
			}
			
			this.updateResetButton(false);
			return;
		}
			
		this.updateResetButton(true);
	}
	
	/**
	 * Sets _triggerSizeChanged only when the link's visibility actually flips; notifyGroupChanged
	 * later consumes that flag.
	 */
	private void updateResetButton(boolean isDefault)
	{
		if(isDefault)
		{
			if(!_resetButton.getIsHidden())
			{
				_triggerSizeChanged = true;
			}
			
			_resetButton.setIsHidden(true);			
		}
		else
		{
			if(_resetButton.getIsHidden())
			{
				_triggerSizeChanged = true;
			}
			
			_resetButton.setIsHidden(false);
		}		
	}
	
	
	/**
	 * Each change stops and restarts the one-shot timer (started with 3), so rapid edits collapse
	 * into a single update.
	 */
	private void notifyGroupChanged()
	{
		_needsUpdate = true;
		
		this.checkIsDefault(_group);
				
		_updateTimer.stop();
		_updateTimer.startAndFireOnce(3, new ExecutionBlock()
		{
			public void invoke()
			{
				sendUpdateToServer();				
			}
		});	
		
		// Relayout happens only when the reset link's visibility changed and the view has already
		// been sized, and the flag is cleared afterwards.
		if(_triggerSizeChanged && this.getCurrentWidth() > 0)
		{
			this.triggerSizeChanged();
			
			_triggerSizeChanged = false;
		}
	}
	
	private void sendUpdateToServer()
	{
		EMNotificationManager.updateNotificationGroup(_group);		
	}
	
	/**
	 * Requires a loaded _group. Cancels any pending update, then builds a new group from the
	 * defaults' serialized form, so later edits go to that new object rather than the one returned
	 * by getDefaultsForGroup, and sends the result immediately.
	 */
	private void reset()
	{
		_needsUpdate = false;
		
		_updateTimer.stop();
		
		_group = EMNotificationManager.getDefaultsForGroup(_group.getIdentifier());
		
		CPJSONObject obj = CPJSONObject.createFromString(_group.convertToString());
		
		_group = new EMNotificationGroup(obj);
		
		this.notificationGroupConfigReceived(_group);
		this.sendUpdateToServer();
		
		EMNotificationManager.registerGoogleAnalyticsEventForSettings(EMGoogleAnalyticsConstants.actionNotificationsResetToDefault, 
				_group.getIdentifier());
	}
	
	private void switchValueChanged(boolean value)
	{
		_group.setGroupNotificationsEnabled(value);
		
		// Refreshing the grid runs cellDataSet again, so the cells are enabled or disabled to
		// match the new switch value.
		_gridView.updateData(true);
		this.notifyGroupChanged();
		
		EMNotificationManager.registerGoogleAnalyticsEventToggledNotification(
				_group.getIdentifier(), value);
	}

	public void cellClicked(CPGridViewCellBase cell)
	{
		this.notifyGroupChanged();
	}
	
	/**
	 * Cells are enabled only while group-level notifications are on; before a configuration
	 * arrives, the cell's state is left as it is.
	 */
	public void cellDataSet(CPGridViewCellBase cell)
	{
		if(_group != null)
		{
			if(_group.getGroupNotificationsEnabled())
			{
				cell.enable();
			}
			else
			{
				cell.disable();
			}
		}
	}
	
	private CPTheme getTheme()
	{
		return ThemeManager.theme();
	}
	
    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
    	return null;
    }

	CPGridView _gridView;
	CPTimer _updateTimer;

	EMNotificationTemplateConfigCell _dummyCell;
	
	String _groupId;
	
	/**
	 * _triggerSizeChanged marks a pending relayout caused by the reset link; _needsUpdate marks
	 * edits not yet sent.
	 */
	boolean _triggerSizeChanged, _needsUpdate = false;

	private String _popupId;

	public String setPopupId(String value)
	{
		_popupId = value;
		
		return value;
	}
	
	public String getPopupId()
	{
		return _popupId;
	}
	
	public boolean canContentPopupBeFullScreen() 
	{
		return false;
	}
	
	public void cleanupAfterPopupCloses() 
	{
	}
	
	public void popupClosing() 
	{
	}
	
	public void popupFinishedShowing() 
	{
	}
}
