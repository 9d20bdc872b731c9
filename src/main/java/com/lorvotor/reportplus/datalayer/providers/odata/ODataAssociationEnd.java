/*
 * Describes one end of an OData association: the type it refers to, its role name and its
 * multiplicity. All three are stored only by the constructor through private setters. Each setter
 * returns the value it stores, and the public getters expose the values read-only.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

public class ODataAssociationEnd {
	private String _type;
    private String setType(String value)
    {
        _type = value;
	     return value;
     }
    public String getType() { return _type; }
    
    private String _role;
    private String setRole(String value)
    {
        _role = value;
	     return value;
     }
    public String getRole() { return _role; }
    
    private ODataMultiplicity _multiplicity;
    private ODataMultiplicity setMultiplicity(ODataMultiplicity value)
    {
        _multiplicity = value;
	     return value;
     }
    public ODataMultiplicity getMultiplicity() { return _multiplicity; }

    public ODataAssociationEnd(String type, String role, ODataMultiplicity multiplicity)
    {
        setType(type);
        setRole(role);
        setMultiplicity(multiplicity);
    }
}
