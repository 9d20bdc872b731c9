/*
 * Shows onboarding hint bubbles through CPPopupManager, either one at a time or as a stepped
 * sequence with Prev, Next or Finish and turn-off buttons, and records which hints were seen. One
 * shared instance comes from manager(), and it also keeps registries of bubble producers, anchor
 * views per key and a single callback. A single bubble must pass the feature and hints-off checks
 * and then opens only when no other single bubble is open. In a sequence the button blocks write
 * the static indices, and the close handler marks the hint shown in the first scorecard that
 * supports it. It then picks the next index and lets any groupKeyChanged callbacks switch views
 * before the next bubble opens.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMOnBoardingManager {

	/**
	 * Bubble producers by id, each wrapped in a CPWeakObject; reset swaps in a new empty map but
	 * leaves the view lookup and the callback as they are.
	 */
	private HashMap<String, CPWeakObject> _dictionary;

	private HashMap<String, CPViewBase> _onboardingViewLookup;

	private ExecutionBlock _callBack;

	private int _preferredPopupWidth;

	private boolean _isShowingPopup;

	/**
	 * Id of the popup opened last; being static, every close block in every instance closes
	 * whichever bubble opened most recently.
	 */
	static private String _bubblePopupId;

	private static EMOnBoardingManager _manager = null;

	/**
	 * The template id onboarding records when the user picks to start with no template.
	 */
	public static String ONBOARDING_EMPTY_TEMPLATE_ID = "emptyTemplate";

	/**
	 * Sequence state, static and shared by all instances: _bubbleSequenceIndex is the bubble to
	 * show, _prevBubbleSequenceIndex the one just left, and _nextBubbleSequenceIndex the target
	 * tested when a popup closes. A new list resets them to 0, 0 and 1.
	 */
	static private int _bubbleSequenceIndex;

	static private int _nextBubbleSequenceIndex;

	static private int _prevBubbleSequenceIndex;

	/**
	 * True only when the last close came from Next or Prev; showNewUserOnboardingBubble sets it to
	 * false before each popup, so any other close reads as false.
	 */
	static private boolean _nextOrPrevButtonPressed;

	CPTimer _onboardingTimer;

	/**
	 * Where the app goes when onboarding finishes while offline; the finalize page clears it.
	 */
	static String _offlineRedirectUrl;

	public static void setOfflineRedirectUrl(String url) {
		_offlineRedirectUrl = url;
	}

	/**
	 * The padding around the text of an onboarding grid cell, on each side and below it.
	 */
	public static int getOnboardingGridCellTextSidePadding() {
		return ThemeManager.theme().getPadding10();
	}

	public static int getOnboardingGridCellTextBottomPadding() {
		return ThemeManager.theme().getPadding10();
	}

	/**
	 * The contextId is ignored, and both overloads return the same lazily created instance.
	 */
	public static EMOnBoardingManager manager(String contextId) { return manager(); }

	public static EMOnBoardingManager manager() {
		if (_manager == null) {
			_manager = new EMOnBoardingManager();
		}

		return _manager;
	}

	public EMOnBoardingManager(String contextId) { this(); }

	/**
	 * The default bubble width is 355 passed through densify, and createOnboardingInfo copies it
	 * into each info it builds.
	 */
	public EMOnBoardingManager() {
		this._dictionary = new HashMap<String, CPWeakObject>();
		this._onboardingViewLookup = new HashMap<String, CPViewBase>();
		this._preferredPopupWidth = NativeUIUtility.utility().densify(355);
		this._isShowingPopup = false;
	}

	public void reset() {
		_dictionary = new HashMap<String, CPWeakObject>();
	}

	/**
	 * The first view registered for a key stays; a later one for the same key is ignored until
	 * unregisterOnboardingViewForKey removes the entry.
	 */
	public void registerOnboardingViewForKey(String bubbleKey, CPViewBase forView) {
		if (!NativeDictionaryUtility.containsKey(this._onboardingViewLookup, bubbleKey))
			_onboardingViewLookup.put(bubbleKey, forView);
	}

	public void unregisterOnboardingViewForKey(String bubbleKey) {
		if (NativeDictionaryUtility.containsKey(this._onboardingViewLookup, bubbleKey))
			_onboardingViewLookup.remove(bubbleKey);
	}

	/**
	 * Returns null for a key with no registered view.
	 */
	public CPViewBase onboardingViewForKey(String bubbleKey) {
		if (NativeDictionaryUtility.containsKey(this._onboardingViewLookup, bubbleKey))
			return _onboardingViewLookup.get(bubbleKey);

		return null;
	}

	/**
	 * One callback slot: registering replaces any earlier block, and markOnboardingAsViewed clears
	 * it.
	 */
	public void registerOnboardingCallback(ExecutionBlock block) {
		this._callBack = block;
	}

	public ExecutionBlock getOnboardingCallback() {
		return _callBack;
	}

	public void unregisterOnboardingCallback() {
		this._callBack = null;
	}

	/**
	 * A null id is ignored, and an id already present keeps its first producer.
	 */
	public void registerOnboardingBubble(String bubbleId, EMProvidesOnBoardingBubbleDelegate onboardingBubbleProducer) {
		if (bubbleId != null) {
			if (!NativeDictionaryUtility.containsKey(_dictionary, bubbleId))
				_dictionary.put(bubbleId, new CPWeakObject(onboardingBubbleProducer));
		}
	}

	public void unregisterOnboardingBubble(String bubbleId) {
		if (bubbleId != null) {
			NativeDictionaryUtility.removeValue(_dictionary, bubbleId);
		}
	}

	/**
	 * Returns silently when the contextualGuides feature is off or the user has turned all hints
	 * off. The block passed for the second button only closes the popup by its id; the close
	 * handler set up in showSinglePopup does the bookkeeping.
	 */
	public void showBubbleWithInfo(final EMOnBoardingInfo info) {
		if (!EMFeaturesUtility.isFeatureEnabled(EMFeaturesUtility.contextualGuides)) {
			return;
		}

		if (EMUserFileManager.getUserFile().getUserState().getOnBoardingFlags().getAllHintsOff()) {
			return;
		}

		showSinglePopup(info, NativeEMLocalizeUtil.localize(EMLocalizationKeys.gotIt), NativeEMLocalizeUtil.localize(EMLocalizationKeys.turnOff),
				new ExecutionBlock() {

					public void invoke() {
						CPPopupManager.closePopup(_bubblePopupId, false);
					}
				});

	}

	/**
	 * Shows nothing for a null info, a missing or hidden relativeView, or while another single
	 * bubble is open. The popup gets index 0 of a count of 1 and a null first button title.
	 */
	private void showSinglePopup(EMOnBoardingInfo info, String buttonTitle, String secondaryButtonTitle, ExecutionBlock onSecondButtonClick) {
		if (info != null && info.relativeView != null && !info.relativeView.getIsHidden() && !_isShowingPopup) {
			final EMOnBoardingInfo o = info;
			_bubblePopupId = CPPopupManager.showOnboardingBubblePopup(info.relativeView, info.captureView, info.captureViewAction, info.title, info.message, null, buttonTitle, 0, 1, !info.newUserOnboarding,
					secondaryButtonTitle, null, onSecondButtonClick, null, info.x, info.y, info.preferredWidth);

			// The busy flag is set only when a popup id came back, and afterPopupCloses clears it,
			// so a popup that failed to open does not block later ones.
			if (_bubblePopupId != null) {
				_isShowingPopup = true;

				CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_bubblePopupId, new ExecutionBlock() {
					public void invoke() {
						afterPopupCloses(o);
					}
				});
			}
		}
	}

	/**
	 * Each entry from EMManager.getAllManagers is cast to EMLinkedDocumentManager, and the loop
	 * stops at the first category scorecard that supports this bubbleId, so at most one scorecard
	 * marks it shown. Clearing _isShowingPopup afterwards lets showSinglePopup open the next
	 * single bubble.
	 */
	private void afterPopupCloses(EMOnBoardingInfo info) {
		ArrayList managers = EMManager.getAllManagers();
		for (int j = 0; j < managers.size(); j++) {
			EMLinkedDocumentManager manager = (EMLinkedDocumentManager) managers.get(j);

			EMScorecardCategoryBase group = manager.getCategoryScorecard();

			if (group != null && group.supportsOnboarding(info.bubbleId)) {
				group.markOnboardingAsShown(info.bubbleId);
				break;
			}
		}

		_isShowingPopup = false;
	}

	public void showBubblesWithInfoList(ArrayList list) {
		showBubblesWithInfoList(list, false);
	}

	/**
	 * forceIt skips only the hints-off test here, and an empty list shows nothing. A one-item list
	 * goes to showBubbleWithInfo, which tests hints-off and the feature flag again, so forceIt
	 * matters only for lists of two or more, which run the sequence without the feature check.
	 */
	public void showBubblesWithInfoList(final ArrayList list, boolean forceIt) {
		if (EMUserFileManager.getUserFile().getUserState().getOnBoardingFlags().getAllHintsOff() && !forceIt) {
			return;
		}

		if (list.size() > 1) {
			_bubbleSequenceIndex = 0;
			_prevBubbleSequenceIndex = 0;
			_nextBubbleSequenceIndex = 1;

			showNewUserOnboardingBubble(list, 0);
		}
		else if (list.size() == 1) {
			EMOnBoardingInfo info = (EMOnBoardingInfo) list.get(0);
			showBubbleWithInfo(info);
		}
	}

	private void showNewUserOnboardingBubble(final ArrayList list, final int currentIndex) {

		// An index past the end ends the sequence; showNextOnboardingBubble relies on this when it
		// hands over an out-of-range index.
		if (currentIndex >= list.size()) {
			return;
		}

		final EMOnBoardingInfo info = (EMOnBoardingInfo) list.get(currentIndex);

		_nextOrPrevButtonPressed = false;
		showNewUserOnboardingBubblePopup(info, list, currentIndex);
	}

	/**
	 * The first button is labelled Prev and the second Next, or Finish on the last index, and the
	 * turn-off title goes with turnOffClick. Unlike showSinglePopup, this path neither checks nor
	 * sets _isShowingPopup.
	 */
	private void showNewUserOnboardingBubblePopup(final EMOnBoardingInfo info, final ArrayList list, final int currentIndex) {
		boolean lastElement = (currentIndex == list.size() - 1);
		String buttonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.prev);
		String secondaryButtonTitle = NativeEMLocalizeUtil.localize(lastElement ? EMLocalizationKeys.finish : EMLocalizationKeys.next);
		String offButtonTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.turnOff);

		// Next from index 2 sets prev to 2, next to 3 and current to 3 and then closes; the close
		// handler below does the actual move.
		ExecutionBlock nextClick = new ExecutionBlock() {
			public void invoke() {
				_nextOrPrevButtonPressed = true;
				_prevBubbleSequenceIndex = currentIndex;
				_nextBubbleSequenceIndex = currentIndex + 1;
				_bubbleSequenceIndex = currentIndex + 1;
				CPPopupManager.closePopup(_bubblePopupId, false);

			}
		};
		ExecutionBlock prevClick = new ExecutionBlock() {
			public void invoke() {
				// Prev on the first bubble does nothing and leaves it open.
				if (currentIndex > 0) {
					_nextOrPrevButtonPressed = true;
					_prevBubbleSequenceIndex = currentIndex;
					_nextBubbleSequenceIndex = currentIndex - 1;
					_bubbleSequenceIndex = currentIndex - 1;
					CPPopupManager.closePopup(_bubblePopupId, false);
				}

			}
		};
		ExecutionBlock turnOffClick = new ExecutionBlock() {
			public void invoke() {
				// 1000 makes the current index fail the in-range test for any list of up to 1000
				// items, so the close handler shows nothing more.
				_bubbleSequenceIndex = 1000;
				CPPopupManager.closePopup(_bubblePopupId, false);
			}
		};

		_bubblePopupId = CPPopupManager.showOnboardingBubblePopup(info.relativeView, info.captureView, info.captureViewAction, info.title, info.message, buttonTitle, secondaryButtonTitle, currentIndex, list.size(), !info.newUserOnboarding,
				offButtonTitle, prevClick, nextClick, turnOffClick, info.x, info.y, info.preferredWidth);
		if (_bubblePopupId != null) {
			CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_bubblePopupId, new ExecutionBlock() {
				public void invoke() {
					afterPopupCloses(info);

					// Both the target and the current index must be in range; Finish at index 4 of
					// 5 sets the target to 5, so the sequence stops. The info passed on is read at
					// the target, but showNextOnboardingBubble picks the bubble from the static
					// indices.
					boolean morePopupsToShow = (_nextBubbleSequenceIndex < list.size()) && (_bubbleSequenceIndex < list.size());
					if (morePopupsToShow) {
						final EMOnBoardingInfo nextInfo = (EMOnBoardingInfo) list.get(_nextBubbleSequenceIndex);
						showNextOnboardingBubble(nextInfo, list);
					}
				}
			});
		}
	}

	private void showNextOnboardingBubble(final EMOnBoardingInfo nextInfo, final ArrayList list) {
		// After Next or Prev, the bubble that closed is the old index saved in
		// _prevBubbleSequenceIndex; otherwise it is _bubbleSequenceIndex itself.
		int closedIndex = _nextOrPrevButtonPressed ? _prevBubbleSequenceIndex : _bubbleSequenceIndex;
		// part 1 - determine what bubble to show next based on the current index. if incrementing or decrementing, ensure to get the next bubble up
		if (!_nextOrPrevButtonPressed) {
			// if we reverse indices, decrement back to original
			if (_nextBubbleSequenceIndex < _prevBubbleSequenceIndex) {
				// A close without Next or Prev after a Prev from 2 to 1 (prev 2, next 1) sets next
				// to 3, and the current index becomes 2, so bubble 2 shows.
				_nextBubbleSequenceIndex = _prevBubbleSequenceIndex + 1;
			}
			else {
				// From the start of a list (prev 0, next 1), such a close moves them to 1 and 2,
				// so bubble 1 shows next.
				_prevBubbleSequenceIndex++;
				_nextBubbleSequenceIndex++;
			}

			_bubbleSequenceIndex = _prevBubbleSequenceIndex;
		}

		ExecutionBlock showBubbleBlock = new ExecutionBlock() {

			@Override
			public void invoke() {
				showNewUserOnboardingBubble(list, _bubbleSequenceIndex);
			}
		};

		// Out-of-range indices skip the view-change step, and showNewUserOnboardingBubble then
		// returns without showing anything.
		if (closedIndex >= list.size() || _bubbleSequenceIndex >= list.size()) {
			showBubbleBlock.invoke();
			return;
		}

		// part 2 - based on the above, see if we need to change a view (extra param in onboarding info)
		final EMOnBoardingInfo prevInfo = (EMOnBoardingInfo) list.get(closedIndex);
		final EMOnBoardingInfo currInfo = (EMOnBoardingInfo) list.get(_bubbleSequenceIndex);

		// The view changes only when the two bubbles' groupKey strings differ. Each callback gets
		// the old key, the new key and a block to continue with, so the next bubble opens only if
		// that callback invokes its block.
		if (prevInfo != null && currInfo != null && !CPStringUtility.areStringsEqual(prevInfo.groupKey, currInfo.groupKey)) {
			// view change, therefore, show the next bubble
			boolean prevInfoChanged = prevInfo.groupKeyChanged != null;
			boolean currInfoChanged = currInfo.groupKeyChanged != null;
			// When both bubbles have callbacks, the one on the bubble being left runs first, its
			// completion starts the one on the bubble coming up, and that one's completion shows
			// the bubble.
			if (prevInfoChanged && currInfoChanged) {
				// prev will execute first, followed by curr info
				prevInfo.groupKeyChanged.invoke(prevInfo.groupKey, currInfo.groupKey, new ExecutionBlock() {

					@Override
					public void invoke() {
						currInfo.groupKeyChanged.invoke(prevInfo.groupKey, currInfo.groupKey, showBubbleBlock);
					}
				});
			}
			else if (prevInfoChanged) {
				prevInfo.groupKeyChanged.invoke(prevInfo.groupKey, currInfo.groupKey, showBubbleBlock);
			}
			else if (currInfoChanged) {
				currInfo.groupKeyChanged.invoke(prevInfo.groupKey, currInfo.groupKey, showBubbleBlock);
			}
			else {
				showBubbleBlock.invoke();
			}
		}
		else {
			showBubbleBlock.invoke();
		}

	}

	/**
	 * True when getDidShowNewUserOnboarding returns false; markOnboardingAsViewed makes it false,
	 * and reloadUI with its first argument true makes it true again.
	 */
	public static boolean isNewUser() {
		return !EMUserFileManager.getUserFile().getUserState().getOnBoardingFlags().getDidShowNewUserOnboarding();
	}

	public static boolean isNewUser(String contextId) { return isNewUser(); }

	/**
	 * The sample dashboards offered for a department. None are known in the app itself; an empty
	 * list ends the onboarding step that asks for them as failed.
	 */
	public static ArrayList resolveSampleDashboardIdsForDepartmentKey(String departmentKey) {
		return new ArrayList();
	}

	/**
	 * The flag is set before the display area launches onboarding, so isNewUser already returns
	 * false while that runs.
	 */
	public void showNewUserOnboardingBubbles() {
		markOnboardingAsViewed();
		EMApplication.getCurrent().getDisplayArea().launchNewUserOnboarding();
	}

	public void markOnboardingAsViewed() {
		this.unregisterOnboardingCallback();

		EMUserFileManager.getUserFile().getUserState().getOnBoardingFlags().setDidShowNewUserOnboarding(true);
	}

	/**
	 * The anchor view doubles as the capture view; x, y and newUserOnboarding keep whatever values
	 * a new EMOnBoardingInfo starts with.
	 */
	public EMOnBoardingInfo createOnboardingInfo(CPViewBase relativeView, String title, String message, String bubbleId) {
		EMOnBoardingInfo info = new EMOnBoardingInfo();
		info.relativeView = relativeView;
		info.captureView = relativeView;
		info.bubbleId = bubbleId;
		info.title = title;
		info.message = message;
		info.preferredWidth = _preferredPopupWidth;

		return info;
	}

	public EMOnBoardingInfo createOnboardingInfo(CPViewBase relativeView, CPViewBase captureView, String title, String message, String bubbleId) {
		EMOnBoardingInfo info = new EMOnBoardingInfo();
		info.relativeView = relativeView;
		info.captureView = captureView;
		info.bubbleId = bubbleId;
		info.title = title;
		info.message = message;
		info.preferredWidth = _preferredPopupWidth;

		return info;
	}

	/**
	 * Open popups close first whatever the flags say; resetting the did-show flag makes isNewUser
	 * true again.
	 */
	public void reloadUI(boolean shouldResetReloadOnboardingFlag, boolean shouldResetScorecardNodes, boolean shouldReloadAfterDelay) {
		CPPopupManager.closeAllPopups();

		if (shouldResetReloadOnboardingFlag)
			EMUserFileManager.getUserFile().getUserState().getOnBoardingFlags().setDidShowNewUserOnboarding(false);

		if (shouldResetScorecardNodes)
			EMScorecard.reset();

		if (shouldReloadAfterDelay) {
			// reload after a short delay
			_onboardingTimer = new CPTimer();
			// The timer, kept in _onboardingTimer, fires once with a delay of 2 and then calls
			// EMUtility.reload.
			_onboardingTimer.startAndFireOnce(2, new ExecutionBlock() {
				@Override
				public void invoke() {
					EMUtility.reload();
				}
			});
		}
	}
}
