/*
 * Lists writing items as rows of names, each choosing its tap action from its content string.
 * Content without "contentfile" opens the paper list with that string. Content with "contentfile"
 * is posted to the content endpoint, whose reply names a file opened in the PDF viewer. item_name
 * sets the row count and item_content is read at the same positions, so the lists must match in
 * length. The tap handler leaves the content in paper_id11 for getParams, and the reply fills the
 * id, title, audio and content fields before the viewer starts.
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

public class FragmentWritingAdapter extends BaseAdapter {

    /**
     * Used for inflation, the progress dialog, toasts and starting screens.
     */
    Context context;
    /**
     * Position-aligned lists; item_name is displayed and item_content drives the tap.
     */
    ArrayList<String> item_id;
    ArrayList<String> item_name;
    ArrayList<String> item_content;
    String type;

    String id;
    String title;
    String audio;
    String content;
    String success;
    String message;

    /**
     * Holds the tapped "contentfile" string between onClick and getParams, which sends it under
     * the key "content".
     */
    String paper_id11;

    /**
     * One map for all requests from this adapter; the "content" entry is replaced each time, and
     * Hashtable rejects a null value with NullPointerException.
     */
    Map<String, String> params = new Hashtable<String, String>();

    public FragmentWritingAdapter(Context context, ArrayList<String> item_id,
                                  ArrayList<String> item_name, ArrayList<String> item_content, String type) {
        this.context = context;
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_content = item_content;
        this.type = type;
    }

    @Override
    public int getCount() {
        // The count comes from item_name only, with item_content read at the same positions.
        return item_name.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is returned; data is reached through the lists.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stored in the row's tag so recycled rows reuse the found views.
     */
    static class ViewHolder {
        public RelativeLayout rl_frgmnt_AdrWriting;
        public TextView tv_frgmnt_AdrWriting;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;

        // Fresh rows are inflated and tagged; recycled ones read the holder back from the tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.adapter_fragment_writing, parent, false);
            holder = new ViewHolder();

            holder.rl_frgmnt_AdrWriting = view.findViewById(R.id.rl_frgmnt_AdrWriting);

            holder.tv_frgmnt_AdrWriting = view.findViewById(R.id.tv_frgmnt_AdrWriting);

            view.setTag(holder);
            holder.rl_frgmnt_AdrWriting.setTag(position);
            holder.tv_frgmnt_AdrWriting.setTag(position);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_frgmnt_AdrWriting.setText(item_name.get(position));
        // Replaced on each bind so the captured position matches the row now shown.
        holder.rl_frgmnt_AdrWriting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Content lacking "contentfile" opens the paper list directly; other content
                // triggers the server fetch.
                if (!item_content.get(position).contains("contentfile")) {

                    Intent intent = new Intent(context, PaperListPage.class);
                    intent.putExtra("item_content", item_content.get(position));
                    context.startActivity(intent);

                } else {

                    if (item_content.get(position).contains("contentfile")) {
                        String pdf_path = item_content.get(position);
                        // Left in the field for getParams to read when the request goes out.
                        paper_id11 = pdf_path;

                        int startIndexForID = pdf_path.indexOf("_");
                        int endIndexForID = pdf_path.indexOf("_", startIndexForID + 1);

                        // Text between the second and last underscore: "p_q_r_s.pdf" yields
                        // indexes 1, 3 and 5 and the result "r". With two underscores or none,
                        // substring throws StringIndexOutOfBoundsException.
                        String id = pdf_path.substring(endIndexForID + 1, pdf_path.lastIndexOf("_"));

                        getResponseFromApiPdf();

                    }
                }

            }
        });

        view.setTag(holder);

        return view;
    }

    private void getResponseFromApiPdf() {

        // Not cancellable; every listener path dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Please wait...", false, false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://api.example/shine/API/get_content.php",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String result) {
                    if (result != null) {
                        Log.e("result", result);
                        // Closed before parsing, so later branches leave it alone.
                        progressDialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(result);
                            // Only "1" and "0" are acted on; any other value shows nothing
                            // further.
                            success = object.getString("success");
                            if (success.equals("1")) {
                                JSONArray jArray = object.getJSONArray("data");
                                // Fields are overwritten on each pass, so the last entry wins. An
                                // empty array opens nothing.
                                for (int i = 0; i < jArray.length(); i++) {

                                    id = jArray.getJSONObject(i).getString("id");
                                    title = jArray.getJSONObject(i).getString("title");
                                    audio = jArray.getJSONObject(i).getString("audio");
                                    content = jArray.getJSONObject(i).getString("content_file");

                                }

                                if (jArray.length() > 0) {
                                    Intent intent = new Intent(context, PdfViewer.class);
                                    // content is the last entry's content_file, joined to the
                                    // upload folder URL.
                                    intent.putExtra("url", "http://api.example/shine/upload/" + content);
                                    context.startActivity(intent);
                                }

                            } else if (success.equals("0")) {
                                // On failure, data holds the message shown in the toast.
                                message = object.getString("data");
                                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // Bad JSON or a missing key falls back to the generic message.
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
                // This adapter posts the tapped string under "content", read from paper_id11 when
                // Volley builds the body.
                params.put("content", paper_id11);
                return params;
            }
        };

        // Sent on the app's one request queue.
        final RequestQueue queue = Utility.getRequestQueue(context);
        queue.add(stringRequest);


    }

}
