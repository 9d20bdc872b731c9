/*
 * Serves the data layer's widget, resource, filter and widget-creation calls by building a request
 * object for each call and handing it to one shared SimpleRequestManager, which returns a request
 * id. Each public method first copies its callbacks into a small per-call state holder that the
 * anonymous success and error blocks capture. On completion, the success block casts the response
 * to its expected type and either forwards the payload or turns an embedded error into a
 * ReportPlusError. Transport failures arrive as CloudError and are mostly converted with
 * createErrorFromCloudError. Methods that return a TaskHandle keep the request id in the holder,
 * so the handle's block can later cancel that request through the same manager.
 */
package com.lorvotor.controls;

import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.reportplus.datalayer.api.XmlaCubeInfo;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.DataSource;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.IDashboardModelObject;
import com.lorvotor.reportplus.dashboardmodel.TabularDataSpec;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerWidgetSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataTableResult;
import com.lorvotor.reportplus.datalayer.IDataTableResult;
import com.lorvotor.reportplus.datalayer.JsonUtility;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.ReportPlusErrorCode;
import com.lorvotor.reportplus.datalayer.api.HierarchicalFilterValue;
import com.lorvotor.reportplus.datalayer.api.HierarchicalGlobalFilterValue;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 A Remote implementation for the IDataClient interface.
 */
public class DataClientRemote implements IDataClient {

  /**
   * Every call in this class starts its request through this one manager, and the id it returns is
   * what cancelRequest later passes back to cancel that same request.
   */
  SimpleRequestManager _reqManager = new SimpleRequestManager();

	/**
	 * Reached only from the TaskHandle blocks below; it cancels by the id that executeAndManage
	 * returned when the request was started.
	 */
	private void cancelRequest(String requestId) {
    this._reqManager.cancelRequest(requestId);
  }


	/**
	 * Asks the server when the table was last cached and reports that date through notify; no
	 * TaskHandle is returned, so this request cannot be cancelled from outside.
	 */
	public void getCachedResourceDate(final BaseDataSource dataSource, final BaseDataSourceItem tableName, ObjectBlock notify, DataLayerErrorBlock errorBlock) {
    final GetCachedResourceDateState state = new GetCachedResourceDateState();
    state.notify = notify;
    state.errorBlock = errorBlock;

    ReportPlusGetCachedResourceDateRequest request =
        new ReportPlusGetCachedResourceDateRequest(
            dataSource,
            tableName,
            new RequestSuccessBlock() {
              @Override
              public void invoke(final RequestBase request, final Object result) {
                ReportPlusResponse responseModel = (ReportPlusResponse)result;
                // An error embedded in a completed response goes to errorBlock, which is invoked
                // directly here, so errorBlock must be non-null whenever the server can answer
                // with an error.
                if (responseModel.getError() != null) {
                  CloudError cloudError = responseModel.getError();
                  state.errorBlock.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(cloudError));
                }
                else if (responseModel.getResult() != null) {
                  HashMap<String, Object> resultModel = (HashMap<String, Object>)responseModel.getResult();
                  // The date is read from the "date" key of the result map.
                  Calendar cacheDate = JsonUtility.loadDateTime(resultModel, "date");
                  state.notify.invoke(cacheDate);
                }
                else {
                  // A response with neither an error nor a result is reported as notify(null),
                  // meaning no cached date.
                  state.notify.invoke(null);
                }
              }},
              new RequestErrorBlock() {
              @Override
              public void invoke(final RequestBase request, final CloudError cloudError) {
                // Transport failures are dropped without a callback when no errorBlock was given.
                if (state.errorBlock != null) {
                  state.errorBlock.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(cloudError));
                }
              }});

    this._reqManager.executeAndManage(request);
  }

	/**
	 * Shortcut that keeps resource loading enabled (disableLoadResource false) and forwards the
	 * threshold.
	 */
	public TaskHandle loadDataForWidget(final WidgetWrapper proxy, final DataLayerSuccessBlock notify, final DataLayerErrorBlock errorBlock, final Number dataThreshold) {
    return this.loadDataForWidget(proxy, false, notify, errorBlock, dataThreshold);
  }

	public TaskHandle loadDataForWidget(final WidgetWrapper proxy, final boolean disableLoadResource, final DataLayerSuccessBlock notify, final DataLayerErrorBlock errorBlock) {
    // Shortcut with no data threshold: null is passed down to the request unchanged.
    return this.loadDataForWidget(proxy, disableLoadResource, notify, errorBlock, null);
  }

  /**
   * Wraps the widget-level load so that the result is stored on the wrapper before notify fires; a
   * null errorBlock is tolerated here because the wrapper block checks for it before calling.
   */
  public TaskHandle loadDataForWidget(final WidgetWrapper proxy, final boolean disableLoadResource, final DataLayerSuccessBlock notify, final DataLayerErrorBlock errorBlock, final Number dataThreshold) {
    final LoadDataForWidgetProxyState state = new LoadDataForWidgetProxyState();
    state.proxy = proxy;
    state.notify = notify;
    state.errorBlock = errorBlock;

    // The wrapper's own dashboard and widget are the ones loaded, so the fetched table always
    // belongs to the proxy that receives it.
    return this.loadDataForWidget(state.proxy._dashboard, state.proxy.widget, dataThreshold, disableLoadResource, new DataLayerWidgetSuccessBlock() {
      public void invoke(IDataTableResult dataResult) {
        DataClientRemote.dataLoaded(state.proxy, dataResult, state.notify);
      }},
      new DataLayerErrorBlock() {
        public void invoke(ReportPlusError error) {
          if (state.errorBlock != null) {
            state.errorBlock.invoke(error);
          }
        }
      });
  }

  /**
   * Fetches the widget's table, capped at RPAppUtility.maxCellsRestriction cells, and reports it
   * to successBlock. Both successBlock and errorBlock are invoked without null checks, so both
   * must be non-null.
   */
  public TaskHandle loadDataForWidget(final DashboardDocument dashboard, final Widget widget, final Number dataThreshold, boolean disableLoadResource, final DataLayerWidgetSuccessBlock successBlock, final DataLayerErrorBlock errorBlock) {
    final LoadDataForWidgetState state = new LoadDataForWidgetState();
    state.widget = widget;
    state.successBlock = successBlock;
    state.errorBlock = errorBlock;

    final ReportPlusGetWidgetDataRequest request = new ReportPlusGetWidgetDataRequest(dashboard, state.widget, disableLoadResource, dataThreshold, NativeNullableUtility.wrapInt(RPAppUtility.maxCellsRestriction), new RequestSuccessBlock() {
      public void invoke(RequestBase req, Object response) {
        WidgetRequestDataResult responseResult = (WidgetRequestDataResult)response;
        ReportPlusGetDataError error = responseResult.getError();
        // There are three outcomes: an embedded error goes to errorBlock, a result table goes to
        // successBlock, and a response with neither is also reported as an error naming the widget
        // id, so a completed request never ends silently.
        if (error != null) {
          ReportPlusError reportPlusError = error.getError();
          state.errorBlock.invoke(reportPlusError);
        }
        else {
          DataTableResult resultModel = responseResult.getResultTable();
          if (resultModel != null) {
            state.successBlock.invoke(resultModel);
          }
          else {
            state.errorBlock.invoke(new ReportPlusError("No result received for widget " + state.widget.getId()));
          }
        }
      }
    }, new RequestErrorBlock() {
      public void invoke(RequestBase req, CloudError cloudError) {
        state.errorBlock.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(cloudError));
      }
    });


    // The id is saved before the handle is built so that the cancel block finds it; the success
    // and error blocks above never read it.
    state.requestId = this._reqManager.executeAndManage(request);
    return new TaskHandle(new DataLayerAsyncBlock() {
      public void invoke() {
        DataClientRemote.this.cancelRequest(state.requestId);
      }
    });
  }


  /**
   * Warms the server for the widget without returning data. On success notify is called with no
   * arguments and carries no table.
   */
  public TaskHandle preLoadDataForWidget(final WidgetWrapper proxy, final DataLayerSuccessBlock notify, final DataLayerErrorBlock errorBlock) {
    final PreLoadDataForWidgetState state = new PreLoadDataForWidgetState();
    state.notify = notify;
    state.errorBlock = errorBlock;


    ReportPlusPreLoadWidgetDataRequest request =
        new ReportPlusPreLoadWidgetDataRequest(
            proxy._dashboard,
            proxy.widget,
            NativeNullableUtility.wrapInt(RPAppUtility.maxCellsRestriction),
            new RequestSuccessBlock() {
              public void invoke(RequestBase req, Object response) {
                WidgetRequestDataResult responseResult = (WidgetRequestDataResult)response;
                ReportPlusGetDataError error = responseResult.getError();
                if (error != null) {
                  ReportPlusError reportPlusError = error.getError();
                  state.errorBlock.invoke(reportPlusError);
                }
                else {
                  // notify is invoked without a null check, so it must be non-null; only the
                  // transport-error path checks errorBlock for null.
                  state.notify.invoke();
                }
              }
            },
            new RequestErrorBlock() {
              public void invoke(RequestBase req, CloudError cloudError) {
                if (state.errorBlock != null) {
                  state.errorBlock.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(cloudError));
                }
              }
            });

    state.requestId = this._reqManager.executeAndManage(request);

    return new TaskHandle(new DataLayerAsyncBlock() {
      @Override
      public void invoke() {
        DataClientRemote.this.cancelRequest(state.requestId);
      }
    });
  }



  /**
   * The data is set first, so anything that notify triggers already sees the new table on the
   * wrapper.
   */
  private static void dataLoaded(WidgetWrapper proxy, IDataTableResult dataResult, DataLayerSuccessBlock notify) {
    proxy.setData(dataResult);
    notify.invoke();
  }



	/**
	 * Fetches the widget's resource and hands back a ResourceResult holding the content type and
	 * the URL the server returned. Errors reach errorBlock in their raw form, not converted to
	 * ReportPlusError, and no TaskHandle is returned.
	 */
	public void loadResource(DashboardDocument dashboard, Widget widget, boolean disableLoadResource, final ObjectBlock notify, final ObjectBlock errorBlock) {
    final LoadResourceState state = new LoadResourceState();
    state.notify = notify;
    state.errorBlock = errorBlock;

    ReportPlusGetWidgetResourceRequest request =
        new ReportPlusGetWidgetResourceRequest(dashboard, widget, disableLoadResource, new RequestSuccessBlock() {
          public void invoke(RequestBase req, Object response) {
            ReportPlusResourceResult resourceResult = (ReportPlusResourceResult)response;
            // An embedded error ends the call here and is dropped when errorBlock is null; notify
            // is not called in that case.
            if (resourceResult.getError() != null) {
              if (state.errorBlock != null) {
                state.errorBlock.invoke(resourceResult.getError());
              }
              return;
            }
            ResourceResult result = new ResourceResult();
            result.setContentType(resourceResult.getContentType());
            // The stream field receives the resource URL as given by the response.
            result.setStream(resourceResult.getUrl());
            state.notify.invoke(result);
          }
        }, new RequestErrorBlock() {
          public void invoke(RequestBase req, CloudError cloudError) {
            if (state.errorBlock != null) {
              state.errorBlock.invoke(cloudError);
            }
          }
        });

    this._reqManager.executeAndManage(request);
  }




  /**
   * Asks the server to build a widget for the given source item, sending every data source of the
   * dashboard along with it; the map the server returns becomes the Widget passed to success.
   */
  public TaskHandle createWidget(
      final DashboardDocument dashboard,
      final BaseDataSourceItem dataSourceItem,
      final TabularDataSpec tabularDataSpec,
      final int expiration,

      final ObjectBlock success,
      final DataLayerErrorBlock error) {

    final CreateWidgetState state = new CreateWidgetState();
    state.success = success;
    state.error = error;


    ArrayList<Object> datasourcesJson = new ArrayList<Object>();
    // Each entry must be a DataSource or the cast throws. Each one is rewritten with its provider
    // id before it is serialised, so a dashboard with two sources sends a two-element list in the
    // same order.
    for (int i = 0; i < dashboard.getDataSources().size(); i++) {
      DataSource dataSource = (DataSource) dashboard.getDataSources().get(i);
      datasourcesJson.add(RPDatasourceHelper.generateDataSourceWithProviderId(dataSource).toJson());
    }



    // dataSourceItem must also implement IDashboardModelObject, or the cast throws.
    CPJSONObject dataSourceItemJson = new CPJSONObject(((IDashboardModelObject)dataSourceItem).toJson());
    // A null spec is sent as null, not as an empty object.
    CPJSONObject dataSpecJson = tabularDataSpec != null ? new CPJSONObject(tabularDataSpec.toJson()) : null;


    ReportPlusCreateWidgetRequest request = new ReportPlusCreateWidgetRequest(
        datasourcesJson,
        dataSourceItemJson,
        dataSpecJson,
        expiration,
        new RequestSuccessBlock() {
          @Override
          public void invoke(final RequestBase r, final Object response) {
            // The response is taken to be a JSON map and is converted straight into a Widget
            // model.
            Widget result = new Widget((HashMap<String, Object>)response);
            state.success.invoke(result);
          }},
        new RequestErrorBlock() {
          @Override
          public void invoke(RequestBase r, final CloudError result) {
            state.error.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(result));
          }
        });

    state.requestId = this._reqManager.executeAndManage(request);
    return new TaskHandle(new DataLayerAsyncBlock() {
      public void invoke() {
        DataClientRemote.this.cancelRequest(state.requestId);
      }
    });
  }


  /**
   * Loads the selectable values of one global filter and asks only for the fields the dashboard
   * needs for that filter's id; globalFilter must be non-null, because its id is read before any
   * request is built.
   */
  public TaskHandle getGlobalFilterData(final DashboardDocument dashboard, final ArrayList globalFilters,

      final GlobalFilter globalFilter,

      String filterText,

      boolean selectedOnly, HierarchicalGlobalFilterValue selectedFilterData, Calendar notOlderThan, ObjectBlock dataReady, DataLayerErrorBlock dataError) {

    final GetGlobalFilterDataState state = new GetGlobalFilterDataState();
    state.dataReady = dataReady;
    state.dataError = dataError;

    ArrayList<String> requiredFields = DashboardDocumentUtils.getGlobalFilterRequiredFields(dashboard, globalFilter.getId());


    ReportPlusGlobalFilterDataRequest request = new ReportPlusGlobalFilterDataRequest(
        dashboard,
        globalFilters,
        globalFilter,
        requiredFields,
        filterText,
        selectedOnly,
        selectedFilterData,
        new RequestSuccessBlock() {
          public void invoke(final RequestBase req, final Object response) {
            // With no dataReady callback the response is ignored entirely, including any embedded
            // error. A result takes precedence over an error, and a response with neither triggers
            // no callback.
            if (state.dataReady != null) {
              GlobalFilterValuesResponse filterValues = (GlobalFilterValuesResponse)response;
              if (filterValues.getResult() != null) {
                state.dataReady.invoke(filterValues.getResult());
              }
              else if (filterValues.getError() != null) {
                // Embedded errors go through handleError, which may keep the request waiting
                // instead of reporting the error.
                DataClientRemote.this.handleError(req, filterValues.getError(), state.dataError);
              }
            }
          }
        },
        new RequestErrorBlock() {
          public void invoke(RequestBase req, CloudError cloudError) {
            if (state.dataError != null) {
              state.dataError.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(cloudError));
            }
          }
        });

    state.requestId = this._reqManager.executeAndManage(request);
    return new TaskHandle(new DataLayerAsyncBlock() {
      @Override
      public void invoke() {
        DataClientRemote.this.cancelRequest(state.requestId);
      }
    });
  }


  /**
   * Decides whether a server error is reported or kept waiting. An ON_PREM_DATA_LOADING error that
   * yields a tracking id is registered with PendingRequestsManager under that id and swallowed;
   * for example, such an error with tracking id t registers req under t, and dataError is never
   * called. Any other error, or an on-prem error without a tracking id, goes to dataError, which
   * must then be non-null.
   */
  private void handleError(IRequest req, ReportPlusError error, DataLayerErrorBlock dataError) {
    boolean swallowError = false;
    boolean isOnPrem = error.getErrorCode() == ReportPlusErrorCode.ON_PREM_DATA_LOADING;
    if (isOnPrem) {
      String trackingId = FiltersUtility.utility().getOnPremTrackingId(error);
      if (trackingId != null) {
        // Keep this as pending request
        PendingRequestsManager.instance().addPendingRequest(trackingId, req);
        swallowError = true;
      }
    }

    if (!swallowError) {
      dataError.invoke(error);
    }
  }


	/**
	 * Loads the filter schema for a source item against all of the dashboard's data sources;
	 * forceRefresh is passed to the request as given, and the response is forwarded without
	 * conversion.
	 */
	public TaskHandle getFilterSchema(final DashboardDocument dashboard, final BaseDataSourceItem dataSourceItem, boolean forceRefresh, final ObjectBlock dataReady, final DataLayerErrorBlock dataError) {

    final GetFilterSchemaState state = new GetFilterSchemaState();
    state.dataReady = dataReady;
    state.dataError = dataError;

    ReportPlusGetFilterSchemaRequest request = new ReportPlusGetFilterSchemaRequest(dashboard.getDataSources(), dataSourceItem, forceRefresh, new RequestSuccessBlock() {
    	public void invoke(RequestBase req, Object response) {
        // Without dataReady the response is dropped; unlike the filter-value calls, no embedded
        // error is inspected here.
        if (state.dataReady != null) {
          state.dataReady.invoke(response);
        }
      }
    }, new RequestErrorBlock() {
      public void invoke(RequestBase req, CloudError cloudError) {
        if (state.dataError != null) {
          state.dataError.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(cloudError));
        }
      }
    });

    state.requestId = this._reqManager.executeAndManage(request);
    return new TaskHandle(new DataLayerAsyncBlock() {
      @Override
      public void invoke() {
        DataClientRemote.this.cancelRequest(state.requestId);
      }
    });
  }


	/**
	 * Fetches the values of the widget's filter field fieldName. Results, errors and
	 * pending requests follow the same rules as global filter data.
	 */
	public TaskHandle getFilterFieldValues(Widget widget, final DashboardDocument dashboard, String fieldName, boolean isQuickFilter, final ObjectBlock dataReady, final DataLayerErrorBlock dataError) {

    final GetFilterFieldValuesState state = new GetFilterFieldValuesState();
    state.dataReady = dataReady;
    state.dataError = dataError;

    ReportPlusGetFilterFieldValuesRequest request = new ReportPlusGetFilterFieldValuesRequest(widget, dashboard, fieldName, isQuickFilter, new RequestSuccessBlock() {
    	public void invoke(final RequestBase req, final Object response) {
        if (state.dataReady != null) {
          QuickFilterValuesResponse fieldValues = (QuickFilterValuesResponse)response;
          if (fieldValues.getResult() != null) {
            state.dataReady.invoke(fieldValues.getResult());
          }
          else if (fieldValues.getError() != null) {
            DataClientRemote.this.handleError(req, fieldValues.getError(), state.dataError);
          }
        }
      }
    }, new RequestErrorBlock() {
      public void invoke(RequestBase req, CloudError cloudError) {
        if (state.dataError != null) {
          state.dataError.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(cloudError));
        }
      }
    });

    state.requestId = this._reqManager.executeAndManage(request);
    return new TaskHandle(new DataLayerAsyncBlock() {public void invoke() {
        DataClientRemote.this.cancelRequest(state.requestId);
      }});
  }


  /**
   * Loads the values of one quick filter on a filter panel, narrowed by filterText and the current
   * selection. Results and errors follow the same rules as getFilterFieldValues.
   */
  public TaskHandle getQuickFilterData(DashboardDocument dashboard, Widget filterPanel, Object quickFilter, String filterText, HierarchicalFilterValue selectedFilterData, Calendar indexedColumnMaxDate, ObjectBlock dataReady, DataLayerErrorBlock dataError) {
    final GetQuickFilterDataState state = new GetQuickFilterDataState();
    state.dataReady = dataReady;
    state.dataError = dataError;

    ReportPlusQuickFilterDataRequest request = new ReportPlusQuickFilterDataRequest(dashboard, filterPanel, quickFilter, filterText, selectedFilterData, new RequestSuccessBlock() {
      public void invoke(final RequestBase req, final Object response) {
        if (state.dataReady != null) {
          QuickFilterValuesResponse quickFilterValues = (QuickFilterValuesResponse)response;
          if (quickFilterValues.getResult() != null) {
            state.dataReady.invoke(quickFilterValues.getResult());
          }
          else if (quickFilterValues.getError() != null) {
            DataClientRemote.this.handleError(req, quickFilterValues.getError(), state.dataError);
          }
        }
      }
    }, new RequestErrorBlock() {
      public void invoke(RequestBase req, CloudError cloudError) {
        if (state.dataError != null) {
          state.dataError.invoke(MetadataProviderNativeClientRemote.createErrorFromCloudError(cloudError));
        }
      }
    });


    state.requestId = this._reqManager.executeAndManage(request);
    return new TaskHandle(new DataLayerAsyncBlock() {
      public void invoke() {
        DataClientRemote.this.cancelRequest(state.requestId);
      }
    });
  }


  /**
   * Per-call holders like this one let the anonymous callbacks share the caller's blocks through a
   * single final reference. Holders that also keep a requestId let the cancel block read an id
   * that is assigned only after the request starts.
   */
  class GetCachedResourceDateState {
    DataLayerErrorBlock errorBlock;
    ObjectBlock notify;
  }

  class LoadDataForWidgetProxyState {
    WidgetWrapper proxy;
    DataLayerSuccessBlock notify;
    DataLayerErrorBlock errorBlock;
  }

  class LoadDataForWidgetState {
    Widget widget;
    DataLayerWidgetSuccessBlock successBlock;
    DataLayerErrorBlock errorBlock;
    /**
     * Set once executeAndManage returns, and read only by the TaskHandle cancel block.
     */
    String requestId;
  }

  class PreLoadDataForWidgetState {
    DataLayerSuccessBlock notify;
    DataLayerErrorBlock errorBlock;
    String requestId;
  }

  class LoadResourceState {
    /**
     * Both blocks are ObjectBlock because loadResource passes a ResourceResult on success and a
     * raw error object on failure.
     */
    ObjectBlock notify;
    ObjectBlock errorBlock;
  }

  class CreateWidgetState {
    ObjectBlock success;
    DataLayerErrorBlock error;
    String requestId;
  }

  class GetGlobalFilterDataState {
    ObjectBlock dataReady;
    DataLayerErrorBlock dataError;
    String requestId;
  }

  class GetFilterSchemaState {
    ObjectBlock dataReady;
    DataLayerErrorBlock dataError;
    String requestId;
  }

  class GetFilterFieldValuesState {
    ObjectBlock dataReady;
    DataLayerErrorBlock dataError;
    String requestId;
  }

  class GetQuickFilterDataState {
    ObjectBlock dataReady;
    DataLayerErrorBlock dataError;
    String requestId;
  }

  /**
   * The server engine serves no XMLA sources (see RPDatasourceHelper.dataSourceShouldUseServerEngine),
   * so there is no cube info to ask for: the placeholder cube info is answered.
   */
  public TaskHandle getCubeInfo(BaseDataSource dataSource, BaseDataSourceItem dataSourceItem, Action__1<XmlaCubeInfo> successBlock, DataLayerErrorBlock errorBlock) {
    // The callback runs synchronously, so it has already fired by the time the handle is returned.
    successBlock.invoke(XmlaCubeInfo.dummyCubeInfo);
    return new TaskHandle();
  }
}
