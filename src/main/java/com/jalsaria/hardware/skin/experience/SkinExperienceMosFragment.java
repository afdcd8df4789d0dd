/*
 * Runs a skin-moisture demo screen that uses bundled sample records and a simulated test. onCreate
 * builds the whole view tree once. initBackground wires the overlay, the record list and the
 * test-view listeners, then loadData fills dataList and backupList from SkinExperienceSampleData.
 * Tapping a record moves it to the top, shows the overlay and starts a simulated test; when
 * SkinTestMosView reports completion, showAnalysis starts the progress animation. Tapping any
 * record while inTestMode is set hides the overlay and restores the list from backupList, and
 * onCreateView hands back the same rootView on every call.
 */
package com.jalsaria.hardware.skin.experience;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragment;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.skin.SkinDataInfoEntity;
import com.jalsaria.hardware.skin.SkinTestRecordActivity;
import com.jalsaria.hardware.skin.view.SkinScrollProcess;
import com.jalsaria.hardware.skin.view.SkinTestMosView;
import com.jalsaria.hardware.skin.view.SkinTestRecordAdapter;
import com.jalsaria.hardware.util.CosmeticJsonParser;
import com.jalsaria.hardware.util.RadarUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SkinExperienceMosFragment extends BaseFragment implements View.OnClickListener {
    private SkinScrollProcess progressAnimator;
    private RelativeLayout testBgLayout;
    private SkinTestMosView testView;
    private SkinTestRecordAdapter adapter;
    private TextView contentText, titleText;
    private View processView;
    private ImageView progressImage, secondImage;
    /**
     * Tag of the record picked for testing; sent as the "tag" extra when the record view asks to
     * open SkinTestRecordActivity.
     */
    private String selectedTagId;
    private View rootView;
    /**
     * True from the moment a record is tapped until resetTest runs; it decides whether the next
     * item tap starts a test or leaves one.
     */
    private boolean inTestMode;
    /**
     * The list handed to the adapter's constructor, so it is only ever mutated in place and never
     * reassigned.
     */
    private List<SkinDataInfoEntity> dataList = new ArrayList<>();
    /**
     * Holds the order set by applyData, so resetTest can undo the reordering done by item taps.
     */
    private List<SkinDataInfoEntity> backupList = new ArrayList<>();
    private int selectedPosition;

    /**
     * Stores the int in the arguments under "type"; nothing else in this class reads it.
     */
    public static SkinExperienceMosFragment newInstance(int type) {
        SkinExperienceMosFragment testFragment = new SkinExperienceMosFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        testFragment.setArguments(args);
        return testFragment;
    }

    @Override
    @SuppressLint("InflateParams")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view tree is built in onCreate rather than onCreateView, so the adapter, listeners
        // and data survive onCreateView being called again.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_skin_two_moisture_test, null);
        ViewGroupUtils.attachToActivity((ViewGroup) rootView.findViewById(R.id.main), getActivity());
        initBackground();
        loadData();
    }

    private void initBackground() {
        rootView.findViewById(R.id.loading_layout).setVisibility(View.GONE);
        testBgLayout = (RelativeLayout) rootView.findViewById(R.id.test_bg);
        // Returning true consumes every touch on the overlay, so while it is visible, taps do not
        // reach the views beneath it.
        testBgLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The adapter is created here, inside initBackground, which runs before loadData.
        // applyData calls adapter.notifyDataSetChanged(), so this order must be kept.
        initRecyclerView();
        initViews();
    }

    private void initViews() {
        testView = (SkinTestMosView) rootView.findViewById(R.id.v_test);
        contentText = (TextView) ViewUtils.findView(rootView, R.id.skin_test_content);
        titleText = (TextView) ViewUtils.findView(rootView, R.id.skin_test_title);
        processView = rootView.findViewById(R.id.skin_scoll_process);
        rootView.findViewById(R.id.skin_retest_btn).setOnClickListener(this);
        rootView.findViewById(R.id.skin_save_btn).setOnClickListener(this);
        progressImage = (ImageView) rootView.findViewById(R.id.progess);
        secondImage = (ImageView) rootView.findViewById(R.id.image2);
        setTestListeners();
    }

    private void setTestListeners() {
        testView.setTestFinishListener(new SkinTestMosView.OnTestFinishListener() {

            @Override
            public void onTestFinished(double waterValue) {
                // waterValue is not passed on: the analysis always starts the progress animation
                // from a fixed 60.
                showAnalysis();
            }
        });
        testView.setRecordClickListener(new SkinTestMosView.OnRecordClickListener() {

            @Override
            public void onRecordClick() {
                Log.i("devuser", "aaaa");
                Intent intent = new Intent(getActivity(), SkinTestRecordActivity.class);
                intent.putExtra("tag", selectedTagId);
                intent.putExtra("come_experitence", true);
                getActivity().startActivity(intent);
            }
        });

    }


    private void loadData(){
        applyData(SkinExperienceSampleData.sampleRecordsJson);
    }



    private void applyData(String recordsJson) {
        List<SkinDataInfoEntity> skinInfoList = loadSampleList(recordsJson);
        // Both lists receive the same entity objects; only the list containers are separate, so
        // removing items from dataList never affects backupList.
        dataList.clear();
        dataList.addAll(skinInfoList);
        backupList.clear();
        backupList.addAll(skinInfoList);
        adapter.notifyDataSetChanged();
    }

    // Moves the last record to the second position.
    private List<SkinDataInfoEntity> loadSampleList(String recordsJson) {
        // With the six sample records tagged 50, 140, 150, 160, 170, 180 in that order, the result
        // is 50, 180, 140, 150, 160, 170. The parser must return a mutable list, and an empty list
        // throws on get(-1); a one-element list comes back unchanged.
        List<SkinDataInfoEntity> list = CosmeticJsonParser.parseSkinDataList(recordsJson);
        list.add(1,list.get(list.size()-1));
        list.remove(list.size()-1);
        return list;
    }


    private void initRecyclerView() {
        RecyclerView recyView = (RecyclerView) ViewUtils.findView(rootView, R.id.skin_info_list);
        adapter = new SkinTestRecordAdapter(dataList);
        recyView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyView.setAdapter(adapter);

        adapter.setItemClickListener(new SkinTestRecordAdapter.SkinTestItemClickListener() {
            @Override
            public void onItemClick(View view,final int position) {
                // While a test is shown, a tap on any row only cancels it; the tapped position is
                // ignored.
                if (inTestMode) {
                    RadarUtils.fadeOut(testBgLayout);
                    resetTest();
                    testView.restartWave();
                } else {

                    // The tag is read before the move, so it belongs to the tapped row. Tapping
                    // position 3 in 50, 180, 140, 150, 160, 170 sets the tag to 150 and leaves
                    // 150, 50, 180, 140, 160, 170.
                    selectedPosition = position;
                    selectedTagId = dataList.get(position).getTag_id1();
                    adapter.notifyItemMoved(position, 0);
                    SkinDataInfoEntity infoEntity = dataList.get(selectedPosition);
                    dataList.remove(selectedPosition);
                    dataList.add(0, infoEntity);
                    // The adapter is told the selected tag, and row 0 is redrawn so it shows the
                    // selection.
                    adapter.setSelectedTagId(dataList.get(0).getTag_id1());
                    adapter.notifyItemChanged(0);
                    inTestMode = true;
                    RadarUtils.fadeIn(testBgLayout);
                    // fadeIn is followed by an explicit VISIBLE, because resetTest sets the
                    // overlay to GONE.
                    testBgLayout.setVisibility(View.VISIBLE);
                    startRetest();
                }
            }
        });
    }

    private void startTestAnimation() {
        testView.startSimulatedTest();
    }

    private void startRetest() {
        // The test view is reset before the new simulated run, and the progress view is hidden
        // until the finish listener calls showAnalysis.
        testView.reset();
        processView.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        contentText.setText(res.getString(R.string.skin_content_two));
        startTestAnimation();
    }

    private void showAnalysis() {
        processView.setVisibility(View.VISIBLE);
        contentText.setText(res.getString(R.string.test_anaylyse));
        titleText.setVisibility(View.GONE);
        showProgress(60);
    }

    private void showProgress(double oldProcess) {
        processView.setVisibility(View.VISIBLE);
        // The animator is created on the first call only, and later calls reuse it with the same
        // two images.
        if (progressAnimator == null)
            progressAnimator = new SkinScrollProcess(progressImage, secondImage);
        progressAnimator.startProgress(oldProcess);
    }

    private void resetTest() {
        testBgLayout.setVisibility(View.GONE);
        // Sets the adapter's selected tag to "0" before the list is refilled and redrawn.
        adapter.setSelectedTagId("0");
        testView.restartWave();
        dataList.clear();
        // Restores the order from applyData, putting back the row that was moved to the top.
        dataList.addAll(backupList);
        adapter.notifyDataSetChanged();
        inTestMode = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Do not inflate the layout again.
        // The returned View of onCreateView will be added into the fragment.
        // However it is not allowed to be added twice even if the parent is same.
        // So we must remove rootView if the parent is not null.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            // If we dont do this, you will have the following exception:
            // The specified child already has a parent. You must call removeView() on the child's parent first.
            parent.removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.skin_retest_btn:
                // Restarts the simulated test without leaving test mode or changing the list
                // order.
                startRetest();
                break;
            case R.id.skin_save_btn:
                // Save only shows a tip string; this method stores nothing.
                ToastUtils.showToast(res.getString(R.string.experience_save_test_tips));
                break;
            default:
                break;
        }
    }
}
