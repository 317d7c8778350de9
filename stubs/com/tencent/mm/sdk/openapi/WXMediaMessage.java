// Stand-in for the WeChat SDK's WXMediaMessage (not served by any registry).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXMusicObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage(WXMusicObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
