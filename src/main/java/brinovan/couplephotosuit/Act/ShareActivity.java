/*
 * Shows the bitmap that SaveActivity left in its static finalbitmap1. On Share, it wraps the file
 * at Glob._url in a content Uri and hands it to the system chooser. It relies on a save having run
 * first, which sets both values.
 */
package brinovan.couplephotosuit.Act;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import brinovan.couplephotosuit.R;
import brinovan.couplephotosuit.videotoolsplashexit.Activity.Glob;

/** Shows the saved picture and shares its file through the system's chooser. */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(SaveActivity.finalbitmap1);
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Android 7 and later refuse file:// Uris between apps: the FileProvider serves it.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".fileprovider", new File(Glob._url));
                Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                        .putExtra(Intent.EXTRA_STREAM, uri)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A null title leaves the chooser with the system's default heading.
                startActivity(Intent.createChooser(send, null));
            }
        });
    }
}
