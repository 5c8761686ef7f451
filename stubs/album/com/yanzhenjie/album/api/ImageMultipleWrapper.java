// Stand-in for Album's multiple image pick (com.yanzhenjie:album; see Album). start() opens the system's
// image picker from the caller's activity (through a headless fragment that gets the result); up to
// selectCount picked images are copied into the cache folder "album" and go to onResult. Backing out, a
// pick with nothing readable, or a context that is no activity goes to onCancel.
package com.yanzhenjie.album.api;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumFiles;
import com.yanzhenjie.album.api.widget.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ImageMultipleWrapper {
    private static final Map<Integer, ImageMultipleWrapper> PENDING = new HashMap<>();
    private static int nextId;

    private final Context context;
    private int columnCount;
    private int selectCount = Integer.MAX_VALUE;
    private boolean camera;
    private Widget widget;
    private Action<ArrayList<AlbumFile>> result;
    private Action<String> cancel;

    ImageMultipleWrapper(Context context) {
        this.context = context;
    }

    public ImageMultipleWrapper columnCount(int count) {
        columnCount = count;
        return this;
    }

    public ImageMultipleWrapper selectCount(int count) {
        selectCount = count;
        return this;
    }

    public ImageMultipleWrapper camera(boolean camera) {
        this.camera = camera;
        return this;
    }

    public ImageMultipleWrapper widget(Widget widget) {
        this.widget = widget;
        return this;
    }

    public ImageMultipleWrapper onResult(Action<ArrayList<AlbumFile>> result) {
        this.result = result;
        return this;
    }

    public ImageMultipleWrapper onCancel(Action<String> cancel) {
        this.cancel = cancel;
        return this;
    }

    @SuppressWarnings("deprecation")
    public void start() {
        Activity activity = activityOf(context);
        if (activity == null || selectCount <= 0) {
            cancelled("no activity to pick from");
            return;
        }
        int id;
        synchronized (PENDING) {
            id = ++nextId;
            PENDING.put(id, this);
        }
        PickFragment fragment = new PickFragment();
        Bundle args = new Bundle();
        args.putInt(PickFragment.KEY_ID, id);
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(fragment, "album-pick-" + id).commitAllowingStateLoss();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void cancelled(String reason) {
        if (cancel != null) {
            cancel.onAction(reason);
        }
    }

    private void picked(Context context, Intent data) {
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        ArrayList<AlbumFile> files = new ArrayList<>();
        for (Uri uri : uris) {
            if (files.size() >= selectCount) {
                break;
            }
            AlbumFile file = AlbumFiles.copy(context, uri);
            if (file != null) {
                files.add(file);
            }
        }
        if (files.isEmpty()) {
            cancelled("nothing picked");
        } else if (result != null) {
            result.onAction(files);
        }
    }

    @SuppressWarnings("deprecation")
    public static final class PickFragment extends Fragment {
        static final String KEY_ID = "album.request";
        private static final int REQUEST_CODE = 0x7A1B;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                return;
            }
            ImageMultipleWrapper request = request(false);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, request != null && request.selectCount > 1);
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            ImageMultipleWrapper request = request(true);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (request == null) {
                return;
            }
            if (resultCode != Activity.RESULT_OK || data == null) {
                request.cancelled("cancelled");
            } else {
                request.picked(getActivity(), data);
            }
        }

        private ImageMultipleWrapper request(boolean remove) {
            int id = getArguments() != null ? getArguments().getInt(KEY_ID) : 0;
            synchronized (PENDING) {
                return remove ? PENDING.remove(id) : PENDING.get(id);
            }
        }
    }
}
