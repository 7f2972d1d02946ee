/*
 * Shows a list of image URLs as full-size banner items in a RecyclerView. Each image is loaded
 * with Glide into a plain ImageView created in code. The position is wrapped modulo the list size
 * for both the image and the click callback, so positions past the end map back onto real entries.
 */
package com.zeus.gamecenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zeus.gamecenter.view.banner.RecyclerViewBannerBase;

import java.util.List;

public class NormalRecyclerAdapter extends RecyclerView.Adapter<NormalRecyclerAdapter.NormalHolder> {

    private List<String> urlList;
    private Context context;
    private RecyclerViewBannerBase.OnBannerItemClickListener onBannerItemClickListener;

    public NormalRecyclerAdapter(Context context, List<String> urlList, RecyclerViewBannerBase.OnBannerItemClickListener onBannerItemClickListener) {
        this.context = context;
        this.urlList = urlList;
        this.onBannerItemClickListener = onBannerItemClickListener;
    }

    @Override
    public int getItemCount() {
        if (urlList != null) {
            return urlList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(NormalHolder holder, final int position) {
        // This guard keeps the modulo below from dividing by zero on an empty or null list.
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        String url = urlList.get(position % urlList.size());
        ImageView imageView = (ImageView) holder.itemView;
        Glide.with(context).load(url).into(imageView);
        // A fresh listener is set on every bind and reports the wrapped index. For example,
        // position 5 with 3 URLs reports 2.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBannerItemClickListener != null) {
                    onBannerItemClickListener.onItemClick(position % urlList.size());
                }
            }
        });
    }

    @Override
    public NormalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NormalHolder(new ImageView(context));
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        ImageView bannerItem;

        NormalHolder(View itemView) {
            super(itemView);
            bannerItem = (ImageView) itemView;
            // The item fills the RecyclerView in both directions, and FIT_XY stretches the image
            // to it, ignoring the aspect ratio.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
            bannerItem.setLayoutParams(layoutParams);
            bannerItem.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }


}
