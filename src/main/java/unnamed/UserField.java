package unnamed;

import java.util.Hashtable;

/**
 * The fields of a user account. Every instance is registered by its code.
 */
public final class UserField extends TypedValue {


	// registry of all instances, keyed by their type byte
	private static Hashtable registry = new Hashtable();
	
	/**
	 * registry is declared above the constants because static fields initialise in text order.
	 * Below them it would still be null when their constructors register.
	 */
	public final static EntityType ENTITY_TYPE = EntityType.USER;
	
	public final static Version FIRST_SCHEMA = new Version( 0,0 );
    
    // type 0x00
    public final static UserField NAME = new UserField( ValueType.STRING, (byte)0x00, true );

    // type 0x02
    public final static UserField CARDS;

    static {
        // type 0x01 is only kept in the registry
        new UserField( ValueType.STRING, (byte)1, true );
        // Only type 2 is created as not modifiable.
        CARDS = new UserField( ValueType.RELATION_THIS_TO_MANY, (byte)2, false );
    }
    
    /**
     * Registry getter: used by TypedValue to lookup
     * the appropriate instance by type.
     * 
     * @return a Hashtable of UserField instances keyed by type
     */
    public static Hashtable getRegistry() {
        // This returns the live table itself, so changes made by callers affect later lookups.
        return registry;
    }
    
    
	/**
	 * Creates the constant and registers it under its type byte.
	 * 
	 * @param valueType
	 * @param type
	 * @param modifiable 
	 */
	private UserField( ValueType valueType, byte type, boolean modifiable ) {
		// The key is a Byte object, so lookups must use a Byte of the same value, since Hashtable
		// matches keys by equals.
		super( type, valueType, modifiable );
		// Each constant is keyed by its type byte; a second constant with the same byte would
		// replace the first.
		UserField.registry.put( new Byte( this.getType() ), this);
	}
    
 
}
