/*
 * Doctor details with text fields; the evaluations list starts empty.
 */
package com.drasazo.answer.model;

import java.util.ArrayList;

public class DoctorPlus {
	public String docIntroduction;
	public String dept;
	public String goodat;
	public String price;
	public ArrayList<Evaluation> evaluationsList = new ArrayList<Evaluation>();
}
