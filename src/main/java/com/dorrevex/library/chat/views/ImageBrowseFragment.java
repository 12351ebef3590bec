/*
 * Shows one image in a dialog, loaded by Glide from either a path string or a drawable resource
 * id. Each newInstance overload stores its value under the same argument key. onCreateDialog
 * builds the dialog from a layout and loads that value into its image view.
 */
package com.dorrevex.library.chat.views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorrevex.library.chat.ChatResourceIds;

/**
 * 通过Fragment显示对话框
 */
public class ImageBrowseFragment extends DialogFragment {

    /**
     * The int overload uses the same key, so onCreateDialog reads it as a plain Object and Glide
     * accepts either type.
     */
    public static ImageBrowseFragment newInstance(String path) {
        ImageBrowseFragment fragment = new ImageBrowseFragment();
        Bundle args = new Bundle();
        args.putString("image.path", path);
        fragment.setArguments(args);
        return fragment;
    }

    public static ImageBrowseFragment newInstance(int drawable) {
        ImageBrowseFragment fragment = new ImageBrowseFragment();
        Bundle args = new Bundle();
        args.putInt("image.path", drawable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor; the image
     * travels in the arguments.
     */
    public ImageBrowseFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), ChatResourceIds.Style.dialog);
        dialog.setContentView(ChatResourceIds.Layout.activity_chat_imagebrowse_single_layout);

        ImageView gesture_imageview = (ImageView) dialog.findViewById(ChatResourceIds.ChatViewIds.gesture_imageview);

        Bundle bundle = getArguments();
        Object image = bundle.get("image.path");
        if (image != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Decodes at most at the screen's pixel size and shows the same placeholder while
            // loading and on failure. A null stored value leaves the image view empty.
            Glide.with(this).load(image).asBitmap()
                    .placeholder(ChatResourceIds.ChatDrawables.message_image_place)//等待
                    .error(ChatResourceIds.ChatDrawables.message_image_place)//加载失败时
                    .override(dm.widthPixels, dm.heightPixels)
                    .into(gesture_imageview);

        }

        return dialog;
    }
}
