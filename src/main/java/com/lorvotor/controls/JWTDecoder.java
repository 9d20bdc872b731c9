/*
 * Reads a token payload's JSON and copies the claims sub, iss, exp, oid, aud, email, unique_name
 * and scp into read-only properties. Instances come only from decode, which converts a token
 * string through TokenState.convertPayloadToJSON, or from jWT, which clones a given JSON object
 * first; both then go through create. The stored JSON is never handed out directly, because
 * getJson returns a clone on each call.
 */
package com.lorvotor.controls;

public class JWTDecoder {

    
    private String _sub;
    
    /**
     * The setters are private, so the claim values are fixed once create has run.
     */
    private String setSub(String  value){
        _sub = value;
        return value;
    }
    public String getSub(){
        return _sub;
    }   
    
    private String _iss;
    
    private String setIss(String  value){
        _iss = value;
        return value;
    }
    public String getIss(){
        return _iss;
    }
    
    private long _exp;
    
    /**
     * exp is read with resolveLongForKey, while the other claims are read as strings.
     */
    private long setExp(long  value){
        _exp = value;
        return value;
    }
    public long getExp(){
        return _exp;
    }
    
    private String _oID;
    
    private String setOID(String  value){
        _oID = value;
        return value;
    }
    public String getOID(){
        return _oID;
    }
    
    private String _aud;
    
    private String setAud(String  value){
        _aud = value;
        return value;
    }
    public String getAud(){
        return _aud;
    }
    
    private String _email;
    
    private String setEmail(String  value){
        _email = value;
        return value;
    }
    public String getEmail(){
        return _email;
    }
    
    private String _uniqueName;
    
    private String setUniqueName(String  value){
        _uniqueName = value;
        return value;
    }
    public String getUniqueName(){
        return _uniqueName;
    }
    
    private String _scp;
    
    private String setScp(String value){
        _scp = value;
        return value;
    }
    public String getScp(){
        return _scp;
    }
    
    

    private JWTDecoder(){    }

    private CPJSONObject json;
    public CPJSONObject getJson(){
        // Returns a copy, so callers cannot change the payload that this decoder's properties were
        // built from.
        return json.cloneJSON();
    }
    
    
    public static JWTDecoder decode(String token){
        CPJSONObject theJson = TokenState.convertPayloadToJSON(token);
        
        
        return create(theJson);
    }
    
    public static JWTDecoder jWT(CPJSONObject theJson){
        // Cloned so that later changes to the caller's object do not reach this decoder.
        theJson = theJson.cloneJSON();
        
        return create(theJson);
        
    }

    /**
     * Each claim is read once here; the getters later return the stored fields without consulting
     * the JSON again.
     */
    private static JWTDecoder create(CPJSONObject theJson){
        JWTDecoder jwt = new JWTDecoder();
        jwt.json = theJson;
        
        jwt.setSub(theJson.resolveStringForKey("sub"));
        
        jwt.setIss(theJson.resolveStringForKey("iss"));
        
        jwt.setExp(theJson.resolveLongForKey("exp"));
        
        jwt.setOID(theJson.resolveStringForKey("oid"));
        
        jwt.setAud(theJson.resolveStringForKey("aud"));       
        
        jwt.setEmail(theJson.resolveStringForKey("email"));
        
        jwt.setUniqueName(theJson.resolveStringForKey("unique_name"));
        
        jwt.setScp(theJson.resolveStringForKey("scp"));
        
        return jwt;
    }
    
    

}
