package com.jalsaria.hardware.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.library.view.com.customview.FloatingActionsMenu;
import com.library.view.com.gordonwong.materialsheetfab.DimOverlayFrameLayout;
import com.jalsaria.hardware.BaseFragmentActivity;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.cosmetic.CosmeticsAddByManualActivity;
import com.jalsaria.hardware.cosmetic.CosmeticsAddByScanActivity;

/**
 * Floating add menu with a dim overlay. Picking an item only records a pending choice; the
 * matching add activity is started later, from the menu's onMenuCollapsed() update callback.
 */
public class AddCosmeticMenu extends LinearLayout {
    private DimOverlayFrameLayout overlay;
    private FloatingActionsMenu addMenu;
    /**
     * 0 = nothing pending, 1 = scan activity, 2 = manual activity.
     */
    private int pendingAction = 0;
    private Handler handler = new Handler();
    private boolean isComeMyCosmetic = false;

    /**
     * Inflates nothing, so overlay and addMenu stay null in this form; only setIsComeMyCosmetic is
     * usable.
     */
    public AddCosmeticMenu(Context context) {
        super(context);
    }

    public AddCosmeticMenu(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_add_cosmetic_menu, this);

        overlay = (DimOverlayFrameLayout) findViewById(R.id.overlay);
        addMenu = (FloatingActionsMenu) findViewById(R.id.add_cosmetic_menu);

        findViewById(R.id.menu_item_scan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting context must be a BaseFragmentActivity or this cast throws. When not
                // logged in, pendingAction keeps its current value, which onMenuExpanded() has reset to 0.
                if(((BaseFragmentActivity)context).isAlreadyLogined()){
                    pendingAction = 1;
                }

                addMenu.collapse();
            }
        });

        findViewById(R.id.menu_item_manual).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((BaseFragmentActivity)context).isAlreadyLogined()){
                    pendingAction = 2;
                }
                addMenu.collapse();
            }
        });

        addMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                // Clears any earlier choice so a stale one cannot launch on the next onMenuCollapsed().
                pendingAction = 0;
                overlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                overlay.setVisibility(View.GONE);

                if(pendingAction != 0){
                    // pendingAction and isComeMyCosmetic are read when the runnable runs, 100 ms
                    // later, not when it is posted. If onMenuExpanded() runs in between, it zeroes
                    // pendingAction and nothing starts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(pendingAction == 1){
                                Intent intent = new Intent(context, CosmeticsAddByScanActivity.class);
                                intent.putExtra("is_come_my_cosmetic",isComeMyCosmetic);
                                context.startActivity(intent);
                            } else if(pendingAction == 2){
                                Intent intent = new Intent(context, CosmeticsAddByManualActivity.class);
                                intent.putExtra("is_come_my_cosmetic", isComeMyCosmetic);
                                context.startActivity(intent);
                            }
                        }
                    }, 100);
                }
            }
        });

        overlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addMenu.collapse();
            }
        });
    }

    /**
     * Read at launch time, so it can still change while the menu is open.
     */
    public void setIsComeMyCosmetic(boolean is_come_my_cosmetic){
        isComeMyCosmetic = is_come_my_cosmetic;
    }
}
