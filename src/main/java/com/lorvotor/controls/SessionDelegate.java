/*
 * Callbacks a session reports to: response status and headers, the response stream, failure,
 * completion, file download and upload/download progress. It also asks the delegate for challenge
 * username, password and domain, and for a JSON push event handler.
 */
package com.lorvotor.controls;

import java.io.InputStream;
import java.util.HashMap;

public interface SessionDelegate 
{
   void receivedResponse(int statusCode, HashMap headers);

   boolean processHeaders(int statusCode, HashMap headers);

   void processResponseStream(InputStream stream, ExecutionBlock completion);

   void sessionFailedWithError(SessionTask task, CloudError error);

   void sessionComplete(SessionTask task, Object result);

   void sessionFileDownloaded(SessionTask task, String filePath);

   /**
    * Progress reports bytes done against a total, both as long values.
    */
   void sessionUploadUpdate(SessionTask task, long bytesSent, long totalBytes);

   void sessionDownloadUpdate(SessionTask task, long bytesReceived, long totalBytes);

   String resolveChallengeUsername();

   String resolveChallengePassword();

   String resolveChallengeDomain();

   JsonPushEventHandler resolveJsonPushEventHandler();
}
