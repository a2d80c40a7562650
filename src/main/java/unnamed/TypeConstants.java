package unnamed;

import java.util.Hashtable;

/**
 * Provides constant value types.
 * Used by TypedValue.
 */
public final class TypeConstants extends TypedValue {


	// registry of all instances, keyed by their type byte
	private static Hashtable registry = new Hashtable();
	
	/**
	 * This field hides the name of the constructor parameter; inside the constructor, kind refers
	 * to the parameter.
	 */
	public final static EntityType kind = EntityType.USER;
	
	public final static Version zeroValue = new Version( 0,0 );
    
    // type 0x00
    public final static TypeConstants nullInstance = new TypeConstants( ValueType.STRING, (byte)0x00, true );

    // type 0x02
    public final static TypeConstants mutableInstance;

    static {
        // type 0x01 is only kept in the registry
        new TypeConstants( ValueType.STRING, (byte)1, true );
        // Only type 2 is created as not modifiable.
        mutableInstance = new TypeConstants( ValueType.RELATION_THIS_TO_MANY, (byte)2, false );
    }
    
    /**
     * Registry getter: used by TypedValue to lookup
     * the appropriate instance by type.
     * 
     * @return a Hashtable of TypeConstants instances keyed by type
     */
    public static Hashtable getRegistry() {
        // This returns the live table itself, so changes made by callers affect later lookups.
        return registry;
    }
    
    
	/**
	 * Creates the constant and registers it under its type byte.
	 * 
	 * @param kind
	 * @param primType
	 * @param modifiable 
	 */
	private TypeConstants( ValueType kind, byte primType, boolean modifiable ) {
		super( primType, kind, modifiable );
		// Each constant is keyed by its type byte; a second constant with the same byte would
		// replace the first.
		TypeConstants.registry.put( new Byte( this.getType() ), this);
	}
    
 
}
