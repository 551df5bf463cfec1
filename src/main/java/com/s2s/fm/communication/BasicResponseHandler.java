/*
 * Turns an HTTP response into a typed result. A status other than 200 becomes an IOException
 * carrying the code and message. Otherwise the body is read as a string and handed to the
 * DataParser with the target type. A parsed error is raised as an S2SException instead of the
 * result being returned.
 */
package com.s2s.fm.communication;

import com.s2s.fm.entity.Error;
import com.s2s.fm.entity.ResponseData;
import com.s2s.fm.net.EntityUtils;
import com.s2s.fm.net.HttpResponse;
import com.s2s.fm.net.ResponseHandler;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;

public class BasicResponseHandler<T> implements ResponseHandler<T> {
	
	private final DataParser dataParser;
	
	private final Type toType;
	
	public BasicResponseHandler(final DataParser dataParser, //
			final Class<T> toClass) {
		// The cast to Type makes this call the other constructor, so both constructors share one
		// initialisation.
		this(dataParser, (Type) toClass);
	}
	
	public BasicResponseHandler(final DataParser dataParser, //
			final Type toType) {
		super();
		this.dataParser = dataParser;
		this.toType = toType;
	}
	
	@Override
	public T handleResponse(final HttpResponse response) throws IOException, S2SException {
		
		if (response.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw createIOException(response);
		}
		
		final String data = EntityUtils.toString(response.getEntity());
		
		final ResponseData<T> responseData = dataParser.parse(data, toType);
		
		final Error error = responseData.getError();
		
		// A non-null error always wins, so an error never comes back together with a result.
		if (error != null) {
			throw new S2SException(error.getCode(), error.getMessage());
		}
		
		return responseData.getResult();
	}
	
	private IOException createIOException(final HttpResponse response) {
		return new IOException(
				String.format("%s %s", response.getResponseCode(), response.getResponseMessage()));
	}
}
