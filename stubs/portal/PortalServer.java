/*
 * Stand-in for the portal's back end (this product's own server, which can't be reached here): a
 * small HTTP server on the JDK's com.sun.net.httpserver that keeps its state in memory (members,
 * sessions by cookie, uploaded files, add-ons, linked SNS tokens), seeded from portal.txt beside
 * this file, and answers every address in com.caltatro.util.Config the way the app reads it. It
 * also answers Twitter's three OAuth 1.0a endpoints for twitter4j.
 *
 * Run alone: java -cp target/classes portal.PortalServer [port]
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
	private static final String COOKIE = "JSESSIONID";

	static class Member {
		String id, password, email, nation, facebook, twitterAccount;
	}

	static class StoredFile {
		String owner, contentType;
		byte[] bytes;
	}

	private final Map<String, Member> members = new LinkedHashMap<>();
	private final Map<String, String> nations = new LinkedHashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, List<String>> groups = new LinkedHashMap<>();
	private final List<String[]> messages = new ArrayList<>();
	private final List<String[]> follows = new ArrayList<>();
	private final List<String[]> requests = new ArrayList<>();
	private final List<String[]> invites = new ArrayList<>();
	private final Map<String, StoredFile> files = new HashMap<>();
	private final Map<String, String[]> requestTokens = new HashMap<>();
	private int nextFile = 1000;
	private int nextAddOn = 5000;
	private HttpServer server;

	public PortalServer(String dataFile) throws IOException {
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "nation": nations.put(f[1], f[2]); break;
			case "member":
				Member m = new Member();
				m.id = f[1]; m.password = f[2]; m.email = f[3]; m.nation = f[4];
				members.put(m.id, m);
				break;
			case "group":
				groups.computeIfAbsent(f[1], k -> new ArrayList<>());
				if (!f[2].isEmpty()) {
					groups.get(f[1]).add(f[2]);
				}
				break;
			case "message": messages.add(new String[] { f[1], f[2], f[3] }); break;
			case "follow": follows.add(new String[] { f[1], f[2] }); break;
			case "request": requests.add(new String[] { f[1], f[2] }); break;
			case "invite": invites.add(new String[] { f[1], f[2] }); break;
			default: throw new IOException("unknown record: " + line);
			}
		}
	}

	/** Starts on 127.0.0.1 at the given port (0: a free one). */
	public PortalServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				synchronized (this) {
					handle(exchange);
				}
			} catch (Exception e) {
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return this;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		PortalServer s = new PortalServer("stubs/portal/portal.txt").start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("portal stand-in at " + s.url());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, Part> parts = type.startsWith("multipart/form-data") ? multipart(body, type) : new HashMap<>();
		if (type.startsWith("application/x-www-form-urlencoded")) {
			q.putAll(form(new String(body, StandardCharsets.UTF_8)));
		}
		Member me = members.get(sessions.get(cookie(ex)));

		switch (path) {
		case "/sns/mobile/loginCheck.do":
			json(ex, "{\"LoginStatus\":" + (me == null ? 0 : 1) + "}");
			return;
		case "/sns/mobile/notiCount.do":
			json(ex, counts(me));
			return;
		case "/sns/mobile/loginProc.do":
			Member m = members.get(q.get("userId"));
			if (m != null && m.password.equals(q.get("passwd"))) {
				String sid = UUID.randomUUID().toString();
				sessions.put(sid, m.id);
				ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
				json(ex, rtn("1"));
			} else {
				json(ex, rtn("0"));
			}
			return;
		case "/sns/mobile/logout.do":
			sessions.remove(cookie(ex));
			page(ex, "logout");
			return;
		case "/sns/mobile/idCheck.do":
			json(ex, rtn(members.containsKey(q.get("userId")) ? "1" : "0"));
			return;
		case "/sns/mobile/emailCheck.do":
			json(ex, rtn(emailOwner(q.get("email")) != null ? "1" : "0"));
			return;
		case "/sns/mobile/nationCode.do":
			StringBuilder sb = new StringBuilder("[");
			for (Map.Entry<String, String> n : nations.entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append("{\"nationKoreanNm\":").append(quote(n.getValue()))
						.append(",\"nationCode\":").append(quote(n.getKey())).append("}");
			}
			json(ex, sb.append("]").toString());
			return;
		case "/sns/mobile/saveUser.do":
			json(ex, rtn(saveUser(q) ? "1" : "0"));
			return;
		case "/sns/mobile/snsAuth.do":
			json(ex, rtn(me == null ? "need login" : link(me, q)));
			return;
		case "/sns/mobile/createAddOns.do":
			uploaded(ex, me == null ? status("login error", null) : createAddOns(me, q.get("addOnParam")));
			return;
		case "/support/fileupload/imageUpload.do":
			uploaded(ex, upload(me, parts.get("file"), true, null));
			return;
		case "/support/fileupload/fileUpload.do":
			uploaded(ex, upload(me, parts.get("file"), false, null));
			return;
		case "/support/fileupload/profileUpload.do":
			uploaded(ex, upload(me, parts.get("fileList"), true, q.get("targetId")));
			return;
		case "/support/fileupload/downloadFile.do":
			StoredFile f = files.get(q.get("fileId"));
			if (me == null) {
				send(ex, 403, "text/plain", "login first".getBytes(StandardCharsets.UTF_8), null);
			} else if (f == null) {
				send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8), null);
			} else {
				send(ex, 200, f.contentType, f.bytes, null);
			}
			return;
		case "/oauth/request_token":
			Map<String, String> oauth = oauth(ex, q);
			// Only the presence of the consumer key and callback is checked; no OAuth signature is
			// verified, unlike Twitter, which rejects requests whose signature does not match.
			if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_callback") == null) {
				send(ex, 401, "text/plain", "missing consumer key or callback".getBytes(StandardCharsets.UTF_8), null);
				return;
			}
			String token = random(), secret = random();
			requestTokens.put(token, new String[] { secret, oauth.get("oauth_callback"), null });
			text(ex, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
			return;
		case "/oauth/authorize":
			String[] rt = requestTokens.get(q.get("oauth_token"));
			if (rt == null) {
				send(ex, 400, "text/plain", "unknown request token".getBytes(StandardCharsets.UTF_8), null);
				return;
			}
			// The verifier is made and the browser sent back to the callback at once, with no
			// sign-in or approval page as Twitter shows first.
			rt[2] = random();
			send(ex, 302, "text/plain", new byte[0], rt[1] + "?oauth_token=" + q.get("oauth_token") + "&oauth_verifier=" + rt[2]);
			return;
		case "/oauth/access_token":
			// As with the request token, the signature is not checked; a matching token and
			// verifier are enough, and the request token is used up after one exchange.
			Map<String, String> a = oauth(ex, q);
			String[] granted = requestTokens.get(a.get("oauth_token"));
			if (granted == null || granted[2] == null || !granted[2].equals(a.get("oauth_verifier"))) {
				send(ex, 401, "text/plain", "invalid verifier".getBytes(StandardCharsets.UTF_8), null);
				return;
			}
			requestTokens.remove(a.get("oauth_token"));
			String userId = String.valueOf(Math.abs(a.get("oauth_token").hashCode()));
			text(ex, "oauth_token=" + userId + "-" + random() + "&oauth_token_secret=" + random() + "&user_id=" + userId
					+ "&screen_name=user" + userId);
			return;
		default:
			if (path.equals("/support/fileupload/viewImageFile.do")) {
				page(ex, "<img src=\"/support/fileupload/downloadFile.do?fileId=" + q.get("fileId") + "\">");
			} else {
				page(ex, path + (me == null ? "" : " (" + me.id + ")"));
			}
		}
	}

	private String counts(Member me) {
		int newMsg = 0, groupInvites = 0, people = 0, myGroups = 0, followers = 0, recommended = 0;
		if (me != null) {
			for (String[] msg : messages) newMsg += msg[1].equals(me.id) ? 1 : 0;
			for (String[] inv : invites) groupInvites += inv[1].equals(me.id) ? 1 : 0;
			for (String[] req : requests) people += req[1].equals(me.id) ? 1 : 0;
			for (String[] fol : follows) followers += fol[1].equals(me.id) ? 1 : 0;
			for (List<String> g : groups.values()) {
				if (g.contains(me.id)) myGroups++; else recommended++;
			}
		}
		return "{\"LoginStatus\":" + (me == null ? 0 : 1) + ",\"NewMsgCount\":" + newMsg + ",\"GroupCount\":" + groupInvites
				+ ",\"PeopleCount\":" + people + ",\"myGroupCount\":" + myGroups + ",\"myFollowerCount\":" + followers
				+ ",\"recommandGrpCnt\":" + recommended + "}";
	}

	private Member emailOwner(String email) {
		for (Member m : members.values()) {
			if (email != null && m.email.equalsIgnoreCase(email)) {
				return m;
			}
		}
		return null;
	}

	private boolean saveUser(Map<String, String> q) {
		for (String key : Arrays.asList("userId", "passwd", "email", "nationCode")) {
			if (q.get(key) == null || q.get(key).isEmpty()) {
				return false;
			}
		}
		if (members.containsKey(q.get("userId")) || emailOwner(q.get("email")) != null || !nations.containsKey(q.get("nationCode"))) {
			return false;
		}
		Member m = new Member();
		m.id = q.get("userId"); m.password = q.get("passwd"); m.email = q.get("email"); m.nation = q.get("nationCode");
		members.put(m.id, m);
		return true;
	}

	/** userStatus 2 links a Facebook code, 1 a Twitter account; an empty code unlinks. */
	private String link(Member me, Map<String, String> q) {
		String status = q.get("userStatus");
		String code = "2".equals(status) ? q.get("facebookAuthCode") : "1".equals(status) ? q.get("twitterAccount") : null;
		if (code == null) {
			return "data error";
		}
		for (Member other : members.values()) {
			if (other != me && !code.isEmpty() && (code.equals(other.facebook) || code.equals(other.twitterAccount))) {
				return "data error";
			}
		}
		if ("2".equals(status)) {
			me.facebook = code.isEmpty() ? null : code;
		} else {
			me.twitterAccount = code.isEmpty() ? null : code;
		}
		return "ok";
	}

	private String upload(Member me, Part part, boolean image, String targetId) {
		if (me == null) {
			return status("login error", null);
		}
		if (part == null || part.bytes.length == 0) {
			return status("fail", "파일이 없습니다.");
		}
		if (image && !isImage(part.bytes)) {
			return status("fail", "이미지 파일만 올릴 수 있습니다.");
		}
		if (targetId != null && !targetId.equals(me.id)) {
			return status("fail", "본인의 프로필만 바꿀 수 있습니다.");
		}
		StoredFile f = new StoredFile();
		f.owner = me.id; f.bytes = part.bytes;
		f.contentType = part.contentType == null ? "application/octet-stream" : part.contentType;
		String fileId = String.valueOf(nextFile++);
		files.put(fileId, f);
		String answer = "{\"status\":\"success\",\"fileId\":" + quote(fileId);
		if (targetId != null) {
			answer += ",\"filePath\":" + quote("/support/fileupload/viewImageFile.do?fileId=" + fileId);
		}
		return answer + "}";
	}

	private static boolean isImage(byte[] b) {
		return b.length > 3 && ((b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
				|| (b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) || (b[0] == 'G' && b[1] == 'I' && b[2] == 'F'));
	}

	/** addOnParam is a JSON array of {"addonType":..,"sourceLink":fileId}; answers {"value":[[type, addOnId]]}. */
	private String createAddOns(Member me, String param) {
		Matcher m = Pattern.compile("\\{\"addonType\":\"(\\w+)\",\"sourceLink\":\"(\\w+)\"\\}").matcher(String.valueOf(param));
		StringBuilder value = new StringBuilder();
		while (m.find()) {
			StoredFile f = files.get(m.group(2));
			if (f == null || !f.owner.equals(me.id)) {
				return status("fail", "첨부 파일을 찾을 수 없습니다.");
			}
			String addOnId = String.valueOf(nextAddOn++);
			value.append(value.length() > 0 ? "," : "").append("[").append(quote(m.group(1))).append(",").append(quote(addOnId)).append("]");
		}
		if (value.length() == 0) {
			return status("fail", "첨부 파일이 없습니다.");
		}
		return "{\"value\":[" + value + "]}";
	}

	private static String status(String status, String message) {
		return "{\"status\":" + quote(status) + (message == null ? "" : ",\"message\":" + quote(message)) + "}";
	}

	private static String rtn(String value) {
		return "{\"rtn\":" + quote(value) + "}";
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\');
			sb.append(c);
		}
		return sb.append('"').toString();
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static String cookie(HttpExchange ex) {
		List<String> headers = ex.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String header : headers) {
				for (String c : header.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(COOKIE)) {
						return kv[1];
					}
				}
			}
		}
		return null;
	}

	/** OAuth parameters come in the Authorization header or in the form. */
	private static Map<String, String> oauth(HttpExchange ex, Map<String, String> form) {
		Map<String, String> values = new HashMap<>(form);
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null && header.startsWith("OAuth ")) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find()) {
				values.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
			}
		}
		return values;
	}

	private static Map<String, String> form(String raw) {
		Map<String, String> values = new HashMap<>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}

	static class Part {
		String contentType;
		byte[] bytes;
	}

	private static Map<String, Part> multipart(byte[] body, String contentType) {
		Map<String, Part> parts = new HashMap<>();
		String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			Part part = new Part();
			part.bytes = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			Matcher type = Pattern.compile("(?i)Content-Type: *([^\r\n]+)").matcher(headers);
			part.contentType = type.find() ? type.group(1).trim() : null;
			if (name.find()) {
				parts.put(name.group(1), part);
			}
			pos = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void json(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8), null);
	}

	/** Upload answers are JSON sent as text/html with no charset, as upload forms get them. */
	private static void uploaded(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "text/html", body.getBytes(StandardCharsets.UTF_8), null);
	}

	private static void text(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8), null);
	}

	private static void page(HttpExchange ex, String content) throws IOException {
		send(ex, 200, "text/html; charset=UTF-8",
				("<html><body>" + content + "</body></html>").getBytes(StandardCharsets.UTF_8), null);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body, String location) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (location != null) {
			ex.getResponseHeaders().set("Location", location);
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
