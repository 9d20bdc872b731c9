/*
 * Shows a task as a modal popup with a task details area and an activity area. On wide layouts the
 * two sit side by side; when the activity column gets too narrow, both move into a tabbed view
 * with details and activity tabs. Closing runs a dirty check that can ask whether to save or
 * discard before the popup closes and an optional callback runs. The view also saves a URL for
 * application reload and intercepts notifications for its task, and unload releases both
 * registrations.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskView
	extends CPViewBase
	implements CPPopupViewDelegate, CPKeyboardDelegate, EMApplicationReloadDelegate, EMNotificationInterceptorDelegate
{
	String _pid;
	boolean _smallMode;

	String _callerPopupId;
	String _taskId;
	/**
	 * Registration id for the notification interceptor, released in unload.
	 */
	String _interceptRegId;

	SPEvoTaskViewTaskArea _taskArea;
	SPEvoTaskViewActivityArea _activityArea;
	/**
	 * One-shot request to open the activity tab; it is cleared on the first layout, whichever mode
	 * that layout picks.
	 */
	boolean _shouldSelectActivity;

	CPTabbedView _tabbedView;

	public SPEvoTaskView(String callerPopupId, String taskId, String activityKey, String activityValue, boolean shouldSelectActivity) 
	{
		_callerPopupId = callerPopupId;
		_taskId = taskId;
		
		EMDocumentUserNotificationsManager.markDocumentAsRead(_taskId, false);
		
		EMApplication.registrReload("taskView", this);
		
		_interceptRegId = EMNotificationManager.manager().registerNotificationInterceptCallback(this);
	    
	    // The task area gets one block that closes through the dirty check and another that
	    // finishes closing directly.
	    _taskArea = new SPEvoTaskViewTaskArea(taskId, new CallbackBlock()
    {
		@Override
		public void invoke(ExecutionBlock callback)
		{
			close(callback);
		}
    }, new ExecutionBlock()
    {
		@Override
		public void invoke()
		{
			finishClosing(null);
		}
    });
	    addView(_taskArea);
	    
	    _activityArea = new SPEvoTaskViewActivityArea(taskId, activityKey, activityValue,
	    		 new ExecutionBlock()
            {
				@Override
				public void invoke()
				{
					close(null);
				}
            }, new ObjectExecutionBlock()
            {
				@Override
				public Object invoke()
				{
					// Lets the activity area obtain this view on demand.
					return SPEvoTaskView.this;
				}
            });
	    addView(_activityArea);
	    
	    _shouldSelectActivity = shouldSelectActivity;
	    
	    _tabbedView = new CPTabbedView();
	    _tabbedView.setButtons(createButtonsForTab());
	    _tabbedView.setIgnoreSmallScreenFillHeader(true);
	    // Stays hidden until sizeChanged switches to small mode.
	    _tabbedView.setIsHidden(true);
	    addView(_tabbedView);
	    
	    _tabbedView.ignoreShadow = true;
	    _tabbedView.setSeparatorSize(0);
	    
	    _tabbedView.addTabNavigatedHandler(new IntBlock()
        {
			@Override
			public void invoke(int tabIndex)
			{
				tabNavigated(tabIndex);
			}
        });
	}
	
	private void tabNavigated(int tabIndex)
	{
		// In the tabbed layout the chat is visible only while the activity tab is selected
		
		if (_activityArea != null)
		{
			// Index 1 is the activity tab, so the chat is shown only while that tab is selected.
			_activityArea.setChatIsVisible(tabIndex == 1);
		}
	}
	
	private ArrayList createButtonsForTab()
	{
		ArrayList buttons = new ArrayList();

		CPIconButton closeButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
		closeButton.setIcon(EMIcons.icons().getCloseIcon());
		closeButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y)
			{
				close(null);
			}
		});

		buttons.add(new CPTabButton(closeButton, true));

		return buttons;
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		// For width 1000, taskWidth is 610 and activityWidth is 390; small mode starts when 390 is
		// below densify(300).
		int taskWidth = (int) (width * .61);
		int activityWidth = width - taskWidth;
		if (activityWidth < NativeUIUtility.utility().densify(300))
		{
			// Views move between this view and the tabs only on a mode change. The activity area's
			// close button is hidden there because the tab bar carries its own close button.
			if (_smallMode == false)
			{
				_smallMode = true;
				
				_activityArea.setCloseButtonVisibility(false);
				
				_tabbedView.setIsHidden(false);

				removeView(_taskArea);
				removeView(_activityArea);
				
				_tabbedView.addItem(_taskArea, NativeEMLocalizeUtil.localize(EMLocalizationKeys.details));
				_tabbedView.addItem(_activityArea, NativeEMLocalizeUtil.localize(EMLocalizationKeys.activity));
				
				_tabbedView.triggerSizeChanged();
			}
			
			measureView(_tabbedView, 0, 0, width, height);
			if (_shouldSelectActivity)
			{
				_shouldSelectActivity = false;
				_tabbedView.navigateToItem(1, false);
			}
		}
		else
		{
			_shouldSelectActivity = false;
			
			if (_smallMode)
			{
				_tabbedView.setIsHidden(true);

				_smallMode = false;
				
				_activityArea.setCloseButtonVisibility(true);
				
				// Index 1 is removed before 0 so the remaining index does not shift.
				_tabbedView.removeItemAtIndex(1);
				_tabbedView.removeItemAtIndex(0);

				addView(_taskArea);
				addView(_activityArea);
			}
			
			// Undoes any tab-driven hiding, since the chat is always visible in the wide layout.
			_activityArea.setChatIsVisible(true);
			
			measureView(_taskArea, 0, 0, taskWidth, height, 1.0);
			measureView(_activityArea, 0 + taskWidth, 0, activityWidth, height, 1.0);
		}
	}

	/**
	 * A dirty task asks the user first; otherwise the popup closes at once.
	 */
	private void close(final ExecutionBlock callback)
	{
		if (_taskArea.getDetailsView().getIsTaskDirty())
		{
			foundUnsavedChanges(callback);
		}
		else
		{
			finishClosing(callback);
		}
	}

	private void foundUnsavedChanges(final ExecutionBlock callback)
	{
		// The callback is passed through as each handler's argument. Save closes only after
		// saving, discard closes directly, and the last handler does nothing, leaving the view
		// open.
		CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskChangesTitle),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedTaskChangesQuestion),
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard),
				ThemeManager.theme().getAccentColor().getNative(),
				callback, new ObjectBlock() {
			@Override
			public void invoke(Object callback) {
				tryToSaveTask((ExecutionBlock)callback);
			}
		}, new ObjectBlock() {
			@Override
			public void invoke(Object callback) {
				finishClosing((ExecutionBlock)callback);
			}
		}, new ObjectBlock() {
			@Override
			public void invoke(Object callback) {
			}
		});
	}

	public void tryToSaveTask(final ExecutionBlock callback)
	{
		// finishClosing runs only from the save completion block.
		_taskArea.getDetailsView().saveTask(this, new ExecutionBlock() {
			@Override
			public void invoke()
			{
				finishClosing(callback);
			}
		});
	}

	private void finishClosing(ExecutionBlock callback)
	{
		CPPopupManager.closePopup(getPopupId(), true);

		if (callback != null)
		{
			// The callback runs only when no caller popup was given or that popup is no longer
			// open.
			if (_callerPopupId == null || !CPPopupManager.isPopupOpen(_callerPopupId))
			{
				callback.invoke();
			}
		}

		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryTasks, EMGoogleAnalyticsConstants.actionClosed);
	}

	public boolean isModal()
	{
		return true;
	}

	@Override
	public String setPopupId(String popupId)
	{
		_pid = popupId;
		
		// Passes the id on to the details view; this relies on _taskArea having been built in the
		// constructor.
		_taskArea.getDetailsView().setOwningPopupId(_pid);

		return popupId;
	}
	
	@Override
	public void cleanupAfterPopupCloses() {}

	@Override
	public void popupFinishedShowing() {}

	@Override
	public void popupClosing() {}

	@Override
	public String getPopupId()
	{
		return _pid;
	}

	public static String show(String callerPopupId, String taskId)
	{
		return show(callerPopupId, taskId, null, null, false);
	}
	
	public static String show(String callerPopupId, String taskId, String activityKey, String activityValue, boolean shouldSelectActivity)
	{
		SPEvoTaskView child = new SPEvoTaskView(callerPopupId, taskId, activityKey, activityValue, shouldSelectActivity);

		// Opens with the theme's large dialog width and a height of densify(600).
		String pid = CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), child, false,
				ThemeManager.theme().getLargeDialogWidth(), NativeUIUtility.utility().densify(600));

		EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryTasks, EMGoogleAnalyticsConstants.actionOpened);

		return pid;
	}
	
	@Override
	public EscapeKeyCloseMode getEscapeKeyModeAction()
	{
		// ASK mode sends escape to askToCloseAction, which goes through the same dirty check as
		// the close button.
		return EscapeKeyCloseMode.ASK;
	}

	@Override
	public void askToCloseAction()
	{
		close(null);
	}
	
	@Override
	public void unload()
	{
		if (_interceptRegId != null)
		{
			EMNotificationManager.manager().unregisterNotificationInterceptCallback(_interceptRegId);
		}
		
		super.unload();

		EMApplication.unregisterReload("taskView");
		_taskArea.unload();
		_activityArea.unload();
	}

	@Override
	public ObjectBlock applicationWillReload(CPJSONObject data)
	{
		// The saved URL is the task's own, unless the tabbed layout is shown with the activity tab
		// selected, in which case the task's chat URL is saved; the returned block restores by
		// navigating to it.
		String url = EMTaskManager.manager().resolveLocalUrlForDocument(_taskId);
		
		if(_tabbedView.getIsHidden() == false)
		{
			if(_tabbedView.getCurrentPageIndex() == 1)
			{
				url = EMChatManager.manager().resolveLocalUrlForDocument(EMChatManager.convertDocumentIdToActivityId(_taskId));
			}
		}
		
		data.setValueForKey("url", url);
		
		return new ObjectBlock()
		{
			@Override
			public void invoke(Object arg)
			{
				restoreTask((CPJSONObject)arg);
			}
		};
	}

	private static void restoreTask(CPJSONObject data)
	{
		String url = data.resolveStringForKey("url");
		// A null or empty URL skips navigation.
		if(CPStringUtility.isNullOrEmpty(url) == false)
		{
			CPNavigatorManager.navigateTo(url, true);
		}
	}

	@Override
	public boolean interceptsNotification(EMNotification notification)
	{
		// This is a prefix match, so any notification whose item id begins with the task id is
		// intercepted.
		return NativeStringUtility.startsWith(notification.getItemId(), _taskId);
	}

	@Override
	public void applicationFinishedReloading(CPJSONObject data)
	{
	}
}
