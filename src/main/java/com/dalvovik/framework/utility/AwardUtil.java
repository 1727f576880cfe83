/*
 * Draws one prize from a list by cumulative probability. It falls back to the default prize when
 * the draw lands past the listed probabilities or on an award that is out of stock. The caller
 * owns the stock counts: getRandomAward only reads usedCount, and the simulation in main
 * increments it after each draw.
 */
package com.dalvovik.framework.utility;

import java.util.Date;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AwardUtil {

	private static final Log logger = LogFactory
			.getLog(AwardUtil.class);

	public static Random r = new Random();
	
	public static Award getRandomAward(Award[] awards, Award defaultAward) {
		Award award = null;
		// An empty or null list returns null even when a default is given.
		if (awards == null || awards.length <= 0) {
			return null;
		}
		// 分段取概率，取值区间前闭后开，最后一段到1.0为不中奖
		StringBuffer awardsDesc = new StringBuffer();
		// Each slot holds a running total, and one extra slot ending at 1.0 catches every draw
		// that wins nothing. Probabilities 0.1 and 0.2 give the bounds 0.1, 0.3 and 1.0.
		double[] probabilitys = new double[awards.length + 1];
		double start = 0;
		for (int i = 0; i < awards.length; i++) {
			probabilitys[i] = start + awards[i].getProbability();
			start = probabilitys[i];
			awardsDesc.append(awards[i]).append(";");
		}
		probabilitys[awards.length] = 1.0;
		// nextDouble falls in [0, 1), so if the probabilities add up to more than 1.0, any award
		// whose range starts at or past 1.0 can never be drawn.
		double rand = r.nextDouble();
		start = 0;
		int k = -1;
		for (int i = 0; i < probabilitys.length; i++) {
			// With those bounds, a draw of 0.25 selects index 1. A draw of 0.5 selects index 2,
			// the no-win slot, which is not a real award and so yields the default.
			if (rand >= start && rand < probabilitys[i]) {
				k = i;
				break;
			}
			start = probabilitys[i];
		}
		if (k >= 0 && k < awards.length) {
			Award a = awards[k];
			// A total of zero or less means unlimited stock. Otherwise at least one unit must
			// remain, so an award with 20 total and 20 used gives the default.
			if (a.getTotalCount() <= 0
					|| (a.getTotalCount() - a.getUsedCount()) > 0)
				award = a;
		}
		// Only real wins are logged. The default itself may be null, so callers must handle a null
		// result.
		if (award == null)
			award = defaultAward;
		else {
			logger.info(new Date(System.currentTimeMillis())
					+ ":award=" + award + ",awards=" + awardsDesc.toString());
		}
		return award;
	}
	
	public static void main(String[] args){
		Award[] awards=new Award[9];
		awards[0]=new Award();
		awards[0].setId(1);
		awards[0].setCodes("2");
		awards[0].setDescription("价值400元劲霸男装一件");
		awards[0].setProbability(0.00001);
		awards[0].setTotalCount(1); 
		awards[0].setUsedCount(0);
		awards[1]=new Award();
		awards[1].setId(2);
		awards[1].setCodes("1,4");
		awards[1].setDescription("价值128元的A-ZONE名牌体恤");
		awards[1].setProbability(0.01);
		awards[1].setTotalCount(20); 
		awards[1].setUsedCount(0);
		awards[2]=new Award();
		awards[2].setId(3);
		awards[2].setCodes("3,7,8,10,23");
		awards[2].setDescription("价值28元A-ZONE名牌挂链一条");
		awards[2].setProbability(0.01);
		awards[2].setTotalCount(20); 
		awards[2].setUsedCount(0);
		awards[3]=new Award();
		awards[3].setId(4);
		awards[3].setCodes("5,6");
		awards[3].setDescription("网尚年卡（360元）2张");
		awards[3].setProbability(0.00002);
		awards[3].setTotalCount(2); 
		awards[3].setUsedCount(0);
		awards[4]=new Award();
		awards[4].setId(5);
		awards[4].setCodes("9,11,16,18");
		awards[4].setDescription("《寄生人》5元面值点卡30张");
		awards[4].setProbability(0.001);
		awards[4].setTotalCount(30); 
		awards[4].setUsedCount(0);
		awards[5]=new Award();
		awards[5].setId(6);
		awards[5].setCodes("12");
		awards[5].setDescription("旅行箱一个");
		awards[5].setProbability(0.00001);
		awards[5].setTotalCount(1); 
		awards[5].setUsedCount(0);
		awards[6]=new Award();
		awards[6].setId(7);
		awards[6].setCodes("13,14");
		awards[6].setDescription("神秘礼物（每天更新）寄生人点卡虚卡");
		awards[6].setProbability(0.00001);
		awards[6].setTotalCount(10); 
		awards[6].setUsedCount(0);
		awards[6].setNowFlag(1);
		awards[7]=new Award();
		awards[7].setId(8);
		awards[7].setCodes("15,20");
		awards[7].setDescription("神秘礼物（每天更新）50积分");
		awards[7].setProbability(0.00001);
		awards[7].setTotalCount(0); 
		awards[7].setUsedCount(0);
		awards[8]=new Award();
		awards[8].setId(0);
		awards[8].setCodes("17,19,21,22");
		awards[8].setDescription("赠送2个积分");
		awards[8].setProbability(0.2);
		awards[8].setTotalCount(0); 
		awards[8].setUsedCount(0);
		awards[8].setDefaultFlag(1);
		//找默认奖品
		Award defaultAward = null;
		// If several awards are flagged as default, the last one is used. It stays in the array,
		// so it can also be drawn directly through its own 0.2 share.
		for(int i=0;i<awards.length;i++){
			if(awards[i].isDefault())
				defaultAward = awards[i];
		}
		if(defaultAward == null){
			logger.info("默认奖品为空!");
		}
		for(int i=0;i<500000;i++){
			Award award = getRandomAward(awards,defaultAward);
			if(award == null)
				System.out.println("ERROR:无奖");
			else{
			// Every returned prize counts as used here, the default included.
			award.setUsedCount(award.getUsedCount()+1);
			if(!award.isDefault()){
				System.out.print(new StringBuilder(String.valueOf(i)).append(":award=").append(award).append(",code=").append(award.getRandomCode()).toString());
				if(award.isNow())
					System.out.println(",此奖品需要马上显示");
				else
					System.out.println("");
			}
		}
	}
}

}
