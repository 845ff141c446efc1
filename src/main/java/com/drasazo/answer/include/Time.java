/*
 * Plain holder for date and time fields, with no validation of ranges.
 */
package com.drasazo.answer.include;

public class Time {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
}
