/*
 * Fills a list of listening items through BaseAdapter, recycling row views through a ViewHolder
 * kept in the view's tag. A tap routes by the item's content string. Without "contentfile" it
 * opens PaperListPage with the string as the item_content extra. With it, an id cut from the
 * string is posted as cat_id by getResponseFromApiPdf, and the last entry of the reply opens in
 * PdfViewer. The three lists are parallel by position, and paper_id11 and params are shared by
 * every tap.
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

public class FragmentListeningAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, start activities and show the dialog and toasts.
     */
    Context context;
    /**
     * Parallel lists by position. item_name's size sets the count, and item_content must be at
     * least as long, since taps read it at the same index.
     */
    ArrayList<String> item_name;
    ArrayList<String> item_content;
    ArrayList<String> item_id;
    String type;
    /**
     * Overwritten by each reply; paper_id11 holds the id from the latest tap, which getParams
     * reads.
     */
    String id, title, audio, content, message, success, paper_id11;
    /**
     * One map shared by every request from this adapter, so each request replaces the same cat_id
     * entry.
     */
    Map<String, String> params = new Hashtable<String, String>();

    public FragmentListeningAdapter(Context context, ArrayList<String> item_id, ArrayList<String> item_name, ArrayList<String> item_content, String type) {

        this.context = context;
        this.item_id = item_id;
        this.item_name = item_name;
        this.item_content = item_content;
        this.type = type;
    }

    @Override
    public int getCount() {
        return item_name.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so position is the only handle on a row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is its position, so ids follow the list order rather than the items.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is passed in. Otherwise its holder comes
        // back from the tag, which skips the findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_fragment_listening, viewGroup, false);
            holder = new ViewHolder();
            holder.rl_frgmnt_AdrListening = view.findViewById(R.id.rl_frgmnt_AdrListening);
            holder.tv_frgmnt_AdrListening = view.findViewById(R.id.tv_frgmnt_AdrListening);
            view.setTag(holder);
            // These tags record the position at inflation only. A recycled row keeps the old
            // value, and the click listener below relies on the captured position instead.
            holder.rl_frgmnt_AdrListening.setTag(position);
            holder.tv_frgmnt_AdrListening.setTag(position);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_frgmnt_AdrListening.setText(item_name.get(position));

        // A fresh listener is set on every getView call, so a recycled row acts on the position it
        // now shows.
        holder.rl_frgmnt_AdrListening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("item_content", item_content.toString());
                // A content string without "contentfile" opens the paper list for that string; one
                // with it is fetched as a single file.
                if (!item_content.get(position).contains("contentfile")) {
                    Intent showPaperList = new Intent(context, PaperListPage.class);
                    showPaperList.putExtra("item_content", item_content.get(position));
                    context.startActivity(showPaperList);
                } else if (item_content.get(position).contains("contentfile")) {
                    paper_id11 = item_content.get(position);
                    // the id sits between the second and the last underscore
                    paper_id11 = paper_id11.substring(paper_id11.indexOf("_", paper_id11.indexOf("_") + 1) + 1, paper_id11.lastIndexOf("_"));
                    Log.d("pdf_path", paper_id11);
                    // paper_id11 must be set before this call, because getParams reads it when
                    // Volley builds the body.
                    getResponseFromApiPdf();
                }
            }
        });
        // Re-sets the same holder tag; on the inflate path it was already set above.
        view.setTag(holder);
        return view;
    }

    static class ViewHolder {
        public TextView tv_frgmnt_AdrListening;
        public RelativeLayout rl_frgmnt_AdrListening;
    }

    /**
     * Shows a progress dialog that cannot be cancelled, posts paper_id11 as cat_id and opens
     * PdfViewer for the returned file. The dialog is closed on every reply and error path.
     */
    private void getResponseFromApiPdf() {
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Please wait...", false, false);
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://shine-backend.example/shine/API/get_content.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            Log.e("result", response);
                            progressDialog.dismiss();
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                success = responseObject.getString("success");
                                // "1" means data is an array of entries, and "0" means data is a
                                // message shown as a toast. Any other status only closes the
                                // dialog.
                                if (success.equals("1")) {
                                    JSONArray jsonArray = responseObject.getJSONArray("data");
                                    // Each pass overwrites the fields, so after the loop only the
                                    // last entry's values remain. With two entries, for example,
                                    // the second entry's content_file is opened.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        id = jsonArray.getJSONObject(i).getString("id");
                                        title = jsonArray.getJSONObject(i).getString("title");
                                        audio = jsonArray.getJSONObject(i).getString("audio");
                                        content = jsonArray.getJSONObject(i).getString("content_file");

                                    }
                                    // Any non-empty result goes to PdfViewer with no extension
                                    // check; content_file is appended to the upload folder URL.
                                    if (jsonArray.length() > 0) {
                                        Intent goToNextPage = new Intent(context, PdfViewer.class);
                                        goToNextPage.putExtra("url", "http://shine-backend.example/shine/upload/" + content);
                                        context.startActivity(goToNextPage);
                                    }
                                } else if (success.equals("0")) {
                                    message = responseObject.getString("data");
                                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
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


                params.put("cat_id", paper_id11);

                return params;
            }

        };
        // The request joins the queue from Utility and runs asynchronously; the listeners above
        // run when it finishes.
        RequestQueue myRequest = Utility.getRequestQueue(context);
        myRequest.add(stringRequest);


    }

}
