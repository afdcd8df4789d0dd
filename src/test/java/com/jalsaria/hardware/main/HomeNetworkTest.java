/*
 * Exercises the home list through the real network layer and the test server. The startMain helper
 * builds MainActivity and settles it, then runs pending fragment transactions so the home list is
 * attached before tests read it. One test matches the last card's product grid against the
 * server's seeded products. Another checks that a request with an invalid session reaches the
 * error listener with a message, and another that with the server stopped the grid stays empty
 * without closing the activity. The last binds a skin meter card with one area directly through
 * MainAdapter. The lastCard, find and texts helpers read views without scrolling or laying out the
 * list.
 */
package com.jalsaria.hardware.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.TestSupport;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.adapter.MainAdapter;
import com.jalsaria.hardware.ble.bind.BindInfo;
import com.jalsaria.hardware.entity.NewHomeInfo;
import com.jalsaria.hardware.volley.Response;
import com.jalsaria.hardware.volley.VolleyError;
import com.jalsaria.hardware.volley.VolleyRequests.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home list over the network layer and the server stand-in, and the two error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class HomeNetworkTest {

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        TestSupport.settle();
        // Fragments added in onCreate are committed asynchronously; without this the home list
        // view might not be attached yet.
        main.getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    @Test
    public void homeListShowsTheProductsTheServerHolds() {
        TestSupport.startServer();
        List<String> names = new ArrayList<>();
        for (Object o : StubServer.state().seedArray("products")) {
            JSONObject p = (JSONObject) o;
            // Only products without "for_devices" are general products for the home card; their
            // seed order is kept so the first name can be compared.
            if (p.getJSONArray("for_devices") == null) names.add(p.getString("name"));
        }
        MainActivity main = startMain();
        // The first GridView found depth-first in the last card is its product grid.
        GridView grid = find(lastCard(main), GridView.class);
        assertNotNull("the product card ends the home list", grid);
        // the card shows at most three products
        assertEquals(Math.min(3, names.size()), grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        // The first cell must show the first seeded product, so the card keeps the server's order.
        assertTrue(texts(first).contains(names.get(0)));
    }

    @Test
    public void anAnswerWithErrnoReachesTheErrorListenerWithTheServersMessage() {
        TestSupport.startServer();
        // An invalid session makes the server answer with errno instead of user info.
        UIApplication.appHelper.saveString("sso", "not-a-session");
        // Slot 0 gets a successful response, slot 1 the error message; only one of them should be
        // set.
        final String[] seen = new String[2];
        RequestManager.getInstance().sendRequest(RuntimeEnvironment.getApplication(),
                "http://user.vendor.example/api/my/getinfo/", null, String.class, false,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        seen[0] = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        seen[1] = RequestManager.getErrorMessage(error);
                    }
                });
        // Lets the request finish and the listener run on the main thread.
        TestSupport.settle();
        assertNull(seen[0]);
        assertNotNull(seen[1]);
        assertFalse(seen[1].isEmpty());
    }

    @Test
    public void withNoServerTheHomeListStaysWithoutProductsAndNothingCrashes() {
        // Stopped so every request fails; the finally block restarts the server for later tests
        // even if an assertion fails.
        StubServer.stop();
        try {
            MainActivity main = startMain();
            // the list ends with an unbound device's card: no products came
            assertEquals(0, find(lastCard(main), GridView.class).getAdapter().getCount());
            assertFalse(main.isFinishing());
        } finally {
            TestSupport.startServer();
        }
    }

    @Test
    public void aSkinMeterCardWithOneSkinAreaShowsThatArea() {
        MainActivity main = startMain();
        BindInfo meter = new BindInfo();
        // Skin type 1 with a single skin item is the one-area layout checked here.
        meter.setSkinType(1);
        NewHomeInfo.SkinItem forehead = new NewHomeInfo.SkinItem();
        forehead.setTag_name("额头");
        forehead.setMoisture("41");
        meter.setSkinItems(Collections.singletonList(forehead));
        // The adapter holds only the meter, so position 0 is its card.
        MainAdapter adapter = new MainAdapter(main, Collections.singletonList(meter));

        // The view type of position 0 picks the holder layout, and recycler_view serves as the
        // parent for layout params.
        RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) main.findViewById(R.id.recycler_view), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertTrue(texts(holder.itemView).contains("额头"));
    }

    /** The last card of the home list, as the list shows it when scrolled to the end. */
    @SuppressWarnings("unchecked")
    private static View lastCard(MainActivity main) {
        // Creates and binds a new holder for the last position instead of scrolling, so the card
        // is read even though the list was never laid out that far.
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        int last = adapter.getItemCount() - 1;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(last));
        adapter.bindViewHolder(holder, last);
        return holder.itemView;
    }

    /**
     * Depth-first search that checks the root before its children and returns the first view of
     * the type, or null if none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Collects the text of every TextView depth-first, parent before children; Buttons count as
     * well, since they extend TextView.
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
