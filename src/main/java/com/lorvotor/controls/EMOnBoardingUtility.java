/*
 * Shows onboarding hint bubbles anchored to views and records which hints the user has seen, both
 * in session memory through CPMemoryStateManager and in the user file's persisted onboarding
 * flags. A hint appears only when bubbleIsTurnedOff reports it unseen, and each shown hint is
 * marked in memory at once so it won't reappear this session. A sequence is a list of
 * EMOnBoardingInfo shown one at a time: each bubble's close callback launches the next index.
 * Static state (_bubblePopupId, _nextHintPressed) carries the open popup, and whether Next was
 * pressed, from the button callbacks to the close callback. register delays a hint behind a
 * one-shot timer that any other popup cancels.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMOnBoardingUtility
{
    /**
     * One-shot timer shared by register and unRegister; only one delayed hint block can be
     * pending, since register stops any active run before starting a new one.
     */
    static CPTimer _timer;
    /**
     * Delay handed to CPTimer.startAndFireOnce before a registered hint block runs.
     */
    public static double onBoardingAnimationDuration = 2.0;
    /**
     * Id returned by the latest showBubblePopup call; the button callbacks close this popup, and
     * the close subscription is attached to it.
     */
    static String _bubblePopupId;
    /**
     * Set by the Next button when the current bubble is found in its sequence, so onPopupClosed
     * can tell Next apart from any other dismissal; onPopupClosed clears it again.
     */
    static boolean _nextHintPressed;

    /**
     * Core display routine behind every public overload. It builds the close, turn-off, got-it and
     * next callbacks, then shows the bubble only when hints are enabled or this is new-user
     * onboarding, and the bubble isn't already turned off. An xOff or yOff of -1 means the bubble
     * is placed by the anchor view alone. A null sequence marks a standalone hint, whose close
     * button gets the got-it action; a non-null sequence gets the next action.
     */
    private static void showOnBoardingBubble (
        CPViewBase relativeToView,
        final ExecutionBlock captureViewAction,
        String title,
        String message,
        String closeButtonTitle,
        final String bubbleId,
        final ArrayList sequence,
        final boolean newUserOnboarding,
        int xOff,
        int yOff,
        int preferredWidth,
        final ExecutionBlock nextHintBlock)
    {
        // Embedded apps never show onboarding, and a hidden anchor has nothing to point at.
        if (EMApplication.getAppInfo().getIsEmbedded() || relativeToView.getIsHidden())
        {
            return;
        }

        final String turnOff = NativeEMLocalizeUtil.localize(EMLocalizationKeys.turnOff);

        // Runs when the bubble closes, and also directly when the bubble is skipped because it is
        // already turned off.
        final ExecutionBlock onPopupClosed = new ExecutionBlock()
        {
            public void invoke()
            {
                if (sequence != null)
                {
                    // The sequence bubble was closed some way other than Next, so every hint in
                    // the sequence is marked shown in memory and none of the remaining ones appear
                    // this session.
                    if (!_nextHintPressed)
                    {
                        for (int i = 0; i < sequence.size(); i++)
                        {
                            EMOnBoardingInfo info = (EMOnBoardingInfo) sequence.get(i);
                            CPMemoryStateManager.setValue(info.bubbleId, true);
                        }

                        return;
                    }
                    else
                    {
                        // Next was pressed: consume the flag and go on to the next hint.
                        _nextHintPressed = false;
                    }
                }

                // nextHintBlock shows the following hint of a sequence; without it (the last hint,
                // or a standalone one) the bubble is only marked shown in memory.
                if (nextHintBlock != null)
                {
                    nextHintBlock.invoke();
                }
                else
                {
                    CPMemoryStateManager.setValue(bubbleId, true);
                }
            }
        };

        ExecutionBlock onTurnOff = new ExecutionBlock()
        {
            public void invoke()
            {
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryOnboarding, EMGoogleAnalyticsConstants.actionBubbleClicked, EMGoogleAnalyticsConstants.labelTurnOff);

                // For new-user onboarding, turn-off just closes the bubble and leaves the global
                // switch alone; otherwise ALL_HINTS_OFF is persisted through turnOffBubble.
                if (!newUserOnboarding)
                {
                    EMOnBoardingUtility.turnOffBubble(EMOnBoardingFlags.ALL_HINTS_OFF);
                }

                CPPopupManager.closePopup(_bubblePopupId, true);
            }
        };

        ExecutionBlock onGotIt = new ExecutionBlock()
        {
            public void invoke()
            {
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryOnboarding, EMGoogleAnalyticsConstants.actionBubbleClicked, EMGoogleAnalyticsConstants.labelGotIt);
                // Persists this single bubble as seen, so bubbleIsTurnedOff keeps returning true
                // for it after the session ends.
                EMOnBoardingUtility.turnOffBubble(bubbleId);
                CPPopupManager.closePopup(_bubblePopupId, true);
            }
        };

        ExecutionBlock onNext = new ExecutionBlock()
        {
            public void invoke()
            {
                EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryOnboarding, EMGoogleAnalyticsConstants.actionBubbleClicked, EMGoogleAnalyticsConstants.labelNext);
                // Finds this bubble's position in the sequence; when no entry matches, the loop
                // leaves i at the size and _nextHintPressed stays false.
                int i = 0;
                for (; i < sequence.size(); i++)
                {
                    EMOnBoardingInfo info = (EMOnBoardingInfo) sequence.get(i);
                    if (bubbleId.equals(info.bubbleId))
                    {
                        _nextHintPressed = true;
                        break;
                    }
                }

                // Not found in the sequence: treat as the first hint.
                if (i >= sequence.size())
                {
                    i = 0;
                }

                // Example: in a sequence of 3, the bubble at index 2 is the last, so all three ids
                // are persisted as seen; at index 0 or 1 the popup just closes and onPopupClosed
                // opens the next one. A one-hint sequence whose id isn't found also lands here
                // once i is reset to 0.
                if (i == sequence.size() - 1)
                {
                    // Turn off sequenced bubbles since the last 'Hint i of n' is turned off.
                    for (i = 0; i < sequence.size(); i++)
                    {
                        EMOnBoardingInfo info = (EMOnBoardingInfo) sequence.get(i);
                        EMOnBoardingUtility.turnOffBubble(info.bubbleId);
                    }

                    CPPopupManager.closePopup(_bubblePopupId, true);
                }
                else
                {
                    // Nothing is persisted yet; the close callback sees _nextHintPressed and
                    // invokes nextHintBlock to show the next hint.
                    CPPopupManager.closePopup(_bubblePopupId, false);
                }
            }
        };

        // flags is null when there is no user file, and then only new-user onboarding can show a
        // bubble.
        EMOnBoardingFlags flags = resolveOnBoardingFlags();
        if ((flags != null && !flags.getAllHintsOff()) || newUserOnboarding)
        {
            if (bubbleIsTurnedOff(bubbleId, newUserOnboarding))
            {
                // Skipping still runs the close logic, so a sequence moves on to its next hint
                // when Next led here, or is marked shown otherwise.
                onPopupClosed.invoke();
                return;
            }

            // Marks the bubble shown in memory before display, so another request for it this
            // session finds the key and bubbleIsTurnedOff refuses it.
            CPMemoryStateManager.setValue(bubbleId, true);

            // Register GA
            EMGoogleAnalyticsUtility.registerEvent(EMGoogleAnalyticsConstants.categoryOnboarding, EMGoogleAnalyticsConstants.actionBubbleShown, title);

            // The title doubles as the analytics label above. A -1 in either offset selects the
            // overload that places the bubble by the anchor alone; otherwise both offsets are
            // passed through.
            if (xOff == -1 || yOff == -1)
            {
                _bubblePopupId = CPPopupManager.showBubblePopup(relativeToView, relativeToView, captureViewAction, title, message, turnOff, closeButtonTitle, onTurnOff, sequence == null ? onGotIt : onNext, preferredWidth);
            }
            else
            {
                _bubblePopupId = CPPopupManager.showBubblePopup(relativeToView, relativeToView, captureViewAction, title, message, turnOff, closeButtonTitle, onTurnOff, sequence == null ? onGotIt : onNext, xOff, yOff, preferredWidth);
            }
        }

        // Attaches onPopupClosed to the popup id, so closing the bubble by any means drives the
        // sequence and the in-memory marking.
        if (_bubblePopupId != null)
        {
            CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(_bubblePopupId, onPopupClosed);
        }
    }

    /**
     * Standalone hint with a got-it button, anchor-based placement, no sequence and no new-user
     * onboarding; a non-null nextHintBlock runs on close instead of the in-memory marking.
     */
    public static void showOnBoardingBubble(CPViewBase relativeToView, final ExecutionBlock captureViewAction, String title, String message, String bubbleId, int preferredWidth, ExecutionBlock nextHintBlock)
    {
        String gotIt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.gotIt);
        showOnBoardingBubble(relativeToView, captureViewAction, title, message, gotIt, bubbleId, null, false, -1, -1, preferredWidth, nextHintBlock);
    }

    /**
     * Starts a sequence at index 0; the list must hold EMOnBoardingInfo entries and can't be
     * empty, since get(0) is read.
     */
    public static void showOnBoardingBubble(ArrayList onBoardingSequence)
    {
        EMOnBoardingInfo firstOb = (EMOnBoardingInfo) onBoardingSequence.get(0);

        EMOnBoardingUtility.showOnBoardingBubble(onBoardingSequence, 0);
    }

    /**
     * Shows the hint at currIndex and chains the rest through nextHintBlock, which recurses with
     * currIndex + 1 when the bubble closes after Next.
     */
    private static void showOnBoardingBubble(final ArrayList onBoardingSequence, final int currIndex)
    {
        EMOnBoardingInfo info = (EMOnBoardingInfo) onBoardingSequence.get(currIndex);
        if (currIndex == onBoardingSequence.size() - 1)
        {
            // Show the last hint.
            String gotIt = NativeEMLocalizeUtil.localize(EMLocalizationKeys.gotIt);
            showOnBoardingBubble(info.relativeView, info.captureViewAction, info.title, info.message, gotIt, info.bubbleId, onBoardingSequence, info.newUserOnboarding, info.x, info.y, info.preferredWidth, null);
        }
        else
        {
            // Show a hint with next button.
            String nextHint = NativeEMLocalizeUtil.localize(EMLocalizationKeys.nextHintMessage);
            // Fills %1 in the localized message with the 1-based position and %2 with the count;
            // for index 0 of a 3-hint sequence these become 1 and 3.
            nextHint = NativeStringUtility.replace(nextHint, "%1", NativeStringUtility.convertNumberToString((double) currIndex + 1));
            nextHint = NativeStringUtility.replace(nextHint, "%2", NativeStringUtility.convertNumberToString(onBoardingSequence.size()));
            showOnBoardingBubble(info.relativeView, info.captureViewAction, info.title, info.message, nextHint, info.bubbleId, onBoardingSequence, info.newUserOnboarding, info.x, info.y, info.preferredWidth, new ExecutionBlock()
            {
                public void invoke()
                {
                    EMOnBoardingUtility.showOnBoardingBubble(onBoardingSequence, currIndex + 1);
                }
            });
        }
    }

    /**
     * The turned-off check happens when the block is registered, not when the timer fires.
     */
    public static void register(String bubbleId, ExecutionBlock block)
    {
        if (EMOnBoardingUtility.bubbleIsTurnedOff(bubbleId))
        {
            return;
        }

        EMOnBoardingUtility.register(block);
    }

    /**
     * Runs block once after onBoardingAnimationDuration, unless a popup shows first or the app is
     * embedded.
     */
    public static void register(ExecutionBlock block)
    {
        if (EMApplication.getAppInfo().getIsEmbedded())
        {
            return;
        }

        if (_timer == null)
        {
            _timer = new CPTimer();
        }

        // Stopping the running timer drops any earlier block still waiting, so only the latest
        // registration fires.
        if (_timer.getIsActive())
        {
            _timer.stop();
        }

        // Any popup shown before the timer fires cancels the pending hint through unRegister.
        CPPopupManager.registerNotifyPopupShowing(new ExecutionBlock()
        {
            public void invoke()
            {
                EMOnBoardingUtility.unRegister();
            }
        });

        _timer.startAndFireOnce(onBoardingAnimationDuration, block);
    }

    /**
     * Cancels a pending hint block and drops the popup-showing notification; it works even when
     * nothing was registered, since the timer may be null or idle.
     */
    public static void unRegister()
    {
        if (_timer != null && _timer.getIsActive())
        {
            _timer.stop();
        }

        CPPopupManager.unregisterNotifyPopupShowing();
    }

    /**
     * Persisted onboarding flags from the current user file, or null when no user file is loaded.
     */
    private static EMOnBoardingFlags resolveOnBoardingFlags()
    {
        EMUserFile userFile = EMUserFileManager.getUserFile();
        if (userFile != null)
        {
            return userFile.getUserState().getOnBoardingFlags();
        }

        return null;
    }

    public static boolean bubbleIsTurnedOff(String key)
    {
        return bubbleIsTurnedOff(key, false);
    }

    /**
     * Returns true, meaning don't show, in embedded mode, without flags, or when all hints are off
     * and this isn't new-user onboarding. Otherwise a key already in session memory counts as off,
     * and failing that the persisted flag for the key decides.
     */
    public static boolean bubbleIsTurnedOff(String key, boolean newUserOnboarding)
    {
        if (EMApplication.getAppInfo().getIsEmbedded())
        {
            // No onboarding for embedded mode.
            return true;
        }

        EMOnBoardingFlags flags = resolveOnBoardingFlags();
        if (flags != null)
        {
            if (!flags.getAllHintsOff() || newUserOnboarding)
            {
                if (CPMemoryStateManager.containsKey(key))
                {
                    return true;
                }

                return flags.resolveBoolForKey(key);
            }
            return true;
        }
        return true;
    }

    /**
     * Persists the key as seen. Does nothing in embedded mode, without a user file, or when all
     * hints are already off. Passing ALL_HINTS_OFF sets the global switch itself.
     */
    public static void turnOffBubble(String key)
    {
        // Shouldn't show onboarding hints in embedded mode.
        if (EMApplication.getAppInfo().getIsEmbedded())
        {
            return;
        }

        EMOnBoardingFlags flags = resolveOnBoardingFlags();
        if (flags != null)
        {
            if (flags.getAllHintsOff())
            {
                return;
            }

            // Writes only when the key isn't already true, so repeated calls leave the flags
            // unchanged.
            if (!flags.resolveBoolForKey(key))
            {
                flags.updateBoolValue(key, true);
            }
        }
    }

    /**
     * Resets the global switch and each listed hint to false in the persisted flags, then clears
     * the same keys from session memory so bubbleIsTurnedOff falls through to the reset flags. A
     * key left out of either list stays turned off.
     */
    public static void turnOnAllBubbles()
    {
        // flags is null without a user file; then only the in-memory keys below are cleared.
        EMOnBoardingFlags flags = resolveOnBoardingFlags();
        if (flags != null)
        {
            // Turn on all onboarding hints
            flags.updateBoolValue(EMOnBoardingFlags.ALL_HINTS_OFF, false);
            flags.updateBoolValue(EMOnBoardingFlags.DASHBOARD_FILTER, false);
            flags.updateBoolValue(EMOnBoardingFlags.DRILLDOWN, false);
            flags.updateBoolValue(EMOnBoardingFlags.DASHBOARD_LINK, false);
            flags.updateBoolValue(EMOnBoardingFlags.CHANGE_VISUALIZATION, false);
            flags.updateBoolValue(EMOnBoardingFlags.SAMPLE_DATA, false);
            flags.updateBoolValue(EMOnBoardingFlags.SELECT_SHEET, false);
            flags.updateBoolValue(EMOnBoardingFlags.EDITOR_SELECT_VISUALIZATION, false);
            flags.updateBoolValue(EMOnBoardingFlags.EDITOR_SETTINGS, false);
            flags.updateBoolValue(EMOnBoardingFlags.EDITOR_FIELDS, false);
            flags.updateBoolValue(EMOnBoardingFlags.EDITOR_SAVE, false);
            flags.updateBoolValue(EMOnBoardingFlags.EDITOR_SAVE_DASHBOARD, false);
            flags.updateBoolValue(EMOnBoardingFlags.SHARE_DASHBOARD, false);
            flags.updateBoolValue(EMOnBoardingFlags.CREATE_TEAM, false);
        }

        // Also reset the in-memory state.
        CPMemoryStateManager.remove(EMOnBoardingFlags.ALL_HINTS_OFF);
        CPMemoryStateManager.remove(EMOnBoardingFlags.DASHBOARD_FILTER);
        CPMemoryStateManager.remove(EMOnBoardingFlags.DRILLDOWN);
        CPMemoryStateManager.remove(EMOnBoardingFlags.DASHBOARD_LINK);
        CPMemoryStateManager.remove(EMOnBoardingFlags.CHANGE_VISUALIZATION);
        CPMemoryStateManager.remove(EMOnBoardingFlags.SAMPLE_DATA);
        CPMemoryStateManager.remove(EMOnBoardingFlags.SELECT_SHEET);
        CPMemoryStateManager.remove(EMOnBoardingFlags.EDITOR_SELECT_VISUALIZATION);
        CPMemoryStateManager.remove(EMOnBoardingFlags.EDITOR_SETTINGS);
        CPMemoryStateManager.remove(EMOnBoardingFlags.EDITOR_FIELDS);
        CPMemoryStateManager.remove(EMOnBoardingFlags.EDITOR_SAVE);
        CPMemoryStateManager.remove(EMOnBoardingFlags.EDITOR_SAVE_DASHBOARD);
        CPMemoryStateManager.remove(EMOnBoardingFlags.SHARE_DASHBOARD);
        CPMemoryStateManager.remove(EMOnBoardingFlags.CREATE_TEAM);
    }
}
