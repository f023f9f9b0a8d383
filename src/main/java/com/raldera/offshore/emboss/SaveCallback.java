/*
 * Reports a save's outcome: a Uri on success, or a bare onError call.
 */
package com.raldera.offshore.emboss;

import android.net.Uri;

public interface SaveCallback extends Callback
{
    void onSuccess(Uri imageFilePath);

    @Override
    void onError();
}
