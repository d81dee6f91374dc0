// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2.RxPermissions; not served by Maven
// Central). Only the members the app calls. It shows no system dialog: each permission is answered
// with its real current state (ContextCompat.checkSelfPermission) and, when denied, whether the
// activity should show a rationale (ActivityCompat.shouldShowRequestPermissionRationale).
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.List;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** One Boolean: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(p -> p.granted).toObservable();
    }

    /** One Permission per permission asked, in order. */
    public Observable<Permission> requestEach(String... permissions) {
        List<Permission> results = new ArrayList<>();
        for (String name : permissions) {
            // Only reads the current state; RxPermissions shows the system dialog for each
            // permission not yet granted, so a denied permission stays denied here.
            boolean granted = ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
            boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name);
            results.add(new Permission(name, granted, rationale));
        }
        return Observable.fromIterable(results);
    }
}
