package name.zeno.android.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import name.zeno.android.data.CommonConnector;
import name.zeno.android.data.models.UpdateInfo;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Navigation helpers.
 */
public class ZNav {

    public static void nav(Fragment from, Class<? extends Activity> to) {
        from.startActivity(new Intent(from.getContext(), to));
    }

    public static void nav(Activity from, Class<? extends Activity> to) {
        from.startActivity(new Intent(from, to));
    }

    public static void nav(Fragment from, Class<? extends Activity> to, Parcelable data) {
        from.startActivity(Extra.setData(new Intent(from.getContext(), to), data));
    }

    /** Sends the task to the background instead of finishing the activity. */
    public static void runOnBack(Activity activity) {
        activity.moveTaskToBack(true);
    }

    /**
     * Offers the update; accepting downloads the APK from versionUrl and opens the installer. A
     * forced update cannot be dismissed.
     */
    public static void update(@Nullable Activity activity, UpdateInfo info) {
        if (activity == null || activity.isFinishing()) return;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .title("发现新版本 " + (info.versionName == null ? "" : info.versionName))
                .content(info.versionInfo == null ? "" : info.versionInfo)
                .positiveText("立即更新")
                .onPositive((dialog, which) -> download(activity, info))
                .cancelable(!info.forceUpdate)
                .autoDismiss(!info.forceUpdate);
        if (!info.forceUpdate) builder.negativeText("以后再说");
        builder.show();
    }

    private static void download(Activity activity, UpdateInfo info) {
        MaterialDialog progress = new MaterialDialog.Builder(activity)
                .content("正在下载…")
                .progress(true, 0)
                .cancelable(false)
                .show();
        File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
        File apk = new File(dir, "update-" + info.versionCode + ".apk");
        Observable.fromCallable(() -> save(CommonConnector.service().download(info.versionUrl).execute(), apk))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    progress.dismiss();
                    install(activity, file);
                }, e -> {
                    progress.dismiss();
                    Toast.makeText(activity, "下载失败: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
    }

    private static File save(Response<ResponseBody> response, File file) throws IOException {
        if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        }
        return file;
    }

    private static void install(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        activity.startActivity(intent.setDataAndType(uri, "application/vnd.android.package-archive"));
    }
}
