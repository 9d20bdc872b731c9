/*
 * Serves QuickBooks as a data source: it decides which dashboard filters can be folded into the
 * QuickBooks query, loads an entity's rows and checks that a connection works. Loading and
 * verification both first obtain a token through the tokenState helper and then run their own step
 * in a callback. The returned TaskHandle gathers the token task and the later task, so cancelling
 * it reaches whichever one is running. Loading builds a SELECT from the entity and filters and
 * hands it to a QuickBooksClient that pages through the results, while verification sends one
 * Preferences query and checks the shape of the response.
 */
package com.lorvotor.reportplus.datalayer.providers.quickbooks;

import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CPRegex;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.CloudProviderType;
import com.lorvotor.controls.CloudProviderTypeUtility;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DashboardFilterEnumType;
import com.lorvotor.reportplus.dashboardmodel.DashboardNumberRuleType;
import com.lorvotor.reportplus.dashboardmodel.DashboardStringRuleType;
import com.lorvotor.reportplus.dashboardmodel.DateTimeFilter;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.Filter;
import com.lorvotor.reportplus.dashboardmodel.NumberFilter;
import com.lorvotor.reportplus.dashboardmodel.StringFilter;
import com.lorvotor.reportplus.dashboardmodel.TimeFilter;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderVerifyConnectionRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.IMetadataProvider;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.BaseDataProvider;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;

import java.util.ArrayList;

/**
 * Data source provider for QuickBooks.
 */
public class QuickBooksDataProvider extends BaseDataProvider {
    private static ILogger logger = LoggerFactory.getInstance().getLogger("QuickBooksDataProvider");
    /**
     * Shared by every provider instance because it is static, and getMetadataProvider returns this
     * same object.
     */
    private static QuickBooksMetadataProvider metadataProvider = new QuickBooksMetadataProvider(true);
    /**
     * Used as MAXRESULTS for each page and as the divisor that ends paging, so it must stay above
     * zero.
     */
    private static int PAGE_SIZE = 100;
    /**
     * Matches strings made only of digits, and is used to accept an Id filter value.
     */
    private static CPRegex regexpId = new CPRegex("^[0-9]*$");
    /**
     * Provides the QuickBooks provider key
     */
    public String getProviderKey() {
        return ProviderKeys.quickBooksProviderKey;
    }
    /**
     * Provides the {@link IMetadataProvider} for QuickBooks
     */
    public IMetadataProvider getMetadataProvider() {
        return metadataProvider;
    }
    /**
     * Provides the QuickBooks provider Id
     */
    public String getProviderId() {
        return getProviderKey();
    }

    /**
     * Checks if filters are supported
     */
    public boolean isFilterSupported(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Field field, Filter filter) {
        // A field that the scheme marks as not queryable rejects every filter before the filter
        // kind is examined.
        if (!QuickBooksSchemeMan.isQueryable(
                QuickBooksProviderModel.entity(dataSourceItem),
                field.getFieldName())) {
            return false;
        }
        // Rule filters are accepted only for plain comparisons: numeric above or below a value, or
        // text equals, contains, starts with or ends with. Average, top, bottom and percent rules,
        // negated text rules and all date and time rules return false.
        if (filter.getFilterType() == DashboardFilterEnumType.FILTER_BY_RULE) {
            if (filter instanceof NumberFilter) {
                DashboardNumberRuleType type =
                        ((NumberFilter)filter).getRuleType();
                if (type == DashboardNumberRuleType.ABOVE_AVERAGE ||
                        type == DashboardNumberRuleType.BELOW_AVERAGE ||
                        type == DashboardNumberRuleType.BOTTOM_PERCENT ||
                        type == DashboardNumberRuleType.TOP_ITEMS ||
                        type == DashboardNumberRuleType.BOTTOM_ITEMS ||
                        type == DashboardNumberRuleType.TOP_PERCENT) {
                    return false;
                } else if (type == DashboardNumberRuleType.ABOVE_EQUALS_VALUE ||
                        type == DashboardNumberRuleType.ABOVE_VALUE ||
                        type == DashboardNumberRuleType.BELOW_EQUALS_VALUE ||
                        type == DashboardNumberRuleType.BELOW_VALUE ||
                        type == DashboardNumberRuleType.NONE) {
                    return true;
                } else {
                    // Any rule value not listed falls through to here, so a new enum value is
                    // logged and rejected until it is added above.
                    logger.error("Unknown NumberRuleType {}", type);
                    return false;
                }
            } else if (filter instanceof StringFilter) {
                StringFilter stringFilter = (StringFilter)filter;
                DashboardStringRuleType type = stringFilter.getRuleType();
                if (type == DashboardStringRuleType.NOT_CONTAINS ||
                        type == DashboardStringRuleType.NOT_EQUALS) {
                    return false;
                } else if (type == DashboardStringRuleType.CONTAINS ||
                        type == DashboardStringRuleType.ENDS_WITH ||
                        type == DashboardStringRuleType.EQUALS ||
                        type == DashboardStringRuleType.NONE ||
                        type == DashboardStringRuleType.STARTS_WITH) {
                    // the Id field only supports an exact match against a numeric value
                    if (field.getFieldName().equals("Id")) {
                        // An Id filter survives only as EQUALS with a value that the digits-only
                        // pattern matches once. For example, EQUALS 42 is accepted, while EQUALS
                        // 4a or STARTS_WITH 42 returns false.
                        if (type != DashboardStringRuleType.EQUALS || regexpId.matches(stringFilter.getValue()).size() != 1) {
                            return false;
                        }
                    }
                    return true;
                } else {
                    logger.error("Unknown StringRuleType {}", type);
                    return false;
                }
            } else if (filter instanceof DateTimeFilter) {
                return false;
            } else if (filter instanceof TimeFilter) {
                return false;
            } else {
                logger.error("Unknown filter class {}", filter);
                return false;
            }
        } else if (filter.getFilterType() == DashboardFilterEnumType.FILTER_EMPTY_VALUES) {
            return false;
        } else if (filter.getFilterType() == DashboardFilterEnumType.SELECTED_VALUES) {
            return true;
        } else {
            logger.error("Unknown filter type {}", filter.getFilterType());
            return false;
        }
    }

    /**
     * Loads the data for the passed {@link ProviderDataRequest}
     */
    public TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
        // The token is fetched first, the static overload runs once it arrives, and its handle
        // joins the one returned here.
        return tokenState(context, request.getRequestContext().getUserContext(), request.getDataSource(), new DataLayerTaskObjectBlock() {
            public TaskHandle invoke(Object tokenState) {
                return QuickBooksDataProvider.loadData(context, request, loader, (TokenState)tokenState, handler, errorHandler);
            }
        }, errorHandler);
    }


    /**
     * Holds the client and callbacks so that the completion blocks can drop the client reference
     * before forwarding the outcome.
     */
    private static class LoadDataState {
        public QuickBooksClient client;
        public DataLayerErrorBlock errorHandler;
        public DataLayerSuccessBlock handler;
    }

    /**
     * Builds the query and client for the entity, then hands loading to the client and returns the
     * client's handle.
     */
    private static TaskHandle loadData(IDataLayerContext context, ProviderDataRequest request, IDataLoader loader, TokenState tokenState, DataLayerSuccessBlock handler, DataLayerErrorBlock errorHandler) {
       final LoadDataState s = new LoadDataState();
       s.handler = handler;
       s.errorHandler = errorHandler;

       String entityName = QuickBooksProviderModel.entity(request.getDataSourceItem());
       // The builder turns the entity and request filters into the text that follows SELECT *. The
       // whole row is requested, which matches isColumnSelectionSupported returning false, and the
       // client adds paging clauses on each page.
       QuickBooksSqlQueryBuilder builder = new QuickBooksSqlQueryBuilder(context, entityName, request.getFilters());
       // The realm comes from the data source model and the minor version from the scheme
       // constant, and both are sent with every page request.
       s.client = new QuickBooksClient(tokenState,
               QuickBooksSchemeMan.MINOR_VERSION,
               PAGE_SIZE, "SELECT * " + builder.getQuery(0),
               request.getDataSource().getId(),
               QuickBooksProviderModel.realmId(request.getDataSource()));
       // The entity's scheme is installed as the property mapping before loading starts.
       s.client.setPropertiesMapping(QuickBooksSchemeMan.entity(entityName));

        // A null maxRows is unwrapped to 0 before it is passed on.
        return s.client.loadDataForEntity(context, null, null, loader, NativeNullableUtility.unwrapInt(request.getMaxRows(), 0), new DataLayerSuccessBlock() {
            public void invoke() {
                // Both outcomes release the client before calling the caller's handler.
                s.client = null;
                s.handler.invoke();
            }
        }, new DataLayerErrorBlock() {
            public void invoke (ReportPlusError error) {
                s.client = null;
                s.errorHandler.invoke(error);
            }
        });
    }

    private static TaskHandle tokenState(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource datasource, final DataLayerTaskObjectBlock callback, DataLayerErrorBlock errorHandler) {
        // The outer handle exists before any work starts, so the token task and, later, the task
        // from the callback can both be attached to it.
        final TaskHandle th = new TaskHandle();
        TaskHandle tokenTask = WebBasedProvidersUtility.getTokenState(context, userContext, datasource, CloudProviderTypeUtility.convertTypeToString(CloudProviderType.QUICK_BOOKS), new DataLayerObjectSuccessBlock() {
            public void invoke(Object tokenState) {
                // Runs when the token is obtained, and the callback's handle is added after the
                // token task once the callback returns it.
                TaskHandle taskHandle = callback.invoke(tokenState);
                th.addInternalTask(taskHandle);
            }
        }, errorHandler);
        th.addInternalTask(tokenTask);
        return th;
    }

    @Override
    public boolean isColumnSelectionSupported(BaseDataSource dataSource, BaseDataSourceItem baseDataSourceItem) {
        return false;
    }

    @Override
    public boolean isDistinctSupported(BaseDataSource dataSource, BaseDataSourceItem baseDataSourceItem) {
        // Distinct loading is unsupported in both forms, and loadDistinctValues below fails at
        // once.
        return false;
    }

    @Override
    public boolean isDistinctWithAdditionalFieldsSupported(BaseDataSource dataSource, BaseDataSourceItem baseDataSourceItem) {
        return false;
    }

    @Override
    public TaskHandle loadDistinctValues(IDataLayerContext context, ProviderFieldDataRequest request, IDataLoader loader, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
        // The error handler is called synchronously, and the returned handle has no internal task
        // added.
        errorHandler.invoke(new ReportPlusError("Not supported"));
        return new TaskHandle();
    }

    /**
     * Verifies the {@link BaseDataSource} connection
     */
    @Override
    public TaskHandle verifyConnection(IDataLayerContext context, final ProviderVerifyConnectionRequest request, final DataLayerSuccessBlock handler, final DataLayerErrorBlock errorHandler) {
        // Verification uses the same token step as loading, followed by a single Preferences
        // query.
        return tokenState(context,
                request.getContext().getUserContext(),
                request.getDataSource(),
                new DataLayerTaskObjectBlock() {
                    public TaskHandle invoke(Object tokenState) {
                        // No push handler is given, and the success block reads the response
                        // object it receives.
                        final Request req = QuickBooksDataLayerRequests.query((TokenState) tokenState,
                                QuickBooksProviderModel.realmId(request.getDataSource()),
                                QuickBooksSchemeMan.MINOR_VERSION,
                                "SELECT * FROM Preferences",
                                null,
                                new ObjectBlock() {
                                    public void invoke(Object json) {
                                        // The connection counts as verified only when the response
                                        // is non-null and has a list at QueryResponse.Preferences;
                                        // a null response or a missing path yields the retry
                                        // message instead.
                                        if (json == null || ((CPJSONObject)json).
                                                resolveListForKeyPath(new Object() {
                                                                          // Builds the two-key path inline through an
                                                                          // anonymous object.
                                                                          public ArrayList invoke() {
                                                                              ArrayList ret = new ArrayList();
                                                                              ret.add("QueryResponse");
                                                                              ret.add("Preferences");
                                                                              return ret;
                                                                          }
                                                                      }.invoke()) ==
                                                        null) {
                                            errorHandler.invoke(new ReportPlusError (
                                                    "Unable to verify. Please retry in a few minutes or " +
                                                            "contact us to get support."));
                                        } else {
                                            handler.invoke();
                                        }
                                    }
                                },
                                new CloudErrorBlock() {
                                    public void invoke(CloudError error) {
                                        // Cloud failures are converted with the datasource id, as
                                        // in QuickBooksClient.createError.
                                        errorHandler.invoke(WebBasedProvidersUtility.
                                                createReportPlusError(error,
                                                        request.getDataSource().getId()));
                                    }
                                });
                        // The request is started here and the returned handle cancels it; the
                        // outer tokenState handle adds this handle to its tasks.
                        req.execute();
                        return new TaskHandle(new DataLayerAsyncBlock() {
                            public void invoke() {
                                req.cancel();
                            }
                        });
                    }
                }, errorHandler);

    }
}
