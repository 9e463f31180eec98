/*
 * Shows a single image picker slot with an optional hint and a delete button. Tapping the image
 * previews it when localPath is set, and otherwise starts selection through FileUtil and notifies
 * the listener. setLocalPath loads the image and shows the delete button only for a non-empty
 * path. Delete clears localPath and restores the add placeholder. The siv_input attribute and
 * setIsInput control the delete button's initial visibility.
 */
package com.my.freight.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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

public class SelectImageView extends RelativeLayout implements View.OnClickListener {

  public ImageView imageView, deleteButton;
  public RelativeLayout photoLayout;
  public TextView hintText;
  public Dialog previewDialog;
  public PhotoView previewView;
  public FileUtil helper;
  /**
   * May be set to null through setLocalPath, which is why onClick checks for null as well as
   * empty.
   */
  public String localPath = "";
  public SelectImageCallback callbackListener;
  public Context context;

  public interface SelectImageCallback {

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

  public SelectImageView(Context context) {
    super(context);
  }

  /**
   * The only constructor that inflates the layout and wires the clicks; context is assigned after
   * initView, so initView must not rely on the field.
   */
  public SelectImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
    this.context = context;
  }

  public final void initView(Context context, AttributeSet attrs) {
    if (context instanceof Activity) {
      helper = new FileUtil((Activity) context);
    }
    LayoutInflater.from(context).inflate(R.layout.select_image_view, this);
    imageView = findViewById(R.id.iv_img1);
    hintText = findViewById(R.id.tv_image_hint);
    deleteButton = findViewById(R.id.iv_del1);
    photoLayout = findViewById(R.id.rl_photo1_layout);
    imageView.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectImageView);
    // Defaults to true when siv_input is absent, so the delete button starts visible unless the
    // XML turns input off.
    boolean isInput = a.getBoolean(R.styleable.SelectImageView_siv_input, true);
    setIsInput(isInput);
    String content = a.getString(R.styleable.SelectImageView_siv_hint);
    // No hint text hides the hint view entirely instead of leaving an empty label.
    if (content == null || content.isEmpty()) {
      hintText.setVisibility(GONE);
    } else {
      hintText.setText(content);
      hintText.setVisibility(VISIBLE);
    }
    a.recycle();
  }

  /**
   * The image is handed to loadPhotoAdd even for a null or empty path. The delete button is then
   * shown or hidden from that same path, so any visibility set earlier by setIsInput is
   * overwritten.
   */
  public void setLocalPath(String localPath) {
    this.localPath = localPath;
    ImageGlideUtil.instance(context).loadPhotoAdd(localPath, imageView);
    if (this.localPath == null || this.localPath.isEmpty()) {
      deleteButton.setVisibility(GONE);
    } else {
      deleteButton.setVisibility(VISIBLE);
    }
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
    } else if (v.getId() == R.id.iv_img1) {
      if (localPath != null && !localPath.isEmpty()) {
        showPreview(imageView.getDrawable());
      } else {
        helper.choosePhoto(localPath);
        if (callbackListener != null) {
          callbackListener.onCallback(getId());
        }
      }
    } else if (v.getId() == R.id.iv_del1) {
      // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift after a
      // delete.
      deleteButton.setVisibility(INVISIBLE);
      // Resetting to "" means the next image tap starts selection instead of previewing.
      localPath = "";
      imageView.setImageResource(R.mipmap.icon_add_imgs2);
    }
  }

  /**
   * Only sets the delete button's visibility; true shows it even while no image is set, and a
   * later setLocalPath overrides it.
   */
  public void setIsInput(boolean isCanInput) {
    if (isCanInput) {
      deleteButton.setVisibility(VISIBLE);
    } else {
      deleteButton.setVisibility(GONE);
    }
  }

  public void setOnCallBackListener(SelectImageCallback listener) {
    callbackListener = listener;
  }
}
