/*
 * Starts a gallery pick or a camera capture for a result, then hands the image's Uri to
 * Show_Image_Activity, with "e1" telling which source it came from. For the camera, the activity
 * creates the target file itself and keeps its Uri in a field, which onActivityResult reads
 * instead of the result intent.
 */
package com.raldera.offshore.emboss;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * Main screen: takes a photo from the gallery or the camera and opens it in the editor.
 */
public class MainActivity extends AppCompatActivity
{
    /**
     * Request codes that tell onActivityResult which of the two requests has answered.
     */
    private static final int PICK_FROM_GALLERY = 1, TAKE_WITH_CAMERA = 2;
    // The temporary file that the camera writes into; the editor deletes it on leaving.
    private Uri cameraImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // With the app in front the service clears an old reminder.
        startService(new Intent(this, Receiver.class));

        findViewById(R.id.gallery_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_FROM_GALLERY);
            }
        });

        findViewById(R.id.camera_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // An empty file in the app's private files directory, which the camera fills.
                    File photo = File.createTempFile("camera", ".jpg", getFilesDir());
                    cameraImageUri = Uri.fromFile(photo);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera app gets a content Uri from the FileProvider with the authority
                    // "<package>.provider", while the editor later reads the file through its file
                    // Uri.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(MainActivity.this,
                            getPackageName() + ".provider", photo));
                    // Lets the camera app write through that content Uri.
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, TAKE_WITH_CAMERA);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed request opens nothing.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        if (requestCode == PICK_FROM_GALLERY && data != null)
        {
            // Source 0 is the gallery; a pick that returns no data is dropped.
            openEditor(data.getData(), 0);
        }
        else if (requestCode == TAKE_WITH_CAMERA)
        {
            // Source 1 is the camera, whose image is read from the Uri saved when the request
            // started.
            openEditor(cameraImageUri, 1);
        }
    }

    private void openEditor(Uri imageUri, int sourceId)
    {
        Intent intent = new Intent(getApplicationContext(), Show_Image_Activity.class);
        intent.setData(imageUri);
        intent.putExtra("e1", sourceId);
        startActivity(intent);
    }
}
