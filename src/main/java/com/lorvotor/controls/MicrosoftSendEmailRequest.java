/*
 * Builds a POST request whose JSON body describes one HTML email for the "sendMail" action.
 * Callers set the recipient, subject and body through the setters before the content is resolved.
 * resolvePostContent reads them back through the getters and nests them into message, body and
 * toRecipients objects. Success and failure are reported through the blocks handed to the base
 * class.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class MicrosoftSendEmailRequest extends MicrosoftRequestBase
{
	public MicrosoftSendEmailRequest(TokenState tokenState, RequestSuccessBlock successBlock, RequestErrorBlock errorBlock)
	{
		super("MicrosoftSendEmailRequest", tokenState, successBlock, errorBlock);
	}
						
	private String _to;	
	/**
	 * Returns the value it was given, as the other setters here do, so a set can be used inside an
	 * expression.
	 */
	public String setTo(String to)
	{
		_to = to;
		return to;
	}						
	public String getTo()
	{
		return _to;
	}						
	
	private String _subject;	
	public String setSubject(String subject)
	{
		_subject = subject;
		return subject;
	}						
	public String getSubject()
	{
		return _subject;
	}						
	
	private String _body;	
	public String setBody(String body)
	{
		_body = body;
		return body;
	}						
	public String getBody()
	{
		return _body;
	}						
	
    @Override
    public SessionHTTPMethod resolveHTTPMethod()
    {
        return SessionHTTPMethod.POST;
    }
    
    @Override
    public String resolvePostContent()
    {
		// Produces
		// {"message":{"subject":…,"body":{"contentType":"HTML","content":…},"toRecipients":[{"emailAddress":{"address":…}}]}}
		// with exactly one recipient address.
		CPJSONObject tempJSON = new CPJSONObject();
		
		CPJSONObject messageJSON = new CPJSONObject();
		messageJSON.setValueForKey("subject", getSubject());
		
		CPJSONObject bodyJSON = new CPJSONObject();
		bodyJSON.setValueForKey("contentType", "HTML");
		bodyJSON.setValueForKey("content", getBody());
		
		messageJSON.setJSONForKey("body", bodyJSON);
		
		CPJSONObject emailJSON = new CPJSONObject();
		emailJSON.setValueForKey("address", getTo());
		
		CPJSONObject toRecipientsJSON = new CPJSONObject();
		toRecipientsJSON.setJSONForKey("emailAddress", emailJSON);
		
		// toRecipients has to be a JSON array, so the recipient's raw JSON object is wrapped in a
		// one-element list.
		ArrayList toRecipientsArray = new ArrayList();
		toRecipientsArray.add(toRecipientsJSON.getJSONObject());
		
		messageJSON.setValueForKey("toRecipients", toRecipientsArray);
		
		tempJSON.setJSONForKey("message", messageJSON);
		
		return tempJSON.convertToString();
    }
    
    @Override
    public String resolveAction()
    {
        return "sendMail";
    }	
}
