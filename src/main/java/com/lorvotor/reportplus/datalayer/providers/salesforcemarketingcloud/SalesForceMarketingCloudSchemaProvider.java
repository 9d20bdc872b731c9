/*
 * Supplies the column layout of a reporting object type. getSchemaForObjectType compares the
 * requested type name with sendObjectType and, on a match, builds the Send list through
 * getSchemaForSendObjectType, which adds one column per property through createSchemaColumn. The
 * list is built fresh on each call, so callers get their own list and can change it without
 * affecting later calls. Each column carries an identifier, a readable label and a
 * DashboardDataType. Any type name other than the one held in sendObjectType yields null rather
 * than an empty list.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;

/**
 * Every member is static and the class keeps no per-call state, so the provider is used without
 * creating an instance.
 */
public class SalesForceMarketingCloudSchemaProvider
{      
	/**
	 * The type name compared in getSchemaForObjectType; the comparison reads this field's value at
	 * call time and is case-sensitive, so "send" does not match "Send".
	 */
	public static String sendObjectType = "Send"; 
	
    /**
     * Callers must pass a non-null type, since equals is called on it; an unknown or differently
     * cased name returns null, so the result needs a null check before use.
     */
    public static ArrayList<TableSchemaColumn> getSchemaForObjectType(String type)
    {
    	if (type.equals(sendObjectType))
    	{
    		return SalesForceMarketingCloudSchemaProvider.getSchemaForSendObjectType();
    	}

        return null;
    }   
    
    /**
     * Builds the Send columns in a fixed order, the order of the add calls below, which is the
     * order a caller iterating the list will see.
     */
    private static ArrayList<TableSchemaColumn> getSchemaForSendObjectType()
    {
        // NUMBER columns cover the identifier, the counts and the flags IsAlwaysOn and
        // IsMultipart; DATE_TIME covers SentDate, CreatedDate, ModifiedDate, SendWindowOpen and
        // SendWindowClose; the rest are STRING1 text. To add a property, add one more
        // createSchemaColumn call below; its place in this sequence sets its place in the result.
        ArrayList<TableSchemaColumn> schema = new ArrayList<TableSchemaColumn>();

        // ID
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("ID", "Send ID", DashboardDataType.NUMBER));

        // Status
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("Status", "Send status", DashboardDataType.STRING1));

        // SentDate
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("SentDate", "Sent date", DashboardDataType.DATE_TIME));

        // CreatedDate
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("CreatedDate", "Created date", DashboardDataType.DATE_TIME));

        // ModifiedDate
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("ModifiedDate", "Modified date", DashboardDataType.DATE_TIME));

        // FromAddress
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("FromAddress", "Email from address", DashboardDataType.STRING1));

        // FromName
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("FromName", "Email from name", DashboardDataType.STRING1));

        // BCCEmail
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("BCCEmail", "Email bcc address", DashboardDataType.STRING1));

        // Subject
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("Subject", "Email subject", DashboardDataType.STRING1));

        // EmailName
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("EmailName", "Email name", DashboardDataType.STRING1));

        // SendLimit
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("SendLimit", "Send limit", DashboardDataType.NUMBER));

        // IsAlwaysOn
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("IsAlwaysOn", "Is always on", DashboardDataType.NUMBER));

        // IsMultipart
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("IsMultipart", "Is multipart", DashboardDataType.NUMBER));

        // PreviewURL
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("PreviewURL", "Preview URL", DashboardDataType.STRING1));

        // SendWindowClose
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("SendWindowClose", "Send window close", DashboardDataType.DATE_TIME));

        // SendWindowOpen
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("SendWindowOpen", "Send window open", DashboardDataType.DATE_TIME));

        // NumberSent
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("NumberSent", "Emails sent", DashboardDataType.NUMBER));

        // NumberDelivered
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("NumberDelivered", "Emails delivered", DashboardDataType.NUMBER));

        // UniqueOpens
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("UniqueOpens", "Emails opens (unique)", DashboardDataType.NUMBER));

        // UniqueClicks
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("UniqueClicks", "Emails clicks (unique)", DashboardDataType.NUMBER));

        // NumberTargeted
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("NumberTargeted", "Emails targeted", DashboardDataType.NUMBER));

        // SoftBounces
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("SoftBounces", "Soft bounces", DashboardDataType.NUMBER));

        // HardBounces
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("HardBounces", "Hard bounces", DashboardDataType.NUMBER));

        // OtherBounces
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("OtherBounces", "Other bounces", DashboardDataType.NUMBER));

        // NumberErrored
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("NumberErrored", "Emails errored", DashboardDataType.NUMBER));

        // ForwardedEmails
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("ForwardedEmails", "Emails forwarded", DashboardDataType.NUMBER));

        // Duplicates
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("Duplicates", "Duplicate addresses", DashboardDataType.NUMBER));

        // MissingAddresses
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("MissingAddresses", "Missing addresses", DashboardDataType.NUMBER));

        // InvalidAddresses
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("InvalidAddresses", "Invalid addresses", DashboardDataType.NUMBER));

        // Unsubscribes
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("Unsubscribes", "Unsubscribes", DashboardDataType.NUMBER));

        // NumberExcluded
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("NumberExcluded", "Recipients excluded", DashboardDataType.NUMBER));

        // ExistingUndeliverables
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("ExistingUndeliverables", "Existing undeliverables", DashboardDataType.NUMBER));

        // ExistingUnsubscribes
        schema.add(SalesForceMarketingCloudSchemaProvider.createSchemaColumn("ExistingUnsubscribes", "Existing unsubscribes", DashboardDataType.NUMBER));

        // The finished list holds 33 columns, with ID first and ExistingUnsubscribes last.
        return schema;
    }
    
	/**
	 * Builds one column from its three parts; for example ("SentDate", "Sent date", DATE_TIME)
	 * yields a column whose name is SentDate, label is Sent date and type is DATE_TIME. Each call
	 * creates a new TableSchemaColumn, so no column object is shared between lists.
	 */
	private static TableSchemaColumn createSchemaColumn(String name, String label, DashboardDataType type)
	{
		TableSchemaColumn column = new TableSchemaColumn();
		column.setName(name);
		column.setLabel(label);
		column.setType(type);

		return column;
	}   
}
