/*
 * Lists result papers in a RecyclerView, one card per name. A tap opens PdfViewer with the upload
 * URL built from the matching paper_contant entry, so no request is made here.
 */
package com.synotec.shine.adapter;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synotec.shine.PdfViewer;
import com.synotec.shine.R;
import com.synotec.shine.ResultPage;

import java.util.ArrayList;

public class AdapterResultPage extends RecyclerView.Adapter<AdapterResultPage.MyViewHolder> {

    /**
     * The hosting ResultPage, used as the context that starts PdfViewer.
     */
    ResultPage resultPage;
    /**
     * Parallel lists by position. paper_name's size sets the count, and paper_contant must be at
     * least as long because taps read it at the same index.
     */
    ArrayList<String> paper_id;
    ArrayList<String> paper_name;
    ArrayList<String> paper_contant;

    public AdapterResultPage(ResultPage resultPage, ArrayList<String> paper_id, ArrayList<String> paper_name, ArrayList<String> paper_contant) {
        this.resultPage = resultPage;
        this.paper_id = paper_id;
        this.paper_name = paper_name;
        this.paper_contant = paper_contant;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_result_page, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.tv_AdrResultPage.setText(paper_name.get(position));

        holder.cardView_AdrPaperList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goToNextPage = new Intent(resultPage, PdfViewer.class);
                // Every entry is opened as a PDF whatever its extension; the stored string is
                // appended to the upload folder URL unchanged.
                goToNextPage.putExtra("url", "http://shine-backend.example/shine/upload/" + paper_contant.get(position));
                resultPage.startActivity(goToNextPage);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paper_name.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CardView cardView_AdrPaperList;
        public TextView tv_AdrResultPage;

        public MyViewHolder(View view) {
            super(view);

            // This field keeps the paper-list name but is bound to the result card id from
            // adapter_result_page.
            cardView_AdrPaperList = view.findViewById(R.id.cardView_AdrResultPage);
            tv_AdrResultPage = view.findViewById(R.id.tv_AdrResultPage);
        }
    }
}
