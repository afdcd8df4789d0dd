/*
 * Runs one skin test category as a series of questions shown one at a time. onCreate reads the
 * category id, title and test list, then loadQuestions fetches the questions and shows the first.
 * Each answer tap marks the chosen option, stores its score on the question and advances
 * questionIndex. The back control moves questionIndex down and shows the earlier question again,
 * so its answer can be replaced. After the last answer, the summed score goes to
 * UserSkinTestFinishActivity with the title, id and list, and this screen closes.
 */
package com.jalsaria.hardware.user;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.SkinTestAnswerAdapter;
import com.jalsaria.hardware.entity.SkinTestAnswerItemInfo;
import com.jalsaria.hardware.entity.SkinTestMainChangeInfo;
import com.jalsaria.hardware.entity.SkinTestSubjectInfo;
import com.jalsaria.hardware.entity.SkinTestSubjectItemInfo;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserSkinTestStartActivity extends BaseFragmentActivity implements View.OnClickListener {

    private int skinTestId = 0;  //皮肤检测大类ID
    private int questionIndex = 0; //问题下标
    private String title; //标题
    /**
     * Indexed directly by the tapped answer position: option 0 scores 1, option 3 scores 4 and
     * option 4 scores 2.5, so a question may offer at most five options.
     */
    private String[] scoreOptions = {"1", "2", "3", "4","2.5"}; //选项的分数
    private List<SkinTestSubjectItemInfo> questions;  //问题Info
    /**
     * Shared with answerAdapter; showQuestion refills this same list in place, so it must not be
     * reassigned.
     */
    private List<SkinTestAnswerItemInfo> answers;  //答案Info
    private SkinTestAnswerAdapter answerAdapter;  //问题答案列表
    private SkinTestMainChangeInfo skinTestInfo; //测试项的信息

    private TextView itemTitleView;  //问题title
    private LinearLayout backLayout; //返回上一题view
    private TextView numberView;  //当前问题的数量

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_skin_start_test);
        ViewGroupUtils.attachToActivity((ViewGroup)findViewById(R.id.main), this);
        // Arrives as a string here but is passed on to the finish screen as an int.
        skinTestId = CommonUtils.parseIntegerOrZero(getIntent().getStringExtra("id"));
        Log.e("devuser", "id == " + skinTestId);
        title = getIntent().getStringExtra("title");
        skinTestInfo = (SkinTestMainChangeInfo) getIntent().getSerializableExtra("list_info");
        questions = new ArrayList<SkinTestSubjectItemInfo>();
        answers = new ArrayList<SkinTestAnswerItemInfo>();
        initViews();
        loadQuestions();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        ListView testItemView = (ListView) findViewById(R.id.lv_skin_test_item);
        answerAdapter = new SkinTestAnswerAdapter(this, answers);
        testItemView.setAdapter(answerAdapter);
        itemTitleView = (TextView) findViewById(R.id.tv_skin_test_itemtitle);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        numberView = (TextView) findViewById(R.id.tv_start_test_number);
        TextView titleView = (TextView) findViewById(R.id.tv_start_test_title);
        findViewById(R.id.tv_start_exit).setOnClickListener(this);
        backLayout.setOnClickListener(this);
        answerAdapter.setAnswerListener(new SkinTestAnswerAdapter.AnswerClickListener() {
            @Override
            public void onAnswerClick(int index) {
                recordAnswer(index);
                // Incremented only after recordAnswer, so the score is written to the question
                // that was on screen.
                questionIndex++;
                if (questionIndex < questions.size()) {
                    // The back control is shown once the user has moved past the first question.
                    if (questionIndex == 1)
                        backLayout.setVisibility(View.VISIBLE);
                    showQuestion();
                } else {
                    Intent intent = new Intent(UserSkinTestStartActivity.this, UserSkinTestFinishActivity.class);
                    intent.putExtra("name", title);
                    intent.putExtra("info", skinTestInfo);
                    // Every question has a score by now, because questionIndex only grows through
                    // answer taps.
                    intent.putExtra("score", totalScore());
                    intent.putExtra("id", skinTestId);
                    startActivity(intent);
                    finish();
                }
            }
        });

        titleView.setText(title);
    }

    /**
     * 加载测试问题
     */
    private void loadQuestions() {
        HashMap<String , String> params = new HashMap<String , String>();
        //检测大分类ID从0开始
        params.put("id", String.valueOf(skinTestId-1));
        VolleyRequests.RequestManager.getInstance().get(this, "http://app.beautyapp.example/api/cosmeticnew/skinquestion/", params, SkinTestSubjectInfo.class, false, new Response.Listener<SkinTestSubjectInfo>() {
            @Override
            public void onResponse(SkinTestSubjectInfo res) {
                if (res != null) {
                    // Replaces the empty starting list; the first question is shown because
                    // questionIndex is still 0.
                    questions = res.getQuestion();
                    //显示第一题
                    showQuestion();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showToast(VolleyRequests.RequestManager.getErrorMessage(error));
                // On failure the error message is shown and the screen closes.
                finish();
            }
        });
    }

    /**
     * 显示当前问题和答案列表
     */
    private void showQuestion() {
        int index = questionIndex;
        // A question with no answer options changes nothing, so the previous question's title,
        // counter and options stay on screen.
        if (questions.get(index).getAnswerlist() != null && questions.get(index).getAnswerlist().size() > 0) {
            answers.clear();
            answers.addAll(questions.get(index).getAnswerlist());
            itemTitleView.setText(questions.get(index).getQuestion());
            // The counter is 1-based: the third of ten questions shows 3/10.
            numberView.setText(String.valueOf((questionIndex+1) + "/" + questions.size()));
            answerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_exit: //退出测试
                finish();
                break;
            case R.id.back_layout: //上一题
                // The earlier question's stored score stays until the user answers it again;
                // back_layout is hidden again when the index returns to 0.
                questionIndex--;
                if (questionIndex == 0)
                    backLayout.setVisibility(View.GONE);
                showQuestion();
                break;
        }
    }

    /**
     * 记录当前问题的选择答案
     */
    private void recordAnswer(int index) {
        if (questionIndex == questions.size())
            return;
        // Shadows the answers field; this is the current question's own list, whose items are the
        // same objects the adapter shows.
        List<SkinTestAnswerItemInfo> answers = questions.get(questionIndex).getAnswerlist();
        for (int i = 0; i < answers.size(); i++) {
            if (i == index) {
                // Exactly one option is flagged "1" and the others "0", so a question answered
                // again keeps only the latest choice.
                answers.get(i).setIs_test("1");
            } else {
                answers.get(i).setIs_test("0");
            }
        }
        questions.get(questionIndex).setScore(scoreOptions[index]);
        if (questionIndex == questions.size()) {
            answerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 计算总的分数
     */
    private double totalScore() {
        // Adds up each question's stored score string; choosing options 0, 2 and 4 on three
        // questions gives 1 + 3 + 2.5 = 6.5.
        double score = 0;
        for (int i = 0; i < questions.size(); i++) {
            score = score + Double.valueOf(questions.get(i).getScore());
        }
        return score;
    }
}
