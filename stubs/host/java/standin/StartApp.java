// Stand-in for the Android device that hosts the app: Robolectric runs it here. Starts the stand-in server,
// launches MainActivity through its launcher intent, runs the main looper until the map screen (or the
// no-network dialog) shows, and prints which screen is showing and what it holds.
// Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.talrorel.emb.MainActivity;
import com.talrorel.emb.MapViewFragment;
import com.talrorel.emb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.talrorel.emb", MainActivity.class.getName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().visible().get();
        System.out.println("EMB started: loading screen");
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.main_activity_layout);
            if (f instanceof MapViewFragment && f.getView() != null) {
                printMap(activity, f.getView());
                return;
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Screen: no-network dialog \"" + shadowOf(dialog).getTitle() + "\": "
                        + shadowOf(dialog).getMessage());
                return;
            }
            Thread.sleep(20);
        }
        throw new IllegalStateException("the map screen did not show within 120 s");
    }

    private static void printMap(MainActivity activity, View root) {
        MapView map = findMap(root);
        System.out.println("Screen: map (" + activity.getSupportActionBar().getTitle() + ")");
        for (Layer layer : map.getLayers()) {
            String graphics = layer instanceof GraphicsLayer
                    ? ", " + ((GraphicsLayer) layer).getGraphicIDs().length + " graphics" : "";
            System.out.println("  layer " + layer.getName() + " (" + layer.getClass().getSimpleName() + graphics + ")");
        }
        System.out.println("  extent centre " + map.getCenter() + ", scale 1:" + Math.round(map.getScale()));
    }

    private static MapView findMap(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MapView map = findMap(((ViewGroup) view).getChildAt(i));
                if (map != null) {
                    return map;
                }
            }
        }
        return null;
    }
}
