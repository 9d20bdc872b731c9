/*
 * Holds XMLA cube metadata in lookup tables keyed by unique name: dimensions, hierarchies, levels,
 * measures and named sets, plus levels grouped per hierarchy and a key-to-hierarchy-name map. The
 * set methods fill the tables from lists, and a later entry with the same unique name replaces an
 * earlier one. Each getter returns null when the name is absent. Per-hierarchy level lists can
 * come from setHierarchyLevels, setAllLevels or both, combined as noted on those methods.
 */
package com.lorvotor.reportplus.datalayer.engine.xmla;

import com.lorvotor.reportplus.dashboardmodel.XmlaDimension;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchy;
import com.lorvotor.reportplus.dashboardmodel.XmlaHierarchyLevel;
import com.lorvotor.reportplus.dashboardmodel.XmlaMeasure;
import com.lorvotor.reportplus.dashboardmodel.XmlaSet;

import java.util.ArrayList;
import java.util.HashMap;

public class XmlaMetadata {
    public XmlaMetadata() {
        this.dimensions = new HashMap();
        this.hierarchies = new HashMap();
        this.hierarchyLevels = new HashMap();
        this.levels = new HashMap();
        this.measures = new HashMap();
        this.keyHierarchy = new HashMap();
        this.sets = new HashMap();
    }

    /**
     * Raw HashMaps whose getters cast values back to model types, so each map must hold only the
     * type its getter expects.
     */
    private HashMap dimensions;
    private HashMap hierarchies;
    /**
     * Hierarchy unique name to the ArrayList of its levels.
     */
    private HashMap hierarchyLevels;
    private HashMap levels;
    private HashMap measures;
    /**
     * Arbitrary key to a hierarchy unique name, filled only by setKeyHierarchy.
     */
    private HashMap keyHierarchy;
    private HashMap sets;

    public void setDimensions(ArrayList<XmlaDimension> dimensions) {
        for (XmlaDimension dimension : dimensions) {
            this.dimensions.put(dimension.getUniqueName(), dimension);
        }
    }

    public void setHierarchies(ArrayList<XmlaHierarchy> hierarchies) {
        for (XmlaHierarchy hierarchy : hierarchies) {
            this.hierarchies.put(hierarchy.getUniqueName(), hierarchy);
        }
    }

    public void setAllSets(ArrayList<XmlaSet> sets) {
        for (XmlaSet set : sets) {
            this.sets.put(set.getUniqueName(), set);
        }
    }

    /**
     * Stores the caller's list itself, replacing any list already held for that hierarchy, and
     * also indexes each level by its own unique name.
     */
    public void setHierarchyLevels(String hierarchyUniqueName, ArrayList<XmlaHierarchyLevel> hierarchyLevels) {
        this.hierarchyLevels.put(hierarchyUniqueName, hierarchyLevels);
        for (XmlaHierarchyLevel level : hierarchyLevels) {
            this.levels.put(level.getUniqueName(), level);
        }
    }

    /**
     * Appends each level to its hierarchy's list, creating the list on first use. If
     * setHierarchyLevels stored a list for that hierarchy, that same caller-supplied list grows.
     */
    public void setAllLevels(ArrayList<XmlaHierarchyLevel> levels) {
        for (XmlaHierarchyLevel level : levels) {
            this.levels.put(level.getUniqueName(), level);
            ArrayList<XmlaHierarchyLevel> levelsList;
            if (this.hierarchyLevels.containsKey(level.getHierarchyUniqueName())) {
                levelsList = (ArrayList<XmlaHierarchyLevel>) this.hierarchyLevels.get(level.getHierarchyUniqueName());
            } else {
                levelsList = new ArrayList<XmlaHierarchyLevel>();
                this.hierarchyLevels.put(level.getHierarchyUniqueName(), levelsList);
            }

            levelsList.add(level);
        }
    }


    public void setMeasures(ArrayList<XmlaMeasure> measures) {
        for (XmlaMeasure measure : measures) {
            this.measures.put(measure.getUniqueName(), measure);
        }
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in later lookups.
     */
    public ArrayList<XmlaHierarchyLevel> getHierarchyLevels(String hierarchyUniqueName) {
        if (this.hierarchyLevels.containsKey(hierarchyUniqueName)) {
            return (ArrayList<XmlaHierarchyLevel>) this.hierarchyLevels.get(hierarchyUniqueName);
        }
        return null;
    }

    public void addHierarchy(XmlaHierarchy hierarchy) {
        this.hierarchies.put(hierarchy.getUniqueName(), hierarchy);
    }

    public XmlaHierarchy getHierarchy(String hierarchyName) {
        if (this.hierarchies.containsKey(hierarchyName)) {
            return (XmlaHierarchy) this.hierarchies.get(hierarchyName);
        }
        return null;
    }

    public XmlaDimension getDimension(String dimensionName) {
        if (this.dimensions.containsKey(dimensionName)) {
            return (XmlaDimension) this.dimensions.get(dimensionName);
        }
        return null;
    }

    public XmlaHierarchyLevel getLevel(String levelName) {
        if (this.levels.containsKey(levelName)) {
            return (XmlaHierarchyLevel) this.levels.get(levelName);
        }
        return null;
    }

    public void setKeyHierarchy(String key, String hierarchyName) {
        keyHierarchy.put(key, hierarchyName);
    }

    public String getKeyHierarchy(String key) {
        if (this.keyHierarchy.containsKey(key)) {
            return (String) this.keyHierarchy.get(key);
        }
        return null;
    }

    public XmlaMeasure getMeasure(String measureName) {
        if (this.measures.containsKey(measureName)) {
            return (XmlaMeasure) this.measures.get(measureName);
        }
        return null;
    }

    public XmlaSet getSet(String setName) {
        if (this.sets.containsKey(setName)) {
            return (XmlaSet) this.sets.get(setName);
        }
        return null;
    }
}
