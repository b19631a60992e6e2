/*
 * Runs a Google OAuth sign-in through AppAuth and keeps the resulting access token and account
 * available to the rest of the app. setInit either finds an authorized AuthState in shared
 * preferences, which starts setRefreshToken, or launches the browser authorization activity. The
 * redirect intent later reaches checkIntent. That path exchanges the code for tokens, stores them
 * in Config and in the AuthState preference, then resolves the account email from the ID token.
 * The token and account sit in static fields read through getMyAccessToken and getMyAccount.
 * Network calls run on AsyncTask threads, and results go to Variable.NowActivity. App restrictions
 * supply a login hint; they are re-read by a receiver registered in setOnResume and removed in
 * setOnStop.
 */
package com.dalrito.library;

import android.accounts.Account;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.RestrictionsManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

import com.dalrito.mesoda.R;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.TokenResponse;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleToken {
    public static final String LOG_TAG = "AppAuthSample";
    private final static String SHARED_PREFERENCES_NAME = "AuthStatePreference";
    private final static String AUTH_STATE = "AUTH_STATE";
    private final static String USED_INTENT = "USED_INTENT";
    private final static String LOGIN_HINT = "login_hint";

    /**
     * Overwritten by every constructor call, so getTokenFunction returns the most recently built
     * instance.
     */
    private static GoogleToken tokenFunction;
    /**
     * Empty until a token exchange or refresh succeeds. getGooglePlayOrderState treats the empty
     * value as a signal to fall back to the token stored in Config.
     */
    private static String myAccessToken = "";
    /**
     * Stays null until an email is known. Once it is set, getUserAccount returns at once without
     * calling tokeninfo.
     */
    private static Account myAccount;

    /**
     * Makes setInit launch the authorization activity at most once for this instance; nothing
     * shown clears it.
     */
    private boolean IsLockBuildAuthorization = false;
    private Config config ;

    //AppAuth
    private final AtomicReference<AuthorizationRequest> mAuthRequest = new AtomicReference<>();
    private final AtomicReference<CustomTabsIntent> mAuthIntent = new AtomicReference<>();
    /**
     * Replaced on each enablePostAuthorizationFlows call with whatever the preference holds, which
     * may be null.
     */
    AuthState mAuthState;
    /**
     * Set only when app restrictions exist and are not pending; otherwise it keeps its earlier
     * value, which may be null.
     */
    protected String mLoginHint;
    private Context mContext;

    /**
     * Static, so only one restrictions receiver is registered at a time, whichever instance
     * registered it.
     */
    private static BroadcastReceiver mRestrictionsReceiver;

    /**
     * Request code passed with the authorization activity launch in setBuildAuthorizationService.
     */
    private int RC_AUTH = 1005;
    /**
     * When true, setRefreshToken and its callbacks skip every activity update and the retry path.
     * Nothing shown sets it back to false.
     */
    private boolean IsServiceInBackground = false;
    /**
     * refreshFailCount limits refresh retries, failCount limits tokeninfo error handling, and
     * actionNullCount counts intents with no action.
     */
    private int refreshFailCount = 0, failCount = 0, actionNullCount = 0;

    public GoogleToken(Context context) {
        tokenFunction = this;
        mContext = context;
        // Config holds the persisted tokens, the expiry and the account name that the refresh and
        // lookup paths read and write.
        config = Config.getInstance(context);
    }

    //-------初始化Token----------
    public void setInit(){
        // Shows the loading state first; the success paths clear it later with
        // Variable.setCompletingRun.
        Variable.setStartingRun("取得資料中", false, false, Variable.NowActivity);
        // enablePostAuthorizationFlows is evaluated first and, when it finds an authorized stored
        // state, has already started a refresh; the browser flow runs only when it returns false.
        if(!enablePostAuthorizationFlows()&&!IsLockBuildAuthorization){
            IsLockBuildAuthorization = true;
            setBuildAuthorizationService();
        }
        // The login hint is read whether or not authorization was started.
        getAppRestrictions();
    }

    //-------建立AuthorizationService----------
    public void setBuildAuthorizationService(){
        // Clears the loading state before control leaves for the browser.
        Variable.setCompletingRun();
        // Google's v2 authorization endpoint and v4 token endpoint; setRefreshToken posts its
        // refresh request to the same token URL.
        AuthorizationServiceConfiguration serviceConfiguration = new AuthorizationServiceConfiguration(
                Uri.parse("https://accounts.google.com/o/oauth2/v2/auth"), // authorization endpoint
                Uri.parse("https://www.googleapis.com/oauth2/v4/token")); // token endpoint
        // Needed only to build the request intent, which is why it is disposed right after.
        AuthorizationService mAuthorizationService = new AuthorizationService(mContext);

        // The browser returns to the app through this custom-scheme URI.
        Uri redirectUri = Uri.parse("com.dalrito.mesoda:/oauth2callback");
        // Uses the code response type, so the browser returns an authorization code that
        // handleAuthorizationResponse exchanges for tokens.
        AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                serviceConfiguration,
                "YOUR_CLIENT_ID.apps.googleusercontent.com", // client id
                ResponseTypeValues.CODE, // response_type
                redirectUri);

        // The androidpublisher scope lets the resulting access token call the subscription
        // endpoint used in getGooglePlayOrderState.
        authRequestBuilder
                .setScope("openid email profile https://www.googleapis.com/auth/androidpublisher");
        Intent intent = mAuthorizationService.getAuthorizationRequestIntent(authRequestBuilder.build());
        mAuthorizationService.dispose();
        // The result is tied to RC_AUTH and delivered to whatever activity Variable.NowActivity is
        // at this moment.
        Variable.NowActivity.startActivityForResult(intent, RC_AUTH);
    }


    //-------getRefresh------------

    public static boolean canGetRefreshToken(Config config) {
        // setRefreshToken compares getExpires_in with System.currentTimeMillis, so it works as an
        // epoch-millisecond deadline, and zero means no expiry was ever stored.
        return !(config.getExpires_in() == 0);
    }

    public void getRefreshTokenInBackground() {
        // Marks the refresh as silent, so no activity is updated and a failure is not retried.
        IsServiceInBackground = true;
        setRefreshToken();
    }

    private void setRefreshToken() {
        // A stored token that is still valid is reused without any network call. For example, with
        // a deadline of 1,000,000 and a current time of 999,000, it returns here.
        if(System.currentTimeMillis() < config.getExpires_in()){
            if(!IsServiceInBackground){
                Variable.setCompletingRun();
                myAccessToken = config.getAccessToken();
                if(config.getAccountName()!=null) {
                    myAccount = new Account(config.getAccountName(), "com.google");
                    Variable.NowActivity.setUpdateAccount(myAccount);
                }
            }
            return;
        }

        // The request runs in doInBackground off the main thread, and onPostExecute handles the
        // result back on the main thread.
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... params) {
                OkHttpClient client = new OkHttpClient();
                // Form fields for a refresh_token grant built from the refresh token saved by the
                // code exchange.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("client_id", "YOUR_CLIENT_ID.apps.googleusercontent.com")
                        .addFormDataPart("redirect_uri", "urn:ietf:wg:oauth:2.0:oob")
                        .addFormDataPart("grant_type", "refresh_token")
                        .addFormDataPart("refresh_token", config.getRefreshToken())
                        .build();
                // The Bearer header carries the access token saved as the authorization token at
                // code-exchange time.
                Request request = new Request.Builder()
                        .header("Authorization", "Bearer " + config.getAuthorization_AccessToken())
                        .post(requestBody)
                        .url("https://www.googleapis.com/oauth2/v4/token")
                        .build();
                String responseString = null;
                JSONObject jsonObject = null;
                try {
                    // Any IO or JSON parse error leaves jsonObject null, which onPostExecute
                    // treats as a failed refresh.
                    responseString = client.newCall(request).execute().body().string();
                    jsonObject = new JSONObject(responseString);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            protected void onPostExecute(JSONObject s) {
                // 請求失敗時與解析失敗同樣處理
                if (s == null) {
                    if(!IsServiceInBackground){
                        Variable.setCompletingRun();
                        getRefreshFail();
                    }
                    return;
                }
                if(Variable.DEBUG_MODE)Log.d("LULU_SHOW", s.toString());
                try {
                    long currentTime = System.currentTimeMillis();
                    myAccessToken = s.getString("access_token");
                    // expires_in arrives in seconds. For example, 3599 becomes 3,599,000 ms, which
                    // is added to the time taken just before parsing to give the absolute deadline
                    // stored below.
                    long expires_in = s.getLong("expires_in") * 1000;
                    // scope and token_type are read but not used. Because getString throws when a
                    // key is missing, a response without them still takes the catch path.
                    String scope = s.getString("scope");
                    String token_type = s.getString("token_type");
                    long expires_in_time = currentTime + expires_in;

                    // Saves the new deadline and token, so the next setRefreshToken call can reuse
                    // them until they expire.
                    config.setRefresh_token(expires_in_time, myAccessToken);
                    if(!IsServiceInBackground){
                        Variable.setCompletingRun();
                        if(config.getAccountName()!=null) {
                            myAccount = new Account(config.getAccountName(), "com.google");
                            Variable.NowActivity.setUpdateAccount(myAccount);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if(!IsServiceInBackground){
                        Variable.setCompletingRun();
                        getRefreshFail();
                    }
                }
            }
        }.execute("https://www.googleapis.com/oauth2/v4/token");
    }

    /**
     * Retries up to three times, 2 seconds apart. The count goes 0 to 1, 1 to 2 and 2 to 3; at 3
     * it reports a null account and resets. A successful refresh does not reset the count.
     */
    private void getRefreshFail() {
        if (refreshFailCount >= 3){
            Variable.NowActivity.setUpdateAccount(null);
            refreshFailCount = 0;
            return;
        }
        refreshFailCount++;
        // The Handler uses the looper of the calling thread, here the main thread from
        // onPostExecute.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRefreshToken();
            }
        },2000);
    }

    //-------getGooglePlay------------
    /**Token驗證，確認目前訂閱狀態*/
    public void getGooglePlayOrderState(String product_id, String purchase_token) {
        // Product id and purchase token go straight into the query string as given.
        final String url_ = "https://www.googleapis.com/androidpublisher/v3/applications/packageName/purchases/subscriptions/subscriptionId/tokens/token?packageName=com.dalrito.mesoda&subscriptionId="+product_id+"&token="+purchase_token;
        // The token is read on the calling thread. An empty value makes doInBackground use
        // Config's stored access token instead.
        String accessToken = getMyAccessToken();
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... params) {
                OkHttpClient client = new OkHttpClient();
                String bearerToken = accessToken;
                if(bearerToken.contentEquals(""))bearerToken = config.getAccessToken();
                Request request = new Request.Builder()
                        .header("Authorization", "Bearer " + bearerToken)
                        .url(url_)
                        .build();
                String responseString = null;
                JSONObject jsonObject = null;
                try {
                    responseString = client.newCall(request).execute().body().string();
                    jsonObject = new JSONObject(responseString);
                } catch (Exception e) {
                    return null;
                }
                return jsonObject;
            }

            @Override
            protected void onPostExecute(JSONObject s) {
                // The response is only logged; no subscription state is kept.
                if(Variable.DEBUG_MODE)if(Variable.DEBUG_MODE)Log.d("LULU_SHOW", s.toString());
            }
        }.execute(url_);
    }

    //-------getUserAccount-----------
    public void getUserAccount(String idToken,AuthState authState) {
        // Skips the lookup once an account is known, so repeated token exchanges do not call
        // tokeninfo again.
        if(myAccount!=null)return;
        // Google's tokeninfo endpoint validates the ID token and returns its claims, including the
        // email used below.
        final String url_ = "https://oauth2.googleapis.com/tokeninfo?id_token=" + idToken;
        if (Variable.DEBUG_MODE) Log.i(LOG_TAG, String.format("UserAccount url: %s", url_));
        new AsyncTask<String, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(String... params) {
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url_)
                        .build();
                String responseString = null;
                JSONObject jsonObject = null;
                try {
                    responseString = client.newCall(request).execute().body().string();
                    // Logs the raw claims only in debug mode.
                    if (Variable.DEBUG_MODE) Log.i(LOG_TAG, String.format("User Info Response %s", responseString));
                    jsonObject = new JSONObject(responseString);
                } catch (Exception e) {
                    if (Variable.DEBUG_MODE) Log.w(LOG_TAG, e);
                }
                return jsonObject;
            }

            @Override
            protected void onPostExecute(JSONObject token) {
                // A null result is ignored, so the loading state stays until another path clears
                // it.
                if(token!=null) {
                    String email;
                    try {
                        // A reply without email, such as an error body, goes to
                        // getRefreshTokenFail instead.
                        email = token.getString("email");
                        // Changes only the in-memory AuthState passed in; the persisted copy is
                        // not rewritten here.
                        authState.setNeedsTokenRefresh(false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getRefreshTokenFail(token,authState);
                        return;
                    }
                    Variable.setCompletingRun();
                    myAccount = new Account(email, "com.google");
                    // Persisting the name lets setRefreshToken rebuild the Account on later starts
                    // without calling tokeninfo again.
                    config.setAccountName(myAccount.name);
                    Variable.NowActivity.setUpdateAccount(myAccount);
                }
            }
        }.execute(url_);
    }

    /**
     * Reads the error key. If it is absent, the JSONException is only logged. At three counted
     * failures it restarts the full browser authorization and resets the count. Below that, only
     * invalid_token triggers a refresh; other errors are only counted.
     */
    private void getRefreshTokenFail(JSONObject token, AuthState authState) {
        try {
            String errorMessage = token.getString("error");
            if(failCount >= 3){
                setBuildAuthorizationService();
                failCount = 0;
                return;
            }
            failCount++;
            if(errorMessage.contentEquals("invalid_token")){
                authState.setNeedsTokenRefresh(true);
                // If Config's deadline has not passed, this just reuses the stored token rather
                // than requesting a new one.
                setRefreshToken();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //-------UsedIntent-----------
    public void setOnStart() {
        // Handles the intent the current activity was started with, which is where the
        // authorization redirect arrives.
        checkIntent(Variable.NowActivity.getIntent());
    }

    public void setOnResume() {
        // Restrictions are re-read on each resume because they may have changed while the app was
        // in the background.
        getAppRestrictions();
        registerRestrictionsReceiver();
    }

    public void setOnStop() {
        // Clearing the field lets the next setOnResume register a fresh receiver.
        if (mRestrictionsReceiver != null) {
            mContext.unregisterReceiver(mRestrictionsReceiver);
            mRestrictionsReceiver = null;
        }
    }

    public void checkIntent(Intent intent) {
        if (intent != null) {
            // The AuthStateManager values are used only for the log lines below.
            AuthStateManager authState = AuthStateManager.getInstance(Variable.NowActivity);
            Log.d("LuLu_", "isAuthorized " + authState.getCurrent().isAuthorized());
            Log.d("LuLu_", "AccessToken " + (authState.getCurrent().getAccessToken() != null));
            Log.d("LuLu_", "RefreshToken " + (authState.getCurrent().getRefreshToken() != null));
            Log.d("LuLu_", "Scope " + authState.getCurrent().getScope());
            Log.d("LuLu_", "IdToken " + (authState.getCurrent().getIdToken() != null));
            String action = intent.getAction();
            // After the third intent with no action, the activity is told to give up on Google
            // login. The counter is never reset.
            if (action == null) {
                actionNullCount++;
                if (actionNullCount > 2) Variable.NowActivity.setGiveUpGoogleLogin();
                return;
            }
            switch (action) {
                // The redirect intent must carry this action for the code exchange to run.
                case "com.google.codelabs.appauth.HANDLE_AUTHORIZATION_RESPONSE":
                    // getIntent returns the same intent on each onStart, so the USED_INTENT marker
                    // keeps the code from being exchanged twice.
                    if (!intent.hasExtra(USED_INTENT)) {
                        handleAuthorizationResponse(intent);
                        intent.putExtra(USED_INTENT, true);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //-------GetToken---Step1-----------
    public void handleResultAuthorization(AuthorizationResponse response) {
        AuthStateManager authState = AuthStateManager.getInstance(Variable.NowActivity);
        if (Variable.DEBUG_MODE) Log.d("LULU_", "AuthState RefreshToken:" + authState.getCurrent().getRefreshToken());
        //手動呼叫access Token
        if (response != null) {
            AuthorizationService service = new AuthorizationService(mContext);
            service.performTokenRequest(response.createTokenExchangeRequest(),
                    new AuthorizationService.TokenResponseCallback() {
                        @Override
                        public void onTokenRequestCompleted(@Nullable TokenResponse tokenResponse, @Nullable AuthorizationException ex) {
                            // The service is needed only for this one request, so it is released
                            // as soon as the callback fires.
                            service.dispose();
                            // A failed exchange is only logged; there is no retry and the loading
                            // state is not cleared.
                            if (ex != null) {
                                if (Variable.DEBUG_MODE) Log.w(LOG_TAG, "Token Exchange failed", ex);
                            } else {
                                if (tokenResponse != null) {
                                    authState.getCurrent().update(tokenResponse, ex);
                                    persistAuthState(authState.getCurrent());
                                    if (Variable.DEBUG_MODE) {
                                        Log.d("LULU_", "refreshToken:" + tokenResponse.refreshToken);
                                        Log.d("LULU_", "scope:" + tokenResponse.scope);
                                        Log.d("LULU_", "tokenType:" + tokenResponse.tokenType);
                                        Log.d("LULU_", "accessTokenExpirationTime:" + tokenResponse.accessTokenExpirationTime);
                                        Log.i(LOG_TAG, String.format("Token Response [ Access Token: %s, ID Token: %s ]",
                                                tokenResponse.accessToken,
                                                tokenResponse.idToken));
                                    }
                                    // Both token slots receive the same token. setRefreshToken
                                    // later reads Authorization_AccessToken for its Bearer header
                                    // and getAccessToken for reuse.
                                    config.setAuthorization_AccessToken(tokenResponse.accessToken);
                                    config.setAccessToken(tokenResponse.accessToken);
                                    config.setIdToken(tokenResponse.idToken);
                                    config.setRefreshToken(tokenResponse.refreshToken);
                                    myAccessToken = tokenResponse.accessToken;

                                    // Waits 2 seconds before resolving the account from the ID
                                    // token.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getUserAccount(tokenResponse.idToken, authState.getCurrent());
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    });
        }
    }

    //-------GetToken---Step1-----------
    private void handleAuthorizationResponse(@NonNull Intent intent) {
        // Returns null when the intent carries no authorization response, for example after an
        // error redirect.
        AuthorizationResponse response = AuthorizationResponse.fromIntent(intent);
        if (Variable.DEBUG_MODE && response != null){
            Log.d("LULU_", "accessToken:"+response.accessToken);
            Log.d("LULU_", "authorizationCode:"+response.authorizationCode);
            Log.d("LULU_", "idToken:"+response.idToken);
            Log.d("LULU_", "scope:"+response.scope);
            Log.d("LULU_", "state:"+response.state);
            Log.d("LULU_", "tokenType:"+response.tokenType);
            Log.d("LULU_", "accessTokenExpirationTime:" + response.accessTokenExpirationTime);
        }
        // The exception from the intent and the response together seed a new AuthState.
        AuthorizationException ex = AuthorizationException.fromIntent(intent);
        AuthState authState = new AuthState(response, ex);

        if (Variable.DEBUG_MODE) Log.d("LULU_", "AuthState RefreshToken:" + authState.getRefreshToken());
        //手動呼叫access Token
        if (response != null) {
            AuthorizationService service = new AuthorizationService(mContext);
            service.performTokenRequest(response.createTokenExchangeRequest(),
                    new AuthorizationService.TokenResponseCallback() {
                        @Override
                        public void onTokenRequestCompleted(@Nullable TokenResponse tokenResponse, @Nullable AuthorizationException ex) {
                            service.dispose();
                            if (ex != null) {
                                if (Variable.DEBUG_MODE) Log.w(LOG_TAG, "Token Exchange failed", ex);
                            } else {
                                if (tokenResponse != null) {
                                    authState.update(tokenResponse, ex);
                                    // persistAuthState also calls enablePostAuthorizationFlows,
                                    // which can start setRefreshToken before the Config setters
                                    // below have run.
                                    persistAuthState(authState);
                                    if (Variable.DEBUG_MODE) {
                                        Log.d("LULU_", "refreshToken:" + tokenResponse.refreshToken);
                                        Log.d("LULU_", "scope:" + tokenResponse.scope);
                                        Log.d("LULU_", "tokenType:" + tokenResponse.tokenType);
                                        Log.d("LULU_", "accessTokenExpirationTime:" + tokenResponse.accessTokenExpirationTime);
                                        Log.i(LOG_TAG, String.format("Token Response [ Access Token: %s, ID Token: %s ]",
                                                tokenResponse.accessToken,
                                                tokenResponse.idToken));
                                    }
                                    config.setAuthorization_AccessToken(tokenResponse.accessToken);
                                    config.setAccessToken(tokenResponse.accessToken);
                                    config.setIdToken(tokenResponse.idToken);
                                    config.setRefreshToken(tokenResponse.refreshToken);
                                    myAccessToken = tokenResponse.accessToken;

                                    // getUserAccount gets the same AuthState that was just
                                    // persisted.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getUserAccount(tokenResponse.idToken, authState);
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * commit writes synchronously, so restoreAuthState inside enablePostAuthorizationFlows reads
     * the state just saved.
     */
    private void persistAuthState(@NonNull AuthState authState) {
        mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(AUTH_STATE, authState.jsonSerialize().toString())
                .commit();
        enablePostAuthorizationFlows();
    }

    /**
     * Returns true only when a stored state deserializes and is authorized, and in that case it
     * also starts setRefreshToken as a side effect.
     */
    public boolean enablePostAuthorizationFlows() {
        mAuthState = restoreAuthState();
        if (mAuthState != null && mAuthState.isAuthorized()) {
            setRefreshToken();
            return true;
        }
        return false;
    }

    /**
     * A missing or empty preference returns null, and so does malformed JSON, so callers treat
     * both as not signed in.
     */
    private AuthState restoreAuthState() {
        String jsonString = mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(AUTH_STATE, null);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                return AuthState.jsonDeserialize(jsonString);
            } catch (JSONException jsonException) {
                // 解析失敗時回傳 null
            }
        }
        return null;
    }

    public void getAppRestrictions() {
        RestrictionsManager restrictionsManager =
                (RestrictionsManager) mContext.getSystemService(Context.RESTRICTIONS_SERVICE);
        // An empty bundle means no managed configuration applies, and the login hint is left
        // unchanged.
        Bundle appRestrictions = restrictionsManager.getApplicationRestrictions();

        if (!appRestrictions.isEmpty()) {
            // 套用限制或使用者設定
            boolean restrictionsPending = appRestrictions.getBoolean("restrictions_pending");
            if (!restrictionsPending) {
                // 從限制設定取得登入提示。
                mLoginHint = appRestrictions.getString(LOGIN_HINT);
            } else {
                // 限制尚未套用時提示使用者
                Toast.makeText(mContext, R.string.restrictions_pending_block_user, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void registerRestrictionsReceiver() {
        // 註冊廣播接收器，以便在使用者或管理員變更限制設定時處理更新。
        if (mRestrictionsReceiver == null) {
            IntentFilter restrictionsFilter =
                    new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
            mRestrictionsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    getAppRestrictions();
                }
            };
            mContext.registerReceiver(mRestrictionsReceiver, restrictionsFilter);
        }
    }


    //-------取得 getMyAccessToken / getMyAccount () -----------
    public static String getMyAccessToken() {
        // Returns the empty string until a token exchange, a refresh or reuse of a valid stored
        // token sets it.
        return myAccessToken;
    }
    /**
     * Null until an email is resolved or a stored account name is reused.
     */
    public static Account getMyAccount() {
        return myAccount;
    }
    public static GoogleToken getTokenFunction() {
        return tokenFunction;
    }
    /**
     * Null unless app restrictions supplied a hint.
     */
    public  String getLoginHint() {
        return mLoginHint;
    }
}
