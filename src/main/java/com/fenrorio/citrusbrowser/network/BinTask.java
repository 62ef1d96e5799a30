/*
 * Fetches card BIN data off the main thread through BinRequest and passes the JSON result to a
 * Callback2 on the main thread. execute takes the request URL and then the card number, both as
 * strings.
 */
package com.fenrorio.citrusbrowser.network;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.fenrorio.citrusbrowser.core.Callback2;

import org.json.JSONObject;

public class BinTask extends AsyncTask {

    private Callback2<JSONObject> callback = null;
    private Context context;

    public BinTask(Context context, Callback2<JSONObject> callback) {
        this.context = context;
        this.callback = callback;
    }

    protected JSONObject fetchBin(String... params) {
        // Needs at least two parameters; a missing second one throws
        // ArrayIndexOutOfBoundsException.
        String url = params[0];
        String number = params[1];
        JSONObject response = null;
        BinRequest binRequest = new BinRequest();
        if(!TextUtils.isEmpty(number)) {
            // Substitutes the number into the URL's ###### placeholder
            response = binRequest.fetch(url.replace("######", number));
        } else {
            // With no number, the URL is fetched unchanged.
            Log.d("BinRequest", "Fetching from server " + url);
            response = binRequest.fetch(url);
        }
        return response;
    }

    protected void deliverResult(JSONObject result) {
        // A null result goes to onFailure and anything else to onSuccess; the constructor's
        // callback must not be null.
        if(result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFailure();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Copies the arguments into a String[] for fetchBin; a non-String argument fails with
        // ArrayStoreException.
        return fetchBin(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        deliverResult((JSONObject)o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
