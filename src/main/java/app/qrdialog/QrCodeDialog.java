/*
 * Shows a QR code image with an optional title and hint in a centered dialog, and raises screen
 * brightness to full while it is open. Callers set the texts with the with... methods, which
 * return the dialog for chaining, and then call showQrCode. show() runs onCreate first, which
 * inflates the layout, stores the window and its layout params, and finds the views that
 * showQrCode then fills. The previous brightness is restored in onDismiss, which runs for the
 * close icon, for a tap outside the dialog and for any other dismissal.
 */
package app.qrdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.WriterException;
import com.my.freight.R;

import utils.QrCodeUtils;

public class QrCodeDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener
{

	public Window window;
	public WindowManager.LayoutParams lp;
	public float previousBrightness;// 显示前的屏幕亮度，关闭时恢复

	public ImageView qrCoodImageView;

	public QrCodeDialog(Context context) {
		super(context, R.style.dialog);
	}

	public final void initViews()
	{
		titleNameTv = findViewById(R.id.tv_title_name);
		hintValueTv = findViewById(R.id.tv_hint_value);
		hintNameTv = findViewById(R.id.tv_hint_name);

		qrCoodImageView = findViewById(R.id.iv_qrcood_cood);

		qxImage = findViewById(R.id.but_quxiao_dialog_comment);
		qxImage.setOnClickListener(this);
	}

	/**
	 * Call this before showQrCode, which reads the field; setting it after the dialog is shown
	 * does not change the visible text.
	 */
	public QrCodeDialog  withHintValue(String hintValue)
	{
		this.hintValue = hintValue;
		return this;
	}

	public String hintValue;

	public QrCodeDialog  withHintName(String hintName)
	{
		this.hintName = hintName;
		return this;
	}

	public String hintName;

	public QrCodeDialog  withTitleName(String titleName)
	{
		this.titleName = titleName;
		return this;
	}

	public String titleName;
	// 下边十关闭图标
	public ImageView qxImage;
	public TextView titleNameTv;
	public TextView hintValueTv;
	public TextView hintNameTv;

	public void showQrCode(String qr) {
		// show() has to come first so that onCreate has run and the views, window and lp used
		// below are already set.
		super.show();
		try
		{
			qrCoodImageView.setImageBitmap(QrCodeUtils.buildQrBitmap(qr));
		}
		catch (WriterException e) {
			// If encoding fails, the image keeps whatever it showed before, and the texts and
			// brightness are still applied.
			e.printStackTrace();
		}
		// An empty title or hint name leaves the text already in the view, but an empty hint value
		// clears its view, so a reused dialog never shows an old value.
		if(!TextUtils.isEmpty(titleName))
		{
			titleNameTv.setText(titleName);
		}
		if(!TextUtils.isEmpty(hintName))
		{
			hintNameTv.setText(hintName);
		}

		if(!TextUtils.isEmpty(hintValue))
		{
			hintValueTv.setText(hintValue);
		}
		else
		{
			hintValueTv.setText("");

		}

		// The old value is kept in previousBrightness before forcing 1.0f (full). Any failure is
		// swallowed, so the dialog still shows with brightness unchanged.
		try
		{
			previousBrightness = lp.screenBrightness;
			lp.screenBrightness = 1.0f;
			window.setAttributes(lp);
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View v)
	{
		v.getId();
		// Only the close icon registers this listener, so every click here dismisses the dialog,
		// and onDismiss then restores the brightness.
		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_qr_code);

		window = this.getWindow();
		lp = window.getAttributes();
		// 设置居中弹出
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);

		// A tap outside also dismisses, which goes through onDismiss as well.
		setCanceledOnTouchOutside(true);
		setOnDismissListener(this);
		initViews();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		try {
			// Puts back the value saved in showQrCode; as there, any failure is swallowed.
			lp.screenBrightness = previousBrightness;
			window.setAttributes(lp);
		} catch (Exception e) {

		}
	}
}
