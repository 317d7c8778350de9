/*
 * Shares a local song to WeChat as a music message: the file path as the music URL, the title as
 * the title and the artist as the description.
 */
package com.fenmetor.Utils;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.fenmetor.futuremusic.MusicPlayActivity;
import com.fenmetor.futuremusic.entity.LocalMusic;

/**
 * 微信分享
 */
public class WXUtils {
	/**
	 * Must be set before wechatShare, which builds the API client from it.
	 */
	public static Context context;

	/**
	 * flag为1分享到朋友圈，否则分享给好友
	 */
	public static void wechatShare(int flag, LocalMusic music) {
		WXMusicObject musicObject = new WXMusicObject();
		musicObject.musicUrl = music.getDATA();
		WXMediaMessage msg = new WXMediaMessage(musicObject);
		msg.title = music.getTITLE();
		msg.description = music.getARTIST();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		// A new client is created and registered with the app id on every share.
		IWXAPI api = WXAPIFactory.createWXAPI(context, MusicPlayActivity.APP_ID);
		api.registerApp(MusicPlayActivity.APP_ID);
		api.sendReq(req);
	}
}
