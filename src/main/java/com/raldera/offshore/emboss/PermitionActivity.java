/*
 * Walks the user through granting camera, read-storage and write-storage permissions, then opens
 * MainActivity. A tap on the allow label does one of two things: when all three grants are held it
 * moves on, otherwise it asks for the first missing one. The system reply arrives in
 * onRequestPermissionsResult, keyed by request code 111 (camera), 112 (read) or 113 (write). That
 * handler updates the tick or warning icons and sends the next request in the chain. Only granted
 * replies advance the chain; a denied reply changes nothing and the user has to tap again. Once
 * every grant is held, the label switches to the continue text.
 */
package com.raldera.offshore.emboss;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class PermitionActivity extends AppCompatActivity
{
    /**
     * Status icons for the camera, read-storage and write-storage grants, switched between a tick
     * and a warning image as replies come in.
     */
    ImageView Camera_Permission, Read_Storage_permission, iv_write_externalstorage_permission;
    /**
     * Clickable label that drives the whole flow; each tap re-checks the live grants rather than
     * any stored state.
     */
    TextView tv_allow_permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissions);
        // FLAG_SECURE blocks screenshots of this window and hides its content in the recent-apps
        // preview.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        Camera_Permission = (ImageView) findViewById(R.id.camera_permission);
        Read_Storage_permission=(ImageView)findViewById(R.id.read_contacts_permission);
        iv_write_externalstorage_permission=(ImageView)findViewById(R.id.write_externalstorage_permission);
        tv_allow_permission = (TextView) findViewById(R.id.tv_allow_permission);

        tv_allow_permission.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // All three grants held: open MainActivity and finish, so Back does not return to
                // this screen.
                if(weHavePermissionToReadCamera() && weHavePermissionTowriteExternalStorage() && weHavePermissionToReadExternalStorage())
                {
                    tv_allow_permission.setText(getString(R.string.continue_txt));
                    Intent goToMain = new Intent(getApplicationContext(), MainActivity.class);
                    startActivityForResult(goToMain, 1);
                    finish();
                }
                else if(weHavePermissionToReadCamera())
                {
                    // Camera is held, so its icon gets the tick even while storage is still
                    // missing.
                    Camera_Permission.setImageResource(R.drawable.right_tick);
                    // Camera granted but a storage grant missing: the read-storage request goes
                    // first, and its result handler asks for write storage next.
                    if(!weHavePermissionTowriteExternalStorage() || !weHavePermissionToReadExternalStorage())
                    {
                        requestREAD_EXTERNALPermissionFirst();
                        // The warning image marks read storage as still pending.
                        Read_Storage_permission.setImageResource(R.mipmap.warning);
                    }
                }
                else
                {
                    // Camera is not held, so it is always requested before either storage
                    // permission.
                    requestCameraPermissionFirst();
                }
            }
        });
    }

    /**
     * Each of the three checks asks the system for the current grant on every call; nothing is
     * cached, so a grant made in settings is seen at once.
     */
    private boolean weHavePermissionToReadCamera()
    {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean weHavePermissionTowriteExternalStorage()
    {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private boolean weHavePermissionToReadExternalStorage()
    {
        return (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    private void requestCameraPermissionFirst()
    {
        // The rationale flag is true after an earlier denial without never-ask-again; in that case
        // a long toast explains the need first. Both branches end in the same request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA))
        {
            Toast.makeText(this, getString(R.string.need_camera_permission), Toast.LENGTH_LONG).show();
            requestForResultCameraPermission();
        }
        else
        {
            requestForResultCameraPermission();
        }
    }

    private void requestForResultCameraPermission()
    {
        // Request code 111 routes the reply to the camera branch of onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.CAMERA},
                      111);
    }

    private void requestREAD_EXTERNALPermissionFirst()
    {
        // Same pattern as the camera request: the toast appears only when a rationale is due.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            Toast.makeText(this, getString(R.string.need_read_external_permission), Toast.LENGTH_LONG).show();
            requestForResultExternalStoragePermission();
        }
        else
        {
            requestForResultExternalStoragePermission();
        }
    }

    private void requestForResultExternalStoragePermission()
    {
        // Request code 112 routes the reply to the read-storage branch of the result handler.
        ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.READ_EXTERNAL_STORAGE},
                    112);
    }

    private void requestWRITE_EXTERNAL_STORAGEPermissionFirst()
    {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            Toast.makeText(this, getString(R.string.need_permision), Toast.LENGTH_LONG).show();
            requestForWRITE_EXTERNAL_STORAGEPermission();
        }
        else {
            requestForWRITE_EXTERNAL_STORAGEPermission();
        }
    }

    private void requestForWRITE_EXTERNAL_STORAGEPermission()
    {
        // Request code 113 routes the reply to the write-storage branch, the last step of the
        // chain.
        ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    113);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for a single permission, so only grantResults[0] matters in every
        // branch.
        if (requestCode == 111)
        {
            // An empty result array, which the system delivers when the dialog is interrupted, is
            // treated like a denial and does nothing.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // This reply only covers the camera, so all three grants are re-checked. If all
                // are held, every icon is ticked and the label reads continue, so the next tap
                // opens MainActivity.
                if(weHavePermissionToReadCamera() && weHavePermissionTowriteExternalStorage() && weHavePermissionToReadExternalStorage())
                {
                    Camera_Permission.setImageResource(R.drawable.right_tick);
                    Read_Storage_permission.setImageResource(R.drawable.right_tick);
                    iv_write_externalstorage_permission.setImageResource(R.drawable.right_tick);
                    tv_allow_permission.setText(getString(R.string.continue_txt));
                }
                else if(weHavePermissionTowriteExternalStorage())
                {
                    // Camera is now granted and write was already held, so write is ticked and
                    // read storage is asked for next.
                    iv_write_externalstorage_permission.setImageResource(R.drawable.right_tick);
                    requestREAD_EXTERNALPermissionFirst();
                }
                else
                {
                    // Read storage is flagged with the warning image and requested next; its reply
                    // then leads on to the write request.
                    Read_Storage_permission.setImageResource(R.mipmap.warning);
                    requestREAD_EXTERNALPermissionFirst();
                }
            }
        }
        else if (requestCode == 112)
        {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if(weHavePermissionToReadCamera() && weHavePermissionTowriteExternalStorage() && weHavePermissionToReadExternalStorage())
                {
                    Camera_Permission.setImageResource(R.drawable.right_tick);
                    Read_Storage_permission.setImageResource(R.drawable.right_tick);
                    iv_write_externalstorage_permission.setImageResource(R.drawable.right_tick);
                    tv_allow_permission.setText(getString(R.string.continue_txt));
                }
                else if(weHavePermissionToReadExternalStorage())
                {
                    // Read is granted but write is still missing, so read is ticked and write is
                    // requested; that reply comes back under 113.
                    Read_Storage_permission.setImageResource(R.drawable.right_tick);
                    requestWRITE_EXTERNAL_STORAGEPermissionFirst();
                }
                else
                {
                    iv_write_externalstorage_permission.setImageResource(R.mipmap.warning);
                    requestREAD_EXTERNALPermissionFirst();
                }
            }
        }
        else if (requestCode == 113)
        {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if(weHavePermissionToReadCamera() && weHavePermissionTowriteExternalStorage() && weHavePermissionToReadExternalStorage())
                {
                    Camera_Permission.setImageResource(R.drawable.right_tick);
                    Read_Storage_permission.setImageResource(R.drawable.right_tick);
                    iv_write_externalstorage_permission.setImageResource(R.drawable.right_tick);
                    tv_allow_permission.setText(getString(R.string.continue_txt));
                }
                else if(weHavePermissionTowriteExternalStorage())
                {
                    // Write is held but camera or read is not, so only the icon changes; the rest
                    // is requested on the next tap.
                    iv_write_externalstorage_permission.setImageResource(R.drawable.right_tick);
                }
                else
                {
                    iv_write_externalstorage_permission.setImageResource(R.mipmap.warning);
                    requestWRITE_EXTERNAL_STORAGEPermissionFirst();
                }
            }
        }
        else {
            weHavePermissionToReadCamera();
        }
    }
}
