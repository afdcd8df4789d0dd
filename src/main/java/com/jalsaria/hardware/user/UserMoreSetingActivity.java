/*
 * Shows a "more" settings screen with a toolbar and a list of menu entries built from three
 * parallel arrays and displayed through a MenuAdapter in mListView.
 */
package com.jalsaria.hardware.user;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;

import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.MenuAdapter;
import com.jalsaria.hardware.entity.MenuInfo;

import java.util.ArrayList;
import java.util.List;

public class UserMoreSetingActivity extends BaseRxActivity {
    private MenuAdapter adapter;
    @Bind(R.id.listview)
    ListView          mListView;
    /**
     * The three arrays are parallel: index i supplies an entry's id, title resource and icon, e.g.
     * index 1 pairs id 8 with R.string.about and icon_sidebar_about; they must stay the same
     * length because all three are indexed up to menuIds.length.
     */
    private static final int[]menuIds = {5,8,9,6,12};
    private static final int[] menuTitles = {R.string.push_setting, R.string.about, R.string.contact_we_title,
            R.string.app_update,R.string.app_recomend};
    private static final int[] menuIcons = {R.drawable.icon_user_push_setting, R.drawable.icon_sidebar_about, R.drawable.icon_contact,
            R.drawable.icon_sidebar_sj,R.drawable.icon_record_app};
    @Override
    public int getLayoutId() {
        return R.layout.activity_user_center_more;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initToolBar(res.getString(R.string.more));
        this.adapter = new MenuAdapter(this, buildMenuItems());
        mListView.setAdapter(this.adapter);
    }
    /**
     * 菜单栏目
     */
    private List<MenuInfo> buildMenuItems() {
        // Entries keep array order, not the numeric order of their ids, and each title is resolved
        // to a string here while the icon stays a resource id.
        List<MenuInfo> menuInfos = new ArrayList<>();
        for (int i = 0; i < menuIds.length; i++) {
            MenuInfo info = new MenuInfo();
            info.setId(menuIds[i]);
            info.setTitle(res.getString(menuTitles[i]));
            info.setIcon(menuIcons[i]);
            menuInfos.add(info);
        }
        return menuInfos;
    }

}
