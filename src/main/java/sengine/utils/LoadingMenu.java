package sengine.utils;

import sengine.Universe;
import sengine.ui.Menu;
import sengine.ui.UIElement;

public class LoadingMenu extends Menu<Universe> {

	public interface Handler {
		void load();

		void complete(LoadingMenu loadingMenu);

		void exception(LoadingMenu loadingMenu, Throwable exception);
	}

	public LoadingMenu(UIElement<?> view, UIElement<?>[] views, float tMinTime, float tDelay, float tMaxTime, float tFadeTime, boolean threaded, boolean autoDetach) {
	}

	public void setHandler(Handler handler) {
		throw new UnsupportedOperationException("not written yet");
	}
}
