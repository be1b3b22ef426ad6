/*
 * Loads one section's rows from the server into a single list, and swaps the adapter type to match
 * the section. onCreate wires the four section buttons to showSection, which checks connectivity
 * and then posts the section name. The response listener refills the three shared lists item_id,
 * item_name and item_content in step, then builds a new adapter over them. Reading is requested
 * once during onCreate, so it is the first list shown. The other buttons only start activities,
 * and the papers button adds the extras its page expects.
 */
package com.synotec.shine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synotec.shine.adapter.FragmentListeningAdapter;
import com.synotec.shine.adapter.FragmentReadingAdapter;
import com.synotec.shine.adapter.FragmentSpeakingAdapter;
import com.synotec.shine.adapter.FragmentWritingAdapter;
import com.synotec.shine.utility.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// The launcher: the four sections' rows in one list, and the buttons that open the other pages.
public class HomePage extends Activity {
    public ListView listView;
    public String message,success;
    /**
     * Form fields for the section request. One map lasts for the activity's life, and getParams
     * overwrites its single content key on each request, so it never holds more than that one key.
     */
    public Map<String,String> params = new Hashtable<String,String>();
    /**
     * Parallel lists: index i in item_id, item_name and item_content describes the same row,
     * filled from the id, category and content fields of one JSON object. Each adapter is handed
     * these same list objects.
     */
    public ArrayList<String> item_id = new ArrayList<String>();
    public ArrayList<String> item_name = new ArrayList<String>();
    public ArrayList<String> item_content = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        listView = findViewById(R.id.listView_home);

        // each section button carries its content (reading, writing, speaking, listening) as its tag
        View.OnClickListener showSection = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes every section button's tag is a String naming the section.
                showSection((String) v.getTag());
            }
        };
        findViewById(R.id.btn_reading_home).setOnClickListener(showSection);
        findViewById(R.id.btn_writing_home).setOnClickListener(showSection);
        findViewById(R.id.btn_speaking_home).setOnClickListener(showSection);
        findViewById(R.id.btn_listening_home).setOnClickListener(showSection);

        findViewById(R.id.btn_papers_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goPaperList = new Intent(HomePage.this, PaperListPageListening.class);
                // Both extras go as strings: id "0" and the heading "Papers".
                goPaperList.putExtra("paper_id", "0");
                goPaperList.putExtra("paper", "Papers");
                startActivity(goPaperList);
            }
        });
        findViewById(R.id.btn_results_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, ResultPage.class));
            }
        });
        findViewById(R.id.btn_notifications_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, NotificationPage.class));
            }
        });
        findViewById(R.id.btn_profile_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePage.this, MyProfilePage.class));
            }
        });

        // Takes the same path as tapping the reading button, including the offline toast.
        showSection("reading");
    }

    private void showSection(String section) {
        // When offline nothing is posted, and the list keeps whatever adapter it already had.
        if (Utility.isConnectingToInternet(HomePage.this)) {
            getResponseFromApi(section);
        } else {
            Toast.makeText(this, "Please connect to internet and try again", Toast.LENGTH_SHORT).show();
        }
    }

    //api call
    private void getResponseFromApi(final String section) {
        // The last argument false makes the dialog non-cancelable, so the user waits until a
        // listener dismisses it; every branch of both listeners calls dismiss.
        final ProgressDialog progressDialog = ProgressDialog.show(HomePage.this, "", "Please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://api.example/shine/API/intermediate_api.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // A null body gets the generic failure toast, the same as a network error.
                        if (s!=null) {
                            Log.e("result", s);
                            progressDialog.dismiss();
                            try {
                                JSONObject jObject = new JSONObject(s);
                                // success is compared as a string. "1" refills the list and "0"
                                // shows the server's text from data; any other value leaves the
                                // screen as it was once the dialog closes.
                                success = jObject.getString("success");
                                if (success.equals("1")){
                                    // Clearing first drops the previous section's rows, so the new
                                    // adapter sees only this answer.
                                    item_id.clear();
                                    item_name.clear();
                                    item_content.clear();
                                    JSONArray jsonArrayData = jObject.getJSONArray("data");
                                    for(int i=0;i<jsonArrayData.length();i++){
                                        // Example: data [{id:7, category:"Set A",
                                        // content:"set_a"}] gives item_id ["7"], item_name ["Set
                                        // A"] and item_content ["set_a"]. getString turns numbers
                                        // into text, and a missing key throws a JSONException that
                                        // is caught below.
                                        item_id.add(jsonArrayData.getJSONObject(i).getString("id"));
                                        item_name.add(jsonArrayData.getJSONObject(i).getString("category"));
                                        item_content.add(jsonArrayData.getJSONObject(i).getString("content"));
                                    }
                                    // A fresh adapter is set instead of calling
                                    // notifyDataSetChanged, because the adapter class depends on
                                    // the section.
                                    listView.setAdapter(sectionAdapter(section));
                                }else if(success.equals("0")){
                                    // On failure, data is read as a plain message string rather
                                    // than an array.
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
                // section is captured from getResponseFromApi's parameter, so each request posts
                // the section it was made for.
                params.put("content", section);
                return params;
            } };
        // Shared queue from Utility. The post runs off the main thread, and Volley delivers both
        // listeners back on the main thread.
        RequestQueue requestQueue = Utility.getRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Picks the adapter by an exact, case-sensitive match. "reading" and any unmatched name get
     * FragmentReadingAdapter. Every adapter receives the same three lists plus the section name.
     */
    private BaseAdapter sectionAdapter(String section) {
        if (section.equals("writing"))
            return new FragmentWritingAdapter(this, item_id, item_name, item_content, section);
        if (section.equals("speaking"))
            return new FragmentSpeakingAdapter(this, item_id, item_name, item_content, section);
        if (section.equals("listening"))
            return new FragmentListeningAdapter(this, item_id, item_name, item_content, section);
        return new FragmentReadingAdapter(this, item_id, item_name, item_content, section);
    }
}
