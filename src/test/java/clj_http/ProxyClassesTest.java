/*
 * Checks the three proxy classes against a local HTTP server that echoes each request's method and
 * body. A Clojure map from method name to function decides what each overridden method returns.
 * init-proxy sets the map and update-proxy merges entries into it. Names left out fall back to the
 * superclass, or throw for the abstract getMethod. The server runs once for the whole class, and
 * each test builds its own requests and managers.
 */
package clj_http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import clj_http.conn_mgr.ReuseableAsyncConnectionManager;
import clj_http.conn_mgr.proxy$org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b;
import clj_http.core.proxy$org.apache.http.client.methods.HttpEntityEnclosingRequestBase$ff19274a;
import clj_http.core.proxy$org.apache.http.client.methods.HttpRequestBase$ff19274a;

import clojure.java.api.Clojure;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.RT;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import org.apache.http.nio.conn.NoopIOSessionStrategy;
import org.apache.http.nio.conn.SchemeIOSessionStrategy;
import org.apache.http.util.EntityUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each proxy class, used the way clj-http's Clojure code uses it. */
public class ProxyClassesTest {
	/**
	 * Proxy functions receive the proxy instance and the call's arguments; constantly yields a
	 * function that ignores all of them.
	 */
	private static final IFn CONSTANTLY = Clojure.var("clojure.core", "constantly");
	private static final IFn INIT_PROXY = Clojure.var("clojure.core", "init-proxy");
	private static final IFn UPDATE_PROXY = Clojure.var("clojure.core", "update-proxy");
	private static final IFn PROXY_MAPPINGS = Clojure.var("clojure.core", "proxy-mappings");

	private static HttpServer server;
	private static String url;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port and backlog 0 takes the default; the real port
		// is read back after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				byte[] buf = new byte[1024];
				// Reads until read returns -1 at end of stream, so an empty body leaves the buffer
				// empty.
				for (int n; (n = in.read(buf)) > 0;) {
					body.write(buf, 0, n);
				}
			}
			// Echoes the method, a space and the body, so PATCH with body a=1 answers "PATCH a=1"
			// and a bodiless GET answers "GET " with a trailing space.
			byte[] answer = (exchange.getRequestMethod() + " " + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
			// The answer always holds at least the method and a space, so its length is above zero
			// and it is sent with a fixed length rather than chunked.
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	/**
	 * Wraps each value at an odd index with constantly, changing the caller's array in place;
	 * methods("getMethod", "PUT") gives one entry whose function returns PUT, and no arguments
	 * give an empty map.
	 */
	private static IPersistentMap methods(Object... nameAndValue) {
		for (int i = 1; i < nameAndValue.length; i += 2) {
			nameAndValue[i] = CONSTANTLY.invoke(nameAndValue[i]);
		}
		return RT.map(nameAndValue);
	}

	/**
	 * Uses a new client per request, closed once the body is read; any status but 200 fails the
	 * test.
	 */
	private static String send(HttpUriRequest request) throws Exception {
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpResponse response = client.execute(request);
			assertEquals(200, response.getStatusLine().getStatusCode());
			return EntityUtils.toString(response.getEntity());
		}
	}

	private static PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b connectionManager() throws Exception {
		PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b manager = new PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(
				new DefaultConnectingIOReactor(),
				RegistryBuilder.<SchemeIOSessionStrategy>create().register("http", NoopIOSessionStrategy.INSTANCE).build());
		// An empty mapping makes every call fall back to the pool's own implementation until a
		// test adds entries.
		INIT_PROXY.invoke(manager, methods());
		return manager;
	}

	@Test
	public void requestWithoutBodyUsesTheMappedMethod() throws Exception {
		HttpRequestBase$ff19274a request = new HttpRequestBase$ff19274a();
		INIT_PROXY.invoke(request, methods("getMethod", "PROPFIND"));
		request.setURI(URI.create(url));
		assertEquals("PROPFIND ", send(request));

		HttpRequestBase$ff19274a unmapped = new HttpRequestBase$ff19274a();
		INIT_PROXY.invoke(unmapped, methods());
		try {
			// With no mapping, the abstract getMethod throws UnsupportedOperationException whose
			// message is the method name.
			unmapped.getMethod();
			fail("getMethod without a mapping must throw");
		} catch (UnsupportedOperationException e) {
			assertEquals("getMethod", e.getMessage());
		}
	}

	@Test
	public void requestWithBodySendsItsEntity() throws Exception {
		HttpEntityEnclosingRequestBase$ff19274a request = new HttpEntityEnclosingRequestBase$ff19274a();
		INIT_PROXY.invoke(request, methods("getMethod", "PATCH"));
		request.setURI(URI.create(url));
		request.setEntity(new StringEntity("a=1", StandardCharsets.UTF_8));
		assertEquals("PATCH a=1", send(request));
	}

	@Test
	public void asyncClientSendsRequestsThroughThePooledManager() throws Exception {
		PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b manager = connectionManager();
		manager.setMaxTotal(4);
		manager.setDefaultMaxPerRoute(2);
		assertTrue(manager instanceof ReuseableAsyncConnectionManager);
		try (CloseableHttpAsyncClient client = HttpAsyncClients.custom().setConnectionManager(manager).build()) {
			client.start();
			// Each get blocks until its response completes, so the three requests run one at a
			// time over the pool.
			for (int i = 0; i < 3; i++) {
				HttpResponse response = client.execute(new HttpGet(url), null).get();
				assertEquals("GET ", EntityUtils.toString(response.getEntity()));
			}
			// No connection may still be leased after the three responses, and the maximum
			// reflects the earlier setMaxTotal.
			assertEquals(0, manager.getTotalStats().getLeased());
			assertEquals(4, manager.getTotalStats().getMax());
		}
	}

	@Test
	public void mappingsAreUpdatedAndOverrideOrFallBack() throws Exception {
		PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b manager = connectionManager();
		manager.setMaxTotal(3);
		assertEquals(3, manager.getMaxTotal());
		// The mapped function returns a Long, which the proxy converts to the int return type;
		// getDefaultMaxPerRoute stays unmapped and answers the pool's value of 2.
		UPDATE_PROXY.invoke(manager, methods("getMaxTotal", 7L));
		assertEquals(7, manager.getMaxTotal());
		assertEquals(2, manager.getDefaultMaxPerRoute());

		HttpRequestBase$ff19274a request = new HttpRequestBase$ff19274a();
		INIT_PROXY.invoke(request, methods("getMethod", "GET"));
		// Unmapped, containsHeader falls back to the request's real headers, of which there are
		// none.
		assertFalse(request.containsHeader("X-Any"));
		// Merges into the existing mapping, replacing getMethod and adding containsHeader, which
		// then answers true for any name.
		UPDATE_PROXY.invoke(request, methods("containsHeader", true, "getMethod", "HEAD"));
		assertTrue(request.containsHeader("X-Any"));
		assertEquals("HEAD", request.getMethod());

		HttpEntityEnclosingRequestBase$ff19274a withBody = new HttpEntityEnclosingRequestBase$ff19274a();
		IPersistentMap mappings = methods("getMethod", "PUT");
		INIT_PROXY.invoke(withBody, mappings);
		assertEquals(mappings, PROXY_MAPPINGS.invoke(withBody));
		UPDATE_PROXY.invoke(withBody, methods("expectContinue", true));
		// Merging expectContinue into the one-entry map leaves two entries, since getMethod is
		// kept.
		assertEquals(2, ((IPersistentMap) PROXY_MAPPINGS.invoke(withBody)).count());
		assertTrue(withBody.expectContinue());
	}
}
