// Stand-in for ShareSDK: a share platform whose share() reports the given params as done (not the real library).
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;
	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			// This stub always succeeds at once and echoes the params. Real ShareSDK shares
			// through the platform and can report an error or a cancel.
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.map));
		}
	}

	public static class ShareParams {
		final HashMap<String, Object> map = new HashMap<String, Object>();

		public void setTitle(String title) {
			map.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			map.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			map.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			map.put("imageUrl", imageUrl);
		}

		public void setShareType(int shareType) {
			map.put("shareType", shareType);
		}
	}
}
