package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.permanent.PermanentDaemonService;
import com.ihs.device.permanent.PermanentService;
import com.ihs.device.permanent.process.PermanentProcessDaemon;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class DaemonStarter {
	/**
	 * Shared by both start methods, so only the first call to either one runs in this process.
	 */
	public static final AtomicBoolean started = new AtomicBoolean();

	public static void startDaemon() {
		if (started.getAndSet(true)) {
			return;
		}
		// Runs doDaemon, waits one second, starts the helper, then calls doDaemon again with the
		// same arguments.
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Context context = HSApplication.o0();
					File directory = context.getDir("daemon_indicators", Context.MODE_PRIVATE);
					PermanentProcessDaemon processDaemon = new PermanentProcessDaemon();
					// The indicator paths go in "a" then "p" order here and "p" then "a" in
					// startDaemonService.
					processDaemon.doDaemon(new File(directory, "daemon_indicator_a").getAbsolutePath(),
							new File(directory, "daemon_indicator_p").getAbsolutePath(), context.getPackageName(), PermanentService.class.getName(), new PermanentProcessDaemon.Callback() {
							});
					try {
						// An interrupt only logs and clears the flag; the sequence continues.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					DaemonHelper.startHelper();
					processDaemon = new PermanentProcessDaemon();
					processDaemon.doDaemon(new File(directory, "daemon_indicator_a").getAbsolutePath(),
							new File(directory, "daemon_indicator_p").getAbsolutePath(), context.getPackageName(), PermanentService.class.getName(), new PermanentProcessDaemon.Callback() {
							});
				} catch (Throwable throwable) {
					// Debug builds rethrow so the failure kills this thread; release builds just
					// print it.
					if (DebugUtils.isDebug()) {
						throw throwable;
					} else {
						throwable.printStackTrace();
					}
				}
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	public static void startDaemonService() {
		if (started.getAndSet(true)) {
			return;
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Context context = HSApplication.o0();
					File directory = context.getDir("daemon_indicators", Context.MODE_PRIVATE);
					PermanentProcessDaemon processDaemon = new PermanentProcessDaemon();
					// Same sequence as startDaemon, but with swapped indicator files and
					// PermanentDaemonService as the target.
					processDaemon.doDaemon(new File(directory, "daemon_indicator_p").getAbsolutePath(),
							new File(directory, "daemon_indicator_a").getAbsolutePath(), context.getPackageName(), PermanentDaemonService.class.getName(), new PermanentProcessDaemon.Callback() {
							});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					SafeBrowsingSettings.startService(HSApplication.o0(), new Intent(HSApplication.o0(), PermanentDaemonService.class));
					processDaemon = new PermanentProcessDaemon();
					processDaemon.doDaemon(new File(directory, "daemon_indicator_p").getAbsolutePath(),
							new File(directory, "daemon_indicator_a").getAbsolutePath(), context.getPackageName(), PermanentDaemonService.class.getName(), new PermanentProcessDaemon.Callback() {
							});
				} catch (Throwable throwable) {
					if (DebugUtils.isDebug()) {
						throw throwable;
					} else {
						throwable.printStackTrace();
					}
				}
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
}
