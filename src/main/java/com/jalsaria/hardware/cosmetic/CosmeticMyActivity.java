/*
 * Shows the user's cosmetics in a five-page ViewPager, with one list fragment per status group
 * (type 0 for all, 1–4 for the filtered groups) and a count for each group in its tab title.
 * loadData fetches the full grouped list through CosmeticRepository and keeps it in entities.
 * refreshAllLists then pushes that same list to every fragment and recounts the tab titles. The
 * title-bar button toggles an edit mode that only the currently visible fragment enters, and
 * switching pages or refreshing data returns to normal mode. The activity is registered on
 * EventBus from onCreate until onDestroy, and a CosmeticsManageEvent either prunes deleted ids
 * locally or triggers a full reload.
 */
package com.jalsaria.hardware.cosmetic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.library.net.CosmeticRepository;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticsManagerEntity;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.entity.event.BaseEvent;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.helper.CosmeticHelper;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.view.AddCosmeticMenu;
import com.jalsaria.hardware.view.ViewPagerIndicatorForCosmetic;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 我的化妆品管理主界面
 */
public class CosmeticMyActivity extends BaseFragmentActivity {
    /**
     * The five page fragments; their order in fragments and the type each gets from newInstance
     * must match the page indexes used in setEditMode and the tab order in updateTabTitles.
     */
    private CosmeticMyListFragment allFragment;
    private CosmeticMyListFragment normalFragment;
    private CosmeticMyListFragment nearOverFragment;
    private CosmeticMyListFragment readyOverFragment;
    private CosmeticMyListFragment noOpenFragment;
    private ViewPager viewPager;
    private ViewPagerIndicatorForCosmetic tabIndicator;
    private TextView editButton;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Last grouped list from the server; it stays null until the first load succeeds, and while it
     * is null removeDeletedProducts does nothing.
     */
    private List<CosmeticsManagerEntity> entities;
    private AddCosmeticMenu addMenu;
    /**
     * Reset to 0 on page change and in refreshAllLists so the button text and the fragments'
     * select state stay aligned.
     */
    private int editMode = 0; // 0： 正常模式，1：编辑模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cosmetic_my);
        ViewGroupUtils.attachToActivity((ViewGroup) findViewById(R.id.main), this);
        initViews();
        loadData();
        // Events are only delivered while registered; the unregister in onDestroy stops delivery
        // to a finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initTitleBar() {
        TextView tv = (TextView) findViewById(R.id.head_title);
        tv.setText(res.getString(R.string.cosmetic_my_title));
        editButton = (TextView) findViewById(R.id.head_right);
        editButton.setText(res.getString(R.string.manage_edit));
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips between normal (0) and edit (1); setEditMode then applies the mode to the
                // button, the add menu and only the current page.
                if (editMode == 0) {
                    editMode = 1;
                } else {
                    editMode = 0;
                }
                setEditMode(editMode);
            }
        });

        addMenu = (AddCosmeticMenu) findViewById(R.id.acm_add_menu);
        addMenu.setIsComeMyCosmetic(true);
    }

    private void initViews() {
        initTitleBar();
        initLoadingView();

        viewPager = (ViewPager) findViewById(R.id.down);
        // With five pages, a limit of 4 keeps every page's fragment in the ViewPager at once
        // instead of destroying pages that are off screen.
        viewPager.setOffscreenPageLimit(4);
        tabIndicator = (ViewPagerIndicatorForCosmetic) findViewById(R.id.main_tab);

        // The int becomes the fragment's listType: 0 shows every product, and 1 to 4 are passed to
        // CosmeticHelper.filterProducts.
        allFragment = CosmeticMyListFragment.newInstance(0);
        normalFragment = CosmeticMyListFragment.newInstance(1);
        nearOverFragment = CosmeticMyListFragment.newInstance(2);
        readyOverFragment = CosmeticMyListFragment.newInstance(3);
        noOpenFragment = CosmeticMyListFragment.newInstance(4);

        fragments.add(allFragment);
        fragments.add(normalFragment);
        fragments.add(nearOverFragment);
        fragments.add(readyOverFragment);
        fragments.add(noOpenFragment);

        CosmeticMyPagerAdapter adapter = new CosmeticMyPagerAdapter(this);
        viewPager.requestDisallowInterceptTouchEvent(false);
        adapter.setFragments(fragments);
        viewPager.setAdapter(adapter);

        // Each tab shows a count of 0 until the first load calls updateTabTitles; the label order
        // must follow the fragments list.
        tabIndicator.setTitles(new SpannableString[] {
                DisplayUtils.buildSmallTwoCosmeticSpan(this, res.getString(R.string.all) + "\n0", 2),
                DisplayUtils.buildSmallTwoCosmeticSpan(this, res.getString(R.string.nomal_use) + "\n0", 4),
                DisplayUtils.buildSmallTwoCosmeticSpan(this, res.getString(R.string.near_over) + "\n0", 3),
                DisplayUtils.buildSmallTwoCosmeticSpan(this, res.getString(R.string.ready_over) + "\n0", 3),
                DisplayUtils.buildSmallTwoCosmeticSpan(this, res.getString(R.string.no_open) + "\n0", 3) });

        tabIndicator.setupWithViewPager(viewPager, 0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any page change returns to normal mode, and setEditMode applies that to the page
                // now selected, because getCurrentItem already returns the new position here.
                editMode = 0;
                setEditMode(editMode);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Updates the shared title-bar controls, then routes the mode only to the fragment at the
     * ViewPager's current item. Entering calls setManageMode(true); leaving calls exitManageMode,
     * which does nothing if that fragment was not selecting.
     */
    private void setEditMode(int mode) {
        if (mode == 1) {
            addMenu.setVisibility(View.GONE);
            editButton.setText(res.getString(R.string._cancle));

        } else {
            addMenu.setVisibility(View.VISIBLE);
            editButton.setText(res.getString(R.string.manage_edit));
        }

        switch (viewPager.getCurrentItem()) {
        case 0:
            if (mode == 1) {
                allFragment.setManageMode(true);
            } else {
                allFragment.exitManageMode();
            }
            break;
        case 1:
            if (mode == 1) {
                normalFragment.setManageMode(true);
            } else {
                normalFragment.exitManageMode();
            }
            break;
        case 2:
            if (mode == 1) {
                nearOverFragment.setManageMode(true);
            } else {
                nearOverFragment.exitManageMode();
            }
            break;
        case 3:
            if (mode == 1) {
                readyOverFragment.setManageMode(true);
            } else {
                readyOverFragment.exitManageMode();
            }
            break;
        case 4:
            if (mode == 1) {
                noOpenFragment.setManageMode(true);
            } else {
                noOpenFragment.exitManageMode();
            }
            break;
        }
    }

    /**
     * 使用事件总线监听化妆品变化：带有删除id时只从列表中移除，否则重新加载数据
     */
    public void onEventMainThread(BaseEvent event) {
        if (event == null)
            return;

        if (event instanceof CosmeticsManageEvent) {
            // A non-empty delete id means items were removed, so the lists are pruned locally
            // without a network call; any other CosmeticsManageEvent reloads the whole list from
            // the server.
            String id = ((CosmeticsManageEvent) event).getDeleteId();
            if (!TextUtils.isEmpty(id)) {
                removeDeletedProducts(id);
            } else {
                loadData();
            }
        }
    }

    // 此处删除化妆品，只做列表更新
    private void removeDeletedProducts(String id) {
        // The id may hold several ids joined by commas, in the format built by the list fragment's
        // getSelectedIds; for example "5,9" removes the items whose cosmetic ids are 5 and 9.
        String[] sIds = id.split(",");
        if (entities != null) {
            for (String string : sIds) {
                // Every group is scanned for each id. The break right after remove stops iterating
                // the list that was just changed, so at most one matching item per group is
                // removed for each id.
                for (CosmeticsManagerEntity entity : entities) {
                    for (CosmeticsPruductsEntity item : entity.getDatalist()) {
                        if (string.equals(item.getCosmetic_id())) {
                            entity.getDatalist().remove(item);
                            break;
                        }
                    }
                }
            }
            // The refresh runs even when no id matched, which also clears edit mode on every page.
            refreshAllLists();
        }
    }

    private void loadData() {
        // The subscription is registered through addSubscription from the base activity. Both
        // success and failure hide the loading view, but only success replaces entities.
        addSubscription(CosmeticRepository.newInstance().getCosmeticList().subscribe(new Action1<List<CosmeticsManagerEntity>>() {

            @Override
            public void call(List<CosmeticsManagerEntity> collect) {
                onSuccess(collect);
            }

            public void onSuccess(List<CosmeticsManagerEntity> collect) {
                mLoadLayout.setVisibility(View.GONE);
                entities = collect;
                refreshAllLists();
            }

        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable t) {
                onError(t);
            }

            public void onError(Throwable t) {
                // On failure, the previous entities and the lists built from them are left
                // unchanged.
                mLoadLayout.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Every fragment receives the same list object and filters it by its own type. editMode and
     * the button text are reset here directly rather than through setEditMode, because updateData
     * already clears each fragment's select mode and operation bar.
     */
    private void refreshAllLists() {
        allFragment.updateData(entities);
        normalFragment.updateData(entities);
        nearOverFragment.updateData(entities);
        readyOverFragment.updateData(entities);
        noOpenFragment.updateData(entities);
        updateTabTitles(entities);
        addMenu.setVisibility(View.VISIBLE);
        editMode = 0;
        editButton.setText(res.getString(R.string.manage_edit));
    }

    private void updateTabTitles(List<CosmeticsManagerEntity> entities) {
        // A null list is counted as empty, so every tab shows 0.
        if (entities == null) {
            entities = new ArrayList<CosmeticsManagerEntity>();
        }

        List<CosmeticsPruductsEntity> normal = CosmeticHelper.filterProducts(entities, 1);
        List<CosmeticsPruductsEntity> nearOver = CosmeticHelper.filterProducts(entities, 2);
        List<CosmeticsPruductsEntity> readyOver = CosmeticHelper.filterProducts(entities,
                3);
        List<CosmeticsPruductsEntity> noOpen = CosmeticHelper.filterProducts(entities, 4);
        // The All count is the sum of the four filtered groups, not the raw product total; for
        // example, 3 normal, 1 near over, 0 ready over and 2 unopened give All 6.
        int allNum = normal.size() + nearOver.size() + readyOver.size() + noOpen.size();
        tabIndicator.updateTitles(new SpannableString[] {
                DisplayUtils.buildSmallTwoCosmeticSpan(this, res.getString(R.string.all) + "\n" + allNum, 2),
                DisplayUtils.buildSmallTwoCosmeticSpan(this, res.getString(R.string.nomal_use) + "\n" + normal.size(), 4),
                DisplayUtils.buildSmallTwoCosmeticSpan(this, res.getString(R.string.near_over) + "\n" + nearOver.size(), 3),
                DisplayUtils.buildSmallTwoCosmeticSpan(this, res.getString(R.string.ready_over) + "\n" + readyOver.size(), 3),
                DisplayUtils.buildSmallTwoCosmeticSpan(this, res.getString(R.string.no_open) + "\n" + noOpen.size(), 3) });
    }

    private class CosmeticMyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<Fragment>();
        private FragmentManager fragmentManager;

        public CosmeticMyPagerAdapter(FragmentActivity context) {
            // super receives the activity's support FragmentManager; fragmentManager holds the
            // same manager, taken from the context argument, and only setFragments uses it.
            super(getSupportFragmentManager());
            fragmentManager = context.getSupportFragmentManager();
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
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as changed on
            // notifyDataSetChanged and instantiate them again.
            return POSITION_NONE;
        }

        @SuppressWarnings("deprecation")
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }

        public void setFragments(List<Fragment> fragments) {
            // The field starts as an empty list, so the first call's transaction removes nothing;
            // later calls remove the old fragments before the new list takes over.
            if (this.fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }
    }

}
