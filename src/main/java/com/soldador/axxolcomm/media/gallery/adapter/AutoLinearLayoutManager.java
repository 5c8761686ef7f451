/*
 * Measures the RecyclerView it lays out to the full width of the width spec and to the height of
 * item 0, capped at maxHeight. Only the first item decides the height, and any other items scroll
 * within it.
 */
package com.soldador.axxolcomm.media.gallery.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvadex.utils.TypeValue;

public class AutoLinearLayoutManager extends LinearLayoutManager {

    /**
     * Upper bound on the measured height, computed once at class load from TypeValue.dp2px(431f).
     */
    private static final int maxHeight = TypeValue.dp2px(431f);

    public AutoLinearLayoutManager(Context context) {
        super(context);
    }

    public AutoLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public AutoLinearLayoutManager(Context context, @Nullable AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state,
                          int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);

        // With no items, the measurement from super is kept, so an empty list keeps the default
        // size.
        if (state.getItemCount() == 0) {
            return;
        }
        View view = recycler.getViewForPosition(0);
        // Item 0 is measured against this manager's own specs, with no space used by other
        // children.
        measureChild(view, 0, 0);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = view.getMeasuredHeight();
        // Example: if maxHeight were 1293, an item measuring 1500 is clamped to 1293, while one of
        // 600 stays at 600.
        height = height > maxHeight ? maxHeight : height;
        setMeasuredDimension(width, height);
    }
}
