/*
 * Doctor list entry with summary fields and optional extras. picUrl starts empty rather than null,
 * and pic is filled separately.
 */
package com.drasazo.answer.model;

import android.graphics.Bitmap;

public class Doctor {
	/** "-1"：列表中"更多"一行 */
	public String docID;
	public String docName;
	public String docTitle;
	public String picUrl = "";
	public Bitmap pic;
	/** 0 可咨询，1 忙，2 离开，3 不可咨询 */
	public int docStatus;
	public String goodrate;
	public String buyinfo;
	public String useinfo;
	public boolean isMore;
	/** 为null时还没有取医生简介 */
	public DoctorPlus doctorPlus;
}
