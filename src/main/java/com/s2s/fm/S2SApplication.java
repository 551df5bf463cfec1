/*
 * Contract for the application object. Screens and services cast the application context to it to
 * reach the shared REST service, image fetcher, API client, user session and access data.
 */
package com.s2s.fm;

import com.s2s.fm.cash.ImageFetcher;
import com.s2s.fm.communication.ManagableUserSession;
import com.s2s.fm.communication.RestService;
import com.s2s.fm.entity.ApplicationAccess;
import com.s2s.fm.networkclient.S2SAPI;

public interface S2SApplication {

	public final static String EXTRA_APP_IN_BACKGROUND = "com.s2s.fm.application.extra";
	
	public RestService getRestService();
	public ImageFetcher getImageFether();
	public S2SAPI mS2SAPI();
	public ManagableUserSession getUserSession();
	
	public ApplicationAccess getAccess();

}
