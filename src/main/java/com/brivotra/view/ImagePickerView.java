/*
 * Keeps a list of image URLs, and refresh rebuilds every child cell from it after each change.
 * Each image cell is a square with the image and a delete badge in its top-end corner, and an add
 * cell follows while there are fewer than MAX_COUNT images. Taps report the cell's position and
 * URL to the listener, which must call removeImage itself to drop an image. The loader has to be
 * set before the first image is added, because refresh calls it for every image.
 */
package com.brivotra.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 一行已选图片（网络图片，按 URL 加载），每张带删除键，最后是添加格；最多 MAX_COUNT 张。
 * 只有网络图片，所以回调里 realPath、tag 为 null，realType 为 0。
 */
public class ImagePickerView extends LinearLayout {

    public interface OnlineImageLoader {
        void onLoadImage(ImageView iv, String imageUrl);
    }

    public static abstract class AbsOnImageClickListener {
        public abstract void onDeleteClick(int position, String url, String realPath, int realType, String tag);

        public abstract void onAddClick();

        public abstract void onImageClick(int position, String url, String realPath, int realType, ImageView iv, String tag);

        public void onAddLongPress() {
        }

        public void onImageLongPress(int position, String url, String realPath, int realType, ImageView iv, String tag) {
        }
    }

    /**
     * Governs only whether the add cell appears: with 3 images it is left out.
     */
    private static final int MAX_COUNT = 3;
    private final ArrayList<String> images = new ArrayList<>();
    private OnlineImageLoader onlineImageLoader;
    private AbsOnImageClickListener onImageClickListener;

    public ImagePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // With no images yet this shows only the add cell.
        refresh();
    }

    public void setOnlineImageLoader(OnlineImageLoader loader) {
        onlineImageLoader = loader;
    }

    public void setOnImageClickListener(AbsOnImageClickListener listener) {
        onImageClickListener = listener;
    }

    public void addImageOnline(String url) {
        images.add(url);
        refresh();
    }

    /**
     * Positions after the removed one shift down: removing 0 from [a, b, c] gives b position 0 in
     * the rebuilt cells.
     */
    public void removeImage(int position) {
        images.remove(position);
        refresh();
    }

    /**
     * Returns the live list; changes made through it show only after the next add or remove.
     */
    public ArrayList<String> getAllImages() {
        return images;
    }

    private void refresh() {
        removeAllViews();
        // 72 dp in pixels: at density 2.0 the cell is 144 px, its badge 48 px and the gap 18 px.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < images.size(); i++) {
            // Final copies for the listeners; they stay right because any change rebuilds all
            // cells.
            final int position = i;
            final String url = images.get(i);
            FrameLayout cell = new FrameLayout(getContext());
            final ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(iv, new FrameLayout.LayoutParams(size, size));
            onlineImageLoader.onLoadImage(iv, url);
            iv.setOnClickListener(v -> onImageClickListener.onImageClick(position, url, null, 0, iv, null));
            // Returning true consumes the long press, so no click follows it.
            iv.setOnLongClickListener(v -> {
                onImageClickListener.onImageLongPress(position, url, null, 0, iv, null);
                return true;
            });
            TextView delete = new TextView(getContext());
            delete.setText("×");
            delete.setTextColor(Color.WHITE);
            // ARGB: black at alpha 0x99, about 60 % opaque.
            delete.setBackgroundColor(0x99000000);
            delete.setGravity(Gravity.CENTER);
            delete.setOnClickListener(v -> onImageClickListener.onDeleteClick(position, url, null, 0, null));
            cell.addView(delete, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP | Gravity.END));
            addCell(cell, size);
        }
        if (images.size() < MAX_COUNT) {
            TextView add = new TextView(getContext());
            add.setText("+");
            add.setTextSize(30);
            add.setTextColor(Color.GRAY);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(0xFFEEEEEE);
            add.setOnClickListener(v -> onImageClickListener.onAddClick());
            add.setOnLongClickListener(v -> {
                onImageClickListener.onAddLongPress();
                return true;
            });
            addCell(add, size);
        }
    }

    private void addCell(View cell, int size) {
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = size / 8;
        addView(cell, params);
    }
}
