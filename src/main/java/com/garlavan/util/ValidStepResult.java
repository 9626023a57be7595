/*
 * Holds one stretch of valid exercise as built by ValidStepUtil.computeValidSteps. Its toString
 * renders the stretch as a one-line summary of time span, duration, steps, calories and stars.
 */
package com.garlavan.util;

import java.text.DecimalFormat;

public class ValidStepResult {
	/**
	 * In computeValidSteps, beginMinutes and toMinutes are indexes of two-minute slots rather than
	 * minutes, and toMinutes is exclusive because it is set to the slot index plus 1.
	 */
	private int beginMinutes;
	private int toMinutes;
	/**
	 * Unlike the two bounds, this field is real minutes: the slot count times 2.
	 */
	private int durationMinutes;
	private int validStep;
	private float calorie;
	private float stars;
	private String description;
	
	public float getCalorie() {
		return calorie;
	}
	public void setCalorie(float calorie) {
		this.calorie = calorie;
	}
	public int getValidStep() {
		return validStep;
	}
	public void setValidStep(int validStep) {
		this.validStep = validStep;
	}
	public int getBeginMinutes() {
		return beginMinutes;
	}
	public void setBeginMinutes(int beginMinutes) {
		this.beginMinutes = beginMinutes;
	}
	public int getToMinutes() {
		return toMinutes;
	}
	public void setToMinutes(int toMinutes) {
		this.toMinutes = toMinutes;
	}
	public int getDurationMinutes() {
		return durationMinutes;
	}
	public void setDurationMinutes(int durationMinutes) {
		this.durationMinutes = durationMinutes;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public float getStars() {
		return stars;
	}
	public void setStars(float stars) {
		this.stars = stars;
	}
	
	// 时间段以2分钟为单位，卡路里和星数保留小数点后两位
	@Override
	public String toString() {
		// Each slot index is doubled to get minutes, then split into hours and minutes; for
		// example, index 45 gives 90 and "1:30". Minutes are not zero-padded, so index 61 gives
		// 122 and "2:2".
		String beginMinutesDesc = (getBeginMinutes()*2)/60 + ":" + (getBeginMinutes()*2) % 60;
		String toMinutesDesc = (getToMinutes()*2)/60 + ":" + (getToMinutes()*2) % 60;
		// The pattern groups thousands and keeps at most two decimals, so a calorie value of
		// 1234.5 prints as "1,234.5".
		String desc = beginMinutesDesc + "~" + toMinutesDesc + ",共" + durationMinutes
					  + "分,有效运动" + validStep + "步,卡路里" + new DecimalFormat("###,###,###.##").format(calorie)
					  + "千卡," + new DecimalFormat("###,###,###.##").format(stars) + "颗星"; 
		return desc;
	}
}
