/*
 * Replacement in stubs/ for the SHSwipeRefreshLayout library (com.scu.miomin.shswiperefresh.core),
 * which no registry serves. Written from the app's callers; only the members they use.
 */
package com.scu.miomin.shswiperefresh.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical container around a scrolling child (normally a RecyclerView). Pulling down while the
 * child is at its top starts a refresh; pulling up while it is at its bottom, or scrolling the
 * RecyclerView to its last item, starts a load more. The child stays moved by the pull until the
 * owner calls finishRefresh or finishLoadmore.
 */
public class SHSwipeRefreshLayout extends LinearLayout {

    /** Pull state passed to the pull callbacks: still short of the trigger distance. */
    private static final int STATE_PULLING = 1;
    /** Pull state: far enough that releasing starts the refresh or load more. */
    private static final int STATE_RELEASE_TO_START = 2;
    /** Pull state: released past the trigger, the refresh or load more is running. */
    private static final int STATE_WORKING = 3;

    private SHSOnRefreshListener listener;
    private View target;
    private final int touchSlop;
    private final float triggerDistance;

    private float downY;
    private boolean dragging;
    private float offset;
    private boolean refreshing;
    private boolean loading;

    public SHSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SHSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(SHSOnRefreshListener listener) {
        this.listener = listener;
    }

    /** Ends a running refresh and moves the child back into place. */
    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            moveTarget(0, true);
        }
    }

    /** Ends a running load more and moves the child back into place. */
    public void finishLoadmore() {
        if (loading) {
            loading = false;
            moveTarget(0, true);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findTarget();
    }

    /** The first RecyclerView child is the target; without one, the first child. */
    private void findTarget() {
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).removeOnScrollListener(endListener);
        }
        target = null;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                target = getChildAt(i);
                break;
            }
        }
        if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
        if (target instanceof RecyclerView) {
            ((RecyclerView) target).addOnScrollListener(endListener);
        }
    }

    /** Scrolling down to the last item of the RecyclerView starts a load more. */
    private final RecyclerView.OnScrollListener endListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && recyclerView == target && !recyclerView.canScrollVertically(1)) {
                startLoading();
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (target == null || !isEnabled() || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !target.canScrollVertically(-1)) {
                    dragging = true;
                    downY += touchSlop;
                } else if (dy < -touchSlop && !target.canScrollVertically(1)) {
                    dragging = true;
                    downY -= touchSlop;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (target == null || !isEnabled() || refreshing || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch, e.g. an empty area.
                downY = ev.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                // The child follows half the finger distance.
                float moved = (ev.getY() - downY) / 2;
                if (moved > 0 && target.canScrollVertically(-1) || moved < 0 && target.canScrollVertically(1)) {
                    moved = 0;
                }
                moveTarget(moved, false);
                reportPull(STATE_PULLING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (offset >= triggerDistance) {
                    startRefresh();
                } else if (offset <= -triggerDistance) {
                    startLoading();
                } else {
                    moveTarget(0, true);
                }
                return true;
        }
        return false;
    }

    private void startRefresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        moveTarget(triggerDistance, true);
        reportPull(STATE_WORKING);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoading() {
        if (refreshing || loading) {
            return;
        }
        loading = true;
        moveTarget(offset < 0 ? -triggerDistance : 0, true);
        reportPull(STATE_WORKING);
        if (listener != null) {
            listener.onLoading();
        }
    }

    /**
     * Only the child is shifted, so the gap above or below stays blank; the library instead shows
     * its own refresh header and load-more footer there while pulling and working.
     */
    private void moveTarget(float to, boolean animate) {
        offset = to;
        if (target == null) {
            return;
        }
        if (animate) {
            target.animate().translationY(to).setDuration(200).start();
        } else {
            target.animate().cancel();
            target.setTranslationY(to);
        }
    }

    /**
     * Tells the listener how far the current pull has gone: the fraction of the trigger distance
     * and one of the STATE_ values (pulling, release to start, working).
     */
    private void reportPull(int state) {
        if (listener == null) {
            return;
        }
        float percent = Math.abs(offset) / triggerDistance;
        if (state == STATE_PULLING && percent >= 1) {
            state = STATE_RELEASE_TO_START;
        }
        if (refreshing || offset > 0) {
            listener.onRefreshPulStateChange(percent, state);
        } else if (loading || offset < 0) {
            listener.onLoadmorePullStateChange(percent, state);
        }
    }

    public interface SHSOnRefreshListener {
        /** A pull down at the top was released past the trigger distance. */
        void onRefresh();

        /** A pull up at the bottom was released past the trigger, or the list reached its end. */
        void onLoading();

        void onRefreshPulStateChange(float percent, int state);

        void onLoadmorePullStateChange(float percent, int state);
    }
}
