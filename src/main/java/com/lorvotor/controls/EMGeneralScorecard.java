/*
 * Keeps the general usage category of a user's scorecard. Analytics action strings arrive at
 * handleGoogleAnalyticsEvent, which first lets the base class try them and otherwise turns each
 * listed action into a stored counter increment, a boolean flag or a day timestamp. Every value
 * lives in the inherited key-value store under the short keys below, and the getters read them
 * back from there. Instances come from resolveFromUserState, which fetches the child registered
 * under categoryType on the root scorecard, creating and registering one when absent. Session
 * starts are recorded at most once per UTC day, in a capped history list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMGeneralScorecard extends EMScorecardCategoryBase
{
    
    
    //<editor-fold desc="Overrides">
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
    {
        // Both factory overrides hand back EMGeneralScorecard instances, one filled from JSON and
        // one empty. Objects built through them therefore keep this category's getters and event
        // handling rather than those of the base type.
        return new EMGeneralScorecard(json);
    }
    
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
    {
        EMGeneralScorecard scorecard = new EMGeneralScorecard();
        // Only the identifier is set, so the new scorecard starts with no stored values.
        scorecard.setIdentifier(identifier);
        return scorecard;
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Constructors">
    /**
     * @hide
     */
    public EMGeneralScorecard()
    {
        
    }
    
    /**
     * @hide
     */
    public EMGeneralScorecard(CPJSONObject json)
    {
        // Stored values are loaded by the base constructor. No field of this class is set here,
        // because every value lives in the base store.
        super(json);
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Javascript API">
    static private String tasksViewVisitedCount_Key = "tvvc";
    /**
     * These are storage keys for the values read and written below, and the tasks key above
     * follows the same pattern. Values already saved under a key are found again only while that
     * key string stays unchanged.
     */
    static private String contentViewVisitedCount_Key = "cvvc";
    static private String discussionsViewVisitedCount_Key = "dvvc";
    static private String analyticsViewVisitedCount_Key = "avvc";
    static private String projectsViewVisitedCount_Key = "pvvc";
    static private String overviewVisitedCount_Key = "ovc";
    /**
     * This key holds the list of session-start days, each a UTC-midnight timestamp in seconds.
     */
    static private String appSessionHistory_Key = "ash";
    static private String hasCompletedProfile_Key = "hcp";
    static private String hasOpenedUserSettings_Key = "hous";
    static private String hasViewedTutorials_Key = "hvt";
    static private String hasUsedMobileApp_Key = "huma";
    static private String hasSearchedTeam_Key = "hst";
    static private String hasSentMention_Key = "hsm";
    /**
     * This key holds the UTC-midnight seconds of the day feedback was last submitted.
     * getHasSubmittedFeedback treats an absent key or a value of 0 as never.
     */
    static private String lastSubmittedFeedback_Key = "lsf";
    /**
     * This caps the session history: handleUserSessionStarted stops writing once the list holds
     * more than this many entries. With 100, a list of size 100 is not over the cap, so one more
     * day is added; at 101 all further writes are blocked.
     */
    private static int MAX_LOGINS = 100;
    
    /**
     * @hide
     */
    protected ArrayList getGoogleAnalyticsActions()
    {
        // These are the twelve action names this category answers to, and each matches a branch in
        // handleGoogleAnalyticsEvent. An action added here without a matching branch there is not
        // handled by this class.
        ArrayList actions = new ArrayList();
        actions.add(EMGoogleAnalyticsConstants.userSessionStarted);
        actions.add(EMGoogleAnalyticsConstants.actionVisitTasks);
        actions.add(EMGoogleAnalyticsConstants.actionVisitDiscussions);
        actions.add(EMGoogleAnalyticsConstants.actionVisitContent);
        actions.add(EMGoogleAnalyticsConstants.actionVisitDashboards);
        actions.add(EMGoogleAnalyticsConstants.actionVisitProjects);
        actions.add(EMGoogleAnalyticsConstants.actionVisitOverview);
        actions.add(EMGoogleAnalyticsConstants.actionProfileCompleted);
        actions.add(EMGoogleAnalyticsConstants.actionOpenUserSettings);
        actions.add(EMGoogleAnalyticsConstants.actionSubmittedFeedback);
        actions.add(EMGoogleAnalyticsConstants.actionSentMention);
        actions.add(EMGoogleAnalyticsConstants.actionSearchTeam);
        
        return actions;
    }
    
    /**
     * @hide
     */
    public boolean handleGoogleAnalyticsEvent(String analyticsAction)
    {
        // The base class gets the first chance. When it reports the action as handled, none of
        // this category's keys are touched.
        boolean handled = super.handleGoogleAnalyticsEvent(analyticsAction);
        
        if(handled)
        {
            return handled;
        }
        
        // Each branch compares the action against one constant and records it. An action matching
        // none of them leaves handled false, and that is what the caller receives.
        if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.userSessionStarted))
        {
            handleUserSessionStarted();
            handled = true;
        }
        else if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.actionVisitTasks))
        {
            this.incrementIntegerProperty(tasksViewVisitedCount_Key);
            handled = true;
        }
        else if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.actionVisitProjects))
        {
            this.incrementIntegerProperty(projectsViewVisitedCount_Key);
            handled = true;
        }
        else if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.actionVisitOverview))
        {
            this.incrementIntegerProperty(overviewVisitedCount_Key);
            handled = true;
        }
        else if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.actionVisitDashboards))
        {
            // The dashboards action is counted under the analytics view key, which
            // getAnalyticsViewVisitedCount reads back.
            this.incrementIntegerProperty(analyticsViewVisitedCount_Key);
            handled = true;
        }  
        else if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.actionVisitContent))
        {
            this.incrementIntegerProperty(contentViewVisitedCount_Key);
            handled = true;
        }
        else if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.actionVisitDiscussions))
        {
            this.incrementIntegerProperty(discussionsViewVisitedCount_Key);
            handled = true;
        }
        else if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.actionProfileCompleted))
        {
            this.setHasCompletedProfile(true);
            handled = true;
        }
        else if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.actionOpenUserSettings))
        {
            this.setHasOpenedUserSettings(true);
            handled = true;
        }
        else if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.actionSubmittedFeedback))
        {
            // This stores the day, not the exact moment: midnight UTC of today, in seconds.
            // Repeated feedback on one day therefore writes the same number.
            this.setLastSubmittedFeedback(EMGeneralScorecard.getTodayInSeconds());
            handled = true;
        }  
        else if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.actionSentMention))
        {
            this.setHasSentMention(true);
            handled = true;
        }  
        else if(CPStringUtility.areStringsEqual(analyticsAction, EMGoogleAnalyticsConstants.actionSearchTeam))
        {
            this.setHasSearchedTeam(true);
            handled = true;
        }
         
        
        return handled;
    }
    
    /**
     * Appends today's UTC-midnight timestamp to the session history at most once per day. The
     * mobile-app flag is set the first time a new day is recorded while running on a mobile
     * device.
     */
    private void handleUserSessionStarted()
    {
        ArrayList history = this.resolveListForKey(EMGeneralScorecard.appSessionHistory_Key);
        // Once the cap is passed, the method returns before ensureBackup, so nothing is backed up
        // or written.
        if(history != null && history.size() > MAX_LOGINS)
        {
            return;
        }

        // ensureBackup runs before any change below. After it, a missing history is replaced by an
        // empty list.
        this.ensureBackup();

        if(history == null)
        {
            history = new ArrayList();
        }

        if(history.size() > 0)
        {
            // Only the last entry is compared, which works because this method only ever appends.
            // A second session on the same UTC day finds lastLogin equal to today's midnight and
            // returns without writing.
            long lastLogin = ((Number)history.get(history.size() - 1)).longValue();
            long currentDay = EMGeneralScorecard.getTodayInSeconds();
            if(lastLogin == currentDay)
            {
                return;
            }
        }

        history.add(EMGeneralScorecard.getTodayInSeconds());
        this.setListOfLongsProperty(EMGeneralScorecard.appSessionHistory_Key, history, null);

        // The check is on key presence, not on the stored value. Any stored value for this key,
        // true or false, keeps this branch from running again.
        if(!this.containsKey(EMGeneralScorecard.hasUsedMobileApp_Key) && NativeRequestUtility.utility().onMobileDevice())
        {
            this.updateBoolValue(EMGeneralScorecard.hasUsedMobileApp_Key, true);
        }
    }   
    
    /**
     * @hide
     */
    public boolean setHasCompletedProfile(boolean hasCompletedProfile)
    {
        // Each setter writes through updateBoolValue and returns its argument, not a value read
        // back from the store.
        this.updateBoolValue(hasCompletedProfile_Key, hasCompletedProfile);
        
        return hasCompletedProfile;
    }
    
    /**
     * @hide
     * @return Whether the user has completed their profile.
     */
    public boolean getHasCompletedProfile()
    {
        return this.resolveBoolForKey(hasCompletedProfile_Key);
    }
    
    /**
     * @hide
     */
    public boolean setHasOpenedUserSettings(boolean hasOpenedUserSettings)
    {
        this.updateBoolValue(hasOpenedUserSettings_Key, hasOpenedUserSettings);
        
        return hasOpenedUserSettings;
    }
    
    /**
     * @hide
     */
    public boolean getHasOpenedUserSettings()
    {
        return this.resolveBoolForKey(hasOpenedUserSettings_Key);
    }   
    
    /**
     * @hide
     */
    public long setLastSubmittedFeedback(long lastSubmittedFeedback)
    {
        // This stores the seconds value as given; the event handler passes today's UTC midnight.
        this.updateLongValue(lastSubmittedFeedback_Key, lastSubmittedFeedback);
        
        return lastSubmittedFeedback;
    }
    
    /**
     * @hide
     */
    public long getLastSubmittedFeedback()
    {
        return this.resolveLongForKey(lastSubmittedFeedback_Key);
    } 
    
    /**
     * @hide
      */
    public boolean getHasSubmittedFeedback()
    {
        // The value defaults to 0 when the key is absent, so a scorecard that never recorded
        // feedback reports false. Any stored positive timestamp reports true.
        long lastSubmittedFeedback = 0;
        if(this.containsKey(lastSubmittedFeedback_Key))
        {
            lastSubmittedFeedback = this.getLastSubmittedFeedback();
        }

        return lastSubmittedFeedback > 0;
    }
    
    /**
     * @hide
    */
   public boolean setHasSearchedTeam(boolean hasSearchedTeam)
   {
       this.updateBoolValue(hasSearchedTeam_Key, hasSearchedTeam);
       
       return hasSearchedTeam;
   }
   
   /**
    * @hide
    * @return Whether the user has searched the team.
    */
   public boolean getHasSearchedTeam()
   {
       return this.resolveBoolForKey(hasSearchedTeam_Key);
   }  
   
   /**
    * @hide
    */
   public boolean setHasSentMention(boolean hasSentMention)
   {
       this.updateBoolValue(hasSentMention_Key, hasSentMention);
       
       return hasSentMention;
   }
   
   /**
    * @hide
    * @return Whether the user has sent a mention.
    */
   public boolean getHasSentMention()
   {
       return this.resolveBoolForKey(hasSentMention_Key);
   }
   
   /**
    * @hide
    */
   public boolean setHasUsedMobileApp(boolean hasUsedMobileApp)
   {
       this.updateBoolValue(hasUsedMobileApp_Key, hasUsedMobileApp);
       
       return hasUsedMobileApp;
   }
   
   /**
    * @hide
    * @return Whether the user has used the mobile app.
    */
   public boolean getHasUsedMobileApp()
   {
       return this.resolveBoolForKey(hasUsedMobileApp_Key);
   } 
   /**
    * @hide
    */
   public boolean setHasViewedTutorials(boolean hasViewedTutorials)
   {
       this.updateBoolValue(hasViewedTutorials_Key, hasViewedTutorials);
       
       return hasViewedTutorials;
   }
   
   /**
    * @hide
    * @return Whether the user has viewed the tutorials.
    */
   public boolean getHasViewedTutorials()
   {
       return this.resolveBoolForKey(hasViewedTutorials_Key);
   }
   
   /**
    * @hide
    */
   public int getTasksViewVisitedCount()
   {
       // In this class, the counters are raised only by handleGoogleAnalyticsEvent through
       // incrementIntegerProperty; no setter or reset step touches them.
       return this.resolveIntegerForKey(tasksViewVisitedCount_Key);
   }

   /**
    * @hide
    */
   public int getContentViewVisitedCount()
   {
       return this.resolveIntegerForKey(contentViewVisitedCount_Key);
   }   
   
   /**
    * @hide
    */
   public int getDiscussionsViewVisitedCount()
   {
       return this.resolveIntegerForKey(discussionsViewVisitedCount_Key);
   }
   
   /**
    * @hide
    */
   public int getAnalyticsViewVisitedCount()
   {
       return this.resolveIntegerForKey(analyticsViewVisitedCount_Key);
   }  
   
   /**
    * @hide
    */
   public int getProjectsViewVisitedCount()
   {
       return this.resolveIntegerForKey(projectsViewVisitedCount_Key);
   }

   /**
    * @hide
    */
   public int getOverviewVisitedCount()
   {
       return this.resolveIntegerForKey(overviewVisitedCount_Key);
   }
   
   private static long getTodayInSeconds()
   {
       // The current UTC time is truncated to midnight: createUTC takes month, day and year, then
       // hour and minute as 0. Any moment within one UTC day maps to the same seconds value, which
       // lets handleUserSessionStarted compare days with ==.
       CPDateTime currentTime = CPDateTime.nowUTC();
       CPDateTime midnight = CPDateTime.createUTC(currentTime.getMonth(), currentTime.getDay(), currentTime.getYear(), 0, 0);
       return midnight.getTimeInSeconds();
   }
   
    public static void reset()
    {
        // Clears the boolean flags of the current user's general scorecard, including the copy and
        // move flags. Visit counters, session history and the last feedback day keep their values.
        // resolveFromUserState may first create and register an empty category, and nothing
        // happens when there is no root scorecard.
        EMGeneralScorecard scorecard = EMGeneralScorecard.resolveFromUserState();
        if (scorecard == null)
        {
            return;
        }
        scorecard.setHasCompletedProfile(false);
        scorecard.setHasCopiedItem(false);
        scorecard.setHasCopiedLink(false);
        scorecard.setHasMovedItem(false);
        scorecard.setHasOpenedUserSettings(false);
        scorecard.setHasSearchedTeam(false);
        scorecard.setHasSentMention(false);
        scorecard.setHasUsedMobileApp(false);
        scorecard.setHasViewedTutorials(false);
    }
    //</editor-fold>
    
    
    //<editor-fold desc="Public type usages">
    /**
     * @hide
     */
    public static int numberOfTaskVisitsToShowGroupByBubble = 10;
    
    /**
     * @hide
     */
    public static int numberOfTasksToShowListsBubble = 15;
    
    /**
     * @hide
     */
    public static int numberOfTaskVisitsToShowFieldsBubble = 4;
    
    /**
     * @hide
     */
    public static int numberOfTasksToShowGroupByBubble = 10;
    
    /**
     * @hide
     */
    public static int numberOfTasksToShowFieldsBubble = 3;

    /**
     * @hide
     */
    public static String categoryType = EMGoogleAnalyticsConstants.categoryGeneral;

    /**
     * @hide
     */
    static public EMGeneralScorecard resolveFromUserState()
    {
        // Returns null when there is no root scorecard. Otherwise it looks up the child stored
        // under categoryType and, on first use, creates an empty category and registers it so
        // later lookups can find it.
        EMScorecard scorecard = EMScorecard.resolveScorecard();
        if(scorecard != null)
        {
            // The cast expects an EMGeneralScorecard under categoryType; any other type stored
            // there throws ClassCastException.
            EMGeneralScorecard returnValue = (EMGeneralScorecard)scorecard.resolveChildTrackingObject(EMGeneralScorecard.categoryType);
            if(returnValue == null)
            {
                returnValue = new EMGeneralScorecard();
                scorecard.registerCategory(EMGeneralScorecard.categoryType, returnValue);
            }

            return returnValue;
        }

        return null;
    }
    //</editor-fold>
}
