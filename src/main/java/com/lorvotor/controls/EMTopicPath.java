package com.lorvotor.controls;

/**
 * Pairs a discussion id with a topic id. Both fields are public and mutable.
 */
class EMTopicPath {
   public EMTopicPath(String discussionId, String topicId)
   {
      this.discussionId = discussionId;
      this.topicId = topicId;
   }
   
   public String discussionId;
   public String topicId;
}
