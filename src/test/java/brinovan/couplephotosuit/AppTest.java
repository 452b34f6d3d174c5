/*
 * Drives the app's flow under Robolectric with native graphics, so bitmaps hold real pixels.
 * Before each test it picks two assets into EditActivity's slots, presses Next and builds
 * SaveActivity from the intent that Next started. The tests then work that screen's effect,
 * sticker, overlay, text, save and share paths. They check views, bitmaps, colour filters, toasts,
 * broadcasts and started intents. Helpers reach views by child index, so they depend on the child
 * order in DemoStickerView and in the effect strip.
 */
package brinovan.couplephotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import brinovan.couplephotosuit.Act.EditActivity;
import brinovan.couplephotosuit.Act.SaveActivity;
import brinovan.couplephotosuit.Act.ShareActivity;
import brinovan.couplephotosuit.DemoStickerTExt.StickerImageView;
import brinovan.couplephotosuit.Text.TextActivity;
import brinovan.couplephotosuit.videotoolsplashexit.Activity.Glob;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {

    /**
     * JUnit makes a new instance per test method, so each test gets a fresh EditActivity, though
     * the activities' static fields carry over between tests.
     */
    private final EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
    private SaveActivity activity;
    private ViewGroup stickers;
    private ImageView picture;

    /**
     * Clicks a slot button and registers an asset as the content of a made-up content Uri. It then
     * answers the started pick intent with that Uri, as the system picker would.
     */
    private void pick(int button, String image) throws Exception {
        edit.findViewById(button).performClick();
        Uri uri = Uri.parse("content://media/" + image);
        shadowOf(edit.getContentResolver()).registerInputStream(uri, edit.getAssets().open("sticker/" + image));
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Before
    public void next() throws Exception {
        // A cancelled pick comes first, to show that the slot stays empty.
        edit.findViewById(R.id.imgglry1).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(EditActivity.img1.getDrawable());
        pick(R.id.imgglry1, "square.png");
        pick(R.id.imgglry2, "circle.png");
        edit.findViewById(R.id.next).performClick();
        // SaveActivity is built from the very intent Next started, and it reads what EditActivity
        // left in its statics.
        activity = Robolectric.buildActivity(SaveActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        stickers = activity.findViewById(R.id.framelayout1);
        picture = activity.findViewById(R.id.img_frame1);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs posted work, such as layout and list binding, before any
        // assertion looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private View item(int list, int position) {
        // The holder is null for an item that is not laid out, so callers open its strip first.
        return list(list).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Exactly one of the three strips may be on screen: the one passed in.
     */
    private void assertStrip(int shown) {
        for (int id : new int[]{R.id.horizontalscroll, R.id.stickerlistview, R.id.hl_overlay}) {
            assertEquals(id == shown, activity.findViewById(id).isShown());
        }
    }

    private static ColorMatrix matrix(View view) {
        ColorMatrix matrix = new ColorMatrix();
        ((ColorMatrixColorFilter) ((ImageView) view).getColorFilter()).getColorMatrix(matrix);
        return matrix;
    }

    private static Bitmap bitmap(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    private StickerImageView sticker(int index) {
        return (StickerImageView) stickers.getChildAt(index);
    }

    private boolean controlsShown(int index) {
        // Child 0 is the main view, 1 the border, 2 the delete handle and 3 the resize handle; the
        // delete handle's visibility stands for all the controls.
        return sticker(index).getChildAt(2).isShown();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void drag(View view, float dx, float dy) {
        // Starts at the view's centre so the touch lands on it, then moves by dx and dy and lifts.
        // A 0,0 drag never passes the touch slop and so counts as a click.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertNear(int expected, int actual) {
        // Shifts 0, 8 and 16 compare blue, green and red with a tolerance of 12 each and ignore
        // alpha, so small changes from saving still pass.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals(expected >> shift & 255, actual >> shift & 255, 12);
        }
    }

    /**
     * Next hides the slot buttons before drawing, so the frame holds only the two pictures, one
     * per half.
     */
    @Test
    public void nextHandsTheFrameOnAndBackReturns() {
        assertEquals(View.GONE, EditActivity.imgglry1.getVisibility());
        Bitmap frame = EditActivity.finalbitmap;
        assertEquals(Color.rgb(67, 160, 71), frame.getPixel(frame.getWidth() / 4, frame.getHeight() / 2));
        assertEquals(Color.rgb(229, 57, 53), frame.getPixel(frame.getWidth() * 3 / 4, frame.getHeight() / 2));
        // The edit screen must show exactly the frame that Next rendered.
        assertTrue(bitmap(picture).sameAs(frame));
        click(R.id.ic_back1);
        assertTrue(activity.isFinishing());
        // Back finishes SaveActivity and shows the slot buttons again.
        assertEquals(View.VISIBLE, EditActivity.imgglry2.getVisibility());
    }

    @Test
    public void eachEffectThumbnailPreviewsAndAppliesItsOwnEffect() {
        click(R.id.effect);
        assertStrip(R.id.horizontalscroll);
        ViewGroup thumbnails = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.horizontalscroll)).getChildAt(0);
        List<ColorMatrix> previews = new ArrayList<>();
        // From child 1 on, every thumbnail must carry a matrix unlike all the earlier ones, and
        // clicking it must put the same matrix on the picture.
        for (int i = 1; i < thumbnails.getChildCount(); i++) {
            ColorMatrix preview = matrix(thumbnails.getChildAt(i));
            assertFalse(previews.contains(preview));
            previews.add(preview);
            click(thumbnails.getChildAt(i).getId());
            assertEquals(preview, matrix(picture));
        }
        click(R.id.ef_original);
        // The original button removes the filter altogether rather than setting an identity
        // matrix.
        assertNull(picture.getColorFilter());
    }

    @Test
    public void stickersAreAddedMovedResizedAndDeleted() {
        click(R.id.sticker);
        assertStrip(R.id.stickerlistview);
        // Two clicks give two stickers, and only the one added last has its controls shown.
        item(R.id.stickerlistview, 0).performClick();
        item(R.id.stickerlistview, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bitmap(sticker(0).getChildAt(0)).sameAs(bitmap(item(R.id.stickerlistview, 0))));
        assertTrue(controlsShown(1));
        // A touch on the empty container hides every sticker's controls.
        touch(stickers, MotionEvent.ACTION_DOWN, 1, 1);
        assertFalse(controlsShown(0) || controlsShown(1));
        // A drag that never moves is a click, and it shows the controls of that sticker alone.
        drag(sticker(0), 0, 0);
        assertTrue(controlsShown(0));
        assertFalse(controlsShown(1));

        float x = sticker(0).getX(), y = sticker(0).getY();
        int width = sticker(0).getWidth(), height = sticker(0).getHeight();
        drag(sticker(0), 40, 30);
        // Positions are floats, so the tolerance is half a pixel.
        assertEquals(x + 40, sticker(0).getX(), 0.5);
        assertEquals(y + 30, sticker(0).getY(), 0.5);
        // Dragging the resize handle grows the sticker by the same dx and dy.
        drag(sticker(0).getChildAt(3), 20, 10);
        assertEquals(width + 20, sticker(0).getWidth());
        assertEquals(height + 10, sticker(0).getHeight());

        StickerImageView second = sticker(1);
        // The delete handle removes its own sticker from the container.
        second.getChildAt(2).performClick();
        assertEquals(-1, stickers.indexOfChild(second));
    }

    @Test
    public void overlayItemsLayTheirAssetAndTheFirstClearsIt() {
        click(R.id.overlay);
        assertStrip(R.id.hl_overlay);
        View overlay = activity.findViewById(R.id.overlayview);
        // A later item lays its asset on the overlay view, and item 0 clears it again.
        item(R.id.hl_overlay, 1).performClick();
        assertTrue(bitmap(overlay).sameAs(bitmap(item(R.id.hl_overlay, 1))));
        item(R.id.hl_overlay, 0).performClick();
        assertNull(bitmap(overlay));
    }

    private Bitmap typeText(String text) {
        TextActivity screen = Robolectric.buildActivity(TextActivity.class).setup().get();
        screen.<EditText>findViewById(R.id.edittext).setText(text);
        screen.findViewById(R.id.done).performClick();
        // Empty text must keep the screen open and leave the result cancelled.
        assertEquals(!text.isEmpty(), screen.isFinishing());
        assertEquals(text.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return TextActivity.finalBitmapText;
    }

    @Test
    public void typedTextComesBackAsAStickerAndEmptyTextIsRefused() {
        click(R.id.textbtn);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextActivity.class.getName(), request.getComponent().getClassName());
        // Longer text must give a wider bitmap, and the second call leaves the bitmap for "Hello
        // there" in the static field.
        assertTrue(typeText("Hi").getWidth() < typeText("Hello there").getWidth());
        // The result carries no data, because SaveActivity reads the static bitmap; here that is
        // the one from the later call.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(TextActivity.finalBitmapText, bitmap(sticker(0).getChildAt(0)));
        // A cancelled result must add no sticker.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(1, stickers.getChildCount());

        typeText("");
        assertEquals(activity.getString(R.string.empty_text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The picture gets effect 4, one sticker and overlay item 2 before saving, so the saved file
     * holds all three layers.
     */
    @Test
    public void saveWritesTheEditedFrameAndShareSendsIt() throws Exception {
        click(R.id.ef4);
        click(R.id.sticker);
        item(R.id.stickerlistview, 0).performClick();
        click(R.id.overlay);
        item(R.id.hl_overlay, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerImageView sticker = sticker(0);

        File folder = new File(Environment.getExternalStorageDirectory(), Glob.Edit_Folder_name);
        // A plain file under the folder's name stops the folder from being made. The first save
        // must therefore fail with a toast and start nothing.
        assertTrue(folder.createNewFile());
        click(R.id.btn_save1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(folder.delete());
        click(R.id.btn_save1);
        // After the blocking file is deleted, the second save sets Glob._url to the file it wrote.
        File file = new File(Glob._url);
        Bitmap saved = BitmapFactory.decodeByteArray(Files.readAllBytes(file.toPath()), 0, (int) file.length());
        // The sticker's position in its container is used as bitmap coordinates. An offset of 24
        // is half the 48-pixel handle, the centre of the delete handle at the top left.
        int left = sticker.getLeft(), top = sticker.getTop();
        assertNear(Color.rgb(229, 57, 53), saved.getPixel(left + sticker.getWidth() / 2, top + sticker.getHeight() / 2));
        // Where the delete handle stood, the negative of the picture shows.
        assertNear(Color.rgb(188, 95, 184), saved.getPixel(left + 24, top + 24));

        // The first broadcast sent must name the saved file by its file Uri.
        assertEquals(Uri.fromFile(file), shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getData());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());

        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        assertEquals(SaveActivity.finalbitmap1, bitmap(share.findViewById(R.id.share_image)));
        share.findViewById(R.id.share).performClick();
        // The chooser intent wraps the send intent in EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The ending of the path ties the content Uri to the save folder and to the saved file's
        // name.
        assertTrue(stream.getPath().endsWith(Glob.Edit_Folder_name + "/" + file.getName()));
    }
}
