/*
 * Fills speaking-list rows with names and routes each tap by its content string. Plain content
 * opens the paper list screen with that string. Content holding "contentfile" is posted to the
 * content endpoint, which answers with a file name opened in the PDF viewer. Rows are counted from
 * item_name, while item_content is read at the same positions, so the two lists must line up.
 * paper_id11 carries the tapped content from the click handler to getParams, and the response
 * fields id, title, audio and content are overwritten per reply.
 */
package com.synotec.shine.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synotec.shine.PaperListPage;
import com.synotec.shine.PdfViewer;
import com.synotec.shine.R;
import com.synotec.shine.utility.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSpeakingAdapter extends BaseAdapter {

    /**
     * Inflates rows and hosts the dialog, toasts and started activities.
     */
    Context context;
    /**
     * Parallel lists indexed by row position; item_name is shown, item_content picks the tap
     * action.
     */
    ArrayList<String> item_id;
    ArrayList<String> item_name;
    ArrayList<String> item_content;
    String type;
    /**
     * Set by onClick to the tapped "contentfile" string, then sent by getParams as cat_id.
     */
    String paper_id11;

    String id;
    String title;
    String audio;
    String content;
    String success;
    String message;

    /**
     * Shared by all requests; the cat_id entry is replaced each time, and a null value would make
     * Hashtable throw NullPointerException.
     */
    Map<String, String> params = new Hashtable<String, String>();

    public FragmentSpeakingAdapter(Context context, ArrayList<String> item_id,
                                   ArrayList<String> item_name, ArrayList<String> item_content, String type) {
        this.context = context;
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_content = item_content;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Count follows item_name; a shorter item_content would fail on tap at the missing
        // positions.
        return item_name.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, so callers use the lists by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's views in its tag so rebinding a recycled row skips the lookups.
     */
    static class ViewHolder {
        public RelativeLayout rl_frgmnt_AdrSpeaking;
        public TextView tv_frgmnt_AdrSpeaking;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;

        // Inflate only when there is no row to recycle; a recycled row brings its holder in the
        // tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.adapter_fragment_speaking, parent, false);
            holder = new ViewHolder();

            holder.rl_frgmnt_AdrSpeaking = view.findViewById(R.id.rl_frgmnt_AdrSpeaking);

            holder.tv_frgmnt_AdrSpeaking = view.findViewById(R.id.tv_frgmnt_AdrSpeaking);

            view.setTag(holder);
            holder.rl_frgmnt_AdrSpeaking.setTag(position);
            holder.tv_frgmnt_AdrSpeaking.setTag(position);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_frgmnt_AdrSpeaking.setText(item_name.get(position));
        // Set on every bind so the listener uses this call's position even on a recycled row.
        holder.rl_frgmnt_AdrSpeaking.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Logs the whole content list on every tap.
                Log.e("item_content", item_content.toString());

                // Content without "contentfile" goes to the paper list as is; the rest is fetched
                // from the server.
                if (!item_content.get(position).contains("contentfile")) {

                    Intent intent = new Intent(context, PaperListPage.class);
                    intent.putExtra("item_content", item_content.get(position));
                    context.startActivity(intent);

                } else {

                    if (item_content.get(position).contains("contentfile")) {

                        String pdf_path = item_content.get(position);
                        // Stored so getParams can read it when the request is sent.
                        paper_id11 = pdf_path;

                        int startIndexForID = pdf_path.indexOf("_");
                        int endIndexForID = pdf_path.indexOf("_", startIndexForID + 1);

                        // Picks the text between the second and last underscore: "p_q_r_s.pdf"
                        // gives indexes 1, 3 and 5, so "r". Two underscores or none make begin
                        // exceed end and throw StringIndexOutOfBoundsException.
                        String id = pdf_path.substring(endIndexForID + 1, pdf_path.lastIndexOf("_"));

                        Log.d("pdf_path", paper_id11);
                        getResponseFromApiPdf();

                    }
                }

            }
        });

        view.setTag(holder);

        return view;
    }

    private void getResponseFromApiPdf() {
        // Blocks cancelling; both listeners dismiss it on each path.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Please wait...", false, false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/shine/API/get_content.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        if (result != null) {
                            Log.e("result", result);
                            // Dismissed before parsing so every parse outcome already has the
                            // dialog closed.
                            progressDialog.dismiss();
                            try {
                                JSONObject object = new JSONObject(result);
                                // Only "1" and "0" have branches; other values show nothing.
                                success = object.getString("success");
                                if (success.equals("1")) {
                                    JSONArray jArray = object.getJSONArray("data");
                                    // Only the last array entry survives. An empty array opens
                                    // nothing.
                                    for (int i = 0; i < jArray.length(); i++) {

                                        id = jArray.getJSONObject(i).getString("id");
                                        title = jArray.getJSONObject(i).getString("title");
                                        audio = jArray.getJSONObject(i).getString("audio");
                                        content = jArray.getJSONObject(i).getString("content_file");

                                    }

                                    if (jArray.length() > 0) {
                                        Intent intent = new Intent(context, PdfViewer.class);
                                        // Uses content_file from the last data entry appended to
                                        // the upload folder URL.
                                        intent.putExtra("url", "http://api.example/shine/upload/" + content);
                                        context.startActivity(intent);
                                    }

                                } else if (success.equals("0")) {
                                    // A failure reply puts the user-facing message in data.
                                    message = object.getString("data");
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                // Bad JSON or a missing key shows the generic message.
                                e.printStackTrace();
                                Toast.makeText(context, R.string.toastMsg, Toast.LENGTH_LONG).show();

                            }

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(context, R.string.toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(context, R.string.toastMsg, Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Evaluated when Volley builds the POST body, so the current paper_id11 is sent.
                params.put("cat_id", paper_id11);
                return params;
            }
        };

        // Sent on the app's one request queue.
        final RequestQueue queue = Utility.getRequestQueue(context);
        queue.add(stringRequest);


    }

}
