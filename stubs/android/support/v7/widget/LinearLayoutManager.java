// Stand-in for the support library's LinearLayoutManager (recyclerview-v7), which no registry
// here serves: the RecyclerView stand-in is a framework ListView, which always lays out its rows
// in one vertical list.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
