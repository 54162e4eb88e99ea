/*
 * Keeps process-wide state for the app: onCreate stores the instance and the display width in
 * static fields, so getInstance and getScreenWidth give null and 0 until it has run. The three
 * REST services are built lazily by createService the first time each is asked for. Each gets its
 * base URL from a system property with a local default, and is then reused for the life of the
 * object. The analytics calls only write to the log under the tag Analytics, turning string
 * resource ids into text.
 */
package com.lorlalin.fontli;

import android.app.Application;
import android.util.Log;

import com.google.gson.Gson;
import com.lorlalin.fontli.rest.DeepTypeRestService;
import com.lorlalin.fontli.rest.FontliRestService;
import com.lorlalin.fontli.rest.MyFontsRestService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application: the singleton that holds the screen width and the REST services.
 * The servers' base URLs are settings (system properties) whose defaults point at this machine.
 */
public class FontliApplication extends Application {

    /**
     * Names of the system properties that override the base URLs; they are read each time a URL is
     * asked for, but a service that is already built keeps the URL it was built with.
     */
    public static final String FONTLI_URL = "fontli.url";
    public static final String MYFONTS_URL = "myfonts.url";
    public static final String DEEPTYPE_URL = "deeptype.url";

    private static final String TAG = "Analytics";

    private static FontliApplication instance;
    private static int screenWidth;

    private FontliRestService fontliService;
    private MyFontsRestService myFontsService;
    private DeepTypeRestService deepTypeService;

    public static FontliApplication getInstance() {
        return instance;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * The Fontli API's base URL, ending with a slash.
     */
    public static String getFontliUrl() {
        return System.getProperty(FONTLI_URL, "http://localhost:8080/api/");
    }

    /**
     * The MyFonts API's base URL, ending with a slash; its font samples are served under it.
     */
    public static String getMyFontsUrl() {
        return System.getProperty(MYFONTS_URL, "http://localhost:8081/");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Width in pixels at start-up; the grids make square tiles half this wide, and since
        // onCreate runs once per process, a later rotation does not update it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public FontliRestService getFontliService() {
        if (fontliService == null) {
            fontliService = createService(getFontliUrl(), FontliRestService.class);
        }
        return fontliService;
    }

    public MyFontsRestService getMyFontsService() {
        if (myFontsService == null) {
            myFontsService = createService(getMyFontsUrl(), MyFontsRestService.class);
        }
        return myFontsService;
    }

    public DeepTypeRestService getDeepTypeService() {
        if (deepTypeService == null) {
            deepTypeService = createService(System.getProperty(DEEPTYPE_URL, "http://localhost:8082/"), DeepTypeRestService.class);
        }
        return deepTypeService;
    }

    /**
     * The Gson converter turns the JSON bodies into the model classes; one Retrofit instance is
     * built per service, with no shared client.
     */
    private static <T> T createService(String baseUrl, Class<T> service) {
        return new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build().create(service);
    }

    /**
     * Analytics: no analytics service is had here, so events are logged.
     */
    public void sendEvent(int categoryRes, int actionRes, int labelRes) {
        Log.i(TAG, "event " + getString(categoryRes) + " / " + getString(actionRes) + " / " + getString(labelRes));
    }

    public void sendScreenView(int screenNameRes) {
        Log.i(TAG, "screen " + getString(screenNameRes));
    }
}
