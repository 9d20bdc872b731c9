/*
 * GET request for an arbitrary resource whose path is the given URL; the reply is read as raw
 * bytes and returned unchanged.
 */
package com.lorvotor.controls;

public class ReportPlusGetResourceRequest extends LorvotorAPIRequestBase {

  String _resourceUrl;

  public ReportPlusGetResourceRequest( String resourceUrl, RequestSuccessBlock success, RequestErrorBlock error)
  {
      super("ReportPlusGetResourceRequest", success, error);
      _resourceUrl = resourceUrl;
  }

  @Override
  public SessionHTTPMethod resolveHTTPMethod()
  {
      return SessionHTTPMethod.GET;
  }

  @Override
  public SessionResponseType resolveResponseType()
  {
      return SessionResponseType.DATA;
  }

  @Override
  public String resolveAction()
  {
      // truncate leading slash
      if( this._resourceUrl.startsWith("/") )
      {
          this._resourceUrl = CPStringUtility.substring(this._resourceUrl, 1, this._resourceUrl.length()-1);
      }
      String action = _resourceUrl;
      return action;
  }

  @Override
  public void error(CloudError error) {
      super.error(error);
  }

    @Override
    public Object processDataResponse(byte[] data) {
        return data;
    }
}
