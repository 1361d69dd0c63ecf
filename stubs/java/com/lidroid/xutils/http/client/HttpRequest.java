// Stand-in for xUtils 2 HttpRequest (only its HttpMethod enum)
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only POST; xUtils also defines GET, PUT, DELETE and others.
		 */
		POST
	}
}
