/*
 * Shows articles as cards with a cropped cover image and a title. Each bind takes the article base
 * info from the details, maps its pic url through ConfigManager's media url, and loads the result
 * into the cover view with the default avatar mipmap as the placeholder.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.kol.GrassDetails;
import com.belvitro.base.model.kol.GrassInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;

import java.util.List;

public class GrassAdapter extends BaseRecyclerAdapter<GrassDetails, GrassAdapter.ViewHolder> {

    public GrassAdapter(List<GrassDetails> list) {
        super(list);
    }

    @Override
    public void onHolder(ViewHolder holder, GrassDetails data, int position) {
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_grass));
    }


    /**
     * Looks up the row's six views once, at construction.
     */
    public class ViewHolder extends BaseViewHolder {
        private ImageView coverImg;
        private ImageView avatarImg;
        private ImageView likeImg;
        private TextView nameTv;
        private TextView ownerTv;
        private TextView likeTv;

        public ViewHolder(View itemView) {
            super(itemView);
            coverImg = itemView.findViewById(R.id.item_grass_coverImg);
            avatarImg = itemView.findViewById(R.id.item_grass_avatarImg);
            likeImg = itemView.findViewById(R.id.item_grass_likeImg);
            nameTv = itemView.findViewById(R.id.item_grass_nameTv);
            ownerTv = itemView.findViewById(R.id.item_grass_ownerTv);
            likeTv = itemView.findViewById(R.id.item_grass_likeTv);
        }

        public void loadData(GrassDetails data) {
            // The article base info is dereferenced without a null check, so every item must carry
            // it.
            GrassInfo grassInfo = data.getResKolArticleBase();
            // The stored pic url is passed through ConfigManager.getMediaUrl before loading,
            // rather than loaded as it stands. The mipmap shows until the cover is loaded.
            ImageLoader.loadCropImage(context, ConfigManager.getInstance().getMediaUrl(grassInfo.getPicUrl()), coverImg, R.mipmap.default_avatar);
            // The title is the only text this bind writes.
            nameTv.setText(grassInfo.getTitle());
        }
    }
}
