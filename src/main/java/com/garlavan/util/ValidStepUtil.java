/*
 * Turns a day of step counts, one int per two-minute slot, into exercise stretches and text
 * summaries. getCalorieParam maps a steps-per-minute rate to an intensity factor.
 * computeValidSteps applies that factor slot by slot, groups consecutive slots rated 2 or more
 * into ValidStepResult objects, and adds up their steps, calories and stars. getValidStepDesc then
 * totals those results into one sentence. computeAllSteps and computeAllMinutes summarize the raw
 * array on their own, skipping slots that are zero or negative.
 */
package com.garlavan.util;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ValidStepUtil {

	// 获取卡路里消耗(ms/min)
	public static float getCalorieParam(int step) {
		float result = 0;
		// The thresholds are tested from the top down, so the first one reached wins; for example,
		// 150 steps a minute gives 5, and exactly 30 gives 1 because that test is a strict
		// greater-than.
		if (step >= 213) {
			result = 10;
		} else if (step >= 178) {
			result = 8;
		} else if (step >= 160) {
			result = 6;
		} else if (step >= 142) {
			result = 5;
		} else if (step >= 124) {
			result = 4;
		} else if (step >= 107) {
			result = 3.3f;
		} else if (step >= 89) {
			result = 3;
		} else if (step > 30) { // 设定一般运动濒率最低为30
			result = 2;
		} else if (step > 10) {
			result = 1;
		} else {
			result = 0;
		}
		return result;
	}

	// 计算当天总步数
	public static int computeAllSteps(int[] stepData) {
		int n = 0;
		if (stepData != null) {
			for (int i = 0; i < stepData.length; i++) {
				if (stepData[i] <= 0)
					continue;
				n += stepData[i];
			}
		}
		return n;
	}

	// 计算当天运动总时间
	public static int computeAllMinutes(int[] stepData) {
		int n = 0;
		if (stepData != null) {
			for (int i = 0; i < stepData.length; i++) {
				if (stepData[i] <= 0)
					continue;
				// Each positive slot counts as a full 2 minutes however few steps it holds, so a
				// slot with 1 step adds 2.
				n += 2;
			}
		}
		return n;
	}

	/**
	 * Splits the two-minute slots into runs of consecutive slots with intensity of at least 2, which
	 * means more than 30 steps a minute. Each run becomes one result.
	 */
	public static List<ValidStepResult> computeValidSteps(int[] stepData, float weight, int gender) {
		List<ValidStepResult> result = new ArrayList<ValidStepResult>();
		if (stepData != null && stepData.length > 0) {
			ValidStepResult vsr = null;
			for (int i = 0; i < stepData.length; i++) {
				// Integer division rounds down: a slot with 61 steps gives 30 a minute and factor
				// 1, which is invalid, while 62 steps gives 31 and factor 2, which is valid.
				float cp = getCalorieParam(stepData[i] / 2); // 每格两分钟，按每分钟步数取参数
				if (cp < 2) { // 如果卡路里参数<2认为无效 无效规则如下：
					// 规则1：如果遇到vsr有数据,并且持续时间>=1分钟，则把数据放到集合中，放一个事件片段数据
					if (vsr != null && vsr.getDurationMinutes() >= 1) {
						result.add(vsr);
						vsr = null;
					} else {
						// 规则2：否则丢弃当前片段
						vsr = null;
					}
				} else { // 有效区间
					if (vsr == null) {
						vsr = new ValidStepResult();
						vsr.setBeginMinutes(i);
						vsr.setValidStep(0);
						vsr.setCalorie(0);
						vsr.setStars(0);
					}
					vsr.setToMinutes(i + 1);
					vsr.setDurationMinutes((vsr.getToMinutes() - vsr.getBeginMinutes()) * 2);
					vsr.setValidStep(vsr.getValidStep() + stepData[i]);
					// cal = t * spm * F * N;
					// t:运动时间(ms/min)
					// spm:卡路里参数(cal/ms)=(cal/s)=cal*0.0167(w)
					// F:运动状态系数 有需求后再写
					// N:运动员重量 D:身高 S:年龄 G:性别(男:1,女:0)
					vsr.setCalorie((float) (vsr.getCalorie() + cp * 0.0167 * 2 * weight));
					// Dividing the total calories by weight cancels weight out, so stars grow by
					// cp × 0.0334 per slot, for example 0.0668 for a factor-2 slot.
					vsr.setStars(vsr.getCalorie() / weight);
					// 循环到最后一位标识当前还在事件中，就算数据结束也继续
					if (i == stepData.length - 1 && vsr.getDurationMinutes() >= 10) { // 当天结束如果时间不少于10分钟也算事件数据
						result.add(vsr);
					}
				}
			}
		}
		return result;
	}

	public static String getValidStepDesc(List<ValidStepResult> result) {
		int allMinutes = 0;
		int allValidSteps = 0;
		float allCalorie = 0;
		float allStars = 0;
		String desc = "您没有有效运动!";
		if (result != null && result.size() > 0) {
			// The message counts the results in the list, and the loop below appends the summed
			// minutes, calories and stars.
			desc = "您一共有" + result.size() + "次有效运动,";
			for (int i = 0; i < result.size(); i++) {
				ValidStepResult vsr = result.get(i);
				allMinutes += vsr.getDurationMinutes();
				allValidSteps += vsr.getValidStep();
				allCalorie += vsr.getCalorie();
				allStars += vsr.getStars();
			}
			desc += "共" + allMinutes + "分钟,共消耗" + new DecimalFormat("###,###,###.##").format(allCalorie) + "卡路里,"
					+ new DecimalFormat("###,###,###.##").format(allStars) + "颗星";
		}
		return desc;
	}

	public static void main(String[] args) {
		List<String> listData = new ArrayList<String>();
		listData.add("2013-10-09 16:34:07");
		listData.add("2013-10-09 16:34:07");
		try {
			StepDataReader sdr = new StepDataReader(listData);
			int[] data = sdr.getDailyStepDatas();
			if (data != null && data.length > 0) {

				for (int i = 0; i < data.length; i++) {
					if (data[i] <= 0)
						continue;
					// Each nonzero slot prints its start time as hours and minutes, using the same
					// doubling of the index as ValidStepResult.toString.
					System.out.println((i * 2) / 60 + ":" + (i * 2) % 60 + ":" + data[i] + "," + "运动强度"
									+ getCalorieParam(data[i] / 2));
				}

				// The weight 90 and gender 1 are fixed sample inputs, and computeValidSteps does
				// not read the gender argument.
				List<ValidStepResult> result = computeValidSteps(data, 90, 1);
				System.out.println(getValidStepDesc(result));

				if (result != null && result.size() > 0) {
					for (int j = 0; j < result.size(); j++) {
						ValidStepResult vsr = result.get(j);
						System.out.println(vsr.toString());
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
