package com.cyvonia.blyqfp.android.phone.base.asynctask;

/** 项目里的任务都继承这个类，它就是 Android 自己的 AsyncTask。 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
