/*
 * Holds a URLRequest, credentials, the delegate and the task and session types for one session.
 */
package com.lorvotor.controls;

public class SessionTask {
    public URLRequest request;
	public String domain;
	public String userName;
	public String password;
	public SessionDelegate sessionDelegate;
    public SessionTaskType taskType;
    public SessionType type;
}
