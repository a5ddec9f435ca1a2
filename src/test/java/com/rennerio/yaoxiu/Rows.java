/*
 * Gives tests a laid-out row of a RecyclerView. It waits until the adapter holds the position,
 * then forces a measure and layout so that the row's view holder exists.
 */
package com.rennerio.yaoxiu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A list's rows as the user sees them, once the list holds that many. */
final class Rows {
    private Rows() {
    }

    static View row(RecyclerView list, int position) {
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // A fixed 480×800 measure and layout makes the list bind the rows that fit.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // next line would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
