/*
 * Pairs a number with a display name; the no-argument constructor leaves both null, and the
 * two-argument one sets them as given.
 */
package com.solvivel.user.bean;

public class Music extends Code {
	Integer rawId;

	String musicName;

	public Music(){
		
	}
	public Music(Integer rawId,String musicName){
		this.rawId=rawId;
		this.musicName=musicName;
	}
	
	public Integer getRawId() {
		return rawId;
	}

	public void setRawId(Integer rawId) {
		this.rawId = rawId;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

}
