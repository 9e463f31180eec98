/*
 * Shows a photo slot with an image, an action icon and an optional hint, and offers two click
 * targets. Tapping the image previews it when localPath is set, and otherwise asks FileUtil to
 * pick a photo and notifies the listener. Tapping the icon follows viewMode: in view mode it
 * previews, and in edit mode it picks a photo. setViewMode keeps the icon in step with the mode.
 * setPhotoType forwards a type to the FileUtil helper.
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

public class PhotoAuthView2 extends RelativeLayout implements View.OnClickListener {

  public TextView fountHint;
  public ImageView scanImage, identityImage;
  public Dialog previewDialog;
  public PhotoView previewView;
  public RelativeLayout pictureLayout;
  public PhotoAuthView2Callback callbackListener;
  public FileUtil helper;
  /**
   * Public with no setter in this class, so the preview branches only fire once other code assigns
   * this field.
   */
  public String localPath = "";
  public boolean viewMode;//  true:查阅模式,不可选择图片，higlight只屏显示大图，false:作业模式，可选图片
  public Context context;
  /**
   * Kept alongside the copy passed to helper, so the value is available even when helper is null.
   */
  public int photoType = 0;

  public interface PhotoAuthView2Callback {

    void onCallback(int id);
  }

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
   * Only the two-argument constructor inflates the layout; a view made with this one has null
   * child fields and no helper.
   */
  public PhotoAuthView2(Context context) {
    super(context);
  }

  public PhotoAuthView2(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
    this.context = context;
  }

  public final void initView(Context context, AttributeSet attrs) {
    if (context instanceof Activity) {
      helper = new FileUtil((Activity) context);
    }
    View v = LayoutInflater.from(context).inflate(R.layout.view_photo_auth2, this);
    fountHint = v.findViewById(R.id.tv_fount_hint);
    scanImage = v.findViewById(R.id.iv_fount_scan);
    identityImage = v.findViewById(R.id.iv_identity_fount);
    pictureLayout = v.findViewById(R.id.cv_showpicture);
    identityImage.setOnClickListener(this);
    scanImage.setOnClickListener(this);
    // Reuses the PhotoAuthView styleable, so the same pav_image, pav_text and pav_mode attributes
    // configure this view.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PhotoAuthView);
    int imageRes = a.getResourceId(R.styleable.PhotoAuthView_pav_image, 0);
    if (imageRes != 0) {
      identityImage.setImageResource(imageRes);
    }

    String content = a.getString(R.styleable.PhotoAuthView_pav_text);
    if (!TextUtils.isEmpty(content)) {
      // With no pav_text the hint is GONE, so it takes no room instead of leaving an empty line.
      fountHint.setVisibility(VISIBLE);
      fountHint.setText(content);
    } else {
      fountHint.setVisibility(GONE);
    }
    viewMode = a.getBoolean(R.styleable.PhotoAuthView_pav_mode, false);
    // Calling the setter here, not just assigning the field, makes the icon match the XML mode
    // from the start.
    setViewMode(viewMode);
    a.recycle();
  }

  /**
   * Reassigning the mode at runtime also swaps the icon: the eye for view mode, the scan icon for
   * edit mode.
   */
  public void setViewMode(boolean flag) {
    this.viewMode = flag;
    if (flag) {//查阅模式
      scanImage.setImageResource(R.mipmap.eyes_icon);
    } else {
      scanImage.setImageResource(R.mipmap.bleak_scan_icon);
    }
  }

  public String getLocalPath() {
    return localPath;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.iv_back_photoviewer) {
      previewDialog.dismiss();
    } else if (v.getId() == R.id.iv_identity_fount) {
      // The image target ignores viewMode: a set path always previews, and an empty one always
      // starts photo selection.
      if (!localPath.isEmpty()) {
        showPreview(identityImage.getDrawable());
      } else {
        helper.choosePhoto(localPath);
        if (callbackListener != null) {
          callbackListener.onCallback(getId());
        }
      }
    } else if (v.getId() == R.id.iv_fount_scan) {//查阅模式  看大图    作业模式，打开照相机或拍照
      if (!viewMode) {
        helper.choosePhoto(localPath);
        if (callbackListener != null) {
          callbackListener.onCallback(getId());
        }
      } else {
        if (!localPath.isEmpty()) {
          showPreview(identityImage.getDrawable());
        }
      }
    }
  }

  public void setOnCallBackListener(PhotoAuthView2Callback listener) {
    callbackListener = listener;
  }

  /**
   * Stores the type and, when a helper exists, passes it on through helper.setPhotoType.
   */
  public void setPhotoType(int type) {
    this.photoType = type;
    if (helper != null) {
      helper.setPhotoType(type);
    }
  }
}
