/*
 * Models one chat message as a JSON-backed linked document, keeping each property under a short
 * key such as "t", "s", "uid", "_ts", "cards" or "reactions" and caching some of them in fields
 * (cards, formatting blocks, mentions, reactions, date). The integer state under "s" decides
 * whether the message counts as edited, deleted, hidden, info or error-deleted, and del,
 * undoDelete, resendMessage and the display predicates all read or write it. resolveMessage builds
 * the text to show: an info or hidden template filled with resolved localized parameters, a
 * deleted placeholder, or a title taken from the text, the action or the cards. Sending runs
 * through messageSending, which starts a 10-second fallback timer, and then through one of the
 * socket callbacks, which clear the sending flags and run the blocks given to addSubscription.
 * Layout code keeps measured sizes per width limit in an in-memory cache that is never written to
 * the JSON.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Besides holding message data, it receives the socket send callbacks and is set as parent
 * container of every card it builds or stores.
 */
class EMChatMessage extends EMLinkedDocument implements EMSocketManagerMessageDelegate, EMParentCardDelegate {

    public static int IMAGE_SIZE_LIMIT_MB = 50;
    /**
     * No initializer, so its value is 0. setDefaults and the non-creating path of resendMessage
     * write it, and none of the state predicates below matches it.
     */
    public static int CHAT_STATE_DEFAULT;
    public static int CHAT_STATE_EDITED = 1;
    public static int CHAT_STATE_DELETED = 2;
    public static int CHAT_STATE_HIDDEN = 3;
    public static int CHAT_STATE_INFO = 4;
    public static int CHAT_STATE_ERROR_DELETED = 5;
    /**
     * A message sent on the assistant's behalf: listed like a default message, shown as Emily's.
     */
    public static int CHAT_STATE_EMILY = 6;

    /**
     * getIsBig, resolveMessageTitle and ensureCards all test for this key, so removing it from the
     * JSON is what makes a message count as card-less.
     */
    public static String cardsKey = "cards";
    /**
     * The user that messages and activities made by the app itself are recorded for.
     */
    public static String appUserId = "app";

    /**
     * getIsBig compares the length of the whole serialized message against this, so a card-less
     * message of 12,001 characters counts as big and one of 12,000 does not.
     */
    public static int SOCKET_MESSAGE_SIZE_LIMIT = 12000;
    public static String MESSAGE_ACTION_TASK_CREATED = "TaskCreated";

    public static String MESSAGE_REACTION_LIKE = "Like";
    public static String MESSAGE_REACTION_DISLIKE = "Dislike";
    public static String MESSAGE_REACTION_SMILE = "Smile";
    public static String MESSAGE_REACTION_HAPPY = "Happy";
    public static String MESSAGE_REACTION_SAD = "Sad";
    public static String MESSAGE_REACTION_CRY = "Cry";
    public static String MESSAGE_REACTION_ANGRY = "Angry";
    public static String MESSAGE_REACTION_LOVE = "Love";
    public static String MESSAGE_REACTION_TEARSOFJOY = "TearsOfJoy";
    public static String MESSAGE_REACTION_POO = "Poo";
    public static String MESSAGE_REACTION_THINKING = "Thinking";
    public static String MESSAGE_REACTION_EYEROLL = "EyeRoll";
    public static String MESSAGE_REACTION_WOW = "WOW";

    /**
     * Stays null until the first call to resolveSupportedReactions, then holds the one list that
     * every later caller gets back.
     */
    private static ArrayList _supportedReactions = null;

    /**
     * Guards the lazy parse in getDateTime. setTimeStampWithDate sets it, and setTimeStamp clears
     * it so the next read re-parses "_ts".
     */
    boolean _checkedDateTime;
    /**
     * Created on the first messageSending call and reused afterwards. Both socket callbacks stop
     * it, and unload stops and drops it.
     */
    CPTimer _sendingTimer;
    private EMChatMessageMentions _mentions;
    CPDateTime _dateTime;
    ArrayList _cards;
    String _chatId;
    String _logId;
    /**
     * Set only by the constructors, so setLogId changes _logId but not this value. getKnownLogId
     * returns the text "null" when it is absent.
     */
    String _knownLogId;
    ArrayList _richTextBlocks;
    ArrayList _richTextFormattingBlocks;
    /**
     * Maps a width limit written as a decimal string, such as "320", to an object holding "w",
     * "h", "fw" and "qh". It lives in memory only.
     */
    CPJSONObject _cachedSizes;
    /**
     * Recomputed whenever a new width key is added. clearSizeCache resets it to an empty list.
     */
    ArrayList _sortedKeys;
    public boolean hasError;
    private int _unrestrictedWidth;
    /**
     * In-memory copy of the "reactions" object. Each reaction type maps to an object whose keys
     * are the ids of the users who reacted, each with an empty-string value, so only the presence
     * of a key counts.
     */
    CPJSONObject _reactionsLookup;
    public boolean isSending;
    /**
     * True from setDefaults until the socket confirms the send. resendMessage uses it to choose
     * between sending a fresh copy and only resetting the state.
     */
    boolean _isCreating;
    /**
     * Last result of resolveMessage. It is null before the first call, and getActualMessage
     * returns it without recomputing.
     */
    String _actualMessage;
    /**
     * Styled text parts, built only for info and hidden messages.
     */
    ArrayList _infoMessageText;
    /**
     * These four flags are set by callers while laying out the conversation. They are not written
     * to the JSON.
     */
    private boolean _isMessageWithinThresholdOfPreviousMessage;
    private boolean _isPreviousMessageAnInfoMessage;
    private boolean _isFirstMessageOfDay;
    private boolean _isFirstUnreadMessage;
    /**
     * Lazily loaded cache of "lp". setLocalizedParams writes the cache and the JSON together so
     * the two match.
     */
    ArrayList _lp;
    ExecutionBlock _sentBlock;
    ExecutionBlock _failedBlock;

    /**
     * Built once, on first call, and shared by every message. The list order is the order
     * returned. MESSAGE_REACTION_POO is not in it.
     */
    public static ArrayList resolveSupportedReactions() {
        if (_supportedReactions == null) {
            _supportedReactions = new ArrayList();
            _supportedReactions.add(MESSAGE_REACTION_LIKE);
            _supportedReactions.add(MESSAGE_REACTION_DISLIKE);
            _supportedReactions.add(MESSAGE_REACTION_SMILE);
            _supportedReactions.add(MESSAGE_REACTION_HAPPY);
            _supportedReactions.add(MESSAGE_REACTION_SAD);
            _supportedReactions.add(MESSAGE_REACTION_CRY);
            _supportedReactions.add(MESSAGE_REACTION_ANGRY);
            _supportedReactions.add(MESSAGE_REACTION_LOVE);
            _supportedReactions.add(MESSAGE_REACTION_TEARSOFJOY);
            _supportedReactions.add(MESSAGE_REACTION_EYEROLL);
            _supportedReactions.add(MESSAGE_REACTION_WOW);
            _supportedReactions.add(MESSAGE_REACTION_THINKING);
        }
        return _supportedReactions;
    }

    /**
     * Restores a message from JSON. Non-null arguments take precedence, and a null chat id or log
     * id is read from the persisted "chatId" or "logId". setDefaults is not called, so the
     * identifier, user and timestamp stay as they were persisted.
     */
    public EMChatMessage(String chatId, String logId, CPJSONObject serializedMessage) {
        super(serializedMessage);

        this._chatId = chatId;
        this._logId = logId;
        this._knownLogId = logId;

        setDocType(DocumentLink.documentTypeChatMessage);

        // if we're restoring a message, log id and chat id can be resolved from persisted json
        if (serializedMessage != null) {
            if (this._chatId == null) {
                this._chatId = resolveStringForKey("chatId");
            }
            if (this._logId == null) {
                this._logId = resolveStringForKey("logId");
                // Keeps the known log id equal to the restored one, as the non-null argument path
                // does.
                this._knownLogId = this._logId;
            }
        }
    }

    /**
     * Creates a brand-new outgoing message. setDefaults reads the current user file, so a user
     * file must exist before this constructor runs.
     */
    public EMChatMessage(String chatId, String logId) {
        setDocType(DocumentLink.documentTypeChatMessage);

        this._chatId = chatId;
        this._logId = logId;
        this._knownLogId = logId;
        setDefaults();
    }

    /**
     * Takes the workspace from the owning chat when that chat can be resolved, and falls back to
     * the base lookup otherwise.
     */
    public String getParentWorkspaceIdFromPath()
    {
        if (_chatId != null)
        {
            EMChat chat = EMChatManager.resolveChat(_chatId);
            if (chat != null)
            {
                return chat.getParentWorkspaceIdFromPath();
            }
        }

        return super.getParentWorkspaceIdFromPath();
    }

    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeChatMessage;
    }

    /**
     * Marks the message as being created and gives it the default state, a fresh UID, the current
     * user as sender and the current time. resendMessage also calls it on a cloned message so the
     * copy gets a new identity and time.
     */
    private void setDefaults() {
        this._isCreating = true;
        setState(CHAT_STATE_DEFAULT);
        setIdentifier(NativeStringUtility.generateUID());
        setUserId(EMUserFileManager.getUserFile().getIdentifier());
        setTimeStampWithDate(CPDateTime.now());
    }

    /**
     * Re-stamps the owner info of every card with the new chat id. Through getCards this can first
     * build the cards from JSON.
     */
    public void updateChatId(String id) {
        _chatId = id;
        updateCardsIds();
    }

    public String getChatId() {
        return _chatId;
    }

    /**
     * Changes only the working log id. Cards keep their old owner id until updateCardsIds runs.
     */
    public String setLogId(String newValue) {
        this._logId = newValue;
        return this._logId;
    }

    public String getLogId() {
        return _logId;
    }

    public String getKnownLogId() {
        return this._knownLogId == null ? "null" : this._knownLogId;
    }

    /**
     * With a resolved chat, the chat's own member entry is returned. Without one, the global
     * member is wrapped in a new chat member.
     */
    public EMChatMember resolveMember() {
        EMChat chat = EMChatManager.resolveChat(getChatId());
        if (chat != null) {
            return chat.memberForId(getUserId());
        } else {
            return new EMChatMember(EMMemberManager.getMember(getUserId()));
        }
    }

    /**
     * Falls back to the localized generic "user" label when neither a chat nor a member is known.
     */
    public String getMemberName() {
        EMChat chat = EMChatManager.resolveChat(getChatId());
        if (chat == null) {
            EMMember member = EMMemberManager.getMember(getUserId());
            return member != null ? member.getName() : NativeEMLocalizeUtil.localize(EMLocalizationKeys.user);
        }
        return chat.nameForMember(getUserId());
    }

    public long setOrder(long orderToSet) {
        setValueForKey("o", orderToSet);
        return orderToSet;
    }

    public long getOrder() {
        return resolveLongForKey("o");
    }

    /**
     * "iteo" holds "1" or "0", and a missing value reads as false.
     */
    public boolean getIsTextEmojiOnly() {
        String isOnly = resolveStringForKey("iteo");
        if (isOnly == null) {
            return false;
        }
        return isOnly.equals("1");
    }

    /**
     * Writes only when the text actually changes, and recomputes the emoji-only flag in the same
     * step so "t" and "iteo" stay consistent. For example, text made only of emoji stores "1".
     */
    public String setText(String textToSet) {
        if (!CPStringUtility.areStringsEqual(textToSet, getText())) {
            setValueForKey("iteo", CPEmojiManager.hasOnlyEmojiChars(textToSet) ? "1" : "0");
            setValueForKey("t", textToSet);
        }
        return textToSet;
    }

    public String getText() {
        return resolveStringForKey("t");
    }

    /**
     * Holds a localization key that resolveMessage uses instead of "t" when the current user sent
     * the message.
     */
    public String setYouSpecificText(String value) {
        setValueForKey("yt", value);
        return value;
    }

    public String getYouSpecificText() {
        return resolveStringForKey("yt");
    }

    /**
     * Holds a localization key that resolveMessage uses when one of the localized parameters
     * refers to the current user.
     */
    public String setAboutYouSpecificText(String value) {
        setValueForKey("ayst", value);
        return value;
    }

    public String getAboutYouSpecificText() {
        return resolveStringForKey("ayst");
    }

    public String setMessageTitle(String valueToSet) {
        setValueForKey("mt", valueToSet);
        return valueToSet;
    }

    public String getMessageTitle() {
        return resolveStringForKey("mt");
    }

    public ArrayList setLocalizedParams(ArrayList params) {
        _lp = params;
        setValueForKey("lp", params);
        return params;
    }

    public ArrayList getLocalizedParams() {
        if (_lp == null) {
            _lp = resolveListForKey("lp");
        }
        return _lp;
    }

    private int setState(int value) {
        setValueForKey("s", value);
        return value;
    }

    private int getState() {
        return resolveIntegerForKey("s");
    }

    /**
     * del saves the state here before deleting so that undoDelete can restore it.
     */
    private int setPreviousState(int value) {
        setValueForKey("ps", value);
        return value;
    }

    private int getPreviousState() {
        return resolveIntegerForKey("ps");
    }

    public boolean setPartialMessage(boolean value) {
        setValueForKey("part", value);
        return value;
    }

    public boolean getPartialMessage() {
        return resolveBoolForKey("part");
    }

    public boolean setSkipSoftNotification(boolean value) {
        setValueForKey("skipSoft", value);
        return value;
    }

    public boolean getSkipSoftNotification() {
        return resolveBoolForKey("skipSoft");
    }

    public boolean setIsBuiltIn(boolean value) {
        setValueForKey("builtIn", value);
        return value;
    }

    public String setButtonText(String value) {
        setValueForKey("buttonText", value);
        return value;
    }

    public String setButtonUrl(String value) {
        setValueForKey("buttonUrl", value);
        return value;
    }

    public String getDetailedText() {
        return resolveStringForKey("detailedText");
    }

    public ArrayList getDetailedRichTextBlocks() {
        return resolveListForKey("detailedRt");
    }

    /**
     * The state CHAT_STATE_EMILY matches none of the edited, deleted, hidden or info checks, so
     * such a message is handled like a default one. Only getUserIdForDisplay treats it
     * differently.
     */
    public void markAsEmilyMessage() {
        setState(CHAT_STATE_EMILY);
    }

    /**
     * Swaps in EMMemberManager.emilyUserId for display while the stored "uid" stays unchanged.
     */
    public String getUserIdForDisplay() {
        return getState() == CHAT_STATE_EMILY ? EMMemberManager.emilyUserId : getUserId();
    }

    /**
     * sent runs once the socket confirms the message, failed once sending fails or times out.
     */
    public void addSubscription(ExecutionBlock sent, ExecutionBlock failed) {
        _sentBlock = sent;
        _failedBlock = failed;
    }

    /**
     * Parses "_ts" once as local seconds and keeps the result until setTimeStamp clears the flag.
     */
    public CPDateTime getDateTime() {
        if (!_checkedDateTime) {
            _dateTime = CPDateTime.createFromLocalSeconds(resolveLongForKey("_ts"));
            _checkedDateTime = true;
        }
        return _dateTime;
    }

    /**
     * Keeps the block objects in memory and stores the JSON form of each under "fb". The list must
     * not be null, because its size is read.
     */
    public ArrayList setRichTextFormattingBlocks(ArrayList value) {
        _richTextFormattingBlocks = value;
        ArrayList jsonValue = new ArrayList();
        for (int i = 0; i < value.size(); i++) {
            jsonValue.add(((CPRichTextFormattingBlock) value.get(i)).getJSONObject());
        }
        setValueForKey("fb", jsonValue);
        return value;
    }

    /**
     * Rebuilds the blocks from "fb" only on the first call. After that, the cached objects are
     * returned even if "fb" changes underneath.
     */
    public ArrayList getRichTextFormattingBlocks() {
        if (_richTextFormattingBlocks == null) {
            _richTextFormattingBlocks = new ArrayList();
            ArrayList newValue = resolveListForKey("fb");
            for (int i = 0; i < newValue.size(); i++) {
                _richTextFormattingBlocks.add(new CPRichTextFormattingBlock(CPJSONObject.createFromJSONObject(newValue.get(i))));
            }
        }
        return _richTextFormattingBlocks;
    }

    public ArrayList setRichTextBlocks(ArrayList value) {
        _richTextBlocks = value;
        setValueForKey("rt", value);
        return value;
    }

    /**
     * Reads "rt" only once, so later writes to "rt" that bypass setRichTextBlocks are not seen.
     */
    public ArrayList getRichTextBlocks() {
        if (_richTextBlocks == null) {
            _richTextBlocks = resolveListForKey("rt");
        }
        return _richTextBlocks;
    }

    /**
     * Updates the cached date and "_ts" together and marks the cache as checked, so no re-parse
     * follows.
     */
    public void setTimeStampWithDate(CPDateTime value) {
        _dateTime = value;
        _checkedDateTime = true;
        setValueForKey("_ts", value.getTimeInSeconds());
    }

    /**
     * Goes through the base class, so the cached date is invalidated and getDateTime re-reads
     * "_ts" on its next call.
     */
    public long setTimeStamp(long value) {
        super.setTimeStamp(value);
        _checkedDateTime = false;
        return value;
    }

    public long getTimeStamp() {
        return super.getTimeStamp();
    }

    /**
     * Seconds; del writes the deletion time here.
     */
    public long setDeleteTimeStamp(long value) {
        setValueForKey("_dts", value);
        return value;
    }

    public long getDeleteTimeStamp() {
        return resolveLongForKey("_dts");
    }

    public String setQuoteMessageId(String value) {
        setValueForKey("qmid", value);
        return value;
    }

    public String getQuoteMessageId() {
        return resolveStringForKey("qmid");
    }

    public String setActionType(String value) {
        setValueForKey("at", value);
        return value;
    }

    /**
     * Returns a localized label, not the raw stored value. Only MESSAGE_ACTION_TASK_CREATED maps
     * to a label, and an empty or other action gives null. For example, after
     * setActionType("TaskCreated") this returns the localized task-created text.
     */
    public String getActionType() {
        return resolveStringForAction(resolveStringForKey("at"));
    }

    private String resolveStringForAction(String action) {
        if (!CPStringUtility.isNullOrEmpty(action)) {
            if (action.equals(MESSAGE_ACTION_TASK_CREATED)) {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.taskCreated);
            }
        }
        return null;
    }

    /**
     * Picks the first that applies: non-blank text, then the action label, then the localized
     * attachment label when the cards list is non-empty, else "". The result is stored under "mt"
     * as well as returned.
     */
    private String resolveMessageTitle() {
        String title = "";
        if (!CPStringUtility.isNullOrEmpty(getText()) && !CPStringUtility.isBlank(getText())) {
            title = getText();
        } else if (getActionType() != null) {
            title = getActionType();
        } else if (containsKey(cardsKey) && resolveListForKey(cardsKey).size() > 0) {
            title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.attachment);
        }

        // "\r\n" must be replaced before "\n". In the other order, "a\r\nb" would become "a\r b"
        // instead of "a b".
        if (NativeStringUtility.contains(title, "\n")) {
            title = NativeStringUtility.replace(title, "\r\n", " ");
            title = NativeStringUtility.replace(title, "\n", " ");
        }
        setMessageTitle(title);
        return title;
    }

    public String getDisplayDate(boolean completeFormat) {
        return getDateTime().getDisplayDate(completeFormat);
    }

    public String getDisplayDateOrTime() {
        return getDateTime().getDisplayDateOrTime();
    }

    /**
     * Produces "name, full date". An unresolved member gives an empty name, so the result starts
     * with ", ".
     */
    public String resolveSubtitle(EMChat chat) {
        String name = "";
        if (chat != null) {
            name = chat.nameForMember(getUserId());
        } else {
            EMMember member = resolveMember();
            if (member != null) {
                name = member.getName();
            }
        }

        // Own messages always show the localized "you", whatever name was found above.
        if (this.getIsMine()) {
            name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.you);
        }
        return name + ", " + getDisplayDate(true);
    }

    public String setUserId(String value) {
        setValueForKey("uid", value);
        return value;
    }

    public String getUserId() {
        return resolveStringForKey("uid");
    }

    /**
     * Drops the cached mentions so the next getMentions rebuilds them from the new "ment" JSON.
     */
    public EMChatMessageMentions setMentions(EMChatMessageMentions value) {
        _mentions = null;
        setJSONForKey("ment", value);
        return value;
    }

    public EMChatMessageMentions getMentions() {
        if (_mentions == null) {
            _mentions = new EMChatMessageMentions(resolveJSONForKey("ment"));
        }
        return _mentions;
    }

    /**
     * A non-null list is serialized with this message as parent, then re-stamped and, for own
     * messages, processed. Null removes the key, so getCards stays null from then on.
     */
    public ArrayList setCards(ArrayList value) {
        _cards = value;
        if (_cards != null) {
            refreshCards();
            updateCards();
        } else // setting value to null, remove existing
        {
            removeForKey(cardsKey);
        }
        return value;
    }

    public ArrayList getCards() {
        ensureCards();
        return _cards;
    }

    /**
     * Builds cards only when the cards key exists and nothing is cached yet. Otherwise _cards
     * stays as it is, possibly null.
     */
    protected void ensureCards() {
        if (_cards == null && containsKey(cardsKey)) {
            initializeCards();
        }
    }

    /**
     * Rewrites the whole cards JSON from _cards, so _cards must be non-null here.
     */
    private void refreshCards() {
        ArrayList jsonCards = new ArrayList();
        int count = _cards.size();
        for (int i = 0; i < count; i++) {
            EMDataCard card = (EMDataCard) _cards.get(i);
            card.setParentContainer(this);
            jsonCards.add(card.getJSONObject());
        }
        setValueForKey(cardsKey, jsonCards);
    }

    /**
     * Each JSON entry is turned into a card owned by the chat log under _logId. Entries for which
     * createCard returns null are skipped, so _cards can be shorter than the JSON list.
     */
    private void initializeCards() {
        _cards = new ArrayList();
        if (containsKey(cardsKey)) {
            ArrayList jsonCards = resolveListForKey(cardsKey);
            if (jsonCards != null) {
                int count = jsonCards.size();
                for (int i = 0; i < count; i++) {
                    CPJSONObject json = CPJSONObject.createFromJSONObject(jsonCards.get(i));
                    EMDataCard card = EMCardsManager.createCard(DocumentLink.documentTypeChatLog, _logId, json);
                    if (card != null) {
                        card.setParentContainer(this);
                        card.setOverrideOwnerInfo(DocumentLink.documentTypeChat, _chatId);
                        _cards.add(card);
                    }
                }
            }
        }
        // Runs even when no JSON cards exist, so owner ids and processing are applied consistently
        // after loading.
        updateCards();
    }

    /**
     * Card processing runs only for the sender's own messages. Each card reported back by the
     * processing is passed to cardUpdated.
     */
    private void updateCards() {
        updateCardsIds();
        if (getIsMine()) {
            EMCardsManager.processCards(_cards, new ObjectBlock() {
                @Override
                public void invoke(Object It) {
                    cardUpdated((EMDataCard) It);
                }
            });
        }
    }

    /**
     * The card is upserted first so that refreshCards serializes the new version, then the whole
     * message is persisted.
     */
    private void cardUpdated(EMDataCard card) {
        EMCardsManager.upsertCard(getCards(), card);
        refreshCards();
        EMChatMessageManager.updateMessage(this);
    }

    /**
     * Loads "reactions" once. The reaction methods below then work on this copy and write it back.
     */
    private void ensureReactions() {
        if (_reactionsLookup == null) {
            _reactionsLookup = resolveJSONForKey("reactions");
        }
    }

    /**
     * Returns the ids of the users who reacted with the given type. didIReact or
     * setReactionWithoutUpdate must have created the entry first, because the lookup is read
     * without a presence check.
     */
    public ArrayList getListOfReactionsByType(String reactionType) {
        ensureReactions();
        return _reactionsLookup.resolveJSONForKey(reactionType).getKeys();
    }

    private void updateReactions() {
        ensureReactions();
        setJSONForKey("reactions", _reactionsLookup);
        EMChatMessageManager.updateMessage(this);
    }

    /**
     * For an unknown type, creates an empty entry in the in-memory lookup as a side effect. It is
     * not written to the JSON until a later update.
     */
    public boolean didIReact(String reactionType) {
        ensureReactions();
        if (_reactionsLookup.containsKey(reactionType)) {
            return _reactionsLookup.resolveJSONForKey(reactionType).containsKey(EMUserFileManager.getUserFile().getIdentifier());
        } else {
            _reactionsLookup.setJSONForKey(reactionType, new CPJSONObject());
            return false;
        }
    }

    /**
     * Does nothing when the current user already reacted, so a repeated add neither duplicates the
     * entry nor registers a second analytics event.
     */
    public void addReaction(String reactionType) {
        if (!didIReact(reactionType)) // didIReact ensures the reaction entry exists
        {
            _reactionsLookup.resolveJSONForKey(reactionType).setValueForKey(EMUserFileManager.getUserFile().getIdentifier(), "");
            updateReactions();
            EMGoogleAnalyticsUtility.registerEvent(EMChatManager.resolveChatCategoryById(this._chatId), EMGoogleAnalyticsConstants.actionAdded, EMGoogleAnalyticsConstants.labelChatMessageReaction);
        }
    }

    /**
     * Writes the reaction change into the JSON but neither saves the message through the manager
     * nor registers an analytics event. Removing a type that has no entry changes nothing but
     * still rewrites "reactions".
     */
    public void setReactionWithoutUpdate(String reactionType, boolean isAdd) {
        ensureReactions();
        if (isAdd) {
            if (!_reactionsLookup.containsKey(reactionType)) {
                _reactionsLookup.setJSONForKey(reactionType, new CPJSONObject());
            }
            _reactionsLookup.resolveJSONForKey(reactionType).setValueForKey(EMUserFileManager.getUserFile().getIdentifier(), "");
        } else if (_reactionsLookup.containsKey(reactionType)) {
            _reactionsLookup.resolveJSONForKey(reactionType).removeForKey(EMUserFileManager.getUserFile().getIdentifier());
        }
        setJSONForKey("reactions", _reactionsLookup);
    }

    /**
     * Does nothing when the current user has no reaction of this type, so a repeated remove is
     * harmless.
     */
    public void removeReaction(String reactionType) {
        if (didIReact(reactionType)) {
            _reactionsLookup.resolveJSONForKey(reactionType).removeForKey(EMUserFileManager.getUserFile().getIdentifier());
            updateReactions();
            EMGoogleAnalyticsUtility.registerEvent(EMChatManager.resolveChatCategoryById(this._chatId), EMGoogleAnalyticsConstants.actionRemoved, EMGoogleAnalyticsConstants.labelChatMessageReaction);
        }
    }

    /**
     * The type must be non-null, because equals is called on it. Types not listed here return
     * null.
     */
    public static PathIcon resolveIconForReaction(String reactionType, boolean isActive) {
        if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_LIKE)) {
            return isActive ? EMIcons.icons().getLikeIcon() : EMIcons.icons().getLikeIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_DISLIKE)) {
            return isActive ? EMIcons.icons().getDonTLikeIcon() : EMIcons.icons().getDonTLikeIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_ANGRY)) {
            return isActive ? EMIcons.icons().getAngryIcon() : EMIcons.icons().getAngryIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_SMILE)) {
            return isActive ? EMIcons.icons().getSmileIcon() : EMIcons.icons().getSmileIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_HAPPY)) {
            return isActive ? EMIcons.icons().getHappyIcon() : EMIcons.icons().getHappyIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_LOVE)) {
            return isActive ? EMIcons.icons().getLoveIcon() : EMIcons.icons().getLoveIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_TEARSOFJOY)) {
            return isActive ? EMIcons.icons().getLolIcon() : EMIcons.icons().getLolIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_POO)) {
            return isActive ? EMIcons.icons().getIceCreamIcon() : EMIcons.icons().getIceCreamIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_THINKING)) {
            return isActive ? EMIcons.icons().getEmojiThinkingIcon() : EMIcons.icons().getEmojiThinkingIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_SAD)) {
            return isActive ? EMIcons.icons().getSadIcon() : EMIcons.icons().getSadIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_CRY)) {
            return isActive ? EMIcons.icons().getCryIcon() : EMIcons.icons().getCryIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_EYEROLL)) {
            return isActive ? EMIcons.icons().getEyeRollIcon() : EMIcons.icons().getEyeRollIcon();
        } else if (reactionType.equals(EMChatMessage.MESSAGE_REACTION_WOW)) {
            return isActive ? EMIcons.icons().getWowIcon() : EMIcons.icons().getWowIcon();
        }

        return null;
    }

    /**
     * False when there is no user file, so all own-message checks fail without a signed-in user.
     */
    public boolean getIsMine() {
        return EMUserFileManager.getUserFile() != null && EMUserFileManager.getUserFile().getIdentifier().equals(getUserId());
    }

    public int setUnrestrictedWidth(int value) {
        _unrestrictedWidth = value;
        return value;
    }

    public int getUnrestrictedWidth() {
        return _unrestrictedWidth;
    }

    /**
     * Any card makes a message big. Otherwise the serialized JSON must exceed
     * SOCKET_MESSAGE_SIZE_LIMIT characters.
     */
    public boolean getIsBig() {
        ensureCards();
        if (_cards != null && _cards.size() > 0) {
            return true;
        }
        return convertToString().length() > SOCKET_MESSAGE_SIZE_LIMIT;
    }

    /**
     * Seconds, used when a localized parameter equals the date placeholder.
     */
    public long setDateParam(long param) {
        setValueForKey("dp", param);
        return param;
    }

    public long getDateParam() {
        return resolveLongForKey("dp");
    }

    /**
     * Info and hidden messages are built from a localized template plus resolved parameters,
     * deleted messages show a fixed placeholder, and all others use resolveMessageTitle. The
     * result is cached in _actualMessage.
     */
    public String resolveMessage() {
        _actualMessage = null;
        if (getIsInfoMessage() || getIsHidden()) {
            ArrayList params = new ArrayList();
            String message;

            // Template order: the "you" key when the current user is the sender, then the "about
            // you" key when a parameter names the current user, then the plain text as a
            // localization key.
            if (getIsMine() && getYouSpecificText() != null) {
                message = NativeEMLocalizeUtil.localize(getYouSpecificText());
            } else if (getAboutYouSpecificText() != null && paramsContainMyMemberPrefix()) {
                message = NativeEMLocalizeUtil.localize(getAboutYouSpecificText());
            } else {
                message = NativeEMLocalizeUtil.localize(getText());
            }

            message = NativeStringUtility.replace(message, "\r\n", " ");
            message = NativeStringUtility.replace(message, "\n", " ");

            String formattedMessage = message;
            String newParameter;
            ArrayList rawParams = getLocalizedParams();
            if (rawParams != null && rawParams.size() > 0) {
                int paramCount = rawParams.size();
                for (int i = 0; i < paramCount; i++) {
                    newParameter = ensureParameter((String) rawParams.get(i));
                    // A parameter that resolves to the literal "%1" is replaced by the sender's
                    // name.
                    if (CPStringUtility.areStringsEqual(newParameter, "%1")) {
                        newParameter = getMemberName();
                    }
                    newParameter = NativeStringUtility.replace(newParameter, "\r\n", " ");
                    newParameter = NativeStringUtility.replace(newParameter, "\n", " ");
                    params.add(newParameter);
                }
                // Only one to three parameters are substituted. With four or more,
                // formattedMessage stays as the plain template.
                if (rawParams.size() == 1) {
                    formattedMessage = CPStringUtility.updateStringWithParams(message, (String) params.get(0));
                } else if (rawParams.size() == 2) {
                    formattedMessage = CPStringUtility.updateStringWithParams(message, (String) params.get(0), (String) params.get(1));
                } else if (rawParams.size() == 3) {
                    formattedMessage = CPStringUtility.updateStringWithParams(message, (String) params.get(0), (String) params.get(1), (String) params.get(2));
                }
            } else if (NativeStringUtility.contains(message, "%1")) {
                params.add(getMemberName());
            }

            // styled parts are built from the unformatted text and the resolved params
            _infoMessageText = CPLabelTextStyle.buildLocalizedParamString(message, params, ThemeManager.theme().getBoldFont(), 0, 0);
            // Applies updateStringWithParams once more, with the sender's name as its parameter,
            // on the already formatted text.
            _actualMessage = CPStringUtility.updateStringWithParams(formattedMessage, getMemberName());
        } else if (getIsDeleted()) {
            _actualMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.messageWasDeleted);
        } else {

            _actualMessage = resolveMessageTitle();
        }
        return _actualMessage;
    }

    public String getActualMessage() {
        return _actualMessage;
    }

    /**
     * Resolves lazily. For messages that are neither info nor hidden, resolveMessage leaves this
     * null, so each such call recomputes and still returns null.
     */
    public ArrayList getInfoMessageParts() {
        if (_infoMessageText == null) {
            resolveMessage();
        }
        return _infoMessageText;
    }

    /**
     * A parameter counts only if it equals the member prefix followed by the current user's id
     * exactly.
     */
    private boolean paramsContainMyMemberPrefix() {
        if (getLocalizedParams() != null) {
            String myId = EMUserFileManager.getUserFile().getIdentifier();
            for (int i = 0; i < getLocalizedParams().size(); i++) {
                String param = (String) getLocalizedParams().get(i);
                if (param != null) {
                    if (param.equals(BackingStoreActivity.localizationParameterMemberPrefix + myId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Null gives "". A member prefix resolves to "you", the member's name, or the localized
     * "user". A doc type prefix gives that manager's type name or "user". The date placeholder
     * gives the formatted date parameter, a loc key prefix gives the localized key, and anything
     * else is returned as it is. For example, the member prefix plus another user's id yields that
     * user's name.
     */
    private String ensureParameter(String param) {
        if (param != null) {
            if (NativeStringUtility.startsWith(param, BackingStoreActivity.localizationParameterMemberPrefix)) {
                String memberId = NativeStringUtility.replace(param, BackingStoreActivity.localizationParameterMemberPrefix, "");
                EMMember member = EMMemberManager.getMember(memberId);
                // A member missing from the global registry is looked up in this message's chat.
                if (member == null) {
                    EMChat chat = EMChatManager.resolveChat(getChatId());
                    member = chat.memberForId(memberId);
                }
                if (member != null) {
                    if (member.getIsMe()) {
                        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.you);
                    } else {
                        return member.getName();
                    }
                } else {
                    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.user);
                }
            } else if (NativeStringUtility.startsWith(param, BackingStoreActivity.localizationParameterDocTypeLowerPrefix)) {
                EMLinkedDocumentManager manager = EMManager.managerForDocType(NativeStringUtility.replace(param, BackingStoreActivity.localizationParameterDocTypeLowerPrefix, ""));
                if (manager != null) {
                    return manager.resolveDocumentTypeName(null, false);
                } else {
                    return NativeEMLocalizeUtil.localize(EMLocalizationKeys.user);
                }
            } else if (CPStringUtility.areStringsEqual(param, BackingStoreActivity.localizationParameterDatePlaceHolder)) {
                return DateUtility.getSimpleDateString(NativeDateUtility.convertTimeInSecondsToUTCDate(getDateParam()), true);
            } else if (NativeStringUtility.startsWith(param, BackingStoreActivity.localizationParameterLocKeyPrefix)) {
                return NativeEMLocalizeUtil.localize(NativeStringUtility.replace(param, BackingStoreActivity.localizationParameterLocKeyPrefix, ""));
            } else {
                return param;
            }
        }
        return "";
    }

    public void markAsEdited() {
        setState(CHAT_STATE_EDITED);
    }

    public boolean getIsEdited() {
        return getState() == CHAT_STATE_EDITED;
    }

    public boolean getIsInfoMessage() {
        return getState() == CHAT_STATE_INFO;
    }

    public boolean getIsDeleted() {
        return getState() == CHAT_STATE_DELETED;
    }

    public boolean getIsErrorDeleted() {
        return getState() == CHAT_STATE_ERROR_DELETED;
    }

    public boolean getIsHidden() {
        return getState() == CHAT_STATE_HIDDEN;
    }

    public void hide() {
        setState(CHAT_STATE_HIDDEN);
    }

    /**
     * The chat-level filter runs first. Deleted messages pass here, so they remain visible with
     * their placeholder, while hidden and error-deleted ones do not.
     */
    public boolean getCanDisplayMessage() {
        boolean shouldDisplayMessage = EMChat.shouldDisplayMessage(getChatId(), this);
        if (!shouldDisplayMessage) {
            return false;
        }
        return !getIsHidden() && !getIsErrorDeleted();
    }

    public boolean getSupportsPreviousMessageThreshold() {
        return getCanDisplayMessage() && !getIsInfoMessage() && !getIsDeleted();
    }

    /**
     * Only the sender can edit, and never a deleted, info or hidden message.
     */
    public boolean getCanEdit() {
        return getIsMine() && !getIsDeleted() && !getIsInfoMessage() && !getIsHidden();
    }

    public void setAsInfo() {
        setState(CHAT_STATE_INFO);
    }

    /**
     * Only the sender's own messages change. A message whose send failed goes to
     * CHAT_STATE_ERROR_DELETED, which getCanDisplayMessage hides; others go to CHAT_STATE_DELETED
     * and show the deleted placeholder. The previous state and the deletion time are saved before
     * the message is persisted.
     */
    public void del() {
        if (getIsMine()) {
            setPreviousState(getState());
            setState(hasError ? CHAT_STATE_ERROR_DELETED : CHAT_STATE_DELETED);
            setDeleteTimeStamp(NativeDateUtility.convertDateToTimeInSeconds(DateUtility.now()));
            EMChatMessageManager.updateMessage(this);
        }
    }

    public void resendMessage() {
        // messages that are in creation process were never really sent,
        // so a fresh copy is sent; otherwise the state is reset to default
        if (_isCreating) {
            // The clone keeps the content. setDefaults then gives it a new id, sender and
            // timestamp before it is sent.
            EMChatMessage messageToResend = new EMChatMessage(_chatId, _logId, this.cloneJSON());
            messageToResend.setDefaults();
            isSending = true;
            // Runs while hasError may still be true, so a failed original becomes error-deleted
            // and hidden.
            del(); // delete original message
            EMChatMessageManager.sendMessage(messageToResend);
        } else {
            // Messages already confirmed by the socket only get their state reset and are saved
            // again.
            setState(CHAT_STATE_DEFAULT);
            EMChatMessageManager.updateMessage(this);
        }
    }

    /**
     * Restores only CHAT_STATE_DELETED. Error-deleted messages cannot be undone here.
     */
    public void undoDelete() {
        if (getIsMine() && getIsDeleted()) {
            setState(getPreviousState());
            EMChatMessageManager.updateMessage(this);
        }
    }

    /**
     * Empty rather than null, so hasCachedSizes reports false and every size lookup returns -1
     * until sizes are set again.
     */
    public void clearSizeCache() {
        _cachedSizes = new CPJSONObject();
        _sortedKeys = new ArrayList();
    }

    public boolean hasCachedSizes() {
        return _cachedSizes != null && _cachedSizes.getKeys().size() > 0;
    }

    public int heightForLimitedWidth(int widthLimit) {
        return getSizeForLimit(widthLimit, "h");
    }

    public int messageWidthForLimitedWidth(int widthLimit) {
        return getSizeForLimit(widthLimit, "w");
    }

    public int fullWidthForLimitedWidth(int widthLimit) {
        return getSizeForLimit(widthLimit, "fw");
    }

    public int quoteHeightForLimitedWidth(int widthLimit) {
        return getSizeForLimit(widthLimit, "qh");
    }

    /**
     * Returns -1 when there is no cache or the width was never measured. Stored doubles are
     * truncated by the cast, so 120.7 gives 120.
     */
    private int getSizeForLimit(int widthLimit, String key) {
        if (_cachedSizes != null) {
            String stringKey = Integer.toString(widthLimit);

            if (_cachedSizes.containsKey(stringKey)) {
                return (int) _cachedSizes.resolveJSONForKey(stringKey).resolveDoubleForKey(key);
            }
        }
        return -1;
    }

    public boolean containsSizeKey(int widthLimit) {
        if (_cachedSizes != null) {
            String stringKey = Integer.toString(widthLimit);
            return _cachedSizes.containsKey(stringKey);
        }
        return false;
    }

    /**
     * Creates the cache on first use and returns true only for that call. Values for a width that
     * is already cached are overwritten in place.
     */
    public boolean setSizeForLimitedWidth(int widthLimit, double messageWidth, double fullWidth, double height, double quoteHeight) {
        boolean allocatedCache = false;
        if (_cachedSizes == null) {
            allocatedCache = true;
        }

        if (allocatedCache) {
            _cachedSizes = new CPJSONObject();
        }
        String stringKey = Integer.toString(widthLimit);
        if (!_cachedSizes.containsKey(stringKey)) {
            _cachedSizes.setJSONForKey(stringKey, new CPJSONObject());
            // The sorted keys are recomputed only when a new width appears, so updating an
            // existing width keeps them as they are.
            _sortedKeys = NativeSortUtility.sortListAlpha(new CPPropertySortConverter(null), _cachedSizes.getKeys(), true);
        }
        CPJSONObject sizeJSON = _cachedSizes.resolveJSONForKey(stringKey);
        sizeJSON.setValueForKey("w", messageWidth);
        sizeJSON.setValueForKey("h", height);
        sizeJSON.setValueForKey("fw", fullWidth);
        sizeJSON.setValueForKey("qh", quoteHeight);
        return allocatedCache;
    }

    public void removeCard(String cardId) {
    }

    /**
     * Each card's owner is set to the chat log under _logId, with the chat under _chatId as
     * override owner.
     */
    public void updateCardsIds() {
        ArrayList cards = getCards();
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                EMDataCard card = (EMDataCard) cards.get(i);
                card.setOwnerInfo(DocumentLink.documentTypeChatLog, _logId);
                card.setOverrideOwnerInfo(DocumentLink.documentTypeChat, _chatId);
            }
        }
    }

    public boolean setIsPreviousMessageAnInfoMessage(boolean value) {
        _isPreviousMessageAnInfoMessage = value;
        return value;
    }

    public boolean getIsPreviousMessageAnInfoMessage() {
        return _isPreviousMessageAnInfoMessage;
    }

    public boolean setIsMessageWithinThresholdOfPreviousMessage(boolean value) {
        _isMessageWithinThresholdOfPreviousMessage = value;
        return value;
    }

    public boolean getIsMessageWithinThresholdOfPreviousMessage() {
        return _isMessageWithinThresholdOfPreviousMessage;
    }

    public boolean setIsFirstMessageOfDay(boolean value) {
        _isFirstMessageOfDay = value;
        return value;
    }

    public boolean getIsFirstMessageOfDay() {
        return _isFirstMessageOfDay;
    }

    public boolean setIsFirstUnreadMessage(boolean value) {
        _isFirstUnreadMessage = value;
        return value;
    }

    public boolean getIsFirstUnreadMessage() {
        return _isFirstUnreadMessage;
    }

    /**
     * The timer starts only when it is not already running, so repeated calls do not extend the
     * 10-second window. When it fires, the message is treated as failed.
     */
    public void messageSending() {
        isSending = true;
        if (_sendingTimer == null) {
            _sendingTimer = new CPTimer();
        }
        if (!_sendingTimer.getIsActive()) {
            _sendingTimer.startAndFireOnce(10.0, new ExecutionBlock() {
                @Override
                public void invoke() {
                    // assume failed after 10 seconds.
                    socketMessageFailedToSend(null);
                }
            });
        }
    }

    /**
     * Stopping the timer first prevents the fallback failure from firing later. Clearing
     * _isCreating makes a later resend only reset the state.
     */
    public void socketMessageSentSuccessfully(Object message) {
        if (_sendingTimer != null) {
            _sendingTimer.stop();
        }
        _isCreating = false;
        isSending = false;
        hasError = false;
        EMChatManager.markMessageAsRead(this);
        EMChatMessageManager.notifyMessageAddedOrUpdated(this);
        if (_sentBlock != null) {
            _sentBlock.invoke();
        }
    }

    /**
     * Also reached from the timer with null error data. Setting hasError decides that a later del
     * error-deletes the message.
     */
    public void socketMessageFailedToSend(Object errorData) {
        if (_sendingTimer != null) {
            _sendingTimer.stop();
        }
        isSending = false;
        hasError = true;
        EMChatMessageManager.notifyMessageAddedOrUpdated(this);
        if (_failedBlock != null) {
            _failedBlock.invoke();
        }
    }

    /**
     * The JSON "id" is passed as the chat id, so the persisted "chatId" is read only when "id" is
     * absent. The log id comes from "logId".
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObj) {
        String chatId = jsonObj.resolveStringForKey("id");
        return new EMChatMessage(chatId, null, jsonObj);
    }

    /**
     * Goes through the new-message constructor, so setDefaults runs and the given identifier is
     * used as the chat id.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        return new EMChatMessage(identifier, null);
    }

    /**
     * Stops and drops the timer and unloads every cached card. The card list itself is kept.
     */
    public void unload() {
        super.unload();
        if (_sendingTimer != null) {
            _sendingTimer.stop();
            _sendingTimer = null;
        }

        if (_cards != null) {
            for (int i = 0; i < _cards.size(); i++) {
                ((EMDataCard) _cards.get(i)).unload();
            }
        }
    }

    /**
     * Collects image cards in order, adding the image cards of each group card in its place, and
     * returns an empty list when there are no cards.
     */
    public ArrayList resolveImageCards() {
        ArrayList imageCards = new ArrayList();
        ArrayList cards = getCards();
        if (cards != null) {
            for (int i = 0; i < cards.size(); i++) {
                EMDataCard card = (EMDataCard) cards.get(i);
                if (card.getIsImageCard())
                {
                    imageCards.add(card);
                }
                else if (card instanceof EMGroupCard)
                {
                    ArrayList groupCardImages = ((EMGroupCard)card).resolveImageCards();
                    if (groupCardImages.size() > 0)
                    {
                        ArrayUtility.addToCPReadOnlyList(imageCards, groupCardImages);
                    }
                }
            }
        }
        return imageCards;
    }

    protected boolean getAutoGenerateIdentifierIfNull() {
        return true;
    }
}
