/*
 * Plain data holder for one evaluation: user name, rate, comment and time.
 */
package com.drasazo.answer.model;

public class Evaluation {
	public String username;
	public String rate;
	public String comment;
	public String datetime;
}
