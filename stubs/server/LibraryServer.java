// Small replacement of the library servers that can't be had here: the KOLAS id/password check, the ebook
// reader_login.asp, the audiobook userLogin.php and the member withdrawal JSP. It answers from the members
// in stubs/server/users.txt (read from the project's root) and keeps withdrawals in memory.
// Run: java stubs/server/LibraryServer.java PORT, then point the app at it with -Delib.server=http://127.0.0.1:PORT
package eco.app.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LibraryServer {
	// libCode + id -> libCode, id, password, audiobook password, must re-agree, full member
	private final Map<String, String[]> members = new ConcurrentHashMap<>();

	public static HttpServer start(int port) throws IOException {
		LibraryServer library = new LibraryServer();
		for (String line : Files.readAllLines(Path.of("stubs/server/users.txt"))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				String[] member = line.trim().split("\\s+");
				library.members.put(member[0] + member[1], member);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", library::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		System.out.println("library servers on " + start(Integer.parseInt(args[0])).getAddress());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
		byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String answer(String path, Map<String, String> q) {
		String[] member = members.get(q.get("libCode") + q.get("userId"));
		if (path.endsWith("/KolasLoginCheck.jsp")) {
			if (member == null || !member[2].equals(q.get("userPw"))) {
				return "N";
			}
			return member[4].equals("Y") ? "https://ebook.elib.example:8089/MSS_INCHEON/incheon/3_mylibrary/3_1_2_ReAgree.jsp?userId=" + member[1] : "Y";
		} else if (path.endsWith("/reader_login.asp")) {
			member = members.get(q.get("user_id"));
			return member != null && member[2].equals(q.get("user_pw")) ? "Y" : "N";
		} else if (path.endsWith("/userLogin.php")) {
			member = members.get(q.get("libCode") + q.get("usid"));
			boolean ok = member != null && !member[3].equals("-") && member[3].equals(q.get("passwd"));
			return ok ? "[{\"usid\":\"" + member[1] + "\"}]" : "[{\"result\":\"N\"}]";
		} else if (path.endsWith("/3_2_2_LibUserWithdraw.jsp")) {
			if (member == null) {
				return "N";
			} else if (member[5].equals("Y")) {
				return "R";
			}
			members.remove(member[0] + member[1]);
			return "Y";
		}
		return null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return q;
	}
}
