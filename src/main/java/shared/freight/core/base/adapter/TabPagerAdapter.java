/*
 * Serves a fixed list of BaseFragment pages to a ViewPager, in list order, with each page's own
 * tab title.
 */
package shared.freight.core.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import shared.freight.core.base.fragment.BaseFragment;

/** Pages of a tabbed screen: the given fragments, each titled by its setTabTitle. */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        // Only the page on screen is resumed, and the others stay started. BaseFragment's
        // onResume, and with it a lazy loadData and onVisible, therefore runs when a tab is
        // selected.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null when setTabTitle was never called on that page.
        return fragments.get(position).getTabTitle();
    }
}
