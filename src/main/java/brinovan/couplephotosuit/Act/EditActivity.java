/*
 * Lets the user pick two images from the system's content picker into two slots, then renders the
 * frame view into one bitmap and opens SaveActivity. The request code carries the slot: onClick
 * sends 1 or 2, and onActivityResult turns it back into img1 or img2. The views and the rendered
 * bitmap are static fields, so SaveActivity can reach them while this screen is covered. They stay
 * null until onCreate has run.
 */
package brinovan.couplephotosuit.Act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import brinovan.couplephotosuit.R;

/** Start screen: two photos side by side, composed into finalbitmap by Next. */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {

    public static Bitmap finalbitmap;
    public static ImageView imgglry1, imgglry2, img1, img2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        imgglry1 = findViewById(R.id.imgglry1);
        imgglry2 = findViewById(R.id.imgglry2);
        imgglry1.setOnClickListener(this);
        imgglry2.setOnClickListener(this);
        findViewById(R.id.next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgglry1:
            case R.id.imgglry2:
                // Request code 1 or 2 names the slot that the picked picture goes to.
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                // The picker's result comes back in onActivityResult with this same code.
                startActivityForResult(pick, v == imgglry1 ? 1 : 2);
                break;
            case R.id.next:
                // Hidden so that they are not drawn into the picture; SaveActivity's Back shows them.
                imgglry1.setVisibility(View.GONE);
                imgglry2.setVisibility(View.GONE);
                View frame = findViewById(R.id.frame);
                // The bitmap takes the frame's current laid-out size, so Next works only after
                // layout; a zero width or height makes createBitmap throw
                // IllegalArgumentException.
                finalbitmap = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                frame.draw(new Canvas(finalbitmap));
                startActivity(new Intent(this, SaveActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without data, leaves the slot as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Any request code other than 1 selects img2.
        ImageView slot = requestCode == 1 ? img1 : img2;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            slot.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A failure to open or read the stream is only logged, and the slot keeps its earlier
            // picture.
            e.printStackTrace();
        }
    }
}
