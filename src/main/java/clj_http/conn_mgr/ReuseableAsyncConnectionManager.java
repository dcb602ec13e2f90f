package clj_http.conn_mgr;

/**
 * Marker for an async connection manager that is meant to be reused across
 * requests rather than shut down after one.
 */
public interface ReuseableAsyncConnectionManager {
}
