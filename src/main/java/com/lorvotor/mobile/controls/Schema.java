/*
 * Turns parsed schema XML into two lookup tables keyed by each element's Name attribute: entities,
 * and entity sets with their EntityType. The constructor stores the namespace and then loads both
 * node lists. The tables are created lazily on first access.
 */
package com.lorvotor.mobile.controls;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Schema {
    public Schema(String ns, NodeList entities, NodeList entitySets ) {
        setNamespace (ns);
        loadEntities(entities);
        loadEntitySets(entitySets);
    }

    private Dictionary__2<String, Entity> _entities;
   
    /**
     * Returns entities declared in this schema.
     */
    public Dictionary__2<String, Entity> getEntities() {
        // Created on first use, so both loading and callers always get a non-null dictionary.
        if (_entities == null)
            _entities = new Dictionary__2<String, Entity>(new TypeInfo(String.class), new TypeInfo(Entity.class));
        return _entities;
    }

    private Dictionary__2<String, EntitySet> _entitySets;
   
    /**
     * Returns entity sets declared in this schema.
     */
    public Dictionary__2<String, EntitySet> getEntitySets() {
        if (_entitySets == null)
            _entitySets = new Dictionary__2<String, EntitySet>(new TypeInfo(String.class), new TypeInfo(EntitySet.class));
        return _entitySets;
    }

    private String _namespace;
    private String setNamespace(String value) {
        return _namespace = value;
    }
    /**
     * Returns the namespace of this schema.
     */
    public String getNamespace() {
        return _namespace;
    }
    
    private void loadEntities(NodeList entities) {
        int entitiesNodesCount = entities.getLength();

        for (int i = 0; i < entitiesNodesCount; i++) {
            Node node = entities.item(i);
            // Every entity node needs a Name attribute; getNamedItem returns null without one, and
            // the call to getNodeValue then throws.
            Entity entity = new Entity(node.getAttributes().getNamedItem("Name").getNodeValue(), node);

            this.getEntities().add(entity.getName(), entity);
        }
    }

    private void loadEntitySets(NodeList entitySets) {
        int entitySetsNodesCount = entitySets.getLength();

        for (int i = 0; i < entitySetsNodesCount; i++) {

            Node node = entitySets.item(i);
            // Every entity-set node needs both Name and EntityType attributes; EntityType is kept
            // as the name of the entity type the set holds.
            EntitySet entitySet = new EntitySet(
                    		node.getAttributes().getNamedItem("Name").getNodeValue(),
                    		node.getAttributes().getNamedItem("EntityType").getNodeValue());

            this.getEntitySets().add(entitySet.getName(), entitySet);
        }
    }

}
