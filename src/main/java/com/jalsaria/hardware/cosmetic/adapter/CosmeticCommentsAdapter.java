/*
 * RecyclerView adapter for product comments, where each row shows the commenter's avatar,
 * nickname, skin text, star grade and a flow of label chips. onCreateViewHolder inflates
 * adapter_cosmetics_info into a CommentViewHolder, and onBindViewHolder fills it from the comment
 * at position minus one, e.g. position 1 shows comments.get(0). getItemCount treats a null list as
 * empty.
 */
package com.jalsaria.hardware.cosmetic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaria.hardware.R;
import com.jalsaria.hardware.UIApplication;
import com.jalsaria.hardware.entity.CosmeticCommentsEntity;
import com.jalsaria.hardware.image.ImageLoader;
import com.jalsaria.hardware.util.CommonUtils;
import com.jalsaria.hardware.view.CostemCommentsStarLayout;
import com.jalsaria.hardware.view.FlowLayout;

import java.util.List;

public class CosmeticCommentsAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference as passed in, not copied.
     */
    private List<CosmeticCommentsEntity> comments;

    public CosmeticCommentsAdapter(Context context, List<CosmeticCommentsEntity> comments) {
        this.context = context;
        this.comments = comments;
    }
    private class CommentViewHolder extends RecyclerView.ViewHolder{
        ImageView avatarView;
        TextView nameView;
        TextView skinView;
        FlowLayout labelLayout;
        CostemCommentsStarLayout starLayout;
        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.user_headview);
            nameView = (TextView) itemView.findViewById(R.id.user_name);
            skinView = (TextView) itemView.findViewById(R.id.user_skin);
            // The shared app typeface is applied once per holder at creation, not on every bind.
            nameView.setTypeface(UIApplication.typeface);
            skinView.setTypeface(UIApplication.typeface);
            starLayout = (CostemCommentsStarLayout) itemView.findViewById(R.id.start_layout);
            labelLayout = (FlowLayout) itemView.findViewById(R.id.comment_layout);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_cosmetics_info,parent,false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CosmeticCommentsEntity comment = comments.get(position-1);
        CommentViewHolder  commentHolder=(CommentViewHolder) holder;
        commentHolder.nameView.setText(comment.getNickname());
        commentHolder.skinView.setText(comment.getSkin()+"");
        // The grade string is converted with CommonUtils.parseIntegerOrZero into the number of
        // selected stars.
        commentHolder.starLayout.setSelectStar(CommonUtils.parseIntegerOrZero(comment.getGrade()));
        // The "!appsharesmall" suffix is added to the avatar URL before the circular load.
        ImageLoader.getInstance().loadCircleUrl(context, CommonUtils.appendImageSuffix(comment.getAvatar(),"!appsharesmall"),commentHolder.avatarView);
        int labelCount = comment.getLabel().size();
        // Recycled holders still hold the previous comment's chips, so they are cleared before
        // adding; without this, labels would pile up across binds.
        commentHolder.labelLayout.removeAllViews();
        for (int i=0;i<labelCount;i++){
            commentHolder.labelLayout.addView(createLabelView(comment.getLabel().get(i).getLabel_name()));
        }
    }

    @Override
    public int getItemCount() {
        return comments==null?0:comments.size();
    }

        /**
         * Inflates one chip per label, using the adapter's context.
         */
        private View createLabelView(String labelValue){
            // Inflating with a null parent means layout params from the XML root are not applied.
            View labelView =  LayoutInflater.from(context).inflate(R.layout.adapter_cosmetic_comment,null);
        TextView labelContent = (TextView) labelView.findViewById(R.id.comment_content);
        labelContent.setText(labelValue);
        return labelView;
        }
   }
