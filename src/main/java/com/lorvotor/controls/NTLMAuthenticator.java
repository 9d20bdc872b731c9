/*
 * Answers HTTP authentication challenges for OkHttp with NTLM or Basic credentials. Credentials
 * carried by a RequestTag on the request take precedence over those given to the constructor, and
 * a tag that disables authentication stops the retry at once. The WWW-Authenticate headers are
 * scanned in order and the first recognised one decides the reply: a bare NTLM challenge gets a
 * Type 1 message, an NTLM challenge with a token gets a Type 3 message built from it, and Basic
 * gets domain-qualified credentials. Returning null tells OkHttp to stop retrying and deliver the
 * response as it is.
 */
package com.lorvotor.controls;

import java.io.IOException;
import java.util.List;

import okhttp3.Authenticator;
import okhttp3.Credentials;
import okhttp3.Response;
import okhttp3.Route;

public class NTLMAuthenticator implements Authenticator
{
    private final String domain;
    private final String username;
    private final String password;
    /**
     * The Type 1 message is generated once at construction; it is null if generation fails.
     */
    private final String ntlmMsg1;

    public NTLMAuthenticator(String username, String password, String domain)
    {
        this.domain = domain;
        this.username = username;
        this.password = password;

        String tmpNtlmMsg1;
        try
        {
            // "android-device" is sent as the workstation name here and in every other message.
            tmpNtlmMsg1 = JCIFSEngine.generateType1Msg(domain, "android-device");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            tmpNtlmMsg1 = null;
        }

        this.ntlmMsg1 = tmpNtlmMsg1;
    }

    /**
     * Without constructor credentials, authentication relies on a RequestTag on each request.
     */
    public NTLMAuthenticator()
    {
        this.domain = null;
        this.username = null;
        this.password = null;
        this.ntlmMsg1 = null;
    }

    @Override
    public okhttp3.Request authenticate(Route route, Response response) throws IOException
    {
        String domain;
        String username;
        String password;
        String ntlmMsg1;

        // Per-request credentials take precedence over the ones given to the constructor
        if (response.request().tag() instanceof RequestTag)
        {
            RequestTag tag = (RequestTag)response.request().tag();

            // A tag with shouldAuthenticate false returns null, so the challenge response is
            // handed back unanswered.
            if (!tag.shouldAuthenticate)
            {
                return null;
            }

            try
            {
                // A fresh Type 1 message is generated for the tag's domain rather than reusing the
                // constructor's.
                ntlmMsg1 = JCIFSEngine.generateType1Msg(tag.domain, "android-device");
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ntlmMsg1 = null;
            }

            domain = tag.domain;
            username = tag.userName;
            password = tag.password;
        }
        else {
            domain = this.domain;
            username = this.username;
            password = this.password;
            ntlmMsg1 = this.ntlmMsg1;
        }

        // Get supported authentications
        List<String> authHeaders = response.headers().values("WWW-Authenticate");

        String credentials = null;
        for (String headerStr : authHeaders)
        {
            // An exact "ntlm", in any case, is the opening challenge with no token; it is checked
            // before the "ntlm " prefix, so it never reaches the Type 3 branch.
            if (headerStr.toLowerCase().equals("ntlm"))
            {
                // A prior response means this request is already a retry after an earlier
                // challenge; returning null avoids sending the Type 1 message again in a loop.
                if (response.priorResponse() != null)
                {
                    // We already sent a Type1 message, so return null
                    return null;
                }

                return response.request().newBuilder()
                        .header("Authorization", "NTLM " + ntlmMsg1)
                        .build();
            }
            else if (headerStr.toLowerCase().startsWith("basic"))
            {
                if (response.priorResponse() != null)
                {
                    return null;
                }

                String realUser = (domain!=null && domain.trim().length()>0) ? domain + "\\" + username : username;
                credentials = Credentials.basic(realUser, password);

                return response.request().newBuilder()
                        .header("Authorization", credentials)
                        .build();
            }
            else if (headerStr.toLowerCase().startsWith("ntlm "))
            {
                // Send Type3 message
                String ntlmResponse;
                try
                {
                    // A null domain is passed as an empty string.
                    ntlmResponse = JCIFSEngine.generateType3Msg(username, password, (domain == null)?"":domain, "android-device", headerStr.substring(5));
                }
                catch (Exception e)
                {
                    ntlmResponse = null;
                    e.printStackTrace();
                }

                return response.request().newBuilder()
                        .header("Authorization", "NTLM " + ntlmResponse)
                        .build();
            }
        }

        // When no header names a supported scheme, null leaves the response unanswered.
        return null;
    }
}
