/*
 * Holds one schedule slot: a from and a to TimeBean plus a float value whose default depends on
 * the machine type. Slots may cross midnight, so the duration and minute-shift methods wrap around
 * 24 hours. fromString and toTimeString convert to and from the HH:MM-HH:MM form that the config
 * factories parse.
 */
package com.zalvefen.faner.bean;

public class TimeItem {
	public float value;
	public TimeBean fromTime;
	public TimeBean toTime;
	
	public TimeItem(){
		value = 36.0f;
		fromTime = new TimeBean(0, 0);
		toTime = new TimeBean(0, 0);
	}
	
	/**
	 * Types 3, 4, 5 and 6 get the same values as getValueByMachineType, and any other type keeps
	 * the constructor's 36.
	 */
	public static TimeItem newWithType(int type){
		TimeItem timeItem = new TimeItem();
		if(type == 3){
			timeItem.value = 50f;
		}else if(type == 4){
			timeItem.value = 1f;
		}else if(type == 6){
			timeItem.value = 4f;
		}else if(type == 5){
			timeItem.value = 2f;
		}
		return timeItem;
	}
	
	public int getTimeCompare(){
		return toTime.compare(fromTime);
	}
	 
	/**
	 * When to is not after from, from becomes half an hour before to, so 10:00-09:30 turns into
	 * 09:00-09:30.
	 */
	public void makeTimeSmallToLargeMinus(){
		if(this.getTimeCompare() != 1){
			fromTime = toTime.copy().minus30();
		}
	}

	/**
	 * Uses the same check, but moves to half an hour after from, so 10:00-09:30 becomes
	 * 10:00-10:30.
	 */
	public void makeTimeSmallToLargeAdd(){
		if(this.getTimeCompare() != 1){
			toTime = fromTime.copy().add30();
		}
	}

	public boolean is00To00() {
		return fromTime.compare(toTime) == 0 && fromTime.h == 0 && fromTime.m == 0;
	}
	
	/**
	 * Types 3, 4 and 5 return the stored value. Type 6 maps 1, 2 and 3 to 0.05, 0.1 and 0.2, and
	 * everything else yields 0.
	 */
	public float mapValue(int machineType){
		if(machineType == 3){
			return value;
		}else if(machineType == 4){
			return value;
		}else if(machineType == 5){
			return value;
		}else if(machineType == 6){
			if(value == 1){
				return 0.05f;
			}else if(value == 2){
				return 0.1f;
			}else if(value == 3){
				return 0.2f;
			}
		}
		return 0;
	}
	
	public void addMinuteToFromTime(int addM){
		// Works in minutes of the day and wraps past midnight: 23:45 plus 30 is 1455, which gives
		// 00:15.
		int total = fromTime.h * 60 + fromTime.m + addM;
		if(total >= 24 * 60){
			total = total % (24 * 60);
		}
		fromTime.h = (int)(total / 60);
		fromTime.m = (int)(total % 60);
	}

	public void addMinuteToTime(int addM){
		int total = toTime.h * 60 + toTime.m + addM;
		if(total >= 24 * 60){
			total = total % (24 * 60);
		}
		toTime.h = (int)(total / 60);
		toTime.m = (int)(total % 60);
	}

	public void minusMinuteToFromTime(int addM){
		// Adds one day when the total goes negative: 00:10 minus 30 is -20, then 1420, which gives
		// 23:40.
		int total = fromTime.h * 60 + fromTime.m - addM;
		if(total < 0){
			total = total + 24 * 60;
		}
		total = total % (24 * 60);
		fromTime.h = (int)(total / 60);
		fromTime.m = (int)(total % 60);
	}

	public void minusMinuteToTime(int addM){
		int total = toTime.h * 60 + toTime.m - addM;
		if(total < 0){
			total = total + 24 * 60;
		}
		total = total % (24 * 60);
		toTime.h = (int)(total / 60);
		toTime.m = (int)(total % 60);
	}
	
	public TimeItem copy(){
		TimeItem res = new TimeItem();
		res.value = value;
		res.fromTime = fromTime.copy();
		res.toTime = toTime.copy();
		return res;
	}
	
	public float getTotalHour(){
		// Counts whole hours and ignores minutes. 22 to 2 gives 2 + 24 - 22 = 4, and 0 to 0 gives
		// a full 24.
		float hour =  toTime.h < fromTime.h ? toTime.h + 24 : toTime.h;
		hour = hour - fromTime.h;
		if (toTime.h == fromTime.h && toTime.h == 0) {
			hour = 24;
		}
		return hour;
	}
	
	public float getTotalMinute(){
		// 22:30 to 01:15 gives 75 + 1440 - 1350 = 165. 00:00 to 00:00 counts as a full day of
		// 1440, but any other pair of equal times gives 0.
		float minute =  toTime.h * 60 + toTime.m < fromTime.h * 60 + fromTime.m ? toTime.h * 60 + toTime.m + 24 * 60
				: toTime.h * 60 + toTime.m;
		minute = minute - (fromTime.h * 60 + fromTime.m);
		if (toTime.h * 60 + toTime.m == fromTime.h * 60 + fromTime.m && toTime.h * 60 + toTime.m == 0) {
			minute = 24 * 60;
		}
		return minute;
	}
	
	public static TimeItem fromString(String timeItemString) {
		// Needs exactly one dash and two valid times, otherwise it returns null; value keeps the
		// constructor's 36.
		String[] its = timeItemString.split("-");
		if (its.length != 2) {
			return null;
		}
		
		TimeBean tbf = TimeBean.fromString(its[0]);
		TimeBean tbt = TimeBean.fromString(its[1]);
		if (tbf == null || tbt == null) {
			return null;
		}
		TimeItem re = new TimeItem();
		re.fromTime = tbf;
		re.toTime = tbt;
		return re;
	}
	
	public String toTimeString(){
		String from = fromTime.h < 10 ? "0" : "";
		from += fromTime.h;
		from += ":";
		from += fromTime.m < 10 ? "0" : "";
		from += fromTime.m;
		
		from += "-";
		
		from += toTime.h < 10 ? "0" : "";
		from += toTime.h;
		from += ":";
		from += toTime.m < 10 ? "0" : "";
		from += toTime.m;
		return from;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TimeItem)) {
			return false;
		}
		TimeItem other = (TimeItem) obj;
		if (other == this) {
			return true;
		}
		return other.fromTime.equals(fromTime) 
				&& other.toTime.equals(toTime) 
				 && other.value == value;
	}

	@Override
	public String toString() {
		return "TimeItem [fromTime=" + fromTime + ", toTime=" + toTime + ", value=" + value + "]";
	}
	
	public static float getValueByMachineType(int machineType) {
		if (machineType == 3) return 50f;
		if(machineType == 4){
			return 1f;
		}else if(machineType == 6){
			return 4f;
		}else if(machineType == 5){
			return 2f;
		}
		return -1f;
	}
}
