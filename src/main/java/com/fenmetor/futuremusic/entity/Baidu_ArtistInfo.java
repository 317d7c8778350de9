/*
 * Jackson binding for an artist reply that keeps only avatar_s1000 and ignores every other key.
 */
package com.fenmetor.futuremusic.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Baidu_ArtistInfo {
	private String avatar_s1000;

	public String getAvatar_s1000() {
		return avatar_s1000;
	}

	public void setAvatar_s1000(String avatar_s1000) {
		this.avatar_s1000 = avatar_s1000;
	}
}
