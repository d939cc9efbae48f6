// Stand-in for the app's backend (not to be had here): the server program, its HTTP, files and FTP.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend ("plus v3"), which can't be had here: JSON-RPC 2.0 over HTTP POST
 * on 127.0.0.1 (any path), the images under GET /files/..., and an FTP server whose home is the
 * same data folder. State is kept in memory (see State, Rpc).
 */
public class BackendServer {

	public final State state;
	public final File dataDir;
	private final HttpServer http;
	private final FtpServer ftp;
	private final int ftpPort;
	private final Rpc rpc;

	private BackendServer(int httpPort, int ftpPort, File dataDir) throws Exception {
		this.dataDir = dataDir;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		if (ftpPort == 0) {
			ServerSocket free = new ServerSocket(0);
			ftpPort = free.getLocalPort();
			free.close();
		}
		this.ftpPort = ftpPort;
		state = new State("http://127.0.0.1:" + port() + "/files");
		state.ftpHost = "127.0.0.1:" + ftpPort;
		rpc = new Rpc(state);
		new File(dataDir, state.ftpRootPath).mkdirs();
		for (int i = 0; i < state.images.size(); i++)
			png(new File(dataDir, state.images.get(i)), i);

		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(ftpPort);
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		UserManager userManager = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName(state.ftpUser);
		user.setPassword(state.ftpPassword);
		user.setHomeDirectory(dataDir.getAbsolutePath());
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		userManager.save(user);
		factory.setUserManager(userManager);
		ftp = factory.createServer();

		http.createContext("/", this::handle);
	}

	public static BackendServer start(int httpPort, int ftpPort, File dataDir) throws Exception {
		System.setProperty("java.awt.headless", "true");
		BackendServer server = new BackendServer(httpPort, ftpPort, dataDir);
		server.ftp.start();
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int ftpPort() {
		return ftpPort;
	}

	public void stop() {
		http.stop(0);
		ftp.stop();
	}

	private void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
				File file = new File(dataDir, path.substring(7));
				if (!file.isFile()) {
					reply(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				} else {
					reply(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file.toPath()));
				}
			} else if (ex.getRequestMethod().equals("POST")) {
				JSONObject request = new JSONObject(new String(read(ex.getRequestBody()), "UTF-8"));
				Object params = request.opt("params");
				JSONObject result;
				JSONObject error = null;
				try {
					result = rpc.call(request.optString("method"), params instanceof JSONObject ? (JSONObject) params : new JSONObject());
					if (result == null)
						error = State.o("code", -32601, "message", "Method not found: " + request.optString("method"));
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
					error = State.o("code", -32602, "message", "Invalid params: " + (e.getCause() != null ? e.getCause() : e));
				}
				JSONObject reply = State.o("jsonrpc", "2.0", "id", request.has("id") ? request.opt("id") : 1,
						"result", result == null ? JSONObject.NULL : result);
				if (error != null)
					reply.put("error", error);
				reply(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes("UTF-8"));
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/** A small picture (coloured bands that differ by n), drawn headless. */
	private static void png(File file, int n) throws Exception {
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((n * 0.13f) % 1f, 0.5f, 0.9f));
		g.fillRect(0, 0, 160, 120);
		g.setColor(Color.DARK_GRAY);
		for (int i = 0; i <= n % 5; i++)
			g.fillRect(10 + i * 30, 80, 20, 30);
		g.dispose();
		ImageIO.write(image, "png", file);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4985;
		int ftpPort = args.length > 1 ? Integer.parseInt(args[1]) : 2121;
		File dir = new File(args.length > 2 ? args[2] : "target/backend-files");
		BackendServer server = start(port, ftpPort, dir);
		System.out.println("backend listening on http://127.0.0.1:" + server.port());
		System.out.println("ftp on 127.0.0.1:" + server.ftpPort() + " user " + server.state.ftpUser + " password " + server.state.ftpPassword);
		System.out.println("files in " + dir.getAbsolutePath() + " served at " + server.state.files);
	}
}
