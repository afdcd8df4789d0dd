/*
 * Shows one of three skin demo pages in a single container, chosen from the launch intent. Product
 * info produces a before-and-after cosmetic comparison, the environment flag produces the
 * environment page, and otherwise a reading page is built from the type extra. The toolbar title
 * and menu also depend on that type.
 */
package com.jalsaria.hardware.skin.experience;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.CosmeticsPruductsEntity;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ToastUtils;

public class SkinExperienceActivity extends BaseFragmentActivity implements Toolbar.OnMenuItemClickListener {

	private int type;

	private boolean chinese;

	private CosmeticsPruductsEntity cosmeticsPruductsEntity;

	private SkinExperienceMosFragment mosResultFragment;

	private SkinExperienceCosmeticFragment cosmeticFragment;

	private SkinExperienceEnvionmentFragment envionmentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skin_test_new);
		chinese = CommonUtils.isEnglish(this);
		// The type has to be read here, before showFragment, because setupToolbar branches on it.
		type = getIntent().getIntExtra("type", 0);
		cosmeticsPruductsEntity = (CosmeticsPruductsEntity) getIntent().getSerializableExtra("cosmetic_info");

		showFragment();
	}

	private void showFragment() {
		setupToolbar();
		boolean isHumiture = getIntent().getBooleanExtra("is_test_ev", false);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Product info takes precedence: when it is present, the environment flag is ignored.
		if (cosmeticsPruductsEntity != null) {
			cosmeticFragment = SkinExperienceCosmeticFragment.newInstance(cosmeticsPruductsEntity);
			transaction.replace(R.id.realtabcontent, cosmeticFragment);
		} else {
			if (isHumiture) {
				envionmentFragment = SkinExperienceEnvionmentFragment.newInstance();
				transaction.replace(R.id.realtabcontent, envionmentFragment);
			} else {
				mosResultFragment = SkinExperienceMosFragment.newInstance(type);
				transaction.replace(R.id.realtabcontent, mosResultFragment);
			}
		}
		// Commits even after the activity state has been saved, so the chosen page can be lost if
		// the activity is later restored from that state.
		transaction.commitAllowingStateLoss();
		// No pager hosts the environment page, so the activity tells it that it is shown.
		if (envionmentFragment != null) {
			// Running the replace now attaches the fragment and runs its onCreate. Its activity
			// and views therefore exist before the visibility hint opens its sync dialog.
			fm.executePendingTransactions();
			envionmentFragment.setUserVisibleHint(true);
		}
	}

	private void setupToolbar() {
		// Only types 1 and 5 get a menu and a click listener; any other type shows just the title.
		if (type == 1) {
			Toolbar toolbar = initToolBar(R.string.skin, R.menu.toobar_menu_skin_two);
			toolbar.setOnMenuItemClickListener(this);
		} else if (type == 5) {
			Toolbar toolbar = initToolBar(R.string.mushu_skin_mini, R.menu.toobar_menu_skin_mini);
			toolbar.setOnMenuItemClickListener(this);
		} else {
			initToolBar(R.string.skin);
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem menuItem) {
		// Every menu item shows the same tip and returns true, which marks the click as handled.
		ToastUtils.showToast(res.getString(R.string.experience_save_use_tips));
		return true;
	}
}
