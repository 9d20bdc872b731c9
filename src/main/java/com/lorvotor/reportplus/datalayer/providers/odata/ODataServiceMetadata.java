/*
 * Holds the parsed description of an OData service: entity types, complex types, v3 associations,
 * functions, entity containers and namespace aliases. Lookups by name parse an optionally
 * qualified string, replace a registered alias with its namespace, and return the first element in
 * the relevant list that the resulting qualified name matches. The version number decides how a
 * navigation property's target type is found: from the v4 property's own type, or through the v3
 * association it names.
 */
package com.lorvotor.reportplus.datalayer.providers.odata;

import com.lorvotor.controls.NativeStringUtility;

import java.util.ArrayList;
import java.util.HashMap;

	public class ODataServiceMetadata {
		private ArrayList _entityContainers;
	
		/**
		 * Maps an alias to the namespace it stands for, filled by addAlias.
		 */
		private HashMap _aliasMapping = new HashMap ();
	
		private ODataEntityContainer _defaultEntityContainer;
	
		private ArrayList _entityTypes = new ArrayList();
		private ArrayList _complexTypes = new ArrayList();
		private ArrayList _associations = new ArrayList();
		private ArrayList _functions = new ArrayList();
	
		private ArrayList setEntityContainers(ArrayList value) {
			this._entityContainers = value;
	
			return value;
		}
		public ArrayList getEntityContainers() {
			return this._entityContainers;
		}
	
	
		public ODataEntityContainer setDefaultEntityContainer(ODataEntityContainer value) {
			this._defaultEntityContainer = value;
	
			return value;
		}
		public ODataEntityContainer getDefaultEntityContainer() {
			return this._defaultEntityContainer;
		}
	
		/**
		 * getIsVersion3 covers [3, 4) and getIsVersion4 covers 4 and above; lower values satisfy
		 * neither.
		 */
		private double _oDataVersion;
	
		private double setODataVersion(double value) {
			this._oDataVersion = value;
	
			return value;
		}
	
		public double getODataVersion() {
			return this._oDataVersion;
		}
	
		public ODataServiceMetadata(double oDataVersion) {
			this.setEntityContainers(new ArrayList());
			this.setODataVersion(oDataVersion);
		}
	
		public void addAlias(String name, String value) {
			this._aliasMapping.put(name, value);
		}
	
		public String getNamespaceForAlias(String name) {
			return (String)this._aliasMapping.get(name);
		}
	
		/**
		 * Entity types are searched before complex types, so an entity type wins when both share a
		 * name.
		 */
		public ODataBaseType getType(String name) {
			ODataBaseType result = this.getEntityType(name);
			if (result == null) {
				result = this.getComplexType(name);
			}
		
			return result;
		}
		
		public void addEntityType(ODataEntityType type) {
			this._entityTypes.add(type);
		}
		
		public ArrayList getAllEntityTypes() {
			return this._entityTypes;
		}
		
		public ODataEntityType getEntityType(String name) {
			return (ODataEntityType)this.searchQualifiedElementInList(name, this._entityTypes);
		}
		
		public void addComplexType(ODataComplexType type) {
			this._complexTypes.add(type);
		}
		
		public ArrayList getAllComplexTypes() {
			return this._complexTypes;
		}
		
		public ODataComplexType getComplexType(String name) {
			return (ODataComplexType)this.searchQualifiedElementInList(name, this._complexTypes);
		}
		
		public void addAssociation(ODataAssociation association) {
			this._associations.add(association);
		}
		
		public ODataAssociation getAssociation(String name) {
			return (ODataAssociation)this.searchQualifiedElementInList(name, this._associations);
		}
	
		public void addFunction(ODataFunction function) {
			this._functions.add(function);
		}
		
		public ODataFunction getFunction(String name) {
			return (ODataFunction)this.searchQualifiedElementInList(name, this._functions);
		}
		
		public void addEntityContainer(ODataEntityContainer entityContainer) {
			this.getEntityContainers().add(entityContainer);
		}
		
		/**
		 * Linear search that stops at the first match, so registration order decides among
		 * duplicates.
		 */
		private ODataQualifiedElement searchQualifiedElementInList(String name, ArrayList list) {
			ODataQualifiedElement result = null;
		
			ODataQualifiedName qName = this.buildQualifiedNameFromString(name);
		
			for (int i = 0; i < list.size(); ++i) {
				ODataQualifiedElement qualifiedElement = (ODataQualifiedElement)list.get(i);
		
				if (qName.matchesQualifiedElement(qualifiedElement)) {
					result = qualifiedElement;
					break;
				}
			}
		
			return result;
		}
	
		public boolean getIsVersion3() {
			return this.getODataVersion() >= 3 && this.getODataVersion() < 4;
		}
	
		public boolean getIsVersion4() {
			return this.getODataVersion() >= 4;
		}
	
		public ODataEntityType getNavigationPropertyToEntityType(ODataBaseNavigationProperty property) {
			String typeName = null;
			// Any version below 4 takes the v3 branch, which casts the property to
			// ODataNavigationPropertyV3.
			if (this.getIsVersion4()) {
				ODataNavigationPropertyV4 v = (ODataNavigationPropertyV4)property;
	
				typeName = v.getType();
				// Collection-valued v4 types are unwrapped: offsets 11 and length - 12 account for
				// the eleven characters of "Collection(" and the closing ")", leaving "NS.Order"
				// (8 characters) from "Collection(NS.Order)" (20 characters).
				if (NativeStringUtility.startsWith(typeName, "Collection(")) {
					typeName = NativeStringUtility.substring(typeName, 11, typeName.length() - 12);
				}
			} else {
				ODataNavigationPropertyV3 v = (ODataNavigationPropertyV3)property;
				
				// The target is the association end whose role equals the property's ToRole; if
				// neither end matches, the type name stays null.
				ODataAssociation assoc = this.getAssociation(v.getRelationship());
				if (assoc.getEnd1().getRole().equals(v.getToRole())) {
					typeName = assoc.getEnd1().getType();
				} else if (assoc.getEnd2().getRole().equals(v.getToRole())) {
					typeName = assoc.getEnd2().getType();
				}
			}
	
			return this.getEntityType(typeName);
		}
	
		/**
		 * The last dot-separated part is the name and the rest is the namespace: "NS.Sub.Order"
		 * gives name Order and namespace "NS.Sub", and a string without dots gives a null
		 * namespace. A namespace part registered as an alias is replaced by the namespace it
		 * stands for.
		 */
		public ODataQualifiedName buildQualifiedNameFromString(String name) {
			String namePart = null;
			String namespacePart = null;
	
			String[] splitName = NativeStringUtility.split(name, ".");
			if (splitName.length <= 1) {
				namePart = name;
	
				namespacePart = null;
			} else {
				namePart = splitName[splitName.length - 1];
	
				namespacePart = splitName[0];
				for (int i = 1; i < splitName.length - 1; i++) {
					namespacePart = namespacePart + "." + splitName[i];
				}
			}
	
			if (namespacePart != null) {
				String namespace = this.getNamespaceForAlias(namespacePart);
				if (namespace != null) {
					namespacePart = namespace;
				}
			}
	
			ODataQualifiedName qName = new ODataQualifiedName(namePart, namespacePart);
	
			return qName;
		}
	}
