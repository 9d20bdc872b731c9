/*
 * Shows one task's activity feed under a toolbar that holds a filter drop-down on the left, a
 * close button on the right and a divider along the bottom. The constructor registers for task
 * notifications, and the activity view is built lazily in taskReceived. That method also registers
 * once for chat notifications and enables the filter button. A filter picked in the popup flows
 * through one callback that relabels the button, stores the choice in the chat's user state and
 * applies it to the view. unload undoes both registrations with the ids kept in _taskRegId and
 * _chatRegId.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTaskViewActivityArea extends CPViewBase implements EMTaskDelegate, EMChatDelegate
{
		/**
		 * Only the toolbar is built here, so _activityView stays null until the first task
		 * notification reaches taskReceived.
		 */
		public SPEvoTaskViewActivityArea(String taskId, String logId, String messageId, ExecutionBlock closeBlock, ObjectExecutionBlock keyboardCallback)
		{
         _keyboardCallback = keyboardCallback;

      _taskId  = taskId;
      _logId   = logId;
      _messageId = messageId;

      _closeBlock = closeBlock;

        _activityToolbarArea = new CPViewBase();
        _activityToolbarArea.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
		addView(_activityToolbarArea);

        _activityToolbarSep = new CPViewBase();
        _activityToolbarSep.setBackgroundColor(ThemeManager.theme().getDividerColor().getNative());
        _activityToolbarArea.addView(_activityToolbarSep);

        _activityCloseButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
        _activityCloseButton.setIcon(EMIcons.icons().getCloseIcon());
        _activityCloseButton.addClickHandler(new PointExecutionBlock() {
			public void invoke(int x, int y) {
                close();
			}
		});
        _activityToolbarArea.addView(_activityCloseButton);

        {
            _activityFilterButton = new CPIconLabelButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
            _activityFilterButton.showDropDownButton();
            _activityFilterButton.addClickHandler(new PointExecutionBlock() {
                public void invoke(int x, int y) {
                    showActivityFilterPopup();
                }
            });
            // The button stays disabled until taskReceived creates _activityView, which the filter
            // callback uses without a null check.
            _activityFilterButton.disable();
            _activityToolbarArea.addView(_activityFilterButton);


        }

        // The returned id is kept so unload can unregister, and notifications for this task arrive
        // through taskReceived.
        _taskRegId = EMTaskManager.registerForNotifications(taskId, this);
		}

      /**
       * Does nothing before the activity view exists, and the value is not remembered;
       * taskReceived sets visibility to true when it creates the view.
       */
      public void setChatIsVisible(boolean value)
      {
         if (_activityView != null)
         {
            _activityView.setChatIsVisible(value);
         }
      }


    /**
     * Turns the filter key into its display text. It then re-runs layout because the new label
     * changes the width that sizeChanged gets from calculateSizeToFit.
     */
    private void updateActivityFilterButton(String newFilter)
    {
        String filterText = EMChat.getFilterOptionDisplayText(newFilter);

        _activityFilterButton.setText(filterText);

        triggerSizeChanged();
    }

    /**
     * Builds a three-item popup of the filter options and marks the item that matches the current
     * filter.
     */
    private void showActivityFilterPopup()
    {
        ArrayList popupItems = new ArrayList();

        EMChatUserState userState = null;
        EMChat chat = getChat();
        if (chat != null)
        {
            userState = chat.getUserState();
        }

        // With no resolved chat or user state, the all-activity option is marked as the current
        // one.
        String selectedFilter = EMChat.messageFilterAllActivity;
        // The anonymous block below can only capture effectively final locals, and userState is
        // reassigned above, so a separate copy is captured.
        EMChatUserState capturedUserState = userState;
        if (userState != null)
        {
            selectedFilter = userState.getFilter();
        }

        // On selection the label is updated, the filter is saved into the user state when there is
        // one, and it is applied to the activity view.
        CancellableObjectBlock filterBlock = new CancellableObjectBlock() {
            @Override
            public boolean invoke(Object value)
            {
                String filter = (String)value;
                updateActivityFilterButton(filter);

                if (capturedUserState != null)
                {
                   capturedUserState.setFilter(filter);
                }

                _activityView.applyFilter(filter);
                triggerSizeChanged();

                return true;
            }
        };

        boolean isAllActivity = false;
        boolean isInfoOnly = false;
        boolean isChatsOnly = false;

        // A stored filter that matches none of the three keys leaves every item unmarked.
        if (CPStringUtility.areStringsEqual(selectedFilter, EMChat.messageFilterAllActivity))
        {
            isAllActivity = true;
        }
        else if (CPStringUtility.areStringsEqual(selectedFilter, EMChat.messageFilterInfoOnly))
        {
            isInfoOnly = true;
        }
        else if (CPStringUtility.areStringsEqual(selectedFilter, EMChat.messageFilterChatsOnly))
        {
            isChatsOnly = true;
        }

        CPPopupListItem item1 = createActivityFilterPopupItem(EMChat.messageFilterAllActivity, isAllActivity, filterBlock);
        CPPopupListItem item2 = createActivityFilterPopupItem(EMChat.messageFilterInfoOnly, isInfoOnly, filterBlock);
        CPPopupListItem item3 = createActivityFilterPopupItem(EMChat.messageFilterChatsOnly, isChatsOnly, filterBlock);

        popupItems.add((item1));
        popupItems.add((item2));
        popupItems.add((item3));


        // The popup is anchored to the filter button and opens below it.
        CPPopupManager.showList(_activityFilterButton, _activityFilterButton, popupItems, CPPopupPosition.BELOW, null, null);
    }

    /**
     * Each item keeps the filter key as its value and the display text as its title, and allows
     * only a single selection.
     */
    private static CPPopupListItem createActivityFilterPopupItem(String value, boolean isSelected, CancellableObjectBlock filterBlock)
    {
        String title = EMChat.getFilterOptionDisplayText(value);
        CPPopupListItem item = new CPPopupListItem(null, 0, title, value, filterBlock);
        if (isSelected)
           item.isSelected = true;
        item.allowMultipleSelection = false;

        return item;
    }

    public void setCloseButtonVisibility(boolean value)
    {
        _activityCloseButton.setIsHidden(!value);
    }

		@Override
		public void unload()
    {
      super.unload();

      if (_activityView != null)
         _activityView.unload();

      // The task registration is always removed. The chat registration is removed only when
      // _chatRegId and the derived activity id are both non-empty, which means taskReceived has
      // run.
      EMTaskManager.unregisterNotifications(_taskRegId, _taskId);

      String chatId = EMChatManager.convertDocumentIdToActivityId(_taskId);
      if (!(CPStringUtility.isNullOrEmpty(_chatRegId) || CPStringUtility.isNullOrEmpty(chatId)))
        EMChatManager.unregister(_chatRegId, chatId);

		}

      /**
       * Runs the caller's close block. Both the toolbar close button and the activity view's
       * escape key lead here.
       */
      private void close()
      {
            _closeBlock.invoke();
      }

		@Override
		public void sizeChanged(int width, int height)
		{
				super.sizeChanged(width, height);

            int toolbarY = 0;
            // The toolbar is one large hit size tall at the top. The divider is one density-scaled
            // pixel tall along its bottom edge.
            int toolbarHeight = ThemeManager.theme().getLargeHitSize();

            measureView(_activityToolbarArea, 0, toolbarY, width, toolbarHeight, 1.0);
            int toolbarSepHeight = NativeUIUtility.utility().densify(1);
            _activityToolbarArea.measureView(_activityToolbarSep, 0, toolbarHeight - toolbarSepHeight, width, toolbarSepHeight, 1.0);

            _activityCloseButton.calculateSizeToFit();
            // The close button's calculated height is used for both width and height, making it
            // square. For example, with width 400, button 32, spacing 8 and toolbar 48, it sits at
            // x=360, y=24-16=8.
            int closeButtonWidth = _activityCloseButton.getCalculatedHeight();
            int buttonSpacing = ThemeManager.theme().getToolbarButtonSpacing();

            _activityToolbarArea.measureView(_activityCloseButton, width - closeButtonWidth - buttonSpacing, (toolbarY + toolbarHeight / 2) - closeButtonWidth / 2, closeButtonWidth, closeButtonWidth, 1.0);

            _activityFilterButton.calculateSizeToFit();
            int filterButtonWidth = _activityFilterButton.getCalculatedWidth();
            int filterButtonHeight = _activityFilterButton.getCalculatedHeight();

            // The filter button keeps its natural size, sits one spacing in from the left, and is
            // centred vertically in the toolbar.
            _activityToolbarArea.measureView(_activityFilterButton, buttonSpacing, (toolbarY + toolbarHeight / 2) - filterButtonHeight / 2, filterButtonWidth, filterButtonHeight);

            int y = toolbarY + toolbarHeight;
            // The activity view takes everything below the toolbar; before taskReceived builds it,
            // only the toolbar is laid out.
            if (_activityView != null)
               measureView(_activityView, 0, y, width, height - y, 1.0);
		}

      @Override
      public void taskReceived(EMTask task)
      {
            // Missing activity is added with an empty callback, so the result of that call is
            // ignored.
            if (!task.getHasActivity())
            {
               task.addActivity(new StringBlock() {
                  @Override
                  public void invoke(String value) {
                  }
               }, null);
            }

		      // Registers only once across task notifications; the registration id is kept for
		      // unload.
		      if (CPStringUtility.isNullOrEmpty(_chatRegId))
		         _chatRegId = EMChatManager.register(EMChatManager.convertDocumentIdToActivityId(_taskId), this);

            if (_activityView == null)
            {

               // The project id is preferred as the view's data item, and the workspace id is used
               // when the task has no project.
               String containerId = task.getProjectIdFromPath();
               String dataItem = containerId;

               if (dataItem == null)
               {
                  containerId = task.getWorkspaceIdFromPath();
                  dataItem = containerId;
               }



               // The view is built only once. Later notifications skip this block and only refresh
               // the mention list.
               _activityView = new EMChatAreaView(dataItem,  EMChatManager.convertDocumentIdToActivityId(_taskId), _logId, _messageId, true, true, false);
               _activityView.setKeyboardRelativeViewCallback(_keyboardCallback);

               _activityView.setChatIsVisible(true);
               _activityView.registerEscapeKey(new ExecutionBlock() {
                  @Override
                  public void invoke() {
                     close();
                  }
               });
               addView(_activityView);

                  // Enabled only now, because the filter callback needs _activityView.
                  _activityFilterButton.enable();

               triggerSizeChanged();
            }

           // Runs on every task notification, so the extra members offered for mentions follow the
           // task's current owners.
           _activityView.setAdditionalMembersForMentions(task.getOwners());


      }

      /**
       * No action is taken on these chat events; only chatUpdated changes this view.
       */
      @Override
      public void failedToGetChat(String eTag, CloudError error) {

      }

      @Override
      public void chatNeedsReload(EMChat chat)
      {
      }

      @Override
      public void chatActivityUpdated() {

      }

      @Override
      public void chatUpdated(EMChat chat)
      {
          // Reads the filter saved for this chat id and shows it on the filter button.
          String filter = EMChat.getFilter(chat.getIdentifier());
          updateActivityFilterButton(filter);
          triggerSizeChanged();
      }

    private EMChat getChat()
    {
        // Uses the same task-to-activity id conversion as the chat registration in taskReceived
        // and unload.
        EMChat chat = EMChatManager.resolveChat(EMChatManager.convertDocumentIdToActivityId(_taskId));
        return chat;
    }

      String _taskRegId;

      EMChatAreaView _activityView;

      CPViewBase _activityToolbarArea = null;
      CPViewBase _activityToolbarSep = null;
      /**
       * Empty until the first taskReceived. That method registers only while this is empty, and
       * unload unregisters only when it is set.
       */
      String _chatRegId;

      CPIconButton _activityCloseButton = null;
      CPIconLabelButton _activityFilterButton = null;

       String _taskId;

      ExecutionBlock _closeBlock;
      String _logId;
      String _messageId;
      ObjectExecutionBlock _keyboardCallback;

}
