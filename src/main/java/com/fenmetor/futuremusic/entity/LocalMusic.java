/*
 * Holds one song's data in a serializable object: local-library fields (id, title, artist, DATA,
 * DURATION, album, SIZE, artist id, FAVIORTE), optional picture, lyric, MV and format fields, and
 * a state taken from the three constants. Instances are filled by one of the two constructors or
 * by the setters, and the getters simply return the stored values. FMusicPop reads get_ID() for
 * database calls and getDATA() as the file path it deletes or sets as a ringtone, so these two
 * must be set before the object reaches that popup.
 */
package com.fenmetor.futuremusic.entity;

import java.io.Serializable;

/**
 * The fixed serialVersionUID of 1 means adding fields later does not by itself reject older
 * serialized forms; fields missing from the stream read back as 0 or null.
 */
public class LocalMusic implements Serializable{
	public static final int STATE_ONLINE = 1;// 这首歌在服务器上已经有了
	public static final int STATE_OFFLINE = 2;//这首歌只保存在本地，没有在服务器上
	public static final int STATE_CACHE = 3;//这首歌没有上传，在试听的时候用缓存
	private static final long serialVersionUID = 1L;
	/**
	 * STATE_OFFLINE only applies through the no-arg constructor; both other constructors overwrite
	 * it with their state argument, and neither they nor setState check that the value is one of
	 * the three constants.
	 */
	private int state = STATE_OFFLINE;
	private int _ID; 
	private String TITLE; 
	private String ARTIST; 
	private String DATA; 
	private int DURATION; 
	private int ALBUM_ID; 
	private int SIZE; 
	private String ALBUM; 
	private int ARTIST_ID;
	private int FAVIORTE;

	/**
	 * The six fields from here to format are set only by the full constructor or their setters;
	 * the shorter constructor leaves all of them null.
	 */
	private String songPicSmall;// 小图
	private String songPicBig;// 大图
	private String songPicRadio;// 比较大的图
	private String lrcLink;// 歌词
	private String showLink;// 动画播放 mv
	private String format;// 歌曲格式
	
	public LocalMusic() {
		super();
	}
	
	
	/**
	 * DURATION, ALBUM_ID and SIZE are adjacent int parameters, as are ARTIST_ID, FAVIORTE and
	 * state, so passing them in the wrong order still compiles and silently stores swapped values.
	 */
	public LocalMusic(int _ID, String tITLE, String aRTIST, String dATA,
			int dURATION, int aLBUM_ID, int sIZE, String aLBUM,
			int aRTIST_ID, int faviorte,int state) {
		super();
		this._ID = _ID;
		TITLE = tITLE;
		ARTIST = aRTIST;
		DATA = dATA;
		DURATION = dURATION;
		ALBUM_ID = aLBUM_ID;
		SIZE = sIZE;
		ALBUM = aLBUM;
		ARTIST_ID = aRTIST_ID;
		FAVIORTE = faviorte;
		this.state=state;
	}

	/**
	 * 最全的传入
	 */
	public LocalMusic(int _ID, String tITLE, String aRTIST, String dATA,
			int dURATION, int aLBUM_ID, int sIZE, String aLBUM,
			int ARTIST_ID, int faviorte, String songPicSmall,
			String songPicBig, String songPicRadio, String lrcLink,
			String showLink, String format,int state) {
		super();
		this._ID = _ID;
		TITLE = tITLE;
		ARTIST = aRTIST;
		DATA = dATA;
		DURATION = dURATION;
		ALBUM_ID = aLBUM_ID;
		SIZE = sIZE;
		ALBUM = aLBUM;
		// The parameter here is named ARTIST_ID like the field, so this. is required; without it
		// the parameter would be assigned to itself and the field would stay 0.
		this.ARTIST_ID =ARTIST_ID;
		FAVIORTE = faviorte;
		this.songPicSmall = songPicSmall;
		this.songPicBig = songPicBig;
		this.songPicRadio = songPicRadio;
		this.lrcLink = lrcLink;
		this.showLink = showLink;
		this.format = format;
		this.state=state;
	}

	//============================get与set方法============================//
	public int getState() {
		return state;
	}


	public void setState(int state) {
		this.state = state;
	}


	public String getSongPicSmall() {
		return songPicSmall;
	}

	public void setSongPicSmall(String songPicSmall) {
		this.songPicSmall = songPicSmall;
	}

	public String getSongPicBig() {
		return songPicBig;
	}

	public void setSongPicBig(String songPicBig) {
		this.songPicBig = songPicBig;
	}

	public String getSongPicRadio() {
		return songPicRadio;
	}

	public void setSongPicRadio(String songPicRadio) {
		this.songPicRadio = songPicRadio;
	}

	public String getLrcLink() {
		return lrcLink;
	}

	public void setLrcLink(String lrcLink) {
		this.lrcLink = lrcLink;
	}

	public String getShowLink() {
		return showLink;
	}

	public void setShowLink(String showLink) {
		this.showLink = showLink;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getFAVIORTE() {
		return FAVIORTE;
	}



	public void setFAVIORTE(int fAVIORTE) {
		FAVIORTE = fAVIORTE;
	}

	public int getARTIST_ID() {
		return ARTIST_ID;
	}



	public void setARTIST_ID(int aRTIST_ID) {
		ARTIST_ID = aRTIST_ID;
	}



	public int get_ID() {
		return _ID;
	}

	public void set_ID(int _ID) {
		this._ID = _ID;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getARTIST() {
		return ARTIST;
	}

	public void setARTIST(String aRTIST) {
		ARTIST = aRTIST;
	}

	public String getDATA() {
		return DATA;
	}

	public void setDATA(String dATA) {
		DATA = dATA;
	}

	public int getDURATION() {
		return DURATION;
	}

	public void setDURATION(int dURATION) {
		DURATION = dURATION;
	}

	public int getALBUM_ID() {
		return ALBUM_ID;
	}

	public void setALBUM_ID(int aLBUM_ID) {
		ALBUM_ID = aLBUM_ID;
	}

	public int getSIZE() {
		return SIZE;
	}

	public void setSIZE(int sIZE) {
		SIZE = sIZE;
	}

	public String getALBUM() {
		return ALBUM;
	}

	public void setALBUM(String aLBUM) {
		ALBUM = aLBUM;
	}

	@Override
	public String toString() {
		// Every field is printed, nulls included as "null", which makes this useful for logging a
		// whole song at once.
		return "LocalMusic [_ID=" + _ID + ", TITLE=" + TITLE + ", ARTIST="
				+ ARTIST + ", ARTIST_ID=" + ARTIST_ID + ", DATA=" + DATA
				+ ", DURATION=" + DURATION + ", ALBUM_ID=" + ALBUM_ID
				+ ", SIZE=" + SIZE + ", FAVIORTE=" + FAVIORTE + ", ALBUM="
				+ ALBUM + ", songPicSmall=" + songPicSmall + ", songPicBig="
				+ songPicBig + ", songPicRadio=" + songPicRadio + ", lrcLink="
				+ lrcLink + ", showLink=" + showLink + ", format=" + format
				+ ", state=" + state + "]";
	}
	
	
	
}
