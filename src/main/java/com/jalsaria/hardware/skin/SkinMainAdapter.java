/*
 * Recycler adapter that shows each SkinMainEntity as an icon and a name, and opens
 * SkinSelectCosmeticActivity when the icon is tapped. The isComeEx flag given at construction is
 * passed unchanged to every activity it launches.
 */
package com.jalsaria.hardware.skin;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.library.view.com.recyclerview.BaseRecyclerAdapter;
import com.library.view.com.recyclerview.RecyclerViewHolder;
import com.jalsaria.hardware.R;
import com.jalsaria.hardware.entity.skin.SkinMainEntity;

public class SkinMainAdapter extends BaseRecyclerAdapter {
    private Context context;
    private boolean isComeEx;

    public SkinMainAdapter(Context context, boolean isComeEx) {
        this.context = context;
        this.isComeEx = isComeEx;
    }

    @Override
    public int[] getLayoutIds() {
        return new int[]{
                R.layout.adapter_skin_main
        };
    }

    @Override
    public void bindData(RecyclerViewHolder helper, int position) {
        // Each item is cast to SkinMainEntity, so the adapter's data must hold only that type.
        final SkinMainEntity entity = (SkinMainEntity) getItem(position);
        ImageView imageView = (ImageView) helper.getView(R.id.image_view);
        TextView textView = (TextView) helper.getView(R.id.tv_name);
        imageView.setImageResource(entity.getImageId());
        textView.setText(entity.getName());
        // The listener is set on the image only, not on the whole row; it captures this position's
        // entity and sends it as "cosmetic_info" together with "is_come_ex".
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SkinSelectCosmeticActivity.class);
                intent.putExtra("cosmetic_info",entity);
                intent.putExtra("is_come_ex",isComeEx);
                context.startActivity(intent);
            }
        });
    }
}
