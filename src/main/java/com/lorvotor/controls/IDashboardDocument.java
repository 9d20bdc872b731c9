package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardModel;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.Widget;

import java.util.ArrayList;

/**
 * Contract for a dashboard document. Widgets, global filters and data sources are held as raw
 * lists, and the document can serialize itself to a string and clone itself.
 */
public interface IDashboardDocument
{
    //property declaration for String property ContextId
    String getContextId();

    //property declaration for String property ThemeId
    String getThemeId();
    /**
     * Setters return a value of the property's type instead of void. What is returned is up to
     * each implementation.
     */
    String setThemeId(String value);

    //property declaration for String property AppInstanceId
    String getAppInstanceId();
    String setAppInstanceId(String value);

    //property declaration for boolean property useAutoLayout
    boolean getUseAutoLayout();
    boolean setUseAutoLayout(boolean value);

    //property declaration for Array property widgets
    ArrayList getWidgets();
    /**
     * Raw ArrayList, so the compiler does not check element types. Callers must cast each element;
     * the widget methods below take Widget.
     */
    ArrayList setWidgets(ArrayList value);
    //property declaration for Array property globalFilters
    ArrayList getGlobalFilters();
    /**
     * Global filters are found and removed by id string. Both lookup and removal return an int.
     */
    ArrayList setGlobalFilters(ArrayList value);
    //property declaration for Array property datasources
    ArrayList getDataSources();
    /**
     * Data sources are fetched and removed by id string. They are added either as objects or by
     * name plus provider key.
     */
    ArrayList setDataSources(ArrayList value);

    //property declaration for String property Title
    String getTitle();
    String setTitle(String value);

    //property declaration for bool property IsDashboardTemplate
    boolean getIsDashboardTemplate();
    boolean setIsDashboardTemplate(boolean value);
    //property declaration for String property DescriptionText
    String getDescriptionText();
    String setDescriptionText(String value);

    //property declaration for String property CreatedByName
    String getCreatedByName();

    //property declaration for bool property isDummyDashboardForWidgetDocument
    boolean getIsDummyDashboardForWidgetDocument();

    //property declaration for String property Identifier
    String getIdentifier();

    //Methods
    //method declaration for method Serialize
    String serializeToString();

    //method declaration for method CloneToDashboardModel
    DashboardModel cloneToDashboardModel();

    //method declaration for method CloneDashboard
    IDashboardDocument cloneDashboard();

    //method declaration for method AddWidget
    void addWidget(Widget widget);

    //method declaration for method InsertWidget
    void insertWidget(int index, Widget widget);

    //method declaration for method ContainsWidget
    boolean containsWidget(Widget widget);

    //method declaration for method RemoveWidget
    void removeWidget(String widgetId);

    //method declaration for method RemoveWidgetAt
    void removeWidgetAt(int index);

    //method declaration for method ReplaceWidgetAt
    void replaceWidgetAt(int index, Widget newWidget);

    //method declaration for method GetGlobalFilterIndex
    int getGlobalFilterIndex(String globalFilterId);

    //method declaration for method AddGlobalFilter
    void addGlobalFilter(GlobalFilter filter);

    //method declaration for method InsertGlobalFilter
    void insertGlobalFilter(int index, GlobalFilter filter);

    //method declaration for method RemoveGlobalFilter
    int removeGlobalFilter(String globalFilterId);

    //method declaration for method GetDataSource
    BaseDataSource getDataSource(String dataSourceId);

    //method declaration for method AddDataSource
    void addDataSource(BaseDataSource dataSource);

    //method declaration for method AddDataSourcesInSelection
    void addDataSourcesInSelection(SelectedDataSourceItemInfo selectedDataSourceItem);

    //method declaration for method AddDataSourcesInSelectionWithUniquenessCheck
    void addDataSourcesInSelectionWithUniquenessCheck(SelectedDataSourceItemInfo selectedDataSourceItem);


    //method declaration for method RemoveDataSource
    void removeDataSource(String datasourceId);


}

//END INTERFACE
