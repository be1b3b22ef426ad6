/*
 * Binds paper names to cards in a RecyclerView for the listening list. A tap opens
 * PaperDescraption with the paper's id and name, plus the whole paper_contant list under the type
 * extra. The lists are parallel by position, and paper_name sets the item count.
 * getResponseFromApiPdf posts paper_id11 as cat_id and opens PdfViewer for the last file returned.
 * It follows the same reply handling as AdapterPaperList, except that it skips the extension
 * check.
 */
package com.synotec.shine.adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.synotec.shine.PaperDescraption;
import com.synotec.shine.PaperListPageListening;
import com.synotec.shine.PdfViewer;
import com.synotec.shine.R;
import com.synotec.shine.utility.Utility;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterPaperListListening extends RecyclerView.Adapter<AdapterPaperListListening.MyViewHolder> {

    /**
     * The hosting PaperListPageListening, used to start activities and to show the dialog and
     * toasts.
     */
    PaperListPageListening context;
    ArrayList<String> paper_id;
    ArrayList<String> paper_name;
    /**
     * Parallel lists by position. paper_name's size is the item count, so paper_id must be at
     * least as long, since it is read at the tapped position.
     */
    ArrayList<String> paper_contant;
    /**
     * Overwritten by each reply; paper_id11 is the value getParams sends as cat_id.
     */
    String id, title, audio, content, message, type, success, paper_id11;
    /**
     * One map shared by every request from this adapter, so each request replaces the same cat_id
     * entry.
     */
    Map<String, String> params = new Hashtable<String, String>();

    public AdapterPaperListListening(PaperListPageListening context, ArrayList<String> paper_id, ArrayList<String> paper_name, ArrayList<String> paper_contant) {
        this.context = context;
        this.paper_id = paper_id;
        this.paper_name = paper_name;
        this.paper_contant = paper_contant;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_paper_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_AdrPaperList.setText(paper_name.get(position));

        holder.cardView_AdrPaperList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goPaperDescraption = new Intent(context, PaperDescraption.class);
                goPaperDescraption.putExtra("paper_id", paper_id.get(position));
                goPaperDescraption.putExtra("paper", paper_name.get(position));
                // The type extra carries the entire paper_contant list rather than the entry at
                // position, so the receiver gets every item's content string.
                goPaperDescraption.putExtra("type", paper_contant);
                context.startActivity(goPaperDescraption);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paper_name.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardView_AdrPaperList;
        public TextView tv_AdrPaperList;

        public MyViewHolder(View view) {
            super(view);

            cardView_AdrPaperList = view.findViewById(R.id.cardView_AdrPaperList);
            tv_AdrPaperList = view.findViewById(R.id.tv_AdrPaperList);
        }
    }

    /**
     * Shows a progress dialog that cannot be cancelled and posts paper_id11 as cat_id. On success
     * it opens PdfViewer with the file's upload URL. The dialog is closed on every reply and error
     * path.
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
                                // message shown as a toast. Any other value only closes the
                                // dialog.
                                if (success.equals("1")) {
                                    JSONArray jsonArray = responseObject.getJSONArray("data");
                                    // Each pass overwrites the fields, so the last entry wins.
                                    // With three entries, for example, the third entry's
                                    // content_file is opened.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        id = jsonArray.getJSONObject(i).getString("id");
                                        title = jsonArray.getJSONObject(i).getString("title");
                                        audio = jsonArray.getJSONObject(i).getString("audio");
                                        content = jsonArray.getJSONObject(i).getString("content_file");

                                    }
                                    // No extension check here: any non-empty result goes to
                                    // PdfViewer, even an .mp3 path.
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
        // The request is added to the queue from Utility and runs asynchronously; the listeners
        // above handle the outcome.
        RequestQueue myRequest = Utility.getRequestQueue(context);
        myRequest.add(stringRequest);


    }
}
