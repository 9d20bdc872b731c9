/*
 * Builds the AI landing screen: an icon and a personalized greeting at the top, a scrolling grid
 * of feature cards under two section labels, and a get-started button below. The constructor
 * creates and adds every subview, and sizeChanged positions them each time the size changes.
 * Tapping the button searches the user's AI chat discussion for a chat titled with the localized
 * welcome title. If one exists it opens; otherwise a chat is created, a built-in welcome message
 * is sent into it, and the new chat opens once the message reports back. The button stays disabled
 * while this runs and is re-enabled on the failure paths.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMEmilyLandingView extends CPView {

    PathIconView _aiIcon;
    CPLabel _headerLabel;
    CPScrollView _scrollView;
    CPViewBase _containerView;
    CPLabel _canDoItemsLabel;
    CPLabel _comingSoonLabel;

    /**
     * The five feature cards are created in the constructor through createCell, which also adds
     * each one to _containerView. sizeChanged lays out the first four in pairs and gives _kpiCell
     * the full width.
     */
    EMEmilyLandingItemView _assistantCell;
    EMEmilyLandingItemView _insightsCell;
    EMEmilyLandingItemView _convAnalyticsCell;
    EMEmilyLandingItemView _augAnalyticsCell;
    EMEmilyLandingItemView _kpiCell;
    CPIconLabelButton _getStartedButton;

    public EMEmilyLandingView(String contextId)
    {
        super(contextId);

        setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());

        _aiIcon = new PathIconView(getContextId());
        _aiIcon.setIcon(EMIcons.icons().getAIIcon());
        _aiIcon.outlineOnly = false;

        addView(_aiIcon);

        // The greeting template takes the user's first name and the configured AI name as
        // parameters. The localized text stores line breaks as the two characters backslash and n,
        // so they are turned into real newlines before display.
        String welcomeTemplate = NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIGreeting);
        String firstName = CPStringUtility.resolveFirstName(EMUserFileManager.getUserFile(getContextId()).getName());
        String emilyName = EMUtility.appInfo(getContextId()).getAIName();
        String text = CPStringUtility.updateStringWithParams(welcomeTemplate, firstName, emilyName);
        text = NativeStringUtility.replace(text, "\\n", "\n");

        _headerLabel = new CPLabel(getContextId());
        _headerLabel.setText(text);
        _headerLabel.setFont(getCurrentTheme().getFontSizeH4(), getCurrentTheme().getMediumFont());
        _headerLabel.setTextColor(getCurrentTheme().getForegroundColor().getNative());
        _headerLabel.setGravity(17);

        addView(_headerLabel);

        _scrollView = new CPScrollView(getContextId());
        _scrollView.setPinchGestureEnabled(false);

        addView(_scrollView);

        // _containerView holds the labels and cards and is the only child of the scroll view.
        // sizeChanged sets its height to the total stacked content height, which also becomes the
        // scroll content size.
        _containerView = new CPViewBase(contextId);
        _containerView.setBackgroundColor(ColorUtility.convertToNative(0x0));

        _scrollView.addView(_containerView);

        _canDoItemsLabel = new CPLabel(getContextId());
        _canDoItemsLabel.setFont(getCurrentTheme().getFontSizeSubSecondary(), getCurrentTheme().getBoldFont());
        _canDoItemsLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFeaturesTitle));
        _canDoItemsLabel.setTextColor(getCurrentTheme().getForegroundColorWithAlpha(getCurrentTheme().getDisabledOpacity()).getNative());
        _canDoItemsLabel.setGravity(17);

        _containerView.addView(_canDoItemsLabel);

        _comingSoonLabel = new CPLabel(getContextId());
        _comingSoonLabel.setFont(getCurrentTheme().getFontSizeSubSecondary(), getCurrentTheme().getBoldFont());
        _comingSoonLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.comingSoonTitle));
        _comingSoonLabel.setTextColor(getCurrentTheme().getForegroundColorWithAlpha(getCurrentTheme().getDisabledOpacity()).getNative());
        _comingSoonLabel.setGravity(17);

        _containerView.addView(_comingSoonLabel);

        // Each cell gets a localized title, body text and icon. The order of creation here does
        // not matter for layout, since sizeChanged places every cell explicitly.
        _assistantCell = createCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFeatureHeaderAssistant), NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFeatureTextAssistant), EMIcons.icons().getHelpIcon());
        _insightsCell = createCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFeatureHeaderInsights), NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFeatureTextInsights), EMIcons.icons().getDashboardColorIcon());
        _convAnalyticsCell = createCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFeatureHeaderConversationalAnalytics), NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFeatureTextConversationalAnalytics), EMIcons.icons().getChatCommunicationIcon());
        _augAnalyticsCell = createCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFeatureHeaderAugmentedAnalytics), NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFeatureTextAugmentedAnalytics), EMIcons.icons().getGraphChartIcon());
        _kpiCell = createCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFeatureHeaderKPI), NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFeatureTextKPI), EMIcons.icons().getMagnifyingGlassIcon());

        _getStartedButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        _getStartedButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.getStarted));
        // The click handler ignores the tap coordinates and only starts the get-started flow.
        _getStartedButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                onGetStarted();
            }
        });

        addView(_getStartedButton);
    }


    /**
     * The button is disabled first so that repeated taps cannot start overlapping searches. The
     * query asks for chats whose parent is the user's AI chat discussion and whose name exactly
     * matches the localized welcome title, one result per page, so the result tells whether the
     * welcome chat already exists. Success continues in onGetStartedSearchComplete, while a failed
     * search only re-enables the button.
     */
    private void onGetStarted() {
        _getStartedButton.disable();
        final EMUserFile userFile = EMUserFileManager.getUserFile(getContextId());

        final EMSearchPagingInfo pagingInfo = new EMSearchPagingInfo(getContextId(), DocumentLink.documentTypeChat);
        ArrayList parentTypes = new ArrayList();
        parentTypes.add(userFile.getEmilyChatDiscussionId());
        pagingInfo.prepare(null, null, "_ts", false, null, null, DocumentLink.documentTypeDiscussion, parentTypes, false, false);
        pagingInfo.setPageSize(1);

        // The cast throws if the prepared query is not a ChatsFilterQueryBuilder. The name filter
        // is set on the query that prepare built, so prepare must run first.
        ChatsFilterQueryBuilder filter = (ChatsFilterQueryBuilder)pagingInfo.getQuery();
        StringQueryOperator nameOperator = new StringQueryOperator();
        nameOperator.setEqual(NativeEMLocalizeUtil.localize(EMLocalizationKeys.welcomeToSP));
        filter.setName(nameOperator);

        EMChatManager.manager(getContextId()).search(pagingInfo, true, new ExecutionBlock() {
            @Override
            public void invoke() {
                onGetStartedSearchComplete(pagingInfo);
            }
        }, new CloudErrorBlock() {
            @Override
            public void invoke(CloudError error) {
                _getStartedButton.enable();
            }
        });
    }

    private void onGetStartedSearchComplete(EMSearchPagingInfo pagingInfo) {
        // With no match, the button is disabled and progress shown before creation starts, so a
        // second tap cannot start a second chat. Only the search-failure, creation-failure and
        // existing-chat paths re-enable the button.
        if (pagingInfo.getChildIds().size() == 0) {
            _getStartedButton.disable();
            ProgressHelper.showProgress(this);
            createDefaultEmilyConversations(EMUserFileManager.getUserFile(getContextId()).getEmilyChatDiscussionId());
        }
        else {
            // The first id is taken as the existing welcome chat.
            String emilyChatId = (String) pagingInfo.getChildIds().get(0);
            _getStartedButton.enable();
            onGetStartedNavToChat(emilyChatId);
        }
    }

    /**
     * Records on the user state that the AI chat was viewed, then asks the application to open the
     * chat by id with no further options.
     */
    private void onGetStartedNavToChat(String emilyChatId) {
        EMUserFileManager.getUserFile(getContextId()).getUserState().setUserHasViewedEmilyChat(true);
        EMApplicationBase.app(getContextId()).openChat(emilyChatId, null, null);
    }

    /**
     * The new chat is named with the same localized welcome title that the search in onGetStarted
     * filters on, so a later tap finds this chat and opens it instead of creating another. Once
     * addChat reports the new chat id, the welcome message is sent into it. On failure, the button
     * and progress are restored.
     */
    private void createDefaultEmilyConversations(final String discussionId) {
        //Welcome to Slingshot
        final EMChat emilyChat = EMChatManager.manager(getContextId()).createNewEmilyChat();
        emilyChat.setName(NativeEMLocalizeUtil.localize(EMLocalizationKeys.welcomeToSP));
        EMChatManager.addChat(emilyChat, discussionId, DocumentLink.documentTypeDiscussion, new StringBlock() {
            @Override
            public void invoke(String newChatId) {
                createWelcomeToSlingshotMessage(newChatId);
            }
        }, new CloudErrorBlock() {
            @Override
            public void invoke(CloudError error) {
                onCreateEmilyChatFailed();
            }
        });
    }

    /**
     * Undoes what onGetStartedSearchComplete set up before creation: it re-enables the button and
     * hides the progress shown then.
     */
    private void onCreateEmilyChatFailed() {
        _getStartedButton.enable();
        ProgressHelper.hideProgress(this, true);
    }

    /**
     * Paragraph breaks stored as escaped backslash-n pairs become real blank lines. Soft
     * notifications are skipped when the chat does not support them, and the message carries an
     * empty card list and is marked as an AI message.
     */
    private void createWelcomeToSlingshotMessage(final String newChatId) {
        String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingWelcomeToSlingshotMessage);
        message = NativeStringUtility.replace(message, "\\n\\n", "\n\n");

        final EMChatMessage emilyChatMsg = new EMChatMessage(newChatId, null);
        emilyChatMsg.setSkipSoftNotification(!EMChatManager.supportsSoftNotifications(newChatId));
        emilyChatMsg.setText(message);
        emilyChatMsg.setIsBuiltIn(true);

        ArrayList cards = new ArrayList();
        emilyChatMsg.setCards(cards);
        emilyChatMsg.updateChatId(newChatId);

        emilyChatMsg.markAsEmilyMessage();

        // Both subscription blocks run the same cleanup, so whichever of the two the message
        // invokes, progress is hidden and the chat opens.
        emilyChatMsg.addSubscription(new ExecutionBlock() {
            @Override
            public void invoke() {
                cleanupAfterMessage(newChatId);
            }
        }, new ExecutionBlock() {
            @Override
            public void invoke() {
                cleanupAfterMessage(newChatId);
            }
        });

        //This is done so that it stays alive while it is being sent, since we are not hanging on to it too long, just pass it off to chat.
        _strongRefToMessage = emilyChatMsg;

        EMChatMessageManager.sendMessage(emilyChatMsg);
    }

    /**
     * Set just before sending and cleared in cleanupAfterMessage, so it holds at most one
     * in-flight welcome message.
     */
    EMChatMessage _strongRefToMessage;

    /**
     * Runs from either message subscription block. It does not re-enable the button; the view
     * moves on to the chat instead.
     */
    private void cleanupAfterMessage(String newChatId) {
        _strongRefToMessage = null;

        ProgressHelper.hideProgress(this, true);

        onGetStartedNavToChat(newChatId);
    }

    /**
     * Adds the cell to _containerView straight away, so every cell is already a child when
     * sizeChanged positions it.
     */
    private EMEmilyLandingItemView createCell(String title, String body, PathIcon icon) {
        EMEmilyLandingItemView emEmilyLandingItemView = new EMEmilyLandingItemView(getContextId(), title, body, icon, "x");
        _containerView.addView(emEmilyLandingItemView);
        return emEmilyLandingItemView;
    }

    /**
     * Lays out from top to bottom: the icon centered at a fixed densified offset of 57, the
     * greeting below it, the scroll view 45 densified units lower, and the button under the scroll
     * view. Inside the container, rows stack from currentPoint 0: the features label, two cells,
     * the coming-soon label, two more cells, then the full-width KPI cell.
     */
    @Override
    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        int edgeSpacing = getCurrentTheme().getPadding15();

        int spacing = getCurrentTheme().getPadding10();
        int spacing2 = getCurrentTheme().getPadding15();
        int startTopOffset = NativeUIUtility.utility().densify(57);

        int usableSpace = width - (2 * edgeSpacing);

        _getStartedButton.calculateSizeToFit();
        int buttonHeight = _getStartedButton.getCalculatedHeight();
        int buttonWidth = _getStartedButton.getCalculatedWidth();

        int aiImgDim = NativeUIUtility.utility().densify(48);
        measureView(_aiIcon, width/2 - aiImgDim/2, startTopOffset, aiImgDim, aiImgDim);

        int headerLabelStart = startTopOffset + aiImgDim + spacing;
        _headerLabel.calculateSizeToFit();
        int headerLabelHeight = _headerLabel.getCalculatedHeight();
        measureView(_headerLabel, edgeSpacing, headerLabelStart, usableSpace, headerLabelHeight);

        int scrollViewStart = headerLabelStart + headerLabelHeight + NativeUIUtility.utility().densify(45);

        // Two cells share a row with one spacing gap between them. With usableSpace 370 and
        // spacing 10, cellWidth is (370 - 10) / 2 = 180 and the right cell starts at 370 - 180 =
        // 190, leaving a gap of 10. An odd remainder from the integer division widens the gap by
        // one instead of overflowing.
        int cellWidth = (usableSpace - spacing) / 2;
        int cellHeight = NativeUIUtility.utility().densify(134);

        int currentPoint = 0;

        _canDoItemsLabel.calculateSizeToFit();
        int canDoItemHeight = _canDoItemsLabel.getCalculatedHeight();
        _containerView.measureView(_canDoItemsLabel, 0, currentPoint, usableSpace, canDoItemHeight);

        currentPoint += canDoItemHeight + spacing2;
        _containerView.measureView(_assistantCell, 0, currentPoint, cellWidth, cellHeight);
        _containerView.measureView(_insightsCell, usableSpace - cellWidth, currentPoint, cellWidth, cellHeight);

        currentPoint += cellHeight + spacing;
        _comingSoonLabel.calculateSizeToFit();
        int comingSoonHeight = _comingSoonLabel.getCalculatedHeight();
        _containerView.measureView(_comingSoonLabel, 0, currentPoint, usableSpace, comingSoonHeight);

        currentPoint += comingSoonHeight + spacing;
        _containerView.measureView(_convAnalyticsCell, 0, currentPoint, cellWidth, cellHeight);
        _containerView.measureView(_augAnalyticsCell, usableSpace - cellWidth, currentPoint, cellWidth, cellHeight);

        currentPoint += cellHeight + spacing;
        // The KPI cell spans the full width, so its height comes from the cell itself for that
        // width rather than from the fixed cellHeight.
        int kpiHeight = _kpiCell.calculateHeightForWidth(usableSpace);
        _containerView.measureView(_kpiCell, 0, currentPoint, usableSpace, kpiHeight);

        currentPoint += kpiHeight + spacing2;

        // The container gets its full content height. The scroll view frame may be shorter, which
        // is what lets it scroll.
        _scrollView.setContentSize(usableSpace, currentPoint);
        _scrollView.measureView(_containerView, 0, 0, usableSpace, currentPoint);
        int scrollViewHeight = currentPoint;

        // The scroll view shrinks to fit when the content is taller than the room left above the
        // button, and hugs the content when it is shorter. For example, content of 600 with 400
        // available gives a 400-high scrolling area. Content of 300 gives 300, and the button then
        // sits spacing2 below the content rather than at the bottom.
        int availableHeight = height - scrollViewStart - buttonHeight - spacing2;

        int space = Math.min(scrollViewHeight, availableHeight);

        measureView(_scrollView, edgeSpacing, scrollViewStart, usableSpace, space);
        measureView(_getStartedButton, width/2 - buttonWidth/2, scrollViewStart + space + spacing2, buttonWidth, buttonHeight);
    }
}
