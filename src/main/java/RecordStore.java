// The game's save file: numbered records in a javax.microedition.rms record store.
public final class RecordStore
{
    private javax.microedition.rms.RecordStore store;

    public RecordStore(String name)
    {
        try
        {
            // Creates the store when missing. On failure store stays null and every call below
            // fails into its catch.
            store = javax.microedition.rms.RecordStore.openRecordStore(name, true);
        }
        catch (Exception e)
        {
            System.out.println("RecordStore " + name + ": " + e);
        }
    }

    // The record's bytes, or null where it does not exist yet.
    public final byte[] readRecord(int id)
    {
        try
        {
            // IDs from getNextRecordID() on have never been added. A missing or deleted record, or
            // no store, gives null.
            if (id < store.getNextRecordID()) return store.getRecord(id);
        }
        catch (Exception e)
        {
        }
        return null;
    }

    // Adds empty records up to id where needed, then sets it.
    public final void writeRecord(int id, byte[] data)
    {
        try
        {
            // Record IDs come out in order, so empty records fill the gap up to id.
            while (store.getNextRecordID() <= id)
                store.addRecord(null, 0, 0);
            store.setRecord(id, data, 0, data.length);
        }
        catch (Exception e)
        {
            System.out.println("RecordStore write " + id + ": " + e);
        }
    }
}
