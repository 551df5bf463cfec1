/*
 * Sends GET and POST requests over HttpURLConnection and wraps the status, headers and body into a
 * DefaultHttpResponse. executeRequest lets the request call back the process overload for its own
 * type. Each overload sets timeouts and copied headers, connects, and keeps the first value of
 * each response header. The connection is disconnected only on IOException; on success the body
 * stream is left open for the caller to read.
 */
package com.s2s.fm.net;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DefaultHttpRequestExecutor implements HttpRequestExecutor, HttpRequestProcessor {
	
	@SuppressWarnings("unused")
	private static final String LOG_TAG = DefaultHttpRequestExecutor.class.getSimpleName();

	/**
	 * Both timeouts are in milliseconds: 55 seconds to connect and 400 seconds between reads.
	 */
	private static final int CONNECT_TIMEOUT = 55000;
	private static final int READ_TIMEOUT = 400000;
	
	@Override
	public HttpResponse executeRequest(HttpHost host, HttpRequest request) throws IOException {
		Log.i("request", "---"+request.toString());
		// The request calls back the process overload for its own class, so a new request type
		// needs a matching method in HttpRequestProcessor.
		return request.execute(host, this);
	}

	@Override
	public HttpResponse process(HttpHost host, HttpGet request) throws IOException {
		HttpURLConnection connection = null;
		try {
			final URL url = new URL(host.toAbsolutePath() + request.getUri());
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setRequestMethod(request.getMethod());

			for (Entry<String, String> entry : request.getHeaders().entrySet()) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
			connection.setUseCaches(false);
			connection.setDoInput(true);
			
			// Reading the response code sends the request, so every request property must be set
			// before this call.
			final int responseCode = connection.getResponseCode();
			final String responseMessage = connection.getResponseMessage();
			final HttpResponse response = new DefaultHttpResponse(responseCode, responseMessage);
			final Map<String, List<String>> headerFields = connection.getHeaderFields();
			for (Entry<String, List<String>> entry : headerFields.entrySet()) {
				response.addHeader(entry.getKey(), entry.getValue().get(0));
			}

			// For codes of 400 and up the body is on the error stream, since getInputStream throws
			// for them.
			InputStream content = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			final InputStreamEntity entity = new InputStreamEntity(content, connection.getContentType(), connection.getContentLength());
			response.setEntity(entity);

			return response;
		} catch (IOException e) {
			e.printStackTrace();
			if (connection != null) {
				connection.disconnect();
			}
			throw e;
		} finally {
			
		}
	}
	
	@Override
	public HttpResponse process(HttpHost host, HttpPost request) throws IOException {
		HttpURLConnection connection = null;
		try {
			final HttpEntity entity = request.getEntity();
			// This sets a process-wide system property, so it affects later connections too, not
			// only this one.
			System.setProperty("http.keepAlive", "true");
			
			if(request.getUri().replaceAll("api", "").equalsIgnoreCase("ws/countries/list/")){
			}
			
			// Every occurrence of "api" is removed from the URI before it is appended, e.g.
			// apiws/items becomes ws/items.
			final URL url = new URL(host.toAbsolutePath() + request.getUri().replaceAll("api", ""));
			connection = (HttpURLConnection)url.openConnection(); 
			
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setRequestMethod(request.getMethod());

			for (Entry<String, String> entry : request.getHeaders().entrySet()) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
			// Describe the request body.
			connection.setRequestProperty("Content-Type", entity.getContentType());
			connection.setRequestProperty("Content-Length", Long.toString(entity.getContentLength()));
			connection.setDoOutput(true);
			
			// prepare output stream
			final DataOutputStream dataOutput = new DataOutputStream(connection.getOutputStream());
			entity.writeTo(dataOutput);
			dataOutput.flush();
			dataOutput.close();
			
			final int responseCode = connection.getResponseCode();
			final String responseMessage = connection.getResponseMessage();
			final HttpResponse response = new DefaultHttpResponse(responseCode, responseMessage);
			final Map<String, List<String>> headerFields = connection.getHeaderFields();
			for (Entry<String, List<String>> header : headerFields.entrySet()) {
				response.addHeader(header.getKey(), header.getValue().get(0));
			}
			
			InputStream content = responseCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			final InputStreamEntity responseEntity = new InputStreamEntity(content, connection.getContentType(), connection.getContentLength());
			response.setEntity(responseEntity);
			
			return response;
		} catch (IOException e) {
			e.printStackTrace();
			if (connection != null) {
				connection.disconnect();
			}
			throw e;
		} finally {
			
		}
	}
}
