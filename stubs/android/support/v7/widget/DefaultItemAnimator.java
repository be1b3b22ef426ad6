/*
 * Stand-in for the support library's DefaultItemAnimator (android.support.v7, not served where
 * this project builds): animates nothing.
 */
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
