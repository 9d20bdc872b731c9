/*
 * Saves the last exception for a product in long-term storage as a JSON string holding user id,
 * message and stack, keyed by product name plus ".exception". getLastException reads it back and
 * parses it, but returns it only to the user who recorded it. With markHandled it deletes the
 * entry, so the entry is handed out once. Separate helpers format an exception's message and stack
 * as HTML fragments.
 */
package com.lorvotor.controls;

import android.content.Context;

public class NativeExceptionHelper
{

    public static void logException(Context context, String productName, String userId, String message, String stack)
    {
        CPJSONObject jsonObject = new CPJSONObject();
        jsonObject.add(EMExceptionManager.EXCEPTION_USER_ID_KEY, userId);
        jsonObject.add(EMExceptionManager.EXCEPTION_MESSAGE_KEY, message);
        jsonObject.add(EMExceptionManager.EXCEPTION_STACK_KEY, stack);

        String stringValue = jsonObject.convertToString();
        NativeLongTermStorageUtility.saveItemForKey(buildStorageKey(productName), stringValue);
    }

    private static String buildStorageKey(String productName)
    {
        // A null or empty name gives no key; otherwise "Reader" becomes "Reader.exception".
        if (CPStringUtility.isNullOrEmpty(productName))
            return null;
        return productName + ".exception";
    }

    public static CPJSONObject getLastException(Object context, String productName, String userId, boolean markHandled)
    {
        // Both a product and a user are required, so no lookup happens without a user to match
        // against.
        if (CPStringUtility.isNullOrEmpty(productName) || CPStringUtility.isNullOrEmpty(userId))
            return null;

        Context appContext = (Context)context;

        String storageKey = buildStorageKey(productName);
        String stringValue = NativeLongTermStorageUtility.loadItemForKey(storageKey);
        if (stringValue == null)
            return null;

        CPJSONObject object = CPJSONObject.createFromString(stringValue);
        String ownerUser = object.resolveStringForKey(EMExceptionManager.EXCEPTION_USER_ID_KEY);

        // The match ignores case, and an entry stored with no user id is returned to any caller.
        if (userId != null && ownerUser != null && !userId.equalsIgnoreCase(ownerUser))
        {
            // Do not give another user the locally stored error
            return null;
        }

        // Deletion happens only after the owner check, so another user's request never removes the
        // entry.
        if (markHandled)
        {
            NativeLongTermStorageUtility.deleteItemForKey(storageKey);
        }

        return object;
    }


    public static Object getApplicationContext()

    {
        return com.lorvotor.controls.UIApplication.getAppContext();
    }

    public static String formatMessage(Exception e)
    {
        return "<b>" + e.getMessage() + "</b>";
    }

    public static String formatStackTrace(Exception e)
    {
        // The output starts with one break tag and adds one after each frame, so an exception with
        // no frames gives just a single break.
        StringBuilder result = new StringBuilder();
        result.append("<br></br>");
        StackTraceElement[] elements = e.getStackTrace();
        for (int i = 0; i < elements.length; i++)
        {
            result.append(elements[i].toString());
            result.append("<br></br>");
        }
        return result.toString();
    }
}
