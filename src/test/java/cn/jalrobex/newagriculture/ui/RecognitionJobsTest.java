/*
 * Tests pest photo recognition and the similar-picture search under Robolectric. setUp starts the
 * backend, logs in and copies a bundled picture into the app's cache, so it can be answered as the
 * picked photo. recognition() opens Home's recognition entry, answers the photo picker with
 * pickPhoto and captures the intent that starts ImageListActivity. recognise() starts that screen,
 * and the tests poll the LabelsView children with waitLabels. Failure cases change
 * TestBackend.failing or the "agri.recognition.token" system property before the screen sends its
 * request.
 */
package cn.jalrobex.newagriculture.ui;

import static cn.jalrobex.newagriculture.TestBackend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import cn.jalrobex.newagriculture.R;
import cn.jalrobex.newagriculture.TestBackend;
import cn.jalrobex.newagriculture.ui.activity.ContactUSActivity;
import cn.jalrobex.newagriculture.ui.activity.HomeActivity;
import cn.jalrobex.newagriculture.ui.activity.ImageListActivity;
import cn.jalrobex.newagriculture.ui.activity.ImageResultActivity;
import cn.jalrobex.newagriculture.ui.activity.ImageSearchListActivity;
import cn.jalrobex.newagriculture.ui.activity.WebViewActiviy;

import com.aspsine.irecyclerview.IRecyclerView;

import com.donkingliang.labels.LabelsView;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Pest photo recognition (and the service's error answer), similar-picture search. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionJobsTest {
    /**
     * Path of the picture copied in setUp; it is returned by the picker and passed as the result
     * screen's extras.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        // The backend is started before login, since login is itself a request to it.
        TestBackend.server();
        TestBackend.login();
        photo = copyPicture("bug-aphid.png");
    }

    // ---- labels with score, name and description; a label's detail and link; crop and recheck ----
    @Test
    public void photoIsRecognisedIntoLabelsThenCroppedAndRechecked() {
        final ImageListActivity screen = recognise();
        final LabelsView labels = (LabelsView) screen.findViewById(R.id.labels);
        // waitLabels waits for more than one label, so the clicks on label 1 below always have a
        // target.
        waitLabels(labels);
        assertEquals("麦蚜", label(labels, 0).getText().toString());
        assertEquals("相似度:1.0", text(screen, R.id.txt_score));
        assertEquals("名称:麦蚜", text(screen, R.id.txt_name));
        assertEquals("描述:群集叶片和穗部吸食汁液的蚜虫。", text(screen, R.id.txt_desc));

        // Clicking the second label switches the detail fields to it, so its text is read
        // afterwards and checked against txt_name.
        label(labels, 1).performClick();
        String second = label(labels, 1).getText().toString();
        assertEquals("名称:" + second, text(screen, R.id.txt_name));
        // The link opens WebViewActiviy with the selected label's text as title and the shown link
        // text as url.
        screen.findViewById(R.id.txt_link).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActiviy.class.getName(), link.getComponent().getClassName());
        assertEquals(second, link.getStringExtra("title"));
        assertEquals(text(screen, R.id.txt_link), link.getStringExtra("url"));

        // crop: the cropped picture is saved and recognised again
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Lays the screen out before the crop so the label views exist and can be captured for the
        // identity check.
        layout(screen);
        // A recheck is detected when label 0 is a different View object, because the new labels
        // may carry the same text.
        final View before = label(labels, 0);
        screen.findViewById(R.id.action_second).performClick();
        TestBackend.waitUntil("recheck of the cropped picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return labels.getChildCount() > 0 && label(labels, 0) != before;
            }
        });
        // The crop must have saved exactly one file under the cache's "images" directory.
        File[] saved = new File(screen.getCacheDir(), "images").listFiles();
        assertEquals(1, saved.length);
        assertEquals("名称:" + label(labels, 0).getText(), text(screen, R.id.txt_name));

        // recheck button: recognises again
        final View cropped = label(labels, 0);
        screen.findViewById(R.id.btn_crop).performClick();
        TestBackend.waitUntil("recheck", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return labels.getChildCount() > 0 && label(labels, 0) != cropped;
            }
        });
        assertNotSame(cropped, label(labels, 0));
    }

    // ---- the service's error answer (token refused): a toast, and the screen closes ----
    @Test
    public void refusedTokenClosesTheScreenWithAMessage() {
        // The token is read from this system property when the screen starts, so it must be set
        // before recognise.
        System.setProperty("agri.recognition.token", "24.expired-token");
        final ImageListActivity screen = recognise();
        TestBackend.waitUntil("screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals("没有搜索到结果,请重试!", ShadowToast.getTextOfLatestToast());
        // No labels may have been added before the screen closed.
        assertEquals(0, ((LabelsView) screen.findViewById(R.id.labels)).getChildCount());
    }

    // ---- the service out of reach: a message, and the screen stays for a recheck ----
    @Test
    public void failedRecognitionShowsAMessage() {
        // The intent is obtained before the failure is switched on, so Home and the picker still
        // work and only the recognition request fails.
        Intent intent = recognition();
        TestBackend.failing(true);
        ImageListActivity screen = Robolectric.buildActivity(ImageListActivity.class, intent).setup().get();
        TestBackend.waitToast("网络异常,请稍后再试!");
        // Unlike a refused token, a network failure leaves the screen open.
        assertFalse(screen.isFinishing());

        // the result screen variant, the same failure
        Intent result = new Intent(RuntimeEnvironment.getApplication(), ImageResultActivity.class)
                .putExtra("accessToken", BackendServer.RECOGNITION_TOKEN)
                .putExtra("Image", photo).putExtra("ImagePath", photo);
        // The result screen is started directly with the token, the "Image" extra and the
        // "ImagePath" extra all set, while the server still fails.
        Robolectric.buildActivity(ImageResultActivity.class, result).setup();
        TestBackend.waitToast("网络异常,请稍后再试!");
    }

    // ---- the screen turned while recognising: the new screen shows the result, the old one takes none ----
    @Test
    public void screenTurnedWhileRecognising() {
        // not made visible (which idles the looper), so the answer comes after the turn
        ActivityController<ImageListActivity> controller =
                Robolectric.buildActivity(ImageListActivity.class, recognition()).create().start().resume();
        // recreate happens before the looper is idled, so the answer is delivered after the turn;
        // the labels are awaited on the new instance from controller.get().
        controller.recreate();
        waitLabels((LabelsView) controller.get().findViewById(R.id.labels));
    }

    // ---- long press on the contact-us picture: pick, compress, upload; the similar pictures list ----
    @Test
    public void longPressSearchesSimilarPictures() {
        final ContactUSActivity about = Robolectric.buildActivity(ContactUSActivity.class).setup().get();
        about.findViewById(R.id.image_laucher).performLongClick();
        // Idling the main looper lets the long press show its dialog before getLatestDialog reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.choosePhoto).performClick();
        pickPhoto(about);
        Intent found = waitStarted(about, ImageSearchListActivity.class);
        List<?> matches = (List<?>) found.getSerializableExtra("IMAGE_SEARCH");
        // The search result list travels in the "IMAGE_SEARCH" extra and is expected to hold 15
        // matches.
        assertEquals(15, matches.size());
        ImageSearchListActivity list = Robolectric.buildActivity(ImageSearchListActivity.class, found).setup().get();
        layout(list);
        IRecyclerView irc = (IRecyclerView) list.findViewById(R.id.irc);
        // Adapter position 2 is read as the first match, because the lower positions belong to
        // IRecyclerView's own header rows.
        String first = ((TextView) irc.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.txt_title))
                .getText().toString();
        // The row text is passed as the assertion message, so a failure shows what was actually
        // displayed.
        assertTrue(first, first.startsWith("名称:麦蚜 相似度:"));
    }

    // ---------------------------------------------------------------------------------------------

    /** Home's recognition entry: the photo is picked, and the screen opens with the token of the setting. */
    private ImageListActivity recognise() {
        return Robolectric.buildActivity(ImageListActivity.class, recognition()).setup().get();
    }

    /** The intent Home's recognition entry opens the screen with. */
    private Intent recognition() {
        // A new HomeActivity is started on each call, so each recognition begins from a fresh Home
        // screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.entry_recognize).performClick();
        pickPhoto(home);
        return waitStarted(home, ImageListActivity.class);
    }

    /** Answers the photo picker the screen started with the photo. */
    private void pickPhoto(Activity screen) {
        // The picker must be the next activity started for a result; the result is delivered as
        // RESULT_OK with a one-item list under PhotoPicker.KEY_SELECTED_PHOTOS.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
    }

    /** The next started activity of class cls (others started before it are passed over). */
    private static Intent waitStarted(final Activity from, final Class<?> cls) {
        // Each poll drains the started intents until one of class cls appears; intents of other
        // classes are consumed and lost.
        final Intent[] found = new Intent[1];
        TestBackend.waitUntil(cls.getSimpleName() + " started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                    if (cls.getName().equals(i.getComponent().getClassName())) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** One of the stand-in's pictures as a photo file of the app. */
    private static String copyPicture(String name) throws Exception {
        // Copies the picture from the "img/" resources next to BackendServer in 4096-byte chunks;
        // the loop stops when read returns 0 or -1.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        InputStream in = BackendServer.class.getResourceAsStream("img/" + name);
        FileOutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return file.getPath();
    }

    private static void waitLabels(final LabelsView labels) {
        TestBackend.waitUntil("result labels", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // More than one child is required, matching the tests' use of the labels at index
                // 0 and index 1.
                return labels.getChildCount() > 1;
            }
        });
    }

    private static TextView label(LabelsView labels, int index) {
        return (TextView) labels.getChildAt(index);
    }

    /**
     * Measures and lays out the window at an exact 1080 by 1920, so that lists and labels create
     * their child views; without this, findViewHolderForAdapterPosition has no rows to return.
     */
    private static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }
}
