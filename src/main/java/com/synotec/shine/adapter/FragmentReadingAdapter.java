/*
 * Binds a list of names to tappable rows and decides what each tap opens. Content without
 * "contentfile" opens the paper list screen with that string. Content with "contentfile" is posted
 * to the content endpoint, and the returned file opens in the PDF viewer. The three lists are read
 * at the same position, but the row count comes from item_name, so item_content must be at least
 * as long. The tap handler stores the content string in paper_id11, getParams reads it when the
 * request is built, and the response handler fills the id, title, audio and content fields that
 * form the viewer URL.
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

public class FragmentReadingAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, show the progress dialog and toasts, and start the next screen.
     */
    Context context;
    /**
     * Parallel lists addressed by row position: item_name gives the row text and item_content
     * decides what a tap does.
     */
    ArrayList<String> item_id;
    ArrayList<String> item_name;
    ArrayList<String> item_content;
    String type;
    /**
     * Content string of the last tapped "contentfile" row, written in onClick just before the
     * request and sent as its parameter.
     */
    String paper_id11;
    String id;
    String title;
    String audio;
    String content;
    String success;
    String message;

    /**
     * One map reused by every request from this adapter; putting the same key replaces the old
     * value, and Hashtable throws NullPointerException on a null value.
     */
    Map<String, String> params = new Hashtable<String, String>();

    public FragmentReadingAdapter(Context context, ArrayList<String> item_id,
                                  ArrayList<String> item_name, ArrayList<String> item_content, String type) {
        this.context = context;
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_content = item_content;
        this.type = type;
    }

    @Override
    public int getCount() {
        // Only item_name sets the count; item_content is indexed by the same positions when a row
        // is tapped.
        return item_name.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so callers must go through the lists by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Kept in the row's tag so a recycled row skips findViewById.
     */
    static class ViewHolder {
        public RelativeLayout rl_frgmnt_AdrReading;
        public TextView tv_frgmnt_AdrReading;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;

        // A null view means a fresh row is inflated; otherwise the holder saved in its tag is
        // reused.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.adapter_fragment_reading, parent, false);
            holder = new ViewHolder();

            holder.rl_frgmnt_AdrReading = view.findViewById(R.id.rl_frgmnt_AdrReading);

            holder.tv_frgmnt_AdrReading = view.findViewById(R.id.tv_frgmnt_AdrReading);

            view.setTag(holder);
            holder.tv_frgmnt_AdrReading.setTag(position);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_frgmnt_AdrReading.setText(item_name.get(position));
        // The listener is set on every bind so it captures this call's position, recycled rows
        // included.
        holder.rl_frgmnt_AdrReading.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Content lacking "contentfile" is handed as is to the paper list; the other case
                // fetches a file from the server.
                if (!item_content.get(position).contains("contentfile")) {

                    Intent intent = new Intent(context, PaperListPage.class);
                    intent.putExtra("item_content", item_content.get(position));
                    context.startActivity(intent);

                } else {

                    if (item_content.get(position).contains("contentfile")) {

                        String pdf_path = item_content.get(position);
                        // Kept in a field because getParams reads it later, when the request is
                        // sent.
                        paper_id11 = pdf_path;

                        int startIndexForID = pdf_path.indexOf("_");
                        int endIndexForID = pdf_path.indexOf("_", startIndexForID + 1);

                        // Takes the text between the second and the last underscore: for
                        // "p_q_r_s.pdf" the indexes are 1, 3 and 5, giving "r". With exactly two
                        // underscores, or none, begin passes end and substring throws
                        // StringIndexOutOfBoundsException.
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
        // Not cancellable by the user; each branch of the response and error listeners dismisses
        // it.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Please wait...", false, false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/shine/API/get_content.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {

                        // The dialog is dismissed before parsing, so the branches below need not
                        // close it.
                        if (result != null) {
                            Log.e("result", result);
                            progressDialog.dismiss();
                            try {
                                JSONObject object = new JSONObject(result);
                                // Only "1" and "0" are handled; any other value leaves nothing on
                                // screen but the closed dialog.
                                success = object.getString("success");
                                if (success.equals("1")) {
                                    JSONArray jArray = object.getJSONArray("data");
                                    // Each pass overwrites the fields, so only the last entry of
                                    // data is kept. If data is empty, nothing is opened.
                                    for (int i = 0; i < jArray.length(); i++) {

                                        id = jArray.getJSONObject(i).getString("id");
                                        title = jArray.getJSONObject(i).getString("title");
                                        audio = jArray.getJSONObject(i).getString("audio");
                                        content = jArray.getJSONObject(i).getString("content_file");

                                    }

                                    if (jArray.length() > 0) {
                                        Intent intent = new Intent(context, PdfViewer.class);
                                        // content is the content_file value of the last data
                                        // entry, appended to the upload folder URL.
                                        intent.putExtra("url", "http://api.example/shine/upload/" + content);
                                        context.startActivity(intent);
                                    }

                                } else if (success.equals("0")) {
                                    // On failure, data carries the text shown to the user.
                                    message = object.getString("data");
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                // Malformed JSON or a missing key ends here with the generic
                                // message.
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
                // Read when Volley builds the POST body, so it sends whatever paper_id11 holds at
                // that moment.
                params.put("cat_id", paper_id11);
                return params;
            }
        };

        // Sent on the app's one request queue.
        final RequestQueue queue = Utility.getRequestQueue(context);
        queue.add(stringRequest);


    }

}
