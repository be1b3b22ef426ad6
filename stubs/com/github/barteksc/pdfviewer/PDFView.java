/*
 * Stand-in for com.github.barteksc's PDF viewer view (a renderer, not served where this project
 * builds): a plain RelativeLayout that draws no document.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PDFView extends RelativeLayout {

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
