/*
 * Shared constants that implementing classes inherit: intent flag codes, category and rank ids,
 * player state and play-mode codes, broadcast action and extra-key strings, and storage locations
 * under external storage. The play-mode arrays at the end run in parallel: modelsPic, modelsFlag
 * and modelName list the same four modes in the same order, so one index picks an icon, a code and
 * a label together. The paths are fixed once, when the interface is initialized.
 */
package com.fenmetor.constants;

import android.os.Environment;

import com.fenmetor.futuremusic.R;

public interface IContants {
	
	/**
	 * Codes 2001-2003 reuse the numbers of NEXT, PAUSE and PREV below, so a bare value only makes
	 * sense together with the key or action it arrived with.
	 */
	public static final int FLAGS_RESPONSE	=		2001;			//返回列表
	public static final int FLAGS_PLAYMUSICFROMNET=2002;			//播放MusicList
	public static final int FLAGS_LOCAL_MUSIC=		2003;			//播放本地音乐
	public static final int SINGER =				1001;
	public static final int ALBUM =					1002;
	public static final int FOLDER =				1003;
	public static final int FAVIORTE =				1;
	
	
	public static final int NEW_RANK = 1;
	public static final int HOT_RANK = 2;
	public static final int ROCK_RANK = 11;
	public static final int JAZZ_RANK = 12;
	public static final int POPULAR_RANK = 16;
	public static final int EAGOLDEN_RANK = 21;
	public static final int OLD_RANK = 22;
	public static final int TOGETHER_RANK = 23;
	public static final int MOVIE_RANK = 24;
	public static final int NET_MUSIC_RANK = 25;
	
	
	/**
	 * Player states run from 0 to 4, and MPS_NOFILE stands apart as the one negative code.
	 */
	public static final int MPS_INVALID=0;
	public static final int MPS_PREPARE=1;
	public static final int MPS_PLAYING=2;
	public static final int MPS_PAUSE=3;
	public static final int MPS_BEFORE_PREPARE=4;	
	public static final int MPS_NOFILE=-1;	

	/**
	 * Mode codes 0-3 double as indexes into modelsPic and modelName; for example MPM_RANDOM_PLAY
	 * (2) selects player_mode_random and the label at position 2.
	 */
	public static final int MPM_LIST_LOOP_PLAY=0;		//列表循环播放
	public static final int MPM_ORDER_PLAY=1;			//列表单次播放
	public static final int MPM_RANDOM_PLAY=2;			//随机播放
	public static final int MPM_SINGLE_LOOP_PLAY=3;		//单曲循环播放
	
	/** SERVICE ACTION */
	public static final String LOCAL_MUSIC_ACTION="com.fenmetor.menuscanactivity";
	/**
	 * Holds the same action string as LOCAL_MUSIC_ACTION, so a receiver filtering on either action
	 * also matches intents sent with the other.
	 */
	public static final String MENU_SCAN_ACTION="com.fenmetor.menuscanactivity";
	public static final String PLAY_BROADCAST_NAME="com.ldw.music.play.broadcast";
	public static final String PAUSE_BROADCAST_NAME="com.ldw.music.pause.broadcast";
	public static final String NEXT_BROADCAST_NAME="com.ldw.music.next.broadcast";
	public static final String PRE_BROADCAST_NAME="com.ldw.music.pre.broadcast";
	public static final String CONTROL_BROADCAST_NAME="com.ldw.music.play.control.broadcast";
	/** 播放详细界面广播的INTENT ACTION */
	public static final String BROADCAST_NAME="com.fenmetor.BROADCAST_NAME";
	public static final String PlayListChangeReceiverAction="com.fenmetor.PlayListChangeReceiverAction";
	public static final String PLAY_STATE_NAME="PLAY_STATE_NAME";
	public static final String PLAY_MUSIC_INDEX="PLAY_MUSIC_INDEX";
	public static final String SEEK_BROADCAST_NAME="com.fenmetor.SEEK_BROADCAST_NAME";
	public static final String TRY_BROADCAST_NAME="com.fenmetor.TRY_BROADCAST_NAME";
	public static final String NOTIFYACTION_BROADCAST_NAME="com.fenmetor.NOTIFYACTION_BROADCAST_NAME";
	public static final String ACCEPT_BROADCAST_NAME="com.fenmetor.ACCEPT_BROADCAST_NAME";
	public static final int NEXT=			2001;			//播放详细界面下一首
	public static final int PAUSE=			2002;			//播放详细界面暂停
	public static final int PREV=			2003;			//播放详细界面上一首
	
	public static final String REFRESHLISTENER="com.fenmetor.refreshListener";
	
	
	public static final String FLAGS="IContants_flags";	
	public static final String CONSTANTSReceiverAction="com.fenmetor.CONSTANTSReceiverAction";
	
	
	/**
	 * Read from Environment once during interface initialization; each location below extends this
	 * root, e.g. MP3_LOCATION is the root followed by /FutureMusic/mp3.
	 */
	public static final String path=Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String FUTURE_LOCATION=path+"/FutureMusic";
	public static final String MP3_LOCATION=path+"/FutureMusic/mp3";
	public static final String LRC_LOCATION=path+"/FutureMusic/lrc";
	public static final String IMG_LOCATION=path+"/FutureMusic/img";
	
		public final static int[] modelsPic = { 
			R.drawable.player_mode_loop,
			R.drawable.player_mode_order,
			R.drawable.player_mode_random,
			R.drawable.player_mode_single,
		};
		
		public final static int[] modelsFlag = {
			MPM_LIST_LOOP_PLAY,MPM_ORDER_PLAY,MPM_RANDOM_PLAY,MPM_SINGLE_LOOP_PLAY,
		};
		
		/**
		 * Has no static keyword, but as an interface field it is still implicitly public static
		 * final.
		 */
		public final String[] modelName = {
			"列表循环","顺序播放","随机播放","单曲循环",
		};
	
}
