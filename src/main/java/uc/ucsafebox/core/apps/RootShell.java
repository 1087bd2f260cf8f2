/*
 * Runs a batch of shell commands through one su process and reports whether that shell exited with
 * status 0.
 */
package uc.ucsafebox.core.apps;

import java.io.DataOutputStream;
import java.io.IOException;

public final class RootShell {
    /**
     * Returns false if su can't be started, a write fails, the wait is interrupted, or the shell
     * exits nonzero; a null array also ends in the catch and returns false. The process is
     * destroyed in every case.
     */
    public static boolean runAsRoot(String[] commands) {
        int result = -1;
        Process process = null;
        DataOutputStream os = null;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            int pos = 0;
            final int total = commands.length;
            while (pos < total) {
                String cmd = commands[pos];
                os.writeBytes(cmd + "\n");
                os.flush();
                ++pos;
            }
            // The trailing exit ends the shell so waitFor can return; without it waitFor would
            // block indefinitely.
            os.writeBytes("exit\n");
            // The stream may be buffered (it is on the JVM), so the shell waits until it is flushed.
            os.flush();
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result == 0;
    }
}
