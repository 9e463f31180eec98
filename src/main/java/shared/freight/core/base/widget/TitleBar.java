package shared.freight.core.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.my.freight.R;

/**
 * The title bar BaseActivity puts above a screen's layout: a back image on the left, the title in
 * the middle and up to two images on the right.
 */
public class TitleBar extends RelativeLayout {

    private final ImageView imgLeft;
    private final TextView tvTitle;
    private final LinearLayout btnRight;
    private final ImageView imgRight;
    private final ImageView imgRightTwo;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.base_title_bar, this);
        imgLeft = findViewById(R.id.base_iv_left);
        tvTitle = findViewById(R.id.base_tv_title);
        btnRight = findViewById(R.id.base_ll_right);
        imgRight = findViewById(R.id.base_iv_right);
        imgRightTwo = findViewById(R.id.base_iv_right_two);
        setBackgroundColor(Color.WHITE);
    }

    public void setTitleName(String title) {
        tvTitle.setText(title);
    }

    public String getTitleName() {
        return tvTitle.getText().toString();
    }

    /** @param colorRes a colour resource, such as R.color.white */
    public void setTitleNameColor(int colorRes) {
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setLeftImage(int resId) {
        imgLeft.setImageResource(resId);
    }

    public ImageView getImgLeft() {
        return imgLeft;
    }

    /** Shows the outer right image. */
    public void setRightImage(int resId) {
        imgRight.setImageResource(resId);
        imgRight.setVisibility(View.VISIBLE);
    }

    /** Shows the second right image, left of the outer one. */
    public void setRightImageTwo(int resId) {
        imgRightTwo.setImageResource(resId);
        imgRightTwo.setVisibility(View.VISIBLE);
    }

    public View getImgRight() {
        return imgRight;
    }

    public View getTvRightTwo() {
        return imgRightTwo;
    }

    /** The whole right-hand area, e.g. as the anchor of a drop-down. */
    public View getBtnRight() {
        return btnRight;
    }
}
