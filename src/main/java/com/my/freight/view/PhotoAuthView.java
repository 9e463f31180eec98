/*
 * Shows one photo slot with a main hint and a smaller hint, and either lets the user pick a photo
 * or opens a full-screen zoomable preview. The two-argument constructor inflates the layout and
 * reads the pav_* attributes into the views and viewMode. Tapping the image leads to one of two
 * paths. In view mode it opens showPreview, but only once localPath is set. In edit mode it hands
 * localPath to FileUtil.choosePhoto and reports this view's id to the listener. setLocalPath
 * stores the chosen path and loads it into the slot.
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

public class PhotoAuthView extends RelativeLayout implements View.OnClickListener {

  public TextView fountHint, smallHint;
  public ImageView imageView;
  public Dialog previewDialog;
  public PhotoView previewView;
  /**
   * Called with this view's own id, so one listener set on several slots can tell which was
   * tapped.
   */
  public PhotoAuthCallback callbackListener;
  /**
   * Only created when the inflating context is an Activity; otherwise it stays null and picking a
   * photo does nothing.
   */
  public FileUtil helper;
  /**
   * Starts as "" rather than null, so the isEmpty checks in showPreview and onClick are safe
   * before any path is set.
   */
  public String localPath = "";
  public boolean viewMode;//  true:查阅模式,不可选择图片，higlight只屏显示大图，false:作业模式，可选图片
  public Context context;

  public interface PhotoAuthCallback {

    void onCallback(int id);
  }


  /**
   * Builds the dialog once and reuses it on later calls. Its back arrow is wired to this view's
   * onClick, which dismisses it. A non-empty localPath wins over the drawable argument: the image
   * is reloaded from the path, and the drawable is only used when no path is set.
   */
  public void showPreview(Drawable drawable) {
    if (previewDialog == null) {
      previewDialog = new Dialog(getContext(), R.style.Dialog_Fullscreen);
      @SuppressLint("InflateParams")
      View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_photo_viewer, null);
      previewView = view.findViewById(R.id.photo_show);
      ImageView up = view.findViewById(R.id.iv_back_photoviewer);
      up.setOnClickListener(this);
      // Sizes the content to the full display so the photo viewer fills the screen inside the
      // right-aligned dialog.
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

  public PhotoAuthView(Context context) {
    this(context, null);
  }

  public PhotoAuthView(Context context, AttributeSet attrs) {
    // This constructor, which the one-argument one calls, inflates the layout and reads
    // attributes; the context field is assigned after initView, so it is still null while
    // initView runs.
    super(context, attrs);
    initView(context, attrs);
    this.context = context;
  }

  public final void initView(Context context, AttributeSet attrs) {
    if (context instanceof Activity) {
      helper = new FileUtil((Activity) context);
    }
    View v = LayoutInflater.from(context).inflate(R.layout.view_photo_auth, this);
    fountHint = v.findViewById(R.id.tv_fount_hint);
    smallHint = v.findViewById(R.id.tv_small_hint);
    imageView = v.findViewById(R.id.iv_identity_fount);
    imageView.setOnClickListener(this);
    // Any attribute absent from the XML keeps the layout's own text or image, since each value is
    // applied only when present or non-empty.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PhotoAuthView);
    int imageRes = a.getResourceId(R.styleable.PhotoAuthView_pav_image, 0);
    if (imageRes != 0) {
      imageView.setImageResource(imageRes);
    }

    String content = a.getString(R.styleable.PhotoAuthView_pav_text);
    if (!TextUtils.isEmpty(content)) {
      fountHint.setText(content);
    }
    String smallHintText = a.getString(R.styleable.PhotoAuthView_pav_text_small);
    // A missing small hint is derived from the main one, e.g. pav_text "身份证" gives the small hint
    // "上传您的身份证". An explicit pav_text_small always wins, and with neither set the layout text
    // stays.
    if (TextUtils.isEmpty(smallHintText) && !TextUtils.isEmpty(content)) {
      smallHint.setText("上传您的" + content);
    } else if (!TextUtils.isEmpty(smallHintText)) {
      smallHint.setText(smallHintText);
    }
    viewMode = a.getBoolean(R.styleable.PhotoAuthView_pav_mode, false);
    a.recycle();
  }

  public void setViewMode(boolean flag) {
    this.viewMode = flag;
  }

  /**
   * Null or empty input is ignored, so this can replace a path but never clear it. It uses the
   * context field, which is only set once the constructor has finished.
   */
  public void setLocalPath(String localPath) {
    if (localPath == null || localPath.isEmpty()) {
      return;
    }
    this.localPath = localPath;
    ImageGlideUtil.instance(context).loadCamera(localPath, imageView);
  }

  public String getLocalPath() {
    return localPath;
  }

  @Override
  public void onClick(View v) {
    // The back-arrow id exists only inside the preview dialog, so this branch runs only after
    // showPreview has created previewDialog.
    if (v.getId() == R.id.iv_back_photoviewer) {
      previewDialog.dismiss();
    } else if (v.getId() == R.id.iv_identity_fount) {
      if (viewMode) {
        if (!localPath.isEmpty()) {
          showPreview(imageView.getDrawable());
        }
      } else {
        if (helper != null) {
          helper.choosePhoto(localPath);
        }
        if (callbackListener != null) {
          callbackListener.onCallback(getId());
        }
      }
    }
  }

  public void setOnCallBackListener(PhotoAuthCallback listener) {
    callbackListener = listener;
  }
}
