/*
 * Base class for typed records that hold field values keyed by a one-byte field type. Each
 * subclass passes a registry that maps each field type to a TypedValue declaring its value type.
 * setField writes a value only if its field type is registered with a matching value type, and
 * getField reads the stored value back. getReference follows a to-one relation field to another
 * entity, and getFields exports the stored values as TLV items.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class Entity
{
	private EntityType entityType;
	private EntityId entityId;
	private Version firstSchema;
	/**
	 * Stored values keyed by a Byte of the field type; a field with no value has no key here.
	 */
	private Hashtable values;
	/**
	 * Field type, as a Byte, mapped to the TypedValue registered for it; shared with the subclass
	 * that supplied it.
	 */
	private Hashtable registeredFields;

	protected Entity(final EntityType entityType, final Version firstSchema, final Hashtable registeredFields, final EntityId entityId) {
		this.entityType = null;
		this.entityId = null;
		this.firstSchema = null;
		this.values = new Hashtable();
		ArgumentChecks.checkNotNull(entityType, "entityType");
		ArgumentChecks.checkNotNull(firstSchema, "entityFirstCompatibleSchema");
		ArgumentChecks.checkNotNull(registeredFields, "registeredFields");
		ArgumentChecks.checkNotNull(entityId, "entityId");
		this.entityType = entityType;
		this.firstSchema = firstSchema;
		this.registeredFields = registeredFields;
		this.entityId = entityId;
	}

    /**
     * When the field type is not registered, or its value type differs from the registered one,
     * the exception is caught inside this method and it returns without changing anything, so
     * callers get no error. Passing null removes the field, so a later getField returns null.
     */
    protected final void setField(final TypedValue field, final Object o) {
        try {
            if (field == null) {
                throw new EntityPopulationException("field must not be null");
            } else {
                TypedValue value;
                if ((value = (TypedValue) registeredFields
                        .get(new Byte(field.getType()))) == null) {
                    throw new EntityPopulationException(TemplateFormatter
                            .format("there is no field registered for the entity #0 with field id=#1",
                                    entityType, Integer.toString(field
                                            .getType())));
                }
                if (value.getValueType() != field.getValueType()) {
                    throw new EntityPopulationException(
                            TemplateFormatter
                                    .format("the field registered for the entity #0 with field id=#1 is supposed to have valuetype=#2. Actual valuetype=#3",
                                            entityType,
                                            Integer.toString(field.getType()),
                                            value.getValueType(),
                                            field.getValueType()));
                }
            }
        } catch (EntityPopulationException ex) {
            return;
        }
        if (o == null) {
            values.remove(new Byte(field.getType()));
        } else {
            values.put(new Byte(field.getType()), o);
        }
    }

    /**
     * A missing field returns null without calling check; a stored value is passed to
     * typedValue.check before it is returned.
     */
    protected final Object getField(final TypedValue typedValue) {
        ArgumentChecks.checkNotNull(typedValue, "field");
        Object value;
        if ((value = values.get(new Byte(typedValue.getType()))) != null) {
            typedValue.check(value);
        }
        return value;
    }

    /**
     * Returns null unless the field has a value, the field is declared RELATION_THIS_TO_ONE and
     * the stored value is a ChildEntity; otherwise the child resolves the target for the given
     * type.
     */
    protected final Entity getReference(final TypedValue typedValue,
            final EntityType entityType) {
        final Object field;
        ChildEntity childEntity;
        if ((field = this.getField(typedValue)) != null
                && typedValue.getValueType() == ValueType.RELATION_THIS_TO_ONE
                && (field instanceof ChildEntity)) {
            return (childEntity = (ChildEntity) field).resolveEntity(entityType);
        }
        return null;
    }

    public final EntityId getId() {
        return entityId;
    }

    public final EntityType getType() {
        return entityType;
    }

    public final Version getSchema() {
        return firstSchema;
    }

    /**
     * The array has one slot per stored value, in enumeration order, and is not compacted. A slot
     * stays null when its key is not a Byte or when no item can be built for it, so callers must
     * allow for null elements.
     */
    public final TlvItem[] getFields() {
        final Enumeration keys = values.keys();

        final TlvItem[] array = new TlvItem[values.size()];
        int n = 0;
        while (keys.hasMoreElements()) {
            array[n] = null;

            Byte type = null;

            try {
                if ((type = ((Byte) keys.nextElement())) != null) {
                    TypedValue typedValue = (TypedValue) registeredFields.get(type);
                    Object value = values.get((type));
                    ValueType valueType = typedValue.getValueType();
                    if (typedValue != null && value != null && valueType != null) {
                        array[n] = new TlvItem(valueType, type.byteValue(), value);
                    }
                }
            } catch (ClassCastException cce) {
            }

            // The index advances on every key, including skipped ones, so the array length always
            // matches values.size().
            ++n;
        }
        return array;
    }
}
