/*
 * Builds the "sync" actions. create() and snapshot() make type -1 and type 0 actions. snapshot's
 * body holds the card width, installed version and maximum screen dimension under field tags -100
 * to -102. The named constructor behind create(name, type, body) rejects any other name. parse
 * applies the body as a change list and resets AppContext only for type 1, and it always returns
 * null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

final public class SyncAction extends Action {



	public static Action create() {
		return new SyncAction();
	}



	 protected SyncAction() {
			this((byte) -1);
		}

		private SyncAction(byte actionType) {
			// where actionName = sync, actionType = -1, actionBody = n/a
			super("sync", (byte) -1, new byte[0]);
		}

		private SyncAction(byte actionType, byte[] actionBody) {
			// where actionName = sync, actionType = 0, actionBody = sync body
			super("sync", (byte) 0, actionBody);
		}



    private SyncAction(String name, byte actionType, byte[] actionBody) {
        super(name, actionType, actionBody);
        // "sync".toLowerCase() is just "sync", so the check is case-sensitive and "SYNC" is
        // rejected.
        if (!"sync".toLowerCase().equals(name)) {
            throw new IllegalArgumentException(TemplateFormatter.format("anonymousAction does not have the correct name. Expected: #0 Actual: #1", "sync", name));
        }
    }



    public Action parse(Object contextObject) {
        // The class's own constructors set types -1 and 0, so only actions from create(name, type,
        // body) with type 1 are applied.
        if (actionType != 1) {
            return null;
        } else {
            ArgumentChecks.checkNotNull(contextObject, "contextObject");
            if (!(contextObject instanceof AccountRef)) {
                throw new IllegalArgumentException("contextObject in not instanceof SharedActionContext");
            } else {
                AccountRef sharedActionContext = (AccountRef)contextObject;
                EntityId userId = sharedActionContext.getId();
                ArgumentChecks.checkNotNull(userId, "userId");
              
                // The change list is applied before the context reset, so the reset sees the
                // applied state; the method always returns null.
                ChangeListCodec.applyChangeList(actionBody);
                AppContext.getInstance().reset();
                
                return null;
            }
        }
    }


    public Action create(String name, byte actionType, byte[] actionBody) {
        return new SyncAction(name, actionType, actionBody);
    }

    public static SyncAction snapshot() {
		// If any write throws IOException, the snapshot keeps an empty body.
		byte[] actionBody = new byte[0];
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			EntitySerializer.writeIntField(stream, (byte) -100, AppContext
					.getInstance().getCardWidth());
			EntitySerializer.writeStringField(stream, (byte) -101, AppContext
					.getInstance().getInstalledVersion());
			EntitySerializer.writeLongField(stream, (byte) -102, AppContext
					.getInstance().getMaxScreenDimension());
			stream.close();
			actionBody = stream.toByteArray();
		} catch (IOException e) {
		}
		return new SyncAction((byte) 0, actionBody);
	}
}
