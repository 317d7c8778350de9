// Stand-in for xUtils' HttpRequest (not served by any registry): only the method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET
	}
}
