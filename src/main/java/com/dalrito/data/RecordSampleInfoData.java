/*
 * Holds one detection run's summary: a training code, the detect_mmse score, a brain-age text and
 * per-game correct rates, plus the member code and the run mode. Gson reads and writes the five
 * annotated fields under their given keys. The four unannotated fields use their own field names
 * as keys by default and start with the defaults shown.
 */
package com.dalrito.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecordSampleInfoData implements Serializable{
	@SerializedName("training_code")
	private long training_code;

	@SerializedName("detect_mmse")
	private int detect_mmse;

	@SerializedName("detect_brain_age")
	private String detect_brain_age;

	@SerializedName("reaction_correct_rate")
	private String reaction_correct_rate;

	@SerializedName("memory_correct_rate")
	private String memory_correct_rate;

	/**
	 * These two rates and the member code start as non-null strings, so their getters return a
	 * String before any setter runs, while the annotated string fields return null until set or
	 * parsed.
	 */
	private String attention_correct_rate = "";
	private String coordination_correct_rate = "";
	private String Member_Code = "";
	/**
	 * setDetect_mode stores any int unchecked, and no other field in this class depends on it.
	 */
	private int detect_mode = 0; // 0 正常檢測 1 反應檢測

	public String getAttention_correct_rate() {
		return attention_correct_rate;
	}

	public String getCoordination_correct_rate() {
		return coordination_correct_rate;
	}

	public String getDetect_brain_age() {
		return detect_brain_age;
	}

	public int getDetect_mmse() {
		return detect_mmse;
	}

	public int getDetect_mode() {
		return detect_mode;
	}

	public String getMember_Code() {
		return Member_Code;
	}

	public String getMemory_correct_rate() {
		return memory_correct_rate;
	}

	public String getReaction_correct_rate() {
		return reaction_correct_rate;
	}

	public long getTraining_code() {
		return training_code;
	}

	public void setAttention_correct_rate(String attention_correct_rate) {
		this.attention_correct_rate = attention_correct_rate;
	}

	public void setCoordination_correct_rate(String coordination_correct_rate) {
		this.coordination_correct_rate = coordination_correct_rate;
	}

	public void setDetect_brain_age(String detect_brain_age) {
		this.detect_brain_age = detect_brain_age;
	}

	public void setDetect_mmse(int detect_mmse) {
		this.detect_mmse = detect_mmse;
	}

	public void setDetect_mode(int detect_mode) {
		this.detect_mode = detect_mode;
	}

	public void setMember_Code(String member_Code) {
		Member_Code = member_Code;
	}

	public void setMemory_correct_rate(String memory_correct_rate) {
		this.memory_correct_rate = memory_correct_rate;
	}

	public void setReaction_correct_rate(String reaction_correct_rate) {
		this.reaction_correct_rate = reaction_correct_rate;
	}

	public void setTraining_code(long training_code) {
		this.training_code = training_code;
	}
}
