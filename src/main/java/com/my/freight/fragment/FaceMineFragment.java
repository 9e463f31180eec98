/*
 * Shows the logged-in user's header from the values stored in Constant.mPreManager and sends row
 * clicks to their screens. showUserInfo fills the header once from initViews and again each time a
 * MessageEvent with code 2009 arrives, so the view fields it writes to must already be bound when
 * initViews runs. onViewClicked maps each clicked view id to one screen and shows a toast for ids
 * it does not handle.
 */
package com.my.freight.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.freight.R;
import com.my.freight.activity.AccountActivity;
import com.my.freight.activity.CaptainListActivity;
import com.my.freight.activity.CarManageActivity;
import com.my.freight.activity.ComplaintHistoryActivity;
import com.my.freight.activity.ContractListActivity;
import com.my.freight.activity.DriverAuthActivity;
import com.my.freight.activity.DriverBandBankActivity;
import com.my.freight.activity.QRCoodActivity;
import com.my.freight.activity.SettingActivity;
import com.my.freight.activity.WaterAccountActivity;
import com.my.freight.common.util.Constant;
import com.my.freight.common.util.ImageGlideUtil;
import com.my.freight.common.view.CircleImage;
import com.my.freight.common.view.PersonRowView;
import com.my.freight.common.view.originView.MyTextView;
import com.my.freight.text.TextCarryActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import shared.freight.core.base.fragment.BaseFragment;
import shared.freight.core.base.model.event.MessageEvent;

/**
 * 我的: the stored user's header (redrawn when the user info is reloaded, event 2009) and the
 * rows that open the user's screens, bound by FaceMineFragment_ViewBinding.
 */
public class FaceMineFragment extends BaseFragment {

    public RelativeLayout rlTopLayout;
    public CircleImage ivHeadPerson;
    public TextView tvNamePerson;
    public TextView tvTelephonePerson;
    public CheckBox tvStatusPerson;
    public ImageView ivQr;
    public MyTextView tvIdmsgMine;
    public MyTextView tvMycarMine;
    public MyTextView tvCommentMine;
    public MyTextView tvCarsourceMine;
    public PersonRowView tvBankList;
    public PersonRowView tvContractPacket;
    public PersonRowView tvAttestationMine;
    public PersonRowView tvBelongMine;
    public PersonRowView tvSettingMine;
    public PersonRowView tvTextMine;

    @Override
    public int getLayoutId() {
        return R.layout.tabs_fragment_mine;
    }

    @Override
    public void initViews() {
        super.initViews();
        showUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event.getCode() == 2009) {
            showUserInfo();
        }
    }

    /** Name as the waybill tab shows it (nick name, ID name, driver name, else "姓名"). */
    public final void showUserInfo() {
        String name;
        // Takes the first non-empty value of nick name, ID name and driver name; for example, an
        // empty nick name with ID name "A" shows "A".
        if (!Constant.mPreManager.getNickName().isEmpty()) {
            name = Constant.mPreManager.getNickName();
        } else if (!Constant.mPreManager.getIdName().isEmpty()) {
            name = Constant.mPreManager.getIdName();
        } else if (!Constant.mPreManager.getDriverName().isEmpty()) {
            name = Constant.mPreManager.getDriverName();
        } else {
            name = "姓名";
        }
        tvNamePerson.setText(name);
        tvTelephonePerson.setText(Constant.mPreManager.getUserTel());
        // Only a status of exactly 1 counts as certified; any other value, such as 0 or 2, leaves
        // the box unchecked and shows 未认证.
        boolean certified = Constant.mPreManager.getIdSignStatus() == 1;
        tvStatusPerson.setChecked(certified);
        tvStatusPerson.setText(certified ? "已认证" : "未认证");
        // The avatar is loaded from the stored image URL into the round header view through the
        // app's Glide helper.
        ImageGlideUtil.instance(getActivity()).loadHeader(Constant.mPreManager.getUserImage(), ivHeadPerson);
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_qr:
                QRCoodActivity.start(getActivity());
                break;
            // The ID-info row and the attestation row both open the same driver authentication
            // screen.
            case R.id.tv_idmsg_mine:
            case R.id.tv_attestation_mine:
                DriverAuthActivity.start(getActivity());
                break;
            case R.id.tv_mycar_mine:
                CarManageActivity.start(getActivity());
                break;
            case R.id.tv_bank_list:
                DriverBandBankActivity.start(getActivity());
                break;
            case R.id.tv_account_book:
                AccountActivity.start(getActivity());
                break;
            case R.id.tv_replace_mine:
                CaptainListActivity.launch(getActivity());
                break;
            case R.id.tv_text_mine:
                TextCarryActivity.start(getActivity());
                break;
            case R.id.tv_setting_mine:
                SettingActivity.start(getActivity());
                break;
            case R.id.tv_comment_mine:
                ComplaintHistoryActivity.start(getActivity());
                break;
            case R.id.tv_contract_packet:
                ContractListActivity.start(getActivity());
                break;
            case R.id.tv_belong_mine:
                WaterAccountActivity.start(getActivity());
                break;
            // Any view id without a case here only shows 暂未开放 and opens nothing.
            default:
                showToastMessage("暂未开放");
                break;
        }
    }
}
