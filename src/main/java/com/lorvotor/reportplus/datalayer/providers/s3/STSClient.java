/*
 * Calls the AWS STS GetCallerIdentity action through an AmazonClient and turns the XML reply into
 * a HashMap keyed by UserId and AccountId. getCallerIdentity builds the request, its success block
 * parses the reply with callerIdentityResponse, and the static accountId reads the map back.
 */
package com.lorvotor.reportplus.datalayer.providers.s3;

import com.lorvotor.controls.AmazonClient;
import com.lorvotor.controls.CloudErrorBlock;
import com.lorvotor.controls.NativeXmlElementProxy;
import com.lorvotor.controls.NativeXmlProxy;
import com.lorvotor.controls.ObjectBlock;
import com.lorvotor.controls.Request;
import com.lorvotor.controls.SessionHTTPMethod;
import com.lorvotor.controls.SessionResponseType;

import java.util.HashMap;

public class STSClient {

    private AmazonClient amazonClient;
    private static String ACCOUNT_ID = "AccountId";
    private static String USER_ID = "UserId";

    public STSClient(AmazonClient client) {
        this.amazonClient = client;
    }

    public Request getCallerIdentity(final ObjectBlock success, CloudErrorBlock errorHandler) {
        final GetCallerIdentityState state = new GetCallerIdentityState();
        state.success = success;
        return amazonClient.createRequestBuilder("sts")
                .setURL("https://sts." + amazonClient.getRegion() + ".amazonaws.com/")
                .setHttpMethod(SessionHTTPMethod.POST)
                .setResponseType(SessionResponseType.XML)
                .setContentType("application/x-www-form-urlencoded")
                .setBody("Action=GetCallerIdentity&Version=2011-06-15")
                .setSuccessHandler(new ObjectBlock() {
                    @Override
                    public void invoke(Object value) {
                       state.success.invoke(callerIdentityResponse(value));
                    }
                })
                .setErrorHandler(errorHandler)
                .build();
    }

    /**
     * Reads the UserId and Account children of the first GetCallerIdentityResult element; the
     * Account text is stored under the AccountId key, which accountId reads.
     */
    private static HashMap callerIdentityResponse(Object value) {
        HashMap response = new HashMap();

        NativeXmlProxy xml = (NativeXmlProxy) value;

        NativeXmlElementProxy result = xml.findFirstElementByName("GetCallerIdentityResult");
        NativeXmlElementProxy element = result.findFirstChildByName(USER_ID);
        String userId = element.getElementText();
        response.put(USER_ID, userId);

        element = result.findFirstChildByName("Account");

        String accountId = element.getElementText();
        response.put(ACCOUNT_ID, accountId);

        return response;
    }

    public static String accountId(HashMap map) {
        return (String) map.get(ACCOUNT_ID);
    }

    class GetCallerIdentityState {
        public ObjectBlock success;
    }
}
