/*
 * Binds each theme entry into a grid cell, showing its name and loading its icon address into the
 * image view.
 */
package com.bp.launcher.folder;

import android.widget.ImageView;

import com.bp.BpApplication;
import com.bp.model.ClassifyModel;
import com.quanotra.util.AppUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import live.wallpaper.glittering.diamond.R;

public class MoreItemAdapter extends BaseQuickAdapter<ClassifyModel, BaseViewHolder> {


    public MoreItemAdapter() {
        super(R.layout.view_folder_more_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyModel item) {
        helper.setText(R.id.tv_app_label, item.name);
        final ImageView ivAppIcon = helper.getView(R.id.iv_app_icon);
        // The width and height passed are the view's current size, which is 0 until the view has
        // been laid out.
        AppUtils.loadImageInto(BpApplication.getAppContext(), ivAppIcon, item.iconUrl, ivAppIcon.getWidth(), ivAppIcon.getHeight());
    }
}
