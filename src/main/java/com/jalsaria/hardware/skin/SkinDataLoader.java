/*
 * Static helpers that start SkinRepository requests for the skin-test screens and send each
 * response back to the calling activity or fragment. Each request method subscribes with two
 * Action1 callbacks, one for the result string and one for the Throwable, and then passes the
 * Subscription to BaseRetrofit.bindSubscription with the owning context. A loading dialog passed
 * in is shown before the request and dismissed in the callbacks. After a successful upload,
 * loadEnvironmentData calls loadEnvironment to fetch the history again. The class also builds the
 * fixed five-category list for the skin main screen.
 */
package com.jalsaria.hardware.skin;

import android.content.Context;
import android.view.View;

import com.library.net.BaseRetrofit;
import com.library.net.SkinRepository;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.dialog.LoadingDialog;
import com.jalsaria.hardware.entity.skin.SkinMainEntity;
import com.jalsaria.hardware.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class SkinDataLoader {

    /**
     * JSON array of six objects, each holding one "tag_id1" string value.
     */
    public static String tagJson = "[\n" +
            "    {\n" +
            "        \"tag_id1\": \"50\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"tag_id1\": \"140\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"tag_id1\": \"150\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"tag_id1\": \"160\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"tag_id1\": \"170\"\n" +
            "    },\n" +
            "    {\n" +
            "        \"tag_id1\": \"180\"\n" +
            "    }\n" +
            "]";

    /**
     * The context must be a SkinEnvionmentAnalyzeActivity, because both callbacks cast it to that
     * type; any other context throws ClassCastException when the response arrives.
     */
    public static void analyzeEnvironment(final Context context, String json, final LoadingDialog dialog) {
        // Shown before subscribing so it stays visible for the whole request; both outcomes
        // dismiss it.
        dialog.show();
        Subscription subscription = SkinRepository.newInstance().analyseOutside(json).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                handleResult(s);
            }

            public void handleResult(String result) {
                dialog.dismiss();
                ((SkinEnvionmentAnalyzeActivity) context).showHistory(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            // Clears the activity's items before dismissing the dialog, so a failed analysis
            // leaves no earlier results in the list.
            public void handleError(Throwable throwable) {
                ((SkinEnvionmentAnalyzeActivity) context).clearItems();
                dialog.dismiss();
            }
        });
        BaseRetrofit.bindSubscription(context, subscription);
    }

    /**
     * Fetches the analysis history and passes the raw response string to the fragment's
     * onHistoryLoaded; errors are swallowed, so the fragment gets no callback on failure.
     */
    public static void loadEnvironment(final SkinTestEnvironmentFragment fragment) {
        Subscription subscription = SkinRepository.newInstance().getOutsideAnalyseDay().subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                handleResult(s);
            }

            public void handleResult(String result) {
                fragment.onHistoryLoaded(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {

            }
        });
        BaseRetrofit.bindSubscription(fragment.getActivity(), subscription);
    }

    /**
     * Uploads the URL-encoded record through addOutside, and on success clears the fragment's
     * records and calls loadEnvironment to fetch the history again. The dialog may be null, in
     * which case it is neither shown nor dismissed; the refresh sits inside the same null check,
     * so a successful upload without a dialog does not reload the history.
     */
    public static void loadEnvironmentData(final SkinTestEnvironmentFragment fragment
            , final LoadingDialog dialog, String urlEncode) {
        if (dialog != null) {
            dialog.show();
        }
        Subscription subscription = SkinRepository.newInstance().addOutside(urlEncode).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                handleResult(s);
            }

            public void handleResult(String result) {
                if (dialog != null) {
                    dialog.dismiss();
                    fragment.clearRecords();
                    loadEnvironment(fragment);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        BaseRetrofit.bindSubscription(fragment.getActivity(), subscription);
    }

    /**
     * Sends the skin age and category ids to analyseSkin with a fixed "0" as the second argument
     * and passes the reply to onMoistureResult; failures are ignored.
     */
    public static void submitMoisture(String skin_age, String catids, final SkinTestMoistureFragment fragment) {
        Subscription subscription = SkinRepository.newInstance().analyseSkin(skin_age, "0", catids).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                handleResult(s);
            }

            public void handleResult(String result) {
                fragment.onMoistureResult(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {

            }
        });
        BaseRetrofit.bindSubscription(fragment.getActivity(), subscription);
    }

    /**
     * Requests the tag list for type "2"; the given view is hidden once the request ends, whether
     * it succeeds or fails.
     */
    public static void loadMoistureData(final View view, final SkinTestMoistureFragment fragment) {
        Subscription subscription = SkinRepository.newInstance().getTagList("2").subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                handleResult(s);
            }

            public void handleResult(String result) {
                view.setVisibility(View.GONE);
                // The raw result is cached under PrefsHelper.skinRecordKey before the fragment
                // renders it, so the stored copy matches what is shown.
                UIApplication.cache.put(PrefsHelper.skinRecordKey, result);
                fragment.showSkinData(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            public void handleError(Throwable throwable) {
                view.setVisibility(View.GONE);
            }
        });
        BaseRetrofit.bindSubscription(fragment.getActivity(), subscription);
    }

    public static void submitMoistureFlow(String skin_old_id, String skin_id
            , final SkinTestMoistureFragment fragment) {
        // The last argument prefixes the id with "4,", so a skin_id of "7" is sent as "4,7"; the
        // outcome reaches the fragment as onSaveSuccess or onSaveFailed.
        Subscription subscription = SkinRepository.newInstance().addSkin(skin_old_id, "2", "0", "4," + skin_id)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        handleResult(s);
                    }

                    public void handleResult(String result) {
                        fragment.onSaveSuccess();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        fragment.onSaveFailed();
                    }
                });
        BaseRetrofit.bindSubscription(fragment.getActivity(), subscription);
    }

    /**
     * catIds, catNames and iconIds are parallel arrays read at the same index, so all three must
     * keep the same length and order; each holds five entries.
     */
    private static String[] catIds = {"108", "105", "106", "103", "102",};
    private static String[] catNames = {"面膜", "水", "精华", "霜", "乳"};

    private static int[] iconIds = {
            R.drawable.icon_skin_main_stream, R.drawable.icon_skin_main_water,
            R.drawable.icon_skin_main_cream, R.drawable.icon_skin_main_frost,
            R.drawable.icon_skin_main_latex
    };

    /**
     * Builds a new list of five SkinMainEntity items, one per array index, each tagged with the
     * given type. For example, index 0 yields cat_id "108", the icon_skin_main_stream drawable and
     * the first entry of catNames. Every call creates new entities.
     */
    public static List<SkinMainEntity> createSkinMainList(int type) {
        List<SkinMainEntity> list = new ArrayList<SkinMainEntity>();
        for (int i = 0, count = catIds.length; i < count; i++) {
            SkinMainEntity entity = new SkinMainEntity();
            entity.setCat_id(catIds[i]);
            entity.setImageId(iconIds[i]);
            entity.setName(catNames[i]);
            entity.setSkinType(type);
            list.add(entity);
        }
        return list;
    }
}
