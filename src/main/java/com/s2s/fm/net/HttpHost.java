package com.s2s.fm.net;

/**
 * A simple structure that holds the schema and host of a URI.
 * 
 */
public final class HttpHost {
	private final String host;
	private final String schema;
	
	public HttpHost(String schema, String host) {
		this.host = host;
		this.schema = schema;
	}

	/**
	 * Constructs an {@link HttpHost} from the given URI string. The URI is assumed to be of
	 * the form <code>[schema]://[host]/</code>; any path after the host is dropped.
	 * 
	 * @param uri a URI.
	 * @return an {@link HttpHost} for the provided URI.
	 */
	public static HttpHost valueOf(String uri) {
		final String[] res = uri.split("://");
		String _schema = res[0];
		String _host = res[1];
    	if (_host.contains("/")) {
			_host = _host.split("/")[0];
		}
		return new HttpHost(_schema, _host);
	}

	
	public String getHost() {
		return host;
	}
	
	public String getSchema() {
		return schema;
	}

	public String toAbsolutePath() {
		return String.format("%s://%s/", schema, host);
	}

	@Override
	public String toString() {
		return "HttpHost [host=" + host + ", schema=" + schema + "]";
	}
}
