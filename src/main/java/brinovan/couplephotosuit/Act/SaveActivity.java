/*
 * Lets the user decorate the bitmap from EditActivity and save it: init shows
 * EditActivity.finalbitmap in img_frame1, and the tool buttons switch linearlayout1 between a
 * sticker list, an overlay list and a row of effect thumbnails. Picking a sticker, or coming back
 * from TextActivity with RESULT_OK, adds a StickerImageView to framelayout1 and records its random
 * id in stickerid. removeBorder walks those ids to hide the controls of every sticker. Saving
 * draws mainframlayout1 into a bitmap, writes it as a JPEG under the external storage folder named
 * by Glob.Edit_Folder_name, then opens ShareActivity. An interstitial ad is loaded on each
 * onResume and shown after a successful save if it has finished loading.
 */
package brinovan.couplephotosuit.Act;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import brinovan.couplephotosuit.Adapter.OverlayAdapter;
import brinovan.couplephotosuit.Adapter.StickerAdapter;
import brinovan.couplephotosuit.DemoStickerTExt.DemoStickerView;
import brinovan.couplephotosuit.DemoStickerTExt.StickerImageView;
import brinovan.couplephotosuit.Effect.Effects;
import brinovan.couplephotosuit.Interface.OverClick;
import brinovan.couplephotosuit.Interface.StickerClick;
import brinovan.couplephotosuit.R;
import brinovan.couplephotosuit.Text.TextActivity;
import brinovan.couplephotosuit.videotoolsplashexit.Activity.Glob;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener, StickerClick, OverClick{

    /**
     * Last composed image, set by createfinalbitmap; being static, it stays reachable after this
     * activity is finished.
     */
    public static Bitmap finalbitmap1;
    FrameLayout framelayout1, mainframlayout1;
    RecyclerView stickerlistview, hl_overlay;
    StickerAdapter stickerAdapter;
    HorizontalScrollView horizontalScrollView;
    ImageView img_frame1;
    StickerImageView stickerImageView;
    ImageView overlay;
    ImageView overlayview;
    /** Request code for TextActivity. */
    private static final int TEXT_REQUEST = 5;
    ArrayList<String> stickerlist;
    /**
     * Ids of every sticker and text view added to framelayout1, in the order they were added.
     * Nothing in this class removes entries, so removeBorder visits every view ever added.
     */
    ArrayList<Integer> stickerid =new ArrayList<>();

    /**
     * Id given to the most recently added sticker or text view, overwritten on each add.
     */
    private int view_id;
    ImageView back1, save1;
    LinearLayout linearlayout1;

    private ImageView ef1, ef2, ef4, ef5, ef6, ef7, ef9, ef10, ef11, ef12, ef14, ef15, ef16, ef17, ef18, ef19, ef20, ef21, ef22,ef_original;

    /**
     * Asset paths for the overlay picker, filled by listoverlay; overclick indexes it by the
     * adapter position it receives.
     */
    ArrayList<String> overlist = new ArrayList<>();
    private InterstitialAd interstitialAdFB;
    /**
     * Handed to every StickerImageView, so touching any sticker runs removeBorder and hides the
     * controls of all recorded stickers.
     */
    private DemoStickerView.OnTouchSticker onTouchSticker = new DemoStickerView.OnTouchSticker() {
        @Override
        public void onTouchedSticker() {
            removeBorder();
        }
    };
    ImageView sticker,text, effect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        // init must run first, because fillstickerdata and listoverlay set adapters on the
        // RecyclerViews that init looks up.
        init();
        fillstickerdata("sticker");
        listoverlay("over");
        // Touches on the frame itself hide all sticker controls. Returning false leaves the event
        // unconsumed, so the frame's own touch handling still runs.
        framelayout1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeBorder();
                return false;
            }
        });

    }


    private void init() {

        horizontalScrollView = findViewById(R.id.horizontalscroll);
        framelayout1 = findViewById(R.id.framelayout1);
        mainframlayout1 = findViewById(R.id.mainframlayout1);
        img_frame1 = findViewById(R.id.img_frame1);


        // Starts from the bitmap EditActivity left in its static field, so this screen depends on
        // that one having set it first.
        img_frame1.setImageBitmap(EditActivity.finalbitmap);
        stickerlistview = findViewById(R.id.stickerlistview);
        hl_overlay= findViewById(R.id.hl_overlay);
        overlay= findViewById(R.id.overlay);
        overlayview= findViewById(R.id.overlayview);
        sticker= findViewById(R.id.sticker);
        text= findViewById(R.id.textbtn);
        effect= findViewById(R.id.effect);
        overlay.setOnClickListener(this);
        back1 = findViewById(R.id.ic_back1);
        save1 = findViewById(R.id.btn_save1);
        sticker.setOnClickListener(this);
        text.setOnClickListener(this);
        effect.setOnClickListener(this);
        back1.setOnClickListener(this);
        save1.setOnClickListener(this);
        linearlayout1 = findViewById(R.id.linearlayout1);
        ef_original = findViewById(R.id.ef_original);
        ef1 = findViewById(R.id.ef1);
        ef2 = findViewById(R.id.ef2);
        ef4 = findViewById(R.id.ef4);
        ef5 = findViewById(R.id.ef5);
        ef6 = findViewById(R.id.ef6);
        ef7 = findViewById(R.id.ef7);
        ef9 = findViewById(R.id.ef9);
        ef10 = findViewById(R.id.ef10);
        ef11 = findViewById(R.id.ef11);
        ef12 = findViewById(R.id.ef12);
        ef14 = findViewById(R.id.ef14);
        ef15 = findViewById(R.id.ef15);
        ef16 = findViewById(R.id.ef16);
        ef17 = findViewById(R.id.ef17);
        ef18 = findViewById(R.id.ef18);
        ef19 = findViewById(R.id.ef19);
        ef20 = findViewById(R.id.ef20);
        ef21 = findViewById(R.id.ef21);
        ef22 = findViewById(R.id.ef22);


        ef_original.setOnClickListener(this);
        ef1.setOnClickListener(this);
        ef2.setOnClickListener(this);
        ef4.setOnClickListener(this);
        ef5.setOnClickListener(this);
        ef6.setOnClickListener(this);
        ef7.setOnClickListener(this);
        ef9.setOnClickListener(this);
        ef10.setOnClickListener(this);
        ef11.setOnClickListener(this);
        ef12.setOnClickListener(this);
        ef14.setOnClickListener(this);
        ef15.setOnClickListener(this);
        ef16.setOnClickListener(this);
        ef17.setOnClickListener(this);
        ef18.setOnClickListener(this);
        ef19.setOnClickListener(this);
        ef20.setOnClickListener(this);
        ef21.setOnClickListener(this);
        ef22.setOnClickListener(this);


        // Each thumbnail gets its own effect applied so it previews that effect; onClick later
        // calls the same Effects method on img_frame1 when that thumbnail is tapped.
        Effects.applyEffectNone(ef_original);
        Effects.applyEffect1(ef1);
        Effects.applyEffect2(ef2);
        Effects.applyEffect4(ef4);
        Effects.applyEffect5(ef5);
        Effects.applyEffect6(ef6);
        Effects.applyEffect7(ef7);
        Effects.applyEffect9(ef9);
        Effects.applyEffect10(ef10);
        Effects.applyEffect11(ef11);
        Effects.applyEffect12(ef12);
        Effects.applyEffect14(ef14);
        Effects.applyEffect15(ef15);
        Effects.applyEffect16(ef16);
        Effects.applyEffect17(ef17);
        Effects.applyEffect18(ef18);
        Effects.applyEffect19(ef19);
        Effects.applyEffect20(ef20);
        Effects.applyEffect21(ef21);
        Effects.applyEffect22(ef22);

    }

    /**
     * Looks up each recorded id inside framelayout1 and hides that sticker's controls. An id with
     * no matching view, or whose view is not a StickerImageView, is skipped, and an empty list
     * does nothing.
     */
    private void removeBorder() {
        for (int i = 0; i < stickerid.size(); i++) {
            View viewById = framelayout1.findViewById(stickerid.get(i));
            if (viewById instanceof StickerImageView) {
                ((StickerImageView) viewById).setControlItemsHidden(true);
            }
        }
    }

    /**
     * Lists the files in the given asset folder as "folder/name" paths and binds them to
     * hl_overlay as a horizontal list, with this activity receiving the clicks. If listing throws,
     * the stack trace is printed and the list stays empty.
     */
    private void listoverlay(String folder){


        overlist = new ArrayList<>();
        overlist.clear();
        AssetManager assets = getResources().getAssets();
        try {
            String[] list = assets
                    .list(folder);
            if (list != null)
                for (int i = 0; i < list.length; ++i) {
                    overlist.add(folder + "/" + list[i]);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        hl_overlay.setLayoutManager(mLayoutManager);
        hl_overlay.setItemAnimator(new DefaultItemAnimator());

        OverlayAdapter adapter = new OverlayAdapter(SaveActivity.this, overlist,SaveActivity.this);
        hl_overlay.setAdapter(adapter);


    }

    /**
     * Same asset listing as listoverlay, but for stickerlistview; StickerAdapter reports taps
     * through onstickerclick with a position into stickerlist.
     */
    private void fillstickerdata(String folder) {
        stickerlist = new ArrayList<>();
        stickerlist.clear();
        AssetManager assets = getResources().getAssets();
        try {
            String[] list = assets
                    .list(folder);
            if (list != null)
                for (int i = 0; i < list.length; ++i) {
                    stickerlist.add(folder + "/" + list[i]);
                }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        stickerlistview.setLayoutManager(mLayoutManager);
        stickerlistview.setItemAnimator(new DefaultItemAnimator());

        stickerAdapter = new StickerAdapter(this, stickerlist, this);
        stickerlistview.setAdapter(stickerAdapter);

    }


    /**
     * Decodes the sticker asset at the tapped position into a new StickerImageView, gives it a
     * positive random id and adds it on top of framelayout1. If the asset can't be opened, the
     * view is still added, just without a bitmap.
     */
    private void addsticker(int adapterPosition) {

        stickerImageView=new StickerImageView(this,onTouchSticker);
        AssetManager assets = getAssets();
        InputStream ims = null;
        try {
            ims = assets.open(stickerlist.get(adapterPosition));
            Bitmap bm1 = BitmapFactory.decodeStream(ims);
            ims.close();
            stickerImageView.setImageBitmap(bm1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // keep the generated view id positive
        view_id = new Random().nextInt();
        if (view_id < 0) {
            // Subtracting twice the value negates it, e.g. -7 - (-14) = 7.
            view_id -= view_id * 2;
        }
        stickerImageView.setId(view_id);
        // Recorded so removeBorder can find this view again later.
        stickerid.add(view_id);

        // Tapping a sticker shows its controls again after removeBorder hid them.
        stickerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickerImageView) v).setControlItemsHidden(false);
            }
        });

        framelayout1.addView(stickerImageView);

    }

    /**
     * Works like addsticker, but the bitmap is whatever TextActivity left in its static
     * finalBitmapText, so it is only called after that screen returns RESULT_OK.
     */
    private void addtext() {

        stickerImageView=new StickerImageView(this,onTouchSticker);

        stickerImageView.setImageBitmap(TextActivity.finalBitmapText);
        view_id = new Random().nextInt();
        if (view_id < 0) {
            view_id -= view_id * 2;
        }
        stickerImageView.setId(view_id);
        stickerid.add(view_id);

        stickerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StickerImageView) v).setControlItemsHidden(false);
            }
        });

        framelayout1.addView(stickerImageView);

    }

    /**
     * Makes four of EditActivity's static views visible again before this screen closes.
     */
    @Override
    public void onBackPressed() {
        EditActivity.imgglry1.setVisibility(View.VISIBLE);
        EditActivity.imgglry2.setVisibility(View.VISIBLE);
        EditActivity.img1.setVisibility(View.VISIBLE);
        EditActivity.img2.setVisibility(View.VISIBLE);
        super.onBackPressed();
    }

    /**
     * One handler for every button. The sticker, overlay and effect buttons choose which of the
     * three pickers shows inside linearlayout1, the text button opens TextActivity for a result,
     * save runs createfinalbitmap, and each ef thumbnail applies its effect to img_frame1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back1:
                onBackPressed();
                break;
            case R.id.sticker:
                linearlayout1.setVisibility(View.VISIBLE);
                horizontalScrollView.setVisibility(View.GONE);
                stickerlistview.setVisibility(View.VISIBLE);
                hl_overlay.setVisibility(View.GONE);
                break;
            case R.id.overlay:
                hl_overlay.setVisibility(View.VISIBLE);
                linearlayout1.setVisibility(View.VISIBLE);
                stickerlistview.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.GONE);
                break;
            case R.id.textbtn:
                Intent intent = new Intent(SaveActivity.this, TextActivity.class);
                startActivityForResult(intent, TEXT_REQUEST);
                break;
            case R.id.effect:
                linearlayout1.setVisibility(View.VISIBLE);
                stickerlistview.setVisibility(View.GONE);
                horizontalScrollView.setVisibility(View.VISIBLE);
                hl_overlay.setVisibility(View.GONE);
                break;
            case R.id.btn_save1:
                createfinalbitmap();
                break;
            case R.id.ef_original:
                Effects.applyEffectNone(img_frame1);
                break;
            case R.id.ef1:
                Effects.applyEffect1(img_frame1);
                break;
            case R.id.ef2:
                Effects.applyEffect2(img_frame1);
                break;

            case R.id.ef4:
                Effects.applyEffect4(img_frame1);
                break;
            case R.id.ef5:
                Effects.applyEffect5(img_frame1);
                break;
            case R.id.ef6:
                Effects.applyEffect6(img_frame1);
                break;
            case R.id.ef7:
                Effects.applyEffect7(img_frame1);
                break;
            case R.id.ef9:
                Effects.applyEffect9(img_frame1);
                break;
            case R.id.ef10:
                Effects.applyEffect10(img_frame1);
                break;
            case R.id.ef11:
                Effects.applyEffect11(img_frame1);
                break;
            case R.id.ef12:
                Effects.applyEffect12(img_frame1);
                break;

            case R.id.ef14:
                Effects.applyEffect14(img_frame1);
                break;
            case R.id.ef15:
                Effects.applyEffect15(img_frame1);
                break;
            case R.id.ef16:
                Effects.applyEffect16(img_frame1);
                break;
            case R.id.ef17:
                Effects.applyEffect17(img_frame1);
                break;
            case R.id.ef18:
                Effects.applyEffect18(img_frame1);
                break;
            case R.id.ef19:
                Effects.applyEffect19(img_frame1);
                break;
            case R.id.ef20:
                Effects.applyEffect20(img_frame1);
                break;
            case R.id.ef21:
                Effects.applyEffect21(img_frame1);
                break;
            case R.id.ef22:
                Effects.applyEffect22(img_frame1);
                break;

        }
    }

    /**
     * StickerClick callback; adds the sticker at the tapped position.
     */
    @Override
    public void onstickerclick(int adapterPosition) {
        addsticker(adapterPosition);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled text screen adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only TEXT_REQUEST is handled; any other request code does nothing.
        switch (requestCode) {
            case TEXT_REQUEST:
                addtext();
                break;
        }
    }

    /**
     * Hides the picker panel and sets every sticker's controls hidden before drawing, so the
     * capture is taken in that state, then saves it. If the write fails, it shows save_failed and
     * stays on this screen. On success, it opens ShareActivity and then tries the interstitial.
     */
    private void createfinalbitmap() {
        linearlayout1.setVisibility(View.GONE);
        removeBorder();

        finalbitmap1 = getbitmap(mainframlayout1);
        if (!saveImage(finalbitmap1)) {
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivity(new Intent(this, ShareActivity.class));
        showFBInterstitial();
    }

    /**
     * Renders the layout and all its children into a new ARGB_8888 bitmap of its current size. The
     * layout must already be laid out, because a zero width or height makes Bitmap.createBitmap
     * throw.
     */
    private Bitmap getbitmap(FrameLayout mainframlayout1) {

        Bitmap returnedBitmap = Bitmap.createBitmap(mainframlayout1.getWidth(), mainframlayout1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        mainframlayout1.draw(canvas);
        return returnedBitmap;

    }


    /**
     * Writes the bitmap as a JPEG at quality 100 to a file in the Glob.Edit_Folder_name folder on
     * external storage. It returns whether the write succeeded.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File file;
        File myDir = Environment.getExternalStorageDirectory();
        String root = myDir.getAbsolutePath();
        File path = new File(root + "/" + Glob.Edit_Folder_name);
        // mkdirs creates the folder and any missing parents. Its result is ignored, so a failure
        // only shows up as an exception when the stream is opened.
        path.mkdirs();
        // The file name is the current local time down to the second, followed by ".jpeg".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = timeStamp + ".jpeg";
        file = new File(path, fname);
        file.renameTo(file);
        String cacheUri = "file://" + root + "/" + Glob.Edit_Folder_name + "/" + fname;
        // Set before the write, so Glob._url holds this path even when the write then fails.
        Glob._url = root + "/" + Glob.Edit_Folder_name + "/" + fname;

        Log.d("cache uri=", cacheUri);

        // Any exception while opening or writing the file returns false, which createfinalbitmap
        // turns into a toast.
        try {
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Asks the media scanner to index the new file so that gallery apps can list it.
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * OverClick callback. Position 0 clears overlayview. Any other position decodes the asset at
     * that index of overlist into overlayview; if the asset can't be opened, the current overlay
     * is kept.
     */
    @Override
    public void overclick(int adapterPosition) {

        if (adapterPosition==0){
            overlayview.setImageBitmap(null);

        }

        else {
        AssetManager assets = getAssets();
        InputStream ims = null;
        try {
            ims = assets.open(overlist.get(adapterPosition));
            Bitmap bm1 = BitmapFactory.decodeStream(ims);
            ims.close();
            overlayview.setImageBitmap(bm1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    }




    /**
     * Creates a fresh interstitial with the placement id from resources and starts loading it.
     * Every listener callback is empty, so a load error just leaves the ad unloaded and
     * showFBInterstitial then skips it.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(SaveActivity.this, getResources().getString(R.string.fb_interstitial));
        // Set listeners for the Interstitial Ad
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAdFB.loadAd();
    }

    /**
     * Shows the ad only when one exists and has finished loading; otherwise nothing happens.
     */
    private void showFBInterstitial() {
        // Show the ad
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    /**
     * Runs on every resume, including the return from TextActivity or ShareActivity, so each time
     * a new ad object replaces the previous one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();

    }
}
