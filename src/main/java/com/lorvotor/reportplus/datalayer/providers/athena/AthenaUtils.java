/*
 * Helpers shared by the Athena provider: quoting identifiers for SQL, and running work against an
 * AthenaClientAdapter once AWS credentials are known. Callers pass a callback that receives the
 * client and returns the TaskHandle for its own asynchronous work.
 */
package com.lorvotor.reportplus.datalayer.providers.athena;

import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.controls.NativeStringUtility;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.AuthenticationAws;
import com.lorvotor.reportplus.datalayer.AuthenticationInfo;
import com.lorvotor.reportplus.datalayer.DataLayerAuthenticatedSuccessBlock;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.DataLayerTaskObjectBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.providers.ProvidersHelper;

public class AthenaUtils {
    
  /**
   * Wraps the name in double quotes and puts a backslash before each embedded double quote, so a"b
   * becomes "a\"b".
   */
  public static String
  escapeFieldReference(String field)
  {
      return "\"" + NativeStringUtility.replace(field, "\"", "\\\"") + "\"";
  }

  /**
   * With non-null authenticationInfo, the client is built and the callback runs before this method
   * returns. With null, ProvidersHelper first resolves credentials for the data source, and the
   * callback runs once they arrive. errorHandler goes only to that resolution step, so on the
   * direct path any error must come from the callback.
   */
  public static TaskHandle
  runWithClient(
    final IDataLayerContext context,
    final IDataLayerUserContext userContext,
    final BaseDataSource ds,
    final AuthenticationInfo authenticationInfo,
    final DataLayerTaskObjectBlock handler,
    final DataLayerErrorBlock errorHandler) {
  RunWithClientState state = new RunWithClientState();
  state.context = context;
  state.ds = ds;
  state.handler = handler;

  if (authenticationInfo != null)
  {
      return runWithClient(state.ds, authenticationInfo, state.context, state.handler);
  }
  else
  {
      return ProvidersHelper.runWithAuthenticationInfo(state.context, userContext, state.ds, false,
          new DataLayerAuthenticatedSuccessBlock()
          {
        public TaskHandle
        invoke(AuthenticationInfo authenticationInfo) {
                      return runWithClient(state.ds, authenticationInfo, state.context, state.handler);
                  }
              }
          , errorHandler);
  }
  }

  static class RunWithClientState
  {
    public IDataLayerContext context;
    public BaseDataSource ds;
    public DataLayerTaskObjectBlock handler;
  }

  /**
   * Builds the client from the data source and from the credentials cast to AuthenticationAws
   * through Caster.dynamicCast, then returns whatever TaskHandle the callback gives back.
   */
  private static TaskHandle
  runWithClient(
    BaseDataSource ds,
    AuthenticationInfo authentication,
    IDataLayerContext context,
    DataLayerTaskObjectBlock handler)
  {
      return handler.invoke(
        AthenaClientAdapter.create(
          ds,
          Caster.<AuthenticationAws>dynamicCast(authentication, AuthenticationAws.class),
          context
        )
      );
  }
  
}
