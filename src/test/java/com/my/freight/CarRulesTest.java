/*
 * Checks the refusals and branches behind the car jobs. Each required photo, field and choice of
 * the truck and trailer forms is withheld in turn and must produce its own toast. A plate the
 * carrier already has loads that vehicle into the form, and an approved truck opens read-only. The
 * trailer form refuses lookup and submit when its form data never loaded. Row counts at the end
 * show that refused submits stored nothing.
 */
package com.my.freight;

import static com.my.freight.CarFlow.*;
import static com.my.freight.CarJobsTest.manage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.my.freight.activity.CarAuthActivity;
import com.my.freight.activity.CarManageActivity;
import com.my.freight.activity.XingshiGuaActivity;
import com.my.freight.fragment.car.CarManageFragment2;
import com.my.freight.fragment.car.DaoluAuthFragment;
import com.my.freight.fragment.car.XingshiAuthFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import win.smartown.android.library.certificateCamera.CameraActivity;

/** The refusals and branches the car jobs rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CarRulesTest {

    @Rule
    public final CarFlow.Store store = new CarFlow.Store();

    /**
     * The toast is read right after the click's looper run, so the refusal must be raised during
     * the click itself.
     */
    static void refused(View sure, String message) {
        click(sure);
        assertEquals(message, toast());
    }

    @Test
    public void truckStepsRefuseMissingPhotosFieldsAndChoices() {
        CarAuthActivity a = CarJobsTest.addTruck(manage(0));
        XingshiAuthFragment x = a.xingshiFragment;
        // Refusals are checked in the order the form tests its inputs, and supplying each item
        // moves on to the next refusal.
        refused(x.tvSure, "请上传行驶证正面");
        photo(a, x.imgPvVehicleFront, () -> x.frontPhotoData != null);
        refused(x.tvSure, "请上传行驶证反面");
        photo(a, x.imgPvVehicleBack, () -> x.sidePhotoData != null);
        // After both photos, the size field already holds 12000*2500*4000 without any typing.
        assertEquals("12000*2500*4000", text(x.tvCarSize.getValueView()));
        refused(x.tvSure, "请输入车牌号码");
        // fillLicence adds the photos again and fills every typed field and both dates, leaving
        // only the choices unmade.
        CarJobsTest.fillLicence(a, "豫A55668");
        refused(x.tvSure, "请选择车辆颜色");
        select(x.tcvCarColorFrom, 0);
        refused(x.tvSure, "请选择车辆类型");
        select(x.tcvCarTypeFrom, 0);
        refused(x.tvSure, "请选择能源类型");
        select(x.tcvEnergyFrom, 1);
        // With colour, type and energy chosen, the first step passes even though no discharge
        // choice was made.
        click(x.tvSure);
        DaoluAuthFragment d = a.daoluFragment;
        refused(d.tvSure, "请认证运输许可证");
        photo(a, d.pvTransportFront, () -> d.transportImage != null);
        refused(d.tvSure, "请输入道路运输证号");
        type(d.tvCarTransportNo, "豫交运管郑字410100556668号");
        refused(d.tvSure, "请输入经营许可证号");
        // None of the refusals stored a truck.
        assertEquals(3, Backend.rows("truck").size());
        // Back from the second step returns to the licence step instead of closing the screen.
        a.onBackPressed();
        idle();
        assertFalse(x.isHidden());
    }

    @Test
    public void truckPlateLooksUpTheCarriersTruck() {
        XingshiAuthFragment x = CarJobsTest.addTruck(manage(0)).xingshiFragment;
        // Focus enters the plate field before typing and then moves to the owner field. Leaving
        // the plate field loads the carrier's truck with that plate.
        x.etCarCood.requestFocus();
        type(x.etCarCood, "豫A66881");
        x.tvCarOwner.getValueView().requestFocus();
        Backend.await(() -> "张伟".equals(text(x.tvCarOwner.getValueView())));
        assertEquals("状态：驳回", text(x.tvCheckStatus));
        // Once a truck is found, the plate field is locked and truckData holds its id, 602.
        assertFalse(x.etCarCood.isFocusable());
        assertEquals(602, x.truckData.getInteger("truckId").intValue());
    }

    @Test
    public void approvedTruckIsLocked() {
        CarManageActivity m = manage(0);
        CarJobsTest.rowButton(CarJobsTest.list(m, 0), "豫A12345", R.id.tv_edit_plan);
        CarAuthActivity a = next(m, CarAuthActivity.class);
        XingshiAuthFragment x = a.xingshiFragment;
        // Fields and choices are disabled, photo slots are in view mode and the status line is
        // hidden, on both steps.
        assertFalse(x.tvCarOwner.getValueView().isEnabled());
        assertFalse(x.tcvCarColorFrom.getTitlevalueView().isEnabled());
        assertTrue(x.imgPvVehicleFront.viewMode);
        assertEquals(View.GONE, x.tvCheckStatus.getVisibility());
        assertFalse(a.daoluFragment.tvCarTransportNo.getValueView().isEnabled());
        assertTrue(a.daoluFragment.pvTransportFront.viewMode);
    }

    @Test
    public void trailerRefusalsAndLookUpByPlate() {
        CarManageActivity m = manage(3);
        CarJobsTest.list(m, 3);
        click(page(m, CarManageFragment2.class).llDetail);
        XingshiGuaActivity g = next(m, XingshiGuaActivity.class);
        Backend.await(() -> g.formData != null);
        View sure = g.findViewById(R.id.tv_sure);
        // Same refusal order as the truck form: front photo, back photo, then plate.
        refused(sure, "请上传行驶证正面");
        photo(g, g.imgPvVehicleFront, () -> g.frontImage != null);
        refused(sure, "请上传行驶证反面");
        photo(g, g.imgPvVehicleBack, () -> g.backImage != null);
        refused(sure, "请输入挂车车牌");
        // the plate of one of the carrier's trailers brings that trailer back
        g.etCarCood.requestFocus();
        type(g.etCarCood, "豫A9127挂");
        g.etCarCood.clearFocus();
        // Losing focus starts the lookup. Trailer 702's data then replaces the form's trailer
        // info, including its back photo.
        Backend.await(() -> g.trailerInfo.getInteger("trailerId") == 702);
        assertTrue(g.backImage.getAllString("url").endsWith("/files/pound_unload.png"));
        click(sure);
        confirm("车辆认证成功！");
        // Submitting the found trailer adds no row, so there are still two trailers.
        assertEquals(2, Backend.rows("trailer").size());
    }

    @Test
    public void trailerFormNotLoadedRefusesLookUpAndSubmit() {
        Activity host = host();
        System.setProperty("freight.server", "http://127.0.0.1:1"); // nothing answers there
        XingshiGuaActivity.launch(host);
        // The form's data request goes to a server that does not answer and fails, so formData
        // stays null.
        XingshiGuaActivity g = next(host, XingshiGuaActivity.class);
        Backend.settle();
        // The working server is set back before any later request, so the photo uploads below
        // still succeed.
        System.setProperty("freight.server", Backend.server().url());
        assertEquals(null, g.formData);
        photo(g, g.imgPvVehicleFront, () -> g.frontImage != null);
        photo(g, g.imgPvVehicleBack, () -> g.backImage != null);
        g.etCarCood.requestFocus();
        // While formData is null, both the lookup on focus loss and the submit are refused with
        // the same toast.
        type(g.etCarCood, "豫A9127挂");
        g.etCarCood.clearFocus();
        assertEquals("数据加载异常，请返回重试", toast());
        refused(g.findViewById(R.id.tv_sure), "数据加载异常，请返回重试");
        // Neither refusal added a trailer.
        assertEquals(2, Backend.rows("trailer").size());
    }

    @Test
    public void certificateCameraReturnsAPlaceholderPhoto() {
        // Opened with no intent, the certificate camera finishes at once with RESULT_OK and a
        // result path to a non-empty file.
        CameraActivity cam = Backend.open(CameraActivity.class, null);
        assertEquals(Activity.RESULT_OK, shadowOf(cam).getResultCode());
        assertTrue(new File(CameraActivity.getResult(shadowOf(cam).getResultIntent())).length() > 0);
        Activity host = host();
        XingshiGuaActivity.launch(host);
        XingshiGuaActivity g = next(host, XingshiGuaActivity.class);
        // The back slot is tapped first so that the camera result lands on the back photo, which
        // the await then sees set.
        click(g.imgPvVehicleBack.findViewById(R.id.iv_identity_fount));
        // The camera's result intent is fed straight to the form's onActivityResult with request
        // code 19.
        g.onActivityResult(19, Activity.RESULT_OK, shadowOf(cam).getResultIntent());
        Backend.await(() -> g.backImage != null);
        assertTrue(g.backImage.getAllString("url").contains("/files/"));
    }
}
