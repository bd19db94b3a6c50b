/* Stand-in for RxPermissions on rxjava2 (see Permission). */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unlike the library, which answers after the user replies to the system prompt, the answers
     * here give the state from before the prompt.
     */
    private List<Permission> ask(String... permissions) {
        List<Permission> answers = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String name : permissions) {
            boolean granted = isGranted(name);
            if (!granted) {
                missing.add(name);
            }
            answers.add(new Permission(name, granted, !granted && activity.shouldShowRequestPermissionRationale(name)));
        }
        if (!missing.isEmpty() && Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(missing.toArray(new String[0]), 42);
        }
        return answers;
    }

    /** One answer: whether all of the permissions are granted. */
    public Observable<Boolean> request(String... permissions) {
        for (Permission p : ask(permissions)) {
            if (!p.granted) {
                return Observable.just(false);
            }
        }
        return Observable.just(true);
    }

    /** One answer per permission. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromIterable(ask(permissions));
    }
}
