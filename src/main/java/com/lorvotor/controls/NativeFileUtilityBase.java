/*
 * Downloads text from a URL on a background AsyncTask and hands it back as a CPJSONObject.
 * doInBackground reads the response line by line and returns it, or records the exception in
 * _failure and returns null. onPostExecute then runs on the main thread. It parses the text and
 * calls the success block, or it calls the failure block when the download gave null or the text
 * is not a JSON object.
 */
package com.lorvotor.controls;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeFileUtilityBase
{
    public static void loadJSONFromURL(String url, ObjectBlock jsonLoaded, ExecutionBlock failed)
    {
        // This returns at once, and the blocks run later on the main thread; AsyncTask requires
        // execute to be called from the main thread.
        new JsonTask(jsonLoaded, failed).execute(url);
    }

    private static class JsonTask extends AsyncTask<String, String, String>
    {
        ObjectBlock _success;
        ExecutionBlock _error;
        /**
         * Set only on the background thread when reading fails, and read afterwards in
         * onPostExecute.
         */
        Exception _failure;

        public JsonTask(ObjectBlock success, ExecutionBlock error)
        {
            _success = success;
            _error = error;
        }

        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            HttpURLConnection connection = null;
            BufferedReader reader = null;

            try
            {
                URL url = new URL(params[0]);
                connection = (HttpURLConnection)url.openConnection();
                connection.connect();


                InputStream stream = connection.getInputStream();

                reader = new BufferedReader(new InputStreamReader(stream));

                StringBuffer buffer = new StringBuffer();
                String line = "";

                while ((line = reader.readLine()) != null)
                {
                    // Each line gets a newline back, because readLine strips line endings.
                    buffer.append(line + "\n");
                }

                return buffer.toString();
            }
            catch (Exception ex)
            {
                _failure = ex;
            }
            finally
            {
                // If closing the reader fails after a full read, _failure is set, but the text
                // already read is still returned.
                if (connection != null)
                {
                    connection.disconnect();
                }
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e)
                    {
                        _failure = e;
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Null means the download failed. An empty body arrives as the empty string, goes on
            // to parsing, and fails there with JSONException.
            if (result == null)
            {
                HandleError(_failure);
            }
            else
            {
                try
                {
                    CPJSONObject obj = CPJSONObject.createFromJSONObject(new JSONObject(result));
                    // Without a success block, a valid response is parsed and then dropped.
                    if (_success != null)
                    {
                        _success.invoke(obj);
                    }
                }
                catch (JSONException e)
                {
                    HandleError(e);
                }
            }
        }

        private void HandleError(Exception e)
        {
            if (_error != null)
            {
                _error.invoke();
            }
        }
    }
}
