/*
 * Holds a generic account's username, domain and password on top of AccountMetadata. It is built
 * either from explicit values or from a JSON object. Neither constructor sets the password, which
 * is only set through setPassword. getAccountDescription renders the domain and username for
 * display.
 */
package com.lorvotor.controls;

public class GenericAccountMetadata extends AccountMetadata {

	private String _domain;
	private String _username;
	private String _password;
	
    public GenericAccountMetadata( String id, String displayName, String username, String domain ) {
    	super(id, displayName);

    	this.setUsername(username);
    	this.setDomain(domain);
    }
    
    public GenericAccountMetadata( CPJSONObject json ) {
    	super(json);

        // The JSON key is "userName" with a capital N, so other spellings are not read.
        this.setUsername(json.resolveStringForKey("userName"));
        this.setDomain(json.resolveStringForKey("domain"));
    }
    
    @Override
    public AccountType getAccountType() {
        return AccountType.GENERIC;
    }
    
    public String setUsername(String val ) {
    	return _username = val;
    }
    
    public String getUsername() {
    	return _username;
    }
    
    public String setDomain(String val ) {
    	return _domain = val;
    }
    
    public String getDomain() {
    	return _domain;
    }

    public String setPassword(String val ) {
    	return _password = val;
    }
    
    public String getPassword() {
    	return _password;
    }

    @Override
	public String getAccountDescription() {
    	String description = "";
    	// A null or empty domain falls back to the username alone, which may itself be null.
    	if (this.getDomain() != null && !this.getDomain().equals("")) {
    		description = this.getDomain() + "\\" + this.getUsername();
    	} else {
        	description = this.getUsername();
    	}

    	return description;
    }

	
}
