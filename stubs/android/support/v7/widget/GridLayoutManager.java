/*
 * Stand-in for the support library's GridLayoutManager (android.support.v7, not served where this
 * project builds). The stand-in RecyclerView lays its rows out in one column itself.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    /**
     * The real class lays items out in spanCount columns; this one ignores spanCount.
     */
    public GridLayoutManager(Context context, int spanCount) {
    }
}
