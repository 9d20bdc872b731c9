package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Grid cell that shows a topic's title, its last message and that message's sender. It registers
 * with the chat and soft-notification managers for one topic at a time; cleanup() releases those
 * registrations and any chat reference it took.
 */
public abstract class EMTopicMessageCellBase extends CPGridViewItemCell implements 
      EMSoftNotificationDelegate, 
      EMChatDelegate
{
   CPOverflowLabel _senderLabel;
   PathIconView _mentionIcon;   
   CPCircleView _topicSoftNotificationView;
   StringBlock _topicDeletedBlock;
   
   public EMTopicMessageCellBase(String reuseIdentifier) {
      super(CPTheme.itemGuideStyleLarge, reuseIdentifier);

      setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
      setOverflowVisiblity(true);
      
      _spacing = ThemeManager.theme().getPadding5();
      
      getTextLabel().setFont(getTitleFontSize(), ThemeManager.theme().getRegularFont());
      setCornerRadius(ThemeManager.theme().getItemCornerRadius());
      
      this.getSubTextLabel().setFont(getSecondaryFontSize(),ThemeManager.theme().getRegularFont());
      
      // getHasSenderLabel() runs inside the constructor, so an override must not rely on subclass
      // fields. When it is false, _senderLabel and _memberIcon stay null and _memberIconSize is 0.
      // Code below only touches _memberIcon after checking _senderLabel.
      if(getHasSenderLabel()){
         _memberIconSize = NativeUIUtility.utility().densify(16);  
         _senderLabel = new CPOverflowLabel();
         _senderLabel.setFont(ThemeManager.theme().getFontSizeSecondary(),ThemeManager.theme().getRegularFont());
         this.getContentContainer().addView(_senderLabel);
         _memberIcon = new EMTeamIconView();
         this.getContentContainer().addView(_memberIcon);
      }
      else {
        _memberIconSize = 0;
      }
      
      if(getSupportsShadow()){
         ThemeManager.theme().applyLevel1Shadow(getShadowView());
      } 
   }

   public EMTopicMessageCellBase(String contextId, String reuseIdentifier) {
       this(reuseIdentifier);
       _contextId = contextId;
   }
   
   boolean _hasUnread;
   protected void updateUnread(boolean isUnread){
      _hasUnread = isUnread;
   }
   
   EMTeamIconView _memberIcon;
   protected EMTeamIconView getMemberIcon(){
      return _memberIcon;  
   }
   
   protected CPOverflowLabel getSenderLabel(){
      return _senderLabel;
   }
   
   String _lastTopicId;
   protected void setTopicId(String topicId){
      // The id is stored before registering, so callbacks fired during registration resolve the
      // new topic.
      _lastTopicId = topicId;
      // While registering, the layout flag is false. If a callback updates the UI synchronously
      // here, updateUIForChat() skips layoutCell().
      _needsToTriggerLayout = false;
      _chatRegisrationKey = EMChatManager.register(topicId, this);
      _softNotificationKey = EMSoftNotificationManager.manager().registerSoftNotificationCallback(topicId, this);
      _needsToTriggerLayout = true; 
      // eg if we need a layout pass
   }
   
   
   public void receivedSoftNotification(){
      _hasUnread = EMSoftNotificationManager.manager().isUnread(_lastTopicId);
      // The UI is refreshed only once a topic has been set.
      if(_lastTopicId != null){
         updateUIForChat();
      }
   }
   
   
   /**
    * Returns null when the chat cannot be resolved or has no last message.
    */
   protected EMChatMessage resolveMessage(){
      EMChat chat = resolveChat();
      EMChatMessage lastMessage = null;
      if(chat != null){
         lastMessage = chat.getLastMessage();
      }
      return lastMessage;
   }
   
   protected EMChat resolveChat(){
      return EMChatManager.resolveChatOrChatInfo(_lastTopicId);
   }
   
   protected float getTitleFontSize(){
      return ThemeManager.theme().getFontSizeH4();
   }
   
   protected float getSecondaryFontSize()
   {
     return ThemeManager.theme().getFontSizeBody();
   }

   protected String resolveDisplayTitle(EMChat chat){
     return chat.getName();
   }

   /**
    * Three outcomes. A resolved chat fills the labels. An unresolved chat after a load failure
    * shows "not found". Otherwise the labels keep what they had.
    */
   protected void updateUIForChat(){
      setOverflowVisiblity(!getFailedToLoad());
      if(_lastTopicId != null){
         EMChat chat = resolveChat(); 
         if(chat != null){
            getTextLabel().setTextColor(ThemeManager.theme().getForegroundColor().getNative());
            getTextLabel().setText(resolveDisplayTitle(chat));
            EMChatMessage lastMessage = resolveMessage();
            
            // A last message without a user id is treated as no message: the subtitle and sender
            // row are hidden.
            if(lastMessage != null && lastMessage.getUserId() != null)
            {
               getSubTextLabel().setIsHidden(false);
               String subTitle = getPrefixSubtitleText(chat, lastMessage);
               String message = lastMessage.resolveMessage();
               // The prefix is joined to the message with no separator, so a non-empty prefix must
               // carry its own.
               if(CPStringUtility.isNullOrEmpty(subTitle))
               {
                  getSubTextLabel().setText(message);
               }
               else
               {
                  getSubTextLabel().setText(subTitle + message);
               }
               
               if(_senderLabel != null)
               {
                  _memberIcon.setMember(chat.memberForId(lastMessage.getUserId()));
                  _memberIcon.setIsHidden(false);
                  _senderLabel.setIsHidden(false);
                  String senderLabelText = lastMessage.resolveSubtitle(chat);
                  
                   _senderLabel.setText(senderLabelText);
               }
            }
            else
            {
               getSubTextLabel().setText("");
               getSubTextLabel().setIsHidden(true);
               if(_senderLabel != null)
               {
                  _senderLabel.setIsHidden(true);
                  _memberIcon.setIsHidden(true);
               }
            }
            
            // Unread topics get a shadow, a bold title and hover opacity. _messageRestOpacity is
            // the opacity later used for the subtitle in layoutCenterContentArea().
            if(_hasUnread)
            {
               showShadow();
               getTextLabel().setFont(getTitleFontSize() , ThemeManager.theme().getBoldFont()); 
               setRestOpacity(ThemeManager.theme().getHoverOpacity());
               _messageRestOpacity = ThemeManager.theme().getHoverOpacity();
            }
            else{
               hideShadow();
               getTextLabel().setFont(getTitleFontSize(),ThemeManager.theme().getRegularFont()); 
               setRestOpacity(ThemeManager.theme().getRestOpacity());
               _messageRestOpacity = ThemeManager.theme().getDisabledOpacity();
            }
            if (_needsToTriggerLayout)
               layoutCell();
         }
         else if(getFailedToLoad()){
            getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.notFound));
            getTextLabel().setTextColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
            getSubTextLabel().setText(" ");
            getSubTextLabel().setIsHidden(true);
            if(_memberIcon != null)
               _memberIcon.setIsHidden(true);
            if(_senderLabel != null)
            {
               _senderLabel.setIsHidden(true);
               _senderLabel.setText(" ");
            }
         }
      }      
   }
   
   
   protected String getPrefixSubtitleText(EMChat chat, EMChatMessage lastMessage) {
      return null;
   }

   public String getTopicId(){
      return _lastTopicId;
   }
   
   
   /**
    * Indent state is derived from _hasUnread. setIndent() stores nothing and only echoes its
    * argument.
    */
   @Override
   public boolean getIndent(){
      return getHasIndentContent();
   }
   
   @Override
   protected int getIndentContentSize(){
      return ThemeManager.theme().getNotificationSize();
   }
   
   @Override 
   protected int getIndentPadding(){
      return ThemeManager.theme().getPadding20();
   }
   
   @Override
   protected int getLeftEdgePadding(){
      if(getHasIndentContent())
         return getIndentPadding();
      return super.getLeftEdgePadding();
   }
   
   @Override
   public boolean setIndent(boolean newValue){
      return newValue;
   }
     
   public boolean getHasIndentContent()
   {
      return _hasUnread;
   }


   @Override
   protected void layoutIndentContentArea(int left, CPItemLayoutGuide layoutGuide)
   {
      super.layoutIndentContentArea(left, layoutGuide);
      layoutSoftNofiticationView(left, 0, layoutGuide.getHeight());
   }  
   
   
   protected boolean getSupportsShadow()
   {
      return true;
   }
   
   
   
   
   /**
    * The badge and mention icon are created lazily, on the first unread state. Once created, only
    * their visibility changes, and it follows _hasUnread.
    */
   protected void ensureSoftNotificationView(boolean hasUnread){
      if(_topicSoftNotificationView == null){
         if(hasUnread){
            _topicSoftNotificationView = ThemeManager.theme().createNotificationIcon();
            _mentionIcon = new PathIconView();
            _mentionIcon.setIcon(EMIcons.icons().getAtIcon());
            _mentionIcon.outlineOnly = false;
            _mentionIcon.setIconColor(ThemeManager.theme().getNotificationColor().getForeground().getNative());
            _mentionIcon.setIsHidden(true);
            _topicSoftNotificationView.addView(_mentionIcon);
            this.getContentContainer().addView(_topicSoftNotificationView);
         }
      }else{
         _topicSoftNotificationView.setIsHidden(!_hasUnread);
      }
   }

    
      
   /**
    * The size of the unread badge: 16 dp for a mention, else the theme's notification size.
    */
   protected int resolveNotificationIconSize()
   {
      boolean showMentionIcon = EMSoftNotificationManager.manager().isAtMentionNotification(_lastTopicId);
      return showMentionIcon ? NativeUIUtility.utility().densify(16) : ThemeManager.theme().getNotificationSize();
   }

   @Override
   protected void handleClick(int x, int y)
   {
      super.handleClick(x, y);
      handleChatClicked();
   }

   /**
    * Runs when the row is clicked; subclasses act on the chat.
    */
   protected void handleChatClicked()
   {
   }

   protected  int layoutSoftNofiticationView(int left, int top, int height)
   {
      ensureSoftNotificationView(_hasUnread);
      if(_hasUnread){
      	boolean showMentionIcon = EMSoftNotificationManager.manager().isAtMentionNotification(_lastTopicId);               			
         // A mention badge is 16 dp; other badges use the theme notification size. Either way the
         // badge is centred vertically: height 40 with size 16 puts it 12 below top.
         int softNotificationViewAndMentionSize = resolveNotificationIconSize();

      	_mentionIcon.setIsHidden(!showMentionIcon);
         
         this.getContentContainer().measureView(_topicSoftNotificationView,left,top + (height - softNotificationViewAndMentionSize)/2, softNotificationViewAndMentionSize, softNotificationViewAndMentionSize, resolveOpacity());
         _topicSoftNotificationView.measureView(_mentionIcon, 0, 0, softNotificationViewAndMentionSize, softNotificationViewAndMentionSize, resolveOpacity());
      	
      	
         // Returns the horizontal space the badge uses, including padding. With no unread topic it
         // returns 0 and nothing is laid out.
         return  softNotificationViewAndMentionSize  + ThemeManager.theme().getPadding5();
      }
      return 0;
   }
   
   protected int getTitleVPadding(){
   	return ThemeManager.theme().getPadding3();
   }

   /**
    * The title, the subtitle (when visible) and the sender row are stacked and the stack is
    * centred vertically. For example, a layoutHeight of 80 and a stack of 50 give titleTop 15.
    */
   @Override
   protected void layoutCenterContentArea(int left, int width, int layoutHeight, CPItemLayoutGuide layoutGuide){
      super.layoutCenterContentArea(left, width, layoutHeight, layoutGuide);
      
      ensureSoftNotificationView(_hasUnread);
      int textHeight = getTextLabel().calculateSize(width);
      int runningHeight = 0;
      
      runningHeight += textHeight + getTitleVPadding();
      
      int subLabelHeight = 0;
      if(!getSubTextLabel().getIsHidden()){
         subLabelHeight = getSubTextLabel().calculateSize(width);
         runningHeight +=  subLabelHeight;
      }
      
      int senderLabelHeight = 0;
      int senderLabelWidth = 0;
      int senderLabelSpace = 0;
      // height handed to the bottom area; the member icon size when a sender label is shown
      int senderHeight = subLabelHeight;
      if(_senderLabel != null)
      {
         // The sender label gets the width left after the member icon and the spacing.
         senderLabelWidth = width - _spacing - _memberIconSize;
         senderLabelHeight = _senderLabel.calculateSize(senderLabelWidth);
         senderLabelSpace = ThemeManager.theme().getPadding5();
         runningHeight += senderLabelSpace + senderLabelHeight;
      }
             
      int titleTop =  ( layoutHeight - runningHeight ) / 2; 
     
      layoutTitleLabel(left,titleTop,width,textHeight);
      
      runningHeight = titleTop + textHeight + getTitleVPadding();

      // The subtitle is measured even when hidden; its height is then 0, so it takes no room.
      getContentContainer().measureView(getSubTextLabel(), left, runningHeight, width, subLabelHeight, resolveOpacity(_messageRestOpacity,false));
     
      if(_senderLabel != null)
      {
         runningHeight += subLabelHeight + senderLabelSpace ;
        
         senderHeight = _memberIconSize;
      }
      
      int iconPadding = ThemeManager.theme().getPadding5();
      // The bottom area starts one padding-5 step left of the content.
      layoutBottomArea(left - iconPadding,runningHeight,senderHeight);
      
      if (_senderLabel != null){
         // The member icon is centred on the sender label's row: row top + half label height -
         // half icon size.
         getContentContainer().measureView(_memberIcon,left,runningHeight + senderLabelHeight/2 - _memberIconSize/2, _memberIconSize, _memberIconSize, resolveOpacity(1.0,false) );
         getContentContainer().measureView(_senderLabel, left + _spacing + _memberIconSize, runningHeight, senderLabelWidth, senderLabelHeight,resolveOpacity(ThemeManager.theme().getDisabledOpacity(),false));
      }
   }
   
   protected void layoutBottomArea(int left, int y, int height) {
      // Space for custom subclass content
   }
   
   int _memberIconSize;
   int _spacing;
   
   protected void layoutTitleLabel(int left, int top, int width ,int height){
      getContentContainer().measureView(getTextLabel(), left, top, width, height, resolveOpacity(getRestOpacity(),false));
   }
   
   String _chatRegisrationKey;
   boolean _hasAddedRef;
   /**
    * Each cell adds at most one reference, and never for a draft chat. _hasAddedRef keeps repeated
    * updates from adding more, and cleanup() removes it.
    */
   public void chatUpdated(EMChat chat) {
      setFailedToLoad(false);
      
      if (!_hasAddedRef && !chat.getIsDraft())
      {
         _hasAddedRef = true;
         EMChatManager.manager().addRef(chat, false);
      }
      updateUIForChat();
   }
   
   
   String _softNotificationKey;
   boolean _needsToTriggerLayout;
   
   /**
    * The keys from setTopicId() are used to unregister both callbacks. _lastTopicId itself is
    * kept.
    */
   protected void cleanup(){
      super.cleanup();
      if (_hasAddedRef)
      {
         _hasAddedRef = false;
         EMChatManager.manager().removeReference(_lastTopicId);
      }
                       
      EMSoftNotificationManager.manager().unregisterSoftNotificationCallback(_softNotificationKey,_lastTopicId);
      EMChatManager.unregister(_chatRegisrationKey,getTopicId());
      _hasUnread = false;
   }
   
   public void unload(){
      super.unload();
      if(_memberIcon != null){
         _memberIcon.unload();
      }
   }

   @Override
   public void chatActivityUpdated() {
      
   }
   
   @Override
   public void chatNeedsReload(EMChat chat) {
      
   }

   double _messageRestOpacity;
   
   @Override
   protected ArrayList resolvePopupItems() {
      ArrayList newList = new ArrayList();
      
       String openText =  NativeEMLocalizeUtil.localize(EMLocalizationKeys.open);
  	   CancellableObjectBlock block = new CancellableObjectBlock(){

		@Override
		public boolean invoke(Object param) {
			triggerClick();
			return true;
		}
  	   };
         CPPopupListOpenItem item = new CPPopupListOpenItem(openText,this, block);
         
         newList.add(item);
      
      EMChatManager.manager().addDocumentOverflowItems(getOverFlowButton(), getTopicId(), getWorkspaceId(), newList); 
      
      
      if(getAllowUnfollow()){
         // Follow/unfollow appears only when the chat resolves and the current user is one of its
         // members.
         EMChat chat = EMChatManager.resolveChat(getTopicId());
         if(chat != null){
            EMChatMember member = chat.memberForId(EMUserFileManager.getUserFile().getIdentifier());
            if(member != null){
               boolean isFollowing = EMChatManager.resolveIsFollower(member, getTopicId());
               
               EMIcons icons = EMIcons.icons();
               PathIcon followIcon = isFollowing ? icons.getBellUnfollowIcon() : icons.getBellIcon();
               String followTitle = isFollowing ? EMLocalizationKeys.unfollow : EMLocalizationKeys.follow;
               
               Object followArgs = getData();
               CancellableObjectBlock cfollowBlock = new CancellableObjectBlock() {
                  public boolean invoke(Object args) {
                      toggleFollowing();
                     return true;
                  }};
               CPPopupListItem followItem = new CPPopupListItem(followIcon,NativeEMLocalizeUtil.localize(followTitle),followArgs, cfollowBlock);
                newList.add(followItem);
            }
         }
      }
      
     
         
            if(EMChatManager.manager().canEdit(getTopicId())){
               if(getAllowRename()){
                  PathIcon icon = EMIcons.icons().getRenameIcon(); 
                  String title =  NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename);
                  CPPopupListItem renameItem = new CPPopupListItem(icon,title,null, new CancellableObjectBlock() {
                     public boolean invoke(Object args)
                     {
                        renameTopic();
                        return true;
                     }
                  });
                  newList.add(renameItem);
               }
               
               insertEditPopupItems(newList);
                  
            }
            
            // Separates Open from the rest, but only when something besides Open was added.
            if(newList.size() > 1){
        		newList.add(1,new CPPopupListItemSpacer());
            }
            if(getAllowDelete()){
               if(EMChatManager.manager().canDelete(getTopicId())){
                  EMChat chat = EMChatManager.resolveChatOrChatInfo(getTopicId());
   
                  PathIcon deleteIcon = EMIcons.icons().getTrashIcon(); 
                  String deleteTitle =  NativeEMLocalizeUtil.localize(EMLocalizationKeys.del);
                  newList.add(new CPPopupListItemSpacer());
                  CPPopupListDeleteItem deleteItem = new CPPopupListDeleteItem(deleteIcon,deleteTitle,chat, new CancellableObjectBlock() {
                     public boolean invoke(Object args)
                     {
                        askToDeleteTopic((EMChat)args);
                        return true;
                     }
                  });
                  newList.add(deleteItem); 
               }
            }
      return newList;
   }
   
   protected boolean getAllowUnfollow(){
      return true;
   }
   
   
   protected void insertEditPopupItems(ArrayList newList){}
   
   protected boolean getAllowDelete(){
      return false;
   }
   
   protected boolean getAllowRename(){
      return false;
   }
   
   protected String getWorkspaceId() {
      return null;
   }
   
   protected boolean getHasSenderLabel(){
      return true;
   }
   
   private void toggleFollowing() {
      // The chat is resolved again at click time, not captured when the menu was built.
      EMChat chat = EMChatManager.resolveChat(getTopicId());
      chat.toggleFollowing();
   }

   private void renameTopic() {
      EMChat chat = EMChatManager.resolveChatOrChatInfo(getTopicId());
     
      String initialName = chat.getName();
      
      String placeholder =  NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussionName);
      String add =  NativeEMLocalizeUtil.localize(EMLocalizationKeys.rename);
      String cancel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);
      
      CPPopupManager.showTextEditorPopup(this,initialName, placeholder,add,cancel,EMIcons.icons().getDoneColorlessIcon(), new StringBlock() {
         public void invoke(String value) {
            finishRenamingTopic(value);
         }});
   }
   
   private void finishRenamingTopic(String newTopicName)
   {
      EMChatManager.manager().renameTopic(getTopicId(), newTopicName);
   }

      private void askToDeleteTopic(EMChat chat) {
      // "%@" in the localized title is replaced with the chat name.
      String title = NativeStringUtility.replace( NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteQuestionTitle), "%@", chat.getName());
      String deleteConfirmation =  NativeEMLocalizeUtil.localize(EMLocalizationKeys.deleteTopicMessage);
      String delete =  NativeEMLocalizeUtil.localize(EMLocalizationKeys.del);       
      String cancel = NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel);
                 
      // The topic id passes through the dialog as its argument and comes back to the callback as a
      // String.
      CPPopupManager.ask(this,title,deleteConfirmation,delete,cancel,ThemeManager.theme().getErrorColor().getNative(),getTopicId(),new ObjectBlock() {
         public void invoke(Object arg) {
            finishDeleting((String)arg);
         } }, null);
   }
   
   public void registerDeleteNotification(StringBlock block){
      _topicDeletedBlock = block;
   }
   
   /**
    * Deletes first, then notifies the block set by registerDeleteNotification(), if any.
    */
   protected void finishDeleting(String topicId) {
      EMChatManager.deleteTopic(topicId, null);
      
      if(_topicDeletedBlock != null) 
      {
         _topicDeletedBlock.invoke(topicId);
      }
   }
   
    
   private boolean _failedToLoad;

   protected boolean setFailedToLoad(boolean value){
      return _failedToLoad = value; 
   }
   
   protected boolean getFailedToLoad(){
      return _failedToLoad;
   }
   
   /**
    * Forces a layout pass regardless of _needsToTriggerLayout, so the "not found" state is shown.
    */
   public void failedToGetChat(String topicId, CloudError error){
     setFailedToLoad(true);
     updateUIForChat();
     layoutCell();
   }
}
