/*
 * Builds Dynamics entity metadata from a push-parsed metadata response. The parser calls
 * startElement, readTextValue and endElement, and boolean _reading flags record which section is
 * open so that text lands in the right field. Each closed attribute element yields a
 * DynamicsAttributeMetadata for the entity's attribute list and, while schema loading is on, a
 * TableSchemaColumn. Each closed many-to-one element yields a DynamicsManyToOneRelationship.
 * Element names differ between the online and offline formats, so the constructor picks one set of
 * names up front. parserFinished must run last, because only it copies the gathered lists into the
 * shared entity metadata object.
 */
package com.lorvotor.reportplus.datalayer.providers.dynamics;

import com.lorvotor.controls.XmlPushEventHandler;
import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.datalayer.TableSchemaColumn;

import java.util.ArrayList;
import java.util.HashMap;

public class DynamicsMetadataXmlEventHandler extends XmlPushEventHandler
{
    /**
     * _am is the attribute being built between the start and end of one attribute element; it is
     * null outside that span.
     */
    DynamicsAttributeMetadata _am;
    String _attributeXsiType;
    /**
     * _columnType holds the AttributeType text of the current attribute; when it is absent, the
     * column type is derived from the metadata type code instead.
     */
    String _columnType;
    String _displayName;
    private DynamicsEntityMetadata _entityMetadata;
    public DynamicsEntityMetadata setEntityMetadata(DynamicsEntityMetadata value)
    {
        _entityMetadata = value;
        return value;
    }
    public DynamicsEntityMetadata getEntityMetadata()
    {
        return _entityMetadata;
    }
    /**
     * _hasAttributeType records whether the current attribute had an AttributeType element;
     * without one, any AttributeOf text read is cleared when the attribute closes.
     */
    boolean _hasAttributeType;
    /**
     * When true, each closed attribute also adds a schema column; the constructor sets it to true.
     */
    private boolean _loadSchema;
    public boolean setLoadSchema(boolean value)
    {
        _loadSchema = value;
        return value;
    }
    public boolean getLoadSchema()
    {
        return _loadSchema;
    }
    String _logicalName;
    /**
     * _nodeElementName is the latest element started inside an open attribute or relationship
     * section; readTextValue matches it to decide where text goes.
     */
    String _nodeElementName;
    /**
     * _optionElementType is the option element name for the current attribute: StateOption,
     * StatusOption or Option, depending on the metadata type code.
     */
    String _optionElementType;
    DynamicsAttributeOptionValue _optionValue;
    /**
     * The _reading flags are set when an element starts and cleared when it ends; label text
     * counts only when the right combination of flags is set.
     */
    boolean _readingDisplayName;
    boolean _readingManyToOneRelation;
    boolean _readingOptionMetadata;
    boolean _readingUserLocLabel;
    String _referencedEntity;
    String _referencingAttribute;
    private ArrayList<TableSchemaColumn> _schema;
    public ArrayList<TableSchemaColumn> setSchema(ArrayList<TableSchemaColumn> value)
    {
        _schema = value;
        return value;
    }
    public ArrayList<TableSchemaColumn> getSchema()
    {
        return _schema;
    }
    DynamicsLocLabel _userLocLabel;


    boolean _isOnline;


    boolean _readingAttMetadata;
    String _entityName;
    /**
     * _entitiesMetadata maps an entity name to its DynamicsEntityMetadata; the object for
     * _entityName is taken from it or added to it, so a map passed in by the caller sees the
     * results.
     */
    HashMap _entitiesMetadata;

    /**
     * _manyToOneElementId is the name of the first element seen inside the relationships section;
     * each end of an element with that name closes one relationship.
     */
    String _manyToOneElementId;
    ArrayList _entityattributes;
    ArrayList _manyToOneRelationships;

    String _attributeMetadataId;
    String _displayNameId;
    String _logicalNameId;
    String _attributeTypeId;
    String _isValidForReadId;
    String _attributeOfId;
    String _optionMetadataId;
    String _valueId;
    String _userLocalizedLabelId;
    String _labelId;
    String _manyToOneRelationshipsId;
    String _attributeXsiTypeId;

    public DynamicsMetadataXmlEventHandler(boolean isOnline, String entityName, HashMap entitiesMetadata)
    {
        _isOnline = isOnline;
        _readingAttMetadata = false;
        _entityName = entityName;
        _entitiesMetadata = entitiesMetadata;

        _manyToOneElementId = null;
        _entityattributes = new ArrayList();
        _manyToOneRelationships = new ArrayList();

        // _entityName and _entitiesMetadata must be assigned before this call, because the lookup
        // reads both.
        setEntityMetadata(this.getEntityMetadataInstance(_entityName));
        setSchema(new ArrayList<TableSchemaColumn>());
        setLoadSchema(true);

        // Online responses use namespace-prefixed names and the offline format uses plain names;
        // every later comparison goes through these fields, so both formats share one code path.
        if (_isOnline)
        {
            _attributeMetadataId = "d:AttributeMetadata";
            _displayNameId = "d:DisplayName";
            _logicalNameId = "d:LogicalName";
            _attributeTypeId = "d:AttributeType";
            _isValidForReadId = "d:IsValidForRead";
            _attributeOfId = "d:AttributeOf";
            _optionMetadataId = "d:OptionMetadata";
            _valueId = "d:Value";
            _userLocalizedLabelId = "b:UserLocalizedLabel";
            _labelId = "b:Label";
            _manyToOneRelationshipsId = "d:ManyToOneRelationships";
            _attributeXsiTypeId = "i:type";
        }
        else
        {
            _attributeMetadataId = "Attribute";
            _displayNameId = "DisplayName";
            _logicalNameId = "LogicalName";
            _attributeTypeId = "AttributeType";
            _isValidForReadId = "ValidForRead";
            _attributeOfId = "AttributeOf";
            _optionMetadataId = "Options";
            _valueId = "Value";
            _userLocalizedLabelId = "UserLocLabel";
            _labelId = "Label";
            _manyToOneRelationshipsId = "ManyToOneRelationships";
            _attributeXsiTypeId = "xsi:type";
        }

    }

    @Override
    public void startElement(String elementName, HashMap attributes)
    {
        // An attribute element resets per-attribute state; the text fields from the previous
        // attribute were already cleared in endElement.
        if (elementName.equals(_attributeMetadataId))
        {
            _readingAttMetadata = true;
            _attributeXsiType = null;
            _hasAttributeType = false;

            if (attributes.containsKey(_attributeXsiTypeId))
            {
                _attributeXsiType = (String)attributes.get(_attributeXsiTypeId);
                if (_attributeXsiType != null)
                {
                    // Namespace prefixes are stripped, so a value such as "d:Foo" becomes "Foo"
                    // before it reaches DynamicsAttributeMetadata.
                    _attributeXsiType = _attributeXsiType.replace("d:", "");
                    _attributeXsiType = _attributeXsiType.replace("b:", "");
                }
            }
            // The name passed here is a placeholder; the real logical name is set when the
            // attribute element closes.
            _am = new DynamicsAttributeMetadata("TEMP", _attributeXsiType);
            _am.setOptions(new ArrayList<DynamicsAttributeOption>());
            _am.setAttributeOf("");

            // State and status attributes list their choices under their own element names, and
            // the offline option match below depends on that name.
            if (_am.getMetadataTypeCode() == DynamicsAttributeMetadataType.DCRMSTATE_ATTRIBUTE_METADATA)
            {
                _optionElementType = "StateOption";
            }
            else if (_am.getMetadataTypeCode() == DynamicsAttributeMetadataType.DCRMSTATUS_ATTRIBUTE_METADATA)
            {
                _optionElementType = "StatusOption";
            }
            else
            {
                _optionElementType = "Option";
            }
        }
        else if (_readingAttMetadata)
        {
            // Inside an attribute, every child element is remembered for readTextValue, whatever
            // else it triggers.
            _nodeElementName = elementName;

            if (elementName.equals(_displayNameId))
            {
                _readingDisplayName = true;
            }
            else if (_readingOptionMetadata && elementName.equals(_userLocalizedLabelId) || _readingDisplayName && elementName.equals(_userLocalizedLabelId))
            {
                // Reached only for a UserLocalizedLabel inside an option or inside the display
                // name, because && binds before ||; other labels in the attribute are ignored.
                _readingUserLocLabel = true;
            }
            else if ( (_isOnline && elementName.equals(_optionMetadataId)) || (!_isOnline && elementName.equals(_optionElementType)) )
            {
                // Offline, every matching option element is read. Online, an OptionMetadata
                // element is read unless it has an i:type attribute that lacks the expected option
                // name; for example, with StateOption expected, an i:type without that text is
                // skipped.
                _readingOptionMetadata = !_isOnline ||
                        (!attributes.containsKey("i:type") ||
                                ((String)attributes.get("i:type")).contains(_optionElementType));
            }
        }
        else if (elementName.equals(_manyToOneRelationshipsId))
        {
            // Relationships are recognised only outside an attribute element, because the
            // attribute branch above takes precedence.
            _readingManyToOneRelation = true;
        }
        else if (_readingManyToOneRelation)
        {
            // The first child name is fixed for the whole section and is never reset.
            if (_manyToOneElementId == null)
            {
                _manyToOneElementId = elementName;
            }

            _nodeElementName = elementName;
        }
    }

    public void endElement(String elementName)
    {
        if (_readingAttMetadata)
        {
            if (elementName.equals(_attributeMetadataId))
            {
                // Without an AttributeType element, any AttributeOf text read for this attribute
                // is discarded.
                if (!_hasAttributeType)
                {
                    _am.setAttributeOf("");
                }
                if (getLoadSchema())
                {
                    // The column type comes from the AttributeType text when present; otherwise it
                    // comes from the type code's string with the AttributeMetadata suffix removed,
                    // so a string like FooAttributeMetadata gives Foo.
                    DashboardDataType providerColumnType = DynamicsUtility.getProviderColumnType(_columnType != null ? _columnType : DynamicsAttributeMetadata.getTypeStringForType(_am.getMetadataTypeCode()).replace("AttributeMetadata", ""));
                    String specialColumnName = DynamicsUtility.getSpecialColumnName(_logicalName);
                    // The schema column falls back to the special column name, while the attribute
                    // metadata below falls back to the raw logical name.
                    String columnDisplayName = _displayName != null ? _displayName : specialColumnName;
                    TableSchemaColumn column = new TableSchemaColumn(specialColumnName, columnDisplayName, providerColumnType);
                    // A column named isprivate is left out of the schema but can still be added to
                    // the entity attributes.
                    if (!specialColumnName.equals("isprivate"))
                    {
                        getSchema().add(column);
                    }
                }
                // Skipped attributes still get a schema column above; only the attribute list is
                // filtered here.
                if (!DynamicsUtility.shouldSkipEntityAttribute(_entityName, _logicalName))
                {
                    _am.setDisplayName(_displayName != null ? _displayName : _logicalName);
                    _am.setLogicalName(_logicalName);
                    _entityattributes.add(_am);
                }

                // Clearing these lets the next attribute start clean; otherwise _displayName and
                // _logicalName would carry over to an attribute that lacks them.
                _readingAttMetadata = false;
                _am = null;
                _columnType = null;
                _logicalName = null;
                _displayName = null;
            }
            else if ((_isOnline && elementName.equals(_optionMetadataId)) || (!_isOnline && elementName.equals(_optionElementType)))
            {
                // An option is kept only when both a value and a user label were read; the state
                // is cleared either way, so a half-read option cannot leak into the next one.
                if (_optionValue != null && _userLocLabel != null)
                {
                    _am.getOptions().add(new DynamicsAttributeOption(_optionValue, _userLocLabel));
                }
                _optionValue = null;
                _userLocLabel = null;
                _readingOptionMetadata = false;
            }
            else if (elementName.equals(_userLocalizedLabelId))
            {
                _readingUserLocLabel = false;
            }
            else if (elementName.equals(_displayNameId))
            {
                _readingDisplayName = false;
            }
        }
        else if (_readingManyToOneRelation && elementName.equals(_manyToOneElementId))
        {
            DynamicsManyToOneRelationship relationship = new DynamicsManyToOneRelationship(_referencedEntity, _referencingAttribute);
            // Entries lacking either field are dropped, and both fields are reset so that each
            // entry is read on its own.
            if (relationship.referencedEntity != null && relationship.referencingAttribute != null)
            {
                _manyToOneRelationships.add(relationship);
            }
            _referencedEntity = null;
            _referencingAttribute = null;
        }
        else if (_readingManyToOneRelation && elementName.equals(_manyToOneRelationshipsId))
        {
            // Closing the relationships section sets the inherited stopped flag, because nothing
            // after it is needed.
            stopped=true;
        }
    }

    public void readTextValue(String text)
    {
        if (_readingAttMetadata)
        {
            if (_nodeElementName.equals(_attributeTypeId))
            {
                _hasAttributeType = true;
                _columnType = text;
            }
            else if (_nodeElementName.equals(_attributeOfId))
            {
                _am.setAttributeOf(text);
            }
            else if (_nodeElementName.equals(_isValidForReadId))
            {
                // Only the exact text true marks the attribute readable; any other text, including
                // True, gives false.
                _am.setValidForRead(text.equals("true"));
            }
            else if (_readingOptionMetadata && _nodeElementName.equals(_valueId))
            {
                _optionValue = new DynamicsAttributeOptionValue(text);
            }
            else if (_readingOptionMetadata && _readingUserLocLabel && _nodeElementName.equals(_labelId))
            {
                // Label text counts as an option label only while both an option and a user label
                // are open.
                _userLocLabel = new DynamicsLocLabel(text);
            }
            else if (_readingDisplayName && _readingUserLocLabel && _nodeElementName.equals(_labelId))
            {
                _displayName = text;
                // The display name is stored at once and stored again, with the logical-name
                // fallback, when the attribute closes.
                _am.setDisplayName(_displayName);
            }
            else if (_nodeElementName.equals(_logicalNameId))
            {
                _logicalName = text;
            }
        }
        else if (_readingManyToOneRelation && (_nodeElementName.equals("ReferencedEntity") ||
            _nodeElementName.equals("b:ReferencedEntity") || _nodeElementName.equals("d:ReferencedEntity")))
        {
            // Relationship field names are accepted with no prefix or with b: or d:, so both
            // formats share this branch.
            _referencedEntity = text;
        }
        else if (_readingManyToOneRelation && (_nodeElementName.equals("ReferencingAttribute") ||
                _nodeElementName.equals("b:ReferencingAttribute") || _nodeElementName.equals("d:ReferencingAttribute")))
        {
            _referencingAttribute = text;
        }
    }

    public void parserFinished()
    {
        // The entity object comes from the shared map, so these lists become visible through it;
        // polymorphic relationships are filtered out before they are stored.
        this.getEntityMetadata().setAttributes(_entityattributes);
        _manyToOneRelationships = DynamicsUtility.removePolymorphicRelationships(_manyToOneRelationships);
        this.getEntityMetadata().setManyToOneRelationships(_manyToOneRelationships);
    }

    private DynamicsEntityMetadata getEntityMetadataInstance(String entityName)
    {
        // With no map supplied, a new one is created and kept only in this handler.
        if (_entitiesMetadata == null)
        {
            _entitiesMetadata = new HashMap<String,DynamicsEntityMetadata>();
        }
        // Existing metadata for the entity is reused, so repeated parses for one name update the
        // same object.
        if (_entitiesMetadata.containsKey(entityName))
        {
            return (DynamicsEntityMetadata)_entitiesMetadata.get(entityName);
        }
        else
        {
            _entitiesMetadata.put(entityName, new DynamicsEntityMetadata(entityName));
            return (DynamicsEntityMetadata)_entitiesMetadata.get(entityName);
        }
    }
}
