/*
 * Plain data holder: a date string and three amounts, set and read directly.
 */
package com.drasazo.answer.model;

public class AccountsMode {
	public String dt;
	public double amount;
	public double bal;
	public double vip;
}
