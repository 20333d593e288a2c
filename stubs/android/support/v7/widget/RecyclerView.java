// Stand-in for the support library's RecyclerView (recyclerview-v7), which no registry here
// serves: a framework ListView whose Adapter is a BaseAdapter that creates and binds ViewHolders,
// with only the members this app calls.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ListView {

    private final List<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A ListView measures its rows itself, so the hint changes nothing.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * A ListView always lays its rows out in one vertical list.
     */
    public void setLayoutManager(LayoutManager layoutManager) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    /**
     * A scroll distance of 0 ends any fling or smooth scroll in progress.
     */
    public void stopScroll() {
        smoothScrollBy(0, 0);
    }

    /**
     * A ListView can drop a smooth scroll that is asked for while it lays out new data, so this
     * one moves to the row at once.
     */
    @Override
    public void smoothScrollToPosition(int position) {
        setSelection(position);
    }

    /**
     * The topmost row under the point, or null.
     */
    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
                    && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        return getPositionForView(child);
    }

    /**
     * Each listener sees every touch first; one that intercepts it keeps it from the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (OnItemTouchListener listener : mOnItemTouchListeners) {
            if (listener.onInterceptTouchEvent(this, event)) {
                // Unlike the real RecyclerView, the listener gets the very event it intercepted,
                // and every later event asks all listeners again.
                listener.onTouchEvent(this, event);
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public abstract static class LayoutManager {
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event);

        void onTouchEvent(RecyclerView view, MotionEvent event);
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            // The tag is how getView finds the holder again. The real ViewHolder leaves the tag
            // alone.
            itemView.setTag(this);
        }
    }

    /**
     * A ListAdapter that makes a ViewHolder for each new row and binds it on every show.
     */
    public abstract static class Adapter<VH extends ViewHolder> extends BaseAdapter {

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The real Adapter gives NO_ID by default.
            return position;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            VH holder = convertView == null ? onCreateViewHolder(parent, 0) : (VH) convertView.getTag();
            onBindViewHolder(holder, position);
            return holder.itemView;
        }
    }
}
