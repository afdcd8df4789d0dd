/*
 * Shows the cosmetic spending ranking. initData sets up the toolbar, loading view and adapter,
 * then loadRanking subscribes to CosmeticRepository.getCostRanking and hands the subscription to
 * addSubscription. A result goes through showRanking, which finds the current user's rank and
 * gives the list, rank and uid to CosmeticRankAdapter. The PK banner opens the scan screen and is
 * hidden when the user ranks 1 to 10.
 */
package com.jalsaria.hardware.cosmetic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.library.net.CosmeticRepository;
import com.library.view.com.recyclerview.CostomRecyclerView;
import com.jalsaria.hardware.BaseRxActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.cosmetic.adapter.CosmeticRankAdapter;
import com.jalsaria.hardware.entity.CosmeticsRankingEntity;
import com.jalsaria.hardware.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class CosmeticsRankingActivity extends BaseRxActivity {
    @Bind(R.id.recycler_view)
    CostomRecyclerView mRecyclerView;
    @Bind(R.id.pk_view)
    RelativeLayout mPkView;
    /**
     * Owned list reused across loads: showRanking clears and refills it, then hands it to the
     * adapter.
     */
    private List<CosmeticsRankingEntity> rankList = new ArrayList<CosmeticsRankingEntity>();
    private CosmeticRankAdapter rankAdapter;

    /**
     * Wired through the generated ViewBinder; the intent carries no extras, so the scan screen
     * runs with type 0.
     */
    @OnClick(R.id.pk_view)
    void onPkClick() {
        startActivity(new Intent(this, CosmeticsAddByScanActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cosmetic_ranking;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initToolBar(res.getString(R.string.cosmetic_rank));
        initLoadingView();
        rankAdapter = new CosmeticRankAdapter(this);
        mRecyclerView.setAdapter(rankAdapter);
        loadRanking();
    }

    private void loadRanking() {
        Subscription subscription = CosmeticRepository.newInstance().
                getCostRanking().
                subscribe(new Action1<List<CosmeticsRankingEntity>>() {
                    @Override
                    public void call(List<CosmeticsRankingEntity> s) {
                        handleResult(s);
                    }

                    public void handleResult(List<CosmeticsRankingEntity> response) {
                        showRanking(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable t) {
                        handleError(t);
                    }

                    // On error only the loading view is hidden; the list keeps its previous
                    // content.
                    public void handleError(Throwable e) {
                        mLoadLayout.setVisibility(View.GONE);
                    }
                });
        addSubscription(subscription);
    }

    private void showRanking(List<CosmeticsRankingEntity> response) {
        mLoadLayout.setVisibility(View.GONE);
        rankList.clear();
        UserInfo currentUser = UIApplication.getInstance().getUserInfo();
        int currentRank = 0;
        // Stays empty when nobody is logged in, so currentRank stays 0 unless an entry's uid is
        // also empty.
        String currentUid = "";
        if (currentUser != null) {
            currentUid = currentUser.getUid();
        }
        rankList.addAll(response);
        // The first matching entry wins, and its own rank field is used, not its list index.
        for (int i = 0; i < rankList.size(); i++) {
            if (rankList.get(i).getUid().equals(currentUid)) {
                currentRank = rankList.get(i).getRank();
                break;
            }
        }
        rankAdapter.setData(rankList);
        rankAdapter.setCurrentUser(currentRank, currentUid);
        rankAdapter.notifyDataSetChanged();
        // Rank 0 means not found: rank 7 hides the banner, while 0 or 15 shows it.
        if (currentRank <= 10 && currentRank != 0) {
            mPkView.setVisibility(View.GONE);
        } else {
            mPkView.setVisibility(View.VISIBLE);
        }

    }
}
