/*
 * Represents an hour and minute pair in which 24:00 is allowed as the end of a day. It steps by
 * half hours, compares, formats and parses times. Its mutating methods change this instance and
 * return it for chaining.
 */
package com.zalvefen.faner.bean;

public class TimeBean {
	public int h;
	public int m;
	
	public TimeBean() {
	}

	public TimeBean(int h , int m){
		this.h = h;
		this.m = m;
	}

	/**
	 * Only minutes 0 and 30 move, and any other minute value is left as it is. For example, 23:30
	 * becomes 24:00, and 24:00 wraps to 00:30.
	 */
	public TimeBean add30(){
		if(m == 30){
			m = 0;
			h = h + 1;
		}else if(m == 0){
			m = 30;
		}
		if (h == 24 && m > 0) {
			h = 0;
		}
		return this;
	}
	
	/**
	 * 00:00 steps back to 23:30, because the hour of -1 wraps to 23.
	 */
	public TimeBean minus30(){
		if(m == 30){
			m = 0;
		}else if(m == 0){
			m = 30;
			h = h - 1;
		}
		if(h < 0){
			h = 23;
		}
		return this;
	}
	
	public boolean is0(){
		return h == 0 && h== m;
	}
	
	public boolean is24(){
		return h == 24 && m == 0;
	}
	/**
	 * 
	 * @param other
	 * @return 1bigger,0 equal,-1 smaller
	 */
	public int compare(TimeBean other){
		if(h > other.h ){
			return 1;
		}else if(h == other.h && m > other.m){
			return 1;
		}else if(h == other.h && m == other.m){
			return 0;
		}else{
			return -1;
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof TimeBean)) {
			return false;
		}
		TimeBean other = (TimeBean) obj;
		if (other == this) {
			return true;
		}
		return other.h == h && other.m == m;
	}
	
	@Override
	public String toString() {
		return this.getTime();
	}

	public String getTime() {
		String timeString = (h < 10? "0" : "") + h;
				
		timeString += " : ";
		
		timeString += m < 10? "0" + m : m;
		
		return timeString;
	}

	public TimeBean update(TimeBean other) {
		h = other.h;
		m = other.m;
		return this;
	}
	
	public TimeBean copy(){
		return new TimeBean(h,m);
	}
	
	/**
	 * Expects H:M with both parts as plain integers. Out-of-range values, or 24 with minutes above
	 * 0, return null, while non-numeric text throws NumberFormatException.
	 */
	public static TimeBean fromString(String timeString) {
		String[] ts = timeString.split(":");
		int hh = Integer.parseInt(ts[0]);
		int mm = Integer.parseInt(ts[1]);
		if (hh < 0 || hh > 24 || (hh == 24 && mm > 0) || mm < 0 || mm > 59) {
			return null;
		}
		TimeBean tb = new TimeBean();
		tb.h = hh;
		tb.m = mm;
		return tb;
	}
}
