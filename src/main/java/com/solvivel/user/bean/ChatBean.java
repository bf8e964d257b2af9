/*
 * Stores one reply to a question: the question id, the reply text, who replied and their id, and
 * the reply time, all as strings.
 */
package com.solvivel.user.bean;

public class ChatBean extends Code{
	private static final long serialVersionUID = 1L;
	/**
	 * The snake_case names are kept as they are and the accessors mirror them (for example,
	 * getQuestion_id), so any mapping by field or property name sees these exact spellings.
	 */
	private String question_id;
	private String reply_content;
	private String who_reply;
	/**
	 * The reply time is plain text, and no date parsing or ordering is done here.
	 */
	private String reply_time;
	private String who_id;
	
	
	
	public String getQuestion_id() {
		return question_id;
	}
	public void setQuestion_id(String question_id) {
		this.question_id = question_id;
	}
	public String getReply_content() {
		return reply_content;
	}
	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}
	public String getWho_reply() {
		return who_reply;
	}
	public void setWho_reply(String who_reply) {
		this.who_reply = who_reply;
	}
	public String getReply_time() {
		return reply_time;
	}
	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}
	public String getWho_id() {
		return who_id;
	}
	public void setWho_id(String who_id) {
		this.who_id = who_id;
	}
	
	
	
}
