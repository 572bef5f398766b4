/*
 * Stand-in for com.galhttprequest.GalDownloadParams, part of an outside library that no registry serves.
 * Written from the app's callers only: what GalDownLoadTask needs to fetch one file.
 */
package com.galhttprequest;

import android.content.Context;

public class GalDownloadParams {

	final String url;
	final String savePath;

	/** title, ctx and id are taken as the callers pass them; no notification is shown, so none is kept. */
	public GalDownloadParams(String url, String title, String savePath, Context ctx, int id) {
		this.url = url;
		this.savePath = savePath;
	}
}
