package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Factory to create actions that handle a <code>updateAppNeeded</code> request.
 * A confirmed response with a newer version stores the update information.
 */
public final class UpdateAppAction extends Action {
	
	public static Action create() {
		return new UpdateAppAction();
	}
	
	protected UpdateAppAction() {
		this((byte) -1);
	}
	
	private UpdateAppAction(byte ignoredActionType) {
		super("updateAppNeeded", (byte) -1, new byte[]{});
	}

	private UpdateAppAction(byte ignoredActionType, final byte[] packedActionFields) {
		super("updateAppNeeded", (byte) 0, packedActionFields);
	}

	private UpdateAppAction(String newActionName, byte newActionType, byte[] newActionBody) {
		super(newActionName, newActionType, newActionBody);

		if (!"updateAppNeeded".toLowerCase().equals(getActionName()))
			throw new IllegalArgumentException(
					TemplateFormatter.format(
							"anonymousAction does not have the correct name. Expected: #0 Actual: #1",
							"updateAppNeeded", newActionName));
	}
	

	public final Action parse(Object ignoredActionInstance) {	

		// Only action type 1 is handled as a response.
		if (actionType != 1)
			return null;
		
		byte[] body = actionBody;

		String latestVer = null;
		String downloadUrl = null;
		
		if (body != null) {			
			TokenStreamReader params = new TokenStreamReader(body);
			TlvItem field;
			// Fields are read until readField returns null. Codes other than -103 and -102 are
			// ignored, and a repeated code keeps its last value.
			while ((field = params.readField((byte) 51, null, null)) != null) {
				switch (field.getCode()) {
				case -103 : 
					downloadUrl = ValueType.getString(field); 
					break;
				case -102 : 
					latestVer = ValueType.getString(field); 
					break;
				}
			}
		}
		
		// Nothing is stored unless both the latest version and the download URL arrived.
		if (latestVer != null && downloadUrl != null) {
			//compare to local version:
			String localVer = AppContext.getInstance().getInstalledVersion();
			if (localVer != null) {
				// Letters still make the version invalid, because every part must parse as an int.
				localVer = localVer.toLowerCase();
			}
			//a valid local version is only updated by a newer valid version
			if (isVersionValid(localVer)) {
				if (!isVersionValid(latestVer))
					return null;
				// Equal or older remote versions are ignored. Example: local 1.2 and remote 1.10
				// compare 2 with 10, so 1.10 is newer.
				if (compareVersions(localVer, latestVer) >= 0)
					return null;
			}
			AppContext.getInstance().storeUpdateInfo(latestVer, downloadUrl);
		}

		return null;//UpdateAppAction may not trigger any further actions.
	}

	public final Action create(String newActionName, byte newActionType, byte[] newActionBody) {
		return new UpdateAppAction(newActionName, newActionType, newActionBody);
	}


	/**
	 * @return a new outgoing update app action with the stored version strings.
	 */
	public static UpdateAppAction createCheck() {
		String installedVersion = AppContext.getInstance().getInstalledVersion();
		String autoUpdateId = AppContext.getInstance().getAutoUpdateId();
		

		byte body[] = new byte[] {};

		try {
			ByteArrayOutputStream fields = new ByteArrayOutputStream();
				
			
			// Without an installed version, the request carries no version field.
			if (installedVersion != null)
			EntitySerializer.writeStringField(fields, 
					(byte) -101, 
					installedVersion);

            // An empty update id is not sent.
            if (autoUpdateId != null && autoUpdateId.length() > 0)
                EntitySerializer.writeStringField(fields, 
                        (byte) -104, 
                        autoUpdateId);
			
			fields.close();
			body = fields.toByteArray();
		} catch (IOException ignored) {
			//do nothing
		}
				
		// Outgoing checks use action type 0, as LoginAction does.
		return new UpdateAppAction((byte) 0, body);
	}
	
	/**
	 * compares 2 version strings like:
	 * "1.2.3" "1.5" "10.1.2.3.4.5"
	 * @param local
	 * @param remote
	 * @return negative if local is older, 0 if equal, positive if local is newer.
	 */
	private static int compareVersions(String local, String remote) {
		int[] localDiv = parseVersion(local);
		int[] remoteDiv = parseVersion(remote);
		if (localDiv == null) {
			if (remoteDiv == null) return 0;
			else return -1;
		} else if (remoteDiv == null) {
			return 1;
		} else {
			// Parts are compared as numbers. When the shared parts are equal, the longer version
			// is newer. Example: 1.2 against 1.2.0 gives -1.
			int minLengthToCompare = Math.min(localDiv.length, remoteDiv.length);
			for (int i = 0; i < minLengthToCompare; i++) {
				// The part difference is returned as is, so only its sign has meaning.
				int m = localDiv[i] - remoteDiv[i];
				if (m != 0) {
					return m;
				}
			}
			return localDiv.length - remoteDiv.length;
		}
	}

	/**
	 * does validitycheck on version
	 * @param version version string like "1.2.3"
	 * @return true if its a valid, false if not.
	 */
	private static boolean isVersionValid(String version) {
		if (version==null) return false;
		if (parseVersion(version) != null) return true;
		else return false;
	}
	
	/**
	 * parses a string into an int array of version numbers.
	 * returns null if something goes wrong.
	 * @param version string like: "2.0.1.1"
	 * @return an int[] describing the version. returns null if version string is in some way invalid.
	 */
	private static int[] parseVersion(String version) {
		// The version must not be null. In this class, isVersionValid checks both versions before
		// compareVersions runs.
		String trimmedVersion = version.trim();
		String[] versionArrStr = ScreenMetrics.split(trimmedVersion, ".");
		int[] versionArrNum = new int[versionArrStr.length];
		try {
			for (int i = 0; i < versionArrNum.length; i++) {
				versionArrNum[i] = Integer.parseInt(versionArrStr[i]);
			}
		} catch (Exception e) {
			versionArrNum = null;
		}
		return versionArrNum;
	}
}
