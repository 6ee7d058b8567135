/*
 * Shows one photo full screen and lets the user ask for its removal. The launching intent carries
 * the file path under "newMediaFile". onCreate decodes that file into the image view and builds a
 * confirmation dialog, which the floating button opens. Confirming returns the same launching
 * intent with RESULT_OK and closes the screen, so the caller decides what to remove. The negative
 * button only dismisses the dialog, and Up closes with no result set, which the caller sees as
 * RESULT_CANCELED.
 */
package ru.zalvadex.DefectFixing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

public class FullscreenPhotoActivity extends AppCompatActivity implements View.OnClickListener {

// ------------------------------------------------------ DECLARATIONS

    private AlertDialog confirmRemovePhoto_alertDialog;
    File mediaFileNew;
    private FloatingActionButton removePhoto_fab;

// ------------------------------------------------------ LIFECYCLE METHODS

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_photo);
        Toolbar myToolbar = findViewById(R.id.toolbar_full);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);


        removePhoto_fab = findViewById(R.id.removePhoto_fab);
        removePhoto_fab.setOnClickListener(this);

        Intent intent = getIntent();
        intent.getIntExtra("id", 0);
        String mediaFilePath = intent.getStringExtra("newMediaFile");


        // A missing extra leaves the field null, and the image view then keeps whatever image the
        // layout gives it.
        if (mediaFilePath!=null)
        {
            mediaFileNew = new File(mediaFilePath);
        }
        else {
            mediaFileNew = null;
        }

        final ImageView mImg = findViewById(R.id.image_fullPhoto);
        if (mediaFileNew != null) {
            Drawable d = Drawable.createFromPath(mediaFileNew.getPath());
            mImg.setImageDrawable(d);
        }

        FloatingActionButton fabRemove = findViewById(R.id.removePhoto_fab);
        // This listener replaces the activity itself as the button's listener, since a view holds
        // only one click listener; taps therefore open the confirmation dialog.
        fabRemove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The dialog is assigned further down in onCreate, but taps are only delivered
                // after onCreate returns, so the field is set by then.
                confirmRemovePhoto_alertDialog.show();
            }
        });

        confirmRemovePhoto_alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.remove_photo_mark_conform_dialog_msg)
                .setPositiveButton(R.string.positive_dialog_msg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        // Handing back the launching intent gives the caller the same
                        // "newMediaFile" path it sent, which identifies the photo to delete.
                        setResult(RESULT_OK,getIntent());
                        finish();
                    }
                })
                .setNegativeButton(R.string.negative_dialog_msg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .create();


    }

    // ------------------------------------------------------ INTERFACE METHODS
    @Override
    public void onClick(View view) {

    }


// ------------------------------------------------------ OVERRIDE METHODS

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Finishing without setResult returns RESULT_CANCELED, so the caller keeps the
                // photo.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
