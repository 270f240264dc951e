package com.welveza.nslmain.ui;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.hy.universal.app.LoadingHelper;
import com.hy.universal.app.ToastHelper;
import com.liulishuo.filedownloader.FileDownloader;
import com.valmevik.catnetsdk.ApiClientHelper;
import com.valmevik.catnetsdk.LoadingDialog;
import com.valmevik.catnetsdk.LoadingDialogHelper;
import com.welveza.nsl.BuildConfig;
import com.welveza.nslmain.R;
import com.welveza.nslmain.app.bean.CacheBean;
import com.welveza.nslmain.app.bean.LotteryPeriodBean;
import com.welveza.nslmain.app.bean.MemberBankInfoBean;
import com.welveza.nslmain.app.bean.MemberInfoBean;
import com.welveza.nslmain.app.bean.TodaySalesBean;
import com.welveza.nslmain.request.AppRequestManager;
import com.welveza.nslmain.request.OnRequestCallback;
import com.welveza.nslmain.ui.main.lottery.LotteryType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;

import static com.welveza.nslmain.common.NSLConstantKt.KEY_ACCESS_TOKEN;
import static com.welveza.nslmain.common.NSLConstantKt.KEY_CACHE_BEAN;
import static com.welveza.nslmain.common.NSLConstantKt.KEY_CURRENT_LANGUAGE;
import static com.welveza.nslmain.common.NSLConstantKt.KEY_REFRESH_TOKEN;
import static com.welveza.nslmain.common.NSLConstantKt.KEY_TOKEN_EXPIRED_TIME;
import static com.welveza.nslmain.common.NSLConstantKt.KEY_USER_NAME;

/**
 * The app's state: the session (user name, tokens), the chosen language, the cached periods and
 * the member's balances, kept in the app's preferences and in LiveData.
 */
public class NSLAppManager {
    public static final String locale_english = "en";
    public static final String locale_chinese = "zh";
    public static final String locale_km = "km";

    private static final String PREFS = "nsl_app";

    public static Application application;

    public static String cacheUsername;

    public static CacheBean cacheBean = new CacheBean(null);

    public static LotteryPeriodBean cacheLottery2DPeriodBean;
    public static LotteryPeriodBean cacheLottery3DPeriodBean;
    public static LotteryPeriodBean cacheLottery4DPeriodBean;
    public static LotteryPeriodBean cacheLotteryWinPlusPeriodBean;
    public static LotteryPeriodBean cacheLotteryExtraWinPeriodBean;
    public static LotteryPeriodBean cacheLotteryBingoBean;

    private static NSLAppManager instance;

    /**
     * Sends the stored access token with every request.
     */
    private static final Interceptor TOKEN_INTERCEPTOR = chain -> {
        String token = prefs().getString(KEY_ACCESS_TOKEN, "");
        Request request = chain.request();
        if (!token.isEmpty()) {
            request = request.newBuilder().header("Authorization", "Bearer " + token).build();
        }
        return chain.proceed(request);
    };

    private final MutableLiveData<MemberInfoBean> memberInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<MemberBankInfoBean> memberBankInfoLiveData = new MutableLiveData<>();
    private final MutableLiveData<TodaySalesBean> todaySalesBeanLiveData = new MutableLiveData<>();
    private Resources localizedResources;
    private String localizedLanguage;

    public static synchronized NSLAppManager get() {
        if (instance == null) {
            instance = new NSLAppManager();
        }
        return instance;
    }

    public static void initApplication(Application app) {
        application = app;
        cacheUsername = prefs().getString(KEY_USER_NAME, "");
        ToastHelper.init(app);
        Utils.init(app);
    }

    /**
     * Network set-up: the API address from the api_base_url setting, catnetsdk's loading dialog
     * and toasts, the token header, and the downloader of app updates.
     */
    public static void initMainProcess() {
        ApiClientHelper.Companion.setBaseUrl(application.getString(R.string.api_base_url));
        ApiClientHelper.Companion.setDebug(BuildConfig.DEBUG);
        LoadingDialogHelper.INSTANCE.setLoadingDialog(new LoadingDialog() {
            @Override
            public void showDialogForLoading(Context context, String msg, boolean cancelable) {
                LoadingHelper.showLoadingDialog(context, msg, cancelable);
            }

            @Override
            public void stopDialog() {
                LoadingHelper.stopLoadingDialog();
            }

            @Override
            public void showToast(String msg) {
                ToastHelper.showShortMsg(msg);
            }
        });
        ApiClientHelper.Companion.get().registerInterceptor(TOKEN_INTERCEPTOR);
        FileDownloader.setup(application);
    }

    public static Context getApplication() {
        return application;
    }

    private static SharedPreferences prefs() {
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getCacheCrashFile(Context context) {
        return new File(context.getCacheDir(), "crash").getAbsolutePath();
    }

    /**
     * Where an app update is downloaded to; the FileProvider shares this folder with the installer.
     */
    public static String getCacheDownloadFile(Context context) {
        return new File(new File(context.getCacheDir(), "update"), "update.apk").getAbsolutePath();
    }

    public static void refreshCacheUsername(String userName) {
        cacheUsername = userName;
        prefs().edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static void refreshCacheAccessToken(String accessToken) {
        prefs().edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public static void refreshCacheRefreshToken(String refreshToken) {
        prefs().edit().putString(KEY_REFRESH_TOKEN, refreshToken).apply();
    }

    public static String getRefreshCacheRefreshToken() {
        return prefs().getString(KEY_REFRESH_TOKEN, "");
    }

    /**
     * expiresIn in seconds from now; 0 expires the session at once.
     */
    public static void refreshCacheExpiresIn(int expiresIn) {
        prefs().edit().putLong(KEY_TOKEN_EXPIRED_TIME, System.currentTimeMillis() + expiresIn * 1000L).apply();
    }

    /**
     * True when there is no access token or it has expired: the user must log in.
     */
    public static boolean checkExpiredIn() {
        return prefs().getString(KEY_ACCESS_TOKEN, "").isEmpty() || get().getTokenExpiredTime() <= 0;
    }

    public static void restoreCache() {
        String json = prefs().getString(KEY_CACHE_BEAN, null);
        if (json != null) {
            cacheBean = new Gson().fromJson(json, CacheBean.class);
        }
    }

    public static void saveCacheIssue(List<LotteryPeriodBean> periods) {
        cacheBean.setCacheLotteryPeriod(periods == null ? null : new ArrayList<>(periods));
        prefs().edit().putString(KEY_CACHE_BEAN, new Gson().toJson(cacheBean)).apply();
    }

    /**
     * Fetches the current periods, caches them and keeps each game's period.
     */
    public static void fetchIssue(Context context) {
        AppRequestManager.INSTANCE.issue(context, new OnRequestCallback<List<LotteryPeriodBean>>() {
            @Override
            public void onSuccess(List<LotteryPeriodBean> data) {
                saveCacheIssue(data);
                if (data == null) {
                    return;
                }
                for (LotteryPeriodBean bean : data) {
                    if (bean.getGame() == LotteryType.LOT2D.getType()) {
                        cacheLottery2DPeriodBean = bean;
                    } else if (bean.getGame() == LotteryType.LOT3D.getType()) {
                        cacheLottery3DPeriodBean = bean;
                    } else if (bean.getGame() == LotteryType.LOT4D.getType()) {
                        cacheLottery4DPeriodBean = bean;
                    } else if (bean.getGame() == LotteryType.LOTWIN6Plus.getType()) {
                        cacheLotteryWinPlusPeriodBean = bean;
                    } else if (bean.getGame() == LotteryType.LOTEXTRAWIN.getType()) {
                        cacheLotteryExtraWinPeriodBean = bean;
                    } else if (bean.getGame() == LotteryType.LOTBINGO.getType()) {
                        cacheLotteryBingoBean = bean;
                    }
                }
            }

            @Override
            public void onError(Integer code, String msg) {
            }
        });
    }

    public String getCurrentLanguage() {
        return prefs().getString(KEY_CURRENT_LANGUAGE, locale_english);
    }

    public void setCurrentLanguage(String language) {
        prefs().edit().putString(KEY_CURRENT_LANGUAGE, language).apply();
    }

    /**
     * Text in the chosen language, whatever the context's own language.
     */
    public String getString(Context context, int resId) {
        String language = getCurrentLanguage();
        if (!language.equals(localizedLanguage)) {
            Configuration config = new Configuration(context.getApplicationContext().getResources().getConfiguration());
            config.setLocale(new Locale(language));
            localizedResources = context.getApplicationContext().createConfigurationContext(config).getResources();
            localizedLanguage = language;
        }
        return localizedResources.getString(resId);
    }

    public String getString(int resId) {
        return getString(application, resId);
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(application, resId);
    }

    /**
     * Time left in ms until the access token expires.
     */
    public long getTokenExpiredTime() {
        return prefs().getLong(KEY_TOKEN_EXPIRED_TIME, 0) - System.currentTimeMillis();
    }

    public void refreshMemberInfo() {
        AppRequestManager.INSTANCE.getMemberInfo(application, new HashMap<>(), new OnRequestCallback<MemberInfoBean>() {
            @Override
            public void onSuccess(MemberInfoBean data) {
                memberInfoLiveData.setValue(data);
            }

            @Override
            public void onError(Integer code, String msg) {
            }
        });
    }

    public void refreshMemberBankInfo() {
        AppRequestManager.INSTANCE.getbankinfo(application, new HashMap<>(), new OnRequestCallback<MemberBankInfoBean>() {
            @Override
            public void onSuccess(MemberBankInfoBean data) {
                memberBankInfoLiveData.setValue(data);
            }

            @Override
            public void onError(Integer code, String msg) {
            }
        });
    }

    public void refreshTodaySales() {
        AppRequestManager.INSTANCE.todaySales(application, new OnRequestCallback<TodaySalesBean>() {
            @Override
            public void onSuccess(TodaySalesBean data) {
                todaySalesBeanLiveData.setValue(data);
            }

            @Override
            public void onError(Integer code, String msg) {
            }
        });
    }

    public LiveData<MemberInfoBean> getMemberInfoLiveData() {
        return memberInfoLiveData;
    }

    public LiveData<MemberBankInfoBean> getMemberBankInfoLiveData() {
        return memberBankInfoLiveData;
    }

    public LiveData<TodaySalesBean> getTodaySalesBeanLiveData() {
        return todaySalesBeanLiveData;
    }
}
