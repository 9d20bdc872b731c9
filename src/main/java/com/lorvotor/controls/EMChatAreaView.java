/*
 * Shows one chat as a message grid, a strip showing who is typing, and a message editor, with a
 * progress and error view laid over all of them. The constructor builds these children and
 * registers with the chat, message, user-state, soft-notification, notification-intercept,
 * onboarding and app-activity services, keeping each returned key so unload can unregister it.
 * Chat callbacks lead to loadLastLog and then lastLogLoaded, which binds the data source helper to
 * the grid. If the view has no height yet, flags are set instead and sizeChanged replays the
 * pending load, focus and scroll once layout runs. Jumping to a message goes through
 * scrollToMessage, messageLoaded, logLoaded and scrollToMessageAtIndex, loading the message or its
 * log as needed; marking as read depends on hasUserFocus.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Implements the chat area view
 */
public class EMChatAreaView extends CPViewBase implements EMChatMessagesDelegate, EMChatDelegate, EMChatEditorDelegate, CPTextViewKeyboardDelegate, EMUserStateDelegate, EMSoftNotificationDelegate, EMProvidesOnBoardingBubbleDelegate, ChildFocusListener, EMNotificationInterceptorDelegate
{
    // Data Sources
    CPGridView _gridView;
    /**
     * Feeds rows to _gridView; its refresh callback routes to refreshGrid, so the helper decides
     * between a full data update and a plain re-render.
     */
    EMChatDataSourceHelper _dsh;

    // foot with activity
    CPView _chatActivityContainer;
    /**
     * Height of the typing strip; sizeChanged always reserves it below the grid, even when nobody
     * is typing.
     */
    int _chatActivityHeight;
    EMMemberPickerButton _chatActivityPeople;
    CPInteractionView _chatActivityLabelContainer;
    InteractiveLabel _chatActivityLabel;
    CPTypingIndicator _chatActivityIndicator;
    int _chatActivityIndicatorSize;
    /**
     * True while at least one member is active in the chat; sizeChanged uses it to show the strip
     * or push it down out of sight, and chatActivityUpdated reacts only when it flips.
     */
    boolean _hasUserActivity;

    // footer
    EMChatMessageEditor _editor;

    // progress view
    EMProgresssAndEmptyStateView _stateView;
    // registration keys

    String _pagingRegId;

    /**
     * Keys returned by the registrations in the constructor; unload hands each back to the
     * matching unregister call.
     */
    String _chatRegKey;
    String _messagesRegKey;
    String _userStateRegKey;
    String _softNotificationKey;
    String _editorRegKey;
    String _logId;
    /**
     * Message the view should jump to; cleared once a scroll to it starts, so later chatUpdated
     * calls don't scroll again.
     */
    String _messageId;
    /**
     * Message id kept with _scrollToIndex for a scroll that had to wait for layout or for the log
     * to load.
     */
    String _messageIdToScroll;
    String _chatId;
    String _interceptRegId;
    String _onIsActiveChangedRegKey;

    String _teamId;

    /**
     * Index of a deferred scroll target, or -1 when none is pending; sizeChanged and lastLogLoaded
     * retry it.
     */
    int _scrollToIndex;
    /**
     * Grid height from the previous layout, compared in sizeChanged to tell whether the grid
     * actually changed height.
     */
    int _prevGridHeight;

    /**
     * Set when the chat is not a draft, so the first chatUpdated loads the last log exactly once.
     */
    boolean _requiresChatLoad;
    boolean _isMiniMode;
    boolean _isVisible;
    /**
     * Makes the automatic focus on the editor happen at most once; failedToGetChat resets it so a
     * retry can focus again.
     */
    boolean _hasSetFocus;
    /**
     * Set when focus was wanted but the editor had no width yet; sizeChanged consumes it after
     * layout.
     */
    boolean _needsFocus;
    /**
     * True once lastLogLoaded has filled the grid; deferred scrolls and the hidden-editor reflow
     * in chatUpdated wait for it.
     */
    private boolean _hasLogLoaded;
    /**
     * Records that addRef was called in chatUpdated so unload calls removeReference only once and
     * only if it is needed.
     */
    boolean _hasAddedRef;
    /**
     * When true, reading the chat requires the editor itself to hold focus, not just the view
     * being visible.
     */
    boolean _markAsReadOnlyWithFocus;
    /**
     * Set when the last log arrived while the view had zero height; sizeChanged then reruns
     * lastLogLoaded with the chat's current last log.
     */
    private boolean _logReady;

    /**
     * Optional supplier for the view that resizes when the on-screen keyboard appears; see
     * resolveViewToResizeForKeyboard.
     */
    ObjectExecutionBlock _relKeyboardViewBlock;
    CPViewBase _additionalContentView;

    /**
     * Constructor
     * @param teamId The team id
     * @param chatId The chat id
     * @param logId The log id
     * @param messageId The message id
     * @param isMiniMode true if chat is in mini mode, false otherwise
     * @param shouldManageFiles true if should manage file, false otherwise
     * @param markAsReadOnlyWithFocus true if should mark as read only with focus, false otherwise
     */
    public EMChatAreaView(String teamId, String chatId, String logId, String messageId, boolean isMiniMode, boolean shouldManageFiles, boolean markAsReadOnlyWithFocus)
    {
        setIsFocusable(true);

        // -1 means no deferred scroll is pending.
        _scrollToIndex = -1;

        // store data
        _chatId = chatId;
        _logId = logId;
        _messageId = messageId;
        _markAsReadOnlyWithFocus = markAsReadOnlyWithFocus;

        // Lets this view claim messaging notifications for its own chat while the user is looking
        // at it; see interceptsNotification.
        _interceptRegId = EMNotificationManager.manager().registerNotificationInterceptCallback(this);

        _isMiniMode = isMiniMode;
        _teamId = teamId;

        _isVisible = true;
        _hasSetFocus = false;

        // The key is kept so unload can drop this view from the message manager's chat views.
        _editorRegKey = EMChatMessageManager.registerChatView(_chatId, this);

        // grid
        {
            // log grid
            _gridView = new CPGridView();
            // Row heights vary per message and scrolling is anchored at the bottom, as for a chat
            // log; data is not refreshed on resize, because sizeChanged lets the helper recompute
            // sizes instead.
            _gridView.setDynamicRowHeightMode(true);
            _gridView.supportsAutoScrollToBottom = true;
            _gridView.setIsDynamicRowHeighReverseScrolling(true);
            _gridView.updateDataOnSizeChanged = false;

            // remove spacers
            _gridView.rowSpacing =0;
            _gridView.rowSeparatorHeight =0;
            _gridView.headerHeight =0;

            // Base row height for the grid; the dynamic mode sizes each row from there.
            _gridView.rowHeight =ThemeManager.theme().getMediumHitSize();

            // data source helper for message grid
            _dsh = new EMChatDataSourceHelper(chatId, new ExecutionBoolBlock()
            {
                @Override
                public void invoke(boolean animated)
                {
                    refreshGrid(animated);
                }
            });
            addView(_gridView);
            // Registered as a child so the focus container can move keyboard focus into the grid.
            registerChildElementInContainer(_gridView, true);
        }

        // foot with activity
        {
            _chatActivityContainer = new CPView();
            addView(_chatActivityContainer);
            registerChildElementInContainer(_chatActivityContainer, true);

            _chatActivityHeight = ThemeManager.theme().getPadding20();

            // Styled as a row of avatars only: disabled, no labels, no highlight, full opacity and
            // not focusable, so it shows who is typing without taking input.
            _chatActivityPeople = new EMMemberPickerButton("", null, CPTheme.buttonGuideStyleMedium);
            _chatActivityPeople.hideDropDownButton();
            _chatActivityPeople.setSupportsInteractionOpacity(false);
            _chatActivityPeople.setDisableBackgroundHighlights(true);
            _chatActivityPeople.noLabelsMode = true;
            _chatActivityPeople.disable();
            _chatActivityPeople.setIgnoreDisabledOpacity(true);
            _chatActivityPeople.setRestOpacity(1.0);
            _chatActivityPeople.useIconOverlap = true;
            _chatActivityPeople.hideExcessCountLabel = true;
            _chatActivityPeople.compactMode = true;
            _chatActivityPeople.setIsFocusable(false);
            _chatActivityContainer.addView(_chatActivityPeople);

            _chatActivityLabelContainer = new CPInteractionView();
            _chatActivityLabelContainer.setIsFocusable(false);

            _chatActivityLabel = new InteractiveLabel();
            _chatActivityLabel.setIsFocusable(false);
            _chatActivityLabel.setColors(ThemeManager.theme().getForegroundColorOverMainAtRest().getColor(), ThemeManager.theme().getForegroundColorOverMainAtRest().getColor());
            _chatActivityLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFontName(), ThemeManager.theme().getBoldFontName());
            _chatActivityLabelContainer.addView(_chatActivityLabel);
            _chatActivityContainer.addView(_chatActivityLabelContainer);

            _chatActivityIndicator = new CPTypingIndicator();
            _chatActivityIndicator.setIsFocusable(false);
            _chatActivityContainer.addView(_chatActivityIndicator);
            // Width given to the typing indicator, placed after the label in
            // layoutActivityContainer.
            _chatActivityIndicatorSize = ThemeManager.theme().getPadding30();
        }

        // footer
        {
            // The first callback runs after a send and scrolls to the newest message; the second
            // runs when the editor's height changes so this view lays itself out again.
            _editor = new EMChatMessageEditor(teamId, chatId, null, isMiniMode, false, shouldManageFiles, false, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    messageSent();
                }
            }, new ExecutionBlock()
            {
                @Override
                public void invoke()
                {
                    triggerSizeChanged();
                }
            });

            addView(_editor);
            registerChildElementInContainer(_editor, true);

            // Lets this view add its own commands whenever the editor builds its keyboard command
            // list; see registerKeyboardCommands.
            _editor.registerKeyboardCommandsBlock(new ListBoolBlock()
            {
                @Override
                public void invoke(ArrayList commands, boolean forTextArea)
                {
                    registerKeyboardCommands(commands, forTextArea);
                }
            });
            // The window resizes for the on-screen keyboard, and this view supplies the target
            // through resolveViewToResizeForKeyboard.
            _editor.setKeyboardType(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW, this);
        }

        // progress view
        {
            // Added last and measured over the whole view in sizeChanged, so it covers the chat
            // while loading or after an error.
            _stateView = new EMProgresssAndEmptyStateView(false);
            _stateView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            addView(_stateView);
        }

        // register with the chat manager
        {
            // A draft has no log to fetch, so no progress is shown and chatUpdated only arranges
            // focus; otherwise progress stays up until lastLogLoaded hides it.
            if (EMChatManager.manager().isDraft(_chatId))
            {
                _requiresChatLoad = false;
                _chatRegKey = EMChatManager.register(_chatId, this, false);
            }
            else
            {
                _stateView.showProgress();
                _requiresChatLoad = true;
                _chatRegKey = EMChatManager.register(_chatId, this, true);
            }
        }

        // add message manager and options
        {
            // register with the message manager
            _messagesRegKey = EMChatMessageManager.register(_chatId, this);

            // register for user state changes
            _userStateRegKey = EMChatManager.manager().registerUserStateCallback(_chatId, this);

            // get backup
            _editor.restoreBackup();
        }

        // register soft notification callback
        _softNotificationKey = EMSoftNotificationManager.manager().registerSoftNotificationCallback(_chatId, this);

        // Final alias for the anonymous callback below.
        final EMChatAreaView me2 = this;
        _onIsActiveChangedRegKey = EMUtility.utility().registerOnIsActiveChanged(new ExecutionBoolBlock()
        {
            @Override
            public void invoke(boolean active)
            {
                me2.appActiveStateChanged(active);
            }
        });

        // Makes this view the provider for the task-from-message onboarding bubble; unload
        // unregisters that flag.
        registerOnboardingBubble();

        setShouldSteaFocusFromTextEditors(false);
    }

    /**
     * Set the accept card as a drop target callback
     * @param value The accept card as drop target callback
     * @return The accept card as drop target callback
     */
    public CancellableStringObjectBlock setAcceptCardAsDropTargetCallback(CancellableStringObjectBlock value)
    {
        // Forwards to the editor and returns the same value it was given.
        _editor.setAcceptCardAsDropTargetCallback(value);
        return value;
    }

    /**
     * Get the accept card as a drop target callback
     * @return The accept card as a drop target callback
     */
    public CancellableStringObjectBlock getAcceptCardAsDropTargetCallback()
    {
        return _editor.getAcceptCardAsDropTargetCallback();
    }

    /**
     * Get the editor
     * @return The editor
     */
    public EMChatMessageEditor getEditor()
    {
        return _editor;
    }

    /**
     * Animated scroll so the message just sent comes into view.
     */
    private void messageSent()
    {
        _gridView.scrollToBottom(true);
    }

    /**
     * A full update rebuilds the rows from the data source; otherwise the existing rows are only
     * drawn again.
     */
    private void refreshGrid(boolean fullUpdate)
    {
        if (fullUpdate)
        {
            _gridView.updateData(true);
        }
        else
        {
            _gridView.forceRender();
        }
    }

    /**
     * Register for send events
     * @param proceedFn The proceed function
     */
    public void registerSendAction(CancellableObjectBlock proceedFn)
    {
        _editor.registerSendAction(proceedFn);
    }

    //#region EMSoftNotificationDelegate

    /**
     * Receive soft notification
     */
    @Override
    public void receivedSoftNotification()
    {
        // A soft notification only counts as read when the user is actually looking at this chat.
        if (EMSoftNotificationManager.manager().isUnread(_chatId) && hasUserFocus())
        {
            EMSoftNotificationManager.manager().markAsRead(_chatId, true);
        }
    }

    //#endregion

    // region Focus and markAsRead helpers

    private boolean shouldMarkChatAsRead()
    {
        // Without the focus option any visible, active view counts as reading; with it the editor
        // must hold focus.
        return _markAsReadOnlyWithFocus ? _editor.hasUserFocus() : true;
    }

    private boolean hasUserFocus()
    {
        // All three must hold: chat visible, app active, and the focus rule from
        // shouldMarkChatAsRead.
        return _isVisible && EMUtility.isActive() && shouldMarkChatAsRead();
    }

    // endregion

    /**
     * Apply filter
     * @param newFilter The new filter
     */
    public void applyFilter(String newFilter)
    {
        // Cached row sizes and data are dropped before the full update, then the grid jumps to the
        // bottom without animation; the filter argument is not passed on here.
        _dsh.clearMessageSizeCache();
        _dsh.invalidateData();
        _gridView.updateData(true);
        _gridView.scrollToBottom(false);
    }

    /**
     * Update the mini mode
     * @param value The new value
     */
    public void updateMiniMode(boolean value)
    {
        // Stored here for layout in sizeChanged and passed to the editor, which lays out on its
        // own.
        _isMiniMode = value;
        _editor.updateMiniMode(value);
    }

    /**
     * Get the is mini mode
     * @return true if is mini mode, false otherwise
     */
    public boolean getIsMiniMode()
    {
        return _isMiniMode;
    }

    /**
     * Focus manager did arrive from view hierarchy
     * @param containerId The container id
     */
    @Override
    public void focusManagerRegistered(String containerId)
    {
        // Once a focus manager exists, this view listens for child focus, so focusing any child
        // marks the chat read, and the grid is registered as a paging container; the key is
        // released in unload.
        super.focusManagerRegistered(containerId);

        CPKeyboardEventManager.getCurrentFocusManager().registerChildFocusListener(this, getContainerId());
        CPFocusManager focus = CPKeyboardEventManager.getFocusManagerWithSectionId(containerId);
        _pagingRegId = focus.registerPagingContainer(_gridView);
    }

    /**
     * Set the additional content
     * @param value The additional content
     */
    public void setAdditionalContent(CPViewBase value)
    {
        // The extra view gets the same rectangle as the grid in sizeChanged; a layout pass is
        // triggered so it is sized at once.
        _additionalContentView = value;
        addView(_additionalContentView);
        registerChildElementInContainer(_additionalContentView, true);

        triggerSizeChanged();
    }

    /**
     * Get the additional content
     * @return The additional content
     */
    public CPViewBase getAdditionalContent()
    {
        return _additionalContentView;
    }

    /**
     * Get the editor max height
     * @param maxHeight The max height
     * @return The editor max height
     */
    public int getEditorMaxHeight(int maxHeight)
    {
        // The editor may use at most three quarters of the given height; for a height of 800 it
        // gets 600.
        return 3 * maxHeight / 4;
    }

    /**
     * Shows progress
     */
    public void showProgress()
    {
        _stateView.showProgress();
    }

    /**
     * Hides progress
     */
    public void hideProgress()
    {
        _stateView.hideProgress();
    }

    /**
     * Size did change
     * @param newWidth The new width
     * @param newHeight The new height
     */
    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        // The helper adjusts its row sizing for the new width and returns the width of the message
        // column, which the strip and editor share outside mini mode.
        int gridWidth = _dsh.sizeChanged(_gridView, newWidth);

        // Mini mode drops the bottom margin below the editor.
        int hPad = (_isMiniMode) ? 0 : ThemeManager.theme().getPadding3();
        int vPad = _chatActivityHeight;
        int peopleHeight = ThemeManager.theme().getPadding15();
        int peopleWidth = _isMiniMode ? newWidth : gridWidth;

        int editorEffectiveMaxHeight = getEditorMaxHeight(newHeight);
        int editorHeight = _editor.calcluateHeight(peopleWidth, editorEffectiveMaxHeight);

        // A hidden editor takes no height, so the grid grows into its space.
        if (_editor.getIsHidden())
        {
            editorHeight = 0;
        }

        // Example: height 800, editor 100, margin 3, strip 20 and peopleHeight 15 give a grid of
        // 800-100-3-20-15 = 662, and the editor starts at 800-3-100 = 697.
        int chatHeight = newHeight - editorHeight - hPad - vPad - peopleHeight;
        int editorY = newHeight - hPad - editorHeight;


        // Only a change in grid height matters: if the grid was at the bottom before, it is
        // scrolled back there after the new layout.
        boolean scrollToBottom = _prevGridHeight != chatHeight ? _gridView.getIsCurrentlyScrolledToBottom() : false;
        _prevGridHeight = chatHeight;

        // layout grid
        measureView(_gridView, 0, 0, newWidth, chatHeight, 1);
        // The additional content sits exactly over the grid area.
        if (_additionalContentView != null)
        {
            measureView(_additionalContentView, 0, 0, newWidth, chatHeight, 1);
        }

        // layout add people
        int peopleX = (newWidth / 2) - (peopleWidth / 2);
        // The strip sits one peopleHeight below the grid; with no activity it is moved down
        // another strip height and made transparent, which chatActivityUpdated animates.
        int peopleY = chatHeight + peopleHeight;
        double peopleOpacity = 0;

        if (_hasUserActivity)
        {
            peopleOpacity = 1;
        }
        else
        {
            peopleY += _chatActivityHeight;
        }

        layoutActivityContainer(peopleX, peopleY, peopleWidth, _chatActivityHeight, peopleOpacity);

        // layout editor
        measureView(_editor, peopleX, editorY, peopleWidth, editorHeight, 1);

        // layout progress view
        measureView(_stateView, 0, 0, newWidth, newHeight, 1);

        if (scrollToBottom)
        {
            _gridView.scrollToBottom(false);
        }

        // Focus deferred by lastLogLoaded is applied here, once the editor has a size, and only if
        // the editor is visible and focus was not set before.
        if (_needsFocus)
        {
            _needsFocus = false;

            if (!_editor.getIsHidden() && !_hasSetFocus)
            {
                _hasSetFocus = true;
                _editor.setFocusToMessage();
                _editor.moveCaretToTheEnd();
            }
        }

        // Replays lastLogLoaded now that the view has height; the flag is cleared first so the
        // replay's own layout doesn't repeat it.
        if (_logReady)
        {
            _logReady = false;
            lastLogLoaded(EMChatManager.resolveChat(_chatId).getLastLog());
        }

        // Retries a scroll deferred by scrollToMessageAtIndex.
        if (_scrollToIndex > 0)
        {
            scrollToMessageAtIndex(_messageIdToScroll, _scrollToIndex);
        }
    }

    private void layoutActivityContainer(int x, int y, int width, int height, double opacity)
    {
        // The container uses the opacity passed in from sizeChanged, and its children are laid out
        // inside it from left to right.
        measureView(_chatActivityContainer, x, y, width, height, opacity);

        // Avatars start after the message avatar width, so they line up with message content; mini
        // mode starts at the left edge.
        int iconSize = (_isMiniMode) ? 0 : EMChatMessageCell.getUserIconSize();

        _chatActivityPeople.calculateSizeToFit();
        int peopleWidth = _chatActivityPeople.getCalculatedWidth();
        int peopleHeight = _chatActivityPeople.getCalculatedHeight();
        // Each child is centred vertically in the strip, and iconSize then becomes the running x
        // for the next child.
        _chatActivityContainer.measureView(_chatActivityPeople, iconSize, (height - peopleHeight) / 2, peopleWidth, peopleHeight, 1);
        iconSize += peopleWidth;

        _chatActivityLabel.calculateSizeToFit();
        int labelWidth = _chatActivityLabel.getCalculatedWidth();
        int labelHeight = _chatActivityLabel.getCalculatedHeight();
        _chatActivityContainer.measureView(_chatActivityLabelContainer, iconSize, (height - labelHeight) / 2, labelWidth, labelHeight, 1);
        _chatActivityLabelContainer.measureView(_chatActivityLabel, 0, 0, labelWidth, labelHeight, 1);
        int indWidth = Math.min(width, height);
        // The indicator follows the label at a fixed width and fills the strip height.
        _chatActivityContainer.measureView(_chatActivityIndicator, iconSize + labelWidth, 0, _chatActivityIndicatorSize, height, 1);
    }

    private void loadLastLog(EMChat chat)
    {
        EMChatLog lastLog = chat.getLastLog();

        // An info log is loaded in full through the log manager before lastLogLoaded runs; any
        // other last log, or none, is passed on directly.
        if (lastLog != null && lastLog.getIsInfo())
        {
            EMChatLogManager.loadChatLog(chat.getIdentifier(), lastLog.getIdentifier(), new ObjectBlock()
            {
                @Override
                public void invoke(Object chatLog)
                {
                    lastLogLoaded((EMChatLog)chatLog);
                }
            });
        }
        else
        {
            lastLogLoaded(lastLog);
        }
    }

    private boolean getCanGetAutoFocus()
    {
        // No automatic focus on touch-first devices, so the keyboard doesn't pop up by itself, nor
        // for the activity chat.
        return !PlatformInfo.getIsPrimaryInputTouch() && !EMChatManager.isActivityChatId(_chatId);
    }

    private void lastLogLoaded(EMChatLog log)
    {
        // Async loads may return after unload; those results are dropped.
        if (!getIsUnloaded())
        {
            // Adds the log to the helper even when the grid can't be filled yet.
            _dsh.addRefToLog(log);

            // With no height yet, binding and scrolling are postponed via _logReady until
            // sizeChanged.
            if (getCurrentHeight() > 0)
            {
                _dsh.invalidateData();
                _gridView.setDataSource(_dsh);
                _gridView.updateData(true);
                _gridView.scrollToBottom(false);


                chatActivityUpdated();

                _stateView.hideProgress();

                // If the editor has no width yet, focus is postponed through _needsFocus.
                if (getCanGetAutoFocus() && !_hasSetFocus && !_editor.getIsHidden())
                {
                    if (_editor.getCurrentWidth() > 0)
                    {
                        _hasSetFocus = true;
                        _editor.setFocusToMessage();
                    }
                    else
                    {
                        _needsFocus = true;
                    }
                }

                _hasLogLoaded = true;

                // Loading the log marks the chat read whatever the focus state.
                markChatAsRead(true);

                // A deferred index scroll takes priority; otherwise any requested message id is
                // looked up.
                if (_scrollToIndex > 0)
                {
                    scrollToMessageAtIndex(_messageIdToScroll, _scrollToIndex);
                }
                else
                {
                    scrollToMessage();
                }
            }
            else
            {
                _logReady = true;
            }
        }
    }

    //region EMChatMessagesDelegate

    @Override
    public void chatMessageUpdated(EMChatMessage message)
    {
        // Known message: its row is refreshed in place at its index in the chat.
        if (_dsh.hasMessage(message.getIdentifier()))
        {
            EMChat chat = EMChatManager.resolveChat(_chatId);
            int index = chat.resolveIndexForMessage(message.getIdentifier());

            // The result decides below whether the grid may auto-scroll to the bottom while the
            // row updates.
            boolean invalidateIndex = _dsh.messageUpdated(message, index);

            // Suppress auto scrolling when an updated message other than the last one changed its layout
            if (index >= 0)
            {
                if (!invalidateIndex || (chat.getLastMessage() != null && CPStringUtility.areStringsEqual(chat.getLastMessage().getIdentifier(), message.getIdentifier())))
                {
                    _gridView.updateRowAtIndex(0, index, false);
                }
                else
                {
                    // The flag is switched off for this one update and restored straight after, so
                    // other updates still auto-scroll.
                    _gridView.supportsAutoScrollToBottom = false;
                    _gridView.updateRowAtIndex(0, index, false);
                    _gridView.supportsAutoScrollToBottom = true;

                }
            }
        }
        else
        {
            // With no sections yet the grid is invalidated whole instead of receiving a single
            // row.
            if (_gridView.getEngine().sections.size() == 0)
            {
                _gridView.invalidateBounds(true);
            }
            else
            {
                // The helper reports whether the new message can be added as one row; if not, the
                // grid is invalidated whole.
                boolean isAddAnimated = _dsh.messageAdded(message);
                if (isAddAnimated)
                {
                    _gridView.addRowQueitly(0);
                }
                else
                {
                    _gridView.invalidateBounds(true);
                }
            }

            // New messages are marked read only while the user is looking at the chat.
            if (hasUserFocus())
            {
                EMChatManager.markMessageAsRead(message);
            }
        }
    }
    //endregion

    //region Events
    @Override
    public void unload()
    {
        if (_additionalContentView != null)
        {
            _additionalContentView.unload();
        }

        // Unregistration runs in reverse of the constructor's set-up; focus listeners are removed
        // before super.unload.
        if (_interceptRegId != null)
        {
            EMNotificationManager.manager().unregisterNotificationInterceptCallback(_interceptRegId);
        }

        CPFocusManager focus = CPKeyboardEventManager.getCurrentFocusManager();

        if (focus != null)
        {
            focus.unregisterChildFocusListener(getContainerId());
            focus.unregisterPagingContainer(_pagingRegId);
        }

        super.unload();

        // release the chat logs
        EMChat chat = EMChatManager.resolveChat(_chatId);
        // Frees the logs this chat holds once the view is gone.
        if (chat != null)
        {
            chat.releaseLogs();
        }

        // Balances the single addRef from chatUpdated.
        if (_hasAddedRef)
        {
            EMChatManager.manager().removeReference(_chatId);
            _hasAddedRef = false;
        }

        if (_editorRegKey != null)
        {
            EMChatMessageManager.unregisterChatView(_editorRegKey, _chatId);
        }

        EMChatMessageManager.unregister(_messagesRegKey, _chatId);

        EMChatManager.unregister(_chatRegKey, _chatId);

        EMUtility.utility().unregisterOnIsActiveChanged(_onIsActiveChangedRegKey);

        EMOnBoardingManager.manager().unregisterOnboardingBubble(EMOnBoardingFlags.DISCUSSION_TASK_FROM_MESSAGE);

        EMSoftNotificationManager.manager().unregisterSoftNotificationCallback(_softNotificationKey, _chatId);

        EMChatManager.manager().unregisterUserStateCallback(_userStateRegKey, _chatId);

        // Children are unloaded last, after every callback that could reach them has been
        // unregistered.
        _editor.unload();
        _gridView.unload();
        _chatActivityIndicator.unload();
        _dsh.unload();
        _stateView.unload();
    }

    void appActiveStateChanged(boolean isActive)
    {
    }

    /**
     * Restores the backup
     */
    public void restoreBackup()
    {
        _editor.restoreBackup();
    }

    /**
     * Sets whether is chat visible
     * @param value true if is chat visible, false otherwise
     */
    public void setChatIsVisible(boolean value)
    {
        // Becoming visible marks the chat read if hasUserFocus allows it; hiding only clears the
        // flag.
        _isVisible = value;

        if (_isVisible)
        {
            markChatAsRead(false);
        }
    }

    /**
     * Marks the chat as read
     * @param ignoreFocus true whether user focus should be ignored
     */
    public void markChatAsRead(boolean ignoreFocus)
    {
        // Passing true skips the focus check, as after a log load or a child gaining focus.
        if (ignoreFocus || hasUserFocus())
        {
            EMChatManager.markChatAsRead(_chatId);
        }
    }
    //#endregion

    //region EMChatDelegate

    @Override
    public void chatNeedsReload(EMChat chat)
    {
        // Drops the helper's log references and the loaded state before loading the last log
        // again, so deferred scrolls wait for the new load.
        _dsh.setCanCheckForLastRead(false);
        _dsh.resetLogRefLookup();
        _hasLogLoaded = false;

        loadLastLog(chat);

    }

    @Override
    public void chatUpdated(EMChat chat)
    {
        // The chat reference is taken once, on the first update, and released in unload.
        if (!_hasAddedRef)
        {
            _hasAddedRef = true;
            EMChatManager.manager().addRef(chat, false);
        }

        // Marks the document's user notifications read only when the view is visible and the app
        // is active.
        if (_isVisible && EMUtility.isActive())
        {
            EMDocumentUserNotificationsManager.markDocumentAsRead(chat.getIdentifier(), false);
        }

        // First update of a non-draft chat loads the log; later updates only ask sizeChanged to
        // apply auto focus.
        if (_requiresChatLoad)
        {
            loadLastLog(chat);
            _requiresChatLoad = false;
        }
        else
        {
            _needsFocus = getCanGetAutoFocus();
        }

        boolean prevIsHidden = _editor.getIsHidden();

        // The editor is shown only if the user can edit the chat or the chat is a draft.
        boolean isMine = EMUserFileManager.canEdit(chat) || chat.getIsDraft();

        if (!isMine)
        {
            _editor.setIsHidden(true);
        }
        else
        {
            _editor.setIsHidden(false);
        }


        // When the editor's visibility flips after load, data and layout are rebuilt because the
        // grid height changed; a pending jump to a message is then retried.
        if (_hasLogLoaded)
        {
            if (prevIsHidden != _editor.getIsHidden())
            {
                _dsh.invalidateData();
                _gridView.updateData(true);
                triggerSizeChanged();
                _gridView.scrollToBottom(false);
            }

            scrollToMessage();
        }
    }
    //#endregion

    //region Scroll to message

    private void scrollToMessage()
    {
        // Works only when a target id is set and the last log is not an info log; the message
        // comes from the cache or is loaded.
        if (_messageId != null)
        {
            EMChat chat = EMChatManager.resolveChat(_chatId);

            if (chat != null)
            {
                EMChatLog lastLog = chat.getLastLog();

                if (lastLog != null && !lastLog.getIsInfo())
                {
                    EMChatMessage message = EMChatMessageManager.lookupMessage(_messageId);
                    if (message != null)
                    {
                        messageLoaded(message);
                    }
                    else
                    {
                        EMChatMessageManager.loadChatMessage(_chatId, _logId, _messageId, new ObjectBlock()
                        {
                            @Override
                            public void invoke(Object message)
                            {
                                messageLoaded((EMChatMessage)message);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Sets a message
     * @param logId The log id
     * @param messageId The message id
     */
    public void setMessage(String logId, String messageId)
    {
        // Clearing the target restores the editor's saved text and lays out again.
        if (messageId == null)
        {
            restoreBackup();

            triggerSizeChanged();
        }

        // A new target id replaces the log id too and starts the lookup; the same id again does
        // nothing.
        if (!CPStringUtility.areStringsEqual(messageId, _messageId))
        {
            _logId = logId;
            _messageId = messageId;
            scrollToMessage();
        }
    }

    private void messageLoaded(EMChatMessage message)
    {
        if (_messageId != null)
        {
            EMChat chat = EMChatManager.resolveChat(_chatId);

            // -1 when the chat can't be resolved or doesn't contain the message.
            int index = -1;
            if (chat != null)
            {
                index = chat.resolveIndexForMessage(_messageId);
            }

            // Not in the loaded chat: the message's own log is loaded, falling back to the stored
            // log id.
            if (index < 0)
            {
                String logId = message.getLogId();

                if (logId == null)
                {
                    logId = _logId;
                }

                if (_logId != null && !_logId.equals("null"))
                {
                    EMChatLogManager.loadChatLog(_chatId, logId, new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object chatLog)
                        {
                            logLoaded((EMChatLog)chatLog);
                        }
                    });
                }
            }
            else
            {
                // Target ids are cleared before scrolling so repeated chatUpdated calls don't
                // start the same jump again.
                _logId = null;
                String oldId = _messageId;
                _messageId = null;
                scrollToMessageAtIndex(oldId, index);
            }
        }
    }

    private void logLoaded(EMChatLog value)
    {
        // The loaded log is added to the helper before its index is looked up.
        _dsh.addRefToLog(value);

        if (_messageId != null)
        {
            // The log id is cleared either way, so a second attempt does not load the same log
            // again.
            int index = value.resolveIndexForMessage(_messageId);
            _logId = null;

            if (index >= 0)
            {
                String oldId = _messageId;
                _messageId = null;
                scrollToMessageAtIndex(oldId, index);
            }
            else
            {
                // Not found in that log: the message is loaded again without a log id and goes
                // back through messageLoaded.
                EMChatMessageManager.loadChatMessage(_chatId, null, _messageId, new ObjectBlock()
                {
                    @Override
                    public void invoke(Object message)
                    {
                        messageLoaded((EMChatMessage)message);
                    }
                });
            }
        }
    }

    /**
     * Edits a message
     * @param messageId The message id
     */
    public void editMessage(String messageId)
    {
        // The editor is put into edit mode for the message and a popup manager is shown for that
        // edit.
        _editor.editMessage(messageId);

        CPPopupManager.showPopup(this, new EMChatMessageEditorPopupManager(this, _teamId, _chatId, messageId));
    }

    //#endregion

    //region Set Additional Members for Mentions
    /**
     * Set additional members for mentions
     * @param members Members - List&lt;Object&gt;
     */
    public void setAdditionalMembersForMentions(ArrayList members)
    {
        _editor.setAdditionalMembersForMentions(members);
    }
    //#endregion

    //region Other helpers

    private void scrollToMessageAtIndex(String messageId, int index)
    {
        boolean defer = false;

        // Without size, a loaded log or the chat, the target is stored and retried from
        // sizeChanged or lastLogLoaded.
        if (getCurrentWidth() <= 0 || getCurrentHeight() <= 0 || !_hasLogLoaded)
        {
            defer = true;
        }
        else
        {
            EMChat chat = EMChatManager.resolveChat(_chatId);
            if (chat == null)
            {
                defer = true;
            }
            else
            {
                EMChatMessage message = chat.findMessage(messageId);

                if (message != null)
                {
                    // The pending target is cleared as soon as the message is found.
                    _scrollToIndex = -1;
                    _messageIdToScroll = null;

                    // The row is refreshed first so its height is right before scrolling to it.
                    if (_dsh.hasMessage(messageId))
                    {
                        _dsh.messageUpdated(message, index);

                        _gridView.updateRowAtIndex(0, index, false);
                    }

                    // Scrolls to the first cell path, then ensureMesageInView scrolls to the
                    // second path for the same index and makes that cell glow.
                    _gridView.scrollCellIntoView(new CPCellPath(index, 0, 0), false, new ObjectBlock()
                    {
                        @Override
                        public void invoke(Object path)
                        {
                            ensureMesageInView(index);
                        }
                    });
                }
                else
                {
                    defer = true;
                }
            }
        }

        // Stored for a later retry; a newer request replaces any older pending one.
        if (defer)
        {
            _scrollToIndex = index;
            _messageIdToScroll = messageId;
        }
    }

    private void ensureMesageInView(final int index)
    {
        _gridView.scrollCellIntoView(new CPCellPath(index, 0, 1), false, new ObjectBlock()
        {
            @Override
            public void invoke(Object path)
            {
                glowMessage(index);
            }
        });
    }

    private void glowMessage(int index)
    {
        EMChatMessageCell cell = (EMChatMessageCell)_gridView.cellAtPath(new CPCellPath(index, 0, 1));

        if (cell != null)
        {
            cell.glow();
        }
    }

    @Override
    public void failedToGetChat(String chatId, CloudError error)
    {
        // Allows automatic focus again after a successful retry.
        _hasSetFocus = false;

        _stateView.setAddIcon(null);

        // Shows the error state with an action that retries the load.
        _stateView.showErrorState(null,
                null,
                null,
                null,
                new ObjectBlock()
                {
                    @Override
                    public void invoke(Object arg)
                    {

                        retryToLoad();
                    }
                });
    }

    private void retryToLoad()
    {
        // Ignored while progress is showing, so repeated taps start only one refresh.
        if(!_stateView.getIsShowingProgress())
        {
            _stateView.showProgress();
            EMChatManager.manager().refreshDocument(_chatId);
        }
    }
    //endregion

    //region Keyboard With Other Panes

    public void setKeyboardRelativeViewCallback(ObjectExecutionBlock block)
    {
        _relKeyboardViewBlock = block;
    }

    @Override
    public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase textArea)
    {
        // The supplied view wins when it returns non-null; otherwise the app's display area is
        // resized.
        if (_relKeyboardViewBlock != null)
        {
            CPViewBase va = (CPViewBase)_relKeyboardViewBlock.invoke();
            if (va != null)
            {
                return va;
            }
        }

        return EMApplication.getCurrent().getDisplayArea();
    }

    //endregion

    //region Keyboard Up Arrow Edit

    /**
     * Registers keyboard commands
     * @param commands The commands
     * @param forTextArea true for text area, false for other
     */
    public void registerKeyboardCommands(ArrayList commands, boolean forTextArea)
    {
        // Commands are added only for the editor's text area, and only while it is empty.
        if (forTextArea == false)
        {
            return;
        }

        if (_editor.isEmpty())
        {
            EMChat discussion = EMChatManager.resolveChat(_chatId);

            if (discussion != null)
            {
                EMChatMessage lastMessage = discussion.getLastMessage();

                if (lastMessage != null && lastMessage.getCanEdit())
                {
                    // The id is captured now, so the command edits the message that was last when
                    // the list was built.
                    final String lastMessageId = lastMessage.getIdentifier();

                    // Combo code 19 runs editLastMessage for that message.
                    commands.add(new CPKeyCommand(new CPKeyCombo(19), new CPKeyboardCommandBlock()
                    {
                        @Override
                        public void invoke(CPKeyCombo combo)
                        {
                            editLastMessage(lastMessageId);
                        }
                    }));
                }
            }
        }
    }

    private void editLastMessage(final String message)
    {
        // Focus leaves the editor, then the grid scrolls to the bottom so the message's cell
        // exists before editing.
        _editor.clearFocus();

        _gridView.scrollToBottom(true, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                finishedScrollingEditMessage(message);
            }
        });
    }

    private void finishedScrollingEditMessage(String id)
    {
        EMChat chat = EMChatManager.resolveChat(_chatId);

        if (chat != null)
        {
            // The cell is looked up after the scroll ends; if it isn't found, nothing happens.
            int index = chat.resolveIndexForMessage(id);
            EMChatMessageCell cell = (EMChatMessageCell)_gridView.cellAtPath(new CPCellPath(index, 0, 1));

            if (cell != null)
            {
                cell.editMessage();
            }
        }
    }
    //endregion

    //region People typing
    private void setChatActivityLabels(ArrayList activeMembers)
    {
        ArrayList triggers = new ArrayList();
        String names = "";
        // Once two names have a "more" entry added, collapse stops any further name entries; names
        // still builds the full tooltip list.
        boolean collapse = true;

        for (int i = 0, len = activeMembers.size(); i < len; i++)
        {
            EMMember member = (EMMember)activeMembers.get(i);

            if (member != null)
            {
                if (collapse == true)
                {
                    InteractionTrigger trigger = new InteractionTrigger();
                    trigger.value = member.getShortName();
                    triggers.add(trigger);
                }

                names += member.getName();

                if (i != activeMembers.size() - 1)
                {
                    names += "\n";
                }
            }

            // Example with five members: A and B get entries, and at B the remainder is 3, so "3
            // more" is added as a third entry; three members give three names, since the remainder
            // at the second name is only 1.
            int remainder = activeMembers.size() - (i + 1);

            if (triggers.size() == 2 && remainder > 1)
            {
                String suffix = NativeEMLocalizeUtil.localize(EMLocalizationKeys.more).toLowerCase();
                String more = Integer.toString(remainder) + " " + suffix;
                InteractionTrigger trigger = new InteractionTrigger();
                trigger.value = more;
                triggers.add(trigger);
                collapse = false;
            }
        }

        String localizedString;

        String and = NativeEMLocalizeUtil.localize(EMLocalizationKeys.and).toLowerCase();

        // At most three entries can occur; with none, as when all members are null, the label text
        // is left as it was.
        if (triggers.size() == 1)
        {
            // no localized text exists for a single member, so only the name placeholder is shown
            localizedString = "%@ ";
            _chatActivityLabel.setText(localizedString, triggers);
        }
        else if (triggers.size() == 2)
        {
            localizedString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.twoPeopleTyping);
            _chatActivityLabel.setText(localizedString, triggers);
        }
        else if (triggers.size() == 3)
        {
            localizedString = NativeEMLocalizeUtil.localize(EMLocalizationKeys.threePeopleTyping);
            _chatActivityLabel.setText(localizedString, triggers);
        }

        // The tooltip lists every member's full name, one per line.
        _chatActivityLabelContainer.setTooltip(names, null);
        _chatActivityLabel.render(false);
    }

    /**
     * Chat activity updated
     */
    @Override
    public void chatActivityUpdated()
    {
        ArrayList activeMembers = EMChatManager.getChatActivityMembers(_chatId);
        // Only a change between nobody and somebody typing triggers work, so a new typist joining
        // others doesn't refresh the labels here.
        boolean isTyping = activeMembers.size() > 0;
        if (_hasUserActivity != isTyping)
        {
            _hasUserActivity = isTyping;

            // Content is set before the animation so the strip has something to show as it slides
            // in.
            if (_hasUserActivity)
            {
                _chatActivityPeople.setMembers(activeMembers);
                setChatActivityLabels(activeMembers);
                _chatActivityIndicator.setIsTyping(true);
            }

            // With height, the layout change is animated and cleanup runs only if the animation
            // finishes; with no height the cleanup runs at once.
            if (getCurrentHeight() > 0)
            {
                animate(ThemeManager.theme().getAnimationDuration(), new ExecutionBlock()
                {
                    @Override
                    public void invoke()
                    {
                        triggerSizeChanged();
                    }
                }, new ExecutionBoolBlock()
                {
                    @Override
                    public void invoke(boolean finished)
                    {
                        if (finished)
                        {
                            activityAnimationComplete();
                        }
                    }
                });
            }
            else
            {
                activityAnimationComplete();
            }
        }
    }

    private void activityAnimationComplete()
    {
        // Clearing happens after the slide-out so the strip keeps its content while it hides.
        if (!_hasUserActivity)
        {
            _chatActivityPeople.setMembers(null);
            _chatActivityLabel.setText("", null);
            _chatActivityIndicator.setIsTyping(false);
        }
    }
    //endregion

    //region EMUserStateDelegate Sink Methods

    @Override
    public void userStateReceived(EMUserStateBase newState)
    {
        // The new state is cast to chat user state and its filter is applied.
        applyFilter(((EMChatUserState)newState).getFilter());
    }

    //endregion

    @Override
    public boolean isModal()
    {
        return false;
    }

    @Override
    public EMChatAreaView getChatAreaView()
    {
        return this;
    }

    public void registerEscapeKey(ExecutionBlock block)
    {
        _editor.registerEscapeKeyPressed(block);
    }

    @Override
    public void registerOnboardingBubble()
    {
        EMOnBoardingManager.manager().registerOnboardingBubble(EMOnBoardingFlags.DISCUSSION_TASK_FROM_MESSAGE, this);
    }

    @Override
    public EMOnBoardingInfo provideOnboardingInfo(String bubbleId)
    {
        // The bubble is anchored to the first visible message cell; with no visible cell nothing
        // is offered.
        if (CPStringUtility.areStringsEqual(bubbleId, EMOnBoardingFlags.DISCUSSION_TASK_FROM_MESSAGE) && _gridView.getVisibleCellsPaths().size() > 0)
        {
            CPCellPath firstVisibleCell = (CPCellPath)_gridView.getVisibleCellsPaths().get(0);

            EMChatMessageCell v = (EMChatMessageCell)_gridView.cellAtPath(firstVisibleCell);

            if (v != null)
            {

                return EMOnBoardingManager.manager().createOnboardingInfo(v, null,
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingDiscussionTaskFromMessage),
                        bubbleId);
            }
            else
            {
                return null;
            }
        }

        return null;
    }

    @Override
    public void beforeShowOnboardingPopup(EMOnBoardingInfo prevOnboardingInfo, EMOnBoardingInfo currentOnboardingInfo, ExecutionBlock nextStep)
    {
        // Nothing to prepare; the onboarding flow continues at once.
        if (nextStep != null)
        {
            nextStep.invoke();
        }
    }

    @Override
    public void afterShowOnboardingPopup(EMOnBoardingInfo prevOnboardingInfo, EMOnBoardingInfo currentOnboardingInfo, ExecutionBlock nextStep)
    {
        // After the task-from-message bubble has shown, the user's discussion scorecard records
        // that step before the flow continues.
        if (prevOnboardingInfo != null)
        {
            EMDiscussionsScorecard card = EMDiscussionsScorecard.resolveFromUserState();

            if (CPStringUtility.areStringsEqual(prevOnboardingInfo.bubbleId, EMOnBoardingFlags.DISCUSSION_TASK_FROM_MESSAGE))
            {
                card.setHasCreatedTaskFromDiscussion(true);
            }
        }

        if (nextStep != null)
        {
            nextStep.invoke();
        }
    }

    //region ChildFocusListener
    @Override
    public void childGotFocus()
    {
        // Any child gaining focus counts as reading, whatever the editor focus rule says.
        markChatAsRead(true);
    }
    //endregion

    @Override
    public boolean interceptsNotification(EMNotification notification)
    {
        // Claims a messaging notification only for this chat and only while hasUserFocus holds;
        // all others pass through.
        if (notification.getGroupId().equals(EMApplicationInfo.notificationsMessagingGroupId))
        {
            String discId = notification.getItemId();
            if (discId != null && discId.equals(_chatId) && hasUserFocus())
            {
                return true;
            }
        }

        return false;
    }
}
