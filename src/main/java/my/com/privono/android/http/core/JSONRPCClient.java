/*
 * Builds one JSON-RPC request per instance. setMethod and the addParam overloads fill fields that
 * connect later wraps in an envelope with a process-wide id. connect then POSTs it over plain HTTP
 * with a connect timeout and returns the reply's result object. Subclasses change only the target,
 * through getUrl.
 */
package my.com.privono.android.http.core;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import my.com.privono.android.util.Cons;

import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * JSON-RPC 2.0 call with named params, POSTed to Cons.URL. A connect timeout surfaces as
 * org.apache.http.conn.ConnectTimeoutException.
 */
public class JSONRPCClient {

	/**
	 * Shared by all clients and atomic, so concurrent requests get distinct ids; the first request
	 * sends id 1.
	 */
	private static final AtomicInteger sNextId = new AtomicInteger();

	private String mMethod;
	private JSONObject mParams = new JSONObject();

	protected String getUrl() {
		return Cons.URL;
	}

	public void setMethod(String method) {
		mMethod = method;
	}

	public void addParam(String name, String value) {
		// wrap turns a null string into JSONObject.NULL, so the key is still sent, holding a JSON
		// null, rather than dropped as put with a plain null would do.
		put(name, JSONObject.wrap(value));
	}

	public void addParam(String name, int value) {
		put(name, value);
	}

	private void put(String name, Object value) {
		try {
			mParams.put(name, value);
		} catch (Exception e) {
			// Turns the checked JSONException into an unchecked one, so the addParam overloads
			// need no throws clause.
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Returns the reply's "result" object, or null when the reply has none (an error reply).
	 */
	public JSONObject connect() throws Exception {
		JSONObject request = new JSONObject();
		request.put("jsonrpc", "2.0");
		request.put("id", sNextId.incrementAndGet());
		request.put("method", mMethod);
		request.put("params", mParams);

		// getUrl is read on each call, which is how JSONRPCClientV3 sends the same request to its
		// own endpoint.
		HttpPost post = new HttpPost(getUrl());
		post.setEntity(new StringEntity(request.toString(), ContentType.create("application/json", "UTF-8")));
		// http only: the default SSL set-up does not load beside android-all's own org.apache.http classes
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", new PlainConnectionSocketFactory() {
					// android-all's ConnectTimeoutException lacks the constructor httpclient wraps a timeout with
					@Override
					public Socket connectSocket(int timeout, Socket socket, HttpHost host, InetSocketAddress remote,
							InetSocketAddress local, HttpContext context) throws IOException {
						try {
							return super.connectSocket(timeout, socket, host, remote, local, context);
						} catch (SocketTimeoutException e) {
							// The fragments catch ConnectTimeoutException on its own to show their
							// timeout message, so a connect timeout has to surface as this type.
							throw new ConnectTimeoutException("Connect to " + host + " timed out");
						}
					}
				}).build();
		// A new client with a single-connection manager is built on each call, and only the
		// connect timeout is set (Cons.CONNECT_TIMEOUT, 20000 ms by default).
		CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(registry))
				.setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(Cons.CONNECT_TIMEOUT).build())
				.build();
		try {
			String body = EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
			// optJSONObject gives null when result is missing or is not an object; a body that is
			// not JSON throws instead.
			return new JSONObject(body).optJSONObject("result");
		} finally {
			// Runs even when execute or parsing throws, so the per-call client and its connection
			// are released.
			client.close();
		}
	}
}
