// Stand-in for com.bartoszlipinski.recyclerviewheader.RecyclerViewHeader, a header shown above a
// RecyclerView's list (not served here). The header layout is inflated into this FrameLayout, so its
// views are found with findViewById. attachTo adds an ItemDecoration that leaves room above the
// first item and draws the header there; adapter positions are unchanged. The header is drawn, not
// attached to the window, so it takes no touches.
package com.bartoszlipinski.recyclerviewheader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class RecyclerViewHeader extends FrameLayout {

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public static RecyclerViewHeader fromXml(Context context, int layoutRes) {
        RecyclerViewHeader header = new RecyclerViewHeader(context);
        LayoutInflater.from(context).inflate(layoutRes, header, true);
        return header;
    }

    public void attachTo(RecyclerView recyclerView) {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) != 0)
                    return;
                // The layout manager knows the list's width even while the list is being measured.
                int width = parent.getLayoutManager().getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
                outRect.top = getMeasuredHeight();
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (parent.getChildAdapterPosition(child) == 0) {
                        c.save();
                        c.translate(parent.getPaddingLeft(), parent.getLayoutManager().getDecoratedTop(child));
                        draw(c);
                        c.restore();
                    }
                }
            }
        });
    }
}
