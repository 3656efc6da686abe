/** Stand-in for the host game SDK's process helper: the main process is the one named after the package. */
package app.main;

import android.app.Application;
import android.content.Context;

public class ProcessUtil {
    /**
     * Under Robolectric the process name is the package name, so this is true there.
     */
    public static boolean isInMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
