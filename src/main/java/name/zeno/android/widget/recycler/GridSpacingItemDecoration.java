/*
 * Sets the gaps around each cell of a GridLayoutManager grid. Items that span every column get no
 * offset at all. Others get half the spacing at top, bottom and inner sides. Outer sides get the
 * full spacing, or none when includeEdge is false. The optional hook can then adjust the rect.
 */
package name.zeno.android.widget.recycler;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import name.zeno.android.listener.Action2;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;//grid列数
    private int spacing;//间隔
    private boolean includeEdge = true;//是否为与边缘留出间隔
    /**
     * Read from the RecyclerView on the first offset call, together with spanCount, and not read
     * again.
     */
    GridLayoutManager manager;
    Action2<Rect, Integer> rectHook;//Item的Rect的修改的钩子

    public GridSpacingItemDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (manager == null) {
            manager = (GridLayoutManager) parent.getLayoutManager();
            spanCount = manager.getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view); // item position
        int spanSize = manager.getSpanSizeLookup().getSpanSize(position);//获取占用的span个数
        int indexSpan = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();//获取占用的span索引
        if (spanSize == spanCount) {
            outRect.set(0, 0, 0, 0);
        } else {
            boolean isFirstColumn = indexSpan == 0;
            boolean isLastColumn = indexSpan + spanSize == spanCount;
            // With spacing 10 across 3 columns, the first column gets left 10 and right 5, and the
            // middle gets 5 on both sides. Neighbours therefore sit 10 apart. An odd spacing such
            // as 7 halves to 3.
            int childPadding = spacing / 2;
            int padding = includeEdge ? spacing : 0;
            outRect.left = isFirstColumn ? padding : childPadding;
            outRect.right = isLastColumn ? padding : childPadding;
            outRect.top = outRect.bottom = childPadding;
            // Only items narrower than the full grid reach the hook, and only after the default
            // offsets are set.
            if (rectHook != null)
                rectHook.call(outRect, spanSize);
        }
    }

    public void setRectHook(Action2<Rect, Integer> hook) {
        this.rectHook = hook;
    }

}
