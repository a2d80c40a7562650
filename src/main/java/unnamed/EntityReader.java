/*
 * Turns a token-encoded byte array into entities: readEntities calls readEntity until it returns
 * null, and each readEntity reads a header, checks it against the protocol version and the type's
 * own version, resolves the entity through AppContext, copies the attribute fields onto it and
 * expects a closing token. All reads share the one TokenStreamReader built in the constructor, so
 * each call continues from where the previous one stopped. The entity and error counters
 * accumulate over the reader's whole life.
 */
package unnamed;

import java.util.Vector;

/**************************************************************************************************************
 * class EntityReader
 **************************************************************************************************************
 * The default class for turning a raw token encoded byte array into a list of entity objects. This class also
 * wraps the low level token reader.
 **************************************************************************************************************/

public final class EntityReader
{
    // Centralized Protocol Version
    public static final Version protocolVersion = new Version(0, 0);

    /**
     * These tables are handed to the reader together with the caller's entity tokens when seeking
     * and reading in the attribute section.
     */
    private static final byte[] attributeStartTokens = new byte[] { 87, 80, 81, 82, 83 };

    private static final byte[] attributeEndTokens = new byte[] { 86, 80, 81, 82, 83 };

    private static final byte[] attributeTokens = new byte[] { 86, 87, 80, 81, 82, 83 };

    private TokenStreamReader reader = null;
    /**
     * Incremented once per entity added by readEntities and not reset between calls.
     */
    private int entityCount = 0;
    
    // Keeps track of entity read errors - May be used for diagnostics 
    private int errorCount = 0; 

    /**
     * Returns the underlying token stream reader
     * 
     * @return TokenStreamReader - the host reader
     */
    public final TokenStreamReader getReader()
    {
        return reader;
    }

    /**
     * Initialization constructor - which checks that the byte array argument is not null
     */
    public EntityReader(byte[] byteArray)
    {
        ArgumentChecks.checkNotNull(byteArray, "byteArray");
        // Every later read advances this one reader's position through the array.
        this.reader = new TokenStreamReader(byteArray);
    }

    /**
     * Parses the current entity buffer
     */
    public final Entity[] readEntities(byte[] entityTokens)
    {
        Entity newEntity = null;
        Vector entities = new Vector();
        // Ends only when readEntity returns null, the signal that skipUntilToken found no further
        // entity start.
        while (true)
        {
            try
            {
                newEntity = readEntity(entityTokens);
                if (newEntity == null)
                {
                    break;
                }
                entities.addElement(newEntity);

                ++entityCount;
            }
            catch (DataFormatException cvEx)
            {
                // A DataFormatException drops that entity, counts it and moves on to the next;
                // exceptions of other types leave the method.
                ++errorCount;
                continue;
            }
        }

        // Copied element by element into a typed array; with no entities the result is an empty
        // array, not null.
        Entity[] array = new Entity[entities.size()];
        int loop = 0;
        while (loop < array.length)
        {
            array[loop] = (Entity) entities.elementAt(loop);
            ++loop;
        }

        return array;
    }

    /**
     * Parses the entity and returns it to the calling thread
     */
    public final Entity readEntity(byte[] entityTokens)
    {
        // When skipUntilToken reports false, null is returned, which is how readEntities knows to
        // stop.
        if (!reader.skipUntilToken((byte) 80, entityTokens))
        {
            return null;
        }

        Entity newEntity = readEntityHeader();
        if (newEntity == null)
        {
            // readEntityHeader passes on whatever AppContext.getEntity returns, so a null there
            // surfaces here.
            throw new EntityCreationException("newEntity should not be empty at this point");
        }

        readAttributes(newEntity, entityTokens);
        // The layout is header, attributes, then token 81; the entity is returned only after that
        // token is consumed.
        reader.expectToken((byte) 81);

        return newEntity;
    }

    /**
     * Retrieves a list of the attributes, which make up the entity field attributes
     */
    private int readAttributes(Entity newEntity, byte[] entityTokens)
    {
        int count = 0;
        TlvItem field;

        // Positions the reader at token 86 before the fields; the matching call after the loop
        // uses token 87 with the end table.
        reader.seekTokenOrUnexpected((byte) 86, attributeStartTokens, entityTokens);
        try
        {
            // readField returns null when the run of fields ends; count then equals the number of
            // fields set.
            for (; (field = reader.readField((byte) 87, attributeTokens, entityTokens)) != null; ++count)
            {
                // The field's code and tag form the key under which the value is stored on the
                // entity.
                TypedValue fieldType = new TypedValue(field.getCode(), field.getTag(), false);

                newEntity.setField(fieldType, field.getValue());
            }

        }
        catch (EntityPopulationException fieldEx)
        {
            throw fieldEx;
        }
        reader.seekTokenOrUnexpected((byte) 87, attributeEndTokens, entityTokens);
        return count;
    }

    /**
     * Retrieves the entity header and sets the initial entity object - based on the protocol version
     */
    private Entity readEntityHeader()
    {
        Entity newEntity = null;
        EntityType kind = null;
        EntityId key = null;
        Version version = null;

        // Lets a later DataFormatException be reported as a failure at the start token or after
        // it.
        boolean isEntityHeaderStartConsummed = false;
        try
        {
            // entity header start
            reader.expectToken((byte) 82);
            isEntityHeaderStartConsummed = true;

            // The stream's protocol version must equal Version(0, 0) exactly; any other value
            // rejects the entity.
            Version protocolVersion = reader.readTypeVersion();
            Version mobileProtocolVersion = EntityReader.protocolVersion;

            if (mobileProtocolVersion == null)
            {
                throw new InvalidEntityHeaderException("could not find protocol version for the mobile side");
            }
            if (!mobileProtocolVersion.equals(protocolVersion))
            {
                throw new InvalidEntityHeaderException("protocol version for entity being read is not compatible with current protocol version");
            }

            byte kindCode = reader.readByte();
            kind = EntityType.fromCode(kindCode);
            key = reader.readId();
            version = reader.readTypeVersion();
            // entity header end
            reader.expectToken((byte) 83);
        }
        catch (InvalidEntityHeaderException enhEx)
        {
            // Rethrown as is so its specific message is kept.
            throw enhEx;
        }
        catch (DataFormatException deEx)
        {
            // Failures before the start token was consumed give the start message; any later one,
            // including while reading the type, id or versions, gives the end message.
            if (!isEntityHeaderStartConsummed)
            {
                throw new InvalidEntityHeaderException("could not parse TOKEN_ENTITY_HEADER_START");
            }

            throw new InvalidEntityHeaderException("could not parse TOKEN_ENTITY_HEADER_END");

        }

        // Checked after the try block so a null type, id or version from the reader gets its own
        // message.
        if (kind == null)
        {
            throw new InvalidEntityHeaderException("could not find entity type");
        }
        if (key == null)
        {
            throw new InvalidEntityHeaderException(new StringBuffer("could not find a valid key for type: ").append(kind).toString());
        }
        if (version == null)
        {
            throw new InvalidEntityHeaderException("could not find entity version");
        }

        Version mobileKindVersion = kind.getVersion();
        if (mobileKindVersion == null)
        {
            throw new InvalidEntityHeaderException("could not find entity version for the mobile side");
        }
        // The entity version in the stream must match the one the local EntityType declares; the
        // message fills #0, #1 and #2 with the type, the stream version and the expected version.
        if (!version.equals(mobileKindVersion))
        {
            throw new InvalidEntityHeaderException(TemplateFormatter.format("could not deserialize an object of type #0 with version #1 (expected #2)", kind, version, mobileKindVersion));
        }

        // The entity is obtained for this type and id and is then populated by readAttributes in
        // readEntity.
        newEntity = AppContext.getInstance().getEntity(kind, key);
        return newEntity;
    }
}
