/*
 * Sees every touch in dispatchTouchEvent before the ListView does. A down records the start point
 * and the row under it, and closes any other open row. The first move that is past the touch slop
 * and more horizontal than vertical opens or closes that row's menu; from then on the gesture is
 * swallowed and the list receives one cancel. openRow is the single shared record of the open row,
 * kept by openMenu, closeMenu and the recycler listener. Menu children get the shared click
 * listener when the menu opens, and it reports the row and the button index.
 */
package com.dalmevex.mall.commercialapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dalmevex.mall.commercialapp.R;

/**
 * A ListView whose rows hold a menu, the view R.id.ll_menu_container (hidden while the row is
 * closed). Dragging a row to the left shows its menu, dragging it to the right hides it again. At
 * most one row is open: touching another row, tapping a menu button, or the row leaving the
 * screen closes it. A tap on a menu child calls the OnMenuItemClickListener with the row's list
 * index (headers not counted) and the child's index in the menu.
 */
public class SlideDragView extends ListView {

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition);
    }

    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Scaled distance a finger may move before the motion counts as a drag.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /** Row under the finger whose drag is not decided yet. */
    private View dragRow;
    /** Row whose menu is shown, or null. */
    private View openRow;
    /** True after a horizontal drag was taken: the rest of the gesture is not the list's. */
    private boolean dragging;

    public SlideDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A row leaving the screen (or rebound after a data change) is closed before reuse.
        setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // Clearing openRow as well keeps it from pointing at a view that will be rebound
                // to other data.
                if (view == openRow) {
                    closeMenu();
                } else {
                    // Other scrapped rows are hidden too, so a reused view never comes back with
                    // its menu showing.
                    setMenuShown(view, false);
                }
            }
        });
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = ev.getX();
                downY = ev.getY();
                int position = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position, and subtracting the first visible
                // position turns it into a child index. A touch below the last row gives no row
                // and leaves dragRow null, so no drag is decided.
                dragRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                // Touching the open row itself keeps it open, so that its menu buttons can be
                // tapped.
                if (openRow != null && openRow != dragRow) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    return true;
                }
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // With a slop of 16, dx -30 and dy 10 opens the menu; dx -30 and dy 40 is vertical
                // and stays with the list; dx 12 is inside the slop and waits for more movement.
                if (dragRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        openMenu(dragRow);
                    } else if (dragRow == openRow) {
                        closeMenu();
                    }
                    // Cleared so the same gesture cannot open or close a row a second time.
                    dragRow = null;
                    dragging = true;
                    // The list and the row get a cancel, so the drag is neither a scroll nor a tap.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Sent to super so the cancel reaches the list and its children without
                    // passing through this override again.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragRow = null;
                // The up is swallowed so the row sees no click after its cancel.
                if (dragging) {
                    dragging = false;
                    return true;
                }
                break;
            default:
                // Other actions during a drag, such as a second pointer, are swallowed as well.
                if (dragging) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void openMenu(View row) {
        // Closing the previous row first keeps at most one row open.
        if (openRow != null && openRow != row) {
            closeMenu();
        }
        View menu = row.findViewById(R.id.ll_menu_container);
        // A row without the menu view is left as it is, and openRow stays as closeMenu left it.
        if (menu == null) {
            return;
        }
        if (menu instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) menu;
            for (int i = 0; i < container.getChildCount(); i++) {
                // Listeners are set at each open, so every current child is covered; all children
                // share menuClickListener.
                container.getChildAt(i).setOnClickListener(menuClickListener);
            }
        }
        menu.setVisibility(VISIBLE);
        openRow = row;
    }

    private void closeMenu() {
        if (openRow != null) {
            setMenuShown(openRow, false);
            openRow = null;
        }
    }

    private void setMenuShown(View row, boolean shown) {
        View menu = row.findViewById(R.id.ll_menu_container);
        if (menu != null) {
            menu.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    private final OnClickListener menuClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The parent is the menu container, because only its direct children get this
            // listener.
            ViewGroup container = (ViewGroup) v.getParent();
            int buttonPosition = container.indexOfChild(v);
            // Read before the menu closes: the row is still attached to this list.
            int position = getPositionForView(v);
            closeMenu();
            if (onMenuItemClickListener != null && position != INVALID_POSITION) {
                // Header rows are subtracted so the first data row is 0: with one header, list
                // position 1 becomes 0.
                onMenuItemClickListener.onMenuItemClick(v, position - getHeaderViewsCount(), buttonPosition);
            }
        }
    };
}
