/*
 * Scores a sampled muscle-signal series held in an int array, through one shared stateless
 * instance. Both analyze methods first mark local peaks (1) and troughs (-1) with
 * findPeakAndTrough, which passes the markers to filterByAvg to drop any that sit on the wrong
 * side of the series mean. The markers then feed calculate2ndClassLevel, which counts closely
 * spaced peaks above a threshold, and calculateFTG, which compares the first and last peak
 * heights. The threshold is restLevel scaled by the percentage velocityPos.
 */
package com.solvivel.user.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 盆底肌指标分析类
 *
 */
public class PelvicFloorMuscleAnalysor {
	
	private static PelvicFloorMuscleAnalysor instance = new PelvicFloorMuscleAnalysor();
	
	private PelvicFloorMuscleAnalysor() {
		
	}
	
	public static PelvicFloorMuscleAnalysor getInstance() {
		return instance;
	}
	
	/**
	 * 二级肌
	 * @param values
	 * @param restLevel
	 * @param maxLevel
	 * @param velocityPos
	 * @param timeLag
	 * @return
	 */
	public int[] analyze2ndClassMuscle(int[] values, int restLevel, int maxLevel, int velocityPos, int timeLag) {
		//找出所有波峰波底
		int[] peakTroughMarkers = findPeakAndTrough(values);
		// restLevel * velocityPos is multiplied as int before the division by 100f, and Math.round
		// gives a whole number; with 39 and 60: 2340 / 100 = 23.4, rounded to 23.
		double levelLimit = Math.round(restLevel * velocityPos / 100f);
		int level = calculate2ndClassLevel(peakTroughMarkers, values, levelLimit, timeLag);
		int fatigueLevel = calculateFTG(peakTroughMarkers, values);
		return new int[] {level, fatigueLevel};
	}
	
	/**
	 * 一级肌
	 * @param values 肌电数据
	 * @param restLevel 静息数据
	 * @param maxLevel 最大数据
	 * @param velocityPos 收缩达标比率
	 * @param timeLag 持续时间
	 * @return
	 */
	public int[] analyze1stClassMuscle(int[] values, int restLevel, int maxLevel, int velocityPos, int timeLag) {
		//找出所有波峰波底
		int[] peakTroughMarkers = findPeakAndTrough(values);
		double levelLimit = Math.round(restLevel * velocityPos / 100f);
		calculate2ndClassLevel(peakTroughMarkers, values, levelLimit, timeLag);
		calculateFTG(peakTroughMarkers, values);
		int holdingTime = 0;
		int continuousTime = 0;
		// Finds the longest run of consecutive samples at or above levelLimit, counted in samples;
		// with limit 23 and values 10, 25, 30, 5, 24 the runs are 2 then 1, so holdingTime is 2.
		for (int i=0; i < values.length; i++) {
			if (values[i] >= levelLimit) {
				continuousTime++;
			} else {
				continuousTime = 0;
			}
			
			if (holdingTime < continuousTime) {
				holdingTime = continuousTime;
			}
		}
		return new int[] {holdingTime};
	}
	
	/**
	 * 找波峰波底从零开始找
	 * @param values
	 * @return
	 */
	private int[] findPeakAndTrough(int[] values) {
		int[] ans = new int[values.length];
		int prev = 0;
		int next = 2;
		int cur = 1;
		while (next < values.length) {
			//跳过与前后相等的值
			while (cur < values.length && values[cur] == values[prev]) cur++;
			int after = cur + 1;
			while (after < values.length && values[after] == values[cur]) after++;
			if (after >= values.length) break;
			if (values[cur] > values[prev] && values[cur] > values[after]) ans[cur] = 1;
			else if (values[cur] < values[prev] && values[cur] < values[after]) ans[cur] = -1;
			next = after + 1;
			prev = cur;
			cur = after;
		}
		return filterByAvg(ans, values);
	}
	
	/**
	 * 根据求出来的均值和波峰波底去除不满足条件的数据，如某值比均值小的却被当做波峰
	 * @param peakTrough
	 * @param values
	 * @return
	 */
	private int[] filterByAvg(int[] peakTrough, int[] values){
		float sum = 0f;
		for (int value : values) {
			sum+=value;
		}
		// Markers are cleared in place against the float mean, so a peak of 15 with a mean of 20
		// becomes 0 while a peak of 25 stays.
		float avg = sum / values.length;
		for (int i=0; i < peakTrough.length; i++) {
			if ((peakTrough[i] > 0 && values[i] < avg) ||
					(peakTrough[i] < 0 && values[i] > avg)) {
				peakTrough[i] = 0;
			}
		}
		return peakTrough;
	}
	
	/**
	 * 计算二级肌肌力
	 * @param peakTroughMarkers
	 * @param values
	 * @param thresholdValue
	 * @param timeLag
	 * @return
	 */
	private int calculate2ndClassLevel(int[] peakTroughMarkers, int[] values, double thresholdValue, int timeLag) {
		List<Integer> peakIndex = new ArrayList<Integer>();
		int i = 0;
		int tmpLevel = 0;
		int preLevel = -1;
		while (i < peakTroughMarkers.length) {
			while (i < peakTroughMarkers.length && peakTroughMarkers[i] <= 0) i++;
			if (i >= peakTroughMarkers.length) {
				break;
			}
			int tmpPeakValue = 0;
			int tmpPeakIdx = 0;
			// Collects every peak up to the next trough and keeps the highest, so several peaks
			// between two troughs count as one contraction.
			while (i < peakTroughMarkers.length && peakTroughMarkers[i] >= 0) {
				if (peakTroughMarkers[i] == 1) {
					if (values[i] > tmpPeakValue) {
						tmpPeakValue = values[i];
						tmpPeakIdx = i;
					}
				}
				i++;
			}
			System.out.println("tmpPeakValue-->"+tmpPeakValue+" thresholdValue---->"+thresholdValue);
			System.out.println("tmpPeakIdx-->"+tmpPeakIdx);
            if (tmpPeakValue >= thresholdValue) {
                peakIndex.add(tmpPeakIdx);
                int prePeakIdx = peakIndex.size() >= 2 ? peakIndex.get(peakIndex.size()-2) : -1;
                System.out.println("tmpPeakIdx-->"+tmpPeakIdx+" prePeakIdx---->"+prePeakIdx);
                // A qualifying peak less than timeLag samples after the previous one extends the
                // streak, and a wider gap saves the best streak and restarts at 1; with timeLag 20
                // and peaks at 10, 25, 60 the streak goes 1, 2, then restarts, giving 2.
                if (prePeakIdx == -1 || tmpPeakIdx - prePeakIdx < timeLag) {
                	tmpLevel++;
                	System.out.println("level = "+tmpLevel);
                } else {
                	preLevel = preLevel > tmpLevel ? preLevel : tmpLevel;
                	tmpLevel = 1;
                }
            }
		}
		preLevel = preLevel > tmpLevel ? preLevel : tmpLevel;
		// With no qualifying peak preLevel ends at 0; the result is capped at 5.
		return preLevel > 5 ? 5 : preLevel;
	}

    /**
     * 计算二级肌肌力疲劳指数
     *
     * @param peakTroughMarkers
     * @param values
     * @return
     */
    private int calculateFTG(int[] peakTroughMarkers, int[] values) {
        int firstPeak = -1,
                lastPeak = 0;
        for (int i = 0; i < peakTroughMarkers.length; i++) {
            if (peakTroughMarkers[i] == 1) {
                if (firstPeak == -1) {
                    firstPeak = values[i];
                } else {
                    lastPeak = values[i];
                }
            }
        }
        System.out.println("first_peak = "+firstPeak);
        System.out.println("last_peak = "+lastPeak);
        // Integer percentage change from first to last marked peak, truncated toward zero: first
        // 40 and last 30 gives -25; with a single peak lastPeak stays 0, giving -100.
        return (lastPeak - firstPeak) * 100 / firstPeak;
    }
	
	public static void main(String[] args) {
		StringBuilder sb = new StringBuilder("0#26#27#28#28#26#20#19#21#23#22#19#14#14#17#19#19#18#20#19#22#21#21#22#24#23#23#21#22#21#22#22#20#21#21#18#16#17#19#19#18#18#18#18#18#16#14#10#0#0#0#0#0#0#0#0#0#0#0#0#0#0#24#21#22#28#31#36#39#31#15#0#0#0#0#0#0#21#25#25#29#30#33#31#6#0#0#0#0#0#0#0#0#0#0#0#0#0#0#0#0#0#0#0#0#9#24#36#44#44#42#30#0#0#0#0#0#0#19#27#26#23#22#28#32#31#0#0#0#0#0#0#0#0#0#0#27#34#35#33#32#20#0#0#0#0#0#0#0#0#0#0#0#");
		// split drops the trailing empty string after the final '#', and the first 60 samples are
		// skipped before analysis.
		String[] values = sb.toString().split("#");
		int[] elecData = new int[values.length - 60];
		for (int i=60; i < values.length; i++) {
			elecData[i-60] = Integer.parseInt(values[i]);
		}
		int[] ans = getInstance().analyze2ndClassMuscle(elecData, 39, 14, 60, 20);
		System.out.println("二类肌肌力："+ans[0]);
		System.out.println("二类肌疲劳度："+ans[1]);
	}
	
}
