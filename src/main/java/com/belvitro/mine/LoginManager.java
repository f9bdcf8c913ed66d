/*
 * Wraps Facebook and Google sign-in behind one lazily created singleton that reports results
 * through a LoginListener. A caller runs auth with an activity, a provider type and a listener,
 * and auth stores the listener and type before starting that provider's flow. Both flows finish in
 * another activity's result, so the hosting activity must forward its onActivityResult here.
 * onActivityResult then uses the stored loginType to choose the parser: the Facebook
 * CallbackManager or Google's result intent. Because loginType, loginListener, callbackManager and
 * googleApiClient live on the shared instance, each auth call replaces the state of the previous
 * one.
 */
package com.belvitro.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.belvitro.base.utils.Logs;

import java.util.HashSet;

import org.json.JSONObject;

public class LoginManager {

    private final String TAG = "LoginManager";

    /**
     * Set by auth and read by onActivityResult to pick which provider's result to parse. It keeps
     * the last value until auth runs again.
     */
    private String loginType;
    /**
     * Listener from the most recent auth call. The SDK callbacks read this field when they fire,
     * so a newer auth call redirects any pending result to the newer listener.
     */
    private LoginListener loginListener;

    /**
     * Passed to requestIdToken in both loginByGoogle and logout, so the sign-in result carries an
     * ID token issued for this client.
     */
    private final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    /**
     * Built on the first Google login with enableAutoManage bound to that activity, then reused by
     * later calls whatever activity they pass.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Recreated on each Facebook login. onActivityResult feeds results into it so the registered
     * FacebookCallback fires.
     */
    private CallbackManager callbackManager;

    private static LoginManager singleton=null;
    private static final Object objectLock = new Object();
    private LoginManager(){

    }
    //获取单实例
    public static LoginManager getInstance(){
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the first check from each constructing
        // one.
        if(singleton==null){
            synchronized (objectLock){
                if(singleton==null)
                    singleton=new LoginManager();
            }
        }
        return singleton;
    }

    /**
     * onSucc receives the provider user ID, a token, a photo URL and a display name. For Google,
     * the photo URL and name are always empty strings.
     */
    public interface LoginListener {

        void onSucc(String openId, String token, String photoUrl, String username);

        void onError(String msg);

        void onCancel();

    }

    /**
     * For any loginType other than "facebook" or "google", the listener and type are stored but no
     * flow starts, so no callback ever fires.
     */
    public void auth(final FragmentActivity activity, final String loginType, final LoginListener loginListener) {
        this.loginListener = loginListener;
        this.loginType = loginType;
        if ("facebook".equals(loginType)) {
            loginByFacebook(activity);
        } else if ("google".equals(loginType)) {
            loginByGoogle(activity);
        }
    }

    /**
     * facebook 登录
     * @param activity
     */
    public void loginByFacebook(final Activity activity) {
        // A profile cached from an earlier session is logged out first, so this login starts from
        // a signed-out state.
        if (Profile.getCurrentProfile() != null) {
            com.facebook.login.LoginManager.getInstance().logOut();
        }
        // A fresh CallbackManager is registered on the SDK's shared login manager each time,
        // replacing the one used by any earlier login.
        callbackManager = CallbackManager.Factory.create();
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            private ProfileTracker mProfileTracker = null;
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The profile may not be loaded yet when login succeeds. The tracker waits for the
                // first profile change and stops itself so it runs only once, then continues the
                // same way as the direct branch.
                if (Profile.getCurrentProfile() == null) {
                    mProfileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile profile, Profile profile1) {
                            mProfileTracker.stopTracking();
                            loginSuccByFacebook();
                        }
                    };
                    mProfileTracker.startTracking();
                } else {
                    loginSuccByFacebook();
                }
            }

            @Override
            public void onCancel() {
                if(loginListener!=null){
                    loginListener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException e) {
                e.printStackTrace();
                if(loginListener!=null){
                    loginListener.onError(e.getMessage());
                }
            }
        });
        // Only the public_profile read permission is requested when the login dialog is launched.
        HashSet<String> permissions = new HashSet<>();
        permissions.add("public_profile");
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    /**
     * google 登录
     * @param activity
     */
    public void loginByGoogle(FragmentActivity activity) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GOOGLE_CLIENT_ID)
                .requestEmail()
                .requestProfile()
                .build();

        // enableAutoManage ties the client's connection to the activity lifecycle. The empty
        // failure listener means a connection failure produces no callback from this class.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }

        //google退出
        GoogleSignIn.getClient(activity, gso).signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Logs.i(TAG, "=====+> google out ");
            }
        });

        // The sign-out above is asynchronous, and the sign-in intent launches without waiting for
        // it. The result comes back to the activity with request code 119.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        activity.startActivityForResult(signInIntent, 119);
    }

    /**
     * Facebook登录成功
     */
    private void loginSuccByFacebook() {
        // name and id are read into locals but not passed on; the Graph request below supplies the
        // name. If either the profile or the token is missing, only a log line is written and the
        // listener is never called.
        Profile profile = Profile.getCurrentProfile();
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (profile != null && token != null) {
            String tokenString = token.getToken();
            String fullname = profile.getName();
            String facebookId = profile.getId();
            getFaceBookUserInfo(token);
        } else {
            Logs.i(TAG, "login by fb failed , get msg fail");
        }
    }

    private void getFaceBookUserInfo(final AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Defaults stay as empty strings when the response object or its nested picture
                // data is missing. For example, a response with a name but no picture calls
                // onSucc(userId, token, "", name).
                String name = "";
                String photoUrl = "";
                if (object != null) {
                    name = object.optString("name");
                    JSONObject picture = object.optJSONObject("picture");
                    if (picture != null) {
                        JSONObject data = picture.optJSONObject("data");
                        if (data != null) {
                            photoUrl = data.optString("url");
                        }
                    }
                }
                if (loginListener != null) {
                    // The user ID and token come from the AccessToken, not from the Graph
                    // response, so they are present even when the response object is null.
                    loginListener.onSucc(token.getUserId(), token.getToken(), photoUrl, name);
                }
            }
        });
        Bundle params = new Bundle();
        // Restricts the Graph "me" response to these fields. picture.data.url is where the photo
        // URL is read from.
        params.putString("fields", "id,name,email,picture");
        request.setParameters(params);
        request.executeAsync();
    }

    //====================================================================================Google

    /**
     * Google登录成功
     * @param result
     */
    private void loginSuccByGoogle(GoogleSignInResult result){
        // A null result returns silently with no listener call.
        if(result==null){
            return;
        }

        // A success with an account reports the account ID and ID token. Photo and name are left
        // empty.
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                if(loginListener!=null){
                    loginListener.onSucc(acct.getId(),acct.getIdToken(),"","");
                }
                return;
            }
        }

        // Reached on failure, or on success without an account. Cancellation is detected by
        // comparing the status with Status.RESULT_CANCELED by reference; any other status goes to
        // onError with its message.
        Status status=result.getStatus();
        if(status!=null){
            if(status== Status.RESULT_CANCELED){
                if(loginListener!=null){
                    loginListener.onCancel();
                    return;
                }
            }
            if(loginListener!=null){
                loginListener.onError(status.getStatusMessage());
            }
        }

    }

    /**
     * Must be called from the hosting activity's onActivityResult. The provider is chosen from the
     * stored loginType, not from requestCode.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ("facebook".equals(loginType)) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } else if ("google".equals(loginType)) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            loginSuccByGoogle(result);
        }
    }


    //退出
    public void logout(String loginType, FragmentActivity activity){
        // Uses the loginType argument, not the stored field. The Google branch rebuilds options
        // matching loginByGoogle, and its completion only writes a log line.
        if ("facebook".equals(loginType)) {
            com.facebook.login.LoginManager.getInstance().logOut();
        }else if ("google".equals(loginType)) {
            GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(GOOGLE_CLIENT_ID)
                    .requestEmail()
                    .requestProfile()
                    .build();
            //google退出
            GoogleSignIn.getClient(activity, googleSignInOptions).signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Logs.i(TAG, "=====+> google out ");
                }
            });
        }
    }



}
