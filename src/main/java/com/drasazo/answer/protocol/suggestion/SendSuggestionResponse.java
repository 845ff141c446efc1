/*
 * status becomes true whenever parseResult runs, whatever the JSON holds, and otherwise stays
 * false.
 */
package com.drasazo.answer.protocol.suggestion;

import com.drasazo.answer.protocol.BaseJSONResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSuggestionResponse extends BaseJSONResponse {
    public boolean status = false;

    public SendSuggestionResponse() {
    }

    @Override
    public void parseResult(JSONObject resoultsource) throws JSONException {
        status = true;
    }

}
