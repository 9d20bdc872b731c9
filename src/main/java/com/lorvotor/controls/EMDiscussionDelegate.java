/*
 * Callback pair for discussion loads: the loaded discussion, or its id and error.
 */
package com.lorvotor.controls;

interface EMDiscussionDelegate {
	void discussionReceived(EMDiscussion discussion);

	void discussionFailedToLoad(String discussionId, CloudError error);
}
