package com.lorvotor.controls;

/**
 * Navigation item for a discussion's topic list. The discussion id serves as both path and unique
 * identifier, and choosing this item ends the navigation.
 */
class EMTopicListNavigationViewItem extends EMItemListNavigationViewItemBase {

   public EMTopicListNavigationViewItem(String discussionId, EMTeamListNavigationViewItemInfo parentInfo, String workspaceIdToPresentWith) {
      super(parentInfo, workspaceIdToPresentWith);
      _discussionId = discussionId;
   }
   
   String _discussionId;
   @Override
   public String getPath() {
      return _discussionId;
   }
   
   @Override
   public String getUniqueIdentifier() {
      return _discussionId;
   }

   @Override
   public String getTitle() {
      return NativeEMLocalizeUtil.localize(EMLocalizationKeys.discussion).toUpperCase();
   }


   @Override
   public EMPrimaryNavigationViewBase createDisplayView() {
      return new EMTopicListNavigationView(_discussionId,this);
   }

   @Override
   public String getAnalyticsPath() {
      return "topicList";
   }

   @Override
   public boolean getIsFinalSelection() {
      return true;
   }
}
