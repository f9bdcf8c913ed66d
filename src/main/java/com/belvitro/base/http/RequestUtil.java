/*
 * Helpers for Retrofit/RxJava calls: two build RxLifecycle transformers that end a stream with its
 * screen, and two wrap text or a file as a multipart form part.
 */
package com.belvitro.base.http;

import android.app.Activity;
import android.app.Fragment;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestUtil {

    /**
     * bindToLifecycle lets the provider choose its own closing event; any other object throws
     * IllegalArgumentException when the stream is built.
     */
    public static <T> LifecycleTransformer<T> lifecycleTransform(Object lifecycle) {
        if(lifecycle instanceof LifecycleProvider) {
            return ((LifecycleProvider) lifecycle).bindToLifecycle();
        }else{
            throw new IllegalArgumentException("Lifecycle not match");
        }
    }

    /**
     * Both Fragment kinds stop at DESTROY_VIEW, so a request ends when the view is torn down even
     * if the fragment lives on.
     */
    public static <T> LifecycleTransformer<T> bindUntilEventOnDestroy(Object lifecycle) {
        if(lifecycle instanceof LifecycleProvider) {
            if(lifecycle instanceof Activity) {
                return ((LifecycleProvider) lifecycle).bindUntilEvent(ActivityEvent.DESTROY);
            } else if(lifecycle instanceof Fragment) {
                return ((LifecycleProvider) lifecycle).bindUntilEvent(FragmentEvent.DESTROY_VIEW);
            } else if(lifecycle instanceof androidx.fragment.app.Fragment) {
                return ((LifecycleProvider) lifecycle).bindUntilEvent(FragmentEvent.DESTROY_VIEW);
            }
        }
        // Reached when the object is not a LifecycleProvider, or is one but not an Activity or
        // either Fragment type.
        throw new IllegalArgumentException("Lifecycle not match");
    }


    public static MultipartBody.Part toMultipartBodyOfText(String name, String text) {
        return MultipartBody.Part.createFormData(name, text);
    }

    public static MultipartBody.Part toMultipartBodyOfFile(String name, String fileName, File file) {
        // The part is tagged multipart/form-data whatever the file holds, and fileName becomes the
        // part's filename.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData(name, fileName, requestFile);
    }

}
