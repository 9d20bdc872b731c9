/*
 * Shows a system-status header (a coloured dot, a wrapping label and a spinner) above six service
 * rows. The constructor starts a status request and a one-shot timer set to 15. The request's
 * success path stores the JSON response, stops the timer and reloads the rows. A request error or
 * the timer firing shows the error text and the dot instead. loadData reads the stored response
 * through isServiceRunning, counts the failed services to choose the header text, and
 * layoutContent packs the header into a strip above the base class's list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMSystemStatusView extends EMSettingsViewBase
{
	public EMSystemStatusView(EMPrimaryNavigationViewItem navigationItem)
	{
		super(navigationItem);

		// The label shows the "checking" text until requestSuccessful (through loadData) or
		// errorGettingStatus replaces it.
		_statusLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.systemStatusChecking));
		_statusLabel.setTextWrapping(true);
		_statusLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		addView(_statusLabel);

		_statusIcon = new CPView();
		_statusIcon.setBackgroundColor(ThemeManager.theme().getWarningColor().getNative());
		// The dot stays hidden until errorGettingStatus runs; layoutContent reserves room for it
		// only while it is visible.
		_statusIcon.setIsHidden(true);
		addView(_statusIcon);

		_progressView = new ProgressView(true);
		_progressView.setIsHidden(false);
		addView(_progressView);

		LorvotorAppStatusRequest statusRequest = new LorvotorAppStatusRequest(
				new RequestSuccessBlock()
				{
					public void invoke(RequestBase completedRequest, Object response)
					{
						// The response is stored before requestSuccessful runs, because the
						// service lookups in loadData read _status.
						_status = (CPJSONObject)response;
						requestSuccessful();
					}
				}, new RequestErrorBlock()
				{
					public void invoke(RequestBase completedRequest, CloudError error)
					{
						errorGettingStatus();
					}
				}
		);

		_statusRequestTimer = new CPTimer();
		// If this fires first, the error state is shown; requestSuccessful stops and clears the
		// timer so it cannot fire after a successful reply.
		_statusRequestTimer.startAndFireOnce(15, new ExecutionBlock()
		{
			public void invoke()
			{
				errorGettingStatus();
			}
		});

		_progressView.start();
		statusRequest.execute();
	}

	CPJSONObject _status;
	/**
	 * Number of the six services not reported as "ready"; loadData sets it only when _status is
	 * present.
	 */
	int _serviceFailCount = 0;

	CPLabel _statusLabel = new CPLabel();
	CPView _statusIcon;
	ProgressView _progressView;
	CPTimer _statusRequestTimer;

	private void requestSuccessful()
	{
		_statusIcon.setIsHidden(true);
		if(_statusRequestTimer != null)
		{
			_statusRequestTimer.stop();
			_statusRequestTimer = null;
		}

		_progressView.stop();
		_progressView.setIsHidden(true);

		this.reloadData();
		// A relayout is needed because the dot is now hidden and the spinner is gone, which
		// changes where the label sits.
		this.triggerSizeChanged();
	}

	private void errorGettingStatus()
	{
		if(_statusRequestTimer != null)
		{
			// The timer is stopped and dropped only while it is still active; otherwise the
			// reference is left as it is.
			if(_statusRequestTimer.getIsActive())
			{
				_statusRequestTimer.stop();
				_statusRequestTimer = null;
			}
		}

		_progressView.stop();
		_progressView.setIsHidden(true);

		_statusLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.systemStatusError));

		// Showing the dot makes layoutContent shift the label right by the dot's size plus the
		// small padding.
		_statusIcon.setIsHidden(false);

		this.triggerSizeChanged();
	}

	private boolean getAnalyticsServiceRunning(){
		return isServiceRunning("RevealEngineService");
	}

	private boolean getContentServiceRunning(){
		return isServiceRunning("BoardsService");
	}

	private boolean getChatsServiceRunning(){
		return isServiceRunning("ChatsService");
	}

	private boolean getNotificationsServiceRunning(){
		return isServiceRunning("UserNotificationsService");
	}

	private boolean getSubscriptionServiceRunning(){
		return isServiceRunning("UserSubscriptionsService");
	}

	private boolean getTasksServiceRunning(){
		return isServiceRunning("TasksService");
	}

	/**
	 * Returns true only when _status holds an object under the service key whose "status" string
	 * equals "ready". A null status, a missing key or any other value gives false.
	 */
	private boolean isServiceRunning(String service) {
		if(_status != null) {
			CPJSONObject serviceObj = _status.resolveJSONForKey(service);
			if(serviceObj != null) {
				return CPStringUtility.areStringsEqual(serviceObj.resolveStringForKey("status"), "ready");
			}
		}

		return false;
	}

	@Override
	public void unload()
	{
		super.unload();

		// Stops a pending timer so that it cannot call errorGettingStatus after the view is
		// unloaded.
		if(_statusRequestTimer != null)
		{
			_statusRequestTimer.stop();
		}
		_statusRequestTimer = null;
	}

	@Override
	public void layoutContent(int x, int y, int width, int height)
	{
		int horizontalPadding = ThemeManager.theme().resolvePaddingForModal(width);
		int tHeight = ThemeManager.theme().getSmallHitSize();
		int lblWidth = width - horizontalPadding * 2;
		int iconSize;

		// Example: with a badge size of 20 the dot is 10 wide with corner radius 5, and it sits at
		// y = tHeight/2 - 5. The label then moves right by 10 plus the small padding.
		if(!_statusIcon.getIsHidden())
		{
			iconSize = ThemeManager.theme().getBadgeSize() / 2;
			_statusIcon.setCornerRadius(iconSize / 2.0);
			measureView(_statusIcon, horizontalPadding, tHeight / 2 - iconSize / 2, iconSize, iconSize, 1);
			lblWidth -= iconSize;
			lblWidth -= ThemeManager.theme().getPadding5();
			horizontalPadding += iconSize;
			horizontalPadding += ThemeManager.theme().getPadding5();
		}

		_statusLabel.calculateSizeToFit(lblWidth);
		int lblWidthFinal = _statusLabel.getCalculatedWidth();
		// iconSize is reused here to hold the label's height, so the label is vertically centred
		// in the strip.
		iconSize = _statusLabel.getCalculatedHeight();
		measureView(_statusLabel, horizontalPadding, tHeight / 2 - iconSize / 2, lblWidthFinal, iconSize, 1);
		horizontalPadding += lblWidthFinal + ThemeManager.theme().getPadding10();
		// The spinner is a square tHeight/2 wide, centred vertically. For example, with tHeight 44
		// it is 22 square at y = 22 - 11 = 11, placed after the label plus padding.
		measureView(_progressView, horizontalPadding, tHeight / 2 - tHeight / 2 / 2, tHeight / 2, tHeight / 2, 1);

		// The list gets everything below the header strip of height tHeight.
		super.layoutContent(x, tHeight, width, height - tHeight);
	}

	@Override
	protected ArrayList loadData()
	{
		ArrayList rows = new ArrayList();

		boolean statusObjectAvailable = _status != null;
		boolean analyticsRunning = getAnalyticsServiceRunning();
		boolean contentRunning = getContentServiceRunning();
		boolean chatRunning = getChatsServiceRunning();
		boolean notificationsRunning = getNotificationsServiceRunning();
		boolean subscriptionRunning = getSubscriptionServiceRunning();
		boolean tasksRunning = getTasksServiceRunning();

		// Without a status response the header text is left unchanged, such as the checking or
		// error text.
		if(statusObjectAvailable)
		{
			// Example: if chats and tasks are not ready the count is 2, which selects the
			// multiple-services-down text.
			_serviceFailCount = (analyticsRunning ? 0 : 1) + (contentRunning ? 0 : 1) + (chatRunning ? 0 : 1) + (notificationsRunning ? 0 : 1) + (subscriptionRunning ? 0 : 1) + (tasksRunning ? 0 : 1);

			if(_serviceFailCount >= 2)
			{
				_statusLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.systemStatusMultipleServicesDown));
			}
			else if(_serviceFailCount > 0)
			{
				// With exactly one failure, only one branch in the two chains matches, so "%@" is
				// replaced by just that service's localized name.
				String str = NativeEMLocalizeUtil.localize(EMLocalizationKeys.systemStatusIssueWithServiceName);
				if(analyticsRunning == false)
				{
					str = str.replace("%@", NativeEMLocalizeUtil.localize(EMLocalizationKeys.analytics));
				}
				else if(contentRunning == false)
				{
					str = str.replace("%@", NativeEMLocalizeUtil.localize(EMLocalizationKeys.content));
				}
				else if(chatRunning == false)
				{
					str = str.replace("%@", NativeEMLocalizeUtil.localize(EMLocalizationKeys.chat));
				}

				if(notificationsRunning == false)
				{
					str = str.replace("%@", NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifications));
				}
				else if(subscriptionRunning == false)
				{
					str = str.replace("%@", NativeEMLocalizeUtil.localize(EMLocalizationKeys.subscriptions));
				}
				else if(tasksRunning == false)
				{
					str = str.replace("%@", NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks));
				}

				_statusLabel.setText(str);
			}
			else
			{
				_statusLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.systemStatusOK));
			}
		}

		// Six rows are always built in this fixed order, even with no response. Each row is told
		// whether a status was available and whether its service is ready.
		rows.add(new EMSystemStatusCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.analytics), statusObjectAvailable, analyticsRunning, "analyticsCell"));
		rows.add(new EMSystemStatusCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.content), statusObjectAvailable, contentRunning, "contentCell"));
		rows.add(new EMSystemStatusCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.chat), statusObjectAvailable, chatRunning, "chatCell"));
		rows.add(new EMSystemStatusCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifications), statusObjectAvailable, notificationsRunning, "notificationsCell"));
		rows.add(new EMSystemStatusCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.subscriptions), statusObjectAvailable, subscriptionRunning, "subscriptionCell"));
		rows.add(new EMSystemStatusCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.tasks), statusObjectAvailable, tasksRunning, "tasksCell"));

		return rows;
	}
}
