/*
 * Adapts exception handling to CPJSONObject values. It fetches the stored last exception for the
 * current product and signed-in user through NativeExceptionHelper, and it builds an issue report
 * from the fields of a stored exception JSON. Fixed answers say that exceptions are reported in
 * every mode and that fetched exceptions should be marked handled.
 */
package com.lorvotor.controls;

class NativeExceptionUtility
{

    public static CPJSONObject handleException(Object e, boolean markHandled)
    {
        // Any object that is not a CPJSONObject makes this cast throw ClassCastException.
        CPJSONObject json = (CPJSONObject)e;
        return json;
    }

    public static CPJSONObject toJSON(String message, String url, String line, String column, String stack)
    {
        return EMExceptionManager.toJSON(message, url, line, column, stack);
    }

    public static CPJSONObject getLastException(Object appContext, boolean markHandled)
    {
        String productName = EMUtility.getProductName();
        if (CPStringUtility.isNullOrEmpty(productName))
            return null;

        // Without a user file or a current user there is no owner identifier to match, so null is
        // returned before storage is touched.
        EMUserFile userFile = EMUserFileManager.getUserFile();
        EMMember currentUser = userFile != null ? userFile.getCurrentUser() : null;
        if (currentUser == null)
            return null;

        return NativeExceptionHelper.getLastException(appContext, productName, currentUser.getIdentifier(), markHandled);
    }

    public static IRequest reportIssue(Object exception, ExecutionBlock success, RequestErrorBlock failure)
    {
        // Each field is read back by the same key constants the exception JSON uses: message, URL,
        // line, column, stack and the include-email flag.
        CPJSONObject json = (CPJSONObject)exception;
        return EMExceptionManager.reportIssueJSONHelper(
            json.resolveStringForKey(EMExceptionManager.EXCEPTION_MESSAGE_KEY),
            json.resolveStringForKey(EMExceptionManager.EXCEPTION_URL_KEY),
            json.resolveStringForKey(EMExceptionManager.EXCEPTION_LINE_NUMBER_KEY),
            json.resolveStringForKey(EMExceptionManager.EXCEPTION_COLUMN_NUMBER_KEY),
            json.resolveStringForKey(EMExceptionManager.EXCEPTION_STACK_KEY),
            json.resolveStringForKey(EMExceptionManager.EXCEPTION_INCLUDE_USER_EMAIL),
            success,
            failure);
    }

    public static boolean getReportExceptionsOnlyInProductionMode()

    {
        return false;
    }

    public static Object getApplicationContext()

    {
        return NativeExceptionHelper.getApplicationContext();
    }

    public static void debugNotifyException(Object exception)
    {

    }

    public static boolean getShouldMarkExceptionHandled()

    {
        return true;
    }

}
