package se.valvifen.cellatlas;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import se.valvifen.cellatlas.util.PreferenceUtils;
import se.valvifen.cellatlas.view.StartActivity;

/**
 * The host's part that Android does for the app and Robolectric leaves out: the manifest's content
 * providers are created at process start, before the launcher activity.
 */
public final class AppHost {
    private AppHost() {
    }

    @SuppressWarnings("unchecked")
    public static void createProviders() throws Exception {
        // Each Robolectric test has its own data directory, while FileProvider keeps the paths of
        // the first in a static cache: a new process starts with none.
        final Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it is reached by reflection; getDeclaredField throws
        // NoSuchFieldException if FileProvider has no field of that name.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        final android.content.Context context = RuntimeEnvironment.getApplication();
        // Providers come from the app's merged manifest.
        final ProviderInfo[] providers = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers) {
            // Each provider is created with its ProviderInfo, so its authority is the one the
            // manifest declares.
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /** Starts the launcher activity as the phone would and lets its first frame settle. */
    public static ActivityController<StartActivity> start() throws Exception {
        // Providers are created first, as at process start, so FileProvider URIs resolve once the
        // activity runs.
        createProviders();
        final ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        return controller;
    }

    /** Starts the app for a user who has accepted the privacy policy before. */
    public static ActivityController<StartActivity> startAccepted() throws Exception {
        // Stored before the activity starts, so no privacy policy dialog is expected on launch.
        PreferenceUtils.setReadPrivacyPolicy(RuntimeEnvironment.getApplication());
        return start();
    }

    /** The screen in the activity's fragment container. */
    public static Fragment current(StartActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Runs what is due on the main looper, and what Picasso's background thread hands back. */
    public static void idle() throws InterruptedException {
        // Three rounds with short sleeps give a background thread time to post back; each idle
        // then runs what arrived.
        for (int i = 0; i < 3; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs anything posted during the last sleep.
        shadowOf(getMainLooper()).idle();
    }

    public static void idleFor(long millis) throws InterruptedException {
        // Moves the clock so delayed messages run, then lets what they hand off settle.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        idle();
    }
}
