/*
 * Runs a multiple-choice skin questionnaire one question at a time, for the test chosen by the
 * "id" extra. Questions come from a list kept in a static UIApplication field for that test, which
 * also carries earlier answers. If that field is null, they are parsed from a JSON string
 * resource. Each answer click records a score on the current item and advances mItemIndex; after
 * the last item, the summed score goes to SkinTestFinishActivity. onDestroy writes the list back
 * to the static field, or clears it when every question was answered, so an unfinished test
 * resumes where it stopped.
 */
package com.jalsaria.hardware;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.adapter.StartSkinTestItemAdapter;
import com.jalsaria.hardware.adapter.StartSkinTestItemAdapter.SkinItemClickListener;
import com.jalsaria.hardware.entity.SkinTestMainChangeInfo;
import com.jalsaria.hardware.entity.StartSkinTestItemAnswerInfo;
import com.jalsaria.hardware.entity.StartSkinTestItemInfo;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.PaseJsonUtil;
import com.jalsaria.hardware.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class SkinTestStartActivity extends BaseFragmentActivity implements OnClickListener {
    
    private  ListView lvItem;
    private  StartSkinTestItemAdapter mItemAdapter;
    /**
     * Answers of the current question. The adapter holds this same list, so it is refilled in
     * place rather than replaced.
     */
    private  List<StartSkinTestItemAnswerInfo> mAnswerListInfo;
    private  List<StartSkinTestItemInfo> mItemListInfo;

    
    /**
     * Zero-based position of the question shown. It equals mItemListInfo.size() once all questions
     * are answered.
     */
    private int mItemIndex = 0;
    private TextView tvItemTitle;
    private LinearLayout llBeforeBack;
    private TextView tvTitle;
    private String mItemName;
    /**
     * Score for each answer position: positions 0 to 4 score 1, 2, 3, 4 and 2.5.
     */
    private String[] scoreArray = {"1" , "2" ,"3" , "4" , "2.5"};
    private int index = 0;
    private SkinTestMainChangeInfo mSkinTestMainChangeInfo;
    private TextView tvNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_skin_test);
        ViewGroup view = (ViewGroup) findViewById(R.id.main);
        FontManager.changeFonts(view, this);
        index = Utility.stringToIntger(getIntent().getStringExtra("id"));
        mItemName = getIntent().getStringExtra("title");
        mSkinTestMainChangeInfo = (SkinTestMainChangeInfo) getIntent().getSerializableExtra("list_info");
        mItemListInfo = new ArrayList<StartSkinTestItemInfo>();
        mAnswerListInfo = new ArrayList<StartSkinTestItemAnswerInfo>();
        initView();
        getDataInfo();
    }
    
    private void initView(){
        lvItem = (ListView) findViewById(R.id.lv_skin_test_item);
        mItemAdapter = new StartSkinTestItemAdapter(this, mAnswerListInfo);
        lvItem.setAdapter(mItemAdapter);
        tvItemTitle = (TextView) findViewById(R.id.tv_skin_test_itemtitle);
        llBeforeBack = (LinearLayout) findViewById(R.id.back_layout);
        tvTitle = (TextView) findViewById(R.id.tv_start_test_title);
        tvNumber = (TextView) findViewById(R.id.tv_start_test_number);
        findViewById(R.id.tv_start_exit).setOnClickListener(this);
        llBeforeBack.setOnClickListener(this);
        mItemAdapter.setmSkinItemClickListener(new SkinItemClickListener() {
            @Override
            public void onClick(int position) {
                // The selection is recorded before mItemIndex advances, because setItemSelect
                // writes to the item at the current index.
                setItemSelect(position);
                mItemIndex++;
                if (mItemIndex < mItemListInfo.size()) {
                    // Going back becomes possible once the first question has been left.
                    if (mItemIndex == 1) {
                        llBeforeBack.setVisibility(View.VISIBLE);
                    }
                    showItemView();
                } else {
                    Intent intent = new Intent(SkinTestStartActivity.this, SkinTestFinishActivity.class);
                    intent.putExtra("name",  mItemName);
                    intent.putExtra("info", mSkinTestMainChangeInfo);
                    intent.putExtra("score", calculateTestScore());
                    // Sent as an int here, which matches getIntExtra in SkinTestFinishActivity.
                    intent.putExtra("id", index);
                    startActivity(intent);
                    // After this, mItemIndex equals the list size when onDestroy runs, so the
                    // saved progress for this test is cleared.
                    finish();
                }
            }
        });
        tvTitle.setText(mItemName);
    }
    
    /**
     * Fills mItemListInfo for the current test id: 1, 2, 3 and any other value select the
     * dray_oil_test, sensitive_test, pigment_test and wrinkle_test data. A cached list is copied
     * in and resumes at its count of answered items. In that case json stays empty, so parsing is
     * skipped.
     */
    private void getDataInfo() {
        String json = "";
        if (index ==1) {
            if (UIApplication.mDrayItemListInfo != null) {
                mItemListInfo.addAll(UIApplication.mDrayItemListInfo);
                mItemIndex = getBeforeTestIndex(UIApplication.mDrayItemListInfo);
            } else {
                json= res.getString(R.string.dray_oil_test);
            }
        } else if (index == 2) {
            if (UIApplication.mSensitiveItemListInfo != null) {
                mItemListInfo.addAll(UIApplication.mSensitiveItemListInfo);
                mItemIndex = getBeforeTestIndex(UIApplication.mSensitiveItemListInfo);
            } else {
                json = res.getString(R.string.sensitive_test);
            }
        } else if (index == 3) {
            if (UIApplication.mPigmentItemListInfo != null) {
                mItemListInfo.addAll(UIApplication.mPigmentItemListInfo);
                mItemIndex = getBeforeTestIndex(UIApplication.mPigmentItemListInfo);
            } else {
                json = res.getString(R.string.pigment_test);
            }
        } else {
            if (UIApplication.mWrinkleItemListInfo != null) {
                mItemListInfo.addAll(UIApplication.mWrinkleItemListInfo);
                mItemIndex = getBeforeTestIndex(UIApplication.mWrinkleItemListInfo);
            } else {
                json = res.getString(R.string.wrinkle_test);
            }
        }
        LogUtil.i("lee", "json = " + json);
        if (!TextUtils.isEmpty(json)) {
            // Replaces the list object rather than adding to it; mItemIndex stays 0 for a fresh
            // parse.
            mItemListInfo = PaseJsonUtil.parseStartTestItem(json);
        }
        // With an empty list nothing is shown, so showItemView never calls get on it.
        if (mItemListInfo.size() != 0) {
            if (mItemIndex > 0) {
                llBeforeBack.setVisibility(View.VISIBLE);
            }
            showItemView();
        }
    }
    
    /**
     * Counts items whose score is non-empty and not "0". The count is also the position to resume
     * at, so 3 answered items out of 5 reopen on question 4.
     */
    private int getBeforeTestIndex(List<StartSkinTestItemInfo> infos ) {
        int index = 0;
        for (int i = 0; i < infos.size(); i++) {
            if (!TextUtils.isEmpty(infos.get(i).getScore()) && !infos.get(i).getScore().equals("0")) {
                index++;
            }
        }
        LogUtil.i("test" , "size = " + index);
        return index;
    }
    
    /**
     * Copies the current item's answers into the adapter's list and shows the item's title with a
     * one-based counter, for example "1/10" at mItemIndex 0. An item with no answers leaves the
     * previous question on screen.
     */
    private void showItemView() {
        int index = mItemIndex;
        if (mItemListInfo.get(index).getItem_list() != null && mItemListInfo.get(index).getItem_list().size()>0) {
            mAnswerListInfo.clear();
            mAnswerListInfo.addAll(mItemListInfo.get(index).getItem_list() );
            tvItemTitle.setText(mItemListInfo.get(index).getTest_title());
            tvNumber.setText(mItemIndex + 1 + "/" + mItemListInfo.size());
            mItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving mid-test keeps the list, with its recorded scores and selections, for the next
        // start. A completed test stores null, so the next start parses the JSON again.
        if (mItemIndex < mItemListInfo.size()) {
            setSaveData(false);
        } else {
            setSaveData(true);
        }
    }

    private void setSaveData(boolean isFinish){
        if (isFinish) {
            mItemListInfo = null;
        }
        if (index == 1) {
            UIApplication.mDrayItemListInfo = mItemListInfo;
        } else if (index == 2) {
            UIApplication.mSensitiveItemListInfo = mItemListInfo;
        } else if (index == 3) {
            UIApplication.mPigmentItemListInfo = mItemListInfo;
        } else {
            UIApplication.mWrinkleItemListInfo = mItemListInfo;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                // The button is hidden once mItemIndex reaches 0, which keeps the index from
                // dropping below 0. The earlier item keeps its score until it is answered again.
                mItemIndex--;
                if (mItemIndex  == 0) {
                    llBeforeBack.setVisibility(View.GONE);
                } 
                showItemView();
                break;
            case R.id.tv_start_exit:
                finish();
                break;
            default:
                break;
        }
    }
    
    /**
     * Marks the chosen answer with is_test "1" and the others with "0", then stores the score for
     * that position on the current item.
     */
    private void setItemSelect(int position) {
        if (mItemIndex != mItemListInfo.size()) {
            List<StartSkinTestItemAnswerInfo> infoList = mItemListInfo.get(mItemIndex).getItem_list();
            for (int i = 0; i < infoList.size(); i++){
                if (i == position) {
                    infoList.get(i).setIs_test("1");
                } else {
                    infoList.get(i).setIs_test("0");
                }
            }
            mItemListInfo.get(mItemIndex).setScore(scoreArray[position]);
            if (mItemIndex == mItemListInfo.size()) {
                mItemAdapter.notifyDataSetChanged();
            }
        } 
    }
    
    /**
     * Adds up every item's score; for example, answers scoring "1", "3" and "2.5" give 6.5. Each
     * score string must parse as a number.
     */
    private double calculateTestScore() {
        double score= 0;
        double tempScore = 0;
        for (int i = 0; i < mItemListInfo.size(); i++) {
            tempScore = Double.valueOf(mItemListInfo.get(i).getScore());
            score += tempScore;
        }
        return score;
    }
}
