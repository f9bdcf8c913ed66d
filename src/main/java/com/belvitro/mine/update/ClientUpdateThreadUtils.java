/*
 * Downloads a file over HTTP on its own thread, writes it to a given path and reports progress
 * through a Handler. Each report is a message with what set to 4, carrying a Bundle with the size,
 * whole-percent total, message text and an error flag. run goes through checks, the request, a
 * streaming copy and a final report, and stops at the first failure with iserror 1 and a text.
 * Other threads steer it with setStop, which pauses reading, and setState, which ends the copy
 * loop, and can ask isRunning.
 */
package com.belvitro.mine.update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.belvitro.base.http.HttpApiManager;
import com.belvitro.base.utils.FileUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.mine.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

public class ClientUpdateThreadUtils extends Thread {
    /**
     * The copy loop keeps going only while the state is STATE_RUNNING.
     */
    public static final int STATE_DONE=0;
    public static final int STATE_RUNNING=1;
    private Context mContext;
    private Handler mHandler;
    /**
     * Set by setStop from another thread. While it is true, the loop keeps cycling without
     * reading.
     */
    private boolean mIsStop;
    //URL
    private String mClientUrl;
    //更新文件保存路径
    private String mClientPath;
    //文件大小
    private int mClientSize;
    //百分比
    private int mTotal;
    //是否出错
    private int mIsError;
    //工作状态
    private int mState;
    //消息
    private String mMessage;

    //构造
    public ClientUpdateThreadUtils(Context context, Handler handler, String url, String path){
        mContext=context;
        mHandler=handler;
        mClientUrl=url;
        mClientPath=path;
        mTotal=0;
        mIsError=0;
    }
    @Override
    public void run() {
        //正常数据
        mState=STATE_RUNNING;
        // Every report field is reset, so the first message goes out at 0% with no error before
        // any check runs.
        mTotal=0;
        mIsError=0;
        mClientSize=0;
        mIsStop=false;
        sendMessage();

        // An empty URL ends the run at once with an invalid-URL report.
        if(TextUtils.isEmpty(mClientUrl)){
            mIsError=1;
            mState=STATE_DONE;
            mMessage=mContext.getResources().getString(R.string.invalid_url);
            sendMessage();
            return;
        }

        // Any old file at the path is removed so the download starts empty.
        // FileUtils.isExistFolder is then given the parent folder, and a false result ends the
        // run.
        File clientFile=new File(mClientPath);
        if(clientFile.exists()){
            clientFile.delete();
        }
        //创建路径
        boolean binRet=FileUtils.isExistFolder(clientFile.getParent());
        if(!binRet){
            mIsError=1;
            mState=STATE_DONE;
            mMessage=mContext.getResources().getString(R.string.save_file_fail);
            sendMessage();
            return;
        }
        //判断是否为正常的URL
        binRet= URLUtil.isNetworkUrl(mClientUrl);
        // isNetworkUrl accepts only http and https addresses, so any other scheme fails here
        // before a request is built.
        if(!binRet){
            mIsError=1;
            mState=STATE_DONE;
            mMessage=mContext.getResources().getString(R.string.network_or_url_fail);
            sendMessage();
            return;
        }
        Request.Builder requestBuilder = new Request.Builder();
        // OkHttp's url builder throws on an address it cannot parse. That is reported as a network
        // or URL failure instead of ending the thread with an exception.
        try {
            requestBuilder.url(mClientUrl);
        } catch (Throwable e) {
            mIsError=1;
            mState=STATE_DONE;
            mMessage=mContext.getResources().getString(R.string.network_or_url_fail);
            sendMessage();
            return;
        }
        Request request = requestBuilder.build();
        Response response=null;
        try {
            // An IOException while executing the call is reported the same way, and the run stops.
            response = HttpApiManager.execute(request);
        } catch (IOException e) {
            mIsError=1;
            mState=STATE_DONE;
            mMessage=mContext.getResources().getString(R.string.network_or_url_fail);
            sendMessage();
            return;
        }
        if(response.isSuccessful()){

            long lastSize=0;

            FileOutputStream fileoutstream=null;
            InputStream instream=null;

            //读取文件大小
            try{
                // contentLength is -1 when the server sends no length. Clamping to 0 keeps the
                // size non-negative, and progress then stays at 0% until the end.
                mClientSize=(int)Math.max(0, response.body().contentLength());
                instream = response.body().byteStream();
            }
            catch(Throwable e){
                mIsError=1;
                mState=STATE_DONE;
                mMessage=mContext.getResources().getString(R.string.service_file_invalid);
                sendMessage();
                return;
            }

            try{
                //创建写文件
                mMessage=mContext.getResources().getString(R.string.file_downing);
                fileoutstream=new FileOutputStream(clientFile);

                byte[] data=new byte[2048];
                int len=0;
                int result=0;
                // Each pass reads up to 2048 bytes unless paused, and a read of 0 or fewer bytes
                // is treated as the end of the stream. The loop also ends when another thread sets
                // any state other than STATE_RUNNING.
                do {
                    if(!mIsStop){
                        len=instream.read(data);
                        if(len<=0){
                            break;
                        }
                        fileoutstream.write(data, 0, len);
                    }
                    else{
                        //暂停时不读取，直到状态改变
                        len=0;
                    }
                    lastSize+=len;

                    // Progress is a whole percent. For example, 1,024,000 of 2,048,000 bytes gives
                    // 100*1024000/2048000 = 50. It is capped at 99, so 100 is sent only after the
                    // file is closed below.
                    result=mClientSize>0?(int)(100*lastSize/mClientSize):0;
                    if(result>=100){
                        result=99;
                    }

                    // A report goes out only when the percent changes, and none after a cancel, so
                    // the handler is not flooded with one message per buffer.
                    if((mState!=STATE_DONE)&&(result!=mTotal)){
                        mTotal=result;
                        sendMessage();
                    }
                } while(mState==STATE_RUNNING);

            }
            catch(Throwable e){
                mIsError=1;
                mState=STATE_DONE;
                mMessage=mContext.getResources().getString(R.string.file_save_fail);
                sendMessage();
                return;
            }
            finally{
                // Flush and close run on every exit from the copy, including a failure, and an
                // error while closing is only logged.
                if(fileoutstream!=null){
                    try {
                        fileoutstream.flush();
                        fileoutstream.close();
                    } catch (IOException e) {
                        Logs.e(e);
                    }
                }

                if(instream!=null){
                    try {
                        instream.close();
                    } catch (IOException e) {
                        Logs.e(e);
                    }
                }
            }

            // When the loop was ended by setState(STATE_DONE), the run reports an error with an
            // empty message. Otherwise the stream reached its end and the run finishes at 100%.
            if(mState==STATE_DONE){
                mIsError=1;
                mMessage="";
                sendMessage();
            }
            else{
                mState=STATE_DONE;
                mMessage=mContext.getResources().getString(R.string.download_complete);
                mTotal=100;
                sendMessage();
            }
        }
        else{
            // A response that is not successful is closed here because its body is never read.
            response.close();
            mIsError=1;
            mState=STATE_DONE;
            mMessage=mContext.getResources().getString(R.string.network_or_url_fail);
            sendMessage();
            return;
        }
    }


    /**
     * Pauses reading with true and resumes it with false; the current state is left as it is.
     */
    public void setStop(boolean flag){
        mIsStop=flag;
    }
    /**
     * Builds a new Bundle from the current fields each time, so messages already queued keep the
     * values they were sent with.
     */
    public void sendMessage(){
        Message msg=mHandler.obtainMessage();
        msg.what=4;

        Bundle data=new Bundle();
        data.putInt("size", mClientSize);
        data.putInt("total", mTotal);
        data.putString("message",mMessage);
        data.putInt("iserror", mIsError);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }
    /**
     * Moving from running to done marks an error, so the final report reads as a cancel; any other
     * change only stores the new state.
     */
    public void setState(int state){
        if((mState==STATE_RUNNING)&&(state==STATE_DONE)){
            mIsError=1;
        }
        mState=state;
    }
    /**
     * Returns true only while the state is running and reading is not paused.
     */
    public boolean isRunning(){
        if(mState==STATE_RUNNING&&!mIsStop){
            return true;
        }
        return false;
    }

}
