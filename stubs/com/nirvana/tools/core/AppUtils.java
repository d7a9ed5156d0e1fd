// Stand-in for the one-key sign-in SDK's helper com.nirvana.tools.core.AppUtils, which the build
// cannot get. Not the real SDK: only the member the project calls.
package com.nirvana.tools.core;

import android.app.Activity;

public class AppUtils {

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }
}
