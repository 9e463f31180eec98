package shared.freight.core.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.my.freight.common.util.Constant;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.Unbinder;
import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.event.LoginEvent;
import shared.freight.core.base.util.ViewBinder;
import shared.freight.core.base.widget.StatusLayout;

/**
 * Base of the app's pages. Once the layout of getLayoutId() is inflated and bound, the hooks run
 * in the order initViews, initData, loadData, initListeners; with isLazyLoad() loadData waits
 * until the page is first shown. onVisible() runs each time the page is shown.
 */
public abstract class BaseFragment extends Fragment implements RefreshableFragment {

    /** State a status view starts in: the content shown. */
    public enum LoadStatus {
        NORMAL_STATUS
    }

    /** Set up by setLoadStatus around the page's list. */
    public StatusLayout statusLayout;

    private Unbinder unbinder;
    private boolean loaded;
    private String tabTitle;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ViewBinder.bind(this, view, BaseFragment.class);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the hooks, so that events the hooks cause reach this page.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (needLogin() && TextUtils.isEmpty(Constant.mPreManager.getAccess_token())) {
            EventBus.getDefault().post(new LoginEvent(-996, "请登录后再试"));
        }
        loaded = false;
        initViews();
        initData();
        if (!isLazyLoad()) {
            loaded = true;
            loadData();
        }
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            becameVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            becameVisible();
        }
    }

    private void becameVisible() {
        if (!loaded) {
            loaded = true;
            loadData();
        }
        onVisible();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    public void initViews() {
    }

    public void initData() {
    }

    /** Loads what the page shows; with isLazyLoad() only once the page is first shown. */
    public void loadData() {
    }

    public void initListeners() {
    }

    /** Called each time the page is shown (resumed while not hidden, or un-hidden). */
    public void onVisible() {
    }

    /** Whether loadData waits until the page is first shown. */
    public boolean isLazyLoad() {
        return false;
    }

    /** Registered on EventBus by default exactly when the class has @Subscribe methods. */
    public boolean isEventBusEnabled() {
        for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the page's own layout carries a title bar (the base adds none; setTitleText sets the
     * host screen's title).
     */
    public boolean isTitleVisible() {
        return false;
    }

    /** When true and no token is stored, a LoginEvent(-996) is posted when the page is created. */
    public boolean needLogin() {
        return false;
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    /** Wraps target (the page's list) in statusLayout, starting in the given state. */
    public void setLoadStatus(LoadStatus status, View target) {
        statusLayout = StatusLayout.wrap(target);
        statusLayout.showContent();
    }

    /** Sets the title of the host screen, when it is a BaseActivity. */
    public void setTitleText(String title) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).setTitleText(title);
        }
    }

    /** The page's title on a tab strip. */
    public void setTabTitle(String title) {
        this.tabTitle = title;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void showToastMessage(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Whether the page is attached and has its views, so results may touch them. */
    public boolean isReady() {
        return isAdded() && getView() != null;
    }
}
