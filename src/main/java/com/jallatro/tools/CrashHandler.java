package com.jallatro.tools;

import android.content.Context;
import android.os.Build;

import com.jaldenor.common.tools.PubUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes each uncaught exception, with the device's details, to crash-&lt;time&gt;.log in the app's
 * files directory, then hands it on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		// Whatever handler was installed before init, possibly null, is what crashes are handed on
		// to.
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler hand on to itself.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// There is one file per crash, named by the current millisecond, so earlier logs are
			// not overwritten.
			PrintWriter out = new PrintWriter(new File(mContext.getFilesDir(),
					"crash-" + System.currentTimeMillis() + ".log"), "UTF-8");
			out.println("model=" + Build.MODEL);
			out.println("sdk=" + Build.VERSION.SDK_INT);
			out.println("version=" + PubUtils.getVersionCode(mContext));
			ex.printStackTrace(out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Handing on lets the previous handler still run. Without it the crash would stop here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
