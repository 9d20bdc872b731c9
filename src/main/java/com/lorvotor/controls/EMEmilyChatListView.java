package com.lorvotor.controls;

import android.graphics.drawable.GradientDrawable;
import java.util.ArrayList;

/**
 * List of AI chats: a search box, a "previous conversations" header, the discussion list, example
 * suggestions and an editor at the bottom. Sending from the editor starts a new chat instead of
 * posting into an existing one.
 */
public class EMEmilyChatListView extends EMMessageCenterListViewBase implements CPTextViewKeyboardDelegate
{
	/**
	 * Initialize an EMEmilyChatListView
	 * @param contextId
	 * @param chatSelectedBlock
	 * @param emptyStateChangedBlock
	 * @param relKeyboardBlock A block resolving the view to resize for the keyboard
	 * @param createNewMessageBlock A block invoked with the first message once a new chat was started
	 */
	// region Constructor
	public EMEmilyChatListView(String contextId, StringBlock chatSelectedBlock, ExecutionBlock emptyStateChangedBlock,
			ObjectExecutionBlock relKeyboardBlock, ObjectBlock createNewMessageBlock)
	{
		// The last base argument is null; the create-message block is kept in _onCreateNewMessage
		// here instead.
		super(contextId, chatSelectedBlock, emptyStateChangedBlock, null);
		
		_onCreateNewMessage = createNewMessageBlock;
		_relKeyboardViewBlock = relKeyboardBlock;
		
		setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
		
		_filterChatsView = new CPDialogTextBox(this.getContextId(), false, CPTheme.itemGuideStyleMedium,
				"x");
		_filterChatsView.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.searchEllipsis));
		_filterChatsView.registerTextChanged(new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				EMEmilyChatListView.this.searchTextChanged();
			}
		});
		_filterChatsView.setIcon(UIPathIcons.icons().getSearchIcon());
		_filterChatsView.setOverrideHintTextOpacity(getCurrentTheme().getRestOpacity());
		_filterChatsView.addButton(EMIcons.icons().getCloseCircleIcon(getContextId()), 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.clear),
				new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				EMEmilyChatListView.this.clearSearchBox();
			}
		});
		// The clear button starts hidden; searchTextChanged shows it only while the trimmed filter
		// is non-empty.
		_filterChatsView.toggleButton(false);
		
		this.addView(_filterChatsView);
		
		_previousConversationsLabel = new CPGridViewItemCell(getContextId(), CPTheme.itemGuideStyleSmall, "x");
		_previousConversationsLabel.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.previousConversations));
		_previousConversationsLabel.setOverrideFontSize(getCurrentTheme().getFontSizeSecondary());
		_previousConversationsLabel.setFont(getCurrentTheme().getBoldFont());
		_previousConversationsLabel.setColor(getCurrentTheme().getForegroundColor());
		_previousConversationsLabel.setBackgroundColor(
				getCurrentTheme().getMainBackgroundColor().getNative());
		_previousConversationsLabel.setSupportsInteractionOpacity(false);
		_previousConversationsLabel.disable();
		_previousConversationsLabel.setIgnoreDisabledOpacity(false);
		_previousConversationsLabel.setCornerRadius(0);
		_previousConversationsLabel.getTextLabel().setTextClipping(true);
		_previousConversationsLabel.showBottomBorder(getCurrentTheme().getDividerColor().getColor(), false);
		_previousConversationsLabel.setCustomLeftEdgePadding(getCurrentTheme().
				resolveItemGuide(CPTheme.buttonGuideStyleLarge).getLeftEdgePadding()
				+getCurrentTheme().getPadding20());
		
		this.addView(_previousConversationsLabel);
		
		_discussionView = new EMEmilyChatDiscussionAreaView(getContextId(), chatSelectedBlock, emptyStateChangedBlock, new ObjectBlock()
		{
			@Override
			public void invoke(Object obj)
			{
				// do nothing
			}
		});
		_discussionView.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
		this.addView(_discussionView);
		
		// now initialize the list of suggestions
		_suggestionsView = new CPSuggestionsView(getContextId(), null, null);
		_suggestionsView.setHeaderText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.trySomethingLike));
		_suggestionsView.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().getNative());
		// Any size change of the suggestions re-runs this view's layout, animated when the
		// suggestions view asks for it.
		_suggestionsView.onSizeDirtied = new ExecutionBoolBlock()
		{
			@Override
			public void invoke(boolean animated)
			{
				EMEmilyChatListView.this.onSizesChanged(animated);
			}
		};
		
		_suggestionsView.addItemClickHandler(new ObjectBlock()
		{
			@Override
			public void invoke(Object obj)
			{
				EMEmilyChatListView.this.onSuggestionClicked((RichTextEditorDocument)obj);
			}
		});
		
		// add some suggestions initially
		this.initializeSuggestions();
		
		_suggestionsScrollView = new CPScrollView(this.getContextId());
		_suggestionsScrollView.setBackgroundColor(getCurrentTheme().getMainBackgroundColor().
				getNative());
		_suggestionsScrollView.setScrollBarVisiblitity(false, true);
		_suggestionsScrollView.setAlwaysBounceVertical(false);
		_suggestionsScrollView.setPinchGestureEnabled(false);
		_suggestionsScrollView.addView(_suggestionsView);
		this.addView(_suggestionsScrollView);
		
		// configure the editor
		_editor = new EMChatMessageEditor(null, EMChatManager.newEmilyChatId, 
				null, true, false, false, false, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				// do nothing
			}
		},
		new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				EMEmilyChatListView.this.triggerSizeChanged();
			}
		});		
		
		// The send result comes from createChatWithMessage, which always returns false.
		_editor.registerSendAction(new CancellableObjectBlock()
		{
			@Override
			public boolean invoke(Object obj)
			{
				return EMEmilyChatListView.this.createChatWithMessage((EMChatMessage)obj);
			}
		});
		
		this.addView(_editor);
		this.registerChildElementInContainer(_editor, true);
		
		// This view is the keyboard delegate, so resolveViewToResizeForKeyboard picks the view
		// that is resized for the keyboard.
		_editor.setKeyboardType(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW, this);
		_editor.setLowerButtonAreaVisibility(false);
		
		_editor.setHintText(
				CPStringUtility.updateStringWithParams(
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.askAI), 
				EMUtility.appInfo(getContextId()).getAIName()));
		
		return;
	}
	/**
	 * Fills the suggestions view with the initial example questions
	 */
	private void initializeSuggestions()
	{
		// Cleared first so calling this again does not duplicate the example questions.
		_suggestionsView.clearSuggestions();
		
		ArrayList<RichTextEditorDocument> values = new ArrayList<>();
		values.add(RichTextEditorDocument.fromTextAndBlocks("What are workspaces?", null));
		values.add(RichTextEditorDocument.fromTextAndBlocks("What can I use discussions for?", 
				null));
		values.add(RichTextEditorDocument.fromTextAndBlocks(
				"What are productivity flows?", 
				null));
		
		// add an example question list
		_suggestionsView.addSuggestion(null,
				"About Slingshot",
				values);
		_suggestionsView.update();
	}
	/**
	 * Puts the clicked suggestion into the editor
	 */
	private void onSuggestionClicked(RichTextEditorDocument document)
	{
		_editor.replaceText(document.getPlainText());
		_editor.setFocusToMessage();
		
		return;
	}
	/**
	 * Called when the suggestions view size changed
	 */
	private void onSizesChanged(boolean animated)
	{
		if(animated)
		{
			// Layout is triggered inside the animation and again on completion, so the final sizes
			// are applied even after the animation ends.
			this.animate(getCurrentTheme().getVisualizeAnimationDuration(),
					new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					EMEmilyChatListView.this.triggerSizeChanged();
				}				
			}, 
			new ExecutionBoolBlock()
			{
				@Override
				public void invoke(boolean success)
				{
					EMEmilyChatListView.this.triggerSizeChanged();
				}
			});
		}
		else
		{
			this.triggerSizeChanged();
		}
		
		return;
	}
	// endregion
	
	// region Properties
	/* (non-Javadoc)
	 * @see EMMessageCenterListViewBase#getTitle
	 */
	@Override
	public String getTitle()
	{
		return 
				CPStringUtility.updateStringWithParams(
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIFriendlyName),
				EMUtility.appInfo(getContextId()).getAIName());
	}
	/* (non-Javadoc)
	 * @see EMMessageCenterListViewBase#getIcon
	 */
	@Override
	public PathIcon getIcon()
	{
		return EMIcons.icons().getAIIcon();
	}
	/**
	 * Filters the discussions by the text in the search box
	 */
	private void searchTextChanged()
	{
		String filter = 
				NativeStringUtility.trim(_filterChatsView.getText());
		
		// Whitespace-only text trims to empty, so it hides the clear button like an empty box.
		_filterChatsView.toggleButton(!CPStringUtility.isNullOrEmpty(filter));
		
		// The discussion list is filtered by the trimmed text, not the raw box text.
		_discussionView.getDSH().searchNames(filter);
		
		return;
	}
	
	/**
	 * Gets a value indicating whether the list of chats are showing an empty state
	 */
	/**
	 * Rounds the corners of the list's item background.
	 */
	public void setCornerRadius(double value)
	{
		GradientDrawable background = new GradientDrawable();
		background.setColor(getCurrentTheme().getItemBackgroundColor().getNative());
		background.setCornerRadius((float)value);
		setBackground(background);
	}

	@Override
	public boolean getIsInEmptyState()
	{
		return _discussionView.getIsInEmptyState();
	}
	
	/**
	 * Called when user triggers sending the first message to Emily, to create the chat
	 * and navigate to the new message view.
	 * @param message
	 * @return always false
	 */
	private boolean createChatWithMessage(final EMChatMessage message)
	{
		// Focus is cleared and progress shown before the async start; both the success and the
		// failure callback hide it again.
		_editor.clearFocus();
		
		ProgressHelper.showProgress(_editor);
		
		EMChatManager.manager(getContextId()).startEmilyChat(new StringBlock()
		{
			@Override
			public void invoke(String value)
			{
				EMEmilyChatListView.this.onEmilyChatStarted(value, message);
			}			
		},
		new CloudErrorBlock()
		{
			@Override
			public void invoke(CloudError value)
			{
				EMEmilyChatListView.this.onCreateChatFailed();
			}
		});
		
		// Returns false whatever the outcome, because the chat is created asynchronously after
		// this returns.
		return false;
	}
	/**
	 * Called if create chat failed
	 */
	private void onCreateChatFailed()
	{
		ProgressHelper.hideProgress(_editor, true);
	}
	/**
	 * Called when emily chat was created, to open the chat - and trigger that
	 * callback to set the initial message.
	 * @param chatId
	 */
	private void onEmilyChatStarted(String chatId, EMChatMessage message)
	{
		ProgressHelper.hideProgress(_editor, true);
		
		// The new chat is selected before the message block runs, so the block sees the opened
		// chat. _onCreateNewMessage is invoked without a null check, so the constructor must get a
		// non-null block.
		this.chatSelected(chatId);
		
		_onCreateNewMessage.invoke(message);
		
		return;
	}
	/**
	 * Clears the filter edit text box
	 */
	private void clearSearchBox()
	{
		_filterChatsView.setText("");
		
		return;
	}
	/* (non-Javadoc)
	 * @see EMMessageCenterListViewBase#setSmallMode
	 */
	@Override
	public void setSmallMode(boolean smallMode)
	{
		super.setSmallMode(smallMode);
		
		_discussionView.setSmallMode(smallMode);
		
		return;
	}
	/**
	 * Sets the currently selected chat in the list
	 * @param chatId
	 */
	@Override
	public void setChat(String chatId)
	{
		super.setChat(chatId);
		
		_discussionView.setChatId(chatId);
		
		return;
	}
	/**
	 * Sets a value indicating whether the chat is visible.
	 * @param chatIsVisible
	 */
	@Override
	public void setChatIsVisible(boolean chatIsVisible)
	{
		super.setChatIsVisible(chatIsVisible);
		
		_discussionView.setChatIsVisible(chatIsVisible);
		
		return;
	}
	// endregion
	
	// region Members
	ObjectBlock _onCreateNewMessage;
	ObjectExecutionBlock _relKeyboardViewBlock;
	CPDialogTextBox _filterChatsView;
	CPGridViewItemCell _previousConversationsLabel;
	EMEmilyChatDiscussionAreaView _discussionView;
	CPSuggestionsView _suggestionsView;
	CPScrollView _suggestionsScrollView;
	EMChatMessageEditor _editor;
	// endregion
	
	// region Layout code
	/**
	 * Gets the maximum height of the editor for the given total height
	 */
	public int getEditorMaxHeight(int totalHeight)
	{
		// Integer division truncates, e.g. 800 gives 600 and 701 gives 525.
		return (totalHeight*3)/4;
	}
	/* (non-Javadoc)
	 * @see CPViewBase#sizeChanged
	 */
	@Override
	public void sizeChanged(int totalWidth, int totalHeight)
	{
		super.sizeChanged(totalWidth, totalHeight);
		
		int defaultMargin = getCurrentTheme().getSmallHitSize();
		int defaultPadding = getCurrentTheme().getPadding15();
		int labelHeight = _previousConversationsLabel.getSizingGuide().getHeight();
				
		// we need to factor in the editor height
		int editorHeight = _editor.calcluateHeight(totalWidth, this.getEditorMaxHeight(totalHeight));
		
		// a hidden editor takes no space
		if(_editor.getIsHidden())
			editorHeight =0;
	
		int halfWidth = totalWidth / 2;
		
		// The editor is pinned to the bottom; all other views share the height above it.
		int editorTop = totalHeight - editorHeight;
		
		// Clamped so a tall editor cannot give the other views a negative height.
		int heightForOtherViews = Math.max(totalHeight - editorHeight, 0);
		
		int currentTop = getCurrentTheme().getPadding10();
		
		measureView(_filterChatsView, defaultPadding, currentTop, totalWidth - 2* defaultPadding, defaultMargin, 1f);
		
		// Moves past the search box (defaultMargin high) plus a small gap.
		currentTop += defaultMargin + getCurrentTheme().getPadding3();
		
		measureView(_previousConversationsLabel, 0, 
				currentTop, totalWidth, labelHeight, 1f);
		currentTop += labelHeight;
		
		// compute the natural height needed for our suggestions
		// and then make it fit in the remaining space
		int suggestionsContentHeight = _suggestionsView.calculateHeightForWidth(totalWidth);
		int suggestionsHeight = suggestionsContentHeight;
		// This can go negative when the suggestions alone overflow the space.
		int remainingDiscussionSpace = heightForOtherViews - (currentTop + suggestionsHeight);
		int minDiscussionHeight = _discussionView.getGridView().rowHeight * 2;
		// if the space we have left for the discussion view is below a minimum
		// then we will use more of the suggestions space...
		if (remainingDiscussionSpace < minDiscussionHeight)
		{
			int shrinkage = Math.max(0, suggestionsHeight 
					- getCurrentTheme().resolveButtonGuide(
					CPTheme.buttonGuideStyleMedium).getSize());
			
			shrinkage = Math.min(shrinkage, minDiscussionHeight - remainingDiscussionSpace);
			
			remainingDiscussionSpace = Math.max(0, remainingDiscussionSpace + shrinkage);
			
			suggestionsHeight -= shrinkage;
		}		
		
		measureView(_discussionView, 0, currentTop, totalWidth, remainingDiscussionSpace, 1f);
		currentTop+=remainingDiscussionSpace;

		measureView(_suggestionsScrollView, 0, 
				currentTop, totalWidth,
				suggestionsHeight, 1f);
		
		// The content keeps its natural height, so shrunk suggestions become scrollable rather
		// than clipped.
		_suggestionsScrollView.setContentSize(totalWidth,
				suggestionsContentHeight);
		
		// if the suggestions view content offset is greater than it needs
		// to be then scrunch it up (or move it down)
		if (_suggestionsScrollView.getContentOffsetY() >
			(suggestionsContentHeight - suggestionsHeight))
		{
			_suggestionsScrollView.scrollTo(0,
					suggestionsContentHeight - suggestionsHeight);
		}
		else if (_suggestionsScrollView.getContentOffsetY() < 0)
		{
			_suggestionsScrollView.scrollTo(0, 0);
		}
		
		// layout the editor
		measureView(_editor, 0, editorTop, totalWidth, editorHeight, 1f);
	}
	/* (non-Javadoc)
	 * @see CPViewBase#unload
	 */
	@Override
	public void unload()
	{
		super.unload();
		
		// Child views are unloaded explicitly after the base unload.
		_discussionView.unload();
		
		_editor.unload();
		
		return;
	}
	// endregion
	
	// region Keyboard Handling code
	/**
	 * Sets the block resolving the view to resize for the keyboard
	 * @param relKeyboardViewBlock
	 */
	public void setKeyboardRelativeViewCallback(ObjectExecutionBlock relKeyboardViewBlock)
	{
		_relKeyboardViewBlock = relKeyboardViewBlock;
	}
	/* (non-Javadoc)
	 * @see CPTextViewKeyboardDelegate#resolveViewToResizeForKeyboard
	 */
	@Override
	public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase textView)
	{
		// Falls back to the app display area when no block is set or the block returns null.
		if(_relKeyboardViewBlock!= null)
		{
			CPViewBase view = (CPViewBase)_relKeyboardViewBlock.invoke();
			
			if(view != null)
				return view;
		}
		
		return EMApplicationBase.app(this.getContextId()).getDisplayArea();
	}
	// endregion
}
