/*
 * Button that requests an SMS verification code. getVCode posts the phone number as JSON; on
 * success it stores the returned code id, sets an end time and starts a countdown that shows the
 * seconds left as the button text, updating once a second. The button stays disabled from the
 * request until the countdown ends or the request fails. The end time is on elapsedRealtime, so
 * after the host calls onStop and later onStart, the countdown resumes at the real time left
 * instead of where it paused.
 */
package com.valsazo.anbei.teacher.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

import com.valsazo.anbei.teacher.network.Api;
import com.valsazo.anbei.teacher.network.request.VCodeRequest;
import com.valsazo.anbei.teacher.network.response.VCodeResponse;
import com.valsazo.anbei.teacher.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

/**
 * 获取验证码按钮：请求成功后倒计时，结束后可再次获取
 */
public class CountDownButton extends Button {
    /**
     * 非0时为找回密码（is_find = "1"）
     */
    public int is_find;
    private String vcodeId;
    /**
     * 倒计时结束时刻（elapsedRealtime），0 表示未在倒计时
     */
    private long endTime;

    private Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void getVCode(String phone, final OnVCodeListener listener) {
        // While a countdown runs (endTime set), further requests are ignored.
        if (endTime > 0) return;
        VCodeRequest req = new VCodeRequest();
        req.phone = phone;
        if (is_find != 0) req.is_find = "1";

        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(req.toJson(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Disabled before sending so repeated taps cannot send again while the request is out;
        // every path below that does not start the countdown enables it again.
        setEnabled(false);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Api.SMS_VCODE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> resp) {
                if (resp.statusCode == 200 && resp.result != null) {
                    VCodeResponse bean = new Gson().fromJson(resp.result, VCodeResponse.class);
                    if (Api.SUCCEED == bean.result_code) {
                        vcodeId = bean.data.id;
                        // Uses the server's interval when it is positive, otherwise 60 seconds.
                        int time = bean.data.time > 0 ? bean.data.time : 60;
                        endTime = SystemClock.elapsedRealtime() + time * 1000L;
                        // Returns early so the button stays disabled; from here tick controls the
                        // enabled state.
                        tick();
                        if (listener != null) listener.onVCodeSent(vcodeId);
                        return;
                    }
                    T.showShort(bean.result_desc);
                } else T.showNetworkError();
                setEnabled(true);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                setEnabled(true);
                T.showNetworkError();
            }
        });
    }

    public String getVCodeId() {
        return vcodeId;
    }

    /**
     * 恢复倒计时（宿主onStart调用）
     */
    public void onStart() {
        if (endTime > 0) tick();
    }

    /**
     * 停止计时（宿主onStop调用）
     */
    public void onStop() {
        removeCallbacks(ticker);
    }

    private void tick() {
        // Removing first leaves at most one pending tick, even when onStart and a posted tick both
        // call in.
        removeCallbacks(ticker);
        // Whole seconds by truncation: 59.9s left shows as 59s, and less than one second left ends
        // the countdown.
        long left = (endTime - SystemClock.elapsedRealtime()) / 1000;
        if (left <= 0) {
            endTime = 0;
            setEnabled(true);
            setText("获取验证码");
            return;
        }
        setEnabled(false);
        setText(left + "s");
        postDelayed(ticker, 1000);
    }

    public interface OnVCodeListener {
        void onVCodeSent(String vcodeId);
    }
}
