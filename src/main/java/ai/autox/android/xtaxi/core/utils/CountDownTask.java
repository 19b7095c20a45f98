/*
 * Counts down whole seconds by posting itself to the given Handler as a Runnable, and reports each
 * remaining value to a weakly held Callback. start() reports the first value and schedules run(),
 * which re-posts itself each step until the count reaches zero, then stops and reports completion.
 * stop(), reset() and release() all cancel pending posts through removeCallbacks(this). The
 * isDoing flag makes any post that still runs after that return at once.
 */
package ai.autox.android.xtaxi.core.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * 倒计时任务
 */

public class CountDownTask implements Runnable {

    public interface Callback {

        /**
         * 倒计时开始时执行
         * @param tag 回调标记
         */
        default void countDownStart(String tag){

        }

        /**
         * 倒计时中执行
         * @param leftSec 剩余秒数
         * @param tag 回调标记
         */
        default void countDown(int leftSec,String tag){

        }

        /**
         * 倒计时完成时执行
         * @param tag 回调标记
         */
        default void countDownFinish(String tag){

        }

    }

    /**
     * Held weakly so the task does not keep the listener alive; once the listener is collected,
     * checkCallback() fails and no callbacks are sent.
     */
    private WeakReference<Callback>mCallback;//回调
    private Handler mHandler;//倒计时Handler
    private long mStepTimeMillis;//倒计时步长
    /**
     * Time of the last accepted tick; run() measures elapsed time from it to tell a real step from
     * an early dispatch.
     */
    private long mLastTime;//上一次倒计时时间
    private int mMaxSec;//最大时间
    /**
     * Lowered by one per tick, and left at -1 after the finishing tick.
     */
    private int mSec;//当前剩余时间
    private boolean isFinish;//是否完成
    private boolean isDoing;//是否正在倒计时
    private String mTag="DEFAULT";
    public CountDownTask(int sec, long stepTimeMillis, Handler handler){
        this.mHandler=handler;
        this.mStepTimeMillis=stepTimeMillis;
        this.mMaxSec=sec;
        this.mSec=sec;
        this.isDoing=false;
        this.isFinish=false;
    }

    /**
     * 设置回调
     * @param callback
     */
    public CountDownTask setCallback(Callback callback){
        this.mCallback=new WeakReference<>(callback);
        return this;
    }

    /**
     * 是否正在计时
     */
    public boolean isDoing(){
        return this.isDoing;
    }

    /**
     * 设置回调标记
     * @param tag
     */
    public CountDownTask setTag(String tag){
        if(!TextUtils.isEmpty(tag)) {
            this.mTag = tag;
        }
        return this;
    }

    /**
     * 获得回调标记
     */
    public String getTag(){
        return this.mTag;
    }

    /**
     * 倒计时开始
     */
    public CountDownTask start(){
        // Obtaining the message with this as its callback makes the Handler call run(), and lets
        // removeCallbacks(this) cancel it.
        Message msg=Message.obtain(mHandler,this);
        mLastTime=System.currentTimeMillis();
        // With a callback, the starting value is reported at once and consumed, so the first
        // scheduled tick reports the next lower value. For example, sec 3 with step 1000 reports 3
        // now, then 2, 1 and 0 one second apart.
        if(checkCallback()){
            this.mCallback.get().countDownStart(mTag);
            this.mCallback.get().countDown(mSec,mTag);
            mSec--;
        }
        mHandler.sendMessageDelayed(msg,mStepTimeMillis);
        this.isDoing=true;
        this.isFinish=false;
        return this;
    }

    /**
     * 是否倒计时完成
     */
    public boolean isFinish(){
        return this.isFinish;
    }

    /**
     * 倒计时停止
     */
    public void stop(){
        // Only pending posts are cancelled and mSec is kept, so a later start() continues from the
        // current count.
        mHandler.removeCallbacks(this);
        this.isDoing=false;
    }

    /**
     * 释放倒计时器
     */
    public void release(){
        mHandler.removeCallbacks(this);
        this.isDoing=false;
        this.isFinish=false;
        // With the reference dropped, a later start() sends no callbacks until setCallback() is
        // called again.
        this.mCallback=null;
    }

    public void clearCallback(){
        if(this.mCallback!=null){
            // Clears only the referent; the WeakReference stays, so checkCallback() returns false
            // afterwards.
            this.mCallback.clear();
        }
    }

    /**
     * 重置
     */
    public CountDownTask reset(){
        // Resetting does not restart the countdown; start() must be called again.
        this.mSec=this.mMaxSec;
        this.mHandler.removeCallbacks(this);
        this.isDoing=false;
        this.isFinish=false;
        return this;
    }

    /**
     * 重置
     * @param leftSec
     */
    public CountDownTask reset(int leftSec){
        this.mSec=leftSec;
        this.mHandler.removeCallbacks(this);
        this.isDoing=false;
        this.isFinish=false;
        return this;
    }

    /**
     * 重置
     * @param sec
     * @param stepTimeMillis
     */
    public CountDownTask reset(int sec,long stepTimeMillis){
        this.mSec=sec;
        this.mStepTimeMillis=stepTimeMillis;
        this.mHandler.removeCallbacks(this);
        this.isDoing=false;
        this.isFinish=false;
        return this;
    }

    @Override
    public void run() {
        // A post that was already dispatched after stop() or reset() returns here without
        // rescheduling.
        if(!this.isDoing){
            return;
        }
        long currentTime=System.currentTimeMillis();
        long redundentTime=currentTime-mLastTime;
        // An early dispatch falls to the else branch and re-posts for the rest of the step.
        if(redundentTime>=this.mStepTimeMillis){
            if(mSec>=0){
                if(checkCallback()){
                    mCallback.get().countDown(this.mSec,mTag);
                }
            }
            // At zero no further post is made; otherwise the next tick is scheduled one full step
            // ahead.
            if(mSec<=0){
                stop();
            }else {
                Message msg=Message.obtain(mHandler,this);
                mHandler.sendMessageDelayed(msg,mStepTimeMillis);
            }
            if(mSec<=0&&checkCallback()){
               this.isFinish=true;
               this.isDoing=false;
               this.mCallback.get().countDownFinish(mTag);
            }
            // For example, a tick at mSec 0 reports 0, stops, finishes and leaves mSec at -1.
            mSec--;
            mLastTime=currentTime;
        }else {
            // 未到步长时间，延迟剩余时间后再执行
            Message msg=Message.obtain(mHandler,this);
            mHandler.sendMessageDelayed(msg,mStepTimeMillis-redundentTime);
        }
    }

    /**
     * True only while a callback was set, not released and not yet collected.
     */
    private boolean checkCallback(){
        if(this.mCallback!=null&&this.mCallback.get()!=null){
            return true;
        }else {
            return false;
        }
    }

}
