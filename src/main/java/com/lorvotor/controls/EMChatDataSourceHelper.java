/*
 * Feeds one chat's messages into a three-column grid, with a message column between two 1% spacer
 * columns. Each row in _messages holds a joined chat/log/message id string. An empty string is a
 * placeholder for a row whose log is not in memory yet, and ensureMessagesAreUpToDate lays these
 * out again after invalidateData. When the grid gets no cell for a placeholder row, getCell starts
 * loading that row's log, and logLoaded fills the rows, sets each message's display flags from its
 * neighbouring rows and calls the refresh block. Row heights come from each message's size cache,
 * which an off-screen cell fills on demand.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

public class EMChatDataSourceHelper extends CPGridViewDatasourceHelper
{
    /**
     * refreshGrid is called after each log load with true when the rows were laid out again or
     * shifted, and false when only message contents were filled in.
     */
    public EMChatDataSourceHelper(String chatId, ExecutionBoolBlock refreshGrid)
    {
        this._logRefLookup = new HashMap();
        // Lets the log-processing pass in processLogMessages mark a message as first unread.
        setCanCheckForLastRead(true);
        // Rows stay empty until invalidateData sets this flag and the next data access rebuilds
        // them.
        this._needsUpdate = false;
        this._messages = new java.util.ArrayList();
        this._messageLookup = new CPJSONObject();
        this._loadedLogs = new HashMap();

        this._refreshGridBlock = refreshGrid;
        this._chatId = chatId;

        this.autoGenerateColumns = false;

        _leftSpacerCol = new CPGridViewColumnDefinition( "left", true);
        _leftSpacerCol.setWidth( CPColumnWidth.createWithPercentWidth(1 ) );

        // The message column sits at index 1, and getCell relies on that index to recognise rows
        // that need their log loaded.
        this._mainCol = new CPGridViewColumnDefinition( null, new CreateNewCellBlock(){
            @Override
            public CPGridViewCellBase invoke ( String cellIdentifier )
            {
                return createCell(cellIdentifier);
            }
        } );
        // Placeholder rows resolve to null data through lookupObjectforPath, so this column yields
        // a null cell for them, and getCell uses that null as its cue to load the log.
        this._mainCol.setTreatNullDataAsNullCell( true );

        _rightSpacerCol = new CPGridViewColumnDefinition( "right", true);
        _rightSpacerCol.setWidth( CPColumnWidth.createWithPercentWidth(1 ) );

        this.getColumns().add( _leftSpacerCol );
        this.getColumns().add( this._mainCol );
        this.getColumns().add( _rightSpacerCol );


        // Heights are computed per row on request and come from the message's cached size; -1 is
        // returned when the row's message cannot be resolved.
        this.rowHeightListener = new CPGridViewRowHeightBlock(){
            @Override
            public int invoke(int rowIndex, int sectionIndex)
            {
                return resolveHeightForRow(rowIndex, sectionIndex);
            }
        };
    }

    private CPGridViewCellBase createCell(String cellIdentifier) {

          return new EMChatMessageCell(cellIdentifier );
    }

    /**
     * Off-screen cell reused for every measurement, created on first use in resolveHeightForRow
     * and unloaded in unload.
     */
    EMChatMessageCell _dummyCell;

    /**
     * Returns null for placeholder rows, because an empty or null joined id resolves to no
     * message.
     */
    private EMChatMessage getMessage( int rowIndex, int sectionIndex)
    {
        CPCellPath cellPath = new CPCellPath( rowIndex, sectionIndex, 0);
        String dataObj = (String)this.resolveDataObjectForRow(cellPath);
        EMChatMessage message = EMChatLog.resolveMessage(dataObj );
        return message;
    }

    private int resolveHeightForRow( int rowIndex, int sectionIndex)
    {
        int height = -1;
        EMChatMessage message = this.getMessage( rowIndex, sectionIndex );

        if (_dummyCell == null){
            _dummyCell = new EMChatMessageCell("x" );
            _dummyCell.setNonDisplayMode( );
        }

        if (message != null){
            // The width is the fixed width that sizeChanged last set on the message column.
            int colWidth = this._mainCol.getWidth().value;
            height = message.heightForLimitedWidth( colWidth );
        
            if (height == -1){
                // measure with the off-screen cell, which fills the message's size cache
                CPCellPath cellPath = new CPCellPath( rowIndex, sectionIndex, 0);
                String dataObj = (String)this.resolveDataObjectForRow(cellPath);
                // The data is set only long enough to measure and is cleared right after, so the
                // reused cell keeps no link to this message.
                _dummyCell.setData(dataObj);
                _dummyCell.updateMessageSize( colWidth );
                height = message.heightForLimitedWidth( colWidth );
                _dummyCell.setData(null);

                _dummyCell.forceCellCleanup( );
            }
        }

        return height;

    }

    /**
     * Resets the derived flags and cached sizes of every message in every log of the chat, not
     * just the rows in the grid. The flags are recomputed only when messages are processed again,
     * for example after invalidateData and a rebuild.
     */
    public void clearMessageSizeCache ()
    {
        this.ensureMessagesAreUpToDate( );

        // With no rows there are no flags worth resetting, so the chat is not walked.
        if (this._messages == null || this._messages.size() == 0)
            return;

        ArrayList allMessages = this.getAllChatMessages();

        for (int i = 0; i < allMessages.size(); i++){
            EMChatMessage message = (EMChatMessage)allMessages.get( i );
            message.setIsFirstMessageOfDay( false );
            message.setIsMessageWithinThresholdOfPreviousMessage( false );
            message.setIsPreviousMessageAnInfoMessage( false );
            message.setIsFirstUnreadMessage( false );
            message.clearSizeCache();
        }
    }

    /**
     * Collects messages log by log in the chat's log-id order; an unresolved chat gives an empty
     * list.
     */
    private ArrayList getAllChatMessages ()
    {
        ArrayList messageOut = new java.util.ArrayList();
        EMChat chat = EMChatManager.resolveChat( this._chatId );

        if (chat == null)
            return messageOut;

        ArrayList logIds = chat.getLogIds();

        for (int l=0; l < logIds.size(); l++)
        {
            String logId = (String)logIds.get( l );
            EMChatLog log = chat.resolveLogById( logId );

            for (int j=0; j < log.getMessages().size(); j++)
            {
                messageOut.add( log.getMessages().get( j ) );
            }
        }

        return messageOut;
    }

    CPGridViewColumnDefinition _rightSpacerCol;

    int _prevColWidth;

    /**
     * Gives the message column the frame width minus twice the larger of the two theme paddings.
     * For example, a frame of 400 with paddings 10 and 20 gives 400 - 2*20 = 360. The grid is
     * flagged for an update only when that width differs from the last one, because every row
     * height depends on it.
     */
    public int sizeChanged(CPGridView cv, int frameWidth )
    {
        NativeUIUtility.utility().densify( 750);
        int colWidth = frameWidth - ( Math.max(ThemeManager.theme().getPadding10(), ThemeManager.theme().resolveDisplayAreaPadding(frameWidth)) * 2) ;

        if (this._prevColWidth != colWidth)
        {
            this._mainCol.setWidth( CPColumnWidth.createWithFixedWidth( colWidth) );
            this._prevColWidth = colWidth;


            // Row heights are cached per width, so the grid must lay the rows out again once the
            // column width changes.
            cv.needsUpdateOnNextSizeChanged = true;
        }

        return colWidth;
    }

    CPGridViewColumnDefinition _leftSpacerCol;
    CPGridViewColumnDefinition _mainCol;

    /**
     * Every section reports the full row count, placeholders included; groupIndex is not used.
     */
    @Override
    public int getNumberOfRowsInSection( int groupIndex )
    {
        this.ensureMessagesAreUpToDate( );
        return this._messages.size();
    }

    /**
     * Called by logLoaded with whether the grid needs a full update.
     */
    ExecutionBoolBlock _refreshGridBlock;
    /**
     * One entry per grid row: a joined id from EMChatLog.joinMessageLogId, or "" while the row's
     * log is not loaded.
     */
    ArrayList _messages;
    /**
     * Maps a message identifier to its joined row id; set to null by unload, which makes logLoaded
     * and addRefToLog return early.
     */
    CPJSONObject _messageLookup;
    /**
     * Log ids whose load has already started, so getCell asks for each log only once per layout.
     */
    HashMap _loadedLogs;


    String _chatId;
    /**
     * Set by invalidateData and cleared only once a chat resolves and the rows are rebuilt.
     */
    boolean _needsUpdate;

    @Override
    public void invalidateData ( )
    {
        // The rebuild is deferred: ensureMessagesAreUpToDate does it on the next row count, lookup
        // or size reset.
        this._needsUpdate = true;
    }

    @Override
    protected Object lookupObjectforPath ( CPRowPath rowPath )
    {
        this.ensureMessagesAreUpToDate();
        int rowindex = rowPath.rowIndex;

        // Rows past the end and placeholder rows both give null, which the message column turns
        // into a null cell.
        if (rowindex < this._messages.size())
        {
            String o = (String)this._messages.get( rowindex );

            if (o.length( ) > 0)
                return o;
        }

        return null;
    }

    @Override
    public CPGridViewCellBase getCell ( CPGridView gridView, CPCellPath cellIdentifier )
    {

        CPGridViewCellBase cell = super.getCell( gridView, cellIdentifier );

        // Only the message column starts a load; the spacer columns never carry message data.
        if (cell == null && cellIdentifier.columnIndex == 1)
        {
            EMChat chat = EMChatManager.resolveChat(this._chatId );

            if (chat != null)
            {
                // The chat maps the grid row index to the log that owns that row.
                EMChatLog log = chat.logForMessageIndex(cellIdentifier.rowIndex );

                if (log != null){
                    this.loadLogAtIndex(log );
                }

            }
        }

        return cell;
    }

    private boolean _canCheckForLastRead;

    public boolean setCanCheckForLastRead(boolean value){
        this._canCheckForLastRead = value;

        return value;
    }

    public boolean getCanCheckForLastRead(){

        return this._canCheckForLastRead;
    }

    /**
     * Lays rows out again from the chat's logs when invalidateData has flagged it. Each log gets
     * an offset equal to the count of messages before it: logs of 3 and 5 messages get offsets 0
     * and 3 and produce 8 placeholder rows. If the chat does not resolve, the flag stays set and
     * the rebuild is tried again on the next access.
     */
    private void ensureMessagesAreUpToDate ()
    {
        if (this._needsUpdate){
            EMChat chat = EMChatManager.resolveChat(this._chatId );

            if (chat != null){
                // Clearing the started-load set lets getCell load logs again under the new layout.
                this._loadedLogs.clear();
                this._messages.clear();
                this._messageLookup = new CPJSONObject();
                this._needsUpdate = false;

                ArrayList ids = chat.getLogIds();
                int logCnt;
                int i=0;
                int offset = 0;
                for(i=0, logCnt = ids.size(); i < logCnt; i++){
                    String logId = (String)ids.get( i );
                    // Pending load callbacks are cancelled because they were issued against the
                    // old row layout.
                    EMChatLogManager.manager().cancelLogCallback( logId );

                    EMChatLog log = chat.resolveLogById( logId );
                    int messageCt = log.getMessageCount();
                    log.setOffset(offset );
                    offset += messageCt;

                    // placeholders until the log's messages are loaded
                    for (int j=0; j < messageCt; j++){
                        this._messages.add( "" );
                    }

                }

                // Fills rows from the last log back to the first. A log with no messages in memory
                // leaves its placeholders in place until getCell loads it.
                for (i=logCnt-1; i >= 0; i--){
                    EMChatLog log = chat.resolveLogById( (String)ids.get( i ) );
                    this.processLogMessages(log);
                }

            }
        }
    }

    // Keep strongs references to the logs in the datasource, so even if the app goes into the background
    // all the objects, dates, etc. will be retained.
    HashMap _logRefLookup = new HashMap( );
    /**
     * Takes at most one manager reference per log id, recorded so that releaseLogReferences can
     * give each one back; it does nothing once unload has cleared the lookup.
     */
    public void addRefToLog ( EMChatLog log)
    {
        if (this._messageLookup == null || log == null)
            return;

        if ( NativeDictionaryUtility.containsKey( this._logRefLookup, log.getIdentifier() ))
            return;

        EMChatLogManager.manager().addRef(log, false );
        this._logRefLookup.put( log.getIdentifier(), "" );
    }

    public void releaseLogReferences ()
    {
        // Gives back every reference taken by addRefToLog, then empties the record so a later
        // addRefToLog takes a fresh one.
        ArrayList keys = NativeDictionaryUtility.getKeys( this._logRefLookup );

        for (int i = 0; i < keys.size(); i++)
        {
            String logId = (String)keys.get( i );

            EMChatLogManager.manager().removeReference( logId );

        }

        this.resetLogRefLookup( );
    }

    public void resetLogRefLookup (){
        this._logRefLookup.clear();
    }

    /**
     * Starts at most one load per log per layout. When the log has no messages in memory, it loads
     * the log and passes the count seen now to logLoaded, which compares it later to detect a
     * changed layout. Otherwise it handles the log at once.
     */
    private void loadLogAtIndex (EMChatLog log)
    {
        String logId = log.getIdentifier();

        if ( NativeDictionaryUtility.containsKey( this._loadedLogs, logId ))
            return;

        this._loadedLogs.put( logId, logId );

        if (log.getMessages().size() == 0)
        {

            final int expectedMessageCount = log.getMessageCount();
            EMChatLogManager.loadChatLog( _chatId, log.getIdentifier( ), new ObjectBlock( ){

                @Override
                public void invoke ( Object log )
                {
                logLoaded(expectedMessageCount, (EMChatLog)log);
                    return;
                }} );
        }
        else
        {
            this.logLoaded( log.getMessageCount(), log );
        }

    }

    /**
     * Writes each message's joined id into row offset + i: with offset 3, message 1 goes to row 4.
     * It then recomputes display flags for each message against its neighbours and remeasures the
     * neighbours whose cached sizes were cleared. It returns true when an already-known message
     * turns up in a row that held a different id.
     */
    private boolean processLogMessages ( EMChatLog log )
    {
        boolean changed = false;
        ArrayList messages = log.getMessages();
        int count = messages.size();
        int offset = log.getOffset();

        // // need to add these to our list first.. run a loop to find the ones that already exist
        // (changed), and the ones that don't (new) in a sepearate pass.
        // This prevents issues with referencing the wrong prev/next objects.

        for (int i = count-1; i >= 0; i--){

            EMChatMessage message = (EMChatMessage)messages.get( i );
            int idx = i + offset;
            // True when the message id is already in the lookup from an earlier pass.
            boolean msgToAdd = this._messageLookup.containsKey( message.getIdentifier() );

            if (msgToAdd && !CPStringUtility.areStringsEqual( EMChatLog.getMessageId( (String)this._messages.get( idx ) ), message.getIdentifier()))
                changed = true;

            this.addMessage( idx, message );
        }

        // Keyed by message id, so a neighbour touched by two messages is remeasured only once.
        HashMap hash = new HashMap();

        int messageCount = count;
        int currIndex = 0;
        EMChatMessage currMessage = null;
        EMChatMessage updatedObject = null;

        for (int i=messageCount -1; i >= 0; i--){
            currIndex = i;
            currMessage = (EMChatMessage)messages.get( i );
            updatedObject = this.processMessage( currMessage, currIndex + offset, this.getCanCheckForLastRead() );

            if (updatedObject != null)
                hash.put( updatedObject.getIdentifier( ), updatedObject );

        }

        this.refreshMessagesInLookup( hash );

        return changed;

    }

    private void refreshMessagesInLookup (HashMap lookup)
    {
        ArrayList keys = NativeDictionaryUtility.getKeys( lookup );

        for(int i = 0, ct = keys.size(); i < ct; i++)
        {
            String messageId = (String)keys.get( i );
            EMChatMessage obj = (EMChatMessage)lookup.get( messageId );
            this.triggerRemeasureOfCell( obj );

        }
    }

    /**
     * Set while a remeasure notification is sent; messageUpdated returns false during that time.
     */
    boolean _inRemeasureCellUpdate;
    /**
     * Set by logLoaded during a full rebuild so no remeasure notifications go out then.
     */
    boolean _ignoreMessageMeasureUpdates;

    private void triggerRemeasureOfCell ( EMChatMessage object )
    {
        if (this._ignoreMessageMeasureUpdates)
            return;

        this._inRemeasureCellUpdate = true;
        EMChatMessageManager.notifyMessageAddedOrUpdated(object );

        this._inRemeasureCellUpdate = false;

    }

    /**
     * If the loaded count differs from the count expected when the load started, or the log runs
     * past the current rows, the layout is stale and a full rebuild runs. For example, offset 5
     * with 4 messages against 8 rows gives 9 > 8, so the rows are rebuilt. Otherwise only this
     * log's rows are filled, and the grid refresh flag follows whether any rows changed.
     */
    private void logLoaded(int expectedCount, EMChatLog log){

        if (this._messageLookup == null)
            return;

        this.addRefToLog( log );

        boolean shouldUpdate;

        if (log.getMessageCount() != expectedCount || log.getOffset() + log.getMessageCount() > this._messages.size()){
            this.invalidateData( );

            this._ignoreMessageMeasureUpdates = true;
            this.ensureMessagesAreUpToDate( );
            this._ignoreMessageMeasureUpdates = false;
            shouldUpdate = true;
        }else{
            boolean changes = this.processLogMessages( log );
            shouldUpdate = changes;
        }

        this._refreshGridBlock.invoke( shouldUpdate );
    }

    public boolean hasMessage ( String messageId )
    {
        return this._messageLookup.containsKey( messageId );
    }

    /**
     * Index -1 appends a new row; any other index overwrites an existing row, so it must already
     * be within range.
     */
    private void addMessage (int index, EMChatMessage message )
    {


        String idString = EMChatLog.joinMessageLogId( this._chatId, message.getLogId(), message.getIdentifier());

        if (index == -1){
            this._messages.add( idString );
        }else{
            this._messages.set( index, idString );
        }

        this._messageLookup.setValueForKey( message.getIdentifier(), idString );

    }

    /**
     * Appends a live message as the new last row and sets its flags against the row before it. It
     * returns false for a message already present, one with no log id, or when the last row is
     * still a placeholder because logs are loading.
     */
    public boolean messageAdded ( EMChatMessage message )
    {
        // should probably see if the chat it refreshing.. right now we just ignore any call here if
        // so
        if (this._messageLookup.containsKey( message.getIdentifier( ) ) || message.getLogId( ) == null)
            return false;

        // if there are messages.. see if the last one is 0.. could happen if needing to load chat
        // logs.
        int msgCt = this._messages.size();
        if (msgCt > 0 && ((String)this._messages.get( msgCt-1 ) ).length() == 0)
            return false;

        // Moves the sender's last-read marker to this message before it is shown.
        EMChatManager.resolveChat(this._chatId ).updateLastReadMessage( message.getUserId(), message.getIdentifier(), true );

        this.addMessage( -1, message );

        // msgCt is the index of the row just appended, so the previous row is msgCt-1 and there is
        // no next row.
        EMChatMessage previousObject = this.processMessage( message, msgCt, false );

        if (previousObject != null)
        {
            this.triggerRemeasureOfCell( previousObject );
        }

        return true;
    }

    /**
     * logIndex is used as the grid row index for the neighbour lookup.
     */
    public boolean messageUpdated ( EMChatMessage message , int logIndex)
    {
        if (this._inRemeasureCellUpdate)
            return false;

        EMChatMessage updatedObject = this.processMessage( message, logIndex, false );

        if (updatedObject != null){
            this.triggerRemeasureOfCell( updatedObject );
        }

        return true;
    }

    /**
     * Sets this message's flags from the row before it and adjusts the row after it. It returns
     * that next message only when its flags changed and it had cached sizes, which are then
     * cleared so the caller can trigger a remeasure; otherwise it returns null. Placeholder
     * neighbours are treated as absent.
     */
    private EMChatMessage processMessage ( EMChatMessage message, int messageIndex, boolean checkFirst )
    {
        EMChatMessage updatedObject = null;
        // The previous value is kept so that a change can be detected at the end and the stale
        // cached size dropped.
        boolean dateOfLastRead = message.getIsFirstUnreadMessage();

        // Cleared first, and set again only when checkFirst is on and a previous row exists.
        message.setIsFirstUnreadMessage( false ) ;

        EMChat chat = EMChatManager.resolveChat(this._chatId );

        // see if we can get the prev and next messages for the chat messages.

        String previousMessageIdentifier;
        EMChatMessage previousObject = null;
        EMChatMessage nextObject = null;

        if (messageIndex > 0)
        {
            previousMessageIdentifier = (String)this._messages.get( messageIndex-1 );
            if (previousMessageIdentifier.length() > 0)
                previousObject = EMChatLog.resolveMessage( previousMessageIdentifier );
        }

        String nextMessageIdentifier;

        int msgCt = this._messages.size();

        if (messageIndex < msgCt -1)
        {
            nextMessageIdentifier = (String)this._messages.get(messageIndex +1 );

            if (nextMessageIdentifier.length() > 0)
                nextObject = EMChatLog.resolveMessage( nextMessageIdentifier );
        }

        if (previousObject != null)
        {

            if (checkFirst){

                // This message is the first unread when the row before it holds the chat's last
                // unread message id.
                message.setIsFirstUnreadMessage( previousObject.getIdentifier().equals( chat.getLastUnreadMessageId( ) ) );
            }

// if the current has the date of the last read, but the previous is neither info or the
// last-read, the date label is hidden atm, so show it for this message

            boolean startOfDay = previousObject.getDateTime().compareDate( message.getDateTime( )) != 0;

            if (!startOfDay){

                // The previous message starts its day but is not displayed, so its date label
                // would never show; this message takes the label.
                if ( previousObject.getIsFirstMessageOfDay() && !previousObject.getCanDisplayMessage())
                {
                    startOfDay = true;

                }

            }

            // A false startOfDay does not clear a flag that is already set.
            if (startOfDay){
                message.setIsFirstMessageOfDay( true );
            }

            // Same sender within a timestamp gap under 60 groups the message with the one before
            // it: timestamps 1000 then 1045 give 45 < 60, so it is grouped.
            if (previousObject.getSupportsPreviousMessageThreshold() && CPStringUtility.areStringsEqual( message.getUserId(), previousObject.getUserId() ))
            {

                long dwn = previousObject.getTimeStamp();
                long up = message.getTimeStamp();

                if (up - dwn < 60)
                {
                    message.setIsMessageWithinThresholdOfPreviousMessage( true );
                }
            }

            // A hidden previous message passes on its own flag, so the info status carries forward
            // across hidden rows.
            if (!previousObject.getCanDisplayMessage())
            {
                message.setIsPreviousMessageAnInfoMessage(previousObject.getIsPreviousMessageAnInfoMessage()); // carries over prev.isPreviousMessageAnInfoMessage
            }
            else
            {

                message.setIsPreviousMessageAnInfoMessage(previousObject.getIsInfoMessage( ));
            }
        }
        else
        {

            // With no resolvable previous row, this message always starts a day and has no info
            // message before it.
            message.setIsPreviousMessageAnInfoMessage( false );
            message.setIsFirstMessageOfDay( true );
        }

        if (nextObject != null)
        {
// what was the date of the next message and what is the current.. does the date separator in the next need to be updated?

            boolean updateCurObj = false;

            if (nextObject.getIsFirstMessageOfDay( ))
            {

                if (nextObject.getDateTime().compareDate( message.getDateTime( )) != 0)
                {
                    // different day, the next message keeps its date label
                }
                else
                {
                    // The next message shares this message's date, so its date label is dropped.
                    nextObject.setIsFirstMessageOfDay( false );
                    updateCurObj = true;
                }

            }
            else
            {

                // A hidden message that starts its day hands its date label on to the next
                // message.
                if (message.getCanDisplayMessage( ) || !message.getIsFirstMessageOfDay( ) )
                {

                }
                else
                {
                    nextObject.setIsFirstMessageOfDay( true );
                    updateCurObj = true;
                }

            }

            // A hidden message cannot anchor grouping, so the next message is ungrouped.
            if (!message.getCanDisplayMessage() && nextObject.getIsMessageWithinThresholdOfPreviousMessage()){

                nextObject.setIsMessageWithinThresholdOfPreviousMessage( false ); // cur is not displayed
                updateCurObj = true;
            }else if (!nextObject.getIsMessageWithinThresholdOfPreviousMessage() && message.getSupportsPreviousMessageThreshold() && CPStringUtility.areStringsEqual( message.getUserId(), nextObject.getUserId() ))
            {
                long dwn = message.getTimeStamp();
                long up = nextObject.getTimeStamp();

                if (up - dwn < 60)
                {
                    nextObject.setIsMessageWithinThresholdOfPreviousMessage( true );
                    updateCurObj = true;
                }

            }

            // The next message records an info predecessor when this message is an info message,
            // or is hidden behind one, unless the next message is itself an info message.
            if ((message.getIsInfoMessage() || (!message.getCanDisplayMessage() && message.getIsPreviousMessageAnInfoMessage())) && !nextObject.getIsInfoMessage())
            {

                if (!nextObject.getIsPreviousMessageAnInfoMessage( ))
                {
                    nextObject.setIsPreviousMessageAnInfoMessage( true );
                    updateCurObj = true;
                }

            }
            else if (nextObject.getIsPreviousMessageAnInfoMessage( ))
            {
                updateCurObj = true;
                nextObject.setIsPreviousMessageAnInfoMessage(false);
            }

            if (updateCurObj)
            {
                // Only neighbours that already have cached sizes need an explicit remeasure.
                if (nextObject.hasCachedSizes())
                {
                    nextObject.clearSizeCache( );
                    updatedObject = nextObject; // otherwise it will be re-measured... since not in cache when grid does next
// row sizing
                }
            }

        }

        if (message.getIsFirstUnreadMessage( ) != dateOfLastRead && message.hasCachedSizes())
        {
            message.clearSizeCache( ); // if the cached sizes did not have the read label, it does now
// so needs a second pass
        }

        return updatedObject;
    }

    /**
     * Gives back the log references and drops row state; once unloaded, logLoaded and addRefToLog
     * return early. The measuring cell is unloaded if it was ever created.
     */
    public void unload ()
    {
        this.releaseLogReferences();
        this._messageLookup = null;
        this._messages = null;
        if (this._dummyCell != null)
            this._dummyCell.unload( );
    }

}
