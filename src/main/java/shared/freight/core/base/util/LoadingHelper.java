package shared.freight.core.base.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * One loading indicator per screen: a progress dialog shown while any of the screen's requests
 * that asked for it runs. setEnabled(false) turns it off for that screen.
 */
public class LoadingHelper {

    private static final Map<Context, LoadingHelper> HELPERS = new WeakHashMap<>();

    private final WeakReference<Context> context;
    private boolean enabled = true;
    private int running;
    private ProgressDialog dialog;

    private LoadingHelper(Context context) {
        this.context = new WeakReference<>(context);
    }

    /** The helper of the screen (activity) behind this context. */
    public static LoadingHelper with(Context context) {
        Context screen = context;
        while (!(screen instanceof Activity) && screen instanceof ContextWrapper
                && ((ContextWrapper) screen).getBaseContext() != null) {
            screen = ((ContextWrapper) screen).getBaseContext();
        }
        if (!(screen instanceof Activity)) {
            screen = context;
        }
        LoadingHelper helper = HELPERS.get(screen);
        if (helper == null) {
            helper = new LoadingHelper(screen);
            HELPERS.put(screen, helper);
        }
        return helper;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        update();
    }

    /** A request starts. */
    public void show() {
        running++;
        update();
    }

    /** A request ends. */
    public void hide() {
        if (running > 0) {
            running--;
        }
        update();
    }

    private void update() {
        Context screen = context.get();
        boolean visible = enabled && running > 0;
        if (!visible) {
            // A destroyed screen has already dropped its windows.
            if (dialog != null && screen instanceof Activity && !((Activity) screen).isDestroyed()) {
                dialog.dismiss();
            }
            dialog = null;
            return;
        }
        if (dialog != null || !(screen instanceof Activity) || ((Activity) screen).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(screen);
        dialog.setMessage("加载中...");
        dialog.setCancelable(false);
        dialog.show();
    }
}
