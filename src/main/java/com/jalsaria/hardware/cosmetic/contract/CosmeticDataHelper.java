/*
 * Runs cosmetic network requests through CosmeticRepository and turns each result into a call on a
 * view interface, a toast, or an EventBus event. Instance methods send the productId given at
 * construction and bind their subscriptions to the activity set through setActivity, so that
 * setter should run before any load. The static methods serve the manage list: showConfirmDialog
 * builds the prompt and, on confirmation, starts useUpCosmetic or deleteCosmetic, which show a
 * loading dialog, report through a toast and post a CosmeticsManageEvent on success; openCosmetic
 * follows the same pattern without a confirmation step.
 */
package com.jalsaria.hardware.cosmetic.contract;

import android.app.Dialog;
import android.content.Context;

import de.greenrobot.event.EventBus;

import com.library.net.CosmeticRepository;
import com.library.net.RetrofitManager;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.common.RequestParams;
import com.jalsaria.hardware.cosmetic.impl.CosmeticActionView;
import com.jalsaria.hardware.cosmetic.impl.CosmeticCommentsView;
import com.jalsaria.hardware.cosmetic.impl.CosmeticEvaView;
import com.jalsaria.hardware.dialog.CommonDialogs;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.CosmeticCommentsEntity;
import com.jalsaria.hardware.entity.CosmeticsEvaEntity;
import com.jalsaria.hardware.entity.event.CosmeticsManageEvent;
import com.jalsaria.hardware.util.ToastUtils;
import com.jalsaria.hardware.volley.VolleyError;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 数据相关的Presenter
 */
public class CosmeticDataHelper {

    private BaseFragmentActivity activity;
    /**
     * Default id kept when the no-argument constructor is used; loadComments, loadEvaluations and
     * submitEvaluation send it, while loadEvaluationsById takes its own id.
     */
    private String productId = "0";

    public CosmeticDataHelper() {
    }

    public CosmeticDataHelper(String productId) {
        this.productId = productId;
    }

    /**
     * Needed before any instance load method, since each binds its subscription to this activity
     * through RetrofitManager.bindSubscription.
     */
    public void setActivity(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Fetches the grade list for productId and hands it to the view as is; on failure the view
     * receives no call at all.
     */
    public void loadComments(final CosmeticCommentsView view) {
        Subscription subscription = CosmeticRepository.newInstance().getGradeList(productId)
                .subscribe(new Action1<List<CosmeticCommentsEntity>>() {
                    @Override
                    public void call(List<CosmeticCommentsEntity> cosmeticCommentsEntities) {
                        handleSuccess(cosmeticCommentsEntities);
                    }

                    public void handleSuccess(List<CosmeticCommentsEntity> cosmeticCommentsEntities) {
                        view.showComments(cosmeticCommentsEntities);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // Failures while loading comments are ignored.
                    public void handleError(Throwable throwable) {

                    }

                });
        RetrofitManager.bindSubscription(activity, subscription);
    }

    /**
     * Loads labels for productId; any failure becomes showNetworkError, and the throwable itself
     * is dropped.
     */
    public void loadEvaluations(final CosmeticEvaView view) {
        Subscription subscription = CosmeticRepository.newInstance().getCosmeticLabels(productId)
                .subscribe(new Action1<List<CosmeticsEvaEntity>>() {
                    @Override
                    public void call(List<CosmeticsEvaEntity> cosmeticsEvaEntities) {
                        handleSuccess(cosmeticsEvaEntities);
                    }

                    public void handleSuccess(List<CosmeticsEvaEntity> cosmeticsEvaEntities) {
                        view.showEvaList(cosmeticsEvaEntities);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        view.showNetworkError();
                    }

                });
        RetrofitManager.bindSubscription(activity, subscription);
    }

    /**
     * Same flow as loadEvaluations, but queries labels for the given cosmeticId rather than the
     * helper's productId, through a different repository call.
     */
    public void loadEvaluationsById(String cosmeticId, final CosmeticEvaView view) {
        Subscription subscription = CosmeticRepository.newInstance().getLabelsByProductId(cosmeticId)
                .subscribe(new Action1<List<CosmeticsEvaEntity>>() {
                    @Override
                    public void call(List<CosmeticsEvaEntity> cosmeticsEvaEntities) {
                        handleSuccess(cosmeticsEvaEntities);
                    }

                    public void handleSuccess(List<CosmeticsEvaEntity> cosmeticsEvaEntities) {
                        view.showEvaList(cosmeticsEvaEntities);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        view.showNetworkError();
                    }

                });
        RetrofitManager.bindSubscription(activity, subscription);
    }

    /**
     * Mind the argument order: the repository takes productId, evaId, comments and then the score
     * as a string, so score 4 is sent as "4". The success body is ignored; the view only gets
     * onEvaSubmitted.
     */
    public void submitEvaluation(int score, String comments, String evaId, final CosmeticEvaView view) {
        Subscription subscription = CosmeticRepository.newInstance().submitGrade(productId, evaId, comments, String.valueOf(score))
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleSuccess(s);
                    }

                    public void handleSuccess(String s) {
                        view.onEvaSubmitted();
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // Every failure maps to one fixed message in a new VolleyError, so the view
                    // cannot tell a network fault from a rejected submission.
                    public void handleError(Throwable throwable) {
                        VolleyError error = new VolleyError();
                        error.setErrMsg("评价失败");
                        view.showError(error);
                    }

                });
        RetrofitManager.bindSubscription(activity, subscription);
    }

    /**
     * Builds the confirmation text, shows it through CommonDialogs, and on confirm runs the
     * matching request. action 1 means mark as used up, and any other value deletes; editType 1
     * means ids holds a comma-separated batch.
     */
    public static void showConfirmDialog(final Context context, final int action, final int editType, final String ids) {
        String prefix = "确定";
        String message = "";
        // Batch wording counts the ids: "12,15,20" splits into 3 items. String.split drops
        // trailing empty parts, so "12,15," still counts 2, while an empty string counts 1.
        if (editType == 1) {
            String[] items = ids.split(",");
            message = action == 1
                    ? prefix + "已用完选中的" + items.length + "件妆品"
                    : prefix + "删除选中的" + items.length + "件妆品";
        } else {
            // Single-item wording; ids is still passed on whole to the request below.
            message = action == 1
                    ? prefix + "已用完该妆品吗？"
                    : prefix + "删除该妆品吗？";
        }

        CommonDialogs.showConfirmDialog(context, message, new CommonDialogs.DialogCallback() {

            @Override
            public void onItemClick(String selectedItem, Dialog dialog) {
                // The confirm dialog closes first; a fresh LoadingDialog is created for each
                // confirmation, and the request method shows and dismisses it.
                dialog.dismiss();
                LoadingDialog loadingDialog = new LoadingDialog(context);
                if (action == 1) {
                    useUpCosmetic(context, ids, loadingDialog);
                } else {
                    deleteCosmetic(context, ids, loadingDialog);
                }
            }

            // Left empty: only the item click starts a request.
            @Override
            public void onButtonClick() {

            }

        });
    }

    /**
     * On success, posts MANAGE_USED carrying the same ids string so that listeners know which
     * items changed.
     */
    private static void useUpCosmetic(Context context, final String ids, final LoadingDialog dialog) {
        // Shown before subscribing and dismissed in both callbacks, so the loading indicator is
        // cleared on success and on failure.
        dialog.show();
        Subscription subscription = CosmeticRepository.newInstance().markUseUp(ids)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleSuccess(s);
                    }

                    public void handleSuccess(String s) {
                        dialog.dismiss();
                        ToastUtils.showToast("操作成功");
                        CosmeticsManageEvent event = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_USED);
                        event.setDeleteId(ids);
                        // Posted on the default EventBus, so it reaches every subscriber
                        // registered there for CosmeticsManageEvent.
                        EventBus.getDefault().post(event);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        dialog.dismiss();
                        ToastUtils.showToast("操作失败");
                    }

                });
        // Bound to the passed context rather than the helper's activity field, because this method
        // is static.
        RetrofitManager.bindSubscription(context, subscription);
    }

    /**
     * Same flow as useUpCosmetic, but posts MANAGE_DELETE with the deleted id.
     */
    private static void deleteCosmetic(Context context, final String cosmeticId, final LoadingDialog dialog) {
        // Same pattern as useUpCosmetic: shown before the request starts and dismissed in both
        // callbacks.
        dialog.show();
        Subscription subscription = CosmeticRepository.newInstance().deleteCosmetic(cosmeticId)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleSuccess(s);
                    }

                    // The dialog is dismissed first, then the toast shows, then the event is
                    // posted.
                    public void handleSuccess(String s) {
                        dialog.dismiss();
                        ToastUtils.showToast("删除成功");
                        CosmeticsManageEvent event = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_DELETE);
                        // setDeleteId receives the raw ids string, which may hold several
                        // comma-separated ids when the dialog was in batch mode.
                        event.setDeleteId(cosmeticId);
                        EventBus.getDefault().post(event);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        dialog.dismiss();
                        ToastUtils.showToast("删除失败");
                    }

                });
        RetrofitManager.bindSubscription(context, subscription);
    }

    /**
     * Success shows no toast and posts MANAGE_OPEN with no ids attached. Only failure is reported
     * to the user.
     */
    public static void openCosmetic(Context context, String ids, final LoadingDialog dialog) {
        // Runs without the confirmation step of showConfirmDialog; the caller supplies the
        // LoadingDialog, which is shown here and dismissed in both callbacks.
        dialog.show();
        Subscription subscription = CosmeticRepository.newInstance().openCosmetic(ids)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleSuccess(s);
                    }

                    public void handleSuccess(String s) {
                        dialog.dismiss();
                        CosmeticsManageEvent event = new CosmeticsManageEvent(CosmeticsManageEvent.MANAGE_OPEN);
                        EventBus.getDefault().post(event);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        dialog.dismiss();
                        ToastUtils.showToast("开封失败");
                    }

                });
        RetrofitManager.bindSubscription(context, subscription);
    }

    /**
     * Checks a result id through getWikiDetail. A non-empty response body is treated as an error
     * message for the view, and an empty body means success.
     */
    public void checkCosmetic(String resultId, final CosmeticActionView view) {
        Subscription subscription =
                CosmeticRepository.newInstance().getWikiDetail(resultId).subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleSuccess(s);
                    }

                    public void handleSuccess(String s) {
                        // RequestParams.isEmptyValue decides what counts as empty; the view gets
                        // onSuccess only when it returns true.
                        if (!RequestParams.isEmptyValue(s)) {
                            view.showErrorMessage(s);
                        } else {
                            view.onSuccess();
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // A failed request is handled like an empty response: the view gets onSuccess,
                    // not an error.
                    public void handleError(Throwable throwable) {
                        view.onSuccess();
                    }

                });
        RetrofitManager.bindSubscription(activity, subscription);
    }

    /**
     * Sends grade and label for one list row. itemPosition is passed back unchanged so the view
     * can update that row: position 3 gets onItemFinished(3) or showItemError(3, body).
     */
    public void updateCosmeticStatus(final int itemPosition, String cosmeticId, int grade, String labelId, final CosmeticActionView view) {
        Subscription subscription = CosmeticRepository.newInstance().getGradeListByProduct(cosmeticId, String.valueOf(grade), labelId)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleSuccess(s);
                    }

                    public void handleSuccess(String s) {
                        // As in checkCosmetic, any non-empty body is the error text to show for
                        // that row.
                        if (!RequestParams.isEmptyValue(s)) {
                            view.showItemError(itemPosition, s);
                        } else {
                            view.onItemFinished(itemPosition);
                        }
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    // Failures finish the row the same way an empty response does.
                    public void handleError(Throwable throwable) {
                        view.onItemFinished(itemPosition);
                    }

                });
        RetrofitManager.bindSubscription(activity, subscription);
    }

}
