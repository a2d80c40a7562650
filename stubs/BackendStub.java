/*
 * A stand-in for the real backend, which can't be had. It listens on 127.0.0.1, answers the
 * Envelope that CommClient posts (any path) and takes its accounts, cards, pictures and latest
 * app version from a data file (see backend.txt), read again at every request.
 * Run: BackendStub <port> <data file>; tests call start(port, dataFile) (port 0 picks a free one,
 * getAddress().getPort() of the returned server tells which) and stop(0) the server.
 */
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

public final class BackendStub implements HttpHandler {

	private final String dataFile;

	private BackendStub(String dataFile) {
		this.dataFile = dataFile;
	}

	/**
	 * Starts the server on 127.0.0.1; port 0 picks a free port.
	 */
	public static HttpServer start(int port, String dataFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", new BackendStub(dataFile));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ with " + args[1]);
	}

	public void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] answer;
		try {
			answer = answer(ScreenMetrics.readAll(exchange.getRequestBody(), 4096), dataFile);
		} catch (Exception e) {
			e.printStackTrace();
			status = 400;
			answer = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	/**
	 * Answers one request envelope with the data file as it is now.
	 */
	static byte[] answer(byte[] request, String dataFile) throws IOException {
		Data data = new Data(dataFile);

		TokenStreamReader reader = new TokenStreamReader(request);
		reader.expectToken((byte) 60);
		reader.readTypeVersion();
		reader.readByte();
		String locale = reader.readStringValue();
		reader.readByte();
		EntityId user = null;
		String token = null;
		String internalPassword = null;
		try {
			user = reader.readId();
		} catch (BinarySequenceNotFoundException e) {
		}
		if (user != null) {
			token = reader.readStringValue();
			internalPassword = reader.readStringValue();
		}
		reader.expectToken((byte) 61);
		Hashtable bodies = new Hashtable();
		while (reader.skipUntilToken((byte) 64, null)) {
			String name = reader.readStringValue();
			reader.readByte();
			byte[] body = reader.readBlockBytes((byte) 67, new byte[] {64});
			reader.expectToken((byte) 67);
			bodies.put(name.toLowerCase(), body);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (user == null) {
			// login request: the login action only
			Hashtable fields = readFields((byte[]) bodies.get("login"));
			String email = (String) fields.get(new Byte((byte) -100));
			String[] account = data.findAccount(email);
			byte[] body;
			if (account != null && LoginForm.hashPassword(account[2]).equals(fields.get(new Byte((byte) -101)))) {
				body = loginBody(account);
				System.out.println("login " + email + ": accepted");
			} else {
				body = errorBody((byte) 3);
				System.out.println("login " + email + ": wrong credentials");
			}
			writeHeader(out, locale, (byte) 0);
			writeAction(out, "login", body);
			return out.toByteArray();
		}

		String[] account = data.findAccount(user.getValue());
		if (account == null || !LoginForm.hashPassword(account[2]).equals(token)
				|| !sessionToken(account).equals(internalPassword)) {
			System.out.println("update of user " + user.getValue() + ": credentials refused");
			writeHeader(out, locale, (byte) 1);
			return out.toByteArray();
		}
		writeHeader(out, locale, (byte) 0);
		if (bodies.get("sync") != null) {
			Integer width = (Integer) readFields((byte[]) bodies.get("sync")).get(new Byte((byte) -100));
			writeAction(out, "sync", changeList(data, account, width.intValue()));
			System.out.println("sync of " + account[1] + ": " + data.cardsOf(account).size() + " cards");
		}
		if (bodies.get("updateappneeded") != null) {
			String clientVersion = (String) readFields((byte[]) bodies.get("updateappneeded")).get(new Byte((byte) -101));
			if (data.latestVersion != null && clientVersion != null && isNewer(data.latestVersion, clientVersion)) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				EntitySerializer.writeStringField(body, (byte) -102, data.latestVersion);
				EntitySerializer.writeStringField(body, (byte) -103, data.downloadUrl);
				EntitySerializer.writeToken(body, 51);
				writeAction(out, "updateappneeded", body.toByteArray());
				System.out.println("version " + clientVersion + " of " + account[1] + ": offered " + data.latestVersion);
			}
		}
		return out.toByteArray();
	}

	/**
	 * The token issued at login; the same for every login of the account with this password.
	 */
	static String sessionToken(String[] account) {
		return LoginForm.hashPassword("session " + account[0] + " " + account[1] + " " + account[2]);
	}

	private static byte[] loginBody(String[] account) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		EntitySerializer.writeStringField(body, (byte) -100, account[1]);
		EntitySerializer.writeLongField(body, (byte) -102, Long.parseLong(account[0]));
		EntitySerializer.writeStringField(body, (byte) -103, LoginForm.hashPassword(account[2]));
		EntitySerializer.writeStringField(body, (byte) -104, sessionToken(account));
		EntitySerializer.writeToken(body, 51);
		return body.toByteArray();
	}

	private static byte[] errorBody(byte code) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		EntitySerializer.writeToken(body, 88);
		body.write(-105);
		EntitySerializer.writeByte(body, code);
		EntitySerializer.writeToken(body, 89);
		EntitySerializer.writeToken(body, 51);
		return body.toByteArray();
	}

	/**
	 * The user entity, its cards and their pictures, scaled to the width that the sync asks for.
	 */
	private static byte[] changeList(Data data, String[] account, int width) throws IOException {
		Vector cards = data.cardsOf(account);
		Vector entities = new Vector();
		EntityId[] cardIds = new EntityId[cards.size()];
		UserSession user = new UserSession(new EntityId(Long.parseLong(account[0])));
		entities.addElement(user);
		boolean placeholderSent = false;
		for (int i = 0; i < cards.size(); i++) {
			String[] f = (String[]) cards.elementAt(i);
			EntityId id = new EntityId(Long.parseLong(f[1]));
			cardIds[i] = id;
			Card card = new Card(id);
			card.setField(CardField.NUMBER, f[2]);
			card.setField(CardField.TITLE, f[3]);
			card.setField(CardField.RAW_TAGS, f[4]);
			card.setField(CardField.TAGS, f[5]);
			card.setField(CardField.EXPIRATION, f[6]);
			card.setField(CardField.ATTRIBUTES, attributes(f[7]));
			card.setField(CardField.EXTRA_ATTRIBUTES, attributes(f[8]));
			card.setField(CardField.SUBTITLE, f[9]);
			if (f[10] != null) {
				ImageEntity thumbnail = new ImageEntity(id);
				thumbnail.setField(ImageField.IMAGE, new BlobData("image/png", scaled(data.readFile(f[10]), width)));
				entities.addElement(thumbnail);
				card.setField(CardField.THUMBNAIL, new ChildEntity(null, EntityType.IMAGE_ENTITY, id));
			}
			if (f[11] != null) {
				boolean placeholder = "-1".equals(f[11]);
				EntityId pictureId = placeholder ? new EntityId(-1) : id;
				if (!placeholder || !placeholderSent) {
					BarcodeImageEntity picture = new BarcodeImageEntity(pictureId);
					picture.setField(ImageField.IMAGE, new BlobData("image/png",
							scaled(data.readFile(placeholder ? data.placeholderFile : f[11]), width)));
					entities.addElement(picture);
					placeholderSent = placeholderSent || placeholder;
				}
				card.setField(CardField.IMAGE, new ChildEntity(null, EntityType.BARCODE_IMAGE_ENTITY, pictureId));
			}
			entities.addElement(card);
		}
		user.setField(UserField.NAME, account[1]);
		user.setField(UserField.CARDS, new EntityQuery(null, EntityType.CARD, cardIds));

		ChangeListCodec codec = new ChangeListCodec();
		codec.addEntities(ScreenMetrics.toEntityArray(entities));
		return codec.finish();
	}

	/**
	 * The PNG scaled to the width, its height in proportion.
	 */
	private static byte[] scaled(byte[] png, int width) throws IOException {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
		int height = Math.max(1, image.getHeight() * width / image.getWidth());
		BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(result, "png", out);
		return out.toByteArray();
	}

	/**
	 * "a=1;b=2" in the separators that Card.getAttributes reads; null stays null.
	 */
	private static String attributes(String text) {
		if (text == null) {
			return null;
		}
		String[] pairs = ScreenMetrics.split(text, ";");
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < pairs.length; i++) {
			int at = pairs[i].indexOf('=');
			if (i > 0) {
				result.append(";|,.'|;");
			}
			result.append(pairs[i].substring(0, at).trim()).append("=,.'=").append(pairs[i].substring(at + 1).trim());
		}
		return result.toString();
	}

	private static void writeHeader(OutputStream out, String locale, byte status) throws IOException {
		EntitySerializer.writeToken(out, 60);
		EntitySerializer.writeVersion(out, EntityReader.protocolVersion);
		EntitySerializer.writeByte(out, (byte) 0);
		EntitySerializer.writeString(out, locale);
		EntitySerializer.writeByte(out, status);
		EntitySerializer.writeToken(out, 61);
	}

	private static void writeAction(OutputStream out, String name, byte[] body) throws IOException {
		EntitySerializer.writeToken(out, 64);
		EntitySerializer.writeString(out, name);
		EntitySerializer.writeByte(out, (byte) 1);
		out.write(body);
		EntitySerializer.writeToken(out, 67);
	}

	/**
	 * The fields of a request body by tag; an absent body has none.
	 */
	private static Hashtable readFields(byte[] body) {
		Hashtable fields = new Hashtable();
		if (body == null) {
			return fields;
		}
		TokenStreamReader reader = new TokenStreamReader(TokenStreamReader.concatArrays(body, new byte[] {42, 51}));
		TlvItem field;
		while ((field = reader.readField((byte) 51, null, null)) != null) {
			fields.put(new Byte(field.getCode()), field.getValue());
		}
		return fields;
	}

	/**
	 * Compares dotted versions such as "1.2.10" number by number.
	 */
	private static boolean isNewer(String latest, String current) {
		String[] a = ScreenMetrics.split(latest.trim(), ".");
		String[] b = ScreenMetrics.split(current.trim(), ".");
		for (int i = 0; i < a.length || i < b.length; i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	/**
	 * The data file's content: account lines and card lines as trimmed fields (empty ones null).
	 */
	private static final class Data {
		private final File folder;
		private final Vector accounts = new Vector();
		private final Hashtable cards = new Hashtable();
		String latestVersion;
		String downloadUrl;
		String placeholderFile;

		Data(String path) throws IOException {
			File file = new File(path);
			folder = file.getAbsoluteFile().getParentFile();
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				Vector accountCards = null;
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#")) {
						continue;
					}
					String[] f = fields(line);
					if ("version".equals(f[0])) {
						latestVersion = f[1];
						downloadUrl = f[2];
					} else if ("placeholder".equals(f[0])) {
						placeholderFile = f[1];
					} else if ("account".equals(f[0])) {
						accounts.addElement(f);
						accountCards = new Vector();
						cards.put(f[1], accountCards);
					} else if ("card".equals(f[0])) {
						accountCards.addElement(f);
					}
				}
			} finally {
				in.close();
			}
		}

		private static String[] fields(String line) {
			String[] parts = ScreenMetrics.split(line, "|");
			String[] f = new String[12];
			for (int i = 0; i < f.length && i < parts.length; i++) {
				String value = parts[i].trim();
				f[i] = value.length() == 0 ? null : value;
			}
			return f;
		}

		String[] findAccount(String email) {
			for (int i = 0; i < accounts.size(); i++) {
				String[] account = (String[]) accounts.elementAt(i);
				if (account[2].equals(email)) {
					return new String[] {account[1], account[2], account[3]};
				}
			}
			return null;
		}

		String[] findAccount(long id) {
			for (int i = 0; i < accounts.size(); i++) {
				String[] account = (String[]) accounts.elementAt(i);
				if (Long.parseLong(account[1]) == id) {
					return new String[] {account[1], account[2], account[3]};
				}
			}
			return null;
		}

		/** The card lines of an account: f[1] id, f[2] number ... f[11] picture. */
		Vector cardsOf(String[] account) {
			return (Vector) cards.get(account[0]);
		}

		byte[] readFile(String name) throws IOException {
			FileInputStream in = new FileInputStream(new File(folder, name));
			return ScreenMetrics.readAll(in, 4096);
		}
	}
}
