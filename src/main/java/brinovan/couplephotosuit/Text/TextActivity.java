/*
 * Draws typed text into a bitmap when Done is pressed. The bitmap goes into the static
 * finalBitmapText, and the screen then finishes with RESULT_OK so that the caller reads that
 * field. Text that is blank or only whitespace shows a toast instead, leaves the screen open and
 * sets no result.
 */
package brinovan.couplephotosuit.Text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import brinovan.couplephotosuit.R;

/** Turns typed text into a bitmap that SaveActivity adds as a sticker. */
public class TextActivity extends AppCompatActivity {

    public static Bitmap finalBitmapText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        final EditText edittext = findViewById(R.id.edittext);
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = edittext.getText().toString();
                // trim makes text of only spaces count as empty, yet the text is drawn untrimmed,
                // leading spaces included.
                if (text.trim().isEmpty()) {
                    Toast.makeText(TextActivity.this, R.string.empty_text, Toast.LENGTH_SHORT).show();
                    return;
                }
                finalBitmapText = textbitmap(text);
                // The result carries no intent; the bitmap travels only through the static field.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** Draws the text on a transparent bitmap just large enough for it. */
    private Bitmap textbitmap(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(64);
        paint.setColor(Color.MAGENTA);
        // Width comes from measureText and height from descent minus ascent, where ascent is
        // negative. Both are rounded up so that no glyph edge is cut off.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(paint.descent() - paint.ascent()), Bitmap.Config.ARGB_8888);
        // A baseline at −ascent puts the tallest glyph tops at y 0 and leaves room for the descent
        // below.
        new Canvas(bitmap).drawText(text, 0, -paint.ascent(), paint);
        return bitmap;
    }
}
