/*
 * Sends Volley string requests to a base URL plus endpoint and hands the outcome to a
 * ResponseCallback together with the endpoint name. Each request carries a stored API key header
 * and, for POST, form parameters. A successful body must parse as JSON before it reaches the
 * callback. Timeout, server and network errors open a blocking dialog whose button calls
 * sendRequest again with the same arguments, so retries go on for as long as the user keeps
 * pressing. The single instance holds no state, and each call builds its own request and queue.
 */
package app.hd.wallpapers.backgrounds.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.hd.wallpapers.backgrounds.R;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Created lazily by getInstance; the class has no other fields, so the instance carries
     * nothing from one request to the next.
     */
    private static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }
    /**
     * The dialog is not cancelable, so it closes only through its one button, which resends the
     * request with the same method, URL parts, params and callback.
     */
    private void showRetryDialog(final Activity activity, final String positiveButtonText, final String Title, final String Description, final int method, final String BaseUrl, final String endpoint , final Map<String, String> params , final ResponseCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(Title)
                .setMessage(Description)
                .setCancelable(false)
                .setPositiveButton(positiveButtonText, (dialog, which) -> retryRequest(activity, method , BaseUrl, endpoint, params, callback, dialog, which ));

        // Nothing is shown for a finishing activity, and in that case the caller's callback never
        // hears about the failure.
        if (!activity.isFinishing()) {
            builder.show();
        }
    }

    /**
     * dialog and which come from the button click and are not used; the retry is a fresh
     * sendRequest, which gets the full retry policy again and, if it fails, another dialog.
     */
    private void retryRequest (final Activity activity, int method , final String BaseUrl, final String endpoint, final Map<String, String> params, final ResponseCallback callback, DialogInterface dialog, int which) {
        sendRequest(activity, method , BaseUrl, endpoint, params, callback);
    }

    public void sendRequest(final Activity activity,int method , final String BaseUrl, final String endpoint, final Map<String, String> params, final ResponseCallback callback) {

        // The URL is plain concatenation, so BaseUrl needs a trailing slash for endpoints without
        // a leading one, such as the list endpoints below. Volley delivers both listeners on the
        // main thread.
        Request<String> request = new StringRequest(method, BaseUrl + endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A null body calls neither callback.
                if(response != null) {
                    // For these list endpoints, only the "data" field is passed on, and only when
                    // "code" is 1. Any other code calls no callback at all; a parse error calls
                    // onError.
                    if (endpoint.equals("api/4k-category/list") ||endpoint.equals("api/4k-gallery/list") || endpoint.equals("api/live-wallpaper/list") || endpoint.equals("api/parallax-wallpaper/list") || endpoint.equals("api/parallax-gallery/list")) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            String data = jsonObject.getString("data");
                            if (code == 1) {
                                callback.onSuccess(data,endpoint);
                            }
                        } catch (Exception e) {
                            callback.onError(e.getLocalizedMessage(), endpoint);
                        }
                    } else {
                        try {
                            // Parsed only to check that the response is a JSON object
                            JSONObject jsonRootObject = new JSONObject(response);
                            // The raw response text, not the parsed object, goes to onSuccess.
                            callback.onSuccess(response, endpoint);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onError(e.getLocalizedMessage(), endpoint);
                        }

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // For this endpoint every failure goes straight to onError with an empty message,
                // before logging and without a dialog, so the caller decides what happens next.
                if(endpoint.equals("api/getdata"))
                {
                    callback.onError("", endpoint);
                    return;
                }

                Logger.error("TAGERROR", "onErrorResponse: " + error.getMessage());

                // Timeouts and server errors arrive here only after the retry policy below has
                // used up its attempts. Error types not tested here only get the log line and
                // reach no callback.
                if (error instanceof TimeoutError || error instanceof ServerError) {
                    if (!activity.isFinishing()) {
                        showRetryDialog(activity, activity.getString(R.string.retry), activity.getString(R.string.retry), activity.getString(R.string.alert_bad_network), method , BaseUrl, endpoint, params, callback);
                    }
                }else if (error instanceof NetworkError) {
                    // NetworkError gets an "Ok" button and a server-maintenance message, but
                    // pressing it still resends the request.
                    if (!activity.isFinishing()) {
                        showRetryDialog(activity, "Ok", activity.getString(R.string.the_server_is_being_updated), activity.getString(R.string.please_wait_a_moment_the_management_site_is_being_updated), method , BaseUrl, endpoint, params, callback);
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The header goes into the map before the empty check, but that map is dropped
                // when the key is empty, so no Api-key header is sent without a stored key.
                Map<String, String> headers = new HashMap<>();
                // Read from shared preferences each time Volley asks for headers, so a key saved
                // later applies to the next request.
                String api_key =  SharePrefUtils.getString("Api_Key", "");
                headers.put("Api-key", api_key);
                if(api_key == null || api_key.equals("")){
                    return super.getHeaders();
                }
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                // 1 is Volley's Request.Method.POST; only then are params sent as a form body, and
                // null means no body parameters.
                if (method == 1 && params != null) {
                    return params;
                }
                return null;
            }
        };
        // Responses are kept out of Volley's cache, so repeated calls go to the network.
        request.setShouldCache(false);
        // 5000 ms first timeout, 2 retries, multiplier 1.0. Volley adds the timeout times the
        // multiplier after each retry, so the attempts wait 5 s, 10 s and 20 s, about 35 s in all
        // before onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000,
                2,
                1.0F));
        // Each call creates a new request queue with the activity as its context.
        Volley.newRequestQueue(activity).add(request);
    }

    /**
     * A class rather than an interface, so callers override only the callbacks they need; the
     * defaults do nothing.
     */
    public static class ResponseCallback {
        public void onSuccess(String jsonData, String endpoint) {
            // Default implementation, can be overridden in subclasses
        }

        public void onError(String errorMessage, String endpoint) {
            // Default implementation, can be overridden in subclasses
        }
    }
}
