/*
 * Composes a new chat message or edits an existing one: a rich-text message box, a strip of
 * attached cards above it, an optional formatting toolbar and a lower row of buttons. Text and
 * card changes funnel into textChanged, which writes an in-memory backup for unsent new messages,
 * refreshes the send button and asks the host to remeasure. Layout takes two passes:
 * calcluateHeight stores each area's height in fields, and sizeChanged places subviews from those
 * stored values, so a measure must come before each layout. Sending commits the editor, may show a
 * sharing dialog for mentioned users outside the chat, and then clears the editor and sends or
 * edits through a registered action or the message manager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

// Editor for composing and editing chat messages, with cards, rich text toolbar and lower button area.
public class EMChatMessageEditor extends CPViewBase implements EMChatMessageEditorDelegate, EMProvidesAdditionalCardsDelegate
{
    // CONSTANTS
    public static int richTextToolBarAreaMinHeight;
    /**
     * Lower bound for the message box area in calcluateHeight and the height that the send button
     * is centred within in sizeChanged; the constructor reassigns it, so all editors share the
     * value set last.
     */
    public static int minEditorAreaHeight;
    /**
     * Half the minimum editor height, so a single-line editor gets fully rounded ends; for
     * example, a minimum of 108 gives a radius of 54. Three quarters of it also serves as the
     * message box's left inset in both layout passes.
     */
    public static int editorAreaCornerRadius;

    static {
        richTextToolBarAreaMinHeight = NativeUIUtility.utility().densify(54);
        minEditorAreaHeight = NativeUIUtility.utility().densify(54);
        // Computed after minEditorAreaHeight because it is derived from it; reordering these two
        // lines would leave the radius at zero.
        editorAreaCornerRadius = minEditorAreaHeight / 2;
    }

    // END CONSTANTS
    // VARIABLES/FIELDS

    private CancellableStringObjectBlock _acceptCardAsDropTargetCallback;
    /**
     * Width of the cancel button, measured in calcluateHeight in edit mode and reused by
     * sizeChanged so both passes reserve the same space.
     */
    int _cancelButtonW;
    /**
     * Height of the separator under the card area; zero when there are no visible cards or when
     * the toolbar is visible, because the toolbar then draws its own separator.
     */
    int _cardAreaSepH;
    /**
     * Card area height including vertical padding; stays zero when no cards are visible, so every
     * y offset below the cards starts at the top.
     */
    int _cardViewAreaHeight;
    /**
     * Height of the card group view alone, without the padding that _cardViewAreaHeight adds.
     */
    int _cardsCalcH;
    /**
     * Id of the open emoji popup, kept so that picking an emoji or sending a message can close it.
     */
    String _emojiPopupId;
    /**
     * Raised while clear and restoreBackup rewrite the editor, so the textChanged callbacks fired
     * by those rewrites do not overwrite or recreate the backup.
     */
    boolean _ignoreMemoryChanges;
    boolean _isMiniMode;
    /**
     * Blocks a second send while the mention sharing dialog is open; shareDialogClosed resets it.
     */
    boolean _isShowingSharingDialog;
    /**
     * Last card area height reported by a measure; calcluateHeight marks the size dirty only when
     * the new value differs.
     */
    int _lastCardViewAreaHeight;
    /**
     * Last message box area height, compared in the same way to avoid needless markSizeDirty
     * calls.
     */
    int _lastMessageBoxAreaHeight;
    int _lowerButtonAreaHeight;
    /**
     * Natural message box height at the current text width, rounded up; it can exceed the area
     * height, and layout then clamps it.
     */
    int _mbCalcH;
    int _messageBoxAreaHeight;
    int _richTextSepH;
    int _richTextToolBarAreaHeightResolved;
    /**
     * Toolbar visibility seen at the previous measure, so a toggle forces a dirty size even when
     * no height changes.
     */
    boolean _richTextToolBarVisibleOnLastMeasure;
    /**
     * Optional hook run by performSendMessage; when it returns false, the default send or edit is
     * skipped.
     */
    CancellableObjectBlock _sendAction;
    int _sepSize;
	
    /**
     * Returned by resolveTeamId to the file handler; this editor never changes it.
     */
    String _suggestedTeamId;
    String _chatId;
    /**
     * Null while composing a new message. Backups are written only while it is null, and clear
     * resets it to null.
     */
    String _messageId;
    /**
     * Shows the cancel button and narrows the text width in layout, and limits deleteCard to
     * unloading dirty cards; performSendMessage turns it off after a send.
     */
    boolean _isEditMode;
    /**
     * Invoked on cancel and after each send, so the host can close or reset the editor.
     */
    ExecutionBlock _messageCompleted;
    /**
     * Host callback that requests a new measure; every use here checks it for null first.
     */
    ExecutionBlock _invalidateSizeBlock;
    boolean _isRichTextToolBarVisible;

    /**
     * Drawn behind _containerView with the same frame and corner radius, giving the card-style
     * shadow outside mini mode.
     */
    CPView _shadowView;
    /**
     * Holds the card view, toolbar, both separators and the edit container; its height excludes
     * the lower button area and the bottom inset.
     */
    CPView _containerView;
    /**
     * Holds the message box, its background, and the send and cancel buttons, so they share one
     * vertical band.
     */
    CPView _editContainerView;
    CPView _editBackgroundView;
    CPView _lowerButtonAreaView;

    /**
     * Backing data for _cardView; wrapping is off, so cards stay on one row.
     */
    EMGroupCard _groupCard;
    EMCardGroupView _cardView;
    /**
     * Identifier used for card pinning and ownership: the message id when editing, otherwise the
     * chat id.
     */
    String _pinId;
    CPView _richTextToolBarAreaSeparatorView;
    CPView _cardAreaSeparatorView;

    EMMessageBox _messageBox;

    CPRichTextToolbarBase _richTextToolBar;
    CPIconButton _emojiButton;
    CPIconButton _textFormatButton;
    CPIconButton _addAttachmentButton;
    CPIconLabelButton _cancelEditButton;
    CPIconButton _sendButton;
    /**
     * Handles files dropped from outside and the attachment picker, turning them into cards
     * through the callbacks given in the constructor.
     */
    EMExternalDropHandler _fileHandler;

    EMCardsDropHandler _cardsDropHandler;

    // END VARIABLES
    // METHODS
    public EMChatMessageEditor( String suggestedTeamId, final String chatId, String messageId, boolean isMiniMode, boolean isEditMode, boolean addAttachmentVisible, boolean isRichTextToolBarVisible, ExecutionBlock messageCompleted, ExecutionBlock invalidateSizeBlock )
    {
        this._suggestedTeamId = suggestedTeamId;
        this._chatId = chatId;
        this._messageId = messageId;
        this._isEditMode = isEditMode;
        this._messageCompleted = messageCompleted;
        this._invalidateSizeBlock = invalidateSizeBlock;
        this._isRichTextToolBarVisible = isRichTextToolBarVisible;

        // Reassigns the shared static minimum before any layout, so the editor area floor matches
        // the current density.
        minEditorAreaHeight = NativeUIUtility.utility().densify(54);

        // The shadow view is added before the container so it sits beneath it in the view order.
        this._shadowView = new CPView();
        this._shadowView.setBackgroundColor( ThemeManager.theme().getItemBackgroundColor().getNative() );
        ThemeManager.theme().applyCardShadow( this._shadowView );
        this.addView( this._shadowView );
		
        this._containerView = new CPView();
        this._containerView.setBackgroundColor( ThemeManager.theme().getItemBackgroundColor().getNative() );
        this.addView( this._containerView );
		
        // Clicks anywhere in the edit area focus the message box; the view itself is not focusable
        // and does not take focus from the text editor.
        this._editContainerView = new CPInteractionView();
        this._editContainerView.setIsFocusable( false );
        this._editContainerView.setCursor( CPCursors.DEFAULT );
		
        this._editContainerView.setShouldSteaFocusFromTextEditors( false );
		
        this._editContainerView.addClickHandler( new PointExecutionBlock()
        {@Override
        public void invoke( int x, int y )
        {
            EMChatMessageEditor.this.onClickEditArea( x, y );
        }} );
		
        this._containerView.addView( this._editContainerView );
		
        // Background strip behind the message box with a text cursor; it is sized in sizeChanged
        // to cover the box plus its left inset, so clicks in the inset also focus the editor.
        this._editBackgroundView = new CPInteractionView();
        this._editBackgroundView.setIsFocusable( false );
        this._editBackgroundView.setCursor( CPCursors.TEXT );
		
        this._editBackgroundView.setShouldSteaFocusFromTextEditors( false );
		
        this._editBackgroundView.addClickHandler( new PointExecutionBlock()
        {
        	@Override
            public void invoke( int x, int y )
            {
            	EMChatMessageEditor.this.onClickEditArea( x, y );
            }
        } );
		
        this._editContainerView.addView( this._editBackgroundView );
		
        // Lower button row, added directly to this view below the container and tinted with the
        // main background colour.
        this._lowerButtonAreaView = new CPView();
        this._lowerButtonAreaView.setBackgroundColor( ThemeManager.theme().getMainBackgroundColor().getNative() );
        this.addView( this._lowerButtonAreaView );
		
        // Runs after _shadowView exists, because mini mode hides it at once.
        this.updateMiniMode( isMiniMode );
		
        this._groupCard = new EMGroupCard();
        this._groupCard.setShouldWrap( false );
		
        this._cardView = new EMCardGroupView( CPTheme.itemGuideStyleMedium, "" );
        this._cardView.setIsAlternateStyle( true );
        this._pinId = messageId;
        // A new message has no id, so cards pin against the chat id instead.
        if ( this._pinId == null )
        {
            this._pinId = this._chatId;
        }
        this._cardView.setPinningId( this._pinId );
        this._cardView.setData( this._groupCard );
        this._cardView.setIsFocusable( false );
        // This editor receives additionalCardsCreated and imageCardUpdated from the card view.
        this._cardView.setExtraCardsDelegate( this );
        this._cardView.setCardDelegate( new EMChatMessageEditorCardViewDelegate() );
        // Removing a card in the card view goes through deleteCard, so unloading, pin cancelling
        // and backup updates all happen.
        this._cardView.setRemoveActon( new StringBlock()
        {@Override
        public void invoke( String cardId )
        {
            EMChatMessageEditor.this.deleteCard( cardId );
        }} );
		
        this._containerView.addView( this._cardView );
		
        this._richTextToolBarAreaSeparatorView = new CPView();
        this._richTextToolBarAreaSeparatorView.setBackgroundColor( ThemeManager.theme().getMainBackgroundColor().getNative() );
        this._containerView.addView( this._richTextToolBarAreaSeparatorView );
		
        this._cardAreaSeparatorView = new CPView();
        this._cardAreaSeparatorView.setBackgroundColor( ThemeManager.theme().getMainBackgroundColor().getNative() );
        this._containerView.addView( this._cardAreaSeparatorView );
		
        this._messageBox = new EMMessageBox(this._suggestedTeamId, chatId);

        // Makes this editor the message box's delegate, which is how textChanged is reached on
        // each edit.
        this._messageBox.editorDelegate = this;
        // Clicking an inline image opens the image preview over every card.
        this._messageBox.getEditorAdapter().registerImageClick( new StringBlock()
        {@Override
        public void invoke( String url )
        {
            EMChatMessageEditor.this.showImageCards( url );
        }} );
        // Images added to or removed from the rich text are mirrored as hidden image cards,
        // keeping the card list in step with inline images.
        this._messageBox.getEditorAdapter().registerImagesChanged( new DoubleObjectBlock()
        {@Override
        public void invoke( Object added, Object removed )
        {
            EMChatMessageEditor.this.addOrRemoveCards( (ArrayList)added, (ArrayList)removed );
        }} );
		
        this._messageBox.getEditorAdapter().registerMentionClick( new ObjectBlock()
        {@Override
        public void invoke( Object data )
        {
            RichTextMentionClickInfo info = (RichTextMentionClickInfo) data;
            EMChatMessageEditor.this.mentionClicked( info );
        }} );
		
        // Escape cancels only in edit mode; a new-message editor leaves Escape to whatever
        // registerEscapeKeyPressed installs.
        if ( this._isEditMode )
        {
            this._messageBox.getEditorAdapter().registerEscapeKeyPressed( new ExecutionBlock()
            {@Override
            public void invoke()
            {
                EMChatMessageEditor.this.cancelEdit();
            }} );
        }
		
        // The toolbar comes from the editor adapter, so it acts on this message box; sizeChanged
        // hides or places it according to _isRichTextToolBarVisible.
        this._richTextToolBar = this._messageBox.getEditorAdapter().createToolbar();
        this._containerView.addView( this._richTextToolBar );
		
        this._messageBox.getEditor().setHintText( NativeEMLocalizeUtil.localize( EMLocalizationKeys.typeNewMessageHintText ) );
        this._editContainerView.addView( this._messageBox );
		
        // The emoji button exists only on platforms that need it, so _emojiButton may stay null
        // and sizeChanged checks it.
        if ( PlatformInfo.getNeedsEmojiButton() )
        {
            this._emojiButton = this.createButton( this._lowerButtonAreaView, UIPathIcons.icons().getEmojiIcon(), CPIconButtonStyle.STANDARD, NativeEMLocalizeUtil.localize( EMLocalizationKeys.chatMessageEditorButtonToolTipEmoji ), new PointExecutionBlock()
            {@Override
            public void invoke( int x, int y )
            {
                EMChatMessageEditor.this.addEmoji();
            }} );
        }
		

        this._textFormatButton = this.createButton( this._lowerButtonAreaView, EMIcons.icons().getMessageEditorTextFormatIcon(), CPIconButtonStyle.STANDARD, NativeEMLocalizeUtil.localize( EMLocalizationKeys.chatMessageEditorButtonToolTipFormat ), new PointExecutionBlock()
        {@Override
        public void invoke( int x, int y )
        {
            // Toggling only flips the flag and the button state; the following remeasure sees the
            // change against _richTextToolBarVisibleOnLastMeasure and marks the size dirty.
            EMChatMessageEditor.this._isRichTextToolBarVisible = !EMChatMessageEditor.this._isRichTextToolBarVisible;
            EMChatMessageEditor.this._textFormatButton.setSelectedState( EMChatMessageEditor.this._isRichTextToolBarVisible );
            if ( EMChatMessageEditor.this._invalidateSizeBlock != null )
            {
                EMChatMessageEditor.this._invalidateSizeBlock.invoke();
            }
        }} );
        this._addAttachmentButton = this.createButton( this._lowerButtonAreaView, EMIcons.icons().getAttachmentIcon(), CPIconButtonStyle.STANDARD, NativeEMLocalizeUtil.localize( EMLocalizationKeys.chatMessageEditorButtonToolTipAttach ), new PointExecutionBlock()
        {@Override
        public void invoke( int x, int y )
        {
            EMChatMessageEditor.this.addAttachment();
        }} );
        // A hidden attach button is also skipped by sizeChanged, leaving no gap in the row.
        this._addAttachmentButton.setIsHidden( !addAttachmentVisible );
		
        // Created in every mode so layout can always refer to it; sizeChanged hides it unless edit
        // mode is on.
        this._cancelEditButton = new CPIconLabelButton( CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD );
        this._cancelEditButton.setIcon( EMIcons.icons().getCloseIcon() );
		
        this._cancelEditButton.addClickHandler( new PointExecutionBlock()
        {@Override
        public void invoke( int x, int y )
        {
            EMChatMessageEditor.this.cancelEdit();
        }} );
        this._cancelEditButton.setShouldSteaFocusFromTextEditors( false );
        this._editContainerView.addView( this._cancelEditButton );
		
        // The send button lives in the edit container rather than the lower row, so it lines up
        // with the message box.
        this._sendButton = this.createButton( this._editContainerView, EMIcons.icons().getSendIcon(), CPIconButtonStyle.STANDARD, NativeEMLocalizeUtil.localize( EMLocalizationKeys.chatMessageEditorButtonToolTipSend ), new PointExecutionBlock()
        {@Override
        public void invoke( int x, int y )
        {
            EMChatMessageEditor.this.sendMessage();
        }} );
		
        // Registered here and unregistered in unload.
        CPTextViewManager.register( this._messageBox.getEditor(), null );

        // setMessage loads an existing message when an id is given. updateSendButton runs before
        // _fileHandler exists, which is why canSend checks that field for null.
        this.setMessage( messageId );
        this.updateSendButton();

        // The team id is supplied lazily by resolveTeamId, file changes go through
        // notifyCardsChanged, and finished cards arrive through addCards.
        this._fileHandler = new EMExternalDropHandler( this._pinId, chatId, DocumentLink.documentTypeChat, EMImageCard.previewTypeName, GoogleAnalyticsPinPath.CHAT, new StringExecutionBlock()
        {@Override
        public String invoke()
        {
            return EMChatMessageEditor.this.resolveTeamId();
        }}, new ExecutionBlock()
        {@Override
        public void invoke()
        {
            EMChatMessageEditor.this.notifyCardsChanged();
        }}, null, new ListStringBlock()
        {@Override
        public void invoke( ArrayList cards, String action )
        {
            EMChatMessageEditor.this.addCards( cards );
        }} );
        this._fileHandler.setPreferredPopupPosition( CPPopupPosition.ABOVE );
		
        // Makes the whole editor a drop target for outside files, with a localized hint;
        // sizeChanged lays the target out over the full bounds.
        this.registerExternalDropTargetView( NativeEMLocalizeUtil.localize( EMLocalizationKeys.dropFilesHere ), this._fileHandler );
		
        // Card drags are accepted only when isVisibleDropTarget allows them; each dropped card
        // gets chat ownership from setCardOwnerInfo before addCards runs.
        this._cardsDropHandler = new EMCardsDropHandler( this, new ListBlock()
        {@Override
        public void invoke( ArrayList cards )
        {
            EMChatMessageEditor.this.addCards( cards );
        }}, new CancellableStringObjectBlock()
        {@Override
        public boolean invoke( String parentId, Object data )
        {
            return EMChatMessageEditor.this.isVisibleDropTarget( parentId, (EMDataCard)data );
        }}, new ObjectBlock()
        {@Override
        public void invoke( Object data )
        {
            EMDataCard card = (EMDataCard)data;
            EMChatMessageEditor.this.setCardOwnerInfo( card );
        }} );
		
        // Applied last, because the override touches child views that must already exist.
        this.setShouldSteaFocusFromTextEditors( false );
    }
	
    /**
     * The click position is ignored; any click in the edit area focuses the editor.
     */
    private void onClickEditArea( int x, int y )
    {
        this._messageBox.getEditor().setFocus();
    }
	
    /**
     * Passes the flag to the container, lower area, card view and both separators before applying
     * it to this view; the buttons and edit views set their own flags in the constructor.
     */
    public boolean setShouldSteaFocusFromTextEditors( boolean value )
    {
        this._lowerButtonAreaView.setShouldSteaFocusFromTextEditors( value );
        this._richTextToolBarAreaSeparatorView.setShouldSteaFocusFromTextEditors( value );
        this._containerView.setShouldSteaFocusFromTextEditors( value );
        this._cardView.setShouldSteaFocusFromTextEditors( value );
        this._cardAreaSeparatorView.setShouldSteaFocusFromTextEditors( value );
        super.setShouldSteaFocusFromTextEditors( value );
        return value;
    }
	
    public boolean getShouldSteaFocusFromTextEditors()
    {
        return super.getShouldSteaFocusFromTextEditors();
    }
	
    /**
     * Shows the member's list popup above the mention, offset by the theme paddings; nothing
     * happens when the member id is unknown.
     */
    private void mentionClicked( RichTextMentionClickInfo info )
    {
        EMMember member = EMMemberManager.getMember( info.getId() );
        if ( member != null )
        {
            member.showFlatListOfMembers( this._messageBox, CPPopupPosition.ABOVE, (int)info.getX() + ThemeManager.theme().getPadding15(), (int)info.getY() + ThemeManager.theme().getPadding10() );
        }
    }
	
    /**
     * The preview list holds every card and, with the v3 editor, also the URL images found in the
     * rich text blocks. The preview opens at the matching card's id, or at the raw URL when no
     * card matches.
     */
    private void showImageCards( String url )
    {
        ArrayList cards = this.getCards();
        EMDataCard card = CPRichTextLabelAdapter.findImageCardWithUrl( url, cards, false );
        ArrayList list = new ArrayList();
        ArrayUtility.addToCPReadOnlyList( list, cards );
        if ( EMApplicationInfo.getAppInfo().getSupportsRichTextv3Editor() )
        {
            ArrayList richTextBlocks = this._messageBox.getEditorAdapter().getRichTextBlocks( cards, true );
            CPRichTextLabelAdapter.addUrlImages( richTextBlocks, list );
        }
        EMImagePreviewView.showImages( list, card != null ? card.getIdentifier() : url );
    }
	
    /**
     * Removals come first, and each lookup re-reads getCards because deleteCard changes the list.
     * Only data:image URLs become cards; for example, an added list holding one data:image URL and
     * one plain web URL yields one hidden card.
     */
    private void addOrRemoveCards( ArrayList addedUrls, ArrayList removedUrls )
    {
        int i;
        if ( removedUrls != null && removedUrls.size() > 0 )
        {
            EMDataCard card;
            for ( i = 0; i < removedUrls.size(); i++ )
            {
                card = CPRichTextLabelAdapter.findImageCardWithUrl( (String)removedUrls.get( i ), this.getCards(), true );
                if ( card != null )
                {
                    this.deleteCard( card.getIdentifier() );
                }
            }
        }
        if ( addedUrls != null && addedUrls.size() > 0 )
        {
            for ( i = 0; i < addedUrls.size(); i++ )
            {
                String url = (String)addedUrls.get( i );
                if ( NativeStringUtility.startsWith( url, "data:image/" ) )
                {
                    EMImageCard card = EMCardsManager.createImageCardForChat( CPImage.createWithBase64String( url ), null, RichTextEditorDocument.getMaxImageExtent() );
                    // Hidden because the image already appears inline in the text; the card
                    // carries the data for sending.
                    card.setIsHidden( true );
                    this.addCard( card );
                }
            }
        }
    }
	
    /**
     * Dropped cards are owned by the chat document under the current pin id.
     */
    private void setCardOwnerInfo( EMDataCard card )
    {
        card.setOwnerInfo( DocumentLink.documentTypeChat, this._pinId );
    }
	
    public void setAdditionalMembersForMentions( ArrayList members )
    {
        this._messageBox.setAdditionalMembersForMentions( members );
    }
	
	
    /**
     * Consulted by isVisibleDropTarget after the duplicate check; null means every card not
     * already present is accepted.
     */
    public CancellableStringObjectBlock setAcceptCardAsDropTargetCallback( CancellableStringObjectBlock value )
    {
        this._acceptCardAsDropTargetCallback = value;
        return value;
    }
	
    public CancellableStringObjectBlock getAcceptCardAsDropTargetCallback()
    {
        return this._acceptCardAsDropTargetCallback;
    }
	
	
    /**
     * A card already in the card view is never accepted again; otherwise the callback decides,
     * defaulting to true.
     */
    private boolean isVisibleDropTarget( String parentId, EMDataCard card )
    {
        if ( this._cardView.containsCard( card ) )
        {
            return false;
        }
        if ( this.getAcceptCardAsDropTargetCallback() != null )
        {
            return this.getAcceptCardAsDropTargetCallback().invoke( parentId, card );
        }
        return true;
    }
	
    private String resolveTeamId()
    {
        return this._suggestedTeamId;
    }
	
    /**
     * Focus is cleared before the link dialog opens; on confirm a URL card with a fresh UID and
     * chat ownership under _pinId is added.
     */
    private void attachUrlCard()
    {
        this._messageBox.getEditor().clearFocus();
	
        EMEditURLView.show( new DoubleStringBlock()
        {@Override
        public void invoke( String url, String title )
        {
            EMUrlCard card = new EMUrlCard();
            card.setTitle( title );
            card.setUrl( url );
            card.setIdentifier( NativeStringUtility.generateUID() );
            card.setOwnerInfo( DocumentLink.documentTypeChat, EMChatMessageEditor.this._pinId );
            EMChatMessageEditor.this.addCard( card );
	
            EMChatMessageEditor.this.notifyCardsChanged();
        }}, null, null, NativeEMLocalizeUtil.localize( EMLocalizationKeys.addWebLinkDialogTitle ), NativeEMLocalizeUtil.localize( EMLocalizationKeys.editWebLinkDialogTitle ), NativeEMLocalizeUtil.localize( EMLocalizationKeys.addWebLinkDialogButtonTitle ), NativeEMLocalizeUtil.localize( EMLocalizationKeys.editWebLinkDialogButtonTitle ) );
    }
	
    /**
     * Switches the pin id, then clear empties the editor, drops the backup and resets _messageId;
     * textChanged then refreshes the send button and size.
     */
    public void editMessage( String pinId )
    {
        this._pinId = pinId;
        this._cardView.setPinningId( this._pinId );
        this.clear();
        this.textChanged();
    }
	
    public ArrayList getCards()
    {
        return this._cardView.getCards();
    }
	
    /**
     * Chat logs are paged, so the global message index is turned into a position within its log by
     * subtracting the log offset; for example, index 130 in a log with offset 100 gives element
     * 30. Returns null without an id or when the id is not found.
     */
    private EMChatMessage getActualMessage()
    {
        if ( this._messageId != null )
        {
            EMChat chat = EMChatManager.resolveChat( this._chatId );
            int index = chat.resolveIndexForMessage( this._messageId );
            if ( index != -1 )
            {
                EMChatLog chatLog = chat.logForMessageIndex( index );
                return (EMChatMessage)chatLog.getMessages().get( index - chatLog.getOffset() );
            }
        }
        return null;
    }
	
    /**
     * A null id leaves the editor as it is; an id that resolves to no message is stored but
     * populates nothing.
     */
    private void setMessage( String messageId )
    {
        if ( messageId != null )
        {
            this._messageId = messageId;
            EMChatMessage chatMessage = this.getActualMessage();
            if ( chatMessage != null )
            {
                this.populateEditor( chatMessage.getText(), chatMessage.getCards(), chatMessage.getMentions().getMentionsMetaData(), chatMessage.getRichTextFormattingBlocks(), chatMessage.getRichTextBlocks() );
            }
        }
    }
	
    /**
     * Group cards are flattened into their children for display, while setupCard runs on each
     * top-level card, the group included. Inline images are hidden from the strip, and the text is
     * always set against the card view's current list.
     */
    private void populateEditor( String text, ArrayList cards, ArrayList mentions, ArrayList richTextFormattingBlocks, ArrayList richTextBlocks )
    {
        int i;
        // With no cards, the card view keeps whatever it already shows.
        if ( cards != null && cards.size() > 0 )
        {
            ArrayList toShow = new ArrayList();
            for ( i = 0; i < cards.size(); i++ )
            {
                EMDataCard card = (EMDataCard)cards.get( i );
                if ( card instanceof EMGroupCard )
                {
                    EMGroupCard groupCard = (EMGroupCard)card;
                    ArrayUtility.addToCPReadOnlyList( toShow, groupCard.getCards() );
                }
                else
                {
                    toShow.add( card );
                }
                this.setupCard( card );
            }
            ArrayList richTextImages = RichTextDocumentUtilities.getImagesFromBlocks( richTextBlocks );
            CPRichTextLabelAdapter.hideInlineImageCards( toShow, richTextImages, EMApplicationInfo.getAppInfo().getSupportsRichTextv3Editor() );
            this._cardView.setCards( toShow );
            this._cardView.refresh();
        }
		
        this._messageBox.getEditorAdapter().setContent( text, richTextFormattingBlocks, mentions, richTextBlocks, this._cardView.getCards() );
    }
	
    /**
     * Turning mini mode on hides the shadow here; turning it off does not show it again, and that
     * is left to updateShadow and sizeChanged.
     */
    public void updateMiniMode( boolean value )
    {
        this._isMiniMode = value;
        if ( this._isMiniMode )
        {
            this._shadowView.setIsHidden( true );
        }
    }
	
    /**
     * Outside mini mode, the shadow shows whenever there are cards, and otherwise only when
     * docked; mini mode always hides it.
     */
    private void updateShadow( boolean isDocked )
    {
        if ( !this._isMiniMode )
        {
            if ( this.getCards() != null && this.getCards().size() > 0 )
            {
                this._shadowView.setIsHidden( false );
            }
            else
            {
                this._shadowView.setIsHidden( !isDocked );
            }
        }
        else
        {
            this._shadowView.setIsHidden( true );
        }
    }
	
    public void registerKeyboardCommandsBlock( ListBoolBlock paramCommands )
    {
        this._messageBox.registerKeyboardCommandsBlock( paramCommands );
    }
	
    public void setKeyboardType( CPTextViewOnScreenKeyboardResizeMode resizeMode, CPTextViewKeyboardDelegate keyboardDelegate )
    {
        this._messageBox.getEditor().setKeyboardResizeMode( resizeMode );
        this._messageBox.getEditor().setKeyboardDelegate( keyboardDelegate );
    }
	
    /**
     * Every button gets the medium guide style, does not take focus from text editors and captures
     * input; a tooltip is set only for a non-empty string.
     */
    private CPIconButton createButton( CPView container, PathIcon pathIcon, CPIconButtonStyle buttonStyle, String tooltip, PointExecutionBlock clickBlock )
    {
        CPIconButton button = new CPIconButton( CPTheme.buttonGuideStyleMedium, buttonStyle );
        button.setIcon( pathIcon );
        button.addClickHandler( clickBlock );
        button.setShouldSteaFocusFromTextEditors( false );
        container.addView( button );
        if ( tooltip != null && !"".equals( tooltip ) )
        {
            button.setTooltip( tooltip, "" );
        }
        button.setIsCaptureView( true );
        return button;
    }
	
    // EMChatMessageEditorDelegate
    public void textChanged()
    {
        // The backup reads unformatted text without cards; updateInMemoryBackup skips it while the
        // ignore flag is set or an existing message is open.
        EMChatMessageEditor.updateInMemoryBackup( this._messageId, this._chatId, this._ignoreMemoryChanges, this._messageBox.getEditorAdapter().getText( false ), this._cardView.getCards(), this._messageBox.getEditorAdapter().getMentionsMetaData(), this._messageBox.getEditorAdapter().getRichTextBlocks( null, false ) );
        this.updateSendButton();
        if ( this._invalidateSizeBlock != null )
        {
            this._invalidateSizeBlock.invoke();
        }
    }
    // END EMChatMessageEditorDelegate
	
    private void addAttachment()
    {
        // Anchors the picker at the attach button.
        this._fileHandler.showAttachmentPicker( this._addAttachmentButton, null, true, true, true, true, NativeEMLocalizeUtil.localize( EMLocalizationKeys.attach ) );
    }
	
    private void addEmoji()
    {
        // A popup sized from 350 by 350, shown above the message box; its id is kept so a pick or
        // a send can close it.
        this._emojiPopupId = CPPopupManager.showContentPopup( this._messageBox, null, new CPEmojiPickerView( new StringBlock()
        {@Override
        public void invoke( String emoji )
        {
            CPPopupManager.closePopup( EMChatMessageEditor.this._emojiPopupId, true );
            EMChatMessageEditor.this.emojiSelected( emoji );
        }} ), NativeUIUtility.utility().densify( 350 ), NativeUIUtility.utility().densify( 350 ), CPPopupPosition.ABOVE, null, false, null );
    }
	
    private void emojiSelected( String emoji )
    {
        this._messageBox.getEditorAdapter().insertText( emoji );
    }
	
    /**
     * Acts only when the send state changes: enabled gets the filled icon and accent style,
     * disabled gets the plain ones, and each change triggers a size change.
     */
    private void updateSendButton()
    {
        if ( this.canSend() )
        {
            if ( this._sendButton.isDisabled() )
            {
                this._sendButton.enable();
                this._sendButton.setIcon( EMIcons.icons().getSendFilledIcon() );
                this._sendButton.changeButtonStyle( CPIconButtonStyle.ACCENT );
                this.triggerSizeChanged();
            }
        }
        else if ( !this._sendButton.isDisabled() )
        {
            this._sendButton.disable();
            this._sendButton.setIcon( EMIcons.icons().getSendIcon() );
            this._sendButton.changeButtonStyle( CPIconButtonStyle.STANDARD );
            this.triggerSizeChanged();
        }
    }
	
    public boolean hasUserFocus()
    {
        return this._messageBox.getEditor().hasUserFocus();
    }
	
    public void setFocusToMessage()
    {
        this._messageBox.getEditor().setFocus();
    }
	
    public void clearFocus()
    {
        this._messageBox.getEditor().clearFocus();
    }
	
    public void moveCaretToTheEnd()
    {
        this._messageBox.getEditorAdapter().moveCaretToTheEnd();
    }
	
    public void registerEscapeKeyPressed( ExecutionBlock escapeKeyPressed )
    {
        this._messageBox.getEditorAdapter().registerEscapeKeyPressed( escapeKeyPressed );
    }
	
    public void setLowerButtonAreaVisibility( boolean visible )
    {
        // Hiding the row makes the next calcluateHeight give it zero height.
        this._lowerButtonAreaView.setIsHidden( !visible );
    }

    public void setHintText( String hintText )
    {
        this._messageBox.getEditor().setHintText( hintText );
    }

    public void replaceText( String text )
    {
        // Existing text is cleared first, so the given text replaces it rather than being added at
        // the caret.
        this._messageBox.clear();
        this._messageBox.getEditorAdapter().insertText( text );
    }

    public void registerSendAction( CancellableObjectBlock sendAction )
    {
        this._sendAction = sendAction;
    }

    /**
     * Resets every derived height, then computes text width, toolbar, cards and editor heights in
     * order, marking the size dirty when any differs from the last pass. Returns the sum of all
     * areas, separators and the bottom inset.
     */
    public int calcluateHeight( int width, int maxHeight )
    {
        // Zero height for a separator that is not drawn.
        int noSeparator = 0;
		
        /*
          BEGIN METRICS
        */
        this._cardsCalcH = 0;
        // Reset each pass so hidden parts add nothing to the total.
        this._cardViewAreaHeight = 0;
        this._messageBoxAreaHeight = 0;
        this._richTextToolBarAreaHeightResolved = 0;
        this._sepSize = NativeUIUtility.utility().densify( 2 );
        this._lowerButtonAreaHeight = 0;

        int buttonSize = this._sendButton.getSizingGuide().getSize();
        // Text width left after the left inset, send button and right indent; for example, width
        // 400, radius 27 (inset 20), button 40 and indent 8 leave 332. sizeChanged computes the
        // same width for the message box.
        int remainingWidth = width - ( editorAreaCornerRadius * 3 / 4 + buttonSize + ThemeManager.theme().getIndentSpacing() );
		
        if ( !this._lowerButtonAreaView.getIsHidden() )
            this._lowerButtonAreaHeight = this._addAttachmentButton.getSizingGuide().getSize() + ThemeManager.theme().getIndentSpacing();
        if ( this._isRichTextToolBarVisible )
        {
            // The toolbar area is never shorter than its minimum, even if the toolbar measures
            // shorter.
            this._richTextToolBarAreaHeightResolved = Math.max( richTextToolBarAreaMinHeight, this._richTextToolBar.calculateHeight( width ) );
            this._richTextSepH = this._sepSize;
        }
        else
        {
            this._richTextToolBarAreaHeightResolved = 0;
            this._richTextSepH = 0;
        }

        // Used to make room for the cancel button when in edit mode
        if ( this._isEditMode )
        {
            this._cancelEditButton.calculateSizeToFit();
            this._cancelButtonW = this._cancelEditButton.getCalculatedWidth();
            // In edit mode the cancel button sits left of send, so the text loses its width here
            // as well.
            remainingWidth = remainingWidth - this._cancelButtonW;
        }
		
        // Rounded up so a fractional height never clips the last line.
        int mbCalculatedHeight = (int)Math.ceil( this._messageBox.calculateHeight( remainingWidth ) );
        if ( this._mbCalcH != mbCalculatedHeight )
        {
            this._mbCalcH = mbCalculatedHeight;
            this.markSizeDirty();
        }

        if ( this._cardView.hasVisibleCards() )
        {
            // The card separator is drawn only when the toolbar is hidden, since the toolbar's
            // separator already marks the boundary.
            this._cardAreaSepH = !this._isRichTextToolBarVisible ? this._sepSize : noSeparator;
            this._cardView.calculateSizeToFit();
            // The field was just reset to zero, so this equals the card view height.
            this._cardsCalcH += this._cardView.getCalculatedHeight();
            // Four indents of padding: sizeChanged puts the cards two indents down, leaving two
            // below. For example, cards 100 tall with indent 8 give an area of 132.
            int vpad = ThemeManager.theme().getIndentSpacing() * 4;
            int potentialCardViewHeight = this._cardsCalcH + vpad;
            // Both branches store the height; only a change marks the size dirty.
            if ( potentialCardViewHeight != this._lastCardViewAreaHeight )
            {
                this._cardViewAreaHeight = potentialCardViewHeight;
                this._lastCardViewAreaHeight = potentialCardViewHeight;
                this.markSizeDirty();
            }
            else
            {
                this._cardViewAreaHeight = potentialCardViewHeight;
            }
        }
        else
        {
            this._cardAreaSepH = noSeparator;
        }

        // A toolbar toggle alters the layout even when no height differs, so it marks the size
        // dirty.
        if ( this._isRichTextToolBarVisible != this._richTextToolBarVisibleOnLastMeasure )
        {
            this._richTextToolBarVisibleOnLastMeasure = this._isRichTextToolBarVisible;
            this.markSizeDirty();
        }
		
        // Height left for the editor after the other areas, never below the minimum. For example,
        // maxHeight 300 minus cards 132, toolbar 54 and lower row 48 leaves 66.
        int availableHeightForEditor = Math.max( minEditorAreaHeight, maxHeight - this._cardViewAreaHeight - this._richTextToolBarAreaHeightResolved - this._lowerButtonAreaHeight );
        // Natural height, raised to the minimum and capped at the available height; in the example
        // above, a natural 120 becomes 66 and the editor scrolls.
        this._messageBoxAreaHeight = Math.min( Math.max( this._mbCalcH, minEditorAreaHeight ), availableHeightForEditor );
        if ( this._messageBoxAreaHeight != this._lastMessageBoxAreaHeight )
        {
            this._lastMessageBoxAreaHeight = this._messageBoxAreaHeight;
            this.markSizeDirty();
        }
        /*
          END METRICS
        */
        return this._messageBoxAreaHeight + this._cardViewAreaHeight + this._richTextToolBarAreaHeightResolved + this._lowerButtonAreaHeight + this.getBottomInset() + this._cardAreaSepH + this._richTextSepH;
    }
	
    /**
     * The bottom inset is part of the returned height, so an inset change needs a remeasure by the
     * host.
     */
    protected void viewInsetsChanged()
    {
        super.viewInsetsChanged();
        if ( this._invalidateSizeBlock != null )
        {
            this._invalidateSizeBlock.invoke();
        }
    }
	
    /**
     * Uses the heights stored by the last calcluateHeight; calling it without a prior measure
     * places views from stale or zero values.
     */
    public void sizeChanged( int width, int height )
    {
        super.sizeChanged( width, height );
		
        /*
          BEGIN METRICS
        */
        int inset = this.getBottomInset();
        int indent = ThemeManager.theme().getIndentSpacing();
        int buttonSize = this._sendButton.getSizingGuide().getSize();
        // The same three-quarter-radius inset that calcluateHeight subtracts from the text width.
        int messageViewInset = editorAreaCornerRadius * 3 / 4;
        int lowerButtonsIndentLeft = indent + indent;
        // The lower row sits just above the bottom inset, and its view extends through the inset.
        int lowerButtonsTop = height - this._lowerButtonAreaHeight - inset;
        // Centres the buttons vertically in the lower row.
        int buttonsHeightOffset = ( this._lowerButtonAreaHeight - buttonSize ) / 2;
        // Distance from the right edge to the send button's left side; edit mode later adds the
        // cancel button width.
        int rightButtonsOffset = indent + buttonSize;
        /*
          END METRICS
        */

        this.measureView( this._containerView, 0, 0, width, height - ( this._lowerButtonAreaHeight + inset ), 1.0 );
        // The drop target covers the full bounds, lower row included.
        this.layoutDropTargetView( 0, 0, width, height );

        if ( this._isMiniMode )
        {
            // Mini mode: no shadow and square corners
            this._shadowView.setIsHidden( true );
            this._containerView.setCornerRadius( 0.0 );
        }
        else
        {
            // Same frame as the container so the shadow outlines it exactly.
            this.measureView( this._shadowView, 0, 0, width, height - ( this._lowerButtonAreaHeight + inset ), 1.0 );
            this._shadowView.setCornerRadius( editorAreaCornerRadius );
			
            this._containerView.setCornerRadius( editorAreaCornerRadius );
        }
        // Lower area buttons layout
        this.measureView( this._lowerButtonAreaView, 0, lowerButtonsTop, width, this._lowerButtonAreaHeight + inset, 1.0 );
        if ( this._emojiButton != null )
        {
            // Buttons run left to right from two indents in; each one present moves the next along
            // by a button width.
            this._lowerButtonAreaView.measureView( this._emojiButton, lowerButtonsIndentLeft, buttonsHeightOffset, buttonSize, buttonSize, 1.0 );
            lowerButtonsIndentLeft = lowerButtonsIndentLeft + buttonSize;
        }
        if ( this._textFormatButton != null )
        {
            this._lowerButtonAreaView.measureView( this._textFormatButton, lowerButtonsIndentLeft, buttonsHeightOffset, buttonSize, buttonSize, 1.0 );
            lowerButtonsIndentLeft = lowerButtonsIndentLeft + buttonSize;
        }
        if ( this._addAttachmentButton != null && !this._addAttachmentButton.getIsHidden() )
        {
            this._lowerButtonAreaView.measureView( this._addAttachmentButton, lowerButtonsIndentLeft, buttonsHeightOffset, buttonSize, buttonSize, 1.0 );
        }
        // Cards start two indents from the top, matching half of the padding added in
        // calcluateHeight.
        int y = indent * 2;

        int halfIndent = ThemeManager.theme().getPadding15();

        // Cards layout
        this._containerView.measureView( this._cardView, halfIndent, y, width - ( halfIndent * 2 ), this._cardsCalcH, 1.0 );
		
        // The card separator is placed at the bottom of the card area.
        if ( this._cardView.hasVisibleCards() )
        {
            this._cardAreaSeparatorView.setIsHidden( false );
            this._containerView.measureView( this._cardAreaSeparatorView, 0, this._cardViewAreaHeight - this._cardAreaSepH, width, this._cardAreaSepH, 1.0 );
        }
        else
        {
            this._cardAreaSeparatorView.setIsHidden( true );
        }

        // RichTextToolbarView layout
        if ( this._isRichTextToolBarVisible )
        {
            this._richTextToolBarAreaSeparatorView.setIsHidden( false );
            // The toolbar starts at the bottom of the card area, and its separator fills the last
            // pixels of the toolbar area.
            this._containerView.measureView( this._richTextToolBarAreaSeparatorView, 0, ( this._cardViewAreaHeight + this._richTextToolBarAreaHeightResolved ) - this._richTextSepH, width, this._richTextSepH, 1.0 );
			
            this._richTextToolBar.setIsHidden( false );
            this._containerView.measureView( this._richTextToolBar, 0, this._cardViewAreaHeight, width, this._richTextToolBarAreaHeightResolved, 1.0 );
        }
        else
        {
            this._richTextToolBarAreaSeparatorView.setIsHidden( true );
            this._richTextToolBar.setIsHidden( true );
        }

        // Message box layout
        // Following block is needed for correct positioning of the send button in the editor
        int minEditorIndent = ( minEditorAreaHeight - buttonSize ) / 2;
        // The send button is centred in a minimum-height editor at the top of the message area.
        // For example, area top 186, minimum 54 and button 40 give an indent of 7, so y is 193.
        int sendButtonY = this._cardViewAreaHeight + this._richTextToolBarAreaHeightResolved + minEditorIndent;
        // A message box taller than its area is clamped to the area.
        int mbHeight = Math.min( this._mbCalcH, this._messageBoxAreaHeight );
        // A shorter box is centred in its area; continuing the example, a box 30 tall in a 54 area
        // gets indent 12, so mbY is 198.
        int mbEditorIndent = ( this._messageBoxAreaHeight - mbHeight ) / 2;
        int mbY = this._cardViewAreaHeight + this._richTextToolBarAreaHeightResolved + mbEditorIndent;
		
        // The edit container starts at whichever is higher, send button or box, and is at least
        // one button tall; in the example it spans 193 to 233, with the box 5 pixels down inside.
        int calculatedEditorY = Math.min( sendButtonY, mbY );
        int calculatedEditorHeight = Math.max( mbHeight, buttonSize );
		
        this._containerView.measureView( this._editContainerView, 0, calculatedEditorY, width, calculatedEditorHeight, 1.0 );

        // Child positions are relative to the edit container, so its top is subtracted.
        this._editContainerView.measureView( this._sendButton, width - rightButtonsOffset, sendButtonY - calculatedEditorY, buttonSize, buttonSize, 1.0 );

        this._cancelEditButton.setIsHidden( !this._isEditMode );

        if ( this._isEditMode )
        {
            // The cancel button goes left of send, and the larger offset also narrows the message
            // box below.
            rightButtonsOffset = rightButtonsOffset + this._cancelButtonW;
            this._editContainerView.measureView( this._cancelEditButton, width - rightButtonsOffset, sendButtonY - calculatedEditorY, this._cancelButtonW, buttonSize, 1.0 );
        }
		
        // Edit box layout
        int mbWidth = width - ( messageViewInset + rightButtonsOffset );
        // Equals the width measured in calcluateHeight; if these two diverge, the text wraps at a
        // width other than the one its height was computed for.
        this._editContainerView.measureView( this._messageBox, messageViewInset, mbY - calculatedEditorY, mbWidth, mbHeight, 1.0 );
		
        // The background covers the left inset as well, so clicks there reach onClickEditArea.
        this._editContainerView.measureView( this._editBackgroundView, 0, mbY - calculatedEditorY, messageViewInset + mbWidth, mbHeight, 1.0 );
    }
	
    public boolean getIsRichTextToolBarVisible()
    {
        return this._isRichTextToolBarVisible;
    }
	
    private String getMemoryBackupKey()
    {
        return EMChatMessageEditor.createMemoryBackupKey( this._chatId );
    }
	
    public static String createMemoryBackupKey( String chatId )
    {
        // The backup key depends only on the chat id, so one unsent draft is kept per chat.
        return chatId + "_unsentMessage";
    }
	
    public static void updateInMemoryBackup( String messageId, String chatId, boolean ignoreMemoryChanges, String text, ArrayList cards, ArrayList mentions, ArrayList richTextBlocks )
    {
        // This overload always treats the cards as changed.
        EMChatMessageEditor.updateInMemoryBackup( messageId, chatId, true, ignoreMemoryChanges, text, cards, mentions, richTextBlocks );
    }
	
    public static void updateInMemoryBackup( String messageId, String chatId, boolean cardsChanged, boolean ignoreMemoryChanges, String text, ArrayList cards, ArrayList mentions, ArrayList richTextBlocks )
    {
        // Only new messages are backed up; edits of existing messages and programmatic rewrites
        // are skipped.
        if ( !ignoreMemoryChanges && messageId == null )
        {
            String memoryBackupKey = EMChatMessageEditor.createMemoryBackupKey( chatId );
            CPJSONObject data;
            if ( !CPMemoryStateManager.containsKey( memoryBackupKey ) )
            {
                // The first write for a chat creates and stores an empty object, which the
                // following lines then fill.
                data = new CPJSONObject();
                CPMemoryStateManager.setJsonValue( memoryBackupKey, data );
            }
            else
            {
                data = CPMemoryStateManager.getJsonValue( memoryBackupKey );
            }
			
            // Plain text is trimmed; with rich text blocks present, the text is kept as it is.
            if ( richTextBlocks == null || richTextBlocks.size() == 0 )
            {
                text = NativeStringUtility.trim( text );
            }
            // A draft with no text and no cards removes the backup entirely. The code reads the
            // length and size of both, so text and cards must be non-null.
            if ( text.length() == 0 && cards.size() == 0 )
            {
                EMChatMessageEditor.clearMemoryBackup( memoryBackupKey );
            }
            else
            {
                // The text key is refreshed when cards changed or the text is non-empty.
                if ( cardsChanged || text.length() > 0 )
                {
                    data.setValueForKey( "t", text );
                }
				
                // Update only when cards need to change
				
                if ( cardsChanged )
                {
                    // When cards changed, the given cards replace the list stored under "c", and
                    // the new list is written back below.
                    ArrayList newCards = new ArrayList();
					
                    ArrayUtility.addToCPReadOnlyList( newCards, cards );
                    cards = newCards;
                }
                // Cards are stored in prepared form under the key c.
                data.setValueForKey( "c", EMCardsManager.prepareCards( cards, false ) );
				
                // Mentions are stored as their JSON objects; a null mentions list stores an empty
                // list.
                ArrayList mentionsJson = new ArrayList();
                if ( mentions != null )
                {
                    for ( int i = 0; i < mentions.size(); i++ )
                    {
                        CPTextMetaData mention = (CPTextMetaData)mentions.get( i );
                        mentionsJson.add( mention.getJSONObject() );
                    }
                }
                data.setValueForKey( "m", mentionsJson );
				
                data.setValueForKey( "rt", richTextBlocks );
            }
        }
    }
	
    private static void clearMemoryBackup( String memoryKey )
    {
        // Removes the backup entry for the given key.
        CPMemoryStateManager.remove( memoryKey );
    }
	
    public void restoreBackup()
    {
        // Restores the draft saved for this chat, if one exists.
        String memoryKey = this.getMemoryBackupKey();
        if ( CPMemoryStateManager.containsKey( memoryKey ) )
        {
            CPJSONObject messageData = CPMemoryStateManager.getJsonValue( memoryKey );
            // Set while populating, so the setContent callbacks do not rewrite the backup being
            // read.
            this._ignoreMemoryChanges = true;
	
            ArrayList mentionsJson = messageData.resolveListForKey( "m" );
	
            ArrayList mentions = new ArrayList();
            // Mentions are rebuilt from the stored JSON objects.
            for ( int i = 0; i < mentionsJson.size(); i++ )
            {
                CPTextMetaData mention = new CPTextMetaData(CPJSONObject.createFromJSONObject( mentionsJson.get( i ) ));
                mentions.add( mention );
            }
	
            this.populateEditor( messageData.resolveStringForKey( "t" ), messageData.resolveListForKey( "c" ), mentions, messageData.resolveListForKey( "fb" ), messageData.resolveListForKey( "rt" ) );
            // Puts the caret at the end of the restored text, then refreshes the send button for
            // it.
            this._messageBox.getEditorAdapter().moveCaretToTheEnd();
            this.updateSendButton();
	
            this._ignoreMemoryChanges = false;
        }
    }

    public void notifyCardsChanged()
    {
        // Refreshes the card view, then updates the shadow as undocked so a non-mini editor shows
        // it only when cards exist, then runs textChanged for the backup, send button and size.
        this._cardView.refresh();
        this.updateShadow( false );
        this.textChanged();
    }
	
    public void addCard( EMDataCard card )
    {
        this.setupCard( card );
        this._cardView.addCard( card );
        this.notifyCardsChanged();
    }
	
    /**
     * Every card is set up before the bulk add, and a single notification follows.
     */
    public void addCards( ArrayList cards )
    {
        for ( int i = 0; i < cards.size(); i++ )
        {
            this.setupCard( (EMDataCard)cards.get( i ) );
        }
        this._cardView.addCards( cards );
        this.notifyCardsChanged();
    }
	
    public void deleteCard( String cardId )
    {
        // Removes the card from the list and cancels its pin even when no card matched the id.
        EMDataCard card = EMCardsManager.removeCard( this.getCards(), cardId );
        this._cardView.cancelPin( cardId );
        if ( card != null )
        {
            // In edit mode only dirty cards are unloaded
            if ( !this._isEditMode || card.getIsDirty() )
            {
                // A new message unloads every removed card; in edit mode, cards that are not dirty
                // are left loaded.
                card.unload();
            }
        }
        this.notifyCardsChanged();
    }
	
    // EMProvidesAdditionalCardsDelegate
    public void additionalCardsCreated( EMDataCard card, ArrayList cards )
    {
        // The source card is ignored; only the new cards are added.
        this.addCards( cards );
    }
	
    public void imageCardUpdated( EMDataCard card )
    {
        // Reapplies setup, because the updated card may carry different owner settings.
        this.setupCard( card );
        this.notifyCardsChanged();
    }
	
    private void setupCard( EMDataCard card )
    {
        // Cards are owned by the chat log with no id, with an override owner of the chat, and use
        // the image card preview type.
        card.setPreferredImageAnnotationType( EMImageCard.previewTypeName );
        card.setOwnerInfo( DocumentLink.documentTypeChatLog, null );
        card.setOverrideOwnerInfo( DocumentLink.documentTypeChat, this._chatId );
    }
	
    public void clear()
    {
        // Clearing would otherwise fire textChanged and write a backup; the backup is removed
        // explicitly afterwards.
        this._ignoreMemoryChanges = true;
        this._messageBox.clear();
        this._cardView.clear();
        // With no message id, the editor counts as a new message again, so later edits are backed
        // up.
        this._messageId = null;
        this._ignoreMemoryChanges = false;
		
        EMChatMessageEditor.clearMemoryBackup( this.getMemoryBackupKey() );
    }
	
    private void cancelEdit()
    {
        // Only notifies the host; the editor text and cards are left unchanged.
        if ( this._messageCompleted != null )
        {
            this._messageCompleted.invoke();
        }
    }
	
    public void sendMessage()
    {
        // Commits pending editor input first, so the message is built from the final content.
        this._messageBox.getEditorAdapter().commit( new ExecutionBlock()
        {@Override
        public void invoke()
        {
            EMChatMessageEditor.this.sendMessageImpl();
        }} );
    }
	
    private void sendMessageImpl()
    {
        // Ignores repeated sends while the sharing dialog is open.
        if ( this._isShowingSharingDialog )
        {
            return;
        }
        // When nothing can be sent, focus returns to the editor instead.
        if ( this.canSend() )
        {
            final EMChatMessage message = this.resolveMessage();
			
            ArrayList users = null;
            if ( message.getMentions() != null )
            {
                ArrayList membersCollection = message.getMentions().getMembersMentioned();
                if ( membersCollection != null && membersCollection.size() > 0 )
                {
                    EMChat chat = EMChatManager.resolveChat( this._chatId );
                    // Only chats that allow external members are checked. Each mentioned id
                    // missing from the flattened shared-member lookup is collected; for example,
                    // mentions a and b with only a shared gives [b].
                    if ( chat != null && chat.getCanInviteExternalMembers() )
                    {
                        HashMap userLookup = EMMemberManager.flattenMembersLookup( chat.resolveSharedMembers(), true, true );
                        for ( int i = 0; i < membersCollection.size(); i++ )
                        {
                            String userId = (String)membersCollection.get( i );
                            if ( !NativeDictionaryUtility.containsKey( userLookup, userId ) )
                            {
                                if ( users == null )
                                {
                                    users = new ArrayList();
                                }
                                users.add( userId );
                            }
                        }
                    }
                }
            }
			
            // With nobody to invite, the message goes out at once; otherwise the dialog decides
            // and focus leaves the editor while it is open.
            if ( users == null )
            {
                this.performSendMessage( message );
            }
            else
            {
                this._isShowingSharingDialog = true;
                this._messageBox.getEditor().clearFocus();
				
                final ArrayList finalUsers = users;
                EMMentionsSharingDialog.show( finalUsers, EMChatManager.resolveChat( this._chatId ), new ExecutionBoolBlock()
                {@Override
                public void invoke( boolean result )
                {
                    EMChatMessageEditor.this.shareDialogClosed( result, message, finalUsers );
                }} );
            }
        }
        else
        {
            this._messageBox.getEditor().setFocus();
        }
    }

    private void shareDialogClosed( boolean result, EMChatMessage message, ArrayList users )
    {
        // Clears the guard first. On confirm the users are added and the message is then sent; on
        // cancel the message is not sent and the draft stays in the editor.
        this._isShowingSharingDialog = false;
        if ( result )
        {
            this.addMembersToChat( users, message );
        }
        else
        {
            this._messageBox.getEditor().setFocus();
        }
    }
	
    private void addMembersToChat( final ArrayList users, final EMChatMessage message )
    {
        ArrayList newMembers = new ArrayList();
		
        EMChatManager manager = EMChatManager.manager();
        EMChat chat = EMChatManager.resolveChat( this._chatId );
		
        ArrayList additionalMembers = new ArrayList();
        // Each user is cloned from the member manager with modify permission, and a sharing link
        // is added to the chat.
        for ( int i = 0; i < users.size(); i++ )
        {
            String userId = (String)users.get( i );
            EMMember userMember = new EMMember( EMMemberManager.getMember( userId ).cloneJSON() );
            userMember.setRole( DocumentLink.sharedPermissionTypeModify );
            additionalMembers.add( userMember );
			
            EMChatManager.manager().addSharingLinkToDocumentWithMember( chat, userMember, null );
        }
		
        // The message is sent from the success callback of the chat update, so the editor keeps
        // its content until the update completes.
        EMChatManager.updateChat( chat, null, new ExecutionBlock()
        {@Override
        public void invoke()
        {
            EMChatMessageEditor.this.performSendMessage( message );
        }}, new CloudErrorBlock()
        {@Override
        public void invoke( CloudError error )
        {
        }} );
    }
	
    private void performSendMessage( EMChatMessage message )
    {
        // The message was already built, so the editor is cleared and its backup dropped before
        // sending.
        this.clear();
        this.notifyCardsChanged();
		
        if ( message.getCards() != null )
        {
            for ( int i = 0; i < message.getCards().size(); i++ )
            {
                EMDataCard card = (EMDataCard)message.getCards().get( i );
                // URL cards are marked processed before the message leaves.
                if ( CPStringUtility.areStringsEqual( card.getType(), EMUrlCard.typeName ) )
                {
                    EMUrlCard urlCard = (EMUrlCard)card;
                    if ( !CPStringUtility.areStringsEqual( urlCard.getState(), EMUrlCard.STATE_PROCESSED ) )
                    {
                        urlCard.setState( EMUrlCard.STATE_PROCESSED );
                    }
                }
            }
        }
        /*
          A registered send action returning false skips the default send/edit.
        */
        if ( this._sendAction == null || this._sendAction.invoke( message ) )
        {
            // Edits record an analytics event and update the existing message; new messages are
            // sent.
            if ( this._isEditMode )
            {
                EMGoogleAnalyticsUtility.registerEvent( EMChatManager.resolveChatCategoryById( this._chatId ), EMGoogleAnalyticsConstants.actionEdited, EMGoogleAnalyticsConstants.labelChatMessage );
				
                EMChatMessageManager.editMessage( message );
            }
            else
            {
                EMChatMessageManager.sendMessage( message );
            }
        }
        // Closes any emoji popup left open.
        if ( this._emojiPopupId != null )
        {
            CPPopupManager.closePopup( this._emojiPopupId, true );
        }
        // Leaves edit mode, so the editor composes new messages afterwards, then notifies the host
        // and refocuses.
        this._isEditMode = false;
		
        if ( this._messageCompleted != null )
        {
            this._messageCompleted.invoke();
        }
        this._messageBox.getEditor().setFocus();
    }
	
    public boolean canSend()
    {
        // Nothing can be sent while the file handler is still preparing cards.
        if ( this._fileHandler != null && this._fileHandler.getIsPreparingCards() )
        {
            return false;
        }
        // With cards present, the card view's readiness decides whatever the text is; without
        // cards, the text must be non-empty.
        return this._cardView.getCards().size() > 0 ? this._cardView.isReadyToSend() : !this._messageBox.getEditorAdapter().isEmptyText();
    }
	
    public boolean isEmpty()
    {
        // True only with no cards and empty text.
        return this._cardView.getCards().size() == 0 && this._messageBox.getEditorAdapter().isEmptyText();
    }
	
    public EMChatMessage resolveMessage()
    {
        EMChatMessage message = null;
        // Editing updates the message found in the chat log; a new message starts from the chat
        // id.
        if ( this._messageId != null )
        {
            message = this.getActualMessage();
        }
        else
        {
            message = new EMChatMessage( this._chatId, null );
        }
	
        // Text is read with true here, whereas textChanged reads it with false for the backup.
        message.setText( this._messageBox.getEditorAdapter().getText( true ) );
        message.setRichTextFormattingBlocks(this._messageBox.getEditorAdapter().getRichTextFormattingBlocks() );
        message.setRichTextBlocks(this._messageBox.getEditorAdapter().getRichTextBlocks( this._cardView.getCards(), true ) );
	
        message.setMentions( this.resolveMentions() );
        message.setSkipSoftNotification(!EMChatManager.supportsSoftNotifications( this._chatId ) );
	
        ArrayList preparedCards = EMCardsManager.prepareCards( this._cardView.getCards(), true );
        message.setCards( preparedCards );
        // The title is derived from the message after text and cards are set, so it must stay
        // last.
        message.setMessageTitle( message.resolveMessage() );
	
        return message;
    }
	
    public EMChatMessageMentions resolveMentions()
    {
        HashMap membersLookup = new HashMap();
	
        // The keys that getMentions leaves in the lookup become the mentioned member ids, together
        // with the chat's local URL.
        ArrayList localMentions = this._messageBox.getEditorAdapter().getMentions( membersLookup );
	
        EMChatMessageMentions resolvedMentions = new EMChatMessageMentions(NativeDictionaryUtility.getKeys( membersLookup ), EMChatManager.manager().resolveLocalUrlForDocument( this._chatId ), localMentions );
	
        return resolvedMentions;
    }

    public void unload()
    {
        // Unregisters the editor from CPTextViewManager, matching the constructor, and unloads the
        // message box, card drop handler and card view.
        super.unload();
        CPTextViewManager.unregisterTextView( this._messageBox.getEditor() );
        this._messageBox.unload();
		
        if ( this._cardsDropHandler != null )
        {
            this._cardsDropHandler.unload();
            this._cardsDropHandler = null;
        }
		
        if ( this._cardView != null )
        {
            this._cardView.unload();
        }
    }
	
    public void shadowChanged( boolean isDocked )
    {
        // Forwards the docked state to updateShadow.
        this.updateShadow( isDocked );
    }
	
    public boolean getCustomLayoutExteranlDropTargetView()
    {
        // Returns true; sizeChanged lays out the drop target itself through layoutDropTargetView.
        return true;
    }
	
    protected boolean getSupportsInsets()
    {
        // Enables the bottom inset, which both layout passes add below the lower button row.
        return true;
    }
    // END METHODS
}
