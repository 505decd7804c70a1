/*
 * Static helpers for the activity tests. They write and read the app's saved string settings
 * through SharePreferencesOperate on the Robolectric application, fill EditTexts, parse a recorded
 * request body as JSON, name the screen that was started last, and answer the photo picker with a
 * small file. The private constructor keeps the class from being instantiated.
 */
package com.fendevik.module_old.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;
import com.fendevik.module_old.camera.activity.SelectPhotoActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import me.jessyan.armscomponent.commonres.camera.entity.SelectPhotoEntity1;
import me.jessyan.armscomponent.commonsdk.utils.SharePreferencesOperate;

/** What the account and mine tests do on forms: typing, reading, the saved settings, picked photos. */
public final class Forms {
    private Forms() {
    }

    public static void save(String key, String value) {
        SharePreferencesOperate.getInstance().WriteStringToPreferences(RuntimeEnvironment.getApplication(), key, value);
    }

    public static String saved(String key) {
        return SharePreferencesOperate.getInstance().ReadStringFromPreferences(RuntimeEnvironment.getApplication(), key);
    }

    /**
     * The view at id must be an EditText, or the cast throws ClassCastException. setText runs any
     * text watchers the screen attached.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static JsonObject json(Backend.Request request) {
        // The body must parse to a JSON object: an array or a primitive makes getAsJsonObject
        // throw.
        return JsonParser.parseString(request.body).getAsJsonObject();
    }

    /** The class of the screen the activity started last. */
    public static String next(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's record, so a second call
        // does not return it again.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Answers the photo picker the activity opened last with one photo, a small file made in folder. */
    public static void pickPhoto(Activity activity, File folder, String name) throws IOException {
        File photo = new File(folder, name);
        folder.mkdirs();
        // Three bytes are enough to give the screen an existing file path, and the contents are
        // not an image.
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        SelectPhotoEntity1 picked = new SelectPhotoEntity1();
        picked.url = photo.getAbsolutePath();
        ArrayList<SelectPhotoEntity1> photos = new ArrayList<>();
        photos.add(picked);
        // The pending intent is consumed and must belong to SelectPhotoActivity, so any other
        // pending screen fails the assertion before a result is sent.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), picker.getComponent().getClassName());
        // The chosen list goes back under selectPhotos with RESULT_OK, which is what the picker's
        // caller reads.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectPhotos", photos));
    }
}
