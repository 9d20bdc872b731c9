/*
 * Helpers for the CRM data provider: resolving credentials, fetching organizations, tickets and
 * SOAP authorization, building table schemas, and unwrapping SOAP fault messages. The three
 * request methods and getFirstOrganizationRequest follow the same path. They get credentials
 * through getTDLAuthenticationCredentials, build a request object from the data source's "Url"
 * property, and hand it to the global SimpleRequestManager. Results then arrive later through the
 * success and error blocks, not through the return value. On the schema side, getPresetSchema
 * turns attribute metadata into TableSchemaColumn lists, typed through getProviderColumnType.
 * shouldSkipEntityAttribute uses the five static field maps, which are filled lazily by
 * initializePresetFields, together with getSpecialColumnName.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.CloudError;
import com.lorvotor.controls.DynamicsNTLMCrmTicketRequest;
import com.lorvotor.controls.DynamicsNTLMOrganizationsRequest;
import com.lorvotor.controls.DynamicsSoapAuthorizationRequest;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.controls.NativeXmlProxy;
import com.lorvotor.controls.RequestBase;
import com.lorvotor.controls.RequestErrorBlock;
import com.lorvotor.controls.RequestSuccessBlock;
import com.lorvotor.controls.SimpleRequestManager;
import com.lorvotor.controls.StringHelper;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQuery;
import com.lorvotor.reportplus.dashboardmodel.EntitiesQueryField;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.datalayer.AuthenticationCredentials;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerListSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerObjectSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerStringSuccessBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.ProviderBaseDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderDataRequest;
import com.lorvotor.reportplus.datalayer.ProviderFieldDataRequest;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.SettingsConstants;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;
import com.lorvotor.reportplus.datalayer.providers.WebBasedProvidersUtility;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every member is static, so callers use the class without an instance. The only shared state is
 * the five public preset-field maps declared further down, which stay null until
 * initializePresetFields runs.
 */
@SuppressWarnings("all")
public class DynamicsUtility
{
    /**
     * Delegates the test entirely to WebResourceUtils, so the rule for what counts as an online
     * URL lives there.
     */
    public static boolean isOnlineRequest(String baseUrl)
    {
        return WebResourceUtils.isDynamicsOnline(baseUrl);
    }

    public static String correctOnlineBaseUrl(String baseUrl)
    {
        String correctedBaseUrl = baseUrl;
        correctedBaseUrl = NativeStringUtility.replace(correctedBaseUrl, "http:", "https:");
        correctedBaseUrl = NativeStringUtility.replace(correctedBaseUrl, ".crm", ".api.crm");
        return correctedBaseUrl;
    }

    /**
     * Hands AuthenticationCredentials to handler in one of two ways. If the caller already has
     * credentials, handler is invoked synchronously and a fresh TaskHandle is returned, so
     * whatever handle the handler returns is dropped. Otherwise the lookup goes through
     * ProvidersHelper.runWithAuthenticationInfo, and its handle is returned.
     */
    public static TaskHandle getTDLAuthenticationCredentials(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource bds, AuthenticationInfo info, final DataLayerAuthenticatedSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        // Holds the two callbacks so the anonymous block below can reach them after this method
        // has returned.
        class GetTdlAuthenticationCredentialsClosure
        {
            public DataLayerAuthenticatedSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;

            public GetTdlAuthenticationCredentialsClosure()
            {
            }
        }

        final GetTdlAuthenticationCredentialsClosure closure = new GetTdlAuthenticationCredentialsClosure();
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        // Credentials supplied by the caller skip the provider lookup entirely; handler has
        // already run by the time this method returns.
        if (info != null && info instanceof AuthenticationCredentials)
        {
            closure.handler.invoke(info);
            return new TaskHandle();
        }

        return ProvidersHelper.runWithAuthenticationInfo(context, userContext, bds, true, new DataLayerAuthenticatedSuccessBlock() {
            public TaskHandle invoke(AuthenticationInfo info)
            {
                // Only a non-null info of another AuthenticationInfo type is rejected; a null info
                // is passed on to handler unchanged.
                if (info != null && !(info instanceof AuthenticationCredentials))
                {
                    closure.errorHandler.invoke(new ReportPlusError("Invalid credentials type"));
                    return new TaskHandle();
                }

                return closure.handler.invoke(info);
            }
        }, closure.errorHandler);
    }

    /**
     * Fetches the organization list over an NTLM request that uses the user, password and domain
     * from the credentials. The list is delivered to handler as an ArrayList. In the
     * direct-credentials path the caller gets a new TaskHandle rather than taskHandle, because
     * getTDLAuthenticationCredentials discards the inner block's return there.
     */
    public static TaskHandle getOrganizationsRequest(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource datasource, AuthenticationInfo info, final DataLayerListSuccessBlock handler, final DataLayerErrorBlock errorHandler, TaskHandle taskHandle)
    {
        class GetOrganizationsRequestClosure
        {
            public DataLayerErrorBlock errorHandler;
            public DataLayerListSuccessBlock handler;
            public BaseDataSource datasource;
            public TaskHandle taskHandle;

            public GetOrganizationsRequestClosure()
            {
            }
        }

        final GetOrganizationsRequestClosure closure = new GetOrganizationsRequestClosure();
        closure.datasource = datasource;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        closure.taskHandle = taskHandle;
        // The early return happens only when the handle is cancelled and there is also no error
        // handler. A cancelled handle that has an error handler still starts the request.
        if ((closure.taskHandle != null) && closure.taskHandle.getIsCancelled() && closure.errorHandler == null)
        {
            return closure.taskHandle;
        }

        return getTDLAuthenticationCredentials(context, userContext, closure.datasource, info, new DataLayerAuthenticatedSuccessBlock() {
            public TaskHandle invoke(AuthenticationInfo info)
            {
                AuthenticationCredentials credentials = (AuthenticationCredentials)info;
                // The "Url" property must hold a String, or this cast throws ClassCastException
                // inside the credential callback.
                String urlValue = (String)closure.datasource.getProperties().getObjectValue("Url");
                DynamicsNTLMOrganizationsRequest request = new DynamicsNTLMOrganizationsRequest(urlValue, credentials.getUser(), credentials.getPassword(), credentials.getDomain(), new RequestSuccessBlock() {
                    public void invoke(RequestBase request, Object data)
                    {
                        // The organizations request is expected to deliver an ArrayList; any other
                        // type fails this cast.
                        ArrayList<Object> list = (ArrayList<Object>)data;
                        closure.handler.invoke(list);
                    }
                }, new RequestErrorBlock() {
                    public void invoke(RequestBase rb, CloudError error)
                    {
                        // Failures go through WebBasedProvidersUtility.handleError with the data
                        // source id, not through this class's handleError. closure.taskHandle may
                        // be null here when the caller passed none.
                        WebBasedProvidersUtility.handleError(error, closure.datasource.getId(), closure.errorHandler, closure.taskHandle);
                    }
                });

                // The manager runs the request asynchronously, so returning here does not mean the
                // list has arrived; handler fires later.
                SimpleRequestManager.globalStaticManager().executeAndManage(request);
                return closure.taskHandle;
            }
        }, closure.errorHandler);

    }

    /**
     * Narrows getOrganizationsRequest to its first entry. A null or empty list becomes the error
     * "No organizations found". For example, a result of ["orgA", "orgB"] delivers "orgA" to
     * handler.
     */
    public static TaskHandle getFirstOrganizationRequest(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource bds, AuthenticationInfo info, final DataLayerStringSuccessBlock handler, final DataLayerErrorBlock errorHandler, TaskHandle taskHandle)
    {
        class GetFirstOrganizationRequestClosure
        {
            public DataLayerStringSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;

            public GetFirstOrganizationRequestClosure()
            {
            }
        }

        final GetFirstOrganizationRequestClosure closure = new GetFirstOrganizationRequestClosure();
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        // Same early-exit rule as getOrganizationsRequest: cancelled and no error handler means
        // nothing is requested.
        if ((taskHandle != null) && taskHandle.getIsCancelled() && closure.errorHandler == null)
        {
            return taskHandle;
        }

        // Guarantees a non-null handle is passed down, so the error path in
        // getOrganizationsRequest always receives a TaskHandle from this method.
        if (taskHandle == null)
        {
            taskHandle = new TaskHandle();
        }

        TaskHandle task = getOrganizationsRequest(context, userContext, bds, info, new DataLayerListSuccessBlock() {
            public void invoke(ArrayList organizations)
            {
                // The elements are cast to String, so the organizations request must yield strings
                // for this entry point.
                if (organizations != null && organizations.size() > 0)
                {
                    closure.handler.invoke((String)organizations.get(0));
                }
                else
                {
                    closure.errorHandler.invoke(new ReportPlusError("No organizations found"));
                }
            }
        }, closure.errorHandler, taskHandle);

        return task;
    }

    /**
     * Requests a SOAP authorization from the corrected online URL with user and password only; the
     * domain is not used here. Because null is passed as info, credentials always come through the
     * provider lookup. Errors are reduced to their message and are not parsed by handleError.
     */
    public static TaskHandle getCrmAuthorization(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource dataSource, final DataLayerObjectSuccessBlock handler, final DataLayerErrorBlock errorHandler)
    {
        class GetCrmAuthorizationClosure
        {
            public BaseDataSource dataSource;
            public DataLayerObjectSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public TaskHandle task;

            public GetCrmAuthorizationClosure()
            {
            }
        }

        final GetCrmAuthorizationClosure closure = new GetCrmAuthorizationClosure();
        closure.dataSource = dataSource;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        TaskHandle taskHandle = getTDLAuthenticationCredentials(context, userContext, closure.dataSource, null, new DataLayerAuthenticatedSuccessBlock() {
            public TaskHandle invoke(AuthenticationInfo info)
            {
                // The response blocks consult this handle, so it must be assigned before the
                // request is built; if the blocks ran first they would read a null task. A new
                // handle is created on every credential callback, and it is the value this
                // callback returns.
                closure.task = new TaskHandle();
                AuthenticationCredentials credentials = (AuthenticationCredentials)info;
                String urlValue = (String)closure.dataSource.getProperties().getObjectValue("Url");
                String correctedOnlineBaseUrl = DynamicsUtility.correctOnlineBaseUrl(urlValue);
                DynamicsSoapAuthorizationRequest request = new DynamicsSoapAuthorizationRequest("authorization", correctedOnlineBaseUrl, credentials.getUser(), credentials.getPassword(), new RequestSuccessBlock() {
                    public void invoke(RequestBase request, Object data)
                    {
                        // After cancellation the result is dropped silently; neither handler nor
                        // errorHandler is called.
                        if (!closure.task.getIsCancelled())
                        {
                            closure.handler.invoke(data);
                        }
                    }
                }, new RequestErrorBlock() {
                    public void invoke(RequestBase rb, CloudError error)
                    {
                        if (!closure.task.getIsCancelled())
                        {
                            // Only the CloudError's message text survives; SOAP fault XML in it
                            // reaches the caller unparsed.
                            closure.errorHandler.invoke(new ReportPlusError(error.getErrorMessage()));
                        }
                    }
                });

                SimpleRequestManager.globalStaticManager().executeAndManage(request);
                return closure.task;
            }
        }, closure.errorHandler);

        // This is whatever getTDLAuthenticationCredentials returned. In the direct-credentials
        // path that is a fresh handle, not closure.task.
        return taskHandle;

    }

    /**
     * Requests a CRM ticket for the given organization over NTLM and delivers the first string of
     * the result. Unlike the other request methods, it always returns mainTask, which is either
     * the caller's handle or a new one. The credential lookup's handle is attached to mainTask as
     * its internal task, so the caller holds a single handle.
     */
    public static TaskHandle getCrmTicketRequest(IDataLayerContext context, IDataLayerUserContext userContext, BaseDataSource datasource, final DataLayerStringSuccessBlock handler, final DataLayerErrorBlock errorHandler, TaskHandle taskHandle, String organization)
    {
        class GetCrmTicketRequestClosure
        {
            public DataLayerStringSuccessBlock handler;
            public DataLayerErrorBlock errorHandler;
            public BaseDataSource datasource;
            public TaskHandle mainTask;
            public String organization;

            public GetCrmTicketRequestClosure()
            {
            }
        }

        final GetCrmTicketRequestClosure closure = new GetCrmTicketRequestClosure();
        closure.datasource = datasource;
        closure.handler = handler;
        closure.errorHandler = errorHandler;
        closure.organization = organization;
        // Same early exit as the other request methods; a cancelled handle with an error handler
        // still proceeds.
        if ((taskHandle != null) && taskHandle.getIsCancelled() && closure.errorHandler == null)
        {
            return taskHandle;
        }

        // mainTask is created before the lookup because the error block below and the
        // setInternalTask call at the end both need it.
        closure.mainTask = (taskHandle == null) ? new TaskHandle() : taskHandle;
        TaskHandle task = getTDLAuthenticationCredentials(context, userContext, closure.datasource, null, new DataLayerAuthenticatedSuccessBlock() {
            public TaskHandle invoke(AuthenticationInfo info)
            {
                AuthenticationCredentials credentials = (AuthenticationCredentials)info;
                String urlValue = (String)closure.datasource.getProperties().getObjectValue("Url");
                DynamicsNTLMCrmTicketRequest request = new DynamicsNTLMCrmTicketRequest(urlValue, credentials.getUser(), credentials.getPassword(), credentials.getDomain(), new RequestSuccessBlock() {
                    public void invoke(RequestBase request, Object data)
                    {
                        // Assumes a non-empty list of strings; an empty list makes get(0) throw
                        // IndexOutOfBoundsException inside the callback.
                        ArrayList<String> list = (ArrayList<String>)data;
                        closure.handler.invoke(list.get(0));
                    }
                }, new RequestErrorBlock() {
                    public void invoke(RequestBase rb, CloudError error)
                    {
                        // Errors are reported against mainTask, so cancelling the returned handle
                        // is what that shared handler sees.
                        WebBasedProvidersUtility.handleError(error, closure.datasource.getId(), closure.errorHandler, closure.mainTask);
                    }
                });

                (request).setOrganization(closure.organization);
                // The organization is set on the request just above, because it must be in place
                // before the manager executes it.
                SimpleRequestManager.globalStaticManager().executeAndManage(request);
                // This handle only goes back to getTDLAuthenticationCredentials; callers use
                // mainTask.
                return new TaskHandle();
            }
        }, closure.errorHandler);

        // Links the credential lookup's handle to mainTask, so both are tracked through the one
        // handle returned below.
        closure.mainTask.setInternalTask(task);
        return closure.mainTask;
    }

    /**
     * Maps a metadata type name, with its "AttributeMetadata" suffix already removed by the
     * callers, to a dashboard type using exact, case-sensitive matches. For example, "Money" gives
     * NUMBER and "DateTime" gives DATE_TIME. "Boolean" also counts as NUMBER, while unlisted names
     * such as "Lookup" or a lowercase "boolean" fall through to STRING1. A null columnType throws
     * NullPointerException.
     */
    public static DashboardDataType getProviderColumnType(String columnType)
    {
        if (columnType.equals("Boolean") ||
            columnType.equals("Integer") ||
            columnType.equals("Decimal") ||
            columnType.equals("Double") ||
            columnType.equals("Money") ||
            columnType.equals("BigInt"))
        {
            return DashboardDataType.NUMBER;
        }

        if (columnType.equals("DateTime"))
        {
            return DashboardDataType.DATE_TIME;
        }

        return DashboardDataType.STRING1;
    }

    /**
     * Builds the column list through one of four paths, in this order: a custom query stored in
     * the data source item's parameters, a single-field request, a data request with selected
     * fields, and finally a hard-coded preset list for five entities. entityChoice must be a key
     * of entities even for the preset path, because the attribute list is fetched before any
     * branch. Metadata lookups use entityChoice as given, while the preset test uses its lowercase
     * form.
     */
    public static ArrayList<TableSchemaColumn> getPresetSchema(ProviderBaseDataRequest request, HashMap entities, String entityChoice)
    {
        final String entityChoiceLowerCase = StringHelper.toLowerCaseInvariant(entityChoice);
        // Only the presence of the key decides the custom-query path; its value is examined below.
        boolean isCustomQuery = request.getDataSourceItem().getParameters().containsKey(SettingsConstants.rPCustomQuery);
        ArrayList<TableSchemaColumn> schema = new ArrayList<TableSchemaColumn>();
        ArrayList<DynamicsAttributeMetadata> list = ((DynamicsEntityMetadata)entities.get(entityChoice)).getAttributes();
        if (isCustomQuery)
        {
            EntitiesQuery query;
            // The stored query may already be an EntitiesQuery; otherwise it is rebuilt from its
            // HashMap form.
            if (request.getDataSourceItem().getParameters().getObjectValue(SettingsConstants.rPCustomQuery) instanceof EntitiesQuery)
            {
                query = (EntitiesQuery)request.getDataSourceItem().getParameters().getObjectValue(SettingsConstants.rPCustomQuery);
            }
            else
            {
                query = new EntitiesQuery((HashMap)request.getDataSourceItem().getParameters().getObjectValue(SettingsConstants.rPCustomQuery));
            }

            for (int ii = 0; ii < query.getSelectedFields().size(); ii++)
            {
                EntitiesQueryField field = query.getSelectedFields().get(ii);
                // A field without a path is matched against the chosen entity's own attributes
                // after removing "@name" or "@value". For example, "ownerid@name" matches the
                // logical name "ownerid". The matching branch does not break, so each matching
                // attribute adds a column.
                if (field.getPath().size() == 0)
                {
                    for (int j = 0; j < list.size(); j++)
                    {
                        DynamicsAttributeMetadata _attrib = list.get(j);
                        if (_attrib.getLogicalName().equals(NativeStringUtility.replace(field.getName(), "@name", "")) || _attrib.getLogicalName().equals(NativeStringUtility.replace(field.getName(), "@value", "")))
                        {
                            String type = DynamicsAttributeMetadata.getTypeStringForType(_attrib.getMetadataTypeCode());
                            String typeName = type.replace("AttributeMetadata", "");
                            schema.add(new TableSchemaColumn(field.getName(), _attrib.getDisplayName(), getProviderColumnType(typeName)));
                        }
                        else if (NativeStringUtility.startsWith(field.getName(), "createdby"))
                        {
                            schema.add(new TableSchemaColumn(field.getName(), _attrib.getDisplayName(), DashboardDataType.STRING1));
                            break;
                        }
                    }
                }
                else if (field.getPath().size() >= 1)
                {
                    String str1 = null;
                    String str2 = "";
                    for (int j = 0; j < field.getPath().size(); j++)
                    {
                        String path20 = field.getPath().get(j);
                        if (str2.length() == 0)
                        {
                            str2 = str2 + path20;
                        }
                        else
                        {
                            str2 = str2 + "." + path20;
                        }

                        // The first segment is resolved against the chosen entity; every later
                        // segment is resolved against the entity the previous step reached.
                        if (str1 == null)
                        {
                            if (((DynamicsEntityMetadata)entities.get(entityChoice)).getLinkedFields().size() != 0 && ((DynamicsEntityMetadata)entities.get(entityChoice)).getLinkedFields().containsKey(path20))
                                                        {
                                                            str1 = (String)((DynamicsEntityMetadata)entities.get(entityChoice)).getLinkedFields().get(path20);
                                                            if (str1 == null)
                                                            {
                                                                break;
                                                            }
                                                        }
                                                        else
                                                        {
                                                            break;
                                                        }
                        }
                        else if (entities.containsKey(str1))
                                                {
                                                    str1 = (String)((DynamicsEntityMetadata)entities.get(str1)).getLinkedFields().get(path20);
                                                    if (str1 == null)
                                                    {
                                                        break;
                                                    }
                                                }
                        else
                                                {
                                                    break;
                                                }
                    }

                    // Every early break above leaves str1 null or naming an entity missing from
                    // entities. The check below then returns the columns built so far and skips
                    // any remaining selected fields.
                    String nameWithPath2 = str2 + "." + field.getName();
                    if (str1 == null || !entities.containsKey(str1))
                    {
                        return schema;
                    }

                    // Columns for a path field are named with the full path, for example
                    // "a.b.name". Only "@name" is removed before matching here, not "@value".
                    ArrayList<DynamicsAttributeMetadata> arr = ((DynamicsEntityMetadata)entities.get(str1)).getAttributes();
                    for (int ik = 0; ik < arr.size(); ik++)
                    {
                        DynamicsAttributeMetadata dm = arr.get(ik);
                        String fieldName = field.getName().replace("@name", "");
                        if (!dm.getLogicalName().equals(fieldName))
                        {
                            continue;
                        }

                        String type = DynamicsAttributeMetadata.getTypeStringForType(dm.getMetadataTypeCode());
                        String typeName = type.replace("AttributeMetadata", "");
                        schema.add(new TableSchemaColumn(nameWithPath2, dm.getDisplayName(), getProviderColumnType(typeName)));
                    }
                }
            }

            return schema;
        }

        // A single-field request produces columns only for attributes whose logical name equals
        // the requested name without "@name". The column keeps the requested name, "@name"
        // included.
        if (request instanceof ProviderFieldDataRequest)
        {
            ProviderFieldDataRequest fieldRequest = (ProviderFieldDataRequest)request;
            String fieldName = fieldRequest.getFieldName();

            String logicalFieldName = fieldName.replace("@name", "");
            for (int ik = 0; ik < list.size(); ik++)
            {
                DynamicsAttributeMetadata dm = list.get(ik);
                if (!dm.getLogicalName().equals(logicalFieldName))
                {
                    continue;
                }

                String type = DynamicsAttributeMetadata.getTypeStringForType(dm.getMetadataTypeCode());
                String typeName = type.replace("AttributeMetadata", "");
                schema.add(new TableSchemaColumn(fieldName, dm.getDisplayName(), getProviderColumnType(typeName)));
            }
        }
        else
        {

            if (request instanceof ProviderDataRequest)
            {
                ProviderDataRequest pdr = (ProviderDataRequest)request;
                // An empty or missing selection falls through to the preset lists below instead of
                // returning an empty schema.
                if (pdr.getSelectedFields() != null && pdr.getSelectedFields().size() > 0)
                {
                    for (int i = 0; i < pdr.getSelectedFields().size(); i++)
                    {
                        Field f = pdr.getSelectedFields().get(i);
                        String fieldName = f.getFieldName();
                        // Only the last dotted segment is used for matching. For example,
                        // "productid.producttypecode@name" is looked up as "producttypecode@name",
                        // while the column keeps the full name.
                        if (NativeStringUtility.contains(fieldName, "."))
                        {
                            String[] pieces = NativeStringUtility.split(fieldName, ".");
                            fieldName = pieces[pieces.length - 1];
                        }

                        for (int ik = 0; ik < list.size(); ik++)
                        {
                            DynamicsAttributeMetadata dm = list.get(ik);
                            // A field asking for "@name" is always a STRING1 column, whatever the
                            // attribute's own type. A plain name takes the attribute's type and
                            // stops at the first match.
                            if (f.getFieldName().contains("@name") && dm.getLogicalName().equals(NativeStringUtility.replace(fieldName, "@name", "")))
                            {
                                schema.add(new TableSchemaColumn(f.getFieldName(), dm.getDisplayName(), DashboardDataType.STRING1));
                            }
                            else if (dm.getLogicalName().equals(fieldName))
                            {

                                String type = DynamicsAttributeMetadata.getTypeStringForType(dm.getMetadataTypeCode());
                                String typeName = type.replace("AttributeMetadata", "");
                                schema.add(new TableSchemaColumn(f.getFieldName(), dm.getDisplayName(), getProviderColumnType(typeName)));
                                break;
                            }
                        }
                    }

                    return schema;
                }
            }

            // The order of additions below is the column order of the schema. The same keys appear
            // in the preset maps that initializePresetFields builds; shouldSkipEntityAttribute
            // tests only those maps' keys, so editing one list without the other makes the two
            // disagree.
            if (entityChoiceLowerCase.equals("opportunity"))
            {
                schema.add(new TableSchemaColumn("name", "Topic", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("customerid@name", "Potential Customer", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("createdon", "Created On", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("ownerid@name", "Owner", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("statecode@name", "Status", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("statuscode@name", "Status Reason", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("stepname", "Pipeline Phase", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("estimatedvalue", "Est. Revenue", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("estimatedvalue_base", "Est. Revenue (Base)", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("estimatedclosedate", "Est. Close Date", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("closeprobability", "Probability", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("actualvalue", "Actual Revenue", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("actualvalue_base", "Actual Revenue (Base)", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("actualclosedate", "Actual Close Date", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("opportunityratingcode@name", "Rating", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("campaignid@name", "Source Campaign", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("opportunityid", "Opportunity", DashboardDataType.STRING1));
            }
            else if (entityChoiceLowerCase.equals("opportunityproduct"))
            {
                // entity opportunity product
                schema.add(new TableSchemaColumn("createdon", "Created On", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("description", "Description", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("lineitemnumber", "Line Item Number", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("opportunityid@name", "Opportunity", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("opportunitystatecode@name", "Opportunity Status", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("ownerid@name", "Owner", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("productid@name", "Existing Product", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("baseamount", "Amount", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("baseamount_base", "Amount (Base)", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("extendedamount", "Extended Amount", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("extendedamount_base", "Extended Amount (Base)", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("productid.producttypecode@name", "Product Type", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("opportunityproductid", "Opportunity Product", DashboardDataType.STRING1));
            }
            else if (entityChoiceLowerCase.equals("lead"))
            {
                // entity lead
                schema.add(new TableSchemaColumn("createdon", "Created On", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("customerid@name", "Parent Customer", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("estimatedvalue", "Est. Value (deprecated)", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("estimatedclosedate", "Est. Close Date", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("industrycode@name", "Industry", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("leadsourcecode@name", "Lead Source", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("statecode@name", "Status", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("statuscode@name", "Status Reason", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("campaignid@name", "Source Campaign", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("leadid", "Lead", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("ownerid@name", "Owner", DashboardDataType.STRING1));
            }
            else if (entityChoiceLowerCase.equals("incident"))
            {
                // entity incident
                schema.add(new TableSchemaColumn("caseorigincode@name", "Case Origin", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("casetypecode@name", "Case Type", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("contractservicelevelcodename", "Contract Service Level", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("createdby@name", "Created By", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("createdon", "Created On", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("customerid@name", "Customer", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("customersatisfactioncode@name", "Satisfaction", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("followupby", "Follow Up By", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("incidentid", "Case", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("incidentstagecode", "Case Stage", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("ownerid@name", "Owner", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("prioritycode@name", "Priority", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("productid@name", "Product", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("servicestage@name", "Service Stage", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("severitycode@name", "Severity", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("statecode@name", "Status Reason", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("statuscode@name", "Status", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("title", "Summary", DashboardDataType.STRING1));
            }
            else if (entityChoiceLowerCase.equals("task"))
            {
                // entity task
                schema.add(new TableSchemaColumn("activityid", "Task", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("actualdurationminutes", "Duration", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("actualend", "Actual End", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("actualstart", "Actual Start", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("createdby@name", "Created By", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("createdon", "Created On", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("isbilled", "Is Billed", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("isregularactivity", "Is Regular Activity", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("ownerid@name", "Owner", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("percentcomplete", "Percent Complete", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("prioritycode@name", "Priority", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("regardingobjectid@name", "Regarding", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("scheduleddurationminutes", "Scheduled Duration", DashboardDataType.NUMBER));
                schema.add(new TableSchemaColumn("scheduledend", "Due Date", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("scheduledstart", "Start Date", DashboardDataType.DATE_TIME));
                schema.add(new TableSchemaColumn("statecode@name", "Status", DashboardDataType.STRING1));
                schema.add(new TableSchemaColumn("statuscode@name", "Status Reason", DashboardDataType.STRING1));
            }
            else
            {
                // Unlike the other paths, which can return an empty list, an entity outside the
                // five presets yields null here.
                return null;
            }
        }

        return schema;
    }

    public static String getSpecialColumnName(String columnName)
    {
        String specialColumn = columnName;
        if (columnName.equals("producttypecode"))
        {
            String entityRequirements = "customerid@name,ownerid@name,statecode@name,statuscode@name,opportunityratingcode@name,campaignid@name,opportunityid@name,opportunitystatecode@name,productid@name,industrycode@name,leadsourcecode@name,campaignid@name,caseorigincode@name,casetypecode@name,createdby@name,customersatisfactioncode@name,prioritycode@name,servicestage@name,severitycode@name,regardingobjectid@name,producttypecode@name";
            if (entityRequirements.contains(columnName + "@"))
            {
                specialColumn = "productid." + columnName + "@name";
            }
            else
            {
                specialColumn = columnName;
            }
        }
        else
        {
            String entityRequirements = "customerid@name,ownerid@name,statecode@name,statuscode@name,opportunityratingcode@name,campaignid@name,opportunityid@name,opportunitystatecode@name,productid@name,industrycode@name,leadsourcecode@name,campaignid@name,caseorigincode@name,casetypecode@name,createdby@name,customersatisfactioncode@name,prioritycode@name,servicestage@name,severitycode@name,regardingobjectid@name,producttypecode@name";
            if (entityRequirements.contains(columnName + "@"))
            {
                specialColumn = columnName + "@name";
            }
            else
            {
                specialColumn = columnName;
            }
        }

        return specialColumn;
    }

    /**
     * Passes an error to errorHandler, extracting readable text from SOAP fault XML when the
     * message contains one. taskHandle must be non-null because it is read first. A cancelled task
     * or a null errorHandler means nothing is reported.
     */
    public static void handleError(ReportPlusError error, DataLayerErrorBlock errorHandler, TaskHandle taskHandle)
    {
        if (!taskHandle.getIsCancelled())
        {
            if (errorHandler != null)
            {
                // For "<s:Fault>" messages, the text of the first s:Text element becomes the new
                // message; the fault must contain that element, or get(0) throws.
                if (error.getErrorMessage() != null && NativeStringUtility.contains(error.getErrorMessage(), "<s:Fault>"))
                {
                    NativeXmlProxy xml = new NativeXmlProxy(error.getErrorMessage());
                    String message = (String)xml.findElementTextByName("s:Text").get(0);
                    errorHandler.invoke(new ReportPlusError(message));
                }
                else if (error.getErrorMessage() != null && NativeStringUtility.contains(error.getErrorMessage(), "<soap:Fault>"))
                {
                    NativeXmlProxy xml = new NativeXmlProxy(error.getErrorMessage());
                    String message = "";
                    // For "<soap:Fault>" messages, soap:Text is preferred, and the first
                    // "description" element is the fallback when there is no soap:Text.
                    if (xml.findElementTextByName("soap:Text").size() == 0)
                    {
                        message = (String)xml.findElementTextByName("description").get(0);
                    }
                    else
                    {
                        message = (String)xml.findElementTextByName("soap:Text").get(0);
                    }

                    errorHandler.invoke(new ReportPlusError(message));
                }
                else
                {
                    // Any other message, or a null message, is passed on as the original error
                    // object.
                    errorHandler.invoke(error);
                }
            }
        }

    }

    /**
     * These five maps are keyed by column name, with a DashboardDataType value. They stay null
     * until initializePresetFields runs, and they are public and can be replaced from outside.
     */
    public static HashMap OPPORTUNITY_FIELDS;
    public static HashMap OPPORTUNITYPRODUCT_FIELDS;
    public static HashMap LEAD_FIELDS;
    public static HashMap INCIDENT_FIELDS;
    public static HashMap TASK_FIELDS;

    /**
     * Each call replaces all five maps with new instances. The braces after each assignment only
     * group the puts and do not change scope for the static fields.
     */
    public static void initializePresetFields()
    {
        OPPORTUNITY_FIELDS = new HashMap();
        {
            OPPORTUNITY_FIELDS.put("name", DashboardDataType.STRING1);
            OPPORTUNITY_FIELDS.put("customerid@name", DashboardDataType.STRING1);
            OPPORTUNITY_FIELDS.put("createdon", DashboardDataType.DATE_TIME);
            OPPORTUNITY_FIELDS.put("ownerid@name", DashboardDataType.STRING1);
            OPPORTUNITY_FIELDS.put("statecode@name", DashboardDataType.STRING1);
            OPPORTUNITY_FIELDS.put("statuscode@name", DashboardDataType.STRING1);
            OPPORTUNITY_FIELDS.put("stepname", DashboardDataType.STRING1);
            OPPORTUNITY_FIELDS.put("estimatedvalue", DashboardDataType.NUMBER);
            OPPORTUNITY_FIELDS.put("estimatedvalue_base", DashboardDataType.NUMBER);
            OPPORTUNITY_FIELDS.put("estimatedclosedate", DashboardDataType.DATE_TIME);
            OPPORTUNITY_FIELDS.put("closeprobability", DashboardDataType.NUMBER);
            OPPORTUNITY_FIELDS.put("actualvalue", DashboardDataType.NUMBER);
            OPPORTUNITY_FIELDS.put("actualvalue_base", DashboardDataType.NUMBER);
            OPPORTUNITY_FIELDS.put("actualclosedate", DashboardDataType.DATE_TIME);
            OPPORTUNITY_FIELDS.put("opportunityratingcode@name", DashboardDataType.STRING1);
            OPPORTUNITY_FIELDS.put("campaignid@name", DashboardDataType.STRING1);
            OPPORTUNITY_FIELDS.put("opportunityid", DashboardDataType.STRING1);
        }

        OPPORTUNITYPRODUCT_FIELDS = new HashMap();
        {
            OPPORTUNITYPRODUCT_FIELDS.put("createdon", DashboardDataType.DATE_TIME);
            OPPORTUNITYPRODUCT_FIELDS.put("description", DashboardDataType.STRING1);
            OPPORTUNITYPRODUCT_FIELDS.put("lineitemnumber", DashboardDataType.NUMBER);
            OPPORTUNITYPRODUCT_FIELDS.put("opportunityid@name", DashboardDataType.STRING1);
            OPPORTUNITYPRODUCT_FIELDS.put("opportunitystatecode@name", DashboardDataType.STRING1);
            OPPORTUNITYPRODUCT_FIELDS.put("ownerid@name", DashboardDataType.STRING1);
            OPPORTUNITYPRODUCT_FIELDS.put("productid@name", DashboardDataType.STRING1);
            OPPORTUNITYPRODUCT_FIELDS.put("baseamount", DashboardDataType.NUMBER);
            OPPORTUNITYPRODUCT_FIELDS.put("baseamount_base", DashboardDataType.NUMBER);
            OPPORTUNITYPRODUCT_FIELDS.put("extendedamount", DashboardDataType.NUMBER);
            OPPORTUNITYPRODUCT_FIELDS.put("extendedamount_base", DashboardDataType.NUMBER);
            OPPORTUNITYPRODUCT_FIELDS.put("productid.producttypecode@name", DashboardDataType.STRING1);
            OPPORTUNITYPRODUCT_FIELDS.put("opportunityproductid", DashboardDataType.STRING1);
        }

        LEAD_FIELDS = new HashMap();
        {
            LEAD_FIELDS.put("createdon", DashboardDataType.DATE_TIME);
            LEAD_FIELDS.put("customerid@name", DashboardDataType.STRING1);
            LEAD_FIELDS.put("estimatedvalue", DashboardDataType.NUMBER);
            LEAD_FIELDS.put("estimatedclosedate", DashboardDataType.DATE_TIME);
            LEAD_FIELDS.put("industrycode@name", DashboardDataType.STRING1);
            LEAD_FIELDS.put("leadsourcecode@name", DashboardDataType.STRING1);
            LEAD_FIELDS.put("statecode@name", DashboardDataType.STRING1);
            LEAD_FIELDS.put("statuscode@name", DashboardDataType.STRING1);
            LEAD_FIELDS.put("campaignid@name", DashboardDataType.STRING1);
            LEAD_FIELDS.put("leadid", DashboardDataType.STRING1);
            LEAD_FIELDS.put("ownerid@name", DashboardDataType.STRING1);
        }

        INCIDENT_FIELDS = new HashMap();
        {
            INCIDENT_FIELDS.put("caseorigincode@name", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("casetypecode@name", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("contractservicelevelcodename", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("createdby@name", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("createdon", DashboardDataType.DATE_TIME);
            INCIDENT_FIELDS.put("customerid@name", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("customersatisfactioncode@name", DashboardDataType.STRING1);
            // Only the keys of these maps are read by shouldSkipEntityAttribute, so the type
            // stored here does not affect which attributes are skipped.
            INCIDENT_FIELDS.put("followupby", DashboardDataType.DATE_TIME);
            INCIDENT_FIELDS.put("incidentid", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("incidentstagecode", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("ownerid@name", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("prioritycode@name", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("productid@name", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("servicestage@name", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("severitycode@name", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("statecode@name", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("statuscode@name", DashboardDataType.STRING1);
            INCIDENT_FIELDS.put("title", DashboardDataType.STRING1);
        }

        TASK_FIELDS = new HashMap();
        {
            TASK_FIELDS.put("activityid", DashboardDataType.STRING1);
            TASK_FIELDS.put("actualdurationminutes", DashboardDataType.NUMBER);
            TASK_FIELDS.put("actualend", DashboardDataType.DATE_TIME);
            TASK_FIELDS.put("actualstart", DashboardDataType.DATE_TIME);
            TASK_FIELDS.put("createdby@name", DashboardDataType.STRING1);
            TASK_FIELDS.put("createdon", DashboardDataType.DATE_TIME);
            TASK_FIELDS.put("isbilled", DashboardDataType.NUMBER);
            TASK_FIELDS.put("isregularactivity", DashboardDataType.NUMBER);
            TASK_FIELDS.put("ownerid@name", DashboardDataType.STRING1);
            TASK_FIELDS.put("percentcomplete", DashboardDataType.NUMBER);
            TASK_FIELDS.put("prioritycode@name", DashboardDataType.STRING1);
            TASK_FIELDS.put("regardingobjectid@name", DashboardDataType.STRING1);
            TASK_FIELDS.put("scheduleddurationminutes", DashboardDataType.NUMBER);
            TASK_FIELDS.put("scheduledend", DashboardDataType.DATE_TIME);
            TASK_FIELDS.put("scheduledstart", DashboardDataType.DATE_TIME);
            TASK_FIELDS.put("statecode@name", DashboardDataType.STRING1);
            TASK_FIELDS.put("statuscode@name", DashboardDataType.STRING1);
        }
    }

    /**
     * Returns true only for one of the five preset entities, compared case-insensitively, when the
     * attribute is missing from that entity's map under both its raw name and its
     * getSpecialColumnName form. For example, ("Opportunity", "ownerid") gives false because
     * "ownerid@name" is a key, and ("opportunity", "description") gives true. Any other entity
     * always gives false.
     */
    public static boolean shouldSkipEntityAttribute(String entity, String entityAttribute)
    {
        // Only OPPORTUNITY_FIELDS is checked, because initializePresetFields assigns all five maps
        // together.
        if (OPPORTUNITY_FIELDS == null)
        {
            initializePresetFields();
        }

        String entityLowerCase = StringHelper.toLowerCaseInvariant(entity);
        if (entityLowerCase.equals("opportunity"))
        {
            if (!OPPORTUNITY_FIELDS.containsKey(entityAttribute) &&
                !OPPORTUNITY_FIELDS.containsKey(getSpecialColumnName(entityAttribute)))
            {
                return true;
            }

        }
        else if (entityLowerCase.equals("opportunityproduct"))
        {
            if (!OPPORTUNITYPRODUCT_FIELDS.containsKey(entityAttribute) &&
                !OPPORTUNITYPRODUCT_FIELDS.containsKey(getSpecialColumnName(entityAttribute)))
            {
                return true;
            }

        }
        else if (entityLowerCase.equals("lead"))
        {
            if (!LEAD_FIELDS.containsKey(entityAttribute) &&
                !LEAD_FIELDS.containsKey(getSpecialColumnName(entityAttribute)))
            {
                return true;
            }

        }
        else if (entityLowerCase.equals("incident"))
        {
            if (!INCIDENT_FIELDS.containsKey(entityAttribute) &&
                !INCIDENT_FIELDS.containsKey(getSpecialColumnName(entityAttribute)))
            {
                return true;
            }

        }
        else if (entityLowerCase.equals("task"))
        {
            if (!TASK_FIELDS.containsKey(entityAttribute) &&
                !TASK_FIELDS.containsKey(getSpecialColumnName(entityAttribute)))
            {
                return true;
            }

        }

        return false;
    }

    /**
     * Keeps only the relationships whose referencingAttribute is used by exactly one relationship,
     * preserving their order. An attribute shared by several relationships has all of them
     * dropped, not just the duplicates. For example, A→x, B→x, C→y gives [C]. Every element must
     * be a DynamicsManyToOneRelationship, or the cast throws ClassCastException.
     */
    public static ArrayList removePolymorphicRelationships(ArrayList relationships)
    {
        HashMap referencingAttributesUsage = new HashMap();
        // The first pass only counts how many relationships use each referencing attribute; the
        // counts must be complete before the second pass can filter.
        for (int i = 0; i < relationships.size(); i++)
        {
            DynamicsManyToOneRelationship relationship = (DynamicsManyToOneRelationship)relationships.get(i);
            if (!referencingAttributesUsage.containsKey(relationship.referencingAttribute))
            {
                referencingAttributesUsage.put(relationship.referencingAttribute, 1);
            }
            else
            {
                // The count is stored boxed, so it is unboxed, incremented and boxed again on each
                // repeat.
                referencingAttributesUsage.put(relationship.referencingAttribute, ((Integer)referencingAttributesUsage.get(relationship.referencingAttribute)).intValue() + 1);
            }
        }

        ArrayList list = new ArrayList();
        for (int i = 0; i < relationships.size(); i++)
        {
            DynamicsManyToOneRelationship relationship = (DynamicsManyToOneRelationship)relationships.get(i);
            // Every attribute was counted in the first pass, so this lookup always finds an entry.
            if (((Integer)referencingAttributesUsage.get(relationship.referencingAttribute)).intValue() == 1)
            {
                list.add(relationship);
            }
        }

        return list;
    }

}
