/*
 * Scrolls a RecyclerView so that a given adapter position ends at the top. When that item is not
 * laid out yet, it keeps a pending target and flag. getInstance returns the single shared
 * instance, and its fields carry that state between calls.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

public class ListScrollManager {

    private boolean pendingScroll;// 目标位置超出当前可见范围时，等待继续滚动
    private int targetPosition;// 要跳转到的具体位置
    public static ListScrollManager instance = null;

    private ListScrollManager() {
    }

    public boolean isPendingScroll() {
        return pendingScroll;
    }

    public void setPendingScroll(boolean pendingScroll) {
        this.pendingScroll = pendingScroll;
    }

    public int getTargetPosition() {
        return targetPosition;
    }

    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    public static ListScrollManager getInstance() {
        if (instance == null) {
            synchronized (ListScrollManager.class){
                if (instance == null) {
                    instance = new ListScrollManager();
                }
            }
        }
        return instance;
    }

    public void scrollTo(RecyclerView recyclerView, int index) {
        // 首先获取第一个和最后一个可见的位置,以用来判断数目
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        // Both bounds come from the currently attached children, so they cover only the visible
        // range.
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));

        // 跳到比当前第一个可见项目还前面，直接线性滚动到
        if (index < firstItem) {
            recyclerView.smoothScrollToPosition(index);

        } else if (index <= lastItem) {// 在屏幕内，直接根据index 滚动到制定位置的top

            // This is the offset among the attached children. With first 10, last 15 and index 12
            // it is 2, and that child's top is the distance scrolled.
            int movePosition = index - firstItem;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {// 可见数目不够，暂时跳到index，然后记录状态
            recyclerView.smoothScrollToPosition(index);
            // After this smooth scroll the item may not sit at the top, so the target and flag are
            // stored for code that reads them later to finish the alignment.
            instance.setTargetPosition(index);
            instance.setPendingScroll(true);
        }
    }

}
