package com.lorvotor.reportplus.datalayer.providers.hubspot;

import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/**
 * Identifiers used by the Hubspot data provider.
 */
public class HubspotProviderModel {
	/**
	 * The Metadata Item ID of the Hubspot entity item
	 */
	public static String hubspotEntityItemType = EngineConstants.entityItemType;
	/**
	 * The Metadata Item ID of the Hubspot entities group
	 */
	public static String hubspotEntitiesGroupId = EngineConstants.entitiesGroupId;
	
	/**
	 * The item ID of the Hubspot entity COMPANIES
	 */
	public static String hubspotEntityItemCompany = "COMPANIES";
	/**
	 * The item ID of the Hubspot entity DEALS
	 */
	public static String hubspotEntityItemDeals = "DEALS";
	/**
	 * The item ID of the Hubspot entity CONTACTS
	 */
	public static String hubspotEntityItemContacts = "CONTACTS";
	/**
	 * The item ID of the Hubspot entity PRODUCTS
	 */
	public static String hubspotEntityItemProducts = "PRODUCTS";
	/**
	 * The item ID of the Hubspot entity LINE_ITEMS
	 */
	public static String hubspotEntityItemLineItems = "LINE_ITEMS";
	/**
	 * The item ID of the Hubspot entity TICKETS
	 */
	public static String hubspotEntityItemTickets = "TICKETS";
	/**
	 * The item ID of the Hubspot entity QUOTES
	 */
	public static String hubspotEntityItemQuotes = "QUOTES";
	/**
	 * The item ID of the Hubspot entity OWNERS
	 */
	public static String hubspotEntityItemOwners = "OWNERS";
	/**
	 * The item ID of the Hubspot entity CALENDAR EVENTS
	 */
	public static String hubspotEntityItemCalendarEvents = "CALENDAR_EVENTS";
	/**
	 * The item ID of the Hubspot entity TICKET_PIPELINE
	 */
	public static String hubspotEntityItemTicketPipeline = "TICKET_PIPELINE";
	/**
	 * The item ID of the Hubspot entity DEAL_PIPELINE
	 */
	public static String hubspotEntityItemDealPipeline = "DEAL_PIPELINE";
}
