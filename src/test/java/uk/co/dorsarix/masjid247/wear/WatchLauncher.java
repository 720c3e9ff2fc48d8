/*
 * Runs the watch app inside Robolectric on a round 227dp xhdpi watch configuration, with native
 * graphics so the decor view can be drawn into real pixels. Host does the setup in order: it
 * starts the server, pushes the mosque file, and then waits until PrayerData has cached times for
 * the active mosque. Only after that is the activity built, so the first screen opens on data
 * instead of racing the delivery. The server is stopped in the finally block, so a failed step
 * still releases its port.
 */
package uk.co.dorsarix.masjid247.wear;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import uk.co.dorsarix.masjid247.server.TimetableServer;

/**
 * The start: does the watch host's part and no more. Starts the timetable server stand-in,
 * delivers its mosque list as the phone would, opens MainWatchActivity, prints what the screen
 * shows and saves a screenshot to target/watch.png.
 *
 *     mvn -q test -Dtest=WatchLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w227dp-h227dp-round-watch-xhdpi")
public class WatchLauncher {
    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TimetableServer server = Host.server(ctx);
        try {
            Host.phoneSends(Host.mosqueFile());
            Host.until(() -> PrayerData.hasCache(ctx, PrayerData.activeMasjidId(ctx)));
            MainWatchActivity a = Robolectric.buildActivity(MainWatchActivity.class).setup().get();
            // Idling the main looper runs any work the activity posted during setup before the
            // views are read.
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("\n== MainWatchActivity");
            for (int id : new int[]{R.id.mosqueChip, R.id.nextLabel, R.id.nextName, R.id.nextTime,
                    R.id.nextCountdown, R.id.nextBegins, R.id.todayLabel, R.id.emptyState}) {
                TextView v = a.findViewById(id);
                // Only shown views are printed, so a hidden view such as the empty state on a
                // filled screen stays out of the output.
                if (v.isShown()) System.out.println(v.getText());
            }
            LinearLayout table = a.findViewById(R.id.table);
            for (int i = 0; i < table.getChildCount(); i++) {
                View row = table.getChildAt(i);
                // Rows are told apart by how they look. A background marks the next prayer, a name
                // alpha below 1 marks a passed prayer, and any other row prints with no tag; %-8s
                // left-pads the name to 8 characters and each time is right-aligned in 6.
                System.out.printf("  %-8s %6s %6s%s%n", text(row, R.id.rowName), text(row, R.id.rowBegin),
                        text(row, R.id.rowJamaah), row.getBackground() != null ? "  <- next"
                                : row.findViewById(R.id.rowName).getAlpha() < 1 ? "  (passed)" : "");
            }
            System.out.println(((TextView) a.findViewById(R.id.remindersBtn)).getText() + " | "
                    + ((TextView) a.findViewById(R.id.refreshBtn)).getText());

            View root = a.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; if layout had not run, a zero width
            // or height would make createBitmap throw.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            // The path is relative to the working directory, so target/ must already exist there,
            // as it does when Maven runs the test.
            try (FileOutputStream out = new FileOutputStream("target/watch.png")) {
                // PNG is lossless and ignores the quality argument; 100 is passed only because
                // compress requires one.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/watch.png\n");
        } finally {
            server.stop();
        }
    }

    /**
     * The cast is unchecked: each id passed must name a TextView inside the row, or this throws.
     */
    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
