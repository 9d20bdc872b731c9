/*
 * Asks the server to check an expression string by posting {"expression": text}. Every JSON reply
 * is wrapped in a ReportPlusResponse. Its error is set only when the reply has an "error" object.
 * Its result is never set.
 */
package com.lorvotor.controls;

public class ReportPlusValidateExpressionRequest extends ReportPlusRequestBase
{
    private String _expression;

    public ReportPlusValidateExpressionRequest(String expression, RequestSuccessBlock successDelegate, RequestErrorBlock errorDelegate)
    {
        super("ValidateExpression", successDelegate, errorDelegate);

        _expression = expression;
    }

    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }

    @Override
    public String resolveAction()
    {
        // A fixed path, not built on super.resolveAction() as the other requests are.
        return "dashboard/editor/expression/validate";
    }

    @Override
    public String resolvePostContent()
    {
        CPJSONObject object = new CPJSONObject();
        object.setValueForKey("expression", _expression);

        return object.convertToString();
    }

    @Override
    public Object processJSONResponse(CPJSONObject json)
    {
        ReportPlusResponse response = new ReportPlusResponse();

        // A reply without "error" yields a response whose getError() is null, which callers can
        // read as a valid expression.
        if (json.containsKey("error"))
        {
            CPJSONObject error = CPJSONObject.createFromJSONObject(json.resolveObjectForKey("error"));

            // The nested "errorMessage" string becomes the CloudError message. The second argument
            // is passed as null.
            response.setError(new CloudError(error.resolveStringForKey("errorMessage"), null));
        }

        return response;
    }
}
