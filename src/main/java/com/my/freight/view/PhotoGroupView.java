/*
 * Shows a single photo card with a centre hint and a bottom action. Tapping the image previews the
 * photo when localPath is set, and otherwise starts photo selection through FileUtil. Tapping the
 * bottom hint always starts selection, even when a photo is already present. Unlike the other
 * photo views it has no callback, so a host learns of a pick only through FileUtil or by reading
 * localPath. setPhotoType forwards a photo type to the helper.
 */
package com.my.freight.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.my.freight.R;
import com.my.freight.common.util.ImageGlideUtil;

import shared.freight.core.base.util.FileUtil;

public class PhotoGroupView extends RelativeLayout implements View.OnClickListener {

  public TextView centerHint, bottomHint;
  public ImageView imageView;
  public Dialog previewDialog;
  public PhotoView previewView;
  public FileUtil helper;
  /**
   * Initialised to "" so the isEmpty checks in onClick and showPreview never see null. No setter
   * is shown, so it changes only by direct field access.
   */
  public String localPath = "";
  public boolean viewMode;//  true:查阅模式,不可选择图片，higlight只屏显示大图，false:作业模式，可选图片
  public Context context;
  public RelativeLayout pictureLayout;
  public int photoType = 0;


  /**
   * Lazily builds a right-aligned, screen-sized dialog on first use and reuses it afterwards. A
   * non-empty localPath is loaded through ImageGlideUtil; the drawable argument is used only when
   * the path is empty.
   */
  public void showPreview(Drawable drawable) {
    if (previewDialog == null) {
      previewDialog = new Dialog(getContext(), R.style.Dialog_Fullscreen);
      @SuppressLint("InflateParams")
      View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_photo_viewer, null);
      previewView = view.findViewById(R.id.photo_show);
      ImageView up = view.findViewById(R.id.iv_back_photoviewer);
      up.setOnClickListener(this);
      view.setLayoutParams(new ViewGroup.LayoutParams(
          getContext().getResources().getDisplayMetrics().widthPixels,
          getContext().getResources().getDisplayMetrics().heightPixels));
      previewDialog.setContentView(view);
      previewDialog.getWindow().setGravity(Gravity.RIGHT);
      previewDialog.getWindow().setWindowAnimations(R.style.rightDialog_Animation); //添加动画
    }
    if (!localPath.isEmpty()) {
      ImageGlideUtil.instance(getContext()).loadCamera(localPath, previewView);
    } else {
      previewView.setImageDrawable(drawable);
    }
    previewDialog.show();
  }

  /**
   * Skips initView, so the child views, helper and context stay null for views built this way.
   */
  public PhotoGroupView(Context context) {
    super(context);
  }

  public PhotoGroupView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
    this.context = context;
  }

  public final void initView(Context context, AttributeSet attrs) {
    if (context instanceof Activity) {
      helper = new FileUtil((Activity) context);
    }
    View v = LayoutInflater.from(context).inflate(R.layout.view_photo_group, this);
    centerHint = v.findViewById(R.id.tv_center_hint);
    bottomHint = v.findViewById(R.id.tv_bottom_hint);
    imageView = v.findViewById(R.id.img_idcard_back);
    pictureLayout = v.findViewById(R.id.cv_showpicture);
    imageView.setOnClickListener(this);
    bottomHint.setOnClickListener(this);
    // Reads the PhotoGroupView styleable (pgv_*), not the PhotoAuthView one.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PhotoGroupView);
    int imageRes = a.getResourceId(R.styleable.PhotoGroupView_pgv_image, 0);
    if (imageRes != 0) {
      imageView.setImageResource(imageRes);
    }

    String content = a.getString(R.styleable.PhotoGroupView_pgv_text);
    if (!TextUtils.isEmpty(content)) {
      // The centre hint is shown only when pgv_text has text; otherwise it is GONE so the image is
      // not overlaid with an empty label.
      centerHint.setVisibility(VISIBLE);
      centerHint.setText(content);
    } else {
      centerHint.setVisibility(GONE);
    }
    viewMode = a.getBoolean(R.styleable.PhotoGroupView_pgv_mode, false);
    a.recycle();
  }

  public ImageView getImageView() {
    return imageView;
  }

  public String getLocalPath() {
    return localPath;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.iv_back_photoviewer) {
      previewDialog.dismiss();
    } else if (v.getId() == R.id.img_idcard_back) {//    放大照片
      if (!localPath.isEmpty()) {
        showPreview(imageView.getDrawable());
      } else {
        helper.choosePhoto(localPath);
      }
    } else if (v.getId() == R.id.tv_bottom_hint) {//   照相
      helper.choosePhoto(localPath);
    }
  }

  public void setPhotoType(int type) {
    this.photoType = type;
    if (helper != null) {
      helper.setPhotoType(type);
    }
  }
}
