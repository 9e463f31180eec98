package shared.freight.core.base.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.my.freight.R;
import com.my.freight.common.util.ActivitySet;
import com.my.freight.common.util.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.Unbinder;
import shared.freight.core.base.model.event.LoginEvent;
import shared.freight.core.base.util.ViewBinder;
import shared.freight.core.base.widget.StatusLayout;
import shared.freight.core.base.widget.TitleBar;

/**
 * Base of the app's screens. onCreate puts the title bar above the layout of getLayoutId(), binds
 * the ButterKnife fields (ViewBinder), registers on EventBus, checks the login and then runs the hooks in the
 * order initViews, initData, loadData, initListeners; a screen that needs a login and finds no
 * stored token runs none of them.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** State a status view starts in: the content shown. */
    public enum LoadStatus {
        NORMAL_STATUS
    }

    /** Above the layout; shown when isTitleVisible(). */
    public TitleBar titleBar;
    /** Set up by setLoadStatus around the screen's list. */
    public StatusLayout statusLayout;

    private Unbinder unbinder;
    private float swipeStartX = -1;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySet.addActivity(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        titleBar.setVisibility(isTitleVisible() ? View.VISIBLE : View.GONE);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.base_title_bar_height)));
        View content = getLayoutInflater().inflate(getLayoutId(), root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        if (useButterKnife()) {
            unbinder = ViewBinder.bind(this, root, BaseActivity.class);
        }
        // Registered before the hooks, so that events the hooks cause reach this screen.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        if (needLogin() && TextUtils.isEmpty(Constant.mPreManager.getAccess_token())) {
            EventBus.getDefault().post(new LoginEvent(-996, "请登录后再试"));
            return;
        }
        initViews();
        initData();
        loadData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        ActivitySet.removeActivity(this);
        super.onDestroy();
    }

    /** Sets up the base views; the default initViews. */
    public void initViews() {
        initBaseViews();
    }

    public void initData() {
    }

    /** Loads what the screen shows; runs after initViews and initData. */
    public void loadData() {
    }

    public void initListeners() {
    }

    /** Title bar (see initTitleBar) and, when isStatusBarEnabled(), a white status bar. */
    public void initBaseViews() {
        initTitleBar();
        if (isStatusBarEnabled()) {
            setStatusBarColor(Color.WHITE);
        }
    }

    public boolean isTitleVisible() {
        return false;
    }

    /** When true and no token is stored, a LoginEvent(-996) is posted on start and no hook runs. */
    public boolean needLogin() {
        return false;
    }

    /** Whether the title bar's back image closes the screen. */
    public boolean isBackEnabled() {
        return true;
    }

    /** Whether a swipe from the left edge to the right closes the screen. */
    public boolean isSwipeBackEnabled() {
        return false;
    }

    /** Registered on EventBus by default exactly when the class has @Subscribe methods. */
    public boolean isEventBusEnabled() {
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether initBaseViews colours the status bar to match the white title bar. */
    public boolean isStatusBarEnabled() {
        return false;
    }

    /** Whether the @BindView fields are bound (through the _ViewBinding class, or the annotations). */
    public boolean useButterKnife() {
        return true;
    }

    public void initTitleBar() {
        initTitleBar(titleBar);
    }

    /** Shows or hides the bar per isTitleVisible() and hooks up its back image; keeps the title. */
    public void initTitleBar(TitleBar bar) {
        bar.setVisibility(isTitleVisible() ? View.VISIBLE : View.GONE);
        if (isBackEnabled()) {
            bar.getImgLeft().setVisibility(View.VISIBLE);
            bar.getImgLeft().setOnClickListener(v -> finish());
        } else {
            bar.getImgLeft().setVisibility(View.GONE);
        }
    }

    public void setTitleText(String title) {
        titleBar.setTitleName(title);
    }

    /** Makes view (such as a layout's own close image) close the screen. */
    public void setBackView(View view) {
        view.setOnClickListener(v -> finish());
    }

    /** Colours the status bar, with dark icons on a light colour. */
    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (ColorUtils.calculateLuminance(color) > 0.5) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Wraps target (the screen's list) in statusLayout, starting in the given state. */
    public void setLoadStatus(LoadStatus status, View target) {
        statusLayout = StatusLayout.wrap(target);
        statusLayout.showContent();
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public Activity currentActivityContext() {
        return this;
    }

    /** Hides the soft keyboard shown for focus (nothing when focus is null). */
    public void hideKeyboard(View focus) {
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnabled()) {
            float edge = 24 * getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    swipeStartX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    // A swipe that began at the left edge and crossed a third of the screen.
                    if (swipeStartX >= 0 && ev.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3f) {
                        swipeStartX = -1;
                        finish();
                        return true;
                    }
                    swipeStartX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
