/*
 * A linked document for a feedback task. create sets the given id and default properties, records
 * the creation time in seconds, and stores the current user as createdBy. The backing-store
 * factory overrides make new and copied items EMFeedbackTask instances, with the task document
 * type as fallback. addCard increments the "cc" count before adding the card under "cards".
 */
package com.lorvotor.controls;

class EMFeedbackTask extends EMLinkedDocument
{
    public EMFeedbackTask(CPJSONObject data)
    {
        super(data);
    }

    private EMFeedbackTask()
    {
        super();
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject data)
    {
        return new EMFeedbackTask(data);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        EMFeedbackTask newTask = new EMFeedbackTask();
        newTask.setIdentifier(id);

        return newTask;
    }

    @Override
    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeTask;
    }

    public static EMFeedbackTask create(String id)
    {
        EMFeedbackTask ret = new EMFeedbackTask();
        ret.setIdentifier(id);

        ret.setStringProperty("status", "a", null);
        ret.setStringProperty("priority", "a", null);
        ret.setStringProperty("osv", "", null);
        ret.setLongProperty("hdk", 1L, null);
        ret.setLongProperty("createdOn", CPDateTime.now().getTimeInSeconds(), null);

        EMMember mem = new EMMember();
        // A user file must be loaded; create dereferences it without a null check.
        EMUserFile userFile = EMUserFileManager.getUserFile();
        mem.setIdentifier(userFile.getIdentifier());
        mem.setName(userFile.getDisplayName());
        ret.setJSONForKey("createdBy", mem);

        return ret;
    }

    public void setDescription(String description)
    {
        setStringProperty("description", description, null);
    }

    public long setCardCount(long value)
    {
        setLongProperty("cc", value, null);
        return value;
    }

    public long getCardCount()
    {
        return resolveLongForKey("cc");
    }

    public void addCard(EMDataCard newCard)
    {
        // The count is stored separately from the cards list, so a count of 2 becomes 3 before the
        // card is added.
        long cc = getCardCount();
        cc++;
        setCardCount(cc);

        addChildItemForProperty("cards", newCard, true, null);
    }
}
