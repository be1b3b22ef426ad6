/*
 * Shows one paper. onCreate takes paper_id, the paper title and the type from the launching
 * intent, and getResponseFromApi posts paper_id as cat_id and stores the returned id, title, audio
 * and content_file fields. The title is shown on the page, and tapping the file row replaces the
 * whole layout with a WebView that opens the uploaded file through the Google Docs viewer. The
 * header back button finishes the activity and stops mediaPlayer when one is set.
 */
package com.synotec.shine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synotec.shine.utility.Utility;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperDescraption extends Activity {

    private Animation anim_fadin;
    public RelativeLayout rl_back, rl_file_about11;
    public TextView tv_backHeader, tv_about1;
    public Map<String, String> params = new Hashtable<String, String>();
    public String title, content, type, paperId, id, success, message, audio;
    /**
     * The player is only stopped in the header back handler, which catches the
     * NullPointerException a null player raises.
     */
    public MediaPlayer mediaPlayer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_descraption_page);

        anim_fadin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

        rl_back = findViewById(R.id.rl_backHeader_PaperDesc);
        tv_about1 = findViewById(R.id.tv_about11);
        tv_backHeader = findViewById(R.id.tv_backHeader_PaperDesc);
        rl_file_about11 = findViewById(R.id.rl_file_about11);


        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                try {
                    mediaPlayer.stop();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });

        // paperId must be non-null when the request runs, because getParams puts it into a
        // Hashtable, which rejects null values.
        paperId = getIntent().getStringExtra("paper_id");
        tv_backHeader.setText(getIntent().getStringExtra("paper"));
        type = getIntent().getStringExtra("type");

        if(Utility.isConnectingToInternet(this))
            getResponseFromApi();
        else
            Toast.makeText(this, "Please connect to internet and try again", Toast.LENGTH_SHORT).show();


        rl_file_about11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // content is null until a successful response has set it, so a tap before the load
                // finishes, or after a failed load, does nothing.
                if (content == null)
                    return;
                WebView webView = new WebView(PaperDescraption.this);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                webView.setWebViewClient(new Callback());
                String filePath = "http://backend.example/shine/upload/";
                // The file URL is the upload folder plus the content_file name, passed unencoded
                // as the viewer's url parameter; for a content_file of "a.pdf" the viewer receives
                // .../upload/a.pdf.
                webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + filePath + content);
                // The WebView replaces the whole layout, so the header and its back button are
                // gone and only onBackPressed can close the page.
                setContentView(webView);

            }
        });

    }

    /**
     * Loads the paper's content record. A success of "1" keeps the last record's fields and shows
     * its title, "0" shows the server's data text as a toast, and any other code only closes the
     * dialog. Bad JSON or a missing key shows toastMsg.
     */
    private void getResponseFromApi() {
        final ProgressDialog progressDialog = ProgressDialog.show(PaperDescraption.this, "", "Please wait...", false, false);
        progressDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, "http://backend.example/shine/API/get_content.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    Log.e("result", result);
                    progressDialog.dismiss();
                    try {
                        JSONObject object = new JSONObject(result);
                        success = object.getString("success");
                        if (success.equals("1")) {
                            JSONArray mainObj = object.getJSONArray("data");
                            // The fields are overwritten for each record, so the last record wins;
                            // with an empty array, title stays null and content stays unset.
                            for (int i = 0; i < mainObj.length(); i++) {
                                id = mainObj.getJSONObject(i).getString("id");
                                title = mainObj.getJSONObject(i).getString("title");
                                audio = mainObj.getJSONObject(i).getString("audio");
                                content = mainObj.getJSONObject(i).getString("content_file");
                            }
                            tv_about1.setText(title);
                            Log.e("audio500", String.valueOf(audio));

                        } else if (success.equals("0")) {
                            message = object.getString("data");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), R.string.toastMsg, Toast.LENGTH_LONG).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), R.string.toastMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), R.string.toastMsg, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // paperId comes from the paper_id intent extra.
                params.put("cat_id", paperId);
                return params;
            }
        };
        RequestQueue requestQueue = Utility.getRequestQueue(getApplicationContext());
        requestQueue.add(request);
    }

    @Override
    public void onBackPressed() {
        // Unlike the header back button, this does not stop mediaPlayer.
        finish();
    }

    // Keeps link navigation inside the WebView.
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return (false);
        }

    }

}
