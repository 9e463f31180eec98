/*
 * Shows the signed-in user's QR card, with avatar, display name, an amount and a QR image, all
 * read from Constant.mPreManager. initData calls showQrCode once, so the content is read when the
 * screen opens and not refreshed later. The screen closes itself when Event receives a
 * MessageEvent whose code is 2000.
 */
package com.my.freight.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.huawei.hms.hmsscankit.WriterException;
import com.my.freight.R;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.ImageGlideUtil;
import com.my.freight.common.view.CircleImage;

import shared.freight.core.base.activity.BaseActivity;
import shared.freight.core.base.model.event.MessageEvent;
import shared.freight.core.base.net.json.JsonUtil;
import utils.QrCodeUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二维码
 */
public class QRCoodActivity extends BaseActivity {

    @BindView(R.id.iv_qrcood_cood)
    public ImageView mQrView;

    @BindView(R.id.iv_head_person)
    public CircleImage ivHeader;//头像
    @BindView(R.id.tv_name_person)
    public TextView tvNamePerson;
    @BindView(R.id.tv_telephone_person)
    public TextView tvOilAmount;
    @BindView(R.id.tv_hint_name)
    public TextView hintName;
    @BindView(R.id.tv_allot)
    public TextView button;

    /**
     * Opens the screen from any activity with no extras, because everything shown comes from
     * stored preferences.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity,QRCoodActivity.class));
    }

    /**
     * The Subscribe annotation runs this on the main thread, so finish() is called on the UI
     * thread; events with any other code are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event){
        if(event.getCode()==2000){
            finish();
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        initTitleBar();
        setStatusBarColor(getResources().getColor(R.color.blue_596EEB));
        setTitleText("二维码");
        titleBar.setTitleNameColor(R.color.white);
        titleBar.setLeftImage(R.mipmap.pf_white_back);
    }

    @Override
    public void initData() {
        showQrCode();
    }

    @Override
    public void initListeners() {

    }

    public final void showQrCode(){
        // The name prefers the nickname, then IdName, then DriverName, and falls back to the phone
        // number only when all three are empty; e.g. an empty nickname with IdName "Chen" shows
        // "Chen".
        String displayName= Constant.mPreManager.getUserTel();
        if(!Constant.mPreManager.getNickName().isEmpty()){
            displayName=Constant.mPreManager.getNickName();
        }
        else{
            if(!Constant.mPreManager.getIdName().isEmpty()){
                displayName=Constant.mPreManager.getIdName();
            }
            else if(!Constant.mPreManager.getDriverName().isEmpty()){
                displayName=Constant.mPreManager.getDriverName();
            }
        }
        ImageGlideUtil.instance(this).loadHeader(Constant.mPreManager.getUserImage(),ivHeader);
        tvNamePerson.setText(displayName);
        tvOilAmount.setText("¥:"+Constant.mPreManager.getLngAmount());
        // The QR payload is "Per_" followed by the JSON of a map holding key N for the IdName and
        // key T for the phone; it is a raw HashMap, so key order in the JSON follows its iteration
        // order.
        Map map = new HashMap();
        map.put("N",Constant.mPreManager.getIdName());
        map.put("T",Constant.mPreManager.getUserTel());
        try {
            Bitmap bitmap = QrCodeUtils.buildQrBitmap("Per_"+JsonUtil.toJson(map));
            mQrView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isTitleVisible() {
        return true;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_cood;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return true;
    }
}
