// Runs the three proxy classes the way clj-http does against the URL given as the only argument:
// a PROPFIND (no body), a PATCH (with a body), and three GETs through one async client on the pooled manager.
import clj_http.conn_mgr.ReuseableAsyncConnectionManager;
import clj_http.conn_mgr.proxy$org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b;
import clj_http.core.proxy$org.apache.http.client.methods.HttpEntityEnclosingRequestBase$ff19274a;
import clj_http.core.proxy$org.apache.http.client.methods.HttpRequestBase$ff19274a;

import clojure.java.api.Clojure;
import clojure.lang.IFn;
import clojure.lang.RT;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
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

public class Example {
	/**
	 * constantly builds functions that ignore their arguments, the proxy included, and return a
	 * fixed value.
	 */
	static final IFn INIT_PROXY = Clojure.var("clojure.core", "init-proxy");
	static final IFn CONSTANTLY = Clojure.var("clojure.core", "constantly");

	/**
	 * EntityUtils.toString reads the body to its end and decodes it.
	 */
	static void show(String what, HttpResponse response) throws Exception {
		System.out.println(what + ": " + response.getStatusLine());
		System.out.println(EntityUtils.toString(response.getEntity()));
	}

	public static void main(String[] args) throws Exception {
		// With no arguments this throws ArrayIndexOutOfBoundsException before any request is made.
		URI uri = URI.create(args[0]);
		try (CloseableHttpClient client = HttpClients.createDefault()) {
			HttpRequestBase$ff19274a propfind = new HttpRequestBase$ff19274a();
			// The request base leaves getMethod abstract, so the proxy needs this mapping; the
			// client sends the returned name as the request's method.
			INIT_PROXY.invoke(propfind, RT.map("getMethod", CONSTANTLY.invoke("PROPFIND")));
			propfind.setURI(uri);
			show("PROPFIND", client.execute(propfind));

			HttpEntityEnclosingRequestBase$ff19274a patch = new HttpEntityEnclosingRequestBase$ff19274a();
			INIT_PROXY.invoke(patch, RT.map("getMethod", CONSTANTLY.invoke("PATCH")));
			patch.setURI(uri);
			// Only the entity-enclosing proxy has setEntity.
			patch.setEntity(new StringEntity("hello from clj-http"));
			show("PATCH", client.execute(patch));
		}

		// Only the http scheme is registered, so the async part works only for http URIs.
		PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b manager = new PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(
				new DefaultConnectingIOReactor(),
				RegistryBuilder.<SchemeIOSessionStrategy>create().register("http", NoopIOSessionStrategy.INSTANCE).build());
		// An empty mapping leaves every call to fall back to the pool manager's own methods.
		INIT_PROXY.invoke(manager, RT.map());
		manager.setMaxTotal(4);
		manager.setDefaultMaxPerRoute(2);
		try (CloseableHttpAsyncClient client = HttpAsyncClients.custom().setConnectionManager(manager).build()) {
			// The async client must be started before execute is called.
			client.start();
			for (int i = 1; i <= 3; i++) {
				// The callback is null and get blocks on each future, so the GETs run one after
				// another.
				show("GET " + i, client.execute(new HttpGet(uri), null).get());
			}
			System.out.println("pool stats: " + manager.getTotalStats());
			// The manager class implements the marker interface, so this prints true.
			System.out.println("reusable manager: " + (manager instanceof ReuseableAsyncConnectionManager));
		}
	}
}
