/*
 * A multi-select list of skin types. Tapping either a row or its check button flips that skin's
 * selection and redraws the list. Selection is stored on the SteamSkinInfo objects themselves, so
 * the caller's list holds the choices. getSelectedSkinIds reads them back as a comma-separated id
 * string.
 */
package com.jalsaria.hardware.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.steamedface.SteamSkinInfo;
import com.jalsaria.hardware.util.ViewGroupUtils;

import java.util.List;

public class SkinSelectAdapter extends RecyclerView.Adapter {
    private List<SteamSkinInfo> skins;
    /**
     * This must be an Activity, because every view holder casts it when attaching its row.
     */
    private Context context;

    public SkinSelectAdapter(Context context, List<SteamSkinInfo> skins) {
        this.skins = skins;
        this.context = context;
    }

    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching keeps the layout params the RecyclerView
        // needs.
        return new SkinViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.adapter_steamedface_select_skin, viewGroup, false));
    }

    @Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final SteamSkinInfo info = skins.get(i);
        SkinViewHolder skinHolder = (SkinViewHolder) holder;
        skinHolder.nameView.setText(info.getName());
        if (info.isSelect()) {
            skinHolder.checkButton.setBackgroundResource(R.drawable.check_true);
        } else {
            skinHolder.checkButton.setBackgroundResource(R.drawable.check_false);
        }
        // The button and the whole row toggle the same flag, and notifyDataSetChanged redraws
        // every row so the check image follows the new state.
        skinHolder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setSelect(!info.isSelect());
                notifyDataSetChanged();
            }
        });
        skinHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setSelect(!info.isSelect());
                notifyDataSetChanged();
            }
        });
    }

    @Override
	public int getItemCount() {
        // A null list counts as empty here, but getSelectedSkinIds still iterates skins directly.
        return skins == null ? 0 : skins.size();
    }

    /**
     * 获取已经选择的皮肤
     */
    public String getSelectedSkinIds() {
        // Walks the list in order and joins the ids of selected skins with commas; for example,
        // selected ids 2 and 5 give "2,5", and no selection gives an empty string.
        String skinStr = "";
        for (int i = 0; i < skins.size(); i++) {
            if (skins.get(i).isSelect()) {
                if (TextUtils.isEmpty(skinStr)) {
                    skinStr = skins.get(i).getSkinId();
                } else {
                    skinStr = skinStr + "," + skins.get(i).getSkinId();
                }
            }
        }
        return skinStr;
    }

    private class SkinViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        Button checkButton;

        public SkinViewHolder(View itemView) {
            super(itemView);
            // Runs once per created holder, so the item root must be a ViewGroup and the context
            // an Activity.
            ViewGroupUtils.attachToActivity((ViewGroup) itemView, (Activity) context);
            nameView = (TextView) itemView.findViewById(R.id.tv_skin_name);
            checkButton = (Button) itemView.findViewById(R.id.check_skin);
        }
    }
}
