/*
 * Builds and draws the thumbnail preview for a chat or discussion document, in one of two layouts
 * chosen by large mode. In large mode, a discussion is drawn as a stack of rows, one per chat
 * loaded asynchronously from its first page. In small mode, a mock conversation is drawn with two
 * other-user bubbles and one sender bubble. documentLoaded branches on the loaded document's type
 * and may start an asynchronous fetch whose callback later calls readyToRender. Each chat
 * reference registered with the chat manager during loading is recorded in fields so that unload
 * can release it.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.HashMap;

class EMDiscussionThumbInstructions extends EMDocumentThumbnailInstructions {

    /**
     * Reference id registered with the chat manager when a chat document loads; while non-null it
     * marks that a reference is held, and it stops a repeated load from adding a second one.
     */
    String _chatRefId;
    /**
     * Chat identifier paired with _chatRefId; unload passes both back to removeReference.
     */
    String _chatId;
    /**
     * Maps each chat identifier to the reference id generated for it in discussionChatsLoaded;
     * unload walks this map to release every reference.
     */
    HashMap<String, String> _chatRefs;
    /**
     * Chat identifiers in the order they were loaded; while null, drawCustom skips the discussion
     * list.
     */
    ArrayList<String> _chatIds;
    /**
     * Cached lowercased time label, filled on first use by resolveTimeString.
     */
    String _timeString;

    public EMDiscussionThumbInstructions(String context, String docId, String docType, boolean largeMode) {
        super(context, docId, docType, largeMode);
    }
    public EMDiscussionThumbInstructions(String context, CPJSONObject obj) {
        super(context, obj);
    }

    /**
     * Stores the id under the "cid" key and returns the same value, so getChatId later reads it
     * back from that key.
     */
    public String setChatId(String chatId)
    {
        this.setStringProperty("cid", chatId, null);
        return chatId;
    }
    public String getChatId()
    {
        return this.resolveStringForKey("cid");
    }

    /**
     * Creates a copy from JSON that stays in this instance's context.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject)
    {
        return new EMDiscussionThumbInstructions(this.getContextId(), jsonObject);
    }
    /**
     * Creates a fresh instance with this one's context, document id, type and mode, but with the
     * given identifier.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        EMDiscussionThumbInstructions instr = new EMDiscussionThumbInstructions(this.getContextId(), this.getDocId(), this.getDocType(), this.getLargeMode());
        instr.setIdentifier(id);
        return instr;
    }
    public PathIcon getEmptyStateIcon() { return EMIcons.icons().getEmptyNoMentionsIcon(); }

    /**
     * The base drawing always runs first. Large mode adds the list only for discussion documents
     * whose chats have arrived, and draws nothing extra otherwise. Small mode always draws the
     * conversation mock-up.
     */
    @Override
    public void drawCustom(EMDocumentThumbnailView view, Canvas canvas, float x, float y, float width, float height)
    {
        super.drawCustom(view, canvas, x, y, width, height);

        if (this.getLargeMode())
        {
            if (CPStringUtility.areStringsEqual(this.getDocType(), DocumentLink.documentTypeDiscussion) && _chatIds != null)
                this.drawDiscussionList(view, canvas, x, y, width, height);
        }
        else
        {
            this.drawAsChatConvo(view, canvas, x, y, width, height);
        }
    }

    /**
     * Draws the header, fills the rest with the section header color, then stacks fixed-height
     * rows separated by pad. For example, with pad 10 and row height 60, rows start at
     * contentY+10, contentY+80 and contentY+150. The loop stops once the next row's top passes
     * height.
     */
    private void drawDiscussionList(EMDocumentThumbnailView view, Canvas canvas, float x, float y, float width, float height)
    {
        float pad = view.resolveRelativeToWidth(15, this);
        float led = view.drawDocHeader(this, canvas, x, y, width, height, false);
        float contentY = y + led;
        view.drawRect(canvas, x, contentY, width, height - led, view.getSectionHeaderColor().getColor(), 0, 0);
        float rx = x + pad;
        float rw = width - 2.0f * pad;
        float rh = view.resolveRelativeToHeight(90, this);
        float ry = contentY + pad;
        for (int i = 0; i < _chatIds.size(); i++)
        {
            this.drawDiscussionRow(view, canvas, rx, ry, rw, rh, i);
            ry += rh + pad;
            if (ry > height)
                break;
        }
    }
    /**
     * The card background is drawn even when the chat cannot be resolved, which leaves an empty
     * card; text and icon follow only for a resolved chat.
     */
    private void drawDiscussionRow(EMDocumentThumbnailView view, Canvas canvas, float x, float y, float width, float height, int i)
    {
        String cid = _chatIds.get(i);
        view.drawRoundedRect(canvas, x, y, width, height, view.getItemCornerRadius(), view.getItemBackground(), 0, 0);
        EMChat chat = EMChatManager.resolveChat(this.getContextId(), cid);
        if (chat != null)
        {
            float pad = view.resolveRelativeToWidth(20, this);
            float topPad = view.resolveRelativeToHeight(15, this);
            float titleFontSize = view.resolveRelativeFontSize(16, this);
            float lineHeight = view.resolveRelativeFontSize(10, this);
            float subFontSize = view.resolveRelativeFontSize(8, this);
            float iconSize = view.resolveRelativeToHeight(15, this);
            String data = this.resolveDataForIndex(i);
            String altData = this.resolveAltDataForIndex(i);
            // Fraction of the title width used for the placeholder line under the name, derived
            // from this row's data.
            double textPercent = this.resolveTextPercentForData(data);
            String name = chat.getName();
            Typeface regularFont = view.getCurrentTheme().getDrawingRegularFont();
            float ty = y + topPad;
            float tx = x + pad;
            float tw = width - pad * 2;

            // chat name
            float fy = ty + view.drawTextCenteredInContainer(canvas, tx, ty, tw, height, false, false, 0, name, regularFont, titleFontSize);
            fy = view.resolveRelativeToHeight(7, this) + fy;
            view.drawFakeTextCenteredInContainer(canvas, tx, fy, tw, height, (float)(tw * textPercent), lineHeight, false, false, 0);

            // user icon followed by a placeholder line
            float iy = fy + lineHeight + view.resolveRelativeToHeight(15, this);
            // Centers the icon on the middle of the subtitle line: iy + subFontSize/2 -
            // iconSize/2.
            view.drawIcon(canvas, this.resolveUserIconForData(data), 0, tx, subFontSize / 2 + iy - iconSize / 2, iconSize, iconSize, false, 0, 0);
            float sx = tx + (iconSize + view.resolveRelativeToWidth(5, this));
            float sw = width - (pad + sx);
            // Placeholder width is a third of the space right of the icon, scaled by the fraction
            // from the row's alt data.
            view.drawFakeTextCenteredInContainer(canvas, sx, iy, sw, height, (float)(sw / 3 * this.resolveTextPercentForData(altData)), subFontSize, false, false, 0);
        }

    }

    /**
     * This and the next three helpers give the sizes shared by the bubble painters, so all bubbles
     * in one thumbnail scale together.
     */
    private float fontSize(EMDocumentThumbnailView view) {
        return view.resolveRelativeFontSize(6, this);
    }

    private float avatarSpacing(EMDocumentThumbnailView view) {
        return view.resolveRelativeToWidth(5.5, this);
    }

    private float avatarSize(EMDocumentThumbnailView view) {
        return view.resolveRelativeToHeight(14, this);
    }

    private float messageTextHeight(EMDocumentThumbnailView view) {
        return view.resolveRelativeToHeight(3.5, this);
    }

    /**
     * Formats one fixed sample time and caches it, so every bubble shows the same label whatever
     * the current time.
     */
    private String resolveTimeString() {
        if (this._timeString == null) {
            CPDateTime dateTime = CPDateTime.createFromDateTime(NativeDateUtility.createDateForMonth(1, 1, 2023, 10, 1), false, false);
            this._timeString = dateTime.getTimeOnlyString().toLowerCase();
        }

        return this._timeString;
    }

    private void drawMessageBubble(EMDocumentThumbnailView view, Canvas canvas, float x, float y, float width, float height, int bgColor) {
        view.drawRoundedRect(canvas, x, y, width, height, view.getMainCornerRadius(), bgColor, 0, 0);
        float spacing = view.resolveRelativeToWidth(6.4, this);
        float rowSpacing = view.resolveRelativeToHeight(3, this);
        float w = width - spacing * 2;
        String sampleHoursString = this.resolveTimeString();
        Typeface regularFont = view.getCurrentTheme().getDrawingRegularFont();
        // measureText has to run before getMeasuredTextHeight, which reads the result of the last
        // measurement.
        view.measureText(sampleHoursString, regularFont, this.fontSize(view));
        float timeHeight = view.getMeasuredTextHeight();
        float lineHeight = this.messageTextHeight(view);
        float totalTextHeight = timeHeight + lineHeight * 2 + rowSpacing * 2;
        float ty = y + height / 2 - totalTextHeight / 2;
        // Foreground color with the theme's disabled opacity, scaled to 0–255, as its alpha.
        int textColor = ColorUtility.applyAlphaToColor((int)(view.getCurrentTheme().getDisabledOpacity() * 255), view.getCurrentTheme().getForegroundColor().getColor());
        view.drawTextCenteredInContainer(canvas, x + spacing, ty, w, height, false, false, textColor, sampleHoursString, regularFont, this.fontSize(view));
        float fty = ty + (timeHeight + rowSpacing);
        view.drawFakeTextCenteredInContainer(canvas, x + spacing, fty, w, height, (float)(w * 0.95), lineHeight, false, false, 0);
        view.drawFakeTextCenteredInContainer(canvas, x + spacing, fty + (lineHeight + rowSpacing), w, height, (float)(w * 0.6), lineHeight, false, false, 0);
    }

    /**
     * Places the avatar at the left, vertically centered, and puts the bubble after the avatar
     * plus spacing. It returns height so the caller can advance to the next row.
     */
    private float drawOtherUserMainBubble(EMDocumentThumbnailView view, Canvas canvas, float x, float y, float width, float height) {
        float bubbleWidth = view.resolveRelativeToWidth(205, this);
        float avatarSize = this.avatarSize(view);
        view.drawIcon(canvas, this.resolveAvatarIconForIndex(1), 0, x, y + height / 2 - avatarSize / 2, avatarSize, avatarSize, false, 0, 0);
        float bubbleOffset = avatarSize + this.avatarSpacing(view);
        this.drawMessageBubble(view, canvas, x + bubbleOffset, y, bubbleWidth, height, view.getItemBackground());
        return height;
    }

    /**
     * Draws a narrower bubble holding an asset icon at 65% of the row height (22.75 for height
     * 35), with two placeholder lines to its right, centered as a block.
     */
    private float drawOtherUserAssetBubble(EMDocumentThumbnailView view, Canvas canvas, float x, float y, float width, float height) {
        float avatarSize = this.avatarSize(view);
        float bubbleOffset = avatarSize + this.avatarSpacing(view);
        float dynamicWidth = view.resolveRelativeToWidth(108, this);
        view.drawRoundedRect(canvas, x + bubbleOffset, y, dynamicWidth, height, view.getMainCornerRadius(), view.getItemBackground(), 0, 0);
        PathIcon assetIcon = this.resolveAssetIconForData(this.resolveDataForIndex(2), this.resolveAltDataForIndex(2));
        float titleFontSize = view.resolveRelativeToHeight(6, this);
        float bodyFontSize = this.messageTextHeight(view);
        float spacing = view.resolveRelativeToWidth(6.4, this);
        float verticalSpacing = view.resolveRelativeToHeight(3, this);
        float assetIconOuterSize = (float)(height * 0.65);
        // Text width is the bubble width minus the icon and three spacings: before the icon,
        // between icon and text, and at the right edge.
        float totalAvailableWidth = dynamicWidth - (assetIconOuterSize + spacing * 3);
        view.drawIcon(canvas, assetIcon, 0, x + (bubbleOffset + spacing), y + height / 2 - assetIconOuterSize / 2, assetIconOuterSize, assetIconOuterSize, false, 0, 0);
        float assetIconSpacing = bubbleOffset + spacing + (assetIconOuterSize + spacing);
        float assetTextHeight = titleFontSize + bodyFontSize + verticalSpacing;
        float ty = y + (height / 2 - assetTextHeight / 2);
        view.drawFakeTextCenteredInContainer(canvas, x + assetIconSpacing, ty, totalAvailableWidth, height, (float)(totalAvailableWidth * 0.6), titleFontSize, false, false, 0);
        view.drawFakeTextCenteredInContainer(canvas, x + assetIconSpacing, ty + (titleFontSize + verticalSpacing), totalAvailableWidth, height, (float)(totalAvailableWidth * 0.85), bodyFontSize, false, false, 0);
        return height;
    }

    /**
     * Right-aligns the sender row: the avatar sits against the right edge, and the bubble ends one
     * avatar spacing to its left, using the app background color instead of the item background.
     */
    private float drawSenderMainBubble(EMDocumentThumbnailView view, Canvas canvas, float x, float y, float width, float height) {
        float bubbleWidth = view.resolveRelativeToWidth(166, this);
        float rightBubbleOffset = bubbleWidth;
        float avatarSize = this.avatarSize(view);
        // x is reassigned to the avatar's left edge, and the bubble position is measured back from
        // it.
        x = x + width - avatarSize;
        PathIcon userAvatar = this.resolveAvatarIconForIndex(3);
        view.drawIcon(canvas, userAvatar, 0, x, y + height / 2 - avatarSize / 2, avatarSize, avatarSize, false, 0, 0);
        float bubbleOffset = x - (this.avatarSpacing(view) + rightBubbleOffset);
        this.drawMessageBubble(view, canvas, bubbleOffset, y, bubbleWidth, height, view.getCurrentTheme().getAppBackgroundColor().getColor());
        return height;
    }

    /**
     * Stacks three rows: two other-user rows separated by rs, then the sender row after the larger
     * gap rs2.
     */
    private void drawAsChatConvo(EMDocumentThumbnailView view, Canvas canvas, float x, float y, float width, float height) {
        float led = view.drawDocHeader(this, canvas, x, y, width, height, true);
        float contentY = y + led;
        view.drawRoundedRect(canvas, x, contentY, width, height - contentY, view.getMainCornerRadius(), view.getMainBackground(), 0, 0);
        float rh = view.resolveRelativeToHeight(35, this);
        float rs = view.resolveRelativeToHeight(4.55, this);
        float rs2 = view.resolveRelativeToHeight(8, this);
        float pad = view.resolveRelativeToWidth(14, this);
        float rx = x + pad;
        float ry = contentY + pad;
        String lp = this.resolveDataForIndex(3);
        float childWidth = width - pad * 2;
        float uh2;
        float uh3;
        // A true flag from data index 3 draws the text bubble first and the asset bubble second;
        // false reverses them.
        if (this.resolveBoolFlag(lp)) {
            uh2 = this.drawOtherUserMainBubble(view, canvas, rx, ry, childWidth, rh);
            ry = ry + uh2 + rs;
            uh3 = this.drawOtherUserAssetBubble(view, canvas, rx, ry, childWidth, rh);
        } else {
            uh2 = this.drawOtherUserAssetBubble(view, canvas, rx, ry, childWidth, rh);
            ry = ry + uh2 + rs;
            uh3 = this.drawOtherUserMainBubble(view, canvas, rx, ry, childWidth, rh);
        }
        this.drawSenderMainBubble(view, canvas, rx, ry + uh3 + rs2, childWidth, rh);

    }
    /**
     * A chat document registers one chat reference, once. A discussion first sets the empty state,
     * then either requests up to five chats (large mode) or uses its first chat (small mode). On
     * the asynchronous paths this returns false, and the callbacks call readyToRender when their
     * list arrives.
     */
    @Override
    protected boolean documentLoaded(LinkedDocument doc)
    {
        if (CPStringUtility.areStringsEqual(doc.getDocType(), DocumentLink.documentTypeChat))
        {

            super.documentLoaded(doc);

            // Guards against registering a second reference when the same instance loads a chat
            // again.
            if (_chatRefId == null)
            {
                _chatRefId = NativeStringUtility.generateUID();
                _chatId = doc.getIdentifier();
                this.setChatId(_chatId);
                EMChatManager.manager(this.getContextId()).addRef(_chatRefId, doc, false);
            }
        }
        else if (CPStringUtility.areStringsEqual(doc.getDocType(), DocumentLink.documentTypeDiscussion))
        {
            EMDiscussion disc = (EMDiscussion)doc;
            // Empty only when the chat count is zero and there is no pager or the pager has no
            // child ids.
            this.setIsEmpty(disc.getChatCount() == 0 && (disc.getChatPager() == null || disc.getChatPager().getChildIds().size() == 0));
            if (!this.getIsEmpty())
            {
                ArrayList<String> chatIds = disc.getChatPager().getChildIds();
                EMDiscussionManager manager = EMDiscussionManager.manager(this.getContextId());
                // The discussion itself supplies the header, then page 0 with up to 5 chats is
                // requested for the row list.
                if (this.getLargeMode())
                {
                    super.documentLoaded(doc);
                    manager.getListOfChildrenForPage(this.getDocId(), EMChatManager.manager(this.getContextId()).getCollectionKey(), 0,  5, new ListBlock() { public void invoke(ArrayList list) { discussionChatsLoaded(list); } }, null);
                }
                else
                {
                    // If the first chat already resolves, it goes straight to the base handler;
                    // otherwise one chat is fetched, and chatsLoaded sends it back through this
                    // method's chat branch.
                    if (chatIds.size() > 0)
                    {
                        String cid = chatIds.get(0);
                        EMChat chat = EMChatManager.resolveChat(this.getContextId(), cid);
                        if (chat != null)
                            return super.documentLoaded(chat);
                    }
                    manager.getListOfChildrenForPage(this.getDocId(), EMChatManager.manager(this.getContextId()).getCollectionKey(), 0, 1, new ListBlock() { public void invoke(ArrayList list) { chatsLoaded(list); } }, null);
                }

                return false;
            }
            else
            {
                super.documentLoaded(doc);
            }
        }

        return true;
    }
    /**
     * Replaces both collections, then generates a new reference id for each chat and registers it
     * with the manager. The empty state is set from the result count before rendering is
     * signalled.
     */
    private void discussionChatsLoaded(ArrayList<EMChat> chats)
    {
        _chatRefs = new HashMap<String, String>();
        _chatIds = new ArrayList<String>();
        EMChatManager manager = EMChatManager.manager(this.getContextId());
        for (int i = 0; i < chats.size(); i++)
        {
            EMChat chat = chats.get(i);
            String id = NativeStringUtility.generateUID();
            _chatRefs.put(chat.getIdentifier(), id);
            _chatIds.add(chat.getIdentifier());
            manager.addRef(id, chat, false);
        }
        this.setIsEmpty(_chatIds.size() == 0);
        this.readyToRender();
    }
    /**
     * Only the first chat is used; an empty list leaves the thumbnail without a readyToRender
     * call.
     */
    private void chatsLoaded(ArrayList<EMChat> chats)
    {
        if (chats.size() > 0)
        {
            this.documentLoaded(chats.get(0));
            this.readyToRender();
        }
    }
    /**
     * Releases the single chat reference and every per-chat reference, nulling each field so a
     * second unload releases nothing more.
     */
    @Override
    public void unload()
    {
        super.unload();
        EMChatManager manager = EMChatManager.manager(this.getContextId());
        if (_chatRefId != null)
        {
            manager.removeReference(_chatRefId, _chatId);
            _chatRefId = null;
        }
        if (_chatRefs != null)
        {
            // Each key is a chat identifier, and its mapped value is the reference id generated
            // when it was registered.
            ArrayList<String> chatIds = NativeDictionaryUtility.getKeys(_chatRefs);
            for (int i = 0; i < chatIds.size(); i++)
            {
                String cid = chatIds.get(i);
                manager.removeReference(_chatRefs.get(cid), cid);
            }
            _chatRefs = null;
        }
    }
}
