/*
 * Lets Clojure functions take over individual methods of Apache HttpClient's base request class,
 * without entity support, by implementing Clojure's IProxy. The name-to-function map is set by
 * __initClojureFnMappings and extended by __updateClojureFnMappings. Each overriding method looks
 * up its name on every call, invokes the found function with the proxy and its arguments, and
 * casts or unboxes the result. Where no function is found it defers to the superclass, except
 * getMethod, which has no superclass body to use and throws instead.
 */
package clj_http.core.proxy$org.apache.http.client.methods;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.concurrent.Cancellable;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionReleaseTrigger;
import org.apache.http.params.HttpParams;

public class HttpRequestBase$ff19274a extends HttpRequestBase implements IProxy {
	// Method name -> Clojure fn; methods without an entry fall back to the superclass.
	private volatile IPersistentMap __clojureFnMap;

	/**
	 * Overwrites any previous mapping completely; pass the full set of functions wanted, since
	 * missing names revert to superclass behaviour.
	 */
	public void __initClojureFnMappings(IPersistentMap map) {
		this.__clojureFnMap = map;
	}

	/**
	 * Uses cons on the current map, so keys in map replace existing ones and other keys remain. A
	 * null field at this point throws NullPointerException, so initialisation has to come first.
	 */
	public void __updateClojureFnMappings(IPersistentMap map) {
		this.__clojureFnMap = (IPersistentMap) this.__clojureFnMap.cons(map);
	}

	public IPersistentMap __getClojureFnMappings() {
		return this.__clojureFnMap;
	}

	/**
	 * The mapped function is called with the proxy as its single argument and its result is
	 * ignored.
	 */
	public void completed() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "completed");
		if (fn != null) {
			fn.invoke(this);
		} else {
			super.completed();
		}
	}

	public void releaseConnection() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "releaseConnection");
		if (fn != null) {
			fn.invoke(this);
		} else {
			super.releaseConnection();
		}
	}

	public void removeHeaders(String name) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "removeHeaders");
		if (fn != null) {
			fn.invoke(this, name);
		} else {
			super.removeHeaders(name);
		}
	}

	public HeaderIterator headerIterator() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "headerIterator");
		return fn != null ? (HeaderIterator) fn.invoke(this) : super.headerIterator();
	}
	/**
	 * Returns the function's result uncast, so the mapped function decides what kind of object the
	 * clone is.
	 */
	public Object clone () throws CloneNotSupportedException {
		IFn fn = (IFn)RT.get(this.__clojureFnMap, "clone");
		return fn != null ? fn.invoke(this) :
				 super.clone();
	}

	public HttpParams getParams() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "getParams");
		return fn != null ? (HttpParams) fn.invoke(this) : super.getParams();
	}

	public boolean containsHeader(String name) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "containsHeader");
		// The mapped function must return a Boolean: nil fails on unboxing and any other type
		// fails on the cast.
		return fn != null ? ((Boolean) fn.invoke(this, name)).booleanValue() : super.containsHeader(name);
	}

	public ProtocolVersion getProtocolVersion() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "getProtocolVersion");
		return fn != null ? (ProtocolVersion) fn.invoke(this) : super.getProtocolVersion();
	}

	public void setCancellable(Cancellable cancellable) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "setCancellable");
		if (fn != null) {
			fn.invoke(this, cancellable);
		} else {
			super.setCancellable(cancellable);
		}
	}

	public void setConfig(RequestConfig config) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "setConfig");
		if (fn != null) {
			fn.invoke(this, config);
		} else {
			super.setConfig(config);
		}
	}

	public URI getURI() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "getURI");
		return fn != null ? (URI) fn.invoke(this) : super.getURI();
	}

	/**
	 * Throws UnsupportedOperationException when no "getMethod" function is mapped, so any request
	 * built from this class needs that entry to report its method name.
	 */
	public String getMethod() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "getMethod");
		if (fn != null) {
			return (String) fn.invoke(this);
		} else {
			throw new UnsupportedOperationException("getMethod");
		}
	}

	public void setConnectionRequest(ClientConnectionRequest request) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "setConnectionRequest");
		if (fn != null) {
			fn.invoke(this, request);
		} else {
			super.setConnectionRequest(request);
		}
	}

	public void setParams(HttpParams params) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "setParams");
		if (fn != null) {
			fn.invoke(this, params);
		} else {
			super.setParams(params);
		}
	}

	
	public void setReleaseTrigger(ConnectionReleaseTrigger trigger) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "setReleaseTrigger");
		if (fn != null) {
			fn.invoke(this, trigger);
		} else {
			super.setReleaseTrigger(trigger);
		}
	}

	public Header getFirstHeader(String name) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "getFirstHeader");
		return fn != null ? (Header) fn.invoke(this, name) : super.getFirstHeader(name);
	}

	public void addHeader(Header header) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "addHeader");
		if (fn != null) {
			fn.invoke(this, header);
		} else {
			super.addHeader(header);
		}
	}

	/**
	 * Uses the same "headerIterator" key as the no-argument overload, so the function is called
	 * with one argument there and with two here, and needs both arities.
	 */
	public HeaderIterator headerIterator(String name) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "headerIterator");
		return fn != null ? (HeaderIterator) fn.invoke(this, name) : super.headerIterator(name);
	}

	/**
	 * Shares "setHeader" with the two-string overload, so one function must handle being called
	 * with a Header or with a name and a value.
	 */
	public void setHeader(Header header) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "setHeader");
		if (fn != null) {
			fn.invoke(this, header);
		} else {
			super.setHeader(header);
		}
	}

	/**
	 * Equality is fully delegated when mapped; hashCode should then be mapped consistently, or
	 * equal requests can land in different hash buckets.
	 */
	public boolean equals(Object other) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "equals");
		return fn != null ? ((Boolean) fn.invoke(this, other)).booleanValue() : super.equals(other);
	}

	public void setHeaders(Header[] headers) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "setHeaders");
		if (fn != null) {
			fn.invoke(this, headers);
		} else {
			super.setHeaders(headers);
		}
	}

	public void started() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "started");
		if (fn != null) {
			fn.invoke(this);
		} else {
			super.started();
		}
	}

	public void setProtocolVersion(ProtocolVersion version) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "setProtocolVersion");
		if (fn != null) {
			fn.invoke(this, version);
		} else {
			super.setProtocolVersion(version);
		}
	}

	public RequestLine getRequestLine() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "getRequestLine");
		return fn != null ? (RequestLine) fn.invoke(this) : super.getRequestLine();
	}

	public void setURI(URI uri) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "setURI");
		if (fn != null) {
			fn.invoke(this, uri);
		} else {
			super.setURI(uri);
		}
	}

	public Header getLastHeader(String name) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "getLastHeader");
		return fn != null ? (Header) fn.invoke(this, name) : super.getLastHeader(name);
	}

	public Header[] getHeaders(String name) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "getHeaders");
		return fn != null ? (Header[]) fn.invoke(this, name) : super.getHeaders(name);
	}

	public void abort() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "abort");
		if (fn != null) {
			fn.invoke(this);
		} else {
			super.abort();
		}
	}

	public void reset() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "reset");
		if (fn != null) {
			fn.invoke(this);
		} else {
			super.reset();
		}
	}

	public Header[] getAllHeaders() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "getAllHeaders");
		return fn != null ? (Header[]) fn.invoke(this) : super.getAllHeaders();
	}

	/**
	 * Calls the shared "setHeader" function with three arguments: the proxy, the name and the
	 * value.
	 */
	public void setHeader(String name, String value) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "setHeader");
		if (fn != null) {
			fn.invoke(this, name, value);
		} else {
			super.setHeader(name, value);
		}
	}

	/**
	 * Narrows any Number with intValue, so 4294967297 (2 to the 32nd power plus 1) becomes 1 and a
	 * Double loses its fraction.
	 */
	public int hashCode() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "hashCode");
		return fn != null ? ((Number) fn.invoke(this)).intValue() : super.hashCode();
	}

	public RequestConfig getConfig() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "getConfig");
		return fn != null ? (RequestConfig) fn.invoke(this) : super.getConfig();
	}

	public String toString() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "toString");
		return fn != null ? (String) fn.invoke(this) : super.toString();
	}

	/**
	 * Calls the shared "addHeader" function with three arguments; the same function also receives
	 * two arguments from addHeader(Header).
	 */
	public void addHeader(String name, String value) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "addHeader");
		if (fn != null) {
			fn.invoke(this, name, value);
		} else {
			super.addHeader(name, value);
		}
	}

	public void removeHeader(Header header) {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "removeHeader");
		if (fn != null) {
			fn.invoke(this, header);
		} else {
			super.removeHeader(header);
		}
	}

	/**
	 * A nil result from the mapped function throws NullPointerException on unboxing instead of
	 * meaning not aborted.
	 */
	public boolean isAborted() {
		IFn fn = (IFn) RT.get(this.__clojureFnMap, "isAborted");
		return fn != null ? ((Boolean) fn.invoke(this)).booleanValue() : super.isAborted();
	}
}
