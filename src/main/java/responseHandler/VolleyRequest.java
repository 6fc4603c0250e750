package responseHandler;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.soltelor.R;

import org.json.JSONObject;

/**
 * Sends requests to the backend, whose base address is the string resource backend_url.
 */
public class VolleyRequest {

    private static RequestQueue requestQueue;

    /**
     * POSTs params as a JSON object to the base address followed by url. The JSON reply reaches
     * listener.onResponseJsonObj and a failure listener.onError, both on the main thread.
     */
    public static void POST_METHOD_JSON_OBJECT(Context context, String url, JSONObject params, final VolleyResponseListener listener) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, context.getString(R.string.backend_url) + url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onResponseJsonObj(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(String.valueOf(error));
                    }
                });
        requestQueue.add(request);
    }
}
