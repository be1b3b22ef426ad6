/*
 * Shows the signed-in user's results as a one-column list. onCreate reads user_id from
 * preferences, queues a post with it when online, and then attaches the adapter over the three
 * paper lists. The response listener appends to those lists and notifies the adapter. Volley
 * delivers responses through the main thread, so the listener runs only after onCreate has set
 * adapterResultPage. The back header and the back key both just finish the activity.
 */
package com.synotec.shine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synotec.shine.adapter.AdapterResultPage;
import com.synotec.shine.utility.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultPage extends Activity {
    public RelativeLayout rl_backHeader;
    public RecyclerView recyclerView;
    /**
     * user_id is "" when nothing is stored, and that empty value is still posted.
     */
    public String message,success,user_id;
    public Map<String,String> params = new Hashtable<String,String>();
    public AdapterResultPage adapterResultPage;
    public Animation anim_fadin;
    /**
     * Parallel lists: index i of paper_id, paper_name and paper_contant comes from the id, title
     * and content_file fields of the same JSON object. The adapter is given these same list
     * objects, so filling them and calling notifyDataSetChanged updates the view.
     */
    public ArrayList<String> paper_id = new ArrayList<String>();
    public ArrayList<String> paper_name = new ArrayList<String>();
    public ArrayList<String> paper_contant = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_page);
        // Loaded once here and reused on each tap of the back header.
        anim_fadin = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);

        rl_backHeader = findViewById(R.id.rl_backHeader_resultPage);
        recyclerView = findViewById(R.id.recyclerView_resultPage);
        user_id = Utility.getSharedPreferences(getApplicationContext(), "user_id");

        rl_backHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_backHeader.startAnimation(anim_fadin);
                ResultPage.this.finish();
            }
        });
        // When offline nothing is posted, but the adapter below is still attached, so the list
        // stays empty.
        if (Utility.isConnectingToInternet(ResultPage.this)) {
            getResponseFromApi();
        } else {
            Toast.makeText(this, "Please connect to internet and try again", Toast.LENGTH_SHORT).show();
        }
        // The adapter is created after the request is queued. This order works because the
        // response is delivered through the main thread's queue and so cannot run before onCreate
        // returns.
        adapterResultPage = new AdapterResultPage(ResultPage.this,paper_id,paper_name,paper_contant);
        // A grid with a span count of 1 lays rows out in a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterResultPage);
    }

    //api call
    private void getResponseFromApi() {
        // Non-cancelable; each branch of both listeners dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(ResultPage.this, "", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://shine-backend.example/shine/API/get_result.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (s!=null) {
                            Log.e("result", s);
                            progressDialog.dismiss();
                            try {
                                JSONObject jObject = new JSONObject(s);
                                success = jObject.getString("success");
                                // Only "1" appends rows and only "0" shows the server's message
                                // from data. Any other value changes nothing beyond closing the
                                // dialog.
                                if (success.equals("1")){
                                    JSONArray jsonArrayData = jObject.getJSONArray("data");
                                    // Appends without clearing, which gives one set of rows per
                                    // page instance because onCreate makes a single request.
                                    // Example: two result objects add two entries to each list,
                                    // and two rows appear.
                                    for(int i=0;i<jsonArrayData.length();i++){
                                        paper_id.add(jsonArrayData.getJSONObject(i).getString("id"));
                                        paper_name.add(jsonArrayData.getJSONObject(i).getString("title"));
                                        paper_contant.add(jsonArrayData.getJSONObject(i).getString("content_file"));
                                    }
                                    adapterResultPage.notifyDataSetChanged();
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
                // A Hashtable throws on null values. user_id comes from a preference lookup that
                // defaults to "", so it is always a string here.
                params.put("user_id", user_id);
                return params;
            } };
        RequestQueue requestQueue = Utility.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        ResultPage.this.finish();
    }
}
