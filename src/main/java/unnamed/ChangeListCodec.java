/*
 * Encodes entities into a framed change list and applies an incoming change list to the
 * application context. Writing goes through addEntities, one framed entry per call, and ends with
 * finish, which returns the bytes and retires the buffer. Reading in applyChangeList walks entries
 * one by one: type 102 triggers a sync, and type 103 reads entities and saves them. The codec
 * instance holds only the output buffer; applying a list is static and keeps no state between
 * calls.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ChangeListCodec {

    /**
     * Set to null by finish; checkNotFinished treats null as the finished state, so no writes are
     * accepted after that.
     */
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /**
     * The two entry-type token values, 102 for a sync entry and 103 for an entity entry; the loop
     * in applyChangeList only continues while one of these can be matched.
     */
    private static final byte[] entryMarkers;
    /**
     * The four token values 102, 103, 100 and 101, passed to readEntities when an entity entry is
     * read.
     */
    private static final byte[] markerBytes;

    static {
        entryMarkers = new byte[]{102, 103};
        markerBytes = TokenStreamReader.concatArrays(entryMarkers, new byte[]{100, 101});
    }

    /**
     * Returns how many entities were saved, not how many entries were read; a sync entry adds
     * nothing to the count. An entry type other than 102 or 103 falls through the switch and is
     * skipped.
     */
    public static int applyChangeList(byte[] serializedChangeList) {
        ArgumentChecks.checkNotNull(serializedChangeList, "serializedChangeList");
        final EntityReader entityReader;
        final TokenStreamReader tokenReader = (entityReader = new EntityReader(serializedChangeList)).getReader();
        int count = 0;
        while (tokenReader.matchSequence(entryMarkers, null, null, null)) {
            final byte entryType = tokenReader.readEscapedByte();
            tokenReader.expectToken((byte) 100);
            switch (entryType) {
                case 102: {
                    AppContext.getInstance().sync();
                    break;
                }
                case 103: {
                    final Entity[] entities;
                    // A null result from readEntities saves nothing and leaves the count
                    // unchanged.
                    if ((entities = entityReader.readEntities(markerBytes)) != null) {
                        AppContext.getInstance().saveEntities(entities);
                        count += entities.length;
                        break;
                    }
                    break;
                }
            }
            // Skips ahead to the entry's closing token 101, so leftover bytes of one entry are not
            // read as the start of the next.
            tokenReader.seekToken((byte) 101, entryMarkers);
        }
        return count;
    }

    /**
     * A null or empty array writes nothing. Null elements are skipped, but an array holding only
     * nulls still writes one framed entry with no entity data.
     */
    public final void addEntities(final Entity[] array) {
        if (array == null) {
            return;
        }
        final int n;
        if ((n = array.length) <= 0) {
            return;
        }
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < n; ++i) {
                final Entity entity;
                if ((entity = array[i]) != null) {
                    EntitySerializer.writeEntity(entity, byteArrayOutputStream);
                }
            }
            // The entities are serialized into a separate stream first, so a serialization failure
            // throws before any bytes reach the shared buffer.
            byteArrayOutputStream.close();
        } catch (IOException ex) {
            throw new DataFormatException("cannot use tmpStream to add the change type: addChangeType_addEntitiesReplacing()", ex);
        }
        final byte[] byteArray = byteArrayOutputStream.toByteArray();
        final int changeType = 103;
        final ChangeListCodec changeListCodec = this;
        try {
            // The finished check runs only after serialization, so a call after finish still
            // serializes the entities before it throws IllegalStateException.
            changeListCodec.checkNotFinished();
            // Frame for a 103 entry: in the written form each token byte is preceded by 42, here
            // 103 then 100, followed by the entity bytes and closed by 42 101.
            changeListCodec.buffer.write(new byte[]{42, 103, 42, 100});
            if (byteArray != null) {
                changeListCodec.buffer.write(byteArray);
            }
            changeListCodec.buffer.write(new byte[]{42, 101});
        } catch (IOException ex) {
            throw new DataFormatException("cannot add the change type: " + changeType, ex);
        }
    }

    private void checkNotFinished() {
        if (this.buffer == null) {
            throw new IllegalStateException("you cannot call this method after toByteArray() was called once.");
        }
    }

    /**
     * Can be called only once; a second call, or addEntities afterward, throws
     * IllegalStateException.
     */
    public final byte[] finish() {
        this.checkNotFinished();
        try {
            this.buffer.close();
        } catch (IOException ex) {
        }
        final byte[] byteArray = this.buffer.toByteArray();
        this.buffer = null;
        return byteArray;
    }

}
