/*
 * Banner adapter for image URLs that inflates its item layout by resource name. The click listener
 * is attached later through setOnBannerItemClickListener. Each bind computes the wrapped index
 * once and uses it for both the image and the click report, and the image is sized by Glide's
 * fitCenter.
 */
package com.zeus.gamecenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zeus.gamecenter.view.banner.BannerLayout;

import java.util.List;

public class WebBannerAdapter extends RecyclerView.Adapter<WebBannerAdapter.MzViewHolder> {

    private List<String> urlList;
    private Context context;
    /**
     * Null until setOnBannerItemClickListener is called, so clicks before that are ignored.
     */
    private BannerLayout.OnBannerItemClickListener onBannerItemClickListener;

    public WebBannerAdapter(Context context, List<String> urlList) {
        this.context = context;
        this.urlList = urlList;
    }

    @Override
    public int getItemCount() {
        if (urlList != null) {
            return urlList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(MzViewHolder holder, final int position) {
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        // Wrapped index, so position 7 with 3 URLs gives 1. The guard above keeps the size
        // non-zero.
        final int index = position % urlList.size();
        String url = urlList.get(index);
        final ImageView imageView = holder.imageView;
        // The scale type is MATRIX, so sizing comes from Glide's fitCenter transformation rather
        // than from the view.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        Glide.with(context).load(url).fitCenter().into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBannerItemClickListener != null) {
                    onBannerItemClickListener.onItemClick(index);
                }
            }
        });
    }

    @Override
    public MzViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(context.getResources().getIdentifier("gamecenter_banner_item_image","layout",context.getPackageName()), parent, false);
        return new MzViewHolder(view);
    }

    class MzViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        MzViewHolder(View itemView) {
            super(itemView);
            // The image view id is looked up through the adapter's context, so it must exist in
            // that package.
            imageView = (ImageView) itemView.findViewById(context.getResources().getIdentifier("gamecenter_banner_image","id",context.getPackageName()));
        }
    }

    /**
     * Can be called after binding, because each click reads this field when it happens.
     */
    public void setOnBannerItemClickListener(BannerLayout.OnBannerItemClickListener onBannerItemClickListener) {
        this.onBannerItemClickListener = onBannerItemClickListener;
    }
}
