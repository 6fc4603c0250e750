package responseHandler;

import org.json.JSONObject;

/**
 * Receives the outcome of one backend request, on the main thread.
 */
public interface VolleyResponseListener {

    void onError(String message);

    void onResponse(Object response);

    void onResponseJsonObj(JSONObject response);
}
