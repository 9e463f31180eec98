/*
 * Shows an image verification code with an input box and fetches the code image from the server.
 * vv_mode picks one of two layouts, and a load starts at inflation when the context is an
 * Activity. Tapping the image or calling refresh loads a new one. Each successful response is
 * stored in verifyData, and its Base64 "img" field is decoded into the image. Callers read the
 * typed code with getVerifyCode and the matching key with getverifyKey.
 */
package com.my.freight.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.freight.R;
import com.my.freight.common.util.ToastUtils;
import com.my.freight.common.util.ViewUtil;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;

public class VerifyView extends RelativeLayout implements View.OnClickListener {

  public TextView hintText;
  public EditText verifyInput;
  public ImageView verifyImage;
  /**
   * Holds the last successful response; it stays null until the first load succeeds, and
   * getverifyKey depends on that.
   */
  public DataMap<String, Object> verifyData;

  /**
   * Any exception from decoding is caught and null is returned. BitmapFactory also returns null
   * when the bytes are not an image, so callers may receive null.
   */
  public static Bitmap decodeBase64(String content) {
    Bitmap bitmap = null;
    try {
      byte[] bitmapArray = Base64.decode(content, Base64.DEFAULT);
      bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  public VerifyView(Context context) {
    super(context);
  }

  public VerifyView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  public final void initView(Context context, AttributeSet attrs) {

    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerifyView);
    // Defaults to 1, so layout_verify_view2 is used unless vv_mode is set to another value.
    int mode = a.getInteger(R.styleable.VerifyView_vv_mode, 1);
    if (mode == 1) {
      LayoutInflater.from(context).inflate(R.layout.layout_verify_view2, this);
    } else {
      LayoutInflater.from(context).inflate(R.layout.layout_verify_view, this);
    }
    hintText = findViewById(R.id.tv_hint1);

    verifyInput = findViewById(R.id.et_verify);
    verifyImage = findViewById(R.id.iv_verify_view);
    verifyImage.setOnClickListener(this);

    // Loading only for an Activity context means views inflated without one show no code until
    // refresh or a tap.
    if (context instanceof Activity) {
      getVerify();
    }
    a.recycle();
  }

  /**
   * Clears the old input before fetching, so stale text is never paired with the new image's key.
   */
  public void refresh() {
    verifyInput.setText("");
    getVerify();
  }

  public EditText getEditText() {
    return verifyInput;
  }

  public String getVerifyCode() {
    if (ViewUtil.isNull(verifyInput)) {
      return "";
    }
    return ViewUtil.getViewString(verifyInput);
  }

  /**
   * Returns "" and shows a toast when no code has loaded yet, so callers should check for an empty
   * key.
   */
  public String getverifyKey() {
    if (verifyData == null) {
      ToastUtils.showToast(getContext(), "验证码未显示，请重新获取！");
      return "";
    }
    return verifyData.getAllString("verifyKey");
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.iv_verify_view) {
      getVerify();
    }
  }

  /**
   * Sends an empty-parameter POST; error and failure are left to JsonCallback, and only success
   * touches the view.
   */
  private void getVerify() {
    HttpParams params = new HttpParams();
    OkGo.<ApiResponse<DataMap<String, Object>>>post("https://app.example/login/loadImgVerifyCode").params(params)
        .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getContext(), false) {
          @Override
          public void onError(String message) {
            super.onError(message);
          }

          @Override
          public void onFail(int status, String message) {
            super.onFail(status, message);
          }

          @Override
          public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> model,
              String msg) {
            // Replacing verifyData here ties getverifyKey to the image now on screen.
            verifyData = model.body().getData();
            ImageView verifyImage = findViewById(R.id.iv_verify_view);
            verifyImage.setImageBitmap(decodeBase64(verifyData.getAllString("img")));
          }
        });
  }
}
