/*
 * Wraps a rich text editor as a chat message input box that reports to editorDelegate: text
 * changes, Enter (send), focus changes (shadow) and cards to add or delete. Pastes and URLs found
 * by the editor's detector turn into URL or image cards; detected URLs are kept by detector uid in
 * _matchedUrls so a later removal deletes the matching card. The editor asks matchTeamMembers for
 * mention candidates and gets back popup items ranked by where the typed text matches. Focus
 * always goes through this container to the editor, and clear resets the message id, the URL map
 * and the text together.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMMessageBox extends CPInteractionView implements CPTextDetectorMatchDelegate,
        DynamicFocusableContainer
{
    /**
     * Optional; each call into it checks for null first, so without a delegate sends, card changes
     * and shadow updates go nowhere.
     */
    public EMChatMessageEditorDelegate editorDelegate;
    ArrayList /* EMMember */ _additionalMentionMembers;
    /**
     * Filled on the first mention lookup in a chat that allows external members and reused after
     * that; clear does not reset it.
     */
    ArrayList /* String */ _allMemberIdsCache;

    String _suggestedTeamId;
    String _chatId;
    int _defaultEditorSize;
    int _editorPaddingW, _editorPaddingH;
    int _idleTextColor;
    /**
     * Maps detector uid to the EMUrlCard created for it, so repeated matches for one uid reuse a
     * card and detectorRemoved can find the card to delete.
     */
    HashMap _matchedUrls;

    CPRichTextEditorAdapterBase _textEditor;

    /**
     * Sent with each typing notification; clear regenerates it so the next message gets a fresh
     * id.
     */
    String _currentMessageId;

    public EMMessageBox(String teamId, String chatId)
    {
        setShouldSteaFocusFromTextEditors(false);
        setPreferredCursor(CPCursors.TEXT);
        _suggestedTeamId = teamId;
        _chatId = chatId;
        _defaultEditorSize = ThemeManager.theme().getSmallHitSize();

        _editorPaddingW = ThemeManager.theme().getPadding5();
        _editorPaddingH = ThemeManager.theme().getPadding15();
        // Foreground colour with alpha from the rest opacity, e.g. opacity 0.6 gives alpha 153;
        // used for hint text and, while unfocused, body text.
        _idleTextColor = ColorUtility.applyAlphaToNativeColor((int)(ThemeManager.theme().getRestOpacity() * 255), ThemeManager.theme().getForegroundColor().getNative());

        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        setCornerRadius(ThemeManager.theme().getItemCornerRadius());

        // A click anywhere in the box moves focus to the editor.
        addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                containerGotForwardFocus();
            }
        });

        _matchedUrls = new HashMap();

        // The three blocks supply mention matching, a member's display name and the id stored for
        // a mention.
        _textEditor = CPRichTextViewAdapterFactory.createEditorAdapter(new StringListCallbackBlock() {
            @Override
            public void invoke(String text, ListBlock resolved) {
                matchTeamMembers(text, resolved);
            }
        }, new StringForObjectBlock() {
            @Override
            public String invoke(Object obj) {
                return getDisplayNameForMember((EMMember) obj);
            }
        }, new StringForObjectBlock() {
            @Override
            public String invoke(Object obj) {
                return getMemberId((EMMember) obj);
            }
        });

        _textEditor.setDetectorDelegate(this);
        _textEditor.getTextEditor().setTextBoxPadding(0);
        _textEditor.setDisableCloseButtonOnPhoneKeyboards(true);
        _textEditor.setShiftEnterMode(true);

        _textEditor.getTextEditor().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _textEditor.getTextEditor().setHintTextColor(_idleTextColor);
        _textEditor.getTextEditor().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());

        _textEditor.registerTextChanged(new ExecutionBlock()
        {
            public void invoke()
            {
                textChanged();
            }
        });

        _textEditor.registerEnterKeyPressed(new ExecutionBlock()
        {
            public void invoke()
            {
                // Enter sends through the delegate; nothing happens without one.
                if (editorDelegate != null) editorDelegate.sendMessage();
            }
        });

        _textEditor.registerPasteEvent(new ObjectBlock() {
            @Override
            public void invoke(Object data) {
                onPaste((CPPasteEvent) data);
            }
        });

        _textEditor.getTextEditor().registerGotFocus(new ExecutionBlock()
        {
            public void invoke()
            {
                textboxGotFocus();
            }
        });

        _textEditor.getTextEditor().registerLostFocus(new ExecutionBlock()
        {
            public void invoke()
            {
                textboxLostFocus();
            }
        });
        _textEditor.getTextEditor().setIsFocusable(false);  //always! forward focus
        addView(_textEditor.getTextEditor());

        _currentMessageId = NativeStringUtility.generateUID();
    }

    //ALWAYS RETURN TEAM, NOT GROUP MEMBER
    private String getMemberId(EMMember item) {
        // Mentions store the personal team id derived from the member's identifier.
        return EMTeamManager.convertIdToPersonalTeamId(item.getIdentifier());
    }

    private void updateIsTyping()
    {
        // A notification goes out on each text change only while the editor has text; emptying it
        // sends nothing.
        if(_textEditor.hasText())
        {
            EMChatManager.sendIsTypingMessage(new EMChatUserActivity(true, _chatId, _currentMessageId));
        }
    }

    private void textboxGotFocus()
    {
        updateShadow(true);
        _textEditor.getTextEditor().setHintTextColor(ThemeManager.theme().getHintTextColor().getNative());
        _textEditor.getTextEditor().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
    }

    private void textboxLostFocus()
    {
        updateShadow(false);
        // Unfocused, both hint and text drop to the idle colour; textboxGotFocus restores the
        // theme hint and foreground colours.
        _textEditor.getTextEditor().setHintTextColor(_idleTextColor);
        _textEditor.getTextEditor().setTextColor(_idleTextColor);
    }

    private void updateShadow(boolean hasFocus)
    {
        if(editorDelegate != null)
            editorDelegate.shadowChanged(hasFocus);
    }

    public void registerKeyboardCommandsBlock(ListBoolBlock keyBlock)
    {
        _textEditor.registerKeyboardCommandsBlock(keyBlock);
    }

    @Override
    public void elementLostFocus()
    {
        super.elementLostFocus();
        // The inner editor loses focus along with this container, since it cannot hold focus on
        // its own.
        _textEditor.getTextEditor().elementLostFocus();
    }

    @Override
    public void containerGotBackwardFocus()
    {
        _textEditor.getTextEditor().elementGotFocus();
    }

    @Override
    public void elementInContainerGotManualFocus(CPViewBase suggestedElement)
    {
    }

    @Override
    public void containerGotForwardFocus()
    {
        _textEditor.getTextEditor().elementGotFocus();
    }

    @Override
    public boolean containerHasFocusableElements()
    {
        // True whenever the editor exists, which holds from the end of the constructor on.
        if(_textEditor != null) return true;
        return false;
    }

    private String getDisplayNameForMember(EMMember item)
    {
        return item.getName();
    }

    public void setAdditionalMembersForMentions(ArrayList memberArray)
    {
        _additionalMentionMembers = memberArray;
    }

    /**
     * Builds the candidate list from up to three sources, deduplicated by identifier through
     * ignoreMembers, then ranks it against matchString and passes the result to callback before
     * returning.
     */
    private void matchTeamMembers(String matchString, final ListBlock callback)
    {
        ArrayList /*<EmMember>*/ matchingMembers = new ArrayList();
        HashMap ignoreMembers = new HashMap();

        // Additional members are only collected here; they join the candidates after the shared
        // members so that duplicates get skipped.
        if(_additionalMentionMembers != null)
            ArrayUtility.addToCPReadOnlyList(matchingMembers, _additionalMentionMembers);

        EMChat chat = EMChatManager.resolveChat(_chatId);
        ArrayList sharedMemberArray = chat.resolveSharedMembers();
        ArrayList /* <EMMember> */ members = EMMemberManager.flattenMembers(sharedMemberArray, true, false, true);
        // With no shared members, the chat's flattened members stand in, keeping only validated
        // members other than the current user.
        if(members.size() == 0)
        {
            //fallback.
            //this condition happens if there aren't any shared teams.
            members = new ArrayList();
            ArrayList /* <EMMember> */ fallbackMembers = chat.getFlattenedMembersWithGroups();
            for(int i = 0; i < fallbackMembers.size(); i++)
            {
                EMChatMember cm = (EMChatMember)fallbackMembers.get(i);
                if(cm.getIsMe() == false && cm.getValidated() == true)
                    members.add(cm);
            }
        }
        if(members != null)
        {
            //already added all users
            for(int i = 0; i < members.size(); i++)
            {
                EMMember addedMember = (EMMember)members.get(i);
                // Each candidate's identifier is recorded so later sources add no duplicate.
                ignoreMembers.put(addedMember.getIdentifier(), "");
            }
        }
        else
        {
            members = new ArrayList();
        }
        for(int i = 0; i < matchingMembers.size(); i++)
        {
            EMMember additionalMem = (EMMember)matchingMembers.get(i);
            if(additionalMem.getIsMe() == false &&
                    NativeDictionaryUtility.containsKey(ignoreMembers, additionalMem.getIdentifier()) == false)
            {
                //haven't already added
                ignoreMembers.put(additionalMem.getIdentifier(), "");
                members.add(additionalMem);
            }
        }

        // Chats that allow external members also offer each available member id that resolves to a
        // person or group, is not the current user and is not yet listed.
        if(chat != null && chat.getCanInviteExternalMembers()) {
            if (_allMemberIdsCache == null) {
                _allMemberIdsCache = EMMemberManager.getAllAvailableMemberIds(true);
            }

            for (int i = 0; i < _allMemberIdsCache.size(); i++) {
                String memberId = (String) _allMemberIdsCache.get(i);

                //check if already added via the previous loop...
                if (NativeDictionaryUtility.containsKey(ignoreMembers, memberId) == false) {
                    EMMember cachedmember = EMMemberManager.getMember(memberId);
                    if (cachedmember != null &&
                            cachedmember.getIsMe() == false &&
                            (cachedmember.getIsPerson() || cachedmember.getIsGroup())) {
                        ignoreMembers.put(cachedmember.getIdentifier(), "");
                        members.add(cachedmember);
                    }
                }
            }
        }

        ArrayList results = new ArrayList();
        ArrayList firstNameStartsWithResults = new ArrayList();
        ArrayList lastNameStartsWithResults = new ArrayList();
        ArrayList emailStartsWithResults = new ArrayList();

        ArrayList firstNameContainsResults = new ArrayList();
        ArrayList lastNameContainsResults = new ArrayList();
        ArrayList emailContainsResults = new ArrayList();

        //process to filter to:
        //1. at-the-start matches first
        //2. anywhere in the sentence matches second
        for (int i=0; i< members.size(); i++)
        {
            EMMember member = (EMMember)members.get(i);
            if (member != null)
            {
                // With a null or empty string each candidate goes into results in candidate order
                // and no ranking applies.
                if(matchString == null || matchString.length() == 0)
                {
                    //inserting at AT sign, need all members matching
                    results.add(new EMTeamMemberPopupItem(member, null));
                }
                else if (member.getFirstName() != null && NativeStringUtility.contains(member.getFirstName().toLowerCase(), matchString))
                {
                    // Each member lands in one bucket only, chosen by the first field that
                    // contains the string, in the order first name, last name, email; the fields
                    // are lowercased while the string is used as given. A member whose first name
                    // contains "an" in the middle and whose last name starts with "an" goes to
                    // firstNameContainsResults, not lastNameStartsWithResults.
                    if(NativeStringUtility.startsWith(member.getFirstName().toLowerCase(), matchString))
                    {
                        firstNameStartsWithResults.add(new EMTeamMemberPopupItem(member, null));
                    }
                    else firstNameContainsResults.add(new EMTeamMemberPopupItem(member, null));
                }
                else if (member.getLastName() != null && NativeStringUtility.contains(member.getLastName().toLowerCase(), matchString))
                {
                    if(NativeStringUtility.startsWith(member.getLastName().toLowerCase(), matchString))
                    {
                        lastNameStartsWithResults.add(new EMTeamMemberPopupItem(member, null));
                    }
                    else lastNameContainsResults.add(new EMTeamMemberPopupItem(member, null));
                }
                else if (member.getEmail() != null && NativeStringUtility.contains(member.getEmail().toLowerCase(), matchString))
                {
                    if(NativeStringUtility.startsWith(member.getEmail().toLowerCase(), matchString))
                    {
                        emailStartsWithResults.add(new EMTeamMemberPopupItem(member, null));
                    }
                    else emailContainsResults.add(new EMTeamMemberPopupItem(member, null));
                }
            }
        }

        //only do this if we're search for an actual string
        if(matchString != null && matchString.length() > 0)
        {
            // All starts-with buckets (first name, last name, email) come before all contains
            // buckets, in the same field order.
            ArrayUtility.addToCPReadOnlyList(results, firstNameStartsWithResults);
            ArrayUtility.addToCPReadOnlyList(results, lastNameStartsWithResults);
            ArrayUtility.addToCPReadOnlyList(results, emailStartsWithResults);
            ArrayUtility.addToCPReadOnlyList(results, firstNameContainsResults);
            ArrayUtility.addToCPReadOnlyList(results, lastNameContainsResults);
            ArrayUtility.addToCPReadOnlyList(results, emailContainsResults);
        }

        callback.invoke(results);
    }

    private void textChanged(){
        updateIsTyping();
        if(editorDelegate != null) editorDelegate.textChanged();
    }

    public CPTextViewBase getEditor()
    {
        return _textEditor.getTextEditor();
    }

    public void clear()
    {
        _currentMessageId = NativeStringUtility.generateUID();
        // A fresh map, so URL cards from the previous message are no longer tracked and
        // detectorRemoved will not delete them.
        _matchedUrls = new HashMap();
        _textEditor.clear();
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        // The editor is laid out inside this box using the same paddings that calculateHeight
        // accounts for.
        _textEditor.measure(this, width, height, _editorPaddingW, _editorPaddingH);
    }

    public int calculateHeight(int width)
    {
        // Fits the text to the width minus horizontal padding on both sides, adds vertical padding
        // on both sides and never returns less than the default size: with padding 15 and a text
        // height of 20 the result is 50, unless the small hit size is larger.
        _textEditor.calculateSizeToFit(width - (_editorPaddingW * 2));
        int edSize = _textEditor.getTextEditor().getCalculatedHeight() + (_editorPaddingH * 2);
        markSizeDirty();
        return Math.max(edSize, _defaultEditorSize);
    }

    private void onPaste(CPPasteEvent cpPasteEvent)
    {
        if(cpPasteEvent == null)
            return;
        // An image paste becomes an image card when the editor is empty or rich text v3 is
        // unsupported; otherwise the event stays unhandled and is left to the editor.
        if(cpPasteEvent.getEventType().equals(CPPasteEvent.imageEventType) &&
                (EMApplication.getAppInfo().getSupportsRichTextv3Editor() == false || _textEditor.isEmptyText() == true))
        {
            EMImageCard imageCard = (EMImageCard)EMCardsManager.createCard(DocumentLink.documentTypeChatLog, null, EMImageCard.previewTypeName);
            imageCard.setOverrideOwnerInfo(DocumentLink.documentTypeChat, _chatId);
            imageCard.setTemporaryImage(CPImage.createWithRawData(cpPasteEvent.getData()));
            if(editorDelegate != null) editorDelegate.addCard(imageCard);
            cpPasteEvent.setHandled(true);
        }
        else if(cpPasteEvent.getEventType().equals(CPPasteEvent.textEventType) &&
                _textEditor.isEmptyText() == true)
        {
            // A text paste is only considered when the editor is empty; trimmed text that is a
            // valid URL becomes a URL card instead of text, and any other text is left unhandled.
            String pasteText = NativeStringUtility.trim(cpPasteEvent.getText());
            if (NativeStringUtility.isValidUrl(pasteText))
            {
                EMUrlCard urlCard = (EMUrlCard)EMCardsManager.createCard(DocumentLink.documentTypeChatLog, null, EMUrlCard.typeName);
                urlCard.setOverrideOwnerInfo(DocumentLink.documentTypeChat, _chatId);
                urlCard.setUrl(pasteText);
                if(editorDelegate != null) editorDelegate.addCard(urlCard);
                cpPasteEvent.setHandled(true);
            }
        }
    }

    @Override
    public void detectorMatched(String uid, String detectorType, String val)
    {
        if(CPTextURLDetector.typeName.equals(detectorType))
        {
            if(NativeStringUtility.isValidUrl(val)== false)
            {
                //force add HTTP
                val = "http://" + val;
            }

            EMUrlCard newCard = null;
            // The first match for a uid creates, records and hands over a new card; later matches
            // for the same uid reuse it, so edits to a detected link never add a second card.
            if(NativeDictionaryUtility.containsKey(_matchedUrls, uid) == false)
            {
                newCard = (EMUrlCard)EMCardsManager.createCard(DocumentLink.documentTypeChatLog, null, EMUrlCard.typeName);
                newCard.setOverrideOwnerInfo(DocumentLink.documentTypeChat, _chatId);
                if(EMApplicationInfo.getAppInfo().getSupportsRichTextv3Editor() == false)
                    newCard.setIsGeneratedFromText(true);
                newCard.setState(EMUrlCard.STATE_NEW);
                newCard.setUrl(val);
                _matchedUrls.put(uid, newCard);
                if(editorDelegate != null) editorDelegate.addCard(newCard);
            }
            else
            {
                newCard = (EMUrlCard)_matchedUrls.get(uid);
            }

            // The card's original URL follows the latest detected text and is only written when it
            // changed.
            if(CPStringUtility.areStringsEqual(val, newCard.getOriginalUrl()) == false)
            {
                newCard.setOriginalUrl(val);
            }
        }
    }

    @Override
    public void detectorRemoved(String uid, String detectorType)
    {
        // Only detections this box made a URL card for are removed; the delegate deletes the card
        // by its identifier, then the mapping is dropped.
        if (CPTextURLDetector.typeName.equals(detectorType)
                && NativeDictionaryUtility.containsKey(_matchedUrls, uid))
        {
            EMUrlCard urlCard = (EMUrlCard) _matchedUrls.get(uid);
            if(editorDelegate != null) editorDelegate.deleteCard(urlCard.getIdentifier());

            NativeDictionaryUtility.removeValue(_matchedUrls, uid);
        }
    }

    @Override
    public void unload()
    {
        super.unload();
        // The editor is unloaded after the base view.
        _textEditor.unload();
    }

    public CPRichTextEditorAdapterBase getEditorAdapter()
    {
        return _textEditor;
    }
}
