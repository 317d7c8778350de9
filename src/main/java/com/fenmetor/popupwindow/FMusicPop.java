/*
 * Bottom popup menu for one song from the local music tab, offering add-to-queue, share, set as
 * ringtone and delete. The constructor inflates the layout, wires the four action rows and the
 * cancel button to this class's onClick, and creates the two DAOs. The caller must call updateView
 * with a LocalMusic before the user taps an action, because onClick dereferences that song without
 * a null check. onResp turns WeChat share results into toasts.
 */
package com.fenmetor.popupwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.fenmetor.Utils.SongUtils;
import com.fenmetor.Utils.Utils;
import com.fenmetor.Utils.WXUtils;
import com.fenmetor.constants.AppConstant;
import com.fenmetor.constants.IContants;
import com.fenmetor.db.LatestInfoDao;
import com.fenmetor.db.MusicInfoDao;
import com.fenmetor.fragment.LM_tab_music;
import com.fenmetor.futuremusic.R;
import com.fenmetor.futuremusic.entity.LocalMusic;

public class FMusicPop extends PopupWindow implements OnClickListener,IWXAPIEventHandler  {
	String[] text = new String[] { "设为铃声", "加到队列", "分享", "删除" };
	int[] img = new int[] { R.drawable.icon_menu_ring,R.drawable.icon_menu_add_queue, R.drawable.icon_menu_share,R.drawable.icon_menu_del };
	LM_tab_music tab;
	TextView cancel,tv_songname;
	LinearLayout menu_add_queue,menu_share,icon_menu_ring,menu_del;
	private View contentView;
	MusicInfoDao mindao;
	LatestInfoDao lindao;
	Context context;
	private LocalMusic music;
	public FMusicPop(Context context,LM_tab_music tab) {
		this.tab=tab;
		this.context=context;
		// The layout is inflated with no parent, so its root layout params are not applied; the
		// width and height set below decide the popup's size instead.
		contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.pop_mine_music, null);
		mindao=new MusicInfoDao(context);
		lindao=new LatestInfoDao(context);
		cancel=(TextView) contentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		tv_songname=(TextView) contentView.findViewById(R.id.songname);
		menu_add_queue=(LinearLayout) contentView.findViewById(R.id.menu_add_queue);
		menu_share=(LinearLayout) contentView.findViewById(R.id.menu_share);
		icon_menu_ring=(LinearLayout) contentView.findViewById(R.id.icon_menu_ring);
		menu_del=(LinearLayout) contentView.findViewById(R.id.menu_del);
		menu_del.setOnClickListener(this);
		icon_menu_ring.setOnClickListener(this);
		menu_share.setOnClickListener(this);
		menu_add_queue.setOnClickListener(this);
		
		setContentView(contentView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);

		setFocusable(true);
		setOutsideTouchable(true);
		update();

		// A transparent ColorDrawable (color 0) is used as the background; a PopupWindow needs a
		// non-null background for outside touches and the back key to dismiss it.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
	}

	@Override
	public void onClick(View v) {
		// Only cancel dismisses the popup; after every other action the menu stays open.
		switch (v.getId()) {
		case R.id.menu_add_queue:
			// A result above 0 is treated as the song already being in the queue, so a duplicate
			// add only shows a toast and inserts nothing.
			int result=lindao.selectExistData(music.get_ID());
			if(result>0){
				Toast.makeText(context, "已经在队列中", Toast.LENGTH_SHORT).show();
			}else {
				lindao.savemusic(music);
				// The playlist-change broadcast is sent only after a new row is saved, so
				// receivers reload the queue only when it actually changed.
				Intent intent = new Intent();
				intent.setAction(IContants.PlayListChangeReceiverAction);
				context.sendBroadcast(intent);
				Toast.makeText(context, "加入成功", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.menu_share:
			WXUtils.wechatShare(1, music);
			break;
		case R.id.icon_menu_ring:
			SongUtils.setVoice(music.getDATA(),AppConstant.RINGTONE, context);
			break;
		case R.id.menu_del:
			// The file is deleted first; the database row is removed and the tab refreshed only if
			// that returned true, so a failed delete changes nothing and shows no message.
			boolean b = Utils.deleteFile(music.getDATA());
			if (b) {
				mindao.deleteData(music.get_ID());	
				tab.updateView();
				Toast.makeText(context, R.string.deleteSuccess, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public void updateView(LocalMusic music){
		// Stores the song that every later menu action works on and shows its title.
		this.music=music;
		tv_songname.setText(music.getTITLE());
		
	}

	// 微信分享相关
	@Override
	public void onReq(BaseReq req) {
	}
	
	@Override
	public void onResp(BaseResp resp) {
		// Codes other than these three are ignored with no toast.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(context, "分享拒绝", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	

}
