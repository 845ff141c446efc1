package com.drasazo.answer.activity.adapter;

//评价适配器
public class EvaluationAdapter {

}
