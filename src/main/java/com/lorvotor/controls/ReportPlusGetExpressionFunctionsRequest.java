/*
 * POST request to the getfunctions editor endpoint that fetches the list of expression functions.
 * The reply becomes a ReportPlusResponse whose result is the functions list.
 */
package com.lorvotor.controls;

public class ReportPlusGetExpressionFunctionsRequest extends ReportPlusRequestBase {

   public ReportPlusGetExpressionFunctionsRequest( RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("GetExpressionFunctions", success, error);
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public Object processJSONResponse(CPJSONObject json) {
        ReportPlusResponse response = new ReportPlusResponse();
        Boolean error = json.containsKey("error");
        // An error key takes precedence: its nested errorMessage becomes a CloudError, and the
        // functions list is not read.
        if( error )
        {
            json = CPJSONObject.createFromJSONObject(json.resolveObjectForKey("error"));
            response.setError(new CloudError(json.resolveStringForKey("errorMessage"), null));
        }
        else
        {
            response.setResult(json.resolveListForKey("functions"));
        }   
        return response;
    }

    @Override
    public String resolveAction()
    {
        return "dashboard/editor/expression/getfunctions";
    }

}
