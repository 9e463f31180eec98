// Replaces WeSwipe (cn.we.swipe.helper, com.github.WangcWj:WeSwipe; not served by a registry): a
// list row swiped to the left slides its content away and shows its buttons. A row is a layout
// whose last child is the content (drawn on top) and whose first child is the button group, kept
// invisible while the row is closed. A row released past half the buttons' width stays open.
package cn.we.swipe.helper;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class WeSwipe implements RecyclerView.OnItemTouchListener {

    private final int touchSlop;
    private int type;
    private ViewGroup dragged;
    private ViewGroup open;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;

    private WeSwipe(RecyclerView recyclerView) {
        touchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
        recyclerView.addOnItemTouchListener(this);
        // a recycled row comes back closed
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                if (view instanceof ViewGroup) {
                    setOffset((ViewGroup) view, 0);
                }
            }
        });
    }

    public static WeSwipe attach(RecyclerView recyclerView) {
        return new WeSwipe(recyclerView);
    }

    /** Type 2: opening a row (or touching another) closes the open one; other types leave it open. */
    public WeSwipe setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                dragged = child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 1 ? (ViewGroup) child : null;
                if (type == 2 && open != null && open != dragged) {
                    setOffset(open, 0);
                }
                downX = e.getX();
                downY = e.getY();
                startOffset = dragged == null ? 0 : content(dragged).getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                if (dragged != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                    dragging = true;
                    rv.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!dragging || dragged == null) {
            return;
        }
        int width = dragged.getChildAt(0).getWidth();
        float offset = Math.max(-width, Math.min(0, startOffset + e.getX() - downX));
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(dragged, offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setOffset(dragged, offset < -width / 2f ? -width : 0);
                dragging = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private static View content(ViewGroup row) {
        return row.getChildAt(row.getChildCount() - 1);
    }

    private void setOffset(ViewGroup row, float offset) {
        content(row).setTranslationX(offset);
        row.getChildAt(0).setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
        if (offset != 0) {
            open = row;
        } else if (open == row) {
            open = null;
        }
    }
}
