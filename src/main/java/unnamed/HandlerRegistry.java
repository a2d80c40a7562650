package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This singleton class keeps a map of Action names as keys and Action instances
 * as values. It can be used to create a specific Action by name.
 */
public final class HandlerRegistry {
    
    /**
     * The instance is created when the class loads, so the null check in getInstance() does not
     * trigger in the code shown.
     */
    private static HandlerRegistry instance = new HandlerRegistry();
    private Hashtable handlers = new Hashtable();
    
    /**
     * Gets the singleton instance of this class.
     *  
     * @return the singleton HandlerRegistry instance
     */
    public static HandlerRegistry getInstance() {
        if ( instance == null ) {
            throw new IllegalStateException("you may only call getSingleton() after setSingleton() was called once.");
        }
        return instance;
    }
    
    /**
     * Protected no-arg Constructor.
     */
    protected HandlerRegistry() {}

    /**
     * Creates an Action handler of the specified type. This makes use of 
     * {@link Action#createSafely(String, byte, byte[])}. The Action handler 
     * is created based on the handlerName, while the other parameters are 
     * used to create the handler instance. <code>null</code> is returned 
     * if any of the validations fails: no handler exists for the given name, 
     * createSafely() returned null or there's a mismatch in Action handler 
     * classes (registered handler class is different from returned handler
     * class instance).
     * 
     * @param handlerName  the Action handler's name (an Action handler exists for this type)
     * @param handlerMode  specifies a custom mode to be used for Action instantiation
     * @param handlerData  can be used to transport a byte array to Action instances
     * @return an initialized instance of type Action or null
     */
    public final Action createHandler( final String handlerName, byte handlerMode, byte[] handlerData ) {
        
        // null Action's are not supported
        if ( handlerName == null ) {
            return null;
        }
        
        // Names are lowercased both here and in register(), so lookup ignores case.
        final String handlerKey = handlerName.toLowerCase();
        final Action knownHandler = (Action) handlers.get( handlerKey );
        
        // no handler registered for this name
        if ( knownHandler == null ) {
            return null;
        }
        
        // custom Action.createSafely() may return null on failure - never accept null
        Action newHandler = knownHandler.createSafely( handlerKey, handlerMode, handlerData );
        if ( newHandler == null) {
            return null;
        }
        
        // make sure the handler class is ok
        if ( newHandler.getClass() != knownHandler.getClass() ) {
            return null;
        }
        
        return newHandler;
        
    }
    
    
    /**
     * This method adds the specified Action handler to the registry instance. The key is built from the
     * handler's action name. If the action name is null,
     * no Action is added.
     *
     * @param newHandler  a new Action handler instance to register
     */
    public final void register( final Action newHandler ) {

        if ( newHandler == null || newHandler.getActionName() == null) return;
        // Registering a second handler with the same name, in any letter case, replaces the first.
        this.handlers.put( newHandler.getActionName().toLowerCase(), newHandler );

    }
    
    
    /**
     * This method calls the parse() method of each of the given Actions.
     *
     * @param actions  a list of Action instances to execute.
     * @param myModel  the object which all of the actions are parsed against
     * @return an array with the collected actions
     */
    public static Action[] attachAll( Action[] actions, Object myModel ) {
        
        // A null array gives an empty array, never null.
        if ( actions == null ) {
            return new Action[0];
        }

        final Vector result = new Vector();
        Action action = null;
        int actionCount = actions.length;
        
        for ( int i=0; i < actionCount; i++ ) {
            
            action = actions[i];
            // Null entries are skipped; parse() runs for the others in array order, and they are
            // collected.
            if ( action != null ) {
                action.parse( myModel );
                result.addElement( action );
            }
        }

        int resultCount = result.size();
        Action[] resultArr = new Action[resultCount];
        for ( int i=0; i < resultCount; i++ ) {
            resultArr[i] = (Action) result.elementAt(i);
        }
        
        return resultArr;
        
    }
    
    
    
}
