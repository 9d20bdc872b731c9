/*
 * Holds a compact summary of a task for thumbnails, kept under short keys in a JSON-backed store.
 * createFromTask copies the name and the subtask flags, and also the schema's name and icon key
 * when the task's schema has a name. Each setter writes its key and returns the value it was
 * given.
 */
package com.lorvotor.controls;

class SPevoTasksThumbDataTaskInfo extends BackingStoreObjectBase {


    public static SPevoTasksThumbDataTaskInfo createFromTask(EMTask task) {
        // Created with a null backing store and then filled by the setters below.
        SPevoTasksThumbDataTaskInfo info = new SPevoTasksThumbDataTaskInfo(task.getContextId(), null);


        info.setName(task.getName());
        // A task has subtasks when its id list is non-empty. A null parent id means it is not a
        // subtask.
        info.setHasSubtasks(task.getTaskIds().size() > 0);
        info.setIsSubtask(task.getParentTaskId() != null);

        EMDocumentSchema schema = task.getSchema();
        // Without a named schema neither schema key is written, so getSchemaIconKey returns null
        // for this info.
        if (schema != null && schema.getHasName()) {
            info.setSchemaName(schema.getName());
            info.setSchemaIconKey(schema.getIconKey());
        }

        return info;
    }

    public SPevoTasksThumbDataTaskInfo(String contextId, CPJSONObject backingStore) {
        super(contextId, backingStore);
    }


    public String setName(String name) {
        setValueForKey("n", name);
        return name;
    }

    public String getName() {
        return resolveStringForKey("n");
    }

    public boolean setIsSubtask(boolean isSubTask) {
        setValueForKey("is", isSubTask);
        return isSubTask;
    }

    public boolean getIsSubtask() {
        return resolveBoolForKey("is");
    }

    public boolean setHasSubtasks(boolean hasSubTasks) {
        setValueForKey("hs", hasSubTasks);
        return hasSubTasks;
    }

    public boolean getHasSubtasks() {
        return resolveBoolForKey("hs");
    }

    public String setSchemaName(String schemaName) {
        setValueForKey("sn", schemaName);
        return schemaName;
    }

    public String getSchemaName() {
        return resolveStringForKey("sn");
    }

    public String setSchemaIconKey(String schemaIconKey) {
        setValueForKey("sik", schemaIconKey);
        return schemaIconKey;
    }

    public String getSchemaIconKey() {
        // The stored key wins over the older index when both are present.
        if (containsKey("sik")) {
            return resolveStringForKey("sik");
        } else if (containsKey("sii")) {
            // Older data stores the icon as an index; map it to a key.
            int iconIndex = resolveIntegerForKey("sii");
            return EMDocumentSchemaManager.manager(getContextId()).lookupIconKeyByOriginalIndex(iconIndex);
        } else {
            // Null when neither form was ever stored.
            return null;
        }
    }


}
