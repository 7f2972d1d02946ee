/*
 * Binds AppFinalInfo items to game-list rows in a RecyclerView, in portrait or landscape. The
 * constructor fixes one Glide option set (rounded corners, a 64 by 72 dp target) and a landscape
 * row width of about half the screen. onBindViewHolder fills the icon, name, description, rating,
 * download count and an install or open label. It tags both the row and its button with the item,
 * so the single onClick can pass that item to the listener set through setOnitemClickLintener.
 */
package com.zeus.gamecenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.utils.AppUtils;
import com.zeus.gamecenter.view.SimpleRatingBar;
import com.zeus.gamecenter.view.ViewUtils;

import java.util.List;

public class GameServiceAdapter extends RecyclerView.Adapter<GameServiceAdapter.GameListHolder> implements View.OnClickListener {


    private static final String TAG = "com.zeus.gamecenter.adapter.GameServiceAdapter";
    /**
     * Corner radius in pixels for RoundedCorners. It is read only when an adapter is constructed,
     * so a change affects only adapters made afterwards.
     */
    public static int ICON_ROUND_ANGLE = 45;
    /**
     * The caller's list, held by reference. TabFragment appends to it and then calls
     * notifyDataSetChanged.
     */
    private List<AppFinalInfo> mListData;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private RoundedCorners mRoundedCorners;
    private RequestOptions mGlideOption;
    private boolean mIsLandscape;
    private OnitemClick onitemClick;
    /**
     * Pixel width given to each landscape row, computed once by initItemWidth.
     */
    private int LANDSCAPE_ITEM_WITH;

    public interface OnitemClick {
        void onItemClick(AppFinalInfo appFinalInfo);
    }

    public GameServiceAdapter(List<AppFinalInfo> listData, Context context, boolean isLandscape) {
        mIsLandscape = isLandscape;
        mListData = listData;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mRoundedCorners = new RoundedCorners(ICON_ROUND_ANGLE);
        // override makes Glide decode the icon at 64 by 72 dp converted to pixels.
        mGlideOption = RequestOptions.bitmapTransform(mRoundedCorners).override(
                ViewUtils.dip2px(mContext, 64), ViewUtils.dip2px(mContext, 72));
        initItemWidth();
    }

    /**
     * Takes half the real screen width minus 18 dp. If that is not positive, it falls back to half
     * of getScreenWidth minus 4 dp. For example, a real width of 1080 px at density 3 gives 540 -
     * 54 = 486 px.
     */
    private void initItemWidth() {
        LANDSCAPE_ITEM_WITH = ViewUtils.getRealScreenWidth(mContext) / 2 - ViewUtils.dip2px(mContext, 18);
        if (LANDSCAPE_ITEM_WITH <= 0) {
            LANDSCAPE_ITEM_WITH = ViewUtils.getScreenWidth(mContext) / 2 - ViewUtils.dip2px(mContext, 4);
        }
    }

    @Override
    public int getItemCount() {
        if (mListData != null) {
            return mListData.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(mListData == null){
            return super.getItemViewType(position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final GameListHolder holder, final int position) {
        // In landscape the first row, and the second when there are more than two items, hide the
        // left divider line. Every other row shows it, whatever a recycled holder had.
        holder.mView_line.setVisibility(View.VISIBLE);
        if (mIsLandscape && position == 0) {
            holder.mView_line.setVisibility(View.GONE);
        }
        if (mIsLandscape && mListData.size() > 2 && position == 1) {
            holder.mView_line.setVisibility(View.GONE);
        }
        // Loads the icon path into the holder's image view, replacing whatever a recycled holder
        // showed.
        Glide.with(mContext)
                .load(mListData.get(position).getIconPath())
                .apply(mGlideOption)
                .into(holder.mImageView_icon);
        holder.mTextView_title.setText(mListData.get(position).getAppName());
        holder.mTextView_description.setText(mListData.get(position).getAppDesc());
        // A null rating becomes 0, so a recycled row never keeps the previous row's stars.
        Float ratings = mListData.get(position).getRatings();
        Integer downloads = mListData.get(position).getDownloads();
        if (ratings != null) {
            holder.mSimpleRatingBar_rate.setRating(ratings);
        } else {
            holder.mSimpleRatingBar_rate.setRating(0);
        }
        // A null download count hides the label; a count shows it again on a recycled holder.
        if (downloads == null) {
            holder.mTextView_downloads.setVisibility(View.GONE);
        } else {
            holder.mTextView_downloads.setVisibility(View.VISIBLE);
            // The raw count is shown followed by a fixed suffix, with no further formatting.
            holder.mTextView_downloads.setText(downloads + "万下载");
        }
        // An empty result here means the app is not installed, so the install label stays.
        String packageName = AppUtils.getInstalledPackageName(mContext, mListData.get(position).getPackageName());
        // The install label is set first on every bind, so a recycled row never keeps an earlier
        // row's open label.
        holder.mButton_install.setText(mContext.getResources().getIdentifier("gamecenter_install", "string", mContext.getPackageName()));
        if (!TextUtils.isEmpty(packageName)) {
            // The button shows "打开" only when the installed package matches exactly. Otherwise it
            // shows the install label.
            if (packageName.equals(mListData.get(position).getPackageName())) {
                holder.mButton_install.setText("打开");
            }
        }
        // This adapter is the one click listener for both the button and the row. The tags set
        // next are what onClick reads back.
        holder.mButton_install.setOnClickListener(this);
        holder.mButton_install.setTag(mListData.get(position));
        holder.itemView.setTag(mListData.get(position));
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Casts the clicked view's tag to AppFinalInfo. Until a listener is set, clicks do
        // nothing.
        if (onitemClick != null) {
            onitemClick.onItemClick((AppFinalInfo) v.getTag());
        }
    }

    @NonNull
    @Override
    public GameListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Landscape rows get the fixed width from initItemWidth in place of the inflated layout
        // width. Portrait rows keep the layout's own width.
        if (mIsLandscape) {
            View itemView = mLayoutInflater.inflate(mContext.getResources().getIdentifier("gamecenter_item_gamelist","layout",mContext.getPackageName()), parent, false);
            itemView.getLayoutParams().width = LANDSCAPE_ITEM_WITH;
            return new GameListHolder(itemView, mContext);
        } else {
            View itemView = mLayoutInflater.inflate(mContext.getResources().getIdentifier("gamecenter_item_gamelist","layout",mContext.getPackageName()), parent, false);
            return new GameListHolder(itemView, mContext);
        }
    }

    class GameListHolder extends RecyclerView.ViewHolder {
        ImageView mImageView_icon;
        TextView mTextView_title;
        TextView mTextView_description;
        Button mButton_install;
        SimpleRatingBar mSimpleRatingBar_rate;
        TextView mTextView_downloads;
        View mView_line;

        /**
         * Finds each child view once by resource name, so binding does no lookups.
         */
        GameListHolder(View view, Context context) {
            super(view);
            mImageView_icon = (ImageView) view.findViewById(context.getResources().getIdentifier("gamecenter_iv_game_icon","id",context.getPackageName()));
            mTextView_title = (TextView) view.findViewById(context.getResources().getIdentifier("gamecenter_tv_game_title","id",context.getPackageName()));
            mTextView_description = (TextView) view.findViewById(context.getResources().getIdentifier("gamecenter_tv_game_description","id",context.getPackageName()));
            mButton_install = (Button) view.findViewById(context.getResources().getIdentifier("gamecenter_btn_install","id",context.getPackageName()));
            mView_line = view.findViewById(context.getResources().getIdentifier("gamecenter_line_left","id",context.getPackageName()));
            mSimpleRatingBar_rate = (SimpleRatingBar) view.findViewById(context.getResources().getIdentifier("gamecenter_rb_game_rate","id",context.getPackageName()));
            mTextView_downloads = (TextView) view.findViewById(context.getResources().getIdentifier("gamecenter_tv_game_download_count","id",context.getPackageName()));
        }
    }

    /**
     * Replaces any earlier listener. It can be set after the adapter is attached, because onClick
     * reads the field when the click happens.
     */
    public void setOnitemClickLintener(OnitemClick onitemClick) {
        this.onitemClick = onitemClick;
    }
}
