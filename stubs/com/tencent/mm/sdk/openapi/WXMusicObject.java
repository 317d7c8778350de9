// Stand-in for the WeChat SDK's WXMusicObject (not served by any registry).
package com.tencent.mm.sdk.openapi;

public class WXMusicObject {
	public String musicUrl;
}
