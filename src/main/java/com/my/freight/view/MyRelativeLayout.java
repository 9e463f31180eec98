/*
 * Wraps a RelativeLayout with a public on/off switch for touch handling: while power is true
 * touches reach the children as usual, and while it is false the whole subtree gets none of them.
 */
package com.my.freight.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout{

    //触摸开关，true表示正常分发触摸事件，false表示屏蔽触摸事件
    public boolean power = true;

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When power is false, returning false without calling super means no child sees the
        // event, so the event is reported as unhandled to the parent.
        if(power){
            return super.dispatchTouchEvent(ev);
        }else {
            //不分发事件，交回父布局
            return false;
        }
    }

    /**
     * Interception is left to RelativeLayout; only dispatchTouchEvent changes behaviour.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    public void setPower(boolean power) {
        this.power = power;
    }
}
