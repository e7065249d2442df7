/*
 * Sets up a Google Analytics tracker from a tracking-id string resource when the application
 * starts. It then wraps the existing default uncaught-exception handler with an ExceptionReporter,
 * so crashes are reported through that tracker. sendScreen and sendComment send screen-view and
 * event hits through the same tracker. setContext must run before any other method, because the
 * tracker stays null until then.
 */
package utils;

import android.app.Application;
import android.content.Context;

import com.bravolin.bangkokbus.R;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ManageAnalytics extends Application {
    Tracker tracker;
    Context context;

    /** Registered as the application in the manifest: its tracker is set up once, at start. */
    @Override
    public void onCreate() {
        super.onCreate();
        setContext(this);
        // This must follow setContext, because ExceptionReporter is built from the tracker and
        // context fields, which are null before that call.
        setAnalyticException();
    }

    //google.analytics
    public void setContext(Context  context){
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        tracker = analytics.newTracker(context.getString(R.string.ga_trackingId));
        this.context = context;
    }

    public void sendScreen(String ScreenName){
        tracker.setScreenName(ScreenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }
    public void sendComment(String category, String label){
        // Every event uses the fixed action "send", and only the category and label vary per call.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction("send")
                .setLabel(label)
                .build());
    }

    public void setAnalyticException(){
        // The previous default handler is chained, so after the crash is reported, the app's
        // earlier crash handling still runs.
        Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
                tracker,
                Thread.getDefaultUncaughtExceptionHandler(),
                context
        );
        Thread.setDefaultUncaughtExceptionHandler(myHandler);
    }

}
