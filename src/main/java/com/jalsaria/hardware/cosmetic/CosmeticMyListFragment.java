/*
 * One page of the my-cosmetics pager: it shows the products of a single status group and lets the
 * user select some of them. The activity pushes the full grouped list through updateData.
 * applyEntities either flattens that list (type 0) or filters it with CosmeticHelper (types 1–4)
 * into products, which MyCosmeticAdapter reads by reference. The activity switches manage mode
 * through setManageMode and exitManageMode; in that mode an operation bar appears whose buttons
 * gather the selected ids and open a confirm dialog. The root view is inflated once in onCreate
 * and reused by onCreateView.
 */
package com.jalsaria.hardware.cosmetic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.MyCosmeticAdapter;
import com.jalsaria.hardware.cosmetic.contract.CosmeticDataHelper;
import com.jalsaria.hardware.entity.CosmeticTopCategory;
import com.jalsaria.hardware.entity.CosmeticsManagerEntity;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.helper.CosmeticHelper;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的化妆品管理中，列表的Fragment
 */
public class CosmeticMyListFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * Shared with MyCosmeticAdapter; applyEntities clears and refills this same list rather than
     * replacing it, so the adapter always sees the current content.
     */
    private List<CosmeticsPruductsEntity> products = new ArrayList<CosmeticsPruductsEntity>();
    private MyCosmeticAdapter adapter;
    /**
     * Set from the "type" argument: 0 means all products, and 1 to 4 are filter types for
     * CosmeticHelper.filterProducts.
     */
    private int listType;
    private LinearLayout operationBar;

    /**
     * 创建实例
     */
    public static CosmeticMyListFragment newInstance(int type) {
        CosmeticMyListFragment fragment = new CosmeticMyListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent in onCreate rather than in onCreateView, so the view and its
        // adapter exist before attachment and survive view recreation.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_cosmetic_my_list, null);
        ViewGroupUtils.attachToActivity((ViewGroup) rootView.findViewById(R.id.main), getActivity());
        initViews();
        // listType is read after initViews; the views do not depend on it, only applyEntities
        // does.
        listType = getArguments().getInt("type");
    }

    // 更新数据
    private void applyEntities(List<CosmeticsManagerEntity> entities) {
        if (entities == null) {
            entities = new ArrayList<CosmeticsManagerEntity>();
        }
        products.clear();
        // Type 0 concatenates every group's datalist in order; other types take the helper's
        // filtered list.
        if (listType == 0) {
            for (int i = 0; i < entities.size(); i++) {
                CosmeticsManagerEntity entity = entities.get(i);
                products.addAll(entity.getDatalist());
            }
        } else {
            products.addAll(CosmeticHelper.filterProducts(entities, listType));
        }

        // The category counts are recomputed from the new products on every update.
        if (adapter != null) {
            adapter.setTopCategory(countByCategory());
            adapter.notifyDataSetChanged();
        }

        // An empty result shows the blank view, with its add button, in place of the list.
        if (products.size() == 0) {
            blackView.setVisibility(View.VISIBLE);
        } else {
            blackView.setVisibility(View.GONE);
        }
    }

    // 计算分类数量
    private CosmeticTopCategory countByCategory() {
        // Counts products by top category id: "10", "20", "30", "40" and "50" each feed one
        // counter, and any other id is not counted. For example, ids 10, 10, 30 and 99 give fas 2
        // and body 1, and the 99 is ignored.
        CosmeticTopCategory topCat = new CosmeticTopCategory();

        int fas = 0;
        int location = 0;
        int body = 0;
        int wash = 0;
        int other = 0;

        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getTop_cat_id().equals("10")) {
                fas++;
            } else if (products.get(i).getTop_cat_id().equals("20")) {
                location++;
            } else if (products.get(i).getTop_cat_id().equals("30")) {
                body++;
            } else if (products.get(i).getTop_cat_id().equals("40")) {
                wash++;
            } else if (products.get(i).getTop_cat_id().equals("50")) {
                other++;
            }
        }

        topCat.setFas_num(fas);
        topCat.setBody_num(body);
        topCat.setLocation_num(location);
        topCat.setWash_num(wash);
        topCat.setOther_num(other);

        return topCat;
    }

    /**
     * Turns on the adapter's select mode and shows the operation bar; the activity calls this only
     * for the visible page.
     */
    public void setManageMode(boolean isManage) {
        adapter.setSelectMode(isManage);
        adapter.notifyDataSetChanged();
        if (isManage) {
            operationBar.setVisibility(View.VISIBLE);
        } else {
            operationBar.setVisibility(View.GONE);
        }
    }

    public void exitManageMode() {
        // Does nothing unless the adapter is currently in select mode, so calling it on an idle
        // page causes no redraw.
        if (adapter != null && adapter.isSelectMode()) {
            adapter.setSelectMode(false);
            adapter.notifyDataSetChanged();
            operationBar.setVisibility(View.GONE);
        }
    }

    /** 更新数据 */
    public void updateData(List<CosmeticsManagerEntity> entities) {
        // Any fresh data ends manage mode: the bar is hidden and select mode is cleared before
        // applyEntities redraws the list.
        if (operationBar != null) {
            operationBar.setVisibility(View.GONE);
        }
        if (adapter != null) {
            adapter.setSelectMode(false);
        }
        applyEntities(entities);
    }

    private void initViews() {

        // The blank view's button opens the scan-to-add screen.
        initBlackView(rootView, res.getString(R.string.no_cosmetic_class), res.getString(R.string.add_cosmetic),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CosmeticsAddByScanActivity.class);
                        startActivity(intent);
                    }
                });
        ListView listView = (ListView) rootView.findViewById(R.id.listView);

        adapter = new MyCosmeticAdapter(getActivity(), products);

        listView.setAdapter(adapter);

        operationBar = (LinearLayout) rootView.findViewById(R.id.ll_opeation);

        initLoadingView(rootView);
        mLoadLayout.setVisibility(View.GONE);

        rootView.findViewById(R.id.tv_delete).setOnClickListener(this);
        rootView.findViewById(R.id.tv_used).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The reused rootView may still belong to the previous container, so it is removed first;
        // a view that has a parent cannot be added to another.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    // 获取勾选的id
    private String getSelectedIds() {
        // Joins the cosmetic ids of selected products with commas in list order, so selected ids 3
        // and 8 give "3,8", and returns "" when nothing is selected. This is the format the
        // activity's removeDeletedProducts splits.
        String ids = "";
        List<CosmeticsPruductsEntity> entities = adapter.getProducts();
        if (entities == null || entities.size() == 0) {
            return "";
        }
        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).is_select()) {
                if (TextUtils.isEmpty(ids)) {
                    ids = entities.get(i).getCosmetic_id();
                } else {
                    ids = ids + "," + entities.get(i).getCosmetic_id();
                }

            }
        }
        return ids;
    }

    @Override
    public void onClick(View v) {
        // Both buttons require a selection; with none selected, a hint toast is shown and no
        // dialog opens.
        String sIds = getSelectedIds();
        if (TextUtils.isEmpty(sIds)) {
            ToastUtils.showToast(res.getString(R.string.select_cosmetic_tips));
            return;
        }
        switch (v.getId()) {
        // 标记为用完
        case R.id.tv_used:
            // Both buttons pass the same id string to CosmeticDataHelper.showConfirmDialog; only
            // the second argument differs, 1 here and 2 for delete.
            CosmeticDataHelper.showConfirmDialog(getActivity(), 1, 1, sIds);
            break;
        // 删除
        case R.id.tv_delete:
            CosmeticDataHelper.showConfirmDialog(getActivity(), 2, 1, sIds);
            break;

        default:
            break;
        }
    }

}
