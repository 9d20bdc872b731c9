/*
 * Static helpers that read and write QuickBooks settings in property bags: "entity" on items, and
 * "realm-id" and the account id on data sources. metadataItemRoot builds a container node for a
 * data source. metadataItem builds a data-bearing leaf for one entity name, backed by a new
 * DataSourceItem linked to the data source by id. The entity is written to both the DataSourceItem
 * and the MetadataItem, so either one can be read with the same key.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSourceItem;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

public class QuickBooksProviderModel {

    /**
     * Shared key for the entity on both data source items and metadata items.
     */
    private static String ENTITY = "entity";
    private static String REALM_ID = "realm-id";

    //region Reporting Entities
    public static String quickBooksReportingEntityInventoryValuationSummary = "InventoryValuationSummary";
    public static String quickBooksReportingEntityAccountListDetail = "AccountListDetail";
    public static String quickBooksReportingEntityBalanceSheet = "BalanceSheet";
    public static String quickBooksReportingEntityCashFlow = "CashFlow";
    public static String quickBooksReportingEntityProfitAndLoss = "ProfitAndLoss";
    public static String quickBooksReportingEntityTrialBalance = "TrialBalance";
    public static String quickBooksReportingEntityGeneralLedger = "GeneralLedger";
    public static String quickBooksReportingEntityTransactionList = "TransactionList";
    //endregion Reporting Entities

    public static String REPORT_DATE_FIELD = "_date";

    public static String entity(BaseDataSourceItem dataSourceItem) {
        return (String)dataSourceItem.getProperties().getObjectValue(ENTITY);
    }

    public static void setEntity(MetadataItem metadataItem, String value) {
        metadataItem.getProperties().setObjectValue(ENTITY, value);
    }

    /**
     * The root mirrors the data source's id and description and has no data source item, so it is
     * a container without data or a resource of its own.
     */
    public static MetadataItem metadataItemRoot(BaseDataSource dataSource) {
        MetadataItem item = new MetadataItem();
        item.setDataSource(dataSource);
        item.setDataSourceItem(null);
        item.setHasData(false);
        item.setHasResource(false);
        item.setIsContainer(true);
        item.setId(dataSource.getId());
        item.setDisplayName(dataSource.getDescription());
        item.setGroupId("GROUP-CUSTOMER-RELATIONSHIP-MANAGERS");
        item.setIconId("METADATA-ITEM-TYPE-DATASOURCE");
        item.setItemType("METADATA-ITEM-TYPE-DATASOURCE");

        return item;
    }

    public static MetadataItem metadataItem(BaseDataSource dataSource, String entity) {
        DataSourceItem dataSourceItem = new DataSourceItem();
        // The entity name serves as id, title and display name, so "BalanceSheet" yields an item
        // and a metadata item both identified and labelled "BalanceSheet"; two calls with the same
        // entity give equal ids.
        dataSourceItem.setId(entity);
        dataSourceItem.setHasAsset(false);
        dataSourceItem.setHasTabularData(true);
        dataSourceItem.setTitle(entity);
        // The item refers to its data source only by id, so the data source's id should already be
        // set when this is called.
        dataSourceItem.setDataSourceId(dataSource.getId());

        // Written on the data source item so entity() can read it back from the item later.
        QuickBooksProviderModel.setEntityWithItem(dataSourceItem, entity);

        MetadataItem metadataItem = new MetadataItem();
        metadataItem.setId(dataSourceItem.getId());
        metadataItem.setDataSource(dataSource);
        metadataItem.setDisplayName(dataSourceItem.getTitle());
        metadataItem.setHasData(true);
        metadataItem.setDataSourceItem(dataSourceItem);

        // The metadata item carries the entity as well, under the same key.
        QuickBooksProviderModel.setEntity(metadataItem, entity);

        return metadataItem;
    }

    public static void setEntityWithItem(BaseDataSourceItem dataSourceItem, String value) {
        dataSourceItem.getProperties().setObjectValue(ENTITY, value);
    }

    public static String accountId(BaseDataSource dataSource) {
        // The account id uses the engine's shared property name rather than a key local to this
        // class.
        return (String)dataSource.getProperties().getObjectValue(EngineConstants.accountIdPropertyName);
    }

    public static String realmId(BaseDataSource dataSource) {
        return (String)dataSource.getProperties().getObjectValue(REALM_ID);
    }

    public static void setRealmId(BaseDataSource dataSource, String value) {
        dataSource.getProperties().setObjectValue(REALM_ID, value);
    }
}
