/*
 * Builds and immediately shows the steamed-face dialogs, each from its own layout, and returns the
 * showing Dialog so callers can dismiss it. Each factory inflates a layout, prepares it and wires
 * its buttons, sets a window animation in some cases, then hands off to showDialog for the shared
 * width and show call. The first-start dialog starts a chain: its confirm button loads skin
 * questions, and on success the skin-select dialog opens; that dialog's confirm button starts
 * SteamRecommendPlanActivity with the chosen skin ids. Confirm buttons that use
 * OnPlanConfirmListener leave dismissal to the listener, which receives the Dialog for that
 * purpose.
 */
package com.jalsaria.hardware.steamedface;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.library.net.RetrofitManager;
import com.library.net.SteamRepository;
import com.library.view.com.customview.CircleProgressView;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.adapter.SkinSelectAdapter;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.steamedface.SaveSucessInfo;
import com.jalsaria.hardware.entity.steamedface.SteamSkinInfo;
import com.jalsaria.hardware.entity.steamedface.SteamedModeInfo;
import com.jalsaria.hardware.util.ActivityLauncher;
import com.jalsaria.hardware.util.DeviceStore;
import com.jalsaria.hardware.util.DisplayUtils;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SteamDialogs {

    /**
     * Common final step: forces a minimum width of 300 dp, makes outside taps cancel, and shows
     * the dialog, so callers run it only after all views are wired.
     */
    private static void showDialog(Context context, View contentView, Dialog dialog){
        contentView.setMinimumWidth(DisplayUtils.dpToPx(context, 300.0F));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Callback for confirm buttons; modeInfo is the suggested mode from the plan dialog and null
     * from the tip dialogs, and the dialog is passed so the receiver decides when to dismiss it.
     */
    public interface OnPlanConfirmListener {
        void onPlanConfirm(SteamedModeInfo modeInfo, Dialog dialog);
    }

    public static Dialog createPlanConfirmDialog(final Context context, final OnPlanConfirmListener listener) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_steamface_first_user_item, null);
        ViewGroupUtils.prepareViewGroup((ViewGroup) contentView);

        TextView tvTip = (TextView) contentView.findViewById(R.id.tv_plan_tip);
        TextView tvPlan = (TextView) contentView.findViewById(R.id.tv_plan);

        // The suggested mode depends on the current season and hour as resolved by
        // SteamModeHelper; its title and tip fill the two text views.
        final SteamedModeInfo modeInfo = SteamModeHelper.getSeasonalMode(context);

        tvPlan.setText(modeInfo.getModeTitle());
        tvTip.setText(modeInfo.getModeTip());
        contentView.findViewById(R.id.dialog_cancle_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.dialog_sure_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Confirm does not dismiss; the listener must be non-null and owns closing the
                // dialog.
                listener.onPlanConfirm(modeInfo, dialog);
            }
        });

        dialog.getWindow().setWindowAnimations(R.style.dialog_anim_long);
        showDialog(context, contentView, dialog);

        return dialog;
    }

    public static Dialog createFirstStartDialog(final Context context, String title) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_steamface_first_two_item, null);
        ViewGroupUtils.prepareViewGroup((ViewGroup) contentView);

        TextView tvPlanStart = (TextView) contentView.findViewById(R.id.tv_plan_start);
        // The heading is the passed title followed by the localized "started" string.
        tvPlanStart.setText(title + context.getResources().getString(R.string.started));
        contentView.findViewById(R.id.dialog_sure_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This dialog closes first, and a loading dialog covers the request until a result
                // or error arrives.
                dialog.dismiss();
                final LoadingDialog loading = new LoadingDialog(context);
                loading.show();
                Subscription sub = SteamRepository.newInstance().getSkinQuests()
                        .subscribe(new Action1<List<SteamSkinInfo>>() {
                            public void call(List<SteamSkinInfo> steamSkinInfos) {
                                onSkinsLoaded(steamSkinInfos);
                            }

                            public void onSkinsLoaded(List<SteamSkinInfo> skins) {
                                loading.dismiss();
                                createSkinSelectDialog(context, skins);
                            }
                        },  new Action1<Throwable>() {
                            public void call(Throwable throwable) {
                                onError(throwable);
                            }

                            // On failure the loading dialog closes and nothing else is shown, so
                            // the user is left with no dialog open.
                            public void onError(Throwable throwable) {
                                loading.dismiss();
                            }
                        });
                // Registers the subscription with the context through RetrofitManager.
                RetrofitManager.bindSubscription(context, sub);
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_anim);
        showDialog(context, contentView, dialog);

        return dialog;
    }

    public static Dialog createSkinSelectDialog(final Context context, List<SteamSkinInfo> list) {

        final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_steamface_select_skin, null);
        ViewGroupUtils.prepareViewGroup((ViewGroup) contentView);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        final SkinSelectAdapter adapter = new SkinSelectAdapter(context, list);
        recyclerView.setAdapter(adapter);
        contentView.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no skin selected the dialog stays open and a toast asks the user to choose.
                if (TextUtils.isEmpty(adapter.getSelectedSkinIds())) {
                    ToastUtils.showToast(context.getResources().getString(R.string.select_skin_quesion));
                    return;
                }

                dialog.dismiss();
                Intent intent = new Intent(context, SteamRecommendPlanActivity.class);
                // The adapter's selected-ids string goes to the recommended-plan screen under the
                // "skin_id" extra.
                intent.putExtra("skin_id", adapter.getSelectedSkinIds());
                context.startActivity(intent);

            }
        });

        dialog.getWindow().setWindowAnimations(R.style.dialog_anim_in);
        showDialog(context, contentView, dialog);

        return dialog;
    }

    public static Dialog createPlanFinishDialog(final Context context, SaveSucessInfo saveSucessInfo){
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_steam_plan_finish, null);
        ViewGroupUtils.prepareViewGroup((ViewGroup) contentView);
        TextView tvPlanFinishSubject = (TextView)contentView.findViewById(R.id.tv_plan_finish_subject);
        TextView tvMosTip = (TextView)contentView.findViewById(R.id.tv_mos_tip);
        LinearLayout llMos = (LinearLayout)contentView.findViewById(R.id.ll_mos);
        tvPlanFinishSubject.setText(saveSucessInfo.getDesc());
        String mos = saveSucessInfo.getMoistureAverage();
        // The moisture block is hidden when stored skin data is empty, the average is missing, or
        // it is exactly the string "0"; in that case the sure button is shown instead. For
        // example, an average of "45" shows the tip with "45%" between the two localized parts and
        // hides the sure button.
        if(DeviceStore.isSkinEmpty(context)||TextUtils.isEmpty(mos)||mos.equals("0")){
            llMos.setVisibility(View.GONE);
            tvMosTip.setVisibility(View.GONE);
            contentView.findViewById(R.id.btn_sure).setVisibility(View.VISIBLE);
        }else{
            llMos.setVisibility(View.VISIBLE);
            tvMosTip.setVisibility(View.VISIBLE);
            tvMosTip.setText(context.getResources().getString(R.string.staeam_mos_tip_one)+mos+"%"+context.getResources().getString(R.string.staeam_mos_tip_two));
            contentView.findViewById(R.id.btn_sure).setVisibility(View.GONE);
        }

        // The lead percent must be an integer string; anything else makes Integer.valueOf throw
        // before the dialog is shown.
        startProgressAnimation(context,contentView,Integer.valueOf(saveSucessInfo.getLeadPercent()));

        contentView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_to_test).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cast requires a BaseFragmentActivity context; the test screen is launched
                // before this dialog closes.
                ActivityLauncher.startAccordingToDevice((BaseFragmentActivity)context);
                dialog.dismiss();
            }
        });
        dialog.getWindow().setWindowAnimations(R.style.dialog_anim);

        showDialog(context, contentView, dialog);

        return dialog;
    }



    /**
     * Resets the circular progress view to 0 with its hint text, then animates it to the target on
     * a new background thread, using the view's off-UI-thread setter for each step.
     */
    private static void startProgressAnimation(final Context context,View container,final int progress){
        final CircleProgressView progressView = (CircleProgressView) container.findViewById(R.id.process_view);
        progressView.setmTxtHint(context.getResources().getString(R.string.sprayer_lead));
        progressView.setProgress(0);

        // Steps the progress up by 3 every 50 ms until it reaches the target
        new Thread(new Runnable(){

            @Override
            public void run() {
                int index = 0;
                // A target of 0 or less skips the loop and leaves the view at 0.
                while(index<progress){
                    // The last step jumps straight to the target instead of overshooting: a target
                    // of 10 gives 3, 6, 9, 10, and a target of 9 gives 3, 6, 9.
                    if(progress-index<=3){
                        index = progress;
                    }else{
                        index+=3;
                    }

                    progressView.setProgressNotInUiThread(index);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    public static Dialog createTipDialog(Context context, String tip, String[] option, final OnPlanConfirmListener listener) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_steam_tip, null);
        ViewGroupUtils.prepareViewGroup((ViewGroup) contentView);
        TextView tvTip = (TextView) contentView.findViewById(R.id.tv_tip);
        Button cancleButton = (Button)contentView.findViewById(R.id.dialog_cancle_btn);
        Button sureButton = (Button)contentView.findViewById(R.id.dialog_sure_btn);
        tvTip.setText(tip);
        // With null options the layout's own labels stay; otherwise the array needs at least two
        // entries, the cancel label first and the confirm label second.
        if(option!=null){
            cancleButton.setText(option[0]);
            sureButton.setText(option[1]);
        }

        cancleButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes null modeInfo; the listener must be non-null and dismiss the dialog
                // itself.
                listener.onPlanConfirm(null, dialog);
            }
        });

        // No window animation is set here, unlike the plan dialogs above.
        showDialog(context, contentView, dialog);

        return dialog;
    }

    public static Dialog createOneButtonTipDialog(Context context, String tip, String button, final OnPlanConfirmListener listener) {
        final Dialog dialog = new Dialog(context, R.style.loading_dialog_themes);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_steam_onebtn_tip, null);
        ViewGroupUtils.prepareViewGroup((ViewGroup) contentView);
        TextView tvTip = (TextView) contentView.findViewById(R.id.tv_tip);
        Button sureButton = (Button)contentView.findViewById(R.id.dialog_sure_btn);
        tvTip.setText(tip);
        // An empty or null label keeps the layout's default button text.
        if(!TextUtils.isEmpty(button)){
            sureButton.setText(button);
        }

        sureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The only button does not close the dialog on its own; the listener must dismiss
                // it.
                listener.onPlanConfirm(null, dialog);
            }
        });

        showDialog(context, contentView, dialog);

        return dialog;
    }
}
