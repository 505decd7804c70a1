// Stand-in for RxGalleryFinal (the library is not served): a small replacement that lets the user
// pick one item with the system's picker and delivers its file path to the subscriber.
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxGalleryFinal {
    private static final String ARG_TYPE = "type";

    private final FragmentActivity activity;
    private String type = "image/*";
    private RxBusResultDisposable<ImageRadioResultEvent> subscriber;

    private RxGalleryFinal(FragmentActivity activity) {
        this.activity = activity;
    }

    public static RxGalleryFinal with(FragmentActivity activity) {
        return new RxGalleryFinal(activity);
    }

    /** One item is picked; it is the only mode here. */
    public RxGalleryFinal radio() {
        return this;
    }

    /** Videos are picked instead of images. */
    public RxGalleryFinal video() {
        type = "video/*";
        return this;
    }

    /** The system's picker draws its own thumbnails, so no loader is needed. */
    public RxGalleryFinal imageLoader(ImageLoaderType imageLoaderType) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageRadioResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    /** Opens the system's picker; the picked item goes to the subscriber, a cancel to nobody. */
    public void openGallery() {
        PickFragment fragment = new PickFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        fragment.subscriber = subscriber;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    /** Without a view, it starts the picker and takes its result for the activity. */
    public static class PickFragment extends Fragment {
        private static final int REQUEST_PICK = 1;
        private RxBusResultDisposable<ImageRadioResultEvent> subscriber;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (savedInstanceState == null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType(getArguments().getString(ARG_TYPE));
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent, REQUEST_PICK);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) {
                return;
            }
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null && subscriber != null) {
                final Context context = getContext().getApplicationContext();
                final Uri uri = data.getData();
                // Copying a picked item may take a while, so it runs off the main thread.
                Observable.fromCallable(() -> new ImageRadioResultEvent(new MediaBean(pathOf(context, uri))))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** The file behind the uri; an item with no readable file is copied into the cache first. */
    static String pathOf(Context context, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // The provider has no file path column; the item is copied below.
        }
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis()
                + (extension == null ? "" : "." + extension));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getPath();
    }
}
