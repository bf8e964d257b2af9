/*
 * Wraps a response with a status code, message and token, up to two payloads of type T, and lists
 * of emotion stages, music entries and respiratory frequencies. Gson maps it to JSON using the
 * annotated keys.
 */
package com.solvivel.user.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommonBean<T> {
	/**
	 * Gson reads and writes this field under the key code; the capitalised field name matters only
	 * in Java, and setCode assigns it from its lowercase parameter.
	 */
	@SerializedName("code")
	private String Code;//区分状态码
	
	private String msg;//状态提示
	private String token;//唯一登陆标示

	/**
	 * dataBean (key data) and bean (key hospital) share T, so one type argument has to describe
	 * both payloads.
	 */
	@SerializedName("data")
	private T dataBean;//返回泛型的类
	@SerializedName("hospital")
	private T bean;//后续友的泛型类可以加在这里
	
	/**
	 * The three lists start as empty ArrayLists, so their getters return an empty list rather than
	 * null unless a setter stores null.
	 */
	List<EmotionStage> stageList=new ArrayList<EmotionStage>();
	List<EmotionMusic> musicList=new ArrayList<EmotionMusic>();
	List<RespiratoryFrequency> frequencyList=new ArrayList<>();
	
	
	
	public String getCode() {
		return Code;
	}
	public void setCode(String code) {
		Code = code;
	}
	public List<EmotionStage> getStageList() {
		return stageList;
	}
	public void setStageList(List<EmotionStage> stageList) {
		this.stageList = stageList;
	}
	public List<EmotionMusic> getMusicList() {
		return musicList;
	}
	public void setMusicList(List<EmotionMusic> musicList) {
		this.musicList = musicList;
	}
	public List<RespiratoryFrequency> getFrequencyList() {
		return frequencyList;
	}
	public void setFrequencyList(List<RespiratoryFrequency> frequencyList) {
		this.frequencyList = frequencyList;
	}
	public T getDataBean() {
		return dataBean;
	}
	public void setDataBean(T dataBean) {
		this.dataBean = dataBean;
	}
	public T getBean() {
		return bean;
	}
	public void setBean(T bean) {
		this.bean = bean;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
