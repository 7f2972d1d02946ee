// Stand-in for the Huawei ads server's answer: every ad slot is filled with one plain placeholder
// ad built from local data (a title made from the slot id, a label, the placeholder image under
// stubs/data/hwads).
package com.huawei.openalliance.ad.inter.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class PlaceholderAd {
    public static final String IMAGE = new File("stubs/data/hwads/ad_placeholder.png").getAbsolutePath();

    public static String title(String adId) {
        return "示例广告 " + adId;
    }

    public static String label() {
        return "广告";
    }

    public static Bitmap image() {
        try {
            byte[] png = Files.readAllBytes(new File(IMAGE).toPath());
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IOException e) {
            return null;
        }
    }

    /** The ad as a view: image, title and label on a white card. */
    public static View view(Context context, String adId) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(8, 8, 8, 8);
        ImageView image = new ImageView(context);
        image.setImageBitmap(image());
        card.addView(image, new LinearLayout.LayoutParams(128, 72));
        TextView title = new TextView(context);
        title.setText(title(adId));
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        title.setSingleLine(true);
        title.setPadding(16, 0, 16, 0);
        card.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView label = new TextView(context);
        label.setText(label());
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.rgb(0, 120, 215));
        label.setPadding(6, 2, 6, 2);
        card.addView(label);
        return card;
    }
}
