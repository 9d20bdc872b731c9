/*
 * Builds and lays out a modal popup for asking to unarchive a linked document, with four modes
 * chosen by constructor flags: a non-owner sending or resending a request, an owner deciding on
 * one, and an owner seeing a simple granted or denied confirmation. The static show methods pick
 * the flag combination and hand the view to CPPopupManager, which returns a popup id. The
 * constructor creates a scrolling top area (title, member text, optional icon, document card or
 * member cell), an optional bottom area (quoted message or text box) and a button row. Document
 * cards may arrive later from a manager callback, so setCard and setParentCard add their views
 * afterwards and call triggerSizeChanged, after which sizeChanged stacks everything top to bottom.
 * The buttons call cancelPressed and sendRequestPressed, which run the caller's blocks and close
 * the popup through the stored popup id.
 */
package com.lorvotor.controls;

public class EMUnarchiveRequestView
  extends com.lorvotor.controls.CPView
  implements com.lorvotor.controls.CPPopupViewDelegate
{
    /**
     * Mode flags: resend marks a non-owner's second request, accepted and declined turn an owner
     * view into a one-button confirmation, and isOwner selects the deciding side. parentType and
     * parentMessageId describe an archived parent document and only count when both are non-empty.
     * requestBlock receives the optional message text when the confirm button is pressed, and
     * cancelBlock runs before the popup closes on cancel.
     */
    private EMUnarchiveRequestView(String contextId, String itemType, String messageId, String parentType, String parentMessageId, boolean resend, boolean accepted, boolean declined, boolean isOwner, String requestMemberId, String message, com.lorvotor.controls.StringBlock requestBlock, com.lorvotor.controls.ExecutionBlock cancelBlock)
    {
        super(contextId);
        _parentDocType = parentType;
        _parentDocId = parentMessageId;
        _isResendRequest = resend;
        _isGranted = accepted;
        _isDenied = declined;
        _isOwner = isOwner;
        _sendRequestBlock = requestBlock;
        _cancelBlock = cancelBlock;
        
        // Everything except the button row goes inside this scroll view, so sizeChanged can keep
        // the buttons pinned below it while the content scrolls.
        _contentScrollView = new com.lorvotor.controls.CPScrollView(getContextId());
        _contentScrollView.setScrollBarVisiblitity(false , true);
        addView(_contentScrollView);
        
        _contentView = new com.lorvotor.controls.CPView(getContextId());
        _contentScrollView.addView(_contentView);
        
        _topContentView = new com.lorvotor.controls.CPView(getContextId());
        _topContentView.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        _contentView.addView(_topContentView);
        
        _titleLabel = new com.lorvotor.controls.CPLabel(getContextId());
        _titleLabel.setFont(getCurrentTheme().getFontSizeH2(), getCurrentTheme().getBoldFont());
        _titleLabel.setText(NativeEMLocalizeUtil.localize( EMLocalizationKeys.requestUnarchive ));
        _titleLabel.setTextWrapping(true);
        _titleLabel.setGravity(17);
        _topContentView.addView(_titleLabel);
        
        // The icon appears for an owner who has not yet decided and for a non-owner resend; it is
        // left out of plain send requests and granted or denied confirmations, and sizeChanged
        // treats a null icon as zero width.
        if (!getIsSimpleConfirmDialog() && !getIsSendRequest())
        {
            _requestMemberIcon = new com.lorvotor.controls.EMTeamIconView(getContextId());
            _requestMemberIcon.setMember(EMMemberManager.getMember(getContextId(), requestMemberId));
            _topContentView.addView(_requestMemberIcon);
        }
        
        _requestMemberLabel = new com.lorvotor.controls.CPLabel(getContextId());
        // For a first-time non-owner request with no manager for itemType, resolveMessageText
        // returns null, so the label gets null text.
        _requestMemberLabel.setText(resolveMessageText(requestMemberId, itemType, messageId));
        _requestMemberLabel.setTextWrapping(true);
        _requestMemberLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
        _requestMemberLabel.setGravity(3);
        _requestMemberLabel.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        _topContentView.addView(_requestMemberLabel);
        
        // Plain send requests show no card or member cell; undecided owners and resends get the
        // document card, while granted or denied confirmations get the member's cell instead.
        if (!getIsSendRequest())
        {
            if (!getIsSimpleConfirmDialog())
            {
                // we need to draw a card
                EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), itemType);
                if (docManager != null)
                {
                    final EMUnarchiveRequestView me = this;
                    // A cached document or info object is used at once; otherwise it is fetched
                    // and setCard runs in the callback after construction. The error callback does
                    // nothing, so on failure the view keeps no card and sizeChanged skips that
                    // slot.
                    final LinkedDocument doc = docManager.getDocumentOrInfo(messageId);
                    if (doc != null)
                    {
                        setCard(doc);
                    }
                    else
                    {
                        docManager.requestDocument(messageId, new ObjectBlock(){public void invoke(Object result)
                        {
                            me.setCard((LinkedDocument)result);
                        }}, new StringObjectBlock(){public void invoke(String error, Object info)
                        {
                        }}, false, true);
                    }
                }
            }
            else
            {
                // we need to show a team member cell
                _memberCell = new com.lorvotor.controls.EMTeamMemberCell(contextId,com.lorvotor.controls.CPTheme.itemGuideStyleMedium, "", EMUserFileManager.userId(contextId), null, null, false, false, false, false, false, null);
                _memberCell.setData(EMMemberManager.getMember(contextId, requestMemberId));
                _topContentView.addView(_memberCell);
            }
        }
        
        // An owner sees the requester's non-empty message read-only; a non-owner gets an editable
        // text box; an owner without a message, or any confirmation dialog, gets no bottom area,
        // which makes getHasMessageArea false.
        if (_isOwner && !getIsSimpleConfirmDialog() && !com.lorvotor.controls.CPStringUtility.isNullOrEmpty(message))
        {
            _messageCell = new com.lorvotor.controls.CPGridViewValueCell(getContextId(), getSizingGuide(), "");
            _messageCell.setBackgroundColor(com.lorvotor.controls.ThemeManager.theme(getContextId()).getMainBackgroundColor().getNative());
            // The message is wrapped in literal double quotes to read as a quotation.
            _messageCell.getTextLabel().setText("\"" + message + "\"");
            _messageCell.getTextLabel().setTextWrapping(true);
            _messageCell.getTextLabel().setTextClipping(false);
            _messageCell.setSupportsInteractionOpacity(false);
            _messageCell.setDisableBackgroundHighlights(true);
            _messageCell.setCursor(com.lorvotor.controls.CPCursors.DEFAULT);
            _messageCell.setCustomLeftEdgePadding(com.lorvotor.controls.ThemeManager.theme(getContextId()).getPadding15());
            _messageCell.setCustomRightEdgePadding(com.lorvotor.controls.ThemeManager.theme(getContextId()).getPadding15());
            _messageCell.setAlignTextToTop(true);
            
            _messageScrollView = new com.lorvotor.controls.CPScrollView(getContextId());
            _messageScrollView.addView(_messageCell);
            
            _bottomContentView = new com.lorvotor.controls.CPView(getContextId());
            _bottomContentView.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
            _bottomContentView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
            _bottomContentView.addView(_messageScrollView);
            _contentView.addView(_bottomContentView);
        }
        else if (!_isOwner)
        {
            // The text box feeds sendRequestPressed, which passes its text to the request block.
            _textBox = new com.lorvotor.controls.CPGridViewItemTextBoxCell(getContextId(), true, com.lorvotor.controls.CPTheme.itemGuideStyleExtraLarge, "sendRequestText" );
            _textBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.includeOptionalMessage));
            _textBox.topAligned = true;
            _textBox.setCustomLeftEdgePadding(getCurrentTheme().getPadding10());
            
            _bottomContentView = new com.lorvotor.controls.CPView(getContextId());
            _bottomContentView.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
            _bottomContentView.setCornerRadius(getCurrentTheme().getItemCornerRadius());
            _bottomContentView.addView(_textBox);
            _contentView.addView(_bottomContentView);
        }
        
        _buttonArea = new com.lorvotor.controls.CPButtonAreaView(getContextId());
        // Confirmation dialogs get no cancel button, leaving only the single OK button built
        // below.
        if (!getIsSimpleConfirmDialog())
        {
            _buttonArea.addCenterButton(null, resolveCancelButtonText(), new com.lorvotor.controls.PointExecutionBlock(){public void invoke(int x, int y)
            {
                cancelPressed();
            }}, com.lorvotor.controls.CPIconButtonStyle.BORDERED);
        }
        
        _buttonArea.addCenterButton(null, resolveConfirmButtonText(), new com.lorvotor.controls.PointExecutionBlock(){public void invoke(int x, int y)
        {
            sendRequestPressed();
        }}, com.lorvotor.controls.CPIconButtonStyle.ACCENT);
        addView(_buttonArea);
        
        // With a message area the popup uses the item background so the bottom panel, painted in
        // the main background with rounded corners, stands out; every other case uses the main
        // background throughout.
        if (getIsSimpleConfirmDialog())
        {
            _buttonArea.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
            _buttonArea.setHideShadow(true);
            setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        }
        else if (getHasMessageArea())
        {
            setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
        }
        else
        {
            setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
        }
    }

    /*package*/ com.lorvotor.controls.EMTeamIconView _requestMemberIcon;

    /*package*/ com.lorvotor.controls.CPLabel _requestMemberLabel;

    /*package*/ com.lorvotor.controls.CPButtonAreaView _buttonArea;

    /*package*/ boolean _isDenied;

    /*package*/ boolean _isGranted;

    /*package*/ boolean _isResendRequest;

    /*package*/ String _parentDocId;

    /*package*/ String _parentDocType;

    /*package*/ boolean _isOwner;

    /*package*/ com.lorvotor.controls.StringBlock _sendRequestBlock;

    /*package*/ com.lorvotor.controls.ExecutionBlock _cancelBlock;

    /*package*/ com.lorvotor.controls.EMCardView _cardView;

    /*package*/ com.lorvotor.controls.EMTeamMemberCell _memberCell;

    /*package*/ com.lorvotor.controls.CPLabel _titleLabel;

    /*package*/ String _imageRegisterKey;

    /*package*/ String _requestMemberId;

    /*package*/ com.lorvotor.controls.CPView _contentView;

    /*package*/ com.lorvotor.controls.CPView _topContentView;

    /*package*/ com.lorvotor.controls.CPScrollView _contentScrollView;

    /**
     * Every card, member cell and message cell in this view is sized with the medium item guide
     * style returned here.
     */
    private String getSizingGuide()
    {
        return com.lorvotor.controls.CPTheme.itemGuideStyleMedium;
    }

    /**
     * True for an owner who is shown a granted or denied outcome; such a dialog has one OK button,
     * no message area and closes itself on confirm.
     */
    private boolean getIsSimpleConfirmDialog()
    {
        return _isDenied || _isGranted;
    }

    /**
     * True only for a non-owner's first request; a resend counts as false, so it shows the icon
     * and card.
     */
    private boolean getIsSendRequest()
    {
        return !_isOwner && !_isResendRequest;
    }

    /**
     * Only meaningful after the constructor has decided whether to build the message cell or the
     * text box.
     */
    private boolean getHasMessageArea()
    {
        return _messageCell != null || _textBox != null;
    }

    /**
     * Both the parent id and the parent type must be non-empty; with either missing no parent
     * card, parent label or parent-named confirm button is produced.
     */
    private boolean getHasArchivedParent()
    {
        return com.lorvotor.controls.CPStringUtility.isNullOrEmpty(_parentDocId) == false && com.lorvotor.controls.CPStringUtility.isNullOrEmpty(_parentDocType) == false;
    }

    /*package*/ com.lorvotor.controls.CPLabel _parentDocLabel;

    /*package*/ com.lorvotor.controls.EMCardView _parentCardView;

    /*package*/ com.lorvotor.controls.CPView _bottomContentView;

    /*package*/ com.lorvotor.controls.CPScrollView _messageScrollView;

    /*package*/ com.lorvotor.controls.CPGridViewValueCell _messageCell;

    /*package*/ com.lorvotor.controls.CPGridViewItemTextBoxCell _textBox;

    /**
     * Builds the main document card with its archive icon hidden, adds it to the top area, then
     * loads the parent document if there is one. It may run inside a manager callback after the
     * popup is already showing, hence the final triggerSizeChanged to re-layout.
     */
    private void setCard(LinkedDocument document)
    {
        final LinkedDocument doc = document;
        com.lorvotor.controls.EMDocumentCard theCard = EMManager.createCard(getContextId(), doc);
        theCard.setHideArchiveIcon(true);
        
        _cardView = new com.lorvotor.controls.EMCardView(getContextId(), getSizingGuide(), "");
        _cardView.setSupportsInteractionOpacity(true);
        _cardView.setOverflowIcon(EMIcons.icons().getSearchArchiveIcon());
        // Overflow is turned off on the card but its button is enabled again and told to ignore
        // disabled opacity, with a clickable cursor, so the search-archive icon can still fire
        // overflowClickedAction.
        _cardView.setOverFlowEnabled(false);
        _cardView.setIgnoreDisabledOpacity( true );
        _cardView.getOverFlowButton().enable();
        _cardView.getOverFlowButton().setIgnoreDisabledOpacity(true);
        _cardView.getOverFlowButton().setCursor(com.lorvotor.controls.CPCursors.CLICKABLE);
        // Pressing the overflow icon previews the document and then closes the popup through
        // openDocument.
        _cardView.overflowClickedAction = new com.lorvotor.controls.ObjectBlock(){public void invoke(Object sender)
        {
            openDocument(doc);
        }};
        
        // A plain click on the card only closes the popup without opening anything.
        _cardView.addClickHandler(new com.lorvotor.controls.PointExecutionBlock(){public void invoke(int x, int y)
        {
            closePopup();
        }});
        
        _cardView.setData(theCard);
        _topContentView.addView(_cardView);
        
        if (getHasArchivedParent())
        {
            EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), _parentDocType);
            if (docManager != null)
            {
                // Same cached-or-fetched pattern as the main card; if the parent arrives
                // asynchronously, setParentCard triggers its own re-layout.
                final LinkedDocument parentDoc = docManager.getDocumentOrInfo(_parentDocId);
                if (parentDoc != null)
                {
                    setParentCard(parentDoc);
                }
                else
                {
                    final EMUnarchiveRequestView me = this;
                    docManager.requestDocument(_parentDocId, new ObjectBlock(){public void invoke(Object result)
                    {
                        me.setParentCard((LinkedDocument)result);
                    }}, new StringObjectBlock(){public void invoke(String error, Object info)
                    {
                    }}, false, true);
                }
            }
        }
        triggerSizeChanged();
    }

    /**
     * Accepts null because the asynchronous fetch result is cast straight from the callback; a
     * null result adds nothing.
     */
    private void setParentCard(LinkedDocument parentDoc)
    {
        if (parentDoc != null)
        {
            final LinkedDocument theDoc = parentDoc;
            com.lorvotor.controls.EMDataCard parentCard = EMManager.createCard(getContextId(), parentDoc);
            parentCard.setHideArchiveIcon(true);
            
            _parentDocLabel = new com.lorvotor.controls.CPLabel(getContextId());
            // Passing the parent id as docId makes resolveMessageText match the parent and, for an
            // undecided owner with a manager, choose the parent-specific text; with a null member
            // id the name falls back to the localized user text whenever getMember finds no
            // member.
            _parentDocLabel.setText(resolveMessageText((null), _parentDocType, _parentDocId));
            _parentDocLabel.setTextWrapping(true);
            _parentDocLabel.setFont(getCurrentTheme().getFontSizeBody(), getCurrentTheme().getRegularFont());
            _parentDocLabel.setGravity(3);
            _parentDocLabel.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
            _topContentView.addView(_parentDocLabel);
            
            // Configured exactly like the main card, so the overflow icon previews the parent and
            // a plain click just closes the popup.
            _parentCardView = new com.lorvotor.controls.EMCardView(getContextId(), getSizingGuide(), "");
            _parentCardView.setSupportsInteractionOpacity(true);
            _parentCardView.setOverflowIcon(EMIcons.icons().getSearchArchiveIcon());
            _parentCardView.setOverFlowEnabled(false);
            _parentCardView.setIgnoreDisabledOpacity( true );
            _parentCardView.getOverFlowButton().enable();
            _parentCardView.getOverFlowButton().setIgnoreDisabledOpacity(true);
            _parentCardView.getOverFlowButton().setCursor(com.lorvotor.controls.CPCursors.CLICKABLE);
            _parentCardView.overflowClickedAction = new com.lorvotor.controls.ObjectBlock(){public void invoke(Object sender)
            {
                openDocument(theDoc);
            }};
            
            _parentCardView.addClickHandler(new com.lorvotor.controls.PointExecutionBlock(){public void invoke(int x, int y)
            {
                closePopup();
            }});
            
            _parentCardView.setData(parentCard);
            _topContentView.addView(_parentCardView);
            triggerSizeChanged();
        }
    }

    /**
     * A manager must exist for the document's type; the result is dereferenced without a check, so
     * a null manager throws a NullPointerException. The popup closes after the preview is
     * requested.
     */
    private void openDocument(LinkedDocument document)
    {
        LinkedDocument doc = document;
        (EMManager.managerForDocType(getContextId(), doc.getDocType())).previewDocument( doc.getIdentifier(), null);
        closePopup();
    }

    /**
     * Picks the localized sentence for the member label and substitutes "%@" with either the
     * member's first name or a lowercased archive document name. Non-owner resend gives the
     * owner-denied text; non-owner first request gives the description with the item name, or null
     * without a manager; owner granted or denied gives the matching outcome text; an owner asked
     * about the parent gives the parent text; everything else falls through to the generic
     * requested-to-unarchive text with the name.
     */
    private String resolveMessageText(String teamMemberId, String docType, String docId)
    {
        EMMember member = EMMemberManager.getMember(getContextId(), teamMemberId);
        // When no member is found the generic localized word for a user stands in for the first
        // name.
        String str = member != null ?member.getFirstName() : NativeEMLocalizeUtil.localize(EMLocalizationKeys.user);
        if (!_isOwner)
        {
            if (_isResendRequest)
            {
                return NativeEMLocalizeUtil.localize( NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.ownerDeniedRequestToUnarchive), "%@", str) );
            }
            else
            {
                // supply the item type
                EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), docType);
                if (docManager != null)
                {
                    return NativeEMLocalizeUtil.localize( NativeStringUtility.replace( NativeEMLocalizeUtil.localize(EMLocalizationKeys.unarchiveRequestDescription), "%@", docManager.resolveArchiveDocumentName(docId).toLowerCase()));
                }
                return null;
            }
        }
        else
        {
            if (_isGranted)
            {
                return NativeEMLocalizeUtil.localize( NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.ownerAlreadyGrantedRequestToUnarchive), "%@", str) );
            }
            else if (_isDenied)
            {
                return NativeEMLocalizeUtil.localize( NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.ownerAlreadyDeniedRequestToUnarchive), "%@", str) );
            }
            else if (getHasArchivedParent() && com.lorvotor.controls.CPStringUtility.areStringsEqual(_parentDocId, docId))
            {
                EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), docType);
                if (docManager != null)
                {
                    return NativeEMLocalizeUtil.localize( NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.memberRequestedToUnarchiveParent), "%@", docManager.resolveArchiveDocumentName(docId).toLowerCase()));
                }
            }
        }
        return NativeEMLocalizeUtil.localize( NativeStringUtility.replace( NativeEMLocalizeUtil.localize(EMLocalizationKeys.memberRequestedToUnarchive), "%@", str) );
    }

    /**
     * Owners reject with Deny; non-owners back out with Cancel.
     */
    private String resolveCancelButtonText()
    {
        if (_isOwner)
        {
            return NativeEMLocalizeUtil.localize( EMLocalizationKeys.deny );
        }
        return NativeEMLocalizeUtil.localize( EMLocalizationKeys.cancel );
    }

    /**
     * Order of checks matters: non-owner send or resend first, then the OK of a confirmation, then
     * the parent case. Example: an undecided owner with parent type and id whose manager exists
     * sees the unarchive text naming the lowercased parent document; without a parent, plain
     * Unarchive.
     */
    private String resolveConfirmButtonText()
    {
        if (!_isOwner)
        {
            if (_isResendRequest)
            {
                return NativeEMLocalizeUtil.localize( EMLocalizationKeys.resendRequest );
            }
            return NativeEMLocalizeUtil.localize( EMLocalizationKeys.sendRequest );
        }
        if (getIsSimpleConfirmDialog())
        {
            return NativeEMLocalizeUtil.localize( EMLocalizationKeys.ok  );
        }
        if (getHasArchivedParent())
        {
            EMLinkedDocumentManager docManager = EMManager.managerForDocType(getContextId(), _parentDocType);
            if (docManager != null)
            {
                return NativeEMLocalizeUtil.localize( NativeStringUtility.replace( NativeEMLocalizeUtil.localize(EMLocalizationKeys.unarchiveDoc), "%@", docManager.resolveArchiveDocumentName(_parentDocId).toLowerCase()) );
            }
        }
        return NativeEMLocalizeUtil.localize( EMLocalizationKeys.unarchive );
    }

    /**
     * The cancel block runs before the popup closes, so the caller sees the cancel while the view
     * is still open.
     */
    private void cancelPressed()
    {
        if (_cancelBlock != null)
        {
            _cancelBlock.invoke();
        }
        closePopup();
    }

    /**
     * Outside confirmation dialogs a progress indicator is shown and the popup stays open after
     * the block runs; unload hides that progress. Owners have no text box, so their block receives
     * null, while a non-owner's block receives the text box contents.
     */
    private void sendRequestPressed()
    {
        if (!getIsSimpleConfirmDialog())
        {
            ProgressHelper.showProgress(this);
        }
        
        String requestText = null;
        if (_sendRequestBlock != null)
        {
            if (_textBox != null)
            {
                requestText = _textBox.getText();
            }
            _sendRequestBlock.invoke(requestText);
        }
        
        // Confirmation dialogs are built without a request block by the show methods, so confirm
        // there only closes the popup.
        if (getIsSimpleConfirmDialog())
        {
            closePopup();
        }
    }

    /**
     * Stores the id used by closePopup and returns the stored value.
     */
    public String setPopupId(String newValue)
    {
        _popupId = newValue;
        return _popupId;
    }
    private String _popupId;

    public String getPopupId()
    {
        return _popupId;
    }

    /**
     * Does nothing until a popup id has been set, so every button and card click is a no-op before
     * then.
     */
    protected void closePopup()
    {
        if (getPopupId() != null)
        {
            CPPopupManager.manager(getContextId()).closePopup(getPopupId(), false);
        }
    }

    public void cleanupAfterPopupCloses()
    {
    }

    public void popupClosing()
    {
    }

    public void popupFinishedShowing()
    {
    }

    /**
     * Stacks the top area from y = 0 downward, tracking currentY: title, member row, card or
     * member cell, parent label, parent card, then the optional bottom panel, with the button row
     * fixed at the bottom and everything else scrolling above it.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        int currentY = 0;

        int topPadding = getCurrentTheme().getPadding20();
        int parentHPadding = getCurrentTheme().resolvePaddingForModal(width);
        
        // Content is at most two thirds of the width and never wider than the width minus the
        // modal side padding. Example: width 600 and padding 40 give min(400, 520) = 400.
        int contentWidth = Math.min((int)((float)width / (float) 1.5), width - (parentHPadding * 2));
        int horizontalPadding = getCurrentTheme().getPadding30();
        
        // measure the title
        _titleLabel.calculateSizeToFit(contentWidth);
        int titleWidth = _titleLabel.getCalculatedWidth();
        int titleHeight = _titleLabel.getCalculatedHeight();
        // The title is centered horizontally and placed below a top margin taken from the 30-unit
        // padding.
        _topContentView.measureView(_titleLabel, (width / 2) - (titleWidth / 2), currentY + horizontalPadding, titleWidth, titleHeight);

        currentY += horizontalPadding + titleHeight + topPadding;

        // Without an icon both values are zero, so the label gets the whole content width and is
        // centered alone.
        int imageSize = (_requestMemberIcon != null ? getCurrentTheme().getMediumIconSize() : 0);
        int iconSpace = (_requestMemberIcon != null ? getCurrentTheme().getPadding5() + imageSize : 0);
        int textWidth = contentWidth - iconSpace;
        _requestMemberLabel.calculateSizeToFit(textWidth);
        int labelWidth = _requestMemberLabel.getCalculatedWidth();
        int labelHeight = _requestMemberLabel.getCalculatedHeight();
        
        // The icon and label share one row as tall as the taller of the two, each vertically
        // centered in it. Example: icon 40 and label 20 give a row of 40 with the label offset by
        // 10.
        int biggestHeight = Math.max(imageSize, labelHeight);

        if (_requestMemberIcon != null)
        {
            // Icon and label are centered as one group. Example: width 600, label 200 and
            // iconSpace 45 put the icon at 300 - 122 = 178 and the label at 178 + 45 = 223.
            _topContentView.measureView(_requestMemberIcon, (width / 2) - (labelWidth + iconSpace) / 2, currentY + ((biggestHeight - imageSize) / 2), imageSize, imageSize);
        }
        
        
        _topContentView.measureView(_requestMemberLabel, (width / 2) - (labelWidth + iconSpace) / 2 + iconSpace, currentY + ((biggestHeight - labelHeight) / 2), labelWidth, labelHeight);

        currentY += biggestHeight + topPadding;
        
        // fit a card view in
        int itemWidth = Math.min(contentWidth, getCurrentTheme().getLevel1Width());
        if (_cardView != null)
        {
            _cardView.calculateSizeToFit();
            int itemHeight = _cardView.calculateCellHeight(itemWidth);
            _topContentView.measureView(_cardView, (width / 2) - (itemWidth / 2), currentY, itemWidth, itemHeight);
            currentY += (itemHeight + topPadding);
        }
        else if (_memberCell != null)
        {
            _memberCell.calculateSizeToFit();
            int itemHeight = _memberCell.calculateCellHeight(itemWidth);
            _topContentView.measureView(_memberCell, (width / 2) - (itemWidth / 2), currentY, itemWidth, itemHeight);
            currentY += (itemHeight + topPadding);
        }
        
        // measure the parent stuff if any
        if (_parentDocLabel != null)
        {
            _parentDocLabel.calculateSizeToFit(contentWidth);
            labelWidth = _parentDocLabel.getCalculatedWidth();
            labelHeight = _parentDocLabel.getCalculatedHeight();
            _topContentView.measureView(_parentDocLabel, (width / 2) - (labelWidth) / 2, currentY + ((biggestHeight - labelHeight) / 2), labelWidth, labelHeight);
            currentY += biggestHeight + topPadding;
        }

        if (_parentCardView != null)
        {
            _parentCardView.calculateSizeToFit();
            int itemHeight = _parentCardView.calculateCellHeight(itemWidth);
            _topContentView.measureView(_parentCardView, (width / 2) - (itemWidth / 2), currentY, itemWidth, itemHeight);
            currentY += (itemHeight + topPadding);
        }


        // measure the send requests options + opt text area
        int remainingHeight = _buttonArea.getCalculatedHeight(width);
        if (getIsSimpleConfirmDialog())
        {
            remainingHeight += getCurrentTheme().getPadding30();
        }
        int bottomContentHeight = 0;
        if (getHasMessageArea())
        {
            // The bottom panel takes whatever height is left under the top content and above the
            // buttons, less two paddings, but never less than 70 density-scaled units. Example:
            // height 500, currentY 300, buttons 80 and padding 20 leave 80.
            bottomContentHeight = Math.max(height - currentY - remainingHeight - topPadding * 2, NativeUIUtility.utility().densify(70));
        }
        // Inner height insets the panel by 10-unit padding at top and bottom; it is only used when
        // a bottom panel exists.
        int innerHeight = bottomContentHeight - getCurrentTheme().getPadding10() * 2;
        
        // calculate the content view and scroll
        _contentView.measureView(_topContentView, 0, 0, width, getHasMessageArea() ? currentY : height - remainingHeight);
        if (_messageCell != null)
        {
            _messageCell.calculateSizeToFit();
            int cellHeight = _messageCell.calculateCellHeight(itemWidth);
            _contentView.measureView(_bottomContentView, (width / 2) - (itemWidth / 2), currentY + topPadding, itemWidth, bottomContentHeight);
            _bottomContentView.measureView(_messageScrollView, 0, getCurrentTheme().getPadding10(), itemWidth, innerHeight);
            _messageScrollView.measureView(_messageCell, 0, getCurrentTheme().getPadding10(), itemWidth, cellHeight);
            // The scroll content is at least as tall as the visible inner area, so a short message
            // still fills the panel and a long one scrolls.
            _messageScrollView.setContentSize(itemWidth, Math.max(cellHeight, innerHeight));
            currentY += (bottomContentHeight + (topPadding * 2));
        }
        else if (_textBox != null)
        {
            _contentView.measureView(_bottomContentView, (width / 2) - (itemWidth / 2), currentY + topPadding, itemWidth, bottomContentHeight);
            // (bottomContentHeight - innerHeight) / 2 equals the 10-unit padding, centering the
            // text box vertically in its panel.
            _bottomContentView.measureView(_textBox, 0, (bottomContentHeight - innerHeight) / 2, itemWidth, innerHeight);
            currentY += (bottomContentHeight + (topPadding * 2));
        }
        
        // The scroll view covers everything above the buttons and its content is the taller of
        // that space and the stacked height, so it scrolls only when content overflows.
        measureView(_contentScrollView, 0, 0, width, height - remainingHeight);
        _contentScrollView.setContentSize(width, Math.max(height - remainingHeight, currentY));
        
        // show the button area at the bottom
        measureView(_buttonArea, 0, height - remainingHeight, width, remainingHeight);
    }

  /**
   * Width is fixed by the theme's message box width regardless of mode.
   */
  public int getCalculatedWidth()
  {
    return getCurrentTheme().getMessageBoxWidth();
  }

  /**
   * Fixed density-scaled heights per mode: a parent gives 500 with a message area or 400 without;
   * a non-confirmation with a message area gives 385; everything else gives 250. Example: a
   * non-owner send has a text box and no parent, so 385.
   */
  public int getCalculatedHeight()
  {
    if (getHasArchivedParent())
    {
      if (getHasMessageArea())
      {
        return NativeUIUtility.utility().densify(500);
      }
      return NativeUIUtility.utility().densify(400);
    }
    else if (!getIsSimpleConfirmDialog() && getHasMessageArea())
    {
      return NativeUIUtility.utility().densify(385);
    }
    return NativeUIUtility.utility().densify(250);
  }

  /**
   * Owner deciding on a request: messageType and messageParentId become the archived parent's type
   * and id, requestBlock runs on the unarchive button and cancelBlock on Deny. Returns the id from
   * the popup manager.
   */
  public static String showOwnerUnarchiveView(CPViewBase caller, String itemType, String messageId, String messageType, String messageParentId, String requestMemberId, String message, final StringBlock requestBlock, final ExecutionBlock cancelBlock)
  {
    EMUnarchiveRequestView view = new com.lorvotor.controls.EMUnarchiveRequestView(caller.getContextId(), itemType, messageId, messageType, messageParentId, false, false, false, true, requestMemberId, message, requestBlock, cancelBlock);
    return CPPopupManager.showModalDialogWithViewNoNavbar(caller, view, false);
  }

  /**
   * One-button confirmation that the owner granted the request; with no blocks, OK simply closes
   * the popup.
   */
  public static String showOwnerUnarchiveGrantedView(CPViewBase caller, String requestMemberId)
  {
    EMUnarchiveRequestView view = new com.lorvotor.controls.EMUnarchiveRequestView(caller.getContextId(), null, null, null, null, false, true, false, true, requestMemberId, null, null, null);

    return CPPopupManager.showModalDialogWithViewNoNavbar(caller, view, false);
  }

  /**
   * Same as the granted view, but showing the denied outcome text.
   */
  public static String showOwnerUnarchiveDeniedView(CPViewBase caller, String requestMemberId)
  {
    EMUnarchiveRequestView view = new com.lorvotor.controls.EMUnarchiveRequestView(caller.getContextId(), null, null, null, null, false, false, true, true, requestMemberId, null, null, null);

    return CPPopupManager.showModalDialogWithViewNoNavbar(caller, view, false);
  }

  /**
   * Non-owner request, or resend when isResend is true; requestBlock receives the optional message
   * typed into the text box.
   */
  public static String showSendRequestView(CPViewBase caller, String itemType, String messageId, String requestMemberId, boolean isResend, StringBlock requestBlock, ExecutionBlock cancelBlock)
  {
    EMUnarchiveRequestView view = new com.lorvotor.controls.EMUnarchiveRequestView(caller.getContextId(), itemType, messageId, null, null, isResend, false, false, false, requestMemberId, null, requestBlock, cancelBlock);

    return CPPopupManager.showModalDialogWithViewNoNavbar(caller, view, false);
  }

  /**
   * Unregisters the profile picture callback only when a key is held, then hides any progress left
   * by sendRequestPressed.
   */
  public void unload()
  {
    super.unload();
    if (_imageRegisterKey != null)
    {
      EMProfilePictureManager.manager(getContextId()).unregisterCallback(_imageRegisterKey, _requestMemberId);
      _imageRegisterKey = null;
    }
    
    ProgressHelper.hideProgress(this, false);
  }

}
