package unnamed;

import com.cardmobili.mobile.midlet.MainMidlet;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Class exposing a backend communication interface used between the client and the backend. 
 */
public final class CommClient
{
	/**
	 * Null means the "dev" property has not been read yet; it is read once and then cached.
	 */
	private static Boolean devMode = null;

	/**
	 * Evaluated during class initialization, so MainMidlet.instance must already exist when this
	 * class is first used.
	 */
	public static String commUrl   = selectUrl(isDevMode(), "https://dev42.backend.example/_mobilecomm/comm.xhtml", "https://www.backend.example/_mobilecomm/comm.xhtml");
	public static String jadUrl    = selectUrl(isDevMode(), "https://dev42.backend.example/jar/App.jad","https://www.backend.example/jar/App.jad");

	private static final CommClient instance = new CommClient();
	private Hashtable pendingActions = new Hashtable();
	private RequestWorker currentRequest = null;
	
	// returns true if dev mode is on
	public static boolean isDevMode()
	{
		if (devMode == null) {
			String devModePar = MainMidlet.instance.getAppProperty("dev");
			// Matching ignores case; any other value, or a missing property, selects production.
			if (devModePar != null && devModePar.toLowerCase().equals("true")) {
				devMode = new Boolean(true);
			}
			else {
				devMode = new Boolean(false);
			}
		}
		return devMode.booleanValue();
	}
	
	// if devMode is on returns devUrl, otherwise returns prodUrl
	private static String selectUrl(boolean devMode, String devUrl, String prodUrl)
	{
		if (devMode) return devUrl;
		else return prodUrl;
	}

	// returns the CommClient singleton instance to use.
	public static CommClient getInstance()
	{
		return instance;
	}

	private CommClient()
	{
	}

	// registers an action with the CommClient, replacing any registered action of the same name.
	// further commands sent to the CommClient will include all registered actions.
	public final void register(Action action)
	{
		if (action != null) {
			this.pendingActions.put(action.getActionName(), action);
		}
	}

	// submits all registered actions to the server on behalf of the current user.
	public final void sendUserUpdate() throws IOException
	{
		// An update check is added to every user update, replacing any earlier action registered
		// under the same name.
		this.register(UpdateAppAction.createCheck());
	
		UserSession user = MobileOperations.getInstance().getCurrentUser();

		// the user has to be logged in for this to work.
		if (user == null) throw new IllegalStateException("currentUser must not be null");
		ArgumentChecks.checkNotNull(user.getId(), "currentUser.getId()");

		String token = user.getToken();
		// A missing token or password is sent as an empty string rather than failing.
		if (token == null) token = "";
		String internalPassword = user.getInternalPassword();
		if (internalPassword == null) internalPassword = "";
		
		// get the envelope, from the current pending actions, and clear them once they are in it
		EntityId userAccountId = user.getId();
		Hashtable actions = this.pendingActions;
		Enumeration en = actions.elements();
		Action[] actionArray = CommClient.toArray(actions, en);
		byte[] envelopeBytes = Envelope.buildEnvelope(userAccountId, token, internalPassword, actionArray);
		// The table is replaced only after the envelope is built, so a build failure keeps the
		// actions registered. A failed send loses them.
		this.pendingActions = new Hashtable();

		// send the request
		this.runWithTimeout(user.getId(), envelopeBytes, false);
	}

	// tries to log the user in, by sending a LoginAction to the server. 
	public final void sendLogin(LoginAction loginAction) throws IOException
	{
		ArgumentChecks.checkNotNull(loginAction, "loginAction");

		// get the envelope
		byte[] envelopeBytes = Envelope.buildEnvelopeFor(loginAction);

		// send the request
		this.runWithTimeout(null, envelopeBytes, true);
	}

	/**
	 * Polls every 500 ms for up to 120 s, then cancels with a timeout cause. It then gives the
	 * worker thread up to 15 s more to finish. Any error is rethrown unchecked, including checked
	 * IOExceptions.
	 */
	private void runWithTimeout(EntityId userAccountId, byte[] request, boolean login)
	{
		try {
			// launch the request
			RequestWorker worker = new RequestWorker(this, userAccountId, request, login);
			worker.start();

			// wait for completion or cancellation
			long hardTimeout = new Date().getTime() + 120000;
			while(!worker.isDone() && !worker.isCancelled()) {
				if (new Date().getTime() > hardTimeout) {
					worker.cancel(true);
					break;
				}
				Thread.sleep(500);
			}

			// wait for completion or cancellation or comm failure
			long timeout = new Date().getTime() + 15000;
			boolean timedOut = false;
			while (!worker.isDone() && !(timedOut = (new Date().getTime() > timeout))) {
				Thread.sleep(250);
			}

			// check there was an error
			Exception error = null;
			// The first loop leaves the worker done or cancelled. If it finishes within the grace
			// period, its own error, or none, decides the outcome even after cancellation.
			if (timedOut && !worker.isDone()) {
				if (worker.isCancelled()) error = worker.createFailure();
			}
			else {
				error = worker.getError();
			}

			// check completion result
			if (error != null) throw error;
		}
		catch (Throwable exc) {
			throw CommClient.<RuntimeException>sneakyThrow(exc);
		}
	}

	// rethrows any throwable without having to declare it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast is unchecked, so the original throwable is rethrown unchanged. The return type
		// lets callers write "throw".
		throw (T) thrown;
	}

	/**
	 * Probes a fixed host. If it is unreachable, a StorageException replaces the original failure
	 * in postRequest; otherwise the original exception is rethrown.
	 */
	private static void checkInternet()
	{
		HttpConnection con = null;
		try {
			con = (HttpConnection) Connector.open("http://www.google.com");
			con.getResponseCode();
		} catch(ConnectionNotFoundException ex){
			throw new StorageException("could not connect to the internet due to an ConnectionNotFoundException");
		} catch(IOException ex) {
			throw new StorageException("could not connect to the internet due to an IOException");
		} finally {
			try {
				if (con != null) con.close();
			} catch (IOException ioe) {
			}
		}
	}

	private static Action[] toArray(Hashtable actions, Enumeration allActions)
	{
		// The array is sized from the table, so the table must not change while the enumeration is
		// walked.
		Action[] result = new Action[actions.size()];
		for (int i = 0; allActions.hasMoreElements(); i++) {
			result[i] = (Action)allActions.nextElement();
		}
		return result;
	}

	// cancels the pending request (if any).
	public final void cancelPending(boolean noUpdate)
	{
		RequestWorker w;
		if ((w=this.currentRequest) != null) {
			// Cancels with a non-timeout cause, so the worker reports an AppRuntimeException.
			w.cancel(false);
		}
	}


	/**
	 * Set by RequestWorker on start and cleared only on cancel, so this may still refer to a
	 * finished worker.
	 */
	static void setWorker(CommClient ths, RequestWorker worker) {
		ths.currentRequest = worker;
	}

	/**
	 * Status 200 dispatches the response actions and 400 becomes a RuntimeException. Any other
	 * status is raised as ConnectionNotFoundException so it goes through the connectivity probe.
	 */
	static void postRequest(CommClient ths, EntityId userAccountId, byte[] request, boolean login) throws Exception
	{
		DataInputStream in = null;
		OutputStream out = null;
		HttpConnection con = null;

		try
		{ 
			con = (HttpConnection)Connector.open(CommClient.commUrl);

			// Set the request method
			con.setRequestMethod (HttpConnection.POST);

			// Set the request headers
			con.setRequestProperty( "Content-Type", "application/octet-stream" );

			// Specify OutputconSteam using the con.
			out = con.openOutputStream();

			// Write data to output stream
			out.write(request);

			int errCode;

			// Specify inputStream using the con.
			in = con.openDataInputStream();

			// check errors and read response
			if ((errCode = con.getResponseCode()) == HttpConnection.HTTP_OK) {
				Envelope result = new Envelope(ScreenMetrics.readAll(in, 4096));

				// process the actions
				Action[] actions = result.getActions();

				// verify if there is a login action
				// if there is no login action and this is a login response just pretend that the login attempt failed
				if (login) {
					boolean loginActionFound = false;
					if (actions != null && actions.length > 0) {
						Action[] allActions = actions;
						for (int i = 0, ilen = allActions.length; i < ilen; i++) {
							Action action = allActions[i];
							if (action != null && action instanceof LoginAction) {
								loginActionFound = true;
								break;
							}
						}
					}
					// A login response without a LoginAction is treated as a failed login.
					if (!loginActionFound) throw new LoginException((byte) 3);
				}

				// For a login, userAccountId is null here.
				HandlerRegistry.getInstance().attachAll(actions, new AccountRef(userAccountId));
			}
			else if (errCode == HttpConnection.HTTP_BAD_REQUEST) {
				throw new RuntimeException("an unexpected error occurred in the server");
			}
			else {
				throw new ConnectionNotFoundException("this is not actually a ConnectionNotFoundException, but we got an error from server call: "+errCode); // generate a ConnectionNotFoundException
			}
			return;
		}
		catch(ConnectionNotFoundException exc) {
			CommClient.checkInternet();
			throw exc;
		}
		catch(IOException exc) {
			CommClient.checkInternet();
			throw exc;
		}
		catch (Exception exc)
		{
			throw exc;
		}
		finally
		{
			// Close the connections & streams
			try {
				// An IOException from one close skips the closes after it.
				if (in!=null) in.close();
				if (out!=null) out.close();
				if (con!=null) con.close();
				System.out.println("connection ended");
			} catch (IOException ioe){
			}
		}
	}
}
