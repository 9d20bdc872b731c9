/*
 * Holds the string identifiers for HubSpot entities, plus an item type and a group id that take
 * their values from EngineConstants instead of defining their own. All of them are static but not
 * final, so a value reassigned anywhere is seen by every reader.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class HubspotProviderModel
{
	/**
	 * Available entities for Hubspot.
	 */
    public static String hubspotEntityItemType =   EngineConstants.entityItemType;
    /**
     * Reuses the engine's group id value instead of defining a new one.
     */
    public static String hubspotEntitiesGroupId =   EngineConstants.entitiesGroupId;
    /**
     * Record entities; each value is an upper-case, underscore-separated entity name.
     */
    public static String hubspotEntityItemCompany = "COMPANIES";
    public static String hubspotEntityItemDeals = "DEALS";
    public static String hubspotEntityItemContacts = "CONTACTS";
    public static String hubspotEntityItemProducts = "PRODUCTS";
    public static String hubspotEntityItemLineItems = "LINE_ITEMS";
    public static String hubspotEntityItemTickets = "TICKETS";
    public static String hubspotEntityItemQuotes = "QUOTES";
    public static String hubspotEntityItemOwners = "OWNERS";
    public static String hubspotEntityItemTicketPipeline = "TICKET_PIPELINE";
    public static String hubspotEntityItemTicketPipelineStages = "TICKET_PIPELINE_STAGES";
    public static String hubspotEntityItemDealPipeline = "DEAL_PIPELINE";
    public static String hubspotEntityItemDealPipelineStages = "DEAL_PIPELINE_STAGES";
    public static String hubspotEntityItemDealContactAssociations = "DEAL_CONTACT_ASSOCIATIONS";
    public static String hubspotEntityItemDealCompanyAssociations = "DEAL_COMPANY_ASSOCIATIONS";

    /**
     * Engagement entities, followed by one identifier per activity kind.
     */
    public static String hubspotEntityItemEngagements = "ENGAGEMENTS";
    public static String hubspotEntityItemTasks = "TASKS";
    public static String hubspotEntityItemCalls = "CALLS";
    public static String hubspotEntityItemSalesEmails = "SALES_EMAILS";
    public static String hubspotEntityItemNotes = "NOTES";
    public static String hubspotEntityItemMeetings = "MEETINGS";

    /**
     * Content entities start here, with site and landing pages further below.
     */
    public static String hubspotEntityItemBlogPosts = "BLOG_POSTS";

    // Association tables (engagement with other entities).
    public static String hubspotEntityItemCallAssociations =    "CALL_ASSOCIATIONS";
    public static String hubspotEntityItemTaskAssociations =    "TASK_ASSOCIATIONS";
    public static String hubspotEntityItemMeetingAssociations = "MEETING_ASSOCIATIONS";
    public static String hubspotEntityItemNoteAssociations = "NOTE_ASSOCIATIONS";
    public static String hubspotEntityItemSalesEmailAssociations = "SALES_EMAIL_ASSOCIATIONS";

    public static String hubspotEntityItemSitePages = "SITE_PAGES";
    public static String hubspotEntityItemLandingPages = "LANDING_PAGES";

    // Other.
    public static String hubspotEntityItemQuoteAssociations = "QUOTE_ASSOCIATIONS";

    /**
     * MARKETING_EMAILS is a separate identifier from SALES_EMAILS, so one can't stand in for the
     * other.
     */
    public static String hubspotEntityItemMarketingEmails = "MARKETING_EMAILS";
}
