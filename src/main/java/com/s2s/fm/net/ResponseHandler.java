package com.s2s.fm.net;

import com.s2s.fm.communication.S2SException;

import java.io.IOException;

/**
 * Turns an HttpResponse into a result of type T, or throws S2SException.
 */
public interface ResponseHandler<T> {

	/**
	 * Handles a response from the server. This method generally does not have
	 * to deal with issues around cleaning up system resources from the HTTP
	 * request. Those are typically dealt with in the calling code.
	 * <p>
	 * 
	 * @param response
	 *            The response to process
	 * @return a processed object for the response
	 * @throws IOException
	 * @throws S2SException
	 */
	T handleResponse(HttpResponse response) throws IOException, S2SException;

}
