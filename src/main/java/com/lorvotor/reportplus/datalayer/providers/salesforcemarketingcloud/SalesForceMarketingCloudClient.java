/*
 * Talks to the Marketing Cloud APIs with an OAuth token through three operations: a user info call
 * that only signals success, a SOAP retrieve of one object type, and a paged loader that streams
 * retrieve results into an IDataLoader one row at a time. Each request captures its handlers in a
 * small closure object and returns a TaskHandle whose block cancels the underlying request.
 * Failures become ReportPlusError messages, built from the SOAP fault or the OAuth JSON error body
 * when the error text has that shape. loadDataForObject prepares the loader, chains paged
 * retrieves until the service stops reporting more data, and then finishes the loader.
 */
package com.lorvotor.reportplus.datalayer.providers.salesforcemarketingcloud;

import com.lorvotor.controls.CPDateTimeFormatter;
import com.lorvotor.controls.CPJSONObject;
import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.GenericOAuthProvider;
import com.lorvotor.controls.ILogger;
import com.lorvotor.controls.LoggerFactory;
import com.lorvotor.controls.NativeNullableUtility;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.NativeXmlElementProxy;
import com.lorvotor.controls.NativeXmlProxy;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SalesForceMarketingCloudRetrieveRequest;
import com.lorvotor.controls.SalesForceMarketingCloudUserInfoRequest;
import com.lorvotor.controls.SimpleRequestManager;
import com.lorvotor.controls.TokenState;
import com.lorvotor.reportplus.datalayer.AuthenticationToken;
import com.lorvotor.reportplus.datalayer.DataLayerAsyncBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLoader;
import com.lorvotor.reportplus.datalayer.IDataRow;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class SalesForceMarketingCloudClient {
  // region Request handling methods

  // region userInfo

  public TaskHandle userInfo(AuthenticationToken token, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
    // The closure object lets the anonymous callbacks and the cancel block share one request
    // reference and the caller's handlers.
    UserInfoClosure closure = new UserInfoClosure();
    closure.successHandler = successHandler;
    closure.errorHandler = errorHandler;

    GenericOAuthProvider provider = ProvidersHelper.createGenericOAuthProvider(token);
    TokenState tokenState = token.getTokenState();
    // The response value is ignored; a successful round trip is the only result.
    closure.request = new SalesForceMarketingCloudUserInfoRequest(provider, tokenState, new RequestSuccessBlock() {
      public void invoke(RequestBase request, Object value) {
        closure.successHandler.invoke();
      }
    }, new RequestErrorBlock() {
      public void invoke(RequestBase request, CloudError error) {
        handleError(request, error, closure.errorHandler);
      }
    });
    // This request runs through the global request manager, whereas retrieveObject executes its
    // request directly.
    SimpleRequestManager.globalStaticManager().executeAndManage(closure.request);

    return new TaskHandle(new DataLayerAsyncBlock() {
      public void invoke() {
        closure.request.cancel();
      }
    });
  }
  class UserInfoClosure {
    public SalesForceMarketingCloudUserInfoRequest request;
    public DataLayerSuccessBlock successHandler;
    public DataLayerErrorBlock errorHandler;
  }

  // endregion

  // region retrieveObject

  public TaskHandle retrieveObject(String objectType, ArrayList objectProperties, String xmlFilters, AuthenticationToken token, final DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
    // Passes null account and request ids, so the retrieve is sent with no account and no
    // continuation request id.
    return retrieveObject(null, null, objectType, objectProperties, xmlFilters, token, successHandler, errorHandler);
  }

  public TaskHandle retrieveObject(String accountId, String requestId, String objectType, ArrayList objectProperties, String xmlFilters, AuthenticationToken token, final DataLayerObjectSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
    RetrieveObjectClosure closure = new RetrieveObjectClosure();
    closure.successHandler = successHandler;
    closure.errorHandler = errorHandler;

    GenericOAuthProvider provider = ProvidersHelper.createGenericOAuthProvider(token);
    TokenState tokenState = token.getTokenState();
    // The success value is cast to NativeXmlProxy, so the request must deliver the parsed SOAP
    // response. Errors go through the SOAP-aware handler.
    closure.request = new SalesForceMarketingCloudRetrieveRequest(accountId, requestId, objectType, objectProperties, xmlFilters, provider, tokenState, new RequestSuccessBlock() {
      public void invoke(RequestBase request, Object value) {
        closure.successHandler.invoke((NativeXmlProxy) value);
      }
    }, new RequestErrorBlock() {
      public void invoke(RequestBase request, CloudError error) {
        handleSoapError(request, error, closure.errorHandler);
      }
    });
    closure.request.execute();

    // Cancelling the returned handle cancels this retrieve request.
    return new TaskHandle(new DataLayerAsyncBlock() {
      public void invoke() {
        closure.request.cancel();
      }
    });
  }
  class RetrieveObjectClosure {
    public SalesForceMarketingCloudRetrieveRequest request;
    public DataLayerObjectSuccessBlock successHandler;
    public DataLayerErrorBlock errorHandler;
  }

  // endregion

  // endregion

  // region Error handling

  private void handleSoapError(RequestBase request, CloudError error, DataLayerErrorBlock handler) {
    logError(request, error);

    // An XML body is searched for a Fault element under whatever prefix the document binds to the
    // SOAP envelope namespace, so the lookup does not depend on a fixed prefix. A fault with
    // faultcode Client and faultstring Bad filter becomes the message [Client] Bad filter.
    if (NativeStringUtility.startsWith(error.getErrorMessage(), "<?xml")) {
      NativeXmlProxy xml = new NativeXmlProxy(error.getErrorMessage());
      NativeXmlElementProxy fault = xml.findFirstElementByName(xml.resolvePrefixForNamespace("http://schemas.xmlsoap.org/soap/envelope/") + ":Fault");

      if (fault != null) {
        String faultCode = fault.findFirstChildByName("faultcode").getElementText();
        String faultString = fault.findFirstChildByName("faultstring").getElementText();

        handler.invoke(new ReportPlusError("[" + faultCode + "] " + faultString));
        return;
      }
    }

    // Non-XML bodies, and XML without a Fault element, fall back to the raw error text.
    handler.invoke(new ReportPlusError(error.getErrorMessage()));
  }

  private void handleError(RequestBase request, CloudError error, DataLayerErrorBlock handler) {
    logError(request, error);

    // Text wrapped in braces is read as an OAuth JSON error body. For example, an error of
    // invalid_grant with the description expired becomes [invalid_grant] expired.
    if (NativeStringUtility.startsWith(error.getErrorMessage(), "{") && NativeStringUtility.endsWith(error.getErrorMessage(), "}")) {
      CPJSONObject object = CPJSONObject.createFromString(error.getErrorMessage());

      String message = "[" + object.resolveStringForKey("error") + "] " + object.resolveStringForKey("error_description");

      handler.invoke(new ReportPlusError(message));
    } else {
      handler.invoke(new ReportPlusError(error.getErrorMessage()));
    }
  }

  private void logError(RequestBase request, CloudError error) {
    // Every failure is logged at info level before the handler is called.
    logger.info("Request failed.\nError:\n{}", error);
  }

  // endregion

  // region Fetch data

  public TaskHandle loadDataForObject(IDataLayerContext context, String accountId, String objectType, ArrayList objectProperties, final ArrayList<TableSchemaColumn> outputSchema, String xmlFilters, IDataLoader loader, AuthenticationToken token, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
    LoadDataForObjectClosure closure = new LoadDataForObjectClosure();
    closure.loader = loader;
    closure.successHandler = successHandler;
    closure.errorHandler = errorHandler;

    // prepare yields the single row object that every page and every record is written into.
    // Without one there is nothing to load, so an empty handle is returned and no request is sent.
    final IDataRow row = closure.loader.prepare(outputSchema, context, closure.errorHandler);
    if (row == null) {
      return new TaskHandle();
    }

    // mainTask holds the first page's handle, which in turn holds the later pages, so cancelling
    // it reaches whichever request is in flight.
    TaskHandle mainTask = new TaskHandle();
    mainTask.addInternalTask(loadPaginatedDataForObject(
        context,
        accountId,
        null,
        objectType,
        objectProperties,
        outputSchema,
        xmlFilters,
        row,
        closure.loader,
        token,
        new DataLayerSuccessBlock() {
          public void invoke() {
            // This runs only after the last page is parsed; if finished returns false,
            // successHandler is not called.
            if (!closure.loader.finished(false, closure.errorHandler)) {
              return;
            }

            closure.successHandler.invoke();
          }
        }, closure.errorHandler));

    return mainTask;
  }
  class LoadDataForObjectClosure {
    public IDataLoader loader;
    public DataLayerSuccessBlock successHandler;
    public DataLayerErrorBlock errorHandler;
  }

  /**
   * Requests one page and recurses for the next one. The first call passes a null requestId, and
   * each later call passes the RequestID returned with a MoreDataAvailable status. All pages share
   * the same dataRow and loader, so rows are appended in page order.
   */
  private TaskHandle loadPaginatedDataForObject(IDataLayerContext context, String accountId, String requestId, String objectType, ArrayList objectProperties, final ArrayList<TableSchemaColumn> outputSchema, String xmlFilters, final IDataRow dataRow, final IDataLoader loader, AuthenticationToken authToken, DataLayerSuccessBlock successHandler, DataLayerErrorBlock errorHandler) {
    LoadPaginatedDataForObjectClosure closure = new LoadPaginatedDataForObjectClosure();
    closure.context = context;
    closure.accountId = accountId;
    closure.objectType = objectType;
    closure.objectProperties = objectProperties;
    closure.outputSchema = outputSchema;
    closure.xmlFilters = xmlFilters;
    closure.dataRow = dataRow;
    closure.loader = loader;
    closure.authToken = authToken;
    closure.successHandler = successHandler;
    closure.errorHandler = errorHandler;

    // Each page gets its own handle, and the next page's handle is added to it, forming a chain
    // rooted at loadDataForObject's task.
    closure.mainTask = new TaskHandle();
    closure.mainTask.addInternalTask(retrieveObject(
        closure.accountId,
        requestId,
        closure.objectType,
        closure.objectProperties,
        closure.xmlFilters,
        closure.authToken,
        new DataLayerObjectSuccessBlock() {
          public void invoke(Object xml_) {
            NativeXmlProxy xml = (NativeXmlProxy) xml_;

            String overallStatus = xml.findFirstElementByName("OverallStatus").getElementText();
            // OK ends the paging and MoreDataAvailable continues it, and both carry rows to parse.
            // Any other status text is passed to errorHandler as the message, and no further pages
            // are requested.
            if (overallStatus.equals(overallStatus_OK) || overallStatus.equals(overallStatus_MoreDataAvailable)) {
              parseRetrieveResponse(xml, closure.outputSchema, closure.dataRow, closure.loader, closure.errorHandler);

              // More pages remain: request the next one using the returned request id
              if (overallStatus.equals(overallStatus_MoreDataAvailable)) {
                String nextRequestId = xml.findFirstElementByName("RequestID").getElementText();
                closure.mainTask.addInternalTask(loadPaginatedDataForObject(closure.context, closure.accountId, nextRequestId, closure.objectType, closure.objectProperties, closure.outputSchema, closure.xmlFilters, closure.dataRow, closure.loader, closure.authToken, closure.successHandler, closure.errorHandler));
              } else {
                closure.successHandler.invoke();
              }
            } else {
              closure.errorHandler.invoke(new ReportPlusError(overallStatus));
            }
          }
        }, closure.errorHandler));

    return closure.mainTask;
  }
  class LoadPaginatedDataForObjectClosure {
    public IDataLayerContext context;
    public String accountId;
    public String objectType;
    public ArrayList objectProperties;
    public ArrayList<TableSchemaColumn> outputSchema;
    public String xmlFilters;
    public IDataRow dataRow;
    public IDataLoader loader;
    public AuthenticationToken authToken;
    public DataLayerSuccessBlock successHandler;
    public DataLayerErrorBlock errorHandler;

    /**
     * Handle for this page; the next page's task is attached to it.
     */
    public TaskHandle mainTask;
  }

  private void parseRetrieveResponse(NativeXmlProxy responseXML, ArrayList<TableSchemaColumn> outputSchema, IDataRow dataRow, IDataLoader loader, DataLayerErrorBlock errorHandler) {
    // Each Results element is one record: its values are written into the shared row, which is
    // then appended to the loader, so a page with five Results elements adds five rows.
    ArrayList elementsByName = responseXML.findElementsByName("Results");
    for (int i = 0; i < elementsByName.size(); i++) {
      NativeXmlElementProxy currentObject = (NativeXmlElementProxy) elementsByName.get(i);

      parseObjectData(currentObject, outputSchema, dataRow);

      loader.appendRow(errorHandler);
    }
  }

  private void parseObjectData(NativeXmlElementProxy object, ArrayList<TableSchemaColumn> outputSchema, IDataRow dataRow) {
    // Every column index is assigned on each pass, either to a value or to null, so nothing from
    // the previous record remains in the reused row.
    for (int i = 0; i < outputSchema.size(); i++) {
      TableSchemaColumn column = outputSchema.get(i);

      // Columns are matched to child elements by schema column name, and a missing element becomes
      // null.
      NativeXmlElementProxy propertyElement = object.findFirstChildByName(column.getName());
      if (propertyElement == null) {
        dataRow.setNullValue(i);
        continue;
      }
      String elementText = propertyElement.getElementText();

      switch (column.getType()) {
        case STRING1: dataRow.setStringValue(i, elementText);
          break;
        // Boolean text maps to numbers: true gives 1 and false gives 0. Any other text is parsed
        // as a number, so 42.5 gives 42.5.
        case NUMBER: dataRow.setNumericValue(i, elementText.equals("true") ? 1 : elementText.equals("false") ? 0 : NativeStringUtility.parseNumber(elementText));
          break;
        // DATE and DATE_TIME have empty blocks and fall through into TIME, so all three are parsed
        // with the same formatter. Text that does not parse becomes null.
        case DATE: {
        }
        case DATE_TIME: {
        }
        case TIME: {
          Calendar parsedDate = _dateTimeFormatter.tryParse(elementText);
          if (!NativeNullableUtility.isNullDateTime(parsedDate)) {
            dataRow.setDateValue(i, NativeNullableUtility.unwrapDateTime(parsedDate));
          } else {
            dataRow.setNullValue(i);
          }
        } break;
        // Column types without a branch above are always set to null.
        default: dataRow.setNullValue(i);
          break;
      }
    }
  }

  // endregion

  private static ILogger logger = LoggerFactory.getInstance().getLogger("SalesForceMarketingCloudClient");

  /**
   * Status strings compared against the OverallStatus element of a retrieve response.
   */
  private static String overallStatus_OK = "OK";
  private static String overallStatus_MoreDataAvailable = "MoreDataAvailable";

  /**
   * Shared by all date-like columns; the pattern covers the date and the time to the second, with
   * a literal T between them.
   */
  private CPDateTimeFormatter _dateTimeFormatter = new CPDateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss");
}
