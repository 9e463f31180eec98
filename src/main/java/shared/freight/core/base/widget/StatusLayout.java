package shared.freight.core.base.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.freight.R;

/**
 * Put in place of a list (or any content view) by setLoadStatus: shows the content, or instead a
 * load-failure or no-data message. A RelativeLayout, so that the wrapped list keeps
 * RelativeLayout.LayoutParams (FaceHomeFragment reads its list's params as those).
 */
public class StatusLayout extends RelativeLayout {

    private View content;
    private final TextView message;

    public StatusLayout(Context context) {
        super(context);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(ContextCompat.getColor(context, R.color.base_text_hint));
        message.setTextSize(14);
        message.setVisibility(View.GONE);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Puts a StatusLayout where target is (same parent, position and layout params) with target
     * inside it, or returns the one already around target.
     */
    public static StatusLayout wrap(View target) {
        if (target.getParent() instanceof StatusLayout) {
            return (StatusLayout) target.getParent();
        }
        StatusLayout layout = new StatusLayout(target.getContext());
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeViewAt(index);
            parent.addView(layout, index, params);
        }
        layout.content = target;
        layout.addView(target, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    public void showContent() {
        message.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    /** A load failed. */
    public void showError() {
        show(R.string.base_load_error);
    }

    /** The load found no data. */
    public void showEmpty() {
        show(R.string.base_load_empty);
    }

    private void show(int textRes) {
        message.setText(textRes);
        message.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the size the content gave this layout.
        content.setVisibility(View.INVISIBLE);
    }
}
