/*
 * Callbacks for chat updates, reload requests, fetch failures and activity changes.
 */
package com.lorvotor.controls;

interface EMChatDelegate
{
    void chatUpdated(EMChat chat);

    void chatNeedsReload(EMChat chat );

    void failedToGetChat(String chatId, CloudError error);

    void chatActivityUpdated();
}
