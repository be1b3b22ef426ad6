/*
 * Lists the papers under one content value. The key comes from the "item_content" extra, or from
 * the "content_file" extra when an "again" extra is present. The key is posted to the intermediate
 * API, and each returned item's category and content are appended to lists backing a one-column
 * RecyclerView. The request is sent during onCreate before the adapter is built. Volley delivers
 * its callbacks on the main thread after onCreate returns, so the adapter exists by the time
 * notifyDataSetChanged runs. The header text ends up as the id of the last returned item.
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
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synotec.shine.adapter.AdapterPaperList;
import com.synotec.shine.utility.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperListPage extends Activity {
    public RelativeLayout rl_backHeader;
    public TextView tv_catname;
    public RecyclerView recyclerView;
    public String message,success,type,item_content,paperId;
    public Map<String,String> params = new Hashtable<String,String>();
    public AdapterPaperList adapterPaperList;
    /**
     * Only whether this is null matters. Its value is never read.
     */
    public String again ="";
    public Animation anim_fadin;
    /**
     * These are the same list objects handed to the adapter. Responses append to them and never
     * clear them, so a second response would add to the first.
     */
    public ArrayList<String> paper_id = new ArrayList<String>();
    public ArrayList<String> paper_name = new ArrayList<String>();
    public ArrayList<String> paper_contant = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_list_page);
        anim_fadin = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);

        rl_backHeader = findViewById(R.id.rl_backHeader_paperListPage);
        recyclerView = findViewById(R.id.recyclerView_paperListPage);
        tv_catname = findViewById(R.id.tv_catname_paperListPage);
        // type and item_content are both read from the same "item_content" extra.
        type = getIntent().getStringExtra("item_content");
        item_content = getIntent().getStringExtra("item_content");
        again = getIntent().getStringExtra("again");
        // A non-null "again" extra switches the request key to the "content_file" extra. Both
        // branches then run the same connectivity check and request.
        if(again!=null){
            item_content = getIntent().getStringExtra("content_file");
            if (Utility.isConnectingToInternet(PaperListPage.this)) {
                getResponseFromApi();
            } else {
                Toast.makeText(this, "Please connect to internet and try again", Toast.LENGTH_SHORT).show();
            }
        }else {
            if (Utility.isConnectingToInternet(PaperListPage.this)) {
                getResponseFromApi();
            } else {
                Toast.makeText(this, "Please connect to internet and try again", Toast.LENGTH_SHORT).show();
            }
        }
        rl_backHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade-in is started and the activity finishes right away, so the animation
                // may not be seen.
                rl_backHeader.startAnimation(anim_fadin);
                PaperListPage.this.finish();
            }
        });
        // item_content is passed here after any "again" substitution, so the adapter gets the same
        // key the request used.
        adapterPaperList = new AdapterPaperList(PaperListPage.this,paper_id,paper_name,paper_contant,item_content);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterPaperList);
    }

    //api call
    private void getResponseFromApi() {
        final ProgressDialog progressDialog = ProgressDialog.show(PaperListPage.this, "", "Please wait...", false, false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://api.example/shine/API/intermediate_api.php",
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
                                    // Appends category and content in step. For a data array of
                                    // two items, each list grows by two entries.
                                    for(int i=0;i<jsonArrayData.length();i++) {
                                        paper_name.add(jsonArrayData.getJSONObject(i).getString("category"));
                                        paper_contant.add(jsonArrayData.getJSONObject(i).getString("content"));

                                        // Overwritten on every pass. For items with ids 4 and 7,
                                        // the header ends up showing "7".
                                        tv_catname.setText(jsonArrayData.getJSONObject(i).getString("id"));
                                    }
                                    // Refreshes the list only on success "1". A "0" response shows
                                    // the server's data string as a toast instead.
                                    adapterPaperList.notifyDataSetChanged();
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
                // Hashtable rejects null, so item_content must be non-null by the time Volley
                // builds the body.
                params.put("content", item_content);
                return params;
            } };
        RequestQueue requestQueue = Utility.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super.
        PaperListPage.this.finish();
    }
}
