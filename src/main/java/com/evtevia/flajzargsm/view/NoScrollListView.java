package com.evtevia.flajzargsm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, so it does not scroll by itself inside a scrolling
 * screen.
 */
public class NoScrollListView extends ListView {

    private static final String TAG = ".view.NoScrollListView";

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure()");
        // The largest height a measure spec can carry, so every row is measured in.
        int allRowsHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The width passes through unchanged. Under AT_MOST the list takes the sum of its rows'
        // heights rather than filling its parent.
        super.onMeasure(widthMeasureSpec, allRowsHeightSpec);
    }
}
