/*
 * Shows the mentions widget as a grid of EMMentionsWidgetListCell rows and serves as the
 * navigation delegate those cells call on click. checkMentions merges the mentions found now with
 * the pool saved for this overview id in CPMemoryStateManager and writes the union back. It then
 * uses the union's keys both as the row list and for the unread count. handleDataSetOnCell links
 * each bound cell to its card, so card loading updates the cell.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMMentionsWidgetListView extends EMMessageCenterMentionsListView implements MentionsNavigationDelegate 
{
	String _overviewId;
	
    public EMMentionsWidgetListView(String contextId, String overviewId, StringBlock chatSelectedBlock, ExecutionBlock emptyStateChangedBlock, ObjectBlock reloadDataBlock) {
        super(contextId, chatSelectedBlock, emptyStateChangedBlock, reloadDataBlock);
        _overviewId = overviewId;
        tabRegistered();
        getGridView().rowSpacing = getCurrentTheme().getPadding10();
    }

    @Override
    protected int getRowHeight()
    {
        return getCurrentTheme().getExtraLargeHitSize();
    }
    
    @Override
    protected CPGridViewCellBase createCell(String cellData)
    {
    	// The list view itself is passed as the navigation delegate, so a click on the cell lands
    	// in navigateToMention.
    	EMMentionsWidgetListCell cell = new EMMentionsWidgetListCell(this.getContextId(), cellData, null, this);
    	
    	cell.registerDeleteNotification(new StringBlock(){
    		 @Override
    		 public void invoke(String cellData)
    		 {
    			EMMentionsWidgetListView.this.topicDeleted(cellData); 
    		 }
    	});

    	return cell;
    }

    public void navigateToMention(String chatId)
    {
    	// Ids that have no card in the current mentions are ignored.
    	if(NativeDictionaryUtility.containsKey(this.getCurrentMentions(), chatId))
    	{
    		EMChatMessageCard card = this.getCurrentMentions().get(chatId);
        	
        	if(card.getFailedToLoad())
        	{
        		//The card failed to load, so mark it as read instead of opening it
        		EMSoftNotificationManager.manager(getContextId()).markAsRead(card.getChatId(), true);
        	}
        	else
        	{	
        		// A card that loaded runs its own action to open the mention.
        		card.invokeAction(null);
        	}
    	}
    }
    
    public void cellDataSet(CPGridViewCellBase cell)
    {
    	super.cellDataSet(cell);
    }
    
    @Override
    protected void handleDataSetOnCell(CPGridViewCellBase cell)
    {
    	String data = (String)cell.getData();
    	
    	if(NativeDictionaryUtility.containsKey(this.getCurrentMentions(), data))
    	{
    		EMChatMessageCard card = this.getCurrentMentions().get(data);
    		// Registers the cell as the card's UI delegate so that cardDataLoaded reaches it; ids
    		// without a card leave the cell unregistered.
    		card.register((EMMentionsWidgetListCell)cell);
    	}
    }
    
    @Override
    protected void checkMentions()
    {
    	// The saved pool is read before super.checkMentions rebuilds the current mentions. It is
    	// keyed by overview id, so each widget keeps its own pool.
    	HashMap<String, EMChatMessageCard> previous = (HashMap<String, EMChatMessageCard>)CPMemoryStateManager.manager(getContextId()).getDictionaryValue(_overviewId+"previousMentions");
    	HashMap<String, EMChatMessageCard> finalMentions;
    	
    	super.checkMentions();
    	/* For Mentions Widget, we need to show all the mentions we have received to date in the app, this needs including in the current pool */
    	ArrayList<String> previousKeys = NativeDictionaryUtility.getKeys(previous);
    	for(int i = 0; i < previous.size(); i++)
    	{
    		String key = previousKeys.get(i);
    		// Current entries win: a previous card is added only when its id is missing. For
    		// example, previous {a,b} and current {b,c} give {a,b,c}, with b keeping its current
    		// card.
    		if(!NativeDictionaryUtility.containsKey(getCurrentMentions(), key))
    		{
    			getCurrentMentions().put(key, previous.get(key));
    		}
    	}
    	
    	//Write the current state of mention cards back to widget state
    	CPMemoryStateManager.manager(getContextId()).setDictionaryValue(_overviewId+"previousMentions", getCurrentMentions());
    	//Final set of mentions: previous plus new mentions
    	finalMentions = getCurrentMentions();
    	ArrayList<String> finalKeys = NativeDictionaryUtility.getKeys(finalMentions);
    	
    	// The unread count is the size of the merged pool, so older mentions are included.
    	this.setUnreadCount(finalKeys.size());
    	this.setChatIds(finalKeys);
    }

	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
	
		// Both sides get the same theme padding, resolved for the current width.
		getGridView().contentOffsetLeft = getGridView().contentOffsetRight = getCurrentTheme().resolveDisplayAreaPadding(width);
	}


}
