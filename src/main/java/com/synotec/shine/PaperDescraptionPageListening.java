/*
 * Shows one paper's detail screen: it plays audio streamed from the URI in the "url" intent extra,
 * and getResponseFromApi can fetch a content record and render its document in a WebView. The
 * mediaPlayer field is shared by the play, pause, back and destroy paths. Play replaces it with a
 * fresh player, pause acts on it, back stops it, and onDestroy releases it. The play and pause
 * buttons swap visibility so only one shows at a time. The same paperId string serves as both the
 * audio source and the cat_id POST parameter.
 */
package com.synotec.shine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperDescraptionPageListening extends Activity {
    public RelativeLayout rl_back,rl_listner,rl_file_about11;
    public TextView tv_backHeader,tv_about1;
    public Button btn_aoudioPlay,btn_aoudioPause;
    /**
     * id, title, audio and content are overwritten by each successful content response. paperId
     * holds the "url" extra.
     */
    public String message,success,type,title,id,paperId,audio,content;
    public WebView webView;
    /**
     * Stays null until play is first pressed, and is set back to null when preparing the source
     * fails.
     */
    public MediaPlayer mediaPlayer;
    /**
     * One map is reused by every request from this screen. Putting the same key again replaces the
     * earlier value.
     */
    public Map<String,String> params = new Hashtable<String,String>();
    private Animation anim_fadin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_descraption_page_listening);

        anim_fadin = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);

        rl_back = findViewById(R.id.rl_backHeader_PaperDesc1);
        tv_about1= findViewById(R.id.tv_about111);
        webView = findViewById(R.id.webView_PaperDesc1);
        tv_backHeader = findViewById(R.id.tv_backHeader_PaperDesc1);
        rl_listner = findViewById(R.id.rl_listner_PaperDesc1);
        btn_aoudioPlay = findViewById(R.id.btn_aoudioPlay1);
        btn_aoudioPause = findViewById(R.id.btn_aoudioPause1);
        rl_file_about11 = findViewById(R.id.rl_file_about111);

        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen finishes before the player is stopped. The NullPointerException catch
                // covers a back tap made before play was ever pressed.
                PaperDescraptionPageListening.this.finish();
                try{
                    mediaPlayer.stop();
                }catch (NullPointerException ex){
                    ex.printStackTrace();
                }
            }
        });

//id
        paperId = getIntent().getStringExtra("url");
        // paperId is used unchanged as the audio URI when play is pressed.
        Log.d("paper_id",paperId);
//audio
        btn_aoudioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new player, so playback restarts from the beginning rather
                // than resuming a paused player.
                if (mediaPlayer != null)
                    mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                try {
                    mediaPlayer.setDataSource(getApplicationContext(), Uri.parse(paperId));
                    // prepare() is synchronous, so start() on the next line runs only once the
                    // source is ready.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    // The buttons swap only after start() succeeds. The pause button therefore
                    // becomes visible only while a player exists.
                    btn_aoudioPlay.setVisibility(View.GONE);
                    btn_aoudioPause.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Releasing and nulling the failed player keeps the next play press and
                    // onDestroy from touching a released instance.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });
        btn_aoudioPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reached only through the pause button, which is shown only after a successful
                // start, so mediaPlayer is non-null here.
                mediaPlayer.pause();
                btn_aoudioPlay.setVisibility(View.VISIBLE);
                btn_aoudioPause.setVisibility(View.GONE);
            }
        });
        rl_file_about11.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });
    }

    //api call
    private void getResponseFromApi() {
        // The dialog is not cancelable. The null-response branch, the error listener and the parse
        // path all dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(PaperDescraptionPageListening.this, "", "Please wait...", false, false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://api.example/shine/API/get_content.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (s!=null) {
                            Log.e("result", s);
                            progressDialog.dismiss();
                            try {
                                JSONObject jObject = new JSONObject(s);
                                success = jObject.getString("success");
                                if (success.equals("1")){
                                    JSONArray jsonArrayData = jObject.getJSONArray("data");
                                    // Each pass overwrites the same four fields. With three items,
                                    // only the third item's id, title, audio and content remain
                                    // after the loop.
                                    for(int i=0;i<jsonArrayData.length();i++){
                                        id=jsonArrayData.getJSONObject(i).getString("id");
                                        title=jsonArrayData.getJSONObject(i).getString("title");
                                        audio=jsonArrayData.getJSONObject(i).getString("audio");
                                        content=jsonArrayData.getJSONObject(i).getString("content_file");
                                    }
                                    tv_about1.setText(title);
                                    Log.e("audio500",String.valueOf(audio));
                                    // Shows the listening panel when an audio value was read and
                                    // hides it otherwise.
                                    if (audio!=null){
                                        rl_listner.setVisibility(View.VISIBLE);
                                    }else {
                                        rl_listner.setVisibility(View.GONE);
                                    }

                                    webView.getSettings().setJavaScriptEnabled(true); // enable javascript

                                    webView.setWebViewClient(new WebViewClient());
                                    // Hands the upload path plus the content file name to the
                                    // Google Docs viewer as its url parameter, which renders the
                                    // document inside the WebView.
                                    webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + "http://api.example/shine/upload/"+content);
                                    webView.setBackgroundColor(Color.TRANSPARENT);
                                }else if(success.equals("0")){
                                    message=(jObject.getString("data"));
                                    Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(), R.string.toastMsg, Toast.LENGTH_LONG).show();
                            }
                        }else{
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(),R.string.toastMsg,Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),R.string.toastMsg,Toast.LENGTH_LONG).show();

                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so paperId must be non-null when Volley asks for
                // the body parameters.
                params.put("cat_id", paperId);
                return params;
            } };
        RequestQueue requestQueue = Utility.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Returning false lets the WebView load every link itself instead of passing it to another
     * app.
     */
    private class Callback extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return (false);
        }

    }


    @Override
    public void onBackPressed() {
        // super is not called. The activity finishes first, then the player is stopped, and the
        // catch covers a back press before any play.
        PaperDescraptionPageListening.this.finish();
        try{
            mediaPlayer.stop();
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers both never having played and a failed prepare, which left the
        // field null.
        if (mediaPlayer != null)
            mediaPlayer.release();
    }
}
