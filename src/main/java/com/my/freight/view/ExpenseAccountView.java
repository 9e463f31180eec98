package com.my.freight.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.my.freight.R;
import com.my.freight.common.util.ImageGlideUtil;
import com.my.freight.common.util.PickImage;
import com.my.freight.common.util.ToastUtils;

import shared.freight.core.base.model.DataMap;
import shared.freight.core.base.net.callback.JsonCallback;
import shared.freight.core.base.net.response.ApiResponse;
import shared.freight.core.base.util.FileUtil;

import java.math.BigDecimal;

/**
 * One expense row: a title, an amount (or a mileage reading) and a receipt photo. Tapping the
 * photo offers camera or album and tells the host this row's id, so the host can hand the picked
 * file back through setImagePath; the row then uploads it and keeps its URL. getKeepBean gives
 * {CostAmount, CostInvoice}.
 */
public class ExpenseAccountView extends LinearLayout {

    /** The row that asks for a photo. */
    public interface OnCallBackListener {
        void setPendingViewId(int id);
    }

    /** The row that asks for a photo. */
    public interface OnPhotoPickListener {
        void onItemSelected(int picViewId);
    }

    /** The amount changed: the row, the text, and the amount (0 when empty). */
    public interface OnTextChangedListener {
        void onAmountChanged(View view, Editable s, Double amount);
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    public interface OnItemEditListener {
        void onItemEdited(View view, Editable s, Double value);
    }

    public interface OnPositionListener {
        void onPositionChanged(int position);
    }

    public interface OnAmountChangeListener {
        void onAmountChanged(View view, Editable s, Double amount);
    }

    public interface OnPositionSelectedListener {
        void onSelectPosition(int position);
    }

    private final TextView titleView;
    private final EditText amountView;
    private final ImageView photoView;
    private OnCallBackListener callBackListener;
    private OnPhotoPickListener photoPickListener;
    private OnTextChangedListener textChangedListener;
    private String invoiceUrl = "";
    private boolean isInput = true;

    public ExpenseAccountView(Context context) {
        this(context, null);
    }

    public ExpenseAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.charge_view_expense, this);
        titleView = findViewById(R.id.charge_tv_expense_title);
        amountView = findViewById(R.id.charge_et_expense_amount);
        photoView = findViewById(R.id.charge_iv_expense_photo);
        photoView.setOnClickListener(v -> pickPhoto());
        amountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textChangedListener != null) {
                    textChangedListener.onAmountChanged(ExpenseAccountView.this, s, amount());
                }
            }
        });
    }

    public void setOnCallBackListener(OnCallBackListener listener) {
        callBackListener = listener;
    }

    public void setOnCallBackListener(OnPhotoPickListener listener) {
        photoPickListener = listener;
    }

    public void setTextChangedListener(OnTextChangedListener listener) {
        textChangedListener = listener;
    }

    /** Shows a stored fee: its receipt URL, the row title and the amount (empty for 0). */
    public void setAmountInfo(String invoiceUrl, String title, double amount) {
        titleView.setText(title);
        amountView.setText(amount == 0 ? "" : BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString());
        showInvoice(invoiceUrl);
    }

    /** Shows a stored mileage reading with its dashboard photo. */
    public void setMileageData(String pictureUrl, String title, double mileage) {
        setAmountInfo(pictureUrl, title, mileage);
    }

    /** Shows the picked photo and uploads it; the URL becomes CostInvoice. */
    public void setImagePath(String localPath) {
        if (localPath == null) {
            return;
        }
        ImageGlideUtil.instance(getContext()).loadPhotoAdd(localPath, photoView);
        HttpParams params = new HttpParams();
        params.put("file", PickImage.compressAndWatermark(getContext(), localPath, 200));
        params.put("type", 100);
        OkGo.<ApiResponse<DataMap<String, Object>>>post("https://api.freight.example/v1/file/upload")
                .params(params)
                .execute(new JsonCallback<ApiResponse<DataMap<String, Object>>>(getContext(), true) {
                    @Override
                    public void onSuccess(Response<ApiResponse<DataMap<String, Object>>> response, String msg) {
                        DataMap<String, Object> data = response.body().getData();
                        if (data != null) {
                            showInvoice(data.getAllString("url"));
                        } else {
                            ToastUtils.showToast(getContext(), "图片上传失败，请重试");
                        }
                    }
                });
    }

    /** The mileage rows' photo: the same as setImagePath. */
    public void setMileageImage(String localPath) {
        setImagePath(localPath);
    }

    /** false locks the amount and the photo (a signed bill). */
    public void setIsInput(boolean isInput) {
        this.isInput = isInput;
        amountView.setEnabled(isInput);
    }

    /** {CostAmount: the amount text ("0" when empty), CostInvoice: the receipt URL}. */
    public DataMap<String, Object> getKeepBean() {
        DataMap<String, Object> bean = new DataMap<>();
        String text = amountView.getText().toString().trim();
        bean.put("CostAmount", text.isEmpty() ? "0" : text);
        bean.put("CostInvoice", invoiceUrl);
        return bean;
    }

    private void showInvoice(String url) {
        invoiceUrl = url == null ? "" : url;
        ImageGlideUtil.instance(getContext()).loadPhotoAdd(invoiceUrl, photoView);
    }

    private double amount() {
        try {
            return Double.parseDouble(amountView.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void pickPhoto() {
        if (!isInput || !(getContext() instanceof Activity)) {
            return;
        }
        new FileUtil((Activity) getContext()).choosePhoto(invoiceUrl);
        if (callBackListener != null) {
            callBackListener.setPendingViewId(getId());
        }
        if (photoPickListener != null) {
            photoPickListener.onItemSelected(getId());
        }
    }
}
