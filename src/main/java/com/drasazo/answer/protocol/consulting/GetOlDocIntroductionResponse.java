/*
 * Fills one DoctorPlus with the doctor's introduction, department and speciality, then adds an
 * Evaluation for each entry in the "list" array. It differs from GetTelDocIntroductionResponse by
 * reading dept and goodat where that class reads price.
 */
package com.drasazo.answer.protocol.consulting;

import com.drasazo.answer.model.DoctorPlus;
import com.drasazo.answer.model.Evaluation;
import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOlDocIntroductionResponse extends BaseJSONResponse{

	/**
	 * Created up front, so callers get a non-null object even if parsing throws. A second
	 * parseResult call would add its evaluations to the list again.
	 */
	public DoctorPlus doctorPlus = new DoctorPlus();
	
	@Override
	public void parseResult(JSONObject resoultsource) throws JSONException {
		doctorPlus.docIntroduction = resoultsource.getString("intro");
		doctorPlus.dept = resoultsource.getString("dept");
		doctorPlus.goodat = resoultsource.getString("goodat");
		
		JSONArray evaluations = resoultsource.getJSONArray("list");
		for(int i=0; i<evaluations.length(); i++)
		{
			JSONObject evaluation = evaluations.getJSONObject(i);
			Evaluation evaluationTemp = new Evaluation();
			evaluationTemp.username = evaluation.getString("username");
			evaluationTemp.rate = evaluation.getString("rate");
			evaluationTemp.comment = evaluation.getString("comment");
			// The reply's "dtm" key maps to the datetime field.
			evaluationTemp.datetime = evaluation.getString("dtm");

			doctorPlus.evaluationsList.add(evaluationTemp);
		}
	}

}
