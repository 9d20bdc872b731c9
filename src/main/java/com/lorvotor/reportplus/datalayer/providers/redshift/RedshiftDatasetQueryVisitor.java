/*
 * Redshift dialect of the Postgres expression visitor. It turns dataset query function nodes into
 * SQL text, overrides only the logarithm, current-time and current-date functions, and inherits
 * every other translation.
 */
package com.lorvotor.reportplus.datalayer.providers.redshift;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.IDataLayerContext;
import com.lorvotor.reportplus.datalayer.api.dataset.DatasetQueryFunctionNode;
import com.lorvotor.reportplus.datalayer.providers.postgres.PostgresDatasetQueryVisitor;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class RedshiftDatasetQueryVisitor extends PostgresDatasetQueryVisitor {
    public RedshiftDatasetQueryVisitor(IDataLayerContext Context) {
        super(Context);
    } /*ctor*/

  @Override
  protected String visitLog10(DatasetQueryFunctionNode Node, ArrayDeque VisitedTokens, DataLayerErrorBlock ParentErrorWriter) {
    // Arguments are cast to real before LOG, which in Postgres-style SQL is base 10.
    return this.visitFunction(Node, VisitedTokens, "LOG(CAST(", ",", " AS real))", ParentErrorWriter);
  } /*visitLog10*/

  @Override
  protected String visitLog(DatasetQueryFunctionNode Node, ArrayDeque VisitedTokens, DataLayerErrorBlock ParentErrorWriter) {
    String result = null, parameterResult = null;

    ArrayList funcParameters = this.processParameters(Node, VisitedTokens, ParentErrorWriter);
    int paramCount = (funcParameters == null) ? 0 : funcParameters.size();

    // A null parameter list, no parameters or more than two give a null result.
    if (paramCount < 1 || paramCount > 2)
      return result;

    // The last parameter is the value, and with two parameters the first is the base: parameters 2
    // and 8 give LOG(8)/LOG(2), which is 3.
    parameterResult = "LOG(CAST(" + (String) funcParameters.get(paramCount - 1) + " AS real))";
    if (paramCount == 2)
      result = "(" + parameterResult + "/ LOG(CAST(" + (String) funcParameters.get(0) + " AS real)))";
    else
      result = parameterResult;

    return result;
  } /*visitLog*/

    @Override
    protected String visitNow(DatasetQueryFunctionNode Node, ArrayDeque VisitedTokens, DataLayerErrorBlock ParentErrorWriter) {
        // The node and its arguments are ignored, and sysdate is converted to UTC.
        return "timezone('utc', sysdate)";        
    }

    @Override
    protected String visitToday(DatasetQueryFunctionNode Node, ArrayDeque VisitedTokens, DataLayerErrorBlock ParentErrorWriter) {
        // The same UTC time, truncated to a date by the cast.
        return "cast(timezone('utc', sysdate) as date)";        
    }
}
