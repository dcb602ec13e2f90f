/*
 * Extends the async pooling connection manager so that each overridden method can be replaced at
 * run time by a Clojure function, looked up by the method's name in one volatile map. Every call
 * reads the map afresh, so replacing or merging mappings takes effect on the next call from any
 * thread, with no locking. Callers build an instance with any of the superclass constructor forms,
 * then install the map through the init method. Until then the map is null, every lookup yields
 * null, and each method runs the superclass behaviour. A mapped function receives the instance
 * first, then the method's arguments, with primitives boxed.
 */
package clj_http.conn_mgr.proxy$org.apache.http.impl.nio.conn;

import clj_http.conn_mgr.ReuseableAsyncConnectionManager;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.Registry;
import org.apache.http.conn.DnsResolver;
import org.apache.http.conn.SchemePortResolver;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager;
import org.apache.http.nio.NHttpClientConnection;
import org.apache.http.nio.conn.NHttpConnectionFactory;
import org.apache.http.nio.pool.SocketAddressResolver;
import org.apache.http.nio.reactor.ConnectingIOReactor;
import org.apache.http.nio.reactor.IOEventDispatch;
import org.apache.http.pool.PoolStats;
import org.apache.http.protocol.HttpContext;

public class PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b extends PoolingNHttpClientConnectionManager implements IProxy, ReuseableAsyncConnectionManager {
	// Method name -> Clojure fn; each override calls the mapped fn if present, otherwise the superclass.
	private volatile IPersistentMap __clojureFnMap;
	
	/**
	 * Replaces the whole map. Keys must be method-name strings and values must be IFn instances,
	 * since each lookup casts the value to IFn.
	 */
	public void __initClojureFnMappings(IPersistentMap m) {
		__clojureFnMap = m;
	}
	
	public void __updateClojureFnMappings(IPersistentMap m) {
		// Conj-ing a map onto the current one merges its entries: a new function under an existing
		// name replaces the old one, and other names keep theirs. The init method must run first,
		// because calling cons on a null field throws NullPointerException.
		this.__clojureFnMap = (IPersistentMap) this.__clojureFnMap.cons(m);
	}
	
	public IPersistentMap __getClojureFnMappings() {
		// Returns the map as it stands now, including any merges made through the update method.
		return this.__clojureFnMap;
	}
	
	/**
	 * Each constructor only forwards to the superclass constructor with the same parameters. The
	 * function map stays null until it is initialised.
	 */
	public  PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor reactor, Registry registry) {
		super(reactor, registry);
		
	}
	
	public  PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor reactor, NHttpConnectionFactory connFactory, DnsResolver dnsResolver) {
		super(reactor, connFactory, dnsResolver);
		
	}
	
	public  PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor reactor) {
		super(reactor);
	}
	
	public  PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor reactor, NHttpConnectionFactory connFactory, Registry registry, DnsResolver dnsResolver) {
		super(reactor, connFactory, registry, dnsResolver);
	}
	
	public  PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor reactor, NHttpConnectionFactory connFactory, Registry registry, SocketAddressResolver addressResolver) {
		super(reactor, connFactory, registry, addressResolver);
	}
	
	public  PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor reactor, NHttpConnectionFactory connFactory, Registry registry, SchemePortResolver schemePortResolver, DnsResolver dnsResolver, long timeToLive, TimeUnit timeUnit) {
		super(reactor, connFactory, registry, schemePortResolver, dnsResolver, timeToLive, timeUnit);
	}
	
	public  PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor reactor, NHttpConnectionFactory connFactory, Registry registry, SocketAddressResolver addressResolver, long timeToLive, TimeUnit timeUnit) {
		super(reactor, connFactory, registry, addressResolver, timeToLive, timeUnit);
	}
	
	public  PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor reactor, NHttpConnectionFactory connFactory, SocketAddressResolver addressResolver) {
		super(reactor, connFactory, addressResolver);
	}
	
	public  PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor reactor, NHttpConnectionFactory connFactory) {
		super(reactor, connFactory);
	}
	
	public  PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor reactor, NHttpConnectionFactory connFactory, Registry registry) {
		super(reactor, connFactory, registry);
	}
	
	public void routeComplete(NHttpClientConnection connection, HttpRoute route, HttpContext context) {
		// RT.get returns null both for a missing key and for a null map, and either case selects
		// the superclass path.
		Object fn = RT.get(this.__clojureFnMap,"routeComplete");
		if(fn != null) {
			((IFn) fn).invoke(this, connection, route, context);
		} else {
			super.routeComplete(connection, route, context);
		}
	}
	
	public void setDefaultConnectionConfig(ConnectionConfig config) {
		// Whatever the mapped function returns is discarded, because the method is void.
		Object fn = RT.get(this.__clojureFnMap,"setDefaultConnectionConfig");
		if(fn != null) {
			((IFn) fn).invoke(this, config);
		} else {
			super.setDefaultConnectionConfig(config);
		}
	}
	
	public int hashCode() {
		Object fn = RT.get(this.__clojureFnMap,"hashCode");
		if(fn != null) {
			// The function may return any Number, such as the Long that a Clojure integer literal
			// yields. intValue narrows it, so 4294967297 would become 1.
			return ((Number) ((IFn) fn).invoke(this)).intValue();
		} else {
			return super.hashCode();
		}
	}
	
	public int getMaxTotal() {
		Object fn = RT.get(this.__clojureFnMap,"getMaxTotal");
		if(fn != null) {
			return ((Number) ((IFn) fn).invoke(this)).intValue();
		} else {
			return super.getMaxTotal();
		}
	}
	
	public void execute(IOEventDispatch dispatch) throws IOException {
		Object fn = RT.get(this.__clojureFnMap,"execute");
		// The function's checked exceptions pass straight through, because IFn.invoke is declared
		// to throw Exception.
		if(fn != null) {
			((IFn) fn).invoke(this, dispatch);
		} else {
			super.execute(dispatch);
		}
	}
	
	public ConnectionConfig getDefaultConnectionConfig() {
		Object fn = RT.get(this.__clojureFnMap,"getDefaultConnectionConfig");
		if(fn != null) {
			// The result is cast to ConnectionConfig, so a nil return gives null to the caller and
			// any other type throws ClassCastException.
			return (ConnectionConfig) ((IFn) fn).invoke(this);
		} else {
			return super.getDefaultConnectionConfig();
		}
	}
	
	public void startRoute(NHttpClientConnection connection, HttpRoute route, HttpContext context) throws IOException {
		Object fn = RT.get(this.__clojureFnMap,"startRoute");
		if(fn != null) {
			((IFn) fn).invoke(this, connection, route, context);
		} else {
			super.startRoute(connection, route, context);
		}
	}
	
	public int getMaxPerRoute(HttpRoute route) {
		Object fn = RT.get(this.__clojureFnMap,"getMaxPerRoute");
		if(fn != null) {
			// As with the other int getters, the returned Number is narrowed with intValue. A nil
			// return throws NullPointerException.
			return ((Number) ((IFn) fn).invoke(this, route)).intValue();
		} else {
			return super.getMaxPerRoute(route);
		}
	}
	
	public int getDefaultMaxPerRoute() {
		Object fn = RT.get(this.__clojureFnMap,"getDefaultMaxPerRoute");
		if(fn != null) {
			return ((Number) ((IFn) fn).invoke(this)).intValue();
		} else {
			return super.getDefaultMaxPerRoute();
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
		Object fn = RT.get(this.__clojureFnMap,"clone");
		if(fn != null) {
			// The mapped function's return value is handed back unchanged, with no check of its
			// type.
			return ((IFn) fn).invoke(this);
		} else {
			return super.clone();
		}
	}
	
	public ConnectionConfig getConnectionConfig(HttpHost host) {
		Object fn = RT.get(this.__clojureFnMap,"getConnectionConfig");
		if(fn != null) {
			return (ConnectionConfig) ((IFn) fn).invoke(this, host);
		} else {
			return super.getConnectionConfig(host);
		}
	}
	
	public PoolStats getTotalStats() {
		Object fn = RT.get(this.__clojureFnMap,"getTotalStats");
		if(fn != null) {
			return (PoolStats) ((IFn) fn).invoke(this);
		} else {
			return super.getTotalStats();
		}
	}
	
	public void closeExpiredConnections() {
		Object fn = RT.get(this.__clojureFnMap,"closeExpiredConnections");
		if(fn != null) {
			((IFn) fn).invoke(this);
		} else {
			super.closeExpiredConnections();
		}
	}
	
	public void validatePendingRequests() {
		Object fn = RT.get(this.__clojureFnMap,"validatePendingRequests");
		if(fn != null) {
			((IFn) fn).invoke(this);
		} else {
			super.validatePendingRequests();
		}
	}
	
	public void setMaxPerRoute(HttpRoute route, int max) {
		Object fn = RT.get(this.__clojureFnMap,"setMaxPerRoute");
		// The int limit is boxed as an Integer, not a Long, so the function sees an Integer for
		// max.
		if(fn != null) {
			((IFn) fn).invoke(this, route, Integer.valueOf(max));
		} else {
			super.setMaxPerRoute(route, max);
		}
	}
	
	public Set getRoutes() {
		Object fn = RT.get(this.__clojureFnMap,"getRoutes");
		if(fn != null) {
			// The cast accepts any Set or nil from the function.
			return (Set) ((IFn) fn).invoke(this);
		} else {
			return super.getRoutes();
		}
	}
	
	public boolean isRouteComplete(NHttpClientConnection connection) {
		Object fn = RT.get(this.__clojureFnMap,"isRouteComplete");
		if(fn != null) {
			// The function must return a Boolean. A nil return makes booleanValue throw
			// NullPointerException, and any other type throws ClassCastException.
			return ((Boolean) ((IFn) fn).invoke(this, connection)).booleanValue();
		} else {
			return super.isRouteComplete(connection);
		}
	}
	
	public void closeIdleConnections(long idleTime, TimeUnit timeUnit) {
		Object fn = RT.get(this.__clojureFnMap,"closeIdleConnections");
		if(fn != null) {
			((IFn) fn).invoke(this, Numbers.num(idleTime), timeUnit);
		} else {
			super.closeIdleConnections(idleTime, timeUnit);
		}
	}
	
	public void setConnectionConfig(HttpHost host, ConnectionConfig config) {
		Object fn = RT.get(this.__clojureFnMap,"setConnectionConfig");
		if(fn != null) {
			((IFn) fn).invoke(this, host, config);
		} else {
			super.setConnectionConfig(host, config);
		}
	}
	
	public void setMaxTotal(int max) {
		Object fn = RT.get(this.__clojureFnMap,"setMaxTotal");
		if(fn != null) {
			((IFn) fn).invoke(this, Integer.valueOf(max));
		} else {
			super.setMaxTotal(max);
		}
	}
	
	public Future requestConnection(HttpRoute route, Object state, long connectTimeout, long leaseTimeout, TimeUnit timeUnit, FutureCallback callback) {
		Object fn = RT.get(this.__clojureFnMap,"requestConnection");
		if(fn != null) {
			// Both timeouts are boxed as Longs and passed in order, connect before lease, with the
			// unit and callback last. The result is cast to Future, so the function must return
			// one or nil.
			return (Future) ((IFn) fn).invoke(this, route, state, Numbers.num(connectTimeout), Numbers.num(leaseTimeout), timeUnit, callback);
		} else {
			return super.requestConnection(route, state, connectTimeout, leaseTimeout, timeUnit, callback);
		}
	}
	
	public void shutdown() throws IOException {
		// Shares the key "shutdown" with the one-argument overload. A single mapped function
		// therefore serves both and must accept one argument (the instance) as well as two (the
		// instance and the wait time).
		Object fn = RT.get(this.__clojureFnMap,"shutdown");
		if(fn != null) {
			((IFn) fn).invoke(this);
		} else {
			super.shutdown();
		}
	}
	
	public String toString() {
		Object fn = RT.get(this.__clojureFnMap,"toString");
		if(fn != null) {
			// The cast requires the function to return a String or nil.
			return (String) ((IFn) fn).invoke(this);
		} else {
			return super.toString();
		}
	}
	
	public void shutdown(long waitMs) throws IOException {
		Object fn = RT.get(this.__clojureFnMap,"shutdown");
		// Looks up the same "shutdown" function as the no-argument form, passing the wait in
		// milliseconds boxed as a Long.
		if(fn != null) {
			((IFn) fn).invoke(this, Numbers.num(waitMs));
		} else {
			super.shutdown(waitMs);
		}
	}
	
	public PoolStats getStats(HttpRoute route) {
		Object fn = RT.get(this.__clojureFnMap,"getStats");
		if(fn != null) {
			return (PoolStats) ((IFn) fn).invoke(this, route);
		} else {
			return super.getStats(route);
		}
	}
	
	public boolean equals(Object other) {
		Object fn = RT.get(this.__clojureFnMap,"equals");
		if(fn != null) {
			// As with isRouteComplete, the function must return a Boolean. A mapped equals should
			// stay consistent with any mapped hashCode.
			return ((Boolean) ((IFn) fn).invoke(this, other)).booleanValue();
		} else {
			return super.equals(other);
		}
	}
	
	public void upgrade(NHttpClientConnection connection, HttpRoute route, HttpContext context) throws IOException {
		Object fn = RT.get(this.__clojureFnMap,"upgrade");
		if(fn != null) {
			((IFn) fn).invoke(this, connection, route, context);
		} else {
			super.upgrade(connection, route, context);
		}
	}
	
	public void releaseConnection(NHttpClientConnection connection, Object state, long keepAlive, TimeUnit timeUnit) {
		Object fn = RT.get(this.__clojureFnMap,"releaseConnection");
		if(fn != null) {
			((IFn) fn).invoke(this, connection, state, Numbers.num(keepAlive), timeUnit);
		} else {
			super.releaseConnection(connection, state, keepAlive, timeUnit);
		}
	}
	
	public void setDefaultMaxPerRoute(int max) {
		Object fn = RT.get(this.__clojureFnMap,"setDefaultMaxPerRoute");
		if(fn != null) {
			((IFn) fn).invoke(this, Integer.valueOf(max));
		} else {
			super.setDefaultMaxPerRoute(max);
		}
	}
}
