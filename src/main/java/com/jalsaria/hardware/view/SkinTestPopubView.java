/*
 * Shows a full-screen popup, anchored at the bottom, that lets the user either start a skin test
 * or pick a preset result for one test item. show() must run before any option is clicked, because
 * it stores the item and the item list that every handler reads. The item's numeric id decides
 * which labels appear and which result codes a choice writes. A choice writes the codes into the
 * item, notifies the listener, and sends a GET request carrying every item's codes joined by
 * commas. On success the listener is notified again.
 */
package com.jalsaria.hardware.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.SkinTestFinishActivity;
import com.jalsaria.hardware.SkinTestStartActivity;
import com.jalsaria.hardware.dialog.LoadDialog;
import com.jalsaria.hardware.entity.SkinTestMainChangeInfo;
import com.jalsaria.hardware.entity.SkinTestMainInfo;
import com.jalsaria.hardware.net.VolleyDao;
import com.jalsaria.hardware.net.VolleyRequestParams;
import com.jalsaria.hardware.util.FontManager;
import com.jalsaria.hardware.util.LogUtil;
import com.jalsaria.hardware.util.ToastUtil;
import com.jalsaria.hardware.volley.Request;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.toolbox.StringRequest;

import java.util.List;

public class SkinTestPopubView implements View.OnClickListener{
    private Context context;
    private PopupWindow mPopupWindow;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    private SkinTestMainInfo mSkinTestMainInfo;
    private SkinTestMainChangeInfo mChangeInfo;
    private LoadDialog mLoadDialog;
    /**
     * Must be set before a result option is clicked, because each option handler and the save
     * success callback call it directly.
     */
    private SelectSkinListener mSelectSkinListener;

    public void setSelectSkinListener(SelectSkinListener listener)
    {
        mSelectSkinListener = listener;
    }

    /**
     * The context must be an Activity, since it is cast for the font change and also used to start
     * activities.
     */
    public SkinTestPopubView(Context context) {
        this.context = context;
        mLoadDialog = new LoadDialog(context);
        View view = LayoutInflater.from(this.context).inflate(R.layout.skin_test_popub_view, null);
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.main);
        FontManager.changeFonts(viewGroup, (Activity) context);
        // Both sizes are MATCH_PARENT, so the popup covers the screen and its root view acts as a
        // tap-to-dismiss backdrop.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // content can dismiss the window.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.PopupWindow_share);
        // Taps on the option rows reach their own listeners, so only taps elsewhere on the root
        // reach this dismiss handler.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        tvOne = (TextView) view.findViewById(R.id.manage_one);
        tvTwo = (TextView) view.findViewById(R.id.manage_two);
        tvThree = (TextView) view.findViewById(R.id.manage_three);
        tvFour = (TextView) view.findViewById(R.id.manage_four);
        view.findViewById(R.id.manage_test).setOnClickListener(this);
        view.findViewById(R.id.manage_one).setOnClickListener(this);
        view.findViewById(R.id.manage_two).setOnClickListener(this);
        view.findViewById(R.id.manage_three).setOnClickListener(this);
        view.findViewById(R.id.manage_four).setOnClickListener(this);
        view.findViewById(R.id.manage_cancle).setOnClickListener(this);
    }

    /**
     * changeInfo and its list must be non-null, because the loop calls size() on it, and info's id
     * must parse as an integer.
     */
    public void show(View view  ,SkinTestMainInfo info ,SkinTestMainChangeInfo changeInfo)
    {
        if (mPopupWindow != null) {
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }

        mChangeInfo = changeInfo;
        mSkinTestMainInfo = info;
        for ( int i=0 ;i<mChangeInfo.getListInfo().size();i++)
        {
            LogUtil.i("devone","id === === "+mChangeInfo.getListInfo().get(i).getResult_s());
        }
        // Ids 1 and 2 show four options and id 3 shows two. Any other id, such as 4 or 7, falls
        // through to the last branch with two options. For id 3, options three and four are hidden
        // and their text is set to empty.
        int i = Integer.valueOf(info.getId());
        if (i ==1)
        {
            showAllView();
            setViewText("重度干性" , "轻度干性" , "重度油性" ,"轻度油性");
        }  else if (i == 2)
        {
            showAllView();
            setViewText("重度敏感" , "轻度敏感" , "耐受" ,"轻度耐受");
        } else if (i == 3)
        {
            showTwoView();
            setViewText("色素" , "非色素" , "" ,"");
        } else
        {
            showTwoView();
            setViewText("易皱纹" , "紧致" , "" ,"");
        }

    }

    /**
     * Writes the first option's codes: D/D2 for id 1, S/S2 for id 2, P for id 3, and W for any
     * other id. It then notifies the listener and saves.
     */
    private void setClickOne()
    {
        int i = Integer.valueOf(mSkinTestMainInfo.getId());
        if (i ==1)
        {
            mSkinTestMainInfo.setResult("D");
            mSkinTestMainInfo.setResult_s("D2");
            mSkinTestMainInfo.setResult_cn("重度干性");
        }  else if (i == 2)
        {
            mSkinTestMainInfo.setResult("S");
            mSkinTestMainInfo.setResult_s("S2");
            mSkinTestMainInfo.setResult_cn("重度敏感");
        } else if (i == 3)
        {
            mSkinTestMainInfo.setResult("P");
            mSkinTestMainInfo.setResult_s("P");
            mSkinTestMainInfo.setResult_cn("色素");
        } else
        {
            mSkinTestMainInfo.setResult("W");
            mSkinTestMainInfo.setResult_s("W");
            mSkinTestMainInfo.setResult_cn("易皱纹");
        }
        mSelectSkinListener.onSelect(mSkinTestMainInfo);
        doSaveData();
    }

    /**
     * Same scheme as the first option but with the second label. Ids 1 and 2 use the suffix 1 (D1,
     * S1), id 3 uses N and other ids use T.
     */
    private void setClickTwo()
    {
        int i = Integer.valueOf(mSkinTestMainInfo.getId());
        if (i ==1)
        {
            mSkinTestMainInfo.setResult("D");
            mSkinTestMainInfo.setResult_s("D1");
            mSkinTestMainInfo.setResult_cn("轻度干性");
        }  else if (i == 2)
        {
            mSkinTestMainInfo.setResult("S");
            mSkinTestMainInfo.setResult_s("S1");
            mSkinTestMainInfo.setResult_cn("轻度敏感");
        } else if (i == 3)
        {
            mSkinTestMainInfo.setResult("N");
            mSkinTestMainInfo.setResult_s("N");
            mSkinTestMainInfo.setResult_cn("非色素");
        } else
        {
            mSkinTestMainInfo.setResult("T");
            mSkinTestMainInfo.setResult_s("T");
            mSkinTestMainInfo.setResult_cn("紧致");
        }
        mSelectSkinListener.onSelect(mSkinTestMainInfo);
        doSaveData();
    }


    /**
     * The third option exists only for ids 1 and 2. For any other id the item keeps its current
     * codes, and those are what gets saved.
     */
    private void setClickThree()
    {
        int i = Integer.valueOf(mSkinTestMainInfo.getId());
        if (i ==1)
        {
            mSkinTestMainInfo.setResult("O");
            mSkinTestMainInfo.setResult_s("O2");
            mSkinTestMainInfo.setResult_cn("重度油性");
        }  else if (i == 2)
        {
            mSkinTestMainInfo.setResult("R");
            mSkinTestMainInfo.setResult_s("R2");
            mSkinTestMainInfo.setResult_cn("耐受");
        }
        mSelectSkinListener.onSelect(mSkinTestMainInfo);
        doSaveData();
    }

    /**
     * Mirrors the third option with the suffix 1 (O1 or R1). For ids other than 1 and 2 the item
     * keeps its existing codes, which are then sent and saved.
     */
    private void setClickFour()
    {
        int i = Integer.valueOf(mSkinTestMainInfo.getId());
        if (i ==1)
        {
            mSkinTestMainInfo.setResult("O");
            mSkinTestMainInfo.setResult_s("O1");
            mSkinTestMainInfo.setResult_cn("轻度油性");
        }  else if (i == 2)
        {
            mSkinTestMainInfo.setResult("R");
            mSkinTestMainInfo.setResult_s("R1");
            mSkinTestMainInfo.setResult_cn("轻度耐受");
        }
        mSelectSkinListener.onSelect(mSkinTestMainInfo);
        doSaveData();
    }

    private void setViewText(String one ,String two ,String three ,String four)
    {
        tvOne.setText(one);
        tvTwo.setText(two);
        tvThree.setText(three);
        tvFour.setText(four);
    }

    private void showAllView()
    {
        tvOne.setVisibility(View.VISIBLE);
        tvTwo.setVisibility(View.VISIBLE);
        tvThree.setVisibility(View.VISIBLE);
        tvFour.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden options take up no space in the layout.
     */
    private void showTwoView()
    {
        tvOne.setVisibility(View.VISIBLE);
        tvTwo.setVisibility(View.VISIBLE);
        tvThree.setVisibility(View.GONE);
        tvFour.setVisibility(View.GONE);
    }

    /**
     * Passes the id as an Integer extra, while the start-test path in onClick passes it as a
     * String. A receiver must read the matching type.
     */
    private void intentTestFinish()
    {
        Intent intent = new Intent(context, SkinTestFinishActivity.class);
        intent.putExtra("name" ,mSkinTestMainInfo.getName());
        intent.putExtra("info" , mChangeInfo);
        intent.putExtra("scorevalue" , mSkinTestMainInfo.getResult_s());
        intent.putExtra("id" , Integer.valueOf(mSkinTestMainInfo.getId()));
        intent.putExtra("result" , mSkinTestMainInfo.getResult_cn());
        context.startActivity(intent);
    }

    /**
     * Every click handled here, including cancel, dismisses the popup after its case runs. Cancel
     * has no case, so it only dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.manage_test :
                Intent intent = new Intent(context, SkinTestStartActivity.class);
                // The id goes out as the String from getId(), not as a parsed number.
                intent.putExtra("id", mSkinTestMainInfo.getId());
                intent.putExtra("title", mSkinTestMainInfo.getName());
                intent.putExtra("list_info", mChangeInfo);
                context.startActivity(intent);
                break;
            case R.id.manage_one :
                setClickOne();
                break;
            case R.id.manage_two :
               setClickTwo();
                break;
            case R.id.manage_three :
                setClickThree();
                break;
            case R.id.manage_four :
                setClickFour();
                break;
        }
        mPopupWindow.dismiss();

    }

    private void doSaveData()
    {
        // The load dialog stays up until one of the two callbacks below dismisses it.
        mLoadDialog.show();
        VolleyRequestParams vrp = VolleyRequestParams.getInstance();
        vrp.setHost("http://api.example/api/cosmeticnew/skinreportsave/");
        // The tags value combines the result codes of all items, with the current item's freshly
        // written result_s in its slot.
        vrp.addParam("tags",getSaveParams(mSkinTestMainInfo.getResult_s()));
        StringRequest request = new StringRequest(
                Request.Method.GET, vrp.getUrl(),new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadDialog.dismiss();
                // The listener is notified a second time here, after the server accepts the save.
                // The first call happened before the request was sent.
                mSelectSkinListener.onSelect(mSkinTestMainInfo);
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadDialog.dismiss();
                // On failure the item keeps its new codes locally and only a toast is shown.
                ToastUtil.show("保存失败");
            }
        });
        VolleyDao.getRequestQueue().add(request);
    }

    /**
     * Joins the non-empty result codes of all items with commas, using the given value for the current item.
     */
    private String getSaveParams(String value)
    {
        List<SkinTestMainInfo> listInfo = mChangeInfo.getListInfo();
        String result = "";
        // A null list gives an empty string, so the request is sent with an empty tags value.
        if (listInfo == null)
        {
            return result;
        }
        LogUtil.i("devtwo" ,"id == "+mSkinTestMainInfo.getId());
        for(int i=0 ; i<listInfo.size() ;i++)
        {

            LogUtil.i("devtwo" ,"id == "+listInfo.get(i).getResult_s());
            // Items are matched by id string. The current item's slot always uses value, without
            // the emptiness check the other items get. For example, items 1–4 holding D1, empty,
            // P, empty, with the current id 2 and value S2, give "D1,S2,P".
            if (listInfo.get(i).getId().equals(mSkinTestMainInfo.getId()))
            {
                if (TextUtils.isEmpty(result))
                {
                    result = value;
                }else
                {
                    result = result + "," +value;
                }
            } else
            {
                if (!TextUtils.isEmpty(listInfo.get(i).getResult_s()))
                {
                    if (TextUtils.isEmpty(result))
                    {
                        result = listInfo.get(i).getResult_s();
                    }else
                    {
                        result = result + "," +listInfo.get(i).getResult_s();
                    }
                }
            }
        }
        LogUtil.i("devtwo","value === "+result);

        return result;
    }

    /**
     * Receives the same item instance that the option handlers have just modified.
     */
    public interface SelectSkinListener{
        public void onSelect(SkinTestMainInfo info);
    }


}
