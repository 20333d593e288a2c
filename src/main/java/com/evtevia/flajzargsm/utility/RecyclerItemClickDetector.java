package com.evtevia.flajzargsm.utility;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap on a row of a RecyclerView with that row's adapter position.
 */
public class RecyclerItemClickDetector implements RecyclerView.OnItemTouchListener {

    /**
     * The rule is that only the up event of a completed tap is taken. The down returns false, so a
     * drag that starts on a row still scrolls the list.
     */
    private static final String TAG = ".utility.RecyclerItemClickDetector";

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;

    private GestureDetector mGestureDetector;

    public RecyclerItemClickDetector(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true here makes the detector report the up event of a tap. Every other
                // event reports false, because the listener's other callbacks keep their defaults.
                return true;
            }
        });
    }

    /**
     * Every touch goes through the gesture detector; the one that completes a tap on a row is
     * taken and reported.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        Log.d(TAG, "onInterceptTouchEvent()");
        // Looked up from the same event, so a tap on the gap between rows or below the last row
        // finds no child and is not taken.
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (mGestureDetector.onTouchEvent(e) && child != null) {
            // The position can be RecyclerView.NO_POSITION for a row that is being removed.
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        // Only the final up of a tap is intercepted, and no event of that gesture follows it.
        Log.d(TAG, "onTouchEvent()");
    }
}
